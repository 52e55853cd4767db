/*
 * Plain holder for promotion settings that Gson reads from JSON: a flag for whether a custom
 * promotion is used, plus a link string.
 */
package com.selravan.game.sdk.customapi.model;

public class PromotionConfig {

    /**
     * Stays false when the JSON omits it.
     */
    private boolean useCustomPromotion;
    private String customPromotionLink;

    public boolean isUseCustomPromotion() {
        return useCustomPromotion;
    }

    public void setUseCustomPromotion(boolean useCustomPromotion) {
        this.useCustomPromotion = useCustomPromotion;
    }

    public String getCustomPromotionLink() {
        return customPromotionLink;
    }

    public void setCustomPromotionLink(String customPromotionLink) {
        this.customPromotionLink = customPromotionLink;
    }
}
