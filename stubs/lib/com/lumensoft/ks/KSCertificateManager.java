/*
 * Stand-in for the outside certificate library com.lumensoft.ks (not published): deletes a
 * certificate folder, changes the password of its private key and saves a certificate that was
 * copied in. The private key signPri.key is a PKCS#8 EncryptedPrivateKeyInfo (any PBE scheme that
 * Bouncy Castle reads; it is written back as PBES2 with AES-128-CBC).
 */
package com.lumensoft.ks;

import android.content.Context;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.X509Certificate;

public class KSCertificateManager {
	/** The current password does not open the private key. */
	public static final int WRONG_PASSWORD = -1001;
	static final int FAILED = -1;
	private static final BouncyCastleProvider BC = new BouncyCastleProvider();

	static File keyFile(String certDir) {
		return new File(certDir, "signPri.key");
	}

	/** Opens the private key; a password that does not open it gives WRONG_PASSWORD's exception. */
	static PrivateKeyInfo readKey(String certDir, String pwd) throws IOException, KSException {
		PKCS8EncryptedPrivateKeyInfo enc = new PKCS8EncryptedPrivateKeyInfo(KSUtil.readFile(keyFile(certDir).getPath()));
		try {
			return enc.decryptPrivateKeyInfo(new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC)
					.build(pwd.toCharArray()));
		} catch (Exception e) {
			throw new KSException("wrong password");
		}
	}

	public static int changePwd(String certDir, String oldPwd, String newPwd) {
		try {
			PrivateKeyInfo key;
			try {
				key = readKey(certDir, oldPwd);
			} catch (KSException e) {
				return WRONG_PASSWORD;
			}
			byte[] out = new PKCS8EncryptedPrivateKeyInfoBuilder(key).build(new JcePKCSPBEOutputEncryptorBuilder(
					NISTObjectIdentifiers.id_aes128_CBC).setProvider(BC).build(newPwd.toCharArray())).getEncoded();
			Files.write(keyFile(certDir).toPath(), out);
			return 0;
		} catch (Exception e) {
			return FAILED;
		}
	}

	/** Deletes the certificate's folder with its files; 0 when it is gone. */
	public static int deleteCert(String certDir) {
		File dir = new File(certDir);
		File[] files = dir.listFiles();
		if (files == null)
			return FAILED;
		for (File f : files)
			f.delete();
		return dir.delete() ? 0 : FAILED;
	}

	/**
	 * Saves a certificate (DER) and its encrypted private key as they came from elsewhere, under
	 * <filesDir>/NPKI/<issuer>/USER/<serial in hex>; 0 when saved.
	 */
	public static int saveCert(Context ctx, byte[] certDer, byte[] encPriKey) {
		try {
			X509Certificate cert = KSCertificate.parse(certDer);
			new PKCS8EncryptedPrivateKeyInfo(encPriKey); // must at least be an encrypted key
			File dir = new File(new File(new File(KSCertificateLoader.root(ctx), KSCertificate.issuerName(cert)), "USER"),
					cert.getSerialNumber().toString(16));
			if (!dir.isDirectory() && !dir.mkdirs())
				return FAILED;
			Files.write(new File(dir, "signCert.der").toPath(), certDer);
			Files.write(keyFile(dir.getPath()).toPath(), encPriKey);
			return 0;
		} catch (Exception e) {
			return FAILED;
		}
	}
}
