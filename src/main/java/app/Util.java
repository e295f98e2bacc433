package app;

import java.io.Closeable;

public class Util {
	/**
	 * Quiet close of a stream, decoder or socket; null is allowed and errors are dropped.
	 */
	public static void close(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
		}
	}
}
