/*
 * Asks the gadget makeRequest endpoint to call the callback URL and return the target's result.
 * execute first rebuilds the full URL from the callback URL, the post data, fixed proxy options,
 * the OAuth token pair and the basic security token. It then posts an empty body, signs the
 * request and runs it synchronously. setCallbackUrl and setPostData must be called before execute
 * for their values to be used.
 */
package com.selravan.game.sdk.osapi.makeRequest;

import android.net.Uri;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanApi;
import com.selravan.game.sdk.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public final class SelravanMakeRequest {

    private String _callbackUrl;
    private HashMap<String, String> _postData;

    private String _url;



    /**
     * Recomputes _url on each call, so repeated execute calls pick up changed setters.
     */
    private void buildEndpoint() throws IOException {
        Uri.Builder uri = new Uri.Builder();
        uri.scheme(SelravanSdk.getOsapiEndpointConfig().getScheme());
        uri.authority(SelravanSdk.getOsapiEndpointConfig().getHost());
        uri.path("/gadgets/");
        uri.appendPath("makeRequest");

        // The callback url is requested with POST when there is post data, otherwise with GET
        boolean hasPostData = _postData != null && !_postData.entrySet().isEmpty();

        uri.appendQueryParameter("url", this._callbackUrl);
        uri.appendQueryParameter("httpMethod", hasPostData ? "POST" : "GET");
        uri.appendQueryParameter("headers", "application/x-www-form-urlencoded");

        if (hasPostData) {
            // Join the post data as encoded key=value pairs separated by '&'
            StringBuilder sb = new StringBuilder();

            for (Map.Entry<String, String> entry : _postData.entrySet()) {
                sb.append(Uri.encode(entry.getKey()))
                        .append("=")
                        .append(Uri.encode(entry.getValue()))
                        .append("&");
            }

            String postParam = sb.toString();
            // Drops the trailing '&'. For {a=1, b=x y} the builder holds a=1&b=x%20y& and this
            // leaves a=1&b=x%20y, though the pair order follows HashMap iteration.
            postParam = postParam.substring(0, postParam.length() - 1);

            // appendQueryParameter encodes the joined string again, so it arrives as a single
            // parameter value.
            uri.appendQueryParameter("postData", postParam);
        }
        uri.appendQueryParameter("authz", "signed");
        uri.appendQueryParameter("contentType", "JSON");
        uri.appendQueryParameter("numEntries", "3");
        uri.appendQueryParameter("getSummaries", "false");
        uri.appendQueryParameter("signOwner", "true");
        uri.appendQueryParameter("signViewer", "true");
        uri.appendQueryParameter("container", "selravan");
        uri.appendQueryParameter("bypassSpecCache", "");
        uri.appendQueryParameter("getFullHeaders", "false");

        uri.appendQueryParameter("OAUTH_REQUEST_TOKEN", SelravanSdk.getOAuthConsumer().getToken());
        uri.appendQueryParameter("OAUTH_REQUEST_TOKEN_SECRET", SelravanSdk.getOAuthConsumer().getTokenSecret());

        this._url = uri.toString();
        // Appended after toString, so the token is added as given, without the builder's encoding.
        this._url += "&st=" + SelravanSdk.getBasicSecurityToken();
    }

    @NotNull
    public final SelravanMakeResponse execute() throws IOException {
        buildEndpoint();
        Log.d("[make request] " + _callbackUrl);
        Request request = new Request.Builder()
                .method("POST", RequestBody.create("", null))
                .url(_url)
                .build();
        Request signedRequest = SelravanApi.signRequest(request, true);

        // Applied to the signed request; header() replaces any Content-Type value the signing step
        // may have set.
        signedRequest = signedRequest.newBuilder()
                .header("Content-Type", "application/x-www-form-urlencoded")
                .build();

        // getOkHttpClient returns a builder, so each call builds a new client.
        Response response = SelravanApi.getOkHttpClient()
                .build()
                .newCall(signedRequest)
                .execute();


        return new SelravanMakeResponse(response);
    }

    public final void setCallbackUrl(String callbackUrl) {
        this._callbackUrl = callbackUrl;
    }

    public final void setPostData(HashMap<String, String> postData) {
        this._postData = postData;
    }

}
