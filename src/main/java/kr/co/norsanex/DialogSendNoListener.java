/*
 * Handles the No answer of the report prompt by skipping the report and going straight to deleting
 * the file or uninstalling the app.
 */
package kr.co.norsanex;

import android.content.DialogInterface;

class DialogSendNoListener implements DialogInterface.OnClickListener { 
	final PackageDialog dialog; 

    DialogSendNoListener( PackageDialog dialog) { 
        this.dialog = dialog; 
    } 

    public void onClick( DialogInterface dialog, int which) { 
    	// The onClick parameter is also named dialog, so this.dialog is needed to reach the
    	// PackageDialog.
    	this.dialog.SendDangerFile();
    } 
}
