package game;

import com.ea.sdk.R;
import com.ea.sdk.SDKGraphics;
import generic.AnimationManager;
import generic.ResourceManager;

public final class SceneGame extends Scene implements Runnable
{
    protected int oldPointerDragX = 0;
    protected int oldPointerDragY = 0;
    protected boolean isDragModeLeft = false;
    protected boolean isDragModeRight = false;
    protected boolean isDragModeUp = false;
    protected boolean isDragModeDown = false;

    private static final int[] AMBIENT_LAKESIDE_SOUNDS =
    {
        R.raw.amb_birds_chirping_1,
        R.raw.amb_birds_chirping_2,
        R.raw.amb_birds_chirping_3,
        R.raw.amb_birds_chirping_4,
        R.raw.amb_birds_chirping_5,
        R.raw.amb_birds_chirping_6
    };

    private static final byte[] REPAIR_WIRE_DX;
    private static final byte[] REPAIR_WIRE_DY;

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

    private SimWorld m_simWorld;
    private SimData m_simData;
    private int[] m_palSources = new int[48];
    private int[] m_palPatches = new int[48];
    private int m_initialState;
    private int[] m_ambientSounds;
    private int m_ambientSoundRate;
    private int m_nextSimBank;
    private int m_loadSimId;
    private int m_loadingState;
    private byte m_mapMode;
    private int m_viewportX, m_viewportY;
    private int m_viewportWidth, m_viewportHeight;

    private int m_state;

    int stateBounds = 0;
    boolean bIsGameActive = false;
    private int m_cursorDestX;
    private int m_cursorDestZ;
    private int m_cursorPosX;
    private int m_cursorPosZ;
    /**
     * Field initializers run in textual order, so these start at 0. They are set properly once
     * loading reaches step 1.
     */
    int newCameraDestX = m_cursorDestX;
    int newCameraDestZ = m_cursorDestZ;
    private boolean m_refreshObjects;
    private boolean m_refreshObjectsSims;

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

    private byte m_loadSimCount;

    private byte[] m_loadedSims;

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

                m_loadingThreadState = 2;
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
                    m_loadingThreadState = 3;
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

}
