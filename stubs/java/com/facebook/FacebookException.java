package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookException: a failed SDK call.
 */
public class FacebookException extends RuntimeException {
	public FacebookException( String message ) {
		super( message );
	}
}
