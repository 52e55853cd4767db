/*
 * The start command (see README): launches the example game under Robolectric, the host here, as a
 * player would on a fresh device with Wi-Fi up, against the portal stand-in, and prints each screen
 * the player meets. The browser's part is played by fetching the page that the SDK opens.
 */
package com.selravan.game.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.sdk.util.PromotionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayerLaunch {

    private static void screen(String what) {
        System.out.println("[player sees] " + what);
    }

    private static void dialog(Dialog dialog) {
        if (dialog instanceof PromotionDialog) {
            screen("promotion dialog: " + ((TextView) dialog.findViewById(R.id.tvContinue)).getText());
        } else {
            screen("dialog \"" + shadowOf((AlertDialog) dialog).getTitle() + "\": " + shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    private static void started(Intent intent) {
        screen("started " + (intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getDataString()));
    }

    @Test
    public void playerLaunchesTheExampleGame() throws Exception {
        PortalStandIn.start();
        Device.wifiUp();
        screen("launcher: taps \"Example Game\"");
        ActivityController<?> splash = Device.launch();

        Intent browser = Device.nextStartedActivity();
        started(browser);
        dialog(ShadowDialog.getLatestDialog());

        Intent back = Device.browse(browser);
        screen("signs in; the browser returns to " + back.getData().getScheme() + "://" + back.getData().getHost());
        splash.newIntent(back);
        screen("toast: " + ShadowToast.getTextOfLatestToast());

        Device.await("the game or a promotion", () -> ShadowDialog.getLatestDialog() instanceof PromotionDialog
                || shadowOf(Device.app()).peekNextStartedActivity() != null);
        if (ShadowDialog.getLatestDialog() instanceof PromotionDialog) {
            Device.await("the promotion's image", () -> ShadowDialog.getLatestDialog().findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
            dialog(ShadowDialog.getLatestDialog());
            screen("waits for the promotion to close");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        started(Device.nextStartedActivity());
    }
}
