/*
 * Scans the packages of running apps against a pattern table loaded from the app's private file
 * "norsanex", and reports progress and detections to an activity's views. A call to fileCheck
 * starts a worker thread. That thread loads the table, restoring it from the bundled asset through
 * recoveryFile if the load fails. It then walks running processes or tasks, chosen by scanType,
 * and passes each package to fileCheck2. fileCheck2 calls CheckFile.FileSearch and posts numbered
 * messages to handler, which updates the views on the UI thread. Worker and UI share virus_count,
 * scan_failed, app_name2 and the static list_view, and handler message 4 always closes a run.
 */
package kr.co.norsanex.banking;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import app.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kr.co.norsanex.CheckFile;
import kr.co.norsanex.CheckScan;
import kr.co.norsanex.PattenVo;
import kr.co.norsanex.Status;

public class AutoScan {
 
	Activity act = null;
	CheckFile cf = null;
	AutoScan checkup=this;
	/**
	 * Becomes "Y" once any package matches during a run; only the result dialog's button sets it
	 * back to "N".
	 */
	String virus_ck="N";
	String rooting_ck="N";
	int virus_count=0;
	int scan_count=0;
	String app_name2="";
	String virus_desc="";
	String package_namea="";
	public int package_id=0;
	boolean force_end=false;
	/**
	 * Set by recoveryFile or by the worker's catch; the worker reads it to abort, and handler
	 * message 4 uses it to pick the final text and to decide whether the activity finishes.
	 */
	boolean scan_failed=false;
	/**
	 * Pattern table deserialized from the private file "norsanex"; it is passed to FileSearch for
	 * every scanned package.
	 */
	Hashtable al = new Hashtable();
	
	/**
	 * Backing list for every CheckListAdapter. ArrayAdapter keeps the list it was built with, so
	 * after this field is replaced with a new list a new adapter must be set, which fileCheck
	 * does.
	 */
	public static ArrayList list_view = new ArrayList();
	
	ArrayList heu = new ArrayList();
	ArrayList whiteList = new ArrayList();
	
	List task;
	ImageView logo;
	
	/**
	 * 1 scans running processes, 2 scans every running task, and 3 scans only tasks of non-system
	 * apps; setScanType maps any other value to 1.
	 */
	public int scanType = 1;
	
	TextView app_name, path_name, search_num, infect_num;
	ProgressBar progress;
	Button shift_search_button;
	
	/**
	 * Layout and view resource ids supplied by the caller; the adapter uses them to inflate and
	 * fill each result row.
	 */
	int checkup_raw;
	int toptext;
	int bottomtext;
	int btnVirus;
	int btnDanger;
	int checkCure;
	
	public ListView lv;
	CheckScan cs;
	Thread t;
	
	public AlarmManager alarms;
	public PendingIntent pendingIntent;
    
	public AutoScan(Activity act) {
		this.act = act;
		lv = new ListView(act);
	}
	
	/**
	 * Binds the activity's views by the given ids, stores the row resource ids, wires the rescan
	 * button and resets the counters. If checkStart throws, a dialog is shown whose button
	 * finishes the activity.
	 */
	public void checkInternet(int idApp_name, int idPath_name, int idProgress, int idSearch_num, int idInfect_num, int idLv, int idShift_search_button,
				int checkup_raw, int toptext, int bottomtext, int btnVirus, int btnDanger, int checkCure) {
		
		Status.patten_ok = false;
		
		this.btnVirus = btnVirus;
		this.btnDanger = btnDanger;
		this.checkCure = checkCure;
		
		app_name = (TextView) act.findViewById(idApp_name);
		path_name = (TextView) act.findViewById(idPath_name);
		progress = (ProgressBar) act.findViewById(idProgress);
		search_num = (TextView) act.findViewById(idSearch_num);
		infect_num = (TextView) act.findViewById(idInfect_num);
		lv = (ListView) act.findViewById(idLv);
		shift_search_button = (Button) act.findViewById(idShift_search_button);
		
		// The button is disabled while a scan runs, and handler message 4 enables it again. The
		// count and the result list are reset before each new run.
		shift_search_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shift_search_button.setEnabled(false);
				Status.patten_ok=true;
				virus_count=0;
				list_view = new ArrayList();
				fileCheck();
			}
		});
		
		this.checkup_raw=checkup_raw;
		this.toptext=toptext;
		this.bottomtext=bottomtext;
		
		infect_num.setText("0");
		
		// The row layout id must already be stored above, because the adapter constructor reads
		// checkup_raw.
		lv.setAdapter(new CheckListAdapter(this, act)); 
		shift_search_button.setEnabled(false);
		  
        scan_count=0;
        virus_count=0;
        list_view = new ArrayList();
        
		try {
			checkStart();
		} catch (Exception e) {
			AlertDialog.Builder ab=new AlertDialog.Builder(act);
			ab.setTitle("인터넷연결");
			ab.setMessage("인터넷연결을 확인하세요");
			ab.setPositiveButton("닫기",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
					act.finish();
				}
			});
			ab.show();
		}
	}
	
	public void checkStart() {
		lv.setAdapter(new CheckListAdapter(this, act));
	}
	
	
	// 진단 결과 목록 Adapter
	class CheckListAdapter extends ArrayAdapter<PattenVo> {
		Activity context;
		final AutoScan autoScan;

		CheckListAdapter(AutoScan autoScan, Activity context) {
			super(context, autoScan.checkup_raw, list_view);
			this.autoScan = autoScan;
			this.context = context;
		}

		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			final View view = inflater.inflate(autoScan.checkup_raw, null);
			
			TextView top=(TextView)view.findViewById(autoScan.toptext);
		    TextView bottom=(TextView)view.findViewById(autoScan.bottomtext);
		    
		    PattenVo aa = new PattenVo();
		    
		    if(list_view!=null) {
		    	aa = (PattenVo)list_view.get(position);
		    	top.setText("이름 : "+aa.getName());
		    	
		    	// Section 1 shows the file path. Section 2 shows the package name's text after a
		    	// colon only when it has exactly one: "a:b" shows "b", while "a" or "a:b:c" shows
		    	// nothing.
		    	if(aa.getLocationSection() == 1) {
		    		bottom.setText("경로 : "+aa.getFilePath());
		    	} else if(aa.getLocationSection() == 2) {
		    		bottom.setText(aa.getPackageName().split(":").length == 2 ? aa.getPackageName().split(":")[1] : "");
		    	} 
		    }
		    
		    ImageView ckcure = (ImageView)view.findViewById(autoScan.checkCure);
		    // Section 1 gets the virus icon and section 2 the danger icon; any other value keeps
		    // the layout's default image.
		    if(aa.getVirusSection() == 1) {
		    	ckcure.setImageResource(autoScan.btnVirus);
		    } else if(aa.getVirusSection() == 2) {
		    	ckcure.setImageResource(autoScan.btnDanger);
		    }
		    
		    // The row's id carries its list position, and the click handler passes it to
		    // infomation.info as the index.
		    view.setId(position);
			view.setOnClickListener(new OnClickListener() {
		 		public void onClick(View v) {
		 			v.setBackgroundColor(Color.DKGRAY);
		 			autoScan.infomation.info(context, autoScan.cf, v.getId(),1,autoScan.checkup,null,autoScan.act,v);
		 		}
		 	});
		    return view;
		 }
	}
	
	
	public void fileCheck() {
		try {
			lv.setAdapter(new CheckListAdapter(this, act));
		} catch (Exception e) {
		
		}
			
		Thread t=new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Cleared at the start of each run so that an earlier failure does not abort
					// this one.
					scan_failed = false;
					cf=new CheckFile(act);
					cf.updateEvent("heuristic","N");
					
					FileInputStream fis = null;
					ObjectInputStream ois = null;
					try { 
						// Any failure to read or cast the table goes to recoveryFile, which sets
						// scan_failed if the restore also fails.
						fis = act.openFileInput("norsanex");
						ois = new ObjectInputStream(fis);
						al = (Hashtable) ois.readObject();
						ois.close();
						fis.close();
					} catch (FileNotFoundException e) {
						recoveryFile("norsanex");
					} catch(StreamCorruptedException e) {
						recoveryFile("norsanex");
					} catch (IOException e) {
						recoveryFile("norsanex");
					} catch (ClassNotFoundException e) {
						recoveryFile("norsanex");
					} catch (NullPointerException e) {
						recoveryFile("norsanex");
					} finally {
						Util.close(ois);
						Util.close(fis);
					}
					// Turned into an exception so that the outer catch marks the run failed and
					// skips the scan.
					if (scan_failed) {
						throw new IllegalStateException("pattern table unavailable");
					}
					
					switch (scanType) {
					case 1:
						fileCheckSub();
						break;
					case 2:
						ActivityManager activityManager2 = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
						// Only up to 100 tasks are requested.
						task = activityManager2.getRunningTasks(100);
						RunningTaskList();
						break;
					case 3:
						task = getRunningTask();
						RunningTaskList();
						break;
					default:
						fileCheckSub();
						break;
					}
					
				} catch (Exception e) {
					scan_failed = true;
					e.printStackTrace();
				}
				
				// Sent on success and on failure alike, so the UI is always reset and the button
				// enabled again.
				handler.sendEmptyMessage(4);
			}
		});
		t.start();
	}
    
	/** 파일의 정보를 가져오고 비교처리한다. */
    protected void fileCheck2(String info) {
    	try {
			PackageManager packageManager=act.getPackageManager();
        	// If the package cannot be resolved, the catch at the end swallows the exception and
        	// this package is skipped silently.
        	ApplicationInfo applicationInfo = packageManager.getApplicationInfo(info, PackageManager.GET_ACTIVITIES);
        	CharSequence appname=applicationInfo.loadLabel(packageManager);
        	String path=applicationInfo.publicSourceDir;
        	String name=applicationInfo.processName;
        	
           
        	Message msg = handler.obtainMessage();
        	msg.what=1;
        	msg.obj = info;
        	// The label travels through the field, not the message; handler reads app_name2 when
        	// message 1 runs, by which time a later package may have overwritten it.
        	app_name2 = appname.toString();
        	handler.sendMessage(msg);
        	
        	// Passes 2, the process name, the table, the heuristic list, the whitelist and the
        	// label; a true getCk() marks a detection.
        	PattenVo pattenVo = cf.FileSearch(path, 2, name, al, heu, whiteList, appname.toString());
        	
        	if(pattenVo.getCk()) {
        		virus_ck="Y";
        		virus_count++;
        		
        		msg = handler.obtainMessage();
        		msg = handler.obtainMessage();
        		msg.obj=virus_count;
    			msg.what=2;
    			handler.sendMessage(msg);
        		
    			final PattenVo found = pattenVo;
    			// The adapter's list is changed on the UI thread, and the notify follows in the
    			// same runnable so the ListView sees the new item at once.
    			act.runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					list_view.add(found);
    					if (lv != null)
    						((ArrayAdapter) lv.getAdapter()).notifyDataSetChanged();
    				}
    			});
        	}
			
		} catch (Exception e) {
		}
	}
    
    /**
     * 실행중인 프로세스를 대상으로 검색
     */
    protected void fileCheckSub() {
    	// Message 0 sets the progress maximum to the number of processes, and message 3 advances
    	// it with a 1-based index for each process.
    	List<ActivityManager.RunningAppProcessInfo>  localList = ((ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
		
		Message msg = handler.obtainMessage();
		msg.what=0;
		msg.obj = localList.size();
		handler.sendMessage(msg);
		
		
		List<String> scanned = new ArrayList<String>();
		for (int i = 0; i < localList.size(); i++) {
			localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo)localList.get(i);
			
			msg = handler.obtainMessage();
			msg.what=3;
			msg.obj = i+1;
			handler.sendMessage(msg);
			
			for (int j = 0; j < localRunningAppProcessInfo.pkgList.length; j++) {
				String pkg = localRunningAppProcessInfo.pkgList[j];
				// A package can appear in several processes, so scanned keeps each one to a single
				// check; a package listed by 3 processes is scanned once.
				if (!scanned.contains(pkg)) {
					scanned.add(pkg);
					fileCheck2(pkg);
				}
			}
		}
    }
    
	
	/**
	 * Drops the references held by this scanner. list_view gets a new empty list rather than null
	 * because it is static and read by every adapter.
	 */
	public void memoryRelease() {
		act = null;
		cf = null;
		checkup = null;
		cs = null;
		virus_ck = null;
		rooting_ck = null;
		virus_count = 0;
		scan_count = 0;;
		app_name2 = null;
		virus_desc = null;
		package_namea = null;
		lv = null;
		list_view = new ArrayList();
		logo = null;
		al = null;
		heu = null;
		whiteList = null;
		
		app_name = null;;
		path_name = null;
		progress = null;
		search_num = null;
		infect_num = null;
		shift_search_button = null;
		t = null;
		alarms = null;
		pendingIntent = null;
	}
	
	public void onBackPressed() {
	}
	
	/**
	 * Message codes: 0 for the total count, 1 for the current package, 2 for the detection count,
	 * 3 for progress and 4 for the end of a run. A Handler built with no arguments binds to the
	 * constructing thread's Looper, so this object must be created on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if(msg.what == 0) {
					int maxNum = (Integer)msg.obj;
					
					progress.setMax(maxNum);
					infect_num.setText("0");
					search_num.setText(String.valueOf(maxNum));
					
				} else if(msg.what == 1) {
					app_name.setText(app_name2);
					path_name.setText((String) msg.obj);
				} else if(msg.what == 2) {
					infect_num.setText(String.valueOf(virus_count));
				} else if(msg.what == 3) { 
					progress.setProgress((Integer)msg.obj);
				} else if(msg.what == 4) {
					Status.patten_ok = false;
					
					// scan_failed is read here, after the worker has finished writing it, because
					// message 4 is the worker's last action.
					app_name.setText(scan_failed ? "검사실패" : "검사완료");
					path_name.setText("");
					shift_search_button.setVisibility(View.VISIBLE);
					shift_search_button.setEnabled(true);
					if(virus_ck.equals("Y")) {
						ShowListView();
						AlertDialog.Builder ab2=new AlertDialog.Builder(act);
						ab2.setTitle(virus_count+"개의 바이러스 발견");
						ab2.setMessage("실행중인 어플리케이션에서 바이러스를 발견하였습니다.\n바이러스를 설치 제거하시고 다시 검사 버튼을 눌러주세요.");	
						ab2.setCancelable(false);
						ab2.setPositiveButton("확인",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								virus_ck = "N";
							}
						});
						ab2.show();
					}
					
					// virus_ck turns "N" only when the dialog's button is pressed, and that
					// happens after this check has run. So the activity finishes at once only when
					// nothing was found and the scan did not fail. Otherwise it stays open.
					if(virus_ck.equals("N") && !scan_failed) {
						act.finish();
					}
				}
			} catch(Exception e) { 
				
			}
		}
	};
	
	Information2 infomation = new Information2();
	
	public void ShowListView() {
		lv.setAdapter(new CheckListAdapter(this, act));
	}
	
	/**
	 * Posts message 0 with the task count, then checks each task's base activity package. Unlike
	 * fileCheckSub, packages are not de-duplicated, so a package with two tasks is scanned, and
	 * can be counted, twice.
	 */
	protected void RunningTaskList() {
		if (this.task != null) {
        	Message msg = handler.obtainMessage();
		
 			msg.what = 0;
 			msg.obj = task.size();
 			handler.sendMessage(msg);
        	
        	for(int i = 0; i < task.size(); i++) {
        		msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = i+1;
				handler.sendMessage(msg);
				
        		RunningTaskInfo info = (RunningTaskInfo)task.get(i);
        		ComponentName topActivity = info.topActivity;
        		
        		RunningTaskInfo info2 = (RunningTaskInfo)task.get(i);
        		ComponentName baseActivity = info2.baseActivity;
        		fileCheck2(baseActivity.getPackageName());
        	}
		}
	}
	
	/**
	 * Any value other than 1, 2 or 3 falls back to the process scan.
	 */
	public void setScanType(int type) {
		if(type == 1 || type == 2 || type == 3) { 
			scanType = type;
		} else {
			scanType = 1;
		}
	}
	
	
	/**
	 * Keeps only tasks whose base package resolves and lacks ApplicationInfo.FLAG_SYSTEM (bit
	 * 0x1). Tasks whose package is not found are left out.
	 */
	public List getRunningTask() {
		ApplicationInfo localApplicationInfo = null;
		
		List list = new ArrayList();
		List localList = ((ActivityManager)act.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		
		if (localList != null) {
			for (int i = 0; i < localList.size(); i++) {
				ComponentName topActivity = ((RunningTaskInfo)localList.get(i)).topActivity;
				ComponentName baseActivity = ((RunningTaskInfo)localList.get(i)).baseActivity;
				
				localApplicationInfo = null;
				try {
					localApplicationInfo = this.act.getPackageManager().getApplicationInfo(baseActivity.getPackageName(), 1);
				} catch (NameNotFoundException localNameNotFoundException) {
					localNameNotFoundException.printStackTrace();
				}
		
				if (localApplicationInfo != null && (localApplicationInfo.flags & 0x1) == 0) {
					list.add((RunningTaskInfo)localList.get(i));
					
					ComponentName localComponentName2 = ((ActivityManager.RunningTaskInfo)localList.get(i)).baseActivity;
				}
			}
		}
		return list;
	}
	
	/**
	 * Copies the asset of the same name into the app's files directory, then reloads al from it.
	 * Errors are swallowed, so al keeps whatever it held before, and scan_failed is set.
	 */
	public void recoveryFile(String name) {
		String path  = act.getFilesDir().getAbsolutePath();
		InputStream url = null;
		FileOutputStream fo = null;
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try {
			url = getClass().getClassLoader().getResource("assets/"+name).openStream();
	
			byte[] data = new byte[url.available()];
			int count;
			
			// The asset is written to the files directory under the same name, which is where
			// openFileInput looks.
			File checkFile = new File(path+"/"+name);
	
			fo = new FileOutputStream(checkFile);
			
			count = url.read(data);
			while (count != -1) {
				fo.write(data,0,count);
				count = url.read(data);
			}
			
			url.close();
			fo.close();
			
			// The reload always reads "norsanex", whatever name was passed in.
			fis = act.openFileInput("norsanex");
			ois = new ObjectInputStream(fis);
			
			al = (Hashtable) ois.readObject();
			ois.close();
			fis.close();
			
		} catch (FileNotFoundException e) {
			// Each failure only sets scan_failed; the worker thread turns that into an aborted
			// run.
			scan_failed = true;
		} catch (IOException e) {
			scan_failed = true;
		} catch (ClassNotFoundException e) {
			scan_failed = true;
		} finally {
			Util.close(ois);
			Util.close(fis);
			Util.close(fo);
			Util.close(url);
		}
	}
}
