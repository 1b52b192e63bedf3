/*
 * Tests the game view and its frame and file callbacks. Drawn frames carry the shop overlay,
 * touches are scaled from view to frame size, and cbChangeScale sizes the frame. Save data rotates
 * across three files, and loading walks the save files until one checks out.
 */
package isword.gg.lostGuardianGlb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.*;
import android.view.*;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.function.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class GameViewTest extends GameScreen
{
    static void until(BooleanSupplier c) throws InterruptedException
    {
        // Up to 500 tries 10 ms apart, about 5 seconds; a timeout returns silently and the
        // following assert fails instead.
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++)
        {
            Thread.sleep(10);
        }
    }

    @Test
    public void framesDrawShopOverlay() throws Exception
    {
        MainGameView v = activity.gameView;
        Canvas cv = new Canvas(Bitmap.createBitmap(720, 1058, Bitmap.Config.ARGB_8888));
        // The view's holder becomes a proxy whose lockCanvas returns cv and every other method
        // null, so the draw loop paints into a bitmap the test can inspect.
        ReflectionHelpers.setField(v, "holder", Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (p, m, a) -> m.getName().equals("lockCanvas") ? cv : null));
        ShadowCanvas s = shadowOf(cv);
        v.surfaceCreated(v.getHolder());
        until(() -> engineCalls().contains("ggMainProcess(720x1058) = 257"));
        activity.gameJni.ggTouchDown(0, 1, 1);
        until(() -> engineCalls().contains("ggMainProcess(720x1058) = 513"));
        v.surfaceDestroyed(v.getHolder());
        assertTrue(engineCalls().contains("ggMainProcess(720x1058) = 513"));
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < s.getTextHistoryCount(); i++)
        {
            ShadowCanvas.TextHistoryEvent e = s.getDrawnTextEvent(i);
            // Strike-through text is tagged '~', which marks an offer's original price.
            t.append(e.text).append(e.paint.isStrikeThruText() ? "~ " : " ");
        }
        assertTrue(t.toString(), t.toString().startsWith("$0.99 $2.99 $4.99 $9.99 $19.99 $49.99 "));
        // Offer 6 ends the overlay with its $1.99 price, then its struck $3.98 original.
        assertTrue(t.toString(), t.toString().endsWith("$1.99 $3.98~ "));
    }

    @Test
    public void touchIsScaledToFrame()
    {
        View v = activity.gameView;
        // A 288x529 view against the 720x1058 frame scales x by 2.5 and y by 2. 10.3 becomes 25.75
        // and 20.3 becomes 40.6, and the expected 26 and 41 show that coordinates are rounded.
        v.layout(0, 0, 288, 529);
        ShadowLog.clear();
        // Actions DOWN, MOVE, UP and CANCEL; the cancel is expected as a second ggTouchUp.
        for (int a : new int[] {0, 2, 1, 3})
        {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10.3f, 20.3f, 0));
        }
        assertEquals("[ggTouchDown(0, 26, 41), ggTouchMove(0, 26, 41), ggTouchUp(0, 26, 41), ggTouchUp(0, 26, 41)]",
                engineCalls().toString());
    }

    @Test
    public void changeScaleFollows3to2Rule()
    {
        IntUnaryOperator c = activity.gameJni::cbChangeScale;
        // The result packs width in the low 16 bits and height above. Portrait takes width =
        // input×3/2 and height by the screen ratio: 360 gives 540 and 540×2340/1080 = 1170. The
        // landscape cases expect a bare width of input × width/height: 480×2340/1080 = 1040 and
        // 360×720/480 = 540.
        assertEquals(720 | 1058 << 16, c.applyAsInt(480));
        RuntimeEnvironment.setQualifiers("w2340dp-h1080dp");
        assertEquals(1040, c.applyAsInt(480));
        RuntimeEnvironment.setQualifiers("w720dp-h480dp");
        assertEquals(540, c.applyAsInt(360));
        RuntimeEnvironment.setQualifiers("w1080dp-h2340dp");
        assertEquals(540 | 1170 << 16, c.applyAsInt(360));
    }

    @Test
    public void saveDataRotatesAndFilesRoundTrip()
    {
        MyJNI j = activity.gameJni;
        for (byte b = 1; b < 5; b++)
        {
            // Four writes keep the newest three: save.file holds 4, .1 holds 3 and .2 holds 2, and
            // the first write is gone.
            j.cbWriteSaveData(new byte[] {b});
        }
        j.cbWriteFile("t2a.dat", new byte[] {7, 8});
        Function<String, String> r = n -> java.util.Arrays.toString(j.cbReadFile(n));
        // A missing file reads as null.
        assertEquals("[4][3][2][7, 8]null", r.apply("save.file") + r.apply("save.file.1") + r.apply("save.file.2")
                + r.apply("t2a.dat") + r.apply("t2a.none"));
    }

    String load(byte[]... saves) throws Exception
    {
        for (int i = 0; i < 3; i++)
        {
            Files.write(activity.saveFiles[i].toPath(), saves[i]);
        }
        ShadowLog.clear();
        activity.setupGameView();
        String c = engineCalls().toString();
        // Keeps the calls from the first ggCheckSaveData up to the next call starting ggS, so only
        // the save checks and the load remain.
        return c.substring(c.indexOf("ggC"), c.indexOf(", ggS"));
    }

    @Test
    public void loadFallsBackToValidSave() throws Exception
    {
        byte[] ok = {'G', 'G', 'S', 'V', (byte) 0xce, 4, 0, 0, 9, 2, 0, 0}, bad = {1}, skip = {0x1f};
        assertEquals("ggCheckSaveData(1 bytes, true) = false, ggCheckSaveData(12 bytes, true) = true, ggLoadData(12 bytes) = true",
                load(bad, ok, bad));
        // Checking stops at the first file that passes, so the last bad file is never reached;
        // with skip first, checking starts at the next file.
        assertEquals("ggCheckSaveData(12 bytes, true) = true, ggLoadData(12 bytes) = true", load(skip, ok, bad));
        // No start point: all files are checked, then a new game
        assertEquals("ggCheckSaveData(1 bytes, true) = false, ggCheckSaveData(1 bytes, true) = false, "
                + "ggCheckSaveData(1 bytes, true) = false, ggLoadData(null) = true", load(skip, skip, skip));
    }
}
