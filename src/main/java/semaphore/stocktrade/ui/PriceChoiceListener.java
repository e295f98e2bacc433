/*
 * When a dialog entry is picked, its text is parsed as an integer after removing commas. The value
 * is reformatted into the form's amount field, then the dialog is dismissed and cleared from the
 * form.
 */
package semaphore.stocktrade.ui;

import android.content.DialogInterface;

class PriceChoiceListener implements DialogInterface.OnClickListener {
	final BaseTradeForm form;
    private final String[] prices;

	/**
	 * @param form
	 */
	PriceChoiceListener(BaseTradeForm form, String[] prices) {
		this.form = form;
		this.prices = prices;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Example: "1,250" becomes 1250, which dfPrice writes back as "1,250".
		final int amount = Integer.parseInt(prices[which].replace(",", ""));
		form.amountEdit.setText(BaseTradeForm.dfPrice.format(amount));
		dialog.dismiss();
		form.optionDialog = null;
	}
}
