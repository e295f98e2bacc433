/*
 * Handles the positive button of the Checkup's auto-check dialog. It sets Status.patten_ok,
 * removes dialog 1 and calls setProgressClick on pattenUpdater, then sets Status.cancelCheck
 * before autoScanStart, so both flags are already set when scanning starts.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

import kr.co.norsanex.Status;

class AutoCheckupDialogListener implements DialogInterface.OnClickListener {
    final AutoCheckup autoCheckup;

    AutoCheckupDialogListener(AutoCheckup ac) {
        this.autoCheckup = ac;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Status.patten_ok = true;
        this.autoCheckup.removeDialog(1);
        this.autoCheckup.pattenUpdater.setProgressClick();
        Status.cancelCheck = true;
        this.autoCheckup.pattenUpdater.autoScanStart();
    }
}
