/*
 * Bridges Android input and drawing to the game. Key, touch and trackball callbacks on this view
 * are filtered, stamped with app time and written into a fixed ring buffer, and key presses and
 * releases are also OR'd into per-frame bit masks. updateKeys, called once per game frame, folds
 * those instant masks into the frame masks read by the static isKey* queries, then drains the ring
 * buffer in arrival order into the SDKGame callbacks. initRun must run before myPaint can draw,
 * since game and sdkg stay null until then. Most input state is static and reached through the
 * singleton set by the constructor.
 */
package com.ea.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ea.game.GameImpl;

public class SDKCanvas extends SurfaceView implements SDKKeys
{

    // Key event types.
    private static final int EVENT_NOT_AVAILABLE        = 0;
    /**
     * Type codes stored in events[]; updateKeys dispatches each one to the matching SDKGame
     * callback.
     */
    private static final int EVENT_PRESS                = 1;
    private static final int EVENT_RELEASE              = 2;
    private static final int EVENT_PRESS_LETTER         = 3;
    private static final int EVENT_RELEASE_LETTER       = 4;
    private static final int EVENT_POINTER_PRESSED      = 5;
    private static final int EVENT_POINTER_RELEASED     = 6;
    private static final int EVENT_POINTER_DRAGGED      = 7;
    private static final int EVENT_TRACKBALL_PRESSED    = 8;
    private static final int EVENT_TRACKBALL_RELEASED   = 9;
    private static final int EVENT_TRACKBALL_MOVED_LEFT = 10;
    private static final int EVENT_TRACKBALL_MOVED_RIGHT = 11;
    private static final int EVENT_TRACKBALL_MOVED_UP    = 12;
    private static final int EVENT_TRACKBALL_MOVED_DOWN = 13;

    // Key buffer.
    private static final int KEY_BUFFER_SIZE   = 512;
    /**
     * Mask value for an unmapped key; being zero, OR-ing it into a key mask changes nothing.
     */
    private static final int K_NONE            = 0;

    private static int _keysPressed;         // Keys pressed this frame.
    private static int _keysRepeated;        // Keys pressed or held this frame.
    private static int _keysReleased;        // Keys released this frame.
    private static int _keysState;           // Current key state.
    private static int _keysInstantPressed;  // Pressed since the last update happened.
    private static int _keysInstantRepeated; // Pressed or held since the last update happened.
    private static int _keysInstantReleased; // Released since the last update happened.
    /**
     * Frames left during which input is dropped; updateKeys decrements it once per call, and every
     * input handler skips queuing while it is above zero.
     */
    private static int _keysDisabled;

    /**
     * Prefix for debug log lines; it stays null unless debug is enabled, and is only read inside
     * debug-guarded branches.
     */
    private static String CLASS_NAME = null;
    private static SDKCanvas singleton = null;

    public final static int TRACKBALL_SCALE_DEFAULT         = 1;
    public final static int TRACKBALL_SENSIBILITY_DEFAULT   = 2;
    /**
     * Upper bound for SetTrackballSensitivity; the step threshold is this divided by the factor,
     * so factors 1 to 4 give 4, 2, 1 and 1 by integer division.
     */
    public final static int TRACKBALL_SENSIBILITY_MAX       = 4;

    static
    {
        if (SDKConfig.getDebugEnabled())
        {
            CLASS_NAME = "SDKCanvas::";
        }
    }

    // Input mode.
    public static final byte INPUT_MODE_NORMAL = 0;
    public static final byte INPUT_MODE_KEYBOARD = 1;

    /**
     * Key cache.
     */
    int events[] = new int[KEY_BUFFER_SIZE];

    /**
     * Parallel to events[] and times[]: one index holds a queued event's raw Android key code,
     * letter character, or packed pointer or trackball coordinates.
     */
    int nativeCodes[] = new int[KEY_BUFFER_SIZE];
    long times[] = new long[KEY_BUFFER_SIZE];

    /**
     * The current position in the cache.
     */
    int pos = 0;

    /**
     * The oldest entry in the cache.
     */
    int oldestpos = 0;

    /**
     * Only set and read when debug is on, to add each paint's duration to SDKMIDlet.me.paintTime.
     */
    private long paintStartTime = 0;

    /**
     * Guards initRun so the game is created and initialised once.
     */
    private boolean initDone = false;

    // Client app stuff.
    SDKGame game;
    SDKGraphics sdkg;

    // Graphics and touch environment.
    SurfaceHolder mHolder;

    /**
     * Set after each myPaint pass that reaches the game, including one whose draw threw.
     */
    boolean paintFinished = false;

    // Input mode.
    private byte inputMode = INPUT_MODE_NORMAL;

    /**
     * Accumulated trackball motion not yet turned into move events; fractional leftovers carry
     * over to the next ACTION_MOVE, and both deltas are only touched under mTrackballLock.
     */
    private float mTrackballDeltaX = 0.0f;
    private float mTrackballDeltaY = 0.0f;
    /**
     * Multiplier applied to raw trackball coordinates; SetTrackballScale keeps it equal to
     * TRACKBALL_SCALE_DEFAULT times mTrackballScaleFactor.
     */
    private float mTrackballScale=TRACKBALL_SCALE_DEFAULT;
    private float mTrackballScaleFactor=1.0f;
    private Object mTrackballLock = new Object();

    // Sensitivity factor ranges from 1 to TRACKBALL_SENSIBILITY_MAX.
    private int mTrackBallSensitivityFactor =TRACKBALL_SENSIBILITY_DEFAULT/2;
    /**
     * Largest distance allowed between successive step positions for a move event to be queued;
     * recomputed by SetTrackballSensitivity.
     */
    private int mTrackBallSensitivity = 1;


    /**
     * The context must be an SDKMIDlet, because it is cast to register as the surface holder
     * callback. The trackball setters run here so scale and sensitivity are valid before any event
     * arrives, and the instance is published as the static singleton last.
     */
    SDKCanvas(final Context context)
    {
        super(context);

        // setup the input
        setFocusable(true);
        setFocusableInTouchMode(true);

        // setup the drawing
        mHolder = getHolder();
        mHolder.addCallback(((SDKMIDlet)context));

        SetTrackballScale(TRACKBALL_SCALE_DEFAULT);
        SetTrackballSensitivity(TRACKBALL_SENSIBILITY_DEFAULT);

        singleton = this;
    }

    /**
     * Gets an instance of this class.
     *
     * @return an instance of this class.
     */
    public static SDKCanvas getInstance()
    {
        // Null until the first SDKCanvas is constructed; a later construction replaces it.
        return singleton;
    }

    /**
     * Returns time elapsed.
     *
     * @return
     */
    public long getAppTime()
    {
        // Wall-clock milliseconds minus SDKMIDlet.me.lostTime; the input handlers stamp events
        // with the same expression, so event times and this value share one clock.
        return System.currentTimeMillis() - SDKMIDlet.me.lostTime;
    }

    // Allows to define softkeys commands.
    public void setCommands(SDKString sskeyleft, SDKString sskeyright)
    {
    }

    /**
     * Set the input mode used by this device.
     *
     * @param mode the mode to set
     */
    public void setInputMode(byte mode)
    {
         // Read by onKeyDown and onKeyUp, where any value other than INPUT_MODE_NORMAL is treated
         // as keyboard mode.
         inputMode = mode;
    }

    /**
     * Updates the main game key states, ie: If a key is pressed or
     * released inbetween update() calls then the events are simulated
     * so they are not missed in the main game loop.
     *
     * Queued events are then dispatched to the game.
     */
    void updateKeys()
    {
        // Counts the input block down one frame per call; once it reaches zero, handlers queue
        // input again.
        if (_keysDisabled > 0)
        {
            _keysDisabled--;
        }

        // Update the reported keys so we don't miss any taps that have happened
        // during the update loop. We use a key mask here so we know what keys to report.
        int old_keysState = _keysState;
        // Releases are applied before presses, so a key pressed and released within one frame
        // still shows as held this frame. Example: state 0 with UP (mask 1) in both instant masks
        // gives state 0 then 1, and _keysPressed is 1 & ~0 = 1.
        _keysState &= ~_keysInstantReleased;
        _keysState |= _keysInstantPressed;

        // Work out what keys have been pressed or released this frame
        _keysPressed = (_keysState & ~old_keysState);
        // Repeated covers fresh presses plus keys still held that were also marked by keyRepeated
        // since the last call.
        _keysRepeated = (_keysPressed | (_keysState & _keysInstantRepeated));
        _keysReleased = _keysInstantReleased;

        // If the key keys have been pressed an odd number of times over the last frame, 
        // ensure that the state is flipped again.
        _keysInstantReleased &= _keysInstantPressed;
        // The instant masks restart empty for input that arrives before the next call.
        _keysInstantPressed = 0;
        _keysInstantRepeated = 0;

        int type = EVENT_NOT_AVAILABLE;
        int currentCode = K_NONE;
        int currentNativeCode = K_NONE;
        long time = 0;

        // Repeat while events are queued
        while (isAnyKeyEventWaiting())
        {
            type = events[oldestpos];
            // Letter events yield the character itself, and other events yield the translated SDK
            // key mask.
            currentCode = getCurrentKeyEventCode();

            currentNativeCode = nativeCodes[oldestpos];
            time = times[oldestpos];

            if (SDKConfig.getDebugEnabled())
            {
                SDKUtils.debugLog(CLASS_NAME + "updateKeys::" + "processing key event type: " + type, 1);
            }

            // Current event processed: move to the next!
            goToNextKeyEvent();

            if (type == EVENT_PRESS)
            {
                game.appKeyPressed(currentCode, time);
            }

            if (type == EVENT_RELEASE)
            {
                game.appKeyReleased(currentCode, time);
            }

            if (type == EVENT_PRESS_LETTER)
            {
                game.appLetterPressed(currentCode, time);
            }

            if (type == EVENT_RELEASE_LETTER)
            {
                game.appLetterReleased(currentCode, time);
            }

            if (type == EVENT_POINTER_PRESSED)
            {
                // Pointer and trackball entries carry both coordinates in one int: x in the high
                // 16 bits, where the arithmetic shift keeps its sign, and y in the low 16 bits.
                // Example: x 100 and y 200 pack to 6553800, which unpacks to 100 and 200.
                game.appPointerPressed(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_POINTER_RELEASED)
            {
                game.appPointerReleased(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_POINTER_DRAGGED)
            {
                game.appPointerDragged(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_TRACKBALL_PRESSED)
            {
                game.appTrackballPressed(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_TRACKBALL_RELEASED)
            {
                game.appTrackballReleased(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_TRACKBALL_MOVED_LEFT)
            {
                game.appTrackballDraggedLeft(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_TRACKBALL_MOVED_RIGHT)
            {
                game.appTrackballDraggedRight(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_TRACKBALL_MOVED_DOWN)
            {
                game.appTrackballDraggedDown(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }

            if (type == EVENT_TRACKBALL_MOVED_UP)
            {
                game.appTrackballDraggedUp(currentNativeCode >> 16, currentNativeCode & 0xFFFF, time);
            }
        }
    }

    /**
     * Check if a key is currently held or pressed.
     *
     * @param key -
     * @return
     */
    public static boolean isKeyPressed(int key)
    {
        // Bits follow translateCode's masks, so several keys can be tested at once; the result is
        // true if any of them is held.
        return (_keysState & key) != 0;
    }

    /**
     * Check if a key was newly pressed this frame.
     *
     * @param key - Key symbol
     * @return true if pressed. false if not pressed OR the key is being held from a previous frame but not pressed this frame.
     */
    public static boolean isNewKeyPressed(int key)
    {
        return (_keysPressed & key) != 0;
    }

    /**
     * Check if a key was newly pressed this frame or being held during a previous frame.
     *
     * @param key - Key symbol.
     * @return true if pressed. false if not pressed.
     */
    public static boolean isNewKeyPressedOrRepeated(int key)
    {
        return (_keysRepeated & key) != 0;
    }

    /**
     * Checks if a key was newly released this frame.
     *
     * @param key - Key symbol.
     * @return true if released. false if not released.
     */
    public static boolean isNewKeyReleased(int key)
    {
        // Reflects the releases folded in by the latest updateKeys call.
        return (_keysReleased & key) != 0;
    }

    /**
     * Sets key disabled flag.
     */
    public static void disableInput(int frames)
    {
        // Blocks input for the given number of updateKeys calls and clears every frame and instant
        // mask, so no key stays marked as held.
        _keysDisabled = frames;

        _keysPressed = 0;
        _keysRepeated = 0;
        _keysReleased = 0;
        _keysState = 0;

        _keysInstantPressed = 0;
        _keysInstantRepeated = 0;
        _keysInstantReleased = 0;

        // Empties the ring buffer by moving the write index onto the read index; singleton is
        // dereferenced, so an instance must already exist.
        singleton.pos = singleton.oldestpos;
    }

    // ANDROID HANDLING


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;

        // Ignored system keys return false so Android handles them as usual; every other key is
        // consumed by returning true.
        if (IsIgnoredKey(keyCode))
        {
            result = false;
        }
        else
        {
            if (INPUT_MODE_NORMAL == inputMode)
            {
                keyPressed(keyCode);
            }
            else // INPUT_MODE_KEYBOARD
            {
                // In keyboard mode, lowercase ASCII letters (97 'a' to 122 'z') are queued as
                // letter events carrying the character and bypass the key masks; any other key,
                // including uppercase letters or digits, takes the normal key path.
                int unicode = event.getUnicodeChar();

                if (unicode >= 97 && unicode <= 122)
                {
                    if (_keysDisabled == 0)
                    {
                        push(EVENT_PRESS_LETTER, unicode, System.currentTimeMillis() - SDKMIDlet.me.lostTime);
                    }
                }
                else
                {
                    keyPressed(keyCode);
                }
            }
            result = true;
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result;

        if (IsIgnoredKey(keyCode))
        {
            result = false;
        }
        else
        {
            if (INPUT_MODE_NORMAL == inputMode)
            {
                keyReleased(keyCode);
            }
            else
            {
                // Mirrors onKeyDown, so a letter pressed in keyboard mode is also released as a
                // letter event if the mode does not change in between.
                int unicode = event.getUnicodeChar();

                if (unicode >= 97 && unicode <= 122)
                {
                    if (_keysDisabled == 0)
                    {
                        push(EVENT_RELEASE_LETTER, unicode, System.currentTimeMillis() - SDKMIDlet.me.lostTime);
                    }
                }
                else
                {
                    keyReleased(keyCode);
                }
            }
            result = true;
        }

        return result;
    }

    boolean IsIgnoredKey(int androidKey)
    {
        // Volume, power, home, call and end-call codes fall through to the break and stay ignored;
        // the default branch clears the flag for all other codes.
        boolean ignored = true;
        switch (androidKey)
        {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // fall through
            case KeyEvent.KEYCODE_VOLUME_UP:
                // fall through
            case KeyEvent.KEYCODE_POWER:
                // fall through
            case KeyEvent.KEYCODE_HOME:
                // fall through
            case KeyEvent.KEYCODE_CALL:
                // fall through
            case KeyEvent.KEYCODE_ENDCALL:
                break;
            default:
                ignored = false;
        }
        return ignored;
    }

    @Override
    public synchronized boolean onTouchEvent(MotionEvent event)
    {
        // Throttle touch event delivery.
        try
        {
            // Sleeping 16 ms inside this synchronized handler delays each touch event, which
            // limits how fast motion events are taken in; an interrupt is swallowed and the event
            // is still handled.
            Thread.sleep(16);
        }
        catch (Exception e)
        {
        }
        handleMotionEvent(event);

        return true;
    }

    /**
     * Stores the factor and recomputes the multiplier. GetTrackballScale returns the factor rather
     * than the multiplier, and the two agree while TRACKBALL_SCALE_DEFAULT is 1.
     */
    public final void SetTrackballScale(int aTrackballScale)
    {
        mTrackballScaleFactor=aTrackballScale;
        mTrackballScale=((float)TRACKBALL_SCALE_DEFAULT)*((float)mTrackballScaleFactor);
    }

    public final float GetTrackballScale()
    {
        return(mTrackballScaleFactor);
    }

    public final void SetTrackballSensitivity(int aTrackballSensitivity)
    {
        // Values outside 1 to TRACKBALL_SENSIBILITY_MAX are ignored, leaving both fields
        // unchanged. Example: 3 gives a step threshold of 4 / 3 = 1.
        if ((aTrackballSensitivity>=1)&&(aTrackballSensitivity<=TRACKBALL_SENSIBILITY_MAX))
        {
            mTrackBallSensitivityFactor=aTrackballSensitivity;
            mTrackBallSensitivity=(TRACKBALL_SENSIBILITY_MAX/mTrackBallSensitivityFactor);
        }
    }

    public final int GetTrackballSensitivity()
    {
        return(mTrackBallSensitivityFactor);
    }

    @Override
    public boolean onTrackballEvent(final MotionEvent event)
    {
        float threesholdX,threesholdY;
        synchronized (mTrackballLock)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_MOVE:
                {
                    // Raw motion is scaled and added to the leftover from earlier moves, so slow
                    // rolls build up until a whole unit is reached.
                    mTrackballDeltaX+=((event.getX())*mTrackballScale);
                    mTrackballDeltaY+=((event.getY())*mTrackballScale);
                    threesholdX=mTrackballDeltaX;
                    threesholdY=mTrackballDeltaY;

                    // Each loop removes one whole unit per pass and queues one direction event
                    // when the step stays within mTrackBallSensitivity of the previous step
                    // position, keeping the fractional remainder. Example: X at 2.5 with threshold
                    // 2 queues two RIGHT events (2.5 to 1.5 to 0.5) and leaves 0.5.
                    while (mTrackballDeltaX<=-1)
                    {
                        mTrackballDeltaX+=1;
                        if ( Math.abs(threesholdX-mTrackballDeltaX)<=mTrackBallSensitivity)
                        {
                            threesholdX=mTrackballDeltaX;
                            trackBallMoved(EVENT_TRACKBALL_MOVED_LEFT,(int)mTrackballDeltaX, (int)mTrackballDeltaY);
                        }
                    }

                    while ( mTrackballDeltaX >= 1)
                    {
                        mTrackballDeltaX-=1;
                        if ( Math.abs(threesholdX-mTrackballDeltaX)<=mTrackBallSensitivity)
                        {
                            threesholdX=mTrackballDeltaX;
                            trackBallMoved(EVENT_TRACKBALL_MOVED_RIGHT,(int)mTrackballDeltaX, (int)mTrackballDeltaY);
                        }
                    }

                    while ( mTrackballDeltaY <= -1 )
                    {
                        mTrackballDeltaY+=1.0f;
                        if ( Math.abs(threesholdY-mTrackballDeltaY)<=mTrackBallSensitivity)
                        {
                            threesholdY=mTrackballDeltaY;
                            trackBallMoved(EVENT_TRACKBALL_MOVED_UP,(int)mTrackballDeltaX, (int)mTrackballDeltaY);
                        }
                    }

                    while ( mTrackballDeltaY >= 1 )
                    {
                        mTrackballDeltaY-=1.0f;
                        if ( Math.abs(threesholdY-mTrackballDeltaY)<=mTrackBallSensitivity)
                        {
                            threesholdY=mTrackballDeltaY;
                            trackBallMoved(EVENT_TRACKBALL_MOVED_DOWN,(int)mTrackballDeltaX, (int)mTrackballDeltaY);
                        }
                    }
                }
                break;

                case MotionEvent.ACTION_DOWN:
                {
                    // Press and release report this event's scaled position, not the accumulated
                    // deltas.
                    final int x = (int)(event.getX()*mTrackballScale);
                    final int y = (int)(event.getY()*mTrackballScale);
                    trackBallPressed(x,y);
                }
                break;

                case MotionEvent.ACTION_UP:
                {
                    final int x = (int)(event.getX()*mTrackballScale);
                    final int y = (int)(event.getY()*mTrackballScale);
                    trackBallReleased(x,y);
                }
                break;

                default:
                break;

            }
        }

        // The event is consumed whatever its action, including actions with no case.
        return true;
    }

    private void handleMotionEvent(MotionEvent event)
    {
        // Only DOWN, MOVE and UP are queued, with coordinates truncated to whole pixels; other
        // actions, such as cancel, are dropped.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                pointerDragged((int) event.getX(), (int) event.getY());
            }
            break;

            case MotionEvent.ACTION_DOWN:
            {
                pointerPressed((int) event.getX(), (int) event.getY());
            }
            break;

            case MotionEvent.ACTION_UP:
            {
                pointerReleased((int) event.getX(), (int) event.getY());
            }
            break;

            default:
            break;
        }
    }

    // Maps an Android key code to the SDK key mask.
    private int translateCode(int code)
    {
        // Each mapped key gets a distinct single bit, from 1 up to 1048576, so masks can hold
        // several keys. Some bits are shared, for example KEYCODE_1 and KEYCODE_W both give 256,
        // and unmapped codes return K_NONE.
        int key = K_NONE;
        switch (code)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                key = 1;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                key = 2;
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                key = 4;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                key = 8;
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                key = 16;
                break;

            case KeyEvent.KEYCODE_Q:
                key = 32;
                break;

            case KeyEvent.KEYCODE_P:
                key = 64;
                break;

            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_AT:
                key = 128;
                break;

            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_W:
                key = 256;
                break;

            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_E:
                key = 512;
                break;

            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_R:
                key = 1024;
                break;

            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_S:
                key = 2048;
                break;

            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_D:
                key = 4096;
                break;

            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_F:
                key = 8192;
                break;

            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_Z:
                key = 16384;
                break;

            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_X:
                key = 32768;
                break;

            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_C:
                key = 65536;
                break;

            case KeyEvent.KEYCODE_STAR:
                key = 131072;
                break;

            case KeyEvent.KEYCODE_POUND:
            case KeyEvent.KEYCODE_A:
                key = 262144;
                break;

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DEL:
                key = 524288;
                break;

            case KeyEvent.KEYCODE_MENU:
                key = 1048576;
                break;

            default:
                break;
        }
        return key;
    }

    protected void keyPressed(final int androidCode)
    {
        if (_keysDisabled <= 0)
        {
            // The event is queued with the raw Android code, and the mapped bit goes into the
            // instant mask for updateKeys to fold in.
            push(EVENT_PRESS, androidCode, System.currentTimeMillis() - SDKMIDlet.me.lostTime);

            // Register the key press for this frame.
            _keysInstantPressed |= translateCode(androidCode);
        }
    }

    protected void keyReleased(final int androidCode)
    {
        if (_keysDisabled <= 0)
        {
            // Register the key release for this frame.
            _keysInstantReleased |= translateCode(androidCode);

            push(EVENT_RELEASE, androidCode, System.currentTimeMillis() - SDKMIDlet.me.lostTime);
        }
    }

    /**
     * Only marks the repeat mask and queues nothing, so the game sees repeats only through
     * isNewKeyPressedOrRepeated.
     */
    protected void keyRepeated(final int androidCode)
    {
        if (_keysDisabled <= 0)
        {
            _keysInstantRepeated |= translateCode(androidCode);
        }
    }

    /**
     * Writes at pos and advances it, wrapping at KEY_BUFFER_SIZE. If the write index reaches the
     * read index the buffer is full, so the oldest entry is dropped by advancing oldestpos, and at
     * most 511 events are held. Example: with oldestpos 10 and pos 9, a push fills slot 9, pos
     * becomes 10, and slot 10 is discarded.
     */
    private void push(int event, int nativeCode, long time)
    {
        if (SDKConfig.getDebugEnabled())
        {
            SDKUtils.debugLog(CLASS_NAME + "updateKeys::" + "push(event=" + event
                + ", nativeCode=" + nativeCode + " (translatedCode=" + translateCode(nativeCode) + ")"
                + ", time=" + time + ")", 1);
        }


        events[pos] = event;
        nativeCodes[pos] = nativeCode;
        times[pos] = time;

        pos++;

        if (pos == KEY_BUFFER_SIZE)
        {
            pos = 0;
        }

        if (pos == oldestpos)
        {
            if (SDKConfig.getDebugEnabled())
            {
                SDKUtils.debugLog(CLASS_NAME + "key buffer is dropping one key", 1);
            }

            oldestpos++;

            if (oldestpos == KEY_BUFFER_SIZE)
            {
                oldestpos = 0;
            }
        }
    }

    int getCurrentKeyEventCode()
    {
        // Letter events hold a character, which is returned as is. Pointer and trackball entries
        // also pass through translateCode, but updateKeys ignores that value and reads their
        // coordinates from nativeCodes directly.
        return ((events[oldestpos] == EVENT_PRESS_LETTER) || (events[oldestpos] == EVENT_RELEASE_LETTER)) ? nativeCodes[oldestpos] : translateCode(nativeCodes[oldestpos]);
    }

    void goToNextKeyEvent()
    {
        oldestpos++;

        if (oldestpos == KEY_BUFFER_SIZE)
        {
            oldestpos = 0;
        }
    }

    boolean isAnyKeyEventWaiting()
    {
        // Equal indices mean empty, which is why push advances oldestpos whenever pos lands on it.
        return pos != oldestpos;
    }

    protected void pointerReleased(int x, int y)
    {
        if (_keysDisabled <= 0)
        {
            // y is masked to 16 bits and x is shifted above it, so only coordinates that fit in 16
            // bits unpack unchanged.
            push(EVENT_POINTER_RELEASED, (x << 16) | (y & 0xFFFF), System.currentTimeMillis() - SDKMIDlet.me.lostTime);
        }
    }

    protected void pointerPressed(int  x, int  y)
    {
        if (_keysDisabled <= 0)
        {
            push(EVENT_POINTER_PRESSED, (x << 16) | (y & 0xFFFF), System.currentTimeMillis() - SDKMIDlet.me.lostTime);
        }
    }

    protected void pointerDragged(int  x, int  y)
    {
        if (_keysDisabled <= 0)
        {
            push(EVENT_POINTER_DRAGGED, (x << 16) | (y & 0xFFFF), System.currentTimeMillis() - SDKMIDlet.me.lostTime);
        }
    }

   protected void trackBallReleased(int x, int y)
   {
      if (_keysDisabled <= 0)
      {
         push(EVENT_TRACKBALL_RELEASED, (x << 16) | (y & 0xFFFF), System.currentTimeMillis()-SDKMIDlet.me.lostTime);
      }
   }

   protected void trackBallPressed(int x, int y)
   {
      if (_keysDisabled <= 0)
      {
         push(EVENT_TRACKBALL_PRESSED, (x << 16) | (y & 0xFFFF), System.currentTimeMillis()-SDKMIDlet.me.lostTime);
      }
   }

   /**
    * eventTrackball is one of the four TRACKBALL_MOVED types chosen in onTrackballEvent, and x and
    * y are the remaining deltas, truncated.
    */
   protected void trackBallMoved(int eventTrackball,int x, int y)
   {
      if (_keysDisabled <= 0)
      {
         push(eventTrackball, (x << 16) | (y & 0xFFFF), System.currentTimeMillis()-SDKMIDlet.me.lostTime);
      }
   }


    /**
     * Paint method.
     *
     * @param g - Graphics object.
     */
    protected void myPaint(final Canvas g)
    {
        // Drawing is skipped until initRun has created the game, and while the app is paused.
        if (game != null && !SDKMIDlet.me.paused)
        {
            if (SDKConfig.getDebugEnabled())
            {
                paintStartTime = System.currentTimeMillis();
            }

            // Init.
            sdkg.init(g);

            // Set static graphics.
            SDKUtils.setGraphics(sdkg);

            // Let client draw.
            try
            {
                // sdkg was bound above to this frame's Canvas and published through SDKUtils. Any
                // exception from the game's draw is caught and only logged in debug builds, so
                // paintFinished is still set.
                game.draw(sdkg);
            }
            catch (Exception e)
            {
                if (SDKConfig.getDebugEnabled())
                {
                    SDKUtils.debugLog(CLASS_NAME + "paint/myPaint::" + "Exception thrown by client app while drawing: " + e.getMessage(), 4);
                }
            }

            paintFinished = true;

            if (SDKConfig.getDebugEnabled())
            {
                // Total paint time is only gathered with debug enabled.
                SDKMIDlet.me.paintTime += System.currentTimeMillis() - paintStartTime;
            }
        }
    }



    /**
     * Creates and initialises the client game and graphics once.
     */
    void initRun()
    {
        // Runs once. The game is built with this canvas and initialised before sdkg is created, so
        // sdkg is still null during game.init.
        if (!initDone)
        {
            game = new GameImpl(this);

            game.init();

            sdkg = SDKUtils.createGraphics();

            initDone = true;
        }
    }


    /**
     * @see android.view.View#onWindowFocusChanged(boolean)
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // Regaining focus resumes the app. Losing it stops sounds, and any exception from the
        // sound manager is ignored so focus handling completes.
        super.onWindowFocusChanged(hasWindowFocus);

        if (hasWindowFocus)
        {
            SDKMIDlet.me._resumeApp();
        }
        else
        {
            // pause the audio engine
            SDKSoundManager sm = SDKSoundManager.getManager();
            if (sm != null)
            {
                try
                {
                    sm.stopSounds();
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
