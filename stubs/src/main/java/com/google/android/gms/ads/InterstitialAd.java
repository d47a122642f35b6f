/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. It is not
 * the real SDK: it fetches and shows no ads. It only lets the app's ad code run.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in: with no network, loadAd marks the ad loaded and tells the listener; show() has no ad
 * to show, so it reports the ad closed at once.
 */
public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Here loadAd succeeds at once and calls onAdLoaded before returning, whereas the real SDK
     * loads over the network and calls back later.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
