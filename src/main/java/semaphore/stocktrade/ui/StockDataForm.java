/*
 * Shows the fields of the stock selected in TradeMain as a two-column list. It looks up the
 * SearchIntent stored under the "title" extra and, for each of its field names, builds a map entry
 * from an ordering prefix and a label to the stock's value. The map goes to StockDataAdapter with
 * sorting enabled, and the title shows the company name followed by the stock number.
 */
package semaphore.stocktrade.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import semaphore.stocktrade.core.SearchIntent;
import semaphore.stocktrade.core.SecureAccountActivity;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;

public class StockDataForm extends SecureAccountActivity implements View.OnClickListener {

	protected StockDataAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.stock_data);
		
		ListView listView = (ListView)findViewById(R.id.infoGrid);
		adapter = new StockDataAdapter(getLayoutInflater());
		listView.setAdapter(adapter);
		
		StockData stockData = TradeMain.getSelectedStockData();
		// Each early return leaves the list empty and the title text unchanged.
		if (stockData == null) return;
		
		String store_title = getIntent().getStringExtra("title");
		SearchIntent search_intent = TradeSession.getInstance().getSearchQuery(store_title);
		if (search_intent == null) return;
		
		String[] columns = search_intent.getFieldNames();
		if (columns == null || columns.length <= 0) return;
		
		String[] dyn_columns = search_intent.countDynamicFieldNames() > 0 ?	
				search_intent.getDynamicFieldNames() : null;
		// Dynamic names are used only when they line up one-to-one with the field names. Even
		// then, an empty dynamic name falls back to the plain field name at that index.
		if (dyn_columns != null && dyn_columns.length != columns.length) dyn_columns = null;
		
		HashMap output = new HashMap();
		// The company name is stored under the prefix "0", ahead of every field prefix.
		output.put("0|종목명", stockData.getCompanyName2());
		// The prefix character is 49 + i, so i = 0 gives '1' and i = 9 gives ':'. The label part
		// has its newlines removed, but values are always read by the original field name.
		for (int i = 0; i < columns.length; i++) {
			String use_col = columns[i];
			if (dyn_columns != null && !Util.isEmpty(dyn_columns[i])) {
				use_col = dyn_columns[i];
			}
			// key prefix character keeps the rows in field order
			output.put("" + ((char)(49 + i)) + "|" + use_col.replace("\n", ""), stockData.getValue(columns[i]));
		}
		this.adapter.setData(output, true);
		
		TextView titleView = (TextView)findViewById(R.id.title);
		String disp_stock_nm = Util.guardNull(stockData.getCompanyName2());
		if (!Util.isEmpty(stockData.getStockNo())) {
			disp_stock_nm = (disp_stock_nm + "(" + stockData.getStockNo() + ")");
		}
		titleView.setText(disp_stock_nm);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

}
