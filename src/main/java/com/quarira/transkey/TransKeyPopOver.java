/*
 * Runs a popup on-screen keypad for secret entry: each accepted key press is encrypted into a
 * 16-byte block appended to the session's cipher data, while the screen shows only placeholder
 * images or bullets in a horizontal row of views. A caller constructs it with a Context, calls one
 * init overload to bind the edit text, scroll view, image container and clear-all button and to
 * read options from an Intent, then calls showKeypad. The keypad views it creates call back onKey,
 * which routes to backspace, shift, layout switches, done, cancel or handleCharacter. After each
 * handled key FetchComplete refreshes the hint, clear-all button and space key. For input types 2
 * and 3 a Handler timer masks the newest entry two seconds after it is typed. On done or cancel,
 * setIntentData packs hex cipher text, a random dummy string, the key, the length and HMAC digests
 * into an Intent for the ITransKeyActionListener.
 */
package com.quarira.transkey;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;

/**
 * Acts as the click listener for the clear-all button and as the action listener of every
 * KeypadViewPopover it builds, so all keypad presses arrive at onKey.
 */
public class TransKeyPopOver implements View.OnClickListener, IKeypadActionListener
{	
	private final static String LOG_TAG = "TransKeyCtrl";

	/**
	 * Bullet character shown for each entry in the text display mode (inputType 1).
	 */
	private final String passwordChar = "\u2022";
	/**
	 * Pixel caps on the popup width, used by showKeypad when the caller passes 0: the first for
	 * letter and symbol pads, the second for numeric pad 4.
	 */
	private final int DEFAULT_DIALOG_QWERTY_WIDTH = 750;
	private final int DEFAULT_DIALOG_NUMBER_WIDTH = 300;
	
	private Context m_context;	

	/**
	 * Popup window that hosts the current keypad view; showKeypadEx swaps its single content item.
	 */
	private QuickAction m_quickAction = null;
	/**
	 * A new instance is built on every layout change, so any other reference to an earlier keypad
	 * stops matching what is on screen.
	 */
	private KeypadViewPopover m_curKeyPad = null;
		
	/**
	 * The no-argument Handler runs threadTask on the constructing thread's looper. Callers remove
	 * threadTask before each new post, so only the newest entry's timer is pending.
	 */
	private Handler handler = new Handler();
	private Runnable threadTask = new Runnable()
	{
		public void run()
		{
			ReplaceLastCharToAsterisk();
		}
	};
	
	/**
	 * Receives done and cancel intents; onClick ignores the clear-all button while this is null.
	 */
	ITransKeyActionListener listener;
	private TransKeyCipher m_transkeyCipher;
	/**
	 * Per-session state: cipherData holds realDataLength blocks of 16 bytes, dummyValues holds one
	 * random character per block, and the rest are options copied from the intent. initSet
	 * replaces it on every call.
	 */
	private TransKeyViewData m_transKeyViewData = null;
	
	private EditText m_imageeditText;
	private LinearLayout m_imageKeyContainer;
	private HorizontalScrollView m_keyscrollView;
	

	/**
	 * Drawable name used for a masked entry in the image modes and for the invisible spacer after
	 * the cursor.
	 */
	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";
    /**
     * Drawable name prefixes; displayImage appends a number to pick an entry image and indexes
     * entries 0 to 2 of this array.
     */
    static String[] KEY_PRE_STRING_INPUT = {
    	"transkey_input_eng_", 	"transkey_input_cap_", 	"transkey_input_key_", 	"transkey_input_sym_", "transkey_input_key_"
    	};
	
    /**
     * scaledDensity of the display, used to turn intent values and margins into pixels.
     */
    private float m_iScale;	
	int m_iStatusBarHeight = 0;
	int m_line3Padding = 0;
	Toast m_toast = null;
	ImageButton m_btnClearAll = null;
	/**
	 * Set true just before the popup is dismissed by done, cancel or finishTransKey, and reset to
	 * false after showKeypad shows the popup; handleCancel clears the entered data only while it
	 * is true.
	 */
	boolean m_callDismiss = false;
	
	Resources m_resources;
	
	/**
	 * Width passed to the last keypad; the one-argument showKeypadEx reuses it, so shift and
	 * layout switches keep the same width.
	 */
	private int m_PopupWidth = 0;
	
	private SoundPool sound_pool;
	/**
	 * Zero means no sound is loaded, and playBtnEffectOnlyResSound then plays nothing.
	 */
	private int soundid;	
	
	/**
	 * Source of the random dummy characters, one per entry.
	 */
	private final SecureRandom m_dummyRandom = new SecureRandom();

	String dummyTextBuf;

	String cipherTextBuf;
	String plainTextBuf;
	
	/**
	 * Only stores the context and scale and creates the popup. The views and m_transKeyViewData
	 * are set by init, so init must run before the other methods, which read them.
	 */
	public TransKeyPopOver(Context context)
	{
		m_context = context;
		m_resources = m_context.getResources();
		m_iScale = m_context.getResources().getDisplayMetrics().scaledDensity;
		
		
		m_quickAction = new QuickAction(m_context);
		m_quickAction.setOnDismissListener(new QuickAction.OnDismissListener()
		{
			public void onDismiss()
			{
			}
		});
	}

	
	/**
	 * Swaps the last entry in the row for the masked drawable, but only in input types 2 and 3.
	 * The cursor pair is taken off first so the last child is the newest entry rather than the
	 * invisible spacer. Runs from the timer, from addImage before a new entry, and from
	 * handleClose.
	 */
	final void ReplaceLastCharToAsterisk()
	{
		if (m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3)
		{
			// Records whether a cursor was present, so it is only put back when it was there
			// before.
			boolean isCursorReplaced = false;
			if (m_transKeyViewData.showCursor)
			{
				isCursorReplaced = removeCursorView(m_imageKeyContainer);
			}
			
			// An empty row leaves nothing to mask, so the method returns without changes.
			int iCount = m_imageKeyContainer.getChildCount();
			if (iCount > 0)
			{
				m_imageKeyContainer.removeViewAt(iCount -1);
				
				int resID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
				Drawable myDrawable = m_context.getResources().getDrawable(resID);
				// Its overrides report key and trackball events as unhandled and return true for
				// touches, so taps on the entry row are consumed here; the same pattern is used
				// for every entry view below.
				ImageView _img = new ImageView(m_context){
					public boolean dispatchKeyEvent(KeyEvent event) {
						return false;
					}
					public boolean onTouchEvent(MotionEvent event) {
						return true;
					}
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onKeyLongPress(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
						return false;
					}

					public boolean onKeyUp(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onTrackballEvent(MotionEvent event) {
						return false;
					}
				};
				
				//edittext 이미지 축소 모양 
				if (m_transKeyViewData.editCharReduceRate > 0)
				{
					// Shrinks by the reduce rate, then applies the keypad's scale. For example, a
					// 40 by 60 drawable with rate 20 and scale 1.5 gives 40*80/100*1.5 = 48 by
					// 60*80/100*1.5 = 72 pixels.
					int w = (int) ( ( (myDrawable.getIntrinsicWidth() * ( 100 - m_transKeyViewData.editCharReduceRate) ) / 100.0F) * m_curKeyPad.getEditCharScaleRate() );
					int h = (int) ( ( (myDrawable.getIntrinsicHeight() * ( 100 - m_transKeyViewData.editCharReduceRate) )/100.0F) * m_curKeyPad.getEditCharScaleRate() );
					_img.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				}
				
				// On API level 3 or lower the image gets a 7 pixel top margin. Because this runs
				// after the size step, on those versions the wrap-content parameters replace any
				// reduced size.
				if( Integer.parseInt(android.os.Build.VERSION.SDK) <= 3){
					LinearLayout.LayoutParams ImgParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
					);
					ImgParams.topMargin = 7;
					_img.setLayoutParams(ImgParams);
				}
				
				_img.setImageDrawable(myDrawable);
				m_imageKeyContainer.addView(_img);
				
				// Re-adds the cursor only if it was removed above, so a row without a cursor does
				// not gain one.
				if (m_transKeyViewData.showCursor)
				{
					if (isCursorReplaced)
					{
						addCursorView(m_imageKeyContainer, m_context);
					}
				}				
			}
		}
		
	}
	
	/**
	 * Appends a 2 pixel wide full-height cursor followed by an invisible masked image sized like
	 * the entries, so the cursor keeps an entry-sized slot after it. removeCursorView removes the
	 * view right after the cursor, so the two must stay adjacent and in this order.
	 */
	private void addCursorView(LinearLayout layout, Context context) {
		CursorView cursorView = new CursorView(context);
		LinearLayout.LayoutParams cursorViewParams = new LinearLayout.LayoutParams(
				2,
				LinearLayout.LayoutParams.FILL_PARENT
				);
		cursorView.setLayoutParams(cursorViewParams);
		layout.addView(cursorView);
		
		int resID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
		Drawable drawable = m_context.getResources().getDrawable(resID);
		ImageView dummy = new ImageView(context);
		dummy.setImageDrawable(drawable);
		if (m_transKeyViewData.editCharReduceRate > 0) {
			int width = (int) (drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0F *
					m_curKeyPad.getEditCharScaleRate());
			int height = (int) (drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0F *
					m_curKeyPad.getEditCharScaleRate());
			
			dummy.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}

		dummy.setVisibility(View.INVISIBLE);
		layout.addView(dummy);
	}

	/**
	 * 입력을 위한 이미지 추가
	 * @param key
	 */
	private void addImage(Key key)
	{
		// 최종입력시 잠깐 보여주는 문자 대신 * 로 변경함. 
		ReplaceLastCharToAsterisk();
		
		// Masks the previous entry first, so in types 2 and 3 at most one entry shows its real key
		// image. The drawable name is built from the current keypad type and the key code.
		int iKeyCode = key.keyCode;
		String strKeyName = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, iKeyCode);
		
		int resID = m_context.getResources().getIdentifier(strKeyName, "drawable", m_context.getPackageName());
		Drawable drawable = m_context.getResources().getDrawable(resID);
		// Type 3 never shows the real key, even briefly.
		if (m_transKeyViewData.inputType == 3)
		{
			int resID2 = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
			drawable = m_context.getResources().getDrawable(resID2);
		}

		// Takes the cursor off so the new image is appended before it, and puts it back at the
		// end.
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);
		}
		
		ImageView _img = new ImageView(m_context){
			public boolean dispatchKeyEvent(KeyEvent event) {
				return false;
			}
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return false;
			}
			public boolean onKeyLongPress(int keyCode, KeyEvent event) {
				return false;
			}
			public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
				return false;
			}
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				return false;
			}
			public boolean onTrackballEvent(MotionEvent event) {
				return false;
			}
		};
		
		// Here the API level margin is applied first and the reduced size below replaces it when a
		// reduce rate is set.
		if( Integer.parseInt(Build.VERSION.SDK) <= 3){
			LinearLayout.LayoutParams ImgParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT
			);
			ImgParams.topMargin = 7;
			_img.setLayoutParams(ImgParams);
		}
		
		if (m_transKeyViewData.editCharReduceRate > 0)
		{
			int w = (int) ( ((drawable.getIntrinsicWidth() * ( 100 - m_transKeyViewData.editCharReduceRate) ) / 100.0F ) * m_curKeyPad.getEditCharScaleRate() );	
			int h = (int) ( ((drawable.getIntrinsicHeight() * ( 100 - m_transKeyViewData.editCharReduceRate) ) / 100.0F ) * m_curKeyPad.getEditCharScaleRate()  );
			_img.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		}

		_img.setImageDrawable(drawable);
		m_imageKeyContainer.addView(_img);

		// Either masks at once or schedules threadTask for 2000 ms, cancelling any earlier
		// schedule so only the newest entry's timer runs. In type 0 ReplaceLastCharToAsterisk
		// changes nothing, so real key images stay visible.
		if (m_transKeyViewData.bInputImageDefaultAsterisk)
		{
			ReplaceLastCharToAsterisk();
		}
		else
		{
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);	
		}		
		
		if (m_transKeyViewData.showCursor)
		{
			addCursorView(m_imageKeyContainer, m_context);
		}
	}
	
	/**
	 * 텍스트 추가
	 * @param key
	 */
	private void addText(Key key)
	{
		// Text mode entry: appends one black bullet before the cursor, sized to the edit text's
		// pixel text size.
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);
		}
		
		TextView _txt = new TextView(m_context){
			public boolean dispatchKeyEvent(KeyEvent event) {
				return false;
			}
			public boolean onTouchEvent(MotionEvent event) {
				return true;
			}
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return false;
			}
			public boolean onKeyLongPress(int keyCode, KeyEvent event) {
				return false;
			}
			public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
				return false;
			}
			public boolean onKeyUp(int keyCode, KeyEvent event) {
				return false;
			}
			public boolean onTrackballEvent(MotionEvent event) {
				return false;
			}
		};
		_txt.setText(passwordChar);
		_txt.setTextColor(Color.BLACK);
		_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
		
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
				);
		// Spacing between bullets scales with density; a scaledDensity of 2.0 gives a 6 pixel
		// right margin.
		lParams.rightMargin = (int) (3 * m_iScale);
		_txt.setLayoutParams(lParams);
		
		m_imageKeyContainer.addView(_txt);

		if (m_transKeyViewData.showCursor)
		{
			addCursorView(m_imageKeyContainer, m_context);
		}
		
		if (!m_transKeyViewData.bInputImageDefaultAsterisk)
		{
			handler.removeCallbacks(threadTask);
			handler.postDelayed(threadTask, 2000);
		}
	}
	
	/**
	 * nextInt(93) returns 0 to 92, so the character lies in the range 33 to 125, printable ASCII
	 * without space.
	 */
	private char createDummy(int iKeyCode)
	{
		return (char)(m_dummyRandom.nextInt(93)+33);
	}

	
	/**
	 * Rebuilds the image row from the stored cipher data, one view per 16-byte block. It reads the
	 * blocks in order and appends without clearing the row, so the caller starts from an empty
	 * container.
	 */
	private void displayImage()
	{		
		// One 16-byte buffer is reused for every block.
		byte[] encryptPara = new byte[16];
		byte[] decryptPara = null;
		if (m_transKeyViewData.realDataLength > 0)
		{
			for (int i = 0; i < m_transKeyViewData.realDataLength; i++)
			{
				Drawable drawable = null;
				// In types 2 and 3 every entry except the last gets the masked drawable without
				// decryption; in type 0 each block is decrypted to show its key.
				if (   (m_transKeyViewData.inputType == 2
					|| m_transKeyViewData.inputType == 3)
					&& (i != m_transKeyViewData.realDataLength - 1)
					)
				{
					int resID = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD, "drawable", m_context.getPackageName());
					drawable = m_context.getResources().getDrawable(resID);
				}
				else
				{
					// Block i starts at byte i*16; the third entry is bytes 32 to 47.
					System.arraycopy(m_transKeyViewData.cipherData, i * 16, encryptPara, 0, 16);
					decryptPara = m_transkeyCipher.decryptData(encryptPara, encryptPara.length);
					
					// Undoes the +1 applied to both bytes in handleCharacter.
					int keyPadType = decryptPara[0]-1;
					int iKeyCode   = decryptPara[1]-1;
					
					String temp = null;
					
					int iTransStringTable = 0;
					
					// The lookup table follows the stored keypad type; for a type outside 4 to 9
					// the value stays 0.
					switch (keyPadType) {
					case 4:
						iTransStringTable = KeypadViewPopover.STRING_TABLE4[iKeyCode];
						break;
					case 5:
						iTransStringTable = KeypadViewPopover.STRING_TABLE5[iKeyCode];
						break;
					case 6:
						iTransStringTable = KeypadViewPopover.STRING_TABLE6[iKeyCode];
						break;
					case 7:
						iTransStringTable = KeypadViewPopover.STRING_TABLE7[iKeyCode];
						break;
					case 8:
						iTransStringTable = KeypadViewPopover.STRING_TABLE8[iKeyCode];
						break;	
					case 9:
						iTransStringTable = KeypadViewPopover.STRING_TABLE9[iKeyCode];
						break;
					}

					// DEC_WORD turns the table entry into the character code that decides which
					// image family is used.
					int iInterKeyCode = (char) TransKeyCipher.DEC_WORD(iTransStringTable);

					// A lowercase letter picks the eng image by its alphabet offset: 'c' is 99,
					// and 99 - 97 = 2 gives transkey_input_eng_2.
					if (Character.isLowerCase((char) iInterKeyCode))
					{
						iInterKeyCode -= 97;
						temp = KEY_PRE_STRING_INPUT[0] + iInterKeyCode;
					}
					else if (Character.isUpperCase((char) iInterKeyCode))
					{
						// An uppercase letter uses the cap images: 'B' is 66, and 66 - 65 = 1
						// gives transkey_input_cap_1.
						iInterKeyCode -= 65;
						temp = KEY_PRE_STRING_INPUT[1] + iInterKeyCode;
					}
					else if (Character.isDigit((char) iInterKeyCode))
					{
						// Digits are looked up by key position, not by digit value.
						temp = KEY_PRE_STRING_INPUT[2] + iKeyCode;
					}
					else if (Character.isSpace((char) iInterKeyCode)) {
						// Space uses the eng image at index 26, after the 26 letter images.
						temp = KEY_PRE_STRING_INPUT[0] + 26;
					}
					else 	// symbols
					{
						// Symbol key codes 10 to 20 share the key image family; below 10 the code
						// is used as is in the sym family.
						if( iKeyCode >= 10 && iKeyCode < 21 ){
							temp = "transkey_input_key_" + iKeyCode;
						}
						else {
							// Codes from 21 up are shifted down by 11 into the sym images: code 25
							// gives transkey_input_sym_14.
							if (iKeyCode >= 21) {
								iKeyCode -= 11;
							}
							temp = "transkey_input_sym_" + iKeyCode;
						}
					}
					int resID = m_context.getResources().getIdentifier(temp, "drawable", m_context.getPackageName());
					drawable = m_context.getResources().getDrawable(resID);
				}

				ImageView _img = new ImageView(m_context){
					public boolean dispatchKeyEvent(KeyEvent event) {
						return false;
					}
					
					public boolean onTouchEvent(MotionEvent event) {
						return true;
					}
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onKeyLongPress(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
						return false;
					}
					public boolean onKeyUp(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onTrackballEvent(MotionEvent event) {
						return false;
					}
				};
				
					
				if( Integer.parseInt(Build.VERSION.SDK) <= 3){
					LinearLayout.LayoutParams ImgParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);
					ImgParams.topMargin = 7;
					_img.setLayoutParams(ImgParams);
				}
				
				if (m_transKeyViewData.editCharReduceRate > 0)
				{
					int w = (int) ( ((drawable.getIntrinsicWidth() * ( 100 - m_transKeyViewData.editCharReduceRate) ) / 100.0F) * m_curKeyPad.getEditCharScaleRate() );
					int h = (int) ( ((drawable.getIntrinsicHeight() * ( 100 - m_transKeyViewData.editCharReduceRate) ) / 100.0F) * m_curKeyPad.getEditCharScaleRate() );
					_img.setLayoutParams(new LinearLayout.LayoutParams(w, h));
				}
				
				_img.setImageDrawable(drawable);
				m_imageKeyContainer.addView(_img);
			}
		}
	}

	/**
	 * 입력할 데이타를 표시(asterisk)
	 */
	private void displayText()
	{
		// Text mode rebuild: appends one bullet per dummy character, then a single cursor at the
		// end.
		if (m_transKeyViewData.dummyValues.length() > 0)
		{
			for (int i=0;i< m_transKeyViewData.dummyValues.length();i++)
			{
				TextView _txt = new TextView(m_context){
					public boolean dispatchKeyEvent(KeyEvent event) {
						return false;
					}
					public boolean onTouchEvent(MotionEvent event) {
						return true;
					}
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onKeyLongPress(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
						return false;
					}
					public boolean onKeyUp(int keyCode, KeyEvent event) {
						return false;
					}
					public boolean onTrackballEvent(MotionEvent event) {
						return false;
					}
				};
				_txt.setText(passwordChar);
				_txt.setTextColor(Color.BLACK);
				_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
				
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
						);
				
				lParams.rightMargin = (int) (3 * m_iScale);
				_txt.setLayoutParams(lParams);
				
				m_imageKeyContainer.addView(_txt);
			}

			if (m_transKeyViewData.showCursor)
			{
				addCursorView(m_imageKeyContainer, m_context);
			}
		}
	}

	/**
	 * Removes the newest entry from both the view row and the stored data. The cursor pair comes
	 * off first so the last child is the entry; then the cursor is restored and the row scrolled
	 * to its right end.
	 */
	@SuppressWarnings("deprecation")
	private void handleBackspace()
	{
		if (m_transKeyViewData.inputType != 0
			&& m_transKeyViewData.inputType != 2
			&& m_transKeyViewData.inputType != 3
			)
		{
			// Cancelling the pending mask keeps the timer from firing on the entry that becomes
			// last after the removal.
			handler.removeCallbacks(threadTask);
			if (m_transKeyViewData.showCursor)
				removeCursorView(m_imageKeyContainer);
			
			int iCount = m_imageKeyContainer.getChildCount();
			if (iCount > 0)
			{
				m_imageKeyContainer.removeViewAt(iCount-1);
				if (m_transKeyViewData.showCursor)
					addCursorView(m_imageKeyContainer, m_context);
				
				setScroll();
			}
			else if (iCount == 0)
			{
				if (m_transKeyViewData.showCursor)
					addCursorView(m_imageKeyContainer, m_context);
			}
		}
		else
		{
			// 이미지형일 경우
			handler.removeCallbacks(threadTask);// 메시지로 보내는 * 처리 삭제

			if (m_transKeyViewData.showCursor)
				removeCursorView(m_imageKeyContainer);
			
			int iCount = m_imageKeyContainer.getChildCount();
			if (iCount > 0)
			{
				m_imageKeyContainer.removeViewAt(iCount-1);
				if (m_transKeyViewData.showCursor)
					addCursorView(m_imageKeyContainer, m_context);
				
				setScroll();
			}
			else if (iCount == 0)
			{
				if (m_transKeyViewData.showCursor)
					addCursorView(m_imageKeyContainer, m_context);
			}
		}
		
		// The data is trimmed only when dummyValues is non-empty; it holds one character per
		// stored block.
		if (m_transKeyViewData.dummyValues.length() > 0)
		{
			try
			{
				// Copies all but the last block: with realDataLength 3, the first 32 bytes are
				// kept and the length becomes 2.
				if (m_transKeyViewData.realDataLength > 1)
				{
					byte[] tmp = new byte[( m_transKeyViewData.realDataLength - 1 ) * 16];
					System.arraycopy(m_transKeyViewData.cipherData, 0, tmp, 0, ( m_transKeyViewData.realDataLength - 1 ) * 16);
					
					m_transKeyViewData.cipherData = tmp;
					m_transKeyViewData.realDataLength --;
				}
				else
				{
					// Removing the only entry leaves no cipher data at all rather than an empty
					// array.
					m_transKeyViewData.cipherData = null; 
					m_transKeyViewData.realDataLength = 0;
				}

			} catch (Exception e) {
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}			
			// Drops the last dummy character so its length again equals realDataLength.
			m_transKeyViewData.dummyValues = m_transKeyViewData.dummyValues.substring(0, m_transKeyViewData.dummyValues.length() - 1);
		}
	}

	/**
	 * Reports cancellation: removes the cursor, stops the mask timer and sends the listener an
	 * intent with any entered data. Data is cleared after the report, and only when m_callDismiss
	 * is set, so the listener always sees it first.
	 */
	final void handleCancel(String errorMessage)
	{		
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);
		}
		handler.removeCallbacks(threadTask);
		if (listener != null) {
			Intent intent = new Intent();
			// The error extras are added only for a non-empty message.
			if (errorMessage != null && errorMessage.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", errorMessage);
			}

			setIntentData(intent);

			listener.cancel(intent);
		}
		
		if (m_callDismiss)
		{
			ClearAllData();
		}
	}

	/**
	 * Accepts one key: it checks the length limit, encrypts the key into a new block, appends it,
	 * then adds a dummy character and the visible entry.
	 */
	private void handleCharacter(Key key)
	{
		// Negative key codes are control keys and are ignored here, except -4, which is the space
		// bar.
		if (key.keyCode < 0 && key.keyCode != -4)
		{
			return;
		}
		
		// At the limit the key is dropped; the optional message reuses one Toast instance.
		if (m_transKeyViewData.maxLength <= m_transKeyViewData.realDataLength)
		{
			if (m_transKeyViewData.strMaxLengthMessage != null && m_transKeyViewData.strMaxLengthMessage.length() != 0)
			{
				if (m_toast != null) {
					m_toast.setText(m_transKeyViewData.strMaxLengthMessage);
				} else {
					m_toast = Toast.makeText(m_context, m_transKeyViewData.strMaxLengthMessage, Toast.LENGTH_LONG);
				}
				// Shifts the toast up by a tenth of the keypad height: a 400 pixel keypad gives an
				// offset of -40.
				int yOffset = m_curKeyPad.m_kProp.m_height / 10;
				yOffset = 0 - yOffset;
				m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, yOffset);
				m_toast.show();
			}
			return;
		}
		
		byte[] encryptPara = new byte[16];		
		// Stores keypad type + 1 and key code + 1 in the first two bytes; the other 14 bytes stay
		// zero.
		encryptPara[0] = (byte) (m_curKeyPad.keyPadType + 1);
		encryptPara[1] = (byte) (key.keyCode + 1);

		// Space is always stored as keypad 5, key 36 (bytes 6 and 37), whatever keypad is showing.
		if (key.keyCode == -4)	// spacebar
		{
			encryptPara[0] = 7-1;
			encryptPara[1] = 38-1;
		}

		try
		{
			byte[] cipherKey = m_transkeyCipher.encryptData(encryptPara, encryptPara.length);
			// Grows the buffer by one block: with 2 stored entries, a 48-byte array gets the old
			// 32 bytes and then the new block.
			if (m_transKeyViewData.realDataLength > 0)
			{
				byte[] tmp = new byte[(m_transKeyViewData.realDataLength + 1) * 16];
				System.arraycopy(m_transKeyViewData.cipherData, 0, tmp, 0, m_transKeyViewData.cipherData.length);
				System.arraycopy(cipherKey, 0, tmp, m_transKeyViewData.cipherData.length,cipherKey.length);
				m_transKeyViewData.cipherData = tmp;
			}
			else
			{
				// The first entry's block becomes the whole cipher data.
				m_transKeyViewData.cipherData = cipherKey;
			}
			m_transKeyViewData.realDataLength ++;
		} catch (Exception e) {
			handleClose(e.getMessage());
			e.printStackTrace();
			return;
		}

		playBtnEffectOnlyInternalSound(key);
		
		// A dummy character is appended only after the block was stored, so both grow together.
		char dummy = createDummy(key.keyCode);
		String dummyValues = m_transKeyViewData.dummyValues;
		m_transKeyViewData.dummyValues = dummyValues + dummy;

		// Type 1 shows bullets; types 0, 2 and 3 show images.
		if (m_transKeyViewData.inputType != 0 &&
			m_transKeyViewData.inputType != 2 &&
			m_transKeyViewData.inputType != 3)
		{
			addText(key);
		}
		else
		{
			addImage(key);
		}
	}
	
	/**
	 * Reports completion to the listener with the current data, plus error extras when a message
	 * is given.
	 */
	private void handleClose(String errorMessage)
	{
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);
		}
		
		// Masks the newest entry; the cursor was just removed, so this does not add it back.
		ReplaceLastCharToAsterisk();
		handler.removeCallbacks(threadTask);

		if (listener != null) {
			Intent intent = new Intent();
			if (errorMessage != null && errorMessage.length() > 0) {
				intent.putExtra("mTK_error", 0);
				intent.putExtra("mTK_errorMessage", errorMessage);
			}
			setIntentData(intent);

			listener.done(intent);
		}
	}

	/**
	 * Toggles between the paired letter layouts 5 and 6 or 7 and 8; on the numeric or symbol pad
	 * shift has no effect.
	 */
	private void handleShift()
	{
		switch (m_curKeyPad.keyPadType) {
		case 5: showKeypadEx(6);	break;
		case 6: showKeypadEx(5);	break;
		case 7: showKeypadEx(8);	break;
		case 8: showKeypadEx(7);	break;
		}
	}
	
	/**
	 * Reads all options from the intent into a fresh TransKeyViewData, sets up the cipher and
	 * clears the display. The views must already be assigned, because ClearAllData and the hint
	 * size step use them.
	 */
	private void initSet(Intent intent) {
		m_transKeyViewData = new TransKeyViewData();

		// KeypadController 설정사항
		int cryptType = intent.getIntExtra("mTK_cryptType", 0);
		// Values other than 0 and 1 fall back to 0.
		if (cryptType != 0 && cryptType != 1) {
			cryptType = 0;
		}
		
		String cryptName = intent.getStringExtra("mTK_cryptAlgorithm");
		if (cryptName == null) {
			cryptName = "SEED";
		}

		m_transkeyCipher = new TransKeyCipher(cryptName);
		
		// Type 0 creates a new key; type 1 uses the key passed in the intent.
		if (cryptType == 0) {
			m_transkeyCipher.generateSecureKey();
		} else {
			byte[] secureKey = intent.getByteArrayExtra("mTK_secureKey");
			m_transkeyCipher.setSecureKey(secureKey);
		}
		
		// 화면에 보여줄 KEYPAD TYPE 설정
		int keypadType = intent.getIntExtra("mTK_keypadType", 5);
		int inputType = intent.getIntExtra("mTK_inputType", 0);
		int maxLength = intent.getIntExtra("mTK_maxLength", 16);
		int minLength = intent.getIntExtra("mTK_minLength", 0);
		String label = intent.getStringExtra("mTK_label");
		boolean disableSymbol = intent.getBooleanExtra("mTK_disableSymbol", false);
		String disableSymbolMessage = intent.getStringExtra("mTK_disableSymbolMessage");
		boolean disableSpace = intent.getBooleanExtra("mTK_disableSpace", false);
		boolean sequential = intent.getBooleanExtra("mTK_sequencialkey", false);
		boolean showCursor = intent.getBooleanExtra("mTK_showCursor", false);		
		
		// A non-positive maximum falls back to 16, and unknown input types to 0.
		if (maxLength <= 0)
			maxLength = 16;
		if (minLength < 0)
			minLength = 0;
		if (inputType != 0 &&
			inputType != 1 &&
			inputType != 2 &&
			inputType != 3)
	    {
			inputType = 0;
	    }
		
		if( label == null ){
			label = "보안입력";
		}

		int useUniqueId = intent.getIntExtra("mTK_uniqueId", 0);
		if (useUniqueId != 1)
			useUniqueId = 0;

		String strHint = intent.getStringExtra("mTK_setHint");
		int hintSize = intent.getIntExtra("mTK_setHintTextSize", 0);

		String strMaxLengthMessage = intent.getStringExtra("mTK_maxLengthMessage");		
		String strMinLengthMessage = intent.getStringExtra("mTK_minLengthMessage");		

		if (strHint == null) {
			strHint = "보안입력필드입니다.";
		}

		int line3Padding = intent.getIntExtra("mTK_SetKeypadMargin", 0);
		// Converts the margin with scaledDensity: 10 with a density of 2.0 becomes 20 pixels.
		line3Padding = (int) ( line3Padding * m_iScale );
		
		int editCharReduceRate = intent.getIntExtra("mTK_SetEditCharReduceRate", 0);
		// Keeps the reduce rate between 0 and 100 so the size formula never goes negative.
		if (editCharReduceRate < 0 || editCharReduceRate > 100)
		{
			editCharReduceRate = 0;
		}
		
		boolean isUseSound = intent.getBooleanExtra("mTK_PlayResButtonSound", false);

		m_transKeyViewData.ckKeypadType = keypadType;
		m_transKeyViewData.inputType = inputType;
		m_transKeyViewData.label = label;
		m_transKeyViewData.curKeypadIndex = keypadType;
		m_transKeyViewData.maxLength = maxLength;
		m_transKeyViewData.minLength = minLength;
		m_transKeyViewData.useUniqueId = useUniqueId;
		m_transKeyViewData.bDisableSymbol = disableSymbol;
		m_transKeyViewData.bDisableSpace = disableSpace;
		m_transKeyViewData.bSequential = sequential;
		m_transKeyViewData.strHint = strHint;
		m_transKeyViewData.hintSize = hintSize;
		m_transKeyViewData.strMaxLengthMessage = strMaxLengthMessage;
		m_transKeyViewData.strMinLengthMessage = strMinLengthMessage;
		m_transKeyViewData.line3Padding = line3Padding;
		m_transKeyViewData.editCharReduceRate = editCharReduceRate;
		m_transKeyViewData.showCursor = showCursor;
		m_transKeyViewData.bDisableSymbolMessage = disableSymbolMessage;
		m_transKeyViewData.bResBtnSound = isUseSound;
		
		// Copied to a field because showKeypadEx passes it to every keypad it builds.
		m_line3Padding = m_transKeyViewData.line3Padding;
		
		ClearAllData();

		// The hint size is in scaled pixels; 0 keeps the edit text's own size.
		if (m_transKeyViewData.hintSize > 0)
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_transKeyViewData.hintSize);

		// 설정한경우 pre데이타출력
		if (m_transKeyViewData.dummyValues.length() > 0)
		{
			if (m_transKeyViewData.inputType != 0 &&
				m_transKeyViewData.inputType != 2 &&
				m_transKeyViewData.inputType != 3)
			{
				displayText();
			}
			else
			{
				displayImage();
			}
		}

		// Hides an existing keypad until showKeypad runs again.
		if (m_curKeyPad != null)
		{
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}
		if (m_transKeyViewData.bResBtnSound)
		{
			loadSound(m_context);
		}
	}

	/**
	 * Releases any earlier pool first so repeated initSet calls don't keep old pools, then loads
	 * the raw sound if the resource exists.
	 */
	private void loadSound(Context context) {
		if (sound_pool != null)
		{
			sound_pool.release();
			soundid = 0;
		}
		// A pool of up to 5 simultaneous streams on the music stream.
		sound_pool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		int res_id = m_context.getResources().getIdentifier("transkey_tock", "raw", context.getPackageName());
		// getIdentifier returns 0 when the resource is missing, and soundid then stays 0.
		if (res_id != 0)
		{
			soundid = sound_pool.load(context, res_id, 1);
		}
	}
	
	/**
	 * The system click plays only when the resource sound is off; playBtnEffectOnlyResSound covers
	 * the other case, so each key plays at most one sound.
	 */
	private void playBtnEffectOnlyInternalSound(Key key) {
		if (!m_transKeyViewData.bResBtnSound) {
			key.playSoundEffect(SoundEffectConstants.CLICK);
		}
	}

	private void playBtnEffectOnlyResSound(Key key) {
		if (m_transKeyViewData.bResBtnSound) {
			if (soundid != 0) {
				sound_pool.play(soundid, 1.0f, 1.0f, 0, 0, 1.0f);
			}
		}
	}
	
	/**
	 * Finds the first CursorView and removes it together with the view right after it, the
	 * invisible spacer added by addCursorView. Returns whether a cursor was found.
	 */
	private boolean removeCursorView(LinearLayout layout) {
		boolean isRemoved = false; 
		int numOfImages = layout.getChildCount();
		for (int i=0; i<numOfImages; i++) {
			View child = layout.getChildAt(i);
			// Read before any removal, so it refers to the view that followed the cursor.
			View dummy = layout.getChildAt(i+1);
			if (child instanceof CursorView) {
				layout.removeView(child);
				if (dummy != null) {
					layout.removeView(dummy);
				}
				isRemoved = true;
				break;
			}
		}
		return isRemoved;
	}
	
	/**
	 * Scrolls to the right end so the newest entry stays visible.
	 */
	final void setScroll()
	{
		m_keyscrollView.fullScroll(View.FOCUS_RIGHT);
	}

	
	/**
	 * 최대 길이까지 입력된 경우 스페이스 키를 비활성화 (숫자 자판 제외)
	 */
	private void setSpaceKeyClickable() {
		// Returns early when called before a keypad or session data exists.
		if( m_curKeyPad == null || m_transKeyViewData == null ){
			return;
		}
		
		// On letter and symbol pads the space key is disabled exactly when the length equals the
		// limit: maxLength 16 with 16 entries disables it, 15 entries enables it.
		if (m_curKeyPad.keyPadType != 4 && m_transKeyViewData.maxLength == m_transKeyViewData.realDataLength)
		{
			// 제한된 수 이상 입력
			Key spaceKey = m_curKeyPad.getSpaceKey();
			if (spaceKey != null)
			{
				spaceKey.setClickable(false);
			}
		}
		else
		{
			Key spaceKey = m_curKeyPad.getSpaceKey();
			if (spaceKey != null)
			{
				spaceKey.setClickable(true);
			}
		}
	}

	/**
	 * Used for shift and layout switches, so the width from the last showKeypad is kept.
	 */
	private void showKeypadEx(int keypadType) {
		showKeypadEx(keypadType, m_PopupWidth);
	}
	
	/**
	 * 자판을 생성하여 팝업에 추가. 
	 * @param keypadType
	 */
	private void showKeypadEx(int keypadType, int compWidth)
	{
		// Builds a new keypad of the requested type and puts it into the popup in place of the
		// current one.
		if (m_curKeyPad != null)
		{
			m_curKeyPad.setVisibility(View.INVISIBLE);
		}

		// The numeric pad is built with different arguments and without the margin, symbol and
		// sound options.
		if (keypadType == 4)
		{
			m_curKeyPad = new KeypadViewPopover(m_context, 4, 2, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, compWidth);
			m_curKeyPad.setKeypadActionListener(this);		
			// Only pads 4 and 5 store their table in transStringTable[0].
			m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
		}
	    else 
	    {
			if (keypadType == 5)
			{
				m_curKeyPad = new KeypadViewPopover(m_context, 5, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, compWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			
				m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
			}
			else if (keypadType == 6)
			{
				m_curKeyPad = new KeypadViewPopover(m_context, 6, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, compWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			}
			else if (keypadType == 7)
			{
				m_curKeyPad = new KeypadViewPopover(m_context, 7, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, compWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			}
			else if (keypadType == 8)
			{
				m_curKeyPad = new KeypadViewPopover(m_context, 8, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, compWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			}
			else if (keypadType == 9)
			{
				m_curKeyPad = new KeypadViewPopover(m_context, 9, 5, m_transKeyViewData.realDataLength, m_transKeyViewData.bSequential, m_line3Padding, m_transKeyViewData.bDisableSymbol, compWidth, m_transKeyViewData.bResBtnSound);
				m_curKeyPad.setKeypadActionListener(this);
			}
		
			// For a type outside 4 to 9 no new pad is built, so the previous pad is made visible
			// again.
			m_curKeyPad.setVisibility(View.VISIBLE);
			m_transKeyViewData.curKeypadIndex = m_curKeyPad.keyPadType;
	    }
		
		// The popup holds only the newest keypad.
		m_quickAction.removeAllActionItem();
		m_quickAction.addActionItem(m_curKeyPad);
	}

	/**
	 * Shows an informational dialog with the minimum length, or the caller's message if one was
	 * set; the popup and the data are left as they are.
	 */
	private void showMinMessageDialog() {
		String strTitle = m_transKeyViewData.minLength + " 글자 이상 입력해 주세요.";
		if ((m_transKeyViewData.strMinLengthMessage != null) && (m_transKeyViewData.strMinLengthMessage.length() > 0))
		{
			strTitle = m_transKeyViewData.strMinLengthMessage;
		}

		new AlertDialog.Builder(m_context).setTitle(strTitle).setPositiveButton("확인",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();		
	}

	/**
	 * Empties the entry row, including the cursor, and resets the cipher data, length and dummy
	 * string, then refreshes the hint and buttons.
	 */
	public void ClearAllData()
	{
		int iCount = m_imageKeyContainer.getChildCount();
		if (iCount > 0)
		{
			m_imageKeyContainer.removeAllViews();
		}

		m_transKeyViewData.cipherData = null;
		m_transKeyViewData.realDataLength = 0;
		m_transKeyViewData.dummyValues = "";
		FetchComplete();
	}	


	/**
	 * An empty entry shows the hint and hides the clear-all button; any entry does the reverse.
	 * The space key state is updated in both cases.
	 */
	public void FetchComplete()
	{
		if (m_transKeyViewData.realDataLength == 0)
		{
			//edittext
			if (m_imageeditText != null) {
				m_imageeditText.setHint(m_transKeyViewData.strHint);
			}
			
			//CLEAR ALL 버튼
			if (m_btnClearAll != null) {
				m_btnClearAll.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			//edittext
			if (m_imageeditText != null) {
				m_imageeditText.setHint("");
			}
			
			if (m_btnClearAll != null) {
				m_btnClearAll.setVisibility(View.VISIBLE);
			}
		}
		
		setSpaceKeyClickable();
	}

	public String GetUniqueID() {
		return ITranskeyCommon.GetUniqueID(m_context);
	}

	/**
	 * Lets the caller end the session as done or cancelled.
	 */
	public void finishTransKey(boolean done) {
		FetchComplete();
		
		// Set before dismissing, so handleCancel also clears the data.
		m_callDismiss = true;
		m_quickAction.dismiss();
		
		if (done) {
			handleClose(null);
		} else {
			handleCancel(null);	
		}		
	}

	public byte[] getSecureKey() {
		return m_transkeyCipher.getSecureKey();
	}

	/**
	 * 엑티비티에서 키패드 컨트롤을 호출할 경우 초기화 메소드
	 * 
	 * @param intent
	 * @param edittextID
	 * @param scrollviewID
	 * @param viewID 키패드결과이미지컨테이너
	 * @param buttonID
	 * @param line3Padding
	 */
	public void init(Intent intent, int edittextID, int scrollviewID, int viewID, int buttonID, int line3Padding)
	{
		// The context must be an Activity for these lookups.
		m_imageeditText = (EditText) ((Activity)m_context).findViewById(edittextID);
		m_imageKeyContainer = (LinearLayout) ((Activity)m_context).findViewById(viewID);
		m_keyscrollView = (HorizontalScrollView) ((Activity)m_context).findViewById(scrollviewID);
		m_btnClearAll = (ImageButton) ((Activity)m_context).findViewById(buttonID);

		// The views are assigned before initSet, which uses them.
		initSet(intent);
	}
	
	/**
	 * 뷰를 직접 전달하여 키패드 컨트롤을 초기화
	 * 
	 * @param intent
	 * @param edittext
	 * @param scrollView
	 * @param imageContainer 결과 이미지 프레임.
	 * @param buttonClearAll ClearAll 버튼(없으면 null)
	 */
	public void init(Intent intent, EditText edittext, HorizontalScrollView scrollView, LinearLayout imageContainer,
			ImageButton buttonClearAll) {
		// buttonClearAll may be null; FetchComplete and onClick check for that.
		m_imageeditText = edittext;
		m_imageKeyContainer = imageContainer;
		m_keyscrollView = scrollView;
		m_btnClearAll = buttonClearAll;

		initSet(intent);
	}

	public boolean isShowKeypad() {
		return m_quickAction.isShowing();
	}

	/**
	 * Handles only the clear-all button, and only while a listener is set.
	 */
	public void onClick(View v) {
		if (listener != null) {
			if (m_btnClearAll != null){
				if (v.getId() == m_btnClearAll.getId()){
					if (m_toast != null) {
						m_toast.cancel();
					}
					handler.removeCallbacks(threadTask);
					ClearAllData();
					// ClearAllData removed every view, including the cursor, so it is added back
					// here.
					resumeCursor();
					FetchComplete();
				}
			}
		}
	}

	public void onDrawPopup(Key key) {
		Log.d(LOG_TAG, "onDrawPopup");
	}

	/**
	 * Routes keypad presses by key code. Apart from done, cancel and a disabled space, each path
	 * ends by playing the resource sound and refreshing the state.
	 */
	public void onKey(Key key) {		
		if (key.keyCode == -8) // -8 : back space
		{
			handleBackspace();
		} 
		else if (key.keyCode == -6) // -6 : shift
		{
			handleShift();
		}
		else if (key.keyCode == -5)// 마침
		{
			// 최소 입력 문자 제한
			if ((m_transKeyViewData.minLength > 0) && (m_transKeyViewData.realDataLength < m_transKeyViewData.minLength)) {
				// With minLength 4 and 3 entries, the dialog appears and the popup stays open.
				showMinMessageDialog();
				return;
			}
			
			if (m_transKeyViewData.showCursor)
			{
				removeCursorView(m_imageKeyContainer);
			}

			// Set before dismissing, as in finishTransKey.
			m_callDismiss = true;
			m_quickAction.dismiss();
			
			handleClose(null);
			
			playBtnEffectOnlyResSound(key);
			return;
		} 
		else if (key.keyCode == -10) // 취소
		{
			if (m_transKeyViewData.showCursor)
			{
				removeCursorView(m_imageKeyContainer);
			}

			m_callDismiss = true;
			m_quickAction.dismiss();

			handleCancel(null);
			return;
		} else if (key.keyCode == -1) {// -1 : 자판 전환
			// Without sequential mode the same pad type is rebuilt. In sequential mode pads 5 and
			// 6 switch to 7, and 7 and 8 switch to 5; other pads stay as they are.
			if (!m_transKeyViewData.bSequential) 
			{
				showKeypadEx(m_curKeyPad.keyPadType);
			}
			else
			{				
				if (m_curKeyPad.keyPadType == 5
					|| m_curKeyPad.keyPadType == 6)
				{
					showKeypadEx(7);
				}
				else if (m_curKeyPad.keyPadType == 7
					|| m_curKeyPad.keyPadType == 8)
				{
					showKeypadEx(5);
				}
			}
		} else if (key.keyCode == -2) // -2 : symbol
		{
			// When symbols are disabled only a dialog is shown, with the caller's message if one
			// was given.
			if( m_transKeyViewData.bDisableSymbol )
			{
				String strTitle = "이 화면에서는 사용할 수 없는 키입니다.";
				if ( (m_transKeyViewData.bDisableSymbolMessage != null) && (m_transKeyViewData.bDisableSymbolMessage.length() > 0))
				{
					strTitle = m_transKeyViewData.bDisableSymbolMessage;
				}
				new AlertDialog.Builder(m_context).setTitle(strTitle).setPositiveButton("확인",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			}
			else
			{
				if( m_curKeyPad.keyPadType != 9 ){
					// Remembers the pad to return to when the symbol pad's return key is pressed.
					m_transKeyViewData.ckPrevKeypadType = m_curKeyPad.keyPadType;
					showKeypadEx(9);
				}
			}
		} else if (key.keyCode == -3) {// -3 : 영대소키 (키패드전환)
			// With no remembered pad the default is pad 5.
			if (m_transKeyViewData.ckPrevKeypadType == 0)
			{
				m_transKeyViewData.ckPrevKeypadType = 5;
			}
			showKeypadEx(m_transKeyViewData.ckPrevKeypadType);
		}
		// spacebar비활성화 이면서 spacebar 클릭일 경우
		// 아무처리 하지 않고 return
		else if (m_transKeyViewData.bDisableSpace && key.keyCode == -4)
		{
			// Returns before the sound and state refresh, so a disabled space does nothing at all.
			return;
		}
		else {
			handleCharacter(key);
		}	
		playBtnEffectOnlyResSound(key);
		FetchComplete();
	}	

	/**
	 * pauseCursor and resumeCursor are used as a pair: resumeCursor adds a cursor without checking
	 * for one, and removeCursorView removes only the first.
	 */
	public void pauseCursor() {
		if (m_transKeyViewData.showCursor) {
			removeCursorView(m_imageKeyContainer);
		}
	}

	public void resumeCursor() {
		if (m_transKeyViewData.showCursor) {
			addCursorView(m_imageKeyContainer, m_context);
		}
	}

	/**
	 * Fills the result intent. With entries it adds the hex cipher data, dummy string, key,
	 * length, a combined secure string and digest-prefixed forms; without entries the same keys
	 * hold empty values, but the key is still included.
	 */
	public void setIntentData(Intent intent) {
		if (m_transKeyViewData.dummyValues.length() > 0) {
			String cipherData = TransKeyCipher.asHexString(m_transKeyViewData.cipherData);

			intent.putExtra("mTK_cipherData", cipherData);
			intent.putExtra("mTK_dummyData", m_transKeyViewData.dummyValues);
			intent.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
			intent.putExtra("mTK_dataLength", m_transKeyViewData.realDataLength);

			// The combined string is a fixed hex prefix, then the key in hex, then the cipher data
			// in hex.
			intent.putExtra("mTK_secureData", "4d544b31" +
						TransKeyCipher.asHexString(m_transkeyCipher.getSecureKey()) +
						TransKeyCipher.asHexString(m_transKeyViewData.cipherData));

			byte[] secureKey = m_transkeyCipher.getSecureKey();
			// HMAC-SHA1 over the lowercased hex cipher text, keyed with the session key; the
			// digest is placed in front of the cipher text.
			String digest = TransKeyCipher.asHexString( SSCrypto_HMACSHA1.getHmacSHA1(cipherData.toLowerCase(), secureKey, 16) );
			intent.putExtra("mTK_cipherDataEx", digest + cipherData);

			// The device ID and its keyed digest are added only when the intent option was 1.
			if (m_transKeyViewData.useUniqueId == 1)
			{
				String uniqueId = GetUniqueID();
				digest = TransKeyCipher.asHexString( SSCrypto_HMACSHA1.getHmacSHA1(uniqueId.toLowerCase(), secureKey, 16) );
				String uniqueIdEx = digest + uniqueId;
				intent.putExtra("mTK_uniqueId", uniqueId);
				intent.putExtra("mTK_uniqueIdEx", uniqueIdEx);
			}
		} else {
			intent.putExtra("mTK_cipherData", "");
			intent.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey());
			intent.putExtra("mTK_dummyData", "");
			intent.putExtra("mTK_dataLength", 0);
			intent.putExtra("mTK_secureData", "");
			intent.putExtra("mTK_cipherDataEx", "");

			if (m_transKeyViewData.useUniqueId == 1)
			{
				byte[] secureKey = m_transkeyCipher.getSecureKey();
				String uniqueId = GetUniqueID();
				String digest = TransKeyCipher.asHexString( SSCrypto_HMACSHA1.getHmacSHA1(uniqueId.toLowerCase(), secureKey, 16) );
				String uniqueIdEx = digest + uniqueId;
				intent.putExtra("mTK_uniqueId", uniqueId);
				intent.putExtra("mTK_uniqueIdEx", uniqueIdEx);
			}
		}
	}

	/**
	 * Replaces the cipher key; blocks already stored were made with the old key.
	 */
	public void setSecureKey(byte[] secureKey) {
		m_transkeyCipher.setSecureKey(secureKey);
	}	

	public void setTransKeyListener(ITransKeyActionListener listener) {
		this.listener = listener;
	}

	/**
	 * 이 메소드를 통해 실제 키패드를 관련 내용을 설정한다.
	 * @param keypadType
	 */
	public void showKeypad(int keypadType, int popupWidth, View view, int keypadID, int animationStyle, boolean isClearData)
	{
		// Ensures a key exists, optionally clears the data, sizes and builds the keypad, then
		// shows the popup anchored to the given view.
		byte[] secureKey = m_transkeyCipher.getSecureKey();
		if (secureKey == null || secureKey.length == 0) {
			m_transkeyCipher.generateSecureKey();
		}

		if (m_curKeyPad != null) {
			m_curKeyPad.setVisibility(View.VISIBLE);
		}
		
		if (isClearData) {
			ClearAllData();
		}
		WindowManager wm = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		
		// With width 0 the popup is 90% of the display width, capped at the keypad width. A 720
		// pixel display gives 648 for a letter pad, but 300 for the numeric pad; a 1080 pixel
		// display gives 750 for a letter pad.
		m_PopupWidth = popupWidth;
		int keypadWidth = DEFAULT_DIALOG_QWERTY_WIDTH;
		if(keypadType == 4){
			keypadWidth = DEFAULT_DIALOG_NUMBER_WIDTH;
		}
		
		if(m_PopupWidth == 0){
			int screenWidth = (int) (display.getWidth() * 0.9f);
			if (screenWidth <= keypadWidth) {
				m_PopupWidth = screenWidth;
			} else {
				m_PopupWidth = keypadWidth;
			}
		}
		
		showKeypadEx(keypadType, m_PopupWidth);
		
		resumeCursor();
		FetchComplete();
		// Only animation styles 1 to 5 are passed to the popup; other values keep its current
		// style.
		if (animationStyle >= 1 && animationStyle <= 5) {
			m_quickAction.setAnimStyle(animationStyle);
		} 
				
		// If the keypad reports it is not supported, the data is cleared and the popup is not
		// shown.
		if( !m_curKeyPad.isSupported() ){
			ClearAllData();
		} else {
			// The label from the intent goes into the popup view whose resource name is "label".
			int viewId = m_resources.getIdentifier("label", "id", m_context.getPackageName());
			((TextView) (m_quickAction.getRootView().findViewById(viewId))).setText(m_transKeyViewData.label);
			
			m_quickAction.show(view, keypadID, m_PopupWidth);
			// Reset after showing, so a later dismiss not started by done, cancel or
			// finishTransKey does not clear the data.
			m_callDismiss = false;
		}		
	}
}
