/*
 * Keeps a computed total in step with a quantity field: on each text change it reads the quantity,
 * multiplies it by the edit text's base price and shows the comma-formatted product in
 * amountPriceResult.
 */
package semaphore.stocktrade.ui;

import android.text.Editable;
import android.text.TextWatcher;

import semaphore.stocktrade.util.Util;

class AmountWatcher implements TextWatcher {
    String lastText;
    final StockCountEditText editText;

    AmountWatcher(StockCountEditText setter) {
        editText = setter;
        lastText = "";
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        String str = editText.amountInput.getText().toString().replace(",", ""); // 콤마를
        // 없앰
        long i = Util.tryParseLong0(str);
        // Example: the input "1,200" becomes 1200 once commas are stripped, and with a basePrice
        // of 5000 the result is 6000000, which makeStringComma formats for display.
        long result = i * editText.basePrice;
        // The result is written only when the changed text differs from the last result string
        // this watcher wrote.
        if (!s.toString().equals(lastText)) {
            lastText = editText.makeStringComma(String.valueOf(result));
            editText.amountPriceResult.setText(lastText);
        }
    }
}
