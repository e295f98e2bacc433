/*
 * Describes one trade account and holds its password in two forms, plain and encrypted. When
 * TradeApp.cr is available, setPassword encrypts both forms again with it and marks the account
 * secured, and the getters decrypt on read. Without it, both forms are kept as given. toString
 * gives the label shown for the account: the alias alone, or the alias followed by the name in
 * parentheses.
 */
package semaphore.stocktrade.core;

import android.util.Log;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.util.Util;

public class TradeAccount {
	private String accountAlias;
	private String accountName;
	private String accountNo;
	private String encryptedPassword;
	private String extraField = "";
	private String plainPassword;
	private boolean secured = false;
	private String rmsType;

	public TradeAccount(String accountNo, String accountName,
			String accountAlias) {
		// trim() is called on each argument, so a null number, name or alias throws
		// NullPointerException.
		this.accountNo = accountNo.trim();
		this.accountName = accountName.trim();
		this.accountAlias = accountAlias.trim();
		this.rmsType = "";
	}

	public TradeAccount(String accountNo, String accountName,
			String accountAlias, String rmsType) {
		this.accountNo = accountNo.trim();
		this.accountName = accountName.trim();
		this.accountAlias = accountAlias.trim();
		// Unlike the three-argument constructor, which sets "", this one stores rmsType as given,
		// untrimmed and possibly null.
		this.rmsType = rmsType;
	}

	public TradeAccount(String accountNo, String accountName,
			String accountAlias, String rmsType, String extraField) {
		this(accountNo, accountName, accountAlias, rmsType);
		this.extraField = extraField;
	}

	private static String encryptString(String source) {
		// Empty input or no cipher yields "", so a null password set while secured is stored as ""
		// and reads back as "".
		return Util.isEmpty(source) || TradeApp.cr == null ? "" : TradeApp.cr
				.encrypt(source);
	}

	private static String decryptString(String source) {
		return Util.isEmpty(source) || TradeApp.cr == null ? "" : TradeApp.cr
				.decrypt(source);
	}

	public String getAccountNo() {
		return accountNo;
	}

	public String getEncryptedPassword() {
		// secured records whether the cipher existed when setPassword last ran; if TradeApp.cr is
		// null at read time, decryptString returns "".
		return Util.guardNull(!this.secured ? this.encryptedPassword
				: decryptString(this.encryptedPassword));
	}

	public String getExtraField() {
		return extraField;
	}

	public String getPlainPassword() {
		return Util.guardNull(!this.secured ? this.plainPassword
				: decryptString(this.plainPassword));
	}

	public String getRmsType() {
		return rmsType;
	}

	public void setPassword(String plainPassword, String encryptedPassword) {
	    if (TradeApp.cr == null) {
	        this.secured = false;
            this.plainPassword = plainPassword;
            this.encryptedPassword = encryptedPassword;
            Log.e("dbg", "TradeAccount : isSecPW is false!!!! ");
	    }
	    else {
	        this.secured = true;
	        // The already-encrypted value is wrapped once more, and getEncryptedPassword unwraps
	        // it back to the value the caller passed in.
	        this.plainPassword = encryptString(plainPassword);
	        this.encryptedPassword = encryptString(encryptedPassword);
	    }
		
	}

	public String toString() {
		// Example: alias "Main" and name "Savings" give "Main(Savings)"; an empty or null name
		// gives just "Main".
		return accountName == null || accountName.length() == 0 ? accountAlias
				: accountAlias + '(' + accountName + ')';
	}
}
