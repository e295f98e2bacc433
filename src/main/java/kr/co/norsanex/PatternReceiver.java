/*
 * Background service that performs the same pattern update as PattenUpdate_n but reports progress
 * through a Handler. onStart calls startProgress, which reads the stored version, creates a
 * ProgressThread bound to handler, and starts it. The thread posts numbered step messages through
 * setHandler, connects and exchanges request and reply objects, then writes the three pattern
 * files and the new version. handler logs each message and sets Status.patten_ok when the run
 * finishes or the server answers 1 or 2. setProgressClick cancels the current run.
 */
package kr.co.norsanex;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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

public class PatternReceiver extends Service{
	/**
	 * The service itself acts as the context for the database and for openFileOutput.
	 */
	Context ac=this;
	
	String base64="";
	
	int count = 0;
    /**
     * Filled by VersionSetting before the thread starts and sent in the request; 0 if virus_alarm
     * is empty.
     */
    int version = 0;
    int return_version = 0;

	/**
	 * Assigned by the ProgressThread constructor and used by setHandler, so it is null until
	 * startProgress has built a thread.
	 */
	Handler mHandler;
	private Bundle bundle;
	private Message msg;
	
	InfoVo infoVo;
	
	private EventsData events;
	
    private String[] field = { "version" };
	
	/**
	 * Same read as in PattenUpdate_n: the last row's version wins, and errors are only logged.
	 */
	private void VersionSetting() {
    	try {
    		events = new EventsData(ac);
    		Cursor cursor = events.getReadableDatabase().query("virus_alarm", field, null, null, null,null, null);
    		while (cursor.moveToNext()) { 	
    			   version = (int)cursor.getInt(0);
    		}
    		cursor.close();
    	} catch (Exception e) {
        	Log.v("get event",e.toString());
        } finally {
        	events.close();     	   
        }
    }

	
	
	
	
    /**
     * Shared between the worker thread and setProgressClick, which closes it from outside to abort
     * a blocked connect or read.
     */
    Socket socket ;
	
	
	
	
	
	
    
    
    /**
     * Requires startProgress to have run first. It marks the current thread finished so its
     * remaining guarded steps are skipped, and closes the socket so a pending connect or read
     * throws, which GetVirusData reports as an error.
     */
    public void setProgressClick()
	{
    	progressPattenThread.end_ck=true;
    	Util.close(socket);
    	socket=null;
 	}
    
    /**
     * Created during field setup on the thread that builds the service, so messages sent from the
     * worker thread are handled on that thread's looper.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            
            boolean error_ck=bundle.getBoolean("error_ck");
            boolean end_ck=bundle.getBoolean("end_ck");
            int returnValue=bundle.getInt("returnValue");
            
            String desc=bundle.getString("desc");
           
            
            // Progress messages carry end_ck false and return value 0, so only their desc is
            // logged. For example, "(2/6)" logs its text and nothing else.
            if(returnValue==0)
			{
				Log.v("==========", desc+"");
			}
            
            // Final outcome: logs success or a connection error, and in both cases lets waiting
            // code proceed through Status.patten_ok.
            if (end_ck)
			{
				if (!error_ck)
				{
					if(returnValue==0)
					{
						Log.v("==========", Status.patten_complate+"");
					}
				}
				else
					Log.v("==========", Status.connection_error+"");
				
				Status.patten_ok=true;
			}
           
            // A server answer of 1 or 2 means no files were written; each message carrying it also
            // sets patten_ok.
            if (returnValue == 1 || returnValue == 2)
			{
				Log.v("==========", Status.new_version+"");
				
				if (returnValue == 1)
				{
					Log.v("==========", Status.current_version+"");
				}
				else
				{
					Log.v("==========", Status.expire+"");
				}
				
				Status.patten_ok=true;
			}
            
           
            
        }
    };
	
		
	public ProgressThread progressPattenThread;
	
	
	
	
	
  /**
   * The version must be read before the thread starts, and setStart runs here and again inside
   * run.
   */
  public void startProgress()
	{
	  VersionSetting();
		progressPattenThread= new ProgressThread(this,handler);
		progressPattenThread.setStart();
		progressPattenThread.start();
	 }
    
    
    
    
    class ProgressThread extends Thread {
    	final PatternReceiver owner;
    	
    	ProgressThread(PatternReceiver owner,Handler handler) {
    		this.owner = owner;
    		// Wires the handler into the service before any message is sent; without it setHandler
    		// would fail on a null mHandler.
    		this.owner.mHandler=handler;
    	}
    	public void setStart()
    	{
    		this.error_ck=false;
    		this.end_ck=false;
    		this.returnValue=0;
    	}
    	@Override
        public void run () {
    		
    		setStart();
    		
    		try
    		{
    			// GetVirusData normally swallows its own failures and returns, so end_ck is forced
    			// true here so that the final message always signals completion, carrying whatever
    			// error_ck ended up as.
    			GetVirusData();
    			end_ck=true;
    			owner.setHandler("패턴 업데이트 완료", returnValue, end_ck,error_ck);
    		}
    		catch(Exception e)
    		{
    			// Reached only when something escapes GetVirusData, such as a failure while
    			// sending its error message.
    			owner.setHandler("서버", returnValue, end_ck,error_ck);
    		}
    		
    		
    		
    		
    		
		} 
    	ArrayList data;
    	boolean error_ck=false;
    	boolean end_ck=false;
    	int returnValue=0;   
    	
    	public void GetVirusData()
    	{
    		
    		ArrayList pn2=null;
    		
    		InputStream fis = null;
			OutputStream ous = null;
			ObjectInputStream ois = null;
			ObjectOutputStream oos = null;
			InfoVo infoVo=new InfoVo();
			InfoVo recvVo=new InfoVo();
			
			
			try
			{
    			if(!end_ck)
    			{
    				// Each step message carries the current return value and flags, so the handler
    				// can act on them at any step.
    				owner.setHandler("(1/6)서버연결", returnValue, end_ck,error_ck);
    				SocketAddress adress = new InetSocketAddress("update3.pattern-server.example", 80);
    				socket = new Socket();
    				// A 3000 ms limit on connect and on each read; exceeding it throws into the
    				// catch below.
    				socket.connect(adress, 3000);
    				socket.setSoTimeout(3000);
    			}
    			
    			
    			
    			if( !end_ck)
    			{
    				owner.setHandler("(2/6)사용자인증", returnValue, end_ck,error_ck);
		    		fis = socket.getInputStream();
		    		ous = socket.getOutputStream();
				
					oos = new ObjectOutputStream(ous);
					
					
					
					infoVo.setSection(3);
					infoVo.setVersion(version);
					
					int date=20100331;
					
					
					infoVo.setDay(date);
					infoVo.setUserId(Status.user_id);
					infoVo.setUserPassword(Status.user_password);
					
					oos.writeObject(infoVo);
					
					ois = new InfoVoInputStream(fis);
	    		} 
				
				
				if(!end_ck)	owner.setHandler("(3/6)업데이트 파일 받기", returnValue, end_ck,error_ck);
				
				if(!end_ck)
				{
					recvVo=(InfoVo)ois.readObject();
		    		
		    		if(oos != null)  oos.close();
					if(ois != null)  ois.close();
					if(fis != null)  fis.close();
					if(ous != null)  ous.close();
	
					data=recvVo.getPattenList();
					return_version=recvVo.getVersion();
					returnValue=recvVo.getReturnValue();
					
					
					
					if(data==null)
					{
						error_ck=true;
					}
					else
					{
						error_ck=false;
					}
					
				}
				
				Log.v("5================",returnValue+"====================");
				
				// Files and version change only on return value 0; a null pattern list here makes
				// data.size() throw, which is reported as "에러".
				if(returnValue==0 )
				{
					Hashtable pn=null;
					ArrayList pn1=null;
					if( !end_ck)
					{
						owner.setHandler("(4/6)백신 데이터 정리", returnValue, end_ck,error_ck);
						
						pn=new Hashtable();
						pn2=new ArrayList();
						pn1=new ArrayList();
						
						// split the received patterns by virus section
						for (int i = 0; i <data.size(); i++) 
						{
							// Same routing as PattenUpdate_n: section 1 is keyed by pattern
							// string, 2 and 5 go into lists, other sections are skipped.
							PattenVo pat=(PattenVo)data.get(i);
							
							if(pat.getVirusSection() == 2) 
							{
								pn2.add(pat);
							}  
							else
							if(pat.getVirusSection() == 1) 
							{
								pn.put(pat.getPatten(), pat);
							}
							else
							if(pat.getVirusSection() == 5) 
							{
								pn1.add(pat);
							}
						}
						
						
					}
	
				
	
						
	
					if( !end_ck)
					{
						owner.setHandler("(5/6)백신 데이터 갱신", returnValue, end_ck,error_ck);
						
						// The files are replaced in a fixed order; a failure partway leaves
						// earlier files new and the stored version old.
						FileOutputStream fos = owner.ac.openFileOutput("norsanex", 0);
						ObjectOutputStream oos1 = new ObjectOutputStream(fos);
						
						oos1.writeObject(pn);
						fos.close();
						oos1.close();
						
						
						
						
						FileOutputStream fos2 = owner.ac.openFileOutput("norsanex2", 0);
						ObjectOutputStream oos2 = new ObjectOutputStream(fos2);
						
						oos2.writeObject(pn2);
						fos2.close();
						oos2.close();
						
						
						
						
						FileOutputStream fos1 = owner.ac.openFileOutput("norsanex3", 0);
						ObjectOutputStream oos3 = new ObjectOutputStream(fos1);
						
						oos3.writeObject(pn1);
						fos1.close();
						oos3.close();	
						
						end_ck=true;
						
						// Sets the interrupt flag of progressPattenThread, which is this thread
						// unless startProgress has since replaced it.
						owner.progressPattenThread.interrupt();
						
						
						Log.v("7================","====================");
						
						// Stored only after all files are written, so a failed write never records
						// the new version.
						owner.updateVersion(return_version);
						
						
						owner.setHandler("(6/6)패턴 업데이트 완료", returnValue, end_ck,error_ck);
					}
				}
    		}
			catch(Exception e)
			{
				error_ck=true;
				e.printStackTrace();
				// Sends error_ck true with the end_ck value at the time of failure; run then sends
				// the final completion message.
				owner.setHandler("에러", returnValue, end_ck,error_ck);
			}
			finally
			{
				Util.close(socket);
			}
    	}
    }
	
	/**
	 * Called from the worker thread. Takes a pooled Message from mHandler, attaches the four keys
	 * that handler reads, and queues it for the handler's thread.
	 */
	final void setHandler(String desc,int returnValue,boolean end_ck,boolean error_ck)
	{
		msg = mHandler.obtainMessage();
    	bundle=new Bundle();
    	bundle.putInt("returnValue", returnValue);
    	bundle.putString("desc", desc);
    	bundle.putBoolean("end_ck", end_ck);
    	bundle.putBoolean("error_ck", error_ck);
    	msg.setData(bundle);
    	mHandler.sendMessage(msg);
	}
	
    
    /**
     * With no where clause every virus_alarm row gets ver; errors are only logged.
     */
    final void updateVersion(int ver) {
    	try {
    		events = new EventsData(ac);
    		SQLiteDatabase db = events.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("version", ver);
			db.update("virus_alarm", values, null, null);
		} catch (Exception e) {
        	Log.v("updateVersion",e.toString());
        } finally {
        	events.close();     	   
        }
    }
    
   
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate() {
	}
	

	@Override
	public void onStart(Intent intent, int startId) {
		Log.v("========================","Start pattern update!");
		// Every start launches a new update thread and repoints progressPattenThread, while any
		// earlier thread keeps running.
		startProgress();
		super.onStart(intent, startId);
	}
}
