/*
 * Shows the result table of one named search query in an account-protected screen and lets the
 * user pick a stock from it or add the listed stocks to a favourites page. onCreate looks up the
 * SearchIntent by the launching intent's "title" extra, builds two GridModel holders (stock names
 * and info columns), each feeding a scrolling and a fixed GridAdapter, and wires views and
 * listeners. A search goes requestAccountSearch, then onAccountChanged, then
 * TradeSession.sendSearchQuery with messageHandler, and SearchResultHandler reports back on that
 * handler. Static fields such as skipConfirmOnResume, selectedFavPage and favPageNames are shared
 * by all instances, and the favourites flow must run showFavPageDialog before sendFavoriteList.
 */
package semaphore.stocktrade.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.SearchIntent;
import semaphore.stocktrade.core.SecureAccountActivity;
import semaphore.stocktrade.core.StockCodeMng;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeAccount;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.sise.SisePacket;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.ZCrypto;
import semaphore.stocktrade.util.mlog;

public class SearchResultForm extends SecureAccountActivity implements DatePickerDialog.OnDateSetListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Id of the date picker dialog; onCreateDialog and onPrepareDialog answer only this id.
	 */
	public static final int DATE_DIALOG_ID = 0;
	private static final int MSG_DELAYED_QUERY = 427;
	private static final int SELECT_STOCK_REQUEST_CODE = 34564;
	/**
	 * Copied from TradeApp.swi in onCreate; a value of zero or less makes onCreate post
	 * MSG_DELAYED_QUERY.
	 */
	public static int serverStatus;
	/**
	 * When non-empty, the add-to-favourites menu item gets a suffix, and choosing it shows this
	 * text instead of the page dialog.
	 */
	public static String replaceBuyInfoToTongMenu = "";
	protected GridModel dataHolder;
	protected GridModel infoHolder;
	/**
	 * Pixel heights derived from 45 and 40 dp in onCreate; at density 2.0 they become 90 and 80.
	 */
	public static int gridHeaderHeight;
	public static int gridCellHeight;
	static int lastRequestFlag;
	/**
	 * Favourites page picked in the dialog; sendFavoriteList accepts only 1 to 10, and
	 * showFavPageDialog resets it to 0 first.
	 */
	static int selectedFavPage;
	private static int pendingFlag;
	private static int listItemHeight = 1000;
	private static String packageName;
	private static int requestSeq = 0;

	private static Resources resources;
	/**
	 * Built once on first onCreate and shared by all instances, so later screens reuse the same
	 * ten labels.
	 */
	private static String[] favPageNames; // 관심종목 페이지 선택 목록
	/**
	 * True means onResume runs confirmAccount; selectStockForSearch sets it false to skip exactly
	 * one check.
	 */
	static boolean skipConfirmOnResume = true;
	protected GridAdapter dataAdapter;
	protected GridAdapter infoDataAdapter;
	GridView stockGrid;
	private GridView infoGrid;
	private GridView infoGridFixed;
	protected GridAdapter fixedDataAdapter;
	protected GridAdapter fixedInfoAdapter;
	SyncScrollHZScrollView infoScrollView;
	SyncScrollHZScrollView infoFixedScrollView;

	ListView topDataList;
	StockDataAdapter topDataAdapter;

	CheckBox totalDisplayCheck;
	Button showInfoButton;

	SearchResultFormTopInput topInputArea;

	SearchIntent searchIntent;
	
	
	/**
	 * Read from the SearchIntent on each resume; it decides which branch onItemClick takes.
	 */
	private boolean showDetailOnClick;
	
	/**
	 * When both are set, onItemClick rejects rows whose value under this field does not contain
	 * the filter value.
	 */
	private String extraFilterFieldName = null;
	private String extraFilterValue = null;

	/**
	 * arg1 of 0 is taken as success and anything else as a failure code; msg.obj must be a String
	 * or the cast fails.
	 */
	void showResultMessage(Message msg) {
		String message = "";
		message = ((String) msg.obj);
		String formattedMessage = "msg:" + message;
		if (msg.arg1 == 0) {
			showToast("잔고종목을 관심종목에 추가하였습니다.\n(" + formattedMessage + ")");
			formattedMessage = "잔고종목을 관심종목에 추가하였습니다.\n(" + formattedMessage + ")";
		} else {
			showToast("관심종목추가에 실패하였습니다.\n(" + "code:" + msg.arg1 + ", " + formattedMessage + ")");
			formattedMessage = "관심종목추가에 실패하였습니다.\n(" + "code:" + msg.arg1 + ", " + formattedMessage + ")";
		}
		Log.d("dev", formattedMessage);
	}

	/**
	 * The fixed info adapter is registered with infoHolder only when the SearchIntent has dynamic
	 * field names, so otherwise only the scrolling info grid is notified. Rows are appended, not
	 * replaced, so clearResultData must run before a new query.
	 */
	protected void setStockDatas(StockData[] datas) {
		if (getIntent() != null && getIntent().countDynamicFieldNames() > 0) {
			infoHolder.setHeaders(getIntent().getDynamicFieldNames());
			infoHolder.addAdapter(fixedInfoAdapter);
		}
		infoHolder.appendRows(datas);

		dataHolder.appendRows(datas);
		dataHolder.notifyAdapters();
		infoHolder.notifyAdapters();
		mlog.hiddenLog("setStockDatas....");

	}

	/**
	 * Logs out before showing a non-cancellable dialog whose button runs SearchExitListener; any
	 * exception while doing so ends the method silently.
	 */
	void showErrorAndLogout(String where, String errMsg) {
		// 에러 로그아웃
		Log.e("dev", (new StringBuilder()).append(getClass().getSimpleName()).append(" [").append(where).append("]").append(errMsg).toString());
		try {
			TradeSession.getInstance_2().doLogout(true);
			android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this);
			dialog.setTitle("확인");
			dialog.setCancelable(false);
			dialog.setMessage(errMsg).setPositiveButton("확인", new SearchExitListener(this)).show();
		} catch (Exception err) {
			return;
		}
	}


	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * The account's extra field must split on ':' into at least six parts; codes "10" to "60" pick
	 * parts 0 to 5. With "100:200:300:400:500:600" and code "30" the result is 300.0. An unknown
	 * code leaves the text empty, so parsing fails and 0 is returned, as it is for fewer than six
	 * parts.
	 */
	double getAccountBalanceByCode(String curMarketCode) {
		String balancePrice = "";
		double tmpvar = 0;
		if (getSelectedAccount().getExtraField().split(":").length >= 6) {
			if (curMarketCode.equals("10")) {
				balancePrice = getSelectedAccount().getExtraField().split(":")[0];
			} else if (curMarketCode.equals("20")) {
				balancePrice = getSelectedAccount().getExtraField().split(":")[1];
			} else if (curMarketCode.equals("30")) {
				balancePrice = getSelectedAccount().getExtraField().split(":")[2];
			} else if (curMarketCode.equals("40")) {
				balancePrice = getSelectedAccount().getExtraField().split(":")[3];
			} else if (curMarketCode.equals("50")) {
				balancePrice = getSelectedAccount().getExtraField().split(":")[4];
			} else if (curMarketCode.equals("60")) {
				balancePrice = getSelectedAccount().getExtraField().split(":")[5];
			}

			try {
				tmpvar = Double.parseDouble(balancePrice);
			} catch (NumberFormatException nfe) {
				mlog.hiddenLog("tmpvar err");
			}
		}
		return tmpvar;

	}

	/**
	 * Each part is truncated by the int cast. For 1,000,000 the results are: "10" gives 1500 +
	 * 1500 = 3000, "20", "40" and "60" give 3000, "30" gives 5000, and "50" or any other code
	 * gives 0. A product beyond int range is clamped to Integer.MAX_VALUE by the cast.
	 */
	double calcTradeFee(String curMarketCode, long totalBalance) {
		double result = 0;
		mlog.hiddenLog("20160425 주문시장코드=" + curMarketCode + ", 평가금액=" + totalBalance);
		if (curMarketCode.equals("10")) {
			result = ((int) (totalBalance * 0.0015)) + ((int) (totalBalance * 0.0015));
		} else if (curMarketCode.equals("20")) {
			result = ((int) (totalBalance * 0.003));
		} else if (curMarketCode.equals("30")) {
			result = ((int) (totalBalance * 0.005));
		} else if (curMarketCode.equals("40")) {
			result = ((int) (totalBalance * 0.003));
		} else if (curMarketCode.equals("50")) {
		} else if (curMarketCode.equals("60")) {
			result = ((int) (totalBalance * 0.003));
		}
		return result;
	}

	// 조회 버튼 활성화
	void enableSearchButton() {
		showInfoButton.setEnabled(true);
	}

	// 조회결과화면 UI초기화
	boolean clearResultData() {
		if (infoHolder == null || dataHolder == null || topDataAdapter == null) {
			Log.e("dev", "doResetResultData() : listAdapter is null");
			return false;
		} else {
			infoHolder.setRows(null);
			dataHolder.setRows(null);
			topDataAdapter.setData((HashMap) null, true);
			return true;
		}
	}

	/**
	 * Doubles as a clear: each call wipes the shown results and reports whether the views are
	 * ready.
	 */
	@Override
	protected boolean isPasswordEnabled() {
		return clearResultData();
	}

	/**
	 * Unlike onAccountChanged, which fails silently, this path alerts the user when the top input
	 * is incomplete.
	 */
	void requestAccountSearch() {
		if (!confirmAccount())
			return;

		if (searchIntent != null && searchIntent.topInputOption != null && searchIntent.topInputOption.isEnabled()) {
			String error = searchIntent.topInputOption.isSelectCompleted();
			if (!Util.isEmpty(error)) {
				TradeApp.showAlert(null, error);
				return;
			}
		}

		onAccountChanged(getSelectedAccount());
	}

	// 검색 쿼리 전송
	@Override
	protected boolean onAccountChanged(TradeAccount selectedAccount) {
		// Sends only for an account whose encrypted password is non-empty. It disables the search
		// button, and enableSearchButton turns it back on.
		boolean isQuerySent = false;

		if (selectedAccount != null && !Util.isEmpty(selectedAccount.getEncryptedPassword())) {
			if (searchIntent != null && searchIntent.topInputOption != null && searchIntent.topInputOption.isEnabled()) {
				String error = searchIntent.topInputOption.isSelectCompleted();
				if (!Util.isEmpty(error)) {
					return false;
				}
			}
			clearResultData();
			showInfoButton.setEnabled(false);
			// Message 5 is queued for ten seconds after the query is sent; SearchResultHandler
			// receives it on the same handler.
			messageHandler.sendEmptyMessageDelayed(5, 10000L);
			TradeSession.getInstance_2().sendSearchQuery(searchIntent.getTrCode(),  
					messageHandler);

			TradeApp.showProgress(searchIntent.getTableName(), "자료 수신 중입니다.", null);

			isQuerySent = true;
		}
		return isQuerySent;
	}

	public Handler getHandler() {
		return messageHandler;
	}
	
	/**
	 * Overrides Activity.getIntent to return the SearchIntent, so code in this class reaches the
	 * Android launch intent only through super.getIntent().
	 */
	@Override
	public SearchIntent getIntent(){
		return this.searchIntent;
	}
	

	/**
	 * Created with the instance, so it already exists when onCreate and the top input use it.
	 */
	final Handler messageHandler = new SearchResultHandler(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker result is used only while the top input option is enabled. A stock code of 0 or
		// less or an empty name is ignored, and a favourites page below 0 leaves
		// TradeMain.currentFavoritePage unchanged.
		if (requestCode == SELECT_STOCK_REQUEST_CODE && data != null) {
			// SELECT_STOCK_REQUEST_CODE 일때는 종목선택화면 결과리턴이다.

			if (searchIntent.topInputOption.isEnabled() && topInputArea != null) {
				int stockCode = data.getIntExtra("stockCode", -1);
				String itemName = data.getStringExtra("companyName");
				if (stockCode > 0 && !Util.isEmpty(itemName)) {
					topInputArea.setJongmok(Util.makeSimpleStockCode(StockCodeMng.convertStrStockCode(stockCode)), itemName);
				}

				int tempCurFavoritePage = data.getIntExtra("currentFavoritePage", -1);
				if (tempCurFavoritePage >= 0) {
					TradeMain.currentFavoritePage = tempCurFavoritePage;
				}
			}

			return;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
	}

	@Override
	public void onBackPressed() {
		TradeMain.selectStockData(null);

		// The "fromOrderTab" flag is read from the SearchIntent returned by the overridden
		// getIntent, not from the Android intent.
		if (!this.getIntent().getBooleanExtra("fromOrderTab", false)) {
			TradeMain.setNewTabIndex(TradeMain.getTabIndex_조회());
		}
		finish();
	}

	// 상단 입력 영역 초기화
	void initTopInput() {
		// Without an enabled top input option the area is hidden and the checkbox keeps the
		// hidden, unchecked state set in onCreate.
		if (searchIntent == null || topInputArea == null) {
			return;
		}
		if (searchIntent.topInputOption == null || !searchIntent.topInputOption.isEnabled()) {
			topInputArea.setVisibility(View.GONE);
			return;
		}

		topInputArea.init(messageHandler, this);
		topInputArea.setVisibility(View.VISIBLE);
		showInfoButton.setText("조회");
		totalDisplayCheck.setText("상단");
		totalDisplayCheck.setVisibility(View.VISIBLE);
		totalDisplayCheck.setChecked(true);

		// search.topInput 의 controls 를 세팅.
		topInputArea.updateControls();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnShowInfo) {
			requestAccountSearch();
		} else if (v.getId() == R.id.chkTotalDisplay) {
			// The checkbox shows or hides the top data list, and the top input area as well when
			// that option is enabled.
			topDataList.setVisibility(totalDisplayCheck.isChecked() ? View.VISIBLE : View.GONE);
			if (searchIntent.topInputOption.isEnabled())
				topInputArea.setVisibility(totalDisplayCheck.isChecked() ? View.VISIBLE : View.GONE);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_res);
		super.initAccountPanel();

		showInfoButton = (Button) findViewById(R.id.btnShowInfo);
		showInfoButton.setOnClickListener(this);

		resources = getResources();
		// Cached in statics so other classes can size grid rows without a Resources reference.
		gridHeaderHeight = (int) (45.0F * resources.getDisplayMetrics().density);
		gridCellHeight = (int) (40.0F * resources.getDisplayMetrics().density);
		serverStatus = TradeApp.swi;

		// Each holder feeds a scrolling and a fixed adapter; adapter modes 0 and 2 show stock data
		// and 1 and 3 show info data.
		dataHolder = new GridModel();
		infoHolder = new GridModel();
		fixedDataAdapter = new GridAdapter(this, 0, dataHolder);
		dataAdapter = new GridAdapter(this, 2, dataHolder);
		fixedInfoAdapter = new GridAdapter(this, 1, infoHolder);
		infoDataAdapter = new GridAdapter(this, 3, infoHolder);
		infoScrollView = new SyncScrollHZScrollView(this);
		infoFixedScrollView = new SyncScrollHZScrollView(this);

		dataHolder.addAdapter(dataAdapter);
		infoHolder.addAdapter(infoDataAdapter);

		// Counts screens opened; it restarts at 0 on reaching Integer.MAX_VALUE - 1 so it never
		// overflows.
		requestSeq++;
		if (requestSeq == Integer.MAX_VALUE - 1) {
			requestSeq = 0;
		}
		packageName = getPackageName();

		listItemHeight = 64;

		stockGrid = (GridView) findViewById(R.id.gvStockList);
		stockGrid.setColumnWidth(TradeApp.dipToPixel(100.0));
		stockGrid.setNumColumns(1);
		stockGrid.setVerticalScrollBarEnabled(false);
		stockGrid.setAdapter(dataAdapter);
		stockGrid.setOnItemClickListener(this);
		stockGrid.setOnItemLongClickListener(this);

		GridView fixedGrid = (GridView) findViewById(R.id.gvStockListFixed);
		fixedGrid.setColumnWidth(TradeApp.dipToPixel(100.0));
		fixedGrid.setNumColumns(1);
		fixedGrid.setVerticalScrollBarEnabled(false);
		fixedGrid.setAdapter(fixedDataAdapter);

		// The stock grid shows a single name column, so each row of the name grid lines up with a
		// row of the info grid.
		dataHolder.setFieldKeys(new String[] { "종목명" });

		String errorMessage = TradeApp.er;
		ZCrypto crypto = TradeApp.cr;
		// intent extra 에 putExtra("title", name) 으로 넣은 것이 그대로 title 에 담김.
		String tableName = Util.guardNull(super.getIntent().getStringExtra("title"));

		// The search definition comes from the session, keyed by the title extra; with no session
		// or no matching query the screen closes before any other view is set up.
		if (TradeSession.getInstance_2() == null) {
			finish();
			return;
		}

		searchIntent = TradeSession.getInstance_2().getSearchQuery(tableName);
		if (searchIntent == null) {
			finish();
			return;
		}

		Log.i("dev", "SearchResultForm: targetPage=" + searchIntent.targetPage);

		String accountPassword = TradeApp.as;
		((TextView) findViewById(R.id.title)).setText(tableName);

		// Titles longer than eight characters are drawn narrower, at 0.92 horizontal scale.
		if (!Util.isEmpty(tableName) && tableName.length() > 8) {
			((TextView) findViewById(R.id.title)).setTextScaleX(0.92F);
		} else {
			((TextView) findViewById(R.id.title)).setTextScaleX(1.0F);
		}
		infoGrid = (GridView) findViewById(R.id.gvInfoGrid);
		infoGrid.setColumnWidth(TradeApp.dipToPixel(110.0));
		infoGrid.setNumColumns(searchIntent.getFieldNames().length);
		// Disabled so taps go only to the stock grid, which is the one listening for item clicks.
		infoGrid.setEnabled(false);
		infoGrid.setAdapter(infoDataAdapter);

		infoGridFixed = (GridView) findViewById(R.id.gvInfoGridFixed);

		infoGridFixed.setColumnWidth(TradeApp.dipToPixel(110.0));
		infoGridFixed.setNumColumns(searchIntent.getFieldNames().length);
		infoGridFixed.setEnabled(false);
		infoGridFixed.setAdapter(fixedInfoAdapter);
		
		

		infoHolder.setFieldKeys(searchIntent.getFieldNames());

		// Replaces the scroll views created above with the ones from the layout and registers each
		// under its view id so both scroll horizontally together.
		infoScrollView = (SyncScrollHZScrollView) findViewById(R.id.srollviewInfo);
		infoScrollView.register(R.id.srollviewInfo, true);
		infoFixedScrollView = (SyncScrollHZScrollView) findViewById(R.id.srollviewInfoFixed);
		infoFixedScrollView.register(R.id.srollviewInfoFixed, false);

		// With no server status or no stored account password, a message is queued to reach the
		// handler after 600 ms.
		if (serverStatus <= 0 || Util.isEmpty(accountPassword)) {
			Message msg = new Message();
			msg.what = MSG_DELAYED_QUERY;
			msg.arg1 = 0x5a;
			msg.obj = TradeApp.er2;
			messageHandler.sendMessageDelayed(msg, 600L);
		}

		topDataList = (ListView) findViewById(R.id.infoGridTopData);
		topDataAdapter = new StockDataAdapter(getLayoutInflater());
		topDataList.setAdapter(topDataAdapter);

		topDataList.setVisibility(View.GONE);

		totalDisplayCheck = (CheckBox) findViewById(R.id.chkTotalDisplay);
		totalDisplayCheck.setVisibility(View.GONE);
		totalDisplayCheck.setChecked(false);
		totalDisplayCheck.setOnClickListener(this);

		// Resets the top input to defaults each time the screen is created, before initTopInput
		// reads it.
		if (searchIntent.topInputOption != null) {
			searchIntent.topInputOption.resetDefault();
		}
		topInputArea = (SearchResultFormTopInput) findViewById(R.id.llTopInputArea);
		initTopInput();

		if (!Util.isEmpty("cookie") && pendingFlag != 0 && !Util.isEmpty(accountPassword)
				&& !"cookie".equals(accountPassword)) {
			;
		}

		selectedFavPage = 0;
		if (favPageNames == null) {
			favPageNames = new String[10];
			for (int i = 0; i < favPageNames.length; i++) {
				favPageNames[i] = String.format("관심종목 %d", i + 1);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Opens on today's date; onPrepareDialog then moves it to the date shown in the top input.
		switch (id) {
		case DATE_DIALOG_ID:

			DatePickerDialog dialog = null;
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			dialog = new DatePickerDialog(this, this, year, month, day);
			return dialog;
		}

		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.searchresultmenu, menu);
		
		MenuItem miAddFavlist = menu.findItem(R.id.addfavlist);
		if(miAddFavlist != null){
			miAddFavlist.setVisible(searchIntent.enableAddFavlistMenu);
			// Appends a suffix to both the full and condensed titles when replaceBuyInfoToTongMenu
			// is set.
			if(!Util.isEmpty(replaceBuyInfoToTongMenu)){
				miAddFavlist.setTitle(miAddFavlist.getTitle()+"(지원중지*)");
				miAddFavlist.setTitleCondensed(miAddFavlist.getTitleCondensed()+"(지원중지*)");
			}
		}
		return true;
	}

	@Override
	public void onDateSet(DatePicker view, int y, int m, int d) {
		if (topInputArea != null) {
			// DatePicker months start at 0, so month 0 and day 5 become "01" and "05", giving an
			// eight-character yyyyMMdd string.
			topInputArea.setDate(y + Util.makeZerfilledDigit$(m + 1, 2) + Util.makeZerfilledDigit$(d, 2));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == stockGrid) {
			StockData item = (StockData) parent.getItemAtPosition(position);
			if (item != null) {
				String ignoreTargetPage = item.getValue("타켓페이지설정무시");
				// Only rows marked "YES" keep their own target page, falling back to the query's
				// page when they have none; all other rows take the query's page.
				if(ignoreTargetPage != null && ignoreTargetPage.equals("YES")){
					Log.d("dev", "ignoreTargetPage="+ignoreTargetPage+", item.tartgetPage="+item.tartgetPage);
					if(item.tartgetPage == TradeMain.NO_PAGE){
						item.tartgetPage = searchIntent.targetPage;
					}
				}else{
					item.tartgetPage = searchIntent.targetPage;
				}
				
				
				TradeMain.selectStockData(item);
								
				if (item.tartgetPage != TradeMain.NO_PAGE && showDetailOnClick) {
					String orderType = item.getValue(TradeMain.orderType);
					Log.i("dev", "SearchResultForm: orderType="+orderType);
					if (orderType != null) {
						// A one-character order type closes the screen with the row selected; a
						// longer value is shown to the user as a notice instead.
						if (orderType.length() == 1)
						{
							finish();
						}
						else
							TradeApp.showNotify(orderType);
					}
				}else if(!showDetailOnClick){
					if(!Util.isValidStockNo(item.getStockNo())){
						TradeApp.showNotify("증권통에서 거래 할 수 없는 종목입니다.");
					}else if(extraFilterFieldName != null && extraFilterValue != null 
									&& !item.getValue(extraFilterFieldName).contains(extraFilterValue)){ 
							TradeApp.showNotify("선택할 수  없는 종목입니다.");
					}else{
						// Without a target page, or when the query does not choose the order type
						// itself, the order type is removed so the next screen does not act on it.
						if(item.tartgetPage == TradeMain.NO_PAGE || !searchIntent.autoOrderTypeSelection){
							item.removeValue(TradeMain.orderType);
						}
						finish();
					}
				} else if (item != null) {
					// Reached only when showDetailOnClick is true and the row has no target page.
					Intent intent = new Intent(this, StockDataForm.class);
					intent.putExtra("title", super.getIntent().getStringExtra("title"));
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// 종목 상세 화면 표시
		if (parent == stockGrid) {
			StockData item = (StockData) parent.getItemAtPosition(position);
			if (item == null)
				return false;
			TradeMain.selectStockData(item);

			Intent intent = new Intent(this, StockDataForm.class);
			intent.putExtra("title", super.getIntent().getStringExtra("title"));
			startActivity(intent);
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.addfavlist) {
			showFavPageDialog();
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
			// A stored date must be exactly eight characters, split as yyyy, MM and dd with the
			// month turned back to zero-based; anything else shows today.
			if (dialog != null) {
				String selectedDate = "";
				if (topInputArea != null) {
					selectedDate = topInputArea.getNowDispDate();
				}

				if (!Util.isEmpty(selectedDate) && selectedDate.length() == 8) {
					datePickerDialog.updateDate(Util.tryParseInt0(selectedDate.substring(0, 4)), Util.tryParseInt0(selectedDate.substring(4, 6)) - 1,
							Util.tryParseInt0(selectedDate.substring(6, 8)));
				} else {
					final Calendar c = Calendar.getInstance();
					datePickerDialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				}
			}
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();

		if (skipConfirmOnResume) {
			// 종목 선택 화면에서 돌아온 경우에는 계좌 확인을 하지 않는다.
			confirmAccount();
		}
		skipConfirmOnResume = true;

		// These options come from the SearchIntent and are re-read on every resume.
		showDetailOnClick = getIntent().getBooleanExtra("showDetailOnClick", false);
		extraFilterFieldName = getIntent().getStringExtra("extraFilterFieldName");
		extraFilterValue = getIntent().getStringExtra("extraFilterString");
		
		Log.i("dev","showDetailOnClick="+showDetailOnClick);
		
		
	}

	@Override
	protected void onStart() {
		super.onStart();

		super.getIntent().getAction();
		// Clears the launch intent's action each time the screen starts.
		super.getIntent().setAction("");
	}

	
	public void selectStockForSearch(){
		// The current favourites page goes to the picker, and onActivityResult reads it back from
		// the result under the same key.
		Intent intent = new Intent("semaphore.stockguru.SelectStock");
		intent.putExtra("currentFavoritePage", TradeMain.currentFavoritePage);
		startActivityForResult(intent, SELECT_STOCK_REQUEST_CODE);
		skipConfirmOnResume = false;
	}
	
	
	private void showFavPageDialog() {
		if(!Util.isEmpty(replaceBuyInfoToTongMenu)){
			TradeApp.showAlert("증권통에 매수정보 업데이트",replaceBuyInfoToTongMenu);
			return;
		}
		
		// Needs at least one row in the stock grid; SearchResultHandler's results fill it.
		if (searchIntent == null || stockGrid == null || stockGrid.getCount() <= 0) {
			showToast("추가할 잔고목록이 없습니다. 확인바랍니다.");
			return;
		}

		selectedFavPage = 0;
		final AlertDialog.Builder ad = new AlertDialog.Builder(SearchResultForm.this);


		int id = R.drawable.alert_addtofavlist_onlyjongmok;
		if (!Util.isEmpty(searchIntent.titleHoldingVol)) {
			id = R.drawable.alert_addtofavlist;
		}
		LayoutInflater inflater = (LayoutInflater) SearchResultForm.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.single_choice, null);

		ImageView imageView = (ImageView) layout.findViewById(R.id.imgTitle);
		imageView.setImageResource(id);
		ad.setCustomTitle(layout);

		// No item is preselected; ChoiceListener receives the user's pick.
		ad.setSingleChoiceItems(favPageNames, -1, new ChoiceListener( this));

		AlertDialog ad_vol = ad.create();
		ad_vol.show();
	}	
	
	
	
	/**
	 * Adds every stock grid row with a valid stock number to the chosen page. Holding volume and
	 * average buy price are sent only when the query names both columns, otherwise both are 0. The
	 * price has its decimal places cut before parsing, so a value such as "1234.5" is sent as
	 * 1234.
	 */
	final void sendFavoriteList() {
		if (searchIntent == null || stockGrid == null || stockGrid.getCount() <= 0) {
			showToast("추가할 잔고 목록이 없습니다. 확인바랍니다.");
			return;
		}

		if (1 > selectedFavPage || selectedFavPage > 10) {
			showToast("선택한 관심종목 페이지가 없습니다. 확인하세요");
			Log.e("dev", "선택한 관심종록 페이지 번호 에러. selectedFavPageNo=" + selectedFavPage);
			return;
		}

		SisePacket.FavorListInfo favorInfo = new SisePacket.FavorListInfo();
		favorInfo.favorPage = selectedFavPage;
		for (int i = 0; i < stockGrid.getCount(); i++) {
			StockData item = (StockData) stockGrid.getItemAtPosition(i);
			if (item != null) {
				int holdingVol = 0;
				int buyAvgPrice = 0;
				if (!Util.isEmpty(searchIntent.titleHoldingVol) && !Util.isEmpty(searchIntent.titleBuyAvgPrice)) {
					holdingVol = Util.tryParseInt0(item.getValue(searchIntent.titleHoldingVol));
					buyAvgPrice = Util.tryParseInt0(Util.truncDecimalPlace(item.getValue(searchIntent.titleBuyAvgPrice)));
				}
				String stockNo = item.getStockNo();
				
				if (Util.isValidStockNo(stockNo)) {
					favorInfo.add(stockNo, holdingVol, buyAvgPrice);
				}
			}
		}
		// Rows exist but none had a valid stock number, so nothing is sent.
		if (favorInfo.favorCnt == 0) {
			showToast("추가할 잔고목록이 없습니다. 확인 바랍니다.");
			return;
		}

		Log.d("dev", "selectedFavPageNo=" + selectedFavPage + ", 관심종목추가 cnt=" + favorInfo.favorCnt);
		// The reply arrives on messageHandler; showResultMessage treats arg1 0 as success.
		SiseAgent.getInstance().sendFavorList(favorInfo, messageHandler);
	}	
}
