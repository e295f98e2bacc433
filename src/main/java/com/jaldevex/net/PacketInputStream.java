package com.jaldevex.net;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reader side of PacketOutputStream: little-endian numbers, fixed-width byte, EUC-KR and digit
 * fields. Every fixed-width read takes exactly n bytes or throws, since the packet buffer can
 * return 0 at its limit instead of -1.
 */
public class PacketInputStream extends DataInputStream {
	public PacketInputStream(InputStream in) {
		super(in);
	}

	public byte[] readBytes(int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int len = in.read(b, off, n - off);
			if (len <= 0)
				throw new EOFException("short packet: " + off + "/" + n);
			off += len;
		}
		return b;
	}

	/**
	 * Reads 78 56 34 12 as 0x12345678.
	 */
	public int readInt_LE() throws IOException {
		byte[] b = readBytes(4);
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | b[3] << 24;
	}

	/**
	 * Consumes exactly n bytes, pulling them from the stream if needed.
	 */
	public void skipEnforce(int n) throws IOException {
		readBytes(n);
	}

	/**
	 * One char per byte, padding kept.
	 */
	public String readByteString(int n) throws IOException {
		return new String(readBytes(n), "ISO-8859-1");
	}

	/**
	 * EUC-KR text; anything from the first NUL on is dropped, space padding is kept.
	 */
	public String readMBCS(int n) throws IOException {
		return cutNul(new String(readBytes(n), "EUC-KR"));
	}

	public String readUtf8(int n) throws IOException {
		return cutNul(new String(readBytes(n), "UTF-8"));
	}

	public int readDigits(int n, boolean format0) throws IOException {
		return (int) readLongDigits(n, format0);
	}

	/**
	 * With format0 every column must be a digit after an optional sign ("00042", "-0042").
	 * Otherwise padding is ignored, a sign is optional, reading stops at the first other char
	 * ("+0001234.5" gives 1234) and a blank field gives 0.
	 */
	public long readLongDigits(int n, boolean format0) throws IOException {
		String s = readByteString(n);
		if (!format0)
			s = s.replace('\0', ' ').trim();
		int i = s.startsWith("-") || s.startsWith("+") ? 1 : 0;
		long value = 0;
		for (; i < s.length() && Character.isDigit(s.charAt(i)); i++)
			value = value * 10 + (s.charAt(i) - '0');
		if (format0 && (i < s.length() || s.length() == 0 || !Character.isDigit(s.charAt(i - 1))))
			throw new IOException("not a digit field: " + s);
		return s.startsWith("-") ? -value : value;
	}

	private static String cutNul(String s) {
		int nul = s.indexOf('\0');
		return nul < 0 ? s : s.substring(0, nul);
	}
}
