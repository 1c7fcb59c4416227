/*
 * Robolectric tests of what the activity sends back when the native engine calls it, read from the
 * Engine call log: memory figures, paths and versions, network state, Facebook name textures and
 * the localized font atlas. Tests run under the ja-rJP qualifier and with PixelShadow installed.
 * The atlas tests rebuild the expected glyph table with layout, 11 ints per glyph. They check a
 * page bitmap through its brightest pixel with maxPixel.
 */
package jp.co.gf.letitghooost;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Process;
import android.os.UserManager;

import androidhost.Engine;
import androidhost.ShadowPJ029GameNativeActivity;

import com.facebook.FacebookSdk;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

// The engine's calls into the activity: device info, FB name textures and the localized font atlas.
@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "ja-rJP", shadows = EngineCallsTest.PixelShadow.class )
public class EngineCallsTest {
	/**
	 * Atlas glyph sizes. Their index, 0 to 2, is the size code stored in each glyph entry; for
	 * example, 64 has code 2.
	 */
	private static final int[] SIZES = { 30, 40, 64 };
	private final Context m_App = RuntimeEnvironment.getApplication();

	// Keeps the text texture's pixels, which the activity recycles after the call.
	@Implements( PJ029GameNativeActivity.class )
	public static class PixelShadow extends ShadowPJ029GameNativeActivity {
		/**
		 * Static, so a test can read it after the activity call returns. Each text texture call
		 * overwrites it.
		 */
		static Bitmap s_Text;

		@Implementation
		protected void NDKDrawTextReceiveForText( String label, String text, int w, int h, Bitmap bitmap ) {
			super.NDKDrawTextReceiveForText( label, text, w, h, bitmap );
			s_Text = bitmap.copy( Bitmap.Config.ARGB_8888, false );
		}
	}

	@Before
	public void setUp() {
		Engine.clear();
	}

	private static PJ029GameNativeActivity start() {
		return Robolectric.buildActivity( PJ029GameNativeActivity.class ).setup().get();
	}

	@Test
	public void memoryInfoInMbAndKb() {
		ActivityManager am = ( ActivityManager )m_App.getSystemService( Context.ACTIVITY_SERVICE );
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		// Read once at start-up: 3221225472 bytes is expected back as 3145728 KB in the third
		// argument.
		info.availMem = 3221225472L;
		shadowOf( am ).setMemoryInfo( info );
		// A heap size of "512m" is expected back as the int 512.
		ShadowSystemProperties.override( "dalvik.vm.heapsize", "512m" );
		PJ029GameNativeActivity a = start();
		info = new ActivityManager.MemoryInfo();
		// Set after start and read at call time: 1048576000 bytes becomes 1024000 KB, 268435456
		// bytes becomes 262144 KB, and lowMemory true becomes 1.
		info.availMem = 1048576000L;
		info.threshold = 268435456L;
		info.lowMemory = true;
		shadowOf( am ).setMemoryInfo( info );

		a.ndk_get_memory_info();
		Object[] args = Engine.last( "NDKGetMemoryInfo" ).args;
		assertArrayEquals( new Object[] { am.getMemoryClass(), 512, 3145728, 1024000, 262144, 1 }, Arrays.copyOf( args, 6 ) );
		int total = ( int )args[ 6 ], free = ( int )args[ 7 ], max = ( int )( Runtime.getRuntime().maxMemory() / 1024 );
		// These are the Java heap figures in KB: free is at most total, and total is at most max.
		// max is Runtime.maxMemory divided by 1024 and is also the ninth argument.
		assertTrue( 0 < free && free <= total && total <= max && max == ( int )args[ 8 ] && ( int )args[ 11 ] > 0 );
	}

	@Test
	public void localePathsVersionsAndGc() {
		UserManager um = ( UserManager )m_App.getSystemService( Context.USER_SERVICE );
		// User serial 7 is expected back as the user local path string.
		shadowOf( um ).setSerialNumberForUser( Process.myUserHandle(), 7 );
		PJ029GameNativeActivity a = start();
		a.ndk_set_locale_string();
		a.ndk_set_user_local_path();
		a.ndk_set_app_local_path();
		a.ndk_set_sdcard_path();
		a.ndk_set_facebook_sdk_version_string();
		a.ndk_set_facebook_api_version_string();
		String got = "";
		for ( String call : new String[] { "LocaleString", "UserLocalPath", "AppLocalPath", "SdcardPath", "FacebookSDKVersionString",
				"FacebookAPIVersionString" } ) {
			// Joins the first argument of the latest call for each name, with a space after each
			// one.
			got += Engine.last( "NDKGet" + call ).arg( 0 ) + " ";
		}
		// The ja-rJP qualifier gives "ja_JP". The app and SD card paths each end in a slash.
		assertEquals( "ja_JP 7 " + a.getFilesDir() + "/ " + Environment.getExternalStorageDirectory() + "/ "
				+ FacebookSdk.getSdkVersion() + " " + FacebookSdk.getGraphApiVersion() + " ", got );

		// The new object is reachable only through a weak reference, so it is gone once
		// ndk_exec_system_GC runs a full collection.
		WeakReference< Object > garbage = new WeakReference<>( new Object() );
		a.ndk_exec_system_GC();
		assertNull( garbage.get() );
	}

	@Test
	public void networkIsConnected1Else0() {
		PJ029GameNativeActivity a = start();
		// Robolectric's default active network is connected.
		assertEquals( 1, a.ndk_network_is_connected() );
		ConnectivityManager cm = ( ConnectivityManager )m_App.getSystemService( Context.CONNECTIVITY_SERVICE );
		// A disconnected Wi-Fi network and no active network both give 0.
		shadowOf( cm ).setActiveNetworkInfo( ShadowNetworkInfo.newInstance( NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED ) );
		assertEquals( 0, a.ndk_network_is_connected() );
		shadowOf( cm ).setActiveNetworkInfo( null );
		assertEquals( 0, a.ndk_network_is_connected() );
	}

	@Test
	public void fbNameTexturesWhiteOnBlackWithTheTextSize() {
		PJ029GameNativeActivity a = start();
		String name = "Taro 山田";
		// The last argument, 2, is passed through unchanged to the list-view reply.
		a.ndk_facebook_request_get_name_texture_for_listview( "fb_1", name, 256, 64, 28, 2 );
		a.ndk_facebook_request_get_name_texture_for_text( "fb_2", name, 128, 32, 28 );

		Paint p = new Paint();
		p.setAntiAlias( true );
		p.setTextSize( 28 );
		// The expected size is the measured text width and the font-metrics height at text size
		// 28, each rounded up. The requested size comes back as a "WxH" string.
		int w = ( int )Math.ceil( p.measureText( name ) );
		int h = ( int )Math.ceil( p.getFontMetrics().bottom - p.getFontMetrics().top );
		assertArrayEquals( new Object[] { "fb_1", name, w, h, "256x64", 2 }, Engine.last( "NDKDrawTextReceiveForListview" ).args );
		assertArrayEquals( new Object[] { "fb_2", name, w, h, "128x32" }, Engine.last( "NDKDrawTextReceiveForText" ).args );
		// The far corner of the 128x32 texture is opaque black and the brightest pixel is pure
		// white, so the text is drawn white on black.
		assertEquals( 0xff000000, PixelShadow.s_Text.getPixel( 127, 31 ) );
		assertEquals( 0xffffffff, maxPixel( PixelShadow.s_Text, 128, 32 ) );
	}

	// The glyph table of a text that fits on one line per size.
	private static int[] layout( Typeface face, String text ) {
		Paint p = new Paint();
		p.setTypeface( face );
		// 33 is 11 ints per glyph times 3 sizes, since every character appears once at each size.
		int[] pos = new int[ text.length() * 33 ];
		int y = 0, n = 0;
		for ( int s = 0; s < 3; s++ ) {
			p.setTextSize( SIZES[ s ] );
			Paint.FontMetrics m = p.getFontMetrics();
			int top = ( int )Math.ceil( -m.top ), bottom = ( int )Math.ceil( m.bottom ), x = 0;
			for ( char c : text.toCharArray() ) {
				int w = ( int )Math.ceil( p.measureText( String.valueOf( c ) ) );
				byte[] utf8 = Arrays.copyOf( String.valueOf( c ).getBytes( UTF_8 ), 4 );
				// Each entry holds page 0, x, y, width, line height, baseline y and size code,
				// then the character's UTF-8 bytes padded with zeros to four. 'A' uses one byte
				// and three zeros, '幽' three bytes and one zero.
				int[] g = { 0, x, y, w, ( int )Math.ceil( m.bottom - m.top ), y + top, s, utf8[ 0 ], utf8[ 1 ], utf8[ 2 ], utf8[ 3 ] };
				System.arraycopy( g, 0, pos, n++ * 11, 11 );
				// An 8-pixel gap between glyphs on a line.
				x += w + 8;
			}
			// Each size starts a new row, lower by the previous size's top plus bottom.
			y += top + bottom;
		}
		return pos;
	}

	@Test
	public void fontAtlasWithTheLoadedFontInThreeSizes() throws Exception {
		PJ029GameNativeActivity a = start();
		// createJavaFont loads the font from this path under the files directory, so the test font
		// is copied there first.
		File font = new File( a.getFilesDir(), "LetitGhooost/data/fonts/FOT-RodinHappyPro-EB.otf.ttf" );
		font.getParentFile().mkdirs();
		// A font Robolectric's native runtime carries (Latin and CJK)
		try ( InputStream in = getClass().getClassLoader().getResourceAsStream( "fonts/DroidSansFallback.ttf" ) ) {
			Files.copy( in, font.toPath(), StandardCopyOption.REPLACE_EXISTING );
		}
		a.createJavaFont();
		String text = "Aé幽";
		a.ndk_localize_font_texture_create( text );

		// Exactly one page is reported: page 0, at 2048x2048.
		assertEquals( "[NDKLocalizeFontTextureReceive[0, 2048x2048]]", Engine.calls( "NDKLocalizeFontTextureReceive" ).toString() );
		int[] pos = ( int[] )Engine.last( "NDKLocalizeFontTexCoordReceive" ).arg( 1 );
		// The table must match one built from the same typeface: three characters at three sizes,
		// all on page 0 and one line per size.
		assertArrayEquals( layout( Typeface.createFromFile( font ), text ), pos );
	}

	@Test
	public void longTextWrapsAndGoesOnToPage1() {
		PJ029GameNativeActivity a = start();
		// 500 glyphs at three sizes fill more than one line and more than one page, giving 1500
		// entries.
		char[] text = new char[ 500 ];
		Arrays.fill( text, '幽' );
		a.ndk_localize_font_texture_create( new String( text ) );

		List< Engine.Call > pages = Engine.calls( "NDKLocalizeFontTextureReceive" );
		assertEquals( 1, pages.get( 1 ).arg( 0 ) );
		int[] pos = ( int[] )Engine.last( "NDKLocalizeFontTexCoordReceive" ).arg( 1 );
		assertEquals( 1500 * 11, pos.length );
		// The last glyph's page number is the last page reported.
		assertEquals( pages.size() - 1, pos[ pos.length - 11 ] );
		// line2 ends at the first glyph after the first one whose x is 0 again, the start of line
		// two. page1 ends at the first glyph on page 1.
		int line2 = 0, page1 = 0;
		while ( pos[ line2 * 11 + 1 ] != 0 || line2 == 0 ) line2++;
		while ( pos[ page1 * 11 ] != 1 ) page1++;
		// The second line sits lower but still has size code 0, so lines wrap within one size.
		assertTrue( pos[ line2 * 11 + 2 ] > 0 && pos[ line2 * 11 + 6 ] == 0 );
		// Page 1 starts at x 0, y 0.
		assertArrayEquals( new int[] { 1, 0, 0 }, Arrays.copyOfRange( pos, page1 * 11, page1 * 11 + 3 ) );
	}

	@Test
	public void clearDestroyAndTestDrawWorkOnThePageAndOtherSizesThrow() {
		PJ029GameNativeActivity a = start();
		a.ndk_localize_font_texture_create( "W" );
		Bitmap page = getField( a, "m_LocalizeBitmap" );
		// One "W" leaves white in the top-left 256x256 of the page, and clearing turns it all
		// black again.
		assertEquals( 0xffffffff, maxPixel( page, 256, 256 ) );
		a.ndk_localize_text_clear_texture();
		assertEquals( 0xff000000, maxPixel( page, 256, 256 ) );

		a.DrawTextFontTextureTest( "test", "W", 64, 0, 0 );
		assertTrue( maxPixel( page, 256, 256 ) != 0xff000000 );
		int[] pos = getField( a, "m_vLocalizeFontPosition" );	// glyph 3: page 0, x 0, y 0, size code 2, "W"
		assertArrayEquals( new int[] { 0, 0, 0, 2, 'W' }, new int[] { pos[ 33 ], pos[ 34 ], pos[ 35 ], pos[ 39 ], pos[ 40 ] } );
		// 50 is not one of the three sizes, so both drawing calls throw.
		assertThrows( AssertionError.class, () -> a.DrawTextFontTextureTest( "test", "W", 50, 0, 0 ) );
		assertThrows( AssertionError.class, () -> a.ndk_localize_text_draw_texture( "test", "W", 50, 0, 0, false ) );

		a.ndk_localize_text_font_destroy();
		// Destroy drops the page bitmap, and the next create makes a new one.
		assertNull( getField( a, "m_LocalizeBitmap" ) );
		a.ndk_localize_font_texture_create( "W" );
		assertNotSame( page, getField( a, "m_LocalizeBitmap" ) );
		// One character at three sizes gives a first argument of 3.
		assertEquals( 3, Engine.last( "NDKLocalizeFontTexCoordReceive" ).arg( 0 ) );
	}

	// The brightest pixel of the top left w x h, where the text starts.
	private static int maxPixel( Bitmap b, int w, int h ) {
		int[] px = new int[ w * h ];
		b.getPixels( px, 0, w, 0, 0, w, h );
		// Opaque colors are negative as ints, so white, 0xffffffff or -1, beats black, 0xff000000.
		// A fully transparent pixel, 0, would beat both.
		return Arrays.stream( px ).max().getAsInt();
	}
}
