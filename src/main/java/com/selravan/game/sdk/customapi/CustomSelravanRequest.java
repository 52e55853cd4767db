/*
 * Base for JSON-over-HTTP calls. A subclass supplies the endpoint URL and turns the OkHttp
 * Response into its own response type. This class picks the HTTP method, turns the shared
 * parameter map into JSON for POST and PUT, and runs the call synchronously on the calling thread.
 * execute asks for the endpoint first, then builds the body, then the request, and finally hands
 * the live Response to the subclass factory.
 */
package com.selravan.game.sdk.customapi;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class CustomSelravanRequest<T extends CustomSelravanResponse> {

    /**
     * Defaults to GET. setMethod replaces it, and only GET, DELETE, PUT and POST in any letter
     * case get past newHttpRequest, which throws for anything else.
     */
    private String _method = "GET";
    /**
     * Subclasses fill this map. The default body builder serializes it as a JSON object for POST
     * and PUT only; GET and DELETE never read it here.
     */
    protected final Map<String, Object> _parameters = new HashMap<>();

    public final T execute() throws IOException {
        String url = getEndPoint();
        Log.d(_method + ":" + url);

        String json = "";
        if (_method.equalsIgnoreCase("POST") || _method.equalsIgnoreCase("PUT")) {
            json = buildJsonStringForBody();
            Log.d(_method + " json: " + json);
        }
        Request request = newHttpRequest(_method, url, json);
        // Blocks until the server answers, so it must not run on the Android main thread. A
        // network IOException propagates to the caller, and the Response is passed on unclosed for
        // the subclass factory to read.
        Response response = SelravanApi.getOkHttpClient().build().newCall(request).execute();
        return getCustomSelravanResponse(response);
    }

    protected abstract T getCustomSelravanResponse(Response response) throws IOException;

    protected abstract String getEndPoint() throws IOException;

    /**
     * Overridable when a subclass needs a body other than the flat parameter map.
     */
    protected String buildJsonStringForBody() {
        return SelravanSdk.GsonHelper.toJson(_parameters);
    }

    /**
     * Rejects a null or empty name at once with InvalidParameterException. A non-empty but
     * unsupported name only fails later, inside execute.
     */
    public final void setMethod(String method) {
        if (SelravanUtil.isEmpty(method)) {
            throw new InvalidParameterException();
        }
        _method = method;
    }


    /**
     * requestContent is the empty string for GET and DELETE, so those get a null body. PUT gets a
     * JSON body unless serialization produced an empty string.
     */
    private Request newHttpRequest(String method, String url, String requestContent) {
        switch (method.toLowerCase(Locale.ROOT)) {
            case "get":
            case "delete":
            case "put":
                return new Request.Builder()
                        .method(method, (!SelravanUtil.isEmpty(requestContent)) ? RequestBody.create(requestContent, MediaType.get("application/json")) : null)
                        .url(url)
                        .build();
            case "post":
                // POST always needs a body, so an empty one is sent when there is no content
                return new Request.Builder()
                        .method(method, (!SelravanUtil.isEmpty(requestContent)) ? RequestBody.create(requestContent, MediaType.get("application/json")) : RequestBody.create("", null))
                        .url(url)
                        .build();

            // Any other name, for example PATCH, throws InvalidParameterException.
            default:
                throw new InvalidParameterException();
        }
    }
}
