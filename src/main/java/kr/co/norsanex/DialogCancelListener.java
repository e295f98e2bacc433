/*
 * Closes the detection dialog activity when clicked, without deleting, uninstalling or reporting
 * anything.
 */
package kr.co.norsanex;

import android.view.View;

class DialogCancelListener implements View.OnClickListener { 
	final PackageDialog dialog; 

    DialogCancelListener( PackageDialog dialog) { 
        this.dialog = dialog; 
    } 

    public void onClick( View v) { 
    	dialog.finish();
	} 
}
