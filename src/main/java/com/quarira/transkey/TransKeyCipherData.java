package com.quarira.transkey;

import java.io.Serializable;

/**
 * A TransKeyCipher's state, handed between clients as a Serializable.
 */
class TransKeyCipherData implements Serializable {
	private static final long serialVersionUID = 1L;

	String algorithm;
	byte[] cryptKey;
}
