/*
 * Removes the Checkup's dialog 0 and calls setProgressClick on its scanner, doing for the scanner
 * what ProgressDialogListener does for dialog 1 and pattenUpdater.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

class ScanCancelDialogListener implements DialogInterface.OnClickListener {
    final Checkup checkup;

    ScanCancelDialogListener(Checkup cu) {
        this.checkup = cu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.checkup.removeDialog(0);
        this.checkup.scanner.setProgressClick();
    }
}
