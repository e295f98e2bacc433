package semaphore.stocktrade.ibk;

import static kr.co.norsanex.AvTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;

import kr.co.norsanex.PattenVo;
import kr.co.norsanex.banking.AutoScan;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.servers.PatternServer;

@RunWith(RobolectricTestRunner.class)
public class AutoCheckupTest {
	@Test
	public void autoScanFindsARunningAppListedAsASignature() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), "bad.apk");
		try (PatternServer server = new PatternServer("update.pattern-server.example", 80)) {
			server.addUser(USER, PASSWORD);
			server.publish(3, Collections.singletonList(signature(apk, "bad app", "Trojan.Bad")));
			install("com.bad", apk);
			ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
			task.baseActivity = task.topActivity = new ComponentName("com.bad", "com.bad.Main");
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

			AutoCheckup checkup = Robolectric.setupActivity(AutoCheckup.class);
			TextView state = checkup.findViewById(R.id.app_name);
			idleUntil(() -> "검사완료".equals(state.getText().toString()));
			assertEquals("1", ((TextView) checkup.findViewById(R.id.infect_num)).getText().toString());
			PattenVo found = (PattenVo) AutoScan.list_view.get(0);
			assertEquals("Trojan.Bad", found.getName());
			assertEquals("com.bad:Label of com.bad", found.getPackageName());
			assertEquals("1개의 바이러스 발견", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
			assertFalse(checkup.isFinishing());
		}
	}

	@Test
	public void withoutAServerTheAutoScanRunsOnTheBundledPatternsAndCloses() throws Exception {
		AutoCheckup checkup = Robolectric.setupActivity(AutoCheckup.class);
		idleUntil(checkup::isFinishing);
		assertTrue(checkup.getFileStreamPath("norsanex").exists());
	}

	@Test
	public void cancellingTheUpdateStartsTheScanAtOnce() throws Exception {
		try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName("update.pattern-server.example"))) {
			ActivityController<AutoCheckup> controller = Robolectric.buildActivity(AutoCheckup.class).setup();
			AutoCheckup checkup = controller.get();
			Thread update = (Thread) checkup.pattenUpdater.progressPattenThread;
			try (Socket unanswered = silent.accept()) {
				ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idleUntil(checkup::isFinishing);
				// The cancel closes the update's socket, so its read ends before the 3 s timeout.
				update.join(1000);
				assertFalse(update.isAlive());
			}
			controller.destroy();
		}
	}
}
