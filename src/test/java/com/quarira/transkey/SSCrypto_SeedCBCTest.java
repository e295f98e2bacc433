package com.quarira.transkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SSCrypto_SeedCBCTest {
	@Test
	public void matchesTheRfc4269VectorAndLeavesTheIvAlone() {
		byte[] plain = new byte[16];
		for (int i = 0; i < 16; i++)
			plain[i] = (byte) i;
		byte[] iv = new byte[16], out = new byte[16], back = new byte[16];
		SSCrypto_SeedCBC seed = new SSCrypto_SeedCBC();
		seed.SeedContext_SetKey(new byte[16]);
		seed.SeedContext_EncryptCbc(iv, plain, 16, out);
		seed.SeedContext_DecryptCbc(iv, out, 16, back);

		assertEquals("5ebac6e0054e166819aff1cc6d346cdb", TransKeyCipher.asHexString(out));
		assertArrayEquals(plain, back);
		assertArrayEquals(new byte[16], iv);
	}
}
