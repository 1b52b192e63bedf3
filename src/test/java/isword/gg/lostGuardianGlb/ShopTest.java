/*
 * Checks the shop from the Java side. cbCheckIabSetup refills titles and derived original prices
 * and sends one price string. Paid purchases are charged once whether bought or found on refresh.
 * cbCashItemPos ignores indexes outside 0-8, and original prices keep the title's currency format.
 */
package isword.gg.lostGuardianGlb;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import stubs.BillingStore;

public class ShopTest extends GameScreen
{
    static int count(String call)
    {
        return Collections.frequency(engineCalls(), call);
    }

    @Test
    public void checkIabSetupHandsPricesToEngine()
    {
        String p = "$0.99|$2.99|$4.99|$9.99|$19.99|$49.99|$1.99|$5.99|$14.99";
        String call = "ggSendCashItemPrice(" + p + ")";
        Arrays.fill(activity.cashItemTitles, null);
        // Both arrays start empty, so the asserts prove cbCheckIabSetup refilled them.
        Arrays.fill(activity.cashItemPrices, null);
        int n = count(call);
        activity.gameJni.cbCheckIabSetup();
        assertEquals(p, String.join("|", activity.cashItemTitles));
        // Original = price / (1 - discount): 1.99/0.5 = 3.98, 5.99/0.6 ≈ 9.98 and 14.99/0.7 ≈
        // 21.41.
        assertEquals("[$3.98, $9.98, $21.41]", Arrays.toString(Arrays.copyOfRange(activity.cashItemPrices, 6, 9)));
        assertEquals(n + 1, count(call));
    }

    @Test
    public void paidPurchaseChargedOnce()
    {
        MyJNI j = activity.gameJni;
        String c4 = "ggChargeCash(0, 4) = 2500", c7 = "ggChargeCash(0, 7) = 3000";
        j.cbBuyCash(4);
        // Not paid yet, so buying charges nothing.
        assertEquals(0, count(c4));
        BillingStore.setPaid(GameEngine.productIds[4]);
        j.cbBuyCash(4);
        j.cbBuyCash(4);
        assertEquals(1, count(c4));
        BillingStore.setPaid(GameEngine.productIds[7]);
        j.cbCheckIabSetup();
        j.cbCheckIabSetup();
        // Two refreshes still charge offer 7 only once.
        assertEquals(1, count(c7));
    }

    @Test
    public void cashItemPosIgnoresBadIndex()
    {
        activity.gameJni.cbCashItemPos(2, 30, 40);
        activity.gameJni.cbCashItemPos(9, 1, 1);
        activity.gameJni.cbCashItemPos(-1, 1, 1);
        assertEquals("[0, 0, 30, 0, 0, 0, 0, 0, 0][0, 0, 40, 0, 0, 0, 0, 0, 0]",
                Arrays.toString(activity.cashItemX) + Arrays.toString(activity.cashItemY));
    }

    @Test
    public void originalPriceKeepsCurrencyForm()
    {
        String[] t = activity.cashItemTitles, p = activity.cashItemPrices;
        t[6] = "$1.99";
        t[7] = "1,200원";
        t[8] = "1200";
        p[8] = null;
        activity.setCashOriginalPrice(6, 0.5);
        activity.setCashOriginalPrice(7, 0.4);
        activity.setCashOriginalPrice(8, 0.3);
        // 1,200원 over 0.6 gives 2,000원, keeping the grouping and the suffix; a title with no
        // currency mark leaves the price null.
        assertEquals("$3.98 2,000원 null", p[6] + " " + p[7] + " " + p[8]);
    }
}
