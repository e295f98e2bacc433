package kr.co.norsanex.banking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.File;

import kr.co.norsanex.CheckFile;
import kr.co.norsanex.EventsData;
import kr.co.norsanex.History;
import kr.co.norsanex.PattenVo;
import kr.co.norsanex.Status;

/**
 * Shows the detail dialog for one detection and carries out its removal. info(...) copies one
 * PattenVo into fields and builds the dialog. Its buttons lead to file_cure, which for virus
 * section 2 first asks whether to send the file. It then uses file_delete for a file entry or
 * uninstallPkg for a package entry. file_delete also removes the matching virus_history rows and
 * the list entry. The fields set by info have to be in place before any of the removal methods
 * run.
 */
public class Information2 {
   private CheckFile checkFile;
   String file_path;
   private int  location_section,virus_section;
   private int class_ck;
   private int id;
   private AutoScan checkup;
   private History history;
   Activity activity;
   private EventsData events;
   private String packageName;
   private Context context;
   public View txv;
   private boolean localLOGV = false;

   /**
    * For list entries (class_ck 1), the path and index are stored on the scanner before the system
    * uninstall screen opens. The activity receives the result through onActivityResult with
    * request code 1.
    */
   private void uninstallPkg(){
      if(class_ck==1){
         checkup.package_namea = file_path;
         checkup.package_id = id;
      }

      Uri packageURI = Uri.parse("package:"+packageName);
      Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
      activity.startActivityForResult(uninstallIntent,1);
   }

   protected void SendDangerFile(){
      if(location_section==1){
         file_delete();
      }else if(location_section==2){
        uninstallPkg();
      }
   }

   /**
    * Deletes every virus_history row whose file_path equals the given path. Errors are logged and
    * never thrown to the caller.
    */
   public void deleteEvent(String filepath){
      try{
         events = new EventsData(activity);
         events.getWritableDatabase().delete("virus_history", "file_path=?", new String[]{filepath});
      }catch (Exception e) {
         Log.v("delete file",e.toString());
      }finally{
         events.close();
      }
   }

   /**
    * For virus section 2, both answers of the prompt end in SendDangerFile; only the "yes" answer
    * starts the send service first. Section 1 removes the entry at once. Any other section does
    * nothing.
    */
   public void file_cure(){
      if(virus_section==2){

         AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle(Status.send_title);
         builder.setMessage(Status.send_text);

         builder.setPositiveButton(Status.yes, new SendFileListener(this));
         builder.setNegativeButton(Status.no, new DeleteFileListener(this));
         builder.show();
      }
      else if(virus_section==1){
         if(location_section==1){
            file_delete();
         }else if(location_section==2){
            uninstallPkg();
         }
      }
   }
   public void file_delete(){
      File file = new File(file_path);
      // Stops only if the delete failed and the file still exists. A path that is already gone is
      // treated as removed, so its history rows and list entry are still cleared.
      if (!file.delete() && file.exists()) {
         return;
      }
      deleteEvent(file_path);
      if(class_ck==1){
         // Removing by index shifts every later entry down by one. ShowListView installs a new
         // adapter, so row ids match the new positions again.
         AutoScan.list_view.remove(id);
         checkup.ShowListView();
      }
   }
   /**
    * With class_ck 1, id is a position in AutoScan.list_view and txv is the row view to
    * un-highlight later.
    */
   public void info(Context context,CheckFile checkFile,int id,int class_ck,AutoScan checkup,History history,Activity activity,View txv){
      PattenVo info = null;
      if(class_ck==1)
         info  =(PattenVo)AutoScan.list_view.get(id);

      this.file_path = info.getFilePath();
      this.id = id;
      this.checkFile=checkFile;
      this.checkup=checkup;
      this.history=history;
      this.class_ck = class_ck;
      this.activity=activity;
      this.location_section=info.getLocationSection();
      // "com.example:Example" yields "com.example" for the uninstall URI. The part after ':'
      // appears as the application line in the message.
      this.packageName=info.getPackageName().split(":")[0];
      this.txv=txv;
      this.context=context;
      this.virus_section=info.getVirusSection();

      String title = "";
      String message = "";
      String positive = "";
      String negative = Status.cancel;

      // The title and the positive button label are chosen only for section values 1 and 2; any
      // other value leaves the empty string.
      if(info.getVirusSection() == 1)
         title = Status.virus;
      else if(info.getVirusSection() == 2)
         title = Status.danger;

      if(info.getLocationSection() == 2)
         message = message + Status.application +" : "+info.getPackageName().split(":")[1]+"\n";
      message = message + Status.file+" : "+info.getFilePath()+"\n";
      message = message + Status.name+" : "+info.getName();
      message = message + "\n"+info.getDescription();

      if(info.getLocationSection() == 1)
         positive = Status.delete;
      else if (info.getLocationSection() == 2){
         positive = Status.uninstall;
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(title);
      builder.setMessage(message);

      builder.setPositiveButton(positive, new CureClickListener(this));
      builder.setNegativeButton(negative, new ResetColorListener(this, txv));
      builder.show();
   }

   /**
    * Sets only the path, the sections, the package name and the context, and shows no dialog. Here
    * the package name is taken whole and not split at ':'.
    */
   public void info(Context context,PattenVo info){
      this.file_path = info.getFilePath();
      this.location_section=info.getLocationSection();
      this.packageName=info.getPackageName();
      this.context=context;
      this.virus_section=info.getVirusSection();
   }
}
