/*
 * Implements a full-screen password keypad view. Each accepted key from a KeypadView is encrypted
 * by TransKeyCipher into a 16-byte block and appended to TransKeyViewData.cipherData, while a
 * random printable dummy character is appended to dummyValues and a glyph, mask image or mask
 * character is shown in the input strip. TransKeyViewData holds all shared state (lengths, cipher
 * blocks, keypad index and options), so copyFromData can rebuild a view from it and redraw
 * existing input by decrypting each block. Keypad callbacks arrive through onKey and onDrawPopup,
 * and done and cancel pass an Intent filled by setIntentData to the ITransKeyActionListener. A
 * Handler task masks the newest glyph two seconds after a key, and a cursor pair is removed and
 * re-added around each change to the strip.
 */
package com.quarira.transkey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.security.SecureRandom;

/**
 * Serves both as the click listener for the clear, done and cancel buttons and as the
 * IKeypadActionListener of every KeypadView it creates, so all key input and popup requests come
 * back to this one instance.
 */
public class TransKeyView extends LinearLayout implements View.OnClickListener,
		IKeypadActionListener {

	/**
	 * Logging Tag Name
	 */
	private static final String LOG_TAG = TransKeyView.class.getSimpleName();

	/**
	 * Indices into KEY_PRE_STRING_INPUT
	 */
	private static final int KEY_PRE_STRING_NUM = 0, KEY_PRE_STRING_CAP = 1,
			KEY_PRE_STRING_SYM = 2, KEY_PRE_STRING_QUERTY_NUM = 3;

	/**
	 * Keypad input password string resource name
	 */
	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";

	/**
	 * Keypad & Capslock keypad input string resource name
	 */
	static String[] KEY_PRE_STRING_INPUT = { "transkey_input_eng_",
			"transkey_input_cap_", "transkey_input_key_",
			"transkey_input_sym_", "transkey_input_key_" };

	/**
	 * Object that encrypts keyboard data
	 */
	TransKeyCipher transKeyCipher;

	/**
	 * Transkey data
	 */
	TransKeyViewData transKeyViewData;

	/**
	 * The Context of the application package implementing this class.
	 */
	Context context;

	/**
	 * Class for accessing an application's resources.
	 */
	Resources resources;

	/**
	 * Keypad listener
	 */
	ITransKeyActionListener listener;

	/**
	 * Selected Keypad view
	 */
	private KeypadView curKeyPad;

	/**
	 * Keypad view
	 */
	private KeypadView[] normalKeypad;

	/**
	 * EditTextView
	 */
	private EditText editText;

	/**
	 * Layout where the input characters are shown
	 */
	private LinearLayout imageKeyContainer;

	/**
	 * Layout holding the keypad views
	 */
	private FrameLayout keypadContainer;

	/**
	 * key scroller
	 */
	private HorizontalScrollView keyscrollView;

	/**
	 * Clear Button
	 */
	private ImageButton m_btnClearAll = null;

	/**
	 * Done Button
	 */
	ImageButton m_buttonDone = null;

	/**
	 * Cancel Button
	 */
	ImageButton m_buttonCancel = null;

	/**
	 * Window Class
	 */
	Window kWindow = null;

	/**
	 * Status Bar Height
	 */
	int m_iStatusBarHeight = 0;

	/**
	 * Indicates whether getting Status Bar value
	 */
	boolean m_isGetStatusBar = false;

	/**
	 * 3rd line Padding space
	 */
	int m_line3Padding = 0;

	/**
	 * Toast Class
	 */
	Toast m_toast = null;

	/**
	 * Popup backgrounds used for the key zoom
	 */
	private Drawable m_dNumberPopup, m_dLeftQuertyPopup, m_dRightQuertyPopup,
			m_dMidQuertyPopup;

	/**
	 * Zoom Container in PopUp zoom mode
	 */
	private RelativeLayout m_containerZoom;

	/**
	 * phone screen density
	 */
	private float m_iScale;

	/**
	 * Handler
	 */
	private Handler handler = new Handler();

	/**
	 * SoundPool
	 */
	private SoundPool sound_pool;

	/**
	 * SoundPool id
	 */
	private int soundid;

	/**
	 * This constructor is used by generating a keypad view for calculating secure keyboard data. 
	 * @param context
	 * @param transKeyCipher
	 * @param ckKeypadType
	 * @param inputType
	 * @param label
	 * @param maxLength
	 * @param minLength
	 * @param useUniqueId
	 * @param bDisableSymbol
	 * @param bDisableSpace
	 * @param bSequential
	 * @param strHint
	 * @param strMaxLengthMessage
	 * @param strMinLengthMessage
	 */
	public TransKeyView(Context context, TransKeyCipher transKeyCipher,
			int ckKeypadType, int inputType, String label, int maxLength,
			int minLength, int useUniqueId, boolean bDisableSymbol,
			boolean bDisableSpace, boolean bSequential, String strHint,
			String strMaxLengthMessage, String strMinLengthMessage) {
		super(context);
		// Builds the view with the basic options only; line3Padding, editCharReduceRate,
		// showCursor, hintSize, the symbol message and the sound flag keep the TransKeyViewData
		// defaults.
		init(transKeyCipher, ckKeypadType, inputType, label, maxLength,
				minLength, useUniqueId, bDisableSymbol, bDisableSpace,
				bSequential, strHint, strMaxLengthMessage, strMinLengthMessage);
	}

	/**
	 * This constructor is used by generating a keypad view for calculating secure keyboard data. 
	 * @param context
	 * @param transKeyCipher
	 * @param ckKeypadType
	 * @param inputType
	 * @param label
	 * @param maxLength
	 * @param minLength
	 * @param useUniqueId
	 * @param bDisableSymbol
	 * @param bDisableSpace
	 * @param bSequential
	 * @param strHint
	 * @param strMaxLengthMessage
	 * @param strMinLengthMessage
	 * @param line3Padding
	 * @param editCharReduceRate
	 * @param showCursor
	 * @param bDisableSymbolMessage
	 * @param hintSize
	 * @param bResBtnSound
	 */
	public TransKeyView(Context context, TransKeyCipher transKeyCipher,
			int ckKeypadType, int inputType, String label, int maxLength,
			int minLength, int useUniqueId, boolean bDisableSymbol,
			boolean bDisableSpace, boolean bSequential, String strHint,
			String strMaxLengthMessage, String strMinLengthMessage,
			int line3Padding, int editCharReduceRate, boolean showCursor,
			String bDisableSymbolMessage, int hintSize, boolean bResBtnSound) {
		super(context);
		// Same as the shorter constructor, but layout, cursor, hint size and sound options are
		// also stored in TransKeyViewData before the layout is built.
		init(transKeyCipher, ckKeypadType, inputType, label, maxLength,
				minLength, useUniqueId, bDisableSymbol, bDisableSpace,
				bSequential, strHint, strMaxLengthMessage, strMinLengthMessage,
				line3Padding, editCharReduceRate, showCursor,
				bDisableSymbolMessage, hintSize, bResBtnSound);
	}

	/**
	 * This constructor is used for copying a Transkey keypad view
	 * @param context
	 * @param cipher
	 * @param data
	 */
	TransKeyView(Context context, TransKeyCipher cipher, TransKeyViewData data) {
		super(context);
		// The supplied data object is used as is, so the new view starts with its cipher blocks,
		// dummy characters and current keypad index; passing true makes a number keypad get a
		// newly built table instead of the stored one.
		init(cipher, data, true);
	}

	/**
	 * Show password image when input type is image
	 */
	private void DisplayImage() {
		// Scratch buffer for one cipher block; each input character takes exactly one 16-byte
		// block in cipherData, so block i starts at offset i * 16.
		byte[] key = new byte[16];
		int keyPadCode;
		int v_code;

		int iResId = 0;

		// An empty input draws nothing, and the cursor is not restored here in that case.
		if (transKeyViewData.realDataLength > 0) {

			for (int i = 0; i < transKeyViewData.realDataLength; i++) {
				Drawable icon;

				// masked input types show only the password image
				if (transKeyViewData.inputType == 2
						|| transKeyViewData.inputType == 3) {
					if (i == transKeyViewData.realDataLength)
						continue;
					// Types 2 and 3 never decrypt: every stored character is shown with the same
					// password drawable, looked up by name in the app package.
					iResId = resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable",
							getContext().getPackageName());
					icon = resources.getDrawable(iResId);
				} else {
					// Decrypt data
					System.arraycopy(transKeyViewData.cipherData, i * 16, key,
							0, 16);
					// Decryption reverses handleCharacter: byte 0 holds keypad type plus one and
					// byte 1 holds key code plus one, so a block written for key 3 on keypad 5
					// decrypts to 6 and 4, giving keyPadCode 5 and v_code 3.
					byte[] plain = transKeyCipher.decryptData(key, 16);

					keyPadCode = plain[0] - 1;
					v_code = plain[1] - 1;

					int iWordFlag;
					// The keypad type picks the KeypadView string table that maps the key code;
					// types 4 to 9 have tables and any other type falls back to 0.
					switch (keyPadCode) {
					case 7:
						iWordFlag = KeypadView.STRING_TABLE7[v_code];
						break;
					case 6:
						iWordFlag = KeypadView.STRING_TABLE6[v_code];
						break;
					case 5:
						iWordFlag = KeypadView.STRING_TABLE5[v_code];
						break;
					case 4:
						iWordFlag = KeypadView.STRING_TABLE4[v_code];
						break;
					case 8:
						iWordFlag = KeypadView.STRING_TABLE8[v_code];
						break;
					case 9:
						iWordFlag = KeypadView.STRING_TABLE9[v_code];
						break;
					default:
						iWordFlag = 0;
						break;
					}

					// The table entry is turned into the character by TransKeyCipher.DEC_WORD, and
					// the drawable name is then chosen from the character's class.
					int chrInput = (char) TransKeyCipher.DEC_WORD(iWordFlag);
					if (Character.isLowerCase((char) chrInput)) {
						// Letters are indexed from zero, so lowercase 'c' gives 2 and loads
						// transkey_input_eng_2; uppercase letters use the cap_ prefix the same
						// way.
						chrInput -= 'a';
						String s = KEY_PRE_STRING_INPUT[KEY_PRE_STRING_NUM]
								+ chrInput;
						iResId = resources.getIdentifier(s, "drawable", context
								.getPackageName());
					} else if (Character.isUpperCase((char) chrInput)) {
						chrInput -= 'A';
						String s = KEY_PRE_STRING_INPUT[KEY_PRE_STRING_CAP]
								+ chrInput;
						iResId = resources.getIdentifier(s, "drawable", context
								.getPackageName());
					} else if (Character.isDigit((char) chrInput)) {
						// Digits are named by key code, not by the digit value, using the prefix
						// at index KEY_PRE_STRING_SYM.
						String s = KEY_PRE_STRING_INPUT[KEY_PRE_STRING_SYM]
								+ v_code;
						iResId = resources.getIdentifier(s, "drawable", context
								.getPackageName());
					} else if (Character.isSpace((char) chrInput)) {
						// Space takes index 26 of the lowercase prefix, the slot right after the
						// letters 0 to 25.
						String s = KEY_PRE_STRING_INPUT[KEY_PRE_STRING_NUM]
								+ 26;
						iResId = resources.getIdentifier(s, "drawable", context
								.getPackageName());
					} else {

						// Other symbols split by key code: codes 10 to 20 keep their code with the
						// digit prefix, while codes 21 and up are lowered by 11 and use the prefix
						// at index KEY_PRE_STRING_QUERTY_NUM, so code 23 loads that prefix plus
						// 12.
						if (v_code >= 10 && v_code < 21) {
							String s = KEY_PRE_STRING_INPUT[KEY_PRE_STRING_SYM]
									+ v_code;
							iResId = resources.getIdentifier(s, "drawable",
									context.getPackageName());
						} else {
							if (v_code >= 21) // ? < >
								v_code = v_code - 11;
							String s = KEY_PRE_STRING_INPUT[KEY_PRE_STRING_QUERTY_NUM]
									+ v_code;
							iResId = resources.getIdentifier(s, "drawable",
									context.getPackageName());
						}
					}
					icon = resources.getDrawable(iResId);
				}

				// Overriding onSaveInstanceState to return null keeps these glyph views from
				// saving their own state when the hierarchy is saved.
				ImageView imageView = new ImageView(getContext()) {
					@Override
					protected Parcelable onSaveInstanceState() {
						return null;
					}
				};

				// Build.VERSION.SDK is the API level as a string; on level 3 or lower each glyph
				// gets wrap-content size and a 7 pixel top margin.
				if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
					LayoutParams params = new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					params.topMargin = 7;
					imageView.setLayoutParams(params);
				}

				// A positive reduce rate shrinks the glyph by that percentage and then applies the
				// keypad scale rate: a 40 pixel icon with rate 25 and scale 1.5 becomes 40 * 75 /
				// 100 * 1.5 = 45 pixels.
				if (transKeyViewData.editCharReduceRate > 0) {
					int animWidth = (int) ((icon.getIntrinsicWidth()
							* (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
							.getScaleRate());
					int animHeight = (int) ((icon.getIntrinsicHeight()
							* (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
							.getScaleRate());
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							animWidth, animHeight));
				}

				imageView.setImageDrawable(icon);
				imageKeyContainer.addView(imageView);
			}
			// One cursor pair is appended after all restored characters, so the cursor sits at the
			// end of the strip.
			resumeCursor();
		}
	}

    /**
     * Reset the input text and display a password mask.
     */
    final void ReplaceLastCharToAsterisk() {
        Drawable icon;

        // Only masked image types 2 and 3 change the strip here; for every other type the method
        // just hides the zoom popup. For type 3 the last child is already a mask, so it is swapped
        // for an identical one.
        if (transKeyViewData.inputType == 2
                || transKeyViewData.inputType == 3) {

            // The cursor pair must come off first, otherwise the last child would be the cursor's
            // invisible placeholder instead of the newest character.
            if (transKeyViewData.showCursor) {
                removeCursorView(imageKeyContainer);
            }

            // On an empty strip nothing is replaced and the cursor is not re-added.
            int count = imageKeyContainer.getChildCount();
            if (count > 0) {
                // The newest glyph is dropped and a mask image sized by the same rule is appended
                // in its place, so the number of characters shown stays the same.
                imageKeyContainer.removeViewAt(count-1);

                // Display password mask.
                int iResId = resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", getContext().getPackageName());
                icon = resources.getDrawable(iResId);

                ImageView imageView = new ImageView(getContext()) {
                    @Override
                    protected Parcelable onSaveInstanceState() {
                        return null;
                    }
                };

                if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
                    LayoutParams params = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.topMargin = 7;
                    imageView.setLayoutParams(params);
                }

                if (transKeyViewData.editCharReduceRate > 0) {
                    int animWidth = (int) ((icon.getIntrinsicWidth()
                            * (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
                            .getScaleRate());
                    int animHeight = (int) ((icon.getIntrinsicHeight()
                            * (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
                            .getScaleRate());
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(
                            animWidth, animHeight));
                }

                imageView.setImageDrawable(icon);
                imageKeyContainer.addView(imageView);

                // The cursor pair is put back after the new mask.
                resumeCursor();
            }
        }

        // The popup is also hidden when the delayed task calls this two seconds after a key press.
        TouchZoomUp();
    }

	/**
	 * add cursor view to layout
	 * @param param
	 */
	private void addCursorView(LinearLayout param) {
        // Adds a two-pixel-wide CursorView at full strip height followed by an invisible password
        // image sized like a glyph; removeCursorView depends on this order and removes both.
        CursorView cv = new CursorView(context);
        cv.setLayoutParams(new LayoutParams(2, LayoutParams.FILL_PARENT));
        param.addView(cv);

        Resources res = context.getResources();

        // The placeholder is sized with editCharReduceRate and the current keypad's scale rate, so
        // curKeyPad must already exist when a cursor is added.
        int iResId = res.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", context.getPackageName());
        Drawable icon = res.getDrawable(iResId);

        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(icon);
        if (transKeyViewData.editCharReduceRate > 0) {
            int animWidth = (int) ((icon.getIntrinsicWidth() * (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
                    .getScaleRate());
            int animHeight = (int) ((icon.getIntrinsicHeight() * (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
                    .getScaleRate());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(animWidth, animHeight));
        }
        // INVISIBLE, unlike GONE, keeps the space the placeholder takes in the layout.
        imageView.setVisibility(View.INVISIBLE);

        param.addView(imageView);
    }

	/**
	 * When input type is image, add password image view to edit view
	 * @param key
	 */
	private void addImage(Key key) {
		//Previous Character to Asterisk
		ReplaceLastCharToAsterisk();
		
		int iResId = 0;
		Drawable icon = null;

		int keyCode = 0;
		keyCode = key.keyCode;

		// The glyph comes from the pressed key's image name for the current keypad type, not from
		// decrypted data.
		String s = ITranskeyCommon.getImageName(curKeyPad.keyPadType, keyCode);
		iResId = resources.getIdentifier(s, "drawable", getContext()
				.getPackageName());
		icon = resources.getDrawable(iResId);

		// Type 3 swaps in the password image at once, so the plain key image is never added to the
		// strip.
		if (transKeyViewData.inputType == 3) {
			iResId = resources.getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable",
					getContext().getPackageName());
			icon = resources.getDrawable(iResId);
		}

		// The cursor pair is removed before adding so the new glyph lands at the end of the strip
		// and not after the cursor.
		if (transKeyViewData.showCursor) {
			removeCursorView(imageKeyContainer);
		}

		ImageView imageView = new ImageView(getContext()) {
			@Override
			protected Parcelable onSaveInstanceState() {
				return null;
			}
		};

		if (Integer.parseInt(Build.VERSION.SDK) <= 3) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.topMargin = 7;
			imageView.setLayoutParams(params);
		}

		if (transKeyViewData.editCharReduceRate > 0) {
			int animWidth = (int) ((icon.getIntrinsicWidth()
					* (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
					.getScaleRate());
			int animHeight = (int) ((icon.getIntrinsicHeight()
					* (100 - transKeyViewData.editCharReduceRate) / 100f) * curKeyPad
					.getScaleRate());
			imageView.setLayoutParams(new LinearLayout.LayoutParams(animWidth,
					animHeight));
		}

		imageView.setImageDrawable(icon);
		imageKeyContainer.addView(imageView);

		// With bInputImageDefaultAsterisk the new glyph is masked at once; otherwise threadTask is
		// rescheduled to mask it two seconds after the latest key, and removing it first leaves a
		// single pending run.
		if (transKeyViewData.bInputImageDefaultAsterisk) {
			ReplaceLastCharToAsterisk();
		} else {
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);
		}
		// The masking call above may already have restored the cursor, so a pair is added only
		// when none is present, which avoids two cursors.
		if (!existCursorView(imageKeyContainer)) {
			resumeCursor();
		}
	}

	/**
	 * when input type is text, add a mask character to edit view
	 * @param key
	 */
	private void addText(Key key) {
		// Text mode shows one mask character per input character, using the EditText's own text
		// size in pixels.
		if (transKeyViewData.showCursor) {
			removeCursorView(imageKeyContainer);
		}
		TextView tv = new TextView(getContext()) {
			@Override
			public Parcelable onSaveInstanceState() {
				return null;
			}
		};
		tv.setText(passwordChar);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// m_iScale is scaledDensity, so with scaledDensity 2.0 the right margin is 6 pixels.
		params.rightMargin = (int) (m_iScale * 3);
		tv.setLayoutParams(params);
		imageKeyContainer.addView(tv);

		resumeCursor();

		TouchZoomUp();

		// The delayed task is scheduled here too, but for text input ReplaceLastCharToAsterisk
		// changes nothing in the strip and only hides the zoom popup.
		if (!transKeyViewData.bInputImageDefaultAsterisk) {
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);
		}
	}

	/**
	 * Copy from this TransKeyView
	 * @param context
	 * @param cipher
	 * @param data - TransKeyViewData of the view to copy
	 */
	public static TransKeyView copyFromData(Context context,
			TransKeyCipher cipher, Serializable data) {
		// The Serializable is cast to TransKeyViewData, so it must be that type or a
		// ClassCastException is thrown.
		return new TransKeyView(context, cipher, (TransKeyViewData) data);
	}

	/**
	 * Create a random printable dummy character
	 * @param x
	 * @return
	 */
	private char createDummy(int x) {
		// nextInt(93) returns 0 to 92, so adding 33 yields a printable character from '!' (33) to
		// '}' (125).
		SecureRandom generator = new SecureRandom();

		int dummyValue = generator.nextInt(93);

		char ch = (char) (dummyValue + 33);
		return ch;
	}

	/**
	 * if input type is text, display mask characters.
	 */
	private void displayText() {
		// One mask character is rebuilt per dummy character, since dummyValues grows by one
		// character for every accepted key; an empty value draws nothing.
		if (transKeyViewData.dummyValues.length() > 0) {
			for (int i = 0; i < transKeyViewData.dummyValues.length(); i++) {

				TextView tv = new TextView(getContext()) {
					@Override
					public Parcelable onSaveInstanceState() {
						return null;
					}
				};

				tv.setText(passwordChar);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.rightMargin = (int) (m_iScale * 3);
				tv.setLayoutParams(params);
				imageKeyContainer.addView(tv);
			}
			resumeCursor();
		}
	}

	
	private boolean existCursorView(LinearLayout param) {
        // Scans each child for a CursorView and stops at the first match; a null layout counts as
        // having no cursor.
        boolean isExist=false;
        int childCount = 0;

        if (param != null) {
            childCount = param.getChildCount();
            for(int i=0; i<childCount; i++) {
                View v = param.getChildAt(i);
                if (v instanceof CursorView) {
                    isExist = true;
                    break;
                }
            }
        }

        return isExist;
    }
	


	private void getPopupRes() {
		// Loads the zoom container and four popup backgrounds by resource name: one for the number
		// keypad and left, middle and right variants that TouchZoomDown picks for column 0, column
		// 10 and other columns. showKeypad calls this again on every keypad change.
		String packName = context.getPackageName();
		m_containerZoom = (RelativeLayout) findViewById(resources.getIdentifier("editzoomlayoutC", "id",
				packName));

		int iResId = resources.getIdentifier("transkey_number_key_downtrans", "drawable", packName);
		m_dNumberPopup = resources.getDrawable(iResId);

		iResId = resources.getIdentifier("transkey_popup_left", "drawable", packName);
		m_dLeftQuertyPopup = resources.getDrawable(iResId);

		iResId = resources.getIdentifier("transkey_popup", "drawable", packName);
		m_dMidQuertyPopup = resources.getDrawable(iResId);

		iResId = resources.getIdentifier("transkey_popup_right", "drawable", packName);
		m_dRightQuertyPopup = resources.getDrawable(iResId);

	}

	/**
	 * Handle the delete key
	 */
	private void handleBackspace() {

        // image input types
		if ((transKeyViewData.inputType == 0 || transKeyViewData.inputType == 2
				|| transKeyViewData.inputType == 3)) {

			// Any pending masking run is cancelled first, so it cannot act on the strip after the
			// newest child is removed.
			handler.removeCallbacks(threadTask);
			if (transKeyViewData.showCursor) {
				removeCursorView(imageKeyContainer);
			}

			// With the cursor pair gone the last child is the newest character, so removing it
			// undoes one character, and the scroll then moves to the end.
			int count = imageKeyContainer.getChildCount();
			if (count > 0) {
				imageKeyContainer.removeViewAt(count-1);
				resumeCursor();
				setScroll();
			}else if(count == 0) {
				resumeCursor();
			}
		}else {
			handler.removeCallbacks(threadTask);
			if (transKeyViewData.showCursor) {
				removeCursorView(imageKeyContainer);
			}

			int count = imageKeyContainer.getChildCount();
			// In text mode the cursor pair is added back directly, only when showCursor is set.
			if (count > 0) {
				imageKeyContainer.removeViewAt(count-1);
				if(transKeyViewData.showCursor) {
				addCursorView(imageKeyContainer);
				}
				setScroll();
			}else if (count==0){
				resumeCursor();
			}
		}
		
		// process created dummy data.
		if (transKeyViewData.dummyValues.length() > 0) {
			try {
				// The array is cut by one 16-byte block: three characters in 48 bytes become the
				// first 32 bytes and realDataLength 2; a single character resets to null and 0.
				if (transKeyViewData.realDataLength > 1) {
					byte[] BackData = new byte[(transKeyViewData.realDataLength - 1) * 16];
					System.arraycopy(transKeyViewData.cipherData, 0, BackData, 0,
							(transKeyViewData.realDataLength - 1) * 16);
					transKeyViewData.cipherData = BackData;
					transKeyViewData.realDataLength--;
				} else {
					transKeyViewData.cipherData = null;
					transKeyViewData.realDataLength = 0;
				}
			} catch (Exception e) {
				// A failure here is reported through handleClose, which passes the message to the
				// listener's done callback with error extras.
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}

			// The last dummy character is dropped so dummyValues keeps one character per cipher
			// block.
			transKeyViewData.dummyValues = transKeyViewData.dummyValues
					.substring(0, transKeyViewData.dummyValues.length() - 1);
		}
	}

	/**
	 * Cancel the input and pass the result, with an optional error message, to the listener
	 * @param msg
	 */
	private void handleCancel(String msg) {
		// Without a listener nothing happens. A non-empty message adds mTK_error with value 0 and
		// mTK_errorMessage, and the input extras from setIntentData are added in every case before
		// listener.cancel.
		if (listener != null) {
			Intent intent = new Intent();
			if (msg != null && msg.length() > 0) {
				int iErrCode = 0;
				intent.putExtra("mTK_error", iErrCode);
				intent.putExtra("mTK_errorMessage", msg);
			}
			setIntentData(intent);
			listener.cancel(intent);
		}
	}

	/**
	 * if press key, input transkey cipher data and change password, create display data.
	 * @param key
	 */
	private void handleCharacter(Key key) {
		// Only character keys (code 0 or above) and space (code -4) are stored; any other negative
		// code that reaches here is ignored.
		if (key.keyCode >= 0 || key.keyCode == -4) {
			// At maxLength or more the key is refused; a toast appears only when
			// strMaxLengthMessage is non-empty, and one Toast object is reused by changing its
			// text.
			if (transKeyViewData.maxLength <= transKeyViewData.realDataLength) {
				if (transKeyViewData.strMaxLengthMessage != null
						&& transKeyViewData.strMaxLengthMessage.length() != 0) {

					if (m_toast != null) {
						m_toast.setText(transKeyViewData.strMaxLengthMessage);
					} else {
						m_toast = Toast.makeText(context,
								transKeyViewData.strMaxLengthMessage,
								Toast.LENGTH_LONG);
					}
					// The toast is raised by a tenth of the keypad height, so a 400 pixel keypad
					// gives a y offset of -40.
					int m_offset_y = -(curKeyPad.m_kProp.m_height / 10);
					m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, m_offset_y);
					m_toast.show();

					TouchZoomUp();
				}
			} else {
				byte[] keyData = new byte[16];

				// The plaintext block records keypad type and key code, each plus one, with the
				// other 14 bytes zero; keypad 7 key 0 becomes bytes 8 and 1.
				keyData[0] = (byte) (curKeyPad.keyPadType + 1);
				keyData[1] = (byte) (key.keyCode + 1);

				// space key
				if (key.keyCode == -4) {
					// Space is stored as the fixed pair 6 and 37 on any keypad, so DisplayImage
					// decodes it as keypad type 5 with key code 36.
					keyData[0] = 6;
					keyData[1] = 37;
				}

				try {
					// The 16-byte plaintext is replaced by its encrypted form, which is then
					// appended as one block.
					keyData = transKeyCipher.encryptData(keyData, 16);

					// With existing data a new array one block longer is built, the old blocks are
					// copied in front and the new block goes last; for the first character the
					// encrypted block becomes cipherData itself.
					if (transKeyViewData.realDataLength > 0) {
						// create new encrypt key data array
						byte[] TempData = new byte[(transKeyViewData.realDataLength + 1) * 16];
						// copy old encrypt data
						System.arraycopy(transKeyViewData.cipherData, 0,
								TempData, 0, transKeyViewData.cipherData.length);
						// input new encrypt data to end of old encrypt data
						System.arraycopy(keyData, 0, TempData,
								transKeyViewData.cipherData.length,
								keyData.length);

						// changed word
						transKeyViewData.cipherData = TempData;
					} else
						transKeyViewData.cipherData = keyData;
					// increase read length value
					transKeyViewData.realDataLength++;
				} catch (Exception e) {
					// An encryption failure ends input by reporting the error through the done
					// callback, and no dummy character or glyph is added.
					handleClose(e.getMessage());
					e.printStackTrace();
					return;
				}

				// The system click plays here only when the bundled sound is off; the bundled
				// sound plays later in onKey.
				playBtnEffectOnlyInternalSound(key);

				// create dummy key from the key code
				char ch = createDummy(key.keyCode);
				// dummyValues gains one random character per accepted key, so its length matches
				// realDataLength while carrying nothing from the key pressed.
				transKeyViewData.dummyValues += ch;

				// Types 0, 2 and 3 draw images; every other input type draws a mask character.
				if (transKeyViewData.inputType == 0
						|| transKeyViewData.inputType == 2
						|| transKeyViewData.inputType == 3) {
					addImage(key);
				} else {
					addText(key);
				}
			}
		}
	}

	/**
	 * when press Done button close transkey view
	 * @param msg
	 */
	private void handleClose(String msg) {
		// Reports the current input to listener.done; a non-empty message also adds error code 0
		// and the message, which is how cipher failures in handleCharacter and handleBackspace are
		// passed on.
		if (listener != null) {
			Intent intent = new Intent();
			if (msg != null && msg.length() > 0) {
				int iErrCode = 0;
				intent.putExtra("mTK_error", iErrCode);
				intent.putExtra("mTK_errorMessage", msg);
			}
			setIntentData(intent);
			listener.done(intent);
		}
	}

    private void handleShift() {

        // Shift swaps paired keypad types, 5 with 6 and 7 with 8; on any other keypad, such as 4
        // or 9, it does nothing.
        switch (curKeyPad.keyPadType) {
        case 5:
            showKeypad(6);
            break;
        case 6:
            showKeypad(5);
            break;
        case 7:
            showKeypad(8);
            break;
        case 8:
            showKeypad(7);
            break;
        }

    }

	private void init(TransKeyCipher transKeyCipher, int ckKeypadType,
			int inputType, String label, int maxLength, int minLength,
			int useUniqueId, boolean bDisableSymbol, boolean bDisableSpace,
			boolean bSequential, String strHint, String strMaxLengthMessage,
			String strMinLengthMessage) {
		// Copies the basic options into a fresh TransKeyViewData; the starting keypad index equals
		// the requested type, which showKeypad reads later to pick the first keypad.
		TransKeyViewData data = new TransKeyViewData();

		// 키패드 종류 셋팅
		data.ckKeypadType = ckKeypadType;
		// 입력 타입 셋팅
		data.inputType = inputType;
		// 라벨 설정
		data.label = label;

		// 보안키패드 색션패턴 초기화
		data.curKeypadIndex = ckKeypadType;

		data.maxLength = maxLength;
		data.minLength = minLength;

		// 고유값 노출 여부
		data.useUniqueId = useUniqueId;
		// 특수문자 사용 여부
		data.bDisableSymbol = bDisableSymbol;

		// spcae 사용 여부
		data.bDisableSpace = bDisableSpace;

		// 연속키사용여부
		data.bSequential = bSequential;

		// 입력기 초기 값
		data.strHint = strHint;

		// iMaxLength 길이 제한 에러메시지
		data.strMaxLengthMessage = strMaxLengthMessage;

		// iMinLength 길이 제한 에러메시지
		data.strMinLengthMessage = strMinLengthMessage;

		// Layout building is shared with the other overloads through init(cipher, data).
		init(transKeyCipher, data);

	}

	/**
	 * This method is used to generate keypad view depending on keypad option
	 * @param transKeyCipher
	 * @param ckKeypadType
	 * @param inputType
	 * @param label
	 * @param maxLength
	 * @param minLength
	 * @param useUniqueId
	 * @param bDisableSymbol
	 * @param bDisableSpace
	 * @param bSequential
	 * @param strHint
	 * @param strMaxLengthMessage
	 * @param strMinLengthMessage
	 * @param line3Padding
	 * @param editCharReduceRate
	 * @param showCursor
	 * @param bDisableSymbolMessage
	 * @param hintSize
	 * @param bResBtnSound
	 */
	private void init(TransKeyCipher transKeyCipher, int ckKeypadType,
			int inputType, String label, int maxLength, int minLength,
			int useUniqueId, boolean bDisableSymbol, boolean bDisableSpace,
			boolean bSequential, String strHint, String strMaxLengthMessage,
			String strMinLengthMessage, int line3Padding, int editCharReduceRate,
			boolean showCursor, String bDisableSymbolMessage, int hintSize, 
			boolean bResBtnSound) {
		// Same option copying as the shorter init, plus the layout, cursor, hint and sound
		// options.
		TransKeyViewData data = new TransKeyViewData();

		// 키패드 종류 셋팅
		data.ckKeypadType = ckKeypadType;
		// 입력 타입 셋팅
		data.inputType = inputType;
		// 라벨 설정
		data.label = label;

		// 보안키패드 색션패턴 초기화
		data.curKeypadIndex = ckKeypadType;

		data.maxLength = maxLength;
		data.minLength = minLength;

		// 고유값 노출 여부
		data.useUniqueId = useUniqueId;
		// 특수문자 사용 여부
		data.bDisableSymbol = bDisableSymbol;

		// spcae 사용 여부
		data.bDisableSpace = bDisableSpace;

		// 연속키사용여부
		data.bSequential = bSequential;

		// 입력기 초기 값
		data.strHint = strHint;

		// iMaxLength 길이 제한 에러메시지
		data.strMaxLengthMessage = strMaxLengthMessage;

		// iMinLength 길이 제한 에러메시지
		data.strMinLengthMessage = strMinLengthMessage;

		// line3Padding is in scaled pixels and is later multiplied by scaledDensity;
		// editCharReduceRate is a percentage that shrinks glyphs; hintSize is in sp and applied
		// only when positive.
		data.line3Padding = line3Padding;
		
		data.editCharReduceRate = editCharReduceRate;
		
		data.showCursor = showCursor;
		
		data.bDisableSymbolMessage = bDisableSymbolMessage;
		
		data.hintSize = hintSize;
		
		data.bResBtnSound = bResBtnSound;

		init(transKeyCipher, data);

	}

	private void init(TransKeyCipher transKeyCipher,
			TransKeyViewData transKeyViewData) {
		// Data and cipher are stored first because every later step, including showKeypad and
		// DisplayImage, reads them from these fields.
		this.transKeyViewData = transKeyViewData;
		this.transKeyCipher = transKeyCipher;
		context = getContext();
		resources = getResources();

		String packName = context.getPackageName(); 
			

		// The background and every view below are looked up by name in the app package through
		// getIdentifier, so the resource names must match exactly.
		setBackgroundResource(resources.getIdentifier("transkey_bg", "drawable", packName));

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// DeviceProperty supplies the orientation and a resolution class that choose between the
		// landscape and portrait layouts.
		DeviceProperty deviceProperty = new DeviceProperty();
		deviceProperty.DetectResolution(context);

		boolean bPortrait = deviceProperty.IsPortrait();

		// The landscape layout is used only in landscape with a resolution class of at most 8, and
		// class 8 additionally needs the static KeypadView support flag to be 1.
		if (!bPortrait
				&& (deviceProperty.getResolution() != 8 
						|| KeypadView.getGalaxyTabSupport() == 1)
				&& deviceProperty.getResolution() <= 8) {

			addView(layoutInflater.inflate(resources.getIdentifier("transkey_main_landscape", 
					"layout", packName), null));
		} else {
			addView(layoutInflater.inflate(resources.getIdentifier("transkey_main", "layout",
					packName), null));
		}

        // m_iScale is the screen's scaledDensity; line3Padding 4 with scaledDensity 1.5 becomes 6
        // pixels.
        m_iScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        m_line3Padding = (int)(this.transKeyViewData.line3Padding * m_iScale);

		// 키패드가 보여지는 뷰
		keypadContainer = ((FrameLayout) findViewById(resources.getIdentifier("keypadContainer", "id", packName)));

		// normal keypad array create(allocate memory)
		normalKeypad = new KeypadView[5];

		// Type 4 builds one number keypad directly; any other type goes through showKeypad, which
		// fills normalKeypad and sets curKeyPad.
		if (this.transKeyViewData.ckKeypadType == 4) {

			getPopupRes();

			// A null first string table means none is stored yet; otherwise the stored table is
			// handed to the new keypad.
			if (this.transKeyViewData.transStringTable[0] == null) {
				curKeyPad = new KeypadView(context,
						4,
						2,
						this.transKeyViewData.realDataLength,
						this.transKeyViewData.bSequential);
			} else {
				curKeyPad = new KeypadView(context,
						4,
						2,
						this.transKeyViewData.transStringTable[0],
						this.transKeyViewData.realDataLength,
						this.transKeyViewData.bSequential);
			}

			curKeyPad.setKeypadActionListener(this);
			// The keypad's table is written back into the shared data so a later copy of the view
			// can pass it in again.
			this.transKeyViewData.transStringTable[0] = curKeyPad.transStringTable;

			keypadContainer.addView(curKeyPad);

		} else {
			showKeypad(this.transKeyViewData.curKeypadIndex);
		}

		TextView labelTextView = (TextView) findViewById(resources.getIdentifier("label", "id", packName));
		labelTextView.setText(transKeyViewData.label);

		int button_id = resources.getIdentifier("done", "id", packName);
		// Buttons are optional: getIdentifier returns 0 for an unknown id name, and then no
		// listener is attached.
		if (button_id != 0) {
			m_buttonDone = (ImageButton) findViewById(button_id);
			m_buttonDone.setOnClickListener(this);
		}

		button_id = resources.getIdentifier("cancel", "id", packName);
		if (button_id != 0) {
			m_buttonCancel = (ImageButton) findViewById(button_id);
			m_buttonCancel.setOnClickListener(this);
		}

		// For resolution classes 8 and 9, done and cancel are visible only when the class is 8 and
		// the KeypadView flag is 1, and hidden otherwise; other classes keep the layout's
		// visibility.
		if (curKeyPad.m_kProp.m_resolution == 8
                || curKeyPad.m_kProp.m_resolution == 9) {
            if (curKeyPad.m_kProp.m_resolution == 8
                    && KeypadView.getGalaxyTabSupport() == 1) {

                m_buttonDone.setVisibility(View.VISIBLE);
                m_buttonCancel.setVisibility(View.VISIBLE);
            } else {
                m_buttonDone.setVisibility(View.INVISIBLE);
                m_buttonCancel.setVisibility(View.INVISIBLE);
            }
        }

		button_id = resources.getIdentifier("clearall", "id", packName);
		if (button_id != 0) {
			m_btnClearAll = (ImageButton) findViewById(button_id);
			m_btnClearAll.setOnClickListener(this);
		}

		editText = ((EditText) findViewById(resources.getIdentifier("entry", "id", packName)));
		
		//input hint font size change
		if(this.transKeyViewData.hintSize > 0) {
			// hintSize is applied in sp to the EditText, which also sets the text size that
			// addText and displayText copy.
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.transKeyViewData.hintSize);
		}
		
		// keylayout holds the glyphs, mask characters and cursor pairs; keyscroll is moved to its
		// end by setScroll after a backspace.
		imageKeyContainer = ((LinearLayout) findViewById(resources.getIdentifier("keylayout", "id", packName)));
		keyscrollView = ((HorizontalScrollView) findViewById(resources.getIdentifier("keyscroll", "id", packName)));

		// Existing input, as in a view rebuilt from saved data, is drawn again: mask characters
		// for text types and images for types 0, 2 and 3.
		if (this.transKeyViewData.dummyValues.length() > 0) {
			if (this.transKeyViewData.inputType != 0
					&& this.transKeyViewData.inputType != 2
					&& this.transKeyViewData.inputType != 3) {
				// when use text input
				displayText();
			} else
				// in case Image
				DisplayImage();
		}

		// 커서 표시
		removeCursorView(imageKeyContainer);
		// Any cursor pair is cleared before one is added, so the strip ends up with at most one
		// cursor.
		resumeCursor();

		// FetchComplete sets the hint, the clear button and the space key state from the restored
		// length.
		FetchComplete();
		
		// The sound pool is loaded only when the bundled key sound is enabled.
		if(this.transKeyViewData.bResBtnSound) {
			loadSound(context);
		}
	}

	
	/**
     * This method is used to generate keypad view depending on keypad option
     * @param transKeyCipher
	 * @param transKeyViewData
	 * @param clone
     */
    private void init(TransKeyCipher transKeyCipher, TransKeyViewData transKeyViewData, boolean clone) {
        // Same steps as init(cipher, data), except that landscape is chosen when the resolution
        // class is not 9 instead of at most 8, and a number keypad ignores the stored table when
        // clone is true.
        this.transKeyViewData = transKeyViewData;
        this.transKeyCipher = transKeyCipher;
        context = getContext();
        resources = getResources();

		String packName = context.getPackageName();

        setBackgroundResource(resources.getIdentifier("transkey_bg", "drawable", packName));

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        DeviceProperty deviceProperty = new DeviceProperty();
        deviceProperty.DetectResolution(context);

        boolean bPortrait = deviceProperty.IsPortrait();

        // Unlike the other init, a resolution class above 9 can also get the landscape layout
        // here.
        if (!bPortrait && (deviceProperty.getResolution() != 8
                || KeypadView.getGalaxyTabSupport() == 1)
                && deviceProperty.getResolution() != 9) {

			addView(layoutInflater.inflate(resources.getIdentifier("transkey_main_landscape", 
					"layout", packName), null));
        } else {
        	addView(layoutInflater.inflate(resources.getIdentifier("transkey_main", 
        			"layout", packName), null));
        }

        m_iScale = getContext().getResources().getDisplayMetrics().scaledDensity;
        m_line3Padding = (int)(this.transKeyViewData.line3Padding * m_iScale);

		// 키패드가 보여지는 뷰
		keypadContainer = ((FrameLayout) findViewById(resources.getIdentifier("keypadContainer", "id", 
				packName)));

		// normal keypad array create(allocate memory)
        normalKeypad = new KeypadView[5];

		if (this.transKeyViewData.ckKeypadType == 4) {

            getPopupRes();

            // The copy constructor passes true, so a copied number keypad gets a newly built
            // table, which is then stored back into the data.
            if (clone) {
                curKeyPad = new KeypadView(context,
                        4,
                        2,
                        this.transKeyViewData.realDataLength,
                        this.transKeyViewData.bSequential);
            } else {
                curKeyPad = new KeypadView(context,
                        4,
                        2,
                        this.transKeyViewData.transStringTable[0],
                        this.transKeyViewData.realDataLength,
                        this.transKeyViewData.bSequential);
            }

			curKeyPad.setKeypadActionListener(this);
			this.transKeyViewData.transStringTable[0] = curKeyPad.transStringTable;

			keypadContainer.addView(curKeyPad);

		} else {
			showKeypad(this.transKeyViewData.curKeypadIndex);
		}

		TextView labelTextView = (TextView) findViewById(resources.getIdentifier("label", "id", 
				packName));
		labelTextView.setText(transKeyViewData.label);

		int button_id = resources.getIdentifier("done", "id", packName);
		if (button_id != 0) {
			m_buttonDone = (ImageButton) findViewById(button_id);
			m_buttonDone.setOnClickListener(this);
		}

		button_id = resources.getIdentifier("cancel", "id", packName);
		if (button_id != 0) {
			m_buttonCancel = (ImageButton) findViewById(button_id);
			m_buttonCancel.setOnClickListener(this);
		}

		if (curKeyPad.m_kProp.m_resolution == 8
                || curKeyPad.m_kProp.m_resolution == 9) {
            if (curKeyPad.m_kProp.m_resolution == 8
                    && KeypadView.getGalaxyTabSupport() == 1) {

                m_buttonDone.setVisibility(View.VISIBLE);
                m_buttonCancel.setVisibility(View.VISIBLE);
            } else {
                m_buttonDone.setVisibility(View.INVISIBLE);
                m_buttonCancel.setVisibility(View.INVISIBLE);
            }
        }

		button_id = resources.getIdentifier("clearall", "id", packName);
		if (button_id != 0) {
			m_btnClearAll = (ImageButton) findViewById(button_id);
			m_btnClearAll.setOnClickListener(this);
		}

		editText = ((EditText) findViewById(resources.getIdentifier("entry", "id", packName)));

		//input hint font size change
		if(this.transKeyViewData.hintSize > 0) {
			editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.transKeyViewData.hintSize);
		}

		imageKeyContainer = ((LinearLayout) findViewById(resources.getIdentifier("keylayout", "id", 
				packName)));
		keyscrollView = ((HorizontalScrollView) findViewById(resources.getIdentifier("keyscroll", "id", 
				packName)));

		if (this.transKeyViewData.dummyValues.length() > 0) {
			if (this.transKeyViewData.inputType != 0
					&& this.transKeyViewData.inputType != 2
					&& this.transKeyViewData.inputType != 3) {
				// when use text input
				displayText();
			} else
				// in case Image
				DisplayImage();
		}

		// 커서 표시
		removeCursorView(imageKeyContainer);
		resumeCursor();

		FetchComplete();
		
		if(this.transKeyViewData.bResBtnSound) {
			loadSound(context);
		}
    }

	
	/**
	 * When load keypad sound, initialize sound resource 
	 * @param context
	 */
	private void loadSound (Context context) {
		// A pool of up to five streams on the music stream; if the transkey_tock raw resource is
		// missing, soundid stays 0 and playBtnEffectOnlyResSound plays nothing.
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		int iResId = resources.getIdentifier( "transkey_tock", "raw", context.getPackageName());
		if(iResId != 0) {
			soundid  = sound_pool.load( context,  iResId, 1);
		}
		
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The pool is released on detach, so it is rebuilt when the view is attached again; the
		// null check avoids a second load right after init.
		if (transKeyViewData != null && transKeyViewData.bResBtnSound && sound_pool == null) {
			loadSound(context);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releasing the pool and zeroing soundid together keeps playBtnEffectOnlyResSound from
		// playing an old id.
		if (sound_pool != null) {
			sound_pool.release();
			sound_pool = null;
			soundid = 0;
		}
	}
	
	/**
	 * Play the system click effect when the resource sound is not used
	 * @param key
	 */
	private void playBtnEffectOnlyInternalSound(Key key) {
		// The system click and the bundled sound exclude each other: this plays only when
		// bResBtnSound is false.
		if(!this.transKeyViewData.bResBtnSound) {
			key.playSoundEffect(SoundEffectConstants.CLICK);
		}
	}

	/**
	 * Play the loaded sound resource when it is used
	 * @param key
	 */
	private void playBtnEffectOnlyResSound(Key key) {
		if(this.transKeyViewData.bResBtnSound) {
			// soundid 0 means loading found no resource, so nothing is played.
			if(soundid != 0) {
				sound_pool.play(soundid, 1, 1, 0, 0, 1);
			}
		}
	}
	
	/**
	 * Remove the cursor view and the view following it
	 * @param param
	 * @return
	 */
	private boolean removeCursorView(LinearLayout param) {

        // Removes the first CursorView and the child right after it, which addCursorView adds as
        // its invisible placeholder, and returns whether a cursor was found.
        boolean isExist=false;
        int childCount = 0;

        childCount = param.getChildCount();
        for(int i=0; i<childCount; i++) {

            View v = param.getChildAt(i);
            // The next child is read before anything is removed; getChildAt returns null past the
            // last index, so a cursor at the very end is removed alone.
            View nextV = param.getChildAt(i+1);

            if(v instanceof CursorView) {
                param.removeView(v);

                if(nextV != null) {
                    param.removeView(nextV);
                }
                isExist = true;
                break;
            }
        }

        return isExist;
    }
	
	/**
	 * set horizontal scroll position
	 */
	final void setScroll() {
        // Scroll to the end of the input.
        keyscrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }
	
	/**
	 * Make the space key unclickable once the maximum length is reached
	 */
	private void setSpaceKeyClickable() {
		// Returns early if called before the keypad or data exist.
		if( curKeyPad == null || transKeyViewData == null) {
			return;
		}
		
		// On keypads other than 4 the space key is disabled when realDataLength equals maxLength
		// and re-enabled otherwise, for example after a backspace or a clear.
		if(curKeyPad.keyPadType != 4
				&& transKeyViewData.maxLength == transKeyViewData.realDataLength ) {
			Key emptyKey = curKeyPad.getSpaceKey();
			if(emptyKey != null) {
				emptyKey.setClickable(false);
			}
		}
		else {
			Key emptyKey = curKeyPad.getSpaceKey();
			if(emptyKey != null) {
				emptyKey.setClickable(true);
			}
		}
	}

	/**
	 * displays the specified keypad depending on the keypad option  
	 * @param keypadType
	 */
	private void showKeypad(int keypadType) {
		
		// Each call builds a new KeypadView and adds it to the container. The previous pad is
		// removed from the container.
		getPopupRes();

		// Each type from 5 to 9 gets a new KeypadView built in keypad mode 5 and stored at index
		// type minus 5.
		if (keypadType == 5) {
			normalKeypad[0] = new KeypadView(
					context, 5,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound);
			normalKeypad[0].setKeypadActionListener(this);
			// Only the type 5 keypad's table is stored in the shared data; the other types do not
			// write their tables there.
			transKeyViewData.transStringTable[0] = normalKeypad[0].transStringTable;
			keypadContainer
					.addView(normalKeypad[0]);
		}

		else if (keypadType == 6) {
			normalKeypad[1] = new KeypadView(
					context, 6,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound);
			normalKeypad[1].setKeypadActionListener(this);
			keypadContainer
					.addView(normalKeypad[1]);
		}

		else if (keypadType == 7) {
			normalKeypad[2] = new KeypadView(
					context, 7,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound);
			normalKeypad[2].setKeypadActionListener(this);
			keypadContainer
					.addView(normalKeypad[2]);
		}

		else if (keypadType == 8) {
			normalKeypad[3] = new KeypadView(
					context, 8,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound);
			normalKeypad[3].setKeypadActionListener(this);
			keypadContainer
					.addView(normalKeypad[3]);
		}

		else if (keypadType == 9) {
			normalKeypad[4] = new KeypadView(
					context, 9,
					5,
					transKeyViewData.realDataLength,
					transKeyViewData.bSequential, m_line3Padding,
					transKeyViewData.bDisableSymbol, transKeyViewData.bResBtnSound);
			normalKeypad[4].setKeypadActionListener(this);
			keypadContainer
					.addView(normalKeypad[4]);
		} else
			return;

		// The new pad is added before the old one is removed, and a type outside 5 to 9 has
		// already returned without touching the current keypad.
		if (curKeyPad != null)
			keypadContainer.removeView(curKeyPad);

		// keypad types 5..9 are stored at indices 0..4
		curKeyPad = normalKeypad[keypadType - 5];
		curKeyPad.setVisibility(View.VISIBLE);

		// The shown type is recorded so a view rebuilt from the data opens on the same keypad.
		transKeyViewData.curKeypadIndex = curKeyPad.keyPadType;

		// FetchComplete runs again so the space key on the new pad gets the right clickable state.
		FetchComplete();

	}
	
	
	/**
	 * Alert dialog when minimum size of input word doesn't fill.
	 */
	private void showMinMessageDialog() {
		// A built-in title containing minLength is used unless strMinLengthMessage is non-empty;
		// the dialog button only closes it, and the input stays as it is.
		String strTarget = transKeyViewData.minLength + " 글자 이상 입력해 주세요.";
		
		if ( transKeyViewData.strMinLengthMessage != null && transKeyViewData.strMinLengthMessage.length() > 0 ) {
			strTarget = transKeyViewData.strMinLengthMessage;
		}

		new AlertDialog.Builder(context)
		.setTitle(strTarget)
		.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
			}
		}).show();
	}

	/**
	 * config a layout depending on the number of the input characters.
	 */
	public void FetchComplete() {
		// No input shows the hint and hides the clear button; any input blanks the hint and shows
		// it. The null checks cover calls from showKeypad during init, before these views are
		// found.
		if (transKeyViewData.realDataLength == 0) {
			if (editText != null)
				editText.setHint(transKeyViewData.strHint);
			if (m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.INVISIBLE);
		} else {
			if (editText != null)
				editText.setHint("");
			if (m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.VISIBLE);
		}
		setSpaceKeyClickable();
	}

	/**
	 * @return unique id
	 */
	public String GetUniqueID() {
		// Delegates to ITranskeyCommon with this view's context.
		return ITranskeyCommon.GetUniqueID(context);
	}

    /**
     * Display an enlarged view of the input key
     * @param IdInt - drawable resource id of the key image
     * @param key - the pressed key
     */
	public void TouchZoomDown(int IdInt, Key key) {
		// The key's balloon coordinates and column index decide where the popup is placed.
		int iBallonX = key.iBallonX;
		int iBallonY = key.iBallonY;
		int iColumIndex = key.iColumIndex;

		Drawable m_dImgTemp = null;

		// Number keypads use a single popup background; on other keypads column 0 and column 10
		// get the left and right edge variants and every other column the middle one.
		if (curKeyPad.keyPadType == 4) {

			m_dImgTemp = m_dNumberPopup;
		} else {
			switch (iColumIndex) {
			case 0:
				m_dImgTemp = m_dLeftQuertyPopup;
				break;
			case 10:
				m_dImgTemp = m_dRightQuertyPopup;
				break;
			default:
				m_dImgTemp = m_dMidQuertyPopup;
				break;
			}
		}

		// If the layout has no editzoomlayoutC container, nothing is drawn.
		if (m_containerZoom != null) {

			Button _btnZoomTemp = null;

			// 컨테이너에 존재하는 자식 개수
			int iChildCount = m_containerZoom.getChildCount();

			// Buttons are reused by tag, 0 for the popup background and 1 for the key image, so
			// repeated presses show existing buttons instead of adding new ones.
			if (iChildCount > 0) {
				for (int i = 0; i < iChildCount; i++) {
					View childView = m_containerZoom.getChildAt(i);
					Object tagObject = childView.getTag();
					if (tagObject != null && (Integer) tagObject == 0) {
						_btnZoomTemp = (Button) childView;
						_btnZoomTemp.setVisibility(View.VISIBLE);
					}
				}
			}

			// 재사용할 수 있는게 없어야 하면 ...
			if (_btnZoomTemp == null) {
				// A background button is created only when none tagged 0 exists yet.
				_btnZoomTemp = new Button(context);
				_btnZoomTemp.setTag(0); // id에 tag 값을 설정한다 (
										// 재사용하기위해... 중복 선언에 대한 대책수립)
			}

			if (m_dImgTemp != null) {
				_btnZoomTemp.setBackgroundDrawable(m_dImgTemp);
				// layout param을 생성한다
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

				int iWidth = m_dImgTemp.getIntrinsicWidth();
				int iHeigth = m_dImgTemp.getIntrinsicHeight();

				// The popup size is the drawable's intrinsic size times the keypad scale rate.
				iWidth = (int) (iWidth * curKeyPad.getScaleRate());
				iHeigth = (int) (iHeigth * curKeyPad.getScaleRate());
				// The popup starts 80 percent of its height above the balloon y, minus the status
				// bar height: y 500, height 100 and a 25 pixel bar give 395.
				int iStartY = iBallonY - (int) (iHeigth * 0.8) - m_iStatusBarHeight;
				int iStartX = 0;

				if (iColumIndex == 0) { // 현재 보여야하는 키가 맨 왼쪽키.
                    iStartX = key.iLeft; // 여서는 제일 왼쪽 키의 왼쪽으로 여백없이 붙여
                                        // 보여준다)
                } else if (iColumIndex == 10) { // 현재 보여야하는 키가 맨 오른쪽키.
                    iStartX = key.iRight - iWidth; // 여기서는 오른쪽 키의 오른쪽으로 여백없이
                                                    // 붙여서 보여준다.
                } else {
				    // Middle columns centre the popup on the balloon x: width 80 at x 300 starts
				    // at 260.
				    iStartX = iBallonX - iWidth / 2;
                }

				// The number keypad places its popup at the key's left edge and balloon y without
				// the upward shift, and adds no separate key image.
				if (curKeyPad.keyPadType == 4) {
					iStartX = key.iLeft;
					iStartY = iBallonY - m_iStatusBarHeight;
					rlp.width = iWidth;
					rlp.height = iHeigth;
					rlp.setMargins(iStartX, iStartY, 0, 0);

					// iChildCount was counted before any button was created, so 0 means the
					// background button is not in the container yet.
					if (iChildCount == 0) {
						m_containerZoom.addView(_btnZoomTemp, rlp);
					} else {
						_btnZoomTemp.setLayoutParams(rlp);
					}

				} else {

					rlp.width = iWidth;
					rlp.height = iHeigth;

					rlp.setMargins(iStartX, iStartY, 0, 0);

					if (iChildCount == 0) {
						m_containerZoom.addView(_btnZoomTemp, rlp);
					} else {
						_btnZoomTemp.setLayoutParams(rlp);
					}

					Button _btnZoom1Temp = null;
					// Children are counted again, so a count of 1 below means only the background
					// exists and the key image button must still be added.
					iChildCount = m_containerZoom.getChildCount();
					if (iChildCount > 0) {
						for (int i = 0; i < iChildCount; i++) {
							View childView = m_containerZoom.getChildAt(i);
							Object tagObject = childView.getTag();
							if (tagObject != null && (Integer) tagObject == 1) {
								_btnZoom1Temp = (Button) childView;
								_btnZoom1Temp.setVisibility(View.VISIBLE);
							}
						}
					}

					if (_btnZoom1Temp == null) {
						_btnZoom1Temp = new Button(context);
						_btnZoom1Temp.setTag(1);
					}

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					// IdInt is the drawable id that onDrawPopup derived from the key's image name.
					Drawable dr = resources.getDrawable(IdInt);
					_btnZoom1Temp.setBackgroundDrawable(dr);

					int iKeyWidth = dr.getIntrinsicWidth();
					int iKeyHeigth = dr.getIntrinsicHeight();

					iKeyWidth = (int) (iKeyWidth * curKeyPad.getScaleRate());
					iKeyHeigth = (int) (iKeyHeigth * curKeyPad.getScaleRate());

					lp.width = iKeyWidth;
					lp.height = iKeyHeigth;
					// center the key image horizontally inside the popup
					int iXMargin = (iWidth - iKeyWidth) / 2;
					// The vertical offset reuses the horizontal margin, so a popup 90 wide with a
					// key 60 wide gives 15 both across and down.
					int iYMargin = (iXMargin);
					iStartX = iStartX + iXMargin;
					iStartY = iStartY + iYMargin;

					lp.setMargins(iStartX, iStartY, 0, 0);

					if (iChildCount == 1) {
						m_containerZoom.addView(_btnZoom1Temp, lp);
					} else {
						_btnZoom1Temp.setLayoutParams(lp);
					}
				}

			}
		}
	}

	/**
	 * Make invisible the touch zoom down views
	 */
	public void TouchZoomUp() {

		// Hides each child of the zoom container without removing it, so TouchZoomDown can find
		// and reuse them by tag.
		if (m_containerZoom != null) {
			int iChildCount = m_containerZoom.getChildCount();
			for (int i = 0; i < iChildCount; i++) {
				View childView = m_containerZoom.getChildAt(i);
				childView.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * get status bar height
	 */
	public void getStatusBarHeight() {
		// Measured once per view; kWindow must have been set through setWindow before the first
		// popup, because the decor view is read from it.
		if (!m_isGetStatusBar) {
			m_isGetStatusBar = true;
			Rect rect = new Rect();
			View view = kWindow.getDecorView();
			view.getWindowVisibleDisplayFrame(rect);

			int barHeight = rect.top;

			// When the visible frame starts at the left edge its top is taken as the bar height;
			// otherwise a top above 50 pixels counts as 0 and anything smaller is used as is.
			if (rect.left == 0) {
				m_iStatusBarHeight = rect.top;
			} else {
				if (barHeight > 50)
					m_iStatusBarHeight = 0;
				else
					m_iStatusBarHeight = barHeight;
			}
		}
	}

    /*--------------------------------------------------------------------------------------------------------------*/
    // Override Method
    /*--------------------------------------------------------------------------------------------------------------*/

    /**
     * Callback Method that listens button's click action
     * @param v
     */
    @Override
	public void onClick(View v) {
		// Clicks, including clear, are ignored until a listener is set.
		if (listener != null) {
			if (m_btnClearAll != null && v.getId() == m_btnClearAll.getId()) {
				// Clear empties the strip and resets cipher data, length and dummy characters
				// together, cancels any pending masking and toast, then restores the cursor and
				// the hint.
				imageKeyContainer.removeAllViews();
				transKeyViewData.cipherData = null;
				transKeyViewData.realDataLength = 0;
				transKeyViewData.dummyValues = "";

				if (m_toast != null)
					m_toast.cancel();

				handler.removeCallbacks(threadTask);

				// resumeCursor when press clear btn
				resumeCursor();
				FetchComplete();
			} else if (v.getId() == m_buttonDone.getId()) {
				// Done refuses to finish while a positive minLength is not reached and shows a
				// dialog instead; otherwise the listener gets the data intent.
				if (transKeyViewData.minLength > 0
						&& transKeyViewData.realDataLength < transKeyViewData.minLength) {
					
					showMinMessageDialog();
					
				} else {
					Intent intent = new Intent();
					setIntentData(intent);
					listener.done(intent);
				}
			} else if (v.getId() == m_buttonCancel.getId()) {
				Intent intent = new Intent();
				setIntentData(intent);
				listener.cancel(intent);
			}
		}
	}

    /**
     * Callback Method that displays an zoomed view of the input key
     * @param key
     */
	@Override
	public void onDrawPopup(Key key) {
		// The status bar height must be known before the popup position is computed, and any
		// earlier popup is hidden first; no popup appears once maxLength is reached.
		getStatusBarHeight();
		TouchZoomUp();

		// zoom only while more characters can be entered
		if (key != null
				&& transKeyViewData.maxLength > transKeyViewData.realDataLength)
		{
			int iResId = 0;
			int keyCode = 0;
			keyCode = key.keyCode;
			// The popup uses the same image name that addImage would draw for this key on the
			// current keypad.
			String s = ITranskeyCommon.getImageName(curKeyPad.keyPadType,
					keyCode);
			iResId = resources.getIdentifier(s, "drawable", getContext()
					.getPackageName());
			TouchZoomDown(iResId, key);
		}
	}

	/**
	 * Callback Method that listens keypad view
	 * @param key
	 */
	@Override
	public void onKey(Key key) {
		//Process backspace
        if (key.keyCode == -8) {
            // Negative codes are control keys: -8 backspace, -6 shift, -5 done, -10 cancel, -1
            // keypad switch, -2 symbols and -3 back from symbols; everything else, including space
            // -4, is handled as a character.
            handleBackspace();
        //Process Shift
        } else if (key.keyCode == -6) {
            handleShift();
		// DONE (가상 키패드 상의 DONE )
		} else if (key.keyCode == -5) {
			// The keypad's own done key follows the same minimum length rule as the done button
			// and plays the bundled sound, but returns before FetchComplete.
			if (transKeyViewData.minLength > 0
					&& transKeyViewData.realDataLength < transKeyViewData.minLength) {
				
				showMinMessageDialog();
				
			} else
				handleClose(null);

			playBtnEffectOnlyResSound(key);
			return;
        // Cancel
		} else if (key.keyCode == -10) {
			// Cancel returns at once, with no sound and no FetchComplete.
			handleCancel(null);
			return;
        // hangul/alphabet
		} else if (key.keyCode == -1) {
			// Without bSequential the switch key rebuilds the current keypad type; with it, types
			// 5 and 6 switch to 7 and types 7 and 8 switch to 5.
			if (!transKeyViewData.bSequential) {
				showKeypad(curKeyPad.keyPadType);
			} else {
				if (curKeyPad.keyPadType == 5
						|| curKeyPad.keyPadType == 6) {
					showKeypad(7);
				} else if (curKeyPad.keyPadType == 7
						|| curKeyPad.keyPadType == 8) {
					showKeypad(5);
				}
			}
        // Special Character
        } else if (key.keyCode == -2) {
			// The keypad type in use is saved so -3 can return to it; pressing the symbol key
			// while already on 9 does nothing.
			if (!transKeyViewData.bDisableSymbol) {
				if (curKeyPad.keyPadType != 9) {
					this.transKeyViewData.ckPrevKeypadType = curKeyPad.keyPadType;
					showKeypad(9);
				}
			} else {
		        String strTarget;
		        // When symbols are disabled, a non-empty bDisableSymbolMessage replaces the
		        // built-in dialog title.
		        if(transKeyViewData.bDisableSymbolMessage != null && transKeyViewData.bDisableSymbolMessage.length() > 0) {
		        	strTarget = transKeyViewData.bDisableSymbolMessage;
		        }
		        else {
		        	strTarget = "이 화면에서는 사용할 수 없는 키입니다.";
		        }
				
				new AlertDialog.Builder(context).setTitle(strTarget)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
			}
        // Prev Key Pad
        } else if (key.keyCode == -3) {
			// A saved type of 0 means nothing was saved yet, so leaving the symbol pad goes to
			// type 5.
			if (!transKeyViewData.bDisableSymbol) {
				if (this.transKeyViewData.ckPrevKeypadType == 0)
					this.transKeyViewData.ckPrevKeypadType = 5;
				showKeypad(this.transKeyViewData.ckPrevKeypadType);
			}
		} else {
			// With bDisableSpace set, the space key is dropped before any sound or state update.
			if (transKeyViewData.bDisableSpace
					&& key.keyCode == -4)
				return;

			// insert character
			handleCharacter(key);
		}

		// play button sound
		playBtnEffectOnlyResSound(key);

		// Hint, clear button and space key state are refreshed after each handled key except done,
		// cancel and a disabled space.
		FetchComplete();
	}
	
	/**
	 * Resume cursor view
	 */
	public void resumeCursor() {
		// Adds a cursor pair at the end of the strip only when showCursor is set.
		if (transKeyViewData.showCursor) {
			addCursorView(imageKeyContainer);
		}
	}

	/**
	 * Setting value of intent
	 */
	public void setIntentData(Intent intent) {

		// Any visible max-length toast is cancelled before the result is handed out.
		if (m_toast != null)
			m_toast.cancel();

		// Non-empty dummyValues means input exists; the cipher blocks are then sent as a hex
		// string along with the dummy characters, the secure key and the length.
		if (transKeyViewData.dummyValues.length() > 0) {
			String keyStr = TransKeyCipher.asHexString(transKeyViewData.cipherData);
			intent.putExtra("mTK_cipherData", keyStr);
			intent.putExtra("mTK_dummyData", transKeyViewData.dummyValues);
			intent.putExtra("mTK_secureKey",
					transKeyCipher.getSecureKey());
			intent.putExtra("mTK_dataLength",
					transKeyViewData.realDataLength);

			// mTK_secureData joins a fixed hex prefix, the hex secure key and the hex cipher data
			// into one string.
			String secureDataStr = "4d544b31"
					+ TransKeyCipher.asHexString(transKeyCipher
							.getSecureKey())
					+ TransKeyCipher.asHexString(transKeyViewData.cipherData);
			intent.putExtra("mTK_secureData", secureDataStr);

			byte[] hmacKey = transKeyCipher.getSecureKey();

			// mTK_cipherDataEx is the hex HMAC-SHA1 of the lowercased cipher hex under the secure
			// key, followed by the cipher hex itself.
			byte[] bHmac = SSCrypto_HMACSHA1.getHmacSHA1(keyStr.toLowerCase(),
					hmacKey, 16);
			String strHash = TransKeyCipher.asHexString(bHmac);

			String cipherDataEx = strHash + keyStr;
			intent.putExtra("mTK_cipherDataEx", cipherDataEx);

			// 유니크 값 계산
			if (transKeyViewData.useUniqueId == 1) {
				String uniqueID = GetUniqueID();
				bHmac = SSCrypto_HMACSHA1.getHmacSHA1(uniqueID.toLowerCase(),
						hmacKey, 16);
				String strHash1 = TransKeyCipher.asHexString(bHmac);

				// uniqueIdEx
				String uniqueIdEx = strHash1 + uniqueID;
				intent.putExtra("mTK_uniqueId", uniqueID);
				intent.putExtra("mTK_uniqueIdEx", uniqueIdEx);
			}
		} else {
			// With no input the same keys are still filled, with empty strings and length 0, and
			// the secure key is still included.
			intent.putExtra("mTK_cipherData", "");
			intent.putExtra("mTK_secureKey", transKeyCipher.getSecureKey());
			intent.putExtra("mTK_dummyData", "");
			intent.putExtra("mTK_dataLength", 0);

			intent.putExtra("mTK_secureData", "");
			intent.putExtra("mTK_cipherDataEx", "");

			if (transKeyViewData.useUniqueId == 1) {

				byte[] hmacKey = transKeyCipher.getSecureKey();

				String uniqueID = GetUniqueID();
				byte[] bHmac = SSCrypto_HMACSHA1.getHmacSHA1(uniqueID
						.toLowerCase(), hmacKey, 16);
				String strHash1 = TransKeyCipher.asHexString(bHmac);

				// uniqueIdEx
				String uniqueIdEx = strHash1 + uniqueID;
				intent.putExtra("mTK_uniqueId", uniqueID);
				intent.putExtra("mTK_uniqueIdEx", uniqueIdEx);
			}
		}
	}

	/**
	 * Setting listener
	 * @param listener
	 */
	public void setTransKeyListener(ITransKeyActionListener listener) {
		// The listener receives done and cancel; until it is set, button clicks are ignored and no
		// result is delivered.
		this.listener = listener;
	}

	/**
     * @param w Window of View
	 */
	public void setWindow(Window w) {
		// getStatusBarHeight reads the visible display frame from this window.
		kWindow = w;
	}

	/**
	 * Mask character shown for each input character in text mode.
	 */
	private final String passwordChar = "\u2022";

	/**
	 * Posted two seconds after a key in addImage and addText and removed on backspace and clear;
	 * when it runs it calls ReplaceLastCharToAsterisk on the last glyph.
	 */
	private Runnable threadTask = new Runnable() {
		public void run() {
			ReplaceLastCharToAsterisk();
		}
	};

}
