package kr.co.norsanex.banking;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

/**
 * Cancel button of the detail dialog. It only clears the gray highlight set by ItemClickListener;
 * the detection stays in the list.
 */
class ResetColorListener implements DialogInterface.OnClickListener {
   final Information2 owner;
   private final View targetView;
   
   ResetColorListener(Information2 information, View view) {
      owner = information;
      targetView = view;
   }
   
   public void onClick(DialogInterface dialog, int which) {
      targetView.setBackgroundColor(Color.TRANSPARENT);
   }
}
