package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Facebook Android SDK's AccessToken: the signed-in user's token, id and granted
 * permissions. The current token is saved in the app's shared preferences, so it is still there
 * after the app starts again (FacebookSdk.sdkInitialize loads it).
 */
public class AccessToken {
	private static final String PREFS = "com.facebook.AccessToken";
	private static AccessToken s_Current;

	private final String m_Token;
	private final String m_UserId;
	private final Set< String > m_Permissions;

	public AccessToken( String token, String userId, Set< String > permissions ) {
		m_Token = token;
		m_UserId = userId;
		m_Permissions = Collections.unmodifiableSet( new HashSet< String >( permissions ) );
	}

	public String getToken() {
		return m_Token;
	}

	public String getUserId() {
		return m_UserId;
	}

	public Set< String > getPermissions() {
		return m_Permissions;
	}

	public static synchronized AccessToken getCurrentAccessToken() {
		return s_Current;
	}

	/** Makes token the current one and saves it; null clears it. */
	public static synchronized void setCurrentAccessToken( AccessToken token ) {
		s_Current = token;
		if ( FacebookSdk.s_Context != null ) {
			SharedPreferences.Editor editor = prefs().edit().clear();
			if ( token != null ) {
				editor.putString( "token", token.m_Token ).putString( "user_id", token.m_UserId )
						.putStringSet( "permissions", token.m_Permissions );
			}
			editor.commit();
		}
	}

	static synchronized void load() {
		SharedPreferences prefs = prefs();
		String token = prefs.getString( "token", null );
		s_Current = token == null ? null : new AccessToken( token, prefs.getString( "user_id", null ),
				prefs.getStringSet( "permissions", Collections.< String >emptySet() ) );
	}

	private static SharedPreferences prefs() {
		return FacebookSdk.s_Context.getSharedPreferences( PREFS, Context.MODE_PRIVATE );
	}
}
