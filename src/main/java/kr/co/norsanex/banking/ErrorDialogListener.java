package kr.co.norsanex.banking;

import android.content.DialogInterface;

/**
 * Close button of the connection dialog that checkInternet shows when starting the scan throws. It
 * dismisses the dialog and finishes the scanner's activity.
 */
class ErrorDialogListener implements DialogInterface.OnClickListener {
   final AutoScan_n scanner;
   
   ErrorDialogListener(AutoScan_n scan_n) {
      scanner = scan_n;
   }
   
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      scanner.act.finish();
   }
}
