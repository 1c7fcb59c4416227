package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Facebook Android SDK's LoginManager. There is no Facebook sign-in here:
 * logInWithReadPermissions starts the login screen, ACTION_LOGIN with the asked permissions in the
 * string list extra EXTRA_PERMISSIONS, for result with REQUEST_CODE. Whoever plays the login screen
 * (a run or a test) hands back to the activity's onActivityResult:
 * <ul>
 * <li>RESULT_OK with EXTRA_ACCESS_TOKEN (the user's Graph token), EXTRA_USER_ID and
 * EXTRA_GRANTED_PERMISSIONS (string list): that token becomes the current one, and onSuccess gets
 * the asked permissions not granted as recently denied;</li>
 * <li>EXTRA_ERROR (a message), any result code: onError with a FacebookAuthorizationException;</li>
 * <li>RESULT_CANCELED: onCancel. RESULT_OK without a token: onError.</li>
 * </ul>
 */
public class LoginManager {
	public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
	public static final int REQUEST_CODE = 0xface;
	public static final String EXTRA_PERMISSIONS = "permissions";
	public static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_GRANTED_PERMISSIONS = "granted_permissions";
	public static final String EXTRA_ERROR = "error";

	private static final LoginManager s_Instance = new LoginManager();

	private List< String > m_AskedPermissions = new ArrayList< String >();

	public static LoginManager getInstance() {
		return s_Instance;
	}

	public void registerCallback( CallbackManager callbackManager, final FacebookCallback< LoginResult > callback ) {
		callbackManager.registerCallback( REQUEST_CODE, new CallbackManager.Callback() {
			@Override
			public void onActivityResult( int resultCode, Intent data ) {
				String error = data == null ? null : data.getStringExtra( EXTRA_ERROR );
				String token = data == null ? null : data.getStringExtra( EXTRA_ACCESS_TOKEN );
				if ( error != null ) {
					callback.onError( new FacebookAuthorizationException( error ) );
				} else if ( resultCode == Activity.RESULT_CANCELED ) {
					callback.onCancel();
				} else if ( token == null ) {
					callback.onError( new FacebookException( "no access token" ) );
				} else {
					List< String > granted = data.getStringArrayListExtra( EXTRA_GRANTED_PERMISSIONS );
					AccessToken accessToken = new AccessToken( token, data.getStringExtra( EXTRA_USER_ID ),
							new HashSet< String >( granted == null ? new ArrayList< String >() : granted ) );
					Set< String > denied = new HashSet< String >( m_AskedPermissions );
					denied.removeAll( accessToken.getPermissions() );
					AccessToken.setCurrentAccessToken( accessToken );
					callback.onSuccess( new LoginResult( accessToken, denied ) );
				}
			}
		} );
	}

	public void logInWithReadPermissions( Activity activity, Collection< String > permissions ) {
		m_AskedPermissions = new ArrayList< String >( permissions );
		activity.startActivityForResult( new Intent( ACTION_LOGIN )
				.putStringArrayListExtra( EXTRA_PERMISSIONS, new ArrayList< String >( permissions ) ), REQUEST_CODE );
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken( null );
	}
}
