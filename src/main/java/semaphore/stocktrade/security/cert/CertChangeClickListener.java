/*
 * Opens the Change activity when clicked, passing CertMenu's position field as the "position"
 * intent extra.
 */
package semaphore.stocktrade.security.cert;

import android.content.Intent;
import android.view.View;

class CertChangeClickListener implements View.OnClickListener {

	final CertMenu owner;
	
	CertChangeClickListener(CertMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		Intent nextActivity = new Intent(owner.getApplication(),
				Change.class);
		nextActivity.putExtra("position", owner.position);
		owner.startActivity(nextActivity);
	}

}
