package com.quarira.transkey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of QuickAction: a PopupWindow around one content view, shown by the subclass after
 * preShow, with a dismiss callback.
 */
public class PopupWindows {
	protected PopupWindow mWindow;
	protected WindowManager mWindowManager;
	private View mContentView;
	private OnDismissListener mDismissListener;

	public interface OnDismissListener {
		void onDismiss();
	}

	public PopupWindows(Context context) {
		mWindow = new PopupWindow(context);
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				if (mDismissListener != null)
					mDismissListener.onDismiss();
			}
		});
	}

	/**
	 * Sets the window up before it is shown: the given width (wrap content if 0 or less), wrapped
	 * height, and touches inside and outside.
	 */
	protected void preShow(int width) {
		mWindow.setWidth(width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mContentView);
	}

	public void setContentView(View root) {
		mContentView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
