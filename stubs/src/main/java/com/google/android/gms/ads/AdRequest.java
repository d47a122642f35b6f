/*
 * Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves. It is not
 * the real SDK: it fetches and shows no ads. It only lets the app's ad code run.
 */
package com.google.android.gms.ads;

/** Stand-in: a request carries nothing, since no ad is fetched. */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
