/*
 * Holds one promotion entry as Gson fills it from JSON, with dates kept as raw strings and
 * converted through DateUtils on each read. isSame matches this entry against a list by title and
 * image link. isPromotionActive passes the converted start and end to DateUtils.matchTimeOfToday.
 */
package com.selravan.game.sdk.customapi.model;

import com.selravan.game.sdk.util.DateUtils;
import com.selravan.game.sdk.util.SelravanUtil;

import java.util.Date;
import java.util.List;

public class CustomPromotion {

    private String title;
    private String imageLink;
    private String customPromotionLink;
    /**
     * Stored as text. getStartDateTime and getEndDateTime parse these strings through
     * DateUtils.getDateTimeUtc on every call rather than once.
     */
    private String startDate;
    private String endDate;
    /**
     * Boxed so that a field missing from the JSON stays null. The getters for these return that
     * null as is, unlike getTimeToDisplay.
     */
    private Integer numberOfTimesToDisplay;
    private Long intervalToDisplay;
    private Integer order;
    private Integer timeToDisplay;


    /**
     * Returns true when some entry has the same title and image link, ignoring case. A null or
     * empty list gives false, and a null or empty title or link on either side never matches. For
     * example, title "Sale" with link "a.png" matches "SALE"/"A.PNG" but not "Sale"/"b.png".
     */
    public boolean isSame(List<CustomPromotion> promotionList) {
        boolean flag = false;
        if (promotionList != null && promotionList.size() > 0) {
            for (int i = 0; i < promotionList.size(); i++) {
                CustomPromotion promotion = promotionList.get(i);
                if (!SelravanUtil.isEmpty(this.title) && !SelravanUtil.isEmpty(this.imageLink) && promotion != null && !SelravanUtil.isEmpty(promotion.getTitle()) && !SelravanUtil.isEmpty(promotion.getImageLink())) {
                    if (this.title.equalsIgnoreCase(promotion.getTitle()) && this.imageLink.equalsIgnoreCase(promotion.getImageLink())) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    public boolean isPromotionActive(){
        return DateUtils.matchTimeOfToday(getStartDateTime(), getEndDateTime());
    }

    public String getTitle() {
        return title;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getCustomPromotionLink() {
        return customPromotionLink;
    }

    public Date getStartDateTime() {
        return DateUtils.getDateTimeUtc(startDate);
    }

    public Date getEndDateTime() {
        return DateUtils.getDateTimeUtc(endDate);
    }

    public Integer getNumberOfTimesToDisplay() {
        return numberOfTimesToDisplay;
    }

    public Long getIntervalToDisplay() {
        return intervalToDisplay;
    }

    public Integer getOrder() {
        return order;
    }

    /**
     * Unboxes with a default, so a missing value reads as 0 instead of throwing during
     * auto-unboxing.
     */
    public int getTimeToDisplay() {
        return timeToDisplay != null ? timeToDisplay : 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public void setCustomPromotionLink(String customPromotionLink) {
        this.customPromotionLink = customPromotionLink;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setNumberOfTimesToDisplay(Integer numberOfTimesToDisplay) {
        this.numberOfTimesToDisplay = numberOfTimesToDisplay;
    }

    public void setIntervalToDisplay(Long intervalToDisplay) {
        this.intervalToDisplay = intervalToDisplay;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setTimeToDisplay(Integer timeToDisplay) {
        this.timeToDisplay = timeToDisplay;
    }
}
