// Stand-in for Google Play services' GoogleAnalytics (the analytics service cannot be had here):
// makes the trackers, which keep and log their hits on the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics s_Instance = null;

	public static synchronized GoogleAnalytics getInstance( Context context ) {
		if ( s_Instance == null ) {
			s_Instance = new GoogleAnalytics();
		}
		return s_Instance;
	}

	public Tracker newTracker( String propertyId ) {
		return new Tracker( propertyId );
	}
}
