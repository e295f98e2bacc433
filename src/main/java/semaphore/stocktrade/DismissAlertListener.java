/*
 * Fallback ConfirmListener for styled alerts whose button press only dismisses the dialog.
 */
package semaphore.stocktrade;

import android.content.DialogInterface;

class DismissAlertListener extends TradeApp.ConfirmListener {

	final AppHandler appHandler;

	DismissAlertListener(AppHandler appHandler) {
		super();
		this.appHandler = appHandler;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
    
}
