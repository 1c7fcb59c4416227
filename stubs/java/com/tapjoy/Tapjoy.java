// Stand-in for the Tapjoy SDK's Tapjoy class (the Tapjoy ad service cannot be had here): an ad
// network that connects at once and always has one house ad. Callbacks come on the main thread.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
	static final Handler s_Main = new Handler( Looper.getMainLooper() );
	static boolean s_bConnected = false;
	private static String s_UserID = null;
	private static TJEarnedCurrencyListener s_EarnedCurrencyListener = null;
	private static final String CURRENCY_NAME = "Points";
	private static int s_Balance = 0;

	public static void connect( Context context, String sdkKey, Hashtable< String, Object > flags, final TJConnectListener listener ) {
		s_bConnected = true;
		s_Main.post( new Runnable() {
			public void run() {
				listener.onConnectSuccess();
			}
		} );
	}

	public static TJPlacement getPlacement( String name, TJPlacementListener listener ) {
		return new TJPlacement( name, listener );
	}

	public static void setEarnedCurrencyListener( TJEarnedCurrencyListener listener ) {
		s_EarnedCurrencyListener = listener;
	}

	public static void getCurrencyBalance( final TJGetCurrencyBalanceListener listener ) {
		s_Main.post( new Runnable() {
			public void run() {
				if ( s_bConnected ) {
					listener.onGetCurrencyBalanceResponse( CURRENCY_NAME, s_Balance );
				} else {
					listener.onGetCurrencyBalanceResponseFailure( "not connected" );
				}
			}
		} );
	}

	public static void setUserID( String userID ) {
		s_UserID = userID;
	}

	/** The id that setUserID kept. */
	public static String getUserID() {
		return s_UserID;
	}

	public static void onActivityStart( Activity activity ) {
	}

	public static void onActivityStop( Activity activity ) {
	}
}
