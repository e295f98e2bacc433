/*
 * Runs a virus-pattern update for an Activity. startUpdate first loads the local pattern version
 * from the virus_alarm table, then starts the update if a Wi-Fi, mobile or WiMAX network is
 * connected or connecting, and otherwise shows a no-internet alert. updateStart shows a progress
 * dialog and runs the background task. That task asks the server for its version, and only if the
 * server's is newer does it send the login request and receive the pattern list. It sorts the list
 * into three collections, serializes each into a private file, and stores the new version. The
 * task reads the outer object's fields directly (address, credentials, version, database helper,
 * dialog).
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import kr.co.norsanex.banking.AutoScan;

public class PatternSocketUI {
	Activity act;
	AutoScan autoScan;
	/**
	 * Created in updateStart before the task runs; onProgressUpdate writes each step's text into
	 * it, and the task dismisses it when it finishes.
	 */
	public ProgressDialog progressDialog;
	private ConnectivityManager connectivityManager;

	/**
	 * Connection and login values placed in the request by SocketConnect; id and password are read
	 * from Status once, in the constructor.
	 */
	String ip;
	int port;
	String id ;
	String password ;
	int exSection;
	int exDate ;
	/**
	 * Local pattern version sent to the server in SocketConnect; filled by VersionSetting, and
	 * stays 0 if the table is empty or the query fails.
	 */
	int version=0;

	/**
	 * The task is bound to this object so it can reach its fields, dialog and AutoScan.
	 */
	PatternSocketAsync psa = new PatternSocketAsync(PatternSocketUI.this);

	EventsData events;
 	private String[] field = new String[] {"version"};

	public PatternSocketUI(Activity act) {
		this.act=act;
		this.ip ="update3.vguard.co.kr";
		this.id =Status.user_id;
		this.password =Status.user_password;
		this.port =80;
		this.exSection =3;
		this.exDate =20100331;
	}

	/**
	 * 현재패턴 버전확인
	 */
	private void VersionSetting(){
		try{
			events= new EventsData(act);
			Cursor cursor= events.getReadableDatabase().query("virus_alarm",field, null, null, null, null, null);

			while(cursor.moveToNext()){
				version = cursor.getInt(0);
			}
			cursor.close();
		}
		catch (Exception e){
			Log.v("get event", e.toString());
		}
		finally{
			events.close();
		}
	}
	/**
	 * 인터넷 미연결로 패턴 업데이트 실패 알림
	 */
	public void InternetAlert(){
		AlertDialog.Builder dig	= new AlertDialog.Builder(act);
		dig.setTitle("인터넷 연결");
		dig.setMessage("인터넷에 연결되어 있지 않아서 패턴 업데이트에 실패했습니다 .");
		dig.setPositiveButton("확인",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});

		dig.show();
	}
	/**
	 * 와이파이 미연결 시 업데이트 여부 확인
	 */
	public void NetworkAlert(){
		AlertDialog.Builder dig	= new AlertDialog.Builder(act);
		dig.setTitle("와이파이 연결");
		dig.setMessage("WI-FI가 연결되어 있지 않습니다.\n최신 패턴으로 업데이트 하시겠습니까?");
		// Choosing yes starts the update even though Wi-Fi is not connected.
		dig.setPositiveButton("예",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateStart();
			}
		});
		dig.setNegativeButton("아니오",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dig.show();
	}

	/**
	 * Checks Wi-Fi first, then mobile, then WiMAX; any one connected or connecting starts the
	 * update. With none of them, or if the lookup throws, only the no-internet alert is shown.
	 */
	public void WiFiCheck(){
		try{
			connectivityManager = (ConnectivityManager)act.getSystemService(act.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo wimax = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

			if (wifi != null && wifi.isConnectedOrConnecting()) {
				updateStart();
			}
			else if (mobile != null && mobile.isConnectedOrConnecting()) {
				updateStart();
			}
			else if (wimax != null && wimax.isConnectedOrConnecting()) {
				updateStart();
			}
			else{
				InternetAlert();
			}
		}
		catch(Exception e){
			InternetAlert();
			e.printStackTrace();
		}

	}
	public void setAutoScan(AutoScan autoScan) {
		this.autoScan = autoScan;
	}

	/**
	 * Order matters: the local version must be loaded before the connectivity check can start the
	 * task that sends it.
	 */
	public void startUpdate() {
		VersionSetting();
		WiFiCheck();
	}
	/**
	 * Builds UI, so it must be called on the main thread; the dialog must exist before execute
	 * because progress updates write into it.
	 */
	public void updateStart(){
		progressDialog = new ProgressDialog(act);
		progressDialog.setTitle("Pattern Update");
		progressDialog.setMessage("");
		progressDialog.show();

		psa.execute();
	}

	public static class PatternSocketAsync extends AsyncTask<String, String, Long> {
		Socket socket;
		ObjectInputStream objectInputStream = null;
		ObjectOutputStream objectOutputStream = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		/**
		 * Request object; SocketConnect fills and sends it, then replaces it with the server's
		 * reply, whose version doInBackground stores.
		 */
		InfoVo infoVo = new InfoVo();
		Hashtable ht = null;
		ArrayList heu = null;
		ArrayList whiteList= null;
		ArrayList data;
		/**
		 * Set just before the files are written and cleared by any write failure; doInBackground
		 * stores the new version only while it is still true.
		 */
		private boolean patternSaved = false;

	 	public String[] getField = new String[] {"version"};
		final PatternSocketUI ui;

		public PatternSocketAsync(PatternSocketUI ui) {
			this.ui=ui;
		}
		/**
		 * No where clause is given, so every virus_alarm row gets the new version.
		 */
		private void updateVersion(int version){
			publishProgress("(6/6)패턴 업데이트 완료");
			try{
				ui.events= new EventsData(ui.act);
				SQLiteDatabase db = ui.events.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("version", version);
				db.update("virus_alarm", values, null, null);
			}
			catch (Exception e){
				Log.v("updateVersion", e.toString());
			}
			finally{
				ui.events.close();
			}
		}

		/**
		 * Serializes the whole list into a private app file, replacing its earlier contents; a
		 * failure clears patternSaved so the version is not advanced.
		 */
		public void ArrayPatternFileCreate(String FileName,ArrayList al){
			publishProgress("(5/6)백신 데이터 갱신");
			FileOutputStream fileoutputstream = null;
			try {
				fileoutputstream = ui.act.openFileOutput(FileName, Context.MODE_PRIVATE);
				ObjectOutputStream objectOutputstream = new ObjectOutputStream(fileoutputstream);
				objectOutputstream.writeObject(al);
				objectOutputstream.close();
				fileoutputstream.close();
			} catch (FileNotFoundException e) {
				patternSaved = false;
				e.printStackTrace();
			} catch (IOException e) {
				patternSaved = false;
				e.printStackTrace();
			} finally {
				Util.close(fileoutputstream);
			}
		}
		/**
		 * Same as ArrayPatternFileCreate, but writes the hash table built by PatternFilter.
		 */
		public void PatternFileCreate(String FileName){
			publishProgress("(5/6)백신 데이터 갱신");
			FileOutputStream fileoutputstream = null;
			try {
				fileoutputstream = ui.act.openFileOutput(FileName, Context.MODE_PRIVATE);
				ObjectOutputStream objectOutputstream = new ObjectOutputStream(fileoutputstream);
				objectOutputstream.writeObject(ht);
				objectOutputstream.close();
				fileoutputstream.close();
			} catch (FileNotFoundException e) {
				patternSaved = false;
				e.printStackTrace();
			} catch (IOException e) {
				patternSaved = false;
				e.printStackTrace();
			} finally {
				Util.close(fileoutputstream);
			}
		}
		/**
		 * Sorts the received entries by section: 1 goes into the table keyed by pattern text (a
		 * repeated key replaces the earlier entry), 2 into the heuristic list, 5 into the white
		 * list, and others are dropped. For example, sections 1, 2, 2, 9 give one table entry, two
		 * heuristic entries and nothing for 9.
		 */
		public void PatternFilter(){
			publishProgress("(4/6)백신 데이터 정리");
			ht = new Hashtable();
			heu = new ArrayList();
			whiteList= new ArrayList();
			for(int i=0;i<data.size();i++){
				PattenVo patvo = (PattenVo) data.get(i);
				switch (patvo.getVirusSection()) {
				case 1:
					ht.put(patvo.getPatten(), patvo);
					break;
				case 2:
					heu.add(patvo);
					break;
				case 5:
					whiteList.add(patvo);
					break;
				default:
					break;
				}
			}
		}
		/**
		 * Second connection: sends the login request with the local version and reads back one
		 * InfoVo. The connect and each read wait at most 3000 ms. A return value of 0 saves the
		 * patterns; 1 and 2 only post a message and dismiss the dialog; any other value does
		 * nothing here.
		 */
		public void SocketConnect(){
			try {
				publishProgress("(1/6)서버 연결 중");
			    InetSocketAddress inetSocket = new InetSocketAddress(ui.ip,ui.port);
				socket = new Socket();
				socket.connect(inetSocket, 3000);
				socket.setSoTimeout(3000);

				publishProgress("(2/6)사용자 인증");
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
				// The output stream is created first because an ObjectInputStream constructor
				// blocks until it reads the peer's stream header.
				objectOutputStream = new ObjectOutputStream(outputStream);

				//사용자 인증
				infoVo.setSection(ui.exSection);
				infoVo.setVersion(ui.version);
				infoVo.setDay(ui.exDate );
				infoVo.setUserId(ui.id);
				infoVo.setUserPassword(ui.password);
				objectOutputStream.writeObject(infoVo);

				publishProgress("(3/6)업데이트 파일 받기");
				objectInputStream = new InfoVoInputStream(inputStream);

				//INFOVO 수신
				infoVo = (InfoVo) objectInputStream.readObject();

				// The single reply has been read, so the streams are closed here; the socket is
				// closed in finally.
				if(objectOutputStream != null) objectOutputStream.close();
				if(objectInputStream != null) objectInputStream.close();
				if(inputStream != null) inputStream.close();
				if(outputStream != null) outputStream.close();

				//PatternVo data 설정
				if(infoVo.getPattenList()!=null){
					data =infoVo.getPattenList();
				}
				if(infoVo.getReturnValue()==0){//업데이트
					// Set before the writes so that any write failure can clear it; PatternFilter
					// must run first because it builds heu and whiteList.
					patternSaved = true;
					PatternFilter();
					PatternFileCreate("norsanex");
					ArrayPatternFileCreate("norsanex2", heu);
					ArrayPatternFileCreate("norsanex3", whiteList);
				}else if(infoVo.getReturnValue()==1){
					publishProgress("현재 버전이 최신버전입니다.");
					ui.progressDialog.dismiss();
				}else if(infoVo.getReturnValue()==2){
					publishProgress("기간만료");
					ui.progressDialog.dismiss();
				}

			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				Util.close(socket);
			}
		}
		/**
		 * Returns null if the query throws; ui.events must already have been created by the
		 * caller.
		 */
		public Cursor VersionSelect(){
			Cursor cursor=null;
			try{
				cursor= ui.events.getReadableDatabase().query("virus_alarm",getField, null, null, null, null, null);
			}
			catch (Exception e){
				Log.v("get event", e.toString());
			}
			return cursor;
		}
		@Override
		protected Long doInBackground(String... strings) {
			switch(getVersionCheck()){
			case 1:
				Log.v("Vaccine", "최신버젼의 패턴이 아닙니다.");
		    	SocketConnect();
		    	if (patternSaved) updateVersion(infoVo.getVersion());
				break;
			case 2:
				Log.v("Vaccine", "최신버젼 백신 입니다.");
				break;
			case 3:
				Log.v("Vaccine", "백신에러 입니다.");
				break;
			default:
				break;
			}
			return null;
		}
		//버젼체크
		public int getVersionCheck(){
			int flag=1;
			InfoVo vo = new InfoVo();
			vo = new InfoVo();
			Socket socket = null;
			try{
			    InetSocketAddress inetSocket = new InetSocketAddress(ui.ip,ui.port);
				socket = new Socket();
				socket.connect(inetSocket, 3000);
				socket.setSoTimeout(3000);

				InputStream inputStream = socket.getInputStream();
				OutputStream outputStream = socket.getOutputStream();
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);

				vo.setSection(99);
				objectOutputStream.writeObject(vo);

				ObjectInputStream ois = new InfoVoInputStream(inputStream);
				vo = (InfoVo) ois.readObject();
				if(vo.getVersion() > localVersion(ui.act))	flag = 1;
				else flag = 2;

				socket.close();
			}
			catch(Exception e){
				flag=3;
				e.printStackTrace();
			}
			finally{
				Util.close(socket);
			}
			return flag;
		}
		/**
		 * Reads the version like VersionSetting, last row winning, through a fresh EventsData;
		 * returns 0 when the table has no rows.
		 */
		public int localVersion(Activity act){
			int version=0;
			ui.events= new EventsData(act);
		    Cursor cursor =VersionSelect();

		    while(cursor.moveToNext()){
				version = cursor.getInt(0);
			}
		    cursor.close();
		    ui.events.close();
		    return version;
		}
		@Override
		protected void onProgressUpdate(String... values) {
			ui.progressDialog.setMessage(values[0]);
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			ui.progressDialog.dismiss();
		}
		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			ui.progressDialog.dismiss();

			if (ui.autoScan != null) {
				ui.autoScan.fileCheck();
			}
		}

	}
}
