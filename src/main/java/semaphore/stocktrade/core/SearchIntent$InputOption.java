package semaphore.stocktrade.core;

import java.util.HashMap;

import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

/**
 * Search-input state for one screen. Selected values live in items under the KEY_SEARCH_* keys.
 */
public class SearchIntent$InputOption {
	public static final String KEY_SEARCH_ENDDATE = "KeySearchEndDate";
	public static final String KEY_SEARCH_STARTDATE = "KeySearchStartDate";
	public static final String KEY_SEARCH_TYPE = "KeySearchType";
	String defaultEndDate = "";
	boolean defaultExtCheck1 = false;
	boolean defaultExtCheck2 = false;
	int defaultTypeIndex = 0;
	boolean displayedDate = false;
	boolean displayedExtLayer = false;
	boolean displayedJongmok = false;
	boolean displayedType = false;
	boolean enabled = false;
	boolean extCheck1 = this.defaultExtCheck1;
	boolean extCheck2 = this.defaultExtCheck2;
	public String[] arrType = null;
	boolean checkUseJongmokChoice = false;
	int maxPeriodDays = 0;
	String defaultStartDate = "";
	HashMap items = new HashMap();
	String titleExtCheck1 = "";
	String titleExtCheck2 = "";

	public SearchIntent$InputOption() {
	}

	/**
	 * Requires arrType to be set. An out-of-range index is reset to 0 and stored.
	 */
	public int getDefaultTypeIndex() {
		if ((this.defaultTypeIndex < 0)
				|| (this.defaultTypeIndex >= this.arrType.length))
			this.defaultTypeIndex = 0;
		return this.defaultTypeIndex;
	}

	public String getEndDate() {
		return getItem("KeySearchEndDate");
	}

	public boolean getExtCheck1() {
		return this.extCheck1;
	}

	public boolean getExtCheck2() {
		return this.extCheck2;
	}

	/**
	 * setItem never stores an empty value, so "" here means the key is unset.
	 */
	public String getItem(String key) {
		if (Util.isEmpty(key) || (this.items == null)
				|| (!this.items.containsKey(key)))
			return "";
		synchronized (this.items) {
			String str = (String) this.items.get(key);
			return str;
		}
	}

	/**
	 * Falls back to a fixed six-character code when the shared selection is not exactly six
	 * characters.
	 */
	public String getJongmokCode() {
		String str = Util.makeSimpleStockCode(TradeMain.getSelectedStockNo());
		if (Util.isEmpty(str) || (str.length() != 6))
			str = "005930";
		return str;
	}

	/**
	 * Falls back to a fixed name when no company is selected.
	 */
	public String getJongmokName() {
		String str = Util.tryTrim(TradeMain.getSelectedCompanyName());
		if (Util.isEmpty(str))
			return "삼성전자";
		return Util.guardStockName(str);
	}

	public String getStartDate() {
		return getItem("KeySearchStartDate");
	}

	public String getTitleExtCheck1() {
		return this.titleExtCheck1;
	}

	public String getTitleExtCheck2() {
		return this.titleExtCheck2;
	}

	public String getType() {
		return getItem("KeySearchType");
	}

	public boolean isDisplayedDate() {
		return this.displayedDate;
	}

	public boolean isDisplayedExtCheck1() {
		return !Util.isEmpty(this.titleExtCheck1);
	}

	public boolean isDisplayedExtCheck2() {
		return !Util.isEmpty(this.titleExtCheck2);
	}

	public boolean isDisplayedExtLayer() {
		return this.displayedExtLayer;
	}

	public boolean isDisplayedJongmok() {
		return this.displayedJongmok;
	}

	public boolean isDisplayedType() {
		return this.displayedType;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Returns "" when the input is disabled or complete. Otherwise it returns the message for the
	 * first failing check, in this order: any item, type, both dates, start not after end, period
	 * limit, stock. A maxPeriodDays of 0 means no limit. With a limit of 30, a difference of 31
	 * days fails.
	 */
	public String isSelectCompleted() {
		if (!this.enabled)
			return "";

		if ((this.items == null) || (this.items.size() <= 0))
			return "조회할 내용을 선택하세요";

		if ((this.displayedType) && (Util.isEmpty(getType())))
			return "조회할 종류를 선택하세요";

		if (this.displayedDate)
			if ((Util.isEmpty(getStartDate())) || (Util.isEmpty(getEndDate())))
				return "조회할 날짜를 선택하세요";
			else if (Util.getDiffDays(getStartDate(), getEndDate()) < 0)
				return "날짜 선택이 잘못되었습니다.";
			else if ((this.maxPeriodDays > 0)
					&& (Util.getDiffDays(getStartDate(), getEndDate()) > this.maxPeriodDays))
				return "최대조회기간은 " + this.maxPeriodDays + "일입니다.";

		if ((isUseJongmokChoice())
				&& ((Util.isEmpty(getJongmokCode())) || (Util
						.isEmpty(getJongmokName())))) {
			return "조회할 종목을 선택하세요.";
		}

		return "";
	}

	public boolean isUseJongmokChoice() {
		return (this.displayedJongmok) && (this.checkUseJongmokChoice);
	}

	/**
	 * Clears every item and then reapplies defaults only for the sections that are displayed. The
	 * stock choice goes back to unchecked.
	 */
	public void resetDefault() {
		if (this.items == null) {
			this.items = new HashMap();
		}
		this.items.clear();
		if ((this.displayedType) && (this.arrType != null)
				&& (this.arrType.length > 0)) {
			setType(this.arrType[getDefaultTypeIndex()]);
		}
		if (this.displayedDate) {
			setStartDate(this.defaultStartDate);
			setEndDate(this.defaultEndDate);
		}
		if (this.displayedExtLayer) {
			setExtCheck1(this.defaultExtCheck1);
			setExtCheck2(this.defaultExtCheck2);
		}
		if (this.displayedJongmok)
			this.checkUseJongmokChoice = false;
	}

	public void setCheckUseJongmokChoice(boolean useChoice) {
		this.checkUseJongmokChoice = useChoice;
	}

	public void setDefaultTypeIndex(int typeIndex) {
		if ((typeIndex < 0) || (typeIndex >= this.arrType.length))
			typeIndex = 0;
		this.defaultTypeIndex = typeIndex;
	}

	/**
	 * A negative maxDays keeps the previous limit.
	 */
	public void setDisplayDate(String startDate, String endDate,
			int maxDays) {
		this.displayedDate = true;
		this.defaultStartDate = Util.guardNull(startDate);
		this.defaultEndDate = Util.guardNull(endDate);
		if (maxDays >= 0)
			this.maxPeriodDays = maxDays;
		setStartDate(this.defaultStartDate);
		setEndDate(this.defaultEndDate);
	}

	/**
	 * An empty title leaves that checkbox's title and defaults unchanged. A checkbox is displayed
	 * only while its title is non-empty.
	 */
	public void setDisplayExtLayer(String title1, boolean defaultCheck1,
			String title2, boolean defaultCheck2) {
		this.displayedExtLayer = true;
		if (!Util.isEmpty(title1)) {
			this.titleExtCheck1 = title1;
			this.defaultExtCheck1 = defaultCheck1;
			this.extCheck1 = this.defaultExtCheck1;
		}
		if (!Util.isEmpty(title2)) {
			this.titleExtCheck2 = title2;
			this.defaultExtCheck2 = defaultCheck2;
			this.extCheck2 = this.defaultExtCheck2;
		}
	}

	public void setDisplayJongmok() {
		this.displayedJongmok = true;
	}

	/**
	 * Null or empty types hide the type selector but keep the previous arrType.
	 */
	public void setDisplayType(String[] types, int defaultIndex) {
		if ((types == null) || (types.length <= 0)) {
			this.displayedType = false;
			return;
		}

		this.displayedType = true;
		this.arrType = types;
		if ((this.arrType == null) || (this.arrType.length <= 0)) {
			return;
		}
		setDefaultTypeIndex(defaultIndex);
		setType(this.arrType[getDefaultTypeIndex()]);
	}

	public void setEnable(boolean enable) {
		this.enabled = enable;
	}

	/**
	 * Only empty or eight-character dates pass this check. Because setItem ignores empty values,
	 * an empty date leaves the previous end date in place.
	 */
	public void setEndDate(String endDate) {
		if ((Util.isEmpty(endDate)) || (endDate.length() == 8))
			setItem("KeySearchEndDate", endDate);
	}

	public void setExtCheck1(boolean checked) {
		this.extCheck1 = checked;
	}

	public void setExtCheck2(boolean checked) {
		this.extCheck2 = checked;
	}

	/**
	 * Empty keys and values are ignored, so a key cannot be cleared here. Only resetDefault clears
	 * items.
	 */
	public void setItem(String key, String value) {
		if ((Util.isEmpty(key)) || (Util.isEmpty(value))
				|| (this.items == null))
			return;
		synchronized (this.items) {
			if (this.items.containsKey(key)) {
				this.items.remove(key);
			}
			this.items.put(key, value);
			return;
		}
	}

	/**
	 * Writes to the shared selection in TradeMain, and only when the code is exactly six
	 * characters and the name is non-empty.
	 */
	public void setJongmok(String code, String name) {
		if ((Util.isEmpty(code)) || (code.length() != 6)
				|| (Util.isEmpty(name)))
			return;
		TradeMain.setSelectedStock(code,
				Util.guardStockName(name));
	}

	/**
	 * Same rule as setEndDate: an empty date leaves the previous start date in place.
	 */
	public void setStartDate(String startDate) {
		if ((Util.isEmpty(startDate)) || (startDate.length() == 8))
			setItem("KeySearchStartDate", startDate);
	}

	public void setType(String type) {
		if (Util.isEmpty(type))
			return;
		setItem("KeySearchType", type);
	}
}
