package androidhost;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.vending.billing.InAppBillingStandIn;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host stand-in for the Google apps a device comes with: installs the Google Play services
 * package (com.google.android.gms) and makes the Play Store's billing service answer binds with
 * a fresh InAppBillingStandIn, which it returns.
 */
public final class GooglePlayApps {
	private GooglePlayApps() {
	}

	public static void installPlayServices() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		gms.versionName = "host";
		gms.setLongVersionCode( Integer.MAX_VALUE );
		gms.applicationInfo = new ApplicationInfo();
		gms.applicationInfo.packageName = gms.packageName;
		gms.applicationInfo.enabled = true;
		shadowOf( app.getPackageManager() ).installPackage( gms );
	}

	public static InAppBillingStandIn installBillingService() {
		Application app = RuntimeEnvironment.getApplication();
		InAppBillingStandIn billing = new InAppBillingStandIn();
		Intent bind = new Intent( "com.android.vending.billing.InAppBillingService.BIND" ).setPackage( "com.android.vending" );
		shadowOf( app ).setComponentNameAndServiceForBindServiceForIntent( bind,
				new ComponentName( "com.android.vending", "com.android.vending.billing.InAppBillingService" ), billing );
		return billing;
	}
}
