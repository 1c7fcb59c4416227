/*
 * Each method passes its own name and then its arguments, in the same order, to Engine.record, so
 * a recorded call shows which native entry point ran and with what values.
 */
package androidhost;

import android.graphics.Bitmap;

import java.util.Arrays;

import jp.co.gf.letitghooost.PJ029GameNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in, activity side: every native (NDK...) method of PJ029GameNativeActivity is
 * implemented here by handing the call to Engine.record. A Bitmap is kept as its width and height,
 * the font position array as its used part (11 ints a glyph).
 */
@Implements( PJ029GameNativeActivity.class )
public class ShadowPJ029GameNativeActivity extends ShadowNativeActivity {
	@Implementation
	protected void NDKGetMemoryInfo( int memory_class_mb, int large_memory_class_mb, int boot_available_memory_kb,
			int avail_mem_kb, int threshold_kb, int low_memory, int total_kb, int free_kb, int max_kb,
			int native_total_kb, int native_free_kb, int native_alloc_kb ) {
		Engine.record( "NDKGetMemoryInfo", memory_class_mb, large_memory_class_mb, boot_available_memory_kb,
				avail_mem_kb, threshold_kb, low_memory, total_kb, free_kb, max_kb,
				native_total_kb, native_free_kb, native_alloc_kb );
	}

	@Implementation
	protected void NDKGetHardwareDeviceSize( int real_w, int real_h, int viewport_w, int viewport_h ) {
		Engine.record( "NDKGetHardwareDeviceSize", real_w, real_h, viewport_w, viewport_h );
	}

	@Implementation
	protected void NDKGetLocaleString( String locale_string ) {
		Engine.record( "NDKGetLocaleString", locale_string );
	}

	@Implementation
	protected void NDKGetUserLocalPath( String user_local_path ) {
		Engine.record( "NDKGetUserLocalPath", user_local_path );
	}

	@Implementation
	protected void NDKGetAppLocalPath( String app_local_path ) {
		Engine.record( "NDKGetAppLocalPath", app_local_path );
	}

	@Implementation
	protected void NDKGetSdcardPath( String sdcard_path ) {
		Engine.record( "NDKGetSdcardPath", sdcard_path );
	}

	@Implementation
	protected void NDKGetFacebookSDKVersionString( String sdk_version_string ) {
		Engine.record( "NDKGetFacebookSDKVersionString", sdk_version_string );
	}

	@Implementation
	protected void NDKGetFacebookAPIVersionString( String api_version_string ) {
		Engine.record( "NDKGetFacebookAPIVersionString", api_version_string );
	}

	@Implementation
	protected void NDKSetSerialCode( String serial_code ) {
		Engine.record( "NDKSetSerialCode", serial_code );
	}

	@Implementation
	protected void NDKSetFacebookAppId( String facebook_app_id ) {
		Engine.record( "NDKSetFacebookAppId", facebook_app_id );
	}

	@Implementation
	protected void NDKSetSystemInfoString( String locale_name, String android_version_name, String app_version_name,
			String phone_brand_name, String phone_model_name, String accounts_text ) {
		Engine.record( "NDKSetSystemInfoString", locale_name, android_version_name, app_version_name,
				phone_brand_name, phone_model_name, accounts_text );
	}

	@Implementation
	protected void NDKFacebookReceive( String receive_text ) {
		Engine.record( "NDKFacebookReceive", receive_text );
	}

	@Implementation
	protected void NDKFacebookPictureReceive( String fb_id, Bitmap bitmap_picture, int download_icon_type ) {
		Engine.record( "NDKFacebookPictureReceive", fb_id, Engine.describe( bitmap_picture ), download_icon_type );
	}

	@Implementation
	protected void NDKDrawTextReceiveForListview( String text_label, String text_string, int draw_rect_w, int draw_rect_h,
			Bitmap bitmap, int download_icon_type ) {
		Engine.record( "NDKDrawTextReceiveForListview", text_label, text_string, draw_rect_w, draw_rect_h,
				Engine.describe( bitmap ), download_icon_type );
	}

	@Implementation
	protected void NDKDrawTextReceiveForText( String text_label, String text_string, int draw_rect_w, int draw_rect_h,
			Bitmap bitmap ) {
		Engine.record( "NDKDrawTextReceiveForText", text_label, text_string, draw_rect_w, draw_rect_h,
				Engine.describe( bitmap ) );
	}

	@Implementation
	protected void NDKBackKeyTrigger() {
		Engine.record( "NDKBackKeyTrigger" );
	}

	@Implementation
	protected void NDKLocalizeFontTextureReceive( int tex_index, Bitmap bitmap ) {
		Engine.record( "NDKLocalizeFontTextureReceive", tex_index, Engine.describe( bitmap ) );
	}

	@Implementation
	protected void NDKLocalizeFontTexCoordReceive( int font_draw_num, int[] font_position ) {
		Engine.record( "NDKLocalizeFontTexCoordReceive", font_draw_num,
				Arrays.copyOf( font_position, font_draw_num * 11 ) );
	}
}
