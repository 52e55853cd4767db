/*
 * Payment item that callers fill through setters and that Gson maps under the camel-case names in
 * the annotations; all six fields are plain values with no checks.
 */
package com.selravan.game.sdk.osapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class SelravanPaymentItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("itemId")
    private String _itemId;

    @SerializedName("itemName")
    private String _itemName;

    /**
     * An int with no range check; the class holds no total, so nothing here multiplies it by
     * quantity.
     */
    @SerializedName("unitPrice")
    private int _unitPrice;

    /**
     * Stays 0 when it is never set or is absent from the JSON, because the no-argument constructor
     * sets nothing.
     */
    @SerializedName("quantity")
    private int _quantity;

    @SerializedName("imageUrl")
    private String _imageUrl;

    @SerializedName("description")
    private String _description;

    public SelravanPaymentItem() {
    }

    public String getItemId() { return _itemId; }
    public void setItemId(String itemId) { this._itemId = itemId; }

    public String getItemName() { return _itemName; }
    public void setItemName(String itemName) { this._itemName = itemName; }

    public int getUnitPrice() { return _unitPrice; }
    public void setUnitPrice(int unitPrice) { this._unitPrice = unitPrice; }

    public int getQuantity() { return _quantity; }
    public void setQuantity(int quantity) { this._quantity = quantity; }

    public String getImageUrl() { return _imageUrl; }
    public void setImageUrl(String imageUrl) { this._imageUrl = imageUrl; }

    public String getDescription() { return _description; }
    public void setDescription(String description) { this._description = description; }
}
