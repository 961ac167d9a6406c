package com.ea.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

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
        midlet.get().handleMessage(Message.obtain(null, SDKMIDlet.MESSAGE_ENDSPLASH));
        assertNotNull(SDKCanvas.getInstance());
        midlet.pause().stop().destroy();
    }
}
