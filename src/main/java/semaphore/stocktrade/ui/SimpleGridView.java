/*
 * A GridView that remembers the column count and width passed to its setters, so onMeasure can
 * compute its own size when the parent leaves width or height UNSPECIFIED. After each draw it also
 * makes sure the cells of the grid with id gvInfoGrid have at least 4dp of left and right padding.
 */
package semaphore.stocktrade.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import semaphore.stocktrade.TradeApp;
import semaphore.stocktrade.tradecore.R;

public class SimpleGridView extends GridView {
	public SimpleGridView(Context context) {
		super(context);
	}

	public SimpleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SimpleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Converted to pixels once, through TradeApp.dipToPixel, when the class is loaded.
	 */
	static final int paddingLeftPx = TradeApp.dipToPixel(4.0);
	static final int paddingRightPx = TradeApp.dipToPixel(4.0);

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		applyCellPadding("[PADTEST] onDraw");
	}
	
	// ensures a minimum horizontal padding on the cells of the info grid
	void applyCellPadding(String logtag) {
		int child_cnt = this.getChildCount();
		if (this.getId() == R.id.gvInfoGrid) {
			if (child_cnt > 0) {
				for (int i = 0; i < child_cnt; i++) {
					View view = getChildAt(i);
					if (view == null) continue;
					// When either side is below the minimum, both sides are set to the minimum and
					// top and bottom are kept. For example, left 2px and right 20px become minimum
					// and minimum, so the wider right padding is reduced too.
					if (view.getPaddingLeft() < paddingLeftPx || view.getPaddingRight() < paddingRightPx) {
						view.setPadding(paddingLeftPx, view.getPaddingTop(), 
								paddingRightPx, view.getPaddingBottom());
					}
				}
			}
		}
	}
	
	/**
	 * Both values stay 0 until the matching setter is called. With numColumns at 0, the computed
	 * width is just columnWidth plus the scrollbar width, and the height rule is skipped.
	 */
	int numColumns;
	int columnWidth;

	@Override
	public void setColumnWidth(int colWidth) {
		columnWidth = colWidth;
		super.setColumnWidth(colWidth);
	}
	
	@Override
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        super.setNumColumns(numColumns);
    }
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ListAdapter ad = super.getAdapter();
        if (ad != null) {
            int measuredWidth = super.getMeasuredWidth();
            int widthSize = measuredWidth;
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                // Counts one column more than numColumns, but without padding on that extra
                // column. Example: width 100, padding 4 and 4, and 3 columns give (100+4+4)*3 +
                // 100 = 424, plus the scrollbar width.
                int desiredWidth = (columnWidth + super.getPaddingLeft() + super.getPaddingRight()) * numColumns
                        + columnWidth + getVerticalScrollbarWidth();
                if (measuredWidth < desiredWidth) {
                    widthSize = desiredWidth;
                }
            }

            int measuredHeight = super.getMeasuredHeight();
            int heightSize = measuredHeight;
            // Applies only after setNumColumns was called with a positive count. Example: 10 items
            // in 2 columns give 5 rows, each cell height plus vertical padding plus 1, plus one
            // header height. A partial last row counts as a full row.
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED && numColumns > 0) {
            	heightSize = ((ad.getCount() + numColumns - 1) / numColumns) *
	            		(SearchResultForm.gridCellHeight + super.getPaddingTop() + super.getPaddingBottom() + 1) +
						SearchResultForm.gridHeaderHeight;
            }
            // Runs only when an adapter is set. Without one, the size measured by super is kept
            // unchanged.
            super.setMeasuredDimension(widthSize, heightSize);
        }

    }
}
