// Stand-in for Google Play services' analytics Tracker: keeps its property id, the screen name and
// the hits it sent (each with the screen name added), and logs each hit.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final String m_PropertyId;
	private String m_ScreenName = null;
	private boolean m_bAdvertisingIdCollection = false;
	private final List< Map< String, String > > m_Hits = new ArrayList< Map< String, String > >();

	Tracker( String propertyId ) {
		m_PropertyId = propertyId;
	}

	public void enableAdvertisingIdCollection( boolean enable ) {
		m_bAdvertisingIdCollection = enable;
	}

	public void setScreenName( String screenName ) {
		m_ScreenName = screenName;
	}

	public synchronized void send( Map< String, String > params ) {
		Map< String, String > hit = new HashMap< String, String >( params );
		hit.put( "screen", m_ScreenName );
		m_Hits.add( hit );
		Log.i( "Tracker", m_PropertyId + " " + hit );
	}

	public String getPropertyId() {
		return m_PropertyId;
	}

	public boolean isAdvertisingIdCollection() {
		return m_bAdvertisingIdCollection;
	}

	public synchronized List< Map< String, String > > getHits() {
		return new ArrayList< Map< String, String > >( m_Hits );
	}
}
