package kr.co.norsanex.banking;

import android.content.DialogInterface;

/**
 * Positive button of the detail dialog; it calls file_cure on the Information2 that built the
 * dialog.
 */
class CureClickListener implements DialogInterface.OnClickListener {
   final Information2 owner;
   
   CureClickListener(Information2 information) {
      owner = information;
   }
   
   public void onClick(DialogInterface dialog, int which) {
      owner.file_cure();
   }
}
