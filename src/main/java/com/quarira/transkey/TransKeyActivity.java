package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Full-screen host of TransKeyView. Takes the mTK_* extras with the defaults of the other front
 * ends, and returns RESULT_OK (done) or RESULT_CANCELED (cancel, back key) with the view's result
 * extras.
 */
public class TransKeyActivity extends Activity implements ITransKeyActionListener {
	private TransKeyView transKeyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		// Crypt type 0 makes a new secure key; 1 uses mTK_secureKey. Anything else counts as 0.
		int cryptType = intent.getIntExtra("mTK_cryptType", 0);
		String algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		TransKeyCipher cipher = new TransKeyCipher(algorithm == null ? "SEED" : algorithm);
		if (cryptType == 1) {
			cipher.setSecureKey(intent.getByteArrayExtra("mTK_secureKey"));
		} else {
			cipher.generateSecureKey();
		}

		int inputType = intent.getIntExtra("mTK_inputType", 0);
		if (inputType < 0 || inputType > 3) {
			inputType = 0;
		}
		int maxLength = intent.getIntExtra("mTK_maxLength", 16);
		if (maxLength <= 0) {
			maxLength = 16;
		}
		int minLength = Math.max(intent.getIntExtra("mTK_minLength", 0), 0);
		String label = intent.getStringExtra("mTK_label");
		int uniqueId = intent.getIntExtra("mTK_uniqueId", 0) == 1 ? 1 : 0;
		String hint = intent.getStringExtra("mTK_setHint");
		int reduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 0);
		if (reduceRate < 0 || reduceRate > 100) {
			reduceRate = 0;
		}

		// TransKeyView scales the keypad margin by scaledDensity itself.
		show(new TransKeyView(this, cipher,
				intent.getIntExtra("mTK_keypadType", 5), inputType,
				label == null ? "보안입력" : label, maxLength, minLength, uniqueId,
				intent.getBooleanExtra("mTK_disableSymbol", false),
				intent.getBooleanExtra("mTK_disableSpace", false),
				intent.getBooleanExtra("mTK_sequencialkey", false),
				hint == null ? "보안입력필드입니다." : hint,
				intent.getStringExtra("mTK_maxLengthMessage"),
				intent.getStringExtra("mTK_minLengthMessage"),
				intent.getIntExtra("mTK_SetKeypadMargin", 0), reduceRate,
				intent.getBooleanExtra("mTK_showCursor", false),
				intent.getStringExtra("mTK_disableSymbolMessage"),
				intent.getIntExtra("mTK_setHintTextSize", 0),
				intent.getBooleanExtra("mTK_PlayResButtonSound", false)));
	}

	private void show(TransKeyView view) {
		transKeyView = view;
		view.setTransKeyListener(this);
		view.setWindow(getWindow());
		setContentView(view);
	}

	/**
	 * The manifest keeps the activity across rotation: the view is rebuilt for the new
	 * orientation with the input typed so far.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		show(TransKeyView.copyFromData(this, transKeyView.transKeyCipher,
				transKeyView.transKeyViewData));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			transKeyView.setIntentData(intent);
			cancel(intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void done(Intent result) {
		setResult(RESULT_OK, result);
		finish();
	}

	public void cancel(Intent result) {
		setResult(RESULT_CANCELED, result);
		finish();
	}
}
