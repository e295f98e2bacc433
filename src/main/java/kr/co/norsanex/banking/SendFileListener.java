package kr.co.norsanex.banking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;

/**
 * Positive button of the send prompt. It starts the service for the "kr.co.norsanex.send" action,
 * limited to this app's own package, with the file path in the "filepath" extra. It then removes
 * the file or package and clears the row highlight.
 */
class SendFileListener implements DialogInterface.OnClickListener {
   final Information2 owner;
   
   SendFileListener(Information2 information) {
      owner = information;
   }
   
   public void onClick(DialogInterface dialog, int which) {
      owner.activity.startService(new Intent("kr.co.norsanex.send").setPackage(owner.activity.getPackageName()).putExtra("filepath",owner.file_path));
      owner.SendDangerFile();
      owner.txv.setBackgroundColor(Color.TRANSPARENT);
   }
}
