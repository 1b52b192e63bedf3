// Stand-in for Google Mobile Ads' reward item (shrunk names).
package com.google.android.gms.ads.s;

public class b_2
{
    public final String type;
    public final int amount;

    public b_2(String type, int amount)
    {
        this.type = type;
        this.amount = amount;
    }
}
