package com.sample.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts asked for by native code. Call on the UI thread, after the activity has handed over its
 * context with SetContext.
 */
public class NDKHelper
{
	private static Context s_Context = null;

	public static void SetContext( Context context )
	{
		s_Context = context;
	}

	public static void display_toast_center( String text, boolean disp_long )
	{
		display_toast( text, disp_long, Gravity.CENTER );
	}

	public static void display_toast_top_left( String text, boolean disp_long )
	{
		display_toast( text, disp_long, Gravity.TOP | Gravity.LEFT );
	}

	public static void display_toast_top_right( String text, boolean disp_long )
	{
		display_toast( text, disp_long, Gravity.TOP | Gravity.RIGHT );
	}

	private static void display_toast( String text, boolean disp_long, int gravity )
	{
		Toast toast = Toast.makeText( s_Context, text, disp_long ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT );
		toast.setGravity( gravity, 0, 0 );
		toast.show();
	}
}
