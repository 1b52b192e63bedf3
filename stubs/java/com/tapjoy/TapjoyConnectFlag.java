// Stand-in for Tapjoy's connect flags.
package com.tapjoy;

import java.util.Hashtable;

public class TapjoyConnectFlag
{
    public static final Hashtable<String, Object> CONNECT_FLAG_DEFAULTS = new Hashtable<String, Object>();
}
