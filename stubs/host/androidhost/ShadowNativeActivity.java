package androidhost;

import android.app.Activity;
import android.app.NativeActivity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host stand-in for android.app.NativeActivity: its onCreate casts the class loader to dalvik's
 * and loads the engine's .so, which cannot run on a JVM. Here onCreate runs Activity.onCreate only.
 */
@Implements( NativeActivity.class )
public class ShadowNativeActivity extends ShadowActivity {
	@RealObject
	private NativeActivity m_NativeActivity;

	@Implementation
	protected void onCreate( Bundle savedInstanceState ) {
		reflector( ActivityReflector.class, m_NativeActivity ).onCreate( savedInstanceState );
	}

	@ForType( Activity.class )
	interface ActivityReflector {
		@Direct
		void onCreate( Bundle savedInstanceState );
	}
}
