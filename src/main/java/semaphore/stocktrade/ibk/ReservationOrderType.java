/*
 * Reservation order type. Quantity is locked, price is editable for every action except 52, and
 * encoding uses encodeOrder with credit type 0.
 */
package semaphore.stocktrade.ibk;

import java.io.IOException;

import semaphore.stocktrade.core.OrderArgs;

class ReservationOrderType extends XOrderType
{
	ReservationOrderType(String label, int action)
	{
		super(label, action);
	}

	@Override
	public boolean isPriceEditable()
	{
		return super.action != 52;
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
		boolean forReservation = super.label.contains("예약") || optionOf(args).forResevation();
		encoder.encodeOrder(args, super.action, 0, forReservation);
		// Uses the same choice as credit repayment: reservation, or action 49 or 50, returns
		// "pibosodr", and anything else returns "NNNNNNNN".
		return forReservation ? "pibosodr" : action != 49 && action != 50 ? "NNNNNNNN" : "pibosodr";
	}
}
