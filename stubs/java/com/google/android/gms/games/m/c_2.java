// Stand-in for Play Games' LeaderboardScore: the raw score.
package com.google.android.gms.games.m;

public class c_2
{
    private final long score;

    public c_2(long score)
    {
        this.score = score;
    }

    public long h()
    {
        return score;
    }
}
