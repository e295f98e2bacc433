/*
 * Shows the details of one stored certificate. The launcher passes a position in the extras, and
 * onCreate reloads the certificate list, takes the entry at that index, fills the info text views
 * from it, and attaches listeners that receive this activity to the two buttons. The position only
 * names the same certificate if the list order matches the one the caller used.
 */
package semaphore.stocktrade.security.cert;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSException;
import com.lumensoft.kslog.KSLog;

import java.util.Vector;

import semaphore.stocktrade.R;

public class CertMenu extends Activity
{

	Button confirmButton;
	Button cancelButton;
	int position;
	KSCertificate certificate = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );

		setContentView(R.layout.mycertinfo);

		Vector userCertList = null;
		try	{			
			// A loader failure closes the screen at once, before the extras are read.
			userCertList = KSCertificateLoader.getUserCertificateList(this); 

		} catch (KSException e) {			
			e.printStackTrace();
			finish();
			return;
		}

		Intent intent = getIntent();
		Bundle param = intent.getExtras();
		// getInt yields 0 when the key is absent, so the first certificate is shown by default.
		position = param.getInt("position");
		certificate = (KSCertificate)userCertList.elementAt(position);

		TextView versionView = ( TextView )findViewById( R.id.myCertInfo_textView_version );
		versionView.setText( certificate.getVersion() );
		TextView serialNumberView = ( TextView )findViewById( R.id.myCertInfo_textView_serialNumber );
		serialNumberView.setText( certificate.getSerialNumberInt() );
		// Writes the serial number to the log at error level in addition to setting it on the
		// view.
		KSLog.e("lumensoft", "userCert.getSerialNumberInt()@CertMenu : " + certificate.getSerialNumberInt());
		TextView signatureAlgorithmView = ( TextView )findViewById( R.id.myCertInfo_textView_signatureAlgorithm );
		signatureAlgorithmView.setText( certificate.getSignatureAlgorithm() );
		TextView issuerNameView = ( TextView )findViewById( R.id.myCertInfo_textView_issuerName );
		issuerNameView.setText( certificate.getIssuerDn() );
		TextView subjectView = ( TextView )findViewById( R.id.myCertInfo_textView_subject );
		subjectView.setText( certificate.getSubjectDn() );
		TextView notBeforeView = ( TextView )findViewById( R.id.myCertInfo_textView_notBefore );
		notBeforeView.setText( certificate.getNotBefore() );
		TextView notAfterView = ( TextView )findViewById( R.id.myCertInfo_textView_notAfter );
		notAfterView.setText( certificate.getNotAfter() );
		confirmButton = (Button)findViewById( R.id.myCertInfo_button_confirm );
		cancelButton = (Button)findViewById( R.id.myCertInfo_button_cancel );		
		
		confirmButton.setOnClickListener( new CertDeleteClickListener(this) );
		cancelButton.setOnClickListener( new CertChangeClickListener(this) );
	}    
}
