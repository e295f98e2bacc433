/*
 * Defines what the session needs from a login credential: certificate signing, certificate details
 * and public key, user id, phone number, passwords in plain and encoded form, and saving the login
 * state.
 */
package semaphore.stocktrade.core;

public abstract interface TradePassport {
	 public abstract byte[] performCertSign(byte[] source, boolean swipe);
     public abstract int getCertLevel();
     public abstract String getUserId();
	 public abstract String getPassword();
     public abstract void saveLoginState();
     public abstract String getUserPassword();
     public abstract String getEncodedUserPassword();
     public abstract String getPhoneNo();
     public abstract byte[] getPublicKey();
     public abstract String getCertificationIssuerName();
     public abstract String getSerialNumberHex();
}
