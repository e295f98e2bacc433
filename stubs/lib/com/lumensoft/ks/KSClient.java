/*
 * Stand-in for the session-key client of the commercial PKI library (not published), written
 * from the app's calls; the stub trade server (stubs.servers.TradeServer) shares its scheme:
 * <ul>
 * <li>keyInit(): a fresh EC key pair on P-256; the token is its X.509-encoded public key.</li>
 * <li>keyFinal(serverToken): the server's X.509-encoded P-256 public key; ECDH gives the shared
 * secret, and the session key is the first 16 bytes of its SHA-256. Returns 0, -100 when keyInit
 * has not run (renew), -1 for a token that is not such a key.</li>
 * <li>encrypt/decrypt: AES-128-CBC with PKCS#5 padding; a random 16-byte IV precedes the cipher
 * text.</li>
 * </ul>
 */
package com.lumensoft.ks;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class KSClient {
	private KeyPair keyPair;
	private SecretKeySpec sessionKey;

	public byte[] keyInit() throws KSException {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(new ECGenParameterSpec("secp256r1"));
			keyPair = generator.generateKeyPair();
			sessionKey = null;
			return keyPair.getPublic().getEncoded();
		} catch (GeneralSecurityException e) {
			throw new KSException("keyInit: " + e);
		}
	}

	public int keyFinal(byte[] serverToken) throws KSException {
		if (keyPair == null)
			return -100;
		try {
			KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
			agreement.init(keyPair.getPrivate());
			agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(serverToken)), true);
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
			sessionKey = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
			return 0;
		} catch (GeneralSecurityException | RuntimeException e) {
			return -1;
		}
	}

	public byte[] encrypt(byte[] data) throws KSException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		byte[] body = run(Cipher.ENCRYPT_MODE, iv, data, 0);
		byte[] out = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}

	public byte[] decrypt(byte[] data) throws KSException {
		if (data == null || data.length < 16)
			throw new KSException("decrypt: no IV");
		return run(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16), data, 16);
	}

	private byte[] run(int mode, byte[] iv, byte[] data, int offset) throws KSException {
		if (sessionKey == null)
			throw new KSException("no session key");
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, sessionKey, new IvParameterSpec(iv));
			return cipher.doFinal(data, offset, data.length - offset);
		} catch (GeneralSecurityException e) {
			throw new KSException("cipher: " + e);
		}
	}
}
