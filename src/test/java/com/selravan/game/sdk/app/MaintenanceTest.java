/*
 * Launches against a portal whose config reports maintenance. The launch must show a dialog titled
 * "Maintenance" and must send no Login. The shared helper is also called by
 * MaintenanceDefaultMessageTest with an empty message.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The portal's config says maintenance. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    /**
     * A token is stored so that a Login would follow if maintenance did not stop the launch; the
     * zero Login count then shows the stop. The finally turns maintenance off even when the wait
     * fails, so later launches in the same process are not blocked.
     */
    static AlertDialog launchIntoMaintenance(String message) throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        portal.setMaintenance(true, message);
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-bram");
        try {
            Device.launch();
            // The dialog only appears once the config answer has been handled, so the test polls
            // for it instead of reading it at once.
            Device.await("the maintenance dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            portal.setMaintenance(false, "");
        }
        assertEquals(0, portal.commandCount("Login"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void maintenanceDialogShowsTheServersMessage() throws Exception {
        AlertDialog dialog = launchIntoMaintenance("Back at 14:00 UTC.");
        assertEquals("Back at 14:00 UTC.", shadowOf(dialog).getMessage().toString());
    }
}
