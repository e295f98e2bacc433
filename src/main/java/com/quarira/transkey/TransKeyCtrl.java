/*
 * Runs an on-screen secure keypad: it reads its settings from an Intent, builds KeypadView
 * instances inside a caller-supplied FrameLayout and receives their key presses through onKey.
 * Each character key becomes a 16-byte block (keypad type + 1, key code + 1), encrypted by
 * TransKeyCipher and appended to cipherData in TransKeyViewData. For each block a random dummy
 * character goes into dummyValues and a masked image or bullet view is added to the input strip.
 * Backspace trims one block and one dummy character, and clear-all or showKeypad wipes both. On
 * done or cancel the keypad is hidden and an Intent filled by setIntentData goes to the
 * ITransKeyActionListener. One of the init overloads must run first, since it creates the view
 * data and cipher that every other method reads, and showKeypad must run before keys arrive so
 * that a KeypadView exists.
 */
package com.quarira.transkey;

import android.app.Activity;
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
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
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

import java.security.SecureRandom;
import java.util.Random;

/**
 * Acts as the click listener for the clear-all button, and as the IKeypadActionListener that each
 * KeypadView is given through setKeypadActionListener(this).
 */
public class TransKeyCtrl implements View.OnClickListener, IKeypadActionListener{

	/* Variables */
	private static final String LOG_TAG = "TransKeyCtrl";
	private Context m_context;
	/**
	 * Bullet character that stands in for every entry in text input mode (inputType 1) and for
	 * dummy values redrawn by displayText.
	 */
	private final String passwordChar = "•";

	/**
	 * Keypad currently on screen; it is null until the first showKeypadEx and is replaced by a new
	 * instance on every keypad switch.
	 */
	private KeypadView m_curKeyPad;

	private FrameLayout m_keypadContainer;
	/**
	 * The EditText is used only for its hint and its text size; entered characters never go into
	 * it but into m_imageKeyContainer.
	 */
	private EditText m_imageeditText;
	ImageButton m_btnClearAll = null;
	/**
	 * Input strip holding one child view per entered character, plus the cursor view and its
	 * invisible shadow image when showCursor is on.
	 */
	private LinearLayout m_imageKeyContainer;
	/**
	 * Overlay for the key zoom popup; TouchZoomDown keeps at most two Buttons here, tagged 0 for
	 * the balloon background and 1 for the key image.
	 */
	RelativeLayout m_containerZoom = null;
	private HorizontalScrollView m_keyscrollView;

    /**
     * Popup drawables are reloaded by getPopupRes on every keypad switch; the number popup is used
     * for keypad type 4, and the left, middle and right ones are chosen by key column.
     */
    private Drawable m_dNumberPopup;
    private Drawable m_dLeftQuertyPopup;
    private Drawable m_dMidQuertyPopup;
    private Drawable m_dRightQuertyPopup;

    /**
     * Recreated by every initSet, with either a freshly generated key or the one passed in the
     * Intent.
     */
    private TransKeyCipher m_transkeyCipher;
    /**
     * Per-session input state; it stays null until init, so every method that reads it needs init
     * first.
     */
    private TransKeyViewData m_transKeyViewData = null;
    
	/**
	 * Receives the result Intent on done or cancel; while it is null, handleClose and handleCancel
	 * only hide the views and onClick ignores the clear-all button.
	 */
	ITransKeyActionListener listener;
	/**
	 * The status bar height is measured once by getStatusBarHeight, and m_isGetStatusBar records
	 * that the measurement was taken.
	 */
	int m_iStatusBarHeight = 0;
	boolean m_isGetStatusBar = false;

	/**
	 * Keypad margin in pixels (the Intent value times scaledDensity), handed to each KeypadView
	 * that showKeypadEx builds.
	 */
	int m_line3Padding = 0;
	private float m_iScale;
	Resources m_resources;
	Window m_kWindow = null;
	/**
	 * A single Toast is reused for the max-length message so repeated presses update one toast
	 * instead of stacking new ones.
	 */
	Toast m_toast = null;
	
	String plainTextBuf;
	String cipherTextBuf;
	String dummyTextBuf;
	
	/**
	 * The sound pool is created only when resource sounds are enabled; soundid stays 0 until a
	 * clip is loaded, and playBtnEffectOnlyResSound checks for that.
	 */
	private SoundPool sound_pool;
	private int soundid;

	/**
	 * The context must be an Activity, because the window lookup here and the findViewById calls
	 * in init cast it; any other Context throws ClassCastException.
	 */
	public TransKeyCtrl(Context ctx) {
		m_context = ctx;
		
		m_resources = m_context.getResources();		
		m_kWindow = ((Activity)m_context).getWindow();
		m_iScale = m_context.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * Appends a 2 px wide, full-height CursorView followed by an invisible password image; an
	 * INVISIBLE view still takes layout space, and removeCursorView deletes the pair together by
	 * removing the view right after the cursor.
	 */
	private void addCursorView(LinearLayout l, Context context){ 
		CursorView v = new CursorView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT);
		v.setLayoutParams(params);
		l.addView(v);

		int id = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD,"drawable", m_context.getPackageName());
		Drawable drawable = m_context.getResources().getDrawable(id);
		
		ImageView bv = new ImageView(context);
		bv.setImageDrawable(drawable);
		
		if(m_transKeyViewData.editCharReduceRate > 0)
		{
			// Scales the intrinsic size by the reduce rate and then by the keypad scale rate, e.g.
			// width 40, rate 25, scale 1.5: 40*75 = 3000, /100.0 = 30.0, *1.5 = 45 px.
			int w = (int)((drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
			int h = (int)((drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w,h);
			bv.setLayoutParams(imageParams);
		}
		bv.setVisibility(View.INVISIBLE);
		l.addView(bv);
	}
    
	/**
	 * Adds the image view for a new character in image modes; first it masks the previous last
	 * character (password types 2 and 3 only) so that at most the newest entry shows its real
	 * glyph.
	 */
	private void addImage(Key key)
	{
		// Runs before the new view is added, so the view it replaces is the previous last
		// character and not the one being typed.
		ReplaceLastCharToAsterisk();
		
		int imgid = key.keyCode;	
		String imgName = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, imgid);		

		int id = m_context.getResources().getIdentifier(imgName,"drawable", m_context.getPackageName());
		// The key image is looked up by name from the keypad type and key code; inputType 3 then
		// swaps it for the password image, so that type never displays the real glyph.
		Drawable drawable = m_context.getResources().getDrawable(id);

		// 패스워드입력창 일 경우 드로어블 변경
		if (m_transKeyViewData.inputType == 3)
		{
			int id2 = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD,"drawable", m_context.getPackageName());
			drawable = m_context.getResources().getDrawable(id2);
		}

		// 커서 뷰 제거 
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);
		}
		
		// Each character view scrolls the strip to its right end whenever it is laid out, which
		// keeps the newest entry in sight as the strip grows.
		ImageView image = new ImageView(m_context)
		{ 
			@Override protected void onLayout(boolean changed, int left, int top,
					int right, int bottom)
			{

				super.onLayout(changed, left, top, right, bottom);
				setScroll();
			}
		};

		/* SDK 1.5 이하에서 이미지에 topMargin을 적용하는 부분 */
		if(Integer.parseInt(Build.VERSION.SDK) <= 3) 
		{ 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			params.topMargin = 7; 
			image.setLayoutParams(params); 
		} 

		// 이미지 입력창 셋팅에서 이미지 사이즈를 변경하는 경우
		if(m_transKeyViewData.editCharReduceRate > 0)
		{
			int w = (int)((drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
			int h = (int)((drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
			LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w,h);
			image.setLayoutParams(imageParams);
		}

		image.setImageDrawable(drawable);
		m_imageKeyContainer.addView(image);
		// In default-asterisk mode the new image is masked at once; otherwise a delayed task masks
		// it later, but ReplaceLastCharToAsterisk only changes views for inputType 2 or 3 and
		// otherwise just hides the zoom popup.
		if (m_transKeyViewData.bInputImageDefaultAsterisk)
		{
			ReplaceLastCharToAsterisk();
		}
		else
		{
			// 이미지 입력창의 보안 정책 수행 후 2초후 까지 별표 변환이 안되어 있을 경우 변환한다.
			handler.removeCallbacks(threadTask);
			// Removing the pending task before posting keeps a single pending mask task, timed
			// from the latest keystroke.
			handler.postDelayed(threadTask, 2000);
		}
		
		if (m_transKeyViewData.showCursor)
		{
			// 커서 뷰 추가
			addCursorView(m_imageKeyContainer, m_context);
		}
	}
    
    /*
     * Add Text to TransKey
     */
    private void addText(Key key)
    {
		// Text mode (inputType 1) adds one bullet TextView per entry, with no key image; the
		// cursor is taken off first so the bullet goes before it, then it is put back at the end.
		if (m_transKeyViewData.showCursor)
		{
			// 커서 뷰 제거
			removeCursorView(m_imageKeyContainer);
		}

		TextView cipherChar = new TextView(m_context)
		{ 
			@Override protected void onLayout(boolean changed, int left, int top,
					int right, int bottom)
			{
				super.onLayout(changed, left, top, right, bottom);
				setScroll();
			}
		};

		cipherChar.setText(passwordChar);
		cipherChar.setTextColor(Color.BLACK);
		// Bullets use the EditText's current text size, which initSet may have changed through
		// mTK_setHintTextSize, so they match the field.
		cipherChar.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
		// The right margin is 3 units scaled by density, e.g. a scaledDensity of 2.0 gives a 6 px
		// gap between bullets.
		params.rightMargin = (int) (3 * m_iScale); 
		cipherChar.setLayoutParams(params); 
		m_imageKeyContainer.addView(cipherChar);

		if (m_transKeyViewData.showCursor)
		{
			// 커서뷰 추가
			addCursorView(m_imageKeyContainer, m_context);
		}
			
		// Hides the zoom popup that was shown while the key was held.
		TouchZoomUp();
		
		if (m_transKeyViewData.bInputImageDefaultAsterisk == false)
		{
			// 텍스트 입력창의 보안정책 실행 2초후까지 *문자로 변환안되어 있을경우 강제로 변환
			handler.removeCallbacks(threadTask);
			// In this path the delayed task does not mask anything in text mode, because
			// ReplaceLastCharToAsterisk returns early for inputType 1 and only hides the zoom
			// popup.
			handler.postDelayed(threadTask, 2000);
		}
    }

    // dummyValues의 개수만큼 뷰에 txt로 *를 표시한다.
    private void displayText()
    {
		// display dummy values
		if (m_transKeyViewData.dummyValues.length() > 0)
		{
			// Draws one bullet per dummy character, so the number shown equals realDataLength as
			// long as dummyValues and cipherData are kept in step.
			for (int i = 0; i < m_transKeyViewData.dummyValues.length(); i++)
			{
				TextView copy = new TextView(m_context)
				{ 
						@Override protected void onLayout(boolean changed, int left, int top,
								int right, int bottom)
						{
							super.onLayout(changed, left, top, right, bottom);
							setScroll();
						}
				};
				copy.setText(passwordChar);
				copy.setTextColor(Color.BLACK);
				copy.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_imageeditText.getTextSize());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
				params.rightMargin = (int) (3 * m_iScale); 
				copy.setLayoutParams(params); 
				m_imageKeyContainer.addView(copy);
			}
			
			if (m_transKeyViewData.showCursor)
			{
				// The cursor is added once after all bullets so it ends up as the last pair of
				// children.
				addCursorView(m_imageKeyContainer, m_context);
			}
		}
	}
    
    // 입력창에 표시된 마지막 문자를 *문자로 바꾸는 작업
    private Handler handler = new Handler();
    /**
     * Posted on a Handler created with this object and bound to that thread's looper, so the
     * masking runs on the UI thread when the object is built there.
     */
    private Runnable threadTask = new Runnable()
    {
       public void run()
       {
          ReplaceLastCharToAsterisk();
       }
    };
	

	/**	
	 * [기능]	뷰컨테이너에 CursorView가 존재하는지 확인하는 함수
	 * 
	 * @param	container
	 * 			뷰컨테이너
	 * @return	boolean
	 * 			CursorView 존재 여부
	 */
	private boolean existCursorView(LinearLayout container)
	{
		boolean result = false;
		
		// Linear scan that stops at the first CursorView; the result says only whether one exists,
		// not where it is.
		int iChildViewCount = container.getChildCount();
		for(int i=0; i<iChildViewCount; i++)
			if(container.getChildAt(i) instanceof CursorView)
			{
				result = true;
				break;
			}
		
		return result;
	}
	
	/**	
	 * [기능]	뷰컨테이너의 상태에 따라 커서뷰를 제거하는 함수 
	 * 
	 * @param	container
	 * 			뷰컨테이너
	 * @return	boolean true 삭제성공
	 * 				    false 삭제실패
	 */
	private boolean removeCursorView(LinearLayout container)
	{
		// Removes the first CursorView and the view right after it, which addCursorView created as
		// the invisible shadow image; it returns true only when a cursor was found.
		boolean result = false;
		int iChildViewCount = container.getChildCount();
		
		for(int i=0; i<iChildViewCount; i++)
			if(container.getChildAt(i) instanceof CursorView)
			{
				View oCursorView = container.getChildAt(i);
				// The shadow view is fetched before any removal, because removing the cursor
				// shifts the indices of the later children.
				View oShadowImageView = (i+1) < iChildViewCount ? container.getChildAt(i+1) : null;
				
				container.removeView(oCursorView);
				if(oShadowImageView != null)
					container.removeView(oShadowImageView);
				
				result = true;
				break;
			}
		
		return result;
	}

	/**
	 * 텍스트 입력에서 이전으로 돌아갈때 처리하기 위한 함수이다. 입력 타입에 따라 이미지 입력 및 텍스트 입력에 대한
	 * 처리가 동일하게 들어간다.
	 * 
	 */
	private void handleBackspace() 
	{

		// A pending mask task is dropped first so that it does not act on the strip after the last
		// view is removed.
		handler.removeCallbacks(threadTask);
		
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);	
		}
		
		// With the cursor pair already removed, the last child is the newest character view.
		int len = m_imageKeyContainer.getChildCount();
		if (len > 0)
		{
			m_imageKeyContainer.removeViewAt(len - 1);
			
			if (m_transKeyViewData.showCursor)
			{
				addCursorView(m_imageKeyContainer, m_context);
			}
			setScroll();
		}
		else if(len == 0 && m_transKeyViewData.showCursor)
		{
			addCursorView(m_imageKeyContainer, m_context);
		}

		// data reset
		if (m_transKeyViewData.dummyValues.length() > 0)
		{
			try 
			{
				if (m_transKeyViewData.realDataLength > 1)	
				{
					// Keeps the first n-1 blocks, e.g. realDataLength 3 with 48 bytes copies bytes
					// 0 to 31 and sets the length to 2.
					byte[] buf = new byte[(m_transKeyViewData.realDataLength-1)*16];
					System.arraycopy(m_transKeyViewData.cipherData, 0, buf, 0, (m_transKeyViewData.realDataLength-1)*16);
					m_transKeyViewData.cipherData = buf;
					m_transKeyViewData.realDataLength = m_transKeyViewData.realDataLength - 1;
				}
				else
				{
					// Removing the only block leaves no cipher data at all, the same state that
					// ClearAllData produces.
					m_transKeyViewData.cipherData = null;
					m_transKeyViewData.realDataLength = 0;
				}
			}
			catch (Exception e) 
			{
				// Any failure ends the session through handleClose, so the listener gets done with
				// an mTK_errorMessage extra.
				handleClose(e.getMessage());
				e.printStackTrace();
				return;
			}

			// Drops the last dummy character so dummyValues.length() again equals realDataLength.
			m_transKeyViewData.dummyValues = m_transKeyViewData.dummyValues.substring(0, m_transKeyViewData.dummyValues.length() - 1);
		}
	}
	
	/**
	 * 멀티미디어 타입 등에 따라서 이미지 및 텍스트에 대한 처리가 들어간다.
	 * 
	 * @param key
	 *            키컨트롤의 정보
	 */
	private void handleCharacter(Key key)
	{ 		
		// Only non-negative key codes and the space code (-4) produce input; other negative codes
		// reaching here are ignored.
		if (key.keyCode >= 0 || key.keyCode == -4)
		{
			// At the limit, no block is added; the toast appears only when a max-length message
			// was configured, otherwise the press has no visible effect.
			if (m_transKeyViewData.maxLength <= m_transKeyViewData.realDataLength)
			{				
				if (m_transKeyViewData.strMaxLengthMessage != null && m_transKeyViewData.strMaxLengthMessage.length() != 0)
				{
					if (m_toast != null)
					{
						m_toast.setText(m_transKeyViewData.strMaxLengthMessage);
					}
					else
					{
						m_toast = Toast.makeText(m_context, m_transKeyViewData.strMaxLengthMessage, Toast.LENGTH_LONG);
					}

					// Shifts the toast by a tenth of the keypad height, e.g. a 600 px keypad gives
					// a y offset of -60.
					int offset = 0 - m_curKeyPad.m_kProp.m_height/10;
					m_toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, offset);
					m_toast.show();
					TouchZoomUp();
				}
			}
			else
			{
				// encryption: 16byte block (keypad type + key code)
				byte[] data = new byte[16];
				data[0] = (byte) ((byte) m_curKeyPad.keyPadType + 1);
				data[1] = (byte) (key.keyCode + 1);

				// exception: space character
				if (key.keyCode == -4)
				{
					// Space is always stored as {6, 37}, whatever keypad is showing; DisplayImage
					// decodes that as keypadIndex 5 and keyIndex 36.
					data[0] = 6;
					data[1] = 37;
				}

				try
				{
					byte[] block = m_transkeyCipher.encryptData(data, 16);

					if (m_transKeyViewData.realDataLength > 0)	
					{
						// Grows the buffer by one block, e.g. 2 stored blocks (32 bytes) become 48
						// bytes with the new block copied in at offset 32; this assumes
						// encryptData returns exactly 16 bytes.
						byte[] buf = new byte[(m_transKeyViewData.realDataLength+1)*16];
						System.arraycopy(m_transKeyViewData.cipherData, 0, buf, 0, m_transKeyViewData.cipherData.length);
						System.arraycopy(block, 0, buf, m_transKeyViewData.cipherData.length, block.length);
						m_transKeyViewData.cipherData = buf;	
					}
					else
					{
						m_transKeyViewData.cipherData = block;
					}
					// The length grows only after encryption succeeded, so a failure leaves the
					// existing data unchanged before the session is closed.
					m_transKeyViewData.realDataLength = m_transKeyViewData.realDataLength + 1;
				} 
				catch (Exception e)
				{
					handleClose(e.getMessage());
					e.printStackTrace();
					return;
				}
				
				playBtnEffectOnlyInternalSound(key);

				// dummy value
				char c = createDummy(key.keyCode);
				// The dummy character is random, but one is appended per block so that dummyValues
				// mirrors realDataLength.
				m_transKeyViewData.dummyValues += c;

				// dummy display mode and type
				if (m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 2 
					|| m_transKeyViewData.inputType == 3)
					addImage(key);
				else
					addText(key);
			}
		}
	}

	/**
	 * Key들이 출력되는 키패드 레이아웃이 gone처리되고, 외부에서 Listener를
	 * 설정하였다면 아래와 같이 외부로 컨트롤을 넘긴다. 이때 Intent는 setIntentData()함수를
	 * 통해 결과 값들을 넘겨준다.
	 */
	private void handleClose(String errMsg) 
	{
		// Hides the keypad and clear button first, so the UI closes even with no listener; with
		// one, error extras (when a message is given) and the result data are put into the Intent
		// before done is called.
		m_keypadContainer.setVisibility(View.GONE);
		if (m_btnClearAll != null)
			m_btnClearAll.setVisibility(View.INVISIBLE);
		
		if (listener != null) 
		{
			Intent result = new Intent();
			if (errMsg != null && errMsg.length() > 0) 
			{
				result.putExtra("mTK_error", 0);
				result.putExtra("mTK_errorMessage", errMsg);
			}
			
			setIntentData(result);
			listener.done(result);
		}
	}

	/**
	 * Key들이 출력되는 키패드 레이아웃이 gone처리되고, 아래와 같이 외부로
	 * Cancel Result 값을 넘긴다.
	 */
	private void handleCancel(String errMsg) 
	{
		// Same flow as handleClose, but it ends with listener.cancel, so the caller still gets the
		// entered data and key.
		m_keypadContainer.setVisibility(View.GONE);
		if (m_btnClearAll != null)
			m_btnClearAll.setVisibility(View.INVISIBLE);
		
		if (listener != null) 
		{
			Intent result = new Intent();
			if (errMsg != null && errMsg.length() > 0) 
			{
				result.putExtra("mTK_error", 0);
				result.putExtra("mTK_errorMessage", errMsg);
			}
			
			setIntentData(result);
			listener.cancel(result);
		}
	}
	
	/**
	 * Shift 키 처리를 위한 함수이다. 현재 키패드와 짝이 되는 키패드로 전환한다.
	 */
	private void handleShift()
	{
		// Shift swaps within the pairs 5/6 and 7/8; on any other keypad type it does nothing.
		switch (m_curKeyPad.keyPadType) {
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
		}
	}

	/**
	 * Initializes the control from the intent data.
	 * 
	 * @param data
	 *            Intent 타입의 데이터
	 */
	private void initSet(Intent data)
	{	
		// Reads every setting from the Intent, falls back to a default or clamps each invalid
		// value, stores the results in a fresh TransKeyViewData, and leaves the keypad hidden
		// until showKeypad.
		if (m_btnClearAll != null)
			m_btnClearAll.setOnClickListener(this);
			
		// A fresh data object drops any input left over from a previous session.
		m_transKeyViewData = new TransKeyViewData();

		// 암호화 타입
		int cryptoType = data.getIntExtra("mTK_cryptType", 0);
		// Only crypt types 0 and 1 are accepted; any other value falls back to 0, which generates
		// a new key.
		if (cryptoType != 0 &&
				cryptoType != 1)
		{
			cryptoType = 0;
		}

		// 암호화 알고리즘
		String cryptoAlgorithm = data.getStringExtra("mTK_cryptAlgorithm");
		if (cryptoAlgorithm == null) 
		{
			cryptoAlgorithm = "SEED";
		}
		
		// 암호화 객체 재생성
		m_transkeyCipher = new TransKeyCipher(cryptoAlgorithm);		
		switch (cryptoType) 
		{
			case 0:
				m_transkeyCipher.generateSecureKey();
				break;
			case 1:
				// With type 1 the caller's key is used as given; if the extra is absent,
				// getByteArrayExtra yields null, and showKeypad generates a key when it finds a
				// null or empty one.
				byte[] secureKey = data.getByteArrayExtra("mTK_secureKey");
				m_transkeyCipher.setSecureKey(secureKey);
				break;
			default:
				m_transkeyCipher.generateSecureKey();
		}
		
		// keypadType
		int ckType;
		// Stored as the initial type, but showKeypad builds whatever type its own argument names.
		ckType = data.getIntExtra("mTK_keypadType", 5);

		// input type
		int inputType;
		inputType = data.getIntExtra("mTK_inputType", 0);

		// input length    
		int maxLength;
		maxLength = data.getIntExtra("mTK_maxLength", 16);
		
		// input min length    
		int minLength;
		minLength = data.getIntExtra("mTK_minLength", 0);
		
		// window label
		String windowLabel;
		windowLabel = data.getStringExtra("mTK_label");

		boolean bDisableSymbol;
		bDisableSymbol = data.getBooleanExtra("mTK_disableSymbol", false);

		String disableSymbolMessage = data.getStringExtra("mTK_disableSymbolMessage");

		boolean bDisableSpace;
		bDisableSpace = data.getBooleanExtra("mTK_disableSpace", false);

		boolean bSequencialKey;
		bSequencialKey = data.getBooleanExtra("mTK_sequencialkey", false);
		
		boolean showCursor;
		showCursor = data.getBooleanExtra("mTK_showCursor", false);

		// A non-positive maxLength becomes 16, and a negative minLength becomes 0, which turns off
		// the minimum check in onKey.
		if(maxLength <= 0)
			maxLength = 16;

		if(minLength < 0)
			minLength = 0;
		
		// Input types outside 0 to 3 fall back to 0, the image mode.
		if (inputType != 0	&& 
			inputType != 1 && 
			inputType != 2 && 
			inputType != 3)
		{
			inputType = 0;

		}
		if (windowLabel == null) 
		{
			windowLabel = "보안입력";
		}
		
		// use ID
		int uniqueId = data.getIntExtra("mTK_uniqueId", 0);// 기본값 0
		// Only the value 1 enables the unique-ID extras in setIntentData; every other value is
		// stored as 0.
		if (uniqueId != 1)
		{
			uniqueId = 0;
		}

		String hint = data.getStringExtra("mTK_setHint");
		int hintSize = data.getIntExtra("mTK_setHintTextSize", 0);

		
		String maxLengthMessage = data.getStringExtra("mTK_maxLengthMessage");
		
		String minLengthMessage = data.getStringExtra("mTK_minLengthMessage");

		if (hint == null)
		{
			hint = "보안입력필드입니다.";
		}

		// keypadMargin
		int keypadMargin;
		int _keypadMargin = data.getIntExtra("mTK_SetKeypadMargin", 0);
		// The margin is converted with scaledDensity, e.g. 10 at a density of 2.0 becomes 20 px.
		keypadMargin = (int) (_keypadMargin * m_iScale);

		// editCharReduceRate
		int editCharReduceRate = data.getIntExtra("mTK_SetEditCharReduceRate", 0);
		// Rates outside 0 to 100 are reset to 0, which turns image resizing off; with 100 the
		// images would get zero size.
		if(editCharReduceRate < 0 || editCharReduceRate > 100)
		{
			editCharReduceRate = 0;
		}

		// resource sound도 보안키패드 클릭시 play 될것인지 여부
		boolean resButtonSound = data.getBooleanExtra("mTK_PlayResButtonSound", false);

		m_transKeyViewData.ckKeypadType = ckType;
		m_transKeyViewData.inputType = inputType;
		m_transKeyViewData.label = windowLabel;
		m_transKeyViewData.curKeypadIndex = ckType;
		m_transKeyViewData.maxLength = maxLength;
		m_transKeyViewData.minLength = minLength;
		m_transKeyViewData.useUniqueId = uniqueId;
		m_transKeyViewData.bDisableSymbol = bDisableSymbol;
		m_transKeyViewData.bDisableSpace = bDisableSpace;
		m_transKeyViewData.bSequential = bSequencialKey;
		m_transKeyViewData.strHint = hint;
		m_transKeyViewData.hintSize = hintSize;
		m_transKeyViewData.strMaxLengthMessage = maxLengthMessage;
		m_transKeyViewData.strMinLengthMessage = minLengthMessage;
		m_transKeyViewData.line3Padding = keypadMargin;
		m_transKeyViewData.editCharReduceRate = editCharReduceRate;
		m_transKeyViewData.showCursor = showCursor;
		m_transKeyViewData.bDisableSymbolMessage = disableSymbolMessage;
		m_transKeyViewData.bResBtnSound = resButtonSound;

	    // Copied to a field because showKeypadEx passes it to each new KeypadView.
	    m_line3Padding = m_transKeyViewData.line3Padding;
		
		// Needs m_imageKeyContainer and m_transKeyViewData already set, which is why both init
		// overloads assign the views before calling initSet.
		ClearAllData();

		/* 키보드 hint 세팅하는 부분 */
		if (m_transKeyViewData.hintSize > 0)
		{
			// The hint size is set as the EditText text size in SP, and addText and displayText
			// copy that size for their bullets.
			m_imageeditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, m_transKeyViewData.hintSize);
		}
		
		Editable editable = m_imageeditText.getText();
	    int len = editable.length();
	    // Empties the EditText so that only its hint is shown.
	    if (len > 0) 
	    	editable.delete(0, len);
	    
		
		// 입력된 값이 있을 경우 입력창에 표시하는 부분
		if (m_transKeyViewData.dummyValues.length() > 0)
		{
			if (m_transKeyViewData.inputType == 0 || m_transKeyViewData.inputType == 2 
				|| m_transKeyViewData.inputType == 3)
			{
				DisplayImage();
			}
			else	// 텍스트 입력창 관련 진행
			{
				displayText();
			}
		}

		// 키패드 초기화
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.INVISIBLE);

		// 키패드 컨테이너 초기화 
		if(m_keypadContainer != null)
			m_keypadContainer.setVisibility(View.INVISIBLE);
		
		// resource sound 관련 추가
		if( m_transKeyViewData.bResBtnSound ) 
			loadSound(this.m_context); 
		}
		
		/**
		 * Releases any earlier pool before building a new one with up to 5 streams; the clip is
		 * loaded only if the raw resource exists.
		 */
		private void loadSound(Context con){ 
			// SoundPool.. 동시에 몇개의 사운드를 플레이하게 할것인가.. 
			if (sound_pool != null)
				sound_pool.release();
			sound_pool = new SoundPool( 5, AudioManager.STREAM_MUSIC , 0); 
			// raw 리소스에서 클립을 로드해서 리턴아이디를 반환.. 
			int rawid = m_context.getResources().getIdentifier("transkey_tock", "raw", con.getPackageName());
			if(rawid != 0)
				soundid = sound_pool.load(con, rawid, 1); 
		}
		
		// resource sound도 보안키패드 클릭시 play 될것인지 여부 
		private void playBtnEffectOnlyInternalSound(Key key)
		{
			// The system click plays only when resource sounds are off, so each key gives one kind
			// of click sound and not two.
			if( !m_transKeyViewData.bResBtnSound )
				key.playSoundEffect(SoundEffectConstants.CLICK);
		}
		
		private void playBtnEffectOnlyResSound(Key key)
		{
			if(m_transKeyViewData.bResBtnSound && soundid !=0)
			{
				// Plays the loaded clip once at full left and right volume and normal rate.
				sound_pool.play(soundid, 1, 1, 0, 0, 1);
			}
		}
		
	/*
	 * Initializes the control.
	 */
	public void init(Intent data, int keypadContainerId, int imageEditTextId, int keyscrollviewid, int imagekeyscontainer, int btnClearAllId, int containerZoomId)
	{
		// Looks up each view by ID in the Activity; an ID naming a view of another type makes the
		// cast throw.
		m_keypadContainer = (FrameLayout) ((Activity)m_context).findViewById(keypadContainerId);
		m_imageeditText = (EditText) ((Activity)m_context).findViewById(imageEditTextId);
		m_imageKeyContainer = (LinearLayout)((Activity)m_context).findViewById(imagekeyscontainer);
		m_keyscrollView = (HorizontalScrollView) ((Activity)m_context).findViewById(keyscrollviewid);
		m_containerZoom = (RelativeLayout)((Activity)m_context).findViewById(containerZoomId);
		m_btnClearAll = (ImageButton) ((Activity)m_context).findViewById(btnClearAllId);

		initSet(data);
		
	}
	
	/*
	 * Initializes the control.
	 */
	public void init(Intent data, FrameLayout keypadContainer, EditText imageeditText, HorizontalScrollView keyscrollview, 
			LinearLayout imagekeylayout, ImageButton btnClearAll, RelativeLayout containerZoom)
	{
		// Same as the ID-based overload, but with views the caller has already resolved.
		m_keypadContainer = keypadContainer;
		m_imageeditText = imageeditText;
		m_imageKeyContainer = imagekeylayout;
		m_keyscrollView = keyscrollview;
		m_containerZoom = containerZoom;
		m_btnClearAll = btnClearAll;

		initSet(data);
		
	}
	
	public void finishTransKey(boolean isDone)
	{
		// The cursor is removed before the result is built, and FetchComplete refreshes the hint
		// and clear button before the listener is called.
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);
		}				
		
		FetchComplete();		
		if(isDone)			
			handleClose(null);
		else			
			handleCancel(null);
	}

	/**
	 * Removes the cursor pair if one is present; a later resumeCursor puts it back.
	 */
	public void pauseCursor()
	{
		if (m_transKeyViewData.showCursor)
		{
			removeCursorView(m_imageKeyContainer);
		}		
	}

	public void resumeCursor()
	{
		// Adds a cursor without checking for an existing one, so it expects the cursor to have
		// been removed first.
		if (m_transKeyViewData.showCursor)
			addCursorView(m_imageKeyContainer, m_context);		
	}
	
	/*
	 * onclick listener for clear all button.
	 */
	@Override
	public void onClick(View v)
	{
		// Clear-all works only while a listener is set, and only for the clear-all button's own
		// ID.
		if (listener != null)
		{
			if (m_btnClearAll != null && v.getId() == m_btnClearAll.getId())
			{
				if (m_toast != null)
				{
					m_toast.cancel();
				}	
				// The pending mask task is dropped, ClearAllData empties the strip including the
				// cursor, and resumeCursor then puts the cursor back on the empty strip.
				handler.removeCallbacks(threadTask);
				ClearAllData();
				resumeCursor();
				FetchComplete();	
			}
		}
	}
	
	public byte[] getSecureKey() 
	{
		return m_transkeyCipher.getSecureKey();
	}

	/*
	 * Displays keyboard.
	 */
	public void showKeypad(int type)
	{
		// Makes sure a key exists before any block is encrypted; a key left null or empty by
		// initSet is generated here.
		byte[] aesKey = m_transkeyCipher.getSecureKey();
		if (aesKey == null || aesKey.length == 0)
			m_transkeyCipher.generateSecureKey();

		if(m_keypadContainer != null)
			m_keypadContainer.setVisibility(View.VISIBLE);
		
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.VISIBLE);
		
		// Every showKeypad discards any earlier input before the keypad is built.
		ClearAllData();	
		showKeypadEx(type);
		resumeCursor();
		FetchComplete();
	}

	/*
	 * Set transKey listener. It receives the result data on done or cancel.
	 */
	public void setTransKeyListener(ITransKeyActionListener listener)
	{
		// Without a listener, done and cancel still hide the keypad but return nothing, and
		// clear-all is ignored.
		this.listener = listener;
	}
	
	/*
	 * Set SecureKey
	 */
	public void setSecureKey(byte[] secureKey) 
	{ 
		// Replaces the key used for every later encryption and for the key extras in
		// setIntentData.
		m_transkeyCipher.setSecureKey(secureKey);
	}

	public String GetUniqueID()
	{
		// The ID comes from ITranskeyCommon for this context; setIntentData sends it together with
		// an HMAC computed with the secure key.
		return ITranskeyCommon.GetUniqueID(m_context);	
	}
	
	/*
	 * Sets result data into the intent.
	 */
	public void setIntentData(Intent result) 
	{	
		// With input present it puts hex cipher data, dummy data, key, block count, a combined
		// string (a fixed hex prefix, then hex key, then hex cipher), and cipher data prefixed by
		// its HMAC hex; with no input the same extras are empty, but the key is still included.
		if (m_transKeyViewData.dummyValues.length() > 0)
		{
			String data = TransKeyCipher.asHexString(m_transKeyViewData.cipherData);
			result.putExtra("mTK_cipherData", data);
			result.putExtra("mTK_dummyData", m_transKeyViewData.dummyValues);
			result.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey()); 
			result.putExtra("mTK_dataLength", m_transKeyViewData.realDataLength);
			
			StringBuffer sb = new StringBuffer();        
			sb.append("4d544b31");
			sb.append(TransKeyCipher.asHexString(m_transkeyCipher.getSecureKey()));
			sb.append(TransKeyCipher.asHexString(m_transKeyViewData.cipherData));
			result.putExtra("mTK_secureData", sb.toString());
			
			byte[] secureData = m_transkeyCipher.getSecureKey();
			// get cipher data containing hash value 
			String hash = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(data.toLowerCase(), secureData, 16));
			String cipherDataEx = hash + data;
			result.putExtra("mTK_cipherDataEx", cipherDataEx);
			
			// get unique ID
			if (m_transKeyViewData.useUniqueId == 1)
			{
				String uId = GetUniqueID();
				// The unique ID is signed the same way as the cipher data: the HMAC hex of the
				// lowercase ID followed by the ID itself.
				hash = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(uId.toLowerCase(), secureData, 16));
				cipherDataEx = hash + uId;
				result.putExtra("mTK_uniqueId", uId);
				result.putExtra("mTK_uniqueIdEx", cipherDataEx);
			}
		} 
		else
		{
			result.putExtra("mTK_cipherData", "");
			result.putExtra("mTK_secureKey", m_transkeyCipher.getSecureKey()); 
			result.putExtra("mTK_dummyData", "");
			result.putExtra("mTK_dataLength", 0);
			result.putExtra("mTK_secureData", "");
			result.putExtra("mTK_cipherDataEx", "");
			
			if (m_transKeyViewData.useUniqueId == 1)
			{
				byte[] secureData = m_transkeyCipher.getSecureKey();
				String uId = GetUniqueID();
				String hash = TransKeyCipher.asHexString(SSCrypto_HMACSHA1.getHmacSHA1(uId.toLowerCase(), secureData, 16));
				String cipherDataEx = hash + uId;
				result.putExtra("mTK_uniqueId", uId);
				result.putExtra("mTK_uniqueIdEx", cipherDataEx);
			}
		}
	}

	/*
	 * Clears all data.
	 */
	public void ClearAllData()
	{	
		// Removes every strip view, cursor included, so callers that want a cursor call
		// resumeCursor afterwards, as onClick and showKeypad do.
		if (m_imageKeyContainer.getChildCount() > 0)
		{
			m_imageKeyContainer.removeAllViews();
		}
        
		m_transKeyViewData.cipherData = null;
		m_transKeyViewData.realDataLength = 0;
		m_transKeyViewData.dummyValues = "";
		FetchComplete();
	}

	/**
	 * 데이터 입력후 처리 부분을 담당하는 함수이다.
	 * 
	 */
	public void FetchComplete()
	{	
		// With no entries the hint shows and clear-all hides; with any entry the hint is blanked
		// and clear-all shows.
		if (m_transKeyViewData.realDataLength == 0)
		{
			if (m_imageeditText != null)
			{
				m_imageeditText.setHint(m_transKeyViewData.strHint);
			}
		
			if (m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.INVISIBLE);// 데이터 없을시 지우기 숨기기
		}		
		else
		{	
			if (m_imageeditText != null)
			{
				m_imageeditText.setHint("");  
			}			
			if (m_btnClearAll != null)
				m_btnClearAll.setVisibility(View.VISIBLE);
		}
		setSpaceKeyClickable();
	}
    
	/**
	 * [기능]	maxLength에 따라 공백키 버튼 비활성화 처리
	 */
	private void setSpaceKeyClickable()
	{
		// Space is made unclickable exactly when the entry count equals maxLength, except on
		// keypad type 4; e.g. maxLength 16 with 16 entries disables it, and 15 enables it.
		if(m_curKeyPad != null && m_transKeyViewData != null){
			if(m_curKeyPad.keyPadType != 4
					&& m_transKeyViewData.maxLength == m_transKeyViewData.realDataLength){
				Key k = m_curKeyPad.getSpaceKey();
				if(k != null) k.setClickable(false);
			}else{
				Key k = m_curKeyPad.getSpaceKey();
				if(k != null) k.setClickable(true);
			}
		}
	}
	
	/**
	 * New texts take effect at once because FetchComplete reapplies the hint.
	 */
	public void setOption(String strHint, String strMaxLengthMessage)
	{
		m_transKeyViewData.strHint = strHint;		
		m_transKeyViewData.strMaxLengthMessage = strMaxLengthMessage;
		FetchComplete();
	}
    
	/**
	 * Display image for each Key.
	 */
	private void DisplayImage()
	{
		// Rebuilds the image strip from cipherData by decrypting blocks; for password types 2 and
		// 3 only the last block is decrypted and every earlier entry gets the password image.
		byte[] data = new byte[16];
		if (m_transKeyViewData.realDataLength > 0)
		{
			for (int i = 0; i < m_transKeyViewData.realDataLength; i++) 
			{
				Drawable drawable;

				/* 패스워드 입력창은 마지막 문자만 이미지로, 나머지는 패스워드 문자로 나타내는 부분 */
				if ((m_transKeyViewData.inputType != 2 && m_transKeyViewData.inputType != 3)
						|| i == m_transKeyViewData.realDataLength - 1)
				{
					System.arraycopy(m_transKeyViewData.cipherData, i * 16, data, 0, 16);
					byte[] block;

					block = m_transkeyCipher.decryptData(data, 16);
					// Undoes the +1 offsets from handleCharacter: byte 0 gives the keypad type and
					// byte 1 the key code, which indexes that keypad's string table.
					int keypadIndex = block[0] - 1;
					int keyIndex = block[1] - 1;
					int ksCode;
					switch (keypadIndex)
					{
						case 4:
							ksCode = KeypadView.STRING_TABLE4[keyIndex];
							break;
						case 5:
							ksCode = KeypadView.STRING_TABLE5[keyIndex];
							break;
						case 6:
							ksCode = KeypadView.STRING_TABLE6[keyIndex];
							break;
						case 7:
							ksCode = KeypadView.STRING_TABLE7[keyIndex];
							break;
						case 8:
							ksCode = KeypadView.STRING_TABLE8[keyIndex];
							break;
						case 9:
							ksCode = KeypadView.STRING_TABLE9[keyIndex];
							break;
						default:
							ksCode = 0;
							break;
					}
					char ksValue = (char) TransKeyCipher.DEC_WORD(ksCode);
					String imgName = "";

					// lower character
					if (Character.isLowerCase(ksValue)) 
					{
						// Lowercase images are numbered from 'a', e.g. 'c' gives
						// "transkey_input_eng_2"; uppercase uses the second prefix in the same
						// way.
						int id = ksValue - (int) 'a';
						imgName = KEY_PRE_STRING_INPUT[0] + id; 
					}
					// upper character
					else if (Character.isUpperCase(ksValue)) 
					{
						int id = ksValue - (int) 'A';
						imgName = KEY_PRE_STRING_INPUT[1] + id;
					}
					// number
					else if (Character.isDigit(ksValue)) 
					{
						// Digit images are named by the key index, not by the digit's value.
						imgName = KEY_PRE_STRING_INPUT[2] + keyIndex;
					}
					// space
					else if (Character.isSpace(ksValue))
					{
						imgName = "transkey_input_eng_26";
					}
					// symbol
					else 
					{
						int id = 0;
						// Symbols at key index 10 to 20 use the key-image prefix with the index;
						// from 21 up they use the symbol prefix with index minus 11, e.g. 25 gives
						// "transkey_input_sym_14"; below 10 the index is used as is.
						if ( keyIndex >= 10 && keyIndex < 21 ) {
							id = keyIndex;
							imgName = KEY_PRE_STRING_INPUT[2] + id;
						} 
						else 
						{
							if ( keyIndex >= 21 )
								id = keyIndex - 11; 
							else	
								id = keyIndex;					
							imgName = KEY_PRE_STRING_INPUT[3] + id; 
						}	
					}
					int id = m_context.getResources().getIdentifier(imgName, "drawable", m_context.getPackageName());
					drawable = m_context.getResources().getDrawable(id);
				}
				// password char
				else 
				{
					int id = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD,"drawable", m_context.getPackageName());
					drawable = m_context.getResources().getDrawable(id);
				}

				ImageView image = new ImageView(m_context){ 
					@Override protected void onLayout(boolean changed, int left, int top,
							int right, int bottom)
					{
		
						super.onLayout(changed, left, top, right, bottom);
						setScroll();
					}
				};

				/*
				 * SDK 1.5 이하에서 이미지에 topMargin을 적용하는 부분
				 */
				if(Integer.parseInt(Build.VERSION.SDK) <= 3) 
				{ 
				    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
				    params.topMargin = 7; 
				    image.setLayoutParams(params); 
				} 

				// 이미지 입력창 셋팅에서 이미지 사이즈 변경을 요청할 경우
				if(m_transKeyViewData.editCharReduceRate > 0)
				{
					int w = (int)((drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
					int h = (int)((drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
					LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w,h);
					image.setLayoutParams(imageParams);
				}

				image.setImageDrawable(drawable);
				m_imageKeyContainer.addView(image);
			}
		}
	}

	/**
     * [기능] onKeyActionPerformed
     * 키 버튼을 선택(press)하면 호출된다.
     * 
     * @param  Key  key
     */
	public void onKey(Key key)
	{
		// Dispatches on key code: -8, -6, -5, -10, -1, -2 and -3 are control keys and everything
		// else goes to handleCharacter; done and close return early and skip the final
		// FetchComplete.
		if (key.keyCode == -8)// back space button
		{
			handleBackspace();
		}
		else if (key.keyCode == -6)// 쉬프트 버튼
		{
			handleShift();
		}
		else if (key.keyCode == -5)// 완료버튼
		{			
			// Min Length Check
			if(m_transKeyViewData.minLength > 0
					&& m_transKeyViewData.realDataLength < m_transKeyViewData.minLength)
			{
				// Below the minimum length the dialog is shown and the keypad stays open, with the
				// input kept.
				showMinMessageDialog();
			}
			else
			{	
				if (m_transKeyViewData.showCursor)
				{
					removeCursorView(m_imageKeyContainer);
				}			
				handleClose(null);			
			}
			
			// resource sound
			playBtnEffectOnlyResSound(key);
			
			return;
		}
		else if (key.keyCode == -10)// 닫기 버튼 callback
		{		
			if (m_transKeyViewData.showCursor)
			{
				removeCursorView(m_imageKeyContainer);
			}			
			handleCancel(null);
			return;
		}
		else if (key.keyCode == -1)// 키패드 전환 버튼
		{
			// Without sequential mode the switch key builds a new keypad of the same type; with
			// it, the 5/6 pair goes to 7 and the 7/8 pair goes to 5.
			if(m_transKeyViewData.bSequential == false)
			{
				showKeypadEx(m_curKeyPad.keyPadType);
			}
			else
			{
				switch (m_curKeyPad.keyPadType)
				{
				case 5:
				case 6:
					showKeypadEx(7);
					break;
					
				case 7:
				case 8:
					showKeypadEx(5);
					break;
				}				
			}
		}
		else if (key.keyCode == -2)	// 특수문자 버튼
		{
			if( m_transKeyViewData.bDisableSymbol == false )
			{
				if(m_curKeyPad.keyPadType != 9)
				{
					// The current type is remembered so that the -3 key can return from symbol
					// keypad 9 to it.
					m_transKeyViewData.ckPrevKeypadType = m_curKeyPad.keyPadType;
					showKeypadEx(9);
				}
			}
			else
			{
				String symbolMsg = "이 화면에서는 사용할 수 없는 키입니다.";
				if(m_transKeyViewData.bDisableSymbolMessage != null && m_transKeyViewData.bDisableSymbolMessage.length() > 0)
					symbolMsg = m_transKeyViewData.bDisableSymbolMessage;
				
				new AlertDialog.Builder(m_context)
				.setTitle(symbolMsg)
				.setPositiveButton("확인",new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
							}				
		
						})
				.show();
			}
		}
		else if(key.keyCode == -3)	// 기타버튼
		{
			// If no previous type was recorded, the value 0 is replaced with 5 before switching.
			if(m_transKeyViewData.ckPrevKeypadType == 0)	// 기본값 0이라면 영문 키패드로 전환
				m_transKeyViewData.ckPrevKeypadType = 5;
			
			showKeypadEx(m_transKeyViewData.ckPrevKeypadType);	
		}
		else
		{
			// A disabled space returns before any sound or FetchComplete, so the press has no
			// effect at all.
			if (m_transKeyViewData.bDisableSpace && key.keyCode == -4)	// space on char pad
				return;
			
			handleCharacter(key);
		}

		// resource sound
		playBtnEffectOnlyResSound(key);

		// Refreshes the hint, clear button and space key after every key that reaches the end of
		// the dispatch.
		FetchComplete();
	}

	/**
	 * [기능] show keypad
	 * [설명] 키보드를 화면에 표시한다.
	 * 
	 * @param type Keypad Type
	 */
	private void showKeypadEx(int type)
	{
		// Builds a new KeypadView for the requested type, adds it, removes the previous one and
		// records the type; an unknown type keeps the current keypad and just shows it again.
		getPopupRes();
		KeypadView prevKeyPad = m_curKeyPad;
		if(m_curKeyPad != null)
			m_curKeyPad.setVisibility(View.INVISIBLE);

		if (type == 5)
		{
			// Types 5 to 9 hide the previous keypad and add the new one on top; the previous
			// keypad is then removed from the container below.
			m_curKeyPad = new KeypadView(m_context, 5, 
					5, 
					m_transKeyViewData.realDataLength, 
					m_transKeyViewData.bSequential, 
					m_line3Padding, 
					m_transKeyViewData.bDisableSymbol, 
					m_transKeyViewData.bResBtnSound);
			m_curKeyPad.setKeypadActionListener(this);
			// Only type 5 stores its string table, in slot 0 of transStringTable.
			m_transKeyViewData.transStringTable[0] = m_curKeyPad.transStringTable;
			m_keypadContainer.addView(m_curKeyPad);
		}
		else if (type == 6)
		{
			m_curKeyPad = new KeypadView(m_context, 6, 
					5, 
					m_transKeyViewData.realDataLength, 
					m_transKeyViewData.bSequential, 
					m_line3Padding, 
					m_transKeyViewData.bDisableSymbol, 
					m_transKeyViewData.bResBtnSound);
			
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);
		}
		else if (type == 7)
		{
			m_curKeyPad = new KeypadView(m_context, 7, 
					5, 
					m_transKeyViewData.realDataLength, 
					m_transKeyViewData.bSequential, 
					m_line3Padding, 
					m_transKeyViewData.bDisableSymbol, 
					m_transKeyViewData.bResBtnSound);
			
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);
		}
		else if (type == 8)
		{
			m_curKeyPad = new KeypadView(m_context, 8, 
					5, 
					m_transKeyViewData.realDataLength, 
					m_transKeyViewData.bSequential, 
					m_line3Padding, 
					m_transKeyViewData.bDisableSymbol, 
					m_transKeyViewData.bResBtnSound);
			
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);
		}
		else if (type == 4)	// 숫자 키패드
		{
			m_curKeyPad = new KeypadView(m_context, 4, 
					2, 
					m_transKeyViewData.realDataLength, 
					m_transKeyViewData.bSequential);
			
			m_curKeyPad.setKeypadActionListener(this);						
			// The numeric keypad clears the whole container and returns early, skipping the
			// visibility call and the curKeypadIndex update below.
			m_keypadContainer.removeAllViews();
			m_keypadContainer.addView(m_curKeyPad);	
			return;
		}
		else if (type == 9)	// 특수문자
		{
			m_curKeyPad = new KeypadView(m_context, 9, 
					5, 
					m_transKeyViewData.realDataLength, 
					m_transKeyViewData.bSequential, 
					m_line3Padding, 
					m_transKeyViewData.bDisableSymbol,
					m_transKeyViewData.bResBtnSound);
			
			m_curKeyPad.setKeypadActionListener(this);
			m_keypadContainer.addView(m_curKeyPad);
		}

		// The old keypad is removed only after the new one has been added, so the container is
		// never left empty in between.
		if (prevKeyPad != null && prevKeyPad != m_curKeyPad)
			m_keypadContainer.removeView(prevKeyPad);

		m_curKeyPad.setVisibility(View.VISIBLE);
	
		m_transKeyViewData.curKeypadIndex = m_curKeyPad.keyPadType;
	}
    
    // show min message
	private void showMinMessageDialog()
	{
		// The default text puts the minimum in front, e.g. a minLength of 6 gives "6 글자 이상 입력해
		// 주세요."; a configured message replaces it.
		String popupMsg = ""+m_transKeyViewData.minLength+" 글자 이상 입력해 주세요.";
		
		if(m_transKeyViewData.strMinLengthMessage != null && m_transKeyViewData.strMinLengthMessage.length() > 0)
			popupMsg = m_transKeyViewData.strMinLengthMessage;
		
		new AlertDialog.Builder(m_context)
		.setTitle(popupMsg)
		.setPositiveButton("확인",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}				

				})
		.show();    	
	}
    
	/**
	 * Scrolls the input view to the right end.
	 */
	final void setScroll() {
		// Called from every character view's onLayout, so m_keyscrollView must be set by init
		// before any input.
		m_keyscrollView.fullScroll(View.FOCUS_RIGHT);
	}
	
	private char createDummy(int keyValue) 
	{
		// The dummy character does not depend on the key code.
		// nextInt(93) yields 0..92, so the result is a printable ASCII character from 33 to 125.
		Random r = new SecureRandom();
		return (char) (33 + r.nextInt(93));
	}
	
	/**
	 * [기능] getPopupRes
	 * [설명] 팝업 이미지 resource 리소스를 초기화 한다.
	 * 
	 */
	private void getPopupRes()
	{
		// Loads the four popup drawables from the package by name; it runs on every keypad switch.
		String pkg = m_context.getPackageName();
		int resid = m_resources.getIdentifier("transkey_number_key_downtrans", "drawable", pkg);
		m_dNumberPopup = m_resources.getDrawable(resid);
		resid = m_resources.getIdentifier("transkey_popup_left", "drawable", pkg);
		m_dLeftQuertyPopup= m_resources.getDrawable(resid);
		resid = m_resources.getIdentifier("transkey_popup", "drawable", pkg);
		m_dMidQuertyPopup= m_resources.getDrawable(resid);
		resid = m_resources.getIdentifier("transkey_popup_right", "drawable", pkg);
		m_dRightQuertyPopup= m_resources.getDrawable(resid);	
	}

	/*
	 * 눌린 키의 확대 팝업을 표시하는 부분
	 */
	public void onDrawPopup(Key key) 
	{
		// Any old popup is hidden first, and a new one is drawn only while the entry count is
		// below maxLength, so at the limit pressing a key shows no zoom.
		int id;	
		
		/* statusBar 높이값 얻기 */
		getStatusBarHeight();
		
		TouchZoomUp();
			
		if(key != null && m_transKeyViewData.maxLength > m_transKeyViewData.realDataLength)
		{
			int imgid = key.keyCode;
			String imgName = ITranskeyCommon.getImageName(m_curKeyPad.keyPadType, imgid);
			id = m_resources.getIdentifier(imgName,"drawable", m_context.getPackageName());
			TouchZoomDown(id, key);
		}
	}	
	
	/* statusBar 높이값 얻는 부분 */
	public void getStatusBarHeight()
	{
		// The height is measured only on the first call; it is the top of the visible frame, but
		// when the frame has a left offset a top above 50 counts as 0, e.g. top 75 with left 0
		// gives 75, while with left 40 it gives 0.
		if(m_isGetStatusBar == false)
		{
			m_isGetStatusBar = true;
			
			Rect rect = new Rect();
			m_kWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			if(rect.left != 0)
			{
				if(statusBarHeight > 50)
					m_iStatusBarHeight = 0;
				else
					m_iStatusBarHeight = statusBarHeight;
			}
			else
			{
				m_iStatusBarHeight = statusBarHeight;
			}
		}
	}
    
    final void ReplaceLastCharToAsterisk()
    {
		// Only password types 2 and 3 mask; the cursor state is noted so that the cursor is put
		// back only if one was removed.
		if (m_transKeyViewData.inputType == 2 || m_transKeyViewData.inputType == 3)// 패스워드 입력창은 마지막 문자를 아스테릭크 이미지로 바꾼다
		{
			boolean cursor = false;
			if (m_transKeyViewData.showCursor)
			{
				// 커서 뷰 제거
				cursor = removeCursorView(m_imageKeyContainer);
			}
			
			int len = m_imageKeyContainer.getChildCount();
			if (len > 0)			
			{
				// With the cursor pair removed, the last child is the newest character, and it is
				// replaced by a password image.
				m_imageKeyContainer.removeViewAt(len - 1);				
			
				// 아스테릭크 이미지 뷰를 불러오기 
				int id = m_context.getResources().getIdentifier(KEY_PRE_STRING_INPUT_PASSWORD,"drawable", m_context.getPackageName());
				Drawable drawable = m_context.getResources().getDrawable(id);
		            
				// animation  
				ImageView image = new ImageView(m_context) 
				{ 
					@Override protected void onLayout(boolean changed, int left, int top,int right, int bottom)
					{
						super.onLayout(changed, left, top, right, bottom);
						setScroll();
					}
				};
				
				// Here the SDK-3 params set below replace the size params, the reverse order from
				// addImage.
				if(m_transKeyViewData.editCharReduceRate > 0)
				{
					int w = (int)(( drawable.getIntrinsicWidth() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
					int h = (int)((drawable.getIntrinsicHeight() * (100 - m_transKeyViewData.editCharReduceRate) / 100.0f) * m_curKeyPad.getScaleRate());
					LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(w,h);
					image.setLayoutParams(imageParams);
				}
				
				/* SDK 1.5 이하에서 이미지에 topMargin을 적용하는 부분 */
				if(Integer.parseInt(Build.VERSION.SDK) <= 3) 
				{ 
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
					params.topMargin = 7; 
					image.setLayoutParams(params); 
				} 
            	
				image.setImageDrawable(drawable);
				m_imageKeyContainer.addView(image);

				if (m_transKeyViewData.showCursor && cursor)
				{
					// 커서뷰 추가
					addCursorView(m_imageKeyContainer, m_context);
				}
			}

		}
		
		// Runs for every input type, so the delayed task in text and image modes still hides the
		// zoom popup.
		TouchZoomUp();
    }
    
    /**
     * DisplayImage picks index 0 for lowercase, 1 for uppercase, 2 for digits and some symbols,
     * and 3 for the other symbols.
     */
    static String[] KEY_PRE_STRING_INPUT = new String[]{"transkey_input_eng_", "transkey_input_cap_", "transkey_input_key_", "transkey_input_sym_", "transkey_input_key_" };


	/**
	 * Image name used for masked characters, for the cursor's shadow view, and for every character
	 * in inputType 3.
	 */
	static String KEY_PRE_STRING_INPUT_PASSWORD = "transkey_input_password";


    /*
     * Zoom up & down Key View
     */
	public void TouchZoomDown(int imgId, Key key)
	{	
		// Shows the zoom popup by reusing or creating two tagged Buttons: the balloon background
		// (tag 0) and, except on keypad type 4, the key image (tag 1).
		int iBallonX = key.iBallonX;
		int iBallonY = key.iBallonY;
		int iColumIndex = key.iColumIndex;
		
        Drawable drawable = null;
        
		if(m_curKeyPad.keyPadType == 4)
		{
			drawable = m_dNumberPopup;
		}
		else
		{
			// Column 0 uses the left balloon, column 10 the right one, and any other column the
			// middle one, so edge popups stay on screen.
			switch (iColumIndex)
			{
				case 0:
					drawable = m_dLeftQuertyPopup;
					break;
				case 10:
					drawable = m_dRightQuertyPopup;
					break;
				default:
					drawable = m_dMidQuertyPopup;
					break;
			}
		}

		int iCounts = m_containerZoom.getChildCount();
		Button btn = null;
		
		if(iCounts > 0)	// 이미 생성된 팝업 뷰를 재사용
		{
			for(int i = 0; i < iCounts; i ++)
			{
				View oChiledView = m_containerZoom.getChildAt(i);
				Object tag = oChiledView.getTag();
				
				if(tag!=null && ((Integer)tag).intValue() == 0)	// 버튼배경 이미지인덱스
				{
					oChiledView.setVisibility(View.VISIBLE);
					btn = (Button)oChiledView;	
				}
			}
		}
		
		if(btn == null)
		{
			btn = new Button(m_context);
			btn.setTag(Integer.valueOf(0));	// 버튼배경 이미지인덱스
		}
	
		if(drawable != null)
		{
			int iLeft = 0;
			btn.setBackgroundDrawable(drawable);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int iOrgWidth = drawable.getIntrinsicWidth();
			int iOrgHeight = drawable.getIntrinsicHeight();
			int iWidth = (int)(iOrgWidth * m_curKeyPad.getScaleRate());
			int iHeight = (int)(iOrgHeight * m_curKeyPad.getScaleRate());
			// The balloon rises by 80% of its height above the balloon point, less the status bar,
			// e.g. Y 500, height 150 and status bar 25 give 355.
			int iTop = iBallonY - (int)(iHeight * 0.8) - m_iStatusBarHeight;
			// Edge columns align to the key's left or right edge; others are centred, e.g. balloon
			// X 300 with width 100 gives a left of 250.
			if(iColumIndex == 0)
				iLeft = key.iLeft;
			else if(iColumIndex == 10)
				iLeft = key.iRight - iWidth;
			else
				iLeft = iBallonX - (iWidth / 2);

			if(m_curKeyPad.keyPadType == 4)	// 숫자 키패드인 경우는 자판의 상단에서 표시한다. 
			{
				iLeft = key.iLeft;
                iTop = iBallonY - m_iStatusBarHeight;
                lp.width = (int)(iWidth);
                lp.height = iHeight;
                lp.setMargins(iLeft,iTop,0,0);
                
                // A count of 0 means first use, so the button is added; otherwise only its params
                // change, which relies on this container holding nothing but the popup buttons.
                if(iCounts == 0)
                    m_containerZoom.addView(btn,lp);
                else
                    btn.setLayoutParams(lp);
			}
			else
			{
				lp.width = (int)(iWidth);
				lp.height = iHeight;
				lp.setMargins(iLeft, iTop, 0, 0);
				if(iCounts == 0)
					m_containerZoom.addView(btn, lp);
				else
					btn.setLayoutParams(lp);
		
				/*실제 버튼 이미지 뷰어 */
				iCounts = m_containerZoom.getChildCount();
				Button imageButton = null;
				if(iCounts > 0)
				{
					for(int i = 0; i < iCounts; i ++)
					{
						View oChiledView = m_containerZoom.getChildAt(i);
						Object tag = oChiledView.getTag();
						
						if(tag!=null && ((Integer)tag).intValue() == 1)	// 실제버튼이미지
						{
							oChiledView.setVisibility(View.VISIBLE);
							imageButton = (Button)oChiledView;	
						}
					}
				}
				
				if(imageButton == null)
				{
					imageButton = new Button(m_context);
					imageButton.setTag(Integer.valueOf(1));	// 실제버튼이미지 인덱스
				}
				
				RelativeLayout.LayoutParams oKeyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				
				Drawable keyDrawable = m_resources.getDrawable(imgId);
				imageButton.setBackgroundDrawable(keyDrawable);
				int iImageOrgWidth = keyDrawable.getIntrinsicWidth();
				int iImageOrgHeight = keyDrawable.getIntrinsicHeight();
				int iImageWidth = (int) (iImageOrgWidth * m_curKeyPad.getScaleRate());
				int iImageHeight = (int) (iImageOrgHeight * m_curKeyPad.getScaleRate());
				oKeyParams.width = (int) (iImageWidth);
				oKeyParams.height = iImageHeight;
				// 가로 여백을 세로 위치에도 동일하게 적용
				int il = (iWidth - iImageWidth) / 2;
				oKeyParams.setMargins(iLeft + il, il + iTop, 0, 0);
				if(iCounts == 1)
					m_containerZoom.addView(imageButton, oKeyParams);
				else
					imageButton.setLayoutParams(oKeyParams);
			}	
		}
	}

    /*
     * Zoom up Key View
     */
    public void TouchZoomUp()
    {
		// Popup views are hidden, not removed, so that TouchZoomDown can find them by tag and
		// reuse them.
		int iCounts = m_containerZoom.getChildCount();
		for(int i = 0; i < iCounts; i ++)
	  	{
			View oChiledView = m_containerZoom.getChildAt(i);
			oChiledView.setVisibility(View.INVISIBLE);
		}
	}   
}
