package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's GraphResponse: carries the error of a Graph request, null
 * when it succeeded.
 */
public class GraphResponse {
	private final FacebookRequestError m_Error;

	GraphResponse( FacebookRequestError error ) {
		m_Error = error;
	}

	public FacebookRequestError getError() {
		return m_Error;
	}

	@Override
	public String toString() {
		return "GraphResponse{error: " + m_Error + "}";
	}
}
