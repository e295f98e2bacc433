/*
 * Only the positive button acts. It finishes the form, runs the session exit routine, runs pending
 * finalizers and ends the process with code 0; any other button does nothing here.
 */
package semaphore.stocktrade.ui;

import android.content.DialogInterface;

import semaphore.stocktrade.core.TradeSession;

/**
 * BaseTradeForm에서 종료의 확인시 사용된다.
 * 
 *
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
	final BaseTradeForm form;

	/**
	 * @param form
	 */
	ExitDialogListener(BaseTradeForm form) {
		this.form = form;
	}

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        switch(whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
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
