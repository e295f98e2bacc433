/*
 * Turns an EditText into a touch-driven number field. A touch opens a dialog keypad whose keys
 * edit a value in one of three modes (quantity, price, setting), and the confirm key writes the
 * result back into this field. showCalculator resets the per-mode registers, reads the base price
 * from the view tag and the starting quantity from the text, then buildDialog inflates the layout,
 * builds the keypad rows and picks the mode from the hint. Every key goes through onClick, which
 * hands the key's tag to onAmountKey, onPriceKey or onSettingKey according to mode; each handler
 * updates its own current/operand registers and calls refreshDisplay, whose setText fires the
 * watcher attached to that mode's input. The replaceNext flag and the pendingOp string are shared
 * by all three modes, and confirming also saves the saved-price setting through SharedPreferences.
 */
package semaphore.stocktrade.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import semaphore.stocktrade.Globals;
import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.core.TradeSession;
import semaphore.stocktrade.sise.SiseAgent;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;
import semaphore.stocktrade.util.mlog;

/**
 * This view is the click listener of every keypad and mode button in the dialog, so a single
 * onClick serves them all.
 */
public class StockCountEditText extends EditText implements
		View.OnClickListener {
	int						reserved				= 0;
	/** 선택된 버튼 색상 */
	int						activeColor				= 0xFFBECEE0;
	/** 기본 키패드 버튼 컬러 */
	int						keyColor				= 0xFFF5D1CC;
	/** 비활성혹은 선택되지 않은 버튼 컬러 */
	int						inactiveColor			= 0xFFdddddd;
	/** 현재 설정되어 있는 값이 수량인가 금액인가 */
	InputKind				mode					= InputKind.AMOUNT;
	/** 계산기 제목 */
	String					title					= "숫자 입력기";
	/**현재 기준가 */
	long					basePrice				= 0;
	/**
	 * Set by setSiseInfo from the last price packet.
	 */
	boolean					isKospi					= false;
	/**
	 * Set by setSiseInfo from the agent's bExtraHoga flag.
	 */
	boolean					hasExtraHoga			= false;

	/**
	 * Register set for quantity mode: current holds the first or only value, operand holds the
	 * second value typed after an operator, and hasOperand decides which of the two key presses
	 * edit and display.
	 */
	long					amountCurrent			= 0;
	long					amountOperand			= 0L;
	boolean					amountHasOperand		= false;
	/**
	 * Same register set, for price mode.
	 */
	long					priceCurrent			= 0;
	long					priceOperand			= 0L;
	boolean					priceHasOperand			= false;
	/**
	 * Same register set, for setting mode; current is preloaded from the saved price when one is
	 * enabled.
	 */
	long					settingCurrent			= 0;
	long					settingOperand			= 0L;
	boolean					settingHasOperand		= false;
	/**
	 * Shared by all modes: it is set after an operator or '=' so the next digit starts a fresh
	 * number instead of appending, and any digit key clears it.
	 */
	boolean					replaceNext				= false;
	/**
	 * Last operator key, read by applyOperator; '=' marks that no second operand follows.
	 */
	String					pendingOp				= "";
	// 수량, 금액, 설정 상태 버튼
	private Button			amountStateButton;
	private Button			priceStateButton;
	private Button			settingStateButton;
	TextView				amountOnePrice;
	TextView				amountPriceResult;
	EditText				amountInput;
	ImageButton				btnUp;
	ImageButton				btnDown;
	TextView				priceOnePrice;
	EditText				priceAmountInput;
	TextView				priceAmountResult;
	CheckBox				settingPriceCheck;
	EditText				settingPriceInput;
	TextView				settingAmountResult;
	/**
	 * Looked up by id once the keypad is built, so setMode can relabel them for each mode.
	 */
	Button					thousandButton, fiveHundredButton, hundredButton, tenButton;

	private Button			stepUpButton;				// 단위로 값을 변경하는 버튼
	private Button			stepDownButton;				// 단위로 값을 변경하는 버튼
	/**
	 * Replaced only by non-null values passed to setSiseInfo.
	 */
	SiseAgent				siseAgent				= null;
	/** 값 증가 기준 단위 / setStepValue 로설정 */
	int						stepValue				= 0;
	/** 입력 시 음수 부호를 제거할지 여부 */
	boolean					noMinusValue			= true;

	LinearLayout			priceLayout;
	LinearLayout			amountLayout;
	LinearLayout			settingLayout;
	Context					context;
	float					density;
	/**
	 * The current calculator dialog; it is rebuilt on every showCalculator and dismissed by the
	 * confirm key or by a click on the one-price text.
	 */
	Dialog					dialog;
	int						screenWidth, screenHeight;

	/**
	 * All three constructors end with init, so density and screen size are known whichever
	 * inflation path is used.
	 */
	public StockCountEditText(Context context) {
		super(context);
		init(context);
	}

	public StockCountEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StockCountEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Init.
	 *
	 * @param context
	 *            the context
	 */
	private void init(Context context) {
		// The context is kept for building the dialog and reading preferences later; density feeds
		// toPixels.
		this.context = context;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		this.density = metrics.density;
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Converts dp to whole pixels by truncation, e.g. 10.5 dp at density 2.0 gives 21.
	 */
	private int toPixels(double dp) {
		return (int) (dp * density);
	}

	/**
	 * All three register sets are reset first, so a reopened dialog never continues the last
	 * dialog's half-finished calculation; replaceNext and pendingOp are not reset here.
	 */
	private void showCalculator() { // 계산기 보여주기
		amountCurrent = 0;
		amountOperand = 0L;
		amountHasOperand = false;
		priceCurrent = 0;
		priceOperand = 0L;
		priceHasOperand = false;
		settingCurrent = 0;
		settingOperand = 0L;
		settingHasOperand = false;
		// The view tag carries the base price; commas are stripped so a formatted tag such as
		// "12,500" parses to 12500.
		String tag = "";
		if (getTag() != null)
			tag = getTag().toString().replace(",", "");
		CharSequence text = getText();
		String number = (text == null) ? "" : text.toString().replace(",", "");
		// An empty tag is parsed as "0", which then falls into the fallback below.
		basePrice = Util.tryParseLong0(tag.length() == 0 ? "0" : tag);
		amountCurrent = Util.tryParseLong0(number);
		// A missing or non-positive base price is replaced by the session's current price, which
		// is also written back to the tag so later openings reuse it, and the user is told of the
		// substitution.
		if (basePrice <= 0) {
			TradeApp.showNotify("단가를 현재가(" + makeStringComma(String.valueOf(TradeSession.getInstance().getCurrentPrice()))
					+ ") 로 설정하였습니다.");
			setTag(TradeSession.getInstance().getCurrentPrice());
			basePrice = TradeSession.getInstance().getCurrentPrice();
		}
		// A new dialog is built on every opening, so all view fields are re-bound to the new
		// dialog's widgets.
		dialog = buildDialog();
		dialog.show();
	}

	private Dialog buildDialog() { // 계산기 레이아웃 상세
		Dialog dialog = new Dialog(context);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.calc2);
		LinearLayout ll = (LinearLayout) dialog.findViewById(R.id.ll);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		// The three mode buttons come from the layout; onClick switches mode by comparing their
		// tags.
		amountStateButton = (Button) dialog.findViewById(R.id.btStateAmount);
		priceStateButton = (Button) dialog.findViewById(R.id.btStatePrice);
		settingStateButton = (Button) dialog.findViewById(R.id.btStateSetting);
		amountStateButton.setOnClickListener(this);
		priceStateButton.setOnClickListener(this);
		settingStateButton.setOnClickListener(this);
		amountLayout = (LinearLayout) dialog.findViewById(R.id.llAmount);
		priceLayout = (LinearLayout) dialog.findViewById(R.id.llPrice);
		settingLayout = (LinearLayout) dialog.findViewById(R.id.llSetting);
		// 수량입력창
		amountOnePrice = (TextView) dialog.findViewById(R.id.etAmountOnePrice);
		amountOnePrice.setOnClickListener(this);
		amountPriceResult = (TextView) dialog.findViewById(R.id.etAmountPriceResult);
		btnUp = (ImageButton) dialog.findViewById(R.id.imbBtnUp);
		// The image buttons get string tags so onClick can pass them on like key text; only
		// onAmountKey has branches for these two tags.
		btnUp.setTag("imbBtnUp");
		btnUp.setOnClickListener(this);
		btnDown = (ImageButton) dialog.findViewById(R.id.imbBtnDown);
		btnDown.setTag("imbBtnDown");
		btnDown.setOnClickListener(this);
		amountInput = (EditText) dialog.findViewById(R.id.etAmountInput);
		// Each mode's input gets its own watcher, constructed with this view.
		amountInput.addTextChangedListener(new AmountWatcher(this));

		// 금액입력창
		priceOnePrice = (TextView) dialog.findViewById(R.id.etPriceOnePrice);
		priceAmountInput = (EditText) dialog.findViewById(R.id.etPriceAmountInput);
		priceAmountInput.addTextChangedListener(new CountWatcher(this));
		priceAmountResult = (TextView) dialog.findViewById(R.id.etPriceAmountResult);
		// 설정창
		settingPriceCheck = (CheckBox) dialog.findViewById(R.id.chkSettingPrice);
		settingPriceInput = (EditText) dialog.findViewById(R.id.etSettingPrice);
		settingPriceInput.addTextChangedListener(new PriceWatcher(this));
		settingAmountResult = (TextView) dialog.findViewById(R.id.etSettingAmountResult);

		// 동적 UI 설정부분
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout linearLayout = new LinearLayout(dialog.getContext());
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Rows 7-9, 4-6, 1-3 and then 0/00/000 each hold three digit keys weighted 0.2 and one
		// step key weighted 0.3, so the digits take two thirds of the row width; only the step
		// keys carry ids for lookup after building.
		int i;
		for (i = 7; i < 10; i++) {
			Button id = createKeyButton(dialog.getContext(), i + "", 20, 0.2f, 0);
			linearLayout.addView(id);
		}
		linearLayout.addView(createKeyButton(dialog.getContext(), "천", 15, 0.3f, activeColor, R.id.thoundID));
		ll.addView(linearLayout);
		linearLayout = new LinearLayout(dialog.getContext());
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (i = 4; i < 7; i++) {
			Button id = createKeyButton(dialog.getContext(), i + "", 20, 0.2f, 0);
			linearLayout.addView(id);
		}
		linearLayout.addView(createKeyButton(dialog.getContext(), "오백", 15, 0.3f, activeColor, R.id.fiveHundredID));
		ll.addView(linearLayout);
		linearLayout = new LinearLayout(dialog.getContext());
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (i = 1; i < 4; i++) {
			Button id = createKeyButton(dialog.getContext(), i + "", 20, 0.2f, 0);
			linearLayout.addView(id);
		}
		linearLayout.addView(createKeyButton(dialog.getContext(), "백", 15, 0.3f, activeColor, R.id.hundreadID));
		ll.addView(linearLayout);
		linearLayout = new LinearLayout(dialog.getContext());
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(createKeyButton(dialog.getContext(), "0", 20, 0.2f, 0));
		linearLayout.addView(createKeyButton(dialog.getContext(), "00", 20, 0.2f, 0));
		linearLayout.addView(createKeyButton(dialog.getContext(), "000", 20, 0.2f, 0));
		linearLayout.addView(createKeyButton(dialog.getContext(), "십", 15, 0.3f, activeColor, R.id.tenID));
		ll.addView(linearLayout);
		linearLayout = new LinearLayout(dialog.getContext());
		linearLayout.setLayoutParams(params);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The last row holds the backspace, clear and confirm keys; their label text is also the
		// tag the handlers compare against.
		Button btn = createKeyButton(dialog.getContext(), "BS", 16, 0.2f, keyColor);
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left, 0, 0, 0);
		linearLayout.addView(btn);
		btn = createKeyButton(dialog.getContext(), "지움", 16, 0.2f, keyColor);
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete, 0, 0, 0);
		linearLayout.addView(btn);
		btn = createKeyButton(dialog.getContext(), "입력", 16, 0.2f, keyColor);
		btn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.accept, 0, 0, 0);
		linearLayout.addView(btn);
		ll.addView(linearLayout);
		// 동적 UI 설정부분 끝

		thousandButton = (Button) dialog.findViewById(R.id.thoundID);
		fiveHundredButton = (Button) dialog.findViewById(R.id.fiveHundredID);
		hundredButton = (Button) dialog.findViewById(R.id.hundreadID);
		tenButton = (Button) dialog.findViewById(R.id.tenID);
		// The hint picks the starting mode: "수량" selects quantity, "단가" selects price, and any
		// other non-empty hint selects setting. With no hint, setMode is not called here and the
		// mode field keeps its previous value.
		String menuTextHint = (String) getHint();
		if (menuTextHint != null && menuTextHint.length() > 0) {
			if (menuTextHint.equals("수량"))
				setMode(InputKind.AMOUNT);
			else if (menuTextHint.equals("단가"))
				setMode(InputKind.PRICE);
			else
				setMode(InputKind.SETTING);
		}
		// When a saved price is enabled, it is loaded into the setting register and its quantity
		// at the base price is shown, e.g. a saved 1,000,000 at base price 12,500 gives 80.
		settingPriceCheck.setChecked(Globals.isSavedPrice);
		if (Globals.isSavedPrice) {
			settingCurrent = Util.tryParseLong0(Globals.savedPrice);
			settingPriceInput.setText(makeStringComma(Globals.savedPrice));
			String strComputeValue = settingPriceInput.getText().toString().replace(",", "");
			long getComputeValue = Util.tryParseLong0(strComputeValue);
			long longGetComputeValue = 0;
			long amount = getComputeValue;
			// A zero base price makes the long division throw ArithmeticException; it is reported
			// as a notice and the shown result stays 0.
			try {
				longGetComputeValue = (amount / basePrice);
			} catch (Exception e) {
				TradeApp.showNotify("계산오류 : " + e.getMessage());
			}
			String text = makeStringComma(String.valueOf(longGetComputeValue));
			settingAmountResult.setText(text);
		} else {
			settingPriceInput.setText("");
		}
		return dialog;
	}

	/**
	 * Shared grouping format for all register displays, e.g. 3300 formats as 3,300.
	 */
	final static DecimalFormat	df	= new DecimalFormat("#,###");

	/**
	 * Only the active mode's input is updated. It shows the operand while one is being typed and
	 * the current value otherwise, and setText also fires that input's watcher.
	 */
	private void refreshDisplay() { // 값을 출력부에 표시
		if (mode == InputKind.AMOUNT) {
			if (amountHasOperand) {
				amountInput.setText(df.format(amountOperand));
			} else {
				amountInput.setText(df.format(amountCurrent)); // 값 파싱(3300 => 3,300)
			}
			Editable etext = amountInput.getText();
			Selection.setSelection(etext, etext.length()); // 커서를 값의 제일 끝으로 이동시킴
		}
		if (mode == InputKind.PRICE) {
			if (priceHasOperand) {
				priceAmountInput.setText(df.format(priceOperand));
			} else {
				priceAmountInput.setText(df.format(priceCurrent));
			}
			Editable eText = priceAmountInput.getText();
			Selection.setSelection(eText, eText.length());
		}
		if (mode == InputKind.SETTING) {
			if (settingHasOperand) {
				settingPriceInput.setText(df.format(settingOperand));
			} else {
				settingPriceInput.setText(df.format(settingCurrent));
			}
			Editable eText = settingPriceInput.getText();
			Selection.setSelection(eText, eText.length());
		}
	}

	/**
	 * No upper bound here; the handler's MAX_VALUE check rejects results that are too large.
	 */
	long increment(long value) {
		return value + 1;
	}

	/**
	 * Clamps at zero, so decrementing 0 or 1 both give 0.
	 */
	long decrement(long value) {
		long ret = (value - 1);
		return ret > 0 ? ret : 0L;
	}

	/**
	 * Applies pendingOp to the two operands. Division truncates, e.g. 7 / 2 gives 3; a zero
	 * divisor, and any other pendingOp such as '=' or empty, yields 0.
	 */
	private long applyOperator(long operand1, long operand2) {
		long result = 0L;
		if (pendingOp.equals("/")) {
			if (operand2 != 0)
				result = operand1 / operand2;
		} else if (pendingOp.equals("*")) {
			result = operand1 * operand2;
		} else if (pendingOp.equals("+")) {
			result = operand1 + operand2;
		} else if (pendingOp.equals("-")) {
			result = operand1 - operand2;
		}
		return result;
	}

	/**
	 * Reads dialog widgets, so it can only be called after buildDialog has bound them. Each branch
	 * shows one panel, hides the other two and redraws through refreshDisplay; the quantity and
	 * price branches also show the base price.
	 */
	void setMode(InputKind mode) { // 입력 모드에 따라 버튼 색상과
									// 계산기 판 글자를 변경시켜 줌
		this.mode = mode;
		if (this.mode == InputKind.AMOUNT) {
			amountStateButton.getBackground().setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
			priceStateButton.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
			settingStateButton.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
			amountStateButton.setTextColor(Color.WHITE);
			priceStateButton.setTextColor(Color.GRAY);
			settingStateButton.setTextColor(Color.GRAY);
			amountLayout.setVisibility(View.VISIBLE);
			priceLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.GONE);
			thousandButton.setText("+1,000");
			fiveHundredButton.setText("+500");
			hundredButton.setText("+100");
			tenButton.setText("+10");
			amountOnePrice.setText(df.format(basePrice));
			refreshDisplay();
		} else if (this.mode == InputKind.PRICE) {
			amountStateButton.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
			priceStateButton.getBackground().setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
			settingStateButton.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
			amountStateButton.setTextColor(Color.GRAY);
			priceStateButton.setTextColor(Color.WHITE);
			settingStateButton.setTextColor(Color.GRAY);
			amountLayout.setVisibility(View.GONE);
			priceLayout.setVisibility(View.VISIBLE);
			settingLayout.setVisibility(View.GONE);
			thousandButton.setText("+천만");
			fiveHundredButton.setText("+오백만");
			hundredButton.setText("+백만");
			tenButton.setText("+십만");
			String text = df.format(basePrice);
			priceOnePrice.setText(text);
			refreshDisplay();
		} else if (this.mode == InputKind.SETTING) {
			amountStateButton.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
			priceStateButton.getBackground().setColorFilter(inactiveColor, PorterDuff.Mode.MULTIPLY);
			settingStateButton.getBackground().setColorFilter(activeColor, PorterDuff.Mode.MULTIPLY);
			amountStateButton.setTextColor(Color.GRAY);
			priceStateButton.setTextColor(Color.GRAY);
			settingStateButton.setTextColor(Color.WHITE);
			amountLayout.setVisibility(View.GONE);
			priceLayout.setVisibility(View.GONE);
			settingLayout.setVisibility(View.VISIBLE);
			thousandButton.setText("+천만");
			fiveHundredButton.setText("+오백만");
			hundredButton.setText("+백만");
			tenButton.setText("+십만");
			refreshDisplay();
		}
	}

	/**
	 * Stores the check state and the setting input's displayed text, commas included, under
	 * isSavedPrice and savedPrice; an unchecked box stores an empty price. commit writes
	 * synchronously before Globals reloads from the preferences, so the reload sees the new
	 * values.
	 */
	void savePreference() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		SharedPreferences.Editor editor = prefs.edit();
		boolean isSavePrice = settingPriceCheck.isChecked();
		String savdPrice = settingPriceInput.getText().toString();
		editor.putBoolean("isSavedPrice", isSavePrice);
		if (isSavePrice) {
			editor.putString("savedPrice", savdPrice);
		} else {
			editor.putString("savedPrice", "");
		}
		editor.commit();
		Globals.setGlobalsFromPref(context, 3);
	}

	/**
	 * Reads the register being edited, applies the key, then writes the result back only if it
	 * stays below MAX_VALUE.
	 */
	void onAmountKey(String buttonSign) {
		long value;
		if (amountHasOperand) {
			value = amountOperand;
		} else {
			value = amountCurrent;
		}
		// Under string comparison, single-digit tags fall between "0" and "9", and so do "00" and
		// "000"; the other key tags do not.
		if ((buttonSign.compareTo("0") >= 0 && buttonSign.compareTo("9") <= 0) || buttonSign.equals("00") || buttonSign.equals("000")) {
			if (replaceNext) {
				value = 0L;
			}
			// Zero keys on a zero value leave it at 0, so no leading zeros build up. Otherwise
			// digits append, e.g. 12 then "00" gives 12*10+0=120, then times 10 gives 1200; "000"
			// would give 12000.
			if (value == 0L) {
				if (!buttonSign.equals("0") && !buttonSign.equals("00") && !buttonSign.equals("000")) {
					value = Integer.parseInt(buttonSign);
				}
			} else {
				value = value * 10L + Integer.parseInt(buttonSign);
				if (buttonSign.equals("00")) {
					value *= 10L;
				} else if (buttonSign.equals("000")) {
					value *= 100L;
				}
			}
			replaceNext = false;
		} else if (buttonSign.equals("천")) {
			value += 1000L;
		} else if (buttonSign.equals("오백")) {
			value += 500L;
		} else if (buttonSign.equals("백")) {
			value += 100L;
		} else if (buttonSign.equals("십")) {
			value += 10L;
		} else if (buttonSign.equals("imbBtnUp")) {
			value = increment(value);
		} else if (buttonSign.equals("imbBtnDown")) {
			value = decrement(value);
		} else if (buttonSign.equals("BS")) {
			// Backspace drops the last digit, e.g. 1234 becomes 123.
			value /= 10;
		} else if (buttonSign.equals("지움")) {
			value = 0;
		} else if (buttonSign.equals("/") || buttonSign.equals("*") || buttonSign.equals("+") || buttonSign.equals("-")) {
			if (amountHasOperand) {
				value = applyOperator(amountCurrent, amountOperand);
				amountHasOperand = false;
			}
			replaceNext = true;
			pendingOp = buttonSign;
		} else if (buttonSign.equals("=")) {
			if (amountHasOperand) {
				value = applyOperator(amountCurrent, amountOperand);
			}
			amountHasOperand = false;
			amountOperand = 0L;
			pendingOp = buttonSign;
			replaceNext = true;
		} else if (buttonSign.equals("입력")) {
			String txt = "";
			if (mode == InputKind.AMOUNT) {
				txt = amountInput.getText().toString();
			}
			if (mode == InputKind.PRICE) {
				txt = priceAmountResult.getText().toString();
			}
			if (mode == InputKind.SETTING) {
				txt = settingAmountResult.getText().toString();
			}
			EditText editText = (EditText) this;
			if (txt.startsWith("-") && noMinusValue) {
				txt = txt.replace("-", "");
			}
			editText.setText(txt);
			savePreference();
			dialog.dismiss();
		} else if (buttonSign.equals("틱-")) { // 틱 단위 감소
			// Tick keys move the value by the stepValue set through setStepValue; a stepValue of 0
			// leaves it unchanged.
			value -= stepValue;
		} else if (buttonSign.equals("틱+")) {
			value += stepValue;
		}
		// Values at or above 10^13 are dropped and the register keeps its prior value, e.g. typing
		// another digit onto 10^12 gives at least 10^13, so it is ignored.
		final long MAX_VALUE = 10000000000000L;
		if (value < MAX_VALUE) {
			if (amountHasOperand) {
				amountOperand = value;
			} else {
				amountCurrent = value;
			}
		}
		refreshDisplay();
		// hasOperand is set only after the display refresh, so the result of an operator is shown
		// before later keys switch editing to the operand.
		if (replaceNext) {
			if (!pendingOp.equals("=")) {
				amountHasOperand = true;
			}
		}
	}

	/**
	 * Follows the same key rules as onAmountKey, on the price registers; the step keys add
	 * 10,000,000, 5,000,000, 1,000,000 and 100,000, and there are no arrow-button branches.
	 */
	void onPriceKey(String buttonSign) {
		long value;
		if (priceHasOperand) {
			value = priceOperand;
		} else {
			value = priceCurrent;
		}
		if ((buttonSign.compareTo("0") >= 0 && buttonSign.compareTo("9") <= 0) || buttonSign.equals("00") || buttonSign.equals("000")) {
			if (replaceNext) {
				value = 0L;
			}
			if (value == 0L) {
				if (!buttonSign.equals("0") && !buttonSign.equals("00") && !buttonSign.equals("000")) {
					value = Integer.parseInt(buttonSign);
				}
			} else {
				value = value * 10L + Integer.parseInt(buttonSign);
				if (buttonSign.equals("00")) {
					value *= 10L;
				} else if (buttonSign.equals("000")) {
					value *= 100L;
				}
			}
			replaceNext = false;
		} else if (buttonSign.equals("천")) {
			value += 10000000L;
		} else if (buttonSign.equals("오백")) {
			value += 5000000L;
		} else if (buttonSign.equals("백")) {
			value += 1000000L;
		} else if (buttonSign.equals("십")) {
			value += 100000L;
		} else if (buttonSign.equals("BS")) {
			value /= 10;
		} else if (buttonSign.equals("지움")) {
			value = 0;
		} else if (buttonSign.equals("/") || buttonSign.equals("*") || buttonSign.equals("+") || buttonSign.equals("-")) {
			if (priceHasOperand) {
				value = applyOperator(priceCurrent, priceOperand);
				priceHasOperand = false;
			}
			replaceNext = true;
			pendingOp = buttonSign;
		} else if (buttonSign.equals("=")) {
			if (priceHasOperand) {
				value = applyOperator(priceCurrent, priceOperand);
			}
			priceHasOperand = false;
			priceOperand = 0L;
			pendingOp = buttonSign;
			replaceNext = true;
		} else if (buttonSign.equals("입력")) {
			String txt = "";
			if (mode == InputKind.AMOUNT) {
				txt = amountInput.getText().toString();
			}
			if (mode == InputKind.PRICE) {
				txt = priceAmountResult.getText().toString();
			}
			if (mode == InputKind.SETTING) {
				txt = settingAmountResult.getText().toString();
			}
			EditText editText = (EditText) this;
			if (txt.startsWith("-") && noMinusValue) {
				txt = txt.replace("-", "");
			}
			editText.setText(txt);
			savePreference();
			dialog.dismiss();
		} else if (buttonSign.equals("틱-")) {
			value -= stepValue;
		} else if (buttonSign.equals("틱+")) {
			value += stepValue;
		}
		// Same 10^13 cap as in quantity mode.
		final long MAX_VALUE = 10000000000000L;
		if (value < MAX_VALUE) {
			if (priceHasOperand) {
				priceOperand = value;
			} else {
				priceCurrent = value;
			}
		}
		refreshDisplay();
		if (replaceNext) {
			if (!pendingOp.equals("=")) {
				priceHasOperand = true;
			}
		}
	}

	/**
	 * Mirrors onPriceKey on the setting registers, whose current value may start from the saved
	 * price loaded by buildDialog.
	 */
	void onSettingKey(String buttonSign) {
		long value;
		if (settingHasOperand) {
			value = settingOperand;
		} else {
			value = settingCurrent;
		}
		if ((buttonSign.compareTo("0") >= 0 && buttonSign.compareTo("9") <= 0) || buttonSign.equals("00") || buttonSign.equals("000")) {
			if (replaceNext) {
				value = 0L;
			}
			if (value == 0L) {
				if (!buttonSign.equals("0") && !buttonSign.equals("00") && !buttonSign.equals("000")) {
					value = Integer.parseInt(buttonSign);
				}
			} else {
				value = value * 10L + Integer.parseInt(buttonSign);
				if (buttonSign.equals("00")) {
					value *= 10L;
				} else if (buttonSign.equals("000")) {
					value *= 100L;
				}
			}
			replaceNext = false;
		} else if (buttonSign.equals("천")) {
			value += 10000000L;
		} else if (buttonSign.equals("오백")) {
			value += 5000000L;
		} else if (buttonSign.equals("백")) {
			value += 1000000L;
		} else if (buttonSign.equals("십")) {
			value += 100000L;
		} else if (buttonSign.equals("BS")) {
			value /= 10;
		} else if (buttonSign.equals("지움")) {
			value = 0;
		} else if (buttonSign.equals("/") || buttonSign.equals("*") || buttonSign.equals("+") || buttonSign.equals("-")) {
			if (settingHasOperand) {
				value = applyOperator(settingCurrent, settingOperand);
				settingHasOperand = false;
			}
			replaceNext = true;
			pendingOp = buttonSign;
		} else if (buttonSign.equals("=")) {
			if (settingHasOperand) {
				value = applyOperator(settingCurrent, settingOperand);
			}
			settingHasOperand = false;
			settingOperand = 0L;
			pendingOp = buttonSign;
			replaceNext = true;
		} else if (buttonSign.equals("입력")) {
			String txt = "";
			if (mode == InputKind.AMOUNT) {
				txt = amountInput.getText().toString();
			}
			if (mode == InputKind.PRICE) {
				txt = priceAmountResult.getText().toString();
			}
			if (mode == InputKind.SETTING) {
				txt = settingAmountResult.getText().toString();
			}
			EditText editText = (EditText) this;
			if (txt.startsWith("-") && noMinusValue) {
				txt = txt.replace("-", "");
			}
			editText.setText(txt);
			savePreference();
			dialog.dismiss();
		} else if (buttonSign.equals("틱-")) {
			value -= stepValue;
		} else if (buttonSign.equals("틱+")) {
			value += stepValue;
		}
		final long MAX_VALUE = 10000000000000L;
		if (value < MAX_VALUE) {
			if (settingHasOperand) {
				settingOperand = value;
			} else {
				settingCurrent = value;
			}
		}
		refreshDisplay();
		if (replaceNext) {
			if (!pendingOp.equals("=")) {
				settingHasOperand = true;
			}
		}
	}

	/** 숫자 문자열에 천 단위 쉼표를 넣는다. */
	public String makeStringComma(String word) {
		String wordComma = "";
		// An empty string returns empty. Otherwise commas are removed before parsing, so "1234567"
		// and "1,234,567" both give "1,234,567".
		if (word.length() != 0) {
			String value = word.replace(",", "");
			long valueNumber = Util.tryParseLong0(value);
			NumberFormat fmt = new DecimalFormat("###,###");
			wordComma = fmt.format(valueNumber);
		}
		return wordComma;
	}

	/** Creates the key button. */
	private Button createKeyButton(Context context, String text, int textSize, float layoutWeight, int color) {
		// A null id leaves the button without an explicit id.
		return createKeyButton(context, text, textSize, layoutWeight, color, null);
	}

	/** Creates the key button. */
	private Button createKeyButton(Context context, String text, int textSize, float layoutWeight, int color, Integer id) {
		Button button = new Button(context);
		// Only the step keys get ids, so buildDialog can find them after adding them.
		if (id != null)
			button.setId(id);
		button.setTextSize(textSize);
		button.setText(text);
		// The tag equals the first label and is the string the mode handlers compare against;
		// setMode later changes the step keys' text but not their tags, so "천" still routes as
		// before.
		button.setTag(text);
		// Zero width with a weight shares the row by weight instead of by text size.
		button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, layoutWeight));
		// A color of 0 keeps the default background; any other color is multiplied over it.
		if (color != 0)
			button.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		button.setOnClickListener(this);
		return button;
	}

	@Override
	public void onClick(View view) { // 계산기의 각 버튼을 눌렀을 시 반응되는 로직 설정
		// A click on the one-price text closes the dialog without writing anything back to this
		// field.
		if (view.getId() == R.id.etAmountOnePrice) {
			if (dialog != null)
				dialog.dismiss();
			return;
		}
		// A view without a tag becomes the empty string, which matches no key branch, so the
		// handler only rewrites and redraws the current value.
		String tag = (String) view.getTag();
		if (TextUtils.isEmpty(tag)) {
			tag = "";
		}
		// Mode buttons switch mode first; their tag then goes to the new mode's handler, where it
		// matches no key and only redraws.
		if (tag.equals("btStateAmount")) {
			setMode(InputKind.AMOUNT);
		} else if (tag.equals("btStatePrice")) {
			setMode(InputKind.PRICE);
		} else if (tag.equals("btStateSetting")) {
			setMode(InputKind.SETTING);
		}
		// These are separate ifs, but no handler changes mode, so exactly one handler runs per
		// click.
		if (mode == InputKind.AMOUNT)
			onAmountKey(tag);
		if (mode == InputKind.PRICE)
			onPriceKey(tag);
		if (mode == InputKind.SETTING)
			onSettingKey(tag);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) { // 각 이벤트가 발생시 반응하는
														// 로직 ( 매개변수 : 해당 이벤트 )
		if (!isEnabled()) {
			// A disabled field consumes the touch, so no dialog opens.
			return true;
		}
		// Only the down event opens the calculator. Returning false on it means the rest of the
		// gesture is not delivered to this view, and the EditText's own touch handling is never
		// called here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			performClick();
			requestFocus();
			showCalculator();
		}
		return false;
	}

	public void setCalcuratorTitle(String title) {
		this.title = title;
	}

	/**
	 * Controls whether confirm strips minus signs from the result; the default is true.
	 */
	public void setNoMinusValue(boolean noMinusValue) {
		this.noMinusValue = noMinusValue;
	}

	/**
	 * 종목별 현재가 정보를 위한 변수
	 *
	 * @param siseInfo
	 */
	public void setSiseInfo(SiseAgent siseInfo) {
		// A null agent is ignored and the previous flags stay. Otherwise hasExtraHoga comes from
		// the agent, and isKospi is true when the static last packet's marketGubun equals 1.
		mlog.hiddenLog("setSiseInfo");
		if (siseInfo != null) {
			this.siseAgent = siseInfo;
			mlog.hiddenLog("setSiseInfo siseInfo.bExtraHoga=" + this.siseAgent.bExtraHoga);
			mlog.hiddenLog("setSiseInfo getLastSisePacket().marketGubun=" + SiseAgent.getLastSisePacket().marketGubun);
			hasExtraHoga = this.siseAgent.bExtraHoga;
			isKospi = SiseAgent.getLastSisePacket().marketGubun == 1;
		}
	}

	public void setStepValue(int stepValue) {
		// The value is stored even when the step buttons are absent; when both exist, 0 disables
		// them and any other value enables them.
		this.stepValue = stepValue;
		if (stepDownButton == null || stepUpButton == null) {
			return;
		}
		if (stepValue == 0) {
			stepUpButton.setEnabled(false);
			stepDownButton.setEnabled(false);
		} else {
			stepUpButton.setEnabled(true);
			stepDownButton.setEnabled(true);
		}
	}
}
