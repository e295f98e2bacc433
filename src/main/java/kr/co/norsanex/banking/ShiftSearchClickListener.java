package kr.co.norsanex.banking;

import android.view.View;

import java.util.ArrayList;

import kr.co.norsanex.Status;

/**
 * Rescan button, which message code 4 enables again. It disables itself, sets Status.patten_ok,
 * and resets the detection count and the static list. It then calls checkStart, which puts a fresh
 * adapter over the new list and starts another ScanRunnable using the views that checkInternet
 * bound.
 */
class ShiftSearchClickListener implements View.OnClickListener {
   final AutoScan_n scanner;
   
   ShiftSearchClickListener(AutoScan_n scan_n) {
      scanner = scan_n;
   }
   
   @Override
   public void onClick(View v) {
      scanner.shift_search_button.setEnabled(false);
      Status.patten_ok = true;
      scanner.virus_count=0;
      scanner.list_view = new ArrayList();
      scanner.checkStart();
   }
}
