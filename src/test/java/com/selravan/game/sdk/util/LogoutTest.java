package com.selravan.game.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selravan.game.example.MainGameActivity;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.auth.SelravanUserInfo;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** Logout from the running game. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /** The host's part: the process ends in System.exit, which must not end the test's JVM. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    @SuppressWarnings("removal")
    public void logoutClearsThePlayerAndOpensTheLogoutPage() throws Exception {
        PortalStandIn.start().setCustomPromotions(false);
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-bram");
        Device.launch();
        Intent gameIntent = Device.nextStartedActivity();
        MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, gameIntent).setup().get();
        assertEquals("1002", SelravanUserInfo.getUserId());

        System.setSecurityManager(new NoExit());
        try {
            assertThrows(SecurityException.class, () -> SelravanUtil.logoutAndExit(game));
        } finally {
            System.setSecurityManager(null);
        }

        assertNull(SelravanUserInfo.getUserId());
        assertNull(SelravanUserInfo.getSessionId());
        assertNull(SelravanSdk.getOAuthConsumer().getToken());
        assertTrue(SelravanUtil.isEmpty(SelravanUserInfo.getAutoLoginToken()));
        for (String file : new String[]{"sdk_autologin_token", "sdk_session_id", "sdk_oauth_token", "sdk_oauth_token_secret", "sdk_user_id"}) {
            assertTrue(file, SelravanUtil.isEmpty(SelravanUtil.readFromLocalStoredFile(file)));
        }
        assertEquals("You are now logging out...", ShadowToast.getTextOfLatestToast());
        assertTrue(game.isFinishing());
        Intent browser = Device.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://sbox-www.portal.example/logout/?appId=12345&sdkVersion=3.1.0&prompt=consent&scheme=com.selravan.game.example",
                browser.getDataString());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
