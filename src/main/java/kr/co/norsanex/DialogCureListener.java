/*
 * Passes a button click to the dialog's file_cure, which either asks about reporting or removes
 * the detected item.
 */
package kr.co.norsanex;

import android.view.View;

class DialogCureListener implements View.OnClickListener { 
	final PackageDialog dialog; 

    DialogCureListener( PackageDialog dialog) { 
        this.dialog = dialog; 
    } 
    
    public void onClick( View v) { 
    	dialog.file_cure();
	} 
}
