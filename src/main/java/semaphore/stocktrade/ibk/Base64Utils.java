package semaphore.stocktrade.ibk;

import android.util.Base64;

/**
 * Standard Base64 with padding and no line breaks.
 */
public class Base64Utils {
	public static String base64Encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
