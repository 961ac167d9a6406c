package game;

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

import generic.MathExt;

public final class SimData
    implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants
{
    private short[] d_careerFreakDeath1s;
    private short[] d_careerFreakDeath2s;
    private short[][] d_careerLevelDescStrings;
    private short[][] d_careerLevelFlags;
    private short[][] d_careerLevelHoursEnds;
    private short[][] d_careerLevelHoursStarts;
    private short[][] d_careerLevelIncomes;
    private byte[][][] d_careerLevelRequirements;
    private short[] d_careerRaiseFail;
    private short[] d_dreamDescStrings;
    private short[] d_dreamFlags;
    private int d_numSims;
    private short[] d_personaDescStrings;
    private short[] d_personaFlags;
    private short[] d_personaIcons;
    private short[] d_personaLongDescStrings;
    private byte[] d_simCareers;
    private byte[] d_timeRangeDreams;
    private int m_achievements;
    private byte[] m_currentRelStates;
    private byte m_dream;
    private short m_dreamFishCount;
    private short m_dreamHarvestCount;
    private short m_dreamLGCSeed;
    private int m_dreamTimer;
    private byte[] m_inventory;
    private int m_money;
    private byte m_persona;
    private int m_personaGoalsCompleted;
    private byte[] m_promises;
    private int m_quickLinkFlags;
    private int[] m_timeRanges;
    private int[] m_woohooTimes;
    private AppEngine m_engine;

    /**
     * Pick one of the player's career freak death strings at random.
     *
     * @return string
     */
    public int getCareerDeathString()
    {
        // Always uses sim 0's career and picks either string with equal chance.
        int career = d_simCareers[0];
        return m_engine.randPercent() < 50 ? (int) d_careerFreakDeath1s[career] : d_careerFreakDeath2s[career];
    }

    public int getCareerFailString( int career )
    {
        return d_careerRaiseFail[career];
    }

    public int getCareerLevelDescString( int career, int level )
    {
        return d_careerLevelDescStrings[career][level];
    }

    public int getCareerLevelIncome( int career, int level )
    {
        return d_careerLevelIncomes[career][level];
    }

    public int getCareerLevelFlags( int career, int level )
    {
        return d_careerLevelFlags[career][level];
    }

    public int getCareerLevelHoursStart( int career, int level )
    {
        return d_careerLevelHoursStarts[career][level];
    }

    public int getCareerLevelHoursEnd( int career, int level )
    {
        return d_careerLevelHoursEnds[career][level];
    }

    public byte[] getCareerLevelRequirements( int career, int level )
    {
        return d_careerLevelRequirements[career][level];
    }

    public int getPersona()
    {
        return m_persona;
    }

    public void setPersona( int persona )
    {
        m_persona = (byte) persona;
    }

    public int getPersonaCount()
    {
        return d_personaDescStrings.length;
    }

    public short getPersonaDescString( int persona )
    {
        // Persona 1 has string 534 in place of its table entry when sim 0 attribute 0 is 1.
        return (short) (persona == 1 && getSimAttribute( 0, 0 ) == 1 ? 534 : d_personaDescStrings[persona]);
    }

    public short getPersonaLongDescString( int persona )
    {
        return d_personaLongDescStrings[persona];
    }

    public int getPersonaIcon()
    {
        return d_personaIcons[m_persona];
    }

    public int getPersonaFlags()
    {
        return d_personaFlags[m_persona];
    }

    public int getPersonaNthGoalCount()
    {
        return AppEngine.countOfFlags( getPersonaFlags(), d_dreamFlags );
    }

    public int getPersonaNthGoalItem( int index )
    {
        return AppEngine.indexOfNthElementFlags( index, d_dreamFlags, getPersonaFlags() );
    }

    private int getPersonaActionFlags()
    {
        int flags;

        // Each persona maps to a single bit from 1 << 24 up to 1 << 29.
        switch (m_persona)
        {
            case 0:
            {
                flags =
                    536870912;
            }
            break;

            case 1:
            {
                flags =
                    134217728;
            }
            break;

            case 2:
            {
                flags =
                    268435456;
            }
            break;

            case 3:
            {
                flags =
                    33554432;
            }
            break;

            case 4:
            {
                flags =
                    67108864;
            }
            break;

            // Invalid personas assert and then use the case 5 bit, so a value is always returned.
            default:
            {
                AppEngine.ASSERT( false, "invalid persona" );

                //
                // FALL THROUGH

            }
            case 5:
            {
                flags =
                    16777216;
            }
            break;
        }

        return flags;
    }

    public boolean showPersonaComplete()
    {
        // Achievement 2 latches, so this returns true only once after achievement 1 is set.
        if (getAchievements( 1 ) && !getAchievements( 2 ))
        {
            setAchievements( 2 );

            return true;
        }

        return false;
    }

    private void initDreams()
    {
        //
        // reset dream variables

        m_dream = -1;

        m_dreamLGCSeed = (short) m_engine.rand( 0, d_dreamFlags.length - 1 );

        // Starting at 115000 makes the first dream appear after only 5000 more time units, because
        // a new dream needs the timer to pass 120000.
        m_dreamTimer = 115000;

        //
        // allocate promises

        if (m_promises == null)
        {
            m_promises = new byte[4];

            m_timeRanges = new int[d_timeRangeDreams.length];

            m_woohooTimes = new int[10];
        }

        //
        // reset promise variables

        AppEngine.fillArray( m_promises, -1 );

        m_personaGoalsCompleted = 0;

        m_achievements = 0;

        // Every range starts counting from the moment of initialisation, so none completes
        // immediately.
        AppEngine.fillArray( m_timeRanges, getGameTimeAbs() );

        m_dreamFishCount = 0;
        m_dreamHarvestCount = 0;

        AppEngine.fillArray( m_woohooTimes, -1 );

        m_quickLinkFlags = 0;
    }

    public boolean getAchievements( int flags )
    {
        return (m_achievements & flags) != 0;
    }

    public void setAchievements( int flags )
    {
        m_achievements |= flags;
    }

    public void unsetAchievements( int flags )
    {
        m_achievements &= ~flags;
    }

    private void updateDreams( int timeStep )
    {
        m_dreamTimer += timeStep;

        if (m_dream != -1)
        {
            //
            // dream expires if it isn't made a promise in time

            if (m_dreamTimer > 240000)
            {
                m_engine.getSceneGame().showExpiredDream( m_dream );

                //
                // wait for the next dream

                m_dream = -1;
                m_dreamTimer = 0;
            }
        }
        else if (m_dreamTimer > 120000)
        {
            m_dream = (byte) dreamNew();

            m_dreamTimer = 0;

            m_engine.getSceneGame().showNewDream();
        }

        //
        // handle time range dreams

        int nowTime = getGameTimeAbs();

        for (int i = 0; i < m_timeRanges.length; i++)
        {
            int time = m_timeRanges[i];

            // A value of -1 marks a disabled range. Other values are the game time at which the
            // range last restarted.
            if (time != -1)
            {
                // Restarting from nowTime rather than adding 4320 means late updates do not build
                // up extra completions.
                if (nowTime - time > 4320)
                {
                    //
                    // range elapsed: restart it and complete its dream

                    m_timeRanges[i] = nowTime;

                    dreamCompleteEvent( d_timeRangeDreams[i] );
                }
            }
        }
    }

    private static final void DEBUG_NEWDREAM( String msg )
    {
    }

    private int dreamNew()
    {
        int i;

        //
        // count existing promises by length

        int numOnceOnly = 0;
        int numShortTerm = 0;
        int numMidTerm = 0;

        for (i = 0; i < 4; i++)
        {
            int promise = m_promises[i];

            if (promise != -1)
            {
                int flags = d_dreamFlags[promise];

                if ((flags & 1) != 0)
                {
                    numOnceOnly++;
                }

                if ((flags & 2) != 0)
                {
                    numShortTerm++;
                }

                if ((flags & 4) != 0)
                {
                    numMidTerm++;
                }
            }
        }

        //
        // walk the dreams in pseudo-random order looking for a suitable one

        int NUM_DREAMS = d_dreamFlags.length;
        // The LCG produces values 0 to 256, so a longer list would leave indices 257 and up
        // unreachable.
        AppEngine.ASSERT( NUM_DREAMS <= 257, "LGC isn't big enough for dreams list" );

        int newDream = -1;
        int lcgX = m_dreamLGCSeed;

        for (i = 0; i < NUM_DREAMS; i++)
        {
            int dream;

            do
            {
                //
                // these muls and mods implement a LCG

                lcgX = (lcgX * 1543 + 3571) % 257;
            }
            while (lcgX >= NUM_DREAMS);

            dream = lcgX;

            //
            // can't have already active dreams or personal goals

            if (getDreamSlot( dream ) != -1)
            {
                DEBUG_NEWDREAM( "already active" );
            }
            else
            {
                int flags = d_dreamFlags[dream];

                if ((flags & 8) != 0)
                {
                    DEBUG_NEWDREAM( "persona dream" );
                }
                else
                {
                    //
                    // check this dream is suitable for us

                    if (!dreamSuitable( dream ))
                    {
                        DEBUG_NEWDREAM( "unsuitable" );
                    }
                    else
                    {
                        //
                        // check this dream hasn't already been completed

                        if (m_engine.isGoalCompleted( dream ))
                        {
                            // A dream that was already completed is still accepted about 30% of
                            // the time, so repeats are possible but less likely than fresh dreams.
                            if (m_engine.randPercent() < 70)
                            {
                                DEBUG_NEWDREAM( "already completed" );

                                continue;
                            }
                        }

                        DEBUG_NEWDREAM( "   accepted" );

                        //
                        // this dream is ok

                        newDream = dream;

                        // Storing the accepted dream as the seed makes the next search continue
                        // the sequence after it instead of restarting from the same place.
                        m_dreamLGCSeed = (short) dream;

                        break;
                    }
                }
            }
        }

        //
        // reset counters for counting dreams

        switch (newDream)
        {
            case 44:
            {
                m_dreamFishCount = 0;
            }
            break;

            case 45:
            {
                m_dreamHarvestCount = 0;
            }
            break;

            case 52:
            {
                // Mask 1536 clears rel state flag bits 9 and 10 for every sim.
                clearAllRelStateFlags( 1536 );
            }
            break;
        }

        //
        // does this dream need the timer reset?

        int time = AppEngine.indexOf( newDream, d_timeRangeDreams );

        if (time != -1)
        {
            // Only ranges that are already running are restarted. A disabled range stays at -1.
            if (m_timeRanges[time] != -1)
            {
                m_timeRanges[time] = getGameTimeAbs();
            }
        }

        //
        // we should at least have got something by the end

        AppEngine.ASSERT( newDream != -1, "couldn't find a new dream" );

        m_engine.setGoalDiscovered( newDream );

        //
        // set our new dream

        return newDream;
    }

    public void dreamToPromise()
    {
        // Passing -1 finds the first free promise slot.
        int slot = getDreamSlot( -1 );

        // Nothing happens unless there is both a free slot and an active dream.
        if (slot != -1 && m_dream != -1)
        {
            //
            // make it a promise

            m_promises[slot] = m_dream;

            m_dream = -1;
            m_dreamTimer = 0;

            m_engine.getSceneGame().showNewPromise( slot );
        }
    }

    public boolean isDreamToPromisePossible()
    {
        return AppEngine.indexOf( -1, m_promises ) != -1;
    }

    private boolean dreamSuitable( int dream )
    {
        SimWorld simWorld = m_engine.getSimWorld();

        boolean suitable;

        switch (dream)
        {
            case 0:
            {
                suitable = !getAchievements( 4 );
            }
            break;
            case 1:
            {
                suitable = !getAchievements( 8 );
            }
            break;
            case 2:
            {
                suitable = getInventoryCount( 2 ) == 0;
            }
            break;
            case 3:
            {
                suitable = getInventoryCount( 3 ) == 0;
            }
            break;
            case 4:
            {
                suitable = getInventoryCount( 1 ) == 0;
            }
            break;
            case 5:
            {
                suitable = !simWorld.playerOwnsParentType( 19 );
            }
            break;
            case 6:
            {
                suitable = !simWorld.playerOwnsParentType( 3 );
            }
            break;
            case 7:
            {
                suitable = getSkillRank( 0 ) < 5;
            }
            break;
            case 8:
            {
                suitable = getSkillRank( 2 ) < 5;
            }
            break;
            case 9:
            {
                suitable = getSkillRank( 1 ) < 5;
            }
            break;
            case 10:
            {
                suitable = getSkillRank( 3 ) < 5;
            }
            break;
            case 11:
            case 50:
            {
                AppEngine.ASSERT( true, "stranger should be 0" );
                // Index 0 is the player. Counting state 0 over all sims includes the player, so
                // more than 1 means at least one other sim is at state 0.
                AppEngine.ASSERT( m_currentRelStates[0] == 0, "player rel state should be stranger" );

                int index = AppEngine.countOf( 0, m_currentRelStates );

                suitable = index > 1;
            }
            break;
            case 12:
            case 13:
            case 14:
            {
                int i;

                int kissFlag;

                if (dream == 12)
                {
                    kissFlag = 16;
                }
                else
                    if (dream == 13)
                    {
                        kissFlag = 4;
                    }
                    else
                    {
                        kissFlag = 8;
                    }

                suitable = false;

                // The loop starts at 1 to skip the player. The dream is suitable while any other
                // sim lacks the kiss flag.
                for (i = 1; i < d_numSims; i++)
                {
                    int relState = m_currentRelStates[i];

                    if ((getRelStateFlags( relState ) & kissFlag) == 0)
                    {
                        suitable = true;

                        break;
                    }
                }
            }
            break;
            case 20:
            {
                suitable = getSimCareer( 0 ) == -1;
            }
            break;
            case 27:
            {
                int i;

                suitable = false;

                // Suitable when any item that is not held has flag 0x800 set.
                for (i = 0; i < m_inventory.length; i++)
                {
                    if (m_inventory[i] == 0)
                    {
                        int flags = simWorld.getItemFlags( i );

                        if ((flags & 0x800) != 0)
                        {
                            suitable = true;

                            break;
                        }
                    }
                }
            }
            break;
            case 43:
            {
                suitable = m_money < 500;
            }
            break;
            case 41:
            {
                suitable = simWorld.playerOwnsParentType( 9 ) && !simWorld.playerOwnsObject( 43 ) && !simWorld.playerOwnsObject( 44 ) && !simWorld.playerOwnsObject( 45 );
            }
            break;
            case 42:
            {
                suitable = simWorld.playerOwnsParentType( 22 ) && !simWorld.playerOwnsObject( 95 ) && !simWorld.playerOwnsObject( 96 ) && !simWorld.playerOwnsObject( 97 );
            }
            break;
            case 54:
            case 55:
            {
                int playerCareer = getSimCareer( 0 );

                // A career must exist and the player must be below its level count.
                suitable = playerCareer != -1 && getSimCareerLevel( 0 ) < getCareerLevelCount( playerCareer );
            }
            break;
            default:
            {
                suitable = true;
            }
        }

        //
        // we'll take it

        return suitable;
    }

    /**
     * Scan promises to find slot corresponding to this dream.
     * If this is m_dream then -1 is returned.
     */
    public int getDreamSlot( int dream )
    {
        return AppEngine.indexOf( dream, m_promises );
    }

    /**
     * Get this dream.
     *
     * @return dream
     *
     * @see getDreamSlot
     */
    public int getDream()
    {
        return m_dream;
    }

    /**
     * Get a promise.
     *
     * @return promise
     */
    public int getPromise( int index )
    {
        return m_promises[index];
    }

    public int getDreamDescString( int dream )
    {
        // Out-of-range dreams, including -1, give string 548 instead of throwing.
        return dream >= 0 && dream < d_dreamDescStrings.length ? d_dreamDescStrings[dream] : 548;
    }

    public int getTaskCount()
    {
        return d_dreamDescStrings.length;
    }

    public int getTaskFlags( int dream )
    {
        return d_dreamFlags[dream];
    }

    public void dreamCompleteEvent( int dream )
    {
        AppEngine ae = m_engine;
        SceneGame scene = ae.getSceneGame();

        boolean completed = false;

        // Promise slots are checked before the current dream, so only one of the two is cleared.
        // In the second case slot stays -1, and that value is passed to showGoalCompleted.
        int slot = getDreamSlot( dream );

        if (slot != -1)
        {
            completed = true;

            m_promises[slot] = -1;
        }
        else if (m_dream == dream)
        {
            completed = true;

            m_dream = -1;
            m_dreamTimer = 0;
        }

        //
        // set any new achievements triggered

        int achievements = 0;

        switch (dream)
        {
            case 1:
            {
                achievements |= 8;
            }
            break;
            case 0:
            {
                achievements |= 4;
            }
            break;
        }

        setAchievements( achievements );

        //
        // check for Persona completion

        int numPersonaSet = 0;
        int numPersonaComplete = 0;

        //
        // check for completed persona goals

        int numTasks = getTaskCount();
        int flag = getPersonaFlags();

        for (int i = 0; i < numTasks; i++)
        {
            if ((getTaskFlags( i ) & flag) != 0)
            {
                // Goal bits are numbered by position among the tasks that share a flag with the
                // persona, not by dream index. The first matching task is bit 0, the next bit 1,
                // and so on. A shift of 32 or more wraps in Java, so only 32 persona goals can be
                // told apart.
                int goalBit = 1 << numPersonaSet;

                if (dream == i)
                {
                    if ((m_personaGoalsCompleted & goalBit) == 0)
                    {
                        m_personaGoalsCompleted |= goalBit;

                        // A newly finished persona goal counts as completed even when it was
                        // neither a promise nor the current dream.
                        completed = true;
                    }
                }

                if ((m_personaGoalsCompleted & goalBit) != 0)
                {
                    numPersonaComplete++;
                }

                numPersonaSet++;
            }
        }

        if (completed)
        {
            ae.setGoalCompleted( dream );

            scene.showGoalCompleted( dream, slot );
        }

        //
        // all persona goals complete?

        if (numPersonaComplete == numPersonaSet)
        {
            setAchievements( 1 );
        }

        //
        // check for completed all bonus goals

        boolean unlocked = ae.isBonusUnlocked();

        if (!unlocked)
        {
            int numGoals = d_dreamDescStrings.length;

            if (ae.getNumGoalsComplete() == numGoals)
            {
                scene.unlockBonus();
            }
        }

        //
        // handle additional completion points for particular goals

        switch (dream)
        {
            case 22:
            {
                // The fish count rises on every event for dream 22, whether or not it is active.
                // Once it reaches 15, every later catch raises dream 44 again until the count is
                // reset when 44 is chosen.
                m_dreamFishCount++;

                if (m_dreamFishCount >= 15)
                {
                    dreamCompleteEvent( 44 );
                }
            }
            break;
        }
    }

    public void registerBuyFurninture( int type )
    {
        SimWorld simWorld = m_engine.getSimWorld();

        int parentType = simWorld.getObjectParent( type );

        if (parentType == 3)
        {
            dreamCompleteEvent( 6 );
        }
        else
            if (parentType == 9)
            {
                //
                // object 42 doesn't count

                if (type != 42)
                {
                    dreamCompleteEvent( 41 );
                }
            }
            else
                if (parentType == 19)
                {
                    dreamCompleteEvent( 5 );
                }
                else
                    if (parentType == 22 && type != 94)
                    {
                        //
                        // object 94 doesn't count

                        dreamCompleteEvent( 42 );
                    }

        // Dream 64 is checked on every furniture purchase, and dream 21 is always raised, whatever
        // the parent type.
        if (simWorld.gotBestFurniture())
        {
            dreamCompleteEvent( 64 );
        }

        dreamCompleteEvent( 21 );
    }

    public void registerBuyItem( int type )
    {
        dreamCompleteEvent( 21 );

        if (type == 2)
        {
            dreamCompleteEvent( 2 );
        }

        if (type == 3)
        {
            dreamCompleteEvent( 3 );
        }

        if (type == 1)
        {
            dreamCompleteEvent( 4 );
        }
    }

    public void registerHarvest( int amount )
    {
        m_dreamHarvestCount += amount;

        // Harvest needs more than 30 in total. Exactly 30 is not enough.
        if (m_dreamHarvestCount > 30)
        {
            dreamCompleteEvent( 45 );
        }
    }

    public boolean registerWooHoo()
    {
        int i;

        //
        // woohoo then cant woohoo check

        int[] times = m_woohooTimes;

        int now = getGameTimeAbs();

        int count = 0;
        int newIndex = -1;

        // Entries more than 1440 time units older than now are cleared. The first free slot then
        // records this call. Count includes the new entry.
        for (i = 0; i < 10; i++)
        {
            int time = times[i];

            if (now - time > 1440)
            {
                //
                // expired

                times[i] = -1;

                time = -1;
            }

            if (time == -1 && newIndex == -1)
            {
                newIndex = i;

                times[i] = now;

                time = now;
            }

            if (time != -1)
            {
                count++;
            }
        }

        boolean cantWoo;

        // With 10 slots, recording the tenth entry in the window still returns true. Only 1 to 9
        // entries count as allowed. Dream 61 needs 8 or 9 of those entries.
        if (newIndex != -1 && count < 10)
        {
            if (count >= 8)
            {
                dreamCompleteEvent( 61 );
            }

            dreamCompleteEvent( 53 );

            cantWoo = false;
        }
        else
        {
            cantWoo = true;
        }

        return cantWoo;
    }

    public boolean isPersonaGoalsCompleted( int index )
    {
        return (m_personaGoalsCompleted & (1 << index)) != 0;
    }

    public static final void DEBUG_DREAMS( String msg )
    {
    }

    //
    // quicklinks

    public boolean isQuickLinkVisited( int type )
    {
        int index = m_engine.getSimWorld().getObjectQuickLinkIndex( type );
        // A type with no quick link index always reads as not visited. Indices must stay below 32
        // to fit the int.
        return index != -1 ? (m_quickLinkFlags & (1 << index)) != 0 : false;
    }

    public void setQuickLinkVisited( int type )
    {
        int index = m_engine.getSimWorld().getObjectQuickLinkIndex( type );
        // Types with no quick link index are ignored.
        if (index != -1)
        {
            m_quickLinkFlags |= (1 << index);
        }
    }

    //
    // motives

    private short[] d_motiveAnimHighs;
    private short[] d_motiveAnimLows;
    private short[] d_motiveDescStrings;
    private int d_motiveCount;
    private int[] d_motiveStartLevel;
    private int[] d_motiveDecayRate;
    private short[] d_motiveTriggersNeeds;
    private int[] d_motiveTriggersNeedLevels;

    private int[] m_motiveLevelsF;
    private int[] m_motiveDecaysF;
    private int[] m_motiveDecayAdjustsF;
    private int[] m_motiveDecayFactorsF;
    private int m_motiveTimer;

    public int getMotiveCount()
    {
        return d_motiveCount;
    }

    public short getMotiveDescString( int motive )
    {
        return d_motiveDescStrings[motive];
    }

    public short getMotiveHighAnim( int motive )
    {
        return d_motiveAnimHighs[motive];
    }

    public short getMotiveLowAnim( int motive )
    {
        return d_motiveAnimLows[motive];
    }

    public int getMotiveLevel( int motive )
    {
        return m_motiveLevelsF[motive];
    }

    private void initMotives()
    {
        //
        // allocate motive arrays

        if (m_motiveLevelsF == null)
        {
            m_motiveLevelsF = new int[d_motiveCount];

            m_motiveDecaysF = new int[d_motiveCount];
            m_motiveDecayAdjustsF = new int[d_motiveCount];

            m_motiveDecayFactorsF = new int[d_motiveCount];
        }

        //
        // setup initial motive values

        System.arraycopy( d_motiveStartLevel, 0, m_motiveLevelsF, 0, d_motiveCount );

        //
        // setup basic decay rates

        System.arraycopy( d_motiveDecayRate, 0, m_motiveDecaysF, 0, d_motiveCount );

        //
        // zero all adjustments

        AppEngine.fillArray( m_motiveDecayAdjustsF, 0 );

        //
        // set all factors to one

        AppEngine.fillArray( m_motiveDecayFactorsF, 65536 );

        //
        // reset timer

        m_motiveTimer = 0;
    }

    private void updateMotives( int timeStep )
    {
        final int STEPTIME = 500;

        m_motiveTimer += timeStep;

        if (m_motiveTimer > STEPTIME)
        {
            // Subtracting instead of zeroing keeps the remainder. Only one 500-unit step runs per
            // call, so a large timeStep catches up over later calls.
            m_motiveTimer -= STEPTIME;

            int[] motiveDecays = m_motiveDecaysF;
            int[] motiveDecayFactors = m_motiveDecayFactorsF;
            int[] motiveDecayAdjusts = m_motiveDecayAdjustsF;

            for (int i = 0; i < d_motiveCount; i++)
            {
                // Factors are fixed point with 65536 as one. With factor 65536, rate 200 and
                // adjust 0, the sum is 200, halved to 100, and added to the level on each step.
                int decay = MathExt.Fmul( motiveDecayFactors[i], motiveDecays[i] );
                decay += motiveDecayAdjusts[i];

                //
                // mean

                decay >>= 1;

                adjustMotiveLevel( i, decay );
            }
        }
    }

    public void adjustMotiveLevel( int motive, int change )
    {
        // Callers pass changes in the same fixed point as the levels. Negative changes lower the
        // level.
        int[] motiveLevels = m_motiveLevelsF;

        motiveLevels[motive] += change;
        // Levels stay within 0 to 6553600, which is 100 in the same fixed point where 65536 is
        // one.
        motiveLevels[motive] = MathExt.clip( motiveLevels[motive], 0, 6553600 );
    }

    /**
     * Increase or decrease a motive level but only if a particular buff is not active.
     *
     * @param motive motive to adjust
     * @param change amount to adjust it by
     * @param excludingBuff buff must NOT be active
     */
    private void adjustMotiveLevelWithBuffCheck( int motive, int change, int excludingBuff )
    {
        // The change is skipped completely, not reduced, while the excluded buff occupies a slot.
        if (buffGetActiveSlot( excludingBuff ) == -1)
        {
            adjustMotiveLevel( motive, change );
        }
    }

    public void setMotiveAdjust( int motive, int adjust )
    {
        m_motiveDecayAdjustsF[motive] = adjust;
    }

    public int getPlayerNeedFlags()
    {
        int flags = 0;

        int[] motiveLevels = m_motiveLevelsF;
        short[] motiveTriggersNeeds = d_motiveTriggersNeeds;
        int[] motiveTriggersNeedLevels = d_motiveTriggersNeedLevels;

        for (int i = 0; i < motiveLevels.length; i++)
        {
            // Each motive below its trigger level ORs its need bits into the result. Several
            // motives may set the same bits.
            if (motiveLevels[i] < motiveTriggersNeedLevels[i])
            {
                flags |= motiveTriggersNeeds[i];
            }
        }

        return flags;
    }

    //
    // [BUFFS]
    //

    private short[] m_buffsActive;
    private int[] m_buffTimers;

    /**
     * Allocate the buff slots and clear them.
     */
    private void initBuffs()
    {
        if (m_buffsActive == null)
        {
            m_buffsActive = new short[6];

            m_buffTimers = new int[6];
        }

        // -1 marks an empty buff slot. There are 6 slots.
        AppEngine.fillArray( m_buffsActive, -1 );

        AppEngine.fillArray( m_buffTimers, 0 );
    }
}
