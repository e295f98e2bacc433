package kr.co.norsanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import kr.co.norsanex.banking.AutoScan;

public class PatternSocket 
{
	private ConnectivityManager connectivityManager;

	/// 패턴서버 접속아이디 및 암호
	String id, password;
	/// 서버 ip
	String ip;
	/// 로컬 패턴 버전
	int version = 0;
	/// 서버 포트
	int port;
	/// 서버에 보내는 구분 값
	int exSection;
	/// 서버에 보내는 날짜 값
	int exDate;
	/// 패턴 업데이트 완료 후 파일 검사를 시작하기 위한 참조
	AutoScan autoScan;
	/// 패턴업데이트 작업 생성을 위한 AsyncTask 
	PatternSocketAsync psa = new PatternSocketAsync(this);
	/// 업데이트 DB 테이블에서 select 컬럼명 
	private String [] versionColumns = { "version" };
	/// 현재 작업중인 액티비티 저장
	Activity act;
	String result;
	EventsData events;
	/// 업데이트 소켓 접속 
	/// @param Activity act, 현재 작업중인 액티비티
	public PatternSocket(Activity act)
	{
		this.act = act;
		this.ip = "update3.server.example";
		this.id = Status.user_id;
		this.password = Status.user_password;
		this.port = 80;

		exSection = 3;
		exDate = 20100331;
	}

	/// 인터넷 연결 실패시 보여주는 팝업창 메소드 
	public void InternetAlert()
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(act);
		ab.setTitle("인터넷 연결");
		ab.setMessage("인터넷에 연결되어 있지 않아서 패턴 업데이트에 실패했습니다 .");
		ab.setPositiveButton("확인", new ConfirmClickListener(this));
		ab.show();
	}
	/// 와이파이 미연결시 업데이트 여부를 묻는 팝업창 메소드 
	public void NetworkAlert()
	{
		AlertDialog.Builder ab = new AlertDialog.Builder(act);
		ab.setTitle("와이파이 연결");
		ab.setMessage("WI-FI가 연결되어 있지 않습니다.\n최신 패턴으로 업데이트 하시겠습니까?");
		ab.setPositiveButton("예", new UpdateClickListener(this));
		ab.setNegativeButton("아니오", new CancelClickListener(this));
		ab.show();
	}
	/// 디바이스 인터넷 연결 체크 메소드
	public void WiFiCheck()
	{
		/// 프로세스 진행을 위한 try catch 
		try
		{
			/// 디바이스 네트웍 접속 상태를 가져오기 위한 객체 
			connectivityManager = (ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE);
			/// 모바일 네트웍 상태 설정
			NetworkInfo mobile		= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			/// 와이파이 네트웍 상태 설정
			NetworkInfo wifi			= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			/// 와이맥스 네트웍 상태 설정
			NetworkInfo wimax		= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			if(wifi != null && wifi.isConnectedOrConnecting())
			{
				updateStart();
			}
			/// 모바일 네트웍 접속 
			else if(mobile != null && mobile.isConnectedOrConnecting()) 
			{	
				updateStart();
			}
			/// 와이맥스 네트웍 접속 
			else if(wimax != null && wimax.isConnectedOrConnecting())
			{
				updateStart();
			}
			/// 예외처리 네트웍 접속 실패 
			else
			{
				InternetAlert();
			}
		}
		catch(Exception e)
		{	      
			InternetAlert();
			e.printStackTrace();
		}
	}
	/// 오토 스캔 참조 설정 메소드 
	/// @param AutoScan autoScan, 자동검색
	public void setAutoScan(AutoScan autoScan)
	{
		this.autoScan = autoScan;
	}
	/// 패턴 업데이트 시작 메소드
	public void startUpdate()
	{
		/// 로컬 DB 버전
		VersionSetting();
		/// 인터넷 연결 타입 확인
		WiFiCheck();
	}
	/// 실제 업데이트 작업 로직 진행 시작 메소드 
	public void updateStart()
	{
		psa.execute();
	}
	/**
	 * SQLite Versiong Setting Method Area
	 * Pattern Update 시 버전서버 비교를 위한 메소드 
	 */
	private void VersionSetting()
	{
		/// 버전 Table Select Try_Catch
		try
		{
			events = new EventsData(act); 
			SQLiteDatabase db		= events.getReadableDatabase();
			Cursor cursor = db.query( "virus_alarm", versionColumns, null, null, null, null, null);
			while(cursor.moveToNext())
			{
				this.version = cursor.getInt(0);
			}
			cursor.close();
		}
		catch (Exception e)
		{
			Log.v("get event", e.toString());
		}
		finally
		{
			events.close();
		}
	}
}
