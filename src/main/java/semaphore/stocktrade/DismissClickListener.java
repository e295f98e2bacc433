/*
 * Click handler for the message dialog's button, which dismisses that dialog and does nothing
 * else.
 */
package semaphore.stocktrade;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final AppHandler appHandler;

	DismissClickListener(AppHandler appHandler) {
		super();
		this.appHandler = appHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
