/*
 * Tab activity hosting the 매수, 매도, 정정/취소 and 조회 screens, plus static state those screens share:
 * colors, number formats, the selected stock and tab bookkeeping. Other screens pick a stock and a
 * pending tab through the static setters. onResume applies the pending tab once and records it in
 * aliveTabIndex. onTabChanged clears the stock's order type unless setNewTabIndex requested the
 * switch. setUserTabIndex must run before onCreate to change the 매수/매도 order.
 */
package semaphore.stocktrade.ui;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.StockCodeMng;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;

/**
 * TradeMain
 * 
 */
public class TradeMain extends TabActivity {
	/**
	 * Set in onCreate; addTab and setTabBackgrounds depend on it.
	 */
	private TabHost tabHost;
	Bundle savedState;
	
	public static final int colorWhite = 0xFFFFFFFF;
	public static final int colorEstimatedPrice = 0xFF808000;      //estimatedPriceText
	public static final int colorCurrentPrice = 0xFFEB65C4;        //현재가
	public static final int colorDarkGray = 0xFF333333;
	public static final int colorGray = 0xFF666666;
	public static final int colorLightGray = 0xFFCCCCCC;
	/**
	 * Alpha is 0, so this color draws nothing.
	 */
	public static final int colorTransText = 0x00FFFFFF;			// 흰 투명
	public static final int colorError = 0xFF9F2C2C;        //error red color
    public static final int colorErrorDark = 0xFF772121;        //error Dark red color
	public static final int colorWarn = 0xFFC87422;
	public static final int colorWarnDark = 0xFF714213;
	public static final int colorBlack = 0xFF000000;
	public static final int colorNormalBackground = 0x00000000;
	public static final int colorHighlight = 0xFF808000;
	public static final int colorMA5 = 0xFFDB1BB4;
	public static final int colorIlbongCenter = 0xFFF4F4F4;
	public static final int colorMA20 = 0xFFEFAE00;
	public static final int colorMA60 = 0xFF0C9B3A;
	public static final int colorEditPriceEnabled = 0xFFFFFFAA;
	public static final int colorEditPriceDisabled = 0xAA999999;
    public static final int colorPriceChanged = 0xC0FFFF00;
	
    // 등락/매수/매도 표시 색상
    public static int colorDown = 0xFF7070FF;
    public static int colorUp = 0xFFFF5050;
    public static int colorEven = 0xFFF4F4F4;
    public static int colorNone = 0xFFAAAAAA;
    public static int colorBuy = 0xFF8E1616;
    public static int colorSell = 0xFF131366;
    public static int colorTextPrimary = 0xFFF4F4F4;
    public static int colorSecondNormalText = 0xFF60DA4B;
    
    // 선택된 종목 데이터에 주문정보를 저장할 때 쓰는 키
    public static String orderType = "orderType";
    
    /**
     * Returns SIGN_UP, SIGN_DOWN or SIGN_EVEN, not a color, from the sign of a number given as
     * text. Commas, percent signs and spaces are removed, then the text is parsed as an int,
     * falling back to a double. Examples: "-1,234%" gives DOWN, "2.5%" gives UP after the int
     * parse fails, and null, empty or unparsable text gives EVEN.
     */
    public static String getSignColor(String value) {
        String valueForSign = value;
        String sign = SIGN_EVEN;
        if (valueForSign != null && valueForSign.length() > 0) {
            try {
                valueForSign = value.replace(",", "");
                valueForSign = valueForSign.replace("%", "");
                valueForSign = valueForSign.replace(" ", "");
                valueForSign = valueForSign.replace("\\.", "");
                if (valueForSign.length() <= 0) {
                    return sign;
                }
            } catch (Exception e) {
                return sign;
            }
            try {
                int value_int = Integer.parseInt(valueForSign);

                if (value_int > 0) {
                    sign = SIGN_UP;
                } else if (value_int < 0) {
                    sign = SIGN_DOWN;
                }
            } catch (Exception e1) {
                // 정수가 아니면 실수로 다시 판단한다.
                try {
                    Double value_dbl = Double.parseDouble(valueForSign);
                    if (value_dbl > 0) {
                        sign = SIGN_UP;
                    } else if (value_dbl < 0) {
                        sign = SIGN_DOWN;
                    }
                } catch (Exception e2) {
                }
            }
        }
        return sign;
    }
    
    

	/**
	 * Step 2 gives colorWarnDark and step 3 gives colorErrorDark. Every other step returns 0, a
	 * fully transparent color.
	 */
	public static int getPriceLimitStepColor(int step) {
		switch (step) {
		case 2:
			return colorWarnDark;
		case 3:
			return colorErrorDark;
		}
		return 0;
	}
    
    
//-----------------------------------------------------------------------//
//--- When adding a tab, Insert method: addTab(Name, Class, imageId)
//-----------------------------------------------------------------------//

	//selected가 바뀌었다.
    public void onTabChanged(String tag) {
    	// Receives the new tab's tag, which is its label, so TAB_NAME holds strings such as "매수".
    	Log.d("TradeLog", "onTabChanged=" + tag);
    	TAB_NAME = tag;
    	//각 화면으로 이동시, 각 화면에서 원래 선택한 화면으로 다시 돌아왔을 때 주문정보를 강제로 reset시킨다.
    	if (!changeTabOnly) {			
    		StockData stockData = TradeMain.getSelectedStockData();
    		if (stockData != null) {
    			stockData.setValue(TradeMain.orderType, null);
    		}
    	}
    	// Reset here so only the first change after setNewTabIndex is spared.
    	changeTabOnly = false;
    }
    
    
    /** 
     * 탭 안에 쓰이는 텍스트뷰를 포함하는 뷰를 리턴한다.
     * 
     * @param context
     * @param title
     * @param imageId 사용되지 않는다.
     */
    private static View createTabView(final Context context, final String title, final int imageId) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        tv.setText(title);
        return view;
    }

    
    // create the tab by inputting a title, and Activity class, and icon image
    private void addTab(String label, Class<?> class1, int imageID) {
    	//탭을 만든다.
        View indView = createTabView(tabHost.getContext(), label, imageID);
	    TabHost.TabSpec tspec = tabHost.newTabSpec(label).setIndicator(indView);
	    
	    //탭의 내용 설정
	    Intent i = new Intent(this, class1);
	    // TabActivity starts the activity named by the intent as this tab's content.
	    tspec.setContent(i);
	    
	    //탭을 추가
	    tabHost.addTab(tspec);
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.trade_tab);
	      
    	// create tab host
        tabHost = getTabHost();
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        // add the first tab
       	int tabIndex_매수 = getTabIndex_매수();
       	// Puts 매수 first when its index is 0, otherwise 매도 first. 정정/취소 and 조회 always land at
       	// indices 2 and 3, matching TAB_FIXIDX_정정 and TAB_FIXIDX_조회.
       	if (tabIndex_매수 == 0) {
       		addTab("매수", MaesuForm.class, R.drawable.tradebuy);
       		addTab("매도", MaedoForm.class, R.drawable.tradesell);
       	} else {
       		addTab("매도", MaedoForm.class, R.drawable.tradesell);
       		addTab("매수", MaesuForm.class, R.drawable.tradebuy);
       	}       	
    	addTab("정정/취소", JungjungForm.class, R.drawable.trademodify);
    	addTab("조회", SearchChoiceForm.class, R.drawable.tradereport);
    	
    	if (tabIndex_매수 == 0) {
        	// The indicator for the current tab follows whichever of 매수/매도 is first.
        	setTabBackgrounds(R.drawable.tab_indicator_masu, R.drawable.tab_underline_theme);     		
    	} else {
        	setTabBackgrounds(R.drawable.tab_indicator_mado, R.drawable.tab_underline_theme);       		
    	}     	
		
		// 통합앱에서 호출될 경우에 탭 값을 매수/매도로 한다.
    	if(tongSelectedHoga > 0){
    		// A positive tongSelectedHoga means a 호가 arrived from the integrated app. The start
    		// tab then comes from tongSelectedBuySell and is applied in onResume.
    		initialTabIndex = tongSelectedBuySell;
    	}
		
		//이 화면이 개설되었다는 것을 clear한다.
		aliveTabIndex = -1;
		
		tabHost.getTabWidget().setDividerDrawable(null);
    }
    
    /**
     * set the tab background
     * 
     * @param backOn
     * @param backOff
     */
    void setTabBackgrounds(int backOn,  int backOff) {
    	// The current tab gets backOn and every other tab gets the underline background.
    	for (int i=0; i<tabHost.getTabWidget().getChildCount(); i++) {
    		if (i == tabHost.getCurrentTab()) {
    			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(backOn);
    		} else {
    			tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_underline_theme);
    		}
    	}    	
    }

    /**
     * 매수/매도 의 순서를 정한다.
     * 
     * @param useMaedoForm
     */
	public static void setUserTabIndex(boolean useMaedoForm) {
		// Example: true puts 매도 at index 0 and 매수 at 1. Only TradeMain instances created
		// afterwards use the new order, since onCreate reads it.
		if (useMaedoForm) {
			tabIndexMaesu = 1;
			tabIndexMaedo = 0;
		} else {
			tabIndexMaesu = 0;
			tabIndexMaedo = 1;
		}
	}
       
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	getMenuInflater().inflate(R.menu.main, menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.logout) {
        	// Result code 999 is set for the caller before logging out and finishing.
        	setResult(999);
    		TradeSession session = TradeSession.getInstance();
        	session.doLogout(false);
            Log.d("TradeLog","TradeMain, onOptionsItemSelected, finish()");
            finish();
        } else if (item.getItemId() == R.id.reconnect) {
    		TradeSession session = TradeSession.getInstance();
    		// Reconnect ends the whole process after the session exit routine.
    		session.doExitProgram();
    		System.runFinalization();
    		System.exit(0);
        	return true;
        } else if (item.getItemId() == R.id.sendLog) {
            TradeApp.sendLogFile(this.getClass().getName());
            return true;
        } else if (item.getItemId() == R.id.settings) {
            startActivityForResult(new Intent(this, Preferences.class), 0);
        } else {
        	return false;
        }

    	// Logout and settings fall through to here and report the item as handled.
    	return true;
    }
    
	@Override
	protected void onResume() {
    	Log.i("TradeLog", "+++TradeMain onResume: initialTabIndex=" +initialTabIndex);
		super.onResume();
		
		//화면이 나타났을 때, 그 화면이 매수화면인지, 매도화면인지, 주문정보 화면인지 등을 가리킨다.
		if (initialTabIndex >= 0) {
			tabHost.setCurrentTab(initialTabIndex);
			
			aliveTabIndex = initialTabIndex;
			initialTabIndex = -1;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.i("TradeLog", "+++TradeMain-onDestroy  aliveTabIndex = " + aliveTabIndex);

		// 강제적으로 기본값으로 돌려놓는다.
		aliveTabIndex = -1;
	}
	
	
	@Override
	public void onBackPressed() {
        Log.d("TradeLog","TradeMain, onBackPressed, finish()");
		finish();
	}   
    
    
    
    /**
     * The 매수 and 매도 getters return the user-set order instead of these fixed values.
     */
    public static final int TAB_FIXIDX_매수 = 0;
    public static final int TAB_FIXIDX_매도 = 1;
    public static final int TAB_FIXIDX_정정 = 2;
    public static final int TAB_FIXIDX_조회 = 3;

    // 현재 선택된 탭의 이름
    public static String TAB_NAME = "";
	
    public static int getTabIndex_매수() { return tabIndexMaesu; }
    public static int getTabIndex_매도() { return tabIndexMaedo; }
    public static int getTabIndex_정정() { return TAB_FIXIDX_정정; }
    public static int getTabIndex_조회() { return TAB_FIXIDX_조회; }
    private static int tabIndexMaesu = 0;
    private static int tabIndexMaedo = 1;
    /**
     * -1 means no tab switch is pending.
     */
    private static int initialTabIndex = 0;		
    private static boolean changeTabOnly = false;

    public static int getAliveTabIndex() {
    	return aliveTabIndex;
    }
    
    /**
     * -1 until onResume applies a pending index, and again after onDestroy.
     */
    static int aliveTabIndex = -1;
    static int selectedTabIndex = -1;
    
    /**
     * dfZeroFill pads to six digits (660 becomes "000660"). dfPrice groups thousands with up to
     * two decimals (1234.5 becomes "1,234.5"). dfRate always shows two decimals (0.5 becomes
     * "0.50").
     */
    public static final DecimalFormat dfZeroFill = new DecimalFormat("000000");
    public static final DecimalFormat dfPrice = new DecimalFormat("#,###.##");
    public static final DecimalFormat dfRate = new DecimalFormat("#,##0.00");
    
    public static final SimpleDateFormat dfDate = new SimpleDateFormat("yy/MM/dd");

    // 예:  1234.56 -> 1,234.56
    public static String getCommaDigits(double d_num) { return dfPrice.format(d_num); }
    // 예: 1234 -> 1,234
    public static String getCommaDigits(long l_num) { return dfPrice.format(l_num); }
    // 예: 12.3 -> 12.30
    public static String getPercentileDigits(double d_num) { return dfRate.format(d_num); }
	
    private static StockData selectedStockData;			// 현재 선택된 종목
    //Preference Value
    public static int currentFavoritePage = 0;
    public static int NO_PAGE = -1;
    
	
	//VI 표시 플래그
	public static int EX_FLAG_SVI = 0x80;
	public static int EX_FLAG_DVI = 0x40;
	/**
	 * A null view is ignored. Any nonzero flag shows the view: both bits give the vibg_both
	 * background, only EX_FLAG_SVI gives vibg_static, and anything else gives vibg_dynamic (for
	 * example 0x40, or 0x01). A zero flag hides a visible view with GONE and leaves a hidden one
	 * untouched.
	 */
	public static void setExFlags(TextView tv, int flag) {
		if(tv == null) return;
		
		// 변경하려는 뷰의 보이기 유무 판단
		boolean bFlag = false;
		if(flag != 0) bFlag = true;
		
		//현재 뷰의 보이기 유무 판단
		boolean isSetPreVisible = false;
		if(tv.getVisibility() == View.VISIBLE ) isSetPreVisible = true;

		// 변경하지 않을 경우
		if(!(bFlag == false && bFlag==isSetPreVisible)){

			// 보이지 않도록 설정하려는 경우
			if(bFlag==false) {
				tv.setVisibility(View.GONE);
				
			//보이도록 설정하려는 경우
		    }else{
		      	//static and dynamic
		    	if(Util.isSettedFlag(flag, EX_FLAG_SVI) && Util.isSettedFlag(flag,EX_FLAG_DVI)){
					tv.setBackgroundResource(R.drawable.vibg_both);
		
		    	// static 인 경우
		    	} else if(Util.isSettedFlag(flag, EX_FLAG_SVI)){
					tv.setBackgroundResource(R.drawable.vibg_static);
					
		    	// dynamic 인 경우
		    	} else {
					tv.setBackgroundResource(R.drawable.vibg_dynamic);
		    	}
	            
	            tv.setVisibility(View.VISIBLE);
		    }
			tv.invalidate();
		}
	}
	
	
	public static final String PRICETYPE_DANILGA = "시간외단일가";

	/**
	 * These start at large negative values. onCreate treats only a positive tongSelectedHoga as a
	 * selection, and picking a 호가 in the list sets it to -1.
	 */
	public static int tongSelectedStockCode = -99999999;
	public static int tongSelectedHoga = -99999999;
	public static int tongSelectedBuySell = 0;
	public static int tongSelectedIsDanilga = -99999999;

	private static boolean possLoan = false;
	/**
	 * Default stock until a setter replaces it.
	 */
	private static String selectedStockNo = "000660";	// 기본값으로 하이닉스를 세팅
	private static String selectedCompanyName = "하이닉스";
	
	/**
	 * Returns false for every code, so checkPossLoanJongmok sets possLoan to false whenever
	 * TradeApp.checkPossLoan is true.
	 */
	static boolean isPossLoanStock(String strJongCode) { return false; }
	
	public static boolean getPossLoan() {
		return possLoan;
	}
	
	public static void checkPossLoanJongmok() {
		if(TradeApp.checkPossLoan()){
			possLoan = isPossLoanStock(selectedStockNo);
		}
	}
	
	/**
	 * 'selectedStockNo'를 설정한다.
	 * 
	 * @param code
	 * @param companyName
	 */
	public static void setSelectedStock(String code, String companyName) {
		// The code is normalized first. Cached stock data is dropped so getSelectedStockData never
		// returns data for the previous stock.
		selectedStockNo = Util.makeSimpleStockCode(code);
		selectedCompanyName = companyName;
		selectedStockData = null;
		checkPossLoanJongmok();
	}
	
	/**
	 * 인텐트로부터 선택된 종목과 색상정보를 설정한다.
	 * 
	 * @param data
	 * @hide
	 */
	public static boolean setSelectedStock(Intent data) {
		// Always overwrites the pending tab; a missing extra gives -1, meaning no switch. Colors
		// and the favorite page change only when their extras are present.
		initialTabIndex = data.getIntExtra("tabIndex", -1);
		
		int stockCode = data.getIntExtra("stockCode", -1);
		String stockName = data.getStringExtra("companyName");
		int favoriteGroupNo = data.getIntExtra("currentFavoritePage", -1);
		
		int colorUp = data.getIntExtra("colorUp", -1);
		if(colorUp != -1) {
			TradeMain.colorUp = colorUp;
		}
		int colorDown = data.getIntExtra("colorDown", -1);
		if(colorDown != -1) {
			TradeMain.colorDown = colorDown;
		}
			
		if(favoriteGroupNo >= 0) {
			currentFavoritePage = favoriteGroupNo;
		}
		// Only a positive code together with a name changes the stock. The return value tells
		// whether that happened; tab and color changes apply either way.
		if(stockCode > 0 && stockName != null) {
			setSelectedStock(StockCodeMng.convertStrStockCode((stockCode)), stockName);
			return true;
		} else {
			return false;
		}
	}
	
	
	public static final String TAG_SHOWUPDOWNCOLOR = "KeyShowUDColor";
	// 표시색을 위한 항목은 분리하여 udColors에 담고, 나머지 항목만 돌려준다.
	public static HashMap filterItems(HashMap availableItems, HashMap udColors) {
		// Splits entries whose key ends with TAG_SHOWUPDOWNCOLOR into udColors with the tag
		// stripped. For example, "aKeyShowUDColor"→"x" and "a"→"y" give udColors "a"→"x" and a
		// result of just "a"→"y". Tagged entries with empty values are dropped from both maps. A
		// null or empty map is returned unchanged. After an exception, the partly filled map is
		// returned.
		if(availableItems != null && availableItems.size() > 0) {
			HashMap temp = new HashMap();
			try {
			    Iterator it = availableItems.keySet().iterator();
			    while(it.hasNext()) {
			    	String key = (String) it.next();
			    	String value = (String) availableItems.get(key);
			    	if(key.endsWith(TAG_SHOWUPDOWNCOLOR)) {
			    		if(!Util.isEmpty(value)) {
			    			udColors.put(key.replace(TAG_SHOWUPDOWNCOLOR, ""), value);
			    		}
			    	} else {
			    		temp.put(key, value);
			    	}
			    }
			} catch (Exception e) {
		    	Log.e("TradeLog","Exception! filterItems()");
			}
			availableItems = temp;
		}
		return availableItems;
	}
	
	/**
	 * @return
	 * @hide
	 */
	public static String getSelectedStockNo() {
		return selectedStockNo;
	}


	/**
	 * @return
	 * @hide
	 */
	public static String getSelectedCompanyName() {
		return selectedCompanyName;
	}

	
	/**
	 * 현재 선택된 종목 정보를 얻는다.
	 * 
	 * @return
	 * @hide
	 */
	public static StockData getSelectedStockData() {
		return selectedStockData;
	}
	
		
	/**
	 * 'selectedStock'을 지정한다.
	 * 
	 * @param stockData
	 * @hide
	 */
	public static void selectStockData(StockData stockData) {
		// Null clears only the cached data and keeps the stock number and name. Otherwise the tab
		// switch to tartgetPage is scheduled first. Number and name are updated only when
		// Util.isValidStockNo accepts the stock's number.
		if (stockData == null) {
			selectedStockData = null;
		} else {
			TradeMain.setNewTabIndex(stockData.tartgetPage);
			selectedStockData = stockData;
			
			if (stockData != null && Util.isValidStockNo(stockData.getStockNo())) {
				selectedStockNo = stockData.getStockNo();
				selectedCompanyName = stockData.getCompanyName2();
				checkPossLoanJongmok();
			}
		}
	}

	
	/**
	 * '새로 선택된 위치'로 'tab'을 이동하기 위해 'index'를 설정한다.
	 * 
	 * @param tabIndex
	 * @hide
	 */
	public static void setNewTabIndex(int tabIndex) {
		// Marks the next onTabChanged as programmatic so it keeps the order type; onResume
		// performs the switch.
		initialTabIndex = tabIndex;
		changeTabOnly = true;
	}
	
	public static final String SIGN_UP = "UP";		// 양수인 경우
	public static final String SIGN_DOWN = "DOWN";	// 음수인 경우
	public static final String SIGN_EVEN = "EVEN";	// 0인 경우(보합)
}
