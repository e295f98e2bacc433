package com.quarira.transkey;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest for SSCrypto_HMACSHA1.
 */
public class SSCrypto_SHA1 {
	public byte[] getDigestOfBytes(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
