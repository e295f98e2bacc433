/*
 * Starts this app's own send service with the detected file path as the filepath extra. It then
 * closes the dialog without deleting or uninstalling anything.
 */
package kr.co.norsanex;

import android.content.Intent;
import android.view.View;

class DialogSendListener implements View.OnClickListener {
	final PackageDialog dialog;

	DialogSendListener(PackageDialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.startService(new Intent("kr.co.norsanex.send").setPackage(dialog.getPackageName()).putExtra("filepath", dialog.vo.getFilePath()));
		dialog.finish();
	}
}
