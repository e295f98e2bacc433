/*
 * Builds the requests sent to the quote server and writes them through a PacketEncoder. A packet
 * holds either a message type with an int payload, or a FavorListInfo for the favorites message.
 * writeInto first writes a 12-byte little-endian header (request type, message type, total
 * length), then the body for that type. A message type with no case in the switch gets no header
 * and no body, and writeInto still returns true.
 */
package semaphore.stocktrade.sise;

import com.jaldevex.net.AbstractPacket;
import com.jaldevex.net.PacketEncoder;
import com.jaldevex.net.PacketOutputStream;

import java.io.IOException;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.StockCodeMng;

/**
 * 시세 서버 송신 패킷.
 * 
 */
public class SisePacket extends AbstractPacket {
	public final static int RegisterUserInfo = 1;

	public final static int StartSingleSise = 13;
	public final static int StopSingleSise = 15;
	public final static int AddFavListByHold = 36;
	public final static int StartHoga = 20; // 호가 시작
	public final static int StopHoga = 21; // 호가 끝
	public final static int StartHogaExtra = 23; // 시간외 호가 시작
	public final static int StopHogaExtra = 24; // 시간외 호가 끝

	// Trade 공통
	final static int HEADER_SIZE = 12;
	final static int BUFFER_SIZE = 128;
	final static int TIMEOUT_SECONDS = 60;
	final static int PACKET_TYPE_REQUEST = 2;
	public final static int TRADE_HEADER_SIZE = HEADER_SIZE + 132;
	public  static final int TradeAgentReq = 101;
	public static final int TradeAgentRes = 102;
	public static final int TradeAgent2Req = 105;
    public static final int TradeAgent3Req = 106;
    public static final int TradeAgent3Res = 107;
    public static final int GeneralResponse = 70;

	// 수신 메시지
	public final static int SiseMsg = 51;
	public final static int HogaMsg = 61;

	private int msgType;
	private byte[] rawData;
	/**
	 * Stock code sent as the body of the single-quote and hoga start/stop messages; the favorites
	 * packet leaves it 0.
	 */
	private int payload;



	private FavorListInfo favorInfo;
	
	/**
	 * Collects favorites as "code,index,hoga" triples joined by '|', for example
	 * "5930,0,1|660,1,0" after two add calls; favorCnt decides whether a separator is needed.
	 */
	public static class FavorListInfo {
		public static final int minFavPageNo = 1;
		public static final int maxFavPageNo = 10;
		
		public int favorPage = 0; // 0~9: 관심종목 리스트 번호. 서버에서 index0이 관심종목1
		public int favorCnt = 0;
		public String favorList = "";
		
		public void add(String plainCode, int index, int hoga) {
			if(favorCnt > 0)
				this.favorList += "|";
			
			// The plain code goes through StockCodeMng.convertIntStockCode, so the text holds the
			// integer form of the code, not the string that was passed in.
			favorList += String.format("%d,%d,%d",
					StockCodeMng.convertIntStockCode(plainCode), index, hoga);
			TradeApp.slog("favorList=", this.favorList);
			this.favorCnt++;
		}

	};

	public SisePacket(int msgType, int payload) {
		this.msgType = msgType;
		this.payload = payload;
	}
	
	public SisePacket(FavorListInfo favorInfo) {
		this.msgType = AddFavListByHold;
		this.favorInfo = favorInfo;
	}

	protected void writeHeader(PacketOutputStream os, int bodyLength)
			throws IOException {
		os.writeInt_LE(PACKET_TYPE_REQUEST);
		os.writeInt_LE(this.msgType);
		// The length field counts the header too, so a stock-code request with a 4-byte body gets
		// 16.
		os.writeInt_LE(bodyLength + SisePacket.HEADER_SIZE);
	}

	@Override
	public boolean writeInto(PacketEncoder encoder) throws IOException {
		switch (msgType) {
	
			case StartSingleSise:
			case StopSingleSise:
			case StartHoga:
			case StopHoga:
			case StartHogaExtra:
			case StopHogaExtra:
				writeHeader(encoder, 4);
				encoder.writeInt_LE(payload); // 종목코드
				break;
			case AddFavListByHold:
				// Body is the 4-byte page number plus the list's bytes. The length and the written
				// data both come from the same default-charset getBytes, so they match.
				writeHeader(encoder, 4+favorInfo.favorList.getBytes().length);
				encoder.writeInt_LE(favorInfo.favorPage);
				encoder.write(favorInfo.favorList.getBytes()); // 관심 종목 목록 전송
				break;
		}

		return true;
	}
}
