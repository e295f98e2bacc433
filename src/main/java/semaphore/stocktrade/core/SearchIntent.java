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

/**
 * Intent that carries a query's table name and TR code to the target activity and decodes response
 * records according to its column layout.
 */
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

	protected SearchIntent$ColumnInfo[] columnInfos;	
	public int targetPage;
	public boolean autoOrderTypeSelection = false;
	public boolean enableAddFavlistMenu = false;
	public String titleHoldingVol = "";
	public String titleBuyAvgPrice = "";
	public SearchIntent$InputOption topInputOption = new SearchIntent$InputOption();

	private String[] fieldNames;
	private String[] dynamicFieldNames = null;
	private String tableName;
	private String trCode;			

	/**
	 * This constructor stores "-1" as the TR code, puts only the "title" extra, and leaves
	 * columnInfos and fieldNames null.
	 */
	protected SearchIntent(String tableName, Application app, Class activity, String trCode) {
		super(app, activity);
		this.tableName = tableName;
		this.trCode = "-1";
		super.putExtra("title", this.tableName);
	}

	protected SearchIntent(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, SearchIntent$ColumnInfo[] columnInfos){
		super(app, activity);
		initFields(tblNm, trCode, app, activity, fieldNames, columnInfos, TradeMain.NO_PAGE);
	}

	protected SearchIntent(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, SearchIntent$ColumnInfo[] columnInfos, int nTargetPageNo){
		super(app, activity);
		initFields(tblNm, trCode, app, activity, fieldNames, columnInfos, nTargetPageNo);
	}

	protected SearchIntent(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, 
			SearchIntent$ColumnInfo[] columnInfos, int nTargetPageNo, boolean bAuto){
		super(app, activity);
		this.autoOrderTypeSelection = bAuto;
		initFields(tblNm, trCode, app, activity, fieldNames, columnInfos, nTargetPageNo);
	}

	private void initFields(String tblNm, String trCode, Application app, Class activity, String[] fieldNames, SearchIntent$ColumnInfo[] columnInfos, int nTargetPageNo){
		this.targetPage = nTargetPageNo;
		this.tableName = tblNm;
		this.columnInfos = columnInfos;
		this.trCode = trCode;

		// When no field names are given, they come from the labels of the non-hidden columns. The
		// loop runs from the last column down, so the labels end up in reverse column order:
		// columns A, B (hidden), C give {C, A}.
		if((fieldNames == null) && (columnInfos != null)){
			Vector v = new Vector();
			for(int i = columnInfos.length; --i>=0;){
				if(columnInfos[i].type != SearchIntent$ColumnInfo.HIDDEN){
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
	 * Reads a 32-bit int from the first four bytes, big-endian unless little is true. For example,
	 * {0,0,1,0} gives 256 big-endian and 65536 little-endian. The length assert is checked only
	 * when assertions are enabled. Fewer than four bytes throws BufferUnderflowException.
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
	 * Same as byte2Int32 but reads eight bytes as a long.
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
	 * Sums the byte lengths of all columns and skips null entries. A null array gives 0.
	 */
	public static int getTotalLength(SearchIntent$ColumnInfo[] columnInfos){
		int ilen = 0;

		if(columnInfos != null){
			for(int i = 0; i < columnInfos.length; i++){
				SearchIntent$ColumnInfo ci = columnInfos[i]; 
				if(ci != null)
					ilen += ci.length;
			}
		}

		return ilen;
	}

	/**
	 * Concatenates the two layouts with columnInfos0 first. If either one is null, the other array
	 * itself is returned, not a new one.
	 */
	public static final SearchIntent$ColumnInfo[] mergeComumnInfo(SearchIntent$ColumnInfo[] columnInfos0, SearchIntent$ColumnInfo[] columnInfos) {

		if ((columnInfos0 == null) && (columnInfos == null)) {
			return null;
		} else if (columnInfos0 == null) {
			return columnInfos;
		} else if (columnInfos == null) {
			return columnInfos0;
		} else {
			SearchIntent$ColumnInfo[] newColumnInfo = new SearchIntent$ColumnInfo[(columnInfos0.length + columnInfos.length)]; 
			System.arraycopy(columnInfos0, 0, newColumnInfo, 0, columnInfos0.length);
			System.arraycopy(columnInfos, 0, newColumnInfo, columnInfos0.length, columnInfos.length);
			return newColumnInfo;
		}
	}

	protected void setMenuOptions(boolean bDefaultAddFavlistMenu, String titleHoldingVol, String titleBuyAvgPrice){
		this.enableAddFavlistMenu = bDefaultAddFavlistMenu;

		// The titles are replaced only when both are non-empty. Otherwise both keep their previous
		// values.
		if(titleHoldingVol != null && titleHoldingVol.length() > 0
				&& titleBuyAvgPrice != null && titleBuyAvgPrice.length() > 0){
			this.titleHoldingVol = titleHoldingVol;
			this.titleBuyAvgPrice = titleBuyAvgPrice;			
		}
	}

	/**
	 * Counts only the non-empty label overrides set through setDynamicLabel.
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

	public int getTotalLength(){
		int ilen = 0;

		for(int i = 0; i < this.columnInfos.length; i++){
			SearchIntent$ColumnInfo ci = this.columnInfos[i]; 
			if(ci != null)
				ilen += ci.length;
		}

		return ilen;
	}

	public final String getTrCode() {
		return trCode;
	}

	public HashMap readColumns(PacketDecoder dec) throws IOException {
		return readColumns(dec, this.columnInfos);
	}
	/**
	 * Decodes one record by reading columns in array order. Every column consumes bytes, hidden
	 * ones included, so the array must match the packet layout exactly or every later field
	 * shifts. A later column with the same label overwrites an earlier one.
	 */
	public HashMap readColumns(PacketDecoder dec, SearchIntent$ColumnInfo[] columnInfos) throws IOException {
		HashMap map = new HashMap();

		for(int i = 0; i < columnInfos.length; i++){
			SearchIntent$ColumnInfo ci = columnInfos[i];
			String key = ci.label;
			String val;

			if(ci.type == SearchIntent$ColumnInfo.NATIVE_INT32
					|| ci.type == SearchIntent$ColumnInfo.NATIVE_LITTLE_INT32
					|| ci.type == SearchIntent$ColumnInfo.NATIVE_INT64 
					|| ci.type == SearchIntent$ColumnInfo.NATIVE_LITTLE_INT64){
				// ci.length must be 4 for the INT32 types and 8 for the INT64 types, matching what
				// byte2Int32 and byte2Int64 read.
				byte[] buf = dec.readBytes(ci.length);
				long lval = 0;

				if(ci.type == SearchIntent$ColumnInfo.NATIVE_INT32){
					lval = byte2Int32(buf, false);
				}else if(ci.type == SearchIntent$ColumnInfo.NATIVE_INT64){
					lval = byte2Int64(buf, false);
				}else if(ci.type == SearchIntent$ColumnInfo.NATIVE_LITTLE_INT32){
					lval = byte2Int32(buf, true);
				}else if(ci.type == SearchIntent$ColumnInfo.NATIVE_LITTLE_INT64){
					lval = byte2Int64(buf, true);
				}

				val = "0";
				
				if(ci.type == SearchIntent$ColumnInfo.NUMBER){					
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
			else if (ci.type == SearchIntent$ColumnInfo.NUMBER){
				val = String.valueOf(Util.tryParseInt0(dec.readByteString(ci.length))); 

				map.put(key, val);
			} 
			else if (ci.type == SearchIntent$ColumnInfo.NATIVE_DOUBLE64) {
				// Consumes whatever readDouble reads. ci.length is not used for this type.
				double dpDate = dec.readDouble();
				val = Double.toString(dpDate); 

				map.put(key, val);            	
			} 
			else{
				// Every remaining type reads ci.length bytes as text and trims it before
				// formatting.
				val = dec.readMBCS(ci.length);
				val = Util.tryTrim(val);

				switch(ci.type){
				case SearchIntent$ColumnInfo.PERCENTILE_INT_PURE:									
				// Parses as a long first and falls back to a double. If both fail, val stays the
				// trimmed text without "%". Empty text becomes "0" first.
				case SearchIntent$ColumnInfo.PERCENTILE_INT: {
					if (val.length() == 0) val = "0";
					try{
						val = new StringBuilder(String.valueOf(TradeMain.getCommaDigits(Long.parseLong(val)))).append("%").toString();
					}catch(Exception e){
						try{
							val = new StringBuilder(String.valueOf(TradeMain.getCommaDigits(Double.parseDouble(val)))).append("%").toString();
						}catch(Exception e2){
						}
					}
					// For PERCENTILE_INT a zero value is shown as "100%". An empty field gives
					// "0%" and then "100%". PERCENTILE_INT_PURE keeps "0%".
					if(ci.type != SearchIntent$ColumnInfo.PERCENTILE_INT_PURE && val.equals("0%")){
						val = "100%";	
					}

					map.put(key, val);
				}
				break;
				
				case SearchIntent$ColumnInfo.PERCENTILE:{
					if (val.length() == 0) val = "0";
					try{
						// The raw value is a ratio scaled by 100 before formatting, so "3" becomes
						// 300 and "0.125" becomes 12.5.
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

				case SearchIntent$ColumnInfo.DATE: {
					// Only exactly eight characters are reformatted: YYYYMMDD becomes YYYY/MM/DD.
					// Any other length is stored as read.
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

				case SearchIntent$ColumnInfo.PERCENTILE_DIV: {

					if (val.length() == 0) val = "0";
					try{
						// The raw value is in hundredths, so "1234" becomes 12.34 before
						// formatting.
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

				case SearchIntent$ColumnInfo.COMMA_DIGITS_DIV_TRUNC:
				case SearchIntent$ColumnInfo.COMMA_DIGITS_DIV: {

					// Same divide-by-100 as PERCENTILE_DIV but without "%". The TRUNC variant then
					// passes the result through Util.truncDecimalPlace.
					if (val.length() == 0) val = "0";
					try{
						val = TradeMain.getPercentileDigits(Long.parseLong(val) / 100.0);
					}catch(Exception e){
						try{
							val = TradeMain.getPercentileDigits(Double.parseDouble(val) / 100.0);
						}catch(Exception e2){
						}
					}

					if(ci.type == SearchIntent$ColumnInfo.COMMA_DIGITS_DIV_TRUNC){
						val = Util.truncDecimalPlace(val);
					}
					
					map.put(key, val);
				}
				break;
				
				case SearchIntent$ColumnInfo.COMMA_DIGITS: {
					if (val.length() == 0) {
						val = "0";
					}

					try{
						val = TradeMain.getCommaDigits(Long.parseLong(val));
					}catch(Exception e){
						try {
							Double dubldValue = Double.parseDouble(val);
							// A double with a fractional part goes through getPercentileDigits. A
							// whole value such as "1.0" goes through getCommaDigits.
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
				
				case SearchIntent$ColumnInfo.TIME6: {
					// Takes the first six characters as HH:MM:SS and drops any extra characters.
					if(val.length() >= 6){
						StringBuilder sb = new StringBuilder();
						sb.append(val.substring(0,2)).append(":").append(val.substring(2,4)).append(":").append(val.substring(4,6));
						val = sb.toString();
					}    			
					map.put(key, val);				
				}    		
				break;
				
				case SearchIntent$ColumnInfo.TIME: {				
					// Needs more than six characters, so an exactly six-character value is stored
					// unformatted. TIME6 formats that case.
					if(val.length() > 6){
						StringBuilder sb = new StringBuilder();
						sb.append(val.substring(0,2)).append(":").append(val.substring(2,4)).append(":").append(val.substring(4,6));
						val = sb.toString();
					}    			
					map.put(key, val);
				}
				break;
				
				case SearchIntent$ColumnInfo.HIDDEN:
					// hidden columns are read but not stored
					break;

				case SearchIntent$ColumnInfo.TEXT:
				default:
					map.put(key, val);
				}				
			} 

			// Uses val after formatting. This also runs for HIDDEN columns, so a color entry can
			// exist without its value.
			if (ci.showUpDownColor) {
				String tempVal = TradeMain.getSignColor(val);
				map.put(key + "KeyShowUDColor", tempVal);
			}
		}

		return map;
	}

	/**
	 * Sets a display label that overrides the field named comp, kept in an array parallel to
	 * fieldNames. The array is reallocated with all "" whenever its length differs from
	 * fieldNames, which drops earlier overrides. Only the first matching field is changed.
	 */
	public void setDynamicLabel(String comp, String dynamicStr){
		if(Util.isEmpty(comp)
				|| Util.isEmpty(dynamicStr)
				|| fieldNames == null
				|| fieldNames.length <= 0 ) 
			return;

		if((dynamicFieldNames == null) || (dynamicFieldNames.length != fieldNames.length)){
			dynamicFieldNames = new String[fieldNames.length];			
			for(int idx = 0; idx < fieldNames.length; idx++){
				dynamicFieldNames[idx] = "";
			}
		}
		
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
}
