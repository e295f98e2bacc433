/*
 * When a session dialog is cancelled, calls doLogout(false) and then disconnects, without opening
 * the login screen.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

class SessionCancelListener implements DialogInterface.OnCancelListener
{
	SessionCancelListener(XSession session) {
		super();
		this.session = session;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		session.doLogout(false);
		session.disconnect();
	}

    final XSession session;
}
