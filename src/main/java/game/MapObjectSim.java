/*
 * Drives one sim on the map or inside a house as a two-level machine. An action is an id whose
 * phase list lives in SimData. beginSimPhase starts each phase, and endSimPhase or failSimPhase
 * moves to the next phase or finishes the action through endSimAction. Phases that take time hand
 * off to a low-level sim state (idle, walking, posture change, feedback, attention, occupied wait,
 * listen, hide, remove), which update() advances each frame until that state ends or fails the
 * phase. Interest points on other objects are held through setOccupied, and two sims share
 * conversation state that setConversation and clearConversation change on both sides. Idle sims
 * pick new actions from need flags, chat partners or nearby objects, and the render methods draw
 * the body, shadow, player gem and feedback floaters from the current sub-appearance.
 */
package game;

import com.ea.sdk.R;
import com.ea.sdk.SDKGraphics;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

/**
 * One instance exists per sim in the scene. Several methods read or write another instance's
 * private fields (conversation id, timers, need flags), so conversation state should change
 * through setConversation and clearConversation to keep both sides matching.
 */
public final class MapObjectSim extends MapObject
{
    /**
     * Values of m_posture and m_targetPosture. CHANGEPOSTURE moves one step per animation, so
     * standing to lying or relaxing passes through POSTURE_SITTING_COUCH. Lying and relaxing
     * return through the couch, and every other seated posture returns straight to standing.
     */
    public static final int POSTURE_STANDING       = 0;
    public static final int POSTURE_SITTING_COUCH  = 1;
    public static final int POSTURE_SITTING_CHAIR  = 2;
    public static final int POSTURE_SITTING_TOILET = 3;
    public static final int POSTURE_LYING          = 4;
    public static final int POSTURE_RELAXING       = 5;
    public static final int POSTURE_CROUCHING      = 6;
    public static final int POSTURE_PHONE          = 7;
    
    /**
     * Low-level states run by update(). They are entered only through simStateTransition, which
     * also resets m_simStateTime. SIM_STATE_NONE and SIM_STATE_REMOVE do no per-frame work.
     */
    private static final int SIM_STATE_NONE            = 0;
    private static final int SIM_STATE_IDLE            = 1;
    private static final int SIM_STATE_CHANGEPOSTURE   = 2;
    private static final int SIM_STATE_WALKING         = 3;
    private static final int SIM_STATE_FEEDBACK        = 4;
    private static final int SIM_STATE_GETATTENTION    = 5;
    private static final int SIM_STATE_GETOCCUPIED     = 6;
    private static final int SIM_STATE_LISTEN          = 7;
    private static final int SIM_STATE_HIDE            = 8;
    private static final int SIM_STATE_REMOVE          = 9;
    
    // constants
    private static final int NEED_CHECK_RATE           = 2500;
    private static final int TALK_TEXT_TIME            = 2000;
    /**
     * Milliseconds an open conversation may run before update() clears it on both sims.
     */
    private static final int MAX_CONVERSATION_TIMER    = 20000;
    /**
     * Length of the cool-down after a conversation ends. clearConversation sets
     * m_lastConversationTimer to 0, update() counts it up and sets it back to -1 past this value,
     * and checkNeeds tries no chat while it is not -1.
     */
    private static final int MAX_LAST_CONVERSATION_TIMER = 20000;
    /**
     * Ceiling for m_simStateTime. update() stops adding once it is reached, so a sim left in one
     * state for a long time cannot wrap the counter.
     */
    private static final int MAX_STATE_TIME            = 3000000;
    /**
     * Milliseconds simUpdateGetAttention waits for its target sim to become idle before failing
     * the phase.
     */
    private static final int GET_ATTENTION_TIMEOUT     = 4000;
    /**
     * Milliseconds simUpdateGetOccupied keeps retrying the occupied point before failing the
     * phase.
     */
    private static final int GET_OCCUPIED_TIMEOUT      = 4000;
    private static final int SIT_CHAIR_SIM_FORWARD     = 131072; // how many units forward to move the sim when sitting on a chair
    private static final int SIT_CHAIR_SIM_SIDEWAYS    = 524288; // how many units sideways to move the sim when sitting on a chair
    private static final int SIT_CHAIR_BACK            = 196608; // how many units backwards to move the chair for a full overlap
    
    // general need flags to manage when a new need should be generated
    private static final int GENERIC_NEED_FLAGS        = 94;
    /**
     * Need bits tried by checkNeeds, each one a bit of GENERIC_NEED_FLAGS: 4 + 2 + 8 + 16 + 64 =
     * 94. checkNeeds starts at a random index (or at need 4 when that bit is set) and rotates once
     * through the whole array.
     */
    private static final int[] GENERIC_NEEDS           = { 4, 2, 8, 16, 64 };
    
    //--------------------
    // members
    
    // sim state
    private int m_simState;
    /**
     * Milliseconds since the last simStateTransition. Timeouts and the idle triggers read it, and
     * endSimAction also zeroes it after action 152 on non-player sims.
     */
    private int m_simStateTime;
        
    // posture
    private int m_posture;
    /**
     * Posture the current CHANGEPOSTURE chain is heading for. m_posture already holds the result
     * of the step being animated, so the chain ends when the two match after an animation
     * finishes.
     */
    private int m_targetPosture; 
    /**
     * Object a seated, lying or phone posture uses. Chairs, couches and beds are made post-render
     * targets of it. The field is cleared when the sim leaves CHANGEPOSTURE while standing.
     */
    private MapObject m_postureObject;
    
    // sim action (high-level)
    private int m_simAction;
    /**
     * Index into the action's phase list in SimData. endSimPhase increments it, and phases that
     * must first run a posture change decrement it so the same phase starts again afterwards.
     */
    private int m_simActionPhaseIndex;
    private int m_simPhase; // current phase id
    private MapObject m_simActionArg1; // primary object target (could be a sim)
    /**
     * The meaning depends on the phase: target world coordinates for the walk when arg1 is null, a
     * recipe id for cooking and eating, a seed type for planting, or the relationship flags passed
     * in by respondToAction, which performPhaseFeedback turns into a floater.
     */
    private int m_simActionArg2;
    private int m_simActionArg3;
    /**
     * -1 means nothing is queued. Only one action is held: a later queueSimAction or the barge-in
     * check overwrites it, and endSimAction starts it once the sim is idle.
     */
    private int m_queuedSimAction;
    private MapObject m_queuedSimActionArg1;
    private int m_queuedSimActionArg2;
    private int m_queuedSimActionArg3;
    
    // sim feedback
    private int m_feedbackSubAppearance;
    /**
     * True when the feedback ends on m_feedbackTime, false when it ends with the body animation. A
     * negative timer passed to simFeedback selects the latter.
     */
    private boolean m_feedbackLoop;
    /**
     * Holds either an absolute game time (when m_feedbackRealTime is true) or milliseconds counted
     * down by the feedback and hide updates. It is -1 once feedback ends.
     */
    private int m_feedbackTime;
    private int m_feedbackFloaterAnimId;
    private boolean m_feedbackAnimateFloater;
    /**
     * Selects how m_feedbackTime is read: true compares it with SimData's absolute game time,
     * false counts it down by the frame time step.
     */
    private boolean m_feedbackRealTime;
    /**
     * Icon drawn at the floater's fire point during talk phase 5. It is looked up from the action
     * when feedback starts.
     */
    private int m_feedbackSpeechBubbleAnimId;
        
    // need timers and info
    private int m_needFlags;
    /**
     * Milliseconds since checkNeeds last ran. The check runs once this passes NEED_CHECK_RATE
     * (2500 ms).
     */
    private int m_needCheckTimer;
    
    // occupied flag and walking
    private MapObject m_occupiedObject;
    /**
     * Interest point index held on m_occupiedObject, or -1 when nothing is held. simWalkTo walks
     * to this point when it is set.
     */
    private int m_occupiedIndex;
    /**
     * Current walk target: the next path point, or the exact destination in the very-close case of
     * simWalkTo.
     */
    private int m_walkDestXF;
    private int m_walkDestZF;
    /**
     * Flat array of x,z pairs starting with the start point, so length >> 1 is the point count. It
     * is set to null when a walk finishes.
     */
    private int[] m_walkPath;
    /**
     * Index of the path point now being walked to.
     */
    private int m_walkPathPoint;
    /**
     * When set, a walk ends one path point early.
     */
    private boolean m_walkStopShort;
    /**
     * Position arg1 had when the walk was planned. If the walk ends while arg1 is somewhere else,
     * simWalkTo runs again.
     */
    private int m_checkPosXF;
    private int m_checkPosZF;
    
    // conversation
    private int m_conversationSim;
    /**
     * Id of the sim this one is talking with, or -1. setConversation sets it on both sims.
     */
    private int m_conversationTimer;
    /**
     * -1 when no cool-down runs, otherwise milliseconds since the last conversation ended.
     */
    private int m_lastConversationTimer;
    
    // appearance
    private int m_appearanceBank;
    /**
     * In house mode 0 or 1 is picked from sim attribute 0. On the map, 2 is the walking appearance
     * and 3 is used on roads with a car.
     */
    private int m_appearance;
    /**
     * Id after SimWorld.mapSubAppearance. Value 50 is special: render2D skips the body, and
     * render2DPost places it at the bath's position.
     */
    private int m_subAppearance;
    
    
    //--------------------
    
    public MapObjectSim(SceneGame scene)
    {
        // All per-sim state is set up in init.
        super(scene);
    }
    
    /**
     * Resets the sim to standing idle with action 0, an empty queue, no occupied point and no
     * conversation. Appearance and bank depend on map mode. For the player sim (id 0), the six
     * buff slots in SimData are replayed through startBuff so their runtime flags and effects come
     * back.
     */
    @Override
    public final void init(int type, int x, int z, int facingDir, int id)
    {
        super.init(type, x, z, facingDir, id);
        
        boolean male;
        
        m_simState = SIM_STATE_NONE;
        m_simStateTime = 0;
        
        m_posture = POSTURE_STANDING;
        m_targetPosture = POSTURE_STANDING;
        m_postureObject = null;
        
        m_simAction = 0;
        m_simActionPhaseIndex = 0;
        m_simPhase = 0;
        m_simActionArg1 = null;
        m_simActionArg2 = 0;
        m_simActionArg3 = 0;
        // -1 marks an empty queue, because 0 is a real action id.
        m_queuedSimAction = -1;
        m_queuedSimActionArg1 = null;
        m_queuedSimActionArg2 = 0;
        m_queuedSimActionArg3 = 0;        
        
        m_needFlags = 0;
        m_needCheckTimer = 0;
        
        m_occupiedObject = null;
        m_occupiedIndex = -1;
        m_walkDestXF = getPosX();
        m_walkDestZF = getPosZ();
        m_walkPath = null;
        m_walkPathPoint = 0;
        m_walkStopShort = false;
        m_checkPosXF = 0;
        m_checkPosZF = 0;
        
        m_conversationSim = -1;
        m_conversationTimer = 0;
        // -1 means no cool-down, so a fresh sim may chat at once.
        m_lastConversationTimer = -1;
        
        // -1 lets the FEEDBACK entry take the sub-appearance from SimData for the action.
        m_feedbackSubAppearance = -1;
        m_feedbackLoop = true;
        m_feedbackTime = 0;
        m_feedbackAnimateFloater = false;
        m_feedbackSpeechBubbleAnimId = -1;
        
        // we make sure these are valid before things start up
        getAnimPlayerCreate(2);
        getAnimPlayerCreate(1);
        
        // -1 guarantees that the setAppearance calls below see a change and load an anim set.
        m_appearance = -1;
        m_subAppearance = 0;
        
        SimData simData = getSimData();
        if (m_scene.isMapMode())
        {
            // On the map the bank is the sim's macromap color and appearance 2 is used.
            // simStateTransition returns to 2 whenever walking on the map ends.
            m_appearanceBank = simData.getSimMacromapColor(id);
            setAppearance(2);
        }
        else
        {
            // Attribute 0 equal to 0 picks appearance 0, any other value picks appearance 1.
            // drawSimAnim and the 119-to-120 swap in beginSimAction also test for appearance 0.
            male = (simData.getSimAttribute(id, 0) == 0);
            if (male)
            {
                setAppearance(0);
            }
            else
            {
                setAppearance(1);
            }
            
            // House mode leaves the bank at -1, so render2D draws nothing for this sim until
            // setBank gives it one.
            m_appearanceBank = -1;
        }        
            
        // Only the player sim restarts its buffs, and a slot holding -1 is empty.
        if (id == 0)
        {
            for (int i = 0; i < 6; i++)
            {
                int buff = simData.getBuff(i);
                if (buff != -1)
                {
                    startBuff(buff);
                }
            }
        }
        
        // Entering idle applies the resting sub-appearance for the standing posture, which is 0.
        simStateTransition(SIM_STATE_IDLE);
    }    
    
    /**
     * Advances the state and conversation timers, then runs the handler for the current state.
     * Conversation time counts only while m_conversationSim is set, and the cool-down counter runs
     * only when no conversation is open.
     */
    @Override
    public final void update(int timeStep)
    {
        if (m_simStateTime < MAX_STATE_TIME)
        {
            m_simStateTime += timeStep;
        }
        
        // Example: with 50 ms steps, a conversation that never finishes passes 20000 ms after 401
        // frames, and clearConversation then starts the cool-down on both sims.
        if (m_conversationSim != -1)
        {
            m_conversationTimer += timeStep;
            if (m_conversationTimer > MAX_CONVERSATION_TIMER)
            {
                m_scene.DEBUG_EVENT("conversation timed out");
                clearConversation();
            }
        }
        else if (m_lastConversationTimer >= 0)
        {
            m_lastConversationTimer += timeStep;
            if (m_lastConversationTimer > MAX_LAST_CONVERSATION_TIMER)
            {
                // Going back to -1 ends the cool-down and lets checkNeeds try chatting again.
                m_lastConversationTimer = -1;
            }
        }
        
        // A handler may call endSimPhase or failSimPhase, which can start the next phase and a new
        // state within this same frame.
        switch(m_simState)
        {
            case SIM_STATE_NONE:
            case SIM_STATE_REMOVE:
                break;
                
            case SIM_STATE_WALKING:
                simUpdateWalking(timeStep);
                break;
                
            case SIM_STATE_FEEDBACK:
                simUpdateFeedback(timeStep);
                break;
            
            case SIM_STATE_IDLE:
                simUpdateIdle(timeStep);
                break;
                
            case SIM_STATE_CHANGEPOSTURE:
                simUpdateChangePosture(timeStep);
                break;
            
            case SIM_STATE_GETATTENTION:
                simUpdateGetAttention(timeStep);
                break;
                
            case SIM_STATE_GETOCCUPIED:
                simUpdateGetOccupied(timeStep);
                break;
                
            case SIM_STATE_LISTEN:
                simUpdateListen(timeStep);
                break;
                
            case SIM_STATE_HIDE:
                simUpdateHide(timeStep);
                break;
        }
    }
    
    /**
     * Draws the sim body (house or map style), its shadow, the player gem, a partner that has no
     * posture object, and any feedback floater. Every position is the camera offset plus the
     * world-to-screen projection of the sim's position.
     */
    @Override
    public final void render2D(SDKGraphics g)
    {
        // Hidden sims and sims with no bank draw neither the body nor the floater.
        if (m_simState == SIM_STATE_HIDE || m_appearanceBank == -1)
        {
            // nothing
        }
        else
        {
            SimWorld simWorld = getSimWorld();
            int[] temp = s_tempInt10;
            int camX = simWorld.getCameraPixelX();
            int camY = simWorld.getCameraPixelY();
            
            int objectX = camX + simWorld.coordWorldToScreenPixelsX(getPosX(), getPosZ());
            int objectY = camY + simWorld.coordWorldToScreenPixelsY(getPosX(), getPosZ());
            
            if (m_subAppearance != 50) // drawn in render2DPost
            {
                // The test uses m_targetPosture, so the shadow disappears as soon as a sit or lie
                // step starts and comes back once standing or crouching is the target.
                if (!m_scene.isMapMode() && !m_scene.isShowingEvent() && (m_targetPosture == POSTURE_STANDING || m_targetPosture == POSTURE_CROUCHING)) // shadow
                {
                    AnimationManager.drawAnimFrame(g, 33, 0, objectX, objectY);
                }
                
                // The bank stays selected for every draw up to the reset to 0 below, including the
                // partner's render2DPost.
                AnimationManager.setBank(m_appearanceBank);
                
                AnimPlayer animPlayer = getAnimPlayer(0);
                // House mode draws through drawSimAnim, so the attribute overlay and gem position
                // are applied. Map mode plays the anim directly and puts the gem 16 pixels above
                // the sim.
                if (!m_scene.isMapMode())
                {
                    int animId = animPlayer.getAnimID();
                    int frame = animPlayer.getCurrAnimFrame();
                    
                    drawSimAnim(g, animId, frame, objectX, objectY);                    
                }
                else
                {
                    // normal sim anim w/ player gem
                    animPlayer.drawAnim(g, objectX, objectY);
                    if (getId() == 0)
                    {
                        m_scene.renderPlayerGem(g, objectX, objectY - 16);
                    }
                }
                
                // A partner sim that is not seated is drawn right after this sim and with this
                // sim's bank, so the pair overlaps in a fixed order during the interaction.
                if (getSimActionArg1Sim() != null && getSimActionArg1Sim().getPostureObject() == null)
                {
                    getSimActionArg1Sim().render2DPost(g);
                }
                
                AnimationManager.setBank(0);
            }
        
            // feedback
            AnimPlayer feedbackAnimPlayer = getAnimPlayer(2);
            // m_feedbackTime > 0 skips floaters whose timer is -1 or has run out, and the floater
            // player must also still be animating.
            if (m_feedbackTime > 0 && feedbackAnimPlayer.isAnimating())
            {
                int feedbackX = objectX;
                int feedbackY;
                // 65536 plays the part of 1.0 here: offsetY >> 16 lies between 0 and 10 pixels. A
                // non-animated floater uses the full 65536, so feedbackY = objectY + 10 - 70 =
                // objectY - 60.
                int offsetY = (m_feedbackAnimateFloater ? MathExt.smoothstepF(1000, 2000, m_feedbackTime) : 65536) * 10;
                
                feedbackY = objectY + (offsetY >> 16);
                feedbackY -= 60 + 10;
                
                AnimationManager.drawAnim(g, feedbackAnimPlayer, feedbackX, feedbackY);
                // Talk phase 5 adds the speech bubble at the floater's current fire point, which
                // getFirePointCurrFrame writes into temp[0] and temp[1].
                if (m_simPhase == 5)
                {
                    feedbackAnimPlayer.getFirePointCurrFrame(temp, 0);
                    AnimationManager.drawAnimFrame(g, m_feedbackSpeechBubbleAnimId, 0, feedbackX + temp[0], feedbackY + temp[1]);
                }
            }            
        }
    }
    
    /**
     * Draws the sim from the post-render anim set for its sub-appearance and facing. It is placed
     * at the bath position for sub-appearance 50 and at its own position otherwise. The frame
     * comes from the main animation player, so the body stays in step with the anim that
     * setSubAppearance chose.
     */
    public final void render2DPost(SDKGraphics g)
    {
        SimWorld simWorld = getSimWorld();
        int[] temp = s_tempInt10;
        // An anim set of 0 means this sub-appearance has no post-render version, and nothing is
        // drawn.
        int animSetId = simWorld.getSubAppearanceAnimSet(m_appearance, m_subAppearance, true);
        if (animSetId != 0)
        {
            int animId = simWorld.getAnim(animSetId, getFacingDir());
            
            // Anim id 195 from the set is skipped as well.
            if (animId != 195)
            {
                int camX = simWorld.getCameraPixelX();
                int camY = simWorld.getCameraPixelY();
                int objectX = camX;
                int objectY = camY;
                
                if (m_subAppearance == 50) // bath sim position
                {
                    m_simActionArg1.getBathSimPos(temp);
                    objectX += temp[0];
                    objectY += temp[1];
                }
                else // standard
                {
                    objectX += simWorld.coordWorldToScreenPixelsX(getPosX(), getPosZ());
                    objectY += simWorld.coordWorldToScreenPixelsY(getPosX(), getPosZ());
                }
                
                int frame = getAnimPlayer(0).getCurrAnimFrame();
            
                AnimationManager.setBank(m_appearanceBank);
                drawSimAnim(g, animId, frame, objectX, objectY);
                AnimationManager.setBank(0);
            }
        }
    }
    
    /**
     * Draws one frame with an extra overlay anim chosen by appearance: 488 for appearance 0, 381
     * otherwise. The overlay index is 1 + sim attribute 2. For the player sim only,
     * drawAnimFrameExt also writes a gem position into s_tempInt10 and reports whether one exists,
     * and the gem is drawn there.
     */
    private void drawSimAnim(SDKGraphics g, int animId, int frame, int objectX, int objectY)
    {
        int extraAnimId = 0;
        if (m_appearance == 0)
        {
            extraAnimId = 488;
        }
        else
        {
            extraAnimId = 381;
        }
        
        int extraIndex = 1 + getSimData().getSimAttribute(getId(), 2);
        int[] gemPos = null;
        boolean isMainSim = getId() == 0;
        boolean drawGemPos = false;
        
        if (isMainSim)
        {
            gemPos = s_tempInt10;
        }
        
        // gemPos is null for other sims, so no position is asked of drawAnimFrameExt.
        drawGemPos = AnimationManager.drawAnimFrameExt(g, animId, frame, objectX, objectY, extraAnimId, extraIndex, gemPos);
        
        if (isMainSim && drawGemPos)
        {
            m_scene.renderPlayerGem(g, gemPos[0], gemPos[1]);
        }
    }
    
    /**
     * Tooltip text is the sim's name string id from SimData.
     */
    @Override
    public final int getTooltipStringId()
    {
        return getSimData().getSimName(getId());
    }
    
    //--------------------
    // sim members
    
    private final void setAppearance(int appearance)
    {
        // Only a real change re-resolves the anim set, so the walking code can call this every
        // frame with the same value without extra work.
        if (m_appearance != appearance)
        {
            m_appearance = appearance;
            // Setting m_subAppearance to -1 first makes setSubAppearance see a change even when
            // the mapped id is the same, so the anim set is looked up again for the new
            // appearance.
            int subApp = m_subAppearance;
            m_subAppearance = -1;
            setSubAppearance(subApp); // to make sure we have the right animation
        }
    }
    
    /**
     * Maps the requested id through SimWorld for the current facing. It switches the anim set only
     * when the mapped id differs, which leaves the running animation alone when the same pose is
     * asked for again.
     */
    public final void setSubAppearance(int type)
    {
        // Facings 0 and 1 count as front-facing for the mapping. The same split picks KISS_FRAME
        // in simUpdateFeedback.
        boolean frontFacing = getFacingDir() == 0 || getFacingDir() == 1;
        
        type = getSimWorld().mapSubAppearance(type, frontFacing);
        if (m_subAppearance != type)
        {
            m_subAppearance = type;
            
            int animSetId = getSimWorld().getSubAppearanceAnimSet(m_appearance, type, false);
            setAnimSet(animSetId);
        }
    }
    
    /**
     * Setting a bank other than -1 is what makes a house-mode sim visible in render2D.
     */
    public final void setBank(int bank)
    {
        m_appearanceBank = bank;
    }
    
    public final int getBank()
    {
        return m_appearanceBank;
    }
    
    /**
     * Runs the exit work of the current state, sets runtime flag 128, stores the new state with a
     * zeroed timer, and performs the entry work. Entry may itself change posture, position,
     * sub-appearance and partner sims, and REMOVE destroys the object. Every state change goes
     * through here, so the timer and the flag stay consistent.
     */
    private final void simStateTransition(int newState)
    {
        SceneGame scene = m_scene;
        int x;
        int z;
        
        // leaving old state:
        switch (m_simState)
        {
            case SIM_STATE_WALKING:
                // Leaving walking on the map puts the appearance back to 2 and stops the camera
                // following this sim. A walk that turns into another walk keeps both.
                if (newState != SIM_STATE_WALKING)
                {
                    if (scene.isMapMode())
                    {
                        setAppearance(2);
                        if (scene.getCameraFollow() == this)
                        {
                            scene.setCameraFollow(null);
                        }
                    }
                }
                break;
                
            case SIM_STATE_CHANGEPOSTURE:
                {
                    // A posture object is released only once the sim has stood up. While the sim
                    // is seated or lying, the object stays the post-render target.
                    if (m_postureObject != null && m_posture == POSTURE_STANDING)
                    {
                        m_postureObject.releasePostRenderTarget(this);
                        m_postureObject = null;
                    }
                }
                break;
        }
        
        // Flag 128 is set on every transition. The CHANGEPOSTURE entry, a non-looping feedback and
        // the partner reactions in the FEEDBACK entry clear it again.
        setRuntimeFlag(128);
        
        // enter new state:
        int oldState = m_simState;
        // The new state is stored before the entry code runs, so calls made from the entry code
        // see the new state.
        m_simState = newState;
        m_simStateTime = 0;
        
        switch (newState)
        {
            case SIM_STATE_NONE:
                break;
            
            case SIM_STATE_WALKING:
                // Walking requires standing. simWalkTo starts a stand-up phase first when the sim
                // is not standing.
                AppEngine.ASSERT(m_posture == POSTURE_STANDING, "not standing but trying to walk!");                
                setSubAppearance(1);
                if (getId() == 0 && scene.isMapMode())
                {
                    // The camera follows the player only when the sim is off-screen and was not
                    // already walking, so a replanned walk does not grab the camera again.
                    if(!isInView() && oldState!=SIM_STATE_WALKING)
                    {
                        scene.setCameraFollow(this); // start following
                    }
                    scene.playerMovingOnMapMode();
                }
                break;

            case SIM_STATE_IDLE:
                {
                    // Idle picks the resting sub-appearance for the posture, and standing keeps 0.
                    // Couch and chair share 19.
                    int app = 0;
                    
                    if (m_posture == POSTURE_LYING)
                    {
                        app = 15;
                    }
                    else if (m_posture == POSTURE_RELAXING)
                    {
                        app = 54;
                    }
                    else if (m_posture == POSTURE_SITTING_COUCH)
                    {
                        app = 19;
                    }
                    else if (m_posture == POSTURE_SITTING_CHAIR)
                    {
                        app = 19;
                    }
                    else if (m_posture == POSTURE_SITTING_TOILET)
                    {
                        app = 28;
                    }
                    else if (m_posture == POSTURE_CROUCHING)
                    {
                        app = 43;
                    }
                    else if (m_posture == POSTURE_PHONE)
                    {
                        app = 36;
                    }
                    
                    setSubAppearance(app);
                }
                break;
                
            case SIM_STATE_CHANGEPOSTURE:
                {
                    // Plays one posture step from m_posture toward m_targetPosture and sets
                    // m_posture to the step's result immediately. simUpdateChangePosture waits for
                    // the animation, then either ends the phase or starts the next step. Example:
                    // standing with target lying plays 20 into POSTURE_SITTING_COUCH, then 17 into
                    // POSTURE_LYING.
                    int app = -1;
                    int newPosture = m_posture;
                    MapObject arg1 = m_simActionArg1;
                    
                    switch (m_posture)
                    {
                        // The default case sits before POSTURE_STANDING with no break, so after
                        // its assertion an unknown posture runs the standing branch.
                        default:    AppEngine.ASSERT(false, "invalid current posture");
                        case POSTURE_STANDING:
                            if (m_targetPosture == POSTURE_PHONE)
                            {
                                app = 34;
                                newPosture = POSTURE_PHONE;
                                // Picking up the phone keeps it as the posture object, so the
                                // phone case later can call phoneHangup on it.
                                m_postureObject = arg1; // the phone
                                arg1.phonePickup();
                            }
                            else if (m_targetPosture == POSTURE_SITTING_TOILET)
                            {
                                app = 27;
                                newPosture = POSTURE_SITTING_TOILET;
                            }
                            else if (m_targetPosture == POSTURE_SITTING_COUCH ||
                                     m_targetPosture == POSTURE_LYING || 
                                     m_targetPosture == POSTURE_RELAXING)
                            {
                                // Couch-style targets all sit down first, and lying or relaxing is
                                // the next step of the chain.
                                m_postureObject = arg1; // the couch
                                arg1.setPostRenderTarget(this);
                                
                                app = 20;
                                newPosture = POSTURE_SITTING_COUCH;
                            }
                            else if (m_targetPosture == POSTURE_CROUCHING)
                            {
                                app = 44;
                                newPosture = POSTURE_CROUCHING;
                            }
                            else
                            {
                                // Any other target from standing is treated as a chair, and the
                                // sim and the chair are shifted so they overlap.
                                AppEngine.ASSERT(arg1 != null, "sitting without a chair");
                                arg1.setPostRenderTarget(this);
                                m_postureObject = arg1;
                                
                                // move the sim/chair so they overlap, based on their facings
                                int simMoveX = 0;
                                int simMoveZ = 0;
                                int chairMoveX = 0;
                                int chairMoveZ = 0;
                                
                                // First comes a sideways shift along the sim's approach facing:
                                // facing 0 moves +X, 1 moves +Z, 2 moves -X and 3 moves -Z. The
                                // default case falls through to case 0 after its assertion.
                                switch (getFacingDir())
                                {
                                    default:    AppEngine.ASSERT(false, "invalid sim facing");
                                    case 0: simMoveX =  SIT_CHAIR_SIM_SIDEWAYS; break;
                                    case 1: simMoveZ =  SIT_CHAIR_SIM_SIDEWAYS; break;
                                    case 2: simMoveX = -SIT_CHAIR_SIM_SIDEWAYS; break;
                                    case 3: simMoveZ = -SIT_CHAIR_SIM_SIDEWAYS; break;
                                }
                                
                                int chairFacing = arg1.getFacingDir();
                                
                                // The sim takes the chair's facing, then is pushed forward along
                                // it while the chair is pushed back.
                                setFacingDir(chairFacing);
                                
                                switch (chairFacing)
                                {
                                    default:    AppEngine.ASSERT(false, "invalid chair facing");
                                    case 0: chairMoveX = -SIT_CHAIR_BACK; simMoveX += SIT_CHAIR_SIM_FORWARD; break;
                                    case 1: chairMoveZ = -SIT_CHAIR_BACK; simMoveZ += SIT_CHAIR_SIM_FORWARD; break;
                                    case 2: chairMoveX =  SIT_CHAIR_BACK; simMoveX -= SIT_CHAIR_SIM_FORWARD; break;
                                    case 3: chairMoveZ =  SIT_CHAIR_BACK; simMoveZ -= SIT_CHAIR_SIM_FORWARD; break;
                                }
                                                                
                                // A snapping chair moves back and is tagged with runtime flag
                                // 131072, so standing up can move it forward again. Otherwise the
                                // chair stays put and the sim absorbs its offset. Example for
                                // chair facing 0: either the chair moves -196608 in X, or the
                                // sim's forward move grows from 131072 to 131072 + 196608 = 327680
                                // in X.
                                if (arg1.chairShouldSnap())
                                {
                                    x = arg1.getPosX();
                                    z = arg1.getPosZ();
                                    
                                    x += chairMoveX;
                                    z += chairMoveZ;
                                    
                                    arg1.setPos(x, z);
                                    arg1.setRuntimeFlag(131072);
                                }
                                else
                                {
                                    simMoveX -= chairMoveX;
                                    simMoveZ -= chairMoveZ;
                                }
                                
                                x = getPosX();
                                z = getPosZ();
                                
                                x += simMoveX;
                                z += simMoveZ;
                                
                                setPos(x, z);
                                
                                app = 20;
                                newPosture = POSTURE_SITTING_CHAIR;
                            }
                            break;
                            
                        case POSTURE_SITTING_COUCH:
                            if (m_targetPosture == POSTURE_STANDING)
                            {
                                app = 18;
                                newPosture = POSTURE_STANDING;
                            }
                            else if (m_targetPosture == POSTURE_LYING)
                            {
                                app = 17;
                                newPosture = POSTURE_LYING;
                            }
                            else if (m_targetPosture == POSTURE_RELAXING)
                            {
                                app = 53;
                                newPosture = POSTURE_RELAXING;
                            }
                            break;
                            
                        case POSTURE_SITTING_CHAIR:
                            app = 18;
                            newPosture = POSTURE_STANDING;
                            break;
                            
                        case POSTURE_SITTING_TOILET:
                            app = 30;
                            newPosture = POSTURE_STANDING;
                            break;
                            
                        case POSTURE_LYING:
                            app = 16;
                            newPosture = POSTURE_SITTING_COUCH;
                            break;
                            
                        case POSTURE_RELAXING:
                            app = 55;
                            newPosture = POSTURE_SITTING_COUCH;
                            break;
                            
                        case POSTURE_CROUCHING:
                            app = 42;
                            newPosture = POSTURE_STANDING;
                            break;
                            
                        case POSTURE_PHONE:
                            app = 35;
                            newPosture = POSTURE_STANDING;
                            m_postureObject.phoneHangup();
                            break;
                    }

                    // Both assertions catch a target with no listed transition from the current
                    // posture, which would leave app at -1 and the posture unchanged.
                    AppEngine.ASSERT(newPosture != m_posture, "invalid posture change");
                    AppEngine.ASSERT(app != -1, "invalid posture transition appearance type");
                    
                    // m_posture takes the end posture now, before the animation plays.
                    // simUpdateChangePosture relies on this when it compares with the target.
                    m_posture = newPosture;
                    unsetRuntimeFlag(128);
                    setSubAppearance(app);
                }
                break;

            case SIM_STATE_GETOCCUPIED:
            case SIM_STATE_GETATTENTION:
                // Waiting for attention or for an occupied point shows sub-appearance 0.
                setSubAppearance(0);
                break;

            case SIM_STATE_FEEDBACK:
                {
                    SimData simData = getSimData();
                    // Starts the floater, or stops the floater player when there is none. It then
                    // chooses the body sub-appearance, and for some social actions sets the
                    // partner's reaction based on SimData.actionAccept.
                    if (m_feedbackFloaterAnimId != -1)
                    {
                        getAnimPlayer(2).startAnim(m_feedbackFloaterAnimId, 20);
                        // Only talk phase 5 gets a speech bubble icon, which render2D draws.
                        if (m_simPhase == 5)
                        {
                            m_feedbackSpeechBubbleAnimId = simData.getActionTalkIcon(m_simAction);
                        }
                    }
                    else
                    {
                        getAnimPlayer(2).setAnimating(false);
                    }
                    // -1 from simFeedback means the action's world argument decides the body anim.
                    if (m_feedbackSubAppearance == -1)
                    {
                        m_feedbackSubAppearance = simData.getActionWorldArg(m_simAction);
                    }
                    
                    // For actions 82, 83, 93 and 84, arg1 must be a sim, since arg1Sim is used
                    // below without a null check.
                    MapObjectSim arg1Sim = getSimActionArg1Sim();
                    // Accepted gives the partner 38 and this sim 41, refused gives 40 and 39. For
                    // action 83, sub-appearance 41 is what simUpdateFeedback checks before firing
                    // event 2 at KISS_FRAME.
                    if (m_simAction == 82 || m_simAction == 83)
                    {
                        if (simData.actionAccept(getId(), arg1Sim.getId(), m_simAction))
                        {
                            arg1Sim.unsetRuntimeFlag(128);
                            arg1Sim.setSubAppearance(38);
                            m_feedbackSubAppearance = 41;
                        }
                        else
                        {
                            arg1Sim.unsetRuntimeFlag(128);
                            arg1Sim.setSubAppearance(40);
                            m_feedbackSubAppearance = 39;
                        }
                    }
                    else if (m_simAction == 93)
                    {
                        arg1Sim.unsetRuntimeFlag(128);
                        arg1Sim.setSubAppearance(32);
                    }
                    else if (m_simAction == 84)
                    {
                        // Action 84 fires scene event 3 for the target only when the action is
                        // accepted.
                        int targetSimId = arg1Sim.getId();
                        if (simData.actionAccept(getId(), targetSimId, m_simAction))
                        {
                            scene.triggerEvent(3, -1, targetSimId);
                        }
                    }
                    
                    // Feedback that ends with its animation clears flag 128, while timed feedback
                    // keeps it.
                    if (!m_feedbackLoop)
                    {
                        unsetRuntimeFlag(128);
                    }
                    
                    setSubAppearance(m_feedbackSubAppearance);
                }
                break;
                
            case SIM_STATE_LISTEN:
                {
                    // A listener turns toward arg1. It uses sub-appearance 0 instead of 7 when the
                    // speaker is doing action 82 or 83.
                    setFacingObject(m_simActionArg1);
                    int subapp = 7;
                    if (getSimActionArg1Sim() != null && (getSimActionArg1Sim().getSimAction() == 82 ||
                        getSimActionArg1Sim().getSimAction() == 83))
                    {
                        subapp = 0;
                    }
                    setSubAppearance(subapp);
                }
                break;
                
            case SIM_STATE_REMOVE:
                // REMOVE destroys the object at once, and update() does nothing further for this
                // state.
                destroy();
                break;
        }        
    }
    
    /**
     * Stores the feedback parameters and enters FEEDBACK. A timer of 0 or more makes the feedback
     * timed, and -1 makes it end with the body animation. The last argument becomes
     * m_feedbackRealTime: true treats the timer as an absolute game time, false as milliseconds to
     * count down. Example: simFeedback(4, 2000, -1, false, false) shows sub-appearance 4 with no
     * floater for 2000 ms of frame time.
     */
    private final void simFeedback(int subAppearance, int timer, int floatAnim, boolean animateFloater, boolean gameTime)
    {
        m_feedbackSubAppearance = subAppearance;
        m_feedbackLoop = timer >= 0;
        m_feedbackTime = timer;
        m_feedbackFloaterAnimId = floatAnim;
        m_feedbackAnimateFloater = animateFloater;
        m_feedbackRealTime = gameTime;
        simStateTransition(SIM_STATE_FEEDBACK);
    }
    
    /**
     * Resets the feedback fields to their empty values. The cleanup of talk phases 5 to 7 calls
     * it.
     */
    private final void endFeedback()
    {
        m_feedbackSubAppearance = -1;
        m_feedbackLoop = false;
        m_feedbackTime = -1;
        m_feedbackFloaterAnimId = -1;
        m_feedbackAnimateFloater = false;
        m_feedbackRealTime = true;
    }
    
    /**
     * Enters HIDE with a timer read the same way as the feedback timer, and render2D draws nothing
     * meanwhile. The shower branch of washing phase 17 is the caller, with 5000 ms counted down.
     */
    private final void simHide(int timer, boolean gameTime)
    {
        m_feedbackTime = timer;
        m_feedbackRealTime = gameTime;
        simStateTransition(SIM_STATE_HIDE);
    }
    
    /**
     * Runs the idle animation and starts self-triggered actions in a fixed priority. First come
     * buff and mood reactions for type-0 sims, then a reaction to a parent-type-22 object while on
     * a parent-type-9 couch, then a reaction to a nearby parent-type-18 object, and last the
     * periodic need check. Each trigger returns at once, because beginSimAction leaves idle.
     */
    private final void simUpdateIdle(int timeStep)
    {
        MapObject object;
        
        updateAnim(timeStep);
        
        m_needCheckTimer += timeStep;
        
        if (getType() == 0)
        {
            // After 3 s of idle with buff 10 active, action 3 starts. This check runs before the
            // mood checks.
            if (m_simStateTime > 3000 && getSimData().buffGetActiveSlot(10) != -1)
            {
                beginSimAction(3, null);
                return;
            }
            if (m_simStateTime > 3500 && m_posture == POSTURE_STANDING)
            {
                // 4915200 is 75 × 65536 and -3276800 is -50 × 65536. Only standing sims idle for
                // more than 3.5 s react: action 5 above the upper level, action 6 below the lower
                // one.
                int levelF = getSimData().getMoodLevel();
                if (levelF > 4915200)
                {
                    beginSimAction(5, null);
                    return;
                }
                if (levelF < -3276800)
                {
                    beginSimAction(6, null);
                    return;
                }
            }
        }
        // m_postureObject is set in this posture, because sitting on a couch through CHANGEPOSTURE
        // stores the couch.
        if (m_posture == POSTURE_SITTING_COUCH && m_postureObject.getParentType() == 9)
        {
            object = m_scene.findRandomObjectByParentType(22);
            // The sim reacts only after 1 s of idle and only while the object has runtime flag 64.
            // The player also completes dream event 36.
            if (object != null && object.getRuntimeFlag(64) && m_simStateTime > 1000)
            {
                if (getId() == 0)
                {
                    getSimData().dreamCompleteEvent(36);
                }
                // Response 15 is used instead of 16 when the object also has runtime flag 32768.
                int response = 16;
                if (object.getRuntimeFlag(32768))
                {
                    response = 15;
                }
                beginSimAction(response, null);
                return;
            }
        }
        
        if (m_posture == POSTURE_STANDING && m_simStateTime > 5000)
        {
            object = m_scene.findRandomObjectByParentType(18);
            if (object != null && object.getRuntimeFlag(64))
            {
                SimWorld simWorld = getSimWorld();
                int boxTileX = simWorld.coordWorldToWorldTileX(object.getPosX());
                int boxTileZ = simWorld.coordWorldToWorldTileZ(object.getPosZ());
                int tileX = simWorld.coordWorldToWorldTileX(getPosX());
                int tileZ = simWorld.coordWorldToWorldTileZ(getPosZ());
                
                // Distance is measured in tiles, Manhattan style. For example, a sim at tile (3,4)
                // and an object at (8,6) give 5 + 2 = 7, which is close enough to start action 17.
                if (Math.abs(tileX - boxTileX) + Math.abs(tileZ - boxTileZ) < 8)
                {
                    beginSimAction(17, null);
                    return;
                }
            }
        }
        
        // Needs are checked at most every 2500 ms and only while occupiedIsEmpty() holds. The
        // timer restarts only when the check actually runs.
        if (m_needCheckTimer > NEED_CHECK_RATE && occupiedIsEmpty())
        {
            m_needCheckTimer = 0;
            checkNeeds();
        }
    }
    
    public int getPosture()
    {
        return m_posture;
    }
    
    public MapObject getPostureObject()
    {
        return m_postureObject;
    }
    
    /**
     * Waits for the posture animation to finish. If the sim has just stood up from a chair (parent
     * type 6), it moves the sim clear of the chair and puts a snapped chair back. It then ends the
     * phase when m_posture matches the target, or plays the next posture step. The chair work must
     * happen here, before the next transition, because leaving CHANGEPOSTURE while standing clears
     * m_postureObject.
     */
    private final void simUpdateChangePosture(int timeStep)
    {
        int offsetX;
        int offsetZ;
        
        updateAnim(timeStep);
        if (!isAnimating())
        {
            if (m_posture == POSTURE_STANDING && m_postureObject != null && m_postureObject.getParentType() == 6)
            {
                // (offsetX, offsetZ) is the unit vector of the facing, used to step back and
                // sideways. Facing 0 gives (1,0) and facing 3 gives (0,-1).
                int offset = SIT_CHAIR_SIM_FORWARD;
                offsetX = 0;
                offsetZ = 0;
                
                switch (getFacingDir())
                {
                    default:    AppEngine.ASSERT(false, "invalid facing, getting off chair");
                    case 0: offsetX =  1; break;
                    case 1: offsetZ =  1; break;
                    case 2: offsetX = -1; break;
                    case 3: offsetZ = -1; break;
                }
                                   
                int x;
                int z;
                MapObject chair = m_postureObject;
                
                // Undoes the snap made while sitting: the chair moves forward by 196608 along the
                // facing and loses flag 131072.
                if (chair.getRuntimeFlag(131072))
                {
                    chair.unsetRuntimeFlag(131072);
                    
                    x = chair.getPosX();
                    z = chair.getPosZ();
                    
                    x += SIT_CHAIR_BACK * offsetX;
                    z += SIT_CHAIR_BACK * offsetZ;
                    
                    chair.setPos(x, z);
                }
                else
                {
                    // An unsnapped chair stayed put and the sim moved further onto it, so the sim
                    // steps back 131072 + 196608 = 327680 instead of 131072.
                    offset += SIT_CHAIR_BACK;
                }
                                
                SimWorld simWorld = getSimWorld();
                
                // option A: one side of the chair
                int edgeDistance = offset;
                // Side A lies back along the facing by the edge distance and 524288 to one side.
                // For facing 0 that is x - edge and z + 524288, and side B uses z - 524288.
                int newPosXF = getPosX() + (offsetZ * SIT_CHAIR_SIM_SIDEWAYS) - (edgeDistance * offsetX);
                int newPosZF = getPosZ() + (offsetX * SIT_CHAIR_SIM_SIDEWAYS) - (edgeDistance * offsetZ);
                boolean openA = simWorld.isWorldPointWalkable(newPosXF, newPosZF);
                
                // option B: the other side (must be walkable and free of sims)
                int newAltPosXF = getPosX() + (offsetZ * -SIT_CHAIR_SIM_SIDEWAYS) - (edgeDistance * offsetX);
                int newAltPosZF = getPosZ() + (offsetX * -SIT_CHAIR_SIM_SIDEWAYS) - (edgeDistance * offsetZ);
                boolean openB = simWorld.isWorldPointWalkable(newAltPosXF, newAltPosZF);
                boolean occupiedB = m_scene.isObjectAt(0, newAltPosXF, newAltPosZF);
                
                // A is chosen only if it is walkable and B is either unwalkable or reported by
                // isObjectAt(0, …). Otherwise B is taken without further checks.
                if (openA && (occupiedB || !openB))
                {
                    setPos(newPosXF, newPosZF);
                }
                else
                {
                    setPos(newAltPosXF, newAltPosZF);
                }
            }
            
            // A match ends the phase, and a mismatch plays another step. For example, lying to
            // standing goes lying, then couch, then standing.
            if (m_posture == m_targetPosture)
            {
                endSimPhase();
            }
            else
            {
                simStateTransition(SIM_STATE_CHANGEPOSTURE);
            }
        }
    }
    
    /**
     * The body is empty, so the walking trace messages below produce no output.
     */
    private final void DEBUG_WALKING(String msg)
    {
    }
    
    /**
     * Moves the sim toward m_walkDestXF/ZF along one axis at a time, at a speed set by buffs, map
     * mode and car use. In house mode it opens a door when the sim enters a door-marked tile. On
     * arrival it chooses between the next path point, a new path, waiting for an occupied point,
     * or ending the phase.
     */
    private final void simUpdateWalking(int timeStep)
    {
        SimWorld simWorld = getSimWorld();
        
        int newPosXF = getPosX();
        int newPosZF = getPosZ();
        int destXF = m_walkDestXF;
        int destZF = m_walkDestZF;
        boolean needRePath;
        
        setTouchArea();
        
        // The tile attribute before the move is kept and compared with the new tile's attribute to
        // detect entering a 0x20 tile.
        int oldTileX = simWorld.coordWorldToWorldTileX(newPosXF);
        int oldTileZ = simWorld.coordWorldToWorldTileZ(newPosZF);
        int oldAttrib = simWorld.getAttribute(oldTileX, oldTileZ);
        
        // X is closed first, and Z moves only once X matches, so each walk runs in axis-aligned
        // legs.
        int dirX = MathExt.sign(destXF - newPosXF);
        int dirZ = 0;
                
        if (dirX == 0)
        {
            dirZ = MathExt.sign(destZF - newPosZF);
        }
        
        // Speeds are units per millisecond. Runtime flag 2048 (buff 6) raises walking to 2621,
        // about 1.28 times as fast, and flag 4096 (buffs 4, 5, 7) lowers it to 1638, about 0.8
        // times.
        int walkSpeed = 2048;
        int sidewalkSpeed = 1024;
        
        if (getRuntimeFlag(2048))
        {
            walkSpeed = 2621;
            sidewalkSpeed = 1310;
        }
        else if (getRuntimeFlag(4096))
        {
            walkSpeed = 1638;
            sidewalkSpeed = 786;
        }
        
        // On the map the slower sidewalk speed applies, except for a sim with a car on a road,
        // which goes back to 2048 whatever its buffs.
        if (m_scene.isMapMode())
        {
            walkSpeed = sidewalkSpeed;
            if (hasCar())
            {
                // check whether we're on the road
                boolean onRoad;
                int tileX;
                int tileZ;
                int attrib;
                
                tileX = simWorld.coordWorldToWorldTileX(newPosXF);
                tileZ = simWorld.coordWorldToWorldTileZ(newPosZF);
                attrib = simWorld.getAttribute(tileX, tileZ);
                
                // Bit 0x20 marks road here. A sim in a road tile still counts as off-road when the
                // neighbouring tile on its side of the tile centre lacks the bit, so the switch
                // happens at the centre of the first or last road tile rather than at its edge.
                onRoad = (attrib & 0x20) != 0;
                
                if (onRoad)
                {
                    if (dirZ == 0)  // moving along X
                    {
                        int tileMiddleF = simWorld.coordWorldTileToWorldCenterX(tileX);
                        int attribAlt;
                        
                        // Once past the centre in the direction of travel, the tile ahead is
                        // checked; before the centre, the tile behind.
                        if ((dirX < 0 && newPosXF <= tileMiddleF) || 
                            (dirX > 0 && newPosXF >= tileMiddleF))
                        {
                            attribAlt = simWorld.getAttribute(tileX + dirX, tileZ); // the tile ahead
                        }
                        else
                        {
                            attribAlt = simWorld.getAttribute(tileX - dirX, tileZ); // the tile behind
                        }
                        
                        onRoad = (attribAlt & 0x20) != 0;
                    }
                    else // moving along Z
                    {
                        int tileMiddleF = simWorld.coordWorldTileToWorldCenterZ(tileZ);
                        int attribAlt;
                        
                        if ((dirZ < 0 && newPosZF <= tileMiddleF) ||
                            (dirZ > 0 && newPosZF >= tileMiddleF))
                        {
                            attribAlt = simWorld.getAttribute(tileX, tileZ + dirZ); // the tile ahead
                        }
                        else
                        {
                            attribAlt = simWorld.getAttribute(tileX, tileZ - dirZ); // the tile behind
                        }
                        
                        onRoad = (attribAlt & 0x20) != 0;
                    }                    
                }
                
                // On a road the car appearance 3 is used at speed 2048. Off the road appearance 2
                // is used.
                if (onRoad)
                {
                    walkSpeed = 2048;
                    setAppearance(3);
                }
                else
                {
                    setAppearance(2);
                }
            }
        }
        
        // Example: at 2048 per ms and a 16 ms step, the sim moves 32768 units along its active
        // axis.
        int WALK_DIST = walkSpeed * timeStep;
        
        newPosXF += dirX * WALK_DIST;
        newPosZF += dirZ * WALK_DIST;
        // Clamping keeps a step from overshooting. For example, a 32768 step toward a target 20000
        // away stops exactly on the target, which the arrival test below needs.
        if(dirX > 0 && newPosXF > destXF || dirX < 0 && newPosXF < destXF)
            newPosXF = destXF;
        if(dirZ > 0 && newPosZF > destZF || dirZ < 0 && newPosZF < destZF)
            newPosZF = destZF;
        
        setFacingDir(dirX, dirZ);
        setPos(newPosXF, newPosZF);
        
        //--------------------
        // check for crossing into a tile with a door
        if (!m_scene.isMapMode())
        {
            int newTileX = simWorld.coordWorldToWorldTileX(newPosXF);
            int newTileZ = simWorld.coordWorldToWorldTileZ(newPosZF);
            int newAttrib = simWorld.getAttribute(newTileX, newTileZ);
            
            // In house mode, entering a 0x20 tile from a tile without that bit makes a door
            // respond to action 150, unless the door already has flag 64. The door is found with
            // findRandomObjectByParentType(10), not by position.
            if ((oldAttrib & 0x20) == 0 && (newAttrib & 0x20) != 0)
            {
                DEBUG_WALKING("opening door");
                
                // open the door
                MapObject door = m_scene.findRandomObjectByParentType(10);
                if(door != null)
                {
                    if (!door.getRuntimeFlag(64))
                    {
                        door.respondToAction(150, this);
                    }
                }
            }
        }
        
        // The animation advances after the move, so the frame matches the new facing.
        updateAnim(timeStep);
        
        // check for completion/recalc
        if (newPosXF == destXF && newPosZF == destZF)
        {
            // For a sim whose type is not 0, a false occupiedIsEmpty() stops the walk with
            // friendly set, so phase 1's message is never shown.
            if (!occupiedIsEmpty() && getType() != 0)
            {
                // stop walking, we have an occupied flag which might be trouble
                DEBUG_WALKING("stopping for occupied flag");
                failSimPhase(true);
            }
            else if (m_simActionArg1 != null && (m_simActionArg1.getPosX() != m_checkPosXF || m_simActionArg1.getPosZ() != m_checkPosZF))
            {
                // object has moved, so our dest is most likely bogus
                DEBUG_WALKING("chasing moved destination");
                // arg1 moved after the walk was planned, so the whole walk is planned again from
                // here.
                simWalkTo(m_simActionArg1, 0, 0);
            }
            else
            {
                boolean stopShort;
                boolean waitOccupied;
                int pointsLeft = -1;
                
                // Each arrival asks again for the occupied point on arg1. If it cannot be had, the
                // walk stops one point short and then waits in phase 9.
                waitOccupied = (!setOccupied(m_simActionArg1));
                stopShort = (m_walkStopShort || waitOccupied);
                if (m_walkPath != null)
                {
                    // pointsLeft counts points from the one just reached: with 5 points and index
                    // 3 it is 2. A null path leaves -1, which never needs more walking.
                    pointsLeft = (m_walkPath.length >> 1) - m_walkPathPoint;
                }
                // More walking is needed while more than one point remains, or more than two when
                // stopping short, so a stop-short walk ends on the second-to-last point.
                needRePath = (pointsLeft > (stopShort ? 2 : 1));
                if (needRePath)
                {
                    // With no target, or with 4 or more points left and not a multiple of 4, the
                    // next point is taken; otherwise the path is planned again. Example: 8 or 3
                    // points left replans and 7 advances, so a target is rechecked every four
                    // points and near the end.
                    if (m_simActionArg1 == null || (pointsLeft & 3) != 0 && pointsLeft >= 4)
                    {
                        DEBUG_WALKING("next path point");
                        m_walkPathPoint++;
                        m_walkDestXF = m_walkPath[(m_walkPathPoint << 1) + 0];
                        m_walkDestZF = m_walkPath[(m_walkPathPoint << 1) + 1];
                    }
                    else
                    {
                        // Dropping and retaking the occupied flag lets setOccupied pick the free
                        // point closest to the current position before replanning.
                        if (!waitOccupied)
                        {
                            DEBUG_WALKING("regetting occupied flag");
                            setOccupied(null);
                            setOccupied(m_simActionArg1);
                        }
                        
                        DEBUG_WALKING("reevaluate path");
                        simWalkTo(m_simActionArg1, 0, 0);
                    }
                }
                else
                {
                    // The path is finished. The sim waits in phase 9 if the point was not
                    // captured, otherwise the walk phase is done.
                    m_walkPath = null;
                    if (waitOccupied)
                    {
                        DEBUG_WALKING("start get occupied");
                        beginSimPhase(9);
                    }
                    else
                    {
                        DEBUG_WALKING("finished");
                        endSimPhase();
                    }
                }
            }
        }
    }
    
    /**
     * Plans a walk to an object's interest point (object not null) or to the world point (xF, zF),
     * snapped to the centre of its tile. Before pathfinding it may instead start a stand-up phase
     * or the knock action 153. After pathfinding it starts walking, starts waiting for an occupied
     * point, ends the phase when the sim is already there, or fails the phase.
     */
    private final void simWalkTo(MapObject object, int xF, int zF)
    {
        SimWorld simWorld = getSimWorld();
        int startXF;
        int startZF;
        boolean stopShort;
        boolean waitOccupied;
        int destXF;
        int destZF;
        int[] walkPath;
        
        stopShort = false;
        waitOccupied = false;
        destXF = xF;
        destZF = zF;
        if (object != null)
        {
            stopShort = false;
            // The occupied point is requested first so the walk can target the captured point.
            // When that fails, the closest interest point from getClosestInterestPoint(…, false,
            // null) is used, and the sim waits later.
            waitOccupied = !setOccupied(object);
            
            int point = m_occupiedIndex;
            int[] result;
            
            if (point == -1)
            {
                point = object.getClosestInterestPoint(getPosX(), getPosZ(), false, null);
                AppEngine.ASSERT(point != -1, "getClosestInterestPoint(false), returned -1");
            }
            
            result = s_tempInt10;
            object.getInterestPoint(result, point);
            
            destXF = result[0];
            destZF = result[1];
            
            // These are remembered so simUpdateWalking can tell whether the object moved during
            // the walk.
            m_checkPosXF = object.getPosX();
            m_checkPosZF = object.getPosZ();
        }
        
        // move the point to to the center of the pathfind tile
        destXF = simWorld.coordWorldTileToWorldCenterX(simWorld.coordWorldToWorldTileX(destXF));
        destZF = simWorld.coordWorldTileToWorldCenterZ(simWorld.coordWorldToWorldTileZ(destZF));
        
        if ((destXF != getPosX() || destZF != getPosZ()) && m_posture != POSTURE_STANDING)
        {
            // if we're not standing, get up
            DEBUG_WALKING("not standing, so getting up");
            // Stepping the phase index back means that stand-up phase 30, when it ends, advances
            // to this same walk phase, so the walk is tried again standing.
            m_simActionPhaseIndex--;
            beginSimPhase(30);
            return;
        }
        
        // The barge-in check applies only to the player in house mode, in a house whose id is not
        // 0, and not while knock action 153 itself is walking.
        if (m_scene.isHouseMode() && simWorld.getHouseId() != 0 && getId() == 0 && m_simAction != 153)
        {
            // check barging in
            if (!getRuntimeFlag(32) && !getSimData().getSimCurRelStateFlags(0, 1))
            {
                DEBUG_WALKING("barging in check...");
                
                int fromTileX = simWorld.coordWorldToWorldTileX(getPosX());
                int fromTileZ = simWorld.coordWorldToWorldTileZ(getPosZ());
                int toTileX = simWorld.coordWorldToWorldTileX(destXF);
                int toTileZ = simWorld.coordWorldToWorldTileZ(destZF);
                
                // Walking from a tile without attribute 0x10 into one with it, without flag 32 or
                // relationship flag 1, replaces the current action with knock action 153 at a
                // door. The current action is queued and restarts once the knock succeeds.
                if ((simWorld.getAttribute(fromTileX, fromTileZ) & 0x10) == 0 && (simWorld.getAttribute(toTileX, toTileZ) & 0x10) != 0)
                {
                    DEBUG_WALKING("barge-in override");
                    
                    // queue the current action and knock on the door first
                    m_queuedSimAction = m_simAction;
                    m_queuedSimActionArg1 = m_simActionArg1;
                    m_queuedSimActionArg2 = m_simActionArg2;
                    m_queuedSimActionArg3 = m_simActionArg3;
                    // Flag 16 stays set while the knock action runs, and endSimAction clears it.
                    setRuntimeFlag(16);
                    beginSimAction(153, m_scene.findRandomObjectByParentType(10));
                    return;
                }
            }
        }
        
        // Flag 32, set by a successful knock, is used up by the first walk that reaches this
        // point.
        unsetRuntimeFlag(32);
        
        // Pathfind flags: on the map 2 with a car and 4 without; in a house 8, plus 1 when other
        // sims' tiles are added as avoid tiles.
        int flags = 0;
        if (m_scene.isMapMode())
        {
            if (hasCar())
            {
                flags = 2;
            }
            else
            {
                flags = 4;
            }
        }
        else
        {
            flags = 8;
            MapObjectSim[] sims = m_scene.getSimObjects();
            
            if (sims.length > 1)
            {
                // Avoid tiles are rebuilt each time a walk is planned, from the current tile of
                // every other sim.
                simWorld.pathClearAvoidTiles();
            
                for (int i = 0; i < sims.length; i++)
                {
                    MapObjectSim sim = sims[i];
                    if (sim != this)
                    {  
                        int tileX = simWorld.coordWorldToWorldTileX(sim.getPosX());
                        int tileZ = simWorld.coordWorldToWorldTileZ(sim.getPosZ());

                        simWorld.pathAddAvoidTile(tileX, tileZ);
                    }
                }
            
                flags |= 1;
            }
        }
        
        startXF = getPosX();
        startZF = getPosZ();
        
        // The returned path starts with the start point, so a length of 2 means there is nowhere
        // to walk.
        walkPath = simWorld.pathFind(startXF, startZF, destXF, destZF, flags);

        // now start walking
        if (!stopShort && waitOccupied && walkPath.length == 2)
        {
            // we're already there, start waiting
            DEBUG_WALKING("target busy, already there");
            // A length of 2 with the point still held by another means the sim is already in
            // place, so it starts waiting in phase 9.
            beginSimPhase(9);
            return;
        }
        else if (stopShort && walkPath.length == 2)
        {
            // we're already there!
            DEBUG_WALKING("stop short, already there");
            endSimPhase();
            return;
        }            
        else if (walkPath.length >= 2) // includes start point
        {
            DEBUG_WALKING("starting to walk");
            // Walking starts toward path point 0, the start point. Each arrival in
            // simUpdateWalking then moves to the next point.
            m_walkPath = walkPath;
            m_walkPathPoint = 0;
            m_walkStopShort = stopShort;
            m_walkDestXF = walkPath[(m_walkPathPoint << 1) + 0];
            m_walkDestZF = walkPath[(m_walkPathPoint << 1) + 1];
            simStateTransition(SIM_STATE_WALKING);
            return;
        }
        else
        {
            // check to see if we're very close
            int dxF;
            int dzF;
            int distF;
            
            dxF = startXF - destXF;
            dzF = startZF - destZF;
            
            // With no usable path, a Manhattan distance up to 524288 still walks straight to the
            // target. A distance of exactly 0 ends the phase, and anything farther fails phase 1
            // with message 278 for the player.
            distF = Math.abs(dxF) + Math.abs(dzF);
            if (distF <= 524288)
            {
                if (distF != 0)
                {
                    // continue on, we're fairly close
                    DEBUG_WALKING("very close");
                    // The short path is stored too. With fewer than 2 entries, pointsLeft is 0 on
                    // arrival, so arriving ends the walk.
                    m_walkPath = walkPath;
                    m_walkPathPoint = 0;
                    m_walkStopShort = stopShort;
                    m_walkDestXF = destXF;
                    m_walkDestZF = destZF;
                    simStateTransition(SIM_STATE_WALKING);
                }
                else
                {
                    // already there
                    DEBUG_WALKING("already there");
                    endSimPhase();
                }
            }
            else
            {
                DEBUG_WALKING("too far/invalid path");
                failSimPhase(false);
                return;
            }
        }
    }
            
    /**
     * The value is either an absolute game time or the milliseconds left, depending on
     * m_feedbackRealTime.
     */
    public final int getFeedbackTime()
    {
        return m_feedbackTime;
    }
    
    /**
     * Advances the body and floater animations and fires one-off effects on certain frames of
     * certain actions. It ends the phase once the feedback is finished, either by its timer or by
     * the end of the animation. While it runs, it also handles the player's sleep curtain and the
     * switch to the in-bath pose.
     */
    private final void simUpdateFeedback(int timeStep)
    {
        // The frame is compared before and after the update, so each frame effect fires once, when
        // the frame is entered.
        int oldFrame = getAnimPlayer(0).getCurrAnimFrame();
        updateAnim(timeStep);
        int newFrame = getAnimPlayer(0).getCurrAnimFrame();
        AnimPlayer animPlayer = getAnimPlayer(0);
        
        if (oldFrame != newFrame)
        {
            // Action 147 calls trashCanKick on its target when frame 2 is entered.
            if (m_simAction == 147 && newFrame == 2)
            {
                m_simActionArg1.trashCanKick(this);
            }
            // Action 93 vibrates on frame 2 only when the player is this sim or its target.
            if (m_simAction == 93 && newFrame == 2 && (getId() == 0 || (getSimActionArg1Sim() != null && getSimActionArg1Sim().getId() == 0) ) )
            {
                m_engine.vibrate();
            }
            // KISS_FRAME is 2 for facings 0 and 1 and 3 otherwise. Event 2 fires only for action
            // 83 after acceptance has set sub-appearance 41.
            int KISS_FRAME = (getFacingDir() == 0 || getFacingDir() == 1) ? 2 : 3;
            if (m_simAction == 83 && m_subAppearance == 41 && newFrame == KISS_FRAME)
            {
                m_scene.triggerEvent(2, 789, getSimActionArg1().getId());
            }
            // The 5% roll happens each time frame 15 of action 4 is entered.
            if (m_simAction == 4 && newFrame == 15)
            {
                if ((m_engine.randPercent() < 5)) // 5% chance
                {
                    m_scene.killPlayer(803);
                }
            }
        }
        
        // The floater player advances on its own, so render2D can test isAnimating on it.
        getAnimPlayer(2).updateAnim(timeStep);
        
        boolean finished;
        
        if (m_feedbackLoop)
        {
            if (m_feedbackRealTime)
            {
                // Game-time feedback ends when SimData's absolute game time reaches the stored end
                // time, as set by performPhaseSleep.
                finished = (m_feedbackTime <= getSimData().getGameTimeAbs());
            }
            else
            {
                // The frame-time countdown pauses while a mini game runs, so the 1000 ms feedback
                // started by the cooking, fishing, repair and cleaning phases does not run down
                // during the mini game.
                if (!m_scene.inMiniGame())
                {
                    m_feedbackTime -= timeStep;
                }
                finished = (m_feedbackTime <= 0);
            }
        }
        else
        {
            // Feedback started with a -1 timer finishes when the body animation stops.
            finished = !animPlayer.isAnimating();
        }
        
        // Phase 49 ends as soon as the coffee machine reports ready, whatever is left of its 60000
        // ms timer.
        if (m_simPhase == 49)
        {
            if (getSimActionArg1().coffeeMachineIsReady())
            {
                endSimPhase();
            }
        }
        
        if (finished)
        {
            // The override and timer are reset before the phase ends, because the next phase may
            // start new feedback inside endSimPhase.
            m_feedbackSubAppearance = -1;
            m_feedbackTime = -1;
            m_feedbackLoop = true;
            endSimPhase();
        }
        else
        {
            // For the player in phase 20, after 4 s with more than 60 game-time units left, while
            // occupiedIsEmpty() holds and no curtain is active, the curtain starts.
            if (getId() == 0 && (m_simPhase == 20) && (m_simStateTime > 4000) && m_feedbackRealTime)
            {
                if (m_feedbackTime - getSimData().getGameTimeAbs() > 60 &&
                    (occupiedIsEmpty()) && (!m_scene.isCurtainActive()))
                {
                    m_scene.startCurtainIn();
                }
            }
            // When the bath used in washing phase 17 is full, the sim switches once to
            // sub-appearance 50, which render2DPost draws at the bath, and the player's motive 3
            // adjust is set again.
            if (m_simPhase == 17 && m_simActionArg1.getParentType() == 3 &&
                m_subAppearance != 50 && m_simActionArg1.bathIsFull())
            {
                if (getId() == 0)
                {
                    getSimData().setMotiveAdjust(3, 655360);
                }
                setSubAppearance(50);
            }
        }
    }
    
    /**
     * Waits up to 4000 ms for the target sim to become idle. It then makes the target start action
     * 2 with this sim as its target and ends this phase. Except for action 94, the target must
     * stay within 524288 Manhattan units, or the phase fails.
     */
    private final void simUpdateGetAttention(int timeStep)
    {
        updateAnim(timeStep);
        
        MapObjectSim arg1Sim = getSimActionArg1Sim();
        
        if (m_simAction != 94)
        {
            int dxF = (arg1Sim.getPosX() - getPosX());
            int dzF = (arg1Sim.getPosZ() - getPosZ());
            
            if (Math.abs(dxF) + Math.abs(dzF) > 524288)
            {
                failSimPhase(false);
                return;
            }
        }
        
        // update timers
        if (m_simStateTime > GET_ATTENTION_TIMEOUT)
        {
            failSimPhase(false);
        }
        else if (arg1Sim.isIdle())
        {
            // pick up the sim's attention
            arg1Sim.beginSimAction(2, this);
            // The target gets this sim as arg1 before this phase ends, so its action is already
            // running when this sim's next phase starts.
            endSimPhase();
        }
    }
    
    /**
     * Retries the occupied point on arg1 every frame and fails after 4000 ms. On success it
     * restarts walk phase 1 without moving the phase index, so the end of that walk advances past
     * the original walk phase.
     */
    private final void simUpdateGetOccupied(int timeStep)
    {
        updateAnim(timeStep);
        
        // update timers
        if (m_simStateTime > GET_OCCUPIED_TIMEOUT)
        {
            failSimPhase(false);
        }
        else if (setOccupied(m_simActionArg1))
        {
            beginSimPhase(1);
        }
    }
    
    /**
     * Keeps listening until the speaker is gone or idle. A speaker with runtime flag 1024 (buff 9)
     * either has its trait 12 discovered once by this listener, or is interrupted and answered
     * with action 14.
     */
    private final void simUpdateListen(int timeStep)
    {
        updateAnim(timeStep);

        MapObjectSim sim = getSimActionArg1Sim();
        if (sim == null || sim.isIdle())
        {
            endSimPhase();
            return;
        }
        if (sim.getRuntimeFlag(1024))
        {
            SimData simData = getSimData();
            
            if (simData.hasSimGotTrait(getId(), 12) != -1)
            {
                // Flag 262144 makes the discovery happen only once per action, and beginSimAction
                // clears it.
                if (!getRuntimeFlag(262144))
                {
                    simData.tryDiscoverTrait(getId(), 12);
                    setRuntimeFlag(262144);
                }
            }
            else
            {
                // interrupt() also fails the speaker's phase, and clearConversation resets both
                // sims before the reply action starts.
                sim.interrupt();
                
                clearConversation();
                int arg2 = 0;
                // A listener with trait 13 adds response flags 34, discovers the trait and lowers
                // relationship levels.
                if (simData.hasSimGotTrait(getId(), 13) != -1)
                {
                    arg2 = 34;
                    simData.tryDiscoverTrait(getId(), 13);
                    simData.adjustRelLevels(getId(), -1, -1);
                }
                // arg2 becomes the response flags for action 14, and performPhaseFeedback shows a
                // floater for it when it is not zero.
                beginSimAction(14, sim, arg2, 0);
            }
        }        
    }
    
    /**
     * Ends the hide phase by game time or by a frame countdown, as feedback does. Action 159 is
     * never ended here.
     */
    private final void simUpdateHide(int timeStep)
    {
        if (m_simAction != 159)
        {
            if (m_feedbackRealTime)
            {
                if (m_feedbackTime <= getSimData().getGameTimeAbs())
                {
                    endSimPhase();
                }
            }
            else if (m_feedbackTime > 0)
            {
                m_feedbackTime -= timeStep;
                if (m_feedbackTime <= 0)
                {
                    endSimPhase();
                }
            }
        }
    }

    public final int getSimAction()
    {
        return m_simAction;
    }
    
    public final int getSimPhase()
    {
        return m_simPhase;
    }
    
    public final MapObject getSimActionArg1()
    {
        return m_simActionArg1;
    }
    
    /**
     * Returns null when arg1 is absent or is not a sim.
     */
    public final MapObjectSim getSimActionArg1Sim()
    {
        return (m_simActionArg1 instanceof MapObjectSim) ? (MapObjectSim)m_simActionArg1 : null;
    }
    
    /**
     * Idleness is a property of the current action, not of the state: bit 2 of the action flags in
     * SimData.
     */
    @Override
    public final boolean isIdle()
    {
        return (getSimData().getActionFlags(m_simAction) & 2) != 0;
    }
    
    /**
     * Ready sims take a queued action at once. That covers idle sims and those getting attention
     * (8), waiting for an occupied point (9) or walking (1).
     */
    public final boolean isReady()
    {
        return isIdle() || m_simPhase == 8 || m_simPhase == 9 || m_simPhase == 1;
    }
    
    public final boolean isWorking()
    {
        return m_simPhase == 26;
    }

    /**
     * A sim counts as asleep only while doing action 121 or 122 and actually lying, so the
     * lie-down steps before that do not count.
     */
    public final boolean isSleeping()
    {
        return (m_simAction == 122 || m_simAction == 121) && m_posture == POSTURE_LYING;
    }
    
    /**
     * Starts the action now when the sim is ready. Otherwise it stores the action in the single
     * queue slot, replacing anything queued there, and endSimAction starts it once the sim is idle
     * after an action ends.
     */
    public final void queueSimAction(int action, MapObject arg1, int arg2, int arg3)
    {
        if (isReady())
        {
            beginSimAction(action, arg1, arg2, arg3);
        }
        else
        {
            m_queuedSimAction = action;
            m_queuedSimActionArg1 = arg1;
            m_queuedSimActionArg2 = arg2;
            m_queuedSimActionArg3 = arg3;
        }
    }
    
    public final void beginSimAction(int action, MapObject arg1)
    {
        beginSimAction(action, arg1, 0, 0);
    }
    
    /**
     * Cleans up the running phase without advancing, stores the new action and arguments, and
     * takes the occupied point on arg1. For social actions (flag 1) with a sim target it opens a
     * conversation, then it starts the first phase. Phases that finish instantly chain through
     * endSimPhase within this call.
     */
    public final void beginSimAction(int action, MapObject arg1, int arg2, int arg3)
    {
        SimData simData = getSimData();
        // cleanupOnly avoids advancing the old action's phase list and avoids running
        // endSimAction.
        if (m_simPhase != 0)
        {
            endSimPhase(true);
        }
        
        // 262146 is 262144 | 2, which clears the trait-discovery guard and the interrupt flag.
        unsetRuntimeFlag(262146);
        
        // For appearance 0, action 119 becomes 120 half the time. Phase 18 then picks
        // sub-appearance 29 instead of 28.
        if (action == 119 && m_appearance == 0 && m_engine.randPercent() < 50)
        {
            action = 120;
        }
        
        m_simAction = action;
        m_simActionArg1 = arg1;
        m_simActionArg2 = arg2;
        m_simActionArg3 = arg3;
        
        // Action 106 with a null target still calls setOccupied, which releases any point held.
        if (arg1 != null || action == 106)
        {
            setOccupied(arg1);
        }
        
        MapObjectSim arg1Sim = getSimActionArg1Sim();
        if (arg1Sim != null && (simData.getActionFlags(action) & 1) != 0)
        {
            setConversation(arg1Sim);
        }
        
        int firstPhase = simData.getActionPhase(action, 0);
        
        // Index 0 matches the first phase read above, and endSimPhase keeps the two in step from
        // here.
        m_simActionPhaseIndex = 0;
        beginSimPhase(firstPhase);
    }
    
    /**
     * Drops this sim's conversation when it is talking to the player (id 0) or to the player's
     * current sim target. It does nothing when the player acts on this sim itself.
     */
    public final void playerAction(MapObject arg1)
    {
        // if we're speaking with anyone, stop it
        if (arg1 != this && (m_needFlags & 0x20) != 0)
        {
            MapObjectSim playerSim = m_scene.getPlayerSim();
            MapObjectSim playerArg1Sim = playerSim.getSimActionArg1Sim();
            
            if (m_conversationSim == 0 || (playerArg1Sim !=null&&m_conversationSim == playerArg1Sim.getId()))
            {
                m_scene.DEBUG_EVENT("abort talking");
                clearConversation();
            }
        }
    }
    
    /**
     * Returns true when the sim now holds a point on object, or when object is null. The old point
     * is released before the new one is tried, so a failed call leaves the sim holding nothing.
     * Doors use point 0 or 1 depending on bit 0x10 of the tile the sim stands on; other objects
     * use the closest interest point chosen for this sim.
     */
    public final boolean setOccupied(MapObject object)
    {
        AppEngine.ASSERT(object != this, "attempting to get occupied flag on self");
        // Asking again for the object already held keeps the current point and reports success.
        if (object == m_occupiedObject)
        {
            return true;
        }
        
        // return old
        if (m_occupiedObject != null)
        {
            m_occupiedObject.occupiedRelease(m_occupiedIndex);
            m_occupiedObject = null;
            m_occupiedIndex = -1;
        }
        
        // set new
        if (object == null)
        {
            return true;
        }
        else if (object.occupiedIsAnyAvailable())
        {
            int closestPoint = -1;
            if (object.getParentType() == 10)
            {
                // door: pick the side we're standing on
                SimWorld simWorld = getSimWorld();
                int newTileX = simWorld.coordWorldToWorldTileX(getPosX());
                int newTileZ = simWorld.coordWorldToWorldTileZ(getPosZ());
                int attrib = simWorld.getAttribute(newTileX, newTileZ);
                
                // Standing on a 0x10 tile picks door point 0, otherwise point 1.
                if ((attrib & 0x10) != 0)
                {
                    closestPoint = 0;
                }
                else
                {
                    closestPoint = 1;
                }
            }
            else
            {
                closestPoint = object.getClosestInterestPoint(getPosX(), getPosZ(), true, this);
            }
            
            if (closestPoint != -1)
            {
                // occupiedCapture can still refuse, in which case false is returned and
                // m_occupiedObject stays null.
                if (object.occupiedCapture(closestPoint, this))
                {
                    m_occupiedObject = object;
                    m_occupiedIndex = closestPoint;
                    return true;
                }
            }
        }
        return false;
    }
    
    public MapObject getOccupiedObject()
    {
        return m_occupiedObject;
    }
    
    /**
     * Finishes the current action. It reads the failure flag and switches the sim to action 0,
     * then applies the old action's results from saved copies of the action and its target. Social
     * actions get the target's response, other actions run fixed side effects, object targets get
     * respondToAction, and knocks settle the queue. Last, a queued action starts if the sim is
     * idle.
     */
    private final void endSimAction()
    {
        // Flag 4 is set by failSimPhase. Clearing 12 removes it together with flag 8 from
        // respondToEvent, so each action starts clean.
        boolean fail = getRuntimeFlag(4);
        SimData simData = getSimData();
        unsetRuntimeFlag(12);
        
        // Copies are needed because beginSimAction(0, null) below overwrites the action and
        // arguments and cleans up the phase.
        int action = m_simAction;
        MapObject arg1 = m_simActionArg1;
        MapObjectSim arg1Sim = getSimActionArg1Sim();
        boolean player = (getId() == 0);
        beginSimAction(0, null);
        
        int actionFlags = simData.getActionFlags(action);
        // For a social action that did not fail, both sims release their occupied points, then the
        // target responds.
        if (!fail && arg1Sim != null && (actionFlags & 1) != 0)
        {
            setOccupied(null);
            arg1Sim.setOccupied(null);
            
            // A true result (response flag 0x20) ends the conversation.
            boolean negative = arg1Sim.respondToAction(action, this);
            if (negative)
            {
                clearConversation();
            }
            if (player)
            {
                int toSim = arg1Sim.getId();
                if (action == 93)
                {
                    simData.dreamCompleteEvent(19);
                    simData.setSimCurRelStateFlags(toSim, 32);
                    simData.setSimCurRelStateFlags(toSim, 2048);
                }
                else if (action == 105)
                {
                    simData.setSimCurRelStateFlags(toSim, 256);
                }
            }
        }
        else if (!fail)
        {
            switch (action)
            {
                // Action 4 lowers the player's motive 3. When isObjectAt(1, …) finds nothing at
                // the spot, it creates an object of type 9 there. In house 0 objectBuy supplies
                // the id; elsewhere -1 is passed.
                case 4:
                    if (player)
                    {
                        simData.adjustMotiveLevel(3, -6553600);
                    }
                    if (!m_scene.isObjectAt(1, getPosX(), getPosZ()))
                    {
                        int id = -1;
                        if (getSimWorld().getHouseId() == 0)
                        {
                            id = getSimWorld().objectBuy(9, getPosX(), getPosZ(), getFacingDir());
                        }
                        m_scene.createObject(9, getPosX(), getPosZ(), getFacingDir(), id);
                    }
                    break;

                case 107:
                    m_scene.gotoMap();
                    break;
                    
                case 111:
                case 113:
                    m_scene.increaseSkill(4);
                    break;

                case 121:
                case 122:
                    // Ending action 121 or 122 clears need bit 4, the bit checkNeeds tries first.
                    m_needFlags &= ~4;
                    break;

                case 143:
                    m_scene.showQuitJob();
                    break;    

                case 147:
                    if (player)
                    {
                        simData.dreamCompleteEvent(37);
                        simData.setHouseCurRelStateFlags(getSimWorld().getHouseId(), 16);
                        simData.setHouseCurRelStateFlags(getSimWorld().getHouseId(), 4096);
                    }
                    break;  
                
                // For non-player sims, action 152 restarts the state timer and shows the knock.
                // checkNeedChat later compares that timer with 30000 ms.
                case 152:
                    if (!player)
                    {
                        m_simStateTime = 0;
                        m_scene.showDoorKnock(getId());
                    }
                    break;
                    
                case 155:
                case 156:
                case 160:
                    m_scene.gotoMapForObject(arg1);
                    break;
                    
                case 158:
                    simData.dreamCompleteEvent(21);
                    simData.adjustMotiveLevel(0, 2621440);
                    break;
            }
        }
        
        // For knock action 153, failure drops the queued action it was guarding. Success sets flag
        // 32, so the next simWalkTo gets past the barge-in check.
        if (action == 153)
        {
            unsetRuntimeFlag(16);
            if (fail)
            {
                // invalidate the queued action
                m_queuedSimAction = -1;
                m_queuedSimActionArg1 = null;
            }
            else
            {
                setRuntimeFlag(32);
            }
        }
        
        // Object targets that are not sims respond after a successful action, and the player also
        // marks the quick link for that object type as visited.
        if (arg1 != null && arg1Sim == null && !fail)
        {
            arg1.respondToAction(action, this);
            if (player)
            {
                simData.setQuickLinkVisited(arg1.getType());
            }
        }
        
        // The queued action starts only if action 0 is idle; otherwise it waits for a later
        // endSimAction.
        if (m_queuedSimAction != -1)
        {
            if (isIdle())
            {
                int queuedAction = m_queuedSimAction;
                MapObject queuedArg1 = m_queuedSimActionArg1;
                // The queue is emptied before beginSimAction, because that call can run through to
                // another endSimAction in the same call chain.
                m_queuedSimAction = -1;
                m_queuedSimActionArg1 = null;
                beginSimAction(queuedAction, queuedArg1, m_queuedSimActionArg2, m_queuedSimActionArg3);
            }
        }
    }
    
    /**
     * Runs when another sim finishes a social action on this sim. SimData.relationshipAction fills
     * in flags, a response action and an effect anim, and the response starts with the flags as
     * arg2. Returns whether flag 0x20 is set, which endSimAction treats as ending the
     * conversation.
     */
    @Override
    public final boolean respondToAction(int action, MapObjectSim fromSim)
    {
        SimData simData = getSimData();
        int fromSimId = fromSim.getId();
        int toSimId = this.getId();
        
        int[] temp = s_tempInt10;
        simData.relationshipAction(temp, fromSimId, toSimId, action);
        
        int flags = temp[0];
        int responseAction = temp[1];
        int effectAnim = temp[2];
        
        // Flag 0x40 advertises event 25 with the acting sim as source and this sim as target.
        if ((flags & 0x40) != 0)
        {
            m_scene.advertiseEvent(25, fromSim, this);
        }
        
        // Actions 103 and 98 get no response. The sim goes to action 0 and need 256 is set, which
        // makes the next checkNeeds start action 159.
        if (action != 103 && action != 98)
        {
            if (responseAction != -1)
            {
                // The response targets the acting sim only when it is social (flag 1) or is action
                // 106; otherwise it runs with no target.
                MapObject simActionArg1 = ((simData.getActionFlags(responseAction) & 1) != 0) || responseAction == 106 ? fromSim : null;
                if (fromSimId == 0 && responseAction == 13)
                {
                    simData.dreamCompleteEvent(15);
                    simData.setSimCurRelStateFlags(toSimId, 8192);                    
                }
                beginSimAction(responseAction, simActionArg1, flags, 0);
                if(effectAnim != -1)
                {
                    m_scene.createEffectAnim(getPosX(), getPosZ(), effectAnim, 0);
                }
            }
        }
        else
        {
            beginSimAction(0, null);
            setNeedFlag(256);
        }
        return (flags & 0x20) != 0;
    }
    
    /**
     * Lets a bystander react to an advertised event. Sleeping sims ignore every event, and event
     * 25 counts only when its target is this sim's partner. A response interrupts the current
     * action, is queued or started, and marks the sim with flag 8, so checkNeedChatSim passes it
     * over until its action ends.
     */
    public final boolean respondToEvent(int event, MapObjectSim source, MapObject target)
    {
        SimData simData = getSimData();
        
        if (isSleeping())
        {
            return false;
        }
        
        // only respond to romance involving our partner
        if (event == 25)
        {
            AppEngine.ASSERT(target instanceof MapObjectSim, "wtf: romancing a non-sim!");
            
            int partnerId = simData.getSimPartner(getId());
            if (partnerId != target.getId())
            {
                return false;
            }
        }
        
        int[] temp = s_tempInt10;
        simData.relationshipAction(temp, source.getId(), getId(), event);
        int responseAction = temp[1];
        boolean complete = false;
        
        if (responseAction != -1)
        {
            // Flag 0x4000 aims the response at the event's target instead of its source.
            MapObject object = ((temp[0] & 0x4000) != 0) ? target : source;
            
            // Interrupting first lets queueSimAction start the response at once when the
            // interrupted action ended; otherwise the response waits in the queue.
            interrupt();
            queueSimAction(responseAction, object, 0, 0);
            
            if (event == 25 && source.getId() == 0)
            {
                simData.dreamCompleteEvent(51);
            }
            
            setRuntimeFlag(8);
            complete = true;
        }
        return complete;
    }
    
    /**
     * Sets m_simPhase and runs the phase's start work. Instant phases call endSimPhase themselves,
     * which starts the next phase recursively. Timed phases enter a sim state that later calls
     * endSimPhase or failSimPhase. Afterwards, player actions with flag 0x100000 advertise event
     * 22 for phases that set appropriateCheck, and a pending interrupt flag fails the phase.
     */
    private final void beginSimPhase(int phase)
    {
        SceneGame scene = m_scene;
        SimData simData = getSimData();
        m_simPhase = phase;
        int action = m_simAction;
        MapObject arg1 = m_simActionArg1;
        MapObjectSim arg1Sim = getSimActionArg1Sim();
        int arg2 = m_simActionArg2;
        int arg3 = m_simActionArg3;
        boolean player = (getId() == 0);
        
        boolean appropriateCheck = false;
        
        if (player)
        {
            if (arg1Sim != null)
            {
                simData.setLastNPC(arg1Sim.getId()); // remember the last npc interacted with
            }
        }

        switch (phase)
        {
            // Phase 0 is the resting phase that action 0 uses.
            case 0:
                // From the phone or crouching the sim must stand first. The phase index goes back
                // one, so when stand-up phase 30 ends it returns to this phase.
                if (m_posture != POSTURE_PHONE && m_posture != POSTURE_CROUCHING)
                {
                    simStateTransition(SIM_STATE_IDLE);
                }
                else
                {
                    m_simActionPhaseIndex--;
                    beginSimPhase(30);
                }
                break;
                
            case 1: // walk
                // With arg1 null, arg2 and arg3 are the target world coordinates.
                simWalkTo(arg1, arg2, arg3);
                break;

            case 2: // face
            case 3: // face away
                if (arg1 != null)
                {
                    setFacingObject(arg1);
                }   
                else
                {
                    // With no target, the sim faces the point (arg2, arg3).
                    setFacingDir(arg2 - getPosX(), arg3 - getPosZ());
                }
                if (phase == 3)
                {
                    // Reverses the facing: 1 + 2 = 3, and 3 + 2 = 5, & 3 = 1.
                    setFacingDir( (getFacingDir() + 2) & 3);
                }   
                endSimPhase();
                break;
                
            case 4: // face the same way as the object
                setFacingDir(arg1.getFacingDir());
                endSimPhase();
                break;
                
            case 5:
            case 6:
            case 7:
                performPhaseFeedback(action, phase);
                appropriateCheck = true;
                break;
                
            case 8:
                simStateTransition(SIM_STATE_GETATTENTION);
                break;

            case 9:
                simStateTransition(SIM_STATE_GETOCCUPIED);
                break;                                
                
            // Phase 10 interrupts the target sim and moves on, so arg1 must be a sim here.
            case 10:
                getSimActionArg1Sim().interrupt();
                endSimPhase();
                break;
                
            case 11:
                simStateTransition(SIM_STATE_LISTEN);
                break;
            
            // Mini-game phases 12 to 15 are for the player only. A failed start fails the phase
            // with a message. On success the feedback runs a 1000 ms frame-time timer that does
            // not run down during the mini game.
            case 12: // cooking
                AppEngine.ASSERT(player, "NPC cooking!");
                if (simData.startRecipe(arg2))
                {
                    scene.beginMiniGame(0, arg1);
                    AppEngine.ASSERT(arg1.getParentType() == 19, "cooking at non-stove!");
                    arg1.stoveStart();
                    simFeedback(4, 1000, -1, false, false);
                }
                else
                {
                    failSimPhase(false);
                }
                break;
                
            case 13: // fishing
                AppEngine.ASSERT(player, "NPC fishing!");
                if (simData.startFishing())
                {
                    scene.beginMiniGame(1, arg1);
                    // Fishing faces 0 at objects of type 5 and 1 otherwise, and it raises the
                    // z-sort offset, which cleanup undoes.
                    if (arg1.getType() == 5)
                    {
                        setFacingDir(0);
                    }
                    else
                    {
                        setFacingDir(1);
                    }
                    setZSortOffset(20);
                    simFeedback(24, 1000, -1, false, false);
                }
                else
                {
                    failSimPhase(false);
                }                                
                break;
                
            case 14: // repairing
                AppEngine.ASSERT(player, "NPC repairing!");
                if (simData.startRepairing())
                {
                    scene.beginMiniGame(2, arg1);
                    simFeedback(4, 1000, -1, false, false);
                }
                else
                {
                    failSimPhase(false);
                }                                                 
                break;
                
            case 15: // cleaning
                AppEngine.ASSERT(player, "NPC cleaning!");
                if (simData.startCleaning())
                {
                    scene.beginMiniGame(3, arg1);
                    simFeedback(4, 1000, -1, false, false);
                }
                else
                {
                    failSimPhase(false);
                }                                                                 
                break;

            case 16: // eating
                {
                    // The default hunger adjust is 458752 (7 × 65536), or the recipe's value for
                    // action 126. A fridge (parent type 13) opens and shortens eating to 3500 ms,
                    // and seated sims use sub-appearance 60.
                    int eatTime = 5000;
                    if (player)
                    {
                        // hunger
                        int adjust = 458752;
                        if (action == 126)
                        {
                            adjust = getSimWorld().getRecipeReplenishes(arg2);
                        }
                        simData.setMotiveAdjust(0, adjust);
                    }
                    if (arg1.getParentType() == 13)
                    {
                        arg1.fridgeOpen();
                        eatTime = 3500;
                    }
                    int simAnimId = 4;
                    if (m_posture == POSTURE_SITTING_CHAIR || m_posture == POSTURE_SITTING_COUCH)
                    {
                        simAnimId = 60;
                    }
                    simFeedback(simAnimId, eatTime, -1, false, false);
                    appropriateCheck = true;
                }
                break;
                
            case 17: // washing
                {
                    int arg1Type = arg1.getParentType();
                    // A shower hides the sim for 5000 ms. A bath fills and draws the sim for 8000
                    // ms. A basin plays for 1500 ms and skips the motive adjust when flag 1024
                    // (buff 9) is set.
                    if (arg1Type == 17) // shower
                    {
                        if (player)
                        {
                            simData.setMotiveAdjust(3, 655360);
                        }
                        arg1.showerStart();
                        simHide(5000, false);
                        appropriateCheck = true;
                    }
                    else if (arg1Type == 3) // bath
                    {
                        arg1.bathToFill();
                        arg1.setPostRenderTarget(this);
                        simFeedback(4, 8000, -1, false, false);
                        appropriateCheck = true;
                    }
                    else if (arg1Type == 2) // basin
                    {
                        if (player && !getRuntimeFlag(1024))
                        {
                            simData.setMotiveAdjust(3, 655360);
                        }                        
                        arg1.basinStart();
                        simFeedback(4, 1500, -1, false, false);
                    }
                    else
                    {
                        AppEngine.ASSERT(false, "what are we washing at?!");
                    }
                }                                
                break;
                
            case 18:
                if (player)
                {
                    simData.setMotiveAdjust(2, 3276800);
                }
                // Phase 18 shows 28 for action 119 and 29 for anything else, which includes 120.
                simFeedback((action == 119) ? 28 : 29, 2000, -1, false, false);
                break;

            case 19:
            case 20:
                performPhaseSleep(phase);
                appropriateCheck = true;
                break;

            // Turning an object on or off completes immediately, and cleanup has nothing to undo.
            case 21:
                arg1.turnOn();
                endSimPhase();
                appropriateCheck = true;
                break;
                
            case 22:
                arg1.turnOff();
                endSimPhase();
                appropriateCheck = true;
                break;

            case 23:
                {
                    if (player)
                    {
                        simData.dreamCompleteEvent(36);
                    }
                    // Phase 23 replaces the current action: action 144 on a couch if one exists,
                    // otherwise action 106 on the current target.
                    MapObject couch = scene.findRandomObjectByParentType(9);
                    if (couch != null)
                    {
                        beginSimAction(144, couch, 0, 0);
                    }
                    else
                    {
                        beginSimAction(106, arg1, 0, 0);
                    }
                    appropriateCheck = true;
                }
                break;
                
            case 24:
                {
                    // Finds an object for need 128 and makes it the target for the phases that
                    // follow. If none is found, the phase fails with message 315 or 301.
                    MapObject seat = scene.findRandomNeedObject(128);
                    if (seat != null)
                    {
                        m_simActionArg1 = seat;
                        endSimPhase();
                    }                    
                    else
                    {
                        failSimPhase(false);
                    }
                }
                break;
                
            case 25:
                if (player)
                {
                    simData.setMotiveAdjust(5, 196608);
                }
                simFeedback(58, 10000, -1, false, false);
                break;
                
            case 26:
                {
                    // The player is hidden and the curtain starts. An NPC is removed; if there are
                    // exactly two sims in the scene and simData.isWelcome() is false, kickPlayer
                    // is called with 767 and the sim's name.
                    if (player)
                    {
                        simStateTransition(SIM_STATE_HIDE);
                        scene.startCurtainIn();
                    }
                    else
                    {
                        MapObjectSim[] sims = scene.getSimObjects();
                        if (sims.length == 2 && !simData.isWelcome())
                        {
                            scene.kickPlayer(767, simData.getSimName(getId()));
                        }
                        simStateTransition(SIM_STATE_REMOVE);
                    }
                }
                break;
                
            case 27:
                // Hands the action and arg2 to the scene's call handling, then continues with the
                // next phase.
                scene.finishCallAction(action, arg2);
                endSimPhase();
                break;
                
            case 28:
                {
                    AppEngine.ASSERT(player, "NPC looking for work!");
                    int career = simData.getJobSearchCareerFromObject(arg1);
                    int level = simData.getJobSearchLevel(career);
                    scene.showJobOffer(career, level, true);
                    endSimPhase();
                }
                break;
                
            case 29:
                scene.kickPlayer(766, 765);
                endSimPhase();
                break;
                
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                // Posture phases 30 to 38 all go through performPhasePosture.
                performPhasePosture(phase);
                break;

            case 39:
                // Checks 39 to 41 apply only to the player, and NPCs pass straight through.
                if (player)
                {
                    performPhaseCheckMoney();
                }
                else
                {
                    endSimPhase();
                }
                break;
                
            case 40:
                if (player)
                {
                    performPhaseCheckLock();
                }
                else
                {
                    endSimPhase();
                }
                break;
                
            case 41:
                if (player)
                {
                    performPhaseCheckHappy();
                }
                else
                {
                    endSimPhase();
                }
                break;
                
            case 42:
                scene.openShop(arg1);
                endSimPhase();
                break;
                
            case 43:
                scene.buyFurniture();
                endSimPhase();
                break;
                
            case 44:
                scene.upgradeHouse();
                endSimPhase();
                break;
                
            case 45:
                performPhasePlant();
                break;
                
            case 46:
                performPhaseTend();
                break;
                
            case 47:
                arg1.plantHarvest();
                endSimPhase();
                break;
                
            case 48:
                arg1.plantUproot();
                endSimPhase();
                break;
                
            case 49:
                AppEngine.ASSERT(arg1.getParentType() == 7, "drinking at non-coffee machine");
                arg1.coffeeMachineActivate();
                // Coffee uses a 60000 ms timer, but simUpdateFeedback ends the phase as soon as
                // the machine reports ready.
                simFeedback(0, 60000, -1, false, false);
                appropriateCheck = true;
                break;
                
            case 50:
                if (player)
                {
                    simData.setMotiveAdjust(2, -327680);
                    simData.setMotiveAdjust(1, 655360);
                }
                simFeedback(4, 2000, -1, false, false);
                break;
                
            case 51:
                {
                    // Swaps the computer for its chair as target and starts auto-sit phase 31
                    // directly, keeping the phase index. When sitting ends, the phase after this
                    // one begins.
                    MapObject chair = arg1.computerGetChair();
                    m_simActionArg1 = chair;
                    setFacingObject(chair);
                    beginSimPhase(31);
                }
                break;
                
            case 52:
                if (player)
                {
                    simData.setMotiveAdjust(5, 393216);
                }
                // Phase 52 switches the target from the chair back to the computer, which cleanup
                // later turns off.
                m_simActionArg1 = m_simActionArg1.computerChairGetComputer();
                m_simActionArg1.turnOn();
                simFeedback(60, 15000, -1, false, false);
                break;
        }
        
        if (player && appropriateCheck && (simData.getActionFlags(action) & 0x100000) != 0)
        {
            scene.advertiseEvent(22, this, m_simActionArg1);
        }
                
        // An interrupt flag still set at this point (from an interrupt whose failure did not end
        // the action) fails this phase too, in friendly mode.
        if (getRuntimeFlag(2))
        {
            failSimPhase(true);
        }
    }
    
    /**
     * Starts feedback phases 5 to 7. Knock action 152 moves straight on when the door already has
     * flag 64. Talk phase 5 picks a floater by facing and plays a random voice clip, and a
     * non-zero arg2 replaces the floater with one for the response flags. Phase 7 plays once, the
     * others last 2000 ms (5000 for action 17), and the player's fixed motive adjusts set here are
     * cleared in endSimPhase.
     */
    private void performPhaseFeedback(int action, int phase)
    {
        SimData simData = getSimData();
        if (action == 152)
        {
            MapObject door = m_scene.findRandomObjectByParentType(10);
            
            if (door != null)
            {
                if (door.getRuntimeFlag(64)) // door already open
                {
                    endSimPhase();
                    return;
                }
            }
        }
        
        int subAppearance = -1;
        int feedbackAnimId = -1;
        if (phase == 5)
        {
            // different anim depending on the facing direction
            if (getFacingDir() != 3 && getFacingDir() != 0)
            {
                // Facings 1 and 2 use floater 675, and facings 0 and 3 use 674.
                feedbackAnimId = 675;
            }
            else
            {
                feedbackAnimId = 674;
            }
            
            // play sound too...
            int soundIdLow;
            int soundIdHigh;
            
            // Attribute 0 equal to 1 selects the female clips, any other value the male clips. The
            // clip is AppEngine.rand between the _0 and _2 resource ids.
            if (simData.getSimAttribute(getId(), 0) == 1)
            {
                soundIdLow=R.raw.female_0;
                soundIdHigh=R.raw.female_2;
            }
            else
            {
                soundIdLow=R.raw.male_0;
                soundIdHigh=R.raw.male_2;
            }
            
            AppEngine ae = AppEngine.getEngineInstance();
            ae.getSoundManager().playSound(ae.rand(soundIdLow, soundIdHigh), 1);
        }
        
        boolean talk = false;
        // Actions 136, 137 and 111 never show the response floater. For other actions, a non-zero
        // arg2 holds the flags from respondToAction, and the floater gets the animated offset in
        // render2D.
        if (action != 136 && action != 137 && action != 111 &&  m_simActionArg2 != 0)
        {
            talk = true;
            feedbackAnimId = SimData.responseToFeedbackAnim(m_simActionArg2);
        }
        // -1 makes simFeedback end the phase with the animation instead of a timer.
        int feedbackTime = (phase == 7) ? -1 : 2000;
        if (action == 17)
        {
            feedbackTime = 5000;
        }
        
        simFeedback(subAppearance, feedbackTime, feedbackAnimId, talk, false);
        
        // hardcoded action based needs
        if (getId() == 0)
        {
            if (action == 148)
            {
                simData.setMotiveAdjust(3, -1310720);
            }
            else if (action == 15 || action == 16)
            {
                simData.setMotiveAdjust(5, 196608);
            }
            else if (action == 17)
            {
                simData.setMotiveAdjust(5, 196608);
            }
        }
    }
    
    /**
     * Sleeps until the sim's wake-up time, and phase 19 caps the sleep at 120 game-time units from
     * now. The player fast-forwards with motive 1 adjusted. The secondary anim stops, and a
     * facing-based effect anim plays until cleanup.
     */
    private void performPhaseSleep(int phase)
    {
        SimData simData = getSimData();
        
        int nowTime = simData.getGameTimeAbs();
        int endTime = simData.getWakeupTime(getId());
        if(phase == 19)
        {
            // Example: now 1000 and wake-up 1500 give min(1500, 1120) = 1120.
            endTime = Math.min(endTime, nowTime + 2 * 60);
        }
        if (getId() == 0)
        {
            simData.setFastforward(true);
            simData.setMotiveAdjust(1, 65536);
        }
        stopSecondaryAnim();
        setEffectAnimId(getFacingDir() == 0 ? 36 : 35);
        // endTime is an absolute game time, so the feedback compares against game time.
        simFeedback(15, endTime, -1, false, true); // ends at wakeup time
    }

    /**
     * Maps a posture phase to a target posture, then either ends the phase at once when the sim is
     * already in it or starts the CHANGEPOSTURE chain. Phase 31 becomes chair phase 33 for a
     * parent-type-6 target, or couch phase 32 after turning around. Any phase not listed, which
     * leaves 38, means the phone.
     */
    private void performPhasePosture(int phase)
    {
        int posture;
        if (phase == 31)
        {
            AppEngine.ASSERT(m_simActionArg1 != null, "can't auto-sit without a chair");
            if (m_simActionArg1.getParentType() == 6)
            {
                phase = 33;
            }
            else // sitting on something else
            {
                // The sim turns around before sitting on anything other than a chair; chairs set
                // the facing themselves in CHANGEPOSTURE.
                setFacingDir( (getFacingDir() + 2) & 3);
                phase = 32;
            }
        }
        
        if (phase == 30)
        {
            posture = POSTURE_STANDING;
        }
        else if (phase == 32)
        {
            posture = POSTURE_SITTING_COUCH;
        }
        else if (phase == 33)
        {
            posture = POSTURE_SITTING_CHAIR;
        }
        else if (phase == 34)
        {
            posture = POSTURE_SITTING_TOILET;
        }
        else if (phase == 37)
        {
            posture = POSTURE_CROUCHING;
        }
        else if (phase == 35)
        {
            posture = POSTURE_LYING;
        }
        else if (phase == 36)
        {
            posture = POSTURE_RELAXING;
        }
        else
        {
            posture = POSTURE_PHONE;
        }
        
        if (m_posture == posture)
        {
            endSimPhase();
        }
        else
        {
            m_targetPosture = posture;
            simStateTransition(SIM_STATE_CHANGEPOSTURE);
        }
    }
        
    /**
     * Charges the action's cost and shows a money effect, or fails the phase when money is short.
     */
    private void performPhaseCheckMoney()
    {
        SimData simData = getSimData();
        int COST = simData.getCostForAction(m_simAction);
        int money = simData.getMoney();
        if(money >= COST)
        {
            simData.adjustMoney(-COST);
            m_scene.createEffectMoney(getPosX(), getPosZ(), COST);
            endSimPhase();
        }
        else
        {
            failSimPhase(false);
        }
    }

    /**
     * The house counts as unlocked when other sims are present, when sim 0's career is 4, or when
     * isWelcome() is true. A locked house fails with message 323.
     */
    private void performPhaseCheckLock()
    {
        SimData simData = getSimData();
        boolean locked = true;
        
        MapObjectSim[] sims = m_scene.getSimObjects();
        if (sims.length > 1)
        {
            locked = false;
        }
        else if (simData.getSimCareer(0) == 4)
        {
            locked = false;
        }
        else if (simData.isWelcome())
        {
            locked = false;
        }
        
        if (locked)
        {
            failSimPhase(false);
        }
        else
        {
            endSimPhase();
        }
    }
    
    /**
     * With buff 12 or 11 active, the current action is replaced by action 7 or 14, chosen 50/50,
     * on the same target; otherwise the phase ends.
     */
    private void performPhaseCheckHappy()
    {
        SimData simData = getSimData();
        if (simData.buffGetActiveSlot(12) != -1 || simData.buffGetActiveSlot(11) != -1)
        {
            int action = 7;
            if (m_engine.randPercent() < 50)
            {
                action = 14;
            }
            beginSimAction(action, m_simActionArg1);
        }
        else
        {
            endSimPhase();
        }
    }
    
    private void performPhasePlant()
    {
        SimData simData = getSimData();
        // arg2 holds the seed type, and one seed is used per planting. An empty inventory fails
        // with message 285.
        int seedType = m_simActionArg2;
        if (simData.getInventoryCount(seedType) > 0)
        {
            simData.adjustInventory(seedType, -1);
            m_simActionArg1.plantSeed(seedType);
            endSimPhase();
        }
        else
        {
            failSimPhase(false);
        }
    }
    
    private void performPhaseTend()
    {
        SimData simData = getSimData();
        // Items 3 and 4 are both required but only item 4 is used up. Missing either fails with
        // message 288.
        if (simData.getInventoryCount(3) > 0 && simData.getInventoryCount(4) > 0)
        {
            simData.adjustInventory(4, -1);
            m_simActionArg1.plantGrow();
            endSimPhase();
        }
        else
        {
            failSimPhase(false);
        }
    }
    
    /**
     * Normal end of a phase: clean up, then start the next phase or end the action.
     */
    public final void endSimPhase()
    {
        endSimPhase(false);
    }
    
    /**
     * Undoes each phase's start effects (motive adjusts, object states, z-sort offset, effect
     * anims). Unless cleanupOnly is set, it then advances to the next phase in SimData's list, or
     * ends the action after the last one.
     */
    private final void endSimPhase(boolean cleanupOnly)
    {
        SimData simData = getSimData();
        SimWorld simWorld = getSimWorld();
        int houseId = simWorld.getHouseId();
        int numPhases = simData.getActionPhaseCount(m_simAction);
        boolean player = (getId() == 0);
        MapObject arg1 = m_simActionArg1;
        
        // clean up the phase
        switch (m_simPhase)
        {
            // Talk phases reset the feedback and clear the same player motive adjusts that
            // performPhaseFeedback set for actions 148, 15, 16 and 17.
            case 5:
            case 6:
            case 7:
                endFeedback();
                if (player)
                {
                    if (m_simAction == 148)
                    {
                        simData.setMotiveAdjust(3, 0);
                    }
                    else if (m_simAction == 15 ||
                             m_simAction == 16 ||
                             m_simAction == 17)
                    {
                        simData.setMotiveAdjust(5, 0);
                    }
                }
                break;
                
            case 12:
                AppEngine.ASSERT(arg1.getParentType() == 19, "cooking at non-stove!");
                arg1.stoveEnd();
                break;

            case 13:
                setZSortOffset(0); // undo the fishing z-sort offset
                break;
                
            case 16:
                if (player)
                {
                    simData.setMotiveAdjust(0, 0);
                }
                if (arg1 != null && arg1.getParentType() == 13)
                {
                    arg1.fridgeClose();
                }
                break;                    
            
            case 17:
                if (player)
                {
                    simData.setMotiveAdjust(3, 0);
                }
                if (arg1 != null)
                {
                    int arg1Type = arg1.getParentType();
                    if (arg1Type == 17)
                    {
                        arg1.showerEnd();
        	
                        // Only a shower in a house whose id is not 0 completes dream event 39 and
                        // sets house flag 8.
                        if (player && houseId != 0)
                        {
                            simData.dreamCompleteEvent(39);
                            simData.setHouseCurRelStateFlags(houseId, 8);
                        }                
                    }
                    else if (arg1Type == 2)
                    {
                        arg1.basinEnd();
                    }
                    else if (arg1Type == 3)
                    {
                        // A bath empties and stops drawing the sim.
                        arg1.bathToEmpty();
                        arg1.releasePostRenderTarget(this);
                    }
                }
                break;                    
                
            case 18:
                if (player)
                {
                    simData.setMotiveAdjust(2, 0);
                    if (houseId != 0)
                    {                
                        simData.dreamCompleteEvent(40);
                        simData.setHouseCurRelStateFlags(houseId, 4);
                    }
                }
                break;
                
            case 19:
            case 20:
                // Ends the player's fast-forward. Sleeping through phase 20 in a house with an id
                // other than 0 applies the bed's relationship state flags to the house.
                if (player)
                {
                    simData.setMotiveAdjust(1, 0);
                    simData.setFastforward(false);
                    if (m_simPhase == 20 && houseId != 0)
                    {
                        simData.dreamCompleteEvent(38);
                        int relStateFlags = arg1.bedGetRelStateFlags();
                        simData.setHouseCurRelStateFlags(houseId, relStateFlags);
                    }
                }
                setEffectAnimId(-1);
                recheckBuffEffects(); // reinstate any lost buff effect
                break;
                
            case 25:
                if (player)
                {
                    simData.setMotiveAdjust(5, 0);
                }
                break;
                    
            case 49:
                if (arg1 != null)
                {
                    arg1.coffeeMachineDeactivate();
                }
                break;
                
            case 50:
                if (player)
                {
                    simData.setMotiveAdjust(2, 0);
                    simData.setMotiveAdjust(1, 0);
                }
                break;
                
            case 52:
                if (player)
                {
                    simData.setMotiveAdjust(5, 0);
                }
                // The computer that phase 52 made the target is turned off.
                arg1.turnOff();
                break;
        }
        
        if (!cleanupOnly)
        {
            // Example: an action with 3 phases at index 1 starts phase-list entry 2; at index 2 it
            // ends the action.
            if (m_simActionPhaseIndex < (numPhases - 1))
            {
                m_simActionPhaseIndex++;
                int nextPhase = simData.getActionPhase(m_simAction, m_simActionPhaseIndex);
                beginSimPhase(nextPhase);
            }
            else
            {
                endSimAction();
            }
        }
    }
    
    /**
     * Stops the current action. For a social action (flag 1) without flag 0x80000, the target sim
     * is interrupted too. Then flag 2 is set and the phase fails in friendly mode, so no message
     * box appears.
     */
    public final void interrupt()
    {
        DEBUG_SIM("interrupt");
        
        int flags = getSimData().getActionFlags(m_simAction);
        
        if (
            (flags & 1) != 0 &&
            (flags & 0x80000) == 0 && 
            getSimActionArg1Sim() != null
           )
        {
            getSimActionArg1Sim().interrupt();
        }
        
        // Flag 2 stays set if the failure does not end the action, so the next phase begun also
        // fails. beginSimAction clears it.
        setRuntimeFlag(2);
        failSimPhase(true);
    }

    /**
     * Marks the action failed with flag 4, then reacts by phase. Some phases clean up and end the
     * action. Some run the normal phase end, so the action continues. Others pick a message, shown
     * to the player unless friendly, after which the action ends. Phases in none of these groups
     * keep running.
     */
    private final void failSimPhase(boolean friendly)
    {
        setRuntimeFlag(4);
        
        int messageString = -1;
        int titleString = 273;
        
        switch (m_simPhase)
        {
            // A failed walk shows message 278.
            case 1: // couldn't get there
                messageString = 278;
                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 16:
            case 21:
            case 22:
            case 23:
            case 25:
            case 28:
            case 49:
            case 50:
                // Cleanup comes first, then the action ends, and flag 4 makes endSimAction skip
                // the action's results.
                endSimPhase(true);
                endSimAction();
                break;
            
            case 12:
                messageString = 779;
                // The cooking message uses the recipe description as its title.
                titleString = getSimWorld().getRecipeDesc(m_simActionArg2);
                break;
                
            case 13:
                messageString = 336;
                break;
                
            case 14:
                messageString = 283;
                break;
                
            case 15:
                messageString = 281;
                break;
                
            case 17:
            case 18:
            case 19:
            case 20:
            case 52:
                // These phases end normally, so the remaining phases still run. Flag 4 stays set,
                // so endSimAction later skips the results.
                endSimPhase();
                break;
                
            case 24:
                if (m_simAction == 146)
                {
                    messageString = 315;
                }
                else
                {
                    messageString = 301;
                }
                break;
            
            case 39:                
                // When the engine's m_isActivate is false, message 299 follows the usual path.
                // Otherwise addMoneyFromBilling is called with 960 and 273, and the action ends
                // without a message box.
                if (!m_engine.m_isActivate)
                {
                    messageString = 299;
                }
                else
                {
                    messageString = 960;
                    m_scene.addMoneyFromBilling(messageString, titleString);
                    endSimAction();
                    return;
                }
                break;
                
            case 40:
                messageString = 323;
                break;
                
            case 45:
                messageString = 285;
                break;
                
            case 46:
                messageString = 288;
                break;
        }
        
        if (messageString != -1)
        {
            // NPCs and friendly failures end silently.
            if (!friendly && getId() == 0)
            {
                m_scene.showMessageBox(messageString, titleString);
            }
            endSimAction();
        }
    }
    
    /**
     * Picks a self-started action for an idle sim. It tries leaving (need bits 0x101) first, then
     * possibly a chat, then one generic need that has an available object, and stops at the first
     * action started.
     */
    private final void checkNeeds()
    {
        AppEngine ae = m_engine;
        int flags = m_needFlags;
        MapObject object;
        
        // Bit 0x100, set by checkNeedChat or by setNeedFlag(256) in respondToAction, or bit 0x001,
        // sends the sim to action 159 on an object of type 4.
        if ((flags & 0x101) != 0)
        {
            object = m_scene.findRandomObjectByType(4);
            beginSimAction(159, object);
            return;
        }
        
        // if we're not already interested in talking to someone, and not trying to talk to someone else
        if (m_scene.getContextMenuObject() != this && (getType() != 0 || m_scene.getContextMenuObject() == null) &&
            (m_lastConversationTimer != -1 || (m_needFlags & 0x20) == 0 ||
            (getId() == 0 && (!ae.getAutonomityEnabled() || !m_scene.isPlayerInactive())) ||
            (getId() != 0 && (m_needFlags & 4) != 0) ||
            !checkNeedChat()) && (flags & (GENERIC_NEED_FLAGS)) != 0)
        {
            // Generic needs are reached when this sim is not the context-menu object, when the sim
            // is an NPC or no context menu is open, when generic bits are set, and when chat was
            // skipped or found nobody. checkNeedChat runs only with no cool-down, conversation bit
            // 0x20 set, autonomy on and the player inactive (player sim), and need bit 4 clear
            // (NPCs). If it returns true, generic needs are skipped.
            int currentIndex;
            int i;
            
            // Example: flags 2 | 8 with a random start of 2 try need 8 first, then 16, 64, 4 and
            // 2, and take the first that finds an object.
            currentIndex = ae.rand(0, GENERIC_NEEDS.length - 1);
            // Need 4 always goes first when it is set.
            if ((flags & 4) != 0)
            {
                currentIndex = AppEngine.indexOf(4, GENERIC_NEEDS);
            }
            
            for (i = 0; i < GENERIC_NEEDS.length; i++)
            {
                int need = GENERIC_NEEDS[currentIndex];
                
                if ((flags & need) != 0)
                {
                    object = m_scene.findRandomNeedObject(need);
                    if (object != null)
                    {
                        SimWorld simWorld = getSimWorld();
                        int type = object.getType();
                        // The object's first listed action is used. Every need bit the object type
                        // satisfies is cleared, which may be more than the bit that chose it.
                        int action = simWorld.getObjectActions(type)[0];
                                                
                        beginSimAction(action, object);
                        
                        int objectNeed = simWorld.getObjectNeed(type);
                        m_needFlags &= ~objectNeed;
                        return;
                    }
                }
                currentIndex = (currentIndex + 1) % GENERIC_NEEDS.length;
            }
        }
    }
    
    /**
     * Returns true when it started an action or decided to wait. A sim away from its home, without
     * relationship flag 1, knocks first and then waits, and an NPC that knocked and waited over
     * 30000 ms sets need 0x100. Otherwise the sim keeps its last partner if still eligible, or
     * scans every sim from a random start, and starts a random chat action.
     */
    private final boolean checkNeedChat()
    {
        AppEngine ae = m_engine;
        SimData simData = getSimData();
        MapObjectSim newSim = null;
        
        // pick the sim we last talked to
        if (m_conversationSim != -1)
        {
            newSim = m_scene.findSim(m_conversationSim);
            if (!checkNeedChatSim(newSim))
            {
                newSim = null;
            }
        }
        
        int id = getId();
        // The player sim takes part in this only while autonomy is enabled.
        if (simData.getSimHome(id) != getSimWorld().getHouseId() && !simData.getSimCurRelStateFlags(id, 1) &&
            (id != 0 || ae.getAutonomityEnabled()))
        {
            if ((m_needFlags & 0x200) != 0) // already knocked
            {
                if (id != 0)
                {
                    // leave the house
                    if (m_simStateTime > 30000)
                    {
                        m_scene.DEBUG_EVENT("leaving...");
                        m_needFlags |= 0x100;
                    }
                }                
                else
                {
                    // The player only clears the knocked bit and waits this round.
                    m_needFlags &= ~0x200;
                }
                return true;
            }
            
            MapObject door = m_scene.findRandomObjectByParentType(10);
            if (door != null)
            {
                beginSimAction(152, door);
                m_scene.DEBUG_EVENT("knocking on door");
                m_needFlags |= 0x200;
                return true;
            }
        }
        else
        {
            // At home, or with relationship flag 1, the knocked bit is dropped.
            m_needFlags &= ~0x200;
        }
        
        // grab a new sim if we don't have one
        if (newSim == null)
        {
            MapObjectSim[] sims = m_scene.getSimObjects();
            int count = sims.length;
            int rand = ae.rand(0, count - 1);
            int i;
            
            for (i = 0; i < count; i++)
            {
                MapObjectSim sim = sims[rand];
                // Round-robin scan: each sim is tested once, starting at a random index.
                rand = (rand + 1) % sims.length;
                
                if (checkNeedChatSim(sim))
                {
                    newSim = sim;
                    break;
                }
            }
        }
        
        if (newSim == null)
        {
            return false;
        }
        
        // let's chat!
        int action;
        int r = ae.randPercent();
        
        // Thresholds on r: below 30 gives 63, below 70 gives 90, and the rest gives 76.
        action = (r < 30) ? 63 :
                 (r < 70) ? 90 : 76;
                 
        beginSimAction(action, newSim);
        return true;
    }
    
    /**
     * A sim qualifies unless it is this sim or null, is the context-menu object, or is the player
     * while any context menu is open. It is also rejected if asleep, talking with someone else,
     * answering an event (flag 8), or under buff 9 (flag 1024) when this sim lacks trait 12.
     */
    private final boolean checkNeedChatSim(MapObjectSim newSim)
    {
        boolean ok = true;
        if (newSim == this || newSim == null)
        {
            ok = false;
        }
        else
        {
            MapObject contextObject = m_scene.getContextMenuObject();
            
            if (newSim == contextObject)
            {
                ok = false;
            }
            else if (newSim.getId() == 0 && contextObject != null)
            {
                ok = false;
            }
            else if (newSim.isSleeping())
            {
                ok = false;
            }
            else if (newSim.m_conversationSim != -1 && newSim.m_conversationSim != getId())
            {
                // talking to someone else
                ok = false;
            }
            else if (newSim.getRuntimeFlag(8))
            {
                ok = false;
            }
            else if (newSim.getRuntimeFlag(1024) && getSimData().hasSimGotTrait(getId(), 12) == -1)
            {
                ok = false;
            }
        }
        return ok;
    }

    public final void clearNeedFlags()
    {
        m_needFlags = 0;
    }
    
    public final void setNeedFlag(int flag)
    {
        m_needFlags |= flag;
    }
    
    /**
     * Maps buffs onto runtime flags read elsewhere. Buffs 4, 5 and 7 set 4096 (slower walking), 6
     * sets 2048 (faster walking), and 9 sets 1024 and, outside map mode, starts effect anim 43 and
     * secondary anim 40. Other buff ids change nothing here.
     */
    public final void startBuff(int buff)
    {
        switch (buff)
        {
            case 4:
            case 5:
            case 7:
                setRuntimeFlag(4096);
                break;

            case 6:
                setRuntimeFlag(2048);
                break;
                
            case 9:
                setRuntimeFlag(1024);
                if (!m_scene.isMapMode())
                {
                    setEffectAnimId(43);
                    setSecondaryAnim(40, 20);
                }
                break;
        }
    }
    
    /**
     * Undoes startBuff for the same buff ids.
     */
    public final void endBuff(int buff)
    {
        switch (buff)
        {
            case 4:
            case 5:
            case 7:
                unsetRuntimeFlag(4096);
                break;

            case 6:
                unsetRuntimeFlag(2048);
                break;                

            case 9:
                unsetRuntimeFlag(1024);
                if (!m_scene.isMapMode())
                {
                    setEffectAnimId(-1);
                    stopSecondaryAnim();
                }
                break;
        }
    }
    
    /**
     * Sleep cleanup clears the effect anim and the sleep start stopped the secondary anim, so buff
     * 9's visuals are started again if its flag is still set.
     */
    private void recheckBuffEffects()
    {
        if (getRuntimeFlag(1024))
        {
            startBuff(9);
        }
    }
    
    /**
     * Links both sims: each records the other's id, cancels its cool-down and sets need bit 0x20.
     */
    public final void setConversation(MapObjectSim sim)
    {
        m_conversationSim = sim.getId();
        m_lastConversationTimer = -1;    
        setNeedFlag(32);

        // both sides for quick cancelling:
        sim.m_conversationSim = getId();
        sim.m_lastConversationTimer = -1;
        sim.setNeedFlag(32);
    }
    
    private final void clearConversation()
    {
        // Unlinks both sims and starts the cool-down on each by setting m_lastConversationTimer to
        // 0. When findSim returns null, only this sim is reset.
        MapObjectSim sim = m_scene.findSim(m_conversationSim);
        
        if (sim != null)
        {
            sim.m_needFlags &= ~0x20;
            sim.m_conversationSim = -1;
            sim.m_conversationTimer = 0;
            sim.m_lastConversationTimer = 0;
        }
        m_needFlags &= ~0x20;
        m_conversationSim = -1;
        m_conversationTimer = 0;
        m_lastConversationTimer = 0;
    }
    
    /**
     * The sim has a car when its career level has level flag 1, when a type-0 sim holds item 35,
     * or when SimData gives the sim flag 1.
     */
    private final boolean hasCar()
    {
        SimData simData = getSimData();
        int career = simData.getSimCareer(getId());
        if (career != -1)
        {
            int level = simData.getSimCareerLevel(getId());
            boolean career_hascar = (simData.getCareerLevelFlags(career, level) & 1) != 0;
            if (career_hascar)
            {
                return true;
            }
        }
        if (getType() == 0 && simData.getInventoryCount(35) != 0)
        {
            return true;
        }
        return (simData.hasSimGotFlag(getId(), 1));
    }

    /**
     * Puts the sim straight into bed without posture animations. It takes the bed's occupied
     * point, moves onto it facing away from the bed, becomes lying with the bed as its posture
     * object and post-render target, and starts action 122.
     */
    public void gotoSleep(MapObject bed)
    {
        AppEngine.ASSERT(bed != null, "can't sleep on null");
        // setOccupied is the argument, so Java evaluates it before calling the assertion method,
        // and the m_occupiedIndex read next is the point it captured.
        AppEngine.ASSERT(setOccupied(bed), "couldn't get occupied flag for bed");
        
        int[] result = s_tempInt10;
        bed.getInterestPoint(result, m_occupiedIndex);
        setPos(result[0], result[1]);
        setFacingObject(bed);
        // The sim turns away after facing the bed: 3 + 2 = 5, and 5 % 4 = 1.
        setFacingDir( (getFacingDir() + 2) % 4);
        m_posture = POSTURE_LYING;
        m_targetPosture = POSTURE_LYING;
        m_postureObject = bed;
        bed.setPostRenderTarget(this);
        if(getId() == 0)
        {
            // Only for the player, the camera and cursor snap to the bed.
            m_scene.snapCameraAndCursor(bed);
        }
        
        beginSimAction(122, bed);
    }
    
    //--------------------
    // debug
    private final void DEBUG_SIM(String msg)
    {
    }
    
    private final void DEBUG_POSTURE(String msg)
    {
    }
}
