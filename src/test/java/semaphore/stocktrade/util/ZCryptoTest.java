package semaphore.stocktrade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ZCryptoTest {
	@Test
	public void roundTripWithAnyKeyAndOnlyWithItsKey() {
		ZCrypto empty = new ZCrypto("");
		String text = empty.encrypt("w|seq|20261216|7 비밀");
		assertEquals("w|seq|20261216|7 비밀", empty.decrypt(text));
		assertEquals("", empty.decrypt(""));
		assertNotEquals(text, new ZCrypto("ibk").encrypt("w|seq|20261216|7 비밀"));
		try {
			new ZCrypto("other").decrypt(text);
			fail("decrypted with the wrong key");
		} catch (RuntimeException expected) {
		}
	}
}
