/*
 * Holds app-wide values as static fields of one class: mutable flags for real-time, manual,
 * reserved and update scan states, the server host and ports used by network code such as
 * VersionCheck, the platform SDK level, and the Korean message text shown to the user. Other
 * classes read and write these fields directly, so a value set by one component is what every
 * other component reads next.
 */
package kr.co.norsanex;

import android.os.Build;

public class Status {
	public static int SCAN_CHECK = 2;	//파일검사여부
	public static int STATUS = 0;		// 실시간 감지 상태
	public static int SCAN_STATUS = 0; 	//수동 검사 상태
	public static int RESERVATION_STATUS = 0;	//예약검사 상태
	public static int UPDATE_STATUS = 0;
	
	// network 관련
	final static String SERVER_IP = "update.example";
	final static String SERVER_IP2 = "update.example";
	
	/**
	 * VersionCheck opens its version query against SERVER_IP on PATTEN_SERVER_PORT, not on
	 * VERSION_SERVER_PORT.
	 */
	final static int VERSION_SERVER_PORT = 9003;
	final static int FILE_SERVER_PORT = 9002;
	final static int PATTEN_SERVER_PORT = 80;
	final static int expire_date = 20100331; //만료일
	
	public static final int PROGRESS_DIALOG = 0;
	public static final int PROGRESS_PATTEN_DIALOG = 1;
	/**
	 * Build.VERSION.SDK is a string, so it is parsed once when the class loads; a non-numeric
	 * value would make class initialisation fail.
	 */
	public static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);	// 시스템 SDK Version
	public static String user_id = "", user_password = "";				// user 아이디와 패스워드
	final static int expire_section = 3;
	public static boolean patten_ok = false;
	
	
	
	//한글 켜랙터
	public static String check_start = "파일 목록을 받아오고 있습니다.";
	public static String date = "시간";
	public static String name = "이름";
	public static String file = "파일";
	public static String cancel = "취소";
	public static String detected = "파일 검사";
	public static String realtime_msg_start = "실시간 감시 켜짐";
	public static String realtime_msg_stop = "실시간 감시 꺼짐";
	public static String reservation_msg_start = "예약검사 켜짐";
	public static String reservation_msg_stop = "예약검사 꺼짐";
	public static String patten_start = "패턴 업데이트";
	public static String patten_during = "패턴 업데이트";
	public static String patten_complate = "패턴 업데이트 완료";
	public static String current_version = "현재 버전이 최신버전입니다.";
	public static String delete = "삭제";
	public static String uninstall = "설치제거";
	public static String uninstall2 = "신고 및 설치제거";
	public static String virus = "바이러스";
	public static String danger = "위험파일";
	public static String application = "프로그램";
	public static String yes = "예";
	public static String no = "아니오";
	public static String and = " 그리고 ";
	public static String send = "파일신고";
	public static String ignore = "허용";
	/**
	 * The heuristic fragments carry leading spaces so they can be concatenated after the h1 to h7
	 * permission words, and h4 to h6 already end with a space.
	 */
	public static String heuristic1 = " 이 프로그램은 당신의 ";
	public static String heuristic2 = " 정보를 사용하며 인터넷 접속을 합니다.";
	public static String heuristic3 = " 재부팅시 실행합니다.";
	public static String heuristic4 = " 정보를 사용하며 문자메시지 전송을 합니다.";
	
	public static String h1 = "주소록";
	public static String h2 = "데이터";
	public static String h3 = "문자메시지";
	public static String h4 = "기록 ";
	public static String h5 = "휴대폰 ";
	public static String h6 = "위치 ";
	public static String h7 = "음성파일 녹음";
	
	//체크업
	public static String checkup_start = "휴대폰 검사 시작";
	
	public static String send_title = "위험 파일 정보";
	public static String send_text = "위험파일을 (주)예시소프트 에 보내주시면 더 좋은 프로그램을 만들 수 있습니다.";
	
	public static String new_version = "현재 버전이 최신버전입니다.";
	public static String detected2 = "이 발견되었습니다.";
	public static String detected3 = "악성코드 발견";
	public static String scan_title = "휴대폰 검사";
	
	public static String connection_error = "서버 연결 오류";
	public static String expire = "기간만료";
	/**
	 * Ends with a separator so an error code can be appended directly.
	 */
	public static String error_msg = "백신에서 오류가 발생하였습니다.\n에러코드::";
	
	public static boolean cancelCheck = false;
}
