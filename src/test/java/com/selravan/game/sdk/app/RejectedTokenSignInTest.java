/*
 * Stores a token that the portal refuses, so one Login attempt fails and the splash falls back to
 * the browser sign-in page. The browser's return is then delivered as a fresh launch, not as a new
 * intent. It must end in the same signed-in state as the return in BrowserSignInTest.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A token the portal rejects, and the browser's return as a cold start. */
@RunWith(RobolectricTestRunner.class)
public class RejectedTokenSignInTest {

    @Test
    public void rejectedTokenSignsInThroughTheBrowserOnAColdStart() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        portal.setCustomPromotions(false);
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-expired");

        Device.launch();
        Intent browser = BrowserSignInTest.awaitSignInPage();
        // Exactly one Login: the rejected token is tried once before the browser opens.
        assertEquals(1, portal.commandCount("Login"));

        Device.launch(Device.browse(browser));

        BrowserSignInTest.assertSignedInAsTheStandInPlayer();
    }
}
