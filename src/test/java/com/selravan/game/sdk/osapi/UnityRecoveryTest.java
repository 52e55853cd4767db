package com.selravan.game.sdk.osapi;

import static org.junit.Assert.assertEquals;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.osapi.people.SelravanPeopleResponse;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fresh process restores the player that an earlier login left on the device. */
@RunWith(RobolectricTestRunner.class)
public class UnityRecoveryTest {

    @Test
    public void recoveryRestoresThePlayerWithoutTheMobileApi() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        Device.storeFile("sdk_session_id", "session-from-earlier");
        Device.storeFile("sdk_oauth_token", "tok-cato");
        Device.storeFile("sdk_oauth_token_secret", "sec-cato");
        Device.storeFile("sdk_user_id", "1003");

        SelravanSdk.initializeEndpointsAndUserForUnityRecovery();
        SelravanPeopleResponse profile = SelravanApi.requestProfile().execute();

        assertEquals(profile.getErrorMessage(), "Cato", profile.getPersons().get(0).getNickname());
        assertEquals(0, portal.commandCount("ConfigGet") + portal.commandCount("Login") + portal.commandCount("UserSt"));
    }
}
