package semaphore.stocktrade.ibk;

/**
 * Cash buy or sell order (credit type 0); ReservationOrderType does the whole job.
 */
class CashOrderType extends ReservationOrderType
{
	CashOrderType(String label, int action)
	{
		super(label, action);
	}
}
