package androidhost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/**
 * The start, as the Android launcher does it, on the Robolectric host: `mvn -q test -Dtest=Launch`.
 * Starts the Graph stand-in server and points the Graph address setting at it, puts Google Play
 * services and the billing service on the device, then launches the manifest's LAUNCHER activity
 * (Robolectric has created the manifest's Application first), runs it to resumed and lets the
 * startup's main-looper and background work (push registration) finish. The log shows the
 * Application, the activity and every call the engine stand-in got.
 */
@RunWith( RobolectricTestRunner.class )
public class Launch {
	@Test
	public void start() throws Exception {
		System.setProperty( "facebook.graph.url", GraphServer.start() );
		GooglePlayApps.installPlayServices();
		GooglePlayApps.installBillingService();

		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
		assertNotNull( "no LAUNCHER activity in the manifest", launcher );
		Class< ? extends Activity > activityClass =
				Class.forName( launcher.getComponent().getClassName() ).asSubclass( Activity.class );
		System.out.println( "Launch: " + app.getClass().getName() + " created, starting " + activityClass.getName() );

		Activity activity = Robolectric.buildActivity( activityClass, launcher ).setup().get();
		Engine.await( "NDKSetGCMRegistId", 1 );
		System.out.println( "Launch: " + activity.getClass().getSimpleName() + " resumed; the engine got "
				+ Engine.calls( "NDKSetSystemInfoString" ) + " " + Engine.calls( "NDKGetHardwareDeviceSize" )
				+ " " + Engine.calls( "NDKSetGCMRegistId" ) );
	}
}
