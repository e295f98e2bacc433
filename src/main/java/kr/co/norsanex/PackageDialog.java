/*
 * Activity shown when real-time monitoring detects a malicious app or file, with its layout built
 * in code. onCreate reads the name, package name, file path, description, location and virus
 * section from the launching intent into vo. It then builds the title, description and buttons and
 * calls info to fill in the text. The cure button runs file_cure, which asks about reporting for
 * virus section 2 and removes at once for section 1; section 2 also gets send and ignore buttons.
 * Removal deletes the file (location 1) or opens the system uninstaller (location 2), then closes
 * the activity.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * 실시간 감지 전처리
 * 실시간 감시에서 악성 어플 설치 감지시 보여지는 다이얼로그
 *
 */
public class PackageDialog extends Activity {
	
	/**
	 * send and ignore are created only when the virus section is 2, and stay null otherwise.
	 */
	Button yes, ignore, no, send;
	/**
	 * Starts as an empty PattenVo and is replaced in onCreate. The listeners read it at click
	 * time.
	 */
	PattenVo vo = new PattenVo();
	TextView title, desc;
	EventsData events;
	
	/**
	 * 악성 어플 삭제 (앱)
	 */
	private void uninstallPkg()
	{
		// Uses only the part before the first colon, so "com.x:Label" uninstalls "com.x".
		Uri packageUri = Uri.parse("package:"+ vo.getPackageName().split(":")[0]);
	    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
	    startActivityForResult(uninstallIntent, 1);
	    // The activity closes right after launching the uninstaller rather than waiting for its
	    // outcome.
	    finish();
	}
	/**
	 * 경고된 악성 어플 삭제 무시	
	 */
	final void updateEvent(String path){
		// Sets virus_check to "2" on every virus_history row matching path. If no row matches,
		// nothing changes.
		events = new EventsData(this);
		SQLiteDatabase db = events.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("virus_check", "2");
		db.update("virus_history", values, "file_path=?", new String[] { path });
		events.close();
	}
	/** 
	  * 위치에 따라 파일 삭제 또는 앱 제거
	  */
	protected void SendDangerFile(){
		if(vo.getLocationSection() == 1){
			file_delete();
		}else if(vo.getLocationSection() == 2){
			uninstallPkg();
		}
	}
	/**
	 * 치료 버튼 클릭 시 처리
	 */
	public void file_cure() {
		// Virus section 2 opens the report prompt, and section 1 removes at once. Any other value
		// does nothing, and the dialog stays open.
		if (vo.getVirusSection() == 2) {
			AlertDialog.Builder dgSend = new AlertDialog.Builder(this);

			dgSend.setTitle(Status.send_title);
			dgSend.setMessage(Status.send_text);
			dgSend.setPositiveButton(Status.yes,new DialogSendYesListener(this));
			dgSend.setNegativeButton(Status.no,new DialogSendNoListener(this));

			dgSend.show();
		} else if (vo.getVirusSection() == 1) {

			if (vo.getLocationSection() == 1) {
				file_delete();
			} else if (vo.getLocationSection() == 2) {
				uninstallPkg();
			}

		}
	}
	/**
	 * 악성 파일 삭제 (파일)
	 */
	public void file_delete() {
		File file = new File(vo.getFilePath());
		// The delete result is not checked, so the activity closes whether or not the file was
		// removed. Unlike Information.file_delete, no history row is deleted here.
		file.delete();
		
		finish();
	}

	/**
	 * 정보창 입력
	 */
	public void info(PattenVo patten) {
		String title = "";
		if (patten.getVirusSection() == 1) {
			title = Status.virus;
		} else if (patten.getVirusSection() == 2) {
			title = Status.danger;
		}
		this.title.setText(title);
			
		String content = "";
		
		// Shows the label only when the package name splits into exactly two parts, so "com.x:Foo"
		// shows "Foo" and "com.x" shows an empty line.
		if (patten.getLocationSection() == 2) {
			String str = "";
			if(patten.getPackageName().split(":").length == 2)
				str = patten.getPackageName().split(":")[1];
			content += str
					+ "\n";
		}
		
		content +=  Status.file
						+ " : "
						+ patten.getFilePath()
						+ "\n";
		
		content += Status.name
					+ " : "
					+ patten.getName();
		
		content += "\n" + patten.getDescription();

		desc.setText(content);
	
		// Replaces the Status.yes label set in onCreate with delete or uninstall. For other
		// locations the yes button keeps Status.yes.
		if(patten.getLocationSection() == 1)
			yes.setText(Status.delete);
		else if(patten.getLocationSection() == 2)
			yes.setText(Status.uninstall);
		no.setText(Status.cancel);
	}
	/**
	 * 뷰셋
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int virusSection;
		LinearLayout outer_layout = new LinearLayout(this);
		outer_layout.setOrientation(LinearLayout.VERTICAL);
		outer_layout.setGravity(33);
		outer_layout.setPadding(10, 0, 10, 10);
		
		title = new TextView(this);
		title.setTextSize(22);
		title.setPadding(0, 0, 0, 10);
		outer_layout.addView(title);
		
		desc = new TextView(this);
		desc.setTextSize(17);
		desc.setPadding(0, 0, 0, 10);
		outer_layout.addView(desc);
		
		Intent intent = getIntent();
		PattenVo patten = new PattenVo();
		
		patten.setName(intent.getStringExtra("name"));
		patten.setPackageName(intent.getStringExtra("packageName"));
		patten.setFilePath(intent.getStringExtra("filepath"));
		patten.setDescription(intent.getStringExtra("description"));
		
		// Location and virus section arrive as strings. A missing extra becomes 0, which matches
		// no branch, so cure then does nothing; non-numeric text throws NumberFormatException.
		String loc = intent.getStringExtra("location");
		String vir = intent.getStringExtra("virusSection");
		
		int location = 0;
		
		if(loc != null)
			location = Integer.parseInt(loc);
		
		if(vir != null)
			virusSection = Integer.parseInt(vir);
		else
			virusSection = 0;
		
		patten.setLocationSection(location);
		patten.setVirusSection(virusSection);
		
		// vo is set before the listeners exist, and they read dialog.vo only when clicked.
		vo = patten;
		
		Log.v("Vaccine","실시간 감시 탐지!!!");
		Log.v("Vaccine",vo.getName());
		Log.v("Vaccine",vo.getPackageName());
		Log.v("Vaccine",vo.getFilePath());
		Log.v("Vaccine",vo.getDescription());
		
		//Button listener
		LinearLayout layout_button = new LinearLayout(this);
		layout_button.setOrientation(LinearLayout.HORIZONTAL);
		layout_button.setGravity(Gravity.CENTER);

		yes = new Button(this);
		yes.setText(Status.yes);
		yes.setHeight(30);
		yes.setWidth(120);
		yes.setOnClickListener(new DialogCureListener(this));
		layout_button.addView(yes);
		
		// Only suspicious entries (section 2) get send and ignore, so the button order is yes,
		// send, ignore, no.
		if(virusSection == 2){
			send = new Button(this);
			send.setText(Status.send);
			send.setHeight(30);
			send.setWidth(120);
			send.setOnClickListener(new DialogSendListener(this));
			layout_button.addView(send);
			
			ignore = new Button(this);
			ignore.setText(Status.ignore);
			ignore.setHeight(30);
			ignore.setWidth(80);
			ignore.setOnClickListener(new DialogIgnoreListener(this));
			layout_button.addView(ignore);
		}
		
		no = new Button(this);
		no.setText(Status.no);
		no.setHeight(30);
		no.setWidth(80);
		no.setOnClickListener(new DialogCancelListener(this));
		layout_button.addView(no);
		
		outer_layout.addView(layout_button);
		
		setContentView(outer_layout);
		// info runs after the views are built because it writes into title, desc, yes and no.
		info(patten);
	}
}
