package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

class HeuristicDisagreeListener implements DialogInterface.OnClickListener {
    final HeuristicCheckListener heuristicCheckListener;

    HeuristicDisagreeListener(HeuristicCheckListener hcl) {
        this.heuristicCheckListener = hcl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setChecked does not fire the click listener, so declining writes no setting.
        this.heuristicCheckListener.checkup.heuristicCheckBox.setChecked(false);
    }
}
