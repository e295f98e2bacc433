/*
 * Handles the "yes" button of PatternSocket's Wi-Fi prompt by calling updateStart, which runs the
 * background pattern update task.
 */
package kr.co.norsanex;

import android.content.DialogInterface;

class UpdateClickListener implements DialogInterface.OnClickListener {

	final PatternSocket patternSocket;

	UpdateClickListener(PatternSocket o) {
		patternSocket = o;
	}

	public void onClick(DialogInterface dialog, int which) {
		patternSocket.updateStart();
	}
}
