/*
 * Provides the socket side of the server link. It blocks until setServerAddress supplies an
 * address, connects, tunes the socket, sends a registration packet, then reads one framed packet
 * per receive call and hands its body to handleResponse. Each frame begins with a 12-byte
 * little-endian header: STX 2, packet id, and a length that includes the header. streamLock guards
 * the socket, streams and address, so receive can tell when disconnect or a reconnect has replaced
 * the decoder it was using. The header writers only emit headers; callers write the message body
 * afterwards.
 */
package semaphore.stocktrade.sise;

import android.util.Log;

import app.Util;

import com.jaldevex.net.PacketConnection;
import com.jaldevex.net.PacketDecoder;
import com.jaldevex.net.PacketEncoder;
import com.jaldevex.net.PacketOutputStream;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Random;

import semaphore.stocklib.Crypto;
import semaphore.stocklib.Etc;
import semaphore.stocktrade.TradeApp;

/**
 * Base class for connections to the server.
 */
public abstract class SiseConnection extends PacketConnection{
	/**
	 * connect waits on this lock until an address exists, and setServerAddress wakes it.
	 */
	private Object streamLock  = new Object(); // 스트림 잠금

	/**
	 * 서버와 실제 접속을 위한 소켓
	 */
	private Socket	socket; // 실제 스트림

    private PacketDecoder decoder;

	private PacketOutputStream outputStream;

	protected int agentCode		= 1; // 거래 주체, 프로그램 구분
	protected int sessionState = -1; // -1: no session
	public int agentProtocol	= 1; // AGENT 프로토콜 구분

	/**
	 * Also sizes the decoder buffer, which is five times this value: 80 KiB by default.
	 */
	private int receiveBufferSize = 16*1024; /* size of receive buffer */
	private int	sendBufferSize = 8*1024; /* size of send buffer */

	private String	phoneId = ""; // phone Id

	private InetSocketAddress serverAddress = null;

	/**
	 * Creates a new instance.
	 */
	protected SiseConnection(final String threadName) {
		super(threadName);
		// The superclass thread starts as soon as the object is built.
		super.start();
	}


    /**
     * Computes a polynomial hash in a 64-bit long that wraps on overflow, and returns it in
     * lowercase hex without leading zeros. Example: "AB" gives 65*94049+66 = 6113251, which is
     * "5d47e3". A negative hash gives 16 digits.
     */
    public static String BKDRHash(String str){
        long seed = 94049;//31 131 1313 13131 131313 etc..
        long hash = 0;
        for(int i = 0;i < str.length();i++) {
            hash = hash * seed + str.charAt(i);
        }
        return Long.toHexString(hash);
    }

    /**
     * Writes only the header. The length counts 148 header bytes on top of the message, so a
     * 100-byte message is sent as 248. Locking the stream keeps concurrent headers from
     * interleaving.
     */
    protected void writeTradeHeader2(int messageLength) throws IOException {
        PacketOutputStream out = outputStream;
        if (out == null) {
            Log.e("trace", "writeTradeHeader : out is null. throw IOException(connection closed)");
            throw new IOException("connection closed");
        }
        synchronized (out) {
            out.writeInt_LE(2); // STX

            out.writeInt_LE(105);
            // header(12) + PHONE ID(128) + agent info(4 + 4)
            out.writeInt_LE(messageLength + 12 + 128 + 4 + 4);
            out.fill(0, 128); // PHONE ID
            out.writeInt_LE(agentCode);
            out.writeInt_LE(agentProtocol);

            Log.i("trace", "agentCode=" + agentCode + ", agentProtocol=" + agentProtocol);
        }
    }
	protected void readPacket(PacketDecoder in) throws IOException {
        in.setPacketSize(12); // common header
        int iSTX = in.readInt_LE();
        if (iSTX != 2) {
            throw new IOException("invalid STX: "
                    + Integer.toHexString(iSTX));
        }
        int packetId = in.readInt_LE();
        // The length field includes the 12-byte header. A value of 212 therefore leaves a 200-byte
        // body, the size of an order-book snapshot.
        int packetLength = in.readInt_LE() - 12;
        in.setPacketSize(packetLength);
        handleResponse(packetId, in);
	}
    /**
     * The length adds 56 bytes to the message. The user id hash is space-padded to 20 bytes and
     * the agent id to 12.
     */
    protected void writeTradeHeaderWithKey(String agentId, String userId, int messageLength) throws IOException {
        String hashedKey = BKDRHash(userId);

        PacketOutputStream out = outputStream;
        if (out == null) {
            Log.e("trace", "writeTradeHeader(3) : out is null. throw IOException(connection closed)");
            throw new IOException("connection closed");
        }
        synchronized (out) {
            out.writeInt_LE(2); // STX
            out.writeInt_LE(106);
            // header(12) + agent info(4 + 4) + key(20) + agent id(12) + trailer(4)
            out.writeInt_LE(messageLength + 12 + 4 + 4 + 20 + 12 + 4);
            out.writeInt_LE(agentCode);
            out.writeInt_LE(agentProtocol);
            out.writeBytes(hashedKey, ' ', 20);
            out.writeBytes(agentId, ' ', 12);
            out.writeInt_LE(0);
            Log.i("trace", "agentCode=" + agentCode + ", agentProtocol=" + agentProtocol);
        }
    }
	@Override
	protected void sendBytes(final byte[] bytes, final int offset, final int length) throws IOException {
		// Bytes are dropped without error when no stream exists.
		if (outputStream != null) {
			outputStream.write(bytes, offset, length);
			outputStream.flush();
		}
	}


	@Override
	protected final void receive() throws IOException {
		// Reads at most one packet per call. A 200 ms timeout polls for the first byte. On a
		// timeout, it returns if the decoder has been replaced and otherwise keeps waiting. After
		// the first byte, the rest of the packet has 10 seconds.
		Socket socket = ensureConnected();
		PacketDecoder decoder = this.decoder;
		if (socket == null || decoder == null) {
			Log.e("trace", "stream disconnected! socket == null || in == null");
			return;
		}

		try {
			socket.setSoTimeout(200); //0.2 sec
			try {
				// Limits the readable size to one byte so the first-byte peek cannot run past a
				// header.
				decoder.setPacketSize(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
	
			for (;;) {
				// wait for the first byte of a packet
				try {
					decoder.read();
					decoder.unread();
				}
				catch (InterruptedIOException e) {
					synchronized (streamLock) {
						if (this.decoder != decoder) {
							Log.e("Recv", "stream changed!");
							return;
						}
						continue;
					}
				}
	
				socket.setSoTimeout(10000);
				readPacket(decoder);
				// Bytes that the handler left unread are skipped, so the next read starts at a
				// header.
				int trashCnt = decoder.maxAvailable();
				if (trashCnt > 0) {
					decoder.skipEnforce(trashCnt); 
				}
				return;
			}
		} catch (IOException e) {
			synchronized (streamLock) {
				if (this.decoder == decoder) {
					// The error is rethrown only if the stream is still current. Errors from a
					// replaced stream are just logged.
					throw e;
				}
				Log.e("Recv", "stream changed! readSinglePacket IOException");
			}
		}
	}


	/**
	 * Zero or negative sizes are ignored. The new size applies only at the next connect.
	 */
	protected void setReceiveBufferSize(int sizeReceivedBuffer) {
		if (sizeReceivedBuffer > 0) {
			receiveBufferSize = sizeReceivedBuffer;
			Log.d("trace", "setReceivedBufferSize() sizeReceivedBuffer="+receiveBufferSize);
		}
	}

	protected void setSendBufferSize2(int sizeSendBuffer) {
		if (sizeSendBuffer > 0) {
			sendBufferSize = sizeSendBuffer;
			Log.d("trace", "setSendBufferSize() sizeSendBuffer="+sendBufferSize);
		}
	}



	@Override
	public void connect() throws IOException, InterruptedException {

		synchronized (connectionChangeLock) {
			Socket sock = new Socket();
			synchronized (streamLock) {
				while (serverAddress == null) {
					streamLock.wait();
				}
				// The socket is published before it connects, so disconnect can close an attempt
				// in progress, and isConnected already reports true.
				socket = sock;
				
			}
			sock.setReuseAddress(false);
			TradeApp.slog("SiseConnection, connect", " server=" + serverAddress.getHostName() + ":" + serverAddress.getPort()
                    + ", local=" + sock.getLocalAddress().getHostAddress() + ":" + sock.getLocalPort());

			final int CONNECT_TIMEOUT = 60 * 1000;
	        sock.connect(serverAddress, CONNECT_TIMEOUT);

            TradeApp.slog("+++SiseConnection, connected!", " server=" + serverAddress.getHostName() + ":" + serverAddress.getPort()
                    + ", local=" + sock.getLocalAddress().getHostAddress() + ":" + sock.getLocalPort());

			final int TIME_OUT = 10 * 1000; // 10 seconds

			sock.setTcpNoDelay(true);
			sock.setSoLinger(false, 0);

	        // Buffers are only enlarged, never shrunk below the system defaults.
	        if (sock.getReceiveBufferSize() < receiveBufferSize) {
	            sock.setReceiveBufferSize(receiveBufferSize);
	            Log.d("trace", "SiseConnection : connect() setReceiveBufferSize=" + receiveBufferSize);
	        }

	        if (sock.getSendBufferSize() < sendBufferSize) {
	            sock.setSendBufferSize(sendBufferSize);
	            Log.i("trace", "SiseConnection : connect() setSendBufferSize=" + sendBufferSize);
	        }
			sock.setSoTimeout(TIME_OUT);

			outputStream = new PacketOutputStream(sock.getOutputStream());
			// The streams are set before onConnected runs, because the registration packet is
			// written to outputStream.
			decoder = new PacketDecoder(sock.getInputStream(), receiveBufferSize * 5);
	
			onConnected();
		}
	}

	/** Drops the queued packets and forgets the session; the caller disconnects. */
	public void closeSession() {
		clearSession();
	}

	protected void clearSession() {
		clearQueue();
		sessionState = -1;
	}

	@Override
	public void disconnect() {
		synchronized (streamLock) {
			Log.i("trace", "SiseConnection, disconnection requested="+
					(socket == null ? "socket=null" : socket.getLocalPort()));
			Socket sock = socket;
            // Clearing the decoder makes a running receive see the stream change and return.
            Util.close(outputStream);
			Util.close(decoder);
			Util.close(sock);
            socket = null;
            outputStream = null;
            decoder = null;
		}
	}

    /**
     * Returns the active socket. The caller must treat the return value
     * <b>read-only</b>, meaning that it should <b>NOT</b> modify the
     * socket's properties.
     *
     * @return endpoint for server connection, or null if not connected
     */
    protected final Socket ensureConnected() {
        return socket;
    }

	@Override
	protected void handleException(final int packetId, Exception e){
		Log.e("comm", e.getMessage(), e);
	}


	protected abstract void handleResponse(int messageId, PacketDecoder in) throws IOException;


	@Override
	public final boolean isConnected() {
		return socket != null;
	}

	/**
	 * Called when the socket is successfully connected. This method may be used
	 * to initialise connection.
	 *
	 * @throws IOException if an I/O error occurred
	 */
	protected void onConnected() throws IOException{
        // Sends registration packet 1 of 396 bytes: a 12-byte header, 383 bytes of zero padding
        // with the encrypted blob right-aligned, then one byte holding the blob length. The blob
        // must fit in 383 bytes. A random hex prefix of random length goes before the phone id.
        PacketEncoder out = new PacketEncoder();
        Log.i("trace", "SiseConnection, onConnected");
        synchronized (out) {
	        out.writeInt_LE(2); // STX
	        out.writeInt_LE(1); // socket register

			final int BUF_MAX_ACTUAL = 383;
			// 1~383 => 383(bytes)
			final int PACKET_SIZE = 396;
            out.writeInt_LE(PACKET_SIZE); // packetSize

	        // random prefix sent to the server with the phone id, encrypted
			Crypto c = new Crypto("REGISTER_KEY_PLACEHOLDER");
			String rstr = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(Double.doubleToLongBits(Math.random()));
			int iLength = new Random().nextInt(rstr.length());
			rstr = rstr.substring(0,iLength);
			byte[] seedPadding = c.encrypt((rstr + " " + phoneId).getBytes());

            Log.d("trace", "SiseConnection, rstr="+rstr.toString());
	        out.fill(0, BUF_MAX_ACTUAL - seedPadding.length);
	        out.write(seedPadding);
	        out.write(seedPadding.length);
	        out.writeInto(outputStream);
        }
	}

	public void onConnectionRequest() {
	}

	public final void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	/**
	 * Sets the server name and port to be connected. A changed address
	 * closes the current connection and is used by the next
	 * {@linkplain #connect() connection}.
	 *
	 * @param host server name or IP address
	 * @param port server port number
	 * @param phoneId phone id sent when connecting
	 */
	public synchronized void setServerAddress(String host, int port, String phoneId) {
		synchronized (streamLock) {
			TradeApp.slog("SiseConnection:setServerAddress=", "setServerAddr="+host + ":" + port);
			setPhoneId(phoneId);
			
			InetSocketAddress address = new InetSocketAddress(host, port);
			// Only a changed address drops the current connection and wakes a waiting connect.
			// Building the address resolves the host name.
			if (!address.equals(serverAddress)) {
				disconnect();
				serverAddress = address;
				streamLock.notifyAll();
			}
		}
	}

	 public String getClientIP()
	    {
		  // Returns the loopback address if the lookup fails.
		  String clientIP = "127.0.0.1";
	        try {
	        	clientIP = InetAddress.getLocalHost().getHostAddress() ;
	        } catch (Exception e) {
	            Log.e("trace", "getClientIP", e);
	        }
	        return clientIP;
	    }


	public String getPublicIPWithoutDot() {
		String strIP = "127000000001";
		try {
			String sUploadString = null;
			String sRet = null;

			sRet = Etc.uploadHttpData("http://quotes.example/mobilestock/PubIPAddress.aspx", sUploadString);
			if (null != sRet && 0 < sRet.length()) {
				String[] sIP = sRet.split("\\.");
				if (null != sIP && 0 < sIP.length) {
					if (sIP.length < 4) {
						String sSubIP = "";
						for (int i = 0; i < sIP.length; i++) {
							sSubIP = String.format("%s%03d", sSubIP, Integer.parseInt(sIP[i]));
						}
						sSubIP = sSubIP + "000000000000";
						sSubIP = sSubIP.substring(0, 12);
						strIP = sSubIP;
					} else {
						strIP = String.format("%03d%03d%03d%03d", Integer.parseInt(sIP[0]),
								Integer.parseInt(sIP[1]), Integer.parseInt(sIP[2]), Integer.parseInt(sIP[3]));
					}
				}
			}
		}
		catch ( Exception e) {
			Log.e("trace", "getPublicIP", e);
		}
		return strIP;
	}

	/**
	 * get server IP
	 *
	 */
	public String getServerIP() {
		// Returns an empty string when no address has been set.
		if (serverAddress == null) {
			return "";
		}
		else {
			return serverAddress.getHostName();
		}
	}
    /**
     * get server Address IP number
     *
     */
    public String getServerIPNumber() {
        String ipNumber = "";

        if (null == serverAddress) {
            return ipNumber;
        }
        else {
            // An unresolved address has no InetAddress, so an empty string is returned.
            if (null == serverAddress.getAddress()) {
                return ipNumber;
            }
            else {
                ipNumber = serverAddress.getAddress().getHostAddress();
            }
        }

        return ipNumber;
    }

    public final PacketOutputStream getOutputStream() {
        return outputStream;
    }

    public final String getPhoneId() {
        return phoneId;
    }


}
