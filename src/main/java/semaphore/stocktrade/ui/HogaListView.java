/*
 * Paints the background of the hoga list in two colors split at the child view with id 10. When
 * that view is found, the area above its top and the area below it get different fills, and then
 * the normal list drawing runs. When it isn't found, the whole canvas takes one color chosen by
 * whether the first visible row's id is below 10, and super.onDraw is not called.
 */
package semaphore.stocktrade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import com.jaldevex.droid.ListView2;

public class HogaListView extends ListView2 {

	public HogaListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.clearColorHint();
	}

	public HogaListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.clearColorHint();
	}

	public HogaListView(Context context) {
		this(context, null);
		super.clearColorHint();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		View separatorView = super.findViewById(10);
		
		if(separatorView == null) {
			// id가 10인 row가 보이지 않는 상태
			View firstRow = super.getChildAt(0);
			if(firstRow != null) {
				// Row ids below 10 mean the view is scrolled so that only the upper side is
				// visible.
				if(firstRow.getId() < 10) {
					// 매수에 해당
					canvas.drawColor(Color.rgb(107, 230, 112));
				} else {
					// 매도에 해당
					canvas.drawColor(Color.rgb(255, 112, 112));
				}
			}
		} else {
			int top = separatorView.getTop();
			Rect defaultClip = canvas.getClipBounds();

			// 구분 row 위아래를 다른 색으로 칠함
			canvas.clipRect(0, 0, 0xffffff, top);
			canvas.drawColor(Color.rgb(214, 230, 225));
			// The saved clip is restored with REPLACE before the second fill; otherwise the lower
			// fill would be clipped to the upper rectangle.
			canvas.clipRect(defaultClip, Region.Op.REPLACE);

			canvas.clipRect(0, top, 0xffffff, 0xffffff);
			canvas.drawColor(Color.rgb(255, 225, 225));
			canvas.clipRect(defaultClip, Region.Op.REPLACE);
			
			super.onDraw(canvas);
		}
	}
}
