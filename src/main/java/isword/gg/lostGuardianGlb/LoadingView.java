/*
 * Displays a full-screen loading screen with a background image and a bar image while a background
 * task checks two resource folders. Any folder holding too few files has an asset zip unpacked
 * into it. The task and the drawing code share progress and maxProgress. The task adds one for
 * each zip entry it handles, or a folder's whole minimum when that folder is skipped, and asks for
 * a redraw of just the bar rectangle. onDraw turns progress into a fill width. All sizes come from
 * the display's pixel size, read once in the constructor.
 */
package isword.gg.lostGuardianGlb;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Display;
import android.view.View;

import com.buffstudio.mysticguardian.paid.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Shows a progress bar while the bundled resource archives are unpacked. It then hands over to
 * activity.setupGameView, or closes the game if unpacking failed.
 */
class LoadingView extends View {

    MyActivity activity;
    Paint progressPaint;
    Canvas progressCanvas;
    Bitmap progressBitmap, backgroundBitmap, stickBitmap;
    /**
     * backgroundSrc and stickSrc cover the whole source bitmaps. backgroundDst and progressRect
     * are in screen pixels.
     */
    Rect progressRect, backgroundSrc, backgroundDst, stickSrc;
    /**
     * progress counts handled zip entries plus the minimums of skipped folders. onDraw reads it
     * against maxProgress.
     */
    int progress, maxProgress;

    public LoadingView(Context context) {
        super(context);

        activity = (MyActivity) context;

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // getRealSize, available from API 17, includes the areas taken by system bars. Older
        // versions fall back to getSize, which leaves them out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // inScaled false keeps decoded bitmaps at their stored pixel size instead of scaling them
        // for screen density, so the ratios below use the real image sizes.
        opt.inScaled = false;
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_back, opt);
        backgroundSrc = new Rect(0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        backgroundDst = new Rect(0, 0, point.x, point.y);

        // Integer test for a screen at least 3:2 wide: the background fills the full height and is
        // centered horizontally. E.g. a 2400x1080 screen with a 720x480 image gives wid =
        // 720*1080/480 = 1620 and left = (2400-1620)/2 = 390.
        if (point.x >= point.y * 3 / 2) {
            int wid = backgroundBitmap.getWidth() * point.y / backgroundBitmap.getHeight();
            backgroundDst.left = (point.x - wid) / 2;
            backgroundDst.right = backgroundDst.left + wid;
        } else {
            // On narrower screens the image is scaled so its height equals the screen width
            // divided by 1.5, then centered both ways, and +0.5f rounds. E.g. 1080x1920 with a
            // 720x480 image gives scale 1080/720 = 1.5, a 1080x720 rect, and top = (1920-720)/2 =
            // 600.
            float scale = point.x / (backgroundBitmap.getHeight() * 1.5f);
            int wid = (int) (backgroundBitmap.getWidth() * scale + 0.5f);
            int hei = (int) (backgroundBitmap.getHeight() * scale + 0.5f);
            backgroundDst.left = (point.x - wid) / 2;
            backgroundDst.right = backgroundDst.left + wid;
            backgroundDst.top = (point.y - hei) / 2;
            backgroundDst.bottom = backgroundDst.top + hei;
        }

        BitmapFactory.Options opt2 = new BitmapFactory.Options();
        opt2.inScaled = false;
        stickBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_stick, opt2);
        stickSrc = new Rect(0, 0, stickBitmap.getWidth(), stickBitmap.getHeight());

        progressRect = new Rect();
        // The bar spans 90% of the screen width, with its height kept in the stick image's aspect
        // ratio. Its bottom sits one bar height above the screen's bottom edge. E.g. width 2400
        // and a 600x40 stick give wid 2160, hei 144 and left 120.
        int wid = point.x * 9 / 10;
        int hei = stickBitmap.getHeight() * wid / stickBitmap.getWidth();
        progressRect.left = (point.x - wid) / 2;
        progressRect.right = progressRect.left + wid;
        progressRect.bottom = point.y - hei;
        progressRect.top = progressRect.bottom - hei;

        // Off-screen buffer the same size as the stick image. onDraw composes the bar here at
        // source resolution, then scales it into progressRect.
        progressBitmap = Bitmap.createBitmap(stickBitmap.getWidth(), stickBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        progressCanvas = new Canvas(progressBitmap);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(0xff000000);

        progress = 0;
        // Equals 2172 + 565, the two folder minimums used below, so skipping both folders alone
        // fills the bar.
        maxProgress = 2737;

        (new AsyncTask<Void, Void, Void>() {
            // Holds the last exception from either archive. A failure on the main archive does not
            // stop the patch folder from being processed.
            Exception unzipError;

            // Counts only plain files directly inside the folder; subfolders and their contents
            // are not counted.
            private int countFiles(File fileOrDir) {
                File[] list = fileOrDir.listFiles();
                int cnt = 0;

                for (File file : list) {
                    if (!file.isDirectory()) {
                        cnt++;
                    }
                }

                return cnt;
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                // The three arrays are parallel: index 0 holds the main asset archive, folder and
                // minimum file count, index 1 the patch ones.
                String[] assetFileNames = {"67.main", "31.patch"};
                File[] dirs = {activity.mainDir, activity.patchDir};
                int[] mins = {2172, 565};

                for (int i = 0; i < 2; i++) {
                    // A missing folder is rebuilt from scratch. clearGameFolders is called with
                    // true only for the main folder, then the folder is created, so its count is
                    // zero and its archive gets unpacked.
                    if (!dirs[i].exists()) {
                        activity.clearGameFolders(i == 0);
                        dirs[i].mkdirs();
                    }

                    // A folder holding fewer plain files than its minimum gets the whole archive
                    // streamed in, and unzip skips entries already present at the right size.
                    if (countFiles(dirs[i]) < mins[i]) {
                        Logger.info("     ****  AssetFileName:" + assetFileNames[i]);
                        InputStream is = null;
                        try {
                            is = activity.getAssets().open(assetFileNames[i], AssetManager.ACCESS_STREAMING);
                            unzip(is, dirs[i]);
                        } catch (Exception ex) {
                            Logger.error(ex.toString() + ", " + ex.getMessage());
                            unzipError = ex;
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException ex) {
                                }
                            }
                        }
                    } else {
                        // For a skipped folder, the bar advances by the folder's minimum in one
                        // step.
                        progress += mins[i];
                        publishProgress();
                    }

                    Logger.info((i == 0 ? "Main Resource Files : " : "Patch Resource Files : ") + dirs[i].getAbsolutePath());
                }

                return null;
            }

            void unzip(InputStream is, File targetDir) throws IOException {
                ZipInputStream zis = new ZipInputStream(is);
                BufferedOutputStream bos;

                while (true) {
                    ZipEntry ze = zis.getNextEntry();
                    if (ze == null) {
                        break;
                    }

                    // The canonical-path check rejects any entry name, such as one with ..
                    // segments, that resolves outside targetDir. The SecurityException it throws
                    // is caught in doInBackground like an I/O error.
                    File newFile = new File(targetDir, ze.getName());

                    //해커가 난입하지 못하게하는 것
                    String dirpath = targetDir.getCanonicalPath();
                    String filepath = newFile.getCanonicalPath();
                    if (!filepath.startsWith(dirpath + File.separator)) {
                        throw new SecurityException();
                    }

                    if (ze.isDirectory()) {
                        if (!newFile.isDirectory()) {
                            newFile.mkdirs();
                        }
                    } else {
                        // An existing file whose length matches the entry's declared size is left
                        // as is. Any other file is overwritten in 1 KB chunks until read returns
                        // -1 at the entry's end.
                        if (newFile.exists() && newFile.length() == ze.getSize()) {
                            Logger.info("                 Unzipping......... " + ze.getName() + " --> already exist");
                        } else {
                            Logger.info("                 Unzipping......... " + ze.getName());
                            bos = new BufferedOutputStream(new FileOutputStream(newFile));
                            try {
                                int writeCnt;
                                byte[] buf = new byte[1024];
                                while ((writeCnt = zis.read(buf)) >= 0) {
                                    bos.write(buf, 0, writeCnt);
                                }
                                bos.flush();
                            } finally {
                                bos.close();
                            }
                        }
                    }

                    zis.closeEntry();

                    // Every entry, directories and skipped files included, advances the bar by one
                    // and queues onProgressUpdate.
                    progress++;
                    publishProgress();
                }
                zis.close();
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after unpacking. A failure closes the game rather than
                // start it with files missing; the next start unpacks again.
                if (unzipError != null) {
                    activity.showToast(unzipError.toString());
                    activity.finish();
                    return;
                }
                // Forces the bar full, since the counted entries need not add up to maxProgress.
                progress = maxProgress;
                activity.setupGameView();
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                // Invalidating only progressRect repaints just the bar area, on the UI thread.
                invalidate(progressRect);
            }
        }).execute();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(backgroundBitmap, backgroundSrc, backgroundDst, null);

        // The stick image is copied fresh into the buffer on each draw. Then the part to the right
        // of the filled width, inset 5 px on every side, is painted black.
        progressCanvas.drawBitmap(stickBitmap, stickSrc, stickSrc, null);
        // E.g. a 600 px wide stick at progress 1000 gives wid = 1000*590/2737 = 215, so black runs
        // from x 220 to 595. At maxProgress the black rect has zero width.
        int wid = progress * (progressBitmap.getWidth() - 10) / maxProgress;
        progressCanvas.drawRect(5 + wid, 5, progressBitmap.getWidth() - 5, progressBitmap.getHeight() - 5,
                progressPaint);
        canvas.drawBitmap(progressBitmap, stickSrc, progressRect, null);
    }

}
