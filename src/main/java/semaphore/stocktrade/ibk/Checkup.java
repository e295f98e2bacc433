/*
 * Runs the manual scan screen. onCreate starts a pattern update, sets the heuristic checkbox from
 * the stored setting, wires the heuristic, start and cancel listeners, and builds a CheckScan tied
 * to this layout's view ids. Dialog id 0 is the scan progress spinner owned by scanner, and id 1
 * is the update spinner owned by pattenUpdater. A result for request code 1 drops an entry from
 * the shared static detection list once its file is gone. Teardown clears the static image views
 * and, when finishing, the static list.
 */
package semaphore.stocktrade.ibk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import kr.co.norsanex.CheckFile;
import kr.co.norsanex.CheckScan;
import kr.co.norsanex.Information;
import kr.co.norsanex.PattenUpdate;
import kr.co.norsanex.Status;

public class Checkup extends Activity {
	
	Activity activity = this;
	CheckFile checkFile = new CheckFile(activity);
	Checkup checkup = this;
	CheckScan scanner;	
	PattenUpdate pattenUpdater = new PattenUpdate(activity);
	CheckBox secondCheckBox;
	CheckBox heuristicCheckBox;
	CheckFile heuristicCheckFile;
	/**
	 * Captured when the object is constructed, so a later change to Status.detected is not picked
	 * up.
	 */
	String detectedLabel = Status.detected;
	/**
	 * Static, so its value carries across instances and is passed into each new CheckScan.
	 */
	public static int scanstart = 0;
	Information information = new Information();
	
	/**
	 * Static so the buttons outlive one instance; onDestroy clears them only while they still
	 * belong to the instance being destroyed.
	 */
	static ImageView imageViewStart;
	static ImageView imageViewCancel;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
			
		if(requestCode == 1)
		{
			// package_name is used as a file path, and nothing changes while the file exists.
			// Otherwise the entry at package_id is removed, the list is redrawn and the count
			// label is rebuilt from the new size (three entries minus one gives "2 " + label + "
			// "), and the event is deleted.
			File file = new File(scanner.package_name); 
						
			if(!file.exists())
			{				
				CheckScan.list_view.remove(scanner.package_id);				
				scanner.showListView();				
				scanner.tv.setText(CheckScan.list_view.size() + " " + detectedLabel + " ");				
				scanner.infomation.deleteEvent(scanner.package_name);
			}
		}
		
	}	
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.checkup);

		
		Status.user_id = "YOUR_SCAN_USER_ID";
		Status.user_password = "YOUR_SCAN_PASSWORD";
		
		pattenUpdater = new PattenUpdate(activity);
		pattenUpdater.startUpdate();		
		
		heuristicCheckFile = new CheckFile(activity);

		String checked = heuristicCheckFile.HeuristicCk();
		
		heuristicCheckBox = (CheckBox)findViewById(R.id.heuristic_ok);
		
		// Only the exact value "Y" checks the box; null or any other value leaves it as laid out.
		if(checked!=null && checked.equals("Y"))
		{
			heuristicCheckBox.setChecked(true);
		}
		
		heuristicCheckBox.setOnClickListener(new HeuristicCheckListener(checkup));
		
		imageViewStart = (ImageView)findViewById(R.id.checkup_ok);
		imageViewStart.setOnClickListener(new ScanStartListener(checkup));
		
		imageViewCancel = (ImageView)findViewById(R.id.cancel);
		imageViewCancel.setOnClickListener(new CheckupFinishListener(checkup));


		scanner = new CheckScan(activity, R.id.progress_text, R.id.file_list, R.layout.checkup_raw, R.id.toptext, R.id.bottomtext, R.id.icon, 
				R.drawable.ic_directory_files, R.drawable.ic_cdrom_unmount_all, scanstart, R.drawable.btn_scanstart);
		
	}
	
	protected Dialog onCreateDialog(int id) 
	{
		
		Dialog dialog = null;
		
		switch(id)
		{	
			case 0:
				// Stored on scanner before setProgress() so the scanner drives the spinner it
				// owns; its cancel button goes to ScanCancelDialogListener.
				scanner.progressDialog = new ProgressDialog(Checkup.this);
				scanner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				scanner.progressDialog.setMessage(Status.check_start);
                scanner.progressDialog.setButton(Status.cancel, new ScanCancelDialogListener(checkup)); 
                scanner.setProgress();
                dialog = scanner.progressDialog;
                break;
                
			case 1:
				pattenUpdater.progressPattenDialog= new ProgressDialog(Checkup.this);
				pattenUpdater.progressPattenDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				pattenUpdater.progressPattenDialog.setMessage(Status.patten_start);
                pattenUpdater.progressPattenDialog.setButton(Status.cancel, new ProgressDialogListener(checkup)); 
                pattenUpdater.setProgress();
                dialog = pattenUpdater.progressPattenDialog;
                break;
                
			default:
				dialog = null;
		}
				
		return dialog;		
	}	
	
	protected void onDestroy() 
	{				
		super.onDestroy();
	
		// The getContext() check keeps a newer instance's views from being cleared if that
		// instance has already replaced these static fields.
		if(imageViewStart != null && imageViewStart.getContext() == this)
			imageViewStart = null;
		if(imageViewCancel != null && imageViewCancel.getContext() == this)
			imageViewCancel = null;
	
		// The shared list is reset only when the activity is really finishing, not when it is
		// destroyed to be recreated.
		if(this.isFinishing())
			CheckScan.list_view = new ArrayList<Information>();
		
		removeDialog(0);
	}
	
	protected void onStop(){
		super.onStop();
		
		// Removing the managed dialog makes the next showDialog(0) build a fresh one through
		// onCreateDialog.
		removeDialog(0);
	}
}
