package kr.co.norsanex;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 루팅 여부 검사: 테스트 키로 서명된 시스템이거나 su 파일이 있으면 루팅폰이다.
 */
public class CheckRoot {
	public boolean getCheck(Context ac) {
		if(Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for(String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/"}) {
			if(new File(dir + "su").exists())
				return true;
		}
		return false;
	}
}
