/*
 * Unchecked exception thrown when required SDK setup values, such as OAuth consumer credentials,
 * are missing.
 */
package com.selravan.game.sdk.exception;

public class SelravanSdkInitializationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SelravanSdkInitializationException(String msg) {
		super(msg);
	}
}
