package semaphore.stocktrade.security.cert;

import android.content.Context;

import com.lumensoft.ks.KSCertificateManager;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CertificatePolicies;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;

/** Test helper: user certificates made with Bouncy Castle, as a CA would issue them. */
public final class TestCerts {
	public static final String POLICY = "1.2.3.4.5";

	/** {signCert.der, signPri.key}: an RSA certificate for cn valid for days more, key under pwd. */
	public static byte[][] make(String cn, String ca, int days, String pwd) throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		KeyPair kp = g.generateKeyPair();
		long now = System.currentTimeMillis();
		byte[] cert = new JcaX509v3CertificateBuilder(new X500Name("C=KR,O=" + ca + ",CN=" + ca + " Root"),
				BigInteger.valueOf(now), new Date(now - 86400000L * 365), new Date(now + 86400000L * days),
				new X500Name("C=KR,O=" + ca + ",OU=personal,CN=" + cn), kp.getPublic())
				.addExtension(Extension.certificatePolicies, false,
						new CertificatePolicies(new PolicyInformation(new ASN1ObjectIdentifier(POLICY))))
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())).getEncoded();
		byte[] key = new PKCS8EncryptedPrivateKeyInfoBuilder(PrivateKeyInfo.getInstance(kp.getPrivate().getEncoded()))
				.build(new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes256_CBC)
						.setProvider(new BouncyCastleProvider()).build(pwd.toCharArray())).getEncoded();
		return new byte[][] { cert, key };
	}

	/** Makes a certificate and saves it in the app's storage. */
	public static byte[][] install(Context ctx, String cn, String ca, int days, String pwd) throws Exception {
		byte[][] c = make(cn, ca, days, pwd);
		if (KSCertificateManager.saveCert(ctx, c[0], c[1]) != 0)
			throw new IllegalStateException("not saved");
		return c;
	}
}
