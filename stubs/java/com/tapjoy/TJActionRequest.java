// Stand-in for the Tapjoy SDK's TJActionRequest: a purchase or reward request of an ad, which the
// app completes. The stand-in's house ad makes none.
package com.tapjoy;

public interface TJActionRequest {
	String getToken();

	String getRequestId();

	void completed();
}
