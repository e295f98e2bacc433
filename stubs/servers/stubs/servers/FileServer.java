package stubs.servers;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the server that receives reported files from kr.co.norsanex.SendService: per
 * connection a file name (writeUTF), its length (writeLong) and its bytes. Keeps each file by name.
 */
public class FileServer implements Closeable {
	private final ServerSocket server;
	public final Map<String, byte[]> received = new ConcurrentHashMap<>();

	/** Listens on the address that host resolves to. */
	public FileServer(String host, int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread thread = new Thread(this::serve, "file-server");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				String name = in.readUTF();
				byte[] data = new byte[(int) in.readLong()];
				in.readFully(data);
				received.put(name, data);
			} catch (Exception e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
