/*
 * Carries the inputs of one trade order, mostly as final public fields. The three constructors
 * cover three cases: an OrderOption with a date, an OrderOption without one (date$ null), and a
 * StockData order info in place of an option (option null). orderInfo is null unless the third
 * constructor is used. tradeHandler and extData stay mutable so they can be set after
 * construction.
 */
package semaphore.stocktrade.core;

import java.util.HashMap;

import semaphore.stocktrade.ui.TradeHandler;

public class OrderArgs{
	public final TradeAccount account;
	public final OrderOption option;
	public final String stockNo;
	public final int amount;
	public final int price;
	public final StockData orderInfo;
	public final String date$;
	public final String stockName;
	/**
	 * No constructor assigns this field; it stays null until set directly.
	 */
	public TradeHandler tradeHandler;
	// 거래 관련해서 추가로 필요한 데이터가 있을 시 hash map에 넣어서 사용한다.
	public HashMap extData = null; 

	public OrderArgs(TradeAccount account, OrderOption option, String stockNo, String stockName, 
			int amount, int price, String date, HashMap extData) {
		this.account = account;
		this.option = option;
		this.stockNo = stockNo;
		this.amount = amount;
		this.price = price;
		this.orderInfo = null;
		this.date$ = date;
		this.extData = extData;
		this.stockName = stockName;
	}
	
	public OrderArgs(TradeAccount account, OrderOption option, String stockNo, String stockName, 
			int amount, int price, HashMap extData) {
		this.account = account;
		this.option = option;
		this.stockNo = stockNo;
		this.amount = amount;
		this.price = price;
		this.orderInfo = null;
		this.date$ = null;
		this.extData = extData;
		this.stockName = stockName;
	}
	
	public OrderArgs(TradeAccount account, StockData orderInfo, String stockNo, String stockName,  
			int amount, int price, HashMap extData) {
		this.account = account;
		this.option = null;
		this.orderInfo = orderInfo;
		this.stockNo = stockNo;
		this.amount = amount;
		this.price = price;
		this.date$ = null;
		this.extData = extData;
		this.stockName = stockName;
	}
	
	/**
	 * Returns null for objects built with the StockData constructor.
	 */
	public OrderOption getOption() {
		return option;
	}
	
}
