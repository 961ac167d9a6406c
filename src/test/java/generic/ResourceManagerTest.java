/*
 * Checks ResourceManager.decodeImage's palette swap on a PNG made with Android's Bitmap, and what
 * an unknown resource id gives back.
 */
package generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.ea.sdk.SDKImageAndroid;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

	@Test
	public void paletteReplacesRgbOfOriginalColoursAndKeepsAlpha() {
		int[] colours = { 0xFF112233, 0xFF445566, 0xFFFF00FF, 0xFF010203 };
		Bitmap source = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		source.setPixels(colours, 0, 4, 0, 0, 4, 1);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		source.compress(Bitmap.CompressFormat.PNG, 100, png);

		// entry 0 is an unused slot, mapped to itself with alpha 0
		int[] palSrc = { 0x00FF00FF, 0xFF112233, 0xFF445566 };
		int[] palDst = { 0x00FF00FF, 0xFF445566, 0xFF778899 };
		// A pixel matching a palSrc entry takes the palDst entry at that index: 0xFF112233 is
		// entry 1, so it becomes 0xFF445566.
		Bitmap result = ((SDKImageAndroid) ResourceManager.decodeImage(png.toByteArray(), palSrc, palDst)).image;

		int[] pixels = new int[4];
		result.getPixels(pixels, 0, 4, 0, 0, 4, 1);
		// That result equals palSrc[2] yet is not mapped again to 0xFF778899, so each pixel is
		// swapped at most once.
		assertEquals(0xFF445566, pixels[0]);
		assertEquals(0xFF778899, pixels[1]);
		// This colour shares its RGB with entry 0, which maps to itself, so the pixel keeps its
		// own full alpha.
		assertEquals(0xFFFF00FF, pixels[2]);
		assertEquals(0xFF010203, pixels[3]);
	}

	@Test
	public void missingFileGivesEmptyStreamAndNoImage() throws IOException {
		SDKUtils.midlet = Robolectric.buildActivity(SDKMIDlet.class).get();
		ResourceManager resourceManager = new ResourceManager();
		// A missing id gives an empty stream, a size of 0 and a null image rather than an
		// exception.
		assertEquals(-1, resourceManager.loadBinaryFile(9999).read());
		assertEquals(0, ResourceManager.getFileSize(9999));
		assertNull(resourceManager.loadImage(9999));
	}
}
