package com.torvanix.allcast_displays;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Every interstitial is loaded; show() records it, so a test can close it through its listener. */
@Implements(InterstitialAd.class)
public class ShadowLoadedInterstitialAd {

    /**
     * Static, so it outlives a test; tests clear it before use.
     */
    static final List<ShadowLoadedInterstitialAd> shown = new ArrayList<>();
    AdListener listener;

    @Implementation
    protected void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected boolean isLoaded() {
        // Always loaded, so the screens take their show-the-ad path.
        return true;
    }

    @Implementation
    protected void show() {
        shown.add(this);
    }
}
