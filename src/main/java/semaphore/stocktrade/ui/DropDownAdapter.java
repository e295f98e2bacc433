/*
 * Spinner adapter that draws the closed, selected item with the same row view as the open list.
 * getView simply returns getDropDownView.
 */
package semaphore.stocktrade.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 선택된 항목도 드롭다운 뷰로 보여주는 ArrayAdapter
 */
class DropDownAdapter extends ArrayAdapter {

	@SuppressWarnings("unchecked")
	public DropDownAdapter(Context context, int spinnerItem, List strings) {
		super(context, spinnerItem, strings);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}
}
