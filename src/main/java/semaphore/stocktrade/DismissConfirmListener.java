/*
 * Fallback ConfirmListener for layout alerts whose button press only dismisses the dialog.
 */
package semaphore.stocktrade;

import android.content.DialogInterface;

class DismissConfirmListener extends TradeApp.ConfirmListener {

	final AppHandler appHandler;

	DismissConfirmListener(AppHandler appHandler) {
		super();
		this.appHandler = appHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}
