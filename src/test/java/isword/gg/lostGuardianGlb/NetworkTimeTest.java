/*
 * Checks network time. Once synced, cbGetTime follows the server's offset, and a pause and resume
 * resyncs to a changed offset. Without a server the attempts time out and cbGetTime stays on the
 * local clock. A cbConnectTime made later still syncs.
 */
package isword.gg.lostGuardianGlb;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.robolectric.shadows.ShadowLog;

import stubs.NtpServer;

public class NetworkTimeTest extends GameScreen
{
    @Rule
    public TestName name = new TestName();
    NtpServer ntp;

    // onResume syncs at start: the server is up for it except in the no-server test
    @Override
    public void openGameScreen() throws Exception
    {
        // 3600000 ms is a one-hour offset.
        if (name.getMethodName().startsWith("sync")) ntp = new NtpServer(3600000);
        super.openGameScreen();
    }

    @After
    public void close()
    {
        if (ntp != null) ntp.close();
    }

    static long count(String s)
    {
        return ShadowLog.getLogsForTag("lostGuardian").stream().filter(l -> l.msg.contains(s)).count();
    }

    void waitOffset(long offset) throws Exception
    {
        MyJNI jni = activity.gameJni;
        // Polls for about 5 seconds until synced and within a second of now plus offset; the
        // asserts below then report which part failed.
        for (int i = 0; i < 500 && !(jni.cbIsTimeSync() && Math.abs(jni.cbGetTime() - System.currentTimeMillis() - offset) < 1000); i++)
        {
            Thread.sleep(10);
        }
        assertTrue(jni.cbIsTimeSync());
        assertEquals(offset, jni.cbGetTime() - System.currentTimeMillis(), 1000);
    }

    @Test
    public void syncFollowsServerOffsets() throws Exception
    {
        activity.gameJni.cbConnectTime();
        waitOffset(3600000);
        ntp.offsetMillis = -120000;
        controller.pause().resume();
        waitOffset(-120000);
    }

    @Test
    public void noServerKeepsLocalClock() throws Exception
    {
        controller.pause().resume();
        activity.gameJni.cbConnectTime();
        for (int i = 0; i < 500 && count("NTPConnect .... send") < 2; i++)
        {
            Thread.sleep(10);
        }
        // waits for the pending syncs to time out
        for (Thread t : Thread.getAllStackTraces().keySet())
        {
            // Each sync thread is joined for up to 15 seconds so the failed attempts have ended
            // before the checks.
            if (Arrays.toString(t.getStackTrace()).contains("NtpSyncTask")) t.join(15000);
        }
        assertFalse(activity.gameJni.cbIsTimeSync());
        // Unsynced, cbGetTime is expected within 100 ms of the local clock.
        assertEquals(System.currentTimeMillis(), activity.gameJni.cbGetTime(), 100);
        assertEquals(2, count("NTPConnect .... send"));
        // A server started after failed attempts must still be picked up by the next
        // cbConnectTime.
        ntp = new NtpServer(90000);
        activity.gameJni.cbConnectTime();
        waitOffset(90000);
    }
}
