package semaphore.stocktrade.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import semaphore.stocklib.Crypto;

/**
 * Text cipher: AES (see Crypto) of the UTF-8 text, as Base64. An empty key is a key, and ""
 * decrypts to "".
 */
public class ZCrypto {
	private final Crypto crypto;

	public ZCrypto(String key) {
		crypto = new Crypto(key);
	}

	public String encrypt(String plain) {
		return Base64.encodeToString(crypto.encrypt(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
	}

	public String decrypt(String text) {
		if (text.length() == 0)
			return "";
		return new String(crypto.decrypt(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}
