/*
 * Parses an ignore-list response body into a list of items plus paging totals. parseJsonBody
 * resets the state first. It then reads the body with one of two Gson shapes, chosen by whether
 * the entry element is an array or a single object, so callers get a non-null list after parsing.
 */
package com.selravan.game.sdk.osapi.ignorelist;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanIgnorelistItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public final class SelravanIgnorelistResponse extends SelravanResponse {

    private List<SelravanIgnorelistItem> _ignoreList;

    private int _totalResults;
    private int _itemsPerPage;

    public SelravanIgnorelistResponse(Response response) throws IOException {
        super(response);
    }

    @Override
    protected void parseJsonBody()
    {
        _ignoreList = new ArrayList<SelravanIgnorelistItem>();
        // -1 marks a failed or entry-less response; _itemsPerPage then keeps its default 0.
        _totalResults = -1;

        if (isSuccess() && hasEntryElement(_body)) {
            // For example, an entry array of two items yields a two-item list, while a lone entry
            // object goes through JsonObject and yields a one-item list.
            if (isEntryList(_body)) {
                JsonListObject o = SelravanSdk.GsonHelper.fromJson(_body, JsonListObject.class);
                _totalResults = o.getTotalResults();
                _itemsPerPage = o.getItemsPerPage();
                if (o.getEntries() != null) {
                    _ignoreList.addAll(o.getEntries());
                }
            } else {
                JsonObject o = SelravanSdk.GsonHelper.fromJson(_body, JsonObject.class);
                _totalResults = o.getTotalResults();
                _itemsPerPage = o.getItemsPerPage();
                if (o.getEntries() != null) {
                    _ignoreList.addAll(o.getEntries());
                }
            }
        }
    }

    public int getTotalResults() {
        return _totalResults;
    }

    public int getItemsPerPage() {
        return _itemsPerPage;
    }

    public List<SelravanIgnorelistItem> getIgnorelist() {
        return _ignoreList;
    }

    private static class JsonObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private SelravanIgnorelistItem mEntry;
        private List<SelravanIgnorelistItem> mEntries;

        /**
         * Wraps a single entry in a fresh list on every call. With no entry it returns mEntries as
         * it stands, and a null result leaves _ignoreList empty.
         */
        public List<SelravanIgnorelistItem> getEntries() {
            if (null != mEntry) {
                mEntries = new ArrayList<>();
                mEntries.add(mEntry);
            }
            return mEntries;
        }
    }

    private static class JsonListObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private List<SelravanIgnorelistItem> mEntries;

        public List<SelravanIgnorelistItem> getEntries() {
            return mEntries;
        }
    }
}
