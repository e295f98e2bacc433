/*
 * Updates the locally stored virus pattern set from a server and records the new pattern version.
 * startUpdate reads the stored version from the "virus_alarm" table, then checks connectivity:
 * with a Wi-Fi, mobile or WiMAX link up it starts a ProgressThread, otherwise it shows a dialog.
 * The thread sends a request object over a socket and reads back a reply holding a pattern list, a
 * version and a return value. On return value 0 it splits the patterns into three collections,
 * serializes them into private files, and only then writes the returned version back to the table.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.AlertDialog;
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

public class PattenUpdate_n
{
	
	/**
	 * Context for every database open, file write and dialog here, so it must be set before any
	 * other method runs.
	 */
	Activity ac;
	
	String base64="";
	public PattenUpdate_n(Activity ac)
	{
		this.ac=ac;
	}
	
	
	int count = 0;
    /**
     * Version read by VersionSetting and sent by the worker thread; it stays 0 if virus_alarm has
     * no rows.
     */
    int version = 0;
    /**
     * Version reported by the server, written back through updateVersion only after all three
     * pattern files are saved.
     */
    int return_version = 0;

    /**
     * ProgressThread declares fields with these same names, so the thread's results go into its
     * own copies and these outer fields keep their initial values.
     */
    ArrayList data;
    boolean error_ck = false;
    boolean end_ck = false;
    int returnValue = 0;

	private Handler mHandler;
	private Bundle bundle;
	private Message msg;
	
	InfoVo infoVo;
	
	private EventsData events;
	
	
	private ConnectivityManager connectivityManager;
	
	
	
	private String[] field = { "version" };
	
	/**
	 * Reads the version column of every row; the loop keeps the last row's value, an empty table
	 * leaves version unchanged, and failures are only logged.
	 */
	private void VersionSetting() {
    	try {
    		events = new EventsData(ac);
    		Cursor cursor = events.getReadableDatabase().query("virus_alarm", field, null, null, null,null, null);
    		while (cursor.moveToNext()) { 	
    			   version = (int) cursor.getInt(0);
    		}
    		cursor.close();
    	} catch (Exception e) {
        	Log.v("get event",e.toString());
        } finally {
        	events.close();     	   
        }
    }

	
	
	
	
    Socket socket ;
	        
	
    
    
    
    
    
    
    /**
     * Being an inner class, the thread reads version and ac and writes return_version and socket
     * on the enclosing instance.
     */
    class ProgressThread extends Thread {
    	final PattenUpdate_n owner;
    	
    	ProgressThread(PattenUpdate_n owner) {
    		this.owner = owner;
    	}
    	/**
    	 * Resets this thread's own result fields; run calls it first so every run starts from no
    	 * error, not finished, return value 0.
    	 */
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
    			// GetVirusData catches its own failures, so this catch only logs what escapes it.
    			GetVirusData();
    		}
    		catch(Exception e)
    		{
    			Log.i("서버",e.toString());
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
    			// end_ck is set true in this class only after the files are written, so in a fresh
    			// run every guarded block executes.
    			if(!end_ck)
    			{
    				SocketAddress adress = new InetSocketAddress("update3.pattern-server.example", 80);
    				socket = new Socket();
    				// Both connect and each read are limited to 3000 ms; a silent server makes
    				// readObject throw, which the outer catch turns into error_ck.
    				socket.connect(adress, 3000);
    				socket.setSoTimeout(3000);
    			}
    			
    			
    			
    			if( !end_ck)
    			{
		    		fis = socket.getInputStream();
		    		ous = socket.getOutputStream();
				
					oos = new ObjectOutputStream(ous);
					
					
					
					
					
					// The request carries section 3, the stored version, a fixed day value and the
					// credentials held in Status.
					infoVo.setSection(3);
					infoVo.setVersion(version);
					
					int date=20100331;
					
					
					infoVo.setDay(date);
					infoVo.setUserId(Status.user_id);
					infoVo.setUserPassword(Status.user_password);
					
					oos.writeObject(infoVo);
					
					ois = new InfoVoInputStream(fis);
	    		} 
				
				
				if(!end_ck)
				{
					// The reply is read once and all streams are closed immediately, since the
					// rest of the work uses only the decoded object.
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
				
				
				// Only return value 0 leads to any file or version change. If the list was null
				// here, data.size() throws and the catch sets error_ck again.
				if(returnValue==0 )
				{
					Hashtable pn=null;
					ArrayList pn1=null;
					if( !end_ck)
					{
						pn=new Hashtable();
						pn2=new ArrayList();
						pn1=new ArrayList();
						
						// split the received patterns by virus section
						for (int i = 0; i <data.size(); i++) 
						{
							// Routing by section: 2 goes to pn2, 1 into pn keyed by pattern string
							// (a repeated key keeps the later entry), 5 to pn1, anything else is
							// dropped. For example, sections 1, 2, 1 and 7 with distinct strings
							// give pn two entries, pn2 one, and drop the 7.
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
						
						
						// Mode 0 opens each file privately and replaces its contents. If the
						// second or third write fails, the earlier files are already replaced
						// while the stored version stays old.
						FileOutputStream fos = ac.openFileOutput("norsanex", 0);
						ObjectOutputStream oos1 = new ObjectOutputStream(fos);
						
						oos1.writeObject(pn);
						fos.close();
						oos1.close();
						
						
						
						
						FileOutputStream fos2 = ac.openFileOutput("norsanex2", 0);
						ObjectOutputStream oos2 = new ObjectOutputStream(fos2);
						
						oos2.writeObject(pn2);
						fos2.close();
						oos2.close();
						
						
						
						
						FileOutputStream fos1 = ac.openFileOutput("norsanex3", 0);
						ObjectOutputStream oos3 = new ObjectOutputStream(fos1);
						
						oos3.writeObject(pn1);
						fos1.close();
						oos3.close();	
						
						// Set only after all three files are written, just before the new version
						// is stored.
						end_ck=true;						
						
						Log.v("7================","====================");
						
						updateVersion(return_version);
						
						
						
						
					}
				}
    		}
			catch(Exception e)
			{
				error_ck=true;
				e.printStackTrace();
			}
			finally
			{
				// Runs on every path, including after failures, so the socket is handed to
				// Util.close even when the exchange aborted.
				Util.close(socket);
			}
    	}
    	
    	
    }
    
    
    /**
     * The update has no where clause, so every row of virus_alarm gets ver; errors are only
     * logged.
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
    
    
    /**
     * Shown when no usable network is found or the check throws; confirming sets Status.patten_ok
     * so other code can move on without an update.
     */
    public void InternetAlert()
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(ac);
		alert.setTitle("인터넷 연결");
		alert.setMessage("인터넷에 연결되어 있지 않아서 패턴 업데이트에 실패했습니다 .");
		alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Status.patten_ok=true;
						
					}
		});
		alert.show();
    	
    }
    
    /**
     * Asks before updating without Wi-Fi: Yes starts the worker thread, No only sets
     * Status.patten_ok.
     */
    public void NetworkAlert()
    {
    	AlertDialog.Builder alert = new AlertDialog.Builder(ac);
		alert.setTitle("와이파이 연결");
		alert.setMessage("WI-FI가 연결되어 있지 않습니다.\n최신 패턴으로 업데이트 하시겠습니까?");
		alert.setPositiveButton("예", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						updateStart();
					}
		});
		alert.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Status.patten_ok=true;						
					}
		});
		alert.show();
    }
	
	
    /**
     * Tries Wi-Fi, then mobile, then WiMAX; the first that is connected or connecting starts the
     * update. A null NetworkInfo for a missing radio type just moves on to the next check.
     */
    public void WiFiCheck() 
    { 
    	try
    	{ 
    		connectivityManager = (ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE); 
    		NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    		
			NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mWimax = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
			
			if (mWifi != null&& mWifi.isConnectedOrConnecting())
			{
				updateStart();
				
			} else if (mMobile != null && mMobile.isConnectedOrConnecting())
			{
				updateStart();
				
			}
			else if (mWimax != null && mWimax.isConnectedOrConnecting())
			{
				updateStart();
				
			}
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
    
    
    
    /**
     * The version is read synchronously before the connectivity check, so the thread that
     * WiFiCheck may start sends the current stored version.
     */
    public void startUpdate()
    {
    	VersionSetting();
    	WiFiCheck();
    }
    
    
    /**
     * Each call starts a separate thread, with nothing stopping two from running at once.
     */
    public void updateStart()
    {
    	new ProgressThread(this).start();
    }
}
