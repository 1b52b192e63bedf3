// Stand-in for Play Games' entry point: hands out in-memory clients.
package com.google.android.gms.games;

import android.app.Activity;
import b.a.b.a.f.g;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;

public class Games
{
    public static AchievementsClient a(Activity activity, GoogleSignInAccount acc)
    {
        return new AchievementsClient(signedIn(activity, acc));
    }

    public static LeaderboardsClient b(Activity activity, GoogleSignInAccount acc)
    {
        return new LeaderboardsClient(signedIn(activity, acc));
    }

    public static SnapshotsClient c(Activity activity, GoogleSignInAccount acc)
    {
        return new SnapshotsClient(signedIn(activity, acc));
    }

    // The account while it is still the signed-in one; a signed-out account is none.
    private static GoogleSignInAccount signedIn(Activity activity, GoogleSignInAccount acc)
    {
        return acc == GoogleSignIn.a(activity) ? acc : null;
    }

    // The value, or failed with "sign-in required" (4) when there is no account.
    static <T> g<T> task(GoogleSignInAccount acc, T value)
    {
        return acc == null ? new g<T>(null, new ApiException(4)) : new g<>(value, null);
    }
}
