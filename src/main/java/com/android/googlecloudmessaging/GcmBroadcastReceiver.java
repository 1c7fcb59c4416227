package com.android.googlecloudmessaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM push intent (com.google.android.c2dm.intent.RECEIVE) and hands its extras to
 * {@code GcmIntentService}, started as a wakeful service: a partial wake lock is held until the
 * service calls {@code completeWakefulIntent()}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final Intent service = new Intent(context, GcmIntentService.class);
		service.putExtras(intent);
		startWakefulService(context, service);
		setResultCode(Activity.RESULT_OK);
	}
}
