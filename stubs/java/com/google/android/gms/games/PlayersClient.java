// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/** The friends are the players listed in system property stub.friends, as id=name,id=name. */
public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null) return Task.forException(new SecurityException("Not signed in"));
        return Task.forResult(new Player(account.getId(), account.getDisplayName()));
    }

    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        List<Player> friends = new ArrayList<>();
        for (String entry : System.getProperty("stub.friends", "").split(",")) {
            String[] idName = entry.split("=", 2);
            if (idName.length == 2 && friends.size() < pageSize) friends.add(new Player(idName[0].trim(), idName[1].trim()));
        }
        return Task.forResult(new AnnotatedData<>(new PlayerBuffer(friends)));
    }
}
