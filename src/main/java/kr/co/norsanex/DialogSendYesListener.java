/*
 * Handles the Yes answer of the report prompt. It starts this app's send service with the file
 * path, then deletes the file or uninstalls the app through SendDangerFile.
 */
package kr.co.norsanex;

import android.content.DialogInterface;
import android.content.Intent;

class DialogSendYesListener implements DialogInterface.OnClickListener { 
	final PackageDialog dialog; 

    DialogSendYesListener( PackageDialog dialog) { 
        this.dialog = dialog; 
    } 

    public void onClick( DialogInterface di, int which) { 
    	dialog.startService(new Intent("kr.co.norsanex.send").setPackage(dialog.getPackageName()).putExtra("filepath", dialog.vo.getFilePath()));
    	dialog.SendDangerFile();
    } 
}
