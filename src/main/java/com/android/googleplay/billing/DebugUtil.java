/*
 * Reports whether the installed app has the debuggable flag set, reading it from ApplicationInfo
 * through PackageManager. A failed lookup yields false.
 */
package com.android.googleplay.billing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * デバッグビルドを判定するユーティリティクラス
 *
 */
public class DebugUtil {

	public static boolean isDebuggable(Context context) {
		boolean debuggable = false;
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appinfo = pm.getApplicationInfo(context.getPackageName(), 0);
			// Any nonzero result of the mask means the flag is set.
			debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch(PackageManager.NameNotFoundException e) {
		}
		return debuggable;
	}

}
