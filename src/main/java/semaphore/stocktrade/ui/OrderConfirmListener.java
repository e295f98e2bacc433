/*
 * Confirms a pending order by passing the values stored in the static fields of
 * WarningChecker.Order to the trade handler's sendOrder.
 */
package semaphore.stocktrade.ui;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp.ConfirmListener;
import semaphore.stocktrade.core.WarningChecker.Order;

class OrderConfirmListener extends ConfirmListener {
    final TradeHandler handler;

    OrderConfirmListener(TradeHandler h) {
        handler = h;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The values are read when the button is clicked, so they are whatever was last stored in
        // Order at that moment.
        handler.sendOrder(Order.form, Order.orderArgs, Order.orderOption,
                Order.amount, Order.price, Order.isFloatPrice);
    }
}
