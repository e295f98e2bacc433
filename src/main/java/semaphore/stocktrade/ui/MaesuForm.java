/*
 * Order form variant that picks a credit or non-credit sub-layout from the order type. It styles
 * the order button and paints a flat-colour background, and it controls the extra button's
 * visibility and label. On the first pay-type change it runs initStockCount, but only while the
 * amount field is still empty. A flag then stops that from happening again for this form instance.
 */
package semaphore.stocktrade.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

public class MaesuForm extends BaseTradeForm {
	/**
	 * Set after the first initStockCount call, so later pay-type changes keep whatever count is
	 * already entered.
	 */
	private boolean stockCountInitialized;

	@Override
	protected int getLayoutIdForOrderType(OrderType orderType) {
		return orderType.isCredit() ? R.layout.maesu_credit_sub : R.layout.maesu_sub;
	}
	
	@Override
	protected void enableExtraBtn(boolean enable, String btnNm) {
		Button extraBtn = (Button)findViewById(R.id.btnExtra);
		if (enable)
			extraBtn.setVisibility(View.VISIBLE);
		else
			extraBtn.setVisibility(View.GONE);
			

		// A null or empty name keeps the button's current label, so only its visibility changes.
		if(btnNm != null && btnNm.length() > 0)
			extraBtn.setText(btnNm);
	}
	
	@Override
	protected void onPayTypeChanged() {
		super.onPayTypeChanged();

		mlog.hiddenLog("inu : onPayTypeChanged 매수");

		if (!stockCountInitialized
		        && Util.isEmpty(amountEdit.getText().toString())) {
			mlog.hiddenLog("inu : onPayTypeChanged initStockCount 매수 처음한번");
			initStockCount();
			stockCountInitialized = true;
		}
	}

	@Override
	public int getAlertTitleColor() {
		return TradeMain.colorUp;
	}

	@Override
	public int getTradeTabId() {
		return TradeMain.getTabIndex_매수();
	}
	
	@Override
	protected void initInputViews() {
		super.initInputViews();
		initOptionSpinner();
		
		// Additional settings
		Button orderBtn = (Button) findViewById(R.id.btnOrder);
		orderBtn.setOnClickListener(this);
		orderBtn.setBackgroundResource(R.drawable.btn_masu_shape);
		orderBtn.setTextColor(Color.WHITE);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both gradient stops are the same colour, so the gradient draws as a solid fill.
		int[] argb3 = { 0xffd68b80, 0xffd68b80 }; // 빨강.
		GradientDrawable gradient4 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, argb3 );

		findViewById(R.id.canvas).setBackgroundDrawable(gradient4 );
	}
}
