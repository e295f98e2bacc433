/*
 * Runs one virus-pattern update and then hands control to the scan. startUpdate reads the stored
 * version from the SQLite table virus_alarm, then WiFiCheck either shows dialog 1 or an alert when
 * there is no network. ProgressThread sends that version and the user's credentials to the server,
 * reads back a pattern list and splits it into three private files. It then stores the server's
 * version and reports each step through setHandler to handler, which updates progressPattenDialog.
 * setAutoScan must run before any alert callback or end message, and setProgress must run before
 * setHandler, because it supplies mHandler.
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
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.norsanex.banking.AutoScan;

public class PattenUpdateAuto {

	/**
	 * Assigned only in the ProgressThread constructor, so setHandler works only after setProgress
	 * has built a thread.
	 */
	Handler mHandler;
	public ProgressThread progressPattenThread;
	public ProgressDialog progressPattenDialog;

	Activity autoScanAct;

	private ConnectivityManager connectivityManager;
	private EventsData events;
    /** 업데이트 상황 메세지를 Handler로 보내기 위한 객체 */
    private Message msg;
    private Bundle b;

    /**
     * version is loaded by VersionSetting and sent to the server, and return_version is the
     * server's version, saved only after the files are written.
     */
    String base64 = "";
	int count =0;
	int version =0;
	int return_version = 0;
	InfoVo infoVo;
	/**
	 * Kept as a field so setProgressClick can close it from the UI thread and break a blocked
	 * connect or read.
	 */
	Socket socket;

	AutoScan autoScan = null;


    /** 패턴리스트 Handler */
    final Handler handler = new Handler(){

		// Reads the same keys setHandler writes. An end message with no error shows completion.
		// Replies 1 and 2 are also treated as ending the update, whatever endCk says. If
		// returnValue is 1 and endCk is true, both blocks run, but fileCheck runs once because
		// patten_ok is already true in the second.
		public void handleMessage(Message msg) {

			Bundle b = msg.getData();
			boolean errorCk = b.getBoolean("error_ck"); //예외처리 를 위해서 ...
			boolean endCk = b.getBoolean("end_ck"); // 끝났는지에 대한 체크
			int returnValue = b.getInt("returnValue"); // 돌려받은 값이 무엇인지에 대한 체크
			String desc = b.getString("desc"); // 메세지를 담기위한 스트링 객체

			if(returnValue == 0){ // 작업중일때 프로그램에게 어떤 메세지를 줬는지에 대해서 출력하기위한 작업
				progressPattenDialog.setMessage(desc+"");
			}
			if(endCk){
				if(!errorCk){
					if(returnValue == 0){
						progressPattenDialog.setMessage(Status.patten_complate+"");
					}
				} else {
					progressPattenDialog.setMessage(Status.connection_error+"");
				}
				autoScanAct.removeDialog(1);

				// patten_ok stops repeated end messages from starting the scan twice, and
				// cancelCheck suppresses the scan without clearing this guard.
				if(!Status.patten_ok){
					if(!Status.cancelCheck)
					autoScan.fileCheck();
				}
				Status.patten_ok = true;
			}
			if(returnValue == 1 || returnValue == 2){

				progressPattenDialog.setMessage(Status.new_version);

				autoScanAct.removeDialog(1);

				if(returnValue==1){

					progressPattenDialog.setMessage(Status.current_version+"");
				} else {
					progressPattenDialog.setMessage(Status.expire+"");
				}

				if(!Status.patten_ok ){
					if(!Status.cancelCheck)
					autoScan.fileCheck();
				}
				Status.patten_ok = true;

			}

		}

	};

	/** 업데이트를 실행하기위한 기본 버전 정보 가져오는 데이터 */
	private String[] field = { "version" };

    public PattenUpdateAuto(Activity autoScanAct){
    	this.autoScanAct= autoScanAct;
    }

    /**
     * Reads every row and keeps the version of the last one. An empty table or a query error
     * leaves version as it was, 0 on first use.
     */
    private void VersionSetting() {
		try {
			events = new EventsData(autoScanAct);
			SQLiteDatabase db = events.getReadableDatabase();

			Cursor cursor = db.query("virus_alarm",
						field, null, null, null, null, null);

			while (cursor.moveToNext()) {
				 version = cursor.getInt(0);
			}
			cursor.close();

		} catch (Exception e) {
			Log.v("get event", e.toString());
		} finally {
			events.close();
		}

    }

    /** 쓰레드에서 업데이트 상황들을 체크 하기위해서 */
    final void setHandler(String desc, int returnValue,boolean endCk, boolean errorCk){
		msg = mHandler.obtainMessage();
		b = new Bundle();
		b.putInt("returnValue", returnValue);
		b.putString("desc", desc);
		b.putBoolean("end_ck", endCk);
		b.putBoolean("error_ck", errorCk);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}

    /** 업데이트 버전 관련해서 db업데이트를 하기위한 작업 */
	final void updateVersion(int version){

		try {
			events = new EventsData(autoScanAct);
			SQLiteDatabase db = events.getWritableDatabase();


			ContentValues values = new ContentValues();
			values.put("version",version);
			db.update("virus_alarm", values, null, null);

		} catch (Exception e) {
			Log.v("updateVersion", e.toString());
		} finally{
			events.close();
		}

	}


    /**
     * OK marks the update finished before scanning, while backing out of the dialog scans without
     * setting patten_ok.
     */
    public void InternetAlert(){

    	AlertDialog.Builder builder = new AlertDialog.Builder(autoScanAct);
		builder.setTitle("인터넷 연결");
		builder.setMessage("인터넷에 연결되어 있지 않아서 패턴 업데이트에 실패했습니다 .");

		builder.setPositiveButton("확인", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				Status.patten_ok = true;
				autoScan.fileCheck();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){

			public void onCancel(DialogInterface arg0) {
					autoScan.fileCheck();
			}

		} );

		builder.show();
    }

	/**
	 * "Yes" shows dialog 1 via updateStart, and "No" ends the update and goes straight to the
	 * scan.
	 */
	public void NetworkAlert(){

	    	AlertDialog.Builder builder = new AlertDialog.Builder(autoScanAct);
			builder.setTitle("와이파이 연결");
			builder.setMessage("WI-FI가 연결되어 있지 않습니다.\n최신 패턴으로 업데이트 하시겠습니까?");

			builder.setPositiveButton("예", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					updateStart();
				}
			});
			builder.setNegativeButton("아니오", new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					Status.patten_ok = true;
					autoScan.fileCheck();
				}
			});

			builder.show();
	    }

	/**
	 * Any of Wi-Fi, mobile or WiMAX being connected or connecting starts the update. Any exception
	 * while querying falls back to the no-internet alert.
	 */
	public void WiFiCheck(){
		try {
			connectivityManager = (ConnectivityManager) autoScanAct.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo wimax = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

			if (wifi != null && wifi.isConnectedOrConnecting()) {
				updateStart();
			} else if (mobile != null && mobile.isConnectedOrConnecting()) {
				updateStart();
			} else if(wimax != null && wimax.isConnectedOrConnecting()){
				updateStart();
			} else {
				InternetAlert();

			}
		} catch (Exception e) {
			InternetAlert();
			e.printStackTrace();
		}

	}

	/**
	 * Only sets the thread's interrupt flag, and the scan starts whether or not the update has
	 * finished.
	 */
	public void autoScanStart(){

		progressPattenThread.interrupt();
		autoScan.fileCheck();

	}

	public void setAutoScan(AutoScan autoScan){
		this.autoScan= autoScan;
	}

	/**
	 * Builds a fresh thread on each call, since a finished Thread cannot be started again.
	 */
	public void setProgress(){
		progressPattenThread = new ProgressThread(handler);
		progressPattenThread.setStart();
		progressPattenThread.start();
	}

	/**
	 * Setting end_ck makes every later step of GetVirusData skip, and closing the socket makes a
	 * blocked connect or read throw into its catch. run still sends a final end message
	 * afterwards.
	 */
	public void setProgressClick(){
		this.progressPattenThread.end_ck = true;
		Util.close(socket);
		socket = null;
	}



    /**
     * The version must be loaded before WiFiCheck, because the update can start right away and
     * send it.
     */
    public void startUpdate(){
    	VersionSetting();

    	WiFiCheck();
    }

    public void updateStart (){
	    // Dialog id 1 is the same one handler removes when the update ends.
	    autoScanAct.showDialog(1);
    }

    /** 서버에서 패턴을 받아 업데이트를 진행하는 쓰레드 */
	class ProgressThread extends Thread {

		/**
		 * Reply list from the server, which holds PattenVo items.
		 */
		ArrayList data;

		boolean error_ck = false;
		boolean end_ck = false;

		int returnValue = 0;

		/**
		 * Points the outer mHandler at the given handler, which setHandler then uses for every
		 * message.
		 */
		ProgressThread(Handler h){
			mHandler = h;

		}

		/**
		 * Runs the six numbered steps, and each is guarded by end_ck so a stop request takes
		 * effect between steps. Any exception, including the 3-second socket timeouts, sets
		 * error_ck and reports "에러", and the finally block always closes the socket.
		 */
		public void GetVirusData(){

			InfoVo info = new InfoVo();
			ArrayList newPattenList = null;
			InfoVo info2 = new InfoVo();

			OutputStream out = null;
            InputStream in = null;
            ObjectOutputStream so = null;
            ObjectInputStream si = null;

            try {
            	/** 패턴을 업데이트 하기위한 서버와 연동하기 위해 socket 시작*/
            	if(!end_ck){
	            	setHandler("(1/6)서버연결",returnValue ,end_ck ,error_ck);
	            	// The connect waits at most 3000 ms, and each later read waits at most 3000
	            	// ms.
	            	InetSocketAddress isa = new InetSocketAddress("update.pattern-server.example", 80);

	            	socket = new Socket();
	            	socket.connect(isa, 3000);
	            	socket.setSoTimeout(3000);
            	}
            	if(!end_ck){
	            	setHandler("(2/6)사용자인증",returnValue ,end_ck ,error_ck);
	            	in = socket.getInputStream();
	                out = socket.getOutputStream();
	                so = new ObjectOutputStream(out);
	                // The request object carries the stored version and the user's id and password
	                // from Status.
	                info2.setSection(3);
	                info2.setVersion(version);
	                info2.setDay(20100331);
	                info2.setUserId(Status.user_id);
	                info2.setUserPassword(Status.user_password);

	                so.writeObject(info2);
	                si = new InfoVoInputStream(in);
            	}
            	if(!end_ck){
            		/** 서버에서 패턴정보 객체를 읽어 온다.*/
	            	setHandler("(3/6)업데이트 파일 받기",returnValue ,end_ck ,error_ck);
	            	info = (InfoVo) si.readObject();

	            	if(so != null)so.close();
	            	if(si != null)si.close();
	            	if(in != null)in.close();
	            	if(out != null)out.close();

	                // The server's returnValue decides the rest: 0 rewrites the pattern files,
	                // while 1 and 2 skip straight to the end. A missing list is flagged as an
	                // error.
	                data = info.getPattenList();
	                return_version = info.getVersion();
	                returnValue = info.getReturnValue();



	                if(data == null){
	            		error_ck = true;
	            	} else {
	            		error_ck = false;
	            	}
            	}
            	/** 바이러스 구분별로 패턴을 나누어 담을 객체 */
                Hashtable oldPattenList = null;
                ArrayList expernalPattenList = null;

                if(returnValue == 0){

                	if(!end_ck){
                		setHandler("(4/6)백신 데이터 정리",returnValue ,end_ck ,error_ck);
                		oldPattenList = new Hashtable();
                		newPattenList = new ArrayList();
                		expernalPattenList = new ArrayList();
                		
                		int i1 = 0;
                		
                		// Sorts by section: 2 goes to the new list, 1 into a table keyed by
                		// pattern text where a duplicate key keeps the last entry, and 5 to the
                		// external list. Other sections are dropped, so sections [1, 2, 7] yield
                		// one old entry, one new entry and nothing for 7.
                		while(i1 <data.size()){
                			PattenVo pVo = (PattenVo) data.get(i1);
                			
                			if(pVo.getVirusSection() == 2){
                				newPattenList.add(pVo);
                			} else if(pVo.getVirusSection() == 1){
                				oldPattenList.put(pVo.getPatten(), pVo);
                			} else if(pVo.getVirusSection() == 5){
                				expernalPattenList.add(pVo);
                			}
                			i1++;
                		}
                	}
	                	/** 패턴 객체들을 파일로 저장하는 작업*/
	                if(!end_ck){
	                	setHandler("(5/6)백신 데이터 갱신",returnValue ,end_ck ,error_ck);
	                	// MODE_PRIVATE replaces each file's previous contents, so the three files
	                	// norsanex, norsanex2 and norsanex3 always hold the latest reply.
	                	FileOutputStream fos = autoScanAct.openFileOutput("norsanex", Context.MODE_PRIVATE);

		                so = new ObjectOutputStream(fos);
		                so.writeObject(oldPattenList);
		                fos.close();
		                so.close();

		                FileOutputStream newPattenStream = autoScanAct.openFileOutput("norsanex2", Context.MODE_PRIVATE);
				   		so = new ObjectOutputStream(newPattenStream);
				   		so.writeObject(newPattenList);
				   		newPattenStream.close();
				   		so.close();

				   		FileOutputStream expernalPatten = autoScanAct.openFileOutput("norsanex3", Context.MODE_PRIVATE);
				   		so = new ObjectOutputStream(expernalPatten);
				   		so.writeObject(expernalPattenList);
				   		expernalPatten.close();
				   		so.close();

                    	// The version is stored only after all three files are written, so a
                    	// failure above leaves the old version for the next attempt.
                    	end_ck = true;
                    	progressPattenThread.interrupt();
                    	updateVersion(return_version);
                    	setHandler("(6/6)패턴 업데이트 완료",returnValue ,end_ck ,error_ck);
	                }

                }

			} catch(SocketTimeoutException e){
	        	error_ck = true;
				setHandler("에러",returnValue ,end_ck ,error_ck);
			}  catch (Exception e) {
				error_ck = true;
				setHandler("에러",returnValue ,end_ck ,error_ck);
			} finally {
				Util.close(socket);
			}
		}

		@Override
		public void run() {

		     setStart();

             try {

            	// GetVirusData handles its own exceptions, so this end message is sent after
            	// errors too, and handler then ends the dialog either way.
            	GetVirusData();
             	end_ck = true;
             	setHandler("패턴 업데이트 완료",returnValue ,end_ck ,error_ck);

             } catch (Exception e) {
            	 setHandler("서버",returnValue ,end_ck ,error_ck);
			 }
		}

		/**
		 * Also called from run, so a stop request made before the thread begins running is
		 * cleared.
		 */
		public void setStart(){
			error_ck = false;
			end_ck = false;
			returnValue = 0;
		}

	}


}
