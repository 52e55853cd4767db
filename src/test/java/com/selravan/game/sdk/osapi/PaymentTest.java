/*
 * Covers payments after a sign-in: posting one and reading it back, opening its dialog from the
 * game, and the page's close command. One listener, registered for each test, records every
 * payment event as a string so the tests can compare whole sequences. openDialog checks the page
 * URL, the app header and the session cookie, then clears the recorded events. pageCloses calls
 * the page's JavaScript interface directly. The last test checks that a session cookie set by the
 * page replaces the SDK's stored one.
 */
package com.selravan.game.sdk.osapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.selravan.game.R;
import com.selravan.game.example.MainGameActivity;
import com.selravan.game.sdk.app.SelravanPaymentActivity;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.sdk.event.SelravanEventPayment;
import com.selravan.game.sdk.osapi.model.SelravanPayment;
import com.selravan.game.sdk.osapi.model.SelravanPaymentItem;
import com.selravan.game.sdk.util.Constants;
import com.selravan.game.sdk.webkit.SelravanJavascriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A payment made, read back, and paid or not in its dialog. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Events in the order they arrived, such as "complete pay-1" or "cancel null".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends a short tag; onCancelPayment allows a null result and then records
     * "cancel null".
     */
    private final SelravanEventPayment.PaymentEventListener listener = new SelravanEventPayment.PaymentEventListener() {
        public void onCreatePayment() { events.add("create"); }
        public void onDestroyPayment() { events.add("destroy"); }
        public void onCompletePayment(Map<String, Object> result) { events.add("complete " + result.get("payment_id")); }
        public void onCancelPayment(Map<String, Object> result) { events.add("cancel " + (result == null ? null : result.get("payment_id"))); }
        public void onErrorPayment(Exception e) { events.add("error " + e.getMessage()); }
    };

    /**
     * Added before each test and removed after it, so a test never records another test's events.
     */
    @Before
    public void listen() {
        SelravanEventPayment.addEventListener(listener);
    }

    @After
    public void stopListening() {
        SelravanEventPayment.removeEventListener(listener);
    }

    /**
     * Signs in as 1001 first, then posts one item, "gems-100", with quantity 1 at a unit price of
     * 120. Returns the payment as the portal answered it, with its id and status.
     */
    private static SelravanPayment postGems() throws Exception {
        SocialApiTest.signedIn();
        SelravanPaymentItem item = new SelravanPaymentItem();
        item.setItemId("gems-100");
        item.setItemName("100 gems");
        item.setUnitPrice(120);
        item.setQuantity(1);
        SelravanPayment payment = new SelravanPayment();
        payment.setPaymentItem(item);
        payment.setMessage("Buy 100 gems");
        return SelravanApi.postPayment(payment).execute().getPayment();
    }

    @Test
    public void postedPaymentIsPublishedAndReadBack() throws Exception {
        SelravanPayment posted = postGems();

        assertEquals("1001", posted.getUserId());
        assertEquals(SelravanPayment.STATUS_PUBLISHED, posted.getStatus());
        assertEquals("100 gems", posted.getPaymentItem().getItemName());
        // Read back by owner and id, the payment must keep the same id, status and unit price.
        SelravanPayment read = SelravanApi.requestPayment("1001", posted.getPaymentId()).execute().getPayment();
        assertEquals(posted.getPaymentId(), read.getPaymentId());
        assertEquals(SelravanPayment.STATUS_PUBLISHED, read.getStatus());
        assertEquals(120, read.getPaymentItem().getUnitPrice());
        // An unknown payment id gives a null payment rather than an error.
        assertNull(SelravanApi.requestPayment("1001", "pay-unknown").execute().getPayment());
    }

    /** Opens the payment's dialog from the game and checks what its page gets. */
    private ActivityController<SelravanPaymentActivity> openDialog() throws Exception {
        SelravanPayment payment = postGems();
        // A running game activity is needed because openTransactionDialog starts the payment
        // activity from it.
        MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class).setup().get();
        payment.openTransactionDialog(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SelravanPaymentActivity.class.getName(), intent.getComponent().getClassName());
        // The payment activity is built from the intent that openTransactionDialog started, so it
        // sees whatever that call put into the intent.
        ActivityController<SelravanPaymentActivity> dialog = Robolectric.buildActivity(SelravanPaymentActivity.class, intent).setup();
        WebView webView = dialog.get().findViewById(R.id.web_view);
        assertEquals("https://sbox-www.portal.example/payment/?paymentId=" + payment.getPaymentId(), shadowOf(webView).getLastLoadedUrl());
        // Only the start of the header is fixed: package name, version 3.1.0 and platform.
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().get("NATIVE-APP-TYPE").startsWith("com.selravan.game 3.1.0 Android"));
        // The page's host must carry the signed-in session id in its cookie.
        assertEquals(Constants.NUTAKUID_COOKIE_KEY + "=" + SelravanUserInfo.getSessionId(), CookieManager.getInstance().getCookie("sbox-www.portal.example"));
        // Clears whatever opening the dialog recorded, so each test compares only the events that
        // follow.
        events.clear();
        return dialog;
    }

    /** The page's script: selravan.executeCommand("close", json). */
    private static void pageCloses(ActivityController<SelravanPaymentActivity> dialog, String json) {
        // Gets the object registered under "selravan" and calls executeCommand, just as the page's
        // script would.
        WebView webView = dialog.get().findViewById(R.id.web_view);
        ((SelravanJavascriptInterface) shadowOf(webView).getJavascriptInterface("selravan")).executeCommand("close", json);
    }

    @Test
    public void pageOutcomesReachThePaymentListeners() throws Exception {
        ActivityController<SelravanPaymentActivity> paid = openDialog();
        // "ok" reports completion with the payment id, sets RESULT_OK and finishes the activity.
        pageCloses(paid, "{\"response_code\":\"ok\",\"payment_id\":\"pay-1\"}");
        assertEquals(List.of("complete pay-1"), events);
        assertEquals(Activity.RESULT_OK, shadowOf(paid.get()).getResultCode());
        assertTrue(paid.get().isFinishing());

        ActivityController<SelravanPaymentActivity> cancelled = openDialog();
        // "cancel" reports a cancel with the payment id; destroying the activity adds "destroy"
        // after it.
        pageCloses(cancelled, "{\"response_code\":\"cancel\",\"payment_id\":\"pay-2\"}");
        cancelled.destroy();
        assertEquals(List.of("cancel pay-2", "destroy"), events);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled.get()).getResultCode());

        ActivityController<SelravanPaymentActivity> declined = openDialog();
        // "ng" reports an error with the page's message and sets RESULT_CANCELED.
        pageCloses(declined, "{\"response_code\":\"ng\",\"message\":\"Card declined\"}");
        assertEquals(List.of("error Card declined"), events);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(declined.get()).getResultCode());
    }

    @Test
    public void closingWithoutOutcomeCancels() throws Exception {
        ActivityController<SelravanPaymentActivity> dialog = openDialog();
        // A listener that stops listening when told of the end; the others are still told.
        SelravanEventPayment.PaymentEventListener once = new SelravanEventPayment.PaymentEventListener() {
            public void onCreatePayment() { }
            public void onDestroyPayment() { SelravanEventPayment.removeEventListener(this); }
            public void onCompletePayment(Map<String, Object> result) { }
            public void onCancelPayment(Map<String, Object> result) { }
            public void onErrorPayment(Exception e) { }
        };
        // Re-adding the recording listener after "once" puts "once" ahead of it. "once" then
        // removes itself while the destroy event is being sent, and the recording listener must
        // still get both events.
        SelravanEventPayment.removeEventListener(listener);
        SelravanEventPayment.addEventListener(once);
        SelravanEventPayment.addEventListener(listener);

        // The activity closes without any close command from the page, so the events must be a
        // cancel with a null id, then destroy.
        dialog.pause().stop().destroy();

        assertEquals(List.of("cancel null", "destroy"), events);
    }

    @Test
    public void pageSessionCookieReplacesTheStoredOne() throws Exception {
        ActivityController<SelravanPaymentActivity> dialog = openDialog();
        WebView webView = dialog.get().findViewById(R.id.web_view);
        String page = shadowOf(webView).getLastLoadedUrl();
        // Sets a new session cookie on the page's URL, just as the page's server would.
        CookieManager.getInstance().setCookie(page, Constants.NUTAKUID_COOKIE_KEY + "=c2Vzc2lvbi0y==");

        // Starting a page load makes the client read the cookie back. The SDK's session id must
        // take the cookie's value unchanged, trailing "==" included.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);

        assertEquals("c2Vzc2lvbi0y==", SelravanUserInfo.getSessionId());
    }
}
