/*
 * Handler for correction orders that needs a selected StockData with a non-zero order number.
 * Without one, the max amount is null and processOrder shows an alert instead of sending. After
 * sending, it resets the form and calls isOrderReady, which clears the form's order-number view.
 */
package semaphore.stocktrade.ui;

import android.content.Intent;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.core.StockData;

public class JungjungHandler extends TradeHandler {
	private boolean orderPending;

	public JungjungHandler(Intent intent, OrderType orderType) {
		super(intent, orderType);
	}

	@Override
	public String getMaxOrderAmount$() {
		// 원주문번호가 있을 경우 최대 가능 수량 리턴
		StockData stockData = TradeMain.getSelectedStockData();

		// Returning null leaves the amount field empty in JungjungForm.onResume when no order is
		// chosen.
		return stockData == null || stockData.getOrderNo() == 0 ? null : super.getMaxOrderAmount$();
	}

	@Override
	public void processOrder(BaseTradeForm form) {
		// 주문번호가 없으면 정보창 보여주기.
		StockData stockData = TradeMain.getSelectedStockData();
		
		if(stockData == null || stockData.getOrderNo() == 0) {
			TradeApp.showAlert("주문", "정정할 주문을 선택하십시오");
		} else {
			super.sendOrderRequest(form, stockData);

			form.resetAndRefresh();
			form.isOrderReady();
		}
	}
}
