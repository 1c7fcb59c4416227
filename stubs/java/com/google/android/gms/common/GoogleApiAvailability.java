// Stand-in for Google Play services' GoogleApiAvailability (the Play services app cannot be had
// here): Play services is available when its package, com.google.android.gms, is installed and
// enabled on the device, as the PackageManager tells.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

public class GoogleApiAvailability {
	public static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";
	private static final GoogleApiAvailability s_Instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return s_Instance;
	}

	public int isGooglePlayServicesAvailable( Context context ) {
		try {
			return context.getPackageManager().getApplicationInfo( GOOGLE_PLAY_SERVICES_PACKAGE, 0 ).enabled
					? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
		} catch ( PackageManager.NameNotFoundException e ) {
			return ConnectionResult.SERVICE_MISSING;
		}
	}

	public boolean isUserResolvableError( int errorCode ) {
		return errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_DISABLED;
	}

	public Dialog getErrorDialog( Activity activity, int errorCode, int requestCode ) {
		return new AlertDialog.Builder( activity )
				.setTitle( "Google Play services" )
				.setMessage( errorCode == ConnectionResult.SERVICE_DISABLED
						? "This app needs Google Play services. Enable it in the system settings."
						: "This app needs Google Play services. Get it from Google Play." )
				.setPositiveButton( android.R.string.ok, null )
				.create();
	}
}
