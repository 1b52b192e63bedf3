/*
 * Runs MyActivity under Robolectric while the test thread steps the paused main looper itself. The
 * coupon and NTP servers stay open until the activity is destroyed.
 */
package isword.gg.lostGuardianGlb;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.buffstudio.mysticguardian.paid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.CouponServer;
import stubs.NtpServer;

/**
 * The start example (not part of the test run): starts the coupon and NTP stand-ins, launches
 * MyActivity, lets the loading screen unpack the assets, runs frames on the game screen for a
 * moment, then pauses and destroys it, printing the log.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
    @Test
    public void start() throws Exception
    {
        // Robolectric captures android.util.Log calls; this prints them to the console as they
        // happen.
        ShadowLog.stream = System.out;
        CouponServer coupons = new CouponServer(RuntimeEnvironment.getApplication().getString(R.string.nanoo_secret_key));
        NtpServer ntp = new NtpServer(0);

        ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity activity = controller.get();
        // Waits at most 1000 rounds of about 10 ms plus idling. If gameView is still null after
        // that, the next line throws a NullPointerException.
        for (int i = 0; i < 1000 && activity.gameView == null; i++)
        {
            // The main looper runs only when told to, so without this step, work posted back to
            // the main thread would never run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Robolectric never makes a real surface, so this callback is called by hand and the game
        // screen runs for the next second.
        activity.gameView.surfaceCreated(activity.gameView.getHolder());
        Thread.sleep(1000);
        activity.gameView.surfaceDestroyed(activity.gameView.getHolder());
        controller.pause().stop().destroy();

        ntp.close();
        coupons.close();
    }
}
