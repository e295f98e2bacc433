/*
 * Positive button of the heuristic consent dialog that HeuristicCheckListener shows; it writes
 * "heuristic" = "Y" through the Checkup's heuristicCheckFile, which it reaches through that
 * listener.
 */
package semaphore.stocktrade.ibk;

import android.content.DialogInterface;

class HeuristicAgreeListener implements DialogInterface.OnClickListener {
    final HeuristicCheckListener heuristicCheckListener;

    HeuristicAgreeListener(HeuristicCheckListener hcl) {
        this.heuristicCheckListener = hcl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.heuristicCheckListener.checkup.heuristicCheckFile.updateEvent("heuristic", "Y");
    }
}
