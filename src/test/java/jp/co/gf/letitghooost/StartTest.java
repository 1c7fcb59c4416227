/*
 * Checks that the manifest's Application and launcher activity start up and report the device to
 * the engine. One system-info call carries the locale, OS release, version text, brand, model and
 * an empty last value. One size call carries the real display size followed by the usable area.
 */
package jp.co.gf.letitghooost;

import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

import androidhost.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith( RobolectricTestRunner.class )
public class StartTest {
	@Test
	public void startsAsTheManifestDeclaresAndTellsTheEngineTheDevice() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue( app instanceof PJ029GameApplication );
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage( app.getPackageName() );
		assertEquals( PJ029GameNativeActivity.class.getName(), launcher.getComponent().getClassName() );

		// Cleared right before the build, so Engine.last sees only calls made during this
		// activity's startup.
		Engine.clear();
		PJ029GameNativeActivity activity = Robolectric.buildActivity( PJ029GameNativeActivity.class, launcher ).setup().get();

		assertArrayEquals( new Object[] { app.getResources().getConfiguration().locale.toString(), Build.VERSION.RELEASE,
				"(1) 1.0.0", Build.BRAND, Build.MODEL, "" }, Engine.last( "NDKSetSystemInfoString" ).args );
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point real = new Point();
		Point viewport = new Point();
		display.getRealSize( real );
		display.getSize( viewport );
		// Rules out a zero-size display, which would let the array check pass with all zeros.
		assertTrue( real.x > 0 && viewport.y > 0 );
		assertArrayEquals( new Object[] { real.x, real.y, viewport.x, viewport.y }, Engine.last( "NDKGetHardwareDeviceSize" ).args );
	}
}
