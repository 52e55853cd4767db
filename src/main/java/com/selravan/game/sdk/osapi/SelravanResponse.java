/*
 * Reads the HTTP status and body once, then hands the body text to a subclass parser. Error
 * responses keep the raw body as the error message. Helpers detect paging fields and whether
 * "entry" is a list or a single object.
 */
package com.selravan.game.sdk.osapi;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public abstract class SelravanResponse {
    protected String _body = "";
    protected int _responseCode;
    protected String _errorMessage;

    protected abstract void parseJsonBody();
    /**
     * string() consumes the body stream, so it is read once here and kept in _body. parseJsonBody
     * runs from this constructor, before any subclass field initializers, so it sees those fields
     * at their defaults.
     */
    public SelravanResponse(@NotNull Response response) throws IOException {
        _responseCode = response.code();
        Log.d("Response Code: " + _responseCode);
        final ResponseBody responseBody = response.body();
        if (responseBody != null) {
            _body = responseBody.string();
        }
        Log.d("json: " + _body);

        if (!isSuccess()) {
            _errorMessage = _body;
        }
        parseJsonBody();
    }
    public boolean isSuccess() {
        // Integer division keeps the hundreds digit: 204 gives 2 and counts as success, while 302
        // gives 3 and does not.
        return _responseCode / 100 == 2;
    }
    public final int getResponseCode() {
        return _responseCode;
    }
    public final String getErrorMessage() {
        return _errorMessage;
    }

    /**
     * Gson fills these paging fields from the JSON keys. A key that is absent leaves its field at
     * 0.
     */
    protected abstract static class JsonParserObject {
        @SerializedName("totalResults")
        private int _totalResults;

        @SerializedName("itemsPerPage")
        private int _itemsPerPage;

        @SerializedName("startIndex")
        private int _startIndex;
        public int getTotalResults() {
            return _totalResults;
        }
        public int getItemsPerPage() {
            return _itemsPerPage;
        }
        public int getStartIndex() {
            return _startIndex;
        }
    }

    /**
     * These are plain text checks on the raw JSON. They match only when the bracket or brace
     * follows the colon directly, with no whitespace between them.
     */
    protected final boolean hasEntryElement(@NotNull String json) {
        // "entry" may be either a list or a single object.
        return (json.contains("\"entry\":[") || json.contains("\"entry\":{"));
    }

    protected final boolean isEntryList(@NotNull String json) {
        return json.contains("\"entry\":[");
    }
}
