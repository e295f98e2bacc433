package semaphore.stocklib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.RectShape;

/**
 * A rectangle outline: the box drawn around the current-price cell.
 */
public class BorderShape extends RectShape {
	private static final float WIDTH = 4f;

	@Override
	public void draw(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(WIDTH);
		canvas.drawRect(WIDTH / 2, WIDTH / 2, getWidth() - WIDTH / 2, getHeight() - WIDTH / 2, paint);
	}
}
