package game;
import com.ea.sdk.SDKGraphics;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

public final class SceneGame extends Scene implements Runnable {
    private boolean m_cameraAtDest;

    private int[] m_cookingLevelsF = new int[ 4 ];
    private int[] m_displayedCookingLevelsF = new int[ 4 ];

    private byte[] m_cookingPotContents = new byte[ 4 ];
    private int m_cookingPotActive;

    private int[] m_tempInt10 = new int[10];
    private int m_miniGameType;
    private int m_miniGameState;
    private int m_miniGameTimer;
    private int m_miniGameTimerMax;
    private int m_miniGameSkill;
    private MapObject m_miniGameTargetObject;

    private AnimPlayer[] m_miniGameAnimPool;
    private int[][] m_miniGameAnimPoolPos;

    private int m_minigameTop;
    private int m_minigameBottom;

    private int m_cookingPotCount;
    private int m_cookingLevelIncreaseF;
    private int m_cookingLevelReduceF;

    private AnimPlayer m_fishingAnimPlayer;
    private AnimPlayer m_fishingHighlightAnimPlayer;
    private int m_fishingCursorPosF;
    private int m_fishingFishPosF;
    private int m_fishingFishSpeed;
    private int m_fishingFishType;
    private int m_fishingLevelF;
    private int m_fishingMinFishMove;

    private boolean m_keyLeft;
    private boolean m_keyRight;

    private boolean m_pauseMenuActive;
    private boolean m_tutorialMessageActive;
    private SimData m_simData;
    private int m_stateTime;
    private int m_viewportWidth;
    private int m_viewportX;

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

    private int m_cookingDeadPotAnim;

    private void updateMiniGameCooking( int timeStep ) {
        // Steam spawner slots 0..potCount-1 are skipped here because the pot loop advances each
        // one itself (see 434) to detect frame changes. Updating them here too would advance them
        // twice per step.
        miniGameUpdateAnimPool( timeStep, m_cookingPotCount );

        if ( m_miniGameState == 5 ) {
            // In state 5, slot 0 is drawn over the timer bar (see 88), so it alone keeps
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
                final int POTBAR_WIDTH = AnimationManager.getAnimFrameWidth( 617, 0 );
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
                    // displayed level. A pot emptied to 0 stops rising (see 413), so it fails only
                    // once its shown bar has drained below 1 percent.
                    if ( levelF > 0x640000 // check for overflow
                            || m_displayedCookingLevelsF[ i ] < 65536 ) { // check for underflow

                        // start warning animation while the soda explodes/evaporates
                        AnimationManager.getAnimFrameFirePoint( ANI_P, 618, 0, 0 );
                        // State 6 waits for this slot to stop animating (see 392) before moving to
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
}
