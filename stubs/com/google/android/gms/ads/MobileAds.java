/* Stand-in for the ad service's MobileAds (play-services-ads), which works only through Google Play services. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
