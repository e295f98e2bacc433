/*
 * When the login dialog is cancelled, disconnects the form's session first and then calls
 * doLogout(false) on it.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {
	final LoginForm form;

	LoginCancelListener(LoginForm form) {
		super();
		this.form = form;
	}

	// 로그인중지		
	@Override
	public synchronized void onCancel(DialogInterface dialog)
	{
		form.session.disconnect();
		form.session.doLogout(false);
	}
}
