package kr.co.norsanex.banking;

import android.content.DialogInterface;
import android.graphics.Color;

/**
 * Negative button of the send prompt. It removes the file or package without sending it, then
 * clears the row's gray highlight.
 */
class DeleteFileListener implements DialogInterface.OnClickListener {
   final Information2 owner;
   
   DeleteFileListener(Information2 information) {
      owner = information;
   }
   
   public void onClick(DialogInterface dialog, int which) {
      owner.SendDangerFile();
      owner.txv.setBackgroundColor(Color.TRANSPARENT);
   }
}
