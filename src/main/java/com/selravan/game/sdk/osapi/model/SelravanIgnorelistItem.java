/*
 * One ignore-list entry as Gson reads it: only the "id" string, null when absent, with no setter.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SelravanIgnorelistItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private String _id;

    public SelravanIgnorelistItem() {
    }

    public String getId() {
        return _id;
    }
}
