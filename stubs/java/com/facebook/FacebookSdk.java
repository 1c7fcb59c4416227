package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's FacebookSdk: sdkInitialize keeps the application
 * context and loads the current access token saved by an earlier run; the version texts are this
 * stand-in's own.
 */
public final class FacebookSdk {
	static Context s_Context;

	private FacebookSdk() {
	}

	public static synchronized void sdkInitialize( Context context ) {
		s_Context = context.getApplicationContext();
		AccessToken.load();
	}

	public static String getSdkVersion() {
		return "4.0.0";
	}

	public static String getGraphApiVersion() {
		return "v2.3";
	}
}
