package com.quarira.transkey;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED-128 (RFC 4269) in CBC mode without padding, on Bouncy Castle's SEEDEngine. Each call
 * starts a new chain from the given IV over the whole 16-byte blocks of in; the iv array itself
 * is never changed.
 */
public class SSCrypto_SeedCBC {
	private byte[] key;

	public SSCrypto_SeedCBC() {
	}

	public void SeedContext_SetKey(byte[] key) {
		this.key = key;
	}

	public void SeedContext_EncryptCbc(byte[] iv, byte[] in, int len, byte[] out) {
		process(true, iv, in, len, out);
	}

	public void SeedContext_DecryptCbc(byte[] iv, byte[] in, int len, byte[] out) {
		process(false, iv, in, len, out);
	}

	private void process(boolean encrypt, byte[] iv, byte[] in, int len, byte[] out) {
		BlockCipher cbc = CBCBlockCipher.newInstance(new SEEDEngine());
		cbc.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
		for (int off = 0; off + 16 <= len; off += 16) {
			cbc.processBlock(in, off, out, off);
		}
	}

	public static void SEEDXor(byte[] out, byte[] a, byte[] b, int len) {
		for (int i = 0; i < len; i++) {
			out[i] = (byte) (a[i] ^ b[i]);
		}
	}
}
