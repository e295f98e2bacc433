package semaphore.stocktrade.core;

/**
 * One level of the order book: price and remaining amount. The side flag (ask rows in packets)
 * is read by nobody.
 */
public class HogaInfo {
	private final int price;
	private final int amount;

	public HogaInfo(int price, int amount, boolean ask) {
		this.price = price;
		this.amount = amount;
	}

	public int getPrice() {
		return price;
	}

	public int getAmount() {
		return amount;
	}
}
