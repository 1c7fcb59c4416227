package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Stand-in for the Facebook Android SDK's LoginResult: the new access token and the permissions
 * that were asked for and not granted.
 */
public class LoginResult {
	private final AccessToken m_AccessToken;
	private final Set< String > m_RecentlyDeniedPermissions;

	LoginResult( AccessToken accessToken, Set< String > recentlyDeniedPermissions ) {
		m_AccessToken = accessToken;
		m_RecentlyDeniedPermissions = recentlyDeniedPermissions;
	}

	public AccessToken getAccessToken() {
		return m_AccessToken;
	}

	public Set< String > getRecentlyDeniedPermissions() {
		return m_RecentlyDeniedPermissions;
	}
}
