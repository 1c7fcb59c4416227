/*
 * Callback contract through which notification posts report their result text.
 */
package jp.co.gf.fb;

public interface FacebookNotificationListener {
	void FacebookNotificationReceive( String fb_id, String receive_text );
}
