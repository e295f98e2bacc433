/*
 * Cancel handler of the scan-result dialog. It resets the list row's background to color 0, which
 * is fully transparent, and does not touch the file.
 */
package kr.co.norsanex;

import android.content.DialogInterface;
import android.view.View;

class InfoCancelListener implements DialogInterface.OnClickListener { 
	final Information information; 
	private final View targetView;

    InfoCancelListener( Information information, View targetView) { 
        this.information = information; 
        this.targetView = targetView;
    } 

    public void onClick( DialogInterface dialog, int which) { 
    	targetView.setBackgroundColor(0);
	} 

}
