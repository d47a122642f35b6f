package com.midevex.lovelyringphotoframes;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Ad state shared by the screens.
 */
public class SplashScreen {

    /**
     * On until the first interstitial is closed.
     */
    public static boolean showAds = true;
    /**
     * An interstitial loaded before the editor opened, shown first on save when it is loaded.
     */
    public static InterstitialAd splashAd;
}
