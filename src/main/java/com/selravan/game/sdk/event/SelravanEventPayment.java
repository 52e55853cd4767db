/*
 * Fans payment lifecycle events out to every registered listener through one shared singleton. A
 * flow is expected to call onCreate, then one outcome (complete, cancel or error), then onDestroy.
 * If no outcome was reported before onDestroy, a cancel with a null result is sent first, so
 * listeners see an outcome before the destroy notice.
 */
package com.selravan.game.sdk.event;

import java.util.EventListener;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SelravanEventPayment extends SelravanEventBase {

	public static interface PaymentEventListener extends EventListener {
		void onCreatePayment();

		void onDestroyPayment();

		void onCompletePayment(Map<String, Object> result);

		void onCancelPayment(Map<String, Object> result);

		void onErrorPayment(Exception e);
	}

	/**
	 * Set by onCreate and cleared by every outcome method; onDestroy reads it to decide whether to
	 * send a cancel first.
	 */
	private boolean _triggerCancelOnDestroy = true;
	private static SelravanEventPayment _self = new SelravanEventPayment();
	/**
	 * Static list shared by all callers; a listener added twice is notified twice, and remove
	 * drops only its first occurrence. Each event goes to the list as it stood when the event
	 * began, so a listener may remove itself from its callback.
	 */
	private static CopyOnWriteArrayList<PaymentEventListener> _listeners = new CopyOnWriteArrayList<PaymentEventListener>();

	private SelravanEventPayment() {
	}

	public static SelravanEventBase getInstance() {
		return _self;
	}

	public static void addEventListener(PaymentEventListener listener) {
		_listeners.add(listener);
	}

	public static void removeEventListener(PaymentEventListener listener) {
		_listeners.remove(listener);
	}

	@Override
	public void onCreate() {
		_triggerCancelOnDestroy = true;
		for (PaymentEventListener listener : _listeners) {
			listener.onCreatePayment();
		}
	}

	@Override
	public void onDestroy() {
		if (_triggerCancelOnDestroy) {
			onCancel(null);
		}
		for (PaymentEventListener listener : _listeners) {
			listener.onDestroyPayment();
		}
	}

	@Override
	public void onComplete(Map<String, Object> result) {
		_triggerCancelOnDestroy = false;
		for (PaymentEventListener listener : _listeners) {
			listener.onCompletePayment(result);
		}
	}

	@Override
	public void onCancel(Map<String, Object> result) {
		_triggerCancelOnDestroy = false;
		for (PaymentEventListener listener : _listeners) {
			listener.onCancelPayment(result);
		}
	}

	@Override
	public void onError(Exception e) {
		_triggerCancelOnDestroy = false;
		for (PaymentEventListener listener : _listeners) {
			listener.onErrorPayment(e);
		}
	}

	@Override
	public void onError(Map<String, Object> result) {
		_triggerCancelOnDestroy = false;
		for (PaymentEventListener listener : _listeners) {
			// The string under KEY_RESULT becomes the exception message; result must be non-null
			// and that value a String, or the cast or lookup throws.
			listener.onErrorPayment(new Exception((String) result.get(KEY_RESULT)));
		}
	}
}
