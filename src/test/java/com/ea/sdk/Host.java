package com.ea.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the phone's part for SDKMIDlet under Robolectric: starts it through SplashActivity, gives
 * the canvas a surface, runs the main looper while the frame thread runs on its own, and delivers
 * input, pause/resume and rotation as Android would. Test classes using it need
 * {@code @Config(shadows = Host.Screen.class, qualifiers = Host.QUALIFIERS)}.
 */
public class Host {

    /** A 320x480 portrait phone. */
    public static final String QUALIFIERS = "w320dp-h480dp-port-mdpi";

    /**
     * The surface: lockCanvas draws into a bitmap the size of the view, held locked until
     * unlockCanvasAndPost, as a real surface is.
     */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        static final ReentrantLock lock = new ReentrantLock();
        static Bitmap bitmap;
        static volatile int frames;

        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                lock.lock();
                int w = realView.getWidth() > 0 ? realView.getWidth() : 320;
                int h = realView.getHeight() > 0 ? realView.getHeight() : 480;
                if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }
                return new Canvas(bitmap);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                frames++;
                lock.unlock();
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    ActivityController<SDKMIDlet> midlet;
    SDKCanvas canvas;
    private boolean landscape;

    /**
     * Launches SDKMIDlet, lets its splash run and brings up the canvas surface, which starts the
     * frame thread.
     */
    public void start() {
        ShadowLog.stream = System.out;
        for (Field f : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.ea.sdk/" + f.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(3600000, 0));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        midlet = Robolectric.buildActivity(SDKMIDlet.class).setup();
        Intent splash = shadowOf(midlet.get()).getNextStartedActivity();
        midlet.pause().stop();
        ActivityController<SplashActivity> splashActivity = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        idle(SplashActivity.SPLASH_TIME);
        splashActivity.pause().stop().destroy();
        midlet.restart().resume();
        idle(0);
        canvas = SDKCanvas.getInstance();
        canvas.requestFocus();
        surfaceCreated();
        midlet.windowFocusChanged(true);
    }

    /** Ends the activity, which stops the frame thread. */
    public void stop() {
        midlet.pause().stop().destroy();
    }

    /** Lets ms pass both for the frame thread (real time) and for the main looper. */
    public void idle(long ms) {
        do {
            long step = Math.min(ms, 20);
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            ms -= step;
        } while (ms > 0);
    }

    /** Runs one script step, e.g. "key DPAD_DOWN", "tap 160 240" or "shot menu". */
    public void step(String line) throws Exception {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "wait":
                idle(Long.parseLong(a[1]));
                break;
            case "key":
                int code = KeyEvent.class.getField("KEYCODE_" + a[1]).getInt(null);
                midlet.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                midlet.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "tap":
                touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
                touch(MotionEvent.ACTION_UP, a[1], a[2]);
                break;
            case "drag":
                int x1 = Integer.parseInt(a[1]), y1 = Integer.parseInt(a[2]);
                int x2 = Integer.parseInt(a[3]), y2 = Integer.parseInt(a[4]);
                // as a finger: held a moment (the game takes moves as a drag only from 300 ms after
                // the press), then moved over time with the game running between the moves
                touch(MotionEvent.ACTION_DOWN, x1, y1);
                idle(350);
                for (int i = 1; i <= 8; i++) {
                    touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
                    idle(40);
                }
                touch(MotionEvent.ACTION_UP, x2, y2);
                break;
            case "trackball":
                // "trackball DX DY" rolls the ball, "trackball click" presses it.
                if (a[1].equals("click")) {
                    trackball(MotionEvent.ACTION_DOWN, 0, 0);
                    trackball(MotionEvent.ACTION_UP, 0, 0);
                } else {
                    trackball(MotionEvent.ACTION_MOVE, Float.parseFloat(a[1]), Float.parseFloat(a[2]));
                }
                break;
            case "shot":
                shot(a[1]);
                break;
            case "pause":
                midlet.windowFocusChanged(false);
                midlet.pause().stop();
                for (SurfaceHolder.Callback c : holder().getCallbacks()) {
                    c.surfaceDestroyed(holder());
                }
                break;
            case "resume":
                midlet.restart().resume();
                surfaceCreated();
                midlet.windowFocusChanged(true);
                break;
            case "rotate":
                landscape = !landscape;
                RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
                midlet.configurationChange();
                idle(0);
                for (SurfaceHolder.Callback c : holder().getCallbacks()) {
                    c.surfaceChanged(holder(), 0, canvas.getWidth(), canvas.getHeight());
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    /** Frames posted to the surface so far. */
    public int frames() {
        return Screen.frames;
    }

    /** Saves the last posted frame as target/shots/NAME.png. */
    public void shot(String name) throws Exception {
        if (Screen.bitmap == null) {
            System.out.println("no frame drawn yet: no shot " + name);
            return;
        }
        File file = new File("target/shots/" + name + ".png");
        file.getParentFile().mkdirs();
        Screen.lock.lock();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Screen.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            Screen.lock.unlock();
        }
        System.out.println("saved " + file);
    }

    private ShadowSurfaceView.FakeSurfaceHolder holder() {
        return (ShadowSurfaceView.FakeSurfaceHolder) canvas.mHolder;
    }

    private void surfaceCreated() {
        for (SurfaceHolder.Callback c : holder().getCallbacks()) {
            c.surfaceCreated(holder());
            c.surfaceChanged(holder(), 0, canvas.getWidth(), canvas.getHeight());
        }
    }

    private void touch(int action, String x, String y) {
        touch(action, Integer.parseInt(x), Integer.parseInt(y));
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        midlet.get().dispatchTouchEvent(e);
        e.recycle();
    }

    private void trackball(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        e.setSource(InputDevice.SOURCE_TRACKBALL);
        midlet.get().dispatchTrackballEvent(e);
        e.recycle();
    }
}
