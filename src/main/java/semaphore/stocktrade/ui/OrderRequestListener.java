/*
 * Sends an order request through the TradeSession singleton when the confirm dialog's button is
 * clicked.
 */
package semaphore.stocktrade.ui;

import android.content.DialogInterface;

import semaphore.stocktrade.TradeApp.ConfirmListener;
import semaphore.stocktrade.core.OrderArgs;
import semaphore.stocktrade.core.TradeSession;

class OrderRequestListener extends ConfirmListener {
    final TradeHandler handler;
    private final OrderArgs args;

    OrderRequestListener(TradeHandler h, OrderArgs a) {
        handler = h;
        args = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The order arguments are fixed when the listener is built, but the order type is read
        // from the handler at click time.
        TradeSession.getInstance().sendOrderRequest(args, handler.getOrderType());
    }
}
