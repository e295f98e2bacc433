package kr.co.norsanex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * 화면을 닫을 때 뷰 트리의 이미지를 놓아 메모리를 돌려준다.
 */
public class RecycleUtils {
	public static void recursiveRecycle(View root) {
		if(root == null)
			return;
		root.setBackground(null);
		if(root instanceof ImageView)
			((ImageView)root).setImageDrawable(null);
		if(root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)root;
			for(int i = 0; i < group.getChildCount(); i++)
				recursiveRecycle(group.getChildAt(i));
			if(!(root instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
