/*
 * Adapts a map of label-to-value entries to a list of rows, each with a label and a volume text.
 * setData keeps the raw map and passes it to TradeMain.filterItems together with colorMap. The
 * result becomes an entry array that is optionally sorted with EntryKeyComparator. getView then
 * colors each value according to the "UP" or "DOWN" entry that colorMap holds for its key.
 */
package semaphore.stocktrade.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;

public class StockDataAdapter extends BaseAdapter {

	/**
	 * A shared zero-length array. It serves as the type argument to toArray and as the replacement
	 * for null, so items is never null.
	 */
	private static java.util.Map.Entry[] emptyItems = new Map.Entry[0];
	private LayoutInflater inflater;
	private HashMap data;
	public Map.Entry[] items = emptyItems;
	
	private HashMap  colorMap = new HashMap();
	
	public StockDataAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
	
	/**
	 * isStopLossOn is passed on to setItems as its sort flag. getData returns the unfiltered map,
	 * while the rows come from the filtered one.
	 */
	void setData(HashMap data, boolean isStopLossOn) {
		this.data = data;
		
		data = TradeMain.filterItems(data, colorMap);
		setItems(data != null ? (Map.Entry[]) data.entrySet().toArray(emptyItems) : null, isStopLossOn);
	}
	
	void setItems(java.util.Map.Entry[] items, boolean sort) {
		if (items == null) items = emptyItems;
		// Sorts the array in place before it is published and the views are notified.
		if (sort) Arrays.sort(items, new EntryKeyComparator(this));
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Returns "" when colorMap is empty or the key is empty. Otherwise it returns the stored
	 * value, passed through Util.guardNull.
	 */
	public final String getColorValue(String key) {
		return ((this.colorMap != null && this.colorMap.size() > 0 && !Util.isEmpty(key)) ? 
				Util.guardNull((String)this.colorMap.get(key)) : "");
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	public HashMap getData() {
		return this.data;
	}
	
	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.stockdata_row, parent, false);
		}
		int viewId = position;
		// Each row view is given its position as its id, so the id changes whenever a recycled
		// view is reused for another row.
		convertView.setId(viewId);
		
		TextView label  = (TextView)convertView.findViewById(R.id.label);
		TextView volume = (TextView)convertView.findViewById(R.id.volume);

		// For an out-of-range or null entry, the recycled view keeps the text and color of the row
		// it last showed.
		if (position >= 0 && position < items.length && items[position] != null) {
			Object value = items[position].getValue();
			volume.setText(value != null ? Util.guardNull(value.toString()) : "");
			Object key = items[position].getKey();
			String suk = (key != null ? Util.guardNull(key.toString()) : "");
			
			String clrType = getColorValue(suk);
			if (clrType.equals("UP")) {
				volume.setTextColor(TradeMain.colorUp);
			} else if (clrType.equals("DOWN")) {
				volume.setTextColor(TradeMain.colorDown);
			} else {
				volume.setTextColor(TradeMain.colorNone);
			}
			// keys are "order|label"; show only the label part
			if (suk.contains("|")) {
				// Only the second piece is shown. For example, "3|Volume" shows "Volume", and
				// "a|b|c" shows "b".
				String[] s_value = suk.split("\\|");
				suk = s_value[1]; 
			}
			label.setText(suk);
		}
		
		return convertView;
	}

}
