/*
 * Fixes layout and text settings for the interface: which of five fonts each kind of text uses,
 * pixel margins, offsets and heights, animation frame numbers, and a few feature switches. Every
 * value is a compile-time constant, so code that reads one holds a copied value and picks up a
 * change only when it is recompiled. Boolean switches such as B_USE_SOFTKEYS also let the compiler
 * drop the branches that test them.
 */
package game;

public interface FormattingConstants  
{
	/**
	 * The font ids below use the values 0 to 4, five in all. Most text kinds share ids 0 and 1. Id
	 * 2 is used only by FONT_MENU_BUFF_IDLE and FONT_WHITE_SMALLCAPS, 3 by FONT_THE and 4 by
	 * FONT_THESMALL.
	 */
	public static final byte NUM_FONTS = 5; 
	public static final byte FONT_BLACK = 1; 
	/**
	 * FONT_BLACK and FONT_BUFF share id 1, so the names act as aliases, and editing one entry
	 * moves only that kind of text to another font.
	 */
	public static final byte FONT_BUFF = 1;
	public static final byte FONT_DEBUG = 0; 
	public static final byte FONT_EVENT_FRAME = 1; 
	public static final byte FONT_EVENT_TEXT = 1; 
	public static final byte FONT_HELP_TEXT = 1; 
	public static final byte FONT_HELP_TICKER = 1; 
	public static final byte FONT_HUD_MONEY = 1; 
	public static final byte FONT_HUD_RELATIONSHIP = 0; 
	public static final byte FONT_HUD_TIME = 1; 
	public static final byte FONT_INFOSCREEN_DREAM = 1; 
	public static final byte FONT_INFOSCREEN_ITEM = 1; 
	public static final byte FONT_INFOSCREEN_LABEL = 1; 
	public static final byte FONT_INFOSCREEN_SUBTITLE = 1; 
	public static final byte FONT_INFOSCREEN_TITLE = 0; 
	public static final byte FONT_LOADING = 0; 
	public static final byte FONT_LOADING_TEXT = 0; 
	public static final byte FONT_MENU_BUFF_IDLE = 2; 
	public static final byte FONT_MENU_ITEM_ACTIVE = 0; 
	public static final byte FONT_MENU_ITEM_IDLE = 1; 
	public static final byte FONT_MENU_TITLE = 0; 
	public static final byte FONT_MESSAGE = 1; 
	public static final byte FONT_MONEY_FLOATER = 0; 
	public static final byte FONT_PERF = 0; 
	public static final byte FONT_RELBAR = 1; 
	public static final byte FONT_RELBAR_LOCKED = 0; 
	public static final byte FONT_SELECT_SIM = 0; 
	public static final byte FONT_SOFTKEY_ACTIVE = 0; 
	public static final byte FONT_SOFTKEY_IDLE = 0; 
	public static final byte FONT_SUBTITLE = 1;
	public static final byte FONT_THE = 3; 
	public static final byte FONT_THESMALL = 4; 
	public static final byte FONT_TICKER = 1; 
	public static final byte FONT_TITLE = 0; 
	public static final byte FONT_TOOLTIP = 1; 
	public static final byte FONT_UI_BUTTON_ACTIVE = 0; 
	public static final byte FONT_UI_BUTTON_INACTIVE = 1; 
	public static final byte FONT_UI_STRING = 1; 
	public static final byte FONT_UI_STRING_BOLD = 0; 
	public static final byte FONT_UI_TEXTBOX = 1; 
	public static final byte FONT_UI_TITLESTRING = 0; 
	public static final byte FONT_UI_WRAPPEDTEXT = 1; 
	public static final byte FONT_WHITE_OUTLINE = 0; 
	public static final byte FONT_WHITE_SMALLCAPS = 2; 
	
	public static final int BUFFSICON_Y_OFFSET = -1;
	public static final int BUFFSTEXT_Y_OFFSET = 1;
	public static final int BUFFTEXT_MARGIN = 4;
	public static final int BUFFTEXT_OFFSET = 8;
	public static final int BUFF_LEADING = 18; 
	public static final boolean B_USE_SOFTKEYS = false;
	public static final int CAS_ATTRIB_PROPORTION_F = 12179;
	public static final int CAS_GROUND_PROPORTION_F = 17902;
	public static final int CURSOR_MARGIN = 983040; // 15 in 16.16 fixed point
	public static final int DESCBOX_MARGIN = 4;
	public static final int DOUBLE_SUBTITLE_H = 30;
	public static final int DOUBLE_TITLE_H = 38;	
	public static final int DROP_TO_SUBTITLE = 30;
	/**
	 * One offset for each fishing-spot direction, 50 for SE and -10 for SW, so the two differ in
	 * sign.
	 */
	public static final int FISHING_MINIGAME_OFFSET_X_SE = 50;
	public static final int FISHING_MINIGAME_OFFSET_X_SW = -10;
	public static final int FISHING_SLIDER_MARGIN = 18;
	public static final int FRAME_BLADDER = 15;
	public static final int FRAME_KICK = 2;
	public static final int FRAME_KISS_N = 3;
	public static final int FRAME_KISS_S = 2;
	public static final int FRAME_SLAP = 2;
	public static final int GEMSPOT_Y_SIMMACROMAP = 16;
	public static final int HOTSPOT_Y_MACROMAPSIM = 7;
	public static final int HOTSPOT_Y_SIM = 38;
	public static final int HOTSPOT_Y_SIM_SMELLY = 30;
	public static final int HUD_DREAM_SPACING = 16;
	/**
	 * Opposite in sign to HUD_DREAM_SPACING, -16 against 16, so the two rows step in opposite
	 * directions.
	 */
	public static final int HUD_MOTIVE_SPACING = -16;
	public static final int INFOSCREEN_DREAM_Y = 2;
	public static final int INFO_MARGIN = 4; 
	public static final int INNERBOX_MARGIN = 8;
	public static final int INVENTORY_ICON_SIZE = 36;
	public static final int MARGIN = 3;
	/**
	 * The soft-key masks are distinct single bits, 2 and 1, so OR-ing them gives 3 for both keys,
	 * and AND with either one tests for that key.
	 */
	public static final int MASK_HAS_LSK = 2;
	public static final int MASK_HAS_RSK = 1;
	/**
	 * As written, 7 + 1 matches MENU_ITEMS_OVERHEAD of 8, and 38 + 8 matches MENU_OVERHEAD of 46.
	 * All of these are separate literals, so editing one part leaves the totals unchanged.
	 */
	public static final int MENU_ITEMS_BOTTOM_MARGIN = 1;
	public static final int MENU_ITEMS_OVERHEAD = 8;
	public static final int MENU_ITEMS_TOP_MARGIN = 7;
	public static final int MENU_ITEMS_X_MARGIN = 2;
	public static final int MENU_OVERHEAD = 46;
	public static final int MENU_SCROLL_BAR_W = 28;
	public static final int MENU_TITLE_HEIGHT = 38;
	public static final int MENU_TITLE_TOP_MARGIN = 10;
	public static final int MENU_X_MARGIN = 10;
	/**
	 * Curtain heights come in slider and timer pairs for N and S. Both timer heights are 34, while
	 * the slider heights are 14 and 64.
	 */
	public static final int MINIGAMECURTAIN_N_H_SLIDER = 14;
	public static final int MINIGAMECURTAIN_N_H_TIMER = 34;
	public static final int MINIGAMECURTAIN_S_H_SLIDER = 64;
	public static final int MINIGAMECURTAIN_S_H_TIMER = 34;
	public static final int MINIGAME_TIMER_MARGIN = 20; 
	public static final int MONEY_FLOATER_MAX = -70;
	public static final int MONEY_FLOATER_MIN = -40; 
	public static final int PERSONA_TEXT_RIGHT_MARGIN = 15;
	public static final int PORTRAIT_OFFSET_X = 20;
	public static final int RELATIONSHIPLIST_BAR_Y_OFFSET = 2;
	public static final int RELATIONSHIPLIST_Y_OFFSET = 5;
	/**
	 * RELBAR_HEIGHT of 30 plus RELBAR_MARGIN of 3 equals the leading of 33, but again as separate
	 * literals.
	 */
	public static final int RELBAR_HEIGHT = 30;
	public static final int RELBAR_LEADING = 33;
	public static final int RELBAR_MARGIN = 3;
	public static final int RELBAR_TEXT_Y_OFFSET = 3;
	public static final int SCROLLBAR_MARGIN = 4;
	public static final int SCROLLBAR_WIDTH = 4;
	public static final int SKILLS_MARGIN = 3;
	public static final int SOFTKEYBAR_HEIGHT = 0;
	public static final int SOFTKEY_HEIGHT_BUTTON = 34;
	public static final int SPACING = 5;
	public static final int STATUSLIST_X_MARGIN = 3;
	public static final int STATUSLIST_Y_OFFSET = 15;
	public static final int TEXTLIST_Y_OFFSET = 15;
	public static final int TEXTLIST_Y_OFFSET_ACTIVE = 15;
	public static final byte TICKER_SPACE_WIDTH= 5;
	public static final int TICKER_SPEED = 3276;
	public static final int TITLEBOX_ARROW_MARGIN = 4;
	public static final int TITLEBOX_ARROW_Y = 3;
	public static final int TITLEBOX_BOTTOM = 5;
	public static final int TITLEBOX_SIDE = 5;
	public static final int TITLEBOX_TITLE = 33;
	public static final int TITLEBOX_TOP = 36;
	public static final int TOP_MONEY_OFFSET_Y = 2;
	public static final int TOUCH_ARROW_MARGIN = 28;
	
	public static final boolean USE_SCREEN_BUFFER = true;
	public static final boolean USE_SCREEN_FULL_BUFFER = true;

}
