/*
 * Lets the user pick one of the session's trade accounts from a spinner and enter its password
 * through a secure keyboard, storing the result on the selected TradeAccount. initAccountPanel
 * must run before onClick, getSelectedAccount or handleSecureDataInput, because it assigns
 * accountSpinner and passwordView, which they use. If the session or its account list is missing,
 * it finishes the activity instead. Tapping the password field opens the session's secure
 * keyboard, and handleSecureDataInput takes the entered values, saves both password forms on the
 * account and calls onAccountChanged. onResume restores the session's selected index and shows
 * that account's plain password.
 */
package semaphore.stocktrade.core;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import semaphore.stocktrade.AppHandler;
import semaphore.stocktrade.SecureActivity;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;

public class SecureAccountActivity extends SecureActivity implements View.OnClickListener {
	private Spinner accountSpinner;
	protected TextView passwordView;

	public static final int CLEAR_ACCOUNT_PASSWORD = 97;
	public static final int ENABLE_ACCOUNT_PASSWORD = 98;
	public static final int FILL_ACCOUNT_PASSWORD = 99;
	public static final int SHOW_DELAY_MSG = 100;
	public static final int RESET_RESULT_DATA = 101;

	@Override
	protected AppHandler createAppHandler() {
		return new SecureAccountHandler(this);
	}

	protected void initAccountPanel() {
		TradeSession agent = TradeSession.getInstance_2();
		if (agent == null) {
		    Log.d("dbg", "SecureAccountActivity, initAccountPanel, finish() 1");
			finish();
			return;
		}
		
		// With no accounts there is nothing to select, so the session is logged out with
		// stopSession true before the activity closes.
		ArrayList accounts = agent.getAccounts();
		if (accounts == null || accounts.size() == 0) {
			Log.d("dbg", "SecureAccountActivity, initAccountPanel, accounts == null or size = 0");
		    Log.d("dbg", "SecureAccountActivity, initAccountPanel, finish() 2");
			TradeSession.getInstance_2().doLogout(true);
			finish();
			return;
		}
		
		accountSpinner = (Spinner) findViewById(R.id.accountList);
		accountSpinner.setOnLongClickListener(new OptionsMenuLongClickListener(this));
		ArrayAdapter chartListAdapter = new ArrayAdapter(this,
        		android.R.layout.simple_spinner_item, accounts);
        chartListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        accountSpinner.setAdapter(chartListAdapter);
        accountSpinner.setOnItemSelectedListener(new AccountSelectListener(this));

        passwordView = (TextView) findViewById(R.id.pwdAccount);
        passwordView.setOnClickListener(this);
        passwordView.setHint(TradeApp.msgAccountPasswordInputHint);
	}

	protected void clearPassword() {
		TradeSession agent = TradeSession.getInstance_2();
		// The account comes from the session's selected index, not from the spinner position, so
		// the password cleared is the one on the account the session last recorded.
		TradeAccount account = agent.setSelectedAccount(
				agent.getSelectedAccountIndex());
		account.setPassword(null, null);
		passwordView.setText(null);
	}

	public boolean confirmAccount() {
		TradeAccount account = getSelectedAccount();
		// Only the encrypted form is checked, so an account holding just a plain password still
		// triggers the alert, as does having no selected account.
		if (account == null || Util.isEmpty(account.getEncryptedPassword())) {
			TradeApp.showAlert(null, TradeApp.msgPasswordRequest);
			return false;
		}

		return true;
	}

	protected boolean isPasswordEnabled() {
		return true;
	}

	public final TradeAccount getSelectedAccount() {
		return (TradeAccount) accountSpinner.getSelectedItem();
	}

	public final void handleSecureDataInput(
			int requestCode, String plainString, String encryptedString) {
		TradeSession agent = TradeSession.getInstance_2();
		// A null or empty encrypted value is treated as no input and leaves the account and field
		// unchanged; requestCode is not consulted here.
		if (encryptedString == null || encryptedString.length() == 0)
			return;

		TradeAccount account = getSelectedAccount();
		account.setPassword(plainString, encryptedString);
		passwordView.setText(plainString);
		onAccountChanged(account);
	}

	protected void onAccountSelectionChanged() {
		isPasswordEnabled();
	}

	protected boolean onAccountChanged(TradeAccount account) {
		return true;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.pwdAccount) {
			// The spinner's current position is handed on as the account index for the keyboard
			// request.
			showPasswordKeyboard(accountSpinner.getSelectedItemPosition());
		}
	}

	protected void onResume() {
		super.onResume();
		// accountSpinner stays null when initAccountPanel has not run or returned early, and then
		// the restore is skipped.
		if (accountSpinner != null) {
			int index = TradeSession.getInstance_2().getSelectedAccountIndex();
			accountSpinner.setSelection(index);
            passwordView.setText(getSelectedAccount().getPlainPassword());
		}
	}

	/**
	 * Passes true for the plain flag and the keypad title; the account index is given as the
	 * request code.
	 */
	void showPasswordKeyboard(int accountIndex) {
		TradeSession.getInstance_2().showSecureKeyboard(this,
				accountIndex, true, TradeApp.msgAccountPasswordKeypadTitle);
	}
}
