package semaphore.stocktrade.sise;

import android.util.Log;

import com.jaldevex.net.PacketInputStream;

import java.io.IOException;

import semaphore.stocktrade.util.Util;

/**
 * 시세 정보
 */
public class SiseInfo {

	public static final int UPDOWN_SANGHAN = 1;
	public static final int UPDOWN_UP = 2;
	public static final int UPDOWN_BOHAP = 3;
	public static final int UPDOWN_DOWN = 4;
	public static final int UPDOWN_HAHAN = 5;

	public static final int MARKET_GUBUN_KOSPI = 0;
	public static final int MARKET_GUBUN_KOSDAQ = 1;

	public int nCode; // 종목코드
	public final int capitalstock; // 상장주식수
	public final int updownState; // 0. 별 의미 없음. 나머지는 1~필드명대로 뜻이 순차적임.
	public final int updownVal; // 전일대비 가격
	public final int nowValue; // 현재가
	public final int startValue; // 시가
	public final int highValue; // 고가
	public final int lowValue; // 저가
	public final int sellHoga; // 매도호가
	public final int buyHoga; // 매수호가
	public final int totalVolume; // 거래량
	public final byte[] totalPrice; // 거래대금
	public final int buymoment; // 체결순간매수량
	public final int selmoment; // 체결순간매도량

	public final int GB_chegyulGa; // 체결강도
	public final int transTime; // 체결시간
	public final int marketGubun; // 시장구분

	/** 실제 전일종가 */
	public final int lastDayPrice;

	/** 등락율 */
	public final float changeRate;

	public int marketType; // 시장 유형
	public int marketStateGubunCode; // 시장상태 구분코드
	public int priceLimitStep; // 가격제한 폭
	public int tradeVolume; // 거래량. 최종체결수량

	public int exFlags; // 추가 플래그값

	/**
	 * Every field is zero here. State 0 gives direction +1, so lastDayPrice is 0 and changeRate is
	 * 0/0 in float, which is NaN; no exception is thrown.
	 */
	SiseInfo() {
		nCode = 0;
		updownState = 0;
		updownVal = 0;
		nowValue = 0;
		startValue = 0;
		highValue = 0;
		lowValue = 0;
		sellHoga = 0;
		buyHoga = 0;
		totalVolume = 0;
		totalPrice = null;
		capitalstock = 0;
		GB_chegyulGa = 0;
		transTime = 0;
		buymoment = 0;
		selmoment = 0;
		marketGubun = 0;

		int iDiffFlag = getUpdownDirection();
		// updownVal is a magnitude and its sign comes from updownState. Example: nowValue 10500,
		// updownVal 500, state UP gives lastDayPrice 10000 and changeRate 5.0; nowValue 9500 with
		// state DOWN gives 10000 and -5.0.
		lastDayPrice = nowValue - updownVal * iDiffFlag;
		changeRate = (updownVal * 100.0f / lastDayPrice) * iDiffFlag;
	}

	/**
	 * Fields are read in wire order as little-endian ints, and the first int (message type) is
	 * discarded. Every skip keeps the later fields aligned, so adding, removing or reordering a
	 * read shifts every field after it.
	 */
	SiseInfo(PacketInputStream is) throws IOException {
		// 기본 데이터
		is.readInt_LE(); // 메시지 타입
		nCode = is.readInt_LE(); // 종목코드
		updownState = is.readInt_LE(); // 0. 별 의미 없음. 나머지는 1~필드명대로 뜻이 순차적임.
		updownVal = is.readInt_LE(); // 전일대비 가격
		nowValue = is.readInt_LE(); // 현재가
		startValue = is.readInt_LE(); // 시가
		highValue = is.readInt_LE(); // 고가
		lowValue = is.readInt_LE(); // 저가
		sellHoga = is.readInt_LE(); // 매도호가
		buyHoga = is.readInt_LE(); // 매수호가
		totalVolume = is.readInt_LE(); // 거래량
		// Trading value is kept as the raw 16 bytes and is not decoded here.
		totalPrice = is.readBytes(16); // 거래대금.
		capitalstock = is.readInt_LE(); // 상장주식수
		// A non-positive count is only logged; the object is still built.
		if(capitalstock <= 0)
			Log.e("lcw", "sise. 상장주식 수 에러!. nCode="+nCode+", capitalstock="+capitalstock);
		GB_chegyulGa = is.readInt_LE(); // 체결강도
		transTime = is.readInt_LE(); // 체결시간
		buymoment = is.readInt_LE(); // 체결순간매수량
		selmoment = is.readInt_LE(); // 체결순간매도량
		tradeVolume = is.readInt_LE(); // 최종체결수량

		marketType = is.readInt_LE(); // 시장 유형
		marketStateGubunCode = is.readInt_LE(); // 시장상태 구분코드
		is.skipBytes(1);
		priceLimitStep = Util.byteToIntFlags(is.readByte()); // 가격제한 폭
		is.skipBytes(42); // 사용하지 않는 영역
		marketGubun = is.read(); // 시장구분 (코스피 0, 코스닥 1)
		// An unsupported market is only logged; parsing carries on.
		if(isNotAvailableMarket())
			Log.i("lcw", "sise info : isNotAvailableMarket!!! nCode="+nCode+", marketGubun="+marketGubunString()+"("+marketGubun+")");
		is.skipBytes(2);
		exFlags = Util.byteToIntFlags(is.readByte());

		// This must come after updownState, updownVal and nowValue are read, because the final
		// fields are derived from them once.
		int iDiffFlag = getUpdownDirection();
		lastDayPrice = nowValue - updownVal * iDiffFlag;
		changeRate = (updownVal * 100.0f / lastDayPrice) * iDiffFlag;
	}
	
	/** 종목 코드만 설정함 */
	public void setStockCodeOnlyResetData(int nCode) {
		// Only nCode changes; every price and volume field keeps its current value.
		this.nCode = nCode;
	}

	/**
	 * States 0, 1 and 2 give +1, state 3 gives 0, and 4, 5 or anything higher gives -1.
	 */
	public final int getUpdownDirection() {
		int iDiffFlag = 0;
		if (updownState < UPDOWN_BOHAP)
			iDiffFlag = 1;
		else if (updownState > UPDOWN_BOHAP)
			iDiffFlag = -1;
		return iDiffFlag;
	}

	/**
	 * 지원되지 않는 시장 여부 반환
	 */
	public boolean isNotAvailableMarket() {
		// Anything other than 0 or 1 counts as unsupported, including 2, 3 and 99.
		return !(marketGubun == MARKET_GUBUN_KOSPI || marketGubun == MARKET_GUBUN_KOSDAQ);
	}

	public String marketGubunString() {
		String marketGbn = "알수 없는 시장구분";
		switch(marketGubun) {
		case 0:  marketGbn = "거래소"; break;
		case 1:  marketGbn = "코스닥"; break;
		case 2:  marketGbn = "지수"; break;
		case 3:  marketGbn = "선물"; break;
		case 99: marketGbn = "지원하지 않는 종목코드"; break;
		default:
		}
		return marketGbn + "(" + marketGubun + ")";
	}
}
