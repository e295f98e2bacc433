/*
 * Turns a pick in a single-choice dialog into a favorites page number and requests that page from
 * the search form.
 */
package semaphore.stocktrade.ui;

import android.content.DialogInterface;

class ChoiceListener implements DialogInterface.OnClickListener {
    final SearchResultForm form;

    ChoiceListener(SearchResultForm f) {
        form = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The dialog index is zero-based, so a pick at index 0 stores page 1; the value is stored
        // statically before sendFavoriteList is called.
        SearchResultForm.selectedFavPage = which + 1;
        form.sendFavoriteList();
	}
}
