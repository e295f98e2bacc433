/*
 * Subscribes one stock code at a time to a price (sise) stream and an order-book (hoga) stream,
 * and keeps the latest accepted snapshot of each. Request packets go out through
 * postSiseHogaRequest, which also calls checkSiseHogaInfo. When the requested code changes,
 * checkSiseHogaInfo swaps in a zeroed placeholder and notifies the data handler. handleResponse
 * parses responses 51, 61 and 70. A snapshot whose code differs from currentStockCode triggers an
 * unsubscribe/resubscribe pair instead of being stored. Handler fields, the current code and the
 * snapshots are changed under lock. The static getters read them through the registered singleton.
 */
package semaphore.stocktrade.sise;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.Main;

import com.jaldevex.net.PacketDecoder;
import com.jaldevex.net.PacketEncoder;

import java.io.IOException;

import semaphore.stocktrade.core.StockCodeMng;

/**
 * 시세 에이전트
 */
public class SiseAgent extends SiseConnection {
    /**
     * A null value marks the price stream as closed. Incoming price packets are then only logged.
     */
    private Handler connHandler;
    private boolean debugTracing;
    private SiseInfo lastSiseInfo;

    /**
     * Incoming price and order-book packets must carry this code to be accepted.
     */
    private int currentStockCode = 660;
    private Handler dataHandler;
    private HogaInfoList lastHogaList;
    private Handler favorHandler;
    public static final int MSG_HOGA_DATA = 0;
    public static final int MSG_SISE_DATA = 1;
    public static final int MSG_ADDFAVORLIST_RES = 501;
    private static SiseAgent instance;

    private PacketEncoder encoder = new PacketEncoder();
    /**
     * Holds the last code requested for each stream. These values decide whether a new request
     * resets the stored snapshot.
     */
    private static int lastSiseCode = 0;
    private static int lastHogaCode  = 0;
    // 마지막으로 받아온 호가 정보가 없는 경우에 사용한다.
    static private HogaInfoList emptyHogaList = new HogaInfoList();
    /**
     * One shared instance is reused for every reset, and only its code is rewritten each time.
     */
    static private HogaInfoList resetHogaList = new HogaInfoList();
    static private SiseInfo emptySiseInfo = new SiseInfo();
    static private SiseInfo resetSiseInfo = new SiseInfo();
    /**
     * Chooses which request pair is sent for the order book: 23/24 when true, 20/21 when false.
     */
    public boolean bExtraHoga = false;
    private int extraHogaCode;
    /**
     * Set to one second after stopSiseHogaReceive. Closed-branch packets are logged only after
     * this time.
     */
    private long closedTime;
    private Object lock = new Object();
    private String defaultName = "하이닉스";
    private static final boolean defaultFlag = true;

    /**
     * Creates a new instance.
     * @param ensureOnlyOne
     *            단일 인스턴스로 등록할지 여부
     */
    public SiseAgent(boolean ensureOnlyOne) {

        super("Sise");
        lastHogaList = emptyHogaList;
        lastSiseInfo = emptySiseInfo;

        if (ensureOnlyOne) {
            // Locks on the class so that two agents built at once cannot both register. The
            // assertion flags a second registration.
            synchronized (getClass()) {
                Main.debugAssert(instance == null);
                instance = this;
            }
        }
    }
    /**
     * post request
     * 
     * @param command
     *            요청 코드
     * @param code
     *            종목코드
     */
    private void postSiseHogaRequest(int command, int code) {
        postPacket(new SisePacket(command, code));
        // Tracking runs after posting, so it sees the code that was just requested.
        checkSiseHogaInfo(command, code);
    }
    public static void checkSiseHogaInfo(int command, int code) {
        switch (command) {
            case 13:
                // Only a positive, different code resets the snapshot. A zero code just updates
                // the tracked value. Example: requesting 13 for 660 after 1234 installs the reset
                // placeholder with nCode 660 and sends MSG_SISE_DATA.
                if (code > 0 && lastSiseCode != code) {
                    resetLastSiseInfo(code);
                }
                lastSiseCode = code;
                break;
            // Commands 20 and 23 share order-book tracking. Other commands, such as 15, 21 and 24,
            // leave the tracking unchanged.
            case 20:
            case 23:
                if (code > 0 && lastHogaCode != code) {
                    resetLastHogaInfo(code);
                }
                lastHogaCode = code;
                break;
            default:
                break;
        }
    }

    /**
     * 현재 종목의 시세/호가 요청을 전송한다.
     */
    private void checkNotClosed() {
        synchronized (lock) {
            // Each stream is requested only if its handler is set. The order book is always
            // requested with command 20, so extra mode is cleared here.
            if (currentStockCode > 0) {
                if (connHandler != null) {
                    postSiseHogaRequest(13, currentStockCode);
                }
                if (dataHandler != null) {
                    postSiseHogaRequest(20, currentStockCode);
                    bExtraHoga = false;
                }
            }
        }
    }

    /**
     * 자본금 조회
     * 
     * @return 자본금
     */
    public static int getCapitalStockCount() {
        return instance != null && instance.lastSiseInfo != null ? instance.lastSiseInfo.capitalstock : 0;
    }

    public static int getCurrentIntStockCode() {
        return (instance == null) ? 0 : instance.lastSiseInfo.nCode;
    }

    /**
     * 현재가 조회
     * 
     * @return 현재가
     */
    public static int getCurrentPrice() {
        return instance == null ? 0 : instance.lastSiseInfo.nowValue;
    }

    public static int getHahanPrice() {
        return
            (instance != null && instance.lastHogaList != null && instance.lastHogaList.haHanGa != null)
                ? instance.lastHogaList.haHanGa.getPrice() : 0;
    }

    /**
     * 인스턴스 조회
     * 
     * @return 인스턴스
     */
    public static SiseAgent getInstance() {
        Main.debugAssert(instance != null);
        return instance;
    }

    /**
     * 마지막 호가 정보 패킷 조회
     * 
     * @return 호가 정보 패킷
     */
    public static HogaInfoList getLastHogaPacket() {
        // When no agent is registered, a fresh zeroed list is returned instead of null.
        return instance == null ? new HogaInfoList() : instance.lastHogaList;
    }

    /**
     * 마지막 시세 정보 패킷 조회
     * 
     * @return 마지막 시세 정보 패킷
     */
    public static SiseInfo getLastSisePacket() {
        return instance== null ? new SiseInfo() : instance.lastSiseInfo;
    }

    public static int getSanghangPrice() {
        return
            (instance != null && instance.lastHogaList != null && instance.lastHogaList.sangHanGa != null)
                ? instance.lastHogaList.sangHanGa.getPrice() : 0;
    }

    public static void resetLastHogaInfo(int iStockCode) {
        if (instance == null) {
            Log.e("trace", "[chkSHBuf] resetLastHogaInfo : instance is null");
        }
        else {
            Log.d("trace", "[chkSHBuf] resetLastHogaInfo : iStockCode=" + iStockCode);
            resetHogaList.setStockCodeOnlyResetData(iStockCode);
            // The UI handler is told to redraw, so it shows zeros for the new code until real data
            // arrives.
            instance.lastHogaList = resetHogaList;
            if (null != instance.dataHandler) {
                instance.dataHandler.sendEmptyMessage(MSG_HOGA_DATA);
            }
        }
    }

    public static void resetLastSiseInfo(int iStockCode) {
        if (instance == null) {
            Log.e("trace", "[chkSHBuf] resetLastSiseInfo : instance is null");
        }
        else {
            Log.w("trace", "[chkSHBuf] resetLastSiseInfo : iStockCode=" + iStockCode);
            resetSiseInfo.setStockCodeOnlyResetData(iStockCode);
            instance.lastSiseInfo = resetSiseInfo;
            if (null != instance.dataHandler) {
                instance.dataHandler.sendEmptyMessage(MSG_SISE_DATA);
            }
        }
    }

    /**
     * 관심그룹/종목 저장 결과 처리
     * 
     * @param packetId
     *            수신 전문 코드
     * @param in
     *            전문 수신 스트림
     * @throws IOException
     *             수신 오류 발생 시
     */
    protected void handleFavorResult(int packetId, final PacketDecoder in)
                                                                              throws IOException {
        int nAble = in.readInt_LE();
        int nGroupID = in.readInt_LE();
        // The message is a 128-byte UTF-8 field with surrounding spaces trimmed.
        String strMsg = in.readUtf8(128).trim();
        if (debugTracing) Log.e("GEN", nAble+":"+nGroupID+":"+strMsg);
        // Only a result value of 36 is passed on. The group id goes in arg1 and the text in obj.
        if (nAble == 36) {
            if (favorHandler != null) {
                Message msg = new Message();
                msg.what = MSG_ADDFAVORLIST_RES;
                msg.arg1 = nGroupID;
                msg.obj = strMsg;  //메시지
                favorHandler.sendMessage(msg);
            }
        }
    }

    public void enableDebugTracing(boolean enable) {
        debugTracing = enable;
    }

    public void enableExtraHoga(boolean enable, int iStockCode) {
        // Requests are sent only when the mode or the code has changed and a data handler exists.
        // The fields are updated in every case. The requests use currentStockCode; iStockCode
        // serves only for change detection.
        if (bExtraHoga != enable || extraHogaCode != iStockCode) {
            if (dataHandler != null) {
                if (enable) {
                    Log.d("trace", "SiseAgent: StartHogaExtra");
                    postSiseHogaRequest(21, currentStockCode);
                    postSiseHogaRequest(23, currentStockCode);
                }
                else {
                    Log.d("trace", "SiseAgent: StopHogaExtra");
                    postSiseHogaRequest(24, currentStockCode);
                    postSiseHogaRequest(20, currentStockCode);
                }
            }
        }
        bExtraHoga = enable;
        extraHogaCode = iStockCode;
    }

    @Override
    protected void handleResponse(int packetId, final PacketDecoder decoder)
                                                                          throws IOException {
        if (debugTracing) {
            Log.i("sise", "recv " + packetId+":"+decoder.maxAvailable());
        }

        switch (packetId) {
        case 51: {
            // The packet is parsed before taking the lock, so its bytes are consumed even if it is
            // then discarded.
            SiseInfo sip = new SiseInfo(decoder);
            synchronized (lock) {
                // CLOSED
                if (connHandler == null) {
                    if (System.currentTimeMillis() > closedTime) {
                        Log.w("sise", sip.nCode + " closed");
                    }
                }
                // NOT CLOSED
                else {
                    // 패킷 검증
                    if (sip.nCode != currentStockCode) {
                        postSiseHogaRequest(15, lastSiseInfo.nCode);
                        postSiseHogaRequest(13, currentStockCode);
                        Log.w("sise", sip.nCode + " != " + currentStockCode);
                    }
                    else {
                        lastSiseInfo = sip;
                        if (dataHandler != null) {
                            dataHandler.sendEmptyMessage(MSG_SISE_DATA);
                        }
                        Log.w("sise", sip.nCode + " receieved ");
                    }
                }
            }
            break;
        }

        case 61: {
            HogaInfoList hoga = new HogaInfoList(decoder);

            synchronized (lock) {
                // CLOSED
                if (dataHandler == null) {
                    if (System.currentTimeMillis() > closedTime) {
                    }
                }
                // NOT CLOSED
                else {
                    // 패킷 검증
                    if (hoga.nCode != currentStockCode) {
                        if (hoga.nCode != 0) {
                            if (bExtraHoga) {
                                postSiseHogaRequest(24, lastHogaList.nCode);
                                postSiseHogaRequest(23, currentStockCode);
                            }
                            else {
                                postSiseHogaRequest(21, lastHogaList.nCode);
                                postSiseHogaRequest(20, currentStockCode);
                            }
                        }
                    }
                    else {
                        lastHogaList = hoga;
                        dataHandler.sendEmptyMessage(MSG_HOGA_DATA);
                    }
                }
            }
            break;
        }

        case 70:
            handleFavorResult(packetId, decoder);
            break;

        default:
            break;
        }
    }

    @Override
    public void onConnected() throws IOException {
        // The superclass sends the registration packet first, so subscriptions follow registration
        // on the wire.
        super.onConnected();
        checkNotClosed();
    }

    public void sendFavorList(SisePacket.FavorListInfo favorList, Handler handler) {
        // The handler is stored before the lock is taken, and it receives the later 70 result.
        this.favorHandler = handler;
        synchronized (lock) {
            postPacket(new SisePacket(favorList));
        }
    }

    /**
     * 시세/호가 전송 시작
     * 
     * @param code
     *            종목코드
     * @param connHandler
     *            연결처리기
     * @param dataHandler
     *            데이터 처리기
     */
    public void startSiseHogaReceive(String code, Handler connHandler,
                                     Handler dataHandler) {

        synchronized (lock) {
            // checkNotClosed takes the same lock again. Java monitors are reentrant, so this does
            // not block.
            this.currentStockCode = StockCodeMng.convertIntStockCode(code);
            this.dataHandler = dataHandler;
            this.connHandler = connHandler;
            checkNotClosed();
        }

    }

    /**
     * 시세/호가 전송 종료
     *
     * 1. 핸들러 비활성화 2. 등록된 호가/시세 종목 코드 해제 요청 전송
     */
    public void stopSiseHogaReceive() {
        synchronized (lock) {
            // Handlers are cleared first, so packets arriving later fall into the closed branches.
            // Unsubscribe requests use the codes of the last stored snapshots.
            connHandler = null;
            dataHandler = null;
            favorHandler = null;
            postSiseHogaRequest(
                    21,
                    lastHogaList.nCode);
            postSiseHogaRequest(
                    15,
                    lastSiseInfo.nCode);
            closedTime = System.currentTimeMillis() + 1000;
        }
    }
}
