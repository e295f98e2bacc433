package kr.co.norsanex.banking;

import android.graphics.Color;
import android.view.View;

/**
 * Handles a click on a result row. It reads the list position stored as the view id and darkens
 * the row. It then opens the detail dialog through the scanner's infomation object with class_ck
 * 1, and the dialog's buttons clear the highlight afterwards.
 */
class ItemClickListener implements View.OnClickListener {
   final CheckListAdapter adapter;
   
   ItemClickListener(CheckListAdapter adapter) {
      this.adapter = adapter;
   }
   
   public void onClick(View v) {
      int id = v.getId();
      v.setBackgroundColor(Color.DKGRAY);
      adapter.scanner.infomation.info(adapter.context,adapter.scanner.checkFile,id,1,adapter.scanner.checkup,null,adapter.scanner.act,v);
   }
}
