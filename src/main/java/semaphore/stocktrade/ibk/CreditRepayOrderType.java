/*
 * Order type for credit repayment. It reports itself as credit with the creditType fixed at
 * construction, locks the quantity, and passes that credit type to encodeOrder.
 */
package semaphore.stocktrade.ibk;

import java.io.IOException;

import semaphore.stocktrade.core.OrderArgs;

class CreditRepayOrderType extends XOrderType
{
	CreditRepayOrderType(String label, int action, int creditType)
	{
		super(label, action);
		this.creditType = creditType;
	}
	@Override
	public boolean is자기융자상환() {
		return true;
	}

	@Override
	public boolean isCredit()
	{
		return true;
	}

	@Override
	public int getCreditType()
	{
		return creditType;
	}

	@Override
	public boolean isAmountEditable()
	{
		return false;
	}

	@Override
	public String encodeOrderData(XEncoder encoder, OrderArgs args)
		throws IOException
	{
		// The reservation flag comes from either a label containing 예약 or the per-order option.
		boolean forReservation = super.label.contains("예약") || optionOf(args).forResevation();
		encoder.encodeOrder(args, super.action, creditType, forReservation);
		// A reservation, or action 49 or 50, returns "pibosodr". Any other action returns
		// "NNNNNNNN"; for example, action 51 without reservation gives "NNNNNNNN".
		return forReservation ? "pibosodr" : super.action != 49 && super.action != 50 ? "NNNNNNNN" : "pibosodr";
	}

	int creditType;
}
