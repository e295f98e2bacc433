/*
 * Positive button of the scan-result dialog, handing off to Information.file_cure, which either
 * prompts about reporting or deletes or uninstalls.
 */
package kr.co.norsanex;

import android.content.DialogInterface;

class InfoCureListener implements DialogInterface.OnClickListener { 
	final Information information; 

    InfoCureListener( Information information) { 
        this.information = information; 
    } 

    public void onClick( DialogInterface dialog, int which) { 
	    information.file_cure(); 
    } 
}
