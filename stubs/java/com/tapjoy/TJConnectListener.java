// Stand-in for Tapjoy's connect listener.
package com.tapjoy;

public interface TJConnectListener
{
    void onConnectFailure();

    void onConnectSuccess();
}
