/*
 * Builds an on-screen keypad inside a RelativeLayout. It picks an encoded key table by keypad
 * type, inserts blank dummy slots either at random or from a caller's pattern, and inflates a
 * layout whose rows it fills with Key buttons. Images are found by resource name and sized from
 * the scale rate and span widths that DetectResolution computes. Each character key's rectangle is
 * stored in m_Keymap, and onInterceptTouchEvent hit-tests touches against it to drive the
 * listener's popup and onKey callbacks, while command keys report through onClick. init must fill
 * the table and dummies before createKeyboardLayOut, which runs DetectResolution before placing
 * any key.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the click listener for command keys and as a touch listener that never consumes events,
 * so touches still reach the child buttons and this view's interceptor.
 */
public class KeypadView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{
	public static final String DEFAULT_CIPHER_ALGORITHM = "SEED";

	//程序内使用的
	public final static int KEYPAD_TYPE_NUMBER 			= 4;		//숫자키패드

	/**
	 * Command key codes are all negative. setKeyImage treats a keyCode of 0 or more as a character
	 * key and anything below zero as a key with a pressed-state image.
	 */
	public final static int KEY_CODE_LAYOUT_CHANGE 		= -1;		//레이아웃 변환

	public final static int KEY_CODE_SYMBOL_CHANGE 		= -2;		//특수기호로 변환

	public final static int KEY_CODE_SYMBOL_CHANGE_ALPHA = -3;		//특수기호에서 자판변환

	public final static int KEY_CODE_SPACE 				= -4;		//Space키

	public final static int KEY_CODE_ENTER 				= -5;		//Enter키

	public final static int KEY_CODE_SHIFT				= -6;		//shift키

	public final static int KEY_CODE_SHIFT_ON 			= -7;		// shift 누르면서 다시 영문으로 돌아온다.

	public final static int KEY_CODE_DELETE 			= -8;		//Delete키

	public final static int KEY_CODE_DUMMY				= -9;		//Dummy

	public final static int KEY_CODE_CLOSE_2COLUM 		= -10;	//Keypad Close

	private final static String LOG_TAG = "TransKey";

	/**
	 * mTranskey control ID 정의
	 */	
	public final static int mTK_TYPE_TEXT_IMAGE				= 0;

	public final static int mTK_TYPE_TEXT_PASSWORD				= 1;

	public final static int mTK_TYPE_TEXT_PASSWORD_EX			= 2;

	public final static int mTK_TYPE_TEXT_PASSWORD_IMAGE		= 3;

	public final static int mTK_TYPE_KEYPAD_NUMBER 				= 4;			//숫자키패드

	/**
	 * Values 4 through 9 are the keypad types that init and createKeyboardLayOut switch on. Value
	 * 4 equals KEYPAD_TYPE_NUMBER, so either constant selects the number pad.
	 */
	public final static int mTK_TYPE_KEYPAD_QWERTY_LOWER 		= 5;			//쿼티키패드(영문소문자) 

	public final static int mTK_TYPE_KEYPAD_QWERTY_UPPER 		= 6;			//쿼티키패드(영문대문자)

	public final static int mTK_TYPE_KEYPAD_ABCD_LOWER 			= 7;			//ABCD키패드(영문소문자)

	public final static int mTK_TYPE_KEYPAD_ABCD_UPPER 			= 8;			//ABCD키패드(영문대문자)

	public final static int mTK_TYPE_KEYPAD_SYMBOL 				= 9;			//기호키패드

	/**
	 *  mTranskey mode ID 정의
	 */			
	public static final int mTK_TYPE_CRYPT_LOCAL 		 	= 0;		// 로컬 암호화 MODE
	public static final int mTK_TYPE_CRYPT_SERVER 		 	= 1;		// 서버 암호화 MODE
	
	public static final int 	mTK_TYPE_UNIQUEID_NOTUSE	= 0;
	public static final int		mTK_TYPE_UNIQUEID_USE		= 1;
		
	/**
	 *  mTranskey에서 전달하는 Parameter 정의
	 */	
	public final static String mTK_PARAM_INPUT_TYPE 		= "mTK_inputType";

	public final static String mTK_PARAM_KEYPAD_TYPE 		= "mTK_keypadType";

	public final static String mTK_PARAM_CRYPT_TYPE			= "mTK_cryptType";
	
	public final static String mTK_PARAM_INPUT_MAXLENGTH 	= "mTK_maxLength";

	public final static String mTK_PARAM_NAME_LABEL 	 	= "mTK_label";

	public final static String mTK_PARAM_CIPHER_DATA 		= "mTK_cipherData";
	
	public final static String mTK_PARAM_UNIQUEID		 	= "mTK_uniqueId";

	public final static String mTK_PARAM_ERROR_MESSAGE		= "mTK_errorMessage";

	public final static String mTK_PARAM_DUMMY_DATA			= "mTK_dummyData";

	public final static String mTK_PARAM_ERROR				= "mTK_error";
	
	public final static String mTK_PARAM_SECURE_KEY 		= "mTK_secureKey";
	
	public final static String mTK_PARAM_SECURE_DATA 		= "mTK_secureData";
	
	public final static String mTK_PARAM_CIPHER_DATA_EX		= "mTK_cipherDataEx";

	public final static String mTK_PARAM_UNIQUEID_EX	 	= "mTK_uniqueIdEx";	

	public final static String mTK_PARAM_CRYPT_ALGORITHM 	= "mTK_cryptAlgorithm";
	
	public final static String mTK_PARAM_DATA_LENGTH 		= "mTK_dataLength";

	private static final String TAG = "KeypadView";
    
	/**
	 *  TRANSKEY ERROR Code 정의
	 */	
	public final static int mTK_ERROR_NONE 					= 1;		// 정상 처리

	/**
	 * Failure is 0 and success is 1, so a plain nonzero test reads as success.
	 */
	public final static int mTK_ERROR 						= 0;		// 오류 

	
	/**
	 *  pre-old keyboard type option
	 */	
	public final static int mTK_OLD_TYPE_ABCD_LOWER			= 0;
	public final static int mTK_OLD_TYPE_ABCD_UPPER			= 1;
	public final static int mTK_OLD_TYPE_SYMBOL1      		= 2;
	public final static int mTK_OLD_TYPE_SYMBOL2			= 3;

	/**
	 * Layout id names for the five rows. Indexes 0 to 3 receive character and dummy keys, and
	 * index 4 receives the command keys; getSpaceKey also searches index 4.
	 */
	static final String 	MTRANSKEY_ROW_ID[] =														
	{
		"transKeypad_row1","transKeypad_row2","transKeypad_row3","transKeypad_row4", "transKeypad_row5",
	};	
	/**
	 * Only the values 0 and 1 are tested. With 2, the unsupported-device toasts and the
	 * resolution-8 branches in DetectResolution and createKeyboardLayOut never fire.
	 */
	protected static int GALAXY_TAB_SUPPORT_MODE = 2;
	

	/* 
	 * 자판 배열 테이블 (인코딩된 키 값)
	 */
	public static int[] STRING_TABLE4 = 
	{	0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49, 0xC9, 0x09};		// Encode NUMBER
	
	/**
	 * Each table holds one encoded value per character key in layout order. init casts each value
	 * to a char in transStringTable, and createKeyboardLayOut passes it through
	 * TransKeyCipher.DEC_WORD before choosing an image. The table's length caps how many character
	 * keys are placed.
	 */
	public static int[] STRING_TABLE5 = 
	{	0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49, 0xC9, 0x09, 0x8B, 0xBB, 0xA3, 0x1B, 0x2B, 
		0xCB, 0xAB, 0xC3, 0xF3, 0x0B, 0x83, 0x9b, 0x23, 0x33, 0xB3, 0x43, 0x53, 0xD3, 0x63, 0x5B, 
		0x4B, 0x93, 0x3B, 0x13, 0x73, 0xE3, 0x01};		// Encode QWERTY LOWER
		
	public static int[] STRING_TABLE6 = 
	{	0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49, 0xC9, 0x09, 0x8A, 0xBA, 0xA2, 0x1A, 0x2A,
		0xCA, 0xAA, 0xC2, 0xF2, 0x0A, 0x82, 0x9A, 0x22, 0x32, 0xB2, 0x42, 0x52, 0xD2, 0x62, 0x5A,
		0x4A, 0x92, 0x3A, 0x12, 0x72, 0xE2, 0x01};		// Encode QWERTY UPPER

	public static int[] STRING_TABLE7 = 
	{	0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49, 0xC9, 0x09, 0x83, 0x13, 0x93, 0x23, 0xA3,
		0x33, 0xB3, 0x43, 0xC3, 0x53, 0xD3, 0x63, 0xE3, 0x73, 0xF3, 0x0B, 0x8B, 0x1B, 0x9B, 0x2B,
		0xAB, 0x3B, 0xBB, 0x4B, 0xCB, 0x5B, 0x01};		// Encode ABCD LOWER

	public static int[] STRING_TABLE8 = 
	{	0x89, 0x19, 0x99, 0x29, 0xA9, 0x39, 0xB9, 0x49, 0xC9, 0x09, 0x82, 0x12, 0x92, 0x22, 0xA2, 
		0x32, 0xB2, 0x42, 0xC2, 0x52, 0xD2, 0x62, 0xE2, 0x72, 0xF2, 0x0A, 0x8A, 0x1A, 0x9A, 0x2A, 
		0xAA, 0x3A, 0xBA, 0x4A, 0xCA, 0x5A, 0x01};		// Encode ABCD UPPER
	
	public static int[] STRING_TABLE9 = 
	{	0x81, 0x02, 0x91, 0x21, 0xA1, 0x7A, 0x31, 0x51, 0x41, 0xC1, 0x03, 0xE1, 0xE9, 0x6A, 0xDA,
	 	0xEA, 0xD9, 0xB1, 0x61, 0x71, 0xF1, 0x7B, 0xFA, 0xD1, 0x6B, 0xDB, 0xEB, 0x59, 0x11, 0x69,
	 	0x79, 0xF9};		// Encode SYMBOL

// nikss2 KeypadView start
	/**
	 *  
	 *  Using NIKSS-2 keypad 
	 */		
	
	static String KEYPAD_PRE_NUMBER_DUMMY = "transkey_number_dummy";
	/**
	 * Drawable names for blank dummy keys. The same name is used for the normal and pressed
	 * images, so pressing a dummy shows no change.
	 */
	static String KEYPAD_PRE_ALNUM_DUMMY  = "transkey_alnum_dummy";
	
	/**
	 * Indexes into KEY_PRE_STRING, so they must stay in the same order as that array.
	 */
	static int ALNUM_ENG_KEY_PRE_TYPE      	 = 0;
	static int ALNUM_CAP_KEY_PRE_TYPE        = 1;
	static int ALNUM_KEY_KEY_PRE_TYPE  	  	 = 2;
	static int ALNUM_SYM_KEY_PRE_TYPE  		 = 3;
	static int NUMBER_KEY_KEY_PRE_TYPE  	 = 4;
	static int ALNUM_CMD_KEY_PRE_TYPE        = 5;
	static int NUMBER_CMD_KEY_PRE_TYPE       = 6;
	
	/**
	 * Image name prefixes. A key's drawable name is prefix plus a number, and its pressed image
	 * appends "_down"; for example, index 5 with number 1 gives "transkey_alnum_cmd_1".
	 */
	static String KEY_PRE_STRING[] = {
			"transkey_alnum_eng_", "transkey_alnum_cap_", "transkey_alnum_key_", "transkey_alnum_sym_", 
			"transkey_number_key_", "transkey_alnum_cmd_", "transkey_number_cmd_",
	};
		
	/**
	 * Lengths of tables 5 through 9 in that order; table 4 is not included.
	 */
	static int KEYPAD_LENGTH[] = {
			STRING_TABLE5.length, STRING_TABLE6.length, STRING_TABLE7.length, STRING_TABLE8.length, STRING_TABLE9.length, 
	};
		
	// {이미지 번호, key code}
	static final int[][] ICON_ENG_CMD_TABLE = {
		{1,  KEY_CODE_SHIFT},
		{0,  KEY_CODE_DELETE},
		{3,  KEY_CODE_LAYOUT_CHANGE},
		{2, KEY_CODE_SYMBOL_CHANGE},
		{4,  KEY_CODE_SPACE},
		{9,  KEY_CODE_CLOSE_2COLUM},
		{5,  KEY_CODE_ENTER}
	};
	
	/**
	 * Rows pair an image number, appended to the command prefix, with a key code. On alpha pads
	 * createKeyboardLayOut places shift and delete inline in row 3 and starts the bottom row at
	 * index 2, so the inline pair always comes from ICON_ENG_CMD_TABLE whichever table is active.
	 */
	static final int[][] ICON_SYMBOL_CMD_TABLE = {
		{1,  KEY_CODE_SHIFT},
		{0,  KEY_CODE_DELETE},
		{3, KEY_CODE_LAYOUT_CHANGE},
		{7,  KEY_CODE_SYMBOL_CHANGE_ALPHA},
		{4,   KEY_CODE_SPACE},
		{9,  KEY_CODE_CLOSE_2COLUM},
		{5,   KEY_CODE_ENTER}
	};	
	
	/**
	 * The number pad has no row 3, so all three entries go to the bottom row, starting with
	 * delete.
	 */
	static final int[][] ICON_NUMBER_CMD_TABLE = {
		{0,  KEY_CODE_DELETE, },
		{9,  KEY_CODE_CLOSE_2COLUM},
		{5, KEY_CODE_ENTER},
	};
	
	/**
	 * Set once in init. It selects the key table, the command table, the dummy placement, the
	 * backgrounds and the gap constants.
	 */
	public int keyPadType;
	
	Context context;
    LayoutInflater inflater;    
	View transkeyPadLayout;
    	
	Resources resources;
	String packageName;
	
	/**
	 * Keyed by the decoded character value passed to KeyInfoAddList. Only character keys are
	 * added, so touch hit-testing never returns dummy or command keys, and a duplicate code
	 * replaces the earlier entry.
	 */
	Map m_Keymap = new HashMap();
	/**
	 * Set through setKeypadActionListener. onClick checks it for null, but onInterceptTouchEvent
	 * calls it directly, so it is expected to be set before touches arrive.
	 */
	IKeypadActionListener keypadListener;

	
	/**
	 * Created in DetectResolution. Most layout branches read its orientation, resolution value and
	 * OS version afterwards.
	 */
	DeviceProperty m_kProp;
	/**
	 * Maps a span count n, starting at 1, to the width of n buttons plus n-1 gaps. It stays null
	 * until DetectResolution runs, and getBtnSpanWidth returns widths unchanged until then.
	 */
	Map m_BtnSpanWidthMap;

	/**
	 * Drawable ids resolved by getKeyBackground. They are 0 if a name is missing.
	 */
	private int m_alphaKeyBackground1ID;
	private int m_alphaKeyBackground2ID;
	private int m_numberKeyBackgroundID;

	/**
	 * One char per key slot in layout order. A space marks a dummy slot, and every other char is
	 * still encoded.
	 */
	StringBuffer transStringTable;

	/**
	 * Computed lazily by KeyInfoAddList from the first character key's image. A value of 0 means
	 * not yet computed, and every later key reuses the size.
	 */
	int g_iButtonWidth		= 0;			// 버튼 크기
	int g_iButtonHeight 	= 0;

	/**
	 * Set when the row 3 shift key is placed. KeyInfoAddList reads it to push that row's character
	 * columns right.
	 */
	int g_iShiftButtonWidth = 0;			// SHIFT 버튼 크기
	int m_iCurrentPosX 		= 0;					// 마지막 Touch 된 부분의 X좌표
	int m_iCurrentPosY 		= 0;					// 마지막 Touch 된 부분의 Y좌표
	/**
	 * Holds the last key under the finger, so the popup is redrawn only when that key changes. A
	 * value of 0 means none.
	 */
	int m_iPrevChar 		= 0;					// 이전에 들어온 Char
	int m_iCurrentChar 		= 0;					// 현재 들어온 Char	

	/**
	 * Read only by the ABCD and default branches of generateDummyIndex. QWERTY pads always get
	 * five dummies.
	 */
	int dummyKeyCount 		= 4;					// Dummy Key Count
	int m_width 			= 0;					// screen width
	int m_height 			= 0;					// screen height

	/*
	 * Resolution 별 adjustment값들
	 */	
	float m_density 		= 0;
	float m_scale 			= 1.0f;
	
	/**
	 * Added to every character key's top in KeyInfoAddList. Nothing in this class changes it.
	 */
	int m_iKeyPadTop 		= 0;				
	int m_iTopMargin 		= 0;
	int m_iStartPos 		= 0;					// Start Position
	int m_iGapAlpha 		= 0;
	int m_iGapNumber 		= 0;
	int m_iGapCommand 		= 0;
	/**
	 * When above zero, any command image number 11 is swapped for 12 on the bottom row.
	 */
	int m_iRealDataLengthAtStart = 0;
	boolean m_bSequential	= false;

	/**
	 * Extra space below row 3 in portrait. createKeyboardLayOut caps it at 50 and writes the
	 * capped value back into this field.
	 */
	private int line3Padding = 0;

	/**
	 * When true, the symbol-change key gets no pressed image.
	 */
	boolean disableSymbol = false;

	/**
	 * When true, platform click sounds are turned off on command keys.
	 */
	boolean useResBtnSound = false;

// NIKSS-2 keypad end
	
	private final int COMMON_ALL_SPAN		= 11;							// 한줄에 들어가는 버튼의 총 개수
	/**
	 * Slots per row on the number pad. COMMON_ALL_SPAN is the count for the other pads.
	 */
	private final int COMMON_NUMBER_ALL_SPAN= 4;							// 숫자 배열에서 한줄에 들어가는 버튼의 총 개수
	
	/**
	 * DetectResolution picks one gap by resolution value, orientation and pad type, then scales
	 * it, so these are raw pixels before scaling.
	 */
	private final int COMMON_PORT_BUTTON_GAP_PX				= 3;			// 버튼사이 간격(Portrait)
	private final int COMMON_LAND_BUTTON_GAP_PX				= 4;			// 버튼사이 간격(Landscape)
	private final int COMMON_PORT_NUMBER_BUTTON_GAP_PX		= 7;			// 버튼사이 간격(Portrait) : ABCD와 다름
	private final int COMMON_LAND_NUMBER_BUTTON_GAP_PX		= 4;			// 버튼사이 간격(Landscape) : ABCD와 다름

	private final int COMMON_LARGE_PORT_BUTTON_GAP_PX		= 9;			// 버튼사이 간격(Portrait)
	private final int COMMON_LARGE_LAND_BUTTON_GAP_PX		= 12;			// 버튼사이 간격(Landscape)
	private final int COMMON_LARGE_PORT_NUMBER_BUTTON_GAP_PX	= 12;			// 버튼사이 간격(Portrait) : ABCD와 다름
	private final int COMMON_LARGE_LAND_NUMBER_BUTTON_GAP_PX	= 3;			// 버튼사이 간격(Landscape) : ABCD와 다름
	
	/**
	 * Multiplied by m_scale in DetectResolution. For example, a scale of 1.5 gives a 6 px start
	 * position.
	 */
	private final int COMMON_LEFT_OUTSIDE_GAP_DIP			= 4;			// 키패드 좌측 외부 간격(dip)
	
	/**
	 * Factor that stretches every key image so a row of buttons fills the screen width; every
	 * width and height in the layout is multiplied by it.
	 */
	private float m_upScaleRate = 0;		// 이미지 scale rate

	//constructor
	public KeypadView(final Context context, final int keyPadType, final int dummyKeyCount,
			final StringBuffer dummyPair, final int realDataLength,final boolean sequential, int padding, boolean disableSymbol, boolean useResBtnSound) {
		
		super(context);
		// These fields must be set before init, because createKeyboardLayOut reads line3Padding,
		// disableSymbol and useResBtnSound while building keys.
		this.line3Padding = padding;
		this.disableSymbol = disableSymbol;
		this.useResBtnSound = useResBtnSound;
		init(keyPadType, dummyKeyCount, dummyPair, realDataLength, sequential);

	}
	
	/**
	 * Leaves the padding at 0 and both flags false.
	 */
	public KeypadView(final Context context, final int keyPadType, final int dummyKeyCount,
			final StringBuffer dummyPair, final int realDataLength, final boolean sequential) {
		
		super(context);
		init(keyPadType, dummyKeyCount, dummyPair, realDataLength, sequential);

	}
	
	/**
	 * Passes a null dummy pattern, so init places dummy keys at random.
	 */
	public KeypadView(final Context context, final int keyPadType, final int dummyKeyCount,
			final int realDataLength, final boolean sequential) {
		
		super(context);
		init(keyPadType, dummyKeyCount, null,realDataLength, sequential);

	}
	
	/**
	 * Same as the previous constructor but with padding and flags. It also places dummies at
	 * random.
	 */
	public KeypadView(final Context context, final int keyPadType, final int dummyKeyCount,
			final int realDataLength, final boolean sequential, int padding, boolean disableSymbol, boolean useResBtnSound) {
		
		super(context);
		this.line3Padding = padding;
		this.disableSymbol = disableSymbol;
		this.useResBtnSound = useResBtnSound;
		init(keyPadType, dummyKeyCount, null,realDataLength, sequential);

	}	
	
	/**
	 * For every index i where the pattern holds a space, inserts a space at i in the target,
	 * working left to right so each earlier insertion already sits before i. For example, pattern
	 * "a b" with table "XY" inserts at 1, giving "X Y". Every such i must be at most the target's
	 * current length, or insert throws.
	 */
	private void copyDummyString(final StringBuffer inPut, StringBuffer DummyReplaced)
	{
		int inPutLength = inPut.length();	
		
		for(int i = 0; i < inPutLength; i++)
		{
			if(inPut.charAt(i) == ' ')
				DummyReplaced.insert(i, ' ');
		}
	}
	
    /**
     * 더미 키 Index 생성한다.
     */	
	private void generateDummyIndex()
	{	

		// Inserts spaces into transStringTable as dummy slots, drawing positions from
		// SecureRandom. A table of length 10 with four dummies ends at length 14.
		int i, DummtRange =0;
		int StringTableLength = transStringTable.length();
		int ReplacedDummyIndex;
		// Target length: the original table length plus dummyKeyCount.
		int addedDummyIndex = StringTableLength + dummyKeyCount;
		Random rand = new SecureRandom();
		
		switch(keyPadType)
		{
			case mTK_TYPE_KEYPAD_QWERTY_LOWER:
			case mTK_TYPE_KEYPAD_QWERTY_UPPER:
					// Five fixed inserts, one per row window starting at 0, 11 and 33, and two in
					// the window starting at 22. Each offset already counts the dummy inserted in
					// the rows above, since each insert lengthens the buffer by one.
					ReplacedDummyIndex = rand.nextInt(11);							// Top 1 row(10 key + command key) 에서 Dummy 1개 발생
					transStringTable.insert((0+ReplacedDummyIndex), ' ');
					ReplacedDummyIndex = rand.nextInt(11);							// Middle 2 row(10 key + command key) 에서 Dummy 1개 발생
					transStringTable.insert((11+ReplacedDummyIndex), ' ');
					ReplacedDummyIndex = rand.nextInt(10);							// Bottom 3 row(9key + command key) 에서 Dummy 1개 발생
					transStringTable.insert((22+ReplacedDummyIndex), ' ');
					ReplacedDummyIndex = rand.nextInt(11);							// Bottom 3 row(9key + command key) 에서 Dummy 1개 발생
					transStringTable.insert((22+ReplacedDummyIndex), ' ');
					ReplacedDummyIndex = rand.nextInt(8);							// Bottom 4 row(8key) 에서 Dummy 1개 발생
					transStringTable.insert((33+ReplacedDummyIndex), ' ');

					break;
			case mTK_TYPE_KEYPAD_ABCD_LOWER:
			case mTK_TYPE_KEYPAD_ABCD_UPPER:
					// The first dummy goes into the first 11 slots. The rest are drawn from a
					// range fixed at the original length minus 11 and offset by 11; with 37 keys
					// that is 26 positions, so they land in slots 11 to 36.
					DummtRange = StringTableLength - 11;
					ReplacedDummyIndex = rand.nextInt(11);							// Top 1 row(10 key + command key) 에서 Dummy 1개 발생
					transStringTable.insert((0+ReplacedDummyIndex), ' ');
					
					// StringTableLength is not updated after the fixed first insert, so the first
					// loop pass jumps it by two. With 37 keys and four dummies: 38 after the fixed
					// insert, then 39, 40 and 41, giving four dummies in all.
					while( StringTableLength < addedDummyIndex)
					{
						ReplacedDummyIndex = rand.nextInt(DummtRange);
						transStringTable.insert((11+ReplacedDummyIndex), ' ');		// 1row 이후 영역에 Dummy 발생
						
						int tmpStringTableLength = transStringTable.length();
						if(StringTableLength < tmpStringTableLength)
							StringTableLength = tmpStringTableLength;					
					}	
					break;
			default:
					// Number and symbol pads insert anywhere in the current buffer, including
					// position 0. The bound grows by one with each insert until the target length
					// is reached. With zero dummies the loop never runs.
					while( StringTableLength < addedDummyIndex)
					{
						i = rand.nextInt(StringTableLength);
						
						transStringTable.insert(i, ' ');
						
						// insert 후 길이를 다시 얻어 반복 조건을 보정한다.
						int tmpStringTableLength = transStringTable.length();
						if(StringTableLength < tmpStringTableLength)
							StringTableLength = tmpStringTableLength;					
					}										
					break;
		}
		// The symbol pad also gets five trailing dummy slots after the random ones, which fill the
		// remaining slots at the end of its last rows.
		if( keyPadType == KeypadView.mTK_TYPE_KEYPAD_SYMBOL )
			transStringTable.append("     ");
	}
	
	/*
	 * 주어진 폭에 가장 가까운 버튼 span 폭을 찾는다.
	 */
	private int getBtnSpanWidth(final int Width)
	{
		if(m_BtnSpanWidthMap == null)
			return  Width;
		int retValue = Width;
		// Widths above the widest span come back unchanged. Any width up to the first span
		// returns the one-button span.
		for(int i = 1; i <= m_BtnSpanWidthMap.size(); i++)
		{
			if( m_BtnSpanWidthMap.get(i) != null)
			{
				if( (Integer)m_BtnSpanWidthMap.get(i) >=  Width)
				{
					if( i == 1 ) {
						retValue = (Integer)m_BtnSpanWidthMap.get(i);
						break;
					}
					
					// Picks the nearer of the two neighbouring spans, and a tie goes to the
					// smaller one. With spans 1→100 and 2→210: a width of 160 gives 50 against 60
					// and returns 210, while 150 gives 60 against 50 and returns 100.
					if( ( (Integer)m_BtnSpanWidthMap.get(i) - Width ) < (Width - (Integer)m_BtnSpanWidthMap.get(i-1) ) )
					{
						retValue = (Integer)m_BtnSpanWidthMap.get(i);
						break;
					}
					else
					{
						retValue = (Integer)m_BtnSpanWidthMap.get(i-1);
						break;
					}				
				}
			}
		}
		return retValue;
	}
	
    /**
     * Exposes the static mode that gates the unsupported-device toasts and the resolution-8 layout
     * branches.
     */
    public static int getGalaxyTabSupport() {
        return GALAXY_TAB_SUPPORT_MODE;
    }	
	
	/**
	 * Must run before character keys get their images, because setKeyImage reads these ids.
	 * createKeyboardLayOut calls it just before the row loop.
	 */
	private void getKeyBackground() {
		m_alphaKeyBackground1ID = resources.getIdentifier("transkey_alnum_key_background1", "drawable", packageName);
		m_alphaKeyBackground2ID = resources.getIdentifier("transkey_alnum_key_background2", "drawable", packageName);
		m_numberKeyBackgroundID = resources.getIdentifier("transkey_number_key_background", "drawable", packageName);
	}
	
	/**
	 * Fills a transparent bitmap of the same size with an opaque rounded rectangle, then draws the
	 * source with SRC_IN, so only source pixels inside the rounded shape survive and the corners
	 * stay transparent. The fill colour serves only as the alpha mask.
	 */
	public static Bitmap getRoundedCornerBitmap(final Bitmap bitmap, final float cornerRadius) 
	{
    	final int width = bitmap.getWidth();
    	final int height = bitmap.getHeight();
     	final Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
     	final Canvas canvas = new Canvas(output); 
     
     	final Paint paint = new Paint();
     	final Rect rect = new Rect(0, 0, width, height);
     	final RectF rectF = new RectF(rect); 

     	paint.setAntiAlias(true);
     	canvas.drawARGB(0, 0, 0, 0);
     	paint.setColor(0xff424242);
     	canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
     	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   
     	canvas.drawBitmap(bitmap, rect, rect, paint); 
     
     	return output; 
    }

	/**
	 * Rounds a decoded resource image with a 12 px radius. The source is recycled afterwards; that
	 * is possible because the result is a separate ARGB_8888 bitmap drawn from it.
	 */
	public static Drawable getRoundedDrawable(final Resources res, final int resId)
	{
		final Bitmap srcBitmap = BitmapFactory.decodeResource(res, resId);
		final Bitmap dstBitmap = getRoundedCornerBitmap(srcBitmap, (float)12);
		Drawable roundCornerDrawable = new BitmapDrawable(res,dstBitmap );
		srcBitmap.recycle();
		
		return roundCornerDrawable;
	}
	
    /**
     * Fills the encoded table for the keypad type, adds dummy slots, inflates and attaches the
     * layout, then builds the keys. The layout must be attached before createKeyboardLayOut,
     * because that method finds the row views through this view's findViewById.
     */
    private void init(final int keypadType, final int numDummyKeys, final StringBuffer dummyPair, final int realDataLength, final boolean sequential)	{
    	keyPadType = keypadType;
    	dummyKeyCount = numDummyKeys;
    	
    	// 50 is only the starting capacity. Dummy inserts grow the buffer past it if needed.
    	transStringTable = new StringBuffer(50);
    	m_iRealDataLengthAtStart = realDataLength;
    	m_bSequential = sequential;
    	
    	// An unknown keypad type leaves the table empty. The number pad then still builds its
    	// command row, while alpha pads still place their row 3 shift and delete keys.
    	switch( keyPadType)
    	{
			case KEYPAD_TYPE_NUMBER:
		    	for( int i = 0; i < STRING_TABLE4.length; i++)
					transStringTable.append((char)STRING_TABLE4[i]);  		
				break;
			case mTK_TYPE_KEYPAD_QWERTY_LOWER:
				for( int i = 0; i < STRING_TABLE5.length; i++)
					transStringTable.append((char)STRING_TABLE5[i]);  
				break;
			case mTK_TYPE_KEYPAD_QWERTY_UPPER:
				for( int i = 0; i < STRING_TABLE6.length; i++)
					transStringTable.append((char)STRING_TABLE6[i]); 	
				break;
			case mTK_TYPE_KEYPAD_ABCD_LOWER:
				for( int i = 0; i < STRING_TABLE7.length; i++)
					transStringTable.append((char)STRING_TABLE7[i]); 	
				break;
			case mTK_TYPE_KEYPAD_ABCD_UPPER:
				for( int i = 0; i < STRING_TABLE8.length; i++)
					transStringTable.append((char)STRING_TABLE8[i]); 	
				break;
			case mTK_TYPE_KEYPAD_SYMBOL:
				for( int i = 0; i < STRING_TABLE9.length; i++)
					transStringTable.append((char)STRING_TABLE9[i]); 
				break;
    	}
    	
		context  = this.getContext();
		resources = this.getResources();
		packageName = context.getPackageName();

		// A non-null pattern reproduces a given dummy layout instead of drawing new random
		// positions.
		if(dummyPair == null)
			generateDummyIndex();				// Create Pair Key
		else
			copyDummyString(dummyPair,transStringTable);
		
		int layoutId = resources.getIdentifier("transkey_keypad", "layout", packageName);
	    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Inflated with no parent, then added as this view's only child.
	    transkeyPadLayout = inflater.inflate(layoutId , null);
	    
		int layoutDrawbleId = resources.getIdentifier("transkey_keypad_bg", "drawable", packageName);
		transkeyPadLayout.setBackgroundResource(layoutDrawbleId);
		addView(transkeyPadLayout);		
    	
	    createKeyboardLayOut();
	    
		// onTouch always returns false, so registering it does not block touch handling.
		setOnTouchListener(this);		
    }

    /**
     * Returns the normal image's intrinsic size, or null if no drawable came back. Character keys
     * get a background chosen by pad type and the icon as their image. Negative codes, dummies
     * included, get a StateListDrawable background instead. On alpha pads other than symbol, the
     * first ten character keys placed use background1.
     */
    private Rect setKeyImage(final Key keyBtn, final String iconID, final String iconDownID) {
    	Rect keyRect = null;
		// A missing name gives id 0, and getDrawable then throws Resources.NotFoundException
		// rather than returning null.
		int iIconID = resources.getIdentifier(iconID, "drawable", packageName);
		Drawable normalIcon = resources.getDrawable(iIconID);
		if( normalIcon != null ) {
			if( keyBtn.keyCode >= 0 ){
				if( keyPadType == KEYPAD_TYPE_NUMBER ) {
					keyBtn.setBackgroundResource(m_numberKeyBackgroundID);
				} else if(keyPadType != mTK_TYPE_KEYPAD_SYMBOL && keyBtn.keyCode < 10 ) {
					keyBtn.setBackgroundResource(m_alphaKeyBackground1ID);
				} else {
					keyBtn.setBackgroundResource(m_alphaKeyBackground2ID);
				}
				keyBtn.setImageDrawable(normalIcon);
				
			} else {
				// set  key pressed image
				StateListDrawable stateListDrawable = new StateListDrawable();

				int iIconDownID = resources.getIdentifier(iconDownID, "drawable", packageName);
				normalIcon = resources.getDrawable(iIconID);

				Drawable downIcon = null;
				if( iIconDownID != 0 )
					downIcon = resources.getDrawable(iIconDownID);
				
				if( normalIcon != null )
					stateListDrawable.addState(new int[] { -android.R.attr.state_pressed }, normalIcon);
				// 특수기호 키가 비활성화된 경우 눌림 이미지를 넣지 않는다.
				if( (!this.disableSymbol || keyBtn.keyCode != KEY_CODE_SYMBOL_CHANGE) && downIcon != null ){
					stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, downIcon);
				}

				keyBtn.setBackgroundDrawable(stateListDrawable);
			}
			// Callers scale this unscaled size by m_upScaleRate and snap the width with
			// getBtnSpanWidth.
			keyRect = new Rect( 0, 0, normalIcon.getIntrinsicWidth(), normalIcon.getIntrinsicHeight());
		}

		return keyRect;
    }

    /**
     * Reads the screen from DeviceProperty and derives the gaps, start position, top margin, scale
     * rate and span width map that every later layout step uses. It returns the detected width.
     */
    protected int DetectResolution()
    {
    	int iGapForDpi = COMMON_PORT_BUTTON_GAP_PX;
    	int specifiedUsingButtonCount = 0;
    	
    	m_kProp = new DeviceProperty();
    	m_kProp.DetectResolution(context);	   	
    	m_kProp.getDeviceDescription();	
    	
    	m_height	= m_kProp.getHeight();
		m_width		= m_kProp.getWidth();
		m_density	= m_kProp.getDensity();

		m_scale = m_kProp.getScale();
		
    	// 1. 버튼 개수 알아냄
		specifiedUsingButtonCount = COMMON_ALL_SPAN;
		if (keyPadType == KEYPAD_TYPE_NUMBER)
		{
			specifiedUsingButtonCount = COMMON_NUMBER_ALL_SPAN;
		}   	
    	
    	// 2. 해상도별 버튼 Gap을 구함
		if( m_kProp.m_resolution >= 9) {
			if (keyPadType == KEYPAD_TYPE_NUMBER) {		// 숫자인 경우
				  iGapForDpi = COMMON_LARGE_PORT_NUMBER_BUTTON_GAP_PX;
				  if (m_kProp.m_bPortrait == false) {	// 가로
					  iGapForDpi = COMMON_LARGE_LAND_NUMBER_BUTTON_GAP_PX;
				  }		  
			} else {		// 나머지
				if (m_kProp.m_bPortrait == true) {	// 세로
					iGapForDpi = COMMON_LARGE_PORT_BUTTON_GAP_PX;
				} else {						// 가로
					iGapForDpi = COMMON_LARGE_LAND_BUTTON_GAP_PX;
				}
			}
		}else if (m_kProp.m_resolution >= 7) {
			if (keyPadType == KEYPAD_TYPE_NUMBER) {		// 숫자인 경우
				  iGapForDpi = COMMON_PORT_NUMBER_BUTTON_GAP_PX;
				  if (m_kProp.m_bPortrait == false) {	// 가로
					  iGapForDpi = COMMON_LAND_NUMBER_BUTTON_GAP_PX;
				  }		  
			} else {		// 나머지
				if (m_kProp.m_bPortrait == true) {	// 세로
					  iGapForDpi = COMMON_PORT_BUTTON_GAP_PX;
				  } else {						// 가로
					  iGapForDpi = COMMON_LAND_BUTTON_GAP_PX;
				  }
			}
		} else {
			if (keyPadType == KEYPAD_TYPE_NUMBER) {		// 숫자인 경우
				  iGapForDpi = COMMON_PORT_NUMBER_BUTTON_GAP_PX;
				  if (m_kProp.m_bPortrait == false) {	// 가로
					  iGapForDpi = COMMON_LAND_NUMBER_BUTTON_GAP_PX;
				  }
			} else {		// 나머지
				  if (m_kProp.m_bPortrait == false) {	// 가로
					  iGapForDpi = COMMON_LAND_BUTTON_GAP_PX;
				  }
			}
		}	
    	
		// 3. NIKSS-2에서 가로로 폭이 꽉차도록 만들어 버튼이 어쩔 수 없이 스트래칭하는 경우에 대해 대처하는 코드
		m_iGapAlpha = (int) ( iGapForDpi * m_scale / 1.5f) ;
		// These first values only feed the scale rate computed below, and both are recomputed
		// after it.
		m_iStartPos = (int) (COMMON_LEFT_OUTSIDE_GAP_DIP * m_scale);
		
		int tmpBitmapIdentifier = 0;
		if(keyPadType == KEYPAD_TYPE_NUMBER)
		{
			tmpBitmapIdentifier = resources.getIdentifier(KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + "0", "drawable", packageName);
		}
		else
		{
			tmpBitmapIdentifier = resources.getIdentifier(KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + "0", "drawable", packageName);
		}
		
		Drawable tmpBitmap =resources.getDrawable(tmpBitmapIdentifier);
		int iOriginalBtnSpanWidth = tmpBitmap.getIntrinsicWidth();


		int width = m_width;
		
		// 갤럭시탭 예외 처리
		if ( (m_kProp.m_resolution == 2 || m_kProp.m_resolution == 3) && m_kProp.IsLandScape()) {
			width = 320;
		} else if (m_kProp.m_resolution == 6 && m_kProp.IsLandScape()) {
			width = 800;
		} else if (m_kProp.m_resolution == 8 && GALAXY_TAB_SUPPORT_MODE == 1) {
			// SUPPORT MODE
			width = m_kProp.IsPortrait() ? 480 : 800;
		}
		
		// Scale so that N image-width buttons plus N-1 gaps fill the width minus both start
		// margins. For example, width 480, start 6, image 40, gap 3 and 11 buttons give 468 / 470
		// ≈ 0.996.
		m_upScaleRate = (float)(width - (m_iStartPos * 2)) / (float)((iOriginalBtnSpanWidth*specifiedUsingButtonCount) + (m_iGapAlpha*(specifiedUsingButtonCount-1)));

		// Recomputed with the scale rate. Continuing the example, (int)(3 × 0.996 × 1.5 / 1.5)
		// truncates to 2.
		m_iGapAlpha = (int) ( iGapForDpi * m_upScaleRate * m_scale / 1.5f) ;	

		// Top margin is doubled in portrait when m_kProp.m_resolution is 5 or more.
		if(m_kProp.m_resolution >= 5 && m_kProp.IsPortrait() ){
			m_iTopMargin = m_iGapAlpha*2;
		} else { 
			m_iTopMargin = m_iGapAlpha;
		}
		
		m_iGapCommand = m_iGapAlpha;
		m_iGapNumber = m_iGapAlpha;					
		
		int iPrevButtonWidth = Math.round( (float)iOriginalBtnSpanWidth * m_upScaleRate);

		// 가운데 정렬을 위한 좌측 픽셀 값
		m_iStartPos = (m_width - (iPrevButtonWidth * specifiedUsingButtonCount + m_iGapAlpha * (specifiedUsingButtonCount - 1))) / 2;
		
		m_BtnSpanWidthMap = new HashMap();
		
		for(int i = 0 ; i < specifiedUsingButtonCount;  i ++)
		{
			// Span n covers n buttons and n−1 gaps. In the example this gives 1→40, 2→82 and
			// 3→124.
			m_BtnSpanWidthMap.put(i+1, ((i+1)*iPrevButtonWidth)+m_iGapAlpha*i );
		}			
		return m_width;
    }
    
    /**
     * Linear scan of the character key rectangles. The bounds are inclusive, so a point on a
     * shared edge matches whichever entry the HashMap iterates first. Null means the point is on
     * no character key, for example a gap, a dummy or a command key.
     */
    public Key GetCurrentKeyInfo(final int x, final int y)
    {
    	for (final Map.Entry<Integer, Key> entry : ((Map<Integer, Key>)(m_Keymap)).entrySet()) {
    		final Key kInfo = entry.getValue();

			 if (x>=kInfo.iLeft && x<=kInfo.iRight && y>=kInfo.iTop && y<=kInfo.iBottom)
    		 {
    			if(Global.debug)  Log.i(LOG_TAG, "iLineIndex = " + kInfo.iLineIndex + " iColumIndex = " + kInfo.iColumIndex);
    			if(Global.debug)  Log.i(LOG_TAG, "iLeft = " + kInfo.iLeft +  " iTop = " + kInfo.iTop + " iRight = " + kInfo.iRight + " iBottom = " + kInfo.iBottom);
    			 
    			return kInfo;
    		 }
    	 }
    	
    	return null;
    }

    /**
    * Adds the key button info in the list.
    *
    * @param key the key button.
    * @param keyCode the key code.
    * @param fileName the name of the key image.
    * @param iLineIndex the row index.
    * @param iColumIndex the column index.
    */
    public void KeyInfoAddList(final Key key, final int keyCode, final String fileName, final int iLineIndex, final int iColumIndex)
   {
    	
		// Every key is given the first key's size, and the image name is only read on that first
		// call.
		if( (g_iButtonWidth == 0) || (g_iButtonHeight == 0)) {
	        final Rect fileSize = getImageSize(fileName);
	        g_iButtonWidth	= fileSize.right - fileSize.left;
			g_iButtonHeight	= fileSize.bottom - fileSize.top;
			g_iButtonWidth	= Math.round( (float)g_iButtonWidth * m_upScaleRate);
			g_iButtonHeight	= Math.round( (float)g_iButtonHeight * m_upScaleRate);
		}
		
		int iTmpColumIndex = iColumIndex;
		// Row 3 starts with the inline shift key, so its character columns move right by one, or
		// by two if shift is wider than 1.5 buttons. With 40 px buttons, an 82 px shift exceeds
		// 60, giving a shift of two.
		if( iLineIndex == 3  ) {
			iTmpColumIndex = iTmpColumIndex + 1;
			
			if( (float)g_iShiftButtonWidth > ((float)g_iButtonWidth*1.5f ))
				iTmpColumIndex = iTmpColumIndex + 1;
		}

		int iLeft = 0;
		
		if(keyPadType == KEYPAD_TYPE_NUMBER)
		{
			// Left is start + column × (button + gap). With start 10, button 40, gap 2 and column
			// 3 that gives 10 + 120 + 6 = 136. The rectangle is computed here rather than measured
			// from the laid-out view.
			iLeft = m_iStartPos + ( g_iButtonWidth * iTmpColumIndex )+ (m_iGapNumber*iTmpColumIndex);
		}else
		{
			iLeft = m_iStartPos + ( g_iButtonWidth * iTmpColumIndex )+ (m_iGapAlpha*iTmpColumIndex);
		}
		
		// The top margin serves as both the first offset and the row gap. With margin 4, height 50
		// and row 2: 0 + 4 + 100 + 8 = 112.
		int iTop = m_iKeyPadTop + m_iTopMargin + ( g_iButtonHeight * iLineIndex )+ (m_iTopMargin*iLineIndex);
		
		// 세로일때 설정한 Line에 마진 추가 (가로는 처리 안함)
		if( m_kProp.IsPortrait() == true && iLineIndex > 3) {
			iTop = iTop + this.line3Padding;
		}
		
		key.setInfo(keyCode, iLeft, iTop, g_iButtonWidth, g_iButtonHeight, iLineIndex, iTmpColumIndex);
		
		// Keyed by the decoded character value rather than the Key's constructor code, so each
		// character maps to one rectangle.
		m_Keymap.put(new Integer(keyCode), key);
    }
	
	/**
	 * 조건 되면 Toast를 띄운다.
	 * @param temp
	 */    
    public void SetCompleteButton(final boolean temp)
    {
    	//Galaxy Tab Check
    	if( m_kProp.majorOSVer == 3 && (GALAXY_TAB_SUPPORT_MODE == 0 || GALAXY_TAB_SUPPORT_MODE == 1) ) {
    		// Shows the unsupported-device toast when the OS major version is 3 and the mode is 0
    		// or 1, or on 1024×600 or 800×600 screens in either orientation when the mode is 0.
    		// The && groups bind before ||. With the default mode 2 no toast appears.
    		Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG).show();
    	}
    	else if(((m_width == 1024 && m_height == 600 || m_width == 600  && m_height == 1024)|| (m_width == 800 && m_height == 600 || m_width == 600  && m_height == 800)) && GALAXY_TAB_SUPPORT_MODE == 0)
    	{
    		Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG).show();

    	}
    }

    /**
     * Builds all keys. Rows 0 to 3 consume transStringTable left to right, each slot becoming a
     * dummy or a character key. On alpha pads row 3 also holds shift at column 0 and ends with
     * delete at column 8. The remaining command keys go into row index 4. On an unsupported device
     * it only shows a toast and builds no keys.
     */
    protected void createKeyboardLayOut() {
    	
    	int startKeyCode = 0;		// 배치된 문자 키 개수
    	int startImage	 = 0;		// transStringTable 내 현재 위치
    	Key keyBtn;

    	// Must come first, because the gaps, margins, scale rate and span map it sets are read by
    	// every step below.
    	DetectResolution();		// Resolution 검사하고 버튼사이의 간격에 대한 refine값구한다. 구한 refine 값으로  Layout구성
 
    	// 갤럭시탭인 경우
    	if(m_kProp.majorOSVer == 3 && (GALAXY_TAB_SUPPORT_MODE == 0 || GALAXY_TAB_SUPPORT_MODE == 1))
    	{
    		Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG).show();
    	}
    	else if(((m_width == 1024 && m_height == 600 || m_width == 600  && m_height == 1024)|| (m_width == 800 && m_height == 600 || m_width == 600  && m_height == 800)) && GALAXY_TAB_SUPPORT_MODE == 0)
    	{
    		Toast.makeText(context, "지원하지 않는 단말기입니다.", Toast.LENGTH_LONG).show();

    	}
    	else
    	{    	
    	
	    	int[][] KEY_CMD_TABLE = ICON_ENG_CMD_TABLE;							// 자판 종류별 Command Image Name
			int STRING_KEY_LENGTH  = 0;
			int ALL_SPAN = 0;
			// The bottom-row loop starts at this index, so table entries already placed inline in
			// row 3 are not repeated.
			int cmdKeyIndex = 0;												// 4번째 줄에 배치된 command key 개수
	
		    if( keyPadType == KEYPAD_TYPE_NUMBER )	{		/* Number Pad */
	            KEY_CMD_TABLE = ICON_NUMBER_CMD_TABLE;
	            resources.getIdentifier(KEYPAD_PRE_NUMBER_DUMMY, "drawable", packageName);
				ALL_SPAN = COMMON_NUMBER_ALL_SPAN;
		    }
		    else												/* ALPHA NUMBER PAD */
		    {
		        if (keyPadType == mTK_TYPE_KEYPAD_SYMBOL) {
		        	KEY_CMD_TABLE = ICON_SYMBOL_CMD_TABLE; 
		        }
		    	
		        resources.getIdentifier(KEYPAD_PRE_ALNUM_DUMMY, "drawable", packageName);
		    	ALL_SPAN = COMMON_ALL_SPAN;
		    }
	
		    // Caps the character keys at the table's length, so dummy slots never count against
		    // it.
		    switch(keyPadType)
			  {
			   	case KEYPAD_TYPE_NUMBER:
			   		STRING_KEY_LENGTH = STRING_TABLE4.length;
						break;
		        case mTK_TYPE_KEYPAD_QWERTY_LOWER:
					STRING_KEY_LENGTH = STRING_TABLE5.length;
					break;
		        case mTK_TYPE_KEYPAD_QWERTY_UPPER:
					STRING_KEY_LENGTH = STRING_TABLE6.length;
					break;
		        case mTK_TYPE_KEYPAD_ABCD_LOWER:
		        	STRING_KEY_LENGTH = STRING_TABLE7.length;
					break;
		        case mTK_TYPE_KEYPAD_ABCD_UPPER:
		        	STRING_KEY_LENGTH = STRING_TABLE8.length;
					break;
		        case mTK_TYPE_KEYPAD_SYMBOL:
					STRING_KEY_LENGTH = STRING_TABLE9.length;
					break;
	            default:
					break;
	        }
		    
		    // 배경설정
			getKeyBackground();
		    String strTmpRowID = null;
	
	        // The number pad uses only three rows of four slots.
	        for( int row=0; row < 4 ; row++)
	        {
	        	if( keyPadType == KEYPAD_TYPE_NUMBER  && row == 3)			// REMOVE 4'th label
    		   		break;
	        	
    		   int rowResId = resources.getIdentifier(MTRANSKEY_ROW_ID[row], "id", packageName);
    		   LinearLayout llRow = (LinearLayout) findViewById(rowResId);
		   
		   int column = 0;
		   // Dummies take up a column, so each row holds at most ALL_SPAN slots. A row ends early
		   // when the buffer runs out, the character cap is hit, or row 3 reaches column 8.
		   for (column = 0; column < ALL_SPAN; column++)
		   {
			   // Fresh params each pass, because the first column and the rest get different
			   // margins.
			   LinearLayout.LayoutParams mKeyBtnParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			   LinearLayout.LayoutParams mKeyBtnCMDParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			   
			   mKeyBtnParam.topMargin = m_iTopMargin;
			   mKeyBtnParam.bottomMargin = 0;

			   mKeyBtnCMDParam.topMargin = m_iTopMargin;
			   mKeyBtnCMDParam.bottomMargin = 0;
			   
				if(column == 0 ){								// Left Begin Margin
					mKeyBtnCMDParam.leftMargin = m_iStartPos;
					mKeyBtnCMDParam.rightMargin = 0;
					
					// On alpha pads the shift key added just before this column already carries
					// the start margin, so the first character in row 3 gets only a gap.
					if ( row == 3 && keyPadType != KEYPAD_TYPE_NUMBER ) {			//Bottom Line , NO-Number Pad				
						mKeyBtnParam.leftMargin = m_iGapAlpha;
						mKeyBtnParam.rightMargin = 0;
					}
					else {
						mKeyBtnParam.leftMargin = m_iStartPos;
						mKeyBtnParam.rightMargin = 0;					
					}
				}
				else
				{	
					if( keyPadType == KEYPAD_TYPE_NUMBER )						// Number Pad
					{
						mKeyBtnParam.leftMargin =  m_iGapNumber;
						mKeyBtnParam.rightMargin = 0;		 
						mKeyBtnCMDParam.leftMargin = m_iGapCommand;
						mKeyBtnCMDParam.rightMargin = 0;
					}
					else																	// Number Pad가 아닌 모든 경우(일반 ABCD pad, QWERTY etc)
					{
							mKeyBtnParam.leftMargin =  m_iGapAlpha;
							mKeyBtnParam.rightMargin = 0;	
							mKeyBtnCMDParam.leftMargin = m_iGapCommand;
							mKeyBtnCMDParam.rightMargin = 0; 
					}
				}
				// END Number Check
				
				// Bottom Line
		   		if (row == 3)							
		   		{
		   			if(Global.debug) Log.d("TransKey", "KeypadView"+"m_width=" + m_width + ", m_height=" + m_height + ", line3Padding=" +line3Padding);

			   		// 가로줄은 처리 안함
			   		if( (m_kProp.IsPortrait() == true) && (m_height != 0 && m_width != 0) && line3Padding >= 1 ) {
		   			
			   			// 세로일때 설정한 Line에 마진 추가
			   			if( line3Padding >= 50 ) {
			   				line3Padding = 50;
				   			if(Global.debug)  Log.d("TransKey", "KeypadViewsetPadding values line3Padding = " + line3Padding);

			   				mKeyBtnParam.bottomMargin = line3Padding;					// Scroll에 의해 가려지지 않도록 Padding 값을 넣어줌
			   				mKeyBtnCMDParam.bottomMargin = line3Padding;		// Shift, Delete 버튼들도 동일
			   			}
			   			else
			   			{
			   				if(Global.debug) Log.d("TransKey", "KeypadViewsetPadding values line3Padding = " + line3Padding);
				   			mKeyBtnParam.bottomMargin = line3Padding;					// Scroll에 의해 가려지지 않도록 Padding 값을 넣어줌
			   				mKeyBtnCMDParam.bottomMargin = line3Padding;		// Shift, Delete 버튼들도 동일
			   			}
			   		}
			   		
		   			// Column 0 adds the shift key and then falls through to place a character key
		   			// in the same pass. Upper-case pads use image 6, and all others use image 1.
		   			if( column == 0 )
		   			{
		   				if(keyPadType != mTK_TYPE_KEYPAD_QWERTY_UPPER && keyPadType != mTK_TYPE_KEYPAD_ABCD_UPPER )
		   					strTmpRowID = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + 1;
		   				else
		   					strTmpRowID = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + 6;
	
					   	keyBtn = new Key(context, ICON_ENG_CMD_TABLE[0][1]);
					   	Rect keyRect = setKeyImage( keyBtn, strTmpRowID, strTmpRowID + "_down" );
					   	
					   	keyBtn.setOnClickListener(this);
						
					   	// Width is snapped to the nearest span, so a wide command key lines up
					   	// with whole buttons.
					   	mKeyBtnCMDParam.width = getBtnSpanWidth(Math.round((float)(keyRect.right) * m_upScaleRate));
						mKeyBtnCMDParam.height = Math.round((float)(keyRect.bottom) * m_upScaleRate);
					    
					    keyBtn.setLayoutParams(mKeyBtnCMDParam);
				        keyBtn.setFocusable(false);
				        
				        llRow.addView(keyBtn);
				        
				        if( useResBtnSound ) {
				        	keyBtn.setSoundEffectsEnabled(false); 	// RES 사운드 적용 막기
					    }
		   				
			   			cmdKeyIndex++;
					   	
			   			getImageSize(strTmpRowID);
			   			// Must be set before the character keys of this row are recorded, since
			   			// KeyInfoAddList reads it to shift their columns.
			   			g_iShiftButtonWidth = Math.round( (float)(keyRect.right - keyRect.left) * m_upScaleRate );
		   			}		   			   			   		   			
		   			
		   			// Adds delete and stops the row, so row 3 holds eight characters, at columns 0
		   			// to 7. That matches the eight-key bottom window in generateDummyIndex.
		   			if (column == 8)
					{
	   					strTmpRowID = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + ICON_ENG_CMD_TABLE[1][0];
					  	keyBtn = new Key(context,ICON_ENG_CMD_TABLE[1][1]);		// KEY_CODE_DELETE : - 8
					  	Rect keyRect = setKeyImage(keyBtn,strTmpRowID, strTmpRowID + "_down");											        
					  	keyBtn.setOnClickListener(this);
	
					  	mKeyBtnCMDParam.width = getBtnSpanWidth(Math.round((float)(keyRect.right) * m_upScaleRate));
					  	mKeyBtnCMDParam.height = Math.round((float)(keyRect.bottom) * m_upScaleRate);
					    
					  	keyBtn.setLayoutParams(mKeyBtnCMDParam);
				        keyBtn.setFocusable(false);
				        
				        llRow.addView(keyBtn);
				        
				        if( useResBtnSound ) {
				        	keyBtn.setSoundEffectsEnabled(false); 	// RES 사운드 적용 막기
					    }
				        
				        cmdKeyIndex++;
				        break;
					}
		   		}
		   			
			  	// The buffer can run out before the row is full, for example on a short table with
			  	// few dummies.
			  	if(startImage >= transStringTable.length()) {
			  		break;
			  	}

				char c = transStringTable.charAt(startImage);
				startImage++;
			  
				// Dummy slots get a key with no pressed change and are left out of m_Keymap. They
				// do not advance startKeyCode, so image numbers keep following only real
				// characters.
				if( (char)c ==' ')								// dummy key
				{
					keyBtn = new Key(context,KEY_CODE_DUMMY);		
					
				  	strTmpRowID = ( keyPadType == KEYPAD_TYPE_NUMBER ) ? KEYPAD_PRE_NUMBER_DUMMY : KEYPAD_PRE_ALNUM_DUMMY;
				  	Rect keyRect = setKeyImage(keyBtn,strTmpRowID, strTmpRowID);										        
				  	keyBtn.setOnTouchListener(this);
				  	
				    mKeyBtnParam.width = getBtnSpanWidth(Math.round((float)(keyRect.right) * m_upScaleRate));

				  	mKeyBtnParam.height = Math.round((float)(keyRect.bottom)* m_upScaleRate);						
				    
				  	keyBtn.setLayoutParams(mKeyBtnParam);
			        llRow.addView(keyBtn);
			        
			        continue;
				}
				else
				{
					if( STRING_KEY_LENGTH <= startKeyCode )
					{
						break;
					}
					
		        	// Only the decoded value is used to pick an image and to key the hit map.
		        	c = (char) TransKeyCipher.DEC_WORD(c);
		        	
		        	char asc = (char)c;
		    		if(Character.isLowerCase(asc)) 				// lower case
		    		{
		    			// Letters pick their image by alphabet position, 'a' → 0, so 'c' gives
		    			// "transkey_alnum_eng_2". Digits instead use startKeyCode, which is the
		    			// placement order.
		    			strTmpRowID = KEY_PRE_STRING[ALNUM_ENG_KEY_PRE_TYPE] + (asc-97);
		    		}
		    		else if(Character.isUpperCase(asc))		// upper case
		    		{
		    			strTmpRowID = KEY_PRE_STRING[ALNUM_CAP_KEY_PRE_TYPE] + (asc-65) ;
		    		}
		    		else if( Character.isDigit(asc))
		    		{
		    			if( keyPadType == KEYPAD_TYPE_NUMBER )				// Number Type
		    				strTmpRowID = KEY_PRE_STRING[NUMBER_KEY_KEY_PRE_TYPE] + startKeyCode;
		    			else
		    				strTmpRowID = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + startKeyCode;
		    		
		    		}
		    		else if(!Character.isSpace(asc))
		    		{
				    	// Other non-space chars placed as keys 10 to 20 use the key_ images. Those
				    	// at 21 or above drop 11 from their index, so 25 gives sym_14, and those
				    	// below 10 keep theirs.
				    	if( startKeyCode >= 10 && startKeyCode < 21 )	// symbol key into full QWERTY Pad
				    	{
				    		strTmpRowID = KEY_PRE_STRING[ALNUM_KEY_KEY_PRE_TYPE] + startKeyCode;
				    	}
				    	else
				    	{
				    		int symIndex = ( startKeyCode >= 21 ) ? startKeyCode - 11 : startKeyCode;
				    		
				    		strTmpRowID = KEY_PRE_STRING[ALNUM_SYM_KEY_PRE_TYPE] + symIndex;
				    	}
		    		}				        	
				}
				
				// The Key is built with the placement count, while KeyInfoAddList below receives
				// the decoded character c.
				keyBtn = new Key(context,startKeyCode);
			  	keyBtn.setClickable(true);

			  	Rect keyRect = setKeyImage(keyBtn,strTmpRowID, strTmpRowID+"_down");
			  	keyBtn.setOnTouchListener(this);
			  	
			    mKeyBtnParam.width = getBtnSpanWidth(Math.round((float)(keyRect.right) * m_upScaleRate));
			  	mKeyBtnParam.height = Math.round((float)(keyRect.bottom)* m_upScaleRate);						
			    
			  	keyBtn.setLayoutParams	(mKeyBtnParam);
		        keyBtn.setFocusable(false);
		        
		        llRow.addView(keyBtn);				        
				
		        KeyInfoAddList(keyBtn, c, strTmpRowID, row, column);
				startKeyCode++;
			}
	        }
	        /**
	         * Insert command key Image
	         */
		   LinearLayout llRowBottm = (LinearLayout) findViewById(resources.getIdentifier(MTRANSKEY_ROW_ID[4], "id", packageName));	
		   int command_keyCount = 0;
		   for (int i = cmdKeyIndex; i < KEY_CMD_TABLE.length; i++) {

				// Below resolution 8, or at 8 with mode 1, the close key is skipped by moving to
				// the next entry. From index 2 of the alpha table that leaves layout, symbol,
				// space and enter.
				if(m_kProp.m_resolution < 8)						// 대부분의 다른 단말기
				{
					if( KEY_CMD_TABLE[i][1] == KEY_CODE_CLOSE_2COLUM ){
						i++;
					}				
				}
			   	else if(m_kProp.m_resolution == 8 && GALAXY_TAB_SUPPORT_MODE == 1)			// Galaxy TAB Support Mode
			   	{
					if( KEY_CMD_TABLE[i][1] == KEY_CODE_CLOSE_2COLUM ){
						i++;
					}			   		
			   	}
			   		
				 LinearLayout.LayoutParams mKeyBtnParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			   	
				 mKeyBtnParam.topMargin = m_iTopMargin;
				 mKeyBtnParam.bottomMargin = m_iTopMargin;
				 
			     // Only the first bottom key gets the start margin, so the row aligns with the
			     // character rows above.
			     if( command_keyCount == 0) {							// Add Margin For Fit the alignment
			    	 mKeyBtnParam.leftMargin = m_iStartPos;
			    	 mKeyBtnParam.rightMargin = 0;
			     }
			     else
			     {
		    			if( keyPadType == KEYPAD_TYPE_NUMBER)
		    			{
		    				mKeyBtnParam.leftMargin =  m_iGapNumber;
		    				mKeyBtnParam.rightMargin = 0;
		    			}
		    			else {
		    				mKeyBtnParam.leftMargin = m_iGapCommand;
		    				mKeyBtnParam.rightMargin = 0;
		    			} 
			     }
			     command_keyCount++;
	
			    // Writes 12 back into the shared static table, so later keypads start from the
			    // changed entry.
			    if( KEY_CMD_TABLE[i][0] == 11 && m_iRealDataLengthAtStart > 0)				// 입력값이 있으면 12번 이미지 사용
			    {
			   		KEY_CMD_TABLE[i][0] = 12;
			   	}
			    
			    
			    // Galaxy Tab
			    if( keyPadType == KEYPAD_TYPE_NUMBER )
			    {
	                // From resolution 8 up, number-pad delete and alpha space use a "_small"
	                // image. The exception is resolution 8 with mode 1.
	                if( KEY_CMD_TABLE[i][1] == KEY_CODE_DELETE && m_kProp.m_resolution >= 8 )
	                {
	                    if (m_kProp.m_resolution == 8 && GALAXY_TAB_SUPPORT_MODE == 1)				// Don't Use the small image
	                        strTmpRowID = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE] +KEY_CMD_TABLE[i][0];
	                    else																	// Use the Small image
	                        strTmpRowID = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE] +KEY_CMD_TABLE[i][0]+"_small";
	                }
	                else
	                    strTmpRowID = KEY_PRE_STRING[NUMBER_CMD_KEY_PRE_TYPE] +KEY_CMD_TABLE[i][0];
			    }
			    else
			    {
	                if( KEY_CMD_TABLE[i][1] == KEY_CODE_SPACE && m_kProp.m_resolution >= 8 )
	                {
	                    if (m_kProp.m_resolution == 8 && GALAXY_TAB_SUPPORT_MODE == 1)				// Don't Use the small image
	                        strTmpRowID = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] +KEY_CMD_TABLE[i][0];
	                    else																	// Use the Small image
	                        strTmpRowID = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] +KEY_CMD_TABLE[i][0]+"_small";
	                }
	                else
	                    strTmpRowID = KEY_PRE_STRING[ALNUM_CMD_KEY_PRE_TYPE] + KEY_CMD_TABLE[i][0];
			    }
			    keyBtn = new Key(context,KEY_CMD_TABLE[i][1]);
			    
			    Rect keyRect = setKeyImage(keyBtn, strTmpRowID, strTmpRowID+"_down");				
			  	
			  	keyBtn.setOnClickListener(this);
			  	
			    mKeyBtnParam.width = getBtnSpanWidth(Math.round((float)(keyRect.right) * m_upScaleRate));
			  	mKeyBtnParam.height = Math.round((float)(keyRect.bottom) * m_upScaleRate);						
			    
			  	keyBtn.setLayoutParams(mKeyBtnParam);
		        keyBtn.setFocusable(false);
		        llRowBottm.addView(keyBtn);
		        
			    // Only delete accepts long clicks.
			    if( KEY_CMD_TABLE[i][1] == KEY_CODE_DELETE ) {
			    	keyBtn.setLongClickable(true);
			    }
		        if( useResBtnSound ) {
		        	keyBtn.setSoundEffectsEnabled(false); 	// RES 사운드 적용 막기
			    }
			}
    	}
	}

    /**
     * Returns an unscaled 0-based size, or null when the name resolves to no drawable.
     */
    public Rect getImageSize(final String resName)
    {
    	Rect size = null;
    	
    	final int resolID = resources.getIdentifier(resName, "drawable", this.getContext().getPackageName());
    	
    	if(resolID != 0) 
    	{
    		
    		final Drawable drawable = resources.getDrawable(resolID);

    		if( drawable != null )
    		{	
    			size = new Rect();

				size.left 	= 0;
				size.right	= drawable.getIntrinsicWidth();
				size.top	= 0;
				size.bottom	= drawable.getIntrinsicHeight();
	    		
	    	}	
    	}
		return size;
    }
      
	public int getKeypadType() {
		return keyPadType;
	}
	
	public float getScaleRate() {
		return m_upScaleRate;
	}
    
	/**
	 * Scans the bottom row, casting every child to Key, since only Key buttons are added there.
	 * Returns null when no space key exists, as on the number pad.
	 */
	protected Key getSpaceKey() {
		
		final LinearLayout llRow = (LinearLayout) findViewById(resources.getIdentifier(MTRANSKEY_ROW_ID[4], "id", packageName));
		
		final int tmpCount = llRow.getChildCount();
		
		Key btn;
		
		for(int i = 0; i < tmpCount; i++){
			btn = (Key) llRow.getChildAt(i);
			
			if( btn.keyCode == KEY_CODE_SPACE )
				return btn;
		}
		return null;
	}
    
	/**
	 * Reached by command keys, the only keys given this click listener. Character keys are
	 * reported through onInterceptTouchEvent instead.
	 */
	@Override
	public void onClick(View v) {  
		if(keypadListener != null) {
			if(v instanceof Key) {
				final Key pushedKey = (Key)v;
				keypadListener.onKey(pushedKey);
			}
		}
		Global.memoryStatusPrint();
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {
		// Returning false leaves the event to the buttons, so their pressed images still appear.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Sees each touch before the children do. Down and move update the popup, and up reports
		// the key under the finger. The super result is returned, so children still receive the
		// event.
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				m_iCurrentPosX = (int)ev.getX();
				m_iCurrentPosY = (int)ev.getY();
				
				Key key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
				if (key != null) {
					m_iCurrentChar = key.iKey;

					// The popup is redrawn only when the finger moves onto a different key, and
					// moving off all keys clears it with null.
					if (m_iPrevChar != m_iCurrentChar) {
						m_iPrevChar = m_iCurrentChar;

						final int[] location = new int[2];
						key.getLocationInWindow(location);
						// The balloon is placed from window coordinates, while hit-testing uses
						// this view's local coordinates.
						key.setBallonPos(location[0], location[1]);						
						keypadListener.onDrawPopup(key);	
						Global.memoryStatusPrint();
					}
				} else {
					m_iPrevChar = 0;
					m_iCurrentChar = 0;
					keypadListener.onDrawPopup(null);
				}
				break;
			case MotionEvent.ACTION_UP:
				m_iCurrentPosX = (int)ev.getX();
				m_iCurrentPosY = (int)ev.getY();
				
				key = GetCurrentKeyInfo(m_iCurrentPosX, m_iCurrentPosY);
				if (key != null) {
					keypadListener.onKey(key);
				}
				// Resets so the next touch always redraws the popup, even over the same key.
				m_iPrevChar = 0;
				m_iCurrentChar = 0;
				break;

			default:
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Must be called before any touch, since onInterceptTouchEvent uses the listener without a
	 * null check.
	 */
	public void setKeypadActionListener(final IKeypadActionListener keypadListener) {
		this.keypadListener = keypadListener;
	}
}
