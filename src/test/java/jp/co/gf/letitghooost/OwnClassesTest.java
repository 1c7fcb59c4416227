/*
 * Checks three behaviors of the game activity under Robolectric: its toast helpers, the crash
 * report file written after an exception is handed to ACRA, and billing setup consuming purchases.
 * Toasts and billing take effect only once the main looper is idled. The crash report is written
 * off the test thread, so the test polls the files directory for it.
 */
package jp.co.gf.letitghooost;

import android.view.Gravity;
import android.widget.Toast;

import androidhost.GooglePlayApps;

import com.android.vending.billing.InAppBillingStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith( RobolectricTestRunner.class )
public class OwnClassesTest {
	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own activity,
	 * already run to resumed by setup().
	 */
	private final PJ029GameNativeActivity activity = Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup().get();

	/**
	 * Idling first lets a toast posted to the main thread appear before the newest toast is read.
	 * Each helper call must therefore be checked before the next one runs.
	 */
	private static void assertToast( String text, int duration, int gravity ) {
		ShadowLooper.idleMainLooper();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals( text, ShadowToast.getTextOfLatestToast() );
		assertEquals( duration, toast.getDuration() );
		assertEquals( gravity, toast.getGravity() );
	}

	@Test
	public void toastsShowTheTextWithTheirDurationAndPlace() {
		activity.updateToastTextCenterLong( "center long" );
		assertToast( "center long", Toast.LENGTH_LONG, Gravity.CENTER );
		activity.updateToastTextCenterShort( "center short" );
		assertToast( "center short", Toast.LENGTH_SHORT, Gravity.CENTER );
		activity.updateToastTextTopLeftLong( "left long" );
		assertToast( "left long", Toast.LENGTH_LONG, Gravity.TOP | Gravity.LEFT );
		activity.updateToastTextTopLeftShort( "left short" );
		assertToast( "left short", Toast.LENGTH_SHORT, Gravity.TOP | Gravity.LEFT );
		activity.updateToastTextTopRightLong( "right long" );
		assertToast( "right long", Toast.LENGTH_LONG, Gravity.TOP | Gravity.RIGHT );
		activity.updateToastTextTopRightShort( "right short" );
		assertToast( "right short", Toast.LENGTH_SHORT, Gravity.TOP | Gravity.RIGHT );
	}

	@Test
	public void crashReportIsWrittenWithTheAppInfoAndTheStackTrace() throws Exception {
		ACRA.getErrorReporter().handleSilentException( new IllegalStateException( "engine lost" ) );
		File[] reports = new File[ 0 ];
		// Polls up to 500 times at 20 ms, about 10 s in all, and stops as soon as a file named
		// "crash_report_…" exists.
		for ( int i = 0; i < 500 && reports.length == 0; i++ ) {
			Thread.sleep( 20 );
			reports = activity.getFilesDir().listFiles( ( dir, name ) -> name.startsWith( "crash_report_" ) );
		}
		assertEquals( 1, reports.length );
		String report = new String( Files.readAllBytes( reports[ 0 ].toPath() ), StandardCharsets.UTF_8 );
		// The header must be exactly these three lines, in this order, with empty brackets for
		// user_id and prev_id. Passing report as the message prints the whole file when the check
		// fails.
		assertTrue( report, report.startsWith( "(1) 1.0.0\nuser_id []\nprev_id []\n" ) );
		assertTrue( report, report.contains( "STACK_TRACE = java.lang.IllegalStateException: engine lost" ) );
	}

	@Test
	public void billingConsumesOwnedUnmanagedItemsOnly() throws Exception {
		InAppBillingStandIn store = GooglePlayApps.installBillingService();
		store.givePurchase( "gem100" );
		store.givePurchase( "stamina_pack" );
		// The comma list names the SKUs to consume. "gem100" is owned and listed, "gem500" is
		// listed but not owned, and "stamina_pack" is owned but not listed.
		activity.ndk_googleplaybilling_init( "gem100,gem500" );
		for ( int i = 0; i < 500 && store.ownedSkus().size() > 1; i++ ) {
			ShadowLooper.idleMainLooper();
			Thread.sleep( 20 );
		}
		// Only "stamina_pack" remains: the owned listed item was consumed, the unlisted one was
		// kept, and the listed but unowned one made no difference.
		assertEquals( Collections.singletonList( "stamina_pack" ), store.ownedSkus() );
	}
}
