package game;

import android.content.Intent;

import com.ea.sdk.R;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKSoundManager;
import com.tencent.billing.Billing;

import generic.AnimPlayer;

/** A scene which plays the main game. */
public final class SceneGame extends Scene implements Runnable {

    public static int billingState = 0;

    /* State variables */
    private int m_state;
    private int m_stateTime;
    private int m_nextScene;
    private int m_nextSceneState;
    private int m_afterFadeState;
    private boolean m_quickLinksActive;
    private boolean m_pauseMenuActive;
    private boolean m_contextMenuActive;
    private boolean m_selectedObjectsMenuActive;
    private boolean m_shortcutMenuActive;
    private boolean m_tutorialMessageActive;
    private boolean m_suppressMenus;
    private boolean m_playedMapModeMoveMusic;
    private boolean m_quitJobConfirmed;
    private boolean m_shortcutByShortcutKey;
    private int m_normalTimeStep;
    private int m_loadingState;

    /* Game data */
    private SimWorld m_simWorld;
    private SimData m_simData;
    private MapObjectSim m_playerSim;
    private AnimPlayer m_selectedObjectAnimPlayer;

    /* State machine state */
    private int m_pauseMenuState;
    private int m_questState;
    private int m_eventState;
    private int m_jobOfferCareer;
    private int m_payIncome;
    private int m_infoScreenState;
    private int m_curtainState;

    /* The number of Sims that still need to be loaded */
    private byte m_loadSimCount;

    /* Ambient sounds and the current map mode */
    private int m_ambientSoundRate;
    private int[] m_ambientSounds;
    private byte m_mapMode;

    /* Data for the GET ITEM message */
    private int m_showGetItemMessage;
    private int m_showGetItemTitle;

    /* Shopping */
    private int m_shoppingState;
    private int m_shoppingTradeAmount;

    /* Build mode */
    private int m_buyModeState;
    
	boolean bIsGameActive = false;

    /**
     * Routes keys to one handler per frame: the pause menu first, then the context,
     * selected-objects and shortcut menus (only when menus aren't suppressed), then the tutorial
     * message, then quick links, and only then the handler for the current state.
     */
    @Override
    public void processKeys(int keysDown, int keysDownQuiet) {
        // State 1 is loading, so every key is dropped until it ends.
        if (m_state == 1) {
            return;
        }
        // While the curtain runs, keys are ignored unless the curtain is in state 2.
        if (isCurtainActive() && m_curtainState != 2) {
            return;
        }
        AppEngine engine = m_engine;
        // A transition queued by fadeStateTransition is applied here, once the screen is fully
        // covered. The fade-in then starts, and the pending state is cleared so it runs only once.
        // Keys pressed on this frame are discarded.
        if (engine.fadeColorReached() && m_afterFadeState != 0) {
            stateTransition(m_afterFadeState);
            engine.startFadeIn();
            m_afterFadeState = 0;
        } else if (!engine.isFading()) {
            if (m_pauseMenuActive) {
                processKeysPauseMenu(keysDown, keysDownQuiet);
            } else if (!m_suppressMenus && m_contextMenuActive) {
                processKeysContextMenu(keysDown, keysDownQuiet);
            } else if (!m_suppressMenus && m_selectedObjectsMenuActive) {
                processKeysSelectedObjectsMenu(keysDown, keysDownQuiet);
            } else if (!m_suppressMenus && m_shortcutMenuActive) {
                processKeysShortcutMenu(keysDown, keysDownQuiet);
            } else if (m_tutorialMessageActive) {
                processKeysTutorialMessage(keysDown, keysDownQuiet);
            } else if (m_quickLinksActive) {
                processKeysQuickLinks(keysDown, keysDownQuiet);
            } else {
                // States without a case here, such as 2, 4 and 6, ignore keys.
                switch (m_state) {
                case 3:
                    processKeysSavePrompt(keysDown, keysDownQuiet);
                    break;
                case 5:
                    processKeysMain(keysDown, keysDownQuiet);
                    break;
                case 9:
                    processKeysMessageBox(keysDown, keysDownQuiet);
                    break;
                case 10:
                    processKeysJobOffer(keysDown, keysDownQuiet);
                    break;
                case 11:
                    processKeysPay(keysDown, keysDownQuiet);
                    break;
                case 12:
                    processKeysRaiseFailure(keysDown, keysDownQuiet);
                    break;
                case 13:
                    processKeysQuitJob(keysDown, keysDownQuiet);
                    break;
                case 14:
                    processKeysNewDream(keysDown, keysDownQuiet);
                    break;
                case 15:
                    processKeysShowGetItem(keysDown, keysDownQuiet);
                    break;
                case 16:
                    processKeysMiniGame(keysDown, keysDownQuiet);
                    break;
                case 17:
                    processKeysShopping(keysDown, keysDownQuiet);
                    break;
                case 18:
                    processKeysQuest(keysDown, keysDownQuiet);
                    break;
                case 19:
                    processKeysEvent(keysDown, keysDownQuiet);
                    break;
                case 8:
                    processKeysInfoScreen(keysDown, keysDownQuiet);
                    break;
                case 7:
                    processKeysBuildMode(keysDown, keysDownQuiet);
                    break;
                case 20:
                    processKeysBillingMessageBox(keysDown, keysDownQuiet);
                    break;
                }
            }
        }
    }

    private void processKeysSavePrompt(int keysDown, int keysDownQuiet) {
        // Saves settings, then game data, before fading to state 2. The other key fades out
        // without saving. Either way, state 2 changes to the scene stored in m_nextScene.
        if (checkKeys(keysDown, keysDownQuiet, 4128, 256)) {
            AppEngine engine = m_engine;
            engine.saveRMSAppSettings();
            engine.saveRMSGameData();
            fadeStateTransition(2);
        } else if (checkKeys(keysDown, keysDownQuiet, 0, 512)) {
            fadeStateTransition(2);
        }
    }

    private void processKeysMain(int keysDown, int keysDownQuiet) {
        // Pause takes precedence over the shortcut menu. Cursor keys are handled before the
        // info-screen shortcut keys, so one frame can do both.
        if (checkKeys(keysDown, keysDownQuiet, 0, 5)) {
            showPauseMenu();
        } else if (checkKeys(keysDown, keysDownQuiet, 1048576, 0)) {
            showShortcutMenu();
        } else {
            processKeysCursor(keysDown, keysDownQuiet);
            if (checkKeys(keysDown, keysDownQuiet, 2048, 0)) {
                stateTransition(8);
                stateTransitionInfoScreen(4);
                m_shortcutByShortcutKey = true;
            } else if (checkKeys(keysDown, keysDownQuiet, 1024, 0)) {
                stateTransition(8);
                stateTransitionInfoScreen(3);
                m_shortcutByShortcutKey = true;
            }
        }
    }

    /**
     * Update the game for the specified timestep in milliseconds, according
     * to the current state, and adjust the trackball settings depending on
     * whether the game is actively running.
     */
    @Override
    public void update(int timeStep) {
      // Accumulates even during loading. stateTransition resets it to 0.
      m_stateTime += timeStep;
        if (m_state == 1) {
            updateLoading(timeStep);
        } else {

            updateHUD(timeStep);
            if (m_selectedObjectsMenuActive) {
                m_selectedObjectAnimPlayer.updateAnim(timeStep);
            }

            m_engine.updateScrollers(timeStep);
            // Cleared every frame. Only updateMain sets it again, and only while the simulation is
            // really advancing, so every other state gets the menu trackball settings.
            bIsGameActive = false;
            switch (m_state) {
            case 5:
                // Before activation, once at least one day has passed, the billing activity is
                // launched with type 0 and the flag is read again. The return skips updateMain and
                // the trackball adjustment for this frame. The check runs again on every update
                // until the flag reads true.
                if(!m_engine.m_isActivate)
                {
                	if(m_simData.getTotalDays() > 0)
                	{
                		Intent it = new Intent(SDKMIDlet.me, Billing.class);
                		it.putExtra("sims3_billing_type", 0);
                		SDKMIDlet.me.startActivity(it);
                		m_engine.m_isActivate= SDKMIDlet.getActivate(SDKMIDlet.me);
                		return;
                	}
                }	
                else
                {
                	// Pending billing results are applied only after activation. 1 pays 1500 and 2
                	// pays 3500. Any nonzero value is reset to 0 afterwards, so other values are
                	// dropped.
                	if(billingState != 0)
                	{
                		switch(billingState)
                		{
                		case 1:
                			payMoneyFromBilling(1500);
                			break;
                		case 2:
                			payMoneyFromBilling(3500);
                			break;
                		default:
                			break;
                
                		}
                		billingState = 0;
                	}
                }
				// Reached both when activated and when not yet activated with zero days played.
				updateMain(timeStep);
                break;
            case 6:
                updateLoadSim();
                // Returns to the main state once no Sims are left to load.
                if (m_loadSimCount == 0) {
                    stateTransition(5);
                }
                break;
            case 7:
                updateBuildMode(timeStep);
                break;
            case 8:
                updateInfoScreen(timeStep);
                break;
            case 16:
                updateMiniGame(timeStep);
                break;
            case 17:
                updateLeftRightArrows(timeStep);
                m_engine.updateScrollers(timeStep);
                break;
            case 19:
                updateEvent(timeStep);
                break;
            }
            // Trackball scale 30 and sensitivity 4 while the game runs, otherwise 1 and 2. Each
            // value is written only when it differs from the current one.
            if(bIsGameActive)
            {
            	if(SDKCanvas.getInstance().GetTrackballScale() != 30)
    			{
    				SDKCanvas.getInstance().SetTrackballScale(30);
    			}
            	if(SDKCanvas.getInstance().GetTrackballSensitivity() != 4)
    			{
    				SDKCanvas.getInstance().SetTrackballSensitivity(4);
    			}
            	
            }
            else
            {
            	if(SDKCanvas.getInstance().GetTrackballScale() != 1)
    			{
    				SDKCanvas.getInstance().SetTrackballScale(1);
    			}
            	if(SDKCanvas.getInstance().GetTrackballSensitivity() != 2)
    			{
    				SDKCanvas.getInstance().SetTrackballSensitivity(2);
    			}
            }
        }
    }

    /**
     * Switches state immediately. Leaving state 1 calls endLoading before anything else. Menus
     * stay suppressed except in states 5 and 7. Soft keys are rebuilt last, so they reflect the
     * new state.
     */
    @Override
    protected void stateTransition(int state) {
        AppEngine engine = m_engine;
        AppEngine.clearTouchArray();
        int oldState = m_state;
        m_state = state;
        m_stateTime = 0;
        if (oldState == 1) {
            endLoading();
        }
        m_suppressMenus = true;
        engine.resetScrollers();
        stopCursor();
        switch (state) {
        case 7:
            m_suppressMenus = false;
            break;
        case 1:
            startLoading();
            // Entering loading restarts the loading sequence and closes the context and pause
            // menus.
            m_loadingState = 0;
            m_contextMenuActive = false;
            m_pauseMenuActive = false;
            break;
        case 2:
            // Uses the scene stored beforehand, so m_nextScene and m_nextSceneState must be set
            // before entering state 2.
            engine.changeScene(m_nextScene, m_nextSceneState);
            break;
        case 4:
            engine.endGame();
            break;
        case 3:
            hideMenus();
            prepareGenericMessageBox(84, 69);
            break;
        case 5:
            setCursorSelectFlags(1);
            m_suppressMenus = false;
            break;
        case 6:
            loadNewSimBegin();
            prepareGenericMessageBox(32, 33);
            break;
        case 11:
            // Pay is computed on entry, before the message box is prepared.
            m_payIncome = m_simData.careerDayWorked();
            prepareGenericMessageBox(704, 703);
            break;
        case 15:
            prepareGenericMessageBox(m_showGetItemMessage, m_showGetItemTitle);
            break;
        default:
            break;
        }
        setupSoftkeys();
    }

    /**
     * Only records the target state. The change happens in processKeys once the fade colour is
     * reached. A fade-out already in progress is not restarted.
     */
    @Override
    protected void fadeStateTransition(int state) {
        m_afterFadeState = state;
        if (!m_engine.isFadingOut())
            m_engine.startFadeOut();
        stopCursor();
    }

    /**
     * Shows the save prompt (state 3) only when save prompts are enabled. Otherwise it fades
     * straight to the scene change.
     */
    private void changeSceneWithSavePrompt(int scene, int state) {
        if (m_engine.getSavePromptsEnabled()) {
            m_nextScene = scene;
            m_nextSceneState = state;
            stateTransition(3);
        } else {
            changeSceneWithFade(scene, state);
        }
    }

    private void changeSceneWithFade(int scene, int state) {
        m_nextScene = scene;
        m_nextSceneState = state;
        fadeStateTransition(2);
    }

    private void changeScene(int scene, int state) {
        m_nextScene = scene;
        m_nextSceneState = state;
        stateTransition(2);
    }

    /**
     * Picks the left and right soft-key flags in the same precedence order as processKeys, where 0
     * leaves a key blank. Pending command keys and pressed keys are cleared before the new keys
     * are set.
     */
    private void setupSoftkeys() {
        int leftKey = 0;
        int rightKey = 0;
        int state = m_state;
        if (m_pauseMenuActive) {
            int pauseMenuState = m_pauseMenuState;
            if (pauseMenuState == 1
                    || pauseMenuState == 2
                    || pauseMenuState == 3
                    || pauseMenuState == 4) {
                leftKey = 512;
                rightKey = 256;
            } else {
                leftKey = 4;
                rightKey = 16;
            }

        } else if (!m_suppressMenus && m_contextMenuActive) {
            leftKey = 4;
            rightKey = 16;
        } else if (!m_suppressMenus && m_shortcutMenuActive) {
            leftKey = 4;
            rightKey = 16;
        } else if (m_tutorialMessageActive) {
            leftKey = 0;
            rightKey = 8;
        } else if (m_quickLinksActive) {
            leftKey = 4;
            rightKey = 16;
        } else {
            switch (state) {
            case 5:
                leftKey = 1;
                rightKey = 1024;
                break;
            case 3:
                leftKey = 512;
                rightKey = 256;
                break;
            case 7:
                switch (m_buyModeState) {
                case 1:
                case 2:
                    leftKey = 4;
                    rightKey = 16;
                    break;
                case 3:
                case 7:
                case 8:
                    rightKey = 8;
                    break;
                case 4:
                case 11:
                    leftKey = 4;
                    rightKey = 2048;
                    break;
                case 5:
                case 9:
                    leftKey = 512;
                    rightKey = 256;
                    break;
                case 10:
                    // Offers the two-key choice only when money covers the upgrade cost. Equal
                    // amounts count as enough.
                    if (m_simWorld.getHouseUpgradeCost() <= m_simData.getMoney()) {
                        leftKey = 512;
                        rightKey = 256;
                        break;
                    }
                    rightKey = 8;
                    break;            
                }
                break;
            case 8:
                switch (m_infoScreenState) {
                case 0:
                    leftKey = 4;
                    int relationshipNthCount = m_simData
                            .getRelationshipNthCount();
                    // The right key appears only if there is at least one relationship to show.
                    if (relationshipNthCount > 0) {
                        rightKey = 16;
                    } else {
                        rightKey = 0;
                    }
                    break;
                case 3:
                    if (m_simData.getDream() != -1
                            && m_simData.isDreamToPromisePossible()) {
                        rightKey = 8;
                    }
                    
                    break;
                case 6:
                    rightKey = 0;
                    leftKey = 4;
                    int selectedItem = getInfoItem();
                    // The right key requires a selected item whose flags include bit 0x800.
                    if (selectedItem != -1
                            && (m_simWorld.getItemFlags(selectedItem) & 0x800) != 0) {
                        rightKey = 16;
                    }
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                case 9:
                case 10:
                    leftKey = 4;
                    break;
                }
                break;
            case 9:
                leftKey = 0;
                rightKey = 8;
                break;
            case 20:
            	leftKey = 64;
            	rightKey = 8;
            	break;
            case 10:
                if (m_jobOfferCareer != -1) {
                    leftKey = 512;
                    rightKey = 256;
                } else {
                    rightKey = 8;
                }
                break;
            case 11:
                rightKey = 8;
                break;
            case 12:
                rightKey = 8;
                break;
            case 13:
                if (m_quitJobConfirmed) {
                    rightKey = 8;
                } else {
                    leftKey = 512;
                    rightKey = 256;
                }
                break;
            case 14:
                leftKey = 128;
                rightKey = 8;
                break;
            case 15:
                rightKey = 8;
                break;
            case 16:
                leftKey = 1;
                rightKey = 64;
                break;
            case 18:
                int questState = m_questState;
                switch (questState) {
                case 0:
                    leftKey = 512;
                    rightKey = 256;
                    break;
                case 1:
                    rightKey = 8;
                    break; 
                case 2:
                case 3:
                    rightKey = 8;
                    break;
                }
                break;
            case 19:
                switch (m_eventState) {
                case 3:
                    rightKey = 8;
                    break;
                }
                break;
            case 17:
                int shoppingState = m_shoppingState;
                if (shoppingState == 0) {
                    // The sign of the trade amount selects the key. Zero leaves the right key
                    // blank.
                    if (m_shoppingTradeAmount > 0) {
                        rightKey = 4096;
                    } else if (m_shoppingTradeAmount < 0) {
                        rightKey = 8192;
                    }
                }
                break;
            }
        }
        AppEngine engine = m_engine;
        engine.clearCommandKeys();
        engine.clearKeysPressedDown();
        engine.setSoftKeys(leftKey, rightKey);
    }

    /**
     * Closes only the menus that are open. The pause menu and the tutorial message are left alone.
     */
    private void hideMenus() {
        if (m_selectedObjectsMenuActive) {
            hideSelectedObjectsMenu();
        }
        if (m_contextMenuActive) {
            hideContextMenu();
        }
        if (m_shortcutMenuActive) {
            hideShortcutMenu();
        }
        if (m_quickLinksActive) {
            hideQuickLinks();
        }
    }

/**
 * Play the walking sound only once, on the first move in map mode, if sound
 * is enabled.
 */
    public void playerMovingOnMapMode() {
        // The flag is set only when sound is enabled, so with sound off every later move checks
        // again. Playback type 0 is used for this one sound and then set back to 1.
        if (!m_playedMapModeMoveMusic) {
            SDKSoundManager soundManager = m_engine.getSoundManager();
            if (soundManager.isSoundEnabled()) {
                soundManager.setPlaybackType(0);
                soundManager.playSound(R.raw.walking, 1);
                soundManager.setPlaybackType(1);
                m_playedMapModeMoveMusic = true;
            }
        }
    }

    /**
     * Display a billing message box.
     *  
     * @param stringId The message ID
     * @param titleId The title ID
     */ 
    public void addMoneyFromBilling(int stringId, int titleId)
    {
		// Quick links are hidden first because setupSoftkeys gives them precedence over the state.
		// The message box is prepared before the transition, because state 20 prepares nothing
		// itself.
		hideQuickLinks();
		prepareGenericMessageBox(stringId, titleId);
		stateTransition(20);    	
    }
    
    /**
     * Show a message box that kicks the player.
     *
     * @param stringId The message ID to display.
     * @param titleId The title ID to display.
     */
    public void kickPlayer(int stringId, int titleId) {
        showMessageBox(stringId, titleId, 1);
    }

    /**
     * Trigger the death event with the given message and the Sim's name.
     *
     * @param message The message ID to add when triggering the death event.
     */
    public void killPlayer(int message) {
        // Fills dynamic string slot -11 with the message and the Sim's name. The event then refers
        // to that slot.
        m_engine.dynamicString(-11, message, m_engine.getSimName());
        triggerEvent(0, -11, -1);
    }

    /** Make the player's Sim pass out and start the curtain. */
    public void passOut() {
        m_playerSim.beginSimAction(6, null);
        startCurtainIn();
    }

    /** Request a transition to the player's home. */
    public void goHome() {
        // Only goHome resets the next house id. gotoWork and gotoMap keep whatever was set before.
        m_engine.setNextHouseId(0);
        changeSceneWithSavePrompt(2, 97);
    }

    /** Request a transition to the player's workplace. */
    public void gotoWork() {
        changeSceneWithSavePrompt(2, 99);
    }

    /** Request a transition to the map. */
    public void gotoMap() {
        changeSceneWithSavePrompt(2, 98);
    }

    /**
     * Request a transition to the map or house that belongs to the given
     * object.
     */
    public void gotoMapForObject(MapObject object) {
        // Types 116 and 1 lead to zoom map state 100. Type 1 sets up an encounter with the object,
        // so type 1 objects must be MapObjectSim. Every other type goes to the house that owns it.
        int type = object.getType();
        if (type == 116) {
            m_engine.setupEncounter(null);
            m_engine.setNextZoomMapId(55);
            changeSceneWithSavePrompt(2, 100);
        } else if (type == 1) {
            m_engine.setupEncounter((MapObjectSim) object);
            m_engine.setNextZoomMapId(57);
            changeSceneWithSavePrompt(2, 100);
        } else {
            int houseId = m_simWorld.getHouseForObject(type);
            m_engine.setNextHouseId(houseId);
            changeSceneWithSavePrompt(2, -1);
        }
    }

    /**
     * If the passed tutorial message has never been seen, mark it as seen
     * and, if tutorials are enabled, show it as a titled text screen.
     *
     * @param messageID The message ID to potentially display.
     */
    public void showTutorialMessage(byte messageID) {
        AppEngine engine = m_engine;
        // The message is marked seen before the tutorials-enabled check, so a message skipped
        // while tutorials are off never shows later.
        if (!engine.getRMSHasSeenTutorial(messageID)) {
            engine.setRMSHasSeenTutorial(messageID);
            if (engine.getTutorialsEnabled()) {
                int bodyStringID, titleStringID;
                switch (messageID) {
                // Unknown IDs still get message 0's strings. This also keeps both locals
                // definitely assigned.
                default:
                    AppEngine.ASSERT(false, "Invalid message ID");
                    // falls through to the first message
                case 0:
                    bodyStringID = 91;
                    titleStringID = 90;
                    break;
                case 1:
                    bodyStringID = 93;
                    titleStringID = 92;
                    break;
                case 2:
                    bodyStringID = 95;
                    titleStringID = 94;
                    break;
                case 3:
                    bodyStringID = 97;
                    titleStringID = 96;
                    break;
                case 4:
                    bodyStringID = 99;
                    titleStringID = 98;
                    break;
                case 5:
                    bodyStringID = 101;
                    titleStringID = 100;
                    break;
                case 6:
                    bodyStringID = 102;
                    titleStringID = 500;
                    break;
                case 7:
                    bodyStringID = 106;
                    titleStringID = 514;
                    break;
                case 8:
                    bodyStringID = 103;
                    titleStringID = 507;
                    break;
                case 9:
                    bodyStringID = 104;
                    titleStringID = 493;
                    break;
                case 10:
                    bodyStringID = 107;
                    titleStringID = 400;
                    break;
                case 11:
                    bodyStringID = 108;
                    titleStringID = 403;
                    break;
                case 12:
                    bodyStringID = 109;
                    titleStringID = 404;
                    break;
                case 13:
                    bodyStringID = 110;
                    titleStringID = 409;
                    break;
                case 14:
                    bodyStringID = 111;
                    titleStringID = 408;
                    break;
                case 15:
                    bodyStringID = 112;
                    titleStringID = 410;
                    break;
                }

                // Open menus are closed before the text screen appears. The soft keys are rebuilt
                // after the flag is set, so the tutorial's keys take effect.
                hideMenus();
                prepareTextScreen(bodyStringID, titleStringID);
                m_tutorialMessageActive = true;
                setupSoftkeys();
            }
        }
    }

    private void processKeysTutorialMessage(int keysDown, int keysDownQuiet) {
        processKeysTextScreen(keysDown);
        // Scroll keys go to the text screen first. The close check runs on the same frame.
        if (checkKeys(keysDown, keysDownQuiet, 528416, 8)) {
            hideTutorialMessage();
        }
    }

    private void hideTutorialMessage() {
        m_tutorialMessageActive = false;
        setupSoftkeys();
    }

    public int getNormalTimeStep() {
        return m_normalTimeStep;
    }

    /**
     * Any state other than 5 counts as paused. Quick links and the context menu do not pause the
     * game.
     */
    private boolean gamePaused() {
        return m_pauseMenuActive || m_shortcutMenuActive
                || m_tutorialMessageActive || m_state != 5;
    }

    private void updateMain(int timeStep) {
        /* Don't update the game while certain menus are active */
        if (gamePaused())
            return;
        SimData simData = m_simData;
        // Sims waiting to load take priority. State 6 loads them and returns to 5 when the count
        // reaches 0.
        if (m_loadSimCount > 0) {
            stateTransition(6);
        } else {
            if (isCurtainActive()) {
                updateCurtain(timeStep);
            }
            // A fired trigger ends the frame early, so ticker, objects, camera and
            // m_normalTimeStep are not updated on that frame.
            if (!m_tutorialMessageActive && !simData.isDelayed()) {
                if (checkTriggers()) {
                    return;
                }
            }
            updateTicker(timeStep);
            m_normalTimeStep = timeStep;
            int objectUpdateTime;
            // Fast-forward runs objects at four times the step: 50 ms becomes 200 ms. Cursor,
            // camera and ticker keep the real step, and m_normalTimeStep holds the unscaled value.
            if (simData.getFastforward()) {
                objectUpdateTime = timeStep << 2;
            } else {
                objectUpdateTime = timeStep;
            }
            updateObjects(objectUpdateTime);
            updateCursor(timeStep);
            updateCamera(timeStep);
            updateLeftRightArrows(timeStep);
            // The curtain is checked again because updateCurtain may have ended it above. Sim
            // data, events, ambient sounds and actions advance only with no curtain and no fade.
            if (!isCurtainActive() && !m_engine.isFading()) {
            	bIsGameActive = true;
                updateSimData(timeStep);
                // Mode 2 is the map, mode 0 is a house, and any other value uses zoom-mode events.
                if (m_mapMode == 2) {
                    updateEventsMapMode(timeStep);
                } else if (m_mapMode == 0) {
                    updateEventsHouse(timeStep);
                } else {
                    updateEventsZoomMode(timeStep);
                }
                if (m_ambientSounds != null) {
                    updateAmbientSounds(timeStep, m_ambientSoundRate, m_ambientSounds);
                }
                updateSimAction();
            }
        }
    }
}
