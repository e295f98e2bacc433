/*
 * Ends the app when the stock client broadcasts that it has finished. It records this in
 * XApp.finishedStockClient and, if a TradeSession instance exists, logs out, finishes the app's
 * current activity and exits the process.
 */
package semaphore.stocktrade.ibk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.TradeSession;

public class StockClientReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();

		if (action.equals("semaphore.stockclient.finish")) {
    		Log.d("stocktrade", "GOT THE Broadcast intent of stockclient finished");
    		XApp.finishedStockClient = true;
    		
    		TradeSession handler = TradeSession.getInstance_2();
    		// Without a session only the flag is set and the process keeps running.
    		if (handler != null) {
	    		Log.d("stocktrade", "(stockclient finished msg) session.doLogout()");
	    		handler.doLogout(true);
	    		
	    		Log.d("stocktrade", "(stockclient finished msg) now exit app");
    			TradeApp.getAppHandler().getActivity().finish();
    			System.exit(0);
    		}
		}
	}
}
