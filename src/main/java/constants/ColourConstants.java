/*
 * Names the interface's palette slots as small integer indices, grouped by the screen element each
 * one colours, such as bars, buttons, menus, HUD panels, relationship bars and titles. The int ids
 * cover every value from 0 to 86 exactly once. Three short values give size figures for the
 * palette. Fields of an interface are implicitly public, static and final, so any implementing
 * class can use the names unqualified. All of them are constant expressions, so the compiler
 * copies their values into the code that reads them, and that code must be recompiled after a
 * change.
 */
package constants;

public interface ColourConstants
{
    /**
     * The four empty-bar slots count downward, from 72 to 69, as the suffix rises. The button,
     * active-button, soft-bar and title-panel groups below are numbered the same way.
     */
    static final int COLOR_BAR_EMPTY_00 = 72;
    static final int COLOR_BAR_EMPTY_01 = 71;
    static final int COLOR_BAR_EMPTY_02 = 70;
    static final int COLOR_BAR_EMPTY_03 = 69;
    static final int COLOR_BAR_FILL_BLUE = 41;
    static final int COLOR_BIG_ARROW = 85;
    static final int COLOR_BIG_ARROW_SELECTED = 86;
    static final int COLOR_BLACK = 46;
    static final int COLOR_BUTTON01 = 83;
    static final int COLOR_BUTTON02 = 82;
    static final int COLOR_BUTTON03 = 81;
    static final int COLOR_BUTTON04 = 80;
    static final int COLOR_BUTTON_ACTIVE01 = 79;
    static final int COLOR_BUTTON_ACTIVE02 = 78;
    static final int COLOR_BUTTON_ACTIVE03 = 77;
    static final int COLOR_BUTTON_ACTIVE04 = 76;
    /**
     * These are groups of five consecutive indices: sliders take 11–15, sky 16–20 and ground
     * 21–25.
     */
    static final int COLOR_CAS_ATTRIB_SLIDER_01 = 11;
    static final int COLOR_CAS_ATTRIB_SLIDER_02 = 12;
    static final int COLOR_CAS_ATTRIB_SLIDER_03 = 13;
    static final int COLOR_CAS_ATTRIB_SLIDER_04 = 14;
    static final int COLOR_CAS_ATTRIB_SLIDER_05 = 15;
    static final int COLOR_CAS_GROUND_01 = 21;
    static final int COLOR_CAS_GROUND_02 = 22;
    static final int COLOR_CAS_GROUND_03 = 23;
    static final int COLOR_CAS_GROUND_04 = 24;
    static final int COLOR_CAS_GROUND_05 = 25;
    static final int COLOR_CAS_SKY_01 = 16;
    static final int COLOR_CAS_SKY_02 = 17;
    static final int COLOR_CAS_SKY_03 = 18;
    static final int COLOR_CAS_SKY_04 = 19;
    static final int COLOR_CAS_SKY_05 = 20;
    /**
     * This one is typed short rather than int, and its value 20 is the same as COLOR_CAS_SKY_05,
     * so the two cannot be told apart by value alone.
     */
    static final short COLOR_DATA_FILE = (short)20;
    static final int COLOR_DEFAULT_BLACK = 0;
    static final int COLOR_DELETE_GAME = 29;
    static final int COLOR_DESCRIBER_PANEL_01 = 59;
    static final int COLOR_DESCRIBER_PANEL_02 = 60;
    static final int COLOR_FRAME_PLAQUE_01 = 2;
    static final int COLOR_FRAME_PLAQUE_02 = 3;
    static final int COLOR_FRAME_PLAQUE_03 = 4;
    static final int COLOR_GREEN = 27;
    static final int COLOR_GREY75 = 5;
    static final int COLOR_GREY_230 = 55;
    static final int COLOR_HUD_PANEL_01 = 6;
    static final int COLOR_HUD_PANEL_02 = 7;
    static final int COLOR_HUD_PANEL_03 = 28;
    static final int COLOR_HUD_PANEL_BORDERS = 8;
    static final int COLOR_LIST_ROW_DIVIDE = 61;
    static final int COLOR_MACROMAP_ROAD01 = 58;
    static final int COLOR_MACROMAP_ROAD02 = 57;
    static final int COLOR_MENU_FILL_BLUE = 47;
    static final int COLOR_MENU_PANEL01 = 63;
    static final int COLOR_MENU_PANEL01D = 64;
    static final int COLOR_MENU_PANEL01DD = 65;
    static final int COLOR_MENU_PANEL01DDD = 66;
    static final int COLOR_MENU_PANEL02 = 62;
    static final int COLOR_MENU_SELECT_FILL = 49;
    static final int COLOR_MENU_SELECT_HILIGHT = 48;
    static final int COLOR_MENU_SELECT_SHADOW = 50;
    static final int COLOR_RED = 26;
    static final int COLOR_RED_APPROACH_GREEN01 = 42;
    static final int COLOR_RED_APPROACH_GREEN02 = 43;
    static final int COLOR_RED_APPROACH_GREEN03 = 44;
    static final int COLOR_RELATIONSHIP_BAR_GREEN1 = 32;
    static final int COLOR_RELATIONSHIP_BAR_GREEN2 = 33;
    static final int COLOR_RELATIONSHIP_BAR_GREEN3 = 34;
    static final int COLOR_RELATIONSHIP_BAR_RED1 = 35;
    static final int COLOR_RELATIONSHIP_BAR_RED2 = 36;
    static final int COLOR_RELATIONSHIP_BAR_RED3 = 37;
    static final int COLOR_RELATIONSHIP_BAR_YELLOW1 = 38;
    static final int COLOR_RELATIONSHIP_BAR_YELLOW2 = 39;
    static final int COLOR_RELATIONSHIP_BAR_YELLOW3 = 40;
    static final int COLOR_SLIDEBAR_GREEN = 31;
    static final int COLOR_SLIDEBAR_RED = 30;
    static final int COLOR_SOFT_BAR01 = 75;
    static final int COLOR_SOFT_BAR02 = 74;
    static final int COLOR_SOFT_BAR03 = 73;
    static final int COLOR_TICKERTAPE_01 = 54;
    static final int COLOR_TICKERTAPE_02 = 56;
    static final int COLOR_TICKERTAPE_03 = 84;
    static final int COLOR_TITLE_01 = 51;
    static final int COLOR_TITLE_02 = 52;
    static final int COLOR_TITLE_03_FILL = 53;
    static final int COLOR_TITLE_PANEL_01 = 68;
    static final int COLOR_TITLE_PANEL_02 = 67;
    static final int COLOR_TOOLTIP_BORDER = 9;
    static final int COLOR_TOOLTIP_FILL = 10;
    /**
     * Equals NUM_COLORS times three: 87 × 3 = 261.
     */
    static final short COLOR_TOTAL_SIZE = (short)261;
    static final int COLOR_UI_BORDER = 45;
    static final int COLOR_WHITE = 1;
    /**
     * One more than the highest index, 86, so it counts the slots 0 through 86; a new slot at 87
     * leaves this count one short unless it is raised as well.
     */
    static final short NUM_COLORS = (short)87;
}
