/*
 * Builds an on-screen keypad whose key order comes from encoded character tables, with blank
 * "dummy" cells inserted at random positions or copied from a supplied buffer. init fills
 * transStringTable, places the blanks, inflates the keypad layout and calls createKeyboardLayOut.
 * That method first runs DetectResolution, which sets the scale rate, gaps and span-width map that
 * setBtnParam, getBtnSpanWidth and KeyInfoAddList all depend on. It then fills four character rows
 * and a command row with Key views. Each character key is also stored in m_Keymap with a computed
 * hit rectangle. onInterceptTouchEvent uses that map to highlight the key under the finger and
 * report it on release, while command keys report through onClick.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Acts as its own touch listener and as the click listener for command keys, so both input paths
 * end in the same IKeypadActionListener.
 */
public class KeypadViewDialog extends RelativeLayout implements View.OnClickListener,
		View.OnTouchListener {

	private static final String LOG_TAG = "TransKey";
	private static final String TAG = "KeypadView";

	/**
	 * Maps a span count (1, 2, ...) to the pixel width of a button covering that many cells,
	 * including the gaps between them. Keys run contiguously from 1, which getBtnSpanWidth relies
	 * on when it walks 1..size().
	 */
	Map m_BtnSpanWidthMap;

	/**
	 * Drawable ids resolved by getKeyBackground; 0 means the resource name was not found.
	 */
	private int m_alphaKeyBackground1ID;
	private int m_alphaKeyBackground2ID;

	private int m_alphaKeyDownBackgroundID;

	private int m_numberKeyBackgroundID;
	private int m_numberKeyDownBackgroundID;

	/**
	 * Resource id names of the keypad rows; indices 0 to 3 hold character keys, index 4 is the
	 * command row.
	 */
	static final String[] MTRANSKEY_ROW_ID = { "transKeypad_row1",
			"transKeypad_row2", "transKeypad_row3", "transKeypad_row4",
			"transKeypad_row5" };

	/**
	 * Each value is appended as a char to transStringTable by init and later passed through
	 * TransKeyCipher.DEC_WORD before a key image is chosen. Table 4 serves the number keypad, and
	 * tables 5 to 9 serve types 5 to 9 in constant order.
	 */
	public static int[] STRING_TABLE4 = { 137, 25, 153, 41, 169, 57, 185, 73,
			201, 9 };

	public static int[] STRING_TABLE5 = { 137, 25, 153, 41, 169, 57, 185, 73,
			201, 9, 139, 187, 163, 27, 43, 203, 171, 195, 243, 11, 131, 155,
			35, 51, 179, 67, 83, 211, 99, 91, 75, 147, 59, 19, 115, 227, 1 };

	public static int[] STRING_TABLE6 = { 137, 25, 153, 41, 169, 57, 185, 73,
			201, 9, 138, 186, 162, 26, 42, 202, 170, 194, 242, 10, 130, 154,
			34, 50, 178, 66, 82, 210, 98, 90, 74, 146, 58, 18, 114, 226, 1 };

	public static int[] STRING_TABLE7 = { 137, 25, 153, 41, 169, 57, 185, 73,
			201, 9, 131, 19, 147, 35, 163, 51, 179, 67, 195, 83, 211, 99, 227,
			115, 243, 11, 139, 27, 155, 43, 171, 59, 187, 75, 203, 91, 1 };

	public static int[] STRING_TABLE8 = { 137, 25, 153, 41, 169, 57, 185, 73,
			201, 9, 130, 18, 146, 34, 162, 50, 178, 66, 194, 82, 210, 98, 226,
			114, 242, 10, 138, 26, 154, 42, 170, 58, 186, 74, 202, 90, 1 };

	public static int[] STRING_TABLE9 = { 129, 2, 145, 33, 161, 122, 49, 81, 65,
			193, 3, 225, 233, 106, 218, 234, 217, 177, 97, 113, 241, 123, 250,
			209, 107, 219, 235, 89, 17, 105, 121, 249 };

	public static final int mTK_ERROR = 0;
	public static final int mTK_ERROR_NONE = 1;

	public static final int mTK_TYPE_CRYPT_LOCAL = 0;
	public static final int mTK_TYPE_CRYPT_SERVER = 1;

	public static final int mTK_TYPE_TEXT_IMAGE = 0;
	public static final int mTK_TYPE_TEXT_PASSWORD = 1;
	public static final int mTK_TYPE_TEXT_PASSWORD_EX = 2;
	public static final int mTK_TYPE_TEXT_PASSWORD_IMAGE = 3;

	public static final int mTK_TYPE_UNIQUEID_NOTUSE = 0;
	public static final int mTK_TYPE_UNIQUEID_USE = 1;

	public static final int KEYPAD_TYPE_NUMBER = 4;

	/**
	 * Values 4 to 9 select both the encoded table loaded in init and the dummy-insertion rule in
	 * generateDummyIndex; any other value leaves the table empty.
	 */
	public static final int mTK_TYPE_KEYPAD_NUMBER = 4;
	public static final int mTK_TYPE_KEYPAD_QWERTY_LOWER = 5;
	public static final int mTK_TYPE_KEYPAD_QWERTY_UPPER = 6;
	public static final int mTK_TYPE_KEYPAD_ABCD_LOWER = 7;
	public static final int mTK_TYPE_KEYPAD_ABCD_UPPER = 8;
	public static final int mTK_TYPE_KEYPAD_SYMBOL = 9;

	public static final int mTK_OLD_TYPE_ABCD_LOWER = 0;
	public static final int mTK_OLD_TYPE_ABCD_UPPER = 1;
	public static final int mTK_OLD_TYPE_SYMBOL1 = 2;
	public static final int mTK_OLD_TYPE_SYMBOL2 = 3;

	// 입출력
	public static final String mTK_PARAM_INPUT_TYPE = "mTK_inputType";
	public static final String mTK_PARAM_KEYPAD_TYPE = "mTK_keypadType";
	public static final String mTK_PARAM_INPUT_MAXLENGTH = "mTK_maxLength";
	public static final String mTK_PARAM_CRYPT_TYPE = "mTK_cryptType";
	public static final String mTK_PARAM_CRYPT_ALGORITHM = "mTK_cryptAlgorithm";
	public static final String mTK_PARAM_DATA_LENGTH = "mTK_dataLength";

	// 보안키패드 암호화 사용시
	public static final String mTK_PARAM_SECURE_KEY = "mTK_secureKey";
	public static final String mTK_PARAM_SECURE_DATA = "mTK_secureData";

	// mTK_uniqueId - unique key 사용 시
	public static final String mTK_PARAM_UNIQUEID = "mTK_uniqueId";
	public static final String mTK_PARAM_UNIQUEID_EX = "mTK_uniqueIdEx";
	public static final String mTK_PARAM_DUMMY_DATA = "mTK_dummyData";
	public static final String mTK_PARAM_CIPHER_DATA = "mTK_cipherData";
	public static final String mTK_PARAM_CIPHER_DATA_EX = "mTK_cipherDataEx";

	public static final String mTK_PARAM_NAME_LABEL = "mTK_label";
	public static final String mTK_PARAM_ERROR = "mTK_error";
	public static final String mTK_PARAM_ERROR_MESSAGE = "mTK_errorMessage";

	public static final String DEFAULT_CIPHER_ALGORITHM = "SEED";

	/**
	 * The same dummy image is used for both the normal and the pressed state of a blank cell.
	 */
	static String KEYPAD_PRE_NUMBER_DUMMY = "transkey_popover_number_dummy";
	static String KEYPAD_PRE_ALNUM_DUMMY = "transkey_popover_alnum_dummy";

	/**
	 * Indices into KEY_PRE_STRING; a drawable name is the prefix plus a numeric index, with
	 * "_down" appended for the pressed image.
	 */
	static int ALNUM_ENG_KEY_PRE_TYPE = 0;
	static int ALNUM_CAP_KEY_PRE_TYPE = 1;
	static int ALNUM_KEY_KEY_PRE_TYPE = 2;
	static int ALNUM_SYM_KEY_PRE_TYPE = 3;
	static int NUMBER_KEY_KEY_PRE_TYPE = 4;
	static int ALNUM_CMD_KEY_PRE_TYPE = 5;
	static int NUMBER_CMD_KEY_PRE_TYPE = 6;

	static String[] KEY_PRE_STRING = { "transkey_popover_alnum_eng_",
			"transkey_popover_alnum_cap_", "transkey_popover_alnum_key_",
			"transkey_popover_alnum_sym_", "transkey_popover_number_key_",
			"transkey_popover_alnum_cmd_", "transkey_popover_number_cmd_" };

	static int[] KEYPAD_LENGTH = { STRING_TABLE5.length,
			STRING_TABLE6.length, STRING_TABLE7.length, STRING_TABLE8.length,
			STRING_TABLE9.length };

	/**
	 * Negative codes mark non-character keys; setKeyBackground ignores them and setKeyImage gives
	 * them a pressed/unpressed selector instead of a plain image.
	 */
	public static final int KEY_CODE_LAYOUT_CHANGE = -1;
	public static final int KEY_CODE_SYMBOL_CHANGE = -2;
	public static final int KEY_CODE_SYMBOL_CHANGE_ALPHA = -3;
	public static final int KEY_CODE_SPACE = -4;
	public static final int KEY_CODE_ENTER = -5;
	public static final int KEY_CODE_SHIFT = -6;
	public static final int KEY_CODE_SHIFT_ON = -7;
	public static final int KEY_CODE_DELETE = -8;
	public static final int KEY_CODE_DUMMY = -9;
	public static final int KEY_CODE_CLOSE_2COLUM = -10;

	/**
	 * Each pair is {image index, key code}. The first two entries (Shift, Delete) are consumed by
	 * row 4, and createKeyboardLayOut puts the rest in the command row, skipping the close entry.
	 * For this table that leaves layout change, symbol change, space and enter.
	 */
	static final int[][] ICON_ENG_CMD_TABLE = new int[][] {
			{ 1, KEY_CODE_SHIFT }, { 0, KEY_CODE_DELETE },
			{ 3, KEY_CODE_LAYOUT_CHANGE }, { 2, KEY_CODE_SYMBOL_CHANGE },
			{ 4, KEY_CODE_SPACE }, { 9, KEY_CODE_CLOSE_2COLUM },
			{ 5, KEY_CODE_ENTER } };

	static final int[][] ICON_SYMBOL_CMD_TABLE = new int[][] {
			{ 1, KEY_CODE_SHIFT }, { 0, KEY_CODE_DELETE },
			{ 3, KEY_CODE_LAYOUT_CHANGE }, { 7, KEY_CODE_SYMBOL_CHANGE_ALPHA },
			{ 4, KEY_CODE_SPACE }, { 9, KEY_CODE_CLOSE_2COLUM },
			{ 5, KEY_CODE_ENTER } };

	/**
	 * The number keypad never builds row 4, so the command row starts at index 0, skips close, and
	 * ends up holding delete and enter.
	 */
	static final int[][] ICON_NUMBER_CMD_TABLE = new int[][] {
			{ 0, KEY_CODE_DELETE }, { 9, KEY_CODE_CLOSE_2COLUM },
			{ 5, KEY_CODE_ENTER } };

	// 키패드 타입
	public int keyPadType;
	// 키패드 레이아웃
	View transkeyPadLayout;
	// inflater
	LayoutInflater inflater;
	// 리스너
	IKeypadActionListener keypadListener;

	/**
	 * Encoded characters with ' ' marking dummy cells; createKeyboardLayOut reads it front to
	 * back, so its order is the on-screen cell order across rows.
	 */
	StringBuffer transStringTable;
	Context context;
	Resources resources;
	String packageName;
	/**
	 * Keyed by decoded character, holding character keys only; dummy and command keys are never
	 * added. A later key with the same character replaces the earlier entry.
	 */
	Map m_Keymap = new HashMap();

	DeviceProperty m_kProp;

	/**
	 * Filled lazily by the first KeyInfoAddList call from that key's image size times
	 * m_downScaleRate, then reused for every later hit rectangle.
	 */
	int g_iButtonWidth = 0;
	int g_iButtonHeight = 0;
	/**
	 * Set when the Shift key is placed, before the first row-4 character is registered, so
	 * KeyInfoAddList can shift row 4 by one or two columns.
	 */
	int g_iShiftButtonWidth = 0;
	int m_iCurrentPosX = 0;
	int m_iCurrentPosY = 0;
	/**
	 * Decoded character of the key currently highlighted; 0 means none, and onInterceptTouchEvent
	 * compares against it to avoid redrawing while the finger stays on one key.
	 */
	int m_iPrevChar = 0;
	int m_iCurrentChar = 0;

	/**
	 * Cleared when createKeyboardLayOut declines to build keys; callers can read it through
	 * isSupported().
	 */
	private boolean isSupported = true;

	// 더미 키 개수
	int dummyKeyCount = 4;
	int m_width = 0;
	int m_height = 0;

	float m_density = 0;
	float m_scale = 1;

	/**
	 * Ratio of available popup width to the total width of unscaled buttons and gaps; every key
	 * size and gap is multiplied by it.
	 */
	float m_downScaleRate = 0.0f;

	private float m_editCharScaleRate = 0.0f;
	private float m_keypadWidth = 0.0f;

	int m_iKeyPadTop = 0;
	int m_iTopMargin = 0;

	/**
	 * All set in DetectResolution; the command and number gaps and the top margin are copies of
	 * the scaled alpha gap.
	 */
	int m_iStartPos = 0;
	int m_iGapAlpha = 0;
	int m_iGapNumber = 0;
	int m_iGapCommand = 0;

	int m_iRealDataLengthAtStart = 0;
	boolean m_bSequential = false;

	private final int COMMON_ALL_SPAN = 11; // 영문, 심볼 전각폭 키갯수
	private final int COMMON_NUMBER_ALL_SPAN = 4; // 숫자 전각폭 키갯수
	private final int COMMON_LAND_BUTTON_GAP_PX = 4; // 영문, 심볼 버튼 사이 간격
	private final int COMMON_LAND_NUMBER_BUTTON_GAP_PX = 4; // 숫자 버튼 사이 간격
	private final int COMMON_LEFT_OUTSIDE_GAP_DIP = 10; // 입력창과 좌우키패드
														// 기본 간격

	int line3Padding = 0; // 인터페이스로 넘어온 3라인 패딩 값

	// 키패드 레이아웃 너비 관련 추가 - 시작
	private final float COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE = 480; // 세로 기준 화면 너비
	private final float COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE = 800; // 가로 기준 화면 너비
	// 키패드 레이아웃 너비 관련 추가 - 끝

	boolean disableSymbol = false;
	int m_popupWidth = 0;
	/**
	 * When true, Shift, Delete and command-row keys have the system click sound turned off;
	 * character keys keep it.
	 */
	boolean useResBtnSound = false;

	// 마지막으로 눌림 표시된 키
	private Key preKey;

	/**
	 * Builds a keypad with freshly randomised dummy positions. A popupWidth of 0 means the full
	 * screen width, as resolved in DetectResolution.
	 */
	public KeypadViewDialog(Context context, int keypadType, int dummyKeyCount,
			int iRealDataLengthAtStart, boolean bSequential, int popupWidth) {
		super(context);

		m_popupWidth = popupWidth;

		init(keypadType, dummyKeyCount, null, iRealDataLengthAtStart,
				bSequential);
	}

	/**
	 * Same as the first constructor, but also takes the row-4 padding, the symbol-disable flag and
	 * the beep flag. These fields are set before init so that layout and image setup can see them.
	 */
	public KeypadViewDialog(Context context, int keypadType, int dummyKeyCount,
			int iRealDataLengthAtStart, boolean bSequential, int paddingValue,
			boolean isDisableSymbol, int popupWidth, boolean enableBeep) {
		super(context);

		line3Padding = paddingValue;
		disableSymbol = isDisableSymbol;
		m_popupWidth = popupWidth;
		useResBtnSound = enableBeep;

		init(keypadType, dummyKeyCount, null, iRealDataLengthAtStart,
				bSequential);
	}

	/**
	 * Reuses the dummy positions marked by spaces in str_Data instead of randomising them, so a
	 * keypad can be rebuilt with the same layout.
	 */
	public KeypadViewDialog(Context context, int keypadType, int dummyKeyCount,
			StringBuffer str_Data, int iRealDataLengthAtStart,
			boolean bSequential, int popupWidth) {
		super(context);

		m_popupWidth = popupWidth;

		init(keypadType, dummyKeyCount, str_Data, iRealDataLengthAtStart,
				bSequential);
	}

	/**
	 * Combines a supplied dummy layout with the padding, symbol-disable and beep options; fields
	 * are set before init for the same reason as in the other constructors.
	 */
	public KeypadViewDialog(Context context, int keypadType, int dummyKeyCount,
			StringBuffer str_Data, int iRealDataLengthAtStart,
			boolean bSequential, int paddingValue, boolean isDisableSymbol,
			int popupWidth, boolean enableBeep) {
		super(context);

		line3Padding = paddingValue;
		disableSymbol = isDisableSymbol;
		m_popupWidth = popupWidth;
		useResBtnSound = enableBeep;
		init(keypadType, dummyKeyCount, str_Data, iRealDataLengthAtStart,
				bSequential);
	}

	/**
	 * For every space at index i of OriginString, inserts a space at index i of DummyString.
	 * Working in ascending order keeps the earlier positions fixed: origin "a b" turns "xy" into
	 * "x y". Each insert index must not exceed DummyString's current length, or StringBuffer
	 * throws.
	 */
	private void copyDummyString(StringBuffer OriginString,
			StringBuffer DummyString) {
		int originLength = OriginString.length();

		for (int i = 0; i < originLength; i++) {
			if (OriginString.charAt(i) == ' ') {
				DummyString.insert(i, ' ');
			}
		}
	}

	/**
	 * Inserts blank cells into transStringTable using SecureRandom. QWERTY types get five blanks
	 * at row-based offsets: one in 0..10, one in 11..21, two from 22 on, and one in 33..40. Other
	 * types insert until the length reaches the original length plus dummyKeyCount.
	 */
	private void generateDummyIndex() {
		int maxOrg;

		Random _random = new SecureRandom();
		int originSize = transStringTable.length();

		int maxIndex;

		// 더미 삽입 후 목표 길이
		int dummyCount = originSize + this.dummyKeyCount;
		maxOrg = originSize;
		switch (keyPadType) {
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			maxIndex = _random.nextInt(11);
			transStringTable.insert(maxIndex + 0, ' ');
			maxIndex = _random.nextInt(11);
			transStringTable.insert(maxIndex + 11, ' ');
			maxIndex = _random.nextInt(10);
			transStringTable.insert(maxIndex + 22, ' ');
			maxIndex = _random.nextInt(11);
			transStringTable.insert(maxIndex + 22, ' ');
			maxIndex = _random.nextInt(8);
			transStringTable.insert(maxIndex + 33, ' ');

			break;
		case mTK_TYPE_KEYPAD_ABCD_LOWER:
		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			maxIndex = _random.nextInt(11);
			transStringTable.insert(maxIndex + 0, ' ');
			maxOrg = originSize - 11;
			// maxOrg is fixed from the original size, so positions stay in 11..11+maxOrg-1. With
			// 37 characters and dummyKeyCount 4, the first insert makes 38, and the loop adds
			// three more to reach 41, giving four blanks in total.
			while (originSize < dummyCount) {
				maxIndex = _random.nextInt(maxOrg);
				transStringTable.insert(maxIndex + 11, ' ');
				originSize = transStringTable.length();
			}
			break;
		default:
			// nextInt(originSize) never returns the current length, so a blank is never appended
			// after the last character. A number table of 10 with 4 dummies grows to 14, and an
			// empty table with a positive count makes nextInt throw.
			while (originSize < dummyCount) {
				maxIndex = _random.nextInt(originSize);
				transStringTable.insert(maxIndex, ' ');

				originSize = transStringTable.length();
			}

			break;
		}

		if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL) {
			// The symbol table additionally ends with five blanks, which become dummy cells
			// filling the remaining row slots.
			transStringTable.append("     ");
		}

	}

	/**
	 * Snaps a measured width to the closest span width. It walks spans 1..size, stops at the first
	 * width >= defaultWidth, and picks that span or the previous one, whichever is nearer; ties go
	 * to the smaller. With spans 40, 84, 128, input 70 gives 84 and input 55 gives 40. If no span
	 * is wide enough, or the map is null, the input is returned unchanged.
	 */
	private int getBtnSpanWidth(int defaultWidth) {
		int key = defaultWidth;
		if (m_BtnSpanWidthMap != null) {
			for (int index = 1; index <= m_BtnSpanWidthMap.size(); index++) {
				if (m_BtnSpanWidthMap.get(index) != null
						&& Integer.parseInt("" + m_BtnSpanWidthMap.get(index)) >= defaultWidth) {
					if (index == 1) {
						key = Integer.parseInt("" + m_BtnSpanWidthMap.get(index));
					} else {
						if ((Integer.parseInt("" + m_BtnSpanWidthMap.get(index)) - defaultWidth) < (defaultWidth - Integer
								.parseInt("" + m_BtnSpanWidthMap.get(index - 1)))) {
							key = Integer.parseInt("" + m_BtnSpanWidthMap.get(index));
						} else {
							key = Integer.parseInt("" + m_BtnSpanWidthMap.get(index - 1));
						}
					}
					break;
				}
			}
		}

		return key;
	}

	/**
	 * Resolves the normal and pressed backgrounds for alpha and number keys; must run before
	 * setKeyImage gives character keys their backgrounds.
	 */
	private void getKeyBackground() {

		m_alphaKeyBackground1ID = resources
				.getIdentifier("transkey_popover_alnum_key_background1",
						"drawable", packageName);

		m_alphaKeyBackground2ID = resources
				.getIdentifier("transkey_popover_alnum_key_background2",
						"drawable", packageName);

		m_alphaKeyDownBackgroundID = resources.getIdentifier(
				"transkey_popover_alnum_key_background_down", "drawable",
				packageName);

		m_numberKeyBackgroundID = resources.getIdentifier(
				"transkey_popover_number_key_background", "drawable",
				packageName);
		m_numberKeyDownBackgroundID = resources
				.getIdentifier("transkey_popover_number_key_background_down",
						"drawable", packageName);
	}

	/**
	 * Fills an opaque rounded rectangle, then draws the source with SRC_IN, so source pixels
	 * survive only inside the rounded shape and the corners stay transparent. Only the paint's
	 * full alpha matters, not its colour; pixels is used as both corner radii.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, width, height);
		RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Rounds the decoded resource with a fixed 12 px radius and recycles the decoded source once
	 * the copy is drawn, so only the returned drawable's bitmap stays usable.
	 */
	public static Drawable getRoundedDrawable(Resources res, int resID) {
		Bitmap srcImgBitmap = BitmapFactory.decodeResource(res, resID);
		Drawable drawable;

		final float roundPx = 12;

		Bitmap roundImgBitmap = getRoundedCornerBitmap(srcImgBitmap, roundPx);
		drawable = new BitmapDrawable(res, roundImgBitmap);

		srcImgBitmap.recycle();

		return drawable;
	}

	/**
	 * Order matters here. The table is filled before dummies are inserted, and the layout is
	 * inflated and added as a child before createKeyboardLayOut, because that method finds the row
	 * views with findViewById on this view.
	 */
	private void init(int keypadType, int dummyKeyCount, StringBuffer str_Data,
			int iRealDataLengthAtStart, boolean bSequential) {
		this.keyPadType = keypadType;
		this.dummyKeyCount = dummyKeyCount;
		transStringTable = new StringBuffer(50);

		m_iRealDataLengthAtStart = iRealDataLengthAtStart;
		m_bSequential = bSequential;

		// 키패드 타입별 기본 문자열 구성
		switch (keypadType) {
		case mTK_TYPE_KEYPAD_NUMBER:
			for (int i = 0; i < STRING_TABLE4.length; i++)
				transStringTable.append((char) STRING_TABLE4[i]);
			break;
		case mTK_TYPE_KEYPAD_QWERTY_LOWER:
			for (int i = 0; i < STRING_TABLE5.length; i++)
				transStringTable.append((char) STRING_TABLE5[i]);
			break;

		case mTK_TYPE_KEYPAD_QWERTY_UPPER:
			for (int i = 0; i < STRING_TABLE6.length; i++)
				transStringTable.append((char) STRING_TABLE6[i]);
			break;

		case mTK_TYPE_KEYPAD_ABCD_LOWER:
			for (int i = 0; i < STRING_TABLE7.length; i++)
				transStringTable.append((char) STRING_TABLE7[i]);
			break;

		case mTK_TYPE_KEYPAD_ABCD_UPPER:
			for (int i = 0; i < STRING_TABLE8.length; i++)
				transStringTable.append((char) STRING_TABLE8[i]);
			break;

		case mTK_TYPE_KEYPAD_SYMBOL:
			for (int i = 0; i < STRING_TABLE9.length; i++)
				transStringTable.append((char) STRING_TABLE9[i]);
			break;
		}

		context = getContext();
		resources = getResources();
		packageName = context.getPackageName();

		// A null buffer means new random dummy positions; otherwise the blanks are copied from the
		// supplied layout.
		if (str_Data == null)
			generateDummyIndex();
		else
			copyDummyString(str_Data, transStringTable);

		this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		int layout_id = -1;

		layout_id = resources.getIdentifier("transkey_popover_keypad",
				"layout", packageName);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the layout gets its wrap-content parameters from the
		// addView call below.
		transkeyPadLayout = inflater.inflate(layout_id, null);
		addView(transkeyPadLayout, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		createKeyboardLayOut();

		setOnTouchListener(this);
	}

	/**
	 * Sets top and left margins for cell j of row k on both the command and character parameters.
	 * In row 4 of non-number keypads the character at j == 0 follows the Shift key in the same
	 * cell, so it gets the alpha gap instead of the start offset.
	 */
	private void setBtnParam(LinearLayout.LayoutParams paramCMDKey, LinearLayout.LayoutParams paramKey,
			int j, int k) {

		paramKey.topMargin = m_iTopMargin;
		paramKey.bottomMargin = 0;

		paramCMDKey.topMargin = m_iTopMargin;
		paramCMDKey.bottomMargin = 0;

		// 첫 번째 key
		if (j == 0) {
			paramCMDKey.leftMargin = m_iStartPos;
			paramCMDKey.rightMargin = 0;

			// 4번째 줄 첫 번째 key
			if (k == 3 && keyPadType != mTK_TYPE_KEYPAD_NUMBER) {
				paramKey.leftMargin = m_iGapAlpha;
				paramKey.rightMargin = 0;

			} else {
				paramKey.leftMargin = m_iStartPos;
				paramKey.rightMargin = 0;
			}
		}// 두 번째 이후 key
		else {
			if (keyPadType == mTK_TYPE_KEYPAD_NUMBER) {
				// 숫자 사이 여백 등록
				paramKey.leftMargin = m_iGapNumber;
				paramKey.rightMargin = 0;

				paramCMDKey.leftMargin = m_iGapCommand;
				paramCMDKey.rightMargin = 0;
			} else {
				paramKey.leftMargin = m_iGapAlpha;
				paramKey.rightMargin = 0;

				paramCMDKey.leftMargin = m_iGapCommand;
				paramCMDKey.rightMargin = 0;

			}
		}

		// 3줄인 경우
		if (k == 3) {
			if(Global.debug) Log.d(LOG_TAG, "KeypadViewm_width="+m_width+", m_height="+m_height+", line3Padding="+line3Padding);
			// The padding applies only when screen size is known and padding is at least 1. Values
			// are capped at 50 by overwriting line3Padding itself, so 80 becomes 50 for this and
			// every later call.
			if (m_height != 0 && m_width !=0 && line3Padding >= 1) {
				if (line3Padding >= 50) {
					line3Padding = 50;

					if (Global.debug)
						Log.d(LOG_TAG,
								"KeypadViewsetPadding values line3Padding = "
										+ line3Padding);

					paramKey.bottomMargin = line3Padding;
					paramCMDKey.bottomMargin = line3Padding;
				} else {
					if (Global.debug)
						Log.d(LOG_TAG,
								"KeypadViewsetPadding values line3Padding = "
										+ line3Padding);
					paramKey.bottomMargin = line3Padding;
					paramCMDKey.bottomMargin = line3Padding;
				}
			}
		}

	}

	/**
	 * Only character keys are repainted; null and negative-code keys keep their selector
	 * backgrounds. keyCode is the key's position among character keys, so on alpha keypads
	 * positions 0..9 use background1 and 10 onward use background2: position 3 gets background1,
	 * position 12 background2.
	 */
	private void setKeyBackground(Key key, boolean bPress) {
		if (key == null || key.keyCode < 0)
			return;

		if (bPress) {
			if (keyPadType == mTK_TYPE_KEYPAD_NUMBER)
				key.setBackgroundResource(m_numberKeyDownBackgroundID);
			else
				key.setBackgroundResource(m_alphaKeyDownBackgroundID);
		} else {
			if (keyPadType == mTK_TYPE_KEYPAD_NUMBER)
				key.setBackgroundResource(m_numberKeyBackgroundID);
			else if ((keyPadType == mTK_TYPE_KEYPAD_SYMBOL)
					|| (key.keyCode >= 10))
				key.setBackgroundResource(m_alphaKeyBackground2ID);
			else
				key.setBackgroundResource(m_alphaKeyBackground1ID);
		}
	}

	/**
	 * Character keys get their background through setKeyBackground and the image as foreground.
	 * Other keys get a StateListDrawable with the image when not pressed and the "_down" image
	 * when pressed. Returns the intrinsic size of the normal image, which callers scale by
	 * m_downScaleRate to size the key.
	 */
	private Rect setKeyImage(Key key, String stringImageName,
			String downImageName) {
		Rect imageSize = null;
		int imageID = resources.getIdentifier(stringImageName, "drawable",
				this.packageName);
		Drawable image = resources.getDrawable(imageID);

		if (image == null)
			return null;

		if (key.keyCode >= 0) {
			setKeyBackground(key, false);
			key.setImageDrawable(image);
		} else {
			StateListDrawable selector = new StateListDrawable();

			int downImageID = resources.getIdentifier(downImageName,
					"drawable", this.packageName);
			Drawable downImage = resources.getDrawable(downImageID);

			selector.addState(new int[] { -android.R.attr.state_pressed }, image);

			// 심볼 사용 불가 시 popover 이미지 선택되지 않게
			if ((!disableSymbol || key.keyCode != KEY_CODE_SYMBOL_CHANGE)
					&& downImage != null) {
				selector.addState(new int[] { android.R.attr.state_pressed },
						downImage);
			}
			key.setBackgroundDrawable(selector);
		}
		imageSize = new Rect(0, 0, image.getIntrinsicWidth(),
				image.getIntrinsicHeight());
		return imageSize;
	}

	/**
	 * Computes every layout scale from the device metrics and the popup width. Example: popup 720,
	 * scale 2, key image 60 wide, 11 spans: (720 - 40 - 8) / (660 + 40) = 0.96, so the gap becomes
	 * round(3.84) = 4 and the button width round(57.6) = 58. Returns the screen width, not the
	 * popup width.
	 */
	protected int DetectResolution() {
		m_kProp = new DeviceProperty();
		m_kProp.DetectResolution(context);
		m_kProp.getDeviceDescription();

		m_height = m_kProp.getHeight();
		m_width = m_kProp.getWidth();
		m_density = m_kProp.getDensity();
		m_scale = m_kProp.getScale();

		int keypad_width = m_width;

		// 화면 너비 / 기준 화면 너비
		if (m_kProp.IsPortrait()) {
			m_editCharScaleRate = (float) m_width
					/ COMMON_PORT_SCREEN_WIDTH_DEFAULT_IMAGE;
		} else {
			m_editCharScaleRate = (float) m_width
					/ COMMON_LAND_SCREEN_WIDTH_DEFAULT_IMAGE;
		}

		// On devices whose detected resolution class exceeds 6, the edit character scale is pinned
		// to 1 regardless of width.
		if (m_kProp.m_resolution > 6) {
			// 고해상도에서는 에디트 문자 사이즈 고정
			m_editCharScaleRate = 1;
		}

		int virtualSpanButtonCount = COMMON_ALL_SPAN;

		if (keyPadType == mTK_TYPE_KEYPAD_NUMBER)
			virtualSpanButtonCount = COMMON_NUMBER_ALL_SPAN;

		if (keyPadType == mTK_TYPE_KEYPAD_NUMBER) {
		}

		m_iGapAlpha = (int) ((COMMON_LAND_BUTTON_GAP_PX * m_scale) / 1.5f);

		m_iStartPos = COMMON_LAND_BUTTON_GAP_PX;

		// A popup width of 0, or one wider than the screen, falls back to the full screen width.
		if (m_popupWidth == 0 || m_popupWidth > m_width) {
			m_popupWidth = m_width;
		}

		m_iGapAlpha = COMMON_LAND_BUTTON_GAP_PX;

		int imageID = 0;
		if (keyPadType == mTK_TYPE_KEYPAD_NUMBER) {
			imageID = resources.getIdentifier(KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE]
					+ "0", "drawable", packageName);
		} else {
			imageID = resources.getIdentifier(KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]
					+ "0", "drawable", packageName);
		}

		// The image for key "0" is the reference size every button width is derived from.
		Drawable image = resources.getDrawable(imageID);

		float scaledWidth = (float) image.getIntrinsicWidth();
		float virtualSpanButtonCountFloat = (float) virtualSpanButtonCount;
		float girthOfButtons = scaledWidth * virtualSpanButtonCountFloat;
		float margin = 10 * m_scale;
		float gapOfButtons = m_iGapAlpha * (virtualSpanButtonCountFloat - 1);
		float widthRemovingMargin = (float) m_popupWidth - (margin * 2)
				- (m_iStartPos * 2);

		// (팝업 너비 - 좌우 여백) / 버튼들 전체 길이
		m_downScaleRate = (widthRemovingMargin / (girthOfButtons + gapOfButtons));
		m_iGapAlpha = Math.round(m_iGapAlpha * m_downScaleRate);

		m_iTopMargin = m_iGapAlpha;

		m_iGapCommand = m_iGapAlpha;
		m_iGapNumber = m_iGapAlpha;

		int resizeScaledWidth = Math.round(scaledWidth * m_downScaleRate);

		m_BtnSpanWidthMap = new HashMap();

		// n칸을 차지하는 버튼의 너비
		for (int index = 0; index < virtualSpanButtonCount; index++) {

			m_BtnSpanWidthMap.put(index + 1, Math.round((index + 1)
					* resizeScaledWidth + m_iGapAlpha * index));
		}

		// Total of all spans, inner gaps and both start offsets; for the example above, 58*11 + 40
		// + 8 = 686.
		m_keypadWidth = (resizeScaledWidth * virtualSpanButtonCount)
				+ (m_iGapAlpha * (virtualSpanButtonCount - 1)) + (m_iStartPos * 2);

		return keypad_width;

	}

	/**
	 * Scans every stored key and returns the first whose inclusive rectangle contains the point,
	 * in this view's coordinates. Returns null over gaps, dummy cells and command keys, none of
	 * which are in m_Keymap. A point on a shared edge can match either neighbour, depending on
	 * HashMap iteration order.
	 */
	public Key GetCurrentKeyInfo(int x, int y) {
		Key findkey;
		for (Map.Entry entry : (Set<Map.Entry>) m_Keymap.entrySet()) {
			findkey = (Key) entry.getValue();

			if (x < findkey.iLeft || x > findkey.iRight || y < findkey.iTop
					|| y > findkey.iBottom) {
				continue;
			}

			if (Global.debug)
				Log.i(LOG_TAG, "key = " + findkey.iKey + "('"
						+ (char) findkey.iKey + "')" + " iLineIndex = "
						+ findkey.iLineIndex + " iColumIndex = "
						+ findkey.iColumIndex);
			if (Global.debug)
				Log.i(LOG_TAG, "iLeft = " + findkey.iLeft + " iTop = "
						+ findkey.iTop + " iRight = " + findkey.iRight
						+ " iBottom = " + findkey.iBottom);
			return findkey;
		}

		return null;
	}

	/**
	 * Builds the hit rectangle from grid arithmetic rather than from the laid-out view: x = start
	 * + column*(width + gap), y = top + topMargin + line*(height + topMargin). Columns count dummy
	 * cells too. With start 4, width 58 and gap 4, column 2 gives x = 128. Row 4 columns move
	 * right by one, or by two when Shift is wider than 1.5 buttons.
	 */
	public void KeyInfoAddList(Key insertkey, int iKey, String imageName,
			int iLineIndex, int iColumIndex) {

		if (g_iButtonWidth == 0 || g_iButtonHeight == 0) {
			Rect rect = getImageSize(imageName);
			g_iButtonWidth = rect.right - rect.left;
			g_iButtonHeight = rect.bottom - rect.top;

			g_iButtonWidth = Math.round(g_iButtonWidth * m_downScaleRate);

			g_iButtonHeight = Math.round(g_iButtonHeight * m_downScaleRate);
		}

		int iDownScaleButtonWidth = g_iButtonWidth;
		int iDownScaleButtonHeight = g_iButtonHeight;

		// 4번째 줄은 Shift 키 너비만큼 밀린다
		if (iLineIndex == 3) {
			iColumIndex += 1;
			if (g_iShiftButtonWidth > (g_iButtonWidth * 1.5f))
				iColumIndex += 1;
		}

		int iPosX = 0;
		if (keyPadType == mTK_TYPE_KEYPAD_NUMBER)
			iPosX = m_iStartPos + iColumIndex * iDownScaleButtonWidth
					+ iColumIndex * m_iGapNumber;
		else
			iPosX = m_iStartPos + iColumIndex * iDownScaleButtonWidth
					+ iColumIndex * m_iGapAlpha;
		int iPosY = m_iKeyPadTop + m_iTopMargin + iLineIndex
				* iDownScaleButtonHeight + iLineIndex * m_iTopMargin;

		if (m_kProp.IsPortrait() && iLineIndex > 3) {
			iPosY += line3Padding;
		}

		insertkey.setInfo(iKey, iPosX, iPosY, iDownScaleButtonWidth,
				iDownScaleButtonHeight, iLineIndex, iColumIndex);

		m_Keymap.put(new Integer(iKey), insertkey);
	}

	/**
	 * Builds the keys row by row from transStringTable, but only when the support mode is 2.
	 * Otherwise it shows a toast and marks the keypad unsupported without adding any keys.
	 */
	protected void createKeyboardLayOut() {
		int transStringIndex = 0;
		int transStringLength = 0;
		int lid = -1;
		int keyId;
		int stringIndex = 0;

		DetectResolution();

		if (KeypadView.GALAXY_TAB_SUPPORT_MODE == 2) {
			int cmdIndex = 0;
			int spanSize = 11;
			int commandTable[][] = ICON_ENG_CMD_TABLE;

			if (keyPadType == mTK_TYPE_KEYPAD_NUMBER) {
				commandTable = ICON_NUMBER_CMD_TABLE;
				spanSize = COMMON_NUMBER_ALL_SPAN;
				resources.getIdentifier(KEYPAD_PRE_NUMBER_DUMMY,
						"drawable", packageName);
			} else {
				if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL)
					commandTable = ICON_SYMBOL_CMD_TABLE;

				spanSize = COMMON_ALL_SPAN;
				resources.getIdentifier(KEYPAD_PRE_ALNUM_DUMMY,
						"drawable", packageName);
			}

			// Length of the encoded table before dummies were inserted; it caps how many character
			// keys are placed.
			int keyLength = 0;
			switch (keyPadType) {
			case mTK_TYPE_KEYPAD_QWERTY_LOWER:
				keyLength = STRING_TABLE5.length;
				break;
			case mTK_TYPE_KEYPAD_QWERTY_UPPER:
				keyLength = STRING_TABLE6.length;
				break;
			case mTK_TYPE_KEYPAD_ABCD_LOWER:
				keyLength = STRING_TABLE7.length;
				break;
			case mTK_TYPE_KEYPAD_ABCD_UPPER:
				keyLength = STRING_TABLE8.length;
				break;
			case mTK_TYPE_KEYPAD_SYMBOL:
				keyLength = STRING_TABLE9.length;
				break;
			case mTK_TYPE_KEYPAD_NUMBER:
				keyLength = STRING_TABLE4.length;
				break;
			}

			getKeyBackground();

			String hashedName = null;
			// Rows 0 to 3 take characters; the number keypad leaves after three rows, so it never
			// adds Shift or the row-4 delete key.
			for (int k = 0; k < 4; k++) {
				lid = resources.getIdentifier(MTRANSKEY_ROW_ID[k], "id",
						packageName);
				LinearLayout row = (LinearLayout) findViewById(lid);

				if (keyPadType == mTK_TYPE_KEYPAD_NUMBER && k == 3)
					break;

				for (int j = 0; j < spanSize; j++) {
					Rect rect;
					LinearLayout.LayoutParams paramCMDKey = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams paramKey = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT);
					setBtnParam(paramCMDKey, paramKey, j, k);

					// 4번째 줄 맨 앞에 Shift 키 추가 (이어서 문자 키도 추가된다)
					if (k == 3 && j == 0) {
						// Upper-case types show Shift image 6 and other types image 1, while the
						// key code always comes from entry 0 of the command table, which is Shift.
						if (keyPadType == mTK_TYPE_KEYPAD_QWERTY_UPPER
								|| keyPadType == mTK_TYPE_KEYPAD_ABCD_UPPER)
							hashedName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
									+ "6";
						else
							hashedName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
									+ "1";
						Key tempKey = null;
						tempKey = new Key(context, commandTable[cmdIndex][1]);
						rect = setKeyImage(tempKey, hashedName, hashedName
								+ "_down");
						tempKey.setOnClickListener(this);
						paramCMDKey.width = getBtnSpanWidth(Math.round(rect.right
								* m_downScaleRate));
						paramCMDKey.height = Math.round(rect.bottom
								* m_downScaleRate);
						tempKey.setLayoutParams(paramCMDKey);
						tempKey.setFocusable(false);
						row.addView(tempKey);

						// 자체 버튼 사운드 사용 시 기본 효과음 끔
						if (useResBtnSound) {
							tempKey.setSoundEffectsEnabled(false);
						}

						cmdIndex++;

						// Recorded now because the row-4 character placed later in this same
						// iteration calls KeyInfoAddList, which reads this width.
						g_iShiftButtonWidth = Math.round((rect.right - rect.left)
								* m_downScaleRate);
					}

					// 4번째 줄 9번째 칸에 삭제 키를 넣고 줄을 마친다
					if (j == 8 && k == 3) {
						// Uses command entry 1, which is Delete in both the alpha and symbol
						// tables; row 4 thus ends with eight character or dummy cells followed by
						// Delete.
						int iKeyIndex = commandTable[cmdIndex][0];
						hashedName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
								+ iKeyIndex;
						Key tempKey = null;
						tempKey = new Key(context, commandTable[cmdIndex][1]);
						rect = setKeyImage(tempKey, hashedName, hashedName
								+ "_down");
						tempKey.setOnClickListener(this);
						paramCMDKey.width = getBtnSpanWidth(Math.round(rect.right
								* m_downScaleRate));
						paramCMDKey.height = Math.round(rect.bottom
								* m_downScaleRate);
						tempKey.setLayoutParams(paramCMDKey);
						tempKey.setFocusable(false);
						row.addView(tempKey);
						if (useResBtnSound) {
							tempKey.setSoundEffectsEnabled(false);
						}

						cmdIndex++;
						break;
					}

					// Ends the row once every character and blank has been consumed, even if cells
					// remain.
					if (transStringIndex >= transStringTable.length()) {
						break;
					}

					transStringLength = transStringTable
							.charAt(transStringIndex);

					transStringIndex++;

					// 현재 인덱스에 스페이스일경우 더미 버튼
					if ((char) transStringLength == ' ') {
						// A blank cell becomes a dummy key with a touch listener only. It is not
						// added to m_Keymap, so touches on it match no key and report nothing.
						Key tempKey = new Key(context, KEY_CODE_DUMMY);

						if (keyPadType == mTK_TYPE_KEYPAD_NUMBER)
							hashedName = KEYPAD_PRE_NUMBER_DUMMY;
						else
							hashedName = KEYPAD_PRE_ALNUM_DUMMY;

						rect = setKeyImage(tempKey, hashedName, hashedName);
						tempKey.setOnTouchListener(this);
						paramKey.width = getBtnSpanWidth(Math.round(rect.right
								* m_downScaleRate));
						paramKey.height = Math.round(rect.bottom
								* m_downScaleRate);
						tempKey.setLayoutParams(paramKey);
						row.addView(tempKey);
					} else {

						// stringIndex counts only real characters, so rows stop once every
						// character from the original table is placed.
						if (keyLength <= stringIndex)
							break;

						// 스페이스가 아닐경우 + 복호화 진행.

						transStringLength = (int) TransKeyCipher
								.DEC_WORD((char) transStringLength);

						// The decoded character chooses the image: lower-case uses index c - 'a'
						// (so 'c' uses eng_2), upper-case uses c - 'A', and digits use the key's
						// position.
						char dkey = (char) transStringLength;

						if (Character.isLowerCase(dkey)) {
							keyId = dkey - 97;
							hashedName = KEY_PRE_STRING[ALNUM_ENG_KEY_PRE_TYPE]
									+ keyId;
						} else if (Character.isUpperCase(dkey)) {
							keyId = dkey - 65;
							hashedName = KEY_PRE_STRING[ALNUM_CAP_KEY_PRE_TYPE]
									+ keyId;
						} else if (Character.isDigit(dkey)) {
							keyId = stringIndex;

							if (keyPadType == mTK_TYPE_KEYPAD_NUMBER) {
								hashedName = KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE]
										+ keyId;
							} else {
								hashedName = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]
										+ keyId;
							}
						} else if (!Character.isSpace(dkey)) {
							// Other characters are indexed by position: 10..20 use the key prefix
							// at that index, 21 and above use the symbol prefix at index - 11
							// (position 25 gives sym_14), and below 10 use the symbol prefix
							// unchanged.
							keyId = stringIndex;

							if (keyId >= 10 && keyId < 21) {
								hashedName = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE]
										+ keyId;
							} else {
								if (keyId >= 21)
									keyId = keyId - 11;
								hashedName = KEY_PRE_STRING[ALNUM_SYM_KEY_PRE_TYPE]
										+ keyId;
							}
						}

						// The key code is the position among character keys, which is what
						// setKeyBackground tests against 10. Unlike command keys, the width is not
						// snapped to a span.
						Key tempKey = new Key(context, stringIndex);
						tempKey.setClickable(true);
						rect = setKeyImage(tempKey, hashedName, hashedName
								+ "_down");
						tempKey.setOnTouchListener(this);
						paramKey.width = Math.round(rect.right
								* m_downScaleRate);
						paramKey.height = Math.round(rect.bottom
								* m_downScaleRate);
						tempKey.setLayoutParams(paramKey);
						tempKey.setFocusable(false);
						row.addView(tempKey);

						// Registers the hit rectangle under the decoded character, using the cell
						// column j so that preceding dummies shift the position.
						KeyInfoAddList(tempKey, dkey, hashedName, k, j);

						stringIndex++;
					}
				}
			}

			lid = resources.getIdentifier(MTRANSKEY_ROW_ID[4], "id",
					packageName);
			LinearLayout commandRow = (LinearLayout) findViewById(lid);

			// 키 구성.
			int index = 0;
			LinearLayout.LayoutParams paramCommandKey = null;

			// Starts after the entries row 4 consumed. For the alpha table that is indices 2 to 6:
			// layout change, symbol change, space, skip close, enter. The index jump past close
			// relies on close never being the last entry.
			for (int i = cmdIndex; i < commandTable.length; i++) {
				// 닫기 버튼은 건너뛴다
				if (commandTable[i][1] == KEY_CODE_CLOSE_2COLUM)
					i++;

				paramCommandKey = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);

				paramCommandKey.topMargin = m_iTopMargin;
				paramCommandKey.bottomMargin = m_iTopMargin;
				if (index == 0) {
					paramCommandKey.leftMargin = m_iStartPos;
					paramCommandKey.rightMargin = 0;
					index++;
				} else {
					if (keyPadType == mTK_TYPE_KEYPAD_NUMBER) {
						paramCommandKey.leftMargin = m_iGapNumber;
						paramCommandKey.rightMargin = 0;
					} else {
						paramCommandKey.leftMargin = m_iGapCommand;
						paramCommandKey.rightMargin = 0;
					}
					index++;
				}

				if (keyPadType == mTK_TYPE_KEYPAD_NUMBER) {
					hashedName = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE]
							+ commandTable[i][0];
				} else {
					hashedName = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE]
							+ commandTable[i][0];
				}

				Key tempKey;

				tempKey = new Key(context, commandTable[i][1]);
				Rect rect = setKeyImage(tempKey, hashedName, hashedName + "_down");
				tempKey.setOnClickListener(this);

				// Only the final command key gets a right margin, matching the start offset on the
				// left edge.
				if (i == commandTable.length-1) {
					paramCommandKey.rightMargin = m_iStartPos;
				}

				paramCommandKey.width = getBtnSpanWidth(Math.round(rect.right
						* m_downScaleRate));
				paramCommandKey.height = Math.round(rect.bottom
						* m_downScaleRate);
				tempKey.setLayoutParams(paramCommandKey);
				tempKey.setFocusable(false);

				// The number keypad is the only one whose command row contains a delete entry,
				// since the other tables give Delete to row 4.
				commandRow.addView(tempKey);
				// long click for delete key
				if (commandTable[i][1] == KEY_CODE_DELETE)
					tempKey.setLongClickable(true);

				if (useResBtnSound) {
					tempKey.setSoundEffectsEnabled(false);
				}
			}
		} else {
			// Nothing is added in this branch, so callers should check isSupported() before using
			// the keypad.
			Toast.makeText(context, "\uc9c0\uc6d0\ud558\uc9c0 \uc54a\ub294 \ub2e8\ub9d0\uae30\uc785\ub2c8\ub2e4.",
					Toast.LENGTH_LONG).show();
			isSupported = false;
		}
	}

	/**
	 * Screen width divided by the reference width, or 1 on the highest resolution classes; valid
	 * only after DetectResolution has run.
	 */
	public float getEditCharScaleRate() {
		return m_editCharScaleRate;
	}

	/**
	 * Returns the intrinsic size of the named drawable, or null when the name resolves to id 0 or
	 * the drawable is null.
	 */
	public Rect getImageSize(String imageName) {
		Rect rect = null;

		int id = resources.getIdentifier(imageName, "drawable", getContext()
				.getPackageName());

		if (id != 0) {
			Drawable image = resources.getDrawable(id);
			if (image != null) {
				rect = new Rect();
				rect.left = 0;
				rect.right = image.getIntrinsicWidth();
				rect.top = 0;
				rect.bottom = image.getIntrinsicHeight();
			}
		}

		return rect;
	}

	public int getKeypadType() {
		return this.keyPadType;
	}

	/**
	 * The total keypad width computed in DetectResolution, for example 686 for the case traced
	 * there.
	 */
	public float getKeypadWidth() {
		return m_keypadWidth;
	}

	public float getScaleRate() {
		return m_downScaleRate;
	}

	/**
	 * Every child of the command row is a Key, so the cast holds. The result is null on the number
	 * keypad, whose command table has no space entry.
	 */
	protected Key getSpaceKey() {
		int lid = resources.getIdentifier(MTRANSKEY_ROW_ID[4], "id",
				packageName);
		LinearLayout commandRow = (LinearLayout) findViewById(lid);

		int count = commandRow.getChildCount();

		int index;
		for (index = 0; index < count; index++) {
			Key tempKey = (Key) commandRow.getChildAt(index);

			if (tempKey.keyCode == KEY_CODE_SPACE) {
				return tempKey;
			}
		}
		return null;
	}

	public boolean isSupported() {
		return this.isSupported;
	}

	/**
	 * Reached only by keys registered with setOnClickListener, meaning Shift, Delete and
	 * command-row keys; character keys report through onInterceptTouchEvent instead.
	 */
	@Override
	public void onClick(View view) {
		// 리스너가 null일 경우 return 처리.

		if (keypadListener == null)
			return;

		if (view instanceof Key == false)
			return;

		Key getKey = (Key) view;

		keypadListener.onKey(getKey);

	}

	/**
	 * Watches every touch before the children do. DOWN and MOVE highlight the key under the
	 * finger, and redraw only when the character changes. UP reports the key under the release
	 * point, which may differ from where the press began, then clears the highlight state. Returns
	 * the superclass result, so events still reach the child keys.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (Global.debug)
			Log.i(LOG_TAG, "MotionEvent:" + event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			m_iCurrentPosX = (int) event.getX();
			m_iCurrentPosY = (int) event.getY();
			Key key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
			if (key != null) {
				m_iCurrentChar = key.iKey;
				if (m_iPrevChar != m_iCurrentChar) {
					m_iPrevChar = m_iCurrentChar;
					setKeyBackground(preKey, false);
					setKeyBackground(key, true);
					preKey = key;
				}
			} else {
				m_iPrevChar = 0;
				m_iCurrentChar = 0;
				setKeyBackground(preKey, false);
				preKey = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			m_iCurrentPosX = (int) event.getX();
			m_iCurrentPosY = (int) event.getY();
			key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
			if (key != null) {
				if (keypadListener != null)
					keypadListener.onKey(key);
				setKeyBackground(key, false);
				preKey = null;
			} else {
				setKeyBackground(preKey, false);
				preKey = null;
			}
			m_iPrevChar = 0;
			m_iCurrentChar = 0;
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Registered on this view and on character and dummy keys, and returns false so the event is
	 * not consumed here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	/**
	 * The listener receives keys from both onClick and the touch release in onInterceptTouchEvent;
	 * with none set, both paths drop the key.
	 */
	public void setKeypadActionListener(IKeypadActionListener listener) {
		keypadListener = listener;
	}
}
