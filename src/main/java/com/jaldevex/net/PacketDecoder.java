/*
 * Reader over a PacketInputBuffer that adds position, remaining-count, packet-size and one-byte
 * pushback operations on top of PacketInputStream. It works either over a live stream with a
 * fixed-size buffer or over a slice of an existing byte array.
 */
package com.jaldevex.net;

import java.io.IOException;
import java.io.InputStream;

public class PacketDecoder extends PacketInputStream {
	private PacketInputBuffer buffer;
	private StringBuilder sb = new StringBuilder();
	
	private PacketDecoder(PacketInputBuffer is) {
		super(is);
		buffer = (PacketInputBuffer)is;
	}
	
	public PacketDecoder(InputStream is, int BUFLEN) {
		this(new PacketInputBuffer(is, BUFLEN));
	}
	
	public PacketDecoder(byte[] buffer) {
		this(buffer, 0, buffer.length);
	}
	
	public PacketDecoder(byte[] buffer, int offset, int packetSize) {
		this(new PacketInputBuffer(buffer, offset, packetSize));		
	}
	
	@Override
	public void close() throws IOException {
		super.close();
	}
	
	public int getPosition()
	{
		return buffer.pos;
	}

	/**
	 * Bytes left before the packet boundary, counted from pos, whether or not they have been read
	 * from the stream yet.
	 */
	public int maxAvailable()
	{
		return (buffer.packetSize-buffer.pos);
	}
	
	public void setPacketSize(int packetSize) throws IOException {
		buffer.setPacketSize(packetSize);
	}

	/**
	 * Steps back one byte within the buffer and fails at pos 0; after setPacketSize compacts the
	 * buffer, earlier bytes can no longer be restored.
	 */
	public void unread() throws IOException
	{
		synchronized (buffer) {
			if (buffer.pos <= 0) 
		      throw new IOException("unable to pushBack");
		  buffer.pos--;
		}
	}
}
