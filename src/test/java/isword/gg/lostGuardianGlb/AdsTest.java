/*
 * Drives the ad callbacks from the engine's side and checks what reaches the view tree and the
 * engine log. Popup and movie ads report success back, and banners follow cbShowBannerAD. Turning
 * ads off removes the banners and silences popups, and each offerwall award charges the game
 * exactly once.
 */
package isword.gg.lostGuardianGlb;

import static org.junit.Assert.*;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.buffstudio.mysticguardian.paid.R;
import com.google.android.gms.ads.AdView;
import com.tapjoy.Tapjoy;

import org.junit.Test;

public class AdsTest extends GameScreen
{
    // Top then bottom banner: '-' absent, 'h' hidden, 'v' visible
    String banners()
    {
        ViewGroup l = activity.findViewById(R.id.mainLayout);
        char[] c = {'-', '-'};
        for (int i = 0; i < l.getChildCount(); i++)
        {
            View v = l.getChildAt(i);
            if (v instanceof AdView)
            {
                // Gravity picks the slot, TOP 0 and BOTTOM 1; any other gravity writes index 2,
                // past the two-char array, which throws and fails the test.
                int g = ((FrameLayout.LayoutParams) v.getLayoutParams()).gravity;
                c[g == Gravity.TOP ? 0 : g == Gravity.BOTTOM ? 1 : 2] = v.getVisibility() == View.VISIBLE ? 'v' : 'h';
            }
        }
        return new String(c);
    }

    long charges()
    {
        // Counts every ggChargeCash call whatever its source or amount, so it is only compared as
        // a before/after difference.
        return engineCalls().stream().filter(s -> s.startsWith("ggChargeCash")).count();
    }

    @Test
    public void popupAdReachesEngine()
    {
        activity.gameJni.cbSetAds(true);
        activity.gameJni.cbShowPopupAD();
        assertTrue(engineCalls().contains("ggSuccessShowPopupAd()"));
    }

    @Test
    public void movieAdRewardsEngine()
    {
        activity.gameJni.cbShowMovieAd();
        assertTrue(engineCalls().contains("ggSuccessShowMovieAd(3)"));
    }

    @Test
    public void bannersFollowEngine()
    {
        MyJNI j = activity.gameJni;
        j.cbSetAds(true);
        assertEquals("hh", banners());
        // Position 0 shows the top banner, 1 the bottom one and 2 both; hiding with position 2
        // hides both.
        j.cbShowBannerAD(true, 0);
        assertEquals("vh", banners());
        j.cbShowBannerAD(true, 1);
        assertEquals("hv", banners());
        j.cbShowBannerAD(true, 2);
        assertEquals("vv", banners());
        j.cbShowBannerAD(false, 2);
        assertEquals("hh", banners());
        j.cbSetAds(false);
        assertEquals("--", banners());
        j.cbShowPopupAD();
        assertFalse(engineCalls().contains("ggSuccessShowPopupAd()"));
    }

    @Test
    public void offerwallGivesBalanceOnce()
    {
        MyJNI j = activity.gameJni;
        j.cbSetLanguage(1);
        long c = charges();
        // With nothing awarded, the offerwall call must neither alert nor charge.
        j.cbCallOfferWall(0);
        assertNull(shownAlert());
        assertEquals(c, charges());
        for (int n : new int[] {17, 230})
        {
            Tapjoy.awardCurrency(n);
            j.cbCallOfferWall(0);
            assertEquals("You are rewarded with " + n + " soulstones.", shownAlert());
            assertTrue(engineCalls().contains("ggChargeCash(-1, " + n + ") = " + n));
        }
        // Two awards give exactly two charges, so the second call did not pay out the first award
        // again.
        assertEquals(c + 2, charges());
    }
}
