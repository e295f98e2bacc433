/*
 * Base for the order kinds used by the trade screens. Each subclass supplies encodeOrderData to
 * serialise an OrderArgs through an XEncoder; this class returns the cash, non-credit and
 * price-editable defaults. Static helpers translate between server codes and Korean display
 * strings for credit type, order status, processing type, side and quote type. getTradeHandlers
 * builds the handler lists for the buy, sell and modify tabs on first call and caches them. Each
 * list pairs a screen handler with a concrete order type and with the search intent and field
 * names it reads.
 */
package semaphore.stocktrade.ibk;

import java.io.IOException;
import java.util.ArrayList;

import semaphore.stocktrade.core.OrderArgs;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.ui.JungjungHandler;
import semaphore.stocktrade.ui.MaedoHandler;
import semaphore.stocktrade.ui.MaesuHandler;
import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

public abstract class XOrderType implements OrderType {
	// 주문 구분 코드
	public static final char T_매도 = '1';
	public static final char T_매수 = '2';
	public static final char T_정정 = '3';
	public static final char T_취소 = '4';
	
	// 신용거래 구분 코드
	public static final int CREDIT_현금 = 0;
	public static final int CREDIT_자기융자 = 3;
	public static final int CREDIT_예탁주식담보신용대출 = 80;
	public static final int CREDIT_자기융자상환 = 103;
	public static final int CREDIT_예탁담보대출상환 = 180;
	
	public static final String VALID_NO = "NO";
	public static final String VALID_YES = "YES";
	
	public static final String MSG_POSSVOLZERO_ITEM = "매도주문 가능한 수량이 없습니다.";
	public static final String MSG_DISABLE_ITEM = "선택할 수  없는 종목입니다.";
	
	/**
	 * Stays null until the first getTradeHandlers call fills its three slots, which are indexed by
	 * TradeMain's tab indexes.
	 */
	private static ArrayList[] tradeHandlers = null;
	
	public static int lastAction = 0;

	/**
	 * The cast is unchecked, so args must carry an XOrderOption; any other OrderOption throws
	 * ClassCastException.
	 */
	static final XOrderOption optionOf(OrderArgs args) {
		return (XOrderOption) args.getOption();
	}

	/**
	 * Null or empty input gives 현금, and so does any number that is not one of the five CREDIT_
	 * constants.
	 */
	public static String getCodeToString_신용구분(String code){
		String sCode="";
		if (code==null || code.length()<=0 )
			return "현금";
		
        // The trimmed code is parsed to an int and matched on the CREDIT_ constants: "80" gives
        // 예탁주식담보신용대출, while "999" falls to the default and gives 현금.
        switch( Util.tryParseInt0(Util.tryTrim(code) )){
        case CREDIT_현금: sCode = "현금"; break;
        case CREDIT_자기융자 : sCode = "자기융자"; break;
        case CREDIT_예탁주식담보신용대출 : sCode = "예탁주식담보신용대출"; break;
        case CREDIT_자기융자상환 : sCode = "자기융자상환"; break;
        case CREDIT_예탁담보대출상환 : sCode = "예탁담보대출상환"; break;
        default: sCode = "현금"; break;
        }
        
        return sCode;
	}
	
	/**
	 * Maps status 0, 1 and 2 to 미처리, 정상처리 and 거부; null, empty and any other code give an empty
	 * string.
	 */
	public static String getCodeToString_주문완료여부(String code){
		String rtnStr="";
		
		if(code == null || code.length() <= 0)
			return rtnStr;
			
		code = Util.tryTrim(code);
		if( code.equals("0") )
			rtnStr = "미처리";
		else if( code.equals("1") )
			rtnStr = "정상처리";
		else if( code.equals("2") )
			rtnStr = "거부";
		else
			rtnStr = "";
		
		return rtnStr;
	}
	
	/**
	 * Only 0, 6 and 8 have names (정상, 정정확인, 취소확인); any other code, and null or empty input, yields
	 * an empty string.
	 */
	public static String getCodeToString_주문처리유형(String code){
		String rtnStr="";
		
		if(code == null || code.length() <= 0)
			return rtnStr;
		
		code = Util.tryTrim(code);
		if( code.equals("0") )
			rtnStr = "정상";
		else if( code.equals("6") )
			rtnStr = "정정확인";
		else if( code.equals("8") )
			rtnStr = "취소확인";
		else
			rtnStr = "";
		
		return rtnStr;
	}
	
	/**
	 * Returns a sell-type index as a string: cash and null or empty input give "0", the two 자기융자
	 * codes give "1", and the two deposit-backed codes give "2". An unlisted code returns the same
	 * text as MSG_DISABLE_ITEM instead of an index, so the result is not always numeric.
	 */
	public static String getSellOrderTypeIndex(String sell_issucode){
	    	String sll_type ="";
			
		if(sell_issucode !=null && sell_issucode.length()>0){
			
	        switch( Util.tryParseInt0(Util.tryTrim(sell_issucode) )){
	        case CREDIT_현금:
	        	sll_type="0";
	        	break;
	        case CREDIT_예탁주식담보신용대출 : 
	        case CREDIT_예탁담보대출상환 : 
	        	sll_type="2";
	        	break;
	        case CREDIT_자기융자 : 
	        case CREDIT_자기융자상환 : 
	        	sll_type="1";
	        	break;
	        default:
	        	sll_type="선택할 수  없는 종목입니다.";
	        	break;
	        }
		}else{
        	sll_type="0";
		}
        
        return sll_type;
	}
	
	//매매구분코드를 매매구분으로
	//매매구분코드 	:	매도:1, 매수:2
	//매매구분		:	매도, 매수
	public static String getStringToCode_매매구분(String code){
		String rtnStr="";
		if(code != null && code.length() > 0){
			code = Util.tryTrim(code);
			if( code.equals("2") )
				rtnStr = "매수";
			else if(code.contains("1") )
				rtnStr = "매도";
			else
				rtnStr = "";
		}else{
			rtnStr = "";
		}
		
		return rtnStr;
		
	}
	
	//매매구분을 매매구분코드로
	//매매구분코드 	:	매도:1, 매수:2
	//매매구분		:	매도, 매수
	public static String getStringToCode_매매구분코드(String code){
		String rtnStr="";
		
		if(code != null && code.length() > 0){
			code = Util.tryTrim(code);
			if( code.contains("매수") )
				rtnStr = "2";
			else if(code.contains("매도") )
				rtnStr = "1";
			else
				rtnStr = "";
		}else{
			rtnStr = "";
		}
		
		return rtnStr;
	}
	
	
	/**
	 * Turns a quote-type label into its two-digit code using the first test that matches, so the
	 * order matters.
	 */
	public static String getStringToCode_호가구분(String code){
		String rtnStr="";
		
		if(code != null && code.length() > 0){
			code = Util.tryTrim(code);
			
			// For example, 시장가(IOC) starts with 시장가 and gives 03, while 조건부지정가 doesn't start with
			// 지정가 and reaches the 조건부 test, giving 05; an option label such as 보통 matches nothing
			// and gives "".
			if(code.startsWith("지정가")) 						rtnStr = "00";
			else if(code.startsWith("시장가"))					rtnStr = "03";
			else if(code.contains("조건부")) 					rtnStr = "05";
			else if(code.contains("최유리")) 					rtnStr = "06";
			else if(code.contains("최우선")) 					rtnStr = "07";
			else if(code.startsWith("장후시간외"))			rtnStr = "81";
			else if(code.contains("단일가")) 					rtnStr = "82";
			else if(code.equals("장전시간외")) 				rtnStr = "61";
			else if(code.equals("자사주"))					rtnStr = "09";
			else if(code.startsWith("부분충족"))				rtnStr = "41";
			else if(code.startsWith("전량충족"))				rtnStr = "42";
			else if(code.contains("전시간외대량")) 			rtnStr = "67";
			else if(code.contains("전시간외바스켓")) 			rtnStr = "68";
			else if(code.startsWith("신고대량전장시가"))			rtnStr = "71";
			else if(code.startsWith("신고대량종가"))			rtnStr = "73";
			else if(code.startsWith("장중대량"))				rtnStr = "77";
			else if(code.startsWith("장중바스켓"))				rtnStr = "78";
			else if(code.startsWith("시간외대량"))				rtnStr = "87";
			else if(code.startsWith("바스켓주문"))				rtnStr = "88";
			else if(code.startsWith("시간외자사주"))			rtnStr = "89";
			else if(code.startsWith("자사주스톡옵션"))			rtnStr = "91";
			else rtnStr = "";
		}else{
			rtnStr = "";
		}
		
		return rtnStr;
	}
	
	
	
	/**
	 * Pulls the side out of a longer order label, e.g. 현금매수 gives 매수; 매수 wins when both words
	 * appear.
	 */
	public static String getStringToString_주문구분_to_매매구분(String code){
		String rtnStr="";
		if(code != null && code.length() > 0){
			code = Util.tryTrim(code);

			if( code.contains("매수") )
				rtnStr = "매수";
			else if(code.contains("매도") )
				rtnStr = "매도";
			else
				rtnStr = "";
		}else{
			rtnStr = "";
		}
		
		return rtnStr;
		
	}
	
	/**
	 * Builds all three lists on the first call and returns the cached list after that; a tabNo
	 * outside 0 to 2 throws ArrayIndexOutOfBoundsException.
	 */
	public static ArrayList getTradeHandlers(int tabNo) {
		if (tradeHandlers == null) {
			tradeHandlers = new ArrayList[3];
			//매수
			ArrayList list = new ArrayList();
			// Buy tab: a cash buy and a 자기융자 buy, each wrapped in a MaesuHandler created with
			// argument 0.
			list.add(new MaesuHandler(0,
					new CashOrderType("현금매수", T_매수))
					);
			list.add(new MaesuHandler(0,
					new CreditOrderType("자기융자매수", T_매수, CREDIT_자기융자))//매수
					);
			tradeHandlers[TradeMain.getTabIndex_매수()] = list;
			//매도
			ArrayList list2 = new ArrayList();				
			// Sell handlers read 매도가능수량 as the quantity and keep only rows whose 매도가능여부 is YES;
			// the two credit sells also read the loan date from 대출일자 and are searched through
			// creditHoldingsIntent.
			list2.add(new MaedoHandler(XSearchIntent.holdingsIntent, new CashOrderType("현금매도", T_매도))
			.setAmountFieldName("매도가능수량")
			.setExtraFilter("매도가능여부", VALID_YES)
			);
			list2.add(new MaedoHandler(XSearchIntent.creditHoldingsIntent, new CreditOrderType("자기융자매도", T_매도, CREDIT_자기융자상환))//매도
			.setAmountFieldName("매도가능수량")
			.setCreditDateFieldName("대출일자")
			.setExtraFilter("매도가능여부", VALID_YES)
			);
			list2.add(new MaedoHandler(XSearchIntent.creditHoldingsIntent, new CreditOrderType("담보대출매도 ", T_매도, CREDIT_예탁담보대출상환))//매도
			.setAmountFieldName("매도가능수량")
			.setCreditDateFieldName("대출일자")
			.setExtraFilter("매도가능여부", VALID_YES)
			);					
			
			tradeHandlers[TradeMain.getTabIndex_매도()]  = list2;
			//정정				
			ArrayList list3 = new ArrayList();
			
			// Modify tab: the modify entry also needs 지정가정정가능여부 to be YES, the two cancels have no
			// extra filter, and the reserved-order cancel reads 예약수량 and 예약주문입력일 instead of
			// unfilled quantities.
			list3.add(new JungjungHandler(XSearchIntent.unfilledOrderIntent,	//미체결
					new ModifyOrderType("주문 정정", T_정정 ,""))				
			.setAmountFieldName("미체결수량")
			.setExtraFilter("지정가정정가능여부", VALID_YES)
			);	
			list3.add(new JungjungHandler(XSearchIntent.unfilledOrderIntent,	//미체결
					new CancelOrderType("주문 취소"))				
			.setAmountFieldName("미체결수량")
			);
			list3.add(new JungjungHandler(XSearchIntent.reservedOrderIntent, new CancelOrderType("예약 취소"))
			.setAmountFieldName("예약수량")
			.setCreditDateFieldName("예약주문입력일")
			);

			tradeHandlers[TradeMain.getTabIndex_정정()] = list3;				
		}
		return tradeHandlers[tabNo];
	}

	/**
	 * True only for the four non-cash credit codes; cash, null, empty and unlisted codes all give
	 * false.
	 */
	public static boolean isValidCreditType(String type) {
		boolean bOK = false;
		if(type != null && type.length() > 0){
			// All four cases fall through to the single assignment, and the empty default leaves
			// bOK false for any other value.
			switch (Util.tryParseInt0(Util.tryTrim(type))) {
				case CREDIT_자기융자:
					case CREDIT_예탁주식담보신용대출:
						case CREDIT_자기융자상환:
							case CREDIT_예탁담보대출상환:
								bOK = true;
								default:
			}
		}
		return bOK;
	}

	// 주문 조작 구분 (T_매도, T_매수, T_정정, T_취소)
	int action;
	public String label;

	/**
	 * A char such as T_매수 passed as action widens to int, so '2' is stored as 50, and getAction
	 * compares equal to the char constants, not to the digit.
	 */
	XOrderType(String label, int action) {
		this.label = label;
		this.action = action;
	}
	
	public int getAction() {
		return action;
	}

	/**
	 * Each concrete order type writes its own wire format; an IOException from the encoder passes
	 * straight to the caller.
	 */
	public abstract String encodeOrderData(XEncoder encoder, OrderArgs args)
			throws IOException;

	/**
	 * Cash defaults: credit type 0 here and isCredit false below, both of which subclasses may
	 * override.
	 */
	public int getCreditType() {
		return CREDIT_현금;
	}

	@Override
	public String getLabel() {
		return label;
	}
	@Override
	public String getOrderConfirmQuestion() {
		// Begins with a newline so the question starts on its own line when it follows other text.
		return "\n위 내용으로 주문하시겠습니까?";
	}
	@Override
	public String getPriceType() {
		return null;
	}

	/**
	 * Returns the same field name, 예약주문입력일, that the reserved-order cancel handler uses for its
	 * date.
	 */
	public String getReserveDate() {
		return "예약주문입력일";
	}

	@Override
	public boolean isCredit() {
		return false;
	}

	@Override
	public boolean isPriceEditable() {
		return true;
	}
	
	@Override
	public boolean is자기융자상환() {
		return false;
	}
}
