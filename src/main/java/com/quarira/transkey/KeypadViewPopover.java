package com.quarira.transkey;

import android.content.Context;

/**
 * The keypad that TransKeyPopOver shows in its popup: KeypadViewDialog's keypad, with the
 * transkey_popover_* images, sized to the popup width.
 */
public class KeypadViewPopover extends KeypadViewDialog {
	public KeypadViewPopover(Context context, int keypadType, int dummyKeyCount,
			int iRealDataLengthAtStart, boolean bSequential, int popupWidth) {
		super(context, keypadType, dummyKeyCount, iRealDataLengthAtStart, bSequential, popupWidth);
	}

	public KeypadViewPopover(Context context, int keypadType, int dummyKeyCount,
			int iRealDataLengthAtStart, boolean bSequential, int paddingValue,
			boolean isDisableSymbol, int popupWidth, boolean enableBeep) {
		super(context, keypadType, dummyKeyCount, iRealDataLengthAtStart, bSequential,
				paddingValue, isDisableSymbol, popupWidth, enableBeep);
	}
}
