/*
 * Robolectric tests of the Facebook jobs the engine starts through the activity, checked by the
 * text packets sent back under NDKFacebookReceive and by what a local GraphServer received. answer
 * plays the login activity's part: it returns a result intent with a token, a user id and the
 * granted permissions. loginTaro leaves an open session and an empty call log for the tests that
 * need one. Most replies arrive off the test thread, so tests wait on Engine.await rather than
 * reading the log at once.
 */
package jp.co.gf.letitghooost;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidhost.Engine;
import androidhost.GraphServer;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.gf.fb.FacebookNotificationListener;
import jp.co.gf.fb.FacebookNotificationQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook jobs: login, logout, auto login, friend list, picture, notification, cancel. */
@RunWith( RobolectricTestRunner.class )
public class FacebookTest {
	private static final String FB = "NDKFacebookReceive";
	private PJ029GameNativeActivity activity;

	@Before
	public void setUp() {
		System.setProperty( "facebook.graph.url", GraphServer.start() );
		activity = Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup().get();
		// Cleared after setup, so calls made while the activity was built are not counted.
		Engine.clear();
	}

	/** Asks for login and answers as the login screen; returns the result intent it was asked with. */
	private Intent answer( int resultCode, Intent data ) {
		// Idling lets the login request start the login activity before it is looked up.
		shadowOf( Looper.getMainLooper() ).idle();
		Intent screen = shadowOf( activity ).getNextStartedActivityForResult().intent;
		// Delivers the result back to the activity as the login activity would.
		shadowOf( activity ).receiveResult( screen, resultCode, data );
		return screen;
	}

	private static Intent granted( String token, String id, String... permissions ) {
		return new Intent().putExtra( LoginManager.EXTRA_ACCESS_TOKEN, token ).putExtra( LoginManager.EXTRA_USER_ID, id )
				.putStringArrayListExtra( LoginManager.EXTRA_GRANTED_PERMISSIONS, new ArrayList< String >( Arrays.asList( permissions ) ) );
	}

	/** Logs in as user 1001 and forgets what the engine got. */
	private void loginTaro() {
		Engine.clear();
		activity.ndk_facebook_request_login();
		answer( Activity.RESULT_OK, granted( "token-taro", "1001", "email", "public_profile", "user_friends" ) );
		// Waits for both the session state and the user packet before clearing the log.
		Engine.await( FB, 2 );
		Engine.clear();
	}

	private String text( int index ) {
		return ( String )Engine.calls( FB ).get( index ).arg( 0 );
	}

	@Test
	public void login() {
		activity.ndk_facebook_request_login();
		Intent screen = answer( Activity.RESULT_OK, granted( "token-taro", "1001", "email", "public_profile", "user_friends" ) );
		// The login asks for all three permissions, in this order.
		assertEquals( Arrays.asList( "email", "public_profile", "user_friends" ), screen.getStringArrayListExtra( LoginManager.EXTRA_PERMISSIONS ) );
		Engine.await( FB, 2 );
		assertEquals( "SESSION_OPENED", text( 0 ) );
		String packet = text( 1 );
		// The packet starts with the begin marker, then the result, the id and the quoted first
		// name; the full name appears as JSON.
		assertTrue( packet, packet.startsWith( "loginuser_begin:\nloginuser_result: success\nloginuser_id: 1001\nloginuser_name: \"Taro\"\n" ) );
		assertTrue( packet, packet.contains( "\"name\":\"Taro Yamada\"" ) && packet.contains( "\nloginuser_user_friends: true\n" ) );
		assertEquals( 1, activity.ndk_facebook_is_login() );
	}

	@Test
	public void loginDeniedFriendsAsksAgainOnceThenGoesAhead() {
		// Resets the static once-only flag, which keeps its value across tests, so the re-request
		// can happen here.
		ReflectionHelpers.setStaticField( PJ029GameNativeActivity.class, "facebook_permission_re_request", false );
		activity.ndk_facebook_request_login();
		// With user_friends missing, nothing reaches the engine and a second login is started.
		answer( Activity.RESULT_OK, granted( "token-taro", "1001", "email", "public_profile" ) );
		assertEquals( 0, Engine.calls( FB ).size() );
		// Still missing on the second answer, so login goes ahead and reports user_friends false.
		answer( Activity.RESULT_OK, granted( "token-taro", "1001", "email", "public_profile" ) );
		Engine.await( FB, 2 );
		assertEquals( "SESSION_OPENED", text( 0 ) );
		assertTrue( text( 1 ), text( 1 ).contains( "loginuser_result: success\n" ) && text( 1 ).contains( "loginuser_user_friends: false\n" ) );
	}

	@Test
	public void loginCanceledOrRefused() {
		activity.ndk_facebook_request_login();
		// Canceled with no data gives SESSION_CANCELED. Canceled with an error extra after a login
		// gives SESSION_CLOSED and ends the session.
		answer( Activity.RESULT_CANCELED, null );
		assertEquals( "SESSION_CANCELED", text( 0 ) );
		loginTaro();
		activity.ndk_facebook_request_login();
		answer( Activity.RESULT_CANCELED, new Intent().putExtra( LoginManager.EXTRA_ERROR, "refused" ) );
		assertEquals( "SESSION_CLOSED", text( 0 ) );
		assertEquals( 0, activity.ndk_facebook_is_login() );
	}

	@Test
	public void logout() {
		// Logout without a session sends nothing.
		activity.ndk_facebook_request_logout();
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( 0, Engine.calls( FB ).size() );
		loginTaro();
		activity.ndk_facebook_request_logout();
		assertEquals( "SESSION_CLOSED", Engine.await( FB, 1 ).get( 0 ).arg( 0 ) );
		assertEquals( 0, activity.ndk_facebook_is_login() );
	}

	@Test
	public void autoLoginFindsTheSavedToken() {
		activity.ndk_facebook_auto_login();
		assertEquals( 0, Engine.calls( FB ).size() );
		loginTaro();
		// A new activity finds the token saved by the earlier login and reports the same user
		// without a login screen.
		activity = Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup().get();
		activity.ndk_facebook_auto_login();
		Engine.await( FB, 2 );
		assertEquals( "SESSION_OPENED", text( 0 ) );
		assertTrue( text( 1 ), text( 1 ).contains( "loginuser_result: success\nloginuser_id: 1001\n" ) );
	}

	@Test
	public void friendList() {
		activity.ndk_facebook_request_get_friend_list();
		// With no session, the request fails at once with an error result.
		assertEquals( "GET_FRIEND_LIST_ERROR", Engine.await( FB, 1 ).get( 0 ).arg( 0 ) );
		loginTaro();
		activity.ndk_facebook_request_get_friend_list();
		assertEquals( "friendlist_begin:\nfriendlist_result: success\nfriendlist_num: 2\n"
				+ "friendlist_id: 1002\nfriendlist_name: Hanako Suzuki\nfriendlist_first_name: Hanako\nfriendlist_last_name: Suzuki\nfriendlist_next:\n"
				+ "friendlist_id: 1003\nfriendlist_name: Jiro Tanaka\nfriendlist_first_name: Jiro\nfriendlist_last_name: Tanaka\nfriendlist_next:\n"
				+ "friendlist_end:\npacket_term:\n", Engine.await( FB, 1 ).get( 0 ).arg( 0 ) );
		// Graph error (a token the server doesn't know): failed with no friends
		AccessToken.setCurrentAccessToken( new AccessToken( "token-revoked", "1001", AccessToken.getCurrentAccessToken().getPermissions() ) );
		Engine.clear();
		activity.ndk_facebook_request_get_friend_list();
		// A failed request carries a count of 0 and no entries.
		assertEquals( "friendlist_begin:\nfriendlist_result: failed\nfriendlist_num: 0\nfriendlist_end:\npacket_term:\n",
				Engine.await( FB, 1 ).get( 0 ).arg( 0 ) );
	}

	@Test
	public void picture() {
		activity.ndk_facebook_request_get_picture_icon( "1002", 3 );
		Engine.Call call = Engine.await( "NDKFacebookPictureReceive", 1 ).get( 0 );
		// The reply carries the id, a "50x50" size and the number passed in.
		assertEquals( Arrays.asList( "1002", "50x50", 3 ), Arrays.asList( call.args ) );
		assertEquals( "picture_begin:\npicture_result: success\npicture_id: 1002\npicture_end:\npacket_term:\n", text( 0 ) );
		Engine.clear();
		activity.ndk_facebook_request_get_picture_icon( "9999", 1 );
		call = Engine.await( "NDKFacebookPictureReceive", 1 ).get( 0 );
		assertEquals( "9999", call.arg( 0 ) );
		// An unknown id gives a null second argument and a failed packet.
		assertNull( call.arg( 1 ) );
		assertTrue( text( 0 ).contains( "picture_result: failed\npicture_id: 9999\n" ) );
	}

	@Test
	public void notificationReachesTheGraph() throws InterruptedException {
		// Counts the earlier posts, so the wait is for one more than that.
		int before = GraphServer.notifications( 0 ).size();
		activity.ndk_facebook_request_notification( "app-token", "1002", "お化けが来た & more" );
		List< Map< String, String > > received = GraphServer.notifications( before + 1 );
		Map< String, String > form = received.get( received.size() - 1 );
		assertEquals( "1002", form.get( "id" ) );
		assertEquals( "app-token", form.get( "access_token" ) );
		// href is sent empty, and the template arrives with its '&' and Japanese text intact.
		assertEquals( "", form.get( "href" ) );
		assertEquals( "お化けが来た & more", form.get( "template" ) );
		// the listener hears how each post ended
		final BlockingQueue< String > heard = new LinkedBlockingQueue< String >();
		FacebookNotificationListener listener = ( fb_id, text ) -> heard.add( text );
		// sendData is called directly with a listener, to see the result text handed back for each
		// post.
		FacebookNotificationQueue.sendData( listener, "app-token", "1002", new String[] { "access_token" }, new String[] { "app-token" } );
		assertEquals( "notification_begin:\nnotification_result: success\nnotification_id: 1002\nnotification_end:\npacket_term:\n",
				heard.poll( 10, TimeUnit.SECONDS ) );
		FacebookNotificationQueue.sendData( listener, "app-token", "9999", new String[] { "access_token" }, new String[] { "app-token" } );
		assertTrue( heard.poll( 10, TimeUnit.SECONDS ).contains( "notification_result: failed\nnotification_id: 9999\n" ) );
	}

	@Test
	public void cancelDropsRequestsNotYetTaken() throws InterruptedException {
		// Holding the server stops requests from completing, so the remaining requests stay in the
		// queue.
		GraphServer.hold( true );
		try {
			for ( int i = 0; i < 12; ++i ) {
				activity.ndk_facebook_request_get_picture_icon( "c" + i, 0 );
			}
			// Gives the worker time to take its first requests before the cancel.
			Thread.sleep( 500 );
			activity.ndk_cancel_request_queue();
		} finally {
			GraphServer.hold( false );
		}
		activity.ndk_facebook_request_get_picture_icon( "1001", 0 );
		long end = System.currentTimeMillis() + 10000;
		while ( !GraphServer.pictures().contains( "1001" ) && System.currentTimeMillis() < end ) {
			Thread.sleep( 10 );
		}
		List< String > asked = GraphServer.pictures();
		// The last queued request, c11, was dropped by the cancel, while a request made after it
		// still reaches the server.
		assertTrue( asked.toString(), asked.contains( "1001" ) && !asked.contains( "c11" ) );
	}
}
