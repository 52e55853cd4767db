/*
 * Builds the ignore-list request path as ignorelist/{guid}/{selector}, plus /{pid} when one is
 * set, and turns the HTTP response into a SelravanIgnorelistResponse. The setters must run before
 * the base class builds the endpoint. count and startIndex go into the inherited _parameters map
 * rather than the path.
 */
package com.selravan.game.sdk.osapi.ignorelist;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanRequest;

import java.io.IOException;

import okhttp3.Response;

public final class SelravanIgnorelistRequest extends SelravanRequest<SelravanIgnorelistResponse> {
    private String _guid;
    private String _selector;
    private String _pid;

    public SelravanIgnorelistRequest(boolean isThreeLegged)
    {
        super(isThreeLegged);

        // Defaults to every entry; setSelector replaces it.
        _selector = "@all";
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri)
    {
        uri.appendEncodedPath("ignorelist");
        uri.appendEncodedPath(_guid);
        uri.appendEncodedPath(_selector);
        if (_pid != null) {
            uri.appendEncodedPath(_pid);
        }
    }

    @Override
    protected SelravanIgnorelistResponse getSelravanResponse(Response response) {
        // The response constructor can throw IOException, which this override cannot declare, so
        // it is rethrown unchecked.
        try {
            return new SelravanIgnorelistResponse(response);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void setGuid(String guid) { this._guid = guid; }

    public void setSelector(String selector) { this._selector = selector; }

    public void setPid(String pid) { this._pid = pid; }

    public void setCount(int count) {
        _parameters.put("count", count);
    }

    public void setStartIndex(int startIndex) {
        _parameters.put("startIndex", startIndex);
    }
}
