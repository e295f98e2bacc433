package kr.co.norsanex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;

/** Helpers shared by the virus-scanner tests. */
public class AvTests {
	public static final String USER = "YOUR_SCAN_USER_ID", PASSWORD = "YOUR_SCAN_PASSWORD";

	/** A file holding text, and a section-1 signature of it as the pattern server keeps one. */
	public static PattenVo signature(File file, String text, String name) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		PattenVo vo = pattern(1, 1, String.format("%032x", new BigInteger(1, md5)));
		vo.setName(name);
		vo.setDescription(name + " description");
		return vo;
	}

	public static PattenVo pattern(int section, int id, String patten) {
		PattenVo vo = new PattenVo();
		vo.setVirusSection(section);
		vo.setId(id);
		vo.setPatten(patten);
		return vo;
	}

	/** Installs an app whose package file is apk. */
	public static void install(String packageName, File apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.processName = packageName;
		info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = "Label of " + packageName;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	/** A package file with one entry holding content. */
	public static File apk(File file, String content) throws Exception {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.write(content.getBytes("UTF-8"));
		zip.close();
		return file;
	}

	/** The three pattern files as an update leaves them. */
	public static void writePatterns(List heuristics, PattenVo... signatures) throws Exception {
		Hashtable table = new Hashtable();
		for (PattenVo vo : signatures) table.put(vo.getPatten(), vo);
		Object[] files = {"norsanex", table, "norsanex2", new ArrayList(heuristics), "norsanex3", new ArrayList()};
		for (int i = 0; i < files.length; i += 2) {
			FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput((String) files[i], 0);
			new ObjectOutputStream(out).writeObject(files[i + 1]);
			out.close();
		}
	}

	/** Idles the main looper until done holds (background threads post to it). */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(getMainLooper()).idle();
			Thread.sleep(5);
		}
		shadowOf(getMainLooper()).idle();
	}
}
