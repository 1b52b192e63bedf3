/*
 * Runs the game's render loop on a SurfaceView. A worker thread, started when the surface is
 * created, repeatedly calls the native frame step to fill a fixed-size frame bitmap, draws it with
 * optional shop text, then sleeps out a frame budget the step picks. The frame size is chosen once
 * from the display's aspect ratio, with 480 as the short side. Touches are scaled from view pixels
 * to frame pixels. Surface size changes are recorded by the callback and applied by the render
 * thread, which share pendingWidth and surfaceHeight under the holder's lock.
 */
package isword.gg.lostGuardianGlb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class MainGameView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    private SurfaceHolder holder;
    /**
     * Cleared by surfaceDestroyed and polled by the render loop; volatile so the worker thread
     * sees the change.
     */
    private volatile boolean running;
    private Thread renderThread;
    private final long frameDelays[] = {75, 55, 40};         // frame time in ms, indexed by paint flag
    private Bitmap frameBitmap;
    private Paint bitmapPaint, textPaint, strikePaint;
    /**
     * A nonzero pendingWidth means a new surface size is waiting. The render loop rebuilds
     * frameBitmap at pendingWidth x surfaceHeight and resets it to 0, with both fields guarded by
     * the holder lock.
     */
    private int pendingWidth, surfaceHeight;
    MyActivity activity;

    public MainGameView(Context context) {
        super(context);

        Logger.info("<<<<<   MainView  Construction       >>>>>");

        activity = (MyActivity)context;

        setFocusable(true);
        setFocusableInTouchMode(true);
        setKeepScreenOn(true);

        holder = getHolder();
        holder.addCallback(this);

        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch(PackageManager.NameNotFoundException e) {
        }
        String version = packageInfo.versionName;
        Logger.info("      ######~~~~~~~~~~~~########      Version : " + version);

//      Getting  w & h  sizes
        int wid = computeSurfaceSize(480, false);

        //    Creating frame bitmap
        int hi;
        // computeSurfaceSize packs the height into the upper 16 bits only for screens narrower
        // than 3:2. Otherwise the result is just the width and the height is the fixed 480. E.g. a
        // 1280x1024 display returns 720 | (576 << 16), which is decoded here to 720x576.
        if(wid > 0xffff) {
            hi = (wid>>16) & 0xffff;
            wid &= 0xffff;
        } else
            hi = 480;

        // The surface buffer is fixed to the frame size, so the frame bitmap is drawn 1:1 at (0,0)
        // and the system scales the buffer to the view.
        holder.setFixedSize(wid, hi);
        frameBitmap = Bitmap.createBitmap(wid, hi, Bitmap.Config.ARGB_8888);
        bitmapPaint = new Paint();
        pendingWidth = 0;

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xffffffff);
        textPaint.setTextSize(16);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        strikePaint = new Paint();
        strikePaint.setTextAlign(Paint.Align.RIGHT);
        strikePaint.setColor(0xffff0000);
        strikePaint.setTextSize(15);
        strikePaint.setStrikeThruText(true);

        // The native game starts with the frame size, the package version name and
        // activity.cacheDirPath. This happens before the render thread exists, since that thread
        // starts only in surfaceCreated.
        activity.gameJni.ggStartGame(wid, hi, version, activity.cacheDirPath);
        Logger.info("<<<<<   GameView - size test  game started");
    }

    //    surface view 의 size 계산함수.
    public int computeSurfaceSize(int wid, boolean bAllBlack) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        float w = point.x, h = point.y;
        int dispWidth, dispHeight, retSize;
        if(point.x >= point.y * 3 / 2) {      // 현화면이 일반적인 화면보다 옆으로 길다. -> 우측, 좌측에 라인들 추가해야 한다.
            dispHeight = wid;
            dispWidth = (int)(w * ((float)wid / h) + 0.5f);
            retSize = dispWidth;
        } else {            // 현화면이 일반적인 화면보다 높이가 길다. -> 위, 아래에 라인들 추가해야 한다.
            dispWidth = wid * 3 / 2;
            dispHeight = (int)(h * ((float)dispWidth / w) + 0.5f);
            retSize = dispWidth | (dispHeight << 16);
        }
        Logger.info("<<<<<   MainView - size change .....  wid: " + dispWidth + ",   hei: " + dispHeight + ",   wpixel: " + point.x +",   hpixel: " + point.y);
        if(!bAllBlack)
            return retSize;

        // The canvas is unlocked only if locking succeeded, because lockCanvas returns null when
        // no surface is available.
        Canvas canvas = null;
        synchronized (holder) {
            try {
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawColor(0xff000000);
                }
            } finally {
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
        // Copied into finals so the posted Runnable can capture them. The resize runs later on the
        // UI thread under the holder lock.
        final int fixedWidth = dispWidth;
        final int fixedHeight = dispHeight;
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (holder) {
                    holder.setFixedSize(fixedWidth, fixedHeight);
                }
            }
        });
        return retSize;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int nPointer = event.getPointerCount();
        int action = event.getActionMasked();
        int idx = event.getActionIndex();
        float xx, yy;
        // The ratios map view pixels onto the frame bitmap, and +0.5f followed by the int cast
        // rounds. E.g. a 1067-wide frame in a 2400-wide view maps x 1200 to 533.5 + 0.5 = 534.
        float rateX = (float)frameBitmap.getWidth() / getWidth();
        float rateY = (float)frameBitmap.getHeight() / getHeight();

        switch (action) {
            // Down and up events report only the pointer at the action index. Moves report every
            // pointer, since one MOVE event can carry several.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                xx = event.getX(idx) * rateX + 0.5f;
                yy = event.getY(idx) * rateY + 0.5f;
                activity.gameJni.ggTouchDown(event.getPointerId(idx), (int)xx, (int)yy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_OUTSIDE:
                xx = event.getX(idx) * rateX + 0.5f;
                yy = event.getY(idx) * rateY + 0.5f;
                activity.gameJni.ggTouchUp(event.getPointerId(idx), (int)xx, (int)yy);
                break;
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends the whole gesture, so every pointer still down is released.
                for(int i=0; i<nPointer ; i++) {
                    xx = event.getX(i) * rateX + 0.5f;
                    yy = event.getY(i) * rateY + 0.5f;
                    activity.gameJni.ggTouchUp(event.getPointerId(i), (int)xx, (int)yy);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                for(int i=0; i<nPointer ; i++) {
                    xx = event.getX(i) * rateX + 0.5f;
                    yy = event.getY(i) * rateY + 0.5f;
                    activity.gameJni.ggTouchMove(event.getPointerId(i), (int)xx, (int)yy);
                }
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void run() {
        int paintFlag = 0, paintTime;
        long timeDiff;

        while (running) {
            long time = System.currentTimeMillis();

            //surfaceChanged 가 잘 안되는 것들의 대책 .... 창 크기가 변하면 미리 bitmap을 새로 만든다.
            synchronized (holder) {
                // A pending resize is applied before the native step, so the step draws into a
                // bitmap sized for the latest recorded surface.
                if(pendingWidth != 0) {
                    frameBitmap = Bitmap.createBitmap(pendingWidth, surfaceHeight, Bitmap.Config.ARGB_8888);
                    pendingWidth = 0;
                }
            }

            //        Game Process
            int ret = activity.gameJni.ggMainProcess(frameBitmap);
            //        Repaint code - GamePaint
            Canvas canvas = holder.lockCanvas();
            if(canvas != null) {
                synchronized (holder) {
                    // A resize that arrived after the native step leaves frameBitmap at the old
                    // size, so this frame is drawn black instead.
                    if (ret >= 0 && pendingWidth == 0) {
                        paintFlag = ret & 0xff;
                        paintTime = (ret >> 8) & 0xff;
                        canvas.drawBitmap(frameBitmap, 0, 0, bitmapPaint);
                        if (activity.cashItemTitles != null) {          // 시작후 쇼핑정보처리가 도달하기 이전에 here
                            // Mode 1 draws titles 0 to 5 at their own positions. Modes 2 to 4 draw
                            // title 6, 7 or 8 (mode + 4) at slot 6, with its price right-aligned
                            // 132 px to the left in struck-through red.
                            if (paintTime == 1) {
                                for (int i = 0;  i < 6; i++) {
                                    if(activity.cashItemTitles[i] != null)
                                        canvas.drawText(activity.cashItemTitles[i], activity.cashItemX[i], activity.cashItemY[i], textPaint);
                                }
                            } else if (paintTime >= 2 && paintTime <= 4) {
                                int idx = paintTime + 4;
                                if(activity.cashItemTitles[idx] != null)
                                    canvas.drawText(activity.cashItemTitles[idx], activity.cashItemX[6], activity.cashItemY[6], textPaint);
                                if(activity.cashItemPrices[idx] != null)
                                    canvas.drawText(activity.cashItemPrices[idx], activity.cashItemX[6] - 132, activity.cashItemY[6], strikePaint);
                            }
                        }
                    } else {
                        canvas.drawColor(0xff000000);
                    }
                }
                holder.unlockCanvasAndPost(canvas);
            }

            // Game Frame control
            timeDiff = frameDelays[paintFlag] - (System.currentTimeMillis() - time);
            try {
                if (timeDiff > 0)
                    Thread.sleep(timeDiff);
                else
                    Thread.sleep(0);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop goes on while running is true.
                Logger.error("" + e + ", " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int wid, int hei) {
        Logger.info("~~~~~~~~~~~~~~~surfaceChanged~~~~~~~~~~~~ wid: " + wid + ",  hei: " + hei);

        synchronized (this.holder) {
            // Only records the new size; the render thread rebuilds the bitmap on its next pass.
            pendingWidth = wid;
            surfaceHeight = hei;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info("~~~~~~~~~~~~~~~surfaceCreated~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // running is set before the thread starts so the loop's first check passes.
        running = true;
        renderThread = new Thread(this);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info("~~~~~~~~~~~~~~~surfaceDestroyed~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // Clearing running before join lets the loop exit after its current frame and sleep. join
        // blocks until then, so the thread has stopped when this callback returns.
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException e) {
            Logger.error("" + e + ", " + e.getMessage());
        }
    }
}
