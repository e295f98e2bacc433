/*
 * Stand-in for the outside certificate library com.lumensoft.ks (not published): one user
 * certificate, an X.509 file signCert.der in its own folder, with the password-protected private
 * key signPri.key (PKCS#8 EncryptedPrivateKeyInfo) beside it. Only the members the app calls.
 * DNs are in RFC 2253 form (X500Principal.getName()), e.g. "CN=hong,OU=personal,O=TestCA,C=KR".
 */
package com.lumensoft.ks;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.CertificatePolicies;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;

public class KSCertificate {
	/** A certificate that ends within this many days counts as expiring soon. */
	static final long SOON_DAYS = 30;

	private final String path;
	final X509Certificate cert;

	KSCertificate(String path) throws Exception {
		this.path = path;
		cert = parse(KSUtil.readFile(path + File.separator + "signCert.der"));
	}

	static X509Certificate parse(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	/** The certificate's folder, without a trailing separator. */
	public String getPath() {
		return path;
	}

	public String getSubjectDn() {
		return cert.getSubjectX500Principal().getName();
	}

	public String getIssuerDn() {
		return cert.getIssuerX500Principal().getName();
	}

	/** The issuer's organisation (O), or its common name when it has none. */
	public String getIssuerName() {
		return issuerName(cert);
	}

	static String issuerName(X509Certificate c) {
		X500Name name = X500Name.getInstance(c.getIssuerX500Principal().getEncoded());
		RDN[] rdns = name.getRDNs(BCStyle.O);
		if (rdns.length == 0)
			rdns = name.getRDNs(BCStyle.CN);
		return rdns.length == 0 ? name.toString() : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	/** The first certificate policy's OID, or "" when the certificate names none. */
	public String getPolicy() {
		byte[] ext = cert.getExtensionValue("2.5.29.32");
		if (ext == null)
			return "";
		return CertificatePolicies.getInstance(ASN1OctetString.getInstance(ext).getOctets())
				.getPolicyInformation()[0].getPolicyIdentifier().getId();
	}

	public String getExpiredTime() {
		return new SimpleDateFormat("yyyy-MM-dd").format(cert.getNotAfter());
	}

	/** 0 while valid, a positive count of days left when it ends within SOON_DAYS, -1 once expired. */
	public int isExpiredTime() {
		long left = cert.getNotAfter().getTime() - System.currentTimeMillis();
		if (left < 0)
			return -1;
		long days = left / 86400000L;
		return days < SOON_DAYS ? (int) days + 1 : 0;
	}

	public String getVersion() {
		return "V" + cert.getVersion();
	}

	public String getSerialNumberInt() {
		return cert.getSerialNumber().toString();
	}

	public String getSerialNumberHex() {
		return cert.getSerialNumber().toString(16);
	}

	/** The algorithm as "SHA256RSA" (the JDK's "SHA256withRSA" without "with"). */
	public String getSignatureAlgorithm() {
		return cert.getSigAlgName().replace("with", "");
	}

	public String getNotBefore() {
		return format(cert.getNotBefore());
	}

	public String getNotAfter() {
		return format(cert.getNotAfter());
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}
}
