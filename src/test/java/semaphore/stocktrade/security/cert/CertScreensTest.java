package semaphore.stocktrade.security.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lumensoft.ks.KSCertificateLoader;
import com.lumensoft.ks.KSKoscom;
import com.quarira.transkey.KeypadView;
import com.quarira.transkey.TransKeyCipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import semaphore.stocktrade.R;
import semaphore.stocktrade.ibk.XSession;

@RunWith(RobolectricTestRunner.class)
public class CertScreensTest {
	final Application app = RuntimeEnvironment.getApplication();

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	ListAdapter list(ActivityController<CertListForm> c) {
		return c.get().getListView().getAdapter();
	}

	@Test
	public void listShowsSubjectIssuerAndExpiry() throws Exception {
		int[] days = { 400, 10, -3 };
		int[] images = { R.drawable.expired_0, R.drawable.expired_minus, R.drawable.expired_plus };
		for (int i = 0; i < 3; i++)
			TestCerts.install(app, "user" + i, "TestCA", days[i], "pw");
		CertListForm form = Robolectric.setupActivity(CertListForm.class);
		ListAdapter a = form.getListView().getAdapter();
		assertEquals(3, a.getCount());
		for (int i = 0; i < 3; i++) {
			View row = a.getView(i, null, form.getListView());
			assertEquals("CN=user" + i + ",OU=personal,O=TestCA,C=KR", text(row, R.id.certItem_textview_subjectname));
			assertEquals("발급자 : TestCA", text(row, R.id.certItem_textview_issuername));
			assertEquals("구분 : " + TestCerts.POLICY, text(row, R.id.certItem_textview_policy));
			assertEquals("만료일 : " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L * days[i])),
					text(row, R.id.certItem_textview_expirationtime));
			ImageView img = row.findViewById(R.id.certItem_imageView_expiredImg);
			assertEquals(images[i], shadowOf(img.getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void pickerReturnsThePickedIndex() throws Exception {
		TestCerts.install(app, "a", "TestCA", 400, "pw");
		TestCerts.install(app, "b", "TestCA", 400, "pw");
		CertListForm form = Robolectric.buildActivity(CertListForm.class,
				new Intent(app, CertListForm.class).putExtra("selectOnly", true)).setup().get();
		form.getListView().performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(form).getResultCode()); // not RESULT_CANCELED
		assertTrue(form.isFinishing());
	}

	@Test
	public void deleteFromTheMenuRemovesItFromTheList() throws Exception {
		TestCerts.install(app, "a", "TestCA", 400, "pw");
		TestCerts.install(app, "b", "TestCA", 400, "pw");
		ActivityController<CertListForm> list = Robolectric.buildActivity(CertListForm.class).setup();
		list.get().getListView().performItemClick(null, 0, 0);
		CertMenu menu = Robolectric.buildActivity(CertMenu.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		assertEquals("CN=a,OU=personal,O=TestCA,C=KR", text(menu.getWindow().getDecorView(), R.id.myCertInfo_textView_subject));
		menu.findViewById(R.id.myCertInfo_button_confirm).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
		list.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, list(list).getCount());
		assertEquals("CN=b,OU=personal,O=TestCA,C=KR", text(list(list).getView(0, null, null), R.id.certItem_textview_subjectname));
	}

	/** What the secure keypad returns for pwd typed on its QWERTY pad (type 5). */
	static Intent keypadResult(String pwd) {
		TransKeyCipher cipher = new TransKeyCipher("SEED");
		cipher.setSecureKey(XSession.getCompanyKeypadSecureKey().getBytes());
		StringBuilder hex = new StringBuilder();
		for (char ch : pwd.toCharArray()) {
			int pos = 0;
			while (TransKeyCipher.DEC_WORD(KeypadView.STRING_TABLE5[pos]) != ch)
				pos++;
			hex.append(TransKeyCipher.asHexString(cipher.encryptData(new byte[] { 6, (byte) (pos + 1), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, 16)));
		}
		return new Intent().putExtra("mTK_cipherData", hex.toString()).putExtra("mTK_dataLength", pwd.length())
				.putExtra("mTK_secureKey", XSession.getCompanyKeypadSecureKey().getBytes());
	}

	static void type(Change change, int field, String pwd) {
		change.findViewById(field).performClick();
		shadowOf(change).receiveResult(shadowOf(change).getNextStartedActivity(), Activity.RESULT_OK, keypadResult(pwd));
	}

	@Test
	public void passwordChangeNeedsTheCurrentPassword() throws Exception {
		TestCerts.install(app, "a", "TestCA", 400, "old1");
		Change change = Robolectric.buildActivity(Change.class, new Intent(app, Change.class).putExtra("position", 0)).setup().get();
		type(change, R.id.crypt_kibolist, "wrong1");
		type(change, R.id.certChange_edittext_newpwd, "new2");
		type(change, R.id.certChange_edittext_confirmpwd, "new3");
		change.findViewById(R.id.certChange_button_change).performClick();
		assertEquals("변경하실 인증서 번호가 일치하지 않습니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		type(change, R.id.certChange_edittext_confirmpwd, "new2");
		change.findViewById(R.id.certChange_button_change).performClick();
		assertEquals("잘못된 비밀번호입니다.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(!change.isFinishing());

		type(change, R.id.crypt_kibolist, "old1");
		change.findViewById(R.id.certChange_button_change).performClick();
		assertEquals("비밀번호 변경이 완료되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		String dir = ((com.lumensoft.ks.KSCertificate) KSCertificateLoader.getUserCertificateList(app).get(0)).getPath();
		assertTrue(KSKoscom.koscomBriefSign(new byte[1024], new byte[1], dir, "new2") > 0);
	}
}
