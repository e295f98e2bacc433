package stubs.servers;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.norsanex.InfoVo;
import kr.co.norsanex.PattenVo;

/**
 * Stand-in for the virus-pattern update server that kr.co.norsanex (PattenUpdate, PattenUpdateAuto,
 * VersionCheck) dials. One Java-serialized InfoVo request per connection, one InfoVo reply.
 * Section 99 answers the pattern version. Section 3 answers returnValue 0 with the version and every
 * pattern it holds (signatures, heuristic rules, whitelist) when the client's version is older, 1
 * when it is current, and 2 (expired) to a user that no call of addUser has registered.
 */
public class PatternServer implements Closeable {
	private final ServerSocket server;
	private final Map<String, String> users = new ConcurrentHashMap<>();
	private final List<PattenVo> patterns = new CopyOnWriteArrayList<>();
	private volatile int version;
	/** Every request received, in order. */
	public final List<InfoVo> requests = new CopyOnWriteArrayList<>();

	/** Listens on the address that host resolves to. */
	public PatternServer(String host, int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread thread = new Thread(this::serve, "pattern-server");
		thread.setDaemon(true);
		thread.start();
	}

	public void addUser(String id, String password) {
		users.put(id, password);
	}

	/** Replaces the patterns with a new version. */
	public void publish(int version, List<PattenVo> patterns) {
		this.patterns.clear();
		this.patterns.addAll(patterns);
		this.version = version;
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				InfoVo request = (InfoVo) new ObjectInputStream(socket.getInputStream()).readObject();
				requests.add(request);
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				out.writeObject(answer(request));
				out.flush();
			} catch (Exception e) {
				if (!server.isClosed()) e.printStackTrace();
			}
		}
	}

	private InfoVo answer(InfoVo request) {
		InfoVo reply = new InfoVo();
		reply.setVersion(version);
		reply.setPattenList(new ArrayList<>());
		if (request.getSection() == 3) {
			String password = users.get(request.getUserId());
			if (password == null || !password.equals(request.getUserPassword())) reply.setReturnValue(2);
			else if (request.getVersion() >= version) reply.setReturnValue(1);
			else reply.setPattenList(new ArrayList<>(patterns));
		}
		return reply;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
