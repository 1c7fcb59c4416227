/*
 * Registers the device with GCM and hands the outcome to native code. init stores the activity and
 * its application context in static fields, checks Google Play Services, and only if that passes
 * gets a GoogleCloudMessaging instance and starts a background task. That task gathers the app
 * version and device build details, retries registration, passes the ID or an error message to
 * NDKSetGCMRegistId, and logs a summary on the main thread. init must run before
 * checkPlayServices, getVersionCode or getVersionName, because they read the static activity and
 * context.
 */
package com.android.googlecloudmessaging;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegister {
	private static final String TAG = "GcmRegister";
	private static GoogleCloudMessaging gcm;
	private static Context context;
	private static Activity act;

	public static void init(Activity activity) {

		act = activity;
		context = act.getApplicationContext();
		// When the check fails, no registration task starts and the native side is never called.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(act);
			registerInBackground();
		} else {
			Log.i(TAG, "No valid Google Play Services APK found.");
		}
	}

	public native static void NDKSetGCMRegistId(String registration_id,
			int appVersionCode, String appVersionName, String platform,
			String errorMessage);

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Passes the registration ID, the app version and the device information
	 * to the native side.
	 */
	private static void registerInBackground() {
		Log.i(TAG, "registerInBackground");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				int appVersionCode = getVersionCode();
				String appVersionName = getVersionName();
				// The device string is a JSON-style object built by concatenation, with every
				// value quoted as a string, including the numeric TIME.
				String platform = "{ \"BOARD\":\""
						+ Build.BOARD
						+ "\""
						+ ",\"BOOTLOADER\":\""
						+ Build.BOOTLOADER
						+ "\""
						+ ",\"BRAND\":\""
						+ Build.BRAND
						+ "\""
						+ ",\"CPU_ABI\":\""
						+ Build.CPU_ABI
						+ "\""
						+ ",\"CPU_ABI2\":\""
						+ Build.CPU_ABI2
						+ "\""
						+ ",\"DEVICE\":\""
						+ Build.DEVICE
						+ "\""
						+ ",\"DISPLAY\":\""
						+ Build.DISPLAY
						+ "\""
						+ ",\"FINGERPRINT\":\""
						+ Build.FINGERPRINT
						+ "\""
						+ ",\"HARDWARE\":\""
						+ Build.HARDWARE
						+ "\""
						+ ",\"HOST\":\""
						+ Build.HOST
						+ "\""
						+ ",\"ID\":\""
						+ Build.ID
						+ "\""
						+ ",\"MANUFACTURER\":\""
						+ Build.MANUFACTURER
						+ "\""
						+ ",\"MODEL\":\""
						+ Build.MODEL
						+ "\""
						+ ",\"PRODUCT\":\""
						+ Build.PRODUCT
						+ "\""
						+ ",\"TAGS\":\""
						+ Build.TAGS
						+ "\""
						+ ",\"TIME\":\""
						+ Build.TIME
						+ "\""
						+ ",\"TYPE\":\""
						+ Build.TYPE
						+ "\""
						+ ",\"UNKNOWN\":\""
						+ android.os.Build.UNKNOWN
						+ "\""
						+ ",\"USER\":\""
						+ Build.USER
						+ "\""
						+ ",\"VERSION.CODENAME\":\""
						+ android.os.Build.VERSION.CODENAME
						+ "\""
						+ ",\"VERSION.INCREMENTAL\":\""
						+ android.os.Build.VERSION.INCREMENTAL
						+ "\""
						+ ",\"VERSION.RELEASE\":\""
						+ android.os.Build.VERSION.RELEASE
						+ "\""
						+ " }";
				String regid = "";
				String errorMessage = "";
				int noOfAttemptsAllowed = 5;
				int noOfAttempts = 0;
				// Up to five attempts, each preceded by a two-second sleep. If register keeps
				// throwing IOException, that is about ten seconds of waiting, and errorMessage
				// keeps the last failure.
				while (regid.isEmpty() && noOfAttempts < noOfAttemptsAllowed) {
					noOfAttempts++;
					try {
						// This falls back to an instance made from the application context when
						// the static field is still unset.
						if (gcm == null) {
							gcm = GoogleCloudMessaging.getInstance(context);
						}
						Thread.sleep(2000);
						regid = gcm.register(GcmSender.SENDER_ID);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					} catch (IOException ex) {
						errorMessage = "Error :" + ex.getMessage();
					} catch (Exception e) {
						errorMessage = "Error :" + e.getMessage();
					}
				}
				// Guarantees the native side gets a non-empty error whenever no ID was obtained,
				// for example when all five attempts were interrupted.
				if (regid.isEmpty() && errorMessage.length() == 0) {
					errorMessage = "Error : unkown";
				}
				// Runs once per task. errorMessage is not cleared when a later attempt succeeds,
				// so it can arrive alongside a valid ID.
				NDKSetGCMRegistId(regid, appVersionCode, appVersionName,
						platform, errorMessage);
				// The registration token is not written to the log.
				msg = "Device registered, GcmRegistration ID="
						+ (regid.isEmpty() ? "" : "<redacted>")
						+ ",\n";
				msg = msg + "appVersionCode=" + appVersionCode + ",\n";
				msg = msg + "appVersionName=" + appVersionName + ",\n";
				msg = msg + "platform=" + platform + ",\n";
				msg = msg + "errorMessage=" + errorMessage;
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				Log.i(TAG, msg + "\n");
			}
		}.execute(null, null, null);
	}

	/**
	 * Check the device to make sure it has the Google Play Services APK. If it
	 * doesn't, display a dialog that allows users to download the APK from the
	 * Google Play Store or enable it in the device's system settings.
	 */
	public static boolean checkPlayServices() {
		boolean rc = false;
		GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
		int result = googleAPI.isGooglePlayServicesAvailable(act);
		// The dialog is shown only for errors the user can resolve, and false is returned in every
		// non-success case.
		if (result != ConnectionResult.SUCCESS) {
			if (googleAPI.isUserResolvableError(result)) {
				googleAPI.getErrorDialog(act, result,
						9000)
				.show();
			}
			rc = false;

		} else {
			rc = true;
		}
		return rc;
	}

	/**
	 * @return the versionCode of this application, or 0 if it cannot be read.
	 */
	public static int getVersionCode() {
		// This returns 0 when the package lookup throws NameNotFoundException.
		PackageManager pm = context.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * @return the versionName of this application, or "" if it cannot be read.
	 */
	public static String getVersionName() {

		// This returns "" when the lookup fails, and whatever versionName the package reports
		// otherwise.
		PackageManager pm = context.getPackageManager();
		String versionName = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
