/*
 * Builds fixed-width request records on top of PacketEncoder; each encode method calls reset() and
 * then writes fields in a set order, so the byte layout follows call order exactly. The
 * orderable-amount queries return the TR code their record belongs to, and the order encoders all
 * share encodeOrderRecord. makeSearchQuery picks a layout by TR code and returns the bytes. Some
 * fields are read from shared XSession stock data, and each order record stores its action in the
 * static XOrderType.lastAction.
 */
package semaphore.stocktrade.ibk;

import com.jaldevex.net.PacketEncoder;

import java.io.IOException;

import semaphore.stocktrade.core.OrderArgs;
import semaphore.stocktrade.core.TradeAccount;
import semaphore.stocktrade.util.Util;

public class XEncoder extends PacketEncoder 
{
	// 마지막 바이트에 앞 바이트들의 XOR 값을 기록
	static void xorChecksum(byte[] buf) {
    	// For {0x01, 0x03, 0x00} the last slot becomes 0x01 ^ 0x03 = 0x02; a one-byte array gets
    	// 0, and an empty array throws on index -1.
    	byte cs = 0;
        for (int i = 0; i < buf.length-1; i++)
        	cs = (byte)(cs ^ buf[i]);
        buf[buf.length-1] = cs;
    }

	final String encodeCashOrderableQuery(String stock, int price, 
			TradeAccount account, XOrderOption option) throws IOException
    {
    	reset();

    	writeBytes("00001");
    	write(50);
    	write(account);
    	writeBytes(Util.makeFullStockCode(stock), ' ', 12);
    	// A price of 12345 becomes "+000012345.00", which exactly fills the 13-byte field.
    	writeBytes(String.format("+%09d.00", price), ' ', 13);
    	writeBytes("8C");
    	
    	// Only the TR code is returned; the record itself stays in the encoder's buffer.
    	return "SONAQ201";
    }
    
    final String encodeCreditOrderableQuery(String stock, int price, 
    		XOrderType type, TradeAccount account, XOrderOption option) throws IOException
    {
    	reset();

    	writeBytes("00001");
    	// Unlike encodeCashOrderableQuery, the account comes before the byte 50 here.
    	write(account);
    	write(50);
    	writeDigits(type.getCreditType(), 2, true);
    	writeBytes(Util.makeFullStockCode(stock), ' ', 12);
    	writeBytes(String.format("+%09d.00", price), ' ', 13);
    	fill(32, 8);
    	writeBytes(Util.guardNull(option.getPriceType()), ' ', 2);
    	writeBytes("8C");
    	
    	return "SONAQ222";
    }
    
    final void encodeOrderRecord(OrderArgs args, int action, int type, 
    		String refDate, String priceCode, boolean reservation) throws IOException
    {
    	String fullstock = Util.makeFullStockCode(args.stockNo);
    	// Actions 51 and 52 take the modify/cancel path, which carries the original order number
    	// and a different tail of fields.
    	boolean modifyDeal = (action == 51 || action == 52);
    	
    	reset();
    	
    	// Only a reservation modify/cancel gets the "^D" prefix and an inline 11-byte account.
    	// Every other order writes 51 for a reservation or 49 otherwise in that byte and uses
    	// writeSimple.
    	if (reservation && modifyDeal) {
    		// 예약 거래이다
    		writeBytes("^D", ' ', 2);
	    	writeBytes("0001");
	    	write(49+2);
	    	write(32);
	    	write(action);
	    	writeBytes(args.account.getAccountNo(), ' ', 11);
	    	writeBytes("HEAD", ' ', 8);
    	}
    	else {
	    	writeBytes("0001");
	    	write(49+(reservation? 2: 0));
	    	write(32);
	    	write(action);
	    	writeSimple(args.account);
    	}
    	
    	if (modifyDeal == false) {
    		// 정정또는 취소 거래가 아니다
    		fill(32, 12);
    	}
    	else {
    		// 정정또는 취소 거래이다
    		
        	if (args.orderInfo != null) {
        		writeDigits(args.orderInfo.getOrderNo(), 12, true);
        	}
        	else {
        		fill(32, 12);
        	}
    	}
    	
    	writeBytes(fullstock, ' ', 12);
    	
    	writeDigits(args.amount, 8, true);
    	writeDigits(args.price, 10, true);
    	
    	// 가격유형코드
    	writeBytes(Util.guardNull(priceCode), ' ', 2);
    	
    	if (modifyDeal) {
    		write(48);
    		
    		int sc = args.amount;
    		int s2 = Util.tryParseInt0(XSession.getStockDataValue("미체결수량"));
    		// Writes '2' only when both quantities are positive and equal: amount 100 against
    		// 미체결수량 "100" gives '2', while 60 against 100 gives '1'.
    		if (s2 > 0 && sc > 0 && s2 == sc)
    			write(49+1);	// '2'
    		else
    			write(49);	// '1'
    		
    	} else {
    		// The cast expects any option on the args to be an XOrderOption.
    		XOrderOption opt = (XOrderOption)args.getOption();
    		if (opt != null)
    			write(opt.getConclusionType());
    		else
    			write(32);
    		
    		write(32);
    	}
    	
    	write(66);
    	
    	writeDigits(type, 3, true);
    	writeBytes(refDate, ' ', 8);
    	
    	// Both branches write a 9-byte field, a flag byte ('0' here, 49 for reservations) and 19
    	// spaces.
    	if (reservation == false) {
    		fill(32, 9);
    		
    		write(48);
    		
    		fill(32, 19);
    	}
    	else {
    		// 예약 정정/취소인 경우 예약일련번호를 기록
    		if (modifyDeal == false)
    			fill(32, 9);
    		else
    			writeDigits(Util.tryParseInt0(XSession.getStockDataValue("예약일련번호")), 9, true);
    		
    		write(49);
    		
    		fill(32, 19);
    	}
    	
    	// 예약주문입력일자
    	if (reservation && modifyDeal) {
    		writeBytes(XSession.getStockDataValue("예약주문입력일"), ' ', 8);
    	}
    	
    	// Static, so the value is shared by every encoder in the process and reflects only the
    	// last record built.
    	XOrderType.lastAction = action;
    }
    
    final void encodeOrder(OrderArgs args, int action, int type, boolean reservation) throws IOException
    {
    	XOrderOption opt = (XOrderOption)args.getOption();
    	
    	String priceType = "";
    	if (opt != null)
    		priceType = opt.getPriceType();
    	
    	String regDate = "";
    	// A reference date is filled only for action 49 with a non-zero type; the args' date is
    	// preferred, falling back to the handler's credit date when blank. Otherwise an empty
    	// string is passed.
    	if (action == 49 && type != 0) {
    		regDate = Util.tryTrim(args.date$);
    		
    		if (Util.isEmpty(regDate)) {
    			regDate = Util.tryTrim(args.tradeHandler.getCreditDate$());
    		}
    	}
    	encodeOrderRecord(args, action, type, regDate, priceType, reservation);
    }
    
    final void encodeModifyOrder(OrderArgs args, int action, String code, boolean reservation) throws IOException
    {
    	// The price code is read from shared stock data and defaults to "00" when empty; modify
    	// records always use type 0 and an empty reference date.
    	String priceCode = XSession.getStockDataValue("호가유형코드");
    	if (Util.isEmpty(priceCode))
    		priceCode = "00";
    	
    	encodeOrderRecord(args, action, 0, "", priceCode, reservation);
    }
    
    public byte[] encodeSearchQuery(XSearchIntent search, TradeAccount ta) throws IOException
    {
    	String name = search.getTableName();
    	String qCode = search.getTrCode();
    	
    	return makeSearchQuery(name, qCode, ta);
    }
    
    // 조회 TR 코드별 입력 레코드 구성
    public byte[] makeSearchQuery(String name, String qCode, TradeAccount ta) throws IOException {
    	reset();

    	// Any code other than these four writes nothing after reset() before the data is returned.
    	if (qCode.equals("piboschg")) {
	    	writeSimple(ta);
	    	fill(32, 8);
	    	fill(32, 12);
	    	
	    	fill(48, 5);
	    	write(48); write(48);write(48);
	    	write(48); 
	    	
	    	// Only the exact table name "체결내역" writes 49; every other name writes 50.
	    	if (name.equals("체결내역"))
	    		write(49);
	    	else
	    		write(50);
	    	
	    	write(50);
    	}
    	else if (qCode.equals("SONAQ135")) {
	    	writeBytes("00001");
	    	write(ta);
	    	write(50);
	    	write(48);
	    	write(49);
	    	write(32);
	    	writeBytes("8C");
	    	writeBytes("+0.00000000");
	    	writeBytes("+000000000000000");
	    	write(32);
	    	write(32);
	    	write(32);
	    	write(32);
	    	write(32);
	    	write(32);
	    	write(32);
    	}
    	else if (qCode.equals("SONAQ109")) {
    		writeBytes("00001");
    		fill(32, 3);
    		write(ta);
    		write(32);
    	}
    	else if (qCode.equals("SONAQ035")) {
    		writeBytes("00001");
    		write(32);
    		fill(32, 3);
    		writeBytes("HEAD", ' ', 8);
    		writeBytes(ta.getAccountNo(), ' ', 20);
    		fill(32, 12);
    		// Reads the static XPacket.saleDay at build time.
    		writeBytes(XPacket.saleDay, ' ', 8);
    		write(48);
    		write(49);
    	}
    
    	return getData();
    }

    /**
     * Writes the account in a 20-byte field and "HEAD" in an 8-byte field; writeSimple below is
     * the same with an 11-byte account field.
     */
    public void write(TradeAccount account) throws IOException {
        writeBytes(account.getAccountNo(), ' ', 20);
        writeBytes("HEAD", ' ', 8);
    }
    
    public void writeSimple(TradeAccount account) throws IOException 
    {
    	writeBytes(account.getAccountNo(), ' ', 11);
    	writeBytes("HEAD", ' ', 8);
    }
}
