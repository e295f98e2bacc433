/*
 * Disconnects the held TradeSession whenever the dialog this listener is set on is cancelled.
 */
package semaphore.stocktrade.core;

import android.content.DialogInterface;

class DisconnectCancelListener implements DialogInterface.OnCancelListener {
	final TradeSession session;
	
	DisconnectCancelListener(TradeSession session) {
		this.session = session; 
	}
	
	public synchronized void onCancel(DialogInterface dialog) {
		session.disconnect();
	}
}
