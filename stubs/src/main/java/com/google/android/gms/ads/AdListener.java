/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. It is not
 * the real SDK: it fetches and shows no ads. It only lets the app's ad code run.
 */
package com.google.android.gms.ads;

/** Stand-in: the callbacks the app overrides; both do nothing by default. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
