package semaphore.stocktrade.core;

/**
 * One price option of an order; toString() is the label the option spinner shows.
 */
public interface OrderOption {
	String getPriceTypeLabel();

	boolean isPriceEditable();
}
