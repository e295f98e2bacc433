/*
 * Calls finish() on the Checkup it was given whenever the view it is attached to is clicked.
 */
package semaphore.stocktrade.ibk;

import android.view.View;

class CheckupFinishListener implements View.OnClickListener {
    final Checkup checkup;

    CheckupFinishListener(Checkup cu) {
        this.checkup = cu;
    }

    @Override
    public void onClick(View v) {
        this.checkup.finish();
    }
}
