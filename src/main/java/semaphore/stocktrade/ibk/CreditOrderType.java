package semaphore.stocktrade.ibk;

/**
 * Credit buy or sell order; CreditRepayOrderType does the whole job.
 */
class CreditOrderType extends CreditRepayOrderType
{
	CreditOrderType(String label, int action, int creditType)
	{
		super(label, action, creditType);
	}
}
