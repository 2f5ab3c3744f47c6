// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

/** No ads are served here: nothing loads one, and show does nothing. */
public class InterstitialAd {
    public void show(Activity activity) {
    }
}
