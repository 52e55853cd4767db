/*
 * Gson-mapped address with the country and region from the JSON fields of those names; it has no
 * setters, and a field the JSON lacks stays null.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SelravanAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("country")
    private String _country;

    @SerializedName("region")
    private String _region;

    public SelravanAddress() {
    }

    public String getCountry() {
        return _country;
    }

    public String getRegion() {
        return _region;
    }
}
