/*
 * Covers the device jobs the engine asks MyActivity for: music and sound across pause and resume,
 * and locale-to-language ids with the dialog texts they pick. It also covers back and quit
 * handling, toast, vibration, link, share, mail and the alarm preference. The remaining cases are
 * the start-up block for an installed package, and immersive mode, the save on pause and the
 * release on destroy.
 */
package isword.gg.lostGuardianGlb;

import static android.app.AlertDialog.*;
import static android.content.Intent.*;
import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

public class DeviceJobsTest extends GameScreen
{
    static String last()
    {
        List<String> c = engineCalls();
        // With no engine call logged, get(-1) throws, so callers use it only after a call is
        // expected.
        return c.get(c.size() - 1);
    }

    static void click(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void musicLoopsSoundPlaysWhenLoadedPauseReleasesResumeReplays()
    {
        // Every data source gets an empty MediaInfo so ShadowMediaPlayer accepts any file for
        // prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        MyJNI j = activity.gameJni;
        j.cbPlayMusic(1);
        MediaPlayer mp = activity.mediaPlayer;
        assertTrue(mp.isPlaying() && mp.isLooping());
        j.cbPlaySound(10, 1);
        // Sound id 10 is read from 10.snd in patchDir.
        String path = new File(activity.patchDir, "10.snd").getPath();
        ShadowSoundPool sp = shadowOf(activity.soundPool);
        // The first play waits for the pool's load callback and then plays with loop 1 as passed;
        // the next play of the same id goes out at once with loop 0.
        assertFalse(sp.wasPathPlayed(path));
        sp.notifyPathLoaded(path, true);
        assertEquals(1, sp.getPathPlaybacks(path).get(0).loop);
        j.cbPlaySound(10, 0);
        assertEquals(0, sp.getPathPlaybacks(path).get(1).loop);
        controller.pause();
        // Pause drops the sound pool and ends the player, and resume builds a new looping player
        // for currentMusicId.
        assertTrue(activity.soundPool == null && shadowOf(mp).getState() == END);
        controller.resume();
        mp = activity.mediaPlayer;
        assertTrue(mp.isPlaying() && mp.isLooping() && activity.currentMusicId == 1);
        j.cbPlaySound(2, 0);
        j.cbStopAllSound();
        assertTrue(activity.soundPool == null && activity.mediaPlayer == null && shadowOf(mp).getState() == END);
        // stopped music stays stopped after a pause
        controller.pause().resume();
        assertNull(activity.mediaPlayer);
    }

    @Test
    public void languageFollowsLocaleAndPicksDialogTexts()
    {
        String[] q = {"ko", "ja", "zh-rTW", "zh-rCN", "zh", "en-rTW", "fr"};
        // Expected ids: ko 0, ja 2, zh-rTW 3, and zh-rCN and bare zh 4. en-rTW gives 1, so
        // language decides before region, and fr falls back to 1.
        int[] want = {0, 2, 3, 4, 4, 1, 1};
        for (int i = 0; i < q.length; i++)
        {
            RuntimeEnvironment.setQualifiers(q[i]);
            // The locale string is the assertion message, naming the locale that failed.
            assertEquals(q[i], want[i], activity.gameJni.cbGetSystemLanguage());
        }
        activity.gameJni.cbSetLanguage(0);
        activity.gameJni.cbQuitGame();
        assertEquals("종료하시겠습니까?", shownAlert());
        activity.gameJni.cbSetLanguage(1);
        activity.gameJni.cbQuitGame();
        assertEquals("Are you sure?", shownAlert());
        RuntimeEnvironment.setQualifiers("zh-rTW");
        // Feeding the detected id 3 back selects the dialog texts for zh-rTW.
        activity.gameJni.cbSetLanguage(activity.gameJni.cbGetSystemLanguage());
        activity.gameJni.cbQuitGame();
        assertEquals("確定結束遊戲嗎？", shownAlert());
    }

    @Test
    public void backClosesShopThenAsksToExitAndYesFinishes()
    {
        activity.gameJni.cbSetLanguage(1);
        activity.onBackPressed();
        // ggBackPressed answers true here, so this press ends in the engine and no alert appears;
        // the next press asks to exit.
        assertEquals("ggBackPressed() = true", last());
        assertNull(shownAlert());
        activity.onBackPressed();
        assertEquals("Are you sure?", shownAlert());
        click(BUTTON_NEGATIVE);
        assertTrue(shownAlert() == null && !activity.isFinishing());
        activity.gameJni.cbQuitGame();
        assertEquals("Are you sure?", shownAlert());
        click(BUTTON_POSITIVE);
        // Yes makes ggChargeCash(-1, 0) the last engine call before the activity finishes.
        assertEquals("ggChargeCash(-1, 0) = 0", last());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastVibrateLinkShareMailAndAlarm()
    {
        MyJNI j = activity.gameJni;
        j.cbSetLanguage(1);
        j.cbShowToast("Saved!");
        idle();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        j.cbVibrate(150);
        assertEquals(150, shadowOf(activity.vibrator).getMilliseconds());
        j.cbOpenLink("https://cafe.example/lg");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("https://cafe.example/lg"), i.getData());
        j.cbShareThisApp();
        i = shadowOf(activity).getNextStartedActivity();
        // Action and title are joined so one assert checks both; the SEND intent inside carries
        // the share text.
        assertEquals(ACTION_CHOOSER + "Refer a Friend", i.getAction() + i.getCharSequenceExtra(EXTRA_TITLE));
        Intent s = i.getParcelableExtra(EXTRA_INTENT);
        assertEquals(ACTION_SEND + "text/plain", s.getAction() + s.getType());
        assertTrue(s.getStringExtra(EXTRA_TEXT).endsWith("!\nhttps://share.game-studio.example/game"));
        j.cbSendMailToUs();
        i = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACTION_SENDTO, i.getAction());
        assertEquals(Uri.parse("mailto:support@game-studio.example?subject=[INQUIRY]"), i.getData());
        // Mode 0 is MODE_PRIVATE; each read's default is the opposite of the expected value, so
        // only a real write passes.
        SharedPreferences p = activity.getSharedPreferences("preference", 0);
        j.cbSetAlarm(true);
        assertTrue(p.getBoolean("SET_ALARM", false));
        j.cbSetAlarm(false);
        assertFalse(p.getBoolean("SET_ALARM", true));
    }

    @Test
    public void cheatAppBlocksStart()
    {
        assertNull(shownAlert());
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.cih.gamecih";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(activity.getPackageManager()).installPackage(pi);
        // The package check runs at start, so a fresh activity is built after installing the
        // package.
        MyActivity a = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertTrue(shownAlert().startsWith(" Sorry. You can't play this game"));
        click(BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void focusHidesBarsPauseSavesDestroyReleases() throws Exception
    {
        activity.onWindowFocusChanged(true);
        int f = SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // Masking with f ignores other UI flags, so all three must be set.
        assertEquals(f, activity.getWindow().getDecorView().getSystemUiVisibility() & f);
        controller.pause();
        assertTrue(engineCalls().contains("ggPauseGame()"));
        byte[] save = Files.readAllBytes(new File(activity.getFilesDir(), "save.file").toPath());
        // Pause must write a 12-byte save.file that ggCheckSaveData accepts.
        assertTrue(save.length == 12 && activity.gameJni.ggCheckSaveData(save, true));
        controller.stop().destroy();
        assertEquals("ggReleaseGame()", last());
    }
}
