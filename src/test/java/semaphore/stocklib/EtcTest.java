package semaphore.stocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EtcTest {
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/tsi")
					? "<r><tradeserver>127.0.0.1:15307</tradeserver></r>".getBytes() : "not xml".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void readXmlDocParsesTheAnswerOrGivesNull() {
		Document doc = Etc.readXmlDoc(base + "/tsi?site=ibk&type=");
		assertEquals("127.0.0.1:15307", doc.getElementsByTagName("tradeserver").item(0).getTextContent());
		assertNull(Etc.readXmlDoc(base + "/plain"));
		assertNull(Etc.readXmlDoc("no-scheme/tsi"));
	}
}
