/*
 * Request for the promotion config: the endpoint is read from SelravanUtil.getPromotionEndPoint on
 * each call, and the reply is parsed by the PromotionConfigResponse constructor.
 */
package com.selravan.game.sdk.customapi.promotion;

import com.selravan.game.sdk.customapi.CustomSelravanRequest;
import com.selravan.game.sdk.util.SelravanUtil;

import java.io.IOException;

import okhttp3.Response;

public class PromotionConfigRequest extends CustomSelravanRequest<PromotionConfigResponse> {

    @Override
    protected PromotionConfigResponse getCustomSelravanResponse(Response response) throws IOException {
        return new PromotionConfigResponse(response);
    }

    @Override
    protected String getEndPoint() {
        return SelravanUtil.getPromotionEndPoint();
    }
}
