/*
 * Drives a forced update through to its install: after the forced-update setup, clicking the
 * dialog's positive button shows the download progress dialog, and the next started activity is
 * the install. The test checks that intent's action, APK MIME type, content URI and read grant,
 * then checks that the stored file has exactly the bytes served at APK_URL and that the progress
 * reached 100.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The update's download and install, in a process of its own: FileProvider reads the
 * storage of the test's Application, which is the SDK's only in the process's first test.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    @Test
    public void updateDownloadsTheApkAndStartsItsInstall() throws Exception {
        // Reuses the forced-update setup as a plain call, since this class has no @Before of its
        // own.
        new ApkForcedUpdateTest().forcedUpdate();
        Device.click(ApkOptionalUpdateTest.launchToUpdateDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(SelravanSplashActivity.apkUpdateDownloadProgressDialog.isShowing());

        Intent install = Device.nextStartedActivity();

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.selravan.game.example.provider/selravan_apk_updates/tmp.apk", install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream served = new URL(ApkForcedUpdateTest.APK_URL).openStream()) {
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(ApkForcedUpdateTest.downloaded().toPath()));
        }
        // 100 means the whole file was counted by the progress dialog.
        assertEquals(100, SelravanSplashActivity.apkUpdateDownloadProgressDialog.getProgress());
    }

}
