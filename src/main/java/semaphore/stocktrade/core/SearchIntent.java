/*
 * Describes a tabular query screen as an Android Intent: the table title and transaction code go
 * into intent extras, and an array of ColumnInfo entries gives each fixed-width field's label,
 * byte length and display type. readColumns walks those entries in array order, pulling each field
 * from a PacketDecoder and turning it into a display string keyed by label, so the array order
 * must match the packet layout. The field names shown to the user come from the caller or from the
 * non-hidden column labels, and setDynamicLabel keeps a parallel array of replacement labels.
 * InputOption holds the search-form state (type, date range, extra check boxes, stock choice) in a
 * keyed map and checks it before a query runs.
 */
package semaphore.stocktrade.core;

import android.app.Application;
import android.content.Intent;

import com.jaldevex.net.PacketDecoder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Vector;

import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

public class SearchIntent extends Intent {
	public static final String FIELDNAME_BUYSELLTYPE = "\uc99d\uad8c\ud1b5\uac70\ub798\ubaa8\ub4c8\ub0b4\ubd80\ub9e4\uc218\ub9e4\ub3c4\uad6c\ubd84";
	public static final String FIELDNAME_DANILGA = "\uc2dc\uac04\uc678\ub2e8\uc77c\uac00\ud638\uac00\uc5ec\ubd80";
	public static final String FIELDVALUE_BUY = "\ub9e4\uc218";
	public static final String FIELDVALUE_NO = "NO";
	public static final String FIELDVALUE_SELL = "\ub9e4\ub3c4";
	public static final String FIELDVALUE_YES = "YES";
	public static final String IGNORE_TARGETPAGE = "\ud0c0\ucf13\ud398\uc774\uc9c0\uc124\uc815\ubb34\uc2dc";
	public static final String IGNORE_TARGETPAGE_NO = "NO";
	public static final String IGNORE_TARGETPAGE_YES = "YES";

	/**
	 * Column layout of one record, in packet order; readColumns(dec) and the instance
	 * getTotalLength() read it, so it must be set through one of the constructors that call
	 * initFields.
	 */
	protected ColumnInfo[] columnInfos;	
	/**
	 * Page number given at construction; the two shorter constructors pass TradeMain.NO_PAGE.
	 */
	public int targetPage;
	public boolean autoOrderTypeSelection = false;
	public boolean enableAddFavlistMenu = false;
	public String titleHoldingVol = "";
	public String titleBuyAvgPrice = "";
	/**
	 * Search-form state for this screen, created empty with every display flag off until its
	 * setDisplay methods are called.
	 */
	public InputOption topInputOption = new InputOption();

	/**
	 * Display labels, either passed in or built from the column labels in initFields.
	 */
	private String[] fieldNames;
	/**
	 * Kept index-aligned with fieldNames by setDynamicLabel; entries never set hold "".
	 */
	private String[] dynamicFieldNames = null;
	private String tableName;
	private String trCode;			

	/**
	 * Builds an intent that carries only the title extra; columnInfos and fieldNames stay null.
	 */
	protected SearchIntent(String tableName, Application app, Class activity, String trCode) {
		super(app, activity);
		this.tableName = tableName;
		this.trCode = "-1";
		super.putExtra("title", this.tableName);
	}

	protected SearchIntent(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, ColumnInfo[] columnInfos){
		super(app, activity);
		initFields(tblNm, trCode, app, activity, fieldNames, columnInfos, TradeMain.NO_PAGE);
	}

	protected SearchIntent(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, ColumnInfo[] columnInfos, int nTargetPageNo){
		super(app, activity);
		initFields(tblNm, trCode, app, activity, fieldNames, columnInfos, nTargetPageNo);
	}

	protected SearchIntent(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, 
			ColumnInfo[] columnInfos, int nTargetPageNo, boolean bAuto){
		super(app, activity);
		this.autoOrderTypeSelection = bAuto;
		initFields(tblNm, trCode, app, activity, fieldNames, columnInfos, nTargetPageNo);
	}

	/**
	 * Shared setup for the column-based constructors; it stores the layout and publishes "trCode"
	 * and "title" as intent extras so the started activity can read them.
	 */
	private void initFields(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, ColumnInfo[] columnInfos, int nTargetPageNo){
		this.targetPage = nTargetPageNo;
		this.tableName = tblNm;
		this.columnInfos = columnInfos;
		this.trCode = trCode;

		// Caller-supplied names take priority; names are derived only when none are given and a
		// layout exists, otherwise fieldNames may stay null.
		if((fieldNames == null) && (columnInfos != null)){
			Vector v = new Vector();
			// The loop runs from the last column to the first, so the derived names come out in
			// reverse column order; HIDDEN columns are left out, so three columns with one hidden
			// give two names.
			for(int i = columnInfos.length; --i>=0;){
				if(columnInfos[i].type != ColumnInfo.HIDDEN){
					v.add(columnInfos[i].label);
				}
			}
			fieldNames = new String[v.size()];
			v.copyInto(fieldNames);
		}

		super.putExtra("trCode", trCode);
		super.putExtra("title", this.tableName);
		this.fieldNames = fieldNames;
	}

	/**
	 * Reads the four bytes as a signed int, big-endian unless little is true; the bytes {0,0,1,0}
	 * give 256 big-endian and 65536 little-endian.
	 */
	public static int byte2Int32(byte[] buf, boolean little){
		assert 4 == buf.length;

		ByteBuffer bytebuf = ByteBuffer.wrap(buf);

		if(little){
			bytebuf.order(ByteOrder.LITTLE_ENDIAN);
		}

		return bytebuf.getInt();
	}

	/**
	 * The 64-bit form of byte2Int32, with the same byte-order rule over eight bytes.
	 */
	public static long byte2Int64(byte[] buf, boolean little){
		assert 8 == buf.length;

		ByteBuffer bytebuf = ByteBuffer.wrap(buf);

		if(little){
			bytebuf.order(ByteOrder.LITTLE_ENDIAN);
		}

		return bytebuf.getLong();
	}

	/**
	 * Sums the byte lengths of all non-null columns, giving 0 for a null array; lengths 6, 8 and
	 * 10 give 24.
	 */
	public static int getTotalLength(ColumnInfo[] columnInfos){
		int ilen = 0;

		if(columnInfos != null){
			for(int i = 0; i < columnInfos.length; i++){
				ColumnInfo ci = columnInfos[i]; 
				if(ci != null)
					ilen += ci.length;
			}
		}

		return ilen;
	}

	/**
	 * Returns the other array itself when one side is null; when both are present it builds a new
	 * array with the first array's columns followed by the second's, so lengths 3 and 2 give 5.
	 */
	public static final ColumnInfo[] mergeComumnInfo(ColumnInfo[] columnInfos0, ColumnInfo[] columnInfos) {

		if ((columnInfos0 == null) && (columnInfos == null)) {
			return null;
		} else if (columnInfos0 == null) {
			return columnInfos;
		} else if (columnInfos == null) {
			return columnInfos0;
		} else {
			ColumnInfo[] newColumnInfo = new ColumnInfo[(columnInfos0.length + columnInfos.length)]; 
			System.arraycopy(columnInfos0, 0, newColumnInfo, 0, columnInfos0.length);
			System.arraycopy(columnInfos, 0, newColumnInfo, columnInfos0.length, columnInfos.length);
			return newColumnInfo;
		}
	}

	/**
	 * The two titles are replaced only as a pair: if either is null or empty, both keep their
	 * earlier values.
	 */
	protected void setMenuOptions(boolean bDefaultAddFavlistMenu, String titleHoldingVol, String titleBuyAvgPrice){
		this.enableAddFavlistMenu = bDefaultAddFavlistMenu;

		if(titleHoldingVol != null && titleHoldingVol.length() > 0
				&& titleBuyAvgPrice != null && titleBuyAvgPrice.length() > 0){
			this.titleHoldingVol = titleHoldingVol;
			this.titleBuyAvgPrice = titleBuyAvgPrice;			
		}
	}

	/**
	 * Counts only the non-empty entries, so the result is 0 before setDynamicLabel has been
	 * called.
	 */
	public int countDynamicFieldNames(){
		int nCnt = 0;
		
		if(dynamicFieldNames != null && dynamicFieldNames.length > 0){
			for(String val : dynamicFieldNames){
				if(!Util.isEmpty(val)){
					nCnt++;
				}
			}
		}
		
		return nCnt;
	}
	
	public final String[] getDynamicFieldNames(){
		return this.dynamicFieldNames;
	}

	public final String[] getFieldNames() {
		return fieldNames;
	}

	public final String getTableName() {
		return tableName;
	}

	/**
	 * Instance form of the static sum, over this intent's own columnInfos.
	 */
	public int getTotalLength(){
		int ilen = 0;

		for(int i = 0; i < this.columnInfos.length; i++){
			ColumnInfo ci = this.columnInfos[i]; 
			if(ci != null)
				ilen += ci.length;
		}

		return ilen;
	}

	public final String getTrCode() {
		return trCode;
	}

	/**
	 * Decodes one record using the layout given at construction.
	 */
	public HashMap readColumns(PacketDecoder dec) throws IOException {
		return readColumns(dec, this.columnInfos);
	}
	/**
	 * Each column consumes its bytes from dec in array order, including HIDDEN ones, so the
	 * decoder stays aligned with the packet. Results are keyed by label, so a later column with a
	 * duplicate label overwrites an earlier one.
	 */
	public HashMap readColumns(PacketDecoder dec, ColumnInfo[] columnInfos) throws IOException {
		HashMap map = new HashMap();

		for(int i = 0; i < columnInfos.length; i++){
			ColumnInfo ci = columnInfos[i];
			String key = ci.label;
			String val;

			// Binary integer columns are read as raw bytes of the column's length and converted by
			// byte order and width.
			if(ci.type == ColumnInfo.NATIVE_INT32
					|| ci.type == ColumnInfo.NATIVE_LITTLE_INT32
					|| ci.type == ColumnInfo.NATIVE_INT64 
					|| ci.type == ColumnInfo.NATIVE_LITTLE_INT64){
				byte[] buf = dec.readBytes(ci.length);
				long lval = 0;

				if(ci.type == ColumnInfo.NATIVE_INT32){
					lval = byte2Int32(buf, false);
				}else if(ci.type == ColumnInfo.NATIVE_INT64){
					lval = byte2Int64(buf, false);
				}else if(ci.type == ColumnInfo.NATIVE_LITTLE_INT32){
					lval = byte2Int32(buf, true);
				}else if(ci.type == ColumnInfo.NATIVE_LITTLE_INT64){
					lval = byte2Int64(buf, true);
				}

				// Starts as "0" and keeps that value if formatting throws.
				val = "0";
				
				if(ci.type == ColumnInfo.NUMBER){					
					try{
						val = Util.tryTrim(String.valueOf(lval));
					}catch(Exception ignore){}	
				}else{
					try{
						val = Util.tryTrim(TradeMain.getCommaDigits(lval));
					}catch(Exception ignore){}		
				}

				map.put(key, val);

			}
			else if (ci.type == ColumnInfo.NUMBER){
				// NUMBER columns are read as a byte string of the column's length and stored as
				// the string form of the parsed int.
				val = String.valueOf(Util.tryParseInt0(dec.readByteString(ci.length))); 

				map.put(key, val);
			} 
			else if (ci.type == ColumnInfo.NATIVE_DOUBLE64) {
				// The double is read by the decoder itself, without using ci.length, and stored as
				// Java's default double text.
				double dpDate = dec.readDouble();
				val = Double.toString(dpDate); 

				map.put(key, val);            	
			} 
			else{
				// Every other type is read as a multibyte string of the column's length and
				// trimmed before type-specific formatting.
				val = dec.readMBCS(ci.length);
				val = Util.tryTrim(val);

				switch(ci.type){
				// Parses as long first, then as double, and appends "%"; if both parses fail, the
				// trimmed raw text is kept without "%". An empty field becomes "0" first, so it
				// ends up as "0%".
				case ColumnInfo.PERCENTILE_INT_PURE:									
				case ColumnInfo.PERCENTILE_INT: {
					if (val.length() == 0) val = "0";
					try{
						val = new StringBuilder(String.valueOf(TradeMain.getCommaDigits(Long.parseLong(val)))).append("%").toString();
					}catch(Exception e){
						try{
							val = new StringBuilder(String.valueOf(TradeMain.getCommaDigits(Double.parseDouble(val)))).append("%").toString();
						}catch(Exception e2){
						}
					}
					// For PERCENTILE_INT, a formatted "0%" is shown as "100%"; PERCENTILE_INT_PURE
					// keeps "0%".
					if(ci.type != ColumnInfo.PERCENTILE_INT_PURE && val.equals("0%")){
						val = "100%";	
					}

					map.put(key, val);
				}
				break;
				
				// The raw value is multiplied by 100 before formatting, so "12" passes 1200 to
				// getPercentileDigits and then gets a "%" suffix.
				case ColumnInfo.PERCENTILE:{
					if (val.length() == 0) val = "0";
					try{
						val = new StringBuilder(String.valueOf(TradeMain.getPercentileDigits(Long.parseLong(val) * 100))).append("%").toString();
					}catch(Exception e){
						try{
							val = new StringBuilder(String.valueOf(TradeMain.getPercentileDigits(Double.parseDouble(val) * 100))).append("%").toString();
						}catch(Exception e2){
						}
					}
					
					map.put(key, val);
				}
				break;

				// Only an eight-character value is reshaped, from YYYYMMDD to YYYY/MM/DD; any
				// other length is stored as read.
				case ColumnInfo.DATE: {
					if (val.length() == 8) {
						StringBuilder sb = new StringBuilder();
						sb.append(val.substring(0,4))
						.append("/").append(val.substring(4,6))
						.append("/").append(val.substring(6));
						val = sb.toString();
					}

					map.put(key, val);
				}
				break;

				// The raw value is divided by 100.0, so "1234" passes 12.34 to getPercentileDigits
				// before "%" is appended.
				case ColumnInfo.PERCENTILE_DIV: {

					if (val.length() == 0) val = "0";
					try{
						val = new StringBuilder(String.valueOf(TradeMain.getPercentileDigits(Long.parseLong(val) / 100.0))).append("%").toString();
					}catch(Exception e){
						try{
							val = new StringBuilder(String.valueOf(TradeMain.getPercentileDigits(Double.parseDouble(val) / 100.0))).append("%").toString();
						}catch(Exception e2){
						}
					}

					map.put(key, val);
				}
				break;  

				// Same division by 100.0 as PERCENTILE_DIV, but no "%" is appended.
				case ColumnInfo.COMMA_DIGITS_DIV_TRUNC:
				case ColumnInfo.COMMA_DIGITS_DIV: {

					if (val.length() == 0) val = "0";
					try{
						val = TradeMain.getPercentileDigits(Long.parseLong(val) / 100.0);
					}catch(Exception e){
						try{
							val = TradeMain.getPercentileDigits(Double.parseDouble(val) / 100.0);
						}catch(Exception e2){
						}
					}

					// Only the TRUNC variant passes the formatted text through
					// Util.truncDecimalPlace.
					if(ci.type == ColumnInfo.COMMA_DIGITS_DIV_TRUNC){
						val = Util.truncDecimalPlace(val);
					}
					
					map.put(key, val);
				}
				break;
				
				// Whole numbers go through the long path; "12.5" fails that parse and, having a
				// fractional part, goes to getPercentileDigits, while "12.0" has none and goes to
				// getCommaDigits as a double.
				case ColumnInfo.COMMA_DIGITS: {
					if (val.length() == 0) {
						val = "0";
					}

					try{
						val = TradeMain.getCommaDigits(Long.parseLong(val));
					}catch(Exception e){
						try {
							Double dubldValue = Double.parseDouble(val);
							if ((dubldValue.doubleValue() - dubldValue.longValue()) != 0) {
								val = TradeMain.getPercentileDigits(dubldValue);	
							} else {
								val = TradeMain.getCommaDigits(dubldValue.doubleValue());
							} 
							
						} catch (Exception e2) {
							
						}
					}

					map.put(key, val);
				}
				
				break;
				
				// Needs at least six characters: "093015" becomes "09:30:15", and anything past
				// the sixth character is dropped.
				case ColumnInfo.TIME6: {
					if(val.length() >= 6){
						StringBuilder sb = new StringBuilder();
						sb.append(val.substring(0,2)).append(":").append(val.substring(2,4)).append(":").append(val.substring(4,6));
						val = sb.toString();
					}    			
					map.put(key, val);				
				}    		
				break;
				
				// Unlike TIME6, this needs more than six characters, so a value of exactly six
				// characters is stored unformatted.
				case ColumnInfo.TIME: {				
					if(val.length() > 6){
						StringBuilder sb = new StringBuilder();
						sb.append(val.substring(0,2)).append(":").append(val.substring(2,4)).append(":").append(val.substring(4,6));
						val = sb.toString();
					}    			
					map.put(key, val);
				}
				break;
				
				case ColumnInfo.HIDDEN:
					// hidden columns are read but not stored
					break;

				case ColumnInfo.TEXT:
				default:
					map.put(key, val);
				}				
			} 

			// Stores an extra entry under label + "KeyShowUDColor", computed from the final
			// formatted value; this also happens for HIDDEN columns, whose own value is not
			// stored.
			if (ci.showUpDownColor) {
				String tempVal = TradeMain.getSignColor(val);
				map.put(key + "KeyShowUDColor", tempVal);
			}
		}

		return map;
	}

	/**
	 * Does nothing when either string is empty or there are no field names, so it cannot run
	 * before a constructor has set fieldNames.
	 */
	public void setDynamicLabel(String comp, String dynamicStr){
		if(Util.isEmpty(comp)
				|| Util.isEmpty(dynamicStr)
				|| fieldNames == null
				|| fieldNames.length <= 0 ) 
			return;

		// The replacement array is rebuilt with all entries "" when it is missing or no longer
		// matches fieldNames in length, which drops any earlier replacements.
		if((dynamicFieldNames == null) || (dynamicFieldNames.length != fieldNames.length)){
			dynamicFieldNames = new String[fieldNames.length];			
			for(int idx = 0; idx < fieldNames.length; idx++){
				dynamicFieldNames[idx] = "";
			}
		}
		
		// Only the first field whose name equals comp gets the replacement; empty names are
		// skipped.
		for(int i = 0; i < fieldNames.length; i++){
			if(Util.isEmpty(fieldNames[i]))
				continue;
			
			if(fieldNames[i].equals(comp)){
				dynamicFieldNames[i] = dynamicStr;
				return;
			}
		}		
	}

	@Override
	public String toString(){
		return this.tableName;
	}

	/**
	 * One fixed-width field of a record; type picks the decoding branch in readColumns, and the
	 * constructors without a type default it to TEXT (0).
	 */
	public static class ColumnInfo {
		public static final int DATE = 4;
		public static final int COMMA_DIGITS = 1;
		public static final int COMMA_DIGITS_DIV = 13;
		public static final int COMMA_DIGITS_DIV_TRUNC = 14;
		public static final int HIDDEN = 2;
		public static final int TEXT = 0;
		public static final int PERCENTILE = 3;
		public static final int PERCENTILE_DIV = 6;
		public static final int PERCENTILE_INT = 5;
		public static final int TIME = 15;
		public static final int TIME6 = 17;
		public static final int NUMBER = 16;	
		public static final int PERCENTILE_INT_PURE = 12;
		public static final int NATIVE_INT32 = 7; 
		public static final int NATIVE_INT64 = 8; 
		public static final int NATIVE_LITTLE_INT32 = 9; 
		public static final int NATIVE_LITTLE_INT64 = 10;
		public static final int NATIVE_DOUBLE64 = 11;
		public final String label;
		public final int length;
		/**
		 * When true, readColumns adds a color entry for this column.
		 */
		public boolean showUpDownColor = false;
		public final int type;

		public ColumnInfo(String label, int length) {
			this(label, length, 0, false);
		}

		public ColumnInfo(String label, int length,
				boolean showUpDownColor) {
			this(label, length, 0, showUpDownColor);
		}

		public ColumnInfo(String label, int length,
				int type) {
			this(label, length, type, false);
		}
		public ColumnInfo(String label, int length, int type,
				boolean showUpDownColor) {
			this.label = label;
			this.length = length;
			this.type = type;
			this.showUpDownColor = showUpDownColor;
		}
	}

	/**
	 * Form state for the search bar; the display flags chosen by the setDisplay methods decide
	 * which checks isSelectCompleted and resetDefault apply.
	 */
	public static class InputOption {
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
		/**
		 * Holds the current type and date values under the KEY_* names, which the getters and
		 * setters spell out as the same literal strings.
		 */
		HashMap items = new HashMap();
		String titleExtCheck1 = "";
		String titleExtCheck2 = "";

		public InputOption() {
		}

		/**
		 * Clamps an out-of-range stored index back to 0 and keeps that correction.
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
		 * Returns "" for an empty key or an absent entry, so callers can't tell a missing value
		 * from an empty one.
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
		 * Reads the stock selection held in TradeMain and falls back to a fixed six-character code
		 * when the result is empty or not six characters long.
		 */
		public String getJongmokCode() {
			String str = Util.makeSimpleStockCode(TradeMain.getSelectedStockNo());
			if (Util.isEmpty(str) || (str.length() != 6))
				str = "005930";
			return str;
		}

		/**
		 * Falls back to a fixed name when no company name is selected.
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
		 * Returns "" when the form is disabled or everything is filled in; otherwise it returns
		 * the message for the first failed check, testing the map, then type, then dates, then
		 * stock.
		 */
		public String isSelectCompleted() {
			if (!this.enabled)
				return "";

			if ((this.items == null) || (this.items.size() <= 0))
				return "조회할 내용을 선택하세요";

			if ((this.displayedType) && (Util.isEmpty(getType())))
				return "조회할 종류를 선택하세요";

			// A maxPeriodDays of 0 turns off the span limit; the span itself is taken from
			// Util.getDiffDays, and a negative span is rejected.
			if (this.displayedDate)
				if ((Util.isEmpty(getStartDate())) || (Util.isEmpty(getEndDate())))
					return "조회할 날짜를 선택하세요";
				else if (Util.getDiffDays(getStartDate(), getEndDate()) < 0)
					return "날짜 선택이 잘못되었습니다.";
				else if ((this.maxPeriodDays > 0)
						&& (Util.getDiffDays(getStartDate(), getEndDate()) > this.maxPeriodDays))
					return "최대조회기간은 " + this.maxPeriodDays + "일입니다.";

			// The stock check applies only when the stock row is displayed and its use box is
			// checked.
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
		 * Clears the map before reapplying defaults, so an empty default date leaves its key
		 * absent, since setItem ignores empty values.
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

		/**
		 * Out-of-range indexes fall back to 0; arrType must already be set.
		 */
		public void setDefaultTypeIndex(int typeIndex) {
			if ((typeIndex < 0) || (typeIndex >= this.arrType.length))
				typeIndex = 0;
			this.defaultTypeIndex = typeIndex;
		}

		/**
		 * Turns the date row on and stores the defaults, passed through Util.guardNull. A negative
		 * maxDays keeps the earlier limit, and a default is stored as the current value only if it
		 * is eight characters long.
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
		 * An empty title leaves that box's title, default and state unchanged, and the box is
		 * displayed only while its title is non-empty.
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
		 * Null or empty types hide the type row; otherwise the index is clamped and the matching
		 * type becomes the current value.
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
		 * Only empty or eight-character dates reach setItem, and setItem drops empty ones, so in
		 * effect only eight-character values are stored.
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
		 * Empty keys and values are ignored; the replacement runs while holding the map's lock.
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
		 * Accepts only a six-character code with a non-empty name and writes it to TradeMain's
		 * shared selection, which getJongmokCode and getJongmokName read back.
		 */
		public void setJongmok(String code, String name) {
			if ((Util.isEmpty(code)) || (code.length() != 6)
					|| (Util.isEmpty(name)))
				return;
			TradeMain.setSelectedStock(code,
					Util.guardStockName(name));
		}

		public void setStartDate(String startDate) {
			if ((Util.isEmpty(startDate)) || (startDate.length() == 8))
				setItem("KeySearchStartDate", startDate);
		}

		/**
		 * An empty type is ignored, so the current type stays unchanged.
		 */
		public void setType(String type) {
			if (Util.isEmpty(type))
				return;
			setItem("KeySearchType", type);
		}
	}
}
