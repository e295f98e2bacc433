/*
 * Base for order handlers, each tied to one OrderType and to the Intent that opens a stock picker.
 * Chained setters name the fields that getCreditDate$, getMaxOrderAmount$ and getPriceType read
 * from the stock currently selected in TradeMain. sendOrderRequest validates the amount and price
 * typed into a BaseTradeForm, builds OrderArgs for a new or a correction order, and may route the
 * order through WarningChecker. Otherwise it calls sendOrder, which shows a confirmation dialog
 * whose OrderRequestListener holds this handler and the arguments. Subclasses implement
 * processOrder and may override the package-level hooks.
 */
package semaphore.stocktrade.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.OrderArgs;
import semaphore.stocktrade.core.OrderOption;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeAccount;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.core.WarningChecker;
import semaphore.stocktrade.util.Util;

public abstract class TradeHandler {

	/**
	 * Field names looked up in the selected StockData; each stays null until its setter is called,
	 * and a null name makes the matching getter return null.
	 */
	private String amountFieldName;
	private String creditDateFieldName;
	private String priceTypeFieldName;
	/**
	 * Passed to the stock picker as extras by selectStockForOrder; null when no filter has been
	 * set.
	 */
	private String extraFilterFieldName = null;
	private String extraFilterString = null;
	private Intent stockPicker;
	private OrderType orderType;

	TradeHandler(Intent stockPicker, OrderType orderType){

		this.stockPicker = stockPicker;
		this.orderType = orderType;
	}

	/**
	 * Returns the selected stock's credit date with slashes removed (YYYY/MM/DD becomes YYYYMMDD),
	 * or null when no field name is set, no stock is selected or the value is missing.
	 */
	public String getCreditDate$(){

		String strResult = null;
		if(this.creditDateFieldName != null){
			StockData result = TradeMain.getSelectedStockData();
			if(result != null){
				String creditDate = result.getValue(this.creditDateFieldName);
				if(creditDate != null){
					creditDate = creditDate.replace("/","");
				}
				strResult = creditDate;
			}
		}

		return strResult;
	}

	/**
	 * Formats the selected stock's amount field with TradeMain.dfPrice, passing 0 as the default
	 * to getIntValue. Returns null without a field name or a selected stock.
	 */
	public String getMaxOrderAmount$(){
		String strResult = null;
		if(this.amountFieldName != null){
			StockData result = TradeMain.getSelectedStockData();
			if(result != null){
				int amount = result.getIntValue(this.amountFieldName, 0);
				strResult = TradeMain.dfPrice.format(amount);
			}
		}
		return strResult;
	}

	public OrderType getOrderType() {
		return orderType;
	}

	/**
	 * Like the other getters, this returns null unless a field name is set and a stock is
	 * selected.
	 */
	public String getPriceType() {
		String strPriceType = null;

		if(this.priceTypeFieldName != null){
			StockData result = TradeMain.getSelectedStockData();
			if(result != null){
				strPriceType = result.getValue(this.priceTypeFieldName);
			}
		}
		return strPriceType;
	}

	public Intent getStockPicker() {
		return stockPicker;
	}

	public abstract void processOrder(BaseTradeForm form);

	/**
	 * Marks the picker as opened from an order tab without a detail view, passes the optional
	 * filter and records the intent in the session before starting it. The selection comes back to
	 * the activity's onActivityResult under request code 34564.
	 */
	public void selectStockForOrder(Activity activity){

		stockPicker.putExtra("showDetailOnClick", false);
		stockPicker.putExtra("fromOrderTab", true);
		stockPicker.putExtra("extraFilterFieldName", this.extraFilterFieldName);
		stockPicker.putExtra("extraFilterString", this.extraFilterString);

		TradeSession.getSessionInstance().setCurrentSearchIntent(stockPicker);
		activity.startActivityForResult(stockPicker, 34564);
	}

	/**
	 * The setters return this, so a handler can be configured in one chained expression.
	 */
	public TradeHandler setAmountFieldName(String amountFieldName) {
		this.amountFieldName = amountFieldName;
		return this;
	}

	public TradeHandler setCreditDateFieldName(String creditDateFieldName) {
		this.creditDateFieldName = creditDateFieldName;
		return this;
	}

	public TradeHandler setExtraFilter(String extraFilterFieldName, String extraFilterString){
		this.extraFilterFieldName = extraFilterFieldName;
		this.extraFilterString = extraFilterString;
		return this;
	}

	public TradeHandler setPriceTypeFieldName(String priceTypeFieldName) {
		this.priceTypeFieldName = priceTypeFieldName;
		return this;
	}

	@Override
	public String toString() {
		return this.orderType.getLabel();
	}

	/***********************************************
	 * 주문 확인용 메시지 창을 요청한다.
	 * @param form
	 * @param args
	 * @param rateOrder : 지수형태 주문 여부
	 ***********************************************/
	final void sendOrder(BaseTradeForm form, OrderArgs args, String periodDesc, int orderAmount, int orderPrice, boolean rateOrder) {
		// When either the form or the arguments are missing, nothing is shown and the call only
		// logs.
		if(form == null || args == null){
			Log.e("tradelog", "_sendOrderRequest : 주문 form is null 또는 args is null. skip.");
			return;
		}

		String strOrderConfirm = orderType.getOrderConfirmQuestion();
		String strPriceType = orderType.getPriceType();

		String strPrice = "";
		// The numeric price is shown only when the order type has no fixed price type; otherwise
		// the line shows that type's text instead.
		if(strPriceType == null){
			if(rateOrder){
				// Rate orders carry the price times 100, so 12345 is shown as 123.45 through
				// TradeMain.dfRate.
				strPrice = "\n가격: " + TradeMain.dfRate.format((float)orderPrice / 100f);
			}else{
				strPrice = "\n가격: " + TradeMain.dfPrice.format(orderPrice) + " 원";
			}

			if(!Util.isEmpty(periodDesc)){
				// A period reservation description is appended in brackets after the price.
				strPrice += "[" + periodDesc + "]";
			}
		}else{
			strPrice = "\n가격: " + strPriceType;
		}

		String strAccount = "계좌 " + form.getSelectedAccount().toString();
		String strStock = "종목: " + form.getStockInfo()
				+ "\n수량: " + TradeMain.dfPrice.format(orderAmount) + " 주"
				;

		// Stores this handler in the arguments, so the confirmation listener can reach it.
		args.tradeHandler = this;

		OrderRequestListener listener = new OrderRequestListener(this, args);

		String prefix = "";
		if(!Util.isEmpty(orderType.getLabel()))
			prefix = '[' + orderType.getLabel() + ']';
		SpannableStringBuilder strPrefix = new SpannableStringBuilder(prefix + " 주문확인");
		// Colour and bold cover only the bracketed label; with an empty label the prefix is empty
		// and both spans have zero length.
		strPrefix.setSpan(new ForegroundColorSpan(form.getAlertTitleColor()), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		strPrefix.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder strContent = new SpannableStringBuilder(strStock + strPrice);
		ForegroundColorSpan fcs = new ForegroundColorSpan(0xffffffaa);
		// The price part, which follows the stock and quantity lines, is shown in pale yellow and
		// bold.
		strContent.setSpan(fcs, strStock.length(), strStock.length() + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		strContent.setSpan(new StyleSpan(Typeface.BOLD), strStock.length(), strStock.length() + strPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TradeApp.showConfirmCustom(strPrefix,
				Util.isEmpty(strAccount) ? null : new SpannableStringBuilder(strAccount),
				strContent,
				Util.isEmpty(strOrderConfirm) ? null : new SpannableStringBuilder(strOrderConfirm),
				Util.isEmpty("") ? null : new SpannableStringBuilder(""),
				listener);
	}

	/*****************************************************************************
	 * 현재 주문 폼에 설정된 정보를 이용하여 주문을 요청한다.
	 * @param form 현재 주문 폼
	 * @param correctionOrderInfo 현재 폼이 정정 주문 정보를 가지고 있을때 해당 정보. 서버로 전송할 정보를 갖있을 경우 로컬 데이터 값이 아니라 이 값을 사용한다.
	 ****************************************************************************/
	protected void sendOrderRequest(BaseTradeForm form, StockData correctionOrderInfo){

		// A correction-tab form must come with the original order data; without it, or without a
		// form, the request only logs.
		if(form == null
				|| (form.getTradeTabId() == TradeMain.getTabIndex_정정() && correctionOrderInfo == null)){
			Log.e("tradelog", "sendOrderRequest : 주문 form is null 또는 정정 주문정보 is null. skip.");
			return;
		}

		//수량 확인
		String strAmount = form.amountEdit.getText().toString();
		// Commas from the formatted amount are removed. Empty text leaves the amount at 0, which
		// is then rejected as not entered, while text that does not parse gets a different alert.
		strAmount = strAmount.replace(",", "");
		int orderAmount = 0;
		if(strAmount != null && strAmount.length() > 0){
			try{
				orderAmount = Integer.parseInt(strAmount);
			}catch(Exception ex){
				TradeApp.showAlert("주문", "주문수량을 확인해주세요");
				return;
			}
		}
		if(orderAmount <= 0){
			TradeApp.showAlert("주문", "주문수량을 입력하세요");
			return;
		}

		//가격 확인
		int orderPrice = 0;
		boolean rateOrder = false;	//지수형태 주문인지 확인
		// The price is validated only while the price field is enabled; otherwise orderPrice stays
		// 0 and is passed on unchanged.
		if(form.priceEdit.isEnabled()){
			String strPrice = form.priceEdit.getText().toString().replaceAll(",", "");
			// A decimal point marks a rate order: removing it turns 123.45 into 12345, the price
			// times 100 that sendOrder divides back for display.
			if(strPrice.contains(".")){
				strPrice = strPrice.replaceAll("\\.", "");
				rateOrder = true;
			}
			try{
				orderPrice = Integer.parseInt(strPrice);	//지수형태의 주문이면 100곱해준 값이다.
			}catch(Exception ex){
				TradeApp.showAlert("주문", "주문가격을 확인해주세요");
				return;
			}
			if(orderPrice <= 0){
				TradeApp.showAlert("주문", "주문가격을 입력하세요");
				return;
			}
		}

		TradeAccount account = form.getSelectedAccount();

		OrderArgs args;
		//정정 탭에서의 주문은 원주문정보가 항상 있다. 그래서 이 값으로 체결 가능한 정보나 정정 거래에 필요한 정보를 작성한다.
		String strOrderOption = "";
		// New orders take the option from the form. Correction orders build their arguments from
		// the original order data, pass no reservation and leave the option text empty.
		if(correctionOrderInfo == null){
			OrderOption orderOption = form.getOrderOption();
			strOrderOption = (orderOption == null) ? "" : Util.guardNull(orderOption.toString());
			//기간예약이면 기간 정보를 설정해야한다.
			HashMap reservation = form.getReservationParams();
			// A period reservation needs at least three reservation entries and a non-empty
			// description from buildPeriodDescription. That description is then appended to the
			// option text shown for confirmation.
			if(strOrderOption.contains("기간예약")){
				if(reservation == null || reservation.size() < 3){
					TradeApp.showAlert("기간예약", "예약할 기간을 선택해주세요.");
					return;
				}
				String periodDesc = buildPeriodDescription(reservation);
				if(Util.isEmpty(periodDesc)){
					TradeApp.showAlert("기간예약", "예약할 기간을 선택해주세요.");
					return;
				}
				strOrderOption += periodDesc;
			}

			// When the form has a date field, its text is sent with the slashes removed.
			if(form.dateEdit != null){
				String strDate = form.dateEdit.getText().toString().replaceAll("/", "");
				args = new OrderArgs(account, orderOption, form.getStockCode(), form.getStockName(), orderAmount, orderPrice, strDate, reservation);
			}else {
				args = new OrderArgs(account, orderOption, form.getStockCode(), form.getStockName(), orderAmount, orderPrice, reservation);
			}
		}else {
			args = new OrderArgs(account, correctionOrderInfo, form.getStockCode(), form.getStockName(), orderAmount, orderPrice, null);
		}

		// Warnings are checked only when WarningChecker is enabled, and on the correction tab only
		// if correction is allowed for this form.
		if(WarningChecker.isEnabled() //환경설정에서 주문제한설정이 되어있으면서, 정정거래에서 정정/취소가 허가된 경우에만 주문제한을 체크한다.
				&& (form.getTradeTabId() != TradeMain.getTabIndex_정정() || form.isCorrectionAllowed())
				){
			// Direction code for WarningChecker.check: 0 for the buy tab or for a correction whose
			// original order is marked as a buy, and 1 for everything else.
			int orderType = 1;				//0이면 매수 , 1이면 매도
			if(form.getTradeTabId() == TradeMain.getTabIndex_매수())
				orderType = 0;
			else if(form.getTradeTabId() == TradeMain.getTabIndex_정정()
					&& Util.guardNull(correctionOrderInfo.getValue("증권통거래모듈내부매수매도구분")).equals("매수"))
				orderType = 0;

			// The last argument tells the checker whether the price can be edited; it is taken as
			// true when the form has no order option.
			boolean result = WarningChecker.check(orderAmount, orderPrice, orderType, (form.getOrderOption() == null) ? true : form.getOrderOption().isPriceEditable());
			if(result){
				TradeApp.slog(WarningChecker.LOGPRE + "주문오류체크 결과. title=", WarningChecker.title + ", msg=" + WarningChecker.msg + ", isForceSuspend()=" + WarningChecker.isForceSuspend() + ", logType=" + WarningChecker.logType);

				// For log type 6 with forced suspension, the warning dialog gets no listener, so
				// this path does not call sendOrder.
				if(WarningChecker.logType == 6 && WarningChecker.isForceSuspend()){
					TradeApp.showConfirmCustom(WarningChecker.title, WarningChecker.msg, null, null, WarningChecker.ref, null, true, WarningChecker.logType);
				}else {
					OrderConfirmListener ocl = new OrderConfirmListener(this);
					// Otherwise the order is parked in WarningChecker.Order, and the dialog gets
					// an OrderConfirmListener for this handler.
					WarningChecker.Order.set(form, args, strOrderOption, orderAmount, orderPrice, rateOrder);
					TradeApp.showConfirmCustom(WarningChecker.title, WarningChecker.msg, null, null, WarningChecker.ref, ocl, false, WarningChecker.logType);
				}
			}else{
				sendOrder(form, args, strOrderOption, orderAmount, orderPrice, rateOrder);
			}
		}else {
			sendOrder(form, args, strOrderOption, orderAmount, orderPrice, rateOrder);
		}
	}	

	/**
	 * Hook that returns false here; subclasses may override it.
	 */
	boolean allowsOrderRequest() { return false; }
	
	/**
	 * Fills the form's date field, if it has one, with today's date in the BaseTradeForm.dfDate
	 * format.
	 */
	void fillTodayDate(BaseTradeForm form){
		if(form.dateEdit != null){
			Calendar c = Calendar.getInstance();
			Date date = c.getTime();
			form.dateEdit.setText(BaseTradeForm.dfDate.format(date));
		}
	}
	
	void onFormReady(BaseTradeForm form){}

	/**
	 * Copies the formatted maximum amount into the amount field; nothing changes when
	 * getMaxOrderAmount$ returns null.
	 */
	void maximizeOrderAmount(BaseTradeForm form){
		String strMaxOrder = getMaxOrderAmount$();
		if(strMaxOrder != null){
			Log.i("tradelog", "TradeHandler: maximizeOrderAmount=" + strMaxOrder);
			form.amountEdit.setText(strMaxOrder);
		}
	}

	/**
	 * Builds text such as ", 종류: 잔량, 기간: YYYY/MM/DD ~ YYYY/MM/DD" from three reservation keys,
	 * reading the start and end as eight-digit year-month-day strings. Any type without "잔량" is
	 * shown as "전량". An empty map, an empty type or a date shorter than 8 characters yields "".
	 */
	String buildPeriodDescription(HashMap reservation){
		String period = "";
		if(reservation != null && reservation.size() > 0) {
			String type = Util.guardNull((String) reservation.get("기간예약타입"));
			String strStart = Util.guardNull((String) reservation.get("기간예약시작일"));
			String strEnd = Util.guardNull((String) reservation.get("기간예약종료일"));
			if(Util.isEmpty(type) || Util.isEmpty(strStart) || strStart.length() < 8 || Util.isEmpty(strEnd) || strEnd.length() < 8){
				period = "";
			}else{
				String strType = null;
				if(type.contains("잔량"))
					strType = ", 종류: " + "잔량";
				else
					strType = ", 종류: " + "전량";

				StringBuilder buffer = new StringBuilder();

				buffer.append(strType)
						.append(", ")
						.append("기간: ")
						.append(strStart.substring(0,4)).append("/").append(strStart.substring(4,6)).append("/").append(strStart.substring(6,8))
						.append(" ~ ")
						.append(strEnd.substring(0,4)).append("/").append(strEnd.substring(4,6)).append("/").append(strEnd.substring(6,8))
						;

				period = buffer.toString();
			}
		}
		return period;
	}
}
