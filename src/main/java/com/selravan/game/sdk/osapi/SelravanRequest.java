/*
 * Base for every API call: a subclass adds its endpoint path and parameters, and execute() turns
 * them into a signed HTTP request and parses the reply. execute() runs in a fixed order: base URI
 * from config, the subclass path, query parameters for GET/DELETE or a JSON body for POST/PUT,
 * signing, sending, then the subclass builds the typed response.
 */
package com.selravan.game.sdk.osapi;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.mobileapi.config.OsapiEndpointConfig;
import com.selravan.game.sdk.util.Log;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class SelravanRequest<T extends SelravanResponse> {
    private String _method = "GET";
    protected final boolean _isThreeLegged;
    /**
     * The same map becomes the query string or the JSON body, depending on the method.
     */
    protected final Map<String, Object> _parameters = new HashMap<>();

    public SelravanRequest(boolean isThreeLegged) {
        _isThreeLegged = isThreeLegged;
    }

    public final T execute() throws IOException {
        final Uri.Builder uri = getBaseUri();
        buildEndpoint(uri);

        // Only GET and DELETE put parameters in the URL, and null values are skipped. A non-empty
        // List is comma-joined, so ["1","2"] becomes key=1,2, while an empty List adds nothing.
        // Other Iterables are joined even when they are empty.
        if (_method.equalsIgnoreCase("get") || _method.equalsIgnoreCase("delete")) {
            for (Map.Entry<String, Object> kvp : _parameters.entrySet()) {
                if (kvp.getValue() != null) {
                    if (kvp.getValue() instanceof List) {
                        if (((List) kvp.getValue()).size() > 0) {
                            uri.appendQueryParameter(
                                    kvp.getKey(),
                                    SelravanUtil.join((Iterable) kvp.getValue(), ","));
                        }
                    } else if (kvp.getValue() instanceof Iterable) {
                        uri.appendQueryParameter(
                                kvp.getKey(),
                                SelravanUtil.join((Iterable) kvp.getValue(), ","));
                    } else {
                        uri.appendQueryParameter(kvp.getKey(), kvp.getValue().toString());
                    }
                }
            }
        }

        final String url = uri.build().toString();
        Log.d(_method + ":" + url);
        // For GET and DELETE this stays empty, so newHttpRequest attaches no body.
        String json = "";
        if (_method.equalsIgnoreCase("POST") || _method.equalsIgnoreCase("PUT")) {
            json = buildJsonStringForBody();
            Log.d(_method + " json: " + json);
        }

        Request request = newHttpRequest(_method, url, json);
        // Signing happens only after the URL and body are complete, and the signed copy replaces
        // the unsigned one.
        request = SelravanApi.signRequest(request, _isThreeLegged);

        // In development mode the signed headers are logged, which shows the OAuth header that was
        // added.
        if (SelravanSdk.isDevelopmentMode()) {
            // Dump the signed headers.
            for (int i = 0; i < request.headers().size(); i++) {
                Log.d(" " + request.headers().name(i) + " -> "
                        + request.headers().get(request.headers().name(i)));
            }
        }

        // The call is synchronous and blocks the calling thread.
        final Response response =
                SelravanApi.getOkHttpClient().build().newCall(request).execute();

        return getSelravanResponse(response);
    }

    protected abstract T getSelravanResponse(Response response) throws IOException;
    protected abstract void buildEndpoint(Uri.Builder uri) throws IOException;

    protected Uri.Builder getBaseUri() {
        final OsapiEndpointConfig osapiConfig = SelravanSdk.getOsapiEndpointConfig();
        final Uri.Builder uri = new Uri.Builder();
        uri.scheme(osapiConfig.getScheme());
        uri.authority(osapiConfig.getHost());
        uri.path(osapiConfig.getEndpoint());
        return uri;
    }

    protected String buildJsonStringForBody() {
        // The whole parameter map is serialized. Subclasses may override this to send a different
        // body.
        return SelravanSdk.GsonHelper.toJson(_parameters);
    }

    /**
     * Null or empty is rejected here. Other unsupported verbs pass this check and fail later in
     * newHttpRequest.
     */
    public final void setMethod(String method) {
        if (SelravanUtil.isEmpty(method)) {
            throw new InvalidParameterException();
        }
        _method = method;
    }

    /**
     * The match ignores case, but the verb is passed on exactly as the caller set it.
     */
    private Request newHttpRequest(String method, String url, String requestContent) {
        switch(method.toLowerCase(Locale.ROOT)) {
            case "get":
            case "delete":
            case "put":
                // With no content, GET, DELETE and PUT get a null body.
                return new Request.Builder().method(
                        method,
                        !SelravanUtil.isEmpty(requestContent) ? RequestBody.create(
                                requestContent,
                                MediaType.get("application/json")
                        ) : null
                ).url(url).build();
            // POST always gets a body, empty when there is no content, because OkHttp rejects a
            // POST without one.
            case "post":
                return new Request.Builder().method(
                        method,
                        !SelravanUtil.isEmpty(requestContent) ? RequestBody.create(
                                requestContent,
                                MediaType.get("application/json")
                        ) : RequestBody.create("", null)
                ).url(url).build();
        }

        // Any verb other than these four fails when execute() runs.
        throw new InvalidParameterException();
    }
}
