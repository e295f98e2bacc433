/*
 * Keeps two static lookup tables between internal integer stock codes and public string codes and
 * converts codes in either direction. setStockCodeList fills them from "internal,public" lines.
 * The tables count as empty unless both are non-empty and the same size, so every lookup returns 0
 * or "" until a list is loaded. convertIntStockCode and convertStrStockCode fall back to the
 * code's own numeric or text form when no mapping exists. checkDownloaded says whether the loaded
 * list is still current: it must be from today, and a list loaded before 9 o'clock is stale once
 * the clock reaches 9.
 */
package semaphore.stocktrade.core;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;

import semaphore.stocktrade.util.Util;

public class StockCodeMng {
    private static final String logTag = "dbgStockCodeMng";

    public static final String stockMngURL = "http://mobilestock.example/mobilestock/corpinfo/stockcodespecial.aspx";
    public static final String stockCodeConvertURL = "http://mobilestock.example/mobilestock/corpinfo/StockCodeConvert.aspx";
    
    static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    static DateFormat dateTimeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    /**
     * Both maps hold strings: the public code maps to the internal code as decimal text, and the
     * reverse. setStockCodeList always fills the two together.
     */
    static Hashtable pubToIntCodes = new Hashtable();
    static Hashtable intToPubCodes = new Hashtable();
    static String lastDownloadTime = "";

    public static boolean checkDownloaded() {
       if (isEmpty() || Util.isEmpty(lastDownloadTime))
            return false;
        
       Date last = null;
       try {
           // The full date-time form is tried first and the date-only form as a fallback; if both
           // fail, last stays null and the list counts as not downloaded.
           last = dateTimeFormat.parse(lastDownloadTime);
       } catch (ParseException e) {
           try {
               last = dateFormat.parse(lastDownloadTime);
           } catch (ParseException e1) {
           }
       }
        if (last == null)
            return false;

        Date date = Calendar.getInstance().getTime();
        // Comparing the formatted day strings tests for the same calendar day, so a list loaded on
        // 31/05 is stale on 01/06.
        if (dateFormat.format(last).compareTo(dateFormat.format(date)) != 0)
            return false;
        // Example: loaded at 08:30 and checked at 09:05 the same day gives false; checked at 08:50
        // gives true; a list loaded at 10:00 stays current for the rest of that day.
        if (date.getHours() >= 9 && last.getHours() < 9)
            return false;

        return true;
    }

	public static int convertIntStockCode(String strStockCode) {
		if (!Util.isValidStockNo(strStockCode)) {
			return 0;
		}

		int result = getIntCode(strStockCode);
		// With no mapping the lookup gives 0, and the numeric value of the string itself is used
		// instead.
		if (result <= 0)
			result = Util.tryParseInt0(strStockCode);
		return result;
    }

	public static String convertStrStockCode(int intStockCode) {
    	if (intStockCode <= 0) {
    		return "";
    	}
    	
        String result = getPubCode(intStockCode);
        if (Util.isEmpty(result))
            result = Util.makeSimpleStockCode("" + intStockCode);
        return result;
    }

	public static int getIntCode(String strStockCode) {
        if (isEmpty() || Util.isEmpty(strStockCode))
            return 0;
        
        // Keys were stored in makeSimpleStockCode form, so the lookup key must be normalised the
        // same way to match.
        strStockCode = Util.makeSimpleStockCode(strStockCode);
        if (pubToIntCodes.containsKey(strStockCode))
            return Util.tryParseInt0((String) pubToIntCodes.get(strStockCode));
        return 0;
     }

     public static String getPubCode(int intStockCode) {
        if (isEmpty())
            return "";
        
        if (intStockCode <= 0)
            return "";
        
        String str = "" + intStockCode;
        if (intToPubCodes.containsKey(str))
            return Util.makeSimpleStockCode((String) intToPubCodes.get(str));
        return "";
     }

    public static boolean isEmpty() {
        if (pubToIntCodes == null || pubToIntCodes.size() <= 0)
            return true;
        if (intToPubCodes == null || intToPubCodes.size() <= 0)
            return true;
        
        // Example of a mismatch: lines "1,A" and "2,A" leave one public key but two internal keys
        // (sizes 1 and 2), and the whole table is then treated as empty.
        if (pubToIntCodes.size() != intToPubCodes.size())
            return true;
        return false;
    }

    @SuppressWarnings("unchecked")
    public static void setStockCodeList(ArrayList list) {
        // An empty list is only logged and still clears both tables below, leaving them empty; a
        // null list returns before the tables are touched.
        if (list == null || list.size() <= 0)
            Log.e(logTag, "setStockCodeList : data=" + (list == null ? "is null" : "size is 0"));
        if (list == null)
            return;
        if (pubToIntCodes == null)
            Log.e(logTag, "setStockCodeList : stockCodeList is null");

        int cnt = 0;
        String data = null;
        try {
            // Both tables are cleared and rebuilt inside one lock on pubToIntCodes.
            synchronized (pubToIntCodes) {
                pubToIntCodes.clear();
                intToPubCodes.clear();
                Iterator iters = list.iterator();
                while (iters.hasNext()) {
                    data = (String) iters.next();
                    if (Util.isEmpty(data)) {
                        Log.i(logTag, "stockcode error line=" + cnt + ", data is empty!!!");
                        continue;
                    }

                    String[] temp = data.split(",");
                    if (temp.length < 2) {
                        Log.i(logTag, "stockcode error=(" + data + ") line=" + cnt);
                        Log.i(logTag, "stockcode error line=" + cnt);
                        continue;
                    }

                    // cnt counts only lines that split into at least two fields, so the line
                    // numbers in later error messages skip empty and malformed lines.
                    ++cnt;

                    // 내부코드,공용코드 로 구성됨
                    Integer intStockCode = Util.tryParseInt0(Util.tryTrim(temp[0]));
                    // A non-numeric or non-positive first field drops the line without logging it.
                    if (intStockCode <= 0)
                        continue; // 내부,공용코드 모두 존재해야 함

                    String pubStockCode = Util.makeSimpleStockCode(Util.tryTrim(temp[1]));

                    Log.i(logTag, "pubStockCode(공용)=" + pubStockCode + ", stockCode(내부사용)=" + intStockCode);
                    pubToIntCodes.put(pubStockCode, "" + intStockCode);
                    intToPubCodes.put("" + intStockCode, pubStockCode);
                }
            }
            // The timestamp is updated only when the rebuild finishes without an exception, so a
            // failure part-way leaves partly filled tables and the old time.
            lastDownloadTime = dateTimeFormat.format(new Date());
        } catch (Exception e) {
            Log.i(logTag, "setStockCodeList() : stock list downloading error:" + e.toString());
            e.printStackTrace();
        }
    }
}
