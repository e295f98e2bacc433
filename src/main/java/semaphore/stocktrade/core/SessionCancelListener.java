/*
 * Ends the session when the dialog this listener is set on is cancelled: it disconnects first and
 * then calls doLogout(false).
 */
package semaphore.stocktrade.core;

import android.content.DialogInterface;

class SessionCancelListener implements DialogInterface.OnCancelListener {
	final TradeSession session;
	
	SessionCancelListener(TradeSession session) {
		this.session = session; 
	}
	
	public synchronized void onCancel(DialogInterface dialog) {
		session.disconnect();
		session.doLogout(false);
	}
}
