// Stand-in for Google Mobile Ads' entry point (shrunk names).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.s.c_2;

public class MobileAds
{
    public static void a(Context context, String appId)
    {
    }

    public static c_2 a(Context context)
    {
        return new c_2();
    }
}
