// Stand-in for Tapjoy's placement video listener.
package com.tapjoy;

public interface TJPlacementVideoListener
{
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String error);

    void onVideoComplete(TJPlacement placement);
}
