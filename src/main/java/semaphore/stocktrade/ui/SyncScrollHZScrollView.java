package semaphore.stocktrade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that passes its X offset to ScrollSync under its group number; only X is
 * propagated.
 */
public class SyncScrollHZScrollView extends HorizontalScrollView {

	/**
	 * Stays 0 until register is called, so an unregistered view reports scrolling under group 0.
	 */
	int syncGroup = 0;																//동기화 할 그룹 번호(같은번호끼리 동기화)
	
	public SyncScrollHZScrollView(Context context) {
		super(context);
	}
	
	public SyncScrollHZScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public SyncScrollHZScrollView(Context context, AttributeSet attr, int defaultStyle) {
		super(context, attr, defaultStyle);
	}
	
	@Override
	protected void onScrollChanged(int currX, int currY, int oldX, int oldY) {
		super.onScrollChanged(currX, currY, oldX, oldY);
		
		// 다른 스크롤뷰의 위치를 스크롤 시킨다
		ScrollSync.scrollOthers(syncGroup, currX);
	}
	
	/*********************************************************
	 * 스크롤 동기화를 시킬 객체를 초기화 한다
	 * 
	 * @param _group    동기화 할 그룹 번호
	 *********************************************************/
	public void register(int _group, boolean baseScrollView){

		syncGroup = _group;
		
		ScrollSync.register(this, syncGroup, baseScrollView);
	}
	
}
