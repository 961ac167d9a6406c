package game;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

public final class SceneGame extends Scene implements Runnable
{
    private static final int MG_TIMESCALE_CLEANING = 229;
    private static final int MG_WOBBLE_AMP_X = 1966;
    private static final int MG_WOBBLE_AMP_Y = 1638;

    private AnimPlayer[] m_miniGameAnimPool;
    private int[][] m_miniGameAnimPoolPos;
    private int m_miniGameTimer;
    private int m_miniGameTimerMax;
    private int m_miniGameState;
    private int m_minigameTop;
    private int m_minigameBottom;
    private int m_viewportX;
    private int m_viewportWidth;
    private boolean m_keyUp;
    private boolean m_keyDown;
    private boolean m_keyLeft;
    private boolean m_keyRight;
    private int m_cleaningCursorPosXF;
    private int m_cleaningCursorPosYF;
    private int m_cleaningCursorDirtIndex;
    private int m_cleaningWobbleVelXF;
    private int m_cleaningWobbleVelYF;
    private int m_cleaningWobbleAccelF;
    private int m_cleaningWobbleOffsetXF;
    private int m_cleaningWobbleOffsetYF;
    private int m_cleaningWobbleRange;
    private AnimPlayer m_cleaningAnimPlayer;
    private boolean m_pauseMenuActive;
    private int m_pauseMenuState;
    private int m_state;
    private int m_stateTime;

    private void renderMiniGameCleaning(SDKGraphics g)
    {
        int TILE_SIZE = AnimationManager.getAnimFrameWidth(610, 0);
        int GRID_WIDTH = TILE_SIZE * 4;
        int GRID_HEIGHT = TILE_SIZE * 4;
        // The tiled backdrop is inset by 15 pixels on each side and 5 top and bottom. The 4x4-tile
        // grid is centred in the viewport and between top and bottom.
        renderTiledArea(g, m_viewportX + 15, m_minigameTop + 5, m_viewportWidth - 30, m_minigameBottom - m_minigameTop - 10, 610);
        int CENTER = m_viewportX + (m_viewportWidth >> 1);
        int GRID_X = CENTER - (GRID_WIDTH >> 1);
        int GRID_Y = ((m_minigameTop + m_minigameBottom) - GRID_HEIGHT) >> 1;

        // Pool slots 2..23 hold dirt. A frame of -1 means that slot is already clean and is not
        // drawn.
        for (int i = 2; i < 24; i++)
        {
            int[] pos = m_miniGameAnimPoolPos[i];
            int frame = pos[2];
            if (frame != -1)
                AnimationManager.drawAnimFrame(g, 613, frame, pos[0] + GRID_X, pos[1] + GRID_Y);
        } // end for
        int fractionXF = (m_cleaningCursorPosXF + m_cleaningWobbleOffsetXF) >> 3;
        int fractionYF = (m_cleaningCursorPosYF + m_cleaningWobbleOffsetYF) >> 3;
        int offsetX = MathExt.Fmul(fractionXF, GRID_WIDTH);
        int offsetY = MathExt.Fmul(fractionYF, GRID_HEIGHT);
        m_cleaningAnimPlayer.drawAnim(g, GRID_X + offsetX, GRID_Y + offsetY);
        miniGameRenderAnimPool(g, 2, GRID_X, GRID_Y);
    }

    private void processKeysMiniGameCleaning(int keyCode, int commandKey)
    {
        processKeysCursorDirs(keyCode);

        if (m_cleaningAnimPlayer.getAnimID() != 611 && checkKeys(keyCode, commandKey, 4128, 0))
            m_cleaningAnimPlayer.startAnim(611, 16);

        // With the debug cheat menu enabled, key 1 jumps straight to state 2, the same state the
        // result phase picks when time did not run out.
        if (m_engine.m_debugCheatMenuEnabled && checkKeys(keyCode, commandKey, 1, 0))
            stateTransitionMiniGame(2);
    }

    private void updateMiniGameCleaning(int timeStep)
    {
        switch (m_miniGameState)
        {
            case 1:
                miniGameUpdateAnimPool(timeStep, 2);
                m_cleaningAnimPlayer.updateAnim(timeStep);
                // Whenever the current animation ends, whether 611 or 612, one cleaning step is
                // applied and 612 restarts. Dirt under the cursor therefore loses one stage per
                // animation cycle.
                if (!m_cleaningAnimPlayer.isAnimating())
                {
                    m_cleaningAnimPlayer.startAnim(612, 20);
                    // This applies the dirt index found in the previous update, since the
                    // nearest-dirt search below runs after it. With no dirt in reach the index is
                    // -1 and the call does nothing.
                    cleaningCleanDirt(m_cleaningCursorDirtIndex);
                } // end if
                // Opposite keys cancel out. Each held direction moves the cursor by 229 per time
                // unit.
                int cursorDXF = timeStep * ((m_keyRight ? MG_TIMESCALE_CLEANING : 0) + (m_keyLeft ? -MG_TIMESCALE_CLEANING : 0));
                int cursorDYF = timeStep * ((m_keyDown ? MG_TIMESCALE_CLEANING : 0) + (m_keyUp ? -MG_TIMESCALE_CLEANING : 0));
                // The clamp keeps the cursor inside the grid. After the >>3 below, 0..524288 maps
                // to 0..65536, which Fmul scales across the grid size.
                m_cleaningCursorPosXF = Math.max(0, Math.min(524288, m_cleaningCursorPosXF + cursorDXF));
                m_cleaningCursorPosYF = Math.max(0, Math.min(524288, m_cleaningCursorPosYF + cursorDYF));
                // The wobble velocity fields work as phase timers. Each one climbs by timeStep and
                // wraps to 0 once it passes its period.
                m_cleaningWobbleVelXF += timeStep;
                m_cleaningWobbleVelYF += timeStep;
                // X and Y use different amplitude constants, so their periods differ and the
                // wobble traces a loop rather than a straight line.
                int ACCEL_X = MathExt.Fmul(m_cleaningWobbleAccelF, MG_WOBBLE_AMP_X);
                int ACCEL_Y = MathExt.Fmul(m_cleaningWobbleAccelF, MG_WOBBLE_AMP_Y);

                int factorF;
                int factorF1;
                if (m_cleaningWobbleVelXF > ACCEL_X)
                    m_cleaningWobbleVelXF = 0;
                // In the first half-period the offset eases from 0 up to the range, and in the
                // second half it eases back down. This gives a smooth back-and-forth with no jump
                // at the wrap.
                if (m_cleaningWobbleVelXF > (ACCEL_X >> 1))
                {
                    factorF = MathExt.smoothstepF(ACCEL_X >> 1, ACCEL_X, m_cleaningWobbleVelXF);
                    m_cleaningWobbleOffsetXF = m_cleaningWobbleRange - MathExt.Fmul(factorF, m_cleaningWobbleRange);
                }
                else
                {
                    factorF1 = MathExt.smoothstepF(0, ACCEL_X >> 1, m_cleaningWobbleVelXF);
                    m_cleaningWobbleOffsetXF = MathExt.Fmul(factorF1, m_cleaningWobbleRange);
                } // end else
                // Subtracting half the range centres the offset on zero, so it stays within
                // [-range/2, range/2] around the real cursor.
                m_cleaningWobbleOffsetXF -= m_cleaningWobbleRange >> 1;
                if (m_cleaningWobbleVelYF > ACCEL_Y)
                    m_cleaningWobbleVelYF = 0;
                if (m_cleaningWobbleVelYF > (ACCEL_Y >> 1))
                {
                    factorF = MathExt.smoothstepF(ACCEL_Y >> 1, ACCEL_Y, m_cleaningWobbleVelYF);
                    m_cleaningWobbleOffsetYF = m_cleaningWobbleRange - MathExt.Fmul(factorF, m_cleaningWobbleRange);
                }
                else
                {
                    factorF1 = MathExt.smoothstepF(0, ACCEL_Y >> 1, m_cleaningWobbleVelYF);
                    m_cleaningWobbleOffsetYF = MathExt.Fmul(factorF1, m_cleaningWobbleRange);
                } // end else
                m_cleaningWobbleOffsetYF -= m_cleaningWobbleRange >> 1;

                int TILE_SIZE = AnimationManager.getAnimFrameWidth(610, 0);
                int GRID_WIDTH = TILE_SIZE * 4;
                int GRID_HEIGHT = TILE_SIZE * 4;
                // This is the same formula as in renderMiniGameCleaning, so hit testing matches
                // where the cursor is drawn. Both are relative to the grid origin, like the dirt
                // positions.
                int fractionXF = (m_cleaningCursorPosXF + m_cleaningWobbleOffsetXF) >> 3;
                int fractionYF = (m_cleaningCursorPosYF + m_cleaningWobbleOffsetYF) >> 3;
                int cursorX = MathExt.Fmul(fractionXF, GRID_WIDTH);
                int cursorY = MathExt.Fmul(fractionYF, GRID_HEIGHT);
                boolean noneActive = true;
                int bestIndex = -1;
                int bestDistanceSq = -1;

                for (int i = 2; i < 24; i++)
                {
                    int[] pos = m_miniGameAnimPoolPos[i];
                    int frame = pos[2];
                    if (frame != -1)
                    {
                        noneActive = false;
                        int dx = pos[0] - cursorX;
                        int dy = pos[1] - cursorY;
                        int distanceSq = ((dx * dx) + (dy * dy));
                        // Squared distances avoid a square root. With the strict < comparison,
                        // ties keep the lower pool index.
                        if (bestIndex == -1 || distanceSq < bestDistanceSq)
                        {
                            bestIndex = i;
                            bestDistanceSq = distanceSq;
                        } // end if
                    } // end if
                } // end for
                // The reach limit is 900 squared pixels, i.e. 30 pixels. Beyond that no dirt is
                // targeted.
                if (bestDistanceSq > 900)
                    bestIndex = -1;
                m_cleaningCursorDirtIndex = bestIndex;
                final int VK_CLEAN = 16;
                // While dirt is in reach, a press and release of key 16 is fed to the engine on
                // every update.
                if (m_cleaningCursorDirtIndex != -1)
                {
                    m_engine.keyPressed(VK_CLEAN);
                    m_engine.keyReleased(VK_CLEAN);
                } // end if
                // Clearing the last dirt is checked before the timer advances, so finishing on the
                // final frame still counts as within time.
                if (noneActive)
                    stateTransitionMiniGame(9);
                else
                {
                    m_miniGameTimer += timeStep;
                    if (m_miniGameTimer > m_miniGameTimerMax)
                    {
                        m_engine.vibrate();
                        stateTransitionMiniGame(9);
                    } // end if
                } // end else
                break;
            case 9:
                {
                    miniGameUpdateAnimPool(timeStep, 2);
                    m_miniGameAnimPool[0].updateAnim(timeStep);
                    // The result phase holds for 3200 before branching on whether the timer stayed
                    // within its maximum.
                    if (m_stateTime > 3200)
                    {
                        if (m_miniGameTimer <= m_miniGameTimerMax)
                            stateTransitionMiniGame(2);
                        else
                            stateTransitionMiniGame(3);
                    } // end if
                }
                break;
            default:
                break;
        } // end switch
    }

    private void cleaningCleanDirt(int dirtIndex)
    {
        if (dirtIndex != -1)
        {
            int[] pos = m_miniGameAnimPoolPos[dirtIndex];
            int frame = pos[2];
            frame++;
            // Each increment advances the dirt to its next stage frame of 613. Past the last
            // frame, the slot is marked -1 (clean) and plays 614 instead.
            if (frame >= AnimationManager.getAnimFrameCount(613))
            {
                frame = -1;
                m_miniGameAnimPool[dirtIndex].startAnim(614, 16);
            } // end if
            pos[2] = frame;
        } // end if
    }

    private int m_shoppingObjectType;
    private int m_shoppingTradeAmount;
    private int m_displayedMoney;
    private int m_shoppingState;
    private SimWorld m_simWorld;
    private SimData m_simData;

    public void openShop(MapObject shopObject)
    {
        int type = shopObject.getType();
        // Type 114 shops open only once the bonus is unlocked. Otherwise a message is shown and
        // the shop state is left untouched.
        if (type == 114 && !m_engine.isBonusUnlocked())
        {
            showMessageBox(785, 784);
            return;
        } // end if
        m_shoppingObjectType = type;
        m_shoppingTradeAmount = 0;
        stateTransition(17);
        stateTransitionShopping(0);
    }

    private void stateTransitionShopping(int state)
    {
        m_shoppingState = state;
        switch (m_shoppingState)
        {
            case 0:
                initListShopping();
                break;
            // Leaving the shop returns the scene to state 5.
            case 1:
                stateTransition(5);
                break;
            default:
                break;
        } // end switch
        setupSoftkeys();
    }

    private void renderShopping(SDKGraphics g)
    {
        switch (m_shoppingState)
        {
            case 0:
                renderShoppingBrowseMenu(g);
                break;
            default:
                break;
        } // end switch
        renderSoftkeyBar(g);
    }

    private void renderShoppingBrowseMenu(SDKGraphics g)
    {
        AppEngine ae = m_engine;
        SimWorld simWorld = m_simWorld;
        SimData simData = m_simData;
        int item = simWorld.getItemNthItem(m_shoppingObjectType, getListCursor());
        setUIPlaceholderString((short) 1, simWorld.getObjectStringId(m_shoppingObjectType));
        int buyPrice = simWorld.getItemBuyPrice(item);
        int sellPrice;
        SDKString buffer;

        // A price of 0 or less shows string 711 instead of an amount.
        if (buyPrice > 0)
        {
            buffer = ae.clearStringBuffer();
            ae.appendMoneyToBuffer(buyPrice);
            ae.dynamicString((short) -9, buffer);
            setUIPlaceholderString((short) 2, (short) -9);
        }
        else
        {
            setUIPlaceholderString((short) 2, (short) 711);
        } // end else
        sellPrice = simWorld.getItemSellPrice(item);
        if (sellPrice > 0)
        {
            buffer = ae.clearStringBuffer();
            ae.appendMoneyToBuffer(sellPrice);
            ae.dynamicString((short) -8, buffer);
            setUIPlaceholderString((short) 3, (short) -8);
        }
        else
        {
            setUIPlaceholderString((short) 3, (short) 711);
        } // end else
        int total;
        // The total is shown as a positive amount for both buying and selling.
        if (m_shoppingTradeAmount >= 0)
        {
            total = (m_shoppingTradeAmount * buyPrice);
        }
        else
        {
            total = (-m_shoppingTradeAmount * sellPrice);
        } // end else
        // The inventory line reads as held count, string 27, then maximum.
        buffer = ae.clearStringBuffer();
        ae.appendIntToBuffer(simData.getInventoryCount(item));
        ae.appendStringIdToBuffer(27);
        ae.appendIntToBuffer(simWorld.getItemMaxInventory(item));
        ae.dynamicString((short) -7, buffer);
        setUIPlaceholderString((short) 4, (short) -7);
        buffer = ae.clearStringBuffer();
        ae.appendIntToBuffer(m_shoppingTradeAmount);
        ae.dynamicString((short) -6, buffer);
        setUIPlaceholderString((short) 5, (short) -6);
        buffer = ae.clearStringBuffer();
        ae.appendMoneyToBuffer(total);
        ae.dynamicString((short) -5, buffer);
        setUIPlaceholderString((short) 6, (short) -5);
        buffer = ae.clearStringBuffer();
        ae.appendMoneyToBuffer(m_displayedMoney);
        ae.dynamicString((short) -4, buffer);
        setUIPlaceholderString((short) 7, (short) -4);
        drawUIFullScreen(g, 24);
    }

    private void initListShopping()
    {
        initList(m_simWorld.getItemNthCount(m_shoppingObjectType), ConstantsResolution.CONFIG[6], 0);
    }

    private void processKeysShopping(int keyCode, int commandKey)
    {
        SimData simData = m_simData;
        SimWorld simWorld = m_simWorld;
        switch (m_shoppingState)
        {
            case 0:
                if (checkKeys(keyCode, commandKey, 0, 4))
                    stateTransitionShopping(1);
                else
                {
                    // Moving the list cursor resets the amount, because its limits depend on the
                    // selected item.
                    if (processKeysList(keyCode, commandKey))
                        setShoppingTradeAmount(0);
                    else
                    {
                        // Confirming does nothing while the amount is 0.
                        if (checkKeys(keyCode, commandKey, 4128, 12288) && m_shoppingTradeAmount != 0)
                        {
                            int item = simWorld.getItemNthItem(m_shoppingObjectType, getListCursor());
                            // The cost is positive when buying and negative when selling. Example:
                            // selling 3 at 10 gives -30, so adjustMoney(-cost) adds 30.
                            int cost = (m_shoppingTradeAmount
                                    * (m_shoppingTradeAmount > 0 ? simWorld.getItemBuyPrice(item) : simWorld.getItemSellPrice(item)));
                            simData.adjustInventory(item, m_shoppingTradeAmount);
                            // Only purchases are registered, not sales.
                            if (m_shoppingTradeAmount > 0)
                                simData.registerBuyItem(item);
                            simData.adjustMoney(-cost);
                            setShoppingTradeAmount(0);
                        }
                        else
                        {
                            // These are two separate checks, so both may fire in one call.
                            if (checkKeys(keyCode, commandKey, 32784, 0))
                            {
                                setShoppingTradeAmount(m_shoppingTradeAmount - 1);
                                triggerLeftArrow();
                            } // end if
                            if (checkKeys(keyCode, commandKey, 65600, 0))
                            {
                                setShoppingTradeAmount(m_shoppingTradeAmount + 1);
                                triggerRightArrow();
                            } // end if
                        } // end else
                    } // end else
                } // end else
                break;
            default:
                break;
        } // end switch
    }

    private void setShoppingTradeAmount(int amount)
    {
        SimData simData = m_simData;
        SimWorld simWorld = m_simWorld;
        int item = simWorld.getItemNthItem(m_shoppingObjectType, getListCursor());
        int money = simData.getMoney();
        int buyPrice = simWorld.getItemBuyPrice(item);
        int sellPrice = simWorld.getItemSellPrice(item);
        int tradeMax;
        // An item with no buy price cannot be bought, and one with no sell price cannot be sold.
        // If both are absent the amount is pinned to 0.
        if (buyPrice <= 0)
            tradeMax = 0;
        else
            tradeMax = Math.min(Math.min(simWorld.getItemMaxInventory(item) - simData.getInventoryCount(item), money / buyPrice), simWorld.getItemMaxInventory(item));
        int tradeMin;
        if (sellPrice <= 0)
            tradeMin = 0;
        else
            tradeMin = -simData.getInventoryCount(item);
        m_shoppingTradeAmount = MathExt.clip(amount, tradeMin, tradeMax);
        setupSoftkeys();
    }

    private short[] m_cheatMenu;
    private SDKString[] m_cheatMenuStrings;

    public void activateCheatMenu()
    {
        // The cheat menu opens only in scene state 5. It is not reopened if the pause menu already
        // shows page 5.
        if (m_state == 5)
        {
            if (!m_pauseMenuActive || m_pauseMenuState != 5)
            {
                hideMenus();
                showPauseMenu();
                stateTransitionPauseMenu(5);
            } // end if
        } // end if
    }

    private void initCheatMenu()
    {
        AppEngine ae = m_engine;
        SimData simData = m_simData;
        // There are 35 slots. At most 16 fixed entries plus 9 relationship entries are appended.
        short[] menu = new short[35];
        SDKString[] strings = new SDKString[35];
        AppEngine.menuClear(menu, 123, ae.getMaxMenuItemsPerScreen());
        int index = 0;
        AppEngine.menuAppendItem(menu, 0);
        // Each string is stored at the same index as the menu item appended just before it, so the
        // two arrays stay parallel.
        strings[index++] = AppEngine.stringToSDKString("Give Money");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Advance 1 hour");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Advance 1 day");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Clear Motives");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Get Friends");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Break everything");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Fix everything");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Dirty everything");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Clean everything");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Unlock bonus");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("Give all");
        AppEngine.menuAppendItem(menu, 0);
        // The angle brackets mark entries that show the current skill rank.
        strings[index++] = AppEngine.stringToSDKString("< Cooking: " + simData.getSkillRank(0) + " >");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("< Cleaning: " + simData.getSkillRank(1) + " >");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("< Fishing: " + simData.getSkillRank(2) + " >");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("< Repairing: " + simData.getSkillRank(3) + " >");
        AppEngine.menuAppendItem(menu, 0);
        strings[index++] = AppEngine.stringToSDKString("< Gardening: " + simData.getSkillRank(4) + " >");
        int lastNPC = simData.getLastNPC();
        // Relationship entries use item ids 3..11 and appear only when there is a last NPC.
        if (lastNPC != -1)
        {
            String name = ae.getString(simData.getSimName(lastNPC)).toString();
            AppEngine.menuAppendItem(menu, 3);
            strings[index++] = AppEngine.stringToSDKString(name + ": Friends");
            AppEngine.menuAppendItem(menu, 4);
            strings[index++] = AppEngine.stringToSDKString(name + ": Disliked");
            AppEngine.menuAppendItem(menu, 5);
            strings[index++] = AppEngine.stringToSDKString(name + ": Romance");
            AppEngine.menuAppendItem(menu, 6);
            strings[index++] = AppEngine.stringToSDKString(name + ": Good Friends");
            AppEngine.menuAppendItem(menu, 7);
            strings[index++] = AppEngine.stringToSDKString(name + ": Enemies");
            AppEngine.menuAppendItem(menu, 8);
            strings[index++] = AppEngine.stringToSDKString(name + ": Date");
            AppEngine.menuAppendItem(menu, 9);
            strings[index++] = AppEngine.stringToSDKString(name + ": Best Friends");
            AppEngine.menuAppendItem(menu, 10);
            strings[index++] = AppEngine.stringToSDKString(name + ": Nemesis");
            AppEngine.menuAppendItem(menu, 11);
            strings[index++] = AppEngine.stringToSDKString(name + ": Partner");
        } // end if
        m_cheatMenu = menu;
        m_cheatMenuStrings = strings;
        m_cheatMenu[2] = 0;
    }
}
