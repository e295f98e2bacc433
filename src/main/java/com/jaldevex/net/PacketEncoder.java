/*
 * Writes packet fields into a growable in-memory buffer through PacketOutputStream; the buffer can
 * be reset for reuse, copied out, streamed, or finished with an XOR checksum.
 */
package com.jaldevex.net;

import app.Main;

import java.io.IOException;
import java.io.OutputStream;

public class PacketEncoder extends PacketOutputStream {
	private ExposedByteBuffer buffer;

	public PacketEncoder() {
		this (new ExposedByteBuffer ());
	}
	
	private PacketEncoder(ExposedByteBuffer byteBuffer)
	{
		super (byteBuffer);
		buffer = byteBuffer;
	}

	protected byte[] getRawBuffer()
	{
		return buffer.getRawBytes ();
	}
	
	public byte[] getData()
	{
		byte[] data = buffer.toByteArray ();
		Main.Assert (data.length == super.size ());
		
		return data;
	}

	/**
	 * Clears both the buffer count and DataOutputStream's written counter, so size() restarts at
	 * zero.
	 */
	public void reset ()
	{
		buffer.reset ();
		written = 0;
	}
	
	public void writeInto (OutputStream out) throws IOException
	{
		out.write (buffer.getRawBytes (), 0, buffer.size());
	}

	/**
	 * XOR of every byte written so far, appended as one byte; for example, bytes 0x01 and 0x03
	 * give 0x02.
	 */
	public void writeSKCheckSum () throws IOException
	{
		byte[] data = buffer.getRawBytes ();
		int size = buffer.size ();
		byte crc = 0;
		for (int i = 0; i < size; i++) {
			crc ^= data[i];			
		}
		write (crc);
	}
}
