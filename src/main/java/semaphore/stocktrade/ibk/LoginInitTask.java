/*
 * Task that prepares the login screen. doWork resolves the client and public IPs, stores the
 * device ID and loads app info, returning the string "true" or "false". onInitResult builds the
 * window title and closes the form on "false". Otherwise it fills the broker label, records the
 * selected stock and caller, and starts the notice check with the form's retryHandler.
 */
package semaphore.stocktrade.ibk;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.BaseTask;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

class LoginInitTask extends BaseTask {
	final LoginForm form;

	LoginInitTask(LoginForm activity, Context context) {
		super(context);
		this.form = activity;
	}

	@Override
	public String doWork(Object... params) {
		return initSession(params);
	}

	public String initSession(Object... params) {
		// IP 설정 
		TradeApp.ClientIP = Util.getClientIP(true);
		TradeApp.PublicIP = Util.getPublicIP(true);
		
		mlog.hiddenLog("TradeApp.PublicIP=" + TradeApp.PublicIP);
		
		form.session.setDeviceID(form.activity);
		
		// Only a failed initAppInfo yields "false"; initSession never returns null.
		if (!TradeApp.getInstance().initAppInfo(form.activity))
			return "false";
		else {
			return "true";
		}
	}

	@Override
	public void onError() {

	}

	@Override
	public void onResult(Object errMsg) {
		onInitResult((String) errMsg);
	}

	public void onInitResult(String errMsg) {
		if (TradeApp.DEBUG_DUMP)
			TradeApp.showNotify("Warning! debug dump is ON.");
		
		
		String title = "IBK\uD22C\uC790\uC99D\uAD8C";
		
		// Suffix priority: DEBUG wins, then stage mode or no test user ID, and otherwise " Real".
		// For example, with DEBUG off, testUserID null and stage off, only "(ver.<version>)" is
		// appended to the form title and the label text stays plain.
		if (TradeApp.DEBUG) {
			title += " Debug";
			form.setTitle(form.getTitle() + " Debug");
		} else if (XApp.testUserID == null || XApp.isStageServerMode){
			if (XApp.isStageServerMode) {
				title += "(개발서버접속)";
				form.setTitle(form.getTitle() + "(개발서버접속) ver." + form.version);
			} else {
				form.setTitle(form.getTitle() + "(ver." + form.version + ")");
			}
		} else {
			title += " Real";
			form.setTitle(form.getTitle() + " Real");
		}
			
		((TextView)form.findViewById(R.id.alter_titleview)).setText(title);
		
		// Matches the literal "false" from initSession; any other value continues setup.
		if(errMsg.equals("false")){
			form.showToast("거래서버 정보를 가져오지 못했습니다.\n다시 시도해 주십시오.");
			form.finish();
		} else {
			// Filling brokerLabel here is what lets the 111 poll in LoginHandler see the title and
			// proceed.
			form.brokerLabel.setText(form.getTitle());
			
			TradeMain.setSelectedStock(form.activity.getIntent());

			TradeApp.callerPackageName = Util.guardNull(form.getIntent().getStringExtra("whosecallme"));
			// When launched by the manager package named in the whosecallme extra, the checks are
			// turned off and the saved login is restored before the notice check is sent.
			if(!Util.isEmpty("semaphore.stocktrademanager") && TradeApp.callerPackageName.equals("semaphore.stocktrademanager")) {
				Log.d("lcw", "[LoginForm] called nameStockTradeManager. checkvaccine skip!");
				XApp.finishedStockClient = false;
				XApp.testUserID = null;
				XApp.checkAVFirst = false;
				form.rootCheckEnabled = false;
				form.checkupEnabled = false;
				form.restoreSavedLogin();
			}
			
			TradeApp.sendTradeNoticeCheckNew(form.activity, "ibk", form.retryHandler);
		}
	}
}
