package semaphore.stocktrade.security.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import semaphore.stocktrade.R;
import stubs.servers.CertRelayServer;

@RunWith(RobolectricTestRunner.class)
public class CopyIdvTest {
	final Application app = RuntimeEnvironment.getApplication();

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void copyThroughTheRelayAddsACertificate() throws Exception {
		try (CertRelayServer relay = new CertRelayServer(0)) {
			PreferenceManager.getDefaultSharedPreferences(app).edit()
					.putString(CopyIdv.RELAY_SETTING, "127.0.0.1:" + relay.getPort()).commit();
			CopyIdv copy = Robolectric.buildActivity(CopyIdv.class).setup().get();
			await(() -> copy.importButton.getVisibility() == View.VISIBLE);
			String number = copy.numberView.getText().toString().replace("-", "");
			assertEquals(12, number.length());

			copy.importButton.performClick(); // the PC has not exported yet
			await(() -> "PC에서 인증서 내보내기 과정을 먼저 수행하세요.".equals(ShadowToast.getTextOfLatestToast()));

			byte[][] c = TestCerts.make("pc", "TestCA", 400, "pw");
			assertTrue(relay.export(number, c[0], c[1]));
			copy.importButton.performClick();
			await(copy::isFinishing);
			assertEquals("인증서 이동이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		}
		ListAdapter list = Robolectric.setupActivity(CertListForm.class).getListView().getAdapter();
		assertEquals(1, list.getCount());
		assertEquals("CN=pc,OU=personal,O=TestCA,C=KR", CertScreensTest.text(list.getView(0, null, null), R.id.certItem_textview_subjectname));
	}

	@Test
	public void aRelayThatCannotBeReachedOffersToGenerateAgain() throws Exception {
		int closed;
		try (CertRelayServer relay = new CertRelayServer(0)) {
			closed = relay.getPort();
		}
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(CopyIdv.RELAY_SETTING, "127.0.0.1:" + closed).commit();
		CopyIdv copy = Robolectric.buildActivity(CopyIdv.class).setup().get();
		await(() -> copy.generateButton.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, copy.importButton.getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("인증번호를 생성하지 못했습니다."));
	}
}
