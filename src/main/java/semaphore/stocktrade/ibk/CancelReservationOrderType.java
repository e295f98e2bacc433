/*
 * Describes a cancel order fixed at action code 52. Price is never editable, and quantity is
 * editable unless the label is exactly "예약 취소". Encoding uses the encoder's modify-order path with
 * an empty price code.
 */
package semaphore.stocktrade.ibk;

import java.io.IOException;

import semaphore.stocktrade.core.OrderArgs;

class CancelReservationOrderType extends XOrderType
{
	CancelReservationOrderType(String label)
	{
		super(label, 52);
		orderLabel = label;
	}

	@Override
	public boolean isPriceEditable()
	{
		return false;
	}

	@Override
	public boolean isAmountEditable()
	{
		return !orderLabel.equals("예약 취소");
	}

	@Override
	public String getOrderConfirmQuestion()
	{
		return "\n \uC8FC\uBB38\uC744 \uCDE8\uC18C\uD558\uC2DC\uACA0\uC2B5\uB2C8\uAE4C?";
	}

	@Override
	public String encodeOrderData(XEncoder encoder, OrderArgs args)
		throws IOException
	{
		// Any label containing 예약 marks the modify request as a reservation. The same code string
		// is returned either way.
		boolean forReservation = orderLabel.contains("예약");
		encoder.encodeModifyOrder(args, super.action, "", forReservation);
		return "pibosodr";
	}

	private String orderLabel;
}
