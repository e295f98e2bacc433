/*
 * Dismisses the dialog on any button press, whatever the button code, without touching the Change
 * screen.
 */
package semaphore.stocktrade.security.cert;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final Change owner;
	
	DismissDialogListener(Change owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		arg0.dismiss();
	}
}
