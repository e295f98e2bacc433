/*
 * Performs the same pattern download as a blocking call with no UI. GetVirusData loads the local
 * version, sends it with the credentials to the server, reads back one InfoVo, and on success
 * sorts the entries into three collections. It serializes each collection into a private file and
 * stores the returned version. The result reports the outcome: "1" when no pattern list came back,
 * "2" after a full save, "3" when data came with a non-zero return value, and null after a
 * network, file or deserialization error. Because it opens a socket and blocks, it must not run on
 * the main thread.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import app.Util;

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

public class PatternUpdateBg {
	Socket socket;

	private Activity act;
	private EventsData events;

	/**
	 * Version reported by the server in the last reply; it keeps that value after the call.
	 */
	int return_version=0;
	int version=0;
 	private String[] field = new String[] {"version"};

	public PatternUpdateBg(Activity act)
	{
		this.act=act;
	}
	/**
	 * Last row's version wins; version stays 0 on an empty table or an error.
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
	 * No where clause is given, so every virus_alarm row is updated.
	 */
	private void updateVersion(int version){
		try{
			events= new EventsData(act);
			SQLiteDatabase db = events.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("version", version);
			db.update("virus_alarm", values, null, null);
		}catch (Exception e){
			Log.v("updateVersion", e.toString());
		}
		finally{
			events.close();
		}
	}
	public String GetVirusData() {
		String flag="1";
		VersionSetting();
		InfoVo vo = null;
		vo = new InfoVo();
		try {
		    InetSocketAddress inetSocket = new InetSocketAddress("update3.vguard.co.kr",80);
			socket = new Socket();
			socket.connect(inetSocket, 3000);
			// The connect and each read are limited to 3000 ms.
			socket.setSoTimeout(3000);

			InputStream inputStream = socket.getInputStream();
			OutputStream outputStream = socket.getOutputStream();
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream);
			vo.setSection(3);
			vo.setVersion(version);
			vo.setDay(20100331);
			vo.setUserId(Status.user_id);
			vo.setUserPassword(Status.user_password);
			objectOutputStream.writeObject(vo);


			// 백신데이터 가져오기
			ObjectInputStream objectInputStream = new InfoVoInputStream(inputStream);
			vo = (InfoVo) objectInputStream.readObject();

			if(objectOutputStream != null) objectOutputStream.close();
			if(objectInputStream != null) objectInputStream.close();
			if(inputStream != null) inputStream.close();
			if(outputStream != null) outputStream.close();

			Hashtable ht = null;
			ArrayList heu = null;
			ArrayList whiteList= null;
			ArrayList data =null;
			if(vo.getPattenList()!=null)	data=vo.getPattenList();
			return_version = vo.getVersion();//버전
			int returnValue = vo.getReturnValue();//에러체크

			if(data==null){
				flag="1";
			}
			else{
				if(returnValue==0){//업데이트
					ht = new Hashtable();//패턴스트링
					heu = new ArrayList();//휴리스틱 패턴
					whiteList= new ArrayList();//화이트리스트
					// Section 1 goes into the table keyed by pattern text, 2 into the heuristic
					// list, 5 into the white list; other sections are skipped.
					for(int i=0;i<data.size();i++){
						PattenVo patvo = (PattenVo) data.get(i);
						if(patvo.getVirusSection()==2){
							heu.add(patvo);
						}
						else if(patvo.getVirusSection()==1){
							ht.put(patvo.getPatten(), patvo);
						}
						else if(patvo.getVirusSection()==5){
							whiteList.add(patvo);
						}
					}

					// Each file is rewritten in full; if a write throws, the IOException handler
					// leads to a null return and the version is left unchanged.
					FileOutputStream fileoutputstream = act.openFileOutput(
							"norsanex", Context.MODE_PRIVATE);
					ObjectOutputStream objectOutputstream = new ObjectOutputStream(fileoutputstream);
					objectOutputstream.writeObject(ht);
					fileoutputstream.close();
					objectOutputstream.close();

					 fileoutputstream = act.openFileOutput(
							"norsanex2", Context.MODE_PRIVATE);
					objectOutputstream = new ObjectOutputStream(fileoutputstream);
					objectOutputstream.writeObject(heu);
					fileoutputstream.close();
					objectOutputstream.close();

					fileoutputstream = act.openFileOutput(
							"norsanex3", Context.MODE_PRIVATE);
					objectOutputstream = new ObjectOutputStream(fileoutputstream);
					objectOutputstream.writeObject(whiteList);
					fileoutputstream.close();
					objectOutputstream.close();

					// Stored only after all three files are written, so the recorded version
					// matches the saved patterns.
					updateVersion(return_version);
					flag="2";
				}else{
					flag="3";
				}
			}
			return flag;
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			Util.close(socket);
		}
		return null;
	}
}
