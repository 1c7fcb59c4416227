package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookAuthorizationException: the login screen
 * answered with an error.
 */
public class FacebookAuthorizationException extends FacebookException {
	public FacebookAuthorizationException( String message ) {
		super( message );
	}
}
