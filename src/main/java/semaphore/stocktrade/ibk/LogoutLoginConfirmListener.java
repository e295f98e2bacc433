/*
 * Confirm-dialog variant of the logout-and-return flow. It calls doLogout(false) before disconnect
 * and then opens the login screen via TradeApp.showLogin.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp;

class LogoutLoginConfirmListener extends TradeApp.ConfirmListener
{
	final XSession session;

	LogoutLoginConfirmListener(XSession session) {
		super();
		this.session = session;
	}

	@Override
	public void onClick(DialogInterface d, int which)
	{
		session.doLogout(false);
		session.disconnect();
		TradeApp.showLogin();
	}
}
