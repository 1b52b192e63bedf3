/*
 * openGameScreen builds and resumes the activity, then polls until gameView is set; subclasses
 * override it to prepare files, settings or servers before calling super. idle runs everything
 * queued on the main looper. engineCalls reads the results back from the log, and shownAlert reads
 * them from the latest dialog.
 */
package isword.gg.lostGuardianGlb;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts MyActivity as the device would and waits until the loading screen has opened the game
 * screen. The tests play the engine's part by calling activity.gameJni's cb* methods.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameScreen
{
    ActivityController<MyActivity> controller;
    MyActivity activity;

    @Before
    public void openGameScreen() throws Exception
    {
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        // Up to 1000 rounds of idle plus a 10 ms sleep, about 10 seconds; if gameView stays null
        // it returns quietly and leaves the failure to the test.
        for (int i = 0; i < 1000 && activity.gameView == null; i++)
        {
            idle();
            Thread.sleep(10);
        }
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // What the engine stand-in was called with, in order, as it logged it
    static List<String> engineCalls()
    {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gg_engine"))
        {
            calls.add(item.msg);
        }
        return calls;
    }

    static String shownAlert()
    {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed alert stays the latest one, so isShowing decides; null means no alert is up.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }
}
