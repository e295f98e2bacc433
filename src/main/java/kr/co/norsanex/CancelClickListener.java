/*
 * Handles the "no" button of PatternSocket's Wi-Fi prompt by doing nothing, so the dialog closes
 * and no pattern update starts.
 */
package kr.co.norsanex;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final PatternSocket patternSocket;

	CancelClickListener(PatternSocket o) {
		patternSocket = o;
	}

	public void onClick(DialogInterface dialog, int which) {
		return;
	}
}
