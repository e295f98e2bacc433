/*
 * Sets the file's virus_history row to virus_check 2 and then closes the dialog, leaving the file
 * in place.
 */
package kr.co.norsanex;

import android.view.View;

class DialogIgnoreListener implements View.OnClickListener {
	final PackageDialog dialog;

	DialogIgnoreListener(PackageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.updateEvent(dialog.vo.getFilePath());
		dialog.finish();
	}
}
