/*
 * Shows a help screen with header and footer banner ads, plus a full-screen interstitial offered
 * by a repeating countdown and by user actions. The shared type string records what asked for each
 * ad: the card click ("1101"), the toolbar home button ("1102") or the countdown ("1103"). The ad
 * listeners read type when an ad closes to choose between opening MainActivity, finishing this
 * screen or staying. startfullAd either shows a loaded ad and loads the next one, or applies that
 * choice at once. onResume and onPause start and stop the countdown and its delayed restart
 * through the shared timer and handler fields.
 */
package com.torvanix.allcast_displays;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("ALL")
public class HelpActivity extends AppCompatActivity {
    /**
     * Set just before each startfullAd call and read again when the ad closes, so it must not
     * change while an ad is on screen.
     */
    private String type = "";
    /**
     * Replaced with a fresh, loading instance each time an ad is shown, so each ad is shown at
     * most once.
     */
    private InterstitialAd interstitial;
    private TextView wait_seconds_firsthelpactivity;

    /**
     * methodCallTimer replaces both the timer and the handler on every call, and the lifecycle
     * methods cancel whichever pair is current.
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

        // Must be assigned before methodCallTimer runs, because the countdown shows this view and
        // writes to it.
        wait_seconds_firsthelpactivity = findViewById(R.id.wait_seconds_firsthelpactivity);
        methodCallTimer();

        AdView mAdView_header = findViewById(R.id.adView_helpheader);
        AdRequest adRequest_header = new AdRequest.Builder().build();
        mAdView_header.loadAd(adRequest_header);

        AdView mAdView_footer = findViewById(R.id.adView_helpfooter);
        AdRequest adRequest_footer = new AdRequest.Builder().build();
        mAdView_footer.loadAd(adRequest_footer);

        CardView card_view_helpfirst = findViewById(R.id.card_view_helpfirst);
        card_view_helpfirst.setVisibility(View.GONE);
        card_view_helpfirst.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // With no network the click stops here with a toast, so neither an ad nor
                // MainActivity opens.
                if (MiracastUtils.isNetAvailable(HelpActivity.this)) {
                    type = "1101";
                    startfullAd();
                } else {
                    MiracastUtils.displayToast(HelpActivity.this, "Network not available. Please check your network settings and try again.");
                }
            }
        });

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_main));
        AdRequest adRequest11 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest11);
        // Applies only to the first interstitial; startfullAd gives each replacement the same
        // logic. "1101" opens MainActivity and keeps this screen in the back stack, "1103" keeps
        // the screen, and any other code finishes it.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                if (type.equals("1101")) {
                    Intent i = new Intent(HelpActivity.this, MainActivity.class);
                    startActivity(i);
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
                // Truncates toward zero, so a tick with 4980 ms left shows "4".
                int seconds = (int) (millisUntilFinished * 0.001f);
                wait_seconds_firsthelpactivity.setText("Ads will show in " + seconds + " seconds.");
            }

            public final void onFinish() {
                wait_seconds_firsthelpactivity.setVisibility(View.GONE);
                // Marks the ad as timer-driven, so closing it, or finding none loaded, leaves the
                // user on this screen.
                type = "1103";
                startfullAd();
                // After five more seconds the countdown restarts, giving an ad attempt roughly
                // every eleven seconds while the screen is in front.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Clears anything still queued on this handler before methodCallTimer
                        // replaces the handler with a new one.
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

        // handler is never null here, because onCreate calls methodCallTimer, which assigns it.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // "1102" finishes the screen once the ad closes, or at once if no ad is loaded
                // yet.
                type = "1102";
                startfullAd();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * When an ad is ready, it is shown and the next one starts loading straight away; the ad on
     * screen keeps the listener attached when it was created. When none is ready, the close action
     * for type runs immediately: for example, a home press with no loaded ad finishes the screen
     * with no delay.
     */
    private void startfullAd() {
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
                        Intent i = new Intent(HelpActivity.this, MainActivity.class);
                        startActivity(i);
                    } else if (!type.equals("1103")) {
                        finish();
                    }
                }
            });
        } else {
            if (type.equals("1101")) {
                Intent i = new Intent(HelpActivity.this, MainActivity.class);
                startActivity(i);
            } else if (!type.equals("1103")) {
                finish();
            }
        }
    }

    /**
     * Back closes the screen through the default handling and never shows an interstitial, unlike
     * the toolbar home button.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
