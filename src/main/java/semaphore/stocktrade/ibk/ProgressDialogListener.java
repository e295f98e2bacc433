/*
 * Dialog button handler for a Checkup; AutoCheckupDialogListener makes the same two calls but then
 * goes on to start an auto scan, while this one stops after them.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

class ProgressDialogListener implements DialogInterface.OnClickListener {
    final Checkup checkup;

    ProgressDialogListener(Checkup cu) {
        this.checkup = cu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses dialog 1 and stops the patten update.
        this.checkup.removeDialog(1);
        this.checkup.pattenUpdater.setProgressClick();
    }
}
