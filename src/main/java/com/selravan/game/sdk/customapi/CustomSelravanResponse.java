/*
 * Base for parsed HTTP replies. The constructor records the status code and reads the whole body
 * as text. If the status is outside 2xx it copies that text into the error message, and only then
 * calls the subclass hook parseJsonBody.
 */
package com.selravan.game.sdk.customapi;

import com.selravan.game.sdk.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public abstract class CustomSelravanResponse {

    protected String _errorMessage;
    protected int _responseCode;
    protected String _body = "";

    public CustomSelravanResponse(@NotNull Response response) throws IOException {
        _responseCode = response.code();
        Log.d("Response Code: " + _responseCode);
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // string() consumes the body, so it can be read only once. A missing body leaves _body
            // as the empty string.
            _body = responseBody.string();
        }
        Log.d("json: " + _body);
        if (!isSuccess()) {
            _errorMessage = _body;
        }
        // Runs inside the superclass constructor, before subclass field initializers. A subclass
        // field set here must therefore have no initializer, or the initializer would overwrite
        // the value.
        parseJsonBody();
    }

    protected abstract void parseJsonBody();

    public final boolean isSuccess() {
        // For example, 204 counts as success, while 304 and 404 do not.
        return _responseCode >= 200 && _responseCode < 300;
    }

    public final int getResponseCode() {
        return _responseCode;
    }

    public final String getErrorMessage() {
        return _errorMessage;
    }

}
