/*
 * Robolectric tests for the home screen: device facts and the ad countdown, and the cast card's
 * route to wireless display or cast settings. They also cover the store, share and rate cards, the
 * rating prompt's launch and day limits, the help menu and sheet, and the offline toast on every
 * action. tap sets up a fresh screen and clicks one view. launchesShowingPrompt and pressOnPrompt
 * drive RateThisApp through repeated launches and button presses. In tests that install
 * ShadowLoadedInterstitialAd, actions wait for the shown ad to close.
 */
package com.torvanix.allcast_displays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The store_link resource formatted with this package's name; the share and rate tests expect
     * exactly this URL.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.torvanix.allcast_displays";

    /**
     * Robolectric's application, whose services and package manager the tests adjust.
     */
    final Application app = RuntimeEnvironment.getApplication();

    MainActivity tap(int cardId) {
        // setupActivity runs create through resume, so the clicked view is live.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(cardId).performClick();
        return main;
    }

    @Test
    public void showsDeviceFactsAndCountdown() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] ids = {R.id.brand, R.id.model, R.id.product, R.id.host, R.id.sdk_api, R.id.os_version};
        // Paired by index with ids: the product view is expected to show VERSION.INCREMENTAL, and
        // sdk_api the VERSION.SDK string.
        String[] facts = {Build.BRAND, Build.MODEL, Build.VERSION.INCREMENTAL, Build.HOST, Build.VERSION.SDK, Build.VERSION.RELEASE};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(facts[i], ((TextView) main.findViewById(ids[i])).getText().toString());
        }
        TextView label = main.findViewById(R.id.wait_seconds_firsthelpactivity);
        assertTrue(label.getText().toString().matches("Ads will show in [56] seconds\\."));
        // 6 s hides the label, and 10 s more brings it back with a new countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, label.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, label.getVisibility());
    }

    @Test
    public void castTurnsWifiOnAndOpensWirelessDisplaySettings() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts off, so the next assertion shows that the cast card switched it on.
        wifi.setWifiEnabled(false);
        MainActivity main = tap(R.id.card_view_start);

        assertTrue(wifi.isWifiEnabled());
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void castWithoutDisplaySettingsTriesCastSettingsThenShowsToast() {
        // With checkActivities on, startActivity throws ActivityNotFoundException for intents no
        // registered activity resolves, so both settings actions fail here.
        shadowOf(app).checkActivities(true);
        MainActivity main = tap(R.id.card_view_start);
        // Both attempts failed, so the screen shows this toast and records nothing as started.
        assertEquals("No compatible device were found on your network.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registers an activity that answers only CAST_SETTINGS; it needs the default category
        // because implicit activity intents are matched with it.
        ComponentName settings = new ComponentName("com.android.settings", "CastSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        IntentFilter castSettings = new IntentFilter("android.settings.CAST_SETTINGS");
        castSettings.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, castSettings);
        // The display-settings intent still fails, so the click falls back to cast settings, which
        // now resolves.
        main.findViewById(R.id.card_view_start).performClick();
        assertEquals("android.settings.CAST_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    @Config(instrumentedPackages = "com.google.android.gms.ads", shadows = ShadowLoadedInterstitialAd.class)
    public void castRunsWhenItsAdClosesAndNoCountdownRunsUnderTheAd() {
        // shown is static; clearing it keeps earlier tests' ads out of the helper's count.
        ShadowLoadedInterstitialAd.shown.clear();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.card_view_start).performClick();
        // With a loaded ad, the cast waits for the ad instead of starting at once.
        assertNull(shadowOf(screen.get()).getNextStartedActivity());

        HelpScreensTest.coverWithTheShownAdFor20Seconds(screen);

        ShadowLoadedInterstitialAd.shown.get(0).listener.onAdClosed();
        // Closing the ad runs the deferred cast, which opens wireless display settings.
        assertEquals("android.settings.WIFI_DISPLAY_SETTINGS", shadowOf(screen.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void moreOpensDeveloperPage() {
        Intent store = shadowOf(tap(R.id.card_view_more)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Compared as the full URL, developer id included.
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", store.getDataString());
    }

    @Test
    public void shareOffersTheStoreLink() {
        Intent chooser = shadowOf(tap(R.id.card_view_share)).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser puts the send intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Uses contains rather than equals because the text starts with a sentence before the
        // link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE_PAGE));
    }

    @Test
    public void rateDialogOpensTheAppsStorePage() {
        MainActivity main = tap(R.id.card_view_rateus);
        // A single launch is below the prompt's limits, so the dialog here comes from the card
        // itself; its positive button opens the store.
        pressOnPrompt(DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_PAGE, store.getDataString());
    }

    int launchesShowingPrompt(int launches) {
        // Counts only the dialogs these launches show, not earlier ones in the same test.
        int shown = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < launches; i++) {
            // Each setup is one more launch for the prompt's counter and its limit check.
            Robolectric.setupActivity(MainActivity.class);
        }
        return ShadowDialog.getShownDialogs().size() - shown;
    }

    void pressOnPrompt(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // AlertDialog delivers button clicks through a handler message, so idle runs the listener
        // and its preference write before the next launch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(instrumentedPackages = "com.torvanix.allcast_displays") // its clock follows the test's
    public void ratePromptWaitsForFiveLaunchesAndThreeDaysUntilDeclined() {
        // Launch 1 stores the first-launch time. After 3 days, launches 2 to 4 stay below five,
        // and launch 5 meets both limits.
        assertEquals(0, launchesShowingPrompt(1));
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        assertEquals(0, launchesShowingPrompt(3));
        assertEquals(1, launchesShowingPrompt(1));

        // Later clears both keys, so five launches at the same moment restart the count with 0
        // days elapsed; after 3 more days the sixth launch prompts.
        pressOnPrompt(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, launchesShowingPrompt(5));
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        assertEquals(1, launchesShowingPrompt(1));

        // No thanks sets the opt-out flag, so later launches stay silent even with both limits
        // met.
        pressOnPrompt(DialogInterface.BUTTON_NEGATIVE);
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        assertEquals(0, launchesShowingPrompt(5));
    }

    @Test
    public void helpMenuOpensHelp() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // action_help is a menu item, so it is clicked through the shadow's menu.
        shadowOf(main).clickMenuItem(R.id.action_help);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fabShowsHelpSheet() {
        MainActivity main = tap(R.id.fab);
        // Showing the sheet commits its fragment transaction asynchronously; idle lets it run so
        // the fragment and its dialog exist.
        shadowOf(Looper.getMainLooper()).idle();

        MyBottomSheetDialogFragment sheet = (MyBottomSheetDialogFragment) main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(sheet.getDialog().isShowing());
        // The heading text the home screen passes to newInstance.
        assertEquals("Modal Bottom Sheet", ((TextView) sheet.getView().findViewById(R.id.heading)).getText().toString());
        assertEquals(main.getString(R.string.help_text),
                ((TextView) ((ViewGroup) sheet.getView()).getChildAt(1)).getText().toString());
    }

    @Test
    public void offlineEveryActionShowsToastAndStartsNothing() {
        HelpScreensTest.goOffline();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (int id : new int[]{R.id.card_view_start, R.id.card_view_more, R.id.card_view_share, R.id.card_view_rateus, R.id.action_help}) {
            // Reset for each action so each assertion sees only that action's toast.
            ShadowToast.reset();
            if (id == R.id.action_help) {
                shadowOf(main).clickMenuItem(id);
            } else {
                main.findViewById(id).performClick();
            }
            assertEquals(HelpScreensTest.OFFLINE, ShadowToast.getTextOfLatestToast());
        }
        // After all five actions nothing was started and no dialog was shown, including the rate
        // prompt.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
