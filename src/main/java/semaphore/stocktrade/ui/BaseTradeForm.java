/*
 * Base activity for an order-entry screen, specialised by subclasses through a layout per order
 * type and a tab id. onCreate builds the quote header, the order-book list and the pay-type
 * spinner, then inflates the sub-layout chosen for the selected TradeHandler and binds its input
 * fields. onResume starts sise and hoga reception through SiseAgent with handler2 as receiver and
 * redraws the header, which may preset the price and quantity fields. Clicks and spinner
 * selections are routed to the current TradeHandler in orderHandler. Any method touching priceEdit
 * or amountEdit needs initInputViews to have run on the current sub-layout first.
 */
package semaphore.stocktrade.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import semaphore.stocklib.StockPrice;
import semaphore.stocktrade.Globals;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.OrderOption;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.core.SecureAccountActivity;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.sise.HogaInfoList;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.sise.SiseInfo;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.ZCrypto;
import semaphore.stocktrade.util.mlog;

/**
 * 주문 발주 FORM Activity
 *
 */
public abstract class BaseTradeForm extends SecureAccountActivity 
									implements DatePickerDialog.OnDateSetListener, 
									View.OnFocusChangeListener,
									AdapterView.OnItemSelectedListener
{
	/**
	 * Result is inflated into subFrame by createSubForm; returning the same id for two order types
	 * keeps the existing input views and their contents.
	 */
	protected abstract int getLayoutIdForOrderType(OrderType orderType);
	/**
	 * Compared with TradeMain.getTabIndex_매수, getTabIndex_매도 and getTabIndex_정정 throughout to
	 * choose tab-specific behaviour.
	 */
	public abstract int getTradeTabId();
	public int getAlertTitleColor(){ return 0; }
	public int getPayTypeIndex(){ return payTypeSpinner.getSelectedItemPosition(); }
	/**
	 * Joins the header texts as "name(code)", e.g. name "ABC" and code "123456" give
	 * "ABC(123456)".
	 */
	public String getStockInfo(){	return ((TextView)findViewById(R.id.companyName)).getText().toString()+'('+((TextView)findViewById(R.id.companyNo)).getText().toString()+')';	}
	public final String getStockName(){	return ((TextView)findViewById(R.id.companyName)).getText().toString();	}
	/**
	 * Read from the TradeMain selection rather than the header, whose companyNo view shows the
	 * code after Util.makeSimpleStockCode.
	 */
	public final String getStockCode(){	return TradeMain.getSelectedStockNo();	}
	/**
	 * Returns 0 when the price field is disabled, empty or unparsable. Commas and dots are
	 * stripped before parsing, so "12,345" gives 12345 and a decimal display such as "1,234.56"
	 * gives 123456.
	 */
	public final int getOrderPrice()
	{
		int price = 0;
		if ( priceEdit.isEnabled() )
		{
			String priceStr = priceEdit.getText().toString();
			priceStr = priceStr.replaceAll(",", "");
			priceStr = priceStr.replaceAll("\\.", "");
			if ( priceStr.length() != 0 )
			{
				try
				{
					// Text above Integer.MAX_VALUE throws here and is caught, leaving 0.
					price = Integer.parseInt(priceStr);
				} catch(Exception e)
				{
					Log.e("trdlog", "getOrderPrice error="+priceStr);
				}
			}
		}
		return price;
	}
	
	public final OrderOption getOrderOption()
	{
		// optionSpinner stays null until initOptionSpinner runs, so callers must handle a null
		// option.
		if ( optionSpinner == null ) return null;
		else return (OrderOption)optionSpinner.getSelectedItem();
	}
	
	/**
	 * Same yyyy/MM/dd form that onDateSet writes into the date fields.
	 */
	public static final SimpleDateFormat dfDate = new SimpleDateFormat("yyyy/MM/dd");
	/**
	 * Groups thousands, e.g. 1234567 becomes "1,234,567".
	 */
	public static final DecimalFormat dfPrice = new DecimalFormat("#,###");
	
	/**
	 * Passed to showDialog; onCreateDialog builds the picker on first use and onPrepareDialog
	 * adjusts it before each later display.
	 */
	public static final int DATE_DIALOG_ID = 0;
	/**
	 * Request code matched in onActivityResult for the stock/account picker result.
	 */
	protected static final int CALL_ACCOUNT_REQUEST = 34564;
	/**
	 * Sent to handler2 one second after an order click so the order button becomes clickable
	 * again.
	 */
	public static final int MSG_RELEASE_ORDERBTN = 31;
	
	protected ListView hogaListView;
	protected StockCountEditText amountEdit;
	protected StockPriceEditText priceEdit;
	protected EditText wonDisplayEdit;
	protected EditText dateEdit;
	protected Button	rateButton;
	protected Button	orderButton;
	protected RadioButton restVolRadio;
	protected RadioButton allVolRadio;
	protected EditText reservStartDateEdit;
	protected EditText reservEndDateEdit;
	
	/**
	 * Static, so shared by all form instances; it records which date field opened the picker so
	 * onDateSet knows where to write.
	 */
	private static int lastClickedViewId;
	private static String packageName ;
	/**
	 * Counts onStart calls across all instances and wraps to 0 before reaching Integer.MAX_VALUE.
	 */
	private static int startCount = 0;
	
	private TextView viStatusView;
	private HogaListAdapter hogaAdapter;
	private Spinner payTypeSpinner;
	private Spinner optionSpinner;
	private Button currentPriceButton;
	private ImageButton possLoanButton;
	private String appCode;
	
	/**
	 * Starts at 0, which no layout resource id uses, so the first createSubForm call always
	 * inflates.
	 */
	private int currentLayoutId;
	
	TextView titleTextView;
	
	/**
	 * Set from the pay-type spinner by createSubForm and onPayTypeChanged; click, focus, resume
	 * and selection callbacks all call into it.
	 */
	protected TradeHandler orderHandler;
    
	
	/**
	 * Static; onCreate overwrites it with 64.
	 */
	private static int hogaRefreshInterval = 3000;
    
    private TextView companyNameView;
    private TextView nowValueView;
    private TextView updownValueView;
    private TextView changeRateView;
    private TextView totalVolumeView;
    private LinearLayout stockInfoLayout;
    /**
     * Code of the last sise packet handled; a different code forces a price preset and allows the
     * not-tradable alert to show again.
     */
    private int lastSiseCode = 0;
    /**
     * While true, sise packets for the same code may overwrite the price field; applyPresetPrice
     * clears it after presetting and refreshSise sets it on a code change.
     */
    private boolean resetPriceOnSise = true;
    
    /**
     * Last marketGubun applied to the name colour; initStockCount skips its rounding to tens when
     * this is 1.
     */
    private int nameColorState = 0;
	protected boolean priceEditable = false;

	protected boolean extraFlagA = false;
	protected boolean extraFlagB = false;
	
    public static final int SET_PRICE = 98;
    public static final int LISTVIEW_SCROLL = 99;
    
    /**
     * Used as msg.what for the delayed message onStart posts to handler2.
     */
    private static final int ACCOUNT_LIMIT_SIZE = 523;
    Drawable roundCornerDrawable;
    
    /** 지정 필드 배열의 첫 항목 값을 읽어 암호화한 문자열 */
    private String readEncryptedCode(Object target, ZCrypto crypto) {
    	String result;
    	if ( target != null && crypto != null ) {
    		try {
    			// Reads, through reflection, a public field whose name comes from crypto.decrypt
    			// and casts it to Object[]; a missing field or a non-array value lands in the
    			// catch and yields "".
    			Object[] items = (Object[]) target.getClass().getField(crypto.decrypt("rIn+oy6RzIiU3Y8cTMGuGQ==")).get(target);
    			if ( items != null && items.length > 0 ) {
    				// Calls a no-argument method, also named by a decrypted string, on the first
    				// element, turns its toString through Util.tryParseInt0 into a decimal string
    				// and encrypts that.
    				result = crypto.encrypt("" + Util.tryParseInt0(items[0].getClass()
    						.getMethod(crypto.decrypt("+17C1ikP6v38rEMcHT9Big==")).invoke(items[0], (Object[]) null).toString()));
    			} else {
    				Log.e("trdlog", getClass().getSimpleName()+"d or d.length is null.");
    				result = "";
    			}
    		} catch (Exception e) {
    			Log.e("trdlog", getClass().getSimpleName()+"- Exception: ck()  ");
    			e.printStackTrace();
    			result = "";
    		}
    	} else {
    		Log.e("trdlog", getClass().getSimpleName()+" obj or c is null.");
    		result = "";
    	}
    	return result;
    }
    
    /** 로그아웃 후 확인 알림창 표시 */
    void logoutWithAlert(String where, String message) {
    	// Logs, logs out through TradeSession, then shows a non-cancelable dialog whose only
    	// button is handled by ExitDialogListener; any exception here is discarded.
    	Log.e("trdlog", getClass().getName()+"("+where+")"+message);
    	try {
    		TradeSession.getInstance().doLogout(true);
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("확인");
    		builder.setCancelable(false);
    		builder.setMessage(message).setPositiveButton("확인", new ExitDialogListener(this)).show();
    	} catch (Exception e) {}
    }
    
    /** (OverRide) 달력 설정 */
	@Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    	// DatePicker months are zero-based, hence the +1; month index 0 and day 5 are written as
    	// "/01/05" after the year.
    	TextView tv = (TextView)findViewById(lastClickedViewId);
    	if ( tv != null ) tv.setText(year+"/"+Util.makeZerfilledDigit$(monthOfYear+1,2)+"/"+Util.makeZerfilledDigit$(dayOfMonth,2));
    }
	
    /** 예약기간 선택 - 시작날짜, 종료날짜(Start & End date) */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every display: the start-date field is reset to tomorrow, the end-date field
        // keeps the date from its last display because the break skips updateDate, and any other
        // field resets to today.
        switch(id) {
        case DATE_DIALOG_ID:
        	DatePickerDialog dp = (DatePickerDialog)dialog;
            if (dialog != null) {
            Calendar cal = Calendar.getInstance();
            if( lastClickedViewId ==  R.id.reservStartDate )
            	cal.add(Calendar.DAY_OF_MONTH, 1);  //tomorrow ' 내일'
            else if( lastClickedViewId ==  R.id.reservEndDate )
            	break;    // 종료일은 이전 선택 날짜 유지
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DATE);
            dp.updateDate(year, month, day);
            }
            break;
        }
    }
    
    /** 달력객체 생성 */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called only on the first display for this id: both reservation fields start at tomorrow,
        // the plain date field at today.
        Calendar cal = Calendar.getInstance();
        switch (id) {
        case DATE_DIALOG_ID:
            if( lastClickedViewId ==  R.id.reservStartDate )
            	cal.add(Calendar.DAY_OF_MONTH, 1);  //tomorrow ' 내일'
            else if( lastClickedViewId ==  R.id.reservEndDate )
            	cal.add(Calendar.DAY_OF_MONTH, 1);  //tomorrow ' 내일'
            return new DatePickerDialog(this, this,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
        }
        return null;
    }
	
    /** 선택된 매매종류에 맞는 주문 입력 화면 생성 */
	private void createSubForm(){
		// With an empty spinner the handler is null and the sub-form stays as it was.
		TradeHandler selHandler = (TradeHandler)payTypeSpinner.getSelectedItem();	
		orderHandler = selHandler;
		if( orderHandler == null  ){
			Log.d("trdlog", "BaseTradeForm, createSubForm, orderHandler=null");
			return;
		}
		
		int nextId = getLayoutIdForOrderType(orderHandler.getOrderType());
		// Same layout as before means the existing input views and their text are kept.
		if ( nextId == currentLayoutId ) return;
		// change layout
		currentLayoutId = nextId;
		ViewGroup subFrame = (ViewGroup)findViewById(R.id.subFrame);
		// Old views are removed before inflating; initInputViews then rebinds every field
		// reference to the new views.
		subFrame.removeAllViews();
		getLayoutInflater().inflate(nextId, subFrame);
		initInputViews();
		
		showExtraButtonIfBuy();
	}
	
	/** 호가 list 셋팅 */
	private void initHogaList(){
		LayoutInflater infl = getLayoutInflater();
		hogaListView = (ListView) findViewById(R.id.hogaList);
		// handler2 is an instance field initializer, so it is already set when onCreate reaches
		// this.
		hogaAdapter = new HogaListAdapter(handler2, infl);
		hogaListView.setAdapter(hogaAdapter);
		hogaListView.setOnItemClickListener( new HogaItemClickListener(this));
	}

	/** 화면 상단에 시세와 관련된 정보 View 셋팅 */
	private void initInfoViews(){
		// companyNameView is not bound here; onResume binds it.
		nowValueView = (TextView)findViewById(R.id.nowValue);
		updownValueView = (TextView)findViewById(R.id.updownValue);
		changeRateView = (TextView)findViewById(R.id.changeRate);
		totalVolumeView = (TextView)findViewById(R.id.totalVolume);
		stockInfoLayout = (LinearLayout)findViewById(R.id.stockInfo);
		
		findViewById(R.id.stockInfo).setOnClickListener(this);
		viStatusView = (TextView)findViewById(R.id.tvSiseVI);
        
        // Looked up and hidden only once; updatePossLoanView decides later whether to show it.
        if(possLoanButton == null){
        	possLoanButton = (ImageButton)findViewById(R.id.btnShowPossibleLoan);
			possLoanButton.setVisibility(View.GONE);
		}
		
		roundCornerDrawable = getResources().getDrawable(R.drawable.round_corner);
	}
	
	private void updatePossLoanView(){
		// Also needs companyNameView, which onResume sets before calling this.
		if ((possLoanButton == null) || (!TradeApp.checkPossLoan())) return;
			
		if (TradeMain.getPossLoan()) {
			possLoanButton.setVisibility(View.VISIBLE);
			possLoanButton.setOnClickListener(this);
			// Shrinks the name to leave room for the button: over 9 characters 14, 7 to 9
			// characters 16, otherwise 20.
			if(companyNameView.getText().toString().length() > 9) {
				companyNameView.setTextSize(14);
			} else if (companyNameView.getText().toString().length() > 6) {
				companyNameView.setTextSize(16);
			} else {
				companyNameView.setTextSize(20);
			}
		}else {
			possLoanButton.setVisibility(View.GONE);
			
			companyNameView.setTextSize(20);
		}
	
	}
	
	private void showExtraButtonIfBuy(){
		// The extra button is offered only on the getTabIndex_매수 tab, with its state and text
		// taken from TradeSession.
		if ( getTradeTabId() == TradeMain.getTabIndex_매수() ) enableExtraBtn(TradeSession.enableExtraBtn, TradeSession.titleExtraBtn);
	}
	
	/** 매매종류 선택 스피너 초기화  */
	private void initPayTypeSelector(){
		payTypeSpinner = (Spinner)findViewById(R.id.payType);
		// Without a session the spinner gets no adapter and stays empty.
		if (TradeSession.getInstance() == null) {
			Log.e("trdlog", "BaseTradeForm:initPaytypeSelector, TradeSession.getInstance() == null ???");
			return;	
		}
		ArrayList<TradeHandler>slidingList = (ArrayList<TradeHandler>)TradeSession.getInstance().getTradeHandlers(getTradeTabId());
		ArrayAdapter<TradeHandler> adapter = new ArrayAdapter<TradeHandler>(this,android.R.layout.simple_spinner_item, slidingList);		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		payTypeSpinner.setAdapter(adapter);
		// Selecting an item calls onItemSelected, which runs onPayTypeChanged.
		payTypeSpinner.setOnItemSelectedListener(this);
	}
	
	/** 선택된 종목 정보를 주문 화면에 반영 */
	private void applySelectedStock(){
		if( getTradeTabId() == TradeMain.getTabIndex_정정() ) {
			setCorrectionMode(true);
		}
				
		StockData sel = TradeMain.getSelectedStockData();
		if( sel != null ) {
			// A selected stock with an order number sets the button wording from its stored
			// buy/sell value.
			if( getTradeTabId() == TradeMain.getTabIndex_정정() && sel.getOrderNo() > 0 ){
				updateOrderButtonText(sel.getValue("증권통거래모듈내부매수매도구분"));
			}
			String orderType = sel.getValue(TradeMain.orderType);
			// A one-character order type is the spinner index, e.g. "2" selects the third handler
			// when at least three exist; larger indexes are ignored.
			if( orderType != null && orderType.length() == 1 ){
				int index = Integer.parseInt(sel.getValue(TradeMain.orderType));
				Log.d("trdlog", "BaseTradeForm: Auto paytype selection="+index);
				if ( index < payTypeSpinner.getCount()) {
					// On the correction tab with a target page, switching to a different pay type
					// first leaves correction mode.
					if( getTradeTabId() == TradeMain.getTabIndex_정정() && sel.tartgetPage != TradeMain.NO_PAGE && index !=  payTypeSpinner.getSelectedItemPosition()){
						setCorrectionMode(false);
					}
					payTypeSpinner.setSelection(index);
				}
			}
		}
	}
	
	private TradeHandler findDefaultHandler(){
		// Always returns null.
		return null;
	}
	
	/** 가격 입력창에 가격 표시 (지수 코드는 소수점 표시) */
	protected void setPriceText(int price){
		// Non-positive prices leave the field unchanged. Codes above 990000 hold the price in
		// hundredths and go through dfRate as price / 100; others use dfPrice, e.g. 52300 shows
		// "52,300".
		if( price > 0 ){
			SiseInfo sise = SiseAgent.getLastSisePacket();
			if( sise != null && sise.nCode > 990000 ){
				priceEdit.setText(TradeMain.dfRate.format(price / 100.0f));
			}else{
				priceEdit.setText(TradeMain.dfPrice.format(price));
			}
		}
	}
	
	protected void applyPresetPrice(int stockCode, int lastPrice, boolean force) {
		// Writes the price only when forced or when the current field reads as zero or less, then
		// recomputes the quantity with initStockCount.
		if (lastPrice <= 0 || priceEdit == null) return;
		int originPrice = Util.tryParseInt0(priceEdit.getText().toString());
		if( force || originPrice <= 0 ) {
			// Cleared so later packets for the same code do not overwrite a price the user has
			// edited.
			resetPriceOnSise = false;
			// A positive tongSelectedHoga for this same code wins, e.g. code 123456 with hoga
			// 50000 shows "50,000".
			if ( TradeMain.tongSelectedStockCode > 0 && TradeMain.tongSelectedStockCode == stockCode && TradeMain.tongSelectedHoga > 0 ) {
				 setPriceText(TradeMain.tongSelectedHoga);
				 initStockCount();
				
			}else {
				// A different code invalidates the stored hoga; the packet price is then used only
				// when Globals.usePresetPrice is on and it differs from the field.
				if ( stockCode > 0 && stockCode != TradeMain.tongSelectedStockCode ) TradeMain.tongSelectedHoga = -1;
				if( Globals.usePresetPrice ) {
					if( originPrice != lastPrice ){
						setPriceText(lastPrice);
						initStockCount();
					}
				}
			}
		}
	}
	
	/** 기간예약 주문옵션일 경우 예약기간 입력 영역 표시 */
	protected void updateReservPeriod(String priceType){
		// A non-empty argument is the just-selected option text and also resets the volume radios
		// and reservation dates; an empty one falls back to the current option on buy/sell tabs.
		boolean buy_cevom30sec_UseTong = Util.isEmpty(priceType) ? false : true;
		if (getTradeTabId() == TradeMain.getTabIndex_매수() || getTradeTabId() == TradeMain.getTabIndex_매도() ) {
			if ( Util.isEmpty(priceType) ) {
				if ( getOrderOption() != null ) priceType = getOrderOption().toString();
				else priceType = "";
			}
		}else{
			// Other tabs always hide the reservation panel.
			priceType = "";
		}
		LinearLayout reservPeriodLayout = (LinearLayout)findViewById(R.id.reservPeriod);
		// Layouts without the panel make this a no-op.
		if ( reservPeriodLayout == null ) return;
		if ( priceType.contains("기간예약")) {
			if( buy_cevom30sec_UseTong ){
				restVolRadio.setChecked(true);
				allVolRadio.setChecked(false);
				reservStartDateEdit.setText("");
				reservEndDateEdit.setText("");
			}
			reservPeriodLayout.setVisibility(View.VISIBLE);
		}else{
			reservPeriodLayout.setVisibility(View.GONE);
		}
	}
	
	/** 주문 버튼 문구를 매수/매도 정정·취소에 맞게 변경 */
	protected void updateOrderButtonText(String radiotext){
		// Rewrites only when radiotext is exactly "매수" or "매도" and the button ends in "정정" or
		// "취소", e.g. "매도 정정" with "매수" becomes "매수 정정" in the buy colour.
		if( orderButton == null ) return ;
		
		if( Util.isEmpty(radiotext) || (radiotext.equals("매수") == false && radiotext.equals("매도") == false) )
			return;
		
		String btntext =  orderButton.getText().toString();
		if( Util.isEmpty(btntext) || btntext.length() < 2 ) return ;
		
		btntext = btntext.substring(btntext.length() - 2);
		if( btntext.equals("정정") == false && btntext.equals("취소") == false )
			return;
		
		orderButton.setText(radiotext + " " + btntext);
		if( radiotext.equals("매수") )
			orderButton.setTextColor(TradeMain.colorBuy );
		else if( radiotext.equals("매도") )
			orderButton.setTextColor(TradeMain.colorSell);
	}
	
	/**
	 * Hook for subclasses; the base does nothing.
	 */
	protected  void setCorrectionMode(boolean turnOn){
		//nothing
	}
	
	/** 가능수량 선택 다이얼로그 */
	protected void showAvailableQtyDialog(List<String>funcList, int price, String[] ratioArr){
		// Shows funcList as a single-choice list with the first item preselected;
		// PriceChoiceListener receives ratioArr.
		ArrayAdapter<String> adapter = new DropDownAdapter(this,
				R.layout.short_list_item, funcList);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// A positive price adds the comma-formatted base price to the title.
		if( price > 0 )	builder.setTitle("가능수량 (기준가격:"+TradeMain.getCommaDigits(price)+"원)");
		else	builder.setTitle("가능수량");
		// Kept in optionDialog so onDetachedFromWindow can dismiss it.
		optionDialog = builder.setSingleChoiceItems(	adapter, 0, new PriceChoiceListener(this, ratioArr) ).show();
	}
	
	AlertDialog optionDialog ;
	/**
	 * Dismisses a still-showing quantity dialog when the window goes away; the reference is
	 * cleared only in that case.
	 */
	@Override public  void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		if( optionDialog != null ){
			if(optionDialog.isShowing()){
				optionDialog.dismiss();
				optionDialog = null;
			}
		}
	}
	
	/** 주문후 초기화 */
	protected void clearInputs(boolean bIgnoreSaveState){
		// With true, re-presets the price from the session's current code and price; the preset is
		// not forced, so it only fills a field that reads as zero or less.
		amountEdit.setText(null);
		priceEdit.setText(null);
		if(bIgnoreSaveState)
		{
			applyPresetPrice(TradeSession.getCurrentIntStockCode(), TradeSession.getCurrentPrice(), false);
		}
		
	}
	
	/**
	 * Hook; the base only logs.
	 */
	protected void enableExtraBtn(boolean isEnabled, String btnText){
	 	Log.d("trdlog", "enableExtraBtn: in BaseTradeForm");
	}
	
	/** 가격세팅 - 가격입력창이 활성화된 경우에만 */
	protected void setPriceIfEnabled(int refvalue){
		// The guard admits 0, but setPriceText ignores non-positive values, so only positive
		// prices change the field.
		if( refvalue >= 0 && priceEdit.isEnabled() ) setPriceText(refvalue);
	}
	
	
	public void setPriceStep(int nStep){
		
		// Tick size from refreshSise, derived from the previous day's price; also enables the
		// current-price button.
		priceEdit.setStepValue(nStep);
		currentPriceButton.setEnabled(true);
		
	}
	
	/** 호가 정보 갱신 */
	protected void refreshHoga(){
		// Redraws the order book, then the VI status from hoga exFlags and the header background:
		// a price-limit colour of 0 means the rounded drawable, otherwise a solid colour.
		hogaAdapter.refreshData();
		 			
		HogaInfoList hoga = SiseAgent.getLastHogaPacket();
		if( viStatusView != null && hoga != null ) TradeMain.setExFlags(viStatusView,hoga.exFlags);
		 			
		if( roundCornerDrawable == null ) 
			roundCornerDrawable = getResources().getDrawable(R.drawable.round_corner);
		if( stockInfoLayout != null && hoga != null && roundCornerDrawable != null ){
			int color = TradeMain.getPriceLimitStepColor(hoga.priceLimitStep); 
			if( color == 0 )
			 	stockInfoLayout.setBackgroundDrawable(roundCornerDrawable);
			else stockInfoLayout.setBackgroundColor(color);
		}
		
	}

	/** 매매하고자하는 종목의 시세 정보 표시 및 가격 설정 */
	protected void refreshSise() {
		final String TAG = "dbg : ";
		mlog.h(TAG + "refreshSise lastSiseCode 1 ="+lastSiseCode);
			
		SiseInfo sise = SiseAgent.getLastSisePacket();
		// Re-enabled on every packet, then disabled again below for a code that cannot be traded.
		setOrderButtonEnabled(true);
		
	    if (sise != null) {
	    	if( sise.nCode > 0 && sise.isNotAvailableMarket() ){
	    		Log.e("trdlog", "증권통에서 거래할 수 없는 종목 code="+sise.nCode+", marketGubun="+sise.marketGubunString());
	    		// Alerts only on the first packet of a new code, since lastSiseCode is updated
	    		// afterwards.
	    		if ( sise.nCode != lastSiseCode ) TradeApp.showAlert("증권통 거래불가 종목", "증권통에서 거래할 수 없는 종목입니다. 거래소/코스닥종목 선택 바랍니다.");
	    		setOrderButtonEnabled(false);
	    	}
	    	setNameColorState(sise.marketGubun);
	        // 정정화면에서는 시세를 무시하여야 함.
	        if( getTradeTabId() ==  TradeMain.getTabIndex_정정() ) {
	        	// The correction tab never forces the price, so an order's existing price is kept.
	        	applyPresetPrice(sise.nCode, sise.nowValue,false);
	        }else{
		        // A new code forces a preset; the same code forces only while resetPriceOnSise is
		        // still true.
		        if(sise.nCode > 0 && sise.nCode != lastSiseCode ){
		    		resetPriceOnSise = true;
		            applyPresetPrice(sise.nCode, sise.nowValue,true);
		        }else{
		        	applyPresetPrice(sise.nCode, sise.nowValue, resetPriceOnSise );
		        }
	        }
	        lastSiseCode = sise.nCode;
	        mlog.h(TAG + "refreshSise lastSiseCode 2 ="+lastSiseCode);
	    }
	    
	    if (sise == null) return;
    	setPriceStep(StockPrice.getStepValue(sise.lastDayPrice));
	    
    	// The adapter's return value is stored as the shared session sanghanGa.
    	TradeSession.getInstance().sanghanGa = hogaAdapter.setSiseData(sise.nowValue, sise.lastDayPrice);
    	
	    synchronized (nowValueView) {
	    	// Codes of 990000 and above hold values in hundredths, e.g. 123456 is shown from
	    	// 1234.56.
	    	if(sise.nCode >= 990000) {
	    		nowValueView.setText(TradeMain.dfRate.format(sise.nowValue / 100.0f));
	    		updownValueView.setText(TradeMain.dfPrice.format(sise.updownVal / 100.0f));
	    	}else{
	    		nowValueView.setText(TradeMain.dfPrice.format(sise.nowValue));
	    		updownValueView.setText(TradeMain.dfPrice.format(sise.updownVal));
	    	}
	    }
	       
	    
	    changeRateView.setText(TradeMain.dfRate.format(sise.changeRate)+" %");
	    totalVolumeView.setText(TradeMain.dfPrice.format(sise.totalVolume));
	    
	    // Positive direction uses the up colour, negative the down colour, zero the even colour.
	    int updownColor = colorForChange(sise.getUpdownDirection());	    
	    nowValueView.setTextColor(updownColor);
		updownValueView.setTextColor(updownColor);
		changeRateView.setTextColor(updownColor);
		
		if( viStatusView != null && sise != null ) TradeMain.setExFlags(viStatusView,sise.exFlags);

		if( roundCornerDrawable == null ) 
			roundCornerDrawable = getResources().getDrawable(R.drawable.round_corner);
		// Same background rule as refreshHoga, using the sise packet's price-limit step.
		if( stockInfoLayout != null && hogaListView != null && roundCornerDrawable != null ){
		 	int color = TradeMain.getPriceLimitStepColor(sise.priceLimitStep); 
		 	if( color == 0 )
		 	 	stockInfoLayout.setBackgroundDrawable(roundCornerDrawable);
		 	else stockInfoLayout.setBackgroundColor(color);
		}
	}
	
	/** 등락 방향에 따른 색상 */
	private int colorForChange(int direction){
		return direction > 0 ? TradeMain.colorUp : direction < 0 ? TradeMain.colorDown : TradeMain.colorEven;
	}
	
	protected void setNameColorState(int marketGubun){
		// Skips when unchanged; 1 selects the secondary colour and any other value the primary
		// one. Because the field starts at 0, the first call with 0 leaves the layout colour.
		if( companyNameView == null || nameColorState == marketGubun ) return;
		switch(marketGubun){
		case 1: 	companyNameView.setTextColor(TradeMain.colorSecondNormalText);	break;
		case 0:
		default:		companyNameView.setTextColor(TradeMain.colorTextPrimary); break;
		}
		nameColorState = marketGubun;
		
	}
	
	protected void setOrderButtonEnabled(boolean enabled) {
		if( orderButton != null ) orderButton.setEnabled(enabled);
	}
	
	/** 주문 입력 화면의 View 초기화 */
	protected void initInputViews(){
		// Rebinds every input field from the current sub-layout. Amount, price, current-price,
		// order, rate and both radio views must exist; clear, date, reservation-date and extra
		// views are optional.
		amountEdit = (StockCountEditText)findViewById(R.id.edtAmount);
		priceEdit = (StockPriceEditText)findViewById(R.id.edtPrice);
		wonDisplayEdit = (EditText)findViewById(R.id.edtDispWon);
		currentPriceButton = (Button)findViewById(R.id.btnCurrentPrice);
		orderButton = (Button)findViewById(R.id.btnOrder);
		currentPriceButton.setOnClickListener(this);
		orderButton.setOnClickListener(this);
		rateButton = (Button)findViewById(R.id.btnRate);
		rateButton.setOnClickListener(this);
		View clearButton = findViewById(R.id.btnClear);
		if( clearButton != null ) clearButton.setOnClickListener(this);
		dateEdit = (EditText)findViewById(R.id.date);
		if( dateEdit != null ) dateEdit.setOnClickListener(this);
		priceEdit.setOnFocusChangeListener(this);
		amountEdit.setOnFocusChangeListener(this);
		amountEdit.setOnClickListener(this);
		reservStartDateEdit = (EditText)findViewById(R.id.reservStartDate);
		if( reservStartDateEdit != null ) reservStartDateEdit.setOnClickListener(this);
		reservEndDateEdit = (EditText)findViewById(R.id.reservEndDate);
		if( reservEndDateEdit != null ) reservEndDateEdit.setOnClickListener(this);
		restVolRadio = (RadioButton)findViewById(R.id.radioRestVol);
		restVolRadio.setText("잔량");
		allVolRadio = (RadioButton)findViewById(R.id.radioAllVol);
		allVolRadio.setText("전량");
		View extraButton = findViewById(R.id.btnExtra);
		if( extraButton != null ) extraButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.btnShowPossibleLoan) {
			if(!TextUtils.isEmpty(TradeApp.getPossLoanUrl())){
				Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(TradeApp.getPossLoanUrl()));
				
				startActivity(intent);
			}
		}else if( viewId == R.id.edtAmount ){
			// Hands the amount field the price parsed from the price field as its tag, plus the
			// SiseAgent instance.
			int price = Util.tryParseInt0(priceEdit.getText().toString());
			amountEdit.setTag(price);
			amountEdit.setSiseInfo(SiseAgent.getInstance());
   		}else if( viewId == R.id.btnOrder ){
			// The order goes ahead only when confirmAccount returns true.
			if ( confirmAccount() ) {
				// 주문버튼 1초간 클릭 차단
				if (handler2 != null && orderButton != null) {
					orderButton.setClickable(false);
					handler2.sendEmptyMessageDelayed(MSG_RELEASE_ORDERBTN, 1000);
				}
				orderHandler.processOrder(this);
			}
		} else if (viewId == R.id.date || viewId == R.id.reservStartDate || viewId == R.id.reservEndDate) {
			// Recorded before showDialog because the dialog callbacks and onDateSet all read it.
			lastClickedViewId  = viewId;
			showDialog(DATE_DIALOG_ID);
		} else if (viewId == R.id.btnClear) {
			clearInputs(false);
		}else if(viewId == R.id.btnRate){		 
			if (confirmAccount()) orderHandler.maximizeOrderAmount(this);
		} else if(  viewId == R.id.btnShowInfo || viewId == R.id.stockInfo ) {
			// The handler picks a stock, then inputs are cleared without a price preset.
			orderHandler.selectStockForOrder(this);
			clearInputs(false);
		}else if( viewId == R.id.btnCurrentPrice ){
			setPriceIfEnabled(SiseAgent.getCurrentPrice());
		}else if( viewId == R.id.btnExtra ){
			TradeSession.getInstance().doExtraBtn();
		}else{
			// Unmatched ids go to SecureAccountActivity.onClick.
			super.onClick(v);
		}
	}

	
	protected boolean isOrderReady() {
		return true;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	    // The handler is notified on every focus change of a registered view.
	    orderHandler.allowsOrderRequest();
	   
	    if (v == priceEdit || v == amountEdit) {
	    	EditText addTextView = (EditText)v;
	        	if(hasFocus) {
	    			// Selecting all on focus lets typing replace the value; on focus loss the
	    			// caret returns to the start.
	    			addTextView.selectAll();
	    		} 
	    		else {
	    			addTextView.setSelection(0);
	    	
	    		if( v == priceEdit ){
	        		String inputString = priceEdit.getText().toString();
	        		inputString = inputString.replace(",", "");
	        		
	        		if ( inputString.length() != 0 ) {
	        			try{
	        				Integer.parseInt(inputString);
	        			}catch(Exception e) {}
	        		}
	        	}
	    		
	    	}
	    }
	}
	
	protected boolean canChangePayType() {
		return true;
	}
	
	/** 가격 입력 가능 여부에 따른 가격/원 표시 상태 갱신 */
	protected void updatePriceEditState(){
 		// Enabled: shows "원 " on pale yellow only if the field was empty. Disabled: clears it on
 		// grey and notifies the user, except on the correction tab when isCorrectionAllowed is
 		// false.
 		if ( priceEdit.isEnabled() ){
    		if ( Util.isEmpty(wonDisplayEdit.getText().toString()) ) {
    			wonDisplayEdit.setText("원 ");
    			wonDisplayEdit.setBackgroundColor(0xFFFFFFAA);
    		}
		}else{
			if ( !Util.isEmpty(wonDisplayEdit.getText().toString()) ) {
    			wonDisplayEdit.setText("");
    			wonDisplayEdit.setBackgroundColor(0xAA999999);
    		}
			if ( getTradeTabId() != TradeMain.getTabIndex_정정() || isCorrectionAllowed() ) {
				TradeApp.showNotify("[확인] 가격을 지정하지 않는 유형을 선택하셨습니다");
			}
		}
		priceEdit.setStyle(); 
	}
	
	/** 기간예약 주문 파라미터 (기간예약 옵션이 아니면 null) */
	protected HashMap getReservationParams() {		
		// Only buy/sell tabs with an option containing "기간예약" produce parameters; otherwise null.
		if (getTradeTabId() == TradeMain.getTabIndex_매수() || getTradeTabId() == TradeMain.getTabIndex_매도()) {
			OrderOption option = getOrderOption();
			if ( option != null && Util.guardNull(option.toString()).contains("기간예약")) {
			HashMap params = new HashMap(); 
			// "전량" when the all-volume radio is checked, else "잔량".
			if ( allVolRadio != null && allVolRadio.isChecked())  params.put("기간예약타입", "전량");
			else params.put("기간예약타입", "잔량");
			
			// Slashes are removed, so yyyy/MM/dd text becomes yyyyMMdd; empty dates are left out
			// of the map.
			String dateTemp = Util.guardNull(reservStartDateEdit.getText().toString()).replaceAll("/", "");
			if ( !Util.isEmpty(dateTemp) ) params.put("기간예약시작일",dateTemp);
			
			dateTemp = Util.guardNull(reservEndDateEdit.getText().toString()).replaceAll("/", "");
			if ( !Util.isEmpty(dateTemp) ) params.put("기간예약종료일", dateTemp);
			
			return params;
			}
		}
		return null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The intent is marked with tabIndex -1 before TradeMain.setSelectedStock; inputs are
		// cleared when that returns true, and a non-negative favorite page is stored.
		if (requestCode == CALL_ACCOUNT_REQUEST && data != null) {
			data.putExtra("tabIndex", -1);
			if ( TradeMain.setSelectedStock(data) ) clearInputs(false);
			int cp = data.getIntExtra("currentFavoritePage", -1);
			if ( cp >= 0 ) TradeMain.currentFavoritePage = cp;
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	protected void resetAndRefresh(){
		// Clears inputs and re-presets the price from the session.
		clearInputs(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trade_base);
    	Globals.setGlobalsFromPref(this, 2);		
		appCode = TradeApp.as;
		
		packageName = getPackageName();
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		
		if( titleTextView != null ) titleTextView.setText(getResources().getString(R.string.app_name)+" v."+TradeApp.versionName);

		// Header and order-book views come first; createSubForm then needs the spinner from
		// initPayTypeSelector.
		initAccountPanel();
		  initInfoViews();
		  initHogaList();

	    hogaRefreshInterval = 64;
	    
	    initPayTypeSelector();
	    createSubForm();
		// No option spinner exists yet, so this hides the reservation panel.
		updateReservPeriod("");
	    
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		if( titleTextView != null ) titleTextView.setText(getResources().getString(R.string.app_name)+" v."+TradeApp.versionName);
	    
	}
	
	/** 저장된 금액 기준으로 주문수량 계산 */
	protected void initStockCount(){
		mlog.h("dbg : initStockCount");
		// Runs only with a saved amount enabled and both the saved amount and current price
		// positive.
		if( !Globals.isSavedPrice ) return;
		if ( Util.tryParseLong0(Globals.savedPrice) <= 0  || TradeSession.getCurrentPrice() <= 0 ) return;
		long amount = Util.tryParseLong0(Globals.savedPrice);
		long count = 0 , unitStockCount = 1 ;
		unitStockCount =  TradeSession.getInstance().getCurrentPrice();
		
		try{			
			// E.g. saved 1,000,000 at price 32,000 gives 31.
			count = amount / unitStockCount;
		}catch(Exception e){
			TradeApp.showNotify("계산오류 : "+e.getMessage());
		}
		
		if( nameColorState != 1 && !SiseAgent.getInstance().bExtraHoga ){
			// Below 50000 the count is rounded down to tens, so 31 becomes 30; at 50000 or more
			// the exact count is kept.
			if(unitStockCount < 50000 ) count = count / 10 * 10;
		}
		// The correction tab's amount is never overwritten.
		if (getTradeTabId() != TradeMain.getTabIndex_정정()) {
			amountEdit.setText(Util.MoneyFormat(String.valueOf( count )));
		}
		
	}
	
	protected void initOptionSpinner() {
		// Choosing an option calls onItemSelected, which sets the price field and reservation
		// panel.
		ArrayList<OrderOption> optionList = TradeSession.getInstance().getOptionList();
		optionSpinner = (Spinner)findViewById(R.id.opderOption);
		ArrayAdapter<OrderOption> adapter = new ArrayAdapter<OrderOption>(this,android.R.layout.simple_spinner_item, optionList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		optionSpinner.setAdapter(adapter);
		optionSpinner.setOnItemSelectedListener(this);
		//증권통 시간외 단일가 주문선택
		if(TradeMain.tongSelectedIsDanilga == 1 && TradeMain.tongSelectedBuySell == getTradeTabId() ){
			// The flag is consumed before searching, so it applies once even if no option matches;
			// the first option containing any of the three spellings is selected.
			TradeMain.tongSelectedIsDanilga = -1;
			for( int i=0; i<optionSpinner.getCount(); i++) {
				OrderOption temp = (OrderOption)optionSpinner.getItemAtPosition(i);
				if ( temp == null || Util.isEmpty(temp.toString()) ) continue;
				if ( temp.toString().contains("시간외단일가") || temp.toString().contains("시간외 단일가") || temp.toString().contains("시간 외 단일가") )  {
					Log.i("trdlog", "[0.1초주문] 단일가설정함  getPriceType="+temp.toString()+", selection position="+i+", tongSelectedBuySell="+ TradeMain.tongSelectedBuySell+", getTradeTabId()="+getTradeTabId());
					optionSpinner.setSelection(i);
					break;
				}
			}
		} 
		
	}
	
	@Override
	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		if (parent.getId() == R.id.payType) {
			// Pay-type changes rebuild the sub-form; option changes adjust hoga mode and the price
			// field.
			onPayTypeChanged();
		}else if ( parent.getId() == R.id.opderOption ) {
			if( this.orderHandler != null ){
				this.orderHandler.allowsOrderRequest();
			}
			OrderOption selected = (OrderOption)parent.getItemAtPosition(position);
			Log.i("trdlog", "BaseTradeForm: priceType="+selected.toString());
			String priceType = Util.guardNull(selected.toString());
			// Options containing "시간외단일가" switch SiseAgent to extra hoga for this tab.
			if(priceType.contains("시간외단일가")){
				SiseAgent.getInstance().enableExtraHoga(true, getTradeTabId());
			} else {
				SiseAgent.getInstance().enableExtraHoga(false, getTradeTabId());
			}
			// Passes the option text, so choosing a period option also resets the volume radios
			// and dates.
			updateReservPeriod(priceType);
			// The option decides whether the price can be typed; updatePriceEditState then updates
			// the 원 display.
			boolean priceEnabled = selected.isPriceEditable();
			priceEdit.setEnabled(priceEnabled);
			priceEdit.setFocusable(priceEnabled);			
			priceEdit.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			
			
			updatePriceEditState();
		}
	}
	
	
	protected void onPayTypeChanged() {
		Log.d("trdlog", "BaseTradeForm: onPayTypeChanged");
		if( orderHandler != null )	orderHandler.allowsOrderRequest();
		
		if( getTradeTabId() == TradeMain.getTabIndex_정정() ){
			canChangePayType();
		}
		
		// Handler and sub-form follow the spinner before the selected stock is examined.
		orderHandler = (TradeHandler) payTypeSpinner.getSelectedItem();
		createSubForm();
		StockData stockData = TradeMain.getSelectedStockData();
		if( stockData != null ) {			
			String orderType = stockData.getValue(TradeMain.orderType);
			Log.i("trdlog", "BaseTradeForm:onPayTypeChanged, sel!=null, orderType="+orderType);
			if( orderType != null && orderType.length() == 1 ){
				// Sell and correction tabs fill the maximum quantity for a stock carrying a
				// one-character order type.
				if (getTradeTabId() == TradeMain.getTabIndex_매도() || getTradeTabId() == TradeMain.getTabIndex_정정()) {
					orderHandler.maximizeOrderAmount(this);
				}
			}else{
				if( getTradeTabId() != TradeMain.getTabIndex_정정() ){
					Log.d("trdlog", "BaseTradeForm:onPayTypeChanged, No orderType, select default PayType");
					resetAndRefresh();
					// Returning the spinner to 0 after clearing the stock makes it report a new
					// selection, so this method runs again with no stock selected.
					if( payTypeSpinner.getSelectedItemPosition() != 0 ){
						TradeMain.selectStockData(null);
						payTypeSpinner.setSelection(0);
					}
				}
			}
		}else{
			Log.d("trdlog", "BaseTradeForm:onPayTypeChanged, stockData=null");
			resetAndRefresh();
		}
		
		// The handler is told the form is ready, then fills today's date.
		orderHandler.onFormReady(this);
		orderHandler.fillTodayDate(this);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}
	
	/**
	 * Initialized at construction, before onCreate, so initHogaList can pass it to the adapter.
	 */
	protected Handler handler2 = new BaseTradeFormHandler(this);
	
	/** 시세(Sise), 호가창(Hoga) 수신 시작 및 화면 갱신 */
	@Override
	protected void onResume() {
		super.onResume();
		mlog.e("::::::::::::::::::BaseTrade onResume tab="+TradeMain.TAB_NAME+", class="+getClass().getSimpleName());	
		
		String stockNo = TradeMain.getSelectedStockNo();
		String companyName = Util.guardStockName(TradeMain.getSelectedCompanyName());
		String simpleStockCode = Util.makeSimpleStockCode(stockNo);
		String encryptedSeq = TradeApp.as;
			
		((TextView)findViewById(R.id.companyNo)).setText(simpleStockCode);
		companyNameView = (TextView)findViewById(R.id.companyName);
		companyNameView.setText(companyName);
		setNameColorState(0);
	
		if( getTradeTabId() == TradeMain.getTabIndex_매수() ) {
			updatePossLoanView();
		}
		
		
		// The same handler receives both sise and hoga data; onPause stops reception.
		SiseAgent.getInstance().startSiseHogaReceive(stockNo, handler2, handler2 );
	
		// 시간외단일가 여부에 따라 호가 모드 설정
		final int nCurrTab = getTradeTabId();
		if( nCurrTab == TradeMain.getTabIndex_정정() ){
			StockData sdata = TradeMain.getSelectedStockData();				
			if( sdata != null  ){
				// The correction tab takes extra-hoga mode from the order's stored "시간외단일가호가여부"
				// being "YES"; other tabs take it from the option text.
				String str = sdata.getValue("시간외단일가호가여부");
				if( str != null && str.equals( "YES" ))
					SiseAgent.getInstance().enableExtraHoga(true, nCurrTab);
				else	SiseAgent.getInstance().enableExtraHoga(false, nCurrTab);
			}else	SiseAgent.getInstance().enableExtraHoga(false, nCurrTab);
		}else{
				
			OrderOption option = getOrderOption();
			if ( option != null ) {
				Log.i("trdlog", "BaseTradeForm: priceType="+option.toString());
				if(option.toString().contains("시간외단일가")){ //주문구분 옵션 
					SiseAgent.getInstance().enableExtraHoga(true, nCurrTab);
				} else {
					SiseAgent.getInstance().enableExtraHoga(false, nCurrTab);
				}
			}else
				SiseAgent.getInstance().enableExtraHoga(false, nCurrTab);
		}
		
		updateReservPeriod("");
		
		// Redraws the header immediately from the last packet instead of waiting for new data.
		refreshSise();
		hogaAdapter.refreshData();
		// Places the middle row at half the list height, e.g. 20 rows puts row 10 in the centre.
		hogaListView.setSelectionFromTop(hogaListView.getCount()/2, hogaListView.getHeight()/2);
		orderHandler.onFormReady(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
     	// Pairs with the start in onResume so no data arrives while paused.
     	SiseAgent.getInstance().stopSiseHogaReceive();
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		String errorMsg = TradeApp.er;
		ZCrypto crypto = TradeApp.cr;
		StockData sel  = TradeMain.getSelectedStockData();
		// With a selected stock the inputs are rebound and the stock's pay type applied; otherwise
		// the first pay type is selected.
		if( sel != null ){
			Log.i("trdlog", "BaseTradeForm: selected stock="+sel.getCompanyName2());
			initInputViews();
			applySelectedStock();						
		}else{
			Log.d("trdlog", "BaseTradeForm: reset payTypeList to 0");
			payTypeSpinner.setSelection(0);
		}
		
		if( startCount == Integer.MAX_VALUE - 1 ) startCount = 0; 
   		startCount++;

	    // When TradeApp.swi is not positive or appCode is empty, a message with what
	    // ACCOUNT_LIMIT_SIZE and arg1 90 goes to handler2 after 500 ms.
	    if (TradeApp.swi <= 0 || Util.isEmpty(appCode)) {
			Message msg = new Message();
			msg.what = ACCOUNT_LIMIT_SIZE;
			msg.arg1 = 90;
			msg.obj = TradeApp.er2;
			handler2.sendMessageDelayed(msg, 500);
	    }

	}
	
	/**
	 * Hooks for subclasses; the base allows neither, and updatePriceEditState consults
	 * isCorrectionAllowed.
	 */
	protected boolean isCorrectionAllowed(){ return false; }
	protected boolean isCancelAllowed(){ return false; }
}
