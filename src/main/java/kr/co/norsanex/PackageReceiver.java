/*
 * Scans the package named in a broadcast and raises a warning when a scan hit is confirmed. The
 * scan runs only when realtime checking is on and one of this app's tasks is on top. onReceive
 * reads the settings row from virus_alarm and loads three serialized pattern collections from
 * private files. It passes them, with the package's source path, to CheckFile.FileSearch, then
 * checks virus_history for that path. Only when the scan reports a hit and the history row holds
 * "1" does it post a status-bar notification through noti and schedule PackageDialog with
 * AlarmManager. The ctx, notification and notificationManager fields are set in onReceive and read
 * later by noti and toast.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import app.Util;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver {
	  /**
	   * The id is fixed, so each notify call replaces the earlier notification instead of adding
	   * one.
	   */
	  public static final int NOTIFICATION_ID = 1;
	private EventsData events;
	  private CheckFile checkFile;
	  @SuppressWarnings("unchecked")
	Hashtable pattenTable = new Hashtable();
	  @SuppressWarnings("unchecked")
	ArrayList heuristicList = new ArrayList();
	  @SuppressWarnings("unchecked")
	ArrayList whiteList = new ArrayList();
	  /**
	   * Reset at the start of every onReceive and set when any inspected task's top activity
	   * belongs to this app; the scan runs only while it is true.
	   */
	  boolean checked = false;
	  private Handler handler = new Handler();
	  private NotificationManager notificationManager;
	  private Notification notification;
	  Context ctx;
	  /**
	   * Text shown by toast; onReceive fills it with the file path, the detected name and a status
	   * line on a confirmed hit.
	   */
	  String message = "";
	    /**
	     * Posted to the handler by backgroundThreadProcessing; an exception thrown by toast is
	     * logged, not rethrown.
	     */
	    private Runnable doUpdateGUI = new Runnable() {
        public void run() {
        	 try {
 	            toast();
        	 }
        	 catch (Exception e) {
        		 Log.e("ERROR", "Thread Interrupted");
        	 }
        }
    };
    
    private String[] settingColumns = new String[] {"realtime_ck", "alarm_ck", "heuristic"};
    /**
     * 실시간 설정 셀렉트문
     * @return  타겟 테이블 셀렉트 후 타겟 필드 읽어오기
     */
    private Cursor RealtimeSelect(){
    	// If the query throws, the error is logged and null is returned.
    	Cursor cursor = null;
		try	{
			cursor = events.getReadableDatabase().query("virus_alarm",
					settingColumns, null, null, null, null, null);
		}
		catch (Exception e) 
		{
			Log.v("realtime receiver event", e.toString());
		}
		return cursor ;
	}
    private String[] historyColumns = new String[] { "virus_check"};
	/**
	 * Reads virus_check for history rows whose file_path equals path; null is returned if the
	 * query throws.
	 */
	private Cursor HistorySelect(String path){
		Cursor cursor = null;
		try	{
			cursor = events.getReadableDatabase().query("virus_history",
					historyColumns, "file_path = ?", new String[] { path }, null, null, null);
		}
		catch (Exception e) 
		{
			Log.v("realtime receiver event", e.toString());
		}
		return cursor ;
	}
	private void backgroundThreadProcessing() {
        handler.post(doUpdateGUI);
    }
    
    private void uninstallPkg(Context ctx, String dataStr) {
		// The text before the first colon is taken as the package name, e.g. "com.a.b:x" gives
		// package:com.a.b; ctx must be an Activity because the delete screen is started for a
		// result with request code 1.
		Uri packageUri = Uri.parse("package:"+dataStr.split(":")[0]);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		((Activity)ctx).startActivityForResult(intent, 1);
    }
    /**
     * 설치된 어플리케이션중 치료되지 않은 어플리케이션에 대한 상태바 노티바
     */
    public void noti(String dataStr, String virusName){
        // notification and notificationManager must already exist, as onReceive creates them just
        // before calling this.
        Context context = ctx.getApplicationContext();
        String expandedText = dataStr;
        String expandedTitle = virusName;
        Intent notificationIntent = new Intent(ctx, History.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notification.setLatestEventInfo(context, expandedTitle, expandedText, contentIntent);
        
        // onReceive builds a new Notification for each hit, so this count normally ends at 1.
        notification.number += 1;
        notification.ledARGB = 0xffff0000;
        // With an on time of 1 and an off time of 0, the red light is held on instead of blinking.
        notification.ledOffMS = 0;
        notification.ledOnMS = 1;
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }
    
    @SuppressWarnings("unchecked")
	public void onReceive(Context context, Intent intent) {
    	ctx = context;
    	checkFile = new CheckFile(context);
		checked = false;
		/* 실시간 체크 여부 셀렉트*/
    	String device = "", alarm = "";
    	events = new EventsData(context);
		Cursor cursor = RealtimeSelect();
		// If several settings rows exist, the values of the last row win.
		while(cursor.moveToNext()){
			device = cursor.getString(0); 
			alarm = cursor.getString(1);
		}
		cursor.close();
		
		Log.v("Vaccine","실시간 " );
		
		// Scanning happens only when realtime_ck is exactly "Y"; a null column skips it.
		if(device != null && device.equals("Y")) {
			
			Uri data = intent.getData();
			    //패키지 정보 가지고 오기 
			if (data.getScheme() != null && data.getScheme().equals("package")) {
				// Drops the 8-character "package:" prefix, e.g. package:com.a.b becomes com.a.b.
				String dataStr = data.toString().substring(8);
				FileInputStream in = null, in2 = null, in3 = null;
				 try {
					PackageManager pm = context.getPackageManager();
					ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
					// At most 100 running tasks are inspected.
					List<ActivityManager.RunningTaskInfo> ar= am.getRunningTasks(100);
					
					for(int i = 0; i < ar.size(); i++ ){
						ActivityManager.RunningTaskInfo info = ar.get(i);
						if(info.topActivity.getPackageName().equals(context.getPackageName()))
							checked = true;
					}
					
					if(checked){
					ApplicationInfo appInfo = pm.getApplicationInfo(dataStr,PackageManager.GET_ACTIVITIES);
					String source = appInfo.publicSourceDir;
					in = context.openFileInput("norsanex");
			    	in2 = context.openFileInput("norsanex2");
			    	in3 = context.openFileInput("norsanex3");
					ObjectInputStream oin = new ObjectInputStream(in);
					pattenTable = (Hashtable) oin.readObject(); 
				    oin.close();
				    ObjectInputStream oin2 = new ObjectInputStream(in2);
				    heuristicList = (ArrayList) oin2.readObject(); 
				    oin2.close();
				    ObjectInputStream oin3 = new ObjectInputStream(in3);
				    whiteList = (ArrayList) oin3.readObject(); 
				    oin3.close();
					String name = appInfo.loadLabel(pm).toString();
					// Location code 2 is passed to the scan and forwarded again to PackageDialog
					// as "location".
					PattenVo p = checkFile.FileSearch(source, 2, dataStr, pattenTable, heuristicList, whiteList, name);
					cursor = HistorySelect(source);
					// Stays empty when no history row matches, so the alert below is skipped.
					String historyCk = "";
					while(cursor.moveToNext()){
						historyCk = cursor.getString(0); 
					}
					cursor.close();
					if(p.getCk() && historyCk.equals("1")){
						 CharSequence tickerText = Status.detected3;
					     long when = System.currentTimeMillis();
					     notification = new Notification(android.R.drawable.stat_sys_warning,tickerText, when);
					     notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
					     noti(dataStr, p.getName());
					     message = Status.file+" : "+source+"\n"+Status.name+" : "+p.getName()+"\n"+Status.detected2+" ";
						 Intent intentDialog = new Intent(ctx, PackageDialog.class);
						 intentDialog.putExtra("name"	   ,  p.getName());
						 intentDialog.putExtra("packageName", p.getPackageName());
						 intentDialog.putExtra("filepath"  ,  p.getFilePath());
						 intentDialog.putExtra("description", p.getDescription());
						 intentDialog.putExtra("location"  ,  String.valueOf(2));
						 intentDialog.putExtra("virusSection",String.valueOf(p.getVirusSection()));
						 // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent
						 // with request code 0, so the dialog shows the latest hit.
						 PendingIntent operation = PendingIntent.getActivity(context , 0, intentDialog, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				        
				        AlarmManager am1 = 
				        	    (AlarmManager) ctx.getSystemService(Activity.ALARM_SERVICE);
				        // Triggering at the current time with RTC_WAKEUP opens the dialog at once,
				        // even if the device is asleep.
				        am1.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), operation );
				        // Vibrates only for section 1, the section that PattenUpdate stores in the
				        // pattern table.
				        if(p.getVirusSection() == 1) new Vibrate(this.ctx);
					}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.v("re",e.toString());
				} finally {
					Util.close(in);
					Util.close(in2);
					Util.close(in3);
				}
			}
		}
    	// Closes the database helper opened at the start, whether or not a scan ran.
    	events.close();
    }
    public void toast(){
    	// Duration 1 equals Toast.LENGTH_LONG.
    	Toast.makeText(ctx.getApplicationContext(), message, 1).show();
    }
}
