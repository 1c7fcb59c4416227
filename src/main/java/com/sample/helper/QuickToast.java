/*
 * Shows a toast for a chosen time using an AsyncTask. onPreExecute clamps the time and shows a
 * long toast, doInBackground sleeps for that time off the UI thread, and onPostExecute cancels the
 * toast. Start it with execute(); the longer constructor also sets gravity and offsets.
 */
package com.sample.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

public class QuickToast extends AsyncTask<String, Integer, Integer> {
	
	private Toast mToast;
	private int mToastTime;
	private final String mText;
	private final Context mContext;
	private final boolean mGravityEnable;
	private final int mGravity;
	private final int mOffsetX;
	private final int mOffsetY;
	private static final int SHORT = 500;
    private static final int MIDDLE = 800;
	public QuickToast(Context context, String text, int toast_time_msec){
		// The text is copied with new String, so text must be non-null.
		this.mText = new String(text);
		this.mContext = context;
		this.mToastTime = toast_time_msec;
		this.mGravityEnable=false;
		this.mGravity=Gravity.CENTER;
		this.mOffsetX=0;
		this.mOffsetY=0;
	}
	public QuickToast(Context context, String text, int toast_time_msec, 
			boolean gravity_enable, int gravity, int offs_x, int offs_y){
		this.mText = new String(text);
		this.mContext = context;
		this.mToastTime = toast_time_msec;
		this.mGravityEnable=gravity_enable;
		this.mGravity=gravity;
		this.mOffsetX=offs_x;
		this.mOffsetY=offs_y;
	}
    @Override protected void onPreExecute() {
    	// The time is clamped to the range 100 to 2400 ms; for example, 50 becomes 100 and 5000
    	// becomes 2400. The toast is created as LENGTH_LONG, so the cancel in onPostExecute is
    	// what ends it at the chosen time.
    	if(this.mToastTime<100){
    		this.mToastTime=100;
    	}
    	if(this.mToastTime>2400){
    		this.mToastTime=2400;
    	}
    	mToast = Toast.makeText(mContext, mText, Toast.LENGTH_LONG);
    	if(mToast != null){
    		if(this.mGravityEnable){
    			mToast.setGravity(this.mGravity, this.mOffsetX, this.mOffsetY);
    		}
    		mToast.show();
    	}
    }
    @Override protected Integer doInBackground(String... params) {
    	try {
			Thread.sleep(mToastTime);
		} catch (InterruptedException e) {
			// An interrupted sleep is only logged, and the task still returns 0.
			e.printStackTrace();
		}
    	return 0;
    }
    @Override protected void onPostExecute(Integer integer) {
    	if(mToast != null){
    		mToast.cancel();
    	}
    }
}
