// Stand-in for Google Mobile Ads' rewarded video listener (shrunk names).
package com.google.android.gms.ads.s;

public interface d
{
    void a(b_2 reward);

    void d(int errorCode);

    void n();

    void m();

    void P();

    void S();

    void T();

    void Y();
}
