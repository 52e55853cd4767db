/*
 * Tests a forced update offered at launch, with version code 2 and the force flag set. The @Before
 * method, which ApkDownloadTest also calls directly, starts the portal, turns off custom
 * promotions, sets the version, brings Wi-Fi up and stores an autologin token. The tests cover
 * closing the game from the dialog, cancelling a slow download and an empty APK.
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
import android.view.View;

import com.selravan.game.R;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/** A forced update, its download and install. */
@RunWith(RobolectricTestRunner.class)
public class ApkForcedUpdateTest {
    /**
     * emptyApkShowsTheErrorDialog swaps the file served at this path, and ApkDownloadTest opens
     * this URL to compare bytes.
     */
    static final String APK_URL = "http://cdn-updater.portal.example/apk/example-game.apk";
    private PortalStandIn portal;

    @Before
    public void forcedUpdate() throws Exception {
        portal = PortalStandIn.start();
        portal.setCustomPromotions(false);
        portal.setVersion(2, true, APK_URL);
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-bram");
    }

    static File downloaded() {
        // The download's target under the app's external files directory; the same relative path
        // ends the install URI that ApkDownloadTest checks.
        return new File(Device.storage().getExternalFilesDir(null), "selravan_apk_updates/tmp.apk");
    }

    @Test
    public void forcedUpdateOffersOnlyToCloseTheGame() {
        SelravanSplashActivity splash = Device.launch().get();
        AlertDialog dialog = ApkOptionalUpdateTest.awaitUpdateDialog();
        // A forced update hides the checkbox and offers Close instead of Later.
        assertEquals(View.GONE, shadowOf(dialog).getView().findViewById(R.id.update_dialog_checkbox).getVisibility());
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        Device.click(dialog, DialogInterface.BUTTON_NEGATIVE);

        assertTrue(splash.isFinishing());
        // No activity is started and isGameRunning stays false: Close ends the splash without
        // opening the game.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertFalse(SelravanSdk.isGameRunning);
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        // A 1500 ms serving delay keeps the download running when Cancel is clicked; the 2500 ms
        // sleep outlasts it, and the finally puts back 0 for later tests.
        portal.setFileDelay(1500);
        try {
            Device.click(ApkOptionalUpdateTest.launchToUpdateDialog(), DialogInterface.BUTTON_POSITIVE);
            ProgressDialog progress = SelravanSplashActivity.apkUpdateDownloadProgressDialog;
            Device.click(progress, DialogInterface.BUTTON_NEGATIVE);
            Thread.sleep(2500);
        } finally {
            portal.setFileDelay(0);
        }
        // Lets the UI thread run what the ended download posted.
        Device.await("the UI thread", () -> true);

        // After the cancel, sdk_ignored_update holds "0", nothing is started and no partial file
        // is left.
        assertEquals("0", SelravanUtil.readFromLocalStoredFile("sdk_ignored_update"));
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertFalse(downloaded().exists());
    }

    @Test
    public void emptyApkShowsTheErrorDialog() throws Exception {
        byte[] apk;
        try (InputStream served = new URL(APK_URL).openStream()) {
            apk = served.readAllBytes();
        }
        // The served bytes are saved first so that the finally can put them back; an empty APK
        // must lead to the "Server Error" dialog.
        portal.putFile("/apk/example-game.apk", new byte[0]);
        try {
            Device.click(ApkOptionalUpdateTest.launchToUpdateDialog(), DialogInterface.BUTTON_POSITIVE);
            Device.await("the error dialog", () -> "Server Error".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        } finally {
            portal.putFile("/apk/example-game.apk", apk);
        }
    }
}
