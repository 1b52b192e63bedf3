// Stand-in for the Tapjoy SDK entry point: an in-memory virtual currency account.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import java.util.Hashtable;

public class Tapjoy
{
    private static final String CURRENCY = "Coins";
    private static boolean connected;
    private static int balance;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, Object> flags, TJConnectListener listener)
    {
        // Any non-empty key connects, and the listener runs before connect returns. The library
        // checks the key with its server.
        connected = sdkKey != null && !sdkKey.isEmpty();
        if (connected) listener.onConnectSuccess();
        else listener.onConnectFailure();
        return connected;
    }

    // Test hook: credits the account, as an offer completed on the server would.
    public static void awardCurrency(int amount)
    {
        balance += amount;
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener)
    {
        if (connected) listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
        else listener.onGetCurrencyBalanceResponseFailure("not connected");
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener)
    {
        if (!connected || amount > balance)
        {
            listener.onSpendCurrencyResponseFailure(connected ? "balance too low" : "not connected");
            return;
        }
        balance -= amount;
        listener.onSpendCurrencyResponse(CURRENCY, balance);
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener)
    {
        return new TJPlacement(name, listener);
    }

    public static void onActivityStart(Activity activity)
    {
    }

    public static void onActivityStop(Activity activity)
    {
    }
}
