package semaphore.stocktrade.ui;

import android.view.View;
import android.widget.AdapterView;

import semaphore.stocktrade.core.HogaInfo;

/**
 * 호가 클릭 처리.
 * 
 *
 */
class HogaItemClickListener implements AdapterView.OnItemClickListener {
	final BaseTradeForm form;

	/**
	 * @param form
	 */
	HogaItemClickListener(BaseTradeForm form) {
		this.form = form;
	}

	/**
	 * This is not part of OnItemClickListener, so nothing here calls it.
	 */
	public void onNothingSelected(AdapterView arg0) {}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Every list item must be a HogaInfo, or the cast fails.
		HogaInfo hoga = (HogaInfo) parent.getItemAtPosition(position);
		form.setPriceIfEnabled(hoga.getPrice());
		
		// 호가를 직접 선택했으므로 통합앱에서 넘어온 호가 선택을 해제한다.
    	TradeMain.tongSelectedHoga = -1;
	}
}
