/*
 * Runs the app as one shared engine: it owns the current scene, turns platform key, trackball and
 * touch events into internal key bits and touch codes, steps the scene each frame and paints it
 * under an optional fade, and loads the text, fonts, images, sounds and saved data that scenes
 * draw on. Input events are queued between frames. runLoop folds them into a held-key mask; update
 * then applies any queued scene change, the fade, the scene's key handling and the soft-key press
 * animation; paint draws the scene, or a rotate warning while the screen is wider than tall. Text
 * is built through rotating pools of reusable strings and through wrap and scroller caches that
 * later draw calls read back, so a result stays valid only until its pool slot comes round again.
 * Saved data lives in numbered records: record 0 holds settings and slot summaries, records 1 to 3
 * hold each slot's game, and both kinds are checked against version 86.
 */
package game;

import android.graphics.Paint;

import com.ea.sdk.R;
import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKImage;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;

import constants.AnimConstants;
import constants.ColourConstants;
import constants.IStringConstants;
import constants.MapConstants;
import constants.ResourceConstants;
import constants.SimsColorsConstants;
import constants.SimsDataConstants;
import constants.SimsHousesConstants;
import constants.SimsUIConstants;
import constants.SimsWorldConstants;
import constants.SoundEventConstants;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import generic.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Random;
import java.util.Timer;

/**
 * Holds the single engine instance created by getEngineInstance. The private constructor does all
 * the loading, so that first call is slow, and the class must load after the canvas exists because
 * the static initializer reads its height.
 */
public final class AppEngine implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants {
   /**
    * Number of wrap-chunk caches. initWraps allocates 20 rows of chunk offsets, strings and ids to
    * match, and chunk indices given to drawWrappedStringChunk must stay below it.
    */
   public static final int MAX_WRAP_CHUNKS = 20;
   /**
    * Type codes for popupSize: 0 takes its linear default branch, 1 overshoots and settles, and 2
    * follows smoothstep.
    */
   static final int POPUP_TYPE_LINEAR = 0;
   static final int POPUP_TYPE_GROW = 1;
   static final int POPUP_TYPE_SMOOTH = 2;
   static final int POPUP_BOX_MINSIZE = 40;
   static final int POPUP_ICONBOX_MINSIZE = 60;
   /**
    * Matches the 400 ms cap that updateSoftKeys puts on the soft-key appear timers.
    */
   static final int POPUP_SOFTKEY_TIME = 400;
   static final int POPUP_TIME = 600;
   /**
    * Match the literals in updateScrollers and renderScroller: a 20 px gap between repeated
    * copies, a 1500 ms pause before moving, and 20 px per second.
    */
   public static final int SCROLLER_PIXEL_MARGIN = 20;
   public static final int SCROLLER_INITIAL_PAUSE = 1500;
   public static final int SCROLLER_PIXELS_PER_SECOND = 20;
   /**
    * Touch codes are indices into touchArray, and -1 means no area was hit. TOUCH_MENU_1 is the
    * code of the first visible menu row; the menu pointer handlers subtract it to get a row
    * number.
    */
   public static final int BAD_TOUCH = -1;
   public static final int TOUCH_LEFT_RIGHT_DRAG = 1;
   public static final int TOUCH_UP_DOWN_DRAG = 2;
   public static final int TOUCH_LEFT = 3;
   public static final int TOUCH_RIGHT = 4;
   public static final int TOUCH_UP = 5;
   public static final int TOUCH_DOWN = 6;
   public static final int TOUCH_ENTER = 7;
   public static final int TOUCH_SOFT_L = 8;
   public static final int TOUCH_SOFT_R = 9;
   public static final int TOUCH_MENU_1 = 10;
   /**
    * Matches the 40 slots that clearTouchArray resets and getTouchCode scans.
    */
   public static final int TOUCH_ARRAY_ELEM = 40;
   public static final int TOUCH_MENU_COUNT = 30;
   public static final int TEXT_SCROLL_INTERVAL = 15;
   public static final int TEXT_SCROLL_INTERVAL_LONGER = 7;
   public static final int ARROWS_MARGIN = 6;
   /**
    * Size of the ring of result strings that getString cycles through.
    */
   private static final int MAX_GETSTRING_BUFFERS = 10;
   /**
    * Size of the ring of 100-character scratch buffers that clearStringBuffer cycles through.
    */
   public static final int MAX_STRING_BUFFERS = 25;
   public static final int KEYCODE_LSOFTKEY = -6;
   public static final int KEYCODE_RSOFTKEY = -7;
   public static final int KEYCODE_LSOFTKEY_MOTO = 21;
   public static final int KEYCODE_RSOFTKEY_MOTO = 22;
   public static final int KEYCODE_BACKKEY = -8;
   public static final int KEYCODE_BACKKEY_SE = -11;
   public static final int KEYCODE_BB_L = 76;
   public static final int KEYCODE_BB_AS = 65;
   public static final int KEYCODE_BB_ZX = 90;
   public static final int KEYCODE_BB_QW = 81;
   public static final int KEYCODE_BB_OP = 79;
   /**
    * Shared menu states, matching the cases in stateTransitionSharedMenu and renderSharedMenu; -1
    * means no shared menu is open.
    */
   public static final int SHAREDMENU_NONE = -1;
   public static final int SHAREDMENU_OPTIONS = 0;
   public static final int SHAREDMENU_INGAME_OPTIONS = 1;
   public static final int SHAREDMENU_RESET_CONFIRM = 2;
   public static final int SHAREDMENU_HELP = 3;
   public static final int SHAREDMENU_HELP_SCREEN = 4;
   public static final int SHAREDMENU_LANGUAGE = 5;
   /**
    * Vibration lengths in ms; vibrate() uses the 400 ms length when vibration is enabled.
    */
   public static final int VIBRATION_SHORT = 250;
   public static final int VIBRATION_MEDIUM = 400;
   public static final int VIBRATION_LONG = 600;
   public static final int UNLOAD_SCENEMENU = 3076;
   public static final int UNLOAD_SCENEGAME = 2013688824;
   public static final int LOAD_EVENTS = 133693440;
   /**
    * Matches the 300 ms that onPointerDragged waits after a press or a non-button release before
    * moves count as a drag.
    */
   private static final long DRAG_MINIMUM_TIME = 300L;
   /**
    * Matches the size of s_blockBuf, which is the most bytes loadBlock can return for one asset.
    */
   private static final int MAX_BLOCK_SIZE = 2600;
   /**
    * Set on the first getEngineInstance call and never cleared. Static helpers such as isBuildMode
    * and clearTouchArray read it.
    */
   private static AppEngine s_singletonAppEngine = null;
   public static boolean isOnFirst = true;
   /**
    * Scratch slots that the multi-argument dynamicString overloads fill with their arguments.
    */
   private static final SDKString[] s_sdkStrings = new SDKString[3];
   /**
    * Scene id and start state queued by changeScene. update applies them at the start of the next
    * frame and sets both back to -1.
    */
   private int m_nextScene;
   private int m_nextSceneState;
   /**
    * Number of languages reported by the text header in loadTextSDKStrings.
    */
   private int m_numLanguages;
   /**
    * Saved language index. -1 means none has been chosen yet, which makes start open the menu
    * scene in state 4 instead of 6.
    */
   private int m_rmsGSLangIndex;
   /**
    * Position in d_images where the next loadImagesNext call resumes, counted in image entries
    * rather than array slots.
    */
   private int m_loadImageIndex;
   private Scene m_currentScene;
   /**
    * Font objects indexed by the font argument of the draw and measure methods; set once in
    * loadTextSDKStrings.
    */
   private Object[] m_fonts;
   private boolean m_gameRunning;
   /**
    * Events queued by keyPressed and keyReleased since the last frame: a positive internal key bit
    * for a press, its negative for a release. Eight fit, and later ones are dropped.
    */
   private int[] m_keyBuffer;
   private int m_keyBufferIndex;
   /**
    * Bit mask of the internal keys currently held, rebuilt from the queued events each frame and
    * passed to the scene.
    */
   private int m_keysPressedDown;
   /**
    * Command ids bound to the two soft keys by setSoftKeys; a soft-key press records the matching
    * id in m_commandPressedDown.
    */
   private int m_leftCommandID;
   private int m_rightCommandID;
   /**
    * Command from the latest soft-key or 524288-bit press: 4 for that key bit, otherwise the bound
    * soft-key command, and 0 once released or handled.
    */
   private int m_commandPressedDown;
   private boolean m_paused;
   /**
    * Set by requestGC(false); runLoop runs doGC after the frame's update and clears it.
    */
   private boolean m_runGarbageCollect;
   public boolean m_isActivate;
   /**
    * Last size reported to sizeChanged.
    */
   private int actualHeight;
   private int actualWidth;
   /**
    * Sim and world data objects, created in loadGameData and read and written with each slot
    * record.
    */
   private SimData m_simData;
   private SimWorld m_simWorld;
   /**
    * House to enter next. setupEncounter sets it to -1, and a successful slot load or beginGame
    * sets it to 0.
    */
   private int m_nextHouseId;
   /**
    * Map to zoom to next, -1 when none; setNextHouseId clears it.
    */
   private int m_nextZoomMapId;
   /**
    * Player and NPC positions and NPC id captured by setupEncounter; the NPC id is -1 when there
    * was no NPC.
    */
   private int m_encounterPlayerXF;
   private int m_encounterPlayerZF;
   private int m_encounterNPCXF;
   private int m_encounterNPCZF;
   private int m_encounterNPCId;
   /**
    * Image table from loadUIPanels, stored as pairs: even slots hold an image id and odd slots a
    * flag word that the load and unload masks are tested against.
    */
   private int[] d_images;
   /**
    * UI panels from loadUIPanels, each an array of pairs of a byte value and a short id.
    */
   private short[][] d_uiPanels;
   /**
    * Loader shared with the sound manager and with the animation, image and binary file loading.
    */
   private ResourceManager m_resourceManager = null;
   private Timer m_gameTimer = null;
   /**
    * Cleared at the end of every paint, even when rendering throws.
    */
   private boolean m_paintScheduled = false;
   /**
    * True while the screen is wider than tall. Input is ignored, update does nothing, and paint
    * shows a warning.
    */
   private boolean isInLandscape = false;
   /**
    * Makes sizeChanged pick the small or big resolution table only on the first portrait call.
    */
   public boolean bInitOnce = true;
   public static int pointerPressedCode;
   /**
    * Ten slots filled by the dynamicString methods. getString maps ids -12 to -3 onto them by
    * adding 12, so id -12 reads slot 0 and -3 reads slot 9.
    */
   private SDKString[] m_dynamicStrings = new SDKString[10];
   /**
    * Placeholder markers: replaceFirst and the replace overloads find the characters 0, 1 and 2 in
    * a base string and splice arguments in their place.
    */
   public SDKString checkchartt = new SDKString("\\");
   public SDKString checkchar0 = new SDKString("0");
   public SDKString checkchar1 = new SDKString("1");
   public SDKString checkchar2 = new SDKString("2");
   /**
    * Line offsets of the last wrapString result: entry 0 is the line count, and line n starts at
    * the offset in entry n.
    */
   private short[] m_wrapOffsets;
   /**
    * Per-chunk cache for drawWrappedStringChunk: the id each chunk was wrapped from (-1 forces a
    * re-wrap), its offsets in the same layout as m_wrapOffsets, and its own copy of the text.
    */
   private short[] m_wrapChunkStringIds;
   private short[][] m_wrapChunkOffsets;
   private SDKString[] m_wrapChunkStrings;
   /**
    * Own copy of the text last wrapped by wrapString, kept because getString results are recycled.
    */
   private SDKString m_wrapString;
   /**
    * State for the two scrollers: the id or string shown, its pixel width, ms since setup, and the
    * current pixel offset.
    */
   private int[] m_scrollerStringId = new int[2];
   private SDKString[] m_scrollerStringArray = new SDKString[2];
   private int[] m_scrollerStringWidth = new int[2];
   private int[] m_scrollerTime = new int[2];
   private int[] m_scrollerOffset = new int[2];
   /**
    * Toggled by debugKey when the key sequence in DEBUG_CODES is entered.
    */
   public boolean m_debugCheatMenuEnabled = false;
   /**
    * Version written first in both the settings record and each slot record; the loaders reject
    * records with any other value.
    */
   private static final int SETTINGS_VERSION = 86;
   private static final String RMS_DATA = "sim3dat";
   private static final String RMS_SETTINGS = "sim3set";
   /**
    * Settings kept in record 0. resetRMSAppSettings turns every option on and leaves the bonus
    * locked.
    */
   private boolean m_rmsGSSoundEnabled;
   private boolean m_rmsGSVibrationEnabled;
   private boolean m_rmsGSTutorialsEnabled;
   private boolean m_rmsGSAutonomityEnabled;
   private boolean m_rmsGSSavePrompts;
   private boolean m_rmsGSBonusUnlocked;
   /**
    * Dream bit sets. The Global fields are shared by all slots and saved in record 0, while the GD
    * fields belong to the loaded slot and are ORed into the Global ones by saveRMSGameData. Fields
    * ending in 1 hold dreams 0 to 63, and fields ending in 2 hold 64 to 127.
    */
   private long m_rmsGlobalDreamsDiscovered1;
   private long m_rmsGlobalDreamsDiscovered2;
   private long m_rmsGlobalDreamsComplete1;
   private long m_rmsGlobalDreamsComplete2;
   private long m_rmsGDDreamsDiscovered1;
   private long m_rmsGDDreamsDiscovered2;
   private long m_rmsGDDreamsComplete1;
   private long m_rmsGDDreamsComplete2;
   /**
    * Active save slot, 0 to 2; its game data lives in record slot + 1.
    */
   private int m_gameSlotIndex;
   /**
    * Up to eight characters per slot. Names are saved padded with spaces, so a name cannot keep a
    * space.
    */
   private SDKString[] m_rmsSimNameString = new SDKString[3];
   /**
    * Whether each slot holds a started game.
    */
   private boolean[] m_rmsGSActiveGame = new boolean[3];
   /**
    * Bit n is set once tutorial n has been seen; saved in the slot record.
    */
   private int m_rmsGDTutorialFlags;
   /**
    * Range of ticker message ids that updateLoading picks from at random.
    */
   private static final int FIRST_LOADING_MESSAGE = 920;
   private static final int LAST_LOADING_MESSAGE = 955;
   private static final int LOADING_BG_X = 62;
   private static final int LOADING_INNER_X = 91;
   /**
    * Vertical offset that centres the 480-pixel-tall loading layout on the canvas, set in the
    * static initializer.
    */
   private static final int LOADING_BG_OFFSET;
   private static final int LOADING_BG_Y;
   private static final int LOADING_INNER_Y;
   private SDKImage loading_bg = null;
   private SDKImage loading_inner_inside = null;
   /**
    * Eight step images drawn round the loading spinner; one is lit at a time while loading.
    */
   private SDKImage[] loading_step = new SDKImage[8];
   private SDKImage loading_logo = null;
   public SDKImage splash_img = null;
   public SDKImage qq_game_center = null;
   private int loading_state = 0;
   /**
    * Time the lit step last advanced.
    */
   private long loading_time = 0L;
   /**
    * Index of the lit step, 0 to 7.
    */
   private int currentStep = 0;
   /**
    * Eight rows whose first two entries give the x and y of each step image.
    */
   private static final int[][] LOADING_STEP_XY;
   private static final int LOADING_STATE_INCREMENT = 0;
   private static final int LOADING_STATE_HOLD = 1;
   /**
    * Ticker message currently scrolling, -1 when none. Its x position is fixed point with 16
    * fraction bits, and its width is in pixels.
    */
   private int m_loadingString;
   private int m_loadingStringPosXF;
   private int m_loadingStringWidth;
   /**
    * Rows that fit on screen in a shared menu, computed in initSharedMenus.
    */
   private short m_maxMenuItemsPerScreen;
   public static boolean isKeyboardEnabled = true;
   /**
    * Shared menus built in initSharedMenus; the in-game options menu is the options menu without
    * its last item.
    */
   private short[] m_inGameOptionsMenu;
   private short[] m_optionsMenu;
   private short[] m_helpMenu;
   /**
    * Open shared menu state (-1 for none), the state a back command returns to, and the list that
    * its input edits, which is null for states without a list.
    */
   private int m_sharedMenuState;
   private int m_sharedMenuBackState;
   private short[] m_sharedMenu;
   /**
    * Fade state. Alpha runs from 0 to 255 and moves by direction times step on each update; paint
    * sets the reached flag once alpha has hit its end value.
    */
   private boolean m_fading;
   private int m_fadeDir;
   private boolean m_fadeColorReached;
   private int m_alphaElem;
   private int m_fadeStep;
   /**
    * Players for the soft-key press animation. The left player's isAnimating decides when the
    * press finishes, and the flag decides which side is drawn pressed.
    */
   private AnimPlayer m_softKeyLAnimPlayer;
   private AnimPlayer m_softKeyRAnimPlayer;
   private boolean m_softKeyAnimateRight;
   /**
    * ms since each soft-key command changed, capped at 400 and reset to 0 while fading in.
    */
   private long m_leftSoftkeyTime;
   private long m_rightSoftkeyTime;
   /**
    * Next slot in the getString result ring.
    */
   private int m_getStringInstance;
   private SDKString[] m_sdkStringInstances;
   /**
    * Buffer that the append methods write to; clearStringBuffer moves it to the next of the 25
    * pool buffers.
    */
   private SDKString m_tempStringBuffer;
   private SDKString[] m_tempStringBuffers;
   private int m_tempBufferIndex;
   /**
    * Last pointer positions, -1 until the first event.
    */
   public static int pointerPosX = -1;
   public static int pointerPosY = -1;
   public static int pointerDraggedPosX = -1;
   public static int pointerDraggedPosY = -1;
   public static int pointerPosPressedX = -1;
   public static int pointerPosPressedY = -1;
   public static int pointerReleasedPosX = -1;
   public static int pointerReleasedPosY = -1;
   /**
    * Touch areas indexed by touch code and registered by render code each frame. A slot whose code
    * differs from its index is unused.
    */
   protected static touchData[] touchArray;
   /**
    * Number of addTouchData calls since the last clearTouchArray.
    */
   public static int touchCount = 0;
   public static int touchedCode = -1;
   public static boolean keyCodeUsed = false;
   public static boolean touchDataAdded = false;
   public static boolean touchDataAdded2 = false;
   public static boolean isUseClickConfirmed = false;
   /**
    * Positions from the last trackball press and release.
    */
   int trackballPressedX = 0;
   int trackballPressedY = 0;
   int trackballReleasedX = 0;
   int trackballReleasedY = 0;
   /**
    * True between a pointer press and its release.
    */
   public static boolean ifTouched = false;
   public static boolean inName = false;
   /**
    * Menu item index under the pointer at the last press; menuOnPointerDragged uses it to measure
    * how far the finger moved.
    */
   int lastTouchCodePressed = 0;
   boolean isTouchedNotPressed = false;
   private boolean IsSomethingPressed = false;
   /**
    * Read buffer for loadBlock. It exists only while loadTextSDKStrings runs and is null
    * otherwise.
    */
   private static byte[] s_blockBuf;
   /**
    * Time of the last press or non-button release. It is the start of the 300 ms drag delay, and
    * the two fields after it are the reference point for swipe steps.
    */
   private long time_drag = 0L;
   private int oldDragX = 0;
   private int oldDragY = 0;
   /**
    * True once a drag has started; a release after a drag is not passed to the scene.
    */
   public boolean isDragMode = false;
   private SDKSoundManager m_soundManager;
   /**
    * Event id of the looping music, -1 when none is recorded.
    */
   private int m_musicID;
   private Random m_randomInstance;
   /**
    * Cheat key sequences checked by debugKey.
    */
   private static final int[][] DEBUG_CODES;
   public int currMenuLeftTouchArea = 0;
   public int currMenuTopTouchArea = 0;
   public int currMenuWidthTouchArea = 0;
   public int currMenuHeightTouchArea = 0;
   /**
    * Wave window half-width and lift, used by renderWavyString as the literals 10 and 6.
    */
   private static final byte WAVE_HALF_PERIOD = 10;
   private static final byte WAVE_AMPLITUDE = 6;
   /**
    * Line break character passed to every SDKUtils.wrapString call.
    */
   private static final short WRAP_CHAR = 124;
   private static final int MENU_INPUT_HORIZONTAL_SCROLL_INTERVAL = 35;
   private static final int MENU_INPUT_VERTICAL_SCROLL_INTERVAL = 10;
   /**
    * Match the offset array sizes allocated in initWraps.
    */
   private static final int MAX_WRAP_OFFSETS = 255;
   private static final int MAX_WRAP_CHUNK_OFFSETS = 10;
   /**
    * Number of scroller slots; setupScroller ignores higher indices.
    */
   private static final int MAX_SCROLLERS = 2;

   static
   {
      // first element of each code holds the progress through the key sequence
      DEBUG_CODES = new int[][]{{0, 2048, 2048, 16, 64, 128, 8}};
      // Centres the 480-pixel-tall loading layout. On an 800-pixel-high canvas the offset is 160,
      // so the background sits at y 302 and the inner image at y 332. The canvas must already
      // exist when this class loads.
      LOADING_BG_OFFSET = (SDKCanvas.getInstance().getHeight() - 480) / 2;
      LOADING_BG_Y = LOADING_BG_OFFSET + 142;
      LOADING_INNER_Y = LOADING_BG_OFFSET + 172;
      // Step images sit on a ring around the background, and each y carries the same centring
      // offset.
      LOADING_STEP_XY = new int[][]{
         {159, LOADING_BG_OFFSET + 144, 0},
         {210, LOADING_BG_OFFSET + 176, 7},
         {210, LOADING_BG_OFFSET + 239, 5},
         {159, LOADING_BG_OFFSET + 290, 1},
         {95, LOADING_BG_OFFSET + 290, 3},
         {63, LOADING_BG_OFFSET + 239, 4},
         {63, LOADING_BG_OFFSET + 176, 6},
         {95, LOADING_BG_OFFSET + 144, 2}
      };
   }

   /**
    * Read from the canvas on every call, so it follows size changes; getWidth works the same way.
    */
   public int getHeight()
   {
      return SDKCanvas.getInstance().getHeight();
   }

   public int getWidth()
   {
      return SDKCanvas.getInstance().getWidth();
   }

   /**
    * Static, so it reads the singleton directly and needs getEngineInstance to have run first. It
    * gives false whenever the current scene is not the game scene.
    */
   public static boolean isBuildMode()
   {
      boolean buildMode;
      if(s_singletonAppEngine.m_currentScene instanceof SceneGame) {
         SceneGame scene = (SceneGame)s_singletonAppEngine.m_currentScene;
         buildMode = scene.isBuildMode();
      } else {
         buildMode = false;
      }

      return buildMode;
   }

   /**
    * Loads everything the engine needs, in an order where each step relies on those before it. The
    * resource manager comes before the sound loader, game data before images because loadUIPanels
    * supplies the image table, settings before text because the saved language is read there, and
    * the wrap arrays before text because loading language chunks resets them.
    */
   private AppEngine()
   {
      // Must exist before clearTouchArray, which fills the first 40 slots with empty entries.
      touchArray = new AppEngine.touchData[41];
      clearTouchArray();
      DEBUG_MEMORY("AppEngine()");
      this.m_gameRunning = false;
      this.m_keyBuffer = new int[8];
      this.m_keyBufferIndex = 0;
      this.m_runGarbageCollect = false;
      this.m_resourceManager = new ResourceManager();
      SDKSoundManager sm = SDKSoundManager.getManager();
      this.m_soundManager = sm;
      this.m_soundManager.setPlaybackType(1);
      this.m_soundManager.setLoader(this.m_resourceManager);
      this.m_musicID = -1;
      this.loadSounds();
      this.m_randomInstance = new Random();
      // A failed load only reaches the empty DEBUG_MEMORY, so construction goes on with whatever
      // data did load.
      if(!AnimationManager.loadSubimageFile(this.m_resourceManager)) {
         DEBUG_MEMORY("Error reading subimage data");
      }

      if(!AnimationManager.loadAnimFile(this.m_resourceManager)) {
         DEBUG_MEMORY("Error reading anim data");
      }

      if(!AnimationManager.loadColorsFile(this.m_resourceManager)) {
         DEBUG_MEMORY("Error reading color data");
      }

      DEBUG_MEMORY("loaded subimage/anim/color data");
      this.m_softKeyLAnimPlayer = new AnimPlayer();
      this.m_softKeyRAnimPlayer = new AnimPlayer();
      this.loadGameData();
      DEBUG_MEMORY("loaded gamedata");

      int index;
      // Each slot name starts as eight spaces; loadRMSAppSettings overwrites it when a valid
      // record exists.
      for(index = 0; index < 3; ++index) {
         SDKString nameString = new SDKString(8, 0);
         nameString.setLength(8);

         for(int charIndex = 0; charIndex != 8; ++charIndex) {
            nameString.setCharAt(charIndex, ' ');
         }

         this.m_rmsSimNameString[index] = nameString;
      }

      this.loadRMSAppSettings();
      this.initWraps();
      DEBUG_MEMORY("init wraps");
      this.loadTextSDKStrings();
      DEBUG_MEMORY("loaded strings");
      // The field has no initializer, so the ring of ten getString buffers is created here.
      if(this.m_sdkStringInstances == null) {
         this.m_sdkStringInstances = new SDKString[10];

         for(index = 0; index < 10; ++index) {
            this.m_sdkStringInstances[index] = new SDKString();
         }
      }

      this.m_tempStringBuffers = new SDKString[25];

      for(index = 0; index < 25; ++index) {
         this.m_tempStringBuffers[index] = new SDKString(100, 0);
      }

      // Mask 1 loads every image whose flag word has bit 0 set.
      this.loadAllImages(1);
      DEBUG_MEMORY("loaded AppEngine images");
      // Defaults come first, so a slot record that fails to load still leaves the game data in a
      // known state.
      this.resetRMSGameData();
      this.loadRMSGameData();
      DEBUG_MEMORY("loaded RMS");
      this.loadLoadingImages();
      // Applies the saved sound setting now that both the manager and the settings exist.
      this.m_soundManager.setSoundEnabled(this.m_rmsGSSoundEnabled);
   }

   public ResourceManager getResourceManager()
   {
      return this.m_resourceManager;
   }

   public SDKSoundManager getSoundManager()
   {
      return this.m_soundManager;
   }

   /**
    * Starts eventID as the looping track. The old track is stopped only when it differs, and
    * passing the current id plays it again, which resumeGame relies on after pauseGame has stopped
    * all sounds. Passing -1 records no track and calls setCurrentLoop(1) instead of playing. For
    * example, with 5 playing, startMusic(7) stops 5 and plays 7.
    */
   public void startMusic(int eventID)
   {
      if(this.m_musicID != eventID && this.m_musicID != -1) {
         this.m_soundManager.stopSound(this.m_musicID);
      }

      this.m_musicID = eventID;
      if(eventID == -1) {
         this.m_soundManager.setCurrentLoop(1);
      } else {
         this.m_soundManager.playSound(eventID, -1);
      }

   }

   /**
    * Registers each sound resource with the manager at start-up; the playSound calls elsewhere
    * refer to these resource ids.
    */
   private void loadSounds()
   {
      SDKSoundManager sm = this.getSoundManager();
      sm.loadSound(R.raw.menu);
      sm.loadSound(R.raw.ui_back);
      sm.loadSound(R.raw.ui_select);
      sm.loadSound(R.raw.ui_navigate);
      sm.loadSound(R.raw.walking);
      sm.loadSound(R.raw.ui_toggle);
      sm.loadSound(R.raw.female_0);
      sm.loadSound(R.raw.female_1);
      sm.loadSound(R.raw.female_2);
      sm.loadSound(R.raw.male_0);
      sm.loadSound(R.raw.male_1);
      sm.loadSound(R.raw.male_2);
      sm.loadSound(R.raw.amb_birds_chirping_1);
      sm.loadSound(R.raw.amb_birds_chirping_2);
      sm.loadSound(R.raw.amb_birds_chirping_3);
      sm.loadSound(R.raw.amb_birds_chirping_4);
      sm.loadSound(R.raw.amb_birds_chirping_5);
      sm.loadSound(R.raw.amb_birds_chirping_6);
      sm.loadSound(R.raw.amb_birds_chirping_7);
   }

   public int getHalfWidth()
   {
      return this.getWidth() >> 1;
   }

   public int getHalfHeight()
   {
      return this.getHeight() >> 1;
   }

   /**
    * Creates the engine on the first call, which runs the whole loading constructor; every later
    * call returns that same instance.
    */
   public static AppEngine getEngineInstance()
   {
      if(s_singletonAppEngine == null) {
         s_singletonAppEngine = new AppEngine();
      }

      return s_singletonAppEngine;
   }

   public static final void DEBUG_MEMORY(String str) {}

   /**
    * Builds the shared menus, then queues scene 1, the menu scene, in state 6, or in state 4 when
    * no language has been saved. The scene itself starts on the next update.
    */
   public void start()
   {
      this.initSharedMenus();
      int state = 6;
      if(this.m_rmsGSLangIndex == -1) {
         state = 4;
      }

      this.changeScene(1, state);
      this.m_isActivate = SDKMIDlet.getActivate(SDKMIDlet.me);
      this.m_gameRunning = true;
      this.m_paused = false;
   }

   /**
    * Stops the frame loop, ends the scene and runs an immediate collection.
    */
   public void end()
   {
      this.m_gameRunning = false;
      if(this.m_currentScene != null) {
         this.m_currentScene.end();
      }

      this.requestGC(true);
   }

   /**
    * Resumes only after a pause, and refreshes the activation flag first.
    */
   public void showNotify()
   {
      if(this.m_paused) {
         this.m_isActivate = SDKMIDlet.getActivate(SDKMIDlet.me);
         this.resumeGame();
      }

   }

   public void hideNotify()
   {
      this.pauseGame();
   }

   /**
    * One frame: fold the queued key events into the held mask, update, then clear the bits of keys
    * released this frame. Because the bits are cleared after the update, a key pressed and
    * released within one frame is still seen by the scene once.
    */
   public void runLoop(long frameTime)
   {
      int keysToClear = this.updateKeyBuffer();
      this.update((int)frameTime);
      this.clearKeyBit(keysToClear);
      if(this.m_runGarbageCollect) {
         doGC();
         this.m_runGarbageCollect = false;
      }

   }

   /**
    * Applies the queued events to m_keysPressedDown and returns the bits of keys released this
    * frame, which runLoop clears after the update.
    */
   private int updateKeyBuffer()
   {
      int[] keyBuffer = this.m_keyBuffer;

      int i;
      // negative entries are key releases, positive ones key presses
      for(i = this.m_keyBufferIndex - 1; i >= 0; --i) {
         if(keyBuffer[i] < 0) {
            this.m_keysPressedDown &= ~-keyBuffer[i];
            if(-keyBuffer[i] == 131072 || -keyBuffer[i] == 262144 || -keyBuffer[i] == 524288) {
               this.m_commandPressedDown = 0;
            }
         }
      }

      // Presses are applied after releases, so a tap within one frame leaves its bit set for this
      // update. Walking backwards means the earliest soft-key press in the buffer is assigned last
      // and wins.
      for(i = this.m_keyBufferIndex - 1; i >= 0; --i) {
         if(keyBuffer[i] > 0) {
            this.m_keysPressedDown |= keyBuffer[i];
            if(keyBuffer[i] == 524288) {
               this.m_commandPressedDown = 4;
            } else if(keyBuffer[i] == 262144) {
               this.m_commandPressedDown = this.m_rightCommandID;
            } else if(keyBuffer[i] == 131072) {
               this.m_commandPressedDown = this.m_leftCommandID;
            }
         }
      }

      // Only the first pass of the outer loop does any work, because it zeroes every entry. Each
      // release ORs its bit in, and a press takes its bits back out only while the collected set
      // equals exactly 1 << 1.
      int keysToClear = 0;

      for(i = 1; i <= 18; ++i) {
         for(int j = 0; j < this.m_keyBufferIndex; ++j) {
            if(keyBuffer[j] < 0) {
               keysToClear |= -keyBuffer[j];
            } else if(keysToClear == 1 << i && keyBuffer[j] > 0) {
               keysToClear &= ~keyBuffer[j];
            }

            keyBuffer[j] = 0;
         }
      }

      // The buffer is empty again for the next frame's events.
      this.m_keyBufferIndex = 0;
      return keysToClear;
   }

   /**
    * Stops all sounds and exits through the platform.
    */
   public void endGame()
   {
      this.m_soundManager.stopSounds();
      this.m_gameRunning = false;
      SDKMIDlet.exit();
   }

   /**
    * Clears held and command keys so nothing stays pressed across the pause, pauses the scene and
    * silences all sound.
    */
   public void pauseGame()
   {
      this.clearCommandKeys();
      this.clearKeysPressedDown();
      if(this.m_currentScene != null) {
         this.m_currentScene.pause();
      }

      this.m_soundManager.stopSounds();
      this.m_paused = true;
   }

   /**
    * Drops events queued while paused and restarts the recorded music, because pauseGame stopped
    * every sound.
    */
   public void resumeGame()
   {
      if(this.m_currentScene != null) {
         this.m_currentScene.resume();
      }

      this.clearCommandKeys();
      this.clearKeysPressedDown();
      this.m_keyBufferIndex = 0;
      this.m_paused = false;
      if(this.m_musicID != -1) {
         this.startMusic(this.m_musicID);
      }

   }

   public boolean isPaused()
   {
      return this.m_paused;
   }

   /**
    * Does nothing in landscape. The step is capped at 150 ms, so a 2000 ms stall after a resume
    * advances the scene by only 150. A queued scene change is applied first so the new scene gets
    * this frame. The fade moves per update, not per ms: with step 32 a fade out goes 0, 32 and so
    * on up to 224, then clamps to 255 on the eighth update.
    */
   private final void update(int interval)
   {
      if(!this.isInLandscape) {
         if(interval > 150) {
            interval = 150;
         }

         if(this.m_nextScene != -1) {
            this.performChangeScene(this.m_nextScene, this.m_nextSceneState);
            this.m_nextScene = -1;
            this.m_nextSceneState = -1;
         }

         if(this.m_currentScene != null) {
            if(this.m_fading) {
               this.m_alphaElem += this.m_fadeDir * this.m_fadeStep;
               if(this.m_fadeDir > 0 && this.m_alphaElem >= 255) {
                  this.m_alphaElem = 255;
               } else if(this.m_fadeDir < 0 && this.m_alphaElem <= 0) {
                  this.m_alphaElem = 0;
               }
            }

            if(this.m_currentScene != null) {
               int commandKey = 0;
               // The 524288-bit command goes straight to the scene only when neither soft key is
               // bound to command 4. Otherwise it takes the soft-key path below, which animates
               // the button and delivers the command when the animation ends.
               if(this.m_commandPressedDown == 4 && this.m_rightCommandID != 4 && this.m_leftCommandID != 4) {
                  commandKey = 4;
                  this.m_commandPressedDown = 0;
               }

               // If a soft-key animation ends this frame, updateSoftKeys delivers its command in a
               // second processKeys call with no keys held, still before the scene's update.
               this.m_currentScene.processKeys(this.m_keysPressedDown, commandKey);
               this.processSoftKeys(this.m_commandPressedDown);
               this.updateSoftKeys(interval);
               this.m_currentScene.update(interval);
            }
         }
      }

   }

   /**
    * Called from paint every frame with the canvas size. Turning wider than tall pauses the game
    * through hideNotify, with short sleeps around it, and turning back resumes it through
    * showNotify. On the first portrait call it picks the small configuration table when the height
    * is below CONFIG[0], and the big one otherwise.
    */
   protected void sizeChanged(int width, int height)
   {
      this.actualWidth = width;
      this.actualHeight = height;
      if(this.isInLandscape && height > width) {
         this.showNotify();
         this.isInLandscape = false;
      }

      if(!this.isInLandscape && height < width) {
         this.isInLandscape = true;

         try {
            Thread.sleep(20L);
         } catch (Exception e) {
         }

         this.hideNotify();

         try {
            Thread.sleep(20L);
         } catch (Exception e) {
         }

         try {
            Thread.sleep(20L);
         } catch (Exception e) {
         }
      }

      if(!this.isInLandscape && this.bInitOnce) {
         this.bInitOnce = false;
         if(height < ConstantsResolution.CONFIG[0]) {
            ConstantsResolution.CONFIG = ConstantsResolution.CONFIG_SMALL;
         } else {
            ConstantsResolution.CONFIG = ConstantsResolution.CONFIG_BIG;
         }
      }

   }

   /**
    * Uses its own offsets array, so the wrap cache that wrapString fills is left intact. String
    * 956 is wrapped to the width less 40 px and drawn at the screen centre with anchor 3.
    */
   protected void drawLandscapeWarning(SDKGraphics g)
   {
      g.setColor(-15658735);
      int width = SDKCanvas.getInstance().getWidth();
      int height = SDKCanvas.getInstance().getHeight();
      g.fillRect(0, 0, width, height);
      g.setColor(-1);
      short[] tmp_wrapOffsets = new short[255];
      SDKUtils.setFont(this.m_fonts[0]);
      SDKUtils.setSpaceSpacing(5);
      SDKString tmp_wrapString = this.getString(956);
      SDKUtils.wrapString(tmp_wrapString, tmp_wrapOffsets, width - 40, (short)124);
      SDKUtils.drawWrappedString(tmp_wrapString, tmp_wrapOffsets, 1, tmp_wrapOffsets[0], width >> 1, height >> 1, 3);

      try {
         Thread.sleep(20L);
      } catch (Exception e) {
      }

   }

   /**
    * Checks orientation first, then draws either the warning or the scene with the fade overlay on
    * top.
    */
   public void paint(SDKGraphics g)
   {
      try {
         int width = this.getWidth();
         int height = this.getHeight();
         this.sizeChanged(width, height);
         if(this.isInLandscape) {
            g.setClip(0, 0, width, height);
            this.drawLandscapeWarning(g);
         } else {
            if(this.m_currentScene != null && this.m_gameRunning) {
               this.m_currentScene.render(g);
            }

            if(this.isFading()) {
               // Black with the fade alpha in the top byte. fadeColorReached is set only here, so
               // isFading stays true until a frame at the end value has actually been painted.
               g.setColor(this.m_alphaElem << 24);
               g.fillRect(0, 0, width, height);
               if(this.m_fadeDir > 0 && this.m_alphaElem >= 255 || this.m_fadeDir < 0 && this.m_alphaElem <= 0) {
                  this.m_fadeColorReached = true;
               }
            }
         }
      } finally {
         // Runs even if rendering throws.
         this.m_paintScheduled = false;
      }

   }

   /**
    * Maps each platform key bit to an internal key bit; any other code gives 0, which the key
    * handlers ignore. Most bits move to a different position, for example 1 becomes 8192 and 128
    * becomes 1, while 524288 and 1048576 keep theirs.
    */
   private int translateKeyCode(int keyCode)
   {
      switch(keyCode) {
      case 1:
         return 8192;
      case 2:
         return 16384;
      case 4:
         return 32768;
      case 8:
         return 65536;
      case 16:
         return 4096;
      case 32:
         return 131072;
      case 64:
         return 262144;
      case 128:
         return 1;
      case 256:
         return 2;
      case 512:
         return 4;
      case 1024:
         return 8;
      case 2048:
         return 16;
      case 4096:
         return 32;
      case 8192:
         return 64;
      case 16384:
         return 128;
      case 32768:
         return 256;
      case 65536:
         return 512;
      case 131072:
         return 2048;
      case 262144:
         return 1024;
      case 524288:
         return 524288;
      case 1048576:
         return 1048576;
      default:
         return 0;
      }
   }

   /**
    * Queues the internal bit of a press unless in landscape, unmapped, or the eight-slot buffer is
    * full. The cheat sequence check sees every queued press.
    */
   public void keyPressed(int keyCode)
   {
      if(!this.isInLandscape) {
         int key = this.translateKeyCode(keyCode);
         if(key != 0 && this.m_keyBufferIndex < this.m_keyBuffer.length) {
            this.m_keyBuffer[this.m_keyBufferIndex++] = key;
            this.debugKey(key);
         }

      }
   }

   /**
    * Treated as one more press, so a held key re-arms bits that the handlers cleared.
    */
   public void keyRepeated(int keyCode)
   {
      if(!this.isInLandscape) {
         this.keyPressed(keyCode);
      }

   }

   /**
    * Queues the negative internal bit so updateKeyBuffer can tell releases from presses.
    */
   public void keyReleased(int keyCode)
   {
      if(!this.isInLandscape) {
         int key = this.translateKeyCode(keyCode);
         if(key != 0 && this.m_keyBufferIndex < this.m_keyBuffer.length) {
            this.m_keyBuffer[this.m_keyBufferIndex++] = -key;
         }

      }
   }

   /**
    * Handlers call this to consume a key, so it acts once even while still held.
    */
   public void clearKeyBit(int bitsToClear)
   {
      this.m_keysPressedDown &= ~bitsToClear;
   }

   public void clearKeysPressedDown()
   {
      this.m_keysPressedDown = 0;
   }

   /**
    * Also clears bit 524288 from the held mask, so the same key does not raise the command again.
    */
   public void clearCommandKeys()
   {
      this.m_commandPressedDown = 0;
      this.clearKeyBit(524288);
   }

   /**
    * Takes the right id first. Each timer restarts only when its command really changes, so
    * calling this every frame with the same ids does not replay the appear timing.
    */
   public void setSoftKeys(int rightID, int leftID)
   {
      if(rightID != this.m_rightCommandID) {
         this.m_rightCommandID = rightID;
         this.m_rightSoftkeyTime = 0L;
      }

      if(leftID != this.m_leftCommandID) {
         this.m_leftCommandID = leftID;
         this.m_leftSoftkeyTime = 0L;
      }

   }

   public int getRightCommandID()
   {
      return this.m_rightCommandID;
   }

   public int getLeftCommandID()
   {
      return this.m_leftCommandID;
   }

   /**
    * Returns the label string id for a command bit, or -1 for 0 and unlisted commands; for
    * example, 16 gives 39 and 65536 gives 53. Code that decides whether a soft key shows tests
    * this result.
    */
   public static final int getCommandString(int command)
   {
      return command == 0?-1:(command == 1?45:(command == 2?36:(command == 4?37:(command == 8?38:(command == 16?39:(command == 32?54:(command == 65536?53:(command == 64?41:(command == 128?49:(command == 256?43:(command == 512?44:(command == 1024?35:(command == 2048?46:(command == 4096?47:(command == 8192?48:(command == 16384?1:(command == 32768?2:-1)))))))))))))))));
   }

   /**
    * Reads the text header through a temporary block buffer, picks a language from the saved
    * index, and sets up the fonts. The value passed to chooseLanguage is the saved index minus
    * one, so a saved 3 passes 2 and an unset -1 passes -2.
    */
   private void loadTextSDKStrings()
   {
      s_blockBuf = new byte[2600];
      byte[] textHeader = this.loadBlock("hdr");
      this.m_numLanguages = SDKUtils.loadTextHeader(textHeader);
      int lang = -1;
      lang = SDKUtils.chooseLanguage(lang + this.m_rmsGSLangIndex);
      int languageIndex = lang;
      // Five paints are created, but only 0 to 3 are styled here; font 4 keeps default settings.
      Paint[] fonts = new Paint[5];

      for(int i = 0; i < fonts.length; ++i) {
         fonts[i] = new Paint();
      }

      fonts[0].setTextSize(18.0F);
      fonts[0].setColor(-1);
      fonts[0].setAlpha(255);
      fonts[0].setAntiAlias(true);
      fonts[0].setShadowLayer(2.0F, 2.0F, 2.0F, -16777216);
      fonts[1].setTextSize(15.0F);
      fonts[1].setColor(-16759655);
      fonts[1].setAlpha(255);
      fonts[1].setAntiAlias(true);
      fonts[2].setTextSize(15.0F);
      fonts[2].setColor(-1);
      fonts[2].setAlpha(255);
      fonts[2].setAntiAlias(true);
      fonts[3].setTextSize(15.0F);
      fonts[3].setColor(-16777216);
      fonts[3].setAlpha(255);
      fonts[3].setAntiAlias(true);
      fonts[3].setShadowLayer(2.0F, 0.0F, 0.0F, -16759655);
      this.m_fonts = fonts;
      // The block buffer is only needed for the header, so it is released straight away.
      s_blockBuf = null;
      doGC();
      // Strings load for language 1. loadLanguageChunks stores 1 in the saved index, so the chosen
      // index is written back afterwards.
      lang = 1;
      this.loadLanguageChunks(lang);
      this.m_rmsGSLangIndex = languageIndex;
   }

   public int getNumLanguages()
   {
      return this.m_numLanguages;
   }

   /**
    * Switches the SDK to lang and loads chunk 2, plus chunk 1 while the menu scene is active.
    * Every cache holding text from the old language is then reset: chunk ids go to -1 so the next
    * drawWrappedStringChunk re-wraps, and scroller ids and strings are cleared so they are set up
    * again.
    */
   public void loadLanguageChunks(int lang)
   {
      this.m_rmsGSLangIndex = lang;
      SDKUtils.setCurrentLanguage(lang);
      SDKUtils.loadStringsChunk(2);
      if(this.getSceneMenu() != null) {
         SDKUtils.loadStringsChunk(1);
      }

      fillArray(this.m_wrapChunkStringIds, -1);
      fillArray(this.m_wrapChunkStrings, null);
      this.m_wrapString = null;
      fillArray(this.m_scrollerStringId, -1);
      fillArray(this.m_scrollerStringArray, null);
   }

   /**
    * Reads a whole asset into s_blockBuf, which must be allocated first, and returns an
    * exact-length copy. At most 2600 bytes are kept, because once no space is left the next read
    * returns 0 and the loop stops. It returns null when the asset cannot be opened or read.
    */
   private byte[] loadBlock(String resource)
   {
      byte[] ret = null;
      InputStream is = null;
      try {
         is = SDKMIDlet.me.getAssets().open(resource);
         if(is != null) {
            int size = is.read(s_blockBuf);
            int offset = 0;

            // Each read appends at offset into the space still free, and a result of 0 or -1 ends
            // the loop. A 1000-byte asset read as 600 then 400 ends with offset 1000 when the
            // third read returns -1.
            for(int len = 2600; size > 0; size = is.read(s_blockBuf, offset, len)) {
               offset += size;
               len -= size;
            }

            ret = new byte[offset];
            System.arraycopy(s_blockBuf, 0, ret, 0, offset);
         }
      } catch (IOException e) {
      } finally {
         if(is != null) {
            try {
               is.close();
            } catch (IOException e) {
            }
         }
      }

      return ret;
   }

   /**
    * Id -1 draws nothing. Other ids are fetched through getString, so the text takes one slot of
    * its ring.
    */
   public void drawString(int stringid, int font, int x, int y, int anchor)
   {
      if(stringid != -1) {
         SDKString s = this.getString(stringid);
         SDKUtils.setFont(this.m_fonts[font]);
         this.drawString(s, font, x, y, anchor);
      }
   }

   public void drawString(SDKString string, int font, int x, int y, int anchor)
   {
      if(string != null) {
         SDKUtils.setFont(this.m_fonts[font]);
         SDKUtils.setSpaceSpacing(5);
         // The anchor's 2 bit is handled here rather than by the SDK: y moves up by half of line
         // size less leading, and the bit is cleared before drawing. With a line size of 22 and
         // leading of 4, y moves up by 9.
         if((anchor & 2) != 0) {
            y -= SDKUtils.getLineSize() - SDKUtils.getLeadingSpacing() >> 1;
            anchor &= -3;
         }

         SDKUtils.drawString(string, x, y, anchor);
      }
   }

   /**
    * Each metric call selects the font first because SDKUtils measures with a single current font.
    */
   public int getSpaceWidth(int font)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      return SDKUtils.getSpaceSpacing();
   }

   public int getLineHeight(int font)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      return SDKUtils.getLineSize();
   }

   /**
    * Picks the source by id range. -100 is the current slot's sim name, -49 to -3 read dynamic
    * slots at id + 12, and ids below -50 read SceneGame house names at id + 55, so -55 is house 0.
    * All other ids come from the text tables and are written into a ring of ten buffers, so a
    * result stays valid for nine more such calls; ids up to 3 among them come from the language
    * header.
    */
   public SDKString getString(int stringid)
   {
      SDKString simName;
      if(stringid == -100) {
         simName = this.getSimName();
      } else if(stringid < -2 && stringid > -50) {
         simName = this.m_dynamicStrings[stringid - -12];
      } else if(stringid < -50) {
         simName = SceneGame.m_houseNames[stringid - -55];
      } else {
         SDKString buffer = this.m_sdkStringInstances[this.m_getStringInstance];
         this.m_getStringInstance = (this.m_getStringInstance + 1) % 10;
         if(stringid <= 3) {
            simName = SDKUtils.getHeaderString(SDKUtils.getCurrentLanguage(), stringid, buffer);
         } else {
            simName = SDKUtils.getString(stringid, buffer);
         }
      }

      return simName;
   }

   /**
    * A null string counts as length 0.
    */
   public int getStringLength(int stringid)
   {
      SDKString s = this.getString(stringid);
      return s == null?0:s.length();
   }

   /**
    * Sets the font before fetching, and the fetch uses a ring slot.
    */
   public int getStringWidth(int stringid, int font)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      SDKString s = this.getString(stringid);
      return SDKUtils.getStringSize(s);
   }

   public int getStringWidth(SDKString string, int font)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      return SDKUtils.getStringSize(string);
   }

   public int getFontLeading(int font)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      return SDKUtils.getLeadingSpacing();
   }

   public static SDKString stringToSDKString(String string)
   {
      return new SDKString(string);
   }

   /**
    * Wraps the plain string in a new SDKString on every call.
    */
   public void drawRawString(String str, int font, int x, int y, int anchor)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      this.drawString(new SDKString(str), font, x, y, anchor);
   }

   /**
    * Fills dynamic slot slotid (-12 to -3) with string baseString, after replaceFirst puts string
    * string0 in place of its first placeholder; getString(slotid) then returns the result.
    */
   public void dynamicString(int slotid, int baseString, int string0)
   {
      SDKString string = this.getString(baseString);
      this.m_dynamicStrings[slotid - -12] = this.replaceFirst(string, this.getString(string0));
   }

   /**
    * Finds the first character 0 and splices string0 over it. When that character is at index 2 or
    * later, the character before it is dropped too: with 0 at index 7 the result is the first 6
    * characters, then string0, then the text from index 8. At index 0 or 1, a base that starts
    * with string0 comes back without that copy; otherwise string0 is put before the text after the
    * 0, and with no 0 at all, before the whole base.
    */
   public SDKString replaceFirst(SDKString baseString, SDKString string0)
   {
      int StrIdx0 = baseString.indexOf(this.checkchar0, 0);
      if(StrIdx0 > 1) {
         SDKString temstr0 = baseString.substring(0, StrIdx0 - 1);
         SDKString temstr1 = baseString.substring(StrIdx0 + 1, baseString.length());
         return temstr0.concat(string0).concat(temstr1);
      } else {
         SDKString temstr0;
         if(baseString.substring(0, string0.length()).toString().equals(string0.toString())) {
            temstr0 = baseString.substring(string0.length(), baseString.length());
            return temstr0;
         } else {
            int temStrIdx = baseString.indexOf(this.checkchar0, 0) + 1;
            temstr0 = string0.concat(baseString.substring(temStrIdx, baseString.length()));
            return temstr0;
         }
      }
   }

   /**
    * Same as replaceFirst, except when the 0 is below index 2 and the base does not start with
    * string0: then only the text after the 0 is returned, without string0. The boolean is not
    * read.
    */
   public SDKString replaceFirst(SDKString baseString, SDKString string0, boolean bb)
   {
      int StrIdx0 = baseString.indexOf(this.checkchar0, 0);
      if(StrIdx0 > 1) {
         SDKString temstr0 = baseString.substring(0, StrIdx0 - 1);
         SDKString temstr1 = baseString.substring(StrIdx0 + 1, baseString.length());
         return temstr0.concat(string0).concat(temstr1);
      } else {
         SDKString temstr0;
         if(baseString.substring(0, string0.length()).toString().equals(string0.toString())) {
            temstr0 = baseString.substring(string0.length(), baseString.length());
            return temstr0;
         } else {
            int temStrIdx = baseString.indexOf(this.checkchar0, 0) + 1;
            temstr0 = baseString.substring(temStrIdx, baseString.length());
            return temstr0;
         }
      }
   }

   /**
    * Fills two placeholders, 0 and 1, each taking the character before it along when the 0 is at
    * index 2 or later. In an 11-character base with 0 at index 3 and 1 at index 8, the result is
    * characters 0 and 1, string0, characters 4 to 6, string1, then characters 9 and 10. The base
    * must hold no 0 or 1 before its placeholders, because the first occurrence is taken.
    */
   public SDKString replace(SDKString baseString, SDKString string0, SDKString string1)
   {
      int StrIdx0 = baseString.indexOf(this.checkchar0, 0);
      int StrIdx1 = baseString.indexOf(this.checkchar1, 0);
      if(StrIdx0 > 1) {
         SDKString temstr0 = baseString.substring(0, StrIdx0 - 1);
         if(StrIdx1 != -1) {
            SDKString temstr1 = baseString.substring(StrIdx0 + 1, StrIdx1 - 1);
            SDKString temstr2 = baseString.substring(StrIdx1 + 1, baseString.length());
            return temstr0.concat(string0).concat(temstr1).concat(string1).concat(temstr2);
         } else {
            SDKString temstr1 = baseString.substring(StrIdx0, baseString.length());
            return temstr0.concat(string0).concat(temstr1).concat(string1);
         }
      } else {
         // With the 0 at index 0 or 1, string0 leads and the text between the placeholders and
         // after the 1 follows, as in the main case.
         SDKString temstr0 = string0;
         SDKString temstr1 = baseString.substring(StrIdx0 + 1, StrIdx1 - 1);
         SDKString temstr2 = baseString.substring(StrIdx1 + 1, baseString.length());
         return temstr0.concat(temstr1).concat(string1).concat(temstr2);
      }
   }

   /**
    * Three-placeholder form of replace, with 2 handled like 1. The main case needs both 1 and 2 to
    * be present.
    */
   public SDKString replace(SDKString baseString, SDKString string0, SDKString string1, SDKString string2)
   {
      int StrIdx0 = baseString.indexOf(this.checkchar0, 0);
      int StrIdx1 = baseString.indexOf(this.checkchar1, 0);
      int StrIdx2 = baseString.indexOf(this.checkchar2, 0);
      if(StrIdx0 > 1) {
         SDKString temstr0 = baseString.substring(0, StrIdx0 - 1);
         if(StrIdx1 != -1) {
            SDKString temstr1 = baseString.substring(StrIdx0 + 1, StrIdx1 - 1);
            SDKString temstr2 = baseString.substring(StrIdx1 + 1, StrIdx2 - 1);
            SDKString temstr3 = baseString.substring(StrIdx2 + 1, baseString.length());
            return temstr0.concat(string0).concat(temstr1).concat(string1).concat(temstr2).concat(string2).concat(temstr3);
         } else {
            SDKString temstr1 = baseString.substring(StrIdx0, baseString.length());
            return temstr0.concat(string0).concat(temstr1).concat(string1);
         }
      } else {
         SDKString temstr0 = string0;
         SDKString temstr1 = baseString.substring(StrIdx0 + 1, StrIdx1 - 1);
         SDKString temstr2 = baseString.substring(StrIdx1 + 1, StrIdx2 - 1);
         SDKString temstr3 = baseString.substring(StrIdx2 + 1, baseString.length());
         return temstr0.concat(temstr1).concat(string1).concat(temstr2).concat(string2).concat(temstr3);
      }
   }

   /**
    * Looks up the two argument strings, keeps them in the scratch slots, and fills the slot
    * through replace. Every getString call here uses a ring slot, five in all.
    */
   public void dynamicString(int slotid, int baseString, int string0, int string1)
   {
      SDKString string = this.getString(baseString);
      SDKString[] strings = s_sdkStrings;
      strings[0] = this.getString(string0);
      strings[1] = this.getString(string1);
      this.m_dynamicStrings[slotid - -12] = this.replace(string, this.getString(string0), this.getString(string1));
   }

   /**
    * Like the id form, but the argument is an SDKString.
    */
   public void dynamicString(int slotid, int baseString, SDKString string1)
   {
      SDKString string = this.getString(baseString);
      this.m_dynamicStrings[slotid - -12] = this.replaceFirst(string, string1);
   }

   public void dynamicString(int slotid, int baseString, SDKString string1, boolean bb)
   {
      SDKString string = this.getString(baseString);
      this.m_dynamicStrings[slotid - -12] = this.replaceFirst(string, string1, bb);
   }

   public void dynamicString(int slotid, int baseString, SDKString string0, SDKString string1)
   {
      SDKString string = this.getString(baseString);
      SDKString[] strings = s_sdkStrings;
      strings[0] = string0;
      strings[1] = string1;
      this.m_dynamicStrings[slotid - -12] = this.replace(string, string0, string1);
   }

   public void dynamicString(int slotid, int baseString, SDKString string0, SDKString string1, SDKString string2)
   {
      SDKString string = this.getString(baseString);
      SDKString[] strings = s_sdkStrings;
      strings[0] = string0;
      strings[1] = string1;
      strings[2] = string2;
      this.m_dynamicStrings[slotid - -12] = this.replace(string, string0, string1, string2);
   }

   /**
    * Stores the given object itself, so later changes to it show through getString(slotid).
    */
   public void dynamicString(int slotid, SDKString sdkString)
   {
      this.m_dynamicStrings[slotid - -12] = sdkString;
   }

   /**
    * Moves to the next of the 25 pool buffers, empties it and makes it the target of the append
    * methods. The index advances before use, so the first call after start-up gets buffer 1, and a
    * buffer keeps its text until 25 later calls come round to it again.
    */
   public SDKString clearStringBuffer()
   {
      ++this.m_tempBufferIndex;
      if(this.m_tempBufferIndex >= 25) {
         this.m_tempBufferIndex = 0;
      }

      this.m_tempStringBuffer = this.m_tempStringBuffers[this.m_tempBufferIndex];
      ASSERT(this.m_tempBufferIndex <= 25, "invalid buffer id");
      this.m_tempStringBuffer.setLength(0);
      return this.m_tempStringBuffer;
   }

   public void appendStringIdToBuffer(int stringId)
   {
      this.m_tempStringBuffer.append(this.getString(stringId));
   }

   public void appendSDKStringToBuffer(SDKString stringToAppend)
   {
      this.m_tempStringBuffer.append(stringToAppend);
   }

   /**
    * Grows the buffer to its final length once, then copies each character.
    */
   public void appendStringToBuffer(String stringToAppend)
   {
      SDKString tempStringBuffer = this.m_tempStringBuffer;
      int STR_LENGTH = stringToAppend.length();
      int START_LENGTH = tempStringBuffer.length();
      tempStringBuffer.setLength(START_LENGTH + STR_LENGTH);

      for(int charIndex = 0; charIndex != STR_LENGTH; ++charIndex) {
         tempStringBuffer.setCharAt(START_LENGTH + charIndex, stringToAppend.charAt(charIndex));
      }

   }

   /**
    * Writes digits from the 10^9 place down, skipping leading zeros; a negative number gets a
    * minus sign and is made positive first. For -407 the places above hundreds give 0 and are
    * skipped, then 4, 0 and 7 follow the sign. Zero has its own branch, because the skip would
    * otherwise write nothing.
    */
   public void appendIntToBuffer(int num)
   {
      SDKString tempStringBuffer = this.m_tempStringBuffer;
      int curLength = tempStringBuffer.length();
      if(num != 0) {
         if(num < 0) {
            tempStringBuffer.setLength(curLength + 1);
            int nextLength = curLength + 1;
            tempStringBuffer.setCharAt(curLength, '-');
            num = -num;
            curLength = nextLength;
         }

         int tens = 1000000000;

         boolean numStarted;
         for(numStarted = false; tens > 0; tens /= 10) {
            int unit = num / tens;
            int nextLength;
            if(unit == 0 && !numStarted) {
               nextLength = curLength;
            } else {
               numStarted = true;
               tempStringBuffer.setLength(curLength + 1);
               nextLength = curLength + 1;
               tempStringBuffer.setCharAt(curLength, (char)(unit + 48));
            }

            num -= unit * tens;
            curLength = nextLength;
         }
      } else {
         tempStringBuffer.setLength(curLength + 1);
         tempStringBuffer.setCharAt(curLength, '0');
      }

   }

   /**
    * Same digit walk as appendIntToBuffer, but after the digit in the 10^9, 10^6 and 10^3 places
    * it appends string 31 as a group separator. 1234567 is written as 1, separator, 234,
    * separator, 567.
    */
   public void appendIntToBufferWithThousandSep(int num)
   {
      SDKString resultStringBuffer = this.m_tempStringBuffer;
      int curLength = resultStringBuffer.length();
      if(num != 0) {
         if(num < 0) {
            resultStringBuffer.setLength(curLength + 1);
            int nextLength = curLength + 1;
            resultStringBuffer.setCharAt(curLength, '-');
            num = -num;
            curLength = nextLength;
         }

         int tens = 1000000000;

         boolean numStarted;
         for(numStarted = false; tens > 0; tens /= 10) {
            int unit = num / tens;
            int nextLength;
            if(unit == 0 && !numStarted) {
               nextLength = curLength;
            } else {
               numStarted = true;
               resultStringBuffer.setLength(curLength + 1);
               nextLength = curLength + 1;
               resultStringBuffer.setCharAt(curLength, (char)(unit + 48));
               if(tens == 1000000000 || tens == 1000000 || tens == 1000) {
                  resultStringBuffer.append(this.getString(31));
                  nextLength = resultStringBuffer.length();
               }
            }

            num -= unit * tens;
            curLength = nextLength;
         }
      } else {
         resultStringBuffer.setLength(curLength + 1);
         int i = curLength + 1;
         resultStringBuffer.setCharAt(curLength, '0');
      }

   }

   /**
    * Writes num into exactly digits characters, filling from the right with zeros; a minus sign
    * takes the first of those characters. 7 in 3 digits gives 007, -7 gives -07, and 1234 gives
    * 234, because higher digits are dropped.
    */
   public void appendIntToBufferWithLeadingZeros(int num, int digits)
   {
      SDKString tempStringBuffer = this.m_tempStringBuffer;
      int START_LENGTH = tempStringBuffer.length();
      int charsAdded = 0;
      if(num < 0) {
         tempStringBuffer.setLength(START_LENGTH + 1);
         tempStringBuffer.setCharAt(START_LENGTH, '-');
         ++charsAdded;
         num = -num;
      }

      int TERMINATE_INDEX = START_LENGTH + charsAdded - 1;
      tempStringBuffer.setLength(START_LENGTH + digits);

      for(int digitIndex = START_LENGTH + digits - 1; digitIndex != TERMINATE_INDEX; --digitIndex) {
         tempStringBuffer.setCharAt(digitIndex, (char)(num % 10 + '0'));
         num /= 10;
      }

   }

   /**
    * Builds the digits and the dollar-prefixed text in two further pool buffers, then appends to
    * the caller's buffer and restores both the current buffer and the ring index, so later appends
    * keep going to the same place. -1500 becomes a minus sign, $, 1, separator, 500.
    */
   public void appendMoneyToBuffer(int num)
   {
      int curTempBuffer = this.m_tempBufferIndex;
      SDKString resultStringBuffer = this.m_tempStringBuffer;
      SDKString numStringBuffer = this.clearStringBuffer();
      this.appendIntToBufferWithThousandSep(Math.abs(num));
      SDKString tmpStringBuffer = this.clearStringBuffer();
      tmpStringBuffer.append("$");
      tmpStringBuffer.append(numStringBuffer);
      if(num < 0) {
         resultStringBuffer.append("-");
      }

      resultStringBuffer.append(tmpStringBuffer);
      this.m_tempStringBuffer = resultStringBuffer;
      this.m_tempBufferIndex = curTempBuffer;
   }

   /**
    * Writes minutes since midnight as HH:MM, splitting the hours into tens and units by hand. 605
    * gives 10 hours and 5 minutes, written as 10:05.
    */
   public void appendTimeToBuffer24Hour(int minutesSinceMidnight)
   {
      int ORIGINAL_HOURS = minutesSinceMidnight / 60;
      int MINUTES = minutesSinceMidnight - ORIGINAL_HOURS * 60;
      int hours = ORIGINAL_HOURS;
      SDKString tempStringBuffer = this.m_tempStringBuffer;
      int curLength = tempStringBuffer.length();
      char append = '0';
      if(hours >= 20) {
         append = '2';
         hours -= 20;
      } else if(hours >= 10) {
         append = '1';
         hours -= 10;
      }

      tempStringBuffer.setLength(curLength + 1);
      int afterTensHour = curLength + 1;
      tempStringBuffer.setCharAt(curLength, append);
      tempStringBuffer.setLength(afterTensHour + 1);
      int afterUnitsHour = afterTensHour + 1;
      tempStringBuffer.setCharAt(afterTensHour, (char)(hours + 48));
      tempStringBuffer.setLength(afterUnitsHour + 1);
      int afterColon = afterUnitsHour + 1;
      tempStringBuffer.setCharAt(afterUnitsHour, ':');
      int TENS_OF_MINUTES = MINUTES / 10;
      tempStringBuffer.setLength(afterColon + 2);
      int afterTensMinutes = afterColon + 1;
      tempStringBuffer.setCharAt(afterColon, (char)(TENS_OF_MINUTES + 48));
      int i = afterTensMinutes + 1;
      tempStringBuffer.setCharAt(afterTensMinutes, (char)(MINUTES - TENS_OF_MINUTES * 10 + 48));
   }

   /**
    * Entry 0 of each offset array holds its line count, so each array starts at 0 lines.
    */
   private void initWraps()
   {
      this.m_wrapOffsets = new short[255];
      this.m_wrapOffsets[0] = 0;
      int[] is = new int[]{20, 10};
      // Creates a 20 by 10 short array, one row of offsets per chunk.
      this.m_wrapChunkOffsets = (short[][])Array.newInstance(Short.TYPE, is);

      for(int i = 0; i < 20; ++i) {
         this.m_wrapChunkOffsets[i][0] = 0;
      }

      this.m_wrapChunkStrings = new SDKString[20];
      this.m_wrapChunkStringIds = new short[20];
   }

   /**
    * Wraps a string to lineWidth in the given font, keeping a copy of the text and its offsets for
    * drawWrappedString and drawPartWrappedString, and returns the line count. Id -1 returns 0 and
    * leaves the earlier wrap in place.
    */
   public int wrapString(int string, int font, int lineWidth)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      short numLines;
      if(string == -1) {
         numLines = 0;
      } else {
         // Copied because the getString result sits in a ring buffer that later calls overwrite.
         this.m_wrapString = this.getString(string).toSDKString();
         SDKUtils.wrapString(this.m_wrapString, this.m_wrapOffsets, lineWidth, (short)124);
         numLines = this.m_wrapOffsets[0];
      }

      return numLines;
   }

   public int getNumWrappedLines()
   {
      return this.m_wrapOffsets[0];
   }

   public void drawWrappedString(int font, int x, int y, int anchor)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      SDKUtils.setSpaceSpacing(5);
      SDKUtils.drawWrappedString(this.m_wrapString, this.m_wrapOffsets, 1, this.m_wrapOffsets[0], x, y, anchor);
   }

   /**
    * Draws numLines lines from startLine. The anchor's 2 bit is handled here by moving y up by
    * half the block height and removing the bit: 4 lines of 20 px with 4 px leading make 96 px, so
    * y moves up 48. The count is cut to the lines left, so with 10 lines, start 8 and 4 asked for,
    * 2 are drawn.
    */
   public void drawPartWrappedString(int font, int x, int y, int anchor, int startLine, int numLines)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      SDKUtils.setSpaceSpacing(5);
      if((anchor & 2) != 0) {
         int LEADING = SDKUtils.getLineSize() + SDKUtils.getLeadingSpacing();
         int HEIGHT = numLines * LEADING;
         int CENTER_OFFS = HEIGHT >> 1;
         y -= CENTER_OFFS;
         anchor ^= 2;
      }

      int linesToDraw = Math.min(this.m_wrapOffsets[0] - startLine, numLines);
      SDKUtils.drawWrappedString(this.m_wrapString, this.m_wrapOffsets, startLine + 1, linesToDraw, x, y, anchor);
   }

   /**
    * Wraps string into the chunk's own offsets and text copy, and records the id so
    * drawWrappedStringChunk can tell when the text changes. Id -1 records the id and returns 0
    * without touching the rest.
    */
   private int wrapStringChunk(int chunk, int string, int font, int lineWidth)
   {
      SDKUtils.setFont(this.m_fonts[font]);
      this.m_wrapChunkStringIds[chunk] = (short)string;
      short numLines;
      if(string == -1) {
         numLines = 0;
      } else {
         this.m_wrapChunkStrings[chunk] = this.getString(string).toSDKString();
         SDKUtils.wrapString(this.m_wrapChunkStrings[chunk], this.m_wrapChunkOffsets[chunk], lineWidth, (short)124);
         numLines = this.m_wrapChunkOffsets[chunk][0];
      }

      return numLines;
   }

   public int getNumWrappedLinesChunk(int chunk)
   {
      return this.m_wrapChunkOffsets[chunk][0];
   }

   public void drawWrappedStringChunk(int chunk, int string, int font, int lineWidth, int x, int y, int anchor)
   {
      // Re-wraps only when the id differs. The cache does not record font or width, so drawing the
      // same id at another width keeps the old line breaks.
      if(string != this.m_wrapChunkStringIds[chunk]) {
         this.wrapStringChunk(chunk, string, font, lineWidth);
         this.m_wrapChunkStringIds[chunk] = (short)string;
      }

      SDKUtils.setFont(this.m_fonts[font]);
      SDKUtils.setSpaceSpacing(5);
      SDKUtils.drawWrappedString(this.m_wrapChunkStrings[chunk], this.m_wrapChunkOffsets[chunk], 1, this.m_wrapChunkOffsets[chunk][0], x, y, anchor);
   }

   public void drawClippedString(SDKGraphics g, int stringId, int font, int x, int y, int width, int anchor)
   {
      this.drawClippedString(g, this.getString(stringId), font, x, y, width, anchor);
   }

   /**
    * When the text fits, it is drawn as is, moved right by half the width if the anchor's 1 bit is
    * set. Otherwise the clip is narrowed to the width less the width of string 26, the text is
    * drawn inside it with bits 1 and 8 replaced by bit 4, the clip is restored, and string 26 is
    * drawn at the right edge with bit 8. With width 100 and string 26 at 12 px, 88 px of text
    * show.
    */
   public void drawClippedString(SDKGraphics g, SDKString string, int font, int x, int y, int width, int anchor)
   {
      int stringWidth = this.getStringWidth(string, font);
      if(stringWidth <= width) {
         if((anchor & 1) != 0) {
            x += width >> 1;
         }

         this.drawString(string, font, x, y, anchor);
      } else {
         int oldClipX = g.getClipX();
         int oldClipY = g.getClipY();
         int oldClipWidth = g.getClipWidth();
         int oldClipHeight = g.getClipHeight();
         int DOTS_WIDTH = this.getStringWidth(26, font);
         g.setClip(x, oldClipY, width - DOTS_WIDTH, oldClipHeight);
         this.drawString(string, font, x, y, anchor & -10 | 4);
         g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
         this.drawString(26, font, x + width, y, anchor & -6 | 8);
      }
   }

   /**
    * Forgets both scrollers, so the next render sets them up again from the start.
    */
   public void resetScrollers()
   {
      for(int i = 0; i < 2; ++i) {
         this.m_scrollerStringId[i] = -1;
         this.m_scrollerStringArray[i] = null;
      }

   }

   /**
    * Points scroller index at a string id and restarts its timer. Indices 2 and above are ignored,
    * and id -1 leaves the width and offset as they were.
    */
   private void setupScroller(int index, int font, int stringid)
   {
      if(index < 2) {
         this.m_scrollerTime[index] = 0;
         this.m_scrollerStringId[index] = stringid;
         this.m_scrollerStringArray[index] = null;
         if(stringid != -1) {
            this.m_scrollerStringWidth[index] = this.getStringWidth(stringid, font);
            this.m_scrollerOffset[index] = 0;
         }
      }

   }

   private void setupScroller(int index, int font, SDKString string)
   {
      if(index < 2) {
         this.m_scrollerTime[index] = 0;
         this.m_scrollerStringId[index] = -1;
         this.m_scrollerStringArray[index] = string;
         if(string != null) {
            this.m_scrollerStringWidth[index] = this.getStringWidth(string, font);
            this.m_scrollerOffset[index] = 0;
         }
      }

   }

   /**
    * Advances every active scroller by timeStep ms. After the 1500 ms pause the offset moves 20 px
    * per second, with a shift by 10 standing in for a divide by about 1000: 2048 ms past the pause
    * gives 40 px. Once the offset reaches the text width plus the 20 px gap, both offset and timer
    * are wound back one full cycle, so the motion continues without a second pause.
    */
   public void updateScrollers(long timeStep)
   {
      for(int i = 0; i < 2; ++i) {
         if(this.m_scrollerStringId[i] != -1 || this.m_scrollerStringArray[i] != null) {
            int[] scrollerTime = this.m_scrollerTime;
            scrollerTime[i] = (int)(scrollerTime[i] + timeStep);
            if(this.m_scrollerTime[i] > 1500) {
               long time = (long)(this.m_scrollerTime[i] - 1500);
               this.m_scrollerOffset[i] = (int)(20L * time >> 10);
               int WIDTH_PLUS_MARGIN = this.m_scrollerStringWidth[i] + 20;
               if(this.m_scrollerOffset[i] >= WIDTH_PLUS_MARGIN) {
                  this.m_scrollerOffset[i] -= WIDTH_PLUS_MARGIN;
                  this.m_scrollerTime[i] -= (WIDTH_PLUS_MARGIN << 10) / 20;
               }
            }
         }
      }

   }

   /**
    * Sets the scroller up again when the id or its measured width changes, the latter catching a
    * font change. Text that fits is drawn still, aligned in the box by anchor bits 1 and 8. Longer
    * text is clipped to the box and drawn twice, the second copy one width plus 20 px later: text
    * 300 px wide at offset 0 has copies at anchorX and anchorX + 320, so the gap scrolls through
    * without a jump.
    */
   public void renderScroller(int index, SDKGraphics g, int stringid, int font, int anchorX, int anchorY, int width, int anchorFlags)
   {
      ASSERT(index >= 0 && index < 2, "invalid scroller id");
      if(this.m_scrollerStringId[index] != stringid || this.m_scrollerStringWidth[index] != this.getStringWidth(stringid, font)) {
         this.setupScroller(index, font, stringid);
      }

      if(this.m_scrollerStringWidth[index] <= width) {
         if((anchorFlags & 1) != 0) {
            anchorX += width >> 1;
         } else if((anchorFlags & 8) != 0) {
            anchorX += width;
         }

         this.drawString(stringid, font, anchorX, anchorY, anchorFlags);
      } else {
         int CLIP_X = g.getClipX();
         int CLIP_Y = g.getClipY();
         int CLIP_W = g.getClipWidth();
         int CLIP_H = g.getClipHeight();
         g.setClip(anchorX, CLIP_Y, width, CLIP_H);
         anchorFlags = anchorFlags & -10 | 4;
         this.drawString(stringid, font, anchorX - this.m_scrollerOffset[index], anchorY, anchorFlags);
         this.drawString(stringid, font, anchorX - this.m_scrollerOffset[index] + this.m_scrollerStringWidth[index] + 20, anchorY, anchorFlags);
         g.setClip(CLIP_X, CLIP_Y, CLIP_W, CLIP_H);
      }

   }

   /**
    * String form of renderScroller; the cached string is compared by reference.
    */
   public void renderScroller(int index, SDKGraphics g, SDKString string, int font, int anchorX, int anchorY, int width, int anchorFlags)
   {
      ASSERT(index >= 0 && index < 2, "invalid scroller id");
      if(this.m_scrollerStringArray[index] != string || this.m_scrollerStringWidth[index] != this.getStringWidth(string, font)) {
         this.setupScroller(index, font, string);
      }

      if(this.m_scrollerStringWidth[index] <= width) {
         if((anchorFlags & 1) != 0) {
            anchorX += width >> 1;
         } else if((anchorFlags & 8) != 0) {
            anchorX += width;
         }

         this.drawString(string, font, anchorX, anchorY, anchorFlags);
      } else {
         int CLIP_X = g.getClipX();
         int CLIP_Y = g.getClipY();
         int CLIP_W = g.getClipWidth();
         int CLIP_H = g.getClipHeight();
         g.setClip(anchorX, CLIP_Y, width, CLIP_H);
         anchorFlags = anchorFlags & -10 | 4;
         this.drawString(string, font, anchorX - this.m_scrollerOffset[index], anchorY, anchorFlags);
         this.drawString(string, font, anchorX - this.m_scrollerOffset[index] + this.m_scrollerStringWidth[index] + 20, anchorY, anchorFlags);
         g.setClip(CLIP_X, CLIP_Y, CLIP_W, CLIP_H);
      }

   }

   /**
    * Draws a string one character at a time with a bump passing along it, using scroller slot
    * index for timing. On a new id the slot is set up from the raw table string and its timer set
    * to 1500, so the bump starts moving at once.
    */
   public void renderWavyString(int index, SDKGraphics g, int stringid, int font, int anchorX, int anchorY, int anchorFlags)
   {
      ASSERT(index >= 0 && index < 2, "invalid scroller id");
      if(this.m_scrollerStringId[index] != stringid) {
         this.setupScroller(index, font, SDKUtils.getString(stringid, null));
         this.m_scrollerStringId[index] = stringid;
         this.m_scrollerTime[index] = 1500;
      }

      SDKString string = this.m_scrollerStringArray[index];
      int stringW = this.getStringWidth(string, font);
      if((anchorFlags & 1) != 0) {
         anchorX -= stringW >> 1;
      } else if((anchorFlags & 8) != 0) {
         anchorX -= stringW;
      }

      anchorFlags = anchorFlags & -10 | 4;
      // A one-character pool buffer, reused for every character drawn.
      SDKString buffer = this.clearStringBuffer();
      buffer.setLength(1);
      int STR_LEN = string.length();
      // The bump travels at twice the scroller offset, 40 px per second, and starts again from 0
      // once it is past the text width plus 20 px.
      int stringOffset = this.m_scrollerOffset[index] << 1;
      if(stringOffset > stringW + 20) {
         this.m_scrollerTime[index] = 1500;
         this.m_scrollerOffset[index] = 0;
         stringOffset = 0;
      }

      // The bump covers a 20 px window that trails the travel position by 30 px, so it enters from
      // the left of the text.
      int WAVE_START_PX = stringOffset - 10 - 20;
      int WAVE_END_PX = WAVE_START_PX + 20;
      int strLen = 0;

      for(int iChar = 0; iChar < STR_LEN; ++iChar) {
         buffer.setCharAt(0, string.charAt(iChar));
         if(strLen >= WAVE_START_PX && strLen <= WAVE_END_PX) {
            // characters inside the wave window are lifted along a cosine curve
            int waveProp = MathExt.Fdiv(strLen - WAVE_START_PX << 16, 1310720);
            // waveProp is the position within the window as a fraction with 16 fraction bits,
            // 1310720 being 20 << 16. The angle then runs linearly from -205887 to 205888 across
            // the window, and the character is raised by 6 px plus six times its fixed-point
            // cosine.
            int angleRad = MathExt.Fmul(411775, waveProp) - 205887;
            this.DEBUG_RENDERWAVYSTRING(waveProp, angleRad);
            int yOffsetF = MathExt.Fcos(angleRad) * 6;
            this.drawString(buffer, font, anchorX + strLen, anchorY - (yOffsetF >> 16) - 6, anchorFlags);
         } else {
            this.drawString(buffer, font, anchorX + strLen, anchorY, anchorFlags);
         }

         // Advances by the measured width of each character, so proportional fonts keep their
         // spacing.
         strLen += this.getStringWidth(buffer, font);
      }

      this.DEBUG_RENDERWAVYSTRING("string rendered...");
   }

   private final void DEBUG_RENDERWAVYSTRING(String s) {}

   private final void DEBUG_RENDERWAVYSTRING(int prop, int angle) {}

   /**
    * Fades to black: alpha rises from 0 by the current fade step on each update.
    */
   public void startFadeOut()
   {
      this.m_alphaElem = 0;
      this.m_fadeDir = 1;
      this.m_fading = true;
      this.m_fadeColorReached = false;
   }

   /**
    * Fades from black: alpha falls from 255.
    */
   public void startFadeIn()
   {
      this.m_alphaElem = 255;
      this.m_fadeDir = -1;
      this.m_fading = true;
      this.m_fadeColorReached = false;
   }

   /**
    * Ends any fade at once with no overlay; isFading then reports false.
    */
   public void stopFade()
   {
      this.m_alphaElem = 0;
      this.m_fadeDir = -1;
      this.m_fading = false;
      this.m_fadeColorReached = true;
   }

   public boolean fadeColorReached()
   {
      return this.m_fadeColorReached;
   }

   /**
    * True from a start call until paint has drawn the end alpha.
    */
   public boolean isFading()
   {
      return this.m_fading && !this.fadeColorReached();
   }

   public boolean isFadingOut()
   {
      return this.isFading() && this.m_fadeDir == 1;
   }

   public boolean isFadingIn()
   {
      return this.isFading() && this.m_fadeDir == -1;
   }

   public int getFadeDir()
   {
      return this.m_fadeDir;
   }

   public void setFadeStep(int step)
   {
      this.m_fadeStep = step;
   }

   /**
    * Covers the whole screen with a fixed translucent colour, drawn under message boxes and text
    * screens.
    */
   public void renderBackgroundDim(SDKGraphics g)
   {
      g.setColor(180, 0, 0, 0);
      g.fillRect(0, 0, this.getWidth(), this.getHeight());
   }

   public static final void doGC()
   {
   }

   /**
    * Collects now, or asks runLoop to do it after the current frame.
    */
   public void requestGC(boolean immediate)
   {
      if(immediate) {
         doGC();
         this.m_runGarbageCollect = false;
      } else {
         this.m_runGarbageCollect = true;
      }

   }

   public Scene getScene()
   {
      return this.m_currentScene;
   }

   /**
    * Null unless the current scene is the game scene; getSceneMenu works the same way for the menu
    * scene.
    */
   public SceneGame getSceneGame()
   {
      return this.m_currentScene instanceof SceneGame?(SceneGame)this.m_currentScene:null;
   }

   public SceneMenu getSceneMenu()
   {
      return this.m_currentScene instanceof SceneMenu?(SceneMenu)this.m_currentScene:null;
   }

   public int getNextSceneId()
   {
      return this.m_nextScene;
   }

   public void changeScene(int sceneID)
   {
      this.changeScene(sceneID, -1);
   }

   /**
    * Only queues the change, so the current scene finishes its frame. Touch areas are cleared now,
    * so stale buttons cannot be hit before the new scene registers its own.
    */
   public void changeScene(int sceneID, int state)
   {
      clearTouchArray();
      this.m_nextScene = sceneID;
      this.m_nextSceneState = state;
   }

   /**
    * Ends the old scene, stops any fade and collects, then creates the new scene, starts it with
    * state, and clears held and command keys so keys held across the switch do not reach it.
    * Switching from the game scene to scene 2 reuses the same SceneGame object, which is ended and
    * started again rather than rebuilt. Scene 1 is SceneMenu and 2 is SceneGame.
    */
   private void performChangeScene(int sceneID, int state)
   {
      clearTouchArray();
      boolean recycleScene;
      if(this.getSceneGame() != null && sceneID == 2) {
         recycleScene = true;
      } else {
         recycleScene = false;
      }

      // Makes updateLoading pick a fresh ticker message for the next loading screen.
      this.m_loadingString = -1;
      if(this.m_currentScene != null) {
         this.m_currentScene.end();
      }

      this.stopFade();
      if(!recycleScene) {
         this.m_currentScene = null;
      } else {
         DEBUG_MEMORY("scene recycled");
      }

      this.requestGC(true);
      DEBUG_MEMORY("scene GCed");
      if(!recycleScene) {
         switch(sceneID) {
         case 1:
            this.m_currentScene = new SceneMenu(this);
            break;
         case 2:
            this.m_currentScene = new SceneGame(this);
            break;
         default:
            ASSERT(false, "invalid scene");
         }

         DEBUG_MEMORY("scene created");
      }

      this.m_currentScene.start(state);
      DEBUG_MEMORY("scene started");
      this.clearKeysPressedDown();
      this.clearCommandKeys();
   }

   /**
    * Returns a value from randLow to randHigh, both included, so rand(920, 955) draws from 36
    * values. randHigh must not be below randLow.
    */
   public int rand(int randLow, int randHigh)
   {
      int range = randHigh + 1 - randLow;
      return (this.m_randomInstance.nextInt(range) + randLow);
   }

   public int randPercent()
   {
      return this.rand(0, 99);
   }

   /**
    * Honours the vibration setting; the int form passes straight to the manager without checking
    * it.
    */
   public void vibrate()
   {
      if(this.m_rmsGSVibrationEnabled) {
         this.vibrate(400);
      }

   }

   public void vibrate(int duration)
   {
      this.m_soundManager.vibrate(duration);
   }

   public static void ASSERT(boolean condition, String tag) {}

   public static void debug(String s) {}

   /**
    * Advances a sequence's progress when key is the next bit in it, and resets it to 0 otherwise;
    * finishing sequence 0 toggles the cheat menu flag. A wrong key resets progress even if it is
    * the sequence's first key. The progress indexes the rest of the row, so a row of length 7
    * holds a six-key sequence.
    */
   private void debugKey(int key)
   {
      for(int i = 0; i < DEBUG_CODES.length; ++i) {
         int[] code = DEBUG_CODES[i];
         int codeLength = code.length - 1;
         int keyIndex = code[0];
         int nextKey = code[keyIndex + 1];
         if(nextKey == key) {
            ++keyIndex;
            if(keyIndex == codeLength) {
               keyIndex = 0;
               switch(i) {
               case 0:
                  this.m_debugCheatMenuEnabled = !this.m_debugCheatMenuEnabled;
               }
            }
         } else {
            keyIndex = 0;
         }

         code[0] = keyIndex;
      }

   }

   public static void timerBegin() {}

   public static void timerEnd(String tag) {}

   /**
    * Returns the size at time curtime of something growing from minsize to finalsize over
    * finaltime ms: minsize before time 0, finalsize from finaltime on. Type 2 follows smoothstep,
    * and any type other than 1 and 2 is linear, computed in long so the product cannot overflow:
    * 40 to 200 over 600 ms gives 120 at 300 ms.
    */
   public static int popupSize(int type, int minsize, int finalsize, long curtime, long finaltime)
   {
      if(curtime < finaltime) {
         if(curtime < 0L) {
            finalsize = minsize;
         } else {
            int factor;
            switch(type) {
            // Type 1 works in two halves. Before the split the factor is the sine of a phase that
            // climbs to 102944 at the split, scaled by 72089; after it the factor is 65536 plus a
            // cosine term whose amplitude falls linearly from 6554 to 0 at finaltime. The factor
            // has 16 fraction bits, as the shift below shows, so 72089 is about 1.1 and 6554 about
            // 0.1 of the full change.
            case 1:
               int SPLIT_TIME = (int)(finaltime >> 1);
               if(curtime < (long)SPLIT_TIME) {
                  int phase = MathExt.Fdiv(MathExt.Fmul((int)curtime, 102944), SPLIT_TIME);
                  factor = MathExt.Fmul(MathExt.Fsin(phase), 72089);
               } else {
                  int progress = MathExt.Fdiv((int)curtime - SPLIT_TIME, (int)finaltime - SPLIT_TIME);
                  int phase = MathExt.Fmul(progress, 617662);
                  int amplitude = 6554 - MathExt.Fmul(6554, progress);
                  factor = MathExt.Fmul(MathExt.Fcos(phase), amplitude) + 65536;
               }

               finalsize = ((finalsize - minsize) * factor >> 16) + minsize;
               break;
            case 2:
               factor = MathExt.smoothstepF(0, (int)finaltime, (int)curtime);
               finalsize = ((finalsize - minsize) * factor >> 16) + minsize;
               break;
            default:
               finalsize = (int)((long)minsize + (long)(finalsize - minsize) * curtime / finaltime);
            }
         }
      }

      return finalsize;
   }

   /**
    * Starts the press animation for the soft key bound to commandKey, unless a fade is running, no
    * command is pending, or an animation is already playing. The command is cleared now and
    * delivered by updateSoftKeys when the animation ends; the flag records which side was pressed.
    */
   private void processSoftKeys(int commandKey)
   {
      if(!this.isFading() && commandKey != 0 && !this.m_softKeyLAnimPlayer.isAnimating()) {
         if(commandKey == this.getLeftCommandID()) {
            this.clearCommandKeys();
            this.m_softKeyAnimateRight = false;
            this.m_softKeyLAnimPlayer.startAnim(688, 16);
            this.m_softKeyLAnimPlayer.setFrame(1);
            this.m_softKeyRAnimPlayer.startAnim(690, 16);
            this.m_softKeyRAnimPlayer.setFrame(1);
         } else if(commandKey == this.getRightCommandID()) {
            this.clearCommandKeys();
            this.m_softKeyAnimateRight = true;
            this.m_softKeyLAnimPlayer.startAnim(688, 16);
            this.m_softKeyLAnimPlayer.setFrame(1);
            this.m_softKeyRAnimPlayer.startAnim(690, 16);
            this.m_softKeyRAnimPlayer.setFrame(1);
         }
      }

   }

   /**
    * Runs the appear timers and the press animation. When the left player stops, the pressed
    * side's current command goes to the scene with no keys held; it is read at that moment, so
    * changing the soft keys mid-animation changes what is sent.
    */
   private void updateSoftKeys(int timeStep)
   {
      if(this.isFadingIn()) {
         this.m_leftSoftkeyTime = 0L;
         this.m_rightSoftkeyTime = 0L;
      } else {
         if(this.m_leftSoftkeyTime < 400L) {
            this.m_leftSoftkeyTime += (long)timeStep;
         }

         if(this.m_rightSoftkeyTime < 400L) {
            this.m_rightSoftkeyTime += (long)timeStep;
         }
      }

      if(this.m_softKeyLAnimPlayer.isAnimating()) {
         this.m_softKeyLAnimPlayer.updateAnim(timeStep);
         this.m_softKeyRAnimPlayer.updateAnim(timeStep);
         if(!this.m_softKeyLAnimPlayer.isAnimating()) {
            int i = this.getLeftCommandID();
            if(this.m_softKeyAnimateRight) {
               i = this.getRightCommandID();
            }

            if(this.m_currentScene != null) {
               this.m_currentScene.processKeys(0, i);
            }
         }
      }

   }

   public void renderSoftkeyBar(SDKGraphics g)
   {
      this.renderSoftkeyBar(g, 0);
   }

   public void renderSoftkeyBar(SDKGraphics g, int offsetY)
   {
   }

   /**
    * Draws the soft-key buttons inside a prompt box at (x, y, w, h), registers their touch areas
    * as codes 8 and 9, and returns the button height, or 0 when the left command has no label. The
    * left button is centred when there is no right label and sits at x + 11 otherwise, and the
    * right one is drawn only when both have labels. With no graphics, nothing is drawn or
    * registered.
    */
   public int renderPromptButtons(SDKGraphics g, int x, int y, int w, int h)
   {
      int leftCommandStringId = getCommandString(this.getLeftCommandID());
      int rightCommandStringId = getCommandString(this.getRightCommandID());
      int BUTTON_H;
      if(leftCommandStringId >= 0) {
         BUTTON_H = ConstantsResolution.CONFIG[9];
      } else {
         BUTTON_H = 0;
      }

      int LABEL_WIDTH;
      int LSOFTKEY_LEFT;
      int LSOFTKEY_RIGHT;
      int labelCenter;
      int touchLeft;
      int touchWidth;
      SDKString string;
      int SOFTKEY_BOTTOM;
      int textCenterY;
      if(g != null && leftCommandStringId >= 0) {
         string = this.getString(leftCommandStringId);
         SOFTKEY_BOTTOM = y + h + 0;
         textCenterY = SOFTKEY_BOTTOM - (BUTTON_H >> 1);
         LABEL_WIDTH = Math.max(85, this.getStringWidth(string, 0));
         if(rightCommandStringId >= 0) {
            LSOFTKEY_LEFT = x + 11;
         } else {
            // Centres a label at least 85 px wide: w 400 and width 85 give (400 - 81) >> 1 = 159,
            // so LSOFTKEY_LEFT is x + 159 and the box is drawn 11 px left of it.
            LSOFTKEY_LEFT = (w - (LABEL_WIDTH - 4) >> 1) + x;
         }

         LSOFTKEY_RIGHT = LSOFTKEY_LEFT + LABEL_WIDTH - 4;
         labelCenter = LSOFTKEY_LEFT + LSOFTKEY_RIGHT >> 1;
         touchLeft = LSOFTKEY_LEFT - 11;
         touchWidth = LABEL_WIDTH + 11;
         addTouchData(8, touchLeft, y, touchWidth, ConstantsResolution.CONFIG[9]);
         // Drawn in its pressed form while the left-side press animation plays.
         if(this.m_softKeyLAnimPlayer.isAnimating() && !this.m_softKeyAnimateRight) {
            SceneMenu.drawButtonBox(g, LSOFTKEY_LEFT - 11, y + 0, LABEL_WIDTH + 11, ConstantsResolution.CONFIG[9], false, string);
         } else {
            SceneMenu.drawButtonBox(g, LSOFTKEY_LEFT - 11, y + 0, LABEL_WIDTH + 11, ConstantsResolution.CONFIG[9], true, string);
         }
      }

      if(g != null && leftCommandStringId >= 0 && rightCommandStringId >= 0) {
         string = this.getString(rightCommandStringId);
         SOFTKEY_BOTTOM = y + h + 0;
         textCenterY = SOFTKEY_BOTTOM - (BUTTON_H >> 1);
         LABEL_WIDTH = Math.max(85, this.getStringWidth(string, 0));
         int RSOFTKEY_LEFT = x + w - LABEL_WIDTH;
         int RSOFTKEY_RIGHT = x + w;
         labelCenter = RSOFTKEY_LEFT + RSOFTKEY_RIGHT >> 1;
         addTouchData(9, RSOFTKEY_LEFT - 11, y, LABEL_WIDTH + 11, BUTTON_H);
         if(this.m_softKeyLAnimPlayer.isAnimating() && this.m_softKeyAnimateRight) {
            SceneMenu.drawButtonBox(g, RSOFTKEY_LEFT - 11, y + 0, LABEL_WIDTH + 11, BUTTON_H, false, string);
         } else {
            SceneMenu.drawButtonBox(g, RSOFTKEY_LEFT - 11, y + 0, LABEL_WIDTH + 11, BUTTON_H, true, string);
         }
      }

      return BUTTON_H;
   }

   /**
    * Image-based variant of renderPromptButtons. Frames 8 and 9 of anim 664 are the left button
    * normal and pressed, and 10 and 11 the right; both sit just below the box at y + h. It returns
    * the left button's height.
    */
   public int renderPromptButtonsGFX(SDKGraphics g, int x, int y, int w, int h)
   {
      int leftCommandStringId = getCommandString(this.getLeftCommandID());
      int rightCommandStringId = getCommandString(this.getRightCommandID());
      int BUTTON_H;
      if(leftCommandStringId >= 0) {
         BUTTON_H = AnimationManager.getAnimFrameHeight(664, 8);
      } else {
         BUTTON_H = 0;
      }

      int BUTTON_H_MED = BUTTON_H;
      int LABEL_WIDTH;
      if(g != null && leftCommandStringId >= 0) {
         this.getString(leftCommandStringId);
         LABEL_WIDTH = AnimationManager.getAnimFrameWidth(664, 8);
         int LSOFTKEY_LEFT_X = x;
         int LSOFTKEY_LEFT_Y = y + h;
         addTouchData(8, LSOFTKEY_LEFT_X, LSOFTKEY_LEFT_Y, LABEL_WIDTH, BUTTON_H);
         int frame;
         if(this.m_softKeyLAnimPlayer.isAnimating() && !this.m_softKeyAnimateRight) {
            frame = 9;
         } else {
            frame = 8;
         }

         AnimationManager.drawAnimFrame(g, 664, frame, LSOFTKEY_LEFT_X, LSOFTKEY_LEFT_Y);
      }

      if(g != null && leftCommandStringId >= 0 && rightCommandStringId >= 0) {
         if(leftCommandStringId >= 0) {
            BUTTON_H = AnimationManager.getAnimFrameHeight(664, 10);
         } else {
            BUTTON_H = 0;
         }

         this.getString(rightCommandStringId);
         int softkeyBottom = y + h + 0;
         LABEL_WIDTH = AnimationManager.getAnimFrameWidth(664, 10);
         int RSOFTKEY_LEFT_X = x + w - LABEL_WIDTH;
         int RSOFTKEY_LEFT_Y = y + h;
         addTouchData(9, RSOFTKEY_LEFT_X, RSOFTKEY_LEFT_Y, LABEL_WIDTH, BUTTON_H);
         int frame;
         if(this.m_softKeyLAnimPlayer.isAnimating() && this.m_softKeyAnimateRight) {
            frame = 11;
         } else {
            frame = 10;
         }

         AnimationManager.drawAnimFrame(g, 664, frame, RSOFTKEY_LEFT_X, RSOFTKEY_LEFT_Y);
      }

      return BUTTON_H_MED;
   }

   /**
    * Draws the soft keys along the bottom of the screen, each label at least 40 px wide. ANIMATION
    * comes from popupSize with both sizes 0, which is 0 at every time, so the buttons sit at the
    * screen height plus offsetY.
    */
   private void renderSoftkeyButtons(SDKGraphics g, int offsetY)
   {
      int leftCommandStringId = getCommandString(this.getLeftCommandID());
      int rightCommandStringId = getCommandString(this.getRightCommandID());
      SDKString string;
      int ANIMATION;
      int SOFTKEY_BOTTOM;
      int TEXT_VCENTER;
      int LABEL_WIDTH;
      int LSOFTKEY_RIGHT;
      int LSOFTKEY_CENTER;
      int RSOFTKEY_RIGHT;
      int RSOFTKEY_LEFT;
      int RSOFTKEY_CENTER;
      if(leftCommandStringId >= 0) {
         string = this.getString(leftCommandStringId);
         ANIMATION = popupSize(1, 0, 0, this.m_leftSoftkeyTime, 400L);
         SOFTKEY_BOTTOM = this.getHeight() + ANIMATION + offsetY;
         TEXT_VCENTER = SOFTKEY_BOTTOM - 0;
         LABEL_WIDTH = Math.max(40, this.getStringWidth(string, 0));
         LSOFTKEY_RIGHT = LABEL_WIDTH + 11 - 4;
         LSOFTKEY_CENTER = LSOFTKEY_RIGHT + 11 >> 1;
         if(this.m_softKeyLAnimPlayer.isAnimating() && !this.m_softKeyAnimateRight) {
            AnimationManager.drawAnim(g, this.m_softKeyLAnimPlayer, 11, SOFTKEY_BOTTOM);
            AnimationManager.drawAnim(g, this.m_softKeyRAnimPlayer, LSOFTKEY_RIGHT, SOFTKEY_BOTTOM);
            this.renderSoftKeyJoin(g, 13, SOFTKEY_BOTTOM, LSOFTKEY_RIGHT - 11 - 4, true);
            this.drawString(string, 0, LSOFTKEY_CENTER, TEXT_VCENTER, 3);
         } else {
            AnimationManager.drawAnimFrame(g, 690, 0, LSOFTKEY_RIGHT, SOFTKEY_BOTTOM);
            AnimationManager.drawAnimFrame(g, 688, 0, 11, SOFTKEY_BOTTOM);
            this.renderSoftKeyJoin(g, 13, SOFTKEY_BOTTOM, LSOFTKEY_RIGHT - 11 - 4, false);
            this.drawString(string, 0, LSOFTKEY_CENTER, TEXT_VCENTER, 3);
         }
      }

      if(rightCommandStringId >= 0) {
         string = this.getString(rightCommandStringId);
         ANIMATION = popupSize(1, 0, 0, this.m_rightSoftkeyTime, 400L);
         SOFTKEY_BOTTOM = this.getHeight() + ANIMATION + offsetY;
         TEXT_VCENTER = SOFTKEY_BOTTOM - 0;
         LABEL_WIDTH = Math.max(40, this.getStringWidth(string, 0));
         RSOFTKEY_RIGHT = this.getWidth() - 11;
         RSOFTKEY_LEFT = RSOFTKEY_RIGHT - LABEL_WIDTH + 4;
         RSOFTKEY_CENTER = RSOFTKEY_LEFT + RSOFTKEY_RIGHT >> 1;
         if(this.m_softKeyLAnimPlayer.isAnimating() && this.m_softKeyAnimateRight) {
            AnimationManager.drawAnim(g, this.m_softKeyLAnimPlayer, RSOFTKEY_LEFT, SOFTKEY_BOTTOM);
            AnimationManager.drawAnim(g, this.m_softKeyRAnimPlayer, RSOFTKEY_RIGHT, SOFTKEY_BOTTOM);
            this.renderSoftKeyJoin(g, RSOFTKEY_LEFT + 2, SOFTKEY_BOTTOM, RSOFTKEY_RIGHT - RSOFTKEY_LEFT - 4, true);
            this.drawString(string, 0, RSOFTKEY_CENTER, TEXT_VCENTER, 3);
         } else {
            AnimationManager.drawAnimFrame(g, 690, 0, RSOFTKEY_RIGHT, SOFTKEY_BOTTOM);
            AnimationManager.drawAnimFrame(g, 688, 0, RSOFTKEY_LEFT, SOFTKEY_BOTTOM);
            this.renderSoftKeyJoin(g, RSOFTKEY_LEFT + 2, SOFTKEY_BOTTOM, RSOFTKEY_RIGHT - RSOFTKEY_LEFT - 4, false);
            this.drawString(string, 0, RSOFTKEY_CENTER, TEXT_VCENTER, 3);
         }
      }

   }

   /**
    * Clips to the span between the button ends so the join frame covers only that width; frame 1
    * is drawn when active.
    */
   private void renderSoftKeyJoin(SDKGraphics g, int x, int y, int w, boolean active)
   {
      int i = active?1:0;
      int oldClipX = g.getClipX();
      int oldClipY = g.getClipY();
      int oldClipWidth = g.getClipWidth();
      int oldClipHeight = g.getClipHeight();
      g.setClip(x, oldClipY, w, oldClipHeight);
      AnimationManager.drawAnimFrame(g, 689, i, x, y);
      g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
   }

   /**
    * Restarts incremental loading at the first table entry.
    */
   public void loadImagesBegin()
   {
      this.m_loadImageIndex = 0;
   }

   public boolean loadImagesNext(int mask)
   {
      return this.loadImagesNext(mask, null, null, 0);
   }

   /**
    * Loads the next images whose flag word matches mask, at most two per call so loading can
    * spread over frames, and returns true once the whole table has been passed. A failed load is
    * retried once after a collection and then raises an Error. A table of five matching images
    * returns false, false, then true on the third call.
    */
   public boolean loadImagesNext(int mask, int[] palSources, int[] palPatches, int bank)
   {
      int maxPerFrame = 2;
      ResourceManager rm = this.getResourceManager();
      int numLoaded = 0;

      int imageIndex;
      for(imageIndex = this.m_loadImageIndex; imageIndex << 1 < this.d_images.length && numLoaded < maxPerFrame; ++imageIndex) {
         if((this.d_images[(imageIndex << 1) + 1] & mask) != 0) {
            int numTries = 1;
            boolean loaded;

            while(!(loaded = AnimationManager.loadImage(rm, this.d_images[imageIndex << 1], palSources, palPatches, bank)) && numTries < 2) {
               ++numTries;
               doGC();
            }

            if(!loaded) {
               throw new Error("OOM");
            }

            ++numLoaded;
         }
      }

      this.m_loadImageIndex = imageIndex;
      return imageIndex << 1 == this.d_images.length;
   }

   public void loadAllImages(int mask)
   {
      this.loadAllImages(mask, null, null, 0);
   }

   /**
    * Runs loadImagesNext until it reports the end.
    */
   public void loadAllImages(int mask, int[] palSources, int[] palPatches, int bank)
   {
      this.loadImagesBegin();

      while(!this.loadImagesNext(mask, palSources, palPatches, bank)) {
      }

   }

   /**
    * Unloads matching images from one bank, or from banks 0 to 3 when fromBank is -1, then
    * collects.
    */
   public void unloadAllImages(int mask, int fromBank)
   {
      int[] images = this.d_images;

      for(int i = 0; i << 1 < images.length; ++i) {
         if((images[(i << 1) + 1] & mask) != 0) {
            int imageId = images[i << 1];
            int bank;
            if(fromBank == -1) {
               for(bank = 0; bank < 4; ++bank) {
                  AnimationManager.unloadImage(imageId, bank);
               }
            } else {
               AnimationManager.unloadImage(imageId, fromBank);
            }
         }
      }

      doGC();
   }

   /**
    * Sets every element to value; the int overloads cast it to the element type.
    */
   public static final void fillArray(Object[] array, Object value)
   {
      for(int i = 0; i < array.length; ++i) {
         array[i] = value;
      }

   }

   public static final void fillArray(char[] array, char value)
   {
      for(int i = 0; i < array.length; ++i) {
         array[i] = value;
      }

   }

   public static final void fillArray(byte[] array, int value)
   {
      for(int i = 0; i < array.length; ++i) {
         array[i] = (byte)value;
      }

   }

   public static final void fillArray(short[] array, int value)
   {
      for(int i = 0; i < array.length; ++i) {
         array[i] = (short)value;
      }

   }

   public static final void fillArray(int[] array, int value)
   {
      for(int i = 0; i < array.length; ++i) {
         array[i] = value;
      }

   }

   public static final void fillArray(int[][] array, int value)
   {
      for(int i = 0; i < array.length; ++i) {
         fillArray(array[i], value);
      }

   }

   public static final void fillArray(short[][] array, int value)
   {
      for(int i = 0; i < array.length; ++i) {
         fillArray(array[i], value);
      }

   }

   public static final int indexOf(int value, int[] array)
   {
      return indexOf(value, array, 0);
   }

   public static final int indexOf(int value, short[] array)
   {
      return indexOf(value, array, 0);
   }

   public static final int indexOf(int value, byte[] array)
   {
      return indexOf(value, array, 0);
   }

   /**
    * Matches by reference, not by equals.
    */
   public static final int indexOf(Object value, Object[] array)
   {
      return indexOf(value, array, 0);
   }

   public static final int indexOf(int value, int[] array, int startIndex)
   {
      for(int i = startIndex; i < array.length; ++i) {
         if(array[i] == value) {
            return i;
         }
      }

      return -1;
   }

   public static final int indexOf(int value, short[] array, int startIndex)
   {
      for(int i = startIndex; i < array.length; ++i) {
         if(array[i] == value) {
            return i;
         }
      }

      return -1;
   }

   public static final int indexOf(int value, byte[] array, int startIndex)
   {
      for(int i = startIndex; i < array.length; ++i) {
         if(array[i] == value) {
            return i;
         }
      }

      return -1;
   }

   public static final int indexOf(Object value, Object[] array, int startIndex)
   {
      for(int i = startIndex; i < array.length; ++i) {
         if(array[i] == value) {
            return i;
         }
      }

      return -1;
   }

   public static final int indexOfFlags(int flags, byte[] array)
   {
      return indexOfFlags(flags, array, 0);
   }

   /**
    * Index of the first element from startIndex that shares a bit with flags, or -1.
    */
   public static final int indexOfFlags(int flags, byte[] array, int startIndex)
   {
      for(int i = startIndex; i < array.length; ++i) {
         if((array[i] & flags) != 0) {
            return i;
         }
      }

      return -1;
   }

   public static final int indexOfFlags(int flags, short[] array)
   {
      return indexOfFlags(flags, array, 0);
   }

   public static final int indexOfFlags(int flags, short[] array, int startIndex)
   {
      for(int i = startIndex; i < array.length; ++i) {
         if((array[i] & flags) != 0) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Index of the zero-based index-th element not equal to skipElement, or -1: in {5, 0, 7, 0, 9}
    * with skip 0, index 1 gives 2.
    */
   public static final int indexOfNthElement(int index, byte[] array, int skipElement)
   {
      int count = 0;

      for(int i = 0; i < array.length; ++i) {
         if(array[i] != skipElement) {
            ++count;
            if(count - 1 == index) {
               return i;
            }
         }
      }

      return -1;
   }

   public static final int indexOfNthElement(int index, short[] array, int skipElement)
   {
      int count = 0;

      for(int i = 0; i < array.length; ++i) {
         if(array[i] != skipElement) {
            ++count;
            if(count - 1 == index) {
               return i;
            }
         }
      }

      return -1;
   }

   /**
    * Like indexOfNthElement, but counts only elements that share a bit with interestFlags.
    */
   public static final int indexOfNthElementFlags(int index, short[] array, int interestFlags)
   {
      int count = 0;

      for(int i = 0; i < array.length; ++i) {
         if((array[i] & interestFlags) != 0) {
            ++count;
            if(count - 1 == index) {
               return i;
            }
         }
      }

      return -1;
   }

   public static final int indexOfNthElementFlags(int index, int[] array, int interestFlags)
   {
      int count = 0;

      for(int i = 0; i < array.length; ++i) {
         if((array[i] & interestFlags) != 0) {
            ++count;
            if(count - 1 == index) {
               return i;
            }
         }
      }

      return -1;
   }

   public static final int countOf(int value, int[] array)
   {
      int count = 0;

      for(int i = 0; i < array.length; ++i) {
         if(array[i] == value) {
            ++count;
         }
      }

      return count;
   }

   public static final int countOf(int value, short[] array)
   {
      int count = 0;

      for(int i = 0; i < array.length; ++i) {
         if(array[i] == value) {
            ++count;
         }
      }

      return count;
   }

   public static final int countOf(int value, byte[] array)
   {
      int count = 0;

      for(int i = 0; i < array.length; ++i) {
         if(array[i] == value) {
            ++count;
         }
      }

      return count;
   }

   public static final int countOfFlags(int flags, int[] array)
   {
      return countOfFlags(flags, array, 0);
   }

   /**
    * Counts the elements from startIndex that share any bit with flags.
    */
   public static final int countOfFlags(int flags, int[] array, int startIndex)
   {
      int count = 0;

      for(int i = startIndex; i < array.length; ++i) {
         if((array[i] & flags) != 0) {
            ++count;
         }
      }

      return count;
   }

   public static final int countOfFlags(int flags, short[] array)
   {
      return countOfFlags(flags, array, 0);
   }

   public static final int countOfFlags(int flags, short[] array, int startIndex)
   {
      int count = 0;

      for(int i = startIndex; i < array.length; ++i) {
         if((array[i] & flags) != 0) {
            ++count;
         }
      }

      return count;
   }

   public static final int countOfFlags(int flags, byte[] array)
   {
      return countOfFlags(flags, array, 0);
   }

   public static final int countOfFlags(int flags, byte[] array, int startIndex)
   {
      int count = 0;

      for(int i = startIndex; i < array.length; ++i) {
         if((array[i] & flags) != 0) {
            ++count;
         }
      }

      return count;
   }

   /**
    * Replaces every occurrence of oldValue in place.
    */
   public static final void replace(int oldValue, int newValue, short[] array)
   {
      for(int i = 0; i < array.length; ++i) {
         if(array[i] == oldValue) {
            array[i] = (short)newValue;
         }
      }

   }

   public static final void replace(int oldValue, int newValue, int[] array)
   {
      for(int i = 0; i < array.length; ++i) {
         if(array[i] == oldValue) {
            array[i] = newValue;
         }
      }

   }

   public static void menuClear(short[] menu, int title)
   {
      menuClear(menu, title, -1);
   }

   /**
    * Menu arrays use a five-entry header: 0 the item count, 1 the title string, 2 the cursor, 3
    * the first visible item, and 4 the visible limit, where 0 or less means no limit; items follow
    * from index 5. This resets count, cursor and scroll and keeps the capacity.
    */
   public static void menuClear(short[] menu, int title, int visibleItems)
   {
      menu[1] = (short)title;
      menu[2] = 0;
      menu[3] = 0;
      menu[4] = (short)visibleItems;
      menu[0] = 0;
   }

   /**
    * Room for numItems items after the header.
    */
   public static short[] menuCreate(int numItems)
   {
      return new short[numItems + 5];
   }

   /**
    * There is no capacity check, so appending more items than menuCreate made room for throws.
    */
   public static void menuAppendItem(short[] menu, int item)
   {
      int length = menu[0];
      menu[length + 5] = (short)item;
      menu[0] = (short)(length + 1);
   }

   public static boolean menuContains(short[] menu, int item)
   {
      int lastIndex = menu[0] + 5;

      for(int i = 5; i < lastIndex; ++i) {
         if(item == menu[i]) {
            return true;
         }
      }

      return false;
   }

   /**
    * Copies the header and the used items; destMenu must have room for srcMenu[0] + 5 entries.
    */
   public static void menuCopy(short[] destMenu, short[] srcMenu)
   {
      System.arraycopy(srcMenu, 0, destMenu, 0, srcMenu[0] + 5);
   }

   public static short menuGetSelectedItem(short[] menu)
   {
      return menu[menu[2] + 5];
   }

   /**
    * Moves the visible window just enough to show the cursor: with 4 visible, top 0 and cursor 5,
    * top becomes 2.
    */
   public static void menuVisible(short[] menu)
   {
      int maxVisibleItems = menu[4];
      if(maxVisibleItems > 0) {
         int cursorItem = menu[2];
         int topOffset = menu[3];
         if(cursorItem < topOffset) {
            topOffset = cursorItem;
         } else if(cursorItem >= topOffset + maxVisibleItems) {
            topOffset = Math.max(0, cursorItem - maxVisibleItems + 1);
         }

         menu[3] = (short)topOffset;
      }

   }

   /**
    * Moves the cursor back one for key bits 8196 and forward one for 16640, stopping at the ends,
    * and consumes those bits so a held key moves it once. It returns whether the cursor moved, and
    * the window follows when it does.
    */
   public boolean menuCursorUpDown(short[] menu, int keyCode)
   {
      int MENU_LENGTH = menu[0];
      int MENU_CURSOR = menu[2];
      int index;
      if((keyCode & 8196) != 0) {
         this.clearKeyBit(8196);
         index = MENU_CURSOR - 1;
         if(index < 0) {
            index = 0;
         }

         menu[2] = (short)index;
      }

      if((keyCode & 16640) != 0) {
         this.clearKeyBit(16640);
         index = MENU_CURSOR + 1;
         if(index >= MENU_LENGTH) {
            index = MENU_LENGTH - 1;
         }

         menu[2] = (short)index;
      }

      boolean changed;
      if(menu[2] != MENU_CURSOR) {
         menuVisible(menu);
         changed = true;
      } else {
         changed = false;
      }

      return changed;
   }

   /**
    * Steps back for key bits 32784 and forward for 65600, wrapping round: with 3 items, stepping
    * back from 0 gives 2. Scrollers reset when the cursor moves, because the shown labels change.
    */
   public boolean menuCursorLeftRight(short[] menu, int keyCode)
   {
      int MENU_LENGTH = menu[0];
      int MENU_CURSOR = menu[2];
      if((keyCode & 32784) != 0) {
         this.clearKeyBit(32784);
         menu[2] = (short)((MENU_CURSOR + MENU_LENGTH - 1) % MENU_LENGTH);
      }

      if((keyCode & 65600) != 0) {
         this.clearKeyBit(65600);
         menu[2] = (short)((MENU_CURSOR + 1) % MENU_LENGTH);
      }

      boolean changed;
      if(menu[2] != MENU_CURSOR) {
         menuVisible(menu);
         this.resetScrollers();
         changed = true;
      } else {
         changed = false;
      }

      return changed;
   }

   /**
    * Sets the visible limit, never above the item count.
    */
   public void menuVisibleSet(short[] menu, short visibleItems)
   {
      menu[4] = (short)Math.min(visibleItems, menu[0]);
   }

   /**
    * True when items are hidden above the window.
    */
   public boolean menuShowBackArrow(short[] menu)
   {
      return menu[3] != 0;
   }

   /**
    * True unless the window ends exactly at the last item: with 6 items, top 2 and 4 visible, it
    * is false.
    */
   public boolean menuShowNextArrow(short[] menu)
   {
      return menu[3] + menu[4] != menu[0];
   }

   /**
    * Finds the first entry equal to id, scanning to the array end including slots past the item
    * count, and moves the cursor there; nothing changes without a match.
    */
   public static void menuSelectById(short[] menu, int id)
   {
      for(int i = 5; i < menu.length; ++i) {
         if(menu[i] == id) {
            menu[2] = (short)(i - 5);
            // as the cursor keys do: drawGenericMenu resets a cursor outside the window to the first item
            menuVisible(menu);
            break;
         }
      }

   }

   public boolean getAutonomityEnabled()
   {
      return this.m_rmsGSAutonomityEnabled;
   }

   public boolean getTutorialsEnabled()
   {
      return this.m_rmsGSTutorialsEnabled;
   }

   public boolean getSavePromptsEnabled()
   {
      return this.m_rmsGSSavePrompts;
   }

   public int getRMSLangIndex()
   {
      return this.m_rmsGSLangIndex;
   }

   private void DEBUG_RMS(String msg) {}

   /**
    * Factory settings: options on, bonus locked, no global dreams, no language so start asks for
    * one, and every slot marked empty.
    */
   private void resetRMSAppSettings()
   {
      this.m_rmsGSSoundEnabled = true;
      this.m_rmsGSVibrationEnabled = true;
      this.m_rmsGSTutorialsEnabled = true;
      this.m_rmsGSAutonomityEnabled = true;
      this.m_rmsGSSavePrompts = true;
      this.m_rmsGSBonusUnlocked = false;
      this.m_rmsGlobalDreamsDiscovered1 = 0L;
      this.m_rmsGlobalDreamsDiscovered2 = 0L;
      this.m_rmsGlobalDreamsComplete1 = 0L;
      this.m_rmsGlobalDreamsComplete2 = 0L;
      this.m_rmsGSLangIndex = -1;
      this.resetSimSaveData();
   }

   /**
    * Reads record 0: version and slot count ints, six setting booleans, four dream longs, the
    * language byte and the activation flag, then for each of the three slots eight name characters
    * and an active flag. A wrong version or slot count resets the settings and writes the defaults
    * back. Any exception, such as a missing record, resets them without writing.
    */
   public void loadRMSAppSettings()
   {
      ByteArrayInputStream byteArrayIn = null;
      DataInputStream in = null;

      try {
         byte[] byteData = SDKUtils.loadRecord(0);
         byteArrayIn = new ByteArrayInputStream(byteData);
         in = new DataInputStream(byteArrayIn);
         int version = in.readInt();
         int numSaveSlots = in.readInt();
         if(version == 86 && numSaveSlots == 3) {
            this.m_rmsGSSoundEnabled = in.readBoolean();
            this.m_rmsGSVibrationEnabled = in.readBoolean();
            this.m_rmsGSTutorialsEnabled = in.readBoolean();
            this.m_rmsGSAutonomityEnabled = in.readBoolean();
            this.m_rmsGSSavePrompts = in.readBoolean();
            this.m_rmsGSBonusUnlocked = in.readBoolean();
            this.m_rmsGlobalDreamsDiscovered1 = in.readLong();
            this.m_rmsGlobalDreamsDiscovered2 = in.readLong();
            this.m_rmsGlobalDreamsComplete1 = in.readLong();
            this.m_rmsGlobalDreamsComplete2 = in.readLong();
            this.m_rmsGSLangIndex = in.readByte();
            this.m_isActivate = in.readBoolean();

            for(int gameSlot = 0; gameSlot != 3; ++gameSlot) {
               boolean hitSpace = false;
               SDKString textString = this.m_rmsSimNameString[gameSlot];

               // Keeps characters up to the first space, and a name with no spaces keeps all
               // eight, so a three-letter name padded with five spaces reads back with length 3.
               for(int i = 0; i < 8; ++i) {
                  char curChar = in.readChar();
                  if(curChar == ' ') {
                     hitSpace = true;
                  } else if(!hitSpace) {
                     textString.setLength(i + 1);
                     textString.setCharAt(i, curChar);
                  }
               }

               if(!hitSpace) {
                  textString.setLength(8);
               }

               this.m_rmsGSActiveGame[gameSlot] = in.readBoolean();
            }
         } else {
            this.resetRMSAppSettings();
            this.saveRMSAppSettings();
         }
      } catch (Exception e) {
         this.resetRMSAppSettings();
         this.DEBUG_RMS("game settings recordstore not found");
      }

      // Closing failures are ignored, including for streams that were never opened.
      try {
         in.close();
         byteArrayIn.close();
      } catch (Exception e) {
      }

   }

   /**
    * Writes record 0 in the layout loadRMSAppSettings reads, padding each name to eight characters
    * with spaces; returns false if any write or close fails.
    */
   public boolean saveRMSAppSettings()
   {
      this.DEBUG_RMS("saveRMSAppSettings");
      boolean error = false;
      ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteArrayOut);

      try {
         out.writeInt(86);
         out.writeInt(3);
         out.writeBoolean(this.m_rmsGSSoundEnabled);
         out.writeBoolean(this.m_rmsGSVibrationEnabled);
         out.writeBoolean(this.m_rmsGSTutorialsEnabled);
         out.writeBoolean(this.m_rmsGSAutonomityEnabled);
         out.writeBoolean(this.m_rmsGSSavePrompts);
         out.writeBoolean(this.m_rmsGSBonusUnlocked);
         out.writeLong(this.m_rmsGlobalDreamsDiscovered1);
         out.writeLong(this.m_rmsGlobalDreamsDiscovered2);
         out.writeLong(this.m_rmsGlobalDreamsComplete1);
         out.writeLong(this.m_rmsGlobalDreamsComplete2);
         out.writeByte(this.m_rmsGSLangIndex);
         out.writeBoolean(this.m_isActivate);

         for(int gameSlot = 0; gameSlot != 3; ++gameSlot) {
            SDKString textString = this.m_rmsSimNameString[gameSlot];

            for(int charIndex = 0; charIndex != 8; ++charIndex) {
               char chr = ' ';
               if(charIndex < textString.length()) {
                  chr = textString.charAt(charIndex);
               }

               out.writeChar(chr);
            }

            out.writeBoolean(this.m_rmsGSActiveGame[gameSlot]);
         }

         byte[] byteData = byteArrayOut.toByteArray();
         SDKUtils.saveRecord(0, byteData);
      } catch (Exception e) {
         error = true;
      }

      try {
         out.close();
         byteArrayOut.close();
      } catch (Exception e) {
         error = true;
      }

      return !error;
   }

   /**
    * Clears the loaded slot's tutorial and dream bits and resets the sim and world data.
    */
   public void resetRMSGameData()
   {
      this.m_rmsGDTutorialFlags = 0;
      this.resetGDGoals();
      this.m_simData.resetRMSGameData();
      this.m_simWorld.resetRMSGameData();
   }

   /**
    * Reads the current slot's record: version, tutorial flags, then sim and world data in the
    * order saveRMSGameData writes them. On a wrong version or any failure the slot is reset and
    * the defaults are written back.
    */
   public void loadRMSGameData()
   {
      this.DEBUG_RMS("loadRMSGameData");
      ByteArrayInputStream byteArrayIn = null;
      DataInputStream in = null;

      try {
         byte[] byteData = SDKUtils.loadRecord(this.m_gameSlotIndex + 1);
         byteArrayIn = new ByteArrayInputStream(byteData);
         in = new DataInputStream(byteArrayIn);
         int version = in.readInt();
         if(version == 86) {
            this.m_rmsGDTutorialFlags = in.readInt();
            this.m_simData.loadRMSGameData(in);
            this.m_simWorld.loadRMSGameData(in);
            this.m_nextHouseId = 0;
         } else {
            this.resetRMSGameData();
            this.saveRMSGameData();
         }
      } catch (Exception e) {
         this.resetRMSGameData();
         this.saveRMSGameData();
      }

      try {
         in.close();
         byteArrayIn.close();
      } catch (Exception e) {
      }

   }

   /**
    * Merges this slot's dream bits into the global sets and saves record 0 first, so progress
    * shared across slots is kept even if writing the slot record fails.
    */
   public boolean saveRMSGameData()
   {
      this.m_rmsGlobalDreamsDiscovered1 |= this.m_rmsGDDreamsDiscovered1;
      this.m_rmsGlobalDreamsDiscovered2 |= this.m_rmsGDDreamsDiscovered2;
      this.m_rmsGlobalDreamsComplete1 |= this.m_rmsGDDreamsComplete1;
      this.m_rmsGlobalDreamsComplete2 |= this.m_rmsGDDreamsComplete2;
      this.saveRMSAppSettings();
      boolean error = false;
      ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteArrayOut);

      try {
         out.writeInt(86);
         out.writeInt(this.m_rmsGDTutorialFlags);
         this.m_simData.saveRMSGameData(out);
         this.m_simWorld.saveRMSGameData(out);
         byte[] byteData = byteArrayOut.toByteArray();
         SDKUtils.saveRecord(this.m_gameSlotIndex + 1, byteData);
      } catch (Exception e) {
         error = true;
      }

      try {
         out.close();
         byteArrayOut.close();
      } catch (Exception e) {
         error = true;
      }

      return !error;
   }

   /**
    * Maps an option item to its on or off label, 87 or 88, from the matching setting; any other
    * item gives -1.
    */
   public int getRMSOptionString(int string)
   {
      return string == 79?(this.m_rmsGSSoundEnabled?87:88):(string == 80?(this.m_rmsGSVibrationEnabled?87:88):(string == 81?(this.m_rmsGSTutorialsEnabled?87:88):(string == 82?(this.m_rmsGSAutonomityEnabled?87:88):(string == 83?(this.m_rmsGSSavePrompts?87:88):-1))));
   }

   public int getSimNameLength()
   {
      return this.m_rmsSimNameString[this.m_gameSlotIndex].length();
   }

   public void clearSimName()
   {
      this.m_rmsSimNameString[this.m_gameSlotIndex].setLength(0);
   }

   public void setSimNameChar(int charIndex, char newChar)
   {
      this.m_rmsSimNameString[this.m_gameSlotIndex].setCharAt(charIndex, newChar);
   }

   public char getSimNameChar(int charIndex)
   {
      return this.m_rmsSimNameString[this.m_gameSlotIndex].toString().toCharArray()[charIndex];
   }

   /**
    * Inserts newChar at charIndex, moving later characters one place right: ANN with X at 1
    * becomes AXNN.
    */
   public void insertSimNameChar(int charIndex, char newChar)
   {
      SDKString nameString = this.m_rmsSimNameString[this.m_gameSlotIndex];
      int traversePos = nameString.length();
      nameString.setLength(nameString.length() + 1);

      for(; charIndex < traversePos; --traversePos) {
         char movingChar = nameString.charAt(traversePos - 1);
         nameString.setCharAt(traversePos, movingChar);
      }

      nameString.setCharAt(charIndex, newChar);
   }

   /**
    * Shortens the name by one, removing its last character.
    */
   public void removeSimNameChar(int charIndex)
   {
      SDKString nameString = this.m_rmsSimNameString[this.m_gameSlotIndex];
      nameString.setLength(nameString.length() - 1);
   }

   public int getRMSGameSlotIndex()
   {
      return this.m_gameSlotIndex;
   }

   /**
    * Only switches slots; setRMSGameSlotIndex also loads the slot's record when it holds a started
    * game.
    */
   public void setGameSlotIndex(int index)
   {
      this.m_gameSlotIndex = index;
   }

   public void setRMSGameSlotIndex(int index)
   {
      this.m_gameSlotIndex = index;
      if(this.getRMSActiveGame()) {
         this.loadRMSGameData();
      }

   }

   public SDKString getSimName()
   {
      return this.m_rmsSimNameString[this.m_gameSlotIndex];
   }

   public SDKString getSimName(int index)
   {
      return this.m_rmsSimNameString[index];
   }

   public boolean getRMSActiveGame()
   {
      return this.m_rmsGSActiveGame[this.m_gameSlotIndex];
   }

   public boolean getRMSActiveGame(int index)
   {
      return this.m_rmsGSActiveGame[index];
   }

   protected void resetSimSaveData()
   {
      this.DEBUG_RMS("resetSimSaveData");

      for(int i = 0; i < 3; ++i) {
         this.resetSimSaveData(i);
      }

   }

   public void resetSimSaveData(int gameSlot)
   {
      this.m_rmsGSActiveGame[gameSlot] = false;
   }

   /**
    * Marks the slot started, clears its tutorial flags, saves settings, resets the sim data for a
    * new game and writes the slot record.
    */
   public void newGame()
   {
      this.DEBUG_RMS("newGame");
      this.m_rmsGSActiveGame[this.m_gameSlotIndex] = true;
      this.m_rmsGDTutorialFlags = 0;
      this.saveRMSAppSettings();
      this.m_simData.newGame();
      this.saveRMSGameData();
   }

   /**
    * Reloads the slot's record and resets the next house to 0.
    */
   public void beginGame()
   {
      this.DEBUG_RMS("beginGame");
      this.loadRMSGameData();
      this.m_nextHouseId = 0;
   }

   /**
    * Bit tutorialId of the slot's flags; ids 0 to 31 fit.
    */
   public boolean getRMSHasSeenTutorial(int tutorialId)
   {
      return (1 << tutorialId & this.m_rmsGDTutorialFlags) != 0;
   }

   public void setRMSHasSeenTutorial(int tutorialId)
   {
      this.m_rmsGDTutorialFlags |= 1 << tutorialId;
   }

   public boolean isBonusUnlocked()
   {
      return this.m_rmsGSBonusUnlocked;
   }

   public void unlockBonus()
   {
      this.m_rmsGSBonusUnlocked = true;
      this.saveRMSAppSettings();
   }

   private void resetGlobalGoals()
   {
      this.m_rmsGSBonusUnlocked = false;
      this.m_rmsGlobalDreamsDiscovered1 = 0L;
      this.m_rmsGlobalDreamsDiscovered2 = 0L;
      this.m_rmsGlobalDreamsComplete1 = 0L;
      this.m_rmsGlobalDreamsComplete2 = 0L;
   }

   public void resetGDGoals()
   {
      this.m_rmsGDDreamsDiscovered1 = 0L;
      this.m_rmsGDDreamsDiscovered2 = 0L;
      this.m_rmsGDDreamsComplete1 = 0L;
      this.m_rmsGDDreamsComplete2 = 0L;
   }

   /**
    * Dreams 0 to 63 use the first long of each pair and 64 to 127 the second, so dream 70 is bit 6
    * of the second. A dream counts as discovered if either the global set or the slot set has it.
    */
   public boolean isDreamDiscovered(int dream)
   {
      boolean discovered;
      if(dream < 64) {
         long bit = 1L << dream;
         discovered = (bit & this.m_rmsGlobalDreamsDiscovered1 | bit & this.m_rmsGDDreamsDiscovered1) != 0L;
      } else {
         long bit = 1L << dream - 64;
         discovered = (bit & this.m_rmsGlobalDreamsDiscovered2 | bit & this.m_rmsGDDreamsDiscovered2) != 0L;
      }

      return discovered;
   }

   /**
    * Marks the dream in the slot's set only; it reaches the global set on the next
    * saveRMSGameData.
    */
   public void setGoalDiscovered(int dream)
   {
      long bit;
      if(dream < 64) {
         bit = 1L << dream;
         this.m_rmsGDDreamsDiscovered1 |= bit;
      } else {
         bit = 1L << dream - 64;
         this.m_rmsGDDreamsDiscovered2 |= bit;
      }

   }

   /**
    * Counts the set bits of the combined global and slot sets across both longs.
    */
   public int getNumGoalsDiscovered()
   {
      long rmsGSDreamsDiscovered1 = this.m_rmsGlobalDreamsDiscovered1 | this.m_rmsGDDreamsDiscovered1;
      long rmsGSDreamsDiscovered2 = this.m_rmsGlobalDreamsDiscovered2 | this.m_rmsGDDreamsDiscovered2;
      int dreamsDiscovered = 0;

      for(int bitIndex = 0; bitIndex != 64; ++bitIndex) {
         dreamsDiscovered = (int)((long)dreamsDiscovered + (rmsGSDreamsDiscovered1 >> bitIndex & 1L) + (rmsGSDreamsDiscovered2 >> bitIndex & 1L));
      }

      return dreamsDiscovered;
   }

   public boolean isGoalCompleted(int dream)
   {
      boolean completed;
      if(dream < 64) {
         long bit = 1L << dream;
         completed = (bit & this.m_rmsGlobalDreamsComplete1 | bit & this.m_rmsGDDreamsComplete1) != 0L;
      } else {
         long bit = 1L << dream - 64;
         completed = (bit & this.m_rmsGlobalDreamsComplete2 | bit & this.m_rmsGDDreamsComplete2) != 0L;
      }

      return completed;
   }

   /**
    * A completed dream is also marked discovered.
    */
   public void setGoalCompleted(int dream)
   {
      this.setGoalDiscovered(dream);
      long bit;
      if(dream < 64) {
         bit = 1L << dream;
         this.m_rmsGDDreamsComplete1 |= bit;
      } else {
         bit = 1L << dream - 64;
         this.m_rmsGDDreamsComplete2 |= bit;
      }

   }

   public int getNumGoalsComplete()
   {
      long rmsGSDreamsComplete1 = this.m_rmsGlobalDreamsComplete1 | this.m_rmsGDDreamsComplete1;
      long rmsGSDreamsComplete2 = this.m_rmsGlobalDreamsComplete2 | this.m_rmsGDDreamsComplete2;
      int dreamsCompleted = 0;

      for(int bitIndex = 0; bitIndex != 64; ++bitIndex) {
         dreamsCompleted = (int)((long)dreamsCompleted + (rmsGSDreamsComplete1 >> bitIndex & 1L) + (rmsGSDreamsComplete2 >> bitIndex & 1L));
      }

      return dreamsCompleted;
   }

   /**
    * Runs the loading ticker. With no message it picks one at random from 920 to 955 and starts it
    * at the right edge; otherwise it moves left 4915/65536 px per ms, about 75 px per second, and
    * drops the message once it is fully off the left edge, so the next call picks another.
    */
   public void updateLoading(int timeStep)
   {
      if(this.m_loadingString == -1) {
         this.m_loadingString = this.rand(920, 955);
         this.m_loadingStringPosXF = this.getWidth() << 16;
         this.m_loadingStringWidth = this.getStringWidth(this.m_loadingString, 0);
      } else {
         this.m_loadingStringPosXF -= timeStep * 4915;
         if(this.m_loadingStringPosXF < -(this.m_loadingStringWidth << 16)) {
            this.m_loadingString = -1;
         }
      }

   }

   /**
    * Loads the loading screen art from fixed resource ids: 0 to 7 for the step images, 8 for the
    * background, 9 for the inner image, 12 for the logo and 13 for the splash, plus one image by
    * file name. An exception is printed, and the images not yet loaded stay null.
    */
   private void loadLoadingImages()
   {
      try {
         this.loading_bg = this.getResourceManager().loadImage(8);
         this.loading_inner_inside = this.getResourceManager().loadImage(9);

         for(int step = 0; step < 8; ++step) {
            this.loading_step[step] = this.getResourceManager().loadImage(step + 0);
         }

         this.loading_logo = this.getResourceManager().loadImage(12);
         this.splash_img = this.getResourceManager().loadImage(13);
         this.qq_game_center = SDKUtils.createImage("QQgamecenter.png");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Draws the loading screen for the scene's loading thread state. In state 0 while fading only
    * the logo is drawn; otherwise state 0 falls through to state 1, where one step image is lit at
    * a time, moving on every 300 ms round the eight positions, with the ticker 40 px above the
    * bottom. States 2 and 3 show all steps and the inner image, and reset the step and its timer
    * so the next animation starts at step 0.
    */
   public void renderLoading(SDKGraphics g)
   {
      g.drawVerticalGradient(0, 0, this.getWidth(), this.getHeight(), 0, -6700034, -12563072);
      g.drawImage(this.loading_bg, 62, LOADING_BG_Y, 16 | 4);
      int posY = LOADING_STEP_XY[0][1] + this.loading_step[0].getHeight() - 10;
      switch(this.getScene().m_loadingThreadState) {
      case 0:
         if(this.isFading()) {
            this.drawTheSims3Static(g, this.getWidth() - this.loading_logo.getWidth() >> 1, posY);
            break;
         }
      case 1:
         {
            int i = this.currentStep;
            SDKImage step_img = this.loading_step[i];
            g.drawRegion(step_img, 0, 0, step_img.getWidth(), step_img.getHeight(), 0, LOADING_STEP_XY[i][0], LOADING_STEP_XY[i][1], 16 | 4);
            if(System.currentTimeMillis() - this.loading_time > 300L) {
               ++this.currentStep;
               this.loading_time = System.currentTimeMillis();
            }

            if(this.currentStep >= 8) {
               this.currentStep = 0;
            }

            this.drawTheSims3Static(g, this.getWidth() - this.loading_logo.getWidth() >> 1, posY);
            if(this.m_loadingString != -1) {
               int SCROLLING_TEXT_Y = this.getHeight() - 40;
               this.drawString(this.m_loadingString, 0, this.m_loadingStringPosXF >> 16, SCROLLING_TEXT_Y, 20);
            }
            break;
         }
      case 2:
      case 3:
         this.drawLoadingHold(g);
         this.drawTheSims3Static(g, this.getWidth() - this.loading_logo.getWidth() >> 1, posY);
         this.loading_time = System.currentTimeMillis();
         this.currentStep = 0;
         break;
      default:
         break;
      }

   }

   /**
    * Draws all eight steps lit, plus the inner image.
    */
   public void drawLoadingHold(SDKGraphics g)
   {
      for(int i = 0; i < 8; ++i) {
         SDKImage step_img = this.loading_step[i];
         g.drawRegion(step_img, 0, 0, step_img.getWidth(), step_img.getHeight(), 0, LOADING_STEP_XY[i][0], LOADING_STEP_XY[i][1], 16 | 4);
      }

      g.drawImage(this.loading_inner_inside, 91, LOADING_INNER_Y, 16 | 4);
   }

   /**
    * Draws the logo, then calls SceneMenu.drawThe 10 px in from its left edge and 5 px above its
    * middle.
    */
   public void drawTheSims3Static(SDKGraphics g, int POS_X, int POS_Y)
   {
      g.drawImage(this.loading_logo, POS_X, POS_Y, 16 | 4);
      SceneMenu.drawThe(g, POS_X + 10, (this.loading_logo.getHeight() >> 1) + POS_Y - 5, 3);
   }

   public int getMaxMenuItemsPerScreen()
   {
      return this.m_maxMenuItemsPerScreen;
   }

   /**
    * Builds the shared menus. Rows per screen are the height less 80 px divided by the row height
    * CONFIG[10], so 800 px with 60 px rows gives 12. The in-game options menu is copied before
    * item 85 is appended, so only the main options menu has that item.
    */
   private void initSharedMenus()
   {
      this.m_maxMenuItemsPerScreen = (short)((this.getHeight() - 34 - 46) / ConstantsResolution.CONFIG[10]);
      short[] menu = menuCreate(7);
      menuClear(menu, 60, this.m_maxMenuItemsPerScreen);
      menuAppendItem(menu, 79);
      menuAppendItem(menu, 80);
      menuAppendItem(menu, 81);
      menuAppendItem(menu, 82);
      menuAppendItem(menu, 83);
      this.m_inGameOptionsMenu = menuCreate(menu[0]);
      menuCopy(this.m_inGameOptionsMenu, menu);
      menuAppendItem(menu, 85);
      this.m_optionsMenu = menu;
      menu = menuCreate(7);
      menuClear(menu, 61, this.m_maxMenuItemsPerScreen);
      menuAppendItem(menu, 62);
      menuAppendItem(menu, 90);
      menuAppendItem(menu, 94);
      menuAppendItem(menu, 96);
      menuAppendItem(menu, 98);
      menuAppendItem(menu, 100);
      menuAppendItem(menu, 105);
      this.m_helpMenu = menu;
      this.m_sharedMenuState = -1;
   }

   public int getSharedMenuState()
   {
      return this.m_sharedMenuState;
   }

   /**
    * Opens shared menu state and sets its soft keys, cancel on the right and select on the left.
    * States 2 and 4 go back to 0 and 3, while the others go back to -1, which closes the shared
    * menu. The list cursor returns to the top only when entering from no shared menu. States 2, 4
    * and 5 have no list, so list input is skipped for them.
    */
   public void stateTransitionSharedMenu(int state)
   {
      short[] menu = null;
      int backState = -1;
      int cancelSoftkey = 4;
      int selectSoftkey = 16;
      switch(state) {
      case 0:
         menu = this.m_optionsMenu;
         break;
      case 1:
         menu = this.m_inGameOptionsMenu;
         break;
      case 2:
         selectSoftkey = 256;
         cancelSoftkey = 512;
         backState = 0;
         this.getScene().prepareGenericMessageBox(86, 85);
         break;
      case 3:
         menu = this.m_helpMenu;
         break;
      case 4:
         selectSoftkey = 0;
         backState = 3;
         break;
      case 5:
         cancelSoftkey = 32768;
         selectSoftkey = 16384;
      }

      if(this.m_sharedMenuState == -1 && menu != null) {
         menu[2] = 0;
      }

      this.m_sharedMenu = menu;
      this.m_sharedMenuBackState = backState;
      this.m_sharedMenuState = state;
      this.setSoftKeys(cancelSoftkey, selectSoftkey);
   }

   /**
    * Draws the open shared menu; state 5 draws nothing here.
    */
   public void renderSharedMenu(SDKGraphics g)
   {
      Scene scene = this.getScene();
      switch(this.m_sharedMenuState) {
      case -1:
         ASSERT(false, "no shared menu");
         break;
      case 0:
         scene.drawGenericMenu(g, this.m_optionsMenu, 1);
         break;
      case 1:
         scene.drawGenericMenu(g, this.m_inGameOptionsMenu, 1);
         break;
      case 2:
         this.renderBackgroundDim(g);
         scene.drawGenericMessageBox(g);
         break;
      case 3:
         scene.drawGenericMenu(g, this.m_helpMenu, 1);
         break;
      case 4:
         this.renderBackgroundDim(g);
         scene.drawTextScreen(g);
         break;
      default:
         break;
      }

   }

   public void setMenuSelection(short[] menu, int sharedMenuSelection)
   {
      menu[2] = (short)sharedMenuSelection;
   }

   /**
    * Selects the row under the press. Code 10 is the first visible row, so with the window at 3,
    * code 12 selects item 5.
    */
   public void menuOnPointerPressed(short[] menu, int x, int y, int touchedCode)
   {
      if(touchedCode != -1) {
         int index = touchedCode - 10 + menu[3];
         this.setMenuSelection(menu, index);
         this.lastTouchCodePressed = index;
      }

   }

   /**
    * When the pointer is still over the area touchedCode names, this queues a select key tap.
    * Otherwise, on a menu with more items than it shows, the item that touchedCode names becomes
    * selected.
    */
   public void menuOnPointerReleased(short[] menu, int x, int y, int touchedCode)
   {
      if(touchedCode != -1) {
         if(getTouchCode(x, y) == touchedCode) {
            this.keyPressed(16);
            this.keyReleased(16);
         } else if(menu[0] > menu[4]) {
            int index = touchedCode - 10 + menu[3];
            this.setMenuSelection(menu, index);
         }
      }

   }

   /**
    * On a menu that scrolls, shifts the window by the number of rows between the pressed item and
    * the one under the pointer, one row per step and within bounds, without moving the cursor;
    * other menus just select the row. Pressed on item 5 and now over item 3, the first visible
    * item goes up by 2 if there is room.
    */
   public void menuOnPointerDragged(short[] menu, int x, int y, int touchedCode)
   {
      if(touchedCode != -1) {
         int index = touchedCode - 10 + menu[3];
         boolean applyMiddleWindow = false;
         if(menu[0] > menu[4]) {
            applyMiddleWindow = true;
         }

         if(applyMiddleWindow) {
            int dif = index - this.lastTouchCodePressed;

            do {
               if(dif <= 0) {
                  while(dif < 0) {
                     if(menu[3] + menu[4] < menu[0]) {
                        ++menu[3];
                     }

                     ++dif;
                  }
                  break;
               }

               if(menu[3] > 0) {
                  --menu[3];
               }

               --dif;
            } while(true);
         } else {
            this.setMenuSelection(menu, index);
         }
      }

   }

   /**
    * Shared-menu forms of the menu pointer handlers, acting on the open shared menu's list.
    */
   public void sharedMenuOnPointerPressed(int x, int y, int touchedCode)
   {
      this.menuOnPointerPressed(this.m_sharedMenu, x, y, touchedCode);
   }

   public void sharedMenuOnPointerReleased(int x, int y, int touchedCode)
   {
      this.menuOnPointerReleased(this.m_sharedMenu, x, y, touchedCode);
   }

   public void sharedMenuOnPointerDragged(int x, int y, int touchedCode)
   {
      this.menuOnPointerDragged(this.m_sharedMenu, x, y, touchedCode);
   }

   /**
    * Handles keys for the open shared menu. With a list, select command 16 or key bits 4128
    * activate the item under the cursor, and other keys move the cursor. In state 4 the text
    * screen gets the keys. In the reset prompt, command 256 marks every slot empty, clears the
    * global dreams and bonus, and resets the current slot's data, saving each, then goes back and
    * rebuilds the main menu; 512 just goes back. Command 4 goes back from any state.
    */
   public void processKeysSharedMenu(int keyCode, int commandKey)
   {
      if(this.m_sharedMenu != null) {
         if(commandKey != 16 && (keyCode & 4128) == 0) {
            this.menuCursorUpDown(this.m_sharedMenu, keyCode);
         } else {
            this.clearCommandKeys();
            this.clearKeyBit(4128);
            int itemIndex = this.m_sharedMenu[2] + 5;
            this.processSharedMenuItem(this.m_sharedMenu[itemIndex]);
         }
      }

      if(this.m_sharedMenuState == 4) {
         this.getScene().processKeysTextScreen(keyCode);
      } else if(this.m_sharedMenuState == 2) {
         if(commandKey == 256) {
            this.clearCommandKeys();
            this.resetSimSaveData();
            this.resetGlobalGoals();
            this.saveRMSAppSettings();
            this.resetRMSGameData();
            this.saveRMSGameData();
            this.stateTransitionSharedMenu(this.m_sharedMenuBackState);
            this.getSceneMenu().initMainMenu(60);
         } else if(commandKey == 512) {
            this.clearCommandKeys();
            this.stateTransitionSharedMenu(this.m_sharedMenuBackState);
         }
      }

      if(commandKey == 4) {
         this.clearCommandKeys();
         this.stateTransitionSharedMenu(this.m_sharedMenuBackState);
      }

   }

   /**
    * Acts on a chosen shared menu item: opens the language state, a text screen or the reset
    * prompt, or toggles and saves a setting.
    */
   private synchronized void processSharedMenuItem(int item)
   {
      Scene scene = this.getScene();
      switch(item) {
      case 3:
         this.stateTransitionSharedMenu(5);
         break;
      case 62:
         scene.prepareTextScreen(89, 62);
         this.stateTransitionSharedMenu(4);
         break;
      case 79:
         this.m_rmsGSSoundEnabled = !this.m_rmsGSSoundEnabled;
         this.m_soundManager.setSoundEnabled(this.m_rmsGSSoundEnabled);
         // Turning sound on restarts the music in the menu scene and plays the select sound
         // anywhere else.
         if(this.m_soundManager.isSoundEnabled()) {
            if(this.getSceneMenu() != null) {
               this.startMusic(this.m_musicID);
            } else {
               this.m_soundManager.playSound(R.raw.ui_select, 1);
            }
         }

         this.saveRMSAppSettings();
         break;
      case 80:
         this.m_rmsGSVibrationEnabled = !this.m_rmsGSVibrationEnabled;

         // When vibration is switched on, a 400 ms vibration gives feedback, with 50 ms sleeps on
         // the calling thread before and after it.
         try {
            Thread.sleep(50L);
         } catch (Exception e) {
         }

         if(this.m_rmsGSVibrationEnabled) {
            this.vibrate(400);
         }

         try {
            Thread.sleep(50L);
         } catch (Exception e) {
         }

         this.saveRMSAppSettings();
         break;
      case 81:
         this.m_rmsGSTutorialsEnabled = !this.m_rmsGSTutorialsEnabled;
         this.saveRMSAppSettings();
         break;
      case 82:
         this.m_rmsGSAutonomityEnabled = !this.m_rmsGSAutonomityEnabled;
         this.saveRMSAppSettings();
         break;
      case 83:
         this.m_rmsGSSavePrompts = !this.m_rmsGSSavePrompts;
         this.saveRMSAppSettings();
         break;
      case 85:
         this.stateTransitionSharedMenu(2);
         break;
      case 90:
         scene.prepareTextScreen(91, 90);
         this.stateTransitionSharedMenu(4);
         break;
      case 94:
         scene.prepareTextScreen(95, 94);
         this.stateTransitionSharedMenu(4);
         break;
      case 96:
         scene.prepareTextScreen(97, 96);
         this.stateTransitionSharedMenu(4);
         break;
      case 98:
         scene.prepareTextScreen(99, 98);
         this.stateTransitionSharedMenu(4);
         break;
      case 100:
         scene.prepareTextScreen(101, 100);
         this.stateTransitionSharedMenu(4);
         break;
      case 105:
         scene.prepareTextScreen(106, 105);
         this.stateTransitionSharedMenu(4);
      }

   }

   /**
    * Loads the UI panels and image table, creates the world and sim data, and clears the pending
    * house, zoom map and encounter.
    */
   private void loadGameData()
   {
      this.loadUIPanels();
      this.m_simWorld = new SimWorld(this);
      this.m_simData = new SimData(this);
      this.m_nextHouseId = 0;
      this.m_nextZoomMapId = -1;
      this.m_encounterNPCId = -1;
   }

   /**
    * Also cancels any pending zoom map.
    */
   public void setNextHouseId(int houseId)
   {
      this.m_nextHouseId = houseId;
      this.m_nextZoomMapId = -1;
   }

   public int getNextHouseId()
   {
      return this.m_nextHouseId;
   }

   public void setNextZoomMapId(int map)
   {
      this.m_nextZoomMapId = map;
   }

   public int getNextZoomMapId()
   {
      return this.m_nextZoomMapId;
   }

   public SimData getSimData()
   {
      return this.m_simData;
   }

   public SimWorld getSimWorld()
   {
      return this.m_simWorld;
   }

   /**
    * Needs the game scene to be current, because it reads the player from it. Copies the player
    * and NPC positions and the NPC id, or -1 with no NPC, and sets the next house to -1.
    */
   public void setupEncounter(MapObjectSim npc)
   {
      MapObjectSim player = this.getSceneGame().getPlayerSim();
      this.m_encounterPlayerXF = player.getPosX();
      this.m_encounterPlayerZF = player.getPosZ();
      if(npc != null) {
         this.m_encounterNPCXF = npc.getPosX();
         this.m_encounterNPCZF = npc.getPosZ();
         this.m_encounterNPCId = npc.getId();
      } else {
         this.m_encounterNPCId = -1;
      }

      this.m_nextHouseId = -1;
   }

   public int getEncounterPlayerX()
   {
      return this.m_encounterPlayerXF;
   }

   public int getEncounterPlayerZ()
   {
      return this.m_encounterPlayerZF;
   }

   public int getEncounterNPCX()
   {
      return this.m_encounterNPCXF;
   }

   public int getEncounterNPCZ()
   {
      return this.m_encounterNPCZF;
   }

   public int getEncounterNPCId()
   {
      return this.m_encounterNPCId;
   }

   private static final void DEBUG_LOADSIMSSUI(String msg) {}

   /**
    * Reads one UI id as a short.
    */
   private static final short lookupSimsUI(DataInputStream dis) throws IOException
   {
      return dis.readShort();
   }

   /**
    * Parses binary resource 80. It holds a panel count byte; for each panel an element count byte
    * and that many byte-short pairs; then an image count byte and that many pairs of a short id
    * and int flags, stored as d_images. Counts are signed bytes, so at most 127 of each. An
    * IOException is swallowed, and fields not yet assigned stay null.
    */
   private void loadUIPanels()
   {
      ResourceManager resMgr = this.getResourceManager();

      try {
         DataInputStream dis = new DataInputStream(resMgr.loadBinaryFile(80));
         int numPanels = dis.readByte();
         short[][] uiPanels = new short[numPanels][];

         int offset;
         for(int panelI = 0; panelI < numPanels; ++panelI) {
            int numElements = dis.readByte();
            short[] panel = new short[numElements << 1];
            offset = 0;

            for(int elementI = 0; elementI < numElements; ++elementI) {
               panel[offset] = dis.readByte();
               panel[offset + 1] = lookupSimsUI(dis);
               offset += 2;
            }

            uiPanels[panelI] = panel;
         }

         int numImages = dis.readByte();
         int[] images = new int[numImages << 1];
         offset = 0;

         for(int i = 0; i < numImages; ++i) {
            images[offset] = lookupSimsUI(dis);
            images[offset + 1] = dis.readInt();
            offset += 2;
         }

         this.d_images = images;
         dis.close();
         this.d_uiPanels = uiPanels;
      } catch (IOException e) {
      }

   }

   public short[] getUIPanel(int id)
   {
      return this.d_uiPanels[id];
   }

   /**
    * Trackball input becomes queued key taps: a release taps select bit 16, and each drag
    * direction taps a platform direction bit.
    */
   public void trackballPressed(int x, int y)
   {
      this.trackballPressedX = x;
      this.trackballPressedY = y;
   }

   public void trackballReleased(int x, int y)
   {
      this.trackballReleasedX = x;
      this.trackballReleasedY = y;
      this.keyPressed(16);
      this.keyReleased(16);
   }

   public void trackballDraggedLeft(int x, int y)
   {
      this.keyPressed(4);
      this.keyReleased(4);
   }

   public void trackballDraggedRight(int x, int y)
   {
      this.keyPressed(8);
      this.keyReleased(8);
   }

   public void trackballDraggedUp(int x, int y)
   {
      this.keyPressed(1);
      this.keyReleased(1);
   }

   public void trackballDraggedDown(int x, int y)
   {
      this.keyPressed(2);
      this.keyReleased(2);
   }

   /**
    * Records the press position for the static readers and passes the press on; any exception from
    * the scene is swallowed, so input handling keeps running.
    */
   public void pointerPressed(int x, int y)
   {
      pointerDraggedPosX = x;
      pointerDraggedPosY = y;
      ifTouched = true;
      keyCodeUsed = false;
      pointerPosX = x;
      pointerPosY = y;
      pointerPosPressedX = x;
      pointerPosPressedY = y;

      try {
         this.onPointerPressed(x, y);
      } catch (Exception e) {
      }

   }

   /**
    * Records the release; ifTouched goes false.
    */
   public void pointerReleased(int x, int y)
   {
      pointerReleasedPosX = x;
      pointerReleasedPosY = y;
      pointerDraggedPosX = x;
      pointerDraggedPosY = y;
      ifTouched = false;

      try {
         this.onPointerReleased(x, y);
      } catch (Exception e) {
      }

   }

   public void pointerDragged(int x, int y)
   {
      pointerDraggedPosX = x;
      pointerDraggedPosY = y;

      try {
         this.onPointerDragged(x, y);
      } catch (Exception e) {
      }

   }

   /**
    * Marks the first 40 slots unused, creating their entries on the first call, zeroes the count,
    * and clears the game scene's own touch data. The singleton check is needed because the
    * constructor calls this before the singleton is assigned.
    */
   public static void clearTouchArray()
   {
      touchDataAdded = false;

      touchCount = 0;
      for(int i = 0; i < 40; ++i) {
         if(touchArray[i] == null) {
            touchArray[i] = new AppEngine.touchData();
         }

         touchArray[i].touchCode = -1;
      }

       if(s_singletonAppEngine != null)
       {
           SceneGame sg = s_singletonAppEngine.getSceneGame();
           if(sg != null)
           {
               sg.clearTouchData();
           }
       }
   }

   /**
    * Registers an area under its own code as the slot index; the code must be below the array
    * length. The count goes up on every call, even for a code that is already registered.
    */
   public static void addTouchData(int touchCode, int x, int y, int width, int height)
   {
      touchArray[touchCode].touchCode = touchCode;
      touchArray[touchCode].x = x;
      touchArray[touchCode].y = y;
      touchArray[touchCode].width = width;
      touchArray[touchCode].height = height;
      touchCount++;
   }

   public static void clearTouchData(int touchCode)
   {
      touchArray[touchCode].touchCode = -1;
   }

   public static boolean isDeclared(int touchCode)
   {
      return touchArray[touchCode].touchCode == touchCode;
   }

   /**
    * Bounds are strict, so points on the edges are outside: an x equal to AX is not in the area.
    */
   public static boolean isInTheArea(int x, int y, int AX, int AY, int AWidth, int AHeight)
   {
      return x > AX && x < AX + AWidth && y > AY && y < AY + AHeight;
   }

   /**
    * Returns the lowest declared code whose area strictly contains the point, or -1.
    */
   public static int getTouchCode(int x, int y)
   {
      int howMany = 40;

      for(int i = 0; i < howMany; ++i) {
         if(isDeclared(i) && x > touchArray[i].x && x < touchArray[i].x + touchArray[i].width && y > touchArray[i].y && y < touchArray[i].y + touchArray[i].height) {
            return touchArray[i].touchCode;
         }
      }

      return -1;
   }

   /**
    * Sets bit 1 (value 2) when the left soft key has a label and bit 0 when the right one does;
    * label id 0 does not count.
    */
   public int hasSoftKeys()
   {
      int leftCommandStringId = getCommandString(this.getLeftCommandID());
      int rightCommandStringId = getCommandString(this.getRightCommandID());
      int codeLSK;
      if(leftCommandStringId > 0) {
         codeLSK = 2;
      } else {
         codeLSK = 0;
      }

      return codeLSK | (rightCommandStringId > 0?1:0);
   }

   /**
    * Remembers the code under the press, and starts the drag timer and reference point, before the
    * scene sees the press.
    */
   public void onPointerPressed(int x, int y)
   {
      if(!this.isInLandscape) {
         touchedCode = getTouchCode(x, y);
         this.oldDragX = x;
         this.oldDragY = y;
         this.time_drag = System.currentTimeMillis();
         this.isDragMode = false;
         this.m_currentScene.onPointerPressed(x, y, touchedCode);
      }

   }

   /**
    * Codes 3 to 7 tap a direction or select key, and codes 8 and 9 tap platform bits 32 and 64,
    * which translate to the soft-key bits, with a sound. Each acts only when the release is over
    * the same area as the press, so pressing on 8 and releasing on 9 does nothing. Other releases
    * go to the scene unless a drag happened, and they restart the drag timer.
    */
   public void onPointerReleased(int x, int y)
   {
      if(!this.isInLandscape) {
         boolean bTouchedMoved = false;
         if(touchedCode != getTouchCode(x, y)) {
            bTouchedMoved = true;
         }

         touchedCode = getTouchCode(x, y);
         getCommandString(this.getLeftCommandID());
         getCommandString(this.getRightCommandID());
         switch(touchedCode) {
         case 3:
            if(!bTouchedMoved) {
               this.IsSomethingPressed = true;
               this.isTouchedNotPressed = true;
               this.keyPressed(4);
               this.keyReleased(4);
            }
            break;
         case 4:
            if(!bTouchedMoved) {
               this.IsSomethingPressed = true;
               this.isTouchedNotPressed = true;
               this.keyPressed(8);
               this.keyReleased(8);
            }
            break;
         case 5:
            if(!bTouchedMoved) {
               this.IsSomethingPressed = true;
               this.isTouchedNotPressed = true;
               this.keyPressed(1);
               this.keyReleased(1);
            }
            break;
         case 6:
            if(!bTouchedMoved) {
               this.IsSomethingPressed = true;
               this.isTouchedNotPressed = true;
               this.keyPressed(2);
               this.keyReleased(2);
            }
            break;
         case 7:
            if(!bTouchedMoved) {
               this.IsSomethingPressed = true;
               this.isTouchedNotPressed = true;
               this.keyPressed(16);
               this.keyReleased(16);
            }
            break;
         case 8:
            if(!bTouchedMoved) {
               this.keyPressed(32);
               this.keyReleased(32);
               this.m_soundManager.playSound(R.raw.ui_select, 1);
            }
            break;
         case 9:
            if(!bTouchedMoved) {
               this.keyPressed(64);
               this.keyReleased(64);
               this.m_soundManager.playSound(R.raw.ui_back, 1);
            }
            break;
         default:
            this.time_drag = System.currentTimeMillis();
            if(!this.isDragMode) {
               this.m_currentScene.onPointerReleased(x, y, touchedCode);
            }

            this.isDragMode = false;
         }

      }
   }

   /**
    * Moves count as a drag only 300 ms after the press or last release. Each drag event goes to
    * the scene, and over area 1 or 2 a move of 15 px from the reference point taps one horizontal
    * or vertical key and moves the reference; three events 15 px apart send three taps.
    */
   public void onPointerDragged(int x, int y)
   {
      if(!this.isInLandscape) {
         if(System.currentTimeMillis() - this.time_drag >= 300L) {
            this.isDragMode = true;
            this.m_currentScene.onPointerDragged(x, y, getTouchCode(x, y));
            int deltaX = x - this.oldDragX;
            int deltaY = y - this.oldDragY;
            int absDeltaX = Math.abs(deltaX);
            int absDeltaY = Math.abs(deltaY);
            switch(getTouchCode(x, y)) {
            case 1:
               if(absDeltaX >= 15) {
                  if(deltaX < 0) {
                     this.keyPressed(8);
                     this.keyReleased(8);
                  } else {
                     this.keyPressed(4);
                     this.keyReleased(4);
                  }

                  this.oldDragX = x;
               }
               break;
            case 2:
               if(absDeltaY >= 15) {
                  if(deltaY < 0) {
                     this.keyPressed(2);
                     this.keyReleased(2);
                  } else {
                     this.keyPressed(1);
                     this.keyReleased(1);
                  }

                  this.oldDragY = y;
               }
            }

         }
      }
   }

   /**
    * Rectangles with corners (x1, y1)-(x2, y2) and (xx1, yy1)-(xx2, yy2) intersect only when they
    * overlap with positive area, so sharing an edge does not count. All four tests run, because &
    * does not short-circuit.
    */
   public static final boolean IsIntersectingRect(int x1, int y1, int x2, int y2, int xx1, int yy1, int xx2, int yy2)
   {
      return xx1 < x2 & yy1 < y2 & xx2 > x1 & yy2 > y1;
   }

   /**
    * One touch area. touchCode -1 marks the slot unused; otherwise it equals the slot index.
    */
   static class touchData
   {
      int touchCode = -1;
      int x = -1;
      int y = -1;
      int width = -1;
      int height = -1;

      public touchData()
      {
      }
   }
}
