// Stand-in for a Google Sign-In account: a name with its granted scopes.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInAccount
{
    private final String name;
    final Scope[] scopes;

    GoogleSignInAccount(String name, Scope[] scopes)
    {
        this.name = name;
        this.scopes = scopes;
    }

    public String toString()
    {
        return name;
    }
}
