// Stand-in for the Google Sign-In client: works on GoogleSignIn's account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import b.a.b.a.f.g;
import com.google.android.gms.common.api.ApiException;

public class GoogleSignInClient
{
    public Intent i()
    {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public g<Void> j()
    {
        GoogleSignIn.account = null;
        return new g<>(null, null);
    }

    public g<GoogleSignInAccount> k()
    {
        return k(GoogleSignIn.account);
    }

    // The account, or failed with "sign-in required" (4) when there is none.
    static g<GoogleSignInAccount> k(GoogleSignInAccount acc)
    {
        return new g<>(acc, acc == null ? new ApiException(4) : null);
    }
}
