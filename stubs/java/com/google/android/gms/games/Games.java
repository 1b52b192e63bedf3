// Stand-in for Play Games' entry point: hands out in-memory clients.
package com.google.android.gms.games;

import android.app.Activity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Games
{
    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount acc)
    {
        return new AchievementsClient(signedIn(activity, acc));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount acc)
    {
        return new LeaderboardsClient(signedIn(activity, acc));
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity, GoogleSignInAccount acc)
    {
        return new SnapshotsClient(signedIn(activity, acc));
    }

    // The account while it is still the signed-in one; a signed-out account is none.
    private static GoogleSignInAccount signedIn(Activity activity, GoogleSignInAccount acc)
    {
        return acc == GoogleSignIn.getLastSignedInAccount(activity) ? acc : null;
    }

    // The value, or failed with "sign-in required" when there is no account.
    static <T> Task<T> task(GoogleSignInAccount acc, T value)
    {
        // Every task here is already complete. The library's tasks finish after a server call.
        return acc == null ? Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
                : Tasks.forResult(value);
    }
}
