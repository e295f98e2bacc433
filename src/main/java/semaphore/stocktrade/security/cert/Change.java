/*
 * Changes the password of one stored certificate. Each of the three password fields opens a secure
 * keypad activity on click. Its result comes back through onActivityResult, is decrypted, and is
 * routed by request code to the matching field. The change button then checks the fields in order
 * and calls the certificate manager with the certificate's path, closing on success. The request
 * code must be derived the same way at launch and when routing, through Util.getSmallRequestCode
 * on the field's view id.
 */
package semaphore.stocktrade.security.cert;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSCertificateManager;
import com.lumensoft.ks.KSException;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;

import java.util.Vector;

import semaphore.stocktrade.R;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.ibk.XSession;
import semaphore.stocktrade.util.Util;

public class Change extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {
	
	TextView currentPwdView;
	TextView newPwdView;
	TextView confirmPwdView;
	Button changeButton;
	Button cancelButton;
	Handler handler;
	int position = 0;
	KSCertificate certificate = null;
	
	/**
	 * Launches the keypad with its settings as extras; the cipher length of 256 sent here is read
	 * back as the decrypt buffer size in dispatchSecureInputResult.
	 */
	private void startTransKeyActivity(Activity activity, int requestCode, int keypadType, int inputType, String label, int maxInputLength){
		Intent intent = new Intent(activity, TransKeyActivity.class);
		intent.putExtra("mTK_keypadType", keypadType);
		intent.putExtra("mTK_inputType", inputType);
		intent.putExtra("mTK_label", label);
		intent.putExtra("mTK_cryptType", 1);
		intent.putExtra("mTK_secureKey", XSession.getCompanyKeypadSecureKey().getBytes()); // 보안키 연동
		intent.putExtra("mTK_dataLength", 256); // 암호전문 길이
		intent.putExtra("mTK_maxLength", maxInputLength);
		activity.startActivityForResult(intent, requestCode);
	}
	
	void showAlert(String title, String content){
		// A blank title falls back to a default, and blank content shows no dialog.
		if(Util.isEmpty(title)) title = "알림";
		if(Util.isEmpty(content)) return;
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(content)
		.setPositiveButton("확인", new DismissDialogListener(this))
		.show();
	}
	
	
	public void dispatchSecureInputResult(final int requestCode, int resultCode, Intent data){
		// A cancelled keypad passes its error message as the plain text with a null cipher, which
		// the handler reports as a failure; a cancel with no data is ignored.
		if(resultCode == RESULT_CANCELED){
			if(data != null){
				String errorMsg = data.getStringExtra("mTK_errorMessage");
				if(errorMsg == null) errorMsg = "";
				handleSecureDataInput(requestCode, errorMsg, null);
			}
			return;
		}
		String cipherData = data.getStringExtra("mTK_cipherData"); // 암호화된 데이터를 확인
		data.getStringExtra("mTK_dummyData");
		String plainData;
		byte[] secureKey = data.getByteArrayExtra("mTK_secureKey"); // SecureKey를 확인
		int decryptedBufferLen = data.getIntExtra("mTK_dataLength", 0); // 암호전문 길이 확인
		// A zero length means no result is handled at all, so the field stays unchanged.
		if(decryptedBufferLen != 0)
		{
			try
			{
				TransKeyCipher transKeyCipher = new TransKeyCipher("SEED"); // SEED 복호화
				transKeyCipher.setSecureKey(secureKey);
				byte[] decryptedBuffer = new byte[decryptedBufferLen];
				// On a decrypt failure or an exception the cipher is set to null, which
				// handleSecureDataInput reads as a failed entry.
				if (transKeyCipher.getDecryptCipherData(cipherData, decryptedBuffer))
				{
					plainData = new String(decryptedBuffer);
				}
				else
				{
					plainData = "";
					cipherData = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				plainData = "";
				cipherData = null;
			}
			handleSecureDataInput(requestCode, plainData, cipherData);
		}
	}

	
	public void handleSecureDataInput(int asRequestCode, String asPlainData, String asCipherData){			
		// Matches against the same request-code mapping used in showSecureKeyboard. A field is set
		// only if non-empty cipher text came back; otherwise a notice shows -1 for null or the
		// cipher length, for example 0 for an empty string.
		if(asRequestCode == Util.getSmallRequestCode(R.id.crypt_kibolist)){
			if(asCipherData != null && asCipherData.length() > 0){
				currentPwdView.setText(asPlainData);
			}else{
				TradeApp.showNotify("암호 입력에 실패했습니다. 다시 입력해 주십시오:" + (asCipherData == null ? "-1" : asCipherData.length()));
			}
			
		}else if(asRequestCode == Util.getSmallRequestCode(R.id.certChange_edittext_newpwd)){
			if(asCipherData != null && asCipherData.length() > 0){
				newPwdView.setText(asPlainData);
			}else{
				TradeApp.showNotify("암호 입력에 실패했습니다. 다시 입력해 주십시오:" + (asCipherData == null ? "-1" : asCipherData.length()));
			}
		
		}else if(asRequestCode == Util.getSmallRequestCode(R.id.certChange_edittext_confirmpwd)){
			if(asCipherData != null && asCipherData.length() > 0){
				confirmPwdView.setText(asPlainData);
			}else{
				TradeApp.showNotify("암호 입력에 실패했습니다. 다시 입력해 주십시오:" + (asCipherData == null ? "-1" : asCipherData.length()));
			}
		}		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		dispatchSecureInputResult(requestCode, resultCode, data);		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crypt_kibolist:
			showSecureKeyboard(R.id.crypt_kibolist, false, "비밀번호 입력");
			break;
		case R.id.certChange_edittext_newpwd:
			showSecureKeyboard(R.id.certChange_edittext_newpwd, false, "비밀번호 입력");
			break;
		case R.id.certChange_edittext_confirmpwd:
			showSecureKeyboard(R.id.certChange_edittext_confirmpwd, false, "비밀번호 입력");
			break;
		case R.id.certChange_button_change:{
			// The fields hold decrypted plain text set by handleSecureDataInput, not typed input.
			String currentPwd = Util.guardNull(currentPwdView.getText().toString());
			String changePwd1 = Util.guardNull(newPwdView.getText().toString());
			String changePwd2 = Util.guardNull(confirmPwdView.getText().toString());
			
			// The checks run in order (current, new, confirm, then match), and the first failure
			// shows one alert and stops.
			if(Util.isEmpty(currentPwd)){
				showAlert("비밀번호 확인오류", "현재 인증서 비밀번호를 입력해 주십시오.");
				break;
			}
			
			if(Util.isEmpty(changePwd1)){
				showAlert("비밀번호 확인오류", "변경할 인증서 비밀번호를 입력해 주십시오.");
				break;
			}

			if(Util.isEmpty(changePwd2)){
				showAlert("비밀번호 확인오류", "확인 비밀번호를 입력해 주십시오.");
				break;
			}
			
			if(changePwd1.equals(changePwd2) == false){
				showAlert("비밀번호 확인오류", "변경하실 인증서 번호가 일치하지 않습니다.");
				break;
			}
			
			// The sentinel survives if changePwd throws, so the default branch then shows it as
			// the error code.
			int nRet = Integer.MIN_VALUE;
			try
			{
				nRet = KSCertificateManager.changePwd(certificate.getPath(), currentPwd, changePwd1);
			}
			catch(Exception e)
			{
				Log.e("lcw", "KSCertificateManager changePwd exception!");
				e.printStackTrace();
			}
			switch(nRet){
				// -1001 gets a dedicated wrong-password alert, 0 means success and toasts then
				// closes, and any other code is shown in brackets.
				case -1001 : {
					showAlert("비밀번호 변경오류", "잘못된 비밀번호입니다.");	
					break;
				}
				case 0:{				
					Toast.makeText(this.getApplicationContext(), "비밀번호 변경이 완료되었습니다.", Toast.LENGTH_LONG).show();
					finish();			
					break;
				}
			default : {
				showAlert("비밀번호 변경오류", "비밀번호 변경을 실패했습니다. [" + nRet + "]");
				break;
			}
			}
			break;
		}
		case R.id.certChange_button_cancel:{
		      finish();
		      break;	
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.certchange);
		
		Vector userCertList = null;
		try	{			
		userCertList = KSCertificateLoader.getUserCertificateList(this); 
			
		} catch (KSException e) {			
			e.printStackTrace();
			finish();
			return;
		}

		Intent intent = getIntent();
		Bundle param = intent.getExtras();
		// getInt returns 0 when the extra is missing, which selects the first certificate; the
		// index must match the order of the list the caller used.
		position = param.getInt("position");
		certificate = (KSCertificate)userCertList.elementAt(position);
		
		currentPwdView = ( TextView )findViewById( R.id.crypt_kibolist );
		newPwdView = ( TextView )findViewById( R.id.certChange_edittext_newpwd );
		confirmPwdView = ( TextView )findViewById( R.id.certChange_edittext_confirmpwd );
        
		currentPwdView.setOnClickListener(this);
		newPwdView.setOnClickListener(this);
		confirmPwdView.setOnClickListener(this);
        
        changeButton = ( Button ) findViewById( R.id.certChange_button_change );
        changeButton.setOnClickListener( this );
        cancelButton = ( Button ) findViewById( R.id.certChange_button_cancel );
        cancelButton.setOnClickListener( this );
	}
	
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch(actionId){
		case EditorInfo.IME_ACTION_NEXT:
			// The Next action opens the keypad for the view below, using that view's id as the
			// request code; the method always reports the action as handled.
			showSecureKeyboard(v.getNextFocusDownId(), false, "비밀번호 입력");
			break;
		default:
			v.onEditorAction(actionId);
		}
		return true;
	}			
	
	// keypad type and input type codes passed to TransKeyActivity
	public void showSecureKeyboard(int viewID, boolean isNumberKeypad, String logoTitle){
		// The number keypad uses type 4 and input 1, the other path uses type 5 and input 2, and
		// both are capped at 30 characters; every caller here passes false.
		if(isNumberKeypad)
			startTransKeyActivity(this, Util.getSmallRequestCode(viewID), 4, 1, logoTitle, 30);
		else
			startTransKeyActivity(this, Util.getSmallRequestCode(viewID), 5, 2, logoTitle, 30);
		
	}

}
