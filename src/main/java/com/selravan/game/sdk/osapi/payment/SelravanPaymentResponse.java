/*
 * Turns a payment reply into a single SelravanPayment. The "entry" element may arrive either as one
 * object or as an array, and only the first element of an array is kept. getPayment returns null
 * when the call failed, when the body has no "entry", or when the array is empty or missing.
 */
package com.selravan.game.sdk.osapi.payment;

import com.google.gson.reflect.TypeToken;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanPayment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

public final class SelravanPaymentResponse extends SelravanResponse {
    private SelravanPayment _payment;

    public SelravanPaymentResponse(Response response) throws IOException {
        super(response);
    }

    @Override
    protected void parseJsonBody() {
        // The body is parsed only on success and only when an "entry" element exists; otherwise
        // _payment stays null.
        if (isSuccess() && hasEntryElement(_body)) {
            // Can be one object or list of objects
            if (isEntryList(_body)) {
                // let's cover case when payment request returns list of payments
                HashMap<String, List<SelravanPayment>> o = SelravanSdk.GsonHelper.fromJson(_body, new TypeToken<HashMap<String, List<SelravanPayment>>>() {}.getType());
                List<SelravanPayment> payments = o.get("entry");
                // An empty or null list leaves _payment null instead of throwing on get(0).
                if (payments != null && !payments.isEmpty()) {
                    _payment = payments.get(0);
                }
            } else {
                // let's cover case when payment request returns single payment
                HashMap<String, SelravanPayment> o = SelravanSdk.GsonHelper.fromJson(_body, new TypeToken<HashMap<String, SelravanPayment>>() {}.getType());
                // Gson maps the "entry" object to a SelravanPayment, and any other top-level keys
                // become map values that are never read.
                _payment = o.get("entry");
            }
        }
    }

    public SelravanPayment getPayment() {
        return _payment;
    }
}
