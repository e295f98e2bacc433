/*
 * Stand-in for the outside certificate library com.lumensoft.ks (not published): the exception its
 * loader and key exchange throw.
 */
package com.lumensoft.ks;

public class KSException extends Exception {
	private static final long serialVersionUID = 1L;

	public KSException(String msg) {
		super(msg);
	}
}
