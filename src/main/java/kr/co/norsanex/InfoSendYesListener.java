/*
 * Yes answer of the report prompt for a scan result. It starts this app's send service for the
 * stored file path through the stored activity, then deletes or uninstalls and clears the row's
 * background.
 */
package kr.co.norsanex;

import android.content.DialogInterface;
import android.content.Intent;

class InfoSendYesListener implements DialogInterface.OnClickListener { 
	final Information information; 

    InfoSendYesListener( Information information) { 
        this.information = information; 
    } 

    public void onClick( DialogInterface dialog, int which) {
		information.ac.startService(new Intent("kr.co.norsanex.send").setPackage(information.ac.getPackageName()).putExtra("filepath", information.file_path));
		information.SendDangerFile();
		information.txv.setBackgroundColor(0);
    } 
}
