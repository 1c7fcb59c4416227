package com.android.googlecloudmessaging;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.gf.letitghooost.PJ029GameNativeActivity;
import jp.co.gf.letitghooost.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	public static final int REQUEST_CODE_MAIN_ACTIVITY = 0;
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = "GcmIntentService";
	/**
	 * Indexed by the vibrate_no extra. 0 gives no pattern, and 1 gives the fixed off/on pattern in
	 * milliseconds: wait 0, vibrate 100, pause 300, vibrate 1000.
	 */
	private static final long[][] vibrate_ptn_array = {
			null,
			{
					0, 100, 300, 1000
			}
	};

	public static native void NDKGCMResetPlayerId();
	
	public static native void NDKGCMRecv(String json);

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		final Bundle extras = intent.getExtras();
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		final String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
			// Forwards every extra to native code as one JSON object, whatever the message type. A
			// key that fails to convert is skipped and the rest are still sent.
			if("on".equals(extras.get("callback"))) {
				JSONObject jsonobj = new JSONObject();
				Set<String> keys = extras.keySet();
				for(final String key:keys) {
					try {
						jsonobj.put(key, extras.get(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				NDKGCMRecv(jsonobj.toString());
			}
			// Checked separately from the callback flag, so one message can both forward its
			// payload and reset the player id.
			if("on".equals(extras.get("resetPlayerId"))) {
				 NDKGCMResetPlayerId();
			}
			/**
			 * Filter messages based on message type; message types that are
			 * not recognized are ignored.
			 **/
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				Log.d(TAG, "messageType: " + messageType + ",body:"
						+ extras.toString());
			} else
				if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
						.equals(messageType)) {
				Log.d(TAG, "messageType: " + messageType + ",body:"
						+ extras.toString());
			}
			else
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.d(TAG, "messageType: " + messageType + ",body:"
						+ extras.toString());
				String msg = extras.getString("message", null);
				Locale locale = Locale.getDefault();
				// Locale.JAPAN matches ja_JP only, so other Japanese locales keep the default
				// message.
				if(Locale.JAPAN.equals(locale)) {
					String msg_jpn = extras.getString("message_jpn", null);
					if(msg_jpn!=null) {
						msg = msg_jpn;
					}
				}
				String big_title = extras.getString("big_title", null);
				String big_text = extras.getString("big_text", "");
				String big_summary = extras.getString("big_summary", "");
				String sound = extras.getString("sound", null);
				int vibrate_no = extras.getInt("vibrate_no", 0);
				long[] vibrate_ptn = vibrate_ptn_array[vibrate_no];
				// An explicit vibrate_ptn extra overrides the pattern chosen by vibrate_no.
				if(extras.containsKey("vibrate_ptn")) {
					vibrate_ptn = extras.getLongArray("vibrate_ptn");
				}
				
				// Without a message text no notification is shown, even if other display extras
				// are present.
				if(msg!=null) {
					dispNotificationBar(msg, big_title, big_text, big_summary, sound, vibrate_ptn);
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private NotificationManager mNotificationManager;

	private void dispNotificationBar(String msg, String big_title, String big_text, String big_summary, String sound, long[] vibrate_ptn) {
		// NotificationManagerのインスタンス取得
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// The PendingIntent to launch our activity if the user selects this notification
		final Intent intent = new Intent(this, PJ029GameNativeActivity.class);
		// FLAG_ONE_SHOT lets this pending intent fire only once.
		final PendingIntent contentIntent = PendingIntent.getActivity(this,
				REQUEST_CODE_MAIN_ACTIVITY, intent,
				PendingIntent.FLAG_ONE_SHOT);
		
		final Resources res = getResources();
		
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		
		// 設定
		builder.setContentIntent(contentIntent);
		builder.setTicker(msg);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(res.getString(R.string.app_name));
		builder.setContentText(msg);
		// The expanded text style is applied only when big_title is present. big_text and
		// big_summary default to empty.
		if(big_title != null) {
			builder.setStyle(new NotificationCompat.BigTextStyle()
				.bigText(big_text)
				.setBigContentTitle(big_title)
				.setSummaryText(big_summary));
		}
		if(sound != null) {
    		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    		// "ALARM" keeps the default alarm tone. An all-digit value is taken as a
    		// RingtoneManager type, for example "2" is TYPE_NOTIFICATION. Anything else is parsed
    		// as a sound URI.
    		if(!sound.equals("ALARM")) {
    			Pattern p = Pattern.compile("^\\d+$");
    			Matcher m = p.matcher(sound);
    			if (m.find()) {  
    				uri = RingtoneManager.getDefaultUri(Integer.parseInt(sound));
    			} else {
    				uri = Uri.parse(sound);
    			}
    		}
			builder.setSound(uri);
		}
		if(vibrate_ptn != null) {
			builder.setVibrate(vibrate_ptn);
		}
		builder.setWhen(System.currentTimeMillis());
		// Only the lights use the default. Sound and vibration come from the sound and pattern set
		// above, which the default flags would override.
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		// Tapping dismisses it. Because NOTIFICATION_ID never changes, each new message replaces
		// the one already shown.
		builder.setAutoCancel(true);
		
		// 散布
		mNotificationManager.notify(NOTIFICATION_ID, builder.build());
	}
}
