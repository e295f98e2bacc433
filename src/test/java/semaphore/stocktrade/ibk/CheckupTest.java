package semaphore.stocktrade.ibk;

import static kr.co.norsanex.AvTests.*;
import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

import kr.co.norsanex.CheckScan;
import kr.co.norsanex.EventsData;
import kr.co.norsanex.PattenVo;
import kr.co.norsanex.Status;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.servers.PatternServer;

@RunWith(RobolectricTestRunner.class)
public class CheckupTest {
	PatternServer server;

	@Before
	public void start() throws Exception {
		server = new PatternServer("update3.example", 80);
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	/** Opens the screen and waits for its pattern update to end. */
	Checkup open() throws Exception {
		Checkup checkup = Robolectric.setupActivity(Checkup.class);
		idleUntil(() -> !((Thread) checkup.pattenUpdater.progressPattenThread).isAlive());
		return checkup;
	}

	@Test
	public void updateFetchesPatternsAndVersionThenSaysCurrent() throws Exception {
		PattenVo virus = signature(new File(RuntimeEnvironment.getApplication().getCacheDir(), "x"), "virus body", "Trojan.Test");
		server.publish(7, Arrays.asList(virus, pattern(2, 4, "getDeviceId"), pattern(5, 0, "com.good")));
		assertEquals(Status.expire, shadowOf(open().pattenUpdater.progressPattenDialog).getMessage());
		server.addUser(USER, PASSWORD);
		Checkup first = open();
		ObjectInputStream in = new ObjectInputStream(first.openFileInput("norsanex"));
		assertEquals("Trojan.Test", ((PattenVo) ((Hashtable) in.readObject()).get(virus.getPatten())).getName());
		in = new ObjectInputStream(first.openFileInput("norsanex3"));
		assertEquals("com.good", ((PattenVo) ((ArrayList) in.readObject()).get(0)).getPatten());

		Checkup second = open();
		assertEquals(7, server.requests.get(2).getVersion());
		assertEquals(Status.current_version, shadowOf(second.pattenUpdater.progressPattenDialog).getMessage());
	}

	@Test
	public void manualScanListsASignedFileAndDeletingItRemovesFileAndRow() throws Exception {
		File bad = new File(Environment.getExternalStorageDirectory(), "Download/bad.bin");
		Checkup checkup = scanAndCure(signature(bad, "virus body", "Trojan.Test"), bad);
		assertFalse(bad.exists());
		assertEquals(0, CheckScan.list_view.size());
		assertEquals(0, history(bad));
	}

	@Test
	public void uninstallingAListedAppDropsItsRowOnReturn() throws Exception {
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.apk");
		install("com.bad", apk);
		Checkup checkup = scanAndCure(signature(apk, "bad app", "Trojan.Bad"), apk);
		Intent uninstall = shadowOf(checkup).getNextStartedActivity();
		assertEquals("package:com.bad", uninstall.getDataString());
		assertEquals(1, CheckScan.list_view.size());
		apk.delete();
		shadowOf(checkup).receiveResult(uninstall, Activity.RESULT_OK, null);
		assertEquals(0, CheckScan.list_view.size());
		assertEquals("0 " + Status.detected + " ", checkup.scanner.tv.getText().toString());
		assertEquals(0, history(apk));
	}

	@Test
	public void aScanWithoutPatternFilesSaysItFailed() throws Exception {
		Checkup checkup = open(); // the server knows no user, so no patterns are saved
		checkup.findViewById(R.id.checkup_ok).performClick();
		idleUntil(() -> !((Thread) checkup.scanner.progressThread).isAlive());
		assertEquals("검사실패", checkup.scanner.tv.getText().toString());
	}

	/** Updates to the signature, scans, finds the one file and takes the first action on it. */
	Checkup scanAndCure(PattenVo signature, File file) throws Exception {
		server.addUser(USER, PASSWORD);
		server.publish(1, Collections.singletonList(signature));
		Checkup checkup = open();
		checkup.findViewById(R.id.checkup_ok).performClick();
		idleUntil(() -> !((Thread) checkup.scanner.progressThread).isAlive());
		assertEquals("1 " + Status.detected + " ", checkup.scanner.tv.getText().toString());
		assertEquals(file.getPath(), ((PattenVo) CheckScan.list_view.get(0)).getFilePath());
		assertEquals(1, history(file));

		ListView list = checkup.findViewById(R.id.file_list);
		shadowOf(list).populateItems();
		list.getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		return checkup;
	}

	int history(File file) {
		Cursor cursor = new EventsData(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query("virus_history", null, "file_path=?", new String[] {file.getPath()}, null, null, null);
		return cursor.getCount();
	}

	@Test
	public void heuristicOptionIsStoredAndUsed() throws Exception {
		File apk = apk(new File(RuntimeEnvironment.getApplication().getCacheDir(), "spy.apk"), "..getDeviceId..sendTextMessage..");
		ArrayList rules = new ArrayList(Arrays.asList(pattern(2, 4, "getDeviceId"), pattern(2, 4, "sendTextMessage")));
		ArrayList white = new ArrayList(Collections.singletonList(pattern(5, 0, "com.good")));
		Checkup checkup = open();
		CheckBox box = checkup.findViewById(R.id.heuristic_ok);
		box.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("Y", checkup.checkFile.HeuristicCk());
		PattenVo vo = checkup.checkFile.FileSearch(apk.getPath(), 2, "com.spy", new Hashtable(), rules, white, "Spy");
		assertEquals(2, vo.getVirusSection());
		assertEquals(Status.heuristic1 + Status.h2 + Status.heuristic2, vo.getDescription());
		assertFalse(checkup.checkFile.FileSearch(apk.getPath(), 2, "com.good", new Hashtable(), rules, white, "Good").getCk());
		assertTrue(Robolectric.setupActivity(Checkup.class).heuristicCheckBox.isChecked());

		box.performClick();
		assertEquals("N", checkup.checkFile.HeuristicCk());
		assertFalse(checkup.checkFile.FileSearch(apk.getPath(), 2, "com.spy", new Hashtable(), rules, white, "Spy").getCk());
	}
}
