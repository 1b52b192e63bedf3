/*
 * Checks start-up unpacking. A first start unpacks the main and patch folders, attaches gameView
 * to mainLayout and makes the expected first engine calls. Stale folders are gone after the next
 * unpack, and an unpack that cannot write closes the activity with a toast. cbGetResource reads
 * unpacked files, and unzip refuses entries whose paths leave the target folder.
 */
package isword.gg.lostGuardianGlb;

import static org.junit.Assert.*;

import com.buffstudio.mysticguardian.paid.R;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.zip.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoadingTest extends GameScreen
{
    @Test
    public void startUnpacksAndOpensGame() throws Exception
    {
        File f = activity.getFilesDir();
        assertTrue(new File(f, "main67/font.dat").exists() && new File(f, "patch31/01.snd").exists());
        assertSame(activity.findViewById(R.id.mainLayout), activity.gameView.getParent());
        // Start order: ggStartGame with the frame size, scale 1.0 and cacheDirPath, then a load
        // with no save data, then the nine prices.
        assertEquals("[ggStartGame(720, 1058, 1.0, " + activity.cacheDirPath + "), ggLoadData(null) = true, "
                + "ggSendCashItemPrice($0.99|$2.99|$4.99|$9.99|$19.99|$49.99|$1.99|$5.99|$14.99)]", engineCalls().toString());
        // A missing folder first clears the old main*/patch* folders
        activity.clearGameFolders(true);
        activity.clearGameFolders(false);
        new File(f, "main66").mkdir();
        new File(f, "patch30").mkdir();
        assertTrue(new File(f, "main66/x").createNewFile() && new File(f, "patch30/x").createNewFile());
        // Rerunning the @Before setup builds a fresh activity over the prepared folders.
        openGameScreen();
        assertFalse(new File(f, "main66").exists() || new File(f, "patch30").exists());
        assertTrue(new File(f, "main67/map/stage01.map").exists() && new File(f, "patch31/01.snd").exists());
    }

    @Test
    public void failedUnpackClosesInsteadOfStarting() throws Exception
    {
        activity.clearGameFolders(true);
        // a folder stands where font.dat is to be written
        assertTrue(new File(activity.mainDir, "font.dat/x").mkdirs());
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        activity = controller.get();
        // Waits for finishing rather than for gameView, up to about 10 seconds.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++)
        {
            idle();
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing() && activity.gameView == null);
        // The toast ends with the write error's message, naming font.dat and the reason.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("font.dat (Is a directory)"));
    }

    @Test
    public void getResourceReadsUnpackedFile() throws Exception
    {
        assertArrayEquals(Files.readAllBytes(new File(activity.mainDir, "font.dat").toPath()), activity.gameJni.cbGetResource("font.dat"));
        assertNull(activity.gameJni.cbGetResource("none.dat"));
    }

    @Test
    public void unzipRefusesEntriesOutsideTarget() throws Exception
    {
        // unzip is a private method of LoadingView's first anonymous class, reached by reflection.
        // Its constructor takes the outer LoadingView, passed here as null, so unzip must not need
        // it.
        Class<?> k = Class.forName(LoadingView.class.getName() + "$1");
        Constructor<?> c = k.getDeclaredConstructor(LoadingView.class);
        Method m = k.getDeclaredMethod("unzip", InputStream.class, File.class);
        c.setAccessible(true);
        m.setAccessible(true);
        Object u = c.newInstance((Object) null);
        File d = activity.getFilesDir();
        new File(d, "t2ax").mkdir();
        // ../evil leaves the t2a target outright. ../t2ax/evil lands in a sibling whose path
        // starts with the target's, so a plain prefix test on the path would accept it.
        for (String name : new String[] {"../evil", "../t2ax/evil"})
        {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ZipOutputStream z = new ZipOutputStream(b);
            z.putNextEntry(new ZipEntry(name));
            z.write(1);
            z.close();
            try
            {
                m.invoke(u, new ByteArrayInputStream(b.toByteArray()), new File(d, "t2a"));
                fail(name);
            }
            catch (InvocationTargetException e)
            {
                assertTrue(name, e.getCause() instanceof SecurityException);
            }
            // substring(3) drops ../, so the check looks for filesDir/evil and filesDir/t2ax/evil.
            assertFalse(new File(d, name.substring(3)).exists());
        }
    }
}
