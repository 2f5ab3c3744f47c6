// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.games;

import android.net.Uri;

public class Player {
    private final String playerId;
    private final String displayName;

    public Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    /** No avatars here. */
    public Uri getIconImageUri() {
        return null;
    }

    /** No experience levels here. */
    public LevelInfo getLevelInfo() {
        return null;
    }

    public interface LevelInfo {
        Level getCurrentLevel();
    }

    public interface Level {
        int getLevelNumber();
    }
}
