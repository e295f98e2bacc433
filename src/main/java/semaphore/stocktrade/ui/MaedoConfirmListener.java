/*
 * On confirmation, asks the MaedoHandler to select the stock for ordering on the given form.
 * onClick is synchronized on this listener.
 */
package semaphore.stocktrade.ui;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp.ConfirmListener;

/**
* 주문창 Dialog 종목변경
*
*/
class MaedoConfirmListener extends ConfirmListener {
	final MaedoHandler handler;
	private final BaseTradeForm form;
	/**
	 * @param form
	 */
	MaedoConfirmListener(MaedoHandler handler, BaseTradeForm form) {
		this.handler = handler;
		this.form = form;
	}
	@Override
	public synchronized void onClick(DialogInterface dialog, int id) {
		handler.selectStockForOrder(form);
	}
}
