/*
 * Base class for the game's screens: it holds the drawing and input helpers that every scene
 * shares, and leaves lifecycle, rendering, key and pointer handling to abstract methods. Screens
 * are panels of (element id, parameter) short pairs fetched from the engine. drawUI lays a panel
 * out in two passes through drawSubUI and drawUIElement: first it measures with a null graphics
 * object, then it draws, and stretching elements share the spare height. Lists, text screens and
 * menus keep cursor and offset in fields that the input handlers change and the draw methods read.
 * A worker thread runs the subclass's updateLoadingState.
 */
package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import constants.AnimConstants;
import constants.ColourConstants;
import constants.IStringConstants;
import constants.MapConstants;
import constants.MiniGameRepairingConstants;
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

/**
 * Implements many constant interfaces so that subclasses can use their ids unqualified. It also
 * implements Runnable, so the scene itself is the body of the loading thread started in
 * startLoading and updateLoading.
 */
public abstract class Scene
implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, MiniGameRepairingConstants, FormattingConstants, GlobalConstants, OverrideConstants, Runnable {

    public static final byte SCENE_NONE = 0;

    public static final byte SCENE_MENU  = 1;

    public static final byte SCENE_GAME = 2;

    /**
     * Static, so every constructor call overwrites it. All scene instances, and static helpers
     * such as drawButtonBox, use whichever engine was passed in last.
     */
    protected static AppEngine m_engine;

    /**
     * Bit flags for drawGenericMenu's flags argument, combinable with |. Either context flag makes
     * a context menu; if both are set, the left placement wins because it is tested first.
     */
    public static final int MENUFLAG_GENERIC = 0x00000000;

    public static final int MENUFLAG_BORDER = 0x00000001;

    public static final int MENUFLAG_CONTEXTLEFT = 0x00000002;

    public static final int MENUFLAG_CONTEXTRIGHT = 0x00000004;

    public static final int MENUFLAG_HALF_LEFT = 0x00000008;

    public static final int MENUFLAG_JUSTITEMS = 0x00000010;

    public static final int MENUFLAG_MAIN_MENU = 0x00000020;
                                    

    /**
     * Command bits, one per action, tested against masks in checkKeys. YES is 0x100 and NO is
     * 0x200, so the values do not follow declaration order.
     */
    public static final int COMMAND_NONE = 0x00000000;

    public static final int COMMAND_PAUSE = 0x00000001;

    public static final int COMMAND_NEXT = 0x00000002;

    public static final int COMMAND_BACK = 0x00000004;

    public static final int COMMAND_OKAY = 0x00000008;

    public static final int COMMAND_SELECT = 0x00000010;

    public static final int COMMAND_DELETE = 0x00000020;

    public static final int COMMAND_CANCEL = 0x00000040;

    public static final int COMMAND_IGNORE = 0x00000080;

    public static final int COMMAND_NO = 0x00000200;

    public static final int COMMAND_YES = 0x00000100;

    public static final int COMMAND_MENU = 0x00000400;

    public static final int COMMAND_PLACE = 0x00000800;

    public static final int COMMAND_BUY = 0x00001000;

    public static final int COMMAND_SELL = 0x00002000;

    public static final int COMMAND_LANG_SELECT = 0x00004000;

    public static final int COMMAND_LANG_BACK = 0x00008000;

    public static final int COMMAND_LOAD = 0x00010000;

    /**
     * Union of BACK, DELETE, CANCEL, IGNORE, NO and LANG_BACK: 0x4 + 0x20 + 0x40 + 0x80 + 0x200 +
     * 0x8000 = 0x82E4.
     */
    public static final int COMMANDS_REJECT = 0x000082E4;

    /**
     * Union of PAUSE, NEXT, OKAY, SELECT, YES, MENU, PLACE, BUY, SELL and LANG_SELECT, giving
     * 0x7D1B. COMMAND_LOAD belongs to neither this group nor the reject group.
     */
    public static final int COMMANDS_ACCEPT = 0x00007D1B;


    /**
     * The number keys occupy the low ten bits, so KEY_NUMBER (0x3FF) and KEY_TEXT_NUMBER are the
     * same mask.
     */
    public static final int KEY_0 = 0x00000001;

    public static final int KEY_1 = 0x00000002;

    public static final int KEY_2 = 0x00000004;

    public static final int KEY_3 = 0x00000008;

    public static final int KEY_4 = 0x00000010;

    public static final int KEY_5 = 0x00000020;

    public static final int KEY_6 = 0x00000040;

    public static final int KEY_7 = 0x00000080;

    public static final int KEY_8 = 0x00000100;

    public static final int KEY_9 = 0x00000200;

    /**
     * Each direction combines a direction-pad bit with one number key: KEY_UP is KEY_DPAD_UP
     * (0x2000) plus KEY_2 (0x4). KEY_ANY_UP also adds KEY_1 and KEY_3, giving 0x2000 | 0x2 | 0x4 |
     * 0x8 = 0x200E.
     */
    public static final int KEY_UP      = 0x00002004;

    public static final int KEY_ANY_UP = 0x0000200E;


    /**
     * KEY_DOWN is the pad bit 0x4000 plus KEY_8 (0x100). The ANY form also adds KEY_7 and KEY_9,
     * since 0x80 | 0x100 | 0x200 = 0x380.
     */
    public static final int KEY_DOWN    = 0x00004100;

    public static final int KEY_ANY_DOWN = 0x00004380;


    /**
     * KEY_LEFT pairs the pad bit with KEY_4. KEY_ANY_LEFT takes KEY_1, KEY_4 and KEY_7, since 0x2
     * | 0x10 | 0x80 = 0x92.
     */
    public static final int KEY_LEFT    = 0x00008010;

    public static final int KEY_ANY_LEFT = 0x00008092;


    /**
     * KEY_RIGHT pairs the pad bit with KEY_6. KEY_ANY_RIGHT takes KEY_3, KEY_6 and KEY_9, since
     * 0x8 | 0x40 | 0x200 = 0x248.
     */
    public static final int KEY_RIGHT   = 0x00010040;

    public static final int KEY_ANY_RIGHT = 0x00010248;


    /**
     * Fire is the pad fire bit 0x1000 plus KEY_5 (0x20).
     */
    public static final int KEY_FIRE    = 0x00001020;

    public static final int KEY_CLR     = 0x00080000;

    public static final int KEY_MENU = 0x00100000;

    /**
     * All four pad bits (0x1E000) plus KEY_2, KEY_4, KEY_6 and KEY_8 (0x154). This matches the
     * union of the four direction masks, without fire.
     */
    public static final int KEY_ARROW = 0x0001E154;

    public static final int KEY_NUMBER = 0x000003FF;

    public static final int KEY_DPAD_UP      = 0x00002000;

    public static final int KEY_DPAD_DOWN    = 0x00004000;

    public static final int KEY_DPAD_LEFT    = 0x00008000;

    public static final int KEY_DPAD_RIGHT   = 0x00010000;

    public static final int KEY_DPAD_FIRE    = 0x00001000;

    /**
     * The soft keys share their bits with KEY_BB_QW and KEY_BB_OP, and KEY_MENU shares 0x100000
     * with KEY_BB_AS, so a mask test cannot tell those pairs apart.
     */
    public static final int KEY_SOFTL = 0x00020000;

    public static final int KEY_SOFTR = 0x00040000;

    public static final int KEY_BB_QW = 0x00020000;

    public static final int KEY_BB_OP = 0x00040000;

    public static final int KEY_BB_AS = 0x00100000;

    public static final int KEY_BB_ZX = 0x00200000;

    public static final int KEY_BB_L  = 0x00400000;

    public static final int KEY_POUND = 0x00000400;

    public static final int KEY_STAR = 0x00000800;

    public static final int KEY_TEXT_NUMBER = KEY_0 | KEY_1 | KEY_2 | KEY_3 | KEY_4 | KEY_5 | KEY_6 | KEY_7 | KEY_8 | KEY_9;



    // sizes
    public static final int TEXT_Y_PADDING = 1;

    // colour schemes
    public static final int LINE_COLOR = 0x33FFFFFF;

    public static final int MENU_TRANSP_BACKGROUND = 0x03300000;

    /**
     * Passed as the alpha argument, 162, with palette colours in drawMenuSelector.
     */
    public static final int MENU_ALPHA_BG = 0xa2;

    /**
     * Default alpha for drawScrollBar; callers that pass sideLines true get 200 instead.
     */
    public static final int MENU_SCROLLBAR_ALPHA = 0xa2;

    public static final int COLOR_ALPHA_BG = 0x32398EC6;

    // translucent colours
    public static final int CURSOR_SELECTED = 0x33000000;

    public static final int CURSOR_HIGHLIGHT = 0x33000000;

    /**
     * Palette entries 11 up to 15 and back down to 11, a symmetric ramp. Every gradient table here
     * is filled once when the class initializes, so each holds the int colour values read at that
     * moment.
     */
    protected static final int[] GRAD_CAS_LIST = {
        AnimationManager.getColor( 11 ),
        AnimationManager.getColor( 12 ),
        AnimationManager.getColor( 13 ),
        AnimationManager.getColor( 14 ),
        AnimationManager.getColor( 15 ),
        AnimationManager.getColor( 14 ),
        AnimationManager.getColor( 13 ),
        AnimationManager.getColor( 12 ),
        AnimationManager.getColor( 11 )
    };

    /**
     * Ramps over palette entries 16 to 20 for the sky and 21 to 25 for the ground.
     */
    protected static final int[] GRAD_CAS_SKY = {
        AnimationManager.getColor( 16 ),
        AnimationManager.getColor( 17 ),
        AnimationManager.getColor( 18 ),
        AnimationManager.getColor( 19 ),
        AnimationManager.getColor( 20 )
    };

    protected static final int[] GRAD_CAS_GROUND = {
        AnimationManager.getColor( 21 ),
        AnimationManager.getColor( 22 ),
        AnimationManager.getColor( 23 ),
        AnimationManager.getColor( 24 ),
        AnimationManager.getColor( 25 )
    };

    /**
     * Four-int scratch buffer that getAnimFrameCollisionBox fills in drawTitleBox: slots 0 and 1
     * are added to the draw position and slots 2 and 3 serve as clip width and height. Being
     * static, it is shared by all scenes.
     */
    protected static final int[] m_tempInt4 = new int[4];


    // thread states
    protected static final int LOADINGTHREAD_STATE_IDLE = 0;

    protected static final int LOADINGTHREAD_STATE_BUSY = 1;

    protected static final int LOADINGTHREAD_STATE_HOLD_QUIT = 2;

    protected static final int LOADINGTHREAD_STATE_QUIT = 3;


    /**
     * Returns true when key has any bit of keyMask set or command has any bit of commandMask set.
     * On a hit it consumes input through the engine: all pending command keys are cleared, and so
     * is every bit of keyMask, not just the ones pressed. The key argument itself is not changed.
     * With a commandMask of 0, as the list and text handlers pass, only the key test counts.
     */
    public boolean checkKeys( int key, int command, int keyMask, int commandMask ) {
        boolean result = false;

        if(((command & commandMask) != 0) || ((key & keyMask) != 0)) {
            m_engine.clearCommandKeys();

            m_engine.clearKeyBit(keyMask);

            result = true;
        }

        return result;
    }

    protected Scene( AppEngine engine ) {
        m_engine = engine;
    }

    /**
     * Fills the whole screen. The startY overload starts lower and shortens the height by the same
     * amount, so the panel still ends at the screen bottom.
     */
    protected void drawUIFullScreen( SDKGraphics g, int panelId ) {	    
        AppEngine engine = m_engine;
        
        drawUI(g, panelId, 0, 0, engine.getWidth(), engine.getHeight() - 0);

    }

    protected void drawUIFullScreen( SDKGraphics g, int panelId, int startY ) {
        AppEngine engine = m_engine;

        drawUI(g, panelId, 0, startY, engine.getWidth(), engine.getHeight() - 0 - startY);
    }

    /**
     * Derives layout sizes from the screen and font and creates the four arrow players; it must
     * run before any draw or trigger call, since those fields stay null until here. For a 240 by
     * 320 screen with line height 16: message box 216 wide, message wrap 216*4/5 = 172,
     * text-screen wrap 216*17/20 = 183 minus the 4-pixel scroll bar = 179, info wrap 192, and
     * 320*3/5/16 = 12 text-screen lines.
     */
    protected void initUI() {
        AppEngine engine = m_engine;

        m_uiWrappedLineHeight = engine.getLineHeight( 1 );
        
        m_uiMessageBoxWidth = engine.getWidth() * 9 / 10;

        m_uiMessageBoxWrapWidth = m_uiMessageBoxWidth * 4 / 5;

        m_uiTextScreenWrapWidth = m_uiMessageBoxWidth * 17 / 20 - getScrollBarWidth();

        m_uiInfoBoxWrapWidth = engine.getWidth() * 4 / 5;
        
        m_uiTextScreenMaxLines = engine.getHeight() * 3 / 5 / engine.getLineHeight( 1 );
        
        // One line of font 1 plus 2 pixels. Elements 22, 27 and 28 use it as a row height, and
        // textOnPointerDragged uses half of it as the drag threshold.
        m_uiTextHeight = engine.getLineHeight( 1 ) + 2;

        m_arrowLeftAnimPlayer = new AnimPlayer();
        
        m_arrowRightAnimPlayer = new AnimPlayer();

        m_arrowLeftSmallAnimPlayer = new AnimPlayer();

        m_arrowRightSmallAnimPlayer = new AnimPlayer();
    }

    public void triggerLeftArrow() {

    }

    public void triggerRightArrow() {

    }

    public void updateLeftRightArrows( int deltaTime ) {
    }

    /**
     * Starts animation 557 on the small left arrow; updateLeftRightArrowsSmall swaps in 558 once
     * it ends.
     */
    public void triggerLeftArrowSmall() {
        m_arrowLeftSmallAnimPlayer.startAnim( 557, 16 );
    }
    
    public void triggerRightArrowSmall() {
        m_arrowRightSmallAnimPlayer.startAnim( 559, 16 );
    }

    /**
     * Advances both small arrows by deltaTime. Whenever a player has stopped, it starts 558 or 560
     * on it again, so after a triggered 557 or 559 ends, the arrow keeps repeating its follow-on
     * animation.
     */
    public void updateLeftRightArrowsSmall( int deltaTime ) {
        m_arrowLeftSmallAnimPlayer.updateAnim( deltaTime );

        m_arrowRightSmallAnimPlayer.updateAnim( deltaTime );

        if ( !m_arrowLeftSmallAnimPlayer.isAnimating() ) {
            m_arrowLeftSmallAnimPlayer.startAnim( 558, 16 );
        }

        if ( !m_arrowRightSmallAnimPlayer.isAnimating() ) {
            m_arrowRightSmallAnimPlayer.startAnim( 560, 16 );
        }
    }

    /**
     * Writes one slot of the placeholder table. getUIString reads slot index for placeholder id
     * -13 - index, so slot 0 answers -13 and slot 10 answers -23. The value is narrowed to short;
     * it is itself a string id or a dynamic id such as -9.
     */
    public void setUIPlaceholderString( int index, int value ) {
        m_uiStrings[index] = (short) value;
    }

    /**
     * Resolves the panel id through the engine and lays out its element pairs.
     */
    public void drawUI( SDKGraphics g, int panelId, int x, int y, int w, int h ) {
        drawUI( g, getUIPanel( panelId ), x, y, w, h );
    }

    /**
     * Lays out a panel inside (x, y, w, h) in two passes over the shared params buffer. The first
     * drawSubUI call, with no graphics object, only measures, leaving the height of the
     * non-stretching elements in params[3]. If anything stretches, the second pass starts at y and
     * hands h minus that height to the stretching elements. Otherwise the fixed content is centred
     * vertically: with h 320 and 200 fixed pixels, drawing starts at y + 60 with height 200.
     */
    public void drawUI( SDKGraphics g, short[] elements, int x, int y, int w, int h ) {
        // draw nonstretched elements to calculate stretch amount
        int[] params = s_uiParams;

        params[0] = x;

        params[1] = y;

        params[2] = w;

        // The measuring pass starts at height 0, and the first element receives this as its h.
        params[3] = 0;
        
        drawSubUI( null, elements, params );

        params[0] = x;
        
        params[2] = w;

        final int nonStrechHeight = params[3];

        // A non-zero total weight means some element absorbs the spare height, so the panel is
        // top-aligned instead of centred.
        if( getUIPanelStretchWeight( elements ) != 0 ) {
            params[1] = y;

            params[3] = h - nonStrechHeight;
        } else {
            params[1] = ( ( h - nonStrechHeight ) >> 1 ) + y;

            params[3] = nonStrechHeight;
        }

        drawSubUI( g, elements, params );
    }

    /**
     * Lays out one list of (id, parameter) pairs for drawUI and for nested sub-panels (element
     * 37), returning results through params. Pass one measures every element with g null, letting
     * x, y and w run on from element to element, and sums the fixed heights and the stretch
     * weights. Pass two runs only with a real g and restarts at the given origin. On return,
     * params[3] holds the fixed height when measuring, or h plus that height when drawing.
     */
    private void drawSubUI( SDKGraphics g, short[] elements, int[] params ) {
        final int x = params[0];

        final int y = params[1];

        final int w = params[2];

        int h = params[3];

        int nonStretchHeight = 0;

        int numStretches = 0;

        int i;

        for( i = 0; i < elements.length; i += 2 ) {
            final int element = elements[i];

            final int param1 = elements[i+1];

            params[4] = param1;

            // While measuring, each element sees the previous element's reported height in
            // params[3] as its h.
            drawUIElement( null, element, params );

            final int newHeight = params[3];

            numStretches += getUIElementStretchWeight( element, param1 );

            nonStretchHeight += newHeight;
        }

        if( g != null ) {
            int totalHeight = h;

            // When something stretches, the incoming h is only the stretch pool, so the fixed
            // height is added back to get the space available to fixed elements.
            if( numStretches > 0 ) {
                totalHeight += nonStretchHeight;
            }

            params[0] = x;

            params[1] = y;

            params[2] = w;

            int curHeight = 0;

            for( i = 0; i < elements.length; i += 2 ) {
                final int element = elements[i];

                final int param1 = elements[i+1];

                params[4] = param1;

                // Each stretching element takes its share of the pool by weight. With h 100 and
                // weights 1 and 3, they get 100*1/4 = 25 and 100*3/4 = 75; integer division can
                // leave a few pixels unassigned.
                final int weight = getUIElementStretchWeight( element, param1 );

                if( weight != 0 ) {
                    AppEngine.ASSERT( numStretches > 0, "unexpected stretchable found" );

                    final int stretchHeight = h * weight / numStretches;

                    params[3] = stretchHeight;

                    drawUIElement( g, element, params );
                } else {
                    // A fixed element is offered everything below the current position. It reports
                    // its own height back, and curHeight advances by that amount.
                    params[3] = totalHeight - curHeight;

                    drawUIElement( g, element, params );
                }

                curHeight += params[3];
            }
        }

        // Callers read the panel height from params[3]; x, y and w stay where the last element
        // moved them.
        if( g == null ) {
            params[3] = nonStretchHeight;
        } else {
            params[3] = h + nonStretchHeight;
        }
    }

    /**
     * Only three element ids take part in stretching: 29 with its parameter as the weight, 34 with
     * weight 1, and 37 with the total weight of the sub-panel its parameter names, found
     * recursively.
     */
    private final int getUIElementStretchWeight( int element, int param ) {
        int weight = 0;

        switch( element ) {
        case 29:
            // fill gap stretches by its own parameter
            weight = param;

            break;

        case 34:
            weight = 1;

            break;

        case 37:
            weight = getUIPanelStretchWeight( getUIPanel( param ) );

            break;
        }

        return weight;
    }

    /**
     * Sums the weights over a panel's pairs. drawUI uses a zero total to decide to centre the
     * panel.
     */
    private final int getUIPanelStretchWeight( short[] subElements ) {
        int weight = 0;
        
        for( int i = 0; i < subElements.length; i += 2 ) {
            final int subElement = subElements[i];

            final int subParam = subElements[i+1];
            
            weight += getUIElementStretchWeight( subElement, subParam );
        }

        return weight;
    }

    /**
     * Measures (g null) or draws one element inside the box in params, then writes back the box
     * for the next element: updated x, y and w plus the height this element uses. Most elements
     * move y down past their space. Padding elements also narrow x and w, so every later element
     * in the same list is inset. On entry, params[3] is the space drawSubUI offers.
     */
    private void drawUIElement( SDKGraphics g, int element, int[] params ) {
        AppEngine engine = m_engine;

        int x = params[0];

        int y = params[1];

        int w = params[2];

        int h = params[3];

        int param1 = params[4];

        int elementHeight = 0;

        switch( element ) {
        case 0:
            break;

        // popup backgrounds
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        {
            // Element 6 ignores the given width: it uses the message-box width from initUI and
            // centres it, computing (screen width - w) >> 1 because minus binds tighter than
            // shift.
            if ( element == 6 ) {
                w = m_uiMessageBoxWidth;
                x = m_engine.getWidth() - w >> 1;
            }

            if ( g != null ) {
                drawTitleBoxGFX( g, x, y, w, h, param1, element );
            }

            int SCREEN_W = engine.getWidth();
            int SCREEN_H = engine.getHeight() - 0;

            // A call with null graphics only measures the prompt-button strip, so the element can
            // reserve its height.
            int POPUP_BUTTON_H = engine.renderPromptButtonsGFX(null, x, y, w, h);

            //TOP
            int POPUP_TOP_H = AnimationManager.getAnimFrameHeight( 664, 0 );
            int POPUP_BOTTOM_H = POPUP_TOP_H;
            int POPUP_GAP_H = AnimationManager.getAnimFrameHeight( 664, 12 );

            int POPUP_LEFT_W = AnimationManager.getAnimFrameWidth( 664, 3 );
            int POPUP_LEFT_H = AnimationManager.getAnimFrameHeight( 664, 3 );
            
            // Content starts below the top frame, two left-margin frame heights and the separator
            // frame of animation 664. These are the same rows that drawTitleBoxGFX draws above its
            // separator.
            int POPUP_OFFSET_H = POPUP_TOP_H + POPUP_LEFT_H + POPUP_LEFT_H + POPUP_GAP_H;

            int OFFSET_RIGHT_W = AnimationManager.getAnimFrameWidth( 664, 4 );

            int OFFSET_W = POPUP_LEFT_W + OFFSET_RIGHT_W;
            // The content box is inset by the side frame widths. The reported height is this
            // header plus the button strip, or one bottom-frame height when there are no buttons.
            x += POPUP_LEFT_W;
            y += POPUP_OFFSET_H;

            w -= OFFSET_W;
            elementHeight = POPUP_OFFSET_H + (POPUP_BUTTON_H > 0 ? POPUP_BUTTON_H : POPUP_BOTTOM_H);
            break;
        }

        // Element 7, like 27 and the labels, only draws: it reports no height and leaves the box
        // unchanged.
        case 7:
            if( g != null ) {
                drawTitleBoxMargin( g, x, y, w, h );
            }

            break;

        // inner box
        case 8:
            // y moves by 8 but the reported height is 16, so the bottom 8 pixels of padding are
            // counted without being stepped over.
            if( g != null ) {
                drawInnerBox( g, x, y, w, h );
            }

            x += 8;

            y += 8;

            w -= 16;

            elementHeight = 16;

            break;

        // inner box padding only
        case 9:
            x += 8;

            y += 8;

            w -= 16;

            elementHeight = 16;

            break;

        // description box
        case 10:
            if( g != null ) {
                drawDescBox( g, x, y, w, h );
            }

            x += 4;

            y += 4;

            w -= 8;

            elementHeight = 8;

            break;

        // labels
        case 12:
        case 13:
        case 14:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
            // Labels report zero height and leave the box unchanged, so a following element shares
            // their row. A placeholder slot holding 24 gives a null string, and nothing is drawn.
            if( g != null ) {
                SDKString str = getUIString( param1 );

                if( str != null ) {
                    int labelX = x;

                    int labelY = y + 1;

                    int anchor = 20;

                    // The x position depends on the element: the right edge for 17 and 20, the
                    // centre for 18 and 21, 10 pixels in from the left or right edge for 13 and 14
                    // (also centred vertically in h), and the left edge otherwise.
                    switch( element ) {
                    case 17:
                    case 20:
                        labelX += w;

                        anchor = 24;

                        break;

                    case 18:
                    case 21:
                        labelX += w >> 1;

                        anchor = 17;

                        break;

                    case 13:
                        labelX += 10;

                        labelY += h >> 1;

                        anchor = 20;

                        break;

                    case 14:
                        labelX += w - 10;

                        labelY += h >> 1;

                        anchor = 24;

                        break;
                        
                    }

                    // Elements 19, 20 and 21 use font 0; the other label ids use font 1.
                    engine.drawString( str, element == 19 ||
                                            element == 20 ||
                                            element == 21 ?
                                        0 : 1,
                                        labelX, labelY, anchor );

                }
            }

            break;

        case 22:
            elementHeight = m_uiTextHeight;
            
            y += elementHeight;

            break;

        // centered wrapped string
        case 23:
        case 24:
            // param1 is a minimum line count: with param1 3, two wrapped lines and a 16-pixel line
            // height, the element is 48 high. When drawing, element 24 instead fills the whole
            // offered height. Both centre the text within the height they use.
            elementHeight = Math.max( param1, engine.getNumWrappedLines() ) * m_uiWrappedLineHeight;

            if( g != null ) {
                if( element == 24 ) {
                    elementHeight = h;
                }

                param1 = ( elementHeight >> 1 ) + y;

                engine.drawWrappedString( 1, x + ( w >> 1 ), param1, 3 );
            }

            y += elementHeight;

            break;

        // divider
        case 25:
            // A one-pixel line that starts 1 pixel in from the left and ends 2 pixels short of the
            // right.
            elementHeight = 1;

            if( g != null ) {
                final int x1 = x + 1;

                final int w1 = w - 3;

                g.setColor( LINE_COLOR );

                g.fillRect( x1, y, w1, 1 );
            }

            y++;

            break;

        // Paints a 3-pixel band at y, then fills from y + 3 down to 3 pixels above the screen
        // bottom. It resets x and w to the full screen width, so later elements span the whole
        // screen. Measuring reports the offered h; drawing reports h minus the filled height.
        case 26:
        {
            final int WIDTH = engine.getWidth();

            final int GAP_TOP = y + 3;

            final int GAP_BOTTOM = engine.getHeight() - 0 - 3;

            final int HEIGHT = GAP_BOTTOM - GAP_TOP;

            if ( g != null ) {
                AnimationManager.setColor( g, 63 );
                g.fillRect(0, y, WIDTH, 3);

                AnimationManager.setColor( g, 62 );
                g.fillRect(0, GAP_TOP, WIDTH, HEIGHT);

                y = GAP_TOP;
                elementHeight = h - HEIGHT;
            } else {
                elementHeight = h;
                y = GAP_TOP;
            }

            x = 0;
            w = WIDTH;
            break;
        }

        // Draws a band one text row tall starting 2 pixels above y, with 1-pixel edges top and
        // bottom. It neither moves y nor reports any height.
        case 27:
            if( g != null ) {
                final int LINE_HEIGHT = m_uiTextHeight + 2;

                final int LINE_WIDTH = w;

                final int LINE_TOP = y - 2;

                AnimationManager.setColor( g, 63 );
                g.fillRect(x, LINE_TOP, LINE_WIDTH, 1);
                g.fillRect(x, LINE_TOP + LINE_HEIGHT - 1, LINE_WIDTH, 1);

                g.setColor( LINE_COLOR );
                g.fillRect(x, LINE_TOP + 1, LINE_WIDTH, LINE_HEIGHT - 2);
            }
            break;

        // string in a box
        case 28:
        {
            // The box is the text height plus 8. When drawing, it is 4/5 of the width and centred:
            // w 200 gives a 160-wide box at x + 20. The string sits at the box centre, 2 pixels
            // low.
            final int BOX_H = m_uiTextHeight + 8;

            if( g != null ) {
                final int BOX_W = w * 4/5;

                final int BOX_X = x + ( ( w - BOX_W ) >> 1);

                drawInnerBox( g, BOX_X, y, BOX_W, BOX_H );

                final int TEXT_X = BOX_X + ( ( BOX_W ) >> 1);

                final int TEXT_Y = ((BOX_H ) >> 1) + y + 2;
                engine.drawString( getUIString( param1 ), 0,
                                    TEXT_X, TEXT_Y,
                                    3 );
            }

            elementHeight = BOX_H;

            y += elementHeight;

            break;
        }

        // fill gap
        case 29:
            // Height is claimed only when drawing, so measuring counts this element as zero and
            // its space comes from its stretch weight.
            if( g != null ) {
                elementHeight = h;

                y += elementHeight;
            }

            break;

        // padding
        case 30:
        {
            // Inset on all four sides: x and y move by size, w shrinks by twice size, and the
            // reported height of 2*size covers both top and bottom.
            int size = param1;

            x += size;

            w -= size << 1;

            y += size;

            elementHeight = size << 1;
        }
            break;

        // horizontal padding
        case 31:
        {
            // Inset at the left and right only; no height is reported.
            int size = param1;

            x += size;

            w -= size << 1;
        }

            break;

        // vertical gap
        case 32:
        {
            // y moves by size, while the reported height is twice size.
            int size = param1;

            y += size;

            elementHeight = size << 1;
        }

            break;

        // vertical space
        case 33:
        {
            // Reports exactly the space it steps over.
            int size = param1;

            y += size;

            elementHeight = size;
        }

            break;

        // list
        case 34:
            // Lists claim height only when drawing. drawUIList rounds the height to whole rows, so
            // it may differ from what was offered.
            if( g != null ) {
                h = drawUIList( g, x, y, w, h, param1 );

                elementHeight = h;

                y += elementHeight;
            }

            break;

        case 35:
            // drawTextBox reports the same height in both passes, so the text box counts as fixed
            // content.
            elementHeight = drawTextBox( g, params );

            y += elementHeight;

            break;

        case 36:
        {
            // The text-box height minus the height the button strip would take, measured with a
            // null graphics call.
            final int BUTTON_H = engine.renderPromptButtonsGFX( null, x, y, w, h );

            elementHeight = drawTextBoxGFX( g, params ) - BUTTON_H;

            y += elementHeight;
            break;
        }

        // sub panel
        case 37:
        {
            // Recurses with the same params array: drawSubUI reads the current box from it and
            // leaves the sub-panel's height in params[3]. The local y keeps the position from
            // before the call.
            short[] subElements = getUIPanel( param1 );

            drawSubUI( g, subElements, params );

            elementHeight = params[3];

            y += elementHeight;

            break;
        }

        case 38:
            // Elements 38 to 46 cast this scene to a subclass. 38 needs a SceneMenu; 40, 42, 43,
            // 45 and 46 need a SceneGame, as do the portraits for 41 and 44. Any other scene gets
            // a ClassCastException. These elements receive 0 as their height, since elementHeight
            // is still 0 here.
            elementHeight = ( (SceneMenu) this ).drawUIPersonaDesc( g, x, y, w, elementHeight );

            y += elementHeight;

            break;

        case 39:
        case 41:
        case 44:
            elementHeight = drawUITraitsList( g, x, y, w, elementHeight, element );

            y += elementHeight;

            break;

        case 40:
            elementHeight = ( (SceneGame) this ).drawUICurrentDream( g, x, y, w, elementHeight );

            y += elementHeight;

            break;

        case 42:
            elementHeight = ( (SceneGame) this ).drawUISkill( g, x, y, w, elementHeight, param1 );

            y += elementHeight;

            break;

        case 43:
            elementHeight = ( (SceneGame) this ).drawUIRelationship( g, x, y, w, elementHeight );

            y += elementHeight;

            break;

        case 45:
            // the preview writes its own layout results into params
            ((SceneGame) this).drawUIFurniturePreview( g, params );

            // Returning skips the write-back below, so x, y, w and height keep what
            // drawUIFurniturePreview stored.
            return;

        case 46:
            elementHeight = ( (SceneGame) this ).drawUIGetItem( g, x, y, w, elementHeight );

            y += elementHeight;

            break;

        // prompt buttons
        case 47:
            elementHeight = engine.renderPromptButtons( g, x, y, w, h );

            y += elementHeight;

            break;

        case 48:
        {
            // Widens the strip back out by the popup side frames of animation 664, undoing the
            // inset that elements 1 to 6 applied, so the buttons span the frame's full width.
            int POPUP_LEFT_W = AnimationManager.getAnimFrameWidth( 664, 3 );

            int POPUP_RIGHT_W = AnimationManager.getAnimFrameWidth( 664, 4 );
            
            elementHeight = engine.renderPromptButtonsGFX( g, x - POPUP_LEFT_W, y,
                                                     w + (POPUP_LEFT_W + POPUP_RIGHT_W), h);
            y += elementHeight;
            break;
        }

        default:
            AppEngine.ASSERT( false, "invalid ui element" );

            break;
        }

        params[0] = x;

        params[1] = y;

        params[2] = w;

        params[3] = elementHeight;
    }

    /**
     * Draws a title box without image frames. The gradient header is clipped to the height of
     * animation 590's first frame. Except for type 5, a one-pixel border and a filled body follow
     * below it; type 5 draws a rounded gradient over the whole box instead. Type 3 adds the small
     * arrows, and type 4 adds a sprite at both ends of the header.
     */
    public void drawTitleBox( SDKGraphics g, int x, int y, int w, int h, int title, int type ) {
        AppEngine engine = m_engine;

        if( type == 5 ) {
            drawRoundedBox( g, x, y, w, h );
        }

        int oldClipX = g.getClipX();

        int oldClipY = g.getClipY();

        int oldClipWidth = g.getClipWidth();

        int oldClipHeight = g.getClipHeight();

        final int CORNER_SIZE_X = AnimationManager.getAnimFrameWidth( 590, 0 );
        final int CORNER_HEIGHT = AnimationManager.getAnimFrameHeight( 590, 0 );

        g.setClip( x, y, w, CORNER_HEIGHT );

        // The gradient is drawn taller than the clip, so only its upper part shows.
        g.drawVerticalGradient( x, y, w, CORNER_HEIGHT + 10 /*fix rounded corners*/, 5, GRAD_CAS_LIST );

        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

        if ( type != 5 ) {
        // 1 pixel thick lines
            AnimationManager.setColor( g, 0 );
            g.fillRect( x, y + CORNER_HEIGHT, 1, h - CORNER_HEIGHT );
            g.fillRect( x + w - 1, y + CORNER_HEIGHT, 1, h - CORNER_HEIGHT );

            g.fillRect( x, y + h - 1 , w, 1);

            AnimationManager.setColor( g, 62 );
            g.fillRect( x + 1, y + CORNER_HEIGHT, w - 2, h - CORNER_HEIGHT - 1 );
        }

        if( title != -1 ) {
            final int TITLE_X = x + ( w >> 1);

            final int TITLE_Y = y + ( CORNER_HEIGHT >> 1);

            engine.drawString( getUIString( title ), 0, TITLE_X, TITLE_Y, 3 );
        }

        if( type == 3 ) {
            final int ARROW_Y = y + 3;

            final int ARROW_LEFT = x + 4;

            final int ARROW_RIGHT = x + w - 4;

            m_arrowLeftSmallAnimPlayer.drawAnim( g, ARROW_LEFT, ARROW_Y );

            m_arrowRightSmallAnimPlayer.drawAnim( g, ARROW_RIGHT, ARROW_Y );

            int w2 = AnimationManager.getAnimFrameWidth( 558, 0 ) << 1;
            int h2 = AnimationManager.getAnimFrameHeight( 558, 0 ) << 1;
        }

        // Type 4 requires title to be a placeholder id from -13 to -23, because it reads the
        // placeholder table directly. Stored string id 209, 205, 208 or 204 picks one of four
        // animations; any other id draws no sprite.
        if( type == 4 ) {
            final int SPRITE = getUIPlaceholderStringId( title );

            int animId = -1;

            if ( SPRITE == 209 ) {
                animId = 679;
            } else if ( SPRITE == 205 ) {
                animId = 681;
            } else if ( SPRITE == 208 ) {
                animId = 680;
            } else if ( SPRITE == 204 ) {
                animId = 682;
            }

            if( animId != -1 ) {
                // render left
                AnimationManager.getAnimFrameCollisionBox( m_tempInt4, animId, 0, 0 );
                // Each copy is clipped to frame 0's collision box at its own position. The right
                // copy is drawn one box width to the left of the header's right edge.
                g.setClip( m_tempInt4[0] + x, m_tempInt4[1] + y, m_tempInt4[2], m_tempInt4[3] );
                AnimationManager.drawAnimFrame( g, animId, 0, x, y );

                // render right
                g.setClip( x + w - m_tempInt4[2] + m_tempInt4[0], m_tempInt4[1] + y, m_tempInt4[2], m_tempInt4[3] );
                AnimationManager.drawAnimFrame( g, animId, 0, x + w - m_tempInt4[2], y );

                g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
            }
        }
    }

    /**
     * Draws a nine-slice popup from animation 664: frames 0, 1 and 2 along the top, 3 and 4 down
     * the sides, 5, 6 and 7 along the bottom, and 12, 13 and 14 as a separator under the title.
     * Stretched edges are tiled inside clips, and the centre gets two gradients split at the
     * separator. Corners, title and optional arrows go on top. The caller's clip is saved first
     * and restored at the end.
     */
    public void drawTitleBoxGFX( SDKGraphics g, int x, int y, int w, int h, int title, int type ) {
        AppEngine engine = m_engine;

        int oldClipX = g.getClipX();

        int oldClipY = g.getClipY();

        int oldClipWidth = g.getClipWidth();

        int oldClipHeight = g.getClipHeight();
        

        //TOP
        final int CORNER_TOP_LEFT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 0 );
        final int CORNER_TOP_RIGHT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 2 );
        final int CORNER_TOP_MIDDLE_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 1 );
        final int CORNER_TOP_MIDDLE_FRAME_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 1 );
        // The span between the corners. If the box is narrower than its two corners, the span
        // falls back to one frame width instead of going to zero or below.
        int hgap = w - CORNER_TOP_LEFT_WIDTH - CORNER_TOP_RIGHT_WIDTH;
        int CORNER_TOP_MIDDLE_WIDTH = hgap > 0 ? hgap : CORNER_TOP_MIDDLE_FRAME_WIDTH;
        final int CORNER_TOP_LEFT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 0 );
        final int CORNER_TOP_RIGHT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 2 );

        //BOTTOM
        final int CORNER_BOTTOM_LEFT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 5 );
        final int CORNER_BOTTOM_RIGHT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 7 );
        final int CORNER_BOTTOM_MIDDLE_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 6 );
        final int CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT  = AnimationManager.getAnimFrameHeight( 664, 6 );
        hgap = w - CORNER_BOTTOM_LEFT_WIDTH - CORNER_BOTTOM_RIGHT_WIDTH;
        int CORNER_BOTTOM_MIDDLE_WIDTH = hgap > 0 ? hgap : CORNER_BOTTOM_MIDDLE_FRAME_WIDTH;

        final int CORNER_BOTTOM_LEFT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 5 );
        final int CORNER_BOTTOM_RIGHT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 7 );

        //MARGIN
        final int MARGIN_LEFT_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 3 );
        
        final int MARGIN_LEFT_FRAME_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 3 );
        final int hgap1 = h - CORNER_TOP_LEFT_HEIGHT - CORNER_BOTTOM_LEFT_HEIGHT;
        final int MARGIN_LEFT_HEIGHT = hgap1 > 0 ? hgap1 : MARGIN_LEFT_FRAME_HEIGHT;

        final int MARGIN_RIGHT_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 4 );
        
        final int MARGIN_RIGHT_FRAME_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 4 );
        final int hgap2 = h - CORNER_TOP_RIGHT_HEIGHT - CORNER_BOTTOM_RIGHT_HEIGHT;
        final int MARGIN_RIGHT_HEIGHT = hgap2 > 0 ? hgap2 : MARGIN_RIGHT_FRAME_HEIGHT;

        // CENTER
        int CENTER_X = x + MARGIN_LEFT_FRAME_WIDTH;
        int CENTER_Y = y + CORNER_TOP_MIDDLE_FRAME_HEIGHT;

        int hgap3 = w - MARGIN_LEFT_FRAME_WIDTH - MARGIN_RIGHT_FRAME_WIDTH;
        int CENTER_W = hgap3 > 0 ? hgap3 : CORNER_TOP_LEFT_WIDTH + CORNER_TOP_RIGHT_WIDTH + CORNER_BOTTOM_MIDDLE_WIDTH
                - MARGIN_LEFT_FRAME_WIDTH - MARGIN_RIGHT_FRAME_WIDTH;
        final int hgap4 = h - CORNER_TOP_MIDDLE_FRAME_HEIGHT - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;
        int CENTER_H = hgap4 > 0? hgap4 : CORNER_TOP_LEFT_HEIGHT + CORNER_BOTTOM_LEFT_HEIGHT + MARGIN_LEFT_FRAME_HEIGHT
                - CORNER_TOP_MIDDLE_FRAME_HEIGHT - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;

        //GAP
        int GAP_FRAME_LEFT_W = AnimationManager.getAnimFrameWidth( 664, 12 );
        int GAP_FRAME_LEFT_H = AnimationManager.getAnimFrameHeight( 664, 12 );
        int GAP_FRAME_LEFT_X = x;
        // The separator sits below the top frame plus two margin-frame heights; elements 1 to 6 in
        // drawUIElement reserve the same amount.
        int GAP_FRAME_LEFT_Y = y + CORNER_TOP_LEFT_HEIGHT + (MARGIN_LEFT_FRAME_HEIGHT << 1);

        int GAP_FRAME_MIDDLE_W = AnimationManager.getAnimFrameWidth( 664, 13 );
        int GAP_FRAME_MIDDLE_H = AnimationManager.getAnimFrameHeight( 664, 13 );
        int GAP_FRAME_MIDDLE_X = x + AnimationManager.getAnimFrameWidth( 664, 12 );
        int GAP_FRAME_MIDDLE_Y = GAP_FRAME_LEFT_Y + (GAP_FRAME_LEFT_H >> 1) - (GAP_FRAME_MIDDLE_H>>1);

        int GAP_FRAME_RIGHT_W = AnimationManager.getAnimFrameWidth( 664, 14 );
        int GAP_FRAME_RIGHT_X = x + w - GAP_FRAME_RIGHT_W;
        int GAP_FRAME_RIGHT_Y = GAP_FRAME_LEFT_Y;

        hgap = w - GAP_FRAME_LEFT_W - GAP_FRAME_RIGHT_W;
        int GAP_MIDDLE_W = hgap > 0 ? hgap : GAP_FRAME_LEFT_W + GAP_FRAME_RIGHT_W;

        //BACKGROUND
        
            // MIDDLE
            final int repeatTopX = CORNER_TOP_MIDDLE_WIDTH / CORNER_TOP_MIDDLE_FRAME_WIDTH + 1;
            int clipX = x + CORNER_TOP_LEFT_WIDTH;
            int clipY = y;
            int clipw = CORNER_TOP_MIDDLE_WIDTH;
            int cliph = CORNER_TOP_MIDDLE_FRAME_HEIGHT;

            g.setClip( clipX, clipY, clipw, cliph );

            // The tile count is span / frame width + 1, so the last tile always covers any
            // remainder and the clip cuts off the overflow. A 100-pixel span with 32-pixel tiles
            // draws 4 tiles (128 pixels), trimmed to 100.
            for( int idx = 0; idx < repeatTopX; idx ++ ) {
                int beginX = clipX + idx * CORNER_TOP_MIDDLE_FRAME_WIDTH;
                AnimationManager.drawAnimFrame( g, 664, 1, beginX, clipY );
            }

            final int repeatBottomX = CORNER_BOTTOM_MIDDLE_WIDTH / CORNER_BOTTOM_MIDDLE_FRAME_WIDTH + 1;
            clipX = x + CORNER_BOTTOM_LEFT_WIDTH;
            hgap = h - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;
            // The bottom row sits at y + h minus its own height. For boxes too short for that, it
            // falls back to just below the centre area.
            clipY = y + (hgap > 0 ? hgap : CORNER_TOP_MIDDLE_FRAME_HEIGHT + CENTER_H);
            clipw = CORNER_BOTTOM_MIDDLE_WIDTH;
            cliph = CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;

            g.setClip( clipX, clipY, clipw, cliph );

            for( int idx = 0; idx < repeatBottomX; idx ++ ) {
                int beginX = clipX + idx * CORNER_BOTTOM_MIDDLE_FRAME_WIDTH;
                AnimationManager.drawAnimFrame( g, 664, 6, beginX, clipY );
            }

             // MARGINS SIDES
            final int repeatLeftY = MARGIN_LEFT_HEIGHT / MARGIN_LEFT_FRAME_HEIGHT + 1;
            clipX = x;
            clipY = y + CORNER_TOP_LEFT_HEIGHT;
            clipw = MARGIN_LEFT_FRAME_WIDTH;
            cliph = MARGIN_LEFT_HEIGHT;
            
            g.setClip( clipX, clipY, clipw, cliph );

            for( int idx = 0; idx < repeatLeftY; idx ++ ) {
                int beginY = clipY + idx * MARGIN_LEFT_FRAME_HEIGHT;
                AnimationManager.drawAnimFrame( g, 664, 3, clipX, beginY );
            }

            final int repeatRightY = MARGIN_RIGHT_HEIGHT / MARGIN_RIGHT_FRAME_HEIGHT + 1;
            hgap = w - MARGIN_RIGHT_FRAME_WIDTH;
            clipX = x + (hgap > 0 ? hgap : MARGIN_LEFT_FRAME_WIDTH + CENTER_W);
            clipY = y + CORNER_TOP_RIGHT_HEIGHT;
            clipw = MARGIN_RIGHT_FRAME_WIDTH;
            cliph = MARGIN_RIGHT_HEIGHT;

            g.setClip( clipX, clipY, clipw, cliph );

            for( int idx = 0; idx < repeatRightY; idx ++ ) {
                int beginY = clipY + idx * MARGIN_RIGHT_FRAME_HEIGHT;
                AnimationManager.drawAnimFrame( g, 664, 4, clipX, beginY );
            }

            // The centre clip bounds both gradients. The title colours run from the top of the
            // centre to the separator, and the content colours from below the separator to the top
            // of the bottom row.
            g.setClip( CENTER_X, CENTER_Y, CENTER_W, CENTER_H );

            hgap = h - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;
            clipY = y + (hgap > 0 ? hgap : CORNER_TOP_MIDDLE_FRAME_HEIGHT + CENTER_H);
            int CENTER_CONTENT_H = clipY - ( GAP_FRAME_MIDDLE_Y + GAP_FRAME_MIDDLE_H );

            g.drawVerticalGradient( CENTER_X, CENTER_Y, CENTER_W, GAP_FRAME_MIDDLE_Y - CENTER_Y, 0, colors_popup_title );
            g.drawVerticalGradient( CENTER_X, GAP_FRAME_MIDDLE_Y + GAP_FRAME_MIDDLE_H, CENTER_W, CENTER_CONTENT_H, 0, colors_popup_content );

        // The clip is restored before the separator and corners are drawn, so they may extend over
        // the tiled edges.
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);


        // GAP SEPARATOR
            // LEFT
            AnimationManager.drawAnimFrame( g, 664, 12, GAP_FRAME_LEFT_X, GAP_FRAME_LEFT_Y );

            // The separator's middle is tiled one frame past the span, the same way as the edges,
            // but without a clip.
            int repeatgapX = GAP_MIDDLE_W / GAP_FRAME_MIDDLE_W + 1;
            for( int idx = 0; idx < repeatgapX; idx ++ ) {
                int beginX = GAP_FRAME_MIDDLE_X + idx * GAP_FRAME_MIDDLE_W;
                AnimationManager.drawAnimFrame( g, 664, 13, beginX, GAP_FRAME_MIDDLE_Y );
            }

            // RIGHT
            AnimationManager.drawAnimFrame( g, 664, 14, GAP_FRAME_RIGHT_X, GAP_FRAME_RIGHT_Y );

        // BORDERS
            AnimationManager.drawAnimFrame( g, 664, 0, x, y);
            AnimationManager.drawAnimFrame( g, 664, 2, x + CORNER_TOP_LEFT_WIDTH + CORNER_TOP_MIDDLE_WIDTH, y);

            AnimationManager.drawAnimFrame( g, 664, 5, x, y + CORNER_TOP_LEFT_HEIGHT + MARGIN_LEFT_HEIGHT );
            AnimationManager.drawAnimFrame( g, 664, 7, x + CORNER_BOTTOM_LEFT_WIDTH + CORNER_BOTTOM_MIDDLE_WIDTH, y + CORNER_TOP_LEFT_HEIGHT + MARGIN_LEFT_HEIGHT );

      // TITLE
        final int TITLE_X = x + ( w >> 1);

        // The title is centred in the band above the separator: half of the top height, two margin
        // heights and the separator height.
        final int TITLE_Y = y + ((CORNER_TOP_LEFT_HEIGHT + MARGIN_LEFT_FRAME_HEIGHT + MARGIN_LEFT_FRAME_HEIGHT + GAP_FRAME_LEFT_H) >> 1);
        
        if( title != -1 ) {
            engine.drawString( getUIString( title ), 0, TITLE_X, TITLE_Y, 3 );
        }

        //draw arrows
        if( type == 3 ) {
            final int TOUCH_W = AnimationManager.getAnimFrameWidth( 558, 0 );
            final int TOUCH_H = AnimationManager.getAnimFrameHeight( 558, 0 );

            // The arrows are centred on the title line and sit one arrow-frame width inside each
            // side margin.
            final int ARROW_Y = TITLE_Y - (TOUCH_H>>1);
            final int ARROW_LEFT = x + MARGIN_LEFT_FRAME_WIDTH + TOUCH_W;
            final int ARROW_RIGHT = x + w - MARGIN_RIGHT_FRAME_WIDTH - TOUCH_W;

            m_arrowLeftSmallAnimPlayer.drawAnim( g, ARROW_LEFT, ARROW_Y );

            m_arrowRightSmallAnimPlayer.drawAnim( g, ARROW_RIGHT, ARROW_Y );
        }

        
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Draws the same frame as drawTitleBoxGFX but without the separator frames. When title is -1,
     * the separator position collapses to y and its height to 0, so the content gradient starts at
     * y and, inside the centre clip, fills the whole centre.
     */
    public void drawTitleBoxFullGFX( SDKGraphics g, int x, int y, int w, int h, int title, int type ) {
        AppEngine engine = m_engine;

        int oldClipX = g.getClipX();

        int oldClipY = g.getClipY();

        int oldClipWidth = g.getClipWidth();

        int oldClipHeight = g.getClipHeight();


        //TOP
        final int CORNER_TOP_LEFT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 0 );
        final int CORNER_TOP_RIGHT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 2 );
        final int CORNER_TOP_MIDDLE_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 1 );
        final int CORNER_TOP_MIDDLE_FRAME_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 1 );
        int hgap = w - CORNER_TOP_LEFT_WIDTH - CORNER_TOP_RIGHT_WIDTH;
        int CORNER_TOP_MIDDLE_WIDTH = hgap > 0 ? hgap : CORNER_TOP_MIDDLE_FRAME_WIDTH;
        final int CORNER_TOP_LEFT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 0 );
        final int CORNER_TOP_RIGHT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 2 );

        //BOTTOM
        final int CORNER_BOTTOM_LEFT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 5 );
        final int CORNER_BOTTOM_RIGHT_WIDTH = AnimationManager.getAnimFrameWidth( 664, 7 );
        final int CORNER_BOTTOM_MIDDLE_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 6 );
        final int CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT  = AnimationManager.getAnimFrameHeight( 664, 6 );
        hgap = w - CORNER_BOTTOM_LEFT_WIDTH - CORNER_BOTTOM_RIGHT_WIDTH;
        int CORNER_BOTTOM_MIDDLE_WIDTH = hgap > 0 ? hgap : CORNER_BOTTOM_MIDDLE_FRAME_WIDTH;

        final int CORNER_BOTTOM_LEFT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 5 );
        final int CORNER_BOTTOM_RIGHT_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 7 );

        //MARGIN
        final int MARGIN_LEFT_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 3 );

        final int MARGIN_LEFT_FRAME_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 3 );
        final int hgap1 = h - CORNER_TOP_LEFT_HEIGHT - CORNER_BOTTOM_LEFT_HEIGHT;
        final int MARGIN_LEFT_HEIGHT = hgap1 > 0 ? hgap1 : MARGIN_LEFT_FRAME_HEIGHT;

        final int MARGIN_RIGHT_FRAME_WIDTH = AnimationManager.getAnimFrameWidth( 664, 4 );

        final int MARGIN_RIGHT_FRAME_HEIGHT = AnimationManager.getAnimFrameHeight( 664, 4 );
        final int hgap2 = h - CORNER_TOP_RIGHT_HEIGHT - CORNER_BOTTOM_RIGHT_HEIGHT;
        final int MARGIN_RIGHT_HEIGHT = hgap2 > 0 ? hgap2 : MARGIN_RIGHT_FRAME_HEIGHT;

        // CENTER
        int CENTER_X = x + MARGIN_LEFT_FRAME_WIDTH;
        int CENTER_Y = y + CORNER_TOP_MIDDLE_FRAME_HEIGHT;

        int hgap3 = w - MARGIN_LEFT_FRAME_WIDTH - MARGIN_RIGHT_FRAME_WIDTH;
        int CENTER_W = hgap3 > 0 ? hgap3 : CORNER_TOP_LEFT_WIDTH + CORNER_TOP_RIGHT_WIDTH + CORNER_BOTTOM_MIDDLE_WIDTH
                - MARGIN_LEFT_FRAME_WIDTH - MARGIN_RIGHT_FRAME_WIDTH;
        final int hgap4 = h - CORNER_TOP_MIDDLE_FRAME_HEIGHT - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;
        int CENTER_H = hgap4 > 0? hgap4 : CORNER_TOP_LEFT_HEIGHT + CORNER_BOTTOM_LEFT_HEIGHT + MARGIN_LEFT_FRAME_HEIGHT
                - CORNER_TOP_MIDDLE_FRAME_HEIGHT - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;

        //GAP
        int GAP_FRAME_LEFT_W = AnimationManager.getAnimFrameWidth( 664, 12 );
        int GAP_FRAME_LEFT_H = AnimationManager.getAnimFrameHeight( 664, 12 );
        int GAP_FRAME_LEFT_Y = y ;
        // With a title, the separator row is where drawTitleBoxGFX puts it; without one, it moves
        // to y with zero height.
        GAP_FRAME_LEFT_Y = y + (title != -1 ? CORNER_TOP_LEFT_HEIGHT + (MARGIN_LEFT_FRAME_HEIGHT << 1) : 0);

        int GAP_FRAME_MIDDLE_W = AnimationManager.getAnimFrameWidth( 664, 13 );
        int GAP_FRAME_MIDDLE_H = (title != -1 ? AnimationManager.getAnimFrameHeight( 664, 13 ) : 0);
        int GAP_FRAME_MIDDLE_X = x + AnimationManager.getAnimFrameWidth( 664, 12 );
        int GAP_FRAME_MIDDLE_Y = GAP_FRAME_LEFT_Y + (title != -1 ? (GAP_FRAME_LEFT_H >> 1) - (GAP_FRAME_MIDDLE_H>>1) : 0);

        int GAP_FRAME_RIGHT_W = AnimationManager.getAnimFrameWidth( 664, 14 );
        int GAP_FRAME_RIGHT_X = x + w - GAP_FRAME_RIGHT_W;

        hgap = w - GAP_FRAME_LEFT_W - GAP_FRAME_RIGHT_W;
        int GAP_MIDDLE_W = hgap > 0 ? hgap : GAP_FRAME_LEFT_W + GAP_FRAME_RIGHT_W;

        //BACKGROUND

            // MIDDLE
            final int repeatTopX = CORNER_TOP_MIDDLE_WIDTH / CORNER_TOP_MIDDLE_FRAME_WIDTH + 1;
            int clipX = x + CORNER_TOP_LEFT_WIDTH;
            int clipY = y;
            int clipw = CORNER_TOP_MIDDLE_WIDTH;
            int cliph = CORNER_TOP_MIDDLE_FRAME_HEIGHT;

            g.setClip( clipX, clipY, clipw, cliph );

            for( int idx = 0; idx < repeatTopX; idx ++ ) {
                int beginX = clipX + idx * CORNER_TOP_MIDDLE_FRAME_WIDTH;
                AnimationManager.drawAnimFrame( g, 664, 1, beginX, clipY );
            }

            final int repeatBottomX = CORNER_BOTTOM_MIDDLE_WIDTH / CORNER_BOTTOM_MIDDLE_FRAME_WIDTH + 1;
            clipX = x + CORNER_BOTTOM_LEFT_WIDTH;
            hgap = h - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;
            clipY = y + (hgap > 0 ? hgap : CORNER_TOP_MIDDLE_FRAME_HEIGHT + CENTER_H);
            clipw = CORNER_BOTTOM_MIDDLE_WIDTH;
            cliph = CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;

            g.setClip( clipX, clipY, clipw, cliph );

            for( int idx = 0; idx < repeatBottomX; idx ++ ) {
                int beginX = clipX + idx * CORNER_BOTTOM_MIDDLE_FRAME_WIDTH;
                AnimationManager.drawAnimFrame( g, 664, 6, beginX, clipY );
            }

             // MARGINS SIDES
            final int repeatLeftY = MARGIN_LEFT_HEIGHT / MARGIN_LEFT_FRAME_HEIGHT + 1;
            clipX = x;
            clipY = y + CORNER_TOP_LEFT_HEIGHT;
            clipw = MARGIN_LEFT_FRAME_WIDTH;
            cliph = MARGIN_LEFT_HEIGHT;

            g.setClip( clipX, clipY, clipw, cliph );

            for( int idx = 0; idx < repeatLeftY; idx ++ ) {
                int beginY = clipY + idx * MARGIN_LEFT_FRAME_HEIGHT;
                AnimationManager.drawAnimFrame( g, 664, 3, clipX, beginY );
            }

            final int repeatRightY = MARGIN_RIGHT_HEIGHT / MARGIN_RIGHT_FRAME_HEIGHT + 1;
            hgap = w - MARGIN_RIGHT_FRAME_WIDTH;
            clipX = x + (hgap > 0 ? hgap : MARGIN_LEFT_FRAME_WIDTH + CENTER_W);
            clipY = y + CORNER_TOP_RIGHT_HEIGHT;
            clipw = MARGIN_RIGHT_FRAME_WIDTH;
            cliph = MARGIN_RIGHT_HEIGHT;

            g.setClip( clipX, clipY, clipw, cliph );

            for( int idx = 0; idx < repeatRightY; idx ++ ) {
                int beginY = clipY + idx * MARGIN_RIGHT_FRAME_HEIGHT;
                AnimationManager.drawAnimFrame( g, 664, 4, clipX, beginY );
            }

            g.setClip( CENTER_X, CENTER_Y, CENTER_W, CENTER_H );

            hgap = h - CORNER_BOTTOM_MIDDLE_FRAME_HEIGHT;
            clipY = y + (hgap > 0 ? hgap : CORNER_TOP_MIDDLE_FRAME_HEIGHT + CENTER_H);
            int CENTER_CONTENT_H = clipY - ( GAP_FRAME_MIDDLE_Y + GAP_FRAME_MIDDLE_H );

            g.drawVerticalGradient( CENTER_X, CENTER_Y, CENTER_W, GAP_FRAME_MIDDLE_Y - CENTER_Y, 0, colors_popup_title );
            g.drawVerticalGradient( CENTER_X, GAP_FRAME_MIDDLE_Y + GAP_FRAME_MIDDLE_H, CENTER_W, CENTER_CONTENT_H, 0, colors_popup_content );

        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

        // BORDERS
            AnimationManager.drawAnimFrame( g, 664, 0, x, y);
            AnimationManager.drawAnimFrame( g, 664, 2, x + CORNER_TOP_LEFT_WIDTH + CORNER_TOP_MIDDLE_WIDTH, y);

            AnimationManager.drawAnimFrame( g, 664, 5, x, y + CORNER_TOP_LEFT_HEIGHT + MARGIN_LEFT_HEIGHT );
            AnimationManager.drawAnimFrame( g, 664, 7, x + CORNER_BOTTOM_LEFT_WIDTH + CORNER_BOTTOM_MIDDLE_WIDTH, y + CORNER_TOP_LEFT_HEIGHT + MARGIN_LEFT_HEIGHT );

      // TITLE
        final int TITLE_X = x + ( w >> 1);

        final int TITLE_Y = y + ((CORNER_TOP_LEFT_HEIGHT + MARGIN_LEFT_FRAME_HEIGHT + MARGIN_LEFT_FRAME_HEIGHT + GAP_FRAME_LEFT_H) >> 1);

        if( title != -1 ) {
            engine.drawString( getUIString( title ), 0, TITLE_X, TITLE_Y, 3 );
        }

        //draw arrows
        if( type == 3 ) {
            final int TOUCH_W = AnimationManager.getAnimFrameWidth( 558, 0 );
            final int TOUCH_H = AnimationManager.getAnimFrameHeight( 558, 0 );

            final int ARROW_Y = TITLE_Y - (TOUCH_H>>1);
            final int ARROW_LEFT = x + MARGIN_LEFT_FRAME_WIDTH + TOUCH_W;
            final int ARROW_RIGHT = x + w - MARGIN_RIGHT_FRAME_WIDTH - TOUCH_W;

            m_arrowLeftSmallAnimPlayer.drawAnim( g, ARROW_LEFT, ARROW_Y );

            m_arrowRightSmallAnimPlayer.drawAnim( g, ARROW_RIGHT, ARROW_Y );
        }


        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }


    /**
     * Paints a 6-pixel frame in palette colour 63. The side bars run h - 12 between the top and
     * bottom bars, so each corner is painted once.
     */
    public void drawTitleBoxMargin( SDKGraphics g, final int x, final int y, final int w, final int h ) {
        AnimationManager.setColor( g, 63 );
        g.fillRect(x, y, w, 6);

        g.fillRect(x, y + h - 6, w, 6);

        g.fillRect(x, y + 6, 6, h - 12);

        g.fillRect(x + w - 6, y + 6, 6, h - 12);
    }

    /**
     * Draws a border from an animation's eight frames: 0, 2, 4 and 6 are the top-left, top-right,
     * bottom-right and bottom-left corners; 1 and 5 are the top and bottom edges; 7 and 3 are the
     * left and right edges. The corner size comes from frame 0 for all four corners. Each edge
     * frame is drawn once and clipped, not tiled. A bgColor of -1 leaves the interior unpainted.
     */
    public static void drawAnimBox( SDKGraphics g, int x, int y, int width, int height, int animId, int bgColor ) {
        int oldClipX = g.getClipX();

        int oldClipY = g.getClipY();

        int oldClipWidth = g.getClipWidth();

        int oldClipHeight = g.getClipHeight();

        final int FRAME_TOP_LEFT = 0;

        final int CORNER_SIZE_X = AnimationManager.getAnimFrameWidth( animId, FRAME_TOP_LEFT );

        final int CORNER_SIZE_Y = AnimationManager.getAnimFrameHeight( animId, 0 );

        final int x1 = x + CORNER_SIZE_X;

        final int x2 = x + width - CORNER_SIZE_X;

        final int w = width - (CORNER_SIZE_X << 1);

        final int y1 = y + CORNER_SIZE_Y;

        final int y2 = y + height - CORNER_SIZE_Y;

        final int h = height - (CORNER_SIZE_Y << 1);
        // corners

        // top left
        AnimationManager.drawAnimFrame( g, animId, 0, x, y );

        // top right
        AnimationManager.drawAnimFrame( g, animId, 2, x2, y );

        // bottom left
        AnimationManager.drawAnimFrame( g, animId, 6, x, y2 );

        // bottom right
        AnimationManager.drawAnimFrame( g, animId, 4, x2, y2 );

        // left and right
        g.setClip( oldClipX, y1, oldClipWidth, h );
        AnimationManager.drawAnimFrame( g, animId, 7, x, y1 );
        AnimationManager.drawAnimFrame( g, animId, 3, x2, y1 );

        // top
        g.setClip( x1, oldClipY, w, oldClipHeight );
        AnimationManager.drawAnimFrame( g, animId, 1, x1, y );

        // bottom
        AnimationManager.drawAnimFrame( g, animId, 5, x1, y2 );
        
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);

        // inner
        if( bgColor != -1 ) {
            AnimationManager.setColor( g, bgColor );
            g.fillRect( x1, y1, w, h );
        }
    }
    public void drawInnerBox( SDKGraphics g, int x, int y, int w, int h ) {
    	drawDescBox( g, x, y, w, h );
    }

    public void drawInnerTitleBox( SDKGraphics g, int x, int y, int w, int h ) {
        g.drawVerticalGradient( x, y, w, h, 5, GRAD_CAS_LIST );
    }

    /**
     * Resolves the string id through the engine and draws with the SDKString overload.
     */
    public static void drawButtonBox( SDKGraphics g, int x, int y, int w, int h, boolean active, int strID ) {

        AppEngine appE = m_engine;
        SDKString btnTitle = appE.getString(strID);

        Scene.drawButtonBox(g, x, y, w, h, active, btnTitle);

    }

    /**
     * The gradient is drawn one pixel larger than the box on every side. The label uses font 0
     * when active and 1 otherwise, centred and lifted 2 pixels.
     */
    public static void drawButtonBox( SDKGraphics g, int x, int y, int w, int h, boolean active, SDKString title) {


        final int font = active ? 0 : 1;

        Scene.drawButtonGradient( g,x - 1, y - 1,w + 2,h + 2 , active);

        m_engine.drawString( title, font, x + (w>>1), y + (h>>1) - 2, 3 );
    }

    /**
     * Draws a shadow offset by 2 pixels, then the idle gradient. When active, it instead draws a
     * rounded fill in colour Integer.MAX_VALUE overlaid with the active gradient inset by 1 pixel,
     * leaving a 1-pixel rim.
     */
    public static void drawButtonGradient( SDKGraphics g, int x, int y, int w, int h, boolean bActive ) {
        // shadow
        int alpha = 34;
        g.setColor( alpha, 0, 0, 0 );
        g.fillRoundRect( x+2, y+2, w, h, 5, 5 );

        int[] colors = button_colors_iddle;
        if ( bActive ) {
            colors = button_colors_active;
            // border
            g.setColor( Integer.MAX_VALUE );
            g.fillRoundRect( x, y, w, h, 10, 10 );
            g.drawVerticalGradient( x+1, y+1, w-2, h-2, 3, colors );
            return;
        }

        // button
        g.drawVerticalGradient( x, y, w, h, 3, colors );

    }
    
    public static void drawNameButtonGradient( SDKGraphics g, int x, int y, int w, int h, boolean bActive ) {
        // Allocates its colour stops on every call; active buttons get a different two-stop pair.
        int[] colors = { 0xff4b5253, 0xff717e85 };

        if ( bActive ) {
            colors = new int[] { 0xffaba9ab, 0xff7a7d7a };
        }

        g.drawVerticalGradient( x, y, w, h, 5, colors );
    }

    public void drawRoundedBox( SDKGraphics g, int x, int y, int w, int h ) {
        g.drawVerticalGradient( x, y, w, h, 5, GRAD_CAS_LIST );
    }

    /**
     * Draws a shadow at +2 and a background at +1, then a radial gradient of the given stops with
     * half the width and half the height, each less one. drawInnerBox and the overload without
     * colours use list_box_colors; drawDescBoxDark uses desc_box_colors.
     */
    public void drawDescBox( SDKGraphics g, int x, int y, int w, int h, int[] colors ) {
     // shadow
        g.setColor( 0x221F1F1F );
        g.fillRoundRect( x+2, y+2, w, h, 10, 10 );

        g.setColor( MENU_TRANSP_BACKGROUND );
        g.fillRoundRect( x+1, y+1, w, h, 10, 10 );

        g.drawRadialGradient( x+1, y+1, (w >> 1) - 1, (h >> 1) - 1, 5, colors );
    }
    public void drawDescBox( SDKGraphics g, int x, int y, int w, int h ) {
      this.drawDescBox(g, x, y, w, h, list_box_colors);
    }

    public void drawDescBoxDark( SDKGraphics g, int x, int y, int w, int h ) {
        this.drawDescBox(g, x, y, w, h, desc_box_colors);
    }

    /**
     * Sizes and draws the scrolling text box of element 35 for the engine's wrapped text. With at
     * most M visible lines and n wrapped lines, it shows n lines when n < M and max(5, M)
     * otherwise: with M 12, 30 lines show 12 and 8 lines show 8. The height is lines times line
     * height plus 16 for 8 pixels of padding on each side. It writes the height to params[3] in
     * both passes and draws only with a real g.
     */
    protected int drawTextBox( SDKGraphics g, int[] params ) {
        AppEngine engine = m_engine;

        final int LINE_HEIGHT = engine.getLineHeight( 1 );

        final int numScrollLines = engine.getNumWrappedLines();

        final int NUM_LINES = numScrollLines >= m_uiTextScreenMaxLines ? Math.max( 5, Math.min( numScrollLines, m_uiTextScreenMaxLines ) ) : numScrollLines;

        final int INBOX_HEIGHT = LINE_HEIGHT * NUM_LINES + 16;

        params[3] = INBOX_HEIGHT;

        if( g != null ) {
            // A scroll bar appears only when the lines exceed M. The box narrows by the bar width,
            // and the bar fills the freed strip.
            final boolean HAS_SCROLLBAR = m_uiTextScreenMaxLines < numScrollLines;

            final int INBOX_LEFT = params[0];

            final int INBOX_WIDTH = params[2] - ( HAS_SCROLLBAR ? getScrollBarWidth() : 0 );

            final int INBOX_TOP = params[1];

            final int TEXT_X = INBOX_LEFT + 8;
            final int TEXT_Y = INBOX_TOP + 8;

            final int SCROLLBAR_X = INBOX_LEFT + INBOX_WIDTH;
            final int SCROLLBAR_Y = INBOX_TOP;
            final int SCROLLBAR_HEIGHT = INBOX_HEIGHT;

            drawInnerBox( g, INBOX_LEFT, INBOX_TOP, INBOX_WIDTH, INBOX_HEIGHT );

            // Draws at most M lines starting at m_uiTextBoxTopLine, which the key and drag
            // handlers move.
            engine.drawPartWrappedString( 1, TEXT_X, TEXT_Y, 20, m_uiTextBoxTopLine, m_uiTextScreenMaxLines );
            
            if( HAS_SCROLLBAR ) {
                drawScrollBar( g, SCROLLBAR_X, SCROLLBAR_Y, SCROLLBAR_HEIGHT, m_uiTextBoxTopLine, m_uiTextScreenMaxLines, numScrollLines, true );
            }
        }

        return params[3];
    }

    /**
     * Same sizing as drawTextBox, but it draws no inner box and places the scroll bar 2 pixels
     * outside the full width.
     */
    protected int drawTextBoxGFX( SDKGraphics g, int[] params ) {
        AppEngine engine = m_engine;

        final int LINE_HEIGHT = engine.getLineHeight( 1 );

        final int numScrollLines = engine.getNumWrappedLines();

        final int NUM_LINES = numScrollLines >= m_uiTextScreenMaxLines ? Math.max( 5, Math.min( numScrollLines, m_uiTextScreenMaxLines ) ) : numScrollLines;

        final int INBOX_HEIGHT = LINE_HEIGHT * NUM_LINES + 16;

        params[3] = INBOX_HEIGHT;

        if( g != null ) {
            final boolean HAS_SCROLLBAR = m_uiTextScreenMaxLines < numScrollLines;

            final int INBOX_LEFT = params[0];

            final int INBOX_WIDTH = params[2];

            final int INBOX_TOP = params[1];

            final int TEXT_X = INBOX_LEFT + 8;
            final int TEXT_Y = INBOX_TOP + 8;

            final int SCROLLBAR_X = INBOX_LEFT +  INBOX_WIDTH + 2;
            final int SCROLLBAR_Y = INBOX_TOP;
            final int SCROLLBAR_HEIGHT = INBOX_HEIGHT;

            engine.drawPartWrappedString( 1, TEXT_X, TEXT_Y, 20, m_uiTextBoxTopLine, m_uiTextScreenMaxLines );

            if( HAS_SCROLLBAR ) {
                drawScrollBar( g, SCROLLBAR_X, SCROLLBAR_Y, SCROLLBAR_HEIGHT, m_uiTextBoxTopLine, m_uiTextScreenMaxLines, numScrollLines, true );
            }
        }

        return params[3];
    }

    /**
     * Draws a header hanging from the top of the screen. The rounded panel starts at y -3 so its
     * top edge is off screen, and the title box runs from y 3 for h - 6 pixels. It returns PANEL_H
     * - 3, which equals h: h 25 gives a 19-high title box, a 28-high panel and a return value of
     * 25.
     */
    public int drawDropDownTitle( SDKGraphics g, int x, int w, int h, int title ) {
        final AppEngine engine = m_engine;

        final int TITLE_H = h - 3 - 3;

        int PANEL_W = w;
        int PANEL_H = TITLE_H + 6 + 3;
        int PANEL_X = x;

        drawRoundedBox( g, PANEL_X, -3, PANEL_W, PANEL_H );

        int SUBPANEL_W = w - 6;
        int SUBPANEL_X = PANEL_X + ((PANEL_W - SUBPANEL_W) >> 1);

        drawInnerTitleBox( g, SUBPANEL_X, 3, SUBPANEL_W, TITLE_H );

        // The text is centred in the title box, 2 pixels below its middle.
        engine.drawString( title, 0, SUBPANEL_X + (SUBPANEL_W>>1), (TITLE_H>>1) + 3 + 2, 3 );

        return PANEL_H - 3;
    }

    public int drawDropDownTitle( SDKGraphics g, int x, int w, int title ) {
        // Uses a 25-pixel header.
        return drawDropDownTitle( g, x, w, 25, title );
    }

    /**
     * A fixed-size two-row header: the panel runs from -3 to 77, the title box from 3 to 41 and
     * the subtitle box from 44 to 74. A subtitle of -1 leaves the lower box empty. Returns 77, the
     * panel's bottom.
     */
    public int drawDropDownDoubleTitle( SDKGraphics g, int x, int w, int title, int subTitle ) {
        final AppEngine engine = m_engine;

        int PANEL_W = w;
        int PANEL_X = x;

        drawRoundedBox( g, PANEL_X, -3, PANEL_W, 80 );

        int SUBPANEL_W = w - 6;
        int SUBPANEL_X = PANEL_X + ((PANEL_W - SUBPANEL_W) >> 1);

        drawInnerTitleBox( g, SUBPANEL_X, 3, SUBPANEL_W, 38 );

        engine.drawString( title, 0, SUBPANEL_X + (SUBPANEL_W>>1), 24, 3 );

        drawInnerBox( g, SUBPANEL_X, 44, SUBPANEL_W, 30 );

        if( subTitle != -1 ) {
            engine.drawString( subTitle, 1, SUBPANEL_X + (SUBPANEL_W>>1), 60, 3 );
        }

        return 77;
    }

    /**
     * Two boxes side by side in a 39-high panel starting 3 pixels above y. Each is (w - 9) / 2
     * wide, with 3 pixels at the left and between them: w 200 gives 95-wide boxes at x + 3 and x +
     * 101. Returns 36, the panel bottom relative to y.
     */
    public int drawDropDownInlineTitle( SDKGraphics g, int x, int y, int w, int title, int subTitle ) {
        final AppEngine engine = m_engine;

        int PANEL_W = w;
        int PANEL_X = x;

        int PANEL_Y = y - 3;

        drawRoundedBox( g, PANEL_X, PANEL_Y, PANEL_W, 39 );

        int SUBPANEL_W = (w - 9)>>1;
        int SUBPANEL_X = PANEL_X + 3;

        int TITLE_Y = PANEL_Y + 3 + 3;
        drawInnerTitleBox( g, SUBPANEL_X, TITLE_Y, SUBPANEL_W, 30 );

        engine.drawString( title, 0, SUBPANEL_X + (SUBPANEL_W>>1), TITLE_Y + 15 - 1, 3 );

        int SUBTITLE_Y = TITLE_Y;
        drawInnerBox( g, SUBPANEL_X + 3 + SUBPANEL_W, SUBTITLE_Y, SUBPANEL_W, 30 );

        if( subTitle != -1 ) {
            engine.drawString(subTitle, 1, SUBPANEL_X + SUBPANEL_W + 3 + (SUBPANEL_W>>1), SUBTITLE_Y + 15 - 1, 3 );
        }

        return 36;
    }

    public void drawHUDSim( SDKGraphics g, int x, int y ) {
        drawHUDSim( g, x, y, 0, false, 0 );
    }

    /**
     * Attribute 0 of the sim picks the animation pair (601/602 when it is 0, 599/600 otherwise),
     * and highlight picks the larger id of the pair; attribute 2 is the frame. The mapping bank
     * applies to this one draw and is then set to 0, whatever it was before.
     */
    public void drawHUDSim( SDKGraphics g, int x, int y, int id, boolean highlight, int mappingBank ) {
        int anim;

        AppEngine engine = m_engine;

        SimData simData = engine.getSimData();

        if ( simData.getSimAttribute( id, 0 ) == 0 ) {
            anim = ( (highlight) ? 602 : 601 );
        } else {
            anim = ( (highlight) ? 600 : 599 );
        }

        int frame = simData.getSimAttribute( id, 2 );

        AnimationManager.setBank( mappingBank );
        AnimationManager.drawAnimFrame( g, anim, frame, x, y );
        AnimationManager.setBank( 0 );
    }

    /**
     * Four bars of the given thickness. The side bars skip the top and bottom rows, so the corners
     * are not filled twice.
     */
    public static void drawHollowBox(SDKGraphics graphics, int x, int y, int width, int height, int thickness, int color) {
        graphics.setColor(color);

        //top
        graphics.fillRect(x, y, width, thickness);

        //bottom
        graphics.fillRect(x, y + height - thickness, width, thickness);

        //left
        graphics.fillRect(x, y + thickness, thickness, height - thickness - thickness);

        //right
        graphics.fillRect(x + width - thickness, y + thickness, thickness, height - thickness - thickness);

    }

    /**
     * Ids of -12 and up go straight to the engine, including dynamic ids such as -9 and -8. Ids
     * -13 to -23 are placeholders looked up in m_uiStrings, and a stored 24 gives null. Trace for
     * the goals screen: slot 1 holds -9, so a panel naming -14 gets -9 and then the dynamic string
     * built in renderGoalsScreen.
     */
    protected SDKString getUIString( int placeholder ) {
        AppEngine engine = m_engine;

        SDKString str;

        if( placeholder >= -12 ) {
            // in string table, just display directly
            str = engine.getString( placeholder );
        } else {
            AppEngine.ASSERT( placeholder >= -23, "invalid string id" );

            // is placeholder
            final int actualId = getUIPlaceholderStringId( placeholder );

            if( actualId == 24 ) {
                str = null;
            } else {
                str = engine.getString( actualId );
            }
        }

        return str;
    }

    /**
     * Slot = -13 - id, so -13 maps to 0 and -23 to 10, the last of the 11 slots. Ids above -13
     * give a negative index and throw.
     */
    private int getUIPlaceholderStringId( int uiStringId ) {
        return m_uiStrings[-13 - uiStringId];
    }

    protected short[] getUIPanel( int panelId ) {
        return m_engine.getUIPanel( panelId );
    }

    /**
     * Resets list state before a list is shown. The page size stays -1 until drawUIList first
     * runs, and processKeysList ignores input until then. An initial cursor of -1 selects
     * scroll-only mode, where keys move the visible offset instead of a cursor.
     */
    protected void initList( int num, int leading, int initialCursor ) {
        m_uiListNum = num;

        m_uiListLeading = leading;

        m_uiListOffset = 0;

        m_uiListPage = -1;

        m_uiListCursor = initialCursor;
    }

    /**
     * Moves the cursor, or in scroll-only mode the offset, by one for KEY_DOWN or KEY_UP. The
     * cursor is clamped to 0..num-1 and the offset to 0..num-page: with 20 items and 5 per page
     * the offset stops at 15, and with fewer items than a page it stays 0. It reports a change
     * only when the cursor moved, so scroll-only mode always returns false.
     */
    protected boolean processKeysList( int key, int command ) {
        boolean updated = false;

        if( m_uiListPage != -1 ) {
            int oldCursor = m_uiListCursor;

            int pos;
            
            if( m_uiListCursor == -1 ) {
                pos = m_uiListOffset;
            } else {
                pos = m_uiListCursor;
            }

            if( checkKeys( key, command, KEY_DOWN, 0 ) ) {
                ++pos;
            } else if( checkKeys( key, command, KEY_UP, 0 ) ) {
                --pos;
            }
            
            if( m_uiListCursor == -1 ) {
                m_uiListOffset = Math.max( 0, Math.min( pos, m_uiListNum - m_uiListPage ) );
            } else {
                m_uiListCursor = Math.max( 0, Math.min( pos, m_uiListNum - 1 ) );
            }

            updated = ( oldCursor != m_uiListCursor );
        }

        return updated;
    }

    public int getListNum() {
    	return m_uiListNum;
    }

    public int getListLeading() {
    	return m_uiListLeading;
    }

    public int getListOffset() {
    	return m_uiListOffset;
    }

    public int getListPage() {
    	return m_uiListPage;
    }

    public int getListCursor() {
    	return m_uiListCursor;
    }

    public void setListOffset( int offset ) {
    	m_uiListOffset = offset;
    }

    /**
     * Touch codes 10 to 39 are visible rows counted from the top, matching the i + 10 codes that
     * drawGenericMenu registers. With offset 4, code 12 selects item 6. A row past the end of the
     * list returns false, and codes outside the range change nothing.
     */
    public boolean setTouchedListCursor( int touchedCode ) {
    	boolean moved = false;

    	if( touchedCode >= 10 && touchedCode < 40 ) {
    		if( getListOffset() + touchedCode - 10 >= getListNum() ) {
    			return false;
    		}

    		int oldCursor = m_uiListCursor;

    		m_uiListCursor = getListOffset() + touchedCode - 10;

    		moved = ( oldCursor != m_uiListCursor );
    	}

    	return moved;
    }

    /**
     * Scrolls at most one row per call, toward the drag measured from the stored pointer origin in
     * units of ConstantsResolution.CONFIG[7]. Dragging down shows earlier items and first caps the
     * cursor at offset + page - 2, the last row still visible once the offset drops by one.
     * Dragging up shows later items and moves the cursor down one if it falls above the new
     * offset. The origin is reset only when the scaled distance is non-zero, so short drags
     * accumulate.
     */
    public boolean listOnPointerDragged() {
    	boolean isListCursorChanged = false;

        int deltaY = (AppEngine.pointerDraggedPosY - AppEngine.pointerPosY) / ConstantsResolution.CONFIG[7];

        if(deltaY > 0 && getListOffset() > 0) {
        	if(getListCursor() > getListOffset() +getListPage() - 2) {
        		setListCursor(getListOffset() +getListPage() - 2);

        		isListCursorChanged = true;
        	}

            setListOffset(getListOffset() - 1);
        }

        if(deltaY < 0 && getListOffset() + getListPage() < getListNum()) {
        	setListOffset(getListOffset() + 1);

        	if(getListCursor() < getListOffset()) {
        		setListCursor(getListCursor() + 1);

        		isListCursorChanged = true;
        	}
        }

        if (deltaY != 0) {
            AppEngine.pointerPosX = AppEngine.pointerDraggedPosX;

            AppEngine.pointerPosY = AppEngine.pointerDraggedPosY;
        }

        return isListCursorChanged;
    }

    public void setListCursor( int cursor ) {
    	m_uiListCursor = cursor;
    }

    /**
     * Draws a list in an inner box and sets the page size that the input handlers use. The page is
     * max(5, h / leading) rows, and the box is exactly that many rows high. That height is also
     * the return value, so a small h can give a list taller than what was offered. It then keeps
     * any cursor in view, clips to the content area, passes drawing to the scene that owns listId,
     * and adds a scroll bar when the items exceed a page.
     */
    protected int drawUIList( SDKGraphics g, int x, int y, int w, int h, int listId ) {
        final AppEngine engine = m_engine;

        final int CONTENT_X = x + 1;

        final int CONTENT_Y = y  + 0;

        int CONTENT_H = h - 0 - 0;

        final int PAGE_ITEMS = Math.max( 5, CONTENT_H / m_uiListLeading );

        final int NUM_ITEMS = m_uiListNum;

        final boolean HAS_SCROLLBAR = ( PAGE_ITEMS < NUM_ITEMS );

        final int LIST_WIDTH = w;

        final int CONTENT_W = LIST_WIDTH - 1 - 2;

        final int LIST_HEIGHT = ( PAGE_ITEMS * m_uiListLeading );

        CONTENT_H = LIST_HEIGHT - 0 - 0;

        drawInnerBox( g, x, y, LIST_WIDTH, LIST_HEIGHT );

        m_uiListPage = PAGE_ITEMS;

        if( m_uiListCursor != -1 ) {
            final int CURSOR = m_uiListCursor;

            int topOffset = m_uiListOffset;

            // Example: cursor 12, offset 3 and page 5 give an offset of 12 - 5 + 1 = 8, making the
            // cursor the bottom row. A cursor above the offset becomes the top row instead.
            if( CURSOR < topOffset ) {
                topOffset = CURSOR;
            } else if( CURSOR >= topOffset + PAGE_ITEMS ) {
                topOffset = Math.max( 0, CURSOR - PAGE_ITEMS + 1 );
            }

            m_uiListOffset = topOffset;
        }

        int oldClipX = g.getClipX();

        int oldClipY = g.getClipY();

        int oldClipWidth = g.getClipWidth();

        int oldClipHeight = g.getClipHeight();

        g.setClip( CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H);

        // Both scenes are fetched from the engine, so any list id works whichever scene is
        // drawing. The goal lists 2, 4 and 8 are drawn here.
        final SceneMenu sceneMenu = engine.getSceneMenu();

        final SceneGame sceneGame = engine.getSceneGame();

        switch( listId ) {
        case 0:
            sceneMenu.drawListPersonas( g, CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H );

            break;

        case 1:
            sceneMenu.drawListTraits( g, CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H );

            break;

        case 2:
        case 4:
        case 8:
            drawListGoals( g, CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H, listId );

            break;

        case 3:
            sceneGame.drawListStatus( g, CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H );

            break;

        case 5:
        case 6:
        case 9:
            sceneGame.drawListInventory( g, CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H, listId );

            break;

        case 7:
            sceneGame.drawListRelationships( g, CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H );

            break;

        case 10:
            sceneGame.drawListFuniture( g, CONTENT_X, CONTENT_Y, CONTENT_W, CONTENT_H );

            break;

        default:
            AppEngine.ASSERT( false, "unknown list id" );
            break;
        }

        // The clip is restored before the scroll bar, so the bar can sit 1 pixel inside the box's
        // right edge.
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
        if( HAS_SCROLLBAR ) {
            final int SCROLLBAR_X = x + LIST_WIDTH - ( HAS_SCROLLBAR ? getScrollBarWidth(): 0 ) - 1;

            drawScrollBar( g, SCROLLBAR_X, y, LIST_HEIGHT, m_uiListOffset, PAGE_ITEMS, NUM_ITEMS, true );
        }

        return CONTENT_H;
    }

    protected void drawListDivider( SDKGraphics g, int x, int y, int w ) {
        g.drawHorizonthalGradient( x, y, w, 1, 0, new int[]{0x33FFFFFF, 0xfff3fbfe, 0xffc6cbce});
    }

    /**
     * Fills a selection row and trims corner pixels. The first visible item (item equal to the
     * offset) loses one pixel at each end of its top row, and a row reaching listBottom loses them
     * on its bottom row.
     */
    protected void drawListSelect( SDKGraphics g, int x, int y, int w, int h, int listBottom, int color, int item ) {
        g.setColor( color );

        if( item == getListOffset() ) {
            g.fillRect(x + 1, y, w - 2, 1);
            g.fillRect(x, y + 1, w, h - 1);
        } else if( y + h >= listBottom) {
            g.fillRect(x, y + 1, w, h - 1 - 1);
            g.fillRect(x + 1, y + h - 1, w - 2, 1);
        } else {
            g.fillRect(x, y + 1, w, h - 1);
        }
    }

    private void drawListSelectColor( SDKGraphics g, int x, int y, int w, int h, int color ) {
        AnimationManager.setColor( g, color );

        g.fillRect( x, y + 1, w, h - 1);
    }

    private void drawListSelectTop( SDKGraphics g, int x, int y, int w, int h, int color ) {
        AnimationManager.setColor( g, color );

        g.fillRect(x + 1, y, w - 2, 1);
        g.fillRect(x, y + 1, w, h - 1);
    }

    private void drawListSelectBottom( SDKGraphics g, int x, int y, int w, int h, int color ) {
        AnimationManager.setColor( g, color );

        g.fillRect(x, y + 1, w, h - 1 - 1);
        g.fillRect(x + 1, y + h - 1, w - 2, 1);
    }

    /**
     * Builds two counters: completed goals and discovered goals, each joined to the total by
     * string 27. They are stored as dynamic strings -9 and -8, and placeholder slots 1 and 2 (ids
     * -14 and -15) point at them before the panel is drawn. The counts are read fresh on every
     * call.
     */
    protected void renderGoalsScreen( SDKGraphics g, final int panelId ) {
        AppEngine engine = m_engine;

        final int numGoals = engine.getSimData().getTaskCount();

        SDKString dynamicString = engine.clearStringBuffer();
        engine.appendStringIdToBuffer( 551 );
        engine.appendIntToBuffer( engine.getNumGoalsComplete() );
        engine.appendStringIdToBuffer( 27 );
        engine.appendIntToBuffer( numGoals );
        engine.dynamicString( -9, dynamicString );
        setUIPlaceholderString( 1, -9 );

        dynamicString = engine.clearStringBuffer();
        engine.appendStringIdToBuffer( 550 );
        engine.appendIntToBuffer( engine.getNumGoalsDiscovered() );
        engine.appendStringIdToBuffer( 27 );
        engine.appendIntToBuffer( numGoals );
        engine.dynamicString( -8, dynamicString );
        setUIPlaceholderString( 2, -8 );

        drawUIFullScreen( g, panelId );
    }

    /**
     * Goal lists start in scroll-only mode (cursor -1), one row per ConstantsResolution.CONFIG[3]
     * pixels.
     */
    protected void initListGoals() {
        initList( m_engine.getSimData().getTaskCount(), ConstantsResolution.CONFIG[3], -1 );
    }
    
    /**
     * Maps a row of the global goal list to a goal index: completed goals first, then discovered
     * open ones, then undiscovered ones, each in index order. Every row from numDiscovered on maps
     * to the first undiscovered goal, which draws as the same hidden entry. With goals 0 to 4,
     * where 1, 3 and 4 are discovered and only 3 is completed, rows 0 to 3 give 3, 1, 4 and 0. If
     * no goal matches the row, it asserts and returns -1.
     */
    private int remapGlobalGoalIndex( int offset ) {
        final AppEngine engine = m_engine;
        
        int numGoals = engine.getSimData().getTaskCount();
        
        final int numDiscovered = engine.getNumGoalsDiscovered();
        
        final int numCompleted = engine.getNumGoalsComplete();
        
        int completedIdx = 0;
        
        int discoveredIdx = 0;
        
        int dreamIdx;
        
        for(dreamIdx = 0; dreamIdx < numGoals; ++dreamIdx ) {
            if( !engine.isDreamDiscovered( dreamIdx ) ) {
                if( offset >= numDiscovered ) {
                    return dreamIdx;
                }
            }
            
            if( engine.isDreamDiscovered( dreamIdx ) ) {
                if( engine.isGoalCompleted( dreamIdx ) ) {
                    if( completedIdx == offset ) {
                        return dreamIdx;
                    }
                    
                    ++completedIdx;
                } else {
                    if( discoveredIdx == offset - numCompleted && offset >= numCompleted ) {
                        return dreamIdx;
                    }
                    
                    ++discoveredIdx;
                }
            }
        }
        
        AppEngine.ASSERT( false, "no dreams! (shouldn't happen)" );
        
        return - 1;
    }
    
    /**
     * Draws goal rows from the current offset until the area or the list runs out, each row
     * ConstantsResolution.CONFIG[3] high with an icon, a divider and wrapped text. List 2 shows
     * global goals through remapGlobalGoalIndex, using frame 2 and string 549 for undiscovered
     * ones. List 8 shows promises and switches to animation 195 for an empty slot (-1). Other ids
     * show the persona's goals. The chunk counter numbers the visible rows from 0 for
     * drawWrappedStringChunk.
     */
    private void drawListGoals( SDKGraphics g, int x, int y, int w, int h, int listId ) {
        final AppEngine engine = m_engine;

        final SimData simData = engine.getSimData();

        final int ICON_X = x + 3;

        final int ICON_SIZE;
        if (listId == 8) {
            ICON_SIZE = AnimationManager.getAnimFrameHeight( 596, 0 );
        } else {
            ICON_SIZE = AnimationManager.getAnimFrameHeight( 573, 0 );
        }

        // Centres the icon vertically in the row.
        final int ICON_Y_OFFSET = ( ConstantsResolution.CONFIG[3] >> 1 ) - ( ICON_SIZE >> 1 );

        final int DIV_X = x + 3 + ICON_SIZE + 3;

        final int TEXT_X = DIV_X + 3;

        final int TEXT_WIDTH = x + w - TEXT_X - 3;

        final int TEXT_Y_OFFSET = ConstantsResolution.CONFIG[3] >> 1;

        int cy = y;

        int chunk = 0;

        int dreamIdx = getListOffset();

        int dream;

        int frame;

        int str;

        int anim;

        while( cy < y + h && dreamIdx < getListNum() ) {
            dream = dreamIdx;

            int goal;

            frame = 0;

            if( listId == 2 ) {
                dream = remapGlobalGoalIndex( dream );

                if( engine.isDreamDiscovered(dream) ) {
                    str = simData.getDreamDescString(dream);

                    if(engine.isGoalCompleted(dream)) {
                        anim = 573;

                        frame = 1;
                    } else {
                        anim = 573;

                        frame = 0;
                    }
                } else {
                    str = 549;
                    anim = 573;

                    frame = 2;
                }
            } else if ( listId == 8 ) {
                goal = simData.getPromise( dream );
                str = simData.getDreamDescString( goal );
                anim = 596;
                if ( goal == -1 ) {
                    anim = 195;
                }
            } else {
                goal = simData.getPersonaNthGoalItem( dream );
                str = simData.getDreamDescString(goal);
                anim = 573;
                if( simData.isPersonaGoalsCompleted( dream ) ) {
                    frame = 1;
                } else {
                    frame = 0;
                }
            }

            // The stripe test uses the absolute item index, so stripes stay with their items while
            // scrolling.
            drawBackgroundItem( g, x, cy, w, ConstantsResolution.CONFIG[3], dreamIdx );

            engine.drawWrappedStringChunk( chunk, str, 1, TEXT_WIDTH, TEXT_X, cy + TEXT_Y_OFFSET + 2, 6 );

            AnimationManager.drawAnimFrame( g, anim, frame, ICON_X, cy + ICON_Y_OFFSET );

            ++chunk;

            cy += ConstantsResolution.CONFIG[3];

            ++dreamIdx;

            drawListDivider( g, x, cy, w );
        }

        g.setColor( LINE_COLOR );

        // A vertical line at DIV_X over the whole list height separates the icons from the text.
        g.fillRect( DIV_X, y, 1, h );
    }

    /**
     * Only odd rows get the tint, giving alternating stripes inset 1 pixel at the left, top and
     * bottom.
     */
    protected void drawBackgroundItem(SDKGraphics graphics, int x, int y, int paneWidth, int selectorHeight, int offset) {
        if((offset & 1) != 0) {
            int backColor = 0x32EEEEEE;
            graphics.setColor(backColor);
            graphics.fillRect(x + 1, y + 1, paneWidth - 1, selectorHeight - 2);
        }
    }


    /**
     * Shows a titled trait list in a description box of fixed height: six wrapped lines plus 8,
     * returned in both passes. Element 44 lists the info sim's traits and blanks any not yet
     * discovered; the others list the first five traits of sim 0. Each shown trait gets frame 1 of
     * animation 573 before its text, and blank rows still take a line. Elements 44 and 41 also
     * draw a portrait.
     */
    public int drawUITraitsList( SDKGraphics g, int x, int y, int w, int h, int id ) {
        final int HEIGHT = ( m_uiWrappedLineHeight * 6 ) + 8;

        if( g != null ) {
            final AppEngine engine = m_engine;

            final SimData simData = engine.getSimData();

            int simId = 0;

            int numTraits = 5;

            if( id == 44 ) {
                simId = ((SceneGame) this).getInfoSim();

                numTraits = simData.getSimTraitCount( simId );
            }

            drawDescBox( g, x, y, w, HEIGHT );

            final int WIDTH_CHECKBOX = AnimationManager.getAnimFrameWidth( 573, 3 );

            final int TEXT_X = x + ( w >> 1 );

            final int TEXT_Y = y + 4;

            final int TRAIT_TEXT_TITLE_X = x + 4;

            final int TRAIT_TEXT_X = TRAIT_TEXT_TITLE_X + WIDTH_CHECKBOX;

            int TRAIT_TEXT_Y = m_uiWrappedLineHeight + TEXT_Y + 2;

            final int titleOffsetY = m_uiWrappedLineHeight - 2;

            final int halfWidth = w >> 1;

            // Element 39 uses title string 745; the others use 644.
            int STRING = 644;

            if( id == 39 ) {
                STRING = 745;
            }

            engine.drawString( STRING, 1, TEXT_X, TEXT_Y, 17 );

            engine.clearStringBuffer();

            int cy = TRAIT_TEXT_Y;

            for( int traitIdx = 0; traitIdx < numTraits; ++traitIdx ) {
                engine.clearStringBuffer();
                int trait = simData.getSimTrait( simId, traitIdx );

                if( id == 44 && !simData.isTraitDiscovered( simId, trait ) ) {
                    trait = -1;
                }

                if( trait != -1 ) {
                    STRING = simData.getTraitDescString( trait );

                    engine.drawString( STRING, 1, TRAIT_TEXT_X, cy, 20 );

                    int anim = 573;

                    int frame = 1;

                    AnimationManager.drawAnimFrame( g, anim, frame, TRAIT_TEXT_X - WIDTH_CHECKBOX, cy + 2 );
                }

                cy += m_uiWrappedLineHeight;
            }

            if( id == 44 ) {
                ((SceneGame) this).drawUINPCPortrait( g, x, y, w, HEIGHT );

                return HEIGHT;
            }

            if( id == 41 ) {
                ((SceneGame) this).drawUIPlayerPortrait( g, x, y, w, HEIGHT );
            }
        }

        return HEIGHT;
    }

    /**
     * Stores the title in placeholder slot 0 (id -13) and wraps str to the message-box wrap width
     * from initUI. Call it before drawGenericMessageBox, which only draws. The title must not be
     * -1.
     */
    public void prepareGenericMessageBox( int str, int title ) {
        AppEngine.ASSERT( title != -1, "no title supplied to prepareGenericMessageBox!" );

        setUIPlaceholderString( 0, title );

        m_engine.wrapString( str, 1, m_uiMessageBoxWrapWidth );
    }

    /**
     * Clears the registered touch areas and stops sounds before drawing panel 1 full screen. The
     * load/delete variant draws panel 2 and leaves sounds playing.
     */
    public void drawGenericMessageBox( SDKGraphics g ) {
        AppEngine.clearTouchArray();
        
        m_engine.getSoundManager().stopSounds();

        drawUIFullScreen( g, 1 );
    }

    public void drawGenericMessageBoxLoadDelete( SDKGraphics g ) {
        AppEngine.clearTouchArray();

        drawUIFullScreen( g, 2 );
    }

    /**
     * Same preparation as the message box, for panel 4, using the wider text-screen wrap width; it
     * also scrolls back to the first line.
     */
    public void prepareTextScreen( int text, int title ) {
        setUIPlaceholderString( 0, title );

        m_engine.wrapString( text, 1, m_uiTextScreenWrapWidth );
        
        m_uiTextBoxTopLine = 0;
    }

    public void drawTextScreen( SDKGraphics g ) {
        drawUIFullScreen( g, 4 );
    }

    public void processKeysTextScreen( int key ) {
        if( checkKeys( key, 0, KEY_UP, 0 ) ) {
            m_uiTextBoxTopLine = Math.max( 0, m_uiTextBoxTopLine - 1 );
        }
        
        if( checkKeys( key, 0, KEY_DOWN, 0 ) ) {
            if( m_engine.getNumWrappedLines() > m_uiTextBoxTopLine + m_uiTextScreenMaxLines ) {
                ++m_uiTextBoxTopLine;
            }
        }
    }

    /**
     * Scrolls one line once the drag from the stored origin reaches half a text-line height, and
     * only then resets the origin, so slow drags build up until they cross it. Dragging down moves
     * toward the top; dragging up moves toward the end, clamped to the total lines minus the
     * visible count.
     */
    public void textOnPointerDragged() {

        int dif = AppEngine.pointerDraggedPosY - AppEngine.pointerPosY;

        if (Math.abs(dif) < (m_uiTextHeight >> 1)) {
            // no scroll
        } else {
            int deltaY = (dif > 0)? 1:-1;

            if(deltaY > 0) {
                if(m_uiTextBoxTopLine > 0) {
                    m_uiTextBoxTopLine = Math.max(0, m_uiTextBoxTopLine - deltaY);
                }
            } else if(deltaY < 0) {
                if(m_engine.getNumWrappedLines() > m_uiTextBoxTopLine + m_uiTextScreenMaxLines) {
                    m_uiTextBoxTopLine = Math.min(m_engine.getNumWrappedLines() - m_uiTextScreenMaxLines, m_uiTextBoxTopLine - deltaY);
                }
            }

            AppEngine.pointerPosX = AppEngine.pointerDraggedPosX;

            AppEngine.pointerPosY = AppEngine.pointerDraggedPosY;
        }
    }

    public void drawGenericMenu( SDKGraphics g, short[] menu, int flags ) {
        drawGenericMenu( g, menu, flags, null );
    }

    /**
     * Draws a menu described by a short array: [0] item count, [1] title string, [2] cursor, [3]
     * first visible item, [4] most visible items or -1 for all, and item string ids from [5] on.
     * When strings is given, item text comes from it instead. If the cursor is outside the visible
     * window, both cursor and top are reset to 0 in the array itself. Each visible row registers
     * touch code i + 10, which setTouchedListCursor reads.
     */
    public void drawGenericMenu( SDKGraphics g, short[] menu, int flags, SDKString[] strings ) {
        final AppEngine engine = m_engine;

        final SimWorld simWorld = engine.getSimWorld();
        
        final int NUM_ITEMS = menu[0];

        int TOP_ITEM = menu[3];

        int CURSOR_ITEM = menu[2];

        final int MAX_VISIBLE = menu[4];

        final int VISIBLE_ITEMS = MAX_VISIBLE != -1 ? Math.min( MAX_VISIBLE, NUM_ITEMS ) : NUM_ITEMS;

        if( CURSOR_ITEM < TOP_ITEM || CURSOR_ITEM > TOP_ITEM + VISIBLE_ITEMS - 1 ) {
            TOP_ITEM = CURSOR_ITEM = 0;

            menu[3] = menu[2] = 0;
        }

        final int SCREEN_W = engine.getWidth();

        final int SCREEN_H = engine.getHeight();

        final int BORDER_SIZE = ( ( flags & MENUFLAG_BORDER ) != 0 ) ? 2 : 0;

        final boolean contextMenu = ( flags & ( MENUFLAG_CONTEXTLEFT | MENUFLAG_CONTEXTRIGHT ) ) != 0;

        // Context menus are half the screen plus 20 pixels wide, half-left menus half the screen,
        // and all others 4/5 of it.
        int menuWidth;
        
        if( contextMenu ) {
            menuWidth = SCREEN_W >> 1;

            menuWidth += 20;
        } else if( ( flags & MENUFLAG_HALF_LEFT ) != 0 ) {
            menuWidth = SCREEN_W >> 1;
        } else {
            menuWidth = SCREEN_W * 4/5;
        }

        final int TITLE_HEIGHT = ( ( flags & MENUFLAG_JUSTITEMS ) == 0 ) ? 38 : 0;

        // The height is the 38-pixel title band (0 with MENUFLAG_JUSTITEMS), 7 above the rows, one
        // row height per visible item, 1 below, and twice the border. With no border, a title and
        // four 20-pixel rows: 38 + 7 + 80 + 1 = 126.
        int menuHeight = TITLE_HEIGHT + 7 + ( ConstantsResolution.CONFIG[10] ) * VISIBLE_ITEMS + 1 + ( BORDER_SIZE << 1 );

        int menuLeft;
        
        // Context menus sit 10 pixels inside the left or right edge of the world viewport,
        // half-left menus 10 pixels from the screen edge, and all others are centred.
        if( ( flags & MENUFLAG_CONTEXTLEFT ) != 0 ) {
            menuLeft = 10 + simWorld.getViewportX();
        } else if( ( flags & MENUFLAG_CONTEXTRIGHT ) != 0 ) {
            menuLeft = simWorld.getViewportX() + simWorld.getViewportWidth() - menuWidth - 10;
        } else if( ( flags & MENUFLAG_HALF_LEFT ) != 0 ) {
        	menuLeft = 10;
        } else {
            menuLeft = SCREEN_W - menuWidth >> 1;
        }

        int menuTop;
        
        // Context menus centre between 0 and the viewport bottom, and a left one rises by one row.
        // Other menus centre in the screen height less 34. Either way the top is clamped to at
        // least 5.
        if( contextMenu ) {
            menuTop = (simWorld.getViewportY() + simWorld.getViewportHeight() - menuHeight >> 1)
            - ((flags & MENUFLAG_CONTEXTLEFT) != 0 ? ConstantsResolution.CONFIG[10] : 0);
        } else {
            menuTop = (SCREEN_H - 34 - menuHeight) >> 1;
        }

        if( menuTop < 5 ) {
            menuTop = 5;
        }
        
        // The outline is drawn first; then the box shrinks by the border on every side, so
        // everything else is drawn inside it.
        if( BORDER_SIZE != 0 ) {
            g.setColor( LINE_COLOR );

            g.drawRect( menuLeft + 1, menuTop + 1, menuWidth - 2, menuHeight - 2 );

            menuLeft += BORDER_SIZE;

            menuTop += BORDER_SIZE;

            menuWidth -= BORDER_SIZE << 1;

            menuHeight -= BORDER_SIZE << 1;
        }

        final boolean SCROLLBAR = VISIBLE_ITEMS < NUM_ITEMS;

        final int ITEM_LEFT = menuLeft + 2;

        final int ITEM_WIDTH = menuWidth - 4;

        final int ITEM_HCENTER = ITEM_LEFT + (ITEM_WIDTH>>1);

        g.setColor( 0x66000000 );

        g.fillRect(menuLeft, menuTop, menuWidth, menuHeight);

        if( ( flags & MENUFLAG_JUSTITEMS ) == 0 ) {
            g.setColor(LINE_COLOR);
            g.fillRect(menuLeft, menuTop + TITLE_HEIGHT , menuWidth, 1);

            engine.renderScroller( 0, g, menu[1], 0, menuLeft + 3, menuTop + 10, menuWidth - 6, 17 );
        }

        int cy = menuTop + TITLE_HEIGHT + 7;

        for( int i = 0; i < VISIBLE_ITEMS; ++i ) {
            final int item =  TOP_ITEM + i;

            int font = 0;

            AppEngine.addTouchData( i + 10, menuLeft, cy - 2, ITEM_WIDTH, ConstantsResolution.CONFIG[10] );

            int stringId = -1;

            if( strings == null ) {
                stringId = menu[ item + 5 ];
            }

            // Items with string 274 or 275 never get a cursor highlight; all three flag branches
            // fill the same highlight.
            if( CURSOR_ITEM == item && stringId != 274 && stringId != 275 ) {
                font = 0;

                int CURSOR_TOP = cy;

                if( (flags & MENUFLAG_MAIN_MENU) != 0 ) {
                    g.setColor(0x66ffffff);

                    g.fillRect(ITEM_LEFT, CURSOR_TOP, ITEM_WIDTH, ConstantsResolution.CONFIG[10]);
                } else if (contextMenu) {
                    g.setColor(0x66ffffff);

                    g.fillRect(ITEM_LEFT, CURSOR_TOP, ITEM_WIDTH, ConstantsResolution.CONFIG[10]);
                }else {
                    g.setColor(0x66ffffff);

                    g.fillRect(ITEM_LEFT, CURSOR_TOP, ITEM_WIDTH, ConstantsResolution.CONFIG[10]);
                }
            }

            // A result other than -1 marks a setting row: the label, a space and the option's
            // value string are drawn as one pair centred on the item.
            int option = engine.getRMSOptionString( stringId );

            if( option != -1 ) {
                // this item displays a boolean option
                final int OPTIONTEXT_WIDTH = engine.getStringWidth( stringId, font ) + engine.getSpaceWidth( font );

                final int OPTION_WIDTH = engine.getStringWidth( option, font );

                final int OPTIONTEXT_LEFT = ITEM_HCENTER - ( ( OPTIONTEXT_WIDTH + OPTION_WIDTH ) >> 1 );

                final int OPTION_RIGHT = OPTIONTEXT_LEFT + OPTIONTEXT_WIDTH;

                // Text is offset by half of the row height minus 20, which centres a 20-pixel band
                // in the row.
                engine.drawString( stringId, font, OPTIONTEXT_LEFT, cy + ( ( ConstantsResolution.CONFIG[10] - 20 ) >> 1 ), 20 );
                
                engine.drawString( option, font, OPTION_RIGHT, cy + ( ( ConstantsResolution.CONFIG[10] - 20 ) >> 1 ), 20 );
            } else {
                // The selected row goes through renderScroller; the others are cut to the item
                // width by drawClippedString.
                if( stringId != -1 ) {
                    // scrollable text
                    if( CURSOR_ITEM == item ) {
                        engine.renderScroller( 1, g, stringId, font, ITEM_LEFT, cy + ( ( ConstantsResolution.CONFIG[10] - 20 ) >> 1 ), ITEM_WIDTH, 17 );
                    } else {
                        engine.drawClippedString( g, stringId, font, ITEM_LEFT, cy + ( ( ConstantsResolution.CONFIG[10] - 20 ) >> 1 ), ITEM_WIDTH, 17 );
                    }
                } else {
                    // multi-string test
                    final SDKString string = strings[item];

                    if( CURSOR_ITEM == item ) {
                        engine.renderScroller( 1, g, string, font, ITEM_LEFT, cy + ( ( ConstantsResolution.CONFIG[10] - 20 ) >> 1 ), ITEM_WIDTH, 17 );
                    } else {
                        engine.drawClippedString( g, string, font, ITEM_LEFT, cy + ( ( ConstantsResolution.CONFIG[10] - 20 ) >> 1 ), ITEM_WIDTH, 17 );
                    }
                }
            }

            cy += ConstantsResolution.CONFIG[10];
        }

        // The scroll bar sits 4 pixels in from the right edge and spans the rows below the title
        // band.
        if( SCROLLBAR ) {
            final int SCROLLBAR_X = menuLeft + menuWidth - 4;
            
            final int SCROLLBAR_Y = menuTop + TITLE_HEIGHT;
            
            final int SCROLLBAR_HEIGHT = menuHeight - TITLE_HEIGHT;

            drawScrollBar( g, SCROLLBAR_X, SCROLLBAR_Y, SCROLLBAR_HEIGHT, TOP_ITEM,
                           VISIBLE_ITEMS, NUM_ITEMS, false );
        }
    }

    /**
     * Paints three bands at alpha 0xa2: a 1-pixel top line in palette 48, a body of height - 3 in
     * 49, and a 1-pixel line at height - 2 in 50. The last row is left unpainted.
     */
    public void drawMenuSelector( SDKGraphics g, final int x, final int y, final int width, final int height) {
        AnimationManager.setColor( g, 48, MENU_ALPHA_BG );

        g.fillRect( x, y, width, 1 );

        AnimationManager.setColor( g, 49, MENU_ALPHA_BG );

        g.fillRect( x, y + 1, width, height - 3 );

        AnimationManager.setColor( g, 50, MENU_ALPHA_BG );

        g.fillRect( x, y + height - 2, width, 1 );
    }

    /**
     * Draws a track and thumb for a scroll position, with the bar shrunk 1 pixel at top and
     * bottom. When everything fits, the thumb fills the track and no track is drawn. Otherwise the
     * thumb is height * visible / total but at least 49 pixels, and its top moves linearly from
     * the track top to the bottom as scrollValue goes from 0 to total - visible. sideLines only
     * raises the alpha to 200.
     */
    public void drawScrollBar( SDKGraphics g,
                                int x, int y, int height, int scrollValue,
                                int scrollVisible, int scrollTotal, boolean sideLines ) {
        int barFrame;

        // margins
        y++;

        height -= 2;

        int fillY;

        int fillHeight;

        if( scrollVisible >= scrollTotal ) {
            barFrame = 0;

            fillY = y;

            fillHeight = height;
        } else {
            barFrame = 2;

            // Example: height 102 becomes 100, and 5 of 20 visible gives 25, raised to 49.
            // scrollValue 15, the last position, puts the thumb at y + 51 * 15 / 15 = y + 51, so
            // it ends at the track bottom. The divisor is positive because total exceeds visible
            // in this branch.
            fillHeight = Math.max( 49, height * scrollVisible / scrollTotal );

            fillY = y + ( ( ( height - fillHeight ) * scrollValue ) / ( scrollTotal - scrollVisible ) );
        }

        int alpha = MENU_SCROLLBAR_ALPHA;

        if( sideLines ) {
            alpha = 200;
        }

        if (barFrame == 2) {
            g.setColor(alpha, 49,48,49);

            g.drawRect(x, y, 4, height);

            g.setColor(alpha, 66,69,66);

            final int ARROW_HEIGHT = 2;

            g.drawRect(x + 1, y + 1, 2, height - ARROW_HEIGHT);

            g.setColor(alpha, 74,77,74);

            g.fillRect(x + 2, y + 2, 1, height - 3);
        }

        drawScrollBarFill( g, x - 1, fillY, fillHeight, barFrame, alpha );
    }

    /**
     * Draws the thumb as nested outlines 5 pixels wide with lighter fills and a dark line down its
     * right edge. Drawing is clipped to the thumb's strip, and the caller's clip is restored
     * afterwards.
     */
    private void drawScrollBarFill( SDKGraphics g, int x, int y, int height, int frame, int alpha ) {
        final int oldClipX = g.getClipX();

        final int oldClipY = g.getClipY();

        final int oldClipWidth = g.getClipWidth();

        final int oldClipHeight = g.getClipHeight();

        // set and clip to scroll bar fill rect
        g.setClip( oldClipX, y, oldClipWidth, height );

        int fillY = y;

        int fillHeight = height;

        g.setClip( x, fillY, 5, fillHeight + 1);

        g.setColor(alpha, 90,93,90);

        g.drawRect(x, fillY, 5, fillHeight);

        g.setColor(alpha, 190,189,190);

        g.drawRect(x + 1, fillY + 1, 3, fillHeight - 2);

        g.setColor(alpha, 239,239,239);

        g.fillRect(x + 2, fillY + 2, 2, fillHeight - 3);

        g.setColor(alpha, 247,247,247);

        g.drawLine(x + 4 - 1, fillY + 2, x + 4 - 1, fillY + fillHeight - 3);

        g.setColor(alpha, 33,32,33);

        g.drawLine(x + 4, fillY + 1, x + 4, fillY + fillHeight);

        g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
    }

    /**
     * Used both to reserve width (initUI, drawTextBox, drawUIList) and to place bars, so text
     * widths and bar positions follow it together.
     */
    public int getScrollBarWidth() {
        return 4;
    }

    /**
     * Moves level toward desiredLevel by (difference * frameTime) >> speed, at least one unit per
     * call and never past the target. From 0 toward 100 with frameTime 16 and speed 8, the step is
     * 1600 >> 8 = 6. At 95 the step 80 >> 8 is 0, so it moves 1. A step larger than the gap is cut
     * to the gap. For negative differences the shift rounds down, so -80 >> 8 is -1.
     */
    protected int interpolateValue( int level, int desiredLevel, int frameTime, int speed ) {
        if( level != desiredLevel ) {
            int diff = ( desiredLevel - level );
            
            int rate = diff * frameTime >> speed;
            
            if( rate == 0 ) {
                rate = MathExt.sign( diff );
            } else if( ( ( diff > 0 ) && ( level + rate > desiredLevel ) ) ||
                       ( ( diff < 0 ) && ( level + rate < desiredLevel ) ) ) {
                rate = diff;
            }
            
            level += rate;
        }
        
        return level;
    }

    /**
     * Creates and starts the worker only if none is referenced. Setting IDLE first makes run()
     * perform a loading step right away.
     */
    protected void startLoading() {
        if( m_loadingThread == null ) {
            m_loadingThread = new Thread( this );

            m_loadingThreadState = LOADINGTHREAD_STATE_IDLE;

            m_loadingThread.start();
        }
    }

    /**
     * Drops the reference and resets the state to IDLE, so the next startLoading or updateLoading
     * creates a new thread.
     */
    protected void endLoading() {
        m_loadingThread = null;

        m_loadingThreadState = LOADINGTHREAD_STATE_IDLE;
    }

    /**
     * Worker loop. On IDLE it marks itself BUSY and runs one updateLoadingState. On HOLD_QUIT, or
     * any state above BUSY, it calls updateLoadingState on every pass with no wait. On BUSY it
     * waits up to a second on this scene's monitor. The loop ends only when the state becomes
     * QUIT, and interrupts are ignored.
     */
    public void run() {
        while( m_loadingThreadState != LOADINGTHREAD_STATE_QUIT ) {
            if( m_loadingThreadState == LOADINGTHREAD_STATE_IDLE ) {
                m_loadingThreadState = LOADINGTHREAD_STATE_BUSY;

                updateLoadingState();
            } else if( m_loadingThreadState > LOADINGTHREAD_STATE_BUSY ) {
                updateLoadingState();
            } else {
                try {
                    synchronized( this ) {
                        wait( 1000 );
                    }
                } catch( InterruptedException ex ) {
                    ;
                }
            }
        }
    }

    /**
     * Called from the frame update. It advances the engine's loading and starts a worker if none
     * exists; otherwise it turns BUSY back into IDLE, asking the worker for another step once its
     * wait returns. Outside HOLD_QUIT, this gives one updateLoadingState per IDLE request.
     */
    protected void updateLoading( int deltaTime ) {
        m_engine.updateLoading( deltaTime );

        if( m_loadingThread == null) {
            // restart the loading thread if there is none
            m_loadingThread = new Thread( this );

            m_loadingThreadState = LOADINGTHREAD_STATE_IDLE;

            m_loadingThread.start();
        } else if ( m_loadingThreadState == LOADINGTHREAD_STATE_BUSY ) {
            m_loadingThreadState = LOADINGTHREAD_STATE_IDLE;
        }
    }

    protected abstract void stateTransition( int newState );

    /**
     * Runs on the loading thread, not on the thread that calls update and render.
     */
    protected abstract void updateLoadingState();

    public abstract void start( int newState );

    public abstract void end();

    public abstract void pause();

    public abstract void resume();

    public abstract void render( SDKGraphics g );

    public abstract void update( int deltaTime );

    public abstract void processKeys( int key, int command );

    public abstract void onPointerPressed( int x, int y, int combo );

    public abstract void onPointerDragged( int x, int y, int combo );

    public abstract void onPointerReleased( int x, int y, int combo );

    protected abstract void fadeStateTransition( int newState );

    /**
     * Slot indices into s_uiParams: the content box as x, y, width and height, then the element
     * parameter.
     */
    protected static final int UIPARAM_X = 0;

    protected static final int UIPARAM_Y = 1;

    protected static final int UIPARAM_WIDTH = 2;

    protected static final int UIPARAM_HEIGHT = 3;

    protected static final int UIPARAM_PARAM1 = 4;

    protected static final int UIPARAM_SIZE = 6;

    /**
     * Static layout scratch buffer shared by every scene and every nested sub-panel, so layout
     * calls must not overlap across threads.
     */
    private static final int[] s_uiParams = new int[6];

    /**
     * Placeholder table for ids -13 to -23, one slot each.
     */
    private final short[] m_uiStrings = new short[11];

    protected int m_uiWrappedLineHeight;

    protected int m_uiTextHeight;

    protected int m_uiMessageBoxWidth;
    
    protected int m_uiMessageBoxWrapWidth;

    protected int m_uiTextScreenWrapWidth;

    protected int m_uiInfoBoxWrapWidth;

    /**
     * Number of visible lines on text screens, set in initUI.
     */
    private int m_uiTextScreenMaxLines;

    /**
     * First wrapped line shown on text screens; prepareTextScreen resets it to 0.
     */
    private int m_uiTextBoxTopLine;

    /**
     * Pixel height of one list row.
     */
    private int m_uiListLeading;
    
    /**
     * Index of the first visible list item.
     */
    private int m_uiListOffset;

    /**
     * Rows per page as last drawn by drawUIList; -1 until then.
     */
    private int m_uiListPage;

    private int m_uiListNum;

    /**
     * Selected item, or -1 for scroll-only lists.
     */
    private int m_uiListCursor;

    protected int m_initialState;

    protected Thread m_loadingThread;

    /**
     * One of the LOADINGTHREAD_STATE values. Both the worker in run() and updateLoading on the
     * frame thread write it.
     */
    protected int m_loadingThreadState;

    protected AnimPlayer m_arrowLeftAnimPlayer;

    protected AnimPlayer m_arrowRightAnimPlayer;

    protected AnimPlayer m_arrowLeftSmallAnimPlayer;

    protected AnimPlayer m_arrowRightSmallAnimPlayer;

    /**
     * Palette entries 16 up to 20, the 20 repeated, then back down to 17.
     */
    static final int[] color_grad_wb = new int[] { AnimationManager.getColor( 16 ),
            AnimationManager.getColor( 17 ),
            AnimationManager.getColor( 18 ),
            AnimationManager.getColor( 19 ),
            AnimationManager.getColor( 20 ),
            AnimationManager.getColor( 20 ),
            AnimationManager.getColor( 19 ),
            AnimationManager.getColor( 18 ),
            AnimationManager.getColor( 17 )
    };

    /**
     * Two-stop gradients for the popup body and title band in drawTitleBoxGFX and
     * drawTitleBoxFullGFX.
     */
    static final int[] colors_popup_content = new int[] { 0xffa4eeff,
            0xff7ab9e7};

    static final int[] colors_popup_title = new int[] { 0xffa6e9ff,
            0xff7fbcea};

    /**
     * Gradient stops for idle and active buttons in drawButtonGradient.
     */
    public static final int[] button_colors_iddle = new int[] {0xFFA3ECEF, 0xFF7ABCEB};

    public static final int[] button_colors_active = new int[] {0xFFA5DBF7, 0xFF6BB2E7, 0xFF6BB2E7, 0xFF6BB2E7, 0xFFA5DBF7};

    /**
     * desc_box_colors (drawDescBoxDark) and list_box_colors (the default drawDescBox) hold the
     * same two stops.
     */
    public static final int[] desc_box_colors = new int[] {0xffBDF3EF, 0xff8CCFFF };

    public static final int[] list_box_colors = new int[] {0xffBDF3EF,
            0xff8CCFFF};
}
