/*
 * Binds the search form's top controls (type spinner, two date fields, one-week button, two extra
 * check boxes and the jongmok area) to the topInputOption of the SearchIntent held by the owning
 * SearchResultForm. init must run first: it stores the handler and form, looks up each child view
 * and registers this object as the listener. User actions write into topInputOption and then
 * refresh the affected views through the update methods, and updateControls redraws all of them.
 * Dates are edited through the form's dialog 0. The static dateFieldId records which field opened
 * that dialog, so setDate and getNowDispDate know which date to write or read. Taps on the jongmok
 * area are forwarded to the handler as empty message 7.
 */
package semaphore.stocktrade.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import semaphore.stocklib.Etc;
import semaphore.stocktrade.core.SearchIntent;
import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.util.Util;

public class SearchResultFormTopInput extends LinearLayout implements Button.OnClickListener,
		AdapterView.OnItemSelectedListener {
	
	Spinner typeSpinner;
	EditText startDateEdit;
	EditText endDateEdit;
	Button oneWeekButton;
	
	LinearLayout extendArea;
	CheckBox ext1CheckBox;
	CheckBox ext2CheckBox;
	
	LinearLayout jongmokArea;
	CheckBox jongmokCheckBox;
	LinearLayout jongmokLayout;
	ImageButton selectJongmokButton;
	TextView jongmokNameView;
	TextView jongmokCodeView;
	
	private Handler handler;
	private SearchResultForm form;
	// id of the date field whose dialog was opened last
	private static int dateFieldId = 0;
	
	
	public SearchResultFormTopInput(Context context) {
		super(context);
	}

	public SearchResultFormTopInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Before init stores a handler, this returns without sending anything, so the message is
	 * dropped.
	 */
	private void sendEmptyMessage(int what) {
		if (this.handler != null) this.handler.sendEmptyMessage(what);
	}
	
	private void sendMessage(Message msg) {
		if (this.handler != null) {
			this.handler.sendMessage(msg); 
		}
	}
	
	/**
	 * Stays null until init supplies a form. Every update and set method checks for null and does
	 * nothing in that case.
	 */
	private SearchIntent getSearchIntent() {
		return (this.form == null ? null : this.form.getIntent());
	}
	
	/**
	 * Rebuilds the adapter from topInputOption.arrType on each call. The spinner is shown only
	 * when the option says the type is displayed.
	 */
	void updateTypeSpinner() {
		SearchIntent intent = getSearchIntent();
		if ((this.typeSpinner != null) && (intent != null)) {
			String[] items = intent.topInputOption.arrType;
			if (items != null && items.length > 0) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), 
						android.R.layout.simple_spinner_item, Arrays.asList(items));
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.typeSpinner.setAdapter(adapter);
				this.typeSpinner.setVisibility((intent.topInputOption.isDisplayedType() ? 
						View.VISIBLE : View.GONE));
				int select_index = intent.topInputOption.getDefaultTypeIndex();
				// The default index is applied only when it is in range. For example, with 3 items
				// a default of 3 or -1 is ignored and the selection the adapter starts with is
				// kept.
				if (typeSpinner.getCount() > 0 && select_index >= 0 && select_index < typeSpinner.getCount()) {
					typeSpinner.setSelection(select_index);
				}
			} else {
				// With no items, an adapter is replaced by an empty one only if it still holds
				// entries. The spinner is hidden either way.
				if (typeSpinner.getCount() > 0) typeSpinner.setAdapter(new ArrayAdapter<String>(getContext(), 
						android.R.layout.simple_spinner_item, new String[0]));
				typeSpinner.setVisibility(View.GONE);
			}
		}
	}
	
	void setJongmok(String code, String name) {
		SearchIntent intent = getSearchIntent();
		if (intent != null) {
			intent.topInputOption.setJongmok(code, name);
			updateJongmok();
		}
	}
	
	/**
	 * With force set, both fields are refreshed. Otherwise only the field named by dateFieldId is
	 * refreshed, which is the case after the date dialog sets a single date. Both fields share one
	 * visibility taken from isDisplayedDate.
	 */
	void updateDates(boolean force) {
		SearchIntent intent = getSearchIntent();
		if (intent != null) {
			int vis = (intent.topInputOption.isDisplayedDate() ? View.VISIBLE : View.GONE);
			if (force || SearchResultFormTopInput.dateFieldId == R.id.etStartDate) {
				if (startDateEdit != null) {
					startDateEdit.setText(Util.makeDateFormat(intent.topInputOption.getStartDate()));
					startDateEdit.setVisibility(vis);
				}
			}
			if (force || SearchResultFormTopInput.dateFieldId == R.id.etEndDate) {
				if (endDateEdit != null) {
					endDateEdit.setText(Util.makeDateFormat(intent.topInputOption.getEndDate()));
					endDateEdit.setVisibility(vis);
				}
			}
		}
	}
	
	void updateExtLayer() {
		SearchIntent intent = getSearchIntent();
		if (intent != null) {
			boolean displayedExtLayer = intent.topInputOption.isDisplayedExtLayer(); 
			this.extendArea.setVisibility(displayedExtLayer ? View.VISIBLE : View.GONE);
			// The check box titles and states are copied only for boxes that are shown. A hidden
			// box keeps whatever text and state it had before.
			if (displayedExtLayer) {
				if (this.ext1CheckBox != null && this.ext2CheckBox != null) {
					this.ext1CheckBox.setVisibility(intent.topInputOption.isDisplayedExtCheck1() ? 
							View.VISIBLE : View.GONE);
					if (intent.topInputOption.isDisplayedExtCheck1()) {
						this.ext1CheckBox.setText(intent.topInputOption.getTitleExtCheck1());
						this.ext1CheckBox.setChecked(intent.topInputOption.getExtCheck1());
					}
					this.ext2CheckBox.setVisibility(intent.topInputOption.isDisplayedExtCheck2() ? 
							View.VISIBLE : View.GONE);
					if (intent.topInputOption.isDisplayedExtCheck2()) {
						this.ext2CheckBox.setText(intent.topInputOption.getTitleExtCheck2());
						this.ext2CheckBox.setChecked(intent.topInputOption.getExtCheck2());
					}
				}
			}
		}
	}
	
	void setUseJongmokChoice(boolean useJongmokChoice) {
		SearchIntent intent = getSearchIntent();
		if (intent != null) {
			intent.topInputOption.setCheckUseJongmokChoice(useJongmokChoice);
			updateJongmok();
		}
	}
	
	/**
	 * Returns early until init has found these views. When the option says the area is not
	 * displayed, the views are left exactly as they are; the area is never hidden here.
	 */
	void updateJongmok() {
		if (this.jongmokCheckBox == null || this.jongmokNameView == null || 
			this.jongmokCodeView == null || this.selectJongmokButton == null) return;
		
		SearchIntent intent = getSearchIntent();
		if (intent != null) {
			int zoomIconId, clr;
			String name, code;
			if (intent.topInputOption.isDisplayedJongmok()) {
				this.jongmokArea.setVisibility(View.VISIBLE);
				boolean enableSelection = intent.topInputOption.isUseJongmokChoice();
				// When selection is enabled, the stored name and code are shown in light gray.
				// When it is disabled, the prompt text and an empty code are shown in dark gray
				// with the gray icon. The check box always mirrors the enabled state.
				if (enableSelection) {
					zoomIconId = R.drawable.zoom;
					name = getSearchIntent().topInputOption.getJongmokName();
					code = getSearchIntent().topInputOption.getJongmokCode();
					clr = Color.LTGRAY;
				} else {
					zoomIconId = R.drawable.zoom_gray;
					name = "종목을 선택하세요";
					code = "";
					clr = 0xFF666666;
				}
				this.jongmokLayout.setEnabled(enableSelection);
				this.jongmokNameView.setEnabled(enableSelection);
				this.jongmokNameView.setTextColor(clr);
				this.jongmokNameView.setText(name);
				
				this.jongmokCodeView.setEnabled(enableSelection);
				this.jongmokCodeView.setTextColor(clr);
				this.jongmokCodeView.setText(code);
				
				this.selectJongmokButton.setEnabled(enableSelection);
				this.selectJongmokButton.setBackgroundResource(zoomIconId);
				this.jongmokCheckBox.setChecked(enableSelection);
			}
		}
	}
	
	void setExtCheck1(boolean chk) {
		SearchIntent intent = getSearchIntent();
		if (intent != null) {
			intent.topInputOption.setExtCheck1(chk);
			updateExtLayer();
		}
	}
	
	void setExtCheck2(boolean chk) {
		SearchIntent intent = getSearchIntent();
		if (intent != null) {
			intent.topInputOption.setExtCheck2(chk);
			updateExtLayer();
		}
	}
	
	
	/**
	 * Returns the stored date of the field recorded in dateFieldId. It returns "" when there is no
	 * intent or when no date field has been opened yet.
	 */
	public String getNowDispDate() {
		SearchIntent intent = getSearchIntent();
		if (intent == null) return "";
		String the_date = "";
		if (SearchResultFormTopInput.dateFieldId == R.id.etStartDate) {
			the_date = intent.topInputOption.getStartDate();
		} else if (SearchResultFormTopInput.dateFieldId == R.id.etEndDate) {
			the_date = intent.topInputOption.getEndDate();
		}
		return the_date;
	}
	
	/**
	 * Each view is looked up only while its field is null. Calling init again therefore keeps the
	 * existing views and listeners but replaces the handler and form. The views must already be
	 * children of this layout for the lookups to succeed.
	 */
	public void init(Handler handler, SearchResultForm form) {
		this.handler = handler;
		this.form = form;
		
		if (this.typeSpinner == null) {
			this.typeSpinner = (Spinner)findViewById(R.id.spnSearchType);
			this.typeSpinner.setOnItemSelectedListener(this);
		}
		
		if (this.startDateEdit == null) {
			this.startDateEdit = (EditText)findViewById(R.id.etStartDate);
			this.startDateEdit.setOnClickListener(this);
		}
		
		if (this.endDateEdit == null) {
			this.endDateEdit = (EditText)findViewById(R.id.etEndDate);
			this.endDateEdit.setOnClickListener(this);
		}
		
		if (this.oneWeekButton == null) {
			this.oneWeekButton = (Button)findViewById(R.id.btnOneWeek);
			// Gives the button a vertical gradient background, running from white at the top to
			// blue at the bottom.
			GradientDrawable btnBackGrd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, 
					new int[] {0xFFFFFFFF, 0xFF77A8CD});
			this.oneWeekButton.setBackgroundDrawable(btnBackGrd);
			this.oneWeekButton.setOnClickListener(this);
		}
		
		if (this.extendArea == null) {
			this.extendArea = (LinearLayout)findViewById(R.id.llOptionExtendArea);
		}
	
		if (this.ext1CheckBox == null) {
			this.ext1CheckBox = (CheckBox)findViewById(R.id.chkboxExt1);
			this.ext1CheckBox.setOnClickListener(this);
		}
		
		if (this.ext2CheckBox == null) {
			this.ext2CheckBox = (CheckBox)findViewById(R.id.chkboxExt2);
			this.ext2CheckBox.setOnClickListener(this);
		}
		
		if (this.jongmokArea == null) {
			this.jongmokArea = (LinearLayout)findViewById(R.id.llSelJongmokArea);
		}
		
		if (this.jongmokCheckBox == null) {
			this.jongmokCheckBox = (CheckBox)findViewById(R.id.chkboxJongmok);
			this.jongmokCheckBox.setOnClickListener(this);
		}
		
		if (this.jongmokLayout == null) {
			this.jongmokLayout = (LinearLayout)findViewById(R.id.llJongmok);
			this.jongmokLayout.setOnClickListener(this);
		}
		if (this.selectJongmokButton == null) {
			this.selectJongmokButton = (ImageButton)findViewById(R.id.btnSelectJongmok);
			this.selectJongmokButton.setOnClickListener(this);
		}
		if (this.jongmokNameView == null) { 
			this.jongmokNameView = (TextView)findViewById(R.id.tvJongmokName); 
			this.jongmokNameView.setOnClickListener(this);
		}
		if (this.jongmokCodeView == null) { 
			this.jongmokCodeView = (TextView)findViewById(R.id.tvJongmokCode); 
			this.jongmokCodeView.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View source) {
		int vid = source.getId();
		
		if (vid == R.id.chkboxJongmok) {
			// A check box toggles its state before its click listener runs, so isChecked already
			// returns the new state here.
			setUseJongmokChoice(this.jongmokCheckBox.isChecked());
		} else if ((vid == R.id.etStartDate) || (vid == R.id.etEndDate)) {
			// The field id must be recorded before the dialog opens, because setDate later uses it
			// to decide which date it is writing.
			SearchResultFormTopInput.dateFieldId = vid;
			if (this.form != null) this.form.showDialog(0);
		} else if (vid == R.id.btnOneWeek) {
			SearchIntent intent = getSearchIntent();
			if (intent != null) {
				// Sets the end date to now and the start date to seven calendar days earlier, both
				// formatted with Etc.dateformatYYYYMMDD. force is true because dateFieldId may
				// name only one of the two fields.
				Calendar cal = Calendar.getInstance();
				intent.topInputOption.setEndDate(Etc.dateformatYYYYMMDD.format(cal.getTime()));
				cal.add(Calendar.DATE, -7);
				intent.topInputOption.setStartDate(Etc.dateformatYYYYMMDD.format(cal.getTime()));
				updateDates(true);
			}
		} else if ((vid == R.id.llJongmok) || (vid == R.id.btnSelectJongmok) || 
				(vid == R.id.tvJongmokCode) || (vid == R.id.tvJongmokName)) {
			// All four views in the jongmok area trigger the same message. If no handler is set,
			// the message is dropped.
			sendEmptyMessage(7);
		} else if (vid == R.id.chkboxExt1) {
			setExtCheck1(this.ext1CheckBox.isChecked());
		} else if (vid == R.id.chkboxExt2) {
			setExtCheck2(this.ext2CheckBox.isChecked());
		} 
	}

	@Override
	public void onItemSelected(AdapterView av, View view, int pos, long id) {
		int vid = av.getId();
		if (vid == R.id.spnSearchType) {
			// The displayed item string itself is stored as the type, not its position in the
			// list.
			String value = (String)av.getItemAtPosition(pos);
			setType(value);
		}
	}

	@Override
	public void onNothingSelected(AdapterView av) {
		
	}
	
	/**
	 * Stores the date into whichever field dateFieldId names. If it names neither field, nothing
	 * is stored. Only that field is then refreshed.
	 */
	public void setDate(String date) {
		SearchIntent intent = getSearchIntent();
		if (intent == null) return;
		if (SearchResultFormTopInput.dateFieldId == R.id.etStartDate) {
			intent.topInputOption.setStartDate(date);
		} else if (SearchResultFormTopInput.dateFieldId == R.id.etEndDate) {
			intent.topInputOption.setEndDate(date);
		}
		updateDates(false);
	}
	
	public void setType(String type) {
		SearchIntent intent = getSearchIntent();
		if (intent != null) intent.topInputOption.setType(type);
	}
	
	/**
	 * Redraws in a fixed order: spinner, then both dates, then the extra layer, then the jongmok
	 * area. It does nothing when there is no intent.
	 */
	public void updateControls() {
		SearchIntent intent = getSearchIntent();
		if (intent == null) return;
		updateTypeSpinner();
		updateDates(true);
		updateExtLayer();
		updateJongmok();
	}
}
