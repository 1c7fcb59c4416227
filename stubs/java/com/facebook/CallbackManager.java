package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Facebook Android SDK's CallbackManager: hands an activity result to the
 * callback registered for its request code.
 */
public class CallbackManager {
	public interface Callback {
		void onActivityResult( int resultCode, Intent data );
	}

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map< Integer, Callback > m_Callbacks = new HashMap< Integer, Callback >();

	public void registerCallback( int requestCode, Callback callback ) {
		m_Callbacks.put( requestCode, callback );
	}

	/** Returns false for a request code that nothing registered. */
	public boolean onActivityResult( int requestCode, int resultCode, Intent data ) {
		Callback callback = m_Callbacks.get( requestCode );
		if ( callback == null ) {
			return false;
		}
		callback.onActivityResult( resultCode, data );
		return true;
	}
}
