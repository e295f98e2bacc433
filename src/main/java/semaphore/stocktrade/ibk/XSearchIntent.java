/*
 * Defines six account lookups (체결내역, 미체결내역, 보유잔고, 신용보유잔고, 예약주문, 예수금) as SearchIntent instances.
 * Each pairs a table name and TR code with the column layout read from a response and the subset
 * of field names it carries. getSearchItems builds them once into a static array, which the find
 * methods then search. For a response, parseResult reads recCount records through parseStockData,
 * which checks the stock code and calls normalizeRow to add derived keys, and then drops rows by
 * table-specific rules. The two holdings tables share one TR code and column layout and are told
 * apart only by their 신용구분 value.
 */
package semaphore.stocktrade.ibk;

import android.app.Application;
import android.util.Log;

import com.jaldevex.net.PacketDecoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import semaphore.stocktrade.core.SearchIntent;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

public class XSearchIntent extends SearchIntent {

	/**
	 * The string values, not the constant names, are what match column-map keys, and several
	 * differ: STR_주문가능수량 holds "매도가능수량", STR_신용대출일 holds "대출일자", and STR_매매기준_잔고수량 includes the
	 * embedded newline used by the column name.
	 */
	public final static String STR_종목명 = "종목명";
	public final static String STR_종목코드 = "종목코드";
	public final static String STR_체결수량 = "체결수량";
	public final static String STR_체결내역 = "체결내역";
	public final static String STR_미체결수량 = "미체결수량";
	public final static String STR_미체결내역 = "미체결내역";
	public final static String STR_예수금 = "예수금";
	public final static String STR_매도가능여부 = "매도가능여부";
	public final static String STR_주문번호 = "주문번호";
	public final static String STR_주문가능수량 = "매도가능수량";
	public final static String STR_예약수량 = "예약수량";
	public final static String STR_예약일련번호 = "예약일련번호";
	public final static String STR_예약번호 = "예약번호";
	public final static String STR_예약대출일 = "대출일";
	public final static String STR_주문구분 = "주문구분";
	public final static String STR_호가구분 = "호가구분";
	public final static String STR_호가유형코드 = "호가유형코드";
	public final static String STR_매매구분 = "매매구분";
	public final static String STR_매매구분코드 = "매매구분코드";
	public final static String STR_매매기준_잔고수량 = "매매기준\n잔고수량";
	public final static String STR_예약주문 = "예약주문";
	public final static String STR_예약주문입력일 = "예약주문입력일";
	public final static String STR_신용대출일 = "대출일자";
	public final static String STR_매입가 = "매매단가";
	public final static String STR_현재가 = "현재가";
	public final static String STR_보유잔고 = "보유잔고";
	public final static String STR_주문단가 = "주문가격";
	public final static String STR_정정취소구분 = "정정취소구분";
	public final static String STR_정정취소구분코드 = "정정취소구분코드";
	public final static String STR_주문처리유형 = "주문처리유형";
	public final static String STR_주문처리유형코드 = "주문처리유형코드";
	public final static String STR_주문완료여부 = "주문완료여부";
	public final static String STR_주문완료여부코드 = "주문완료여부코드";
	public final static String STR_지정가정정가능여부 = "지정가정정가능여부";
	public final static String STR_신용보유잔고 = "신용보유잔고";
	public final static String STR_대출상세_분류코드 = "신용구분";
	public final static String STR_대출상세_분류명 = "신용구분명";
	
	/**
	 * Assigned as a side effect each time getSearchItems rebuilds the array, and null before its
	 * first call.
	 */
	static XSearchIntent executionHistoryIntent;
	static XSearchIntent unfilledOrderIntent;
	static XSearchIntent holdingsIntent;
	static XSearchIntent creditHoldingsIntent;
	static XSearchIntent reservedOrderIntent;
	static XSearchIntent depositIntent;

	/**
	 * The two-digit prefix is part of each column name; 보유잔고TopData_header lists exactly the four
	 * entries whose prefix is not "99", in prefix order 01 to 04.
	 */
	public static final ColumnInfo[] 보유잔고TopData = {
			createNumberColumn("99|매입금액", 16),
			createNumberColumn("99|수익금액", 16), createDecimalColumn("99|수익률(ErnRat)", 12),
			createNumberColumn("01|계좌 평가금액", 16),
			createColumnWithFlag("02|계좌 평가손익합계", 15, true),
			createNumberColumn("99|전일매매손익금액", 16),
			createNumberColumn("99|매매손익금액", 16),
			createNumberColumn("99|매매손익합계금액", 16),
			createNumberColumn("99|수익합계금액", 16),
			createNumberColumn("04|예탁자산총액", 16),
			createRateColumnWithFlag("03|계좌 손익률", 12, true),
			createDecimalColumn("99|수익률(BnsRat)", 12),
			createNumberColumn("99|투자원금", 20),
			createNumberColumn("99|투자손익금액", 16),
	};
	public final static  String[] 보유잔고TopData_header = {
			"01|계좌 평가금액",
			"02|계좌 평가손익합계",
			"03|계좌 손익률",
			"04|예탁자산총액"
	};

	/**
	 * Shared by 보유잔고 and 신용보유잔고. Its 신용구분 column decides which of the two tables keeps a row in
	 * parseResult, and 대출일자 is blanked by normalizeRow when it reads "00000000".
	 */
	private static final ColumnInfo[] holdingsColumns = {
			createColumn("종목코드", 12),
			createColumn("종목명", 40),
			createColumn("유가증권잔고유형코드", 2),
			createColumn("잔고유형", 40),
			createColumn("등록시장코드", 2),
			createNumberColumn("잔고수량", 16),
			createNumberColumn("매매기준\n잔고수량", 16),
			createNumberColumn("매도가능수량", 16),
			createNumberColumn("금일매수체결수량", 16),
			createNumberColumn("금일매도체결수량", 16),
			createNumberColumn("매도가", 13),
			createNumberColumn("매수가", 13),
			createNumberColumn("현재가", 13),
			createNumberColumn("전일매도체결가", 13),
			createNumberColumn("전일매도수량", 16),
			createNumberColumn("전일매수체결가", 13),
			createNumberColumn("전일매수수량", 16),
			createNumberColumn("평균단가2", 15),
			createNumberColumn("매매단가", 20),
			createNumberColumn("매도주문수량", 16),
			createNumberColumn("금일매수체결금액", 16),
			createNumberColumn("금일매도체결금액", 16),
			createNumberColumn("전일매수체결금액", 16),
			createNumberColumn("전일매도체결금액", 16),
			createNumberColumn("평가금액", 16),
			createColumnWithFlag("평가손익", 16, true),
			createNumberColumn("전일매매손익금액", 16),
			createNumberColumn("매매손익금액", 16),
			createRateColumnWithFlag("손익률", 12, true),
			createNumberColumn("수익금액", 16),
			createDecimalColumn("수익률(ErnRat)", 12),
			createDecimalColumn("수익률(BnsRat)", 12),
			createNumberColumn("매도미체결수량", 16),
			createNumberColumn("매도미결제수량", 16),
			createNumberColumn("매수미결제수량", 16),
			createNumberColumn("미결제수량", 16),
			createNumberColumn("전일종가", 13),
			createNumberColumn("매입금액", 16),
			createColumn("신용구분", 2),
			createNumberColumn("신용금액", 16),
			createColumn("대출일자", 8),
			createColumn("만기일", 8),
			createNumberColumn("예탁담보대출수량", 16),
			createNumberColumn("질권설정수량", 18),
			createNumberColumn("매수청구수량", 16)
	};

	/**
	 * Every entry is a holdingsColumns name. Keys passed in must match the column text exactly,
	 * newline included.
	 */
	private static final String[] holdingsFields = {
			"매매기준\n잔고수량",
			"평가손익", "손익률", "평가금액", "매입금액", "현재가", "매매단가", "잔고유형", "매도가능수량"
	};

	/**
	 * "신용구분명" is not a column in holdingsColumns; normalizeRow adds it to each holdings row from
	 * the 신용구분 code.
	 */
	private static final String[] creditHoldingsFields = {
			"신용구분명",
			"매매기준\n잔고수량",
			"평가손익", "평가금액", "매입금액", "현재가", "매매단가", "신용금액", "대출일자", "잔고유형", "매도가능수량"
	};


	/**
	 * Used by both 체결내역 and 미체결내역, which also share one TR code. 호가구분 and 주문구분 here are the inputs
	 * from which normalizeRow derives 호가유형코드 and 매매구분.
	 */
	private static final ColumnInfo[] orderColumns = {
			createNumberColumn("주문번호", 5),
			createNumberColumn("원주문번호", 5),
			createColumn("종목코드", 12),
			createColumn("종목명", 40),
			createColumn("주문구분", 20),
			createColumn("정정취소구분", 20),
			createColumn("호가구분", 20),
			createNumberColumn("주문가격", 12),
			createNumberColumn("주문수량", 12),
			createNumberColumn("체결가격", 12),
			createNumberColumn("체결수량", 12),
			createNumberColumn("체결수량합", 12),
			createNumberColumn("미체결수량", 12),
			createColumn("접수상태", 20),
			createColumn("주문시간", 8)
	};

	/**
	 * Holds the same twelve names as unfilledFields in a different order. "매매구분" is not a column;
	 * normalizeRow derives it from 주문구분.
	 */
	private final static String[] executionFields = {
			"주문번호",
			"체결수량", "체결가격", "주문구분", "주문수량", "주문가격",
			"호가구분", "매매구분",
			"원주문번호", "주문시간", "접수상태",
			"미체결수량"
	};

	private final static String[] unfilledFields = {
			"주문번호", "미체결수량", "주문가격", "주문구분", "주문수량",
			"체결수량", "체결가격",
			"호가구분", "매매구분",
			"원주문번호", "주문시간", "접수상태"
	};


	/**
	 * 정정취소구분코드 drives the cancelled-row filter in parseResult. The code columns 매매구분코드, 주문완료여부코드
	 * and 주문처리유형코드 are turned into names by normalizeRow.
	 */
	private static final ColumnInfo[] reservedOrderColumns = {
			createColumn("예약주문입력일", 8),
			createColumn("관리지점번호", 3),
			createNumberColumn("예약번호", 10),
			createNumberColumn("주문번호", 10),
			createColumn("매매구분코드", 1),
			createColumn("계좌번호", 20),
			createColumn("종목코드", 12),
			createNumberColumn("예약수량", 16),
			createNumberColumn("주문가격", 13),
			createColumn("주문완료여부코드", 1),
			createNumberColumn("주문처리유형코드", 9),
			createColumn("주문유형코드", 2),
			createColumn("주문유형명", 40),
			createColumn("호가유형코드", 2),
			createColumn("호가유형명", 40),

			createColumn("계좌명", 40),
			createColumn("종목명", 40),
			createColumn("정정취소구분코드", 1),
			createColumn("정정취소구분", 20),
			createColumn("회원번호", 3),
			createColumn("예약주문시작일", 8),
			createColumn("예약주문종료일", 8),
			createColumn("주문시각", 9),
			createColumn("대출일", 8),
			createColumn("대표전화국번호", 4),
			createColumn("대표전화지역번호", 4),
			createColumn("대표전화일련번호", 4),
			createColumn("통신매체코드", 2),
			createColumn("통신매체코드명", 40),
			createColumn("수신일", 8),
			createColumn("수신시각", 9),
			createColumn("취소일", 8),
			createColumn("취소시각", 9),
			createColumn("오류코드", 4),
			createColumn("오류메시지내용", 100),
			createNumberColumn("예약일련번호", 10)
	};
	/**
	 * 매매구분, 신용구분명, 주문완료여부 and 주문처리유형 are not in reservedOrderColumns; normalizeRow fills them for
	 * 예약주문 rows.
	 */
	private final static String[] reservedOrderFields = {
			"예약번호", "예약수량", "주문가격", "매매구분",
			"호가유형명"
			,"주문유형명"
			,"신용구분명", "대출일",
			"예약주문입력일", "오류코드", "오류메시지내용", "주문완료여부",
			"주문번호", "예약일련번호", "주문처리유형", "정정취소구분"
	};

	/**
	 * The prefix is part of the name. Every column whose prefix is not "99" appears in
	 * depositFields.
	 */
	private static final ColumnInfo[] depositColumns = {
			createColumn("99|지점명", 40),
			createColumn("99|계좌명", 40),
			createNumberColumn("11|현금주문가능금액", 16),
			createNumberColumn("42|출금가능금액", 16),
			createNumberColumn("34|거래소금액", 16),
			createNumberColumn("35|코스닥금액", 16),
			createNumberColumn("32|평가금액", 16),
			createNumberColumn("36|미수금액", 16),
			createNumberColumn("31|예탁자산총액", 16),
			createRateColumn("33|손익률", 12),
			createNumberColumn("99|투자원금", 20),
			createNumberColumn("99|투자손익금액", 16),
			createNumberColumn("99|신용담보주문금액", 16),
			createNumberColumn("01|예수금", 16),
			createNumberColumn("51|대용금액", 16),
			createNumberColumn("02|D1예수금", 16),
			createNumberColumn("03|D2예수금", 16),

			createNumberColumn("41|현금미수금액", 16),
			createNumberColumn("52|증거금현금", 16),
			createNumberColumn("53|증거금대용", 16),
			createNumberColumn("54|수표금액", 16),
			createNumberColumn("12|대용주문가능금액", 16),
			createNumberColumn("99|증거금률100퍼센트주문가능금액", 16),
			createNumberColumn("99|증거금률35퍼센트주문가능금액", 16),
			createNumberColumn("99|증거금률50퍼센트주문가능금액", 16),

			createNumberColumn("99|전일매도정산금액", 16),
			createNumberColumn("99|전일매수정산금액", 16),
			createNumberColumn("99|금일매도정산금액", 16),
			createNumberColumn("99|금일매수정산금액", 16),
			createNumberColumn("99|D1연체변제소요금액", 16),
			createNumberColumn("99|D2연체변제소요금액", 16),
			createNumberColumn("99|D1추정인출가능금액", 16),
			createNumberColumn("99|D2추정인출가능금액", 16),
			createNumberColumn("99|예탁담보대출금액", 16),
			createNumberColumn("61|신용설정보증금", 16),
			createNumberColumn("62|융자금액", 16),

			createRateColumn("99|변경후담보비율", 9),
			createNumberColumn("99|원담보금액", 16),
			createNumberColumn("99|부담보금액", 16),
			createNumberColumn("99|소요담보금액", 16),
			createNumberColumn("99|원담보부족금액", 16),
			createNumberColumn("99|담보부족금액", 16),
			createNumberColumn("99|추가담보현금", 16),

			createNumberColumn("99|D1주문가능금액", 16),
			createNumberColumn("43|신용이자미납금액", 16),
			createNumberColumn("99|기타대여금액", 16),
			createNumberColumn("99|익일추정반대매매금액", 16),
			createNumberColumn("99|원담보합계금액", 16),
			createNumberColumn("13|신용주문가능금액", 16),
			createNumberColumn("99|부담보합계금액", 16),
			createNumberColumn("99|신용담보금현금", 16),
			createNumberColumn("99|신용담보대용금액", 16),
			createNumberColumn("99|추가신용담보현금", 16),
			createNumberColumn("99|신용담보재사용금액", 16),
			createNumberColumn("99|추가신용담보대용", 16),
			createNumberColumn("99|매도대금담보대출금액", 16),
			createNumberColumn("99|처분제한금액", 16)
	};

	/**
	 * Lists the 21 non-"99" deposit columns sorted by prefix, so an entry must be renamed here
	 * whenever its column name changes.
	 */
	private static final String[] depositFields = {
			"01|예수금",
			"02|D1예수금",
			"03|D2예수금",
			"11|현금주문가능금액",
			"12|대용주문가능금액",
			"13|신용주문가능금액",
			"31|예탁자산총액",
			"32|평가금액",
			"33|손익률",
			"34|거래소금액",
			"35|코스닥금액",
			"36|미수금액",
			"41|현금미수금액",
			"42|출금가능금액",
			"43|신용이자미납금액",
			"51|대용금액",
			"52|증거금현금",
			"53|증거금대용",
			"54|수표금액",
			"61|신용설정보증금",
			"62|융자금액"
	};




	/**
	 * These factories differ only in the third ColumnInfo argument and in whether an importance
	 * flag is passed; this one passes neither.
	 */
	private static ColumnInfo createColumn(String name, int length) {
		return new ColumnInfo(name, length);
	}

	private static ColumnInfo createColumnWithFlag(String name, int length,
			boolean f_isImportant) {
		return new ColumnInfo(name, length, 1, f_isImportant);
	}

	private static ColumnInfo createNumberColumn(String name, int length) {
		return new ColumnInfo(name, length, 1);
	}

	private static ColumnInfo createNumberColumnWithFlag(String name,
			int length, boolean f_isImportant) {
		return new ColumnInfo(name, length, 12, f_isImportant);
	}

	private static ColumnInfo createRateColumn(String name, int length) {
		return new ColumnInfo(name, length, 12);
	}

	private static ColumnInfo createRateColumnWithFlag(String name, int length,
			boolean f_isImportant) {
		return new ColumnInfo(name, length, 3, f_isImportant);
	}

	private static ColumnInfo createDecimalColumn(String name, int length) {
		return new ColumnInfo(name, length, 3);
	}



	/**
	 * Cache shared by the find methods, which read it without checking for null, so getSearchItems
	 * must run before any of them.
	 */
	private static XSearchIntent[] intents;

	/**
	 * Returns the cached intents, rebuilding them when the activity class cla changes. Every
	 * intent but the deposit one targets cla; the deposit one targets cls2. After a rebuild, menu
	 * options are applied to the two holdings tables.
	 */
	public static XSearchIntent[] getSearchItems(Application context, Class cla, Class cls2) {
		// Only intents[0] is compared, so a call that changes cls2 alone returns the old array
		// with the old deposit target.
		if (intents == null || !intents[0].getComponent().getClassName().equals(cla.getName())) {
			intents = new XSearchIntent[] {
					executionHistoryIntent = new XSearchIntent("체결내역", "piboschg",
							context, cla, executionFields, orderColumns, TradeMain.NO_PAGE),
					unfilledOrderIntent = new XSearchIntent("미체결내역", "piboschg",
							context, cla, unfilledFields, orderColumns, TradeMain.getTabIndex_정정()),
					holdingsIntent = new XSearchIntent("보유잔고", "SONAQ135", context, cla, holdingsFields, holdingsColumns, TradeMain.getTabIndex_매도(), true),
					creditHoldingsIntent = new XSearchIntent("신용보유잔고", "SONAQ135", context, cla, creditHoldingsFields, holdingsColumns, TradeMain.getTabIndex_매도()),
					reservedOrderIntent = new XSearchIntent("예약주문", "SONAQ035", context, cla, reservedOrderFields, reservedOrderColumns, TradeMain.getTabIndex_정정()),
					depositIntent = new XSearchIntent("예수금", "SONAQ109", context, cls2, depositFields, depositColumns, TradeMain.NO_PAGE)
			};
			// Both holdings tables get the same menu settings naming 매매기준 잔고수량 and 매매단가, matching
			// keys in their field lists.
			for (XSearchIntent intent : intents) {
				if (intent != null && (intent.getTableName().equals("보유잔고") || intent.getTableName().equals("신용보유잔고"))){
					intent.setMenuOptions(true, "매매기준\n잔고수량", "매매단가");
				}
			}
		}

		return intents;
	}

	/**
	 * Builds an intent without the extra query flag; every table except 보유잔고 uses this form.
	 */
	private XSearchIntent(String tableName, String trCode, Application context,
			Class cls, String[] paramStrings, ColumnInfo[] paramArrayOfColumnInfo,
			int pageHeaderIndex) {
		super(tableName, trCode, context, cls, paramStrings,
			paramArrayOfColumnInfo, pageHeaderIndex);
	}

	/**
	 * Passes isQuery through to SearchIntent; only holdingsIntent is built this way, with true.
	 */
	private XSearchIntent(String tableName, String trCode, Application context,
				  Class cls, String[] paramStrings, ColumnInfo[] paramArrayOfColumnInfo,
				  int pageHeaderIndex, boolean isQuery) {
		super(tableName, trCode, context, cls, paramStrings,
				paramArrayOfColumnInfo, pageHeaderIndex, isQuery);
	}

	/**
	 * Returns null for a record with an empty name or code, or with a code Util.isValidStockNo
	 * rejects, and otherwise returns a StockData built from the normalized map.
	 */
	private StockData parseStockData(PacketDecoder paramPacketDecoder) throws IOException {
		String stockCode;
		StockData localStockData;
		// The record is read from the decoder before any check, so a rejected row still advances
		// the decoder and the next call starts on the next record.
		HashMap<String, String> colMap = super.readColumns(paramPacketDecoder);
		String stockName = Util.tryTrim(colMap.get("종목명"));

		stockCode = colMap.get("종목코드");
		if (Util.isEmpty(stockName) || Util.isEmpty(stockCode)) {
			Log.e("xyz", "WRONG stockCode 또는 stockName is Empty!");
			return null;
		}

		// Strip the leading "A" prefix from the stock code
		if (stockCode.startsWith("A")) {
			// For example "A005930" becomes "005930", and the map is updated so the StockData's
			// 종목코드 value matches its code.
			stockCode = stockCode.substring(1);
			colMap.put("종목코드", stockCode);
		}

		if (!Util.isValidStockNo(stockCode)) {
			Log.e("xyz", "chkStockCode: WRONG stockCode=" + stockCode
				+ ", stockName=" + stockName);
			localStockData = null;
		} else {
			// Normalizing only after validation means derived keys are computed only for rows that
			// will be kept.
			normalizeRow(colMap);

			localStockData = new StockData(stockCode, getTrCode(), stockName, colMap);
		}

		return localStockData;
	}


	/**
	 * Adds derived keys to a row in place, choosing the branch by this intent's table name. 예수금
	 * rows get only the 대출일자 step.
	 */
	private void normalizeRow(HashMap<String, String> colMap) {
		
		String tableName = getTableName();

		// An all-zero loan date is stored as an empty string so it is not shown as a date.
		if (Util.isEmpty(colMap.get("대출일자")) == false && colMap.get("대출일자").equals("00000000")) {
			colMap.put("대출일자", "");
		}

		// Both order tables map the 호가구분 and 주문구분 text into codes and a trade type, and then the
		// code for that trade type.
		if (tableName.equals("체결내역") || tableName.equals("미체결내역")) {
			colMap.put("호가유형코드", XOrderType.getStringToCode_호가구분(colMap.get("호가구분")));
			String tradeType = XOrderType.getStringToString_주문구분_to_매매구분(colMap.get("주문구분"));
			colMap.put("매매구분", tradeType);
			colMap.put("매매구분코드", XOrderType.getStringToCode_매매구분코드(tradeType));

			if (tableName.equals("미체결내역")) {
				String hogaType = Util.guardNull(colMap.get("호가유형코드"));
				// TradeMain.orderType gets "0" when XOrderOption.isPriceEditable accepts the quote
				// code and "1" otherwise, with a matching YES or NO flag.
				if (XOrderOption.isPriceEditable(hogaType)) {
					colMap.put(TradeMain.orderType, "0");
					colMap.put("지정가정정가능여부", "YES");
				} else {
					colMap.put(TradeMain.orderType, "1");
					colMap.put("지정가정정가능여부", "NO");
				}

				// The 시간외단일가호가여부 flag is YES only for quote code "82" and NO for anything else,
				// including an empty code.
				if (hogaType.equals("82")) {
					colMap.put("시간외단일가호가여부", "YES");
				} else {
					colMap.put("시간외단일가호가여부", "NO");
				}

				// "매수" is checked first, so a type containing both words counts as a buy. A type
				// containing neither leaves the key unset.
				if (tradeType.contains("매수")) {
					colMap.put("증권통거래모듈내부매수매도구분", "매수");
				} else if (tradeType.contains("매도")) {
					colMap.put("증권통거래모듈내부매수매도구분", "매도");
				}

			}

		} else if (tableName.equals("보유잔고") || tableName.equals("신용보유잔고")) {
				// Returns either a value for TradeMain.orderType or the fixed message compared on
				// the next line.
				String sellOrderTypeIndex = XOrderType.getSellOrderTypeIndex(colMap.get("신용구분"));

				int v_sellableAmount = Util.tryParseInt0(colMap.get("매도가능수량"));

				// A row is sellable only if both tests pass. When the quantity is at most zero,
				// its message wins over the index text, e.g. 매도가능수량 "0" gives NO with the
				// no-quantity message.
				if (sellOrderTypeIndex.equals("선택할 수  없는 종목입니다.") || v_sellableAmount <= 0) {
					colMap.put("매도가능여부", "NO");
					if (v_sellableAmount <= 0) {
						colMap.put(TradeMain.orderType, "매도주문 가능한 수량이 없습니다.");
					} else {
						colMap.put(TradeMain.orderType, sellOrderTypeIndex);
					}
				} else {
					colMap.put("매도가능여부", "YES");
					colMap.put(TradeMain.orderType, sellOrderTypeIndex);
				}
				colMap.put("신용구분명", XOrderType.getCodeToString_신용구분(colMap.get("신용구분")));
				
		} else if (tableName.equals("예약주문")) {
			// Reserved-order rows always get orderType "2", unlike the "0" or "1" set for unfilled
			// orders.
			colMap.put(TradeMain.orderType, "2");

			colMap.put("신용구분명", XOrderType.getCodeToString_신용구분(colMap.get("신용구분")));
			colMap.put("매매구분", XOrderType.getStringToCode_매매구분(colMap.get("매매구분코드")));
			colMap.put("주문완료여부", XOrderType.getCodeToString_주문완료여부(colMap.get("주문완료여부코드")));
			colMap.put("주문처리유형", XOrderType.getCodeToString_주문처리유형(colMap.get("주문처리유형코드")));

			// A loan date that parses to 0, such as "00000000", is blanked.
			if (Util.tryParseInt0(colMap.get("대출일")) == 0) {
				colMap.put("대출일", "");
			}
		}
	}

	  /**
	   * Reads exactly recCount records and returns only the kept ones, so the array may be shorter
	   * than recCount, or empty.
	   */
	  public StockData[] parseResult(PacketDecoder paramPacketDecoder, int recCount)
	    throws IOException {
	    
	    ArrayList<StockData> arrayList = new ArrayList<StockData>();
	    String tableName;

	    for (int index = 0; index < recCount; index++) {
	      // Null rows were already logged by parseStockData and are skipped here.
	      StockData stockData = parseStockData(paramPacketDecoder);
	      if (stockData == null)
	        continue;

	      tableName = getTableName();
	      // Because both holdings tables receive the same rows, each keeps only its own: 보유잔고
	      // keeps rows whose 신용구분 parses to 0, and 신용보유잔고 keeps the rest.
	      if (tableName.equals("보유잔고")) {
	        if (Util.tryParseInt0(stockData.getValue("신용구분")) != 0)
	          continue;
	      }
	      else if (tableName.equals("신용보유잔고")) {
	        if (Util.tryParseInt0(stockData.getValue("신용구분")) == 0)
	          continue;
	      }
	      else if (tableName.equals("예약주문")) {
	        String v_orderResult = Util.guardNull(stockData.getValue("정정취소구분코드"));

	        // Reservations with 정정취소구분코드 "2", which the log labels as cancelled, are dropped.
	        // Normal and corrected ones are kept.
	        if (Util.isEmpty(v_orderResult) == false && v_orderResult.equals("2")) {
	          Log.e("xyz", "취소한 예약주문임 skip. gubun(0:정상 1:정정 2:취소)="
	                 + v_orderResult + ", 종목명="
	                 + Util.guardNull(stockData.getValue("종목명")));
	          continue;
	        }
	      }

	      arrayList.add(stockData);

	    }

	    Log.i("xyz", "StockData Count=" + arrayList.size());

	    // The array is sized to the kept count so toArray fills it exactly.
	    StockData arrayOfStockData[] = new StockData[arrayList.size()];

	    arrayList.toArray(arrayOfStockData);

	    return arrayOfStockData;
	  }

	/**
	 * Searches from the last intent back and returns null when no table name matches. Names are
	 * unique, so the direction does not change the result.
	 */
	public static XSearchIntent findIntentByName(String tableName) {
		for (int sij = intents.length - 1; sij >= 0; sij--) {
			if (intents[sij].getTableName().equals(tableName)) {
				return intents[sij];
			}
		}
		return null;
	}

	/**
	 * Matches on table name and TR code together. This is needed for the shared codes, where the
	 * TR code alone cannot tell the tables apart.
	 */
	public static XSearchIntent findIntentByTRCodeNName(String tableName, String trCode) {
		for (int sij = intents.length - 1; sij >= 0; sij--) {
			if (intents[sij].getTableName().equals(tableName) && intents[sij].getTrCode().equals(trCode)) {
				return intents[sij];
			}
		}
		return null;
	}

	/**
	 * The backward search returns the later of the intents that share a code: "SONAQ135" yields
	 * creditHoldingsIntent and "piboschg" yields unfilledOrderIntent.
	 */
	public static XSearchIntent findIntent(String trCode) {
		for (int sij = intents.length - 1; sij >= 0; sij--) {
			if (intents[sij].getTrCode().equals(trCode)) {
				return intents[sij];
			}
		}
		return null;
	}
}
