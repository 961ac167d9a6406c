/*
 * Models one object placed on the house or world map. It holds a fixed-point world position, a
 * facing, type flags read from SimWorld, a growable array of AnimPlayer slots and a per-kind
 * state, and it behaves differently by type or parent type. update advances the timers and anims
 * by a time step, and render2D draws the slots at the camera-adjusted screen position.
 * stateTransition sends each state change to a handler for the object's kind, then records m_state
 * and restarts m_stateTime. One packed int per object id in SimData keeps state, broken/dirty, TV
 * mode, talked-to and wear points; init reads it back and saveObjectValue writes it. Build mode
 * paints the footprint into SimWorld tile attributes, and a 60-pixel box around the hotspot is
 * used for touch hit-testing.
 */
package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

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

/**
 * The OBJECTFLAG_*, RUNTIMEFLAG_* and other named constants used below come from the implemented
 * constant interfaces.
 */
public class MapObject implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants
{

    /**
     * Indices into m_animPlayers. The constructor creates only the primary slot;
     * getAnimPlayerCreate grows the array for the others when they are first needed.
     */
    public static final int ANIMPLAYER_PRIMARY = 0;
    public static final int ANIMPLAYER_SECONDARY = 1;
    public static final int ANIMPLAYER_SIM_FEEDBACK = 2;
    
    /**
     * The computer screen, the bath water and the first plant fruit all reuse slot 2, so each kind
     * gives it its own meaning. Plant fruit fill slots 2 through 9, which is exactly
     * FRUIT_PER_HARVEST (8) slots.
     */
    public static final int ANIMPLAYER_COMPUTER_SCREEN = ANIMPLAYER_SIM_FEEDBACK;
    public static final int ANIMPLAYER_PLANT_FRUIT_FIRST = ANIMPLAYER_SIM_FEEDBACK;    
    public static final int ANIMPLAYER_PLANT_FRUIT_LAST = 9;
    public static final int ANIMPLAYER_BATH_WATER = ANIMPLAYER_SIM_FEEDBACK;    
    

    /**
     * Values for m_state, read per kind. The same number means FULL for a bath and ACTIVE for a
     * computer, and 2 and 3 mean different things for each kind.
     */
    private static final byte STATE_IDLE = 0, STATE_ACTIVE = 1;
    private static final byte TC_STATE_IDLE = STATE_IDLE;
    private static final byte TC_STATE_TIPPED = STATE_ACTIVE;
    private static final byte TC_STATE_TIPPING = 2;
    private static final byte CM_STATE_IDLE = STATE_IDLE;
    private static final byte CM_STATE_ACTIVE = STATE_ACTIVE;
    private static final byte CM_STATE_READY = 2;
    private static final byte COMPUTER_STATE_IDLE = STATE_IDLE;
    private static final byte COMPUTER_STATE_ACTIVE = STATE_ACTIVE;
    private static final byte COMPUTER_STATE_POWERUP = 2;
    private static final byte COMPUTER_STATE_POWERDN = 3;
    private static final byte BASIN_STATE_IDLE = STATE_IDLE;
    private static final byte BASIN_STATE_ACTIVE = STATE_ACTIVE;
    private static final byte SHOWER_STATE_IDLE = STATE_IDLE;
    private static final byte SHOWER_STATE_ACTIVE = STATE_ACTIVE;
    private static final byte BATH_STATE_IDLE = STATE_IDLE;
    private static final byte BATH_STATE_FULL = STATE_ACTIVE;
    private static final byte BATH_STATE_FILLING = 2;
    private static final byte BATH_STATE_EMPTYING = 3;
    private static final byte STOVE_STATE_IDLE = STATE_IDLE;
    private static final byte STOVE_STATE_ACTIVE = STATE_ACTIVE;
    private static final byte DOOR_STATE_CLOSED = 0;
    private static final byte DOOR_STATE_OPEN = 1;
    /**
     * Fruit yielded per harvest. Ground plants (see isGroundPlant) use the smaller count, which
     * also sets how many fruit slots they animate and draw.
     */
    public static final int FRUIT_PER_HARVEST = 8;
    public static final int FRUIT_PER_HARVEST_GRND = 5;
    /**
     * A seeded plant starts at PLANT_STAGE_01. A tree-type plant then moves to PLANT_STAGE_02 and
     * on to PLANT_STAGE_FRUIT, while a ground plant goes straight from PLANT_STAGE_01 to
     * PLANT_STAGE_FRUIT.
     */
    private static final byte PLANT_IDLE = 0;
    private static final byte PLANT_STAGE_FRUIT = 1;
    private static final byte PLANT_STAGE_01 = 2;
    private static final byte PLANT_STAGE_02 = 3;
    /**
     * How long a type 8 money effect lives, in time-step units. renderMoneyEffect also uses it as
     * the length of the text's rise.
     */
    public static final int EFFECT_MONEY_TIME = 1500;
   
    /**
     * Wear points: each use adds 15, and every 4000 units of update time add 1. Going over 300
     * breaks the object or makes it dirty. A newly bought item starts at a random value from 0 to
     * 100.
     */
    private static final int BREAKCLEAN_USE_POINTS = 15;
    private static final int BREAKCLEAN_POINTS = 300;
    private static final int BREAKCLEAN_TIME_INTERVAL = 4000;
    private static final int BREAKCLEAN_START_POINTS = BREAKCLEAN_POINTS / 3;
    private static final int BREAKCLEAN_TIME_POINTS = 1;
    /**
     * Layout of the persisted int: the low 24 bits (PERSISTANT_VALUE) hold a state or wear points,
     * and bits 24 to 28 hold the broken, dirty, TV and talked-to flags.
     */
    private static final int PERSISTANT_DIRTY = (1<<25);
    private static final int PERSISTANT_BROKEN = (1<<24);
    private static final int PERSISTANT_PLANT_TALKEDTO = (1<<28);
    private static final int PERSISTANT_VALUE = 0xFFFFFF;
    private static final int PERSISTANT_TV_COMEDY = (1<<26);
    private static final int PERSISTANT_TV_ACTION = (1<<27);

    

    /**
     * Shared scratch buffer for coordinate results, and it is static. Read slots 0 to 2 before
     * calling anything else that also fills it.
     */
    protected static final int[] s_tempInt10 = new int[10];
    private int m_type;
    /**
     * World position in the fixed-point form that SimWorld's coord* methods take. Every setter
     * marks the cached z-sort values stale.
     */
    private int m_posXF;
    private int m_posZF;
    private int m_flags;
    /**
     * For OBJECTFLAG_OCCUPIED_MULTI objects, one bit per interest point. For single-point objects,
     * -1 means occupied and 0 means free.
     */
    private int m_occupiedFlags;
    private int m_runtimeFlags;
    private int m_id;
    private short m_typeString;
    private byte m_footprintWidth;
    private byte m_footprintHeight;
    private int m_facingDir;
    /**
     * Z-sort offsets added to the screen Y, one for the left edge and one for the right. They
     * differ only when applyFootprint sorts at the centre of the footprint.
     */
    private int m_zSortOffsetLeft;
    private int m_zSortOffsetRight;
    private int m_cachedZSortOrderLeft;
    private int m_cachedZSortOrderRight;
    /**
     * Dirty flag for the two cached z-sort orders. Position, facing and offset changes set it, and
     * updateCachedStuff clears it.
     */
    private boolean m_updateCachedStuff;
    private int m_state;
    /**
     * Time spent in the current state. stateTransition resets it, and the money effect and its
     * rise animation read it.
     */
    private int m_stateTime;
    /**
     * Anim spawned at fire points while the primary or secondary anim advances frames; -1 disables
     * spawning.
     */
    private short m_effectAnimId;
    /**
     * Anim set currently applied, or -1 when the primary anim was set directly. setFacingDir uses
     * it to fetch the anim for the new facing.
     */
    private short m_animSetId;
    private AnimPlayer[] m_animPlayers;
    private int m_effectMoney;
    /**
     * Current wear points and the leftover time toward the next timed point.
     */
    private short m_breakCleanPoints;
    private int m_breakCleanTimer;
    private boolean m_inView;
    protected final SceneGame m_scene;
    protected final AppEngine m_engine;
    /**
     * Up to two sims whose render2DPost is drawn between this object and its overlay frame.
     */
    private MapObjectSim m_postRenderTarget1;
    private MapObjectSim m_postRenderTarget2;
    /**
     * Static counter shared by all objects; getHouseOwnerString advances it once per call to pick
     * the next slot in SceneGame.m_houseNames.
     */
    private static int m_houseCurrentCount = -56;
    /**
     * Touch rectangle in screen pixels without the camera offset. isTouched and renderTouchArea
     * add the camera. It is null when the object is not selectable.
     */
    private AppEngine.touchData touchArea = null;
    
    public final SimData getSimData()
    {
        return m_engine.getSimData();
    }
    
    public final SimWorld getSimWorld()
    {
        return m_engine.getSimWorld();
    }
    
    /**
     * Allocates only the primary AnimPlayer. init supplies the type, position and everything else.
     */
    public MapObject(SceneGame scene)
    {
        m_scene = scene;
        m_engine = AppEngine.getEngineInstance();
        m_animPlayers = new AnimPlayer[1];
        m_animPlayers[ANIMPLAYER_PRIMARY] = new AnimPlayer();
    }

    /**
     * Sets up the object from its type's table data and its persisted value. Facing comes before
     * the anim because anim sets are chosen per facing. The state is restored after the anim, so
     * the kind's handler can override it. Broken and dirty restore last, so their secondary anims
     * replace any set by the state.
     */
    public void init(int type, int posXF, int posZF, int facingDir, int id)
    {
        SimWorld simWorld = getSimWorld();
		SimData simData = getSimData();
		setPos(posXF, posZF);
        setFacingDir(facingDir);
        m_type = type;
        m_id = id;
        // The table flags are copied, so later setFlag or unsetFlag calls change only this
        // instance.
        m_flags = simWorld.getObjectFlags(type);
        m_runtimeFlags = 0;
        m_typeString = (short) simWorld.getObjectStringId(type);
        m_zSortOffsetLeft = 0;
        m_zSortOffsetRight = 0;
        m_postRenderTarget1 = null;
        m_postRenderTarget2 = null;
        // RUNTIMEFLAG_ANIM_LOOP makes the initial anim loop. The plant code clears it so plant anims
        // play once and hold.
        setRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
        m_occupiedFlags = 0;
            
        // set initial anim
        int animId = simWorld.getObjectAnimId(type);
        int animSetId = simWorld.getObjectAnimSetId(type, 0);
        // Type 99 takes its anim from SimWorld's player-house anim instead of the type table.
        if (type == 99)
        {            
            animId = simWorld.getPlayerHouseMMAnim();
            AppEngine.ASSERT(animSetId == 0, "player house shouldn't have an animset");
        }            

        // Any other case stores -1 as the anim set, so a later facing change does not fetch a new
        // anim.
        if (animId == 195 && animSetId != 0)
        {  
            // this object's anim is actually an anim set
            setAnimSet(animSetId);
        }
        else
        {
            m_animSetId = -1;
            setAnim(animId);
        }
        setEffectAnimId(-1);
        // Type 9 starts in state 1. Type 92 and plants restore the low 24 persisted bits as their
        // state, and all other objects start at 0.
        int initialState = 0;
        int objectValue = getObjectValue();
        if (type == 9)
        {
            initialState = 1;
        }
        else if (type == 92)
        {
            initialState = objectValue & PERSISTANT_VALUE;
            // The reset check runs only away from house 0, and only when a saved time exists;
            // getObjectValueTime returns -1 for objects without an id.
            if (initialState != 0 && simWorld.getHouseId() != 0)
            {
                // reset a tipped trash can once a day has passed
                int now = simData.getGameTimeAbs();
                int then = getObjectValueTime();
                if (then != -1)
                {
                    // 24*60 = 1440. For example, tipped at 600 and loaded at 2100 gives 1500 >
                    // 1440, so the can loads upright.
                    if (now - then > 24*60)
                        initialState = 0;
                }
            }
        }
        else if (simWorld.getObjectParent(type) == 16)
        {
            initialState = objectValue & PERSISTANT_VALUE;
        }
        // Runs the handler for the object's kind even for state 0, so every kind sets up its idle
        // anims.
        stateTransition(initialState);
        // Persisted flags are restored as runtime flags. breakObject and dirtyObject also save the
        // value again and start their secondary anims.
        if ((objectValue & PERSISTANT_TV_ACTION) != 0)
        {
            setRuntimeFlag(RUNTIMEFLAG_TV_ACTION);
        }
        if ((objectValue & PERSISTANT_TV_COMEDY) != 0)
        {
            setRuntimeFlag(RUNTIMEFLAG_TV_COMEDY);
        }
        if ((objectValue & PERSISTANT_PLANT_TALKEDTO) != 0)
        {
            setRuntimeFlag(RUNTIMEFLAG_PLANT_TALKEDTO);
        }
        if ((objectValue & PERSISTANT_BROKEN) != 0)
        {
            breakObject();
        }            
        if ((objectValue & PERSISTANT_DIRTY) != 0)
        {
            dirtyObject();
        }            
        // Only objects that break or get dirty collect points, and one that is already broken or
        // dirty stops collecting them.
        if (getFlag(OBJECTFLAG_GETS_BROKEN | OBJECTFLAG_GETS_DIRTY) && !getRuntimeFlag(RUNTIMEFLAG_IS_BROKEN | RUNTIMEFLAG_IS_DIRTY))
		{        
			// enable breaking/cleaning
            m_breakCleanPoints = (short)(objectValue & PERSISTANT_VALUE);
            // The low 24 bits are narrowed to a short. They come from m_breakCleanPoints, which
            // resets to 0 once it passes 300.
            m_breakCleanTimer = 0;            
            if (m_breakCleanPoints == 0)
            {
				// this is a newly bought house item - so stagger it's timeout on load-up
                m_breakCleanPoints = (short)m_engine.rand(0, BREAKCLEAN_START_POINTS);
            }
		}
        // Each parent-10 object creates a second object at the same position, facing and id, with
        // z offset 20. Its type is 47 by default, or 49, 51 or 53 for types 48, 50 and 52.
        if (getParentType() == 10)
        {            
            int overType = 47;
            if (type == 48)
            {
                overType = 49;
            }
            else if (type == 50)
            { 
                overType = 51;
            }
            else if (type == 52)
            { 
                overType = 53;
            }
			m_scene.createObject(overType, getPosX(), getPosZ(), getFacingDir(), getId()).setZSortOffset(20);
        }
        // computers need a chair
		if (getParentType() == 8)
		{
            // The chair is placed beside the computer using computerGetChairPosition and is
            // created with id -1, so nothing about it is persisted.
            computerCreateChair();
		}
        // Needs the anim set above, since the touch box is centred on the anim's hotspot.
        setTouchArea();
    }

    /**
     * A computer's chair is found by its expected position next to the computer, so this must run
     * before the computer moves or is removed.
     */
    public void destroy()
    {
		if (getParentType() == 8) 
		{
			MapObject chair = computerGetChair();
            chair.destroy();
		}
        m_scene.removeObject(this);
        m_postRenderTarget1 = null;
        m_postRenderTarget2 = null;
    }

    public void setInView(boolean inView)
    {
        m_inView = inView;
    }
    
    public boolean isInView()
    {
        return m_inView;
    }
    
    public final int getType()
    {
        return m_type;
    }

    /**
     * Looked up from the current type on every call, so plantSeed and plantUproot, which change
     * m_type, also change the parent type.
     */
    public final int getParentType()
    {
        return getSimWorld().getObjectParent(m_type);
    }
    
    public final int getId()
    {
        return m_id;
    }
	
    /**
     * Houses build their display string from the sims living there (see getHouseTypeString); other
     * objects return the stored string id.
     */
    public final int getTypeString()
    {
        if (getFlag(OBJECTFLAG_HOUSE))
        {
            return getHouseTypeString();
        }
		return m_typeString;
    }
    
    public final int getPosX()
    {
        return m_posXF;
    }
    
    public final int getPosZ()
    {
        return m_posZF;
    }

    public void setPosX(int posXF)
    {
        m_updateCachedStuff = true;
        m_posXF = posXF;
    }

    public void setPosZ(int posZF)
    {
        m_updateCachedStuff = true;
        m_posZF = posZF;
    }

    public void setPos(int posXF, int posZF)
    {
        m_updateCachedStuff = true;
        m_posXF = posXF;
        m_posZF = posZF;
    }

    public boolean getFlag(int flag)
    {
        return (m_flags & flag) != 0;
    }
    
    public void setFlag(int flag, boolean set)
    {
        if (set)
        {
            setFlag(flag);
        }
        else
        {
            unsetFlag(flag);
        }
    }
    
    /**
     * Only a call with exactly flag value 1 refreshes the touch area. A mask that merely contains
     * that bit does not.
     */
    public void setFlag(int flag)
    {
        m_flags |= flag;
        if (flag == 1)
        {
            setTouchArea();
        }
    }
    
    public void unsetFlag(int flag)
    {
        m_flags &= ~flag;
    }
    
    public boolean getRuntimeFlag(int flag)
    {
        return (m_runtimeFlags & flag) != 0;
    }
    
    public void setRuntimeFlag(int flag, boolean set)
    {
        if (set)
        {
            setRuntimeFlag(flag);
        }
        else
        {
            unsetRuntimeFlag(flag);
        }
    }
    
    public void setRuntimeFlag(int flag)
    {
        m_runtimeFlags |= flag;        
    }
    
    public void unsetRuntimeFlag(int flag)
    {
        m_runtimeFlags &= ~flag;
    }

	/**
	 * The computer's chair is hidden and shown together with it.
	 */
	public void hide()
	{
		setRuntimeFlag(RUNTIMEFLAG_INVISIBLE);
        if (getParentType() == 8)
        {
            computerGetChair().setRuntimeFlag(RUNTIMEFLAG_INVISIBLE);
        }
	}

	public void unhide()
	{
		unsetRuntimeFlag(RUNTIMEFLAG_INVISIBLE);
        if (getParentType() == 8)
        {
            computerGetChair().unsetRuntimeFlag(RUNTIMEFLAG_INVISIBLE);
        }
	}

    /**
     * The chair is looked up before the move, because the lookup uses the computer's current
     * position. It is then sent to the position that matches the new facing.
     */
    public void reposition(int posXF, int posZF, int facing)
    {
        MapObject chair = null;
        if (getParentType() == 8)
        {
            chair = computerGetChair();
        }
        setPos(posXF, posZF);
        setFacingDir(facing);
		if (chair!=null)
		{
			int[] result = s_tempInt10;
			computerGetChairPosition(result);
			chair.reposition(result[0], result[1], result[2]);
		}
        setTouchArea();
    }
    
    /**
     * Lazily recomputes both z-sort orders as the object's screen Y in pixels plus each offset.
     * Larger values presumably sort later.
     */
    protected void updateCachedStuff()
    {
        if (m_updateCachedStuff)
        {
            m_updateCachedStuff = false;
            SimWorld simWorld = getSimWorld();
            int posY = simWorld.coordWorldToScreenPixelsY(m_posXF, m_posZF);
            m_cachedZSortOrderLeft = m_zSortOffsetLeft + posY;
            m_cachedZSortOrderRight = m_zSortOffsetRight + posY;
        }
    }

    /**
     * Objects without OBJECTFLAG_TOOLTIP fall back to string 24.
     */
    public int getTooltipStringId()
    {
        if (getFlag(OBJECTFLAG_TOOLTIP))
        {
            return getTypeString();
        }
        return 24;
    }
    
    /**
     * Returns the hotspot in fixed-point screen coordinates, without the camera. It is the
     * object's screen point plus fire point 0 of the current anim frame, in pixels shifted left by
     * 16. With no fire point, an OBJECTSIM is raised 7 pixels in map mode or 38 otherwise; other
     * objects use their origin.
     */
    public void getHotSpot(int[] result)
    {
        SimWorld simWorld = getSimWorld();
        int x = 0;
        int y = 0;
        AnimPlayer animPlayer = getAnimPlayer(ANIMPLAYER_PRIMARY);
        int animId = animPlayer.getAnimID();
        int animFrame = animPlayer.getCurrAnimFrame();
        if (getParentType() == 16)
        {
            // plants use a fixed anim for their hotspot
            animId = 269;
            animFrame = 0;                
        }
        if (animId != -1)
        {
            if (AnimationManager.getAnimFrameFirePoint(result, animId, animFrame, 0))
            {
                x = result[0];
                y = result[1];
            }
			else if (getFlag(OBJECTFLAG_OBJECTSIM)) 
			{
                y -= m_scene.isMapMode() ? 7 : 38;
			}
        }
        result[0] = simWorld.coordWorldToScreenX(getPosX(), getPosZ()) + (x << 16);
        result[1] = simWorld.coordWorldToScreenY(getPosX(), getPosZ()) + (y << 16);
    }
    
	/**
	 * Converts the object's tile to the interest point's tile with the per-facing offset from
	 * SimWorld, then returns the centre of that tile in world coordinates.
	 */
	public void getInterestPoint(int[] result, int idx)
	{
		SimWorld simWorld = getSimWorld();
        int xq = simWorld.coordWorldToWorldTileX(getPosX());
        int yq = simWorld.coordWorldToWorldTileZ(getPosZ());
        int dx = simWorld.getObjectInterestPointX(getType(), idx, getFacingDir());
        int dy = simWorld.getObjectInterestPointZ(getType(), idx, getFacingDir());
        int pqx = xq + dx;
        int pqy = yq + dy;
        result[0] = simWorld.coordWorldTileToWorldCenterX(pqx);
        result[1] = simWorld.coordWorldTileToWorldCenterZ(pqy);
	}
    
	/**
	 * Picks the interest point with the smallest Manhattan distance from (posXF, posZF). For
	 * example, points at distances 5+3=8 and 2+4=6 give the second. Points that are taken,
	 * unwalkable, or (when checking occupancy) on a tile where any sim other than exceptionSim
	 * stands are skipped. Returns -1 if none qualifies.
	 */
	public int getClosestInterestPoint(int posXF, int posZF, boolean checkOccupied, MapObjectSim exceptionSim)
	{
        SimWorld simWorld = getSimWorld();
		int[] result = s_tempInt10;
		int count = simWorld.getObjectInterestPointCount(getType());
		if (count>0)
		{
			int closestIndex = -1;
			int closestDelta = 0x7fffffff;
			for (int i=0; i<count; ++i)
			{
				if (checkOccupied && !occupiedIsAvailable(i))
				{
					continue;
				}
				getInterestPoint(result, i);
				int xf = result[0];
				int zf = result[1];
				if (simWorld.isWorldPointWalkable(xf, zf))
				{
					// Sim positions are compared by tile, not by exact position, so a sim anywhere
					// on the candidate tile blocks it.
					if (checkOccupied && !getFlag(OBJECTFLAG_OCCUPIED_NEVER))
					{
						// don't allow sims to get next to each other
						int xq1 = simWorld.coordWorldToWorldTileX(xf);
						int yq1 = simWorld.coordWorldToWorldTileZ(zf);
						boolean exclude = false;
                        MapObjectSim[] sims = m_scene.getSimObjects();
                        for (int j=0; j<sims.length && !exclude; ++j)
                        {
                            MapObjectSim sim = sims[j];
							if (sim != exceptionSim)
							{
								int xq2 = simWorld.coordWorldToWorldTileX(sim.getPosX());
								int yq2 = simWorld.coordWorldToWorldTileZ(sim.getPosZ());
								if (xq2==xq1 && yq2==yq1)
								{
									exclude = true;
								}
							}
						}
						if (exclude)
						{
							continue;
						}
					}
					int deltaX = Math.abs(posXF-xf);
					int deltaY = Math.abs(posZF-zf);
                    int delta = deltaX+deltaY;
					if (delta<closestDelta)
					{
						closestDelta = delta;
						closestIndex = i;
					}
				}
			}
			return closestIndex; 
		}
		else
		{
			// object has no interest points
			return -1;
		}		
	}
	
    /**
     * Claims interest point idx for a sim and returns whether it succeeded. OCCUPIED_NEVER objects
     * always succeed and record nothing. Multi-point objects set bit idx. Single-point objects
     * ignore idx and set all bits to -1.
     */
    public boolean occupiedCapture(int idx, MapObjectSim sim)
	{
		if (getFlag(OBJECTFLAG_OCCUPIED_NEVER))
		{
			// anyone may use this object
			return true;
		}
		
		if (getFlag(OBJECTFLAG_OCCUPIED_MULTI))
		{
			// object is multi-point, so this will flag the specific point
			if ((m_occupiedFlags & (1<<idx))==0)
			{
				m_occupiedFlags |= (1<<idx);
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			// object is single-point.  if it's already occupied fail, otherwise mark as occupied
			if (m_occupiedFlags==0)
			{
				m_occupiedFlags = -1;
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	/**
	 * Must pair with a successful occupiedCapture. For a single-point object any idx clears
	 * everything.
	 */
	public void occupiedRelease(int idx)
	{
		if (getFlag(OBJECTFLAG_OCCUPIED_MULTI))
		{
			// object is multi-point, so release one point
			AppEngine.ASSERT((m_occupiedFlags & (1<<idx)) != 0, "releasing already unoccupied flag");
			m_occupiedFlags &= ~(1<<idx);
		}
		else
		{
			// object is single-point.  release 'em all
			m_occupiedFlags = 0;
		}
	}
	/**
	 * OCCUPIED_NEVER objects count as empty whatever bits are set.
	 */
	public boolean occupiedIsEmpty()
	{
		if (getFlag(OBJECTFLAG_OCCUPIED_NEVER))
		{
			return true;
		}  
		return m_occupiedFlags == 0;
	}
	/**
	 * True when at least one point is still free. For 3 points the full mask is (1<<3)-1 = 7, so
	 * flags 5 (binary 101) give true and 7 gives false. -1 from a single-point capture also gives
	 * false.
	 */
	public boolean occupiedIsAnyAvailable()
	{
        if (occupiedIsEmpty())
            return true;
		int count = getSimWorld().getObjectInterestPointCount(getType());
		return m_occupiedFlags != -1 && m_occupiedFlags < (1<<count)-1;
	}
	/**
	 * For a single-point object held with -1, every idx reads as taken.
	 */
	public boolean occupiedIsAvailable(int idx)
	{
		return (0 == (m_occupiedFlags & (1<<idx)));
	}

	
    
    //////////////////////////////////////////////////////////////////////////////////////////
    
    private int getObjectValue()
    {
        // Reads the persisted int keyed by house id and object id. Objects with id -1 have no
        // record and read 0, which means state 0 and no flags.
        if (getId() == -1)
            return 0;
        SimWorld simWorld = getSimWorld();
		SimData simData = getSimData();
        return simData.getObjectValue(simWorld.getHouseId(), getId());
    }

    private int getObjectValueTime()
    {
        if (getId() == -1)
            return -1;
        SimWorld simWorld = getSimWorld();
		SimData simData = getSimData();
        return simData.getObjectValueTime(simWorld.getHouseId(), getId());
    }
	
    /**
     * Packs the current state, flags and wear points into one int. Type 92 and plants store
     * m_state in the low bits, and wear points are OR-ed in only in house 0. Broken and dirty bits
     * are written only when the object's type can break or get dirty.
     */
    private void saveObjectValue()
    {
        if (getId() == -1)
            return;

		SimWorld simWorld = getSimWorld();
		SimData simData = getSimData();
        int value = 0;
        if (getType()==92)
        {
            value = m_state;
        }
		else if ((getParentType() == 16))
		{
			value = m_state;
		}
        if (getFlag(OBJECTFLAG_GETS_BROKEN) && getRuntimeFlag(RUNTIMEFLAG_IS_BROKEN))
        {
            value |= PERSISTANT_BROKEN;
        }
        if (getFlag(OBJECTFLAG_GETS_DIRTY) && getRuntimeFlag(RUNTIMEFLAG_IS_DIRTY))
        {
            value |= PERSISTANT_DIRTY;
        }
		if (simWorld.getHouseId() == 0 && getFlag(OBJECTFLAG_GETS_BROKEN | OBJECTFLAG_GETS_DIRTY))
		{
            value |= m_breakCleanPoints;
		}
		if (getRuntimeFlag(RUNTIMEFLAG_TV_ACTION))
		{
            value |= PERSISTANT_TV_ACTION;
		}
		if (getRuntimeFlag(RUNTIMEFLAG_TV_COMEDY))
		{
            value |= PERSISTANT_TV_COMEDY;
		}
		if (getRuntimeFlag(RUNTIMEFLAG_PLANT_TALKEDTO))
		{
            value |= PERSISTANT_PLANT_TALKEDTO;
		}
        simData.saveObjectValue(simWorld.getHouseId(), getId(), value);
    }

    /**
     * A plant is idle when neither its primary nor its secondary anim is playing and it is not in
     * the fruit stage. It is active once those anims have stopped in the fruit stage. Other kinds
     * simply compare m_state.
     */
    public boolean isIdle()
    {
		if (getParentType() == 16)
		{
			return (!isAnimating() && !isAnimating(ANIMPLAYER_SECONDARY) && m_state!=PLANT_STAGE_FRUIT);
		}
		else
        {
            return m_state == STATE_IDLE;
        }
    }
    
    public boolean isActive()
    {
		if (getParentType() == 16)
		{
			return !(isAnimating() || isAnimating(ANIMPLAYER_SECONDARY)) && m_state == PLANT_STAGE_FRUIT;
		}
		else
        {
            return m_state == STATE_ACTIVE;
		}
    }

    /**
     * The kind's handler runs first, so it can read the old m_state. Several handlers also set
     * m_state themselves, and the assignment below then stores the same value. Changing state
     * always resets m_stateTime.
     */
    protected final void stateTransition(int newState)
    {
        int parentType = getParentType();
        if (parentType == 2)
        {
            basinStateTransition(newState);
        }
        else if (parentType == 3)
        {
            bathStateTransition(newState);
        }
        else if (parentType == 7)
        {
            coffeeMachineStateTransition(newState);
        }
        else if (parentType == 8)
        {
            computerStateTransition(newState);
        }
        else if (parentType == 10)
        {
            doorStateTransition(newState);
        }
        else if (parentType == 17)
        {
            showerStateTransition(newState);
        }
        else if (parentType == 19)
        {
            stoveStateTransition(newState);
        }
        else if (parentType == 16)
        {
            plantStateTransition(newState);
        }
        else if (getType() == 92)
        {
            trashCanStateTransition(newState);
        }
        m_state = newState;
        m_stateTime = 0;
        // trashcans are a special case ...
        if (getType() == 92)
        {
			saveObjectValue();
        }
    }

    /**
     * Wear time uses the raw step before the RUNTIMEFLAG_UPDATE_NORMAL replacement. The interval
     * check is strict: a timer of 4500 crosses 4000, adds 1 point and keeps 500.
     */
    public void update(int timeStep)
    {        
        m_stateTime += timeStep;

        if (getFlag(OBJECTFLAG_GETS_BROKEN | OBJECTFLAG_GETS_DIRTY) && !getRuntimeFlag(RUNTIMEFLAG_IS_BROKEN | RUNTIMEFLAG_IS_DIRTY))
		{        
            m_breakCleanTimer += timeStep;
            if (m_breakCleanTimer > BREAKCLEAN_TIME_INTERVAL)
            {
                m_breakCleanTimer -= BREAKCLEAN_TIME_INTERVAL;
                addBreakCleanPoints(BREAKCLEAN_TIME_POINTS);
            }
		}
        if (getRuntimeFlag(RUNTIMEFLAG_UPDATE_NORMAL))
        {
            // run at normal speed regardless of fast-forward
            timeStep = m_scene.getNormalTimeStep();
        }
        int type = getType();
        int parentType = getParentType();
		// Baths and plants advance their extra anim slots in their own update methods. Everything
		// else runs updateAnim and then reacts when the primary anim stops.
		if (parentType == 3)
		{
			bathUpdate(timeStep);
		}
		else if (parentType == 16)
		{
			// plants have multiple anims
			plantUpdate(timeStep);
		}
		else
		{
            updateAnim(timeStep);
            // A finished primary anim moves a coffee machine to READY, and moves a trash can from
            // tipping to tipped.
            if (!isAnimating())
            {
                if (parentType == 7)
                {
					stateTransition(CM_STATE_READY);
                }
				else if (getType() == 92 && m_state == TC_STATE_TIPPING)
				{
					     stateTransition(TC_STATE_TIPPED);
				}
            }
            // When a computer's screen anim stops, a power-up becomes ACTIVE. Any other state,
            // including a finished power-down, becomes IDLE.
            if (parentType == 8)
            {
                updateAnimPlayer(timeStep, ANIMPLAYER_SIM_FEEDBACK);
                if (!isAnimating(ANIMPLAYER_SIM_FEEDBACK))
                {
                    if (m_state == COMPUTER_STATE_POWERUP)
                    {
                        stateTransition(COMPUTER_STATE_ACTIVE);
                    }
                    else
                    {
                        stateTransition(COMPUTER_STATE_IDLE);
                    }
                }
            }
		}        
        // Type 7 objects remove themselves when their primary anim ends. Type 8 money effects
        // remove themselves after EFFECT_MONEY_TIME. Both return at once because destroy takes
        // them out of the scene.
        if (type == 7)
        {
            if (!isAnimating())
            {
                destroy();
                return;
            }
        }
        else if (type == 8)
        {
            // money effects expire after EFFECT_MONEY_TIME
            if (m_stateTime>EFFECT_MONEY_TIME)
            {
                destroy();
                return;
            }
        }
    }

    protected void updateAnim(int timeStep)
    {
        // set up duration mods
        if (getRuntimeFlag(RUNTIMEFLAG_BUFF_BUZZED))
        {
            // Scales the step in 16.16 fixed point: 0x14000 is 1.25 and 0xC000 is 0.75. A step of
            // 40 becomes 50 when buzzed and 30 when crashed, and the fraction is dropped when
            // shifting back.
            timeStep = timeStep << 16;
            timeStep = MathExt.Fmul(timeStep, 0x14000);
            timeStep = timeStep >> 16;
        }
        else if (getRuntimeFlag(RUNTIMEFLAG_BUFF_CRASHED))
        {
            timeStep = timeStep << 16;
            timeStep = MathExt.Fmul(timeStep, 0xC000);
            timeStep = timeStep >> 16;
        }

        // do the update
        boolean frameChanged = updateAnimPlayer(timeStep, ANIMPLAYER_PRIMARY);
        if (updateAnimPlayer(timeStep, ANIMPLAYER_SECONDARY))
        {
            frameChanged = true;
        }
        // Effects spawn only on an update that changed a frame on either slot, so each new frame
        // spawns once.
        if (m_effectAnimId != -1 && frameChanged)
        {
            spawnEffects();
        }
    }

    protected boolean updateAnimPlayer(int timeStep, int animPlayerIndex)
    {
        AnimPlayer animPlayer = getAnimPlayer(animPlayerIndex);
        // Slots that were never created count as not advancing a frame.
        return animPlayer != null? animPlayer.updateAnim(timeStep): false;
    }

    /**
     * Spawns the effect anim at the fire points of the current frame. It uses the secondary anim
     * while that plays, from fire point 0, and otherwise the primary anim from fire point 1.
     * Plants instead start one fruit anim in a fruit slot chosen by the frame number.
     */
    protected final void spawnEffects()
    {
        int i;
        int[] result = s_tempInt10;
        AnimPlayer animPlayer = getAnimPlayer(ANIMPLAYER_PRIMARY);
        AnimPlayer secondaryAnimPlayer = getAnimPlayer(ANIMPLAYER_SECONDARY);
        int firepointIdx = 1;
        AnimPlayer effectAnimPlayer = animPlayer;
        int firepointOffsetX = 0;
        int firepointOffsetY = 0;
        if (secondaryAnimPlayer != null && secondaryAnimPlayer.isAnimating())
        {
            effectAnimPlayer = secondaryAnimPlayer;
            firepointIdx = 0;
            // While the secondary anim plays, effects come from its fire points starting at 0,
            // offset by the primary anim's fire point 1 (or 30 px up for RUNTIMEFLAG_BUFF_SMELLY).
            // render2D places the secondary anim by the same offset.
            if (animPlayer.getFirePointCurrFrame(result, 1))
            {
                firepointOffsetX = result[0];
                firepointOffsetY = result[1];
            }
            else if  (getRuntimeFlag(RUNTIMEFLAG_BUFF_SMELLY))
            {
                firepointOffsetY = -30;
            }
        }
        int numFirepoints = effectAnimPlayer.getNumFirePointsCurrFrame();
        // Nothing spawns unless the frame has more fire points than the starting index.
        if (numFirepoints > firepointIdx)
        {
            SimWorld simWorld = getSimWorld();
			if (getParentType() == 16)
			{
				int frame = effectAnimPlayer.getCurrAnimFrame();
                int NUM_FRUIT = fruitPerHarvest();
                // The frame picks the fruit slot in reverse. With 8 fruit, frame 1 gives slot 2 +
                // 8 - 1 = 9 and frame 8 gives slot 2. render2D draws slot i+2 at the fire point of
                // frame NUM_FRUIT - i, so the two stay matched.
                int apIndex = (ANIMPLAYER_PLANT_FRUIT_FIRST + NUM_FRUIT) - frame;
				AppEngine.ASSERT(apIndex >= ANIMPLAYER_PLANT_FRUIT_FIRST && apIndex <= ANIMPLAYER_PLANT_FRUIT_LAST, "too many fruit spawns!");
                DEBUG_PLANT("spawn fruit");
				AnimPlayer fruitAnimPlayer = getAnimPlayerCreate(apIndex);
				fruitAnimPlayer.startAnim(m_effectAnimId, 16);
			}
			else
			{
                // Plays one effect per fire point. Each is placed by adding the fire point's pixel
                // offset, shifted into fixed point, to the object's screen position and converting
                // the result back to world coordinates.
                for (i = firepointIdx; i < numFirepoints; ++i)
                {
                    int wxf = getPosX();
                    int wzf = getPosZ();
                    int sxf = simWorld.coordWorldToScreenX(wxf, wzf);
                    int syf = simWorld.coordWorldToScreenY(wxf, wzf);
                    effectAnimPlayer.getFirePointCurrFrame(result, i);
                    sxf += (result[0] + firepointOffsetX)<<16;
                    syf += (result[1] + firepointOffsetY)<<16;
                    wxf = simWorld.coordScreenToWorldX(sxf, syf);                
                    wzf = simWorld.coordScreenToWorldZ(sxf, syf);
                    // The negated vertical pixel offset becomes the effect's z-sort offset.
                    // OBJECTFLAG_BUILD_BENCHTOP objects add the same +5 that applyFootprint gives them.
                    int zOffset = -(result[1] + firepointOffsetY);
                    if (getFlag(OBJECTFLAG_BUILD_BENCHTOP))
                    {
                        zOffset += 5;
                    }
                    m_scene.createEffectAnim(wxf, wzf, m_effectAnimId, zOffset);
                }
			}
        }
    }

    public boolean respondToAction(int actionId, MapObjectSim sim)
    {
        // Handles the action the sim performed on this object. Every branch returns false.
        if (getType() == 92)
        {
            if (actionId == 148)
            {
                stateTransition(TC_STATE_IDLE);
            }
        }
        else if (getType() == 9)
        {
            if (actionId == 149)
            {
                if (getId() != -1)
                {
                	getSimWorld().objectSell(getId());
                }
                destroy();
            }
        }
        else if (getParentType() == 10)
        {
            // Actions 150 and 153 open the door. Event 23 is advertised only for sim 0, and only
            // while relation-state flag 1 of sim 0 is clear.
            if (actionId == 150 || actionId == 153)
            {
                stateTransition(DOOR_STATE_OPEN);
                if (sim.getId() == 0 && !getSimData().getSimCurRelStateFlags(0, 1))
                	m_scene.advertiseEvent(23, sim, this);
            }
            else if (actionId == 151)
            {
                // don't close the door while something is still standing in it
                if (!m_scene.isObjectAt(0, getPosX(), getPosZ()))
                {
                    stateTransition(DOOR_STATE_CLOSED);
                }
            }
            else if (actionId == 152 && sim.getId() == 0)
            {
                m_scene.advertiseEvent(24, sim, this);
            }
        }
		else if (getParentType() == 22)
		{
			// The two TV modes exclude each other: 131 selects action and 130 selects comedy, and
			// the choice is persisted.
			if (actionId==131)
			{
				unsetRuntimeFlag(RUNTIMEFLAG_TV_COMEDY);
				setRuntimeFlag(RUNTIMEFLAG_TV_ACTION);
                saveObjectValue();
			}
			else if (actionId==130)
			{
				setRuntimeFlag(RUNTIMEFLAG_TV_COMEDY);
				unsetRuntimeFlag(RUNTIMEFLAG_TV_ACTION);
                saveObjectValue();
			}
		}
		else if (getParentType() == 16)
		{
            if (actionId == 112)
            {
                setRuntimeFlag(RUNTIMEFLAG_PLANT_TALKEDTO);
                saveObjectValue();
            }
		}
        return false;
    }

    /**
     * Parent types 15 and 22 are switched off first. That also adds use points, and
     * saveObjectValue then records the broken bit. The broken anim loops (keyFlags 20) on the
     * secondary slot.
     */
    public void breakObject()
    {
        setRuntimeFlag(RUNTIMEFLAG_IS_BROKEN);
        switch (getParentType())
        {
        case 15:
        case 22:
            turnOff();
            break;            
        }
        saveObjectValue();
        // play broken anim
        setSecondaryAnim(28, 20);
        m_scene.showTutorialMessage((byte) 8);
    }

    /**
     * repairObject and cleanObject both stop the secondary slot, so they also stop any other
     * secondary anim that was playing.
     */
    public void repairObject()
    {
        unsetRuntimeFlag(RUNTIMEFLAG_IS_BROKEN);
        saveObjectValue();
        stopSecondaryAnim();
    }
    
    public void dirtyObject()
    {
        setRuntimeFlag(RUNTIMEFLAG_IS_DIRTY);
        saveObjectValue();
        // play dirty anim
        setSecondaryAnim(41, 20);
        m_scene.showTutorialMessage((byte) 9);
    }

    public void cleanObject()
    {
        unsetRuntimeFlag(RUNTIMEFLAG_IS_DIRTY);
        saveObjectValue();
        stopSecondaryAnim();
    }
    
    /**
     * Wear is counted only in house 0. For example, 290 + 15 = 305 > 300 resets to 0 and breaks
     * the object if it has OBJECTFLAG_GETS_BROKEN, or else makes it dirty. The value is saved on
     * every call.
     */
    public void addBreakCleanPoints(int points)
    {
        if (getSimWorld().getHouseId() == 0)
        {
            m_breakCleanPoints += points;
            if (m_breakCleanPoints > BREAKCLEAN_POINTS)
            {
                m_breakCleanPoints = 0;
                if (getFlag(OBJECTFLAG_GETS_BROKEN))
                {
                    breakObject();
                }
                else
                {
                    dirtyObject();
                }
            }
            saveObjectValue();
        }
    }

    /**
     * Parent types 15, 22 and 18 switch to anim set index 1. Computers start the power-up screen
     * anim instead. The ON flag is set and use points are added in every case.
     */
    public void turnOn()
    {
        int parentType = getParentType();
        if (parentType == 15 || parentType == 22 || parentType == 18)
        {
            setAnimSetIndex(1);
        }
        // With neither TV mode chosen, turning on selects action.
        if (parentType == 22 && !getRuntimeFlag(RUNTIMEFLAG_TV_COMEDY | RUNTIMEFLAG_TV_ACTION))
        {
                setRuntimeFlag(RUNTIMEFLAG_TV_ACTION);
        }
        else if (parentType == 8)
        {
            stateTransition(COMPUTER_STATE_POWERUP);
        }
        setRuntimeFlag(RUNTIMEFLAG_ON);
        addBreakCleanPoints(BREAKCLEAN_USE_POINTS);
    }

    /**
     * The reverse of turnOn: index 0 or the computer power-down. It also counts as a use.
     */
    public void turnOff()
    {
        int parentType = getParentType();
        if (parentType == 15 || parentType == 22 || parentType == 18)
        {
            setAnimSetIndex(0);
        }
        else if (parentType == 8)
        {
            stateTransition(COMPUTER_STATE_POWERDN);
        }
        unsetRuntimeFlag(RUNTIMEFLAG_ON);
        addBreakCleanPoints(BREAKCLEAN_USE_POINTS);
    }

    /**
     * Plays animId once, since looping is cleared before setAnim reads the flag, and sorts it by
     * the given layer offset.
     */
    public void effectPlayAnim(int animId, int layer)
    {
        unsetRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
        setAnim(animId);
        // RUNTIMEFLAG_UPDATE_NORMAL makes these anims ignore fast-forward in update.
        if (animId == 35 || animId == 36)
        {
            setRuntimeFlag(RUNTIMEFLAG_UPDATE_NORMAL);
        }
        setZSortOffset(layer);
    }

    /**
     * Type 8 objects draw the stored amount as text in render2D and return before drawing any
     * anim.
     */
    public void effectShowMoney(int money)
    {
        m_effectMoney = money;
        setAnim(195);
        setZSortOffset(30);
    }

    private void renderMoneyEffect(int objectX, int objectY)
    {
        AppEngine ae = m_engine;
        // The offset starts at -40 pixels and eases toward -70 as m_stateTime approaches
        // EFFECT_MONEY_TIME, so the amount drifts upward.
        int offsetY = MathExt.Fmul(MathExt.smoothstepF(0, EFFECT_MONEY_TIME, m_stateTime), -30) - 40;
        SDKString string = ae.clearStringBuffer();
        ae.appendMoneyToBuffer(m_effectMoney);
        ae.drawString(string, 0, objectX, objectY + offsetY, 17);
    }

    public void basinStart()
    {
        stateTransition(BASIN_STATE_ACTIVE);
    }
    public void basinEnd()
    {
        stateTransition(BASIN_STATE_IDLE);
    }
    /**
     * An unexpected state asserts and then falls into the idle values. The same holds for the
     * shower and stove handlers.
     */
    private void basinStateTransition(int newState)
    {
        int fx;
        int animSetIndex;
        switch (newState)
        {
        default:
            AppEngine.ASSERT(false, "invalid state for basin");
        case BASIN_STATE_IDLE:
            fx = -1;
            animSetIndex = 0;
            break;
        case BASIN_STATE_ACTIVE:
            fx = 44;
            animSetIndex = 1;
            break;
        }
		setEffectAnimId(fx);
        setAnimSetIndex(animSetIndex);
    }

	/**
	 * Filling starts only from empty or emptying, and emptying only from full or filling. Other
	 * calls are ignored.
	 */
	public void bathToFill() 
	{
		if (m_state==BATH_STATE_IDLE || m_state==BATH_STATE_EMPTYING)
		{
			stateTransition(BATH_STATE_FILLING);
		}
	}

	public void bathToEmpty() 
	{
		if (m_state==BATH_STATE_FULL || m_state==BATH_STATE_FILLING)
		{
			stateTransition(BATH_STATE_EMPTYING);
		}
	}

	public boolean bathIsFull() 
	{
		return m_state==BATH_STATE_FULL;
	}

	/**
	 * Returns the sim's position in screen pixels without the camera: the object's screen point
	 * plus fire point 0 of the water anim. The water slot is created by bathStateTransition, which
	 * init triggers.
	 */
	public void getBathSimPos(int[] result) 
	{
        SimWorld simWorld = getSimWorld();
		int objectX = simWorld.coordWorldToScreenPixelsX(getPosX(), getPosZ());
		int objectY = simWorld.coordWorldToScreenPixelsY(getPosX(), getPosZ());
		AnimPlayer water = getAnimPlayer(ANIMPLAYER_BATH_WATER);
        water.getFirePointCurrFrame(result, 0);
        result[0] += objectX;
        result[1] += objectY;
	}

    /**
     * When the one-shot fill anim ends the bath becomes full, and when the drain anim ends it
     * becomes idle.
     */
    private void bathUpdate(int timeStep)
	{
        updateAnim(timeStep);
		updateAnimPlayer(timeStep, ANIMPLAYER_BATH_WATER);
        if (!isAnimating(ANIMPLAYER_BATH_WATER))
        {
            if (m_state == BATH_STATE_FILLING)
            {
                stateTransition(BATH_STATE_FULL);
            }
            else if (m_state == BATH_STATE_EMPTYING)
            {
                stateTransition(BATH_STATE_IDLE);
            }
        }
	}

    /**
     * The full anim loops, while filling and emptying play once so that bathUpdate can see them
     * end. Idle stops the water slot instead of starting an anim.
     */
    private void bathStateTransition(int newState)
    {
        int waterAnimSet = -1;
        boolean waterAnimLoop = true;
        switch (newState)
        {
        case BATH_STATE_IDLE:
            break;
        case BATH_STATE_FULL:
            waterAnimSet = 158;
            break;
        case BATH_STATE_FILLING:
            waterAnimSet = 157;
            waterAnimLoop = false;
            break;
        case BATH_STATE_EMPTYING:
            waterAnimSet = 159;
            waterAnimLoop = false;
            break;
        default:
            AppEngine.ASSERT(false, "invalid state for bath");
            break;
        }
        AnimPlayer water = getAnimPlayerCreate(ANIMPLAYER_BATH_WATER);
        if (waterAnimSet != -1)
        {
            int animId = getSimWorld().getAnim(waterAnimSet, getFacingDir());
            water.startAnim(animId, waterAnimLoop? 20: 16);
        }
		else
		{
            water.setAnimating(false);
		}
    }

	/**
	 * Looks for the first other object with parent type 4 in the scene. The lower id of the two
	 * gets 512 and the higher gets 1024; with no other bed the result is 512.
	 */
	public int bedGetRelStateFlags() 
	{
        MapObject[] objects = m_scene.getObjects();
        MapObject otherBed = null;
		for (int i=0; i<objects.length; ++i)
		{
            MapObject obj = objects[i];
			if (obj != this)
			{
				if ((obj.getParentType() == 4))
				{
					otherBed = obj;
					break;
				}
			}
		}
        return otherBed != null ? 
            getId() < otherBed.getId() ? 512 : 1024 :
            512;
	}

	/**
	 * Snaps only when the one-tile footprint facing its direction is not against a wall, and never
	 * for type 41.
	 */
	public boolean chairShouldSnap() 
	{
        SimWorld simWorld = getSimWorld();
		// chairs snap unless against a wall or of the computer chair type
		int xq = simWorld.coordWorldToWorldTileX(getPosX());
		int yq = simWorld.coordWorldToWorldTileZ(getPosZ());
		if (!simWorld.isAgainstWall(xq, yq, 1, 1, getFacingDir()))
		{ 
				return getType() != 41;
		}
		return false;
	}

    /**
     * Scans every parent-8 object and returns the one whose expected chair position finds this
     * chair, or null.
     */
    public MapObject computerChairGetComputer()
    {
        MapObject[] objects = m_scene.getObjects();
        for (int i=0; i<objects.length; ++i)
        {
            MapObject object = objects[i];
            if (object.getParentType() == 8 && 
                object.computerGetChair() == this)
            {
                return object;
            }
        }
        return null;
    }

    public void coffeeMachineActivate()
    {
        stateTransition(CM_STATE_ACTIVE);
    }

    public void coffeeMachineDeactivate()
    {
        stateTransition(CM_STATE_IDLE);
    }

    /**
     * Activating plays anim set index 1 once and spawns effect 42. Every other state, including
     * READY, loops index 0 with no effect, which is how a READY machine keeps animating and stays
     * READY.
     */
    private void coffeeMachineStateTransition(int newState)
    {
        int animSetIndex = 0;
        boolean loop = true;
        int effectAnimId = -1;
        if (newState == CM_STATE_ACTIVE)
        {
            animSetIndex = 1;
            loop = false;
            effectAnimId = 42;
        }
		m_effectAnimId = (short)(effectAnimId);
        setRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP, loop);
        setAnimSetIndex(animSetIndex);
    }

    public boolean coffeeMachineIsReady()
    {
        return m_state == CM_STATE_READY;
    }

    /**
     * The chair has id -1, so it reads and saves no persisted value.
     */
    private void computerCreateChair()
    {
        int chairType = 41;
        int[] result = s_tempInt10;        
        computerGetChairPosition(result);
        m_scene.createObject(chairType, result[0], result[1], result[2], -1);
    }

    /**
     * Facing 0 puts the chair at +524288 X and -524288 Z (524288 is 8 << 16) facing 2. Any other
     * facing mirrors that offset and faces 3.
     */
    private void computerGetChairPosition(int[] result)
    {
        int chairX = getPosX();
        int chairZ = getPosZ();
        int chairFacing = 3;
        if (getFacingDir() == 0)
        {
            chairX += 524288;
            chairZ -= 524288;
            chairFacing = 2;
        }
        else
        {
            chairX -= 524288;
            chairZ += 524288;
        }
        result[0] = chairX;
        result[1] = chairZ;
        result[2] = chairFacing;
    }

    /**
     * Finds the type 41 object nearest the expected chair position, so a chair moved elsewhere may
     * no longer be found.
     */
    public MapObject computerGetChair()
    {
        int[] result = s_tempInt10;        
        computerGetChairPosition(result);
        return m_scene.findObjectByTypeNearest(41, result[0], result[1]);
    }
    
    /**
     * Drives only the screen slot: power-up and power-down play once (keyFlags 16), active loops,
     * and idle stops the screen.
     */
    public void computerStateTransition(int newState)
    {
        m_state = newState;
        int screenAnimSetIndex = -1;
        int animFlag = 20;
		switch (newState)
		{
        case COMPUTER_STATE_POWERUP:
            screenAnimSetIndex = 2;
            animFlag = 16;
            break;
        case COMPUTER_STATE_POWERDN:
            screenAnimSetIndex = 3;
            animFlag = 16;
            break;
        case COMPUTER_STATE_ACTIVE:
            screenAnimSetIndex = 1;
            break;
        }
        if (screenAnimSetIndex != -1)
        {
            SimWorld simWorld = getSimWorld();
            int animSetId = simWorld.getObjectAnimSetId(getType(), screenAnimSetIndex);
            int animId = simWorld.getAnim(animSetId, getFacingDir());
            getAnimPlayerCreate(ANIMPLAYER_COMPUTER_SCREEN).startAnim(animId, animFlag);
        }
        else
        {
            getAnimPlayerCreate(ANIMPLAYER_COMPUTER_SCREEN).setAnimating(false);
        }
    }

    /**
     * Opening sets RUNTIMEFLAG_ON and a z offset of -15, and closing clears it and restores 0.
     */
    private void doorStateTransition(int newState)
    {
        m_state = newState;
        int animSetIndex = -1;
        int zOffset = 0;
        switch (newState)
        {
        case DOOR_STATE_CLOSED:
            animSetIndex = 0;
            zOffset = 0;
            unsetRuntimeFlag(RUNTIMEFLAG_ON);
            break;
        case DOOR_STATE_OPEN:
            animSetIndex = 1;
            zOffset = -15;
            setRuntimeFlag(RUNTIMEFLAG_ON);
            break;
        }
        setAnimSetIndex(animSetIndex);
        // An open door (RUNTIMEFLAG_ON) clears its tiles and a closed one paints them back.
        applyFootprint(!getRuntimeFlag(RUNTIMEFLAG_ON));
        setZSortOffset(zOffset);
    }

    /**
     * Only closing the fridge adds wear points.
     */
    public void fridgeOpen()
	{
        setAnimSetIndex(1);
	}

    public void fridgeClose()
	{
        setAnimSetIndex(0);
        addBreakCleanPoints(BREAKCLEAN_USE_POINTS);
	}

	/**
	 * Finds the first two sims whose home is this house. No residents gives string 201. Otherwise
	 * a name is formatted into dynamic string -10, using the player's own name when the first
	 * resident is sim 0.
	 */
	private final int getHouseTypeString()
	{
		int sim1 = -1;
		int sim2 = -1;
        SimWorld simWorld = getSimWorld();
        int thisHouse = simWorld.getHouseForObject(getType());
		SimData simData = getSimData();
        int numSims = simData.getSimCount();
		for (int i=0; i<numSims; ++i)
		{
            int house = simData.getSimHome(i);
			if (house == thisHouse)
			{
				if (sim1 == -1)
				{
					sim1 = i;
				}
				else if (sim2 == -1)
				{
					sim2 = i;
				}
				else
				{
					AppEngine.ASSERT(false, "argh, three sims in the one house!");
				}				
			}
		}
		AppEngine ae = m_engine;
		if (sim1 == -1 && sim2 == -1)
		{
			return 201;
		}
        else
        {
            SDKString sim1Name;
            if (sim1 == 0)
            {
                sim1Name = ae.getSimName();
            }
            else
            {                
                sim1Name = ae.getString(simData.getSimName(sim1));
            }
            
            if (sim2 == -1)
            {
				ae.dynamicString(-10, 202, sim1Name);
            }
            else
            {
				SDKString sim2Name = ae.getString(simData.getSimName(sim2));
				ae.dynamicString(-10, 203, sim1Name, sim2Name);
            }
            // the name is built in the dynamic string buffer
            return -10;
        }
	}

	//// PLANTS ///////////////////////////////////////////////////////////////////////
    
    private void DEBUG_PLANT(String msg)
    {
    }

	/**
	 * Maps seed item types 5 to 9 to their plant object types. Any other value asserts and returns
	 * -1.
	 */
	private final static int plantForSeed(int type)
	{
		switch (type)
		{
		case 5:
			return 18;
		case 6:
			return 21;
		case 7:
			return 19;
		case 8:
			return 22;
		case 9:
			return 20;
		}
		AppEngine.ASSERT(false, "invalid seed type");
		return -1;
	}
	
	/**
	 * Types 21 and 22 use a different fruit anim for age 0 than for later ages. The other plant
	 * types use one anim for all ages.
	 */
	private final static int fruitAnimForPlant(int type, int age)
	{
		switch (type)
		{
		case 18:
			return 263;
		case 21:
			return age==0?261:262;
		case 19:
			return 264;
		case 22:
			return age==0?267:268;
		case 20:
			return 265;
		}
		AppEngine.ASSERT(false, "invalid plant type");
		return -1;
	}
	private final static int fruitItemForPlant(int type)
	{
		switch (type)
		{
		case 18:
			return 11;
		case 21:
			return 12;
		case 19:
			return 13;
		case 22:
			return 15;
		case 20:
			return 19;
		}
		AppEngine.ASSERT(false, "invalid plant type");
		return -1;
	}

    private int fruitPerHarvest()
    {
        return isGroundPlant() ? FRUIT_PER_HARVEST_GRND : FRUIT_PER_HARVEST;
    }
    
    /**
     * Reads the flag bit from the type table, not from m_flags, so it follows the current m_type.
     */
    private boolean isGroundPlant()
    {
        return (getSimWorld().getObjectFlags(getType()) & 0x10000) != 0;
    }

	/**
	 * Turns this object into the plant grown from the seed type, updating the world record and the
	 * display string, and persists PLANT_STAGE_01. Ground plants show their fruit-spawn anim right
	 * away, because they fruit at the next growth.
	 */
	public void plantSeed(int type)
	{
        DEBUG_PLANT("plantSeed");
        SimWorld simWorld = getSimWorld();
		type = plantForSeed(type);
		m_type = type;
		simWorld.objectChange(getId(), type); 
		m_typeString = (short) simWorld.getObjectStringId(type);
        m_state = PLANT_STAGE_01;
        saveObjectValue();
        unsetRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
		if (isGroundPlant())
		{
			setAnim(270);
			setSecondaryAnim(266, 16);
			setEffectAnimId(fruitAnimForPlant(type, 0));
		}
		else
        {
			setAnim(271);
        }
        DEBUG_PLANT("plantSeeded");
	}
    
	/**
	 * Advances one growth stage. An unexpected state asserts and then runs the PLANT_STAGE_01
	 * branch. Reaching the fruit stage plays the spawn anim once, with fruit spawned per frame by
	 * spawnEffects.
	 */
	public void plantGrow()
	{
        DEBUG_PLANT("plantGrow");
        boolean dreamCheck = false;
		switch (m_state)
		{
        default:
            AppEngine.ASSERT(false, "invalid state for plant growth");
		case PLANT_STAGE_01:
			if (isGroundPlant())
			{
                dreamCheck = true;
                m_state = PLANT_STAGE_FRUIT;
                unsetRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
				setAnim(270);
			    setSecondaryAnim(266, 16);
			    setEffectAnimId(fruitAnimForPlant(getType(), 1));
			}
			else
			{
				m_state = PLANT_STAGE_02;
                unsetRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
				setAnim(272);
			}
			break;
		case PLANT_STAGE_02:
            dreamCheck = true;
            m_state = PLANT_STAGE_FRUIT;
            unsetRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
			setAnim(273);
			setSecondaryAnim(274, 16);
			setEffectAnimId(fruitAnimForPlant(getType(), 0));
			break;
		}
        // Reaching fruit always completes dream event 32, and types 21, 19 and 20 complete one
        // more event each.
        if (dreamCheck)
        {
            // UPDATE DREAM DATA
            SimData simData = getSimData();
            simData.dreamCompleteEvent(32);
            if (getType() == 21)
            {
                simData.dreamCompleteEvent(33);
            }
            else if (getType() == 19)
            {
                simData.dreamCompleteEvent(34);
            }
            else if (getType() == 20)
            {
                simData.dreamCompleteEvent(35);
            }
        }
        saveObjectValue();
        DEBUG_PLANT("plantGrowing");
	}

    /**
     * Sets the secondary slot and every existing fruit slot to the anim the code calls NO_FRUIT.
     * render2D skips drawing fruit while the secondary anim is that one.
     */
    private void plantClearFruit()
    {
		int NO_FRUIT = 195;
        setSecondaryAnim(NO_FRUIT, 16);
        for (int i=ANIMPLAYER_PLANT_FRUIT_FIRST; i<=ANIMPLAYER_PLANT_FRUIT_LAST; ++i)
        {
            AnimPlayer animPlayer = getAnimPlayer(i); 
            if (animPlayer != null)
            {
                animPlayer.startAnim(NO_FRUIT, 16);
            }
        }
    }    

    /**
     * Fills the fruit slots from the highest down and jumps each to its last frame, so restored
     * fruit appears fully grown. Five ground-plant fruit use slots 6 down to 2.
     */
    private void plantCreateFruit(int age)
    {
        int FRUIT_ANIM = fruitAnimForPlant(getType(), age);
        int NUM_FRUIT = fruitPerHarvest();
        int LAST_ANIM_PLAYER = (ANIMPLAYER_PLANT_FRUIT_FIRST + NUM_FRUIT)-1;
        int i;
        for (i=0; i<NUM_FRUIT; ++i)
        {
            AnimPlayer animPlayer = getAnimPlayerCreate(LAST_ANIM_PLAYER-i);
            animPlayer.startAnim(FRUIT_ANIM, 16);
            animPlayer.setLastFrame();
        }
    }
    
    /**
     * Being talked to adds 2 fruit and clears the flag, so 8 becomes 10, or 5 becomes 7 for a
     * ground plant. Ground plants are uprooted, while others go back to stage 02 and grow fruit
     * again.
     */
    public void plantHarvest()
    {
        DEBUG_PLANT("plantHarvest");
        int fruit = fruitItemForPlant(getType());
        int harvestCount = fruitPerHarvest();
        if (getRuntimeFlag(RUNTIMEFLAG_PLANT_TALKEDTO))
        {
            harvestCount += 2;
            unsetRuntimeFlag(RUNTIMEFLAG_PLANT_TALKEDTO);
        }
        getSimData().registerHarvest(harvestCount);
        getSimData().adjustInventory(fruit, harvestCount);
        m_scene.showGetItem(fruit, harvestCount, 289, 715);
		if (isGroundPlant())
		{
			plantUproot();
		}
		else
        {            
			stateTransition(PLANT_STAGE_02);
        }
		plantClearFruit();
        saveObjectValue();
    }

    /**
     * Turns the object back into type 17 in both the world record and its string, clears all
     * fruit, and persists PLANT_IDLE.
     */
    public void plantUproot()
    {
        m_type = 17;
        getSimWorld().objectChange(getId(), 17);
        m_typeString = (short) getSimWorld().getObjectStringId(17);
		m_state = PLANT_IDLE;
        plantClearFruit();
        unsetRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
        setAnim(269);
        saveObjectValue();
        DEBUG_PLANT("plantUprooted");
    }

    /**
     * Rebuilds a plant's look for a state restored by init or set by plantHarvest. Every anim is
     * jumped to its last frame, so the plant appears settled instead of replaying growth. An
     * unexpected state asserts and falls into idle.
     */
    private void plantStateTransition(int newState)
    {
		int animId;
		m_state = newState;
		switch (newState)
		{
        default:
        AppEngine.ASSERT(false, "invalid state for shower");
		case PLANT_IDLE:
			animId = 269;
			break;
		case PLANT_STAGE_FRUIT:
        {
            int spawnAnim = 274;
            animId = 273;
			if (isGroundPlant())
			{
				spawnAnim = 266;
				animId = 270;
			}
            plantCreateFruit(1);
            AnimPlayer secondaryAnimPlayer = getAnimPlayerCreate(ANIMPLAYER_SECONDARY);
            secondaryAnimPlayer.startAnim(spawnAnim, 16);
            secondaryAnimPlayer.setLastFrame();
            break;
        }
        case PLANT_STAGE_01:
            if (isGroundPlant())
            {
                plantCreateFruit(0);
                animId = 270;
                AnimPlayer secondaryAnimPlayer = getAnimPlayerCreate(ANIMPLAYER_SECONDARY);
                secondaryAnimPlayer.startAnim(266, 16);
                secondaryAnimPlayer.setLastFrame();
            }
            else
            {
                animId = 271;
            }
			break;
		case PLANT_STAGE_02:
			animId = 272;
			break;
		}
        unsetRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP);
        setAnim(animId);
        getAnimPlayer(ANIMPLAYER_PRIMARY).setLastFrame();
    }

	/**
	 * Advances only as many fruit slots as this plant's harvest count, then the primary and
	 * secondary slots.
	 */
	private void plantUpdate(int timeStep)
	{
        int i;
        int NUM_FRUIT = fruitPerHarvest();
        for (i=0; i<NUM_FRUIT; ++i)
        {
            updateAnimPlayer(timeStep, i+ANIMPLAYER_PLANT_FRUIT_FIRST);
        }
        updateAnim(timeStep);
	}

    public void phonePickup()
    {
        setAnimSetIndex(1);
    }

    public void phoneHangup()
    {
        setAnimSetIndex(0);
    }

    public void showerStart()
    {
        stateTransition(SHOWER_STATE_ACTIVE);
    }
    public void showerEnd()
    {
        addBreakCleanPoints(BREAKCLEAN_USE_POINTS);
        stateTransition(SHOWER_STATE_IDLE);
    }
    private void showerStateTransition(int newState)
    {
        m_state = newState;
        int fx;
        int animSetIndex;
        switch (newState)
        {
        default:
            AppEngine.ASSERT(false, "invalid state for shower");
        case SHOWER_STATE_IDLE:
            fx = -1;
            animSetIndex = 0;
            break;
        case SHOWER_STATE_ACTIVE:
            fx = 42;
            animSetIndex = 1;
            break;
        }
		setEffectAnimId(fx);
        setAnimSetIndex(animSetIndex);
    }

    public void stoveStart()
    {
        stateTransition(STOVE_STATE_ACTIVE);
    }
    
    public void stoveEnd()
    {
        stateTransition(STOVE_STATE_IDLE);
    }
    
    private void stoveStateTransition(int newState)
    {
        m_state = newState;
        int fx;
        int animSetIndex;
        switch (newState)
        {
        default:
            AppEngine.ASSERT(false, "invalid state for stove");
        case STOVE_STATE_IDLE:
            fx = -1;
            animSetIndex = 0;
            break;
        case STOVE_STATE_ACTIVE:
            fx = 42;
            animSetIndex = 1;
            break;
        }
		setEffectAnimId(fx);
        setAnimSetIndex(animSetIndex);
    }

    /**
     * Faces the sim, then turns half way round, so facing 1 becomes (1+2)%4 = 3, and starts the
     * one-shot tip.
     */
    public void trashCanKick(MapObjectSim sim)
    {
        m_scene.advertiseEvent(21, sim, this);
        setFacingObject(sim);
        setFacingDir((m_facingDir + 2) % 4);
        stateTransition(TC_STATE_TIPPING);
    }

    private void trashCanStateTransition(int newState)
    {
        // Trash cans without a saved value read 0, so idle has to be 0.
        AppEngine.ASSERT(TC_STATE_IDLE==0, "idle state for trashcan must be 0 to match default persistant value");

        // An unexpected state asserts and falls into idle. Tipped keeps a secondary anim with
        // keyFlags 4, and tipping plays the anim set once with a looping secondary.
        int animSetIndex;
		boolean loop = true;
        switch (newState)
        {
        default:
            AppEngine.ASSERT(false, "invalid state for trashcan");
        case TC_STATE_IDLE:
            stopSecondaryAnim();
            animSetIndex = 0;
            break;
        case TC_STATE_TIPPED:
            setSecondaryAnim(41, 4);
            animSetIndex = 2;
            break;
        case TC_STATE_TIPPING:
            setSecondaryAnim(41, 20);
            animSetIndex = 1;
			loop = false;
            break;
        }
		// RUNTIMEFLAG_ANIM_LOOP must be set before the anim set is applied, because setAnim reads it to
		// choose keyFlags 20 (looping) or 16 (once). Setting it afterwards would start the tipping
		// anim with the previous loop mode.
		setRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP, loop);
        setAnimSetIndex(animSetIndex);
    }

    protected AnimPlayer getAnimPlayer(int idx)
    {
        // Indices past the array return null, as do slots that were never created.
        return idx < m_animPlayers.length? m_animPlayers[idx]: null;
    }

    protected AnimPlayer getAnimPlayerCreate(int idx)
    {
        // hack! resize list and create anim player if necessary
        if (idx >= m_animPlayers.length)
        {
            // The array grows to exactly idx+1. Asking for slot 9 from a length-1 array leaves
            // slots 1 to 8 null until they are requested.
            AnimPlayer[] newList = new AnimPlayer[idx + 1];
            System.arraycopy(m_animPlayers, 0, newList, 0, m_animPlayers.length);
            m_animPlayers = newList;
        }
        if (m_animPlayers[idx] == null)
        {
            AnimPlayer newAnimPlayer = new AnimPlayer();
            m_animPlayers[idx] = newAnimPlayer;
            // New slots start stopped, so they are neither updated as animating nor drawn until
            // startAnim.
            newAnimPlayer.setAnimating(false);
        }
        return m_animPlayers[idx];
    }

    protected void setSecondaryAnim(int animId, int keyFlags)
    {
        AnimPlayer secondaryAnimPlayer = getAnimPlayerCreate(ANIMPLAYER_SECONDARY);
        secondaryAnimPlayer.startAnim(animId, keyFlags);
    }
    
    protected void stopSecondaryAnim()
    {
        AnimPlayer secondaryAnimPlayer = getAnimPlayer(ANIMPLAYER_SECONDARY);
        if (secondaryAnimPlayer != null)
        {
            secondaryAnimPlayer.setAnimating(false);
        }
    }

	public void setEffectAnimId(int effectAnimId) 
	{
		m_effectAnimId = (short)(effectAnimId);
	}

    public int getZSortOrderLeft()
    {
        // Both getters recompute lazily, so callers always get values that match the latest
        // position and offsets.
        updateCachedStuff();
        return m_cachedZSortOrderLeft;
    }
    
    public int getZSortOrderRight()
    {
        updateCachedStuff();
        return m_cachedZSortOrderRight;
    }
    
    public void setZSortOffset(int zSortOffset)
    {
        m_zSortOffsetLeft = zSortOffset;
        m_zSortOffsetRight = zSortOffset;
        m_updateCachedStuff = true;
    }
    
    /**
     * Fills the first empty slot. A third sim only trips the assert and is not stored.
     */
    public void setPostRenderTarget(MapObjectSim sim)
    {
        if (m_postRenderTarget1 == null)
        {
            m_postRenderTarget1 = sim;
        }
        else if (m_postRenderTarget2 == null)
        {
            m_postRenderTarget2 = sim;
        }
        else
        {
            AppEngine.ASSERT(false, "can't have three post-render targets");
        }
    }
    
    /**
     * Clears whichever slot holds the sim, and both if it was stored twice.
     */
    public void releasePostRenderTarget(MapObjectSim sim)
    {
        if (m_postRenderTarget1 == sim)
        {
            m_postRenderTarget1 = null;
        }
        if (m_postRenderTarget2 == sim)
        {
            m_postRenderTarget2 = null;
        }
    }

    /**
     * Draws at the camera pixel offset plus the object's screen pixels. The primary anim is drawn
     * first, then the computer screen, the secondary anim, fruit or bath water, and finally any
     * post-render sims with the overlay frame.
     */
    public void render2D(SDKGraphics g)
    {
        SimWorld simWorld = getSimWorld();
        int[] result = s_tempInt10;     
        
        // cache camera position
        int camX = simWorld.getCameraPixelX();   
        int camY = simWorld.getCameraPixelY();
        
        int objectX = camX + simWorld.coordWorldToScreenPixelsX(getPosX(), getPosZ());
        int objectY = camY + simWorld.coordWorldToScreenPixelsY(getPosX(), getPosZ());

        if (getType() == 8)
        {
            // money effect
            renderMoneyEffect(objectX, objectY);
            return;
        }
            
        AnimPlayer animPlayer = getAnimPlayer(ANIMPLAYER_PRIMARY);
        animPlayer.drawAnim(g, objectX, objectY);

        int parentType = getParentType();
        if (parentType == 8)
        {
            // hack!   
            AnimPlayer screen = getAnimPlayer(ANIMPLAYER_COMPUTER_SCREEN);
            if (screen != null && screen.isAnimating())
            {
                screen.drawAnim(g, objectX, objectY);
            }
        }
        
        int secObjectX = objectX;
        int secObjectY = objectY;
        AnimPlayer secondaryAnimPlayer = getAnimPlayer(ANIMPLAYER_SECONDARY);
        // The secondary anim is anchored at fire point 1 of the primary frame, else fire point 0,
        // else the object origin.
        if (secondaryAnimPlayer != null && secondaryAnimPlayer.isAnimating())
        {
            if (animPlayer.getFirePointCurrFrame(result, 1))
            {
                secObjectX += result[0];
                secObjectY += result[1];
            }
            else if (animPlayer.getFirePointCurrFrame(result, 0))
            {
                secObjectX += result[0];
                secObjectY += result[1];
            }
        
            secondaryAnimPlayer.drawAnim(g, secObjectX, secObjectY);
        }

        // Each existing fruit slot i is drawn at fire point 0 of frame fruitPerHarvest()-i of the
        // secondary anim. Drawing runs from the last slot down to the first.
        if (parentType == 16)
        {
            if (secondaryAnimPlayer != null)
            {
                // hack - draw fruit at the fire points of the secondary anim's frames
                int FIREPOINT_ANIM = secondaryAnimPlayer.getAnimID();
                if (FIREPOINT_ANIM != 195)
                {
                    int frame;    
                    AnimPlayer fruitAnimPlayer;
                    int i=fruitPerHarvest()-1;
                    for (; i>=0; --i)
                    {
                        fruitAnimPlayer = getAnimPlayer(i+ANIMPLAYER_PLANT_FRUIT_FIRST);
                        if (fruitAnimPlayer != null)
                        {
                            frame = (fruitPerHarvest() - i);
                            AnimationManager.getAnimFrameFirePoint(result, FIREPOINT_ANIM, frame, 0);	
                            int fruitX = secObjectX+result[0];
                            int fruitY = secObjectY+result[1];
                            fruitAnimPlayer.drawAnim(g, fruitX, fruitY);					
                        }
                    }
                }
            }
        }
		else if (parentType == 3)
		{
			AnimPlayer water = getAnimPlayer(ANIMPLAYER_BATH_WATER);
            if (water.isAnimating())
            {
                water.drawAnim(g, objectX, objectY);
            }
		}
		// Sims drawn here fall between the object and frame 0 of its anim-set index 1 anim, which
		// is drawn last on top.
		if (getFlag(OBJECTFLAG_POSTRENDER))
		{
			if (m_postRenderTarget1 != null) { m_postRenderTarget1.render2DPost(g); }
			if (m_postRenderTarget2 != null) { m_postRenderTarget2.render2DPost(g); }

            // now draw the overlay frame on top
            int animSet = simWorld.getObjectAnimSetId(getType(), 1);
            int anim = simWorld.getAnim(animSet, getFacingDir());
            AnimationManager.drawAnimFrame(g, anim, 0, objectX, objectY); 
		}
    }
    
    
    /**
     * An object in use offers only item 275. Otherwise rotate, move and sell are added when each
     * is possible. The rotate and move checks briefly lift and repaint the footprint.
     */
    public void createBuildContextMenu(short[] menu)
    {
        AppEngine.menuClear(menu, m_typeString);
        if (buildInUse())
        {
            AppEngine.menuAppendItem(menu, 275);
        }
        else
        {
            if (buildCanRotate())
            {
                AppEngine.menuAppendItem(menu, 326);
            }
            if (buildCanMove())
            {
                AppEngine.menuAppendItem(menu, 325);
            }
            if (buildCanSell())
            {
                AppEngine.menuAppendItem(menu, 324);
            }
        }
    }

    /**
     * Paints or clears the object's tiles in SimWorld. The rectangle ends at the object's tile and
     * runs back w by h, with w and h swapped for facings 1 and 3. For example, tile (10,6) with w
     * 2 and h 3 covers x 9 to 10 and z 4 to 6. It then picks the z-sort offset.
     */
    public void applyFootprint(boolean paint) 
    {
		SimWorld simWorld = m_engine.getSimWorld();
		// OBJECTFLAG_BUILD_BENCHTOP and OBJECTFLAG_BUILD_POINT objects never paint tiles.
		// getNextValidRotation skips the unpaint/repaint for OBJECTFLAG_BUILD_BENCHTOP to match.
		if (getFlag(OBJECTFLAG_BUILD_BENCHTOP))
		{
			setZSortOffset(5);
		}
        // hacked !
        else if (getFlag(OBJECTFLAG_BUILD_POINT)) 
        { 
            if (getType() == 11) 
                setZSortOffset(5); 
        }
		else
		{
			int xqo = simWorld.coordWorldToWorldTileX(getPosX());
			int yqo = simWorld.coordWorldToWorldTileZ(getPosZ());
			int w = simWorld.getObjectFootprintWidth(getType());
			int h = simWorld.getObjectFootprintHeight(getType());
			if (getFacingDir() == 1 || getFacingDir() == 3)
			{
				int t = w;
				w = h;
				h = t;
			}

			int andAttrib;
			int orAttrib;
			if (paint)
			{
				if (getParentType() == 10)
				{
					// Paint ORs in 32 for doors and 128 for most objects. Type 116 instead clears
					// bit 128 (-129 is ~128).
					andAttrib = 0xff;		
					orAttrib = 32;		
				}
				else if (getType() == 116)
				{
					andAttrib = -129;		
					orAttrib = 0;		
				}
				else
				{			
					andAttrib = 0xff;
					orAttrib = 128;		
				}
			}
			else
			{
				// -161 is ~(128|32), so unpainting clears both bits that painting can set.
				andAttrib = -161;
				orAttrib = 0;
			}
			simWorld.paintAttributes(xqo-w+1, yqo-h+1, w, h, andAttrib, orAttrib);
			m_footprintWidth = (byte)w;
			m_footprintHeight = (byte)h;
			if (getFlag(OBJECTFLAG_ZSORT_BACK))
			{
				setZSortOffset(-10);
			}
            else if (getFlag(OBJECTFLAG_MACROMAP))
            {
                setZSortOffset(0);
            }
			else if (getParentType() == 14 || getParentType() == 12)
			{
				setZSortOffset(20);
			}
			else
			{
				// sort at center of footprint.
				if (w!=0 && h!=0)
				{
					// Sorts at the centre of the footprint, so w 2 and h 3 give left -12 and right
					// -20.
					m_zSortOffsetLeft = -8*w + 4;
					m_zSortOffsetRight = -8*h + 4;
				}
			}
            m_updateCachedStuff = true;
		}
    }

    public int getFacingDir()
    {
        return m_facingDir;
    }

    /**
     * Does nothing if the facing is unchanged. Otherwise it refetches the anim for the new facing
     * when an anim set is in use.
     */
    public void setFacingDir(int facingDir)
    {
        if (m_facingDir != facingDir)
        {
            m_updateCachedStuff = true;
            m_facingDir = facingDir;
            if (m_animSetId != -1)
            {
                // if this is an anim set, update it when facing changes
                setAnimSet(m_animSetId);
            }
        }
    }

    public void setFacingDir(int dx, int dy)
    {
        // The larger axis wins and a tie uses dy. For example, dx -5 and dy 2 give facing 2, and
        // dx 0 and dy -1 give facing 3.
        setFacingDir(Math.abs(dx) > Math.abs(dy)? (dx < 0? 2: 0): (dy < 0? 3: 1));
    }

    public void setFacingObject(MapObject object)
    {
        // Moves the target point back from the object's tile by its footprint size minus one,
        // shifted left by 18. A 3-wide object subtracts 2 << 18 = 524288 before comparing.
        int ofx = Math.max(object.m_footprintWidth - 1, 0);
        int ofy = Math.max(object.m_footprintHeight - 1, 0);
        int ofxf = ofx << 18;
        int ofyf = ofy << 18;
        int centerOfThisX = object.getPosX() - ofxf;
        int centerOfThisY = object.getPosZ() - ofyf;
        setFacingDir(centerOfThisX - getPosX(), centerOfThisY - getPosZ());
    }
  
    public void setAnim(int animId)
    {
        // keyFlags 20 loops and 16 plays once, chosen by RUNTIMEFLAG_ANIM_LOOP.
        getAnimPlayer(ANIMPLAYER_PRIMARY).startAnim(
            animId,
            getRuntimeFlag(RUNTIMEFLAG_ANIM_LOOP)? 20: 16);
        return;
    }
    
    public boolean isAnimating()
    {
        return m_animPlayers[ANIMPLAYER_PRIMARY].isAnimating();
    }
    
    public boolean isAnimating(int animPlayerIndex)
    {
        AnimPlayer animPlayer = getAnimPlayer(animPlayerIndex);
        return animPlayer != null? animPlayer.isAnimating(): false;
    }
    
    public int getAnimSet()
    {
        return m_animSetId;
    }

    /**
     * Stores the set id, so later facing changes reselect the anim, and starts the anim for the
     * current facing.
     */
    public void setAnimSet(int animSetId)
    {
        m_animSetId = (short)(animSetId);
        int animId = getSimWorld().getAnim(animSetId, getFacingDir());
        setAnim(animId);
        return;
    }

    /**
     * Index 0, 1 and so on select entries in this type's anim-set list in the table, for example
     * off and on.
     */
    public void setAnimSetIndex(int animSetIndex)
    {
        setAnimSet(getSimWorld().getObjectAnimSetId(getType(), animSetIndex));
    }
    
    //// BUILD MODE ///////////////////////////////////////////////////////////////////////
    
    private boolean buildInUse()
    {
        // Occupied objects are always in use. Otherwise, an object is in use when a benchtop
        // object sits on any of its tiles (for OBJECTFLAG_BUILD_BENCHTOP_CREATE objects) or any sim is using it as its
        // posture object.
        if (m_occupiedFlags == 0)
        {
            // A benchtop object on any tile of the footprint counts, with the footprint rotated
            // and anchored as in applyFootprint.
            if (getFlag(OBJECTFLAG_BUILD_BENCHTOP_CREATE))
            {
                // get object's footprint
                SimWorld simWorld = getSimWorld();
                int type = getType();
                int w = simWorld.getObjectFootprintWidth(type);
                int h = simWorld.getObjectFootprintHeight(type);
                if (getFacingDir() == 1 || getFacingDir() == 3)
                {
                    int t = w;
                    w = h;
                    h = t;
                }
                int xq = simWorld.coordWorldToWorldTileX(getPosX());
                int yq = simWorld.coordWorldToWorldTileZ(getPosZ());
                for (int x = 0; x<w; ++x)
                {
                    for (int y=0; y<h; ++y)
                    {
                        if (simWorld.isBenchTopObjectAt(xq-x, yq-y))
                        {
                            return true;
                        }
                    }
                }
            }
            MapObjectSim[] sims = m_scene.getSimObjects();
            for (int i=0; i<sims.length; ++i)
            {
                if (sims[i].getPostureObject() == this)
                {
                    return true;
                }
            }            
            return false;
        }
        return true;
    }
    
    public boolean buildCanSell()
    {
        SimWorld simWorld = getSimWorld();
        // Types without a positive sell price cannot be sold.
        return simWorld.getObjectSellPrice(m_type) > 0;
    }
    
    /**
     * Lifts the footprint so the object's own tiles count as free, counts the valid build points,
     * removes them from the scene again and repaints. Moving needs more than one point.
     */
    public boolean buildCanMove()
    {
        SimWorld simWorld = getSimWorld();
        applyFootprint(false);
        int numPoints = simWorld.createBuildPoints(getType());
        m_scene.removeBuildPoints();
        applyFootprint(true);
        return numPoints > 1;
    }
    
    public boolean buildCanRotate()
    {
        return getNextValidRotation() != getFacingDir();
    }

    /**
     * Tries facing+1 through facing+4 and returns the first allowed direction. The fourth try is
     * the current facing, so if no other facing is allowed the result equals getFacingDir().
     */
    private int getNextValidRotation()
    {
        SimWorld simWorld = getSimWorld();
        boolean benchtop = getFlag(OBJECTFLAG_BUILD_BENCHTOP);
        if (!benchtop)
            applyFootprint(false);
        int facingDir = getFacingDir();
        int xq = simWorld.coordWorldToWorldTileX(getPosX());
        int yq = simWorld.coordWorldToWorldTileZ(getPosZ());
        int allowedRotations = simWorld.getObjectValidRotations(getType(), xq, yq);
        AppEngine.ASSERT(allowedRotations != 0, "object in invalid position");
        for (int i=1; i<=4; ++i)
        {
            int newDir = (facingDir + i) % 4;
            int rotationMask = SimWorld.ROTATION_FLAGS[newDir];
            if ((allowedRotations & rotationMask) != 0)
            {
                facingDir = newDir;
                break;
            }
        }
        if (!benchtop)
            applyFootprint(true);
        return facingDir;
    }
        
    /**
     * Unpaints before moving so that painting afterward covers the tiles of the new rotation.
     */
    public void buildRotate()
    {
        int newFacing = getNextValidRotation();
        applyFootprint(false);
        reposition(getPosX(), getPosZ(), newFacing);
        applyFootprint(true);
    }
 
    /**
     * Requires BUILD_SELECTABLE, or SELECTABLE on an object other than id 0. When these fail it
     * returns false and leaves any existing area in place. The box is 60 pixels square and centred
     * on the hotspot, so a hotspot at pixel (100,50) gives x 70 to 130 and y 20 to 80.
     */
    protected boolean setTouchArea()
    {
		if( !getFlag(OBJECTFLAG_BUILD_SELECTABLE) )
        {
			if( !getFlag(OBJECTFLAG_SELECTABLE) )
			{
				return false;
			}
            if( getId()==0 )
            {
				// never add a touch area for the player
				return false;
            }
        }


        int[] hotSpotPos = new int[2];
        getHotSpot(hotSpotPos);
		if (touchArea==null)
		{
			touchArea = new AppEngine.touchData();
		}
        touchArea.x = (hotSpotPos[0]>>16) - 30;
        touchArea.y = (hotSpotPos[1]>>16) - 30;
        touchArea.width  = 60;
        touchArea.height = 60;
        return true;
    }
    
    protected void removeTouchArea()
    {
        touchArea = null;
    }
    
    /**
     * Widens the touch point into a box from (x-20, y-20) to (x+10, y+10) and tests it against the
     * camera-shifted touch rectangle.
     */
    public boolean isTouched(int x, int y) 
    {
        if (touchArea ==null)
        {
            return false;
        }
        if( AppEngine.isBuildMode() )
        {
            // In build mode, OBJECTFLAG_BUILD_SELECTABLE or OBJECTFLAG_BUILD_POINT makes the object
            // touchable. Outside build mode, OBJECTFLAG_SELECTABLE does.
            if( !getFlag(OBJECTFLAG_BUILD_SELECTABLE | OBJECTFLAG_BUILD_POINT) )
            {
                return false;
            }
        }
        else if( !getFlag(OBJECTFLAG_SELECTABLE) )
		{
			return false;
		}
        
        return AppEngine.IsIntersectingRect(
            x -20, y -20, x +10, y +10,
            touchArea.x + getSimWorld().getCameraPixelX(), touchArea.y + getSimWorld().getCameraPixelY(),
            touchArea.x + getSimWorld().getCameraPixelX() + touchArea.width,
            touchArea.y + getSimWorld().getCameraPixelY() + touchArea.height );
    }
	
    /**
     * Outlines the touch rectangle in red at its on-screen position.
     */
    public void renderTouchArea(SDKGraphics g) 
    {
        if (g != null && touchArea !=null) 
        {
            g.setColor(0xffff0000);
            g.drawRect(touchArea.x + getSimWorld().getCameraPixelX(), touchArea.y + getSimWorld().getCameraPixelY(),  touchArea.width, touchArea.height);
        }
    }
    
    /**
     * Parent type 0 uses the sim name for this object's id. Houses use getHouseOwnerString, and
     * OBJECTFLAG_BUILD_POINT objects use string 325.
     */
    public final int getTouchStringId()
    {
        if (getParentType() == 0)
        {
            return getSimData().getSimName(getId());
        }
		if (getFlag(OBJECTFLAG_HOUSE))
		{
			return getHouseOwnerString();
		}
		if (getFlag(OBJECTFLAG_BUILD_POINT))
		{
			return 325;
		}
		return m_typeString;
    }

    /**
     * Resetting to -56 makes the next getHouseOwnerString call write slot 0 again.
     */
    public static void resetHouseCurrentCount() 
    {
        m_houseCurrentCount = -56;
    }

	/**
	 * Each call advances the shared counter and, when the house has residents, formats the owner
	 * names into SceneGame.m_houseNames[counter + 55]. It then returns the counter as the string
	 * id. After a reset the first call gives -55 and writes slot 0. A house with no residents
	 * still uses up a counter value but returns 201.
	 */
	private final int getHouseOwnerString()
	{
        m_houseCurrentCount++;
		int sim1 = -1;
		int sim2 = -1;
        SimWorld simWorld = getSimWorld();
        int thisHouse = simWorld.getHouseForObject(getType());
		SimData simData = getSimData();
        int numSims = simData.getSimCount();
		for (int i=0; i<numSims; ++i)
		{
            int house = simData.getSimHome(i);
			if (house == thisHouse)
			{
				if (sim1 == -1)
				{
					sim1 = i;
				}
				else if (sim2 == -1)
				{
					sim2 = i;
				}
				else
				{
					AppEngine.ASSERT(false, "argh, three sims in the one house!");
				}				
			}
		}
		AppEngine ae = m_engine;
		if (sim1 == -1 && sim2 == -1)
		{
			return 201;
		}
        else
        {                  
            SDKString sim1Name;
            if (sim1 == 0)
            {
                sim1Name = ae.getSimName();
            }
            else
            {                
                sim1Name = ae.getString(simData.getSimName(sim1));
            }
            if (sim2 == -1)
            {
				SceneGame.m_houseNames[m_houseCurrentCount + 55] = ae.replaceFirst(ae.getString(202), sim1Name);
            }
            else
            {
				SDKString sim2Name = ae.getString(simData.getSimName(sim2));
				SceneGame.m_houseNames[m_houseCurrentCount + 55] = ae.replace(ae.getString(203), sim1Name, sim2Name);
            }
			return m_houseCurrentCount;
        }
	}

}
