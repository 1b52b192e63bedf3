// Stand-in for Google Mobile Ads' ad listener (shrunk names): a() is "ad closed".
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void a()
    {
    }
}
