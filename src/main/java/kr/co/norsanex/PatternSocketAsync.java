package kr.co.norsanex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import app.Util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;

public class PatternSocketAsync extends AsyncTask<String, String, Long> 
{
	final PatternSocket patternSocket;
	ObjectInputStream objectInputStream 		= null;
	ObjectOutputStream objectOutputStream 	= null;
	InputStream inputStream				= null;
	OutputStream outputStream				= null;
	/// 정보 객체 Buffer 
	InfoVo infoVo = new InfoVo();
	/// 연결 소켓
	Socket socket;
	/// 패턴 전체 리스트  
	ArrayList data;
	/// 패턴을 저장하기 위한 Hashtable
	Hashtable ht = null;
	/// 형태소 , 확장자 
	ArrayList heu = null;
	/// 백신 예외 패턴 리스트 
	ArrayList whiteList = null;
	/// 패턴 파일 저장 완료 여부
	boolean patternSaved = false;
	/// 버전 조회를 위한 문자열 
	public String [] getField = { "version" };
	/// 패턴 전체를 Object Stream으로 전송받기 위한 생성자 
	public PatternSocketAsync(PatternSocket patternSocket)
	{
		this.patternSocket = patternSocket;
	}
	/// 백신 버전 업데이트 
	/// @param int version, 현재 버전 
	private void updateVersion(int version)
	{
		publishProgress("(6/6)패턴 업데이트 완료");
		Log.v("Vaccine", "백신 업데이트 완료");
		try
		{
			patternSocket.events = new EventsData(patternSocket.act); 
			SQLiteDatabase db			= patternSocket.events.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("version",version);
			db.update("virus_alarm", cv, null, null);
		}
		catch(Exception e)
		{
			Log.v("updateVersion", e.toString());
		}
		finally
		{
			patternSocket.events.close();
		}
	}
	/// 백신 파일 생성 
	/// @param String FileName, 백신 파일명 
	public void ArrayPatternFileCreate(String FileName, ArrayList ar)
	{
		publishProgress("(5/6)백신 데이터 갱신");
		try
		{
			/// FileOutputStream Object
			FileOutputStream fos = patternSocket.act.openFileOutput(FileName, Context.MODE_PRIVATE);
			/// 리스트를 파일에 기록하기 위한 Object Stream 
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			/// 기록 
			oos.writeObject(ar);
			/// 객체 Close
			fos.close();
			oos.close();
		}
		catch(FileNotFoundException e)
		{
			patternSaved = false;
			e.printStackTrace();
		}
		catch(IOException e)
		{
			patternSaved = false;
			e.printStackTrace();
		}
	}
	/// 백신 파일 생성  
	/// @param String FileName, 백신 파일명 
	public void PatternFileCreate(String FileName)
	{
		publishProgress("(5/6)백신 데이터 갱신");
		try
		{
			/// FileOutputStream Object
			FileOutputStream fos = patternSocket.act.openFileOutput(FileName, Context.MODE_PRIVATE);
			/// Hashtable을 파일에 기록하기 위한 Object Stream 
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			/// 기록 
			oos.writeObject(ht);
			/// 객체 Close
			fos.close();
			oos.close();
		}
		catch(FileNotFoundException e)
		{
			patternSaved = false;
			e.printStackTrace();
		}
		catch(IOException e)
		{
			patternSaved = false;
			e.printStackTrace();
		}
	}
	/// 패턴 정화 
	public void PatternFilter()
	{
		publishProgress("(4/6)백신 데이터 정리");
		ht = new Hashtable();
		heu	= new ArrayList();
		whiteList	= new ArrayList();
		for(int i=0;i<data.size();i++)
		{
			PattenVo pv = (PattenVo)data.get(i);
			switch(pv.getVirusSection())
			{
			// 정식 패턴
			case 1:
				ht.put(pv.getPatten(),pv);
				break;
				// 형태소 , 확장자 
			case 2:
				heu.add(pv);
				break;			
				// 백신 예외 패턴 
			case 5:
				whiteList.add(pv);
				break;
			}
		}
	}
	/// 업데이트 메소드 
	public void SocketConnect()
	{
		String [] value = new String[1];
		/// 예외처리 실행 
		try
		{
			value[0] = "(1/6)서버 연결 중";
			publishProgress(value);
			/// ip, port Setting
			InetSocketAddress isa = new InetSocketAddress(patternSocket.ip, patternSocket.port);
			/// Socket Object 
			socket = new Socket();
			/// 3초 이내 소켓 연결시도 후 소켓 연결
			socket.connect(isa, 3000);
			/// 3초 읽기 제한 시간
			socket.setSoTimeout(3000);
			value[0] = "(2/6)사용자 인증";
			publishProgress(value);
			/// Socket Stream Setting
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			objectOutputStream = new ObjectOutputStream(outputStream);
			/// 요청 정보 설정
			infoVo.setSection( patternSocket.exSection );
			infoVo.setVersion( patternSocket.version );
			infoVo.setDay( patternSocket.exDate );
			infoVo.setUserId( patternSocket.id );
			infoVo.setUserPassword( patternSocket.password );
			/// Send User Defined Data
			objectOutputStream.writeObject(infoVo);
			value[0] = "(3/6)업데이트 파일 받기";
			publishProgress(value);
			/// 전송 받은 리스트를 받기 위한 Object Stream
			objectInputStream = new InfoVoInputStream(inputStream);
			/// 응답 받는 데이터 체크 
			infoVo = (InfoVo)objectInputStream.readObject();
			/// 서버와의 네트워크 통신 종료
			if(objectOutputStream != null)objectOutputStream.close();
			if(objectInputStream != null)objectInputStream.close();
			if(inputStream != null)inputStream.close();
			if(outputStream != null)outputStream.close();
			/// patternVo 널체크 이후 데이터 셋팅 
			if(infoVo.getPattenList() != null) data = infoVo.getPattenList();
			/// Return Value 연산자에 따른 분기
			if(infoVo.getReturnValue() == 0)
			{
				patternSaved = true;
				PatternFilter();
				PatternFileCreate("norsanex");
				ArrayPatternFileCreate("norsanex2",heu);
				ArrayPatternFileCreate("norsanex3", whiteList);
			}
			else if(infoVo.getReturnValue() == 1)
			{
				value[0] = "현재 버전이 최신버전입니다.";
				publishProgress(value);
			}
			else if(infoVo.getReturnValue() == 2)
			{
				value[0] = "기간만료";
				publishProgress(value);
			}
		}
		catch (UnknownHostException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{	
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			Util.close(socket);
		}
	}
	/// 버전 값 조회하는 메소드 
	public Cursor VersionSelect()
	{
		Cursor cursor = null;
		try
		{
			SQLiteDatabase db			= patternSocket.events.getReadableDatabase();
			cursor						= db.query( "virus_alarm", getField, null, null, null, null, null);
		}
		catch (Exception e)
		{
			Log.v("get event", e.toString());
		}
		return cursor;
	}
	/// 프로세스 생성 시작 메소드 
	/// @param Stirng params, 문자열
	@Override
	protected Long doInBackground(String... params) 
	{
		switch( getVersionCheck() )
		{
		case 1:  
			Log.v("Vaccine", "최신버젼의 패턴이 아닙니다.");
			SocketConnect();
			if(patternSaved) updateVersion( infoVo.getVersion() ); 
			break;
		case 2: Log.v("Vaccine", "최신버젼 백신 입니다.");; break;
		case 3: Log.v("Vaccine", "백신에러 입니다.");; break;
		}
		return null;
	}
	/// 버전 비교하기 위한 메소드 
	/// @return int 1 업데이트 필요, 2 최신 버전, 3 오류
	public int getVersionCheck()
	{
		int Version = 0;
		InfoVo i = null;
		/// 정보를 가지고 있는 Object
		i = new InfoVo();
		Socket s = null;
		/// 예외 처리
		try
		{	
			/// Socket Connect 
			InetSocketAddress isa = new InetSocketAddress(patternSocket.ip, patternSocket.port);
			/// Socket 객체 
			s = new Socket();
			/// 3초 소켓 접속 시도
			s.connect(isa, 3000);
			/// 3초 소켓 응답
			s.setSoTimeout(3000);
			/// Input Stream 
			InputStream is = s.getInputStream();
			/// Output Stream 
			OutputStream os = s.getOutputStream();
			/// 요청을 보내기 위한 Object Stream 
			ObjectOutputStream oos = new ObjectOutputStream(os);
			/// Add Section 
			i.setSection(99);
			/// Data Write
			oos.writeObject(i);
			/// Object Tanmsition
			ObjectInputStream ois = new InfoVoInputStream(is);
			/// Data Read 
			i = (InfoVo) ois.readObject(); 
			/// Version Setting 
			Version = i.getVersion();
			/// Local Version Setting
			int localVersion = localVersion(patternSocket.act);
			/// 소캣 close
			s.close();																
			/// 버전 비교
			if(Version > localVersion)
			{
				return 1;
			}
			return 2;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			Util.close(s);
		}
		return 3;
	}
	/// 로컬 버전 조회하는 메소드  
	/// @param Activity act, 현재 시작한 Activity 
	/// @return int version, 버전 값 
	public int localVersion(Activity act)
	{
		int version = 0;
		/// EventsData Instance Setting
		patternSocket.events = new EventsData(act);
		/// Method Call VersionSelect()
		Cursor cursor = VersionSelect();
		/// Loop Statement
		while(cursor.moveToNext())
		{
			/// Data Setting 
			version = cursor.getInt(0);
		}
		/// Cursor close
		cursor.close();
		/// DB close
		patternSocket.events.close();
		return version;
	}
	/// 프로세스 캔슬 메소드 recall 
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}
	/// 프로세스 진행 상태 메소드 recall
	@Override
	protected void onProgressUpdate(String... values) 
	{
	}
	/// 프로세스 끝 연산 메소드 recall
	@Override
	protected void onPostExecute(Long result) 
	{
		super.onPostExecute(result);
		/// 오토 스캔이 설정되어 있으면 파일 검사 시작
		if(patternSocket.autoScan != null)
		{
			patternSocket.autoScan.fileCheck();
		}
	}	
}
