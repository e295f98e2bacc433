/*
 * Starts CopyIdv's first import step, import1Start, whenever the attached view is clicked.
 */
package semaphore.stocktrade.security.cert;

import android.view.View;

class Import1ClickListener implements View.OnClickListener {

	final CopyIdv owner;
	
	Import1ClickListener(CopyIdv owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.import1Start();
	}
}
