// Stand-in for Google Mobile Ads' rewarded video ad (shrunk names): loads at once,
// showing runs started -> reward -> closed on the listener.
package com.google.android.gms.ads.s;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public class c_2
{
    private d listener;
    private boolean loaded;

    public void a(String unitId, AdRequest request)
    {
        loaded = true;
    }

    public void a(d listener)
    {
        this.listener = listener;
    }

    public boolean L()
    {
        return loaded;
    }

    public void y()
    {
        if (!loaded) return;
        loaded = false;
        if (listener == null) return;
        listener.m();
        listener.a(new b_2());
        listener.P();
    }

    public void a(Context context)
    {
    }

    public void b(Context context)
    {
        loaded = false;
        listener = null;
    }

    public void c(Context context)
    {
    }
}
