package com.jaldevex.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;

import org.junit.Test;

public class PacketDecoderTest {
	@Test
	public void decodesWhatTheEncoderWrote() throws IOException {
		PacketEncoder out = new PacketEncoder();
		out.writeInt_LE(-123456789);
		out.writeBytes("ab", ' ', 4);
		out.writeMBCS("매수", 8);
		out.writeDigits(42, 5, true);
		out.writeDigits(-42, 5, false);
		out.writeBytes("+000000001234567", ' ', 16);
		out.writeBytes("  12.5", ' ', 6);
		out.writeFill(new byte[] { 'x', 'y' }, 5);
		out.writeBytes("ok", ' ', 2);

		PacketDecoder in = new PacketDecoder(out.getData());
		assertEquals(-123456789, in.readInt_LE());
		assertEquals("ab  ", in.readByteString(4));
		assertEquals("매수    ", in.readMBCS(8));
		assertEquals(42, in.readDigits(5, true));
		assertEquals(-42, in.readDigits(5, false));
		assertEquals(1234567L, in.readLongDigits(16, false));
		assertEquals(12, in.readDigits(6, false));
		assertEquals("xy", in.readUtf8(5));
		in.skipEnforce(1);
		assertEquals(1, in.maxAvailable());
		try {
			in.readBytes(2);
			fail("short packet");
		} catch (IOException expected) {
		}
	}

	@Test
	public void strictDigitsRejectPadding() throws IOException {
		try {
			new PacketDecoder("42   ".getBytes()).readDigits(5, true);
			fail("padded field in a zero-filled column");
		} catch (IOException expected) {
		}
		assertEquals(0, new PacketDecoder("     ".getBytes()).readDigits(5, false));
	}

	@Test
	public void readStopsAtThePacketLimitOfAStream() throws IOException {
		PacketDecoder in = new PacketDecoder(new ByteArrayInputStream(new byte[] { 1, 2, 3, 4, 5, 6 }), 64);
		in.setPacketSize(4);
		try {
			in.readBytes(6);
			fail("read past the packet");
		} catch (EOFException expected) {
		}
		in.setPacketSize(2);
		assertArrayEquals(new byte[] { 5, 6 }, in.readBytes(2));
	}
}
