package semaphore.stocktrade.security.cert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CertListItemClickListener implements AdapterView.OnItemClickListener {

	final CertListForm owner;
	
	CertListItemClickListener(CertListForm owner) {
		this.owner = owner;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// In select-only mode the result code is RESULT_FIRST_USER plus the clicked position, so the
		// first certificate is not read as RESULT_CANCELED, and the list closes; otherwise CertMenu
		// opens for it.
		if (owner.selectOnly) {
			owner.setResult(Activity.RESULT_FIRST_USER + position);
			owner.finish();
		} else {
			Intent nextActivity = new Intent(owner.getApplication(),
					CertMenu.class);
			nextActivity.putExtra("position", position);
			owner.startActivityForResult(nextActivity, 0);
		}
	}
}
