/*
 * Row view cache for the 호가 list. It holds one row's layout, its price and volume text views and
 * its extra layout, tied to the adapter that fills them.
 */
package semaphore.stocktrade.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

class HogaViewHolder {
	LinearLayout rowLayout;
	TextView priceText;
	TextView volumeText;
	LinearLayout extraLayout;
	final HogaListAdapter adapter;

	/**
	 * @param adapter
	 */
	HogaViewHolder(HogaListAdapter adapter) {
		this.adapter = adapter;
	}
}
