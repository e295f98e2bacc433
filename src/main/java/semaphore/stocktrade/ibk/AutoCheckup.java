/*
 * Runs an automatic scan screen. onCreate sets the shared Status credentials and clears
 * Status.patten_ok, then lays out the view and builds an AutoScan bound to that layout's view ids
 * with scan type 2. It then starts a pattern update and hands it the scanner. Dialog id 1 is the
 * update's progress spinner. onDestroy releases the view tree and the scanner's memory and resets
 * Status.cancelCheck.
 */
package semaphore.stocktrade.ibk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import kr.co.norsanex.PattenUpdateAuto;
import kr.co.norsanex.RecycleUtils;
import kr.co.norsanex.Status;
import kr.co.norsanex.banking.AutoScan;

public class AutoCheckup extends Activity{

	AutoScan scan;
	PattenUpdateAuto pattenUpdater = new PattenUpdateAuto(AutoCheckup.this);

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
		Status.user_id = "YOUR_SCAN_USER_ID"; 
		Status.user_password = "YOUR_SCAN_PASSWORD"; 
		
		// Reset on every creation because Status is shared static state that an earlier run may
		// have left set.
		Status.patten_ok = false;
		
		super.onCreate(savedInstanceState); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.auto_checkup);
			
		scan = new AutoScan(AutoCheckup.this);
		scan.checkInternet(R.id.app_name, R.id.path_name, R.id.progress, R.id.search_num, R.id.infect_num, R.id.file_list, R.id.shift_search_button, R.layout.checkup_raw,
				R.id.toptext, R.id.bottomtext, R.drawable.ic_directory_files, R.drawable.ic_cdrom_unmount_all, R.id.icon);
		scan.setScanType(2);
		
		pattenUpdater = new PattenUpdateAuto(AutoCheckup.this);
		pattenUpdater.startUpdate();	
		// The scanner is attached only after startUpdate() has been called on the updater.
		pattenUpdater.setAutoScan(scan);
		
	}		

	protected Dialog onCreateDialog(int id) 
	{
				
		Dialog dialog = null;
		
		switch(id)
		{
			case 1:
				// The dialog is stored on pattenUpdater before setProgress() runs so the updater
				// can reach the spinner it drives; its cancel button goes to
				// AutoCheckupDialogListener.
				pattenUpdater.progressPattenDialog= new ProgressDialog(AutoCheckup.this);
				pattenUpdater.progressPattenDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pattenUpdater.progressPattenDialog.setMessage(Status.patten_start);
                pattenUpdater.progressPattenDialog.setButton(Status.cancel, new AutoCheckupDialogListener(AutoCheckup.this)); 
                pattenUpdater.setProgress();
                dialog = pattenUpdater.progressPattenDialog;
                break;
                
			default:
				dialog = null;
		}
				
		return dialog;		
	}	

	protected void onDestroy() {   
				
		super.onDestroy();
		
		RecycleUtils.recursiveRecycle(getCurrentFocus());
		
		scan.memoryRelease();
		
		Status.cancelCheck = false;
		
	}
}
