// Stand-in for Google Mobile Ads' rewarded video ad: loads at once,
// showing runs started -> reward -> closed on the listener.
package com.google.android.gms.ads.reward;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd
{
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void loadAd(String unitId, AdRequest request)
    {
        // No onRewardedVideoAdLoaded call, unlike the library.
        loaded = true;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        if (!loaded) return;
        loaded = false;
        if (listener == null) return;
        // Skips onRewardedVideoAdOpened and onRewardedVideoCompleted, which the library also
        // calls.
        listener.onRewardedVideoStarted();
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context)
    {
    }

    public void destroy(Context context)
    {
        loaded = false;
        listener = null;
    }

    public void pause(Context context)
    {
    }
}
