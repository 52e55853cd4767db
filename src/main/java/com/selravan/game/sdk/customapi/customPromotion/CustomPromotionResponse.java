/*
 * Turns a successful reply whose body is a JSON array into a list of CustomPromotion objects using
 * Gson. On a non-2xx status, an empty body or unparsable JSON, the list stays null.
 */
package com.selravan.game.sdk.customapi.customPromotion;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selravan.game.sdk.customapi.CustomSelravanResponse;
import com.selravan.game.sdk.customapi.model.CustomPromotion;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class CustomPromotionResponse extends CustomSelravanResponse {

    private List<CustomPromotion> mData;

    @Override
    protected void parseJsonBody() {
        try {
            if (isSuccess() && !SelravanUtil.isEmpty(_body)){
                // The anonymous TypeToken subclass carries the generic List<CustomPromotion> type
                // to Gson, which a plain class literal cannot express.
                mData = new Gson().fromJson(_body, new TypeToken<List<CustomPromotion>>() {
                }.getType());
            }
        } catch (Exception e){
            // malformed body leaves the data unset
        }
    }

    public CustomPromotionResponse(@NotNull Response response) throws IOException {
        super(response);
    }

    /**
     * Null unless parsing succeeded, so callers check it before iterating.
     */
    public List<CustomPromotion> getData() {
        return mData;
    }
}
