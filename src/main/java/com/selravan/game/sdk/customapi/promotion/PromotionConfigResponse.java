/*
 * Parses a successful reply body as a single JSON object into PromotionConfig with Gson. It
 * follows the same constructor-driven parse as the promotion list response.
 */
package com.selravan.game.sdk.customapi.promotion;

import com.google.gson.Gson;
import com.selravan.game.sdk.customapi.CustomSelravanResponse;
import com.selravan.game.sdk.customapi.model.PromotionConfig;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

public class PromotionConfigResponse extends CustomSelravanResponse {

    private PromotionConfig mData;
    @Override
    protected void parseJsonBody() {
        try {
            if (isSuccess() && !SelravanUtil.isEmpty(_body)){
                // A plain class literal is enough here because the target type is not generic.
                mData = new Gson().fromJson(_body, PromotionConfig.class);
            }
        } catch (Exception e){
            // malformed body leaves the data unset
        }
    }

    public PromotionConfigResponse(@NotNull Response response) throws IOException {
        super(response);
    }

    /**
     * Null on a non-2xx status, an empty body or a failed parse, so callers test it before reading
     * the flag.
     */
    public PromotionConfig getData() {
        return mData;
    }
}
