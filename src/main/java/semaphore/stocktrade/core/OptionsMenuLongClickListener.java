/*
 * Opens the SecureAccountActivity options menu on a long press. Returning true marks the press as
 * consumed, so no normal click follows.
 */
package semaphore.stocktrade.core;

import android.view.View;

class OptionsMenuLongClickListener implements View.OnLongClickListener {
    final SecureAccountActivity activity;

    OptionsMenuLongClickListener(SecureAccountActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        activity.openOptionsMenu();
        return true;
    }

}
