/*
 * Confirm handler that logs the session out and then disconnects it. Unlike the logout-login
 * listeners, it does not return to the login screen.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp;

class SessionLogoutConfirmListener extends TradeApp.ConfirmListener
{
	final XSession session;
	SessionLogoutConfirmListener(XSession session) {
		super();
		this.session = session;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		session.doLogout(false);
		session.disconnect();
	}
}
