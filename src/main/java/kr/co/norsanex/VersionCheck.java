/*
 * Decides whether a newer pattern version is on the server. getVersion stores the calling Activity
 * in the static ac field and calls WiFiCheck, which contacts the server only when a Wi-Fi, mobile
 * or WiMAX network is connected or connecting, and otherwise shows an alert and returns 3.
 * getVersion2 sends an InfoVo with section 99 over a socket, reads an InfoVo back and compares its
 * version with localVersion from the virus_alarm table. Because localVersion and InternetAlert use
 * ac, getVersion must run first.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class VersionCheck 
{
	static Socket socket;	// 채널 소켓
	private ConnectivityManager connectivityManager; //연결 체크 매니져
	public static EventsData events; // 버전 데이터 확인용
	public static String[] field = new String[]{"version"}; // 버전 가져오기
	static Activity ac;
	
	// 1: 서버 버전이 더 높음, 2: 최신 버전, 3: 오류
	public static int getVersion2()
	{
		InetSocketAddress isa = new InetSocketAddress(Status.SERVER_IP, Status.PATTEN_SERVER_PORT);
		InputStream vis;
		OutputStream vos;
		InfoVo ivo = new InfoVo();
		ObjectOutputStream oos;
		ObjectInputStream ois;
		InfoVo readObject = new InfoVo();
		int result = 3;
		// Any exception, such as a connect over 3000 ms, no reply within 2000 ms or a failed local
		// read, leaves result at 3.
		try
		{
			socket = new Socket();
			socket.connect(isa, 3000);
			socket.setSoTimeout(2000);
			vis = socket.getInputStream();
			vos = socket.getOutputStream();

			// The output stream is created and the request written before the ObjectInputStream is
			// built, because that constructor blocks until it reads the stream header the server
			// sends.
			oos = new ObjectOutputStream(vos);
			ivo.setSection(99);
			oos.writeObject(ivo);

			ois = new InfoVoInputStream(vis);
			readObject = (InfoVo) ois.readObject();

			// Example: server 12 against local 11 gives 1; server 11 against local 11 gives 2.
			if (readObject.getVersion() > localVersion(ac))
			{
				result = 1;
			}	
			else
			{
				result = 2;
			}

			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			try
			{
				if(socket.isConnected())
				{
					socket.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public int getVersion(Activity ac)
	{
		VersionCheck.ac = ac;
		int version = WiFiCheck();
		

		return version;
	}
	
	
	public static int localVersion(Activity ac)
	{
		int localVersion = 0;
		events = new EventsData(ac);
		Cursor cursor = VersionSelect();
		
		// Keeps the value of the last row read; an empty table leaves 0, so any positive server
		// version counts as newer.
		while(cursor.moveToNext())
		{
			localVersion = cursor.getInt(0);
		}
		cursor.close();
		events.close();
		return localVersion;
	}
	
	public static Cursor VersionSelect()
	{
		Cursor cursor = null;
		try
		{
			SQLiteDatabase sq = events.getReadableDatabase();

			// If the query throws, the error is only logged and null is returned, which makes the
			// caller's moveToNext throw; getVersion2 catches that and reports 3.
			cursor = sq.query("virus_alarm", field, null, null, null, null, null);
		}
		catch (Exception e)
		{
			Log.v("get event", e.toString());
		}
		return cursor;
	}
	
	

	public void InternetAlert()
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(ac);
			alertDialog.setTitle("인터넷 연결");
				alertDialog.setMessage("인터넷에 연결되어 있지 않아서 패턴 업데이트에 실패했습니다 .");
					alertDialog.setPositiveButton("확인",
						new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog,int which) 
							{
								return;
							}
						}
					);
				alertDialog.show();
	}
	
	public int WiFiCheck()
	{
		int returnValue = 0;
		try 
		{
			connectivityManager = (ConnectivityManager) ac.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo wimax = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);

			// All three network types lead to the same getVersion2 call; the order only decides
			// which check ends the chain.
			if (wifi != null && wifi.isConnectedOrConnecting())
			{
				//WIFI 접속
				returnValue = getVersion2();
			} 
			else if (mobile != null && mobile.isConnectedOrConnecting())
			{
				//모바일 네트워크 접속
				returnValue = getVersion2();
			}
			else if(wimax != null && wimax.isConnectedOrConnecting())
			{
				returnValue = getVersion2();
			}
			else
			{
				InternetAlert();
				returnValue = 3;
			}
		} 
		catch (Exception e)
		{
			// An exception in the network lookup returns 0, a value outside the 1 to 3 codes of
			// getVersion2.
			InternetAlert();
			e.printStackTrace();
		}
		return returnValue;
	}
	
	public int getVersion3() 
	{
		InetSocketAddress isa = new InetSocketAddress(Status.SERVER_IP, Status.PATTEN_SERVER_PORT);
        InputStream vis;
        OutputStream vos;
        InfoVo ivo = new InfoVo();
        ObjectOutputStream oos;
        ObjectInputStream ois;
        InfoVo readObject = new InfoVo();
        
        try 
        {
        	socket = new Socket();
        	socket.connect(isa, 3000);
        	socket.setSoTimeout(3000);
            vis = socket.getInputStream();
            vos = socket.getOutputStream();
            
            oos = new ObjectOutputStream(vos);
            ivo.setSection(99);
            oos.writeObject(ivo);
            
            ois = new InfoVoInputStream(vis);
   
            readObject = (InfoVo) ois.readObject();
            
            // Unlike getVersion2, returns the raw server version, or 0 on any failure, with a 3000
            // ms read timeout.
            return readObject.getVersion();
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
        	try
        	{
        		if(socket != null && socket.isConnected())
        		{
        			socket.close();
        		}
        	}
        	catch (IOException e)
        	{
        		e.printStackTrace();
        	}
        }
        
        return 0;
	}
}
