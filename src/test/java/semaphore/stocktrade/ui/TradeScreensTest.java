package semaphore.stocktrade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.servers.Start.await;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.ibk.R;
import semaphore.stocktrade.ibk.XApp;
import semaphore.stocktrade.sise.SiseAgent;
import stubs.servers.InfoServer;
import stubs.servers.QuoteServer;
import stubs.servers.Start;
import stubs.servers.TradeServer;

/** The trading screens after a login at the stub servers, each job as the user drives it. */
@RunWith(RobolectricTestRunner.class)
public class TradeScreensTest {
	private InfoServer info;
	private TradeServer trade;
	private QuoteServer quote;
	private TradeServer.Account account;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		trade = new TradeServer(0, false);
		quote = new QuoteServer(0);
		info = new InfoServer("mobilestock.example", 80);
		info.setTradeServer("", "127.0.0.1", trade.getPort());
		info.addStockCode(5930, "005930");
		XApp.serverPort = trade.getPort();
		System.setProperty("siseServer", "127.0.0.1:" + quote.getPort());
		quote.addQuote(5930, 5969782, 0, 70000, 70500);
		trade.addStock("005930", "삼성전자", 70500);
		account = trade.addAccount(Start.testUser(app, trade), "12345678901", "123-45-678901", "홍길동", "10", "0000",
				10000000);
		account.hold("005930", 10, 68000);
		Start.login(Start.startLoginForm().get(), "hong", "pass1", "certpw");
		await(() -> TradeSession.getInstance().getAccounts() != null);
		dialog("인증에 실패").dismiss(); // the token server's refusal
		TradeMain.setSelectedStock("005930", "삼성전자");
		// what the token check sets after its server's OK (that server always refuses here)
		TradeApp.swi = 1;
		TradeApp.as = "ok";
	}

	@After
	public void tearDown() throws Exception {
		TradeApp.swi = 0;
		TradeApp.as = "";
		TradeMain.selectStockData(null);
		TradeSession.getInstance().doLogout(true);
		SiseAgent.getInstance().disconnect();
		System.clearProperty("siseServer");
		info.close();
		quote.close();
		trade.close();
	}

	private static <T extends Activity> T open(Class<T> c) {
		return Robolectric.buildActivity(c).setup().get();
	}

	/** The account password, typed on the secure keypad that its field opens. */
	private static void password(Activity form) {
		Start.keypad(form, R.id.pwdAccount, "0000");
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** The shown dialog that holds this text, as its message or as the title of the styled confirm. */
	private static AlertDialog dialog(String text) throws InterruptedException {
		AlertDialog[] found = new AlertDialog[1];
		await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				TextView title = d.findViewById(R.id.txtDialogTitle);
				if (d.isShowing() && (shadowOf((AlertDialog) d).getMessage() + "" + (title == null ? "" : title.getText()))
						.contains(text))
					found[0] = (AlertDialog) d;
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String toastAfter(Runnable action) throws InterruptedException {
		ShadowToast.reset();
		action.run();
		await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Fills quantity and price and confirms the order; returns the order number the server gave. */
	private static int order(BaseTradeForm form, String quantity, String price) throws InterruptedException {
		form.amountEdit.setText(quantity);
		if (price != null)
			form.priceEdit.setText(price);
		form.findViewById(R.id.btnOrder).performClick();
		AlertDialog confirm = dialog("주문확인");
		String text = toastAfter(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		assertTrue(text, text.startsWith("주문번호: "));
		return Integer.parseInt(text.substring(6, text.indexOf('\n')).trim());
	}

	/** The inquiry screen for a table, opened from the 조회 tab, with the server's rows. */
	private static SearchResultForm inquiry(String table) throws InterruptedException {
		SearchChoiceForm choice = open(SearchChoiceForm.class);
		AdapterView<?> list = choice.findViewById(R.id.lvSearchMenu);
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i).toString().equals(table))
				list.performItemClick(null, i, i);
		Intent intent = shadowOf(choice).getNextStartedActivity();
		SearchResultForm form = Robolectric.buildActivity(SearchResultForm.class, intent).setup().get();
		password(form);
		await(() -> form.showInfoButton.isEnabled());
		return form;
	}

	/** Picks a row of the screen that an order form opened for its stock picker, and returns. */
	private static void pick(ActivityController<? extends BaseTradeForm> c, int row) throws InterruptedException {
		Intent intent = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		SearchResultForm picker = Robolectric.buildActivity(SearchResultForm.class, intent).setup().get();
		password(picker);
		await(() -> picker.stockGrid.getCount() > row);
		picker.stockGrid.performItemClick(null, row, row);
		assertTrue(picker.isFinishing());
		c.pause().stop().restart().start().resume();
	}

	@Test
	public void aBuyOrderGetsItsNumberAndShowsAsUnfilled() throws Exception {
		MaesuForm form = open(MaesuForm.class);
		password(form);
		int no = order(form, "3", "70,000");
		StockData row = inquiry("미체결내역").dataHolder.getRow(0);
		assertEquals(no, row.getOrderNo());
		assertEquals("3", row.getValue("미체결수량"));
	}

	@Test
	public void theOrderableQuantityDialogPutsTheChosenQuantity() throws Exception {
		MaesuForm form = open(MaesuForm.class);
		password(form);
		form.priceEdit.setText("70,000");
		form.findViewById(R.id.btnRate).performClick();
		await(() -> form.optionDialog != null);
		assertEquals("가능수량 (기준가격:70,000원)", shadowOf(form.optionDialog).getTitle());
		AdapterView<?> list = form.optionDialog.getListView();
		assertEquals("미수제외: 142", list.getItemAtPosition(0)); // 10,000,000 won at 70,000
		assertEquals("미수포함: 357", list.getItemAtPosition(1));
		list.performItemClick(null, 1, 1);
		assertEquals("357", form.amountEdit.getText().toString());
	}

	@Test
	public void aReservationIsSentOnceItsNoticeIsConfirmed() throws Exception {
		MaesuForm form = open(MaesuForm.class);
		password(form);
		Spinner options = form.findViewById(R.id.opderOption);
		for (int i = 0; i < options.getCount(); i++)
			if (options.getItemAtPosition(i).toString().equals("보통(예약)"))
				options.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
		form.amountEdit.setText("3");
		form.priceEdit.setText("70,000");
		form.findViewById(R.id.btnOrder).performClick();
		dialog("주문확인").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("예약주문 가능시간").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(1, inquiry("예약주문").dataHolder.getRows().length);
	}

	@Test
	public void aHeldStockIsSold() throws Exception {
		ActivityController<MaedoForm> c = Robolectric.buildActivity(MaedoForm.class).setup();
		password(c.get());
		c.get().findViewById(R.id.stockInfo).performClick();
		pick(c, 0);
		assertEquals("10", c.get().amountEdit.getText().toString());
		order(c.get(), "4", "70,500");
		assertEquals(6, account.quantity("005930"));
	}

	/** Picks a pay type (자기융자 is the second of buy and sell). */
	private static void payType(Activity form, int index) {
		((Spinner) form.findViewById(R.id.payType)).setSelection(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aCreditBuyIsHeldByItsLoanDateAndACreditSellRepaysFromIt() throws Exception {
		MaesuForm buy = open(MaesuForm.class);
		password(buy);
		payType(buy, 1);
		order(buy, "3", "71,000"); // at or above the price it fills
		StockData held = inquiry("신용보유잔고").dataHolder.getRow(0);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), held.getValue("대출일자"));
		assertEquals("3", held.getValue("잔고수량"));
		assertEquals("10", inquiry("보유잔고").dataHolder.getRow(0).getValue("잔고수량"));

		ActivityController<MaedoForm> c = Robolectric.buildActivity(MaedoForm.class).setup();
		password(c.get());
		payType(c.get(), 1); // 자기융자매도 picks from 신용보유잔고
		c.get().findViewById(R.id.stockInfo).performClick();
		pick(c, 0);
		assertEquals("3", c.get().amountEdit.getText().toString());
		order(c.get(), "2", "70,500");
		assertEquals("1", inquiry("신용보유잔고").dataHolder.getRow(0).getValue("잔고수량"));
		assertEquals(10, account.quantity("005930"));
	}

	@Test
	public void anUnfilledOrderIsModifiedAndCancelled() throws Exception {
		MaesuForm buy = open(MaesuForm.class);
		password(buy);
		int no = order(buy, "5", "69,000");
		ActivityController<JungjungForm> c = Robolectric.buildActivity(JungjungForm.class).setup();
		JungjungForm form = c.get();
		password(form);
		form.findViewById(R.id.orderNo).performClick();
		pick(c, 0);
		assertEquals("" + no, ((TextView) form.findViewById(R.id.orderNo)).getText().toString());
		assertEquals("5", form.amountEdit.getText().toString());
		order(form, "5", "69,500");
		StockData modified = inquiry("미체결내역").dataHolder.getRow(0);
		assertEquals("69,500", modified.getValue("주문가격"));

		form.findViewById(R.id.orderNo).performClick();
		pick(c, 0);
		((Spinner) form.findViewById(R.id.payType)).setSelection(1); // 주문 취소
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("매수 취소", ((TextView) form.findViewById(R.id.btnOrder)).getText().toString());
		order(form, "5", null);
		assertEquals(0, inquiry("미체결내역").dataHolder.getRows().length);
	}

	@Test
	public void eachInquiryShowsTheServersRows() throws Exception {
		MaesuForm buy = open(MaesuForm.class);
		password(buy);
		order(buy, "2", "71,000"); // at or above the price it fills
		assertEquals("2", inquiry("체결내역").dataHolder.getRow(0).getValue("체결수량"));
		SearchResultForm holdings = inquiry("보유잔고");
		assertEquals("12", holdings.dataHolder.getRow(0).getValue("잔고수량"));
		assertEquals("846,000", holdings.topDataAdapter.getData().get("01|계좌 평가금액"));
		assertEquals("3.05%", holdings.topDataAdapter.getData().get("03|계좌 손익률"));
		holdings.onItemLongClick(holdings.stockGrid, null, 0, 0); // the row's detail
		StockDataForm detail = Robolectric.buildActivity(StockDataForm.class, shadowOf(holdings).getNextStartedActivity())
				.setup().get();
		assertEquals("삼성전자", detail.adapter.getData().get("0|종목명"));
		assertTrue(detail.adapter.getData().containsValue("846,000"));
		assertEquals(0, inquiry("신용보유잔고").dataHolder.getRows().length);
		assertEquals(0, inquiry("예약주문").dataHolder.getRows().length);

		SearchChoiceForm choice = open(SearchChoiceForm.class);
		AdapterView<?> list = choice.findViewById(R.id.lvSearchMenu);
		list.performItemClick(null, list.getCount() - 1, 0);
		YesookumForm deposit = Robolectric.buildActivity(YesookumForm.class, shadowOf(choice).getNextStartedActivity())
				.setup().get();
		password(deposit);
		await(() -> deposit.stockAdapter.getCount() > 0);
		assertEquals("9,859,000", deposit.stockAdapter.getData().get("01|예수금"));
	}

	@Test
	public void aQuoteAndTheOrderBookFillThePanelAndARowSetsThePrice() throws Exception {
		MaesuForm form = open(MaesuForm.class);
		TextView now = form.findViewById(R.id.nowValue);
		await(() -> now.getText().toString().equals("70,500"));
		AdapterView<?> book = form.findViewById(R.id.hogaList);
		await(() -> ((semaphore.stocktrade.core.HogaInfo) book.getItemAtPosition(5)).getPrice() > 0);
		int price = ((semaphore.stocktrade.core.HogaInfo) book.getItemAtPosition(5)).getPrice();
		book.performItemClick(null, 5, 5);
		assertEquals(TradeMain.dfPrice.format(price), form.priceEdit.getText().toString());
	}

	@Test
	public void holdingsBecomeAFavouritesPage() throws Exception {
		SearchResultForm holdings = inquiry("보유잔고");
		String text = toastAfter(() -> {
			shadowOf(holdings).clickMenuItem(R.id.addfavlist);
			AlertDialog pages = latestDialog();
			pages.getListView().performItemClick(null, 1, 1);
		});
		assertTrue(text, text.startsWith("잔고종목을 관심종목에 추가하였습니다"));
		assertEquals("5930,10,68000", quote.favourites(2));
	}

	/** The first tab of a new trading home. */
	private static String firstTab() {
		TradeMain main = open(TradeMain.class);
		main.getTabHost().setCurrentTab(0);
		return main.getTabHost().getCurrentTabTag();
	}

	@Test
	public void theSettingsFromTheMenuPutTheSellTabFirst() throws Exception {
		try {
			assertEquals("매수", firstTab());
			TradeMain main = open(TradeMain.class);
			shadowOf(main).clickMenuItem(R.id.settings);
			Preferences prefs = Robolectric.buildActivity(Preferences.class, shadowOf(main).getNextStartedActivity())
					.setup().get();
			prefs.findPreference("sellTabToFirst").performClick(prefs.getPreferenceScreen());
			dialog("재시작해야 합니다"); // its OK would end the process
			prefs.onBackPressed();
			assertEquals("매도", firstTab());
		} finally {
			TradeMain.setUserTabIndex(false);
		}
	}

	@Test
	public void theMenuLogsOut() throws Exception {
		TradeMain main = open(TradeMain.class);
		shadowOf(main).clickMenuItem(R.id.logout);
		assertTrue(main.isFinishing());
		assertEquals(999, shadowOf(main).getResultCode());
		assertNull(TradeSession.getInstance().getAccounts());
	}

	/** Presses the keys of the calculator that a touch on the field opens. */
	private static void keys(android.widget.EditText field, String... keys) {
		field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
		android.view.View pad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		for (String k : keys)
			pad.findViewWithTag(k).performClick();
	}

	@Test
	public void theKeypadsWriteTheQuantityAndThePrice() throws Exception {
		MaesuForm form = open(MaesuForm.class);
		keys(form.amountEdit, "1", "2", "십", "입력");
		assertEquals("22", form.amountEdit.getText().toString());
		keys(form.priceEdit, "지움", "6", "9", "000", "입력");
		assertEquals("69,000", form.priceEdit.getText().toString());
	}

	@Test
	public void anOrderOverTheHoldLimitIsWarnedBeforeItsConfirmAndTheServerRefusesIt() throws Exception {
		MaesuForm form = open(MaesuForm.class);
		password(form);
		form.amountEdit.setText("100,000"); // 70억 won
		form.priceEdit.setText("70,000");
		form.findViewById(R.id.btnOrder).performClick();
		dialog("보류기준 주문확인").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("[현금매수] 주문확인").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		dialog("주문가능금액이부족합니다"); // the server's message, as the app shows it
	}

	@Test
	public void aZeroQuantityIsRefusedBeforeAnyOrder() throws Exception {
		MaesuForm form = open(MaesuForm.class);
		password(form);
		form.amountEdit.setText("0");
		form.findViewById(R.id.btnOrder).performClick();
		dialog("주문수량을 입력하세요");
		assertEquals(0, inquiry("미체결내역").dataHolder.getRows().length);
	}

	@Test
	public void withoutTheTokenCheckTheOrderScreenLogsOut() throws Exception {
		TradeApp.swi = 0;
		TradeApp.as = "";
		open(MaesuForm.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(TradeSession.getInstance().getAccounts());
		dialog(TradeApp.er2.toString());
	}
}
