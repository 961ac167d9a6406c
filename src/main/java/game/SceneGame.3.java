package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKSoundManager;
import generic.AnimPlayer;
import generic.AnimationManager;
import java.util.Stack;

/**
 * Main in-game scene, driven by m_state. start() resets the per-session fields and reuses buffers
 * and players allocated on the first start.
 */
public final class SceneGame extends Scene implements Runnable
{   
    AnimPlayer m_minusTouchArrowIddleAnimPlayer;
    AnimPlayer m_minusTouchArrowActiveAnimPlayer;
    AnimPlayer m_plusTouchArrowIddleAnimPlayer;
    AnimPlayer m_plusTouchArrowActiveAnimPlayer;
    AnimPlayer m_leftTouchArrowAnimPlayer;
    AnimPlayer m_rightTouchArrowAnimPlayer;
    AnimPlayer m_upTouchArrowAnimPlayer;
    AnimPlayer m_downTouchArrowAnimPlayer;
    AnimPlayer m_leftTouchArrowActiveAnimPlayer;
    AnimPlayer m_rightTouchArrowActiveAnimPlayer;
    AnimPlayer m_upTouchArrowActiveAnimPlayer;
    AnimPlayer m_downTouchArrowActiveAnimPlayer;

// system
    private SimData m_simData;
    private SimWorld m_simWorld;
    private int m_state;
    private int m_stateTime;
    private int m_afterFadeState;
    private int m_nextScene;
    private int m_nextSceneState;
    private int m_initialState; // this is the state chosen in start()
    private boolean m_suppressMenus;
    private int m_hudBottomHeight;
    private int m_viewportX;
    private int m_viewportY;
    private int m_viewportWidth;
    private int m_viewportHeight;
    private byte m_mapMode;
    private boolean m_playedMapModeMoveMusic;
    private boolean m_refreshObjects;
    private boolean m_refreshObjectsSims;
// meters and time
    private int m_normalTimeStep;
    private int m_displayedMoney;
    private int m_displayedMoodLevel;
// notifications
    private short m_tickerString1;
    private short m_tickerString2;
// curtain
    private int m_curtainState;

// player actions
    private Stack m_objectStack;
// cursor
    private MapObject m_cursorObject;
    private int m_cursorSelectFlags;
    private boolean m_cursorSnapping;
// camera
    private int m_cameraDestX;
    private int m_cameraDestZ;
    private int m_cameraVelX;
    private int m_cameraVelZ;
    private boolean m_cameraAtDest;
    private MapObject m_cameraFollowTarget;
    private boolean m_cameraFollowTargetReturn;
    private boolean m_keyLeft;
    private boolean m_keyRight;
    private boolean m_keyUp;
    private boolean m_keyDown;
    private int m_cameraLastVelX;
    private int m_cameraLastVelZ;
// map
    private MapObject m_objects[];
    private MapObjectSim m_objectsSims[];
    private MapObjectSim m_playerSim;
// context menu
    private boolean m_contextMenuActive;
    private boolean m_contextMenuOnSubMenu;
    private short m_contextMenuBackCursor;
    private short[] m_contextMenuItems;
    private short[] m_contextMenuActions;
    private short[] m_contextMenuFullActions;
    private short[] m_selectedObjectsMenuItems;
    private MapObject m_contextMenuObject;
    private short m_maxContextMenuItems;
// pause menu
    private boolean m_pauseMenuActive;
    private short[] m_pauseMenuItems;
    private int m_pauseMenuState;

// shortcut menu
    private boolean     m_shortcutMenuActive;
    private boolean     m_shortcutByShortcutKey;
    private short[]     m_shortcutMenuItems;

    private boolean m_quickLinksActive;
    private short[] m_quickLinksMenu;

// build mode
    private int m_buyModeState;
    private MapObject m_buyModeObject;

// info screen submenu
    private int m_infoScreenState;
    private int m_infoLoadedNPC;
    private int m_infoScreenSimSelectedIndex;
    private int m_infoScreenRecipeSelected;
    private int m_infoScreenItemSelectedIndex;

// sims
    private int m_simAIEventTimer;
    private int m_ambientEventTimer;
    private int m_simInactivityTimer;
    private int m_timeHit;
// job offer
    private int m_jobOfferCareer;
    private int m_jobOfferLevel;
// pay
    private int m_payIncome;
// quit job
    private boolean m_quitJobConfirmed;
// show bonus unlocked
    private boolean m_showBonusUnlocked;
// show new dream
    private boolean m_showNewDream;
// show get item
    private int m_showGetItem;
    private int m_showGetItemQty;
    private int m_showGetItemTitle;
    private int m_showGetItemMessage;
// ambient sounds
    private int[] m_ambientSounds;
// post message box
    private int m_postMessageBox;
    private boolean m_showFetchQuestEnd;
    private boolean m_tutorialMessageActive;
// event
    private int m_eventState;
    private MapObject m_preEventCursorObject;
// mini games
    private int m_miniGameState;
    private MapObject m_miniGameTargetObject;
// anims
    private AnimPlayer m_timeAnimPlayer;
    private AnimPlayer m_buffRisingAnimPlayer;
    private AnimPlayer m_buffDroppingAnimPlayer;
    private AnimPlayer m_cursorAnimPlayer;
    private AnimPlayer[] m_dreamAnimPlayers;
    private AnimPlayer m_playerGemAnimPlayer;
    private AnimPlayer m_selectedObjectAnimPlayer;
    private AnimPlayer[] m_miniGameAnimPool;
    private int[][] m_miniGameAnimPoolPos;

// repair wires mini game
    private byte[][] m_repairWirePaths;
    private byte[] m_repairWireEnds;
    private short[][] m_repairWireStartEndsPos;
// shopping mini game
    private int m_shoppingState;

    private final void DEBUG_CHECKKEYS_SOUND(String action) {
    }

    /**
     * Passes straight through to Scene.
     */
    public boolean checkKeys(int keyCode, int commandKey, int checkKeyMask, int checkCommandMask)
    {
        return super.checkKeys(keyCode, commandKey, checkKeyMask, checkCommandMask);
    }

    /**
     * Prepares a fresh session, then moves to the loading state. Safe to call repeatedly: null
     * checks keep existing objects and only restart their animations.
     */
    public void start(int state)
    {
        AppEngine ae = m_engine;
        SimData simData = ae.getSimData();
        AppEngine.DEBUG_MEMORY("SceneGame.starting");

        simData.newScene();
        // Players are created once and reused across starts. Each start then restarts their
        // animations from the beginning.
        if (m_arrowLeftAnimPlayer == null)
        {
            m_arrowLeftAnimPlayer = new AnimPlayer();
            m_arrowRightAnimPlayer = new AnimPlayer();
        }
        if (m_leftTouchArrowAnimPlayer == null)
        {
            m_leftTouchArrowAnimPlayer = new AnimPlayer();
            m_rightTouchArrowAnimPlayer = new AnimPlayer();
            m_upTouchArrowAnimPlayer = new AnimPlayer();
            m_downTouchArrowAnimPlayer = new AnimPlayer();
			m_leftTouchArrowActiveAnimPlayer = new AnimPlayer();
            m_rightTouchArrowActiveAnimPlayer = new AnimPlayer();
            m_upTouchArrowActiveAnimPlayer = new AnimPlayer();
            m_downTouchArrowActiveAnimPlayer = new AnimPlayer();
        }
        if (m_minusTouchArrowIddleAnimPlayer == null)
        {
            m_minusTouchArrowIddleAnimPlayer = new AnimPlayer();
            m_minusTouchArrowActiveAnimPlayer = new AnimPlayer();
            m_plusTouchArrowIddleAnimPlayer = new AnimPlayer();
            m_plusTouchArrowActiveAnimPlayer = new AnimPlayer();
        }
        m_minusTouchArrowIddleAnimPlayer.startAnim(643, 20);
        m_minusTouchArrowActiveAnimPlayer.startAnim(642, 20);
        m_plusTouchArrowIddleAnimPlayer.startAnim(663, 20);
        m_plusTouchArrowActiveAnimPlayer.startAnim(662, 20);
        m_leftTouchArrowAnimPlayer.startAnim(565, 20);
        m_rightTouchArrowAnimPlayer.startAnim(567, 20);
        m_upTouchArrowAnimPlayer.startAnim(569, 20);
        m_downTouchArrowAnimPlayer.startAnim(561, 20);
        m_leftTouchArrowActiveAnimPlayer.startAnim(566, 20);
        m_rightTouchArrowActiveAnimPlayer.startAnim(568, 20);
        m_upTouchArrowActiveAnimPlayer.startAnim(570, 20);
        m_downTouchArrowActiveAnimPlayer.startAnim(562, 20);

        m_state = 0;
        m_stateTime = 0;
        m_afterFadeState = 0;
        m_nextScene = 0;
        // -1 here, unlike the 0 used for the scene id and states.
        m_nextSceneState = -1;
        m_suppressMenus = false;

        // Bottom HUD height is the sum of frame 0 of two animations.
        m_hudBottomHeight = AnimationManager.getAnimFrameHeight(595, 0) + AnimationManager.getAnimFrameHeight(594, 0);
        m_viewportX = 0;
        m_viewportY = 0;
        m_viewportWidth = ae.getWidth() - m_viewportX;
        // Visible map height above the bottom HUD, plus 5 pixels of overlap. Example: a 320-pixel
        // screen with HUD frames of 40 and 20 gives 320 - 0 - 60 + 5 = 265.
        m_viewportHeight = ae.getHeight() - 0 - m_viewportY - m_hudBottomHeight + 5;
        // Rows the context menu can show once 70 pixels are reserved, rounded down. Example: (265
        // - 70) / 15 = 13. A zero row height in CONFIG[10] throws ArithmeticException.
        m_maxContextMenuItems = (short)((m_viewportHeight - 70) / ConstantsResolution.CONFIG[10]);

        m_loadingThread = null;

        initSimAssets();
        m_playedMapModeMoveMusic = false;
        m_tutorialMessageActive = false;
        
        m_normalTimeStep = 0;
        m_displayedMoney = simData.getMoney();

        m_postMessageBox = 0;
        
        m_curtainState = 0;
        m_tickerString1 = -1;
        m_tickerString2 = -1;

        m_cursorObject = null;
        m_cursorSelectFlags = 0;
        m_cursorSnapping = false;

        m_keyLeft = false;
        m_keyRight = false;
        m_keyDown = false;
        m_keyUp = false;
       
        m_cameraDestX = 0;
        m_cameraDestZ = 0;
        m_cameraVelX = 0;
        m_cameraVelZ = 0;
        m_cameraLastVelX = 0;
        m_cameraLastVelZ = 0;
        m_cameraAtDest = false;
        m_cameraFollowTarget = null;
        m_cameraFollowTargetReturn = false;
        
        m_objects = null;
        m_objectsSims = null;
        m_playerSim = null;
        if (m_objectStack == null)
        {
            m_objectStack = new Stack();
        }
        // A reused stack would otherwise keep objects from the previous session.
        m_objectStack.removeAllElements();
        // Forces the object lists, cleared just above, to be rebuilt.
        m_refreshObjects = true;
        m_refreshObjectsSims = true;
       
        m_contextMenuActive = false;
        m_contextMenuOnSubMenu = false;
        m_contextMenuBackCursor = 0;
        // The three context menu arrays share the fixed capacity of 55 entries.
        if (m_contextMenuItems == null)
        {
            m_contextMenuItems = new short[55];
            m_contextMenuActions = new short[55];
            m_contextMenuFullActions = new short[55];
        }
        m_contextMenuObject = null;

        m_pauseMenuActive = false;
        if (m_pauseMenuItems == null)
        {
            final int menuItems = 15;

            short[] menu = new short[ menuItems ];
            AppEngine.menuClear(menu, 66, ae.getMaxMenuItemsPerScreen());
            AppEngine.menuAppendItem(menu, 67);
            // The pause menu is built only on the first start. Whether item 63 appears is fixed by
            // m_isActivate at that moment, and later starts reuse the array unchanged.
            if (m_engine.m_isActivate)
            {
                AppEngine.menuAppendItem(menu, 63);
            }
            AppEngine.menuAppendItem(menu, 60);
            AppEngine.menuAppendItem(menu, 61);
            AppEngine.menuAppendItem(menu, 70);
            AppEngine.menuAppendItem(menu, 72);
            AppEngine.menuAppendItem(menu, 74);
            AppEngine.menuAppendItem(menu, 76);
            m_pauseMenuItems = menu;
        }
        if (m_selectedObjectsMenuItems == null)
        {
           m_selectedObjectsMenuItems = new short[25];
        }
        m_pauseMenuState = 0;

        m_shortcutMenuActive = false;
        m_shortcutByShortcutKey = false;
        if( m_shortcutMenuItems == null )
        {
           m_shortcutMenuItems = new short[ 20 ];
        }

        m_quickLinksActive = false;
        if( m_quickLinksMenu == null )
        {
           m_quickLinksMenu = new short[ 25 ];
        }

        m_buyModeState  = 0;
        m_buyModeObject = null;
        
        // -1 here and for m_showGetItem below, unlike the 0 used for indexes.
        m_infoScreenState = -1;
        m_infoLoadedNPC = 0;
        m_infoScreenSimSelectedIndex = 0;
        m_infoScreenRecipeSelected = 0;
        m_infoScreenItemSelectedIndex = 0;
       
        m_jobOfferCareer = 0;
        m_jobOfferLevel = 0;
       
        m_payIncome = 0;
      
        m_quitJobConfirmed = false;
       
        m_showBonusUnlocked = false;
       
        m_showNewDream = false;
       
        m_showGetItem = -1;
        m_showGetItemQty = 0;
        m_showGetItemTitle = 0;
        m_showGetItemMessage = 0;
       
        m_simAIEventTimer = 0;
        m_ambientEventTimer = 0;
        m_ambientSounds = null;
        m_simInactivityTimer = 0;
        
        initActionQueue();
        m_simData = simData;
        m_simWorld = ae.getSimWorld();
        m_displayedMoodLevel = simData.getMoodLevel();
        m_timeHit = 0;

        m_showFetchQuestEnd = false;

        m_eventState = 0;
        m_preEventCursorObject = null;

        m_miniGameState = 0;
        m_miniGameTargetObject = null;
        // Allocated only once, so later starts keep the values these arrays held before.
        if (m_cookingLevelsF == null)
        {
            m_cookingLevelsF = new int[ 4 ];
            m_displayedCookingLevelsF = new int[ 4 ];
            m_cookingPotContents = new byte[ 4 ];
        }
        // repair wires
        m_repairWirePaths = null;
        m_repairWireEnds = null;
        m_repairWireStartEndsPos = null;
        // shopping
        m_shoppingState = 0;

        if (m_timeAnimPlayer == null)
        {
            m_timeAnimPlayer = new AnimPlayer();
            m_buffRisingAnimPlayer = new AnimPlayer();
            m_buffDroppingAnimPlayer = new AnimPlayer();
            m_cursorAnimPlayer = new AnimPlayer();
            m_dreamAnimPlayers = new AnimPlayer[4];
            for (int i = 0; i < m_dreamAnimPlayers.length; i++)
            {
                m_dreamAnimPlayers[i] = new AnimPlayer();
            }
            m_playerGemAnimPlayer = new AnimPlayer();

            m_miniGameAnimPool = new AnimPlayer[ 24 ];
            m_miniGameAnimPoolPos = new int[ 24 ][3];
            for( int i = 0; i < 24 ; i++ )
            {
                m_miniGameAnimPool[i] = new AnimPlayer();
            }
        }
        m_timeAnimPlayer.startAnim(685, 20);
        m_buffRisingAnimPlayer.startAnim(646, 20);
        m_buffDroppingAnimPlayer.startAnim(645, 20);
        m_cursorAnimPlayer.startAnim(575, 20);
        m_playerGemAnimPlayer.startAnim(591, 20);
        AnimationManager.loadImage(ae.getResourceManager(), 75);
        // Unlike the other players, this one is recreated on every start.
        m_selectedObjectAnimPlayer = new AnimPlayer();
        m_selectedObjectAnimPlayer.startAnim(661, 20);

        initUI();

        m_mapMode =  0;
        // The special entry codes pick the map mode and map onto a playable state. 98 and 100
        // continue as state 5. 99 keeps its own value as the initial state. -1 falls back to 5.
        if( state == 99 )
        {
            m_mapMode =  2;
        }
        else if( state == 98 )
        {
            m_mapMode =  2;
            state = 5;
        }
        else if( state == 100 )
        {
            m_mapMode =  1;
            state = 5;
        }
        else if( state == 97 )
        {
            // This must come after the reset of m_timeHit above, or that reset would overwrite it.
            m_timeHit = 30;
            state = 5;
        }
        else if( state == -1 )
        {
            state = 5;
        }

        // Kept for later use while the scene first passes through state 1, which draws only the
        // loading screen.
        m_initialState = state;
        stateTransition(1);
        AppEngine.DEBUG_MEMORY("SceneGame.started");
    }

    public void pause()
    {
       		// Only states 5 and 16 open the pause menu, and never a second time while it is
       		// already open.
       		if( ( ( m_state == 5 ) || ( m_state == 16 ) ) && ( !m_pauseMenuActive
 ) )
        {
            showPauseMenu();
        }
    }

    public void resume()
    {
    }

    public void end()
    {
        AppEngine.DEBUG_MEMORY("SceneGame.ending");
        // The world is unloaded before its images and before sounds stop. Keep this order when
        // adding teardown steps.
        m_simWorld.unload();

        AppEngine.DEBUG_MEMORY("SceneGame.end: unloaded SimWorld");
        // Bitmask of animation ranges whose images survive unloadAllImages.
        int keepAnimRanges = 2013688824;
        if (m_engine.getNextSceneId() == 2)
        {
            // Clearing bit value 8 also unloads that range when the next scene id is 2.
            keepAnimRanges &= ~8;
        }

        m_engine.unloadAllImages(keepAnimRanges, -1);

        AppEngine.DEBUG_MEMORY("SceneGame.end: unloaded images");
        SDKSoundManager sm = m_engine.getSoundManager();
        sm.stopSounds();
        AppEngine.DEBUG_MEMORY("SceneGame.ended");

    }

    /**
     * Draws the current frame for m_state.
     */
    public void render(SDKGraphics g)
    {
        AppEngine ae = m_engine;

        // States without a case draw nothing this frame.
        switch (m_state)
        {

            case 1:
                ae.renderLoading(g);
                break;
            // States 3, 9 and 20 all draw the map dimmed under the generic message box.
            case 3:
            case 9:
                renderMain(g);
                ae.renderBackgroundDim(g);
                drawGenericMessageBox(g);
                renderSoftkeyBar(g);
                break;
            case 5:
                renderMain(g);
                renderSoftkeyBar(g);
                break;
            case 7:
                renderBuildMode(g);
                break;
            case 8:
                renderInfoScreen(g);
                break;
            case 10:
                renderJobOffer(g);
                break;
            case 11:
                renderPay(g);
                break;
            case 12:
                renderRaiseFailure(g);
                break;
            case 13:
                renderQuitJob(g);
                break;
            case 14:
                renderNewDream(g);
                break;
            case 15:
                renderShowGetItem(g);
                break;
            case 16:
                renderMiniGame(g);
                break;

            case 17:
                renderShopping(g);
                break;
            case 18:
                renderQuest(g);
                break;
            case 19:
                renderEvent(g);
                break;
            case 20:
                renderMain(g);
                ae.renderBackgroundDim(g);
                drawGenericMessageBox(g);
                renderSoftkeyBar(g);
                break;
        }
    }

    private void renderSoftkeyBar( SDKGraphics g )
    {
        AppEngine ae = m_engine;
        ae.renderSoftkeyBar(g);

        int[] result = m_tempInt10;
        final int CENTER = ae.getWidth()>>1;
        final int BOTTOM = ae.getHeight();

        AnimationManager.getAnimFrameFirePoint( result, 644, 0, 0 );
        int x = CENTER + result[0];
        int y = BOTTOM + result[1];
    }


    /**
     * Draws the world, then at most one menu overlay over the HUD.
     */
    private void renderMain(SDKGraphics g)
    {
        m_simWorld.renderWorld(g);
           long crtTime = System.currentTimeMillis();
        int bound = showBounds();
        if(bound != 0)
        {
            // Bounds display: movement with stateBounds at 1 stamps the time and switches to 0.
            // Later movement does not restart the 3-second window.
            if(stateBounds == 1)
            {
                stateBounds = 0;
                this.timeRenderBounds = crtTime;
            }
        }
        if(stateBounds == 0)
        {
            // Bounds stay drawn for 3000 ms after the stamp, then the state returns to 1. Example:
            // moving from t=0 draws bounds until about t=3000. If movement continues, the next
            // frame stamps a new window, leaving a one-frame gap.
            if(crtTime - this.timeRenderBounds < 3000)
                m_simWorld.renderBounds(g);
            else
                stateBounds = 1;
        }
        // The top HUD is hidden while quick links are open.
        if (!m_quickLinksActive)
        {
            renderHUDTop(g);
        }
        if (isCurtainActive())
        {
            renderCurtain(g);
        }

        // Menus are checked in this order, so only one is drawn per frame. The pause menu ignores
        // m_suppressMenus and wins over every other overlay.
        if (m_pauseMenuActive)
        {
            renderCursor(g);
            renderContextRelationships(g);
            renderHUDBottom(g);
            renderHUDMoodSim(g);
            renderPauseMenu(g);
        }
        else if (!m_suppressMenus && m_contextMenuActive)
        {
            renderContextRelationships(g);
            renderHUDBottom(g);
            renderHUDMoodSim(g);
            renderContextMenu(g);
        }
        else if (!m_suppressMenus && m_selectedObjectsMenuActive)
        {
            renderContextRelationships(g);
            renderHUDBottom(g);
            renderHUDMoodSim(g);
            renderSelectedObjectsMenu(g);
        }
        else if (m_tutorialMessageActive)
        {

            renderContextRelationships(g);
	        renderHUDBottom(g);
	        renderHUDMoodSim(g);
            m_engine.renderBackgroundDim(g);
            drawTextScreen(g);
            
        }
        else
        {
            // The map cursor is not drawn during the mini game (state 16) or under the context,
            // selected-objects or tutorial overlays.
            if (m_state != 16)
            {
                renderCursor(g);
            }
        
            renderContextRelationships(g);
            renderHUDBottom(g);
            renderHUDMoodSim(g);
            if (!m_suppressMenus && m_shortcutMenuActive)
            {
                renderShortcutMenu(g);
            }
        }
    }
    
    // direction flags from pressed keys and active drag modes
    private int showBounds()
    {
        // Key and drag sources share the same bit per direction, so either sets it. Bit 0x01 is
        // never set. Any nonzero result means some direction is active.
        int flagCheck = 0;
        flagCheck |= m_keyLeft ? 0x02 : 0x00;
        flagCheck |= m_keyRight ? 0x04 : 0x00;
        flagCheck |= m_keyUp ? 0x08 : 0x00;
        flagCheck |= m_keyDown ? 0x10 : 0x00;
         
        flagCheck |= isDragModeLeft ? 0x02 : 0x00;
        flagCheck |= isDragModeRight ? 0x04 : 0x00;
        flagCheck |= isDragModeUp ? 0x08 : 0x00;
        flagCheck |= isDragModeDown ? 0x10 : 0x00;
        
        return flagCheck;
    }
}
