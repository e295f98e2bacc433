/*
 * Order form for correcting or cancelling an existing order. onResume fills the original order
 * number, the maximum amount and the price from the selected StockData, or disables the order
 * button when there is no order number. onPayTypeChanged sets the button text from the order type
 * label. It clears the chosen order when the label's first two characters differ from the label
 * that canChangePayType remembered. It then updates which inputs can be edited and sets forceClear
 * back to true. Tapping the order-number view asks the handler to pick an order and clears the
 * inputs.
 */
package semaphore.stocktrade.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.core.StockData;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

public class JungjungForm extends BaseTradeForm {
	/**
	 * Stored by setCorrectionMode; onPayTypeChanged ends by setting it to true, so the clearing
	 * check is armed again for the next change.
	 */
	private boolean forceClear = true;
	private String unusedLabel;
	
	@Override
	public int getTradeTabId() {
		return TradeMain.getTabIndex_정정();
	}
	/**
	 * Label remembered by canChangePayType, before the type changes, and compared in
	 * onPayTypeChanged.
	 */
	private String orderTypeLabel = "";

	@Override
	protected int getLayoutIdForOrderType(OrderType orderType) {
		return R.layout.jungjung_sub;
	}

	@Override
	protected boolean isOrderReady() {
		// JungjungHandler.processOrder calls this after sending, so the shown order number is
		// cleared once an order has gone out.
		orderNoView.setText(null);
		return true;
	}

	private TextView orderNoView;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.orderNo) {
			orderHandler.selectStockForOrder(this);
			clearInputs(false);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onPayTypeChanged() {
		mlog.hiddenLog("inu : onPayTypeChanged 정정");
		super.onPayTypeChanged();
		
		String orderTypeName = orderHandler.getOrderType().getLabel();
		// The button shows the last two characters of the label, so a label ending in "정정" or "취소"
		// makes isCorrectionAllowed or isCancelAllowed true. A label shorter than two characters
		// would make substring throw.
		orderButton.setText(orderTypeName.substring(orderTypeName.length() - 2));

		orderButton.setTextColor(0xffffffff);
		StockData stockData = TradeMain.getSelectedStockData();
		if(stockData != null) {
			// The order number is dropped only when this is a forced pass, the stock came without
			// a target page, or no order type value is stored. In addition, the first two
			// characters of the old and new labels must differ.
			if (forceClear
				|| stockData.tartgetPage == TradeMain.NO_PAGE
				|| stockData.getValue(TradeMain.orderType) == null) {
				if (orderTypeName != null
						&& orderTypeLabel != null && orderTypeName.length() >= 2 && orderTypeLabel.length() >= 2
						&& !orderTypeName.substring(0, 2).equals(orderTypeLabel.substring(0, 2))) {
					stockData.clearOrderNo();
					orderNoView.setText(null);
					super.resetAndRefresh();
					Log.d("lcw", "JungJungForm orderNo, price, vol cleared");
				}
			}
			if(orderNoView != null) {
				String orderNo = orderNoView.getText().toString();
				// 주문번호가 등록되어 있는 경우에는 매매구분이 처음 들어올때와 변화가 있는지를 확인해야한다.
				if(!Util.isEmpty(orderNo) 
						&& stockData.getOrderNo() > 0) {
					updateOrderButtonText(stockData.getValue("증권통거래모듈내부매수매도구분"));
				}
			}

			// Resets the target page so the next call sees NO_PAGE and can clear again.
			stockData.tartgetPage = TradeMain.NO_PAGE;
		} else {
			orderNoView.setText(null);
			Log.d("lcw", "JungJungForm orderNo clear2");

			// With no selected stock, the stock count is set up once per form, and only while the
			// price field is empty; extraFlagB keeps later calls from repeating it.
			if(!extraFlagB && Util.isEmpty(priceEdit.getText().toString())) {
				mlog.hiddenLog("inu : onPayTypeChanged initStockCount 정정 처음한번");
				initStockCount();
				extraFlagB = true;
			}
		}
		
		boolean priceEditable = orderHandler.getOrderType().isPriceEditable();
		priceEdit.setEnabled(priceEditable);
		priceEdit.setFocusable(priceEditable);
		
		updatePriceEditState();
		
		boolean amountEditable = orderHandler.getOrderType().isAmountEditable();
		amountEdit.setEnabled(amountEditable);
		
		setCorrectionMode(true);
	}

	@Override
	protected void setCorrectionMode(boolean forceClear) {
		this.forceClear = forceClear;
	}

	/**
	 * 1회만 호출
	 * @param bundle
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		GradientDrawable gradient2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				new int[]{0xff98b166, 0xff98b166});
		View canvas = findViewById(R.id.canvas);
		canvas.setBackgroundDrawable(gradient2);
	}
	
	/**
	 * 선택된 주문이 있으면 원주문번호와 수량을 채우고, 없으면 입력을 비운다.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		StockData stockData = TradeMain.getSelectedStockData();
		// An order number of 0 means no original order, so the form cannot be submitted.
		if(stockData == null || stockData.getOrderNo() == 0) {
			orderButton.setEnabled(false);
			orderNoView.setText(null);
			clearInputs(false);
		} else {
			orderButton.setEnabled(true);
			String maxAmt = orderHandler.getMaxOrderAmount$();
			amountEdit.setText(maxAmt);

			orderNoView.setText(""+stockData.getOrderNo());
			TradeApp.slog("JungJungForm orderNo set=", stockData.getOrderNo()+"");
			setPriceText(stockData.getOrderPrice());
		}
	}
	
	/** 주문 버튼이 정정 모드인지 여부 */
	@Override
	protected boolean isCorrectionAllowed() {
		// The correction and cancel checks read the button text set in onPayTypeChanged.
		return Util.guardNull(orderButton.getText().toString()).contains("정정"); 
	}
	
	@Override
	protected boolean isCancelAllowed() {
		return Util.guardNull(orderButton.getText().toString()).contains("취소");
	}
	
	@Override
	protected void initInputViews() {
		super.initInputViews();
		
		Button btn = orderButton;
		btn.setBackgroundResource(R.drawable.btn_jungjung_shape);
		btn.setTextColor(0xffffffff);
		btn.setEnabled(false);

		orderNoView = (TextView) findViewById(R.id.orderNo);
		orderNoView.setOnClickListener(this);
	}

	@Override
	public int getAlertTitleColor() {
		return Color.rgb(0, 200, 0);
	}
	
	/** 현재 주문유형의 라벨을 기억해 둔다. */
	@Override
	protected boolean canChangePayType() {
		// Returns false only when there is no handler; otherwise it records the current non-empty
		// label and allows the change.
		if(orderHandler == null)
			return false;
		OrderType ot = orderHandler.getOrderType();
		if(ot != null) {
			String less2 = ot.getLabel();
			if (less2 != null && less2.length() > 0) {
				orderTypeLabel = ot.getLabel(); 
			}
		}
		
		return true;
	}
}
