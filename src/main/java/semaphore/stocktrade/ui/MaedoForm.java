package semaphore.stocktrade.ui;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

/**
 * Sell order form. It picks the credit or plain sell layout from the order type. It paints the
 * form canvas with a two-stop gradient of one color, so the fill is solid, and it wires the order
 * button to this form. On a pay-type change it calls initStockCount once per form, only while the
 * price field is empty, with extraFlagA guarding the repeat.
 */
public class MaedoForm extends BaseTradeForm {

	@Override
	protected int getLayoutIdForOrderType(OrderType orderType) {
		// The layout depends only on whether the order type is a credit type.
		return orderType.isCredit() ?
				R.layout.maedo_credit_sub :
				R.layout.maedo_sub;
	}

	@Override
	protected void onPayTypeChanged() {
		super.onPayTypeChanged();
		mlog.hiddenLog("inu : onPayTypeChanged 매도");
		
		// extraFlagA stays false until the first call that finds an empty price, so a price
		// already entered delays the count setup to a later change.
		if(!extraFlagA && Util.isEmpty(priceEdit.getText().toString())) {
			mlog.hiddenLog("inu : onPayTypeChanged initStockCount 매도 처음한번");
			initStockCount();
			extraFlagA = true;
		}		
	}
	@Override
	public int getAlertTitleColor() {
		return TradeMain.colorDown;
	}
	@Override
	public int getTradeTabId() {
		return TradeMain.getTabIndex_매도();
	}
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0xff88a8cd,0xff88a8cd});
		View canvas = findViewById(R.id.canvas);
		canvas.setBackgroundDrawable(gradient);
	}
	
	@Override
	protected void initInputViews() {
		super.initInputViews();
		
		initOptionSpinner();

		// The order button is looked up again and given this form as its click listener.
		Button btn = (Button) findViewById(R.id.btnOrder);
		btn.setOnClickListener(this);
		btn.setBackgroundResource(R.drawable.btn_mado_shape);
		btn.setTextColor(0xffffffff);
	}
}
