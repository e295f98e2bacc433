/*
 * Starts CopyIdv's second import step, import2Start, whenever the attached view is clicked.
 */
package semaphore.stocktrade.security.cert;

import android.view.View;

class Import2ClickListener implements View.OnClickListener {

	final CopyIdv owner;
	
	Import2ClickListener(CopyIdv owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		owner.import2Start();
	}

}
