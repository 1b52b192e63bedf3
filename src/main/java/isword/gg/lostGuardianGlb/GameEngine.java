/*
 * refresh copies each product's store price into the activity's cashItemTitles and has the
 * activity derive original prices for offers 6-8. It then sends all nine prices to the native side
 * as one '|'-joined string and delivers every product the store reports as paid. purchase delivers
 * only when store.buy returns true. Both paths end in deliver, and one index means the same slot
 * in productIds and in the activity's arrays.
 */
package isword.gg.lostGuardianGlb;

import stubs.BillingStore;

/**
 * The in-app shop. It hands the store's prices to the game and delivers each paid purchase to the
 * game once, consuming it in the store.
 */
class GameEngine
{
    // Product ids in the native side's TID order: 0-5 the six items, 6-8 the offers drawn at slot 6.
    static String[] productIds = {
            "soulstone_100", "soulstone_300", "soulstone_550", "soulstone_1200", "soulstone_2500",
            "soulstone_6500", "package_starter", "package_weekly", "package_monthly"
    };
    // The discount of each offer (6-8) against its original price
    private static final double[] offerDiscounts = {0.5, 0.4, 0.3};

    MyActivity activity;
    BillingStore store;

    GameEngine(MyActivity activity)
    {
        this.activity = activity;
        store = new BillingStore();
    }

    void refresh()
    {
        StringBuilder prices = new StringBuilder();
        for (int i = 0; i < productIds.length; i++)
        {
            activity.cashItemTitles[i] = store.price(productIds[i]);
            if (i >= 6)
            {
                // i - 6 maps offer slots 6-8 onto offerDiscounts 0-2, so slot 7 gets 0.4.
                activity.setCashOriginalPrice(i, offerDiscounts[i - 6]);
            }
            prices.append(i == 0 ? "" : "|").append(activity.cashItemTitles[i]);
        }
        activity.gameJni.ggSendCashItemPrice(prices.toString());

        // Runs after the price string is sent, so any delivery of a paid product follows the price
        // update.
        for (int i = 0; i < productIds.length; i++)
        {
            if (store.isPaid(productIds[i]))
            {
                deliver(i);
            }
        }
    }

    void purchase(int index)
    {
        if (store.buy(productIds[index]))
        {
            deliver(index);
        }
    }

    private void deliver(int index)
    {
        activity.gameJni.ggChargeCash(0, index);
        store.consume(productIds[index]);
    }
}
