package game;

import com.ea.sdk.R;
import com.ea.sdk.SDKString;

import generic.AnimPlayer;
import java.util.Stack;
import java.util.Vector;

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

}
