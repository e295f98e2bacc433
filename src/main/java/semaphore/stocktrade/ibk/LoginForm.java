package semaphore.stocktrade.ibk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSCertificateLoader;

import java.util.Vector;

import kr.co.norsanex.CheckRoot;
import kr.co.norsanex.RealTime;

import semaphore.stocktrade.Globals;
import semaphore.stocktrade.SecureActivity;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.security.cert.CertListForm;
import semaphore.stocktrade.security.cert.CopyIdv;
import semaphore.stocktrade.ui.Preferences;
import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

/**
 * Launcher and login screen. It builds the session and passport, runs LoginInitTask, takes the id,
 * the two passwords from the secure keypad and the certificate from CertListForm, and starts
 * LoginTask once the notice check has finished.
 */
public class LoginForm extends SecureActivity implements View.OnClickListener {
	static final int REQ_CHECKUP = 1;

	Activity activity = this;
	XSession session;
	XPassport passport;
	Handler retryHandler = new LoginHandler(this);
	TextView brokerLabel;
	boolean loginPending = false;
	int state = 0;
	String version = "";
	boolean rootCheckEnabled = true;
	boolean checkupEnabled = true;
	RealTime realTime = new RealTime();

	private EditText userIdEdit;
	private TextView tradePasswordView;
	private TextView certPasswordView;
	private CheckBox saveIdCheck;
	private TextView certButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		Globals.setGlobalsFromPref(this, 0);
		// The install watch (realtime_ck) runs while this screen lives, under the trading screens too.
		if (realTime.realtimeCheck(this))
			realTime.setRealTimeStart(this, "Y");

		session = new XSession();
		passport = new XPassport();
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = info.versionName;
			XSession.setAppVersion(info.versionCode);
		} catch (Exception e) {
		}
		XApp.macAddress = Util.getMACAddress(this, true);
		session.setJktID(getIntent().getStringExtra("userId"));

		brokerLabel = (TextView) findViewById(R.id.tvVersionName);
		userIdEdit = (EditText) findViewById(R.id.edtUserId);
		tradePasswordView = (TextView) findViewById(R.id.pwdTrade);
		certPasswordView = (TextView) findViewById(R.id.pwdCert);
		saveIdCheck = (CheckBox) findViewById(R.id.chkSaveId);
		certButton = (TextView) findViewById(R.id.btnSelectCert);
		int[] clickable = { R.id.pwdTrade, R.id.pwdCert, R.id.btnSelectCert, R.id.btnLogin,
				R.id.btnAddCert, R.id.btnCertList, R.id.tvSetting };
		for (int id : clickable)
			findViewById(id).setOnClickListener(this);

		SharedPreferences prefs = TradeApp.getSharedPreferences();
		saveIdCheck.setChecked(prefs.getBoolean("saveUserId", false));
		if (saveIdCheck.isChecked())
			userIdEdit.setText(prefs.getString("userId", ""));

		// A test user (XApp's test modes) is filled in and logged in automatically.
		if (XApp.testUserID != null) {
			userIdEdit.setText(XApp.testUserID);
			passport.setUserPassword(XApp.testUserPass, XApp.testUserPass);
			passport.setCertPassword(XApp.testCertPass, XApp.testCertPass);
			selectCertBy(XApp.testUserDN, null);
			loginPending = true;
			retryHandler.sendEmptyMessage(111);
		}

		new LoginInitTask(this, this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (realTime.realtimeCheck(this))
			realTime.setRealTimeStart(this, "N");
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pwdTrade) {
			session.showSecureKeyboard(this, R.id.pwdTrade, false, "접속 비밀번호");
		} else if (id == R.id.pwdCert) {
			session.showSecureKeyboard(this, R.id.pwdCert, false, "인증서 비밀번호");
		} else if (id == R.id.btnSelectCert) {
			Intent intent = new Intent(this, CertListForm.class);
			intent.putExtra("selectOnly", true);
			startActivityForResult(intent, Util.getSmallRequestCode(R.id.btnSelectCert));
		} else if (id == R.id.btnCertList) {
			startActivity(new Intent(this, CertListForm.class));
		} else if (id == R.id.btnAddCert) {
			startActivity(new Intent(this, CopyIdv.class));
		} else if (id == R.id.tvSetting) {
			startActivity(new Intent(this, Preferences.class));
		} else if (id == R.id.btnLogin) {
			startLogin();
		}
	}

	/**
	 * Checks the input, runs the virus check once, then logs in now or, while the notice check
	 * still runs, when LoginHandler gets 411.
	 */
	void startLogin() {
		String userId = userIdEdit.getText().toString().trim();
		if (Util.isEmpty(userId)) {
			showToast("아이디를 입력해 주십시오.");
			return;
		}
		if (Util.isEmpty(passport.getUserPassword()) || Util.isEmpty(passport.getPassword())) {
			showToast("비밀번호를 입력해 주십시오.");
			return;
		}
		if (passport.getUserCert() == null) {
			showToast("인증서를 선택해 주십시오.");
			return;
		}
		TradeApp.getSharedPreferences().edit().putBoolean("saveUserId", saveIdCheck.isChecked()).commit();

		if (rootCheckEnabled && new CheckRoot().getCheck(this)) {
			rootCheckEnabled = false;
			TradeApp.showAlert("알림", "루팅된 단말기입니다. 보안에 유의하십시오.");
		}
		if (checkupEnabled) {
			checkupEnabled = false;
			startActivityForResult(new Intent(this, XApp.checkAVFirst ? AutoCheckup.class : Checkup.class), REQ_CHECKUP);
			return;
		}
		if (TradeApp.isNoticeFinished())
			startLogin2("btnLogin");
		else
			loginPending = true;
	}

	/**
	 * Logs in with the id in the field; the button, 411 and the automatic login (111) come here.
	 */
	void startLogin2(String why) {
		loginPending = false;
		passport.setUserId(userIdEdit.getText().toString().trim(),
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		TradeApp.showProgress("로그인", "로그인 중입니다.", new LoginCancelListener(this));
		new LoginTask(this, this).execute();
	}

	void showFinishedTestCheck(String msg) {
		TradeApp.showAlert("알림", msg);
	}

	void applySelectedStock() {
		TradeMain.setSelectedStock(getIntent());
	}

	/**
	 * Fills the id, passwords and certificate that XPassport.saveLoginState stored, and logs in.
	 */
	void restoreSavedLogin() {
		SharedPreferences prefs = TradeApp.getSharedPreferences();
		userIdEdit.setText(prefs.getString("userId", ""));
		passport.setUserPassword(passport.decrypt(prefs.getString("userPassword", "")),
				passport.decrypt(prefs.getString("userPasswordEnc", "")));
		passport.setCertPassword(passport.decrypt(prefs.getString("certPassword", "")),
				passport.decrypt(prefs.getString("certPasswordEnc", "")));
		selectCertBy(null, prefs.getString("certSerial", ""));
		loginPending = true;
		retryHandler.sendEmptyMessage(111);
	}

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	private Vector userCerts() {
		try {
			return KSCertificateLoader.getUserCertificateList(this);
		} catch (Exception e) {
			return new Vector();
		}
	}

	private void setCert(KSCertificate cert) {
		passport.setUserCert(cert);
		certButton.setText(cert.getSubjectDn());
	}

	private void selectCertBy(String subjectDn, String serial) {
		for (Object o : userCerts()) {
			KSCertificate cert = (KSCertificate) o;
			if (cert.getSubjectDn().equalsIgnoreCase(Util.guardNull(subjectDn))
					|| cert.getSerialNumberHex().equals(serial))
				setCert(cert);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Util.getSmallRequestCode(R.id.btnSelectCert)) {
			// CertListForm returns RESULT_FIRST_USER plus the chosen index as the result code.
			Vector certs = userCerts();
			int index = resultCode - RESULT_FIRST_USER;
			if (index >= 0 && index < certs.size())
				setCert((KSCertificate) certs.get(index));
		} else if (requestCode == REQ_CHECKUP) {
			startLogin();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void handleSecureDataInput(int requestCode, String plain, String cipher) {
		if (Util.isEmpty(cipher))
			return;
		if (requestCode == Util.getSmallRequestCode(R.id.pwdTrade)) {
			passport.setUserPassword(plain, cipher);
			tradePasswordView.setText(plain);
		} else if (requestCode == Util.getSmallRequestCode(R.id.pwdCert)) {
			passport.setCertPassword(plain, cipher);
			certPasswordView.setText(plain);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.loginmenu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.sendLog)
			TradeApp.sendLogFile(getClass().getName());
		else if (item.getItemId() == R.id.settings)
			startActivity(new Intent(this, Preferences.class));
		else if (item.getItemId() == R.id.virusCheck)
			startActivity(new Intent(this, Checkup.class));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			TradeApp.showConfirm("종료", "프로그램을 종료하시겠습니까?", new ExitConfirmListener(this));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
