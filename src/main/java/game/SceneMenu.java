/*
 * Runs the front-end menu scene as a state machine. start() picks an initial state, and a staged
 * loader brings in strings, sound and images. After that, render, update, processKeys and the
 * pointer callbacks each dispatch on m_state, or on the engine's shared menu state when that is
 * not -1. A state changes either at once through stateTransition, or through fadeStateTransition,
 * which queues a target that processKeys enters once the fade colour is reached. Past the timed
 * intro and the main menu, the scene walks through save-slot choice and sim creation (appearance,
 * persona, traits, name), writing choices into the engine's SimData and starting play by changing
 * scene; fractional values are 16.16 fixed point with 0x10000 as one.
 */
package game;

import android.util.Log;

import com.ea.sdk.R;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKSoundManager;
import com.ea.sdk.SDKString;
import com.ea.sdk.SDKUtils;
import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

/**
 *	Main menu scene.
 */
final class SceneMenu extends Scene
										implements Runnable 

{

//=============================================================================================
// Scene States
//=============================================================================================

	public static final byte
		STATE_NONE				= 0,
		STATE_LOADING			= 1,
		STATE_CHANGESCENE		= 2,
		STATE_EXITGAME			= 3,

		STATE_LANGUAGE			= 4,

		//--------------------------------------------------------------------------------------------------------------

		STATE_CONFIRMSOUND		= 5,

		STATE_INTRO				= 6,
		STATE_MAIN				= 7,
		STATE_GOALS 			= 8,

		STATE_CAS_APPEARANCE	= 10,
		STATE_CAS_PERSONA		= 11,
		STATE_CAS_TRAITS		= 12,
		STATE_CAS_NAME			= 13,

		STATE_SELECT_SIM		= 14,

		STATE_CONFIRM_DELETE	= 15,
		STATE_CONFIRM_ABANDON	= 16,
		STATE_CONFIRM_NEWGAME	= 17,
		STATE_CONFIRM_QUIT		= 18,
		STATE_CONFIRM_TRAITS	= 19,
		STATE_CONFIRM_PERSONA	= 20,

		STATE_CONFIRM_LOAD_OR_DELETE = 21;

//=============================================================================================
// Constants
//=============================================================================================

	private static final int
		LOADING_INIT			= 0,
		LOADING_IMAGES			= 1,
		LOADING_PREPARE_NEXT_STATE = 2,
		LOADING_FINISHED		= 3;

	/**
	 * Curve shapes for getPath. The three BOB variants differ in where the overshoot peaks and how
	 * far past the target it goes. PATH_POPUP rises along a sine and then settles with a shrinking
	 * cosine bounce.
	 */
	private static final int
		PATH_LINEAR				= 0,
		PATH_SMOOTH				= 1,
		PATH_SMOOTH_TOP			= 2,

		PATH_BOB				= 3,
		PATH_BOB_BIGGER			= 4,
		PATH_BOB_BIGGEST		= 5,
		PATH_POPUP				= 6;

	// Intro animation state "enums"
	private static final int
		INTRO_EA_FADEIN			= 1,
		INTRO_EA_HOLD			= 2,
		INTRO_EA_FADEOUT		= 3,
		INTRO_HOLD_BLACK		= 4,
		INTRO_FADE_TO_WHITE		= 5,
		INTRO_HOLD_WHITE		= 6,
		INTRO_GEM_FADEIN		= 7,
		INTRO_SIMS_DROPIN		= 8,
		INTRO_THE_SIDEIN		= 9,
		INTRO_THREE_SIDEIN		= 10,
		INTRO_TM_FADEIN			= 11,
		INTRO_LOGO_MOVE			= 12,
		INTRO_BG_FADEIN			= 13,
		INTRO_PRESS_OK			= 14,
		INTRO_MENU_GROW			= 15,
		INTRO_TITLE_DROPIN		= 16,
		INTRO_BUTTONS_POPIN		= 17,
		INTRO_SOFTKEYS_POPUP	= 18,

		INTRO_FINISHED			= 19;

	/**
	 * In INTRO_BUTTONS_POPIN each main-menu item gets TIMER_PER_BUTTON ms, so a menu whose count
	 * slot holds 4 pops in over 800 ms. PRESSOK_CYCLE sets both the INTRO_PRESS_OK step length and
	 * the blink period of its touch area.
	 */
	private static final int
		TIMER_PER_BUTTON		= 200,	// ms per button during buttons anim
		PRESSOK_CYCLE			= 750;	// ms per press ok cycle

	// timings for dialling in a char
	private static final int
		CHAR_FLASH_SPEED		= 750,		// ms per cycle
		CHAR_SELECT_TIMEOUT		= 1250,		// ms before a selected char is finished
		NOT_A_CHAR_KEY			= -1;

		/**
		 * Plays the logo animation in the first intro steps. It is advanced only in INTRO_EA_HOLD
		 * and is set to null by renderIntro in INTRO_FADE_TO_WHITE, which is why update tests it
		 * for null.
		 */
		AnimPlayer eaLogoAnimPlayer = new AnimPlayer(); // EA LOGO Animator

//=============================================================================================
// Local Data
//=============================================================================================

	private int m_state = STATE_NONE;
	/**
	 * Target queued by fadeStateTransition, with STATE_NONE meaning nothing is pending.
	 * processKeys enters it and starts a fade-in once the engine reports the fade colour reached,
	 * then clears it back to STATE_NONE.
	 */
	private int m_afterFadeState = STATE_NONE;
	/**
	 * Current step of updateLoadingState. start resets it to LOADING_INIT and each step advances
	 * it by one. After LOADING_FINISHED it is incremented past every case, so later calls do
	 * nothing.
	 */
	private int m_loadingState;

	/**
	 * Written by changeScene and read by stateTransition(STATE_CHANGESCENE) after the fade. Both
	 * fields must therefore be set before the fade that ends in that state.
	 */
	private int m_nextScene = 0;
	private int m_nextSceneState = -1;

	// local timer
	public long time_to_show = 0;

	// palette data
	private int[] m_palSources = new int[6*8];
	/**
	 * Filled together with m_palSources by SimWorld.getSimPatches in reloadCASSim, then handed to
	 * loadAllImages so the sim images load with the sim's own colours.
	 */
	private int[] m_palPatches = new int[6*8];

	// Intro Data
	private int m_introState;
	/**
	 * Milliseconds spent in the current intro step. m_introMaxTimer below holds that step's
	 * length, and drawTheSims3 and drawMainMenu turn their ratio into the 16.16 progress that
	 * drives the animated paths.
	 */
	private int m_introTimer;
	private int m_introMaxTimer;
	
	// Character selection data
	private boolean  m_isCharSelected = false;
	/**
	 * Position in the sim name where letters are inserted or edited. The name-entry code only
	 * advances it while it is below 7, so it stays within the 8-letter limit.
	 */
	private int  m_cursorPosition = 0;
	private int  m_charSelectedTime = 0;
	private int  m_lastKeyPressed = NOT_A_CHAR_KEY;
	/**
	 * Index into TOUCH_LETTERS of the letter under the cursor. The up and down keys wrap it
	 * between 0 and 25.
	 */
	private int  m_charIndex = 0;
	/**
	 * Letter index for each of the 8 name positions. It is stored when the cursor moves on, zeroed
	 * for a deleted position, and fully zeroed when a new name starts.
	 */
	private int[] char_indexes = new int[8];

	// Menu Data
	private short[] m_mainMenu;
	/**
	 * Built once by initLanguageMenu. Slot 2 holds the cursor, and five header slots come before
	 * the one item per language.
	 */
	private short[] m_languageMenu;
	
	/**
	 * One display name per language, read from each language's string header.
	 */
	private SDKString[] m_languageMenuStrings;

	/**
	 * Whether the arms, legs and hair-accent categories are enabled. setAppearanceButtonIndex
	 * steps over disabled ones, and renderCASAppearance draws them greyed with no touch area.
	 */
	private boolean m_casArms;
	private boolean m_casLegs;
	private boolean m_casHairAcc;

	/**
	 * Hair animation chosen alongside the body animation in restartCASSim. drawCASSim draws it at
	 * fire point 0 of the current body frame.
	 */
	private int m_casHairAnim;
	/**
	 * Selected appearance category, as an index into BUTTON_STRINGS.
	 */
	private int m_casButtonIndex;
	/**
	 * SimData attribute edited by the selected category. It is -1 for the preset, arms and legs
	 * categories, whose values are handled by other code.
	 */
	private int m_casAttribute;
	/**
	 * Palette number for the colour categories. It is -1 when the values are drawn as icon frames
	 * instead of colour swatches.
	 */
	private int m_casAttributePatch;
	/**
	 * Chosen value of the selected category. On the preset category it is the preset number, and
	 * on the arms and legs toggles it is 0 for on and 1 for off.
	 */
	private int m_casAttributeIndex;
	/**
	 * Inclusive range of values for the category. The minimum is 1 for attributes 6 and 8, because
	 * 0 is the value the arms and legs toggles write for off. The maximum comes from the palette
	 * length or from the icon frame count.
	 */
	private int m_casAttributeIndexMin;
	private int m_casAttributeIndexMax;
	/**
	 * These are 16.16 scroll offsets with matching targets. updateCASAppearance eases each offset
	 * toward its target and snaps it once it is within half a pixel.
	 */
	private int m_casButtonsOffsetF;
	private int m_casButtonsOffsetTargetF;
	private int m_casColorsOffsetF;
	private int m_casColorsOffsetTargetF;
	/**
	 * Animation id for the value strip. The render and setup code skip the strip when it equals
	 * 195.
	 */
	private int m_casAttributesButtonsAnim;
	/**
	 * Icon animations used for the selected value and for the other values when the category is
	 * not a colour palette.
	 */
	private int m_casAttributesAnimHi;
	private int m_casAttributesAnimLo;
	private int m_casPresetIndex;
	/**
	 * Horizontal scroll of the preset preview, in 16.16. renderCASAppearance adds its integer part
	 * to the preview x.
	 */
	private int m_casPresetOffsetF;
	private int m_casPresetOffsetTargetF;
	
	/**
	 * Index of the name-entry key last touched (touch code minus 10), or -1 when none.
	 * onPointerPressed sets it, updateCASName acts on it, and renderCASName highlights that key
	 * and then resets it to -1.
	 */
	int touchCodeEnterName = -1;
	/**
	 * Position at which the last appearance-screen drag step fired. The next step is measured from
	 * this point.
	 */
	private  int oldPointerDragX = 0 , oldPointerDragY = 0 ; 
	
	/**
	 * String ids of the appearance categories, in on-screen button order. The code finds a
	 * category by comparing these ids, while touch codes and m_casButtonIndex use the position in
	 * this array.
	 */
	private static final short[] BUTTON_STRINGS =
	{
		723,
		724,
		725,
		726,
		727,
		728,
		729,
		730,
		731,
		732,
		733,
		734,
		735,
	};
	 /**
	  * The 26 letters on the name keypad. Touch code 10+i picks TOUCH_LETTERS[i], and 10+26 is the
	  * erase key.
	  */
	 private static final char[] TOUCH_LETTERS = {
			  'A','B','C','D','E','F','G','H','I',
	          'J','K','L','M','N','O','P','Q','R',
	          'S','T','U','V','W','X','Y','Z'
	  };			  
	 private static final char[][] KEY_CHARS = {
	          {'1'},
	          {'A', 'B', 'C', '2'},
	          {'D', 'E', 'F', '3'},
	          {'G', 'H', 'I', '4'},
	          {'J', 'K', 'L', '5'},
	          {'M', 'N', 'O', '6'},
	          {'P', 'Q', 'R', 'S', '7'},
	          {'T', 'U', 'V', '8'},
	          {'W', 'X', 'Y', 'Z', '9'},
	          {'0'}
	  };
/**
 *  Return the key array index of a key.
 */
 
	private final static int getKeyArrayIndex(int keyCode)
	{
		
	    // Each key code is a single bit. Bits 2 through 512 map in order to indexes 0 through 8
	    // and bit 1 maps to 9, so a code of 16 gives 3.
	    switch (keyCode)
	    {
	        case 2: return 0;
	        case 4: return 1;
	        case 8: return 2;
	        case 16: return 3;
	        case 32: return 4;
	        case 64: return 5;
	        case 128: return 6;
	        case 256: return 7;
	        case 512: return 8;
	        case 1: return 9;
	    }

	    // Any other code, including several bits together, gives -1.
	    return -1;
	}

//=============================================================================================
// Functions
//=============================================================================================

/**
 *	Constructor.
 */
	public SceneMenu(AppEngine ae)
	{
		super(ae);
		touchCodeEnterName = -1;
		oldPointerDragX =0 ;
		oldPointerDragY =0 ;
		// Fade speed for this scene. LOADING_PREPARE_NEXT_STATE sets it again before its fade-out.
		ae.setFadeStep(50);
		m_casUpArrow = new AnimPlayer();
		m_casDownArrow = new AnimPlayer();
		m_casAnimPlayer = new AnimPlayer();
		// The sim animator starts stopped. The first updateCASSim therefore finds it idle and
		// calls restartCASSim to choose the body animation.
		m_casAnimPlayer.setAnimating(false);
	}
	private AnimPlayer m_casUpArrow;
	private AnimPlayer  m_casDownArrow;
	private AnimPlayer  m_casAnimPlayer;
/**
 *	Start the scene in the given state.
 */
	@Override
	public void start(int initialState)
	{
		AppEngine.DEBUG_MEMORY("SceneMenu.starting");
		initUI();
		m_engine.resetGDGoals();

		// Built before the first state is entered, because the language state can be entered right
		// away and renders this menu.
		initLanguageMenu();
		
		// -1 means the caller asked for no particular state, so the main menu is used.
		if (initialState == -1)
		{
			initialState = STATE_MAIN;
		}

		m_initialState = initialState;

		// The language and sound-prompt states run before any loading and are entered at once.
		// m_initialState becomes STATE_INTRO, so the path language, then sound prompt, then
		// loading ends in the intro.
		if (initialState == STATE_LANGUAGE || initialState == STATE_CONFIRMSOUND)
		{
			m_initialState = STATE_INTRO;
			stateTransition(initialState);
		} else
		{
			// Every other requested state is entered behind a fade into loading, and
			// updateLoadingState switches to it when loading ends.
			fadeStateTransition(STATE_LOADING);
		}
		// Loading restarts from its first step whenever the scene starts.
		m_loadingState = LOADING_INIT;

		AppEngine.DEBUG_MEMORY("SceneMenu.started");
	}

//-----------------------------------------------------------------------------------------------

	private void DEBUG_SCENEMENULOADING(String str) {
	}


	/**
	 * Called repeatedly during loading, and each call performs one step. The steps are: build the
	 * menu, load sound and string chunk 1, load images batch by batch, start a fade-out, then wait
	 * for that fade before entering m_initialState.
	 */
	@Override
	protected void updateLoadingState()
	{
		AppEngine ae = m_engine;

		DEBUG_SCENEMENULOADING("updateLoadingState: " + m_loadingState);

		//~~~~

		switch (m_loadingState)
		{
			case LOADING_INIT:
				AppEngine.timerBegin();
				// Storage for the main menu: the header slots plus the items that initMainMenu
				// appends.
				m_mainMenu = new short[15];

				initMainMenu(-1);

				loadSounds();

				SDKUtils.loadStringsChunk(1);

				m_loadingState++;
			
				ae.loadImagesBegin();
				break;

			case LOADING_IMAGES:
				// True once every queued image is in. Until then this step repeats on later calls,
				// with 4 passed each time.
				if (ae.loadImagesNext(4))
				{
					m_loadingState++;
				}
				break;
			case LOADING_PREPARE_NEXT_STATE:
				ae.setFadeStep(50);
				ae.startFadeOut();
				m_loadingState++;
				// The loading thread is moved to HOLD_QUIT here and only to QUIT in the last step,
				// after the scene state has changed.
				m_loadingThreadState = LOADINGTHREAD_STATE_HOLD_QUIT;
				break;

			case LOADING_FINISHED:
				{
					// Waits for the fade-out started in the previous step, so the new state
					// appears only once the screen has faded.
					if (!ae.isFading())
					{
						stateTransition(m_initialState);
						m_loadingThreadState = LOADINGTHREAD_STATE_QUIT;
						AppEngine.timerEnd("loading");
						// Moves past LOADING_FINISHED so that no case matches on later calls.
						m_loadingState++;
					}
				}
				break;
		}
	}
	

	
	private void loadSounds()
	{
		m_engine.getSoundManager().loadSound(R.raw.menu);
	}
	@Override
	public void pause()
	{
	}
	
	@Override
	public void resume()
	{
	}

/**
 *	Clear up.
 */
	@Override
	public void end()
	{
		AppEngine.DEBUG_MEMORY("SceneMenu.ending");

		// Undoes the loading work: images are released, startMusic is called with -1, every sound
		// is stopped, and string chunk 1 from LOADING_INIT is freed.
		m_engine.unloadAllImages(3076, -1);
		
		m_engine.startMusic(-1);

		SDKSoundManager sm = m_engine.getSoundManager();
		sm.stopSounds();

		SDKUtils.freeStringsChunk(1);

		AppEngine.DEBUG_MEMORY("SceneMenu.ended");
	}

//-----------------------------------------------------------------------------------------------

	@Override
	public void render(SDKGraphics g)
	{
		AppEngine ae = m_engine;

		//~~~~

		int menuState = ae.getSharedMenuState();

		// While the engine has a shared menu open (state not -1), that menu is drawn instead of
		// the scene's own state. Shared state 5 draws this scene's language menu.
		if (menuState != -1)
		{
			if (menuState == 5)
			{
				// In the language state the screen is cleared with colour 0x3f instead of drawing
				// the background image.
				if (m_state == STATE_LANGUAGE)
				{
					drawClear(g, 0x3f);
				} else
				{
					drawBG(g);
				}

				renderLanguageMenu(g);
			} else
			{
				drawBG(g);

				ae.renderSharedMenu(g);
				ae.renderSoftkeyBar(g);
			}
		} else
		{
			switch (m_state)
			{
				case STATE_LANGUAGE:
					{
						drawClear(g, 0x3f);
						renderLanguageMenu(g);
					}
					break;

				case STATE_LOADING:
					ae.renderLoading(g);
					break;

				case STATE_INTRO:
					renderIntro(g);
					break;

				case STATE_MAIN:
					// In the main menu the music start is requested every frame, as well as once
					// on entering the state.
					ae.startMusic(R.raw.menu);
					drawBG(g);
					drawMainMenu(g);
					drawQQGameCenter(g);
					break;

				case STATE_GOALS:
					renderGoalsScreen(g, 5);
					ae.renderSoftkeyBar(g);
					break;

				case STATE_CAS_APPEARANCE:
					{
						renderCASAppearance(g);
					}
					break;

				case STATE_CAS_PERSONA:
					{
						renderCASPersona(g);
					}
					break;

				case STATE_CAS_TRAITS:
					{
						renderCASTraits(g);
					}
					break;

				case STATE_CAS_NAME:
					{
						renderCASName(g);
					}
					break;

				case STATE_SELECT_SIM:
					{
						renderSelectSim(g);
					}
					break;

				// Each confirmation state draws the screen it was raised from, dims it, and puts
				// the message box on top.
				case STATE_CONFIRM_ABANDON:
					{
						renderCASAppearance(g);
						ae.renderBackgroundDim(g);
						drawGenericMessageBox(g);
						ae.renderSoftkeyBar(g);
					}
					break;

				case STATE_CONFIRM_NEWGAME:
					{
						renderCASName(g);
						ae.renderBackgroundDim(g);
						drawGenericMessageBox(g);
						ae.renderSoftkeyBar(g);
					}
					break;

				case STATE_CONFIRM_QUIT:
					{
						drawBG(g);
						drawMainMenu(g);
						ae.renderBackgroundDim(g);
						drawGenericMessageBox(g);
						ae.renderSoftkeyBar(g);
					}
					break;

				case STATE_CONFIRM_PERSONA:
					{
						// The persona and traits prompts wrap their info string and prepare the
						// message box again on every frame, then draw it through drawUIFullScreen.
						ae.wrapString(736, 1, m_uiInfoBoxWrapWidth);
						renderCASPersona(g);
						ae.renderBackgroundDim(g);
						prepareGenericMessageBox(71, 120);
						drawUIFullScreen(g, 1);
						ae.renderSoftkeyBar(g);
					}
					break;

				case STATE_CONFIRM_TRAITS:
					{
						ae.wrapString(744, 1, m_uiInfoBoxWrapWidth);
						renderCASTraits(g);
						ae.renderBackgroundDim(g);
						prepareGenericMessageBox(71, 743);
						drawUIFullScreen(g, 1);
						ae.renderSoftkeyBar(g);
					}
					break;

				case STATE_CONFIRM_LOAD_OR_DELETE:
					{
						renderSelectSim(g);
						ae.renderBackgroundDim(g);
						drawGenericMessageBoxLoadDelete(g);
						ae.renderSoftkeyBar(g);
					}
					break;
			}
		}
	}

//-----------------------------------------------------------------------------------------------

	@Override
	public void processKeys(int keyCode, int commandKey)
	{
		AppEngine ae = m_engine;
		// Keys are ignored while loading.
		if (m_state == STATE_LOADING)
		{
			return;
		} else if (ae.fadeColorReached() && m_afterFadeState != STATE_NONE)
		{
			stateTransition(m_afterFadeState);

			ae.startFadeIn();

			m_afterFadeState = STATE_NONE;
		} else if (!ae.isFading())
		{
			int menuState = ae.getSharedMenuState();

			if (menuState != -1)
			{
				if (menuState == 5)
				{
					processKeysLanguageMenu(keyCode, commandKey);
				} else
				{
					ae.processKeysSharedMenu(keyCode, commandKey);
				}

				// If the key closed the shared menu, the current state is entered again so its
				// soft keys and setup are restored.
				menuState = ae.getSharedMenuState();

				if (menuState == -1)
				{
					stateTransition(m_state);
				}
			} else
			{
				switch (m_state)
				{
					case STATE_LANGUAGE:
						processKeysLanguageMenu(keyCode, commandKey);
						break;

					// Any key handled at the sound prompt starts loading behind a fade.
					case STATE_CONFIRMSOUND:
						fadeStateTransition(STATE_LOADING);
						break;

					case STATE_INTRO:
						processKeysIntro(keyCode, commandKey);
						break;

					case STATE_CAS_APPEARANCE:
						processKeysCASAppearance(keyCode, commandKey);
						break;

					case STATE_CAS_PERSONA:
						processKeysCASPersona(keyCode, commandKey);
						break;

					case STATE_CAS_TRAITS:
						processKeysCASTraits(keyCode, commandKey);
						break;

					case STATE_CAS_NAME:
						processKeysCASName(keyCode, commandKey);
						break;

					case STATE_SELECT_SIM:
						processKeysSelectSim(keyCode, commandKey);
						break;

					case STATE_MAIN:
						{
							if (checkKeys(keyCode, commandKey, 4128, 16))
							{
								// Items start at slot 5 and slot 2 holds the cursor. For example,
								// a cursor of 1 reads m_mainMenu[6], the second item id.
								int CURSOR_INDEX = m_mainMenu[2] + 5;

								processAction(m_mainMenu[CURSOR_INDEX]);
							} else if (checkKeys(keyCode, commandKey, 0, 4))
							{
								stateTransition(STATE_CONFIRM_QUIT);
							} else
							{
								ae.menuCursorUpDown(m_mainMenu, keyCode);
							}
						}
						break;

					case STATE_GOALS:
						processKeysList(keyCode, commandKey);
						// The list handles scrolling first, and the 4 command then returns to the
						// main menu.
						if (checkKeys(keyCode, commandKey, 0, 4))
						{
							stateTransition(STATE_MAIN);
						}
						break;

					case STATE_CONFIRM_ABANDON:
						{
							// Each yes/no prompt below confirms on mask 4128 or command 256 and
							// cancels on command 516. Cancelling returns to the screen behind the
							// prompt.
							if (checkKeys(keyCode, commandKey, 4128, 256))
							{
								stateTransition(STATE_SELECT_SIM);
							} else if (checkKeys(keyCode, commandKey, 0, 516))
							{
								stateTransition(STATE_CAS_APPEARANCE);
							}
						}
						break;

					case STATE_CONFIRM_NEWGAME:
						{
							if (checkKeys(keyCode, commandKey, 4128, 256))
							{
								// The new game is created and begun before the scene change fades
								// out to scene 2.
								ae.newGame();
								ae.beginGame();
								changeScene(2, -1);
							} else if (checkKeys(keyCode, commandKey, 0, 516))
							{
								Log.v("sims3","switching to STATE_CAS_NAME 1111");
								stateTransition(STATE_CAS_NAME);
							}
						}
						break;

					case STATE_CONFIRM_QUIT:
						{
							if (checkKeys(keyCode, commandKey, 4128, 256))
							{
								stateTransition(STATE_EXITGAME);
							} else if (checkKeys(keyCode, commandKey, 0, 516))
							{
								stateTransition(STATE_MAIN);
							}
						}
						break;

					case STATE_CONFIRM_TRAITS:
						{
							if (checkKeys(keyCode, commandKey, 4128, 256))
							{
								// Confirming moves on behind a fade, while cancelling re-enters
								// the list state directly.
								fadeStateTransition(STATE_CAS_NAME);
							} else if (checkKeys(keyCode, commandKey, 0, 516))
							{
								stateTransition(STATE_CAS_TRAITS);
							}
						}
						break;

					case STATE_CONFIRM_PERSONA:
						{
							if (checkKeys(keyCode, commandKey, 4128, 256))
							{
								fadeStateTransition(STATE_CAS_TRAITS);
							} else if (checkKeys(keyCode, commandKey, 0, 516))
							{
								stateTransition(STATE_CAS_PERSONA);
							}
						}
						break;

					case STATE_CONFIRM_LOAD_OR_DELETE:
						{
							// This prompt has three outcomes: command 65536 loads the slot, 32
							// deletes it, and 4 goes back to the slot list.
							if (checkKeys(keyCode, commandKey, 4128, 65536))
							{
								// load sim
								ae.beginGame();
								changeScene(2, -1);
							} else if (checkKeys(keyCode, commandKey, 0, 32))
							{
								// delete sim
								ae.resetSimSaveData(ae.getRMSGameSlotIndex());
								ae.saveRMSAppSettings();
								stateTransition(STATE_SELECT_SIM);
							} else if (checkKeys(keyCode, commandKey, 0, 4))
							{
								stateTransition(STATE_SELECT_SIM);
							}
						}
						break;
				}
			}
		}
	}

//-----------------------------------------------------------------------------------------------

	@Override
	public void update(int timeStep)
	{
		if (m_state == STATE_LOADING)
		{
			updateLoading(timeStep);
		} else
		{
			switch (m_state)
			{
				case STATE_INTRO:
					// The logo animation advances only in the hold step. The fade steps draw fixed
					// frames of it instead.
					if (eaLogoAnimPlayer!=null && m_introState == INTRO_EA_HOLD) {
						eaLogoAnimPlayer.updateAnim(timeStep);
						
					}
					updateIntro(timeStep);
					break;

				case STATE_CAS_APPEARANCE:
					// Keeps the sim preview animating by restarting it whenever it stops. The flag
					// is true on the persona and traits screens, where the sim is drawn in the
					// corner.
					updateCASSim(timeStep, false);
					updateCASAppearance(timeStep);
					break;

				case STATE_CAS_PERSONA:
					updateCASSim(timeStep, true);
					break;

				case STATE_CAS_TRAITS:
					updateCASSim(timeStep, true);
					updateCASTraits(timeStep);
					break;

				case STATE_CAS_NAME:
					// The second soft key is shown only when the name has at least one letter.
					m_engine.setSoftKeys(0, m_engine.getSimNameLength() != 0 ? 2 : 0);
					updateCASName(timeStep);
					break;

				case STATE_SELECT_SIM:
					updateCASSim(timeStep, false);
					break;

			}
		}
	}

//-----------------------------------------------------------------------------------------------

	@Override
	protected void stateTransition(int newState)
	{
		// Touch areas are cleared on every change, because each state's render registers its own.
		AppEngine.clearTouchArray();
		AppEngine ae = m_engine;

		//~~~~
		int oldState = m_state;

		m_state = newState;

		// Leaving loading runs endLoading before the new state is set up.
		if (oldState == STATE_LOADING)
		{
			endLoading();
		}

		// Keys held in the old state are dropped so they do not act in the new one.
		ae.clearKeysPressedDown();
		ae.clearCommandKeys();

		switch (newState)
		{
			case STATE_LOADING:
				startLoading();
				ae.setSoftKeys(0, 0);
				break;

			case STATE_CHANGESCENE:
				// Hands over to the engine, using the scene and state saved by changeScene.
				ae.changeScene(m_nextScene, m_nextSceneState);
				break;

			case STATE_EXITGAME:
				ae.endGame();
				break;

			case STATE_INTRO:
				// Images loaded here with group 2 are unloaded with the same 2 on entering
				// STATE_MAIN.
				ae.loadAllImages(2);

				ae.setSoftKeys(0, 0);

				initIntro();
				break;

			case STATE_MAIN:
				{
					ae.startMusic(R.raw.menu);
					// Entering the main menu directly still marks the intro finished. Every intro
					// test in drawMainMenu then passes, so the whole menu draws without animation.
					m_introState = INTRO_FINISHED;

					ae.unloadAllImages(2, 0);

					ae.setSoftKeys(0, 16);
				}
				break;

			case STATE_GOALS:
				{
					initListGoals();

					ae.setSoftKeys(0, 0);
				}
				break;

			case STATE_LANGUAGE:
				{
					ae.setSoftKeys(0, 16384);
				}
				break;

			case STATE_CAS_APPEARANCE:
				{
					// A fresh entry resets the category to the first button. Coming back from
					// persona only restarts the standing animation, and returning from the abandon
					// prompt keeps everything as it was.
					if (oldState != STATE_CAS_PERSONA && oldState != STATE_CONFIRM_ABANDON)
					{
						setAppearanceButtonIndex(0, 0);
					} else if (oldState == STATE_CAS_PERSONA)
					{
						restartCASSim(false);
					}

					ae.setSoftKeys(0, 2);
				}
				break;

			case STATE_CAS_PERSONA:
				{
					initListPersonas();

					// Persona and traits draw the sim in the corner, so the cornered animation is
					// chosen.
					restartCASSim(true);

					ae.wrapString(736, 1, m_uiInfoBoxWrapWidth);

					ae.setSoftKeys(0, 0);
				}
				break;

			case STATE_CAS_TRAITS:
				{
					initListTraits();
	
					restartCASSim(true);

					ae.wrapString(744, 1, m_uiInfoBoxWrapWidth);

					ae.getSimData().getNumPlayerTraits();
		
					ae.setSoftKeys(0, 0);
				}
				break;

			case STATE_CAS_NAME:
				{
					// Cancelling the new-game prompt returns here without resetting the name
					// entry.
					if (oldState != STATE_CONFIRM_NEWGAME)
					{
						initCharEntry();
					}
				}
				break;

			case STATE_SELECT_SIM:
				{
					// The slot list previews the selected slot's sim, so its images are reloaded.
					reloadCASSim(false);
					ae.setSoftKeys(0, 0);
				}
				break;

			case STATE_CONFIRM_DELETE:
				{
					// Each confirmation state sets its two soft keys and fills the message box
					// with a title and body string. render draws that box every frame.
					ae.setSoftKeys(512, 256);

					prepareGenericMessageBox(55, 54);
				}
				break;

			case STATE_CONFIRM_ABANDON:
				{
					prepareGenericMessageBox(57, 56);

					ae.setSoftKeys(512, 256);
				}
				break;

			case STATE_CONFIRM_NEWGAME:
				{
					prepareGenericMessageBox(58, 52);

					ae.setSoftKeys(512, 256);
				}
				break;

			case STATE_CONFIRM_QUIT:
				{
					prepareGenericMessageBox(68, 42);

					ae.setSoftKeys(512, 256);
				}
				break;

			case STATE_CONFIRM_TRAITS:
				{
					prepareGenericMessageBox(71, 743);

					ae.setSoftKeys(512, 256);
				}
				break;

			case STATE_CONFIRM_PERSONA:
				{
					prepareGenericMessageBox(71, 743);

					ae.setSoftKeys(512, 256);
				}
				break;
		}
	}

	@Override
	protected void fadeStateTransition(int newState)
	{
		// Only records the target; the switch itself happens in processKeys. A fade-out already
		// running is not restarted, and a second call before the switch replaces the target.
		m_afterFadeState = newState;
		if (!m_engine.isFadingOut())
		{
			m_engine.startFadeOut();
		}
	}

	private void changeScene(int nextScene, int state)
	{
		// Saved for stateTransition(STATE_CHANGESCENE), which runs only after the fade queued
		// below.
		m_nextScene = nextScene;
		m_nextSceneState = state;

		fadeStateTransition(STATE_CHANGESCENE);
	}

//=============================================================================================
// Main Menu
//=============================================================================================
	
/**
 *	initMainMenu
 */
	public void initMainMenu(int select)
	{
			
		short[] menu = m_mainMenu;

		// Title string 50 plus four items. In processAction, 51 opens slot selection, 59 opens
		// goals, and 60 and 61 open shared menus 0 and 3.
		AppEngine.menuClear(menu, 50, m_engine.getMaxMenuItemsPerScreen());
		AppEngine.menuAppendItem(menu, 51);
		AppEngine.menuAppendItem(menu, 59);
		AppEngine.menuAppendItem(menu, 60);
        AppEngine.menuAppendItem(menu, 61);
		// Loading passes -1 as the id to select.
		AppEngine.menuSelectById(menu, select);
	}

/**
 *	Call the action function for a menu selection.
 */
	private void processAction(int action)
	{
			
		AppEngine ae = m_engine;

		//~~~~

		switch (action)
		{
			case 42:
				stateTransition(STATE_CONFIRM_QUIT);
				break;

			case 51:
				// Choosing play starts with the first of the three save slots selected.
				ae.setRMSGameSlotIndex(0);

				stateTransition(STATE_SELECT_SIM);
				break;

			case 59:
				stateTransition(STATE_GOALS);
				break;

			case 60:
				ae.stateTransitionSharedMenu(0);
				break;

			case 61:
				ae.stateTransitionSharedMenu(3);
				break;

			default:
			
				// Any item id not handled above only triggers the assert.
				AppEngine.ASSERT(false, "not implemented");
				break;
		}
	}

//=============================================================================================
// Language
//=============================================================================================

	private void initLanguageMenu()
	{
		AppEngine ae = m_engine;
	
		// Built once and kept in the field, so a later start of the same scene object reuses it.
		if (m_languageMenu == null)
		{
			int numLanguages = ae.getNumLanguages();
			// Five header slots plus one per language.
			short[] menu = new short[numLanguages + 5];
			m_languageMenu = menu;

			AppEngine.menuClear(menu, 3, ae.getMaxMenuItemsPerScreen());

			
			SDKString[] strings = new SDKString[numLanguages + 1];

			m_languageMenuStrings = strings;

			for (int lang = 0; lang < numLanguages; lang++)
			{
				AppEngine.menuAppendItem(menu, lang);
				strings[lang] = SDKUtils.getHeaderString(lang, 0, null);
			}

			// A saved language index puts the cursor on its row. -1 means none was saved, and the
			// cursor is left where menuClear put it.
			int language = ae.getRMSLangIndex();
			if (language != -1)
			{
				menu[2] = (short)language;
			}
		}
	}

		private void renderLanguageMenu(SDKGraphics g)
	{
		drawGenericMenu(g, m_languageMenu, 1, m_languageMenuStrings);
		m_engine.renderSoftkeyBar(g);
	}

	private void processKeysLanguageMenu(int keyCode, int commandKey)
	{
		
		AppEngine ae = m_engine;

		//~~~~

		int language = m_languageMenu[2];

		// Confirm loads the language chunks and saves the settings. Opened from shared menu 5, it
		// returns to shared menu 0; otherwise it fades on to the sound prompt.
		if (checkKeys(keyCode, commandKey, 4128, 16384))
		{
			ae.loadLanguageChunks(language);
			ae.saveRMSAppSettings();

			if (ae.getSharedMenuState() == 5)
			{
				ae.stateTransitionSharedMenu(0);
			} else
			{
				fadeStateTransition(STATE_CONFIRMSOUND);
			}
		} else if (checkKeys(keyCode, commandKey, 524288, 32768))
		{
			// Back only acts inside the shared menu. There it restores the saved language that
			// cursor moves had been previewing.
			if (ae.getSharedMenuState() == 5)
			{
				SDKUtils.setCurrentLanguage(ae.getRMSLangIndex());
				ae.stateTransitionSharedMenu(0);
			}
		} else
		{
			m_engine.menuCursorUpDown(m_languageMenu, keyCode);

			int newLanguage = m_languageMenu[2];

			// Moving the cursor switches the current language at once. Only confirm saves the
			// choice.
			if (newLanguage != language)
			{
				SDKUtils.setCurrentLanguage(newLanguage);
			}
		}
	}

//=============================================================================================
// Intro
//=============================================================================================
	private void initIntro()
	{
		
		m_engine.stopFade();	// make sure we don't have a double fade
		
	    eaLogoAnimPlayer.setFrame(0);
	    // Restarts the logo animation from frame 0 before the first intro step.
	    eaLogoAnimPlayer.startAnim(555, 4);
		introStateTransition(INTRO_EA_FADEIN);
	}

	private void introStateTransition(int state)
	{
		
		// Sets the length in ms of the step being entered and resets the step timer. Steps run in
		// numeric order, for example INTRO_EA_FADEIN for 1000 ms, then INTRO_EA_HOLD for 2000 ms.
		int timer = 0;

		switch (state)
		{
			case INTRO_EA_FADEIN:		timer = 1000; break;
			case INTRO_EA_HOLD:			timer = 2000;
		            break; 
			case INTRO_EA_FADEOUT:		timer = 600; break;
			case INTRO_HOLD_BLACK:		timer = 500; break;							
			case INTRO_FADE_TO_WHITE:	timer = 600; break;
			case INTRO_HOLD_WHITE:		timer = 300; break;
			case INTRO_GEM_FADEIN:		timer = 750;  break;
			case INTRO_SIMS_DROPIN:		timer = 700; break;
			case INTRO_THE_SIDEIN:		timer = 600; break;
			case INTRO_THREE_SIDEIN:	timer = 600; break;
			case INTRO_TM_FADEIN:		timer = 300; break;
			case INTRO_LOGO_MOVE:		timer = 750; break;
			case INTRO_BG_FADEIN:		timer = 1500;
				// Menu music starts as the background fades in.
				m_engine.startMusic(R.raw.menu);
				break;
			case INTRO_PRESS_OK:		timer = PRESSOK_CYCLE; break;
			case INTRO_MENU_GROW:		timer = 500; break;
			case INTRO_TITLE_DROPIN:	timer = 750; break;
			// Scales with the item count in slot 0 of the main menu, at TIMER_PER_BUTTON per item.
			case INTRO_BUTTONS_POPIN:	timer = m_mainMenu[0] * TIMER_PER_BUTTON;
						break;
			case INTRO_SOFTKEYS_POPUP:	timer = 500; break;
			// The last step leaves the intro for the main menu, and its timer stays at 0.
			case INTRO_FINISHED:
				stateTransition(STATE_MAIN);
				break;

			default:
				AppEngine.ASSERT(false, "invalid state");
				break;
		}

		m_introState = state;
		m_introTimer = 0;
		m_introMaxTimer = timer;
	}

	private void updateIntro(int timeStep)
	{
		time_to_show+=timeStep;
		
	
		m_introTimer += timeStep;

		// A step ends as soon as its time is used up. introStateTransition then resets the timer
		// to 0, so any overshoot is dropped.
		if (m_introTimer >= m_introMaxTimer)
		{
			if (m_introState == INTRO_PRESS_OK)
			{
				m_introTimer %= PRESSOK_CYCLE;

				introStateTransition(m_introState + 1);
			} else
			{
				introStateTransition(m_introState + 1);
			}
		}
	}

	private void processKeysIntro(int keyCode, int commandKey)
	{
		// Keys can skip ahead only from INTRO_HOLD_WHITE through INTRO_TM_FADEIN, one step per
		// press. The logo phases before and the move and menu phases after cannot be skipped with
		// keys.
		if (m_introState >= INTRO_HOLD_WHITE && m_introState < INTRO_LOGO_MOVE)
		{
			if (checkKeys(keyCode, commandKey, 4128, 0))
			{
				introStateTransition(m_introState + 1);
			}
		}
	}

	private void renderIntro(SDKGraphics g)
	{
		
		switch (m_introState)
		{
			case INTRO_EA_FADEIN:
				// During the fade-in the first logo frame is drawn still, anchored at the bottom
				// centre.
				AnimationManager.drawAnimFrame(g, 555, 0, m_engine.getHalfWidth(), m_engine.getHeight(), 33);
				break;

			case INTRO_EA_HOLD:
				{
					AppEngine.addTouchData(7, 0, 0, m_engine.getWidth(), m_engine.getHeight());	// Skip

					drawEALogo(g);
				}
				break;

			case INTRO_EA_FADEOUT:
				// The last logo frame stays under a black overlay that thickens as the step runs.
				AnimationManager.drawAnimFrame(g, 555, AnimationManager.getAnimFrameCount(555) - 1, m_engine.getHalfWidth(), m_engine.getHeight(), 33);
			    drawBlackFade(g, m_introTimer, m_introMaxTimer);
				break;

			case INTRO_HOLD_BLACK:
				drawClear(g, 0x00);
				break;

			case INTRO_FADE_TO_WHITE:
				// The logo animator is released here. update checks it for null before using it.
				eaLogoAnimPlayer=null;
				drawGreyClear(g, m_introTimer, m_introMaxTimer);
				break;

			case INTRO_HOLD_WHITE:
				drawClear(g, 0x01);
				break;

			case INTRO_GEM_FADEIN:
				{
					AppEngine.addTouchData(7, 0, 0, m_engine.getWidth(), m_engine.getHeight());	// Skip

					drawClear(g, 0x01);
					drawTheSims3(g);
					// Passing the remaining time makes the white overlay start opaque and clear
					// over the step. At 375 of 750 ms the alpha is 375*255/750 = 127.
					drawWhiteFade(g, m_introMaxTimer - m_introTimer, m_introMaxTimer);
				}
				break;

			case INTRO_SIMS_DROPIN:
			case INTRO_THE_SIDEIN:
			case INTRO_THREE_SIDEIN:
			case INTRO_TM_FADEIN:
				{
					AppEngine.addTouchData(7, 0, 0, m_engine.getWidth(), m_engine.getHeight());	// Skip

					drawClear(g, 0x01);
					drawTheSims3(g);
				}
				break;

			case INTRO_LOGO_MOVE:
				{
					drawClear(g, 0x01);
					drawTheSims3(g);
				}
				break;

			case INTRO_BG_FADEIN:
			case INTRO_PRESS_OK:
				{
					AppEngine.addTouchData(7, 0, 0, m_engine.getWidth(), m_engine.getHeight());	// Skip

					drawTheSims3(g);
				}
				break;

			case INTRO_MENU_GROW:
				{
					drawTheSims3(g);
					drawMainMenu(g);
				}
				break;

			case INTRO_TITLE_DROPIN:
			case INTRO_BUTTONS_POPIN:
			case INTRO_SOFTKEYS_POPUP:
				{
					drawBG(g);
					drawMainMenu(g);
				}
				break;

			case INTRO_FINISHED:
				AppEngine.ASSERT(false, "shouldn't be rendering this state");
				break;
		}		
		
	}

//-----------------------------------------------------------------------------------------------

		private void drawBlackFade(SDKGraphics g, int timer, int maxTimer)
		{
			AppEngine ae = m_engine;
			// Alpha rises linearly with timer; for example, 300 of 600 ms gives 127. The min keeps
			// overshoot at 255, and maxTimer must be non-zero.
			int channel = Math.min(timer * 255 / maxTimer, 255);

			// RGB stays zero, so only the alpha changes the overlay.
			g.setColor(channel << 24);	// black
			g.fillRect(0, 0, ae.getWidth(), ae.getHeight());
		}

		private void drawWhiteFade(SDKGraphics g, int timer, int maxTimer)
		{
			AppEngine ae = m_engine;

			// Alpha comes from the same ratio, masked to 8 bits and laid over pure white.
			int channel = Math.min((timer * 255 / maxTimer) & 0xff, 255);

			g.setColor((channel << 24) | 0x00ffffff);	// white
			g.fillRect(0, 0, ae.getWidth(), ae.getHeight());
		}

		private void drawGreyClear(SDKGraphics g, int timer, int maxTimer)
		{
			AppEngine ae = m_engine;

			// An opaque grey that runs from black to white over the step. At 300 of 600 ms each
			// channel is 127.
			int channel = Math.min((timer * 255 / maxTimer), 255);

			int color = 0xff000000 | (channel << 16) | (channel << 8) | (channel << 0);

			g.setColor(color);	// grey
			g.fillRect(0, 0, ae.getWidth(), ae.getHeight());
		}

	private void drawClear(SDKGraphics g, int c)
	{
		AppEngine ae = m_engine;

		// The colour argument goes through AnimationManager.setColor, not straight to the graphics
		// object.
		AnimationManager.setColor(g, c);

		g.fillRect(0, 0, ae.getWidth(), ae.getHeight());
	}

	// draw the ea logo at center of the screen
	private void drawEALogo(SDKGraphics g)
	{
		drawClear(g, 0x0);
		
		eaLogoAnimPlayer.drawAnim(g,m_engine.getHalfWidth(),m_engine.getHeight(), 33);
	}

	private void drawTheSims3(SDKGraphics g)
	{
		
		AppEngine ae = m_engine;

		//~~~~

		final int POS_X = ae.getHalfWidth();
		final int POS_Y = ae.getHalfHeight();

		// Progress of the current step as 16.16, from 0 to 0x10000. It stays 0 when the step has
		// no length.
		int factorF = 0;

		if (m_introMaxTimer != 0)
		{
			factorF = MathExt.Fdiv(m_introTimer, m_introMaxTimer);
		}

		int finalX = POS_X;
		int finalY = POS_Y;

		// In the move step the logo bobs 36 px right and 70 px up from the centre. In every later
		// step its parts are drawn at -200,-200.
		if (m_introState >= INTRO_LOGO_MOVE)
		{
			final int Y_FROM = POS_Y;
			final int Y_TO = POS_Y - 70;

			final int X_FROM = POS_X;
			final int X_TO = POS_X + 36;

			if (m_introState == INTRO_LOGO_MOVE)
			{
				finalX = getPath(X_FROM, X_TO, factorF, PATH_BOB);
				finalY = getPath(Y_FROM, Y_TO, factorF, PATH_BOB);
			} else
			{
				finalX = -200;
				finalY = -200;
		}
		}

		// From the background step on, the splash image and a white radial glow keyed to the logo
		// position are drawn. During INTRO_BG_FADEIN a white overlay that clears over the step
		// sits on top.
		if (m_introState >= INTRO_BG_FADEIN)
		{
			g.drawImage(ae.splash_img, 0, 0,
				0x10 | 4);
			
			g.drawRadialGradient(finalX - ae.getHalfWidth(), finalY - ae.getHalfHeight(), ae.getHalfWidth(), ae.getHalfHeight(), 0, 0xFFFFFFFF, 0x00FFFFFF);

			if (m_introState == INTRO_BG_FADEIN)
			{
				drawWhiteFade(g, m_introMaxTimer - m_introTimer, m_introMaxTimer);
			}
		}

		// Frame 6 appears from INTRO_TM_FADEIN on, and a white overlay fades in everything drawn
		// so far during that step.
		if (m_introState >= INTRO_TM_FADEIN)
		{
			AnimationManager.drawAnimFrame(g, 556, 6,
				finalX,
				finalY );

			if (m_introState == INTRO_TM_FADEIN)
			{
				drawWhiteFade(g, m_introMaxTimer - m_introTimer, m_introMaxTimer);
			}
		}

		AnimationManager.drawAnimFrame(g, 556, 0, finalX, finalY );

		int theX = finalX;

		// During INTRO_THREE_SIDEIN this part slides in from the right edge with a bob.
		if (m_introState == INTRO_THREE_SIDEIN)
		{
			final int X_FROM = ae.getWidth();
			final int X_TO = finalX;

			theX = getPath(X_FROM, X_TO, factorF, PATH_BOB);
		}

		// theXOffset is non-zero only while the bob carries theX left of finalX. The dropped part
		// and the side-in text are shifted by the same amount, so they recoil with it.
		int theXOffset = Math.min(0, theX - finalX);

		// The sims part drops from just above the top edge. Frame 2 is drawn only once y has
		// reached finalY, which the bigger bob does before settling.
		if (m_introState >= INTRO_SIMS_DROPIN)
		{
			final int HEIGHT = AnimationManager.getAnimFrameHeight(556, 1);

			final int Y_FROM = -HEIGHT;
			final int Y_TO = finalY;

			int y = Y_TO;

			if (m_introState == INTRO_SIMS_DROPIN)
			{
				y = getPath(Y_FROM, Y_TO, factorF, PATH_BOB_BIGGER);
			}

			if (y >= finalY)
			{
				AnimationManager.drawAnimFrame(g, 556, 2,
					finalX ,
					finalY );
			}

			AnimationManager.drawAnimFrame(g, 556, 1,
				finalX + theXOffset,
				y );
		}

		// The text slides in from x 0 and is placed at fire point 0 of frame 3.
		if (m_introState >= INTRO_THE_SIDEIN)
		{
			final int X_FROM = 0;
			final int X_TO = finalX;
							
			int x = finalX;

			if (m_introState == INTRO_THE_SIDEIN)
			{
				x = getPath(X_FROM, X_TO, factorF, PATH_BOB);
			}
			int[] result = m_tempInt4;

			AnimationManager.getAnimFrameFirePoint(result, 556, 3, 0);
			drawThe(g, x + theXOffset+result[0], finalY+ result[1], 3);
		
		}

		if (m_introState >= INTRO_THREE_SIDEIN)
		{
			AnimationManager.drawAnimFrame(g, 556, 4, theX, finalY);

			if (theX <= finalX)
			{
				AnimationManager.drawAnimFrame(g, 556, 5,  theX, finalY);
			}
		}

		if (m_introState == INTRO_PRESS_OK)
		{
			// The touch area exists only in the first half of each 750 ms blink cycle.
			if ((m_introTimer % PRESSOK_CYCLE) < PRESSOK_CYCLE / 2)
			{
				AppEngine.addTouchData(7, 0, 0, ae.getWidth(), ae.getHeight());	// Skip
			}
		}
	}

	public static void drawThe(SDKGraphics g, int x, int y, int font)
	{
		m_engine.getString(25);
	}

	// factor is 0..65536
	private int getPath(int from, int to, int factorF, int type)
	{
		
		// Interpolates from 'from' to 'to' by a 16.16 factor. For example, PATH_LINEAR with from
		// 10, to 30 and factor 0x8000 gives 10 + 20/2 = 20.
		int range = to - from;
		int result;

		switch (type)
		{
			// An unknown type asserts and then falls through to the linear case.
			default:
				AppEngine.ASSERT(false, "invalid path type");
			case PATH_LINEAR:
				result = from + MathExt.clip(MathExt.Fmul(factorF, range), 0, range);
				break;

			case PATH_SMOOTH:
				result = from +
					MathExt.clip(MathExt.Fmul(MathExt.smoothstepF(0, 65536, factorF), range), 0, range);
				break;

			case PATH_SMOOTH_TOP:
				// Feeds 0x8000 + factor/2, so only the upper half of the smoothstep curve is used.
				result = from +
					MathExt.clip(MathExt.Fmul(MathExt.smoothstepF(0, 65536, 0x8000 + (factorF >> 1)), range), 0, range);
				break;

			case PATH_BOB:
			case PATH_BOB_BIGGER:
			case PATH_BOB_BIGGEST:
				{
					// Up to the threshold (0xe666, 0xd999 or 0xc000 of the step), the value
					// smoothsteps out to 1 + overshoot. After it, the value falls linearly back to
					// exactly 1. With from 0, to 100 and PATH_BOB, it peaks near 105 and ends at
					// 100.
					final int factorThresholdF = (type == PATH_BOB)
						? 0xe666
						: (type == PATH_BOB_BIGGER) ? 0xd999 : 0xc000;

					// how far the path overshoots the target before settling
					final int overshootF = (type == PATH_BOB_BIGGEST) ? 0x8000 : 0xCCC;

					int scaleF;

					if (factorF < factorThresholdF)
					{
						scaleF = MathExt.Fmul(MathExt.smoothstepF(0, factorThresholdF, factorF),
							0x10000 + overshootF);
					} else
					{
						// dropScaleF runs from 1 down to 0 over the rest of the step, so a factor
						// of 0x10000 lands exactly on 'to'.
						final int dropScaleF = 0x10000 - MathExt.Fdiv(factorF - factorThresholdF, 0x10000 - factorThresholdF);

						scaleF = 0x10000 + MathExt.Fmul(overshootF, dropScaleF);
					}

					result = from +
						MathExt.Fmul(scaleF, range);
				}
				break;

			case PATH_POPUP:
				{
					int scaleF;
					final int
						DROP_FACTORF = 0x8000,
						DROP_BLEND = 6554;

					if (factorF < DROP_FACTORF)
					{
						// First half: scale rises along a sine, up to dropRangeF.
						final int dropScaleF = MathExt.Fdiv(MathExt.Fmul(factorF, 102944),
							DROP_FACTORF);

						final int dropRangeF = 0x11999;

						scaleF = MathExt.Fmul(MathExt.Fsin(dropScaleF), dropRangeF);
					} else
					{
						// Second half: a cosine oscillation whose amplitude shrinks linearly from
						// DROP_BLEND to 0, so the result settles at 'to'.
						final int bounceProgressF = MathExt.Fdiv(factorF - DROP_FACTORF, 0x10000 - DROP_FACTORF);

						final int bounceScaleF = MathExt.Fmul(bounceProgressF, 617662);

						final int bounceRangeF = DROP_BLEND - MathExt.Fmul(DROP_BLEND, bounceProgressF);

						scaleF = 0x10000 + MathExt.Fmul(MathExt.Fcos(bounceScaleF), bounceRangeF);
					}

					result = from + MathExt.Fmul(scaleF, range);
				}
				break;
		}

		return result;
	}

//-----------------------------------------------------------------------------------------------

	private void drawBG(SDKGraphics g)
	{
			
		AppEngine ae = m_engine;
	
		g.drawImage(ae.splash_img, 0, 0,
			0x10 | 4);

		// Symmetric vignette stops: alpha 0xBF at both ends, 0x1F next, and transparent in the
		// middle.
		int[] colours = new int[5];
		colours[0] = 0xBF000000;
		colours[1] = 0x1f000000;
		colours[2] = 0x00000000;
		colours[3] = 0x1f000000;
		colours[4] = 0xBF000000;
		
        g.drawRadialGradient(0,0, ae.getWidth()>>1, (ae.getHeight()>>1)+2, 0, colours);	
	}

//-----------------------------------------------------------------------------------------------

	private void drawMainMenu(SDKGraphics g)
	{
		
		AppEngine ae = m_engine;

		//~~~~

		final int 
			BUTTONS_SPACING_V = 5 + 2,
			BUTTONS_BORDER = 14;

		final short[] mainMenu = m_mainMenu;

		final int NUM_ITEMS = mainMenu[0];
		final int CURSOR_POS = mainMenu[2];

		final int BUTTON_H = ConstantsResolution.CONFIG[8];
		// Buttons are stacked 7 px apart, so n buttons take n*(BUTTON_H+7) - 7. Four buttons of 30
		// px take 141.
		final int BUTTONS_HEIGHT = (BUTTON_H + BUTTONS_SPACING_V) * NUM_ITEMS - BUTTONS_SPACING_V;

		final int POPUP_TOP_H = AnimationManager.getAnimFrameHeight(664, 0);
				
		final int POPUP_GAP_H = AnimationManager.getAnimFrameHeight(664, 12);
		final int POPUP_FRAME_LEFT_H = AnimationManager.getAnimFrameHeight(664, 3);
		final int POPUP_BOTTOM_H = AnimationManager.getAnimFrameHeight(664, 5);

		// The top offset counts the left frame piece twice, plus the top piece and the gap, which
		// makes room for the title above the buttons.
		final int POPUP_TOP_OFFSET_H = POPUP_FRAME_LEFT_H + POPUP_FRAME_LEFT_H
			+ POPUP_TOP_H
			+ POPUP_GAP_H;

		final int POPUP_BOTTOM_OFFSET_H = POPUP_BOTTOM_H;

		final int PANEL_H = (POPUP_TOP_OFFSET_H + BUTTONS_HEIGHT + POPUP_BOTTOM_OFFSET_H);
		final int PANEL_W = ae.getWidth() * 4/5;
		final int PANEL_X = (ae.getWidth() - PANEL_W)>>1;
		// The panel is 4/5 of the screen wide and centred, 2 px below vertical centre.
		final int PANEL_Y = ((ae.getHeight() - PANEL_H) >> 1)+2;

		int factorF = 0;

		if (m_introMaxTimer != 0)
		{
			factorF = MathExt.Fdiv(m_introTimer, m_introMaxTimer);
		}

		int popupY = PANEL_Y;
		int popupH = PANEL_H;

		// During INTRO_MENU_GROW the panel grows linearly from its empty frame height to full
		// height and is re-centred each frame.
		if (m_introState == INTRO_MENU_GROW)
		{
			final int PANEL_H_FROM = POPUP_TOP_OFFSET_H + POPUP_BOTTOM_OFFSET_H;

			popupH = getPath(PANEL_H_FROM, PANEL_H, factorF, PATH_LINEAR);
			popupY = ((ae.getHeight() - popupH) >> 1)+2;
		}
		drawTitleBoxGFX(g, PANEL_X, popupY, PANEL_W,
			popupH, -1, 5);
		
		if (m_introState >= INTRO_TITLE_DROPIN)
		{
			final int TITLE_X = (ae.getWidth()>>1);
				
				int TITLE_Y = PANEL_Y + (POPUP_TOP_OFFSET_H >> 1);

			// During INTRO_TITLE_DROPIN the title bobs down from just above the screen to its
			// place in the panel's top area.
			if (m_introState == INTRO_TITLE_DROPIN)
			{
				final int HEIGHT = AnimationManager.getAnimFrameHeight(556, 9);

				final int Y_FROM = -HEIGHT;

				TITLE_Y = getPath(Y_FROM, TITLE_Y, factorF, PATH_BOB);
				}

			AnimationManager.drawAnimFrame(g, 556, 9, TITLE_X, TITLE_Y);
			int[] result = m_tempInt4;

			AnimationManager.getAnimFrameFirePoint(result, 556, 9, 0);
			drawThe(g, TITLE_X+result[0], TITLE_Y+result[1], 4);
		
		}

		if (m_introState >= INTRO_BUTTONS_POPIN)
		{
			final int BUTTON_W = PANEL_W - BUTTONS_BORDER*2;
			final int BUTTON_X = PANEL_X + BUTTONS_BORDER;

			int maxButton = NUM_ITEMS;

			// Buttons before m_introTimer/200 are drawn in place, button maxButton bobs down from
			// 3 px above, and later ones are not drawn. At 450 ms, buttons 0 and 1 are shown and
			// button 2 is 50/200 through its bob.
			if (m_introState == INTRO_BUTTONS_POPIN)
			{
				maxButton = (m_introTimer/TIMER_PER_BUTTON);
				factorF = MathExt.Fdiv(m_introTimer%TIMER_PER_BUTTON, TIMER_PER_BUTTON);
			}

			final int BUTTON_LEADING = BUTTON_H + BUTTONS_SPACING_V;
			int cy = PANEL_Y + POPUP_TOP_OFFSET_H + BUTTONS_BORDER;

			for (int i = 0; i < NUM_ITEMS; i++)
			{
				final int LABEL = mainMenu[i + 5];

				int buttonY = cy;
				// Touch code is 10 plus the item index. It is added before the visibility check
				// below.
				AppEngine.addTouchData(i + 10,
					BUTTON_X, buttonY,
					BUTTON_W, BUTTON_H);

				if (i == maxButton)
				{
					buttonY = cy + getPath(-3, 0, factorF, PATH_BOB_BIGGEST);
				} else if (i > maxButton)
				{
					break;
				}

				drawButtonBox(g, BUTTON_X, buttonY,
					BUTTON_W, BUTTON_H,
					i == CURSOR_POS, LABEL);
					
				cy += BUTTON_LEADING;
			}
		}

		if (m_introState >= INTRO_SOFTKEYS_POPUP)
		{
			int offsetY = 0;

			if (m_introState == INTRO_SOFTKEYS_POPUP)
			{
				final int defaultOffsetY = 0;
				offsetY = defaultOffsetY - getPath(0 , 0, factorF, PATH_LINEAR);
			}

			ae.renderSoftkeyBar(g, offsetY);
			
		}
	}

	private void drawQQGameCenter(SDKGraphics g) {
		// Drawn only when the engine holds this image, anchored at the bottom-left corner.
		// onPointerReleased tests taps against the same rectangle.
		if (m_engine.qq_game_center != null) {
			
			int w = m_engine.qq_game_center.getWidth();
			int h = m_engine.qq_game_center.getHeight();
			g.setClip(0, 0 + m_engine.getHeight() - h, w, h);
			g.drawImage(m_engine.qq_game_center, 0, 0 + m_engine.getHeight(), 4 | 0x20);
		}
	}

//=============================================================================================
// Character Appearance State
//=============================================================================================

	private void casStart()
	{
		AppEngine ae = m_engine;

		SimData simData = ae.getSimData();

		// Clears the slot's game data and name for a new sim. The limb and hair flags are then
		// read from the fresh attributes, so disabled categories match the new sim.
		ae.resetRMSGameData();	// new character
		ae.clearSimName();
		
		m_casArms = simData.getSimAttribute(0, 6) != 0;
		m_casLegs = simData.getSimAttribute(0, 8) != 0;
		m_casHairAcc = doesHairStyleHaveAccent(simData.getSimAttribute(0, 2));

		m_cursorPosition = 0;	

		// The fade to appearance is queued first, while the sim images reload now, behind the
		// fade.
		fadeStateTransition(STATE_CAS_APPEARANCE);	
		reloadCASSim(false);
	}

	private void reloadCASSim(boolean cornered)
	{
		restartCASSim(cornered);

		AppEngine ae = m_engine;

		SimWorld simWorld =  ae.getSimWorld(); 
		SimData simData =  ae.getSimData();
        
		int[] palSources = m_palSources;
		int[] palPatches = m_palPatches;
		// Palette sources and patches for sim 0, so the images load in the sim's colours.
		simWorld.getSimPatches(0, palSources, palPatches);

		// Attribute 0 selects the image set: 2048 when it is 0, 1024 otherwise. The old set is
		// unloaded before the new one loads.
		int i = simData.getSimAttribute(0, 0) == 0 ? 2048 : 1024;

		ae.unloadAllImages(3072, -1);
		ae.loadAllImages(i, palSources, palPatches, 0);
	}

	private void drawCASSim(SDKGraphics g, int x, int y, boolean cornered)
	{
		AppEngine ae = m_engine;

		SimData simData =  ae.getSimData();

		final int mainAnim = m_casAnimPlayer.getAnimID();

		if (cornered)
		{
			int[] result = m_tempInt4;

			// When cornered, x,y are shifted by fire point 1 of frame 0, so that point lands on
			// x,y.
			AnimationManager.getAnimFrameFirePoint(result, mainAnim, 0, 1);
			
			x -= result[0];
			y -= result[1];
		}

		m_casAnimPlayer.drawAnim(g, x, y);

		int[] result = m_tempInt4;

		// Hair is drawn at fire point 0 of the body's current frame, with its frame taken from
		// attribute 2.
		m_casAnimPlayer.getFirePointCurrFrame(result, 0);
		
		int hairFrame = simData.getSimAttribute(0, 2);

		AnimationManager.drawAnimFrame(g, m_casHairAnim, hairFrame, x + result[0], y + result[1]);

		// A non-zero attribute 8 adds an overlay matched to the body animation: 717 for 716, 720
		// for 719, and 17104 otherwise.
		if (simData.getSimAttribute(0, 8) != 0)
		{
			int overlayAnimID = (mainAnim == 716)
						? 717
						: ((mainAnim == 719)
							? 720
							: 17104);

			AnimationManager.drawAnimFrame(g, overlayAnimID,0, x, y);
		}
	}

	private void restartCASSim(boolean cornered)
	{
		SimData simData =  m_engine.getSimData();

		// gender
		int mainAnim;
		int hairAnim;

		// Attribute 0 picks the body and hair pair. Value 0 has separate cornered and standing
		// animations, while other values use one pair for both.
		if (simData.getSimAttribute(0, 0) == 0)
		{
			if (cornered)
			{
				mainAnim = 719;
				hairAnim = 721;
			} else
			{
				mainAnim = 17103;
				hairAnim = 17105;
			}
		} else
		{
			mainAnim = 716;
			hairAnim = 718;
		}

		m_casAnimPlayer.startAnim(mainAnim, 4);
		m_casHairAnim = hairAnim;
	}

	private void updateCASSim(int timeStep, boolean cornered)
	{
		if (!m_casAnimPlayer.isAnimating())
		{
			restartCASSim(cornered);
		}

		m_casAnimPlayer.updateAnim(timeStep);
	}

	private void updateCASAppearance(int timeStep)
	{
		m_casUpArrow.updateAnim(timeStep);

		// The arrow animations restart whenever they finish, so they loop, and a key press can
		// start a different animation on them.
		if (!m_casUpArrow.isAnimating())
		{
			m_casUpArrow.startAnim(569, 20);
		}

		m_casDownArrow.updateAnim(timeStep);

		if (!m_casDownArrow.isAnimating())
		{
			m_casDownArrow.startAnim(561, 20);
		}

	
		updateLeftRightArrows(timeStep);

		// update the button and attribute offsets
		m_casButtonsOffsetF = interpolateValue(m_casButtonsOffsetF, m_casButtonsOffsetTargetF, timeStep, 8);

		m_casColorsOffsetF = interpolateValue(m_casColorsOffsetF, m_casColorsOffsetTargetF, timeStep, 8);

		m_casPresetOffsetF = interpolateValue(m_casPresetOffsetF, m_casPresetOffsetTargetF, timeStep, 8);

		// Snap once within half a pixel (0x8000 in 16.16), so the easing ends exactly on target.
		if (Math.abs(m_casButtonsOffsetF - m_casButtonsOffsetTargetF) < 0x8000)
			m_casButtonsOffsetF = m_casButtonsOffsetTargetF;
		if (Math.abs(m_casColorsOffsetF - m_casColorsOffsetTargetF) < 0x8000)
			m_casColorsOffsetF = m_casColorsOffsetTargetF;
		if (Math.abs(m_casPresetOffsetF - m_casPresetOffsetTargetF) < 0x8000)
			m_casPresetOffsetF = m_casPresetOffsetTargetF;
	}

	private void processKeysCASAppearance(int keyCode, int commandKey)
	{
		// Order matters: back and forward come first, then up and down between categories, and
		// left and right on values only when no earlier key matched.
		if (checkKeys(keyCode, commandKey, 0, 4))
		{
			stateTransition(STATE_CONFIRM_ABANDON);
		} else if (checkKeys(keyCode, commandKey, 4128, 2))
		{
					fadeStateTransition(STATE_CAS_PERSONA);
		} else if (checkKeys(keyCode, commandKey, 8196, 0) && m_casButtonIndex > 0)
		{
			m_casUpArrow.startAnim(570, 16);
			setAppearanceButtonIndex(m_casButtonIndex - 1, -1);

		} else if (checkKeys(keyCode, commandKey, 16640, 0) && m_casButtonIndex < BUTTON_STRINGS.length - 1)
		{
			m_casDownArrow.startAnim(562, 16);
			setAppearanceButtonIndex(m_casButtonIndex + 1, 1);
		} else if (BUTTON_STRINGS[m_casButtonIndex] == 723)
		{
			if (checkKeys(keyCode, commandKey, 32784, 0))
			{
				setAppearancePreset(m_casAttributeIndex - 1);
			} else if (checkKeys(keyCode, commandKey, 65600, 0))
			{
				setAppearancePreset(m_casAttributeIndex + 1);
			}
		} else if (checkKeys(keyCode, commandKey, 32784, 0) && m_casAttributeIndex > m_casAttributeIndexMin)
		{
			setAppearanceAttributeIndex(m_casAttributeIndex - 1, false);
			triggerLeftArrow();

			reloadCASSim(false);
		} else if (checkKeys(keyCode, commandKey, 65600, 0) && m_casAttributeIndex < m_casAttributeIndexMax)
		{
			setAppearanceAttributeIndex(m_casAttributeIndex + 1, false);
			triggerRightArrow();

			reloadCASSim(false);
		}
	}

	private void prepareAppearancePreset(int index)
	{
		SimData simData =  m_engine.getSimData();

		final int NUM_PRESETS = simData.getPresetCount();

		if (index < 0)
		{
			index = 0;
		} else if (index >= NUM_PRESETS)
		{
			index = NUM_PRESETS - 1;
		}

		final int SIM_W = 170;

		final int BUTTONS_W = Math.min(170,
								SIM_W);
		final int BOX_SIZE_DIFF = SIM_W - BUTTONS_W;

		// first part puts the sim icon at the correct index
		// second part fixes half the box width
		int target = ((BUTTONS_W >> 1) + 0)
			- SIM_W * index
			- (SIM_W >> 1)
			+ BOX_SIZE_DIFF;

		final int MIN_TARGET = ((BUTTONS_W - 0) - SIM_W
			+ (BOX_SIZE_DIFF >> 1));

		target = MathExt.clip(target, MIN_TARGET, 0);

		m_casPresetOffsetTargetF = target << 16;

		m_casPresetIndex = index;
	}

	private void LoadAppearancePreset(int index)
	{
	
		SimData simData =  m_engine.getSimData();

		final int NUM_PRESETS = simData.getPresetCount();

		if (index < 0)
		{
			index = NUM_PRESETS - 1;
		} else if (index >= NUM_PRESETS)
		{
			index = 0;
		}
		byte[] preset = simData.getAttributePreset(index);

		// we load the attributes to the sim
		for (int iAttrib = 0; iAttrib < 10; iAttrib++)
		{
			simData.setPlayerSimAttribute(iAttrib, preset[iAttrib]);
		}

		m_casArms = preset[10] == 0;
		m_casLegs = preset[11] == 0;

		reloadCASSim(false);

	}

	private void setAppearancePreset(int index)
	{
		SimData simData =  m_engine.getSimData();

		final int NUM_PRESETS = simData.getPresetCount();

		// Out-of-range indexes wrap, so -1 becomes the last preset and NUM_PRESETS becomes 0.
		if (index < 0)
		{
			index = NUM_PRESETS - 1;
		} else if (index >= NUM_PRESETS)
		{
			index = 0;
		}
	
		m_casAttributeIndex = index;
    
		// A preset holds 10 attribute bytes, then arm and leg flags at 10 and 11, where 0 means
		// enabled.
		byte[] preset = simData.getAttributePreset(index);

		// we load the attributes to the sim
		for (int iAttrib = 0; iAttrib < 10; iAttrib++)
		{
		
			simData.setPlayerSimAttribute(iAttrib, preset[iAttrib]);
		   
		}

		m_casArms = preset[10] == 0;
		m_casLegs = preset[11] == 0;
		// The new hairstyle can change whether the accent category is available.
		m_casHairAcc = doesHairStyleHaveAccent(simData.getSimAttribute(0, 2));

		reloadCASSim(false);
	}

	private void setAppearanceButtonIndex(int index, int direction)
	{
		AppEngine ae = m_engine;

		//~~~~
		
		// skip the buttons that are currently disabled
		if (!m_casArms && BUTTON_STRINGS[index] == 731)
		{
				// Steps one place in the travel direction. With direction 0 the index is not
				// moved.
				index += direction;
		}
		
		if (!m_casLegs && BUTTON_STRINGS[index] == 734)
		{
				index += direction;
		}
		if (!m_casHairAcc && BUTTON_STRINGS[index] == 728)
		{
				index += direction;
		}

		// The scroll target centres the selected button in the list, clipped between MIN_TARGET
		// and 2. With BUTTONS_H 300 and leading 40, index 3 gives 152 - 120 - 20 = 12.
		int BUTTONS_H = ae.getHeight() - 0 - (AnimationManager.getAnimFrameHeight(710, 0) << 1);
		int NUM_BUTTONS = AnimationManager.getAnimFrameCount(700);
		int BUTTON_LEADING = AnimationManager.getAnimFrameHeight(701, 0);
		int target = ((BUTTONS_H >> 1) + 2)
			- BUTTON_LEADING * index
			- (BUTTON_LEADING >> 1);
		final int MIN_TARGET = (BUTTONS_H - 2) - BUTTON_LEADING * NUM_BUTTONS;
		target = MathExt.clip(target, MIN_TARGET, 2);

		m_casButtonsOffsetTargetF = target << 16;
		// Direction 0 is used on entry and on touch selection. It jumps straight to the target
		// instead of easing.
		if (direction == 0)
		{
			m_casButtonsOffsetF = target << 16;
		}

		m_casButtonIndex = index;

		int animArrowButtons = 702;
		int animIconsHi = 195;
		int animIconsLo = 195;
		int attrib = -1;
		int patch = -1;
		int min = 0;

		// Each category sets the attribute it edits, its palette or icon animations, and its
		// minimum. The arms and legs toggles edit no attribute and take their index from the
		// flags.
		switch (BUTTON_STRINGS[index])
		{
			case 724:
				animIconsLo = 704;
				animIconsHi = 703;
				attrib = 0;
				break;

			case 725:
				patch = 0;
				attrib = 1;
				break;

			case 726:
				if (ae.getSimData().getSimAttribute(0, 0) == 1)
				{
					animIconsHi = 705;
					animIconsLo = 706;
				} else
				{
					animIconsHi = 707;
					animIconsLo = 708;
				}
				attrib = 2;
				break;

			case 727:
				patch = 1;
				attrib = 3;
				break;

			case 728:
				patch = 2;
				attrib = 4;
				break;

			case 729:
				patch = 3;
				attrib = 5;
				break;

			case 730:
				animIconsHi = 713;
				animIconsLo = 714;
				m_casAttributeIndex = m_casArms ? 0 : 1;
				break;

			case 731:
				patch = 4;
				attrib = 6;
				min = 1;
				break;

			case 732:
				patch = 5;
				attrib = 7;
				break;

			case 733:
				animIconsHi = 711;
				animIconsLo = 712;
				m_casAttributeIndex = m_casLegs ? 0 : 1;
				break;

			case 734:
				patch = 6;
				attrib = 8;
				min = 1;
				break;

			case 735:
				patch = 7;
				attrib = 9;
				break;
		}

		m_casAttribute = attrib;
		m_casAttributePatch = patch;
		m_casAttributesButtonsAnim = animArrowButtons;
		m_casAttributesAnimHi = animIconsHi;
		m_casAttributesAnimLo = animIconsLo;
		m_casAttributeIndexMin = min;

		if (animArrowButtons != 195)
		{
			// get the max icons
			if (patch != -1)
			{
				AppEngine.ASSERT(animArrowButtons == 702, "need the color anim");

				// Colour categories range over the palette's entries, and other categories over
				// the icon animation frames.
				m_casAttributeIndexMax = ae.getSimWorld().getPal(patch).length - 1;
			} else
			{
				m_casAttributeIndexMax = AnimationManager.getAnimFrameCount(animIconsHi) - 1;
			}

			// The sim's stored value becomes the current index, while the toggles reuse the index
			// set in the switch. force jumps the value strip straight into place.
			if (attrib != -1)
			{
				setAppearanceAttributeIndex(ae.getSimData().getSimAttribute(0, attrib), true);
			} else
			{
				setAppearanceAttributeIndex(m_casAttributeIndex, true);
			}
		}
	}

	private boolean doesHairStyleHaveAccent(int index)
	{
		
		// One bit per hairstyle: the low 16 bits apply when attribute 0 is non-zero, the high bits
		// when it is 0. With 0xc000d, styles 0, 2 and 3 qualify in the low half, and styles 2 and
		// 3 in the high half.
		final int accentStylesMask = 0xc000d;

		int styleBit = (1 << index);

		
		if (m_engine.getSimData().getSimAttribute(0, 0) == 0)
		{
			styleBit <<= 16;	// bit shift up into the upper half of the mask
		}

		return (styleBit & accentStylesMask) != 0;
	}

	private void setAppearanceAttributeIndex(int index, boolean force)
	{
		SimData simData =  m_engine.getSimData();

		//~~~~

		m_casAttributeIndex = index;

		// Written straight into the sim when the category maps to an attribute.
		if (m_casAttribute != -1)
		{
			simData.setPlayerSimAttribute(m_casAttribute, index);
		}
	
		final int BUTTON_STRING = BUTTON_STRINGS[m_casButtonIndex];

		// For arms, index 0 turns them on and sets attribute 6 to attribute 5 plus 1, while index
		// 1 sets it to 0. Legs do the same with attributes 8 and 7.
		if (BUTTON_STRING == 730)
		{
			int newArms;

			if (index == 0)
			{
				m_casArms = true;

				newArms = 1 + simData.getSimAttribute(0, 5);
			} else
			{
				m_casArms = false;

				newArms = 0;
			}

			simData.setPlayerSimAttribute(6, newArms);
		} else if (BUTTON_STRING == 733)
		{
			int newLegs;

			if (index == 0)
			{
				m_casLegs = true;

				newLegs = 1 + simData.getSimAttribute(0, 7);
			} else
			{
				m_casLegs = false;

				newLegs = 0;
			}

			simData.setPlayerSimAttribute(8, newLegs);
		} else if (BUTTON_STRING == 724 ||
			BUTTON_STRING == 726)
		{
			m_casHairAcc = doesHairStyleHaveAccent(simData.getSimAttribute(0, 2));
		}

		// update the offset
		int[] result = m_tempInt4;

		AnimationManager.getAnimFrameCollisionBox(result, 702, 0, 0);

		
		// The strip width is the total value width, capped at 169, and the target centres the
		// chosen value. With 10 values, leading 30 and index 5: W = 169, target = 84 - 150 - 15 =
		// -81, inside MIN_TARGET = -131 and 0.
		int NUM_BUTTONS = (m_casAttributeIndexMax - m_casAttributeIndexMin) + 1;
		int BUTTON_LEADING = AnimationManager.getAnimFrameHeight(701, 0);
		int BUTTONS_W = Math.min(
			NUM_BUTTONS * BUTTON_LEADING,
			169);
		int BOX_SIZE_DIFF = 169 - BUTTONS_W;

		// first part puts the selected icon at the correct index
		// second part fixes half the box width
		int target = ((BUTTONS_W >> 1) + 0)
			- BUTTON_LEADING * index
			- (BUTTON_LEADING >> 1)
			+ BOX_SIZE_DIFF;

		final int MIN_TARGET = (BUTTONS_W - 0) - BUTTON_LEADING * NUM_BUTTONS
			+ (BOX_SIZE_DIFF >> 1);

		target = MathExt.clip(target, MIN_TARGET, 0);

		m_casColorsOffsetTargetF = target << 16;

		if (force)
		{
			m_casColorsOffsetF = target << 16;
		}
	}

//-----------------------------------------------------------------------------------------------

	private static final void drawVerticalGradient(SDKGraphics g, int[] gradient,
		int x, int y, int w, int h)
	{
		g.drawVerticalGradient(x, y, w, h, 0, gradient);
	}

	private static final int calculateCASGroundHeight(int casGradientTotalHeight)
	{
		// The ground takes 17902/65536 of the height, about 27%.
		return MathExt.Fmul(17902, casGradientTotalHeight);
	}

	 private static final void renderCASBackground(SDKGraphics g, int x, int y, int w, int h)
	{
		
		final int GROUND_H = calculateCASGroundHeight(h);
		final int SKY_H = h - GROUND_H;

		drawVerticalGradient(g, GRAD_CAS_SKY, x, y, w, h);
		drawVerticalGradient(g, GRAD_CAS_GROUND, x, y + SKY_H, w, GROUND_H);
	}

	private void renderCASAppearance(SDKGraphics g)
	{
		
		AppEngine ae = m_engine;

		//~~~~

		int titleId;

		ae.getSimData();
		// Touch areas are rebuilt on every render of this screen.
		AppEngine.clearTouchArray();
	
		// The title box is drawn only on the big resolution config; the full-box variant is used
		// otherwise.
		if (ConstantsResolution.CONFIG == ConstantsResolution.CONFIG_BIG)
		{
			titleId = 719;
		} else
		{
			titleId = -1;
		}

		if (titleId != -1)
		{
			drawTitleBoxGFX(g, 0, 0, ae.getWidth(), ae.getHeight() - 0, titleId,
					5);
		}
		else
		{
			drawTitleBoxFullGFX(g, 0, 0, ae.getWidth(), ae.getHeight() - 0, titleId,
					5);
		}

		// A call with null graphics only measures the prompt-button height. The buttons are then
		// drawn above that height, only in the appearance state itself and not under the abandon
		// prompt.
		final int BUTTON_OFFSET_H = ae.renderPromptButtonsGFX(null, 0, 0, ae.getWidth(), ae.getHeight() - 0);

		if (m_state == STATE_CAS_APPEARANCE)
		{
			ae.renderPromptButtonsGFX(g, 0, 0, ae.getWidth(), ae.getHeight() - 0 - BUTTON_OFFSET_H);
		}

		// Values strip on the left under a label row, a two-column category box on the right (7
		// buttons tall), and the sim preview under the strip.
		final int
			VIEWPORT_W = ae.getWidth(),
			VIEWPORT_H = ae.getHeight() - 0,

			POPUP_BUTTON_H = ae.renderPromptButtonsGFX(null, 0, 0, VIEWPORT_W, VIEWPORT_H),
			POPUP_TOP_LEFT_H = AnimationManager.getAnimFrameHeight(664, 0),
			
			POPUP_LEFT_H = AnimationManager.getAnimFrameHeight(664, 3),
			POPUP_GAP_H = AnimationManager.getAnimFrameHeight(664, 12),

			POPUP_TOP_H = POPUP_TOP_LEFT_H +
				(titleId != -1 ? POPUP_LEFT_H + POPUP_LEFT_H + POPUP_GAP_H : 0);

		final int
			POPUP_BOTTOM_H = POPUP_TOP_LEFT_H,

			OFFSET_H = POPUP_TOP_H +
				(POPUP_BUTTON_H == 0 ? POPUP_BOTTOM_H : POPUP_BUTTON_H),

			OFFSET_LEFT = AnimationManager.getAnimFrameWidth(664, 3),
			OFFSET_RIGHT = AnimationManager.getAnimFrameWidth(664, 4),
			OFFSET_W = (OFFSET_LEFT + OFFSET_RIGHT),

			SCREEN_W = VIEWPORT_W - OFFSET_W,

			NUM_BUTTONS = AnimationManager.getAnimFrameCount(700),
			BUTTON_LEADING = AnimationManager.getAnimFrameHeight(701, 0),
			BUTTONS_W = BUTTON_LEADING * 2 + 10,
			BUTTONS_H = BUTTON_LEADING * 7 + 10,

			ATTRIBUTE_W = SCREEN_W - BUTTONS_W - 3-3-3,
			ATTRIBUTE_LABEL_BG_H = BUTTON_LEADING,

			ATTRIBUTE_LABEL_BG_X = OFFSET_LEFT + 3,
			ATTRIBUTE_LABEL_BG_Y = POPUP_TOP_H,

			ATTRIBUTE_VALUE_BG_X = ATTRIBUTE_LABEL_BG_X + 5,
			ATTRIBUTE_VALUE_BG_Y = ATTRIBUTE_LABEL_BG_Y + ATTRIBUTE_LABEL_BG_H + 5,

			BUTTON_BG_X = ATTRIBUTE_LABEL_BG_X + ATTRIBUTE_W + 3,
			BUTTON_BG_Y = ATTRIBUTE_LABEL_BG_Y,

			BUTTON_VALUE_X = BUTTON_BG_X + 5,
			BUTTON_VALUE_Y = BUTTON_BG_Y + 5,

			PREVIEW_X = ATTRIBUTE_LABEL_BG_X + ATTRIBUTE_W / 2,
			PREVIEW_Y = BUTTON_BG_Y + BUTTONS_H - 10;

		boolean bShowPreset;
		// The preset category replaces the value strip with a larger preview area that scrolls.
		if (BUTTON_STRINGS[m_casButtonIndex] == 723)
			bShowPreset = true;
		else
			bShowPreset = false;
		
		
		// Draws faded box for text above colour buttons
		
				if (bShowPreset==false)
				{		
				g.setColor(0x32398ec6);
				g.fillRect(ATTRIBUTE_LABEL_BG_X, ATTRIBUTE_VALUE_BG_Y, ATTRIBUTE_W, ATTRIBUTE_LABEL_BG_H);
				 
	             g.setColor(0x7fffffff);
				g.fillRect(ATTRIBUTE_LABEL_BG_X + 5, ATTRIBUTE_VALUE_BG_Y, 1, ATTRIBUTE_LABEL_BG_H);	// left
				g.fillRect(ATTRIBUTE_LABEL_BG_X + ATTRIBUTE_W - 5, ATTRIBUTE_VALUE_BG_Y, 1, ATTRIBUTE_LABEL_BG_H);	// right
				
				}
				else
				
			    {
	             g.setColor(0x7fffffff);
				g.fillRect(ATTRIBUTE_LABEL_BG_X + 5, ATTRIBUTE_VALUE_BG_Y, 1, BUTTONS_H-ATTRIBUTE_LABEL_BG_H-(ATTRIBUTE_LABEL_BG_H/2)-3);	// left
				g.fillRect(ATTRIBUTE_LABEL_BG_X + ATTRIBUTE_W - 5, ATTRIBUTE_VALUE_BG_Y, 1, BUTTONS_H-ATTRIBUTE_LABEL_BG_H-(3));	// right
				}
				int OFFSET_ARROW;			
					
				// On the preset screen the arrows are drawn two rows lower, beside the preview.
				if (bShowPreset)
				{
					OFFSET_ARROW = ATTRIBUTE_LABEL_BG_H*2;
				} else
				{
					OFFSET_ARROW = 0;
				}
				// left arrow above attributes
				{
					int x1 = ATTRIBUTE_LABEL_BG_X;
					int y1 = ATTRIBUTE_VALUE_BG_Y + (ATTRIBUTE_LABEL_BG_H >> 1);
					int x2 = x1 + 4;
					int y2 = y1 - 4;
					int x3 = x2;
					int y3 = y1 + 4;
					
					g.setColor(0xffffffff);
					g.fillTriangle(x1,y1+OFFSET_ARROW,x2,y2+OFFSET_ARROW,x3,y3+OFFSET_ARROW);
				}

				// right arrow above attributes
				{
					int x1 = ATTRIBUTE_LABEL_BG_X + ATTRIBUTE_W + 1;
					int y1 = ATTRIBUTE_VALUE_BG_Y + (ATTRIBUTE_LABEL_BG_H >> 1);
					int x2 = x1 - 4;
					int y2 = y1 - 4;
					int x3 = x2;
					int y3 = y1 + 4;

					g.fillTriangle(x1,y1+OFFSET_ARROW,x2,y2+OFFSET_ARROW,x3,y3+OFFSET_ARROW);
				}

				final int SUBTITLE_STRING = BUTTON_STRINGS[m_casButtonIndex];

				if (SUBTITLE_STRING != -1)
				{
					int[] colors = new int[2];
					colors[0] = 0xFFADF7FF;
					colors[1] = 0xFF5A8AB5;

					g.drawVerticalGradient(ATTRIBUTE_LABEL_BG_X, ATTRIBUTE_LABEL_BG_Y, ATTRIBUTE_W, ATTRIBUTE_LABEL_BG_H, 5, colors);
					ae.drawString(SUBTITLE_STRING, 0, ATTRIBUTE_LABEL_BG_X + (ATTRIBUTE_W >> 1),
						ATTRIBUTE_LABEL_BG_Y + (ATTRIBUTE_LABEL_BG_H >> 1), 3);

				}

				int loopIndex;

				// draw attribute values
				if (m_casAttributesButtonsAnim != 195)
				{
					// Clip to the strip so values scrolled past either end are hidden.
					g.setClip(ATTRIBUTE_VALUE_BG_X + 2, ATTRIBUTE_VALUE_BG_Y,
						ATTRIBUTE_W - 10, ATTRIBUTE_LABEL_BG_H);

					final boolean DRAWING_COLORS = m_casAttributePatch != -1;
					// Values start at the eased offset, each BUTTON_LEADING apart.
					int cx = (m_casColorsOffsetF >> 16) + ATTRIBUTE_VALUE_BG_X + 2;

					for (loopIndex = m_casAttributeIndexMin; loopIndex <= m_casAttributeIndexMax; loopIndex++)
					{
						int touchX, touchY, touchW, touchH;

						touchX = cx;
						touchY = ATTRIBUTE_VALUE_BG_Y;
						touchW = BUTTON_LEADING;
						touchH = BUTTON_LEADING;

						if (DRAWING_COLORS)
						{
							SimWorld sw = ae.getSimWorld();

							final int casAttributePatch = m_casAttributePatch;

							byte[] pal = sw.getPal(casAttributePatch);
							int[] patch = sw.getPatch(pal[loopIndex]);

							renderCASColor(g, touchX, touchY, patch,
								loopIndex == m_casAttributeIndex, touchW);
						} else
						{
							AnimationManager.drawAnimFrame(g,
								(loopIndex == m_casAttributeIndex) ? m_casAttributesAnimHi : m_casAttributesAnimLo,
								loopIndex, cx, ATTRIBUTE_VALUE_BG_Y);
						}

						cx += BUTTON_LEADING;

						// Value touch codes follow the category codes: 10 + NUM_BUTTONS + value
						// index. onPointerReleased splits them back apart.
						AppEngine.addTouchData(NUM_BUTTONS + 10 + loopIndex,
							touchX, touchY,
							touchW, touchH);
					}
				}

				// draw the buttons panel box
				g.setClip(0, 0, VIEWPORT_W, VIEWPORT_H);
				
				g.setColor(0x32398ec6);
				g.fillRect(BUTTON_BG_X, BUTTON_BG_Y, BUTTONS_W, BUTTONS_H);
				g.setColor(0x7fffffff);
				g.fillRect(BUTTON_BG_X, BUTTON_BG_Y + 5, BUTTONS_W, 1);
				g.fillRect(BUTTON_BG_X, BUTTON_BG_Y + BUTTONS_H - 5, BUTTONS_W, 1);

				int bx = BUTTON_VALUE_X, by = BUTTON_VALUE_Y;

				// draw buttons
				for (loopIndex = 0; loopIndex < NUM_BUTTONS; loopIndex++)
				{
					boolean bTouchable = true;
					int anim;

					if (loopIndex == m_casButtonIndex)
					{
						anim = 701;
					} else
					{
						anim = 700;
					}
					int frame = loopIndex;

					// A disabled category draws frame 0 of its own greyed animation, and its touch
					// entry is set to -1 so taps on it do nothing.
					if (BUTTON_STRINGS[loopIndex] == 731 && !m_casArms)
					{
						anim = 699;
						frame = 0;
						bTouchable = false;
					}

					if (BUTTON_STRINGS[loopIndex] == 734 && !m_casLegs)
					{
						anim = 698;
						frame = 0;
						bTouchable = false;
					}
					
					if (BUTTON_STRINGS[loopIndex] == 728 && !m_casHairAcc)
					{	
						anim = 697;
						frame = 0;
						bTouchable = false;
					}

					// second column of buttons
					if (loopIndex == 7)
					{
					    // The second column starts at index 7, half a button lower than the first.
					    bx = BUTTON_VALUE_X + BUTTON_LEADING;
						by = BUTTON_VALUE_Y + BUTTON_LEADING/2;
					}

					if (bTouchable)
					{
						AppEngine.addTouchData(loopIndex + 10,
							bx, by,
							BUTTON_LEADING, BUTTON_LEADING);
					} else
					{
						AppEngine.touchData data = AppEngine.touchArray[loopIndex + 10];
						data.touchCode = -1;
					}

					AnimationManager.drawAnimFrame(g, anim, frame, bx, by);

					by += BUTTON_LEADING;
				}

				if (bShowPreset==true)
				{
					// Draws faded box for select gender box
				
					g.setColor(0x32398ec6);
					 g.fillRect(ATTRIBUTE_LABEL_BG_X, ATTRIBUTE_LABEL_BG_Y + ATTRIBUTE_LABEL_BG_H + 3, ATTRIBUTE_W,BUTTONS_H-ATTRIBUTE_LABEL_BG_H-1);

					final int TOP = 3;
					// Clip the preset preview to its box so the scrolled sim cannot draw outside
					// it.
					g.setClip(ATTRIBUTE_LABEL_BG_X + 5, ATTRIBUTE_LABEL_BG_Y + ATTRIBUTE_LABEL_BG_H + TOP,
						ATTRIBUTE_W - 5, BUTTONS_H - ATTRIBUTE_LABEL_BG_H - TOP);
					 
					int cx = PREVIEW_X + (m_casPresetOffsetF >> 16);
						drawCASSim(g, cx, PREVIEW_Y, false);
				
				} else
				{
					g.setColor(0x32398ec6);
					g.fillRect(ATTRIBUTE_LABEL_BG_X, ATTRIBUTE_VALUE_BG_Y + ATTRIBUTE_LABEL_BG_H + 1,
						ATTRIBUTE_W, BUTTONS_H - (ATTRIBUTE_LABEL_BG_H + 3 << 1));
				
					drawCASSim(g, PREVIEW_X, PREVIEW_Y, false);
				}

				g.setClip(0, 0, VIEWPORT_W, VIEWPORT_H);
			
	}

	 private void renderCASColor(SDKGraphics g, int x, int y, int[] patch, boolean selected, int H)
	{
		// The selected swatch gets a white rounded frame, and the patch colours are drawn as a
		// gradient inset 2 px inside it.
		final int
			BUTTON_OFF_X = 0,
			BUTTON_OFF_Y = 0,

			BUTTON_W = H - 2,
			BUTTON_H = H;

		if (selected)
		{
			// frame
			g.setColor(0xFFFFFFFF);
			g.fillRoundRect(x + BUTTON_OFF_X,
						y+ BUTTON_OFF_Y, 
						BUTTON_W,
						BUTTON_H,
					16	, 16);
		}

		g.drawVerticalGradient(x + BUTTON_OFF_X + 2,
				y + BUTTON_OFF_Y + 2, 						
				BUTTON_W-4,
				BUTTON_H- 4,8, 
						patch);
	}

//=============================================================================================
// Character Persona State
//=============================================================================================

	private void processKeysCASPersona(int keyCode, int commandKey)
	{
		// The list handles scrolling first. Then back returns to appearance, forward fades to
		// traits, and select stores the cursor row as the persona and raises the confirm prompt.
		processKeysList(keyCode, commandKey);
		if (checkKeys(keyCode, commandKey, 0, 4))
		{
			stateTransition(STATE_CAS_APPEARANCE);
		} else if (checkKeys(keyCode, commandKey, 0, 2))
		{
			fadeStateTransition(STATE_CAS_TRAITS);
		} else if (checkKeys(keyCode, commandKey, 4128, 16))
		{
			int persona = getListCursor();

			m_engine.getSimData().setPersona(persona);

			m_engine.setSoftKeys(0, 2);

			stateTransition(STATE_CONFIRM_PERSONA);
		}
	}

	private void renderCASPersona(SDKGraphics g)
	{
		AppEngine ae = m_engine;

		//~~~~

		drawUIFullScreen(g, 20);

		// default is head at bottom center
		final int SIM_X = ae.getWidth() - 15;
		// Anchored 15 px in from the right and 105 px below the bottom edge. drawCASSim then
		// shifts by the cornered fire point from there.
		final int SIM_Y = ae.getHeight() + 105 - 0;
		drawCASSim(g, SIM_X, SIM_Y, true);

		ae.renderSoftkeyBar(g);
	}

	private void initListPersonas()
	{
		SimData simData =  m_engine.getSimData();

		initList(simData.getPersonaCount(),  ConstantsResolution.CONFIG[7], 0);
	}

	public void drawListPersonas(SDKGraphics g, int x, int y, int w, int h)
	{
		
		AppEngine ae = m_engine;
		SimData simData =  ae.getSimData();

		//~~~~

		final int TEXT_X = x + (w >> 1);
		int i = 0;
		int cy = y;
		int backColor;

		int persona = getListOffset();
		final int CURSOR = getListCursor();

		// Draws rows from the scroll offset until the area is full or the list ends. Each row is
		// CONFIG[7] tall.
		while (cy < y + h &&
			persona < getListNum())
		{
			final int string = simData.getPersonaDescString(persona);
			final int font;

			// 0xffffffff marks a plain row. The chosen persona or the cursor row use the shaded
			// select background instead.
			backColor = 0xffffffff;
			
			//highlight set persona
			if (persona == simData.getPersona())
			{
				font = 0;
				backColor = 0x33000000;
				
			} else
			{
				font = 1;
			}

			if (persona == CURSOR)
			{
				backColor = 0x33000000;
			}

			if (backColor != 0xffffffff)
			{
				drawListSelect(g, x, cy, w, ConstantsResolution.CONFIG[7], y + h, backColor, persona);
			} else
			{
				drawBackgroundItem(g, x, cy, w, ConstantsResolution.CONFIG[7], persona);
			}

			ae.drawString(string, font, TEXT_X, cy + 15, 17);
		
			if (persona == simData.getPersona())
			{
				final int anim = 573;

				final int CHECKBOX_W = AnimationManager.getAnimFrameWidth(anim, 3);
				int CHECKBOX_H = AnimationManager.getAnimFrameHeight(anim, 3);

				AnimationManager.drawAnimFrame(g, anim, 3,
						x + CHECKBOX_W,
						cy + ((ConstantsResolution.CONFIG[7] - CHECKBOX_H) >> 1));
			}

			// The touch code is 10 plus the visible row number, not the persona index.
			if (cy < y + h - 1) {
				// addition for Touch screen
				AppEngine.addTouchData(i + 10, x, cy, w, ConstantsResolution.CONFIG[7]);	
			}
			i++;
			cy += ConstantsResolution.CONFIG[7];
			persona++;
			drawListDivider(g, x, cy, w);
		
		}
	}

	public int drawUIPersonaDesc(SDKGraphics g, int x, int y, int w, int h)
	{
		// Four wrapped lines plus 8 px. With null graphics the method only reports this height.
		final int HEIGHT = (m_uiWrappedLineHeight * 4) + 8;

		if (g != null)
		{
			drawDescBoxDark(g, x, y, w, HEIGHT);
			
			final int TEXT_WIDTH = w - 8 - 15;

			final int TEXT_X = x + 4;
			final int DESC_TEXT_Y = y + 4;
			final int TEXT_Y = DESC_TEXT_Y + m_uiWrappedLineHeight;

			final AppEngine ae = m_engine;
		
			ae.drawString(722, 1, TEXT_X, DESC_TEXT_Y, 20);

			// desc.
			final int PERSONA = getListCursor();

			final int STRING = ae.getSimData().getPersonaLongDescString(PERSONA);

			ae.drawWrappedStringChunk(0, STRING,
				1,  TEXT_WIDTH,   TEXT_X, TEXT_Y, 20);
		}

		return HEIGHT;
	}

//=============================================================================================
// Sim Traits Selection State
//=============================================================================================

	private void updateCASTraits(int timeStep)
	{
		m_engine.updateScrollers(timeStep);
	}

	private void processKeysCASTraits(int keyCode, int commandKey)
	{
		
		AppEngine ae = m_engine;
		SimData simData =  ae.getSimData();

		//~~~~

		processKeysList(keyCode, commandKey);

		if (checkKeys(keyCode, commandKey, 0, 4))
		{
			stateTransition(STATE_CAS_PERSONA);
		} else if (checkKeys(keyCode, commandKey, 0, 2))
		{
			stateTransition(STATE_CAS_NAME);
		} else if (checkKeys(keyCode, commandKey, 4128, 16))
		{
			final int TRAIT_SELECTED = getListCursor();

			// hasSimGotTrait returns -1 when the sim lacks the trait, so select toggles it.
			if (simData.hasSimGotTrait(0, TRAIT_SELECTED) == -1)
			{
				simData.traitPlayerAdd(TRAIT_SELECTED);
			} else
			{
				simData.traitPlayerRemove(TRAIT_SELECTED);
			}

			int NUM_PLAYER_TRAITS = ae.getSimData().getNumPlayerTraits();
		
			// Exactly 5 traits shows the forward soft key and raises the confirm prompt at once.
			// At any other count the key is hidden.
			boolean FULL_TRAITS = 5 == NUM_PLAYER_TRAITS;
			ae.setSoftKeys(4, FULL_TRAITS ? 2 : 0);

			if (FULL_TRAITS)
			{
				stateTransition(STATE_CONFIRM_TRAITS);
			}
		}
	}

	private void renderCASTraits(SDKGraphics g)
	{
		
		AppEngine ae = m_engine;

		//~~~~

		drawUIFullScreen(g, 21);

		// default is head at bottom center
		final int SIM_X = ae.getWidth() - 15;
		// The same cornered anchor as persona, but 75 px below the bottom edge.
		final int SIM_Y = ae.getHeight() + 75 - 0;
	
		drawCASSim(g, SIM_X, SIM_Y, true);

		ae.renderSoftkeyBar(g);
	}

	private void initListTraits()
	{
		SimData simData =  m_engine.getSimData();

	 initList(simData.getTraitCount(),  ConstantsResolution.CONFIG[7], 0);
	}

	public void drawListTraits(SDKGraphics g, int x, int y, int w, int h)
	{
		
		AppEngine ae = m_engine;
		SimData simData =  ae.getSimData();

		//~~~~

		final int TEXT_X = x + (w >> 1);

		int i = 0;
		int cy = y;
		int backColor;

		int trait = getListOffset();

		final int CURSOR = getListCursor();

		// Rows and touch codes follow the persona list. Owned traits get font 0, a shaded row and
		// a checkbox.
		while (cy < y + h && trait < getListNum())
		{
			final int string = simData.getTraitDescString(trait);
			final int font;

			backColor = 0xffffffff;
			
			//highlight owned traits
			if (simData.hasSimGotTrait(0, trait) != -1)
			{
				font = 0;
				backColor = 0x33000000;
			} else
			{
				font = 1;
			}
			
			if (trait == CURSOR)
			{
				backColor = 0x33000000;
			}

			if (backColor != 0xffffffff)
			{
				drawListSelect(g, x, cy, w, ConstantsResolution.CONFIG[7], y + h, backColor, trait);
			} else
			{
				drawBackgroundItem(g, x, cy, w, ConstantsResolution.CONFIG[7], trait);
			}

			ae.drawString(string, font, TEXT_X, cy + 15, 17);

			if (simData.hasSimGotTrait(0, trait) != -1)
			{
				final int anim = 573;

				final int CHECKBOX_W = AnimationManager.getAnimFrameWidth(anim, 3);
				final int CHECKBOX_H = AnimationManager.getAnimFrameHeight(anim, 3);

				AnimationManager.drawAnimFrame(g, anim, 3,
						x + CHECKBOX_W,
						cy + ((ConstantsResolution.CONFIG[7] - CHECKBOX_H) >> 1));
			}

			if (cy < y + h - 1) {
				// addition for Touch screen
				AppEngine.addTouchData(i + 10, x, cy, w, ConstantsResolution.CONFIG[7]);	
			}
			i++;
			cy += ConstantsResolution.CONFIG[7];
			trait++;
			drawListDivider(g, x, cy, w);
		}
	}

//=============================================================================================
// Character Name State
//=============================================================================================

	/**
	 *  Init the char entry.
	 */

private void initCharEntry()
	{
	}

	/**
	 *  Handle input for the name number keys.
	 */
	private void processKeysCASNameNumber(int keyPressed)
	{
		

		AppEngine ae = m_engine;

		//~~~~

		if (!m_isCharSelected && ae.getSimNameLength() == 0)
		{
			if (!checkKeys(keyPressed, 0, 32784, 0))
			{
				// start a new name
				for (int i = 0; i < 8; i++)
				{
					char_indexes[i] = 0;
				}

				finishCharEntry();

				// A length of 8 is the name limit.
				if (ae.getSimNameLength() != 8)
				{
					ae.insertSimNameChar(m_cursorPosition, TOUCH_LETTERS[0]);
					m_isCharSelected = true;
					m_charSelectedTime = 0;
					m_lastKeyPressed = keyPressed;
					m_charIndex = 0;
				}
				return;
			}
		} else
		{
			m_isCharSelected = true;

			// Erase: with one letter left the name is cleared. Otherwise the letter at the cursor
			// is removed, the cursor steps back, and the letter index is taken from the character
			// now under it.
			if (checkKeys(keyPressed, 0, 32784, 0))
			{
				// delete char/name

				if (ae.getSimNameLength() == 1)
				{
					m_cursorPosition = 0;
					ae.clearSimName();
					m_isCharSelected = false;
				} else if (m_cursorPosition > 0)
				{
					ae.removeSimNameChar(m_cursorPosition);
					char_indexes[m_cursorPosition] = 0;
					m_cursorPosition--;

					m_charIndex = ae.getSimNameChar(m_cursorPosition) - 'A';

					m_lastKeyPressed = keyPressed;
					triggerLeftArrow();
				}
			} else if (checkKeys(keyPressed, 0, 65600, 0))
			{
				// next char
				if (m_cursorPosition < 7)
				{
					char_indexes[m_cursorPosition] = m_charIndex;
					m_cursorPosition++;
					ae.insertSimNameChar(m_cursorPosition, TOUCH_LETTERS[0]);
					
					m_charSelectedTime = 0;
					m_lastKeyPressed = keyPressed;
					m_charIndex = 0;

					triggerRightArrow();
				}
			} else if (checkKeys(keyPressed, 0, 8196, 0))
			{
				m_charSelectedTime = 0;

				// Up cycles forward through A to Z, wrapping Z back to A. Down does the reverse.
				if (m_charIndex < TOUCH_LETTERS.length - 1)
				{
					m_charIndex++;
				} else
				{
					m_charIndex = 0;
				}

				ae.setSimNameChar(m_cursorPosition, TOUCH_LETTERS[m_charIndex]);
				m_casUpArrow.startAnim(570, 16);
			} else if (checkKeys(keyPressed, 0, 16640, 0))
			{
				m_charSelectedTime = 0;

				if (m_charIndex > 0)
				{
					m_charIndex--;
				} else
				{
					m_charIndex = TOUCH_LETTERS.length - 1;
				}
				ae.setSimNameChar(m_cursorPosition, TOUCH_LETTERS[m_charIndex]);
				m_casDownArrow.startAnim(562, 16);
			}
		}
	}

	private void finishCharEntry()
	{
	}

	/**
	 *  Handle the touched name key.
	 */
	private void updateCASName(int timeStep)
	{
		int touchCodeEnterName = this.touchCodeEnterName;

		// Acts on the key touched in onPointerPressed: 0 to 25 insert that letter, and 26 erases
		// through processKeysCASNameNumber.
		if (touchCodeEnterName != -1)
		{
			final int
				max_touch_letter = TOUCH_LETTERS.length,
				index = this.touchCodeEnterName;

			if (index >= 0 && index < max_touch_letter)
			{
				// Letters are added only while the cursor is below 7, which keeps the name at 8
				// letters.
				if (m_cursorPosition < 7)
				{
					// On an empty name the letter goes in at the cursor without advancing it.
					if (!m_isCharSelected && m_engine.getSimNameLength() == 0)
					{
						int i;

						for (i = 0; i < 8; i++)
						{
							char_indexes[i] = 0;
						}

						finishCharEntry();

						if (m_engine.getSimNameLength() != 8)
						{
							m_engine.insertSimNameChar(m_cursorPosition, TOUCH_LETTERS[index]);
							m_isCharSelected = true;
							m_charSelectedTime = 0;
							m_charIndex = 0;
						}
						return;
					}

					m_isCharSelected = true;

					// Otherwise the cursor advances and the letter goes after the previous one.
					// For example, "AB" with cursor 1 moves to cursor 2 and becomes "ABx".
					char_indexes[m_cursorPosition] = m_charIndex;
					m_cursorPosition++;
					m_engine.insertSimNameChar(m_cursorPosition, TOUCH_LETTERS[this.touchCodeEnterName]);
					
					m_charSelectedTime = 0;
					m_charIndex = 0;
				}
			} else if (this.touchCodeEnterName == max_touch_letter)
			{
				processKeysCASNameNumber(32784);
			}
				if (m_isCharSelected && m_charSelectedTime >= CHAR_SELECT_TIMEOUT)
				{
					finishCharEntry();
				}
			
		}
	}

	private void processKeysCASName(int keyCode, int commandKey)
	{
		AppEngine ae = m_engine;

		//~~~~
		int length=ae.getSimNameLength();
		// 123220 is the union of the four masks tested in processKeysCASNameNumber: 8196 + 16640 +
		// 32784 + 65600.
		if (checkKeys(keyCode, commandKey, 123220, 0))
		{
			getKeyArrayIndex(keyCode);

			processKeysCASNameNumber(keyCode);

           	ae.setSoftKeys(4, ae.getSimNameLength() != 0 ? 2 : 0);

		} else if (checkKeys(keyCode, commandKey, 4128, 2))
		{
		
			// Uses the length read before this key, so a non-empty name is needed to reach the
			// new-game prompt.
			if (length!= 0)
			{
				stateTransition(STATE_CONFIRM_NEWGAME);
			}
		
		} else if (checkKeys(keyCode, commandKey, 0, 4))
		{
			stateTransition(STATE_CAS_TRAITS);
		}
	}

	private void renderCASName(SDKGraphics g)
	{
		
		AppEngine ae = m_engine;

		//~~~~

		int titleId;

		ae.getSimData();
		AppEngine.clearTouchArray();

        titleId = 746;
		
		final int
			VIEWPORT_W = ae.getWidth(),
			VIEWPORT_H = ae.getHeight() - 0,

			POPUP_BUTTON_H = ae.renderPromptButtonsGFX(null, 0, 0, VIEWPORT_W, VIEWPORT_H),
			POPUP_TOP_H = AnimationManager.getAnimFrameHeight(664, 0),
			OFFSET_LEFT = AnimationManager.getAnimFrameWidth(664, 3),
			OFFSET_LEFT_H = AnimationManager.getAnimFrameHeight(664, 3),
			OFFSET_RIGHT = AnimationManager.getAnimFrameWidth(664, 4),
			OFFSET_GAP_H = AnimationManager.getAnimFrameHeight(664, 12),
			OFFSET_TOP_H = POPUP_TOP_H + OFFSET_LEFT_H + OFFSET_LEFT_H + OFFSET_GAP_H,
			OFFSET_H = OFFSET_TOP_H + (POPUP_BUTTON_H == 0 ? 20 : POPUP_BUTTON_H),
			OFFSET_W = OFFSET_LEFT + OFFSET_RIGHT + 10,

			SCREEN_W = VIEWPORT_W - OFFSET_W;

		// render the background
			drawTitleBoxGFX(g, 0, 0, VIEWPORT_W, VIEWPORT_H, titleId, 5);

		// Measure first, then draw the prompt buttons only in the name state itself, not under the
		// new-game prompt.
		final int BUTTON_OFFSET_H = ae.renderPromptButtonsGFX(null, 0, 0, ae.getWidth(), ae.getHeight() - 0);
		
		if (m_state == STATE_CAS_NAME)
		{
			ae.renderPromptButtonsGFX(g, 0, 0, VIEWPORT_W, VIEWPORT_H - 0 - BUTTON_OFFSET_H);
		}

		final int
			PANEL_W = SCREEN_W - 10,
			PANEL_X = (VIEWPORT_W - PANEL_W) >> 1;

		final SDKString simName = ae.getSimName();
		final int
			STR_W = ae.getStringWidth(simName, 1),
			TEXT_H = ae.getLineHeight(1),

			BOX_Y = OFFSET_TOP_H,
			TEXT_X = PANEL_X + (PANEL_W >> 1) - (STR_W >> 1),
			TEXT_Y = BOX_Y + TEXT_H - 3;

	drawDescBox(g, PANEL_X, BOX_Y, PANEL_W, TEXT_H << 1);
	AppEngine.inName = true;

		ae.drawString(simName, 1, TEXT_X, TEXT_Y, 6);
				
		//Display character entry cursor
		int cursorPos = -1;

		// The cursor shows while a letter is being edited; otherwise it blinks every
		// CHAR_FLASH_SPEED ms.
		if (m_isCharSelected || (m_charSelectedTime / CHAR_FLASH_SPEED) % 2 == 1)
		{
			cursorPos = m_cursorPosition;
		}

		if (cursorPos >= 0)
		{
			int cursorw = 5;
			int cursorx = TEXT_X;

			if (simName != null)
			{
				// The underline starts after the text before the cursor and spans the letter under
				// it. At the end of the name it is 5 px wide.
				cursorx += SDKUtils.getSubStringSize(simName, 0, cursorPos);

				if (cursorPos != ae.getSimNameLength())
				{
					cursorw = SDKUtils.getSubStringSize(simName, cursorPos, 1);
				}
			}

			final int cursory = TEXT_Y + (TEXT_H >> 1);

			AnimationManager.setColor(g, 0);
			g.fillRect(cursorx, cursory, cursorw, 1);
		}

		// Keypad of 5 columns, each (SCREEN_W - 32)/5 wide, with keys 2 px apart. The 27 keys fill
		// 6 rows, and the last row holds Z (index 25) and the double-width erase key.
		final int
			TOUCH_NUM_W = 
		 (SCREEN_W - 20 - 4 - 8) / 5,
			TOUCH_NUM_H = TOUCH_NUM_W - (ConstantsResolution.CONFIG == ConstantsResolution.CONFIG_BIG ? 0 : 10),

			TOUCH_NUM_START_X = (VIEWPORT_W - (TOUCH_NUM_W * 5) - 8) >> 1,
			TOUCH_NUM_START_Y = (TEXT_H << 1) + BOX_Y + 2 + 3;

		ae.clearStringBuffer();
		for (int keyIndex = 0; keyIndex < 27; keyIndex++)
		{
		
			final int
				lineX = keyIndex % 5,
				lineY = keyIndex / 5,

			x = (TOUCH_NUM_START_X) + (lineX * (TOUCH_NUM_W)) + (lineX + 1) * (3-1),
			y = (TOUCH_NUM_START_Y) + (lineY * TOUCH_NUM_H) + (lineY + 1) * (3-1),

				START_X = (x),
				START_Y = (y),
				START_H = TOUCH_NUM_H;
			int START_W = TOUCH_NUM_W;

			final SDKString buffer;
			final int TOUCH_CODE;
			
			// letter keys, then the erase key
			if (keyIndex < 26)
			{
				buffer = ae.clearStringBuffer();
				buffer.append(new Character((char) (keyIndex + 'A')).toString());

				// Letter keys use touch code 10 + index, so onPointerPressed recovers the index by
				// subtracting 10.
				TOUCH_CODE = keyIndex + 10;
			} else
			{
				TOUCH_CODE = 10 + 26;
				
				START_W = ((TOUCH_NUM_W) * 2) + (3-1);

				buffer = ae.clearStringBuffer();
				ae.appendStringIdToBuffer(40);
			}

			AppEngine.addTouchData(TOUCH_CODE, START_X, START_Y,  START_W, START_H);
			
			boolean bActive;
			
			// Highlights the key touched this frame.
			bActive = this.touchCodeEnterName == keyIndex;
			int touchCodeEnterName = this.touchCodeEnterName;
			bActive &= touchCodeEnterName != -1;

			g.setColor(34, 0, 0, 0);
			g.fillRoundRect(START_X + 2, START_Y + 2, START_W, START_H, 5, 5);	// buttons shadow
		
			drawNameButtonGradient(g, START_X, START_Y, START_W, START_H, bActive);
			
			ae.drawString(buffer, 0, START_X + (START_W >> 1), START_Y + (START_H >> 1), 3);
		}
	
		 // Reset after drawing so a touch highlights its key for one frame.
		 this.touchCodeEnterName = -1;

		ae.renderSoftkeyBar(g);
	}

//=============================================================================================
// Select Sim State
//=============================================================================================

	private void processKeysSelectSim(int keyCode, int commandKey)
	{
		
		AppEngine ae = m_engine;

		//~~~~

		int gameSlot = ae.getRMSGameSlotIndex();
		final int OLD_GAME_SLOT = gameSlot;

		if (checkKeys(keyCode, commandKey, 0, 68))
		{
			stateTransition(m_state == STATE_SELECT_SIM ? STATE_MAIN : STATE_SELECT_SIM);
		} else if (checkKeys(keyCode, commandKey, 4128, 16))
		{
			// An occupied slot asks load or delete, while an empty one starts creating a sim.
			if (ae.getRMSActiveGame())
			{
				prepareGenericMessageBox(-1, 39);

				ae.setSoftKeys(32, 65536);
				stateTransition(STATE_CONFIRM_LOAD_OR_DELETE);
			} else
			{
				casStart();
			}
		} else if (checkKeys(keyCode, commandKey, 8196, 0))
		{
				// Slots wrap: adding 3 - 1 before the modulo keeps the result non-negative, so
				// slot 0 goes to 2.
				gameSlot = (gameSlot + 3 - 1) % 3;

				if (gameSlot != OLD_GAME_SLOT)
				{
					ae.setRMSGameSlotIndex(gameSlot);

					// Only an occupied slot has a sim whose images need reloading.
					if (ae.getRMSActiveGame())
					{
						reloadCASSim(false);
					}
				}
		} else if (checkKeys(keyCode, commandKey, 16640, 0))
		{
				gameSlot = (gameSlot + 1) % 3;

				if (gameSlot != OLD_GAME_SLOT)
				{
					ae.setRMSGameSlotIndex(gameSlot);

					if (ae.getRMSActiveGame())
					{
						reloadCASSim(false);
					}
				}
		}
	}

	private void renderSelectSim(SDKGraphics g)
	{
		
		AppEngine.clearTouchArray();
		AppEngine ae = m_engine;

		//~~~~

		final int
			VIEWPORT_W = ae.getWidth(),
			VIEWPORT_H = ae.getHeight() - 0,

			POPUP_BUTTON_H = ae.renderPromptButtonsGFX(null, 0, 0, VIEWPORT_W, VIEWPORT_H),
			POPUP_TOP_H = AnimationManager.getAnimFrameHeight(664, 0),
			OFFSET_LEFT = AnimationManager.getAnimFrameWidth(664, 3),
			OFFSET_LEFT_H = AnimationManager.getAnimFrameHeight(664, 3),
			OFFSET_RIGHT = AnimationManager.getAnimFrameWidth(664, 4),
			OFFSET_GAP_H = AnimationManager.getAnimFrameHeight(664, 12),
			OFFSET_TOP_H = POPUP_TOP_H + OFFSET_LEFT_H + OFFSET_LEFT_H + OFFSET_GAP_H,
			OFFSET_H = OFFSET_TOP_H + (POPUP_BUTTON_H == 0 ? 20 : POPUP_BUTTON_H),
			OFFSET_W = OFFSET_LEFT + OFFSET_RIGHT + 10,

			SCREEN_W = VIEWPORT_W - OFFSET_W,
			SCREEN_H = VIEWPORT_H - OFFSET_H,

			STATS_H = (m_uiTextHeight << 2) + 8,

			PREVIEW_BOX_X = OFFSET_LEFT+3,
			PREVIEW_BOX_Y = OFFSET_TOP_H+3,
			PREVIEW_BOX_H = SCREEN_H - 6,

			PREVIEW_W = (SCREEN_W -3-3-3) >> 1,
			PREVIEW_X = (PREVIEW_W >> 1) + 3 + OFFSET_LEFT,

			PREVIEW_Y = (PREVIEW_BOX_Y + PREVIEW_BOX_H) - (calculateCASGroundHeight(PREVIEW_BOX_H) >> 1) - STATS_H * 2/3 ,

			BUTTONS_W = SCREEN_W - 3 - PREVIEW_W - 3 - 3,
			BUTTONS_X = PREVIEW_BOX_X + PREVIEW_W+3;

		int TITLE;
		if (m_state == STATE_SELECT_SIM)
		{
			TITLE = 64;
		} else
		{
			TITLE = 65;
		}
		drawTitleBoxGFX(g, 0, 0, VIEWPORT_W, VIEWPORT_H, TITLE, 5);

		final int BUTTON_OFFSET_H = ae.renderPromptButtonsGFX(null, 0, 0, VIEWPORT_W, VIEWPORT_H);

		if (m_state == STATE_SELECT_SIM)
		{
			ae.renderPromptButtonsGFX(g, 0, 0, VIEWPORT_W, VIEWPORT_H - 0 - BUTTON_OFFSET_H);        
		}
		 
   		 g.setColor(0x32398ec6);	// black (toned)
   		 g.fillRect(PREVIEW_BOX_X, PREVIEW_BOX_Y, PREVIEW_W-1, PREVIEW_BOX_H-1-STATS_H-9);

		// sim preview
		if (ae.getRMSActiveGame())
		{
			drawCASSim(g, PREVIEW_X, PREVIEW_Y, false);
		} else
		{
			// An empty slot shows the static logo instead of a sim.
			ae.drawTheSims3Static(g, 16, PREVIEW_BOX_H / 2 + PREVIEW_BOX_Y - STATS_H);
		}

			final int
				BUTTONS_Y = PREVIEW_BOX_Y,
				BUTTONS_H = (PREVIEW_BOX_H - 3 - 3 - 3 - 0 - STATS_H),
				BUTTON_H = ((BUTTONS_H) - 6) / 3,

				DELETE_Y = (PREVIEW_BOX_Y + BUTTONS_H + STATS_H-0)+3,
				STATS_Y = DELETE_Y - STATS_H,
				STATS_X = PREVIEW_BOX_X,
				STATS_W = SCREEN_W - 3-3;

			int cy = BUTTONS_Y;
			boolean active = false;

			for (int i = 0; i < 3; i++)
			{
				active =false;
				if (i == ae.getRMSGameSlotIndex())
				{
					active = true;
				}

				// Each slot shows its sim's name when occupied, or string 52 otherwise. Touch
				// codes 10 to 12 are 10 plus the slot number.
				drawButtonBox(g, BUTTONS_X, cy, BUTTONS_W, BUTTON_H,
					active, ae.getRMSActiveGame(i) ? ae.getSimName(i) : ae.getString(52));

				AppEngine.addTouchData(i + 10, BUTTONS_X, cy, BUTTONS_W, BUTTON_H);

				cy += BUTTON_H+3;
			}
		
		// stats box
		drawDescBoxDark(g, STATS_X, STATS_Y, STATS_W, STATS_H);

		// Stats are shown only for an occupied slot: persona, mood, career and money, one line
		// each.
		if (ae.getRMSActiveGame())
		{
			SimData simData =  ae.getSimData();

			//~~~~

			final int
				TEXT_X = STATS_X + 4,
				TEXT_X_RIGHT = STATS_X + STATS_W - 4;

			// persona 
			cy = STATS_Y + 4 + 1;

			final int PERSONA_STRING = simData.getPersonaDescString(simData.getPersona());
			ae.drawString(PERSONA_STRING, 1, TEXT_X, cy, 20);
			cy += m_uiTextHeight;

			// mood
			final int MOOD_STRING = simData.getMoodDescStringId();
			ae.drawString(521, 1, TEXT_X, cy, 20);

			ae.drawString(MOOD_STRING, 1, TEXT_X_RIGHT, cy, 24);
			cy += m_uiTextHeight;

			// career
			int career = simData.getSimCareer(0);

			final int CAREER_STRING = simData.getCareerDescString(career);
			ae.drawString(646, 1, TEXT_X, cy, 20);
			ae.drawString(CAREER_STRING, 1, TEXT_X_RIGHT, cy, 24);
			cy += m_uiTextHeight;

			// money
			SDKString money = ae.clearStringBuffer();
			ae.appendMoneyToBuffer(simData.getMoney());
			ae.drawString(money, 1, TEXT_X, cy, 20);
		}

		ae.renderSoftkeyBar(g);
	}

	@Override 
	public void onPointerPressed(int x, int y, int touchedCode) {
		// -1 means no registered area was hit. On the preset category, a tap inside x below 188
		// and y between 61 and 422 steps to the next preset.
		if (touchedCode == -1)
		{
			if (m_state == STATE_CAS_APPEARANCE)
			{
				if ((BUTTON_STRINGS[m_casButtonIndex]) == 723)
				{
					if (    (x) <188
							&&
						(  y) <422
                        &&
						(  y) >61
						)
					{ setAppearancePreset(m_casAttributeIndex + 1); 
					
					}
				}
			}
		
		}
		else
		{
		
			final int menuState = m_engine.getSharedMenuState();

			// An open shared menu takes the touch, with shared state 5 routed to this scene's
			// language menu.
			if (menuState != -1)
			{
				if (menuState == 5)
				{
					m_engine.menuOnPointerPressed(m_languageMenu, x, y, touchedCode);
				} else
				{
					m_engine.sharedMenuOnPointerPressed(x, y, touchedCode);
				}

			} else
			{
				switch (m_state)
				{
				case STATE_LANGUAGE:
					m_engine.menuOnPointerPressed(m_languageMenu, x, y, touchedCode);
					break;

				case STATE_MAIN:
					m_engine.menuOnPointerPressed(m_mainMenu, x, y, touchedCode);
					break;

				case STATE_CAS_PERSONA:
				case STATE_CAS_TRAITS: 
				case STATE_GOALS:
					setTouchedListCursor(touchedCode);
					break;

				case STATE_CAS_NAME:
				{
					if (touchedCode != -1)
					{
                         // Stored for updateCASName and renderCASName, which both clear or act on
                         // it.
                         touchCodeEnterName = touchedCode - 10;
					}
				}
				break;
				
				case STATE_SELECT_SIM: {
					if (touchedCode != -1)
					{
						// Slot touch codes are 10 + slot, so the touch selects the slot at once
						// and reloads its sim if it is occupied.
						final int gameSlot = touchedCode - 10;
						m_engine.setRMSGameSlotIndex(gameSlot);

						if (m_engine.getRMSActiveGame())
						{
							reloadCASSim(false);
						}
					}
				}
				break;
				
				default:
					break;
				}
			}

		}
	}
	
	@Override
	public void onPointerReleased(final int x, final int y, final int touchedCode) {
		final int menuState = m_engine.getSharedMenuState();

		if (menuState != -1)
		{
			if (menuState == 5)
			{
				m_engine.menuOnPointerReleased(m_languageMenu, x, y, touchedCode);
			} else
			{
				m_engine.sharedMenuOnPointerReleased(x,y,touchedCode);
			}
			} else
			{
                switch (m_state){
                case STATE_LANGUAGE:
                    m_engine.menuOnPointerReleased(m_languageMenu, x, y, touchedCode);
                    break;

                case STATE_MAIN:
                    if (m_engine.qq_game_center != null) {
                        int w = m_engine.qq_game_center.getWidth();
                        int h = m_engine.qq_game_center.getHeight();
                        // A release inside the bottom-left image rectangle starts WebNetInterface
                        // with a GameCenterEvent callback, then the main menu handles the release
                        // as usual.
                        if (x <= w && y > m_engine.getHeight() - h) {
                            WebNetInterface.Init(SDKMIDlet.me, new GameCenterEvent());
                            WebNetInterface.StartWeb(SDKMIDlet.me);
                        }
                    }
                    m_engine.menuOnPointerReleased(m_mainMenu, x, y, touchedCode);
                    break;

                case STATE_CAS_APPEARANCE:
                	{
                	final int NUM_BUTTONS = AnimationManager.getAnimFrameCount(700);
					if (touchedCode != -1)
					{
						// Splits the touch code: values below NUM_BUTTONS are categories, and
						// higher ones are value indexes after subtracting NUM_BUTTONS.
						int indexButton = touchedCode - 10;

							if (indexButton < NUM_BUTTONS)
							{
								setAppearanceButtonIndex(indexButton, 0);

								reloadCASSim(false);
							} else
							{
								indexButton -= NUM_BUTTONS;

								setAppearanceAttributeIndex(indexButton, false);

								reloadCASSim(false);
							}
					}
                	}
					break;
				
				case STATE_SELECT_SIM:
					if (touchedCode != -1)
					{
						// Releasing on a slot feeds a press and release of key 16 to the engine.
						m_engine.keyPressed(16);
						m_engine.keyReleased(16);
					}
					break;

				case STATE_CAS_PERSONA:				
					if (touchedCode == -1) break;
					// A tapped row becomes the persona, the same as the select key, and raises the
					// confirm prompt.
					m_engine.getSimData().setPersona(getListCursor());
					m_engine.setSoftKeys(4, 2);
					stateTransition(STATE_CONFIRM_PERSONA);
				break;

				case STATE_CAS_TRAITS:
					{
						if (touchedCode == -1) break;
						final int TRAIT_SELECTED = getListCursor();

						SimData simData =  m_engine.getSimData();

						int NUM_PLAYER_TRAITS;

							// Toggles the touched trait the same way as the select key. Reaching 5
							// traits raises the confirm prompt.
							if (simData.hasSimGotTrait(0, TRAIT_SELECTED) == -1)
							{
								simData.traitPlayerAdd(TRAIT_SELECTED);
							} else
							{	
								simData.traitPlayerRemove(TRAIT_SELECTED);
							}
							
							NUM_PLAYER_TRAITS = m_engine.getSimData().getNumPlayerTraits();
						
							boolean FULL_TRAITS = 5 == NUM_PLAYER_TRAITS;
						
							m_engine.setSoftKeys(4, FULL_TRAITS ? 2 : 0);

							if (FULL_TRAITS)
							{
								stateTransition(STATE_CONFIRM_TRAITS);
							}							
							
							break;
						}

				default:
					break;
				}
			} 
		}

	@Override 
	public void onPointerDragged(int x, int y, int touchedCode) {
		// An open shared menu takes the drag and the scene states are skipped. Shared state 4
		// scrolls text and 5 the language menu.
		if (m_engine.getSharedMenuState() != -1)
		{
			switch (m_engine.getSharedMenuState())
			{
				case 0:
				case 1:
				case 3:
					m_engine.sharedMenuOnPointerDragged (x,  y,  touchedCode);
					break;
				case 4:
					textOnPointerDragged();
					break;
				case 5:
				m_engine.menuOnPointerDragged(m_languageMenu,x, y, touchedCode);
				break;
			}
			return;
	   }
		switch (m_state)
		{
		case STATE_MAIN:
			m_engine.menuOnPointerDragged(m_mainMenu,x, y, touchedCode);
			break;

		case STATE_CAS_PERSONA:
		case STATE_CAS_TRAITS: 				
		case STATE_GOALS: 		
			listOnPointerDragged();
			break;
			}
		
		switch (m_state) {
			case STATE_CAS_APPEARANCE:
			{
				// On the appearance screen, a horizontal drag of more than 20 px from the last
				// step point injects key 8 (leftward) or key 4 (rightward). Only x inside the
				// screen width and y below 420 count.
				int dx = x - oldPointerDragX;

				int LIMIT_X = m_engine.getWidth();
                int LIMIT_Y = 420;
				if ( x < LIMIT_X && y < LIMIT_Y) {

					// a horizontal swipe steps the current attribute
					if (   Math.abs(dx) > 20) {
						// The reference point moves only when a step fires, so slow drags add up
						// until they pass 20 px.
						oldPointerDragX= x;
						if (dx <0){
							m_engine.keyPressed(8);
							m_engine.keyReleased(8);
						}
						if (dx >0){
							m_engine.keyPressed(4);
							m_engine.keyReleased(4);
						}
					}
				}
			}
				break;
		}
	}

	/**
	 * Callback object for WebNetInterface. SendSMSCB returns true and SyncMicBlogCB returns false,
	 * whatever the arguments.
	 */
	public class GameCenterEvent implements WebNetEvent{

		@Override
		public boolean SendSMSCB(int id, String text) {
			return true;
		}

		@Override
		public boolean SyncMicBlogCB(int id, String text) {
			
			return false;
		}
		
	}
}
