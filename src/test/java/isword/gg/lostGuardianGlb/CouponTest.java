/*
 * Runs the redeem dialog against a CouponServer and checks alerts and engine charges. A server
 * code pays once and then fails, and a package gift charges item 6 without an alert. A too-short
 * code never opens the loading dialog. TIXTJVIZ pays 30 even when the server holds a different
 * secret, then reports itself used.
 */
package isword.gg.lostGuardianGlb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.provider.Settings;
import android.widget.EditText;

import com.buffstudio.mysticguardian.paid.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.CouponServer;

public class CouponTest extends GameScreen
{
    static final String REWARD = "You are rewarded with 30 soulstones.", ERROR = "You weren't able to claim your rewards.";
    CouponServer server;

    @Override
    public void openGameScreen() throws Exception
    {
        // Setting ANDROID_ID before super starts the activity gives every run the same device id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "t67dev");
        super.openGameScreen();
        activity.gameJni.cbSetLanguage(1);
    }

    @After
    public void close()
    {
        if (server != null) server.close();
    }

    // Types the code into the redeem dialog, presses OK and waits for the server's answer
    String redeem(String code) throws Exception
    {
        activity.gameJni.cbCallCouponWnd();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(code);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Polls up to 1000 times at 10 ms, about 10 seconds, idling the main looper so the reply's
        // callback can close the loading dialog.
        for (int i = 0; i < 1000 && activity.loadingDialog.isShowing(); i++)
        {
            Thread.sleep(10);
            idle();
        }
        return shownAlert();
    }

    @Test
    public void redeemsServerCoupons() throws Exception
    {
        server = new CouponServer(activity.getString(R.string.nanoo_secret_key));
        assertEquals(REWARD, redeem("SOULSTONE30"));
        assertEquals(ERROR, redeem("SOULSTONE30"));
        // A package gift shows no alert; its only visible effect is the ggChargeCash(0, 6) call.
        assertNull(redeem("PACKGIFT1"));
        assertTrue(engineCalls().contains("ggChargeCash(0, 6) = 1000"));
    }

    @Test
    public void shortLocalAndForgedCodes() throws Exception
    {
        server = new CouponServer("other-secret");
        assertNull(redeem("SOULST3"));
        // The latest dialog must not be the loading one, so the short code was refused before any
        // request.
        assertNotSame(activity.loadingDialog, ShadowDialog.getLatestDialog());
        assertEquals(REWARD, redeem("TIXTJVIZ"));
        assertTrue(engineCalls().contains("ggChargeCash(-2, 30) = 30"));
        assertEquals("This code has already been used.", redeem("TIXTJVIZ"));
        assertEquals(ERROR, redeem("SOULSTONE30"));
    }
}
