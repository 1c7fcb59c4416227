/*
 * Robolectric tests of the push path. Registration hands the engine an id, a version and device
 * info; without Play services the activity shows an error dialog; incoming pushes reach the engine
 * and the notification bar. Engine records the app's calls into native code, and setUp clears it
 * so each test sees only its own calls. receive drives one push from broadcast to receiver to
 * service to notification, and the push tests inspect what it returns.
 */
package com.android.googlecloudmessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

import jp.co.gf.letitghooost.PJ029GameNativeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import androidhost.Engine;
import androidhost.GooglePlayApps;

@RunWith( RobolectricTestRunner.class )
public class PushTest {
	private Application m_App;
	private final Locale m_Locale = Locale.getDefault();

	@Before
	public void setUp() {
		Engine.clear();
		m_App = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Locale.setDefault is JVM-wide, so without this the Japanese locale set by one test would
		// leak into later tests.
		Locale.setDefault( m_Locale );
	}

	@Test
	public void registrationSendsIdVersionAndPlatformToEngine() throws Exception {
		// Play services are installed here so registration can go ahead; the dialog test below
		// builds the activity without them.
		GooglePlayApps.installPlayServices();
		PJ029GameNativeActivity activity = Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup().get();
		activity.ndk_gcmregister_init();	// as the engine does, after onCreate's
		// Waits for two registration calls. The second is checked in detail, and the first must
		// carry the same id.
		List< Engine.Call > calls = Engine.await( "NDKSetGCMRegistId", 2 );
		assertEquals( 2, calls.size() );
		Engine.Call call = calls.get( 1 );
		assertFalse( ( ( String )call.arg( 0 ) ).isEmpty() );
		assertEquals( calls.get( 0 ).arg( 0 ), call.arg( 0 ) );	// kept for this install
		// The second and third arguments are expected as the int 1 and the string "1.0.0". The
		// fourth is a JSON object of build fields, and the fifth an empty string.
		assertEquals( 1, call.arg( 1 ) );
		assertEquals( "1.0.0", call.arg( 2 ) );
		JSONObject platform = new JSONObject( ( String )call.arg( 3 ) );
		assertEquals( android.os.Build.MODEL, platform.getString( "MODEL" ) );
		assertEquals( android.os.Build.BOARD, platform.getString( "BOARD" ) );
		assertEquals( android.os.Build.VERSION.RELEASE, platform.getString( "VERSION.RELEASE" ) );
		assertEquals( "", call.arg( 4 ) );
	}

	@Test
	public void withoutPlayServicesErrorDialogShows() {
		// Play services are not installed, so the activity shows an alert dialog during setup.
		Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull( dialog );
		assertTrue( dialog.isShowing() );
	}

	/** Sends a push through the app as the system would, and runs the service it started. */
	private Notification receive( String... extras ) {
		Intent push = new Intent( "com.google.android.c2dm.intent.RECEIVE" );
		// Extras come in key, value pairs. An odd count makes extras[i + 1] run past the end of
		// the array and throw.
		for ( int i = 0; i < extras.length; i += 2 ) {
			push.putExtra( extras[ i ], extras[ i + 1 ] );
		}
		m_App.sendOrderedBroadcast( push, null );	// as the system sends it
		// Idling the main looper delivers the broadcast to the receiver, which then starts the
		// service.
		shadowOf( Looper.getMainLooper() ).idle();
		Intent started = shadowOf( m_App ).getNextStartedService();
		assertEquals( GcmIntentService.class.getName(), started.getComponent().getClassName() );
		// The started service is built from the started intent, and its onHandleIntent is called
		// directly on the test thread.
		Robolectric.buildIntentService( GcmIntentService.class, started ).create().get().onHandleIntent( started );
		NotificationManager nm = ( NotificationManager )m_App.getSystemService( Context.NOTIFICATION_SERVICE );
		// Null when the service posted nothing under NOTIFICATION_ID, which the no-message test
		// relies on.
		Notification n = shadowOf( nm ).getNotification( GcmIntentService.NOTIFICATION_ID );
		// Cancelling here keeps this push's notification from being read by the next receive call.
		nm.cancelAll();
		return n;
	}

	@Test
	public void pushReachesEngineAndNotificationBar() throws Exception {
		// callback and resetPlayerId set to "on" lead to the NDKGCMRecv and NDKGCMResetPlayerId
		// calls checked below. The sound extra must reach the notification.
		Notification n = receive( "callback", "on", "resetPlayerId", "on", "message", "Hello", "big_title", "Big", "big_text", "Long text", "stage", "3", "sound", "content://sounds/ghost" );
		JSONObject json = new JSONObject( ( String )Engine.last( "NDKGCMRecv" ).arg( 0 ) );
		assertEquals( "Hello", json.getString( "message" ) );
		assertEquals( "3", json.getString( "stage" ) );
		assertEquals( "on", json.getString( "resetPlayerId" ) );
		assertEquals( 1, Engine.calls( "NDKGCMResetPlayerId" ).size() );

		// The notification title is the app name; the message becomes the text.
		assertEquals( m_App.getString( jp.co.gf.letitghooost.R.string.app_name ), n.extras.getString( Notification.EXTRA_TITLE ) );
		assertEquals( "Hello", n.extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
		assertEquals( "Long text", n.extras.getCharSequence( Notification.EXTRA_BIG_TEXT ).toString() );
		assertEquals( "Big", n.extras.getCharSequence( Notification.EXTRA_TITLE_BIG ).toString() );
		assertTrue( ( n.flags & Notification.FLAG_AUTO_CANCEL ) != 0 );
		assertEquals( Uri.parse( "content://sounds/ghost" ), n.sound );	// not overridden by the default sound
		// Only the default-lights bit is set; sound and vibrate do not come from the defaults.
		assertEquals( Notification.DEFAULT_LIGHTS, n.defaults );
	}

	@Test
	public void pushWithoutCallbackOrMessageShowsNothing() {
		// big_title alone, with neither callback nor message, gives no notification and no engine
		// call.
		assertNull( receive( "big_title", "Big" ) );
		assertNull( Engine.last( "NDKGCMRecv" ) );
		assertNull( Engine.last( "NDKGCMResetPlayerId" ) );
	}

	@Test
	public void japaneseMessageOnlyUnderJaJp() {
		// Locale.JAPAN is ja_JP, the only locale under which message_jpn is shown.
		Locale.setDefault( Locale.JAPAN );
		Notification n = receive( "message", "Hello", "message_jpn", "こんにちは" );
		assertEquals( "こんにちは", n.extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
		// Locale.JAPANESE has no country, so the plain message is shown instead.
		Locale.setDefault( Locale.JAPANESE );
		n = receive( "message", "Hello", "message_jpn", "こんにちは" );
		assertEquals( "Hello", n.extras.getCharSequence( Notification.EXTRA_TEXT ).toString() );
	}
}
