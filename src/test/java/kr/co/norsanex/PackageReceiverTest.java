package kr.co.norsanex;

import static android.os.Looper.getMainLooper;
import static kr.co.norsanex.AvTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import semaphore.stocktrade.ibk.Checkup;
import stubs.servers.FileServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageReceiverTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void installOfAFlaggedAppRaisesTheNotificationAndDialog() throws Exception {
		File apk = new File(app.getCacheDir(), "bad.apk");
		writePatterns(signature(apk, "bad app", "Trojan.Bad"));
		install("com.bad", apk);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, PackageDialog.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		Status.patten_ok = false;
		Robolectric.setupActivity(Checkup.class);
		idleUntil(() -> Status.patten_ok);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.bad")));
		shadowOf(getMainLooper()).idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(PackageReceiver.NOTIFICATION_ID));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		Intent alert = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

		PackageDialog dialog = Robolectric.buildActivity(PackageDialog.class, alert).setup().get();
		assertTrue(dialog.desc.getText().toString().contains("Trojan.Bad"));
		dialog.yes.performClick();
		Intent uninstall = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.bad", uninstall.getDataString());
	}

	@Test
	public void sendServiceDeliversTheFile() throws Exception {
		File suspect = new File(app.getCacheDir(), "suspect.apk");
		Files.write(suspect.toPath(), "suspect bytes".getBytes());
		Intent alert = new Intent(app, PackageDialog.class).putExtra("filepath", suspect.getPath())
				.putExtra("packageName", "com.spy:Spy").putExtra("location", "2").putExtra("virusSection", "2");
		PackageDialog dialog = Robolectric.buildActivity(PackageDialog.class, alert).setup().get();
		try (FileServer server = new FileServer("update.example", 9002)) {
			dialog.send.performClick();
			Intent send = shadowOf(app).getNextStartedService();
			Robolectric.buildService(SendService.class, send).create().startCommand(0, 1);
			idleUntil(() -> server.received.containsKey("suspect.apk"));
			assertEquals("suspect bytes", new String(server.received.get("suspect.apk")));
			assertTrue(dialog.isFinishing());
		}
	}
}
