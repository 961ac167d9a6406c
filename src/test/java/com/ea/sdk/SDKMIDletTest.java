/*
 * Runs SDKMIDlet under Robolectric in three ways: a full launch through Host until the canvas
 * reports a finished paint, a close right after the splash-end message and before any surface
 * callback, and key input in keyboard mode reaching the game. The last two tests take the canvas
 * from SDKCanvas.getInstance after handling MESSAGE_ENDSPLASH themselves. The keyboard test puts a
 * Proxy in place of the game so that each game call with arguments is recorded as its method name
 * plus its first argument.
 */
package com.ea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class, qualifiers = Host.QUALIFIERS)
public class SDKMIDletTest {

    @Test
    public void startsThroughSplashAndDrawsTheFirstFrame() {
        Host host = new Host();
        host.start();
        assertNotNull(host.canvas);
        // Polls at most 100 times at 100 ms, about 10 s of both real and looper time, because the
        // frame thread paints on its own schedule.
        for (int i = 0; i < 100 && !host.canvas.paintFinished; i++) {
            host.idle(100);
        }
        assertTrue("the game drew no frame", host.canvas.paintFinished);
        host.stop();
    }

    /** Closed after the splash made the canvas but before the surface came, so before any frame thread. */
    @Test
    public void closesBeforeItsSurfaceIsCreated() {
        ActivityController<SDKMIDlet> midlet = Robolectric.buildActivity(SDKMIDlet.class).setup();
        // Handling MESSAGE_ENDSPLASH directly makes the canvas without running SplashActivity, so
        // no surfaceCreated reaches it before destroy.
        midlet.get().handleMessage(Message.obtain(null, SDKMIDlet.MESSAGE_ENDSPLASH));
        assertNotNull(SDKCanvas.getInstance());
        midlet.pause().stop().destroy();
    }

    /** In keyboard mode a typed lowercase letter reaches the game as a letter press and release. */
    @Test
    public void typedLettersReachTheGameInKeyboardMode() {
        ActivityController<SDKMIDlet> midlet = Robolectric.buildActivity(SDKMIDlet.class).setup();
        midlet.get().handleMessage(Message.obtain(null, SDKMIDlet.MESSAGE_ENDSPLASH));
        SDKCanvas canvas = SDKCanvas.getInstance();
        List<String> calls = new ArrayList<>();
        // Calls without arguments leave args null and are not recorded, so only press and release
        // calls land in the list.
        canvas.game = (SDKGame) Proxy.newProxyInstance(SDKGame.class.getClassLoader(), new Class<?>[] {SDKGame.class},
                (proxy, method, args) -> {
                    if (args != null) calls.add(method.getName() + " " + args[0]);
                    return null;
                });
        canvas.setInputMode(SDKCanvas.INPUT_MODE_KEYBOARD);
        canvas.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        canvas.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        // The press and release are queued by onKeyDown/onKeyUp and reach the game only here; 97
        // is the char code of lowercase 'a'.
        canvas.updateKeys();
        assertEquals(List.of("appLetterPressed 97", "appLetterReleased 97"), calls);
        midlet.pause().stop().destroy();
    }
}
