package semaphore.stocktrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import semaphore.stocktrade.core.StockCodeMng;
import semaphore.stocktrade.ibk.XApp;
import semaphore.stocktrade.tradecore.R;
import stubs.servers.InfoServer;

@RunWith(RobolectricTestRunner.class)
public class TradeAppTest {
	private Activity activity;

	@Before
	public void screen() {
		Intent intent = new Intent().putExtra("userId", "01012345678");
		activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
		TradeApp.setAppHandler(new AppHandler(activity));
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	private static AlertDialog dialogTitled(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	@Test
	public void theAppIsCreatedWithItsState() {
		assertTrue(TradeApp.getInstance() instanceof XApp);
		assertEquals("ibk", TradeApp.AgentName);
		assertEquals("1.0", TradeApp.getProgramVersion());
		assertFalse(XApp.isStageServerMode);
	}

	@Test
	public void eachShowCallReachesTheScreen() throws Exception {
		TradeApp.showProgress("로그인", "처리 중", null);
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		TradeApp.hideProgress();
		idleUntil(() -> !progress.isShowing());

		TradeApp.showAlert("안내", "본문");
		idleUntil(() -> dialogTitled("안내") != null);
		assertEquals("본문", String.valueOf(shadowOf(dialogTitled("안내")).getMessage()));

		TradeApp.showNotify("알림");
		idleUntil(() -> "알림".equals(ShadowToast.getTextOfLatestToast()));

		TradeApp.showConfirmWithBtnText("접속", "끊김", new TradeApp.ConfirmListener(), null, null, "재접속", "종료");
		idleUntil(() -> dialogTitled("접속") != null);
		assertEquals("재접속", dialogTitled("접속").getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		TradeApp.showConfirmOnlyWithHyperLink("공지", "점검", null, "http://notice.example/", "보기");
		idleUntil(() -> dialogTitled("공지") != null);

		TradeApp.showConfirmCustom(new SpannableStringBuilder("주문확인"), null, new SpannableStringBuilder("삼성전자"),
				null, null, null, false, 6);
		idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			TextView t = d == null ? null : (TextView) d.findViewById(R.id.txtDialogTitle);
			return t != null && t.getText().toString().equals("주문확인");
		});
	}

	@Test
	public void connectionsCloseAfterTheDelayInTheBackgroundUnlessTheAppReturns() {
		AppHandler handler = TradeApp.getAppHandler();
		TradeApp.startedScreens = 0; // screens of earlier tests are never stopped
		TradeApp.activityStarted(handler);
		TradeApp.activityStopped(handler);
		assertTrue(handler.hasMessages(8));
		TradeApp.activityStarted(handler);
		assertFalse(handler.hasMessages(8));
		assertTrue(handler.hasMessages(99));
	}

	@Test
	public void waitResultGivesTheClickOrTheCancel() throws Exception {
		TradeApp.ConfirmListener listener = new TradeApp.ConfirmListener();
		assertTrue(answer(listener, "재전송", true) >= 0);
		assertTrue(answer(listener, "재전송?", false) < 0);
	}

	private int answer(TradeApp.ConfirmListener listener, String title, boolean click) throws Exception {
		int[] result = { 99 };
		Thread worker = new Thread(() -> {
			synchronized (listener) {
				TradeApp.showConfirm(title, "자료전송에 실패하였습니다.", listener);
				try {
					result[0] = listener.waitResult();
				} catch (InterruptedException e) {
				}
			}
		});
		worker.start();
		idleUntil(() -> dialogTitled(title) != null);
		if (click)
			dialogTitled(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		else
			dialogTitled(title).cancel();
		idleUntil(() -> !worker.isAlive());
		return result[0];
	}

	@Test
	public void noticeIsShownAndARefusedTokenEndsIn412() throws Exception {
		List<Integer> messages = new CopyOnWriteArrayList<>();
		Handler loginHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(msg.what);
			}
		};
		try (InfoServer server = new InfoServer("notice.example", 80)) {
			server.setNotice("서버 점검", "오늘 밤 점검합니다.", "N", "");
			server.addStockCode(5930, "005930");
			TradeApp.sendTradeNoticeCheckNew(activity, "ibk", loginHandler);
			idleUntil(() -> dialogTitled("서버 점검") != null);
			dialogTitled("서버 점검").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleUntil(() -> messages.contains(412) && messages.contains(414));
			assertTrue(server.requests.get(0).contains("uid=01012345678&agent=ibk&v=1&dev=n&u=true"));
		}
		assertFalse(messages.contains(411));
		assertEquals("", TradeApp.as);
		assertEquals(0, TradeApp.swi);
		assertEquals(TradeApp.errorMessage, TradeApp.er2);
		assertEquals("005930", StockCodeMng.getPubCode(5930));
	}
}
