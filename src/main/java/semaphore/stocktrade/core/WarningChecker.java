/*
 * Decides whether an order needs a warning or hold prompt before the order confirmation, and
 * builds that prompt's text. check() settles on an order price, computes the order total and
 * share-count thresholds from TradeSession data, then tests the hold rules before the warning
 * rules. Its result is left in the static title, msg, ref and logType fields for the caller to
 * read after it returns true. The rule switches are static state set through setWaringOrderNoti,
 * and adjustBaseData may lower the money thresholds once the connection time is known. Order is a
 * separate static holder for one order's arguments.
 */
package semaphore.stocktrade.core;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.ui.BaseTradeForm;
import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

public final class WarningChecker {
    public static String LOGPRE = "[WarningChecker]";
    public static final int T_매수 = 0;
    public static final int T_매도 = 1;
    
    /**
     * These are fractions of getCapitalStockCount(): over 1% triggers the warning rule and over 3%
     * the hold rule. The string constants show the same rates.
     */
    public static final float WAmountBaseRate = 0.01F;
    public static final float SAmountBaseRate = 0.03F;
    public static final String StrWAmountBaseRate = "1%";
    public static final String StrSAmountBaseRate = "3%";
    
    static boolean warningEnabled = false;
    static boolean stockLimitEnabled = false;
    /**
     * forceSuspend only takes effect together with stockLimitEnabled (see isForceSuspend). When it
     * does, a hold result tells the user to split the order instead of offering to continue.
     */
    static boolean forceSuspend = false;
    
    public static int logType = 4; //4: 기본값, 5: 경고기준 주문확인, 6: 보류기준 주문확인/불가
    public static SpannableStringBuilder title, msg, prompt;
    public static SpannableStringBuilder ref;

    /**
     * Money thresholds in won, compared with price times amount. They can be replaced by
     * adjustBaseData, and the Str copies must be rebuilt whenever they change.
     */
    public static long WPriceBase = 3000000000L; //30억
    public static long SPriceBase = 6000000000L; //60억
    public static String StrWPriceBase = getStrPriceBase(WPriceBase);
    public static String StrSPriceBase = getStrPriceBase(SPriceBase);
    /**
     * Set only after a pass that completes. A missing connection time or an exception leaves it
     * false, so the next check tries again.
     */
    public static boolean checkFinishedAdjustBaseData = false;
    public static void adjustBaseData() {
    	if(checkFinishedAdjustBaseData) { return; }
    	if(TradeApp.dConnTime == null) { return; }
    	try {
        	Calendar cal = Calendar.getInstance();
        	// clear() zeroes every field, including the time of day, so the comparison date is
        	// midnight rather than the current clock time.
        	cal.clear();
        	cal.set(Calendar.YEAR, 2015);
        	cal.set(Calendar.MONTH, Calendar.JUNE);
        	cal.set(Calendar.DAY_OF_MONTH, 13);  
        	final Date dateFloatPrice = cal.getTime();
        	if(dateFloatPrice == null) { return; }
        	
        	// Connections before that date, or a session whose AgentName equals "kb", get the
        	// lower pair of 2,000,000,000 and 5,000,000,000. Otherwise the defaults stay.
        	if(TradeApp.dConnTime.compareTo(dateFloatPrice) < 0 || TradeApp.AgentName.equals("kb")) {
				WPriceBase = 2000000000; //20억
				SPriceBase = 5000000000L; //50억
				StrWPriceBase = getStrPriceBase(WPriceBase);
				StrSPriceBase = getStrPriceBase(SPriceBase);
				Log.d("lcw", "주문착오 기준값 변경(과거데이터) StrWPriceBase="+StrWPriceBase+", StrSPriceBase="+StrSPriceBase);
        	}
    	}
    	catch(Exception e) {
    		Log.e("lcw", "WarningChecker : setWaringOrderNoti exception!");
    		return;
    	}
		checkFinishedAdjustBaseData = true;
    }
    
    /**
     * Values under 100,000,000 print in plain won. Larger ones print as truncated whole units of
     * 100,000,000 followed by 억원: 3,000,000,000 gives "30억원", and 2,550,000,000 gives "25억원".
     */
    public static String getStrPriceBase(final long priceBase) {
    	return priceBase < (100*1000*1000) ? priceBase+"원" : priceBase/(100*1000*1000)+"억원";
    }
    
    public static boolean isEnabled() {
    	return warningEnabled || stockLimitEnabled;
    }
    
    public static boolean isForceSuspend() {
    	return stockLimitEnabled && forceSuspend;
    }
    
    public static void reset() {
    	title = null;
    	msg = null;
    	prompt = null;
    	ref = null;
    	logType = 4;
    }

    /**
     * Default switches: both rule sets on, with hold results still confirmable rather than
     * blocked.
     */
    public static void setWaringOrderNoti() {
    	setWaringOrderNoti(true, true, false);
    }
    
    public static void setWaringOrderNoti(boolean warningEnabled, boolean stockLimitEnabled, boolean forceSuspend) {
    	WarningChecker.warningEnabled = warningEnabled;
    	WarningChecker.stockLimitEnabled = stockLimitEnabled;
    	WarningChecker.forceSuspend = forceSuspend;
    }

    /**
     * Returns true when a prompt must be shown. Returns false when no rule fires or the order
     * cannot be checked: rules off, a non-positive amount, or a non-positive price.
     */
    public static boolean check(int amount, int price, int clickType, boolean postAction) {
    	adjustBaseData();
    	// Clearing first stops a previous call's title and message from surviving a false result.
    	reset();
    	if(!isEnabled()) {
			Log.d("lcw", LOGPRE+"체크설정 disable 경고체크 skip");
			return false;
		}
    	if(amount <= 0) {
    		Log.e("lcw", LOGPRE+"주문수량 오류. 경고체크 skip! amount="+amount);
    		return false;
    	}
    	// Without a usable entered price, the price comes from TradeSession by clickType, and the
    	// reference line is marked as an estimate.
    	final boolean isPostPrice = postAction && price > 0; //postAction이고 가격이 있으면 해당가격으로 계산한다. 
    	
    	String priceType = "";
    	if(!isPostPrice) {
    		switch(clickType) {
    		case T_매수:
    			price = TradeSession.getSanghangPrice();
    			priceType = "(상한가)";
    			break;
    		case T_매도:
    			price = TradeSession.getHahanPrice();
    			priceType = "(하한가)";
    			break;
    		default:
    			price = TradeSession.getCurrentPrice();
    			priceType = "(현재가)";
    			break;
    		}
    	}

		if(price <= 0) {
			Log.e("lcw", LOGPRE+"주문단가 오류. 경고체크 skip! price="+price);
			return false;
		}

		// Casting to long before multiplying keeps large orders from overflowing int: 50,000 won ×
		// 70,000 shares gives 3,500,000,000.
		final long totalPrice = (long)price*amount; 
    	if(totalPrice <= 0) {
			Log.e("lcw", LOGPRE+"주문금액 오류 orderPrice="+totalPrice+", price="+price+", amount="+amount);
		}
		
    	final String strOrderPrice = TradeMain.getCommaDigits(totalPrice)+"원";
    	final String strAmount = TradeMain.getCommaDigits(amount)+"주";
    	final String strPrice = TradeMain.getCommaDigits(price)+"원"+priceType+" x "+strAmount;
		
		final String ref = isPostPrice ? "※ 주문금액 = "+strPrice : "※ 주문금액[추정치] = "+strPrice; 
		TradeApp.slog(LOGPRE+"strExplainOrderPrice=", strPrice+", totalPrice="+totalPrice);
		final int capitalStockCount = TradeSession.getCapitalStockCount(); //상장주식수
		
		// A non-positive count makes wab and sab zero or less, so their > 0 guards skip both
		// share-count rules.
		if(capitalStockCount <= 0) {
			Log.e("lcw", LOGPRE+"상장수식수 에러. 상장주식수/발행주식수에 의한 주문제한 체크 skip. capitalCount="+capitalStockCount);
		}
		// Truncated to whole shares: 10,000,000 listed shares give wab 100,000 and sab 300,000.
		final long wab = (long)(capitalStockCount*WAmountBaseRate); //warningAmountBase
		final long sab = (long)(capitalStockCount*SAmountBaseRate); //SuspendAmountBase
		TradeApp.slog(LOGPRE+" wab=", wab+", sab="+sab+", capital="+capitalStockCount);
		
		// Hold rules are tested first and return at once, so an order that breaks both a hold
		// limit and a warning limit gets the hold prompt.
		if(stockLimitEnabled) {
			if(totalPrice > 0 && totalPrice > SPriceBase) {
				msg = new SpannableStringBuilder("주문금액["+strOrderPrice+"]이 "+StrSPriceBase+"을 초과합니다.");
				// Offset 5 is the length of the "주문금액[" prefix, so the colour and bold spans cover
				// exactly strOrderPrice.
				msg.setSpan(new ForegroundColorSpan(0xffffffaa), 5, 5+strOrderPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msg.setSpan(new StyleSpan(Typeface.BOLD), 5, 5+strOrderPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				if(isForceSuspend()) {
					title = new SpannableStringBuilder("보류기준 주문불가");
					msg.append("\n\n주문금액이 "+StrSPriceBase+" 이하가 되도록 분할주문하십시요.\n");
				}
				else {
					title = new SpannableStringBuilder("보류기준 주문확인");
					msg.append("\n\n주문을 진행 하시겠습니까?\n([확인]시 주문확인창 계속)\n");
				}
				// Bolds the first six characters of the title.
				title.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The field gets the local ref text. The share-count branches leave it null after
				// reset.
				WarningChecker.ref = new SpannableStringBuilder(ref);
				logType = 6;
				return true;		
			}
			else if(sab > 0 && amount > sab) {
				msg = new SpannableStringBuilder("주문수량["+strAmount+"]이 발행주식수 "+StrSAmountBaseRate+"를 초과합니다.");
				
				if(isForceSuspend()) {
					title = new SpannableStringBuilder("보류기준 주문불가");
					msg.append("\n\n주문수량이 상장주식 "+StrSAmountBaseRate+"["+TradeMain.getCommaDigits(sab)+"주]이하가 되도록 분할주문하십시요.\n");
				}
				else {
					title = new SpannableStringBuilder("보류기준 주문확인");
					msg.append("\n\n주문을 진행 하시겠습니까?\n([확인]시 주문확인창 계속)\n");
				}
				title.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				logType = 6;
				return true;
			}	
		}

		if(warningEnabled) {
			// Upper bounds keep the warning band below the hold limits. With default bases,
			// 3,500,000,000 won falls here and 7,000,000,000 does not, so such larger orders
			// return false when stockLimitEnabled is off.
			if(totalPrice > 0 && totalPrice > WPriceBase && totalPrice <= SPriceBase) {
				title = new SpannableStringBuilder("경고기준 주문확인");
				title.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msg = new SpannableStringBuilder("주문금액["+strOrderPrice+"]이 "+StrWPriceBase+"을 초과합니다.\n\n주문을 진행 하시겠습니까?\n([확인]시 주문확인창 계속)\n");
				msg.setSpan(new ForegroundColorSpan(0xffffffaa), 5, 5+strOrderPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msg.setSpan(new StyleSpan(Typeface.BOLD), 5, 5+strOrderPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				WarningChecker.ref = new SpannableStringBuilder(ref);
				logType = 5;
				return true;
			}
			else if(wab > 0 && sab > 0 && amount > wab && amount <= sab) {
				title = new SpannableStringBuilder("경고기준 주문확인");
				title.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				msg = new SpannableStringBuilder("주문수량["+strAmount+"]이 발행주식수 "+StrWAmountBaseRate+"를 초과합니다.\n\n주문을 진행 하시겠습니까?\n([확인]시 주문확인창 계속)\n");
				logType = 5;
				return true;
			}	
		}
		return false; 
    }

    /**
     * Static holder for one order's form, arguments and values. set() overwrites every field, so
     * only the latest order is kept.
     */
    public static class Order {
		public static BaseTradeForm form = null;
		public static OrderArgs orderArgs = null;
		public static String orderOption ="";
		public static int amount = 0;
		public static int price = 0;
		public static boolean isFloatPrice = false;
		
    	public static void set(BaseTradeForm form, OrderArgs orderArgs, final String orderOption, final int amount, final int price, final boolean isFloatPrice) {
    		Order.form = form;
    		Order.orderArgs = orderArgs;
    		Order.orderOption = Util.guardNull(orderOption);		
    		Order.amount = amount;
    		Order.price = price;
    		Order.isFloatPrice = isFloatPrice;
    	}
    }

}
