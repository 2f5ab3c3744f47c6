// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.games;

import android.app.PendingIntent;

public class FriendsResolutionRequiredException extends Exception {
    private final PendingIntent resolution;

    public FriendsResolutionRequiredException(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
