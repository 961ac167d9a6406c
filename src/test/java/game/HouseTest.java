package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ea.sdk.Host;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKUtils;
import com.tencent.billing.Billing;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Life in the house: a new game is started as the menu's confirm does, then the house is played
 * through taps, keys and the scene's own entry points.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Screen.class, qualifiers = Host.QUALIFIERS)
public class HouseTest {

    Host host;
    AppEngine ae;
    SceneGame game;
    SimData sims;

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    int state() throws Exception {
        return (Integer) get(game, "m_state");
    }

    void waitFor(java.util.concurrent.Callable<Boolean> done, int ms) throws Exception {
        for (int t = 0; t < ms && !done.call(); t += 100) {
            host.idle(100);
        }
    }

    /**
     * Picks the language, then, at the intro, starts a new game in slot 0 with the first persona as
     * the new-game confirm does, and closes the first tutorial message.
     */
    void enterHouse() throws Exception {
        host = new Host();
        host.start();
        host.idle(1500);
        host.step("key DPAD_CENTER");
        ae = AppEngine.getEngineInstance();
        waitFor(() -> ae.getSceneMenu() != null && (Integer) get(ae.getSceneMenu(), "m_state") == 6, 30000);
        ae.resetRMSGameData();
        ae.getSimData().setPersona(1);
        ae.newGame();
        ae.beginGame();
        ae.changeScene(2, -1);
        waitFor(() -> ae.getSceneGame() != null && (Integer) get(ae.getSceneGame(), "m_state") == 5 && !ae.isFading(), 30000);
        game = ae.getSceneGame();
        sims = ae.getSimData();
        assertEquals(5, state());
        press(() -> !(Boolean) get(game, "m_tutorialMessageActive"));
        // the first dream is offered 5 game minutes into play; promise it
        waitFor(() -> state() == 14, 30000);
        host.shot("dream");
        assertEquals(14, state());
        press(() -> state() == 5);
    }

    /** Presses FIRE until done holds (a key pressed while the frame thread is busy may be lost). */
    void press(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 10 && !done.call(); i++) {
            host.step("key DPAD_CENTER");
            waitFor(done, 1000);
        }
        assertTrue(done.call());
    }

    @After
    public void stop() {
        if (host != null) {
            host.stop();
        }
    }

    MapObject find(int type) throws Exception {
        for (MapObject o : (MapObject[]) get(game, "m_objects")) {
            if (o != null && o.getType() == type) {
                return o;
            }
        }
        return null;
    }

    short[] menuOf(short[] menu) {
        return Arrays.copyOfRange(menu, 5, 5 + menu[0]);
    }

    /** Moves the cursor of an open menu to item and presses FIRE. */
    void choose(short[] menu, int item) throws Exception {
        choose(menu, menu, item);
    }

    /** Moves the cursor of an open menu to the entry whose value in values is item, and presses FIRE. */
    void choose(short[] menu, short[] values, int item) throws Exception {
        int index = -1;
        for (int i = 0; i < menu[0]; i++) {
            if (values[i + 5] == item) {
                index = i;
            }
        }
        assertTrue("no item " + item + " in " + Arrays.toString(menuOf(menu)), index >= 0);
        for (int i = 0; i < 20 && menu[2] != index; i++) {
            int cursor = menu[2];
            host.step(menu[2] < index ? "key DPAD_DOWN" : "key DPAD_UP");
            waitFor(() -> menu[2] != cursor, 2000);
        }
        assertEquals(index, menu[2]);
        host.step("key DPAD_CENTER");
        host.idle(200);
    }

    /** Selects the object and opens its context menu, as a tap on it does, and picks action. */
    void doAction(int type, int action) throws Exception {
        game.setCursorObject(find(type));
        game.showContextMenu(find(type));
        choose((short[]) get(game, "m_contextMenuItems"), (short[]) get(game, "m_contextMenuActions"), action);
        waitFor(() -> !(Boolean) get(game, "m_contextMenuActive"), 3000);
        assertFalse((Boolean) get(game, "m_contextMenuActive"));
    }

    /** Taps the screen at the object's hot spot, dx px to the right. */
    void tap(MapObject o, int dx) throws Exception {
        int[] spot = new int[2];
        o.getHotSpot(spot);
        SimWorld world = ae.getSimWorld();
        host.step("tap " + ((spot[0] >> 16) + dx + world.getCameraPixelX()) + " " + ((spot[1] >> 16) + world.getCameraPixelY()));
    }

    /** Moves the clock past the first day; the frame thread may write the clock meanwhile. */
    void toDayOne() throws Exception {
        while (shadowOf(SDKMIDlet.me).getNextStartedActivity() != null) {
        }
        for (int i = 0; i < 10 && sims.getTotalDays() == 0; i++) {
            set(sims, "m_timeTotal", 840 + 1440);
            host.idle(100);
        }
    }

    @Test
    public void houseShowsThePlayerAndTheFurniture() throws Exception {
        enterHouse();
        host.shot("house");
        assertEquals(0, ae.getSimWorld().getHouseId());
        assertNotNull(game.getPlayerSim());
        // the dream offered on entering was promised
        assertNotEquals(-1, sims.getPromise(0));
        for (int type : new int[] {55, 82, 29, 90, 78, 94, 77, 39}) {
            assertNotNull("furniture type " + type, find(type));
        }
    }

    @Test
    public void tapOnTheGroundWalksThere() throws Exception {
        enterHouse();
        MapObjectSim player = game.getPlayerSim();
        int x = player.getPosX(), z = player.getPosZ();
        host.step("tap 60 400");
        waitFor(() -> player.getSimAction() == 106, 3000);
        assertEquals(106, player.getSimAction());
        waitFor(() -> x != player.getPosX() || z != player.getPosZ(), 5000);
        host.shot("walk");
        assertTrue(x != player.getPosX() || z != player.getPosZ());
    }

    @Test
    public void objectMenusOfferTheirActions() throws Exception {
        enterHouse();
        // today's job offer, which the phone offers from 7:30 to 18:30
        set(sims, "m_phoneCareer", (byte) 0);
        // fridge, stove, bed, toilet, shower, TV, phone, coffee machine
        int[][] offers = {{55, 125}, {82, 126}, {29, 121, 122, 123}, {90, 119}, {78, 117}, {94, 128}, {77, 136, 137, 140}, {39, 127}};
        for (int[] offer : offers) {
            game.showContextMenu(find(offer[0]));
            String menu = Arrays.toString(menuOf((short[]) get(game, "m_contextMenuActions")));
            for (int i = 1; i < offer.length; i++) {
                assertTrue("type " + offer[0] + " menu " + menu, menu.matches(".*\\b" + offer[i] + "\\b.*"));
            }
        }
        host.idle(200);
        host.shot("phonemenu");
    }

    @Test
    public void actionsRefillTheirNeedAndCostMoney() throws Exception {
        enterHouse();
        // (object type, action, motive it fills)
        int[][] uses = {{55, 125, 0}, {90, 119, 2}, {78, 117, 3}, {29, 122, 1}, {94, 128, 5}};
        for (int[] use : uses) {
            int before = sims.getMotiveLevel(use[2]);
            int money = sims.getMoney();
            doAction(use[0], use[1]);
            waitFor(() -> sims.getMotiveLevel(use[2]) > before + (2 << 16) || state() != 5, 30000);
            assertTrue("action " + use[1], sims.getMotiveLevel(use[2]) > before + (2 << 16));
            if (use[1] == 125) {
                // a snack costs money
                assertTrue(sims.getMoney() < money);
            }
            game.getPlayerSim().interrupt();
            host.idle(1000);
        }
    }

    @Test
    public void showersMakeTheShowerDirtyAndThenItOffersClean() throws Exception {
        enterHouse();
        MapObject shower = find(78);
        // one shower short of dirty
        set(shower, "m_breakCleanPoints", (short) 290);
        doAction(78, 117);
        waitFor(() -> shower.getRuntimeFlag(512), 30000);
        game.showContextMenu(shower);
        assertEquals("[109]", Arrays.toString(menuOf((short[]) get(game, "m_contextMenuActions"))));
    }

    @Test
    public void needsFallAsGameTimePasses() throws Exception {
        enterHouse();
        int time = sims.getGameTimeAbs();
        int[] before = new int[6];
        for (int m = 0; m < 6; m++) {
            before[m] = sims.getMotiveLevel(m);
        }
        // 1 real s is at most 1 game minute (slow frames count less)
        host.idle(4000);
        int minutes = sims.getGameTimeAbs() - time;
        assertTrue("minutes " + minutes, minutes >= 1 && minutes <= 5);
        for (int m = 0; m < 6; m++) {
            assertTrue("motive " + m, sims.getMotiveLevel(m) < before[m]);
        }
    }

    @Test
    public void pauseMenuSavesTheSlot() throws Exception {
        enterHouse();
        byte[] saved = SDKUtils.loadRecord(1);
        host.step("key P");
        waitFor(() -> (Boolean) get(game, "m_pauseMenuActive"), 3000);
        assertTrue((Boolean) get(game, "m_pauseMenuActive"));
        short[] items = (short[]) get(game, "m_pauseMenuItems");
        assertEquals("[67, 60, 61, 70, 72, 74, 76]", Arrays.toString(menuOf(items)));
        host.shot("pause");
        choose(items, 70);
        press(() -> !(Boolean) get(game, "m_pauseMenuActive"));
        assertFalse(Arrays.equals(saved, SDKUtils.loadRecord(1)));
    }

    @Test
    public void shortcutMenuOpensTheInfoPages() throws Exception {
        enterHouse();
        for (int item : new int[] {116, 115, 117, 118, 119, 120, 122}) {
            host.step("key MENU");
            waitFor(() -> (Boolean) get(game, "m_shortcutMenuActive"), 3000);
            short[] menu = (short[]) get(game, "m_shortcutMenuItems");
            assertTrue((Boolean) get(game, "m_shortcutMenuActive"));
            choose(menu, item);
            waitFor(() -> state() == 8, 3000);
            assertEquals("item " + item, 8, state());
            host.shot("info" + item);
            host.step("key BACK");
            waitFor(() -> state() == 5, 3000);
            assertEquals(5, state());
            // the shortcut menu comes back on the page left, drawn (a cursor outside its window is reset)
            host.idle(200);
            assertEquals(item, AppEngine.menuGetSelectedItem(menu));
        }
    }

    /** The TV's chosen mode comes back when the house loads its saved values; a one-user object in use is not free. */
    @Test
    public void furnitureKeepsItsSavedModeAndOneUserAtATime() throws Exception {
        enterHouse();
        MapObject tv = find(94);
        // comedy (action 130) is saved at once
        tv.respondToAction(130, game.getPlayerSim());
        tv.init(tv.getType(), tv.getPosX(), tv.getPosZ(), tv.getFacingDir(), tv.getId());
        assertTrue(tv.getRuntimeFlag(16384));
        assertFalse(tv.getRuntimeFlag(32768));
        MapObject toilet = find(90);
        assertTrue(toilet.occupiedCapture(0, game.getPlayerSim()));
        assertFalse(toilet.occupiedIsAnyAvailable());
    }

    /** A chooser left on its third object, opened again on two objects, marks the first. */
    @Test
    public void chooserOpenedAgainStartsAtItsFirstObject() throws Exception {
        enterHouse();
        java.util.Vector<MapObject> selected = new java.util.Vector<>();
        set(game, "m_objectsSelected", selected);
        selected.addAll(Arrays.asList(find(29), find(55), find(90)));
        game.showSelectedObjectsMenu();
        short[] menu = (short[]) get(game, "m_selectedObjectsMenuItems");
        for (int i = 1; i <= 2; i++) {
            host.step("key DPAD_DOWN");
            int cursor = i;
            waitFor(() -> menu[2] == cursor, 2000);
        }
        assertEquals(2, get(game, "m_menuCursorIndex"));
        host.step("key BACK");
        waitFor(() -> !(Boolean) get(game, "m_selectedObjectsMenuActive"), 2000);
        assertFalse((Boolean) get(game, "m_selectedObjectsMenuActive"));
        selected.remove(2);
        game.showSelectedObjectsMenu();
        assertEquals(0, get(game, "m_menuCursorIndex"));
        host.idle(300);
        host.shot("chooser");
    }

    /**
     * Sells the chair, then moves the trash can onto the chair's build point by a tap on it and
     * again with FIRE, after which a tap picks the bed.
     */
    @Test
    public void buildModeSellsAndMovesFurniture() throws Exception {
        enterHouse();
        host.step("key MENU");
        waitFor(() -> (Boolean) get(game, "m_shortcutMenuActive"), 3000);
        choose((short[]) get(game, "m_shortcutMenuItems"), 114);
        waitFor(() -> state() == 7, 3000);
        assertEquals(7, state());
        host.shot("build");
        MapObject chair = find(35);
        game.setCursorObject(chair);
        game.showContextMenu(chair);
        short[] items = (short[]) get(game, "m_contextMenuItems");
        assertTrue(Arrays.toString(menuOf(items)).contains("324"));
        int money = sims.getMoney();
        choose(items, 324);
        press(() -> sims.getMoney() > money);
        MapObject trash = find(92);
        game.setCursorObject(trash);
        game.showContextMenu(trash);
        choose(items, 325);
        host.idle(1000);
        MapObject point = null;
        for (MapObject o : (MapObject[]) get(game, "m_objects")) {
            if (o != null && o.getType() == 10 && o.getPosX() == chair.getPosX() && o.getPosZ() == chair.getPosZ()) {
                point = o;
            }
        }
        assertNotNull(point);
        // 10 px right of the point: a tap is tested as a box from 20 px up-left to 10 px down-right
        // of it, which at the point itself reaches the trash can's own point on the left too
        tap(point, 10);
        waitFor(() -> trash.getPosX() == chair.getPosX() && trash.getPosZ() == chair.getPosZ(), 3000);
        assertEquals(chair.getPosX(), trash.getPosX());
        assertEquals(chair.getPosZ(), trash.getPosZ());
        // a move placed with FIRE leaves taps picking any object again
        game.setCursorObject(trash);
        game.showContextMenu(trash);
        choose(items, 325);
        host.idle(1000);
        press(() -> (Integer) get(game, "m_buyModeState") == 1);
        MapObject bed = find(29);
        tap(bed, 0);
        waitFor(() -> ((java.util.Vector<?>) get(game, "m_objectsSelected")).contains(bed), 3000);
        assertTrue(((java.util.Vector<?>) get(game, "m_objectsSelected")).contains(bed));
    }

    /** Not activated: from day 1 on the billing stand-in is started and the game stands still. */
    @Test
    public void trialLockStopsPlayAfterTheFirstDay() throws Exception {
        enterHouse();
        toDayOne();
        waitFor(() -> shadowOf(SDKMIDlet.me).peekNextStartedActivity() != null, 3000);
        Intent billing = shadowOf(SDKMIDlet.me).getNextStartedActivity();
        assertEquals(Billing.class.getName(), billing.getComponent().getClassName());
        assertEquals(0, billing.getIntExtra("sims3_billing_type", -1));
        assertEquals(840 + 1440, sims.getGameTimeAbs());
    }

    /** Activated (test code only): play goes on and the pause menu's Buy starts billing type 1. */
    @Test
    public void activatedGamePlaysOnAndBuysThroughBilling() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("sims3_key", Context.MODE_PRIVATE)
                .edit().putBoolean("sims3_key", true).commit();
        enterHouse();
        toDayOne();
        waitFor(() -> sims.getGameTimeAbs() > 840 + 1441, 5000);
        assertTrue(sims.getGameTimeAbs() > 840 + 1441);
        int money = sims.getMoney();
        host.step("key P");
        waitFor(() -> (Boolean) get(game, "m_pauseMenuActive"), 3000);
        short[] items = (short[]) get(game, "m_pauseMenuItems");
        assertEquals("[67, 959, 60, 61, 70, 72, 74, 76]", Arrays.toString(menuOf(items)));
        choose(items, 959);
        waitFor(() -> shadowOf(SDKMIDlet.me).peekNextStartedActivity() != null, 3000);
        Intent billing = shadowOf(SDKMIDlet.me).getNextStartedActivity();
        assertEquals(Billing.class.getName(), billing.getComponent().getClassName());
        assertEquals(1, billing.getIntExtra("sims3_billing_type", -1));
        // the stand-in answers unpaid
        assertEquals(money, sims.getMoney());
    }
}
