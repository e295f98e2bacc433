package stubs.servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quarira.transkey.Key;
import com.quarira.transkey.KeypadView;
import com.quarira.transkey.TransKeyActivity;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.ibk.AutoCheckup;
import semaphore.stocktrade.ibk.LoginForm;
import semaphore.stocktrade.ibk.R;
import semaphore.stocktrade.ibk.XApp;
import semaphore.stocktrade.security.cert.TestCerts;
import semaphore.stocktrade.ui.TradeMain;

/**
 * The start command's host, not a test: starts the stub servers (HTTP information, trade, quote) on
 * loopback, lets Robolectric create XApp and start LoginForm with the intent extras that point at
 * them, and prints what the login screen shows; then gives the trade server a test user (hong,
 * pass1, a certificate in the app under certpw), logs in as a user would, on the secure keypad,
 * and prints what TradeMain shows. Run by `mvn -B -q -Pstart test-compile exec:exec` (pom.xml, profile start). The helpers
 * are the user's side of the login screen; the login tests use them too.
 */
public class Start {
	public static final String TRADE_SERVER_INFO_URL = "http://mobilestock.example/mobilestock/tradeserverinfo.aspx";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Robolectric's host for the run (surefire's test names leave Start out). */
	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@Test
		public void run() throws Exception {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			try (InfoServer info = new InfoServer("mobilestock.example", 80);
					TradeServer trade = new TradeServer(0, false); QuoteServer quote = new QuoteServer(0)) {
				info.setTradeServer("", "127.0.0.1", trade.getPort());
				System.setProperty("siseServer", "127.0.0.1:" + quote.getPort());
				quote.addQuote(5930, 5969782, 0, 70000, 70500);
				trade.addStock("005930", "삼성전자", 70500);
				// the L4 server names only the host; the trade server's port is the app's setting
				XApp.serverPort = trade.getPort();
				trade.addAccount(testUser(app, trade), "12345678901", "123-45-678901", "홍길동", "10", "0000", 10000000);

				LoginForm form = startLoginForm().get();
				print("login screen", form);
				login(form, "hong", "pass1", "certpw");
				await(() -> shadowOf(form).peekNextStartedActivity() != null);
				Intent next = shadowOf(form).getNextStartedActivity();
				assertEquals(TradeMain.class.getName(), next.getComponent().getClassName());
				TradeMain main = Robolectric.buildActivity(TradeMain.class, next).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				// Robolectric keeps a TabHost's tabs in its shadow, not as views
				System.out.println("== TradeMain: " + main.getTitle() + ", tab " + main.getTabHost().getCurrentTabTag());
				for (Object a : TradeSession.getInstance().getAccounts())
					System.out.println("  account " + a);
				System.out.println("== dialogs shown");
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d instanceof AlertDialog)
						System.out.println("  " + shadowOf((AlertDialog) d).getTitle() + ": " + shadowOf((AlertDialog) d).getMessage());
				TradeSession.getInstance().doLogout(true); // before the servers go: a dropped login ends the app
			}
		}
	}

	/** hong, whose certificate is in the app and registered at the trade server. */
	public static TradeServer.User testUser(Application app, TradeServer trade) throws Exception {
		byte[] der = TestCerts.install(app, "hong", "TestCA", 365, "certpw")[0];
		return trade.addUser("hong", "pass1", "홍길동", (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der)));
	}

	/** LoginForm as the host app starts it, once its start-up has filled the title. */
	public static ActivityController<LoginForm> startLoginForm() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginForm.class)
				.putExtra("userId", "01012345678").putExtra("tradeServerInfoUrl", TRADE_SERVER_INFO_URL);
		ActivityController<LoginForm> screen = Robolectric.buildActivity(LoginForm.class, intent).setup();
		TextView label = screen.get().findViewById(R.id.tvVersionName);
		await(() -> label.getText().length() > 0);
		return screen;
	}

	/** Runs the main looper until done holds, for up to 10 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Fills the form, picks the first certificate, presses login and lets the virus check end. */
	public static void login(LoginForm form, String id, String password, String certPassword) {
		((EditText) form.findViewById(R.id.edtUserId)).setText(id);
		keypad(form, R.id.pwdTrade, password);
		keypad(form, R.id.pwdCert, certPassword);
		form.findViewById(R.id.btnSelectCert).performClick();
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
		form.findViewById(R.id.btnLogin).performClick();
		ShadowActivity.IntentForResult check = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(AutoCheckup.class.getName(), check.intent.getComponent().getClassName());
		shadowOf(form).receiveResult(check.intent, Activity.RESULT_CANCELED, null);
		while (shadowOf(form).getNextStartedActivity() != null)
			; // the screens started for a result are done with
	}

	/** Types text on the keypad that the field opens, as the user would, and hands its result back. */
	public static void keypad(Activity form, int field, String text) {
		form.findViewById(field).performClick();
		ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
		TransKeyActivity pad = Robolectric.buildActivity(TransKeyActivity.class, request.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup container = pad.findViewById(R.id.keypadContainer);
		View shown = null;
		for (int i = 0; i < container.getChildCount(); i++)
			if (container.getChildAt(i).getVisibility() == View.VISIBLE)
				shown = container.getChildAt(i);
		for (char c : text.toCharArray()) {
			Key key = find(shown, k -> k.keyCode >= 0 && k.iKey == c);
			float x = (key.iLeft + key.iRight) / 2f, y = (key.iTop + key.iBottom) / 2f;
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		find(shown, k -> k.keyCode == KeypadView.KEY_CODE_ENTER).performClick();
		shadowOf(form).receiveResult(request.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
	}

	private static Key find(View v, Predicate<Key> wanted) {
		if (v instanceof Key && wanted.test((Key) v))
			return (Key) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Key k = find(((ViewGroup) v).getChildAt(i), wanted);
			if (k != null)
				return k;
		}
		return null;
	}

	/** The text of every shown TextView (buttons and fields too), in layout order. */
	private static void print(String title, Activity activity) {
		System.out.println("== " + title + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			print(((ViewGroup) v).getChildAt(i));
	}
}
