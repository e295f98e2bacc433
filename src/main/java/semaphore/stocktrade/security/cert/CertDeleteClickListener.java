/*
 * Asks for confirmation before deleting the certificate CertMenu is showing. It uses a Yes/No
 * dialog, and both buttons feed one CertDeleteConfirmListener.
 */
package semaphore.stocktrade.security.cert;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class CertDeleteClickListener implements View.OnClickListener {

	final CertMenu owner;
	
	CertDeleteClickListener(CertMenu owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View arg0) {
		// One listener serves both buttons and tells them apart by the button code it receives.
		DialogInterface.OnClickListener confirm = new CertDeleteConfirmListener(this); 
		AlertDialog.Builder builder = new AlertDialog.Builder(owner);
		builder.setTitle("인증서 삭제");
		builder.setMessage("인증서를 삭제하시겠습니까?").setPositiveButton("예",
				confirm);
		builder.setNegativeButton("아니오", confirm).show();
		
	}
}
