/*
 * Holds process-wide static settings: order-entry and numeric-keypad switches, preset and saved
 * price options, the sell-tab choice and the package id. setGlobalsFromPref reloads selected
 * groups from the default SharedPreferences by mode. setNumKeyset resets the keypad choice to its
 * default before any reload. The class also schedules a forced process exit and opens the store
 * page for the current package.
 */
package semaphore.stocktrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Timer;

import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

public class Globals {
	public static final int JangMagamHour = 15;
	public static final int JangMagamMin = 30;
    
	/**
	 * Preference keys read by setGlobalsFromPref; each pairs with the default field below it.
	 */
	public static final String tagIsSavedPrice = "isSavedPrice";
	public static final String tagSavedPrice = "savedPrice";
	public static final String tagUseNumKeyset = "useNumKeyset";
	public static final String tagUsePresetPrice = "usePresetPrice";
	public static final String tagSellTabToFirst = "sellTabToFirst";
	
	public static boolean defaultIsSavedPrice = true;
	public static boolean isSavedPrice = defaultIsSavedPrice;
	public static String savedPrice = "";
	
	public static boolean disableOrderSet = false;
	
	public static boolean enableNumKeyset = false;
	public static boolean defaultUseNumKeyset = false;
	public static boolean useNumKeyset = defaultUseNumKeyset;
	
	public static boolean defaultUsePresetPrice = true;
	public static boolean usePresetPrice = defaultUsePresetPrice;
	
	public static boolean defaultSellTabToFirst = false;
	public static boolean sellTabToFirst = defaultSellTabToFirst;
	
	public final static String corePackID = "semaphore.stocktrade.tradecore";
	
	public static String packID = corePackID;
    
    /**
     * Constructing an instance resets shared static state: the keypad is disabled and order entry
     * is re-enabled.
     */
    public Globals() {
    	// 기본은 enableNumKeyset = false
    	disableNumkeyset();
    	
    	// 기본은 disableOrderSet = false
    	enableOrderSet();
    }
    
    public static void disableNumkeyset() {
    	setNumKeyset(false, false, null);
    }
    
    public static void disableOrderSet() {
    	disableOrderSet = true;
    }
    
    // 프로그램 강제 종료
    public static void doPrgExit(Activity act, int interval) {    	
    	// The timer runs ExitTask on its own thread after interval/2 milliseconds; for example, an
    	// interval of 1000 exits after 500 ms.
    	Timer timer = new Timer();
        
        ExitTask exitTask = new ExitTask(); 
        
        timer.schedule(exitTask, interval/2);
    }
    
    public static void setGlobalsFromPref(Context context, int mode) {
		if (context == null) return;
		
    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
    	
    	// Mode 0 reloads every group; modes 1 to 4 each reload a single group.
    	if (mode == 0 || mode == 1)
    		useNumKeyset = pref.getBoolean(tagUseNumKeyset, defaultUseNumKeyset);
    	if (mode == 0 || mode == 2)
    		usePresetPrice = pref.getBoolean(tagUsePresetPrice, defaultUsePresetPrice);
    	
    	if (mode == 0 || mode == 3) {
    		isSavedPrice = pref.getBoolean(tagIsSavedPrice, defaultIsSavedPrice);
    		// savedPrice is read only when saving is on; otherwise it keeps its previous value.
    		if (isSavedPrice) savedPrice = pref.getString(tagSavedPrice, "");
    	}
    	
    	if (mode == 0 || mode == 4) {
    		sellTabToFirst = pref.getBoolean(tagSellTabToFirst, defaultSellTabToFirst);
    		// The sell-tab choice is pushed to TradeMain right away, not only stored here.
    		TradeMain.setUserTabIndex(sellTabToFirst);
    	}
    	
    	Log.d("lcwPre", "Globals.setGlobalsFromPref() call type=" + mode + " : enableNumKeyset=" + enableNumKeyset + ", useNumKeyset=" + useNumKeyset + ", usePresetPrice=" + usePresetPrice + ", sellTabToFirst=" + sellTabToFirst);
    }

    public static void setNumKeyset(boolean enable, boolean deUseNumKeyset, Context context) {
    	enableNumKeyset = enable;
    	defaultUseNumKeyset = deUseNumKeyset;
    	// The keypad choice is reset to the new default first, so without a context the user's
    	// stored choice is not applied.
    	useNumKeyset = defaultUseNumKeyset;
    	
    	// 사용자가 폰에서 직접 선택한 값을 로드한다.
    	if (enableNumKeyset && context != null) {
    		setGlobalsFromPref(context, 1);
    	}
    }    

    public static void enableNumkeyset(Context context) {
    	setNumKeyset(true, false, context);
    }
    
    public static void enableOrderSet() {
    	disableOrderSet = false;
    }
	
	public static void setPackageID(String id) {
		// A null or empty id is ignored, and the previous package id stays.
		if(id != null && id.length() > 0) {
			packID = id;
		}
	}
	
	public static void gotoMyStorePage(Activity act) {    	
    	// Falls back to a fixed package id when packID is empty or still the core id; the market:
    	// URI needs an installed store app to handle it.
    	String pid = !Util.isEmpty(packID) && !packID.equals(corePackID)? packID : "semaphore.stockclient";
    	Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setData(Uri.parse("market://details?id=" + pid));

        act.startActivity(intent);
	}    
}
