/*
 * Turns an EditText into a field that is filled only through a pop-up calculator keypad. A touch
 * calls openKeypad, which parses the field's current text into currentValue, resets the operator
 * state and shows a dialog built once by buildKeypadDialog. Every keypad button carries its label
 * as its tag. onClick dispatches on that label to edit the number being typed, to chain arithmetic
 * through calculate, or to copy the displayed number back into this field and close the dialog.
 * currentValue, storedValue, enteringSecondOperand, freshInput and pendingOperator are the state
 * that onClick, calculate and updateDisplay share between clicks.
 */
package semaphore.stocktrade.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import java.text.DecimalFormat;

import semaphore.stocktrade.tradecore.R;

public class StockPriceEditText extends EditText implements android.view.View.OnClickListener{
	
	Context context;
	/**
	 * Screen density cached by initMetrics; dpToPx multiplies by it.
	 */
	float density;
	int screenWidth, screenHeight; 
	/**
	 * Built lazily on the first openKeypad and reused afterwards, so anything read while building
	 * (the hint, stepValue) is fixed then unless a setter updates the existing buttons.
	 */
	Dialog keypadDialog;
	/**
	 * The keypad's read-only number display; it exists only after buildKeypadDialog has run, so
	 * updateDisplay must not be called before that.
	 */
	EditText displayField;
	
	/**
	 * Fallback dialog title, used only when the field has no hint at the moment the dialog is
	 * built.
	 */
	String calculatorTitle = "숫자 입력기";
	
	//현재 입력된 값
	long currentValue = 0;

	//두 번째 피연산자의 값
	long storedValue = 0;

	//두 번째 피연산자의 값을 입력하는 중?
	boolean enteringSecondOperand = false;

	//숫자가 입력되기 전 상태?
	boolean freshInput = false;

	//arithmetic operation 
	String pendingOperator = "";

	/**
	 * Amount the step buttons add or subtract; 0 leaves both step buttons disabled.
	 */
	int stepValue = 0;
	/**
	 * Groups thousands, so 1234567 prints as 1,234,567 and 0 prints as 0; openKeypad strips the
	 * commas again when it reads the field.
	 */
	static final DecimalFormat format = new DecimalFormat("#,###");
	/**
	 * When true, confirming the keypad drops any minus sign from the text copied into the field.
	 */
	boolean disallowNegative = true;
	
	private Button plusStepButton;
	private Button minusStepButton;
	
	public StockPriceEditText(Context context) {
		super(context);
		initMetrics(context);
	}

	public StockPriceEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMetrics(context);
	}

	public StockPriceEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMetrics(context);
	}
	
	/**
	 * The cast truncates: with density 2.0, 30 dp becomes 60 px, and with 1.5 it becomes 45 px.
	 */
	private int dpToPx(double dpValue){
		final int px = (int) (this.density * dpValue);
		return px;
	}
	
	/**
	 * Creates one keypad button whose tag equals its label, which is the only thing onClick uses
	 * to tell buttons apart. A width of 0 with a weight makes the buttons in a row share its width
	 * by weight, so four buttons at 0.2 each take equal quarters. A bgColor of 0 keeps the default
	 * background, and any other value tints it by multiplying.
	 */
	private Button createKeyButton(Context context, String text, int textSize, float weight, int bgColor){
        Button button = new Button(context);
		button.setTextSize(textSize);
		button.setText(text);
        button.setTag(text);
		
		LayoutParams p = new LayoutParams(
				  0,
				  LayoutParams.WRAP_CONTENT,
                  weight
				);
		button.setLayoutParams(p);
		if(bgColor != 0){
			button.getBackground().setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
		}
		
		button.setOnClickListener(this);

        return button;
	}
	
	private void openKeypad(){
		
		// Commas from the formatted text are removed first, and empty text is treated as 0 so the
		// parse below sees a number.
		String text = getText().toString().replace(",","");
		if(text.length() == 0)
			text = "0";

		// Text that still fails to parse, such as a value with a decimal point or one beyond the
		// long range, starts the keypad at 0.
		try{
			currentValue = Long.parseLong(text);
		}catch(Exception ex){
			currentValue = 0;
		}
		// Clears any half-finished calculation from the previous opening, so each opening starts
		// from the field's value alone.
		enteringSecondOperand = false;
		storedValue = 0;
		freshInput = false;
		pendingOperator = "";
		
		if(keypadDialog == null)
			keypadDialog = buildKeypadDialog();
		
		keypadDialog.show();
		// Runs after the dialog is built, so displayField exists and shows the freshly parsed
		// value.
		updateDisplay();
	}
	
	/**
	 * Called by every constructor: caches the context, density and screen size, then applies the
	 * enabled or disabled look from setStyle.
	 */
	private void initMetrics(Context context){
		this.context = context;
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		this.density = metrics.density;
		
		this.screenWidth = wm.getDefaultDisplay().getWidth();
		this.screenHeight = wm.getDefaultDisplay().getHeight();
		
		setStyle();
		this.setTypeface(null, Typeface.BOLD);
		this.setTextScaleX(0.98f);
		
	}
	
	/**
	 * Lays out a display over six button rows in a vertical LinearLayout: 7-9 and /, 4-6 and *,
	 * 1-3 and -, 0/00/000 and +, the two step buttons and =, then BS, clear and enter. The display
	 * is the screen width less 30 dp, and the title is the hint when it is non-empty.
	 */
	private Dialog buildKeypadDialog(){
		Dialog calculatorDialog = new Dialog(this.context);

        //mainLayout 시작
		LayoutParams layoutParams = new LayoutParams(
			  LayoutParams.WRAP_CONTENT,
			  LayoutParams.WRAP_CONTENT
			);

		LinearLayout mainLayout = new LinearLayout(calculatorDialog.getContext());
		mainLayout.setLayoutParams(layoutParams);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

        //display line 시작
		layoutParams = new LayoutParams(
				  this.screenWidth - dpToPx(30d),
				  LayoutParams.WRAP_CONTENT
				);
		
		displayField = new EditText(calculatorDialog.getContext());
		
		//여백을 지정
		//왼쪽, 위, 오른쪽, 밑
		layoutParams.setMargins(3, 0, 3, 3);
		displayField.setLayoutParams(layoutParams);

        //키보드 안보이게
		displayField.setFocusable(false);
        //오른쪽 정렬
        displayField.setGravity(Gravity.RIGHT);
		displayField.setTextSize(24f);
		displayField.setSingleLine();
		// The keypad state set by openKeypad is already in place here, so the new display starts
		// with the parsed value.
		updateDisplay();
		mainLayout.addView(displayField);//display line 끝

        //첫 번째 라인 시작
        layoutParams = new LayoutParams(
				  LayoutParams.FILL_PARENT,
				  LayoutParams.WRAP_CONTENT
				);
		
		LinearLayout firstRowLayout = new LinearLayout(calculatorDialog.getContext());
		firstRowLayout.setLayoutParams(layoutParams);
		firstRowLayout.setOrientation(LinearLayout.HORIZONTAL);

		for(int i = 7; i < 10; i++){
			firstRowLayout.addView(createKeyButton(calculatorDialog.getContext(), i + "", 20, 0.2f, 0));
		}
        firstRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "/", 20, 0.2f, -4272416));
        mainLayout.addView(firstRowLayout);//첫 번째 라인 끝

        //두 번째 라인 시작
		LinearLayout secondRowLayout = new LinearLayout(calculatorDialog.getContext());
		// Every row after the first reuses the LayoutParams object created for the first row.
		secondRowLayout.setLayoutParams(layoutParams);
		secondRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i = 4; i < 7; i++){
			secondRowLayout.addView(createKeyButton(calculatorDialog.getContext(), i + "", 20, 0.2f, 0));
		}
        secondRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "*", 20, 0.2f, -4272416));
		mainLayout.addView(secondRowLayout);//두 번째 라인 끝

        //세 번째 라인 시작
		LinearLayout thirdRowLayout = new LinearLayout(calculatorDialog.getContext());
		thirdRowLayout.setLayoutParams(layoutParams);
		thirdRowLayout.setOrientation(LinearLayout.HORIZONTAL);
		for(int i = 1; i < 4; i++){
			thirdRowLayout.addView(createKeyButton(calculatorDialog.getContext(), i + "", 20, 0.2f, 0));
		}
        thirdRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "-", 20, 0.2f, -4272416));
		mainLayout.addView(thirdRowLayout);//세번째 라인 끝

        //네 번째 라인 시작
		LinearLayout fourthRowLayout = new LinearLayout(calculatorDialog.getContext());
		fourthRowLayout.setLayoutParams(layoutParams);
		fourthRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        fourthRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "0", 20, 0.2f, 0));
        fourthRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "00", 20, 0.2f, 0));
        fourthRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "000", 20, 0.2f, 0));
        fourthRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "+", 20, 0.2f, -4272416));
		mainLayout.addView(fourthRowLayout);//네번째 라인 끝

        //다섯번째 라인 시작
		LinearLayout fifthRowLayout = new LinearLayout(calculatorDialog.getContext());
		fifthRowLayout.setLayoutParams(layoutParams);
		fifthRowLayout.setOrientation(LinearLayout.HORIZONTAL);

        plusStepButton = createKeyButton(calculatorDialog.getContext(), "틱+", 20, 0.2f, -4272416);
        fifthRowLayout.addView(plusStepButton);
        minusStepButton = createKeyButton(calculatorDialog.getContext(), "틱-", 20, 0.2f, -4272416);
        // Step buttons start disabled when no step is set; setStepValue enables them later because
        // the dialog then already exists.
        if(this.stepValue == 0){
            plusStepButton.setEnabled(false);
            minusStepButton.setEnabled(false);
        }
        fifthRowLayout.addView(minusStepButton);
		fifthRowLayout.addView(createKeyButton(calculatorDialog.getContext(), "=", 20, 0.2f, -4272416));
		mainLayout.addView(fifthRowLayout);//다섯번째 라인 끝

        //여섯번째 라인 시작
		LinearLayout sixthRowLayout = new LinearLayout(calculatorDialog.getContext());
		sixthRowLayout.setLayoutParams(layoutParams);
		sixthRowLayout.setOrientation(LinearLayout.HORIZONTAL);

		// The labels BS, 지움 and 입력 are also the tags onClick matches, so renaming them requires
		// matching changes in onClick.
		Button buttonBackspace = createKeyButton(calculatorDialog.getContext(), "BS", 16, 0.2f, -667188);
		buttonBackspace.setCompoundDrawablesWithIntrinsicBounds(R.drawable.left,0,0,0);
		sixthRowLayout.addView(buttonBackspace);
		
		Button buttonClear = createKeyButton(calculatorDialog.getContext(), "지움", 16, 0.2f, -667188);
		buttonClear.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delete,0,0,0);
		sixthRowLayout.addView(buttonClear);
		
		Button buttonEnter = createKeyButton(calculatorDialog.getContext(), "입력", 16, 0.2f, -667188);
		buttonEnter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.accept,0,0,0);
		sixthRowLayout.addView(buttonEnter);
		
		mainLayout.addView(sixthRowLayout);//여섯번째 라인 끝

		//메인 레이아웃을 다이얼로그에 붙임
		calculatorDialog.setContentView(mainLayout);
		
		String hint = (String) this.getHint();
		if(hint != null && hint.length() > 0)
			calculatorDialog.setTitle(hint);
		else
			calculatorDialog.setTitle(calculatorTitle);

		return calculatorDialog;
	}
	
	// 계산하기 위한 메소드
	private long calculate() {
		long result = 0;
		if (pendingOperator.equals("/")){
			//0으로 나누지 않도록
			if(storedValue != 0){
				result = (long) (currentValue / storedValue);
			}
		}else if (pendingOperator.equals("*")){
			result = (long) (currentValue * storedValue );
		}else if (pendingOperator.equals("+"))
			result = (long) (currentValue + storedValue );
		else if (pendingOperator.equals("-"))
			result = (long) (currentValue - storedValue );
		return result;
	}
	
	
	/**
	 * Shows the operand being typed: storedValue while the second operand is being entered,
	 * otherwise currentValue.
	 */
	private void updateDisplay() {
		
		if (enteringSecondOperand)
			displayField.setText(format.format(storedValue));
		else
			displayField.setText(format.format(currentValue));
	}

	/**
	 * Works on a copy of whichever operand is being typed and writes it back near the end, so
	 * digits, backspace, clear and the step buttons share one path.
	 */
	public void onClick(View view){
		String label = (String)view.getTag();
		long result = 0;
		
		if (enteringSecondOperand){
			result = storedValue;
		}else{
			result = currentValue;
		}
		
		// The string comparison admits labels starting with a digit, so "00" and "000" already
		// fall inside it. Every other keypad label starts with a character outside "0".."9".
		if (label.compareTo("0") >= 0 && label.compareTo("9") <=0
				|| label.equals("00") || label.equals("000")) {
			// After an operator or "=", the first digit starts a new number instead of appending
			// to the old one.
			if (freshInput){
				result = 0;
			}

			// While the value is 0, any zero key keeps it at 0 and another digit replaces it, so
			// no leading zeros build up.
			if (result == 0) {
				if (label.equals("0") || label.equals("00") || label.equals("000")){
					//0,00,000 눌러도 0만 입력되게
				}
				else{
					result = Integer.parseInt(label);
				}
			} else {
				// The value shifts one place for the digit, then more places for the multi-zero
				// keys: 12 followed by "00" gives 120 and then 1200, and 12 followed by "000"
				// gives 120 and then 12000.
				result = (result * 10) + Integer.parseInt(label);
				if (label.equals("00"))
					result *= 10;
				else if (label.equals("000"))
					result *= 100;
			}
			freshInput = false;
		} else if (label.equals("BS")) {
				// Drops the last digit by integer division: 1234 becomes 123, and -15 becomes -1.
				result = result / 10;
		} else if (label.equals("지움")) {
			result = 0;
					
		} else if (label.equals("/") || label.equals("*") || label.equals("+") || label.equals("-")) {
			// A second operator in a chain first folds in the pending operation. For 12 + 5
			// followed by *, this computes 17 and turns off second-operand entry, so the
			// write-back below stores 17 in currentValue.
			if(enteringSecondOperand){
				result = calculate();
				enteringSecondOperand = false;
			}
			
			freshInput = true;
			pendingOperator = label;
		} else if (label.equals("=")) {
			// Completes the pending operation, then clears storedValue and records "=", so the end
			// of onClick does not switch into second-operand entry.
			if (enteringSecondOperand)
				result = calculate();
			enteringSecondOperand = false;
			storedValue = 0;
			pendingOperator = label;
			freshInput = true;
		} else if (label.equals("입력")) {
			// Copies the formatted display text, commas included, into this field; openKeypad
			// strips those commas when the keypad reopens.
			String currentEntry = displayField.getText().toString();

			//'-' 사인이 있으면서 disallowNegative == true 일때 '-'를 제거한 텍스트를 설정
			if(currentEntry.startsWith("-") && disallowNegative){
				this.setText(currentEntry.replace("-",""));
			}else{
				this.setText(currentEntry);
			}

			keypadDialog.dismiss();
		} else if(label.equals("틱-")){
			// The step buttons move the value by stepValue and can take it below zero.
			result = result - stepValue;
		} else if(label.equals("틱+")){
			result = result + stepValue;
		}
		
		// A result of 10,000,000,000,000 or more is discarded and the operand keeps its old value;
		// negative results are still stored.
		if(result < 10000000000000L){
			if(enteringSecondOperand){
				storedValue = result;
			}else{
				currentValue = result;
			}
		}	
		
		updateDisplay();
		
		// After any operator, the next typed number becomes the second operand, which is why
		// freshInput and pendingOperator are set above.
		if (freshInput && pendingOperator.equals("=") == false)
			enteringSecondOperand = true;	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled() && event.getAction() == MotionEvent.ACTION_DOWN) {
			this.requestFocus();
			openKeypad();
		}
		return true;
	}
	
	public void setCalcuratorTitle(String title){
		this.calculatorTitle = title;
	}

	public void setNoMinusValue(boolean disallowNegative){
		this.disallowNegative = disallowNegative;
	}

	/**
	 * The dialog reads stepValue only when it is first built, so this setter also updates the step
	 * buttons if the dialog already exists.
	 */
	public void setStepValue(int step){
		this.stepValue = step;

        if(plusStepButton != null && minusStepButton != null) {
            if(step == 0){
                plusStepButton.setEnabled(false);
                minusStepButton.setEnabled(false);
            }else{
                plusStepButton.setEnabled(true);
                minusStepButton.setEnabled(true);
            }
        }
	}
	
	/**
	 * Applied once from the constructors. A disabled field gets an empty hint, fully transparent
	 * text (alpha 00) and a semi-transparent grey background.
	 */
	public void setStyle(){
		if(this.isEnabled()){
			this.setHint("단가");
			this.setTextColor(Color.BLACK);
			this.setBackgroundColor(0xFFFFFFAA);
		}else{
			this.setHint("");
			this.setTextColor(0x00FFFFFF);
			this.setBackgroundColor(0xAA999999);
		}
	}
}
