package com.quarira.transkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import semaphore.stocktrade.ibk.R;

@RunWith(RobolectricTestRunner.class)
public class TransKeyActivityTest {

	/** Starts the keypad with the extras that XSession.startTransKey and Change pass. */
	private static TransKeyActivity start(int keypadType, int inputType) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TransKeyActivity.class);
		intent.putExtra("mTK_keypadType", keypadType);
		intent.putExtra("mTK_inputType", inputType);
		intent.putExtra("mTK_label", "비밀번호");
		intent.putExtra("mTK_cryptType", 1);
		intent.putExtra("mTK_secureKey", "MobileTransKey10".getBytes());
		intent.putExtra("mTK_dataLength", 256);
		intent.putExtra("mTK_maxLength", 30);
		return Robolectric.buildActivity(TransKeyActivity.class, intent).setup().get();
	}

	private static KeypadView shownPad(Activity activity) {
		ViewGroup container = activity.findViewById(R.id.keypadContainer);
		for (int i = container.getChildCount() - 1; i >= 0; i--) {
			if (container.getChildAt(i).getVisibility() == View.VISIBLE)
				return (KeypadView) container.getChildAt(i);
		}
		throw new AssertionError("no keypad shown");
	}

	/** Touches each character's key, laid out, where the keypad's hit map has it. */
	private static void type(Activity activity, String text) {
		for (char c : text.toCharArray()) {
			shadowOf(Looper.getMainLooper()).idle();
			KeypadView pad = shownPad(activity);
			Key key = (Key) pad.m_Keymap.get((int) c);
			float x = (key.iLeft + key.iRight) / 2f, y = (key.iTop + key.iBottom) / 2f;
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
	}

	/** Clicks the shown keypad's command key with the code. */
	private static void press(Activity activity, int keyCode) {
		KeypadView pad = shownPad(activity);
		for (int row = 4; row >= 3; row--) {
			ViewGroup keys = pad.findViewById(R.id.transKeypad_row1 + row);
			for (int i = 0; i < keys.getChildCount(); i++) {
				if (((Key) keys.getChildAt(i)).keyCode == keyCode) {
					keys.getChildAt(i).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no key " + keyCode);
	}

	private static TransKeyCipher cipherOf(Intent data) {
		TransKeyCipher cipher = new TransKeyCipher("SEED");
		cipher.setSecureKey(data.getByteArrayExtra("mTK_secureKey"));
		return cipher;
	}

	@Test
	public void numberPadReturnsCipherThatDecryptsToTheDigits() {
		TransKeyActivity activity = start(4, 1);
		type(activity, "4821");
		press(activity, KeypadView.KEY_CODE_ENTER);

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		// decrypted as Change does it
		byte[] plain = new byte[data.getIntExtra("mTK_dataLength", 0)];
		assertTrue(cipherOf(data).getDecryptCipherData(data.getStringExtra("mTK_cipherData"), plain));
		assertEquals("4821", new String(plain));
	}

	@Test
	public void qwertyPadWithShiftAndSymbolsReturnsTheTypedText() {
		TransKeyActivity activity = start(5, 2);
		type(activity, "pw7");
		press(activity, KeypadView.KEY_CODE_SHIFT);
		type(activity, "Q");
		press(activity, KeypadView.KEY_CODE_SYMBOL_CHANGE);
		type(activity, "#");
		press(activity, KeypadView.KEY_CODE_SYMBOL_CHANGE_ALPHA);
		type(activity, "Z");
		press(activity, KeypadView.KEY_CODE_DELETE);
		press(activity, KeypadView.KEY_CODE_SPACE);
		type(activity, "K");
		press(activity, KeypadView.KEY_CODE_ENTER);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		// decrypted as XSession does it, then through the MAC'd and the self-keyed forms
		assertEquals("pw7Q# K", cipherOf(data).getDecryptCipherDataOld(data.getStringExtra("mTK_cipherData")));
		byte[] plain = new byte[7];
		assertTrue(cipherOf(data).getDecryptCipherDataEx(data.getStringExtra("mTK_cipherDataEx"), plain));
		assertEquals("pw7Q# K", new String(plain));
		assertEquals("pw7Q# K", TransKeyCipher.decryptSecureData(data.getStringExtra("mTK_secureData")));
	}

	@Test
	public void rotationKeepsTheTypedInput() {
		TransKeyActivity activity = start(5, 2);
		type(activity, "ab");
		RuntimeEnvironment.setQualifiers("+land");
		activity.onConfigurationChanged(activity.getResources().getConfiguration());
		// the landscape layout puts the entry beside the label
		View entry = activity.findViewById(R.id.entry);
		assertSame(activity.findViewById(R.id.label).getParent(), entry.getParent().getParent());
		type(activity, "c");
		press(activity, KeypadView.KEY_CODE_ENTER);

		Intent data = shadowOf(activity).getResultIntent();
		assertEquals("abc", cipherOf(data).getDecryptCipherDataOld(data.getStringExtra("mTK_cipherData")));
	}

	@Test
	public void backKeyAndCancelButtonCancel() {
		TransKeyActivity activity = start(5, 2);
		type(activity, "a");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

		activity = start(4, 1);
		activity.findViewById(R.id.cancel).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}
}
