package kr.co.norsanex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 검사 엔진
 * 파일의 MD5 값을 패턴 테이블에서 찾고, 어플은 휴리스틱 패턴으로 한번 더 검사한다.
 * 발견된 파일은 virus_history 에 기록한다.
 */
public class CheckFile {
	Context context;
	private EventsData events;

	/** The context is only kept: callers build this before theirs is ready. */
	public CheckFile(Context context) {
		this.context = context;
	}

	/**
	 * Never returns null. packageName is stored as "package:label".
	 */
	public PattenVo FileSearch(String path, int locationSection, String packageName, Hashtable pattenTable, ArrayList heuristicList, ArrayList whiteList, String appName) {
		PattenVo vo = new PattenVo();
		vo.setFilePath(path);
		vo.setLocationSection(locationSection);
		vo.setPackageName(packageName + ":" + appName);
		try {
			PattenVo patten = (PattenVo)pattenTable.get(digest(path));
			if(patten != null) {
				vo.setName(patten.getName());
				vo.setDescription(patten.getDescription());
				vo.setVirusSection(1);
			} else if(locationSection == 2 && "Y".equals(HeuristicCk()) && !isWhite(whiteList, packageName)) {
				HeuristicDesc heuristic = new HeuristicDesc();
				heuristic.setDesc(heuristicSearch(path, heuristicList));
				if(heuristic.getCk()) {
					vo.setName(Status.danger);
					vo.setDescription(heuristic.getDesc());
					vo.setVirusSection(2);
				}
			}
		} catch (Exception e) {
			Log.v("FileSearch", path + " " + e);
			return vo;
		}
		if(vo.getVirusSection() != 0) {
			vo.setCk(true);
			vo.setCheckDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			insertHistory(vo, appName);
		}
		return vo;
	}

	/** 파일 전체의 MD5 (소문자 16진수) */
	static String digest(String path) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buf = new byte[8192];
			for(int n; (n = in.read(buf)) != -1; )
				md.update(buf, 0, n);
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for(byte b : md.digest())
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	private boolean isWhite(ArrayList whiteList, String packageName) {
		for(Object o : whiteList)
			if(((PattenVo)o).getPatten().equals(packageName))
				return true;
		return false;
	}

	/**
	 * The category (the rule's id) of each heuristic rule whose text stands in an entry name or
	 * entry of the package file.
	 */
	private ArrayList heuristicSearch(String path, ArrayList heuristicList) throws Exception {
		ArrayList found = new ArrayList();
		ArrayList rest = new ArrayList(heuristicList);
		ZipFile zip = new ZipFile(path);
		try {
			for(Enumeration e = zip.entries(); e.hasMoreElements() && !rest.isEmpty(); ) {
				ZipEntry entry = (ZipEntry)e.nextElement();
				InputStream in = zip.getInputStream(entry);
				StringBuilder text = new StringBuilder(entry.getName());
				byte[] buf = new byte[8192];
				for(int n; (n = in.read(buf)) != -1; )
					text.append(new String(buf, 0, n, "ISO-8859-1"));
				in.close();
				for(int i = rest.size() - 1; i >= 0; i--) {
					PattenVo rule = (PattenVo)rest.get(i);
					if(text.indexOf(rule.getPatten()) >= 0) {
						found.add(String.valueOf(rule.getId()));
						rest.remove(i);
					}
				}
			}
		} finally {
			zip.close();
		}
		return found;
	}

	/** A path already in the history keeps its row, so "2" (허용) stays. */
	private void insertHistory(PattenVo vo, String appName) {
		try {
			events = new EventsData(context);
			ContentValues values = new ContentValues();
			values.put("file_path", vo.getFilePath());
			values.put("name", vo.getName());
			values.put("virus_check", "1");
			values.put("check_date", vo.getCheckDate());
			values.put("virus_section", vo.getVirusSection());
			values.put("location_section", vo.getLocationSection());
			values.put("package_name", vo.getPackageName());
			values.put("description", vo.getDescription());
			values.put("real_name", appName);
			events.getWritableDatabase().insertWithOnConflict("virus_history", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			Log.v("insert history", e.toString());
		} finally {
			events.close();
		}
	}

	/** virus_alarm 설정 변경 */
	public void updateEvent(String column, String value) {
		try {
			events = new EventsData(context);
			ContentValues values = new ContentValues();
			values.put(column, value);
			events.getWritableDatabase().update("virus_alarm", values, null, null);
		} catch (Exception e) {
			Log.v("update event", e.toString());
		} finally {
			events.close();
		}
	}

	/** 휴리스틱 검사 설정 (Y/N) */
	public String HeuristicCk() {
		String heuristic = null;
		try {
			events = new EventsData(context);
			Cursor cursor = events.getReadableDatabase().query("virus_alarm", new String[] {"heuristic"}, null, null, null, null, null);
			while(cursor.moveToNext())
				heuristic = cursor.getString(0);
			cursor.close();
		} catch (Exception e) {
			Log.v("heuristic", e.toString());
		} finally {
			events.close();
		}
		return heuristic;
	}
}
