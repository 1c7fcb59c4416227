/*
 * Drives the activity's entry points for the native engine and checks what they start, show or
 * send back. Engine keeps each recorded call by name, so a test acts and then reads Engine.last or
 * Engine.calls. Screens the activity starts are only captured as intents. The tests build those
 * screens themselves from the captured intent and hand any result back by hand.
 */
package jp.co.gf.letitghooost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidhost.Engine;

import com.sample.helper.CustomWebView;
import com.sample.helper.MaintenanceWebView;
import com.sample.helper.SerialCodeDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith( RobolectricTestRunner.class )
public class ScreensTest {
	private PJ029GameNativeActivity m_Activity;

	@Before
	public void start() {
		m_Activity = Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup().get();
		// Clearing after setup drops the calls made during startup, so a count such as
		// calls("NDKSetSerialCode").size() starts at zero.
		Engine.clear();
	}

	private static void idle() {
		shadowOf( Looper.getMainLooper() ).idle();
	}

	/** The engine asks for a serial code; the dialog gets text and a button; its result goes back. */
	private String serial( String text, int button ) {
		m_Activity.ndk_serial_code_input();
		ShadowActivity.IntentForResult started = shadowOf( m_Activity ).getNextStartedActivityForResult();
		assertEquals( 10001, started.requestCode );
		assertEquals( SerialCodeDialog.class.getName(), started.intent.getComponent().getClassName() );
		// Robolectric only records the started intent, so the dialog activity is built here from
		// that intent. Its AlertDialog is then the latest one shown.
		Activity dialogActivity = Robolectric.buildActivity( SerialCodeDialog.class, started.intent ).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		( ( EditText )shadowOf( dialog ).getView() ).setText( text );
		dialog.getButton( button ).performClick();
		// Lets work posted by the click handler run before isFinishing and the result are read.
		idle();
		assertTrue( dialogActivity.isFinishing() );
		// Delivers the dialog's result code and data to the game activity, which passes the
		// outcome on to the engine. The method returns the first argument of the newest
		// NDKSetSerialCode call.
		shadowOf( m_Activity ).receiveResult( started.intent, shadowOf( dialogActivity ).getResultCode(), shadowOf( dialogActivity ).getResultIntent() );
		return ( String )Engine.last( "NDKSetSerialCode" ).args[ 0 ];
	}

	@Test
	public void serialCodeTypedGoesToTheEngine() {
		assertEquals( "ABC-123", serial( "ABC-123", AlertDialog.BUTTON_POSITIVE ) );
	}

	@Test
	public void serialCodeEmptyGivesNullAndCancelGivesCanceled() {
		// An empty entry reaches the engine as the text "null", and the negative button gives
		// "canceled". Each dialog makes one call, so two in total.
		assertEquals( "null", serial( "", AlertDialog.BUTTON_POSITIVE ) );
		assertEquals( "canceled", serial( "ABC", AlertDialog.BUTTON_NEGATIVE ) );
		assertEquals( 2, Engine.calls( "NDKSetSerialCode" ).size() );
	}

	/**
	 * Sends a full press, down then up. It returns true if either event was consumed, because an
	 * activity may act on the down or on the up.
	 */
	private static boolean back( Activity activity ) {
		boolean down = activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		return activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) ) || down;
	}

	private WebView openPage( Class< ? extends Activity > cls, String url ) {
		Intent intent = shadowOf( m_Activity ).getNextStartedActivity();
		assertEquals( cls.getName(), intent.getComponent().getClassName() );
		Activity page = Robolectric.buildActivity( cls, intent ).setup().get();
		WebView web = ( WebView )page.findViewById( page.getResources().getIdentifier( "webview_00", "id", page.getPackageName() ) );
		assertEquals( url, shadowOf( web ).getLastLoadedUrl() );
		assertTrue( web.getSettings().getJavaScriptEnabled() );
		// The page's WebViewClient returns true for a link and loads it in the same view itself,
		// so the last loaded URL becomes url + "2".
		assertTrue( shadowOf( web ).getWebViewClient().shouldOverrideUrlLoading( web, url + "2" ) );
		assertEquals( url + "2", shadowOf( web ).getLastLoadedUrl() );
		// Two history entries make the first back press go back inside the WebView: goBack is
		// invoked once and the page stays open. Only the second back press shows how the page
		// types differ.
		shadowOf( web ).pushEntryToHistory( url );
		shadowOf( web ).pushEntryToHistory( url + "2" );
		back( page );
		assertEquals( 1, shadowOf( web ).getGoBackInvocations() );
		assertFalse( page.isFinishing() );
		back( page );
		// The caller checks whether the second back press finished the page. CustomWebView
		// finishes, while MaintenanceWebView stays open.
		return web;
	}

	@Test
	public void webPageLoadsKeepsLinksAndBackLeavesAfterHistory() {
		m_Activity.ndk_show_webpage( "https://example.com/news" );
		assertTrue( ( ( Activity )openPage( CustomWebView.class, "https://example.com/news" ).getContext() ).isFinishing() );
	}

	@Test
	public void maintenancePageBackNeverLeaves() {
		m_Activity.ndk_show_webpage_maintenance( "https://example.com/maint" );
		assertFalse( ( ( Activity )openPage( MaintenanceWebView.class, "https://example.com/maint" ).getContext() ).isFinishing() );
	}

	@Test
	public void noUrlOpensNothingAndPageWithoutUrlCloses() {
		// Null URLs start no activity. A CustomWebView built with no intent finishes at once.
		m_Activity.ndk_show_webpage( null );
		m_Activity.ndk_show_webpage_maintenance( null );
		assertNull( shadowOf( m_Activity ).getNextStartedActivity() );
		assertTrue( Robolectric.buildActivity( CustomWebView.class ).setup().get().isFinishing() );
	}

	@Test
	public void storePageOpensAndAMissingStoreIsOnlyPrinted() {
		m_Activity.ndk_exec_googleplay_app();
		idle();
		Intent intent = shadowOf( m_Activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, intent.getAction() );
		assertEquals( Uri.parse( "market://details?id=jp.co.gf.letitghooost" ), intent.getData() );

		// With activity checking on, starting an intent that nothing resolves throws. The second
		// call must keep that exception from reaching the test, and no intent gets recorded.
		shadowOf( RuntimeEnvironment.getApplication() ).checkActivities( true );
		m_Activity.ndk_exec_googleplay_app();
		idle();
		assertNull( shadowOf( m_Activity ).getNextStartedActivity() );
	}

	@Test
	public void backGoesToTheEngineOnceOtherKeysGoOnAndHomeOpensHome() {
		final List< Integer > seen = new ArrayList< Integer >();
		// A focused view whose listener consumes nothing shows which keys the activity passes on
		// to the view tree.
		View view = new View( m_Activity );
		view.setFocusableInTouchMode( true );
		view.setOnKeyListener( ( v, code, event ) -> {
			seen.add( code );
			return false;
		} );
		m_Activity.setContentView( view );
		idle();
		assertTrue( view.requestFocus() );

		// Back is consumed by the activity and reaches the engine once for the whole down-and-up
		// press. The view never sees it, while KEYCODE_A does pass through to the view.
		assertTrue( back( m_Activity ) );
		assertEquals( 1, Engine.calls( "NDKBackKeyTrigger" ).size() );
		m_Activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A ) );
		assertEquals( List.of( KeyEvent.KEYCODE_A ), seen );
		// onBackPressed leaves the activity open, so back alone never closes the game.
		m_Activity.onBackPressed();
		assertFalse( m_Activity.isFinishing() );

		m_Activity.SetHomeButtonEvent();
		Intent home = shadowOf( m_Activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_MAIN, home.getAction() );
		assertTrue( home.hasCategory( Intent.CATEGORY_HOME ) );
	}

	@Test
	public void mediaScanAsksTheScannerTypedAndBinary() {
		// Each path is directory + "/" + file name; for example, "/sdcard/shots" and "a.png" give
		// "/sdcard/shots/a.png".
		assertTrue( m_Activity.MediaScanner( "/sdcard/shots", "a.png" ) );
		assertTrue( m_Activity.MediaScanner_Binary( "/sdcard/save", "b.dat" ) );
		assertTrue( ShadowMediaScannerConnection.getSavedPaths().containsAll( List.of( "/sdcard/shots/a.png", "/sdcard/save/b.dat" ) ) );
		assertEquals( Set.of( "application/octet-stream" ), ShadowMediaScannerConnection.getSavedMimeTypes() );
	}

	@Test
	public void deleteDirectoryRemovesTheTreeAndLeavesAMissingPath() throws Exception {
		// Files at two levels force the delete to clear the contents before removing each
		// directory. The second call on the now missing path must return without throwing.
		File root = new File( m_Activity.getCacheDir(), "tree" );
		new File( root, "a/b" ).mkdirs();
		assertTrue( new File( root, "a/b/c.txt" ).createNewFile() );
		assertTrue( new File( root, "d.txt" ).createNewFile() );
		m_Activity.DeleteDirectory( root.getPath() );
		assertFalse( root.exists() );
		m_Activity.DeleteDirectory( root.getPath() );
	}

	@Test
	public void nativeErrorReportThrowsOnTheUiThread() throws Exception {
		// The error is raised from a thread other than the main one. The AssertionError only
		// surfaces when idle() runs the posted work on the main looper. Its message starts with
		// "Assert:\n" and the text, followed by stack frames that include the activity's run
		// method.
		Thread engine = new Thread( () -> m_Activity.displayNdkErrorMessage( "texture lost" ) );
		engine.start();
		engine.join();
		AssertionError error = assertThrows( AssertionError.class, ScreensTest::idle );
		assertTrue( error.getMessage().startsWith( "Assert:\ntexture lost\n\tat " ) );
		assertTrue( error.getMessage().contains( "run(PJ029GameNativeActivity.java:" ) );
	}

	@Test
	public void showUiShowsAndDismissesThePopupOnce() {
		// After the first call the main layout is the content view's first child. The popup window
		// holds a LinearLayout and is not showing once the looper is idle.
		m_Activity.showUI();
		idle();
		ViewGroup content = ( ViewGroup )m_Activity.findViewById( android.R.id.content );
		assertSame( m_Activity._mainLayout, content.getChildAt( 0 ) );
		assertTrue( m_Activity._popupView instanceof LinearLayout );
		assertSame( m_Activity._popupView, m_Activity._popupWindow.getContentView() );
		assertFalse( m_Activity._popupWindow.isShowing() );
		// Kept so the test can check that a second showUI reuses both objects instead of building
		// new ones.
		Object popup = m_Activity._popupWindow;
		Object main = m_Activity._mainLayout;
		m_Activity.showUI();
		idle();
		assertSame( popup, m_Activity._popupWindow );
		assertSame( main, m_Activity._mainLayout );
	}
}
