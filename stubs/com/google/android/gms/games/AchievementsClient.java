package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Play Games' AchievementsClient: keeps the unlocked achievement ids. */
public class AchievementsClient {
    final Set<String> unlocked = new LinkedHashSet<>();

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"), null);
    }

    /**
     * Only records the id in memory; Play Games sends the unlock to its servers.
     */
    public void unlock(String id) {
        unlocked.add(id);
    }
}
