/*
 * Lists the search queries held by TradeSession and launches the one the user taps. Each
 * SearchIntent serves both as the list item and as the intent started. A tap stores it as the
 * session's current search intent, adds a showDetailOnClick extra and then starts it.
 */
package semaphore.stocktrade.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import semaphore.stocktrade.core.SearchIntent;
import semaphore.stocktrade.core.SecureAccountActivity;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.tradecore.R;

public class SearchChoiceForm extends SecureAccountActivity 
	implements AdapterView.OnItemClickListener {
	
	private static boolean initialized = false;
	
	private ArrayAdapter searchAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_choice);
		
		semaphore.stocktrade.core.SearchIntent[] searchQueries = 
			TradeSession.getInstance().getSearchQueries();
		
		// The adapter shows each query through its toString in the johoe_item layout.
		searchAdapter = new ArrayAdapter<semaphore.stocktrade.core.SearchIntent>(this, R.layout.johoe_item, searchQueries);
		ListView lvSearchMenu = (ListView) findViewById(R.id.lvSearchMenu);
		lvSearchMenu.setAdapter(searchAdapter);
		lvSearchMenu.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView av, View view, int pos, long id) {
		semaphore.stocktrade.core.SearchIntent intent = (semaphore.stocktrade.core.SearchIntent) 
			av.getItemAtPosition(pos);
		
		TradeSession.getInstance().setCurrentSearchIntent(intent);

		// The extra is put on the same object just stored in the session, so the stored intent
		// carries it too.
		intent.putExtra("showDetailOnClick", true);
		startActivity(intent);
	}
	
}
