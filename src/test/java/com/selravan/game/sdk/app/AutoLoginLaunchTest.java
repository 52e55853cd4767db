/*
 * Drives the splash through a launch where an auto-login token is already on the device. The SDK
 * must sign in with that token, keep the player's id and OAuth token, open the game activity and
 * finish the splash. A second launch while the game is flagged as running must finish at once
 * without another Login command. A separate check parses a login result whose user id is a JSON
 * number.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.selravan.game.example.MainGameActivity;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.LoginResponse;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A launch with the auto-login token that an earlier sign-in stored. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginLaunchTest {

    @Test
    public void storedTokenLogsInAndOpensTheGame() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        portal.setCustomPromotions(false);
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-bram");

        SelravanSplashActivity splash = Device.launch().get();

        Intent game = Device.nextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
        assertTrue(SelravanSdk.isGameRunning);
        assertTrue(splash.isFinishing());
        assertEquals("1002", SelravanUserInfo.getUserId());
        assertEquals("tok-bram", SelravanSdk.getOAuthConsumer().getToken());
        // One ConfigGet and one Login mean the launch made each request exactly once; the second
        // launch's count is compared against this value of 1.
        assertEquals(1, portal.commandCount("ConfigGet"));
        assertEquals(1, portal.commandCount("Login"));

        // The game is running: a second launch finishes at once.
        SelravanSplashActivity second = Device.launch().get();
        assertTrue(second.isFinishing());
        // Still 1, so the second splash finished without signing in again.
        assertEquals(1, portal.commandCount("Login"));
    }

    @Test
    public void numericUserIdKeepsItsDigits() {
        // The user id arrives as a bare JSON number. parseResult must give back its exact digits,
        // with no exponent or decimal point.
        LoginResponse response = new Gson().fromJson("{\"code\":\"ok\",\"result\":{\"user_id\":10000002}}", LoginResponse.class);
        response.parseResult();
        assertEquals("10000002", response.getUserId());
    }
}
