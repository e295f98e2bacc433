/*
 * Stand-in for the outside certificate library com.lumensoft.ks (not published): signing with the
 * user's certificate, the members the app calls. RSA keys only.
 *
 * Signature formats (what the app sends; a server verifies them with the user's certificate):
 * - koscomBriefSign(out, data, dir, pwd): the raw PKCS#1 v1.5 "SHA256withRSA" signature of data,
 *   as many bytes as the key's modulus (256 for RSA-2048). Verify with
 *   Signature.getInstance("SHA256withRSA"), initVerify(cert), update(data), verify(sig).
 * - koscomSign(out, data, dir, pwd): a DER-encoded CMS SignedData (RFC 5652, ContentInfo wrapper)
 *   that encapsulates data itself, holds the signer's certificate and one SignerInfo (digest
 *   SHA-256, signature sha256WithRSAEncryption, Bouncy Castle's default signed attributes). Verify
 *   with bcpkix: new CMSSignedData(sig), its one SignerInformation .verify(new
 *   JcaSimpleSignerInfoVerifierBuilder().build(cert)); the signed bytes are
 *   (byte[]) getSignedContent().getContent().
 * Both write the signature into out and return its length, or a negative error:
 * KSCertificateManager.WRONG_PASSWORD (-1001) when the password does not open signPri.key, -1
 * otherwise (no key, out too small).
 * getPubKey(certDer) returns the certificate's SubjectPublicKeyInfo (DER), or null.
 */
package com.lumensoft.ks;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

public class KSKoscom {
	static final String ALG = "SHA256withRSA";

	public static byte[] getPubKey(byte[] certDer) {
		try {
			return KSCertificate.parse(certDer).getPublicKey().getEncoded();
		} catch (Exception e) {
			return null;
		}
	}

	public static int koscomSign(byte[] out, byte[] data, String certDir, String password) {
		return sign(out, data, certDir, password, false);
	}

	public static int koscomBriefSign(byte[] out, byte[] data, String certDir, String password) {
		return sign(out, data, certDir, password, true);
	}

	private static int sign(byte[] out, byte[] data, String certDir, String password, boolean brief) {
		try {
			PrivateKey key;
			try {
				key = KeyFactory.getInstance("RSA").generatePrivate(
						new PKCS8EncodedKeySpec(KSCertificateManager.readKey(certDir, password).getEncoded()));
			} catch (KSException e) {
				return KSCertificateManager.WRONG_PASSWORD;
			}
			byte[] sig;
			if (brief) {
				Signature s = Signature.getInstance(ALG);
				s.initSign(key);
				s.update(data);
				sig = s.sign();
			} else {
				X509Certificate cert = new KSCertificate(certDir).cert;
				CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
				gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
						.build(new JcaContentSignerBuilder(ALG).build(key), cert));
				gen.addCertificate(new JcaX509CertificateHolder(cert));
				sig = gen.generate(new CMSProcessableByteArray(data), true).getEncoded();
			}
			if (sig.length > out.length)
				return KSCertificateManager.FAILED;
			System.arraycopy(sig, 0, out, 0, sig.length);
			return sig.length;
		} catch (Exception e) {
			return KSCertificateManager.FAILED;
		}
	}
}
