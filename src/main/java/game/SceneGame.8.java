package game;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;
import generic.AnimationManager;

public final class SceneGame extends Scene implements Runnable {

    // pause menu
    private short[] m_pauseMenuItems;
    private int m_pauseMenuState;

    // shortcut menu
    private short[] m_shortcutMenuItems;
    private boolean m_shortcutMenuActive;
    private boolean m_shortcutByShortcutKey;

    // quick links menu
    private short[] m_quickLinksMenu;
    private boolean m_quickLinksActive;

    // game mode
    private int m_actionQueueSize;
    private boolean m_contextMenuActive;
    private int m_tempInt10[] = new int[10];

    private boolean m_pauseMenuActive;

    // viewport
    private int m_viewportX;
    private int m_viewportY;
    private int m_viewportWidth;
    private int m_viewportHeight;

    //state timer
    private int m_stateTime;

    //variables for buying furniture
    private int m_buyModeState;
    private int m_buyNewType;
    private MapObject m_buyModeObject;
    private MapObject m_cursorObject;
    private boolean m_isBuildObjectSelected = false;

    // simulation
    private SimWorld m_simWorld;
    private SimData m_simData;

    private void hidePauseMenu() {
        m_pauseMenuActive = false;
        setupSoftkeys();
    }

    private void processKeysPauseMenu(int keyCode, int commandKey) {  // PAUSE_MENU
        AppEngine ae = m_engine;

        // An open shared menu takes every key until its state goes back to -1.
        if (ae.getSharedMenuState() != -1) {
            ae.processKeysSharedMenu(keyCode, commandKey);
        } else {
            switch (m_pauseMenuState) {
                case 0:
                    if (checkKeys(keyCode, commandKey, 0, 4)) {
                        hidePauseMenu();
                    } else {
                        if (checkKeys(keyCode, commandKey, 4128, 16)) {
                            // the cursor is stored at index 2, items start at index 5
                            final int CURSOR_INDEX = m_pauseMenuItems[2] + 5;
                            processBasicAction(m_pauseMenuItems[CURSOR_INDEX]);
                        } else {
                            ae.menuCursorUpDown(m_pauseMenuItems, keyCode);
                        }
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if (checkKeys(keyCode, commandKey, 4128, 256)) {
                        // State 1 leaves the scene without saving. States 2 and 3 save first.
                        // State 2 then returns to the game, and states 1 and 3 fade to scene 1.
                        if (m_pauseMenuState != 1) {
                            // save game data and app settings
                            ae.saveRMSAppSettings();
                            ae.saveRMSGameData();
                        }

                        if (m_pauseMenuState != 2) {
                            changeSceneWithFade(1, -1);
                        } else {
                            hidePauseMenu();
                        }

                    } else if (checkKeys(keyCode, commandKey, 0, 516)) {
                        stateTransitionPauseMenu(0);
                    }
                    break;
                case 4:
                    if (checkKeys(keyCode, commandKey, 4128, 256)) {
                        // save game data and app settings
                        ae.saveRMSAppSettings();
                        ae.saveRMSGameData();
                        stateTransition(4);
                    } else if (checkKeys(keyCode, commandKey, 0, 516)) {
                        stateTransitionPauseMenu(0);
                    }
                    break;
                case 5:
                    processKeysCheatMenu(keyCode, commandKey);
                    break;
                default:
                    AppEngine.ASSERT(false, "invalid state");
                    break;
            }
        }
    }

    private void renderPauseMenu(SDKGraphics g) {  // PAUSE_MENU
        AppEngine ae = m_engine;
        final int state = m_pauseMenuState;

        if (ae.getSharedMenuState() != -1) {
            ae.renderSharedMenu(g);
        } else if (state == 0) {
            drawGenericMenu(g, m_pauseMenuItems, 1);
        } else if (state == 2 || state == 1 || state == 3 || state == 4) {
            ae.renderBackgroundDim(g);
            drawGenericMessageBox(g);
        } else if (state == 5) {
            renderCheatMenu(g);
        }
    }

    /**
     * Show shortcut menu
     */
    private void showShortcutMenu() {
        m_shortcutByShortcutKey = false;
        // The context menu is closed first so only one menu is active. The cursor and sounds are
        // stopped while the shortcut menu is open.
        if (m_contextMenuActive) {
            hideContextMenu();
        }

        stopCursor();
        SDKSoundManager sm = m_engine.getSoundManager();
        sm.stopSounds();

        // setup menu
        final short[] menu = m_shortcutMenuItems;
        m_shortcutMenuActive = true;
        AppEngine.menuClear(menu, 957, m_engine.getMaxMenuItemsPerScreen());
        // The entries are optional and appear in a fixed order, so the item positions move with
        // game state.
        if (m_actionQueueSize > 0)
            AppEngine.menuAppendItem(menu, 113);

        if (m_simData.isTimeForWork(null, 0))
            AppEngine.menuAppendItem(menu, 327);

        if (!isMapMode()) {
            AppEngine.menuAppendItem(menu, 328);
        }
        // outside map mode, house 0 shows the disabled quick links entry
        if (!isMapMode() && m_simWorld.getHouseId() == 0) {
            AppEngine.menuAppendItem(menu, 114);
        } else {
            AppEngine.menuAppendItem(menu, 329);
        }


        AppEngine.menuAppendItem(menu, 116);
        AppEngine.menuAppendItem(menu, 115);
        AppEngine.menuAppendItem(menu, 117);

        AppEngine.menuAppendItem(menu, 118);
        AppEngine.menuAppendItem(menu, 119);
        AppEngine.menuAppendItem(menu, 120);
        AppEngine.menuAppendItem(menu, 122);

        if (m_engine.m_debugCheatMenuEnabled) {
            // debug cheat menu access
            AppEngine.menuAppendItem(menu, 123);
        }

        setupSoftkeys();
    }

    private void hideShortcutMenu() {
        m_shortcutMenuActive = false;
        setupSoftkeys();
    }

    private void processKeysShortcutMenu(int keyCode, int commandKey) {
        AppEngine ae = m_engine;

        if (checkKeys(keyCode, commandKey, 0, 4)) {
            // Pending command keys are cleared before the menu closes.
            ae.clearCommandKeys();
            hideShortcutMenu();
        } else if (checkKeys(keyCode, commandKey, 4128, 16)) {
            final int cursorIndex = m_shortcutMenuItems[2] + 5;
            processBasicAction(m_shortcutMenuItems[cursorIndex]);
        } else {
            ae.menuCursorUpDown(m_shortcutMenuItems, keyCode);
        }
    }

    private void renderShortcutMenu(SDKGraphics g) {
        drawGenericMenu(g, m_shortcutMenuItems, 1);
    }

    /**
     * show quick links menu
     */
    private void showQuickLinks() {
        clearCameraFollow();

        m_quickLinksActive = true;
        // add the available quick links to the menu
        short[] menu = m_quickLinksMenu;
        AppEngine.menuClear(menu, 24);
        int numObjects = m_simWorld.getObjectCount();
        // Only visited indices become entries, in ascending order.
        for (int i = 0; i < numObjects; i++) {
            if (m_simData.isQuickLinkVisited(i)) {
                AppEngine.menuAppendItem(menu, i);
            }
        }

        // The index passed is the cursor position; quickLinksSelect adds the 5-slot header offset
        // itself.
        quickLinksSelect(m_quickLinksMenu[2]);

        setupSoftkeys();
    }

    private void hideQuickLinks() {
        m_quickLinksActive = false;
        setupSoftkeys();
    }

    private void processKeysQuickLinks(int keyCode, int commandKey) {
        if (checkKeys(keyCode, commandKey, 0, 4)) {
            hideQuickLinks();
        } else if (checkKeys(keyCode, commandKey, 4128, 16)) {
            // The quick links are hidden before the fire press is handled, so the press is
            // processed as in normal play, on the object the cursor was moved to.
            hideQuickLinks();
            processKeysFire();
        } else {

            // The cursor is moved onto the new link's object only when the menu cursor actually
            // moved.
            if (m_engine.menuCursorLeftRight(m_quickLinksMenu, keyCode)) {
                quickLinksSelect(m_quickLinksMenu[2]);
            }
        }

        if (!checkKeys(keyCode, commandKey, 32784, 0)) {
            checkKeys(keyCode, commandKey, 65600, 0);
        }
    }

    private void quickLinksSelect(int index) {
        //set cursor at the specified quicklink
        int itemType = m_quickLinksMenu[index + 5];
        MapObject target = findRandomObjectByType(itemType);
        setCursorObject(target);
    }

    private void renderQuickLinks(SDKGraphics g) {
        AppEngine ae = m_engine;

        final int BANNER_HEIGHT = AnimationManager.getAnimFrameHeight(589, 0);
        // The title sits centred in the top banner and the label centred in the bottom one, half a
        // banner height from each edge.
        final int TITLE_Y = m_viewportY + (BANNER_HEIGHT >> 1);
        final int LABEL_Y = m_viewportY + m_viewportHeight - (BANNER_HEIGHT >> 1);

        drawAnimBox(g, m_viewportX, m_viewportY, m_viewportWidth, m_viewportHeight, 589, -1);
        ae.drawString(124, 0, 1, TITLE_Y, 2);

        final int index = m_quickLinksMenu[2] + 5;
        final int objectId = m_quickLinksMenu[index];
        MapObject object = findRandomObjectByType(objectId);
        final int itemStringId = object.getTooltipStringId();
        SDKString buffer = ae.clearStringBuffer();
        // The shown number is one-based: a cursor of 0 shows 1.
        ae.appendIntToBuffer(m_quickLinksMenu[2] + 1);
        ae.appendStringIdToBuffer(29);
        ae.appendStringIdToBuffer(itemStringId);
        ae.drawString(buffer, 1, 1, LABEL_Y, 2);

        final int ARROW_H = AnimationManager.getAnimFrameHeight(557, 0);
        int i = LABEL_Y - (ARROW_H >> 1);
        final int rightX = ae.getWidth() - 3;
    }

    private void renderQuickLinksMarker(SDKGraphics g, int cursorX, int cursorY) {
        // draw the marker animation
        AppEngine ae = m_engine;
        AnimationManager.drawAnimFrame(g, 666, 0, cursorX, cursorY);

        // Get fire point for UI elements relative to the object
        int[] result = m_tempInt10;
        AnimationManager.getAnimFrameFirePoint(result, 666, 0, 0);
        final SDKString buffer = ae.clearStringBuffer();
        ae.appendIntToBuffer(m_quickLinksMenu[2] + 1);
        // The number is drawn at the marker frame's fire point, offset from the cursor position.
        ae.drawString(buffer, 0, result[0] + cursorX, result[1] + cursorY, 17);
    }

    private void stateTransitionBuildMode(int state) {
        SimWorld simWorld = m_simWorld;

        switch (state) {
            case 0:
                stateTransition(5);
                break;

            case 1:
                setCursorSelectFlags(2);
                break;

            case 2:
                // keep the list position when returning from a message box or a cancelled placement
                if (m_buyModeState != 7
                        && m_buyModeState != 8
                        && m_buyModeState != 3
                        && m_buyModeState != 4
                        && m_buyModeState != 6) {
                    initListFurniture();
                }
                break;

            case 3:
                prepareGenericMessageBox(749, 748);
                break;
            case 4:
                // Coming back from the buy confirmation (state 5) keeps the placement cursor set
                // up earlier, so the cursor flags and distance check are not reset.
                if (m_buyModeState != 5) {
                    setCursorSelectFlags(4);
                    changeCursorDistanceCheck();
                }
                break;
            case 5:
                int itemString = simWorld.getObjectStringId(m_buyNewType);
                prepareGenericMessageBox(752, itemString);
                break;
            case 6:
                m_stateTime = 0;
                break;
            case 7:
                itemString = simWorld.getObjectStringId(m_buyNewType);
                prepareGenericMessageBox(750, itemString);
                break;
            case 8:
                itemString = simWorld.getObjectStringId(m_buyNewType);
                prepareGenericMessageBox(751, itemString);
                break;
            case 9:
                itemString = m_cursorObject.getTypeString();
                prepareGenericMessageBox(753, itemString);
                break;
            case 10:

                // The message changes when the upgrade cost is more than the money held. Equal
                // money counts as affordable.
                if (simWorld.getHouseUpgradeCost() <= m_simData.getMoney())
                    prepareGenericMessageBox(772, 771);
                else
                    prepareGenericMessageBox(773, 771);
                break;
            case 11: {
                // Moving an existing object lifts its footprint and hides it so its own cells can
                // be offered as build points. Cancel in processKeysBuildModePlace restores both.
                m_buyNewType = m_cursorObject.getType();

                //move object
                m_buyModeObject = m_cursorObject;
                m_buyModeObject.applyFootprint(false);
                m_buyModeObject.hide();

                simWorld.createBuildPoints(m_buyNewType);
                setCursorSelectFlags(4);
                changeCursorDistanceCheck();
                break;
            }
            default:
                break;
        }
        // The new state is stored only after the switch, so the checks on m_buyModeState inside
        // the cases see the state being left. setupSoftkeys runs last so the softkeys match the
        // new state.
        m_buyModeState = state;
        setupSoftkeys();
    }

    /**
     * Keypress handler based on current buildmode state
     */
    private void processKeysBuildMode(int keyCode, int commandKey) {
        switch (m_buyModeState) {
            case 1:
                processKeysBuildModeEdit(keyCode, commandKey);
                break;
            case 2:
                processKeysBuildModeSelect(keyCode, commandKey);
                break;
            case 3:
            case 7:
            case 8:
                // Either confirm or back closes these message boxes. Because the previous state is
                // 3, 7 or 8, the list keeps its position.
                if (checkKeys(keyCode, commandKey, 4128, 12)) {
                    stateTransitionBuildMode(2);
                }
                break;
            case 4:
            case 11:

                processKeysBuildModePlace(keyCode, commandKey);
                break;
            case 5:
                processKeysBuildModeBuyConfirm(keyCode, commandKey);
                break;
            case 9:
                processKeysBuildModeSellConfirm(keyCode, commandKey);
                break;
            case 10:
                processKeysBuildModeUpgradeConfirm(keyCode, commandKey);
                break;
        }

    }

    /**
     * Updates based on current buildmode state
     */
    private void updateBuildMode(int timeStep) {
        switch (m_buyModeState) {
            case 1:
            case 4:
            case 6:
            case 11:
                updateTicker(timeStep);
                updateCursor(timeStep);
                updateCamera(timeStep);
                // States 1, 4, 6 and 11 run the live map. State 6 ends once m_stateTime, reset to
                // 0 on entry, passes 1500, and then it returns to the list.
                updateObjectTypes(timeStep, 8);
                if (m_buyModeState == 6 && m_stateTime > 1500)
                    stateTransitionBuildMode(2);
                break;
            case 2:
                updateCursor(timeStep);
                break;
        }
    }

    /**
     * Renders based on current buildmode state
     */
    private void renderBuildMode(SDKGraphics g) {
        AppEngine ae = m_engine;

        switch (m_buyModeState) {
            case 1:
            case 4:
            case 6:
            case 11:
                renderMain(g);
                break;
            case 2:
                renderBuyModeSelect(g);
                break;
            case 3:
            case 7:
            case 8:
                renderBuyModeSelect(g);
                ae.renderBackgroundDim(g);
                drawGenericMessageBox(g);
                break;
            case 5:
            case 9: {
                int titleString;
                int priceString;
                int price;
                // State 5 shows the buy price of the type being bought; state 9 shows the sell
                // price of the object under the cursor.
                if (m_buyModeState == 5) {
                    titleString = m_simWorld.getObjectStringId(m_buyNewType);
                    priceString = 709;
                    price = m_simWorld.getObjectBuyPrice(m_buyNewType);
                } else {
                    titleString = m_simWorld.getObjectStringId(m_cursorObject.getType());
                    priceString = 710;
                    price = m_simWorld.getObjectSellPrice(m_cursorObject.getType());
                }
                // The price text goes into dynamic string slot -9, and placeholder 3 then points
                // at that slot.
                setUIPlaceholderString(1, titleString);
                setUIPlaceholderString(2, priceString);
                SDKString buffer = ae.clearStringBuffer();
                ae.appendMoneyToBuffer(price);
                ae.dynamicString(-9, buffer);
                setUIPlaceholderString(3, -9);
                renderMain(g);
                ae.renderBackgroundDim(g);
                drawUIFullScreen(g, 22);
                renderSoftkeyBar(g);
                break;
            }
            case 10:
                renderBuyModeUpgradeConfirm(g);
                break;
        }
        renderSoftkeyBar(g);
    }

    /**
     * processes keypress while in edit mode (not selected )
     */
    private void processKeysBuildModeEdit(int keyCode, int commandKey) {
        if (checkKeys(keyCode, commandKey, 0, 4)) {
            // Cursor keys are still processed in the same call after back.
            stateTransition(5);
        }
        processKeysCursor(keyCode, commandKey);

        if (checkKeys(keyCode, commandKey, 0, 16)) {
            processKeysFire();
        }
    }

    /**
     * When you are viewing the furniture list
     */
    private void processKeysBuildModeSelect(int keyCode, int commandKey) {
        if (checkKeys(keyCode, commandKey, 0, 4)) {
            stateTransition(5);
            m_isBuildObjectSelected = false;
        } else {
            if (checkKeys(keyCode, commandKey, 4128, 16)) {
                int cursorIndex = getListCursor();
                int newType = m_simWorld.getFurnitureNthItem(cursorIndex);
                m_buyNewType = newType;

                // Checks run in this order: the item must be available (else state 8), it must be
                // affordable (else state 7), and it needs at least one build point (else state 3).
                if (!m_simWorld.isFurnitureAvailable(newType)) {
                    stateTransitionBuildMode(8);
                } else {
                    final int COST = m_simWorld.getObjectBuyPrice(m_buyNewType);
                    if (m_simData.getMoney() >= COST) {
                        final int numBuildPoints = m_simWorld.createBuildPoints(m_buyNewType);
                        if (numBuildPoints > 0) {
                            stateTransitionBuildMode(4);
                            m_isBuildObjectSelected = true;
                        } else {
                            stateTransitionBuildMode(3);
                        }
                    } else {
                        stateTransitionBuildMode(7);
                    }
                }
            }
            // The list still handles the key after a fire press.
            processKeysList(keyCode, commandKey);
        }
    }

    /**
     * Renders the available furniture list
     */
    private void renderBuyModeSelect(SDKGraphics g) {
        final AppEngine ae = m_engine;
        final SimWorld simWorld = m_simWorld;
        final int type = simWorld.getFurnitureNthItem(getListCursor());

        if (!simWorld.isFurnitureAvailable(type)) {
            setUIPlaceholderString(1, 711);
        } else {
            final SDKString buffer = ae.clearStringBuffer();
            ae.appendMoneyToBuffer(simWorld.getObjectBuyPrice(type));
            ae.dynamicString(-9, buffer);
            setUIPlaceholderString(1, -9);
        }
        drawUIFullScreen(g, 25);
        renderSoftkeyBar(g);
    }

    /**
     * display the furniture that is hovered over in the list
     */
    public int drawUIFurniturePreview(SDKGraphics g, int[] params) {

        // params holds x, y and width in 0 to 2. Index 3 is set to the box width minus 38, and
        // index 2 is cut to the room left of the box. With g null nothing is drawn, but params and
        // the returned height are still updated.
        final int WIDTH = params[2];
        final int BOX_W = AppEngine.getEngineInstance().getWidth() / 2;
        params[3] = BOX_W - 38;
        // The box is square and half the screen wide. For example, a 240 wide screen with
        // params[2] = 200 gives BOX_W = 120, params[3] = 82, and a new params[2] of 200 - 120 - 3
        // = 77.
        final int BOX_H = BOX_W;

        if (g != null) {
            final int BOX_X = params[0] + WIDTH - BOX_W;
            final int BOX_Y = params[1];

            drawDescBox(g, BOX_X, BOX_Y, BOX_W, BOX_H);

            final SimWorld simWorld = m_simWorld;
            final int ITEM_TYPE = simWorld.getFurnitureNthItem(getListCursor());
            int animId = simWorld.getObjectAnimId(ITEM_TYPE);
            final int animSetId = simWorld.getObjectAnimSetId(ITEM_TYPE, 0);
            // 195 means no anim; fall back to the anim set
            if (animId == 195 && animSetId != 0) {
                animId = simWorld.getAnim(animSetId, 1);
                if (animId == 195) {
                    animId = simWorld.getAnim(animSetId, 2);
                }
            }
            AppEngine.ASSERT(animId != 195, "where's the anim for this furniture?");

            final int ANIM_X = AnimationManager.getAnimFrameX(animId, 0);
            final int ANIM_Y = AnimationManager.getAnimFrameY(animId, 0);
            final int ANIM_W = AnimationManager.getAnimFrameWidth(animId, 0);
            final int ANIM_H = AnimationManager.getAnimFrameHeight(animId, 0);
            // The frame offset is subtracted so the visible frame, not its origin, sits centred in
            // the box. For example, BOX_X 100, BOX_W 120, ANIM_X -10, ANIM_W 40 gives 60 + 100 +
            // 10 - 20 = 150.
            final int FRAME_X = (BOX_W >> 1) + BOX_X - ANIM_X - (ANIM_W >> 1);
            final int FRAME_Y = (BOX_H >> 1) + BOX_Y - ANIM_Y - (ANIM_H >> 1);

            //draw the specified animation
            AnimationManager.drawAnimFrame(g, animId, 0, FRAME_X, FRAME_Y);

        }
        params[2] = WIDTH - BOX_W - 3;
        return BOX_H;
    }

    private void initListFurniture() {

        initList(m_simWorld.getFurnitureNthCount(), ConstantsResolution.CONFIG[7], 0);
    }

    public void drawListFuniture(SDKGraphics g, int x, int y, int w, int h) {
        final AppEngine ae = m_engine;
        final SimWorld simWorld = m_simWorld;

        final int TEXT_X = x + 3;
        final int TEXT_Y_OFFSET = ConstantsResolution.CONFIG[7] >> 1;
        int cy = y;
        int listIndex = getListOffset();
        final int CURSOR = getListCursor();

        // Rows stop at the bottom of the area or at the end of the list, whichever comes first.
        // Touch ids run from 10 by on-screen row, not by list index.
        for (int i = 0; cy < y + h && listIndex < getListNum(); ++i) {

            AppEngine.addTouchData(10 + i, x, cy, w, ConstantsResolution.CONFIG[7]);

            int object = simWorld.getFurnitureNthItem(listIndex);
            int string = simWorld.getObjectStringId(object);
            int font = 1;

            if (listIndex == CURSOR) {
                drawListSelect(g, x, cy, w, ConstantsResolution.CONFIG[7], y + h, 0x33000000, listIndex);
                font = 0;
            } else {
                drawBackgroundItem(g, x, cy, w, ConstantsResolution.CONFIG[7], listIndex);
            }

            ae.drawString(string, font, TEXT_X, cy + TEXT_Y_OFFSET, 6);
            cy += ConstantsResolution.CONFIG[7];
            ++listIndex;

            // The divider is drawn at the next row's top, below the row just drawn.
            drawListDivider(g, x, cy, w);
        }
    }

    /**
     * Listen for commands while an item is being placed
     */
    private void processKeysBuildModePlace(int keyCode, int commandKey) {
        processKeysCursor(keyCode, commandKey);
        final MapObject object = m_buyModeObject;

        if (checkKeys(keyCode, commandKey, 0, 4)) {
            // Cancel always removes the build points, whether placing a new item or moving an
            // existing one.
            removeBuildPoints();
            if (m_buyModeState == 11) {
                //remove build points and show the object again
                removeBuildPoints();
                object.applyFootprint(true);
                object.unhide();
                m_buyModeObject = null;
                stateTransitionBuildMode(1);
                m_isBuildObjectSelected = false;
            } else {
                // Cancelling a new purchase goes back to the list. Since the previous state is 4,
                // the list position is kept.
                stateTransitionBuildMode(2);
            }
        } else if (checkKeys(keyCode, commandKey, 4128, 2048)) {
            if (m_cursorObject != null) {
                if (m_buyModeState == 11) {
                    // the selected build point gives the new position
                    final MapObject bp = m_cursorObject;

                    if (bp != null) {
                        // The object is unhidden and moved before its footprint is applied, so the
                        // footprint covers the new cells, not the old ones.
                        object.unhide();
                        object.reposition(bp.getPosX(), bp.getPosZ(), bp.getFacingDir());
                        object.applyFootprint(true);
                        m_simWorld.objectChange(object.getId(), bp.getPosX(), bp.getPosZ(), bp.getFacingDir());
                        setCursorObject(object);
                        // Clearing m_buyModeObject before leaving state 11 leaves no moved object
                        // tied to the next placement.
                        m_buyModeObject = null;
                        removeBuildPoints();
                        stateTransitionBuildMode(1);
                    }
                } else {
                    stateTransitionBuildMode(5);
                }
            }

        }
    }

}
