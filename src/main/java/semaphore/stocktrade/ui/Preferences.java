/*
 * Settings screen that loads one of two preference XMLs depending on Globals.disableOrderSet. Both
 * variants wire the customer-support and store entries to onPreferenceClick and show the program
 * version. The full variant also shows the numeric-keyset and preset-price globals and listens for
 * sellTabToFirst changes. It builds a trade category that, for two agent names, holds a
 * multi-login checkbox usable only while TradeMain reports a live tab. Changing multi-login sends
 * the value through TradeSession, while sellTabToFirst raises a dialog handled by
 * ExitConfirmListener. Regaining window focus posts a delayed refresh message to
 * PreferencesHandler.
 */
package semaphore.stocktrade.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.WindowManager;

import semaphore.stocklib.Etc;
import semaphore.stocktrade.Globals;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.mlog;

public class Preferences extends PreferenceActivity implements 
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	CheckBoxPreference multiLoginPref;
    Preference customerSupportPref;
    Preference goStorePref;
	Context context;
	
	/**
	 * The checkbox key is the agent name plus "multilogin", the same key onPreferenceChange
	 * matches and the stored boolean is read from, defaulting to false.
	 */
	void setupTradeCategory() {

		PreferenceScreen mainSreen = (PreferenceScreen)findPreference("mainPreference");
		PreferenceCategory tradeCategory = (PreferenceCategory)findPreference("tradeCat");
		
		if (tradeCategory != null )
		{
			// Only two agent names get the multi-login option; for every other agent the whole
			// trade category is removed, provided the main screen is found.
			if ( TradeApp.AgentName.equals("woorituja") 
            || TradeApp.AgentName.equals("woorimug")) {
				
				multiLoginPref = new CheckBoxPreference(this);
				multiLoginPref.setKey(TradeApp.AgentName + "multilogin");
				multiLoginPref.setTitle("멀티로그인을 허용합니다");
				
				mlog.hiddenLog(TradeApp.AgentName + "multilogin = " + TradeApp.getSharedPreferences().getBoolean(TradeApp.AgentName + "multilogin", false));
				tradeCategory.addPreference(multiLoginPref);
				multiLoginPref.setChecked(TradeApp.getSharedPreferences().getBoolean(TradeApp.AgentName + "multilogin", false));
				multiLoginPref.setOnPreferenceChangeListener(this);
				
				// 탭인덱스 얻어 로그인후 설정가능하도록 처리
				int tabIndex = TradeMain.getAliveTabIndex();
				// A negative alive tab index means no logged-in tab, so the box is disabled with a
				// hint; onPreferenceChange repeats the same check.
				if(tabIndex < 0)
				{
					multiLoginPref.setEnabled(false);
					multiLoginPref.setSummary("로그인후 사용가능합니다.");
				}
				else
				{
					multiLoginPref.setEnabled(true);
				}
				
			}
			else
			{
				if (mainSreen != null)
					mainSreen.removePreference(tradeCategory);
			}
		}
		
	}
	
	static final int MSG_REFRESH = 1;
	
	public final Handler handler = new PreferencesHandler(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// keep only the lower 16 bits of the request code
		requestCode = requestCode & 0x0000FFFF;

		super.onActivityResult(requestCode, resultCode, data);

		// A child activity returning 9999 as both request and result code closes this screen as
		// well.
		if (requestCode == 9999
		    && resultCode == 9999) {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Globals are reloaded from stored preferences before leaving, so edits made here take
		// effect.
		Globals.setGlobalsFromPref(getBaseContext(), 0);

		finish();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (Globals.disableOrderSet) { // 거래모듈 비활성화 상태
			addPreferencesFromResource(R.xml.preference_web);
			customerSupportPref = findPreference("prefCustomerSupport");
	        customerSupportPref.setOnPreferenceClickListener(this);
			goStorePref = findPreference("prefGoStore");
			goStorePref.setOnPreferenceClickListener(this);
			findPreference("prefVersion").setSummary(TradeApp.getProgramVersion());
		} else {
			addPreferencesFromResource(R.xml.preference);

			PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			CheckBoxPreference checkBoxPreference = (CheckBoxPreference)findPreference("useNumKeyset");
			checkBoxPreference.setChecked(Globals.useNumKeyset);
			checkBoxPreference.setEnabled(Globals.enableNumKeyset);
			Log.i("lcwPre", "Preference.... onCreate() : Globals.enableNumKeyset=" +Globals.enableNumKeyset
					+", Globals.useNumKeyset="+Globals.useNumKeyset);

            checkBoxPreference = (CheckBoxPreference)findPreference("usePresetPrice");
            checkBoxPreference.setChecked(Globals.usePresetPrice);
			checkBoxPreference = (CheckBoxPreference)findPreference("sellTabToFirst");
			checkBoxPreference.setOnPreferenceChangeListener(this);
			
			customerSupportPref = findPreference("prefCustomerSupport");
	        customerSupportPref.setOnPreferenceClickListener(this);
			goStorePref = findPreference("prefGoStore");
			goStorePref.setOnPreferenceClickListener(this);
			findPreference("prefVersion").setSummary(TradeApp.getProgramVersion());
	        
			setupTradeCategory();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object objValue) {

		String key = preference.getKey();
		// Defaults to true, so keys other than multi-login, sellTabToFirst included, are accepted
		// and saved by the framework.
		boolean result = true;

		if(key.equals(TradeApp.AgentName + "multilogin"))
		{
			int tabIndex = TradeMain.getAliveTabIndex();
			if(tabIndex >= 0)
			{
				multiLoginPref.setChecked(multiLoginPref.isChecked());

				TradeSession.getInstance().sendTR(key, objValue);
			}
			else
			{
				TradeApp.showNotify("로그인 후 설정가능합니다.");
				// Returning false rejects the change, so the stored value and checkbox stay as
				// they were.
				result = false;
			}
		}
		else if (key.equals("sellTabToFirst")) {
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setTitle("설정 변경 확인");
			dialog.setMessage("해당 설정을 적용하기 위해서는 프로그램을 재시작해야 합니다. \n\n자동 종료 후 거래모듈을 재시작하시기 바랍니다.\n");
			dialog.setCancelable(false);

			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "확인", new ExitConfirmListener(this));
			// show() can fail when the window token is gone; both failure types are only logged,
			// and the new value is still accepted.
			try {
				dialog.show();
			} catch (WindowManager.BadTokenException e) {
				Log.e("lcw", "WindowManager.BadTokenException e = "+e.getMessage());
			} catch (Exception e) {
				Log.e("lcw", "showConfirm Exception e = "+e.getMessage());
			}
		}

		return result;
	}

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        Log.d("lcw", "pref key="+key);
        if (key.equals("prefCustomerSupport")) {
            String body = "요청내용:\n\n\n";
            body += "----------------------------------\n";
            body += TradeApp.buildInfoBody(getClass().getName());
            String title = "증권통 ["
                    + TradeApp.getTradeAgentName(TradeApp.AgentName)
                    + "] 거래모듈 문의";
            String subject = title;

            startActivity(Intent.createChooser(Etc.createEmailIntent(
                    "support@tradesupport.example", subject, body), "메일 보내기"));
        } else if (key.equals("prefGoStore")) {
            Globals.gotoMyStorePage(this);
        }

        // Returning false leaves the click to the framework's default handling as well.
        return false;
    }

	@Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            // The refresh runs 300 ms after focus is gained and is not posted when focus is lost.
            handler.sendEmptyMessageDelayed(MSG_REFRESH, 300);
        }
    }
}
