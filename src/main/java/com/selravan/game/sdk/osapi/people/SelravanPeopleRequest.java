/*
 * Builds a people lookup whose path is people/{guid}/{selector}. Paging and filter options are
 * stored in the inherited _parameters map under fixed keys. Neither path field has a default, so
 * both setGuid and setSelector must be called before the endpoint is built. The three filter keys
 * are always written together through setHasApp.
 */
package com.selravan.game.sdk.osapi.people;

import android.net.Uri;

import com.selravan.game.sdk.osapi.SelravanRequest;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;

public final class SelravanPeopleRequest extends SelravanRequest<SelravanPeopleResponse> {
    private String _guid;
    private String _selector;

    public SelravanPeopleRequest(boolean isThreeLegged) {
        super(isThreeLegged);
        // "fields" is present from construction as an empty list. Nothing in this class adds
        // entries to it.
        _parameters.put("fields", new ArrayList<>());
    }

    @Override
    protected void buildEndpoint(Uri.Builder uri) {
        // Every segment here, including "people", is appended without encoding, so guid and
        // selector must already be URL-safe.
        uri.appendEncodedPath("people");
        uri.appendEncodedPath(_guid);
        uri.appendEncodedPath(_selector);
    }

    @Override
    protected SelravanPeopleResponse getSelravanResponse(Response okHttpResponse) {
        try {
            return new SelravanPeopleResponse(okHttpResponse);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public void setGuid(String guid) {
        this._guid = guid;
    }

    public void setSelector(String selector) {
        this._selector = selector;
    }

    public void setCount(int count) {
        _parameters.put("count", count);
    }

    public void setStartIndex(int startIndex) {
        _parameters.put("startIndex", startIndex);
    }

    /**
     * These filter setters are package-private. setHasApp sets all three together so the filter is
     * never half-formed.
     */
    void setFilterBy(String filterBy) {
        _parameters.put("filterBy", filterBy);
    }

    void setFilterOp(String filterOp) {
        _parameters.put("filterOp", filterOp);
    }

    void setFilterValue(String filterValue) {
        _parameters.put("filterValue", filterValue);
    }

    /**
     * For true the map holds filterBy=hasApp, filterOp=equals and filterValue=true. For false each
     * key is kept but mapped to null rather than removed.
     */
    public void setHasApp(boolean hasApp) {
        if (hasApp) {
            setFilterBy("hasApp");
            setFilterOp("equals");
            setFilterValue("true");
        } else {
            setFilterBy(null);
            setFilterOp(null);
            setFilterValue(null);
        }
    }
}
