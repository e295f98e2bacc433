package semaphore.stocktrade.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.w3c.dom.NodeList;

import semaphore.stocklib.Etc;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.ui.TradeMain;

/**
 * 유틸 클래스.
 */
public class Util {

	/**
	 * 주식코드의 최대 자릿수.
	 */
	public static final int MAXSIZE_STOCKCODE = 6;
	// 값을 입력 하지 아니한 경우의 날짜.
	public static final String STR_Emtpy날짜 = "00000000";
	public static final int ERR_INTVAL = -99999999;
	// 자릿수 보정용 0 문자열.
	final private static String ZERO_PADDING = "0000000000000000000000";
	public static final TimeZone SeoulTimeZone = TimeZone.getTimeZone("Asia/Seoul");

    public static String MoneyFormat(String f_strMoney) {
        // 화폐 단위 콤마 처리
        String s_strMoney = f_strMoney;
        if(s_strMoney.trim().length() == 0)
            s_strMoney = "0";
        try{
            s_strMoney = TradeMain.getCommaDigits(Long.parseLong(s_strMoney));
        } catch (Exception e) {
            try{
                Double d_value = Double.parseDouble(s_strMoney);
                // Reached only when the value is not a plain long, e.g. "12.5" or "1e3". A
                // non-zero fraction goes to the percentile format and a whole value to the comma
                // format. If both parses fail, the input comes back trimmed but otherwise
                // unchanged.
                if((d_value - (long)d_value.doubleValue()) != 0) {
                    s_strMoney = TradeMain.getPercentileDigits(d_value);
                } else {
                    s_strMoney = TradeMain.getCommaDigits(d_value.doubleValue());
                }
            } catch (Exception e2) {}
        }
        return s_strMoney.trim();
    }

	/****************************************************
	 * 유틸메소드
	 ****************************************************/

	public static int byteToIntFlags(byte flags) {
		// Masking stops sign extension, so (byte)0xF0 gives 240 rather than -16.
		final int nHeaderBasic = (flags & 0xFF);
		return nHeaderBasic;
	}

    public static boolean chkDateYYYYMMDD(String pStrDate){
        if (pStrDate != null && pStrDate.length() > 0) {
            String strDate = getDateYYYYMMDD(pStrDate);
            // Rejects the all-zero placeholder used for a date that was never entered.
            if (strDate != null && strDate.length() > 0 && !strDate.equals("") && !strDate.equals(Util.STR_Emtpy날짜)) {
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

    public static boolean chkPlus(String pStrValue) {
        return chkValue(pStrValue, 0);
    }

	public static boolean chkStockCode(String pStrCode) {
		boolean bReturn = false;
		if (pStrCode != null && pStrCode.length() > 0) {
			if (pStrCode.length() > MAXSIZE_STOCKCODE) {
				bReturn = false;
			} else {
				char chCode = pStrCode.charAt(0);
				// Only the first character is tested, against the character range '0' through ';',
				// which also takes ':' and ';' after the digits.
				if (chCode >= '0' && chCode <= ';') {
					bReturn = true;
				} else {
					bReturn = false;
				}
			}
		} else {
			bReturn = false;
		}
		return bReturn;
	}

    public static boolean chkValue(String pStrValue, int pBassValue) {
        boolean bReturn = false;
        int num = 0;
        if(pStrValue != null && pStrValue.length() > 0){
            try{
                pStrValue = pStrValue.replace(",", "").replace("%", "").replace(" ", "");
                if(pStrValue.length() > 0){
                    num = Integer.parseInt(pStrValue);
                    // Strictly greater than the base, so chkPlus("0") is false; an unparsable
                    // value is also false.
                    if(num > pBassValue ) bReturn = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                bReturn = false;
            }
        }
        return bReturn;
    }

	/**
	 * 비트플래그를 모두 지움.
	 * 
	 * @param flags
	 *            초기값.
	 */
	public static int clearAllFlags(int flags) {
		flags = 0;
		return flags;
	}

	/**
	 * 비트플래그를 지움.
	 * 
	 * @param flags
	 *            초기값
	 * @param unset
	 *            clear할 비트
	 * @return Clear한 결과.
	 * @see #setFlags(int, int)
	 */
	public static int clearFlags(int flags, int unset) {
		// Bits set in unset are cleared and the rest kept: 0b1011 with 0b0010 gives 0b1001.
		int toggle = (~unset & flags);
		return toggle;
	}

	/**
	 * 두개의 배열을 결합한다.
	 * 
	 * @param first
	 *            첫번째 배열
	 * @param second
	 *            두번째 배열
	 * @return 순서대로 이어 붙인 단일 바이트 배열.
	 */
	public static byte[] combine(byte[] first, byte[] second) {

		// byte[] for combined data
		byte[] combined;
		if (first != null) {
			// calculate combined length
			int len = first.length + second.length;

			// create a new array of size
			combined = new byte[len];

			// copy both the arrays into one
			System.arraycopy(first, 0, combined, 0, first.length);
			System.arraycopy(second, 0, combined, first.length, second.length);
		} else {
			// With first null, the second array itself is returned rather than a new one, so later
			// writes to either reference show in both.
			combined = second;
		}

		// return the combined array
		return combined;
	}

	/**
	 * 시간을 문자열로 변환해 준다.
	 * @param pDate
	 * @return yyyyMMddHHmmss 형식의 문자열, null이나 에러시 "".
	 */
	public static String convertDateToString(Date pDate){
		String strReturn = "";

        try {
            if(pDate == null) return strReturn;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            strReturn = dateFormat.format(pDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return strReturn;

	}

	/**
	 * 점 표기 IP를 12자리 IP표기법으로 바꾼다.
	 * 
	 * @param pStrIP
	 *            xxx.xxx.xxx.xxx 표기법 IP문자열.
	 * @return 000000000000 표기법의 12자리 IP문자열.
	 */
	public static String convertDotIPTo12Format(String pStrIP) {
		String strReturnValue = "";
		if (pStrIP != null && pStrIP.length() > 0) {
			strReturnValue = pStrIP.replace(".", "");
			if (strReturnValue != null && strReturnValue.length() > 12) {
				strReturnValue = strReturnValue.substring(0, 12);
			}

			try {
				String[] aryIP = guardNull(pStrIP).split("\\.");

				if (aryIP != null && aryIP.length == 4) {
					String strIP = String.format("%03d%03d%03d%03d", Integer
							.parseInt(aryIP[0]), Integer.parseInt(aryIP[1]),
							Integer.parseInt(aryIP[2]), Integer
									.parseInt(aryIP[3]));
					strReturnValue = strIP;
					if (strReturnValue != null && strReturnValue.length() > 12) {
						strReturnValue = strReturnValue.substring(0, 12);
					}
				}
			} catch (Exception e) {
				if (strReturnValue != null && strReturnValue.length() > 12) {
					strReturnValue = strReturnValue.substring(0, 12);
				}
			}
		}
		return strReturnValue;
	}

	/**
	 * 문자열을 시간형태로 변환해 준다.
	 * 
	 * @param pstrDate
	 *            yyyyMMddHHmmss 이 정석형태이나 구분자를 제거한 숫자가 14자리면 이 형식으로 간주한다.
	 *            자리수가 다르면 null을 반환한다.
	 * @return 형식에 맞는 데이터값 파싱에러시 null반환.
	 */
	public static Date convertStringToDate(String pstrDate) {
		String pFormat = "yyyyMMddHHmmss";
		Date dateRet = null;
		if (pstrDate != null && pstrDate.length() > 0) {
			// 무조건 자릿수만으로 판단.
			String strDateForm = pstrDate.replace(" ", "");
			strDateForm = strDateForm.replace(".", "");
			strDateForm = strDateForm.replace(":", "");
			strDateForm = strDateForm.replace("/", "");
			strDateForm = strDateForm.replace("-", "");
			strDateForm = strDateForm.replace(",", "");
			if (strDateForm.length() == 14) {
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat(pFormat);
					// Parsed in the device default zone, unlike the Seoul-based helpers. Any
					// separator layout works as long as 14 digits remain, e.g. "yyyy-MM-dd
					// HH:mm:ss".
					dateRet = dateFormat.parse(strDateForm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dateRet;
	}

	public static String getAddDays(int day) {
		SimpleDateFormat dtFormatter = new SimpleDateFormat("yyyyMMdd");
		// 현재날짜로 set
		if (day == 0) {
			// Uses the device default zone; a negative day moves backwards.
			return dtFormatter.format(Calendar.getInstance().getTime());
		} else {
			// 현재 날짜에서 day일 간격
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, day);
			return dtFormatter.format(cal.getTime());
		}
	}

	public static byte[] getBytes(String pStrData) {
		byte[] bytesData = null;
		try {
			bytesData = pStrData.getBytes("euc-kr");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytesData;
	}

	public static String getClientIP(boolean extentedFormat) {
		String defaultValue = "127.0.0.1";
		if(!extentedFormat) defaultValue = "127000000001";
		String ret = getPrivateIP(extentedFormat);
		// The public lookup runs only when the local address is missing or is the loopback default
		// in the same format.
		if(isEmpty(ret) || ret.equals(defaultValue)) {
			ret = getPublicIP(extentedFormat);
		}
		return ret;
	}

	public static String getDateYYYYMMDD(String pStrDate){
        String strReturn = "";
        if(pStrDate != null && pStrDate.length() >= 8){
            strReturn = pStrDate.replace("/", "");
            strReturn = strReturn.replace("-", "");
            strReturn = strReturn.replace(" ", "");
            // The result must be exactly eight characters once '/', '-' and spaces are removed;
            // otherwise it is "".
            if(strReturn != null && strReturn.length() == 8 ) {
            }else{
                strReturn = "";
            }
        }
        return strReturn;
    }

	/**
	 * yyyyMMdd로 되어있는 두 날자의 날자 차이를 계산한다.
	 * @param pstrStartDate
	 * @param pstrEndDate
	 * @return 잘 못된 값일때는 상수값 Util.ERR_INTVAL 반환. 
	 * startDate가 endDate 보다 크면 - 값이 나온다.
	 */
	public static int getDiffDays(String pstrStartDate, String pstrEndDate) {
		int nRet = ERR_INTVAL;
		if(isEmpty(pstrStartDate) || isEmpty(pstrEndDate)) return nRet;
		if(pstrStartDate.length() != 8 || pstrEndDate.length() != 8) return nRet;
		
	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
	    format.setTimeZone(TimeZone.getTimeZone("UTC"));
	    Date FirstDate=null;
	    Date SecondDate=null;
		// Each input must be exactly eight characters, as checked above. It is cut into year,
		// month and day to match the "yyyy-MM-dd" parser.
		String stARStartDate = pstrStartDate.substring(0, 4) +"-"+pstrStartDate.substring(4, 6)+"-"+pstrStartDate.substring(6, 8);
		String stAREndDate = pstrEndDate.substring(0, 4) +"-"+pstrEndDate.substring(4, 6)+"-"+pstrEndDate.substring(6, 8);
		try {
			FirstDate = format.parse(stARStartDate);
			SecondDate =  format.parse(stAREndDate);
		    
		    long calculate = SecondDate.getTime()- FirstDate.getTime(); 
		
		    // Integer division drops any partial day. Both dates are parsed in UTC by a lenient
		    // SimpleDateFormat, so an out-of-range month or day rolls over
		    // instead of failing. A start one day before the end gives 1, and the reverse gives
		    // -1.
		    nRet = (int) (calculate/(24*60*60*1000));			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	    
		return nRet;
	}

	public static String getIPFormat(String strIP, boolean extentedFormat) {
		String strReturnValue = "127.0.0.1";
		if(!extentedFormat) strReturnValue = "127000000001";

		String[] aryIP;
		try {
			aryIP = guardNull(strIP).split("\\.");

			if (isEmpty(strIP) || aryIP == null || aryIP.length != 4) {
				return strReturnValue;
			}
		} catch (Exception e) {
			return strReturnValue;
		}
		if (!extentedFormat) {
			// A part that is not a number, such as "4\n" from a web reply, gives the default.
			try {
				String strIP3 = String.format("%03d%03d%03d%03d", Integer
						.parseInt(aryIP[0]), Integer.parseInt(aryIP[1]),
						Integer.parseInt(aryIP[2]), Integer
								.parseInt(aryIP[3]));
				strReturnValue = strIP3;
			} catch (NumberFormatException e) {
				return strReturnValue;
			}
		} else {
			strReturnValue = strIP;
		}
		return strReturnValue;
	}

	/**
	 *  한국 시간 좌표를 기반으로 특정 Date를 얻는다.
	 * @param pYear
	 * @param pMonth
	 * @param pDay
	 * @param pHour
	 * @param pMin
	 * @param pSec
	 * @return null 일 수 있음 전달 인자가 하나라도 잘 못됐으면.
	 */
	public static Date getKSDate(int pYear, int pMonth, int pDay
			, int pHour, int pMin, int pSec)
	{
		Date dteRet = null;
		if(pYear>0 && pMonth>0 && pDay>0 && pHour>=0 && pMin>=0 && pSec>=0){
			Calendar calKS = Calendar.getInstance(SeoulTimeZone);
            // Calendar months are 0-based, hence the minus one. Values above their ranges are not
            // rejected and roll over, e.g. day 32 moves into the next month.
            calKS.set(pYear, pMonth - 1, pDay, pHour, pMin, pSec);
            // Zeroing milliseconds makes the same inputs always produce equal Dates.
            calKS.set(Calendar.MILLISECOND, 0);
            dteRet = calKS.getTime();
		}
		return dteRet;
	}
	
	/**
	 * 한국 기준 시간을 Date형식으로 가지고 온다.
	 * @return
	 */
	public static Date getKSNow(){
		// The returned Date is an instant; the Seoul zone changes only the calendar fields, not
		// the value.
		Calendar calKS = Calendar.getInstance(SeoulTimeZone);
		Date dteRet = calKS.getTime();
		return dteRet;
	}
	
	public static String getKSTNowDateHHmmss() {
		String strRet = "";
		Date today;
		try {
			today = new Date();
			SimpleDateFormat date_format = new SimpleDateFormat("HHmmss");
			// Formatting in the Seoul zone gives Seoul wall-clock time whatever the device zone
			// is.
			date_format.setTimeZone(SeoulTimeZone);
			strRet = date_format.format(today);
		} catch (Exception e) {
		}
		return strRet;
	}
	
	public static String getKSTNowDateYYYYMMDD() {
		String strRet = "";
		Date today;
		try {
			today = new Date();
			SimpleDateFormat date_format = new SimpleDateFormat("yyyyMMdd");
			date_format.setTimeZone(SeoulTimeZone);
			strRet = date_format.format(today);
		} catch (Exception e) {
		}
		return strRet;
	}
	
	public static String getKSTNowDateYYYYMMDDHHmmss() {
		Date today;
		try {
			today = new Date();
			SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date_format.setTimeZone(SeoulTimeZone);
			if( date_format == null ) return "";
			return date_format.format(today);
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * WIFI MAC 주소를 얻는다.
	 * 
	 * @param actvity null이면 앱의 현재 Activity를 사용.
	 * @param removeSeparator 구분자 제거 여부.
	 * @return MAC 주소, 에러시 "".
	 */
	public static String getMACAddress(Activity actvity, boolean removeSeparator){
		String macAddress = "";
		try {
			WifiManager wifiMan = null;
			Activity activityContext = actvity;
			if(activityContext==null) activityContext = TradeApp.getAppHandler().getActivity(); 
			wifiMan = (WifiManager) activityContext.getSystemService(
					Context.WIFI_SERVICE);
			macAddress = guardNull(wifiMan.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			Log.e("lcw", "Exception! "+e.getMessage());
			e.printStackTrace();
		}
		// MAC문자열 세퍼레이터 제거.
		if(removeSeparator){
			macAddress = macAddress.replace(":", "").replace("-", "").replace(".", "");
		}
		// 뒤에 문자열이 020000000000면 유효하지 않은 값이므로 공백으로 반환.
		if(macAddress.endsWith("020000000000")){
			macAddress = "";
		}
		return macAddress;
	}
	
	/**
	 * 문자열에서 숫자만 추출해 냄. 
	 * @param pStrData
	 * @return
	 */
	public static String getOnlyNumberString(String pStrData){
		String result = "";

		if(pStrData==null || pStrData.length()<=0) return result;
		StringBuffer strBuff = new StringBuffer();
		char c;
		int textLength = pStrData.length();
		for (int i = 0; i < textLength; i++) {
		    c = pStrData.charAt(i);            
		    if (Character.isDigit(c)) {
		    	strBuff.append(c);
		    }
		}
		result = strBuff.toString();
		
		return result;
	}	

	/**
	 * 로컬 Private IP를 반환해 줌.
	 * 12자리 IP포멧 변환 지원.
	 * @param extentedFormat - false면 12자리 형식으로 반환
	 * @return xxx.xxx.xxx.xxx 또는 12자리 IP
	 */
	public static String getPrivateIP(boolean extentedFormat) {
		String ret = "127.0.0.1";
		if(!extentedFormat) ret = "127000000001";
		try {
			// Anything that does not split into four dot-separated parts, such as an IPv6 address,
			// falls back to the loopback default.
			return getIPFormat(InetAddress.getLocalHost().getHostAddress(), extentedFormat);
		} catch (Exception e) {
			return ret;
		}
	}
	
	public static String getPublicIP(boolean extentedFormat) {
		String ret = "127.0.0.1";
		if(!extentedFormat) ret = "127000000001";
		try {
			return getIPFormat(Etc.uploadHttpData("http://mobilestock.example/mobilestock/PubIPAddress.aspx", null), extentedFormat);
		} catch (Exception e) {
			return ret;
		}
	}
	
	public static int getSmallRequestCode(int requestCode) {
		// Keeps the low 16 bits: 0x12345 becomes 0x2345.
		return requestCode & 0xFFFF;
	}
		

	
	/**
	 * 배경색의 밝기에 따라 글자색(검정 또는 흰색)을 정한다.
	 * @param textColor001 배경색
	 * @return Color.BLACK 또는 Color.WHITE
	 */
	public static int getTextColorByBackgroundColor(int textColor001) {
		int R = Color.red(textColor001);
		int G = Color.green(textColor001);
		int B = Color.blue(textColor001);
		
		// 가중치를 준 밝기 (0 ~ 255)
		int P = (R*299
		        	+ 	G*587
		        	+ 	B*114) / 1000;
		
		int nRet = Color.BLACK;
		if(P<128){
			nRet = Color.WHITE;
		}
		return nRet;
	}
	
	/**
	 * 어플리케이션에서 쓰이는 고유 ID를 만든다.<br>
	 * 설치 파일이 없으면 새로 만들고, 그 내용을 반환한다.
	 * 
	 * @return 고유 ID, 에러시 "".
	 */
	public static String getUUID(Context ctx){
		String sID = "";
	    File installation = new File(ctx.getFilesDir(), "INSTALLATION");
	    try {
	        // The file is written only once per install, so later calls return the same ID. Any
	        // I/O failure yields "".
	        if (!installation.exists())
	        {
	        	writeInstallationFile(installation);
	        }
	        sID = readInstallationFile(installation);
	    } catch (Exception e) {
	    	
	    }
	    return sID;
	}
	
	/**
	 * byte를 unsigned 값으로 얻는다.
	 * @param jB
	 * @return 0 ~ 255
	 */
	public static int getUnsignedByte(byte jB)	{
	    ByteBuffer bufTest = ByteBuffer.allocate(1);
	    int iTest = jB;
	    try {
	    	bufTest.put((byte)iTest);
		    ((Buffer) bufTest).position(0);
		    // The 0xff mask turns the stored byte into 0 to 255, so -1 becomes 255.
		    iTest = bufTest.get() & 0xff;	    	
	    } catch (Exception e) {
	    }
	    return iTest;
	}
	
	
	
	/**
	 * null이나 빈 문자열이면 ""를 반환한다.
	 * @param pStrAddress
	 * @return
	 */
	public static String guardNull(String pStrAddress) {
		String strReturn = "";
		if(pStrAddress!=null && pStrAddress.length()>0)
			strReturn = pStrAddress;
		return strReturn;
	}
	
	/**
	 * 콤마가 존재 할 수 있는 데이터에 대해, 널가드를 할 때 사용한다.
	 * @param value 콤마값을 삭제할 String 값
	 * @return 들어온 값이 없거나, 공백일 경우 ""를 나머지는 (,)값을 삭제한 String 값
	 */
	public static String guardNullExceptComma(String value) {
		String strReturn = "";
		if(value!=null && value.length()>0)
			strReturn = value.replace(",", "");
		return strReturn;
		
	}
	
	/**
	 * 종목명 앞에 붙는 특수문자(*, /, #, +, -, &) 하나를 제거한다.
	 * @param pstrStockName
	 * @return
	 */
	public static String guardStockName(final String pstrStockName){
		String strRet = "";
		if(pstrStockName==null || pstrStockName.length() <= 0) return strRet;
		
		strRet = pstrStockName;
		if( strRet.startsWith("*") || strRet.startsWith("/") || strRet.startsWith("#") ||
				strRet.startsWith("+") || strRet.startsWith("-") || strRet.startsWith("&") ){
			if( strRet.length() <= 1){
				strRet = "";
			} else {
				// Only one leading marker is removed: "**X" becomes "*X".
				strRet = strRet.substring(1);
			}
		}
		
		return strRet;		
	}
	
	/**
	 * 16진수 문자열을 바이트로 변환한다.
	 * @param pHexaString
	 * @return byte[] or null(에러시)
	 */
	public static byte[] hexToString(String pHexaString){
		byte[] bytes = null;
		if(pHexaString!=null && pHexaString.length() >0 ){
			try{
				// An odd-length string drops its last character: "0a1" gives one byte, 0x0a. Any
				// non-hex pair makes the result null.
				bytes = new byte[pHexaString.length() / 2];
				for (int i = 0; i < bytes.length; i++) {
				   bytes[i] = (byte) Integer.parseInt(pHexaString.substring(2*i, 2*i+2), 16);
				}
			}catch(Exception e){
				e.printStackTrace();
				bytes = null;
			}
		}
		return bytes;
	}
	
	/**
	 * 아스키 코드가 알파벳이나 숫자인지 구분한다.
	 * @param c
	 * @return
	 */
	public static boolean isAlphabetORNumber(char c) {
		if(Character.isDigit(c) || (c>='A' && c<='Z') || (c>='a' && c<='z')) {
			return true;
        } else {
        	return false;
        }
    }
	
	/**
	 * null이거나 빈 문자열인지 확인한다.
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		if(str==null || str.length()<=0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @param flags 플래그. 
	 * @param dwordTest 테스트하고자 하는 플래그.
	 * @return 세팅되어있으면 true or false;
	 */
	public static boolean isSettedFlag(int flags, int dwordTest){
		boolean bSetted = false;
		// 비트연산 AND를 써서 잘 되었는지 확인.
		int toggle = (flags & dwordTest);
		// 0과 다르면 세팅. 
		if(toggle!=0){
			bSetted = true;
		}
		return bSetted;
	}

    /**
     * @param strStockNo
     * @return true/false
     */
    public static boolean isValidStockNo(String strStockNo){
        boolean boolRet = false;
        if(strStockNo != null && strStockNo.length() > 0){
            // Every '0' is removed here, not just leading ones, so an all-zero code becomes empty
            // and is rejected. "005930" is checked as "593"; only its length and first character
            // matter to chkStockCode.
            strStockNo = strStockNo.startsWith("A") ? strStockNo.substring(1) : strStockNo;
            strStockNo = strStockNo.replace("0", "");
            if(strStockNo.length() > 0) boolRet = chkStockCode(strStockNo);
        }
        return boolRet;
    }

	
	/**
	 * @param year - yyyy
	 * @param month - 1 - 12
	 * @param day - 1 - 31
	 * @return yyyyMMdd 형식으로 반환;
	 */
	public static String makeDate$(int year, int month, int day){
        // The year is not padded, so only four-digit years give eight characters.
        return ""+ year + makeZerfilledDigit$(month, 2) + makeZerfilledDigit$(day, 2);
    }

	/**
	 * yyyyMMdd 형식의 날자를 yyyy/MM/dd로 만들어 준다.
	 * @param str
	 * @return
	 */
	public static String makeDateFormat(String str){
		String strRet = str;
		if( !isEmpty(str) && str.length() == 8){
			strRet = str.substring(0, 4) + "/" +str.substring(4, 6) + "/" + str.substring(6, 8); 
		}
		return strRet;
	}

	/**
	 * yyyyMMddHHmmss  형식의 날자를 yyyy/MM/dd HH:mm:ss 로 만들어 준다.
	 * @param str
	 * @return
	 */
	public static String makeDateTimeFormat(String str){
		String strRet = str;
		if( !isEmpty(str) && str.length() == 14){
			strRet = str.substring(0, 4) + "/" +str.substring(4, 6) + "/" + str.substring(6, 8) +
					" " + str.substring(8, 10) + ":" + str.substring(10, 12) + ":" + str.substring(12, 14);; 
		}
		return strRet;
	}
	
	/**
	 * 종목코드를 긴 코드로 만들어 준다.
	 * @param pstrSimpleCode
	 * @return 에러시 공백으로 반환.
	 */
	public static String makeFullStockCode(String pstrSimpleCode){
		String strRet = "";
		if(pstrSimpleCode!=null && pstrSimpleCode.length() > 0){
			strRet = "A";
			
			String strPrefix = makeSimpleStockCode(pstrSimpleCode);
			strRet += strPrefix;
		}
		return strRet;
	}
	
	/**
	 * 종목코드 앞의 'A'를 제거하고 6자리 숫자 코드로 맞춘다.
	 * @param pstrStockCode
	 * @return
	 */
	public static String makeSimpleStockCode(String pstrStockCode){
		String sStockCode = "";
		if(pstrStockCode != null && pstrStockCode.length() > 0){
			sStockCode = pstrStockCode;
			if(sStockCode.startsWith("A")){
				sStockCode = sStockCode.substring(1);
			}
			
			if(Util.isValidStockNo(sStockCode)){
				int nStockLen = sStockCode.length();
				int i = 0;
				for(i=0; i<nStockLen; i++){
					if(sStockCode.charAt(i)!='0') break; 
				}
				// Leading zeros are stripped only when a non-zero character follows, then the code
				// is left-padded back to six. "A0000005930" gives "5930", then "005930". Codes
				// that fail isValidStockNo come back with only the 'A' removed.
				if(i > 0 && i < nStockLen) sStockCode = sStockCode.substring(i);
				nStockLen = sStockCode.length();
				if(nStockLen < MAXSIZE_STOCKCODE){
					sStockCode = ZERO_PADDING.substring(0, MAXSIZE_STOCKCODE-nStockLen) + sStockCode;
				}				
			}
		}
		return sStockCode;
	}

    public static String makeSimpleStockCodeAfterRemoveZero(String pstrStockCode){
        String sStockCode = "";
        if(pstrStockCode != null && pstrStockCode.length() > 0){
            sStockCode = pstrStockCode;
            int nStockLen = sStockCode.length();
            int i = 0;
            for(i=0; i<nStockLen; i++){
                if(sStockCode.charAt(i) != '0') break;
            }
            // Zeros are stripped before the 'A' check, so "A005930" keeps its zeros and comes out
            // as "005930". Invalid input is returned already stripped rather than as "".
            if(i > 0 && i < nStockLen) sStockCode = sStockCode.substring(i);
            if(sStockCode.startsWith("A")) sStockCode = sStockCode.substring(1);
            if(!Util.isValidStockNo(sStockCode)) return sStockCode;
            nStockLen = sStockCode.length();
            if(nStockLen < MAXSIZE_STOCKCODE) sStockCode = ZERO_PADDING.substring(0, MAXSIZE_STOCKCODE-nStockLen) + sStockCode;
        }
        return sStockCode;
    }

	/**
	 * 숫자 앞을 0으로 채워 지정한 폭으로 만든다.
	 * @param iDigit 숫자 e.g) 2
	 * @param iWidth 나타내고자 하는 폭. e.g) 2
	 * @return 0으로 채운 문자열.  e.g) 02
	 */
	public static String makeZerfilledDigit$(int iDigit, int iWidth){
	    String s = Integer.toString(iDigit);
	    int pad = iWidth - s.length();
	    if (pad > 0) {
	        // The padding source holds 22 zeros, so a pad longer than that throws. Wider numbers
	        // are not truncated: 123 at width 2 stays "123".
	        s = ZERO_PADDING.substring(0, pad) + s;
	    }
	    return s;		
	}
	
	/**
	 * 전송 데이터 목록을 로그로 남긴다.
	 * @param tag
	 * @param callStack - 전송 데이터 문자열 목록.
	 */
	public static void myLog(String tag, ArrayList callStack){
		for(Object each : callStack){
			String sndData = (String)each;
			mlog.hiddenLog("Snd:"+tag);
			mlog.hiddenLog("sndData=["+sndData+"]");
		}
	}
	
	/** 설치 파일의 내용을 읽는다. */
    public static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file; the bytes are decoded with the platform default charset, matching
        // writeInstallationFile.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }
	

	
	/**
	 * @param pstrPluChange1 종목코드 를 변환
	 * @param val 롱, 노말, 쇼트로 넘음.
	 * @return 변환된 코드. 조회 실패시 긴 종목코드, 종목코드가 없으면 null.
	 */
	public static String readStockCodeConvetURL(String pstrPluChange1, String val) {
		String strRet = null;
		
		if(isEmpty(pstrPluChange1)) return strRet;
		if(isEmpty(val)) return pstrPluChange1;
		
		String strPLU = makeFullStockCode(pstrPluChange1);
		strRet = strPLU;
		
		String str = null;
		BufferedReader reader = null;
		try {
			URL url = new URL("http://mobilestock.example/mobilestock/corpinfo/StockCodeConvert.aspx?code="+strPLU);
			URLConnection conn = url.openConnection();
			reader = new BufferedReader(
			new InputStreamReader(conn.getInputStream()));
			str= reader.readLine();
			reader.close();				
		} catch (Exception e) {
			Log.i("lcw", "stock list downloading error:"+e.toString());
			e.printStackTrace();
		} finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		if(isEmpty(str)) return strRet;
		
		// The first response line is comma-separated; fields 1, 2 and 3 are the long, normal and
		// short codes. Any other val, or a failed request, returns the full "A" code.
		String[] aryStockCode = str.split(",");
		if(aryStockCode.length < 4) return strRet;
		
		if(val.equalsIgnoreCase("long")){
			strRet = aryStockCode[1];
		} else  if(val.equalsIgnoreCase("normal")){
			strRet = aryStockCode[2];
		} else  if(val.equalsIgnoreCase("short")){
			strRet = aryStockCode[3];
		}
		return strRet;
	}

	/**
	 * @param pStrTag frame.5.msgX5I 이런식.
	 * @param pAryData - 바이트 배열 e.g) 650 byte
	 * @param nDisplayLineCnt - 한 줄에 표시할 바이트 수. default: 1024
	 */
	public static void safeByteLog(String pStrTag, byte[] pAryData, int nDisplayLineCnt){
		// 위험한 수치는 설정 해 준다. 0으로 들어오지 않게..
		if(nDisplayLineCnt <= 0) nDisplayLineCnt = 1024;
		int remainCnt = pAryData.length;
		int nLoopCnt = 0;
		// 한 줄 분량 이상 남아 있으면
		while(remainCnt / nDisplayLineCnt > 0){
			byte[] aryData = new byte[nDisplayLineCnt];
			System.arraycopy(pAryData, nDisplayLineCnt * nLoopCnt, aryData, 0, aryData.length);
			remainCnt -= aryData.length;
			// 헥사로 변환해서 출력한다.
			Log.d("lcw", pStrTag
					+" <line"+nLoopCnt+":"+(nLoopCnt * nDisplayLineCnt + 1)+">"
							+Util.toHexaString(aryData));
			nLoopCnt++;
		}
		
		// 최종 나머지.
		if(remainCnt > 0){
			byte[] aryData = new byte[remainCnt];
			System.arraycopy(pAryData, nDisplayLineCnt * nLoopCnt, aryData, 0, aryData.length);
			Log.d("lcw", pStrTag
					+" <line"+nLoopCnt+":"+(nLoopCnt * nDisplayLineCnt + 1)+">"
							+Util.toHexaString(aryData));
		}
		
	}
	
	/**
	 * NodeList의 모든 노드 값을 이어 붙여 반환한다.
	 * @param nl
	 * @return 에러시 "".
	 */
	public static String safeGetNodeValue(NodeList nl){
		String result = "";
		if(nl==null) return result;
		try {
			for(int i=0; i<nl.getLength(); i++){
				// A node with a null value is appended as the text "null".
				result += nl.item(i).getNodeValue();
			}
		} catch (Exception e) {
			result = "";
		}
		return result;
	}
	
	/**
	 * byte 길이로 문자열 자르는 방법
	 * @param pstrData
	 * @param pMaxBytes - 1024 if it is 1024
	 * @return
	 */
	public static String safeStrCut(String pstrData, int pMaxBytes){
		String strRet = "";
		if(isEmpty(pstrData)) return strRet;
		strRet = pstrData;
		if(pMaxBytes <= 0) return strRet;
		
		try {
			// 인코딩을 해 준다. 바이트 어레이로.
			byte[] aryBytes = pstrData.getBytes();
			if(aryBytes==null || aryBytes.length <= pMaxBytes) return pstrData;
			
			char[] arychars = pstrData.toCharArray();
			if(arychars==null || arychars.length<=0) return strRet;
			int k;
			for(k=0; k<arychars.length; k++){
				char c = arychars[k];
				// 0x100보다 작으면 1바이트, 넘으면 2바이트로 계산.
				if(c < 0x100){
					pMaxBytes -= 1;
				} else {
					pMaxBytes -= 2;
				}
				if(pMaxBytes<=0) break;
			}
			if(pMaxBytes <= 0){
				int nCut = (pMaxBytes < 0) ? k : k + 1;
				if(nCut < arychars.length){
					// 한도에 도달한 위치에서 자름!
					char[] arychars2 = new char[nCut];
					System.arraycopy(arychars, 0, arychars2, 0, arychars2.length);
					strRet = new String(arychars2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strRet;
	}
	
	/**
	 * dword에 플래그를 세팅 한다.
	 * @param flags 플래그. 
	 * @param dwordSet 설정하고자 하는 플래그.
	 * @return 세팅된 플래그 반환.
	 */
	public static int setFlags(int flags, int dwordSet){
		// OR로 잘 세팅해 준다.
		int toggle = (flags | dwordSet);
		return toggle;
	}
	
	/**
	 * 
	 * @param dataSize
	 * @param checkMinSize
	 * @param succMoreThan true means dataSize >= checkMinSize, false means dataSize > checkMinSize
	 * @return
	 */
	public static boolean sizeAssert(int dataSize, int checkMinSize, boolean succMoreThan, String exptDesc) {
		boolean bRet = true;
		if(succMoreThan) {
			// Only logs and returns false; callers decide what to do.
			if(dataSize < checkMinSize) bRet = false;
		} else {
			if(dataSize <= checkMinSize) bRet = false;
		}
		
		if(!bRet) {
			Log.e("lcw", "[Assert Error:"+succMoreThan+"] "+exptDesc+": dataSize="+dataSize+", checkMinSize="+checkMinSize);
		}
		return bRet;
	}

	/**
	 * 두 값을 비교해서 다를시에, application에서 관련 문제를 조치 할 수 있도록 flow를 제공
	 * @param checkSize 체크할 사이즈<br>
	 * @param dataSize - 처리된 데이터 사이즈
	 * @param exptDesc 예외정보
	 */
	public static void sizeEqualAssert(int checkSize, int dataSize, String exptDesc) throws IOException {
		if(checkSize!=dataSize) {
			// Thrown as IOException so mismatches surface through the caller's existing I/O error
			// handling.
			throw new IOException("[Assert Equal Size Error]"+exptDesc+": checkSize="+checkSize+", dataSize="+dataSize);
		}
	}

	/**
	 * 스트링을 3072자 단위로 쪼갠다.
	 *
	 * @param strChartInfo
	 * @return
	 */
    public static ArrayList split1024byte(String strChartInfo){
        ArrayList arySplit = new ArrayList();
        int startStr = 0;
        int endStr;
        boolean boolLoop = true;
        int limitByte = 3072;
        while (boolLoop) {
            endStr = startStr + limitByte;
            // The test is strict, so a length that is an exact multiple of 3072 adds a trailing
            // empty piece: 6144 characters give 3072, 3072 and "". An empty string gives one empty
            // piece, and 7000 characters give 3072, 3072 and 856. Pieces are counted in chars, not
            // bytes.
            if ((startStr + limitByte) > strChartInfo.length()) {
                endStr = strChartInfo.length();;
                boolLoop = false;
            }
            arySplit.add(strChartInfo.substring(startStr, endStr));
            startStr += limitByte;
        }
        return arySplit;
    }

    /** 바이트 어레이를 헥사 조회 가능한 문자열로 만들어 준다.
	 * @param data - 바이트 배열
	 * @return 공백 분할되어 보이는 스트링. e.g) [ 00 0a 1f]
	 */
	public static String toHexaString(byte[] data) {
		if(data==null) return "[]";
		if(data.length == 0 ) return "[]";
		
		StringBuilder builder = new StringBuilder(data.length*3+2);
		builder.append('[');
		
		for(int i=0; i<data.length; i++) {
			builder.append(" ");
			// A negative byte widens to a sign-extended int, e.g. "ffffff80". Keeping the last two
			// characters yields "80", and the prepended "0" pads a single digit, so 0x0a becomes
			// "0a".
			String str = "0" +Integer.toHexString(data[i]);
			builder.append(str.substring(str.length() - 2));
		}
		
		builder.append(']');
		
		return builder.toString();
	}
	
	public static String toHexaString0x(byte data) {
		return toHexaString0x(data, "(", ")");
	}
	
	public static String toHexaString0x(byte data, String start, String end) {
		if(start==null) start = "";
		if(end==null) end = "";
		
		StringBuilder buider = new StringBuilder(start.length()+3+end.length());
		try {
			buider.append(start + "0x");
			String str = "0" +Integer.toHexString(data);
			buider.append(str.substring(str.length() - 2));
			buider.append(end);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buider.toString();
	}
	
	public static String toHexaString0x(int data) {
		return toHexaString0x(data, "(", ")");
	}
	
	public static String toHexaString0x(int data, String start, String end) {
		// Only the low byte is printed, so 0x1FF becomes "(0xff)".
		return toHexaString0x((byte)(data & 0xFF), start, end);
	}
	
	/**
	 * ie) [ 0x68 0x30]
	 * @param data - 각 문자를 0x 표기 Hex문자열로 만들어 줌.
	 * @return
	 */
	public static String toHexaString0x(String data) {
        if(data != null && data.length() > 0){
            String strRet = "[";
            for(int i=0; i<data.length(); i++){
                // The char code is used, not encoded bytes, and %02X is only a minimum width. A
                // character above 0xFF prints four digits, e.g. " 0xAC00".
                strRet += String.format(" 0x%02X", (int)data.charAt(i));
            }
            strRet += "]";
            data = strRet;
        }
        return data;
	}
	
	
	/**
	 * 소수점 아래를 제거한다.
	 * @param pstrNo - 숫자 스트링. e.g) "3.3"
	 * @return "" 이거나 또는 소수점 아래가 제거된 숫자.
	 */
	public static String truncDecimalPlace(String pstrNo){
		String strRet = "";
		if(pstrNo!=null && pstrNo.length()>0){
			strRet = pstrNo;
			int nPos = pstrNo.indexOf('.'); 
			// A leading '.' gives "". Digits after the point are dropped without rounding: "-3.7"
			// gives "-3".
			if(nPos==0){
				strRet = "";
			}else if(nPos > 0 && nPos < pstrNo.length()) {
				strRet = pstrNo.substring(0, nPos);
			}
		}
		return strRet;
	}
	
	/**
	 * 좌우 공백 삭제.
	 */
	public static String tryBothTrim(String str) {
		String result = "";
		if(str != null && str.length() > 0){
			try{
				result = str.replaceAll("^\\s+|\\s+$", "");
			} catch(Exception e) {}
		}	
		return result;
	}

	/**
	 * 왼쪽 공백 삭제.
	 * @param str
	 * @return
	 */
	public static String tryLeftTrim(String str) {
		String result = "";
		if(str != null && str.length() > 0){
			try{
				result = str.replaceAll("^\\s+", "");
			} catch(Exception e) {}
		}	
		return result;
	}	
	
	/**
	 * 콤마 제거된 숫자를 Double형식으로 한다.
	 * @param pstrNo - e.g) 3,000 or 3,000.32
	 * @return double 값, 에러시 -99999999 반환.
	 */
	public static double tryParseDuble(String pstrNo){
		final double nVioledDoubleValue = -99999999;
		double number = nVioledDoubleValue; 
		if(pstrNo!=null && pstrNo.length()> 0){
			try {
				String strReplaceNo = pstrNo.replace(",", "");
				// %, 공백, 플러스 기호를 제거 한다.
				strReplaceNo = strReplaceNo.replace("%", "");
				strReplaceNo = strReplaceNo.replace(" ", "");
				strReplaceNo = strReplaceNo.replace("+", "");
				if(strReplaceNo.length()>0) {
					number = Double.parseDouble(strReplaceNo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return number;
	}	

	/**
	 * 콤마 제거된 숫자를 정수형식으로 한다.
	 * @param pstrNo - e.g) 3,000
	 * @return 1. '+', '%', 공백 기호를 제거 한다.<br>
	 * 2. 에러시 -99999999 (ERR_INTVAL)<br>
	 */
	public static int tryParseInt(String pstrNo){
		final int nVioledIntValue = -99999999;
		// Stays -99999999 (ERR_INTVAL) when the input is null, empty, only stripped symbols, or
		// not a number.
		int number = nVioledIntValue; 
		if(pstrNo!=null && pstrNo.length()> 0){
			try {
				String strReplaceNo = pstrNo.replace(",", "");
				// %, 공백, 플러스 기호를 제거 한다.
				strReplaceNo = strReplaceNo.replace("%", "");
				strReplaceNo = strReplaceNo.replace(" ", "");
				strReplaceNo = strReplaceNo.replace("+", "");
				if(strReplaceNo.length()>0) {
					number = Integer.parseInt(strReplaceNo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return number;		
	}

    /**
     * 콤마 제거된 숫자를 정수형식으로 한다. 실패하면 0을 반환한다.
     * @param pstrNo
     * @return
     */
    public static int tryParseInt0(String pstrNo){
        int nRet = 0;
        int intRet = tryParseInt(pstrNo);
        // A real value of -99999999 equals the error sentinel and is therefore also mapped to 0.
        if(intRet != ERR_INTVAL) nRet = intRet;
        return nRet;
    }

	/**
	 * 콤마 제거된 숫자를 롱형식으로 한다.
	 * @param pstrNo - e.g) 3,000
	 * @return 1. '+', '%', 공백 기호를 제거 한다.<br>
	 * 2. 에러시 -99999999<br>
	 */
	public static long tryParseLong(String pstrNo){
		final long nVioledLongValue = -99999999;
		long number = nVioledLongValue; 
		if(pstrNo!=null && pstrNo.length()> 0){
			try {
				String strReplaceNo = pstrNo.replace(",", "");
				// %, 공백, 플러스 기호를 제거 한다.
				strReplaceNo = strReplaceNo.replace("%", "");
				strReplaceNo = strReplaceNo.replace(" ", "");
				strReplaceNo = strReplaceNo.replace("+", "");
				if(strReplaceNo.length()>0) {
					number = Long.parseLong(strReplaceNo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return number;		
	}

    /**
     * 콤마 제거된 숫자를 롱형식으로 한다. 실패하면 0을 반환한다.
     * @param pstrNo
     * @return
     */
    public static long tryParseLong0(String pstrNo){
        long lRet = 0;
        long longRet = tryParseLong(pstrNo);
        // The int sentinel widens to long for this comparison, so an input of -99999999 also comes
        // back as 0.
        if(longRet != ERR_INTVAL) lRet = longRet;
        return lRet;
    }
	
	/**
	 * 시작 위치를 확인하는 subString 함수 제공.
	 * @param pstrValue - 문자열
	 * @param beginIndex - begin index
	 * @return str or "".
	 */
	public static String trySubstring(String pstrValue, int beginIndex){
		String result = "";
		if(pstrValue!=null && pstrValue.length()>0){
			if(beginIndex>=pstrValue.length()){
				;
			} else {
				result = pstrValue.substring(beginIndex);
			}
		}
		return result;
	}
	
	/**
	 * 시작/끝 위치를 확인하는 subString 함수 제공
	 * @param pstrValue - 문자열
	 * @param beginIndex - begin index
	 * @param endIndex - end index, not include itself
	 * @return str or emtpy str
	 */
	public static String trySubstring(String pstrValue, int beginIndex, int endIndex){
		String result = "";
		if(pstrValue!=null && pstrValue.length()>0){
			if(beginIndex >= endIndex || endIndex > pstrValue.length()){
				;
			}else {
				result = pstrValue.substring(beginIndex, endIndex);
			}
		}
		return result;		
	}
	
	/**
	 * 예외치 안전한 소문자 변환 함수.
	 * @param str 소문자 변환 대상 문자.
	 * @return 소문자로 변환된 문자열, null일떄는 공백이 반환<br>
	 */
	public static String tryToLowerCase(String str) {
		String result = "";
		if(str!=null && str.length()>0) {
			try {
				result = str.toLowerCase();
			} catch(Exception e) {
			}
		}
		return result;
	}

	/**
	 * 예외치 안전한 대문자 변환 함수.
	 * @param str 대문자 변환 대상 문자.
	 * @return 대문자로 변환된 문자열, null일떄는 공백이 반환<br>
	 */
	public static String tryToUpperCase(String str) {
		String result = "";
		if(str!=null && str.length()>0) {
			try {
				result = str.toUpperCase();
			} catch(Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * 예외치 안전한 trim 함수.
	 * @param str 공백 제거 대상 문자.
	 * @return 왼쪽, 오른쪽 공백이 제거된.<br>null일떄는 공백이 반환됨.
	 */
	public static String tryTrim(String str) {
		String result = "";
		if(str!=null && str.length()>0) {
			try {
				result = str.trim();
			} catch(Exception e) {
			}
		}
		return result;
	}
	
	    /** 새 UUID를 설치 파일에 쓴다. */
	    public static void writeInstallationFile(File installation) throws IOException {
	        FileOutputStream out = new FileOutputStream(installation);
	        String id = UUID.randomUUID().toString();
	        out.write(id.getBytes());
	        out.close();

	    }
	
}
