/*
 * Shows a details dialog for one detected item in `AutoScan_n.list_view` and then removes it,
 * either by deleting the file or by opening the system uninstall screen. The seven-argument `info`
 * must run first. It copies the item's path, package name and sections, along with the caller's
 * context, activity and row view, into fields that `file_cure`, `SendDangerFile`, `file_delete`
 * and `uninstallPkg` read later. The dialog's positive button leads to `file_cure`. A file removal
 * also deletes the matching `virus_history` rows and, when `class_ck` is 1, drops the row from the
 * shared list and redraws it.
 */
package kr.co.norsanex.banking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;

import kr.co.norsanex.CheckFile;
import kr.co.norsanex.EventsData;
import kr.co.norsanex.History;
import kr.co.norsanex.PattenVo;
import kr.co.norsanex.Status;

public class Information2_n {
	
	private boolean localLOGV = false; 
	private AutoScan_n checkup_n;
	/**
	 * When 1, the item came from `AutoScan_n.list_view`, and removal also updates that list and
	 * `checkup_n`.
	 */
	private int class_ck;
	private Context context;
	
	private CheckFile checkFile;
	private EventsData events;
	private History history;
	String file_path;
	private int id;
	private String packageName;
	/**
	 * The list row whose background is cleared once a dialog choice is made.
	 */
	public View txv;
	/**
	 * 1 leads to file deletion and 2 to package uninstall; other values remove nothing.
	 */
	private int location_section;
	/**
	 * 1 removes at once, and 2 first asks whether to start the send service.
	 */
	private int virus_section;
	
	Activity ac;
	
	
	/**
	 * Stores the path and list position on `checkup_n`, then opens the uninstall screen with
	 * request code 1, so the result arrives in `ac`'s `onActivityResult`.
	 */
	private void uninstallPkg(){
		if(class_ck == 1){
    		checkup_n.package_namea = file_path;
    		checkup_n.package_id = id; 
    	}
    	Uri uri = Uri.parse("package:" + packageName);             
		Intent intent2 = new Intent(Intent.ACTION_DELETE, uri);
		ac.startActivityForResult(intent2, 1);
	}
	
	/* 
	 * 파일제거나 어플리케이션 삭제 처리 함수 
	 * 파일은 삭제처리, 
	 * 패키지는 삭제 다이얼로그 실행  
	 * */
	protected void SendDangerFile(){
		//파일삭제 처리
		if(location_section==1){
			file_delete();
		
		//어플삭제 처리
		}else if(location_section==2){
			uninstallPkg();
		}
	}
	
	
	/**
	 * Removes every `virus_history` row whose `file_path` equals the argument; errors are only
	 * logged, and the helper is closed in `finally`.
	 */
	public void deleteEvent(String _id){
		try{

			events = new EventsData(ac);

			SQLiteDatabase dbs = events.getWritableDatabase();
			dbs.delete("virus_history", "file_path=?", new String[]{_id});
			
		}catch(Exception e){
			Log.v("delete file", e.toString());

		} finally {
			events.close();
		}
	}

	/* 
	 * 검출된 악성파일 처리 함수
	 * virus_section: 악성여부,악성파일, 의심파일을 분기
	 * 의심파일일 경우, 서버전송 여부를 물은 뒤 파일제거 또는 패키지 삭제 실행
	 * */
	public void file_cure(){
		// Either button of this dialog ends in removal; only "yes" also starts the send service
		// with the file path.
		if(this.virus_section==2){
		
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(Status.send_title);
			builder.setMessage(Status.send_text);
		        builder.setPositiveButton(Status.yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		            	//서버전송 처리
		            	ac.startService(new Intent("kr.co.norsanex.send")
		    					.putExtra("filepath", file_path));
		            	
		            	// 파일 또는 패키지 삭제 처리
						SendDangerFile();
						txv.setBackgroundColor(Color.TRANSPARENT);
		            }
		        });
		        builder.setNegativeButton(Status.no, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		        		// 파일 또는 패키지 삭제 처리
		        		SendDangerFile();
		        		txv.setBackgroundColor(Color.TRANSPARENT);
		            }
		        });
		        builder.show();
			
		}else if(virus_section==1){
			// Same branch on `location_section` as `SendDangerFile`, taken without asking.
			if(location_section==1){
				file_delete();
			}else if(location_section==2){
				uninstallPkg();
			}
		}
	}
	
	/* 악성파일일 경우 파일 삭제 및 db 처리 함수
	 * 파일제거처리는 file.delete(), db 해당 row 삭제처리, 그리고 리스트에서 삭제
	 * */
	public void file_delete(){
		
		String fp = file_path;
		
		File file = new File(fp);
		// Stops only if deletion failed and the file is still there; a file already missing still
		// gets its rows and list entry removed.
		if (!file.delete() && file.exists()) {
			return;
		}
		deleteEvent(fp);
		
		if(class_ck == 1){
			// Removes by position, since `id` holds the list index passed to `info`.
			AutoScan_n.list_view.remove(id);
			checkup_n.ShowListView();
		}
	}
	
	/**
	 * Builds the title and message from the list item at position `i`, stores the state for later
	 * removal, and offers remove or cancel.
	 */
	public void info(Context con, 
			CheckFile file, 
			int i, 			/* item position */
			int ck, 		/* list index or vector index <=|=> 이거 보고 ShowlistView */
			 AutoScan_n a, 
			History h, 
			Activity b, 
			final View v) { 		/* 악성파일 선택해서 discription 보여줌*/
		
		String info = "";
		String title = "";
		String ss = "";
		String s = "";
		
		PattenVo p = null;
		if(ck==1){ p = (PattenVo) AutoScan_n.list_view.get(i); }
		
		
		//멤버변수 세팅
		file_path = p.getFilePath();
		id = i;
		checkFile = file;
		checkup_n = a;
		history = h;
		class_ck = ck;
		ac= b;
		location_section =p.getLocationSection();
		// Keeps the text before the first ':'; the part after it is shown as the application
		// label, e.g. "com.example.app:Example" gives package "com.example.app" and label
		// "Example".
		packageName = p.getPackageName().split(":")[0];
		txv = v;
		context = con;
		virus_section = p.getVirusSection();


		// 다이얼로그 설정 타이틀 메세지 세팅
		if(p.getVirusSection()==1){
			title = Status.virus;
		}else if(p.getVirusSection()==2){
			title = Status.danger;
		}
		
		if(p.getLocationSection()==2){
			ss = ss+Status.application+" : "+p.getPackageName().split(":")[1]+"\n";
		}
		// The message reads: optional application line, file path, name, then the description on
		// its own line.
		s = ss+Status.file+" : "+p.getFilePath()+"\n";
		info = s+Status.name+" : "+p.getName();
		info+="\n"+p.getDescription();
		
		String btn1 = "";
		if(p.getLocationSection()==1){
			btn1 = Status.delete;
		}else if(p.getLocationSection()==2){
			btn1 = Status.uninstall;
		}
		
		String btn2 = Status.cancel;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
	    builder.setMessage(info);
        builder.setPositiveButton(btn1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// 파일 또는 패키지 삭제 처리
            	file_cure();
            }
        });
        builder.setNegativeButton(btn2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
        		// Cancel removes nothing and only clears the row highlight.
        		v.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        builder.show();
        
		
	}

	/**
	 * Sets only five fields; `ac`, `txv`, `checkup_n` and `class_ck` keep earlier values, and the
	 * package name is kept unsplit.
	 */
	public void info(Context con, PattenVo v) { 		/* 즉시검사 리스트 항목으로 멤버변수만 세팅 */
		
	
		//멤버변수 세팅
		this.file_path = v.getFilePath();
		this.location_section =v.getLocationSection();
		this.packageName = v.getPackageName();
		this.context = con;
		this.virus_section = v.getVirusSection();

	}

}
