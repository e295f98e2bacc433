/*
 * LinearLayout that paints a rounded panel behind its children. The background is an opaque white
 * fill with a light grey 2px outline, both with corner radius 5. The setters replace either Paint,
 * and the new one is used from the next draw.
 */
package semaphore.stocktrade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransparentPanel extends LinearLayout {

    private Paint innerPaint, borderPaint ;

    public TransparentPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
            initialiseDrawingStuff();
    }

    public TransparentPanel(Context context) {
            super(context);
            initialiseDrawingStuff();
    }

    private void initialiseDrawingStuff() {
            innerPaint = new Paint() ;
            innerPaint.setARGB(255, 255, 255, 255);		// alpha = 0~255
            innerPaint.setAntiAlias(true);

            borderPaint = new Paint();
            borderPaint.setARGB(255, 225, 225, 225);
            borderPaint.setAntiAlias(true);
            // STROKE style draws only the outline, so the border does not cover the white fill.
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
            RectF rect = new RectF() ;
            // Uses the measured size, so the rounded rectangle spans the whole view from its
            // origin.
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight()) ;            
            canvas.drawRoundRect (rect, 5, 5, innerPaint) ;
            canvas.drawRoundRect (rect, 5, 5, borderPaint) ;
      
            // Children are drawn after the background, so they appear on top of it.
            super.dispatchDraw(canvas);
    }
    
    
    public void setInnerPaint(Paint paint) {
    	this.innerPaint = paint;
    }
    
    public void setBorderPaint(Paint paint) {
    	this.borderPaint = paint;
    }
}
