package game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKUtils;

import generic.ResourceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sun.misc.Unsafe;

/**
 * The shipped UI panel file (data/80, tools/data_ui.py) read through AppEngine's own loader. The
 * engine is a bare AppEngine holding only a ResourceManager, so nothing else of the game loads.
 */
@RunWith(RobolectricTestRunner.class)
public class UiDataTest {

	/** Every panel id the code draws (Scene, SceneMenu, SceneGame). */
	private static final int[] DRAWN_PANELS = { 1, 2, 4, 5, 7, 8, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 26, 27 };

	private static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	@Test
	public void everyPanelTheCodeDrawsExists() throws Exception {
		SDKUtils.midlet = Robolectric.buildActivity(SDKMIDlet.class).get();
		// AppEngine's static initialiser reads the canvas height
		Constructor<SDKCanvas> canvas = SDKCanvas.class.getDeclaredConstructor(Context.class);
		canvas.setAccessible(true);
		canvas.newInstance(SDKUtils.midlet);
		AppEngine engine = (AppEngine) ((Unsafe) field(Unsafe.class, "theUnsafe")).allocateInstance(AppEngine.class);
		Field rm = AppEngine.class.getDeclaredField("m_resourceManager");
		rm.setAccessible(true);
		rm.set(engine, new ResourceManager());
		Method load = AppEngine.class.getDeclaredMethod("loadUIPanels");
		load.setAccessible(true);
		load.invoke(engine);

		assertNotNull("data/80 did not load", field(engine, "d_images"));
		for (int id : DRAWN_PANELS) {
			assertTrue("panel " + id, engine.getUIPanel(id).length > 0);
		}
	}
}
