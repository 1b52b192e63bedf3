/*
 * Each method logs one message at its own level under the single TAG, the tag NetworkTimeTest
 * filters on to count sync attempts.
 */
package isword.gg.lostGuardianGlb;

import android.util.Log;

/**
 * The game's log, written through android.util.Log under one tag.
 */
class Logger
{
    private static final String TAG = "lostGuardian";

    static void debug(String msg)
    {
        Log.d(TAG, msg);
    }

    static void info(String msg)
    {
        Log.i(TAG, msg);
    }

    static void warning(String msg)
    {
        Log.w(TAG, msg);
    }

    static void error(String msg)
    {
        Log.e(TAG, msg);
    }
}
