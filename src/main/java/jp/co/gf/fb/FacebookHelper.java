/*
 * Keeps a process-wide cache directory path behind static setter and getter, reads the Graph API
 * base URL from a system property with a default, and saves a Bitmap as a PNG file. The save is
 * synchronized on the class, so only one runs at a time, and it reports failure as false.
 */
package jp.co.gf.fb;

import android.graphics.Bitmap;

import com.sample.helper.PerfTimer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Facebookヘルパークラス
 */
public class FacebookHelper {
	/**
	 * Shared by all callers; stays null until SetFacebookCachePath runs.
	 */
	private static String facebookCachePath = null;
	private static final String text_cr = "\r\n";
	
	/**
	 * Facebookのキャッシュパスを設定します
	 * @param cachePath キャッシュパス
	 */
	public static void SetFacebookCachePath(String cachePath) {
		facebookCachePath = cachePath;
	}
	
	/**
	 * Facebookのキャッシュパスを取得します
	 * @return キャッシュパス文字列
	 */
	public static String GetFacebookCachePath(){ return facebookCachePath; }
	
	/**
	 * Graph APIのURLを取得します(システムプロパティ facebook.graph.url、既定は https://graph.facebook.com/)
	 * @return URL文字列
	 */
	public static String GetGraphUrl(){ return System.getProperty("facebook.graph.url", "https://graph.facebook.com/"); }
	
	
	/**
	 * png画像を保存します(同期処理)
	 * @param dirpath ディレクトリパス
	 * @param filename ファイル名
	 * @param image 保存する画像
	 * @return 保存の成否
	 */
	public synchronized static boolean SavePNGFile(String dirpath, String filename, Bitmap image) {
		// True only if compress succeeds and the stream closes cleanly.
		boolean result_saved = false;
		PerfTimer timer = new PerfTimer();
		
		timer.Start();
		File fileCacheItem = new File(dirpath) ;
		if (fileCacheItem.exists() == false) {
			// mkdirs also creates missing parent directories.
			fileCacheItem.mkdirs();
		}
		
		FileOutputStream outputStream = null;
		try {
			// Opens in overwrite mode, replacing any same-named file.
			outputStream = new FileOutputStream(new File(dirpath, filename));
			result_saved = image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
		}catch(FileNotFoundException e){
		}catch(IOException e) {
		}finally {
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				}catch(IOException e) {
					// A flush or close failure turns an earlier success into false.
					result_saved = false;
				}
			}
			timer.Stop();
		}
		return result_saved;
	}	
}
