/* Stand-in for the ad service's AdRequest (play-services-ads), which works only through Google Play services. */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
