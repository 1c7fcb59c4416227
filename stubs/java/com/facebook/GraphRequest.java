/*
 * A GET that answers with a status other than 200, that carries an "error" member, or that fails
 * to read or parse gives the callback a null result and a FacebookRequestError.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphRequest: executeAsync GETs <graph>/me or
 * <graph>/me/friends with the parameters and the access token on a background thread, and calls
 * back on the main thread. <graph> is the system property facebook.graph.url, by default
 * "https://graph.facebook.com/".
 */
public class GraphRequest {
	public interface GraphJSONObjectCallback {
		void onCompleted( JSONObject object, GraphResponse response );
	}

	public interface GraphJSONArrayCallback {
		void onCompleted( JSONArray objects, GraphResponse response );
	}

	private final AccessToken m_AccessToken;
	private final String m_Path;
	private final GraphJSONObjectCallback m_ObjectCallback;
	private final GraphJSONArrayCallback m_ArrayCallback;
	private Bundle m_Parameters = new Bundle();

	private GraphRequest( AccessToken accessToken, String path, GraphJSONObjectCallback objectCallback,
			GraphJSONArrayCallback arrayCallback ) {
		m_AccessToken = accessToken;
		m_Path = path;
		m_ObjectCallback = objectCallback;
		m_ArrayCallback = arrayCallback;
	}

	public static GraphRequest newMeRequest( AccessToken accessToken, GraphJSONObjectCallback callback ) {
		return new GraphRequest( accessToken, "me", callback, null );
	}

	public static GraphRequest newMyFriendsRequest( AccessToken accessToken, GraphJSONArrayCallback callback ) {
		return new GraphRequest( accessToken, "me/friends", null, callback );
	}

	public void setParameters( Bundle parameters ) {
		m_Parameters = parameters;
	}

	/**
	 * Returns nothing, unlike the SDK's executeAsync, which returns a GraphRequestAsyncTask.
	 */
	public void executeAsync() {
		final Handler main = new Handler( Looper.getMainLooper() );
		new Thread( new Runnable() {
			@Override
			public void run() {
				JSONObject object = null;
				FacebookRequestError error = null;
				int status = -1;
				try {
					HttpURLConnection connection = ( HttpURLConnection )new URL( url() ).openConnection();
					status = connection.getResponseCode();
					InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					in.transferTo( body );
					in.close();
					object = new JSONObject( body.toString( "UTF-8" ) );
					if ( status != HttpURLConnection.HTTP_OK || object.has( "error" ) ) {
						JSONObject message = object.optJSONObject( "error" );
						error = new FacebookRequestError( status, message == null ? object.toString() : message.optString( "message" ) );
						object = null;
					}
				} catch ( IOException | JSONException e ) {
					object = null;
					error = new FacebookRequestError( status, e.toString() );
				}
				final JSONObject result = object;
				final GraphResponse response = new GraphResponse( error );
				main.post( new Runnable() {
					@Override
					public void run() {
						if ( m_ObjectCallback != null ) {
							m_ObjectCallback.onCompleted( result, response );
						} else {
							m_ArrayCallback.onCompleted( result == null ? null : result.optJSONArray( "data" ), response );
						}
					}
				} );
			}
		}, "GraphRequest" ).start();
	}

	private String url() {
		// The path is joined straight to the base URL, with no Graph API version segment in front
		// of it, unlike the SDK.
		Uri.Builder uri = Uri.parse( System.getProperty( "facebook.graph.url", "https://graph.facebook.com/" ) + m_Path )
				.buildUpon();
		for ( String key : m_Parameters.keySet() ) {
			uri.appendQueryParameter( key, m_Parameters.getString( key ) );
		}
		return uri.appendQueryParameter( "access_token", m_AccessToken.getToken() ).build().toString();
	}
}
