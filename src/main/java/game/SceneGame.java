package game;

import com.ea.sdk.R;
import com.ea.sdk.SDKString;

import generic.AnimPlayer;
import java.util.Stack;
import java.util.Vector;
import com.ea.sdk.SDKGraphics;
import generic.AnimationManager;
import generic.ResourceManager;
import com.ea.sdk.SDKSoundManager;
import android.content.Intent;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKMIDlet;
import com.tencent.billing.Billing;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import generic.MathExt;
import generic.TileMap;
import java.io.DataInputStream;

/**
 * Runs the in-game scene. It is final and also a Runnable, so an instance can be passed anywhere a
 * Runnable is expected.
 */
public final class SceneGame extends Scene implements Runnable {

	private static final int AMBIENTRATE_LAKESIDE = 8000;
	private static final int AMBIENTRATE_MAPMODE = 3000;
	private static final int AMBIENTRATE_STREETSIDE = 10000;

	private static final int BUYMODE_STATE_BUY_CONFIRM = 5;
	private static final int BUYMODE_STATE_BUY_NO_BPS = 3;
	private static final int BUYMODE_STATE_BUY_NO_CASH = 7;
	private static final int BUYMODE_STATE_BUY_PLACE = 4;
	private static final int BUYMODE_STATE_BUY_SELECT = 2;
	private static final int BUYMODE_STATE_BUY_UNAVAILABLE = 8;
	private static final int BUYMODE_STATE_BUY_WAIT = 6;
	private static final int BUYMODE_STATE_NONE = 0;
	private static final int BUYMODE_STATE_SELL_CONFIRM = 9;
	private static final int BUYMODE_STATE_UPGRADE_CONFIRM = 10;
	private static final int BUYMODE_STATE_MOVE_PLACE = 11;
	private static final int BUYMODE_STATE_EDIT = 1;
	private static final int BUYMODE_WAIT_TIME = 1500;
	/**
	 * Each bound check is a single bit (2, 4, 8, 16), so several can be ORed into one mask and
	 * tested separately. Bit 0 is not used. A new bound needs an unused power of two.
	 */
	public static final int CHECK_BOUND_BOTTOM = 16;
	public static final int CHECK_BOUND_LEFT = 2;
	public static final int CHECK_BOUND_RIGHT = 4;
	public static final int CHECK_BOUND_TOP = 8;
	/**
	 * A shift of 3 scales by a factor of 8.
	 */
	private static final int CLEANING_CURSOR_SHIFT = 3;
	private static final int CLEANING_CURSOR_SPEED = 229;
	private static final int CLEANING_FIRSTANIMPOOL = 2;
	/**
	 * The cleaning grid is 4 by 4, which gives 16 cells.
	 */
	private static final int CLEANING_GRID_SIZE_X = 4;
	private static final int CLEANING_GRID_SIZE_Y = 4;
	/**
	 * On the 16.16 scale, 1966 is about 0.03 and 1638 is 0.025. The wobble accelerates slightly
	 * faster along x than along y.
	 */
	private static final int CLEANING_WOBBLE_ACCEL_X = 1966;
	private static final int CLEANING_WOBBLE_ACCEL_Y = 1638;


	/**
	 * These levels are multiples of 65536. Read as 16.16 fixed point, they are 1.0 (fail floor),
	 * 25.0 and 75.0 (warning band) and 100.0 (maximum). Keep LOWER below UPPER below MAX when
	 * tuning.
	 */
	private static final int COOKING_LEVEL_FAIL_LOWER = 65536;
	private static final int COOKING_LEVEL_MAX = 6553600;
	private static final int COOKING_LEVEL_WARN_LOWER = 1638400;
	private static final int COOKING_LEVEL_WARN_UPPER = 4915200;
	private static final int COOKING_MAX_POTS = 4;
	private static final int CURSOR_SELECT_TIMEOUT = 200;

	/**
	 * Curtain phases are numbered in sequence: none, sliding in, holding, sliding out.
	 */
	public static final int CURTAINSTATE_HOLD = 2;
	public static final int CURTAINSTATE_IN = 1;
	public static final int CURTAINSTATE_NONE = 0;
	public static final int CURTAINSTATE_OUT = 3;
	private static final int CURTAIN_HOLD_TIME = 500;
	private static final int CURTAIN_SLIDE_TIME = 1000;
	private static final int EVENTRATE_HOUSE = 3000;
	private static final int EVENTRATE_MAPMODE = 5000;
	private static final int EVENTRATE_ZOOMMAP = 5000;

	private static final int EVENT_FADEOUT_TIME = 1000;
	private static final int EVENT_FLASH_TIME = 500;

	/**
	 * Event phases by value: none, camera zoom, flash, waiting, fade out, finished.
	 */
	private static final byte EVENT_STATE_FADEOUT = 4;
	private static final byte EVENT_STATE_FINISHED = 5;
	private static final byte EVENT_STATE_FLASH = 2;
	private static final byte EVENT_STATE_NONE = 0;
	private static final byte EVENT_STATE_WAITING = 3;
	private static final byte EVENT_STATE_ZOOMCAMERA = 1;

	/**
	 * The fishing values share the same 16.16 scale. Level max 65536 is 1.0, catch 58982 is about
	 * 0.9 and fail -16384 is -0.25. Catch range 26214 is about 0.4 and cursor max 131072 is 2.0.
	 */
	private static final int FISHING_CATCH_RANGE = 26214;
	private static final int FISHING_CURSOR_MAX = 131072;
	private static final int FISHING_CURSOR_SPEED = 131;
	private static final int FISHING_LEVEL_CATCH = 58982;
	/**
	 * Falling speed is -131, half the size of the rising speed 262.
	 */
	private static final int FISHING_LEVEL_DOWN_SPEED = -131;
	private static final int FISHING_LEVEL_FAIL = -16384;
	private static final int FISHING_LEVEL_MAX = 65536;
	private static final int FISHING_LEVEL_UP_SPEED = 262;


	public static final int HOUSE_STRING_COUNT = 5;
	public static final int HOUSE_STRING_FIRST = -55;
	public static final int HOUSE_STRING_LAST = -50;

	private static final int INACTIVITY_TIME = 20000;

	private static final int INFOSCREEN_STATE_BACK = 8;
	private static final int INFOSCREEN_STATE_CAREER = 1;
	private static final int INFOSCREEN_STATE_DREAMS = 3;
	private static final int INFOSCREEN_STATE_FINISHED = 7;
	private static final int INFOSCREEN_STATE_INVENTORY = 6;
	/**
	 * This shares the value 6 with INFOSCREEN_STATE_INVENTORY. Renumbering the tabs means checking
	 * it as well.
	 */
	private static final int INFOSCREEN_STATE_MAX_SCROLL = 6;
	private static final int INFOSCREEN_STATE_PERSONA = 5;
	private static final int INFOSCREEN_STATE_RECIPE = 10;
	private static final int INFOSCREEN_STATE_RELATIONSHIP_NPC = 9;
	private static final int INFOSCREEN_STATE_RELATIONSHIPS = 0;
	private static final int INFOSCREEN_STATE_SKILLS = 2;
	private static final int INFOSCREEN_STATE_STATUS = 4;
	private static final int INFO_SCREEN_NPC_BANK = 1;
	private static final int LOADING_FINISHED = 6;
	private static final int LOADING_IMAGES_NORMAL = 2;
	private static final int LOADING_IMAGES_PAL = 3;
	/**
	 * Loading steps are numbered 0 to 6 in the order they are listed by value: init, map, images,
	 * palette images, sound, prepare next state, finished.
	 */
	private static final int LOADING_INIT = 0;
	private static final int LOADING_INITMAP = 1;
	private static final int LOADING_PREPARE_NEXT_STATE = 5;
	private static final int LOADING_SOUND = 4;
	/**
	 * These are bytes so they fit the byte m_mapMode.
	 */
	private final static byte MAPMODE_HOUSE = 0;
	private final static byte MAPMODE_MAP = 2;
	private final static byte MAPMODE_ZOOM = 1;
	private static final int MAX_ACTIONS = 3;
	private static final int MAX_ANIM_POOL = 24;
	private static final int MAX_CONTEXTMENU_SIZE = 55;
	private static final int MAX_PAUSEMENU_SIZE = 15;
	private static final int MAX_QUICKLINKS = 25;
	private static final int MAX_SELECTEDOBJECTSMENU_SIZE = 25;
	private static final int MAX_SHORTCUTMENU_SIZE = 20;
	/**
	 * Minigame types are 0 to 3 with no gaps.
	 */
	public static final byte MINIGAME_TYPE_CLEANING = 3;
	public static final byte MINIGAME_TYPE_COOKING = 0;
	public static final byte MINIGAME_TYPE_FISHING = 1;
	public static final byte MINIGAME_TYPE_REPAIRING = 2;
	private static final byte MINIGAME_STATE_CANCEL = 4;
	private static final byte MINIGAME_STATE_CLEANING_TIMEUP = 9;
	private static final byte MINIGAME_STATE_COOKING_OUTRO = 6;
	private static final byte MINIGAME_STATE_COOKING_TIMEUP = 5;
	private static final byte MINIGAME_STATE_FAIL = 3;
	private static final byte MINIGAME_STATE_FISHING_INTRO = 7;
	private static final byte MINIGAME_STATE_FISHING_OUTRO = 8;
	private static final byte MINIGAME_STATE_MAIN = 1;
	private static final byte MINIGAME_STATE_SUCCESS = 2;
	private static final byte MINIGAME_STATE_ZOOMCAMERA = 0;
	private static final int MINIGAME_WINDUP_TIME = 3200;
	private static final int PAUSEMENU_CHEATS = 5;
	private static final int PAUSEMENU_MAIN = 0;
	private static final int PAUSEMENU_QUITCONFIRM = 1;
	private static final int PAUSEMENU_SAVECONFIRM = 2;
	private static final int PAUSEMENU_SAVEEXITCONFIRM = 4;
	private static final int PAUSEMENU_SAVEQUITCONFIRM = 3;
	public static final int POSTMSG_CANCELWORK = 2;
	public static final int POSTMSG_EVENT_HIRED = 3;
	public static final int POSTMSG_EVENT_PROMOTION = 4;
	public static final int POSTMSG_KICKOUT = 1;
	public static final int POSTMSG_STATE_MAIN = 0;
	private static final int QUEST_STATE_CC_OUTCOME = 1;
	private static final int QUEST_STATE_CC_PROMPT = 0;
	private static final int QUEST_STATE_FINISHED = 4;
	private static final int QUEST_STATE_FQ_PROMPT = 2;
	private static final int QUEST_STATE_FQ_SUCCESS = 3;
	private static final int REPAIRING_CURSOR_MAX = 131072;
	private static final int REPAIRING_CURSOR_SPEED = 98;
	private static final int REPAIRING_FIRSTANIMPOOL = 1;
	private static final int REPAIRING_SPARK_MIN = 3000;
	private static final int REPAIRING_SPARK_RANGE = 5000;
	/**
	 * 655 is about 0.01 on the 16.16 scale.
	 */
	private static final int REPAIRING_SPARK_SPEED = 655;
	private static final int SHOPPING_STATE_BROWSEMENU = 0;
	private static final int SHOPPING_STATE_FINISHED = 1;
	/**
	 * Every scene state must have a unique value because one int holds the current state. Go-home,
	 * map mode, map-mode work and zoom map sit at 96 to 100, apart from the low block.
	 */
	public static final byte STATE_BUILDMODE = 7;
	public static final byte STATE_CHANGESCENE = 2;
	public static final byte STATE_CHANGESCENE_SAVEPROMPT = 3;
	public static final byte STATE_EVENTCUTSCENE = 19;
	public static final byte STATE_EXITGAME = 4;
	public static final byte STATE_GOHOME = 97;
	public static final byte STATE_INFOSCREEN = 8;
	public static final byte STATE_LOADING = 1;
	public static final byte STATE_LOADSIM = 6;
	public static final byte STATE_MAIN = 5;
	public static final byte STATE_MAPMODE = 98;
	public static final byte STATE_MAPMODE_WORK = 99;
	public static final byte STATE_MINIGAME = 16;
	public static final byte STATE_NONE = 0;
	public static final byte STATE_PASSEDOUT = 96;
	public static final byte STATE_QUEST = 18;
	public static final byte STATE_SHOPPING = 17;
	public static final byte STATE_SHOW_BILLINGMESSAGEBOX = 20;
	public static final byte STATE_SHOW_GETITEM = 15;
	public static final byte STATE_SHOW_JOBOFFER = 10;
	public static final byte STATE_SHOW_MESSAGEBOX = 9;
	public static final byte STATE_SHOW_NEWDREAM = 14;
	public static final byte STATE_SHOW_PAY = 11;
	public static final byte STATE_SHOW_QUITJOB = 13;
	public static final byte STATE_SHOW_RAISEFAILURE = 12;
	public static final byte STATE_ZOOMMAP = 100;
	public static final int STRING_PLAYER_NAME = -100;

	private static final int TICKER_FLASH_SPEED = 511;
	private static final int TICKER_FLASH_TIME = 1000;
	/**
	 * 327680 is 5 * 65536, so on the same fixed-point scale the margin is 5.0.
	 */
	private static final int TICKER_MARGIN = 327680;
	private static final int TICKER_STILL_TIME = 1000;
	static final long TIME_SHOW_BOUNDS = 3000;
	private static final int TOOLTIP_DISPLAY_TIME = 1000;
	/**
	 * Touch flags are distinct powers of two (1, 2, 4, 8, 16), so one int can hold every pressed
	 * arrow plus select at once.
	 */
	static final int TOUCHED_DOWN_ARROW = 0x08;
	static final int TOUCHED_LEFT_ARROW = 0x01;
	static final int TOUCHED_RIGHT_ARROW = 0x02;
	static final int TOUCHED_SELECT = 0x10;
	static final int TOUCHED_UP_ARROW = 0x04;
	public static final byte TUTORIAL_BORED = 15;
	private static final byte TUTORIAL_CLEANING_HOWTO = 5;
	public static final byte TUTORIAL_CLEANING_TIP = 9;
	private static final byte TUTORIAL_COOKING_HOWTO = 2;
	public static final byte TUTORIAL_EXHAUSTED = 12;
	private static final byte TUTORIAL_FISHING_HOWTO = 3;
	private static final byte TUTORIAL_FISHING_TIP = 6;
	private static final byte TUTORIAL_GARDENING_TIP = 7;
	public static final byte TUTORIAL_HUNGRY = 10;
	private static final byte TUTORIAL_INTRO = 0;
	private static final byte TUTORIAL_MACROMAP = 1;
	public static final byte TUTORIAL_NEEDSTOPEE = 13;
	private static final byte TUTORIAL_REPAIRING_HOWTO = 4;
	public static final byte TUTORIAL_REPAIRING_TIP = 8;
	public static final byte TUTORIAL_SLEEPY = 11;
	public static final byte TUTORIAL_SMELLY = 14;
	/**
	 * A packed wire value keeps its index in the low 16 bits (mask 0xFFFF) and a direction flag in
	 * bit 16 (0x10000). The index must stay below 65536, or it spills into the flag bit.
	 */
	private static final int WIREMASK_DIRBACK = 65536;
	private static final int WIREMASK_INDEX = 65535;
	/**
	 * Offsets inside one wire coordinate record: start x/y, end x/y, then mid x. WIRE_COORD_SIZE
	 * is the record stride (5). Adding a field means raising the size, or records overlap.
	 */
	private static final int WIRE_COORD_EX = 2;
	private static final int WIRE_COORD_EY = 3;
	private static final int WIRE_COORD_MIDX = 4;
	private static final int WIRE_COORD_SIZE = 5;
	private static final int WIRE_COORD_SX = 0;
	private static final int WIRE_COORD_SY = 1;

	/**
	 * This is static, so one value is shared by every SceneGame instance and outlives any single
	 * scene.
	 */
	public static int billingState = 0;
	/**
	 * This is static and shared across instances. Its length is HOUSE_STRING_COUNT, and every slot
	 * starts as null until it is assigned.
	 */
	public static SDKString[] m_houseNames = new SDKString[HOUSE_STRING_COUNT];

	private static final int[] AMBIENT_MM_SOUNDS = {
		R.raw.amb_birds_chirping_1, R.raw.amb_birds_chirping_2, R.raw.amb_birds_chirping_3,
		R.raw.amb_birds_chirping_4, R.raw.amb_birds_chirping_5, R.raw.amb_birds_chirping_6,
		R.raw.amb_birds_chirping_7,
		R.raw.amb_traffic_bkg_1, R.raw.amb_traffic_bkg_2, R.raw.amb_traffic_bkg_3,
		R.raw.amb_traffic_bkg_4, R.raw.amb_traffic_bkg_5,
		R.raw.traffic_noise1
	};
	/**
	 * This holds the same first six entries, in the same order, as AMBIENT_MM_SOUNDS, without the
	 * traffic sounds.
	 */
	private static final int[] AMBIENT_LAKESIDE_SOUNDS = {
        R.raw.amb_birds_chirping_1, R.raw.amb_birds_chirping_2, R.raw.amb_birds_chirping_3,
        R.raw.amb_birds_chirping_4, R.raw.amb_birds_chirping_5, R.raw.amb_birds_chirping_6
    };
	/**
	 * These are blank static finals. Java requires each to be assigned exactly once in a static
	 * initializer before the class is used.
	 */
	private static final byte[] REPAIR_WIRE_DX;
	private static final byte[] REPAIR_WIRE_DY;

	private int m_actionQueueActions[];
	private MapObject[] m_actionQueueArg1s;
	private int[] m_actionQueueArg2s;
	private int[] m_actionQueueArg3s;
	private int m_actionQueueSize;

	private int m_afterFadeState;
	private int m_ambientEventTimer;
	private int m_ambientSoundRate;
	private int[] m_ambientSounds;
	private AnimPlayer m_buffDroppingAnimPlayer;
	private AnimPlayer m_buffRisingAnimPlayer;
	private MapObject m_buyModeObject;
	private int m_buyModeState;
	private int m_buyNewType;
	private boolean m_cameraAtDest;
	private int m_cameraDestX;
	private int m_cameraDestZ;
	private MapObject m_cameraFollowTarget;
	private boolean m_cameraFollowTargetReturn;
	private int m_cameraLastVelX;
	private int m_cameraLastVelZ;
	private int m_cameraVelX;
	private int m_cameraVelZ;
	private int m_chanceCardOutcome;
	private short[] m_cheatMenu;
	private SDKString[] m_cheatMenuStrings;
	private AnimPlayer m_cleaningAnimPlayer;
	private int m_cleaningCursorDirtIndex;
	private int m_cleaningCursorPosXF;
	private int m_cleaningCursorPosYF;
	private int m_cleaningWobbleAccelF;
	private int m_cleaningWobbleOffsetXF;
	private int m_cleaningWobbleOffsetYF;
	private int m_cleaningWobbleRange;
	private int m_cleaningWobbleVelXF;
	private int m_cleaningWobbleVelYF;
	private short[] m_contextMenuActions;
	private boolean m_contextMenuActive;
	private short m_contextMenuBackCursor;
	private short[] m_contextMenuFullActions;
	private short[] m_contextMenuItems;
	private MapObject m_contextMenuObject;
	private boolean m_contextMenuOnSubMenu;
	private int m_cookingDeadPotAnim;
	private int m_cookingLevelIncreaseF;
	private int m_cookingLevelReduceF;
	private int m_cookingPotActive;
	private int m_cookingPotCount;
	private AnimPlayer m_cursorAnimPlayer;
	private boolean m_cursorAtDest;
	private int m_cursorAtDestTime;
	private int m_cursorDestX;
	private int m_cursorDestZ;
	private MapObject m_cursorObject;
	private int m_cursorPosX;
	private int m_cursorPosZ;
	private int m_cursorSelectFlags;
	private int m_cursorSelectTimer;
	private boolean m_cursorSnapping;
	private int m_curtainPlayerAction;
	private int m_curtainState;
	private int m_curtainTime;

	private int m_displayedMoney;
	private int m_displayedMoodLevel;

	AnimPlayer m_downTouchArrowActiveAnimPlayer;
	AnimPlayer m_downTouchArrowAnimPlayer;
	private AnimPlayer[] m_dreamAnimPlayers;
	private int m_eventBottomStringId;
	private int m_eventId;
	private int m_eventParam;
	private int m_eventState;
	private int m_eventTimer;
	private int m_eventTopStringId;
	private AnimPlayer m_fishingAnimPlayer;
	private int m_fishingCursorPosF;
	private int m_fishingFishPosF;
	private int m_fishingFishPosFromF;
	private int m_fishingFishPosToF;
	private int m_fishingFishSpeed;
	private int m_fishingFishType;
	private AnimPlayer m_fishingHighlightAnimPlayer;
	private int m_fishingLevelF;
	private int m_fishingMinFishMove;
	private int m_hudBottomHeight;
	private int m_index_wire;
	private int m_infoLoadedNPC;
	private int m_infoScreenItemSelectedIndex;
	private int m_infoScreenRecipeSelected;
	private int m_infoScreenSimSelectedIndex;
	private int m_infoScreenState;
	private int m_initialState;
	private int m_jobOfferCareer;
	private int m_jobOfferLevel;
	private boolean m_keyDown;
	private boolean m_keyLeft;
	private boolean m_keyRight;
	private boolean m_keyUp;
	AnimPlayer m_leftTouchArrowActiveAnimPlayer;
	AnimPlayer m_leftTouchArrowAnimPlayer;
	private byte m_loadSimCount;
	private int m_loadSimId;
	private byte[] m_loadedSims;
	private int m_loadingState;
	private byte m_mapMode;
	private short m_maxContextMenuItems;
	private AnimPlayer[] m_miniGameAnimPool;
	private int[][] m_miniGameAnimPoolPos;
	private int m_miniGameSkill;
	private int m_miniGameState;
	private MapObject m_miniGameTargetObject;
	private int m_miniGameTimer;
	private int m_miniGameTimerMax;
	private int m_miniGameType;
	private int m_minigameBottom;
	private int m_minigameTop;
	AnimPlayer m_minusTouchArrowActiveAnimPlayer;
	AnimPlayer m_minusTouchArrowIddleAnimPlayer;
	private int m_motiveLongestStringLength;
	private int m_nextScene;
	private int m_nextSceneState;
	private int m_nextSimBank;
	private int m_normalTimeStep;
	private int m_npcLongestStringLength;
	private Stack m_objectStack;
	private MapObject[] m_objects;
	private Vector<MapObject> m_objectsSelected;
	private MapObjectSim[] m_objectsSims;
	private boolean m_pauseMenuActive;
	private short[] m_pauseMenuItems;
	private int m_pauseMenuState;
	private int m_payIncome;
	private boolean m_playedMapModeMoveMusic;
	private AnimPlayer m_playerGemAnimPlayer;
	private MapObjectSim m_playerSim;
	AnimPlayer m_plusTouchArrowActiveAnimPlayer;
	AnimPlayer m_plusTouchArrowIddleAnimPlayer;
	private int m_postMessageBox;
	private MapObject m_preEventCursorObject;

	private int m_questId;
	private int m_questSimId;
	private int m_questState;
	private boolean m_quickLinksActive;
	private short[] m_quickLinksMenu;
	private boolean m_quitJobConfirmed;
	private boolean m_refreshObjects;
	private boolean m_refreshObjectsSims;
	private byte[] m_repairWireEnds;
	private byte[][] m_repairWirePaths;
	private short[][] m_repairWireStartEndsPos;
	private AnimPlayer m_repairingAnimPlayer;
	private int m_repairingClippersPosF;
	private int m_repairingNumSparks;
	private int m_repairingNumWires;
	private int m_repairingSparkTimer;
	AnimPlayer m_rightTouchArrowActiveAnimPlayer;
	AnimPlayer m_rightTouchArrowAnimPlayer;
	private AnimPlayer m_selectedObjectAnimPlayer;
	private boolean m_selectedObjectsMenuActive;
	private short[] m_selectedObjectsMenuItems;
	private int m_shoppingObjectType;
	private int m_shoppingState;
	private int m_shoppingTradeAmount;
	private boolean m_shortcutByShortcutKey;
	private boolean m_shortcutMenuActive;
	private short[] m_shortcutMenuItems;
	private boolean m_showBonusUnlocked;
	private boolean m_showFetchQuestEnd;
	private int m_showGetItem;
	private int m_showGetItemMessage;
	private int m_showGetItemQty;
	private int m_showGetItemTitle;
	private boolean m_showNewDream;
	private int m_simAIEventTimer;
	private SimData m_simData;
	private int m_simInactivityTimer;
	private SimWorld m_simWorld;
	private int m_skillLongestStringLength;
	private int m_state;
	private int m_stateTime;

	private boolean m_suppressMenus;
	private int m_tickerLengthF;
	private int m_tickerOffsetF;
	private short m_tickerString1;
	private short m_tickerString2;
	private int m_tickerTimer;
	private int m_timeHit;
	private AnimPlayer m_timeAnimPlayer;
	private boolean m_tutorialMessageActive;

	AnimPlayer m_upTouchArrowActiveAnimPlayer;
	AnimPlayer m_upTouchArrowAnimPlayer;
	private int m_viewportHeight;
	private int m_viewportWidth;

	private int m_viewportX;
	private int m_viewportY;
	/**
	 * Ten-slot scratch buffer allocated once per instance, so callers can reuse it instead of
	 * allocating. Its contents are not preserved between uses.
	 */
	private int[] m_tempInt10 = new int[10];

	/**
	 * 48 entries, the same length as m_palPatches. Resize both together if they are meant to be
	 * indexed in step.
	 */
	private int[] m_palSources = new int[48];

	private int[] m_palPatches = new int[48];

	/**
	 * This is a long, like TIME_SHOW_BOUNDS, and starts at 0.
	 */
	long timeRenderBounds = 0L;
    protected int oldPointerDragX = 0;
    protected int oldPointerDragY = 0;
    protected boolean isDragModeLeft = false;
    protected boolean isDragModeRight = false;
    protected boolean isDragModeUp = false;
    protected boolean isDragModeDown = false;

    /**
     * Entries not assigned stay 0. The arrays are read as pairs by index, e.g. index 3 is (0, -2)
     * and index 7 is (1, 0).
     */
    static
    {
        byte[] dx = new byte[8];
        dx[0] = 2;
        dx[1] = 2;
        dx[2] = 2;
        dx[5] = 2;
        dx[6] = 2;
        dx[7] = 1;
        REPAIR_WIRE_DX = dx;
        byte[] dy = new byte[8];
        dy[1] = 1;
        dy[2] = -1;
        dy[3] = -2;
        dy[4] = 2;
        dy[5] = -1;
        dy[6] = 1;
        REPAIR_WIRE_DY = dy;
    }

    int stateBounds = 0;
    boolean bIsGameActive = false;
    /**
     * Field initializers run in textual order, so these start at 0. They are set properly once
     * loading reaches step 1.
     */
    int newCameraDestX = m_cursorDestX;
    int newCameraDestZ = m_cursorDestZ;

    private boolean m_isBuildObjectSelected = false;
    private int m_menuCursorIndex = 0;
    private int[] m_cookingLevelsF = new int[4];
    private int[] m_displayedCookingLevelsF = new int[4];
    private byte[] m_cookingPotContents = new byte[4];
    int selectAreaLeft = 70;
    int selectAreaRight = 170;
    int selectAreaTop = 110;
    int selectAreaBotton = 210;
    int m_arrowsTouched = 0;

    public SceneGame(AppEngine ae) {
        super(ae);
    }

    /**
     * Map modes: 0 house, 1 zoom map, 2 macro map.
     */
    public boolean isHouseMode() {
        return (m_mapMode == 0);
    }

    public boolean isMapMode() {
        return (m_mapMode == 2);
    }

    public boolean isZoomMapMode() {
        return (m_mapMode == 1);
    }

    public boolean isBuildMode() {
        return (m_state == 7);
    }

    private void DEBUG_SCENEGAMELOADING(String s) {
    }

    @Override
    protected synchronized void updateLoadingState() {
        AppEngine ae = m_engine;
        switch (m_loadingState) {
            case 0:
                AppEngine.timerBegin();
                m_loadingState++;
                break;

            case 1: // load sim data
            {
                SimWorld simWorld = m_simWorld;
                simWorld.setViewport(m_viewportX, m_viewportY, m_viewportWidth, m_viewportHeight);
                m_refreshObjects = true;
                m_refreshObjectsSims = true;

                boolean centerCamera = true;
                if (isMapMode()) {
                    initMacroMap();
                }
                else if (isZoomMapMode()) {
                    initZoomMap();
                    // With more than one sim on a zoom map, the camera keeps its previous cursor
                    // target instead of centring on the player.
                    centerCamera = getSimObjects().length <= 1;
                }
                else {
                    initHouseMap();
                }
                if (centerCamera) // center camera on player sim
                {
                    MapObjectSim sim = getPlayerSim();
                    int simX = sim.getPosX();
                    int simZ = sim.getPosZ();
                    m_cursorDestX = simWorld.coordWorldToScreenX(simX, simZ);
                    m_cursorDestZ = simWorld.coordWorldToScreenY(simX, simZ);
                }
                // The cursor starts at its target and the camera is snapped, so the view does not
                // pan in after loading.
                m_cursorPosX = m_cursorDestX;
                m_cursorPosZ = m_cursorDestZ;
                clearCameraFollow();
                newCameraDestX = m_cursorDestX;
                newCameraDestZ = m_cursorDestZ;
                snapCameraPosition();

                m_loadingState++;
                ae.loadImagesBegin();
            }
            break;

            case 2: // user interface art
            {
                // 0x8 is always loaded. The map mode adds its own bits and, in house mode, so do
                // the door type and the zoom map id.
                int loadMask = 0x8;
                switch (m_mapMode) {
                    // An unknown mode asserts and then loads as house mode.
                    default:
                        AppEngine.ASSERT(false, "invalid map mode");
                        // fall through...
                    case 0:
                        loadMask |= 0x10;
                        MapObject door = findRandomObjectByParentType(10);
                        if (door != null) {
                            if (door.getType() == 46) {
                                loadMask |= 0x8000000 |
                                            0x10;
                            }
                            if (door.getType() == 48) {
                                loadMask |= 0x10000000;
                            }
                            if (door.getType() == 50) {
                                loadMask |= 0x20000000;
                            }
                            if (door.getType() == 52) {
                                loadMask |= 0x40000000;
                            }
                        }
                        break;

                    case 2:
                        loadMask |= 0x20;
                        break;

                    case 1:
                        if (ae.getNextZoomMapId() == 55) {
                            loadMask |= 0x20000;
                            break;
                        }
                        if (ae.getNextZoomMapId() == 57) {
                            loadMask |= 0x40000;
                        }
                        break;
                }
                // Stays in this step across calls until every image for the mask is loaded.
                if (ae.loadImagesNext(loadMask)) {
                    m_loadingState++;
                }
            }
            break;

            case 3: // sim map art
            {
                ResourceManager rm = ae.getResourceManager();
                SimWorld simWorld = m_simWorld;
                if (isMapMode()) {
                    // Loads images 54 and 51 four times, into banks 0 to 3. Each bank maps source
                    // patch 0 onto a different patch, 1 to 4.
                    int bank = 0;
                    int[] palSrc = simWorld.getPatch(0);
                    int[] palDst = simWorld.getPatch(1);
                    AnimationManager.loadImage(
                        rm, 54, palSrc, palDst, bank);
                    AnimationManager.loadImage(
                        rm, 51, palSrc, palDst, bank);
                    bank++;
                    palDst = simWorld.getPatch(2);
                    AnimationManager.loadImage(
                        rm, 54, palSrc, palDst, bank);
                    AnimationManager.loadImage(
                        rm, 51, palSrc, palDst, bank);
                    bank++;
                    palDst = simWorld.getPatch(3);
                    AnimationManager.loadImage(
                        rm, 54, palSrc, palDst, bank);
                    AnimationManager.loadImage(
                        rm, 51, palSrc, palDst, bank);
                    bank++;
                    palDst = simWorld.getPatch(4);
                    AnimationManager.loadImage(
                        rm, 54, palSrc, palDst, bank);
                    AnimationManager.loadImage(
                        rm, 51, palSrc, palDst, bank);
                    // player sim
                    loadPlayerSim();

                    m_loadingState++;
                }
                else {
                    loadNewSimBegin();
                    // Every queued sim is loaded to completion inside this one call. A pending id
                    // of -1 with a nonzero count only decrements the count, so the loop ends once
                    // nothing is pending.
                    while (m_loadSimCount > 0) {
                        if (m_loadSimId >= 0) {
                            updateLoadSim();
                        }
                        else {
                            m_loadSimCount--;
                        }
                    }
                    m_loadingState++;
                }
            }
            break;

            case 4: // ambient audio
            {
                int[] ambSounds = null;
                int ambRate = 0;
                // House mode (zoom id -1) leaves sounds null and the rate 0.
                if (isMapMode()) {
                    ambSounds = AMBIENT_MM_SOUNDS;
                    ambRate = 3000;
                }
                else if (ae.getNextZoomMapId() == 55) {
                    ambSounds = AMBIENT_LAKESIDE_SOUNDS;
                    ambRate = 8000;
                }
                else if (ae.getNextZoomMapId() != -1) {
                    ambSounds = AMBIENT_MM_SOUNDS;
                    ambRate = 10 * 1000;
                }
                m_ambientSounds = ambSounds;
                m_ambientSoundRate = ambRate;

                m_loadingState++;
            }
            break;

            case 5: // fade out
            {
                ae.setFadeStep(50);
                ae.startFadeOut();

                m_loadingThreadState = LOADINGTHREAD_STATE_HOLD_QUIT;
                m_loadingState++;
            }
            break;

            case 6:
                // Waits for the fade-out to finish before fading in and entering the initial
                // state.
                if (!ae.isFading()) {
                    ae.setFadeStep(50);
                    ae.startFadeIn();
                    stateTransition(m_initialState);

                    if (isMapMode()) {
                        showTutorialMessage((byte) 1);
                    }
                    else {
                        showTutorialMessage((byte) 0);
                    }
                    m_loadingThreadState = LOADINGTHREAD_STATE_QUIT;
                    AppEngine.timerEnd("loading");

                    m_loadingState++;
                }
                break;
        }
    }

    private final void DEBUG_LOADSIM(String s) {
    }

    private void initSimAssets() {
        m_nextSimBank = 0;
        m_loadSimId = 0;
        m_loadSimCount = 0;

        DEBUG_LOADSIM("initSimAssets");

        if (!isMapMode()) {
            // The array is reused across loads and every slot is reset to -1, meaning free. Map
            // mode leaves it untouched.
            m_loadedSims = m_loadedSims != null ? m_loadedSims : new byte[4];
            AppEngine.fillArray(m_loadedSims, -1);
        }
    }

    private void loadNewSim(MapObjectSim sim) {
        if (!isMapMode()) {
            // Only one sim may be pending between frames, except in state 1.
            AppEngine.ASSERT(m_loadSimId == -1 || m_state == 1, "trying to load too many sims mid-frame");
            m_loadSimCount++;
            int bank = nextAvailableBank();
            AppEngine.ASSERT(bank != -1, "no banks available to load sim");
            m_loadedSims[bank] = (byte) sim.getId();
        }
    }

    /**
     * Starts the first recorded sim that has no bank yet. Its bank is the slot index in
     * m_loadedSims, e.g. a sim recorded in slot 2 loads into bank 2.
     */
    private void loadNewSimBegin() {
        for (int i = 0; i < 4; i++) {
            int simId = m_loadedSims[i];
            if (simId != -1) {
                MapObjectSim sim = findSim(simId);

                if (sim.getBank() == -1) { // sim has no bank assigned yet
                    m_nextSimBank = i;
                    m_loadSimId = simId;
                    // The palette buffers are shared by every sim, so only one sim can load at a
                    // time. Starting a load overwrites the buffers of any previous one.
                    m_simWorld.getSimPatches(simId, m_palSources, m_palPatches);
                    m_engine.loadImagesBegin();
                    return;
                }
            }
        }
        AppEngine.ASSERT(false, "shouldn't get to here");
    }

    /**
     * Returns the first slot holding -1, or -1 when all 4 are in use.
     */
    private int nextAvailableBank() {
        return AppEngine.indexOf(-1, m_loadedSims);
    }

    private void renderLoadSim(SDKGraphics g) {
        drawGenericMessageBox(g);
        renderSoftkeyBar(g);
    }

    private void updateLoadSim() {
        AppEngine ae = m_engine;
        SimData simData = m_simData;
        int bank = m_nextSimBank;
        int simId = m_loadSimId;
        // Attribute 0 selects the load mask: 512 when it is 0, otherwise 256. loadPlayerSim makes
        // the same choice between 4096 and 8192.
        int attrResd = (simData.getSimAttribute(simId, 0) == 0)
            ? 512
            : 256;
        AppEngine.doGC();
        // Returns true only once the last chunk is loaded. Until then this method must be called
        // again with the same bank and buffers.
        if (ae.loadImagesNext(attrResd, m_palSources, m_palPatches, bank)) {
            int hairImage = getSimHairImage(simId);
            AnimationManager.loadImage(ae.getResourceManager(), hairImage, m_palSources, m_palPatches, bank);
            MapObjectSim sim = findSim(simId);
            sim.setBank(bank);
            // Setting the pending id to -1 marks no sim as loading, which is what the caller's
            // loop and the mid-frame assert in loadNewSim test for.
            m_loadSimId = -1;
            // Overwritten by loadNewSimBegin if another sim is queued, because that picks the
            // first unassigned bank in index order.
            m_nextSimBank = bank + 1;
            m_loadSimCount--;

            // Sim 0 is the player sim, whose images are also loaded in full into bank 0 by
            // loadPlayerSim.
            if (simId == 0) {
                loadPlayerSim();
            }

            DEBUG_LOADSIM("finished loading sim");

            // another sim may still be waiting to load
            if (m_loadSimCount > 0) {
                DEBUG_LOADSIM("loading next sim");
                loadNewSimBegin();
            }
        }
    }

    private void loadPlayerSim() {
        m_simWorld.getSimPatches(0, m_palSources, m_palPatches);
        SimData simData = m_simData;
        int attrResd = (simData.getSimAttribute(0, 0) == 0)
            ? 4096
            : 8192;
        m_engine.loadAllImages(attrResd, m_palSources, m_palPatches, 0);
    }

    private int getSimHairImage(int simId) {
        SimData simData = m_simData;
        int attrHair = simData.getSimAttribute(simId, 2);
        // Attribute 0 picks the image set (95-98 when 0, else 87-90) and attribute 2 picks within
        // it. Any hair value above 2 gets the last one, e.g. attribute 0 = 1, hair 1 gives 88.
        return (simData.getSimAttribute(simId, 0) == 0)
            ? ((attrHair == 0) ? 95 :
              ((attrHair == 1) ? 96 :
              ((attrHair == 2) ? 97 :
                                 98)))
            : ((attrHair == 0) ? 87 :
              ((attrHair == 1) ? 88 :
              ((attrHair == 2) ? 89 :
                                 90)));
    }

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

	
	private boolean checkTriggers() {
		SimData simData = m_simData;
		// Only one trigger fires per call, in this priority order. One-shot flags are cleared
		// before acting so they fire once.
		if( m_showFetchQuestEnd ) {
			m_showFetchQuestEnd = false;
			stateTransition( 18 );
			stateTransitionQuest( 3 );
			return true;
		}
		
		// m_showGetItem is not reset here; state 15 is left to consume it.
		if ( m_showGetItem != -1 ) {
			stateTransition( 15 );
			return true;
		} else 
			if ( simData.showPersonaComplete() ) {
			// if persona achieved, show it
			triggerEvent( 8, -1, -1 );
			
			return true;
		} else if ( m_showBonusUnlocked ) {
			m_showBonusUnlocked = false;
			m_engine.unlockBonus();
			showMessageBox( 786, 747);
			return true;
		} else if ( simData.isFurnitureStageChange() ) {
			showMessageBox( 787, 788 );
			return true;
		} else {
			int houseUpgradeString = simData.getHouseUpgradeMessage();
			if ( houseUpgradeString != -1 ) {
				showMessageBox( houseUpgradeString, 771 );
				
				return true;
			}
		}
		
		// this condition is checked last
		if ( m_showNewDream ) {
			// The flag is cleared even when there is no dream, so an empty message box is never
			// queued.
			m_showNewDream = false;
			
			int newDream = simData.getDream();	
			if ( newDream != -1 ) {
				// if we have actually got a dream (to avoid showing an empty message box)
				showNewDreamMessage();
				return true;
			}
		}
		
		// if we've been through all them then there're no triggers
		return false;
	}
	
	
	private void updateHUD( int dt ) {
		AnimPlayer ap;
		
		// Time
		m_timeAnimPlayer.updateAnim( dt );

		// Money
		int money = m_simData.getMoney();
		// The shown money eases toward the real amount instead of jumping.
		m_displayedMoney = interpolateValue( m_displayedMoney, money, dt, 9 );
		
		// Time and money keep animating while paused; buff and gem anims freeze.
		if(!gamePaused())
		{
			// Buffs
			m_buffDroppingAnimPlayer.updateAnim( dt );
			m_buffRisingAnimPlayer.updateAnim( dt );
			m_playerGemAnimPlayer.updateAnim( dt );
		}
		
		
		if ( m_state == 5 && !m_shortcutMenuActive && !m_pauseMenuActive ) {
			SimData ui = m_simData;
			for ( int i = 0; i < m_dreamAnimPlayers.length; i++ ) {
				int promise = ui.getPromise( i );

				ap = m_dreamAnimPlayers[ i ];
				ap.updateAnim( dt );
				// Idle dream bubbles restart anim 596 when a promise exists in that slot or the
				// last anim was 597.
				if ( !ap.isAnimating() && ( ap.getAnimID() == 597 || promise != -1 ) ) {
					ap.startAnim( 596, 20 );
				}
			}
		} 
	}
	
	private void renderHUDTop( SDKGraphics g ) {
		AppEngine ae = m_engine;
		
		SimData simData = m_simData;
		int[] result = m_tempInt10;
		
		int SCREEN_RIGHT = m_viewportX + m_viewportWidth;
		int SCREEN_TOP = m_viewportY;

		if(m_state == 7)
		{
			
			int HUD_TOP_W = AnimationManager.getAnimFrameWidth( 603, 0 );
			int HUD_TOP_H = AnimationManager.getAnimFrameHeight( 603, 0 );
			int BOX_W = ae.getWidth() - ( HUD_TOP_W + 9 );
			int BOX_H = HUD_TOP_H + 3 - 1;
			
			drawDropDownTitle(g,3,BOX_W,BOX_H,114);

		}
		
		else
		{
			// action queue
			int ICON_SIZE_ACTIVE = AnimationManager.getAnimFrameWidth( 4, 0 );
			int ICON_SIZE = AnimationManager.getAnimFrameWidth( 5, 0 );
			int ICON_PITCH = 2;

			int QUEUE_ICON_X = m_viewportX + 5 + ( ICON_SIZE >> 1 );
			int QUEUE_ICON_Y = SCREEN_TOP + 3 + ( ICON_SIZE >> 1 );
			
			MapObject[] arg1s = m_actionQueueArg1s;
			for ( int i = 0, x = QUEUE_ICON_X, size = m_actionQueueSize, actions[] = m_actionQueueActions;
				  i < size; i++ ) 
			{

				int ACTION = actions[ i ];
				MapObject arg1 = arg1s[ i ];
				
				int backAnim = 5;
				int size2 = ICON_SIZE;
				
				// The head of the queue uses the active background and its own width for spacing.
				if ( i == 0 )
				{
					backAnim = 4;
					size2 = ICON_SIZE_ACTIVE;
				}
				
				int animID = 195;
				if ( ACTION == 106 )
				{
					animID = 3;
				}
				else if(arg1 != null )
				{
					// Objects with flag 16384 show icon 6 except in map mode.
					if ( arg1.getFlag( 16384 ) && !isMapMode() )
					{
						animID = 6;
					}
					else
					{

						animID = m_simWorld.getObjectActionIcon(arg1.getType());
					}
				}
				AnimationManager.drawAnimFrame( g, backAnim, 0, x, QUEUE_ICON_Y );
				AnimationManager.drawAnimFrame( g, animID, 0, x, QUEUE_ICON_Y );

				// The next icon starts after this one's width plus a 2-pixel gap.
				x += size2 + ICON_PITCH;
			}
		}

			
		int gameTime = simData.getGameTime();

			
		int TIME_TEXT_X,TIME_TEXT_Y,DAY_TEXT_X,DAY_TEXT_Y;

		SDKString tempString = ae.clearStringBuffer();
		ae.appendTimeToBuffer24Hour( gameTime );
		
		//draw box back
		AnimationManager.drawAnimFrame( g, 603, 0, SCREEN_RIGHT, SCREEN_TOP);
		
		//get time text pos
		AnimationManager.getAnimFrameFirePoint( result, 603, 0, 0 );
		TIME_TEXT_X = SCREEN_RIGHT + result[0];
		TIME_TEXT_Y = SCREEN_TOP + result[ 1 ];

		//get day text pos
		AnimationManager.getAnimFrameFirePoint( result, 603, 0, 1 );
		DAY_TEXT_X = SCREEN_RIGHT + result[0];
		DAY_TEXT_Y = SCREEN_TOP + result[ 1 ];
		
		ae.drawString( tempString,1, TIME_TEXT_X+1, TIME_TEXT_Y+1, 24);
		
		int dayString = SimData.DAY_STRINGS[ simData.getGameDay() ];
		ae.drawString( dayString,1,  DAY_TEXT_X+1, DAY_TEXT_Y+1, 20 );

		SDKString moneySDKString = ae.clearStringBuffer();
		ae.appendMoneyToBuffer( m_displayedMoney );
		ae.drawString( moneySDKString, 1, TIME_TEXT_X, TIME_TEXT_Y + 15 + 2, 24 );

		int timeAnimID;
		int firePointID;
		if(gamePaused())
		{
			firePointID = 2;
			timeAnimID = 686;

		} 
		else if ( simData.getFastforward() )
		{
			firePointID = 4;
			timeAnimID = 684;
		} 
		else 
		{
			timeAnimID = 685;
			firePointID = 3;
		}


		int TIME_ICON_X, TIME_ICON_Y; 
		
	
		m_timeAnimPlayer.startAnim( timeAnimID, 4 );
						
		AnimationManager.getAnimFrameFirePoint( result, 603, 0, firePointID );
		
		TIME_ICON_X = SCREEN_RIGHT + result[0];
		TIME_ICON_Y = SCREEN_TOP + result[1];
		
		AnimationManager.drawAnim( g, m_timeAnimPlayer, TIME_ICON_X, TIME_ICON_Y );
	}
	
	
	private void renderHUDBottom( SDKGraphics g ) {
		if ( m_quickLinksActive ) {
			renderQuickLinks( g );
		}
		
		AppEngine ae = m_engine;
		SimData simData = m_simData;
		int[] result = m_tempInt10;
		
		int CENTER = ae.getHalfWidth();
		int BOTTOM = ae.getHeight();
		
		if ( m_state != 16 && m_state != 7 && getSimContext() == -1 && !m_quickLinksActive ) {
			renderBuffs( g );
		}
		
		// Render the bottom bar
		{
			int x = 0;
			
			int width = ae.getWidth();
			
			g.setColor( 0xff000000 );
			g.drawLine( x, BOTTOM - 31, width, BOTTOM - 31);
			g.drawHorizonthalGradient( x, BOTTOM - 30 , width, 1 ,0 , new int[] { 0xff424d6b, 0xff848ec6 ,0xff424d6b});

			g.setColor( 0xffbddbf7 );
			g.drawLine( x, BOTTOM - 30, width, BOTTOM - 30 );
			int[] colors_line2 = new int[] { 0xff5a8ab5, 0xffadf7ff ,0xff5a8ab5 };
			g.drawHorizonthalGradient( x, BOTTOM - 29 , width, 29 ,0 , colors_line2);
		}
		
		
		if ( m_tickerString1 != -1 ) {
			renderTicker( g );
		}
		
		
		
		int MOTIVE_ICON_X;

		// dream bubbles
		AnimationManager.getAnimFrameCollisionBox( result, 595, 0, 0 );
		int DREAMS_X = CENTER + result[ 0 ] ;
		
		int DREAMS_Y = BOTTOM + result[ 1 ];
		
		AnimPlayer ap;
		// Exactly four dream slots are drawn, so m_dreamAnimPlayers must hold at least four
		// players. Idle ones are skipped.
		for ( int i = 0; i < 4; i++ ) {
			MOTIVE_ICON_X = DREAMS_X + ( i * 16 );
			
			ap = m_dreamAnimPlayers[ i ];
			if ( ap.isAnimating() ) {
				AnimationManager.drawAnim( g, ap, MOTIVE_ICON_X, DREAMS_Y );
			}
		}
		
		AnimationManager.getAnimFrameCollisionBox( result, 595, 0, 1 );
		
		int MOTIVES_X = result[ 0 ] + CENTER - 8;
		int MOTIVES_Y = result[ 1 ] + BOTTOM + ( result[ 3 ] >> 1 );
		int MOTIVES_W = result[ 2 ];
		
		// Motives are drawn from right to left: low ones first, then high ones
		int cx = MOTIVES_X + MOTIVES_W;
		
		int motiveCount = simData.getMotiveCount();
		
		int iD;
		
		// Both loops share cx and stop once it reaches MOTIVES_X. Low icons take the rightmost
		// slots, high icons follow, and the extra ones are dropped.
		for ( int i = 0; i < motiveCount && cx > MOTIVES_X ; i++ ) {
			int motiveVal = simData.getMotiveLevel( i );
			
			// 2293760 equals 35 << 16 and 4259840 equals 65 << 16. Levels between them draw no
			// icon.
			if ( motiveVal < 2293760 ) {
				iD = m_simData.getMotiveLowAnim(i); 
				AnimationManager.drawAnimFrame( g, iD, 0, cx, MOTIVES_Y );
				cx -= 16;
			} 
		}
		
		for ( int i = 0; i < motiveCount && cx > MOTIVES_X; i++ ) {
			int motiveVal = simData.getMotiveLevel( i );
			if ( motiveVal > 4259840 ) {
				iD = m_simData.getMotiveHighAnim(i); 
				AnimationManager.drawAnimFrame( g, iD, 0, cx, MOTIVES_Y );
				cx -= 16;
			} 
		}
	}
	
	private void renderHUDMoodSim( SDKGraphics g ) {
				
		AppEngine ae = m_engine;
		
		int CENTER = ae.getWidth() >> 1;
		int BOTTOM = ae.getHeight();
				
		AnimationManager.drawAnimFrame( g, 594,0,CENTER,BOTTOM );
		
		boolean mirrored = m_displayedMoodLevel < 0;
				
	
		// Mood is 16.16 fixed point. Its sign picks the side of center and its magnitude the fill
		// out of 100. At -50 << 16 the fill is half the bar, from CENTER - fill to CENTER.
		int moodDisplay = Math.abs( m_displayedMoodLevel >> 16 );
		int maxMood = 100;
		
		int MOODBAR_WIDTH = AnimationManager.getAnimFrameWidth( 592, 0 );

		int MOODBAR_MAXWIDTH = MOODBAR_WIDTH;
		
		int mirrorModifier = 0;
		
		// a negative mood fills the bar to the left of the center
		if ( mirrored ) {
			mirrorModifier = -1;
		}

		int MOODBAR_FILL_WIDTH = MOODBAR_MAXWIDTH * moodDisplay / maxMood;
		
		int MOODBAR_FILL_X = CENTER + ( mirrorModifier * MOODBAR_FILL_WIDTH );
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		 
		// The clip exposes only the filled part of the full bar frame. It is restored right after
		// so later HUD drawing is not cut off.
		g.setClip( MOODBAR_FILL_X, oldClipY, MOODBAR_FILL_WIDTH, oldClipHeight );

		AnimationManager.drawAnimFrame( g, mirrored ? 593 : 592, 0, CENTER, BOTTOM );
		
		g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
		
		drawHUDSim( g, CENTER, BOTTOM );
	}
			
	
		
	/**
	 * The post action defaults to 0, which returns to state 5 on dismiss.
	 */
	public void showMessageBox( int messageStringID, int titleStringID) {
		showMessageBox( messageStringID, titleStringID, 0 );
	}
	
	
	public void showMessageBox( int messageStringID, int titleStringID, int postMessage) {
		hideQuickLinks();

		m_postMessageBox = postMessage;
		
		prepareGenericMessageBox( messageStringID, titleStringID );
		
		stateTransition( 9 );
	}
	
	
	private void processKeysMessageBox( int keyCode, int commandKey ) {		

		if ( checkKeys( keyCode, commandKey, 4128, 28 ) ) {
			
			// 0 returns to play, 1 opens the map, 2 also interrupts action 159, and 3 and 4 raise
			// events. Other values leave the box up.
			switch ( m_postMessageBox ) {
				
				case 0: {
					stateTransition( 5 );
					break;
				}

				case 1: {
					gotoMap();
					break;
				}
				
				case 2: {
					if(getPlayerSim().getSimAction() == 159 )
					{
						getPlayerSim().interrupt();
					}
					
					stateTransition( 5 );
					break;
				}
				
				case 3: {
					triggerEvent( 6, -1, -1 );
					break;
				}
				case 4: {
					triggerEvent( 7, -1, -1 );
					break;
				}
				
			}
		}
	}
	
	private void processKeysBillingMessageBox( int keyCode, int commandKey ) {
		
		// The first key set cancels; the second launches the billing activity with type 1. Both
		// return to state 5 at once, without waiting for the activity.
		if ( checkKeys( keyCode, commandKey, 0, 196 ) ) {
			stateTransition( 5 );
		} else if ( checkKeys( keyCode, commandKey, 4128, 8 ) ) {
			Intent it = new Intent(SDKMIDlet.me,Billing.class);
			it.putExtra("sims3_billing_type", 1);
			SDKMIDlet.me.startActivity(it);
			
			stateTransition( 5 );
		}
	}
	
	public void payMoneyFromBilling( int cost )
	{
		SimData simData = getSimData();
		
		simData.adjustMoney(cost);
		
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( byteArrayOut );
		
		// A save failure is only printed; the money change already applied stays.
		try {
			simData.saveRMSGameData(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		hidePauseMenu();
	}
	
	
	
	public boolean isCurtainActive() {
		return m_curtainState != 0;
	}

	
	public void startCurtainIn() {
		// hide pause menu, etc.
		hideMenus();
		// The action is captured once here. startCurtainOut does not refresh it, so
		// doCurtainOutUpdate acts on this same value.
		m_curtainPlayerAction = m_playerSim.getSimAction();
		
		stateTransitionCurtain( 1 );
	}
	
	public void startCurtainOut() {
		// hide any menus

		hideMenus();
		stateTransitionCurtain( 2 );		
	}

	private void stateTransitionCurtain( int newState ) {
		m_curtainState = newState;
		
		switch ( newState ) {
			case 0: {
				m_curtainTime = 0;
				break;
			}
			
			case 1: {
				m_simData.delayAlerts();
				m_curtainTime = 0;					
				break;
			}
			
			case 2: {
				m_curtainTime = 1000;					
				break;
			}
			
			case 3: {
				m_curtainTime = 1000;					
				break;
			}
			
		}
	}
		
	private void updateCurtain( int dt ) {
		// freeze the curtain until the camera has reached its destination
		if ( !m_cameraAtDest ) {
			return;
		}
		
		switch ( m_curtainState ) {
			
			case 0: {
				break;
			}
			
			case 1: {
				m_simData.delayAlerts();
				if ( m_curtainTime == 1000 ) {
					// The state moves to 2 before the action runs, so the curtain holds even if
					// doCurtainInUpdate changes scene or state.
					stateTransitionCurtain( 2 );
					doCurtainInUpdate();
				} else {
					// Clamped so the time lands on exactly 1000, which the equality check above
					// needs.
					m_curtainTime = Math.min( m_curtainTime + dt, 1000 );	
				}
				break;
			}
						
			case 2: {
				m_simData.delayAlerts();
				m_curtainTime += dt;
			
				// State 2 starts at 1000 and holds the closed curtain for 500 ms. State 3 then
				// resets the time to 1000 and counts down.
				if ( m_curtainTime >= ( 1000 + 500 ) ) {
					stateTransitionCurtain( 3 );
				}
			
				break;
			}
			
			case 3: {
				m_simData.delayAlerts();
				if ( m_curtainTime == 0 ) {
					stateTransitionCurtain( 0 );
					doCurtainOutUpdate();					
				} else {
					// Clamped so the time reaches exactly 0 and the equality check fires.
					m_curtainTime = Math.max( m_curtainTime - dt, 0 );	
				}
				break;
			}		
			
		}
	}


	
	
	private void doCurtainInUpdate() {
		
		switch ( m_curtainPlayerAction ) {

			case 6: {
				
				// Only house 0 in house mode sleeps in place; anywhere else switches scene to
				// house 0.
				if ( isHouseMode() && m_simWorld.getHouseId() == 0 ) {
					putSimInBed( m_playerSim );					
					m_timeHit = 120;
					
					m_simData.delayAlerts();
					
					// every other sim is destroyed if it has a home, otherwise its action is stopped
					MapObjectSim sims[] = getSimObjects();
					
					for ( int i = 0; i < sims.length; i++ ) {
						MapObjectSim sim = sims[ i ];
						if ( sim != m_playerSim ) {
							// Sims with a non-zero home are destroyed; the rest have their action
							// reset to 0.
							if(m_simData.getSimHome(sim.getId()) != 0 )
							{
								sim.destroy();
							}
							else
							{
								sim.beginSimAction( 0, null );
							}

						}
					}
				} else {
					m_engine.setNextHouseId( 0 );
					changeScene( 2, 96 );
				}
				
				break;
			}
			
			
			case 121: {
				m_simData.updateSkipSleeping( getPlayerSim().getFeedbackTime() - 15 );
							
				break;
			}
			
			case 159: {
				
				AppEngine.ASSERT( m_playerSim.isWorking(), "sim not working!" );
				
				m_simData.updateSkipWorking();					
				
				cancelWorkMessages();					
				
				m_playerSim.endSimPhase();
				

				break;
			}

			case 139: {
				
				MapObject objects[] = getObjects();
				for ( int i = 0; i < objects.length; i++ ) {
					MapObject object = objects[ i ];				
					object.destroy();
				}				
				
				m_simWorld.prepareWorldHouse( 0 );
				
				break;
			}
							
		}
	}
	
	
	private void doCurtainOutUpdate() {

		switch ( m_curtainPlayerAction ) {
			case 139: {				
				triggerEvent( 5, -1, -1 );
				break;
			}
			
			case 159: {
				finishWork();
				break;
			}
			
			default: {
				m_simData.delayAlerts();				
				break;
			}
							
		}
	}
	
	
	private void renderCurtain( SDKGraphics g ) {
		
		if ( m_cameraAtDest ) {
			
			// Curtain states:
			// 0 is no curtain
			// 1 is curtain that comes in
			// 2 is curtain in position with advanced time
			// 3 is curtain that goes out
			
			int curtainTime = Math.min( m_curtainTime, 1000 );
		
			// Each bar covers half the viewport scaled by time, plus 1 pixel so the bars meet at
			// full close. Height 200 at time 500: (200 * 500 / 1000) >> 1 + 1 = 51.
			int offset = ( ( ( m_viewportHeight * curtainTime ) / 1000 ) >> 1 ) + 1;		
			g.setColor( 0xff000000 );
			
			g.fillRect( m_viewportX, m_viewportY, m_viewportWidth, offset );
			g.fillRect( m_viewportX, m_viewportY + m_viewportHeight - offset, m_viewportWidth, offset );
		}
	}
	
	
	
	public void showTickerMessage( int string1, int string2 ) {		
		AppEngine ae = m_engine;
		
		// IDs are stored as short, so they must fit in 16 bits; -1 means no string.
		m_tickerString1 = (short)string1;
		m_tickerString2 = (short)string2;

		m_tickerTimer = 0;
		m_tickerOffsetF = 0;		
		
		
		// Ticker length is 16.16 fixed point: string1 width plus 327680 (5 << 16, a 5-pixel tail).
		// With string2 it also adds string2's width plus the 5-pixel gap drawn between the two
		// strings.
		m_tickerLengthF = ( ae.getStringWidth( string1, 1 ) << 16 ) + 327680;
		if ( string2 != -1 ) {
			m_tickerLengthF += ( ( ae.getStringWidth( string2, 1 ) + 5 ) << 16 );
		}
	}
	
	

	public void cancelTickerMessage( int string1 ) {
		// Only the message currently showing is cancelled; a different ID leaves the ticker
		// running.
		if ( m_tickerString1 == string1 ) {
			m_tickerString1 = -1;
		}
	}
		
	public boolean isShowingTickerMessage() {
		return m_tickerString1 != -1;
	}
	
	private void updateTicker( int dt ) {
		if ( m_tickerString1 != -1 ) {			
			m_tickerTimer += dt;
			
			// The text stands still for the first 2000 ms. The ticker clears itself only once the
			// offset passes the full length.
			if ( m_tickerTimer > 2000 ) {
				if ( m_tickerOffsetF > m_tickerLengthF ) {
					m_tickerString1 = -1;
					m_tickerString2 = -1;					
				} else {
					// The offset advances 3276/65536 pixels per ms, about 50 pixels a second. A
					// 100-pixel string (length 105 << 16) scrolls off in roughly 2.1 s after the
					// 2000 ms hold.
					m_tickerOffsetF += dt * 3276;				
				}
			}	
				
		}		
	}
	
	private void renderTicker( SDKGraphics g ) {
		AppEngine ae = m_engine;
		
		int TICKER_HEIGHT = AnimationManager.getAnimFrameHeight( 683, 0 );
		int TICKER_Y = ae.getHeight() - m_hudBottomHeight - TICKER_HEIGHT;
		int[] result = m_tempInt10;		
		
		AnimationManager.getAnimFrameFirePoint(result, 683, 0, 0);
					
		int TICKER_TEXT_X = result[ 0 ];
		int TICKER_TEXT_Y = TICKER_Y + result[ 1 ];
		

		
		AnimationManager.setColor( g, 63 );
		g.drawRect( 0, TICKER_Y, ae.getWidth(), TICKER_HEIGHT );
		
		g.drawHorizonthalGradient( 0, TICKER_Y, ae.getWidth(), TICKER_HEIGHT ,0 , new int[] { 0xff5a8ab5, 0xffadf7ff });
		
		// the text blinks during the first second
		if ( m_tickerTimer >= 1000 || ( ( m_tickerTimer & 511 ) <= 255 ) ) {
		
			int TICKER_STRING1_X = TICKER_TEXT_X - ( m_tickerOffsetF >> 16 );
			ae.drawString( m_tickerString1, 1, TICKER_STRING1_X, TICKER_TEXT_Y, 20 );
		
			if ( m_tickerString2 != -1 ) {		
				int STRING1_WIDTH = ae.getStringWidth( m_tickerString1, 1 );
			
				int TICKER_STRING2_X = TICKER_STRING1_X + STRING1_WIDTH + 5;

				ae.drawString( m_tickerString2, 1,  TICKER_STRING2_X, TICKER_TEXT_Y, 20 );
			}
		}
	}
	
	private void stopCursor() {
		m_keyLeft = false;
		m_keyRight = false;
		m_keyDown = false;
		m_keyUp = false;
		// Engine key state is cleared too, so a held key does not restart movement next frame.
		m_engine.clearKeysPressedDown();
		m_engine.clearCommandKeys();
	}

	
	
	private void processKeysCursor( int keyCode, int commandKey ) {
		processKeysCursorDirs(keyCode);
		
		// 0x1e3de is the union of the four direction masks, so any direction key stops camera
		// follow.
		if ( ( keyCode & 0x1e3de ) != 0 ) {
			
			clearCameraFollow();
		}
	}


	private void processKeysCursorDirs(int keyCode) {
		// Each direction is recomputed from the full key state, so released keys clear and several
		// may be true at once.
		m_keyLeft = ( keyCode & 0x8092 ) != 0;
		m_keyRight = ( keyCode & 0x10248 ) != 0;
		m_keyUp = ( keyCode & 0x200e ) != 0;
		m_keyDown = ( keyCode & 0x4380 ) != 0;
	}
	
	public MapObject getCursorObject()	{ return m_cursorObject; }
	
	public void setCursorObject(MapObject obj) {
		// If we're selecting the cursor object, move it to that point
		m_cursorObject = obj;

		if (obj != null) {
			// m_tempInt10 is a shared scratch array. getHotSpot fills entries 0 and 1, and they
			// must be read before any other call reuses the array.
			int [] t_dest = this.m_tempInt10;
			obj.getHotSpot(t_dest);
			m_cursorDestX = t_dest[0];
			m_cursorDestZ = t_dest[1];
			m_cursorSnapping = true;
			m_cursorAtDestTime = 0;
		} else {
			m_cursorDestX = m_cursorPosX;
			m_cursorDestZ = m_cursorPosZ;
			m_cursorSnapping = false;
		}
	}

    private void setCursorSelectFlags( int flags )
    {
    	m_cursorSelectFlags = flags;
    	// The selection survives only if the current object matches the new flags.
    	if( m_cursorObject == null || !m_cursorObject.getFlag(flags) )
    		this.setCursorObject(null);
    }	// temporary ints
	
	
	private void processKeysFire() {
		clearCameraFollow();
					
		MapObject selectedObject = m_cursorObject;
		// Fire acts only once the cursor has arrived. The player's own sim never opens a context
		// menu.
		if( selectedObject != null && m_cursorAtDest )
		{
			if( selectedObject != m_playerSim )										
				showContextMenu(selectedObject);
			
		} 
		else if( m_cursorAtDest )
		{
			SimWorld W = m_simWorld;
			int wxF = W.coordScreenToWorldX( m_cursorPosX, m_cursorPosZ );
			int wzF = W.coordScreenToWorldZ( m_cursorPosX, m_cursorPosZ );
			
			// Disallow setting position at blocked patches
			if (!m_simWorld.isWorldPointWalkable(wxF, wzF))
				return;
			
			// Send the sim to the selected position
			processSimAction(106, null, wxF, wzF);
		}
	}
    
    
    private void renderCursor(SDKGraphics g) {
		// Check proper mode
		if (m_buyModeState == 6
			|| m_eventState == 1) {
			return;
		}

		AppEngine	ae = this.m_engine;
		SimWorld	W = this.m_simWorld;
		
        int cursorX = m_cursorPosX;
        int cursorY = m_cursorPosZ;
        
        // In quick links with an object selected, the marker is drawn at the target, not at the
        // cursor's animated position.
        if( m_quickLinksActive && m_cursorObject != null ) {
        	cursorX = m_cursorDestX;
        	cursorY = m_cursorDestZ;
        }
        
        // Positions are 16.16 fixed point. Shifting by 16 gives whole pixels, and the camera pixel
        // offset is then added.
        cursorX = (cursorX >> 16) + W.getCameraPixelX();
        cursorY = (cursorY >> 16) + W.getCameraPixelY();

        if( m_quickLinksActive ) {
        	this.renderQuickLinksMarker(g, cursorX, cursorY);
        } else 
        if( m_cursorAtDest && m_cursorObject != null && m_cursorAtDestTime < 1000 )
        {
        	int tooltipId = m_cursorObject.getTooltipStringId();
        	// Tooltip id 24 draws no box.
        	if (tooltipId == 24)
        		return;

        	
			final int STR_WIDTH	  = ae.getStringWidth(tooltipId, 1);
        	final int STR_HEIGHT = ae.getLineHeight( 1 ) - 2;
        	
        	final int BOX_W = STR_WIDTH + 3 + 3;
        	final int BOX_H = STR_HEIGHT + 2 + 2;
        	// The box's right edge sits 30 px right of the cursor, clamped only at the left screen
        	// edge. For example, a 40 px string gives BOX_W 46, and cursorX 100 gives BOX_X 84.
        	final int BOX_X = Math.max( 0, cursorX + 30 - BOX_W );
        	// The bottom of the box sits 15 px above the cursor. This value has no clamp.
        	final int BOX_Y = cursorY - 15 - BOX_H;
        	
        	final int[] t_colorGradient = {0xFF5A8AB5, 0xFFADF7FF };
            
        	AnimationManager.setColor(g, 0x003F);
        	g.drawRect(BOX_X, BOX_Y, BOX_W, BOX_H);
            // The gradient is inset by one pixel so the outline drawn just before stays visible.
            g.drawHorizonthalGradient(BOX_X+1, BOX_Y+1, BOX_W-1, BOX_H-1, 0, t_colorGradient);
            // Anchor 17: horizontally centred, top
            ae.drawString(tooltipId, 1, BOX_X + 3 + (STR_WIDTH>>1), BOX_Y + 2, 17);
        }
    }

 
    
    private void updateCursorPosition(int ms)
    {
    	if( !m_cursorSnapping ) {
    		// Cursor movement with keys
    	    int dx = 0, dy = 0;
    	    
    	    dx += m_keyRight? 65536 : 0;
    	    dx += m_keyLeft? -65536 : 0;
    	    dy += m_keyDown? 65536 : 0;
    	    dy += m_keyUp? -65536 : 0;
    	    
    	    if( dx!=0 || dy!=0 )
    	    {
    	    	MathExt.Fatan2(dy, dx);
    	    }
    	}

        if (m_cursorSnapping) 
        {
        	if( m_cursorObject != null ) {
        		// If the selected object is moving, move with it
        		int [] t_dest = this.m_tempInt10;
        		m_cursorObject.getHotSpot(t_dest);
        		m_cursorDestX = t_dest[0];
        		m_cursorDestZ = t_dest[1];
        	}
        	
            if (this.m_quickLinksActive) {
            }

            // Move towards the destination at a fixed speed
            int dtF = ms * 19660;
        	// Both axes drop to 8 fraction bits before the magnitude is taken. Shifting dist left
        	// by 8 brings it back to 16 fraction bits, so it compares on the same scale as dtF.
        	int dirX = (m_cursorDestX - m_cursorPosX) >> 8;
        	int dirZ = (m_cursorDestZ - m_cursorPosZ) >> 8;
        	int dist = MathExt.Fmag2(dirX, dirZ );
        	// If this step would reach or pass the destination, the cursor lands on it exactly.
        	// That is what lets the equality test below turn true instead of the cursor stopping
        	// just short.
        	if( dtF >= (dist << 8) ) {
        		m_cursorPosX = m_cursorDestX;
        		m_cursorPosZ = m_cursorDestZ;
        	}
        	else {
        		dtF = MathExt.Fdiv(dtF, dist);
        		m_cursorPosX = m_cursorPosX + MathExt.Fmul( dirX, dtF );
        		m_cursorPosZ = m_cursorPosZ + MathExt.Fmul( dirZ, dtF );
        	}
           	
        	m_cursorAtDest = (m_cursorPosX == m_cursorDestX) && (m_cursorPosZ == m_cursorDestZ);
        	// Snapping ends on the frame the cursor arrives. After that, the key-driven branch
        	// takes over.
        	m_cursorSnapping = m_cursorSnapping && !m_cursorAtDest;
        }
        else 
        {
        	// Manual cursor control only in 'normal game' where there's no cursor snapping in progress
        	if( m_cursorSelectTimer <= 0 )
        	{
		        // 78643 is about 1.2 px per ms in 16.16, so a 16 ms frame moves the cursor about
		        // 19 px.
		        final int CURSOR_MOVE_VEL = 78643;
		        
		        int strafeX = 0;
		        int strafeZ = 0;
		        strafeX += m_keyRight? CURSOR_MOVE_VEL : 0;
		        strafeX += m_keyLeft? -CURSOR_MOVE_VEL : 0;
		        strafeZ += m_keyDown? CURSOR_MOVE_VEL : 0;
		        strafeZ += m_keyUp? -CURSOR_MOVE_VEL : 0;

		        int cursorDX = ms * strafeX;
		        int cursorDZ = ms * strafeZ;
	
		        m_cursorPosX += cursorDX;
		        m_cursorPosZ += cursorDZ;
		        newCameraDestX += cursorDX;
		        newCameraDestZ += cursorDZ;
	
		        // Cursor moved 
		        if( cursorDX != 0 || cursorDZ != 0 ) {
		        	// Deselect the object
		        	m_cursorObject = null;
		        	m_cursorSelectTimer = 0;

		        	// Keep the cursor within the map
		        	TileMap map = m_simWorld.getTileMap();
		        	// 983040 is 15 << 16, so the cursor stays 15 px inside the right and bottom
		        	// map edges. For example, 40 tiles of 16 px is 640 px, which gives a limit of
		        	// 625 px.
		        	int MAX_CURSOR_X = (map.getWidth() * map.getTileSizeX() << 16) - 983040;
		        	int MAX_CURSOR_Z = (map.getHeight() * map.getTileSizeY() << 16) - 983040;
		        	m_cursorPosX = MathExt.clip(m_cursorPosX, 0, MAX_CURSOR_X);
		        	m_cursorPosZ = MathExt.clip(m_cursorPosZ, 0, MAX_CURSOR_Z);
		        	
			        // Manual movement leaves the cursor at rest wherever it stops. Its dest
			        // follows its position, and the tooltip timer restarts.
			        m_cursorDestX = m_cursorPosX;
			        m_cursorDestZ = m_cursorPosZ;	
			        m_cursorAtDest = true;
			        m_cursorAtDestTime = 0;
		        }
        	}
        }
        
        // m_cursorAtDestTime counts the ms spent at rest. renderCursor shows the tooltip only
        // during the first 1000 ms.
        if( this.m_cursorAtDest ) { 
        	m_cursorAtDestTime += ms;
        } else {
        	m_cursorAtDestTime = 0;
        }
    }
    
    
    private void updateCursor(int ms) {
        // Don't interfere with scrolling / text window / ...
        if (isCurtainActive())
            return;
        
        if( !m_pauseMenuActive )
        	this.updateCursorPosition(ms);
        
        MapObject cursorObject = m_cursorObject;
        
        int animPlayerCursorAnimNum = 574;
		if (    (m_cursorAtDest && cursorObject != null)
        	 || m_contextMenuActive
        	 || (m_state == 7 && m_buyModeState == 2)) 
        {
			animPlayerCursorAnimNum = 575;
		} 
		
        m_cursorAnimPlayer.startAnim(animPlayerCursorAnimNum, 4);
        m_cursorAnimPlayer.updateAnim(ms);
    }
    


	// Moves the cursor to the nearest selectable object lying within
	// about 45 degrees of the aim direction
    private void changeCursorSnapCheck( int aimDirRadians ) {
        int [] t_dest = this.m_tempInt10;
    	MapObject newObj = null;
    	
    	// 240 << 5 is 7680, which at 8 fraction bits is 30 px. Objects farther away than that are
    	// never picked.
    	final int MAX_TARGET_DIST_F8 = 240<<5;
    	
    	int closestObjectDistF8 = MAX_TARGET_DIST_F8;
    	
    	// Cursor position
    	int cursorX = m_cursorPosX;
    	int cursorY = m_cursorPosZ;
    	aimDirRadians = MathExt.normaliseAngleRadiansF(aimDirRadians);

        
    	MapObject [] objects = getObjects();
    	int numObjects = objects.length;
    	final int searchFlag = m_cursorSelectFlags;

    	for( int o = 0; o < numObjects; ++o ) 
    	{    		
    		MapObject object = objects[o];

    		object.getHotSpot(t_dest);
    		
    		int objectX = t_dest[0];
    		int objectY = t_dest[1];
    		
    		// The current object is skipped, so a direction key always moves to a different
    		// object.
    		if( object == m_cursorObject ) continue;
    		if( !object.getFlag(searchFlag) ) continue;

    		// Skip objects outside the viewport range or at the cursor itself
    		if( true ) {	    			
    			final int MAX_TARGET_DIST_X = this.m_viewportWidth << 16;
    			final int MAX_TARGET_DIST_Y = this.m_viewportHeight << 16;
	    		
	    		int distFromCursorXF = Math.abs(cursorX - objectX);
	    		int distFromCursorYF = Math.abs(cursorY - objectY);
	    		
	    		// Objects exactly at the cursor are skipped because they have no direction to
	    		// compare with the aim.
	    		if( distFromCursorXF > MAX_TARGET_DIST_X || distFromCursorYF > MAX_TARGET_DIST_Y 
	    			|| (distFromCursorXF==0 && distFromCursorYF==0) ) 
	    		{
	    			continue;
	    		}
    		}
    		
    		//
    		int targetObjectAngle = MathExt.Fatan2( objectY-cursorY, objectX-cursorX );
    		int angleDiff = Math.abs(MathExt.normaliseAngleRadiansF(aimDirRadians-targetObjectAngle));
    		// The test uses the absolute normalised difference, so the accepted cone is about 90
    		// degrees wide in total.
    		if( angleDiff >= 51472 ) continue; // about 45 deg

    		// Distance
			int dxF8 = (cursorX - objectX) >> 8;
			int dyF8 = (cursorY - objectY) >> 8;
			int distF8 = MathExt.Fmag2( dxF8, dyF8 );
			
    		if( distF8 < closestObjectDistF8 ) {
    			closestObjectDistF8 = distF8;
    			newObj = object;
    		}
    	}

    	// If nothing qualifies, the current selection is kept.
    	if( newObj != null ) {
    		this.setCursorObject(newObj);
    	}
    }
    
	// Changes the cursor object to the nearest compatible object from
	// the current cursor position 
    private void changeCursorDistanceCheck() {
        int [] t_dest = this.m_tempInt10;
    	MapObject newObj = null;
    	
    	// Starting at MAX_VALUE means any matching object wins, with no range limit. Because the
    	// test is a strict less-than, ties go to the earliest object in the array.
    	int smallestDistanceF8 = Integer.MAX_VALUE;
    	
    	// Cursor position
    	int cursorX = m_cursorPosX;
    	int cursorY = m_cursorPosZ;
    	
        
    	MapObject [] objects = getObjects();
    	int numObjects = objects.length;
    	final int searchFlag = m_cursorSelectFlags;

    	for( int o = 0; o < numObjects; ++o ) 
    	{    		
    		MapObject object = objects[o];

    		object.getHotSpot(t_dest);
    		
    		int objectX = t_dest[0];
    		int objectY = t_dest[1];
    		
    		if( object == m_cursorObject ) continue; 
    		if( !object.getFlag(searchFlag)) continue;

    		int dxF8 = (cursorX - objectX) >> 8;
    		int dyF8 = (cursorY - objectY) >> 8;
    		
    		int distanceF8 = MathExt.Fmag2(dxF8,dyF8);
    		if( distanceF8 < smallestDistanceF8 ) {
    			smallestDistanceF8 = distanceF8;
    			newObj = object;
    		}
    	}

    	if( newObj != null )  {
    		this.setCursorObject(newObj);
    	}
    }
    
    
	//! Recalculates the new camera destination, newCameraDest*
    private void calcCameraDest() {
        SimWorld		W = m_simWorld;
        SimData			S = m_simData;
        
    	// When camera is following an object, just keep following it
    	// Change in NewCameraDest* only!
        if( this.m_cameraFollowTarget != null ) {
            int [] t_dest = this.m_tempInt10;
            this.m_cameraFollowTarget.getHotSpot( t_dest );
            newCameraDestX = t_dest[0];
            newCameraDestZ = t_dest[1];
        } else
        if (!this.m_contextMenuActive && S.getLastNPC() == -1 ) {
        	if(this.m_selectedObjectsMenuActive) {
	    		// viewportWidth << 14 is a quarter of the viewport in 16.16. A 240 px viewport
	    		// gives a 60 px offset.
	    		int SOFFSET = this.m_viewportWidth << 14;
	    		newCameraDestX = this.m_cursorDestX + SOFFSET;
        	}
    	} else {
    		MapObject	activeObj = this.m_contextMenuObject;
    		// The cast is reached only after flag 16384 is checked. getSimObjects treats that flag
    		// as marking a MapObjectSim.
    		if( activeObj == null && this.m_cursorObject != null 
    			&& this.m_cursorObject.getFlag(16384) 
    			&& ( ((MapObjectSim)m_cursorObject).getId() == S.getLastNPC() ) )
    		{
    			activeObj = this.m_cursorObject;
    		}
           	if( activeObj != null ) {
        		int SOFFSET = this.m_viewportWidth << 14;
        		// Sims push the camera to one side of the cursor, and other objects push it to the
        		// other side.
        		if( activeObj.getFlag(16384) ) {
        			newCameraDestX = this.m_cursorDestX - SOFFSET;
        		} else {
        			newCameraDestX = this.m_cursorDestX + SOFFSET;
        		}
    		}
    	}
    	
    	final TileMap map = W.getTileMap();
        int viewportWidth = W.getViewportWidth();
        int halfViewportWidth = viewportWidth >> 1;
        int viewportHeight = W.getViewportHeight();
        int halfViewportHeight = viewportHeight >> 1;
        
    	int minX = (halfViewportWidth << 16);
    	// The camera centre is kept half a viewport from each edge, minus one pixel at the far
    	// end.
    	int maxX = (map.getWidth() * map.getTileSizeX() - halfViewportWidth - 1) << 16;
    	int minZ = (halfViewportHeight << 16);
    	int maxZ = (map.getHeight() * map.getTileSizeY() - halfViewportHeight - 1) << 16;
    	
    	newCameraDestX = MathExt.clip(newCameraDestX, minX, maxX);
    	newCameraDestZ = MathExt.clip(newCameraDestZ, minZ, maxZ);
    	
    	// This is the only place the camera destination changes. snapCameraPosition and
    	// updateCamera both rely on calling this first.
    	m_cameraDestX = newCameraDestX;
    	m_cameraDestZ = newCameraDestZ;
    }
    
	//! Object for the camera to follow (null makes the camera return with the cursor)
    public void setCameraFollow(MapObject obj) {
    	// Follow requests are ignored while the context menu or quick links are open.
    	if( this.m_contextMenuActive || this.m_quickLinksActive ) {
    		return;
    	}
    	
		// Scroll camera and cursor
		this.m_cameraFollowTarget = obj;
		this.m_cursorObject = null;
		// With a null target, the cursor keeps moving with the camera as it returns. Only
		// clearCameraFollow ends this.
		if( obj == null ) {
			this.m_cameraFollowTargetReturn = true;
		}
    }
    
    public void clearCameraFollow() {
		this.m_cameraFollowTarget = null;
		this.m_cameraFollowTargetReturn = false;
    }
    
    public MapObject getCameraFollow() {
    	return this.m_cameraFollowTarget;
    }
    
    private void updateCamera(int ms) {
        final SimWorld W = m_simWorld;
        
        int cameraMinSpeed = 1441; // minimal vel
        int cameraMaxSpeed = 11534;
        int cameraAccel = 32;
        
        if( this.m_quickLinksActive ) {
        	// 196608 is 3.0 in 16.16, so quick links triple both the acceleration (32 becomes 96)
        	// and the top speed (11534 becomes 34602).
        	cameraAccel = MathExt.Fmul(cameraAccel,196608);
        	cameraMaxSpeed = MathExt.Fmul(cameraMaxSpeed,196608);
        }
        
        // Find the camera
        int oldCameraX = W.getCameraPosX();  
        int oldCameraZ = W.getCameraPosZ();
        
        // Find destination
        calcCameraDest();
        
        int xDir = MathExt.sign(m_cameraDestX - oldCameraX);
        // Moving the same way as last frame accelerates by 32 per ms. A reversal restarts at the
        // minimum speed. At the destination, any leftover speed flips to the minimum speed the
        // other way, and the overshoot test below then holds the camera on the target.
        if (xDir > 0 && m_cameraLastVelX > 0) m_cameraVelX += cameraAccel * ms;
        else if (xDir > 0 && m_cameraLastVelX <= 0) m_cameraVelX = cameraMinSpeed;
        else if (xDir < 0 && m_cameraLastVelX < 0) m_cameraVelX -= cameraAccel * ms;
        else if (xDir < 0 && m_cameraLastVelX >= 0) m_cameraVelX = -cameraMinSpeed;
        else if (xDir == 0 && m_cameraLastVelX > 0)	m_cameraVelX = -cameraMinSpeed;
        else if (xDir == 0 && m_cameraLastVelX < 0)	m_cameraVelX = cameraMinSpeed;
        
		// The top speed is about 0.18 px per ms, or about 0.53 px per ms in quick links.
		if (m_cameraVelX < -cameraMaxSpeed)
			m_cameraVelX = -cameraMaxSpeed;
		if (m_cameraVelX > cameraMaxSpeed)
			m_cameraVelX = cameraMaxSpeed;
		
        int zDir = MathExt.sign(m_cameraDestZ - oldCameraZ);
        if (zDir > 0 && m_cameraLastVelZ > 0) m_cameraVelZ += cameraAccel * ms;
        else if (zDir > 0 && m_cameraLastVelZ <= 0) m_cameraVelZ = cameraMinSpeed;
        else if (zDir < 0 && m_cameraLastVelZ < 0) m_cameraVelZ -= cameraAccel * ms;
        else if (zDir < 0 && m_cameraLastVelZ >= 0) m_cameraVelZ = -cameraMinSpeed;
        else if (zDir == 0 && m_cameraLastVelZ > 0) m_cameraVelZ = -cameraMinSpeed;
        else if (zDir == 0 && m_cameraLastVelZ < 0)	m_cameraVelZ = cameraMinSpeed;
        
		if (m_cameraVelZ < -cameraMaxSpeed)
			m_cameraVelZ = -cameraMaxSpeed;
		if (m_cameraVelZ > cameraMaxSpeed)
			m_cameraVelZ = cameraMaxSpeed;

		int cameraX = oldCameraX + m_cameraVelX * ms;
		int cameraZ = oldCameraZ + m_cameraVelZ * ms;

		boolean atDestX = false;
        // An overshoot in either direction lands on the destination, so the camera never passes
        // it.
        if ((m_cameraVelX > 0 && cameraX > m_cameraDestX)
            	|| (m_cameraVelX < 0 && cameraX < m_cameraDestX) ) 
        {
            atDestX = true;
            cameraX = m_cameraDestX;
        } else if (cameraX == m_cameraDestX)
            atDestX = true;

        boolean atDestZ = false;
        if ((m_cameraVelZ > 0 && cameraZ > m_cameraDestZ)
            	|| (m_cameraVelZ < 0 && cameraZ < m_cameraDestZ)) 
        {
            atDestZ = true;
            cameraZ = m_cameraDestZ;
        } else if (cameraZ == m_cameraDestZ)
            atDestZ = true;

        // The next frame's direction check compares against these values.
        m_cameraLastVelX = m_cameraVelX;
        m_cameraLastVelZ = m_cameraVelZ;

        W.setCameraPosX(cameraX);
        W.setCameraPosZ(cameraZ);

        m_cameraAtDest = atDestX && atDestZ;

		// Scroll camera and cursor
		if( this.m_cameraFollowTarget != null || this.m_cameraFollowTargetReturn ) {
			// Move the cursor along with the camera
            m_cursorPosX += cameraX - oldCameraX;
            m_cursorPosZ += cameraZ - oldCameraZ;
		}		
    }
    
    
	// Snap the camera to the cursor immediately (without animation)
	private void snapCameraPosition() {
		this.calcCameraDest();
		m_simWorld.setCameraPosX(this.m_cameraDestX);
    	m_simWorld.setCameraPosZ(this.m_cameraDestZ);
    	
    	m_cameraAtDest = true;
	}
	
	public void snapCameraAndCursor( MapObject objSnap ) {
		// The cursor jumps straight to the new dest. The next update then clears snapping, because
		// the remaining distance is zero.
		this.setCursorObject(objSnap);
		//
		this.m_cursorPosX = this.m_cursorDestX;
		this.m_cursorPosZ = this.m_cursorDestZ;
		//
		this.snapCameraPosition();
	}
	
	private void initHouseMap() {
		m_simWorld.prepareWorldHouse(m_engine.getNextHouseId());

		// The initial state is reset to 5 so this start-in-bed setup runs only once.
		if (m_initialState == 96) {
			m_initialState = 5;
			putSimInBed(m_playerSim);
			m_timeHit = 120;
			m_simData.delayAlerts();
			startCurtainOut();
		}
	}
    
	private void initZoomMap() {
		m_simWorld.prepareWorldZoomMap(m_engine.getNextZoomMapId());
		
		// Set need flag 32 on every sim except the one with id 0
		MapObjectSim [] sims = getSimObjects();
		for( int s = 0; s < sims.length; ++s ) {
			MapObjectSim  sim = sims[s];
			
			if( sim.getId() != 0 ) {
				sim.setNeedFlag( 32 );
			}
		}
	}
	
	private void initMacroMap() {
		boolean atWork = false;
		
		// The initial state is reset here as well, so the at-work start applies only once.
		if( m_initialState == 99 ) {
			m_initialState = 5;
			atWork = true;
		}
		
		m_simWorld.prepareWorldMacromap(atWork);
		m_playerSim.setFlag( 1 );
	}
	
	public MapObject[] getObjects() {
		// The array is rebuilt only when m_refreshObjects is set, and it is reused when its length
		// is unchanged. Callers get the same shared array.
		if( this.m_refreshObjects ) {
			this.m_refreshObjects = false;
			if( this.m_objects == null || this.m_objects.length != this.m_objectStack.size() ) {
				this.m_objects = null;
				this.m_objects = new MapObject[this.m_objectStack.size()];
			}
			this.m_objectStack.copyInto( this.m_objects );
		}
		return this.m_objects;
	}

	public MapObjectSim [] getSimObjects() {
		// This cache refreshes separately from getObjects, so both flags must be set when the
		// object list changes.
		if( this.m_refreshObjectsSims ) {
			this.m_refreshObjectsSims = false;

			final MapObject [] objects = this.getObjects();
			int numSims = 0;
			// The first pass counts the sims so the array can be sized, and the second pass fills
			// it.
			for( int i=0; i<objects.length; ++i ) {
				if( objects[i].getFlag(16384) ) ++numSims;
			}

			MapObjectSim [] sims = this.m_objectsSims;
			if( sims == null || sims.length != numSims ) {
				this.m_objectsSims = null;
				sims = new MapObjectSim[numSims];
				this.m_objectsSims = sims;
			}

			int simCount = 0;
			for( int i=0; i<objects.length; ++i ) {
				if( objects[i].getFlag(16384) ) {
					sims[simCount++] = (MapObjectSim)objects[i];
				}
			}
		}
		return this.m_objectsSims;
	}

	public MapObjectSim	getPlayerSim() {
		return m_playerSim;
	}
	
	public MapObject findRandomObjectByType(int type) {
		MapObject[] objects = getObjects();

		// we start our search at the random pos
		int randomPos = m_engine.rand(0, objects.length - 1);

		// The search starts at a random index and wraps around, so every object is checked once.
		for (int i = 0; i < objects.length; ++i) {
			MapObject object = objects[(randomPos + i) % objects.length];

			if (object.getType() == type)
				return object;
		}

		return null;
	}

  //============================================================================
  // Manage objects
  //============================================================================
  public MapObject findObjectByTypeNearest(int objectType, int x, int z) {
    MapObject objectToGet = null;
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
    int tileX = simWorld.coordWorldToWorldTileX(x);
    int tileZ = simWorld.coordWorldToWorldTileZ(z);
    int i = 0;
    MapObject[] objects = getObjects();
    while (i < objects.length) {
      MapObject o = objects[i];
      if (o.getParentType() == objectParentType) {
        int objectTileX = simWorld.coordWorldToWorldTileX(o.getPosX());
        int objectTileZ = simWorld.coordWorldToWorldTileZ(o.getPosZ());
        // Both points are compared by world tile, so any position inside the same tile counts as a
        // match.
        if (objectTileX == tileX && objectTileZ == tileZ) {
          return true;
        }
      }
      i++;
    }
    return false;
  }

  public MapObject findRandomObjectByParentType(int parentTypeToGet) {
    MapObject objectToGet = null;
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
    MapObject objectToGet = null;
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
    object = null;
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
    m_menuCursorIndex = 0;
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
                        m_isBuildObjectSelected = false;
                    }
                } else {
                    stateTransitionBuildMode(5);
                }
            }

        }
    }
  
  private void processKeysBuildModeBuyConfirm(int keyCode, int commandKey)
  {
    if (checkKeys(keyCode, commandKey, 4128, 256))
    {
      MapObject obj = m_cursorObject;
      if (obj != null)
      {
        SimData simData = m_simData;
        SimWorld simWorld = m_simWorld;
        // The price is read once and used for both the money effect and the deduction, so the two
        // always match.
        int COST = m_simWorld.getObjectBuyPrice(m_buyNewType);
        
        createEffectMoney(obj.getPosX(), obj.getPosZ(), COST);
        simData.adjustMoney(-COST);
        
        // The id returned by objectBuy ties the new scene object to its world entry.
        int id = simWorld.objectBuy(m_buyNewType, obj.getPosX(), obj.getPosZ(), obj.getFacingDir());
        
        removeBuildPoints();
        MapObject newObj = createObject(m_buyNewType, obj.getPosX(), obj.getPosZ(), obj.getFacingDir(), id);
        setCursorObject(newObj);
        simData.registerBuyFurninture(m_buyNewType);
        
        stateTransitionBuildMode(6);
      }
    }
    else if (checkKeys(keyCode, commandKey, 0, 516)) {
      stateTransitionBuildMode(4);
    }
  }
  
  private void processKeysBuildModeSellConfirm(int keyCode, int commandKey)
  {
    if (checkKeys(keyCode, commandKey, 4128, 256))
    {
      MapObject obj = m_cursorObject;
      AppEngine.ASSERT(obj != null, "Can't sell null object");
      // The type is kept so the refund can still be priced after the object is destroyed.
      int objectType = obj.getType();
      
      int[] tempInt10 = m_tempInt10;
      // Read the hot spot before destroy(), because the cursor snaps to where the sold object
      // stood.
      m_cursorObject.getHotSpot(tempInt10);
      
      m_simWorld.objectSell(m_cursorObject.getId());
      processCancelAction(m_cursorObject);
      
      m_cursorObject.destroy();
      setCursorObject(null);
      
      m_cursorSnapping = true;
      m_cursorDestX = tempInt10[0];
      m_cursorDestZ = tempInt10[1];
      
      int refund = m_simWorld.getObjectSellPrice(objectType);
      m_simData.adjustMoney(refund);
      
      stateTransitionBuildMode(1);
    }
    else if (checkKeys(keyCode, commandKey, 0, 516))
    {
      stateTransitionBuildMode(1);
    }
  }
  
  private void processKeysBuildModeUpgradeConfirm(int keyCode, int commandKey)
  {
    int SOFTKEYS = m_engine.getLeftCommandID() | m_engine.getRightCommandID();
    // Key 4128 is routed to exactly one of the two checks below, depending on bit 0x8 of the
    // current soft-key commands. The other check gets 0.
    int okayNoFireKey = (SOFTKEYS & 0x8) != 0 ? 4128 : 0;
    
    int i = okayNoFireKey == 0 ? 4128 : 0;
    if (checkKeys(keyCode, commandKey, okayNoFireKey, 524))
    {
      stateTransition(5);
    }
    
    // This is a separate if, not an else, so a single key press is tested against both checks.
    if (checkKeys(keyCode, commandKey, i, 256))
    {
      // The cost is read before upgradePlayerHouse is applied.
      m_simData.adjustMoney(-m_simWorld.getHouseUpgradeCost());
      m_simWorld.upgradePlayerHouse();
      
      stateTransitionBuildMode(0);
      startCurtainIn();
    }
  }
  
  private void renderBuyModeUpgradeConfirm(SDKGraphics g)
  {
    AppEngine ae = m_engine;
    
    setUIPlaceholderString(1, 771);
    setUIPlaceholderString(2, 776);
    
    SDKString buffer = ae.clearStringBuffer();
    ae.appendMoneyToBuffer(m_simWorld.getHouseUpgradeCost());
    ae.dynamicString(-9, buffer);
    setUIPlaceholderString(3, -9);
    
    renderMain(g);
    ae.renderBackgroundDim(g);
    drawUIFullScreen(g, 22);
    renderSoftkeyBar(g);
  }
  
  private void stateTransitionInfoScreen(int newState)
  {
    switch (newState)
    {
    case 0: 
      // When coming back from the single-sim view (state 9), the index that view was showing is
      // kept, so the relationship list reopens on that sim. Any other entry starts at the top.
      if (m_infoScreenState != 9) {
        m_infoScreenSimSelectedIndex = 0;
      }
      initListRelationships();
      break;
    case 3: 
      int STRING_ID = 544;
      if (m_simData.getDream() == -1) {
        STRING_ID = 547;
      } else if (!m_simData.isDreamToPromisePossible()) {
        STRING_ID = 545;
      }
      AppEngine engine = m_engine;
      engine.wrapString(STRING_ID, 1, m_uiInfoBoxWrapWidth);
      
      initListDreams();
      
      break;
    case 4: 
      initListStatus();
      break;
    case 5: 
      initListPersonaGoals();
      break;
    case 6: 
      initListInventory();
      break;
    case 9: 
      // Take the list cursor as the sim index before reloading, because reloadInfoScreenSim works
      // from that index.
      m_infoScreenSimSelectedIndex = getListCursor();
      reloadInfoScreenSim();
      break;
    case 10: 
      initListRecipe();
      break;
    case 7: 
      stateTransition(5);
      break;
    case 8: 
      stateTransition(5);
      // The shortcut menu is reopened only when the info screen was not entered through the
      // shortcut key.
      if (m_shortcutByShortcutKey) {
        break;
      }
      showShortcutMenu();
      
      // Preselect the shortcut menu entry matching the info page being left
      int select = -1;
      switch (m_infoScreenState)
      {
      case 0: 
        select = 116;
        break;
      case 1: 
        select = 115;
        break;
      case 2: 
        select = 117;
        break;
      case 3: 
        select = 118;
        break;
      case 4: 
        select = 119;
        break;
      case 5: 
        select = 120;
        break;
      case 6: 
        select = 122;
      }
      
      if (select != -1) {
        AppEngine.menuSelectById(m_shortcutMenuItems, select);
      }
      
      break;
    }
    // The state is stored only after the switch, so case 8 above still reads the page being left
    // and the left/right cycle in processKeysInfoScreen starts from the old page.
    m_infoScreenState = newState;
    setupSoftkeys();
  }
  
  private void reloadInfoScreenSim()
  {
    int simId = getInfoSim();
    // Images reload only when the shown sim changes. Repeated calls for the same sim do nothing.
    if (simId != m_infoLoadedNPC)
    {
      m_infoLoadedNPC = simId;
      
      AppEngine ae = m_engine;
      int mask = 98304;
      // 98304 is 32768 | 65536, so both image sets are dropped before only one of them is loaded
      // below.
      ae.unloadAllImages(mask, 1);
      if (m_simData.getSimAttribute(simId, 0) == 0) {
        mask = 32768;
      } else {
        mask = 65536;
      }
      
      m_simWorld.getSimPatches(simId, m_palSources, m_palPatches);
      ae.loadAllImages(mask, m_palSources, m_palPatches, 1);
    }
  }
  
  private void processKeysInfoScreen(int keyCode, int commandKey)
  {
    SimData simData = m_simData;
    
    if (checkKeys(keyCode, commandKey, 3072, 0))
    {
      stateTransition(5);
    }
    else if (m_infoScreenState == 9)
    {
      // State 9 is entered only from the relationship list when it has entries (see the getListNum
      // check in case 0), so simsKnown is expected to be above zero here.
      if (checkKeys(keyCode, commandKey, 0, 4))
      {
        stateTransitionInfoScreen(0);
      }
      else {
        int simsKnown = simData.getRelationshipNthCount();
        
        if (checkKeys(keyCode, commandKey, 32784, 0))
        {
          // Adding simsKnown before subtracting keeps the result non-negative, since Java's %
          // keeps the dividend's sign. With 5 known sims, index 0 wraps to (0 + 5 - 1) % 5 = 4.
          m_infoScreenSimSelectedIndex = ((m_infoScreenSimSelectedIndex + simsKnown - 1) % simsKnown);
          triggerLeftArrow();
          reloadInfoScreenSim();
        }
        else if (checkKeys(keyCode, commandKey, 65600, 0))
        {
          m_infoScreenSimSelectedIndex = ((m_infoScreenSimSelectedIndex + 1) % simsKnown);
          triggerRightArrow();
          reloadInfoScreenSim();
        }
      }
    } else if (m_infoScreenState == 10)
    {
      if (checkKeys(keyCode, commandKey, 0, 4))
      {
        stateTransitionInfoScreen(6);
      } else {
        processKeysList(keyCode, commandKey);
      }
    }
    
    else if (checkKeys(keyCode, commandKey, 0, 4))
    {
      stateTransitionInfoScreen(8);
    } else {
      switch (m_infoScreenState)
      {
      case 0: 
        processKeysList(keyCode, commandKey);
        
        if ((getListNum() > 0) && (checkKeys(keyCode, commandKey, 4128, 16)))
        {
          stateTransitionInfoScreen(9);
          // Return right away so the same key press is not also handled by the left/right page
          // cycling below.
          return;
        }
        
        break;
      case 5: 
        processKeysList(keyCode, commandKey);
        break;
      case 3: 
        processKeysList(keyCode, commandKey);
        
        // These are the same dream conditions that chose string 544 on entering state 3, so
        // promising is offered only when that text was shown. Afterwards the text changes to 546
        // and the soft keys are cleared.
        if ((simData.getDream() != -1) && (simData.isDreamToPromisePossible()) && (checkKeys(keyCode, commandKey, 4128, 8)))
        {
          simData.dreamToPromise();
          m_engine.wrapString(546, 1, m_uiInfoBoxWrapWidth);
          m_engine.setSoftKeys(0, 0);
        }
        
        if ((m_engine.m_debugCheatMenuEnabled) && (checkKeys(keyCode, commandKey, 1, 0))) {
          simData.cheatMenuHook(23);
        }
        
        break;
      case 6: 
        if (processKeysList(keyCode, commandKey)) {
          setupSoftkeys();
        }
        int item = getInfoItem();
        // The recipe view (state 10) opens only for items with flag 0x800.
        if ((item != -1) && ((m_simWorld.getItemFlags(item) & 0x800) != 0) && (checkKeys(keyCode, commandKey, 4128, 16)))
        {
          stateTransitionInfoScreen(10);
        }
        break;
      case 4: 
        processKeysList(keyCode, commandKey);
        break;
      }
      
      if (checkKeys(keyCode, commandKey, 32784, 0))
      {
        // Left and right cycle only through pages 0 to 6 and wrap at both ends. States 7 to 10 are
        // never reached this way.
        m_infoScreenState -= 1;
        if (m_infoScreenState < 0)
          m_infoScreenState = 6;
        stateTransitionInfoScreen(m_infoScreenState);
        triggerLeftArrowSmall();
      }
      else if (checkKeys(keyCode, commandKey, 65600, 0))
      {
        m_infoScreenState += 1;
        if (m_infoScreenState > 6)
          m_infoScreenState = 0;
        stateTransitionInfoScreen(m_infoScreenState);
        triggerRightArrowSmall();
      }
    }
  }
  
  private void updateInfoScreen(int timeStep)
  {
    updateLeftRightArrows(timeStep);
    updateLeftRightArrowsSmall(timeStep);
  }
  
  private void renderInfoScreen(SDKGraphics g)
  {
    switch (m_infoScreenState)
    {
    case 0: 
      drawUIFullScreen(g, 16);
      break;
    case 3: 
      drawUIFullScreen(g, 13);
      break;
    case 1: 
      renderInfoScreenCareer(g, false);
      break;
    case 2: 
      drawUIFullScreen(g, 19);
      break;
    case 6: 
      drawUIFullScreen(g, 14);
      break;
    case 5: 
      renderInfoScreenPersona(g);
      break;
    case 4: 
      renderInfoScreenStatus(g);
      break;
    case 9: 
      renderInfoScreenNPCRelationship(g);
      break;
    case 10: 
      renderInfoScreenRecipe(g);
    }
    
    renderSoftkeyBar(g);
  }
  
  private void initListRelationships()
  {
    initList(m_simData.getRelationshipNthCount(), ConstantsResolution.CONFIG[4], m_infoScreenSimSelectedIndex);
  }
  
  public void drawListRelationships(SDKGraphics g, int x, int y, int w, int h)
  {
    AppEngine engine = m_engine;
    SimData simData = engine.getSimData();
    
    if (getListNum() == 0)
    {
      int NONE_X = x + (w >> 1);
      int NONE_Y = y + 3;
      engine.drawString(664, 1, NONE_X, NONE_Y, 17);
    }
    else
    {
      // A cached width of 0 means "not measured yet". The loop starts at 1, so sim 0's name is
      // never measured.
      if (m_npcLongestStringLength == 0)
      {
        int longestLength = 0;
        
        int numNPCs = simData.getSimCount();
        for (int i = 1; i < numNPCs; i++)
        {
          int string = simData.getSimName(i);
          int length = engine.getStringWidth(string, 1);
          if (length > longestLength) {
            longestLength = length;
          }
        }
        m_npcLongestStringLength = longestLength;
      }
      
      // The name column is sized to the longest name. With w = 200 and a longest name of 80, BAR_W
      // = 111 and BAR_X = x + 86, which leaves 3 pixels at the right edge.
      int BAR_W = w - m_npcLongestStringLength - 9;
      int BAR_X = x + w - BAR_W - 3;
      
      int TEXT_X = x + 3;
      
      int cy = y;
      int item = getListOffset();
      int CURSOR = getListCursor();
      
      while ((cy < y + h) && (item < getListNum()))
      {
        int sim = simData.getRelationshipNthItem(item);
        int string = simData.getSimName(sim);
        
        if (item == CURSOR) {
          drawListSelect(g, x, cy, w, ConstantsResolution.CONFIG[4], y + h, 855638016, item);
        } else {
          drawBackgroundItem(g, x, cy, w, ConstantsResolution.CONFIG[4], item);
        }
        
        engine.drawString(string, 1, TEXT_X, cy + 5, 20);
        
        int relState = simData.getRelState(sim);
        int levelF = 65536;
        drawRelBar(g, BAR_X, cy + 8, BAR_W, relState, levelF, true);

        cy += ConstantsResolution.CONFIG[4];
        item++;
        
        // cy has already moved down a row, so the divider is drawn under the row just finished.
        drawListDivider(g, x, cy, w);
      }
    }
  }
  
  private void renderInfoScreenCareer(SDKGraphics g, boolean jobOffer)
  {
    SimData simData = m_simData;
    
    // Panel 10 is used for job offers, 8 when the sim has a career, and 7 when it has none.
    int panel = 0;
    
    int career = 0;
    int level = 0;
    if (jobOffer)
    {
      panel = 10;
      career = m_jobOfferCareer;
      level = m_jobOfferLevel;
    }
    else
    {
      career = simData.getSimCareer(0);
      
      if (career != -1)
      {
        panel = 8;
        level = simData.getSimCareerLevel(0);
      }
      else
      {
        panel = 7;
      }
    }
    int titleString = 115;
    if (career != -1)
    {
      AppEngine ae = m_engine;
      if (jobOffer) {
        if (career == simData.getSimCareer(0)) {
          titleString = 630;
        } else {
          titleString = 629;
        }
      }
      setUIPlaceholderString(1, titleString);
      setUIPlaceholderString(2, simData.getCareerDescString(career));
      setUIPlaceholderString(3, simData.getCareerLevelDescString(career, level));
      
      int income = simData.getCareerLevelIncome(career, level);
      SDKString buffer = ae.clearStringBuffer();
      ae.appendMoneyToBuffer(income);
      // Each dynamic value here gets its own negative id (-9, -8, -7, -6), and the placeholders
      // refer to those ids.
      ae.dynamicString(-9, buffer);
      setUIPlaceholderString(4, -9);
      
      int rabbitHoleType = simData.getCareerRabbitHole(career);
      setUIPlaceholderString(5, m_simWorld.getObjectStringId(rabbitHoleType));
      
      int bossSimId = simData.getCareerBoss(career);
      setUIPlaceholderString(6, simData.getSimName(bossSimId));
      
      int flags = simData.getCareerLevelFlags(career, level);
      
      buffer = ae.clearStringBuffer();
      SDKString divString = ae.getString(27);
      int daysAdded = 0;
      for (int i = 0; i < SimData.DAY_FLAGS.length; i++)
      {
        if ((SimData.DAY_FLAGS[i] & flags) != 0)
        {
          // The divider string goes only between entries, so three matching days give "day,
          // divider, day, divider, day".
          if (daysAdded > 0) {
            ae.appendSDKStringToBuffer(divString);
          }
          ae.appendStringIdToBuffer(SimData.DAY_STRINGS[i]);
          
          daysAdded++;
        }
      }
      ae.dynamicString(-8, buffer);
      setUIPlaceholderString(7, -8);
      
      buffer = ae.clearStringBuffer();
      int hoursStart = simData.getCareerLevelHoursStart(career, level);
      ae.appendTimeToBuffer24Hour(hoursStart);
      ae.appendStringIdToBuffer(662);
      int hoursEnd = simData.getCareerLevelHoursEnd(career, level);
      ae.appendTimeToBuffer24Hour(hoursEnd);
      ae.dynamicString(-7, buffer);
      setUIPlaceholderString(8, -7);
      // Perks and placeholder 9 are filled only for the sim's own career, not for job offers.
      if (!jobOffer)
      {
        buffer = ae.clearStringBuffer();
        int perksAdded = 0;
        for (int i = 0; i < SimData.PERK_FLAGS.length; i++)
        {
          if ((SimData.PERK_FLAGS[i] & flags) != 0)
          {
            ae.appendStringIdToBuffer(SimData.PERK_STRINGS[i]);
            perksAdded++;
          }
        }
        if (perksAdded > 0)
        {
          ae.dynamicString(-6, buffer);
          setUIPlaceholderString(9, -6);
        }
        else {
          // When there are no perks, placeholder 9 shows string 664, the same string drawn for an
          // empty relationship list.
          setUIPlaceholderString(9, 664);
        }
      }
    }
    else if (jobOffer) {
      titleString = 628;
    }
    // This sets placeholder 1 again so that the no-career paths, 115 or 628 for an offer, get a
    // title too.
    setUIPlaceholderString(1, titleString);
    
    drawUIFullScreen(g, panel);
  }
  
  public int drawUISkill(SDKGraphics g, int x, int y, int w, int h, int skill)
  {
    AppEngine engine = m_engine;
    SimData simData = m_simData;
    
    if (m_skillLongestStringLength == 0)
    {
      int numSkills = simData.getSkillCount();
      
      int longestLength = 0;
      for (int i = 0; i < numSkills; i++)
      {
        int string = simData.getSkillDesc(i);
        int length = engine.getStringWidth(string, 1);
        if (length > longestLength) {
          longestLength = length;
        }
      }
      m_skillLongestStringLength = longestLength;
    }
    
    // With g null this only measures: it fills the width cache and returns the row height, which
    // is two text lines.
    if (g != null)
    {
      int descString = simData.getSkillDesc(skill);
      int levelF = simData.getSkillLevel(skill);
      int levelDescString = simData.getSkillLevelDesc(skill);
      
      int BAR_W = w - m_skillLongestStringLength - 3;
      int BAR_X = x + w - BAR_W;
      
      engine.drawString(descString, 1, x, y + 1, 20);
      
      drawSkillBar(g, BAR_X, y + 1, BAR_W, levelF);
      
      engine.drawString(levelDescString, 1, BAR_X, y + m_uiTextHeight + 1, 20);
    }
    
    return m_uiTextHeight << 1;
  }
  
  private void drawSkillBar(SDKGraphics g, int x, int y, int w, int levelF)
  {
    int BAR_MIN = 0;
    
    // Subtraction binds tighter than >>. The bar is full at levelF = 320 << 10 = 327680 (5 << 16),
    // which matches the five segments. For example, levelF 163840 gives levelMag 160, which fills
    // half the bar.
    int levelMag = levelF - BAR_MIN >> 10;
    int maxLevelMag = 320;
    
    int BAR_W = w - 2;
    int BAR_FILL_W = BAR_W * levelMag / maxLevelMag;
    
    int BAR_FILL_H = AnimationManager.getAnimFrameHeight(670, 0);
    
    int BAR_FILL_X = x + 1;
    int BAR_FILL_Y = y + 1;
    
    int BAR_H = BAR_FILL_H + (1 + 1);
    
    AnimationManager.setColor(g, 63);
    g.drawRect(x, y, w - 1, BAR_H - 1);
    
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipWidth = g.getClipWidth();
    int oldClipHeight = g.getClipHeight();
    
    // Empty bar background
    g.setClip(BAR_FILL_X, oldClipY, BAR_W, oldClipHeight);
    AnimationManager.drawAnimFrame(g, 670, 0, BAR_FILL_X, BAR_FILL_Y);
    
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    
    AnimationManager.setColor(g, 63);
    
    for (int j = 1; j < 5; j++)
    {
      // Dividers sit at fifths of the outer width w, not of BAR_W. With w = 100 they fall at x +
      // 20, 40, 60 and 80.
      int DIV_X = x + w * j / 5;
      g.fillRect(DIV_X, BAR_FILL_Y, 1, BAR_FILL_H);
    }
    
    // Filled part, clipped to the current level
    g.setClip(BAR_FILL_X, oldClipY, BAR_FILL_W, oldClipHeight);
    AnimationManager.drawAnimFrame(g, 671, 0, BAR_FILL_X, BAR_FILL_Y);
    
    // Running while the clip is still set to the fill width, this loop redraws only the dividers
    // inside the filled part, in colour 62.
    AnimationManager.setColor(g, 62);
    
    for (int j = 1; j < 5; j++)
    {
      int DIV_X = x + w * j / 5;
      g.fillRect(DIV_X, BAR_FILL_Y, 1, BAR_FILL_H);
    }
    
    // The caller's clip is restored here, so nothing clipped leaks into later drawing.
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }
  
  private void initListDreams()
  {
    initList(4, ConstantsResolution.CONFIG[3], -1);
  }
  
  public int drawUICurrentDream(SDKGraphics g, int x, int y, int w, int h)
  {
    if (g != null)
    {
      int ICON_X = x + 10;
      int ICON_SIZE = AnimationManager.getAnimFrameHeight(573, 0);
      // This centres the icon in the row. For a row height of 40 and an icon of 24, the offset is
      // 20 - 12 = 8.
      int ICON_Y_OFFSET = (ConstantsResolution.CONFIG[3] >> 1) - (ICON_SIZE >> 1);
      int TEXT_WIDTH = w - 30;
      int TEXT_LEFT = x + w - TEXT_WIDTH;
      int TEXT_Y_OFFSET = ConstantsResolution.CONFIG[3] >> 1;
      
      int currentDream = m_simData.getDream();
      int dreamText = m_simData.getDreamDescString(currentDream);
      int icon = 596;
      if (currentDream == -1)
      {
        icon = 195;
      }
      
      m_engine.drawWrappedStringChunk(19, dreamText, 1, TEXT_WIDTH, TEXT_LEFT, y + TEXT_Y_OFFSET, 6);
      AnimationManager.drawAnimFrame(g, icon, 0, ICON_X, y + ICON_Y_OFFSET);
    }
    
    // Passing null graphics only measures the button height, which is then subtracted from the
    // returned height.
    int POPUP_BUTTON_H = m_engine.renderPromptButtonsGFX(null, x, y, w, h);
    
    return ConstantsResolution.CONFIG[3] + 3 - POPUP_BUTTON_H;
  }
  
  private void renderInfoScreenStatus(SDKGraphics g)
  {
    AppEngine engine = m_engine;
    SimData simData = m_simData;
    
    setUIPlaceholderString(1, simData.getMoodDescStringId());
    
    int TOTAL_DAYS = simData.getTotalDays();
    SDKString buffer = engine.clearStringBuffer();
    engine.appendIntToBuffer(TOTAL_DAYS);
    engine.dynamicString(-9, buffer);
    setUIPlaceholderString(2, -9);
    
    buffer = engine.clearStringBuffer();
    engine.appendMoneyToBuffer(simData.getMoneySpent());
    engine.dynamicString(-8, buffer);
    setUIPlaceholderString(3, -8);
    
    drawUIFullScreen(g, 12);
  }
  
  private void initListStatus()
  {
    initList(m_simData.getMotiveCount(), ConstantsResolution.CONFIG[5], -1);
  }

    /**
     * Draws each motive as a name on the left and a status bar filling the rest of the row. Rows
     * are drawn from the list offset until the list ends or the next row would start at or below y
     * + h.
     */
    public void drawListStatus(SDKGraphics g, int x, int y, int w, int h) {
		
		AppEngine m_engine = SceneGame.m_engine;
		
		SimData m_simData = m_engine.getSimData();
		
		int numMotives = m_simData.getMotiveCount();
		
		// The widest motive name is measured only once and then kept, because it fixes the bar's
		// left edge. A cached width of 0 means "not measured yet", so if every name measures 0
		// this runs again on each call.
		if (m_motiveLongestStringLength == 0) {
			
			int longestLength = 0;
			for (int i = 0; i < numMotives; i++) {
				
				int stringId = m_simData.getMotiveDescString(i);
				
				int length = m_engine.getStringWidth(stringId, 1);
				if (length > longestLength) {
					
					longestLength = length;
					
				}
				
			}
			
			m_motiveLongestStringLength = longestLength;
			
		}
		
		final int TEXT_X = x + 3;
		// Leaves 3 px at the left, 3 px between text and bar, and 3 px at the right. For example,
		// with w = 120 and a longest name of 50, BAR_W = 61 and BAR_X = x + 56, three pixels past
		// the text's end at x + 53.
		final int BAR_W = w - m_motiveLongestStringLength - 9;
		final int BAR_X = x + w - BAR_W - 3;
		
		int cy = y;
		for (int i = getListOffset(); cy < y + h && i < getListNum(); ++i) {
			
			final int STRING = m_simData.getMotiveDescString(i);
			drawBackgroundItem(g, x, cy, w, ConstantsResolution.CONFIG[3], i);
			
			m_engine.drawString(STRING, 1, TEXT_X, cy + 15, 20);
		
			int levelF = m_simData.getMotiveLevel(i);
			drawStatusBar(g, BAR_X, cy + 21, BAR_W, levelF);
			
			cy += ConstantsResolution.CONFIG[5];
			drawListDivider(g, x, cy, w);
			
		}
		
	}
    
    private void initListPersonaGoals() {
    	
    	initList(m_simData.getPersonaNthGoalCount(), ConstantsResolution.CONFIG[3], -1);
    	
    }
    
    private void renderInfoScreenPersona(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
    	
    	SDKString name = m_engine.getSimName();
    	m_engine.dynamicString(-9, name);
    	setUIPlaceholderString(1, -9);
    	
    	int DESC = m_simData.getPersonaDescString(m_simData.getPersona());
    	setUIPlaceholderString(2, DESC);
    	
    	drawUIFullScreen(g, 18);
    	
    }
    
    private void initListInventory() {
    	
    	int cursor = 0;
    	
    	// Returning from this state keeps the saved selection; any other entry starts at the top.
    	if (m_infoScreenState == 10) {	//	restore the previously selected item in this state
    		
    		cursor = m_infoScreenItemSelectedIndex;
    		
    	}
    	
    	initList(m_simData.getInventoryNthCount(), ConstantsResolution.CONFIG[6], cursor);
    	
    	
    }
    
    private void initListRecipe() {
    	
    	// The inventory cursor must be saved before initList replaces it. getInfoItem reads the
    	// same cursor, so the recipe lookup must also come first.
    	m_infoScreenItemSelectedIndex = getListCursor();
    	
    	m_infoScreenRecipeSelected = m_simWorld.getRecipeForItem(getInfoItem());
    	
    	initList(m_simWorld.getRecipeIngredientCount(m_infoScreenRecipeSelected), ConstantsResolution.CONFIG[6], -1);
    	
    }
    
	private int getInfoItem() {
		
		return m_simData.getInventoryNthItem(getListCursor());
		
	}

    public void drawListInventory(SDKGraphics pG, int x, int y, int w, int h, int type) {

        final AppEngine ae = m_engine;
        final SimData simData = m_simData;
        final SimWorld simWorld = m_simWorld;

        final int ICON_X = x + 3 + 18;
        final int ICON_Y_OFFSET = ConstantsResolution.CONFIG[6] >> 1;

        final int DIV_X = x + 3 + 18 + 18 + 3;
        
        final int TEXT_X = DIV_X + 3;
        final int TEXT_Y_OFFSET = (ConstantsResolution.CONFIG[6]) >> 1;
        
        final int signAnimWidth = AnimationManager.getAnimFrameWidth(m_rightTouchArrowAnimPlayer.getAnimID(), 0);
        
        // Shifts bind looser than + and -, so this is x + w - 2 * (signAnimWidth + 3). With a sign
        // width of 10 the quantity column starts 26 px from the right edge.
        final int QTY_DIV_X1 = x + w - (signAnimWidth + 3 << 1);
        final int QTY_DIV_X2 = QTY_DIV_X1 + signAnimWidth;
        
        // Parsed as (QTY_DIV_X1 + QTY_DIV_X2) >> 1, the midpoint between the two quantity
        // dividers.
        final int QTY_TEXT_X = QTY_DIV_X1 + QTY_DIV_X2 >> 1;
        final int LEFT_ARROW_X = QTY_DIV_X1 - signAnimWidth - 3;
        final int RIGHT_ARROW_X = QTY_DIV_X2 + 3;
        // Parsed as (row height - arrow frame height) >> 1, which centres the arrows vertically in
        // the row.
        final int ARROW_Y_OFFSET = ConstantsResolution.CONFIG[6] - AnimationManager.getAnimFrameHeight(m_minusTouchArrowIddleAnimPlayer.getAnimID(), m_minusTouchArrowIddleAnimPlayer.getCurrAnimFrame()) >> 1;

        int cy = y, i = 0;
        for (int listIndex = getListOffset(), CURSOR = getListCursor(); cy < y + h && listIndex < getListNum(); ++listIndex) {
            
            int item;

            // Type 5 lists the inventory and type 9 lists shop items. Any other type is treated as
            // a recipe ingredient list.
            if (type == 5) {

                item = simData.getInventoryNthItem(listIndex);

            } else if (type == 9) {

                item = simWorld.getItemNthItem(m_shoppingObjectType, listIndex);

            } else {

                AppEngine.ASSERT(type == 6, "argh!");
                item = simWorld.getRecipeIngredient(m_infoScreenRecipeSelected, listIndex);

            }

            final int string = simWorld.getItemDescString(item);
            final int icon = simWorld.getItemIcon(item);

            if (listIndex == CURSOR) {

                drawListSelect(pG, x, cy, w, ConstantsResolution.CONFIG[6], y + h, 0x33000000, listIndex);
                
                // The minus and plus arrows, with their touch areas 3 and 4, exist only on the
                // selected row of the shop list.
                if (type == 9) {
                	
                	m_minusTouchArrowIddleAnimPlayer.drawAnim(pG, LEFT_ARROW_X, cy + ARROW_Y_OFFSET);
                	
                	m_plusTouchArrowIddleAnimPlayer.drawAnim(pG, RIGHT_ARROW_X, cy + ARROW_Y_OFFSET);
                	
                	final int TOUCH_LEFT_X = LEFT_ARROW_X, TOUCH_LEFT_Y = cy + ARROW_Y_OFFSET;
                	final int TOUCH_RIGHT_X = RIGHT_ARROW_X, TOUCH_RIGHT_Y = cy + ARROW_Y_OFFSET;
                	final int TOUCH_W = AnimationManager.getAnimFrameWidth(m_minusTouchArrowIddleAnimPlayer.getAnimID(), m_minusTouchArrowIddleAnimPlayer.getCurrAnimFrame());
					final int TOUCH_H = AnimationManager.getAnimFrameHeight(m_plusTouchArrowIddleAnimPlayer.getAnimID(), m_plusTouchArrowIddleAnimPlayer.getCurrAnimFrame());
					
					AppEngine.addTouchData(3, TOUCH_LEFT_X, TOUCH_LEFT_Y, TOUCH_W, TOUCH_H);
					AppEngine.addTouchData(4, TOUCH_RIGHT_X, TOUCH_RIGHT_Y, TOUCH_W, TOUCH_H);
                	
                }

            } else {

                drawBackgroundItem(pG, x, cy, w, ConstantsResolution.CONFIG[6], listIndex);

            }
            
            // Touch ids start at 10 and count visible rows, not list indices. A row is registered
            // only if it starts above the last pixel of the list area.
            if (cy < y + h - 1) {

                AppEngine.addTouchData(i + 10, x, cy, w, ConstantsResolution.CONFIG[6]);

            }

            i++;
                                    
            AnimationManager.drawAnimFrame(pG, icon, 0, ICON_X, cy + ICON_Y_OFFSET);
            
            if (listIndex == CURSOR) {
            
            	m_engine.renderScroller(0, pG, string, 1, TEXT_X, cy + TEXT_Y_OFFSET, 70, 6);
            	
            } else {
            	
            	ae.drawClippedString(pG, string, 1, TEXT_X, cy + TEXT_Y_OFFSET, w - TEXT_X - 10, 6);
                
            }

            int count = simData.getInventoryCount(item);
            
            // On the selected row the pending trade amount is added, so the shown quantity is what
            // would be held after the trade.
            if (listIndex == CURSOR) {
            	
            	count += m_shoppingTradeAmount;
            	
            }
            
            // The quantity is shown if any are held, on every recipe row, and on the selected shop
            // row even when the total is 0. Recipe rows show "count / 1", other rows show "count /
            // max".
            if (count > 0 || type == 6 || listIndex == CURSOR && type == 9) {
                
            	final SDKString buffer = ae.clearStringBuffer();
            	
                ae.appendIntToBuffer(count);
                ae.appendStringIdToBuffer(27);
                
                if (type == 6) {
                	
                	ae.appendIntToBuffer(1);
                	
                } else {
                	
                	ae.appendIntToBuffer(simWorld.getItemMaxInventory(item));
                	
                }

                ae.drawString(buffer, 1, QTY_TEXT_X, cy + TEXT_Y_OFFSET, 3);

            }
            
            cy += ConstantsResolution.CONFIG[6];
            drawListDivider(pG, x, cy, w);

        }

        // The column dividers run the full list height, drawn after the rows so they appear over
        // the row backgrounds.
        pG.setColor(0x33ffffff);

        pG.fillRect(DIV_X, y, 1, h);
        pG.fillRect(QTY_DIV_X1, y, 1, h);
        pG.fillRect(QTY_DIV_X2, y, 1, h);

    }
    
    private void renderInfoScreenRecipe(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
    	
    	SimWorld m_simWorld = this.m_simWorld;
    	
        AnimationManager.setColor(g, 0x3f);
        g.fillRect(0, 0, m_engine.getWidth(), m_engine.getHeight());
        
        final int TOP_OFFSET = drawDropDownTitle(g, 4, m_engine.getWidth() - (4 << 1), 122);
        
        final int item = m_simWorld.getRecipeItem(m_infoScreenRecipeSelected);
        final int string = m_simWorld.getItemDescString(item);
        
        setUIPlaceholderString(1, string);
        
        drawUIFullScreen(g, 0xf, TOP_OFFSET);
    	
    }
    
    public int getInfoSim() {
    	
    	return m_simData.getRelationshipNthItem(m_infoScreenSimSelectedIndex);
    	
    }
    
    private void renderInfoScreenNPCRelationship(SDKGraphics g) {
    	
    	final AppEngine ae = m_engine;
    	final SimData simData = m_simData;
    	
    	final int SIM_INDEX = getInfoSim();
    	
    	AnimationManager.setColor(g, 0x3f);
        g.fillRect(0, 0, ae.getWidth(), ae.getHeight());
    	
        final int TOP_OFFSET = drawDropDownTitle(g, 4, ae.getWidth() - (4 << 1), 116);
    	
    	setUIPlaceholderString(1, simData.getSimName(SIM_INDEX));
    	
    	final int partner = simData.getSimPartner(SIM_INDEX);
    	if (partner == -1) {
    		
    		setUIPlaceholderString(2, 24);
        	setUIPlaceholderString(3, 24);
    		
    	} else {
    		
    		setUIPlaceholderString(2, 645);
        	setUIPlaceholderString(3, simData.getSimName(partner));
    		
    	}
    	
    	final int CAREER = simData.getSimCareer(SIM_INDEX);
    	
    	final int CAREER_STRING = simData.getCareerDescString(CAREER);
    	setUIPlaceholderString(4, CAREER_STRING);
    	
    	drawUIFullScreen(g, 0x11, TOP_OFFSET);
    	
    }
    
    /**
     * If g is null, nothing is drawn and only the fixed height 96 (12 << 3) is returned.
     */
    public int drawUIRelationship(SDKGraphics g, int x, int y, int w, int h) {
    	
    	if (g != null) {
    		
    		SimData simData = m_simData;
    		
    		final int SIM_INDEX = getInfoSim();
    		final int P = 30;
    		
    		int cy = y;
    		
    		int state = simData.getRelState(SIM_INDEX);
    		// The main relationship state is drawn locked at full width, so only its background
    		// frame shows.
    		drawRelBar(g, x, cy, w, state, 0x10000, true);
    		cy += P;
    		
    		int[] result = m_tempInt10;
    		
    		// Fills result with up to two (state, level) pairs. A state of -1 ends the list early,
    		// and only the first four slots are read.
    		simData.getRelationshipLevels(SIM_INDEX, result);
    		
    		for (int i = 0; i < 4; i += 2) {
    			
    			state = result[i];
    			if (state == -1) {
    				
    				break;
    				
    			}
    			
    			int level = result[i + 1];
    			cy += 3;
    			drawRelBar(g, x, cy, w, state, level, false);
    			cy += P;
    		}
    		
    	}
    	
    	return 12 << 3;
    	
    }
    
	public void drawUINPCPortrait(SDKGraphics g, int x, int y, int w, int h) {
		
		final int simId = getInfoSim();
		
		final int PORTRAIT_X = x + w - 20;
		final int PORTRAIT_Y = y + h - 1;
		
		this.drawHUDSim(g, PORTRAIT_X, PORTRAIT_Y, simId, true, 1);
		
	}
    
    public void drawUIPlayerPortrait(SDKGraphics g, int x, int y, int w, int h) {
    	
    	final int PORTRAIT_X = x + w - 20;
		final int PORTRAIT_Y = y + h - 1;
		
		this.drawHUDSim(g, PORTRAIT_X, PORTRAIT_Y, 0, true, 0);
    	
    }
    
    /**
     * Draws a three-part bar clipped to levelF of w, where 0x10000 is full. The centre strip is
     * clipped to the fill width, minus the left cap, but never wider than the space between the
     * caps. The right cap is drawn just after the centre, so it moves with the fill. Clips change
     * only horizontally, and the caller's clip is restored at the end.
     */
    private void drawAnimBar(SDKGraphics g, int x, int y, int w, int levelF, int animLeft, int animRight, int animCenter, int frame) {
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		
		final int BAR_FILL_WIDTH = MathExt.Fmul(w, levelF);
		
		final int LEFT_WIDTH = AnimationManager.getAnimFrameWidth(animLeft, frame);
		final int RIGHT_WIDTH = AnimationManager.getAnimFrameWidth(animRight, frame);
		final int CENTER_WIDTH = Math.min(w - RIGHT_WIDTH - LEFT_WIDTH, BAR_FILL_WIDTH - LEFT_WIDTH);
		
		g.setClip(x + LEFT_WIDTH, oldClipY, CENTER_WIDTH, oldClipHeight);
		AnimationManager.drawAnimFrame(g, animCenter, frame, x + LEFT_WIDTH, y);
		
		g.setClip(x, oldClipY, LEFT_WIDTH, oldClipHeight);
		
		AnimationManager.drawAnimFrame(g, animLeft, frame, x, y);
		
		g.setClip(x + LEFT_WIDTH + CENTER_WIDTH, oldClipY, RIGHT_WIDTH, oldClipHeight);
		
		AnimationManager.drawAnimFrame(g, animRight, frame, x + LEFT_WIDTH + CENTER_WIDTH, y);
				
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		
	}
    
    private void drawStatusBar(SDKGraphics g, int x, int y, int w, int levelF) {
		
		// The full-width background is drawn first (frame 0), then the fill is drawn over it.
		drawAnimBar(g, x, y, w, 0x10000, 677, 678, 676, 0);
		
		// levels below 35 (fixed point) use frame 2
		int i = levelF < 2293760 ? 2 : 1;    
		
		// levelF runs from 0 to 100 in fixed point. Dividing by 100.0 (6553600) gives a fraction
		// of the width, so 50.0 (3276800) becomes 0x8000, half the bar.
		drawAnimBar(g, x, y, w, MathExt.Fdiv(levelF, 6553600), 677, 678, 676, i);	

	}
    
    private void drawRelBar(SDKGraphics g, int x, int y, int w, int state, int levelF, boolean locked) {
		
		final int i = w + 1;
		
		final int FLAGS = m_simData.getRelStateFlags(state);
		
		final int FILL_FRAME;
		
		// Flag 2 takes priority over flag 1 when both are set.
		if ((FLAGS & 2) != 0) {
			
			FILL_FRAME = 1;
			
		} else if ((FLAGS & 1) != 0) {
			
			FILL_FRAME = 3;
			
		} else {
			
			FILL_FRAME = 2;
			
		}
		
		// A locked bar shows only its background in the fill colour; an unlocked bar shows a
		// frame-0 background with the fill frame offset by 3 on top.
		final int BACK_FRAME = locked ? FILL_FRAME : 0;
		
		drawAnimBar(g, x, y, i, 0x10000, 668, 669, 667, BACK_FRAME);
		
		if (!locked) {
			
			final int FORE_FRAME = FILL_FRAME + 3;
			
			drawAnimBar(g, x, y, i, levelF, 668, 669, 667, FORE_FRAME);
				
		}		
		
		final int DESC_STRING = m_simData.getRelStateDescString(state);
		
		// The label's x is the bar's midpoint.
		final int TEXT_X = x + (i >> 1);
		final int TEXT_TOP = y + 3;
		
		int i1 = locked ? 0 : 1;
		
		m_engine.drawString(DESC_STRING, i1, TEXT_X, TEXT_TOP, 17);
		
	}

	public void showJobOffer(int career, int level, boolean jobSearch) {
		
		AppEngine m_engine = SceneGame.m_engine;
		
		hideQuickLinks();
		
		m_jobOfferCareer = career;
		m_jobOfferLevel = level;
		
		// Career -1 shows a plain message. A job search skips the requirements check.
		if (career == -1) {
			
			prepareGenericMessageBox(552, 628);
			
		} else if (jobSearch || m_simData.careerRequirementsMet(career, level)) {
			
			final int oldCareer = m_simData.getSimCareer(0);
			
			// The message depends on whether the sim has no career, the same career (a promotion),
			// or a different one.
			int i = oldCareer == -1 ? 631 : oldCareer == career ? 633 : 632;
			m_engine.wrapString(i, 1, m_uiMessageBoxWrapWidth);
			
		} else {
			
			// showJobRaiseFail does its own state transition, so this returns before the offer
			// state is entered.
			showJobRaiseFail(career, level);
			
			return;
			
		}
		
		stateTransition(10);
		
	}
	
	private void processKeysJobOffer(int keyCode, int commandKey) {
		
		// With no career offered, the fire key dismisses the message; otherwise it accepts the
		// offer.
		int okayNoFireKey = m_jobOfferCareer == -1 ? 4128 : 0;
		
		int yesFireKey = okayNoFireKey == 0 ? 4128 : 0;

		if (checkKeys(keyCode, commandKey, okayNoFireKey, 524)) {
			
			stateTransition(5);
			
		} else if (checkKeys(keyCode, commandKey, yesFireKey, 256)) {
			
			SimData simData = m_simData;

			// The old career and level must be read before careerAcceptJob overwrites them.
			final int oldCareer = simData.getSimCareer(0);
			final int oldLevel = simData.getSimCareerLevel(0);
			
			final int newCareer = m_jobOfferCareer;
			final int newLevel = m_jobOfferLevel;
			
			simData.careerAcceptJob(newCareer, newLevel);
			
			if (oldCareer != newCareer) {
				
				if (newCareer != -1) {
				
					simData.dreamCompleteEvent(20);
				
				}
				
			}
			
			if (oldCareer == newCareer) {
				
				if (oldLevel < newLevel) {
					
					simData.dreamCompleteEvent(54);
					
				}
				
			}
			
			// The last valid level index is count - 1, so this fires on reaching the top level.
			if (newLevel == simData.getCareerLevelCount(newCareer) - 1) {
				
				simData.dreamCompleteEvent(55);
				
			}
			
		}
		
	}
	
	private void renderJobOffer(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
		
		if (m_jobOfferCareer != -1) {
			
			renderInfoScreenCareer(g, true);
			
		} else {
    	
			renderMain(g);
			m_engine.renderBackgroundDim(g);
    	
			drawGenericMessageBox(g);
			
		}
    	
    	renderSoftkeyBar(g);
    	
    }
	
	public void finishWork() {
		
		// There is a 5% chance that finishing work kills the player.
		if (m_engine.randPercent() < 5) {

			final int msg = m_simData.getCareerDeathString();
			killPlayer(msg);

		} else {

			stateTransition(11);
		}

	}
	
	public void processKeysPay(int keyCode, int commandKey) {
		
		if (checkKeys(keyCode, commandKey, 4128, 12)) {
			
			SimData simData = m_simData;

			if (simData.careerAutoPromotionDue()) {
				
				final int career = simData.getSimCareer(0);
				final int level = simData.getSimCareerLevel(0);
				
				// The next level is offered with the requirements check on, so a promotion can
				// still end in the raise-failure screen.
				showJobOffer(career, level + 1, false);

			} else if (m_engine.randPercent() < 15) {

				final int chanceCard = m_simData.getChanceCardForWork();
				triggerChanceCard(chanceCard);
				
			} else {

				stateTransition(5);

			}
			
		}
		
	}
	
	private void renderPay(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
    	
    	setUIPlaceholderString(1, 703);
    	
    	setUIPlaceholderString(2, 648);
    	
    	final SDKString buffer = m_engine.clearStringBuffer();
    	
    	m_engine.appendMoneyToBuffer(m_payIncome);
    	
    	m_engine.dynamicString(-9, buffer);
    	setUIPlaceholderString(3, -9);
    	
    	renderMain(g);
    	m_engine.renderBackgroundDim(g);
    	drawUIFullScreen(g, 0x16);
    	
    	renderSoftkeyBar(g);
    	
    }
	
	public void showJobRaiseFail(int career, int level) {
		
		final SimData simData = m_simData;
		
		m_jobOfferCareer = career;
		m_jobOfferLevel = level;
		
		final int stringId = simData.getCareerFailString(career);
		m_engine.wrapString(stringId, 1, m_uiMessageBoxWrapWidth);
		
		stateTransition(12);
		
	}
	
	private void renderRaiseFailure(SDKGraphics g) {
		
		final SimData simData = m_simData;
		final AppEngine ae = m_engine;
		
		renderMain(g);
		m_engine.renderBackgroundDim(g);
		
		final int career = m_jobOfferCareer;
		final int level = m_jobOfferLevel;
		
		final byte[] requirements = simData.getCareerLevelRequirements(career, level);
		
		// The array holds two (requirement, value) pairs, and a requirement of -1 marks an unused
		// slot.
		final int req1 = requirements[0];
		final int value1 = requirements[1];
		final int req2 = requirements[2];
		final int value2 = requirements[3];
		
		final int bossName = simData.getSimName(simData.getCareerBoss(career));
		
		int messageBox = 1;
		
		setUIPlaceholderString(0, bossName);
		setUIPlaceholderString(1, bossName);
		
		if (req1 != -1) {
			
			messageBox = 0x16;
			
			setUIPlaceholderString(2, simData.getRequimentName(req1));
			
			final SDKString buffer = ae.clearStringBuffer();
			
			ae.appendIntToBuffer(simData.getRequirementValue(req1));
			ae.appendStringIdToBuffer(27);
			ae.appendIntToBuffer(value1);
			
			ae.dynamicString(-9, buffer);
			setUIPlaceholderString(3, -9);
			
		}
		
		if (req2 != -1) {
			
			// When a second requirement is present, its layout overrides the one chosen for the
			// first.
			messageBox = 0x17;
			
			setUIPlaceholderString(4, simData.getRequimentName(req2));

			final SDKString buffer = ae.clearStringBuffer();
			
			ae.appendIntToBuffer(simData.getRequirementValue(req2));
			ae.appendStringIdToBuffer(27);
			ae.appendIntToBuffer(value2);
			
			// The second text goes to slot -8 so it does not overwrite the first one held in -9.
			ae.dynamicString(-8, buffer);
			setUIPlaceholderString(5, -8);
			
		}
		
		drawUIFullScreen(g, messageBox);
		
		renderSoftkeyBar(g);
		
	}
	
	private void processKeysRaiseFailure(int keyCode, int commandKey) {
		
		if (checkKeys(keyCode, commandKey, 4128, 8)) {
			
			stateTransition(5);
			
		}
		
	}
	
	public void showQuitJob() {
		
		// Clears any earlier confirmation before the quit prompt is shown.
		m_quitJobConfirmed = false;
		
		final SimData simData = m_simData;
		
		final int CAREER_STRING = simData.getCareerLevelDescString(simData.getSimCareer(0), simData.getSimCareerLevel(0));
		
		prepareGenericMessageBox(705, CAREER_STRING);
		
		stateTransition(13);
		
	}

  public void processKeysQuitJob(int keyCode, int commandKey) {
    if (checkKeys(keyCode, commandKey, 4128, 524)) {
      stateTransition(5);
    } else if (checkKeys(keyCode, commandKey, 0, 256)) {
      // The job is quit before the confirmation box is prepared. The flag set next lets the
      // softkeys reflect that change.
      m_simData.careerAcceptJob(-1, 0);
      m_quitJobConfirmed = true;
      setupSoftkeys();
      prepareGenericMessageBox(706, 363);
    }
  }

  private void renderQuitJob(SDKGraphics g) {
    renderMain(g);
    m_engine.renderBackgroundDim(g);
    drawGenericMessageBox(g);
    renderSoftkeyBar(g);
  }

  public void showNewDream() {
    m_showNewDream = true;
  }

  public void showExpiredDream(int dream) {
    showTickerMessage(540, m_simData.getDreamDescString(dream));
  }

  private void showNewDreamMessage() {
    hideQuickLinks();
    m_engine.vibrate();
    // a different message is shown when the dream can't be promised
    int infoString = m_simData.isDreamToPromisePossible() ? 544 : 545;
    // The info string is wrapped before the state change so that the full-screen UI can draw it.
    m_engine.wrapString(infoString, 1, m_uiInfoBoxWrapWidth);
    stateTransition(14);
  }

  private void renderNewDream(SDKGraphics g) {
    renderMain(g);
    m_engine.renderBackgroundDim(g);
    drawUIFullScreen(g, 26);
    renderSoftkeyBar(g);
  }

  private void processKeysNewDream(int keyCode, int commandKey) {
    if (checkKeys(keyCode, commandKey, 0, 196)) {
      stateTransition(5);
    } else if (checkKeys(keyCode, commandKey, 4128, 8)) {
      // Confirming does nothing when a promise isn't possible, but both keys still return to state
      // 5.
      if (m_simData.isDreamToPromisePossible()) {
        m_simData.dreamToPromise();
      }
      stateTransition(5);
    }
  }

  public void showNewPromise(int dreamSlot) {
    m_dreamAnimPlayers[dreamSlot].startAnim(597, 16);
  }

  public void showGoalCompleted(int dream, int dreamSlot) {
    showTickerMessage(541, m_simData.getDreamDescString(dream));
    getPlayerSim().queueSimAction(9, null, 0, 0);
    // Slot -1 means the dream has no slot, so the completion animation is skipped.
    if (dreamSlot != -1) {
      m_dreamAnimPlayers[dreamSlot].startAnim(598, 16);
    }
  }

  public void unlockBonus() {
    m_showBonusUnlocked = true;
  }

  public void showDoorKnock(int simId) {
    showTickerMessage(m_simData.getSimName(simId), 537);
  }

  public void showGetItem(int item, int qty, int title, int message) {
    m_showGetItem = item;
    m_showGetItemQty = qty;
    m_showGetItemTitle = title;
    // inventory full replaces the given message
    m_showGetItemMessage = m_simData.getInventoryCount(item) == m_simWorld.getItemMaxInventory(item) ? 717 : message;
  }

  private void renderShowGetItem(SDKGraphics g) {
    renderMain(g);
    m_engine.renderBackgroundDim(g);
    drawUIFullScreen(g, 27);
    renderSoftkeyBar(g);
  }

  private void processKeysShowGetItem(int keyCode, int commandKey) {
    if (checkKeys(keyCode, commandKey, 4128, 8)) {
      m_showGetItem = -1;
      stateTransition(5);
    }
  }

  public int drawUIGetItem(SDKGraphics g, int x, int y, int w, int h) {
    // With a null graphics object nothing is drawn, but the row height is still returned, so
    // callers can measure without drawing.
    if (g != null) {
      SimWorld simWorld = m_simWorld;
      AppEngine ae = m_engine;
      int item = m_showGetItem;
      int iconX = x + 3 + 18;
      int iconY = y + (ConstantsResolution.CONFIG[6] >> 1);
      int dividerX = x + 3 + 36 + 3;
      int textX = dividerX + 3;
      int textY = y + (ConstantsResolution.CONFIG[6] >> 1);
      int qtyTextX = x + w - 3;
      int anim = simWorld.getItemIcon(item);
      AnimationManager.drawAnimFrame(g, anim, 0, iconX, iconY);
      SDKString buffer = ae.clearStringBuffer();
      // The quantity prefix is shown only when the amount is not 1.
      if (m_showGetItemQty != 1) {
        ae.appendIntToBuffer(m_showGetItemQty);
        ae.appendStringIdToBuffer(718);
      }
      ae.appendStringIdToBuffer(simWorld.getItemDescString(item));
      m_engine.drawString(buffer, 1, textX, textY, 6);
      // inventory count / max inventory
      buffer = ae.clearStringBuffer();
      ae.appendIntToBuffer(m_simData.getInventoryCount(item));
      ae.appendStringIdToBuffer(27);
      ae.appendIntToBuffer(simWorld.getItemMaxInventory(item));
      ae.drawString(buffer, 1, qtyTextX, textY, 10);
    }
    return ConstantsResolution.CONFIG[6];
  }

  public void DEBUG_EVENT(String text) {
  }

  public boolean isPlayerInactive() {
    // Inactive means more than 20000 ms without a player-issued action.
    return m_simInactivityTimer > 20000;
  }

  private void resetPlayerInactivity() {
    m_simInactivityTimer = 0;
    getPlayerSim().clearNeedFlags();
  }

  private void updateEventsHouse(int elapsedMs) {
    AppEngine ae = m_engine;
    SimData simData = m_simData;
    m_simAIEventTimer += elapsedMs;
    // With fast-forward the cooldown is halved to 1500 ms. The timer resets to 0, so time past the
    // threshold is dropped rather than carried over.
    int cooldownMs = 3000;
    if (simData.getFastforward()) {
      cooldownMs >>= 1;
    }
    if (m_simAIEventTimer > cooldownMs) {
      m_simAIEventTimer = 0;
      int currentLocId = m_simWorld.getHouseId();
      int numSims = simData.getSimCount();
      // Starts at 1 because id 0 is the player sim.
      for (int id = 1; id < numSims; ++id) {
        int needFlags = simData.getTimeFlags(id);
        MapObjectSim sim = findSim(id);
        if (sim != null) {
          if ((needFlags & 7) != 0) {
            sim.setNeedFlag(1);
          }
          if ((needFlags & (1 << 4)) != 0) {
            if (currentLocId == simData.getSimHome(id)) {
              sim.setNeedFlag(4);
            } else {
              DEBUG_EVENT("adding leave (for sleep) flag");
              sim.setNeedFlag(256);
            }
          }
        } else if ((needFlags & (1 << 3)) != 0 &&
                   currentLocId == simData.getSimHome(id) &&
                   nextAvailableBank() != -1) {
          MapObject dest = findRandomObjectByType(4);
          AppEngine.ASSERT(dest != null, "no town object!");
          MapObjectSim visitor = (MapObjectSim)createObjectOnObjectInterestPoint(1, dest, id);
          int flags = (ae.randPercent() < 50 ? 2 : 0) | (ae.randPercent() < 50 ? 8 : 0)
                    | (ae.randPercent() < 50 ? 64 : 0) | (ae.randPercent() < 50 ? 32 : 0)
                    | (ae.randPercent() < 50 ? 16 : 0);
          visitor.setNeedFlag(flags);
        }
      }
      MapObjectSim[] simObjs = getSimObjects();
      for (int i = 0; i < simObjs.length; ++i) {
        // Sims are picked at random simObjs.length times, so some may be picked twice and others
        // not at all. Type 0 sims are never given needs here.
        int simIdx = ae.rand(0, simObjs.length - 1);
        MapObjectSim sim = simObjs[simIdx];
        if (sim.isIdle() && sim.occupiedIsEmpty() && sim.getType() != 0) {
          int flags = (ae.randPercent() < 50 ? 2 : 0) | (ae.randPercent() < 25 ? 8 : 0)
                    | (ae.randPercent() < 50 ? 64 : 0) | (ae.randPercent() < 25 ? 16 : 0)
                    | (ae.randPercent() < 60 ? 32 : 0);
          // sims away from their own home don't get these needs
          if (currentLocId != simData.getSimHome(sim.getId())) {
            // Clears need bits 2 and 16 for guests.
            flags &= ~0x12;
          }
          sim.setNeedFlag(flags);
        }
      }
    }
    MapObjectSim playerSim = getPlayerSim();
    if (ae.getAutonomityEnabled()) {
      // The inactivity timer only counts up until it passes 20000 ms. After that, an idle player
      // sim receives needs on every update until resetPlayerInactivity runs.
      if (isPlayerInactive()) {
        if (playerSim.isIdle()) {
          int flags = simData.getPlayerNeedFlags();
          // Need 0x20 is added only outside house 0, and only while relation flag 1 toward sim 0
          // is unset. Action 23 sets that flag in advertiseEvent.
          if (m_simWorld.getHouseId() != 0 && !simData.getSimCurRelStateFlags(0, 1)) {
            flags |= 0x20;
          }
          playerSim.setNeedFlag(flags);
        }
      } else {
        m_simInactivityTimer += elapsedMs;
      }
    } else {
      playerSim.clearNeedFlags();
    }
  }

  private void updateEventsZoomMode(int elapsedMs) {
    AppEngine ae = m_engine;
    SimData simData = m_simData;
    m_simAIEventTimer += elapsedMs;
    // The cooldown is 5000 ms, or 2500 ms with fast-forward.
    int cooldownMs = 5000;
    if (simData.getFastforward()) {
      cooldownMs >>= 1;
    }
    if (m_simAIEventTimer > cooldownMs) {
      m_simAIEventTimer = 0;
      DEBUG_EVENT("zoom map event");
      MapObjectSim[] simObjs = getSimObjects();
      // Visitors are rarer when two or more sims are already present: 5% instead of 50%.
      int potentialVisitorFreq = simObjs.length >= 2 ? 5 : 50;
      boolean visitorCreated = false;
      final int numChecks = 4;
      int numSims =  simData.getSimCount();
      int id;
      MapObjectSim sim;
      int needFlags;
      for (int i = 0; i < numChecks; ++i) {
        // Four random ids are checked and may repeat. Id 0 is excluded.
        id = ae.rand(1, numSims - 1);
        sim = findSim(id);
        needFlags = simData.getTimeFlags(id);
        if (sim != null) {
          if ((needFlags & 7) != 0) {
            sim.setNeedFlag(1);
          }
          if ((needFlags & (1 << 4)) != 0) {
            DEBUG_EVENT("adding leave (for sleep) flag");
            sim.setNeedFlag(256);
          }
        } else if ((needFlags & (1 << 3)) != 0 &&
                   (needFlags & (1 << 4)) == 0 &&
                   nextAvailableBank() != -1 &&
                   visitorCreated == false) {
          // Set before the roll, so at most one visitor attempt happens per event even when the
          // roll fails.
          visitorCreated = true;
          if (ae.randPercent() < potentialVisitorFreq) {
            MapObject dest = findRandomObjectByType(4);
            AppEngine.ASSERT(dest != null, "no town object!");
            sim = (MapObjectSim)createObjectOnObjectInterestPoint(1, dest, id);
            sim.setNeedFlag(32);
          }
        }
      }
      // Every sim except the player gets need 32 on each event.
      for (int i = 0, iSize = simObjs.length; i < iSize; ++i) {
        sim = simObjs[i];
        if (sim.getId() != 0) {
          sim.setNeedFlag(32);
        }
      }
    }
  }

  private void updateEventsMapMode(int elapsedMs) {
    m_simAIEventTimer += elapsedMs;
    // Fixed at 5000 ms. Unlike the other modes, fast-forward does not shorten it.
    if (m_simAIEventTimer > 5000) {
      m_simAIEventTimer = 0;
      SimData simData = m_simData;
      SimWorld simWorld = m_simWorld;
      int id = m_engine.rand(1, simData.getSimCount() - 1);
      MapObjectSim sim = findSim(id);
      // An absent sim is first placed at its own home object, so the destination action always has
      // a sim to act on.
      if (sim == null) {
        int homeIdx = simData.getSimHome(id);
        int homeObj = simWorld.getHouseMacroObject(homeIdx);
        MapObject dest = findRandomObjectByType(homeObj);
        AppEngine.ASSERT(dest != null, "can't find an NPC house: " + homeIdx);
        sim = (MapObjectSim)createObjectOnObjectInterestPoint(1, dest, id);
      }
      if (sim.isIdle()) {
        MapObject dest = findRandomMapDestination();
        sim.beginSimAction(106, dest);
      }
    }
  }

  private void updateAmbientSounds(int elapsedMs, int maxTimeBeforeNextSound, int[] possibleSounds) {
    m_ambientEventTimer += elapsedMs;
    if (m_ambientEventTimer > maxTimeBeforeNextSound) {
      m_ambientEventTimer = 0;
      // possibleSounds must not be empty.
      int soundIdx = m_engine.rand(0, possibleSounds.length - 1);
      int sound = possibleSounds[soundIdx];
      m_engine.getSoundManager().playSound(sound, 1);
    }
  }

  /**
   * Objects are visited in a scrambled order from a random start, and the first one with flag 2048
   * is returned. Returns null when none has it or the list is empty. The list must hold at most
   * 257 objects, because the index sequence below stays under 257.
   */
  private MapObject findRandomMapDestination() {
    MapObject[] objs = getObjects();
    AppEngine.ASSERT(objs.length <= 257, "LGC isn't big enough for destination list");
    // walk the objects in a pseudo-random order starting at a random index
    for (int seed = m_engine.rand(0, objs.length - 1), i = 0; i < objs.length; ++i) {
      MapObject obj = objs[seed];
      if (obj.getFlag(2048)) {
        return obj;
      }
      do {
        // 1543 leaves remainder 1 when divided by 257, so each step is seed + 230 mod 257 (0 ->
        // 230 -> 203 -> ...). Because 257 is prime, this cycles through all 257 values before
        // repeating. Values at or above objs.length are skipped, so objs.length passes reach every
        // object exactly once. The largest product, 256 * 1543, fits easily in an int.
        seed = (seed * 1543 + 3571) % 257;
      } while (seed >= objs.length);
    }
    return null;
  }

  public void putSimInBed(MapObjectSim sim) {
    MapObject[] objs = getObjects();
    MapObject destBed = null;
    MapObject destCouch = null;
    for (int i = 0, iSize = objs.length; i < iSize; ++i) {
      MapObject obj = objs[i];
      if (obj.getParentType() == 4) {
        // setOccupied claims the bed, so the first bed the sim can take ends the search. If no bed
        // is free, the last empty couch found is used instead.
        if (sim.setOccupied(obj)) {
          destBed = obj;
          break;
        }
      } else if (obj.getParentType() == 9) {
        if (obj.occupiedIsEmpty()) {
          destCouch = obj;
        }
      }
    }
    if (destBed == null) {
      destBed = destCouch;
    }
    if (destBed != null) {
      sim.gotoSleep(destBed);
    } else if (sim.getId() == 0) {
      sim.beginSimAction(6, null);
    }
  }

  private void DEBUG_ADEVENT(String text) {
  }

  public void advertiseEvent(int actionId, MapObjectSim source, MapObject destination) {
    SimData simData = m_simData;
    int currentLocId = m_simWorld.getHouseId();
    MapObjectSim[] simObjs = getSimObjects();
    int actionFlags = simData.getActionFlags(actionId);

    if (actionId == 23) {
      simData.setSimCurRelStateFlags(0, 1);
    }

    // The player, the source and the destination never respond. Actions with flag 0x20000 reach
    // only sims that live in the current house.
    for (int simFlag = 0x20000, i = 0, s = simObjs.length; i < s; ++i) {
      MapObjectSim sim = simObjs[i];
      int simId = sim.getId();
      if (simId == 0 ||
          sim == destination || sim == source ||
          ((actionFlags & simFlag) != 0 && simData.getSimHome(simId) != currentLocId)) {
        continue;
      }
      if (sim.respondToEvent(actionId, source, destination)) {
        // With bit 22 set, only the first sim that responds handles the event.
        if ((actionFlags & (1 << 22)) != 0) {
          DEBUG_ADEVENT("sim responded");
          break;
        }
      }
    }
  }

  private void processBasicAction(int action) {
    switch (action) {
      case 274:
      case 275:
        hideMenus();
        break;
      case 324:
        hideMenus();
        stateTransitionBuildMode(9);
        break;
      case 325:
        hideMenus();
        stateTransitionBuildMode(11);
        m_isBuildObjectSelected = true;
        break;
      case 326:
        hideMenus();
        m_cursorObject.buildRotate();
        m_simWorld.objectRotate(m_cursorObject.getId(), m_cursorObject.getFacingDir());
        break;
      case 327: // Work
      { 
        if (isMapMode()) {
          hideMenus();
          int career = m_simData.getSimCareer(0);
          int trh = m_simData.getCareerRabbitHole(career);
          MapObject wdest = findRandomObjectByType(trh);
          startPlayerAction(159, wdest, 0, 0);
        } else {
          gotoWork();
        }
      }
      break;
      case 328: // go to map
      {
        gotoMap();
      }
      break;
      case 329: // go home
        goHome();
        break;
      case 114:
      {
        hideMenus();
        stateTransition(7);
        stateTransitionBuildMode(1);
      }
      break;
      case 67:
        hidePauseMenu();
        break;
      case 124:
        hideMenus();
        break;
      case 60:
      {
        m_engine.stateTransitionSharedMenu(1);
      }
      break;
      case 61:
      {
        m_engine.stateTransitionSharedMenu(3);
      }
      break;
      case 113:
      {
        if (m_state == 16) {
          hidePauseMenu();
          stateTransitionMiniGame(4);
        } else {
          hideMenus();
          cancelSimAction();
        }
      }
      break;
      case 123:
      {
        activateCheatMenu();
      }
      break;
      case 115:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(1);
      }
      break;
      case 116:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(0);
      }
      break;
      case 122:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(6);
      }
      break;
      case 70:
      {
        stateTransitionPauseMenu(2);
      }
      break;
      case 117:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(2);
      }
      break;
      case 118:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(3);
      }
      break;
      case 119:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(4);
      }
      break;
      case 120:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(5);
      }
      break;
      case 76:
      {
        stateTransitionPauseMenu(1);
      }
      break;
      case 72:
      {
        stateTransitionPauseMenu(3);
      }
      break;
      case 74:
      {
        stateTransitionPauseMenu(4);
      }
      break;
      case 959: {
         Intent it = new Intent(SDKMIDlet.me, Billing.class);
         it.putExtra("sims3_billing_type",1);
         SDKMIDlet.me.startActivity(it);
       }
       break;
      default:
        // Unhandled action ids fail this assertion.
        AppEngine.ASSERT(false, "action not implemented");
    }
  }

  private void initActionQueue() {
    m_actionQueueSize = 0;
    // Arrays are created once with capacity 3 and reused afterwards. Only the actions and targets
    // are reset, since size 0 makes the arg slots unreachable.
    if (m_actionQueueActions == null) {
      m_actionQueueActions = new int[3];
      m_actionQueueArg1s = new MapObject[3];
      m_actionQueueArg2s = new int[3];
      m_actionQueueArg3s = new int[3];
    }
    AppEngine.fillArray(m_actionQueueActions, -1);
    AppEngine.fillArray(m_actionQueueArg1s, null);
  }

  private void updateSimAction() {
    MapObjectSim playerSim = getPlayerSim();
    int[] actions = m_actionQueueActions;
    MapObject[] arg1s = m_actionQueueArg1s;
    // Slot 0 mirrors the action the player sim is running now. Slots 1 and 2 wait until the sim
    // goes idle.
    if (m_actionQueueSize > 0) {
      if (playerSim.isIdle()) {
        --m_actionQueueSize;
        // shift the queue down
        for (int i = 0; i < 2; ++i) {
          actions[i] = actions[i + 1];
          arg1s[i] = arg1s[i + 1];
          m_actionQueueArg2s[i] = m_actionQueueArg2s[i + 1];
          m_actionQueueArg3s[i] = m_actionQueueArg3s[i + 1];
        }
        arg1s[m_actionQueueSize] = null;
        if (m_actionQueueSize > 0) {
          // begin a new action
          int action = actions[0];
          MapObject arg1 = arg1s[0];
          int arg2 = m_actionQueueArg2s[0];
          int arg3 = m_actionQueueArg3s[0];
          startPlayerAction(action, arg1, arg2, arg3);
        }
      } else if (actions[0] != playerSim.getSimAction()) {
        int action = playerSim.getSimAction();
        int actionFlags = m_simData.getActionFlags(action);
        // Actions with bit 18 in their flags are never recorded in the queue. This keeps them from
        // being restarted or counted as pending.
        if ((actionFlags & (1 << 18)) == 0) {
          // update pending action
          actions[0] = action;
          arg1s[0] = playerSim.getSimActionArg1();
        }
      }
    } else {
      int action = playerSim.getSimAction();
      int actionFlags = m_simData.getActionFlags(action);
      if ((actionFlags & (1 << 18)) == 0) {
        actions[0] = playerSim.getSimAction();
        arg1s[0] = playerSim.getSimActionArg1();
        m_actionQueueSize = 1;
      }
    }
  }

  private void processSimAction(int action, MapObject arg0, int arg1, int arg2) {
    // Any player-issued action resets the inactivity timer and drops autonomous needs.
    resetPlayerInactivity();
    if (action == 106) {
      // special case: can't queue up multiple MOVE actions
      for (int i = 0, s = m_actionQueueSize; i < s; ++i) {
        if (m_actionQueueActions[i] == action) {
          // A move already running in slot 0 is stopped on the sim as well as taken out of the
          // queue.
          if (m_actionQueueActions[0] == action) {
            getPlayerSim().interrupt();
          }
          m_actionQueueActions[i] = -1;
          m_actionQueueSize--;
        }
      }
    }
    if (getPlayerSim().isIdle()) {
      startPlayerAction(action, arg0, arg1, arg2);
    } else {
      // queue up the action for later (clamp to the max size)
      int idx = m_actionQueueSize >= 3 ? 2 : m_actionQueueSize++;
      m_actionQueueActions[idx] = action;
      m_actionQueueArg1s[idx] = arg0;
      m_actionQueueArg2s[idx] = arg1;
      m_actionQueueArg3s[idx] = arg2;
    }
  }

  public void startPlayerAction(int action, MapObject target, int arg1, int arg2) {
    MapObjectSim playerSim = getPlayerSim();
    playerSim.beginSimAction(action, target, arg1, arg2);
    MapObjectSim[] simObjs = getSimObjects();
    // Every other sim is told the player's target so it can react to it.
    for (int i = 0, s = simObjs.length; i < s; ++i) {
      MapObjectSim sim = simObjs[i];
      if (sim != playerSim) {
        sim.playerAction(target);
      }
    }
  }

  private void cancelSimAction() {
    resetPlayerInactivity();
    // Removes the most recently queued action. The sim is interrupted only when the entry removed
    // was the one running (the size reaches 0).
    if (m_actionQueueSize > 0) {
      --m_actionQueueSize;
      m_actionQueueArg1s[m_actionQueueSize] = null; // must clear!
      if (m_actionQueueSize == 0) {
        getPlayerSim().interrupt(); // interrupt the current action
      }
    }
  }

	// Context menu callbacks
	private void processCancelAction(MapObject arg)
	{
		resetPlayerInactivity();

		if (m_actionQueueSize > 0)
		{
			int index;
			if (arg != null)
				index = AppEngine.indexOf(arg, m_actionQueueArg1s);
			else
				index = 0;

			// Index 0 is the action now running. It is interrupted on the sim, not removed here. A
			// negative index leaves the queue unchanged.
			if (index == 0)
			{
				getPlayerSim().interrupt();
			}
			else if (index > 0)
			{
				m_actionQueueSize--;
				// Shift later entries down one slot. Example: size 3, cancel index 1 gives size 2,
				// slot 2 copied into slot 1, and slot 2's MapObject cleared.
				for (int i = index; i < m_actionQueueSize; ++i)
				{
					m_actionQueueActions[i] = m_actionQueueActions[i + 1];
					m_actionQueueArg1s[i] = m_actionQueueArg1s[i + 1];
					m_actionQueueArg2s[i] = m_actionQueueArg2s[i + 1];
					m_actionQueueArg3s[i] = m_actionQueueArg3s[i + 1];
				}
				m_actionQueueArg1s[m_actionQueueSize] = null;
			}
		}
	}

	private void processCallAction()
	{
		// Slot [2] holds the menu cursor and entries start at offset 5. Example: cursor 1 reads
		// entry 6. Slot [0] is the entry count.
		int callIndex = m_contextMenuItems[2] + 5;
		int callAction = m_contextMenuActions[callIndex];
		int callItem = m_contextMenuItems[callIndex];

		// Check for sub menu entries
		if (callItem == 309 || callItem == 308)
		{
			// Pick an object to work with from a submenu...
			m_contextMenuBackCursor = m_contextMenuItems[2];
			m_contextMenuOnSubMenu = true;

			// Fill the menu!
			m_simData.createCallContextMenu(m_contextMenuItems, m_contextMenuActions, callAction);
			m_contextMenuItems[4] = m_maxContextMenuItems;

			// If there's nobody in it, show a message instead
			if (m_contextMenuItems[0] == 0)
			{
				hideMenus();
				showMessageBox(761, 760);
			}
		}
		else
		{
			hideMenus();

			// Do it!
			int simId = m_simData.getSimByName(callItem);
			processSimAction(callAction, m_cursorObject, simId, 0);
		}
	}

	public void finishCallAction(int actionId, int calledSimId)
	{
		SimData simData = m_simData;

		if (actionId == 137) // Invite
		{
			MapObjectSim calledSim = findSim(calledSimId);
			if (calledSim != null)
			{
				showMessageBox(762, 309);
			}
			else if (nextAvailableBank() == -1 || !simData.acceptInvitation(calledSimId))
			{
				showMessageBox(764, 309);
			}
			else
			{
				// The invited sim appears at a random type-4 object, facing the way it faces.
				MapObject town = findRandomObjectByType(4);
				AppEngine.ASSERT(town != null, "no town object!");

				calledSim = (MapObjectSim) createObject(1, town.getPosX(), town.getPosZ(), town.getFacingDir(), calledSimId);
				calledSim.setNeedFlag(32);

				showMessageBox(763, 309);
			}
		}
		else if (actionId == 136)
		{
			MapObjectSim calledSim = findSim(calledSimId);
			if (calledSim != null)
			{
				showMessageBox(762, 308);
			}
			else
			{
				int relState = simData.getRelState(calledSimId);
				int relFlags = simData.getRelStateFlags(relState);

				// Only if the relationship state allows it
				if ((relFlags & 0x10) != 0)
				{
					simData.adjustMotiveLevel(4, 0xf0000);
				}
			}
		}
	}

	private void processPlantAction()
	{
		int plantIndex = m_contextMenuItems[2] + 5;
		int plantAction = m_contextMenuActions[plantIndex];
		int plantItem = m_contextMenuItems[plantIndex];
		
		// Check for sub menu entries
		if (plantItem == 284)
		{
			// Pick an object to work with from a submenu...
			m_contextMenuBackCursor = m_contextMenuItems[2];
			m_contextMenuOnSubMenu = true;

			// Fill the menu!
			m_simData.createPlantContextMenu(m_contextMenuItems, m_contextMenuActions, plantAction);
			m_contextMenuItems[4] = m_maxContextMenuItems;

			// If there's nothing in it, show a message instead
			if (m_contextMenuItems[0] == 0)
			{
				hideMenus();
				showMessageBox(783, 782);
			}
		}
		else
		{
			hideMenus();

			// Do it!
			int seedId = m_simWorld.getItemByName(plantItem);
			processSimAction(plantAction, m_cursorObject, seedId, 0);
		}
	}

	private void processCookAction()
	{
		int cookIndex = m_contextMenuItems[2] + 5;
		int cookAction = m_contextMenuActions[cookIndex];
		int cookItem = m_contextMenuItems[cookIndex];

		// Check for sub menu entries
		if (cookItem == 300)
		{
			// Pick an object to work with from a submenu...
			m_contextMenuBackCursor = m_contextMenuItems[2];
			m_contextMenuOnSubMenu = true;

			// Fill the menu!
			m_simData.createCookContextMenu(m_contextMenuItems, m_contextMenuActions, cookAction);
			m_contextMenuItems[4] = m_maxContextMenuItems;

			// If there's nothing in it, show a message instead
			if (m_contextMenuItems[0] == 0)
			{
				hideMenus();
				showMessageBox(781, 780);
			}
		}
		else
		{
			hideMenus();

			// Do it!
			int recipeId = m_simWorld.getRecipeByName(cookItem);
			processSimAction(cookAction, m_cursorObject, recipeId, 0);
		}
	}

	public void buyFurniture()
	{
		hideMenus();
		stateTransition(7);
		stateTransitionBuildMode(2);
	}

	public void upgradeHouse()
	{
		hideMenus();

		int upgradeCost = m_simWorld.getHouseUpgradeCost();
		// A cost of -1 and a cost of 0 each get their own message. Any other value opens build
		// mode 10.
		if (upgradeCost == -1)
		{
			showMessageBox(775, 310);
		}
		else if (upgradeCost == 0)
		{
			showMessageBox(774, 310);
		}
		else
		{
			stateTransition(7);
			stateTransitionBuildMode(10);
		}
	}

	// Associated data
	public SimData getSimData() {return m_simData;}
	public SimWorld getSimWorld() {return m_simWorld;}

	private void updateSimData(int timeStep)
	{
		SimData simData = m_simData;

		// Catchup
		if (m_timeHit != 0)
		{
			// A pending time hit is applied as one step of m_timeHit * 1000, replacing this
			// frame's step and ignoring fast-forward.
			simData.update(m_timeHit * 1000);
			m_timeHit = 0;
		}
		else
		{
			int updateStep = timeStep;
			if (simData.getFastforward())
				updateStep <<= 4;
			
			simData.update(updateStep);
		}
		
		// Update displayed mood level
		int moodLevel = simData.getMoodLevel();
		m_displayedMoodLevel = interpolateValue(m_displayedMoodLevel, moodLevel, timeStep, 8);

		// Check for job triggers
		if (!getPlayerSim().isWorking())
		{
			int timeFlags = simData.getTimeFlags(0);
			// Bit 1 wins over bit 2, and no new work message replaces one already showing.
			if ((timeFlags & 1) != 0 && !isShowingTickerMessage())
				showTickerMessage(638, -1);
			else if ((timeFlags & 2) != 0 && !isShowingTickerMessage())
				showTickerMessage(639, -1);
		}
		else
			cancelWorkMessages();
	}

	private void cancelWorkMessages()
	{
		cancelTickerMessage(639);
		cancelTickerMessage(638);
	}

	public void checkGameTimeTriggers(int oldTime, int newTime)
	{
		SimData simData = m_simData;
		if (getPlayerSim().isWorking() || simData.getSimCareer(0) == -1)
			return;

		// Step one game-time unit at a time, so a flag change skipped over by a large time jump is
		// still seen. Only the first missed day in the range is handled, because of the break.
		for (int i = oldTime; i < newTime; ++i)
		{
			int oldFlags = simData.getTimeFlags(0, i);
			int newFlags = simData.getTimeFlags(0, i + 1);
			if ((oldFlags & 2) != 0 && (newFlags & 4) != 0)
			{
				simData.careerDayMissed();
				cancelWorkMessages();

				int postMessage = 2;
				// The career is read again after careerDayMissed, and the result picks the
				// message.
				if (simData.getSimCareer(0) == -1)
				{
					showMessageBox(643, 642, postMessage);
				}
				else
				{
					showMessageBox(641, 640, postMessage);
				}
				break;
			}
		}
	}

	public void renderPlayerGem(SDKGraphics g, int cursorX, int cursorY)
	{
		// The gem is hidden while an event (state 19) is showing.
		if (m_state != 19)
			m_playerGemAnimPlayer.drawAnim(g, cursorX, cursorY);
	}

	private void renderBuffs(SDKGraphics g)
	{
		AppEngine ae = m_engine;
		SimData simData = m_simData;

		// Buff layout
		final int BUFFS_ICON_X = m_viewportX;
		final int BUFFS_TEXT_X = BUFFS_ICON_X + 8;
		// Buffs stack upward from just above the bottom HUD, 18 pixels per shown buff. Empty slots
		// take no space.
		int buffY = ae.getHeight() - 0 - m_hudBottomHeight;

		// Shift up if there's a ticker message
		if (m_tickerString1 != -1)
			buffY -= AnimationManager.getAnimFrameHeight(683, 0);
		
		for (int i = 0; i < 6; i++)
		{
			int BUFF = simData.getBuff(i);
			if (BUFF != -1)
			{
				int BUFF_DESC_STRINGID = simData.getBuffDescString(BUFF);
				int BUFF_FLAGS = simData.getBuffFlags(BUFF);
				
				// Render the buff
				final int STRING_WIDTH = ae.getStringWidth(BUFF_DESC_STRINGID, 1);

				// The band spans the 8-pixel icon gap, the text width and 4 pixels of padding.
				g.drawHorizonthalGradient(
					BUFFS_ICON_X,
					buffY - 18,
					BUFFS_TEXT_X - BUFFS_ICON_X + STRING_WIDTH + 4,
					18,
					0,
					new int[] {0xFF5A8AB5, 0xFFADF7FF});

				((BUFF_FLAGS & 1) == 0
					? m_buffDroppingAnimPlayer
					: m_buffRisingAnimPlayer).drawAnim(g, BUFFS_ICON_X, buffY - 1);
				ae.drawString(BUFF_DESC_STRINGID, 1, BUFFS_TEXT_X, buffY + 1, 36);
				
				// Next slot
				buffY -= 18;
			}
		}
	}

	public void triggerChanceCard(int choiceCardEnumId)
	{
		m_questId = choiceCardEnumId;
		m_questSimId = -1;
		m_chanceCardOutcome = -1;
		stateTransition(18);
		stateTransitionQuest(0);
	}

	public void triggerFetchQuest(int questEnumId, int simId)
	{
		m_questId = questEnumId;
		m_questSimId = simId;
		stateTransition(18);
		stateTransitionQuest(2);
	}

	public void triggerFetchQuestEnd(int questEnumId, int simId)
	{
		// Just show the sim and their message
		m_showFetchQuestEnd = true;
		m_questId = questEnumId;
		m_questSimId = simId;
	}

	private void stateTransitionQuest(int newState)
	{
		SimData simData = m_simData;
		m_questState = newState;
		final int questId = m_questId;
		
		// Setup message box?
		int messageStringId = -1;
		switch (newState)
		{
		case 0: // chance card prompt
			messageStringId = simData.getChanceCardPromptString(questId);
			break;
		case 1: // chance card outcome
			messageStringId = simData.getChanceCardOutcomeString(questId, m_chanceCardOutcome);
			break;
		case 2: // fetch quest prompt
			messageStringId = simData.getQuestPromptString(questId);
			break;
		case 3: // fetch quest message
			messageStringId = simData.getQuestMessageString(questId);
			break;
		case 4: // return
			// State 4 shows no box and returns the game to state 5.
			stateTransition(5);
			break;
		}

		// Set the message box
		if (messageStringId != -1)
		{
			int titleStringId;
			// Chance cards set no sim, so they use the fixed title 816.
			if (m_questSimId != -1)
				titleStringId = simData.getSimName(m_questSimId);
			else
				titleStringId = 816;
			
			prepareGenericMessageBox(messageStringId, titleStringId);
		}

		setupSoftkeys();
	}

	private void renderQuest(SDKGraphics g)
	{
		// Reuse main render...
		renderMain(g);
		m_engine.renderBackgroundDim(g);
		drawGenericMessageBox(g);
		renderSoftkeyBar(g);
	}

	private void processKeysQuest(int gameKey, int menuKey)
	{
		SimData simData = m_simData;
		switch (m_questState)
		{
		case 0:
			if (checkKeys(gameKey, menuKey, 4128, 256))
			{
				m_chanceCardOutcome = simData.getChanceCardOutcome(m_questId, true);
				stateTransitionQuest(1);
			}
			else if (checkKeys(gameKey, menuKey, 0, 516))
			{
				m_chanceCardOutcome = simData.getChanceCardOutcome(m_questId, false);
				stateTransitionQuest(1);
			}
			break;
		case 1:
			if (checkKeys(gameKey, menuKey, 4128, 12))
			{
				// Leave the quest before applying the outcome, so any state change made by the
				// outcome is not replaced by the return to state 5.
				stateTransitionQuest(4);
				simData.performChanceCardOutcome(m_questId, m_chanceCardOutcome);
			}
			break;
		case 2:
			if (checkKeys(gameKey, menuKey, 4128, 8))
			{
				int questFlags = simData.getQuestFlags(m_questId);
				if ((questFlags & 2) != 0)
					showTutorialMessage((byte) 6);
				else if ((questFlags & 4) != 0)
					showTutorialMessage((byte) 7);
				
				stateTransitionQuest(4);
			}
			break;
		case 3:
			if (checkKeys(gameKey, menuKey, 4128, 8))
			{
				simData.questCompleted(m_questId);
				stateTransitionQuest(4);
			}
			break;
		}
	}

	/**
	 * True only for states 2 to 4, after the camera has reached the player and before the event
	 * finishes.
	 */
	public boolean isShowingEvent() {return m_eventState != 0 && m_eventState != 1 && m_eventState != 5;}
	public void triggerEvent(int eventType, int stringId, int param)
	{
		AppEngine engine = m_engine;
		ResourceManager resManager = engine.getResourceManager();
		SimData simData = m_simData;
		final int [] palSrc = m_palSources;
		final int [] palPat = m_palPatches;
		SimWorld simWorld = m_simWorld;

		// Delay alerts
		simData.delayAlerts();

		// Vibrate
		m_engine.vibrate();
		
		// Initialize
		m_eventId = eventType;
		stateTransition(19);
		// State 1 saves the current cursor object and points the camera at the player sim. State 5
		// restores the saved object.
		stateTransitionEvent(1);
		
		// Figure out event settings
		int imageMask = 0;
		int topStringId = -1;
		int bottomStringId = -1;
		switch (eventType)
		{
		case 0:
			topStringId = stringId;
			imageMask = 524288;
			break;
		case 1:
			topStringId = 790;
			imageMask = 1048576;
			break;
		case 2:
			topStringId = 789;
			imageMask = 2097152;
			break;
		case 3:
			topStringId = 791;
			imageMask = 4194304;
			break;
		case 4:
			topStringId = 792;
			bottomStringId = stringId;
			imageMask = 8388608;
			break;
		case 5:
			topStringId = 794;
			imageMask = 16777216;
			break;
		case 6:
			topStringId = 795;
			bottomStringId = stringId;
			imageMask = 33554432;
			break;
		case 7:
			topStringId = 797;
			bottomStringId = stringId;
			imageMask = 33554432;
			break;
		case 8:
			topStringId = simData.getPersonaDescString(simData.getPersona());
			bottomStringId = 799;
			imageMask = 67108864;
			break;
		}

		// Load images
		AnimationManager.loadImage(resManager, 30);
		AnimationManager.loadImage(resManager, 29);

		// Load custom images
		if (imageMask == 33554432)
		{
			// Player then boss
			simWorld.getSimPatches(0, palSrc, palPat);
			AnimationManager.loadImage(resManager, 23, palSrc, palPat, 0);

			// Events 6 and 7 both use this path. m_jobOfferCareer must already be set, because the
			// boss portrait comes from it.
			int boss = simData.getCareerBoss(m_jobOfferCareer);
			simWorld.getSimPatches(boss, palSrc, palPat);
			AnimationManager.loadImage(resManager, 24, palSrc, palPat, 0);
		}
		else if (imageMask == 1048576)
		{
			// Player then the sim given by the event parameter
			simWorld.getSimPatches(0, palSrc, palPat);
			AnimationManager.loadImage(resManager, 27, palSrc, palPat, 0);

			simWorld.getSimPatches(param, palSrc, palPat);
			// param must name a sim now present, since its bank is read from findSim.
			AnimationManager.loadImage(resManager, 28, palSrc, palPat, findSim(param).getBank());
		}
		else if (imageMask == 8388608)
		{
			// Just the player
			simWorld.getSimPatches(0, palSrc, palPat);
			AnimationManager.loadImage(resManager, 32, palSrc, palPat, 0);
		}
		else
			m_engine.loadAllImages(imageMask);

		// Next!
		m_eventTopStringId = topStringId;
		m_eventBottomStringId = bottomStringId;
		m_eventParam = param;
	}
	/**
	 * The mask 0x07F80000 covers bits 19 to 26, every image mask triggerEvent can load (524288 up
	 * to 67108864), so any event's images are released here.
	 */
	private void finishEvent()
	{
		// Flush all event images
		int mask = 0x07F80000;
		
		if (isMapMode())
			mask &= 0xFEFFFFFF;
		
		m_engine.unloadAllImages(mask, -1);

		switch (m_eventId)
		{
		case 0:
			m_engine.changeScene(1, -1);
			break;
		case 2:
			stateTransition(5);
			break;
		case 3:
			// Check whether the woo-hoo kills the player
			if (m_simData.registerWooHoo())
			{
				// Going back to state 2 replays the fade, and the event runs again from there.
				killPlayer(804);
				stateTransitionEvent(2);
			}
			else
				stateTransition(5);
			break;
		case 5:
			// Best house?
			if (m_simWorld.isBestHouse())
				m_simData.dreamCompleteEvent(63);

			stateTransition(5);
			break;
		default:
			stateTransition(5);
			break;
		}
	}
	private void stateTransitionEvent(int newState)
	{
		m_eventState = newState;
		m_stateTime = 0;
		switch (newState)
		{
		case 1:
			m_preEventCursorObject = m_cursorObject;
			setCursorObject(getPlayerSim());
			break;
		case 5:
			setCursorObject(m_preEventCursorObject);
			m_preEventCursorObject = null;
			finishEvent();
			break;
		}
		setupSoftkeys();
	}
	private void updateEvent(int timeStep)
	{
		m_eventTimer += timeStep;
		
		switch (m_eventState)
		{
		case 1:
			updateCamera(timeStep);

			// When the camera gets there...
			if (m_cameraAtDest)
			{
				setCursorObject(null);
				stateTransitionEvent(2);
			}
			break;
		case 2:
			// States 2 and 4 are timed fades of 500 ms and 1000 ms. State 3 waits for a key.
			if (m_stateTime > 500)
				stateTransitionEvent(3);
			break;
		case 4:
			if (m_stateTime > 1000)
				stateTransitionEvent(5);
			break;
		}
	}
	private void processKeysEvent(int gameKey, int menuKey)
	{
		switch (m_eventState)
		{
		case 3:
			if (checkKeys(gameKey, menuKey, 4128, 8))
			{
				stateTransitionEvent(4);
			}
			break;
		}
	}
	private void renderEvent(SDKGraphics g)
	{
		AppEngine engine = m_engine;
		
		// Render the event!
		switch (m_eventState)
		{
		case 1:
			renderMain(g);
			renderSoftkeyBar(g);
			break;
		case 2:
		case 3:
		case 4:
			renderEventMain(g);
			engine.renderSoftkeyBar(g);
			break;
		}

		// Fade event
		if (m_eventState == 2)
		{
			// The top byte is always 0xFF, so the fill is opaque and alpha only sets the grey
			// level. Example: 250 ms in gives alpha 255 - 127 = 128, colour 0xFF808080; from 500
			// ms on it is black.
			int alpha = 255 - Math.min(m_stateTime * 255 / 500, 255);

			// Fill colour goes from white to black
			int color = (alpha << 16) | 0xFF000000 | (alpha << 8) | (alpha << 0);
			g.setColor(color);
			g.fillRect(0, 0, engine.getWidth(), engine.getHeight());
		}
		else if (m_eventState == 4)
		{
			// Same ramp over 1000 ms: at 500 ms alpha is 128, at 1000 ms and later 0.
			int alpha = 255 - Math.min(m_stateTime * 255 / 1000, 255);

			// Fill colour goes from white to black
			int color = (alpha << 16) | 0xFF000000 | (alpha << 8) | (alpha << 0);
			g.setColor(color);
			g.fillRect(0, 0, engine.getWidth(), engine.getHeight());
		}
	}

	/**
	 * Render the main event scene.
	 */
	private void renderEventMain(SDKGraphics g)
	{
		AppEngine ae = m_engine;
		SimData simData = m_simData;
		// The background is drawn first so that the title box, buttons, streamers and frame all
		// paint over it.
		AnimationManager.drawAnimFrame(g, 45, 0, ae.getHalfWidth(), ae.getHalfHeight() - 0);

		final int WIDTH = ae.getWidth() * 4 / 5;
		final int HEIGHT = ae.getHeight() * 4 / 5;
		final int START_Y = (ae.getHeight() - HEIGHT) >> 1;
		final int START_X = (ae.getWidth() - WIDTH) >> 1;

		SDKString targetSimName = null;
		if (m_eventParam != -1)
		{
			targetSimName = ae.getString(m_simData.getSimName(m_eventParam));
		}

		// Event ids outside 0 to 8 keep the default title 39 and draw no event artwork below.
		int STRING_TITLE = 39;
		switch (m_eventId)
		{
			case 0:
				STRING_TITLE = 800;
				break;
			case 1:
				STRING_TITLE = 356;
				break;
			case 2:
				STRING_TITLE = 380;
				break;
			case 3:
				STRING_TITLE = 381;
				break;
			case 4:
				STRING_TITLE = 117;
				break;
			case 5:
				STRING_TITLE = 771;
				break;
			case 6:
				STRING_TITLE = 647;
				break;
			case 7:
				STRING_TITLE = 607;
				break;
			case 8:
				STRING_TITLE = 376;
				break;
		}
		drawTitleBoxGFX(g, START_X, START_Y, WIDTH, HEIGHT, STRING_TITLE, 5);


		// This first call gets no graphics object. Its result is used as the height of the button
		// strip, so the real call below draws within a box shortened by that much.
		final int BUTTON_OFFSET_H = ae.renderPromptButtonsGFX(null, 0, 0, WIDTH, HEIGHT);
		ae.renderPromptButtonsGFX(g, START_X, START_Y, WIDTH, HEIGHT - BUTTON_OFFSET_H);

		switch (m_eventId)
		{
			case 0:
			{
				final SDKString simName = ae.getSimName();
				final int TITLE_STRING = 800;
				drawEventFrame(g, 62, simName, ae.getString(TITLE_STRING));
				break;
			}
			case 1:
			{
				drawEventStreamers(g, 59, 56);
				drawEventFrame(g, 67, ae.getSimName(), targetSimName);
				drawEventMarriage(g);
				break;
			}

			case 2:
			{
				drawEventStreamers(g, 56, 195);
				drawEventFrame(g, 66, ae.getSimName(), targetSimName);
				drawEventKissSims(g);
				break;
			}

			case 3:
			{
				drawEventStreamers(g, 56, 61);
				drawEventFrame(g, 81, ae.getSimName(), targetSimName);
				break;
			}

			case 4:
			{
				// For this event m_eventParam holds a skill index, not a sim index.
				final int skill = m_eventParam;
				final int anim1 = simData.getSkillIcon1(skill);
				final int anim2 = simData.getSkillIcon2(skill);
				final int frameAnim = simData.getSkillEventAnim(skill);
				final int i = (simData.getSimAttribute(0, 0) == 0 ? 80 : 79);

				drawEventStreamers(g, anim1, anim2);
				drawEventFrame(g, frameAnim, null, null);
				AnimationManager.drawAnimFrame(g, i, 0, ae.getHalfWidth(), ae.getHalfHeight());
				break;
			}

			case 5:
			{
				drawEventStreamers(g, 60, 87);
				drawEventFrame(g, 65, null, null);
				break;
			}

			case 6:
			{
				final int anim2 = simData.getCareerStreamer(simData.getSimCareer(0));
				drawEventStreamers(g, 60, anim2);
				drawEventFrame(g, 63, null, null);
				break;
			}

			case 7:
			{
				final int anim2 = simData.getCareerStreamer(simData.getSimCareer(0));
				drawEventStreamers(g, 60, anim2);
				drawEventFrame(g, 64, null, null);
				break;
			}

			case 8:
			{
				final int anim2 = simData.getPersonaIcon();
				drawEventStreamers(g, 86, anim2);
				drawEventFrame(g, 74, null, null);
				break;
			}
		}
	}

	/**
	 * Draw standard event frame with both text strings.
	 */
	private void drawEventFrame(SDKGraphics g, int animId, SDKString strTop, SDKString strBottom)
	{
		AppEngine ae = m_engine;
		final int SCREEN_WIDTH = ae.getWidth();
		final int SCREEN_HEIGHT = ae.getHeight();
		final int EVENT_ID = m_eventId;

		int offsetY = 0;

		// Only event 0 moves the frame down, by a tenth of the screen height. For example, a 320
		// pixel screen moves it 32 pixels.
		if (m_eventId == 0)
		{
			offsetY = SCREEN_HEIGHT / 10;
		}

		final int FRAME_X = SCREEN_WIDTH >> 1;
		final int FRAME_Y = (SCREEN_HEIGHT >> 1) + offsetY;

		AnimationManager.drawAnimFrame(g, animId, 0, FRAME_X, FRAME_Y);

		final int[] result = m_tempInt4;

		if (strTop != null)
		{
			AnimationManager.getAnimFrameFirePoint(result, animId, 0, 0);
			ae.drawString(strTop, 1, FRAME_X + result[0], result[1] + (FRAME_Y + 1), 17);
		}

		if (strBottom != null)
		{
			AnimationManager.getAnimFrameFirePoint(result, animId, 0, 1);
			ae.drawString(strBottom, 1, FRAME_X + result[0], result[1] + (FRAME_Y + 1), 17);
		}

		// Render custom icons for event types 8 and 5
		if (EVENT_ID == 8)
		{
			AnimationManager.getAnimFrameFirePoint(result, animId, 0, 0);
			drawHUDSim(g, FRAME_X + result[0], FRAME_Y + result[1], 0, true, 0);
		}
		else if (EVENT_ID == 5)
		{
			final int houseAnimId = m_simWorld.getPlayerHouseMMAnim();
			AnimationManager.getAnimFrameFirePoint(result, houseAnimId, 0, 1);
			// Subtracting the house animation's own fire point 1 puts that fire point exactly on
			// the frame centre.
			AnimationManager.drawAnimFrame(g, houseAnimId, 0, FRAME_X - result[0], FRAME_Y - result[1]);
		}

		// The text strings are drawn only in event state 3. Either string is skipped when its id
		// is -1.
		if (m_eventState == 3)
		{
			if (m_eventTopStringId != -1)
			{
				final int FRAME_H = AnimationManager.getAnimFrameHeight(animId, 0);
				final int TEXT_H = FRAME_Y - (FRAME_H >> 1);
				final int TEXT_Y = FRAME_Y - (TEXT_H >> 1) - 30;

				if (EVENT_ID == 3 || EVENT_ID == 7)
				{
					ae.renderWavyString(0, g, m_eventTopStringId, 1, FRAME_X, TEXT_Y, 17);
				}
				else
				{
					ae.drawWrappedStringChunk(0, m_eventTopStringId, 1, m_uiMessageBoxWrapWidth, FRAME_X, TEXT_Y,
							17);
				}
			}

			if (m_eventBottomStringId != -1)
			{
				final int butonHeight = 0;
				// TEXT_H is the space between the bottom of the frame and the bottom of the
				// screen, and TEXT_Y is its middle. For example, with height 320, FRAME_Y 160 and
				// a 200 pixel frame, the frame ends at 260, TEXT_H is 60 and TEXT_Y is 290.
				final int TEXT_H = SCREEN_HEIGHT - butonHeight - ((AnimationManager.getAnimFrameHeight(animId, 0) >> 1) + FRAME_Y);
				final int TEXT_Y = SCREEN_HEIGHT - butonHeight - (TEXT_H >> 1);

				ae.drawWrappedStringChunk(0, m_eventBottomStringId, 1, m_uiMessageBoxWrapWidth, FRAME_X, TEXT_Y,
						3);
			}
		}
	}

	/**
	 * Draw the falling streamers used in event screens like Marriage.
	 */
	private void drawEventStreamers(SDKGraphics g, int anim1, int anim2)
	{
		AppEngine ae = m_engine;

		final int SCREEN_H = ae.getHeight() - 0;
		final int SCREEN_W = ae.getWidth();
		// The columns sit at one sixth and five sixths of the width and swing 15% of the width
		// either way. A 240 pixel screen gives x = 40 and 200, with a swing of 36.
		final int POS_X1 = (SCREEN_W / 3) >> 1;
		final int POS_X2 = SCREEN_W - POS_X1;
		final int RANGE_X = (SCREEN_W * 15) / 100;

		// SCREEN_MARGIN lets the falling animations leave the screen fully before they stop being drawn.
		final int SCREEN_MARGIN = Math.max(AnimationManager.getAnimFrameHeight(anim1, 0), AnimationManager.getAnimFrameHeight(anim2, 0));

		final int SCREEN_END = SCREEN_H + SCREEN_MARGIN;

		// Values are 16.16 fixed point. 2949120 is 45 << 16, one 45 pixel row, so topYF cycles
		// over two rows (one anim1/anim2 pair) and moves 850/65536 pixels per tick.
		int topYF = -((m_eventTimer * 850) % 5898240);

		int topAnim = anim1;

		// When the top row has scrolled more than one row up, it steps back a row and starts with
		// anim2. This keeps the alternation continuous across the wrap.
		if (topYF < -2949120)
		{
			topYF += 2949120;
			topAnim = anim2;
		}

		// The angle animation is based on 125 * t, but it's gradually
		// affected by the falling adjustment, so that the rotation aligns with the vertical
		// position.
		final int ZERO_ANGLE = ((m_eventTimer * 125) % 411775);
		final int TOP_ANGLE = ZERO_ANGLE - MathExt.Fdiv(MathExt.Fmul(164709, -topYF), 2949120);

		int cy = topYF >> 16;
		int cangle = TOP_ANGLE;
		int canim = topAnim;

		// cy grows by 45 every pass, so the loop always ends once a row has passed SCREEN_END.
		while (cy < SCREEN_END)
		{
			int radians = cangle;
			int posX = MathExt.Fmul(RANGE_X, MathExt.Fcos(radians));
			int posY = cy;
			int anim = canim;
			// Event 7 draws an extra frame of animation 90, 15 pixels above every anim2 streamer.
			if (anim == anim2 && m_eventId == 7)
			{
				AnimationManager.drawAnimFrame(g, 90, 0, POS_X1 + posX, posY - 15);
			}
			AnimationManager.drawAnimFrame(g, anim, 0, POS_X1 + posX, posY);

			// The right column is offset by half a row step in angle and 22 pixels in y, so it
			// does not mirror the left column.
			posX = MathExt.Fmul(RANGE_X, MathExt.Fcos(cangle + 82354));
			posY = cy + 22;
			if (anim == anim2 && m_eventId == 7)
			{
				AnimationManager.drawAnimFrame(g, 90, 0, POS_X2 + posX, posY - 15);
			}
			AnimationManager.drawAnimFrame(g, anim, 0, POS_X2 + posX, posY);

			cy += 45;
			cangle += 164709;

			if (anim == anim1)
			{
				canim = anim2;
			}
			else
			{
				canim = anim1;
			}
		}
	}

	/**
	 * Draw the actors for the marriage scene.
	 */
	private void drawEventMarriage(SDKGraphics g)
	{
		AppEngine ae = m_engine;
		SimData simData = m_simData;
		/** Animations & attributes */
		int animIdPlayer;
		int animIdPlayerExtra;
		int animIdPartner;
		int animIdPartnerExtra;

		final int PARTNER_ID = m_eventParam;

		// Select the animations based on attribute 0 of each sim.
		if (simData.getSimAttribute(0, 0) == 0)
		{
			animIdPlayer = 73;
			animIdPlayerExtra = 488;

			if (simData.getSimAttribute(PARTNER_ID, 0) == 0)
			{
				animIdPartner = 70;
				animIdPartnerExtra = 488;
			}
			else
			{
				animIdPartner = 68;
				animIdPartnerExtra = 381;
			}

		}
		else
		{
			if (simData.getSimAttribute(PARTNER_ID, 0) == 0)
			{
				animIdPlayer = 71;
				animIdPartner = 69;
				animIdPartnerExtra = 488;
			}
			else
			{
				animIdPlayer = 72;
				animIdPartner = 68;
				animIdPartnerExtra = 381;
			}

			animIdPlayerExtra = 381;
		}

		// Extra layer indices come from attribute 2, offset by one
		final int animIdPlayerExtraIndex = simData.getSimAttribute(0, 2) + 1;
		final int animIdPartnerExtraIndex = simData.getSimAttribute(PARTNER_ID, 2) + 1;

		// Draw the player from bank 0, then the partner from its own bank
		AnimationManager.setBank(0);
		AnimationManager.drawAnimFrameExt(g, animIdPlayer, 0, ae.getHalfWidth(), ae.getHalfHeight(), animIdPlayerExtra, animIdPlayerExtraIndex, null);

		// The partner is drawn from the bank of its own map object, so findSim must find the sim
		// with id m_eventParam.
		AnimationManager.setBank(findSim(PARTNER_ID).getBank());
		AnimationManager.drawAnimFrameExt(g, animIdPartner, 0, ae.getHalfWidth(), ae.getHalfHeight(), animIdPartnerExtra, animIdPartnerExtraIndex, null);

		// Restore the default bank
		AnimationManager.setBank(0);
	}

	/**
	 * Use the in-game isometric sim as the animator for the kiss, instead of anything hardcoded.
	 */
	private void drawEventKissSims(SDKGraphics g)
	{
		SimWorld simWorld = m_simWorld;
		MapObject playerSim = m_playerSim;
		MapObject targetSim = findSim(m_eventParam);

		final int[] result = m_tempInt4;

		// Position in the centre of both sims
		final int playerXF = playerSim.getPosX();
		final int playerZF = playerSim.getPosZ();

		final int targetXF = targetSim.getPosX();
		final int targetZF = targetSim.getPosZ();

		// The screen positions of the two sims are averaged in fixed point to give the camera
		// centre between them.
		int cameraXF = (simWorld.coordWorldToScreenX(playerXF, playerZF) + simWorld.coordWorldToScreenX(targetXF, targetZF)) >> 1;
		int cameraYF = (simWorld.coordWorldToScreenY(playerXF, playerZF) + simWorld.coordWorldToScreenY(targetXF, targetZF)) >> 1;

		// Centre along the kiss animation
		AnimationManager.getAnimFrameFirePoint(result, 66, 0, 2);

		cameraXF += result[0] << 16;
		// The fire point is converted to 16.16 fixed point. The y offset is shifted by 17, so it
		// counts twice.
		cameraYF -= result[1] << 17;

		m_simWorld.renderObjects2D(g, playerSim, targetSim, cameraXF, cameraYF);
	}

	/**
	 * Returns whether the player is currently participating in a mini-game.
	 * 
	 * @return <code>true</code> if the player is in a mini-game.
	 */
	public boolean inMiniGame()
	{
		// State 16 is the state beginMiniGame enters. Any other state, including 5 after a
		// success, counts as outside a mini-game.
		return m_state == 16;
	}

	/**
	 * Begin a new mini-game.
	 * 
	 * @param type mini-game type constant id
	 * @param targetObject target object for the mini-game
	 */
	public void beginMiniGame(int type, MapObject targetObject)
	{
		// Menus are hidden and alerts held back before the state changes, so neither shows over
		// the mini-game.
		hideMenus();

		// Delay dialog messages until after the minigame has finished.
		m_simData.delayAlerts();

		m_miniGameTargetObject = targetObject;
		m_miniGameType = type;

		miniGameResetAnimPool();

		int timehit = 0;
		m_miniGameTimer = 0;

		switch (type)
		{
			case 0: // cooking
				timehit = 20;
				beginMiniGameCooking();
				break;

			case 1: // fishing
				timehit = 20;
				beginMiniGameFishing();
				break;

			case 2: // repairing
				timehit = 20;
				beginMiniGameRepairing();
				break;

			case 3: // cleaning
				timehit = 20;
				beginMiniGameCleaning();
				break;
		}

		// An unknown type starts no mini-game setup and leaves m_timeHit at 0.
		m_timeHit = timehit;
		// The scene state is set first so that inMiniGame() is already true when mini-game state 0
		// runs.
		stateTransition(16);
		stateTransitionMiniGame(0);
	}

	/**
	 * General minigame transition logic, common to all minigames.
	 */
	private void stateTransitionMiniGame(int state)
	{
		boolean tryDreamCheck = false;
		SimWorld simWorld = m_simWorld;
		SimData simData = m_simData;

		m_miniGameState = state;

		switch (state)
		{
			case 0:
			{
				// For fishing the cursor is not attached to an object. It is placed beside the
				// player on screen, with position equal to destination, so it does not glide
				// there.
				if (m_miniGameType == 1)
				{
					final int playerXF = getPlayerSim().getPosX();
					final int playerZF = getPlayerSim().getPosZ();
					int playerScreenX = simWorld.coordWorldToScreenPixelsX(playerXF, playerZF);
					int playerScreenY = simWorld.coordWorldToScreenPixelsY(playerXF, playerZF);

					if (m_miniGameTargetObject.getType() == 5)
					{
						playerScreenX += 50;
					}
					else
					{
						playerScreenX -= 10;
					}
					m_cursorObject = null;
					m_cursorDestX = playerScreenX << 16;
					m_cursorPosX = m_cursorDestX;

					m_cursorDestZ = playerScreenY << 16;
					m_cursorPosZ = m_cursorDestZ;
				}
				else
				{
					setCursorObject(getPlayerSim());
				}
				break;
			}

			case 1:
			{
				switch (m_miniGameType)
				{
					case 0:
						showTutorialMessage((byte) 2);
						break;
					case 1:
						showTutorialMessage((byte) 3);
						break;
					case 2:
						showTutorialMessage((byte) 4);
						break;
					case 3:
						showTutorialMessage((byte) 5);
						break;
				}
				break;
			}

			case 2:
			{
				setCursorObject(m_miniGameTargetObject);
				// Success leaves the mini-game state before the skill is raised. Any skill message
				// or event screen therefore appears outside the mini-game.
				stateTransition(5);
				increaseSkill(m_miniGameSkill);

				switch (m_miniGameType)
				{
					case 0:
					{
						simData.dreamCompleteEvent(28);
						final int recipe = simData.getActiveRecipe();
						if (recipe == 0)
						{
							simData.dreamCompleteEvent(29);
						}
						else if (recipe == 9)
						{
							simData.dreamCompleteEvent(31);
						}
						else if (recipe == 6)
						{
							simData.dreamCompleteEvent(30);
						}
					}
						break;

					case 1:
						m_miniGameTargetObject.unhide();
						simData.dreamCompleteEvent(22);
						if (m_fishingFishType == 32)
						{
							simData.dreamCompleteEvent(23);
						}
						else if (m_fishingFishType == 33)
						{
							simData.dreamCompleteEvent(24);
						}
						else if (m_fishingFishType == 30)
						{
							simData.dreamCompleteEvent(25);
						}
						// The caught fish is added to the inventory before the item popup shows
						// it.
						simData.adjustInventory(m_fishingFishType, 1);
						showGetItem(m_fishingFishType, 1, 335, 716);
						break;

					case 2:
					{
						simData.dreamCompleteEvent(26);
						m_miniGameTargetObject.repairObject();
					}
						break;

					case 3:
						m_miniGameTargetObject.cleanObject();
						break;
				}
			}
				tryDreamCheck = true;
				break;

			case 3:
			{
				if (m_miniGameType == 1)
				{
					m_miniGameTargetObject.unhide();
				}
				setCursorObject(m_miniGameTargetObject);
				// A failed repair kills the player when randPercent() is below 5. Otherwise the
				// player is interrupted, queues action 8 and sees a message box.
				if (m_miniGameType == 2 && m_engine.randPercent() < 5)
				{
					killPlayer(805);
				}
				else
				{
					getPlayerSim().interrupt();
					getPlayerSim().queueSimAction(8, null, 0, 0);
					showMessageBox(755, 754);
				}
				tryDreamCheck = true;
				break;
			}

			case 4:
			{
				if (m_miniGameType == 1)
				{
					m_miniGameTargetObject.unhide();
				}
				// Clearing m_timeHit here is the only difference in the timing data from the
				// failure path above.
				m_timeHit = 0;
				setCursorObject(m_miniGameTargetObject);

				getPlayerSim().interrupt();

				showMessageBox(756, 754);
				tryDreamCheck = true;
				break;
			}

			case 5:
				AppEngine.ASSERT((m_miniGameType == 0), "only cooking uses timeup state");
				// Failed attempt because of no time
				m_stateTime = 0;
				// Cases 5 and 9 both reset m_stateTime and reuse slot 0 of the anim pool, so the
				// pool must hold at least one player.
				m_miniGameAnimPool[0].startAnim(641, 4);
				break;

			case 6:
				AppEngine.ASSERT((m_miniGameType == 0), "only cooking uses outro state");
				break;

			case 7:
			{
				AppEngine.ASSERT((m_miniGameType == 1), "only fishing uses intro state");
				MapObjectSim player = getPlayerSim();
				player.unsetRuntimeFlag(128);
				player.setSubAppearance(22);
			}
				break;

			case 8:
			{
				AppEngine.ASSERT(m_miniGameType == 1, "only fishing uses outro state");
				MapObjectSim player = getPlayerSim();
				player.unsetRuntimeFlag(128);
				final boolean caughtFish = fishingSuccess();
				player.setSubAppearance(caughtFish ? 26 : 23);
			}
				break;

			case 9:
				AppEngine.ASSERT((m_miniGameType == 3), "only cleaning uses timeup state");
				// Failed attempt because of no time
				m_stateTime = 0;
				m_miniGameAnimPool[0].startAnim(641, 4);
		}

		// Only the end states 2, 3 and 4 set tryDreamCheck. Cooking and fishing therefore fire
		// their event on any finished attempt, whether it succeeds or fails.
		if (tryDreamCheck)
		{
			switch (m_miniGameType)
			{
				case 0:
					simData.dreamCompleteEvent(1);
					break;

				case 1:
					simData.dreamCompleteEvent(0);
					break;
			}
		}
	}

	/**
	 * Increase the rank for the specified skill, show msg box and fire events as appropriate.
	 * 
	 * @param skill the skill to increase.
	 */
	public void increaseSkill(int skill)
	{
		SimData simData = m_simData;
		// The rank is read before and after the increase, so that a change of rank can be
		// detected.
		final int oldRank = simData.getSkillRank(skill);

		simData.increaseSkill(skill);

		final int newRank = simData.getSkillRank(skill);

		int stringId = 757;

		if (oldRank != newRank)
		{
			if (newRank == 5)
			{
				stringId = 759;
			}
			else
			{
				stringId = 758;
			}

			switch (skill)
			{
				case 0:
					simData.dreamCompleteEvent(7);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(73);
					}
					break;
				case 1:
					simData.dreamCompleteEvent(9);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(74);
					}
					break;
				case 2:
					simData.dreamCompleteEvent(8);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(71);
					}
					break;
				case 3:
					simData.dreamCompleteEvent(10);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(72);
					}
					break;
			}
		}

		// Reaching rank 5 opens event 4, which renderEventMain draws with m_eventParam as the
		// skill. A lower new rank, or no change below rank 5, shows a message box instead. No
		// change at rank 5 shows nothing.
		if (oldRank != newRank && newRank == 5)
		{
			// Fire the ranked up event.
			m_engine.dynamicString(-11, 793, simData.getSkillDesc(skill));
			triggerEvent(4, -11, skill);
		}
		else if (oldRank != 5)
		{
			final int skillName = simData.getSkillDesc(skill);
			showMessageBox(stringId, skillName);
		}
	}

	/**
	 * Render handler method for the minigames.
	 */
	private void renderMiniGame(SDKGraphics g)
	{
		// The world is drawn first. Every mini-game except fishing dims it before its own layers.
		m_simWorld.renderWorld(g);

		if (m_miniGameType != 1)
		{
			m_engine.renderBackgroundDim(g);
		}

		switch (m_miniGameType)
		{
			case 0:
				renderMiniGameBGTimer(g);
				renderMiniGameCooking(g);
				break;

			case 1:
				renderMiniGameBGSlider(g);
				renderMiniGameFishing(g);
				break;

			case 2:
				renderMiniGameBGTimer(g);
				renderMiniGameRepairing(g);
				break;

			case 3:
				renderMiniGameBGTimer(g);
				renderMiniGameCleaning(g);
				break;
		}

		// The pause menu takes precedence over a pending tutorial message. The softkey bar is
		// always drawn last, on top.
		if (m_pauseMenuActive)
		{
			renderPauseMenu(g);
		}
		else if (m_tutorialMessageActive)
		{
			m_engine.renderBackgroundDim(g);
			drawTextScreen(g);
		}

		renderSoftkeyBar(g);
	}

    private void renderMiniGameBGTimer( SDKGraphics g ) {
        final AppEngine ae = m_engine;

        AnimationManager.drawAnimFrame( g, 576, 0, 0, 34 );

        final int MOOD_H = AnimationManager.getAnimFrameHeight( 594, 0 );
        // The curtain sits above the mood HUD. The space between 34 and it is the play area that
        // later layout centres within.
        final int CURTAIN_S_Y = ae.getHeight() - 0 - 34 - MOOD_H + 0;
        AnimationManager.drawAnimFrame( g, 577, 0, 0, CURTAIN_S_Y );

        m_minigameTop = 34;
        m_minigameBottom = CURTAIN_S_Y;

        renderHUDMoodSim( g );

        final int oldClipX = g.getClipX();
        final int oldClipY = g.getClipY();
        final int oldClipWidth = g.getClipWidth();
        final int oldClipHeight = g.getClipHeight();

        final int CENTER = ae.getWidth() >> 1;

        final int TIMER_H = AnimationManager.getAnimFrameHeight( 641, 0 );
        final int TIMER_Y = 17 - TIMER_H;
        final int TIMER_W = ae.getWidth() - 40;
        final int TIMER_X = CENTER - ( TIMER_W >> 1 );
        g.setClip( TIMER_X, oldClipY, TIMER_W, oldClipHeight );
        AnimationManager.drawAnimFrame( g, 640, 0, TIMER_X, TIMER_Y );

        // clip the fill to the elapsed share of the timer
        final int FILL_WIDTH = ( ( m_miniGameTimer * TIMER_W ) / m_miniGameTimerMax );
        g.setClip( TIMER_X, oldClipY, FILL_WIDTH, oldClipHeight );

        if ( m_miniGameState == 5 ) {
            AnimationManager.drawAnim( g, m_miniGameAnimPool[ 0 ], TIMER_X, TIMER_Y );
        } else {
            AnimationManager.drawAnimFrame( g, 641, 0, TIMER_X, TIMER_Y );
        }

        // Put back the caller's clip so later drawing is not cut to the timer.
        g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
    }

    private void renderMiniGameBGSlider( SDKGraphics g ) {
        AnimationManager.drawAnimFrame( g, 576, 0, 0, 14 );

        final int MOOD_H = AnimationManager.getAnimFrameHeight( 594, 0 );
        // The slider layout leaves 64 px plus the mood HUD below the curtain, against 34 for the
        // timer layout.
        final int CURTAIN_S_Y = m_engine.getHeight() - 0 - 64 - MOOD_H + 0;
        AnimationManager.drawAnimFrame( g, 577, 0, 0, CURTAIN_S_Y );

        m_minigameTop = 14;
        m_minigameBottom = CURTAIN_S_Y;

        renderHUDMoodSim( g );
    }
    
    private void processKeysMiniGame( int keyCode, int commandKey ) {
        // The pause key is honoured in every state, while game keys reach the minigame only in
        // state 1.
        if ( checkKeys( keyCode, commandKey, 0, 68 ) ) {
            showPauseMenu();
        } else if ( m_miniGameState == 1 ) {
            switch ( m_miniGameType ) {
            case 0:
                processKeysMiniGameCooking( keyCode, commandKey );
                break;

            case 1:
                processKeysMiniGameFishing( keyCode, commandKey );
                break;

            case 2:
                processKeysMiniGameRepairing( keyCode, commandKey );
                break;

            case 3:
                processKeysMiniGameCleaning( keyCode, commandKey );
                break;
            }
        }
    }

    private void updateMiniGame( int timeStep ) {
        // do not do any updating while paused
        if ( m_pauseMenuActive || m_tutorialMessageActive ) {
            return;
        }

        getPlayerSim().update( timeStep );
        m_miniGameTargetObject.update( timeStep );

        updateObjectTypes( timeStep, 7 );

        if ( m_miniGameState == 0 ) {
            // still moving into view
            updateCamera( timeStep );

            if ( m_cameraAtDest ) {
                // in view, start game
                setCursorObject( null );
                // Fishing starts in state 7 rather than 1. Its renderer draws nothing in states 0
                // and 7.
                stateTransitionMiniGame( m_miniGameType == 1 ? 7 : 1 );
            }
        } else {
            switch ( m_miniGameType ) {
            case 0:
                updateMiniGameCooking( timeStep );
                break;

            case 1:
                updateMiniGameFishing( timeStep );
                break;

            case 2:
                updateMiniGameRepairing( timeStep );
                break;

            case 3:
                updateMiniGameCleaning( timeStep );
                break;
            }
        }
    }

    /**
     * Clears all 24 slots, including their positions, so no animation from a previous game is
     * drawn.
     */
    private void miniGameResetAnimPool() {
        for ( int i = 0; i < 24; ++i ) {
            m_miniGameAnimPool[ i ].setAnimating( false );
            AppEngine.fillArray( m_miniGameAnimPoolPos[ i ], -1 );
        }
    }

    /**
     * Takes the lowest idle slot. Returns -1 when all 24 are busy and nothing is started.
     */
    private int miniGameStartAnim( final int animID, final int x, final int y, final int flags ) {
        int slot = -1;

        // find a free slot in the pool
        for ( int i = 0; i < 24; ++i ) {
            if ( !m_miniGameAnimPool[ i ].isAnimating() ) {
                slot = i;
                break;
            }
        }

        if ( slot != -1 ) {
            m_miniGameAnimPool[ slot ].startAnim( animID, flags );
            m_miniGameAnimPoolPos[ slot ][ 0 ] = x;
            m_miniGameAnimPoolPos[ slot ][ 1 ] = y;
            m_miniGameAnimPoolPos[ slot ][ 2 ] = -1;
        }

        return slot;
    }

    private void miniGameRenderAnimPool( SDKGraphics g, final int startAt ) {
        miniGameRenderAnimPool( g, startAt, 0, 0 );
    }

    private void miniGameRenderAnimPool( SDKGraphics g, final int startAt, final int offsetX, final int offsetY ) {
        for ( int i = startAt; i < 24; ++i ) {
            final AnimPlayer animPlayer = m_miniGameAnimPool[ i ];

            if ( animPlayer.isAnimating() ) {
                final int[] pos = m_miniGameAnimPoolPos[ i ];

                animPlayer.drawAnim( g, pos[ 0 ] + offsetX, pos[ 1 ] + offsetY );
            }
        }
    }

    private void miniGameRenderAnimPoolFixed( SDKGraphics g, final int startAt, final int offsetX, final int offsetY ) {
        for ( int i = startAt; i < 24; ++i ) {
            final AnimPlayer animPlayer = m_miniGameAnimPool[ i ];

            if ( animPlayer.isAnimating() ) {
                final int[] pos = m_miniGameAnimPoolPos[ i ];

                // positions are stored as 16.16 fixed point
                animPlayer.drawAnim( g, ( pos[ 0 ] >> 16 ) + offsetX, ( pos[ 1 ] >> 16 ) + offsetY );
            }
        }
    }

    private void miniGameUpdateAnimPool( final int timeStep, final int startAt ) {
        for ( int i = startAt; i < 24; ++i ) {
            m_miniGameAnimPool[ i ].updateAnim( timeStep );
        }
    }

    private void renderTiledArea( SDKGraphics g, final int x, final int y, final int w, final int h, final int anim ) {
        final int oldClipX = g.getClipX();
        final int oldClipY = g.getClipY();
        final int oldClipWidth = g.getClipWidth();
        final int oldClipHeight = g.getClipHeight();

        g.setClip( x, y, w, h );

        final int TILE_WIDTH = AnimationManager.getAnimFrameWidth( anim, 0 );
        final int TILE_HEIGHT = AnimationManager.getAnimFrameHeight( anim, 0 );

        // Tiles start at (x, y), and the clip cuts any partial tile at the right and bottom. The
        // tile frame must have positive width and height, or these loops never end.
        for ( int ty = 0; ty < h; ty += TILE_HEIGHT ) {
            for ( int tx = 0; tx < w; tx += TILE_WIDTH ) {
                AnimationManager.drawAnimFrame( g, anim, 0, x + tx, y + ty );
            }
        }

        g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
    }

//#---------------------------------------------- COOKING MINIGAME ----------------------------------------------#//

    private void beginMiniGameCooking() {
        m_miniGameSkill = 0;

        int timerMax;
        // Fill rate per unit of timeStep, in 16.16 percent. For example, 655 with a step of 50
        // adds 32750, about half a percent. 1310 fills twice as fast.
        int _increaseF = 655;
        int potCount = 2;

        switch ( m_simData.getSkillRank( m_miniGameSkill ) ) {
        // An invalid rank asserts and then falls through to the rank 0 settings.
        default:
            AppEngine.ASSERT( false, "invalid skill rank" );
        case 0: // 2 pots
            timerMax = 20000;
            break;

        case 1: // 2 pots, faster filling
            timerMax = 30000;
            _increaseF = 1310;
            break;

        case 2: // 3 pots
            potCount = 3;
            timerMax = 30000;
            break;

        case 3: // 3 pots, faster filling
            potCount = 3;
            timerMax = 30000;
            _increaseF = 1310;
            break;

        case 4:
        case 5: // 4 pots
            potCount = 4;
            timerMax = 40000;
            break;
        }

        m_cookingPotCount = potCount;
        m_miniGameTimerMax = timerMax;
        m_cookingLevelIncreaseF = _increaseF;
        // Each press removes 0x190000, which is 25 percent.
        m_cookingLevelReduceF = 0x190000;

        m_cookingPotActive = 0;
        m_miniGameTimer = 0;

        final AppEngine ae = m_engine;

        for ( int i = 0; i < m_cookingPotCount; ++i ) {
            // Start each pot between 25 and 75 percent.
            final int levelF = ae.rand( 0x190000, 0x4B0000 );
            m_cookingLevelsF[ i ] = levelF;
            m_displayedCookingLevelsF[ i ] = levelF;

            // start up animation on pot
            final int animPoolSlot = m_cookingPotCount + i;
            m_miniGameAnimPool[ animPoolSlot ].startAnim( 619, 20 );

            m_cookingPotContents[ i ] = (byte)ae.rand( 0, 3 );
        }
    }

    private void renderMiniGameCooking( SDKGraphics g ) {
        final int oldClipX = g.getClipX();
        final int oldClipY = g.getClipY();
        final int oldClipWidth = g.getClipWidth();
        final int oldClipHeight = g.getClipHeight();

        final int CENTER = m_viewportX + ( m_viewportWidth >> 1 );
        final int POTBAR_WIDTH = AnimationManager.getAnimFrameWidth( 617, 0 ) + 50;
        final int POTBAR_HEIGHT = AnimationManager.getAnimFrameHeight( 618, 0 );
        final int POTBAR_LEFT = CENTER - ( ( ( m_cookingPotCount * POTBAR_WIDTH ) >> 1 ) ) + ( POTBAR_WIDTH >> 1 );
        final int POTBAR_BOTTOM = ( m_minigameTop + m_minigameBottom + POTBAR_HEIGHT ) >> 1;
        final int POTBAR_RANGE = AnimationManager.getAnimFrameHeight( 619, 0 );
        final int[] ANI_P = m_tempInt10;

        int cx = POTBAR_LEFT;

        for ( int i = 0; i < m_cookingPotCount; ++i ) {
            int emptyAnim = 618;
            int fillAnim = m_miniGameAnimPool[ m_cookingPotCount + i ].getAnimID();
            int fillFrame = m_miniGameAnimPool[ m_cookingPotCount + i ].getCurrAnimFrame();

            if ( m_miniGameState == 5 ) {
                fillAnim = 620;
                fillFrame = 0;
            }

            if ( i == m_cookingPotActive ) {
                emptyAnim = 617;
                if ( fillAnim != 621 )
                    fillAnim = 619;
            }

            final int levelF = m_displayedCookingLevelsF[ i ];

            AnimationManager.drawAnimFrame( g, emptyAnim, 0, cx, POTBAR_BOTTOM );

            // clip the fill to the pot's level (percent in 16.16 fixed point)
            final int CLIP_HEIGHT = ( ( levelF >> 16 ) * POTBAR_RANGE ) / 100;
            g.setClip( oldClipX, POTBAR_BOTTOM - CLIP_HEIGHT, oldClipWidth, CLIP_HEIGHT );
            AnimationManager.drawAnimFrame( g, fillAnim, fillFrame, cx, POTBAR_BOTTOM );
            g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );

            AnimationManager.drawAnimFrame( g, 622, 0, cx, POTBAR_BOTTOM );

            // draw little drop above pot
            if ( levelF > 0 && levelF < 0x640000 ) {
                AnimationManager.getAnimFrameFirePoint( ANI_P, 618, 0, 0 );

                AnimationManager.drawAnimFrame( g, 615, m_cookingPotContents[ i ], ANI_P[ 0 ] + cx, ANI_P[ 1 ] + POTBAR_BOTTOM );
            }

            // Touch ids 10 upward map one-to-one to pots, left to right.
            AppEngine.addTouchData( i + 10, cx - ( POTBAR_WIDTH >> 1 ), POTBAR_BOTTOM - POTBAR_HEIGHT, POTBAR_WIDTH, POTBAR_HEIGHT );

            cx += POTBAR_WIDTH;
        }

        g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );

        miniGameRenderAnimPool( g, m_cookingPotCount << 1 );
    }

    private void updateMiniGameCooking( int timeStep ) {
        // Steam spawner slots 0..potCount-1 are skipped here because the pot loop advances each
        // one itself to detect frame changes. Updating them here too would advance them
        // twice per step.
        miniGameUpdateAnimPool( timeStep, m_cookingPotCount );

        if ( m_miniGameState == 5 ) {
            // In state 5, slot 0 is drawn over the timer bar, so it alone keeps
            // animating.
            m_miniGameAnimPool[ 0 ].updateAnim( timeStep );

            // Results stay on screen for 3200 of stateTime before moving to state 2.
            if ( m_stateTime > 3200 ) {
                stateTransitionMiniGame( 2 );
            }
        } else if ( m_miniGameState == 6 ) {
            if ( !m_miniGameAnimPool[ m_cookingDeadPotAnim ].isAnimating() ) {
                stateTransitionMiniGame( 3 );
            }
        } else {
            m_miniGameTimer += timeStep;
            // The timer must pass the max, not just reach it, to end the round.
            if ( m_miniGameTimer > m_miniGameTimerMax ) {
                stateTransitionMiniGame( 5 );
            } else {
                final int CENTER = m_viewportX + ( m_viewportWidth >> 1 );
                final int POTBAR_WIDTH = AnimationManager.getAnimFrameWidth( 617, 0 ) + 50;
                final int POTBAR_HEIGHT = AnimationManager.getAnimFrameHeight( 618, 0 );
                final int POTBAR_LEFT = CENTER - ( ( ( m_cookingPotCount * POTBAR_WIDTH ) >> 1 ) ) + ( POTBAR_WIDTH >> 1 );
                final int POTBAR_BOTTOM = ( m_minigameTop + m_minigameBottom + POTBAR_HEIGHT ) >> 1;
                final int[] ANI_P = m_tempInt10;

                int cx = POTBAR_LEFT;

                for ( int i = 0; i < m_cookingPotCount; i++ ) {
                    int levelF = m_cookingLevelsF[ i ];

                    // increase level
                    if ( levelF > 0 ) {
                        levelF += m_cookingLevelIncreaseF * timeStep;
                        m_cookingLevelsF[ i ] = levelF;
                    }

                    // Once a pot is past 100 percent, its steam and fill animations are no longer
                    // changed.
                    if ( levelF <= 0x640000 ) {
                        int steamAnim = 31;
                        int fillAnim = 621;

                        // Below 25 percent or at 75 and above, fill anim 621 is used. Rendering
                        // keeps 621 even on the active pot, so out-of-band pots keep their look
                        // when selected.
                        if ( levelF < 0x190000 ) {
                            steamAnim = 29;
                        } else if ( levelF < 0x4B0000 ) {
                            steamAnim = 30;
                            fillAnim = 620;
                        }

                        // start looping steam animation
                        final AnimPlayer spawnAnimPlayer = m_miniGameAnimPool[ i ];
                        spawnAnimPlayer.startAnim( steamAnim, 4 );

                        // check if animation updated a frame
                        boolean frameChanged = spawnAnimPlayer.updateAnim( timeStep );

                        // get spawn position for new steam anim
                        if ( frameChanged && spawnAnimPlayer.getFirePointCurrFrame( ANI_P, 0 ) ) {
                            // spawn new anim in pool
                            miniGameStartAnim( 42, ANI_P[ 0 ] + cx, ANI_P[ 1 ] + POTBAR_BOTTOM, 16 );
                        }

                        // set fill bar
                        final AnimPlayer fillAnimPlayer = m_miniGameAnimPool[ m_cookingPotCount + i ];
                        fillAnimPlayer.startAnim( fillAnim, 4 );
                    }

                    // The drawn level eases toward the real one. Rendering and the underflow test
                    // both read this smoothed value.
                    m_displayedCookingLevelsF[ i ] = interpolateValue( m_displayedCookingLevelsF[ i ], levelF, timeStep, 8 );

                    // Overflow is checked on the real level, but underflow is checked on the
                    // displayed level. A pot emptied to 0 stops rising, so it fails only
                    // once its shown bar has drained below 1 percent.
                    if ( levelF > 0x640000 // check for overflow
                            || m_displayedCookingLevelsF[ i ] < 65536 ) { // check for underflow

                        // start warning animation while the soda explodes/evaporates
                        AnimationManager.getAnimFrameFirePoint( ANI_P, 618, 0, 0 );
                        // State 6 waits for this slot to stop animating before moving to
                        // state 3.
                        m_cookingDeadPotAnim = miniGameStartAnim( 616, ANI_P[ 0 ] + cx, ANI_P[ 1 ] + POTBAR_BOTTOM, 16 );

                        // vibrate
                        m_engine.vibrate();

                        stateTransitionMiniGame( 6 );
                    }

                    cx += POTBAR_WIDTH;
                }
            }
        }
    }

    private void processKeysMiniGameCooking( int keyCode, int commandKey ) {
        final int RANGE = m_cookingPotCount;
        int pot = m_cookingPotActive;

        // The pot > 0 and pot < RANGE-1 guards stop the selection at the first and last pot, so
        // the modulo never wraps.
        if ( checkKeys( keyCode, commandKey, 32784, 0 ) && pot > 0 ) // rotate left
            pot = ( pot + RANGE - 1 ) % RANGE;
        if ( checkKeys( keyCode, commandKey, 65600, 0 ) && pot < RANGE - 1 ) // rotate right
            pot = ( pot + 1 ) % RANGE;

        // The reduction applies to the pot selected by this same key event.
        if ( checkKeys( keyCode, commandKey, 4128, 0 ) ) {
            // reduce soda level
            int levelF = m_cookingLevelsF[ pot ];
            levelF = Math.max( levelF - m_cookingLevelReduceF, 0 );
            m_cookingLevelsF[ pot ] = levelF;
        }

        m_cookingPotActive = pot;

        // Leaving the timer one below the max makes the next update push it past the max, so the
        // game ends through state 5.
        if ( m_engine.m_debugCheatMenuEnabled && checkKeys( keyCode, commandKey, 1, 0 ) ) {
            // cheat - win
            m_miniGameTimer = m_miniGameTimerMax - 1;
        }
    }

//#------------------------------------------------------ FISHING MINIGAME ------------------------------------------------------#//

    private void beginMiniGameFishing() {
        final AppEngine ae = m_engine;

        m_miniGameSkill = 2;

        m_keyLeft = false;
        m_keyRight = false;

        AppEngine.ASSERT( true, "fishy fish" );
        AppEngine.ASSERT( true, "fishy fish" );
        AppEngine.ASSERT( true, "fishy fish" );
        AppEngine.ASSERT( true, "fishy fish" );

        m_miniGameTargetObject.hide();

        int fishType;
        final int RANK = m_simData.getSkillRank( m_miniGameSkill );

        switch ( RANK ) {
        default:
            AppEngine.ASSERT( false, "invalid skill rank" );
        case 0: // 1 fish type
            fishType = 30;
            break;

        case 1: // 2 fish types
            fishType = ae.rand( 30, 31 );
            break;

        case 2: // 3 fish types
            fishType = ae.rand( 30, 32 );
            break;

        case 3: // 4 fish types
            fishType = ae.rand( 30, 33 );
            break;

        case 4: // 5 fish types
        case 5: // 5 fish types, skewed towards the faster ones
            fishType = ae.rand( 30, 34 );

            // At rank 5, a roll of 30 or 31 is rerolled once, which skews toward the faster types.
            if ( RANK == 5 && fishType < 32 ) {
                fishType = ae.rand( 30, 34 );
            }
            break;
        }

        m_fishingFishType = fishType;

        int fishSpeed;
        int minFishMove;

        switch ( fishType ) {
        default:
            // An unknown fish type asserts and then falls through to the type 30 settings.
            AppEngine.ASSERT( false, "invalid fish type" );
        case 30:
            fishSpeed = 32;
            // Minimum moves are 16.16 fractions: 0.5, 0.4, 0.3 and 0.2 for the faster fish.
            minFishMove = 32768;
            break;

        case 31:
            fishSpeed = 39;
            minFishMove = 26214;
            break;

        case 32:
            fishSpeed = 45;
            minFishMove = 19660;
            break;

        case 33:
            fishSpeed = 52;
            minFishMove = 13107;
            break;

        case 34:
            fishSpeed = 65;
            minFishMove = 13107;
            break;
        }

        m_fishingFishSpeed = fishSpeed;
        m_fishingMinFishMove = minFishMove;

        m_fishingLevelF = 0;
        // Positions run from 0 to just under 2.0 in 16.16, so 65536 puts the cursor in the middle
        // of the track.
        m_fishingCursorPosF = 65536;
        m_fishingFishPosF = m_engine.rand( 0, 131071 );

        // Fishing uses pool slot 0 for the fish and slot 1 for the catch highlight.
        m_fishingAnimPlayer = m_miniGameAnimPool[ 0 ];
        m_fishingAnimPlayer.startAnim( 624, 20 );

        m_fishingHighlightAnimPlayer = m_miniGameAnimPool[ 1 ];
        m_fishingHighlightAnimPlayer.startAnim( 627, 20 );

        fishPickNewDest();
    }

    private void renderMiniGameFishing( SDKGraphics g ) {
        if ( m_miniGameState != 0 && m_miniGameState != 7 ) {
            final int CENTER = m_viewportX + ( m_viewportWidth >> 1 );
            final int BAR_Y = m_minigameBottom + 18;
            AnimationManager.drawAnimFrame( g, 629, 0, CENTER, BAR_Y );

            // slide bar touch
            {
                final int slideBarWidth = AnimationManager.getAnimFrameWidth( 629, 0 );
                final int slideBarHeight = AnimationManager.getAnimFrameHeight( 629, 0 );
                final int colX = ( m_engine.getWidth() - slideBarWidth ) >> 1;
                final int colY = BAR_Y - slideBarHeight;
                final int colW = slideBarWidth;
                final int colH = m_engine.getHeight() - 0 - colY;
                // Touch area 7 spans the bar width from the bar's top down to the screen bottom.
                AppEngine.addTouchData( 7, colX, colY, colW, colH );
            }

            final int[] ANI_P = m_tempInt10;

            AnimationManager.getAnimFrameCollisionBox( ANI_P, 629, 0, 0 );

            // The collision box gives x, y, w, h. The fish row sits on the box's bottom edge, and
            // the track is its width.
            final int FISH_Y = BAR_Y + ANI_P[ 1 ] + ANI_P[ 3 ];
            final int FISH_LEFT = CENTER + ANI_P[ 0 ];
            final int FISH_RANGE = ANI_P[ 2 ];

            // Maps track position to pixels. For example, 65536 / 131072 = 0.5 of FISH_RANGE from
            // the left.
            int pos = FISH_LEFT + MathExt.Fmul( FISH_RANGE, MathExt.Fdiv( m_fishingCursorPosF, 131072 ) );

            // cursor
            if ( fishInZone() ) {
                int frame = -1;

                // Below 0.9 (0xE666), the level picks a fill frame. For example, with 4 frames
                // each spans 16384, so 40000 shows frame 2. At 0.9 and above, the looping
                // highlight is drawn instead.
                if ( m_fishingLevelF < 0xE666 ) {
                    final int NUM_FRAMES = AnimationManager.getAnimFrameCount( 626 );
                    final int FRAME_RANGE = 65536 / NUM_FRAMES;
                    frame = m_fishingLevelF / FRAME_RANGE;
                }

                final int oldClipX = g.getClipX();
                final int oldClipY = g.getClipY();
                final int oldClipWidth = g.getClipWidth();
                final int oldClipHeight = g.getClipHeight();

                // Clip to the track so the cursor cannot draw past the bar ends.
                g.setClip( FISH_LEFT, oldClipY, FISH_RANGE, oldClipHeight );

                if ( frame != -1 ) {
                    AnimationManager.drawAnimFrame( g, 626, frame, pos, FISH_Y );
                } else {
                    AnimationManager.drawAnim( g, m_fishingHighlightAnimPlayer, pos, FISH_Y );
                }

                g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
            }

            // The plain cursor is hidden once the level reaches 1.0 or drops to -0.25 or below.
            if ( m_fishingLevelF > -16384 && m_fishingLevelF < 65536 ) {
                AnimationManager.drawAnimFrame( g, 628, 0, pos, FISH_Y );
            }

            // fish
            pos = FISH_LEFT + MathExt.Fmul( FISH_RANGE, MathExt.Fdiv( m_fishingFishPosF, 131072 ) );
            AnimationManager.drawAnim( g, m_fishingAnimPlayer, pos, FISH_Y );
        }
    }

    private void updateMiniGameFishing(int dt) {

        final MapObjectSim player = getPlayerSim();

        // States 7 and 8 wait for the player animation, then start play or resolve the result.
        if (m_miniGameState == 7) {
            if (!player.isAnimating()) {
                stateTransitionMiniGame(1);
            }
        } else if (m_miniGameState == 8) {
            if (!player.isAnimating()) {
                stateTransitionMiniGame(fishingSuccess() ? 2 : 3);
            }
        } else  {
            int vx = 0;
            if (m_keyLeft) {
                vx -= dt;
            }

            if (m_keyRight) {
                vx += dt;
            }

            if (vx != 0) {
                // The cursor moves 131/65536 per ms, crossing its 0..2.0 range in about 1 second.
                m_fishingCursorPosF = Math.max(Math.min(m_fishingCursorPosF + (vx * 131), 0x20000), 0);
            }

            m_fishingAnimPlayer.updateAnim(dt);
            m_fishingHighlightAnimPlayer.updateAnim(dt);

            // Level reaches 0x10000 only through a reel press; wait for the catch animation before
            // resolving.
            if (m_fishingLevelF >= 0x10000) {
                if (!m_fishingAnimPlayer.isAnimating()) {
                    stateTransitionMiniGame(8);
                    return;
                }
            } else {
                final boolean fishInZone_ = fishInZone();
                // Change is per update, not scaled by dt: +262 in zone, -131 out of zone.
                int vel = fishInZone_ ? 262 : -131;
                m_fishingLevelF += vel;

                // Dropping to -0.25 is a failed catch.
                if (m_fishingLevelF <= -0x4000) {
                    m_engine.vibrate();
                    stateTransitionMiniGame(8);
                    return;
                } else if (m_fishingLevelF >= 0x10000) {
                    // Held just below 0x10000 so that only a reel press, which sets exactly
                    // 0x10000, counts as success.
                    m_fishingLevelF = 0xffff;
                }

                int anim = 624;
                if (m_fishingLevelF > 0x8000) {
                    anim = 625;
                }
                m_fishingAnimPlayer.startAnim(anim, 4);
            }

            // The fish only moves while the catch is undecided.
            if (m_fishingLevelF > -0x4000 && m_fishingLevelF < 0x10000) {

                final boolean leftward = m_fishingFishPosToF < m_fishingFishPosFromF;

                int dir = dt;
                if (leftward) {
                    dir = -dir;
                }

                m_fishingFishPosF += (m_fishingFishSpeed * dir);

                if ((leftward && m_fishingFishPosF < m_fishingFishPosToF) || (!leftward && m_fishingFishPosF > m_fishingFishPosToF)) {
                    m_fishingFishPosF = m_fishingFishPosToF;
                    fishPickNewDest();
                }
            }

            int sub = 24;
            if (m_fishingLevelF > 0x8000) {
                sub = 25;
            }

            player.setRuntimeFlag(128);
            player.setSubAppearance(sub);
        }
    }

    private boolean fishingSuccess() {
        return m_fishingLevelF == 0x10000;
    }

    private boolean fishInZone() {
        // In zone means cursor and fish are less than 0.4 apart.
        return Math.abs(m_fishingCursorPosF - m_fishingFishPosF) < 26214;
    }

    private void fishPickNewDest() {

        final int fishPosF = m_fishingFishPosF;
        // max is the distance to the farther edge, so at least one direction can fit the chosen
        // distance.
        final int max = Math.max(fishPosF, (0x20000 - fishPosF));
        final int dist = m_engine.rand(m_fishingMinFishMove, max);

        final boolean leftward;
        // For example, at 1.5 with dist 0.75, going right would pass 2.0, so the fish heads left
        // to 0.75.
        if (fishPosF > 0x20000 - dist) {
            leftward = true;
        } else if (fishPosF < dist) {
            leftward = false;
        } else {
            leftward = m_engine.randPercent() < 50;
        }

        m_fishingFishPosFromF = fishPosF;
        m_fishingFishPosToF = fishPosF + (leftward ? -dist : dist);
    }

    private void processKeysMiniGameFishing(int keyCode, int lastKeyPressed) {
        if (m_fishingLevelF > -0x4000 && m_fishingLevelF < 0x10000) {
            m_keyLeft = (keyCode & 0x8010) != 0;
            m_keyRight = (keyCode & 0x10040) != 0;
        } else {
            m_keyLeft = false;
            m_keyRight = false;
        }

        // Reeling needs the level at 0.9 or more; reeling with the fish out of zone fails.
        if (checkKeys(keyCode, lastKeyPressed, 0x1020, 0) && m_fishingLevelF >= 0xe666) {
            if (fishInZone()) {
                m_fishingCursorPosF = m_fishingFishPosF;
                m_fishingAnimPlayer.startAnim(623, 16);
                m_fishingLevelF = 0x10000;
            } else {
                m_engine.vibrate();
                stateTransitionMiniGame(8);
            }
        }

        if (m_engine.m_debugCheatMenuEnabled && checkKeys(keyCode, lastKeyPressed, 1, 0)) {
            m_fishingCursorPosF = m_fishingFishPosF;
            m_fishingAnimPlayer.startAnim(623, 16);
            m_fishingLevelF = 0x10000;
        }
    }

    private void loadRepairingMiniGameBoard(int resID) {

        int totalBytes = 0;

        DataInputStream dis = new DataInputStream(m_engine.getResourceManager().loadBinaryFile(resID));

        try {

            byte[][] wirePaths = new byte[4][];

            for (int i = 0; i < 4; i++) {
                // Board format: for each of 4 wires, a length byte then that many piece bytes,
                // then 4 wire-end bytes.
                byte[] board = new byte[dis.readByte()];
                totalBytes++;
                for (int j = 0; j < board.length; j++) {
                    board[j] = dis.readByte();
                    totalBytes++;
                }
                wirePaths[i] = board;
            }
            m_repairWirePaths = wirePaths;

            if (m_repairWireEnds == null) {
                m_repairWireEnds = new byte[4];
            }
            byte[] wireEnds = m_repairWireEnds;
            for (int i = 0; i < 4; i++) {
                wireEnds[i] = dis.readByte();
                totalBytes++;
            }

        } catch (IOException e) {
            m_repairWirePaths = null;
            m_repairWireEnds = null;
        }
    }

    private void beginMiniGameRepairing() {

        AppEngine ae = m_engine;
        ae.rand(0, 4);

        loadRepairingMiniGameBoard(65);

        // setup skill variables
        m_miniGameSkill = 3;

        int skillLV_F = (m_simData.getSkillLevel(3) >> 2) + 65536;

        m_repairingAnimPlayer = m_miniGameAnimPool[0];

        int rank_ = m_simData.getSkillRank(m_miniGameSkill);
        // Only the first 3 of the 4 loaded paths are used, or all 4 from rank 3.
        int numWires = 3;
        if (rank_ >= 3) {
            numWires++;
        }
        m_repairingNumWires = numWires;
        // Skill level / 4 + 1.0, times 10; a level of 1.0 gives 1.25 * 10 = 12 sparks. The spark
        // count doubles as the progress maximum.
        m_repairingNumSparks = (skillLV_F * 10) >> 16;
        m_miniGameTimerMax = m_repairingNumSparks;
        m_repairingClippersPosF = 65536;

        // Per wire: [0],[1] start, [2],[3] end, [4] x of the vertical section, in pixels relative
        // to the fuse origin; converted to 16.16 by <<16 when used.
        short[][] startEndsPos = (m_repairWireStartEndsPos = new short[numWires][5]);
        final int WIRE_SIZE = AnimationManager.getAnimFrameWidth(637, 0);
        // Grid cell size is the wire frame width divided by the horizontal step of piece 0.
        final int GRID_SIZE = (WIRE_SIZE / REPAIR_WIRE_DX[0]);
        final int FUSE_SPACING = GRID_SIZE << 2;

        // for each wire, calculate its start point, end point and the x of its vertical section
        // so sparks can be moved along it
        for (int wireI = 0; wireI < numWires; wireI++) {

            byte[] wire = m_repairWirePaths[wireI];
            short[] wireStartEndPos = startEndsPos[wireI];

            final int numSections = wire.length;

            int cx = 0;
            int cy = wireI * FUSE_SPACING;
            wireStartEndPos[0] = (short) cx;
            wireStartEndPos[1] = (short) cy;
            for (int i = 0; i < numSections; i++) {
                int piece = wire[i];
                cx += REPAIR_WIRE_DX[piece] * GRID_SIZE;
                cy += REPAIR_WIRE_DY[piece] * GRID_SIZE;

                // Pieces 1 and 2 are taken as the vertical pieces; only the last one seen is kept,
                // so one vertical section per wire is assumed.
                if (piece == 1 || piece == 2) {
                    wireStartEndPos[4] = (short) cx;
                }
            }
            wireStartEndPos[2] = (short) cx;
            wireStartEndPos[3] = (short) cy;
        }

        m_repairingSparkTimer = 1;

        m_repairingAnimPlayer.startAnim(631, 20);
    }

    private void renderMiniGameRepairing(SDKGraphics g) {

        final int WIRE_SIZE = AnimationManager.getAnimFrameWidth(637, 0);
        final int GRID_SIZE = (WIRE_SIZE / REPAIR_WIRE_DX[0]);
        final int FUSE_SPACING = GRID_SIZE << 2;
        final int CURSOR_RANGE = FUSE_SPACING * m_repairingNumWires;
        // Centres the block of wire rows between the mini-game top and bottom.
        final int CURSOR_TOP = (m_minigameTop + m_minigameBottom - CURSOR_RANGE) >> 1;
        final int FUSE_TOP = CURSOR_TOP + FUSE_SPACING;
        final int FUSE_X = m_viewportX + (m_viewportWidth >> 1) - (m_viewportWidth >> 2);
        final int CURSOR_X = FUSE_X + GRID_SIZE * 11;

        renderTiledArea(g, m_viewportX + 10, m_minigameTop + 0, m_viewportWidth - 20,m_minigameBottom - m_minigameTop - 0, 630);



        for (int i = 0; i < m_repairingNumWires; i++) {

            int cx = FUSE_X;
            int cy = FUSE_TOP + i * FUSE_SPACING;

            AnimationManager.drawAnimFrame(g, 634, 0, cx, cy);

            byte[] wire = m_repairWirePaths[i];

            for (int j = 0; j < wire.length; j++) {
                final int wp = wire[j];
                AnimationManager.drawAnimFrame(g, 637, wp, cx, cy);

                cx += REPAIR_WIRE_DX[wp] * GRID_SIZE;
                cy += REPAIR_WIRE_DY[wp] * GRID_SIZE;
            }
        }

        // Clippers position 0..2.0 maps linearly onto CURSOR_RANGE.
        final int CURSOR_Y = CURSOR_TOP + MathExt.Fmul(CURSOR_RANGE , MathExt.Fdiv(m_repairingClippersPosF, 0x20000));
        m_repairingAnimPlayer.drawAnim(g, CURSOR_X, CURSOR_Y);

        // Spark positions are relative to the fuse origin, matching the coordinates built in
        // beginMiniGameRepairing.
        miniGameRenderAnimPoolFixed(g, 1, FUSE_X, FUSE_TOP);
    }

    private void processKeysMiniGameRepairing(int keyCode, int lastKeyPressed) {

        processKeysCursorDirs(keyCode);

        // Firing is only allowed while the idle looping animation runs, so a cut cannot be
        // restarted mid-animation.
        if (m_repairingAnimPlayer.isLooping() && checkKeys(keyCode, lastKeyPressed, 0x1020, 0x0)) {
            repairingFire();
        }

        if (m_engine.m_debugCheatMenuEnabled && checkKeys(keyCode, lastKeyPressed, 1, 0x0)) {
            stateTransitionMiniGame(2);
        }
    }

    private void updateMiniGameRepairing(int dt) {

        switch (m_miniGameState) {

            case 1: {

                m_repairingAnimPlayer.updateAnim(dt);

                int SKILL_LV_F = m_simData.getSkillLevel(3);

                SKILL_LV_F /= 5;

                // When the current clipper animation ends, the idle animation restarts and a spark
                // is launched from the clipper end.
                if (!m_repairingAnimPlayer.isAnimating()) {
                    // keep animating forever until level is complete
                    m_repairingAnimPlayer.startAnim(631, 20);
                    repairingCreateCursorSpark();
                }

                miniGameUpdateAnimPool(dt, 1);

                if (m_repairingAnimPlayer.isLooping()) {

                    int ydir = (m_keyDown ? 98 : 0);
                    ydir += (m_keyUp ? -98 : 0);

                    int dy = dt * ydir;

                    int p = m_repairingClippersPosF + dy;

                    if (p < 0x0) {
                        p = 0x0;
                    } else if (p > 0x20000) {
                        p = 0x20000;
                    }

                    final int WIRE_SIZE = AnimationManager.getAnimFrameWidth(637, 0);
                    final int TILE_HEIGHT = (WIRE_SIZE / REPAIR_WIRE_DX[0]);

                    m_repairingClippersPosF = p;
                }

                boolean anyAnimating = false;

                // Slot 0 holds the clipper animation, so sparks use slots 1..23.
                for (int i = 1; i < 24; i++) {

                    AnimPlayer ap = m_miniGameAnimPool[i];
                    if (!ap.isAnimating()) {
                        continue;
                    } else {
                        anyAnimating = true;
                    }

                    int[] posIDInfo = m_miniGameAnimPoolPos[i];

                    int wireInfo = posIDInfo[2]; // bit 16: started at cursor, low 16 bits: wire index

                    // -1 marks a spark already exploding: it is not moved, but it still counts as
                    // animating, so the level cannot finish until its explosion ends.
                    if (wireInfo == -1) {
                        continue;
                    }

                    final boolean cursorSpark = (wireInfo & 0x00010000) != 0;
                    int wireNum = wireInfo & 0x0000ffff;
                    short[] startEndsPos = m_repairWireStartEndsPos[wireNum];

                    final int startX, startY, endX, endY;

                    if (cursorSpark) {
                        startX = startEndsPos[2] << 16;
                        startY = startEndsPos[3] << 16;

                        endX = startEndsPos[0] << 16;
                        endY = startEndsPos[1] << 16;
                    } else {
                        startX = startEndsPos[0] << 16;
                        startY = startEndsPos[1] << 16;

                        endX = startEndsPos[2] << 16;
                        endY = startEndsPos[3] << 16;
                    }

                    int swapX = startEndsPos[4] << 16;

                    int sx = posIDInfo[0];
                    int sy = posIDInfo[1];

                    int xdir;
                    int ydir;

                    // A wire path is horizontal, then vertical at x == swapX, then horizontal
                    // again: sparks move vertically only while sitting exactly on swapX.
                    if (sx == swapX) {
                        ydir = MathExt.sign(endY - startY);
                        xdir = 0;
                    } else {
                        xdir = MathExt.sign(endX - startX);
                        ydir = 0;
                    }

                    int multiplier = (SKILL_LV_F >> 1) + 65536;
                    // Speed is 655/65536, about 0.01 px per ms, times 1 + level/10; a skill level
                    // of 1.0 gives a multiplier of 1.1 and about 720 per ms.
                    final int delta = MathExt.Fmul((655 * dt), multiplier);

                    int x = sx + (xdir * delta);
                    int y = sy + (ydir * delta);

                    // Snaps to swapX when a horizontal step would cross it, so the equality test
                    // above catches the turn.
                    if ((xdir > 0 && sx < swapX && x > swapX) || (xdir < 0 && sx > swapX && x < swapX)) {
                        x = swapX;
                    } else if ((xdir > 0 && sx < endX && x >= endX) || (xdir < 0 && sx > endX && x <= endX)) {
                        ap.setAnimating(false);
                        m_engine.vibrate();
                        stateTransitionMiniGame(3);
                        return;
                    }
                    else if ((ydir > 0 && sy < endY && y >= endY) || (ydir < 0 && sy > endY && y <= endY)) {
                        y = endY;
                        // Steps one raw unit past swapX so that next update sx no longer equals
                        // swapX and the spark turns back to horizontal travel toward the end.
                        x = swapX + MathExt.sign(endX - startX);
                    }

                    // check spark collision with other sparks on the same wire
                    for (int j = 1; j < 24; j++) {

                        AnimPlayer ap2 = m_miniGameAnimPool[j];

                        if (j == i || !ap2.isAnimating()) {
                            continue;
                        }

                        int[] posIDInfo2 = m_miniGameAnimPoolPos[j];

                        // An exploding spark's -1 masks to 0xffff, which never matches a wire
                        // index, so it cannot collide again.
                        int wireInfo2 = posIDInfo2[2] & 0x0000ffff; // wire index

                        int dist;

                        // Manhattan distance under 3.0 px in 16.16: this spark explodes and the
                        // other is removed at once.
                        if (wireInfo2 == wireNum && (dist = (Math.abs(posIDInfo2[0] - x) + Math.abs(posIDInfo2[1] - y))) < 196608) {
                            ap.startAnim(636, 16);
                            posIDInfo[2] = -1;
                            ap2.setAnimating(false);
                            posIDInfo2[2] = -1;
                        }
                    }

                    posIDInfo[0] = x;
                    posIDInfo[1] = y;
                }

                // Success needs every spark spawned and no pool spark left animating.
                if (m_repairingNumSparks > 0) {
                    m_repairingSparkTimer -= dt;

                    if (m_repairingSparkTimer <= 0) {
                        int wireNum = m_engine.rand(0, m_repairingNumWires - 1);
                        repairingCreateSpark(wireNum, false);
                        m_repairingNumSparks -= 1;
                        m_miniGameTimer += 1;
                        // Spawn gap is 3000 plus up to (1 - level/10) * 5000; level 0 gives
                        // 3000..8000, level 1.0 gives 3000..7500.
                        int remainder = (65536 - (SKILL_LV_F >> 1)) * 5000 >> 16;
                        m_repairingSparkTimer = 3000 + m_engine.rand(0, remainder);
                    }
                }
                else if (!anyAnimating) {
                    stateTransitionMiniGame(2);
                }

                break;
            }
        }
    }

    private void repairingFire() {

        final int CLIPPER_REGION = (131072 / m_repairingNumWires);
        // The min keeps a position of exactly 0x20000 in the last region; with 4 wires, 131072 /
        // 32768 gives 4, clamped to 3.
        int CLIPPERS_REGION = Math.min(m_repairingClippersPosF / CLIPPER_REGION, m_repairingNumWires - 1);

        // Snaps the clippers to the centre of their region; with 3 wires and position 0x20000 this
        // gives 2 * 43690 + 21845 = 109225.
        int p = (CLIPPERS_REGION * CLIPPER_REGION) + (CLIPPER_REGION >> 1);

        m_repairingClippersPosF = p;

        m_repairingAnimPlayer.startAnim(632, 16);
    }

    private void repairingCreateCursorSpark() {
        final int CLIPPER_REGION = 131072 / m_repairingNumWires;
        int CLIPPERS_REGION = Math.min(m_repairingClippersPosF / CLIPPER_REGION, m_repairingNumWires - 1);

        // m_repairWireEnds gives, for each wire, the region its far end sits in, so this finds the
        // wire ending at the clippers.
        int wire = AppEngine.indexOf(CLIPPERS_REGION, m_repairWireEnds);

        repairingCreateSpark(wire, true);
    }

    private void repairingCreateSpark(int wire, boolean cursor) {

        short[] startEnds = m_repairWireStartEndsPos[wire];
        int sx;
        int sy;
        int set;

        if (cursor) {
            sx = startEnds[2];
            sy = startEnds[3];
            set = 635;
        } else {
            sx = startEnds[0];
            sy = startEnds[1];
            set = 633;
        }

        int ret = miniGameStartAnim(set, sx << 16, sy << 16, 20);

        if (ret != -1) {
            // Bit 16 flags a spark launched from the clipper end; the low 16 bits hold the wire
            // index. Nothing is tagged if no pool slot was free.
            m_miniGameAnimPoolPos[ret][2] = (cursor ? 0x10000 : 0x0) | wire;
        }
    }

    private void beginMiniGameCleaning() {
        final AppEngine ae = m_engine;
        m_miniGameSkill = 1;

        int wobbleAccelF,
            wobbleRange;
        switch (m_simData.getSkillRank(1)) {
            default: {
                // No break: an unexpected rank falls through and uses the rank 0 values.
                AppEngine.ASSERT(false, "invalid skill rank");
            }
            case 0: {
                wobbleAccelF = 32768;
                wobbleRange = 13107;
                m_miniGameTimerMax = 45000;
                break;
            }
            case 1: {
                wobbleAccelF = 32768;
                wobbleRange = 13107;
                m_miniGameTimerMax = 40000;
                break;
            }
            case 2: {
                wobbleAccelF = 39321;
                wobbleRange = 13107;
                m_miniGameTimerMax = 30000;
                break;
            }
            case 3: {
                wobbleAccelF = 49152;
                wobbleRange = 13107;
                m_miniGameTimerMax = 30000;
                break;
            }
            case 4:
            case 5: {
                wobbleAccelF = 65536;
                wobbleRange = 26214;
                m_miniGameTimerMax = 40000;
                break;
            }
        }

        m_cleaningWobbleAccelF = wobbleAccelF;
        m_cleaningWobbleRange = wobbleRange;

        m_cleaningAnimPlayer = m_miniGameAnimPool[1];
        m_cleaningAnimPlayer.startAnim(612, 20);

        final int TILE_SIZE = AnimationManager.getAnimFrameWidth(610, 0);
        final int GRID_WIDTH = TILE_SIZE * 4;
        final int GRID_HEIGHT = TILE_SIZE * 4;

        final int MARGIN_X = AnimationManager.getAnimFrameWidth(613, 0);
        final int MARGIN_Y = AnimationManager.getAnimFrameHeight(613, 0);
        final int DIRT_X1 = MARGIN_X;
        final int DIRT_Y1 = MARGIN_Y;
        final int DIRT_X2 = GRID_WIDTH - MARGIN_X;
        final int DIRT_Y2 = GRID_HEIGHT - MARGIN_Y;

        int numSpots = 5;
        for (int i = 0; i < numSpots; i++) {
            // Dirt spots use pool slots 2..6, placed at random inside the grid less one margin on
            // each side.
            int[] pos = m_miniGameAnimPoolPos[i + 2];
            pos[0] = ae.rand(DIRT_X1, DIRT_X2);
            pos[1] = ae.rand(DIRT_Y1, DIRT_Y2);
            pos[2] = 0;
        }

        stopCursor();

        // Cursor starts at 4.0 on both axes.
        m_cleaningCursorPosXF = 262144;
        m_cleaningCursorPosYF = 262144;

        m_cleaningCursorDirtIndex = -1; // dirt index we're standing on, -1 for none
        m_cleaningWobbleVelXF = MathExt.Fmul(1966, m_cleaningWobbleAccelF); // 0.03f * accel
        m_cleaningWobbleVelYF = MathExt.Fmul(1638, m_cleaningWobbleAccelF); // 0.025f * accel
        m_cleaningWobbleOffsetXF = 0;
        m_cleaningWobbleOffsetYF = 0;

        m_miniGameTimer = 0;
    }
    private static final int MG_TIMESCALE_CLEANING = 229;
    private static final int MG_WOBBLE_AMP_X = 1966;
    private static final int MG_WOBBLE_AMP_Y = 1638;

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
        setUIPlaceholderString(1, simWorld.getObjectStringId(m_shoppingObjectType));
        int buyPrice = simWorld.getItemBuyPrice(item);
        int sellPrice;
        SDKString buffer;

        // A price of 0 or less shows string 711 instead of an amount.
        if (buyPrice > 0)
        {
            buffer = ae.clearStringBuffer();
            ae.appendMoneyToBuffer(buyPrice);
            ae.dynamicString(-9, buffer);
            setUIPlaceholderString(2, -9);
        }
        else
        {
            setUIPlaceholderString(2, 711);
        } // end else
        sellPrice = simWorld.getItemSellPrice(item);
        if (sellPrice > 0)
        {
            buffer = ae.clearStringBuffer();
            ae.appendMoneyToBuffer(sellPrice);
            ae.dynamicString(-8, buffer);
            setUIPlaceholderString(3, -8);
        }
        else
        {
            setUIPlaceholderString(3, 711);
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
        ae.dynamicString(-7, buffer);
        setUIPlaceholderString(4, -7);
        buffer = ae.clearStringBuffer();
        ae.appendIntToBuffer(m_shoppingTradeAmount);
        ae.dynamicString(-6, buffer);
        setUIPlaceholderString(5, -6);
        buffer = ae.clearStringBuffer();
        ae.appendMoneyToBuffer(total);
        ae.dynamicString(-5, buffer);
        setUIPlaceholderString(6, -5);
        buffer = ae.clearStringBuffer();
        ae.appendMoneyToBuffer(m_displayedMoney);
        ae.dynamicString(-4, buffer);
        setUIPlaceholderString(7, -4);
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
	
	private void processKeysCheatMenu(int keyCode, int commandKey) {
		AppEngine ae = m_engine;
		ae.menuCursorUpDown(m_cheatMenu, keyCode);
		SimData simData = m_simData;
		int cursor = m_cheatMenu[2];
		
		if (checkKeys(keyCode, commandKey, 4128, 32027)) {
			switch (cursor) {
			case 0: simData.adjustMoney(1000); break;
			case 1: simData.cheatMenuHook(0); break;
			case 2: simData.cheatMenuHook(1); break;
			case 3: simData.cheatMenuHook(2); hidePauseMenu(); break;
			case 4: simData.cheatMenuHook(12); hidePauseMenu(); break;
			case 5: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					// Only objects with flag 67108864 whose runtime flag 256 is not yet set are
					// broken, so each one is hit once; case 6 undoes it.
					if (objects[i].getFlag(67108864) && !objects[i].getRuntimeFlag(256)) {
						objects[i].breakObject();
					}
				}
			} hidePauseMenu(); break;
			case 6: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					if (objects[i].getFlag(67108864) && objects[i].getRuntimeFlag(256)) {
						objects[i].repairObject();
					}
				}
			} hidePauseMenu(); break;
			case 7: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					if (objects[i].getFlag(134217728) && !objects[i].getRuntimeFlag(512)) {
						objects[i].dirtyObject();
					}
				}
			} hidePauseMenu(); break;
			case 8: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					if (objects[i].getFlag(134217728) && objects[i].getRuntimeFlag(512)) {
						objects[i].cleanObject();
					}
				}
			} hidePauseMenu(); break;
			case 9: simData.cheatMenuHook(24); hidePauseMenu(); break;
			case 10: simData.cheatMenuHook(25); hidePauseMenu(); break;
			// The skill rows take left and right keys instead of fire, so fire does nothing on
			// them.
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			break;
			// Entries past the skill rows read their hook id from m_cheatMenu at cursor+5.
			default: simData.cheatMenuHook(m_cheatMenu[cursor+5]); hidePauseMenu(); break;
			}
		} else if (checkKeys(keyCode, commandKey, 98384, 0)) {
			boolean left;
			// Any bit of 0x8010 selects the lower hook id of each skill pair.
			if ((keyCode&0x8010) != 0) {
				left = true;
			} else {
				left = false;
			}
			// skill rank entries start at menu index 11
			int index = 11;
			// Post-increment makes index-1 the matched row. Its label is rebuilt after the hook so
			// it shows the new rank.
			if (cursor == index++) {
				simData.cheatMenuHook(left?13:14);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Cooking: " + simData.getSkillRank(0) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?15:16);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Cleaning: " + simData.getSkillRank(1) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?17:18);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Fishing: " + simData.getSkillRank(2) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?19:20);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Repairing: " + simData.getSkillRank(3) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?21:22);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Gardening: " + simData.getSkillRank(4) + " >");
			}
		} else if (checkKeys(keyCode, commandKey, 0, 4)) {
			hidePauseMenu();
		}
	}

	private void renderCheatMenu(SDKGraphics g) {
		drawGenericMenu(g, m_cheatMenu, 0, m_cheatMenuStrings);
	}

	public void clearTouchData() {
		m_arrowsTouched = 0;
		findCursorArea(0, 0, false);
	}
	
	private void findCursorArea(int x, int y, boolean isPointerPressed) {
		// Converts the 16.16 cursor position to screen pixels, relative to the camera and centred
		// in the viewport. For example, cursor 100, camera 80 and viewport width 240 give 100 - 80
		// + 120 = 140.
		int xCursor = (m_cursorPosX>>16) - (m_simWorld.getCameraPosX()>>16) + (m_viewportWidth>>1);
		int yCursor = (m_cursorPosZ>>16) - (m_simWorld.getCameraPosZ()>>16) + (m_viewportHeight>>1);
		// move the cursor to the touched point
		if (isPointerPressed) {
			int deltaMovedX = x-xCursor;
			int deltaMovedY = y-yCursor;

			// Shifting drops the 16.16 fraction, so the destination lands on a whole pixel.
			int tempCursorDestX = (m_cursorDestX >> 16) + deltaMovedX;
			int tempCursorDestZ = (m_cursorDestZ >> 16) + deltaMovedY;
			m_cursorDestX = tempCursorDestX << 16;
			m_cursorDestZ = tempCursorDestZ << 16;
			// The position jumps straight to the destination, so a touch never eases the cursor
			// across.
			m_cursorPosX = m_cursorDestX;
			m_cursorPosZ = m_cursorDestZ;

			
			
			//search for matching object to selected.
			MapObject[] objects = this.getObjects();
			if (m_objectsSelected == null) {
				m_objectsSelected = new Vector<MapObject>();
			}
			m_objectsSelected.clear();
			int i;
			for (i = 0; i < objects.length; i++) {
				if (objects[i].isTouched(x, y)) {
					// In build mode only objects with flag 4 can be picked; otherwise every
					// touched object counts.
					if (m_isBuildObjectSelected && objects[i].getFlag(4)){
					m_objectsSelected.add(objects[i]);
					} else if (!m_isBuildObjectSelected){
						m_objectsSelected.add(objects[i]);
					}
				}
			}
			// One hit acts at once, several open a chooser, and none fires at the empty spot under
			// the cursor.
			if (m_objectsSelected.size() == 1) {
					touchActionOnObjects(0);
				
			} else if (m_objectsSelected.size() > 1) {
				showSelectedObjectsMenu();
			} else {
				m_cursorAtDest = true;
				processKeysFire();
			}
		}

	}
	
	@Override
	public void onPointerPressed(int x, int y, int touchedCode) {
		// Pointer events go to the pause menu first, then to the other menus unless they are
		// suppressed. A tutorial message blocks game-state handling.
		if (m_pauseMenuActive) {			
			if (m_engine.getSharedMenuState() != -1) {
				m_engine.sharedMenuOnPointerPressed(x, y, touchedCode);
			} else {
				m_engine.menuOnPointerPressed(m_pauseMenuItems, x, y, touchedCode);
			}
		} else if(!m_suppressMenus && m_selectedObjectsMenuActive) {
			m_engine.menuOnPointerPressed(m_selectedObjectsMenuItems, x, y, touchedCode);
		} else if(!m_suppressMenus && m_contextMenuActive) {
			m_engine.menuOnPointerPressed(m_contextMenuItems, x, y, touchedCode);
		} else if(!m_suppressMenus && m_shortcutMenuActive) {
			m_engine.menuOnPointerPressed(m_shortcutMenuItems, x, y, touchedCode);
		} else if (!m_tutorialMessageActive) {
			switch (m_state) {
				case 5:
					PrepareDragMode(x, y);
					break;
					
				case 16:
					oldPointerDragX = x;
					oldPointerDragY =y;
					switch(m_miniGameType) {
					case 0:
						// Touch codes 10 to 10+count-1 map to pot indices, so code 12 selects pot
						// 2.
						if (AppEngine.touchedCode >= 10 && AppEngine.touchedCode < 10+m_cookingPotCount) {
							m_cookingPotActive = touchedCode - 10;
						}
						break;
					case 1:
						if(touchedCode==7) {
							m_engine.keyPressed(16);
						}
						break;
					case 2:
						// The hit box is 15 pixels square, starting 7 pixels left of and above the
						// stored press position.
						int FUSE_X = AppEngine.pointerPosPressedX - 7;
						int FUSE_Y = AppEngine.pointerPosPressedY - 7;
						
						if (AppEngine.isInTheArea(x, y, FUSE_X , FUSE_Y, 15, 15)) {
							final int WIRE_SIZE = AnimationManager.getAnimFrameWidth(637, 0);
							// REPAIR_WIRE_DX[0] must be non-zero or this division throws.
							final int GRID_SIZE = WIRE_SIZE / REPAIR_WIRE_DX[0];
							final int FUSE_SPACING = GRID_SIZE<<2;
							final int CURSOR_RANGE = FUSE_SPACING*m_repairingNumWires;
							
							final int CURSOR_TOP = ((m_minigameTop+m_minigameBottom)-CURSOR_RANGE)>>1;
							
			 				int fuseBottom = CURSOR_TOP+FUSE_SPACING;
							         FUSE_X = m_viewportX+(m_viewportWidth>>1)-(m_viewportWidth>>2);
							final int CURSOR_X = FUSE_X+(GRID_SIZE*11);
							
							// Fdiv by 0x20000 turns the 0..0x20000 clipper position into a 0..1
							// fraction of the range.
							final int CURSOR_Y = CURSOR_TOP + MathExt.Fmul(CURSOR_RANGE, MathExt.Fdiv(m_repairingClippersPosF, 0x20000));

							final int clipLeft = CURSOR_X-WIRE_SIZE;
							final int clipTop = CURSOR_Y-WIRE_SIZE;
							final int clipWidth = WIRE_SIZE<<1;
							final int clipHeight = WIRE_SIZE<<1;
							
							if (y > CURSOR_TOP && y < CURSOR_TOP+CURSOR_RANGE) {
								// This maps the touch back to the 0..0x20000 range used at
								// CURSOR_Y. For example, a range of 80 with y 20 below the top
								// gives 0x20000*20/80 = 0x8000. The strict bounds keep the result
								// below 0x20000.
								m_repairingClippersPosF =  0x20000*(y-CURSOR_TOP)/CURSOR_RANGE;
								repairingFire();
							}
						}
						break;
					case 3:
						final int TILE_SIZE = AnimationManager.getAnimFrameWidth(610, 0);
						// The grid is four tiles wide and four tiles high.
						final int GRID_WIDTH = TILE_SIZE*2*2;
						final int GRID_HEIGHT = TILE_SIZE*2*2;
						
						final int GRID_X = m_viewportX+(m_viewportWidth>>1)-(GRID_WIDTH>>1);
						final int GRID_Y = ((m_minigameTop+m_minigameBottom)-GRID_HEIGHT)>>1;
						
						if (x > GRID_X && x < GRID_X+GRID_WIDTH && y > GRID_Y && y < GRID_Y+GRID_HEIGHT) {
							// Shifting by 19 scales the touch to 0..8.0 in 16.16 across the grid,
							// so the middle gives 0x40000. The wobble offset is subtracted so that
							// the cursor plus its wobble lands under the finger.
							m_cleaningCursorPosXF = (((x-GRID_X)<<19)/GRID_WIDTH) - m_cleaningWobbleOffsetXF;
							m_cleaningCursorPosYF = (((y-GRID_Y)<<19)/GRID_HEIGHT) - m_cleaningWobbleOffsetYF;
						}
						break;
					}
					break;
					
				case 8:
					switch(m_infoScreenState) {
					case 6:
						if (setTouchedListCursor(touchedCode)) {
							
							setupSoftkeys();
						}
						break;
					}
					oldPointerDragX = x;
					break;
				case 7:
					
					switch(m_buyModeState) {
					case 1:
					case 4:
					case 6:
					case 11:
						PrepareDragMode(x,y); 
						break;
					case 2:
						setTouchedListCursor(touchedCode);
						break;	
						
					}
					break;
				case 17:
					if (setTouchedListCursor(touchedCode)) {
						setShoppingTradeAmount(0);
					}
					break;
			}
		}
	}

	@Override
	public void onPointerReleased(int x, int y, int touchedCode) {
		if (m_pauseMenuActive) {
			m_engine.menuOnPointerReleased(m_pauseMenuItems, x, y, touchedCode);
		} else if (!m_suppressMenus && m_selectedObjectsMenuActive) {
			m_engine.menuOnPointerReleased(m_selectedObjectsMenuItems,x, y, touchedCode);
		} else if (!m_suppressMenus && m_contextMenuActive) {
			m_engine.menuOnPointerReleased(m_contextMenuItems, x, y, touchedCode);
		} else if (!m_suppressMenus && m_shortcutMenuActive) {
			m_engine.menuOnPointerReleased(m_shortcutMenuItems, x, y, touchedCode);
		} else if (!m_tutorialMessageActive) {
			switch (m_state) {
				case 5:
					findCursorArea(x, y, true);
					break;
				case 16:
					switch (m_miniGameType) {
						case 0:
							if (AppEngine.touchedCode >= 10 && AppEngine.touchedCode < 10+m_cookingPotCount) {
								// This fires only if the finger is lifted over the same control it
								// pressed, and it sends a full press and release of key 16.
								if (AppEngine.getTouchCode(x, y) == AppEngine.touchedCode) {
									m_engine.keyPressed(16);
									m_engine.keyReleased(16);
								}
							}
							break;
						case 1:
							break;
						case 2:
							break;
						case 3:
							break;
					}
					break;
				case 19:
					switch(m_eventState) {
					case 3:
						stateTransitionEvent(4);
					}
					break;
				case 7:
					switch(m_buyModeState) {
					case 1:
					case 4:
					case 6:
					case 11:
						findCursorArea(x, y, true);
						break;
					case 2:
						if (AppEngine.touchedCode != -1) {
							if (AppEngine.getTouchCode(x, y) == AppEngine.touchedCode) {
								m_engine.keyPressed(16);
								m_engine.keyReleased(16);
							}
						}
						break;	
					}
					break;
				case 10:
					if (AppEngine.touchedCode != -1) {
						if (AppEngine.getTouchCode(x, y) == AppEngine.touchedCode) {
							m_engine.keyPressed(16);
							m_engine.keyReleased(16);
						}
					}
					break;
			}
		}

		// Drag direction flags are cleared on every release, whichever branch handled it.
		isDragModeLeft = false;
		isDragModeRight = false;
		isDragModeUp = false;
		isDragModeDown = false;
	}

	/**
	 * Starts a fresh drag from the press point with no direction set and no object under the
	 * cursor.
	 */
	private void PrepareDragMode(int x, int y)	{
		oldPointerDragX = x;
		oldPointerDragY = y;
		isDragModeLeft = false;
		isDragModeRight = false;
		isDragModeUp = false;
		isDragModeDown = false;
		m_cursorObject = null;	
	}
	
	private void DragTo(int x, int y) {

		int deltaDragX = x - oldPointerDragX;
		int deltaDragY = y - oldPointerDragY;
		// A positive X delta sets the left flag, because the view scrolls opposite to the finger.
		if (deltaDragX > 0){
			isDragModeLeft = true;
		}
		if (deltaDragX < 0){
			isDragModeRight = true;
		}
		if (deltaDragY > 0){
			isDragModeUp = true;
		}
		if (deltaDragY < 0){
			isDragModeDown = true;
		}
		oldPointerDragX = x;
		oldPointerDragY = y;
		// Dragging restarts the selection timer and drops any hovered object.
		m_cursorSelectTimer =0;
		m_cursorObject = null;
		// The camera destination moves against the drag. For example, a 5 pixel drag to the right
		// lowers it by 5 pixels, and any fraction is dropped.
		int cameraDestPixelX = (newCameraDestX >> 16) - deltaDragX;
		int cameraDestPixelZ = (newCameraDestZ >> 16 ) - deltaDragY;
		newCameraDestX = cameraDestPixelX << 16;
		newCameraDestZ = cameraDestPixelZ << 16 ;
}

	@Override
	public void onPointerDragged(int x, int y, int touchedCode) {
		
		if (m_pauseMenuActive) {
			if(m_engine.getSharedMenuState() == 4) {
				textOnPointerDragged();
			} else if(m_engine.getSharedMenuState() != -1){
				m_engine.sharedMenuOnPointerDragged(x,y,touchedCode);				
			} else {
				m_engine.menuOnPointerDragged(m_pauseMenuItems, x, y, touchedCode);
			}
		} else if (!m_suppressMenus && m_selectedObjectsMenuActive) {
			m_engine.menuOnPointerDragged(m_selectedObjectsMenuItems, x, y,
					touchedCode);
		} else if (!m_suppressMenus && m_contextMenuActive) {
			m_engine.menuOnPointerDragged(m_contextMenuItems, x, y,
					touchedCode);
		} else if (!m_suppressMenus && m_shortcutMenuActive) {
			m_engine.menuOnPointerDragged(m_shortcutMenuItems, x, y,
					touchedCode);
		} else if (m_tutorialMessageActive) {
			textOnPointerDragged();
		} else {
			switch (m_state) {
			case 5:
				DragTo(x, y);
				if (m_arrowsTouched != 0) {
				}
				break;
			
			case 17:
				if (listOnPointerDragged()) {
					setShoppingTradeAmount(0);
				}
				break;
			case 8:
				switch(m_infoScreenState) {
				case 0:
				case 3:
				case 4:
				case 5:
				case 6:
				case 9:
				case 10:	
					listOnPointerDragged();
					break;
				}
				// a horizontal swipe acts as a left or right key press
				int delta = x - oldPointerDragX;
				if (Math.abs(delta) > 15) {
					if (delta < 0)
					{
						m_engine.keyPressed(4);
						m_engine.keyReleased(4);
					}
					if (delta > 0)
					{
						m_engine.keyPressed(8);
						m_engine.keyReleased(8);
					}
					oldPointerDragX = x;
				}
				break;
			case 7:
				switch(m_buyModeState) {
				case 1:
				case 4:
				case 6:
				case 11:
					DragTo(x, y);
					if (m_arrowsTouched != 0) {
					}
					break;
				case 2:
					listOnPointerDragged();
					break;
				}
				break;				
			case 16:
				int deltaDragX = x-oldPointerDragX;
				int deltaDragY = y-oldPointerDragY;
				oldPointerDragX = x;
				oldPointerDragY = y;
				
				switch (m_miniGameType) {
				case 0:
					break;
				case 1:
					// Dragging the full screen width moves the cursor by 0x20000. For example, 24
					// pixels on a 240 wide screen adds 13107, and the result is clamped to
					// 0..0x20000.
					m_fishingCursorPosF += deltaDragX*0x20000/m_engine.getWidth();
					m_fishingCursorPosF = Math.max(Math.min(m_fishingCursorPosF, 0x20000),0);
					break;
				case 2:
					break;
				case 3:
					break;
				}
				break;
			}
				
		}
	}

}
