package androidhost;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the game engine, the native library that is not here. The shadows of the Java
 * classes' native methods hand each call to record(): it keeps the call and its arguments for a
 * run or a test to read and logs one line. It computes and answers nothing else.
 */
public final class Engine {
	public static final class Call {
		public final String name;
		public final Object[] args;

		Call( String name, Object[] args ) {
			this.name = name;
			this.args = args;
		}

		public Object arg( int index ) {
			return args[ index ];
		}

		@Override
		public String toString() {
			return name + Arrays.deepToString( args );
		}
	}

	private static final List< Call > s_Calls = new ArrayList< Call >();

	private Engine() {
	}

	/** A Bitmap is kept as its "width x height" text, null as null. */
	public static String describe( Bitmap bitmap ) {
		return bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	static void record( String name, Object... args ) {
		Call call = new Call( name, args );
		synchronized ( s_Calls ) {
			s_Calls.add( call );
		}
		String text = call.toString();
		Log.i( "Engine", text.length() > 300 ? text.substring( 0, 300 ) + "..." : text );
	}

	public static List< Call > calls( String name ) {
		List< Call > found = new ArrayList< Call >();
		synchronized ( s_Calls ) {
			for ( Call call : s_Calls ) {
				if ( call.name.equals( name ) ) {
					found.add( call );
				}
			}
		}
		return found;
	}

	public static Call last( String name ) {
		List< Call > found = calls( name );
		return found.isEmpty() ? null : found.get( found.size() - 1 );
	}

	public static void clear() {
		synchronized ( s_Calls ) {
			s_Calls.clear();
		}
	}

	/**
	 * Runs the main looper until the engine has had count calls of that name, or 10 s have
	 * passed; background threads deliver meanwhile. Call it on the main (test) thread.
	 */
	public static List< Call > await( String name, int count ) {
		long end = System.currentTimeMillis() + 10000;
		while ( calls( name ).size() < count && System.currentTimeMillis() < end ) {
			shadowOf( Looper.getMainLooper() ).idle();
			try {
				Thread.sleep( 10 );
			} catch ( InterruptedException e ) {
				break;
			}
		}
		shadowOf( Looper.getMainLooper() ).idle();
		return calls( name );
	}
}
