// Stand-in for Google Mobile Ads' reward item (shrunk names).
package com.google.android.gms.ads.s;

public class b_2
{
}
