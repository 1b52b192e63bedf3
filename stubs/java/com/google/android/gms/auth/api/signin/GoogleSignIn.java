// Stand-in for Google Sign-In: keeps the signed-in account in memory.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import java.util.Arrays;

public class GoogleSignIn
{
    public static final String EXTRA_ACCOUNT = "authAccount";
    static GoogleSignInAccount account;
    private static GoogleSignInOptions options = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

    public static GoogleSignInAccount getLastSignedInAccount(Context context)
    {
        return account;
    }

    public static boolean hasPermissions(GoogleSignInAccount acc, Scope... scopes)
    {
        return acc != null && Arrays.asList(acc.scopes).containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions o)
    {
        options = o;
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data)
    {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        // Signs in whoever the string extra names. The library reads the account that its sign-in
        // activity returned.
        if (name != null) account = new GoogleSignInAccount(name, options.getScopeArray());
        return GoogleSignInClient.accountTask(name == null ? null : account);
    }
}
