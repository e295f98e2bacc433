package semaphore.stocktrade.ibk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lumensoft.ks.KSClient;
import com.lumensoft.ks.KSException;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;
import com.jaldevex.net.PacketDecoder;
import com.jaldevex.net.PacketEncoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import semaphore.stocklib.AeSimpleSHA1;
import semaphore.stocktrade.SecureActivity;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.TradeApp.ConfirmListener;
import semaphore.stocktrade.core.OrderArgs;
import semaphore.stocktrade.core.OrderOption;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.core.TradeAccount;
import semaphore.stocktrade.core.TradePassport;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.core.WarningChecker;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.ui.BaseTradeForm;
import semaphore.stocktrade.ui.SearchResultForm;
import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.ui.YesookumForm;
import semaphore.stocktrade.util.Util;

public class XSession extends TradeSession {

	public static int appVersion = 1;
	static OrderArgs pendingOrderArgs = null;
	static Object pendingOrderObject = null;

	private String jktId = "";
	
	private final RequestPacket requestQueueHead = new RequestPacket();
	private ConfirmListener retryListener = new ConfirmListener();
	private ConfirmListener exitListener = new ConfirmListener();
	
	private final KSClient keyClient;
	private final XEncoder encoder2;
	private Handler uiHandler;
	
	String userDn = "";
	String lastTradeCode = "";
	String notifySeed = "";
	String notifyHash = null;
	boolean hasResult = false;

	boolean usePasswordAuth = false;		//인증서 비밀번호 인증 방식 여부
	ArrayList accountList = new ArrayList();
	private Handler orderHandler;
	
	public static XSession getInstance_2() {
		return (XSession) TradeSession.getInstance_2();
	}

	public XSession() {
		super(
				XSearchIntent.getSearchItems(TradeApp.getInstance(), SearchResultForm.class, YesookumForm.class), false);

		// 시세객체 생성
		new SiseAgent(true);

		keyClient = new KSClient();
		encoder2 = new XEncoder();
		sessionState = -1;
		agentProtocol = 1;

		TradeApp.socketDisconnectionDelay = 6 * 60 * 60 * 1000;		//자동로그아웃시간을 6시간으로 맞춘다.
		WarningChecker.setWaringOrderNoti();
	}

	public static String BKDRHash(String str) {
		long hash = 0L;
		for (int i = 0; i < str.length(); i++) {
			hash = hash * 94049L + str.charAt(i);
		}
		return Long.toHexString(hash);
	}

	// Method name: encrypt
	// Method description: 암호화
	// Arguments:
	// - data (byte[]) : 암호화 원문
	// Return value: (byte[]) - 암호화된 데이터
	final byte[] encryptData(byte[] data) {
		try {
			return keyClient.encrypt(data);
		} catch (KSException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	// Method name: decrypt
	// Method description: 복호화
	// Arguments:
	// - data (byte[]) : 암호문
	// Return value: (byte[]) - 복호화된 데이터
	final byte[] decryptData(byte[] data) {
		try {
			return keyClient.decrypt(data);
		} catch (KSException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * 종목 데이터를 가져온다.
	 */
	public static String getStockDataValue(String item) {
		StockData stockData = TradeMain.getSelectedStockData();
		if (stockData != null) {
			String value = stockData.getValue(item);
			if (value != null && value.length() > 0)
				return value;
		}
		return "";
	}

	public static String getCompanyKeypadSecureKey() {
		return "MobileTransKey10";
	}

	@Override
	public void showSecureKeyboard(SecureActivity activity, int requestCode,
			boolean numByPad, String label) {
		if (numByPad) {
			startTransKey(activity, Util.getSmallRequestCode(requestCode),
					4,
					1, label, 30);
		} else {
			startTransKey(activity, Util.getSmallRequestCode(requestCode),
					5,
					2, label, 30);
		}
	}

	private void startTransKey(Activity activity, int requestCode,
			int keypadType, int inputType, String label, int maxLength) {
		Intent transkeyIntent = new Intent(activity, TransKeyActivity.class);
		transkeyIntent.putExtra("mTK_keypadType", keypadType);
		transkeyIntent.putExtra("mTK_inputType", inputType);
		transkeyIntent.putExtra("mTK_label", label);
		transkeyIntent.putExtra("mTK_cryptType", 1);
		transkeyIntent.putExtra("mTK_secureKey", getCompanyKeypadSecureKey()
				.getBytes());
		transkeyIntent.putExtra("mTK_dataLength", 256);
		transkeyIntent.putExtra("mTK_maxLength", maxLength);
		activity.startActivityForResult(transkeyIntent, requestCode);
	}

	// 호가유형코드
	@Override
	public String getPriceType(StockData stockData) {
		String ret = stockData.getValue("호가유형코드");
		return (ret == null) ? "" : ret;
	}

	// 주문번호
	@Override
	public int getOrderNo(StockData stockData) {
		String sFiledName = null;
		String trCode = stockData.getTrCode();
		if(trCode.equals("piboschg"))				//주문조회
			sFiledName = "주문번호";
		else if(trCode.equals("SONAQ035"))			//예약주문조회
			sFiledName = "예약번호";
		else
			return 0;
		return stockData.getIntValue(sFiledName, 0);
	}
	
	// 주문가격
	@Override
	public int getOrderPrice(StockData stockData) {
		return stockData.getIntValue("주문가격", 0);
	}

	private void setTradeServer(String Ip, int port) {
		if(Util.isEmpty(Ip) || port <= 0) {
			TradeApp.slog(6, "[TSI] Wrong IP Info... willSetedI=", Util.guardNull(Ip)+":"+port);
		} else {
			//현재 지정되어있는 IP와 받은 IP가 다를경우에만 새로 적용한다.
			String oldIP = Util.tryTrim(getServerIP());

			if (Util.isEmpty(oldIP) || !oldIP.equals(Ip)) {
				setServerAddress(Ip, port, getPhoneId());
				TradeApp.slog(5, "[TSI] new setTradeServerIP() : ip=", Ip + ":" + port + ", oldServerIP=" + oldIP);
			}
		}
	}

	void showWarningDialog(String title, String msg, boolean fatal) {
		TradeApp.showConfirmOnly(title, msg, new LogoutLoginConfirmListener(this));
	}

	void showRetryDialog(String title, String msg, boolean fatal) {
		TradeApp.showConfirmWithBtnText(title, msg, new SessionLogoutConfirmListener(this), new LogoutLoginClickListener(this), new SessionCancelListener(this), "재접속", "종료");
	}

	void showFatalDialog(String title, String msg, boolean fatal) {
		synchronized (exitListener) {
			TradeApp.showConfirmOnly(title, msg, exitListener);
			try {
				exitListener.waitResult();
			} catch (InterruptedException e) {

			} catch (Exception e) {

			} finally {
				doLogout(false);
				TradeApp.getAppHandler().getActivity().finish();
				System.exit(0);
			}
		}
	}
	
	@Override
	public void disconnect() {
		Log.d("XSession","XSession: disconnected");
		try {
			super.disconnect();
			if(isLogedin()) {
				Log.d("XSession","XSession: disconnected and loggedin, now exit app");
				TradeApp.getAppHandler().getActivity().finish();
				System.exit(0);
			}
		} catch(Exception err) {
			Log.e("XSession","Exeception! XSession() : disconnect()");
		}
	}
	
	private void sendSearchRequest0(String trCode, String trName, int searchT, String tag) {
		synchronized (encoder2) {
			try {
				TradeAccount acc = getSelectedAccount();
				byte[] sendBuffer = encoder2.makeSearchQuery(trCode, trName, acc);
				sendPacketTagged(trName, true, sendBuffer, searchT, 0, tag);
			} catch (IOException e) {
				handleException(-1, e);
			}
		}
	}

	@Override
	public void dispatchSecureInputResult(SecureActivity activity,
			int requestCode, int resultCode, Intent data) {
		String input = "";

		if (resultCode == 0) {
			String mcsErrorMessage = "";

			if (data != null) {
				mcsErrorMessage = data.getStringExtra("mTK_errorMessage");
				if (mcsErrorMessage == null)
					mcsErrorMessage = "";

				activity.handleSecureDataInput(requestCode, mcsErrorMessage,
						null);
			}
		} else {
			String cipherData = data.getStringExtra("mTK_cipherData");
			byte[] secureKey = data.getByteArrayExtra("mTK_secureKey");

			// MCS 방식
			try {
				TransKeyCipher mcsCipher = new TransKeyCipher("SEED");
				mcsCipher.setSecureKey(secureKey);
				input = mcsCipher.getDecryptCipherDataOld(cipherData);
			} catch (Exception e) {
				e.printStackTrace();
			}

			activity.handleSecureDataInput(requestCode, input, cipherData);
		}
	}

	@Override
	public void doLogin(TradePassport pp) {
		super.doLogin(pp);
		try {
			if (XApp.isStageServerMode) {
				reconnectSession(false);
				Log.d("XSession", "[TSI] doLogin Start(개발): sendSessionKeyReq()");
			} else {
				sendTargetServerRequest();
				Log.d("XSession", "[TSI] doLogin Start(운영): sendTargetServerReq()");
			}
		} catch (Exception e) {
			handleException(-1, e);
		}
	}

	@Override
	public void doLogout(boolean clearSession) {
		super.doLogout(clearSession);
		if (!clearSession) {
			try {
				clearSession();
				disconnect();
			} catch (Exception err) {

			}
		}
	}

	@Override
	public ArrayList getOptionList() {
		return XOrderOption.getOptionList();
	}

	@Override
	public ArrayList getTradeHandlers(int tradeClass) {
		return XOrderType.getTradeHandlers(tradeClass);
	}

	@Override
	protected void readPacket(PacketDecoder dec) throws IOException {
		handleResponse(0, dec);
	}

	@Override
	public void onConnected() throws IOException {
		if (super.getOutputStream() == null)
			throw new IOException("connection closed");
		Log.i("XSession","XSession connected login="+isLogedin());
		if(isLogedin()) {
			TradeApp.hideProgress();
		}
	}

	@Override
	public void onConnectionRequest() {
		Log.d("XSession","XSession:onConnectionRequest");
		
		if (isLogedin() && !isConnected()) {
			Log.d("XSession","XSession, onConnectionRequest and network not connected");
			reconnectSession(true);
		}
	}

	private void reconnectSession(boolean keycg) {
		setTradeServer(XApp.serverIP, XApp.serverPort);
		
		if (!keycg)
			sendNotDownloadRequest();

		try {
			synchronized (encoder2) {
				sendPacket("AXISENCX", false, keyClient.keyInit(), 0, 0);
			}

		} catch (Exception e) {
			handleException(-1, e);
		}
	}

	private void sendNotDownloadRequest() {
		try {
			synchronized (encoder2) {
				sendPacket("ReqNotDownloadResource", false, null, 0, 0);
			}
		} catch (Exception e) {
			handleException(-1, e);
		}

	}

	public static void setAppVersion(int appVersion) {
		XSession.appVersion = appVersion;
	}

	private void sendCancelRealtime() {
		try {
			synchronized (encoder2) {
				encoder2.reset();
				encoder2.write(0x0);
				encoder2.write(0x01);
				encoder2.write(0x02);
				encoder2.write(0x03);
				encoder2.write(0x04);
				encoder2.write(0x05);
				encoder2.write(0x06);
				sendPacket("CancelRealtimeData", false, encoder2.getData(),
						0, 0);
			}
		} catch (Exception e) {
			handleException(-1, e);
		}

	}

	private void sendLoop() {
		try {
			synchronized (encoder2) {
				sendPacket("HeartBeat", false, null, 0, 0);
			}
		} catch (Exception e) {
			handleException(-1, e);
		}
	}

	private void sendPacket(String trName, boolean encrypt,
			byte[] buffer, int funcType, int windowNo) {
		sendPacketTagged(trName, encrypt, buffer, funcType, windowNo, "");
	}

	private void sendPacketTagged(String trName, boolean encrypt,
			byte[] buffer, int funcType, int windowNo, String tag) {
		if(XApp.DEBUG_DUMP) {
			try {
				Log.d("XSession","Send: len="+buffer.length+","+XPacket.getPacketType(trName)+"("+trName+")="+new String(buffer));
				Log.d("XSession","Send: len="+buffer.length+","+XPacket.getPacketType(trName)+"("+trName+")="+Util.toHexaString(buffer));
			} catch(Exception err) {
				
			}
		}
		
		if (trName.equals("NNNNNNNN")) {
			Log.d("XSession","sendPakcet, Not supported function.");
			TradeApp.showNotify("지원되지 않는 형식입니다.");
			return;
		}
		
		if(!super.isConnected() && isLogedin()) {
			checkNotClosed();
		}

		RequestPacket packet = new RequestPacket(trName, encrypt, buffer,
				funcType, windowNo, tag);

		synchronized (requestQueueHead) {
			RequestPacket p = requestQueueHead;
			while (p.next != null)
				p = p.next;
			p.next = packet;
		}
		super.postPacket(packet);
	}

	// 요청큐 앞쪽의 제어용 요청(응답 매칭 대상 아님)을 제거한다.
	private void resetAndDisconnect() {
		synchronized (requestQueueHead) {
			while (requestQueueHead.next != null) {
				if (!requestQueueHead.next.requestName
						.equals("HeartBeat")
						&& !requestQueueHead.next.requestName
								.equals("ReqNotDownloadResource")
						&& !requestQueueHead.next.requestName
								.equals("CancelRealtimeData")
						&& !requestQueueHead.next.requestName
								.equals("UndefinedGWCTRL02")) {
					break;
				}

				requestQueueHead.next = requestQueueHead.next.next;
			}
		}
	}

	private RequestPacket receiveLoop() {
		synchronized (requestQueueHead) {
			RequestPacket p = requestQueueHead.next;
			requestQueueHead.next = null;
			for (RequestPacket t = p; t != null; t = t.next) {
				// 주문 요청이 있으면 그것을 우선 반환
				if (t.isOrderRequest())
					return t;
			}
			return p;
		}
	}

	void encodePacket(RequestPacket packet, PacketEncoder encoder)
			throws IOException {
		
		if(passport == null)
			throw new IOException("invalid connection");

		String trName = packet.requestName;
		boolean encrypt = packet.checkFlag;
		byte[] orgData = packet.body;

		PacketEncoder r1 = new PacketEncoder();

		// Process data encryption
		if (XPacket.isPowerBaseTR(packet.requestName)) {
			PacketEncoder r0 = new PacketEncoder();
			r0.fill(' ', 6);
			r0.write(' ');
			r0.write(' ');
			r0.write(' ');
			r0.fill(' ', 3);
			r0.writeBytes(XPacket.getSvcCode(trName), ' ', 8);
			r0.fill(' ', 3);

			r0.writeBytes(passport.getUserId(), ' ', 16);
			r0.writeBytes("8C", ' ', 2); // lang code(한국어)

			r0.fill(' ', 3);
			r0.fill(' ', 9);
			r0.fill(' ', 16);
			r0.fill(' ', 12);

			r0.writeBytes(deviceID, ' ', 12);
			r0.writeBytes("000");
			r0.fill(' ', 3);
			r0.fill(' ', 5);

			r0.fill(' ', 3);
			r0.write(' ');

			r0.fill(' ', 9);
			r0.fill(' ', 4);
			r0.write(' ');
			r0.write(' ');

			// 7 존재하면 연속, C는 최초
			if (!Util.isEmpty(packet.tag))
				r0.writeBytes("7", ' ', 4);
			else
				r0.writeBytes("C", ' ', 4);

			r0.writeBytes(XPacket.getMaxReqCount(trName), '0', 4);
			r0.fill(' ', 2);
			r0.fill(' ', 4);
			if (!Util.isEmpty(packet.tag)) {
				r0.write('Y');
				r0.writeBytes(packet.tag, ' ', 18);
			} else {
				r0.write('N');
				r0.fill(' ', 18);
			}
			r0.writeBytes("  ");
			r0.writeBytes("44");
			r0.writeBytes("  ");
			r0.fill(' ', 178);

			String pw = getSelectedAccount().getPlainPassword();
			r0.writeBytes(XPacket.getOnePass(pw), ' ', 44);
			if (orgData != null) {
				r0.write(orgData);

				if (encrypt)
					r1.write(encryptData(r0.getData()));
				else
					r1.write(r0.getData());
			}

			r0.close();
		} else if (orgData != null) {
			r1.write(encrypt ? encryptData(orgData) : orgData);
		}

		int midLength = r1.size();
		int hdrLength = 0;
		PacketEncoder r0 = new PacketEncoder();
		if (!XPacket.isOnlyGWHeaderPacketTR(packet.requestName)) {
			// Prepare output buffer
			if (trName.equals("AXISENCX"))
				// first KEYREQUEST
				r0.write(0x80);
			else if (trName.equals("AXISENCA"))
				// second KeyReq(공인인증)
				r0.write(0x81);
			else if (trName.equals("AXLOGON"))
				// TR_로그인
				r0.write(0x82);
			else if (trName.equals("CancelRealtimeData"))
				r0.write(0x50);
			else r0.write(0x20);

			r0.write(encrypt ? (byte) 0x02 : 0);
			r0.write(0);

			r0.write('9');
			r0.write(9);
			r0.fill(0, 2);
			r0.fill(0, 4);
			if (trName.equals("CancelRealtimeData")) {
				r0.fill(0, 8);
			} else
				r0.writeBytes(XPacket.getTRName(trName), ' ', 8);
			// Write body size
			r0.writeDigits(midLength, 5, true);
			hdrLength = r0.size();
		}

		// Write complete packet
		int midHdrLength = hdrLength + midLength;

		PacketEncoder r00 = new PacketEncoder();
		r00.write(0xfe);
		r00.write(0xfe);
		
		// Write GW Header.
		if (trName.equals("HeartBeat")) {
			r00.write(0x04);
			r00.write(0x00);
			r00.write(0x00);
		} else if (trName.equals("ReqNotDownloadResource")) {
			r00.write(0x05);
			r00.write(0x02);
			r00.write(0x00);
		} else if (trName.equals("CancelRealtimeData")) {
			r00.write(0x01);
			r00.write(0x01);
			r00.write(0x20);
		} else {
			r00.write(0x01);
			r00.write(0x01);

			if (trName.equals("AXISENCX")) {
				r00.write(0x00);
			} else {
				r00.write(0x01);
			}
		}

		if (trName.equals("CancelRealtimeData")) {
			r00.fill(0, 2);

		} else {
			r00.fill(' ', 2);
		}
		r00.writeDigits(midHdrLength, 5, true);

		if (XPacket.isOnlyGWHeaderPacketTR(packet.requestName)) {
			encoder.write(r00.getData());
		} else {
			encoder.write(r00.getData());
			encoder.write(r0.getData());
			encoder.write(r1.getData());
		}

		if (XApp.DEBUG_DUMP) {
			try {
				Log.e("XSession", "Packet Send(encrypt후): len=" + encoder.getData().length
					+ "," + XPacket.getPacketType(trName) + "(" + trName + ")="
					+ new String(encoder.getData()));
				
				Log.d("XSession","Packet Send(encrypt후): len="+encoder.getData().length+","+XPacket.getPacketType(trName)+"("+trName+")="+Util.toHexaString(encoder.getData()));
			} catch(Exception err) {
				
			}
		}

		r00.close();
		r0.close();
		r1.close();
	}

	@Override
	public void handleException(int requestType, Exception err) {
		Log.e("XSession","XSession, error="+err.getMessage(),err);
		
		if (!(err instanceof IOException)) {
			Log.d("XSession","XSession, non IO execption occured");
		} else {
			RequestPacket p = receiveLoop();

			if (!isLogedin()) {
				if (!isActive()) {
					Log.e("Login", "접속취소");
					TradeApp.hideProgress();
				} else {
					TradeApp.showAlert("로그인","네트웍 접속에 실패하였습니다.\n잠시 후 다시 시도해 주십시오.");
				}

			} else if (p == null) {
				TradeApp.showNotify("네트웍 상태가 변경되었습니다.\n재접속을 시도합니다.");

			} else {
				String typeName = XPacket.getPacketType(p.requestName);

				if (p.isOrderRequest()) {
					TradeApp.showAlert(typeName,
							"네트웍 오류로 인하여 처리 결과를\n수신하지 못하였습니다.\n[조회]탭에서 처리 결과를 확인하십시오");
				} else if (p.next != null) {
					TradeApp.showAlert(typeName,
							"네트웍 오류로 데이터를 정상적으로 수신하지 못하였습니다.");
				} else {
					if (p.requestName.equals("HeartBeat")
							|| p.requestName.equals("AXISENCX")
							|| p.requestName.equals("ReqNotDownloadResource")
							|| p.requestName.equals("CancelRealtimeData")) {
						sendPacket(p.requestName, p.checkFlag, p.body,
								p.code, p.option);
					} else {
						synchronized (retryListener) {
							TradeApp.showConfirm(typeName, "자료전송에 실패하였습니다.\n재전송 하시겠습니까?",
									retryListener);
							int reTry = -1;

							try {
								reTry = retryListener.waitResult();
							} catch (InterruptedException e) {

							}

							if (reTry >= 0) {
								// Retry previous request.
								sendPacket(p.requestName, p.checkFlag, p.body,
										p.code, p.option);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void handleResponse(int requestType, PacketDecoder dec)
			throws IOException {

		if(!isActive()) {
			Log.e("XSession","Login canceled by user");
			TradeApp.hideProgress();
			return;
		}
		
		XPacket packet = new XPacket(this, dec);

		if(XPacket.AXIS_MSGK=='\224') {			//중복접속알림
			if(XPacket.AXIS_XWIN=='\230')  {		//단일 중복접속 이용자 알림.
				String msg = "다른 매체(단말)에서 같은 ID로 접속되어 프로그램을 종료합니다.";

				if(XPacket.isOrderRequest(packet.trCode)) //트레이드 송수신 메세지에서만 추가.
					msg += ("\n다른 접속한 매체에서 요청결과를 확인 바랍니다.");

				Log.d("XSession","노출메세지: msg=[중복접속알림]"+msg+", AXIS_MSGK="+XPacket.AXIS_MSGK+", AXIS_XWIN="+XPacket.AXIS_XWIN);
				showFatalDialog("중복접속알림", msg, true);
				return;
			} else if(XPacket.AXIS_XWIN=='\231') 	{	//재접속 알림
				String errMSG = packet.errMSG;
				String msg = "";
				if((packet.data != null))
					msg = new String(packet.data, "euc-kr");

				if(!Util.isEmpty(msg) && msg.contains("#")) {
					Log.d("XSession","#출금고"+msg);
					showWarningDialog(null, msg, true);
				} else {
					if(Util.isEmpty(msg)) msg = errMSG;
					Log.d("XSession","#없는 출금고"+msg);
					showRetryDialog(null, msg, true);
				}
				return;
			}
		}

		if (packet.trCode.equals("HeartBeat") && packet.bSuccess) {
			sendLoop();
			if (!packet.bRemainData) {
				Log.d("XSession","send keep alive. return.");
				return;
			}
			Log.d("XSession","send keep alive. 추가적인 데이터가 더 있음. 파싱계속....");
			packet = new XPacket(this, dec);
		}

		if (packet.sessCode == 0x08) {
			Log.d("XSession", "recv... realtime data. send cancel realtime data!!!");
			sendCancelRealtime();
		} else if(XPacket.AXIS_MSGK=='\220') {
			//사용자의 개별적인 실시간 데이터 메시지
			Log.d("XSession", "수신데이터 data skip. 사용자의 개별적인 실시간 데이터 (실시간 주문체결, 잔고 등)");			
		} else if (packet.data == null && !XPacket.isPowerBaseTR(packet.trCode)) {
			// 자료수신 data가 존재하지 않는 경우.
			Log.e("XSession","XSession packet.data=null");
			
			if(packet.bShowNotify) {
				TradeApp.showNotify("자료 수신에 실패 하였습니다. 다시 시도해 주십시오.");
			} else {
				Log.e("XSession","수신데이터 data is null. 고객 노출 메세지는 없음. TR="+XPacket.getPacketType(packet.trCode));
			}
		} else {
			String trCode = packet.trCode;
			boolean packetResult = packet.bSuccess;

			if(Util.isEmpty(trCode)) {
				Log.e("XSession","not TR. errMessage=");
				return;
			}
			
			if(XApp.DEBUG_DUMP) {
				if(!trCode.equals("HeartBeat")) {
					try {
						byte[] data = new byte[0];
						if(packet.data != null) data = packet.data;
						Log.e("XSession","Rcv: "+XPacket.getPacketType(trCode)+"("+trCode+")"+new String(data, "euc-kr"));
						Util.safeByteLog("Rcv Packet: "+XPacket.getPacketType(trCode)+"("+trCode+"):", data, 32);
					} catch(Exception err) {
						Log.e("XSession","packet receive dump error="+err.toString());
					}
				}
			}
			
			synchronized (requestQueueHead) {
				resetAndDisconnect();

				if(requestQueueHead.next != null) {
					RequestPacket q = requestQueueHead.next;

					while (q != null && !q.requestName.equals(trCode))
						q = q.next;

					if (q != null) {
						// If q is first RequestPacket
						if (q == requestQueueHead.next) {
							requestQueueHead.next = q.next;
							Log.i("XSession","q == reqQueue.next");
						} else {
							Log.i("XSession","q != reqQueue.next");
							Log.e("XSession","Request/Response 짝이 맞지 않는다. trCode="+trCode);
							receiveLoop();
						}
					} else {
						Log.e("XSession","요청큐에 없는 응답임. trCode="+trCode);
					}
				}
			}

			byte[] bD = new byte[0];
			if(packet.data != null) bD = packet.data;

			if (!packetResult) {		//에러응답
				String serverMessage;
				if (!Util.isEmpty(packet.errMSG)) {
					serverMessage = packet.errMSG;
				} else if ((bD != null) && (bD.length > 0)) {
					serverMessage = "응답:"+new String(bD, "euc-kr");
				} else {
					serverMessage = "알 수 없는 오류입니다";
				}

				String typeName = XPacket.getPacketType(trCode);
				Log.e("XSession","packet result="+packet.msgCode + "," + typeName + ":" + serverMessage);
				Log.e("XSession","packet errCode="+packet.errCode+", errMsg="+packet.errMSG);
				
				if(XApp.DEBUG_DUMP) {
					Log.e("XSession","Rcv 에러처리 덤프: "+XPacket.getPacketType(trCode)+"("+trCode+")"+new String(bD, "euc-kr"));
					Util.safeByteLog("Rcv 에러처리 덤프 Packet: "+XPacket.getPacketType(trCode)+"("+trCode+"):", bD, 32);
				}

				// 계좌비밀번호 오류.
				if (isLogedin() && packet.errCode.equals("3669")) {
					TradeApp.showAlert(XPacket.getPacketType(trCode), serverMessage);

					Handler appH = TradeApp.getAppHandler();
					if (appH != null)
						appH.sendEmptyMessage(97);
					Log.e("XSession","에러인경우 보여주는 처리 메세지(계좌비밀번호오류) TR="+XPacket.getPacketType(trCode)
								+", errFlag="+packet.errFlag+", 노출메세지="+packet.errMSG+", errCode="+packet.errCode);
				} else {
					if(XPacket.isCertRequest(trCode))
						TradeApp.showAlert(XPacket.getPacketType(trCode), serverMessage);
					else if (!Util.isEmpty(packet.errMSG)
							&& packet.errFlag == '1')
						TradeApp.showAlert(XPacket.getPacketType(trCode), serverMessage);
					else if(XPacket.isOrderRequest(trCode))
						TradeApp.showAlert(XPacket.getPacketType(trCode), serverMessage);
					else
						TradeApp.showNotify(serverMessage);
					Log.e("XSession","에러인경우 보여주는 처리 메세지... TR="+XPacket.getPacketType(trCode)
								+", errFlag="+packet.errFlag+", 노출메세지="+packet.errMSG+", errCode="+packet.errCode);
				}

				if (trCode != null && trCode.length() > 0) {
					if (trCode.equals("piboschg")
							|| trCode.equals("SONAQ135")
							|| trCode.equals("SONAQ035")
							|| trCode.equals("SONAQ109")) {
						notifyEnd();
					}
				}

				if(XPacket.isCertRequest(trCode))
					doLogout(true);
			} else {
				
				if(!packet.contGubun.equals("Y")) {
					if (!Util.isEmpty(packet.errMSG) && Util.tryParseInt0(packet.errCode) > 0) {
						if (packet.errFlag == '1')
							TradeApp.showAlert(
									XPacket.getPacketType(trCode),
									packet.errMSG);
						else
							TradeApp.showNotify(packet.errMSG);
						Log.d("XSession","정상인경우 보여주는 처리 메세지... TR="+XPacket.getPacketType(trCode)
									+", errFlag="+packet.errFlag+", 노출메세지="+packet.errMSG+", errCode="+packet.errCode);
					}
				} else {
					//연속데이터의 경우 헤더의 메시지는 고객노출 안함.
					Log.i("XSession","연속데이터의 경우는 헤더의 메시지 고객노출 안함! 수신메시지... TR="+XPacket.getPacketType(trCode)
								+", errFlag="+packet.errFlag+", 노출메세지="+packet.errMSG+", errCode="+packet.errCode);
				}

				if (packet.data == null) {
					Log.e("XSession","XSession packet.data=null");
					if(packet.bShowNotify)
						TradeApp.showNotify("자료 수신에 실패 하였습니다. 다시 시도해 주십시오.");
					else
						Log.e("XSession","수신데이터 data is null. 계정계TR임. 고객 노출 메세지는 없음. TR="+XPacket.getPacketType(trCode));
				} else {
					PacketDecoder decoder = new PacketDecoder(packet.data);
					if (trCode.equals("PIBOWGLB")) {
						if(!Util.sizeAssert(decoder.maxAvailable(), 17, true,"TR_증권사TS요청")) {
							decoder.close();
							return;
						}
						
						String stateNo = Util.tryToLowerCase(decoder.readByteString(1));
						if (!stateNo.equals("r")) {
							String serverMsg = Util.tryTrim(decoder.readMBCS(decoder.maxAvailable()));
							String errMsg = "증권사 운영서버 접속 정보 에러입니다. 잠시 후 재시도 바랍니다.";

							if(!Util.isEmpty(serverMsg) && stateNo.equals("m"))
								errMsg += " 응답:" + serverMsg;

							TradeApp.showAlert("증권사 접속정보 오류", errMsg);
							Log.e("XSession",XPacket.getPacketType(trCode)+": [TSI] runx값 에러, 노출메세지="+errMsg
										+", 응답(runx/r:정상,x:stop,m:msg)="+stateNo + ", 응답(msg)=" + serverMsg);

							doLogout(true);
							decoder.close();
							return;
						}

						String resIP = Util.tryTrim(decoder.readByteString(16));
						if (Util.isEmpty(resIP)) {
							String errMsg = "증권사 운영서버 접속 정보 에러입니다(IP정보오류) 잠시 후 재시도 바랍니다.";
							TradeApp.showAlert("증권사 접속정보 오류", errMsg);
							Log.e("XSession",XPacket.getPacketType(trCode)+": [TSI] 증권사 운영서버 정보 에러(IP정보오류), serverIP="
										+ resIP + ", 노출메세지=" + errMsg);
							doLogout(true);
							decoder.close();
							return;
						}

						try {
							TradeApp.slog("[TSI] TR_증권사TS요청 응답: 증권사 tradeServer=", resIP);

							XApp.serverIP = resIP;
							reconnectSession(false);
						} catch (Exception e) {
							String errMsg = "증권사 운영서버 접속 정보 에러입니다(Exception) 잠시 후 재시도 바랍니다.";
							TradeApp.showAlert("증권사 접속정보 오류", errMsg);
							Log.e("XSession",XPacket.getPacketType(trCode)+": [TSI] 증권사 운영서버 정보 에러(Exception), resIP="
									+ resIP + ", 노출메세지=" + errMsg);
							doLogout(true);
							decoder.close();
							return;
						}

						decoder.close();
					} else if (trCode.equals("AXISENCX")) {
						// 첫번째 요청 App 키요청
						int ret = -1;

						try {
							ret = keyClient.keyFinal(packet.data);
						} catch (KSException e) {
							e.printStackTrace();
						}

						if (ret < 0) {
							Log.e("XSession","KS_Decode_KeyFinal_Token result : " + ret);

							if (ret == -100) {
								try {
									// Key 갱신.
									keyClient.keyInit();
								} catch (KSException e) {
									e.printStackTrace();
								}

								reconnectSession(true);
							} else {
								decoder.close();
								throw new IOException("2. 키 공유 에러 : "+ ret);
							}
						} else {
							if (!isLogedin())
								sendLogonRequest();
						}
						decoder.close();
						return;
					} else if (trCode.equals("AXLOGON")) {
						if(!Util.sizeAssert(decoder.maxAvailable(), 418, true,"TR_로그인")) {
							decoder.close();
							return;
						}
						
						byte sighK = decoder.readByte();
						decoder.skip(10);
						String term = decoder.readByteString(8);
						byte tflg = decoder.readByte();
						decoder.skip(9);
						String userI = Util.tryTrim(decoder.readByteString(12));
						String userN = Util.tryTrim(decoder.readMBCS(20));
						decoder.skip(21);
						String gMsg = Util.tryTrim(decoder.readMBCS(70));
						String usrF = Util.tryTrim(decoder.readMBCS(10));
						String info = Util.tryTrim(decoder.readByteString(64));
						String infx = Util.tryTrim(decoder.readMBCS(192));

						XPacket.saleDay = ZPackData.parseLogonInfx(infx, 14);
						if(XApp.DEBUG_DUMP) {
							Log.d("XSession","TR_로그인 응답: signK="+sighK+", term="+term+", tflg="+tflg);
							Log.d("XSession","TR_로그인 응답: usrI="+userI+", usrN="+userN+", gmsg="+gMsg
										+", usrf="+usrF);
							Log.d("XSession","TR_로그인 응답: info="+info +", infx=" + infx);
						}
												
						int restLen = decoder.maxAvailable();
						if(restLen < 5) {
							String errMsg = !Util.isEmpty(gMsg)?"응답내용: "+gMsg :"증권사 로그인정보 응답데이터 오류(응답정보사이즈미달)";
							TradeApp.showAlert("로그인 오류", errMsg);
							Log.e("XSession",XPacket.getPacketType(trCode)+": 증권사 로그인정보 응답데이터 오류, 남은 dbg_size=" + restLen+ ", 노출메세지=" + errMsg);
							doLogout(true);
							decoder.close();
							return;
						}
						byte[] rest = decoder.readBytes(restLen);
						
						if (rest != null && rest.length > 0) {
							if(XApp.DEBUG_DUMP) {
								Log.e("XSession","TR_로그인: "+XPacket.getPacketType(trCode)+"("+trCode+")"+new String(rest, "euc-kr"));
								Util.safeByteLog(XPacket.getPacketType(trCode)+"("+trCode+")",rest, 32);
							}
							
							ZPackData.ResLogin resLoginDN = new ZPackData.ResLogin(rest);
							
							if(!XApp.isStageServerMode) {
								if(resLoginDN.isEmptyDN()) {
									Log.e("XSession","TR_로그인: DN Data is empty!!!");
									TradeApp.showAlert("인증서 오류", "증권사수신 인증서정보 오류(등록 DN정보 없음)");
									doLogout(true);
									decoder.close();
									return;
								}
								ZPackData.ResLogin.STDN dnN = resLoginDN.getDNInfo();
								if(!dnN.resultCode.equals("00000")) {
									Log.e("XSession","TR_로그인: 인증서 유효하지 않음. ecod="+dnN.resultCode+", dnxx="+dnN.dnName);
									TradeApp.showAlert("인증서 오류", "증권사수신 계좌정보 오류");
									doLogout(true);
									decoder.close();
									return;
								}
								userDn = Util.tryToLowerCase(dnN.dnName);
								String pfmDN = Util.tryToLowerCase(Util.tryTrim(((XPassport)passport).getUserCert().getSubjectDn()));
									
								if(!userDn.equals(pfmDN)) {
									TradeApp.showAlert("인증서 오류", "등록된 인증서가 아닙니다.");						
									doLogout(true);
									decoder.close();
									return;
								}
							}

							if(resLoginDN.isEmptyAcc()) {
								Log.e("XSession","TR_로그인: Account Data is empty!!!");
								TradeApp.showAlert("증권계좌조회 오류", "증권통에서 사용할 수 있는 거래 가능한 계좌가 없습니다. 예시증권에서 모바일서비스를 등록 해주시기 바랍니다. (문의 0000-0000)");
								doLogout(true);
								decoder.close();
								return;
							}

							ArrayList al = resLoginDN.getAccInfo();
							accountList.clear();
							for (Iterator iterator = al.iterator(); iterator.hasNext();) {
								ZPackData.ResLogin.STAcc accInfo = (ZPackData.ResLogin.STAcc) iterator.next();

								if(!accInfo.accountType.equals("10")) {		//주식계좌만 가능
									TradeApp.slog("주식계좌아님", ", no="+accInfo.accountAlias+", name="+accInfo.accountName+", type(10:주식계좌만가능)="+accInfo.accountType);
									continue;
								}
								TradeAccount a = new TradeAccount(accInfo.accountNo,
										accInfo.accountName,
										accInfo.accountAlias, "");

								if(XApp.testUserID != null) {
									a.setPassword(XApp.testAccPass, XApp.testAccPass);
								}

								accountList.add(a);
								TradeApp.slog("accNo=", accInfo.accountNo+", name="+accInfo.accountName+", accDispNo="+accInfo.accountAlias);
							}

							if (accountList.isEmpty()) {
								Log.e("XSession","계좌번호 empty!");
								TradeApp.showAlert("증권계좌조회 오류", "증권통에서 사용할 수 있는 거래 가능한 계좌가 없습니다. 예시증권에서 모바일서비스를 등록 해주시기 바랍니다. (문의 0000-0000)");
								doLogout(true);
								decoder.close();
								return;
							}

							if (XApp.isStageServerMode) {
								decoder.close();
								// 계좌정보 얻었다.
								super.setTradeAccounts(accountList);
								passport.saveLoginState();
								// 모두 성공
								TradeApp.startTrading();
								return;
							} else {
								decoder.close();
								sendCertRequest();
								return;
							}

						} else {
							Log.e("XSession","TR_로그인: rest is empty!!!");
							TradeApp.showAlert("로그인 오류", "증권사 로그인정보 응답데이터 오류(데이터없음)");
							doLogout(true);
							decoder.close();
							return;
						}
					} else if (trCode.equals("AXISENCA")) {
						// 공인인증요청
						int size = decoder.maxAvailable();
						
						if(!Util.sizeAssert(size, 1, true, "TR_공인인증요청")) {
							decoder.close();
							return;
						}
						
						if (usePasswordAuth) {
							char err = (char) decoder.read(); // ECOD(0:정상)
							String errMsg = "";
							if(decoder.maxAvailable() >= 81)	{
								errMsg = Util.tryTrim(decoder.readMBCS(80));
							}
							
							if (err != '0') {
								String errorMsg = "인증서 비밀번호가 틀렸습니다.";
								if (!Util.isEmpty(errMsg))
									errorMsg += "\n(증권사응답: " + errMsg + ")";
								
								Log.e("XSession", "인증서 비밀번호 오류 : certStatus="+err+", 노출메세지="+errorMsg);

								TradeApp.showAlert("인증서 비밀번호 오류", errorMsg);
								doLogout(true);
								decoder.close();
								return;
							}
						} else {

							if (XPacket.AXIS_YWIN != 1) {
								String errMsg = Util.tryTrim(decoder.readMBCS(size));

								if (Util.isEmpty(errMsg) || errMsg.length() > 80)
									errMsg = "인증서ㄴ 검증 오류입니다.";
								Log.e("XSession","인증서 검증 오류 : AXIS_YWIN(정상:1)="+XPacket.AXIS_YWIN+", 노출메세지="+errMsg);

								TradeApp.showAlert("인증서 검증 오류", errMsg);
								doLogout(true);
								decoder.close();
								return;
							} else {
								int restLen = decoder.maxAvailable();

								if(restLen < 16) {
									String errMsg = "증권사 인증서 검증 데이터가 없습니다.";
									Log.e("XSession","인증서 검증 오류 : dbg_size="+restLen+", 노출메세지="+errMsg);
									TradeApp.showAlert("인증서 검증 오류", errMsg);
									doLogout(true);
									decoder.close();
									return;
								}
							}
						}

						if (!accountList.isEmpty()) {
							super.setTradeAccounts(accountList);
							passport.saveLoginState();
							TradeApp.startTrading();
						}

						notifyHash = null;
						try {
							notifyHash = AeSimpleSHA1.SHA1(notifySeed);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						if(notifyHash != null)
							TradeApp.sendTradeNotify(jktId, notifyHash, "ibk", "l");

						decoder.close();
						return;
					} else if (trCode.equals("SONAQ201")) {
						// 현금주문가능수량조회
						if (orderHandler != null) {
							if(!Util.sizeAssert(decoder.maxAvailable(), 729, true,"TR_현금주문가능수량조회")) {
								decoder.close();
								return;
							}
							
							decoder.skipEnforce(585);
							long mOrgAbleAmt = decoder.readLongDigits(16, false);		//미수제외 주문가능금액
							decoder.skipEnforce(96);
							long mOrgRecpAmt = decoder.readLongDigits(16, false);		//미수포함 주문가능금액
							sendOrderAmounts(mOrgAbleAmt<0?0:mOrgAbleAmt, mOrgRecpAmt<0?0:mOrgRecpAmt, "미수제외: ", "미수포함: ");
							TradeApp.hideProgress();

							decoder.close();
							return;
						}
					} else if (trCode.equals("SONAQ222")) {
						// 신용주문가능수량조회
						if (orderHandler != null) {
							
							if(!Util.sizeAssert(decoder.maxAvailable(), 123, true,"TR_현금주문가능수량조회")) {
								decoder.close();
								return;
							}
							decoder.skipEnforce(91);
							long mOrgAbleAmt = decoder.readLongDigits(16, false);
							sendOrderAmounts(mOrgAbleAmt<0?0:mOrgAbleAmt, -1, "신용가능수량: ", "");
							TradeApp.hideProgress();
							decoder.close();

							return;
						}
					} else if (trCode.equals("pibosodr")) {
						if(!Util.sizeAssert(decoder.maxAvailable(), 96, true,"TR_주문")) {
							decoder.close();
							return;
						}
						
						decoder.skip(4);
						int ordno = decoder.readDigits(6, false);
						decoder.readDigits(6, false);
						String errMsg = Util.tryTrim(decoder.readMBCS(80));
						
						String message = "";
						if (ordno > 0)
							message = "주문번호: " + ordno + "\n" + (Util.isEmpty(errMsg) ? "정상 처리 되었습니다." : errMsg);
						else
							message = "주문번호 오류입니다.(응답메시지:"+errMsg+")\n[조회]탭에서 처리 결과를 확인하시기 바랍니다";

						TradeApp.showNotify(message);
						Log.d("XSession",message + ", orderNo=" + ordno);

						if ((XOrderType.lastAction == 50 || XOrderType.lastAction == 49)
								&& notifyHash != null && XPacket.isOrderRequest(trCode)) {
							TradeApp.sendTradeNotify(jktId, notifyHash, "ibk", "m");
						}

						decoder.close();
						return;
					} else if (trCode.equals("piboschg")) {
						String tName = currentSearchLabel();
						if (uiHandler != null
								&& (tName.equals("체결내역") || tName.equals("미체결내역"))) {
							XSearchIntent searchIntent = XSearchIntent
									.findIntentByName(tName);

							if (searchIntent != null) {
								// 체결/미체결조회. (GRID갯수, GRID)
								if(!Util.sizeAssert(decoder.maxAvailable(), 15, true,"TR_체결미체결내역조회")) {
									decoder.close();
									return;
								}
								
								decoder.skip(11);
								int cntGrid = decoder.readDigits(4, false);
								
								int dbg_size = decoder.maxAvailable();	
								if(XApp.DEBUG_DUMP)
									Log.i("XSession","TR=" + XPacket.getPacketType(trCode)
								  			     + ", cntGrid=" + cntGrid
								  			     + ", sizeGrid=222"
								  			     + ", sizeGrid*cntGrid=" + 222*cntGrid
								  			     + ", dbg_size=" + dbg_size);
								if (cntGrid <= 0 || dbg_size <= 0 || dbg_size < (222*cntGrid) ) {
									Log.e("XSession","체결/미체결조회 그리드건수 에러, 그리드수="+cntGrid
											   +", 내역*그리드수="+cntGrid*222
											   +", 스트림버퍼수="+dbg_size);
									notifyEnd();
								} else {
									decoder.maxAvailable();
									StockData[] sData = searchIntent.parseResult(decoder, cntGrid);
								
									if(packet.contGubun.equals("Y")) {		//연속데이터
										dispatchSearchResult(0, sData, searchIntent, false);

										sendSearchRequest(searchIntent, 0, packet.contKey);
										Log.i("XSession",XPacket.getPacketType(trCode)+", packet.contGubun="+packet.contGubun+", packet.contKey="+packet.contKey);
										return;
									} else {
										dispatchSearchResult(0, sData, searchIntent, true);
									}
								}
							}
						}
					} else if (trCode.equals("SONAQ135")) {
						// 보유잔고조회
						String tName = currentSearchLabel();
						if (uiHandler != null
								&& (tName.equals("보유잔고") || tName.equals("신용보유잔고"))) {
							XSearchIntent searchIntent = XSearchIntent
									.findIntentByName(tName);

							if(!Util.sizeAssert(decoder.maxAvailable(), 1622, true,"TR_보유잔고조회")) {
								decoder.close();
								return;
							}
							
							PacketDecoder decoder2 = null;

							// 보유잔고 top 정보.
							if(!packet.contGubun.equals("Y")) {
								decoder.skipEnforce(656);
								decoder2 = new PacketDecoder(decoder.readBytes(215));
								decoder.skipEnforce(746);
							} else decoder.skipEnforce(1617);
							int cntGrid = decoder.readDigits(5, false);

							int dbg_size = decoder.maxAvailable();
							if(XApp.DEBUG_DUMP)
								Log.i("XSession","TR=" + XPacket.getPacketType(trCode) + ", cntGrid="
										+ cntGrid + ", sizeGrid=681, sizeGrid*cntGrid="
										+ 681 * cntGrid + ", dbg_size=" + dbg_size);

							if (cntGrid <= 0 || dbg_size <= 0
									|| dbg_size < (681 * cntGrid)) {
								Log.e("XSession","보유잔고조회(First) 그리드건수 에러, 그리드수="
											+ cntGrid + ", 내역*그리드수="
											+ 681 * cntGrid + ", 스트림버퍼수="
											+ dbg_size);
								notifyEnd();
							} else {									
								StockData[] sData = searchIntent.parseResult(decoder, cntGrid);
								
								if(packet.contGubun.equals("Y")) {		//연속데이터
									dispatchSearchResult(0, sData, searchIntent, false);

									sendSearchRequest(searchIntent, 0, packet.contKey);
									Log.i("XSession",XPacket.getPacketType(trCode)+", packet.contGubun="+packet.contGubun+", packet.contKey="+packet.contKey);
									return;
								} else {
									if(decoder2 != null && decoder2.maxAvailable() == 215) {
										HashMap map = XSearchIntent.holdingsIntent.readColumns(decoder2, XSearchIntent.보유잔고TopData);
										dispatchBalanceTop(map);
									}

									dispatchSearchResult(0, sData, searchIntent, true);
								}
							}
						}
					} else if (trCode.equals("SONAQ035")) {
						// 예약조회 응답
						String tName = currentSearchLabel();
						if (uiHandler != null && tName.equals("예약주문")) {
							XSearchIntent searchIntent = XSearchIntent
									.findIntentByName(tName);

							if (searchIntent != null) {
								if(!Util.sizeAssert(decoder.maxAvailable(), 79, true,"TR_예약주문조회")) {
									decoder.close();
									return;
								}
								
								decoder.skip(74);
								int cntGrid = decoder.readDigits(5,false);
								
								int dbg_size = decoder.maxAvailable();
					
								if(cntGrid <= 0 || dbg_size <= 0 || dbg_size < (526*cntGrid)) {
									Log.e("XSession","예약조회 그리드건수 에러, 그리드수="+cntGrid+", 내역*그리드수="+cntGrid*87
											   +", 스트림버퍼수="+dbg_size);
									notifyEnd();
								} else {
									
									StockData[] sData = searchIntent.parseResult(decoder, cntGrid);
								
									if(packet.contGubun.equals("Y")) {		//연속데이터
										dispatchSearchResult(0, sData, searchIntent, false);

										sendSearchRequest(searchIntent, 0, packet.contKey);
										Log.i("XSession",XPacket.getPacketType(trCode)+", packet.contGubun="+packet.contGubun+", packet.contKey="+packet.contKey);
										return;
									} else {
										dispatchSearchResult(0, sData, searchIntent, true);
									}
								}
							}
						}
					} else if (trCode.equals("SONAQ109")) {
						// 예수금 응답
						String tName = currentSearchLabel();
						if (uiHandler != null && tName.equals("예수금")) {
							if(!Util.sizeAssert(decoder.maxAvailable(), 995, true,"TR_예수금조회")) {
								decoder.close();
								return;
							}

							decoder.skip(42);							
							
							HashMap map = XSearchIntent.depositIntent.readColumns(decoder);
							
							dispatchDepositInfo(map);
						}
					} else {
						// Unknown response packet.
						Log.e("XSession","unknownpacket:" + packet.trCode);
						notifyEnd();
					}

					if (isLogedin()) {
						TradeApp.hideProgress();
					}
				}
			}
		}
	}

	private void sendCertRequest() throws IOException {
		synchronized (encoder2) {
			String userId = passport.getUserId();
			byte[] userSign = passport.performCertSign(userId.getBytes(), false);

			if(userSign == null) {
				//인증서 패스워드 방식.
				usePasswordAuth = true;
				encoder2.reset();
				encoder2.writeBytes("pswd\u0009");
				sendPacket("AXISENCA", true, encoder2.getData(), 0, 0);
			} else {
				usePasswordAuth = false;
				encoder2.reset();
				encoder2.writeBytes("key\u0009");
				encoder2.write(userSign);
				sendPacket("AXISENCA", true, encoder2.getData(), 0, 0);
			}
		}
	}

	private void sendLogonRequest() throws IOException {
		synchronized (encoder2) {
			encoder2.reset();
			// 사용자 ID
			encoder2.writeBytes(passport.getUserId(), ' ', 12);
			// 비밀번호
			encoder2.writeBytes(passport.getUserPassword(), ' ', 10);
			encoder2.write('0');
			encoder2.write('1');
			encoder2.write('0');
			encoder2.write('1');
			encoder2.fill(' ', 6);
			encoder2.fill(' ', 30);
			encoder2.writeBytes(deviceID, ' ', 15);
			if (Util.isEmpty(XApp.macAddress)) {
				encoder2.fill('0', 12);
			} else {
				encoder2.writeBytes(XApp.macAddress, '0', 12);
			}
			encoder2.fill(' ', 4);
			TradeApp.slog("[TestLog] deviceID=", deviceID+", deviceID size="+deviceID.length()+", macAddress="+Util.guardNull(XApp.macAddress).replace(":", ""));
			sendPacket("AXLOGON", true, encoder2.getData(), 0, 0);
		}
	}

	@Override
	public void sendOrderRequest(OrderArgs args, Object ot) {
		if(args.getOption() != null) {
			XOrderOption opt = (XOrderOption)args.getOption();
			if(opt != null && opt.forResevation()) {
				pendingOrderArgs = args;
				pendingOrderObject = ot;
				
				StringBuilder sb = new StringBuilder();
				sb.append("\u203b 예약주문 가능시간 : 15시 30분 ~ 다음 영업일 07시 20분 \n\n");
				sb.append("1. 주문처리일 동시호가 이전에 주문이 정상적으로 처리되었는지 반드시 확인하시기 바랍니다.\n\n");
				sb.append("2. 예약주문은 오류 Check가 불가능 하오니 주문시 유의하시기 바랍니다. (주문처리일에 증거금/주식잔고 부족, 주문수량/호가단위 오류, 예약주문 후 비밀번호변경 등으로 인하여 주문이 거부될 수 있음)\n\n");
				sb.append("3. 상/하한가 및 호가는 종가기준이며 , 유무상/배당/감자/합병/액면분할로 인하여 변동될 수 있습니다.\n\n");
				sb.append("4. 프리보드 종목은 예약주문을 받지 않습니다.\n\n");
				sb.append("5. 주문처리일 신규상장되는 종목은 거래소 사정에 따라 미상장 될 수 있으니 이점 유의하시기 바랍니다.");

				TradeApp.showConfirmOnly("예약주문 유의사항", sb.toString(), new PendingRetryConfirmListener(this));
			} else {
				sendOrderData(args, ot);
			}
		} else sendOrderData(args, ot);
	}

	void sendOrderData(OrderArgs param, Object ot) {
		synchronized (encoder2) {
			try {
				XOrderType xt = (XOrderType) ot;
				encoder2.reset();
				String trName = xt.encodeOrderData(encoder2, param);

				byte[] sendBuf = encoder2.getData();
				byte[] signData = null;

				try {
					signData = passport.performCertSign(sendBuf, true);
				} catch (Exception e) {
				}

				if(signData != null)
					encoder2.write(signData);
				sendPacket(trName, true, encoder2.getData(), 0, 0);
			} catch (IOException e) {
				handleException(-1, e);
			}
		}
	}

	// Section: ORDERING
	// Order calculator
	@Override
	public void calcMaxOrderAmount(int priceType, OrderOption param,
			OrderType ot, Handler handler) {
		try {
			this.orderHandler = handler;
			sendCalcMaxOrder(priceType, param, ot);
		} catch (Exception e) {
			handleException(-1, e);
		}
	}

	private void sendCalcMaxOrder(int priceType, OrderOption param,
			OrderType otype) throws IOException {
		synchronized (encoder2) {
			TradeAccount account = getSelectedAccount();
			String stockNo = TradeMain.getSelectedStockNo();

			XOrderType xtype = (XOrderType) otype;
			String trName;
			if (xtype.getCreditType() == 0)
				trName = encoder2.encodeCashOrderableQuery(stockNo, priceType, account, (XOrderOption)param);
			else
				trName = encoder2.encodeCreditOrderableQuery(stockNo, priceType, xtype, account, (XOrderOption)param);
			sendPacket(trName, true, encoder2.getData(), priceType, 0);
		}
	}

	private void sendOrderAmounts(long mOrgAbleAmt, long mOrgRecpAmt,
			String s1, String s2) {
		if (orderHandler != null) {
			Message m = new Message();
			m.what = 4;

			String v1 = BaseTradeForm.dfPrice.format(mOrgAbleAmt);
			String v2 = mOrgRecpAmt != -1 ? BaseTradeForm.dfPrice.format(mOrgRecpAmt) : "";

			m.obj = new String[] { "" + v1, "" + v2, s1, s2, null };
			orderHandler.sendMessage(m);
		}
	}


	public void setJktID(String id) {
		if(!Util.isEmpty(id))
			jktId = id;
	}

	private void sendTargetServerRequest() {
		setTradeServer(XApp.l4IP, XApp.l4Port);
		sendNotDownloadRequest();
		XApp.serverIP = "";		//어차피 getTargetserver(로드발란서) 를 통해 목적서버IP 정보 받아오는 것.
		
		try {
			synchronized (encoder2) {
				encoder2.reset();
				encoder2.writeBytes(passport.getUserId(), ' ', 12);
				encoder2.fill(' ', 8);
				encoder2.write('0');		//주버전 
				encoder2.write('0');  
				encoder2.write('0');  
				encoder2.write('1');						//부버전
				encoder2.fill(' ', 6);
				encoder2.fill(' ', 30);
				encoder2.writeBytes(TradeApp.PublicIP, ' ', 15);
				encoder2.writeBytes(XApp.macAddress, ' ', 16);
				
				sendPacket("PIBOWGLB", false, encoder2.getData(), 0, 0);
			}
		} catch (Exception e) {
			handleException(-1, e);
		}
	}

	private void notifyEnd() {
		if (uiHandler != null) {
			Message m = new Message();
			m.what = 5;
			uiHandler.sendMessage(m);
		}
	}
	
	private void dispatchSearchResult(int nSearchT, StockData[] sData, XSearchIntent searchIntent, boolean isFinish) {
		if (sData != null && sData.length > 0) {
			hasResult = true;
		}
		
		if (sData != null && sData.length > 0) {
			if (uiHandler != null) {
				Log.e("XSession","tr=" + nSearchT + ", cnt=" + sData.length);
				
				Message m = new Message();
				m.what = 1;
				m.arg1 = nSearchT;
				if(isFinish) m.arg2 = 99;
				else m.arg2 = 0;

				m.obj = sData;															
				uiHandler.sendMessage(m);
				
				if(isFinish) {
					TradeApp.hideProgress();
				}
			}
		} else {
			if(isFinish) {
				if(!hasResult) {
					TradeApp.showNotify("조회가 완료되었습니다.");
				}
				notifyEnd();
			}
		}
	}

	private void sendSearchRequest(XSearchIntent intent, int nSearchT, String tag) {
		synchronized (encoder2) {
			try {
				TradeAccount acc = getSelectedAccount();
				byte[] sendBuffer = encoder2.encodeSearchQuery(intent, acc);
				sendPacketTagged(intent.getTrCode(), true, sendBuffer, nSearchT, 0, tag);
			} catch (IOException e) {
				handleException(-1, e);
			}
		}
	}
	
	private void dispatchBalanceTop(HashMap result) {
		if(uiHandler != null && result != null && result.size() > 0) {
			String[] cols = XSearchIntent.보유잔고TopData_header;
			HashMap top_result = new HashMap();
			
			for(int i=0; i<cols.length; i++) {
				String key = cols[i];
				top_result.put(key, result.get(key));
				
				//상승,하락색에 필요한 추가컬럼값.
				String key2 = key + "KeyShowUDColor";
				String val2 = (String)result.get(key2);
				if(!Util.isEmpty(val2)) {
					top_result.put(key2, val2);
				}
			}
	
			Message m = new Message();
			m.what = 6;
			m.obj = top_result;
			m.arg2 = 0;
	
			uiHandler.sendMessage(m);
		}
	}
	
	private String currentSearchLabel() {
		String result = "";
		Intent intent = getCurrentSearchIntent();
		
		if(intent == null || !(intent instanceof XSearchIntent)) {			
			Log.e("XSession","current search intent invalid!");
			return result;
		}

		result = ((XSearchIntent) intent).toString();
		
		if (Util.isEmpty(result)) {
			result = "";
		}
		
		return result;
	}
	
	private void dispatchDepositInfo(HashMap map) {
		if(uiHandler != null) {
			if(map != null && map.size() > 0) {
				String[] cols = XSearchIntent.depositIntent.getFieldNames();
				HashMap res = new HashMap();

				for(int i=0; i<cols.length; i++) {
					String key = cols[i];
					res.put(key, map.get(key));
				}
				
				Message m = new Message();
				m.what = 3;
				m.obj = res;
				m.arg2 = 99;
				uiHandler.sendMessage(m);
			} else Log.e("XSession","예수금정보 응답 사이즈 에러.");
		}
	}

	@Override
	public XSearchIntent sendSearchQuery(String trCode, Handler handler) {
		
		String tName = currentSearchLabel();
		if (Util.isEmpty(tName)) {	
			Log.e("XSession","now search form label is empty!");
			return null;
		} else {
			XSearchIntent intent = XSearchIntent.findIntentByTRCodeNName(tName, trCode);
			
			hasResult = false;
			
			uiHandler = handler;
			sendSearchRequest(intent,0,"");
			
			return intent;
		}
	}
}
