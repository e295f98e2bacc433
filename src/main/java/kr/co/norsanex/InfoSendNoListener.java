/*
 * No answer of the report prompt for a scan result. It deletes the file or uninstalls the app
 * without reporting, then clears the row's background.
 */
package kr.co.norsanex;

import android.content.DialogInterface;

class InfoSendNoListener implements DialogInterface.OnClickListener { 
	final Information information; 

    InfoSendNoListener( Information information) { 
        this.information = information; 
    } 

    public void onClick( DialogInterface dialog, int which) {
    	information.SendDangerFile();
    	information.txv.setBackgroundColor(0);
    } 
}
