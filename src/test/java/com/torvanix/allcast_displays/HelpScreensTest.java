/*
 * Robolectric tests for the two help screens: the countdown label that announces an ad, the start
 * card that opens the home screen only when a network is reported, and the Up button. With no
 * loaded ad, Up finishes at once. With ShadowLoadedInterstitialAd installed, Up shows the ad and
 * finishes only when the ad's listener reports it closed. goOffline, OFFLINE and
 * coverWithTheShownAdFor20Seconds are reused by MainActivityTest.
 */
package com.torvanix.allcast_displays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /**
     * Compared exactly with the latest toast, so it must match the app's text character for
     * character.
     */
    static final String OFFLINE = "Network not available. Please check your network settings and try again.";

    static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes MiracastUtils.isNetAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void countdownLabelHidesAfterSixSecondsAndStartsAgain() {
        HelpFirstActivity help = Robolectric.setupActivity(HelpFirstActivity.class);
        TextView label = help.findViewById(R.id.wait_seconds_firsthelpactivity);
        // Either 5 or 6 passes, so the check holds whichever tick the label shows when setup
        // returns.
        assertTrue(label.getText().toString().matches("Ads will show in [56] seconds\\."));

        // Advancing the main looper's clock runs the posted countdown steps; after 6 s the label
        // is hidden and the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, label.getVisibility());
        assertFalse(help.isFinishing());

        // Five seconds later the label is back with a new countdown, so the cycle repeats instead
        // of ending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, label.getVisibility());
        assertTrue(label.getText().toString().matches("Ads will show in [56] seconds\\."));
    }

    @Test
    public void startCardOpensHomeAndFinishes() {
        HelpFirstActivity help = Robolectric.setupActivity(HelpFirstActivity.class);
        help.findViewById(R.id.card_view_helpfirst).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }

    @Test
    public void startCardOfflineShowsToastAndStaysPut() {
        // The network is cleared before the screen starts, so the click's check finds none.
        goOffline();
        HelpFirstActivity help = Robolectric.setupActivity(HelpFirstActivity.class);
        help.findViewById(R.id.card_view_helpfirst).performClick();

        assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());
        assertFalse(help.isFinishing());
    }

    @Test
    public void upFinishesFirstHelp() {
        HelpFirstActivity help = Robolectric.setupActivity(HelpFirstActivity.class);
        // android.R.id.home is the Up button's menu item id.
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    @Test
    public void helpHidesStartCardAndUpFinishes() {
        HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
        // The start card is in this screen's view tree but hidden.
        assertEquals(View.GONE, help.findViewById(R.id.card_view_helpfirst).getVisibility());

        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    /**
     * The shown ad pauses the screen until it closes: no timed ad may show meanwhile, and the
     * countdown starts again after.
     */
    static void coverWithTheShownAdFor20Seconds(ActivityController<? extends Activity> screen) {
        // 20 s covers more than one countdown cycle as timed above (hidden at 6 s, back by 11 s),
        // so a timed ad firing during the pause would push the shown count above 1.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(1, ShadowLoadedInterstitialAd.shown.size());
        screen.resume();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.wait_seconds_firsthelpactivity).getVisibility());
    }

    /**
     * instrumentedPackages lets the shadow replace InterstitialAd's methods, so isLoaded answers
     * true and show records the ad.
     */
    @Test
    @Config(instrumentedPackages = "com.google.android.gms.ads", shadows = ShadowLoadedInterstitialAd.class)
    public void upFinishesWhenItsAdClosesAndNoCountdownRunsUnderTheAd() {
        for (Class<? extends Activity> screenClass : java.util.Arrays.asList(HelpFirstActivity.class, HelpActivity.class)) {
            // shown is static, so it is cleared for each screen; otherwise the helper's count
            // would include the previous screen's ad.
            ShadowLoadedInterstitialAd.shown.clear();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass).setup();
            shadowOf(screen.get()).clickMenuItem(android.R.id.home);
            // With an ad loaded, Up shows the ad instead of finishing.
            assertFalse(screen.get().isFinishing());

            coverWithTheShownAdFor20Seconds(screen);

            ShadowLoadedInterstitialAd.shown.get(0).listener.onAdClosed();
            assertTrue(screen.get().isFinishing());
            // Tears the screen down before the loop builds the next one.
            screen.pause().stop().destroy();
        }
    }
}
