// Stand-in for Google Play services' GoogleCloudMessaging (the push server cannot be had here):
// register gives this install's registration id for a sender, made once and kept in
// SharedPreferences; it fails while Play services is not available.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	private final Context m_Context;

	private GoogleCloudMessaging( Context context ) {
		m_Context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance( Context context ) {
		return new GoogleCloudMessaging( context );
	}

	public synchronized String register( String... senderIds ) throws IOException {
		if ( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable( m_Context ) != ConnectionResult.SUCCESS ) {
			throw new IOException( "SERVICE_NOT_AVAILABLE" );
		}
		SharedPreferences prefs = m_Context.getSharedPreferences( "gcm", Context.MODE_PRIVATE );
		String key = "registration_id:" + String.join( ",", senderIds );
		String id = prefs.getString( key, null );
		if ( id == null ) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString( key, id ).commit();
		}
		return id;
	}

	/** The message's message_type extra; a plain message when it has none. */
	public String getMessageType( Intent intent ) {
		String type = intent.getStringExtra( "message_type" );
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
