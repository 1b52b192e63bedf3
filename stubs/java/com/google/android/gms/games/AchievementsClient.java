// Stand-in for Play Games' achievements client: unlocked ids in memory.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import java.util.HashSet;
import java.util.Set;

public class AchievementsClient
{
    /**
     * Shared by every account, where the library keeps achievements per player.
     */
    private static final Set<String> unlocked = new HashSet<>();
    private final GoogleSignInAccount acc;

    AchievementsClient(GoogleSignInAccount acc)
    {
        this.acc = acc;
    }

    public static Set<String> unlocked()
    {
        return unlocked;
    }

    public void unlock(String id)
    {
        if (acc != null) unlocked.add(id);
    }

    public Task<Intent> getAchievementsIntent()
    {
        return Games.task(acc, new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
