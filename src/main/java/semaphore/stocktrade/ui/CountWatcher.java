/*
 * Derives a share count from a typed money amount: on each change it strips commas from
 * priceAmountInput, divides by the edit text's base price and shows the whole-number quotient,
 * comma-formatted, in priceAmountResult.
 */
package semaphore.stocktrade.ui;

import android.text.Editable;
import android.text.TextWatcher;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.util.Util;

class CountWatcher implements TextWatcher {
    String lastText;
    final StockCountEditText editText;

    CountWatcher(StockCountEditText setter) {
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
        String str = editText.priceAmountInput.getText().toString().replace(",", ""); // 콤마를
        // 없앰
        long n = Util.tryParseLong0(str);

        long result = 0;
        try {
            // Long division truncates, so 25,000 with a base price of 3,000 gives 8. A base price
            // of 0 throws ArithmeticException, which is reported through showNotify while the
            // result stays 0.
            result = n / editText.basePrice;
        } catch (Exception e) {
            TradeApp.showNotify("계산오류 : " + e.getMessage());
        }

        // The result is written only when the changed text differs from the last result string
        // this watcher wrote.
        if (!s.toString().equals(lastText)) {
            lastText = editText.makeStringComma(String.valueOf(result));
            editText.priceAmountResult.setText(lastText);
        }
    }
}
