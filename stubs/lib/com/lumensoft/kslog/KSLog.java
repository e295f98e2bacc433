/*
 * Stand-in for the outside library com.lumensoft.kslog (not published): only the member the app
 * calls. It forwards to android.util.Log.
 */
package com.lumensoft.kslog;

import android.util.Log;

public class KSLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
