// Stand-in for Google Mobile Ads' banner view: a plain "AD" label.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * A TextView here. The library's AdView is a ViewGroup.
 */
public class AdView extends TextView
{
    public AdView(Context context)
    {
        super(context);
        setText("AD");
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void destroy()
    {
    }

    public void pause()
    {
    }

    public void resume()
    {
    }
}
