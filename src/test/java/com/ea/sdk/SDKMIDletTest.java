package com.ea.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}
