package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKUtils;

import constants.SimsWorldConstants;

import generic.ResourceManager;
import generic.TileMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sun.misc.Unsafe;

/**
 * The shipped world, house, palette and map assets (tools/data_world.py) read through SimWorld's
 * and TileMap's own loaders. The engine is a bare AppEngine holding only a ResourceManager and a
 * Random, so nothing else of the game has to load.
 */
@RunWith(RobolectricTestRunner.class)
public class WorldDataTest implements SimsWorldConstants {

	private SimWorld world;

	private static Object field(Object owner, String name) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner instanceof Class ? null : owner);
	}

	private static void setField(Object owner, String name, Object value) throws Exception {
		Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner instanceof Class ? null : owner, value);
	}

	@Before
	public void setUp() throws Exception {
		SDKUtils.midlet = Robolectric.buildActivity(SDKMIDlet.class).get();
		// AppEngine's static initialiser reads the canvas height
		Constructor<SDKCanvas> canvas = SDKCanvas.class.getDeclaredConstructor(Context.class);
		canvas.setAccessible(true);
		canvas.newInstance(SDKUtils.midlet);
		AppEngine engine = (AppEngine) ((Unsafe) field(Unsafe.class, "theUnsafe")).allocateInstance(AppEngine.class);
		setField(engine, "m_resourceManager", new ResourceManager());
		setField(engine, "m_randomInstance", new Random(1));
		setField(AppEngine.class, "s_singletonAppEngine", engine);
		world = new SimWorld(engine);
	}

	@After
	public void tearDown() throws Exception {
		setField(AppEngine.class, "s_singletonAppEngine", null);
	}

	private static boolean mapHas(int mapId, int type) {
		TileMap map = new TileMap(mapId, null);
		short[] objects = map.getObjectData();
		for (int i = 0; i < map.getObjectCount(); i++) {
			if (objects[i * 3] == type) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void dataLoadsWithTheCountsTheConstantsGive() throws Exception {
		assertEquals(OBJECT_MM_LAKE + 1, world.getObjectCount());
		assertEquals(ITEM_RECIPE_GUMBO + 1, world.getItemCount());
		assertEquals(ITEM_RECIPE_GUMBO, world.getRecipeItem(RECIPE_GUMBO));
		assertTrue(world.getAnim(ANIMSET_TV_04_ACTIVE, 3) != 0);
		for (int appearance = APPEARANCE_MALE_SIM; appearance <= APPEARANCE_MM_CAR; appearance++) {
			assertTrue(world.getSubAppearanceAnimSet(appearance, 1, false) != 0);
		}
		assertEquals(60 + 1, ((short[][]) field(world, "d_appearances"))[APPEARANCE_FEMALE_SIM].length / 2);
		assertTrue(((byte[][]) field(world, "d_tileArrays")).length > TILEARRAY_ZM_LAKESIDE_NONWALKABLES);
		assertEquals(OBJECT_MM_NPC_HOUSE_10, world.getHouseMacroObject(12));
		// each palette's entries replace their source patch colour for colour
		int[] sources = { 5, 11, 34, 20, 30, 31, 32, 33 };
		for (int pal = 0; pal < sources.length; pal++) {
			assertTrue(world.getPal(pal).length > 3);
			for (byte patch : world.getPal(pal)) {
				assertEquals(world.getPatch(sources[pal]).length, world.getPatch(patch).length);
			}
		}
		assertTrue(mapHas(55, OBJECT_STARTPOS_VISITOR) && mapHas(55, OBJECT_TOWN));
		assertTrue(mapHas(57, OBJECT_STARTPOS_VISITOR) && mapHas(57, OBJECT_TOWN));
		for (int type = OBJECT_MM_PLAYER_HOME; type <= OBJECT_MM_LAKE; type++) {
			assertTrue("macro map object " + type, mapHas(56, type));
		}
		assertTrue(mapHas(56, OBJECT_TOWN));
	}

	@Test
	public void everyTypeTheCodeCreatesHasTheFlagsItNeeds() {
		assertTrue((world.getObjectFlags(OBJECT_PLAYER_SIM) & OBJECTFLAG_OBJECTSIM) != 0);
		assertTrue((world.getObjectFlags(OBJECT_NPC_SIM) & OBJECTFLAG_OBJECTSIM) != 0);
		int[] created = { OBJECT_TOWN, OBJECT_EFFECT_ANIM, OBJECT_EFFECT_MONEY, OBJECT_EFFECT_PEEPUDDLE, OBJECT_BP_INSTANCE,
				OBJECT_BP_BENCHTOP_INSTANCE, OBJECT_COMPUTER_CHAIR_01, OBJECT_DOOR_01_OVER, OBJECT_DOOR_02_OVER,
				OBJECT_DOOR_03_OVER, OBJECT_DOOR_04_OVER, OBJECT_FENCE_01, OBJECT_GATE_01, OBJECT_STATICANIM };
		for (int type : created) {
			assertTrue("type " + type, (world.getObjectFlags(type) & OBJECTFLAG_OBJECT) != 0);
		}
		assertTrue(world.getObjectQuickLinkIndex(OBJECT_MM_PLAYER_HOME) >= 0);
	}

	private boolean anyPointWalkable(int type, int x, int z, int facing) {
		for (int i = 0; i < world.getObjectInterestPointCount(type); i++) {
			if (world.isWorldTileWalkable(x + world.getObjectInterestPointX(type, i, facing), z + world.getObjectInterestPointZ(type, i, facing))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void eachHouseHasItsStartDoorAndTownOnWalkableTiles() throws Exception {
		Method prepareWorld = SimWorld.class.getDeclaredMethod("prepareWorld");
		Method prepareHouse = SimWorld.class.getDeclaredMethod("prepareWorldHouse2D", int.class);
		prepareWorld.setAccessible(true);
		prepareHouse.setAccessible(true);
		byte[][] xs = (byte[][]) field(world, "d_houseObjectXs");
		byte[][] zs = (byte[][]) field(world, "d_houseObjectZs");
		short[][] types = (short[][]) field(world, "d_houseObjectTypes");
		byte[][] facings = (byte[][]) field(world, "d_houseObjectFacingDirs");
		for (int house = 0; house < 13; house++) {
			prepareWorld.invoke(world);
			prepareHouse.invoke(world, house);
			int start = house <= 2 ? OBJECT_STARTPOS_ATHOME : OBJECT_STARTPOS_VISITOR;
			boolean hasStart = false, hasDoor = false, hasTown = false;
			for (int i = 0; i < types[house].length; i++) {
				int type = types[house][i], x = xs[house][i], z = zs[house][i], facing = facings[house][i];
				if (type == start) {
					hasStart |= world.isWorldTileWalkable(x, z);
				} else if (type == OBJECT_TOWN) {
					hasTown |= anyPointWalkable(type, x, z, facing);
				} else if (world.getObjectParent(type) == CLASS_DOOR) {
					hasDoor |= world.isWorldTileWalkable(x, z) && anyPointWalkable(type, x, z, facing);
				}
			}
			assertTrue("house " + house, hasStart && hasDoor && hasTown);
		}
	}
}
