package semaphore.stocktrade.ibk;

import static kr.co.norsanex.AvTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import stubs.servers.PatternServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CheckupTest {
	PatternServer server;

	@Before
	public void start() throws Exception {
		server = new PatternServer("update3.example", 80);
		server.addUser(USER, PASSWORD);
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
		Checkup first = open();
		ObjectInputStream in = new ObjectInputStream(first.openFileInput("norsanex"));
		assertEquals("Trojan.Test", ((PattenVo) ((Hashtable) in.readObject()).get(virus.getPatten())).getName());
		in = new ObjectInputStream(first.openFileInput("norsanex3"));
		assertEquals("com.good", ((PattenVo) ((ArrayList) in.readObject()).get(0)).getPatten());

		Checkup second = open();
		assertEquals(7, server.requests.get(1).getVersion());
		assertEquals(Status.current_version, shadowOf(second.pattenUpdater.progressPattenDialog).getMessage());
	}
}
