package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Maintenance with no message from the portal, in a process of its own since the SDK fetches the
 * config once.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceDefaultMessageTest {

    @Test
    public void maintenanceWithoutMessageShowsTheDefaultOne() throws Exception {
        AlertDialog dialog = MaintenanceTest.launchIntoMaintenance("");
        assertEquals("The game is under maintenance. Please try again later.", shadowOf(dialog).getMessage().toString());
    }
}
