/*
 * Checks how SelravanSdk.initialize reads the manifest meta-data. The rejecting tests edit the
 * package's meta-data Bundle through Robolectric, then call initialize and expect a
 * SelravanSdkInitializationException whose message names the bad key. The last test runs under
 * ExampleGameApplication and reads back the values its start stored, from the app id to the
 * consumer key and secret.
 */
package com.selravan.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.selravan.game.example.ExampleGameApplication;
import com.selravan.game.sdk.exception.SelravanSdkInitializationException;
import com.selravan.game.stubs.Device;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plain Application here, so that the SDK is not started before the rejecting cases; the
 * SDK keeps its start for the process, so the example game's own start runs last.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SdkStartTest {

    private static Bundle metaData() {
        // Returns the Bundle that Robolectric keeps for the package itself, so remove and
        // putString change what the next initialize call reads.
        return shadowOf(Device.app().getPackageManager())
                .getInternalMutablePackageInfo(Device.app().getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void startRejectsMissingConsumerSecret() {
        metaData().remove("sdk_cs");
        SelravanSdkInitializationException e = assertThrows(SelravanSdkInitializationException.class,
                () -> SelravanSdk.initialize(Device.app(), null));
        assertEquals("sdk_cs not found", e.getMessage());
    }

    @Test
    public void startRejectsUnknownEnvironment() {
        // "production" is a value initialize rejects for sdk_en, while the example game's
        // "sandbox" is accepted.
        metaData().putString("sdk_en", "production");
        SelravanSdkInitializationException e = assertThrows(SelravanSdkInitializationException.class,
                () -> SelravanSdk.initialize(Device.app(), null));
        assertEquals("sdk_en invalid", e.getMessage());
    }

    @Test
    @Config(application = ExampleGameApplication.class)
    public void theGameStartReadsItsMetaData() {
        // Values from the example game's meta-data; the version code 1 is the installed version
        // that the update tests offer 2 against.
        assertEquals("12345", SelravanSdk.getAppId());
        assertEquals("sandbox", SelravanSdk.getEnvironment());
        assertEquals("com.selravan.game.example.MainGameActivity", SelravanSdk.getGameMainActivityClassName());
        assertEquals("example-consumer-key", SelravanSdk.getOAuthConsumer().getConsumerKey());
        assertEquals("example-consumer-secret-0123456789", SelravanSdk.getOAuthConsumer().getConsumerSecret());
        assertEquals(1, SelravanSdk.getApkVersionCode());
    }
}
