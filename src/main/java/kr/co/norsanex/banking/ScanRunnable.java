package kr.co.norsanex.banking;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Message;
import app.Util;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import kr.co.norsanex.CheckFile;

/**
 * Runs the scan started by fileCheck on a background thread. It creates the scanner's CheckFile
 * and loads the three threat collections from the app's private files. It then lists the running
 * processes, posting progress to the scanner's handler and calling fileCheck2 for each one. Code 4
 * is sent after the outer try, so the UI is finished off even if an exception stops the loop
 * early.
 */
class ScanRunnable implements Runnable {
   final AutoScan_n scanner;
   
   ScanRunnable(AutoScan_n scan_n) {
      scanner = scan_n;
   }
   
   public void run() {
      try{
         
         //check detail start
         scanner.checkFile = new CheckFile(scanner.act);
         scanner.checkFile.updateEvent("heuristic", "N");
         
         // Three private files hold serialized threat hashes, the heuristic list and the
         // whitelist. If one fails to open or read, the remaining fields keep their earlier values,
         // the scan still runs and code 4 reports it as failed.
         scanner.scan_failed = false;
         // The streams are declared outside the try so the finally block can close those that did
         // open when a later open throws.
         FileInputStream fis = null, fis2 = null, fis3 = null;
         try {
            fis = scanner.act.openFileInput("norsanex");
            fis2 = scanner.act.openFileInput("norsanex2");
            fis3 = scanner.act.openFileInput("norsanex3");
            
            //악성코드 hashtabe
            ObjectInputStream ois = new ObjectInputStream(fis);
            // The objects are read in the same order as the files. A wrong type raises
            // ClassCastException, which also sets scan_failed.
            scanner.threatHashes = (Hashtable) ois.readObject();
            ois.close();

            //휴리스틱 ArrayList
            ObjectInputStream ois2 = new ObjectInputStream(fis2);
            scanner.heuristicList=(ArrayList) ois2.readObject();
            ois2.close();

            //예외처리 ArrayList
            ObjectInputStream ois3 = new ObjectInputStream(fis3);
            scanner.whiteList = (ArrayList) ois3.readObject();
            ois3.close();
         } catch(Exception e) {
            scanner.scan_failed = true;
            e.printStackTrace();
         } finally {
            Util.close(fis);
            Util.close(fis2);
            Util.close(fis3);
         }

         ActivityManager am = (ActivityManager)scanner.act.getSystemService(Activity.ACTIVITY_SERVICE);
         List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
         
         RunningAppProcessInfo process = new RunningAppProcessInfo();
         
         Message msg = scanner.handler.obtainMessage();
         msg.what =0;
         // Code 0 sets the bar maximum to the process count, and code 3 then sends i+1. With 5
         // processes, the bar steps through 1 to 5 and reaches its maximum on the last one.
         msg.obj =(Integer)(procList.size());
         scanner.handler.sendMessage(msg);
         for(int i = 0 ; i < procList.size() ; i++){
            process = procList.get(i);
            msg = scanner.handler.obtainMessage();
            msg.what =3;
            msg.obj =(Integer)(i+1);
            scanner.handler.sendMessage(msg);
            // fileCheck2 runs on this thread; only its list update moves to the UI thread.
            scanner.fileCheck2(process);
         }            
      }catch(Exception e){
         e.printStackTrace();
      }
      // Sent exactly once per run, after a normal finish or an exception.
      scanner.handler.sendEmptyMessage(4);
   }
}
