package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ea.sdk.Host;

import constants.SimsWorldConstants;

import generic.TileMap;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Travel, the town's other sims and careers, played on the live game: each test starts the game
 * with Host, makes a new sim the way Create-a-Sim does and goes where the job is through the
 * scene's own entries (travel calls, context menus opened on an object as a tap does, keys).
 * The world data the jobs rest on (tools/data_world.py) is checked on the engine the game built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class, qualifiers = Host.QUALIFIERS)
public class TownTest implements SimsWorldConstants {

	private static final int PLAY = 5, SAVE_PROMPT = 3, JOB_OFFER = 10, PAY = 11, QUIT_JOB = 13;

	private Host host;
	private AppEngine ae;

	private static Object field(Class<?> c, Object owner, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Waits until done, answering what pops up on the way (save prompt, tutorial, messages). */
	private void waitFor(String what, BooleanSupplier done) throws Exception {
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			answer();
			host.idle(200);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** Presses OK on a save prompt, message, dream, event or tutorial; true when there was none. */
	private boolean answer() throws Exception {
		int s = state();
		boolean tutorial = game() != null && (Boolean) field(SceneGame.class, game(), "m_tutorialMessageActive");
		if (s == SAVE_PROMPT || s == 9 || s == 14 || s == 19 || s == PLAY && tutorial) {
			key("DPAD_CENTER");
			return false;
		}
		return s == PLAY;
	}

	private SceneGame game() {
		return ae == null ? null : ae.getSceneGame();
	}

	private int state() {
		try {
			return game() == null ? -1 : (Integer) field(SceneGame.class, game(), "m_state");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private int menuState() {
		try {
			return (Integer) field(SceneMenu.class, ae.getSceneMenu(), "m_state");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void key(String name) throws Exception {
		host.step("key " + name);
		host.idle(300);
	}

	/** Waits for play with nothing popped up. */
	private void settle() throws Exception {
		for (int calm = 0, i = 0; calm < 3 && i < 600; i++) {
			calm = answer() ? calm + 1 : 0;
			host.idle(200);
		}
		assertEquals(PLAY, state());
	}

	private MapObject find(int type) {
		for (MapObject o : game().getObjects()) {
			if (o.getType() == type) {
				return o;
			}
		}
		return null;
	}

	/** Opens the object's context menu as a tap does and picks its first item. */
	private void pick(int type) throws Exception {
		MapObject o = find(type);
		assertNotNull("object " + type, o);
		game().setCursorObject(o);
		game().showContextMenu(o);
		key("DPAD_CENTER");
	}

	private void toMap() throws Exception {
		game().gotoMap();
		settle();
		assertTrue(game().isMapMode());
	}

	@Before
	public void newGame() throws Exception {
		host = new Host();
		host.start();
		host.idle(1000);
		key("DPAD_CENTER");   // first start: the language
		waitFor("menu", () -> (ae = AppEngine.getEngineInstance()) != null && ae.getSceneMenu() != null && menuState() >= 6);
		// what Create-a-Sim leaves behind, then the confirm-new-game calls
		ae.setGameSlotIndex(0);
		ae.resetRMSGameData();
		ae.clearSimName();
		ae.insertSimNameChar(0, 'A');
		ae.getSimData().setPersona(0);
		for (int t = 0; t < 5; t++) {
			ae.getSimData().traitPlayerAdd(t);
		}
		ae.newGame();
		ae.beginGame();
		ae.changeScene(2, -1);
		waitFor("house", () -> state() == PLAY);
		settle();
	}

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	@Test
	public void visitorStartsOutsideTheNeighboursDoorAndKnockingMakesAcquaintance() throws Exception {
		toMap();
		pick(OBJECT_MM_NPC_HOUSE_01);   // Visit
		waitFor("neighbour's house", () -> ae.getSimWorld().getHouseId() == 3 && state() == PLAY);
		settle();
		SimWorld world = ae.getSimWorld();
		MapObjectSim player = game().getPlayerSim();
		assertEquals(0, world.getAttribute(world.coordWorldToWorldTileX(player.getPosX()), world.coordWorldToWorldTileZ(player.getPosZ())) & 0x10);
		int npc = -1;
		for (MapObjectSim sim : game().getSimObjects()) {
			npc = sim != player ? sim.getId() : npc;
		}
		int neighbour = npc, before = ae.getSimData().getRelState(neighbour);
		pick(OBJECT_DOOR_02);            // Knock
		waitFor("knock", () -> player.getSimAction() == 152);
		waitFor("answered", () -> ae.getSimData().getRelState(neighbour) != before);
	}

	@Test
	public void jobSearchOfferAcceptThenAShiftPaysAndTheWorkplaceOffersQuitting() throws Exception {
		toMap();
		pick(OBJECT_MM_STORE_TOWNHALL); // Job search
		waitFor("job offer", () -> state() == JOB_OFFER);
		key("DPAD_CENTER");
		SimData data = ae.getSimData();
		waitFor("hired", () -> data.getSimCareer(0) != -1);
		assertEquals(OBJECT_MM_STORE_TOWNHALL, data.getCareerRabbitHole(data.getSimCareer(0)));
		settle();
		int money = data.getMoney();
		// no fatal accident and no chance card at the end of this shift
		Field random = AppEngine.class.getDeclaredField("m_randomInstance");
		random.setAccessible(true);
		random.set(ae, new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		});
		game().gotoWork();
		waitFor("pay", () -> state() == PAY);
		key("DPAD_CENTER");
		assertTrue(data.getMoney() > money);
		// the workplace offers quitting
		settle();
		pick(OBJECT_MM_STORE_TOWNHALL);    // Quit job
		waitFor("quit prompt", () -> state() == QUIT_JOB);
	}

	@Test
	public void lakeLeadsToTheLakesideWithItsFishingSpots() throws Exception {
		toMap();
		pick(OBJECT_MM_LAKE);           // Visit
		waitFor("lakeside", () -> game().isZoomMapMode() && state() == PLAY);
		assertEquals(55, ae.getNextZoomMapId());
		assertNotNull(find(OBJECT_FISHINGSPOT_SE));
		assertNotNull(find(OBJECT_TOWN));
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
	public void worldDataHoldsWhatTheTownNeeds() throws Exception {
		host.stop();   // the frame thread ends: the checks below rebuild houses in the live world
		host = null;
		SimWorld world = ae.getSimWorld();
		assertEquals(OBJECT_MM_LAKE + 1, world.getObjectCount());
		assertEquals(OBJECT_MM_NPC_HOUSE_10, world.getHouseMacroObject(12));
		assertEquals(ITEM_RECIPE_GUMBO + 1, world.getItemCount());
		assertEquals(ITEM_RECIPE_GUMBO, world.getRecipeItem(RECIPE_GUMBO));
		// the types the code creates are objects, the sims sims
		int[] created = { OBJECT_TOWN, OBJECT_EFFECT_ANIM, OBJECT_EFFECT_MONEY, OBJECT_EFFECT_PEEPUDDLE, OBJECT_BP_INSTANCE,
				OBJECT_BP_BENCHTOP_INSTANCE, OBJECT_COMPUTER_CHAIR_01, OBJECT_DOOR_01_OVER, OBJECT_FENCE_01, OBJECT_GATE_01, OBJECT_STATICANIM };
		for (int type : created) {
			assertTrue("type " + type, (world.getObjectFlags(type) & OBJECTFLAG_OBJECT) != 0);
		}
		assertTrue((world.getObjectFlags(OBJECT_NPC_SIM) & OBJECTFLAG_OBJECTSIM) != 0);
		// each palette's entries replace their source patch colour for colour
		int[] sources = { 5, 11, 34, 20, 30, 31, 32, 33 };
		for (int pal = 0; pal < sources.length; pal++) {
			for (byte patch : world.getPal(pal)) {
				assertEquals(world.getPatch(sources[pal]).length, world.getPatch(patch).length);
			}
		}
		for (int type = OBJECT_MM_PLAYER_HOME; type <= OBJECT_MM_LAKE; type++) {
			assertTrue("macro map object " + type, mapHas(56, type));
		}
		assertTrue(mapHas(55, OBJECT_STARTPOS_VISITOR) && mapHas(55, OBJECT_TOWN) && mapHas(57, OBJECT_STARTPOS_VISITOR));
		// each house: its start on a walkable tile, a town, and a door whose interest point 0 is
		// inside (a room tile) and point 1 outside, as MapObjectSim.setOccupied picks them
		Method prepareWorld = SimWorld.class.getDeclaredMethod("prepareWorld");
		Method prepareHouse = SimWorld.class.getDeclaredMethod("prepareWorldHouse2D", int.class);
		prepareWorld.setAccessible(true);
		prepareHouse.setAccessible(true);
		byte[][] xs = (byte[][]) field(SimWorld.class, world, "d_houseObjectXs");
		byte[][] zs = (byte[][]) field(SimWorld.class, world, "d_houseObjectZs");
		short[][] types = (short[][]) field(SimWorld.class, world, "d_houseObjectTypes");
		for (int house = 0; house < 13; house++) {
			prepareWorld.invoke(world);
			prepareHouse.invoke(world, house);
			int start = house <= 2 ? OBJECT_STARTPOS_ATHOME : OBJECT_STARTPOS_VISITOR;
			boolean hasStart = false, hasDoor = false, hasTown = false;
			for (int i = 0; i < types[house].length; i++) {
				int type = types[house][i], x = xs[house][i], z = zs[house][i];
				if (type == start) {
					hasStart |= world.isWorldTileWalkable(x, z);
				} else if (type == OBJECT_TOWN) {
					hasTown = true;
				} else if (world.getObjectParent(type) == CLASS_DOOR) {
					int inX = x + world.getObjectInterestPointX(type, 0, 0), inZ = z + world.getObjectInterestPointZ(type, 0, 0);
					int outX = x + world.getObjectInterestPointX(type, 1, 0), outZ = z + world.getObjectInterestPointZ(type, 1, 0);
					hasDoor |= (world.getAttribute(inX, inZ) & 0x10) != 0 && (world.getAttribute(outX, outZ) & 0x10) == 0
							&& world.isWorldTileWalkable(inX, inZ) && world.isWorldTileWalkable(outX, outZ);
				}
			}
			assertTrue("house " + house, hasStart && hasDoor && hasTown);
		}
	}
}
