package semaphore.stocklib;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AeSimpleSHA1 {
	/**
	 * Lowercase hex SHA-1 of the UTF-8 text.
	 */
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")))
			sb.append(String.format("%02x", b & 0xFF));
		return sb.toString();
	}
}
