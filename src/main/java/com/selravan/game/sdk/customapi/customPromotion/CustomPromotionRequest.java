/*
 * Request for one custom promotion: the link given at construction is used unchanged as the whole
 * endpoint, and the reply is wrapped in a CustomPromotionResponse.
 */
package com.selravan.game.sdk.customapi.customPromotion;

import com.selravan.game.sdk.customapi.CustomSelravanRequest;

import java.io.IOException;

import okhttp3.Response;

public class CustomPromotionRequest extends CustomSelravanRequest<CustomPromotionResponse> {

    private final String mLink;

    public CustomPromotionRequest(String link) {
        mLink = link;
    }

    @Override
    protected CustomPromotionResponse getCustomSelravanResponse(Response response) throws IOException {
        return new CustomPromotionResponse(response);
    }

    @Override
    protected String getEndPoint() {
        return mLink;
    }
}
