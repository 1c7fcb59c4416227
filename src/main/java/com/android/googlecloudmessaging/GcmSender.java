/*
 * Holds the sender ID that GcmRegister passes to register.
 */
package com.android.googlecloudmessaging;

public final class GcmSender {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
}
