package semaphore.stocklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

import stubs.servers.InfoServer;

@RunWith(RobolectricTestRunner.class)
public class EtcTest {
	private InfoServer server;
	private String base;

	@Before
	public void start() throws Exception {
		server = new InfoServer("127.0.0.1", 0);
		base = "http://127.0.0.1:" + server.getPort() + "/mobilestock/";
	}

	@After
	public void stop() {
		server.close();
	}

	@Test
	public void readXmlDocParsesTheAnswerOrGivesNull() throws Exception {
		server.setTradeServer("dev", "127.0.0.1", 15307);
		Document doc = Etc.readXmlDoc(base + "tradeserverinfo.aspx?site=ibk&type=dev");
		assertEquals("127.0.0.1:15307", doc.getElementsByTagName("tradeserver").item(0).getTextContent());
		assertEquals("127.0.0.1", Etc.uploadHttpData(base + "PubIPAddress.aspx", null));
		assertNull(Etc.readXmlDoc(base + "PubIPAddress.aspx"));
		assertNull(Etc.readXmlDoc("no-scheme/tsi"));
	}
}
