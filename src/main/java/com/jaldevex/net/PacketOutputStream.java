/*
 * Extends DataOutputStream with fixed-width field writers for packet formats: padded or truncated
 * ASCII and EUC-KR text, right-aligned decimal and hexadecimal digits, repeated fill bytes, and
 * little-endian integer and floating-point values, alongside the inherited big-endian writers.
 */
package com.jaldevex.net;

import android.util.Log;

import app.Main;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PacketOutputStream extends DataOutputStream {
	public PacketOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Writes the low byte of b len times; len 0 writes nothing.
	 */
	public final void fill(int b, int len) throws IOException{
		if (len < 0) throw new NegativeArraySizeException("count < 0");
		while(--len >= 0) {
			super.write(b);
		}
	}

	//String을 writeFill처럼 길이를 len로 잘라주기 위해 추가
	public final void writeBytes(String s, char filler, int len) throws IOException{
	  if (s == null) {
	    Log.e("pktlog", "writeBytes : str is null");
	  }
	  if (filler > 0xFF) {
	    Log.e("pktlog", "writeBytes : filler is wrong! filler > 0xFF");
	  }

	  int s_len = s.length();
	  
	  Main.debugAssert(filler <= 0xFF);
	  // Truncates to len characters; the inherited writeBytes keeps only each char's low byte.
	  super.writeBytes(s_len > len ? s.substring(0, len) : s);

		// Pads len - s_len times, so "AB" with len 5 gets three fillers; nothing is added when the
		// string is longer.
		while (len - s_len > 0) {
			super.write(filler);
			--len;
		}
	}

	/**
	 * Decimal text in a field of count characters. Without format0, spaces follow the digits, so
	 * 42 with count 5 gives "42" plus three spaces; with format0 it is zero-padded on the left,
	 * giving 00042. Longer values are cut to their leading count characters.
	 */
	public final void writeDigits(int value, int count, boolean format0) throws IOException {
		if(!format0) {
			writeBytes(String.format("%d", value), ' ', count);
		} else {
		  writeBytes(String.format("%0" + count + "d", value), '0', count);
		}
	}

	/**
	 * Right-aligns value in count digits with leading spaces. base starts at 10^(count-1), and
	 * each step writes a space while base exceeds value, otherwise the digit. For example, 42 with
	 * count 4 gives two spaces then 42, and 0 gives spaces then a single 0.
	 */
	public final void writeDigitsR(int value, int count) throws IOException {
	  int base = 1;
		while(--count > 0) base *= 10;
		while(base > 0) {
			if(base > value && base > 1) write(' ');
			else write((value / base) % 10 + '0');
			base /= 10;
		}
	}
	
	public final void writeDouble_LE(double value) throws IOException {
		writeLong_LE(Double.doubleToLongBits (value));
	}
	
	/**
	 * Writes v, then zero bytes up to len in total; 3 bytes with len 5 add two zeros.
	 */
	public final void writeFill(byte[] v, int len) throws IOException{
    if (v == null) {
      Log.e("pktlog", "writeFill : data is null");
    } else if (v.length > len){
      Log.e("pktlog", "writeFill : data length is wrong! data.length=" + v.length +", len=" + len);
    }
    	Main.debugAssert(v.length <= len);

		super.write(v, 0, v.length);
		while(--len - v.length >= 0) {
			super.write(0);
		}
	}

	public final void writeFloat_LE(float value) throws IOException {
		writeInt_LE(Float.floatToIntBits(value));
	}

	/**
	 * Writes the low count nibbles of value as uppercase hex, most significant first; 255 with
	 * count 4 gives 00FF.
	 */
	public final void writeHexaDigits(int value, int count) throws IOException {
		count = (count - 1) * 4;
		while(count >= 0) {
			int h = (value >>> count) & 0xF;
			if(h >= 10) h += 'A' - 10;
			else h += '0';
			write(h);
			count -= 4;
		}
	}
	
	/**
	 * Least significant byte first: 0x01020304 gives 04 03 02 01.
	 */
	public final void writeInt_LE(int v) throws IOException {
	  super.write ((v >>> 0) & 0xFF);
	  super.write ((v >>> 8) & 0xFF);
	  super.write ((v >>> 16) & 0xFF);
	  super.write ((v >>> 24) & 0xFF);
	}

	/**
	 * Low 32 bits first, then high, giving eight little-endian bytes.
	 */
	public final void writeLong_LE(long value) throws IOException {
		writeInt_LE((int) value);
		writeInt_LE((int) (value >> 32));
	}
	
	/**
	 * Encodes as EUC-KR into exactly len bytes, padding with spaces. When the text is too long it
	 * cuts at a character boundary, treating any negative byte as the lead of a two-byte
	 * character, and adds one space if that leaves a byte short. For example, len 3 over two-byte
	 * characters cuts at 4, backs off to 2, then adds a space.
	 */
	public final void writeMBCS(String v, int len) throws IOException{
		if (v == null) {
		  Log.e("pktlog", "writeMBCS : v is null");
		}
		
		byte[] buf = v.getBytes("euc-kr");

		if (buf.length > len){
		  int cut = 0;
		  while (cut < len) cut += buf[cut] < 0 ? 2 : 1;
		  if (cut > len) cut -= 2;
		  super.write(buf, 0, cut);
		  if (cut < len) super.write(0x20);
		  Log.d("pktlog", "PacketOutputStream, writeMBCS v=" + v);
		} else {
		  super.write(buf, 0, buf.length);
		  while(--len - buf.length >= 0) {
			  super.write(0x20);
		  }
		}
	}

	/**
	 * Low two bytes of v, least significant first.
	 */
	public final void writeShort_LE(int v) throws IOException {
    super.write ((v >>> 0) & 0xFF);
    super.write ((v >>> 8) & 0xFF);
	}
}
