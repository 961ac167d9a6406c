package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.ea.sdk.Host;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Start, menus, Create-a-Sim and persistence, played on the game as it starts (Host): keys and
 * taps go in as Android delivers them, the effects are read back from the live engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class, qualifiers = Host.QUALIFIERS)
public class MenuTest {

	/** Every panel id Scene, SceneMenu and SceneGame draw. */
	private static final int[] DRAWN_PANELS = { 1, 2, 4, 5, 7, 8, 10, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			21, 22, 23, 24, 25, 26, 27 };

	private Host host;
	private AppEngine ae;

	@Before
	public void setUp() throws Exception {
		start();
	}

	/**
	 * Ends the app as a process would end: the engine singleton goes too, so the next start
	 * builds a new engine and all that carries over is what was saved.
	 */
	@After
	public void tearDown() throws Exception {
		host.stop();
		Field engine = AppEngine.class.getDeclaredField("s_singletonAppEngine");
		engine.setAccessible(true);
		engine.set(null, null);
	}

	/** Launches the app and waits for the first menu state. */
	private void start() throws Exception {
		host = new Host();
		host.start();
		// the frame thread builds the engine; getEngineInstance() here could build a second one
		until("engine", () -> field(null, AppEngine.class, "s_singletonAppEngine") != null);
		ae = AppEngine.getEngineInstance();
		until("menu", () -> menuState() == SceneMenu.STATE_LANGUAGE || menuState() == SceneMenu.STATE_INTRO);
	}

	private void restart() throws Exception {
		tearDown();
		start();
	}

	private void until(String what, BooleanSupplier done) {
		for (int ms = 0; !done.getAsBoolean(); ms += 50) {
			assertTrue("timed out waiting for " + what, ms < 30000);
			host.idle(50);
		}
	}

	/**
	 * Presses and releases a key (a KeyEvent.KEYCODE_ name) and lets the game take it: two keys
	 * within one frame count once, so this waits for the frames after it, however slow they are.
	 */
	private void key(String name) throws Exception {
		step("key " + name);
	}

	/** One Host step (a key or a tap), then the frames that take it. */
	private void step(String line) throws Exception {
		int frame = host.frames();
		host.step(line);
		host.idle(100);
		until("frames", () -> host.frames() >= frame + 3);
	}

	private static Object field(Object owner, Class<?> c, String name) {
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private int menuState() {
		SceneMenu menu = ae.getSceneMenu();
		return menu == null ? -1 : (Integer) field(menu, SceneMenu.class, "m_state");
	}

	private void waitMenu(int state) {
		// keys are ignored while a fade runs; a switch after a fade-out sets the state before its
		// fade-in starts, so the pending target is checked first
		until("menu state " + state, () -> menuState() == state
				&& (Integer) field(ae.getSceneMenu(), SceneMenu.class, "m_afterFadeState") == SceneMenu.STATE_NONE
				&& !ae.isFading());
	}

	private void waitShared(int state) {
		until("shared menu " + state, () -> ae.getSharedMenuState() == state);
	}

	/** From the language prompt or the intro to the main menu; the intro is cut short. */
	private void toMainMenu() throws Exception {
		if (menuState() == SceneMenu.STATE_LANGUAGE) {
			key("DPAD_CENTER");
		}
		waitMenu(SceneMenu.STATE_INTRO);
		ae.getSceneMenu().stateTransition(SceneMenu.STATE_MAIN);
		host.idle(300);
	}

	private int[] options() {
		int[] on = new int[5];
		for (int i = 0; i < 5; i++) {
			on[i] = ae.getRMSOptionString(79 + i);
		}
		return on;
	}

	@Test
	public void firstStartAsksLanguageSavesItAndPlaysIntroIntoMainMenu() throws Exception {
		assertEquals(SceneMenu.STATE_LANGUAGE, menuState());
		key("DPAD_DOWN");
		key("DPAD_CENTER");
		assertEquals(1, ae.getRMSLangIndex());
		assertNotNull(SDKUtils.loadRecord(0));
		// loading, then the intro; OK moves it on where it may be skipped
		for (int ms = 0; menuState() != SceneMenu.STATE_MAIN; ms += 500) {
			assertTrue("no main menu", ms < 30000);
			key("DPAD_CENTER");
			host.idle(350);
		}
		restart();
		assertEquals("language remembered: intro first", SceneMenu.STATE_INTRO, menuState());
		assertEquals(1, ae.getRMSLangIndex());
	}

	@Test
	public void optionsToggleAreSavedAndSurviveRestart() throws Exception {
		toMainMenu();
		key("DPAD_DOWN");
		key("DPAD_DOWN");
		key("DPAD_CENTER");
		waitShared(0);
		int[] before = options();
		assertArrayEquals(new int[] { 87, 87, 87, 87, 87 }, before);
		Vibrator vibrator = (Vibrator) SDKMIDlet.me.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 0; i < 5; i++) {
			key("DPAD_CENTER");
			if (i == 1) {
				// vibration back on plays a 400 ms test buzz
				key("DPAD_CENTER");
				assertEquals(400, shadowOf(vibrator).getMilliseconds());
				key("DPAD_CENTER");
			}
			key("DPAD_DOWN");
		}
		assertArrayEquals(new int[] { 88, 88, 88, 88, 88 }, options());
		restart();
		assertArrayEquals(new int[] { 88, 88, 88, 88, 88 }, options());
	}

	@Test
	public void helpPagesScrollGoalsOpenGameCenterLogsAndQuitAsksFirst() throws Exception {
		toMainMenu();
		for (int i = 0; i < 3; i++) {
			key("DPAD_DOWN");
		}
		key("DPAD_CENTER");
		waitShared(3);
		key("DPAD_DOWN");
		key("DPAD_CENTER");
		waitShared(4);
		key("DPAD_DOWN");
		// a page scrolls only if it wraps to more lines than the screen holds
		int lines = (Integer) field(ae.getSceneMenu(), Scene.class, "m_uiTextScreenMaxLines");
		assertEquals("the basics page scrolls", ae.getNumWrappedLines() > lines ? 1 : 0,
				field(ae.getSceneMenu(), Scene.class, "m_uiTextBoxTopLine"));
		key("BACK");
		waitShared(3);
		key("BACK");
		waitShared(-1);

		key("DPAD_UP");
		key("DPAD_UP");
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_GOALS);
		key("BACK");
		waitMenu(SceneMenu.STATE_MAIN);

		// the button is the bottom left corner, as big as its image
		step("tap " + ae.qq_game_center.getWidth() / 2 + " " + (ae.getHeight() - ae.qq_game_center.getHeight() / 2));
		assertFalse(ShadowLog.getLogsForTag("WebNetInterface").isEmpty());

		key("BACK");
		waitMenu(SceneMenu.STATE_CONFIRM_QUIT);
		key("BACK");
		waitMenu(SceneMenu.STATE_MAIN);
		key("BACK");
		waitMenu(SceneMenu.STATE_CONFIRM_QUIT);
		// no key(): the frames stop with the app
		host.step("key DPAD_CENTER");
		until("exit", () -> SDKMIDlet.me.isFinishing());
	}

	private byte[] simAttributes() {
		byte[] a = new byte[10];
		for (int i = 0; i < a.length; i++) {
			a[i] = (byte) ae.getSimData().getSimAttribute(0, i);
		}
		return a;
	}

	@Test
	public void emptySlotCreatesASimIntoTheHouseAndResetClearsTheSlotAfterRestart() throws Exception {
		toMainMenu();
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_SELECT_SIM);
		assertFalse(ae.getRMSActiveGame(0));
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_CAS_APPEARANCE);
		host.idle(500);

		byte[] first = simAttributes();
		key("DPAD_RIGHT");
		byte[] preset = simAttributes();
		assertFalse("the next preset", java.util.Arrays.equals(first, preset));
		key("DPAD_DOWN");
		key("DPAD_RIGHT");
		int gender = ae.getSimData().getSimAttribute(0, 0);
		assertTrue(gender != preset[0]);
		host.step("drag 100 250 200 250");
		host.idle(200);
		assertEquals("a swipe steps back", preset[0], ae.getSimData().getSimAttribute(0, 0));

		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_CAS_PERSONA);
		// a tap beside the list picks no persona
		step("tap 160 10");
		assertEquals(SceneMenu.STATE_CAS_PERSONA, menuState());
		key("DPAD_DOWN");
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_CONFIRM_PERSONA);
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_CAS_TRAITS);
		assertEquals(1, ae.getSimData().getPersona());
		// neighbouring traits exclude each other, so every other row
		for (int i = 0; i < 5; i++) {
			key("DPAD_CENTER");
			key("DPAD_DOWN");
			key("DPAD_DOWN");
		}
		waitMenu(SceneMenu.STATE_CONFIRM_TRAITS);
		assertEquals(5, ae.getSimData().getNumPlayerTraits());
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_CAS_NAME);
		// UP dials a letter (the touch keyboard is played in examples/newgame.txt)
		key("DPAD_UP");
		assertEquals(1, ae.getSimNameLength());
		String name = ae.getSimName(0).toString();
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_CONFIRM_NEWGAME);
		key("DPAD_CENTER");

		boolean[] tip = { false };
		until("the house", () -> {
			int shown = (Integer) field(ae, AppEngine.class, "m_loadingString");
			tip[0] |= shown >= 920 && shown <= 955;
			return ae.getSceneGame() != null && (Integer) field(ae.getSceneGame(), SceneGame.class, "m_state") == 5;
		});
		assertTrue("the loading screen showed a tip", tip[0]);
		assertTrue(ae.getRMSActiveGame(0));
		assertNotNull(SDKUtils.loadRecord(1));

		restart();
		toMainMenu();
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_SELECT_SIM);
		assertTrue(ae.getRMSActiveGame(0));
		assertEquals(name, ae.getSimName(0).toString());
		key("DPAD_CENTER");
		waitMenu(SceneMenu.STATE_CONFIRM_LOAD_OR_DELETE);
		key("BACK");
		waitMenu(SceneMenu.STATE_SELECT_SIM);
		key("BACK");
		waitMenu(SceneMenu.STATE_MAIN);

		// Options, Reset data: Back keeps the game, the left soft key (Yes) clears it
		key("DPAD_DOWN");
		key("DPAD_DOWN");
		key("DPAD_CENTER");
		waitShared(0);
		for (int i = 0; i < 5; i++) {
			key("DPAD_DOWN");
		}
		key("DPAD_CENTER");
		waitShared(2);
		key("BACK");
		waitShared(0);
		assertTrue(ae.getRMSActiveGame(0));
		key("DPAD_CENTER");
		waitShared(2);
		key("Q");
		waitShared(0);
		assertFalse(ae.getRMSActiveGame(0));
	}

	@Test
	public void panelsAndTextsTheScreensUseExist() throws Exception {
		for (int id : DRAWN_PANELS) {
			assertTrue("panel " + id, ae.getUIPanel(id).length > 0);
		}
		// the load/delete prompt labels its buttons with their commands (element 47), not OK/BACK art
		short[] prompt = ae.getUIPanel(2);
		assertEquals(47, prompt[prompt.length - 2]);
		SDKString a = new SDKString("Ann");
		SDKString b = new SDKString("Bob");
		SDKString c = new SDKString("Cy");
		for (int lang = 0; lang < ae.getNumLanguages(); lang++) {
			SDKUtils.setCurrentLanguage(lang);
			SDKUtils.loadStringsChunk(2);
			for (int id : new int[] { 202, 793, 803, 804, 805 }) {
				assertFilled(id, ae.replaceFirst(text(id), a), "Ann");
			}
			// career deaths, relationship "to" states and commodities
			for (int id = 806; id <= 815; id++) {
				assertFilled(id, ae.replaceFirst(text(id), a), "Ann");
			}
			for (int id = 434; id <= 472; id += id < 462 ? 2 : 1) {
				assertFilled(id, ae.replaceFirst(text(id), a), "Ann");
			}
			// 802 is filled, then filled again by SceneGame.killPlayer
			assertFilled(802, ae.replaceFirst(ae.replaceFirst(text(802), a), a), "Ann", "Ann");
			assertFilled(203, ae.replace(text(203), a, b), "Ann", "Bob");
			assertFilled(412, ae.replace(text(412), a, b), "Ann", "Bob");
			for (int id : new int[] { 634, 635, 637 }) {
				assertFilled(id, ae.replace(text(id), a, b, c), "Ann", "Bob", "Cy");
			}
		}
	}

	private static SDKString text(int id) {
		return SDKUtils.getString(id, null);
	}

	/** No token is left, and the names appear in the order given. */
	private static void assertFilled(int id, SDKString filled, String... names) {
		String s = filled.toString();
		assertEquals(id + ": " + s, -1, s.indexOf('\\'));
		int at = 0;
		for (String name : names) {
			at = s.indexOf(name, at);
			assertTrue(id + ": " + s, at >= 0);
			at += name.length();
		}
	}
}
