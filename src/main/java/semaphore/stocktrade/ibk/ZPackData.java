package semaphore.stocktrade.ibk;

import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * The parts of the logon (AXLOGON) answer that follow its 418 fixed bytes, and the sale day in
 * its infx field. Fixed-width text fields, EUC-KR, space padded:
 * ecod(5) dnxx(256) count(3 digits), then count x { accountNo(11) accountAlias(20)
 * accountName(40) accountType(2) }. infx starts with the logon time (yyyyMMddHHmmss) and the
 * sale day (yyyyMMdd) follows it.
 */
public class ZPackData {
	static final Charset EUC_KR = Charset.forName("EUC-KR");

	/** The 8-character date that starts at idx, or "" when infx is too short. */
	static String parseLogonInfx(String infx, int idx) {
		return infx == null || infx.length() < idx + 8 ? "" : infx.substring(idx, idx + 8);
	}

	static class ResLogin {
		private final byte[] data;
		private int pos;
		private final STDN dn = new STDN();
		private final ArrayList accounts = new ArrayList();

		ResLogin(byte[] rest) {
			data = rest;
			dn.resultCode = next(5);
			dn.dnName = next(256);
			int count = 0;
			try {
				count = Integer.parseInt(next(3));
			} catch (NumberFormatException e) {
			}
			for (int i = 0; i < count && pos < data.length; i++) {
				STAcc acc = new STAcc();
				acc.accountNo = next(11);
				acc.accountAlias = next(20);
				acc.accountName = next(40);
				acc.accountType = next(2);
				accounts.add(acc);
			}
		}

		/** The next field, trimmed; "" past the end. */
		private String next(int len) {
			int n = Math.max(0, Math.min(len, data.length - pos));
			String s = new String(data, pos, n, EUC_KR).trim();
			pos += n;
			return s;
		}

		boolean isEmptyDN() {
			return dn.dnName.length() == 0;
		}

		STDN getDNInfo() {
			return dn;
		}

		boolean isEmptyAcc() {
			return accounts.isEmpty();
		}

		ArrayList getAccInfo() {
			return accounts;
		}

		static class STDN {
			String resultCode;
			String dnName;
		}

		static class STAcc {
			String accountNo;
			String accountName;
			String accountAlias;
			String accountType;
		}
	}
}
