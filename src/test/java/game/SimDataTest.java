/*
 * Builds SimData on an AppEngine made without its constructor, with only the resource manager, a
 * seeded Random, the SimWorld and the SimData set by reflection and the engine placed in the
 * static singleton field. Each test patches the table entries it relies on, then calls
 * createContextMenu, relationshipAction or the current-flag methods and checks what comes back.
 * setUp must run before every test and tearDown clears the singleton, so no engine outlives a
 * test.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKUtils;

import constants.SimsDataConstants;

import generic.ResourceManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sun.misc.Unsafe;

/**
 * SimData built from the shipped data 78 (tools/data_sims.py) over a bare AppEngine holding a
 * ResourceManager, a Random and the SimWorld. The rule tests set the few table entries they rely
 * on themselves. No SceneGame exists here, so nothing may reach a message box: relationship
 * changes stay below their states' triggers.
 */
@RunWith(RobolectricTestRunner.class)
public class SimDataTest implements SimsDataConstants {

	/**
	 * Object types passed to object(): TV for plain object tests, NPC as the type of the sims.
	 */
	private static final int TV = 94, NPC = 1;

	/**
	 * Used to allocate AppEngine and MapObjects without running their constructors, so only the
	 * fields set here differ from Java defaults.
	 */
	private Unsafe unsafe;
	private SimWorld world;
	private SimData data;

	/**
	 * A Class owner starts the search at that class (for statics, e.g. Unsafe.class); otherwise at
	 * the runtime class. Each superclass is tried in turn, and the NoSuchFieldException is
	 * rethrown only once the topmost class also lacks the field.
	 */
	private static Field find(Object owner, String name) throws Exception {
		for (Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	/**
	 * A Class owner gets null as receiver, which reads a static field; any other owner reads its
	 * instance field.
	 */
	private static Object field(Object owner, String name) throws Exception {
		return find(owner, name).get(owner instanceof Class ? null : owner);
	}

	/**
	 * Same receiver rule as field(): a Class owner writes the static field.
	 */
	private static void setField(Object owner, String name, Object value) throws Exception {
		find(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	@Before
	public void setUp() throws Exception {
		// The activity comes first because the canvas below is built with it as its Context.
		SDKUtils.midlet = Robolectric.buildActivity(SDKMIDlet.class).get();
		// AppEngine's static initialiser reads the canvas height
		Constructor<SDKCanvas> canvas = SDKCanvas.class.getDeclaredConstructor(Context.class);
		canvas.setAccessible(true);
		canvas.newInstance(SDKUtils.midlet);
		// theUnsafe is a static field, hence the Class owner.
		unsafe = (Unsafe) field(Unsafe.class, "theUnsafe");
		// No AppEngine constructor runs, so every engine field not set below stays null or zero.
		AppEngine engine = (AppEngine) unsafe.allocateInstance(AppEngine.class);
		setField(engine, "m_resourceManager", new ResourceManager());
		// Seed 1 gives the same random draws on every run.
		setField(engine, "m_randomInstance", new Random(1));
		// The singleton is set before SimWorld and SimData are built, so lookups through the
		// static field during construction find this engine.
		setField(AppEngine.class, "s_singletonAppEngine", engine);
		world = new SimWorld(engine);
		// m_simWorld is in place before SimData is constructed.
		setField(engine, "m_simWorld", world);
		data = new SimData(engine);
		setField(engine, "m_simData", data);
	}

	@After
	public void tearDown() throws Exception {
		// Clearing the static field leaves no engine from this test for the next setUp or for
		// other test classes.
		setField(AppEngine.class, "s_singletonAppEngine", null);
	}

	/** An object of a type, or a sim when sim >= 0, made without a scene. */
	private MapObject object(int type, int sim) throws Exception {
		// MapObjectSim when sim >= 0, else MapObject; only engine, type, flags (from the world's
		// table for that type) and id are set, and id is -1 for plain objects.
		MapObject o = (MapObject) unsafe.allocateInstance(sim >= 0 ? MapObjectSim.class : MapObject.class);
		setField(o, "m_engine", field(AppEngine.class, "s_singletonAppEngine"));
		setField(o, "m_type", type);
		setField(o, "m_flags", world.getObjectFlags(type));
		setField(o, "m_id", sim);
		return o;
	}

	/**
	 * Replaces the type's action list in the world's table, then builds the menu; actions[0] holds
	 * the count and the chosen actions start at index 5, so a count of 2 returns actions[5] and
	 * actions[6].
	 */
	private short[] menu(MapObject o, short... list) throws Exception {
		((short[][]) field(world, "d_objectActions"))[o.getType()] = list;
		// Both arrays are filled by createContextMenu; only actions is read back.
		short[] items = new short[55], actions = new short[55];
		data.createContextMenu(o, items, actions);
		return Arrays.copyOfRange(actions, 5, 5 + actions[0]);
	}

	private void setActionFlags(int action, int flags) throws Exception {
		((int[]) field(data, "d_actionFlags"))[action] = flags;
	}

	private void setRelState(int sim, int state) throws Exception {
		((byte[]) field(data, "m_currentRelStates"))[sim] = (byte) state;
	}

	@Test
	public void shippedDataLoadsWithTheConstantCounts() throws Exception {
		// These counts match the shipped data; a change to the data file shows up here first.
		assertEquals(5, data.getSkillCount());
		assertEquals(6, data.getPersonaCount());
		assertEquals(75, data.getTaskCount());
		assertEquals(6, data.getMotiveCount());
		assertEquals(14, data.getSimCount());
		assertEquals(8, data.getPresetCount());
		assertEquals(15, ((byte[]) field(data, "d_relStateFlags")).length);
		assertEquals(13, ((byte[]) field(data, "d_buffFlags")).length);
		assertEquals(20, ((short[]) field(data, "d_traitDescStrings")).length);
		assertEquals(10, ((short[]) field(data, "d_commodityStringIds")).length);
		assertEquals(30, ((short[]) field(data, "d_questPrompts")).length);
		assertEquals(3, ((short[]) field(data, "d_chanceCardPrompts")).length);
		assertEquals(161, field(data, "d_numActions"));
		// Every action must have at least one phase, each inside PHASE_IDLE..PHASE_COMPUTER_PLAY,
		// and a string id below 963.
		for (int action = 0; action < 161; action++) {
			assertTrue("action " + action, data.getActionPhaseCount(action) > 0);
			for (int i = 0; i < data.getActionPhaseCount(action); i++) {
				assertTrue("action " + action, data.getActionPhase(action, i) >= PHASE_IDLE && data.getActionPhase(action, i) <= PHASE_COMPUTER_PLAY);
			}
			assertTrue("action " + action, data.getActionString(action) >= 0 && data.getActionString(action) < 963);
		}
	}

	@Test
	public void objectMenuFollowsOnOffAndBroken() throws Exception {
		// Each flag set is chosen so that only the on, off and broken rules decide which actions
		// show.
		setActionFlags(ACTION_TURNON_TV, ACTIONFLAG_OFF | ACTIONFLAG_NOT_BROKEN);
		setActionFlags(ACTION_WATCHTV_ON, ACTIONFLAG_ON | ACTIONFLAG_NOT_BROKEN);
		setActionFlags(ACTION_TURNOFF_TV, ACTIONFLAG_ON);
		setActionFlags(ACTION_REPAIR, 0);
		MapObject tv = object(TV, -1);
		short[] list = {ACTION_TURNON_TV, ACTION_WATCHTV_ON, ACTION_TURNOFF_TV, ACTION_REPAIR};

		assertArrayEquals(new short[] {ACTION_TURNON_TV}, menu(tv, list));
		// By the expected lists, runtime flag 64 makes the ON actions appear in place of TURNON.
		tv.setRuntimeFlag(64);
		assertArrayEquals(new short[] {ACTION_WATCHTV_ON, ACTION_TURNOFF_TV}, menu(tv, list));
		// With 256 added, the NOT_BROKEN actions drop out and REPAIR, with no action flags,
		// appears.
		tv.setRuntimeFlag(256);
		assertArrayEquals(new short[] {ACTION_TURNOFF_TV, ACTION_REPAIR}, menu(tv, list));
	}

	@Test
	public void simMenuFollowsGreetingRelationshipAndSleep() throws Exception {
		setActionFlags(ACTION_GREET, ACTIONFLAG_SIM | ACTIONFLAG_GREETING);
		setActionFlags(ACTION_SAYGOODBYE, ACTIONFLAG_SIM | ACTIONFLAG_GOODBYE);
		setActionFlags(ACTION_KISS, ACTIONFLAG_SIM);
		setActionFlags(ACTION_WAKEUP, ACTIONFLAG_SIM | ACTIONFLAG_SLEEPER);
		// a kiss has one effect, for romance only
		((int[][]) field(data, "d_actionConditionRelStates"))[ACTION_KISS] = new int[] {RELSTATECONDITIONFLAG_ROMANCE};
		((byte[][]) field(data, "d_actionConditionCommodities"))[ACTION_KISS] = new byte[] {-1};
		((byte[][]) field(data, "d_actionConditionTraits"))[ACTION_KISS] = new byte[] {-1};
		((short[][]) field(data, "d_actionEffectFlags"))[ACTION_KISS] = new short[] {0};
		// A sim object whose id is SIM_JACK, so relationship lookups use Jack's entries.
		MapObject sim = object(NPC, SIM_JACK);
		short[] list = {ACTION_GREET, ACTION_SAYGOODBYE, ACTION_KISS, ACTION_WAKEUP};

		// As a friend, with no current flags, only the GREETING action shows.
		setRelState(SIM_JACK, RELSTATE_FRIEND);
		assertArrayEquals(new short[] {ACTION_GREET}, menu(sim, list));
		// Once current flag 1 is set the greeting is gone, GOODBYE shows, and the romance state
		// lets the kiss through.
		data.setSimCurRelStateFlags(SIM_JACK, 1);
		setRelState(SIM_JACK, RELSTATE_ROMANCE);
		assertArrayEquals(new short[] {ACTION_SAYGOODBYE, ACTION_KISS}, menu(sim, list));
		// Sleeping and lying together leave only the SLEEPER-flagged wake-up.
		setField(sim, "m_simAction", ACTION_SLEEP);
		setField(sim, "m_posture", MapObjectSim.POSTURE_LYING);
		assertArrayEquals(new short[] {ACTION_WAKEUP}, menu(sim, list));
	}

	@Test
	public void relationshipActionMovesTheLevelsTowardsTheTriggers() throws Exception {
		// action 63 gets one effect: +3 friendship, +2 romance, answered with action 12
		final int action = ACTION_CHAT;
		((byte[][]) field(data, "d_actionConditionCommodities"))[action] = new byte[] {-1};
		((byte[][]) field(data, "d_actionConditionTraits"))[action] = new byte[] {-1};
		((int[][]) field(data, "d_actionConditionRelStates"))[action] = new int[] {0};
		((short[][]) field(data, "d_actionEffectFlags"))[action] = new short[] {0};
		((byte[][]) field(data, "d_actionAffectFriendships"))[action] = new byte[] {3};
		((byte[][]) field(data, "d_actionAffectRomances"))[action] = new byte[] {2};
		((byte[][]) field(data, "d_actionAffectCommodities"))[action] = new byte[] {-1};
		((short[][]) field(data, "d_actionResponseActions"))[action] = new short[] {ACTION_IDLE_JOY};
		// Starting state, so the +3/+2 effect does not reach the friend or romance trigger.
		setRelState(SIM_RUTH, RELSTATE_AQUAINTANCE);
		int[] out = new int[10];

		data.relationshipAction(out, SIM_PLAYER, SIM_RUTH, action);
		// response code POS2 (5) with POSITIVE and ROMANTIC, no new state
		assertArrayEquals(new int[] {5 | 16 | 64, ACTION_IDLE_JOY, -1}, Arrays.copyOf(out, 3));
		// No trigger was reached, so the stored state is unchanged.
		assertEquals(RELSTATE_AQUAINTANCE, data.getRelState(SIM_RUTH));
		// shipped triggers: friend at friendship 10, romance at romance 10
		data.getRelationshipLevels(SIM_RUTH, out);
		// Each level pairs the next state with its progress as a 16.16 fraction of the trigger: 3
		// of 10 gives 0x4ccc, 2 of 10 gives 0x3333; -1 ends the list.
		assertArrayEquals(new int[] {RELSTATE_FRIEND, 0x4ccc, RELSTATE_ROMANCE, 0x3333, -1}, Arrays.copyOf(out, 5));

		// between two other sims nothing is kept
		data.relationshipAction(out, SIM_JACK, SIM_RUTH, action);
		data.getRelationshipLevels(SIM_RUTH, out);
		// Friendship stays at 3 of 10, as the Jack and Ruth exchange is not stored.
		assertEquals(0x4ccc, out[1]);

		// a falling friendship (NEG3, code 0) shows the trigger on its own side
		((byte[][]) field(data, "d_actionAffectFriendships"))[action] = new byte[] {-8};
		// -8 on top of +3 leaves the friendship at -5.
		data.relationshipAction(out, SIM_PLAYER, SIM_RUTH, action);
		assertEquals(0 | 32 | 64, out[0]);
		data.getRelationshipLevels(SIM_RUTH, out);
		assertEquals(RELSTATE_DISLIKED, out[0]);
		// The level is now measured against the disliked trigger instead of the friend one.
		assertEquals(0x8000, out[1]);
	}

	@Test
	public void currentFlagsPerSimAndPerHouseAndTheKeys() throws Exception {
		// Jack and Jill live in house 4, Ruth in house 3
		data.setHouseCurRelStateFlags(4, 8);
		// House-wide flags reach every sim living in that house and none elsewhere.
		assertTrue(data.getSimCurRelStateFlags(SIM_JACK, 8));
		assertTrue(data.getSimCurRelStateFlags(SIM_JILL, 8));
		assertFalse(data.getSimCurRelStateFlags(SIM_RUTH, 8));

		// a housemate lives with the player now
		data.setSimCurRelStateFlags(SIM_JACK, 2);
		data.unsetSimCurRelStateFlags(SIM_JILL, 8);
		data.setHouseCurRelStateFlags(4, 4);
		// Jack, now carrying flag 2, is passed over by the house-wide flag 4, while Jill gets it.
		assertFalse(data.getSimCurRelStateFlags(SIM_JACK, 4));
		assertTrue(data.getSimCurRelStateFlags(SIM_JILL, 4));
		assertFalse(data.getSimCurRelStateFlags(SIM_JILL, 8));
		// Clearing 2 and 4 for all sims leaves Jack's house flag 8 in place.
		data.clearAllRelStateFlags(2 | 4);
		assertTrue(data.getSimCurRelStateFlags(SIM_JACK, 8));
		assertFalse(data.getSimCurRelStateFlags(SIM_JACK, 2 | 4));

		// welcome in house 4 only while someone living there has the keys
		setField(world, "m_houseIndex", 4);
		setRelState(SIM_JILL, RELSTATE_FRIEND);
		// Friend is not enough for the keys; good friend is.
		assertFalse(data.isWelcome());
		setRelState(SIM_JILL, RELSTATE_GOODFRIEND);
		assertTrue(data.isWelcome());
	}
}
