/*
 * Handles confirmation from the Preferences screen. It stores globals from that screen's context
 * in private mode, finishes the screen, runs the session exit routine, then ends the process with
 * code 0.
 */
package semaphore.stocktrade.ui;

import android.content.Context;
import android.content.DialogInterface;

import semaphore.stocktrade.Globals;
import semaphore.stocktrade.TradeApp.ConfirmListener;
import semaphore.stocktrade.core.TradeSession;

class ExitConfirmListener extends ConfirmListener {
	final Preferences preferences;

	/**
	 * @param preferences
	 */
	ExitConfirmListener(final Preferences preferences) {
		super();
		this.preferences = preferences;
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(DialogInterface dialog, int id) {
		Globals.setGlobalsFromPref(preferences.getBaseContext(), Context.MODE_PRIVATE);
		
		preferences.finish();
		
		TradeSession.getInstance().doExitProgram();
		// Gives pending finalizers a chance to run before System.exit stops the JVM.
		System.runFinalization();
		System.exit(0);
	}
}
