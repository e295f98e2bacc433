/*
 * Collects a secret entry through on-screen keypads inside a dialog, encrypting each accepted key
 * into one 16-byte block and showing only character images, bullets or a placeholder image in
 * place of the typed text. Callers must call init(Intent) first, because it creates the cipher and
 * the shared TransKeyViewData that almost every other method reads; showKeypad then sizes the
 * popup and calls show(), which runs onCreate and onStart. onCreate binds the views and onStart
 * builds the keypad through showKeypadEx. Keypad events come back through onKey, which routes to
 * character, backspace, shift, keypad-switch, done and cancel handling. cipherData holds
 * realDataLength blocks, dummyValues holds one random character per block, and the image container
 * holds one view per entry plus an optional cursor pair. On finish, setIntentData packs hex cipher
 * text, dummy data, key bytes and HMAC-prefixed values into an Intent that goes to the listener's
 * done or cancel method.
 */
package com.quarira.transkey;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

/**
 * Acts as the click listener for the clear-all button and as the IKeypadActionListener that the
 * current KeypadViewDialog calls with key events.
 */
public class TransKeyDialog extends Dialog implements View.OnClickListener, IKeypadActionListener {

	
	private static final String LOG_TAG = "TransKeyCtrl"; //$NON-NLS-1$
	/**
	 * Drawable name of the placeholder image that stands in for an already-masked character; it is
	 * resolved with getIdentifier each time it is needed.
	 */
	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";
	/**
	 * Drawable name prefixes that displayImage completes with an index: entry 0 for lowercase
	 * letters, 1 for uppercase, 2 for digits and key positions 10 to 20, and 3 for the other
	 * symbols.
	 */
	static String[] KEY_PRE_STRING_INPUT =
		{
			"transkey_input_eng_",
			"transkey_input_cap_",
			"transkey_input_key_",
			"transkey_input_sym_",
			"transkey_input_key_"
		};

	String cipherTextBuf;
	String dummyTextBuf;
	String plainTextBuf;
	
	private Context m_context;
	/**
	 * SoundPool 객체
	 */
	private SoundPool sound_pool;
	/**
	 * 등록된 사운드 resource의 index
	 */
    private int soundid;
    /**
	 * SDK Resource 객체
	 */
    Resources m_resources;
	
	/**
	 * Owner Handler (Thread)
	 */
	private Handler handler = new Handler();

	/**
	 * 타이머 스레드 타스크 (이미지 제거)
	 */
	private Runnable threadTask = new Runnable() {
		// Runs on the handler 2 seconds after an entry, so the most recent character image is
		// swapped for the placeholder.
		public void run() {
			ReplaceLastCharToAsterisk();
		}
	};

	// =============================================================================
	// Instance Field
	/**
	 * 암호화 키(고유값) 및 데이터 저장 객체
	 */
	private TransKeyViewData m_transKeyViewData = null;
	/**
	 * Image 표시 Container
	 */
	private LinearLayout m_imageKeyContainer;
	/**
	 * 이미지를 표시할 Edit
	 */
	private EditText m_imageeditText;
	/**
	 * 스크롤 Container (Container가 화면크기보다 큰경우 다음 이미지로 이동
	 */
	private HorizontalScrollView m_keyscrollView;
	/**
	 * 키패드 Container (1Row ~ 3Row, Qwerty...)
	 */
	private FrameLayout keypadContainer;
	/**
	 * 현재 보여지는 키패드
	 */
	private KeypadViewDialog m_curKeyPad;
	/**
	 * 상태바 높이
	 */
	int m_iStatusBarHeight = 0;
	/**
	 * 3Row 패딩 값
	 */
	int m_line3Padding = 0;
	/**
	 * 비밀번호 입력 Callback
	 */
	ITransKeyActionListener listener;
	/**
	 * Toast
	 */
	Toast m_toast = null;
	/**
	 * Clear All Button
	 */
	ImageButton m_btnClearAll = null;
	/**
	 * Dismiss 유무
	 */
	private boolean m_callDismiss = false;

	/**
	 * 키 입력시 입력될 문자 저장 변수
	 */
	private final String passwordChar = "\u2022";

	/**
	 * Dummy char 생성용 난수 발생기
	 */
	private final SecureRandom dummyRandom = new SecureRandom();
	
	/**
	 * DPI 값
	 */
	private float m_iScale;
	/**
	 * Transkey Cipher
	 */
	private TransKeyCipher m_transkeyCipher;
	/**
	 * Keypad type passed to showKeypad; onCreate picks the number layout for 4 and onStart builds
	 * this keypad type.
	 */
	int mKeyType;
	/**
	 * Popup width in pixels; showKeypad treats 0 as "compute a default" before the dialog is
	 * shown.
	 */
	private int m_PopupWidth = 0;
	/**
	 * Default popup widths in pixels for the QWERTY keypads and for keypad type 4, before the 90%
	 * screen-width cap in showKeypad.
	 */
	private final int DEFAULT_DIALOG_QWERTY_WIDTH = 750;
	private final int DEFAULT_DIALOG_NUMBER_WIDTH = 300;
	
	// =============================================================================
	// Constructor
	public TransKeyDialog(Context context) {
        super(context);
		m_context = context;
		m_resources = m_context.getResources();
	
		// scaledDensity converts sizes from the Intent and margins into pixels, for example a 3
		// margin at density 2.0 becomes 6 px.
		m_iScale = m_context.getResources().getDisplayMetrics().scaledDensity;
	}

	// =============================================================================
	// Instance Methods

    /**
     * 이미지 리플리케이션
     * : 마지막 1개 이미지만 표시, 나머지는 Asterisk
     */
    final void ReplaceLastCharToAsterisk() {
		// Set only when a cursor pair was actually removed, so the cursor is put back only if it
		// was there before.
		boolean hadCursor = false;
		// Only image modes 2 and 3 mask characters; in mode 3 the last view is already the
		// placeholder, so this only rebuilds it.
		if (m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) {
			if (m_transKeyViewData.showCursor) {
				// The cursor and its invisible spacer sit after the last character, so they must
				// come off first or removeViewAt below would delete the spacer instead of the
				// character.
				hadCursor = removeCursorView(m_imageKeyContainer);
			}
			int lastIndex = m_imageKeyContainer.getChildCount();
			if (lastIndex > 0) {
				m_imageKeyContainer.removeViewAt(lastIndex - 1);
				int checkID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName()); //$NON-NLS-1$
				Drawable imaged = m_context.getResources().getDrawable(checkID);
				// Invalidates after new layout params so a resized image is redrawn at its new
				// size.
				ImageView view = new ImageView(m_context) {

					@Override
					public void setLayoutParams(ViewGroup.LayoutParams lparams) {
						super.setLayoutParams(lparams);
						invalidate();
					}
					
				};
				
				// Shrinks the image by the reduce rate and the keypad's scale rate; for example an
				// intrinsic 40x50 image with rate 25 and scale 1.0 gives 30 by 37 (37.5
				// truncated).
				if (m_transKeyViewData.editCharReduceRate > 0) {
					int w = (int)(imaged.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
					int h = (int)(imaged.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
					
					
					view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				}

				// On API level 3 or lower these wrap-content params with a 7 px top margin replace
				// any reduced size set just above.
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
					// 상하 여백을 둡니다.
					params.topMargin = 7;
					view.setLayoutParams(params);
				}

				view.setImageDrawable(imaged);
				m_imageKeyContainer.addView(view);
				
				if (m_transKeyViewData.showCursor && hadCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
			
			}
		}
	}
	
    private void addCursorView(LinearLayout imageKeyContainer, Context context) {
		// The cursor is a 2 px wide, full-height view appended at the end of the entered
		// characters.
		CursorView v = new CursorView(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(
				2,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageKeyContainer.addView(v);
		
		

		// An invisible placeholder follows the cursor; it still takes layout space, so the row
		// keeps the size of one character, and removeCursorView always removes these two views as
		// a pair.
		int checkID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName()); //$NON-NLS-1$
		Drawable imaged = m_context.getResources().getDrawable(checkID);
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(imaged);

		// Uses the same reduce-rate sizing as the visible character images so the spacer matches
		// them.
		if (m_transKeyViewData.editCharReduceRate > 0) {
			int w = (int)(imaged.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
			int h = (int)(imaged.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
			imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		}
		imageView.setVisibility(View.INVISIBLE);
		imageKeyContainer.addView(imageView);
		
	}

	/**
	 * 문자에 해당하는 이미지 표시   
	 * @param key 입력된 Key
	 */
	private void addImage(Key key) {
		// 이전 이미지는 Asterisk 표시 
		ReplaceLastCharToAsterisk();
		
		int keyCode = key.keyCode;
		// The image name depends on both the current keypad type and the key code, so the same
		// code on different keypads maps to different drawables.
		String imageName = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, keyCode);
		int checkID = m_context.getResources().getIdentifier(imageName, "drawable", m_context.getPackageName()); //$NON-NLS-1$
		Drawable imaged = m_context.getResources().getDrawable(checkID);

		// Mode 3 never shows the typed character: the placeholder replaces the looked-up image
		// from the start.
		if (m_transKeyViewData.inputType == 3) {
			int checkID1 = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName()); //$NON-NLS-1$
			imaged = m_context.getResources().getDrawable(checkID1);
		}
		// The new image has to go after the last character, so the cursor pair is lifted off here
		// and appended again at the end.
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
		
		ImageView view = new ImageView(m_context) {
			@Override
			public void setLayoutParams(ViewGroup.LayoutParams lparams) {
				super.setLayoutParams(lparams);
				invalidate();
			}
			
		};
		
		// Here the reduce-rate params set after this block take precedence over these legacy
		// API-level-3 params, the reverse order of ReplaceLastCharToAsterisk.
		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 상하 여백을 둡니다.
			params.topMargin = 7;
			view.setLayoutParams(params);
		}

		

		if (m_transKeyViewData.editCharReduceRate > 0) {
			int w = (int)(imaged.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
			int h = (int)(imaged.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
			
			
			view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		}
		
		
		view.setImageDrawable(imaged);
		
		
		

		m_imageKeyContainer.addView(view);

		// With default masking the new image is replaced at once; otherwise any pending mask is
		// cancelled and restarted, so the character stays visible for 2 seconds after the latest
		// key.
		if (m_transKeyViewData.bInputImageDefaultAsterisk) {
			ReplaceLastCharToAsterisk();
		} else {
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000L);
		}
		
		if (m_transKeyViewData.showCursor) {
			addCursorView(m_imageKeyContainer, m_context);
		}
	}

	/**
	 * * 표시 추가
	 * @param key 입력된 Key
	 */
	private void addText(Key key) {
		// Text mode shows a bullet per entry; the cursor pair is moved to stay after the newest
		// bullet.
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
		TextView view = new TextView(m_context) {
			@Override
			public void setLayoutParams(ViewGroup.LayoutParams lparams) {
				super.setLayoutParams(lparams);
				invalidate();
			}
		};
		
		view.setText(passwordChar);
		view.setTextColor(Color.BLACK);
		// Matches the bullet's pixel size to the entry field's text size, so it lines up with the
		// hint text.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// * 사이에 여백을 둡니다.
		param.rightMargin = (int)(3 * m_iScale);
		view.setLayoutParams(param);
		
		m_imageKeyContainer.addView(view);
		if (m_transKeyViewData.showCursor) {
			addCursorView(m_imageKeyContainer, m_context);
		}
		// The mask timer is posted here too, but ReplaceLastCharToAsterisk acts only in modes 2
		// and 3, so it leaves text-mode bullets unchanged.
		if (!m_transKeyViewData.bInputImageDefaultAsterisk) {
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000L);
		}
	}

	/**
	 * 입력될 Dummy char 생성
	 * @param keyCode 입력된 Key
	 * @return 생성된 output char
	 */
	private char createDummy(int keyCode) {
		char result;
		// nextInt(93) yields 0 to 92, so after adding 33 each dummy falls in the ASCII range 33 to
		// 125; the key code is not used.
		result = (char)(dummyRandom.nextInt(93) + 33); // [중요] 랜덤 더미 생성되는 범위를 변경하지 마세요.
		return result;
	}

	/**
	 * Input Image 표시 및 입력
	 */
	private void displayImage()
	{
		// Buffer reused for every 16-byte block as it is decrypted.
		byte[] cipher = new byte[16];

		byte[] keytable = null;
		// Rebuilds one view per stored block, in entry order, from cipherData.
		if (m_transKeyViewData.realDataLength > 0) {
			for (int i=0; i<m_transKeyViewData.realDataLength; i++) {
				Drawable imaged = null;
				// In modes 2 and 3 only the last entry is decrypted and shown as its character
				// image; every earlier entry gets the placeholder.
				if (m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) {


					if (i != m_transKeyViewData.realDataLength - 1)
					{
						int checkID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
						imaged = m_context.getResources().getDrawable(checkID);
					}
					else
					{
						//입력된 데이터 뽑기 처리

						System.arraycopy(m_transKeyViewData.cipherData, i * 16, cipher, 0, 16);
						keytable = m_transkeyCipher.decryptData(cipher, 16);


						// handleCharacter stores keypad type + 1 and key code + 1 in the first two
						// bytes, so subtracting 1 recovers them.
						int keyType = keytable[0] - 1;
						int position = keytable[1] - 1;
						int encoded;

						// Keypad types 4 to 9 each select a lookup table indexed by key position;
						// any other type gives 0.
						switch (keyType)
						{
							case 4:
								encoded = KeypadViewDialog.STRING_TABLE4[position];
								break;
							case 5:
								encoded = KeypadViewDialog.STRING_TABLE5[position];
								break;
							case 6:
								encoded = KeypadViewDialog.STRING_TABLE6[position];
								break;
							case 7:
								encoded = KeypadViewDialog.STRING_TABLE7[position];
								break;
							case 8:
								encoded = KeypadViewDialog.STRING_TABLE8[position];
								break;
							case 9:
								encoded = KeypadViewDialog.STRING_TABLE9[position];
								break;
							default:
								encoded = 0;
								break;
						}

						// The decoded table value gives the character, whose class decides which
						// image prefix applies.
						char ret = (char) TransKeyCipher.DEC_WORD(encoded);

						//소문자 일 경우
						if (Character.isLowerCase(ret))
						{
							String level1 = KEY_PRE_STRING_INPUT[0];
							// Lowercase letters index from 'a', so 'c' gives 2 and the name
							// "transkey_input_eng_2".
							int index = ret - 97;
							level1 += index;
							int checkID = m_context.getResources().getIdentifier(level1, "drawable", m_context.getPackageName());
							imaged = m_context.getResources().getDrawable(checkID);

						}
						else if (Character.isUpperCase(ret))
						{
							//대문자 일 경우
							String level1 = KEY_PRE_STRING_INPUT[1];
							// Uppercase letters index from 'A', so 'B' gives
							// "transkey_input_cap_1".
							int index = ret - 65;
							level1 += index;
							int checkID = m_context.getResources().getIdentifier(level1, "drawable", m_context.getPackageName());
							imaged = m_context.getResources().getDrawable(checkID);
						}
						else if (Character.isDigit(ret))
						{
							//숫자
							String level1 = KEY_PRE_STRING_INPUT[2];
							// Digits use the key position rather than the character value to pick
							// the image.
							level1 += position;
							int checkID = m_context.getResources().getIdentifier(level1, "drawable", m_context.getPackageName());
							imaged = m_context.getResources().getDrawable(checkID);

						}
						else if (Character.isSpace(ret))
						{
							//space
							String level1 = "transkey_input_eng_26";
							int checkID = m_context.getResources().getIdentifier(level1, "drawable", m_context.getPackageName());
							imaged = m_context.getResources().getDrawable(checkID);
						}
						else {
							// Non-alphanumeric keys at positions 10 to 20 use the key_ prefix; all
							// other positions go to the symbol images below.
							if (position >= 10 && position < 21)
							{
								String level1 = KEY_PRE_STRING_INPUT[2];
								level1 += position;
								int checkID = m_context.getResources().getIdentifier(level1, "drawable", m_context.getPackageName());
								imaged = m_context.getResources().getDrawable(checkID);
							}
							else {

								if (position >= 21)
								{
									// Positions from 21 up are moved down by 11 before naming the
									// symbol image, so 25 becomes "transkey_input_sym_14";
									// positions under 10 are used unchanged.
									position -= 11;
								}


								String level1 = KEY_PRE_STRING_INPUT[3];
								level1 += position;
								int checkID = m_context.getResources().getIdentifier(level1, "drawable", m_context.getPackageName());
								imaged = m_context.getResources().getDrawable(checkID);
							}


						}

					}

				} else {

					// Mode 0 shows the real image for every entry, so each block is decrypted and
					// mapped the same way as the last entry above.
					System.arraycopy(m_transKeyViewData.cipherData, i * 16, cipher, 0, 16);
					keytable = m_transkeyCipher.decryptData(cipher, 16);

					//입력된 데이터 뽑기 처리
					int keyType = keytable[0] - 1;
					int position = keytable[1] - 1;
					int encoded;

					switch (keyType)
					{
						case 4:
							encoded = KeypadViewDialog.STRING_TABLE4[position];
							break;
						case 5:
							encoded = KeypadViewDialog.STRING_TABLE5[position];
							break;
						case 6:
							encoded = KeypadViewDialog.STRING_TABLE6[position];
							break;
						case 7:
							encoded = KeypadViewDialog.STRING_TABLE7[position];
							break;
						case 8:
							encoded = KeypadViewDialog.STRING_TABLE8[position];
							break;
						case 9:
							encoded = KeypadViewDialog.STRING_TABLE9[position];
							break;
						default:
							encoded = 0;
							break;
					}



					char ret = (char) TransKeyCipher.DEC_WORD(encoded);

					String level1;
					String drawable_image = "";
					int index = 0;

					//소문자 일 경우
					if (Character.isLowerCase(ret))
					{
						level1 = KEY_PRE_STRING_INPUT[0];
					    index = ret - 97;
						drawable_image = level1 + index;
					}
					else if (Character.isUpperCase(ret))
					{
						//대문자 일 경우
						level1 = KEY_PRE_STRING_INPUT[1];
						index = ret - 65;
						drawable_image = level1 + index;
					}
					else if (Character.isDigit(ret))
					{
						//숫자
						level1 = KEY_PRE_STRING_INPUT[2];
						index = position;
						drawable_image = level1 + index;

					}
					else if (Character.isSpace(ret))
					{
						//space
						level1 = "transkey_input_eng_26";

						drawable_image = level1;
					}
					else {
						if (position >= 10 && position < 21)
						{

							level1 = KEY_PRE_STRING_INPUT[2];
							index = position;
							drawable_image = level1 + index;

						}
						else {

							if (position >= 21)
							{
								position -= 11;
							}


							level1 = KEY_PRE_STRING_INPUT[3];
							index = position;
							drawable_image = level1 + index;

						}


					}


					// The name built above is resolved to a drawable only once, after the
					// character branches have set it.
					int checkID = m_context.getResources().getIdentifier(drawable_image, "drawable", m_context.getPackageName());
					imaged = m_context.getResources().getDrawable(checkID);
				}


				ImageView view = new ImageView(m_context) {
					
					@Override
					public void setLayoutParams(ViewGroup.LayoutParams lparams) {
						super.setLayoutParams(lparams);
						invalidate();
					}
				};
				
				// As in addImage, the reduce-rate params set below take precedence over these
				// legacy params.
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// 상하 여백을 둡니다.
					params.topMargin = 7;
					view.setLayoutParams(params);
				}

				if (m_transKeyViewData.editCharReduceRate > 0) {
					int w = (int)(imaged.getIntrinsicWidth() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
					int h = (int)(imaged.getIntrinsicHeight() * (100-m_transKeyViewData.editCharReduceRate) / 100.0f * m_curKeyPad.getEditCharScaleRate());	// EditCharReduceRate
					
					view.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				}

				

				view.setImageDrawable(imaged);
				m_imageKeyContainer.addView(view);

			}
		}
	}
	
	/**
	 * * 로 표시
	 */
	private void displayText() {
		// dummyValues has one character per entry, so its length gives the number of bullets; the
		// cursor pair is appended once after them all.
		if (m_transKeyViewData.dummyValues.length() > 0) {
			for (int i=0; i<m_transKeyViewData.dummyValues.length(); i++) {
				TextView tv = new TextView(m_context) {
					
					@Override
					public void setLayoutParams(ViewGroup.LayoutParams lparams) {
						super.setLayoutParams(lparams);
						invalidate();
					}
				};
				
				tv.setText(passwordChar);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// * 사이에 여백을 둡니다.
				param.rightMargin = (int)(3 * m_iScale);
				tv.setLayoutParams(param);

				m_imageKeyContainer.addView(tv);
			}
			if (m_transKeyViewData.showCursor) {
				addCursorView(m_imageKeyContainer, m_context);
			}
		}		
	}

	/**
	 * 백 스페이스 CallBack
	 */
	private void handleBackspace() {
		// Each input mode runs the same steps: cancel the pending mask, lift the cursor pair, drop
		// the last entry view, put the cursor back and scroll to the end.
		if (m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 1) {
			handler.removeCallbacks(threadTask);
			if (m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}
			int lastIndex = m_imageKeyContainer.getChildCount();
			if (lastIndex > 0) {
				m_imageKeyContainer.removeViewAt(lastIndex - 1);
				if (m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
				setScroll();
			} else if (lastIndex == 0) {
				if (m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
			}
		} else if (m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) {
			handler.removeCallbacks(threadTask);
			if (m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}
			int lastIndex = m_imageKeyContainer.getChildCount();
			if (lastIndex > 0) {
				m_imageKeyContainer.removeViewAt(lastIndex - 1);
				if (m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
				setScroll();
			} else if (lastIndex == 0) {
				if (m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
			}
		}  else {
			handler.removeCallbacks(threadTask);
			if (m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}
			int lastIndex = m_imageKeyContainer.getChildCount();
			if (lastIndex > 0) {
				m_imageKeyContainer.removeViewAt(lastIndex - 1);
				if (m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
				setScroll();
			} else if (lastIndex == 0) {
				if (m_transKeyViewData.showCursor) {
					addCursorView(m_imageKeyContainer, m_context);
				}
			}
		}
		
		// Stored data is trimmed only when there is an entry, keeping cipherData, realDataLength
		// and dummyValues the same length.
		if (m_transKeyViewData.dummyValues.length() > 0) {
			try {
				// With 3 entries, the first 32 bytes are copied into a new 32-byte array and the
				// count drops to 2; with one entry the data is reset to null and 0.
				if (m_transKeyViewData.realDataLength > 1) {
					byte[] newCipher = new byte[(m_transKeyViewData.realDataLength - 1) * 16];
					System.arraycopy(m_transKeyViewData.cipherData, 0, newCipher, 0, (m_transKeyViewData.realDataLength - 1) * 16);
					m_transKeyViewData.cipherData = newCipher;
					m_transKeyViewData.realDataLength -= 1;
				} else {
					m_transKeyViewData.cipherData = null;
					m_transKeyViewData.realDataLength = 0;
				}
			} catch (Exception e) {
				// A failure ends the session through handleClose, which reports the message to the
				// listener's done callback.
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}
            m_transKeyViewData.dummyValues = m_transKeyViewData.dummyValues.substring(0, m_transKeyViewData.dummyValues.length() - 1);
		}
	}

	/**
	 * Cancel Button CallBack
	 */
	private void handleCancel(String message) {
		// Cursor and pending mask are cleared before the listener reads the entry data.
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
		handler.removeCallbacks(threadTask);
		if (listener != null) {
			Intent intent = new Intent();
			// Error extras are added only when a non-empty message is given; the finish paths in
			// this class pass null.
			if (message != null && message.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", message);
			}
			setIntentData(intent);
			listener.cancel(intent);
		}

		// Data is wiped only after the listener has received it, and only when a finish path set
		// m_callDismiss.
		if (m_callDismiss) {
			ClearAllData();
		}
	}

	/**
	 * char event 예외처리(max length, cipher data 생성)
	 * @param key
	 */
	private void handleCharacter(Key key) {
		// Only key codes 0 and above plus the space code -4 are entered; other negative codes fall
		// through with no effect.
		if (key.keyCode >= 0 || key.keyCode == -4) {
			// When full, a toast replaces the entry; one Toast instance is reused so repeated
			// presses update it instead of stacking new toasts.
			if (m_transKeyViewData.maxLength <= m_transKeyViewData.realDataLength ) {
				if (m_transKeyViewData.strMaxLengthMessage != null && m_transKeyViewData.strMaxLengthMessage.length() != 0) {
					if (m_toast != null) {
						m_toast.setText(m_transKeyViewData.strMaxLengthMessage);
					} else {
						m_toast = Toast.makeText(
							m_context, m_transKeyViewData.strMaxLengthMessage,
							Toast.LENGTH_LONG);
					}
					
					// A negative offset of a tenth of the keypad height, for example -40 for a 400
					// px keypad, places the toast relative to center by that amount.
					int yOffset = 0 - (m_curKeyPad.m_kProp.m_height) / 10;
					m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, yOffset);
					m_toast.show();
				}
			} else {
				byte[] cipher;
				// Plaintext block: byte 0 is keypad type + 1, byte 1 is key code + 1, the rest
				// stay zero; keypad 5 key 3 gives 6, 4, 0 and so on.
				byte[] clearText = new byte[16];
				clearText[0] = (byte)(m_curKeyPad.keyPadType + 1);
				clearText[1] = (byte)(key.keyCode + 1);

				// space key(-4)는 별도의 값으로 저장
				if(key.keyCode == -4) {
					clearText[0] = 6;
					clearText[1] = 37;
				}

				try {
					cipher = m_transkeyCipher.encryptData(clearText, 16);
					// The new array is sized at 16 bytes per entry, the block length that
					// backspace and displayImage also assume.
					if (m_transKeyViewData.realDataLength > 0) {
						byte[] newCipher = new byte[(m_transKeyViewData.realDataLength + 1) * 16];
						System.arraycopy(m_transKeyViewData.cipherData, 0, newCipher, 0, m_transKeyViewData.cipherData.length);
						System.arraycopy(cipher, 0, newCipher, m_transKeyViewData.cipherData.length, cipher.length);
						m_transKeyViewData.cipherData = newCipher;
					} else {
						m_transKeyViewData.cipherData = cipher;
					}
					
					// The count rises only after the block is stored; if encryption throws,
					// nothing is appended.
					m_transKeyViewData.realDataLength++;
				} catch (Exception e) {
					handleClose(e.getMessage());
					e.printStackTrace();
					return;
				}

				playBtnEffectOnlyInternalSound(key);

				// Each accepted entry adds exactly one dummy character, keeping dummyValues in
				// step with realDataLength.
				char dummyChar = createDummy(key.keyCode);
				m_transKeyViewData.dummyValues = m_transKeyViewData.dummyValues + dummyChar;
				// Modes 0, 2 and 3 show images; mode 1 shows bullets.
				if (m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 3) {
					addImage(key);
				} else {
					addText(key);
				}
			}
		}
	}

	/**
	 * Close Button CallBack
	 */
	private void handleClose(String message) {
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
		// The last visible character is masked before the done callback runs.
		ReplaceLastCharToAsterisk();
		handler.removeCallbacks(threadTask);
		if (listener != null) {
			Intent intent = new Intent();
			if (message != null && message.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", message);
			}
			setIntentData(intent);
			listener.done(intent);

		}
	}

	/**
	 * Shift Button CallBack
	 */
	private void handleShift() {
		// Translate Keypad
		switch (m_curKeyPad.keyPadType) {
		// Shift toggles between keypad types 5 and 6 and between 7 and 8; any other type stays as
		// it is.
		case 5:
			showKeypadEx(6);
			break;
		case 6:
			showKeypadEx(5);
			break;
		case 7:
			showKeypadEx(8);
			break;
		case 8:
			showKeypadEx(7);
			break;
		default:
			break;
		}
	}

	/**
	 * 초기 설정 값
	 * @param intent 
	 */
	private void initSet(Intent intent) {
		// A fresh view-data object per init drops any earlier entries and settings.
		m_transKeyViewData = new TransKeyViewData();
		
		int cryptType = intent.getIntExtra("mTK_cryptType", 0);
		// Only 1 takes the key from the "mTK_secureKey" extra; every other value falls back to 0,
		// which generates a new key.
		if (cryptType != 0 && cryptType != 1) {
			cryptType = 0;
		}
		
		String algorithm = intent.getStringExtra("mTK_cryptAlgorithm");
		if (algorithm == null) {
			// Algorithm name defaults to "SEED" and is passed unchanged to TransKeyCipher.
			algorithm = "SEED"; //$NON-NLS-1$
		}
		m_transkeyCipher = new TransKeyCipher(algorithm);

		
		if (cryptType == 0) {
			m_transkeyCipher.generateSecureKey();
		} else {
			byte[] secureKey = intent.getByteArrayExtra("mTK_secureKey");
			m_transkeyCipher.setSecureKey(secureKey);
		}
		
		// Defaults when the extras are missing: keypad type 5, input mode 0, max length 16, min
		// length 0.
		int keypadType = intent.getIntExtra("mTK_keypadType", 5);
		int inputType = intent.getIntExtra("mTK_inputType", 0);
		int maxLength = intent.getIntExtra("mTK_maxLength", 16);
		int minLength = intent.getIntExtra("mTK_minLength", 0);
		String label = intent.getStringExtra("mTK_label");
		boolean disableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
		String disableSymbolMessage = intent.getStringExtra("mTK_disableSymbolMessage");
		boolean disableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
		boolean sequential = intent.getBooleanExtra("mTK_sequencialkey", false);
		boolean bShowCursor = intent.getBooleanExtra("mTK_showCursor", false);
		
		// Normalises bad values: max length 0 or less becomes 16, negative min becomes 0, and
		// input modes outside 0 to 3 become 0.
		if (maxLength <= 0) {
			maxLength = 16;
		}
		if (minLength < 0) {
			minLength = 0;
		}
		if (inputType != 0 && inputType != 1 && inputType != 2 && inputType != 3) {
			inputType = 0;
		}
		if (label == null) {
			label = "보안입력"; //$NON-NLS-1$
		}
		int uniqueID = intent.getIntExtra("mTK_uniqueId", 0);
		// Any value other than 1 turns the unique-ID output off.
		if (uniqueID != 1) {
			uniqueID = 0;
		}
		String strHint = intent.getStringExtra("mTK_setHint");		//Custom Hint 설정
		int hintSize = intent.getIntExtra("mTK_setHintTextSize", 0);

		String strMaxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage"); // 보안 키패드 입력 글자 최대 길이 사용자 정의 메세지
		String strMinLengthMessage = intent.getStringExtra("mTK_minLengthMessage"); // 보안 키패드 입력 글자 최소 길이 사용자 정의 메세지

		if (strHint == null) {
			strHint = "보안입력필드입니다.";
		}
		
		int line3_padding = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		// The margin is scaled to pixels, for example 10 at density 2.0 gives 20 px.
		line3_padding = (int)(line3_padding * m_iScale);

		int editCharReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 0);
		// Reduce rates outside 0 to 100 are treated as 0, which skips the image resizing.
		if (editCharReduceRate < 0 || editCharReduceRate > 100) {
			editCharReduceRate = 0;
		}

		boolean PlayResButtonSound = intent.getBooleanExtra("mTK_PlayResButtonSound", false);
		
		m_transKeyViewData.ckKeypadType = keypadType;
		m_transKeyViewData.inputType = inputType;
		m_transKeyViewData.label = label;
		m_transKeyViewData.curKeypadIndex = keypadType;
		m_transKeyViewData.maxLength = maxLength;
		m_transKeyViewData.minLength = minLength;
		m_transKeyViewData.useUniqueId = uniqueID;
		m_transKeyViewData.bDisableSymbol = disableSymbol;
		m_transKeyViewData.bDisableSpace = disableSpace;
		m_transKeyViewData.bSequential = sequential;
		m_transKeyViewData.strHint = strHint;
		m_transKeyViewData.hintSize = hintSize;
		m_transKeyViewData.strMaxLengthMessage = strMaxLengthMessage;
		m_transKeyViewData.strMinLengthMessage = strMinLengthMessage;
		m_transKeyViewData.line3Padding = line3_padding;
		m_transKeyViewData.editCharReduceRate = editCharReduceRate;
		m_transKeyViewData.showCursor = bShowCursor;
		m_transKeyViewData.bDisableSymbolMessage = disableSymbolMessage;
		m_transKeyViewData.bResBtnSound = PlayResButtonSound;

		// Kept as a field because every keypad built by showKeypadEx reads it.
		m_line3Padding = m_transKeyViewData.line3Padding;
		
		// Resets entries and refreshes the hint, clear-all button and space key for the new
		// settings.
		ClearAllData();
		
		// The entry field exists only after onCreate, so on a first init the hint size is applied
		// later in initSetEx.
		if (m_transKeyViewData.hintSize > 0 && m_imageeditText != null) {
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_transKeyViewData.hintSize);
		}
		
		if (m_transKeyViewData.dummyValues.length() > 0) {
			if (m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) {
				displayImage();
			} else {
				displayText();
			}
		}
		
		if (m_curKeyPad != null) {
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}
		
		// The sound pool is loaded only when resource sounds are enabled, matching the check in
		// playBtnEffectOnlyResSound.
		if (m_transKeyViewData.bResBtnSound) {
			loadSound(m_context);
		}
	}

	/**
	 * View Init
	 */
	private void initSetRes() {
		// Views are located by resource name at run time, so the layout must define ids with these
		// names.
		m_imageKeyContainer = (LinearLayout)findViewById(m_resources.getIdentifier("keylayout", "id", m_context.getPackageName())); //$NON-NLS-1$
		m_imageeditText = (EditText) findViewById(m_resources.getIdentifier("entry", "id", m_context.getPackageName())); //$NON-NLS-1$
		m_keyscrollView = (HorizontalScrollView) findViewById(m_resources.getIdentifier("keyscroll", "id", m_context.getPackageName())); //$NON-NLS-1$

		int btnClearAllID = m_resources.getIdentifier("clearall", "id", m_context.getPackageName());
		m_btnClearAll = (ImageButton) findViewById(btnClearAllID);
		
		// The click listener is attached only when the "clearall" id exists in the package.
		if (btnClearAllID != 0) {
			m_btnClearAll.setOnClickListener(this);
		}
		keypadContainer = (FrameLayout)findViewById(m_resources.getIdentifier("keypadContainer", "id", m_context.getPackageName())); //$NON-NLS-1$
	}

	/**
	 * 효과음 로딩
	 * @param context 
	 */
	private void loadSound(Context context) {
		/* 
		 * SoundPool(int maxStreams, int streamType, int srcQuality)
		 */
		if (sound_pool != null) {
			// Any earlier pool is released before a new one is created, since loadSound can run on
			// every init.
			sound_pool.release();
		}
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        
		/*
		 * context의 하위 resource를 대상으로 로딩 한다.
		 */
        int checkID = m_context.getResources().getIdentifier("transkey_tock", "raw", context.getPackageName()); //$NON-NLS-1$
        // If the "transkey_tock" raw resource is missing, soundid is not set by this call and
        // playback is skipped while it is 0.
        if (checkID != 0) {
        	soundid = sound_pool.load(context, checkID, 1);
        }
	}
	
    /**
     * 버튼 클릭시 시스템 효과음 (ResKeySound = false 일때만 사용)	 
	 * @param key
	 */
	private void playBtnEffectOnlyInternalSound(Key key) {
		// The system click plays only when resource sounds are off, so the two sound methods never
		// both play.
		if(!m_transKeyViewData.bResBtnSound) {
			key.playSoundEffect(SoundEffectConstants.CLICK);
		}
	}
	
    /**
	 * 버튼 클릭시 효과음 재생
	 */
	private void playBtnEffectOnlyResSound(Key key) {
		if(m_transKeyViewData.bResBtnSound) {
			// Plays the loaded sound at full left and right volume, once, at normal rate.
			if(soundid != 0) {
				sound_pool.play(soundid, 1f, 1f, 0, 0, 1);
			}
		}
	}
	
	/**
	 * 커서 View와 그 다음 View 제거
	 * @param parent 
	 * @return 커서를 제거했으면 true
	 */
	private boolean removeCursorView(LinearLayout parent) {
		// Removes the first CursorView and the view right after it, the invisible spacer added by
		// addCursorView, and reports whether a cursor was found.
		boolean result = false;
		View view;
		View view1;
		int childCount = parent.getChildCount();
		for (int i=0; i<childCount; i++) {
			view = parent.getChildAt(i);
			// ViewGroup.getChildAt returns null past the last child, which covers a cursor in the
			// last slot.
			view1 = parent.getChildAt(i + 1);
			if (view instanceof CursorView) {
				parent.removeView(view);
				if (view1 != null) {
					parent.removeView(view1);
				}
				result = true;
				// Stops after the first cursor so the shrinking child count is not walked further.
				break;
			}
		}
		return result;
	}

	/**
	 * 이미지 추갸 시 표시 좌표 이동
	 */
	final void setScroll() {
		// Scrolls to the right edge so the newest entry stays in view.
		m_keyscrollView.fullScroll(View.FOCUS_RIGHT);
	}

	/**
	 * Space Key 유무
	 */
	private void setSpaceKeyClickable() {
		if (m_curKeyPad != null && m_transKeyViewData != null) {
			// Space is disabled only when the entry is exactly full and the keypad is not type 4;
			// otherwise it is enabled again.
			if (m_curKeyPad.keyPadType != 4 && m_transKeyViewData.maxLength == m_transKeyViewData.realDataLength) {
				Key spaceKey = m_curKeyPad.getSpaceKey();
				if (spaceKey != null) {
					spaceKey.setClickable(false);
				}
			} else {
				Key spaceKey = m_curKeyPad.getSpaceKey();
				if (spaceKey != null) {
					spaceKey.setClickable(true);
				}
			}
		}
	}

	/**
	 * 키패드 보여주기
	 * @param keypadType
	 */
	private void showKeypadEx(int keypadType) {
		// Reuses the popup width chosen in showKeypad.
		showKeypadEx(keypadType, m_PopupWidth);
	}
	private void showKeypadEx(int keypadType, int keypadWidth) {
		if (m_curKeyPad != null) {
			// The previous keypad is hidden before a new instance replaces it.
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}
		if (keypadType == 4) {
			// Keypad type 4 uses a different constructor without the padding, symbol and sound
			// options.
			m_curKeyPad = new KeypadViewDialog(m_context, 4, 2, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, keypadWidth);
			m_curKeyPad.setKeypadActionListener(this);
			// Only keypad types 4 and 5 store their transStringTable in slot 0.
			m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
		} else {
			if (keypadType == 5) {
				m_curKeyPad = new KeypadViewDialog(m_context, 5, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, keypadWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
				m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
			} else if (keypadType == 6) {
				m_curKeyPad = new KeypadViewDialog(m_context, 6, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, keypadWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			} else if (keypadType == 7) {
				m_curKeyPad = new KeypadViewDialog(m_context, 7, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, keypadWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			} else if (keypadType == 8) {
				m_curKeyPad = new KeypadViewDialog(m_context, 8, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, keypadWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			} else if (keypadType == 9) {
				m_curKeyPad = new KeypadViewDialog(m_context, 9, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, keypadWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			}
			m_curKeyPad.setVisibility(View.VISIBLE);
			// Recorded so later code knows which keypad is active.
			m_transKeyViewData.curKeypadIndex = m_curKeyPad.keyPadType;
		}

		// The container holds only the current keypad, so old ones are removed before adding it.
		if (keypadContainer != null) {
			keypadContainer.removeAllViews();
			keypadContainer.addView(m_curKeyPad);
		}
	}

	/**
	 * 입력해야할 Min값 보다 작을 경우 Message
	 */
	private void showMinMessageDialog() {
		// The default message is built from the minimum, for example 6 gives "6 글자 이상 입력해 주세요."; a
		// custom message replaces it.
		String msg = m_transKeyViewData.minLength + " 글자 이상 입력해 주세요.";
		String strMsg = msg;
		if (m_transKeyViewData.strMinLengthMessage != null && m_transKeyViewData.strMinLengthMessage.length() > 0) {
			strMsg = m_transKeyViewData.strMinLengthMessage;
		}
		AlertDialog dialog = new AlertDialog.Builder(m_context)
        .setTitle(strMsg)
        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
        	// OK only closes the alert; the keypad stays open for more input.
        	public void onClick(DialogInterface dialog, int which) {
        		// OK
        	}
        })
        .show();     
	}

	
	// =============================================================================
	// Public Method

	/**
	 * 입력된 데이터 초기화 및 UI 초기화  
	 */
	public void ClearAllData() {
		// The container is null before onCreate, so clearing may run from init without views.
		if (m_imageKeyContainer != null) {
			if (m_imageKeyContainer.getChildCount() > 0) {
				m_imageKeyContainer.removeAllViews();
			}
		}
		// All three entry fields are reset together so they stay the same length.
		m_transKeyViewData.cipherData = null;
		m_transKeyViewData.realDataLength = 0;
		m_transKeyViewData.dummyValues = "";
		FetchComplete();
	}

	/**
     * Clear All Button Visible 및 Space Key 유무
     */
	public void FetchComplete() {
		// With no entries the hint shows and the clear-all button hides; otherwise the hint is
		// blanked and the button shown.
		if (m_transKeyViewData.realDataLength == 0) {
			if (m_imageeditText != null) {
				m_imageeditText.setHint(m_transKeyViewData.strHint);
			}
			if (m_btnClearAll != null) {
				m_btnClearAll.setVisibility(View.INVISIBLE);
			}
		} else {
			if (m_imageeditText != null) {
				m_imageeditText.setHint("");
			}
			if (m_btnClearAll != null) {
				m_btnClearAll.setVisibility(View.VISIBLE);
			}
		}
		// Space availability depends on the entry count, so it is refreshed on every update.
		setSpaceKeyClickable();
	}
	
	/**
	 * 고유값 가져오기	 
	 * @return 고유값 string
	 */
	public String GetUniqueID() {
		// Delegates to ITranskeyCommon using this dialog's context.
		return ITranskeyCommon.GetUniqueID(m_context);
	}
	
	/**
	 * 키패드 종료 후 handleClose 또는 handleCancel 호출
	 * @param success
	 */
	public void finishTransKey(boolean success) {
        // Ends the session from outside: dismisses first, then reports done for success or cancel
        // otherwise; only the cancel path clears the data afterward.
        FetchComplete();
		
		// Set before dismissing so handleCancel clears the data after the listener reads it.
		m_callDismiss = true;
		dismiss();  //call onStop
		if (success) {
			handleClose(null);
		} else {
			handleCancel(null);
		}
	}
	
	/**
	 * get secure key
	 * @return secure key byte array value
	 */
	public byte[] getSecureKey() {
		// Returns whatever key the cipher currently holds, generated or set.
		return m_transkeyCipher.getSecureKey();
	}

	/**
	 * 초기설정기
	 * @param intent
	 */
	public void init(Intent intent) {
		// Must run before showKeypad and before the dialog is created, since both use the cipher
		// and view data it creates.
		initSet(intent);
	}
	
	/**
	 * 추가 설정
	 */
	public void initSetEx() {
		// Runs from onCreate once views exist, applying settings that initSet could not apply
		// without them.
		ClearAllData();
		
		if (m_transKeyViewData.hintSize > 0) {
			// Hint size is given in sp, so it follows the user's font scale.
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_transKeyViewData.hintSize);
		}
		
		if (m_transKeyViewData.dummyValues.length() > 0) {
			if (m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3) {
				displayImage();
			} else {
				displayText();
			}
		}
		
		if (m_curKeyPad != null) {
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}
		
		// Reloads the sound, replacing any pool from initSet.
		if (m_transKeyViewData.bResBtnSound) {
			loadSound(m_context);
		}
		
	}
	
	/**
	 * 키패드 Visible 유무
	 */
	public boolean isShowKeypad() {
		// Reports whether the dialog window is currently showing.
		return isShowing();
	}

	/**
	 * Cancel Button CallBack
	 */
	@Override
	public void onBackPressed() {
		// The base handling may close the dialog; the cancel flow below still runs so the listener
		// is notified and the data cleared.
		super.onBackPressed();

		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
		
		// Same order as the other finish paths: flag, dismiss, then cancel callback.
		m_callDismiss = true;
		dismiss();  //call onStop
		handleCancel(null);
	}
	
	/**
	 * Clear Button
	 */
	public void onClick(View v) {
		// Acts only for the clear-all button and only once a listener is set.
		if (listener != null) {
			if (m_btnClearAll != null) {
				if (v.getId() == m_btnClearAll.getId()) {
					if (m_toast != null) {
						// Hides any max-length toast and cancels a pending mask before the entries
						// are wiped.
						m_toast.cancel();
					}
					handler.removeCallbacks(threadTask);
					ClearAllData();
					// The cursor is re-added after the wipe so the empty field still shows it.
					resumeCursor();
					FetchComplete();
				}
			}
		}
	}
	 
	//옵션 창 생성
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        int layoutID = m_resources.getIdentifier("transkey_dialog_main", "layout", m_context.getPackageName());
        // Keypad type 4 uses its own narrower layout.
        if (mKeyType == 4) {
        	layoutID = m_resources.getIdentifier("transkey_dialog_number_main", "layout", m_context.getPackageName());
        }
        setContentView(layoutID); //$NON-NLS-1$

        int resTextID = m_resources.getIdentifier("transkey_keypad_bg_not_boundary", "drawable", m_context.getPackageName()); //$NON-NLS-1$
        // The background is applied to the view named "mainlayout" in whichever layout was chosen.
        View mainlayout = findViewById(m_resources.getIdentifier("mainlayout", "id", m_context.getPackageName())); //$NON-NLS-1$
        mainlayout.setBackgroundResource(resTextID);
        
        
        initSetRes();
        initSetEx();
        
        // Ensures a key exists, for example when cryptType 1 was given no key bytes.
        byte[] secureKey = m_transkeyCipher.getSecureKey();
        if (secureKey == null || secureKey.length == 0) {
        	m_transkeyCipher.generateSecureKey();
        }
    }

	public void onDrawPopup(Key key) {
		// Only logs; no popup is drawn.
		Log.d(LOG_TAG, "onDrawPopup"); //$NON-NLS-1$
	}
	
	/**
	 * 키입력시 발생되는 이벤트 콜백 메소드
	 * @param key 입력된 Key
	 */
	public void onKey(Key key) {
	
		// Dispatches on key code: -8 backspace, -6 shift, -5 done, -10 cancel, -1 keypad switch,
		// -2 symbol keypad, -3 back from symbols, anything else an entry.
		if (key.keyCode == -8) {
			handleBackspace(); 
		} else if (key.keyCode == -6) {
			handleShift();
		} else if (key.keyCode == -5) {	//done
			if (m_transKeyViewData.minLength > 0) {
				// Done is refused while too short, for example a minimum of 4 with 3 entries, and
				// the dialog stays open.
				if (m_transKeyViewData.realDataLength < m_transKeyViewData.minLength) {
					// 입력해야할 Min값 보다 작을 경우 Message
					showMinMessageDialog();
					return;
				}
			}
			
			if (m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}
			
			// The dialog is dismissed before the done callback; data is kept for the listener.
			m_callDismiss = true;
			dismiss();  //call onStop
			handleClose(null);
			playBtnEffectOnlyResSound(key);
			
			// Returns so FetchComplete does not run on the dismissed dialog.
			return; // 전달받을 필요가 없어 바로 나간다.
		} else if (key.keyCode == -10) {
			if (m_transKeyViewData.showCursor) {
				removeCursorView(m_imageKeyContainer);
			}
			
			m_callDismiss = true;
			dismiss();  //call onStop
			// The cancel path clears entries after notifying, since m_callDismiss is true.
			handleCancel(null);
			return; // 전달받을 필요가 없어 바로 나간다.
		} else if (key.keyCode == -1) {
			if (m_transKeyViewData.bSequential == false) {
				// Without sequential mode the same keypad type is rebuilt as a new instance.
				showKeypadEx(m_curKeyPad.keyPadType);
			} else {
				// Sequential=true이면 3x4 Keypad -> Qwerty or Qwerty -> 3x4
				if (m_curKeyPad.keyPadType == 5 || m_curKeyPad.keyPadType == 6) {
					// In sequential mode types 5 and 6 switch to 7, and 7 and 8 switch to 5; other
					// types stay.
					showKeypadEx(7);		// 3x4
				} else if (m_curKeyPad.keyPadType == 7 || m_curKeyPad.keyPadType == 8) {
					showKeypadEx(5);		// Qwerty
				}
				
			}

		} else if (key.keyCode == -2) {
			if (m_transKeyViewData.bDisableSymbol == false) {
				if (m_curKeyPad.keyPadType != 9) {
					// The current type is remembered so -3 can return to it.
					m_transKeyViewData.ckPrevKeypadType = m_curKeyPad.keyPadType;
					showKeypadEx(9);
				}
			} else {
				String msg = m_transKeyViewData.bDisableSymbolMessage;
				
				if (msg == null || msg.length() <= 0) {
					// Used when no custom disabled-symbol message was given.
					msg = "이 화면에서는 사용할 수 없는 키입니다.";
				}
				AlertDialog dialog = new AlertDialog.Builder(m_context)
		        .setTitle(msg)
		        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
		        	public void onClick(DialogInterface dialog, int which) {
		        		// OK
		        	}
		        })
		        .show();
			}
			
		} else if (key.keyCode == -3) {
			// 0 means no keypad was recorded, so the return goes to type 5.
			if (m_transKeyViewData.ckPrevKeypadType == 0) {
				m_transKeyViewData.ckPrevKeypadType = 5;
			}
			showKeypadEx(m_transKeyViewData.ckPrevKeypadType);
		} else {
			// With space disabled the key is dropped silently, with no sound or refresh.
			if (m_transKeyViewData.bDisableSpace && key.keyCode == -4) {
		          return;
		    }
		    handleCharacter(key);
		}

		// Runs for every key that did not return early, after its state change.
		playBtnEffectOnlyResSound(key);
		FetchComplete();
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (m_curKeyPad != null) {
			m_curKeyPad.setVisibility(View.VISIBLE);
		}
		// Each start begins with no entries.
		ClearAllData();
		
		// Builds the keypad for the type from showKeypad; m_curKeyPad is used right after, so the
		// type must be one showKeypadEx handles.
		showKeypadEx(mKeyType, m_PopupWidth);
		
		//Keypad의 사이즈가 재조정 되었을때의 Popup Resize 를 위한 코드.
    	if ((int)m_curKeyPad.getKeypadWidth() > 0) {
    		String dialog_out_margin = "dialog_out_margin";
        	int checkID = m_resources.getIdentifier(dialog_out_margin, "dimen", m_context.getPackageName()); //$NON-NLS-1$
        	int margin = (int)m_resources.getDimension(checkID);
        	
        	View mainlayout_out = findViewById(m_resources.getIdentifier("mainlayout_out", "id", m_context.getPackageName())); //$NON-NLS-1$
        	mainlayout_out.setLayoutParams(new FrameLayout.LayoutParams((margin * 2) + (int)m_curKeyPad.getKeypadWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			View mainlayout_out = findViewById(m_resources.getIdentifier("mainlayout_out", "id", m_context.getPackageName())); //$NON-NLS-1$
        	// Otherwise the outer layout uses the popup width computed in showKeypad.
        	mainlayout_out.setLayoutParams(new FrameLayout.LayoutParams(m_PopupWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		TextView mLabelTextView = (TextView)findViewById(m_resources.getIdentifier("label", "id", m_context.getPackageName())); //$NON-NLS-1$
		mLabelTextView.setText(m_transKeyViewData.label);
		 
		// Cursor and hint state are restored after the views have been reset.
		resumeCursor();
		FetchComplete();
		
		// Entries are cleared again when the keypad reports it is not supported.
		if (m_curKeyPad.isSupported() == false) {
			ClearAllData();
		}
		
	}

	@Override
	protected void onStop() {
		// No extra stop handling; cleanup runs in the finish paths.
		super.onStop();
		
	}

	/**
	 * 커서 Pause
	 */
	public void pauseCursor() {
		// Lifts the cursor pair without changing the entries; resumeCursor puts it back.
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
	}

	/**
	 * 커서 Resume
	 */
	public void resumeCursor() {
		if (m_transKeyViewData.showCursor) {
			addCursorView(m_imageKeyContainer, m_context);
		}		
	}

	/**
	 * Intent Data Setting(보안 입력 데이터 set)
	 * @param intent
	 */
	public void setIntentData(Intent intent) {
		
		// With entries, the Intent carries hex cipher text, the dummy characters, the key bytes
		// and the entry count.
		if (m_transKeyViewData.dummyValues.length() > 0) {
			String encData = TransKeyCipher.asHexString(m_transKeyViewData.cipherData);
			intent.putExtra("mTK_cipherData", encData);
			intent.putExtra("mTK_dummyData", m_transKeyViewData.dummyValues);
			intent.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
			intent.putExtra("mTK_dataLength", m_transKeyViewData.realDataLength);

			// mTK_secureData is this fixed hex prefix followed by the key in hex and the cipher
			// text in hex.
			String msg_secureerr = "4d544b31";
			String _secureKey = TransKeyCipher.asHexString(m_transkeyCipher.getSecureKey());
			String _encData = TransKeyCipher.asHexString(m_transKeyViewData.cipherData);
			String secureDate = msg_secureerr + _secureKey + _encData;
			
			intent.putExtra("mTK_secureData", secureDate);

			// HMAC 검증 데이터 설정
			byte[] secureKey = this.m_transkeyCipher.getSecureKey();

			// mTK_cipherDataEx is the hex HMAC-SHA1 of the lowercased hex cipher text, keyed with
			// the cipher key, followed by the cipher text itself.
			String plainText = encData;
			String realMessage = plainText.toLowerCase();

			byte[] cbHmacValue = SSCrypto_HMACSHA1.getHmacSHA1(realMessage, secureKey, 16);

			String hmacvalue = TransKeyCipher.asHexString(cbHmacValue);
			String strCipherDataEx = hmacvalue + plainText;

			// 결과값 설정
			intent.putExtra("mTK_cipherDataEx", strCipherDataEx);

			// When unique IDs are on, the ID is sent both plain and prefixed with its own HMAC
			// under the same key.
			if (m_transKeyViewData.useUniqueId == 1) {
				String uid = GetUniqueID();

				String plainTextUid = uid;
				String realMessageUid = plainTextUid.toLowerCase();

				byte[] cbHmacValueUid = SSCrypto_HMACSHA1.getHmacSHA1(realMessageUid, secureKey, 16);

				// 계산된 HMAC 값을 16진수문자열로 변환
				String hexUid = TransKeyCipher.asHexString(cbHmacValueUid);
				String strUniqueIdEx = hexUid + plainTextUid;

				// 결과값 설정
				intent.putExtra("mTK_uniqueId", uid);
				intent.putExtra("mTK_uniqueIdEx", strUniqueIdEx);
			}
		} else {
			// With no entries every data field is an empty string or 0, but the key bytes are
			// still sent.
			intent.putExtra("mTK_cipherData", "");
			intent.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
			intent.putExtra("mTK_dummyData", "");
			intent.putExtra("mTK_dataLength", 0);
			intent.putExtra("mTK_secureData", "");
			intent.putExtra("mTK_cipherDataEx", "");

			if (m_transKeyViewData.useUniqueId == 1) {		                     // 고유아이디 사용 여부 확인
				byte[] secureKey = this.m_transkeyCipher.getSecureKey();         // HMAC 계산에 사용할 키
				String uid = GetUniqueID();                                      // 고유아이디를 불러옴

				String realMessageUid = uid.toLowerCase();                       // 고유아이디를 소문자로 변환

				byte[] cbHmacValueUid = SSCrypto_HMACSHA1.getHmacSHA1(realMessageUid, secureKey, 16);   // 무결성 검증용 HMAC 계산
				String hexUid = TransKeyCipher.asHexString(cbHmacValueUid);      // 생성된 HMAC를 String으로 변환

				String strUniqueIdEx = hexUid + uid;                             // HMAC와 고유아이디를 더한 값

				// 결과값 설정
				intent.putExtra("mTK_uniqueId", uid);
				intent.putExtra("mTK_uniqueIdEx", strUniqueIdEx);
			}
		}
	}

	/**
	 * Secure key setting
	 * @param secureKey
	 */
	public void setSecureKey(byte[] secureKey) {
		// Replaces the cipher key; blocks already stored were encrypted with the earlier key.
		m_transkeyCipher.setSecureKey(secureKey);
	}

	/**
	 * 입력완료 콜백 설정
	 * @param listener
	 */
	public void setTransKeyListener(ITransKeyActionListener listener)
	{
		// With no listener, done and cancel send nothing and the clear-all button does nothing.
		this.listener = listener;
	}
	
	/**
	 * 키패드 보여주기
	 * @param keyType
	 * @param width
	 */
	public void showKeypad(int keyType, int width) {
		
		// Makes sure a key exists before the dialog can take input.
		byte[] secureKey = m_transkeyCipher.getSecureKey();
		if (secureKey == null || secureKey.length == 0) {
			m_transkeyCipher.generateSecureKey();
		}
		
		Display display =((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int fitWidth = DEFAULT_DIALOG_QWERTY_WIDTH;
		
		
		mKeyType = keyType;
		m_PopupWidth = width;
		
		// Keypad type 4 uses the narrower default width.
		if (mKeyType == 4) {
			fitWidth = DEFAULT_DIALOG_NUMBER_WIDTH;
		} 
				
		// Width 0 means default, capped at 90% of the screen; a 720 px screen gives 648, under the
		// 750 default, so 648 is used.
		if (m_PopupWidth == 0) {
			
			//디폴트 값 설정
			m_PopupWidth = fitWidth;
			int displayWidth = (int) (display.getWidth() * 0.9f);
			if (displayWidth <= fitWidth) {
				m_PopupWidth = displayWidth;
			} 
		}
		
		// show() runs onCreate on first show and onStart; m_callDismiss is then reset for the new
		// session.
		show();
		m_callDismiss = false;
	}
	
	
	

}
