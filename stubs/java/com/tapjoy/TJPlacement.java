// Stand-in for the Tapjoy SDK's TJPlacement: a placement that, once Tapjoy is connected, always
// gets one house ad on request; showing it plays it through and uses it up. Callbacks come on the
// main thread.
package com.tapjoy;

public class TJPlacement {
	private final String m_Name;
	private final TJPlacementListener m_Listener;
	private TJPlacementVideoListener m_VideoListener = null;
	private boolean m_bContent = false;

	TJPlacement( String name, TJPlacementListener listener ) {
		m_Name = name;
		m_Listener = listener;
	}

	public String getName() {
		return m_Name;
	}

	public void setVideoListener( TJPlacementVideoListener listener ) {
		m_VideoListener = listener;
	}

	public void requestContent() {
		final TJPlacement self = this;
		Tapjoy.s_Main.post( new Runnable() {
			public void run() {
				if ( !Tapjoy.s_bConnected ) {
					m_Listener.onRequestFailure( self, new TJError( "Tapjoy is not connected" ) );
					return;
				}
				m_bContent = true;
				m_Listener.onRequestSuccess( self );
				m_Listener.onContentReady( self );
			}
		} );
	}

	public boolean isContentAvailable() {
		return m_bContent;
	}

	public boolean isContentReady() {
		return m_bContent;
	}

	public void showContent() {
		if ( !m_bContent ) {
			return;
		}
		m_bContent = false;
		final TJPlacement self = this;
		Tapjoy.s_Main.post( new Runnable() {
			public void run() {
				m_Listener.onContentShow( self );
				if ( m_VideoListener != null ) {
					m_VideoListener.onVideoStart( self );
					m_VideoListener.onVideoComplete( self );
				}
				m_Listener.onContentDismiss( self );
			}
		} );
	}
}
