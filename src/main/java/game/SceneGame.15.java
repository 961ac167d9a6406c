package game;
import com.ea.sdk.SDKGraphics;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import java.io.DataInputStream;
import java.io.IOException;

public final class SceneGame extends Scene implements Runnable {

    private int m_viewportX;
    private int m_viewportWidth;        // int pixels
    private SimData m_simData;

    // mini-game
    private int m_miniGameState;
    private int m_minigameTop;          // int pixels
    private int m_minigameBottom;       // int pixels
    private int m_miniGameSkill;        // skill id used by the current mini-game

    private AnimPlayer[] m_miniGameAnimPool;
    private int[][] m_miniGameAnimPoolPos;
    private AnimPlayer m_cleaningAnimPlayer;

    private int m_miniGameTimer;
    private int m_miniGameTimerMax;


    // cleaning
    private int m_cleaningCursorPosXF;         // 16.16f fixed point
    private int m_cleaningCursorPosYF;         // 16.16f fixed point
    private int m_cleaningCursorDirtIndex;
    private int m_cleaningWobbleRange;         // 16.16f fixed point
    private int m_cleaningWobbleOffsetXF;      // 16.16f fixed point
    private int m_cleaningWobbleOffsetYF;      // 16.16f fixed point
    private int m_cleaningWobbleVelXF;         // 16.16f fixed point
    private int m_cleaningWobbleVelYF;         // 16.16f fixed point
    private int m_cleaningWobbleAccelF;        // 16.16f fixed point


    // fishing
    private AnimPlayer m_fishingAnimPlayer;

    private AnimPlayer m_fishingHighlightAnimPlayer;

    private int m_fishingMinFishMove;

    private boolean m_keyLeft;
    private boolean m_keyRight;
    private int m_fishingLevelF;               // 16.16f fixed point
    private int m_fishingCursorPosF;           // 16.16f fixed point

    private int m_fishingFishSpeed;
    private int m_fishingFishPosF;             // 16.16f fixed point
    private int m_fishingFishPosFromF;         // 16.16f fixed point
    private int m_fishingFishPosToF;           // 16.16f fixed point


    // repairing
    private AnimPlayer m_repairingAnimPlayer;
    private int m_repairingClippersPosF;       // 16.16f fixed point
    private int m_repairingNumWires;          // number of wires to repair
    private int m_repairingNumSparks;          // number of sparks still to be spawned
    private int m_repairingSparkTimer;         // timer used to spawn sparks

    private byte[][] m_repairWirePaths;
    private byte[] m_repairWireEnds;

    private short[][] m_repairWireStartEndsPos;

    private static final byte[] REPAIR_WIRE_DX;
    private static final byte[] REPAIR_WIRE_DY;

    // input
    private boolean m_keyDown;
    private boolean m_keyUp;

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

}
