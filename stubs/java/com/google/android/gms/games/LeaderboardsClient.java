// Stand-in for Play Games' leaderboards client: best score per board in memory.
package com.google.android.gms.games;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import java.util.HashMap;
import java.util.Map;

public class LeaderboardsClient
{
    private static final Map<String, Long> best = new HashMap<>();
    private final GoogleSignInAccount acc;

    LeaderboardsClient(GoogleSignInAccount acc)
    {
        this.acc = acc;
    }

    public void submitScore(String id, long score)
    {
        Long old = best.get(id);
        // Only a higher score replaces the old one. The library also has boards where lower is
        // better.
        if (acc != null && (old == null || score > old)) best.put(id, score);
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id, int span, int collection)
    {
        // span and collection are ignored. The library keeps a separate score for each.
        Long score = best.get(id);
        return Games.task(acc, new AnnotatedData<>(score == null ? null : new LeaderboardScore(score)));
    }

    public Task<Intent> getLeaderboardIntent(String id)
    {
        return Games.task(acc,
                new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", id));
    }

    public Task<Intent> getAllLeaderboardsIntent()
    {
        return Games.task(acc, new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
