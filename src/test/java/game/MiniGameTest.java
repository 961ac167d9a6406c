package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.ea.sdk.Host;

import generic.AnimPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The mini-games and event screens on a new game in the player's house, each started the way the
 * game starts it (the action a context menu choice gives) and played with keys. Waits count
 * frames or game states, not time, as the frame rate differs a lot between graphics modes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class, qualifiers = Host.QUALIFIERS)
public class MiniGameTest {

	private Host host;
	private AppEngine engine;
	private SceneGame scene;

	@Before
	public void startNewGame() throws Exception {
		host = new Host();
		host.start();
		host.idle(1500);
		host.step("key DPAD_CENTER"); // language
		engine = AppEngine.getEngineInstance();
		until(() -> engine.getSceneMenu() != null && (Integer) get(engine.getSceneMenu(), "m_state") >= 6, 60);
		// what Create-a-Sim leaves: default looks, a persona and a name
		engine.resetRMSGameData();
		engine.clearSimName();
		engine.insertSimNameChar(0, 'A');
		engine.getSimData().setPersona(0);
		engine.newGame();
		engine.beginGame();
		engine.changeScene(2, -1);
		until(() -> (scene = engine.getSceneGame()) != null && state() == 5, 60);
		assertEquals("no game started", 5, state());
		frames(10);
		dismiss();
	}

	@After
	public void stop() {
		host.stop();
	}

	static Object get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}

	int state() throws Exception {
		return (Integer) get(scene, "m_state");
	}

	int miniGameState() throws Exception {
		return (Integer) get(scene, "m_miniGameState");
	}

	/** Lets the game run until done is true, for at most the given seconds. */
	void until(Callable<Boolean> done, int seconds) throws Exception {
		for (int t = 0; t < seconds * 50 && !done.call(); t++) {
			host.idle(20);
		}
	}

	void frames(int n) throws Exception {
		final int end = host.frames() + n;
		until(() -> host.frames() >= end, 10);
	}

	/** A key press, and two frames for the game to take it. */
	void key(String name) throws Exception {
		host.step("key " + name);
		frames(2);
	}

	/** Closes tutorial texts and message boxes. */
	void dismiss() throws Exception {
		for (int i = 0; i < 20 && ((Boolean) get(scene, "m_tutorialMessageActive") || state() == 9); i++) {
			key("DPAD_CENTER");
			frames(5);
		}
	}

	/** Starts the action on target as a context menu choice does, and waits for the mini-game to take keys. */
	void startAt(int action, MapObject target, int arg, String name) throws Exception {
		Method m = SceneGame.class.getDeclaredMethod("processSimAction", int.class, MapObject.class, int.class, int.class);
		m.setAccessible(true);
		m.invoke(scene, action, target, arg, 0);
		until(() -> state() == 16 && miniGameState() == 1, 60);
		host.shot(name + "_tutorial");
		dismiss();
		assertEquals(name + " runs", 16, state());
	}

	/** Waits for the mini-game to end and its result message. */
	void finish(String name) throws Exception {
		host.shot(name + "_play");
		until(() -> state() != 16, 60);
		frames(10);
		host.shot(name + "_done");
	}

	@Test
	public void cookingKeepsThePotsInRangeAndRaisesTheSkill() throws Exception {
		SimData sd = engine.getSimData();
		SimWorld sw = engine.getSimWorld();
		for (int i = 0; i < sw.getRecipeIngredientCount(0); i++) {
			sd.adjustInventory(sw.getRecipeIngredient(0, i), 1);
		}
		startAt(126, scene.findRandomObjectByParentType(19), 0, "cook");
		int[] levels = (int[]) get(scene, "m_cookingLevelsF");
		int pots = (Integer) get(scene, "m_cookingPotCount");
		// FIRE takes a quarter off the selected pot: keep the fullest one below the top
		for (int t = 0; t < 2000 && miniGameState() == 1; t++) {
			int hi = 0;
			for (int p = 1; p < pots; p++) {
				if (levels[p] > levels[hi]) hi = p;
			}
			if (levels[hi] > (60 << 16)) {
				int at = (Integer) get(scene, "m_cookingPotActive");
				for (; at < hi; at++) key("DPAD_RIGHT");
				for (; at > hi; at--) key("DPAD_LEFT");
				key("DPAD_CENTER");
			}
			frames(1);
		}
		finish("cook");
		assertTrue("cooking skill", sd.getSkillLevel(0) > 0);
		assertEquals("skill message", 9, state());
	}

	@Test
	public void fishingAtTheLakeCatchesAFish() throws Exception {
		engine.changeScene(2, 98); // the town map, where the lake is
		until(() -> state() != 5, 10);
		until(() -> state() == 5, 60);
		engine.setupEncounter(null); // what the lake's go-there action does, without the save prompt
		engine.setNextZoomMapId(55);
		engine.changeScene(2, 100);
		until(() -> state() != 5, 10);
		until(() -> state() == 5, 60);
		frames(10);
		dismiss();
		host.shot("fish_lake");
		SimData sd = engine.getSimData();
		sd.adjustInventory(2, 1);
		startAt(154, scene.findRandomObjectByType(5), 0, "fish");
		// follow the fish with the cursor, reel in once the line is tight
		for (int t = 0; t < 3000 && miniGameState() == 1; t++) {
			int fish = (Integer) get(scene, "m_fishingFishPosF");
			int cursor = (Integer) get(scene, "m_fishingCursorPosF");
			int level = (Integer) get(scene, "m_fishingLevelF");
			if (level >= 0xe666 && level < 0x10000 && Math.abs(fish - cursor) < 20000) {
				key("DPAD_CENTER");
			} else if (fish < cursor - 8000) {
				key("DPAD_LEFT");
			} else if (fish > cursor + 8000) {
				key("DPAD_RIGHT");
			} else {
				frames(1);
			}
		}
		int fish = (Integer) get(scene, "m_fishingFishType");
		finish("fish");
		assertEquals("the fish goes to the inventory", 1, sd.getInventoryCount(fish));
		assertTrue("fishing skill", sd.getSkillLevel(2) > 0);
	}

	@Test
	public void repairingCutsSparksAndFailsWhenOneGetsThrough() throws Exception {
		engine.getSimData().adjustInventory(1, 1);
		startAt(110, scene.findRandomObjectByParentType(13), 0, "repair");
		AnimPlayer[] pool = (AnimPlayer[]) get(scene, "m_miniGameAnimPool");
		int[][] pos = (int[][]) get(scene, "m_miniGameAnimPoolPos");
		byte[] ends = (byte[]) get(scene, "m_repairWireEnds");
		int region = 131072 / (Integer) get(scene, "m_repairingNumWires");
		boolean cut = false;
		// cut the first spark from the fuse with one spark from the clippers on its wire
		for (int t = 0; t < 3000 && !cut && miniGameState() == 1; t++) {
			int spark = -1, answer = -1;
			for (int i = 1; i < 24; i++) {
				if (pool[i].isAnimating() && pos[i][2] == -1) {
					cut = true;
				} else if (pool[i].isAnimating()) {
					if ((pos[i][2] & 0x10000) == 0) spark = i;
					else answer = i;
				}
			}
			int at = (Integer) get(scene, "m_repairingClippersPosF");
			int target = spark == -1 ? at : ends[pos[spark][2] & 0xffff] * region + region / 2;
			if (spark == -1 || answer != -1) {
				frames(1);
			} else if (at < target - region / 3) {
				key("DPAD_DOWN");
			} else if (at > target + region / 3) {
				key("DPAD_UP");
			} else if (((AnimPlayer) get(scene, "m_repairingAnimPlayer")).isLooping()) {
				key("DPAD_CENTER");
				// the clippers cut, then send their spark
				until(() -> ((AnimPlayer) get(scene, "m_repairingAnimPlayer")).isLooping(), 10);
				frames(2);
				host.shot("repair_play");
			}
		}
		assertTrue("no spark was cut", cut);
		// the next spark reaches the end of its wire
		until(() -> state() != 16, 90);
		frames(10);
		host.shot("repair_failed");
		assertTrue("the failure shows a message (or the shock kills)", state() == 9 || state() == 19);
		assertEquals(0, engine.getSimData().getSkillLevel(3));
	}

	@Test
	public void cleaningWipesTheDirtAndBackPauses() throws Exception {
		SimData sd = engine.getSimData();
		sd.adjustInventory(0, 1);
		startAt(109, scene.findRandomObjectByParentType(19), 0, "clean");
		key("BACK");
		frames(3);
		host.shot("clean_pause");
		assertTrue("Back opens the pause menu", (Boolean) get(scene, "m_pauseMenuActive"));
		key("DPAD_DOWN"); // below Cancel action
		key("DPAD_CENTER"); // Resume
		frames(3);
		assertEquals(false, get(scene, "m_pauseMenuActive"));
		int[][] pos = (int[][]) get(scene, "m_miniGameAnimPoolPos");
		// steer the sponge onto the nearest dirt; it scrubs by itself while over dirt
		for (int t = 0; t < 3000 && miniGameState() == 1; t++) {
			int x = (Integer) get(scene, "m_cleaningCursorPosXF") / 4096;
			int y = (Integer) get(scene, "m_cleaningCursorPosYF") / 4096;
			int best = -1, bestD = 0;
			for (int i = 2; i < 24; i++) {
				int d = Math.abs(pos[i][0] - x) + Math.abs(pos[i][1] - y);
				if (pos[i][2] != -1 && (best == -1 || d < bestD)) {
					best = i;
					bestD = d;
				}
			}
			if (best == -1) frames(1);
			else if (pos[best][0] < x - 4) key("DPAD_LEFT");
			else if (pos[best][0] > x + 4) key("DPAD_RIGHT");
			else if (pos[best][1] < y - 4) key("DPAD_UP");
			else if (pos[best][1] > y + 4) key("DPAD_DOWN");
			else frames(1);
		}
		finish("clean");
		assertTrue("cleaning skill", sd.getSkillLevel(1) > 0);
	}

	/** Shows the event screen, closes it with OK; returns the scene state after. */
	int event(int type, int stringId, int param) throws Exception {
		scene.triggerEvent(type, stringId, param);
		until(() -> (Integer) get(scene, "m_eventState") == 3, 30);
		frames(10);
		host.shot("event" + type);
		key("DPAD_CENTER");
		until(() -> state() != 19, 30);
		return state();
	}

	@Test
	public void eventScreensShowTheirCutsceneAndClose() throws Exception {
		MapObjectSim player = scene.getPlayerSim();
		scene.createObject(1, player.getPosX() + (1 << 16), player.getPosZ(), 0, 2); // an NPC beside the player
		frames(5);
		// skill maxed, renovation, hired, promotion, persona complete, kiss, wedding
		int[][] events = { { 4, -1, 0 }, { 5, -1, -1 }, { 6, -1, -1 }, { 7, -1, -1 }, { 8, -1, -1 }, { 2, 789, 2 }, { 1, -1, 2 } };
		for (int[] e : events) {
			assertEquals("event " + e[0], 5, event(e[0], e[1], e[2]));
		}
		scene.killPlayer(805);
		until(() -> (Integer) get(scene, "m_eventState") == 3, 30);
		frames(10);
		host.shot("event0");
		key("DPAD_CENTER");
		until(() -> engine.getSceneMenu() != null, 30);
		assertNotNull("death goes back to the menu", engine.getSceneMenu());
	}
}
