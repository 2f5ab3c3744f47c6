// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps the player's highest raw score per board id for the life of the process. */
public class LeaderboardsClient {
    static final Map<String, Long> BEST = new HashMap<>();

    public Task<Void> submitScore(String leaderboardId, long score) {
        // This stub always keeps the larger score, but a real board can be set to rank lower
        // scores first.
        BEST.merge(leaderboardId, score, Math::max);
        return Task.forResult(null);
    }

    private LeaderboardScore playerScore(String leaderboardId) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        Long raw = BEST.get(leaderboardId);
        if (account == null || raw == null) return null;
        return new LeaderboardScore(raw, new Player(account.getId(), account.getDisplayName()));
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span,
            int leaderboardCollection, int maxResults, boolean forceReload) {
        // This stub returns only the player's own score and ignores span, collection and
        // forceReload; the real call also returns the players ranked around them, up to
        // maxResults.
        List<LeaderboardScore> scores = new ArrayList<>();
        LeaderboardScore own = playerScore(leaderboardId);
        if (own != null && maxResults > 0) scores.add(own);
        return Task.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(scores))));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span,
            int leaderboardCollection) {
        return Task.forResult(new AnnotatedData<>(playerScore(leaderboardId)));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }

    public static class LeaderboardScores {
        private final LeaderboardScoreBuffer scores;

        LeaderboardScores(LeaderboardScoreBuffer scores) {
            this.scores = scores;
        }

        public LeaderboardScoreBuffer getScores() {
            return scores;
        }

        public void release() {
        }
    }
}
