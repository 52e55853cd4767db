/*
 * Extracts the destination result from a makeRequest response. On success it trims the body to its
 * JSON object and reads it as an outer map of inner maps. It then takes the body and status code
 * from the first inner map.
 */
package com.selravan.game.sdk.osapi.makeRequest;

import com.google.gson.reflect.TypeToken;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class SelravanMakeResponse extends SelravanResponse {

    private int _destinationResponseCode;
    private String _destinationResponseBody;

    public SelravanMakeResponse(@NotNull Response response) throws IOException {
        super(response);
    }

    @Override
    protected void parseJsonBody() {
        if (this.isSuccess()) {
            // Skip anything before the first '{' of the JSON object
            int i = _body.indexOf("{");
            // Discards text before the first '{' so Gson sees only the object.
            _body = _body.substring(i);

            HashMap<String, HashMap<String, Object>> o = SelravanSdk.GsonHelper.fromJson(
                    _body, new TypeToken<HashMap<String, HashMap<String, Object>>>() {
                    }.getType());

            Set<Map.Entry<String, HashMap<String, Object>>> entrySet = o.entrySet();
            if (!entrySet.isEmpty()) {
                HashMap<String, Object> res = entrySet.iterator().next().getValue();
                if (res != null) {
                    _destinationResponseBody = (String) res.get("body");
                    // Gson reads untyped JSON numbers as Double. A body like
                    // {"k":{"rc":200,"body":"ok"}} gives code 200 and body "ok", and a missing rc
                    // gives 0.
                    Double rcVal = (Double) res.get("rc");
                    _destinationResponseCode = rcVal != null ? rcVal.intValue() : 0;
                }
            }
        }
    }

    public final int getDestinationResponseCode() {
        return _destinationResponseCode;
    }

    public final String getDestinationResponseBody() {
        return _destinationResponseBody;
    }

}
