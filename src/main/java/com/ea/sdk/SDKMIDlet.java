package com.ea.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.Window;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyResourceBundle;

public class SDKMIDlet extends Activity implements  SurfaceHolder.Callback, Handler.Callback {

    /**
     * Integer division: a maximum of 30 FPS gives 33 ms per frame, which is the shortest time the
     * frame loop allows for one frame.
     */
    static final long FRAME_MINIMUM_TIME = 1000 / SDKConfig.getMaxFPS();
    /**
     * Fifty minimum frames plus the watchdog extra time; at 33 ms per frame that is 1650 ms plus
     * the extra.
     */
    static final long FRAME_MAXIMUM_TIME = 50 * FRAME_MINIMUM_TIME + SDKAutoConstants.getWatchdogExtraTime();
    /**
     * Static so exit() can stop the frame loop without an instance; the loop ends once this is
     * false.
     */
    private static volatile boolean active = false;
    /** Static self pointer so we don't have to create an instance each time we need it. */
    public static SDKMIDlet me;
    /** Full Canvas of the application.*/
    private SDKCanvas xcanvas;
    // message defines
    /** Message sent when the splash screen has finished. */
    public static final int MESSAGE_ENDSPLASH = 1;
    /** Message handler of this activity. */
    public static Handler s_handler;
    /** Reference to the frame thread. Home of our emulated Run method.*/
    private FrameThread mFrameThread;
    private boolean exited = false;
    private boolean midletInDestroyAppAlready = false;
    private long appInstantTime;
    private long updateTime;
    private short frame;
    long paintTime = 0;
    volatile boolean paused = false;
    long pauseTime = 0;
    long lostTime = 0;
    private boolean initDone = false;

    /**
     * Create a new MIDlet instance.
     */
    public SDKMIDlet() {
        super();
        xcanvas = null;
        appInstantTime = System.currentTimeMillis();
        updateTime = 0;
        frame = 0;
        // Static helpers such as exit() and platformRequest() reach the activity through this.
        me = this;
    }

    /**
     * Runs the update/paint loop on its own thread until active is cleared, then calls the game's
     * exiting().
     */
    class FrameThread extends Thread {

        volatile boolean running = false;

        /**
         * _pauseApp sets paused, which stops new frames; this spins until the frame in progress
         * clears running.
         */
        public void requestPauseAndWait() {
            _pauseApp();

            while (running) {
                Thread.yield();
            }
        }

        /**
         * Clears active to end the loop; the join is retried on interrupt, so this returns only
         * after run() has finished.
         */
        public void requestExitAndWait() {
            active = false;
            boolean retry = true;
            while (retry) {
                try {
                    join();
                    retry = false;
                } catch (InterruptedException e) {
                }
            }
        }

        public void run() {
            long startTime;     // keeps this frame start time
            long updateTimeout; // indicate until when, and if this frame will be valid
            // Runs only once per activity because of the initDone guard.
            initRun();
            long t;
            SurfaceHolder holder = xcanvas.mHolder;
            while (active) {

                // Paused state is polled every 500 ms, so a resume can take up to half a second to
                // show.
                if (paused) {
                    // while the app is paused don't do anything.
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                    }
                } else {

                    // Marks a frame in progress for requestPauseAndWait.
                    running = true;
                    startTime = System.currentTimeMillis();
                    updateTimeout = startTime + FRAME_MINIMUM_TIME;
                    xcanvas.updateKeys();
                    //  Must have Try/Catch around Application update method.
                    try {
                        // Paused time is subtracted before the game sees the clock: a start time
                        // of 10000 with 3000 lost gives 7000.
                        t = startTime - lostTime;
                        // Exceptions from game code are caught so the loop and the paint below
                        // still run.
                        xcanvas.game.update((int) t);
                    } catch (Exception e) {
                        if (SDKConfig.getDebugEnabled()) {
                            SDKUtils.debugLog(CLASS_NAME + "run::Application code threw: " + e.getMessage(), 4);
                        }
                    }
                    if (SDKConfig.getDebugEnabled()) {
                        updateTime += System.currentTimeMillis() - startTime;
                    }

                    xcanvas.paintFinished = false;
                    Canvas c = holder.lockCanvas();
                    if (c != null) {
                        xcanvas.myPaint(c);
                        holder.unlockCanvasAndPost(c);
                    }

                    // At least 1 ms is slept even when the frame overran, so the thread always
                    // yields; a 40 ms frame against 33 ms still sleeps 1 ms.
                    long waitTime = updateTimeout - System.currentTimeMillis();
                    if (waitTime < 1) {
                        waitTime = 1;
                    }
                    // Sleep for the rest of the frame time.
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        //We don't care if this sleep is interrupted by another Thread.
                    }
                    if (SDKConfig.getDebugEnabled()) {
                        // Performance counters
                        ++frame;
                        // Statistics cover windows of 255 frames and are then reset.
                        if (frame == 255) {
                            int timePerf = (int) (System.currentTimeMillis() - appInstantTime);
                            if (timePerf > 0) {
                                // Integer percentages: 1234 ms of 10000 gives 12 here and
                                // 1234*10000/10000 % 100 = 34 for the decimals, printed as
                                // "12.34%".
                                int percentageU = (int) ((updateTime * 100) / timePerf);
                                int percentageP = (int) ((paintTime * 100) / timePerf);
                                int percentageUDec = (int) ((updateTime * 10000) / timePerf % 100); // get the 2 last digit of percentage
                                int percentagePdec = (int) ((paintTime * 10000) / timePerf % 100); // get the 2 last digit of percentage
                                String percentagePdecS = percentagePdec + "";
                                // Pads single-digit decimals, so 5 prints as "05" rather than "5".
                                if (percentagePdec < 10) {
                                    percentagePdecS = "0" + percentagePdec;
                                }
                                String percentageUdecS = percentageUDec + "";
                                if (percentageUDec < 10) {
                                    percentageUdecS = "0" + percentageUDec;
                                }
                                // 255 frames over 8500 ms gives 30 fps.
                                int fps = (frame * 1000) / timePerf;
                                SDKUtils.debugLog(CLASS_NAME + "fps=" + fps + " updateTime=" + updateTime + "ms (" + percentageU + "." + percentageUdecS + "%) paintTime=" + paintTime + "ms (" + percentageP + "." + percentagePdecS + "%)", 2);
                            }
                            appInstantTime = System.currentTimeMillis();
                            updateTime = 0;
                            paintTime = 0;
                            frame = 0;
                        }
                    }
                    // Cleared last so requestPauseAndWait sees the frame as done only after paint
                    // and sleep.
                    running = false;
                }
            }
            // Called on the frame thread after the loop has ended.
            xcanvas.game.exiting();
            exited = true;
        }
    }
    

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Window features must be requested before content is set; the content view is only set
        // later, in handleMessage.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Make application full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Makes the volume keys control the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        String file = SDKConfig.getAppPropertiesFileName();
        if (file.length() > 0) {           
            try {
                InputStream is = getAssets().open(file);
                PropertyResourceBundle bundle = new PropertyResourceBundle(is);
                Enumeration e = bundle.getKeys();
                // Each key of the bundle is copied into props; if loading fails, the failure is
                // only logged.
                props = new Properties();
       
		while (e.hasMoreElements()) {
		  String name = (String) e.nextElement();
		  props.setProperty(name, bundle.getString(name));
		}   
                is.close();
            } catch (Exception ex) {
                if (SDKConfig.getDebugEnabled()) {
                    SDKUtils.debugLog(CLASS_NAME + "onCreate::Exception loading appProperties: " + ex.getMessage(), 4);
                }
            }
        }

        // Try to open rms file.
        SDKUtils.InitRMSInstance();
        
        // Created on the UI thread; it receives MESSAGE_ENDSPLASH.
        s_handler = new Handler(this);
        
        // Show splash image.
        Intent splashScreen = new Intent(this, SplashActivity.class);
        // The canvas is not created here; it is created only when the splash sends
        // MESSAGE_ENDSPLASH.
        startActivity(splashScreen);
    }

     @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Until this runs xcanvas is null, which onPause and onDestroy check for.
            case MESSAGE_ENDSPLASH:
                // Store ourself into the SDKUtils allowing others to get access without a dependency to this class/method.
                SDKUtils.setMidlet(this);
                xcanvas = new SDKCanvas(this);
                setContentView(xcanvas);
            break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }
 
    @Override 
    protected void onPause(){
        super.onPause();
        if (xcanvas != null) {
            _pauseApp();
        }
    }
    
    @Override   
    protected void onDestroy(){
        super.onDestroy();        
        if (xcanvas != null && mFrameThread != null) {
            // Blocks until the frame thread has run the game's exiting().
            mFrameThread.requestExitAndWait();
            mFrameThread = null;      
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only one frame thread is ever started; when the surface is recreated, the existing,
        // paused thread is kept.
        if (mFrameThread == null) {
            mFrameThread = new FrameThread();
            mFrameThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mFrameThread != null) {
            // Pause the game and wait until the current frame is done.
            mFrameThread.requestPauseAndWait();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    private static String CLASS_NAME = null;

    static {
        if (SDKConfig.getDebugEnabled()) {
            CLASS_NAME = "SDKMIDlet::";
        }
    }

    /**
     * Special check to query application properties.
     * @param name of property to query
     * @return value of property if available otherwise null.
     */
    public static String getAppProp(String name) {
        // The version comes from SDKUtils.getVersionName(), not from the properties file.
        if (name.equals("MIDlet-Version")) {
            return SDKUtils.getVersionName();
        } // else
        return props == null ? null : props.getProperty(name);
    }

    /**
     * Opens the given URI with a VIEW intent.
     * @param uri URI to open
     * @return always true
     */
    public static boolean platformRequest(String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        me.startActivity(i);
        return true;
    }

    /**
     * Initialize SDK for real run.
     */
    void initRun() {
        if (!initDone) {
            initDone = true;
            xcanvas.initRun();
            active = true;
            exited = false;
            midletInDestroyAppAlready = false;
        }
    }
  
    /**
     * Request to be paused when possible.
     */
    void _pauseApp() {
        // Repeated calls do nothing; pauseTime is kept for the lost-time sum in _resumeApp.
        if (!paused) {
            pauseTime = System.currentTimeMillis();
            if(xcanvas.game != null){
                xcanvas.game.pause();
            }
            paused = true;
            SDKSoundManager.getManager().stopSounds();
       }
    }
  

    /**
     * Request to be unpaused at next opportunity; the game decides how to behave.
     */
    void _resumeApp() {
          if (paused) {
            // Paused time accumulates: paused at 5000 and resumed at 8000 adds 3000.
            lostTime = lostTime + (System.currentTimeMillis() - pauseTime);
            SDKCanvas.disableInput(0);
            xcanvas.game.resume();             
            paused = false;
          }
    }

    /**
     * Bring game to safe stop. Cleanup.
     */
    public static void exit() {
        // Ends the frame loop before finishing; onDestroy then waits for the thread.
        active = false;
        me.finish();
    }

    /**
     * Read the activation flag from SharedPreferences.
     * @param context Application context to get SharedPreferences using.
     * @return The stored activation flag, false if it was never set.
     */
    public static final boolean getActivate(Context context) {
        // Also stores m_sp, which setActivate relies on, so this must be called first.
        m_sp = context.getSharedPreferences(KEY,Context.MODE_PRIVATE);
        return m_sp.getBoolean(KEY, false);
    }

    /**
     * Store activation flag in SharedPreferences.
     * @param context Application context to get SharedPreferences using.
     */
    public static final void setActivate(Context context) {
	SharedPreferences.Editor edit = m_sp.edit();
	edit.putBoolean(KEY, true);
	// commit() writes synchronously before returning.
	edit.commit();
    }

    /**
     * Used both as the preferences file name and as the boolean key.
     */
    private   static final String KEY = "sims3_key";
     /** Preferences object for persistent values. It's created in SDKMIDlet.getActivate().
      *  If it's not null we can read/write preferences.
     */
    private static SharedPreferences m_sp = null;
    private static Properties props;
}
