/*
 * Handler that keeps the Preferences screen it serves. handleMessage switches on msg.what with no
 * cases, so no message changes any state.
 */
package semaphore.stocktrade.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Preferences의 handler
 * 
 *
 */
class PreferencesHandler extends Handler {
	
	final Preferences preferences;
	
	
	/**
	 * @param preferences
	 */
	PreferencesHandler(Preferences preferences) {
		super();
		this.preferences = preferences;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		}
	}
}
