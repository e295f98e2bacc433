package com.quarira.transkey;

/**
 * What a keypad view reports to its front end: a pressed key, and the key to zoom (null to hide
 * the zoom).
 */
public interface IKeypadActionListener {
	void onKey(Key key);

	void onDrawPopup(Key key);
}
