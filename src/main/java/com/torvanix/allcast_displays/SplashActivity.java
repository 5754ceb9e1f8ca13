/*
 * Runs the opening screen: it loads a header and a footer banner plus one interstitial, then waits
 * for a tap on its single button. The tap shows a toast and calls startfullAd. If the interstitial
 * is loaded, the ad shows and HelpFirstActivity opens when it closes; if not, HelpFirstActivity
 * opens at once. The banners pause, resume and get destroyed along with the activity's lifecycle.
 */
package com.torvanix.allcast_displays;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {

    Button miracast_view;
    private InterstitialAd interstitial;
    private AdView mAdView;
    private AdView mAdViewfooter;
    private String string_type = "";
    private AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);

        miracast_view = findViewById(R.id.miracast_view);
        miracast_view.setOnClickListener(this);

        mAdView = findViewById(R.id.adView_splashheader);
        // One AdRequest is built and shared by both banners; the interstitial gets its own
        // request.
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdViewfooter = findViewById(R.id.adView_splashfooter);
        mAdViewfooter.loadAd(adRequest);

        interstitial = new InterstitialAd(SplashActivity.this);
        interstitial.setAdUnitId(getString(R.string.full_main));
        interstitial.loadAd(new AdRequest.Builder().build());
        // Covers the first ad's close; startfullAd sets an identical listener again right after
        // show().
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                startHelpFirstActivity();
            }
        });
    }

    /**
     * Pause ads
     */
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
            mAdViewfooter.pause();
        }
        super.onPause();
    }

    /**
     * Resume ads
     */
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
            mAdViewfooter.resume();
        }
    }

    /**
     * Cleans up the AdView
     */
    public void onDestroy() {
        // The footer banner is created together with the header, so checking mAdView alone covers
        // both.
        if (mAdView != null) {
            mAdView.destroy();
            mAdViewfooter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Opens HelpFirstActivity without finishing this one, so Back returns to the splash screen.
     */
    private void startHelpFirstActivity() {

        Intent helpFirst = new Intent(SplashActivity.this, HelpFirstActivity.class);
        startActivity(helpFirst);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.miracast_view:
                Toast.makeText(this, "Loading", Toast.LENGTH_LONG).show();
                string_type = "1101";
                startfullAd();
                break;
        }
    }

    /**
     * Only the button click calls this. The ad is never reloaded here, so a later tap opens
     * HelpFirstActivity without an ad unless the library reports the ad as still loaded.
     */
    private void startfullAd() {
        if (interstitial.isLoaded()) {
            interstitial.show();
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                    startHelpFirstActivity();
                }
            });
        } else {
            startHelpFirstActivity();
        }
    }
}
