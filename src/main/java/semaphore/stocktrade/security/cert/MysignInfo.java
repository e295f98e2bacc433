package semaphore.stocktrade.security.cert;

/**
 * Interface fields are implicitly public static final, so implementing classes read these
 * connection settings without qualification. Hosts and ports are fixed when the code is built.
 */
public interface MysignInfo
{
	/**
	 * Signing type codes, numbered 1 to 4.
	 */
	static final int TYPE_KOSCOM_SIGN = 1;
	static final int TYPE_KOSCOM_SIGN_BRIEF = 2;
	static final int TYPE_CMS_SIGN = 3; 
	static final int TYPE_BRIEF_SIGN = 4; 

	//암호 서버 IP (고정)
String encSvrIP = "203.0.113.1";
	//암호 서버 Port (고정)
	int encSvrPort = 9000;

	//CRL 서버 IP (고정)
String crlSvrIP = "203.0.113.2";
	//CRL 서버 Port (고정)
	int crlSvrPort = 9500;

	//검증 서버 IP (고정)
String verifySvrIP = "203.0.113.2";
	//검증 서버 Port (고정)
	int verifySvrPort = 9000;

	//중계 서버 1 IP (고정)
String relaySvrIP1 = "203.0.113.3";
	//중계 서버 1 Port (고정)
	int relaySvrPort1 = 10500;
	//중계 서버 2 IP (고정)
String relaySvrIP2 = "203.0.113.3";
	//중계 서버 2 Port (고정)
	int relaySvrPort2 = 10500;

	//RA IP (고정)
String RAIP = "203.0.113.4";
	//RA Port (고정)
	int RAPort = 19610;

	//메시지 (고정)
	byte SignMsg = 16; 
}
