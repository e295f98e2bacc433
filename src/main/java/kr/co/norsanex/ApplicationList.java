package kr.co.norsanex;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 설치된 어플리케이션 목록
 */
public class ApplicationList {
	Activity ac;

	public ApplicationList(Activity ac) {
		this.ac = ac;
	}

	/** With CheckScan.FILTER_APPS_THIRD_PARTY, only apps that are not system apps or were updated. */
	public List getInstalledApps(int filter) {
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
		for(ApplicationInfo info : ac.getPackageManager().getInstalledApplications(0)) {
			if(filter != CheckScan.FILTER_APPS_THIRD_PARTY || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
					|| (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
				apps.add(info);
		}
		return apps;
	}
}
