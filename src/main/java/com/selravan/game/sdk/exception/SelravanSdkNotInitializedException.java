/*
 * Unchecked exception for SDK use before initialization, with a default message or one supplied by
 * the caller.
 */
package com.selravan.game.sdk.exception;

public class SelravanSdkNotInitializedException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SelravanSdkNotInitializedException() {
		super("Selravan SDK is not initialized.");
	}

	public SelravanSdkNotInitializedException(String msg) {
		super(msg);
	}
}
