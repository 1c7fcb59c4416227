package jp.co.gf.letitghooost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.UserHandle;
import android.os.UserManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.googlecloudmessaging.GcmRegister;
import com.android.googleplay.billing.GooglePlayBilling;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sample.helper.AndroidUtils;
import com.sample.helper.CustomWebView;
import com.sample.helper.MaintenanceWebView;
import com.sample.helper.NDKHelper;
import com.sample.helper.SerialCodeDialog;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

import java.io.File;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.gf.fb.FacebookDownloadPictureListener;
import jp.co.gf.fb.FacebookDownloadPictureQueue;
import jp.co.gf.fb.FacebookNotificationListener;
import jp.co.gf.fb.FacebookNotificationQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picture and notification listener interfaces so that FacebookDownloadPictureQueue
 * and FacebookNotificationQueue, which receive this activity in sendData, can report their results
 * back here.
 */
public class PJ029GameNativeActivity extends NativeActivity
							implements FacebookDownloadPictureListener ,FacebookNotificationListener {

	/**
	 * Request code passed to startActivityForResult for SerialCodeDialog. onActivityResult
	 * compares against it to decide whether a result carries a serial code for native code.
	 */
	public final int c_IntentRequestCode_SerialCodeInput = 10001;
	private static final int RESULTCODE = 1;
	public int	m_nDebugCandyColorMode = 0;

	//
	private boolean	m_bShowUI = false;
	/**
	 * Layout size constants. Only WC is used in the shown code: it sizes the popup window and the
	 * margin params in showUI.
	 */
	private final int	FP = LinearLayout.LayoutParams.FILL_PARENT;
	private final int	WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final Handler navi_handler = new Handler();
	/**
	 * Decimal string of the Android user serial number, filled in onCreate.
	 * ndk_set_user_local_path recomputes it only while it is null and hands the string itself to
	 * native code as the user-local path element.
	 */
	private String	m_LoginUserSerialText = null;

	//
	private boolean	m_bFacebookSessionStarted	= false;
	private boolean	m_bLoginDone				= false;

	// CallbackManager の定義
	private CallbackManager		callbackManager;
	private AccessToken	accessToken;

	private String  	m_LoginUserId 		= null;
	private String  	m_LoginUserName		= null;
	private String  	m_LoginUserGraph	= null;
	private int			m_FriendNum			= 0;
	private boolean		m_GetLoginUserInfo	= false;
	private boolean		m_GetFriendList		= false;

	//
	private Handler		facebook_login_handler			= null;
	private Handler		facebook_logout_handler			= null;
	private Handler		facebook_friendlist_handler		= null;
	private String		facebook_access_token			= null;
	private Long		facebook_expiration_date		= null;
	private boolean		facebook_permission_user_friends= false;
	private boolean		facebook_new_permission_request	= false;
	/**
	 * Static, so it survives activity re-creation within the process. Once it is true, the login
	 * success callback accepts a login even when permissions were denied. This limits the
	 * automatic permission re-request to one attempt per process.
	 */
	private static boolean	facebook_permission_re_request  = false;
	/**
	 * Used both for the first login and for the single re-request after denied permissions, so
	 * both requests ask for the same three read permissions.
	 */
	private final List<String> FB_PERMISSIONS = Arrays.asList("email","public_profile","user_friends");

	/**
	 * Game-server login id supplied by native code through ndk_gameserver_login_id. LoadTJRequest
	 * refuses to request Tapjoy content while it is null or empty, and the Load*Request methods
	 * pass it to Tapjoy.setUserID before requesting content.
	 */
	private	String		m_GameServerLoginId = null;

	//
	private Handler			googleplay_app_exec_handler	= null;

	// localizeフォント
	private boolean		m_bFontTypefaceInit			= false;
	private Typeface 	m_FontTypeface				= null;
	/**
	 * One atlas page shared by every localize draw call. ndk_localize_text_font_create builds it
	 * once together with its canvas and paint. Full pages are handed to native code and then
	 * blanked in place, so each page index reuses the same pixels.
	 */
	private Bitmap		m_LocalizeBitmap			= null;
	private Paint		m_LocalizePaint				= null;
	private Canvas		m_LocalizeCanvas			= null;
	private float		m_fLocalizeTexWidth			= 0.0f;
	private float		m_fLocalizeTexHeight 		= 0.0f;
	private int			m_nLocalizeFontDrawNum		= 0;
	/**
	 * Flat record array of c_nLocalizeFontDrawMaxNum entries of 11 ints each.
	 * m_nLocalizeFontDrawNum counts the filled records across all pages, and the whole array goes
	 * to native code at the end of ndk_localize_font_texture_create.
	 */
	private int[]		m_vLocalizeFontPosition		= null;
	private int			m_nLocalizeFontNextDrawX	= 0;
	private int			m_nLocalizeFontNextDrawY	= 0;
	/**
	 * Index of the atlas page being filled. It is stored in each glyph record and passed to
	 * NDKLocalizeFontTextureReceive, so native code can tell which page a glyph lives on.
	 */
	private int			m_nLocalizeTexIndex			= 0;
	/**
	 * Number of glyphs drawn on the current page and not yet sent. It is reset whenever the page
	 * is sent or cleared, and a non-zero value at the end of a run means a partly filled last page
	 * still has to be sent.
	 */
	private int			m_nLocalizeTexFontNum	= 0;
	/**
	 * These three sizes are the only ones the localize draw methods accept. The switch there maps
	 * 30, 40 and 64 to size codes 0, 1 and 2, and any other value throws an AssertionError.
	 */
	private final int	m_text_font_size_S = 30;
	private final int	m_text_font_size_M = 40;
	private final int	m_text_font_size_L = 64;
	/**
	 * Record capacity: 4000 records × 11 ints makes a 44,000-int array. The draw loop throws as
	 * soon as the running count reaches this value.
	 */
	private final static int c_nLocalizeFontDrawMaxNum	= 4000;
	private final static String text_cr = "\r\n";

	//
	public	final static String	MessageID_TJInterstitialAd	= "TJInterstitialAd";
	public	final static String	MessageID_TJRewardedAd		= "TJRewardedAd";

	private Bundle m_SavedInstanceState = null;

	/**
	 * When this field is set, onPause unregisters the receiver and clears the field. The
	 * receiver's only action is to finish the activity.
	 */
	private HomeButtonReceive m_HomeButtonReceive = null;
	public class HomeButtonReceive extends BroadcastReceiver{
		@Override public void onReceive( Context context, Intent intent ){
			finish();
		}
	}

	// Global Android
	PJ029GameNativeActivity _activity;
	PopupWindow _popupWindow;
	Button ui_button_100, ui_button_101, ui_button_102, ui_button_103, ui_button_104, ui_button_105, ui_button_106, ui_button_107, ui_button_108, ui_button_109, ui_button_110, ui_button_111;
	ToggleButton ui_toggle_button_100;
	CheckBox ui_checkbox_100;
	RadioGroup ui_radio_group_100; RadioButton ui_radio_button_100_0; RadioButton ui_radio_button_100_1;
	View _popupView;
	TextView ui_text_label;
	LinearLayout _mainLayout;

	private ConnectivityManager mConnectivityManager = null;

	private Locale		m_Locale = null;
	private String		m_LocaleString = null;
	private String		m_FacebookSDKVersionString = "";
	private String		m_FacebookAPIVersionString = "";

	// Tapjoy のフラグ
	private			Boolean	m_bTapjoy = true;

	private PJ029GameApplication m_PJ029GameApplication;
	private Handler m_TJ_load_handler = null;

	// アプリケーション パス
	private String		m_AppFilePath;
	private String		m_AppCachePath;
	private String		m_FacebookCachePath;

	// ビデオのエラー : Tapjoy のフラグ
	private			int		m_TJVideoErrorFlag = 0;

	// Ad Impression
	// Video インセンティブ interstencil
	private TJPlacement 		m_TJInterstitialPlacement;
	// Video インセンティブ reward
	private TJPlacement 		m_TJRewardedVideoPlacement;

	// Tapjoy
	private final static String TJREWARDEDVIDEO_AD_PLACEMENT = "Ghooost Reward Placement for Android";
	private final static String TJINTERSTITIAL_VIDEO_AD_PLACEMENT = "Ghooost Interstencil Placement for Android";

	// TJConnectListener
	private TJConnectListener m_TJConnectListener = new TJConnectListener() {
		// Both placements are created only in this success callback. The Load*Request, Show* and
		// IsLoadTJInterstitialAd methods dereference the placement fields, so they rely on a
		// successful connect having happened first.
		@Override
		public void onConnectSuccess() {

			Log.i( null, "Tapjoy SDK connected" );

			// Rewarded ビデオ インセンティブ
			m_TJRewardedVideoPlacement = Tapjoy.getPlacement( TJREWARDEDVIDEO_AD_PLACEMENT, m_TJRewardedPlacementListener );
			m_TJRewardedVideoPlacement.setVideoListener( m_TJPlacementVideoListener );

			// Video インセンティブ interstencil
			m_TJInterstitialPlacement = Tapjoy.getPlacement( TJINTERSTITIAL_VIDEO_AD_PLACEMENT, m_TJInterstitialPlacementListener );
			m_TJInterstitialPlacement.setVideoListener( m_TJPlacementVideoListener );

			// The earned-currency listener only writes the amount and currency name to the log.
			// Nothing is forwarded to native code.
			Tapjoy.setEarnedCurrencyListener( new TJEarnedCurrencyListener() {
				@Override
				public void onEarnedCurrency( String currencyName, int amount )
				{
					Log.i( null, "You've just earned " + amount + " " + currencyName );
					Log.i( null, "You've just earned " + amount + " " + currencyName );
				}
			});
		}

		// On failure the placement fields stay unset. Later load requests posted through
		// m_TJ_load_handler then throw, and the handler catches and prints the exception.
		@Override
		public void onConnectFailure() {
			Log.e( null, "Tapjoy connect call failed" );
		}
	};

	// Tapjoy ビデオ リスナ
	private TJPlacementVideoListener m_TJPlacementVideoListener = new TJPlacementVideoListener()
	{
		// One video listener instance is shared by both placements, so the video error flag is
		// common to the rewarded ad and the interstitial ad.
		@Override
		public void onVideoStart(TJPlacement placement) {
			Log.i(null, "Video has started has started for: " + placement.getName());
		}
		@Override
		public void onVideoError(TJPlacement placement, String error) {
			Log.i(null, "Video error: " + error + " for " + placement.getName());
			// Stays at 1 until ShowTJRewardedVideoAd or ShowTJInterstitialAd resets it. Native
			// code reads it through IsTJVideoErrorFlag.
			m_TJVideoErrorFlag = 1;
		}
		@Override
		public void onVideoComplete(TJPlacement placement) {
			Log.i(null, "Video has completed for: " + placement.getName());

			if ( placement.getName() == TJREWARDEDVIDEO_AD_PLACEMENT )
			{
				m_TJRewardedVideoAdCompletedFlag = 1;
			}

			if ( placement.getName() == TJINTERSTITIAL_VIDEO_AD_PLACEMENT )
			{
				m_TJInterstitialAdCompletedFlag = 1;
			}

			// After a completed video the currency balance is queried. The response listener only
			// logs the result.
			Tapjoy.getCurrencyBalance( m_TJGetCurrencyBalanceListener );
		}
	};

	// Tapjoy 通貨残高 リスナ 表示のみ
	private TJGetCurrencyBalanceListener m_TJGetCurrencyBalanceListener = new TJGetCurrencyBalanceListener()
	{
		@Override
		public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
			Log.i( null, "currencyName: " + currencyName );
			Log.i( null, "balance: " + balance );
		}
		@Override
		public void onGetCurrencyBalanceResponseFailure(String error) {
			Log.i( null, "getCurrencyBalance error: " + error );
		}
	};

	// Tapjoy Rewarded ビデオ リスナー
	private TJPlacementListener m_TJRewardedPlacementListener = new TJPlacementListener() {
		// Turns rewarded-placement events into 0/1 flags that native code polls.
		// LoadTJRewardedVideoAd resets the loaded and error flags, and ShowTJRewardedVideoAd
		// resets the impression, completed and closed flags.
		@Override
		public void onRequestSuccess(TJPlacement placement) {
			Log.i( null, "onRequestSuccess for placement " + placement.getName() );
			// A successful request that returns no content is reported as a load error, so native
			// code polling GetErrorLoadTJRewardedVideoAd can stop waiting for onContentReady.
			if (!placement.isContentAvailable()) {
				Log.i( null, "No content available for placement " + placement.getName() );
				m_TJRewardedVideoAdLoadedError = 1;
			}
		}

		@Override
		public void onRequestFailure(TJPlacement placement, final TJError error) {
			Log.i( null, "onRequestFailure for placement " + placement.getName() + " -- error: " + error.message );
			m_TJRewardedVideoAdLoadedError = 1;
		}

		@Override
		public void onContentReady(TJPlacement placement) {
			Log.i( null, "onContentReady for placement " + placement.getName() );
			m_TJRewardedVideoAdLoadedFlag = 1;
		}

		@Override
		public void onContentShow(TJPlacement placement) {
			Log.i( null, "onContentShow for placement " + placement.getName() );
			m_TJRewardedVideoAdImpressionFlag = 1;
		}

		@Override
		public void onContentDismiss(TJPlacement placement) {
			Log.i( null, "onContentDismiss for placement " + placement.getName() );

			// リアルタイム ユーザー ポイントの取得
			// 内部で、GetCurrencyBalanceListenerが呼ばれる
			Tapjoy.getCurrencyBalance( m_TJGetCurrencyBalanceListener );

			// The closed flag is set only after the balance query has been started. The balance
			// response itself is only logged.
			m_TJRewardedVideoAdClosedFlag = 1;
		}

		// Brings this activity to the front, reusing the existing instance through CLEAR_TOP and
		// SINGLE_TOP. It then shows an alert with the product id, token and request id, and marks
		// the request completed right away, without waiting for the dialog to be dismissed.
		@Override
		public void onPurchaseRequest(TJPlacement placement, final TJActionRequest request, String productId )
		{
			Context context = getApplicationContext();

			Intent intent = new Intent( context, PJ029GameNativeActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity( intent );

			String message = "onPurchaseRequest -- product id: " + productId + ", token: " + request.getToken() + ", request id: " + request.getRequestId();

			AlertDialog dialog = new AlertDialog.Builder(PJ029GameNativeActivity.this).setTitle("Got on purchase request").setMessage( message ).setPositiveButton( "Okay", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int whichButton )
				{
					dialog.dismiss();
				}
			}).create();

			dialog.show();

			request.completed();
		}

		// Handled like the purchase request: the activity comes to the front, a dialog shows the
		// item, quantity, token and request id, and the request is completed immediately.
		@Override
		public void onRewardRequest(TJPlacement placement, final TJActionRequest request, String itemId, int quantity )
		{
			Context context = getApplicationContext();

			Intent intent = new Intent( context, PJ029GameNativeActivity.class );
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
			startActivity( intent );

			String message = "onRewardRequest -- item id: " + itemId + ", quantity: " + quantity + ", token: " + request.getToken() + ", request id: " + request.getRequestId();

			AlertDialog dialog = new AlertDialog.Builder(PJ029GameNativeActivity.this).setTitle("Got on reward request").setMessage( message ).setPositiveButton( "Okay", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick( DialogInterface dialog, int whichButton )
				{
					dialog.dismiss();
				}
			}).create();

			dialog.show();

			request.completed();
		}
	};

	// Rewarded ビデオ インセンティブ 読取後表示チェック用フラグ
	private int m_TJRewardedVideoAdLoadedFlag = 0;
	/**
	 * These rewarded-ad flags are 0/1 values written by the placement and video listeners and read
	 * by native code through GetErrorLoadTJRewardedVideoAd and the
	 * IsLoad/IsClicked/IsImpression/IsCompleted/IsClosed getters.
	 */
	private int m_TJRewardedVideoAdLoadedError = 0;
	private int m_TJRewardedVideoAdClickedFlag = 0;
	private int m_TJRewardedVideoAdImpressionFlag = 0;
	private int m_TJRewardedVideoAdCompletedFlag = 0;
	private int m_TJRewardedVideoAdClosedFlag = 0;

	// インタースティシャルのリスナ interstencil
	private TJPlacementListener m_TJInterstitialPlacementListener = new TJPlacementListener()
	{
		// Unlike the rewarded listener, a successful request without content sets no error flag
		// here; only onRequestFailure sets m_TJInterstitialAdLoadedError.
		@Override
		public void onRequestSuccess( TJPlacement placement )
		{
			Log.i( null, "Tapjoy on request success, contentAvailable: " + placement.isContentAvailable() );
		}

		@Override
		public void onRequestFailure( TJPlacement placement, final TJError error )
		{
			Log.i( null, "Tapjoy send event " + placement.getName() + " failed with error: " + error.message );
			m_TJInterstitialAdLoadedError = 1;
		}

		@Override
		public void onContentReady( TJPlacement placement )
		{
			m_TJInterstitialAdLoadedFlag = 1;
		}

		@Override
		public void onContentShow( TJPlacement placement )
		{
			m_TJInterstitialAdImpressionFlag = 1;
		}

		@Override
		public void onContentDismiss( TJPlacement placement )
		{
			Log.i( null, "Tapjoy direct play content did disappear" );

			// リアルタイム ユーザー ポイントの取得
			// 内部で、GetCurrencyBalanceListenerが呼ばれる
			Tapjoy.getCurrencyBalance( m_TJGetCurrencyBalanceListener );

			// A new interstitial is requested as soon as one is dismissed.
			// m_TJInterstitialAdLoadedFlag is left at 1, which is why IsLoadTJInterstitialAd also
			// checks isContentAvailable and isContentReady before reporting a loaded ad.
			m_TJInterstitialPlacement.requestContent();

			m_TJInterstitialAdClosedFlag = 1;
		}

		@Override
		public void onPurchaseRequest( TJPlacement placement, final TJActionRequest request, String productId )
		{
			// For the interstitial, a purchase request is recorded as the click signal and a
			// reward request as the completion signal; no dialog is shown and the request object
			// is not completed here.
			m_TJInterstitialAdClickedFlag = 1;
		}

		@Override
		public void onRewardRequest( TJPlacement placement, final TJActionRequest request, String itemId, int quantity )
		{	
			m_TJInterstitialAdCompletedFlag = 1;
		}
	};

	// Interstencialのフラグ
	private int m_TJInterstitialAdInterstitialFlag = 1;

	// Interstencial読取後表示チェック用フラグ interstencil
	private int m_TJInterstitialAdLoadedFlag = 0;
	private int m_TJInterstitialAdLoadedError = 0;
	private int m_TJInterstitialAdClickedFlag = 0;
	private int m_TJInterstitialAdImpressionFlag = 0;
	private int m_TJInterstitialAdCompletedFlag = 0;
	private int m_TJInterstitialAdClosedFlag = 0;

	// エラー
	public int IsTJVideoErrorFlag() { return m_TJVideoErrorFlag; }

	// システムUI変更イベントリスナー
	private View.OnSystemUiVisibilityChangeListener mOnSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener()
	{
		@Override
		public void onSystemUiVisibilityChange( int visibility )
		{
		}
	};

	// ナビゲーションを隠すタスク
	private final Runnable NavigationHideTask = new Runnable()
	{
		// Hides the navigation bar by setting the layout-hide-navigation and hide-navigation flags
		// on the window's decor view.
		@Override
		public void run()
		{
			Window window = PJ029GameNativeActivity.this.getWindow();
			window.getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
		}
	};

	public PJ029GameNativeActivity()
	{
	}

	/**
	 * Order matters: the NativeActivity superclass is created first, then the helper context and
	 * Tapjoy connection are set up, device information goes to native code, and the Facebook SDK
	 * and all Handlers are built. Each Handler is created on the main thread here, so messages
	 * posted by native code later run their work on the main thread.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		m_SavedInstanceState = savedInstanceState;

		super.onCreate( savedInstanceState );

		// Activity の登録
		_activity = this;
		// Registers this activity with NDKHelper before anything else, so that its static toast
		// helpers used by the updateToastText* methods have a context.
		NDKHelper.SetContext( this );

		// アプリケーション クラス
		m_PJ029GameApplication = ( PJ029GameApplication )getApplication();

		//------------------------------
		// Tapjoy
		//------------------------------
		// Tapjoy フラグ
		m_bTapjoy = PJ029GameApplication.IsTapjoyExec();

		// Tapjoy SDK 初期化
		if ( m_bTapjoy )
		{
			// The connect call only starts the connection; placements appear later in
			// m_TJConnectListener.onConnectSuccess, if it succeeds.
			connectToTapjoy();
		}

		//
		m_ActivityManager = ( ActivityManager )getSystemService( Context.ACTIVITY_SERVICE );
		m_MemoryInfo = new ActivityManager.MemoryInfo();
		m_ActivityManager.getMemoryInfo( m_MemoryInfo );
		m_memoryClass_mb = m_ActivityManager.getMemoryClass();
		m_largeMemoryClass_mb = m_ActivityManager.getLargeMemoryClass();
		// Available memory at startup in kB, kept as a baseline that ndk_get_memory_info reports
		// next to the current value. For example, 1,572,864,000 bytes / 1024 = 1,536,000 kB.
		m_BootAvailableMemory_kb = ( int )( m_MemoryInfo.availMem / 1024 ); // kb

		// フルスクリーン設定
		SetFullScreen();

		// コネクティビティマネージャ生成
		mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Androidのロケール
		m_Locale = m_PJ029GameApplication.GetLocaleCode();
		// Locale.toString gives a form such as "ja_JP". ndk_set_locale_string uses this value and
		// falls back to GetLocaleName only when it is null.
		m_LocaleString = m_Locale.toString();
		if( m_Locale.equals( Locale.JAPAN ) ) { }

		// NDKへセットする
		final String locale_name = m_PJ029GameApplication.GetLocaleName();
		final String android_version_name = m_PJ029GameApplication.GetAndroidVersionName();
		final String app_version_name = m_PJ029GameApplication.GetAppVersionName();
		final String phone_brand_name = m_PJ029GameApplication.GetPhoneBrandName();
		final String phone_model_name = m_PJ029GameApplication.GetPhoneModelName();
		final String accounts_text = m_PJ029GameApplication.GetAccountsText();
		NDKSetSystemInfoString( locale_name, android_version_name, app_version_name, phone_brand_name, phone_model_name, accounts_text );

		// LoginUserManager にアクセス
		final UserManager userManager = ( UserManager ) getSystemService( Context.USER_SERVICE );
		// LoginUserUserHandle にアクセス
		final UserHandle handle = android.os.Process.myUserHandle();
		// LoginUserSerial にアクセス
		final long login_user_serial = userManager.getSerialNumberForUser( handle );
		// Serial number of the running user as decimal text; for example, a serial of 10 becomes
		// "10". ndk_set_user_local_path reuses this text instead of querying UserManager again.
		m_LoginUserSerialText = String.valueOf( login_user_serial );

		// アプリケーション パス
		m_AppFilePath = getFilesDir() + "/";
		// A trailing slash is appended to each directory path, so later concatenations such as
		// "LetitGhooost/data/fonts/..." in createJavaFont and "fb_cache/" below produce valid
		// paths.
		m_AppCachePath = getCacheDir() + "/";

		m_FacebookCachePath = m_AppFilePath;
		m_FacebookCachePath += "fb_cache/";

		Log.i( null, "AppFilePath = " + m_AppFilePath );

		//------------------------------
		// Facebook 初期化
		//------------------------------
		FacebookSdk.sdkInitialize( getApplicationContext() );
		// The versions are captured once, after sdkInitialize. They reach native code only when it
		// calls ndk_set_facebook_sdk_version_string or ndk_set_facebook_api_version_string.
		m_FacebookSDKVersionString = FacebookSdk.getSdkVersion();
		m_FacebookAPIVersionString = FacebookSdk.getGraphApiVersion();

		// CallbackManager の インスタンスを作成
		callbackManager = CallbackManager.Factory.create();

		// ログインコールバックを登録
		LoginManager.getInstance().registerCallback(
			callbackManager, new FacebookCallback<LoginResult>()
			{
				@Override
				// ログイン成功
				public void onSuccess(LoginResult loginResult)
				{
					Log.i( "FBLogin", "Success" );
					Log.e("FBLogin", "User ID: " + loginResult.getAccessToken().getUserId());

					AccessToken accessToken = loginResult.getAccessToken();
					if ( accessToken != null )
					{
						// 拒否した権限（拒否されたら再リクエストする権限）
						Set< String > denied_permissions = loginResult.getRecentlyDeniedPermissions();
						// Because && binds tighter than ||, the login is accepted when neither
						// email nor user_friends was just denied, or when a re-request was already
						// made. For example, if user_friends is denied the first time, the flag
						// becomes true and login is asked for again; the second result is accepted
						// even if it is denied again. An accepted login sends SESSION_OPENED and
						// then a loginuser packet from the Graph request.
						if ( 	false == denied_permissions.contains( "email" ) && false == denied_permissions.contains( "user_friends" ) ||
								true == facebook_permission_re_request )
						{
							// ログインユーザ情報を通信する
							FacebookReceive("SESSION_OPENED");
							m_GetLoginUserInfo		= false;
							Facebook_GetLoginUserInfo();
						}
						else
						{
							// 再リクエスト
							facebook_permission_re_request = true;
							// The re-request uses the same permission list and comes back through
							// this same callback, where the static flag now lets it through.
							LoginManager.getInstance().logInWithReadPermissions(PJ029GameNativeActivity.this, FB_PERMISSIONS);
						}
					}
					else
					{
						// Tokenがなかった場合通知
						FacebookReceive("SESSION_CLOSED");
					}
				}

				@Override
				// ログインをキャンセル
				public void onCancel()
				{
					Log.i( "FBLogin", "Canceled" );
					FacebookReceive( "SESSION_CANCELED" );
				}

				@Override
				// ログインが失敗
				public void onError( FacebookException exception )
				{
					Log.i( "FBLogin Failed", exception.toString() );

					// 認可に失敗した場合はログアウトする
					if ( exception instanceof FacebookAuthorizationException )
					{
						// After an authorization error any current token is dropped, so the next
						// login starts without the rejected session. Native code receives
						// SESSION_CLOSED whether or not a token existed.
						if ( AccessToken.getCurrentAccessToken() != null )
						{
							LoginManager.getInstance().logOut();
						}
					}
					FacebookReceive("SESSION_CLOSED");
				}
			}
		);

		// ログインハンドラー
		facebook_login_handler = new Handler()
		{
			// The three Facebook handlers each ignore the message content. Any message sent to
			// them just runs Facebook_Login, Facebook_Logout or Facebook_GetFriendList on the main
			// thread.
			public void handleMessage( Message msg )
			{
				Facebook_Login();
			}
		};

		// ログアウトハンドラー
		facebook_logout_handler = new Handler()
		{
			public void handleMessage( Message msg )
			{		
				Facebook_Logout();
			}
		};

		// フレンドリストハンドラー
		facebook_friendlist_handler = new Handler()
		{
			public void handleMessage( Message msg )
			{
				Facebook_GetFriendList();
			}
		};

		//------------------------------
		// Gooogle Play
		//------------------------------
		// アプリ
		googleplay_app_exec_handler = new Handler()
		{
			public void handleMessage( Message msg )
			{
				// Opens this package's store page through the market scheme. If no activity can
				// handle it, startActivity throws, and the exception is caught and printed, so the
				// call silently does nothing.
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=jp.co.gf.letitghooost" ) );

				try
				{
					startActivity( intent );
				}
				catch( Exception e )
				{
					// Google Playがインストールされていない場合に飛ぶ
					e.printStackTrace();
				}
			}
		};

		//------------------------------------------
		// NDKへ端末サイズをセットする
		//------------------------------------------
		ndk_get_hardware_device_size();

		//------------------------------------------
		// Googleへ登録
		//------------------------------------------
		GcmRegister.init( PJ029GameNativeActivity.this );

		//------------------------------
		// Tapjoy
		//------------------------------
		// Tapjoy ロード ハンドラー
		m_TJ_load_handler = new Handler()
		{
			// Reads the message id stored under "TJMID" and forwards it to LoadTJRequest. Any
			// exception, such as one from a placement that was never created, is caught and
			// printed, so a failed load never propagates out of the main looper.
			public void handleMessage( Message msg )
			{
				try
				{
					String msgstr = msg.getData().getString("TJMID");
					LoadTJRequest(msgstr);
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
			}
		};

	}

	public void onLowMemory()
	{
		// メモリ低下
		super.onLowMemory();

		Log.e( null, "Low Memory" );
	}

	//=============================================================
	// 送信キャンセル
	//=============================================================
	public void CancelRequestQueue()
	{
		// The application reference is only set in onCreate, so a cancel request made before then
		// is ignored.
		if ( m_PJ029GameApplication != null )
		{
			m_PJ029GameApplication.CancelRequestQueue();
		}
	}

	//=============================================================
	// Java フォント
	//=============================================================
	public void createJavaFont()
	{
		// The flag is set before the load, so only one load is ever attempted. Afterwards the
		// texture methods use m_FontTypeface when it is non-null, and otherwise fall back to a
		// default typeface.
		if( m_bFontTypefaceInit == false )
		{
			String font_path = m_AppFilePath + "LetitGhooost/data/fonts/FOT-RodinHappyPro-EB.otf.ttf";

			m_bFontTypefaceInit = true;
			m_FontTypeface = Typeface.createFromFile( font_path );
		}
	}

	//===================================
	// UI表示（表示後すぐに閉じる）
	//===================================
	public void showUI()
	{
		// Only posts work while no popup exists; the popup field itself is set inside the posted
		// runnable. The runnable replaces the activity content with an empty LinearLayout, shows
		// the inflated widgets popup at (10, 10) and dismisses it again at once.
		if ( _popupWindow == null )
		{
			runOnUiThread( new Runnable()
			{
				public void run()
				{
					LayoutInflater layoutInflater = ( LayoutInflater )getBaseContext().
					getSystemService( LAYOUT_INFLATER_SERVICE );

					// Layout Content
					_popupView = layoutInflater.inflate( R.layout.widgets, null );

					_popupWindow = new PopupWindow( _popupView, WC, WC );

					// Views
					_mainLayout = new LinearLayout( _activity );

					// Layout Params
					ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams( WC, WC );
					params.setMargins( 0, 0, 0, 0 );

					_activity.setContentView( _mainLayout, params );

					_popupWindow.showAtLocation( _mainLayout, Gravity.TOP | Gravity.LEFT, 10, 10 );
					_popupWindow.update();
					_popupWindow.dismiss();
				}
			}
			);
		}
	}

	//=============================================================
	// UI表示切替
	//=============================================================
	public void ndk_ui_show( boolean is_show )
	{
	}

	//===================================
	// Serial Code インプット
	//===================================

	public void ndk_serial_code_input()
	{
		// Starts the serial code dialog. The typed code comes back through onActivityResult under
		// c_IntentRequestCode_SerialCodeInput and is forwarded with NDKSetSerialCode.
		Intent intent = new Intent( getApplicationContext(), SerialCodeDialog.class );
		
		startActivityForResult( intent, c_IntentRequestCode_SerialCodeInput );
	}

	public void ndk_show_webpage( String url_text )
	{
		// A null URL is ignored. Otherwise the URL is passed to the web view activity as the "url"
		// extra. The maintenance variant below does the same with MaintenanceWebView.
		if( url_text != null )
		{
			Intent intent = new Intent( getApplicationContext(), CustomWebView.class );
			intent.putExtra( "url", url_text );
			startActivity( intent );
		}
	}

	public void ndk_show_webpage_maintenance( String url_text )
	{
		if( url_text != null )
		{
			Intent intent = new Intent( getApplicationContext(), MaintenanceWebView.class );
			intent.putExtra( "url", url_text );
			startActivity( intent );
		}
	}

	//===================================
	// Google Playのアプリページを開く
	//===================================
	public void ndk_exec_googleplay_app()
	{
		// The store intent is started from googleplay_app_exec_handler, so this call can be made
		// from the native thread while startActivity runs on the main thread.
		Message msg = new Message();
		googleplay_app_exec_handler.sendMessage( msg );
	}

	//===================================
	// テキスト情報表示更新
	//===================================
	public void updateTextInfo( String text_info )
	{
		// Nothing happens while the label reference is null. Otherwise the text is set on the UI
		// thread, because view changes are not allowed from the calling thread.
		if ( ui_text_label != null )
		{
			runOnUiThread( new Runnable()
			{
				public void run()
				{
					ui_text_label.setText( text_info );
				}
			}
			);
		}
	}

	//===================================
	// トーストテキストセンターロング
	//===================================
	public void updateToastTextCenterLong( String text_info )
	{
		// The six toast methods differ only in position (center, top left, top right) and in the
		// long/short flag they pass to NDKHelper. Each posts to the UI thread so it can be called
		// from native code.
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				final boolean disp_long = true;
				NDKHelper.display_toast_center( text_info, disp_long );
			}
		}
		);
	}
	//===================================
	// トーストテキストセンターショート
	//===================================
	public void updateToastTextCenterShort( String text_info )
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				final boolean disp_long = false;
				NDKHelper.display_toast_center( text_info, disp_long );
			}
		}
		);
	}

	//===================================
	// トーストテキスト トップ 左 ロング
	//===================================
	public void updateToastTextTopLeftLong( String text_info )
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				final boolean disp_long = true;
				NDKHelper.display_toast_top_left( text_info, disp_long );
			}
		}
		);
	}

	//===================================
	// トーストテキスト トップ 左 ショート
	//===================================
	public void updateToastTextTopLeftShort( String text_info )
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				final boolean disp_long = false;
				NDKHelper.display_toast_top_left( text_info, disp_long );
			}
		}
		);
	}

	//===================================
	// トーストテキスト トップ 右 ロング
	//===================================
	public void updateToastTextTopRightLong( String text_info )
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				final boolean disp_long = true;
				NDKHelper.display_toast_top_right( text_info, disp_long );
			}
		}
		);
	}

	//===================================
	// トーストテキスト トップ 右 ショート
	//===================================
	public void updateToastTextTopRightShort( String text_info )
	{
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				final boolean disp_long = false;
				NDKHelper.display_toast_top_right( text_info, disp_long );
			}
		}
		);
	}

	//===================================
	// GC明示呼び出し
	//===================================
	public void ndk_exec_system_GC()
	{
		// Only asks the runtime to run garbage collection; the runtime decides whether and when it
		// actually does.
		Runtime.getRuntime().gc();
	}

	/**
	 * Filled in onCreate. The memory class values are in MB and stay fixed, while m_MemoryInfo is
	 * refreshed on every ndk_get_memory_info call.
	 */
	ActivityManager m_ActivityManager = null;
	ActivityManager.MemoryInfo m_MemoryInfo = null;
	long m_memoryClass_mb;
	long m_largeMemoryClass_mb;
	int m_BootAvailableMemory_kb;

	/**
	 * Receives one snapshot: system memory figures from ActivityManager, then Java heap and native
	 * heap figures from Runtime and Debug, all in kB except the two memory classes, which are in
	 * MB.
	 */
	public native void NDKGetMemoryInfo(
		int memory_class_mb,
		int large_memory_class_mb,
		int boot_available_memory_kb,
		int avail_mem_kb,
		int threshold_kb,
		int low_memory,

		int total_kb,
		int free_kb,
		int max_kb,
		int native_total_kb,
		int native_free_kb,
		int native_alloc_kb
	) ;

	//===================================
	// メモリ情報取得
	//===================================
	public void ndk_get_memory_info()
	{
		// Refreshes the shared MemoryInfo object before reading it, so the available-memory,
		// threshold and low-memory values are current at the time of the call.
		m_ActivityManager.getMemoryInfo( m_MemoryInfo );
		int mem_memoryClass_mb = ( int )m_memoryClass_mb;
		int mem_largeMemoryClass_mb = ( int )m_largeMemoryClass_mb;
		int mem_avail_mem_kb = ( int )( m_MemoryInfo.availMem / 1024 ); // kb
		int mem_threshold_kb = ( int )( m_MemoryInfo.threshold / 1024 ); // kb
		int low_memory_flag = ( m_MemoryInfo.lowMemory ) ? 1 : 0;

		long mem_total = Runtime.getRuntime().totalMemory(); // in byte
		long mem_free = Runtime.getRuntime().freeMemory(); // in byte
		long mem_max = Runtime.getRuntime().maxMemory(); // in byte
		long native_total = Debug.getNativeHeapSize(); // in byte
		long native_free = Debug.getNativeHeapFreeSize(); // in byte
		long native_alloc = Debug.getNativeHeapAllocatedSize(); // in byte

		// Byte counts become kB by integer division before the cast. For example, a maxMemory of
		// 268,435,456 bytes gives 262,144 kB. An int holds up to about 2 TB expressed in kB.
		int mem_total_kb = ( int )( mem_total / 1024 ); // kb
		int mem_free_kb = ( int )( mem_free / 1024 ); // kb
		int mem_max_kb = ( int )( mem_max / 1024 ); // kb
		int native_total_kb = ( int )( native_total / 1024 ); // kb
		int native_free_kb = ( int )( native_free / 1024 ); // kb
		int native_alloc_kb = ( int )( native_alloc / 1024 ); // kb

		NDKGetMemoryInfo(
			mem_memoryClass_mb,
			mem_largeMemoryClass_mb,
			m_BootAvailableMemory_kb,
			mem_avail_mem_kb,
			mem_threshold_kb,
			low_memory_flag,

			mem_total_kb,
			mem_free_kb,
			mem_max_kb,
			native_total_kb,
			native_free_kb,
			native_alloc_kb
		);
	}

	public void ndk_get_hardware_device_size()
	{
		// Sends the physical screen size and the usable display size. On levels below API 17
		// getRealSize is unavailable, so native code receives 0 × 0 for the real size.
		Display display = getWindowManager().getDefaultDisplay();

		Point real = new Point( 0, 0 );

		// getRealSize includes system decoration areas and getSize excludes them. For example, a
		// 1080 × 1920 screen with a 126-pixel navigation bar would report a viewport of 1080 ×
		// 1794.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
		{
			display.getRealSize( real );
		}

		Point viewport_size = new Point();
		display.getSize( viewport_size );

		NDKGetHardwareDeviceSize( real.x, real.y, viewport_size.x, viewport_size.y );
	}

	public native void NDKGetHardwareDeviceSize(
		int real_w,
		int real_h,
		int viewport_w,
		int viewport_h
	);

	//===================================
	// ロケールコードを設定
	//===================================
	public void ndk_set_locale_string()
	{
		// ロケールコード
		if( m_LocaleString == null )
		{
			// Fallback used only when onCreate did not set the locale text.
			m_LocaleString = m_PJ029GameApplication.GetLocaleName();
		}

		// NDKの変数に設定
		NDKGetLocaleString( m_LocaleString );
	}

	public native void NDKGetLocaleString( String locale_string );

	//===================================
	// user_local_path設定
	//===================================
	public void ndk_set_user_local_path()
	{
		// Repeats the lookup from onCreate only if the cached text is missing, so both paths
		// produce the same serial string.
		if ( m_LoginUserSerialText == null )
		{
			UserManager userManager;
			userManager = ( UserManager ) getSystemService( Context.USER_SERVICE );

			UserHandle handle;
			handle= android.os.Process.myUserHandle();

			// ユーザーのシリアル番号
			long login_user_serial = userManager.getSerialNumberForUser( handle );
			m_LoginUserSerialText = String.valueOf( login_user_serial );
		}

		// NDKの変数に設定
		String user_local_path = m_LoginUserSerialText;
		NDKGetUserLocalPath( user_local_path );
	}

	public native void NDKGetUserLocalPath( String user_local_path );

	//===================================
	// アプリローカルパス設定
	//===================================
	public void ndk_set_app_local_path()
	{
		// ローカルパス
		String AppLocalPath = getFilesDir() + "/";

		// NDKの変数に設定
		NDKGetAppLocalPath( AppLocalPath );
	}

	public native void NDKGetAppLocalPath( String app_local_path );

	//===================================
	// Sdcardパス設定
	//===================================
	public void ndk_set_sdcard_path()
	{
		// SDカードのパスを取得
		String sdcard_path = Environment.getExternalStorageDirectory().getPath() + "/";

		// NDKの変数に設定
		NDKGetSdcardPath( sdcard_path );
	}

	//===================================
	// Facebook SDK バージョン String設定
	//===================================
	public void ndk_set_facebook_sdk_version_string()
	{
		// NDKの変数に設定
		NDKGetFacebookSDKVersionString( m_FacebookSDKVersionString );
	}

	public native void NDKGetSdcardPath( String sdcard_path );
	public native void NDKGetFacebookSDKVersionString( String sdk_version_string );

	//===================================
	// Facebook API バージョン String設定
	//===================================
	public void ndk_set_facebook_api_version_string()
	{
		// NDKの変数に設定
		NDKGetFacebookAPIVersionString( m_FacebookAPIVersionString );
	}

	public native void NDKGetFacebookAPIVersionString( String api_version_string );

	//===================================
	/// GameServer Login Id String設定
	//===================================
	public void ndk_gameserver_login_id( String gameserver_login_id )
	{
		// Copies the id through the String constructor, which throws NullPointerException for a
		// null argument. A null id is therefore rejected before it can reach LoadTJRequest.
		m_GameServerLoginId = new String( gameserver_login_id );
	}

	//===================================
	// NDKからのエラーメッセージ
	//===================================
	public void displayNdkErrorMessage( String error_message )
	{
		// Logs the native error message with a stack trace and then throws an AssertionError on
		// the UI thread, where nothing catches it. The trace is captured inside the posted
		// runnable, so it shows UI-thread frames rather than the native caller.
		runOnUiThread( new Runnable()
		{
			public void run()
			{
				final String str = getStackTrace();
				
				Log.d( "[Assertion]", error_message + "\n" + str );
				throw new AssertionError( "Assert:\n" + error_message + "\n" + str );
			}
		}
		);
	}

	public static String getStackTrace()
	{
		// The first element is the getStackTrace frame itself and is skipped by reference
		// comparison. The remaining frames are appended back to back, with no separator between
		// them.
		StackTraceElement[] stacks = new Throwable().getStackTrace();

		// スタックトレースを文字列化（先頭要素は除く）
		StringBuilder sb = new StringBuilder();
		for (StackTraceElement e : stacks)
		{
			if ( e != stacks[ 0 ] )
			{
				sb.append( String.format( "\tat %s(%s:%s)", e.getMethodName(), e.getFileName(), e.getLineNumber() ) );
			}
		}

		return sb.toString();
	}

	//===================================
	// ディレクトリ削除
	//===================================
	public void DeleteDirectory( String path )
	{
		AndroidUtils.delete_dir( new File( path ) );
	}

	private void SetFullScreen()
	{
		// LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let the window extend over the whole screen.
		// KEEP_SCREEN_ON is also re-added in onStart and onResume, because onStop clears it.
		Window window = PJ029GameNativeActivity.this.getWindow();
		if ( window != null )
		{
			window.addFlags( WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
		}

		if ( window != null )
		{
			window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}
	}

	//===================================
	// インテントコールバック
	//===================================
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
         // For the serial request, RESULT_OK yields the "serial_code" extra, or "null" when it is
         // missing, and RESULT_CANCELED yields "canceled". Any other result code also ends up as
         // "null", so native code always receives a non-null string.
         String serial_code = null;

		//----------------------------------------
		// シリアルコード
		//----------------------------------------
         if( requestCode == c_IntentRequestCode_SerialCodeInput )
         {
             if( resultCode == Activity.RESULT_OK)
            {
					 serial_code = data.getStringExtra( "serial_code" );
					if ( serial_code == null )
					{
						serial_code = "null";
			 		}
	        }
	        else if( resultCode == Activity.RESULT_CANCELED )
			{
				serial_code = "canceled";
	        }

			if ( serial_code == null )
			{
				serial_code = "null";
			}
	        NDKSetSerialCode( serial_code );
		}

		// Every result, including the serial-code one, is offered to GooglePlayBilling first. When
		// it returns true, neither the superclass nor the Facebook CallbackManager sees the
		// result, and a Facebook login result only reaches its callback when billing returns
		// false.
		if ( !GooglePlayBilling.onActivityResult( requestCode, resultCode, data ) )
		{
			super.onActivityResult( requestCode, resultCode, data );

			callbackManager.onActivityResult( requestCode, resultCode, data );
		}
	}

	//==================================================================================================
	//
	//
	// Android -> NDK 関数
	//
	//
	//==================================================================================================

	// シリアルコードをNDKに渡す
	public native void NDKSetSerialCode( String serial_code );

	public native void NDKSetFacebookAppId( String facebook_app_id );

	// システム情報をNDKに渡す
	public native void NDKSetSystemInfoString( String locale_name, String android_version_name, String app_version_name, String phone_brand_name, String phone_model_name, String accounts_text );

	//==================================================================================================
	//
	//
	// Facebook
	//
	//
	//==================================================================================================

	// 実行ステートを保存する
	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
	}

	//===================================
	// FacebookログインJAVAハンドラー
	//===================================
	public void FacebookLogin_handler()
	{
		Message msg = new Message();
		facebook_login_handler.sendMessage( msg );
	}

	//===================================
	// FacebookログアウトJAVAハンドラー
	//===================================
	public void FacebookLogout_handler()
	{
		Message msg = new Message();
		facebook_logout_handler.sendMessage( msg );
	}

	//===================================
	// Facebookフレンドリスト取得JAVAハンドラー
	//===================================
	public void FacebookGetFriendList_handler()
	{
		Message msg = new Message();
		facebook_friendlist_handler.sendMessage( msg );
	}

	//===================================
	// Facebookログイン
	//===================================
	public void Facebook_Login()
	{
		Log.i( "Facebook_Login", "Start" );

		// The session flag is raised before login starts, regardless of how the login callback
		// ends.
		m_bFacebookSessionStarted = true;

		LoginManager.getInstance().logInWithReadPermissions(this, FB_PERMISSIONS);
	}

	//===================================
	// Facebookログアウト
	//===================================
	public void Facebook_Logout()
	{
		Log.i( "Facebook_Logout", "Start" );

		// Without a current token nothing is sent to native code. SESSION_CLOSED is reported only
		// after an actual logout.
		if ( AccessToken.getCurrentAccessToken() != null )
		{
			LoginManager.getInstance().logOut();

			FacebookReceive("SESSION_CLOSED");

			m_bFacebookSessionStarted = false;
		}
	}

	//===================================
	// Facebookログイン中？
	//===================================
	public boolean Facebook_IsLogin()
	{
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return ( accessToken != null );
	}

	//===================================
	// Facebookログインユーザ情報を取得
	//===================================
	public void Facebook_GetLoginUserInfo()
	{
		Log.i( "Facebook_GetLoginUserInfo", "Start" );

		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		// Every loginuser packet consists of "key: value" lines framed by loginuser_begin: and
		// loginuser_end: and terminated by packet_term:. With no token, only the failed result is
		// sent.
		if ( accessToken == null )
		{
			// セッションがない場合は失敗を返す
			final String receive_text = 
				"loginuser_begin:\n" +
				"loginuser_result: failed\n" +
				"loginuser_end:\n" +
				"packet_term:\n";

			FacebookReceive( receive_text );
		}
		else
		{
			// ログインユーザ情報を取得
			GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback()
				{
					@Override
					public void onCompleted( JSONObject jsonObject, GraphResponse response )
					{
						Log.i( "Facebook_GetLoginUserInfo", "onCompleted" );
						Log.d( "newMeRequest", "onCompleted jsonObject: " + jsonObject );
						Log.d( "newMeRequest", "onCompleted response: " + response );

						// getString throws JSONException for a missing field. If "id" is present
						// but "first_name" is not, m_LoginUserId is already updated when the
						// exception is caught, so the failure packet below includes that id. A
						// previous call's id can also remain in the field.
						boolean bUserDataExist = false;

						AccessToken accessToken = AccessToken.getCurrentAccessToken();

						try
						{
							Log.i( "newMeRequest", "onCompleted" );

							if ( jsonObject != null )
							{
								// User ID
								m_LoginUserId = jsonObject.getString( "id" );
								m_LoginUserName = jsonObject.getString( "first_name" );

								m_LoginUserGraph = jsonObject.toString();

								Log.i( "LoginUserId", m_LoginUserId );
								Log.i( "LoginUserName", m_LoginUserName );
								Log.i( "LoginUserGraph", m_LoginUserGraph );

								if ( m_LoginUserId != null )
								{
									if ( m_LoginUserName == null )
									{
										m_LoginUserName = "no-name";
									}
									bUserDataExist = true;
								}
							}
						}
						catch ( JSONException e )
						{
							Log.i( "newMeRequest", "JSONException" );
							e.printStackTrace();
						}

						if ( bUserDataExist == true )
						{
							m_bFacebookSessionStarted = true;

							if( accessToken != null )
							{
								// 権限の取得
								final Set< String > permissions = AccessToken.getCurrentAccessToken().getPermissions();

								Log.d( "permissions", "num " + permissions.size() );
								int permission_index = 0;
								for ( String permission : permissions )
								{
									Log.i( "permission[" + permission_index + "]", permission );
									++permission_index;
								}

								// Records whether user_friends is among the granted permissions.
								// The packet carries it as the text true or false.
								if ( false == permissions.contains( "user_friends" ) )
								{
									facebook_permission_user_friends = false;
								}
								else
								{
									facebook_permission_user_friends = true;
								}
							}

							if ( facebook_permission_user_friends == false )
							{
							}

							// For example, id 42 and name Ann produce lines such as loginuser_id:
							// 42 and loginuser_name: "Ann". The graph line carries the full JSON
							// text inside double quotes, followed by loginuser_user_friends: true
							// or false.
							final String receive_text = 
								"loginuser_begin:\n" +
								"loginuser_result: success\n" +
								"loginuser_id: " + m_LoginUserId + "\n" +
								"loginuser_name: \"" + m_LoginUserName + "\"\n" +
								"loginuser_graph: \"" + m_LoginUserGraph + "\"\n" +
								"loginuser_user_friends: " + facebook_permission_user_friends + "\n" +
								"loginuser_end:\n" +
								"packet_term:\n";
							FacebookReceive( receive_text );
						}
						else
						{
							// The failure packet includes an id when one is known from this
							// response or an earlier one; otherwise it carries only the failed
							// result.
							if( m_LoginUserId != null )
							{
								final String receive_text =
									"loginuser_begin:\n" +
									"loginuser_result: failed\n" +
									"loginuser_id: " + m_LoginUserId + "\n" +
									"loginuser_end:\n" +
									"packet_term:\n";

								FacebookReceive( receive_text );
							}
							else
							{
								final String receive_text =
									"loginuser_begin:\n" +
									"loginuser_result: failed\n" +
									"loginuser_end:\n" +
									"packet_term:\n";

								FacebookReceive( receive_text );
							}
						}
					}
				}
			);

			// The callback reads "id" and "first_name", so both must be in the requested field
			// list, or the request ends in the JSONException failure path.
			Bundle  parameters = new Bundle();
			parameters.putString("fields","id,name,first_name,last_name,email,locale,gender,link,verified,updated_time");
			request.setParameters(parameters);

			// 非同期でリクエストを実行
			request.executeAsync();
   		}
	}

	// ***** Facebookフレンドリスト取得 *****
	public void Facebook_GetFriendList()
	{
		Log.i( "Facebook_GetFriendList", "Start" );

		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		// A missing token is reported as this bare text, without the packet framing used for the
		// other friend-list replies.
		if ( accessToken == null )
		{
			// セッションがない場合はエラーを返す
			final String receive_text =
				"GET_FRIEND_LIST_ERROR";

			FacebookReceive( receive_text );
		}
		else
		{
			// フレンドリストを取得
			GraphRequest request = GraphRequest.newMyFriendsRequest(
				accessToken,
				new GraphRequest.GraphJSONArrayCallback()
				{
					@Override
					public void onCompleted( JSONArray jsonArray, GraphResponse response )
					{
						Log.d( "newMyFriendsRequest", "jsonArray: " + jsonArray );
						Log.d( "newMyFriendsRequest", "GraphResponse: " + response );

						// For example, two friends give friendlist_num: 2, then for each friend
						// the id, name, first_name and last_name lines followed by
						// friendlist_next:. A friend whose fields throw is skipped entirely, but
						// the count stays at the array length.
						int friend_num = 0;
						String receive_text = "friendlist_begin:\n";

						FacebookRequestError requestError = response.getError();

						// A Graph error is reported to native as failed with zero friends. Only a
						// missing token produces the bare "GET_FRIEND_LIST_ERROR" text.
						if ( requestError != null )
						{
							receive_text += "friendlist_result: failed\n";
							receive_text += "friendlist_num: " + friend_num + "\n";
							receive_text += "friendlist_end:\n" + "packet_term:\n";
						}
						else
						{
							friend_num = jsonArray.length();

							receive_text += "friendlist_result: success\n";
							receive_text += "friendlist_num: " + friend_num + "\n";

							// フレンドリストの検索
							for( int i = 0; i < friend_num; ++ i )
							{
								try
								{
									JSONObject friend = jsonArray.getJSONObject( i );

									if( friend != null )
									{
										// All four getString calls run before anything is
										// appended, so a friend missing any of these fields adds
										// no lines at all to the packet.
										String friend_fb_id = friend.getString( "id" );
										String friend_fb_name = friend.getString( "name" );
										String friend_fb_first_name = friend.getString( "first_name" );
										String friend_fb_last_name = friend.getString( "last_name" );

										if ( friend_fb_id != null )
										{
											receive_text += "friendlist_id: " + friend_fb_id + "\n";
										}
										else
										{
											receive_text += "friendlist_id: none\n";
										}
										
										if( friend_fb_name != null )
										{
											receive_text += "friendlist_name: " + friend_fb_name + "\n";
										}

										if( friend_fb_first_name != null )
										{
											receive_text += "friendlist_first_name: " + friend_fb_first_name + "\n";
										}

										if( friend_fb_last_name != null )
										{
											receive_text += "friendlist_last_name: " + friend_fb_last_name + "\n";
										}

										receive_text += "friendlist_next:\n";
									}
								}
								catch ( JSONException e )
								{
									Log.i( "FriendList", "JSONException" );
									e.printStackTrace();
								}
							}

							receive_text += "friendlist_end:\n" + "packet_term:\n";
						}

						// NDKに出力パラメータを渡す
						FacebookReceive( receive_text );
					}
				}
			);

			Bundle parameters = new Bundle();
			// These are exactly the four fields the callback reads for each friend.
			parameters.putString("fields", "id,name,first_name,last_name");

			// 非同期でリクエストを実行
			request.setParameters(parameters);
			request.executeAsync();

			return;
		}
	}

	//===================================
	// 自動ログイン
	//===================================
	public void ndk_facebook_auto_login()
	{
		Log.d( "ndk_facebook_auto_login", "Start" );

		// The session flag is set even when there is no token. In that case native code receives
		// no packet; only the log records "Not Login".
		m_bFacebookSessionStarted = true;

		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if ( accessToken == null )
		{
			Log.d( "ndk_facebook_auto_login", "Not Login" );
		}
		else
		{
			Log.d( "ndk_facebook_auto_login", "Auto Login" );
			FacebookReceive( "SESSION_OPENED" );
			m_GetLoginUserInfo  = false;
			Facebook_GetLoginUserInfo();
		}
	}

	//===================================
	// FacebookからNDKに値を返す
	//===================================
	public synchronized void FacebookReceive( String receive_text )
	{
		// Synchronized on this activity, so calls from UI-thread Facebook callbacks and from the
		// download-queue callbacks enter NDKFacebookReceive one at a time.
		NDKFacebookReceive( receive_text );
	}

	public native void NDKFacebookReceive( String receive_text );

	//------------------------------
	// Facebook ログイン
	//------------------------------
	public void ndk_facebook_request_login()
	{
		// ログイン
		FacebookLogin_handler();
	}
	//------------------------------
	// Facebook ログアウト
	//------------------------------
	public void ndk_facebook_request_logout()
	{
		// ログアウト
		FacebookLogout_handler();
	}

	//------------------------------
	// Facebook ログアウト 次回新規ログイン
	//------------------------------
	public void ndk_facebook_request_logout_next_new_login()
	{
		// アクセストークンをクリア
		facebook_access_token = null;

		// ログアウト
		FacebookLogout_handler();
	}

	//------------------------------
	// Facebook ログイン中?
	//------------------------------
	public int ndk_facebook_is_login()
	{
		return Facebook_IsLogin() ? 1 : 0;
	}

	//------------------------------
	// Facebook セッション ステート アップデート
	//------------------------------
	public void ndk_facebook_request_update_session_state()
	{
	}

	//------------------------------
	// Facebook ログインユーザ情報取得
	//------------------------------
	public void ndk_facebook_request_get_login_user_info()
	{
		// Fetching user information goes through the full login flow. It is the accepted-login
		// path in the login callback that issues the Graph request and sends the loginuser packet.
		m_GetLoginUserInfo = true;

		FacebookLogin_handler();
	}

	//------------------------------
	// Facebook フレンドリスト取得
	//------------------------------
	public void ndk_facebook_request_get_friend_list()
	{
		m_GetFriendList = true;

		FacebookGetFriendList_handler();
	}

	//------------------------------
	// Facebook ビットマップ画像の取得
	//------------------------------
	public void ndk_facebook_request_get_picture_icon( String fb_id, int download_icon_type )
	{
		// Sends a single fb_id parameter to the download queue along with the cache directory and
		// icon type. The queue reports back through FacebookPictureReceive, which passes the
		// result text and the bitmap to native code.
		String[] param_key = new String[1];
		String[] param_value = new String[1];

		param_key[ 0 ] = "fb_id";
		param_value[ 0 ] = fb_id;

		FacebookDownloadPictureQueue.sendData(
			PJ029GameNativeActivity.this, m_FacebookCachePath, download_icon_type, fb_id, param_key, param_value );
	}

	//------------------------------
	// Facebook Notification 送信
	//------------------------------
	public void ndk_facebook_request_notification(
		String fb_app_token,
		String fb_id_to,
		String message_text )
	{
		// Builds three parallel key/value arrays: the app access token, an empty href and the
		// message as the template. The queue's reply arrives in FacebookNotificationReceive, which
		// does nothing with it.
		String[] param_key = new String[3];
		String[] param_value = new String[3];

		param_key[ 0 ] = "access_token";
		param_value[ 0 ] = fb_app_token;
		param_key[ 1 ] = "href";
		param_value[ 1 ] = "";
		param_key[ 2 ] = "template";
		param_value[ 2 ] = message_text;

		FacebookNotificationQueue.sendData(
			PJ029GameNativeActivity.this, fb_app_token, fb_id_to, param_key, param_value );
	}

	//------------------------------
	// Facebook リスト用 FB名テクスチャ取得
	//------------------------------
	public boolean ndk_facebook_request_get_name_texture_for_listview(
		String text_label,
		String text_name,
		int tex_w,
		int tex_h,
		int font_size,
		int download_icon_type )
	{
		// The int font size is widened to the float text size the drawing method takes. Like the
		// drawing method, this returns true whenever it completes.
		return DrawTextFontFBNameForListview(
			text_label,
			text_name,
			tex_w, tex_h,
			font_size,
			download_icon_type );
	}

	//------------------------------
	// Facebook FB名テクスチャ取得
	//------------------------------
	public boolean ndk_facebook_request_get_name_texture_for_text(
		String text_label,
		String text_name,
		int tex_w, int tex_h,
		int font_size )
	{
		return DrawTextFontFBNameForText(
			text_label,
			text_name,
			tex_w, tex_h,
			font_size );
	}

	//------------------------------
	// 送信キャンセル
	//------------------------------
	public synchronized void ndk_cancel_request_queue() {
		CancelRequestQueue();
	}

	//==================================================================================================
	//
	// FacebookAsyncTaskコールバック
	//
	//==================================================================================================

	//===================================
	// Facebook FB画像受け取り
	//===================================
	@Override
	public synchronized void FacebookPictureReceive(
		String fb_id,
		String result_text,
		Bitmap bitmap_picture,
		int download_icon_type ) {

		// FacebookからNDKに値を返す
		FacebookReceive( result_text );

		// NDKへ処理を渡す
		NDKFacebookPictureReceive(
			fb_id,
			bitmap_picture,
			download_icon_type );
	}

	//===================================
	// 内部用
	//===================================
	public native void NDKFacebookPictureReceive(	String fb_id,
													Bitmap bitmap_picture,
													int download_icon_type );

	//===================================
	// Facebook Notification 送信コールバック
	//===================================
	@Override
	public synchronized void FacebookNotificationReceive(
		String fb_id,
		String result_text )
	{
	}

	//==================================================================================================
	//
	//
	// Network
	//
	//
	//==================================================================================================

	//===================================
	// ネットワークが接続されているか？
	//===================================
	public int ndk_network_is_connected()
	{
		// The manager is created again if it is missing. The result is 0 when no manager or no
		// active network exists, and 1 only when the active network reports isConnected.
		if ( mConnectivityManager == null )
		{
			// コネクティビティマネージャ生成
			mConnectivityManager = ( ConnectivityManager)getApplicationContext().getSystemService( Context.CONNECTIVITY_SERVICE );

			if ( mConnectivityManager == null ) return 0;
		}

		// ネットワークがつながっているか調べる
		NetworkInfo net_info = mConnectivityManager.getActiveNetworkInfo();

		return ( net_info == null ) ? 0 : ( net_info.isConnected() ) ? 1 : 0;
	}

	//==================================================================================================
	//
	//
	// Google Play BillingAPI
	//
	//
	//==================================================================================================
	//===================================
	// 初期化
	//===================================
	public void ndk_googleplaybilling_init( String skuUnmanagedList )
	{
		// The SKU list text from native code is passed unchanged to the billing helper together
		// with this activity.
		GooglePlayBilling.init( PJ029GameNativeActivity.this, skuUnmanagedList );
	}

	//==================================================================================================
	//
	//
	// Google Cloud Messaging
	//
	//
	//==================================================================================================
	//===================================
	// 初期化
	//===================================
	public void ndk_gcmregister_init()
	{
		// onCreate already registers once; this lets native code trigger the registration again on
		// demand.
		GcmRegister.init( PJ029GameNativeActivity.this );
	}

	//**********************************************************************************
	//
	//
	// Fontテクスチャを作成する
	//
	//
	//**********************************************************************************

	//===================================
	// リスト用 テキストテクスチャ取得
	//===================================
	public synchronized boolean	DrawTextFontFBNameForListview(
		String text_label,
		String text_string,
		int tex_w, int tex_h,
		float text_size,
		int download_icon_type )
	{
		//----------------------------------------------
		// テクスチャ生成
		//----------------------------------------------
		Bitmap	bitmap
			= Bitmap.createBitmap(
				tex_w, tex_h,		// テクスチャ横幅・高さ
				Bitmap.Config.ARGB_8888 );

		// Draws one string in white on black at x 0 into a caller-sized bitmap. Text wider or
		// taller than the bitmap is clipped, but the reported size is the full measured size.
		Canvas	canvas = new Canvas( bitmap );

		//----------------------------------------------
		// テクスチャに文字を記述する
		//----------------------------------------------
		Paint	paint = new Paint();
		paint.setAntiAlias( true );
	
		// Java フォントをセット
		if ( m_FontTypeface != null )
		{
			paint.setTypeface( m_FontTypeface );
		}

		canvas.drawColor( 0xff000000 );			// キャンバスを黒でクリアー

		paint.setTextSize( text_size );			// フォントサイズ
		paint.setTextAlign( Paint.Align.LEFT );		// 左寄せ

		// フォントメトリクス
		Paint.FontMetrics	font_metrics
			= paint.getFontMetrics();

		float	font_top		= font_metrics.top;
		float	font_bottom		= font_metrics.bottom;
		float	font_ascent		= font_metrics.ascent;
		float	font_descent	= font_metrics.descent;

		// Measures the whole string at the chosen size; an empty string measures 0, so the
		// reported width is 0.
		float	draw_w = paint.measureText( text_string, 0, text_string.length() );
		float	draw_h	= font_bottom - font_top;

		// ベースラインを上端から font_top 分下げる
		float	draw_x = 0.0f;
		float	draw_y = -font_top;

		// 白で描画
		paint.setColor( 0xffffffff );
		canvas.drawText( text_string, draw_x, draw_y, paint );	// drawText

		// Sizes are rounded up. For example, at size 30 with metrics top -31.7 and bottom 8.1,
		// draw_h is 39.8 and becomes 40, and a measured width of 123.4 becomes 124.
		int		draw_rect_w = ( int )Math.ceil( draw_w );
		int		draw_rect_h = (int)Math.ceil( draw_h );

		//----------------------------------------------
		// レンダリングを完了し、NDKへ値を返す
		//----------------------------------------------
		NDKDrawTextReceiveForListview(
			text_label,
			text_string,
			draw_rect_w, draw_rect_h,
			bitmap,
			download_icon_type );

		// 必ず呼ぶ
		if( bitmap != null )
		{
			// The bitmap is recycled as soon as the native call returns, so native code has to
			// copy the pixels during NDKDrawTextReceiveForListview.
			bitmap.recycle();
		}
		bitmap = null;

		return true;
	}

	//===================================
	// テキストテクスチャ取得
	//===================================
	public synchronized boolean	DrawTextFontFBNameForText(
		String text_label,
		String text_string,
		int tex_w, int tex_h,
		float text_size )
	{
		//----------------------------------------------
		// テクスチャ生成
		//----------------------------------------------
		Bitmap	bitmap
			= Bitmap.createBitmap(
				tex_w, tex_h,	// テクスチャ横幅・高さ
				Bitmap.Config.ARGB_8888 );

		// Same rendering as the list-view variant, but without an icon type. The bitmap is
		// likewise recycled right after NDKDrawTextReceiveForText, so native code must copy it
		// during that call.
		Canvas	canvas = new Canvas( bitmap );

		//----------------------------------------------
		// テクスチャに文字を記述する
		//----------------------------------------------
		Paint	paint = new Paint();
		paint.setAntiAlias( true );

		// Java フォントをセット
		if ( m_FontTypeface != null )
		{
			paint.setTypeface( m_FontTypeface );
		}

		canvas.drawColor( 0xff000000 );			// キャンバスを黒でクリア

		paint.setTextSize( text_size );			// フォントサイズ
		paint.setTextAlign( Paint.Align.LEFT );		// 左寄せ

		// フォントメトリクス
		Paint.FontMetrics	font_metrics
			= paint.getFontMetrics();

		float	font_top		= font_metrics.top;
		float	font_bottom		= font_metrics.bottom;
		float	font_ascent		= font_metrics.ascent;
		float	font_descent	= font_metrics.descent;

		float	draw_w = paint.measureText( text_string, 0, text_string.length() );
		float	draw_h = font_bottom - font_top;

		// ベースラインを上端から font_top 分下げる
		float	draw_x = 0.0f;
		float	draw_y = -font_top;

		paint.setColor( 0xffffffff );		// 白で描画
		canvas.drawText( text_string, draw_x, draw_y, paint );	// drawText

		int		draw_rect_w = ( int )Math.ceil( draw_w );
		int		draw_rect_h = (int)Math.ceil( draw_h );

		//----------------------------------------------
		// レンダリングを完了し、NDKへ値を返す
		//----------------------------------------------
		NDKDrawTextReceiveForText(
			text_label,
			text_string,
			draw_rect_w, draw_rect_h,
			bitmap );

		// 必ず呼ぶ
		if( bitmap != null )
		{
			bitmap.recycle();
		}
		bitmap = null;

		return true;
	}

	//===================================
	// 内部用
	//===================================
	public native void NDKDrawTextReceiveForListview(
		String text_label,
		String text_string,
		int draw_rect_w, int draw_rect_h,
		Bitmap bitmap,
		int download_icon_type );

	//===================================
	// 内部用
	//===================================
	public native void NDKDrawTextReceiveForText(
		String text_label,
		String text_string,
		int draw_rect_w, int draw_rect_h,
		Bitmap bitmap );

	//==============================================================================
	//
	//
	// NDK側のフォント管理言語対応
	//
	//
	//==============================================================================

	//===================================
	// ダウンロードフォント テクスチャを作成する
	//===================================
	public boolean
		ndk_localize_font_texture_create( String localize_moji_font )
	{
		// Builds the glyph atlas for one string: the same text is laid out three times, at sizes
		// S, M and L. Each run starts at the left edge on the row after the previous run ended,
		// read from m_nLocalizeFontNextDrawY. Pages go to native code as they fill, then the last
		// partly filled page, and finally every glyph record.
		int		tex_w = 2048;
		int		tex_h = 2048;

		boolean	result_create =
		ndk_localize_text_font_create( tex_w, tex_h );	// create

		if ( result_create == false )
		{
			return false;
		}

		//******************************************************
		// localizeフォント用テクスチャ生成
		//******************************************************
		int		text_draw_x = 0;
		int		text_draw_y = 0;
		boolean	b_native_result = false;

		String	text_id00 = "text_id_00";
		String	text_id01 = "text_id_01";
		String  text_id02 = "text_id_02";

		ndk_localize_text_draw_texture(
			text_id00,
			localize_moji_font,
			m_text_font_size_S,
			text_draw_x, text_draw_y,
			b_native_result
			);

		text_draw_x = 0;
		// m_nLocalizeFontNextDrawY was written at the end of the previous draw call, so the M run
		// starts below the S run, and the L run below the M run.
		text_draw_y = m_nLocalizeFontNextDrawY;

		ndk_localize_text_draw_texture(
			text_id01,
			localize_moji_font,
			m_text_font_size_M,
			text_draw_x, text_draw_y,
			b_native_result
			);

		text_draw_x = 0;
		text_draw_y = m_nLocalizeFontNextDrawY;

		ndk_localize_text_draw_texture(
			text_id02,
			localize_moji_font,
			m_text_font_size_L,
			text_draw_x, text_draw_y,
			b_native_result
			);

		// テクスチャに未送信の文字が残っていたら送信する
		if ( m_nLocalizeTexFontNum > 0 )
		{
			// Sends the last page only if it holds glyphs. An empty string on a fresh atlas sends
			// no page, and the record call then reports 0 records.
			NDKLocalizeFontTextureReceive( m_nLocalizeTexIndex, m_LocalizeBitmap );
			m_nLocalizeTexFontNum = 0;
		}

		// 文字位置情報をNDKへ送信
		NDKLocalizeFontTexCoordReceive( m_nLocalizeFontDrawNum, m_vLocalizeFontPosition );

		return true;
	}

	//===================================
	// テクスチャ初期化
	//===================================
	public synchronized boolean
		ndk_localize_text_font_create( int tex_w, int tex_h )
	{
		// A second call keeps the existing bitmap, canvas and paint and ignores the new tex_w and
		// tex_h; the page size stays what the first call set. Only the pixels, the page index and
		// the counters are reset.
		if ( m_LocalizeBitmap != null )
		{
			//----------------------------------------------
			// クリアモードの場合 m_LocalizeBitmapは変更せず文字数や位置情報のみを初期化
			//----------------------------------------------

			// キャンバスを、黒でクリアー
			m_LocalizeCanvas.drawColor( 0xff000000 );

			// NDK描画テキスト情報テクスチャ枚数初期化
			m_nLocalizeTexIndex = 0;

			// localizeフォント数初期化
			m_nLocalizeTexFontNum = 0;
			m_nLocalizeFontDrawNum = 0;
		}
		else
		{
			//----------------------------------------------
			// 生成モードの場合
			//----------------------------------------------

			// 横幅と高さをセット
			m_fLocalizeTexWidth = tex_w;
			m_fLocalizeTexHeight = tex_h;

			// NDK描画テキスト情報テクスチャ枚数初期化
			m_nLocalizeTexIndex = 0;

			// localizeフォント数初期化
			m_nLocalizeTexFontNum = 0;
			m_nLocalizeFontDrawNum = 0;

			// ＮＤＫ送信用データエリア作成
			if( m_vLocalizeFontPosition == null )
			{
				// 4000 records × (1 + 4 + 1 + 1 + 4) = 44,000 ints. The array is allocated once
				// and kept across create calls until ndk_localize_text_font_destroy releases it.
				m_vLocalizeFontPosition = new int[
					c_nLocalizeFontDrawMaxNum * ( 1/* tex index */ + 4/* x, y, w, h */ + 1/* text_pos_y */ + 1/* fontsize */ + 4/* str utf8 */ ) ];
			}

			// ＮＤＫ送信用テクスチャ作成
			if ( m_LocalizeBitmap != null )
			{
				m_LocalizeBitmap.recycle();
				m_LocalizeBitmap = null;
			}

			m_LocalizeBitmap =
				Bitmap.createBitmap(
					tex_w, tex_h,	// テクスチャ横幅・高さ
					Bitmap.Config.ARGB_8888 );

			if ( m_LocalizeBitmap == null )
			{
				return false;
			}

			// キャンバス作成
			if ( m_LocalizeCanvas != null )
			{
				m_LocalizeCanvas = null;
			}

			m_LocalizeCanvas = new Canvas( m_LocalizeBitmap );

			if ( m_LocalizeCanvas == null )
			{
				return false;
			}

			// ペイント作成
			if ( m_LocalizePaint != null )
			{
				m_LocalizePaint = null;
			}

			m_LocalizePaint = new Paint();

			if ( m_LocalizePaint == null )
			{
				return false;
			}

			m_LocalizePaint.setAntiAlias( true );

			// Java フォントをセット
			if ( m_FontTypeface != null )
			{
				m_LocalizePaint.setTypeface( m_FontTypeface );
			}
			else
			{
				// The paint is built once, so createJavaFont must run before the first create for
				// the custom font to be used. Otherwise the paint falls back to bold sans-serif,
				// or to Typeface.DEFAULT_BOLD if that create returns null.
				Typeface tface = Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD );

				if ( tface != null )
				{
					m_LocalizePaint.setTypeface( tface );
				}
				else
				{
					m_LocalizePaint.setTypeface( Typeface.DEFAULT_BOLD );
				}
			}

			// キャンバスを、黒で塗りつぶし
			m_LocalizeCanvas.drawColor( 0xff000000 );
		}

		return true;
	}

	//===================================
	// テキストテクスチャクリア
	//===================================
	public synchronized void
		ndk_localize_text_clear_texture()
	{
		// Clears only the current page: its pixels and its unsent-glyph count. The page index and
		// the total record count are kept.
		if ( m_LocalizeCanvas != null )
		{
			// 現在のテクスチャの要素数を初期化
			m_nLocalizeTexFontNum = 0;

			// キャンバスを,黒でクリアー
			m_LocalizeCanvas.drawColor( 0xff000000 );
		}
	}

	//===================================
	// localizeフォント破棄
	//===================================
	public synchronized void
		ndk_localize_text_font_destroy()
	{
				// Drops every atlas reference and resets the size and record count. The next
				// create therefore builds a new bitmap, canvas, paint and record array, and picks
				// up the typeface as it is at that time.
				m_fLocalizeTexWidth = 0.0f;
				m_fLocalizeTexHeight = 0.0f;
				m_nLocalizeFontDrawNum = 0;

				// ＮＤＫ送信用データエリア破棄
				if ( m_vLocalizeFontPosition != null )
				{
					m_vLocalizeFontPosition = null;
				}
				// ＮＤＫ送信用テクスチャ破棄
				if ( m_LocalizeBitmap != null )
				{
					m_LocalizeBitmap = null;
				}
				// キャンバス破棄
				if ( m_LocalizeCanvas != null )
				{
					m_LocalizeCanvas = null;
				}
				// ペイント破棄
				if ( m_LocalizePaint != null )
				{
					m_LocalizePaint = null;
				}
	}

	//===================================
	// テキストテクスチャ描画（localize用）
	//===================================
	public synchronized void
		ndk_localize_text_draw_texture
			(
				String	text_id,
				String	text_string,
				int		text_size,
				int		text_draw_x,
				int		text_draw_y,
				boolean	b_native_result
			)
	{
		// Requires a successful ndk_localize_text_font_create first, because the paint, canvas and
		// record array are used without checks. The size is applied to the paint before the switch
		// rejects anything other than 30, 40 or 64.
		m_LocalizePaint.setTextSize( text_size );	// フォントサイズ

		int	font_size_enum = 0;

		switch ( text_size )
		{
			case m_text_font_size_S:
				font_size_enum = 0;
				break;
			case m_text_font_size_M:
				font_size_enum = 1;
				break;
			case m_text_font_size_L:
				font_size_enum = 2;
				break;
			default:
				{
					String	msg = "Assert: font size " + text_size;
					throw new AssertionError( msg );
				}
		}

		m_LocalizePaint.setTextAlign( Paint.Align.LEFT );		// 左寄せ

		// フォントメトリクス
		Paint.FontMetrics	font_metrics
			= m_LocalizePaint.getFontMetrics();

		float	font_top			= font_metrics.top;
		float	font_bottom			= font_metrics.bottom;
		float	font_ascent			= font_metrics.ascent;
		float	font_descent		= font_metrics.descent;

		// フォントの高さ
		float	font_h = font_bottom - font_top;

		// Both distances are rounded up to whole pixels. For example, at size 30 with top -31.7
		// and bottom 8.1, draw_top_dy is 32, draw_bottom_dy is 9, font_h is 39.8 and draw_h is 40.
		float	draw_top_dy	= ( float )Math.ceil( Math.abs( font_top ) );		// テキストの基準線からの上端までの距離
		float	draw_bottom_dy	= ( float )Math.ceil( Math.abs( font_bottom ) );	// テキストの基準線からの下端までの距離

		float	draw_x = text_draw_x + 0.0f;
		// The first baseline sits draw_top_dy below the requested y. In the example above, a run
		// starting at y 0 has its baseline at 32, and the glyph record stores the cell top as 0.
		float	draw_y = text_draw_y + draw_top_dy;
		
		float	draw_w	= 0.0f;
		float	draw_h	= ( float )Math.ceil( Math.abs( font_h ) );

		// For example, on a 2048-pixel page with the pen at x 2000, a 41-pixel glyph gives 2000 +
		// 41 + 8 = 2049, which is at least 2048, so that glyph moves to the next line.
		float	draw_w_margin = 8.0f;	// フォント間に少しあける

		// 一文字ずつテクスチャへ描画する
		for( int i = 0; i < text_string.length(); i ++ )
		{
			// localizeの文字を一文字づつ取得
			String font_moji = text_string.substring(i, text_string.offsetByCodePoints(i, 1));
			// A code point outside the Basic Multilingual Plane is two chars long. Adding length
			// minus one, here 1, lets the loop's i++ land on the next code point instead of the
			// low surrogate.
			i += font_moji.length() - 1;

			float	font_w		= m_LocalizePaint.measureText( font_moji, 0, font_moji.length() );

			// Each step lays one code point onto the shared page, left to right, with an 8 px gap
			// after it. A glyph wraps when it plus the gap would reach the page width. The line
			// step is draw_bottom_dy followed by font_h. For example, with top -67.4 and bottom
			// 17.3 the step is 18 + 84.7 = 102.7. Before a line is used, the line plus two line
			// heights must fit in the page height. If they don't, the current page is sent to
			// native, cleared and numbered one higher, and y goes back to draw_top_dy.
			// NDKLocalizeFontTextureReceive has to copy the pixels during the call, because the
			// canvas is blanked right after it.
			draw_w			= ( float )Math.ceil( font_w );

			// 右端になったら改行
			if ( draw_x + draw_w + draw_w_margin  >= m_fLocalizeTexWidth )
			{
				// 改行
				draw_y += draw_bottom_dy;

				// テクスチャの下端
				if ( draw_y + draw_h + draw_h >= m_fLocalizeTexHeight )
				{
					// テクスチャが終端なのでNDKへ送信してクリア
					NDKLocalizeFontTextureReceive( m_nLocalizeTexIndex, m_LocalizeBitmap );

					// キャンバスを、黒でクリアー
					m_LocalizeCanvas.drawColor( 0xff000000 );

					// 現在のテクスチャの要素数を初期化
					m_nLocalizeTexFontNum = 0;

					// NDK描画テキスト情報テクスチャ枚数インクリメント
					m_nLocalizeTexIndex++;

					// 上端に戻す
					draw_y = draw_top_dy;
				}
				// まだテクスチャは大丈夫
				else
				{
					draw_y += font_h;
				}

				// 左端に戻す
				draw_x = 0.0f;
			}

			// キャンバスに文字を描画
			m_LocalizePaint.setStyle( Paint.Style.FILL );
			m_LocalizePaint.setColor( 0xffffffff );
			// The glyph is drawn filled in white at its final position, after any line or page
			// change, so the record below matches the pixels.
			m_LocalizeCanvas.drawText( font_moji, draw_x, draw_y, m_LocalizePaint );		// キャンバスに文字を描画
			
			// バイト列へ変換
			byte[]	font_moji_buff = font_moji.getBytes();
			// String.getBytes() uses the platform default charset, which on Android is UTF-8, so
			// this is the UTF-8 length of one code point. More than 4 bytes throws an AssertionError.
			int		font_moji_buff_len = font_moji_buff.length;
			// utf8は4bytes以下の想定
			if ( font_moji_buff_len > 4 )
			{
				String	msg	= "UTF8 size over " + font_moji_buff_len + " " + font_moji;
				throw new AssertionError( msg );
			}
			// ４バイトを超えたら４バイト扱いにする
			if ( font_moji_buff_len > 4 )
			{
				font_moji_buff_len = 4;
			}

			//*****************************************************
			// 位置情報の設定
			//*****************************************************
			m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 0 ] = m_nLocalizeTexIndex;
			// Each record holds 11 ints: page index, cell x, cell top (baseline minus
			// draw_top_dy), width, height, baseline y, size code 0/1/2, and four UTF-8 bytes
			// padded with zeros. Bytes are signed, so "é" (C3 A9) is stored as -61, -87, 0, 0.
			m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 1 ] = ( int )draw_x;
			// For the first line of a run starting at y 0 with draw_top_dy 32, the baseline is 32
			// and this cell top is 0.
			m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 2 ] = ( int )( draw_y - draw_top_dy );
			m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 3 ] = ( int )draw_w;
			m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 4 ] = ( int )draw_h;
			
			// ベースライン位置
			m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 5 ] = ( int )draw_y;
			
			// フォントタイプ
			m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 6  ] = font_size_enum;

			// 文字データ4byte必ずコピー
			for ( int j = 0 ; j < 4; j ++ )
			{
				if ( j < font_moji_buff_len )
				{
					m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 7 + j ]
						= font_moji_buff[ j ];
				}
				else
				{
					m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 7 + j ] = 0;
				}
			}

			// NDK描画テキスト情報数インクリメント
			m_nLocalizeFontDrawNum++;
			// 現在のテクスチャの要素数をインクリメント
			m_nLocalizeTexFontNum++;

			// フォント間に少しあける
			draw_x += draw_w + draw_w_margin;

			// The check comes after the increment, so the 4000th record is written into the last
			// slot before the AssertionError is thrown. Array writes therefore never go past the
			// 44,000 ints.
			if ( m_nLocalizeFontDrawNum >= c_nLocalizeFontDrawMaxNum )
			{
				String	msg = "Error: FontDrawNum " + m_nLocalizeFontDrawNum;
				throw new AssertionError( msg );
			}
		}

		// 次回のフォント描画x,yを書き込む
		draw_y += draw_bottom_dy;
		// The next run starts one descent below the last baseline, rounded up. For example, a last
		// baseline of 32 plus 9 gives 41, and the next call then adds its own draw_top_dy to that.
		m_nLocalizeFontNextDrawX	= ( int )Math.ceil( draw_x );
		m_nLocalizeFontNextDrawY	= ( int )Math.ceil( draw_y );
	}


	//===================================
	// 部品分離
	//===================================
	public synchronized void
		ndk_localize_text_get_texture()
	{
	}

	//===================================
	// テキストテクスチャ描画（テスト用、枠線付き）
	//===================================
	public synchronized void
		DrawTextFontTextureTest
			(
				String	text_id,
				String	text_string,
				int		text_size,
				int		text_draw_x,
				int		text_draw_y
			)
	{
		// Variant used for visual checks. Lines are measured with ascent and descent instead of
		// top and bottom, glyphs are outlined, green and white guide lines and a gray box are
		// drawn, and there is no gap between glyphs. A full page is only blanked, never sent to
		// native code, while records are still written in the same 11-int layout.
		m_LocalizePaint.setTextSize( text_size );	// フォントサイズ

		int	font_size_enum = 0;

		switch ( text_size )
		{
			case m_text_font_size_S:
				font_size_enum = 0;
				break;
			case m_text_font_size_M:
				font_size_enum = 1;
				break;
			case m_text_font_size_L:
				font_size_enum = 2;
				break;
			default:
				{
					String	msg = "Assert: font size " + text_size;
					throw new AssertionError( msg );
				}
		}

		m_LocalizePaint.setTextAlign( Paint.Align.LEFT );		// 左寄せ

		// フォントメトリクス
		Paint.FontMetrics	font_metrics
			= m_LocalizePaint.getFontMetrics();

		float	font_top			= font_metrics.top;
		float	font_bottom			= font_metrics.bottom;
		float	font_ascent			= font_metrics.ascent;
		float	font_descent		= font_metrics.descent;

		// フォントの高さ
		float	font_h = font_descent - font_ascent;

		// For example, an ascent of -55.7 and a descent of 14.6 give draw_top_dy 56,
		// draw_bottom_dy 15, and a line height draw_h of ceil(70.3) = 71.
		float	draw_top_dy	= ( float )Math.ceil( Math.abs( font_ascent ) );		// テキストの基準線からの上端までの距離
		float	draw_bottom_dy	= ( float )Math.ceil( Math.abs( font_descent ) );	// テキストの基準線からの下端までの距離

		float	draw_x = text_draw_x + 0.0f;
		float	draw_y = text_draw_y + draw_top_dy;
		
		float	draw_w	= 0.0f;
		float	draw_h	= ( float )Math.ceil( Math.abs( font_h ) );

				// 一文字ずつテクスチャへ描画する
				for( int i = 0 ; i < text_string.length(); i ++ )
				{
					// localizeの文字を一文字づつ取得
					String font_moji = text_string.substring(i, text_string.offsetByCodePoints(i, 1));
					i += font_moji.length() - 1;

					float	font_w		= m_LocalizePaint.measureText( font_moji, 0, font_moji.length() );

					draw_w			= ( float )Math.ceil( font_w );

					// 右端になったら改行
					if ( draw_x + draw_w  >= m_fLocalizeTexWidth )
					{
						// 上線
						m_LocalizePaint.setStrokeWidth( 1.0f );
						// The green line marks the old baseline and the white line marks the
						// baseline plus the descent, which frames where the wrapped line's text
						// ended.
						m_LocalizePaint.setColor( 0xff00ff00 );		// 緑

						m_LocalizeCanvas.drawLine
							(
								0.0f, draw_y,
								m_fLocalizeTexWidth, draw_y,
								m_LocalizePaint
							);

						// 改行
						draw_y += draw_bottom_dy;


						// 下線
						m_LocalizePaint.setColor( 0xffffffff );		// 白

						m_LocalizeCanvas.drawLine
							(
								0.0f, draw_y,
								m_fLocalizeTexWidth, draw_y,
								m_LocalizePaint
							);

						// テクスチャももう下端
						if ( draw_y + draw_h >= m_fLocalizeTexHeight )
						{
							// キャンバスを、黒でクリアー
							m_LocalizeCanvas.drawColor( 0xff000000 );

							// 現在のテクスチャの要素数を初期化
							m_nLocalizeTexFontNum = 0;

							// NDK描画テキスト情報テクスチャ枚数インクリメント
							m_nLocalizeTexIndex++;

							// 上端に戻す
							draw_y = draw_top_dy;
						}
						// まだテクスチャは大丈夫
						else
						{
							// The next baseline is the old baseline plus the descent and the
							// ascent. With the numbers above that is 15 + 56 = 71 pixels further
							// down.
							draw_y += draw_top_dy;
						}

						// 左端に戻す
						draw_x = 0.0f;
					}

					// キャンバスに文字を描画
					{
						m_LocalizePaint.setStyle( Paint.Style.STROKE );
						m_LocalizePaint.setColor( 0xffffffff );

						m_LocalizeCanvas.drawText
							(
								font_moji,
								draw_x, draw_y
								,m_LocalizePaint
							);
					}

					{
						// 枠
						float	rect_x = draw_x;
						// The box starts at the font's top above the baseline, while its height is
						// the ascent-to-descent span, so with these metrics it can sit slightly
						// above the glyph cell that the record describes.
						float	rect_y = draw_y + font_top;

						m_LocalizePaint.setStyle( Paint.Style.STROKE );
						m_LocalizePaint.setARGB( 255, 128, 128, 128 );

						m_LocalizeCanvas.drawRect(
							rect_x, rect_y,
							rect_x + draw_w, rect_y + draw_h,
							m_LocalizePaint
						);
					}

					// バイト列へ変換
					byte[]	font_moji_buff = font_moji.getBytes();
					int		font_moji_buff_len = font_moji_buff.length;
					// utf8は4bytes以下の想定
					if ( font_moji_buff_len > 4 )
					{
						String	msg	= "UTF8 size over " + font_moji_buff_len + " " + font_moji;
						throw new AssertionError( msg );
					}
					// ４バイトを超えたら４バイト扱いにする
					if ( font_moji_buff_len > 4 )
					{
						font_moji_buff_len = 4;
					}

					// 文字データを設定
					{
						//*****************************************************
						// 位置情報の設定
						//*****************************************************
						m_vLocalizeFontPosition
							[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 0 ]
							= m_nLocalizeTexIndex;
						m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 1 ] = ( int )draw_x;
						m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 2 ] = ( int )( draw_y - draw_top_dy );
						m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 3 ] = ( int )draw_w;
						m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 4 ] = ( int )draw_h;
						// ベースライン位置
						m_vLocalizeFontPosition
							[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 5 ] = ( int )draw_y;
						// フォントタイプ
						m_vLocalizeFontPosition
							[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 6 ] = font_size_enum;

						// 文字データ4byte必ずコピー
						for ( int j = 0 ; j < 4; j ++ )
						{
							if ( j < font_moji_buff_len )
							{
								m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 7 + j ]
									= font_moji_buff[ j ];
							}
							else
							{
								m_vLocalizeFontPosition[ m_nLocalizeFontDrawNum * ( 1 + 4 + 1 + 1 + 4 ) + 7 + j ] = 0;
							}
						}

						// NDK描画テキスト情報数インクリメント
						m_nLocalizeFontDrawNum++;
						// 現在のテクスチャの要素数をインクリメント
						m_nLocalizeTexFontNum++;
					}

					draw_x += draw_w;

					// Same limit as the real draw method: reaching 4000 records throws.
					if ( m_nLocalizeFontDrawNum >= c_nLocalizeFontDrawMaxNum )
					{
						String	msg = "Error: FontDrawNum";
						throw new AssertionError( msg );
					}
				}

				// 下線
				m_LocalizePaint.setStrokeWidth( 1.0f );
				m_LocalizePaint.setColor( 0xff00ff00 );		// 緑

				m_LocalizeCanvas.drawLine
					(
						0.0f, draw_y,
						m_fLocalizeTexWidth, draw_y,
						m_LocalizePaint
					);

				// 改行
				draw_y += draw_bottom_dy;

				m_LocalizePaint.setColor( 0xffffffff );		// 白

				m_LocalizeCanvas.drawLine
					(
						0.0f, draw_y,
						m_fLocalizeTexWidth, draw_y,
						m_LocalizePaint
					);

		// 次回のフォント位置を書き込む
		m_nLocalizeFontNextDrawX	= ( int )Math.ceil( draw_x );
		m_nLocalizeFontNextDrawY	= ( int )Math.ceil( draw_y );
	}

	//===================================
	// テキストテクスチャ描画テスト
	//===================================
	private void
		DrawTextFontTest01( String text_string01 )
	{
		// 共通
		int		tex_w = 2048;
		// Runs the outlined test variant at the S, M and L sizes on a fresh or cleared atlas,
		// chained by m_nLocalizeFontNextDrawY. No pages or records are sent to native code; the
		// unsent-glyph count is simply zeroed.
		int		tex_h = 2048;

		boolean	result_create =
		ndk_localize_text_font_create( tex_w, tex_h );	// create

		if ( result_create == false )
		{
			return;
		}

		//******************************************************
		// localizeフォント用テクスチャ生成
		//******************************************************
		int		text_draw_x = 0;
		int		text_draw_y = 0;

		String	text_id00 = "text_id_00";
		String	text_id01 = "text_id_01";
		String text_id02 = "text_id_02";

		DrawTextFontTextureTest(
			text_id00,
			text_string01,
			m_text_font_size_S,
			text_draw_x, text_draw_y );

		text_draw_x = 0;
		text_draw_y = m_nLocalizeFontNextDrawY;

		DrawTextFontTextureTest(
			text_id01,
			text_string01,
			m_text_font_size_M,
			text_draw_x, text_draw_y );

		text_draw_x = 0;
		text_draw_y = m_nLocalizeFontNextDrawY;

		DrawTextFontTextureTest(
			text_id02,
			text_string01,
			m_text_font_size_L,
			text_draw_x, text_draw_y );

		if ( m_nLocalizeTexFontNum > 0 )
		{
			// Only the counter is reset. The drawn page stays in the bitmap until the next create
			// or clear blanks it.
			m_nLocalizeTexFontNum = 0;
		}
	}

	//**********************************************************************************
	//
	//
	// メディアスキャン
	//
	//
	//**********************************************************************************

	//------------------------------
	// メディアスキャン
	//------------------------------
	public synchronized boolean MediaScanner( String scan_path, String scan_file )
	{
		// Joins the directory and file name into one path and asks the media scanner to index it.
		// A null MIME type leaves the type to the scanner. The scan runs asynchronously, so true
		// is returned before it completes, and completion is only logged.
		File media_file = new File( scan_path, scan_file );

		// スキャン設定
		// nullはMIMEタイプ指定なし
		MediaScannerConnection.scanFile(
			this,
			new String[]{ media_file.toString() },
			null,
			new MediaScannerConnection.OnScanCompletedListener()
			{
				public void onScanCompleted( String path, Uri uri )
				{
					Log.i( "ExternalStorage", "Scanned " + path + ":" );
				}
			}
		);

		return true;
	}

	//------------------------------
	// メディアスキャン（バイナリ）
	//------------------------------
	public synchronized boolean MediaScanner_Binary( String scan_path, String scan_file )
	{
		// MIMEタイプを指定
		String[] mime_type = new String[]{ "application/octet-stream" };

		// Same scan, but with the type forced to application/octet-stream, for files the scanner
		// should treat as plain binary data.
		File media_file = new File( scan_path, scan_file );

		// スキャン設定
		MediaScannerConnection.scanFile(
			this,
			new String[]{ media_file.toString() },
			mime_type,
			new MediaScannerConnection.OnScanCompletedListener()
			{
				public void onScanCompleted( String path, Uri uri )
				{
					Log.i( "ExternalStorage", "Scanned " + path );
				}
			}
		);

		return true;
	}

	//------------------------------
	// メディアスキャン（全体）
	//------------------------------
	public synchronized void MediaScannerAll()
	{
	}

	//--------------------------------------
	// BackKey
	//--------------------------------------
	@Override
	public boolean dispatchKeyEvent( KeyEvent keyEvent )
	{
		// Back is consumed on key down and forwarded to native code only on key up, so each press
		// reaches NDKBackKeyTrigger once and the platform never closes the activity. All other
		// keys go to the superclass.
		switch ( keyEvent.getAction() )
		{
		// キーを押した時の処理
		case KeyEvent.ACTION_DOWN:
			switch( keyEvent.getKeyCode() )
			{
				//--------------------------------------
				// 戻り
				//--------------------------------------
				case KeyEvent.KEYCODE_BACK:
					return true;

				default:
					break;
			}

			break;
		}

		// キーを離した場合
		if ( keyEvent.getAction() == KeyEvent.ACTION_UP )
		{
			switch( keyEvent.getKeyCode() )
			{
			//--------------------------------------
			// 端末「戻り」
			//--------------------------------------
			case KeyEvent.KEYCODE_BACK:
				// Native code decides what Back means; together with the empty onBackPressed, this
				// is the only effect of pressing Back.
				NDKBackKeyTrigger();	// NDKへ
				return true;

			default:
				break;
			}
		}

		return super.dispatchKeyEvent( keyEvent );
	}

	public native void NDKBackKeyTrigger();

	//===================================
	// ホームボタン動作
	//===================================
	public void SetHomeButtonEvent()
	{
		// Starts the launcher through the home intent, which sends this activity to the background
		// without finishing it.
		Intent intent = new Intent( Intent.ACTION_MAIN );
		intent.addCategory( Intent.CATEGORY_HOME );
		startActivity( intent );
	}

	//==================================================================================================
	//
	// Activity Lifecycle
	//
	//==================================================================================================

	//===================================
	// リスタート
	//===================================
	@Override
	public void onRestart()
	{
		super.onRestart();
	}

	//===================================
	// スタート
	//===================================
	@Override
	public void onStart()
	{
		super.onStart();

		// Tapjoy
		if ( m_bTapjoy )
		{
			// Tapjoy.onActivityStart here is paired with Tapjoy.onActivityStop in onStop, and both
			// run only when Tapjoy is enabled.
			Tapjoy.onActivityStart( this );
		}

        Window window = getWindow();
        if ( window != null )
        {
            // Re-adds keep-screen-on because onStop clears it. onResume adds it again as well.
            window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        }

		// Analytics
		Tracker	t = ( ( PJ029GameApplication )getApplication() ).getTracker();
		// When the application provides a tracker, each start sends one app-view hit under the
		// screen name "onStart".
		if( t != null )
		{
			// 画面指定
			t.setScreenName( "onStart" );

			t.send(new HitBuilders.AppViewBuilder().build());
		}
	}

	//===================================
	// ストップ
	//===================================
	@Override
	public void onStop()
	{
        super.onStop();

		// Tapjoy
		if ( m_bTapjoy )
		{
			Tapjoy.onActivityStop( this );
		}

        // 画面常時オンを解除する
        Window window = getWindow();
        if ( window != null )
        {
            // Lets the screen turn off while the activity is not visible. onStart and onResume
            // restore the flag.
            window.clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        }
	}

	//===================================
	// 再開
	//===================================
	@Override
	protected void onResume()
	{
		super.onResume();

		// Activity登録
		_activity = this;

		Window window = getWindow();
		if ( window != null )
		{
			window.addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		}

		//------------------------------------------
		// Google Play Services のチェック
		//------------------------------------------
		GcmRegister.checkPlayServices();
	}

	//===================================
	// 一時停止中
	//===================================
	@Override
	protected void onPause()
	{
		super.onPause();

		if( m_HomeButtonReceive != null )
		{
			// Unregisters the home-button receiver if it is registered, and clears the field so a
			// later pause does not unregister it a second time.
			unregisterReceiver( m_HomeButtonReceive );
			m_HomeButtonReceive = null;
		}
	}

	//===================================
	// 破棄
	//===================================
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	//===================================
	// 戻るキー（無効）
	//===================================
	@Override
	public void onBackPressed() { }

	//===================================
	// LETITGHOOOSTのアプリID
	//===================================
	public static final boolean IsLetitghooostAppId()
	{
		final String check_id = "YOUR_APP_ID";
		return check_id.equalsIgnoreCase( "YOUR_APP_ID" );
	}

	//===================================
	// TJ メッセージ登録ロードリクエスト
	//===================================
	public boolean LoadTJRequest( String msgstr )
	{
		// Nothing is requested unless Tapjoy is enabled, the app-id check passes and native code
		// has supplied a non-empty game-server login id. When those checks pass, true is returned
		// even if the message matches neither ad id.
		if (
			m_bTapjoy &&
			IsLetitghooostAppId() &&
			m_GameServerLoginId != null &&
			m_GameServerLoginId.length() != 0 )
		{
			// 受信したメッセージのチェック
			if ( msgstr == MessageID_TJRewardedAd )
			{
				LoadTJRewardedVideoAdRequest();
			}
			else if ( msgstr == MessageID_TJInterstitialAd )
			{
				LoadTJInterstitialAdRequest();
			}

			return true;
		}

		return false;
	}

	//===================================
	// TJ Rewarded ロード
	//===================================
	public void LoadTJRewardedVideoAd()
	{
		if ( m_bTapjoy )
		{
			// The loaded and error flags are reset before posting, so native code polling them
			// sees only the outcome of this request. The request itself runs later on the main
			// thread through m_TJ_load_handler.
			m_TJRewardedVideoAdLoadedFlag = 0;
			m_TJRewardedVideoAdLoadedError = 0;

			// Handler 非同期 メッセージ送信
			Message msg = new Message();

			// Bundle メッセージ情報
			Bundle data = new Bundle();
			data.putString( "TJMID", MessageID_TJRewardedAd );
			msg.setData(data);

			m_TJ_load_handler.sendMessage( msg );
		}
	}

	//===================================
	// TJ Rewarded ロード リクエスト
	//===================================
	public void LoadTJRewardedVideoAdRequest()
	{
		// ゲームサーバーのログインIDを設定
		Tapjoy.setUserID( m_GameServerLoginId );
		// The user id is set before requestContent, so the request is made for the current
		// game-server login id.
		m_TJRewardedVideoPlacement.requestContent();
		Log.d( null, "Loading chartboost rewarded video ad..." );
	}

	//===================================
	// TJ Rewarded 表示
	//===================================
	public void ShowTJRewardedVideoAd()
	{

		if ( m_bTapjoy )
		{
			// All outcome flags are reset first. The video plays only if the placement has content
			// and that content is ready; otherwise nothing happens and native code sees no
			// impression or close.
			m_TJRewardedVideoAdClickedFlag = 0;
			m_TJRewardedVideoAdImpressionFlag = 0;
			m_TJRewardedVideoAdCompletedFlag = 0;
			m_TJRewardedVideoAdClosedFlag = 0;
			m_TJVideoErrorFlag = 0;

			if ( IsLetitghooostAppId() )
			{
				if ( m_TJRewardedVideoPlacement.isContentAvailable() )
				{
					if ( m_TJRewardedVideoPlacement.isContentReady() )
					{
						m_TJRewardedVideoPlacement.showContent();
					}
				}
			}
		}
	}

	//===================================
	// エラーの発生確認
	//===================================
	public int GetErrorLoadTJRewardedVideoAd()
	{
		// Set to 1 by a request failure or by a successful request without content.
		// LoadTJRewardedVideoAd resets it to 0.
		return m_TJRewardedVideoAdLoadedError;
	}

	public int IsLoadTJRewardedVideoAd()
	{
		return m_TJRewardedVideoAdLoadedFlag;
	}

	public int IsClickedTJRewardedVideoAd() { return m_TJRewardedVideoAdClickedFlag; }
	public int IsImpressionTJRewardedVideoAd() { return m_TJRewardedVideoAdImpressionFlag; }
	public int IsCompletedTJRewardedVideoAd() { return m_TJRewardedVideoAdCompletedFlag; }
	public int IsClosedTJRewardedVideoAd() { return m_TJRewardedVideoAdClosedFlag; }

	//===================================
	// TJ Interstitial ロード
	//===================================
	public void LoadTJInterstitialAd()
	{
		if ( m_bTapjoy )
		{
			m_TJInterstitialAdLoadedFlag = 0;
			m_TJInterstitialAdLoadedError = 0;

			// Handler 非同期 メッセージ送信
			Message msg = new Message();

			// Bundle メッセージ情報
			Bundle data = new Bundle();
			data.putString( "TJMID", MessageID_TJInterstitialAd );
			msg.setData( data );

			m_TJ_load_handler.sendMessage( msg );
		}
	}

	//===================================
	// TJインタースティシャル 広告 リクエスト interstencil
	//===================================
	public void LoadTJInterstitialAdRequest()
	{
		Log.d( null, "Loading chartboost rewarded video ad..." );

		// ゲームサーバーのログインIDを設定
		Tapjoy.setUserID( m_GameServerLoginId );

		m_TJInterstitialPlacement.requestContent();
	}

	//===================================
	// TJインタースティシャル 広告 表示 interstencil
	//===================================
	public void ShowTJInterstitialAd()
	{
		if ( m_bTapjoy )
		{
			m_TJInterstitialAdClickedFlag = 0;
			m_TJInterstitialAdImpressionFlag = 0;
			m_TJInterstitialAdCompletedFlag = 0;
			m_TJInterstitialAdClosedFlag = 0;
			m_TJVideoErrorFlag = 0;

			if ( IsLetitghooostAppId() )
			{
				if ( m_TJInterstitialPlacement.isContentAvailable() )
				{
					if ( m_TJInterstitialPlacement.isContentReady() )
					{
						m_TJInterstitialPlacement.showContent();
					}
					else
					{
						Log.i( null, "Direct play video not ready to show" );
					}
				}
				else
				{
					Log.i( null, "No direct play video to show" );
				}
			}
		}
	}

	//===================================
	// エラーの発生確認
	//===================================
	public int GetErrorLoadTJInterstitialAd()
	{
		return m_TJInterstitialAdLoadedError;
	}

	//===================================
	// ロード確認
	//===================================
	public int IsLoadTJInterstitialAd()
	{
		int result = 0;

		// Reports 1 only if content-ready was seen and the placement still has ready content.
		// After a dismiss the flag stays 1 while the next ad loads, so the live checks keep this
		// at 0 until that ad is ready.
		if ( m_TJInterstitialAdLoadedFlag != 0 )
		{
			if ( m_TJInterstitialPlacement.isContentAvailable() )
			{
				if ( m_TJInterstitialPlacement.isContentReady() )
				{
					result = 1;
				}
				else
				{
					Log.i( null, "Direct play video not ready to show" );
				}
			}
			else
			{
				Log.i( null, "No direct play video to show" );
			}
		}


		return result;
	}
	public int IsClickedTJInterstitialAd() { return m_TJInterstitialAdClickedFlag; }
	public int IsClosedTJInterstitialAd() { return m_TJInterstitialAdClosedFlag; }

	private void connectToTapjoy()
	{
		// ログ出力を有効にするフラグ
		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		// Passed with the SDK key to Tapjoy.connect; this option turns on the SDK's logging.
		connectFlags.put("TJC_OPTION_ENABLE_LOGGING","true");

		// SDK キーで接続し、結果は TJConnectListener に渡される
		String tapjoySDKKey = "YOUR_TAPJOY_SDK_KEY";
		Tapjoy.connect( this, tapjoySDKKey, connectFlags, m_TJConnectListener );
	}

	private void showTJInterstitial()
	{
		// Shows the interstitial after the same availability and readiness checks as
		// ShowTJInterstitialAd, but without the Tapjoy-enabled and app-id checks and without
		// resetting any flags.
		if ( m_TJInterstitialPlacement.isContentAvailable() )
		{
			if ( m_TJInterstitialPlacement.isContentReady() )
			{
				m_TJInterstitialPlacement.showContent();
			}
			else
			{
				Log.i( null, "Direct play video not ready to show" );
			}
		}
		else
		{
			Log.i( null, "No direct play video to show" );
		}
	}

	//===================================
	// NDKテクスチャセット
	//===================================
	public native void NDKLocalizeFontTextureReceive( int tex_index, Bitmap bitmap );

	//===================================
	// NDK文字位置情報セット
	//===================================
	public native void NDKLocalizeFontTexCoordReceive( int font_draw_num, int[] font_position );
}
