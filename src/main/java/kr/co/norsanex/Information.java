/*
 * Shows a detected entry from the expert scan list in an alert dialog and carries out the chosen
 * action. The eight-argument info stores the entry's path, package, location and virus sections,
 * and the calling activity and list row. file_cure then asks whether to report a suspicious entry
 * (virus section 2) or removes a virus (section 1) directly, by deleting the file (location 1) or
 * launching the system uninstaller (location 2). A deleted file also loses its virus_history row,
 * and for the scan list the entry is removed and the count redrawn. The Info* listeners call back
 * into this object.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;

/**
 * 검색 결과에 따른 파일 삭제 및 전처리 서비스 연결
 */
public class Information {
	
	String file_path;
	public View txv;
	private int id;
	private int class_ck;
	private int virus_section;
	private int location_section;
	private CheckFile checkFile;
	private CheckScan checkup;
	private History history;
	Activity ac;
	private Context context;
	private String packageName;
	private EventsData events;
	private boolean localLOGV = false;
	
	/**
	 * 검색에 걸린 파일 전처리 서비스  (전문가 검색)
	 * @param context
	 * @param checkfile
	 * @param id
	 * @param class_ck 메인 클래스의 종류 구분
	 * @param checkup 전문가 검색 엑티비티
	 * @param history 검색 기록 엑티비티
	 * @param activity 현재 엑티비티
	 * @param targetView 리스트뷰에 있는 아이템
	 */
	public void info( Context context, CheckFile checkfile, int id, int class_ck, CheckScan checkup, History history, Activity activity, View targetView){
		PattenVo patten = null;
		// Only class_ck 1 looks the entry up in CheckScan.list_view, so callers must pass 1. With
		// any other value patten stays null when it is read below.
		if(class_ck==1)
			patten = (PattenVo)CheckScan.list_view.get(id);
			
		file_path = patten.getFilePath();
		this.id = id;
		checkFile = checkfile;
		this.checkup = checkup;
		this.history = history;
		this.class_ck = class_ck;
		this.ac = activity;
		location_section = patten.getLocationSection();
		// The package name has the form package:label. Only the part before the colon is kept for
		// the uninstall URI, so "com.x.app:Foo" gives "com.x.app".
		packageName = patten.getPackageName().split(":")[0];
		this.txv = targetView;
		this.context = context;
		virus_section = patten.getVirusSection();
		
		
		String title = "";
		// Virus section 1 gives the virus title and 2 the danger title. Any other value leaves the
		// title empty.
		if (patten.getVirusSection() == 1) {
			title = Status.virus;
		} else if (patten.getVirusSection() == 2) {
			title = Status.danger;
		}
		
		String appText = "";
		
		// For installed apps (location 2) the part after the colon is shown as the application
		// line. This requires a colon in the package name.
		if (patten.getLocationSection() == 2) {
			appText += Status.application
					+ " : "
					+ patten.getPackageName().split(":")[1]
					+ "\n";
		}
		
		String content = appText ;
		
		content +=  Status.file
						+ " : "
						+ patten.getFilePath()
						+ "\n";
		
		content += Status.name
					+ " : "
					+ patten.getName();
		
		content += "\n" + patten.getDescription();
		
		String positive = "";
		String negative = Status.cancel;
		
		// The positive label is delete for a file (location 1) and uninstall for an app (location
		// 2). Other locations leave it empty.
		if(patten.getLocationSection() == 1)
			positive = Status.delete;
		else if(patten.getLocationSection() == 2)
			positive = Status.uninstall;

		
		AlertDialog.Builder dg = new AlertDialog.Builder(context);

		dg.setTitle(title);
		dg.setMessage(content);
		dg.setPositiveButton(positive, new InfoCureListener(this));
		dg.setNegativeButton(negative, new InfoCancelListener(this, targetView));

		dg.show();
	}
	/**
	 * 일일검색 결과 맥들레이저 전처리
	 * @param context 일일검색 Context
	 * @param patten 백신DB 패턴
	 */
	public void info( Context context, PattenVo patten){
		// Lighter setup for the daily scan. It stores only the path, location, unsplit package
		// name, context and virus section; ac, class_ck, id and the row are not set here.
		file_path = patten.getFilePath();
		location_section = patten.getLocationSection();
		packageName = patten.getPackageName();
		this.context = context;
		virus_section = patten.getVirusSection();
		
	}
	/**
	 * 휴대폰에서 파일 삭제
	 */
	public void file_delete(){
		File file = new File(file_path);
		// Returns early only when delete failed and the file still exists. A file that was already
		// missing counts as deleted, and its history row is still removed.
		if (!file.delete() && file.exists()) {
			return;
		}
		deleteEvent(file_path);
		// For the scan list, the entry at id is removed, the list is redrawn and the count label
		// is rewritten, so three entries become "2 " plus the detected text.
		if(class_ck == 1){
			CheckScan.list_view.remove(id);
			checkup.showListView();
			checkup.tv.setText(CheckScan.list_view.size() + " " + Status.detected + " ");
		}
	}
	public void deleteEvent(String path){
			try{
				// Opens the history database through ac and deletes every virus_history row whose
				// file_path equals path. Any exception is only logged.
				events = new EventsData(ac);
				SQLiteDatabase db = events.getWritableDatabase();
				db.delete("virus_history", "file_path=?", new String[] { path });
			} catch (Exception e) {
				Log.v("delete file", e.toString());
			} finally {
				events.close();
			}
	}
	/**
	 * 맬웨어 치료
	 */
	public void file_cure(){
		// Virus section 2 asks about reporting first, and section 1 acts at once. Other values do
		// nothing.
		if(virus_section == 2){
			AlertDialog.Builder dgSend = new AlertDialog.Builder(context);

			dgSend.setTitle(Status.send_title);
			dgSend.setMessage(Status.send_text);
			dgSend.setPositiveButton(Status.yes, new InfoSendYesListener(this));
			dgSend.setNegativeButton(Status.no, new InfoSendNoListener(this));

			dgSend.show();
		}else if(virus_section == 1){
			if(location_section == 1){
				file_delete();
			}else if(location_section == 2){
				uninstallPkg();
			}
		}
	}
	
	private void uninstallPkg()
	{
		// For the scan list, records the file path and list index on the CheckScan activity before
		// launching the uninstaller.
		if(class_ck == 1){
			checkup.package_name = file_path;
			checkup.package_id = id;
		}
		Uri packageUri = Uri.parse("package:"+ packageName);
	    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
	    // Request code 1 is passed so the uninstall result comes back to ac's onActivityResult.
	    ac.startActivityForResult(uninstallIntent, 1);
	}
	 /** 
	  * 위치에 따라 파일 삭제 또는 앱 제거
	  */
	protected void SendDangerFile(){
		// Called after the report prompt. Location 1 deletes the file, location 2 uninstalls the
		// app, and other values do nothing.
		if(location_section == 1){
			file_delete();
		}else if(location_section == 2){
			uninstallPkg();
		}
	}
}
