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
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import semaphore.stocktrade.ibk.LoginForm;
import stubs.servers.FileServer;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void installsOfFlaggedAppsRaiseTheNotificationAndADialogEach() throws Exception {
		File apk = new File(app.getCacheDir(), "bad.apk"), worse = new File(app.getCacheDir(), "worse.apk");
		writePatterns(Collections.emptyList(), signature(apk, "bad app", "Trojan.Bad"), signature(worse, "worse app", "Trojan.Worse"));
		watch();
		Intent alert = installed("com.bad", apk);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// a device refuses a notification without a small icon, and the dialog is then never set
		assertNotNull(shadowOf(notifications).getNotification(PackageReceiver.NOTIFICATION_ID).getSmallIcon());

		PackageDialog dialog = Robolectric.buildActivity(PackageDialog.class, alert).setup().get();
		assertTrue(dialog.desc.getText().toString().contains("Trojan.Bad"));
		dialog.yes.performClick();
		Intent uninstall = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.bad", uninstall.getDataString());

		// the next alert names its own app, not the first one
		Intent second = installed("com.worse", worse);
		assertTrue(second.getStringExtra("packageName").startsWith("com.worse"));
		assertTrue(Robolectric.buildActivity(PackageDialog.class, second).setup().get().desc.getText().toString().contains("Trojan.Worse"));
	}

	@Test
	public void anAllowedAppRaisesNoFurtherAlert() throws Exception {
		File apk = apk(new File(app.getCacheDir(), "spy.apk"), "getDeviceId sendTextMessage");
		writePatterns(Arrays.asList(pattern(2, 4, "getDeviceId"), pattern(2, 4, "sendTextMessage")));
		new CheckFile(app).updateEvent("heuristic", "Y");
		watch();
		PackageDialog dialog = Robolectric.buildActivity(PackageDialog.class, installed("com.spy", apk)).setup().get();
		assertEquals(Status.danger, dialog.title.getText().toString());
		dialog.ignore.performClick();
		assertTrue(dialog.isFinishing());
		assertNull(installed("com.spy", apk));
	}

	/** Starts the login screen, which keeps the install watch while the app is in front. */
	void watch() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, PackageDialog.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Robolectric.setupActivity(LoginForm.class);
	}

	/** Installs the app and returns the alert dialog's intent that the watch schedules, or null. */
	Intent installed(String packageName, File apk) {
		install(packageName, apk);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
		shadowOf(getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		return alarm == null ? null : shadowOf(alarm.operation).getSavedIntent();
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
