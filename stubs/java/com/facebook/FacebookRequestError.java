package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookRequestError: the HTTP status and message of a
 * failed Graph request (status -1 when no answer came).
 */
public class FacebookRequestError {
	private final int m_StatusCode;
	private final String m_Message;

	FacebookRequestError( int status_code, String message ) {
		m_StatusCode = status_code;
		m_Message = message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError{" + m_StatusCode + ", " + m_Message + "}";
	}
}
