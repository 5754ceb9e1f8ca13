/*
 * Runs the main screen: shows the device's build details, loads four banners and one interstitial,
 * and sends each user action through an ad. Every tap sets the shared field type to an action name
 * and calls startfullAd. If an ad is loaded, startfullAd shows it and runs the action when the ad
 * closes; if not, it starts a fresh load and runs the action at once. A repeating cycle in
 * methodCallTimer counts down 6 s, then asks for an ad with type "ADS", which runs no action. It
 * restarts 10 s later. onPause, onResume and onDestroy pause, resume or tear down the banners, the
 * countdown and the handler's pending restart.
 */
package com.torvanix.allcast_displays;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.TimerTask;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Action string for the system wireless display settings; wifidisplay tries it before any
     * other intent.
     */
    public static final String ACTION_WIFI_DISPLAY_SETTINGS = "android.settings.WIFI_DISPLAY_SETTINGS";
    WifiManager wifi;
    /**
     * Names the action to run once the current interstitial closes. Every close listener reads it
     * at close time, not when the ad was shown. The values "CAST", "MORE", "RATE", "SHARE", "HELP"
     * and "FLOATINGHELP" run an action; "", "ADS" and any other value run nothing.
     */
    public String type = "";
    private AdView mAdView;
    private AdView mAdViewfooter;
    private AdView mAdView_mainmedle;
    private AdView mAdView_maintop;
    /**
     * Replaced on each methodCallTimer call, so cancel() here only stops the most recent
     * countdown.
     */
    private CountDownTimer myCountDownTimer;
    private MyBottomSheetDialogFragment myBottomSheet;
    /**
     * Recreated by each methodCallTimer call; it holds the pending 10 s restart of the countdown
     * cycle.
     */
    private Handler handler;
    private TextView wait_seconds_firsthelpactivity;
    private InterstitialAd mInterstitialAd;
    private int waitMillis;
    /**
     * Starts false; ExpiryTask sets it to true, and AdEventListener.onAdLoaded shows a freshly
     * loaded ad only while it is still false.
     */
    private boolean timerExpired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scrolling);

        // Built once and reused, so each FLOATINGHELP action shows this same bottom sheet
        // instance.
        myBottomSheet = MyBottomSheetDialogFragment.newInstance("Modal Bottom Sheet");

        FloatingActionButton fab = findViewById(R.id.fab);
        // The floating button sets its action without the network check that the cards and the
        // help menu make.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                type = "FLOATINGHELP";
                startfullAd();
            }
        });

        CardView card_view_start = findViewById(R.id.card_view_start);
        card_view_start.setOnClickListener(this);

        CardView card_view_more = findViewById(R.id.card_view_more);
        card_view_more.setOnClickListener(this);

        CardView card_view_share = findViewById(R.id.card_view_share);
        card_view_share.setOnClickListener(this);

        CardView card_view_rateus = findViewById(R.id.card_view_rateus);
        card_view_rateus.setOnClickListener(this);

        ((TextView) findViewById(R.id.brand)).setText(Build.BRAND);
        ((TextView) findViewById(R.id.model)).setText(Build.MODEL);
        ((TextView) findViewById(R.id.product)).setText(Build.VERSION.INCREMENTAL);
        ((TextView) findViewById(R.id.host)).setText(Build.HOST);
        ((TextView) findViewById(R.id.sdk_api)).setText(Build.VERSION.SDK);
        ((TextView) findViewById(R.id.os_version)).setText(Build.VERSION.RELEASE);

        // Configured here in onCreate, which runs before onStart, so the config is in place when
        // onStart asks RateThisApp for the dialog.
        RateThisApp.Config config = new RateThisApp.Config(3, 5);
        RateThisApp.init(config);
        wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Must be assigned before methodCallTimer, whose first call makes it visible and writes
        // the countdown text into it.
        wait_seconds_firsthelpactivity = findViewById(R.id.wait_seconds_firsthelpactivity);

        methodCallTimer();

        mAdView = findViewById(R.id.adView_mainheader);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdViewfooter = findViewById(R.id.adView_mainfotter);
        AdRequest adRequestfooter = new AdRequest.Builder().build();
        mAdViewfooter.loadAd(adRequestfooter);

        mAdView_mainmedle = findViewById(R.id.adView_mainmedle);
        AdRequest adRequestmainmedle = new AdRequest.Builder().build();
        mAdView_mainmedle.loadAd(adRequestmainmedle);

        mAdView_maintop = findViewById(R.id.adView_maintop);
        AdRequest adRequestmaintop = new AdRequest.Builder().build();
        mAdView_maintop.loadAd(adRequestmaintop);

        // Loads the first interstitial as the screen opens so that an early tap can show it.
        // startfullAd sets its own close listener after showing, which replaces this one.
        mInterstitialAd = new InterstitialAd(MainActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_main));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Swaps the spent ad for a new instance and starts its load before running the
                // action, so the next tap may find an ad ready.
                mInterstitialAd = new InterstitialAd(MainActivity.this);
                mInterstitialAd.setAdUnitId(getString(R.string.full_main));
                AdRequest adRequest1 = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest1);

                if (type.equals("CAST")) {

                    enablingWiFiDisplay();
                } else if (type.equals("MORE")) {
                    Intent moreApps = new Intent(Intent.ACTION_VIEW);
                    moreApps.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                    startActivity(moreApps);
                } else if (type.equals("RATE")) {

                    RateThisApp.showRateDialog(MainActivity.this);
                } else if (type.equals("SHARE")) {

                    MiracastUtils.shareTheApp(MainActivity.this);
                } else if (type.equals("HELP")) {

                    openHelp();
                } else if (type.equals("FLOATINGHELP")) {

                    myBottomSheet.show(getSupportFragmentManager(), myBottomSheet.getTag());
                } else if (type.equals("ADS")) {

                }
            }
        });
    }

    /**
     * Turns Wi-Fi on if it is off and then opens the display settings either way. Any exception,
     * including one from setWifiEnabled, ends the method with no message.
     */
    public void enablingWiFiDisplay() {
        try {
            if (wifi.isWifiEnabled()) {
                wifidisplay();
            } else {
                wifi.setWifiEnabled(true);
                wifidisplay();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Tries display-settings intents one after another and falls through on failure: the two
     * vendor actions open their pickers where the device has them. A toast shows only when all
     * four fail.
     */
    public void wifidisplay() {
        // Only this first attempt catches just ActivityNotFoundException. Any other exception from
        // it skips the fallbacks and reaches the catch in enablingWiFiDisplay.
        try {
            startActivity(new Intent(ACTION_WIFI_DISPLAY_SETTINGS));
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent("com.samsung.wfd.LAUNCH_WFD_PICKER_DLG"));
            } catch (Exception e1) {
                try {
                    startActivity(new Intent("android.settings.CAST_SETTINGS"));
                } catch (Exception e2) {
                    try {
                        startActivity(new Intent("com.htc.wifidisplay.CONFIGURE_MODE_NORMAL"));
                    } catch (Exception e3) {
                        Toast.makeText(this, "No compatible device were found on your network.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scrolling, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_help is handled. The method returns true for every item, so no item is
        // passed on to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_help) {
            if (MiracastUtils.isNetAvailable(MainActivity.this)) {
                type = "HELP";
                startfullAd();
            } else {
                MiracastUtils.displayToast(MainActivity.this, "Network not available. Please check your network settings and try again.");
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each card follows the same pattern: check the network, set type, then call startfullAd.
        // With no network a toast shows and type keeps its earlier value.
        switch (v.getId()) {

            case R.id.card_view_start:
                if (MiracastUtils.isNetAvailable(MainActivity.this)) {
                    type = "CAST";
                    startfullAd();
                } else {
                    MiracastUtils.displayToast(MainActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;

            case R.id.card_view_more:
                if (MiracastUtils.isNetAvailable(MainActivity.this)) {
                    type = "MORE";
                    startfullAd();
                } else {
                    MiracastUtils.displayToast(MainActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;
            case R.id.card_view_rateus:
                if (MiracastUtils.isNetAvailable(MainActivity.this)) {

                    type = "RATE";
                    startfullAd();
                } else {
                    MiracastUtils.displayToast(MainActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;
            case R.id.card_view_share:
                if (MiracastUtils.isNetAvailable(MainActivity.this)) {

                    type = "SHARE";
                    startfullAd();
                } else {
                    MiracastUtils.displayToast(MainActivity.this, "Network not available. Please check your network settings and try again.");
                }
                break;
        }
    }

    /**
     * Opens HelpActivity; it runs after a HELP ad closes, or at once when no ad was loaded.
     */
    public void openHelp() {
        Intent help = new Intent(MainActivity.this, HelpActivity.class);
        startActivity(help);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the rate dialog check repeats each time the screen becomes
        // visible again, not only on first launch.
        RateThisApp.onStart(this);
        RateThisApp.showRateDialogIfNeeded(this);
    }

    /**
     * Resume ads
     */
    public void onResume() {
        super.onResume();
        // All four banners are assigned together in onCreate, so one null check on mAdView covers
        // the other three.
        if (mAdView != null) {
            mAdView.resume();
            mAdViewfooter.resume();
            mAdView_mainmedle.resume();
            mAdView_maintop.resume();
        }
        // Starts again the countdown that onPause stopped; on the first resume it replaces the
        // one that onCreate began.
        myCountDownTimer.cancel();
        methodCallTimer();
    }

    /**
     * Pause ads
     */
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
            mAdViewfooter.pause();
            mAdView_mainmedle.pause();
            mAdView_maintop.pause();
        }
        // No countdown or restart runs while another screen or a shown ad covers this one, so no
        // timed ad shows there and type keeps the user's action until that ad closes.
        myCountDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /**
     * CountDown Timer for AdMob
     */
    private void methodCallTimer() {
        // Each call runs one cycle: show the countdown text, make a new handler, count down 6 s in
        // 1 s ticks, then request an ad and post the next call 10 s later.
        wait_seconds_firsthelpactivity.setVisibility(View.VISIBLE);
        handler = new Handler();
        myCountDownTimer = new CountDownTimer(6000, 1000) {
            @Override
            public final void onTick(long millisUntilFinished) {
                // The float is truncated toward zero: a tick at 5400 ms gives 5.4 and the text
                // reads "Ads will show in 5 seconds."
                float secondsLeft = millisUntilFinished * 0.001F;
                wait_seconds_firsthelpactivity.setText("Ads will show in " + (int) secondsLeft + " seconds.");
            }

            @Override
            public final void onFinish() {
                wait_seconds_firsthelpactivity.setVisibility(View.GONE);
                // Overwrites the last user action; the cycle stops while a shown ad covers the
                // screen, so that ad's close still runs the user's action.
                type = "ADS";

                startfullAd();
                // Clears the handler first so only one restart is queued, then starts a new cycle.
                // The result is one ad attempt about every 16 s while the screen stays in front.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacksAndMessages(null);

                        methodCallTimer();
                    }
                }, 10000);
            }
        }.start();
    }

    /**
     * Cleans up the AdView
     */
    protected void onDestroy() {
        // Stops the banners and the countdown when the activity ends. myCountDownTimer is
        // null-checked here, although onResume and onPause call it directly.
        super.onDestroy();
        if (mAdView != null) {
            mAdView.destroy();
            mAdViewfooter.destroy();
            mAdView_mainmedle.destroy();
            mAdView_maintop.destroy();
        }
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        // Clears the handler again, as onPause does, so no 10 s restart runs after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends the action in type through an ad. Example: tapping Start with an ad ready shows the
     * ad, and the display settings open only after it closes; with no ad ready, the settings open
     * at once and a new ad starts loading.
     */
    private void startfullAd() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            // Set after show() and replacing any earlier listener; its close handler reloads and
            // runs whatever type holds by then.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    mInterstitialAd = new InterstitialAd(MainActivity.this);
                    mInterstitialAd.setAdUnitId(getString(R.string.full_main));
                    AdRequest adRequest1 = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest1);

                    if (type.equals("CAST")) {

                        enablingWiFiDisplay();
                    } else if (type.equals("MORE")) {
                        Intent moreApps = new Intent(Intent.ACTION_VIEW);
                        moreApps.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                        startActivity(moreApps);
                    } else if (type.equals("RATE")) {
                        RateThisApp.showRateDialog(MainActivity.this);
                    } else if (type.equals("SHARE")) {

                        MiracastUtils.shareTheApp(MainActivity.this);
                    } else if (type.equals("HELP")) {

                        openHelp();
                    } else if (type.equals("FLOATINGHELP")) {

                        myBottomSheet.show(getSupportFragmentManager(), myBottomSheet.getTag());
                    } else if (type.equals("ADS")) {

                    }
                }
            });
        } else {

            // A new instance replaces the old one, so a load that was still in progress is dropped
            // and begun again.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.full_main));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            // Runs the action with no ad shown; for type "ADS" this branch only starts the reload
            // above.
            if (type.equals("CAST")) {

                enablingWiFiDisplay();
            } else if (type.equals("MORE")) {
                Intent moreApps = new Intent(Intent.ACTION_VIEW);
                moreApps.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(moreApps);
            } else if (type.equals("RATE")) {
                RateThisApp.showRateDialog(MainActivity.this);
            } else if (type.equals("SHARE")) {

                MiracastUtils.shareTheApp(MainActivity.this);
            } else if (type.equals("HELP")) {

                openHelp();
            } else if (type.equals("FLOATINGHELP")) {

                myBottomSheet.show(getSupportFragmentManager(), myBottomSheet.getTag());
            } else if (type.equals("ADS")) {

            }
        }
    }

    /**
     * Loads a new interstitial that is shown as soon as it arrives.
     */
    private void interstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_main));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // This listener shows the ad as soon as it loads, instead of waiting for a later
        // startfullAd call.
        mInterstitialAd.setAdListener(new AdEventListener());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dialog button handler: sets waitMillis to 6000, clears type so the coming ad's close runs no
     * action, starts a self-showing ad load and dismisses the dialog.
     */
    class ResetAndShowAdListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int arg1) {
            waitMillis = 6000;
            // Reset the timer ticks
            type = "";
            interstitialAd();
            dialog.cancel();
        }
    }

    /**
     * Requests both storage permissions with request code 200 on API 23 and later; on older
     * versions the click does nothing.
     */
    class PermissionRequestListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            }
        }
    }

    /**
     * Runs on a java.util.Timer thread, so it only sets the flag there and hands the rest to the
     * UI thread through runOnUiThread.
     */
    class ExpiryTask extends TimerTask {
        @Override
        public void run() {
            timerExpired = true;
            runOnUiThread(new TaskRunnable());
        }

        /**
         * Posted to the UI thread after timerExpired is set; its run method does nothing.
         */
        class TaskRunnable implements Runnable {
            @Override
            public void run() {
            }
        }
    }

    /**
     * Closes this activity, then dismisses the dialog that was clicked.
     */
    class ExitActivityListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int id) {
            finish();
            dialog.cancel();
        }
    }

    /**
     * Does the same steps as ResetAndShowAdListener: reset waitMillis, clear type, load a
     * self-showing ad and dismiss the dialog.
     */
    class RetryAdListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            waitMillis = 6000;
            // Reset the timer ticks
            type = "";
            interstitialAd();
            dialog.cancel();
        }
    }

    /**
     * Listener for ads loaded by interstitialAd. On load it cancels the countdown and shows the ad
     * unless timerExpired is set. On close it runs the action in type, but unlike the other close
     * listeners it starts no replacement load.
     */
    class AdEventListener extends AdListener {
        @Override
        public void onAdLoaded() {
            if (!timerExpired) {
                myCountDownTimer.cancel();
                mInterstitialAd.show();
            }
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
        }

        @Override
        public void onAdClosed() {
            if (type.equals("CAST")) {

                enablingWiFiDisplay();
            } else if (type.equals("MORE")) {
                Intent moreApps = new Intent(Intent.ACTION_VIEW);
                moreApps.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));
                startActivity(moreApps);
            } else if (type.equals("RATE")) {
                RateThisApp.showRateDialog(MainActivity.this);
            } else if (type.equals("SHARE")) {

                MiracastUtils.shareTheApp(MainActivity.this);
            } else if (type.equals("HELP")) {

                openHelp();
            } else if (type.equals("FLOATINGHELP")) {

                myBottomSheet.show(getSupportFragmentManager(), myBottomSheet.getTag());
            }

        }

        @Override
        public void onAdLeftApplication() {
        }
    }
}
