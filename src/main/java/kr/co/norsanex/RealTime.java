/*
 * Keeps the real-time install-monitoring flag in the virus_alarm table and, to match it, registers
 * or unregisters a receiver for package install, add and change broadcasts. updateEvent writes the
 * new flag and then applies it through setRealTimeStart; realtimeCheck reads the stored flag back.
 */
package kr.co.norsanex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class RealTime {
	private EventsData events;

	/**
	 * The same receiver instance is used for both registering and unregistering, so the one
	 * removed is the one added.
	 */
	private final BroadcastReceiver packageReceiver = new PackageReceiver();
	private String[] field = new String[] {"realtime_ck","alarm_ck"};

	private Cursor RealtimeSelect(){
		Cursor cursor=null;
		try{
			cursor= events.getReadableDatabase().query("virus_alarm",field, null, null, null, null, null);
		}
		catch (Exception e){
			Log.v("realtime receiver event", e.toString());
		}
		return cursor;
	}
	/**
	 * 실시간 패키지 설치 감지
	 */
	private void setInstallAppIntentFilter(Activity act) {
		Log.v("Vaccine", "리시버 등록");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		intentFilter.addDataScheme("package");
		act.registerReceiver(packageReceiver, intentFilter);
	}
	/**
	 * Reads realtime_ck, the first selected column. The result is true only when the last row
	 * holds exactly "Y"; an empty table, a failed query or any other value gives false.
	 */
	public boolean realtimeCheck(Activity act){
		boolean flag=false;
		String alarm="";
		try{
			events= new EventsData(act);
			Cursor cursor= RealtimeSelect();
			if(cursor!=null){
				while(cursor.moveToNext()){
					alarm = cursor.getString(0);
				}
				cursor.close();
			}
			if(alarm!=null){
				if(alarm.equals("Y"))	flag=true;
			}
		}
		catch (Exception e){
			Log.v("realtime receiver event", e.toString());
		}
		finally{
			events.close();
		}
		return flag;
	}
	/**
	 * Y or y registers the receiver on the given Activity; any other value unregisters it.
	 */
	public void setRealTimeStart(Activity act,String flag){
		if(flag.equals("Y")|| flag.equals("y")){//실시간 검사와 안드로이드 검사
			setInstallAppIntentFilter(act);
		}else{//안드로이드 검사만
			Log.v("Vaccine", "리시버 등록해지");
			act.unregisterReceiver(packageReceiver);
		}
	}
	/**
	 * The flag is written before the setting is applied; a failure in either step is only logged.
	 */
	public void updateEvent(Activity act,String realTime){
		try {
			events= new EventsData(act);
			SQLiteDatabase db = events.getWritableDatabase();
			ContentValues values = new ContentValues();
	   		values.put("realtime_ck", realTime );
			db.update("virus_alarm", values, null, null);
			setRealTimeStart(act,realTime);//실시간 시작
    	} catch (Exception e) {
    		Log.v("realtime receiver event", e.toString());
    	}
    	finally{
		 	events.close();
	    }
	}
}
