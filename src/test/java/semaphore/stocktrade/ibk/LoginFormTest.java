package semaphore.stocktrade.ibk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.servers.Start.await;
import static stubs.servers.Start.login;
import static stubs.servers.Start.startLoginForm;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.ui.TradeMain;
import stubs.servers.InfoServer;
import stubs.servers.Start;
import stubs.servers.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {
	private InfoServer info;
	private TradeServer trade;
	private ActivityController<LoginForm> screen;

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		trade = new TradeServer(0, false);
		info = new InfoServer("mobilestock.example", 80);
		info.setTradeServer("", "127.0.0.1", trade.getPort());
		// the L4 server names only the host; the trade server's port is the app's setting
		XApp.serverPort = trade.getPort();
	}

	@After
	public void tearDown() throws Exception {
		screen.pause().stop().destroy(); // the app counts the screens shown
		TradeSession.getInstance().doLogout(true); // before the server goes: a dropped login ends the app
		info.close();
		trade.close();
	}

	private LoginForm start() throws InterruptedException {
		screen = startLoginForm();
		return screen.get();
	}

	/** The dialog shown with this message (the token check's refusal comes at any time). */
	private static AlertDialog awaitAlert(String message) throws InterruptedException {
		AlertDialog[] found = new AlertDialog[1];
		await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
					found[0] = (AlertDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	/** A user whose certificate is in the app and registered at the server, with one account. */
	private void user() throws Exception {
		trade.addAccount(Start.testUser(RuntimeEnvironment.getApplication(), trade), "12345678901", "123-45-678901",
				"홍길동", "10", "0000", 1000000);
	}

	/** hong logged in on a started login screen, which has started TradeMain. */
	private LoginForm loggedIn() throws Exception {
		user();
		LoginForm form = start();
		login(form, "hong", "pass1", "certpw");
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		return form;
	}

	/** Chooses an item of the menu that the screen inflates. */
	private static void choose(LoginForm form, int item) {
		RoboMenu menu = new RoboMenu(form);
		form.onCreateOptionsMenu(menu);
		form.onOptionsItemSelected(menu.findItem(item));
	}

	@Test
	public void startUpFillsTheTitleAndReachesTheLoginScreen() throws Exception {
		LoginForm form = start();
		assertEquals("IBK투자증권", ((TextView) form.findViewById(R.id.alter_titleview)).getText().toString());
		assertEquals("IBK투자증권(ver.1.0)", form.brokerLabel.getText().toString());
		assertEquals(trade.getPort(), XApp.l4Port);
		assertTrue(info.requests.contains("/mobilestock/tradeserverinfo.aspx?site=ibk&type="));
	}

	@Test
	public void withoutATradeServerTheLoginScreenSaysSoAndCloses() throws Exception {
		// the info server holds no stage server
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginForm.class).putExtra("userId", "01012345678")
				.putExtra("tradeServerInfoUrl", Start.TRADE_SERVER_INFO_URL).putExtra("isStageServerMode", true);
		screen = Robolectric.buildActivity(LoginForm.class, intent).setup();
		await(screen.get()::isFinishing);
		assertEquals("거래서버 정보를 가져오지 못했습니다.\n다시 시도해 주십시오.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theNoticeIsShownBeforeLogin() throws Exception {
		info.setNotice("점검 안내", "오늘 밤 시스템 점검이 있습니다.", "N", "");
		start();
		AlertDialog notice = awaitAlert("오늘 밤 시스템 점검이 있습니다.");
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theMenuOpensTheVirusScan() throws Exception {
		LoginForm form = start();
		choose(form, R.id.virusCheck);
		assertEquals(Checkup.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backingOutOfTheCertificateListChoosesNoCertificate() throws Exception {
		user();
		LoginForm form = start();
		form.findViewById(R.id.btnSelectCert).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("인증서 선택", ((TextView) form.findViewById(R.id.btnSelectCert)).getText().toString());
	}

	@Test
	public void theBackKeyAsksBeforeTheAppEnds() throws Exception {
		start().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		awaitAlert("프로그램을 종료하시겠습니까?");
		assertFalse(screen.get().isFinishing());
	}

	@Test
	public void loginWithKeypadPasswordsAndCertificateOpensTradeMain() throws Exception {
		LoginForm form = loggedIn();
		assertEquals(TradeMain.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, TradeSession.getInstance().getAccounts().size());
		assertEquals("12345678901", TradeSession.getInstance().getSelectedAccount().getAccountNo());
	}

	@Test
	public void theSavedSellTabFirstSettingOrdersTheTabsAfterARestart() throws Exception {
		TradeApp.getSharedPreferences().edit().putBoolean("sellTabToFirst", true).commit();
		LoginForm form = loggedIn();
		TradeMain main = Robolectric.buildActivity(TradeMain.class, shadowOf(form).getNextStartedActivity()).setup().get();
		assertEquals("매도", main.getTabHost().getCurrentTabTag());
	}

	@Test
	public void sendLogMailsTheLinesTheLoginLogged() throws Exception {
		try (OutputStream log = RuntimeEnvironment.getApplication().openFileOutput(TradeApp.LOG_FILE, Context.MODE_APPEND)) {
			log.write("an earlier day's line\n".repeat(100000).getBytes("UTF-8")); // a long-used app's log
		}
		LoginForm form = loggedIn();
		shadowOf(form).getNextStartedActivity(); // TradeMain
		choose(form, R.id.sendLog);
		await(() -> shadowOf(form).peekNextStartedActivity() != null);
		Intent mail = shadowOf(form).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("accNo=12345678901, name=홍길동"));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).length() < TradeApp.LOG_MAIL_CHARS + 1000);
	}

	@Test
	public void aWrongPasswordEndsInTheServersMessage() throws Exception {
		user();
		LoginForm form = start();
		login(form, "hong", "pass2", "certpw");
		awaitAlert("응답내용: 비밀번호가 일치하지 않습니다.");
		assertNull(TradeSession.getInstance().getAccounts());
	}
}
