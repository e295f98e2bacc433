package app;

import android.util.Log;

/**
 * Assertion helpers of the packet classes. A failed check is logged with its stack and never
 * throws, so a second quote agent or an odd field width does not stop the app.
 */
public class Main {
	public static void Assert(boolean condition) {
		if (!condition)
			Log.e("assert", "assertion failed", new Throwable());
	}

	public static void debugAssert(boolean condition) {
		Assert(condition);
	}
}
