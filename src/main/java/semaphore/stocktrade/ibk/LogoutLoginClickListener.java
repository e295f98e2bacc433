/*
 * Click handler that calls doLogout(false), then disconnects, then shows the login screen. The
 * order is the reverse of the login-cancel listener.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp;

class LogoutLoginClickListener implements	DialogInterface.OnClickListener {
	final XSession session;

	LogoutLoginClickListener(XSession session) {
		this.session = session;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		 session.doLogout(false);
		 session.disconnect();
		 TradeApp.showLogin();
	}
}
