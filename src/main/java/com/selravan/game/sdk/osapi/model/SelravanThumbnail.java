/*
 * Gson-mapped thumbnail: an id and the url of its image, both read-only and null when the JSON
 * lacks them.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SelravanThumbnail implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String _id;

    @SerializedName("url")
    private String _url;

    public SelravanThumbnail() {
    }

    public String getId() {
        return _id;
    }

    public String getUrl() {
        return _url;
    }
}
