/*
 * Holds the application for this trading build: its constructor fixes the debug flags and
 * initAppInfo finds the trade server address. initAppInfo reads the launching intent's userId,
 * stage flag and server-info URL. When the session has no phone id yet, it downloads an XML
 * document and reads "ip:port" from the first tradeserver element. It stores that address in the
 * stage or L4 static fields and passes it to the session. The static fields are shared
 * process-wide; StockClientReceiver, for one, sets finishedStockClient.
 */
package semaphore.stocktrade.ibk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import semaphore.stocklib.Etc;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.util.Util;

public class XApp extends TradeApp 
{	
	public enum TestMode {
		publish,
		testPublish,
		testRealServer,
		testStageServer,
	}
	
	public XApp() {
		DEBUG = false;
		DEBUG_DUMP = false;

		// testMode is initialised before this constructor body runs, so with the default shown the
		// publish case applies: no dumping, real server and no test user.
		switch(testMode) {
		case publish:
			DEBUG_DUMP = false;
			isStageServerMode = false;
			testUserID = null;
			break;
		case testPublish:
			DEBUG_DUMP = true;
			isStageServerMode = false;
			testUserID = null;
			break;
		case testRealServer:
			DEBUG_DUMP = true;
			isStageServerMode = false;
			testUserID = null;
			break;
		case testStageServer:
			DEBUG_DUMP = true;
			isStageServerMode = true;
			testUserID = "testuser01";
			testUserPass = "TEST_USER_PASSWORD";
			testAccPass = "TEST_ACCOUNT_PASSWORD";
			testCertPass = "TEST_CERT_PASSWORD";
			testUserDN="cn=윤테스트78,ou=테스트지점,ou=테스트회사,ou=테스트업종,o=SignKorea,c=KR";
			break;
		}
	}
	
	public void onCreate() {
		super.onCreate();
	}
	
    // --- ACCESSORS
  
    public Class getLoginActivity() {
    	return LoginForm.class;
    }
    
	public boolean initAppInfo(Activity activity) {
		Intent intent = activity.getIntent();
		
		super.initAppInfo(activity);

		String phoneId = Util.guardNull(intent.getStringExtra("userId"));
		boolean stageDev = intent.getBooleanExtra("isStageServerMode", false);
		String tsi_url = intent.getStringExtra("tradeServerInfoUrl");
		
		// A missing URL aborts with false before any network request is made.
		if (tsi_url == null) {
			Log.e("stocktrade", "tradeServerInfoUrl is null");
			return false;
		}
						
		Log.i("stocktrade", "isStageServerMode="+stageDev);
		
		// With agentCodeName "ibk" this appends "?site=ibk&type=", followed by "dev" only when the
		// stage flag is set; otherwise the type is left empty.
		tsi_url = tsi_url+"?site=" + agentCodeName + "&type=";
		if (stageDev)
			tsi_url += "dev";
		
		XSession session = XSession.getInstance_2();
		
		// When the session already holds a phone id, the download is skipped and true is returned.
		if (session.getPhoneId().length() > 0)
		{	// 이미 phoneId설정됨
			slog("phoneId already setted=", session.getPhoneId());
		}
		else
		{
			TradeApp.showNotify("거래 서버 정보를 얻고 있습니다.");
			// Set before the download so the branch below follows the intent's flag rather than
			// the value from the constructor.
			isStageServerMode = stageDev;
			Document xmlDoc = Etc.readXmlDoc(tsi_url);
			if (xmlDoc == null)
				return false;
			
			NodeList nodeList = xmlDoc.getElementsByTagName("tradeserver");
			String newTradeServerInfo;
			try {
				// A missing tradeserver element or child text node throws here and turns into a
				// false result.
				newTradeServerInfo = nodeList.item(0).getChildNodes().item(0).getNodeValue();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			slog("[TSI] new tradeServer=", newTradeServerInfo+", XApp.isStageServerMode(개발서버)="+XApp.isStageServerMode);
			
			// Only the first two tokens are used, so "host:15307" gives the IP "host" and port
			// 15307; fewer than two tokens fails.
			String[] toks = newTradeServerInfo.split(":");
			if (toks != null && toks.length >= 2)
			{	
				String serverIP = Util.tryTrim(toks[0]);
				int serverPort = Util.tryParseInt0(toks[1]);

				// A missing userId also fails here, since it is passed to the session together
				// with the address.
				if (Util.isEmpty(serverIP) || serverPort <= 0 || Util.isEmpty(phoneId)) {
					slog(Log.ERROR, "[TSI] Wrong IP info!!! addr=", serverIP+":"+serverPort+", deviceUserId="+phoneId);
					return false;
				}
				
				if (isStageServerMode) {
					// 개발서버
					XApp.serverIP = serverIP;
					XApp.serverPort = serverPort;
					slog("[TSI] 개발 서버셋팅: serverIP=", XApp.serverIP+":"+XApp.serverPort);
					XSession.getInstance_2().setServerAddress(XApp.serverIP, XApp.serverPort, phoneId);
				}
				else {
					// 운영서버 (L4)
					XApp.l4IP = serverIP;
					XApp.l4Port = serverPort;
					slog("[TSI] 운영 서버셋팅(L4): l4IP=", XApp.l4IP+":"+XApp.l4Port);
					
					XSession.getInstance_2().setServerAddress(XApp.l4IP, XApp.l4Port, phoneId);
				}
			}
			else {
				Log.e("stocktrade", "IP info empty!!!");
				return false;
			}
		}
				
		return true;
	}

    // --- Data members
    
    public static final String agentName = "Example Securities";
    public static final String agentCodeName = "ibk";
    
    // --- TESTING DATA
    
    TestMode testMode = TestMode.publish;
    
	/**
	 * Overwritten for every TestMode by the constructor, and again from the intent whenever
	 * initAppInfo fetches server info.
	 */
	public static boolean isStageServerMode =true;
	
	public static String testUserID = null; // 테스트용
	public static String testUserPass = null;
	public static String testAccPass = null;
	public static String testCertPass = null;
	public static String testUserDN = null;
	
	public static boolean finishedStockClient = false;
	
	public static boolean checkAVFirst = true;
	
	public static String macAddress = "";
    public static String l4IP = ""; 
    public static int l4Port = 0;
    public static String serverIP = "";
    /**
     * Stays at this default unless a stage-mode fetch replaces it; production fetches write l4IP
     * and l4Port instead.
     */
    public static int serverPort = 15307;
}
