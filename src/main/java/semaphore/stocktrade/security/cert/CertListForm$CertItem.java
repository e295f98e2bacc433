/*
 * Wraps one certificate as a map of display strings keyed by the public constants, so the list
 * adapter can read each row's text by key, and keeps the certificate itself for later use.
 */
package semaphore.stocktrade.security.cert;

import com.lumensoft.ks.KSCertificate;

import java.util.HashMap;

public class CertListForm$CertItem extends HashMap
{
	private static final long serialVersionUID = 1L;
	public static final String POLICY = "policy";
	public static final String SUBJECTNAME = "subjectName";
	public static final String EXPIREDTIME = "expiredTime";
	public static final String ISSUERNAME = "issuerName";
	public static final String EXPIREDIMG = "expiredImg";
	public String userCertPath;
	public KSCertificate userCert;
	boolean enabled;
	
	public CertListForm$CertItem(CertListForm context, KSCertificate userCert)
	{
		super();
		
		enabled = true;
		this.userCert = userCert;
		put(POLICY, "구분 : " + userCert.getPolicy());
		put(SUBJECTNAME, userCert.getSubjectDn());
		put(EXPIREDTIME, "만료일 : " + userCert.getExpiredTime());		
		put(ISSUERNAME, "발급자 : " + userCert.getIssuerName());
		int iExpiredTime = userCert.isExpiredTime();		
		// The raw expiry status integer is stored boxed, and the adapter later picks the expiry
		// icon by its sign.
		put(EXPIREDIMG, new Integer(iExpiredTime));
	}
	
	  public KSCertificate getCertItem()
	  {
	    return this.userCert;
	  }
	
}
