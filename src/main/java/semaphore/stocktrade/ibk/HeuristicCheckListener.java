/*
 * Handles taps on the Checkup's heuristic checkbox. Checking it opens a consent dialog whose
 * buttons are HeuristicAgreeListener, which records "Y", and HeuristicDisagreeListener, which
 * unchecks the box again. Unchecking it records "N" right away, with no dialog.
 */
package semaphore.stocktrade.ibk;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

class HeuristicCheckListener implements View.OnClickListener {
    final Checkup checkup;

    HeuristicCheckListener(Checkup cu) {
        this.checkup = cu;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is stored on the Checkup so the disagree handler can uncheck it later; a
        // view that is not a CheckBox throws ClassCastException here.
        this.checkup.heuristicCheckBox = (CheckBox) v;
        if (this.checkup.heuristicCheckBox.isChecked()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.checkup.activity);
            alertDialog.setTitle("위험파일 검사");
            alertDialog.setMessage("휴대폰의 개인정보 유출 위험성이 있는 어플리케이션들을 광범위하게 탐지하는 기능입니다.\n사용자의 동의를 얻는 정상적인 어플리케이션도 검사 될 수 있습니다.");
            alertDialog.setPositiveButton("사용", new HeuristicAgreeListener(this));
            alertDialog.setNegativeButton("취소", new HeuristicDisagreeListener(this));
            // The dialog can't be dismissed without a button, so a checked box always ends with
            // either "Y" written or the box unchecked.
            alertDialog.setCancelable(false);
            alertDialog.show();
            return;
        }
        this.checkup.heuristicCheckFile.updateEvent("heuristic", "N");
    }
}
