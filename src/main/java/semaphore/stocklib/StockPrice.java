package semaphore.stocklib;

public class StockPrice {
	/**
	 * The exchange's price tick for a price: 1 below 1,000 won, then 5, 10, 50, 100 and 500,
	 * and 1,000 from 500,000 won up.
	 */
	public static int getStepValue(int price) {
		if (price < 1000) return 1;
		if (price < 5000) return 5;
		if (price < 10000) return 10;
		if (price < 50000) return 50;
		if (price < 100000) return 100;
		if (price < 500000) return 500;
		return 1000;
	}
}
