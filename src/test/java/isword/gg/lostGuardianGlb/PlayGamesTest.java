/*
 * Covers the Play Games callbacks. Sign-in goes through an activity result with request code 4638,
 * and achievements and leaderboards fall back to sign-in or the full list. Cloud save and load use
 * snapshot results with codes 30001 and 30002, and each ends in a toast and a closed loading
 * dialog. The helpers start a request, answer it with receiveResult and idle, so the result
 * handler has run before any assert.
 */
package isword.gg.lostGuardianGlb;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.google.android.gms.games.SnapshotsClient.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.buffstudio.mysticguardian.paid.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AchievementsClient;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class PlayGamesTest extends GameScreen
{
    private IntentForResult next()
    {
        // Idling first lets posted work start its activity before the queue is read.
        idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void answer(IntentForResult r, int code, Intent data)
    {
        shadowOf(activity).receiveResult(r.intent, code, data);
        idle();
    }

    private static Intent account(String name)
    {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, name);
    }

    private void signIn(String name)
    {
        // Signs out and clears started activities first, so next() returns this sign-in request.
        activity.gameJni.cbGoogleSignIn(false);
        shadowOf(activity).clearNextStartedActivities();
        activity.gameJni.cbGoogleSignIn(true);
        answer(next(), RESULT_OK, account(name));
    }

    @Test
    public void signInAndOut()
    {
        MyJNI j = activity.gameJni;
        j.cbGoogleSignIn(false);
        assertFalse(j.cbIsSignedIn());
        shadowOf(activity).clearNextStartedActivities();
        j.cbGoogleSignIn(true);
        IntentForResult r = next();
        assertEquals(4638, r.requestCode);
        // A canceled result leaves the user signed out even though an account is attached.
        answer(r, RESULT_CANCELED, account("t12"));
        assertFalse(j.cbIsSignedIn());
        answer(r, RESULT_OK, account("t12"));
        assertTrue(j.cbIsSignedIn());
        assertEquals("t12", activity.mSignedInAccount.toString());
        j.cbGoogleSignIn(false);
        assertFalse(j.cbIsSignedIn());
    }

    @Test
    public void achievements()
    {
        MyJNI j = activity.gameJni;
        signIn("t13");
        j.cbUnlockAchievement(3);
        assertTrue(AchievementsClient.unlocked().contains(activity.getString(R.string.achievement_allclear_3)));
        j.cbShowAchievement();
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", next().intent.getAction());
        j.cbGoogleSignIn(false);
        // When signed out, showing achievements starts the sign-in request instead.
        j.cbShowAchievement();
        assertEquals(4638, next().requestCode);
    }

    @Test
    public void leaderboards()
    {
        MyJNI j = activity.gameJni;
        signIn("t14");
        j.cbUpdateLeaderBoard(2, 714014);
        j.cbGetLeaderBoardScore(2);
        idle();
        // A score reported for a board is read back and handed to the engine through
        // ggSendLeaderBoardScore.
        assertTrue(engineCalls().contains("ggSendLeaderBoardScore(714014)"));
        j.cbShowLeaderBoard(1);
        // Index 1 opens leaderboard_2, while index 9 opens the full list instead.
        assertEquals(activity.getString(R.string.leaderboard_2), next().intent.getStringExtra("leaderboardId"));
        j.cbShowLeaderBoard(9);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", next().intent.getAction());
    }

    private static byte[] save(int stones)
    {
        // Twelve bytes: GGSV, the stone count as a little-endian int, then the unsigned sum of the
        // first eight bytes. For 1515, whose bytes are 235, 5, 0, 0, that sum is 71+71+83+86+235+5
        // = 551.
        ByteBuffer b = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).put("GGSV".getBytes()).putInt(stones);
        int k = 0;
        for (int i = 0; i < 8; i++)
        {
            // & 255 adds bytes above 127 as 128-255 rather than as negatives.
            k += b.get(i) & 255;
        }
        return b.putInt(k).array();
    }

    private void cloud(boolean save, Intent data, String toast)
    {
        if (save)
        {
            activity.gameJni.cbCloudSave();
        }
        else
        {
            activity.gameJni.cbCloudLoad();
        }
        IntentForResult r = next();
        assertEquals(save ? 30001 : 30002, r.requestCode);
        // Toasts and log are cleared only now, so the asserts see just this result's effects.
        ShadowToast.reset();
        ShadowLog.clear();
        answer(r, RESULT_OK, data);
        assertEquals("Cloud " + toast, ShadowToast.getTextOfLatestToast());
        assertFalse(activity.loadingDialog.isShowing());
    }

    private void load(String name, byte[] bytes) throws Exception
    {
        cloud(false, new Intent().putExtra(EXTRA_SNAPSHOT_METADATA, name), "Load Successful.");
        // A cloud load checks with flag false, loads, and must write the bytes into the first save
        // file.
        assertTrue(engineCalls().contains("ggCheckSaveData(12 bytes, false) = true"));
        assertTrue(engineCalls().contains("ggLoadData(12 bytes) = true"));
        assertArrayEquals(bytes, Files.readAllBytes(activity.saveFiles[0].toPath()));
    }

    @Test
    public void cloudSaveAndLoad() throws Exception
    {
        MyJNI j = activity.gameJni;
        j.cbSetLanguage(1);
        signIn("t15");
        byte[] a = save(1515), b = save(1516);
        j.cbWriteSaveData(a);
        // a goes to a new snapshot and to t15a, then b goes to t15b, so each load below must
        // restore its own bytes.
        cloud(true, new Intent().putExtra(EXTRA_SNAPSHOT_NEW, true), "Save Successful.");
        cloud(true, new Intent().putExtra(EXTRA_SNAPSHOT_METADATA, "t15a"), "Save Successful.");
        j.cbWriteSaveData(b);
        cloud(true, new Intent().putExtra(EXTRA_SNAPSHOT_METADATA, "t15b"), "Save Successful.");
        load("t15a", a);
        load("t15b", b);
        cloud(false, new Intent().putExtra(EXTRA_SNAPSHOT_METADATA, "t15none"), "Load Failed.");
        // A failed load leaves the local save at b.
        assertArrayEquals(b, Files.readAllBytes(activity.saveFiles[0].toPath()));
    }
}
