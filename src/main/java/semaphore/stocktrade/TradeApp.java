package semaphore.stocktrade;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import semaphore.stocklib.Etc;
import semaphore.stocktrade.core.StockCodeMng;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.ZCrypto;

/**
 * Application base: the app-wide state, the message pump to the screen in front (AppHandler
 * codes) and the background HTTP work (notice and token check, notify pings, stock codes).
 * Addresses that the code does not name come from settings: a default SharedPreferences key, else
 * the system property of the same name (SETTING_*).
 */
public abstract class TradeApp extends Application {
	/** Quote server as host:port. */
	public static final String SETTING_SISE_SERVER = "siseServer";
	/** Base URL of the notify pings (start-up, trade, error). */
	public static final String SETTING_NOTIFY_URL = "notifyUrl";
	/** Page of the possible-loan list; empty hides the feature. */
	public static final String SETTING_POSS_LOAN_URL = "possLoanUrl";
	/** The slog lines, in the app's files directory. */
	public static final String LOG_FILE = "stocktrade.log";
	/** The most of the log that a mail carries: its end, well inside the limit of an intent's extras. */
	public static final int LOG_MAIL_CHARS = 100000;

	public static boolean DEBUG = false;
	public static boolean DEBUG_DUMP = false;

	public static String AgentName = "";
	public static String ClientIP = "";
	public static String PublicIP = "";
	public static String callerPackageName = "";
	public static boolean calledByAutoProc = false;
	public static int socketDisconnectionDelay = 5 * 60 * 1000;
	public static String versionName = "";
	public static String msgAccountPasswordInputHint = "계좌 비밀번호 입력";
	public static String msgPasswordRequest = "계좌 비밀번호를 입력해 주십시오.";
	public static String msgAccountPasswordKeypadTitle = "계좌 비밀번호";

	public static ConfirmListener defaultConfirmListener = new ConfirmListener();
	public static Handler mainNoticeHandler;
	public static Handler secondaryNoticeHandler;
	public static String errorNotifyUrl;

	// notice and token check (NoticeCheckTask)
	public static ZCrypto crypto;
	public static String encryptedSeq;
	public static String resultMessage;
	public static String defaultErrorMessage = "거래 모듈 인증에 실패하였습니다. 최신 버전으로 업데이트 후 다시 시도해 주십시오.";
	public static String errorMessage = defaultErrorMessage;
	public static String tradeNoticeExtra;
	public static String sConnTime = "";
	public static Date dConnTime;

	// what the screens read of the token check: as and swi only after an OK
	public static String as = "";
	public static int swi = 0;
	public static String re = "";
	public static String er = defaultErrorMessage;
	public static Object er2 = defaultErrorMessage;
	public static ZCrypto cr;

	private static TradeApp instance;
	private static AppHandler appHandler;
	private static AppHandler backgroundHandler;
	static int startedScreens = 0;
	private static boolean noticeFinished = false;
	private static int versionCode = 0;
	private static final SimpleDateFormat serverTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		String pkg = getPackageName();
		AgentName = pkg.substring(pkg.lastIndexOf('.') + 1);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(pkg, 0);
			versionName = Util.guardNull(info.versionName);
			versionCode = info.versionCode;
		} catch (Exception e) {
			Log.e("StockTrade", "no package info", e);
		}
		crypto = new ZCrypto(getTK(AgentName));
		cr = new ZCrypto(getTK(AgentName + ".account"));
		String notifyUrl = setting(SETTING_NOTIFY_URL);
		if (!Util.isEmpty(notifyUrl)) {
			errorNotifyUrl = notifyUrl + "?type=startup&agent=" + AgentName + "&v=" + versionCode;
			new Thread(new StartupXmlFetchTask()).start();
		}
	}

	public abstract Class getLoginActivity();

	/**
	 * The base part of start-up: the caller package and the quote server address.
	 */
	public boolean initAppInfo(Activity activity) {
		Intent intent = activity.getIntent();
		callerPackageName = Util.guardNull(intent.getStringExtra("whosecallme"));
		String[] sise = setting(SETTING_SISE_SERVER).split(":");
		SiseAgent agent = SiseAgent.getInstance();
		if (agent != null && sise.length == 2 && Util.tryParseInt0(sise[1]) > 0)
			agent.setServerAddress(sise[0], Util.tryParseInt0(sise[1]), Util.guardNull(intent.getStringExtra("userId")));
		return true;
	}

	public void closeConnections() {
		TradeSession session = TradeSession.getInstance_2();
		if (session != null)
			session.disconnect();
		SiseAgent agent = SiseAgent.getInstance();
		if (agent != null && agent != session)
			agent.disconnect();
	}

	public void requestConnection() {
		TradeSession session = TradeSession.getInstance_2();
		if (session != null)
			session.onConnectionRequest();
		SiseAgent agent = SiseAgent.getInstance();
		if (agent != null && agent != session)
			agent.onConnectionRequest();
	}

	public static TradeApp getInstance() {
		return instance;
	}

	public static AppHandler getAppHandler() {
		return appHandler;
	}

	public static void setAppHandler(AppHandler handler) {
		appHandler = handler;
	}

	/**
	 * Back from the background: the close of the connections is called off, and they are asked
	 * for again (99).
	 */
	public static void activityStarted(AppHandler handler) {
		startedScreens++;
		if (backgroundHandler != null) {
			backgroundHandler.removeMessages(8);
			backgroundHandler = null;
			handler.sendEmptyMessage(99);
		}
	}

	/**
	 * When the last screen stops, the connections close (8) after socketDisconnectionDelay.
	 */
	public static void activityStopped(AppHandler handler) {
		if (--startedScreens > 0)
			return;
		startedScreens = 0;
		backgroundHandler = handler;
		handler.sendEmptyMessageDelayed(8, socketDisconnectionDelay);
	}

	private static void post(int what, Object obj) {
		AppHandler handler = appHandler;
		if (handler != null)
			handler.sendMessage(handler.obtainMessage(what, obj));
		else
			Log.w("StockTrade", "no screen for message " + what + ": " + obj);
	}

	public static void showAlert(String title, String text) {
		post(0, new String[] { title, text });
	}

	public static void showNotify(String text) {
		post(1, text);
	}

	public static void showProgress(String title, String text, DialogInterface.OnCancelListener listener) {
		post(2, new Object[] { title, text, listener });
	}

	public static void startTrading() {
		post(3, null);
	}

	public static void hideProgress() {
		post(4, null);
	}

	public static void showConfirm(String title, String text, ConfirmListener listener) {
		post(6, new Object[] { title, text, listener, Boolean.FALSE });
	}

	public static void showConfirmOnly(String title, String text, ConfirmListener listener) {
		post(6, new Object[] { title, text, listener, Boolean.TRUE });
	}

	public static void showLogin() {
		post(7, null);
	}

	public static void doForceFinish() {
		post(98, null);
	}

	public static void showConfirmOnlyWithHyperLink(String title, String text, ConfirmListener listener,
			String url, String label) {
		post(401, new Object[] { title, text, listener, Boolean.TRUE, url, label });
	}

	public static void showConfirmWithBtnText(String title, String text, ConfirmListener listener,
			DialogInterface.OnClickListener closeListener, DialogInterface.OnCancelListener cancelListener,
			String yes, String no) {
		post(413, new Object[] { title, text, listener, closeListener, cancelListener, yes, no });
	}

	public static void showConfirmCustom(SpannableStringBuilder title, SpannableStringBuilder top,
			SpannableStringBuilder bottom, SpannableStringBuilder info, SpannableStringBuilder comment,
			ConfirmListener listener) {
		showConfirmCustom(title, top, bottom, info, comment, listener, false, 4);
	}

	/**
	 * logType 5 and 6 colour the dialog as a warning or a hold (WarningChecker).
	 */
	public static void showConfirmCustom(SpannableStringBuilder title, SpannableStringBuilder top,
			SpannableStringBuilder bottom, SpannableStringBuilder info, SpannableStringBuilder comment,
			ConfirmListener listener, boolean disallowCancel, int logType) {
		post(415, new Object[] { title, top, bottom, info, comment, listener, Boolean.valueOf(disallowCancel),
				Integer.valueOf(logType) });
	}

	public static void slog(String tag, String msg) {
		slog(Log.INFO, tag, msg);
	}

	/**
	 * Warnings and errors always go to logcat, other levels only with DEBUG_DUMP; every line is
	 * kept, with its time, in the log file that sendLogFile mails.
	 */
	public static synchronized void slog(int level, String tag, String msg) {
		if (DEBUG_DUMP || level >= Log.WARN)
			Log.println(level, "StockTrade", tag + msg);
		try {
			OutputStream out = instance.openFileOutput(LOG_FILE, MODE_APPEND);
			try {
				out.write((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + tag + msg + "\n").getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The last LOG_MAIL_CHARS characters of the log file, or "" when there is none.
	 */
	static synchronized String readLogFile() {
		StringBuilder text = new StringBuilder();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(instance.openFileInput(LOG_FILE), "UTF-8"));
			for (String line; (line = in.readLine()) != null;)
				text.append(line).append('\n');
			in.close();
		} catch (Exception e) {
		}
		return text.substring(Math.max(0, text.length() - LOG_MAIL_CHARS));
	}

	public static SharedPreferences getSharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(instance);
	}

	public static String setting(String key) {
		return getSharedPreferences().getString(key, Util.guardNull(System.getProperty(key)));
	}

	/**
	 * Key of the stored passwords: the agent and this device.
	 */
	public static String getTK(String agent) {
		return agent + "|" + Util.guardNull(Settings.Secure.getString(instance.getContentResolver(),
				Settings.Secure.ANDROID_ID));
	}

	public static int dipToPixel(double dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
	}

	public static boolean checkPossLoan() {
		return !Util.isEmpty(getPossLoanUrl());
	}

	public static String getPossLoanUrl() {
		return setting(SETTING_POSS_LOAN_URL);
	}

	public static String getProgramVersion() {
		return versionName;
	}

	public static String getTradeAgentName(String code) {
		return "ibk".equals(code) ? "IBK투자증권" : code;
	}

	public static String buildInfoBody(String className) {
		return "거래모듈: " + getTradeAgentName(AgentName) + " v" + versionName + "\n"
				+ "기기: " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")\n"
				+ "화면: " + className + "\n";
	}

	/**
	 * Opens the mail app with the module's information and the log file (AppHandler code 9).
	 */
	public static void sendLogFile(String className) {
		Intent mail = Etc.createEmailIntent("support@tradesupport.example",
				"[" + getTradeAgentName(AgentName) + "] 거래모듈 로그", buildInfoBody(className) + "\n" + readLogFile());
		post(9, Intent.createChooser(mail, "로그 보내기"));
	}

	/**
	 * Runs the notice check, then the token check, on a thread; both report to handler
	 * (411 notice done, 412 token refused, 414 stock codes loaded).
	 */
	public static void sendTradeNoticeCheckNew(Activity activity, String agent, Handler handler) {
		mainNoticeHandler = handler;
		secondaryNoticeHandler = handler;
		noticeFinished = false;
		Intent intent = activity.getIntent();
		boolean dev = intent.getBooleanExtra("isStageServerMode", false);
		String userId = Util.guardNull(intent.getStringExtra("userId"));
		new Thread(new NoticeRun(new NoticeCheckTask(dev, userId, agent, versionCode, null, false),
				new NoticeCheckTask(dev, userId, agent, versionCode, null, true))).start();
	}

	private static class NoticeRun implements Runnable {
		private final Runnable notice;
		private final Runnable token;

		NoticeRun(Runnable notice, Runnable token) {
			this.notice = notice;
			this.token = token;
		}

		@Override
		public void run() {
			notice.run();
			encryptedSeq = crypto.encrypt("" + (new Random().nextInt(Integer.MAX_VALUE - 1) + 1));
			token.run();
			// resultMessage is the sequence only when the token server answered OK
			if (!Util.isEmpty(resultMessage)) {
				as = resultMessage;
				re = resultMessage;
				swi = 1;
			} else {
				er = errorMessage;
				er2 = errorMessage;
			}
		}
	}

	public static void sendTradeNotify(String jktId, String hash, String agent, String kind) {
		sendNotify("trade", "jkt=" + encode(jktId) + "&h=" + encode(hash) + "&agent=" + encode(agent) + "&k="
				+ encode(kind));
	}

	public static void sendErrorNotify2(String tag, String msg, String userId, boolean unused) {
		sendNotify("error", "tag=" + encode(tag) + "&msg=" + encode(msg) + "&uid=" + encode(userId) + "&agent="
				+ encode(AgentName));
	}

	private static void sendNotify(String type, String query) {
		String base = setting(SETTING_NOTIFY_URL);
		if (!Util.isEmpty(base))
			new Thread(new XmlFetchTask(base + "?type=" + type + "&" + query)).start();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(Util.guardNull(s), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Lines "intCode,pubCode" of the stock code list; empty when the download fails.
	 */
	public static ArrayList downloadStockCodeList() {
		ArrayList<String> list = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new URL(StockCodeMng.stockMngURL).openConnection().getInputStream()));
			try {
				for (String line; (line = reader.readLine()) != null;)
					if (line.trim().length() > 0)
						list.add(line.trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			Log.i("StockTrade", "stock list downloading error:" + e);
		}
		return list;
	}

	public static void setNoticeFinished(boolean finished) {
		noticeFinished = finished;
	}

	public static boolean isNoticeFinished() {
		return noticeFinished;
	}

	/**
	 * The connection time as the server gives it (yyyyMMddHHmmss); keeps the present time when
	 * it does not parse.
	 */
	public static void setSaveTime(String serverTime, boolean fromServer) {
		try {
			dConnTime = serverTimeFormat.parse(serverTime);
			sConnTime = serverTime;
		} catch (Exception e) {
			setSaveTime();
		}
	}

	public static void setSaveTime() {
		dConnTime = new Date();
		sConnTime = serverTimeFormat.format(dConnTime);
	}

	public static boolean isSaveTimeEmpty() {
		return Util.isEmpty(sConnTime);
	}

	/**
	 * One listener for a dialog's positive button, cancel and dismiss. A worker thread calls
	 * waitResult() to block until the user answers: a click gives 0 or more, a cancel or a
	 * dismiss without a click gives -1. The dismiss that follows a click or a cancel counts for
	 * nothing, so the listener can be used again.
	 */
	public static class ConfirmListener implements DialogInterface.OnClickListener,
			DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
		private boolean answered = false;
		private int result = -1;
		private DialogInterface answeredDialog;

		public ConfirmListener() {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			answer(dialog, Math.abs(which));
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			answer(dialog, -1);
		}

		@Override
		public synchronized void onDismiss(DialogInterface dialog) {
			if (dialog != answeredDialog)
				answer(dialog, -1);
		}

		private synchronized void answer(DialogInterface dialog, int value) {
			answeredDialog = dialog;
			result = value;
			answered = true;
			notifyAll();
		}

		public synchronized int waitResult() throws InterruptedException {
			while (!answered)
				wait();
			answered = false;
			return result;
		}
	}
}
