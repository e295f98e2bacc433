/*
 * Order type for changing or cancelling an existing order, with both price and quantity editable.
 * Action 51 selects the change wording and any other action the cancel wording. Encoding passes
 * the stored price code to encodeModifyOrder, never as a reservation.
 */
package semaphore.stocktrade.ibk;

import java.io.IOException;

import semaphore.stocktrade.core.OrderArgs;

class ModifyOrderType extends XOrderType {
	String priceCode;

	ModifyOrderType(String label, int action, String priceCode) {
		super(label, action);
		this.priceCode = priceCode;
	}

	@Override
	public boolean isPriceEditable() {
		return true;
	}

	@Override
	public boolean isAmountEditable() {
		return true;
	}

	@Override
	public String getPriceType() {
		// Only action 51 with price code "03" reports 시장가; action 51 with any other code returns
		// null.
		return super.action == 51 && priceCode.equals("03") ? "시장가"
				: null;
	}

	@Override
	public String getOrderConfirmQuestion() {
		return super.action == 51 ? "\n위의 내용으로 주문을 변경하시겠습니까?"
				: "\n위의 수량만큼 주문을 취소하시겠습니까?";
	}

	@Override
	public String encodeOrderData(XEncoder encoder, OrderArgs args)
			throws IOException {
		encoder.encodeModifyOrder(args, super.action, priceCode, false);
		return "pibosodr";
	}
}
