/*
 * Defines the fixed menu of order options. Each option pairs a display label with a two-digit
 * price-type code, a conclusion type and a reservation flag. The static block builds all seventeen
 * options once, and create derives the conclusion type and reservation flag from the label text
 * alone. Callers choose from getOptionList and ask each option whether its price is editable and
 * what its short price label is.
 */
package semaphore.stocktrade.ibk;

import java.util.ArrayList;

import semaphore.stocktrade.core.OrderOption;
import semaphore.stocktrade.util.Util;

public class XOrderOption implements OrderOption {
	public static final String PRICE_시간외단일가 = "82";
	public static final String PRICE_시간외종가 = "81";
	public static final String PRICE_시장가 = "03";
	public static final String PRICE_장개시전시간외 = "61";
	public static final String PRICE_조건부지정가 = "05";
	public static final String PRICE_지정가 = "00";
	public static final String PRICE_최우선지정가 = "07";
	public static final String PRICE_최유리지정가 = "06";

	/**
	 * getOptionList hands out this same list instance, so every caller shares it.
	 */
	private static ArrayList optionList = new ArrayList();

	static {
		optionList.add(create("보통", PRICE_지정가));
		optionList.add(create("시장가", PRICE_시장가));
		optionList.add(create("조건부지정가", PRICE_조건부지정가));
		optionList.add(create("최유리지정가", PRICE_최유리지정가));
		optionList.add(create("최우선지정가", PRICE_최우선지정가));
		// Labels repeat codes: 보통, 보통(IOC), 보통(FOK) and 보통(예약) all carry PRICE_지정가, and only
		// conclusionType and reservation tell them apart.
		optionList.add(create("보통(IOC)", PRICE_지정가));
		optionList.add(create("시장가(IOC)", PRICE_시장가));
		optionList.add(create("최유리(IOC)", PRICE_최유리지정가));
		optionList.add(create("보통(FOK)", PRICE_지정가));
		optionList.add(create("시장가(FOK)", PRICE_시장가));
		optionList.add(create("최유리(FOK)", PRICE_최유리지정가));
		optionList.add(create("장후시간외", PRICE_시간외종가));
		optionList.add(create("장전시간외", PRICE_장개시전시간외));
		optionList.add(create("시간외단일가", PRICE_시간외단일가));
		optionList.add(create("보통(예약)", PRICE_지정가));
		optionList.add(create("시장가(예약)", PRICE_시장가));
		optionList.add(create("조건부지정가(예약)", PRICE_조건부지정가));
	}

	static final char CONCLUSION_NONE = '0';
	static final char CONCLUSION_IOC = '1';
	static final char CONCLUSION_FOK = '2';

	private String label;
	private String priceType;
	private char conclusionType;
	private boolean reservation;

	/**
	 * IOC is tested before FOK, so a label containing both would map to CONCLUSION_IOC.
	 */
	private char conclusionTypeOf(String label) {
		if (label.contains("IOC"))
			return CONCLUSION_IOC;
		if (label.contains("FOK"))
			return CONCLUSION_FOK;
		return CONCLUSION_NONE;
	}

	private static XOrderOption create(String label, String priceType) {
		XOrderOption option = new XOrderOption();
		option.label = label;
		option.priceType = priceType;
		option.conclusionType = option.conclusionTypeOf(label);
		// True only for labels containing 예약, which are the last three entries in the list.
		option.reservation = label.contains("예약");
		return option;
	}

	public static ArrayList getOptionList() {
		return optionList;
	}

	/**
	 * A null or empty code is never editable; of the codes, only 00, 05 and 82 allow editing.
	 */
	public static boolean isPriceEditable(String priceType) {
		return Util.isEmpty(priceType) ? false : (priceType.equals(PRICE_지정가) || priceType
				.equals(PRICE_조건부지정가) || priceType.equals(PRICE_시간외단일가));
	}

	public boolean forResevation() {
		return reservation;
	}

	public char getConclusionType() {
		return conclusionType;
	}

	public String getPriceType() {
		return priceType;
	}

	@Override
	public String getPriceTypeLabel() {
		// A short label comes only from a non-editable option whose label has a parenthesis after
		// its first character: 시장가(IOC) gives 시장가, while plain 시장가 and the editable 보통(IOC) both
		// give null.
		if (!isPriceEditable()) {
			int openBrace = label.indexOf('(');
			if (openBrace > 0)
				return label.substring(0, openBrace);
		}
		return null;
	}

	@Override
	public boolean isPriceEditable() {
		return isPriceEditable(getPriceType());
	}

	@Override
	public String toString() {
		return label;
	}
}
