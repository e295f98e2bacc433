/*
 * Handles the OK button of PatternSocket's no-internet alert by doing nothing, so the dialog
 * simply closes.
 */
package kr.co.norsanex;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final PatternSocket patternSocket;

	ConfirmClickListener(PatternSocket o) {
		patternSocket = o;
	}

	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
