/*
 * Checks that the shipped anim and sub-image data load through AnimationManager's static loaders
 * and hold what other code reads: frame counts and sizes, fire points, collision boxes and sheet
 * rectangles. setUp fills AnimationManager's static tables before each test, so every assertion
 * reads that shared state rather than anything the test holds. The sub-image test also loads every
 * sheet image and reads the private s_subImages table by reflection to bound each rectangle.
 */
package generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKUtils;

import constants.AnimConstants;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shipped anim, sub-image and sprite-sheet assets (tools/data_art.py) read back through
 * AnimationManager's own loaders.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimDataTest {

	private ResourceManager rm;

	@Before
	public void setUp() {
		// Set before the ResourceManager is built, the same order ResourceManagerTest uses before
		// it reads files.
		SDKUtils.midlet = Robolectric.buildActivity(SDKMIDlet.class).get();
		rm = new ResourceManager();
		// Each loader reports success as a boolean; a false here fails every test, since both
		// tests read the tables these two calls fill.
		assertTrue(AnimationManager.loadSubimageFile(rm));
		assertTrue(AnimationManager.loadAnimFile(rm));
	}

	/**
	 * Only presence is checked: the call's result says whether the point exists, and the two
	 * coordinates it writes into the throwaway array are ignored.
	 */
	private static void assertFirePoint(int anim, int frame, int index) {
		assertTrue("anim " + anim + " frame " + frame + " fire point " + index,
				AnimationManager.getAnimFrameFirePoint(new int[2], anim, frame, index));
	}

	private static void assertCollisionBox(int anim, int index) {
		// Only frame 0 is read, and the last two of the four values must be positive, so a box
		// with zero extent fails even when the box exists.
		int[] box = new int[4];
		assertTrue("anim " + anim + " box " + index, AnimationManager.getAnimFrameCollisionBox(box, anim, 0, index));
		assertTrue(box[2] > 0 && box[3] > 0);
	}

	@Test
	public void everyAnimLoadsWithTheFramesBoxesAndFirePointsTheCodeReads() {
		// Covers anims 0 to 722; each needs at least one frame, and every frame a positive width
		// and height.
		for (int anim = 0; anim < 723; anim++) {
			int frames = AnimationManager.getAnimFrameCount(anim);
			assertTrue("anim " + anim, frames >= 1);
			for (int frame = 0; frame < frames; frame++) {
				assertTrue("anim " + anim + " frame " + frame, AnimationManager.getAnimFrameWidth(anim, frame) > 0
						&& AnimationManager.getAnimFrameHeight(anim, frame) > 0);
			}
		}
		// Pairs of anim and least frame count; 556 needs ten frames so that frame 9, whose fire
		// point is checked below, exists.
		int[][] minFrames = { { 556, 10 }, { 664, 15 }, { 637, 8 }, { 700, 13 }, { 703, 2 }, { 705, 4 },
				{ 707, 4 }, { 718, 4 }, { 721, 4 }, { 599, 4 }, { 601, 4 }, { 615, 4 }, { 689, 2 }, { 573, 4 },
				{ 266, 9 }, { 274, 9 }, { 667, 7 }, { 676, 3 } };
		for (int[] m : minFrames) {
			assertTrue("anim " + m[0], AnimationManager.getAnimFrameCount(m[0]) >= m[1]);
		}
		// the CAS strip has one button per BUTTON_STRINGS entry
		assertEquals(13, AnimationManager.getAnimFrameCount(700));

		assertFirePoint(556, 3, 0);
		assertFirePoint(556, 9, 0);
		assertFirePoint(719, 0, 1);
		assertFirePoint(603, 0, 4);
		assertFirePoint(66, 0, 2);
		for (int anim : new int[] { 683, 666, 644, 618, 269 }) {
			assertFirePoint(anim, 0, 0);
		}
		// the ticker's line (font 1, 15 px high) starts at 683's fire point inside 683's band
		int[] ticker = new int[2];
		// The result is not checked here because 683's fire point 0 is already asserted above;
		// ticker[1] is its y, so a y of 40 needs a frame at least 55 high.
		AnimationManager.getAnimFrameFirePoint(ticker, 683, 0, 0);
		assertTrue(ticker[1] + 15 <= AnimationManager.getAnimFrameHeight(683, 0));
		// Every frame of these two needs fire point 0; 719 also needs point 1 on frame 0, checked
		// above.
		for (int anim : new int[] { 716, 719 }) {
			for (int frame = 0; frame < AnimationManager.getAnimFrameCount(anim); frame++) {
				assertFirePoint(anim, frame, 0);
			}
		}
		for (int anim : new int[] { 679, 680, 681, 682, 629, 702 }) {
			assertCollisionBox(anim, 0);
		}
		assertCollisionBox(595, 1);
		// hair extension anims: every frame ends with the gem fire point
		for (int anim : new int[] { 381, 488 }) {
			for (int frame = 0; frame < AnimationManager.getAnimFrameCount(anim); frame++) {
				assertEquals(1, AnimationManager.getAnimFrameFirePointCount(anim, frame));
			}
		}
	}

	@Test
	public void everySubImageLiesInsideItsSheet() throws Exception {
		// Every listed sheet is loaded before the rectangle loop asks getImage for any row's
		// sheet.
		for (int resId : AnimConstants.IMAGE_RES_IDS) {
			assertTrue("image " + resId, AnimationManager.loadImage(rm, resId));
		}
		Field field = AnimationManager.class.getDeclaredField("s_subImages");
		field.setAccessible(true);
		short[][] subImages = (short[][]) field.get(null);
		// Rows hold the sheet id, then x, y, width and height; with x 10 and width 20 on a
		// 32-pixel-wide sheet a row passes (30 ≤ 32), with width 23 it fails.
		for (int i = 0; i < 1473; i++) {
			short[] s = subImages[i];
			SDKImage sheet = AnimationManager.getImage(s[0]);
			assertNotNull("sub-image " + i, sheet);
			assertTrue("sub-image " + i, s[1] >= 0 && s[2] >= 0 && s[3] > 0 && s[4] > 0
					&& s[1] + s[3] <= sheet.getWidth() && s[2] + s[4] <= sheet.getHeight());
		}
	}
}
