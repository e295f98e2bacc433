/*
 * Runs the same storage-then-apps scan as CheckScan but without a list view, and starts the
 * ReturnValue activity when it finishes. setProgress starts a ProgressThread that walks the SD
 * card breadth-first, then checks one installed app per pass, adding hits straight to the static
 * list_view from the worker thread and posting counts to handler after every pass. The handler
 * updates progressDialog, which the caller must assign first, and once the walk is over and every
 * app is checked it stops the thread and starts ReturnValue, guarded by end_ck.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;
import app.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kr.co.norsanex.check.ReturnValue;

public class CheckScanReturn {	
	public ProgressDialog progressDialog;
	public ProgressThread progressThread;
	public ImageView checkup_button;
    public String package_name = "";
    public int package_id      = 0;
	public ImageView exit_button;
    private static final int    MENU_OPTIONS_BASE  = 0;
    public  static final int	FILTER_APPS_THIRD_PARTY	= 1<<1;
	/**
	 * Static, so hits stay reachable through CheckScanReturn.list_view after this object is gone.
	 */
	public  static ArrayList list_view = new ArrayList();				// 바이러스, 사생활보호 등의 리스트를 담은 배열
	Activity ac;
	/**
	 * Built before the constructor assigns ac, so the constructor replaces it.
	 */
	CheckFile checkFile = new CheckFile(ac);
	List appList;
    Hashtable al = new Hashtable();
    ArrayList heu = new ArrayList();
    ArrayList whiteList = new ArrayList();
    String last_text = Status.detected;
    int r_checkup_raw = 0;
    int r_toptext = 0;
    int r_bottomtext = 0;
    int r_checkcure = 0;
    int r_btn_virus = 0;
    int r_btn_danger = 0;
    int r_scanstart = 0;
    int r_btn_scanstart = 0;
    /**
     * Set once ReturnValue has been started; messages queued before the thread stopped still
     * report finished counts, and this keeps them from starting it again. run() clears it.
     */
    boolean end_ck = false;
    
    public CheckScanReturn(Activity ac) {
		this.ac = ac;
		checkFile = new CheckFile(ac);
	}
    public void setProgress() {
		progressThread = new ProgressThread(handler);
		progressThread.start();
	}
	/**
	 * 0 is STATE_DONE: the loop stops after its current pass, then results and walk state are
	 * cleared.
	 */
	public void setProgressClick() {
		progressThread.setState(0);
		list_view = new ArrayList();
		progressThread.setStart();
	}
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int total = b.getInt("total");
			String file_path = b.getString("file_path");
			int app_count = b.getInt("app_count");
			int app_size = b.getInt("app_size");
			int search_count = b.getInt("search_count");
			String section = b.getString("section");
			progressDialog.setProgress(total);
			if(file_path != null) {
				// The full path is shown without shortening.
				progressDialog.setMessage(section + "\n" + Status.file + " : " + file_path);
			}
			// search_count only rises after the walk has emptied its queue, so with an empty app
			// list, where app_size and app_count are both 0 from the start, this still waits for
			// the walk to end.
			if(search_count > 0 && app_size == app_count && !end_ck) {
				ac.removeDialog(MENU_OPTIONS_BASE);
				progressThread.setState(ProgressThread.STATE_DONE);
				progressThread.setStart();
				Intent intent = new Intent(ac, ReturnValue.class);
				ac.startActivity(intent);
				end_ck = true;
			}
		}
	};
	
	/**
	 * Clears results and tables and shows the dialog; the thread is started separately by
	 * setProgress.
	 */
	public void startScan() {
		al = new Hashtable();
		heu = new ArrayList();
		list_view = new ArrayList();
		ac.showDialog(MENU_OPTIONS_BASE);
	}

	class ProgressThread extends Thread {
		long file_count = 0;
		int app_count = 0;
		int search_count;
		int total;
		/**
		 * The walk starts at the fixed /sdcard path, which setStart restores.
		 */
		File file = new File("/sdcard");
		String file_path;
		String section = "SD Card";
		ArrayList list = new ArrayList();
		File file_list[];
		int mState;
		Handler mHandler;
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;

		ProgressThread(Handler h) { // 생성자
			mHandler = h;
			search_count = 0;
		}

		public void appCheck() {
			// One app per call at index app_count; apps without a source path are still counted so
			// app_count reaches the list size.
			if (appList.size() != app_count) {
				ApplicationInfo info = (ApplicationInfo) appList.get(app_count);
				file_path = info.publicSourceDir;
				section = Status.application + " : " + info.packageName;
				CharSequence app_nm = info.loadLabel(ac.getPackageManager());
				if (info.publicSourceDir != null) {
					PattenVo vo = checkFile.FileSearch(info.publicSourceDir, 2,
							info.packageName, al, heu, whiteList,
							app_nm.toString());
					vo.setLocationSection(2);
					vo.setPackageName(info.packageName + ":" + app_nm.toString());
					// Added from the worker thread; no adapter is attached to list_view in this
					// class.
					if (vo.getCk())
						list_view.add(vo);
				}
				app_count++;
				total++;
			}
		}

		public void recurse() {
			if (list.size() != 0) {
				file = (File) list.get(0);
				list.remove(0);
			}
			// Directories only enqueue their children; files are checked and counted in total.
			if (file.isDirectory()) {
				file_list = file.listFiles();
				if (file_list != null) {
					for (int i = 0; i < file_list.length; i++) {
						list.add(file_list[i]);
						file_count++;
					}
				}
			} else {
				file_path = file.getAbsolutePath();
				PattenVo vo = checkFile.FileSearch(file_path, 1, null, al,
						heu, whiteList, null);
				vo.setLocationSection(1);
				if (vo.getCk())
					list_view.add(vo);
				total++;
			}
		}

		@Override
		public void run() {
			list = new ArrayList();
			mState = STATE_RUNNING;
			total = 0;
			end_ck = false;
			// Cleared in place, so anything holding this same list sees it empty.
			list_view.removeAll(list_view);
			// This local al shadows the pattern-table field, hence CheckScanReturn.this.al below.
			ApplicationList al = new ApplicationList(ac);
			appList = al
					.getInstalledApps(FILTER_APPS_THIRD_PARTY);
			FileInputStream in = null;
			FileInputStream in2 = null;
			FileInputStream in3 = null;
			try {
				in = ac.openFileInput("norsanex");
				in2 = ac.openFileInput("norsanex2");
				in3 = ac.openFileInput("norsanex3");
				ObjectInputStream o_in = new ObjectInputStream(in);
				CheckScanReturn.this.al = (Hashtable) o_in.readObject();
				o_in.close();
				ObjectInputStream o_in2 = new ObjectInputStream(in2);
				heu = (ArrayList) o_in2.readObject();
				o_in2.close();
				ObjectInputStream o_in3 = new ObjectInputStream(in3);
				whiteList = (ArrayList) o_in3.readObject();
				o_in3.close();
			} catch (Exception e) {
				// Without the pattern files nothing can be found, so the scan ends as failed
				// instead of opening ReturnValue with no hits.
				e.printStackTrace();
				mState = STATE_DONE;
				ac.runOnUiThread(new Runnable() {
					public void run() {
						ac.removeDialog(MENU_OPTIONS_BASE);
						Toast.makeText(ac, "검사실패", Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				// Runs after success or failure, so the file streams are handed to Util.close on
				// both paths.
				Util.close(in);
				Util.close(in2);
				Util.close(in3);
			}
			// Walks one entry while search_count is 0, checks an app whenever the queue is empty,
			// and posts counts each pass until the handler sets STATE_DONE.
			while (mState == STATE_RUNNING) {
				if (search_count == 0) {
					section = "SD Card";
					recurse();
				}
				if (list.size() == 0) {
					section = "Application";
					appCheck();
					search_count++;
				}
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

		public void setStart() {
			file = new File("/sdcard");
			search_count = 0;
			app_count = 0;
			list = new ArrayList();
		}

		public void setState(int state) { // 현재 쓰레드의 상태를 셋팅
			mState = state;
		}
	}
}
