/*
 * On confirmation, resends the order held in XSession's static pending slots and then clears both,
 * so a repeated click sends nothing. If either slot is null, nothing is sent.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp;

class PendingRetryConfirmListener extends TradeApp.ConfirmListener {
	final XSession session;

	PendingRetryConfirmListener(XSession session) {
		super();
		this.session = session;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (XSession.pendingOrderArgs != null
				&& XSession.pendingOrderObject != null) {
			session.sendOrderData(
					XSession.pendingOrderArgs,
					XSession.pendingOrderObject);
			XSession.pendingOrderArgs = null;
			XSession.pendingOrderObject = null;
		}
	}
}
