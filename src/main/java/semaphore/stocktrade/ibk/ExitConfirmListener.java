/*
 * On confirmation, finishes the login form and then ends the whole process with System.exit(0).
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp;

class ExitConfirmListener extends TradeApp.ConfirmListener {
	final LoginForm form;

	ExitConfirmListener(LoginForm form) {
		super();
		this.form = form;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		form.finish();
		System.exit(0);
	}
}
