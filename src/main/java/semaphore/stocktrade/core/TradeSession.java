/*
 * Abstract base for a trading session built on SiseAgent, and the shared instance that every
 * getInstance variant returns, since each constructor call stores itself there. It keeps the login
 * passport, the account list with a selected index, the search query table and the current search
 * intent. doLogin records the passport and clears the accounts, subclasses fill them through
 * setTradeAccounts, and doLogout clears them again. Being logged in means accounts is non-null;
 * being active means a passport is set. Order, search and secure-input operations are left
 * abstract.
 */
package semaphore.stocktrade.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

import semaphore.stocktrade.AppHandler;
import semaphore.stocktrade.SecureActivity;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

public abstract class TradeSession extends SiseAgent {
	public static final int ARGS_LAST_DATA = 99;
	public static final int MSG_SEARCH_RESULT = 1;
	public static final int MSG_MAX_AVAILABLE = 2;
	public static final int MSG_MAX_AVAILABLE2 = 4;
	public static final int MSG_SEARCH_REQ_SELECT_STOCK = 7;
	public static final int MSG_SEARCH_RESULT_TOPDATA = 6;
	public static final int MSG_SEARCH_RESULT_ETCDATA = 8;
	public static final int MSG_YESUKUM_DATA = 3;
	public static final int MSG_ERROR = Integer.MIN_VALUE;
	
	public static final int MSG_ENABLE_REFRESH_BUTTON = 5;
	
	
    /**
     * Empty until setDeviceID runs; after that it is exactly 12 characters.
     */
    public String deviceID = "";
    
	protected TradePassport passport;
	private ArrayList accounts;
	private SearchIntent[] searchQueries;
	private Intent currentSearchIntent = null;
	public int sanghanGa = 0;

	/**
	 * Set by the most recent constructor call; null until a subclass is created, which is why
	 * callers such as SecureAccountActivity check for null.
	 */
	private static TradeSession instance2;

	protected TradeSession(SearchIntent[] searchIntents, boolean useGDI) {
		super(useGDI);
		instance2 = this;
		this.searchQueries = searchIntents;
	}
	
	public abstract void calcMaxOrderAmount(int type,
			OrderOption option, OrderType detos, Handler handler);
	
	public static TradeSession getInstance_2() {
		return instance2;
    }

	/**
	 * Same object as getInstance_2; hides SiseAgent.getInstance.
	 */
	public static TradeSession getInstance() {
		return getInstance_2();
    }

	public static TradeSession getSessionInstance() {
		return instance2;
	}

	public static final String KEY_PERIOD_RESERV_TYPE = "기간예약타입";
	public static final String KEY_PERIOD_RESERV_STARTDATE = "기간예약시작일";
	public static final String KEY_PERIOD_RESERV_ENDDATE = "기간예약종료일";

	public static final String NAME_PERIOD_RESERV = "기간예약";
	
	public static final String TYPE_PERIOD_RESERV_ALLVOL = "전량";
	public static final String TYPE_PERIOD_RESERV_RESTVOL = "잔량";
	
	public static boolean enableExtraBtn = false;
	public static String titleExtraBtn = "추가";
	
	public static void setExtraBtn(boolean enable, String title) {
		// The enable flag is always replaced, the title only when a non-empty one is given.
		enableExtraBtn = enable;
		if (title != null && title.length() > 0) {
			titleExtraBtn = title;
		}
	}
	
	 protected void setTradeAccounts(ArrayList list) {
    	if (list != null)
    		mlog.l("TradeSession, setTradeAccounts size=" + list.size());
    	accounts = list;
        // Replacing the list resets the selection to the first account, even when the new list is
        // null.
        selectedAccountIndex = 0;
    }	

	protected void checkNotClosed() {
		TradeApp.showProgress(null, "네트웍 연결 중입니다.", this.networkCancelListener);
	}

	public void doExitProgram() {
	}

	public abstract void dispatchSecureInputResult(
			SecureActivity activity, int requestCode, int result, Intent data);

	public void doExtraBtn() {
	}
	
	public void doLogin(TradePassport certPassport) {
		this.passport = certPassport;
		// Clearing the accounts at login start makes isLogedin false until a subclass supplies a
		// new list through setTradeAccounts.
		this.accounts = null;
		mlog.l("goLogin, set tradeAccounts to null");
	    
		TradeApp.showProgress("로그인", "로그인 절차 처리 중입니다.", loginCancelListener);
	}

	public void doLogout(boolean stopSession) {
		// When the caller package matches, logout only drops the accounts and optionally closes
		// the session. It keeps the stored passwords and the passport, and force-finishes the app
		// when it was started by auto processing. Any exception in this branch is ignored.
		if (!Util.isEmpty("semaphore.stocktrademanager") && TradeApp.callerPackageName.equals("semaphore.stocktrademanager")) {
			try {
				accounts = null;
				if (stopSession) {
					super.closeSession();
					super.disconnect();
				}
	
				if (TradeApp.calledByAutoProc)
					TradeApp.doForceFinish();
			} catch(Exception e) {}
			return;
		}

		try {
			// 로그아웃시 저장된 패스워드 파악안되도록 리셋함.
			SharedPreferences settings = TradeApp.getSharedPreferences();
			// All four stored password entries are overwritten with empty strings and committed
			// synchronously before the session is closed.
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("userPassword", "");
			editor.putString("userPasswordEnc", "");
			editor.putString("certPassword", "");
			editor.putString("certPasswordEnc", "");
			editor.commit();
            Log.i("dbg", "doLogout, set tradeAccounts to null");			
			this.accounts = null;
			
			if (stopSession) {
				// The passport is cleared only when the session stops, so isActive stays true
				// after a logout that keeps the session open.
				this.passport = null;
				super.closeSession();
				super.disconnect();
			}
		} catch (Exception e) {
			handleException(-1, e);
		}
		finally {
			// In this branch TradeApp.re is reset whatever happens, including after handled
			// exceptions.
			TradeApp.re = "";
		}
	}

	public void doLogoutWithViewFinish(boolean stopSession, boolean check) {
		doLogout(stopSession);

		AppHandler handler = TradeApp.getAppHandler();
		if (handler != null && handler.getActivity() != null) {
			// The activity behind the current app handler is closed right after logout, if there
			// is one.
			handler.getActivity().finish();
		}

		if (check) {
			getInstance_2().doExitProgram();
            System.runFinalization();
            // System.exit ends the process here, after the doExitProgram hook and finalization
            // have run.
            System.exit(0);
		}
	}

	public ArrayList getAccounts() {
		return accounts;
	}

	public Intent getCurrentSearchIntent() {
		return currentSearchIntent;
	}

	public abstract ArrayList getOptionList();

	public abstract int getOrderNo(StockData stockData);

	public abstract int getOrderPrice(StockData stockData);

	public TradePassport getPassport() {
		return passport;
	}

	public abstract String getPriceType(StockData stockData);

	public SearchIntent[] getSearchQueries() {
		return searchQueries;
	}

	public SearchIntent getSearchQuery(int index) {
		int i = searchQueries.length;
		// Scans from the last entry backwards, so when two queries match, the later one in the
		// array is returned.
		while (--i >= 0) {
			if (searchQueries[i].getTrCode().equals(index))
				return searchQueries[i];
		}
		return null;
	}

	public SearchIntent getSearchQuery(String category) {
		int i = searchQueries.length;
		while (--i >= 0) {
			if (searchQueries[i].toString().equals(category))
				return searchQueries[i];
		}
		return null;
	}

	public TradeAccount getSelectedAccount() {
		// Returns null only when no list is loaded; an index outside the list makes ArrayList.get
		// throw.
		return (TradeAccount) (accounts == null ? null : accounts.get(selectedAccountIndex));
	}

	public int getSelectedAccountIndex() {
		return selectedAccountIndex;
	}

	public abstract ArrayList getTradeHandlers(int index);

	public boolean isActive() {
		return passport != null;
	}

	public boolean isLogedin() {
		return accounts != null;
	}

	/**
	 * Created once per session at construction; doLogin and checkNotClosed hand them to their
	 * progress dialogs.
	 */
	DialogInterface.OnCancelListener loginCancelListener = new SessionCancelListener(this);
	DialogInterface.OnCancelListener networkCancelListener = new DisconnectCancelListener(this);

	public abstract void sendOrderRequest(OrderArgs orderArgs, Object handlerArgs);

	public abstract SearchIntent sendSearchQuery(String trcode, Handler handler);
	
    public void sendTR(String trName, Object args) {
    }

    public void sendTR(String aScrNum, Object args, Handler handler) {
    }


	public void setCurrentSearchIntent(Intent intent) {
		currentSearchIntent = intent;
	}
	
	public void setDeviceID(Context context) {
        /**
         * 전화번호 또는 단말기 번호 설정
         */
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneno = manager.getLine1Number();
        
        if (phoneno == null) phoneno = "";
        phoneno = phoneno.trim();
        
        if (phoneno.length() >= 4) {
            // Example: "+8212345678" becomes "012345678" and finally "P012345678" padded with two
            // spaces.
            if (phoneno.startsWith("+82"))
                phoneno = "0" + phoneno.substring(3);
            else
                phoneno += "000000000000";
            phoneno = Util.getOnlyNumberString(phoneno);
        } else {
            // Numbers shorter than four characters are dropped, so the device id is tried next.
            phoneno = "";
        }
                
        if (phoneno == null || phoneno.length() <= 0) {
            String deviceId = manager.getDeviceId();
            if (deviceId == null) deviceId = "";
            deviceId = deviceId.trim();
            
            deviceId = Util.getOnlyNumberString(deviceId);
            if (deviceId == null || deviceId.length() <= 0) {
                // 단말기 번호가 없으면 IP 주소로 대체
                phoneno = Util.getIPFormat(TradeApp.ClientIP, false);
                String[] chunks = phoneno.split("\\.");
                if (chunks.length >= 4 && !phoneno.equals("127.0.0.1")) {
                    phoneno = String.format("%03d%03d%03d%03d",
                                Integer.parseInt(chunks[0]),
                                Integer.parseInt(chunks[1]),
                                Integer.parseInt(chunks[2]),
                                Integer.parseInt(chunks[3]));
                } else {
                    phoneno = Util.getIPFormat(TradeApp.PublicIP, false);
                }
                phoneno = Util.getOnlyNumberString(phoneno);
                phoneno += "000000000000";
                
                deviceID = phoneno;
            } else {
                // The device id path is marked with "R", the phone path with "P" and the IP path
                // with no letter.
                deviceID = "R" + deviceId;
            }
            
        } else {
            deviceID = "P" + phoneno;
        }
        
        // Appending twelve spaces and then cutting to 12 makes every id exactly 12 characters:
        // short ones are space-padded and long ones truncated.
        deviceID = deviceID + "            ";
        deviceID = deviceID.substring(0, 12);
    }

	public TradeAccount setSelectedAccount(int index) {
		selectedAccountIndex = index;
		// The index is stored first and the account at it returned; clearPassword uses this with
		// the current index just to fetch that account.
		return (TradeAccount) accounts.get(index);
	}

	public abstract void showSecureKeyboard(
			SecureActivity activity, int requestCode, boolean plain,
			String menuText);
	
	/**
	 * Shared by getSelectedAccount and setSelectedAccount; it starts at 0 and setTradeAccounts
	 * resets it to 0.
	 */
	private int selectedAccountIndex;
}
