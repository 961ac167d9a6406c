/*
 * Drives AnimPlayer's timing, looping and restart rules on a small anim file built in memory, so
 * results rest on known durations rather than shipped data. loadAnims builds the file once and
 * hands it to AnimationManager through a ResourceManager that returns those bytes for any id; both
 * tests share the resulting static anim table.
 */
package generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class AnimPlayerTest {

	/**
	 * Anim file with anim 0 of three frames lasting 100, 50 and 200 ms, each holding one fire
	 * point at (10 * frame, 5); every other anim has one 100 ms frame.
	 */
	@BeforeClass
	public static void loadAnims() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int[] durations = { 100, 50, 200 };
		for (int anim = 0; anim < 723; anim++) {
			int frames = (anim == 0) ? 3 : 1;
			out.writeByte(frames);
			for (int frame = 0; frame < frames; frame++) {
				out.writeShort((anim == 0) ? durations[frame] : 100);
				out.writeByte(1);
				out.writeByte(7);
				out.writeShort(10 * frame);
				out.writeShort(5);
			}
		}
		final byte[] file = bytes.toByteArray();
		assertTrue(AnimationManager.loadAnimFile(new ResourceManager() {
			public InputStream loadBinaryFile(int id) {
				return new ByteArrayInputStream(file);
			}
		}));
	}

	@Test
	public void playOnceStopsOnLastFrame() {
		AnimPlayer player = new AnimPlayer();
		int[] point = new int[2];
		assertFalse(player.getFirePointCurrFrame(point, 0));

		player.startAnim(0, 16);
		// 99 of anim 0's 100 ms keeps frame 0; the next 1 ms completes it and true reports the
		// frame change.
		assertFalse(player.updateAnim(99));
		assertEquals(0, player.getCurrAnimFrame());
		assertTrue(player.updateAnim(1));
		assertEquals(1, player.getCurrAnimFrame());
		// passes the rest of frame 1 and all of frame 2 in one step
		assertTrue(player.updateAnim(260));
		assertEquals(2, player.getCurrAnimFrame());
		// 260 ms covers frame 1's 50 and frame 2's 200 with 10 over; with flag 16 the anim does
		// not loop, so the player holds frame 2 and stops.
		assertFalse(player.isAnimating());
		assertFalse(player.updateAnim(1000));
		assertTrue(player.getFirePointCurrFrame(point, 0));
		// Frame 2's fire point x is 10 * 2.
		assertEquals(20, point[0]);

		player.startAnim(0, 16);
		player.setLastFrame();
		assertEquals(2, player.getCurrAnimFrame());
		assertFalse(player.isAnimating());
	}

	@Test
	public void loopWrapsAndOnlyFlag16RestartsTheSameAnim() {
		AnimPlayer player = new AnimPlayer();
		player.startAnim(0, 4);
		assertTrue(player.isLooping());
		// 380 ms runs the whole 350 ms cycle once and lands 30 ms into frame 0.
		assertTrue(player.updateAnim(100 + 50 + 200 + 30));
		assertEquals(0, player.getCurrAnimFrame());
		assertTrue(player.isAnimating());

		// asked again every update, the running anim goes on with its 30 ms
		player.startAnim(0, 4);
		assertTrue(player.updateAnim(70));
		assertEquals(1, player.getCurrAnimFrame());

		// 20 includes 16, so the running anim restarts at frame 0 with its time cleared; 99 ms
		// then stays short of frame 0's 100.
		player.startAnim(0, 20);
		assertEquals(0, player.getCurrAnimFrame());
		assertFalse(player.updateAnim(99));

		player.startAnim(1, 4);
		assertEquals(1, player.getAnimID());
		assertEquals(0, player.getCurrAnimFrame());
	}
}
