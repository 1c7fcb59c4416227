/*
 * Robolectric tests of small helpers: device info logging, a toast that cancels itself, PNG saving
 * into a cache path, and the debuggable check. Log lines are read back through ShadowLog by tag.
 * The toast helper polls the main looper until the toast is cancelled and returns how long that
 * took.
 */
package com.sample.helper;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.Toast;

import com.android.googleplay.billing.DebugUtil;

import jp.co.gf.fb.FacebookHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith( RobolectricTestRunner.class )
public class HelpersTest {
	/**
	 * Messages logged under one tag, in the order they were logged.
	 */
	private static List< String > logs( String tag ) {
		List< String > found = new ArrayList< String >();
		for ( ShadowLog.LogItem item : ShadowLog.getLogsForTag( tag ) ) {
			found.add( item.msg );
		}
		return found;
	}

	@Test
	public void printAndroidInfoLogsPathsStorageAndHeap() {
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		AndroidUtils.PrintAndroidInfo( activity );
		String files = activity.getFilesDir().getPath();
		// The files path is logged twice on one line, joined by two spaces.
		assertEquals( List.of( files + "  " + files ), logs( "App File Path" ) );
		assertEquals( 1, logs( "SD Card Path" ).size() );
		List< String > info = logs( "Memory Infomation" );
		// One entry must be exactly "Total = 0KB". Another must hold four tab-aligned lines with
		// comma-grouped KB figures and a percentage.
		assertTrue( info.contains( "Total = 0KB" ) );
		assertTrue( info.stream().anyMatch( m -> m.matches(
				"Total\t = [\\d,]+KB\nFree\t = [\\d,]+KB\nuse\t = [\\d,]+KB \\([\\d.]+%\\)\ncan use = [\\d,]+KB" ) ) );
	}

	/** Milliseconds from execute until the toast is cancelled. */
	private static long toast( int msec ) throws InterruptedException {
		long start = System.currentTimeMillis();
		// The text is read right after execute without idling, so the toast must already be shown
		// when execute returns.
		new QuickToast( RuntimeEnvironment.getApplication(), "saved", msec ).execute();
		Toast shown = ShadowToast.getLatestToast();
		assertEquals( "saved", ShadowToast.getTextOfLatestToast() );
		// Idles the main looper every 10 ms so the scheduled cancel can run. After 10 seconds it
		// gives up, and the assert below then fails.
		while ( !shadowOf( shown ).isCancelled() && System.currentTimeMillis() - start < 10000 ) {
			shadowOf( Looper.getMainLooper() ).idle();
			Thread.sleep( 10 );
		}
		assertTrue( shadowOf( shown ).isCancelled() );
		return System.currentTimeMillis() - start;
	}

	@Test
	public void quickToastShowsThenCancelsWithinTheClampedTime() throws Exception {
		// A 1 ms request still lasts at least 100 ms, and a 60000 ms request ends between 2.4 and
		// 6 seconds, so QuickToast clamps the time at both ends.
		assertTrue( toast( 1 ) >= 100 );
		long longest = toast( 60000 );
		assertTrue( longest >= 2400 && longest < 6000 );
	}

	@Test
	public void savePngFileWritesIntoANewDirectoryAndFailsWhereItCannot() throws Exception {
		File root = RuntimeEnvironment.getApplication().getCacheDir();
		// The path ends in a directory that does not exist yet, so SavePNGFile must create it.
		FacebookHelper.SetFacebookCachePath( root.getPath() + "/fb_cache/" );
		Bitmap image = Bitmap.createBitmap( 4, 3, Bitmap.Config.ARGB_8888 );
		image.eraseColor( Color.RED );
		assertTrue( FacebookHelper.SavePNGFile( FacebookHelper.GetFacebookCachePath(), "123.png", image ) );
		// Decoding the file back and checking its width and a red pixel shows the 4x3 image was
		// written whole.
		Bitmap read = BitmapFactory.decodeStream( new FileInputStream( root.getPath() + "/fb_cache/123.png" ) );
		assertEquals( 4, read.getWidth() );
		assertEquals( Color.RED, read.getPixel( 1, 1 ) );

		File plain = new File( root, "plain" );
		// A plain file sits where the parent directory should go, so the directory cannot be
		// created and SavePNGFile returns false.
		assertTrue( plain.createNewFile() );
		assertFalse( FacebookHelper.SavePNGFile( plain.getPath() + "/sub/", "1.png", image ) );
	}

	@Test
	public void isDebuggableFollowsTheInstalledFlag() {
		Application app = RuntimeEnvironment.getApplication();
		assertFalse( DebugUtil.isDebuggable( app ) );
		// Setting FLAG_DEBUGGABLE in the installed package's ApplicationInfo flips the result, so
		// isDebuggable follows that flag.
		shadowOf( app.getPackageManager() ).getInternalMutablePackageInfo( app.getPackageName() ).applicationInfo.flags
				|= android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE;
		assertTrue( DebugUtil.isDebuggable( app ) );
	}
}
