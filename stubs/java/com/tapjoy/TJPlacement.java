// Stand-in for Tapjoy's placement: content is ready at once and shown as one completed video.
package com.tapjoy;

public class TJPlacement
{
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;

    TJPlacement(String name, TJPlacementListener listener)
    {
        this.name = name;
        this.listener = listener;
    }

    public String getName()
    {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener)
    {
        this.videoListener = videoListener;
    }

    public void requestContent()
    {
        // Both answers come at once, inside this call. The library reports them later, after a
        // network request.
        listener.onRequestSuccess(this);
        listener.onContentReady(this);
    }

    public void showContent()
    {
        listener.onContentShow(this);
        if (videoListener != null)
        {
            videoListener.onVideoStart(this);
            videoListener.onVideoComplete(this);
        }
        listener.onContentDismiss(this);
    }
}
