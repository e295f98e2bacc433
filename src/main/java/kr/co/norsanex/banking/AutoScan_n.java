/*
 * Scans the running app processes against threat data and shows the results on the views of an
 * activity. checkInternet binds those views by resource id and calls checkStart, which starts a
 * ScanRunnable on a new thread. That thread calls fileCheck2 once per process and reports progress
 * to the handler with message codes 0 to 4. Detections are added to the static list_view, which
 * the CheckListAdapter on lv reads. checkInternet has to run before checkStart, because it assigns
 * lv, the progress views and the row layout ids that the adapter uses.
 */
package kr.co.norsanex.banking;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.norsanex.CheckFile;
import kr.co.norsanex.CheckScan;
import kr.co.norsanex.PattenVo;
import kr.co.norsanex.Status;

public class AutoScan_n

{

   public  PendingIntent 		        pendingIntent;
   public AlarmManager 				alarms;
   Activity act=null;
   CheckFile 							checkFile = null;
   Information2_n 				infomation = new Information2_n();
   /**
    * Static list of PattenVo detections, shared by position with CheckListAdapter and
    * Information2. It is replaced with a new list before each scan, so an adapter must be created
    * after the replacement to show the new list.
    */
   public  static ArrayList			  	list_view = new ArrayList();
   TextView app_name , path_name ,search_num , infect_num;
   ProgressBar progress;
   CheckScan checkScan ;
   Button shift_search_button;
   int checkup_raw,toptext,bottomtext;
   AutoScan_n checkup = this;
   ImageView logo;
   String virus_ck="N";
   String rooting_ck="N";
   String app_name2="";
   public 				ListView 			lv;
   Thread thread;
   String virus_desc="";
   String package_namea ="";
   int virus_count = 0;
   int scan_count =0;
   public int package_id = 0;
   boolean force_end= false;
   /**
    * Set by ScanRunnable when the threat data can't be loaded. Message code 4 reads it to pick the
    * status text and to decide whether to leave the activity open.
    */
   boolean scan_failed= false;
   /**
    * These three collections are filled by ScanRunnable from private files and handed unchanged to
    * checkFile.FileSearch for each process.
    */
   Hashtable threatHashes = new Hashtable(); 		// 악성어플
   ArrayList heuristicList = new ArrayList();
   ArrayList whiteList = new ArrayList();
   /**
    * The no-argument Handler binds to the looper of the thread that constructs this object.
    * Message codes from the scan thread: 0 carries the process count, 1 the current package, 2 a
    * new detection, 3 the progress position, and 4 marks the end of the scan.
    */
   Handler 							handler = new Handler()
   {

      public void handleMessage(android.os.Message msg)
      {

         if(msg.what == 0){
            int listSize = (Integer) msg.obj;
            progress.setMax(listSize);
            infect_num.setText("0");
            search_num.setText(String.valueOf(listSize));

         }else if(msg.what == 1){

            // app_name2 is read from the field when this message is handled, not from the message.
            // If the scan thread has already moved on, the label can show a later app than
            // path_name does.
            app_name.setText(app_name2);
            path_name.setText((String)msg.obj);

         }else if(msg.what == 2){
            infect_num.setText(String.valueOf(virus_count));

         }else if(msg.what == 3){
            progress.setProgress((Integer)msg.obj);
         }else if(msg.what == 4){
            // ShiftSearchClickListener sets this flag for a rescan, and it is cleared again when
            // any scan ends.
            Status.patten_ok = false;
            // Shows the failure text when scan_failed is true and the completion text otherwise.
            app_name.setText(scan_failed ? "검사실패" : "검사완료");
            path_name.setText("");
            shift_search_button.setVisibility(View.VISIBLE);
            shift_search_button.setEnabled(true);
            if(virus_ck.equals("Y")){
               ShowListView();

               AlertDialog.Builder builder = new AlertDialog.Builder(act);
               builder.setTitle((virus_count)+"개의 바이러스 발견");
               builder.setMessage("실행중인 어플리케이션에서 바이러스를 발견하였습니다.\n바이러스를 설치 제거하시고 다시 검사 버튼을 눌러주세요.");
               builder.setCancelable(false);
               builder.setPositiveButton("확인", new OnClickListener()
               {
                  @Override
                  public void onClick(DialogInterface dialog, int which)
                  {
                     // The OK button only resets the flag; it doesn't finish the activity, so the
                     // result list stays visible.
                     virus_ck = "N";


                  }
               });
               builder.show();
            }
            // show() does not block, so after a detection the flag is still "Y" here and the
            // activity is not finished. A failed scan also stays open.
            if(virus_ck.equals("N") && !scan_failed){
               act.finish();
            }


         }


      }
   };



   public AutoScan_n(Activity act){

      this.act=act;

   }


   public void ShowListView()
   {
      CheckListAdapter checkListAdapter =
            new CheckListAdapter(this, act);
      lv.setAdapter(checkListAdapter);

   }


   /**
    * All ten ints are resource ids. checkup_raw is the row layout, and toptext and bottomtext are
    * its two text views, which CheckListAdapter reads. The scan itself runs on another thread, so
    * only exceptions thrown while starting it reach the connection dialog.
    */
   public void checkInternet(int app_name_,int path_name_,int progress_,int search_num_,int infect_num_,int listView_,int shift_search_button_,int checkup_raw,int toptext,int bottomtext){
      Status.patten_ok = false;
      app_name = (TextView)act.findViewById(app_name_);
      path_name = (TextView)act.findViewById(path_name_);
      progress = (ProgressBar)act.findViewById(progress_);
      search_num = (TextView)act.findViewById(search_num_);
      infect_num = (TextView)act.findViewById(infect_num_);
      lv = (ListView)act.findViewById(listView_);
      shift_search_button = (Button)act.findViewById(shift_search_button_);
      shift_search_button.setOnClickListener(new ShiftSearchClickListener(this));
      this.checkup_raw=checkup_raw;
      this.toptext = toptext;
      this.bottomtext=bottomtext;
      infect_num.setText("0");
      CheckListAdapter checkListAdapter =
            new CheckListAdapter(this, act);
      lv.setAdapter(checkListAdapter);
      shift_search_button.setEnabled(false);
      scan_count= 0;
      virus_count = 0;
      list_view = new ArrayList();
      try{
         checkStart();
      }
      catch (Exception e) {
         AlertDialog.Builder builder = new AlertDialog.Builder(act);
         builder.setTitle("인터넷연결");

         builder.setMessage("인터넷연결을 확인하세요");
         builder.setPositiveButton("닫기", new ErrorDialogListener(this));
         builder.show();
      }

   }

   /**
    * Puts a fresh adapter over the current list_view before starting the thread, so rows match the
    * list the new scan fills.
    */
   public void checkStart() {
      lv.setAdapter(new CheckListAdapter(this, act));
      try {
         fileCheck();

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void fileCheck() {
      new Thread(new ScanRunnable(this)).start();
   }

   /**
    * Runs on the scan thread. It maps the process uid to a package name, then reads the APK path,
    * process name and label from its ApplicationInfo. Any exception, such as a uid with no
    * installed package, skips that process without a report.
    */
   protected void fileCheck2(ActivityManager.RunningAppProcessInfo process) {


      try {



         PackageManager pm = act.getPackageManager();

         String packageName = pm.getNameForUid(process.uid);
         ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
         CharSequence application_name = ai.loadLabel(pm);
         String filepath = ai.publicSourceDir;
         String filename = ai.processName;
         Message msg = handler.obtainMessage();
         msg.what =1;
         msg.obj = (String)packageName;
         app_name2 = (String)application_name.toString();
         handler.sendMessage(msg);


         //check detail start

         PattenVo ck = checkFile.FileSearch(filepath, 2, filename, threatHashes ,heuristicList ,whiteList ,application_name.toString() );
         //check detail end
         if(ck.getCk()){
            virus_ck="Y";
            // Incremented on the scan thread. Codes 2 and 4 read the field directly instead of
            // using msg.obj.
            virus_count++;
            msg = handler.obtainMessage();

            msg = handler.obtainMessage();
            msg.obj = (int)virus_count;
            msg.what = 2;
            handler.sendMessage(msg);
            // Added on the UI thread, and the list view's adapter is told at once.
            final PattenVo found = ck;
            act.runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  list_view.add(found);
                  ((ArrayAdapter) lv.getAdapter()).notifyDataSetChanged();
               }
            });
         }
      } catch (Exception e) {

      }


   }

   public void onBackPressed(){

   }


}
