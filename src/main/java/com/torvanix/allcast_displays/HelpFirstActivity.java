/*
 * Shows a help screen with header and footer banner ads, and a clickable card that leads on to
 * MainActivity. Full-screen interstitial ads are triggered by a repeating countdown, by the card
 * and by the toolbar home button. Each trigger writes a code into the shared type field, then
 * calls startfullAd. The code is read again when the ad closes, or at once when no ad is loaded:
 * "1101" opens MainActivity and finishes this screen, "1103" stays, and any other code finishes.
 * onResume and onPause start and stop the countdown so it runs only while the screen is in front.
 */
package com.torvanix.allcast_displays;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("ALL")
public class HelpFirstActivity extends AppCompatActivity {

    /**
     * Empty until the first trigger; every path that calls startfullAd sets it first, so the close
     * logic never sees the empty value.
     */
    private String type = "";
    /**
     * Holds the next ad to show; it is swapped for a new loading instance whenever one is shown.
     */
    private InterstitialAd interstitial;
    private TextView wait_seconds_firsthelpactivity;
    /**
     * Both fields are reassigned on each methodCallTimer call, so cancel and
     * removeCallbacksAndMessages always act on the latest pair.
     */
    private CountDownTimer myCountDownTimer;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpfirst);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Looked up before methodCallTimer, which makes this view visible and writes the countdown
        // into it.
        wait_seconds_firsthelpactivity = findViewById(R.id.wait_seconds_firsthelpactivity);
        methodCallTimer();

        AdView mAdView_header = findViewById(R.id.adView_helpheader);
        AdRequest adRequest_header = new AdRequest.Builder().build();
        mAdView_header.loadAd(adRequest_header);

        AdView mAdView_footer = findViewById(R.id.adView_helpfooter);
        AdRequest adRequest_footer = new AdRequest.Builder().build();
        mAdView_footer.loadAd(adRequest_footer);

        CardView card_view_helpfirst = findViewById(R.id.card_view_helpfirst);

        card_view_helpfirst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Without a network the click ends with a toast, so the card neither shows an ad
                // nor opens MainActivity.
                if (MiracastUtils.isNetAvailable(HelpFirstActivity.this)) {
                    type = "1101";
                    startfullAd();
                } else {
                    MiracastUtils.displayToast(HelpFirstActivity.this, "Network not available. Please check your network settings and try again.");
                }
            }
        });

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_main));
        AdRequest adRequest11 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest11);
        // Listener for the first interstitial only; startfullAd attaches an equivalent listener to
        // every replacement. The card code opens MainActivity and removes this screen from the
        // back stack, the timer code leaves it open, and the home code closes it.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (type.equals("1101")) {
                    Intent i = new Intent(HelpFirstActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                } else if (!type.equals("1103")) {
                    finish();
                }
            }
        });
    }

    private void methodCallTimer() {
        wait_seconds_firsthelpactivity.setVisibility(View.VISIBLE);
        handler = new Handler();
        myCountDownTimer = new CountDownTimer(6000, 1000) {
            public final void onTick(long millisUntilFinished) {
                // The float product is cut to an int, so 3020 ms remaining displays "3".
                int seconds = (int) (millisUntilFinished * 0.001f);
                wait_seconds_firsthelpactivity.setText("Ads will show in " + seconds + " seconds.");
            }

            public final void onFinish() {
                wait_seconds_firsthelpactivity.setVisibility(View.GONE);
                // Timer-driven ads leave the user here whether the ad shows or not.
                type = "1103";
                startfullAd();
                // Restarts the countdown five seconds after finishing, so ads keep cycling about
                // every eleven seconds until the screen pauses.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Empties this handler's queue before methodCallTimer swaps in a fresh
                        // handler and timer.
                        handler.removeCallbacksAndMessages(null);
                        methodCallTimer();
                    }
                }, 5000);
            }
        };
        myCountDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }

        // Drops a restart that may still be pending, so methodCallTimer cannot run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts again the countdown that onPause stopped; on the first resume it replaces the
        // one that onCreate began.
        myCountDownTimer.cancel();
        methodCallTimer();
    }

    @Override
    protected void onPause() {
        // No countdown or restart runs while another screen or a shown ad covers this one, so no
        // timed ad shows there and type keeps the user's action until that ad closes.
        myCountDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the options menu stays empty; only the home
        // arrow acts in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {

            case android.R.id.home:
                // "1102" closes the screen after the ad, or immediately when no ad has loaded.
                type = "1102";
                startfullAd();
                break;

            default: handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * After showing, a new ad is requested at once; the closed ad's listener reads type at close
     * time, which the timer cannot change meanwhile, as onPause stops it while the ad shows.
     */
    private void startfullAd() {
        // With no loaded ad, the else branch runs the close logic at once: for example, a card
        // click with no ad ready goes straight to MainActivity.
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial = new InterstitialAd(this);
            interstitial.setAdUnitId(getString(R.string.full_main));
            AdRequest adRequest11 = new AdRequest.Builder().build();
            interstitial.loadAd(adRequest11);
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (type.equals("1101")) {
                        Intent i = new Intent(HelpFirstActivity.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    } else if (!type.equals("1103")) {
                        finish();
                    }
                }
            });
        } else {
            if (type.equals("1101")) {
                Intent i = new Intent(HelpFirstActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            } else if (!type.equals("1103")) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
