/*
 * Turns Message codes posted to this Handler into UI actions on one Activity: alert, confirm,
 * progress and toast dialogs, activity switches and connection calls. handleMessage first hides
 * any progress dialog and toast, then hands the message to processMessage. processMessage casts
 * msg.obj to the argument shape each code expects and calls the matching show method. Code 4 is
 * handled apart and only dismisses the progress dialog. The handler keeps references to the last
 * progress dialog, toast, message dialog and alert so later messages can dismiss or check them,
 * and all of this work runs while holding the handler's own lock.
 */
package semaphore.stocktrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import semaphore.stocktrade.tradecore.R;
import semaphore.stocktrade.ui.TradeMain;
import semaphore.stocktrade.util.Util;

public class AppHandler extends Handler {

	/**
	 * Protected, so instances are built from this package or subclasses, as
	 * SecureActivity.createAppHandler does.
	 */
	protected AppHandler(Activity activity) {
		this.activity = activity;
	}

	private Activity activity;
	/**
	 * Last progress dialog from code 2; code 4 dismisses it, and so does every other code before
	 * it is processed.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set by code 0; while that dialog is showing, code 2 progress requests are dropped so the
	 * message stays on top.
	 */
	private AlertDialog messageDialog;
	/**
	 * Shared by the negative buttons of every dialog built here; its click cancels the dialog,
	 * which fires that dialog's OnCancelListener.
	 */
	DialogInterface.OnClickListener cancelListener = new CancelListener(this);
	/**
	 * Last toast from code 1; every message except code 4 cancels it, so a toast only lasts until
	 * the next message.
	 */
	private Toast toast;
	/**
	 * Most recent alert built; showCustomAlert and showConfirmAlert dismiss it before replacing
	 * it, while the other show methods only overwrite it.
	 */
	private AlertDialog currentDialog;

	private String toStringOrNull(Object o) {
		return o == null ? null : o.toString();
	}

	/**
	 * The inner catch logs a failed progress dismiss so the toast is still cancelled; any other
	 * failure is swallowed so message handling goes on.
	 */
	private void dismissDialogs() {
		try {
			if (progressDialog != null) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					Log.e("lcw", "AppHandler, dismisDialogues fail="
							+ e.getMessage());
				}
			}
			if (toast != null) {
				toast.cancel();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		synchronized (this) {
			// Every code but 4 starts by clearing the progress dialog and toast; for example, a
			// code 0 message hides a running progress dialog before its alert appears.
			if (msg.what != 4) {
				dismissDialogs();

				// wait is legal here only because the synchronized block holds this monitor; it
				// waits up to 500 ms, and an interrupt or a still-null activity drops the message.
				if (activity == null) {
					try {
						this.wait(500);
					} catch (Exception e) {
						return;
					}
					if (activity == null) {
						return;
					}
				}
				// retry up to three times, clearing the dialog references after a failure
				for (int i = 0; i < 3; i++) {
					try {
						processMessage(msg);
						break;
					} catch (Exception e) {
						// A dialog reference left from the failed attempt is forgotten, not
						// dismissed. A malformed msg.obj fails the same cast on every try, so such
						// a message is logged three times and then dropped.
						clearDialogFields();
						Log.e("lcw", activity.toString(), e);
						try {
							// The 100 ms wait releases the lock between tries; an interrupt ends
							// the retries.
							this.wait(100);
						} catch (Exception e1) {
							break;
						}
						continue;
					}
				}
			} else { // msg.what == 4: hide progress
				// Code 4 bypasses dismissDialogs, so a showing toast is left alone.
				if (progressDialog != null) {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
						Log.e("lcw", 
								"AppHandler, progressDlg.dismiss fail=" + e.getMessage());
					}
				}
			}
		}
	}

	private void processMessage(Message msg) {
		String[] msgStrings;
		Object[] objs;
		Intent intent;

		switch (msg.what) {
		case 0:
			// Code 0 expects msg.obj as String[]{title, text}; a shorter array throws inside the
			// retry loop.
			msgStrings = (String[]) msg.obj;
			showMessage(msgStrings[0], msgStrings[1]);
			break;
		case 1:
			// Code 1 accepts any object and shows its toString as a long toast.
			toast = Toast.makeText(activity, msg.obj.toString(),
					Toast.LENGTH_LONG);
			toast.show();
			break;
		case 2:
			// A showing message dialog suppresses the progress request; msg.obj is Object[]{title,
			// text, OnCancelListener}.
			if (messageDialog != null && messageDialog.isShowing()) {
				break;
			}
			objs = (Object[]) msg.obj;
			showProgress((String) objs[0], (String) objs[1],
					(DialogInterface.OnCancelListener) objs[2]);
			break;
		case 3:
			// Code 3 opens TradeMain and finishes the current activity only when it is the login
			// activity, so other screens stay on the back stack.
			intent = new Intent(activity.getApplication(), TradeMain.class);
			activity.startActivity(intent);
			
			if (TradeApp.getInstance().getLoginActivity().isInstance(activity)) {
				Log.d("lcw", "AppHandler, processMsg, finish LoginForm");
				activity.finish();
			}

			break;
		case 6:
			objs = (Object[]) msg.obj;
			// Code 6 expects Object[]{title, text, ConfirmListener, Boolean disallowCancel}; a
			// null Boolean fails on unboxing and goes to the retry loop.
			showConfirm((String) objs[0], (String) objs[1],
					(TradeApp.ConfirmListener) objs[2], ((Boolean) objs[3]).booleanValue());
			break;
		case 7:
			// Code 7 opens the login activity and always finishes the current one.
			intent = new Intent(activity.getApplication(), TradeApp
					.getInstance().getLoginActivity());
			activity.startActivity(intent);
			
			Log.d("lcw", "AppHandler, processMsg, finish SHOW_LOGIN");
			activity.finish();
			break;
		case 8:
			TradeApp.getInstance().closeConnections();
			break;
		case 98:
			activity.finish();
			break;
		case 99:
			// Code 99 asks for a connection from any activity except the login activity.
			if (!TradeApp.getInstance().getLoginActivity().isInstance(activity)) {
				TradeApp.getInstance().requestConnection();
			}
			break;
		case 9:
			// Code 9 starts whatever Intent the sender supplied.
			intent = (Intent) msg.obj;
			activity.startActivity(intent);
			break;
		case 11: 
			objs = (Object[]) msg.obj;
			// Code 11 expects Object[]{title, View, ConfirmListener, yes listener, no listener,
			// yes label, no label}.
			showCustomAlert((String) objs[0], (View) objs[1],
					(TradeApp.ConfirmListener) objs[2], (DialogInterface.OnClickListener) objs[3], 
					(DialogInterface.OnClickListener) objs[4],
					(String) objs[5], (String) objs[6]);
			break;
		case 401:
			objs = (Object[]) msg.obj;
			// Code 401 expects Object[]{title, text, ConfirmListener, Boolean disallowCancel, link
			// target, link text}.
			showConfirmWithHyperlink((String) objs[0], (String) objs[1],
					(TradeApp.ConfirmListener) objs[2],
					((Boolean) objs[3]).booleanValue(),
					(String)objs[4],(String)objs[5]);
			break;
		case 413:
			objs = (Object[]) msg.obj;
			// Code 413 expects Object[]{title, text, ConfirmListener, close listener,
			// OnCancelListener, yes label, no label}.
			showConfirmAlert((String) objs[0], (String) objs[1],
					(TradeApp.ConfirmListener) objs[2], 
					(DialogInterface.OnClickListener) objs[3], (DialogInterface.OnCancelListener) objs[4],
					(String) objs[5], (String) objs[6]);
			break;
		case 10:
			objs = (Object[]) msg.obj;
			// Code 10 expects Object[]{title, comment, Integer layout resource, ConfirmListener,
			// Boolean disallowCancel}.
			showLayoutAlert((String) objs[0], (String) objs[1], ((Integer)objs[2]).intValue(),
					(TradeApp.ConfirmListener) objs[3],
					((Boolean) objs[4]).booleanValue());
			break;
		case 415:
			objs = (Object[]) msg.obj;
			// Code 415 expects eight entries: five styled texts, a ConfirmListener, a Boolean
			// disallowCancel and an Integer color code.
			showStyledAlert((SpannableStringBuilder) objs[0], (SpannableStringBuilder) objs[1],
					(SpannableStringBuilder) objs[2], (SpannableStringBuilder) objs[3],
					(SpannableStringBuilder) objs[4], (TradeApp.ConfirmListener) objs[5],
					((Boolean) objs[6]).booleanValue() /*disallowCancel*/, ((Integer)objs[7]).intValue());
			break;
		// Unknown codes do nothing beyond the dismissal already done in handleMessage.
		default:
			break;
		}
	}

	/**
	 * Builds an alert from the customalert layout, where each styled text fills one section and
	 * empty or null sections are hidden.
	 */
	private void showStyledAlert(SpannableStringBuilder titleColor, SpannableStringBuilder topColor, SpannableStringBuilder bottomColor, 
			SpannableStringBuilder infoColor, SpannableStringBuilder comment, TradeApp.ConfirmListener myOnClickListener,
			boolean disallowCancel, int alertColor) {

		AlertDialog.Builder builder;			

		AlertDialog alertDialog = null;

		if (alertDialog == null) {

			builder = new AlertDialog.Builder(activity);
			LayoutInflater inflater = LayoutInflater.from(activity);	    	
			View layout = inflater.inflate(R.layout.customalert, null);

			LinearLayout ll = (LinearLayout)layout.findViewById(R.id.llDialogContents);
			// Color codes 5 and 6 pick fixed opaque backgrounds; any other value gives black.
			switch(alertColor) {
			case 5:
				ll.setBackgroundColor(0xFFC87422);
				break;
			case 6:
				ll.setBackgroundColor(0xFF9F2C2C);
				break;
			default:
				ll.setBackgroundColor(Color.BLACK);
				break;
			}

			TextView dialogTitle = (TextView)layout.findViewById(R.id.txtDialogTitle);  
			// A section is shown only when its text is non-null and not empty after toString;
			// otherwise it takes no space.
			if (titleColor != null && !Util.isEmpty(titleColor.toString())) {
				dialogTitle.append(titleColor);
				dialogTitle.setVisibility(View.VISIBLE);				 
			} else
				dialogTitle.setVisibility(View.GONE);

			TextView dialogTopMsg = (TextView)layout.findViewById(R.id.txtDialogTopMsg);
			if (topColor != null && !Util.isEmpty(topColor.toString())) {
				dialogTopMsg.append(topColor);
				dialogTopMsg.setVisibility(View.VISIBLE);		
			} else
				dialogTopMsg.setVisibility(View.GONE);

			LinearLayout dialogMsg = (LinearLayout)layout.findViewById(R.id.llDialogMsg);  
			TextView dialogBottomMsg = (TextView)layout.findViewById(R.id.txtDialogMsg);  
			// For the bottom text, the surrounding llDialogMsg container is hidden too, not only
			// the TextView.
			if (bottomColor != null && !Util.isEmpty(bottomColor.toString())) {
				dialogBottomMsg.append(bottomColor);
				dialogBottomMsg.setVisibility(View.VISIBLE);
				dialogMsg.setVisibility(View.VISIBLE);
			} else
				dialogMsg.setVisibility(View.GONE);

			TextView dialogInfoMsg = (TextView)layout.findViewById(R.id.txtDialogTailMsg);  
			if (infoColor != null && !Util.isEmpty(infoColor.toString())) {
				dialogInfoMsg.append(infoColor);
				dialogInfoMsg.setVisibility(View.VISIBLE);
			} else
				dialogInfoMsg.setVisibility(View.GONE);

			LinearLayout LLstyledComment = (LinearLayout)layout.findViewById(R.id.llSubMsg);  	

			// The comment goes in the llSubMsg container, which is hidden whenever the comment is
			// null or empty.
			if (comment == null || Util.isEmpty(comment.toString())) {
				LLstyledComment.setVisibility(View.GONE);
			} 
			else {
				LLstyledComment.setVisibility(View.VISIBLE);

				TextView styledComment = (TextView)layout.findViewById(R.id.txtDialogSubMsg);   
				styledComment.append(comment); 		
			}

			// Without this branch the dialog has no negative button and stays at the builder's
			// default cancelable setting.
			if (!disallowCancel) builder.setCancelable(true).setNegativeButton("취소", cancelListener);

			builder.setView(layout);						

			alertDialog = builder.create();				
			currentDialog = alertDialog;

			// Setting the view again with zero spacing removes the default padding around the
			// custom layout.
			alertDialog.setView(layout, 0, 0, 0, 0);
		}

		DismissAlertListener dismissOnClickListener = new DismissAlertListener(
				this);

		// With no caller listener, DismissAlertListener makes the positive button just close the
		// dialog.
		if (myOnClickListener == null)
			myOnClickListener = dismissOnClickListener;

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "확인", myOnClickListener);
		// The same listener gets the positive click, cancel and dismiss callbacks, so one button
		// press can reach it twice: once as a click and once as a dismiss.
		alertDialog.setOnCancelListener(myOnClickListener);
		alertDialog.setOnDismissListener(myOnClickListener);

		alertDialog.show();
	}

	/**
	 * Shows a builder-made dialog with an optional title and view and caller-labelled yes and no
	 * buttons, replacing any current alert.
	 */
	private void showCustomAlert(String title, View view, 
			TradeApp.ConfirmListener myOnClickListener, 
			DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener, String yesStr, String noStr) {			
		AlertDialog.Builder builder;

		AlertDialog alertDialog = null;

		builder = new AlertDialog.Builder(activity);
		
		if (view != null)
			builder.setView(view);
		if (title != null)
			builder.setTitle(title);
		
		builder.setPositiveButton(yesStr, yesListener);
    	builder.setNegativeButton(noStr, noListener); 
		
		// The previous alert is dismissed first so only one of these dialogs is on screen.
		if (currentDialog != null) {
			currentDialog.dismiss();
		}

		alertDialog = currentDialog = builder.create();	
				
		// Show failures are logged instead of thrown, so the retry loop in handleMessage does not
		// run this again.
		try {
			alertDialog.show();
		} catch (WindowManager.BadTokenException e) {
		    Log.e("lcw", "WindowManager.BadTokenException e = " + e.getMessage());
		} catch (Exception e) {
		    Log.e("lcw", "showCustomAlertDialog Exception e = " + e.getMessage());
		}		
	}
	
	/**
	 * Shows a simple title and message dialog whose button only dismisses it; it is recorded in
	 * messageDialog for the code 2 check.
	 */
	private void showMessage(String title, String text) {
		AlertDialog.Builder builder;

		AlertDialog alertDialog = null;

		if (alertDialog == null) {
			builder = new AlertDialog.Builder(activity);
			// Setting an empty message at build time creates the message view, so the later
			// setMessage call has something to fill.
			builder.setMessage("")
					.setCancelable(true).setPositiveButton("확인",
							new DismissClickListener(this));
			alertDialog = builder.create();
			messageDialog = alertDialog;
		}

		if (title != null) {
			alertDialog.setTitle(title);
		}
		alertDialog.setMessage(text);
		alertDialog.show();
	}

	/**
	 * Shows an alert whose body is inflated from the caller's layout resource, with optional title
	 * and message and a confirm button.
	 */
	private void showLayoutAlert(String title, String comment, int resId, 
			TradeApp.ConfirmListener myOnClickListener, boolean disallowCancel) {
    	
		AlertDialog.Builder builder;

		AlertDialog alertDialog = null;

		if (alertDialog == null) {

			builder = new AlertDialog.Builder(activity);
			LayoutInflater inflater = LayoutInflater.from(activity);	    	
			// Inflated with no parent, so the layout's root layout parameters are not applied.
			View layout = inflater.inflate(resId, null);
			
			if (!disallowCancel) builder.setCancelable(true).setNegativeButton("취소", cancelListener);

			builder.setView(layout);						

			alertDialog = builder.create();				
			currentDialog = alertDialog;

			alertDialog.setView(layout, 0, 0, 0, 0);
		}

		if (title != null)
			alertDialog.setTitle(title);
		if (comment != null)
			alertDialog.setMessage(comment);

		DismissConfirmListener dismissOnClickListener = new DismissConfirmListener(
				this);

		// With no caller listener, DismissConfirmListener makes the positive button just close the
		// dialog.
		if (myOnClickListener == null)
			myOnClickListener = dismissOnClickListener;

		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "확인", myOnClickListener);
		alertDialog.setOnCancelListener(myOnClickListener);
		alertDialog.setOnDismissListener(myOnClickListener);

		alertDialog.show();
    }
	
	/**
	 * Creates a fresh progress dialog on each call and keeps only the newest in progressDialog for
	 * later dismissal.
	 */
	private void showProgress(String title, String text,
			DialogInterface.OnCancelListener listener) {
		progressDialog = new ProgressDialog(activity);
		// With a listener, back-press cancelling is off and a cancel button is added; that button
		// cancels the dialog, which calls the listener. Without a listener, the dialog is
		// cancelable and shows no button.
		progressDialog.setCancelable(listener == null);
		if (listener != null) {
			progressDialog.setButton("취소", cancelListener);
		}
		progressDialog.setTitle(title);
		progressDialog.setMessage(text);
		progressDialog.setOnCancelListener(listener);
		progressDialog.show();
	}

	/**
	 * Shows a confirm dialog with caller-supplied labels, replacing any current alert.
	 */
	private void showConfirmAlert(String title, String text,
			TradeApp.ConfirmListener listener, DialogInterface.OnClickListener closeListener,
			DialogInterface.OnCancelListener cancelListener0, String yesStr, String noStr) {		
		AlertDialog dialog = null;

		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);			
			
			// The negative button exists only when noStr is non-empty; a null or empty label gives
			// a one-button dialog.
			if (!TextUtils.isEmpty(noStr)) builder.setMessage("").setCancelable(true).setNegativeButton(noStr, closeListener);

			if (currentDialog != null) {
				currentDialog.dismiss();
			}
			dialog = builder.create();			
			currentDialog = dialog;
		}
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, yesStr, listener);	
		
		// A null cancel listener keeps whatever cancel handling the dialog already has.
		if (cancelListener0 != null)
		{
			dialog.setOnCancelListener(cancelListener0);
		}
		if (title != null)
			dialog.setTitle(title);
		dialog.setMessage(text);

		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
		    Log.e("lcw", "WindowManager.BadTokenException e = " + e.getMessage());
		} catch (Exception e) {
		    Log.e("lcw", "showConfirm Exception e = " + e.getMessage());
		}
	}

	/**
	 * Shows an OK confirm dialog; with disallowCancel it has no negative button and cannot be
	 * cancelled by back press or an outside tap.
	 */
	private void showConfirm(String title, String text,
			TradeApp.ConfirmListener listener, boolean disallowCancel) {
    	AlertDialog dialog = null;
    	
		if (dialog == null) {	
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			if (!disallowCancel) builder.setMessage("").setCancelable(true).setNegativeButton(
					"취소", cancelListener);
			dialog = builder.create();
			currentDialog = dialog;
		}

    	dialog.setButton(DialogInterface.BUTTON_POSITIVE, "확인", listener);	
    	dialog.setOnCancelListener(listener);
    	dialog.setOnDismissListener(listener);    	
	    	
		
		if (title != null)
			dialog.setTitle(title);
		
		// Applied after the builder so the flag holds on the created dialog even though the
		// builder path was skipped.
		if (disallowCancel)
        	dialog.setCancelable(false);  
		dialog.setMessage(text);
		
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException e) {
		    Log.e("lcw", "WindowManager.BadTokenException e = " + e.getMessage());
		} catch (Exception e) {
		    Log.e("lcw", "showConfirm Exception e = " + e.getMessage());
		}
	}

	/**
	 * Drops the references without dismissing anything, so later dismissDialogs calls skip dialogs
	 * left from a failed attempt.
	 */
	private void clearDialogFields() {
		progressDialog = null;
		toast = null;
		messageDialog = null;
		currentDialog = null;
	}

	public final Activity getActivity() {
		return activity;
	}
	
	// 하이퍼 링크용 다이얼로그
	public void showConfirmWithHyperlink(String title, String text,
			TradeApp.ConfirmListener listener, boolean disallowCancel, String realLink, String linkText) {
    	
    	AlertDialog dialog = null;

		// Nothing is shown when text is null or empty.
		if (!Util.isEmpty(text)) {

			if (dialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				if (!disallowCancel)
					builder.setMessage("").setCancelable(true).setNegativeButton("취소", cancelListener);				
				
				dialog = builder.create();
				
				currentDialog = dialog;
			}

	    	dialog.setButton(DialogInterface.BUTTON_POSITIVE, "확인", listener);
	    	dialog.setOnCancelListener(listener);
	    	dialog.setOnDismissListener(listener);	    	
			
			if (title != null) {
				dialog.setTitle(title);
			}
			
			if (realLink != null) {
				StringBuilder sb = new StringBuilder();
				
				// Text longer than 160 characters is cut with Util.trySubstring and "..."
				// appended; a 200-character text is cut, while a 160-character text is left as is.
				if (text.length() > 160) {
					sb.append(Util.trySubstring(text, 0, 160)).append("...");
					text = sb.toString();
				}
				
				String linkH = "";
				// An empty link label falls back to showing the link target itself.
				if (Util.isEmpty(linkText)) {
					linkText = realLink;
				}
				
				linkH = "<a href=\"" + realLink + "\">" + linkText + "</a>";

				TextView tv = new TextView(activity);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(20);
				tv.setPadding(3, 0, 3, 10);
				tv.setText(Html.fromHtml(linkH));
				// LinkMovementMethod makes the anchor in the TextView tappable; without it the
				// link would only be styled text.
				tv.setMovementMethod(LinkMovementMethod.getInstance());
				dialog.setView(tv);
			}
			
			if (disallowCancel)
				dialog.setCancelable(false);

			dialog.setMessage(text);
			dialog.show();
		}
	}
	
}
