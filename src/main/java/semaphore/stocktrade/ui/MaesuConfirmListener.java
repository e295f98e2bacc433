package semaphore.stocktrade.ui;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp.ConfirmListener;

/**
 * 종목 변경 컨펌
 * 
 *
 */
class MaesuConfirmListener extends ConfirmListener {
	final MaesuHandler handler;
	private final BaseTradeForm form;
	private final int price;
	/**
	 * @param form
	 */
	MaesuConfirmListener(MaesuHandler handler, BaseTradeForm form, int price) {
		this.handler = handler;
		this.form = form;
		// The price is fixed when the listener is built. Later edits to the form's price do not
		// affect it.
		this.price = price;
	}
	
	/** {@inheritDoc} */
	@Override
	public synchronized void onClick(DialogInterface dialog, int id) {
		//주문가능수량의 결과를 알기 위해 아래의 두 함수를 같이 사용한다.
		form.setPriceText(price);
		handler.requestMaxOrderAmount(price, form);
	}
}
