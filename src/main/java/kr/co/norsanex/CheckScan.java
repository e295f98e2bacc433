/*
 * Scans external storage and then each installed app returned by ApplicationList, passing every
 * file path and app source path to CheckFile.FileSearch, and shows progress in a dialog and hits
 * in a ListView. setProgress starts a ProgressThread that does one step per loop pass, first a
 * breadth-first walk of the SD card and then one app per pass, and posts its counts to handler
 * after every pass. The handler updates the dialog and, once every listed app is checked, stops
 * the thread, removes the dialog and rebuilds the list. Hits go into the static list_view, which
 * the row adapter reads directly, so they outlive any single CheckScan.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class CheckScan {	
	/**
	 * Read by the handler on every progress message but never assigned in this class; the owning
	 * code must set it before setProgress starts the thread.
	 */
	public ProgressDialog progressDialog;
	public ProgressThread progressThread;
	public ImageView checkup_button;
    public String package_name = "";
    public int package_id      = 0;
	public ImageView exit_button;
    private static final int    MENU_OPTIONS_BASE  = 0;
    public  static final int	FILTER_APPS_THIRD_PARTY	= 1<<1;
	/**
	 * Static, so every CheckScan and its adapter share it, and a newly built CheckScan still sees
	 * the previous scan's hits.
	 */
	public  static ArrayList list_view = new ArrayList();				// 바이러스, 사생활보호 등의 리스트를 담은 배열
	public  ListView lv;												// 리스트뷰
	public TextView	tv;
	Activity ac;
	/**
	 * Field initializers run before the constructor assigns ac, so this one is built with a null
	 * Activity; the constructor replaces it.
	 */
	CheckFile checkFile = new CheckFile(ac);
	public Information infomation;
	List appList;
    /**
     * Pattern table, heuristic list and white list passed to every FileSearch call; run() replaces
     * all three with the objects read from the norsanex files.
     */
    Hashtable al = new Hashtable();
    ArrayList heu = new ArrayList();
    ArrayList whiteList = new ArrayList();
    /**
     * Word shown after the hit count, e.g. 3 hits give "3 " + Status.detected + " ".
     */
    String last_text = Status.detected;
    /**
     * Row layout, view and image resource ids handed in by the constructor, used only by
     * CheckListAdapter to build rows.
     */
    int r_checkup_raw = 0;
    int r_toptext = 0;
    int r_bottomtext = 0;
    int r_checkcure = 0;
    int r_btn_virus = 0;
    int r_btn_danger = 0;
    int r_scanstart = 0;
    int r_btn_scanstart = 0;

	public CheckScan(Activity ac, int textview, int listview, int checkup_raw, int toptext, int bottomtext, int checkcure, int btn_virus, int btn_danger, int scanstart, int btn_scanstart) {		// View를 재설정하는 함수
		this.ac = ac;
		infomation = new Information();
		r_checkup_raw = checkup_raw;
		r_toptext = toptext;
		r_bottomtext = bottomtext;
		r_checkcure = checkcure;
		r_btn_virus = btn_virus;
		r_btn_danger = btn_danger;
		r_scanstart = scanstart;
		r_btn_scanstart = btn_scanstart;
		checkFile = new CheckFile(ac);
		tv = (TextView)ac.findViewById(textview);
		lv = (ListView)ac.findViewById(listview);
		// With hits left from a previous scan their count is shown; only when there are none does
		// the root check run, and a false result leaves the text unchanged.
		if(list_view.size() != 0)
			tv.setText(list_view.size() + " " + last_text + " ");
		else {
			CheckRoot root = new CheckRoot();
			if(root.getCheck(ac)) {
				tv.setText("루팅폰입니다.");
			}
		}
		showListView();
	}
	/**
	 * Each call makes and starts a new thread that posts to handler at once, so progressDialog has
	 * to be assigned first.
	 */
	public void setProgress() {
		progressThread = new ProgressThread(handler);
		progressThread.start();
	}
	public void setProgressClick() {
		// 0 is STATE_DONE, so the running loop stops after its current pass before the results and
		// walk state are cleared.
		progressThread.setState(0);
		list_view = new ArrayList();
		showListView();
		progressThread.setStart();
	}
	/**
	 * Holds this CheckScan so the row click listener, where this means the listener, can pass it
	 * to Information.info.
	 */
	CheckScan sc;
	{
		sc = this;
	}
	/**
	 * Built when the CheckScan is constructed, so with the no-argument Handler constructor it runs
	 * on that thread's looper; the view updates here need that to be the UI thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int total = b.getInt("total");
			String file_path = b.getString("file_path");
			int app_count = b.getInt("app_count");
			int app_size = b.getInt("app_size");
			String section = b.getString("section");
			progressDialog.setProgress(total);
			if(file_path != null) {
				// Section text longer than 15 characters is cut to 15 plus "...", so app sections
				// of the form Status.application + " : " + package stay short in the dialog.
				if(section != null && section.length() > 15) {
					section = section.substring(0, 15) + "...";
				}
				// 경로가 짧으면 줄이지 않고 그대로 보여준다
				if(file_path.length() >= 10) {
					// Paths of 10 or more characters show the first 5 and last 10, e.g.
					// /sdcard/music/song.mp3 becomes /sdca...c/song.mp3.
					String f_path = file_path.substring(0, 5);
					String l_path = file_path.substring(file_path.length() - 10);
					progressDialog.setMessage(section + "\n" + Status.file + " : " + f_path + "..." + l_path);
				} else {
					progressDialog.setMessage(section + "\n" + Status.file + " : " + file_path);
				}
			}
			// app_count rises only in appCheck, so this holds once the last listed app is checked,
			// or on the first message if the app list is empty.
			if(app_size == app_count) {
				ac.removeDialog(MENU_OPTIONS_BASE);
				progressThread.setState(ProgressThread.STATE_DONE);
				tv.setText(list_view.size() + " " + last_text + " ");
				showListView();
				progressThread.setStart();
			}
		}
	};

	/**
	 * A fresh adapter each time, so the list follows list_view even after it has been replaced by
	 * a new object.
	 */
	public void showListView() {
		lv.setAdapter(new CheckListAdapter(ac));
	}

	/**
	 * The scan thread's hits are added on the UI thread, and the list view's adapter, which is
	 * backed by list_view, is told at once.
	 */
	void addFound(final PattenVo vo) {
		ac.runOnUiThread(new Runnable() {
			public void run() {
				list_view.add(vo);
				((ArrayAdapter) lv.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	/**
	 * Clears previous results and tables and shows the activity dialog with id MENU_OPTIONS_BASE,
	 * which the handler later removes; the thread itself is started by setProgress.
	 */
	public void startScan() {
		al = new Hashtable();
		heu = new ArrayList();
		list_view = new ArrayList();
		tv.setText(Status.checkup_start);
		ac.showDialog(MENU_OPTIONS_BASE);
		showListView();
	}

	class ProgressThread extends Thread {
		long	file_count	= 0;
		int 	app_count	= 0;
		int 	search_count;
		int     total;
		/**
		 * Start of the walk; recurse examines it first because list starts empty.
		 */
		File	file = Environment.getExternalStorageDirectory();
		String	file_path;
		String	section = "SD Card";
		/**
		 * Queue of entries still to visit; taking index 0 and appending children gives
		 * breadth-first order.
		 */
		ArrayList list = new ArrayList();
		File file_list[];
		int mState;
		Handler mHandler;
		
		static final int STATE_DONE    = 0;
		static final int STATE_RUNNING = 1;

		ProgressThread(Handler h) {			// 생성자
			mHandler = h;
			search_count = 0;
		}
		public void appCheck() {
			// Checks the app at index app_count and advances; once all are done it does nothing,
			// so the loop keeps posting the same counts until stopped.
			if(appList.size() != app_count) {
				ApplicationInfo info = (ApplicationInfo)appList.get(app_count);
				
				file_path = info.publicSourceDir;
				section = Status.application + " : " + info.packageName;
				String app_nm = info.loadLabel(ac.getPackageManager()).toString();
				System.gc();
				// Apps with no public source path are skipped but still counted, so app_count
				// still reaches appList.size().
				if(info.publicSourceDir != null) {
					PattenVo vo = checkFile.FileSearch(info.publicSourceDir, 2, info.packageName, al, heu, whiteList, app_nm);
					vo.setLocationSection(2);
					// Stored as package:label; the adapter splits on ':' to show the label.
					vo.setPackageName(info.packageName + ":" + app_nm);
					if(vo.getCk())
						addFound(vo);
				}
				app_count++;
				total++;
			}
		}
		public void recurse() {
			// The first call finds the queue empty and uses file as set by the field or setStart;
			// later calls take the head of the queue.
			if(list.size() != 0) {
				file = (File)list.get(0);
				Log.v("sdcard",file.getAbsolutePath());	
				list.remove(0);
			}
			// A directory only enqueues its children and is not counted in total; listFiles
			// returns null for an unreadable directory, which then adds nothing.
			if(file.isDirectory()) {
				file_list = file.listFiles();
				if(file_list != null) {
					for(int i=0; i < file_list.length; i++) {
						list.add(file_list[i]);
						file_count++;
					}
				}			
			} else {
					file_path = file.getAbsolutePath();
					PattenVo vo = checkFile.FileSearch(file_path, 1, null, al, heu, whiteList, null);
					vo.setLocationSection(1);
					if(vo.getCk())
						addFound(vo);
					total++;
			}
		}
		@Override
		public void run() {
			list = new ArrayList();
			mState = STATE_RUNNING;
			total = 0;		
			
			// Empties the shared list in place, keeping the same object the current adapter holds.
			list_view.removeAll(list_view);
			// This local al shadows the pattern-table field, which is why the field is assigned
			// through CheckScan.this below.
			ApplicationList al = new ApplicationList(ac);
			appList = al.getInstalledApps(FILTER_APPS_THIRD_PARTY);
			// Loads the pattern table, heu and whiteList. Without them nothing can be found, so a
			// failure ends the scan as failed instead of reporting no hits.
			try {
				FileInputStream in = ac.openFileInput("norsanex");
				FileInputStream in2 = ac.openFileInput("norsanex2");
				FileInputStream in3 = ac.openFileInput("norsanex3");
				ObjectInputStream o_in = new ObjectInputStream(in);
				CheckScan.this.al = (Hashtable)o_in.readObject();
				o_in.close();
				ObjectInputStream o_in2 = new ObjectInputStream(in2);
				heu = (ArrayList)o_in2.readObject();
				o_in2.close();
				ObjectInputStream o_in3 = new ObjectInputStream(in3);
				whiteList = (ArrayList)o_in3.readObject();
				o_in3.close();
			} catch(Exception e) {
				e.printStackTrace();
				mState = STATE_DONE;
				ac.runOnUiThread(new Runnable() {
					public void run() {
						ac.removeDialog(MENU_OPTIONS_BASE);
						tv.setText("검사실패");
					}
				});
			}
			// While search_count is 0 each pass walks one entry; the second test is a separate if,
			// so the pass that empties the queue also checks the first app, after which
			// search_count is 1 and the walk never resumes.
			while(mState == STATE_RUNNING) {
				if(search_count == 0) {
					section = "SD Card";
					recurse();
				} if(list.size() == 0) {
					section = "Application";
					appCheck();
					search_count++;	
				}
				// Posted on every pass, even after all apps are done, until the handler sets
				// STATE_DONE.
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("total", total);
				b.putString("file_path", file_path);
				b.putString("section", section);
				b.putInt("search_count", search_count);
				b.putInt("app_count", app_count);
				b.putInt("app_size", appList.size());
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		}
		public void setFile(String f) {
			file = new File(f);
		}
		/**
		 * Resets the walk to the storage root, the counters and the queue; total is reset only by
		 * run().
		 */
		public void setStart() {
			file = Environment.getExternalStorageDirectory();
			search_count = 0;
			app_count = 0;
			list = new ArrayList();
		}
		public void setState(int state) {		// 현재 쓰레드의 상태를 셋팅
			mState = state;
		}
	}

	class CheckListAdapter extends ArrayAdapter {					// 리스트 어댑터
		Activity context;
		CheckListAdapter(Activity context) {
			// Backed directly by the static list_view. The scan's hits notify it; after other
			// changes showListView builds a fresh adapter.
			super(context, r_checkup_raw, list_view);
			this.context = context;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater li = context.getLayoutInflater();
			// A new row is inflated on every call; convertView is not reused.
			View row = li.inflate(r_checkup_raw, null);
			TextView tv = (TextView)row.findViewById(r_toptext);
			TextView btv = (TextView)row.findViewById(r_bottomtext);
			PattenVo ko = new PattenVo();
			if(list_view != null) {
				ko = (PattenVo)list_view.get(position);
				tv.setText(Status.name + " : " + ko.getName());
				// Section 1 shows the file path; section 2 shows the label part, e.g. "a.b:Label"
				// splits into two parts and shows Label, while a label containing ':' gives more
				// parts and leaves the line empty.
				if(ko.getLocationSection() == 1)
					btv.setText(Status.file + " : " + ko.getFilePath());
				else if(ko.getLocationSection() == 2) {
					String app_name[] = ko.getPackageName().split(":");
					String check_ko_kr = "";
					if(app_name.length == 2) check_ko_kr = app_name[1];
					btv.setText(check_ko_kr);
				}
			}
			ImageView im = (ImageView)row.findViewById(r_checkcure);
			// Virus sections other than 1 and 2 keep the layout's default image.
			if(ko.getVirusSection() == 1) {
				im.setImageResource(r_btn_virus);
			} else if (ko.getVirusSection() == 2) {
				im.setImageResource(r_btn_danger);
			}
			// The id is the list position, which the click listener reads back to tell
			// Information.info which hit was tapped.
			row.setId(position);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setBackgroundColor(Color.DKGRAY);
					infomation.info(context, checkFile, v.getId(), 1, sc, null, ac, v);
				}
			});
			return row;
		}
	}
}
