/*
 * Rebuilds CertListForm's certificate list on any message. It clears certItems, wraps each user
 * certificate from KSCertificateLoader in a CertItem, then refreshes the adapter.
 */
package semaphore.stocktrade.security.cert;

import android.os.Handler;
import android.os.Message;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSException;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

class CertListReloadHandler extends Handler {

	final CertListForm owner;
	
	CertListReloadHandler(CertListForm owner) {
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		owner.certItems.clear();

		Vector certList = null;
		// If loading throws, the cleared list stays empty and the adapter is still notified, so
		// the screen shows no certificates.
		try {
			certList = KSCertificateLoader.getUserCertificateList(owner.getApplication());
		} catch (KSException e2) {
			e2.printStackTrace();
		}
		if (certList != null) {
			for (int i = 0; i < certList.size(); i++) {
				owner.certItems.add(new CertListForm$CertItem(owner, (KSCertificate) certList.elementAt(i)));
			}
		}
		owner.adapter.notifyDataSetChanged();
	}
}
