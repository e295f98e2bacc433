/*
 * Holds one stock's field values keyed by field name, plus per-field colour values, a stock
 * number, a TR code and a company name. The full constructor normalises the stock number and lets
 * TradeMain.filterItems produce the stored items while filling colorValues. It also asks the
 * current session for an order number. The single-map constructor stores the given map as is.
 * Order price and price type are not held here; each call fetches them from the current
 * TradeSession.
 */
package semaphore.stocktrade.core;

import java.util.HashMap;
import java.util.Map;

import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

public class StockData {
	private String stockNo;
	private String companyName;
	@SuppressWarnings("unchecked")
	private HashMap items;
	private HashMap colorValues = new HashMap();
	public int tartgetPage;
	private String trCode;
	/**
	 * Used only as the type argument to toArray; its zero length makes toArray allocate a new
	 * array on every call.
	 */
	Map.Entry[] entryCache = new Map.Entry[0];

	private int orderNo;

	public StockData(String stockNo, String trCode, String companyName, HashMap items) {
		this.stockNo = Util.makeSimpleStockCode(stockNo);
		this.companyName = companyName;
		// filterItems receives colorValues, which the field initialiser created before this body
		// runs, so colour entries can be recorded while the items are filtered.
		this.items = TradeMain.filterItems(items, colorValues);
		this.trCode = trCode;
		this.orderNo = TradeSession.getInstance_2().getOrderNo(this);
	}

	public StockData(HashMap items) {
		this.items = items;
		this.companyName = "";
	}

	public final void appendItems(HashMap theItems) {
		if (theItems != null) {
			if (this.items == null) {
				// With no items yet, the given map itself is kept, so later setValue and
				// removeValue calls change the caller's map.
				this.items = theItems;
			} else {
				this.items.putAll(theItems);
			}
		}
	}

	public void clearOrderNo() {
		this.orderNo = 0;
	}

	public final String getColorValue(String fieldName) {
		if (colorValues == null || colorValues.size() <= 0 || Util.isEmpty(fieldName))
			return "";

		String result = (String) colorValues.get(fieldName);
		if (Util.isEmpty(result))
			result = (String) colorValues.get(fieldName + "KeyShowUDColor");
		return result;
	}

	public final String getCompanyName2() {
		return companyName;
	}

	public Map.Entry[] getEntries() {
		return (Map.Entry[]) items.entrySet().toArray(entryCache);
	}

	public final int getIntValue(String fieldName, int defaultVal) {
		try {
			// Leading zeros are stripped but a lone zero is kept, and commas are removed:
			// "001,200" becomes "1200" and "000" becomes "0". A missing field or unparsable text
			// returns defaultVal.
			return Integer.parseInt(getValue(fieldName).replaceFirst("^0+(?!$)", "").replaceAll(",", ""));
		} catch (Exception e) {
		}
		return defaultVal;
	}

    public final HashMap getItems() {
        return items;
    }

    public int getOrderNo() {
		return orderNo;
	}

	public int getOrderPrice() {
		return TradeSession.getInstance_2().getOrderPrice(this);
	}

	public String getPriceType() {
		return TradeSession.getInstance_2().getPriceType(this);
	}

	public final String getStockNo() {
		return Util.guardNull(stockNo);
	}

	public String getTrCode() {
		return trCode;
	}

	public final String getValue(String fieldName) {
		Object value = items.get(fieldName);
		return value == null ? null : value.toString();
	}

	public final void removeValue(String fieldName) {
		items.remove(fieldName);
	}

	public final void setColorValue(String fieldName, String value) {
		colorValues.put(fieldName, value);
	}

	public final void setValue(String fieldName, String value) {
		items.put(fieldName, value);
	}
}
