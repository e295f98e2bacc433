package stubs.servers;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the stub trade and quote servers share: a server socket on loopback (port 0 takes a free
 * port), a daemon thread per connection that serves it until the client goes away, and close(),
 * which closes every connection too.
 */
abstract class LoopbackServer<C extends LoopbackServer.Client> implements Closeable {
	/** One client's socket; serve reads its requests, write sends a frame. */
	abstract static class Client {
		final Socket socket;

		Client(Socket socket) {
			this.socket = socket;
		}

		/** Reads and answers requests until the stream ends or holds what no client sends. */
		abstract void serve(DataInputStream in) throws Exception;

		synchronized void write(byte[] frame) {
			try {
				OutputStream out = socket.getOutputStream();
				out.write(frame);
				out.flush();
			} catch (IOException e) {
				// the reader sees the close
			}
		}
	}

	final List<C> connections = new CopyOnWriteArrayList<>();
	private final ServerSocket serverSocket;

	LoopbackServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	abstract C connect(Socket socket);

	/** Starts accepting; the subclass calls it last in its constructor, once its state is built. */
	void start() {
		Thread t = new Thread(this::acceptLoop, getClass().getSimpleName());
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		serverSocket.close();
		for (C c : connections)
			c.socket.close();
	}

	private void acceptLoop() {
		try {
			while (true) {
				C c = connect(serverSocket.accept());
				connections.add(c);
				Thread t = new Thread(() -> run(c), getClass().getSimpleName() + "-connection");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			// closed
		}
	}

	private void run(C c) {
		try {
			c.serve(new DataInputStream(c.socket.getInputStream()));
		} catch (Exception e) {
			// the client went away, or sent what no client sends
		} finally {
			connections.remove(c);
			try {
				c.socket.close();
			} catch (IOException e) {
			}
		}
	}
}
