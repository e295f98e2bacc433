/*
 * Sets the scanner's text view to Status.checkup_start and only then calls startScan, so the start
 * text is in place before scanning begins.
 */
package semaphore.stocktrade.ibk;

import android.view.View;

import kr.co.norsanex.Status;

class ScanStartListener implements View.OnClickListener {
    final Checkup checkup;

    ScanStartListener(Checkup cu) {
        this.checkup = cu;
    }

    @Override
    public void onClick(View v) {
        this.checkup.scanner.tv.setText(Status.checkup_start);
        this.checkup.scanner.startScan();
    }
}
