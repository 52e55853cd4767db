/*
 * Exercises the promotion dialog that the splash shows before the game when the portal has custom
 * promotions on. Each test starts from a launch with a stored token and the running flag cleared.
 * awaitPromotion waits until the dialog is up with its image loaded. shownTitles reads the
 * promotions the SDK has recorded as shown. assertGameStarted checks the game launch and resets
 * state, so the next launch in the same test runs the full splash flow again.
 */
package com.selravan.game.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selravan.game.R;
import com.selravan.game.example.MainGameActivity;
import com.selravan.game.sdk.SelravanSdk;
import com.selravan.game.sdk.customapi.model.CustomPromotion;
import com.selravan.game.sdk.util.PromotionDialog;
import com.selravan.game.sdk.util.SelravanUtil;
import com.selravan.game.stubs.Device;
import com.selravan.game.stubs.PortalStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The stand-in's list, sorted by order: "Old sale" (ended in 2001), "Summer event" (3 s countdown),
 * "Welcome pack" (no countdown).
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Before
    public void promotionsOn() throws Exception {
        PortalStandIn.start().setCustomPromotions(true);
        Device.wifiUp();
        Device.storeFile("sdk_autologin_token", "auto-bram");
        // Each test starts as a new launch of the game.
        SelravanSdk.isGameRunning = false;
    }

    /**
     * Ready means three things: the latest dialog is a PromotionDialog, it is showing, and its
     * progress bar is no longer visible. Tests that read the countdown or click the image need all
     * three.
     */
    private static PromotionDialog awaitPromotion() {
        Device.await("a promotion", () -> ShadowDialog.getLatestDialog() instanceof PromotionDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
        return (PromotionDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the list the SDK keeps of promotions already shown; comparing it after each launch
     * tells which promotions were counted.
     */
    private static List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (CustomPromotion promotion : SelravanUtil.getCustomPromotionList(Device.app())) {
            titles.add(promotion.getTitle());
        }
        return titles;
    }

    /**
     * Clears the running flag and recorded dialogs; otherwise the next launch would finish at once
     * and awaitPromotion could see a stale dialog.
     */
    private static void assertGameStarted() {
        assertEquals(MainGameActivity.class.getName(), Device.nextStartedActivity().getComponent().getClassName());
        SelravanSdk.isGameRunning = false;
        ShadowDialog.reset();
    }

    @Test
    public void activePromotionsShowOnceEachInOrder() {
        Device.launch();
        Dialog summer = awaitPromotion();
        // Only "Summer event" is recorded: "Old sale" has ended and is skipped, and one promotion
        // is shown per launch.
        assertEquals(List.of("Summer event"), shownTitles());
        assertNotNull(((ImageView) summer.findViewById(R.id.ivImage)).getDrawable());
        TextView label = summer.findViewById(R.id.tvContinue);
        // The label counts down from 3 s at opening to 2 s after one second of main-looper time.
        assertEquals("Continue to game (3s)", label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Continue to game (2s)", label.getText().toString());
        // The game must not start while the countdown is still running.
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        // It closes by itself once its time has run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(summer.isShowing());
        assertGameStarted();

        // "Summer event" is now recorded as shown, so this launch shows "Welcome pack", which has
        // no countdown and waits for the player.
        ActivityController<SelravanSplashActivity> splash = Device.launch();
        Dialog welcome = awaitPromotion();
        assertEquals(List.of("Summer event", "Welcome pack"), shownTitles());
        // A click on the image opens its link with from=app and the package name added to the
        // query.
        welcome.findViewById(R.id.ivImage).performClick();
        Intent link = Device.nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://sbox-www.portal.example/events/welcome?from=app&packagename=com.selravan.game.example", link.getDataString());
        // Back from the browser, the splash goes on to the game.
        splash.pause().resume();
        assertGameStarted();

        // Both active promotions are recorded, so this launch goes straight to the game and the
        // list stays at two.
        Device.launch();
        assertGameStarted();
        assertEquals(2, shownTitles().size());
    }

    @Test
    public void closeGoesOnToTheGame() {
        Device.launch();
        awaitPromotion().findViewById(R.id.ivClose).performClick();
        assertGameStarted();
    }

    @Test
    public void closingWhileTheImageLoadsGoesOnToTheGameOnce() throws Exception {
        // Each file is served 1000 ms late, so the image is still loading when close is clicked;
        // the finally restores no delay for later tests.
        PortalStandIn.start().setFileDelay(1000);
        try {
            Device.launch();
            // Waits only for the dialog to exist, not for its image, unlike awaitPromotion.
            Device.await("a promotion", () -> ShadowDialog.getLatestDialog() instanceof PromotionDialog);
            Dialog summer = ShadowDialog.getLatestDialog();
            summer.findViewById(R.id.ivClose).performClick();
            assertGameStarted();
            // The image arrives after the close; its countdown must not close the promotion a second time.
            Device.await("the image", () -> summer.findViewById(R.id.progressBar).getVisibility() == View.GONE);
            // Five seconds is more than the 3 s countdown, so a second close would have started
            // another activity by now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertNull(shadowOf(Device.app()).getNextStartedActivity());
        } finally {
            PortalStandIn.start().setFileDelay(0);
        }
    }

    @Test
    public void unreachablePromotionsGoOnToTheGame() throws Exception {
        // With the promotion list unreachable, the splash must skip promotions, start the game and
        // hide its progress bar.
        PortalStandIn.start().setPromotionsDown(true);
        try {
            SelravanSplashActivity splash = Device.launch().get();
            assertGameStarted();
            assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        } finally {
            PortalStandIn.start().setPromotionsDown(false);
        }
    }
}
