/*
 * Turns a thumbnail reply into a list of SelravanThumbnail. The "entry" element is always read as an
 * array. getThumbnails stays null unless the call succeeded and the body contains an "entry"
 * element.
 */
package com.selravan.game.sdk.osapi.thumbnail;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanThumbnail;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public final class SelravanThumbnailResponse extends SelravanResponse {
    private List<SelravanThumbnail> _thumbnailList;

    public SelravanThumbnailResponse(Response response) throws IOException {
        super(response);
    }

    @Override
    protected void parseJsonBody() {
        if (isSuccess() && hasEntryElement(_body)) {
            // Unlike the people and payment replies, there is no single-object branch, and Gson
            // maps "entry" straight to a list.
            JsonObject o = SelravanSdk.GsonHelper.fromJson(_body, JsonObject.class);
            _thumbnailList = o.getEntry();
        }
    }

    public List<SelravanThumbnail> getThumbnails() {
        return _thumbnailList;
    }

    /**
     * Only the "entry" key is bound, and the counts come from the JsonParserObject base.
     */
    private static class JsonObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private List<SelravanThumbnail> _entry;

        public List<SelravanThumbnail> getEntry() {
            return _entry;
        }
    }
}
