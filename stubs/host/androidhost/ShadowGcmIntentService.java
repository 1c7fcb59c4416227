package androidhost;

import com.android.googlecloudmessaging.GcmIntentService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIntentService;

/**
 * Engine stand-in, push message side: GcmIntentService's native methods hand their calls to
 * Engine.record.
 */
@Implements( GcmIntentService.class )
public class ShadowGcmIntentService extends ShadowIntentService {
	@Implementation
	protected static void NDKGCMRecv( String json ) {
		Engine.record( "NDKGCMRecv", json );
	}

	@Implementation
	protected static void NDKGCMResetPlayerId() {
		Engine.record( "NDKGCMResetPlayerId" );
	}
}
