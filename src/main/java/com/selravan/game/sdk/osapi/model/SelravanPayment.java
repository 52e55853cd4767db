/*
 * Holds one payment as Gson maps it from JSON and lets the app open its transaction page. Status
 * values are compared with the STATUS_ constants. Payment items are kept as a list but exposed as
 * a single item, and openTransactionDialog hands the transaction URL to SelravanPaymentActivity.
 */
package com.selravan.game.sdk.osapi.model;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.SerializedName;
import com.selravan.game.sdk.app.SelravanPaymentActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("unused")
public class SelravanPayment implements Serializable {
    /**
     * getStatus returns these codes; a payment with no status in the JSON reads as 0, which
     * matches none.
     */
    public static final int STATUS_PUBLISHED = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int STATUS_CANCELED = 3;
    public static final int STATUS_EXPIRED = 4;

    private static final long serialVersionUID = 1L;

    @SerializedName("paymentId")
    private String _paymentId;

    @SerializedName("userId")
    private String _userId;

    @SerializedName("status")
    private int _status;

    @SerializedName("transactionUrl")
    private String _transactionUrl;

    @SerializedName("callbackUrl")
    private String _callbackUrl;

    @SerializedName("finishPageUrl")
    private String _finishPageUrl = "";

    @SerializedName("message")
    private String _message;

    @SerializedName("playFabId")
    private String _playFabId;

    @SerializedName("sessionTicket")
    private String _sessionTicket;

    @SerializedName("catalogVersion")
    private String _catalogVersion;

    @SerializedName("storeId")
    private String _storeId;

    @SerializedName("paymentItems")
    private List<SelravanPaymentItem> _paymentItems;

    @SerializedName("orderedTime")
    private Date _orderedTime;

    @SerializedName("executedTime")
    private Date _executedTime;

    /**
     * The list exists before any JSON is read, so getPaymentItem and setPaymentItem work on a
     * freshly constructed payment.
     */
    public SelravanPayment() {
        _paymentItems = new ArrayList<SelravanPaymentItem>(1);
    }

    public String getPaymentId() { return _paymentId; }
    public String getUserId() { return _userId; }
    public int getStatus() { return _status; }

    public void setCallbackUrl(String callbackUrl) { this._callbackUrl = callbackUrl; }

    public String getMessage() { return _message; }
    public void setMessage(String message) { this._message = message; }

    public String getPlayFabId() { return _playFabId; }
    public void setPlayFabId(String playFabId) { this._playFabId = playFabId; }

    public String getSessionTicket() { return _sessionTicket; }
    public void setSessionTicket(String sessionTicket) { this._sessionTicket = sessionTicket; }

    public String getCatalogVersion() { return _catalogVersion; }
    public void setCatalogVersion(String catalogVersion) { this._catalogVersion = catalogVersion; }

    public String getStoreId() { return _storeId; }
    public void setStoreId(String storeId) { this._storeId = storeId; }

    /**
     * Returns only the first item, or null when the list is empty; further items from the JSON are
     * not exposed here.
     */
    public SelravanPaymentItem getPaymentItem() {
        if (_paymentItems.isEmpty()) {
            return null;
        }

        return _paymentItems.get(0);
    }
    /**
     * Clears the list first so it holds exactly this one item, which getPaymentItem then returns.
     */
    public void setPaymentItem(SelravanPaymentItem paymentItem) {
        _paymentItems.clear();
        _paymentItems.add(paymentItem);
    }

    public Date getOrderedTime() { return _orderedTime; }

    public Date getExecutedTime() { return _executedTime; }

    /**
     * Throws on a null or empty URL before any activity starts; otherwise the activity receives
     * the URL under the URL extra key.
     */
    public void openTransactionDialog(Context context) {
        if (_transactionUrl == null || _transactionUrl.isEmpty()) {
            throw new RuntimeException("transactionUrl is empty.");
        }

        Intent intent = new Intent(context, SelravanPaymentActivity.class);
        intent.putExtra("URL", _transactionUrl);
        context.startActivity(intent);
    }
}
