/*
 * Opens the SQLite database virus.db through SQLiteOpenHelper, creating four tables (virus
 * patterns, per-file scan history keyed by file_path, heuristic entries keyed by file_path, and
 * alarm settings) plus one seeded settings row on first use. When DATABASE_VERSION is raised,
 * every table is dropped and built again from onCreate.
 */
package kr.co.norsanex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventsData extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "virus.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on databases made with a lower version.
	 */
	private static final int DATABASE_VERSION = 5;

	public EventsData (Context context){
		// The file is opened, and onCreate or onUpgrade run, only on the first getReadableDatabase
		// or getWritableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	// 최초 DB를 만들때 한번만 호출된다. 테이블을 여기서 만들어준다.
	@Override
	public void onCreate(SQLiteDatabase db) {
		//virus table create
		db.execSQL (
				"CREATE TABLE virus_table (id integer primary key, " +
				"virus_section integer, " +
				"name text, " +
				"patten text, " +
				"description text); ");
		//History table create
		db.execSQL (
				"CREATE TABLE virus_history (file_path text primary key, " +
				"name text, " +
				"virus_check integer, " +
				"check_date text, " +
				"virus_section integer, " +
				"location_section integer, " +
				"package_name text, " +
				"description text," +
				"real_name text); ");
		//집중분석 table create
		db.execSQL (
				"CREATE TABLE virus_heuristic(file_path text primary key, " +
				"id integer, " +
				"name text); ");
		//알람매니저 table create
		db.execSQL (
				"CREATE TABLE virus_alarm(alarm_ck text," +
				"alarm_time text," +
				"am_pm text," +
				"hour text," +
				"minute text," +
				"realtime_ck text," +
				"version integer," +
				"heuristic text); ");
		// Seeds the settings row; am_pm, hour and minute stay NULL, and the '0' given for the
		// integer version column is stored as 0 through SQLite's type affinity.
		db.execSQL("INSERT INTO virus_alarm(alarm_ck,alarm_time,realtime_ck,version,heuristic) values('N','0','Y','0','N') ");
	}

	// 디비버전이 달라지면 호출된다. 그러나 업그레이드때문에 그냥 테이블을 없애고 다시 만들어주자
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Scan history and changed settings are lost as well; onCreate then restores only the
		// default settings row.
		db.execSQL("DROP TABLE IF EXISTS virus_table ");
		db.execSQL("DROP TABLE IF EXISTS virus_history ");
		db.execSQL("DROP TABLE IF EXISTS virus_heuristic ");
		db.execSQL("DROP TABLE IF EXISTS virus_alarm ");
		onCreate(db);
	}
}
