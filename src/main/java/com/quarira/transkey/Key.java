package com.quarira.transkey;

import android.content.Context;
import android.widget.ImageButton;

/**
 * One key of a keypad. keyCode is a character key's position in its keypad's table (0 and up) or a
 * negative KEY_CODE_* command; setInfo records the decoded character and the hit rectangle that
 * the keypad's touch lookup uses, setBallonPos where the zoom balloon points.
 */
public class Key extends ImageButton {
	public int keyCode;
	public int iKey;
	public int iLeft, iTop, iRight, iBottom;
	public int iLineIndex, iColumIndex;
	public int iBallonX, iBallonY;

	public Key(Context context, int keyCode) {
		super(context);
		this.keyCode = keyCode;
	}

	void setInfo(int iKey, int left, int top, int width, int height, int lineIndex, int columIndex) {
		this.iKey = iKey;
		iLeft = left;
		iTop = top;
		iRight = left + width;
		iBottom = top + height;
		iLineIndex = lineIndex;
		iColumIndex = columIndex;
	}

	/**
	 * x and y are the key's top left corner in the window; the balloon centres on the key's
	 * middle and stands on its top.
	 */
	void setBallonPos(int x, int y) {
		iBallonX = x + (iRight - iLeft) / 2;
		iBallonY = y;
	}
}
