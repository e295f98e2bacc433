package stubs.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's HTTP information server, for tests and the start command. Written from
 * the app's own callers (XApp.initAppInfo, NoticeCheckTask, Util.getPublicIP, StockCodeMng,
 * TradeApp): under /mobilestock/ it answers
 * <ul>
 * <li>tradeserverinfo.aspx?site=..&type=[dev]: {@code <tradeserver>host:port</tradeserver>} of the
 * server set for that type;</li>
 * <li>tradenoticecheck.aspx?..&u=true: the notice it holds as a MessageItem (none when unset);
 * with u=false the user message it holds and the server time (yyyyMMddHHmmss);</li>
 * <li>TradeToken.aspx: the licence token check, which always refuses;</li>
 * <li>PubIPAddress.aspx: the caller's address as this server sees it;</li>
 * <li>corpinfo/stockcodespecial.aspx: the stock codes it holds, lines "intCode,pubCode";</li>
 * <li>notify.aspx: the notify pings (setting notifyUrl), recorded and answered {@code <ok/>}.</li>
 * </ul>
 * Every request is recorded. The code's host names reach it through the hosts file on port 80.
 */
public class InfoServer implements Closeable {
	private final HttpServer server;
	private final Map<String, String> tradeServers = new HashMap<>();
	private final Map<Integer, String> stockCodes = new TreeMap<>();
	private volatile String[] notice;
	private volatile String userMessage;
	/** Path and query of every request, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();

	/**
	 * Listens on the address that host resolves to; port 0 takes a free port. A busy port is
	 * tried again for up to a minute, since test runs of several checkouts share port 80.
	 */
	public InfoServer(String host, int port) throws IOException, InterruptedException {
		InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(host), port);
		HttpServer bound = null;
		for (int tries = 0; bound == null; tries++) {
			try {
				bound = HttpServer.create(address, 0);
			} catch (BindException e) {
				if (tries >= 600) throw e;
				Thread.sleep(100);
			}
		}
		server = bound;
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Trade server for the type "" (production, the L4 address) or "dev" (stage). */
	public void setTradeServer(String type, String host, int port) {
		tradeServers.put(type, host + ":" + port);
	}

	/** The notice shown at start-up; popup "Y" with a url shows a link. */
	public void setNotice(String title, String body, String popup, String url) {
		notice = new String[] { title, body, popup, url };
	}

	public void setUserMessage(String message) {
		userMessage = message;
	}

	public synchronized void addStockCode(int intCode, String pubCode) {
		stockCodes.put(intCode, pubCode);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + (query == null ? "" : "?" + query));
		Map<String, String> params = parse(query);
		String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		String body;
		if (page.equals("tradeserverinfo.aspx")) {
			String server = tradeServers.get(params.containsKey("type") ? params.get("type") : "");
			body = server == null ? "<tsi/>" : "<tsi><tradeserver>" + server + "</tradeserver></tsi>";
		} else if (page.equals("tradenoticecheck.aspx")) {
			body = "false".equals(params.get("u")) ? userAnswer() : noticeAnswer();
		} else if (page.equals("tradetoken.aspx")) {
			body = "<Token><Result>REFUSED</Result></Token>";
		} else if (page.equals("pubipaddress.aspx")) {
			body = exchange.getRemoteAddress().getAddress().getHostAddress();
		} else if (page.equals("stockcodespecial.aspx")) {
			body = stockCodeList();
		} else if (page.equals("notify.aspx")) {
			body = "<ok/>";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String noticeAnswer() {
		String[] n = notice;
		if (n == null)
			return "<Notice/>";
		return "<Notice><MessageItem><Title>" + xml(n[0]) + "</Title><Body>" + xml(n[1]) + "</Body><Popup>"
				+ xml(n[2]) + "</Popup><MessageUrl>" + xml(n[3]) + "</MessageUrl></MessageItem></Notice>";
	}

	private String userAnswer() {
		String message = userMessage == null ? "" : "<message>" + xml(userMessage) + "</message>";
		return "<Notice>" + message + "<ServerTime>" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ "</ServerTime></Notice>";
	}

	private synchronized String stockCodeList() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, String> e : stockCodes.entrySet())
			sb.append(e.getKey()).append(',').append(e.getValue()).append("\r\n");
		return sb.toString();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
