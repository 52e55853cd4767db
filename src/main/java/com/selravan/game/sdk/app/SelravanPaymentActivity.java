/*
 * Payment screen built on SelravanWebViewActivity, reusing its _url field and startBrowser; the
 * overrides choose the event singleton, the address and how the page's parameters are reshaped.
 */
package com.selravan.game.sdk.app;

import android.os.Bundle;

import com.selravan.game.sdk.event.SelravanEventBase;
import com.selravan.game.sdk.event.SelravanEventPayment;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a payment's transaction page; its outcome reaches the SelravanEventPayment listeners.
 */
public class SelravanPaymentActivity extends SelravanWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startBrowser();
    }

    @Override
    protected SelravanEventBase getEventInstance() {
        return SelravanEventPayment.getInstance();
    }

    @Override
    protected String getUrl() {
        return _url;
    }

    /**
     * The page's parameters, with its message under KEY_RESULT for onError.
     */
    @Override
    protected Map<String, Object> getParameters(Map<String, Object> params) {
        // Copies params, so the caller's map is left unchanged, and any KEY_RESULT entry already
        // in it is replaced.
        Map<String, Object> parameters = new HashMap<>(params);
        Object message = params.get("message");
        // A message of 42 is stored as "42"; a missing or null message puts a null value under
        // KEY_RESULT.
        parameters.put(SelravanEventBase.KEY_RESULT, message == null ? null : message.toString());
        return parameters;
    }
}
