/*
 * Defines the lifecycle callbacks a flow reports through: creation, destruction, and a complete,
 * cancel or error outcome carrying a result map.
 */
package com.selravan.game.sdk.event;

import java.util.Map;

public abstract class SelravanEventBase {
	public static final String KEY_RESULT = "__RESULT";

	public abstract void onCreate();

	public abstract void onDestroy();

	public abstract void onComplete(Map<String, Object> result);

	public abstract void onCancel(Map<String, Object> result);

	public abstract void onError(Exception e);

	public abstract void onError(Map<String, Object> result);
}
