/*
 * Downloads virus patterns from an update server over a socket and stores them in private files
 * for the realtime scanner. startUpdate reads the stored version and checks connectivity, then
 * shows dialog 1 or an alert. setProgress starts a ProgressThread that sends the version and user
 * credentials and reads one InfoVo reply. The thread splits the reply's pattern list into three
 * collections, writes them to files and saves the returned version. Each step is reported through
 * setHandler to the main-thread handler, which updates progressPattenDialog and sets
 * Status.patten_ok when done. setProgressClick cancels by setting end_ck and closing the shared
 * socket.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import app.Util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Hashtable;

/**
* 백신 패턴 업데이트 클래스 
* 와이파이 체크후 상태에 따라 다이얼로그를 보여주며,
* 다이얼로그 응답에 따라 패턴을 업데이트 한다.
*/
public class PattenUpdate {
	Activity activity;
	Socket socket;
	public ProgressThread progressPattenThread;
	private EventsData events;
	private ConnectivityManager connectivityManager;
	InfoVo infoVo;
	Handler mHandler;
	private Message msg;
	private Bundle b;
	String base64 = "";
	int count = 0;
	/**
	 * Read from virus_alarm by VersionSetting and sent to the server; the server's answer goes
	 * into return_version and is written back by updateVersion.
	 */
	int version = 0;
	int return_version = 0;
	public ProgressDialog progressPattenDialog;   
	/**
    * ProgressDialog 핸들러
    */
	final Handler handler = new Handler() {
	public void handleMessage(Message msg) {
	      Bundle b = msg.getData();
	      boolean error_ck = b.getBoolean("error_ck"); 
	      boolean end_ck = b.getBoolean("end_ck"); 
	      int returnValue = b.getInt("returnValue");   
	      String desc = b.getString("desc");
	      if( returnValue == 0) progressPattenDialog.setMessage(desc+""); 
	      if(end_ck){
	    	  if (!error_ck){ 
	    		  if(returnValue == 0)progressPattenDialog.setMessage(Status.patten_complate+"");
	    	  }
	    	  else
	    		  progressPattenDialog.setMessage(Status.connection_error+""); 
	    	  activity.removeDialog(1);
	    	 Status.patten_ok = true;
	      }
	      if(returnValue == 1 || returnValue == 2) {
	    	  progressPattenDialog.setMessage(Status.new_version); 
	    	  activity.removeDialog(1);
	    	  // returnValue 1 shows the current-version text, and 2 the expired text.
	    	  if(returnValue == 1) progressPattenDialog.setMessage(Status.current_version+"");
	    	  else progressPattenDialog.setMessage(Status.expire+"");
	    	  Status.patten_ok = true;
	      }
	  
	  } 
	};  
	 /**
	  * 생성자
	  * @param activity 엑티비티 Context
	  */
	public PattenUpdate(Activity activity) {
      this.activity = activity;

	}
	private String[] field  = new String[] {"version"};  
	/**
	 * The last row's version wins; on a query error the field keeps its previous value.
	 */
	private void VersionSetting(){
		try {
			events = new EventsData(activity);
			Cursor cursor = events.getReadableDatabase().query("virus_alarm",
					field, null, null, null, null, null);
			while (cursor.moveToNext()) {
				version		= 	cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			Log.v("get event", e.toString());
		}
		finally{
			events.close();
		}
	}
	/**
	 * mHandler is assigned only by the ProgressThread constructor, so setProgress must run before
	 * any step reports; each message gets a fresh Bundle with all four values.
	 */
	final void setHandler(String desc, int returnValue, boolean end_ck, boolean error_ck){
		msg = mHandler.obtainMessage();
	    b  = new Bundle();
	    b.putInt  ("returnValue", returnValue);
	    b.putString("desc",desc);
	    b.putBoolean("end_ck", end_ck);
	    b.putBoolean("error_ck", error_ck);
	    msg.setData(b);
	    mHandler.sendMessage(msg);
	}
	/**
	 * No where clause is given, so every row of virus_alarm gets the new version.
	 */
	final void updateVersion(int version){
		try {
			events = new EventsData(activity);
			SQLiteDatabase mDb = events.getWritableDatabase();
			ContentValues  value = new ContentValues();
			value.put("version", version); 
			mDb.update("virus_alarm", value , null, null);
		} catch (Exception e) {
			Log.v("updateVersion", e.toString());
		}
		finally{
			events.close();
		}
	}
   /**
    * 인터넷 접속필요공지 다이얼로그
    */
	public void InternetAlert(){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(activity);
		alt_bld.setTitle("인터넷 연결");
		alt_bld.setMessage("인터넷에 연결되어 있지 않아서 패턴 업데이트에 실패했습니다 .");
		alt_bld.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Confirming marks the update attempt as finished so other code waiting on
				// patten_ok can continue.
				Status.patten_ok = true;
			}
		});
		alt_bld.show(); 
	}
    /**
     * 인터넷 연결 체크 다이얼로그
     */
	
	public void NetworkAlert(){
		AlertDialog.Builder  alt_bld = new AlertDialog.Builder(this.activity);
		alt_bld.setTitle("와이파이 연결");
		alt_bld.setMessage("WI-FI가 연결되어 있지 않습니다.\n최신 패턴으로 업데이트 하시겠습니까?");
		alt_bld.setPositiveButton("예", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Yes opens the progress dialog; No marks the attempt finished without
				// downloading.
				updateStart();
			}
		});
		
		alt_bld.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int id) {
	    		   Status.patten_ok = true;
	    	   }
	       });
		alt_bld.show();
	}
    /**
     * 와이파이 체크
     */
    public void WiFiCheck(){
	 			try{
				connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mobile  = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi	= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo wimax	= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
				
				// A connected or connecting WiFi, mobile or WiMAX network starts the update; with
				// none of them, or on an exception, InternetAlert is shown.
				if(wifi != null && wifi.isConnectedOrConnecting()) {
					updateStart();
				}
				else if(mobile!= null && mobile.isConnectedOrConnecting()){
					updateStart();
				}
				else if(wimax!= null && wimax.isConnectedOrConnecting()) {
					updateStart();
				}else InternetAlert();
	 			}catch (Exception e) {
	 				InternetAlert();
					e.printStackTrace();
				}
		 
	 }
	/**
	 * Background worker whose flags are also written by setProgressClick from the UI thread to
	 * cancel a running update.
	 */
	class ProgressThread extends Thread{
		final PattenUpdate search;
		ArrayList data;
		boolean error_ck = false;
		boolean end_ck = false;
		int returnValue = 0;
		
		/**
		 * 생성자
		 * @param search PattenUpdate객체
		 * @param handler Progress 핸들러
		 */
		ProgressThread(final PattenUpdate search, Handler handler) {
			this.search = search;
			this.search.mHandler = handler;

		}
		
		/**
		 * 업데이트 메소드
		 * 서버에서 패턴을 내려받아 종류별로 나눈 뒤 내부 파일에 저장하고
		 * 받은 버전을 DB에 기록한다.
		 */
		@SuppressWarnings("unchecked")
		public void GetVirusData() {
			InfoVo serverVo = new InfoVo();
			InfoVo infoVo = new InfoVo();
			InputStream is = null;
			OutputStream os = null;
			ObjectOutputStream oos = null;
			ObjectInputStream ois = null;
			Hashtable pattenTable = null;
			ArrayList heuristicList = null;
			ArrayList whiteList = null;
			 try {
				 // Each stage checks end_ck so a cancel skips the remaining stages; closing the
				 // socket also makes a blocked read throw into the catch below.
				 if(!end_ck){
					  search.setHandler("(1/6)서버연결", returnValue, end_ck, error_ck);
					  SocketAddress isa = new InetSocketAddress("update3.example", 80);
					  search.socket	= new Socket();
					  // Both the connect and every later read time out after 3000 ms.
					  search.socket.connect(isa, 3000);
					  search.socket.setSoTimeout(3000);
					  
				 }
				 if(!end_ck){
					  search.setHandler("(2/6)사용자인증", returnValue, end_ck, error_ck);
					  is			= search.socket.getInputStream();
					  os			= search.socket.getOutputStream();
					  oos			= new ObjectOutputStream(os);
					  // The request carries section 3, the stored version, a fixed day value and
					  // the credentials held in Status.
					  infoVo.setSection(3);
					  infoVo.setVersion(search.version);
					  infoVo.setDay(20100331);
					  infoVo.setUserId(Status.user_id);
					  infoVo.setUserPassword(Status.user_password);
					  oos.writeObject(infoVo);
					  ois			= new InfoVoInputStream(is);
				 }
				 if(!end_ck){
					  search.setHandler("(3/6)업데이트 파일 받기", returnValue, end_ck, error_ck);
					  serverVo		= (InfoVo) ois.readObject();
					  // Only one reply is read, so all streams are closed right after it.
					  if(oos != null)oos.close();
					  if(ois != null)ois.close();
					  if(is  != null)is.close();
					  if(os  != null)os.close();
					  data 				= serverVo.getPattenList();
					  search.return_version	= serverVo.getVersion();
					  returnValue		= serverVo.getReturnValue();
					  if(data==null)error_ck = true;
					  else error_ck = false;
				 }
				 // Only returnValue 0 stores patterns; 1 or 2 skips to the final message, which
				 // the handler turns into the version or expiry text.
				 if(returnValue == 0){
					  if(!end_ck){
						  search.setHandler("(4/6)백신 데이터 정리", returnValue, end_ck, error_ck);
						  pattenTable 	= new Hashtable();
						  heuristicList	= new ArrayList();
						  whiteList		= new ArrayList();
						  for (int i = 0; i < data.size(); i++) {
							  PattenVo patten = (PattenVo) data.get(i);
							  // Section 2 goes to the heuristic list, 1 into the table keyed by
							  // pattern text (a repeated pattern keeps the later entry) and 5 to
							  // the white list; other sections are dropped.
							  if(patten.getVirusSection() == 2) 
							  heuristicList.add(patten);
							  else if (patten.getVirusSection() == 1) 
							  pattenTable.put(patten.getPatten(), patten);
							  else if (patten.getVirusSection() == 5)  
							  whiteList.add(patten);	
						  }
					  }
					  if(!end_ck){
						  search.setHandler("(5/6)백신 데이터 갱신", returnValue, end_ck, error_ck);
						  // The file names and their contents must match what PackageReceiver
						  // reads; each file is replaced on every update.
						  FileOutputStream   file = search.activity.openFileOutput("norsanex", Activity.MODE_PRIVATE);
						  ObjectOutputStream oos2 = new ObjectOutputStream(file);
						  oos2.writeObject(pattenTable);
						  file.close();
						  oos2.close();
						  FileOutputStream   file2 = search.activity.openFileOutput("norsanex2", Activity.MODE_PRIVATE);
						  ObjectOutputStream oos3 = new ObjectOutputStream(file2);
						  oos3.writeObject(heuristicList);
						  file2.close();
						  oos3.close();
						  FileOutputStream   file3 = search.activity.openFileOutput("norsanex3", Activity.MODE_PRIVATE);
						  ObjectOutputStream oos4 = new ObjectOutputStream(file3);
						  oos4.writeObject(whiteList);
						  file3.close();
						  oos4.close();
						  end_ck = true;
				 		  // progressPattenThread is this same thread, so this only sets its
				 		  // interrupt flag.
				 		  search.progressPattenThread.interrupt();
						  Log.v("7================","====================");
						  // The version is saved only after all three files are written, so a
						  // failed write leaves the old version for the next request.
						  search.updateVersion(search.return_version); 
						  search.setHandler("(6/6)패턴 업데이트 완료", returnValue, end_ck, error_ck);
 				  }
				  }
			} catch (Exception e) {
				// Any failure marks an error, closes the socket and reports it; returnValue keeps
				// whatever the server sent before the failure.
				this.error_ck = true;
				e.printStackTrace();
				Util.close(search.socket);
				search.setHandler("에러", returnValue, end_ck, error_ck);
			}
		}
		/**
		 * 쓰레드 스타트 메소드 
		 * 백신 업데이트 메소드를 호출한다.
		 * 백신업데이트 메소드에서 예외가 발생하면 예외 메시지를 보여주고
		 * 에러상태로 변경된다.
		 */
		public void run(){
			setStart();
			try {
				  GetVirusData();
				  // GetVirusData catches its own exceptions, so this final end message is sent
				  // after success, cancel and error alike; the handler picks the text from
				  // error_ck and returnValue.
				  end_ck = true;
				  search.setHandler("패턴 업데이트 완료", returnValue, end_ck, error_ck);
			} catch (Exception e) {
				search.setHandler("서버", returnValue, end_ck, error_ck);
			}
		}
		
		/**
		* 쓰레드를 깨끗한 상태로 변경한다. 
	    */
		public void setStart(){
			this.error_ck	= false;
			this.end_ck		= false;
			this.returnValue = 0;
		}
		
	}
	
	public void setProgress(){
	   progressPattenThread = new ProgressThread(this, handler);
	   
	   // Clears flags left from an earlier run before the thread starts; run clears them again.
	   progressPattenThread.setStart();
	   progressPattenThread.start();
	}
	
	public void setProgressClick(){
    	// Closing the socket ends any blocking connect or read in the worker, which then reports
    	// through its catch.
    	progressPattenThread.end_ck = true;
		Util.close(socket);
	}   
	/**
	 * 패턴업데이트
	 */
	public void startUpdate(){
		// The stored version must be loaded before connectivity is checked, because the update
		// that follows sends it.
		VersionSetting();
		WiFiCheck();
	}
	public void updateStart(){
		activity.showDialog(1); 
	}
}
