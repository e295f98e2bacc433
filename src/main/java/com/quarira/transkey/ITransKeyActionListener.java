package com.quarira.transkey;

import android.content.Intent;

/**
 * Where a keypad front end hands its result: the Intent holds the mTK_* result extras.
 */
public interface ITransKeyActionListener {
	void done(Intent result);

	void cancel(Intent result);
}
