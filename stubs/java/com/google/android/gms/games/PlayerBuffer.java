// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.games;

import java.util.List;

public class PlayerBuffer {
    private final List<Player> players;

    public PlayerBuffer(List<Player> players) {
        this.players = players;
    }

    public int getCount() {
        return players.size();
    }

    public Player get(int position) {
        return players.get(position);
    }

    public void release() {
    }
}
