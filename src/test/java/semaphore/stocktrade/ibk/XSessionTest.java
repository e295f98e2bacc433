package semaphore.stocktrade.ibk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import semaphore.stocktrade.SecureActivity;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.HogaInfo;
import semaphore.stocktrade.core.OrderArgs;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeAccount;
import semaphore.stocktrade.security.cert.TestCerts;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.sise.SisePacket;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.ui.MaesuForm;
import semaphore.stocktrade.ui.TradeHandler;
import semaphore.stocktrade.ui.TradeMain;
import stubs.servers.QuoteServer;
import stubs.servers.TradeServer;

/** XSession and the quote agent against the stub trade and quote servers. */
@RunWith(RobolectricTestRunner.class)
public class XSessionTest {
	/** A screen for the app's messages (dialogs and toasts), as every SecureActivity is. */
	public static class Screen extends SecureActivity {
		@Override
		public void handleSecureDataInput(int requestCode, String resultCode, String encodeName) {
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Message> messages = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(Message.obtain(msg));
		}
	};
	private TradeServer server;
	private QuoteServer quotes;
	private TradeServer.Account account;
	private XSession session;
	private ActivityController<Screen> screen;
	private ActivityController<MaesuForm> form;

	@Before
	public void setUp() throws Exception {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		server = new TradeServer(0, true);
		server.addStock("000660", "SK하이닉스", 20000);
		TradeServer.User user = server.addUser("hong", "pass1", "홍길동", null);
		account = server.addAccount(user, "12345678901", "123-45-678901", "홍길동", "10", "0000", 1000000);
		server.addAccount(user, "98765432109", "987-65-432109", "홍길동", "20", "0000", 0);
		XApp.isStageServerMode = true;
		XApp.serverIP = "127.0.0.1";
		XApp.serverPort = server.getPort();
		session = new XSession();
		session.setDeviceID(app);
		screen = Robolectric.buildActivity(Screen.class).create().start();
	}

	@After
	public void tearDown() throws Exception {
		session.doLogout(true); // before the server goes: a dropped login ends the app
		TradeApp.swi = 0;
		TradeApp.as = "";
		if (form != null)
			form.pause().stop();
		screen.stop(); // TradeApp counts the started screens
		server.close();
		if (quotes != null)
			quotes.close();
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	private XPassport passport(String id, String password) {
		XPassport p = new XPassport();
		p.setUserId(id, null);
		p.setUserPassword(password, password);
		return p;
	}

	private TradeAccount login() throws InterruptedException {
		session.doLogin(passport("hong", "pass1"));
		await(session::isLogedin);
		TradeAccount a = session.getSelectedAccount();
		a.setPassword("0000", "0000");
		return a;
	}

	/** The message of the alert shown last (progress dialogs aside). */
	private static String awaitAlert() throws InterruptedException {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The buy tab's cash order, as the buy form hands it on. */
	private OrderType cashBuy() {
		return ((TradeHandler) session.getTradeHandlers(TradeMain.getTabIndex_매수()).get(0)).getOrderType();
	}

	/** "보통": a limit order. */
	private XOrderOption limit() {
		return (XOrderOption) session.getOptionList().get(0);
	}

	private OrderArgs limitOrder(TradeAccount a, int quantity, int price) {
		return new OrderArgs(a, limit(), "000660", "SK하이닉스", quantity, price, null);
	}

	private Message awaitMessage(int what) throws InterruptedException {
		await(() -> messages.stream().anyMatch(m -> m.what == what));
		return messages.stream().filter(m -> m.what == what).findFirst().get();
	}

	@Test
	public void stageLoginGetsTheServersStockAccounts() throws Exception {
		login();
		assertEquals(1, session.getAccounts().size());
		assertEquals("12345678901", session.getSelectedAccount().getAccountNo());
	}

	private static X509Certificate certificate(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
	}

	/** kim logs in on the production path with the certificate in the app; the server holds registered. */
	private void productionLogin(X509Certificate registered) throws Exception {
		TradeServer.User kim = server.addUser("kim", "pass2", "김철수", registered);
		server.addAccount(kim, "11122233344", "111-22-233344", "김철수", "10", "0000", 0);
		server.stage = false;
		XApp.isStageServerMode = false;
		XApp.l4IP = "127.0.0.1";
		XApp.l4Port = server.getPort();
		XPassport p = passport("kim", "pass2");
		p.setUserCert((KSCertificate) KSCertificateLoader.getUserCertificateList(app).get(0));
		p.setCertPassword("certpw", "certpw");
		session.doLogin(p);
	}

	@Test
	public void productionLoginChecksTheCertificate() throws Exception {
		productionLogin(certificate(TestCerts.install(app, "kim", "TestCA", 365, "certpw")[0]));
		await(session::isLogedin);
		assertEquals(1, session.getAccounts().size());
		assertEquals("11122233344", session.getSelectedAccount().getAccountNo());
	}

	@Test
	public void signatureOfAnotherKeyIsRefusedWithTheServersMessage() throws Exception {
		TestCerts.install(app, "kim", "TestCA", 365, "certpw");
		productionLogin(certificate(TestCerts.make("kim", "TestCA", 365, "other")[0]));
		assertEquals("인증서 서명 검증에 실패하였습니다.", awaitAlert());
		assertFalse(session.isLogedin());
	}

	@Test
	public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
		session.doLogin(passport("hong", "wrong"));
		assertEquals("응답내용: 비밀번호가 일치하지 않습니다.", awaitAlert());
		assertFalse(session.isLogedin());
	}

	@Test
	public void buyOrderGetsItsOrderNumber() throws Exception {
		session.sendOrderRequest(limitOrder(login(), 10, 20000), cashBuy());
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("주문번호: 1\n"));
		assertEquals(10, account.quantity("000660"));
	}

	@Test
	public void holdingsArriveAcrossTwoPages() throws Exception {
		for (int i = 0; i < 10; i++) {
			server.addStock(String.format("%06d", 100 + i), "종목" + i, 1000);
			account.hold(String.format("%06d", 100 + i), 5, 900);
		}
		login();
		session.setCurrentSearchIntent(XSearchIntent.holdingsIntent);
		session.sendSearchQuery("SONAQ135", handler);
		await(() -> messages.stream().anyMatch(m -> m.what == 1 && m.arg2 == 99));
		int rows = 0, pages = 0;
		for (Message m : messages)
			if (m.what == 1) {
				rows += ((StockData[]) m.obj).length;
				pages++;
			}
		assertEquals(2, pages);
		assertEquals(10, rows);
	}

	@Test
	public void orderBeyondTheCashIsRefusedWithTheServersMessage() throws Exception {
		session.sendOrderRequest(limitOrder(login(), 100, 20000), cashBuy());
		assertEquals("주문가능금액이부족합니다.", awaitAlert());
		assertEquals(0, account.quantity("000660"));
	}

	@Test
	public void depositReachesTheHandler() throws Exception {
		login();
		session.setCurrentSearchIntent(XSearchIntent.depositIntent);
		session.sendSearchQuery("SONAQ109", handler);
		assertEquals("1,000,000", ((HashMap) awaitMessage(3).obj).get("01|예수금"));
	}

	@Test
	public void heartbeatPollIsAnswered() throws Exception {
		login();
		server.poll();
		await(() -> server.heartbeatReplies == 1);
	}

	@Test
	public void orderableQuantityComesFromTheAccountsCash() throws Exception {
		login();
		session.calcMaxOrderAmount(20000, limit(), cashBuy(), handler);
		String[] amounts = (String[]) awaitMessage(4).obj;
		assertEquals("50", amounts[0]); // 1,000,000 won at 20,000
		assertEquals("125", amounts[1]);
	}

	/** The quote server, made known as the app does: its setting, which initAppInfo reads. */
	private void startQuotes() throws Exception {
		quotes = new QuoteServer(0);
		quotes.addQuote(660, 728002365, 0, 19000, 20000);
		TradeApp.getSharedPreferences().edit().putString(TradeApp.SETTING_SISE_SERVER,
				"127.0.0.1:" + quotes.getPort()).commit();
		TradeApp.getInstance().initAppInfo(Robolectric.buildActivity(Screen.class,
				new Intent().putExtra("userId", "hong")).get());
	}

	@Test
	public void favouritesAreStored() throws Exception {
		startQuotes();
		SisePacket.FavorListInfo list = new SisePacket.FavorListInfo();
		list.favorPage = 2;
		list.add("000660", 10, 20000);
		SiseAgent.getInstance().sendFavorList(list, handler);
		assertEquals("관심종목 2에 1종목을 저장했습니다.", awaitMessage(501).obj);
		assertEquals("660,10,20000", quotes.favourites(2));
	}

	@Test
	public void quoteAndOrderBookReachTheBuyForm() throws Exception {
		startQuotes();
		login();
		TradeApp.swi = 1; // as the token check does after an OK
		TradeApp.as = "ok";
		TradeMain.setSelectedStock("000660", "SK하이닉스");
		form = Robolectric.buildActivity(MaesuForm.class).setup();
		TextView price = form.get().findViewById(R.id.nowValue);
		ListView book = form.get().findViewById(R.id.hogaList);
		await(() -> price.getText().toString().equals("20,000") // the quote, and the order book's upper limit
				&& ((HogaInfo) book.getAdapter().getItem(0)).getPrice() == 24700);
	}
}
