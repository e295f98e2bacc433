/*
 * Ends the whole program when the exit dialog on the Yesookum screen is confirmed; any other
 * button does nothing.
 */
package semaphore.stocktrade.ui;

import android.content.DialogInterface;

import semaphore.stocktrade.core.TradeSession;

class YesookumExitListener implements DialogInterface.OnClickListener {
    final YesookumForm form;

    YesookumExitListener(YesookumForm f) {
        form = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The form is finished and the session's exit routine runs before System.exit(0)
                // ends the process, so the break after it is never reached.
                form.finish();
                TradeSession.getInstance().doExitProgram();

                System.runFinalization();
                System.exit(0);
                break;
            default:
                break;
        }
    }
}
