/*
 * Unit checks of CustomPromotion's two rules, with no app or portal involved. A promotion is
 * active only when the current time lies between its start and end dates, read as UTC. It counts
 * as already seen when a listed promotion has the same title and image link, with case ignored.
 */
package com.selravan.game.sdk.customapi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selravan.game.sdk.customapi.model.CustomPromotion;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PromotionRulesTest {

    /**
     * Sets only the four fields the two rules read.
     */
    private static CustomPromotion promotion(String title, String imageLink, String start, String end) {
        CustomPromotion promotion = new CustomPromotion();
        promotion.setTitle(title);
        promotion.setImageLink(imageLink);
        promotion.setStartDate(start);
        promotion.setEndDate(end);
        return promotion;
    }

    /**
     * Formats the current time plus the offset as "yyyy-MM-dd HH:mm:ss" in UTC; for example,
     * utc(-60000) is one minute ago.
     */
    private static String utc(long offsetMillis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void activeOnlyInsideItsUtcWindow() {
        // A window around now is active. A window that starts in one minute, or that ended one
        // minute ago, is not active, and neither is a missing or unparseable start date.
        assertTrue(promotion("a", "i", utc(-60000), utc(60000)).isPromotionActive());
        assertFalse(promotion("a", "i", utc(60000), utc(120000)).isPromotionActive());
        assertFalse(promotion("a", "i", utc(-120000), utc(-60000)).isPromotionActive());
        assertFalse(promotion("a", "i", null, utc(60000)).isPromotionActive());
        assertFalse(promotion("a", "i", "next week", utc(60000)).isPromotionActive());
    }

    @Test
    public void seenMeansSameTitleAndImageIgnoringCase() {
        CustomPromotion seen = promotion("Summer Event", "HTTP://cdn/summer.png", null, null);
        // The title and image link differ from the seen one only in case, and that still counts as
        // a match.
        assertTrue(promotion("summer event", "http://cdn/summer.png", null, null).isSame(List.of(seen)));
        // A different image, a missing image or a null seen list all give false.
        assertFalse(promotion("Summer Event", "http://cdn/winter.png", null, null).isSame(List.of(seen)));
        assertFalse(promotion("Summer Event", null, null, null).isSame(List.of(seen)));
        assertFalse(promotion("Summer Event", "HTTP://cdn/summer.png", null, null).isSame(null));
    }
}
