package semaphore.stocktrade.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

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
		return Base64.getEncoder().encodeToString(crypto.encrypt(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public String decrypt(String text) {
		if (text.length() == 0)
			return "";
		return new String(crypto.decrypt(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
	}
}
