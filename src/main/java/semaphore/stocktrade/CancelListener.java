/*
 * Button handler that cancels the clicked dialog, which then triggers that dialog's
 * OnCancelListener.
 */
package semaphore.stocktrade;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final AppHandler appHandler;

	CancelListener(AppHandler appHandler) {
		super();
		this.appHandler = appHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
