package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKSoundManager;
import generic.AnimPlayer;
import generic.AnimationManager;
import java.util.Stack;
import java.util.Vector;

final public class SceneGame extends Scene implements Runnable {
  private int[] m_actionQueueActions;
  private MapObject[] m_actionQueueArg1s;

  private MapObjectSim m_playerSim;

  private int m_state;

  // Context menu state
  private boolean m_contextMenuActive;
  private boolean m_contextMenuOnSubMenu;
  private short m_contextMenuBackCursor;
  private MapObject m_contextMenuObject; // reference to the object it is for...

  private short[] m_contextMenuItems;
  private short[] m_contextMenuActions; // matching actions for the menu items

  private short m_maxContextMenuItems;

  private int m_hudBottomHeight;

  private int m_viewportX;

  private MapObject m_cursorObject; // reference to current object on cursor tile.
  private int[] m_tempInt10 = new int[10];

  private boolean m_selectedObjectsMenuActive;
  private Vector<MapObject> m_objectsSelected; // objects found on tiles we touched
  private int m_menuCursorIndex = 0;
  private AnimPlayer m_selectedObjectAnimPlayer;
  private short[] m_selectedObjectsMenuItems;

  private short[] m_pauseMenuItems;
  private boolean m_pauseMenuActive;
  private int m_pauseMenuState;

  private short[] m_contextMenuFullActions;

  private boolean m_suppressMenus;

  private short m_tickerString1;

  private Stack m_objectStack;
  private boolean m_refreshObjects;

  private boolean m_isBuildObjectSelected = false;

  private MapObject m_buyModeObject;

  private boolean m_refreshObjectsSims;

  private SimWorld m_simWorld;
  private int m_buyModeState;

  private byte[] m_loadedSims;

  private boolean m_shortcutMenuActive;

  private SimData m_simData;

  //============================================================================
  // Manage objects
  //============================================================================
  public MapObject findObjectByTypeNearest(int objectType, int x, int z) {
    MapObject objectToGet = (MapObject)null;
    int dist = -1;
    MapObject[] objects = getObjects();
    int i=0;
    while (i < objects.length) {
      MapObject o = objects[i];
      if (o.getType() == objectType) {
        // Manhattan distance on both axes
        int a = x - o.getPosX();
        int az = z - o.getPosZ();
        a = Math.abs(a) + Math.abs(az);
        // The null check makes the first match win whatever its distance. Equal distances keep the
        // earlier object, and null is returned when no object has the type.
        if (a < dist || objectToGet == null) {
          dist = a;
          objectToGet = o;
        }
      }
      i++;
    }
    return objectToGet;
  }

  public boolean isObjectAt(int objectParentType, int x, int z) {
    SimWorld simWorld = m_simWorld;
    int intid_x = simWorld.coordWorldToWorldTileX(x);
    int intid_z = simWorld.coordWorldToWorldTileZ(z);
    int i = 0;
    MapObject[] objects = getObjects();
    while (i < objects.length) {
      MapObject o = objects[i];
      if (o.getParentType() == objectParentType) {
        int o_intid_x = simWorld.coordWorldToWorldTileX(o.getPosX());
        int o_intid_z = simWorld.coordWorldToWorldTileZ(o.getPosZ());
        // Both points are compared by world tile, so any position inside the same tile counts as a
        // match.
        if (o_intid_x == intid_x && o_intid_z == intid_z) {
          return true;
        }
      }
      i++;
    }
    return false;
  }

  public MapObject findRandomObjectByParentType(int parentTypeToGet) {
    MapObject objectToGet = (MapObject)null;
    MapObject[] objects = getObjects();
    // Start at a random index and wrap with the modulo, so every object is checked once, e.g.
    // length 5 and r = 3 visit 3, 4, 0, 1, 2.
    int r = m_engine.rand(0, objects.length - 1);
    int i = 0;
    while (i < objects.length) {
      int j = (r + i) % objects.length;
      MapObject o = objects[j];
      if (o.getParentType() == parentTypeToGet) {
        objectToGet = o;
        break;
      }
      i++;
    }
    return objectToGet;
  }

  // Picks a random available object that satisfies one of the given needs,
  // starting the search at a random index.
  public MapObject findRandomNeedObject(int simNeedMask) {
    SimWorld simWorld = m_simWorld;
    MapObject objectToGet = (MapObject)null;
    MapObject[] objects = getObjects();
    int r = m_engine.rand(0, objects.length - 1);
    int i = 0;
    while (i < objects.length) {
      int j = (r + i) % objects.length;
      MapObject o = objects[j];
      int type = o.getType();
      int objectNeed = simWorld.getObjectNeed(type);
      if ((objectNeed & simNeedMask) != 0
       && o.occupiedIsAnyAvailable()
       && !o.getRuntimeFlag(768)) {
        objectToGet = o;
        break;
      }
      i++;
    }
    return objectToGet;
  }

  public MapObjectSim findSim(int simId) {
    MapObjectSim[] objectsNPCs = getSimObjects();
    int numNPCs = objectsNPCs.length;
    for (int i=0; i<numNPCs; i++) {
      MapObjectSim NPC = objectsNPCs[i];
      if (NPC.getId() == simId) {
        return NPC;
      }
    }
    return null;
  }

  public MapObject createObject(int type, int x, int z, int direction, int id) {
    MapObject object;
    SimWorld simWorld = m_simWorld;
    int flags = simWorld.getObjectFlags(type);
    // In zoom map mode, types 2 and 3 are forced to plain objects even when their type flags lack
    // 0x2000.
    if (isZoomMapMode() && (type == 2 || type == 3)) {
      flags |= 0x2000;
    }
    object = (MapObject)null;
    // The 0x4000 check runs first, so a type with both flags becomes a Sim. A type with neither
    // flag creates nothing and returns null.
    if ((flags & 0x4000) != 0) {
      object = new MapObjectSim(this);
      if (type == 0) {
        m_playerSim = (MapObjectSim)object;
      }
    } else
    if ((flags & 0x2000) != 0) {
      object = new MapObject(this);
    }
    if (object != null) {
      object.init(type, x, z, direction, id);
      addObject(object);
      // New Sims get their resources loaded
      if (object.getFlag(16384)) {
        MapObjectSim sim = (MapObjectSim) object;
        loadNewSim(sim);
      }
    }
    return object;
  }

  public MapObject createObjectOnObjectInterestPoint(int type, MapObject otherObject, int id) {
    int[] a = m_tempInt10;
    int i = 0;
    SimWorld simWorld = m_simWorld;
    // Try the interest points of the other object until one is walkable
    while (true) {
      // Interest points are tried from index 0 upward, and the first walkable one is used.
      otherObject.getInterestPoint(a, i++);
      if (simWorld.isWorldPointWalkable(a[0], a[1])) {
        break;
      }
    }
    return createObject(type, a[0], a[1], 0, id);
  }

  public MapObject createObjectOnWorldTile(int type, int tileX, int tileY, int dir, int creatorExtra) {
    SimWorld simWorld = m_simWorld;
    int x = simWorld.coordWorldTileToWorldCenterX(tileX);
    // The tile's Y index is the world Z axis; the object is placed at the tile's centre.
    int z = simWorld.coordWorldTileToWorldCenterZ(tileY);
    return createObject(type, x, z, dir, creatorExtra);
  }

  // Creates an effect object at the given position that plays an animation
  public void createEffectAnim(int startX, int startZ, int animId, int zOffset) {
    MapObject obj2 = createObject(7, startX, startZ, 3, -1);
    if (obj2 != null) {
      obj2.effectPlayAnim(animId, zOffset);
    }
  }

  public void createEffectMoney(int startX, int startZ, int amount) {
    MapObject obj2 = createObject(8, startX, startZ, 3, -1);
    if (obj2 != null) {
      obj2.effectShowMoney(amount);
    }
  }

  // Mark the objects tiles as occupied...
  private void addObject(MapObject object) {
    object.applyFootprint(true);
    m_objectStack.addElement(object);
    // Set the refresh flags so the object arrays are rebuilt to include the new object. The Sim
    // list is rebuilt only for Sims.
    m_refreshObjects = true;
    if (object.getFlag(16384)) {
      m_refreshObjectsSims = true;
    }
  }

  public void removeObject(MapObject object) {
    // Drop the cursor and context menu references before removal so neither points at a removed
    // object.
    if (m_cursorObject == object) {
      setCursorObject(null);
    }
    // Close the context menu if it is open for this object
    if (m_contextMenuActive && m_contextMenuObject == object) {
      hideContextMenu();
    }
    int simIdRemovedFromMemory = -1;
    if (object.getFlag(16384)) {
      // Capture the id before removal, because the image unload below needs it.
      simIdRemovedFromMemory = object.getId();
    }
    object.applyFootprint(false);
    m_objectStack.removeElement(object);
    m_refreshObjects = true;
    if (simIdRemovedFromMemory != -1) {
      m_refreshObjectsSims = true;
      int simSlot = AppEngine.indexOf(simIdRemovedFromMemory, m_loadedSims);
      // Slot is -1 if the Sim is not loaded
      if (simSlot != -1) {
        // Free the Sim's images
        int simType = m_simData.getSimAttribute(simIdRemovedFromMemory, 0);
        // Sim type 0 selects image group 512, every other type 256, always combined with 0x4000.
        int m = 0x4000 | (simType == 0 ? 512 : 256);
        m_engine.unloadAllImages(m, simSlot);
        // Mark the slot free so it can be reused by another loaded Sim.
        m_loadedSims[simSlot] = -1;
      }
    }
  }

  private void updateObjects(int ticks) {
    MapObject[] objects = getObjects();
    if (objects == null) {
      return;
    }
    for (int i=0; i<objects.length; i++) {
      MapObject object = objects[i];
      object.update(ticks);
    }
  }

  private void updateObjectTypes(int ticks, int objectType) {
    MapObject[] objects = getObjects();
    if (objects == null) {
      return;
    }
    for (int i=0; i<objects.length; i++) {
      MapObject object = objects[i];
      if (object.getType() == objectType) {
        object.update(ticks);
      }
    }
  }

  // Destroys all build point objects
  public void removeBuildPoints() {
    MapObject[] objects = getObjects();
    for (int i=0; i<objects.length; i++) {
      MapObject object = objects[i];
      if (object.getFlag(4)) {
        object.destroy();
      }
    }
  }



  //============================================================================
  // Selected Objects List
  //============================================================================
  // This is the menu we show as user selects objects in this world space.
  public void showSelectedObjectsMenu() {
    stopCursor();
    short[] menu = m_selectedObjectsMenuItems;
    AppEngine.menuClear(menu, 35, m_engine.getMaxMenuItemsPerScreen());
    for (int i=0; i<m_objectsSelected.size(); i++) {
      AppEngine.menuAppendItem(menu, m_objectsSelected.elementAt(i).getTouchStringId());
    }
    MapObject.resetHouseCurrentCount();
    m_selectedObjectsMenuActive = true;
  }

  private void renderSelectedObjectsMenu(SDKGraphics g) {
    // Cursor is over this image then...
    int[] objHotSpot = new int[2];
    m_objectsSelected.elementAt(m_menuCursorIndex).getHotSpot(objHotSpot);
    // Shift the indicator 20 pixels above the actual hotspot
    int x = ((objHotSpot[0] >> 16) + getSimWorld().getCameraPixelX());
    int y = ((objHotSpot[1] >> 16) + getSimWorld().getCameraPixelY() - 20);
    m_selectedObjectAnimPlayer.drawAnim(g, x, y);
    drawGenericMenu(g, m_selectedObjectsMenuItems, 4);
  }

  private void processKeysSelectedObjectsMenu(int keyCode, int softKey) {
    if (checkKeys(keyCode, softKey, 0, 4)) {
      hideSelectedObjectsMenu();
    } else
    // Selected an item in the menu
    if (checkKeys(keyCode, softKey, 4128, 16)) {
      // Read the cursor before hiding the menu. Items were appended in m_objectsSelected order, so
      // the cursor is also the index into that list.
      int cursor = m_selectedObjectsMenuItems[2];
      hideSelectedObjectsMenu();
      touchActionOnObjects(cursor);
    } else {
      m_engine.menuCursorUpDown(m_selectedObjectsMenuItems, keyCode);
      // Keep the render index in step with the menu cursor so the indicator follows the
      // highlighted object.
      m_menuCursorIndex = m_selectedObjectsMenuItems[2];
    }
  }

  private void touchActionOnObjects(int menuLabel) {
    SimWorld simWorld = m_simWorld;
    if (m_objectsSelected.elementAt(menuLabel).getFlag(4)) {
      MapObject bp = m_objectsSelected.elementAt(menuLabel);
      if (m_buyModeState == 11) {
        if (bp != null) {
          // Place object into the world
          MapObject object = m_buyModeObject;
          object.unhide(); // It was hidden
          // Move object into the position of the build point
          object.reposition(bp.getPosX(), bp.getPosZ(), bp.getFacingDir());
          object.applyFootprint(true); // Recalculate tiles occupied status based on new direction
          simWorld.objectChange(object.getId(), bp.getPosX(), bp.getPosZ(), bp.getFacingDir());
          setCursorObject(object);
          m_buyModeObject = null;
          // Build points are removed only after their position has been copied to the object.
          removeBuildPoints();
          stateTransitionBuildMode(1);
          m_isBuildObjectSelected = false;
        }
      } else {
        // Outside state 11, touching a build point selects it and enters build state 5.
        setCursorObject(bp);
        stateTransitionBuildMode(5);
      }
    } else {
      MapObject curr_obj = m_objectsSelected.elementAt(menuLabel);
      // Touching the player sim does nothing; otherwise show a context menu
      if (curr_obj != m_playerSim) {
        setCursorObject(m_objectsSelected.elementAt(menuLabel));
        showContextMenu(m_objectsSelected.elementAt(menuLabel));
      }
    } // if object is a build point OR a real object

  }

  private void hideSelectedObjectsMenu() {
    m_selectedObjectsMenuActive = false;
  }



  //============================================================================
  // Context Menu
  //============================================================================
  public MapObject getContextMenuObject() {
    return m_contextMenuObject;
  }

  // Builds the menu items and their matching actions for the object
  public void showContextMenu(MapObject object) {
    SimData simData = m_simData;
    if (m_shortcutMenuActive) {
      hideShortcutMenu();
    }
    stopCursor();
    short[] contextMenu = m_contextMenuItems;
    short[] contextMenuActions = m_contextMenuActions;
    simData.setLastNPC(-1);
    m_contextMenuActive = true;
    m_contextMenuOnSubMenu = false;
    m_contextMenuBackCursor = -1;
    m_contextMenuObject = object;
    if (m_state == 7) {
      // In state 7 the menu items are themselves the actions, so the actions array is a copy of
      // the items.
      object.createBuildContextMenu(contextMenu);
      contextMenu[4] = m_maxContextMenuItems;
      AppEngine.menuCopy(contextMenuActions, contextMenu);
    } else {
      // If an action other than a call is already queued for this object, only offer cancel
      int queueIndex = AppEngine.indexOf(m_contextMenuObject, m_actionQueueArg1s);
      if (queueIndex != -1 && m_actionQueueActions[queueIndex] != 2) {
        int title;
        if (m_contextMenuObject.getFlag(16384)) {
          title = m_simData.getSimName(m_contextMenuObject.getId());
        } else {
          title = m_contextMenuObject.getTypeString();
        }
        AppEngine.menuClear(contextMenu, title);
        AppEngine.menuClear(contextMenuActions, title);
        AppEngine.menuAppendItem(contextMenu, 113);
        AppEngine.menuAppendItem(contextMenuActions, -3);
      } else {
        simData.createContextMenu(m_contextMenuObject, contextMenu, contextMenuActions);
      }
      // Snapshot the full action list before compacting, so a submenu can later be filtered from
      // it and Back can rebuild the compact menu from it.
      AppEngine.menuCopy(m_contextMenuFullActions, contextMenuActions);
      // Compact the menu if there are more items than fit
      if (contextMenu[0] > m_maxContextMenuItems) {
        simData.compactContextMenu(contextMenu, contextMenuActions, m_contextMenuFullActions);
      }
      contextMenu[4] = m_maxContextMenuItems;
    }

    setupSoftkeys();
  }

  private void hideContextMenu() {
    m_contextMenuActive = false;
    m_contextMenuOnSubMenu = false;
    m_contextMenuBackCursor = -1;
    m_contextMenuObject = null;
    // reevaluate the softkeys
    setupSoftkeys();
    // Restore the cursor object
    setCursorObject(m_cursorObject);
  }

  private void renderContextMenu(SDKGraphics g) {
    boolean menuOnLeft;
    if (m_contextMenuObject != null && m_contextMenuObject.getFlag(16384)) {
      menuOnLeft = true;
    } else {
      menuOnLeft = false;
    }
    int renderMenuIcon = menuOnLeft ? 2 : 4;
    drawGenericMenu(g, m_contextMenuItems, renderMenuIcon);
  }

  private int getSimContext() {
    SimData simData = m_simData;
    int simId;
    if (m_suppressMenus || !m_contextMenuActive) {
      // After an action was selected we may still care about this sim's status.
      if (simData.isLastNPCStillRelevant()) {
        simId = simData.getLastNPC();
      } else {
        simId = -1;
      }
    } else {
      if (m_contextMenuObject == null || !m_contextMenuObject.getFlag(16384)) {
        simId = -1;
      } else {
        simId = ((MapObjectSim)m_contextMenuObject).getId();
      }

    }
    return simId;
  }


  private void renderContextRelationships(SDKGraphics g) {
    SimData simData = m_simData;
    int id = getSimContext();
    // The name box is shown unless the context menu is open
    boolean showName;
    if (m_contextMenuActive && !m_suppressMenus) {
      showName = false;
    } else {
      showName = true;
    }
    if (!m_suppressMenus && m_contextMenuActive) {
      if (m_contextMenuObject != null && m_contextMenuObject.getFlag(16384)) {
        id = ((MapObjectSim)m_contextMenuObject).getId();
      }
    } else if (simData.isLastNPCStillRelevant()) {
      showName = true;
      id = simData.getLastNPC();
    }

    if (id != -1) {
      AppEngine ae = m_engine;
      int[] rels = m_tempInt10;
      m_simData.getRelationshipLevels(id, rels);
      // rels holds (state, value) pairs at 0/1 and 2/3, and a state of -1 means that pair is
      // absent. Only present pairs are counted for layout.
      int relaBarCountMax = (rels[0] != -1 ? 1 : 0) + (rels[2] != -1 ? 1 : 0);
      final int RELBAR_X = m_viewportX + 10;
      final int RELBAR_WIDTH = ae.getWidth() >> 1;
      final int TICKER_HEIGHT = AnimationManager.getAnimFrameHeight(683, 0);
      int RELBARS_BOTTOM = ae.getHeight() - 0 - m_hudBottomHeight;
      // Each bar is 33 pixels tall and the main bar adds one more row, e.g. two small bars reserve
      // 3 * 33 = 99 pixels above the bottom HUD.
      int cy = RELBARS_BOTTOM - ((relaBarCountMax + 1) * 33 /*height*/);
      // Leave room for the ticker string

      if (m_tickerString1 != -1) {
        cy -= TICKER_HEIGHT;
      }

      int nameY = cy;

      int state;

      state = simData.getRelState(id);
      drawRelBar(g, RELBAR_X, cy, RELBAR_WIDTH, state, 65536, true);
      cy += 33;

      // Big bar
      // Little bars
      for (int i=0; i<4; i+=2) {
        state = rels[i];
        if (state == -1) {
          break;
        }
        int value = rels[i + 1];
        drawRelBar(g, RELBAR_X, cy, RELBAR_WIDTH, state, value, false);
        cy += 33;
      }

      if (showName) {
        // Show the player's current action if it targets this sim
        int actionString = -1;
        MapObjectSim simArg1 = getPlayerSim().getSimActionArg1Sim();
        if (simArg1 != null && simArg1.getId() == id) {
          actionString = simData.getActionString(getPlayerSim().getSimAction());
        }

        // Action string 24 is never shown.
        if (actionString == 24) {
          actionString = -1;
        }

        final int ACTION_HEIGHT = TICKER_HEIGHT;

        final int TITLE_HEIGHT = TICKER_HEIGHT;
        // The title sits 4 pixels above the first bar, and an action strip under the title pushes
        // it up by one more row.
        final int TITLE_TOP = nameY - TITLE_HEIGHT - 4 - (actionString != -1 ? ACTION_HEIGHT : 0);
        final int ITEMS_WIDTH = RELBAR_WIDTH - 4;

        int[] tmpColStartEnd = new int[2];
        tmpColStartEnd[0] = 0xFF848EC6;
        tmpColStartEnd[1] = 0xFF424D6B;

        g.drawVerticalGradient(RELBAR_X, TITLE_TOP, RELBAR_WIDTH, TITLE_HEIGHT, 0, tmpColStartEnd);
        ae.drawString(simData.getSimName(id), 0, RELBAR_X + (RELBAR_WIDTH >> 1), TITLE_TOP + 3, 17);
        if (actionString != -1) {
          final int ACTION_TOP = TITLE_TOP + TITLE_HEIGHT + 1;
          g.drawVerticalGradient(RELBAR_X, ACTION_TOP, RELBAR_WIDTH, ACTION_HEIGHT, 0, tmpColStartEnd);
          ae.drawClippedString(g, actionString, 2, RELBAR_X + 2, ACTION_TOP + 3, ITEMS_WIDTH, 17);
        }
      } // if we should show the name with action or not

    }  // if sim id is valid

  }

  private void processKeysContextMenu(int keyCode, int softKey) {
    if (checkKeys(keyCode, softKey, 0, 4)) {
      resetPlayerInactivity();
      // From a sub menu, go back to the main menu
      if (m_contextMenuOnSubMenu) {
        // Recreate the default menu
        m_simData.compactContextMenu(m_contextMenuItems, m_contextMenuActions, m_contextMenuFullActions);
        m_contextMenuItems[4] = m_maxContextMenuItems;
        m_contextMenuOnSubMenu = false;
        m_contextMenuItems[2] = m_contextMenuBackCursor;
        AppEngine.menuVisible(m_contextMenuItems);
      } else {
        // Plain cancel
        hideContextMenu();
      }
    } else if (checkKeys(keyCode, softKey, 4128, 16)) {
      // Menu arrays keep the item count at index 0, the cursor at index 2 and the visible limit at
      // index 4, and items start at index 5, so the selected entry is at cursor + 5. The actions
      // array uses the same layout, so one index reads both.
      int cursor_index = m_contextMenuItems[2] + 5;
      if (m_state == 7) {
        processBasicAction(m_contextMenuItems[cursor_index]);
      } else {
        // In other states the separate actions array gives each item its action.
        int action = m_contextMenuActions[cursor_index];
        // Special internal commands not understood by the Sims action logic
        if (action == -4) {
          hideContextMenu();
        } else
        if (action == -3) {
          processCancelAction(m_contextMenuObject);
          hideContextMenu();
        } else
        if (action == -2) {
          // Show the submenu by filtering the full action list by its group label
          m_contextMenuBackCursor = m_contextMenuItems[2];
          m_contextMenuOnSubMenu = true;
          // The group item's own label is the filter key, so the full actions are narrowed to that
          // group.
          int grouptypelabel = m_contextMenuItems[cursor_index];
          m_simData.filterContextMenu(m_contextMenuItems, m_contextMenuActions, m_contextMenuFullActions, grouptypelabel);
          m_contextMenuItems[4] = m_maxContextMenuItems;
        } else
        if (action == 137 || action == 136) {
          processCallAction();
        } else
        if (action == 111) {
          processPlantAction();
        } else if (action == 126) {
          processCookAction();
        } else {
          // hide the menus
          hideMenus();
          processSimAction(action, m_cursorObject, 0, 0);
        }
      }
    } else {
      m_engine.menuCursorUpDown(m_contextMenuItems, keyCode);
    }

  }



  //============================================================================
  // Pause Menu
  //============================================================================

  private void stateTransitionPauseMenu(int pauseMenuState) {
    // Store the state first; setupSoftkeys at the end reads it.
    m_pauseMenuState = pauseMenuState; // store current state of menu

    switch (m_pauseMenuState) {
    case 1:
      prepareGenericMessageBox(77, 76);
      break;
    case 2:
      prepareGenericMessageBox(71, 69);
      break;
    case 3:
      prepareGenericMessageBox(73, 69);
      break;
    case 4:
      prepareGenericMessageBox(75, 69);
      break;
    case 5:
      initCheatMenu();
      break;
    default:
      break;
    }
    setupSoftkeys();
  }

  // Show the pause menu
  private void showPauseMenu() {
    if (m_contextMenuActive) {
      hideContextMenu();
    }
    if (m_shortcutMenuActive) {
      hideShortcutMenu();
    }
    stopCursor();
    // Sounds stop when the game pauses.
    SDKSoundManager sm = m_engine.getSoundManager();
    sm.stopSounds();

    m_pauseMenuActive = true;
    m_pauseMenuState = 0;
    // In state 16 the menu adds item 113 as its first entry. Item 959 appears only while
    // m_isActivate is set.
    if (m_state == 16) {
      AppEngine.menuClear(m_pauseMenuItems, 66, m_engine.getMaxMenuItemsPerScreen());
      AppEngine.menuAppendItem(m_pauseMenuItems, 113);
      AppEngine.menuAppendItem(m_pauseMenuItems, 67);
      if (m_engine.m_isActivate) {
        AppEngine.menuAppendItem(m_pauseMenuItems, 959);
      }
      AppEngine.menuAppendItem(m_pauseMenuItems, 60);
      AppEngine.menuAppendItem(m_pauseMenuItems, 61);
      AppEngine.menuAppendItem(m_pauseMenuItems, 70);
      AppEngine.menuAppendItem(m_pauseMenuItems, 72);
      AppEngine.menuAppendItem(m_pauseMenuItems, 74);
      AppEngine.menuAppendItem(m_pauseMenuItems, 76);
    } else {
      AppEngine.menuClear(m_pauseMenuItems, 66, m_engine.getMaxMenuItemsPerScreen());
      AppEngine.menuAppendItem(m_pauseMenuItems, 67);
      if (m_engine.m_isActivate) {
        AppEngine.menuAppendItem(m_pauseMenuItems, 959);
      }
      AppEngine.menuAppendItem(m_pauseMenuItems, 60);
      AppEngine.menuAppendItem(m_pauseMenuItems, 61);
      AppEngine.menuAppendItem(m_pauseMenuItems, 70);
      AppEngine.menuAppendItem(m_pauseMenuItems, 72);
      AppEngine.menuAppendItem(m_pauseMenuItems, 74);
      AppEngine.menuAppendItem(m_pauseMenuItems, 76);
    }
    // Always open with the cursor on the first item.
    m_pauseMenuItems[2] = 0;
    setupSoftkeys();
  }

}
