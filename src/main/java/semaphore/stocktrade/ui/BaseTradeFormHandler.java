/*
 * Runs form updates on this handler's thread, dispatching on msg.what. Codes 0 and 1 refresh the
 * 호가 and 시세 views, and codes 2 and 4 deliver order-quantity results. Code 523 logs out with an
 * alert, 31 makes the order button clickable again, and 99 scrolls the 호가 list to its middle. Any
 * other code is ignored.
 */
package semaphore.stocktrade.ui;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * BaseTradeForm의 handler
 * 
 *
 */
class BaseTradeFormHandler extends Handler {
	
	final BaseTradeForm form;

	/**
	 * @param form
	 */
	BaseTradeFormHandler(BaseTradeForm form) {
		super();
		this.form = form;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			form.refreshHoga();
			break;
		case 1:
			form.refreshSise();
			break;
			
		case 2:
			// Results are dropped unless the order handler still allows an order request. msg.obj
			// must be a String array. An empty second element means one quantity, which goes
			// straight into the amount field; otherwise both values are offered in a dialog.
			if(form.orderHandler.allowsOrderRequest()) {
				String[] data = (String[]) msg.obj;
				if (data[1].length() == 0) {
					form.amountEdit.setText(data[0]);
				} else {
					ArrayList l = new ArrayList();
					l.add("미수제외: " + data[0]);
					l.add("미수포함: " + data[1]);
					form.showAvailableQtyDialog(l, form.getOrderPrice(), data);
				}
			}
			break;
			
		case 4:
			if(form.orderHandler.allowsOrderRequest()) {
				String[] data = (String[]) msg.obj;
				if (data[1].length() == 0) {
					form.amountEdit.setText(data[0]);
				} else {
					ArrayList l = new ArrayList();
					// Unlike case 2, the dialog labels come from elements 2 and 3 of the array, so
					// it needs at least four entries.
					l.add(data[2] + data[0]);
					l.add(data[3] + data[1]);
					form.showAvailableQtyDialog(l, form.getOrderPrice(), data);
				}
			}
			break;
			
		case 523:
			form.logoutWithAlert("" +msg.arg1, (String) msg.obj);
			break;
                    
		case 31:
	        if (form.orderButton != null) {
	       		form.orderButton.setClickable(true);
	       	}
			break;
		case 99:
			// Example: 20 rows in a list 400px high select row 10 and place its top 200px below
			// the list top, centring the middle 호가.
			final int i = form.hogaListView.getCount()/2;
			final int h = form.hogaListView.getHeight()/2; // 보이는 화면의 중간 위치
			
			form.hogaListView.setSelectionFromTop(i, h); // position, offset
			break;
		default:
			break;
		}
	}
}
