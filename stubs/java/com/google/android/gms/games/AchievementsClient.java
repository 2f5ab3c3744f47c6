// Stand-in for Google Play services (not served here): only the members this app calls.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/** Records unlocked achievements (steps -1) and steps set, by achievement id, for the life of the process. */
public class AchievementsClient {
    static final Map<String, Integer> RECORDED = new HashMap<>();

    public Task<Void> unlockImmediate(String id) {
        RECORDED.put(id, -1);
        return Task.forResult(null);
    }

    public Task<Boolean> setStepsImmediate(String id, int steps) {
        Integer before = RECORDED.get(id);
        boolean unlocked = before != null && before == -1;
        if (!unlocked) RECORDED.put(id, steps);
        return Task.forResult(unlocked);
    }

    public Task<Intent> getAchievementsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS"));
    }
}
