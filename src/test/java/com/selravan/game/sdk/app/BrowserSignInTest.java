/*
 * Covers sign-in when no token is stored. The splash opens the portal's login page in a browser,
 * shows a waiting dialog, and takes the browser's return as a new intent on the same splash. The
 * two static helpers check the opened page and the final signed-in state, and
 * RejectedTokenSignInTest reuses both. Retry must reopen the same page, and returns whose result
 * cannot be read must leave the splash waiting.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.selravan.game.example.MainGameActivity;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** No stored token, sign-in in the browser, and the return to the running splash. */
@RunWith(RobolectricTestRunner.class)
public class BrowserSignInTest {

    /**
     * Consumes the next started activity, so it must be called right after the step that opens the
     * page. The URL is compared without its query, and each query parameter is then checked by
     * name, so their order does not matter.
     */
    static Intent awaitSignInPage() {
        Intent browser = Device.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri page = browser.getData();
        assertEquals("https://sbox-www.portal.example/login/", page.getScheme() + "://" + page.getHost() + page.getPath());
        assertEquals("consent", page.getQueryParameter("prompt"));
        assertEquals("com.selravan.game.example", page.getQueryParameter("scheme"));
        assertEquals("12345", page.getQueryParameter("appId"));
        // The waiting dialog must already be showing once the browser intent has gone out.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        assertEquals("Waiting for sign-in in the browser…", shadowOf(loading).getMessage().toString());
        return browser;
    }

    /**
     * Checks each value the sign-in saved on the device, then that the game activity was started.
     * The session id is only required to be non-empty, since the test does not fix its value.
     */
    static void assertSignedInAsTheStandInPlayer() {
        assertEquals("1001", SelravanUtil.readFromLocalStoredFile("sdk_user_id"));
        assertEquals("auto-aster", SelravanUtil.readFromLocalStoredFile("sdk_autologin_token"));
        assertEquals("tok-aster", SelravanUtil.readFromLocalStoredFile("sdk_oauth_token"));
        assertEquals("sec-aster", SelravanUtil.readFromLocalStoredFile("sdk_oauth_token_secret"));
        assertFalse(SelravanUtil.isEmpty(SelravanUtil.readFromLocalStoredFile("sdk_session_id")));
        assertEquals(MainGameActivity.class.getName(), Device.nextStartedActivity().getComponent().getClassName());
        assertTrue(SelravanSdk.isGameRunning);
    }

    @Test
    public void signInPageReturnsToTheRunningSplash() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        portal.setCustomPromotions(false);
        Device.wifiUp();

        ActivityController<SelravanSplashActivity> splash = Device.launch();
        Intent browser = awaitSignInPage();
        // No Login yet: with no stored token, the splash goes straight to the browser without
        // trying the portal.
        assertEquals(0, portal.commandCount("Login"));

        // Retry opens the page again.
        Device.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(browser.getData(), awaitSignInPage().getData());

        // A return whose result can't be read leaves the splash waiting for the sign-in.
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.selravan.game.example://login?result=not*base64")));
        splash.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.selravan.game.example://login?result=AAAAAAAAAAAAAAAAAAAAAA")));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());

        // The return built from the opened page's intent goes to the same splash instance through
        // newIntent.
        splash.newIntent(Device.browse(browser));

        assertSignedInAsTheStandInPlayer();
    }
}
