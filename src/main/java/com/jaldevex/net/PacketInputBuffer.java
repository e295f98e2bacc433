/*
 * Input stream that reads packets either from a wrapped stream into a fixed buffer or from a
 * region of a given array, and refuses to read past a packet boundary. pos is the read position,
 * count the end of buffered data, and packetSize the boundary; reads stop at the smaller of count
 * and packetSize. setPacketSize starts a new packet by shifting unread bytes to the front.
 */
package com.jaldevex.net;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class PacketInputBuffer extends InputStream {
	protected int pos; // pos <= count
	protected int count;
	protected int mark = 0;

	protected byte buf[];
	/**
	 * Packet boundary as an index into buf; in the array constructor it is offset plus length, not
	 * the length alone.
	 */
	protected int packetSize;
	private InputStream stream;
	public PacketInputBuffer(InputStream in, int maxPacketSize) {
		buf = new byte[maxPacketSize];
		pos = 0;
		count = 0;
		packetSize = maxPacketSize;
		mark = 0;
		stream = in;
	}
	
	public PacketInputBuffer(byte[] buffer, int offset, int packetSize) {
		buf = buffer;
		pos = offset;
		// count and packetSize are absolute indices: offset 4 with size 10 gives count 14, so
		// reads stop at index 14. With no stream, fill throws once the data runs out.
		count = packetSize + offset;
		this.packetSize = count;
		mark = offset;
	}
	
	/**
	 * Upper bound for reads: buffered data never counts beyond the packet boundary.
	 */
	private int limit() {
		return count <= packetSize ? count : packetSize;
	}
	
	/**
	 * Does one stream read when fewer than len bytes are buffered and none are left unread, which
	 * may still leave fewer than len. Throws EOFException at end of stream or once pos reaches
	 * packetSize.
	 */
	private void fill(int len) throws IOException {
		if(pos + len > count && pos >= count) {
			if(pos < packetSize) {
				if(stream == null)
					throw new IOException("stream closed.");
				// Reads as much as fits after count, ignoring the requested length, so bytes of
				// the next packet may already be buffered beyond packetSize.
				len = buf.length - count;
				int ln = stream.read(buf, count, len);
				if(ln <= 0)
					throw new EOFException("len : "+ln);
				count += ln;
				return;
			}
			throw new EOFException("pos >= packetSize:" + packetSize);
		}
	}
	
	/**
	 * Starts a new packet by compacting unread bytes to the front, so pos becomes 0 and packetSize
	 * is measured from there; a negative value means the whole buffer. For example, pos 6 and
	 * count 10 move 4 bytes, leaving count 4.
	 */
	public synchronized void setPacketSize(int packetSize) throws IOException {
		if (packetSize > buf.length) {
			throw new IOException("packetSize must be equal or less than maxPacketSize :"+buf.length);
		}
		System.arraycopy(buf, pos, buf, 0, count - pos); 
		count -= pos; 
		pos = 0;
		mark = 0;
		if(packetSize < 0) this.packetSize = buf.length;
		else this.packetSize = packetSize;
	}

	public final synchronized int available() throws IOException {
		// Counts buffered bytes up to the boundary plus what the wrapped stream reports, which may
		// exceed what remains of the packet.
		int avail = limit() - pos;
		
		avail = avail + (stream == null ? 0 : stream.available());
		return avail;
	}
	
	public void close() throws IOException {
		if(stream != null) {
			stream.close();
			stream = null;
		}
		// A negative mark makes later reset calls throw.
		mark = -1;
		count = 0;
	}
	
	public void mark(int readlimit) {
		mark = pos;
	}
	
	public boolean markSupported() {
		return true;
	}
	
	public synchronized int read() throws IOException {
		if(pos >= packetSize)
			throw new EOFException("pos >= packetSize:" + packetSize);
		fill(1);
		return buf[pos++] & 0xFF;
	}

	/**
	 * Returns at most the buffered bytes up to the boundary, so one call may return fewer than
	 * len. It returns 0 rather than -1 when nothing is left, while fill throws EOFException if it
	 * must read and cannot.
	 */
	public synchronized int read(byte b[], int off, int len) throws IOException {
		if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
			throw new IndexOutOfBoundsException();
		}

		fill(len);

		int _limit = limit();
		if(pos + len > _limit) len = _limit - pos;
		if (len <= 0) return 0;

		System.arraycopy(buf, pos, b, off, len);
		pos += len;
		return len;
	}

	public synchronized void reset() throws IOException {
		if (mark < 0) 
			throw new IOException("Resetting to invalid mark");
		pos = mark;
	}

	/**
	 * Skips only within buffered data up to the boundary; when the limit is zero it triggers one
	 * fill first. For example, n 10 with 3 bytes left skips 3 and returns 3.
	 */
	public synchronized long skip(long n) throws IOException {
		long k = 0;

		if(n > 0) {
			int _limit = limit();
			if(_limit == 0) {
				fill(1);
				_limit = limit();
			}

			if(n > _limit - pos) {
				k = _limit - pos;
			} else {
				k = n;
			}
			pos += k;
		}
		return k;
	}
}
