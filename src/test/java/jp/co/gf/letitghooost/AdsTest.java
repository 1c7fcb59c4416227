/*
 * Robolectric tests of the ad and analytics calls the activity exposes: rewarded video and
 * interstitial placements through Tapjoy, and an analytics screen hit on start. setUp builds the
 * activity and idles the main looper so the SDK connection and the placements exist before each
 * test. Each load or show step is followed by an idle, which runs the queued callbacks that set
 * the activity's 0 or 1 flags.
 */
package jp.co.gf.letitghooost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.analytics.Tracker;
import com.tapjoy.Tapjoy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidhost.Engine;

@RunWith( RobolectricTestRunner.class )
public class AdsTest {
	private ActivityController< PJ029GameNativeActivity > m_Controller;
	private PJ029GameNativeActivity m_Activity;

	@Before
	public void setUp() {
		Engine.clear();
		m_Controller = Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup();
		m_Activity = m_Controller.get();
		idle();	// Tapjoy connects; the placements are set up
	}

	/**
	 * Runs every task now due on the main looper.
	 */
	private static void idle() {
		shadowOf( Looper.getMainLooper() ).idle();
	}

	// Start connects Tapjoy and sets up the rewarded placement with the video listener:
	// the load and show run through it, and the completed flag comes from the video listener.
	@Test
	public void rewardedLoadsOnlyAfterLoginIdAndShows() {
		// Before a login id is set, a load leaves both the loaded flag and the error flag at 0.
		m_Activity.LoadTJRewardedVideoAd();
		idle();
		assertEquals( 0, m_Activity.IsLoadTJRewardedVideoAd() );
		assertEquals( 0, m_Activity.GetErrorLoadTJRewardedVideoAd() );

		// The login id becomes the Tapjoy user id and lets the next load succeed.
		m_Activity.ndk_gameserver_login_id( "player-42" );
		m_Activity.LoadTJRewardedVideoAd();
		idle();
		assertEquals( "player-42", Tapjoy.getUserID() );
		assertEquals( 1, m_Activity.IsLoadTJRewardedVideoAd() );

		m_Activity.ShowTJRewardedVideoAd();
		idle();
		assertEquals( 1, m_Activity.IsImpressionTJRewardedVideoAd() );
		// One show sets the impression, completed and closed flags, and the video error flag stays
		// 0.
		assertEquals( 1, m_Activity.IsCompletedTJRewardedVideoAd() );
		assertEquals( 1, m_Activity.IsClosedTJRewardedVideoAd() );
		assertEquals( 0, m_Activity.IsTJVideoErrorFlag() );
	}

	@Test
	public void interstitialShowsAndRequestsTheNextOnDismiss() {
		m_Activity.ndk_gameserver_login_id( "player-42" );
		m_Activity.LoadTJInterstitialAd();
		idle();
		assertEquals( 1, m_Activity.IsLoadTJInterstitialAd() );

		m_Activity.ShowTJInterstitialAd();
		// runOneTask rather than idle runs only the show and dismiss, so the used-up state can be
		// checked before the next load runs.
		shadowOf( Looper.getMainLooper() ).runOneTask();	// shown and dismissed: used up
		assertEquals( 1, m_Activity.IsClosedTJInterstitialAd() );
		assertEquals( 0, m_Activity.IsLoadTJInterstitialAd() );
		idle();	// the next one, asked for on dismiss
		assertEquals( 1, m_Activity.IsLoadTJInterstitialAd() );
	}

	@Test
	public void onStartSendsScreenHitWithMasterTracker() {
		Tracker t = ( ( PJ029GameApplication )m_Activity.getApplication() ).getTracker();
		// The application's tracker uses the master property id and has advertising id collection
		// turned on.
		assertEquals( "YOUR_MASTER_PROPERTY_ID", t.getPropertyId() );
		assertTrue( t.isAdvertisingIdCollection() );
		// setup ran onStart once, so there is exactly one hit, for the "onStart" screen.
		assertEquals( 1, t.getHits().size() );
		assertEquals( "onStart", t.getHits().get( 0 ).get( "screen" ) );

		m_Controller.pause().stop().restart();	// onStart again
		assertEquals( 2, t.getHits().size() );
	}
}
