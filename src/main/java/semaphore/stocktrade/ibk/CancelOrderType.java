package semaphore.stocktrade.ibk;

/**
 * Order cancel (action 52); CancelReservationOrderType does the whole job.
 */
class CancelOrderType extends CancelReservationOrderType
{
	CancelOrderType(String label)
	{
		super(label);
	}
}
