// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.games;

import android.view.View;

/** Popups are not shown here. */
public class GamesClient {
    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
