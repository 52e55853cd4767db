/*
 * Builds a payment call against the REST API and parses its reply. The setters fill the URL path
 * segments and the payment body. The overrides supply the base SelravanRequest with three things:
 * the endpoint path, the JSON body and a wrapper for the HTTP reply. The selector and app segments
 * default to "@self" and "@app", so a caller usually sets only the guid, the payment and,
 * optionally, a payment id, before the request is built.
 */
package com.selravan.game.sdk.osapi.payment;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanRequest;
import com.selravan.game.sdk.osapi.model.SelravanPayment;

import java.io.IOException;

import okhttp3.Response;

public final class SelravanPaymentRequest extends SelravanRequest<SelravanPaymentResponse> {
    private String _guid;
    private String _selector = "@self";
    private String _appId = "@app";
    private String _paymentId;
    private SelravanPayment _selravanPayment;

    public SelravanPaymentRequest(boolean isThreeLegged) {
        super(isThreeLegged);
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        // Only the literal "payment" goes through appendPath, which encodes it. The remaining
        // segments use appendEncodedPath, which inserts them as given, so guid, selector, app id
        // and payment id must already be URL-safe.
        uri.appendPath("payment");
        uri.appendEncodedPath(_guid);
        uri.appendEncodedPath(_selector);
        uri.appendEncodedPath(_appId);

        // With a payment id the path is payment/{guid}/@self/@app/{paymentId}; without one it
        // stops at payment/{guid}/@self/@app.
        if (_paymentId != null) {
            uri.appendEncodedPath(_paymentId);
        }
    }

    @Override
    protected SelravanPaymentResponse getSelravanResponse(Response okHttpResponse) {
        try {
            return new SelravanPaymentResponse(okHttpResponse);
        } catch (IOException e) {
            e.printStackTrace();
            // The IOException from reading the reply is rethrown unchecked, so this override needs
            // no throws clause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected String buildJsonStringForBody() {
        // The body is whatever payment was last passed to setPayment, serialized through the SDK's
        // Gson helper.
        return SelravanSdk.GsonHelper.toJson(_selravanPayment);
    }

    public void setGuid(String guid) {
        this._guid = guid;
    }

    public void setSelector(String selector) {
        this._selector = selector;
    }

    public void setAppId(String appId) {
        this._appId = appId;
    }

    public SelravanPayment getPayment() {
        return _selravanPayment;
    }

    public void setPayment(SelravanPayment payment) {
        this._selravanPayment = payment;
    }

    public void setPaymentId(String paymentId) {
        this._paymentId = paymentId;
    }
}
