/*
 * Tests an optional update offered at launch. The @Before method points the update URL at port 8
 * of the host, so that a download cannot connect, empties sdk_ignored_update and clears
 * isGameRunning. The static helpers, which the download and forced-update tests also call, launch
 * the splash and wait for the update dialog, checking its title and description.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.example.MainGameActivity;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** An optional update (version code 2 above the installed 1). */
@RunWith(RobolectricTestRunner.class)
public class ApkOptionalUpdateTest {

    @Before
    public void optionalUpdateOnAnUnreachableHost() throws Exception {
        PortalStandIn portal = PortalStandIn.start();
        portal.setCustomPromotions(false);
        portal.setVersion(2, false, "http://cdn-updater.portal.example:8/apk/example-game.apk");
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-bram");
        // Empty, so no skipped version is stored and the optional dialog is offered.
        Device.storeFile("sdk_ignored_update", "");
        // Each test is a new launch of the game.
        SelravanSdk.isGameRunning = false;
    }

    static AlertDialog launchToUpdateDialog() {
        Device.launch();
        return awaitUpdateDialog();
    }

    static AlertDialog awaitUpdateDialog() {
        // Waits until any alert dialog exists, then reads it again to check its title and
        // description.
        Device.await("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        View layout = shadowOf(dialog).getView();
        assertEquals("Version 2: new levels.", ((TextView) layout.findViewById(R.id.update_dialog_description)).getText().toString());
        return dialog;
    }

    /**
     * One launch that ends in Later: the checkbox starts unchecked, the click starts the game's
     * main activity, and isGameRunning and the recorded dialogs are then reset so that the next
     * call is a fresh launch.
     */
    private static void later(boolean dontShowAgain) {
        AlertDialog dialog = launchToUpdateDialog();
        CheckBox checkBox = shadowOf(dialog).getView().findViewById(R.id.update_dialog_checkbox);
        assertEquals(View.VISIBLE, checkBox.getVisibility());
        assertFalse(checkBox.isChecked());
        checkBox.setChecked(dontShowAgain);
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Device.click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(MainGameActivity.class.getName(), Device.nextStartedActivity().getComponent().getClassName());
        SelravanSdk.isGameRunning = false;
        ShadowAlertDialog.reset();
    }

    @Test
    public void laterPromptsAgainUnlessNotToBeShownAgain() {
        later(false);
        later(true);
        // Only the second Later, with the box checked, stores the offered code, here "2".
        assertEquals("2", SelravanUtil.readFromLocalStoredFile("sdk_ignored_update"));

        // The skipped code no longer prompts: the next launch goes straight to the game.
        Device.launch();
        assertEquals(MainGameActivity.class.getName(), Device.nextStartedActivity().getComponent().getClassName());
        // The reset in later cleared the recorded dialogs, so null here means no dialog appeared
        // on this launch.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreachableUpdateShowsTheErrorDialog() {
        // The positive button starts the download from port 8, which fails and brings up the
        // "Connection Error" dialog.
        Device.click(launchToUpdateDialog(), DialogInterface.BUTTON_POSITIVE);

        Device.await("the error dialog", () -> "Connection Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void storedSkippedCodeDecidesTheOptionalPrompt() throws Exception {
        // With 2 offered, an empty file or "1" shows the dialog, "2" hides it, and text that is
        // not a number is treated as no skipped code.
        SelravanSdk.initializeEndpoints();
        assertTrue(SelravanUtil.shouldShowApkUpdateDialog());
        Device.storeFile("sdk_ignored_update", "1");
        assertTrue(SelravanUtil.shouldShowApkUpdateDialog());
        Device.storeFile("sdk_ignored_update", "2");
        assertFalse(SelravanUtil.shouldShowApkUpdateDialog());
        Device.storeFile("sdk_ignored_update", "not a number");
        assertTrue(SelravanUtil.shouldShowApkUpdateDialog());
    }
}
