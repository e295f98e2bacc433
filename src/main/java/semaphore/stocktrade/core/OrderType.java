package semaphore.stocktrade.core;

/**
 * One kind of order on a buy, sell or modify tab.
 */
public interface OrderType {
	String getLabel();

	String getOrderConfirmQuestion();

	/**
	 * The fixed price type, or null when a price is entered.
	 */
	String getPriceType();

	boolean isCredit();

	boolean isPriceEditable();

	boolean isAmountEditable();

	boolean is자기융자상환();
}
