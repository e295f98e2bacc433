/*
 * Holds a user's login identity and certificate for signing. Passwords are stored encrypted with
 * ZCrypto under a key that is fetched lazily from TradeApp.getTK, and the getters decrypt them on
 * demand. The KSCertificate supplies the issuer, serial, public key and signature algorithm, and
 * performCertSign signs data through KSKoscom with the decrypted certificate password.
 * saveBySaveInstanceState and saveLoginState write the still-encrypted strings, plus the
 * certificate serial only when a certificate is set.
 */
package semaphore.stocktrade.ibk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lumensoft.ks.KSCertificate;
import com.lumensoft.ks.KSKoscom;
import com.lumensoft.ks.KSUtil;

import java.io.IOException;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.TradePassport;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.ZCrypto;

public class XPassport implements TradePassport {
	 KSCertificate certificate;
	private String userId;
	private String userPassword;
	private String userPasswordEnc;
	private String phoneNo;
	private String certPassword;
	private String certPasswordEnc;
	/**
	 * One 20 KB scratch buffer is reused by every performCertSign call, and each signature is
	 * copied out of it before the call returns.
	 */
	private byte[] signBuffer = new byte[20 * 1024];
	/**
	 * Stays empty until loadTradeKey fetches it; both encryption and decryption depend on it.
	 */
	private String tradeKey = "";

	/**
	 * Null or empty input becomes "" without being encrypted, and decrypt turns "" back into "",
	 * so an unset password round-trips as an empty string.
	 */
	private String encryptValue(String value) {
		if (Util.isEmpty(value))
			return "";
		loadTradeKey();
		return new ZCrypto(tradeKey).encrypt(value);
	}

	/**
	 * Fetches the key on first use and caches it; an empty result is fetched again on the next
	 * call.
	 */
	private void loadTradeKey() {
		if (Util.isEmpty(tradeKey))
			tradeKey = TradeApp.getTK("ibk");
	}

	public String decrypt(String value) {
		if (Util.isEmpty(value))
			return "";
		loadTradeKey();
		return new ZCrypto(tradeKey).decrypt(value);
	}

	@Override
	public int getCertLevel() {
		// Gives level 2 when the signature algorithm is SHA256RSA in any letter case, otherwise 1;
		// a certificate must already be set.
		return getUserCert().getSignatureAlgorithm().toUpperCase().equals("SHA256RSA") ? 2 : 1;
	}

	@Override
	public String getCertificationIssuerName() {
		return certificate.getIssuerName();
	}

	/**
	 * Two pairs of values are kept: getPassword and getUserPassword decrypt the plain values,
	 * while the Encoded getters decrypt the values passed as enc to the setters.
	 */
	public String getEncodedPassword() {
		return decrypt(certPasswordEnc);
	}

	@Override
	public String getEncodedUserPassword() {
		return decrypt(userPasswordEnc);
	}

	@Override
	public String getPassword() {
		return decrypt(certPassword);
	}

	@Override
	public String getPhoneNo() {
		return phoneNo;
	}

	@Override
	public byte[] getPublicKey() {
		try {
			// Reads signCert.der from the certificate's directory and extracts its public key; an
			// IOException is printed and the method returns null.
			return KSKoscom.getPubKey(KSUtil.readFile(certificate.getPath()
					+ "/signCert.der"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public String getSerialNumberHex() {
		return certificate.getSerialNumberHex();
	}

	public KSCertificate getUserCert() {
		return certificate;
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public String getUserPassword() {
		return decrypt(userPassword);
	}

	@Override
	public byte[] performCertSign(byte[] data, boolean forLogin) {
		// A login signature uses koscomBriefSign and any other signature uses koscomSign; both
		// fill signBuffer and return the length used, and a negative value is treated as an error.
		int retValue;
		if (forLogin) {
			retValue = KSKoscom.koscomBriefSign(signBuffer, data,
					certificate.getPath(), getPassword());
		} else {
			retValue = KSKoscom.koscomSign(signBuffer, data,
					certificate.getPath(), getPassword());
		}
		if(retValue <0){
			Log.e("XPassport", "KoscomSign Error="+retValue);
			return null;
		}		
		// signBuffer에 서명값이 저장됨.
		
	byte[] signedData = new byte[retValue];
		
			// Copies exactly retValue bytes, so a 1,200-byte result becomes a 1,200-byte array and
			// signBuffer is free for the next call.
			System.arraycopy(signBuffer, 0, signedData, 0, retValue);
		return signedData;
	}

	/**
	 * Writes the encrypted strings, not plain text; unlike saveLoginState, it does not store
	 * userId.
	 */
	public void saveBySaveInstanceState(Bundle bundle) {
		bundle.putString("userPassword", userPassword);
		bundle.putString("userPasswordEnc", userPasswordEnc);
		bundle.putString("phoneNo", getPhoneNo());
		if (certificate != null) {
			bundle.putString("certPassword", certPassword);
			bundle.putString("certPasswordEnc", certPasswordEnc);
			bundle.putString("certSerial", certificate.getSerialNumberHex());
		}
	}

	@Override
	public void saveLoginState() {
		SharedPreferences preferences = TradeApp.getSharedPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString("userId", userId);
		editor.putString("userPassword", userPassword);
		editor.putString("userPasswordEnc", userPasswordEnc);
		editor.putString("phoneNo", phoneNo);
		if (certificate != null) {
			editor.putString("certPassword", certPassword);
			editor.putString("certPasswordEnc", certPasswordEnc);
			editor.putString("certSerial", certificate.getSerialNumberHex());
		}
		// commit writes the preferences synchronously.
		editor.commit();
	}

	/**
	 * Both values are encrypted as they arrive, so the getters must decrypt them; empty input is
	 * stored as "".
	 */
	public void setCertPassword(String certPlain, String certEnc) {
		certPassword = encryptValue(certPlain);
		certPasswordEnc = encryptValue(certEnc);
	}

	public void setUserCert(KSCertificate cert) {
		this.certificate = cert;
	}

	/**
	 * phoneNo comes from TradeSession's deviceID; the TelephonyManager argument is not read.
	 */
	public void setUserId(String id, TelephonyManager mgr) {
		userId = id;
		phoneNo = TradeSession.getInstance().deviceID;
	}

	public void setUserPassword(String plain, String enc) {
		userPassword = encryptValue(plain);
		userPasswordEnc = encryptValue(enc);
	}

}
