package com.ea.sdk;

import static org.junit.Assume.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the game and plays a script of steps, one a line ('#' starts a comment):
 * wait MS, key NAME (a KeyEvent.KEYCODE_ name without the prefix), tap X Y, drag X1 Y1 X2 Y2,
 * trackball DX DY, trackball click, shot NAME (saved as target/shots/NAME.png), pause, resume,
 * rotate.
 * <p>
 * mvn test -Dtest=Play -Dplay.script=examples/menu.txt
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class, qualifiers = Host.QUALIFIERS)
public class Play {

    @Test
    public void play() throws Exception {
        String script = System.getProperty("play.script");
        assumeTrue("no -Dplay.script given", script != null);
        Host host = new Host();
        host.start();
        for (String line : Files.readAllLines(Paths.get(script))) {
            line = line.replaceAll("#.*", "").trim();
            if (line.length() > 0) {
                System.out.println("> " + line);
                host.step(line);
            }
        }
        host.stop();
    }
}
