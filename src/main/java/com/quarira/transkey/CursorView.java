/*
 * Blinking text cursor: while attached to a window, a Timer fires every 500 ms and posts to a
 * Handler, so the background toggles between black and transparent on the thread that built the
 * view. Attaching starts a new Timer and detaching cancels it.
 */
package com.quarira.transkey;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class CursorView extends ImageView {
    private static final String TAG = "KeypadView";
    private static final String LOG_TAG = "TransKey";
    /**
     * Starts true, so the first tick paints black and flips the flag; later ticks alternate
     * transparent and black.
     */
    private boolean isShow = true;
    /**
     * Created with the view, so it is bound to the constructing thread's Looper and updateCursor
     * runs there rather than on the Timer thread.
     */
    Handler handler = new Handler();
    Timer timer;
    private TimerTask second;
    private final int timeInterval = 500;

    public CursorView(Context context) {
        super(context);
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initCursorView() {
        // blink the cursor on the UI thread at a fixed interval
        second = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCursor();
                    }
                });
            }
        };

        timer = new Timer();
        // Fixed rate with zero delay: the first toggle is posted at once, then one every
        // timeInterval ms.
        timer.scheduleAtFixedRate(second, 0, timeInterval);
    }

    final void updateCursor() {
        if (isShow)
            this.setBackgroundColor(Color.BLACK);
        else
            this.setBackgroundColor(Color.TRANSPARENT);

        isShow = (isShow ? false : true);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initCursorView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancel stops future ticks, and purge removes the cancelled task from the timer's queue.
        timer.cancel();
        timer.purge();
    }
}
