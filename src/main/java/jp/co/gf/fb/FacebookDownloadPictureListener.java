/*
 * Callback contract through which picture downloads report their result.
 */
package jp.co.gf.fb;

import android.graphics.Bitmap;

public interface FacebookDownloadPictureListener {
	void FacebookPictureReceive( String fb_id, String receive_text, Bitmap bitmap, int download_icon_type );
}
