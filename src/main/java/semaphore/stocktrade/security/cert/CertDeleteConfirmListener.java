/*
 * Acts on the delete-confirmation dialog: Yes deletes the certificate at CertMenu's certificate
 * path, and No does nothing.
 */
package semaphore.stocktrade.security.cert;

import android.content.DialogInterface;

import com.lumensoft.ks.KSCertificateManager;

import semaphore.stocktrade.TradeApp;

class CertDeleteConfirmListener implements DialogInterface.OnClickListener {

	final CertDeleteClickListener owner;
	
	CertDeleteConfirmListener(CertDeleteClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		int r = 0;
		switch (arg1) {
		case -1: // positive
			// Delete
			r = KSCertificateManager.deleteCert(owner.owner.certificate.getPath());

			// A deleteCert return of 0 counts as success and closes CertMenu; any other code
			// leaves it open with an error alert.
			if (r == 0) {
				TradeApp.showNotify("인증서를 성공적으로 삭제하였습니다.");
				owner.owner.finish();
			} else {
				TradeApp.showAlert("인증서 삭제 오류", "인증서 삭제를 실패하였습니다.");
			}
			break;

		case -2: // negative
			break;
		}
	}
}
