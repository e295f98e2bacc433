/*
 * A ListView that asks its ancestors not to intercept touch events when a press starts or ends, so
 * an enclosing scrolling view does not take over the gesture. It also offers a shortcut that sets
 * a transparent cache color hint.
 */
package com.jaldevex.droid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ListView2 extends ListView {

	public ListView2(Context context) {
		super(context);
	}
	
	public ListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Makes the scroll cache color hint transparent; no constructor does this, so callers must
	 * invoke it themselves.
	 */
	public void clearColorHint() {
		super.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// keep the parent from intercepting the touch on press and release
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {            
			super.requestDisallowInterceptTouchEvent(true);
		} else if(ev.getAction() == MotionEvent.ACTION_UP) {
			super.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	
	}
}
