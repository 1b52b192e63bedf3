// Stand-in for Google Mobile Ads' interstitial (shrunk names): loads at once, shows by closing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void a(String unitId)
    {
    }

    public void a(AdListener listener)
    {
        this.listener = listener;
    }

    public void a(AdRequest request)
    {
        loaded = true;
    }

    public boolean b()
    {
        return loaded;
    }

    public void c()
    {
        if (!loaded) return;
        loaded = false;
        if (listener != null) listener.a();
    }
}
