package generic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ea.sdk.ResourceLoader;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKImageAndroid;
import com.ea.sdk.SDKUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Resource id N is the application asset "data/N": PNG data for images, raw big-endian data
 * for binary files. Assets are read through SDKUtils.midlet.
 */
public class ResourceManager implements ResourceLoader {

	public ResourceManager() {
		super();
	}

	public static String getFileName(int id) {
		return "data/" + id;
	}

	/**
	 * Size in bytes of file id, 0 if there is no such file.
	 */
	public static int getFileSize(int id) {
		final byte[] data = readFile(id);
		return (data == null) ? 0 : data.length;
	}

	/**
	 * The whole of file id, or null if it cannot be read.
	 */
	public byte[] loadResource(int id) {
		return readFile(id);
	}

	/**
	 * The whole of file id, read into memory. A missing file gives an empty stream, so the
	 * caller's first read ends in EOFException.
	 */
	public InputStream loadBinaryFile(int id) {
		final byte[] data = readFile(id);
		return new ByteArrayInputStream((data == null) ? new byte[0] : data);
	}

	public SDKImage loadImage(int id) {
		return loadImage(id, null, null);
	}

	/**
	 * Decodes image id. With palSrc, every pixel whose RGB equals palSrc[i]'s RGB takes
	 * palDst[i]'s RGB (the first match counts, and the pixel keeps its own alpha), so an unused
	 * entry mapped to itself changes nothing. Returns null if the file is missing or not an
	 * image.
	 */
	public SDKImage loadImage(int id, int[] palSrc, int[] palDst) {
		return decodeImage(readFile(id), palSrc, palDst);
	}

	// loadImage's work on the file's bytes (null gives null)
	static SDKImage decodeImage(byte[] data, int[] palSrc, int[] palDst) {
		if (data == null) {
			return null;
		}

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = (palSrc != null);
		final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null) {
			return null;
		}

		if (palSrc != null) {
			final int w = bitmap.getWidth();
			final int h = bitmap.getHeight();
			final int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

			for (int p = 0; p < pixels.length; p++) {
				final int rgb = pixels[p] & 0xFFFFFF;
				for (int i = 0; i < palSrc.length; i++) {
					if ((palSrc[i] & 0xFFFFFF) == rgb) {
						pixels[p] = (pixels[p] & 0xFF000000) | (palDst[i] & 0xFFFFFF);
						break;
					}
				}
			}

			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		}

		return new SDKImageAndroid(bitmap);
	}

	private static byte[] readFile(int id) {
		InputStream in = null;
		try {
			in = SDKUtils.midlet.getAssets().open(getFileName(id));
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
		catch (IOException e) {
			return null;
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					;
				}
			}
		}
	}
}
