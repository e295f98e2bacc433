package semaphore.stocktrade.util;

import android.util.Log;

/**
 * Short log calls of the trade screens; hiddenLog writes at the verbose level, hidden by default.
 */
public class mlog {
	private static final String TAG = "trdlog";

	public static void hiddenLog(String msg) {
		Log.v(TAG, msg);
	}

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void l(String msg) {
		Log.d(TAG, msg);
	}

	public static void h(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
