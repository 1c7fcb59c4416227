package androidhost;

import com.android.googlecloudmessaging.GcmRegister;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in, push registration side: GcmRegister's native method hands its call to
 * Engine.record.
 */
@Implements( GcmRegister.class )
public class ShadowGcmRegister {
	@Implementation
	protected static void NDKSetGCMRegistId( String registration_id, int appVersionCode, String appVersionName,
			String platform, String errorMessage ) {
		Engine.record( "NDKSetGCMRegistId", registration_id, appVersionCode, appVersionName, platform, errorMessage );
	}
}
