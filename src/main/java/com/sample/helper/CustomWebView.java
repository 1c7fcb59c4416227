/*
 * Activity that shows the page named by the "url" Intent extra in a WebView and keeps link
 * navigation inside that view. onCreate finds the "web_layout" layout and the "webview_00" id by
 * name, then configures the view and loads the page. If the extra is missing, the activity
 * finishes without setting up the WebView. onKeyDown turns Back into history navigation while the
 * WebView has history, and otherwise leaves the key to the Activity.
 */
package com.sample.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebView extends Activity {
	final Activity activity = this;
	WebView mwebView = null;
	int R_layout_web_layout = 0;
	int R_id_webview00 = 0;
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	boolean ret = false;
    	Log.i("CustomWebView","KeyCode "+keyCode);
		// ret is true only when Back moved to the previous page, which marks the key as consumed;
		// every other case falls through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (mwebView.canGoBack())) {
			mwebView.goBack();
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resources are resolved by name in the running app's package, so this class refers to no
		// generated R constants.
		R_layout_web_layout = getResources().getIdentifier("web_layout", "layout", getPackageName());
		R_id_webview00 = getResources().getIdentifier("webview_00", "id", getPackageName());
		setContentView(R_layout_web_layout);
    	Intent intent = getIntent();
    	String url_text = intent.getStringExtra("url");
    	if(url_text==null){
    		finish();
    	}else{
    		{
    			mwebView = (WebView) findViewById(R_id_webview00);
    			mwebView.getSettings().setJavaScriptEnabled(true);
    			final Activity activity = this;
    			mwebView.setWebChromeClient(new WebChromeClient() {
    				public void onProgressChanged(WebView view, int progress) {
    					// The title is set to "Loading..." on every progress update, and nothing
    					// here changes it back.
    					activity.setTitle("Loading...");
    				}
    			});
    			mwebView.setWebViewClient(new WebViewClient() {
    				public void onReceivedError(WebView view, int errorCode,
    						String description, String failingUrl) {
    				}
    				// Loading the URL in this same view and returning true keeps followed links
    				// inside this WebView.
    				public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			        view.loadUrl(url);
    			        return true;
    			    }
    			});
    			mwebView.loadUrl(url_text);
    		}
    	}    	
    }
}
