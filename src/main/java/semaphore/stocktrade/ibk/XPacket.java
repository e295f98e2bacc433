/*
 * Turns one received byte stream into a parsed packet held in public fields. The stream is read in
 * layers: a 12-byte gateway header, then a 24-byte AXIS header carrying an 8-character TR code and
 * a body length, then a body that may be decrypted. For most TR codes the body begins with a
 * 162-byte account header plus an extension and error section, and the rest is the payload. The
 * constructor calls resetPackVar first and then fills the fields that callers read, such as
 * bSuccess, trCode, msgCode, data, contKey and errMSG. Static helpers classify TR codes for
 * requests. AXIS_MSGK, AXIS_XWIN and AXIS_YWIN are static, so every parse overwrites them for all
 * instances.
 */
package semaphore.stocktrade.ibk;

import android.util.Log;

import com.jaldevex.net.PacketDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.util.Util;

//  raw 데이터의 패킷 파싱
public class XPacket
{
	/**
	 * Both leading gateway bytes must equal this value. They are compared after
	 * Util.getUnsignedByte, so 0xFE compares as 254 rather than as the signed byte -2.
	 */
	public static final int GW_STX               = 0xFE;

	/**
	 * isValidCtrl accepts these control codes plus GW_CTRL_AFTER_CERT, but the constructor only
	 * branches on POLL and AFTER_CERT.
	 */
	public static final int GW_CTRL_NORMAL       = 0x01;
	public static final int GW_CTRL_POLL         = 0x04;
    public static final int GW_CTRL_NOT_DOWNRSC  = 0x05;
	public static final int GW_CTRL_ERR          = 0x90;
	public static final int GW_CTRL_ERR_STOP     = 0x99;

	public static final int GW_CTRL_AFTER_CERT   = 0x02;

	public static final int GW_SESS_NORMAL       = 0x01;
	/**
	 * When the session byte has this value, the body is read and dropped, and trCode stays empty.
	 */
	public static final int GW_SESS_REALTIME     = 0x08;

	/**
	 * 2 STX bytes + control + session + check + 2 reserved + 5 length digits = 12 bytes.
	 */
	public static final int GW_HEADER_SIZE       = 12;
	/**
	 * MSGK + ACTF + CHKF + XWIN + YWIN (1 byte each) + 2 reserved + 4 serial digits + 8-byte TR
	 * code + 5 length digits = 24 bytes. The constructor uses the literal 24 where it reads this
	 * header.
	 */
	public static final int AXIS_HEADER_SIZE     = 24;

    public static final int AXIS_ACTF_NORMAL            = 0;
    /**
     * When axisActionFlag equals 2, the body goes through session.decryptData before parsing. Any
     * other flag value is read as plain bytes.
     */
    public static final int AXIS_ACTF_CRYPTO            = 2;
    public static final int AXIS_ACTF_CONTINOUSMSG      = 8;
    /**
     * The account header fields read in the constructor add up to exactly 162 bytes, from seqNo (6
     * digits) through dataLenC (2 digits).
     */
    public static final int POWERBASETR_HEADER_FIXSIZE   = 162;
    /**
     * Equals POWERBASETR_HEADER_FIXSIZE + POWERBASETR_HEADER_EXTENDSIZE: 162 + 178 = 340.
     */
    public static final int POWERBASETR_HEADER_TOTAL_LONG   = 340;
	/**
	 * 78 extension bytes + 1 error flag + 4 error code + 95 message bytes = 178. The error fields
	 * are parsed only if at least this many bytes remain after the fixed header.
	 */
	public static final int POWERBASETR_HEADER_EXTENDSIZE   = 178;

    /**
     * 10 + 1 + 1 + 4 + 12 + 50 = 78 bytes. These are read one by one in debug dump mode and
     * skipped otherwise.
     */
    public static final int POWERBASETR_HEADER_IBKLEN   = 78;  // IBK 확장 구간 (78 bytes)

    /**
     * Number of bytes skipped after the error section, before the payload, whenever the TR carries
     * an account header.
     */
    public static final int POWERBASETR_HEADER_ONEWAY   = 44;

	public static final String ONEWAY_PWD = "HEAD";

	/**
	 * These are static and are overwritten by each parsed AXIS header. resetPackVar zeroes XWIN
	 * and YWIN but leaves MSGK from the previous packet.
	 */
	public static int AXIS_MSGK;
	public static int AXIS_XWIN;
	public static int AXIS_YWIN;
	
	/**
	 * The constructor tests the literal 0x94 together with AXIS_XWIN == 0x01 and discards such
	 * bodies.
	 */
	public static final int AXIS_MSGK_DUPLOGIN_FORCE_DISCONNECT = 0x94; //148
	public static final int AXIS_MSGK_PRIREALTIME = 0x90; //144

    public static final int AXIS_XWIN_DUPLOGIN_FORCE_DISCONNECT = 0x98; //152 
    /**
     * When the TR code is empty and XWIN has this value, the raw body is kept in data; bSuccess
     * stays false.
     */
    public static final int AXIS_XWIN_DUPLOGIN_FORCE_RECONNECT = 0x99; //153    

	public static final String TONG_MEDIACODE		= "8C";
	public static final int TONG_AXIS_XWIN		= 57;
	public static final int TONG_AXIS_YWIN		= 9;

	/**
	 * Return values of checkUseSign.
	 */
	public static final int TYPE_NOSIGN		= 0;
	public static final int TYPE_FULLSIGN                 = 1;
	public static final int TYPE_BRIEFSIGN                = 2;

	public static final String TR_공인인증검증 = "AXISENCA";

    static HashMap packetTypeMap = new HashMap();
	public static String saleDay = "";
	public static final String TR_SessionKey = "AXISENCX";
	public static final String TR_GetTargetServer = "PIBOWGLB";
	public static final String TR_로그인 = "AXLOGON";
	public static final String TR_예수금조회 = "SONAQ109";
	public static final String TR_예약주문조회 = "SONAQ035";
	public static final String TRNAME_S_TYPE = "pibopbxq";
	public static final String TR_체결미체결_pib = "piboschg";
	public static final String TR_NotSupported = "NNNNNNNN";
	public static final String TR_ReqNotDownloadResource = "ReqNotDownloadResource";
	public static final String TR_주문정정취소_예약주문취소_pib = "pibosodr";
	public static final String TR_CancelRealtimeData = "CancelRealtimeData";
	public static final String TR_비정의응답_GWCTRL02 = "UndefinedGWCTRL02";
	public static final String TR_HeartBeat = "HeartBeat";
    public static final String TR_보유잔고현물신용 = "SONAQ135";
	public static final String TR_신용주문가능수량 = "SONAQ222";
	public static final String TR_현금주문가능수량 = "SONAQ201";


    /**
     * Any non-empty code starting with 's' or 'S' maps to TRNAME_S_TYPE. For example, "SONAQ109"
     * becomes "pibopbxq", while "piboschg" is returned unchanged. Null or empty input gives "".
     */
    public static String getTRName(String trCode)
    {
        String retCode = "";
        if(trCode != null && trCode.length() > 0) {
            if(trCode.startsWith("s") || trCode.startsWith("S")) {
                retCode = TRNAME_S_TYPE;
            } else {
                retCode = trCode;
            }
        } else {
            retCode = "";
        }

        return retCode;
    }

    /**
     * Only TR_주문정정취소_예약주문취소_pib counts as an order. checkUseSign relies on this to choose the
     * brief signature.
     */
    public static boolean isOrderRequest(String trCode)
    {
        boolean ret = false;
        if(trCode != null && trCode.length() > 0)
        {

            if(trCode.equals(TR_주문정정취소_예약주문취소_pib)){
                ret = true;
            }
             else ret = false;


        }
        return ret;

    }

    /**
     * True for the four inquiry TRs listed. Null or empty input gives false.
     */
    public static boolean isSearchRequest(String trCode)
    {
        boolean ret = false;
        if(trCode != null && trCode.length() > 0)
        {
            if(trCode.equals(TR_체결미체결_pib)
               || trCode.equals(TR_보유잔고현물신용)
               || trCode.equals(TR_예수금조회)
               || trCode.equals(TR_예약주문조회))
                ret = true;
        }
        return ret;
    }

    /**
     * True for the login and certificate-verification TR codes.
     */
    public static boolean isCertRequest(String trCode)
    {
        boolean ret = false;
        if(trCode != null && trCode.length() > 0)
        {
            if(trCode.equals(TR_로그인) || trCode.equals(TR_공인인증검증))
                ret = true;
        }
        return ret;
    }

    /**
     * HeartBeat is the trCode the constructor assigns to a poll packet whose gateway length is 0,
     * so that packet is only a gateway header.
     */
    public static boolean isOnlyGWHeaderPacketTR(String trCode)
    {
        boolean ret = false;
        if(trCode != null && trCode.length() > 0)
        {
            if(trCode.equals(TR_HeartBeat)
			   || trCode.equals(TR_ReqNotDownloadResource))
                ret = true;
        }
        return ret;
    }

    /**
     * Works as an exclusion list: any non-empty code not named here, including unknown ones, is
     * treated as having the 162-byte account header. The constructor uses this to decide how to
     * split the body.
     */
    public static boolean isPowerBaseTR(String trCode)
    {
        boolean ret = false;
        if(trCode != null && trCode.length() > 0)
        {
            if(!isOnlyGWHeaderPacketTR(trCode) 
               && !trCode.equals(TR_SessionKey)
               && !trCode.equals(TR_GetTargetServer)
               && !trCode.equals(TR_로그인)
               && !trCode.equals(TR_공인인증검증)
               && !trCode.equals(TR_CancelRealtimeData)
               && !trCode.equals(TR_비정의응답_GWCTRL02)) // 파워베이스 해더아닌것만 적어놓기.
            {
                ret = true;
            }
            else ret = false;
        }
        return ret;
    }

    /**
     * Returns a 4-digit string: "0021", "0008" or "0018" for the three listed inquiries, and
     * "0000" for everything else, including null.
     */
    public static String getMaxReqCount(String trCode)
    {
        String retCode = "0000";
        if(trCode != null && trCode.length() > 0) {
            if(trCode.equals(TR_체결미체결_pib)) {
                retCode = "0021";
            } else if(trCode.equals(TR_보유잔고현물신용)) {
                retCode = "0008";
            } else if(trCode.equals(TR_예약주문조회)) {
                retCode = "0018";
            } else {
                retCode = "0000";
            }
        } else {
            retCode = "0000";
        }

        return retCode;
    }



    /**
     * The certificate check runs first. TR_공인인증검증 gets TYPE_FULLSIGN, order TRs get
     * TYPE_BRIEFSIGN, and all others, including null, get TYPE_NOSIGN.
     */
    public static int checkUseSign(String trCode)
    {
        int res = TYPE_NOSIGN;
        if(trCode != null && trCode.length() > 0)
        {
            if(trCode.equals(TR_공인인증검증)) res = TYPE_FULLSIGN;
            else if(isOrderRequest(trCode))
            {
                res = TYPE_BRIEFSIGN;
            }
        }
        return res;
    }

	// SHA-256 해시를 Base64로 인코딩한다.
	public static String getOnePass(String src)
	{
		String result = "";
		try
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(src.getBytes());
			result = Base64Utils.base64Encode(digest.digest());
		}
		catch(NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only the two pib codes are mapped to different service codes. Every other non-empty code
	 * passes through unchanged, and null or empty gives "".
	 */
	public static String getSvcCode(String trCode)
	{
		String retCode = "";
		if(trCode != null && trCode.length() > 0)
		{
			if(trCode.equals(TR_체결미체결_pib))
			{
				retCode = "SONAQ001";
			}
			else if(trCode.equals(TR_주문정정취소_예약주문취소_pib))
			{
				retCode = "SONAT000";
			}
			else retCode = trCode; 
		}
		else retCode = ""; 
		
		return retCode;
	}

	//패킷 수신 버퍼를 XPacket으로 파싱한다.
    public XPacket(XSession session, PacketDecoder buff)
        throws IOException
    {
        tradeSession = session;
        resetPackVar();

        // Stops with the reset field values when Util.sizeAssert rejects the available byte count.
        if(!Util.sizeAssert(buff.maxAvailable(), 0, false, "XPacket-Empty")) return;

        //GW 헤더
        buff.setPacketSize(GW_HEADER_SIZE);
        int gw_stx1 = Util.getUnsignedByte(buff.readByte());
        int gw_stx2 = Util.getUnsignedByte(buff.readByte());
        // On a bad start marker, everything left is read only for logging. trCode stays "" and
        // bSuccess stays false.
        if(gw_stx1 != GW_STX  || gw_stx2 != GW_STX) {
            int debugSize;
            debugSize = buff.maxAvailable();
            byte[] restDataPacket=buff.readBytes(debugSize);
            Log.e("lcw", "STR에러.... GW_STX1=" + Util.toHexaString0x(gw_stx1) + ", GW_STX2=" + Util.toHexaString0x(gw_stx2) + ", dbg_size=" + debugSize);
            if(restDataPacket != null){
                Log.e("lcw", "Recv Unknown GW_STX Data! rest Data Packet: data size=" + debugSize + ", data=" + new String(restDataPacket, "euc-kr"));
                Util.safeByteLog("Recv Unknown GW_STX Data! rest Data Packet: ", restDataPacket, 32);
            }
            return;
        }
        
        //게이트웨이 제어코드(Byte)
        ctrlCode = Util.getUnsignedByte(buff.readByte());
        
        //게이트웨이 세션정보(Byte) – 0x01:일반데이터/ 0x08:실시간데이터
        sessCode = Util.getUnsignedByte(buff.readByte());
        
        //게이트웨이 중계서버 체크번호(Byte)
        checkCode = Util.getUnsignedByte(buff.readByte());
        
        //게이트웨이 예약변수(2 bytes)
        buff.skip(2);
        
        //게이트웨이 전문길이(digit)
        gwLength = buff.readDigits(5, false);
        if(XApp.DEBUG_DUMP) Log.d("lcw", "XPacket: GW_STX1="+gw_stx1+Util.toHexaString0x(gw_stx1)+", GW_STX2="+gw_stx2+Util.toHexaString0x(gw_stx2)+", GW_CTRL="+ctrlCode+Util.toHexaString0x(ctrlCode)+", GW_SESS="+sessCode+Util.toHexaString0x(sessCode)+", GW_CHCK="+checkCode+Util.toHexaString0x(checkCode)+", GW_LEN="+gwLength);
		
        // Byte count available after the 12 gateway header bytes. The poll branch uses it to flag
        // that another packet follows.
        int debugSize  = buff.maxAvailable();
        // A poll with gateway length 0 is a heartbeat. If bytes still remain, for example when two
        // packets arrived together, bRemainData tells the caller to parse again.
        if(ctrlCode == GW_CTRL_POLL)
        {
            if(gwLength == 0)
            {
                bRemainData = debugSize > 0 ? true : false; 

                bSuccess = true;
                trCode = "HeartBeat";
            }
            else
            {
                buff.setPacketSize(gwLength);
                debugSize = buff.maxAvailable(); 
                Log.e("lcw", "Unknown POLL Data. Skip.... dbg_size="+debugSize);
                byte[] restDataPacket=buff.readBytes(debugSize);
                if(restDataPacket != null){
                    Log.e("lcw", "Recv Unknown POLL Data! rest Data Packet: "+new String(restDataPacket,"euc-kr"));
                    Util.safeByteLog("Recv Unknown POLL Data! rest Data Packet: ", restDataPacket, 32);
                }
            }
        }
        else if(ctrlCode == GW_CTRL_AFTER_CERT && gwLength == 0)
        {
            Log.i("lcw", "[Push Data 1/3] GW_CTRL이 0x02는 알고있는 비정의값임. 서명붙은 데이터 후 들어오는 듯. 야는 무시. skip. GW_LEN is 0");
            trCode = TR_비정의응답_GWCTRL02;
        }
        else if(sessCode == GW_SESS_REALTIME)
        {
            Log.d("lcw", "RealTime data I. skip...");
            if(gwLength > 0)
            {
                buff.setPacketSize(gwLength);
                debugSize = buff.maxAvailable();
                Log.i("lcw", "[Push Data 2/3] RealTime Packet(정상로그인 후 보유잔고 조회 후 종목호가데이터) GW_LEN="+gwLength+", dbg_size="+debugSize);
                byte[] restDataPacket=buff.readBytes(debugSize);
                if(XApp.DEBUG_DUMP && restDataPacket != null){
                    Log.e("lcw", "rest Data: "+new String(restDataPacket,"euc-kr"));
                    Util.safeByteLog("rest Data: ",restDataPacket,32);
                }
            }
        }
        else if(gwLength < AXIS_HEADER_SIZE)
        {
            String debugTitle = "XPacket: GW_LEN 사이즈가 0이당... Skip :";
            if(gwLength > 0) {
                debugTitle = "XPacket: GW_LEN 사이즈 너무 작음.... Skip :";
                buff.setPacketSize(gwLength);
                buff.readBytes(gwLength);
            }
            Log.e("lcw",debugTitle + "  GW_CTRL="+ctrlCode+Util.toHexaString0x(ctrlCode)+", GW_SESS="+sessCode+Util.toHexaString0x(sessCode)+", GW_CHCK="+checkCode+Util.toHexaString0x(checkCode)+", GW_LEN="+gwLength+", isValidCtrl="+isValidCtrl(ctrlCode));
        }
        else
        {

            buff.setPacketSize(24);

            //AXIS 헤더
            AXIS_MSGK = Util.getUnsignedByte(buff.readByte());
            
            axisActionFlag = Util.getUnsignedByte(buff.readByte());
            
            axisCheckFlag = Util.getUnsignedByte(buff.readByte());
            
            AXIS_XWIN = Util.getUnsignedByte(buff.readByte());
            AXIS_YWIN = Util.getUnsignedByte(buff.readByte());
            
            //AXIS 예약변수(2 bytes)
            buff.skip(2);

            //AXIS 전문일련번호(Digit)
            buff.skip(4);
            
            //AXIS 서비스 코드/TR코드 (String_ 8byte)
            trCode = Util.tryTrim(buff.readByteString(8));
            
            //AXIS body 길이(Digit_5byte)
            axisLength = buff.readDigits(5, false);
            
            if(XApp.DEBUG_DUMP) Log.i("lcw","[TestLog] XPacket: AXIS_MSGK="+AXIS_MSGK+Util.toHexaString0x(AXIS_MSGK)
                  +", AXIS_ACTF="+ this.axisActionFlag +Util.toHexaString0x(axisActionFlag)
                  +", AXIS_CHKF="+axisCheckFlag+Util.toHexaString0x(axisCheckFlag)
                    +", AXIS_XWIN="+AXIS_XWIN+Util.toHexaString0x(AXIS_XWIN)
                    +", AXIS_YWIN="+AXIS_YWIN+Util.toHexaString0x(AXIS_YWIN)
                  +", trCode="+ trCode
                    +", AXIS_LEN="+axisLength);
            
            // With no AXIS body length, everything left in the buffer is skipped, so no payload is
            // parsed.
            if(axisLength <= 0)
            {
                Log.e("lcw", "XPacket: AXIS_LEN="+axisLength);
                buff.skip(buff.maxAvailable());
            }
            else
            {
                // bodySize is the AXIS body length. Every later read of the body uses it.
                bodySize = axisLength;

				if( AXIS_MSGK == 0x94 && AXIS_XWIN == 0x01 ){
					Log.e("lcw", "===skip packet AXIS_MSGK== 0x94 && XPacket.AXIS_XWIN ==  0x01" );
                    buff.setPacketSize(bodySize);
                    buff.readBytes(buff.maxAvailable());
				}
				else if(Util.isEmpty(trCode)) {
					Log.e("lcw", "XPacket: trCode is empty!" );
					if(AXIS_MSGK == AXIS_MSGK_PRIREALTIME) {
						buff.setPacketSize(bodySize);
						byte[] restDataPacket=buff.readBytes(buff.maxAvailable());
						if(XApp.DEBUG_DUMP && restDataPacket != null){
							Log.d("lcw", "Recv not trCode Data! rest Data Packet: data="+new String(restDataPacket,"euc-kr"));
							Util.safeByteLog("Recv not trCode Data! rest Data Packet: ", restDataPacket, 32);
						}
					}else if(AXIS_XWIN == AXIS_XWIN_DUPLOGIN_FORCE_RECONNECT) {
						buff.setPacketSize(bodySize);
						this.data=buff.readBytes(buff.maxAvailable());
					}
				}
				else if(getPacketType(trCode).contains("오류") ) {	// 잘못된 Tr
					buff.setPacketSize(bodySize);
					int debugSize2 = buff.maxAvailable();
					byte[] restDataPacket=buff.readBytes(debugSize2);
					Log.e("lcw", "XPacket: 정의안된 trCode!!! trCode="+ trCode +", getPacketType="+getPacketType(trCode)+", dbg_size="+debugSize2);
					if(restDataPacket != null){
						Log.e("lcw", "Recv TRCode 에러! rest Data Packet: "+getPacketType(trCode)+"("+ trCode +")"+new String(restDataPacket,"euc-kr"));
						Util.safeByteLog("Recv TRCode 에러! rest Data Packet: "+getPacketType(trCode)+"("+trCode+"):", restDataPacket, 32);
					}
				}
				else
				{
					byte[] decodedData;
					// Set before the body is validated, so it stays true even when the later parse
					// fails.
					bShowNotify = true;
					
					buff.setPacketSize(bodySize);
					int debugSize2 = buff.maxAvailable();
					if(XApp.DEBUG_DUMP) Log.d("lcw", "bodySize(Length필드)="+bodySize+", debugSize(StreamByte)="+debugSize2+", 차이(정상0)="+(debugSize2-bodySize));
					if(debugSize2 > 0 && bodySize > 0){
						// If the stream length differs from the length field, only a log line is
						// written and the body is not consumed.
						if(debugSize2 != bodySize) {
							Log.e("lcw", "wrong pakcet size! bodySize(Length필드)="+bodySize+", debugSize(StreamByte)="+debugSize2+", 차이(정상0)="+(debugSize2-bodySize));
						} else {
							if(axisActionFlag== AXIS_ACTF_CRYPTO)
							{
								// 암호화된 body 복호화
								decodedData = session.decryptData(buff.readBytes(bodySize));
							}
							else {
								decodedData=buff.readBytes(bodySize);
							}
							
							if(decodedData != null && decodedData.length > 0)
							{
								
								PacketDecoder sock = new PacketDecoder(decodedData);
								
								// Decided from the TR code read in the AXIS header, before
								// transInnerUseTRCode may replace it.
								boolean hasAccountHeader = isPowerBaseTR(trCode);
								if(hasAccountHeader)
								{
									//IBK계정계헤더 정보 
									debugSize2 = sock.maxAvailable();
									// A decoded body shorter than 162 bytes is drained for
									// logging, and the constructor returns with bSuccess false.
									if(!Util.sizeAssert(debugSize2,162, true, "XPacket-PowerBase_DATA"))
									{
										byte[] restDataPacket=sock.readBytes(debugSize2);
										if(restDataPacket != null){
											Log.e("lcw", "Recv 계정계헤더사이즈 부족! rest Data Packet: "+getPacketType(trCode)+"("+ trCode +")"+new String(restDataPacket,"euc-kr"));
											Util.safeByteLog("Recv 계정계헤더사이즈 부족! rest Data Packet: "+getPacketType(trCode)+"("+trCode+"):", restDataPacket, 32);
										}
										return;
									}
									
									seqNo = sock.readDigits(6, false);
									accountTypeA = sock.readByteString(1);
									accountTypeB  = sock.readByteString(1);
									accountTypeC = sock.readByteString(1);
									
									seqCount = sock.readDigits(3, false);
									
									//내부사용거래코드
									innerTrCode = Util.guardNull(sock.readByteString(8));
									// For a pibopbxq response, trCode becomes the inner code read
									// here, and the original code moves to orgTrCode.
									transInnerUseTRCode(innerTrCode);	//예, 예수금 거래하면(pibopbxq) AXIS_TRCD가 SONAQ109임.
									
									rowCount = sock.readDigits(3, false);			//레코드카운트
									accountNo = sock.readByteString(16);
									accountSuffix = sock.readByteString(2);
									fieldLenA = sock.readDigits(3, false);
									amount = sock.readDigits(9, false);
									
									this.accountName = sock.readByteString(16);
									
									this.balance = sock.readByteString(12);
									this.availableBalance = sock.readByteString(12);
									
									timeLen = sock.readDigits(3, false);
									extraLen = sock.readDigits(3, false);
									
									branchCode = sock.readByteString(5);
									
									pageNo = sock.readDigits(3, false);
								
									statusFlag = sock.readByteString(1);	
								
									orderPrice = sock.readByteString(9);

									// msgCode decides success later: a value from 0 to 999 counts
									// as success for TRs that carry an account header.
									msgCode = Util.tryParseInt(sock.readByteString(4));
									msgGubun = Util.guardNull(sock.readByteString(1));
									orderGubunB = sock.readByteString(1);
									orderGubunC = sock.readByteString(4);
									orderCount = sock.readDigits(4, false);
									orderGubun = sock.readByteString(2);
									orderCode = sock.readByteString(4);
									
									//연속석 세팅
									contGubun = Util.guardNull(sock.readByteString(1));
									contKey = Util.guardNull(sock.readByteString(18));

									dataLenA = sock.readDigits(2, false);
									dataLenB = sock.readDigits(2, false);
									dataLenC = sock.readDigits(2, false);
									//계정계 헤더 끝.

									//IBK 확장 구간과 에러 헤더
									debugSize2 = sock.maxAvailable();
									// If at least 178 bytes remain, the error section is parsed.
									// Otherwise the leftover bytes are taken as an error message,
									// and msgCode is forced to -99999999 so that bSuccess cannot
									// become true.
									if(debugSize2 >= POWERBASETR_HEADER_EXTENDSIZE){
										if(XApp.DEBUG_DUMP){
											String reserv = sock.readByteString(10);
											String gubunMarket = sock.readByteString(1);
											String gubunOrder = sock.readByteString(1);
											String reserveIF = sock.readByteString(4);
											String serverIP = sock.readByteString(12);
											String filler = sock.readByteString(50);
											Log.i("lcw", "응답 계정계 헤더 IBK 확장부분. reserv="+reserv+", gubunMarket="+gubunMarket+", gubunOrder="+gubunOrder);
											Log.i("lcw", "응답 계정계 헤더 IBK 확장부분. reserveIF="+reserveIF+", serverIP="+serverIP+", filler="+filler);
										}else{
											// The debug branch above reads 10+1+1+4+12+50 bytes,
											// the same 78 bytes skipped here, so the error flag is
											// read at the same offset in both modes.
											sock.skip(POWERBASETR_HEADER_IBKLEN);
										}

										// A single byte read and cast directly to char.
										errFlag = (char)sock.read();
										errCode= Util.guardNull(sock.readByteString(4));
										// Every space is removed, including spaces between words
										// inside the message.
										errMSG = Util.guardNull(sock.readMBCS(95)).replace(" ", "");

										debugSize2 = sock.maxAvailable();
										Log.d("lcw", "flag="+errFlag+", errCode="+errCode+", errMSG="+errMSG+", rest data="+debugSize2);
									} else {
										//IBK에러헤더가 표준계정계 길이 못채우면 그 나머지 데이타는 오류메세지
										String debugStr = sock.readMBCS(debugSize2);
										Log.e("lcw", "고정 헤더 이후 남은 데이터 data="+debugStr+", 받는 msgCode="+msgCode);
										msgCode = -99999999;
										errMSG = "증권사 응답 계정계헤더 에러입니다. msg="+debugStr;		
									
									}

								} //계정계 공통 해더 유무 점검

								// Applies to every account-header TR, whether or not the error
								// section was parsed.
								if(hasAccountHeader)
								{
									sock.skip(POWERBASETR_HEADER_ONEWAY);
								}

								// Whatever remains after the headers becomes the payload held in
								// data.
								debugSize2 = sock.maxAvailable();
								if(debugSize2 <= 0) {
									Log.e("lcw", "XPacket, payload data=null");
								}
								else 
								{
									data = sock.readBytes(debugSize2);
									if(data != null && data.length > 0)
									{
										// TRs without an account header succeed whenever a payload
										// exists, and msgCode is set to 0. Otherwise msgCode must
										// lie in [0, 1000): for example 0 succeeds, while 1234 and
										// -99999999 do not.
										if(hasAccountHeader == false){
											bSuccess = true;
											msgCode = 0;
										}else{
											if(msgCode >= 0 &&   msgCode < 1000){
												bSuccess = true;
											}
										}
										
										try
										{
											if(data != null){
												byte[] dumpData = data;
											}
										}
										catch(Exception e)
										{
											Log.e("lcw", "packet receive dump error=" + e.toString());
										}

									}	//end of if((data != null) && (data.length > 0))
									else
									{
										Log.e("lcw", "XPacket, packet.data=null");
									}
								} // end of payload parser
								
							}
							else
							{
								Log.e("lcw", "payload is empty");
							}
						}
					}
					else 
					{
						Log.e("lcw", "데이터(body) empty!");
					}
				}
			}
		}
	}


    /**
     * Replaces trCode only when the current code is TRNAME_S_TYPE and the inner code is non-empty.
     * It must run after the AXIS TR code has been read.
     */
    public void transInnerUseTRCode(String innerTr){
        if(trCode.equals(TRNAME_S_TYPE) && Util.isEmpty(innerTr) == false ){	//중첩TR처리. 원래 TR코드는 orgTrCode에 보관.
            orgTrCode = trCode;
            trCode = innerTr;
        }
    }


	/**
	 * Sets the defaults that the constructor relies on before parsing. msgCode -99999999 marks the
	 * message code as not received. AXIS_XWIN and AXIS_YWIN are static, so this also clears them
	 * for every other instance.
	 */
	public void resetPackVar()
	{
        bSuccess = false;
        trCode = "";
		orgTrCode = "";
		msgCode = -99999999;
		msgGubun = "";
		contGubun = "";
        contKey = "";
		bRemainData = false;
		bShowNotify = false;
        errMSG = "";
        errCode = "";
		errFlag = '0';
		bForceDisconnect = false;
		AXIS_XWIN = 0;
		AXIS_YWIN = 0;
	}

	/**
	 * Accepts six control codes. The constructor uses it only in the log line for short packets.
	 */
	public static boolean isValidCtrl(int ctrl)
	{
		boolean bRet = false;
		if(ctrl == GW_CTRL_NORMAL || ctrl == GW_CTRL_POLL || ctrl == GW_CTRL_NOT_DOWNRSC || ctrl == GW_CTRL_ERR || ctrl == GW_CTRL_ERR_STOP || ctrl == GW_CTRL_AFTER_CERT)
		{
			bRet = true;
		}

		return bRet;
	}

	/**
	 * Each known code gets a fixed label, and anything else gets a label built from the code
	 * itself. Calling .equals on a null trCode throws NullPointerException.
	 */
	public static String getPacketType(String trCode)
	{
		String packetType = "오류("+trCode+")";
		
		if(trCode.equals(TR_SessionKey)) packetType = "세션키교환";
		else if(trCode.equals(TR_ReqNotDownloadResource)) packetType = "요청(NotDownloadRecource)";
		else if(trCode.equals(TR_GetTargetServer)) packetType = "증권사TS요청";
		else if(trCode.equals(TR_로그인)) packetType = "로그인";
		else if(trCode.equals(TR_공인인증검증)) packetType = "공인인증검증";
		else if(trCode.equals(TR_주문정정취소_예약주문취소_pib)) packetType = "주문";
        else if(trCode.equals(TR_현금주문가능수량)) packetType = "매수현금주문가능수량";
        else if(trCode.equals(TR_신용주문가능수량)) packetType = "매수신용주문가능수량";
        else if(trCode.equals(TR_예약주문조회)) packetType = "예약주문조회";
		else if(trCode.equals(TR_체결미체결_pib))	packetType = "체결미체결";
		else if(trCode.equals(TR_보유잔고현물신용)) packetType = "보유잔고현물신용";
		else if(trCode.equals(TR_예수금조회))	packetType = "예수금조회";
		else if(trCode.equals(TRNAME_S_TYPE))  packetType = "조회요청(S타입)";
		else if(trCode.equals(TR_CancelRealtimeData)) packetType = "실시간데이터취소";
		else if(trCode.equals(TR_HeartBeat)) packetType = "KeepAlive";
		else if(trCode.equals(TR_비정의응답_GWCTRL02)) packetType = "비정의응답(GWCTRL02)";
		
		return packetType;
	}

	/**
	 * Holds TRNAME_S_TYPE after an inner TR code was swapped in, and "" otherwise.
	 */
	public String orgTrCode;
    public String trCode;
    /**
     * True only for a heartbeat followed by more bytes in the same buffer.
     */
    public boolean bRemainData;
    public boolean bShowNotify;
    /**
     * Parsed from the 4-character message field of the account header, and forced to 0 for TRs
     * without one.
     */
    public int msgCode;
	public String msgGubun;
    /**
     * Payload after all headers. It holds the raw body in the empty-TR-code reconnect case.
     */
    public byte[] data;
    /**
     * Read by callers to tell whether the packet produced a usable payload.
     */
    public boolean bSuccess;
    TradeSession tradeSession;
    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
    String reservedA;
    String reservedB;
    String reservedC;
    
    // 계정계 헤더
    int seqNo;
    int pageNo;
    String accountTypeA;
    String accountTypeB;
    String accountTypeC;
    int seqCount;
    String innerTrCode;
    int rowCount;
	String accountNo;
	String accountSuffix;
	String accountName;
	int orderCount;
	int fieldLenA;
	int amount;
	public String contGubun;
	public String contKey;				// 연속키 (18 bytes)
    
    /**
     * Raw gateway and AXIS header values, kept after conversion to unsigned form.
     */
    int ctrlCode;
    int sessCode;
    int checkCode;
    int gwLength;
    int axisActionFlag;
    int axisCheckFlag;
    int axisLength;

    int bodySize;
    
    String orderGubun;
    String orderCode;

    String statusFlag;
	String orderGubunB;
	String orderGubunC;
    String orderPrice;
    int timeLen;
    int extraLen;
	String branchCode;

    int dataLenA;
    int dataLenB;
    int dataLenC;
    
    String availableBalance;
	String balance;
	
    /**
     * Taken from the error section that follows the account header extension. guardNull wraps the
     * code and message, and resetPackVar starts both at "".
     */
    public String errCode;
	public String errMSG;
	public char errFlag;
	/**
	 * Set to false by resetPackVar; the constructor does not assign it.
	 */
	public boolean bForceDisconnect ;
}
