/*
 * Specialises the trade handler for one order direction, keyed on a flag read once from
 * orderType.is자기융자상환(). With the flag set, the default date fill is skipped, and once the form is
 * ready the date field gets the credit date instead. When no stock data is selected, maximising
 * the amount opens a confirm dialog handled by MaedoConfirmListener rather than running the base
 * calculation.
 */
package semaphore.stocktrade.ui;

import android.content.Intent;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Date;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.OrderType;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.mlog;

public class MaedoHandler extends TradeHandler {
	
	private boolean selfCreditRepay;

	public MaedoHandler(Intent intent, OrderType orderType) {
		super(intent, orderType);
		selfCreditRepay = orderType.is자기융자상환();
	}

	@Override
	protected void fillTodayDate(BaseTradeForm form) {
		// With the flag set, the date is left alone here because onFormReady writes the credit
		// date or today into the field.
		if (selfCreditRepay)
			;
		else
			super.fillTodayDate(form);
	}

	@Override
	void maximizeOrderAmount(final BaseTradeForm form) {
		if (TradeMain.getSelectedStockData() == null) {
			TradeApp.showConfirm("보유 주식 선택", "보유 주식을 선택하십시오.", 
				new MaedoConfirmListener(this, form));	
		} else {
			super.maximizeOrderAmount(form);
		}
	}
	
	@Override
	void onFormReady(BaseTradeForm form) {
		if (TradeMain.getSelectedStockData() != null) {
			maximizeOrderAmount(form);
		
			mlog.logInfo("MaedoHandler: initForm: 자기융자상환=" + selfCreditRepay);
			if (selfCreditRepay) {
				String strDate = getCreditDate$();
				String strDate2 = null;
				// Only an 8-character value is reformatted, with digits YYYYMMDD becoming
				// YYYY/MM/DD; a null value or any other length falls back to today's date.
				if (strDate != null && strDate.length() == 8) {
					strDate2 = strDate.substring(0, 4) + "/" + strDate.substring(4, 6)+
						"/" + strDate.substring(6, 8);
				}
				EditText date = (EditText) form.findViewById(R.id.date);
				if (date != null) {
					if (strDate2 == null) {
						Calendar cal = Calendar.getInstance();
						Date today = cal.getTime();
						date.setText(BaseTradeForm.dfDate.format(today));
					} else {
						date.setText(strDate2);
					}
					
				}
			}
		}
	}
	
	
	@Override
	public void processOrder(BaseTradeForm form) {
		super.sendOrderRequest(form, null);
	}
}
