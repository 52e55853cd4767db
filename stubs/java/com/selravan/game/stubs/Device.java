/*
 * STAND-IN for the device's part under Robolectric, shared by the tests and the start command: the
 * Wi-Fi, free storage, the launcher, files an earlier run left, and letting the UI thread run until
 * something shows.
 */
package com.selravan.game.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.app.SelravanSplashActivity;
import com.selravan.game.sdk.osapi.SelravanApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class Device {
    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The context whose storage the SDK uses: Robolectric makes a new Application for each test,
     * while the SDK keeps the one it started with for the whole process, as on a device.
     */
    public static Context storage() {
        return SelravanSdk.getSdkContext() != null ? SelravanSdk.getSdkContext() : app();
    }

    /** Wi-Fi up, and room on the external storage for downloads. */
    public static void wifiUp() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        File external = storage().getExternalFilesDir(null);
        ShadowStatFs.registerStats(external, 1 << 20, 1 << 19, 1 << 19);
    }

    /** No network at all. */
    public static void networkDown() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The player taps the game's icon. */
    public static ActivityController<SelravanSplashActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static ActivityController<SelravanSplashActivity> launch(Intent intent) {
        intent.setClassName(app(), SelravanSplashActivity.class.getName());
        return Robolectric.buildActivity(SelravanSplashActivity.class, intent).setup();
    }

    /** Runs the UI thread until the condition holds, for 20 s at most. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The player taps a dialog's button. */
    public static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the app started, after waiting for one. */
    public static Intent nextStartedActivity() {
        Intent[] next = new Intent[1];
        await("an activity to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The browser's part: opens the page that the intent names and returns where the page sends
     * the browser back to. It trusts the stand-in's certificate, as the SDK does.
     */
    public static Intent browse(Intent browserIntent) throws Exception {
        OkHttpClient browser = SelravanApi.getOkHttpClient().build().newBuilder().followRedirects(false).build();
        try (Response page = browser.newCall(new Request.Builder().url(browserIntent.getDataString()).build()).execute()) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(page.header("Location")));
        }
    }

    /** A file in the app's private storage, as an earlier run left it. */
    public static void storeFile(String name, String content) throws Exception {
        try (OutputStreamWriter writer = new OutputStreamWriter(storage().openFileOutput(name, Context.MODE_PRIVATE), StandardCharsets.UTF_8)) {
            writer.write(content);
        }
    }
}
