/*
 * Sends notification POST requests to the graph API from four background threads fed by one shared
 * queue. OneTimeInit must run first to create the queue and start the workers, and sendData then
 * enqueues a listener, id and form fields. Each worker takes one request and posts the key/value
 * pairs as a UTF-8 form to the id's notifications endpoint. It then maps the status code to a
 * result and reports fixed-format text to the listener on the worker thread. CancelRequestQueue
 * discards only requests still waiting.
 */
package jp.co.gf.fb;

import android.util.Log;

import com.sample.helper.PerfTimer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FacebookNotificationQueue {
    private static final boolean DEBUG = true;
    private static final String TAG = "FacebookNotificationQueue";

    /**
     * All four workers share the queue, so at most four posts are in flight at once.
     */
    private static final int THREAD_MAX_NUM = 4;
	/**
	 * Unbounded shared queue that is null until OneTimeInit runs, so sendData called before it
	 * throws NullPointerException.
	 */
	private static BlockingQueue< HttpClientParam > httpClientParamQueue; // blockingQueue


	/**
	 * The queue is created before the threads start because workers read this static field on each
	 * take. A second call replaces the queue and starts four more threads.
	 */
	public static void OneTimeInit(){
	    httpClientParamQueue = new LinkedBlockingQueue< HttpClientParam >();

        // send data Thread_MAX_NUM
	    for(int thread_index = 0; thread_index < THREAD_MAX_NUM ; thread_index++){
	        Thread th = new Thread(new HttpClientThread(thread_index));
	        th.setName( "fb_notification_" + thread_index);
	        th.start();
        }
    }

    /**
     * Dropped requests never call back, while a request already taken still posts and reports.
     */
    public static void CancelRequestQueue(){
        if( httpClientParamQueue != null ){
            httpClientParamQueue.clear();
        }
    }

	/**
	 * Returns false only if the caller is interrupted during put, which on this unbounded queue
	 * never waits for space. key_list and value_list must be non-null, and value_list must be at
	 * least as long as key_list. A violation only shows up later, inside a worker.
	 */
	public static boolean sendData(
        FacebookNotificationListener _listener,
        String fb_app_token,
        String fb_id,
		String[] key_list,
		String[] value_list
    ) {
		boolean request_result = true;
		try {
			HttpClientParam param = new HttpClientParam( _listener, fb_app_token, fb_id, key_list, value_list );
			httpClientParamQueue.put(param);

		} catch (InterruptedException e) {
			e.printStackTrace();
			request_result = false;
		}
		return request_result;
	} 


	
	/**
	 * Holds one request between sendData and a worker. The arrays are kept by reference, so
	 * changing them after sendData changes what is posted.
	 */
	private static class HttpClientParam {
		FacebookNotificationListener mListener;

		String fb_app_token;
        String fb_id;
		String[] key_list;
		String[] value_list;
		HttpClientParam(
		    FacebookNotificationListener _listener,
		    String _fb_app_token,
		    String _fb_id,
			String[] _key_list,
			String[] _value_list
        ) {
			mListener = _listener;
			fb_app_token = _fb_app_token;
			fb_id = _fb_id;
			key_list = _key_list;
			value_list = _value_list;
		}
	}

	/**
	 * Success is set only for HTTP 200 and ConnectTimeout for any IOException, timeout or not;
	 * every other status gives Failed.
	 */
	public	enum NotificationResult {
        Success,				// 成功
        Failed,					// 失敗
        ConnectTimeout,			// 接続タイムアウトエラー
    }

	private static class HttpClientThread implements Runnable {
		
        private int mThreadIndex = -1;

        public HttpClientThread(int thread_index){
            mThreadIndex = thread_index;
            // Logs with a null tag once per worker, on the thread that calls OneTimeInit.
            if(DEBUG) Log.d( null, "Facebook Notification Http Client Thread " + mThreadIndex );
        }

		@Override
		public void run(){
			while( true ) {

				// Queue検索
				
				HttpClientParam param;
				try {
					// An interrupt is swallowed and the worker waits again, so interrupting does
					// not end it.
					param = httpClientParamQueue.take();
				} catch (Exception e) {
					continue;					
				}

				String fb_app_token = param.fb_app_token;
				String fb_id = param.fb_id;

                // For example, id 123 posts to the graph base URL followed by 123/notifications.
                String notification_url = FacebookHelper.GetGraphUrl() + fb_id + "/notifications";

                // POSTパラメータを入れる配列
                List< NameValuePair > postParams = new ArrayList< NameValuePair >();
                // Keys are paired with values by index. This runs outside the try, so a null array
                // or a shorter value_list throws an unchecked exception that ends this worker
                // without a callback.
                for(int key_index = 0; key_index < param.key_list.length; key_index++) {
                    postParams.add(new BasicNameValuePair(param.key_list[key_index], param.value_list[key_index]));
                }

                // コネクタ
                HttpClient http = new DefaultHttpClient();
                // A new client is made for each request and is released by the shutdown after the
                // try.
                HttpParams httpParams = http.getParams();
                // タイムアウト = 30 秒
                HttpConnectionParams.setConnectionTimeout( httpParams , 30*1000 );
                // ソケットタイムアウト = 120 秒
                HttpConnectionParams.setSoTimeout( httpParams , 120*1000 );

                // This is set only when the exchange completes without IOException, whatever the
                // status code.
                boolean bSuccess = false;
                NotificationResult result = NotificationResult.Failed;

                try {

                    PerfTimer timer = new PerfTimer();
                    timer.Start();

                    // POSTリクエスト
                    HttpPost httpPost =  new HttpPost( notification_url );
                    // POSTデータのヘッダ
                    httpPost.setHeader( "Content-Type", "application/x-www-form-urlencoded" );
                    // 送信データセット
                    UrlEncodedFormEntity sendDataEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
                    // For example, keys a and b with values x and y become the body a=x&b=y.
                    httpPost.setEntity(sendDataEntity);

                    // This blocks the worker until the response arrives or a timeout fires. An
                    // IOException jumps to the catch with ConnectTimeout.
                    HttpResponse response = http.execute( httpPost );

                    // トークンはログに出さない
                    Log.i("FacebookNotificationQueue", "connecting [***] " + notification_url);

                    int resCode = response.getStatusLine().getStatusCode();
                    HttpEntity httpEntity = response.getEntity();

                    //-------------------------------------------------
                    // サーバーから処理した情報を取得
                    //-------------------------------------------------
                    String resType;		// レスポンスタイプ
                    String resValue;		// 応答結果

                    timer.Stop();

                    if (httpEntity != null) {
                        // レスポンス取得
                        resType = response.getEntity().getContentType().getValue(); // レスポンスタイプ
                        // The whole body is read as a string only for the log line below.
                        resValue = EntityUtils.toString(httpEntity);                 // レスポンスコンテンツ
                        Log.i("FacebookNotificationQueue", resType + " " + resType + " " + resValue);
                    }

                    // Logs the status, the id and the elapsed time between Start and Stop.
                    Log.i("FacebookNotificationQueue", "StatusCode:" + resCode + " " + fb_id + " ( " + timer.string_ms_3dp() + " ms )");

                    // 応答結果の処理
                    if (resCode == HttpURLConnection.HTTP_OK) {
                        result = NotificationResult.Success;
                        Log.i("FacebookNotificationQueue", "NotificationResult.Success");

                    } else if (resCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                        // POSTデータがおかしいとかでＮＧ
                        result = NotificationResult.Failed;
                        Log.i("FacebookNotificationQueue", "NotificationResult.Failed");

                    } else if (resCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        // パスが見つからずＮＧ
                        result = NotificationResult.Failed;
                        Log.i("FacebookNotificationQueue", "NotificationResult.Failed");

                    } else if (resCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                        // サーバーサイドエラー、サーバーダウンとかだった場合
                        result = NotificationResult.Failed;
                        Log.i("FacebookNotificationQueue", "NotificationResult.Failed");

                    } else {
                        // 未定義
                        result = NotificationResult.Failed;
                        Log.i("FacebookNotificationQueue", "NotificationResult.Failed");
                    }

                    // 応答結果の処理
                    if (result == NotificationResult.Success) {

                    }

                    bSuccess = true;

                } catch (IOException e) {
                    // 通信周りでエラー発生
                    result = NotificationResult.ConnectTimeout;
                }
                // This runs on both the completed and the IOException paths, before the listener
                // call.
                http.getConnectionManager().shutdown();

                // Example for id 123 on a 200: "notification_begin:\nnotification_result:
                // success\nnotification_id: 123\nnotification_end:\npacket_term:\n".
                String receive_text = "notification_begin:\n";
                // A non-200 status and an IOException give the same failed text, so the listener
                // cannot tell them apart.
                if (result == NotificationResult.Success) {
                    receive_text += "notification_result: success\n";
                } else {
                    receive_text += "notification_result: failed\n";
                }
                receive_text += "notification_id: " + fb_id + "\n";
                receive_text += "notification_end:\n";
                receive_text += "packet_term:\n";

                // Exactly one callback per request.
                param.mListener.FacebookNotificationReceive(fb_id, receive_text);
			}
		}	
	}
}
