/*
 * Activity that loads the "url" Intent extra into a WebView found by name in the "web_layout"
 * layout. If the extra is missing, it finishes at once. onKeyDown consumes every key press, so
 * Back only steps through page history and cannot close the screen.
 */
package com.sample.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MaintenanceWebView extends Activity {
	final Activity activity = this;
	WebView mwebView = null;
	int R_layout_web_layout = 0;
	int R_id_webview00 = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Returning true for every key, including Back when there is no history, keeps all keys
    	// from reaching the Activity's default handling.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (mwebView.canGoBack())) {
			mwebView.goBack();
		}
    	return true;
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		R_layout_web_layout = getResources().getIdentifier("web_layout", "layout", getPackageName());
		R_id_webview00 = getResources().getIdentifier("webview_00", "id", getPackageName());
		setContentView(R_layout_web_layout);
    	Intent intent = getIntent();
    	String url_text = intent.getStringExtra("url");
    	if(url_text==null){
    		finish();
    	}else{
			mwebView = (WebView) findViewById(R_id_webview00);
			mwebView.getSettings().setJavaScriptEnabled(true);
			final Activity activity = this;
			mwebView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
					activity.setTitle("Loading...");
				}
			});
			mwebView.setWebViewClient(new WebViewClient() {
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
				}
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        // Each followed link is loaded in this same view, and returning true reports
			        // the navigation as handled.
			        view.loadUrl(url);
			        return true;
			    }
			});
			mwebView.loadUrl(url_text);
		}
    }
}
