/*
 * Trade handler variant that makes order requests depend on a prior maximum-amount query sent
 * through TradeSession, with the result going to form.handler2. maximizeOrderAmount normally uses
 * the form's price. When that price is 0 and editable, it first asks, via MaesuConfirmListener,
 * whether to use the current price from SiseAgent. Each query sets a flag that allowsOrderRequest
 * consumes, so one query admits one order request. Stock selection is handed to an external
 * activity started by intent action.
 */
package semaphore.stocktrade.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.sise.SiseAgent;

public class MaesuHandler extends TradeHandler {

	private int orderType2;
	private boolean maxAmountRequested;
	
	private static final int REQUEST_SELECT_STOCK = 34564;
	
	public MaesuHandler(int orderType2, OrderType orderType) {
		super(null, orderType);
		this.orderType2 = orderType2;
	}
	
	protected void requestMaxOrderAmount(int price, BaseTradeForm form) {
		maxAmountRequested = true;
		TradeSession.getInstance().calcMaxOrderAmount(price, 
			form.getOrderOption(), getOrderType(), form.handler2);
		TradeApp.showProgress(null, "매수 가능수량 조회 중입니다.", null);
	}

	@Override
	void fillTodayDate(BaseTradeForm form) {
		super.fillTodayDate(form);
		// The date field is hidden right after the base fill, while the rate button is enabled in
		// every case.
		if (form.dateEdit != null)
			form.dateEdit.setVisibility(View.GONE);
		form.rateButton.setEnabled(true);
	}
	
	/**
	 * Returns true once per query and clears the flag, so a second call without a new query
	 * returns false.
	 */
	@Override
	boolean allowsOrderRequest() {
		if (maxAmountRequested) {
			maxAmountRequested = false;
			return true;
		}
		return false;
	}
	
	@Override
	void maximizeOrderAmount(final BaseTradeForm form) {
		int price = form.getOrderPrice();
		// With a non-editable price option, no prompt appears and the query is sent with whatever
		// price the form returns, even 0.
		if (price == 0 && form.getOrderOption().isPriceEditable()) {
			final int nowPrice = SiseAgent.getCurrentPrice();
			TradeApp.showConfirm("매수 가능 수량 조회", 
				"가격이 설정되지 않았습니다\n 현재가(" + 
				nowPrice + "원)을 기준으로 계산하시겠습니까?", 
				new MaesuConfirmListener(this, form, nowPrice));
		} else {
			requestMaxOrderAmount(price, form);
		}
	}
	
	protected boolean isPriceChangeAllowed() {
		return false;
	}
	
	@Override
	public void processOrder(BaseTradeForm form) {
		super.sendOrderRequest(form, null);
	}
	
	@Override
	public void selectStockForOrder(Activity activity) {
		Intent intent = new Intent("semaphore.stockguru.SelectStock");
		intent.putExtra("currentFavoritePage", TradeMain.currentFavoritePage);
		if (TradeApp.getInstance()!=null)
			intent.putExtra("callerSemaTradeModulePackageName", TradeApp.getInstance().getPackageName());
		activity.startActivityForResult(intent, REQUEST_SELECT_STOCK);
	}
	
}
