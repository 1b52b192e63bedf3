// Stand-in for Google Sign-In: keeps the signed-in account in memory.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import b.a.b.a.f.g;
import com.google.android.gms.common.api.Scope;
import java.util.Arrays;

public class GoogleSignIn
{
    public static final String EXTRA_ACCOUNT = "authAccount";
    static GoogleSignInAccount account;
    private static GoogleSignInOptions options = GoogleSignInOptions.o;

    public static GoogleSignInAccount a(Context context)
    {
        return account;
    }

    public static boolean a(GoogleSignInAccount acc, Scope... scopes)
    {
        return acc != null && Arrays.asList(acc.scopes).containsAll(Arrays.asList(scopes));
    }

    public static GoogleSignInClient a(Activity activity, GoogleSignInOptions o)
    {
        options = o;
        return new GoogleSignInClient();
    }

    public static g<GoogleSignInAccount> a(Intent data)
    {
        String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (name != null) account = new GoogleSignInAccount(name, options.R0());
        return GoogleSignInClient.k(name == null ? null : account);
    }
}
