/*
 * Stand-in for the outside certificate library com.lumensoft.ks (not published): finds the user's
 * certificates in the app's storage, <filesDir>/NPKI/<issuer>/USER/<serial>/signCert.der, in a
 * stable order (sorted by folder; undecodable ones left out), since the screens pass list positions between each other.
 */
package com.lumensoft.ks;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class KSCertificateLoader {
	static File root(Context ctx) {
		return new File(ctx.getFilesDir(), "NPKI");
	}

	public static Vector getUserCertificateList(Context ctx) throws KSException {
		List<String> dirs = new ArrayList<String>();
		File[] cas = root(ctx).listFiles();
		if (cas != null) {
			for (File ca : cas) {
				File[] users = new File(ca, "USER").listFiles();
				if (users == null)
					continue;
				for (File u : users)
					if (new File(u, "signCert.der").isFile())
						dirs.add(u.getPath());
			}
		}
		Collections.sort(dirs);
		Vector list = new Vector();
		for (String dir : dirs) {
			try {
				list.add(new KSCertificate(dir));
			} catch (Exception e) {
				// a folder whose certificate does not decode is left out
			}
		}
		return list;
	}
}
