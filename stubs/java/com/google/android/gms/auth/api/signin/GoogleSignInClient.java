// Stand-in for the Google Sign-In client: works on GoogleSignIn's account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient
{
    public Intent getSignInIntent()
    {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut()
    {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }

    public Task<GoogleSignInAccount> silentSignIn()
    {
        // The task is already complete here. The library's task can finish later.
        return accountTask(GoogleSignIn.account);
    }

    // The account, or failed with "sign-in required" when there is none.
    static Task<GoogleSignInAccount> accountTask(GoogleSignInAccount acc)
    {
        return acc == null ? Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
                : Tasks.forResult(acc);
    }
}
