/*
 * Checks two ways a launch stops before sign-in. With no network, a "No connection" dialog appears
 * and no config request is made. When the portal fails the config request, an "Error" dialog
 * carries the portal's message and no activity is started.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** No network on the device, and a config request that the portal fails. */
@RunWith(RobolectricTestRunner.class)
public class StartErrorsTest {

    @Test
    public void noNetworkShowsTheNoConnectionDialog() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        // The count is taken before the launch and compared after it, so ConfigGet requests made
        // earlier in the process do not matter.
        int configRequests = portal.commandCount("ConfigGet");
        Device.networkDown();

        Device.launch();

        // No wait is needed: with the network down no request is made, so the dialog is expected
        // as soon as the launch returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertEquals("Please check your network connection and try again.", shadowOf(dialog).getMessage().toString());
        assertEquals(configRequests, portal.commandCount("ConfigGet"));
    }

    @Test
    public void failedConfigShowsTheServersErrorMessage() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        // The finally clears the error, so later config requests in the process succeed.
        portal.setConfigError("Config store unavailable.");
        Device.wifiUp();
        try {
            Device.launch();
            Device.await("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            portal.setConfigError(null);
        }

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        // The message is the fixed text "The game could not start: " followed by the portal's own
        // text.
        assertEquals("The game could not start: Config store unavailable.", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
    }
}
