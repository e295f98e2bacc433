/*
 * Exchanges length-prefixed tokens over a TCP socket. netOpen must run first to set up the socket
 * and streams that readToken and writeToken share, and netClose releases them. Each token is one
 * type byte, a two-byte big-endian length, then the payload. Failures go through sneakyThrow, so
 * callers can get a checked Exception that no signature declares.
 */
package semaphore.stocktrade.security.cert;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class Network
{
	public static final int TIMEOUT = 300000;
	
	public Socket cs = null;
	public DataOutputStream outBound = null;
	public DataInputStream inBound = null;
	/**
	 * Type byte of the most recently read token; each readToken call overwrites it.
	 */
	public byte type;

	public Network()
	{
		super();
	}

	public void netClose() throws IOException
	{
		try
		{
			// Streams close before the socket; a failing close skips the rest and surfaces as an
			// IOException carrying its message.
			if (inBound != null)
				inBound.close();
			if (outBound != null)
				outBound.close();
			if (cs != null)
				cs.close();
		}
		catch (IOException e)
		{
			throw new IOException("netClose error : " + e.getMessage());
		}
	}

	public void netOpen(String name, int port)
	{
		try
		{
			try
			{
				InetAddress address = InetAddress.getByName(name);
				cs = new Socket(address, port);
				outBound = new DataOutputStream(cs.getOutputStream());
				inBound = new DataInputStream(cs.getInputStream());
			}
			catch (IOException e)
			{
				throw new Exception("netOpen error");
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	public byte[] readToken()
	{
		try
		{
			byte[] headBuf = new byte[3];

			try
			{
				inBound.readFully(headBuf);

				type = headBuf[0];
				// Header bytes 0x01 0x02 give 1*256+2 = 258 payload bytes; masking with 0xFF keeps
				// bytes above 0x7F from turning negative.
				int dataLength = (headBuf[1] & 0xFF) * 256 + (headBuf[2] & 0xFF);

				// A zero length is rejected, so an empty token cannot be received.
				if (dataLength <= 0 || dataLength > 65536)
					throw new Exception("Invalid data length : " + dataLength);

				byte[] dataBuf = new byte[dataLength];
				inBound.readFully(dataBuf);
				return dataBuf;
			}
			catch (IOException e)
			{
				throw new Exception("readToken error ");
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	public void writeToken(byte data[], byte type)
	{
		try
		{
			try
			{
				byte[] buf = new byte[3 + data.length];
				buf[0] = type; // token type
				buf[1] = (byte) ((data.length >> 8) & 0xFF); // high byte of length
				buf[2] = (byte) (data.length & 0xFF); // low byte of length
				System.arraycopy(data, 0, buf, 3, data.length);

				outBound.write(buf);
			}
			catch (IOException e)
			{
				throw new Exception("writeToken error ");
			}

		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
