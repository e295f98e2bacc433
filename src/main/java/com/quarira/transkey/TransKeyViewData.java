package com.quarira.transkey;

import java.io.Serializable;

public class TransKeyViewData implements Serializable {
	private static final long serialVersionUID = -5132722754018720241L;

	int inputType;
	int maxLength;
	int minLength;
	String strMaxLengthMessage = "";
	String strMinLengthMessage = "";
	int editCharReduceRate = 0;
	boolean showCursor = false;
	int curKeypadIndex;
	int ckKeypadType;
	int ckPrevKeypadType;

	boolean bInputImageDefaultAsterisk = false;
	int line3Padding = 0;

	boolean bSequential;
	boolean bDisableSymbol;
	boolean bDisableSpace;

	String bDisableSymbolMessage = "";

	int useUniqueId;

	String dummyValues = "";
	String label;
	String strHint;
	int hintSize = 0;

	boolean bResBtnSound = false;

	int realDataLength;

	byte[] cipherData;
	StringBuffer[] transStringTable = new StringBuffer[2];
}
