/*
 * Runs a pool of four background threads that download profile pictures for ids queued by
 * sendData. OneTimeInit creates the shared static queue and starts the workers, so it must run
 * before any sendData call. Each worker takes one request, fetches the graph picture URL, decodes
 * it to a bitmap and reports the outcome through the request's listener on its own thread.
 * CancelRequestQueue drops requests not yet taken, but a request already taken still runs and
 * reports.
 */
package jp.co.gf.fb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sample.helper.PerfTimer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FacebookDownloadPictureQueue {
    private static final boolean DEBUG = true;
    private static final String TAG = "FacebookDownloadPictureQueue";
    
    /**
     * All workers block on the one shared queue, so at most four downloads are in flight at once.
     */
    private static final int THREAD_MAX_NUM = 4;
	/**
	 * Unbounded queue shared by sendData as producer and every worker as consumer; it is null
	 * until OneTimeInit runs.
	 */
	private static BlockingQueue< HttpClientParam > httpClientParamQueue; // blockingQueue


	/**
	 * The queue is created before the threads start because each worker reads this static field on
	 * every take. A second call replaces the queue and starts four more threads.
	 */
	public static void OneTimeInit(){
        httpClientParamQueue = new LinkedBlockingQueue< HttpClientParam >();

        // send data Thread_MAX_NUM
        for(int thread_index = 0; thread_index < THREAD_MAX_NUM ; thread_index++){
            Thread th = new Thread(new HttpClientThread(thread_index));
            th.setName( "download_picture_" + thread_index);
            th.start();
        }
    }

    public static void CancelRequestQueue(){
        if( httpClientParamQueue != null ){
            // Only requests still waiting are removed, and their listeners are never called.
            httpClientParamQueue.clear();
        }
    }

	/**
	 * Wraps the arguments into one request and enqueues it. On this unbounded queue put does not
	 * wait for space, so false comes back only when the calling thread is interrupted. It throws
	 * NullPointerException if OneTimeInit has not run.
	 */
	public static boolean sendData(
        FacebookDownloadPictureListener _listener,
        String fb_cache_path,
        int download_icon_type,
        String fb_id,
		String[] key_list,
		String[] value_list
    ) {
		boolean request_result = true;
		try {
			HttpClientParam param = new HttpClientParam(
			    _listener,
			    fb_cache_path,
			    download_icon_type,
			    fb_id,
			    key_list,
			    value_list
            );
			httpClientParamQueue.put(param);

		} catch (InterruptedException e) {
			e.printStackTrace();
			request_result = false;
		}
		return request_result;
	} 


	
	/**
	 * Carries one request from sendData to a worker; the arrays are kept by reference, not copied.
	 */
	private static class HttpClientParam {
		FacebookDownloadPictureListener mListener;

        String fb_cache_path;
        int download_icon_type;
		String fb_id;
		String[] key_list;
		String[] value_list;
		HttpClientParam(
		    FacebookDownloadPictureListener _listener,
		    String _fb_cache_path,
		    int _download_icon_type,
		    String _fb_id,
			String[] _key_list,
			String[] _value_list
        ) {
			mListener = _listener;

            download_icon_type = _download_icon_type;
            fb_cache_path = _fb_cache_path;
			fb_id = _fb_id;
			key_list = _key_list;
			value_list = _value_list;
		}
	}

    /**
     * Success is set only for HTTP 200 and ConnectTimeout for any IOException; every other outcome
     * stays Failed.
     */
    public	enum DownloadResult {
        Success,				// 成功
        Failed,					// 失敗
        ConnectTimeout,			// 接続タイムアウトエラー
    }

	private static class HttpClientThread implements Runnable {
		
        private int mThreadIndex = -1;

        public HttpClientThread(int thread_index){
            mThreadIndex = thread_index;
        }

		@Override
		public void run(){
			// Handles one request per pass for the life of the process, and each pass ends in one
			// listener call. Only IOException is caught below, so any other exception ends this
			// worker thread.
			while( true ) {

				// Queue検索
				
				HttpClientParam param;
				try {
					// An interrupt is swallowed and the worker waits again, so interrupting does
					// not stop it.
					param = httpClientParamQueue.take();
				} catch (Exception e) {
					continue;					
				}

                int download_icon_type = param.download_icon_type;
                String fb_cache_path = param.fb_cache_path;
                String fb_id = param.fb_id;

                // For example, id 123 gives the graph base URL followed by 123/picture.
                String picture_url = FacebookHelper.GetGraphUrl() + fb_id + "/picture";

                // コネクタ
                HttpClient http = new DefaultHttpClient();
                // A new client is made for each request and shut down after the attempt, so each
                // download releases its connections.
                HttpParams httpParams = http.getParams();
                // タイムアウト = 30 秒
                HttpConnectionParams.setConnectionTimeout( httpParams , 30*1000 );
                // ソケットタイムアウト = 120 秒
                HttpConnectionParams.setSoTimeout( httpParams , 120*1000 );

                // bSuccess only means no IOException occurred, even for a non-200 status;
                // bSavePicture alone marks a usable picture.
                boolean bSuccess = false;
                DownloadResult result = DownloadResult.Failed;

                // This becomes 1 only when the mutable copy succeeds, and it decides whether the
                // bitmap reaches the listener.
                int http_bitmap_loaded = 0;				// 画像取得回数
                int http_bitmap_exist = 0;					// 画像存在回数
                boolean bSavePicture = false;
                int image_w_cache = 0;
                int image_h_cache = 0;
                InputStream instream = null;
                Bitmap image_org = null;
                Bitmap image = null;

                try {

                    PerfTimer timer = new PerfTimer();
                    timer.Start();

                    // GETリクエスト送信
                    HttpGet httpRequest =  new HttpGet( picture_url );
                    // This blocks the worker, so one slow server holds one of the four threads
                    // until a timeout fires.
                    HttpResponse response = http.execute( httpRequest );
                    int resCode = response.getStatusLine().getStatusCode();
                    HttpEntity httpEntity = response.getEntity();

                    timer.Stop();

                    if(resCode == HttpURLConnection.HTTP_OK){
                        result = DownloadResult.Success;
                    }

                    // 応答結果の処理
                    if (result == DownloadResult.Success) {

                        // 画像ファイル取得

                        // response entity をバッファで読み込むので画像とかが巨大だとメモリが死ぬ
                        // バッファしておけば取得したストリームを reset() できる
                        BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(httpEntity);
                        // The whole body is held in memory before decoding, which is what allows
                        // the stream to be reset.
                        instream = bufHttpEntity.getContent();

                        // This returns null when the bytes are not a decodable image, which leaves
                        // bSavePicture false and reports failed.
                        image_org = BitmapFactory.decodeStream( instream );
                        if( instream == null ) {
                            // caught some error

                        }else if( image_org == null ) {
                            // caught some error

                        }else {

                            // The mutable ARGB_8888 copy is what the listener receives; the
                            // decoded original is not passed on.
                            image = image_org.copy(Bitmap.Config.ARGB_8888, true);

                            if( image != null ) {
                                bSavePicture = true;
                                http_bitmap_loaded++;
                                instream.reset();
                            } else {
                                image_w_cache = image_org.getWidth();
                                image_h_cache = image_org.getHeight();
                                http_bitmap_exist++;
                            }

                            // response entity を close する
                            if( instream != null ) {
                                instream.close();
                            }
                        }
                    }

                    // This is reached for any status code once no IOException was thrown. A 404
                    // still sets it, but bSavePicture stays false.
                    bSuccess = true;

                } catch (IOException e) {
                    // 通信周りでエラー発生
                    result = DownloadResult.ConnectTimeout;
                }
                // This runs on both the completed and the IOException paths, before the callback.
                http.getConnectionManager().shutdown();


                // The text has the same shape for every outcome. For example, a 404 for id 123
                // gives picture_begin, picture_result: failed, picture_id: 123, picture_end and
                // packet_term, each on its own line.
                String receive_text = "";
                receive_text += "picture_begin:\n";
                {
                    if (bSuccess) {

                        if( bSavePicture ) {
                            receive_text += "picture_result: success\n";
                        }else{
                            receive_text += "picture_result: failed\n";

                        }
                    }else{
                        receive_text += "picture_result: failed\n";
                    }
                    receive_text += "picture_id: " + fb_id + "\n";



                    receive_text += "picture_end:\n";
                }
                receive_text += "packet_term:\n";


                // The bitmap is passed only after a successful copy; every other case gets null
                // with a failed text. The listener runs on this worker thread, not the UI thread.
                if( http_bitmap_loaded == 1 ){
                    param.mListener.FacebookPictureReceive(fb_id, receive_text, image, download_icon_type);
                }else{
                    param.mListener.FacebookPictureReceive(fb_id, receive_text, null, download_icon_type);
                }

            }
		}	
	}
	
}
