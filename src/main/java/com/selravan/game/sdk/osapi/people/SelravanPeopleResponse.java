/*
 * Turns a people reply into a person list plus the totalResults and itemsPerPage counts. Two
 * private Gson shapes cover the two forms of "entry", a single object or an array. Both read the
 * counts through the shared SelravanResponse.JsonParserObject base. After parsing, getPersons holds
 * every person from the reply. It is an empty list rather than null when the call failed or
 * carried no "entry".
 */
package com.selravan.game.sdk.osapi.people;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.SelravanResponse;
import com.selravan.game.sdk.osapi.model.SelravanPerson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public final class SelravanPeopleResponse extends SelravanResponse {
    private int _totalResults;
    private int _itemsPerPage;

    private List<SelravanPerson> _personList;

    public SelravanPeopleResponse(Response response) throws IOException {
        super(response);
    }

    @Override
    protected void parseJsonBody() {
        // The list is created before the success check, so a failed or entry-less reply still
        // yields an empty list, and both counts stay 0.
        _personList = new ArrayList<>();

        if (isSuccess() && hasEntryElement(_body)) {
            // Can be one object or list of objects
            if (isEntryList(_body)) {
                // This is the array form: every element of "entry" is copied in order.
                JsonListObject o = SelravanSdk.GsonHelper.fromJson(_body, JsonListObject.class);
                _totalResults = o.getTotalResults();
                _itemsPerPage = o.getItemsPerPage();
                if (o.getEntries() != null) {
                    _personList.addAll(o.getEntries());
                }
            } else {
                // This is the object form: the single person becomes a one-element list through
                // JsonObject.getEntries.
                JsonObject o = SelravanSdk.GsonHelper.fromJson(_body, JsonObject.class);
                _totalResults = o.getTotalResults();
                _itemsPerPage = o.getItemsPerPage();
                if (o.getEntries() != null) {
                    _personList.addAll(o.getEntries());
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

    public List<SelravanPerson> getPersons() {
        return _personList;
    }

    /**
     * This shape is used when "entry" is one object. Each getEntries call builds a fresh
     * one-element list from _entry if it is set, and otherwise returns _entries unchanged.
     */
    private static class JsonObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private SelravanPerson _entry;
        private List<SelravanPerson> _entries;

        public List<SelravanPerson> getEntries() {
            if (_entry != null) {
                _entries = new ArrayList<>();
                _entries.add(_entry);
            }

            return _entries;
        }
    }

    /**
     * This shape is used when "entry" is an array, and it maps the array straight onto _entries.
     */
    private static class JsonListObject extends SelravanResponse.JsonParserObject {
        @SerializedName("entry")
        private List<SelravanPerson> _entries;

        public List<SelravanPerson> getEntries() {
            return _entries;
        }
    }
}
