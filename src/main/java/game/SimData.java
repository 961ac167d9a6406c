/*
 * Holds the game's sim tables, read once from binary resource 78, together with the player's
 * per-game state, and applies the simulation rules to both. The constructor loads the tables in
 * initData and then calls resetRMSGameData, which allocates and clears the state arrays sized from
 * those tables. Each tick, update advances the clock and the phone career offer; motives, buffs,
 * relationships and dreams run only while no alert delay is pending. Fields prefixed d_ come from
 * the data file, although row 0 (the player) of some of them is rewritten at runtime; m_ fields
 * are game state. saveRMSGameData and loadRMSGameData stream that state in one fixed order, and
 * many events end in dreamCompleteEvent.
 */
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

import java.io.DataInputStream;
import java.io.IOException;
import generic.ResourceManager;
import com.ea.sdk.SDKString;
import generic.MathExt;
import java.io.DataOutputStream;

/**
 * One instance keeps every table and state array and holds the AppEngine it uses for the world,
 * the scene, strings and random numbers.
 */
public final class SimData implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants
{
    /**
     * One bit per weekday, indexed by getGameDay (0 to 6) and tested against career level flags.
     * Bits 1 and 2 of those flags stay free for PERK_FLAGS; getCostForAction tests bit 2.
     */
    public static final int DAY_FLAGS[] = {4, 8, 16, 32, 64, 128, 256};
    /**
     * Weekday name strings in the same order as DAY_FLAGS; careerAcceptJob uses them to name the
     * day a shift starts.
     */
    public static final int DAY_STRINGS[] = {653, 654, 655, 656, 657, 658, 659};
    public static final int CCOUTCOME_YES1 = 0;
    public static final int CCOUTCOME_YES2 = 1;
    public static final int CCOUTCOME_NO1 = 2;
    public static final int CCOUTCOME_NO2 = 3;
    /**
     * The low four bits of a response word hold one of the RESPONSEFLAG codes 0 to 6. The
     * POSITIVE, NEGATIVE and ROMANTIC bits sit above them, which is why responseToFeedbackAnim
     * masks with 0xf.
     */
    public static final int RESPONSE_CODE_MASK = 15;
    public static final int RESPONSEFLAG_NEG3 = 0;
    public static final int RESPONSEFLAG_NEG2 = 1;
    public static final int RESPONSEFLAG_NEG1 = 2;
    public static final int RESPONSEFLAG_NEUTRAL = 3;
    public static final int RESPONSEFLAG_POS1 = 4;
    public static final int RESPONSEFLAG_POS2 = 5;
    public static final int RESPONSEFLAG_POS3 = 6;
    public static final int RESPONSEFLAG_POSITIVE = 16;
    public static final int RESPONSEFLAG_NEGATIVE = 32;
    public static final int RESPONSEFLAG_ROMANTIC = 64;
    /**
     * Positions in the out array that relationshipAction fills: flags, response action, then
     * effect anim, three entries in all.
     */
    public static final byte RESPONSE_FLAGS = 0;
    public static final byte RESPONSE_ACTION = 1;
    public static final byte RESPONSE_EFFECTANIM = 2;
    public static final byte RESPONSE_SIZE = 3;
    /**
     * Number of promise slots, the same size that initDreams gives m_promises.
     */
    public static final byte PROMISE_SLOTS = 4;
    /**
     * Bits of m_currentRelStateFlags, one short per sim. BEDSLEPT_1 and BEDSLEPT_2 together make
     * 1536, the value that setSimCurRelStateFlags and dreamNew treat as one pair.
     */
    public static final int CURRELFLAG_GREETED = 1;
    public static final int CURRELFLAG_HOUSEMATE = 2;
    public static final int CURRELFLAG_TOILETED = 4;
    public static final int CURRELFLAG_SHOWERED = 8;
    public static final int CURRELFLAG_INSULTED = 64;
    public static final int CURRELFLAG_CREEPED = 128;
    public static final int CURRELFLAG_SLAPPED = 32;
    public static final int CURRELFLAG_TRASHED = 16;
    public static final int CURRELFLAG_WATCHEDSLEEP = 256;
    public static final int CURRELFLAG_BEDSLEPT_1 = 512;
    public static final int CURRELFLAG_BEDSLEPT_2 = 1024;
    public static final int CURRELFLAG_QUEST_SLAP = 2048;
    public static final int CURRELFLAG_QUEST_TRASHED = 4096;
    public static final int CURRELFLAG_QUEST_LAUGH = 8192;
    public static final int CURRELFLAG_QUEST_ANNOY = 16384;
    /**
     * Motive levels are 16.16 fixed point, so these values are 35, 65 and 100; adjustMotiveLevel
     * clips to 0..100 (6553600).
     */
    public static final int MOTIVELEVEL_LOW_RANGE = 0x230000;
    public static final int MOTIVELEVEL_HIGH_RANGE = 0x410000;
    public static final int MOTIVELEVEL_HIGHEST = 0x640000;
    public static final int MOOD_HAPPINESS = 0;
    public static final int MOOD_STRESS = 1;
    public static final int MOOD_COMFORT = 2;
    public static final int MOOD_ANGER = 3;
    public static final int MOOD_COUNT = 4;
    /**
     * Mood levels in 16.16: 0x190000 is 25, the starting level initMoods writes as 1638400. The
     * range is -100..100.
     */
    public static final int MOODLEVEL_BEGIN = 0x190000;
    public static final int MOODLEVEL_LOWEST = -0x640000;
    public static final int MOODLEVEL_HIGHEST = 0x640000;
    public static final int MOODLEVEL_POS_MEDIUM = 0x280000;
    public static final int MOODLEVEL_POS_HIGH = 0x4b0000;
    public static final int MOODLEVEL_NEG_HIGH = -0x320000;
    /**
     * A neutral band of 10 (655360) on each side of zero; updateMood reports a positive or
     * negative description only outside it.
     */
    public static final int MOODLEVEL_NEUTRAL_SIZE = 0xa0000;
    public static final int MOODDESC_ELATED = 0;
    public static final int MOODDESC_VERYHAPPY = 1;
    public static final int MOODDESC_HAPPY = 2;
    public static final int MOODDESC_FAIR = 3;
    public static final int MOODDESC_SAD = 4;
    public static final int MOODDESC_DEPRESSED = 5;
    public static final int MOODDESC_TENSE = 6;
    public static final int MOODDESC_STRESSED = 7;
    public static final int MOODDESC_UNCOMFORTABLE = 8;
    public static final int MOODDESC_MISERABLE = 9;
    public static final int MOODDESC_ANGRY = 10;
    public static final int MOODDESC_FURIOUS = 11;
    public static final int SKILLRANK_MAX = 5;
    public static final int SKILLRANKNAME_MAX = 6;
    /**
     * One skill rank spans 1.0 in 16.16, so the integer part of a skill level is its rank, from 0
     * to SKILLRANK_MAX.
     */
    public static final int SKILLLEVEL_RANKSIZE = 0x10000;
    private static final int SKILLLEVEL_CHECK_LOW = 0x10000;
    private static final int SKILLLEVEL_CHECK_HIGH = 0x30000;
    public static final int BUFF_MAX_ACTIVE = 6;
    public static final int PERK_FLAGS[] = {1, 2};
    public static final int PERK_STRINGS[] = {665, 666};
    /**
     * Friendship may run from -30 to 30 and romance from -5 to 30, in 16.16; adjustRelLevels clips
     * to exactly these values.
     */
    public static final int RELLEVEL_FRIENDSHIP_LOWEST = -0x1e0000;
    public static final int RELLEVEL_ROMANCE_LOWEST = -0x050000;
    public static final int RELLEVEL_HIGHEST = 0x1e0000;
    public static final int TIMEFLAG_JOB_NEARSTART = 1;
    public static final int TIMEFLAG_JOB_START = 2;
    public static final int TIMEFLAG_JOB_WORK = 4;
    public static final int TIMEFLAG_JOB_OFF = 8;
    public static final int TIMEFLAG_SLEEP = 16;
    /**
     * Durations in game minutes. The DREAM_ values are in timestep units, where 1000 units make
     * one game minute.
     */
    public static final int NAP_TIME = 120;
    public static final int FULL_SLEEP_TIME = 600;
    public static final int DREAM_START_TIME = 5000;
    public static final int DREAM_RANDOM_TIME = 120000;
    public static final int DREAM_EXPIRE_TIME = 240000;
    public static final int SLEEPCURTAIN_MIN_TIME = 60;
    public static final int SLEEPCURTAIN_MARGIN_TIME = 15;
    private static final int SPEECH_GENERIC = 1;
    private static final int SPEECH_NULL = 2;
    private static final int SPEECH_FOOD = 4;
    private static final int SPEECH_MOVE = 8;
    private static final int SPEECH_INSULT = 16;
    private static final int SPEECH_FUNNY = 32;
    private static final int SPEECH_BED = 64;
    private static final int SPEECH_FISH = 128;
    private static final int SPEECH_FURNITURE = 256;
    private static final int SPEECH_PLANT = 512;
    private static final int SPEECH_TRASHCAN = 1024;
    private static final int SPEECH_ALL = -1;
    /**
     * Pairs of (icon id, speech category mask). getActionTalkIcon picks at random among the pairs
     * whose mask shares a bit with the action's SPEECH_ category.
     */
    private static final short SPEECHICONS[] = {
        1, 5, 2, 165, 3, 9, 7, 289, 8, 261, 
        9, 321, 14, 257, 11, 1, 12, 289, 15, 257, 
        16, 261, 17, 257, 18, 257, 19, 1, 20, 513, 
        21, 257, 22, 257, 24, 257, 25, 305, 26, 1073, 
        27, 257, 195, 2
    };
    /**
     * Feedback animation for each response code 0 to 6, from NEG3 to POS3.
     */
    private static final short RESPONSE_ANIMS[] = {580, 579, 578, 195, 581, 582, 583};
    /**
     * One string per MOODDESC_ value, in the same order; getMoodDescStringId indexes it with
     * m_moodDesc.
     */
    private static final short MOODDESC_STRINGS[] = {
        387, 388, 389, 390, 391, 392, 393, 394, 395, 396, 
        397, 398
    };
    /**
     * A fast-forward shift of 4 multiplies time by 16, and an object shift of 2 multiplies it by
     * 4.
     */
    public static final int TIME_FAST_SHIFT = 4;
    public static final int TIME_FAST_FACTOR = 16;
    public static final int TIME_OBJECTS_FAST_SHIFT = 2;
    public static final int TIME_OBJECTS_FAST_FACTOR = 4;
    public static final short NONE = -1;
    private static final int EFFECT_NONE = -1;
    public static final int SKILLLEVEL_LOWEST = 0;
    public static final int SKILLLEVEL_HIGHEST = 0x50000;
    public static final int ACHIEVEMENT_HOUSEUPGRADE1_MSG = 16;
    public static final int ACHIEVEMENT_HOUSEUPGRADE2_MSG = 32;
    private static final int ACHIEVEMENT_PERSONACOMPLETE = 1;
    private static final int ACHIEVEMENT_PERSONACOMPLETE_SHOWN = 2;
    private static final int ACHIEVEMENT_FISHING = 4;
    private static final int ACHIEVEMENT_COOKING = 8;
    public static final int PLAYER_TRAITS = 5;
    private static final int CAREER_PHONE_CHANGE = 0x15f900;
    private static final int CAREER_START_TIME_MARGIN = 60;
    private static final int DAYS_WORKED_MAKEUP = 3;
    private static final int DAYS_WORKED_AUTOPROMOTION = 10;
    private static final int DAYS_MISSED_FIRED = 3;
    private static final int CAREER_PRESTART_WARNING_TIME = 30;
    private static final int CAREER_PRESTART_SLEEP_TIME = 660;
    private static final int CAREER_PRESTART_WAKE_TIME = 60;
    public static final int CHEAT_1HOUR = 0;
    public static final int CHEAT_1DAY = 1;
    public static final int CHEAT_MOTIVES = 2;
    public static final int CHEAT_FRIENDS = 3;
    public static final int CHEAT_DISLIKED = 4;
    public static final int CHEAT_ROMANCE = 5;
    public static final int CHEAT_GOODFRIENDS = 6;
    public static final int CHEAT_ENEMY = 7;
    public static final int CHEAT_DATE = 8;
    public static final int CHEAT_BESTFRIEND = 9;
    public static final int CHEAT_NEMESIS = 10;
    public static final int CHEAT_PARTNER = 11;
    public static final int CHEAT_GET_FRIENDS = 12;
    public static final int CHEAT_COOKING_DOWN = 13;
    public static final int CHEAT_COOKING_UP = 14;
    public static final int CHEAT_CLEANING_DOWN = 15;
    public static final int CHEAT_CLEANING_UP = 16;
    public static final int CHEAT_FISHING_DOWN = 17;
    public static final int CHEAT_FISHING_UP = 18;
    public static final int CHEAT_REPAIRING_DOWN = 19;
    public static final int CHEAT_REPAIRING_UP = 20;
    public static final int CHEAT_GARDENING_DOWN = 21;
    public static final int CHEAT_GARDENING_UP = 22;
    public static final int CHEAT_DREAM = 23;
    public static final int CHEAT_UNLOCK = 24;
    public static final int CHEAT_GIVEALL = 25;
    /**
     * The six persona action bits, 24 to 29. getPersonaActionFlags returns exactly one of them,
     * and createContextMenu hides actions that carry other bits of this mask.
     */
    private static final int ALL_PERSONA_ACTIONFLAGS = 0x3f000000;
    private static final int COMMODITY_DECAY_OTHERS = 0xa0000;
    private static final int COMMODITY_DECAY_AMOUNT = 0x50000;
    private static final int COMMODITY_DECAY_RATE = 3000;
    private static final int MAX_COMMODITY_LEVEL = 0xc80000;
    private static final int MAX_OBJECT_RECORDS = 100;
    private static final int MAX_ACTION_HISTORY = 10;
    private static final int FATAL_WOOHOOS = 10;
    private static final int DREAM_MATERIALISTIC_SIMOLEANS_CASH = 5000;
    private static final int DREAM_ACCUMULATESIMOLEANS_CASH = 1000;
    private static final int MAX_LAST_NPC_TIMER = 10000;
    /**
     * updateGameTime turns 1000 timestep units into one game minute. Game time starts at 840,
     * which is 14:00 on day 0.
     */
    public static final int GAME_TIME_RATIO = 1000;
    public static final int GAME_TIME_START = 840;
    public static final int GAME_TIME_1HOUR = 60;
    public static final int GAME_TIME_1DAY = 1440;
    public static final int GAME_TIME_1WEEK = 10080;
    /**
     * Sim count; index 0 is always the player, and the per-NPC loops start at 1.
     */
    private int d_numSims;
    private int d_numActions;
    private int d_numRelLevels;
    private short d_actionStringIds[];
    private short d_actionGroupStringIds[];
    private int d_actionFlags[];
    private short d_actionWorldArgs[];
    private byte d_actionConditionCommodities[][];
    private byte d_actionAffectCommodities[][];
    private byte d_actionAffectCommodityAmounts[][];
    private int d_actionConditionRelStates[][];
    private short d_actionEffectFlags[][];
    private byte d_actionAffectFriendships[][];
    private byte d_actionAffectRomances[][];
    private byte d_actionConditionTraits[][];
    private short d_actionResponseActions[][];
    private byte d_actionPhases[][];
    private short d_commodityStringIds[];
    private int d_motiveCount;
    private short d_motiveAnimLows[];
    private short d_motiveAnimHighs[];
    private int d_motiveStartLevel[];
    private int d_motiveDecayRate[];
    private short d_motiveTriggersNeeds[];
    private int d_motiveTriggersNeedLevels[];
    private short d_motiveDescStrings[];
    private short d_traitDescStrings[];
    private short d_traitExcludes[];
    private short d_skillDescStrings[];
    /**
     * Three anims per skill: icon 1, icon 2 and the event anim.
     */
    private short d_skillIconAnims[][];
    /**
     * Five 16.16 increments per skill, one for each rank 0 to 4; increaseSkill adds the one for
     * the current rank.
     */
    private int d_skillRates[][];
    private short d_skillLevelDescStrings[][];
    private byte d_relStateFlags[];
    private short d_relStateDescStrings[];
    private short d_relStateToStrings[];
    private byte d_relStateTriggerLevels[][];
    private short d_relStateTriggerLevelValues[][];
    private byte d_relStateTriggerToStates[][];
    private short d_relStateEffectAnims[];
    private short d_simNameStrings[];
    /**
     * Ten attribute bytes per sim. Row 0 is the player's, which is written through
     * setPlayerSimAttribute and saved.
     */
    private byte d_simAttributes[][];
    private short d_simHomes[];
    private byte d_simMacromapColors[];
    private byte d_simFlags[];
    /**
     * Trait ids per sim. Row 0 is the player's, five slots where -1 marks an empty one.
     */
    private byte d_simTraits[][];
    private byte d_simQuests[][];
    private byte d_simPartners[];
    private short d_questPrompts[];
    private short d_questRewardCash[];
    private byte d_questFlags[];
    private short d_questMessages[];
    private short d_questGiveItem[];
    private short d_questFinishActions[];
    private short d_questTriggerActions[][];
    private int d_buffCount;
    private byte d_buffFlags[];
    private short d_buffDescStringIds[];
    private byte d_buffTimes[];
    private int d_buffTimeouts[];
    private byte d_buffTimeoutChains[];
    private byte d_buffEffectMood[][];
    private byte d_buffEffectMoodAmount[][];
    private byte d_buffEffectMotive[][];
    private int d_buffEffectMotiveFactors[][];
    private byte d_buffTriggerMotives[][];
    private int d_buffTriggerMotiveLevels[][];
    private byte d_simCareers[];
    private short d_careerDescStrings[];
    private byte d_careerBosses[];
    private short d_careerRabbitHoles[];
    private short d_careerStreamers[];
    private short d_careerRaiseFail[];
    private short d_careerFreakDeath1s[];
    private short d_careerFreakDeath2s[];
    private byte d_simCareerLevels[];
    private short d_careerLevelDescStrings[][];
    private short d_careerLevelIncomes[][];
    private short d_careerLevelHoursStarts[][];
    private short d_careerLevelHoursEnds[][];
    /**
     * Four bytes per career level: requirement id, minimum value, requirement id, minimum value.
     * An id of -1 means no requirement.
     */
    private byte d_careerLevelRequirements[][][];
    private short d_careerLevelFlags[][];
    private short d_chanceCardPrompts[];
    private byte d_chanceCardYesPercents[];
    private byte d_chanceCardResultYes1s[];
    private short d_chanceCardResultYes1Strings[];
    private byte d_chanceCardResultYes2s[];
    private short d_chanceCardResultYes2Strings[];
    private byte d_chanceCardNoPercents[];
    private byte d_chanceCardResultNo1s[];
    private short d_chanceCardResultNo1Strings[];
    private byte d_chanceCardResultNo2s[];
    private short d_chanceCardResultNo2Strings[];
    private short d_dreamDescStrings[];
    /**
     * One dream per time range, in step with m_timeRanges.
     */
    private byte d_timeRangeDreams[];
    private short d_dreamFlags[];
    private int d_numPresets;
    private byte d_simPresets[][];
    private short d_personaDescStrings[];
    private short d_personaLongDescStrings[];
    private short d_personaIcons[];
    private short d_personaFlags[];
    /**
     * Six buff slots, with a timer for each slot; m_buffsActive holds -1 for a free slot.
     */
    private int m_buffTimers[];
    private short m_buffsActive[];
    /**
     * Bitmask of the ACHIEVEMENT_ bits and the house upgrade message bits.
     */
    private int m_achievements;
    /**
     * Career the phone offers now, or -1 for no offer; updateCareer picks it again once per game
     * day.
     */
    private byte m_phoneCareer;
    private int m_phoneCareerTimer;
    private short m_houseUpgradeDay;
    private byte m_inventory[];
    private int m_personaGoalsCompleted;
    private int m_moneySpent;
    private byte m_furnitureStage;
    private int m_money;
    private int m_activeRecipe;
    private short m_dreamFishCount;
    private short m_dreamHarvestCount;
    private boolean m_fastForward;
    /**
     * Dream index the dream search starts from; each accepted dream becomes the next seed.
     */
    private short m_dreamLGCSeed;
    private byte m_persona;
    /**
     * Dream offered to the player that is not yet a promise, or -1 for none.
     */
    private byte m_dream;
    private int m_dreamTimer;
    /**
     * Keys of the persistent object values, (houseId << 8 | id); -1 marks a free slot.
     */
    private short m_objectStateIds[];
    private int m_objectStateTimes[];
    private int m_objectStateValues[];
    private byte m_careerAcceptDay;
    /**
     * Timestep units not yet turned into a whole game minute.
     */
    private int m_timeTimer;
    /**
     * Absolute game time in minutes since day 0 at 00:00.
     */
    private int m_timeTotal;
    private short m_careerDaysWorked;
    private short m_careerDaysMissed;
    private byte m_careerLevelsAttained[];
    private byte m_promises[];
    /**
     * Per NPC, one 16.16 value for each relationship level: index 0 is friendship and index 1 is
     * romance. Row 0 stays null.
     */
    private int m_currentRelLevelsF[][];
    private byte m_currentRelStates[];
    private short m_currentRelStateFlags[];
    private int m_quickLinkFlags;
    private int m_moodDesc;
    private int m_moodLevel;
    /**
     * The four mood levels, rebuilt from the active buffs in applyBuffsToMood.
     */
    private int m_moodLevelsF[];
    /**
     * Skill levels in 16.16, from 0 to 5.0.
     */
    private int m_skillLevelsF[];
    private int m_motiveTimer;
    private int m_motiveLevelsF[];
    /**
     * Base decay per motive step, scaled by m_motiveDecayFactorsF (65536 = 1.0) and shifted by
     * m_motiveDecayAdjustsF.
     */
    private int m_motiveDecaysF[];
    private int m_motiveDecayFactorsF[];
    private int m_motiveDecayAdjustsF[];
    private int m_commodityTimer;
    /**
     * Per NPC, the 16.16 level of each commodity, from 0 to 200; the highest one is the sim's
     * dominant commodity.
     */
    private int m_commodityLevelsF[][];
    /**
     * Per NPC trait slot, how many times the trait has been seen; 3 or more counts as discovered.
     */
    private byte m_knownTraits[][];
    /**
     * Per quest, the sim running it, -1 if none, or -2 once a one-off quest is done.
     */
    private byte m_questSims[];
    /**
     * Absolute minute a quest last started or finished, or -1.
     */
    private int m_questTimes[];
    private int m_lastNPC;
    private int m_lastNPCTimer;
    /**
     * Remaining delay in timestep units; while it is nonzero, update skips motives, buffs,
     * relationships and dreams.
     */
    private int m_timeoutDelay;
    /**
     * Start minute of each dream time range, or -1 while the range is paused by an active buff.
     */
    private int m_timeRanges[];
    /**
     * Last ten actions done with each NPC, newest first, with -1 for empty entries.
     */
    private short m_actionHistories[][];
    private int m_woohooTimes[];
    private AppEngine m_engine;

    /**
     * The tables must be loaded before resetRMSGameData, because it sizes the state arrays from
     * their lengths.
     */
    public SimData(AppEngine ae)
    {
        m_engine = ae;
        initData();
        resetRMSGameData();
    }

    private static final void DEBUG_SIMDATALOAD(String msg)
    {
    }

    /**
     * Finds the slot whose stored key equals oldIdx as given, then keeps that key's high byte and
     * puts newIdx in the low byte.
     */
    public void moveObject(int oldIdx, int newIdx)
    {
        int oldId = oldIdx;
        int i = AppEngine.indexOf(oldId, m_objectStateIds);
        if(i != -1)
        {
            // keep the house id in the high byte, replace the object index in the low byte
            int houseId = m_objectStateIds[i] & 0xff00;
            m_objectStateIds[i] = (short)(houseId | newIdx);
        }
    }

    /**
     * Reads a big-endian short. Every string and anim id in the data file goes through this one
     * reader.
     */
    private static final short lookupSimsData(DataInputStream dis)
        throws IOException
    {
        return dis.readShort();
    }

  /**
   * Reads every section of resource 78 from one stream, in the fixed order the file uses, so the
   * reads must stay in that order. Each section begins with a count byte, except the action count,
   * which is a short. All values go into locals first and are moved into the d_ fields only after
   * the whole stream has been read.
   */
  private void initData() {
    ResourceManager resMgr = m_engine.getResourceManager();
    // An IOException ends up in the empty catch below, so a failed read leaves every d_ field
    // unassigned.
    try {
      {
        // Skill data
        DataInputStream dis = new DataInputStream(resMgr.loadBinaryFile(78));
        // The count is read as a signed byte, and the loop then reads a description id, 3 anims, 5
        // int rates and 6 level names for each skill.
        int numSkills = dis.readByte();
        short[] skillDescStringIds = new short[numSkills]; // d_skillDescStrings
        int[][] skillRates = new int[numSkills][]; // d_skillRates
        short[][] skillIconAnims = new short[numSkills][]; // d_skillIconAnims
        short[][] skillLevelDescStrings = new short[numSkills][]; // d_skillLevelDescStrings
        for (int skillI = 0; skillI < numSkills; skillI++) {
          skillDescStringIds[skillI] = lookupSimsData(dis);

          AppEngine.ASSERT(true, "invalid SKILL_NUM_RANKS");
          // Icon 1, icon 2 and the event anim, which getSkillIcon1, getSkillIcon2 and
          // getSkillEventAnim read back.
          short[] iconAnims = new short[3];
          for (int i = 0; i < iconAnims.length; i++) {
            iconAnims[i] = lookupSimsData(dis);
          }
          skillIconAnims[skillI] = iconAnims;

          // One rate for each rank 0 to 4. A sim at rank 5 no longer gains, so no sixth rate is
          // stored.
          int[] rates = new int[5];
          for (int i = 0; i < rates.length; i++) {
            rates[i] = dis.readInt();
          }
          skillRates[skillI] = rates;

          // Six names, one for each rank 0 to 5, indexed by getSkillRank in getSkillLevelDesc.
          short[] names = new short[6];
          for (int i = 0; i < names.length; i++) {
            names[i] = lookupSimsData(dis);
          }
          skillLevelDescStrings[skillI] = names;
        }

        // Career data
        int numCareers = dis.readByte();
        // Career section: seven per-career values, then a count of levels, each level carrying its
        // own strings, income, flags, hours and requirements.
        short[] careerDescStringIds = new short[numCareers]; // d_careerDescStrings
        short[] careerStreamers = new short[numCareers]; // d_careerStreamers
        short[] careerRabbitHoles = new short[numCareers]; // d_careerRabbitHoles
        byte[] careerBosses = new byte[numCareers]; // d_careerBosses
        short[] careerFreakDeath1s = new short[numCareers]; // d_careerFreakDeath1s
        short[] careerFreakDeath2s = new short[numCareers]; // d_careerFreakDeath2s
        short[] careerRaiseFail = new short[numCareers]; // d_careerRaiseFail
        short[][] careerLevelDescStringIds = new short[numCareers][]; // d_careerLevelDescStrings
        short[][] careerLevelIncomes = new short[numCareers][]; // d_careerLevelIncomes
        short[][] careerLevelFlags = new short[numCareers][]; // d_careerLevelFlags
        short[][] careerLevelHoursStarts = new short[numCareers][]; // d_careerLevelHoursStarts
        short[][] careerLevelHoursEnds = new short[numCareers][]; // d_careerLevelHoursEnds
        byte[][][] careerLevelRequirements = new byte[numCareers][][]; // d_careerLevelRequirements
        for (int careerI = 0; careerI < numCareers;
             careerI++) {
          careerDescStringIds[careerI] = lookupSimsData(dis);
          careerStreamers[careerI] = lookupSimsData(dis);
          careerRabbitHoles[careerI] = lookupSimsData(dis);
          careerBosses[careerI] = dis.readByte();
          careerFreakDeath1s[careerI] = lookupSimsData(dis);
          careerFreakDeath2s[careerI] = lookupSimsData(dis);
          careerRaiseFail[careerI] = lookupSimsData(dis);
          // Each career stores its own number of levels, so the per-level arrays are ragged.
          int numLevels = dis.readByte();
          short[] levelDescStringIds = new short[numLevels];
          short[] levelIncomes = new short[numLevels];
          short[] levelFlags = new short[numLevels];
          short[] levelHoursStarts = new short[numLevels];
          short[] levelHoursEnds = new short[numLevels];
          byte[][] levelRequirements = new byte[numLevels][];
          for (int levelI = 0; levelI < numLevels;
               levelI++) {
            levelDescStringIds[levelI] = lookupSimsData(dis);
            levelIncomes[levelI] = dis.readShort();
            levelFlags[levelI] = dis.readShort();
            // Start and end are stored as HHMM numbers. For example 930 becomes 30 + 9*60 = 570
            // minutes, which is 09:30.
            int hourStart = dis.readShort();
            int hourEnd = dis.readShort();
            // HHMM to minutes of the day
            hourStart = hourStart % 100 + (hourStart / 100) * 60;
            hourEnd = hourEnd % 100 + (hourEnd / 100) * 60;
            levelHoursStarts[levelI] = (short) hourStart;
            levelHoursEnds[levelI] = (short) hourEnd;
            // Requirement ids are read as shorts and narrowed to bytes, and the minimum values are
            // read as bytes.
            byte[] requirements = new byte[4];
            requirements[0] = (byte) lookupSimsData(dis);
            requirements[1] = dis.readByte();
            requirements[2] = (byte) lookupSimsData(dis);
            requirements[3] = dis.readByte();
            levelRequirements[levelI] = requirements;
          }
          careerLevelDescStringIds[careerI] = levelDescStringIds;
          careerLevelIncomes[careerI] = levelIncomes;
          careerLevelFlags[careerI] = levelFlags;
          careerLevelHoursStarts[careerI] = levelHoursStarts;
          careerLevelHoursEnds[careerI] = levelHoursEnds;
          careerLevelRequirements[careerI] = levelRequirements;
        }

        // Persona data
        int numPersonas = dis.readByte();
        // Persona section: short and long description, icon, and a flags word that selects that
        // persona's dreams through d_dreamFlags.
        short[] personaDescStrings = new short[numPersonas]; // d_personaDescStrings
        short[] personaLongDescStrings = new short[numPersonas]; // d_personaLongDescStrings
        short[] personaIcons = new short[numPersonas]; // d_personaIcons
        short[] personaFlags = new short[numPersonas]; // d_personaFlags
        for (int personaI = 0; personaI < numPersonas;
             personaI++) {
          personaDescStrings[personaI] = lookupSimsData(dis);
          personaLongDescStrings[personaI] = lookupSimsData(dis);
          personaIcons[personaI] = lookupSimsData(dis);
          personaFlags[personaI] = dis.readShort();
        }

        // Dream data
        int numDreams = dis.readByte();
        // Dream section: description and flags. Flag bits 1, 2, 4 and 8 are tested in dreamNew,
        // and the persona bits are tested against getPersonaFlags.
        short[] dreamDescStrings = new short[numDreams]; // d_dreamDescStrings
        short[] dreamFlags = new short[numDreams]; // d_dreamFlags
        for (int dreamI = 0; dreamI < numDreams;
             dreamI++) {
          dreamDescStrings[dreamI] = lookupSimsData(dis);
          dreamFlags[dreamI] = dis.readShort();
        }

        // Motive data
        int numMotives = dis.readByte();
        // Motive section: start level, decay rate, need bits, the need threshold, and high and low
        // anims.
        short[] motiveDescStrings = new short[numMotives]; // d_motiveDescStrings
        int[] motiveStartLevel = new int[numMotives]; // d_motiveStartLevel
        int[] motiveDecayRate = new int[numMotives]; // d_motiveDecayRate
        short[] motiveTriggersNeeds = new short[numMotives]; // d_motiveTriggersNeeds
        int[] motiveTriggersNeedLevels = new int[numMotives]; // d_motiveTriggersNeedLevels
        short[] motiveAnimHighs = new short[numMotives]; // d_motiveAnimHighs
        short[] motiveAnimLows = new short[numMotives]; // d_motiveAnimLows
        for (int motiveI = 0; motiveI < numMotives;
             motiveI++) {
          motiveDescStrings[motiveI] = lookupSimsData(dis);
          motiveStartLevel[motiveI] = dis.readInt();
          motiveDecayRate[motiveI] = dis.readInt();
          motiveTriggersNeeds[motiveI] = dis.readShort();
          motiveTriggersNeedLevels[motiveI] = dis.readInt();
          motiveAnimHighs[motiveI] = lookupSimsData(dis);
          motiveAnimLows[motiveI] = lookupSimsData(dis);
        }

        // Dream trigger data
        int numTimeRanges = dis.readByte();
        // One dream byte for each time range; updateDreams completes that dream when its range
        // runs for three days.
        byte[] timeRangeDreams = new byte[numTimeRanges]; // d_timeRangeDreams
        dis.readFully(timeRangeDreams);

        // Buff data
        int numBuffs = dis.readByte();
        // Buff section: description, timeout in minutes, the chained buff on timeout, time range,
        // flags, then three variable-length lists.
        short[] buffDescStringIds = new short[numBuffs]; // d_buffDescStringIds
        int[] buffTimeouts = new int[numBuffs]; // d_buffTimeouts
        byte[] buffTimeoutChains = new byte[numBuffs]; // d_buffTimeoutChains
        byte[] buffTimes = new byte[numBuffs]; // d_buffTimes
        byte[] buffFlags = new byte[numBuffs]; // d_buffFlags
        byte[][] buffTriggerMotives = new byte[numBuffs][]; // d_buffTriggerMotives
        int[][] buffTriggerMotiveLevels = new int[numBuffs][]; // d_buffTriggerMotiveLevels
        byte[][] buffEffectMoods = new byte[numBuffs][]; // d_buffEffectMood
        byte[][] buffEffectMoodAmounts = new byte[numBuffs][]; // d_buffEffectMoodAmount
        byte[][] buffEffectMotives = new byte[numBuffs][]; // d_buffEffectMotive
        int[][] buffEffectMotiveFactors  = new int[numBuffs][]; // d_buffEffectMotiveFactors
        for (int buffI = 0; buffI < numBuffs;
             buffI++) {
          buffDescStringIds[buffI] = lookupSimsData(dis);
          buffTimeouts[buffI] = dis.readInt();
          buffTimeoutChains[buffI] = dis.readByte();
          buffTimes[buffI] = dis.readByte();
          buffFlags[buffI] = dis.readByte();

          // triggers
          int numTriggers = dis.readByte();
          // Motive triggers: a motive index and a signed 16.16 level; the sign selects above or
          // below in buffTriggerConditionsExist.
          byte[] triggerMotives = new byte[numTriggers];
          int[] triggerMotiveLevels = new int[numTriggers];
          for (int triggerI = 0; triggerI < numTriggers; triggerI++) {
            triggerMotives[triggerI] = dis.readByte();
            triggerMotiveLevels[triggerI] = dis.readInt();
          }
          buffTriggerMotives[buffI] = triggerMotives;
          buffTriggerMotiveLevels[buffI] = triggerMotiveLevels;

          // mood effects
          int numEffects = dis.readByte();
          // Mood effects: a mood index and a whole-unit amount; applyBuffsToMood shifts the amount
          // into 16.16.
          byte[] effectMoods = new byte[numEffects];
          byte[] effectMoodAmounts = new byte[numEffects];
          for (int effectI = 0; effectI < numEffects; effectI++) {
            effectMoods[effectI] = (byte) lookupSimsData(dis);
            effectMoodAmounts[effectI] = dis.readByte();
          }
          buffEffectMoods[buffI] = effectMoods;
          buffEffectMoodAmounts[buffI] = effectMoodAmounts;

          // motive effects
          numEffects = dis.readByte();
          // Motive effects: a motive index and a 16.16 factor that setBuff subtracts from that
          // motive's decay factor.
          byte[] effectMotives = new byte[numEffects];
          int[] effectMotiveFactors = new int[numEffects];
          for (int effectI = 0; effectI < numEffects; effectI++) {
            effectMotives[effectI] = dis.readByte();
            effectMotiveFactors[effectI] = dis.readInt();
          }
          buffEffectMotives[buffI] = effectMotives;
          buffEffectMotiveFactors[buffI] = effectMotiveFactors;
        }

        // Trait data
        int numTraits = dis.readByte();
        // Each trait has a description and the id of one trait it excludes (-1 for none). The
        // exclude is read as a byte and widened to a short.
        short[] traitDescStrings = new short[numTraits]; // d_traitDescStrings
        short[] traitExcludes = new short[numTraits]; // d_traitExcludes
        for (int traitI = 0; traitI < numTraits; traitI++) {
          traitDescStrings[traitI] = lookupSimsData(dis);
          traitExcludes[traitI] = dis.readByte();
        }

        // Relationship-state data
        int numRelLevels = dis.readByte();
        // The number of relationship levels arrives before the states but has no data of its own;
        // it sizes each NPC's level array.
        int numRelStates = dis.readByte();
        short[] relStateDescStringIds = new short[numRelStates]; // d_relStateDescStrings
        byte[] relStateFlags = new byte[numRelStates]; // d_relStateFlags
        short[] relStateEffectAnims = new short[numRelStates]; // d_relStateEffectAnims
        short[] relStateToStringIds = new short[numRelStates]; // d_relStateToStrings
        byte[][] relStateTriggerToStates = new byte[numRelStates][]; // d_relStateTriggerToStates
        byte[][] relStateTriggerLevels = new byte[numRelStates][]; // d_relStateTriggerLevels
        short[][] relStateTriggerLevelValues = new short[numRelStates][]; // d_relStateTriggerLevelValues
        for (int relStateI = 0; relStateI < numRelStates;
             relStateI++) {
          relStateDescStringIds[relStateI] = lookupSimsData(dis);
          relStateFlags[relStateI] = dis.readByte();
          relStateEffectAnims[relStateI] = lookupSimsData(dis);
          relStateToStringIds[relStateI] = lookupSimsData(dis);
          // This count alone is read unsigned, so up to 255 triggers per state can be stored.
          int numRelStateTriggers = dis.readUnsignedByte();
          byte[] triggerToStates = new byte[numRelStateTriggers];
          byte[] triggerLevels = new byte[numRelStateTriggers];
          short[] triggerValues = new short[numRelStateTriggers];
          for (int triggerI = 0; triggerI < numRelStateTriggers; triggerI++) {
            triggerToStates[triggerI] = dis.readByte();
            triggerLevels[triggerI] = dis.readByte();
            triggerValues[triggerI] = dis.readShort();
          }
          relStateTriggerToStates[relStateI] = triggerToStates;
          relStateTriggerLevels[relStateI] = triggerLevels;
          relStateTriggerLevelValues[relStateI] = triggerValues;
        }

        // NPC data
        int numSims = dis.readByte();
        // NPC section: name, map colour, ten attributes, home, flags, partner, career and level,
        // then trait and quest lists.
        short[] simNameStrings = new short[numSims]; // d_simNameStrings
        byte[] simMacromapColors = new byte[numSims]; // d_simMacromapColors
        byte[][] simAttributes = new byte[numSims][10]; // d_simAttributes
        short[] simHomes = new short[numSims]; // d_simHomes
        byte[] simFlags = new byte[numSims]; // d_simFlags
        byte[] simPartners = new byte[numSims]; // d_simPartners
        byte[] simCareers = new byte[numSims]; // d_simCareers
        byte[] simCareerLevels = new byte[numSims]; // d_simCareerLevels
        byte[][] simTraits = new byte[numSims][]; // d_simTraits
        byte[][] simQuests = new byte[numSims][]; // d_simQuests
        for (int simI = 0; simI < numSims;
             simI++) {
          simNameStrings[simI] = lookupSimsData(dis);
          simMacromapColors[simI] = dis.readByte();
          for (int attribI = 0; attribI < 10; attribI++) {
            simAttributes[simI][attribI] = dis.readByte();
          }
          simHomes[simI] = lookupSimsData(dis);
          simFlags[simI] = dis.readByte();
          simPartners[simI] = dis.readByte();
          simCareers[simI] = dis.readByte();
          simCareerLevels[simI] = dis.readByte();

          // traits
          int numSimTraits = dis.readByte();
          // Trait list of variable length; the player's row is replaced with five slots in
          // initSims when its length differs.
          byte[] traits = new byte[numSimTraits];
          dis.readFully(traits);
          simTraits[simI] = traits;

          // quests
          int numSimQuests = dis.readByte();
          byte[] quests = new byte[numSimQuests];
          dis.readFully(quests);
          simQuests[simI] = quests;
        }

        // Character builder data
        int numPresets = dis.readByte();
        // Character-builder presets of twelve bytes each; getAttributePreset hands out the row as
        // it is stored.
        byte[][] simPresets = new byte[numPresets][12]; // d_simPresets
        for (int presetI = 0; presetI < numPresets;
             presetI++) {
          for (int attribI = 0; attribI < 12; attribI++) {
            simPresets[presetI][attribI] = dis.readByte();
          }
        }

        // Commodities
        int numCommodities = dis.readByte();
        // Only the string ids are kept; the commodity count is taken from this array's length.
        short[] commodityStringIds = new short[numCommodities];
        for (int commodityI = 0; commodityI < numCommodities;
             commodityI++) {
          commodityStringIds[commodityI] = lookupSimsData(dis);
        }

        // Actions
        int numActions = dis.readShort();
        // The action count is a short because the table can exceed a signed byte.
        short[] actionStringIds = new short[numActions];
        short[] actionGroupStringIds = new short[numActions];
        int[] actionFlags = new int[numActions];
        short[] actionWorldArgs = new short[numActions];
        byte[][] actionPhases = new byte[numActions][];
        byte[][] actionConditionCommodities = new byte[numActions][];
        byte[][] actionConditionTraits = new byte[numActions][];
        int[][] actionConditionRelStates = new int[numActions][];
        short[][] actionEffectFlags = new short[numActions][];
        byte[][] actionAffectFriendships = new byte[numActions][];
        byte[][] actionAffectRomances = new byte[numActions][];
        byte[][] actionAffectCommodities = new byte[numActions][];
        byte[][] actionAffectCommodityAmounts = new byte[numActions][];
        short[][] actionResponseActions = new short[numActions][];
        for (int actionI = 0; actionI < numActions;
             actionI++) {
          actionStringIds[actionI] = lookupSimsData(dis);
          actionGroupStringIds[actionI] = lookupSimsData(dis);

          int flags = dis.readInt();
          actionFlags[actionI] = flags;

          actionWorldArgs[actionI] = lookupSimsData(dis);

          // effects
          int numEffects = dis.readByte();
          // Per action, a list of effects. Each one is a set of conditions, relationship changes,
          // a commodity change and a response action; calcActionEffect picks one of them.
          byte[] conditionCommodities = new byte[numEffects];
          byte[] conditionTraits = new byte[numEffects];
          int[] conditionRelStates = new int[numEffects];
          short[] effectFlags = new short[numEffects];
          byte[] affectFriendships = new byte[numEffects];
          byte[] affectRomances = new byte[numEffects];
          byte[] affectCommodities = new byte[numEffects];
          byte[] affectCommodityAmounts = new byte[numEffects];
          short[] responseActions = new short[numEffects];
          for (int effectI = 0; effectI < numEffects; effectI++) {
            conditionCommodities[effectI] = dis.readByte();
            conditionTraits[effectI] = dis.readByte();
            // Read here but stored only after the bit-0 test below has normalised it.
            int conditionRelStateFlags = dis.readInt();
            effectFlags[effectI] = dis.readShort();
            affectFriendships[effectI] = dis.readByte();
            affectRomances[effectI] = dis.readByte();
            affectCommodities[effectI] = dis.readByte();
            affectCommodityAmounts[effectI] = dis.readByte();
            responseActions[effectI] = dis.readShort();
            // For example, a stored 0xFFFFFFFB has bit 0 set and becomes 0x4, which
            // calcActionEffect matches only in relationship state 1.
            if((conditionRelStateFlags & 1) != 0) {
              // Bit 0 set: the relationship-state condition is stored inverted.
              conditionRelStateFlags = ~conditionRelStateFlags;
            }
            conditionRelStates[effectI] = conditionRelStateFlags;
          }

          // phases
          int numActionPhases = dis.readByte();
          byte[] phases;
          // Bit 30 marks a generic talk action. It stores no phases of its own and shares action
          // 26's array itself, so action 26 must be read earlier in the file.
          if((flags & 0x40000000) != 0) {
            // Generic talk actions reuse the phases of action 26.
            AppEngine.ASSERT((actionPhases[26] != null) &&
                             (numActionPhases == 0), "invalid generic talk");
            phases = actionPhases[26];
          }
          else {
            // Any other action reads its own phase list of numActionPhases bytes.
            phases = new byte[numActionPhases];
            dis.readFully(phases);
          }

          // Store per-action data.
          actionConditionCommodities[actionI] = conditionCommodities;
          actionConditionTraits[actionI] = conditionTraits;
          actionConditionRelStates[actionI] = conditionRelStates;
          actionEffectFlags[actionI] = effectFlags;
          actionAffectFriendships[actionI] = affectFriendships;
          actionAffectRomances[actionI] = affectRomances;
          actionAffectCommodities[actionI] = affectCommodities;
          actionAffectCommodityAmounts[actionI] = affectCommodityAmounts;
          actionResponseActions[actionI] = responseActions;
          actionPhases[actionI] = phases;
        }

        // Chance card data
        int numChanceCards = dis.readByte();
        // Chance card section: prompt, yes and no percentages, and two outcomes with strings for
        // each answer.
        short[] chanceCardPrompts = new short[numChanceCards]; // d_chanceCardPrompts
        byte[] chanceCardYesPercents = new byte[numChanceCards]; // d_chanceCardYesPercents
        byte[] chanceCardNoPercents = new byte[numChanceCards]; // d_chanceCardNoPercents
        byte[] chanceCardResultYes1s = new byte[numChanceCards]; // d_chanceCardResultYes1s
        short[] chanceCardResultYes1Strings = new short[numChanceCards]; // d_chanceCardResultYes1Strings
        byte[] chanceCardResultYes2s = new byte[numChanceCards]; // d_chanceCardResultYes2s
        short[] chanceCardResultYes2Strings = new short[numChanceCards]; // d_chanceCardResultYes2Strings
        byte[] chanceCardResultNo1s = new byte[numChanceCards]; // d_chanceCardResultNo1s
        short[] chanceCardResultNo1Strings = new short[numChanceCards]; // d_chanceCardResultNo1Strings
        byte[] chanceCardResultNo2s = new byte[numChanceCards]; // d_chanceCardResultNo2s
        short[] chanceCardResultNo2Strings = new short[numChanceCards]; // d_chanceCardResultNo2Strings
        for (int ccI = 0; ccI < numChanceCards;
             ccI++) {
          chanceCardPrompts[ccI] = lookupSimsData(dis);
          chanceCardYesPercents[ccI] = dis.readByte();
          chanceCardNoPercents[ccI] = dis.readByte();
          chanceCardResultYes1s[ccI] = dis.readByte();
          chanceCardResultYes1Strings[ccI] = lookupSimsData(dis);
          chanceCardResultYes2s[ccI] = dis.readByte();
          chanceCardResultYes2Strings[ccI] = lookupSimsData(dis);
          chanceCardResultNo1s[ccI] = dis.readByte();
          chanceCardResultNo1Strings[ccI] = lookupSimsData(dis);
          chanceCardResultNo2s[ccI] = dis.readByte();
          chanceCardResultNo2Strings[ccI] = lookupSimsData(dis);
        }

        // Quest data
        int numQuests = dis.readByte();
        // Quest section: flags (bit 1 means one-off), strings, finishing action, required item,
        // cash reward and the actions that can start it.
        byte[] questFlags = new byte[numQuests]; // d_questFlags
        short[] questPrompts = new short[numQuests]; // d_questPrompts
        short[] questMessages = new short[numQuests]; // d_questMessages
        short[] questFinishActions = new short[numQuests]; // d_questFinishActions
        short[] questGiveItem = new short[numQuests]; // d_questGiveItem
        short[] questRewardCash = new short[numQuests]; // d_questRewardCash
        short[][] questTriggerActions = new short[numQuests][]; // d_questTriggerActions
        for (int questI = 0; questI < numQuests;
             questI++) {
          questFlags[questI] = dis.readByte();
          questPrompts[questI] = lookupSimsData(dis);
          questMessages[questI] = lookupSimsData(dis);
          questFinishActions[questI] = dis.readShort();
          questGiveItem[questI] = lookupSimsData(dis);
          questRewardCash[questI] = dis.readShort();

          // trigger actions
          int numTriggerActions = dis.readByte();
          // Trigger actions for this quest; questCheckTriggers starts the quest when the player
          // does one of them.
          short[] triggerActions = new short[numTriggerActions];
          for (int triggerActionI = 0; triggerActionI < numTriggerActions;
               triggerActionI++) {
            triggerActions[triggerActionI] = dis.readShort();
          }
          questTriggerActions[questI] = triggerActions;
        }

        // The stream is closed before any field is assigned, so a failure at any point above
        // leaves the fields as they were.
        dis.close();

        // Initialize Sims data.
        d_skillDescStrings = skillDescStringIds;
        // From here the locals are published into the d_ fields in one run.
        d_skillRates = skillRates;
        d_skillIconAnims = skillIconAnims;
        d_skillLevelDescStrings = skillLevelDescStrings;
        d_careerDescStrings = careerDescStringIds;
        d_careerStreamers = careerStreamers;
        d_careerRabbitHoles = careerRabbitHoles;
        d_careerBosses = careerBosses;
        d_careerFreakDeath1s = careerFreakDeath1s;
        d_careerFreakDeath2s = careerFreakDeath2s;
        d_careerRaiseFail = careerRaiseFail;
        d_careerLevelDescStrings = careerLevelDescStringIds;
        d_careerLevelIncomes = careerLevelIncomes;
        d_careerLevelFlags = careerLevelFlags;
        d_careerLevelHoursStarts = careerLevelHoursStarts;
        d_careerLevelHoursEnds = careerLevelHoursEnds;
        d_careerLevelRequirements = careerLevelRequirements;
        d_personaDescStrings = personaDescStrings;
        d_personaLongDescStrings = personaLongDescStrings;
        d_personaIcons = personaIcons;
        d_personaFlags = personaFlags;
        d_dreamDescStrings = dreamDescStrings;
        d_dreamFlags = dreamFlags;
        d_motiveCount = numMotives;
        d_motiveDescStrings = motiveDescStrings;
        d_motiveStartLevel = motiveStartLevel;
        d_motiveDecayRate = motiveDecayRate;
        d_motiveTriggersNeeds = motiveTriggersNeeds;
        d_motiveTriggersNeedLevels = motiveTriggersNeedLevels;
        d_motiveAnimHighs = motiveAnimHighs;
        d_motiveAnimLows = motiveAnimLows;
        d_timeRangeDreams = timeRangeDreams;
        d_buffCount = numBuffs;
        d_buffDescStringIds = buffDescStringIds;
        d_buffTimeouts = buffTimeouts;
        d_buffTimeoutChains = buffTimeoutChains;
        d_buffTimes = buffTimes;
        d_buffFlags = buffFlags;
        d_buffTriggerMotives = buffTriggerMotives;
        d_buffTriggerMotiveLevels = buffTriggerMotiveLevels;
        d_buffEffectMood = buffEffectMoods;
        d_buffEffectMoodAmount = buffEffectMoodAmounts;
        d_buffEffectMotive = buffEffectMotives;
        d_buffEffectMotiveFactors = buffEffectMotiveFactors;
        d_traitDescStrings = traitDescStrings;
        d_traitExcludes = traitExcludes;
        d_numRelLevels = numRelLevels;
        d_relStateDescStrings = relStateDescStringIds;
        d_relStateFlags = relStateFlags;
        d_relStateEffectAnims = relStateEffectAnims;
        d_relStateToStrings = relStateToStringIds;
        d_relStateTriggerToStates = relStateTriggerToStates;
        d_relStateTriggerLevels = relStateTriggerLevels;
        d_relStateTriggerLevelValues = relStateTriggerLevelValues;
        d_numSims = numSims;
        d_simNameStrings = simNameStrings;
        d_simMacromapColors = simMacromapColors;
        d_simAttributes = simAttributes;
        d_simHomes = simHomes;
        d_simFlags = simFlags;
        d_simPartners = simPartners;
        d_simCareers = simCareers;
        d_simCareerLevels = simCareerLevels;
        d_simTraits = simTraits;
        d_simQuests = simQuests;
        d_numPresets = numPresets;
        d_simPresets = simPresets;
        d_commodityStringIds = commodityStringIds;
        d_numActions = numActions;
        d_actionStringIds = actionStringIds;
        d_actionGroupStringIds = actionGroupStringIds;
        d_actionFlags = actionFlags;
        d_actionWorldArgs = actionWorldArgs;
        d_actionConditionCommodities = actionConditionCommodities;
        d_actionConditionTraits = actionConditionTraits;
        d_actionConditionRelStates = actionConditionRelStates;
        d_actionEffectFlags = actionEffectFlags;
        d_actionAffectFriendships = actionAffectFriendships;
        d_actionAffectRomances = actionAffectRomances;
        d_actionAffectCommodities = actionAffectCommodities;
        d_actionAffectCommodityAmounts = actionAffectCommodityAmounts;
        d_actionResponseActions = actionResponseActions;
        d_actionPhases = actionPhases;
        d_chanceCardPrompts = chanceCardPrompts;
        d_chanceCardYesPercents = chanceCardYesPercents;
        d_chanceCardNoPercents = chanceCardNoPercents;
        d_chanceCardResultYes1s = chanceCardResultYes1s;
        d_chanceCardResultYes1Strings = chanceCardResultYes1Strings;
        d_chanceCardResultYes2s = chanceCardResultYes2s;
        d_chanceCardResultYes2Strings = chanceCardResultYes2Strings;
        d_chanceCardResultNo1s = chanceCardResultNo1s;
        d_chanceCardResultNo1Strings = chanceCardResultNo1Strings;
        d_chanceCardResultNo2s = chanceCardResultNo2s;
        d_chanceCardResultNo2Strings = chanceCardResultNo2Strings;
        d_questFlags = questFlags;
        d_questPrompts = questPrompts;
        d_questMessages = questMessages;
        d_questFinishActions = questFinishActions;
        d_questGiveItem = questGiveItem;
        d_questRewardCash = questRewardCash;
        d_questTriggerActions = questTriggerActions;
      }
    }
    catch (IOException e) {}
  }

	public int getGameTimeAbs()
	{
		// Minutes since day 0 at 00:00, including the 840-minute start offset.
		return m_timeTotal;
	}
	
	public int getGameTime()
	{
		return getGameTime(m_timeTotal);
	}

	// 1440 minutes per day
	public static int getGameTime(int absTime)
	{
		// For example 3000 % 1440 = 120, which is 02:00.
		return absTime % 1440;
	}

	public int getGameDay()
	{
		return getGameDay(m_timeTotal);
	}

	public static int getGameDay(int absTime)
	{
		// Weekday 0 to 6, counted from absolute minute 0. For example 10080 (one week) gives day 0
		// again.
		return (absTime / 1440) % 7;
	}

	public static int getGameMidnight(int absTime)
	{
		// Rounds down to 00:00 of the same day; for example 3000 gives 2880.
		return (absTime / 1440) * 1440;
	}
	
	public int getTotalDays()
	{
		// Whole days since the start at 840. For example 2280 gives (2280 - 840) / 1440 = 1, while
		// 2279 gives 0.
		return (getGameTimeAbs() - 840) / 1440;
	}

	public int getMoney()
	{
		return m_money;
	}

	public int getMoneySpent()
	{
		return m_moneySpent;
	}

	public void adjustMoney(int amount)
	{
		// Money may go negative; no lower bound is applied here.
		m_money += amount;
		if (amount < 0)
		{
			// Spending is counted as a positive total, so an amount of -30 adds 30.
			m_moneySpent -= amount;
		}
		else
		{
			// The two cash dreams are checked only when money comes in, at 1000 and 5000 (the
			// DREAM_ cash constants).
			if (m_money >= 1000)
			{
				dreamCompleteEvent(43);
			}
			if (m_money >= 5000)
			{
				dreamCompleteEvent(62);
			}
		}
	}

	private void initGameTimeMoney()
	{
		// The game starts at GAME_TIME_START (840) with 500 money; m_houseUpgradeDay stays -1
		// until upgradePlayerHouse runs.
		m_timeTotal = 840;
		m_money = 500;
		m_moneySpent = 0;
		m_fastForward = false;
		m_furnitureStage = 0;
		m_houseUpgradeDay = -1;
	}

	public void setFastforward(boolean enable)
	{
		m_fastForward = enable;
	}

	public boolean getFastforward()
	{
		return m_fastForward;
	}

	private void updateGameTime(int timeStep)
	{
		// Whole minutes are peeled off and the rest carries over. For example a timer of 0 plus
		// 2500 gives 2 minutes and keeps 500.
		m_timeTimer += timeStep;
		// The test is strictly greater, so a timer of exactly 1000 waits for the next step.
		if (m_timeTimer > 1000)
		{
			int minutes = m_timeTimer / 1000;
			m_timeTimer -= minutes * 1000;
			int oldTime = m_timeTotal;
			m_timeTotal += minutes;
			
			// The scene gets the old and new absolute minutes, so triggers that fall inside a
			// multi-minute jump can still fire.
			m_engine.getSceneGame().checkGameTimeTriggers(oldTime, m_timeTotal);
		}
	}

	/**
	 * Only two actions have a price; any other action asserts and costs 0.
	 */
	public int getCostForAction(int action)
	{
		int i;

		if (action == 125)
		{
			i = 10;
		}
		else if (action == 158)
		{
			int career = getSimCareer(0);
			if (career != -1)
			{
				int level = getSimCareerLevel(0);
				int perks = getCareerLevelFlags(career, level);
				// When the player's career level carries perk bit 2 (PERK_FLAGS[1]), the price
				// drops from 30 to 15.
				if ((perks & 2) != 0)
				{
					return 15;
				}
			}
			i = 30;
		}
		else
		{
			AppEngine.ASSERT(false, "unknown cost for action");
			i = 0;
		}

		return i;
	}

	public int getFurnitureStage()
	{
		// Points are the days played plus the current rank of every skill.
		int points = getTotalDays();

		// points for skills
		for (int i = 0; i < getSkillCount(); ++i)
		{
			points += getSkillRank(i);
		}

		// For example 3 days with two skills at rank 1 give 5 points, stage 1; 15 or more points
		// give stage 2.
		return ((points >= 15) ? 2 : ((points >= 5) ? 1 : 0));
	}

	public boolean isFurnitureStageChange()
	{
		int curStage = getFurnitureStage();
		boolean z;

		// The stored stage only rises, so this returns true once for each new stage reached.
		if (curStage > m_furnitureStage)
		{
			m_furnitureStage = (byte) curStage;
			z = true;
		}
		else
		{
			z = false;
		}

		return z;
	}

	public void upgradePlayerHouse()
	{
		m_houseUpgradeDay = (short) getTotalDays();
	}

	public int getHouseUpgradeMessage()
	{
		int days = getTotalDays();
		int level = m_engine.getSimWorld().getHouseUpgradeLevel();
		int i;

		// Each message is shown once: achievement bit 16 after 3 days in the first house, bit 32
		// five days after an upgrade. Otherwise -1 is returned.
		if (level == 0)
		{
			if (days >= 3 && !getAchievements(16))
			{
				setAchievements(16);
				i = 777;
			}
			else
			{
				i = -1;
			}
		}
		else if (level == 1 && (days - m_houseUpgradeDay) >= 5 && !getAchievements(32))
		{
			setAchievements(32);
			i = 778;
		}
		else
		{
			i = -1;
		}

		return i;
	}

	public int getDesiredWakeupTime(int simId)
	{
		// The default is 08:00 (480); trait 10 gives 09:00 and trait 11 gives 07:00, and trait 10
		// is checked first.
		int wakeTime = 480;
		if (hasSimGotTrait(simId, 10) != -1)
		{
			wakeTime = 540;
		}
		else if (hasSimGotTrait(simId, 11) != -1)
		{
			wakeTime = 420;
		}
		return wakeTime;
	}

	public int getWakeupTime(int simId)
	{
		int now = getGameTimeAbs();
		int wakeupTime;
		// For the player, Fdiv(level, 6553600) is the motive 1 level as a fraction of 100 in
		// 16.16. For example a level of 50 gives 0.5, so Fmul(32768, 600) makes the sleep 300
		// minutes.
		if (simId == 0)
		{
			// the more tired the player, the longer the sleep (up to 600 minutes)
			wakeupTime = now + MathExt.Fmul(65536 - MathExt.Fdiv(m_motiveLevelsF[1], 6553600), 600);
		}
		else
		{
			// NPCs always sleep FULL_SLEEP_TIME, 600 minutes.
			wakeupTime = now + 600;
		}

		if (getSimCareer(simId) != -1)
		{
			// A sim with a job wakes 60 minutes before the next shift, but only when that moment
			// lies within the next day.
			int jobReadyTime = getNextJobStartTime(simId, now) - 60;
			if (jobReadyTime > now && (jobReadyTime - now) < 1440)
			{
				wakeupTime = Math.min(jobReadyTime, wakeupTime);
			}
		}

		AppEngine.ASSERT(wakeupTime >= now, "can't wake up in the past!");

		return wakeupTime;
	}

	public void updateSkipWorking()
	{
		int career = getSimCareer(0);
		int level = getSimCareerLevel(0);
		int endTime = getCareerLevelHoursEnd(career, level);
		int nowTime = getGameTime();
		// Minutes from now until the shift ends, wrapped across midnight. For example an end of
		// 1020 (17:00) at 540 (09:00) gives 480.
		int passedTime = endTime - nowTime;
		if (passedTime < 0)
		{
			passedTime += 1440;
		}

		AppEngine.ASSERT(endTime >= nowTime, "Can't knock-off *before* we go to work!");

		// Only the clock moves; the motives are not stepped through the skipped time but get the
		// fixed changes below.
		int timeStep = passedTime * 1000;
		updateGameTime(timeStep);
		// The amounts in 16.16: 983040 is 15, 1310720 is 20, 1638400 is 25, 2293760 is 35 and
		// 3276800 is 50. The third argument names a buff whose presence blocks the change.
		adjustMotiveLevelWithBuffCheck(1, -983040, 3);
		adjustMotiveLevelWithBuffCheck(3, -1310720, 8);
		adjustMotiveLevel(5, -1638400);
		// Motive 2 rises by 50 when it is below 35; otherwise it falls by 15.
		adjustMotiveLevel(2, (getMotiveLevel(2) < 2293760 ? 3276800 : -983040));

		// Motive 0 drops unless the player's career is career 0.
		if (getSimCareer(0) != 0)
		{
			adjustMotiveLevelWithBuffCheck(0, -1310720, 0);
		}

		// The skip is followed by a pause in updates, so alerts do not fire at once.
		delayAlerts();
	}

	public void updateSkipSleeping(int wakeTime)
	{
		int nowTime = getGameTimeAbs();
		AppEngine.ASSERT(wakeTime >= nowTime, "Can't wake up *before* we go to sleep!");

		// The sleep jumps the clock to wakeTime; the caller must pass a time no earlier than now.
		int timeStep = (wakeTime - nowTime) * 1000;
		updateGameTime(timeStep);
		// Motive 1 gains a full 100 and is clipped at 100; motive 2 loses 10, and motives 0 and 3
		// lose 20 and 15 unless buff 0 or buff 8 is active.
		adjustMotiveLevel(1, 6553600);
		adjustMotiveLevel(2, -655360);
		adjustMotiveLevelWithBuffCheck(0, -1310720, 0);
		adjustMotiveLevelWithBuffCheck(3, -983040, 8);

		delayAlerts();
	}

	// player inventory
	private void initInventory()
	{
		// The array is sized once from the world's item count and then reused, since the count
		// does not change between games.
		if (m_inventory == null)
		{
			int itemCount = m_engine.getSimWorld().getItemCount();
			m_inventory = new byte[itemCount];
		}

		AppEngine.fillArray(m_inventory, 0);
	}

	public int getInventoryCount(int item)
	{
		return m_inventory[item];
	}

	public int getInventoryNthCount()
	{
		// The number of distinct items held: entries with a count of 0 are subtracted.
		return m_inventory.length - AppEngine.countOf(0, m_inventory);
	}

	public int getInventoryNthItem(int index)
	{
		// Used with getInventoryNthCount to walk the held items by position.
		return AppEngine.indexOfNthElement(index, m_inventory, 0);
	}

	public void adjustInventory(int item, int amount)
	{
		int maxInventory = m_engine.getSimWorld().getItemMaxInventory(item);
		// The count is capped at the item's maximum and cast to a byte. There is no lower bound
		// here; callers check counts before they take items away.
		m_inventory[item] = (byte) Math.min(maxInventory, m_inventory[item] + amount);

		// adding a cookable item completes a dream
		if (amount > 0)
		{
			// Only gains are checked, so using up an ingredient never completes dream 27.
			SimWorld simWorld = m_engine.getSimWorld();
			if ((simWorld.getItemFlags(item) & 0x800) != 0)
			{
				dreamCompleteEvent(27);
			}
		}
	}

	/**
	 * Lists the held items with item flag 0x40. Every row maps to the same action, so the caller
	 * tells the items apart by row position.
	 */
	public void createPlantContextMenu(short[] menu, short[] actions, int action)
	{
		int title = d_actionStringIds[action];
		AppEngine.menuClear(menu, title);
		AppEngine.menuClear(actions, title);

		SimWorld simWorld = m_engine.getSimWorld();
		byte[] inventory = m_inventory;

		for (int i = 0; i < inventory.length; ++i)
		{
			// Items with a count of 0 are left out, so the menu shows only what the player can
			// use.
			if (inventory[i] > 0 && (simWorld.getItemFlags(i) & 0x40) != 0)
			{
				AppEngine.menuAppendItem(menu, simWorld.getItemDescString(i));
				AppEngine.menuAppendItem(actions, action);
			}
		}
	}

	/**
	 * Same layout as the plant menu, but it lists held items with the cookable flag 0x800.
	 */
	public void createCookContextMenu(short[] menu, short[] actions, int action)
	{
		int title = d_actionStringIds[action];
		AppEngine.menuClear(menu, title);
		AppEngine.menuClear(actions, title);

		SimWorld simWorld = m_engine.getSimWorld();
		byte[] inventory = m_inventory;

		for (int i = 0; i < inventory.length; ++i)
		{
			if (inventory[i] > 0 && (simWorld.getItemFlags(i) & 0x800) != 0)
			{
				AppEngine.menuAppendItem(menu, simWorld.getItemDescString(i));
				AppEngine.menuAppendItem(actions, action);
			}
		}
	}

	public boolean startRecipe(int recipe)
	{
		SimWorld simWorld = m_engine.getSimWorld();
		int numIngredients = simWorld.getRecipeIngredientCount(recipe);
		int i;

		// The first pass only checks, so no ingredient is used up unless each one is held at least
		// once.
		for (i = 0; i < numIngredients; ++i)
		{
			int ingredient = simWorld.getRecipeIngredient(recipe, i);
			if (getInventoryCount(ingredient) < 1)
			{
				return false;
			}
		}

		for (i = 0; i < numIngredients; ++i)
		{
			int ingredient = simWorld.getRecipeIngredient(recipe, i);
			adjustInventory(ingredient, -1);
		}

		// The recipe is remembered for getActiveRecipe after its ingredients have been taken.
		m_activeRecipe = recipe;
		return true;
	}

	public int getActiveRecipe()
	{
		return m_activeRecipe;
	}

	/**
	 * Items 2, 1 and 0 act as tools for fishing, repairing and cleaning: holding one is enough,
	 * and nothing is used up.
	 */
	public boolean startFishing()
	{
		return (getInventoryCount(2) > 0);
	}

	public boolean startRepairing()
	{
		return (getInventoryCount(1) > 0);
	}

	public boolean startCleaning()
	{
		return (getInventoryCount(0) > 0);
	}

	// skills
	private void initSkills()
	{
		// Skill levels always start at 0.0, rank 0, on a new game.
		int numSkills = getSkillCount();

		if (m_skillLevelsF == null)
		{
			m_skillLevelsF = new int[numSkills];
		}

		AppEngine.fillArray(m_skillLevelsF, 0);
	}

	public int getSkillLevel(int skill)
	{
		return m_skillLevelsF[skill];
	}

	public int getSkillCount()
	{
		return d_skillDescStrings.length;
	}

	public int getSkillDesc(int skill)
	{
		return d_skillDescStrings[skill];
	}

	public int getSkillIcon1(int skill)
	{
		return d_skillIconAnims[skill][0];
	}

	public int getSkillIcon2(int skill)
	{
		return d_skillIconAnims[skill][1];
	}

	public int getSkillEventAnim(int skill)
	{
		return d_skillIconAnims[skill][2];
	}

	public int getSkillLevelDesc(int skill)
	{
		// Ranks run from 0 to 5, which matches the six names read for each skill.
		return d_skillLevelDescStrings[skill][getSkillRank(skill)];
	}

	// skill levels are 16.16 fixed point; the integer part is the rank
	public int getSkillRank(int skill)
	{
		// For example 0x28000 / 65536 = 2, so that level is rank 2.
		return m_skillLevelsF[skill] / 65536;
	}

	public void increaseSkill(int skill)
	{
		int[] skillLevels = m_skillLevelsF;
		int rank = getSkillRank(skill);

		// At rank 5 (level 0x50000) the skill no longer changes.
		if (rank < 5)
		{
			// The rate for the current rank is added, then capped at the next rank boundary, so
			// one call never skips a rank. For example 0x1F000 + 0x8000 at rank 1 is capped to
			// 0x20000, rank 2.
			skillLevels[skill] += d_skillRates[skill][rank];
			skillLevels[skill] = Math.min(skillLevels[skill], 65536 * (rank + 1));
		}
	}

	// career data
	private void initCareer()
	{
		// Career -1 means no job. The player's row of the d_ arrays serves as state and is saved.
		d_simCareers[0] = -1;
		d_simCareerLevels[0] = 0;

		m_careerAcceptDay = -1;
		m_careerDaysWorked = 0;
		m_careerDaysMissed = 0;

		if (m_careerLevelsAttained == null)
		{
			m_careerLevelsAttained = new byte[d_careerDescStrings.length];
		}

		AppEngine.fillArray(m_careerLevelsAttained, 0);
		m_phoneCareer = -1;
		// The timer starts at one game day (1440 * 1000 units), so the first update step past it
		// picks a phone career.
		m_phoneCareerTimer = 1440000;
	}

	private void updateCareer(int timeStep)
	{
		// Once more than a day of timestep units has gone by, the timer resets and a new offer is
		// rolled.
		m_phoneCareerTimer += timeStep;
		if (m_phoneCareerTimer > 1440000)
		{
			m_phoneCareerTimer = 0;

			int numCareers = d_careerDescStrings.length;

			// Without the bonus unlock, the last career is never offered.
			if (!m_engine.isBonusUnlocked())
			{
				--numCareers;
			}

			// rand(0, numCareers) - 1 gives -1 to numCareers - 1; -1 means the phone offers
			// nothing today.
			m_phoneCareer = (byte) (m_engine.rand(0, numCareers) - 1);
		}
	}

	/**
	 * Sets the player's career and level; career -1 means quitting or being fired. For a real job
	 * it shows a message naming the role, the day, the start time and the place.
	 */
	public void careerAcceptJob(int career, int level)
	{
		int oldCareer = d_simCareers[0];
		int oldLevel = d_simCareerLevels[0];

		d_simCareers[0] = (byte) career;
		d_simCareerLevels[0] = (byte) level;

		// The level reached is recorded for each career, so getJobSearchLevel can offer one level
		// below it later.
		if (career != -1)
		{
			m_careerLevelsAttained[career] = (byte) level;
		}

		// Each accept, including promotion and demotion, restarts the counts of days worked and
		// missed.
		m_careerDaysWorked = 0;
		m_careerDaysMissed = 0;

		if (career != -1)
		{
			// Only a new career records the accept day; getTimeFlags and getNextJobStartTime treat
			// that day as off.
			if (oldCareer != career)
			{
				m_careerAcceptDay = (byte) getGameDay();
			}

			AppEngine engine = m_engine;
			SceneGame sceneGame = engine.getSceneGame();
			int baseString;

			// join / promote
			if (oldCareer == career)
			{
				// Promotion uses 635, a same or lower level uses 637, and joining a new career
				// uses 634.
				if (level > oldLevel)
				{
					baseString = 635;
				}
				else
				{
					baseString = 637;
				}
			}
			else
			{
				baseString = 634;
			}

			int startTime = getNextJobStartTime(0, getGameTimeAbs());
			int startDay = getGameDay(startTime);
			int dayStringId;

			// When the next start falls on tomorrow's weekday, string 660 replaces the weekday
			// name.
			if (getGameDay(getGameTimeAbs() + 1440) == startDay)
			{
				dayStringId = 660;
			}
			else
			{
				dayStringId = SimData.DAY_STRINGS[startDay];
			}

			SDKString dayString = engine.getString(dayStringId);
			SDKString timeString = engine.clearStringBuffer();
			// The start time is written into the engine's string buffer, which timeString refers
			// to.
			engine.appendTimeToBuffer24Hour(d_careerLevelHoursStarts[career][level]);
			SDKString placeString = engine.getString(engine.getSimWorld().getObjectStringId(d_careerRabbitHoles[career]));
			engine.dynamicString(-11, baseString, dayString, timeString, placeString);

			// 4 follows a promotion and 3 any other accept; the scene receives it with the message
			// box.
			int postMessage = 0;
			if (oldCareer == career && level > oldLevel)
			{
				postMessage = 4;
			}
			else if (career != -1)
			{
				postMessage = 3;
			}

			int TITLE = getCareerLevelDescString(career, level);
			sceneGame.showMessageBox(-11, TITLE, postMessage);
		}
	}

	public int careerDayWorked()
	{
		int career = getSimCareer(0);
		int level = getSimCareerLevel(0);
		int income = getCareerLevelIncome(career, level);
		adjustMoney(income);
		++m_careerDaysWorked;

		// Every third day worked (counts 2, 5, 8 and so on) forgives one missed day;
		// DAYS_WORKED_MAKEUP is 3.
		if ((m_careerDaysWorked % 3) == 2 && m_careerDaysMissed > 0)
		{
			--m_careerDaysMissed;
		}

		return income;
	}

	public void careerDayMissed()
	{
		++m_careerDaysMissed;
		// The third missed day without makeup fires the player through careerAcceptJob(-1, 0).
		if (m_careerDaysMissed >= 3)
		{
			careerAcceptJob(-1, 0);
		}
	}

	public int getRequirementValue(int requirement)
	{
		int friendCount;

		switch (requirement)
		{
		// An unknown requirement asserts and then falls into case 0, the rank of skill 0.
		default:
			AppEngine.ASSERT(false, "invalid requirement");
		case 0:
			friendCount = getSkillRank(0);
			break;

		case 1:
			friendCount = getSkillRank(2);
			break;

		case 2:
			friendCount = m_careerDaysWorked;
			break;

		case 3:
			friendCount = 0;
			// Counts NPCs (index 1 and up) whose relationship state has flag 0x10.
			for (int i = 1; i < d_numSims; ++i)
			{
				int state = m_currentRelStates[i];
				if ((getRelStateFlags(state) & 0x10) != 0)
				{
					++friendCount;
				}
			}
			break;

		case 4:
			friendCount = getSkillRank(4);
			break;

		case 5:
			friendCount = getSkillRank(3);
			break;
		}

		return friendCount;
	}

	/**
	 * Names the requirement ids of getRequirementValue; they share the same six cases and the same
	 * fall-through for unknown ids.
	 */
	public int getRequimentName(int requirement)
	{
		int i;

		switch (requirement)
		{
		default:
			AppEngine.ASSERT(false, "invalid requirement");
		case 0:
			i = 486;
			break;

		case 1:
			i = 500;
			break;

		case 2:
			i = 708;
			break;

		case 3:
			i = 707;
			break;

		case 4:
			i = 514;
			break;

		case 5:
			i = 507;
			break;
		}

		return i;
	}

	public boolean careerRequirementsMet(int career, int level)
	{
		// For example requirements {0, 2, -1, 0} ask for skill 0 at rank 2 or more and nothing
		// else.
		byte[] requirements = d_careerLevelRequirements[career][level];
		int req1 = requirements[0];
		int value1 = requirements[1];
		if (req1 != -1)
		{
			int value = getRequirementValue(req1);
			if (value < value1)
			{
				return false;
			}
		}

		int req2 = requirements[2];
		int value2 = requirements[3];
		if (req2 != -1)
		{
			int value = getRequirementValue(req2);
			if (value < value2)
			{
				return false;
			}
		}

		// Even with the requirements met, a boss whose relationship state carries flag 2 blocks
		// the level.
		int boss = getCareerBoss(career);
		int bossRelState = m_currentRelStates[boss];
		return ((getRelStateFlags(bossRelState) & 2) == 0);
	}

	public boolean careerAutoPromotionDue()
	{
		int career = getSimCareer(0);
		int level = getSimCareerLevel(0);
		// A promotion needs a next level, its requirements met, and at least 10 days worked at the
		// current level (the count resets on every accept).
		return level < getCareerLevelCount(career) - 1 && careerRequirementsMet(career, level + 1) && m_careerDaysWorked >= 10;
	}

	public int getJobSearchCareerFromObject(MapObject object)
	{
		int playerCareer = d_simCareers[0];
		int career = -1;

		// A null object or type 77 is the phone; any other object offers the career whose
		// workplace is that object type.
		if (object == null || object.getType() == 77)
		{
			int time = getGameTime();
			// job randomness is only available from 7:30 to 18:30
			if (time >= (7 * 60 + 30) && time <= (18 * 60 + 30) && m_phoneCareer != playerCareer)
			{
				career = m_phoneCareer;
			}
		}
		else
		{
			// -1 when no career uses this object type as its workplace.
			career = AppEngine.indexOf(object.getType(), d_careerRabbitHoles);
		}

		return career;
	}

	public int getJobSearchLevel(int career)
	{
		int level;

		// For example a career with level 3 attained offers level 2, and level 0 stays 0.
		if (career == -1)
		{
			level = 0;
		}
		else
		{
			// offer one level below the highest level attained
			level = Math.max(m_careerLevelsAttained[career] - 1, 0);
		}

		return level;
	}

	public boolean isTimeInRange(int time, int startTime, int endTime)
	{
		// Both ends are brought into 0..1439, which allows start values down to -1440.
		int i = (startTime + 1440) % 1440;
		int i1 = (endTime + 1440) % 1440;
		// A range that crosses midnight is true on either side, ends included. For example -120 to
		// 480 becomes 1320 to 480, which is 22:00 to 08:00.
		return i < i1 ? time >= i && time <= i1 : (time >= i) || (time <= i1);
	}

	public int getTimeFlags(int sim)
	{
		return getTimeFlags(sim, getGameTimeAbs());
	}

	/**
	 * Builds flags for one minute: 1 is the half hour before a shift, 2 its first hour, 4 the rest
	 * of the shift, 8 off work, and 16 inside the sleep window.
	 */
	public int getTimeFlags(int sim, int gameTime)
	{
		int flags = 0;
		int day = getGameDay(gameTime);
		int time = getGameTime(gameTime);

		// Without a job, the sleep window ends at the desired wake time and starts 600 minutes
		// before it.
		int sleepEnd = getDesiredWakeupTime(sim);
		// note: this can be negative
		int sleepStart = sleepEnd - 600;
		int career = d_simCareers[sim];

		if (career == -1)
		{
			flags |= 8;
		}
		else
		{
			int level = d_simCareerLevels[sim];
			int startTime = d_careerLevelHoursStarts[career][level];

			// On the day a new career was accepted, the player counts as off, so the first shift
			// is never missed.
			if (sim == 0 && day == m_careerAcceptDay)
			{
				flags |= 8;
			}
			else
			{
				// Any other day clears the accept day, so the exemption lasts only that day.
				if (sim == 0)
				{
					m_careerAcceptDay = -1;
				}

				int dayFlag = DAY_FLAGS[day];
				int careerFlags = d_careerLevelFlags[career][level];

				if ((careerFlags & dayFlag) != 0)
				{
					int endTime = d_careerLevelHoursEnds[career][level];
					// For example a 540 start: 510 to 539 gives flag 1, 540 to 599 flag 2, 600 up
					// to the end flag 4, and any other minute flag 8.
					if (time < startTime - 30)
					{
						flags |= 8;
					}
					else if (time < startTime)
					{
						flags |= 1;
					}
					else if (time < (startTime + 60))
					{
						flags |= 2;
					}
					else if (time < endTime)
					{
						flags |= 4;
					}
					else
					{
						flags |= 8;
					}
				}
				else
				{
					flags |= 8;
				}
			}

			// With a job, the sleep window becomes 660 to 60 minutes before the start, whatever
			// the traits say.
			sleepStart = startTime - 660;
			sleepEnd = startTime - 60;
		}

		// Sleep is tested on the time of day, so the window repeats every day.
		if (isTimeInRange(time, sleepStart, sleepEnd))
		{
			flags |= 0x10;
		}

		return flags;
	}

	public int getNextJobStartTime(int sim, int now)
	{
		int career = getSimCareer(sim);
		AppEngine.ASSERT(career != -1, "Can't get the start time for a slacker");
		int level = getSimCareerLevel(sim);
		int flags = getCareerLevelFlags(career, level);
		int hoursStart = getCareerLevelHoursStart(career, level);
		int hoursNow = getGameTime(now);
		int today = getGameDay(now);
		int day = today;

		// Checks up to seven days from today for a working day. It skips the player's accept day,
		// and today when its start has passed.
		for (int i = 0; i < 7; ++i)
		{
			day = (today + i) % 7;
			// For example on day 2 at 600 with a 540 start every day: day 2 has passed, so day 3
			// is taken.
			if ((DAY_FLAGS[day] & flags) != 0 && !(sim == 0 && day == m_careerAcceptDay) && !(day == today && hoursNow >= hoursStart))
			{
				break;
			}
		}

		// setup the timestamp to jump from
		int startTime = getGameMidnight(getGameTimeAbs()) + hoursStart;

		// The base is the midnight of the current game clock; the callers in this class pass the
		// current time as now. A later day adds whole days, for example 1 * 1440.
		if (day != today)
		{
			startTime += ((day - today) + 7) % 7 * 1440;
		}

		return startTime;
	}

	/**
	 * True only when the sim has a career and the target is that career's workplace object.
	 */
	private boolean isPlaceForWork(MapObject target, int sim)
	{
		int career = d_simCareers[sim];
		boolean z;

		if (career == -1)
		{
			z = false;
		}
		else if (target != null)
		{
			int rabbitHole = getCareerRabbitHole(career);
			z = (target.getType() == rabbitHole);
		}
		else
		{
			z = false;
		}

		return z;
	}

	public boolean isTimeForWork(MapObject target, int sim)
	{
		boolean z;
		if (target != null && !isPlaceForWork(target, sim))
		{
			z = false;
		}
		else
		{
			// With no target, only the time is checked: work is due from 30 minutes before the
			// start to the end of its first hour (flags 1 and 2).
			int jobTime = getTimeFlags(sim);
			z = ((jobTime & 3) != 0);
		}

		return z;
	}

	public int getCareerLevelCount(int career)
	{
		return d_careerLevelDescStrings[career].length;
	}

	/**
	 * No career (-1) gives the fixed string 667 instead of an index.
	 */
	public int getCareerDescString(int career)
	{
		return career == -1 ? 667 : d_careerDescStrings[career];
	}

	public int getCareerStreamer(int career)
	{
		return d_careerStreamers[career];
	}

	public int getCareerRabbitHole(int career)
	{
		return d_careerRabbitHoles[career];
	}

	public int getCareerBoss(int career)
	{
		return d_careerBosses[career];
	}

    /**
     * Pick one of the player's career freak death strings at random.
     *
     * @return string
     */
    public int getCareerDeathString()
    {
        int career = d_simCareers[0];
        // An even split between the two strings; the player must have a career, since -1 is not a
        // valid index.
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
        // For persona 1, when player attribute 0 equals 1, string 534 replaces the table entry.
        return (short) (persona == 1 && getSimAttribute( 0, 0 ) == 1 ? 534 : d_personaDescStrings[persona]);
    }

    public short getPersonaLongDescString( int persona )
    {
        return d_personaLongDescStrings[persona];
    }

    public int getPersonaIcon()
    {
        // A persona must have been chosen; m_persona is -1 after a reset.
        return d_personaIcons[m_persona];
    }

    public int getPersonaFlags()
    {
        return d_personaFlags[m_persona];
    }

    public int getPersonaNthGoalCount()
    {
        // The number of dreams whose flags share a bit with the persona's flags, which are its
        // goals.
        return AppEngine.countOfFlags( getPersonaFlags(), d_dreamFlags );
    }

    public int getPersonaNthGoalItem( int index )
    {
        // The goal at position index among those dreams; dreamCompleteEvent numbers persona goal
        // bits in the same order.
        return AppEngine.indexOfNthElementFlags( index, d_dreamFlags, getPersonaFlags() );
    }

    private int getPersonaActionFlags()
    {
        int flags;

        // Maps personas 0 to 5 to one bit each of ALL_PERSONA_ACTIONFLAGS (bits 29, 27, 28, 25, 26
        // and 24).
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

            // An unknown persona asserts and then takes persona 5's bit.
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

    /**
     * Returns true once after all persona goals are done (bit 1), setting bit 2 so later calls
     * return false.
     */
    public boolean showPersonaComplete()
    {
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

        // The dream search starts from a random dream index.
        m_dreamLGCSeed = (short) m_engine.rand( 0, d_dreamFlags.length - 1 );

        // DREAM_RANDOM_TIME is 120000, so the first dream arrives DREAM_START_TIME (5000) units
        // after a reset.
        m_dreamTimer = 115000;

        //
        // allocate promises

        if (m_promises == null)
        {
            m_promises = new byte[4];

            m_timeRanges = new int[d_timeRangeDreams.length];

            // Ten entries, matching the ten woohoos registerWooHoo tracks within a day.
            m_woohooTimes = new int[10];
        }

        //
        // reset promise variables

        AppEngine.fillArray( m_promises, -1 );

        // The achievement bits and the persona goal bits both restart from zero.
        m_personaGoalsCompleted = 0;

        m_achievements = 0;

        // Every time range starts at the current minute, so each one needs three full days before
        // its dream completes.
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
        // The timer counts up in both phases: while a dream waits and while none is pending.
        m_dreamTimer += timeStep;

        // A pending dream expires after DREAM_EXPIRE_TIME (240000) units; after that, or after a
        // promise, the next one comes DREAM_RANDOM_TIME (120000) later.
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

            // A range of -1 is paused while its buff is active (addActiveBuff) and restarted by
            // removeActiveBuff.
            if (time != -1)
            {
                // 4320 minutes is three game days. The range restarts from now, so the dream can
                // complete again three days later.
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

    /**
     * Picks the next dream to offer by walking all dreams in an LCG order that starts from the
     * last accepted dream, and marks the chosen one as discovered.
     */
    private int dreamNew()
    {
        int i;

        //
        // count existing promises by length

        int numOnceOnly = 0;
        int numShortTerm = 0;
        int numMidTerm = 0;

        // Tallies the current promises by dream flags 1, 2 and 4.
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
        // Indices come from a generator mod 257, so there can be no more than 257 dreams.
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

            // x is replaced by (1543x + 3571) mod 257, and values at or above the dream count are
            // rejected and drawn again. For example, seed 0 gives 3571 mod 257 = 230.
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

                // Dreams with flag 8 belong to personas and are never offered at random.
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
                            // A dream already completed is passed over 70% of the time, so repeats
                            // are rare.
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

                        // The accepted dream seeds the next search, so later searches go on from
                        // here.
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
            // Counting dreams start from zero when offered: 44 counts fish, 45 counts harvests,
            // and 52 clears both bed flags (1536) on every sim.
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
                clearAllRelStateFlags( 1536 );
            }
            break;
        }

        //
        // does this dream need the timer reset?

        int time = AppEngine.indexOf( newDream, d_timeRangeDreams );

        // A dream tied to a time range restarts its three-day count when offered, unless the range
        // is paused.
        if (time != -1)
        {
            if (m_timeRanges[time] != -1)
            {
                m_timeRanges[time] = getGameTimeAbs();
            }
        }

        //
        // we should at least have got something by the end

        AppEngine.ASSERT( newDream != -1, "couldn't find a new dream" );

        // The chosen dream is marked discovered even if it is never promised.
        m_engine.setGoalDiscovered( newDream );

        //
        // set our new dream

        return newDream;
    }

    public void dreamToPromise()
    {
        // getDreamSlot(-1) finds the first free promise slot.
        int slot = getDreamSlot( -1 );

        // Nothing happens when all four slots are full or no dream is pending.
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

    /**
     * True while a promise slot is free; it does not check that a dream is pending.
     */
    public boolean isDreamToPromisePossible()
    {
        return AppEngine.indexOf( -1, m_promises ) != -1;
    }

    private boolean dreamSuitable( int dream )
    {
        SimWorld simWorld = m_engine.getSimWorld();

        boolean suitable;

        // Each case rejects a dream whose goal is already met: an achievement already set, an item
        // already held, a piece of furniture already owned, a skill at rank 5, and so on.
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
                // Dreams 2, 3 and 4 make sense only while the player holds none of items 2, 3 and
                // 1.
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
                // Skill dreams stop once that skill reaches rank 5.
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
                AppEngine.ASSERT( m_currentRelStates[0] == 0, "player rel state should be stranger" );

                // Counts all state-0 entries, including the player's own entry 0, so more than 1
                // means at least one NPC is still a stranger.
                int index = AppEngine.countOf( 0, m_currentRelStates );

                suitable = index > 1;
            }
            break;
            // Kissing-style dreams need some NPC whose state lacks the flag: 16 for dream 12, 4
            // for dream 13 and 8 for dream 14.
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

                // Dream 27 needs some cookable item (flag 0x800) that the player does not hold
                // yet.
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
            // The saving dream is offered only while money is below 500.
            case 43:
            {
                suitable = m_money < 500;
            }
            break;
            case 41:
            {
                // Needs furniture of parent type 9 but none of objects 43 to 45; dream 42 does the
                // same with type 22 and objects 95 to 97.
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

                // A career must exist and the player must be below its top level.
                suitable = playerCareer != -1 && getSimCareerLevel( 0 ) < getCareerLevelCount( playerCareer ) - 1;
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
        // Slot of the dream among the promises, or -1; passing -1 finds a free slot instead.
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
        // Out-of-range indices, m_dream's -1 among them, give the fallback string 548.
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

    /**
     * Settles one dream. A matching promise or pending dream is cleared, achievements and persona
     * goals are updated, completion is shown, and all-goal unlocks and counting dreams are
     * checked.
     */
    public void dreamCompleteEvent( int dream )
    {
        AppEngine ae = m_engine;
        SceneGame scene = ae.getSceneGame();

        boolean completed = false;

        // A promised dream is looked for first; only when none matches is the pending dream
        // checked.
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

        // Dreams 0 and 1 set achievement bits 4 and 8, which dreamSuitable uses to stop offering
        // them.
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

        // Persona goal bits follow the order of persona dreams in the table. For example, if the
        // persona's dreams are 3, 7 and 9, dream 7 uses bit 1 << 1.
        for (int i = 0; i < numTasks; i++)
        {
            if ((getTaskFlags( i ) & flag) != 0)
            {
                int goalBit = 1 << numPersonaSet;

                if (dream == i)
                {
                    // Reaching a persona goal counts as completed even when it was never promised.
                    if ((m_personaGoalsCompleted & goalBit) == 0)
                    {
                        m_personaGoalsCompleted |= goalBit;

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

        // Only a dream that was promised, pending or a new persona goal is shown; other events
        // pass quietly.
        if (completed)
        {
            ae.setGoalCompleted( dream );

            scene.showGoalCompleted( dream, slot );
        }

        //
        // all persona goals complete?

        if (numPersonaComplete == numPersonaSet)
        {
            // With all persona goals done, bit 1 lets showPersonaComplete report it once.
            setAchievements( 1 );
        }

        //
        // check for completed all bonus goals

        boolean unlocked = ae.isBonusUnlocked();

        if (!unlocked)
        {
            int numGoals = d_dreamDescStrings.length;

            // The bonus unlocks when the engine's completed-goal count equals the number of
            // dreams.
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
                m_dreamFishCount++;

                // Every dream 22 event adds to the fish count, and at 15 dream 44 completes
                // through a recursive call.
                if (m_dreamFishCount >= 15)
                {
                    dreamCompleteEvent( 44 );
                }
            }
            break;
        }
    }

    /**
     * Buying furniture completes the dream tied to its parent type, the best-furniture dream when
     * the world reports it, and the general buying dream 21.
     */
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

        if (simWorld.gotBestFurniture())
        {
            dreamCompleteEvent( 64 );
        }

        // Every furniture purchase also counts toward dream 21, like registerBuyItem.
        dreamCompleteEvent( 21 );
    }

    public void registerBuyItem( int type )
    {
        // Each purchase completes dream 21; items 2, 3 and 1 also complete dreams 2, 3 and 4.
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

        // The harvest dream completes once more than 30 have been counted since dream 45 was
        // offered.
        if (m_dreamHarvestCount > 30)
        {
            dreamCompleteEvent( 45 );
        }
    }

    /**
     * Records a woohoo and returns true when it cannot happen. Entries older than a day are
     * cleared first, then the first free slot takes the current time.
     */
    public boolean registerWooHoo()
    {
        int i;

        //
        // woohoo then cant woohoo check

        int[] times = m_woohooTimes;

        int now = getGameTimeAbs();

        int count = 0;
        int newIndex = -1;

        for (i = 0; i < 10; i++)
        {
            int time = times[i];

            // An entry more than 1440 minutes old no longer counts.
            if (now - time > 1440)
            {
                //
                // expired

                times[i] = -1;

                time = -1;
            }

            // Only the first free slot takes the new time, and the count then includes it.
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

        // For example 7 recent entries plus the new one make 8, which completes dreams 61 and 53.
        // With 9 recent entries the new one is stored, but the count reaches 10 and the call
        // returns true.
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
        // The world maps an object type to a quick link bit, or -1 when the type has none.
        int index = m_engine.getSimWorld().getObjectQuickLinkIndex( type );
        return index != -1 ? (m_quickLinkFlags & (1 << index)) != 0 : false;
    }

    public void setQuickLinkVisited( int type )
    {
        // Types without a quick link index are ignored.
        int index = m_engine.getSimWorld().getObjectQuickLinkIndex( type );
        if (index != -1)
        {
            m_quickLinkFlags |= (1 << index);
        }
    }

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
            // Allocated once and reused; every motive array is sized by d_motiveCount.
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
        // Motives step once per 500 units of time.
        final int STEPTIME = 500;

        m_motiveTimer += timeStep;

        if (m_motiveTimer > STEPTIME)
        {
            // Only one step is taken per call even after a long timeStep; the rest stays in the
            // timer.
            m_motiveTimer -= STEPTIME;

            int[] motiveDecays = m_motiveDecaysF;
            int[] motiveDecayFactors = m_motiveDecayFactorsF;
            int[] motiveDecayAdjusts = m_motiveDecayAdjustsF;

            for (int i = 0; i < d_motiveCount; i++)
            {
                // Decay is the base rate times the buff factor, plus the scene's adjustment, then
                // halved. For example -0x1000 at factor 0x10000 with no adjustment gives -0x800.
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
        int[] motiveLevels = m_motiveLevelsF;

        motiveLevels[motive] += change;
        // Levels stay within 0 to 100 in 16.16.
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
        // Used by the time skips, so an active buff shields its motive from the fixed change.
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
            // Each motive below its threshold adds its need bits to the result.
            if (motiveLevels[i] < motiveTriggersNeedLevels[i])
            {
                flags |= motiveTriggersNeeds[i];
            }
        }

        return flags;
    }

    /**
     * Allocate the buff slots and clear them.
     */
    private void initBuffs()
    {
        // Six slots (BUFF_MAX_ACTIVE), allocated once; -1 marks a free slot.
        if (m_buffsActive == null)
        {
            m_buffsActive = new short[6];

            m_buffTimers = new int[6];
        }

        AppEngine.fillArray( m_buffsActive, -1 );

        AppEngine.fillArray( m_buffTimers, 0 );
    }

	/** Update active buffs. */
	private void updateBuffs(int timeStep) {
		// Two phases: first each occupied slot is aged and may end, chain or fire its outcome;
		// then at most one new buff is placed.
		AppEngine ae = m_engine;
		short[] buffsActive = m_buffsActive;
		int[]   buffTimers =  m_buffTimers;
		byte[] buffFlags = d_buffFlags;
		int[] buffTimeouts = d_buffTimeouts;
		byte[] buffTimeoutChains = d_buffTimeoutChains;
		for (int slot = 0; slot < 6; slot++) {
			int buff = buffsActive[slot];
			if (buff != -1) {
				// A buff without flag 2 lasts only while its triggers hold. A buff with flag 2
				// runs out its timeout even after the triggers are gone.
				if ((buffFlags[buff] & 2) == 0) {
					// buff ends as soon as its trigger conditions are gone
					if (!buffTriggerConditionsExist(buff)) {					
						removeActiveBuff(buff);
						continue;
					}
				}
				// update timed buffs
				int timeout = buffTimeouts[buff] * 1000;
				buffTimers[slot] += timeStep;
				if (buffTimers[slot] > timeout) {
					// The timer stays at the timeout, so on every later tick a still-triggered
					// buff reaches the outcomes below again.
					buffTimers[slot] = timeout;
					// chain to next buff?
					if (buffTimeoutChains[buff] != -1) {
						// A chained buff replaces this one in the same slot and starts with a
						// fresh timer.
						setBuff(slot, buffTimeoutChains[buff]);
						continue;
					}
					// trigger conditions gone?
					if (!buffTriggerConditionsExist(buff)) {
						removeActiveBuff(buff);
						continue;
					}
					// still triggered after the timeout
					switch (buff) {
					// Buff 2 still holding after its timeout kills the player, and the update
					// stops for this tick.
					case 2:
						ae.dynamicString(-11, 802, ae.getSimName());
						ae.getSceneGame().killPlayer(-11);
						delayAlerts();
						return;
					// Buff 5 makes the player pass out and is then replaced by buff 4 in the same
					// slot.
					case 5:
						ae.getSceneGame().passOut();
						delayAlerts();
						setBuff(slot, 4);
						return;
					// Buff 10 raises motive 2 by 50 and ends; outside map mode the player sim is
					// interrupted if busy and given action 4.
					case 10:
						adjustMotiveLevel(2, 3276800);
						removeActiveBuff(buff);
						SceneGame scene = ae.getSceneGame();
						if (!scene.isMapMode()) {
							MapObjectSim player = scene.getPlayerSim();
							if (!player.isReady()) {
								player.interrupt();
							}
							player.queueSimAction(4, null, 0, 0);
						}
						delayAlerts();
						return;
					default:
						break;
					}
				}
			} // if (buff != -1)
		} // for each active buff slot

		// do we have any buffs to place?
		int i, b, slot = -1;
		int numBuffs = d_buffCount;
		// Buffs are checked in table order, so lower ids are placed first.
		for (i = 0; i < numBuffs; i++) {
			b = i;
			// buffs with flag 8 are not placed here
			if ((buffFlags[b] & 8) == 0 && buffTriggerConditionsExist(b)) {
				// buff 3 is replaced by buff 6 in sim phase 50 or while buff 6 is active
				if (b == 3 && (m_engine.getSceneGame().getPlayerSim().getSimPhase() == 50 
						|| buffGetActiveSlot(6) != -1)) {
					// While buff 6 is active, buff 3's conditions keep buff 6 going instead.
					b = 6;
				}
				slot = buffGetActiveSlot(b);
				// Only one new buff is placed per update; the next is placed a later tick, after
				// the alert delay.
				if (slot == -1) {
					addActiveBuff(b);
					delayAlerts();
					break;
				} else if (b == 6) {
					// A buff 6 that is already active restarts its timer instead of stacking.
					m_buffTimers[slot] = 0;
				}
			}
		} // for each buff
	} // updateBuffs

	/**
	 * Update the mood levels from the active buffs.
	 */
	private void applyBuffsToMood() {
		int[] moodLevelsF = m_moodLevelsF;

		// Moods are rebuilt from zero, so removing a buff removes its effect at once.
		AppEngine.fillArray(moodLevelsF, 0);
		
		int i;
		for (int buffI = 0; buffI < 6; buffI++) {
			int buff = m_buffsActive[buffI];
			if (buff != -1) {
				byte[] effectMoods = d_buffEffectMood[buff];
				byte[] effectAmounts = d_buffEffectMoodAmount[buff];
				int numEffects = effectMoods.length;
				for (i = 0; i < numEffects; i++) {
					// Amounts are whole units shifted into 16.16. For example an amount of 20 adds
					// 1310720.
					moodLevelsF[effectMoods[i]] += (effectAmounts[i] << 16);
				}
			}
		}
		
		// Only moods 0 and 1 are clipped to -100..100; moods 2 and 3 keep their raw sum.
		for (i = 0; i < 2; i++) {
			moodLevelsF[i] = MathExt.clip(moodLevelsF[i], -6553600, 6553600);
		}
		// The description and level are refreshed from the new mood values.
		updateMood();
	} // applyBuffsToMood
	

	private static final void DEBUG_BUFFS(String s) {
	}
	
	/**
	 * Puts buff (or -1) into a slot, restarts the timer, moves the player's buff visuals, moves
	 * decay factors from the old buff to the new one, clears clashing buffs, shows the buff's
	 * message and rebuilds mood.
	 */
	private void setBuff(int slot, int buff) {
		AppEngine ae = m_engine;

		int oldBuff = m_buffsActive[slot];
		m_buffsActive[slot] = (short)buff;
		m_buffTimers[slot] = 0;

		MapObjectSim player = ae.getSceneGame().getPlayerSim();
		
		// The player sim is told of both the end and the start, with -1 standing for an empty
		// slot.
		player.endBuff(oldBuff);
		player.startBuff(buff);

		byte[][] effectMotives = d_buffEffectMotive;
		int[][] effectMotiveFactors = d_buffEffectMotiveFactors;
		int[] motiveDecayFactorsF = m_motiveDecayFactorsF;
		// The old buff's factors are added back before the new buff's are subtracted, so the
		// factors return to 1.0 once all buffs end.
		if (oldBuff != -1) {
			for (int i = 0; i < effectMotives[oldBuff].length; i++) {
				motiveDecayFactorsF[effectMotives[oldBuff][i]] += effectMotiveFactors[oldBuff][i];
			}
		}
		if (buff != -1) {
			for (int i = 0; i < effectMotives[buff].length; i++) {
				// Factors reduce decay. For example 0x8000 lowers 65536 to 32768, which halves
				// that motive's decay.
				motiveDecayFactorsF[effectMotives[buff][i]] -= effectMotiveFactors[buff][i];
			}
			// Clashing buffs are cleared: 9 clears 8, 6 clears 3 and 7, and 3 clears 6 and 7.
			// removeActiveBuff calls back into setBuff for those slots.
			if (buff == 9) {
				removeActiveBuff(8);
			} else if (buff == 6) {
				removeActiveBuff(3);
				removeActiveBuff(7);
			} else if (buff == 3) {
				removeActiveBuff(6);
				removeActiveBuff(7);
			}

			// Each listed buff shows a message or tutorial when it starts.
			SceneGame sg = m_engine.getSceneGame();
			if (buff == 2) {
				sg.showMessageBox(801, 401);
			} else if (buff == 1) {
				sg.showTutorialMessage((byte) 10);
			} else if (buff == 4) {
				sg.showTutorialMessage((byte) 11);
			} else if (buff == 5) {
				sg.showTutorialMessage((byte) 12);
			} else if (buff == 10) {
				sg.showTutorialMessage((byte) 13);
			} else if (buff == 9) {
				sg.showTutorialMessage((byte) 14);
			} else if (buff == 11) {
				sg.showTutorialMessage((byte) 15);
			}
		}
		
		// Mood is rebuilt even when a slot is only cleared.
		applyBuffsToMood();
	} // setBuff

	
	
	private void addActiveBuff(int buff) {
		int time = d_buffTimes[buff];
		// While the buff is active, its time range is paused at -1, so updateDreams does not
		// complete that dream.
		if (time != -1) {
			m_timeRanges[time] = -1;
		}
		int i = AppEngine.indexOf(-1, m_buffsActive);
		// The caller must leave a free slot; updateBuffs adds at most one buff per call.
		AppEngine.ASSERT(i != -1, "no free buff slots");
		setBuff(i, buff);
	}

	/** Remove buff from active buffs array. */
	private void removeActiveBuff(int buff) {
		// The buff's time range restarts from now, so its three-day count begins again.
		int time = d_buffTimes[buff];
		if (time != -1) {
			m_timeRanges[time] = getGameTimeAbs();
		}
		// Removing a buff that is not active changes only its time range.
		int slot = AppEngine.indexOf(buff, m_buffsActive);
		if (slot != -1) {
			setBuff(slot, -1);
		}
	}

	/**
	 * Check conditions that trigger the buff.
	 */
	private boolean buffTriggerConditionsExist(int buff) {
		// A buff stops holding once the buff it chains to is active, which stops the two from
		// cycling.
		int timeoutChain = d_buffTimeoutChains[buff];
		if (timeoutChain != -1 && buffGetActiveSlot(timeoutChain) != -1) {
			return false;
		}

		int[] motiveLevels = m_motiveLevelsF;
		byte[] buffTriggerMotives = d_buffTriggerMotives[buff];
		int[] buffTriggerMotiveLevels = d_buffTriggerMotiveLevels[buff];
		int numTriggers = buffTriggerMotives.length;
		// A buff with no motive triggers always holds.
		if (numTriggers == 0) {
			return true;
		}
		// Any one trigger is enough.
		for (int i = 0; i < numTriggers; i++) {
			int triggerMotive = buffTriggerMotives[i];
			int triggerLevel = buffTriggerMotiveLevels[i];
			int motiveLevel = motiveLevels[triggerMotive];
			// positive level: trigger if above it; negative level: trigger if below its magnitude
			if ( (triggerLevel >  0 && motiveLevel > triggerLevel) || 
				 (triggerLevel <  0 && motiveLevel < -triggerLevel)) {
				// For example a level of -0x140000 holds while the motive is below 20; a level of
				// 0x410000 holds above 65.
				return true;
			}
		}
		return false;
	} // buffTriggerConditionsExist()



	/**
	 * Test if any slot contains given Buff.
	 * @param buff id of buff to search for
	 * @return slot containing buff, or -1 if none
	 */
	public int buffGetActiveSlot(int buff) {
		// Returns the first slot holding the buff; callers keep each buff in one slot at most.
		short[] buffsActive = m_buffsActive;
		for (int i = 0; i < 6; i++) {
			if (buffsActive[i] == buff) {
				return i;
			}
		}
		return -1;
	}

	/** Get number of active buffs. */
	public int getBuffsNumActive() {
		// Six minus the free slots.
		int count = m_buffsActive.length - AppEngine.countOf(-1, m_buffsActive);
		return count;
	}

	/** Get active buff using index into array of active buffs. */
	public int getBuff(int index) {
		return m_buffsActive[index];
	}
	
	/** Get active buff timer, index is into array of active buffs. */
	public int getBuffTimer(int index) {
		return m_buffTimers[index];
	}
	
	/** Get string ID of buff description. */
	public int getBuffDescString(int buff) {
		return d_buffDescStringIds[buff];
	}

	/** Get buff flags. */
	public int getBuffFlags(int buff) {
		return d_buffFlags[buff];
	}


	//--------------------------------------------------------------------------
	// The Sim's Traits
	//--------------------------------------------------------------------------

	/** Get number of traits. */
	public int getTraitCount() {
		// Returns a fixed 17 regardless of the loaded trait table.
		return 17;
	}

	/** Get string ID of trait description. */
	public short getTraitDescString(int trait) {
		return d_traitDescStrings[trait];
	}

	/** Get index of trait that excludes given trait, if any. */
	public int getTraitExclude(int trait) {
		return d_traitExcludes[trait];
	}

    /** Reset levels of mood. */
    private void initMoods() {
    	// Every mood starts at 25 (MOODLEVEL_BEGIN).
    	if (m_moodLevelsF == null) {
    		m_moodLevelsF = new int[4];
    	}
		AppEngine.fillArray(m_moodLevelsF, 1638400);
    }


    
	/** 
	 * Update mood description and level from the mood levels.
	 * A low enough mood sets the description from the lowest mood;
	 * otherwise the highest mood sets it.
	 */
	private void updateMood() {
		// Picks the strongest negative mood if one is low enough, otherwise the highest mood, and
		// stores the description and the level it came from.
		int[] moodLevelsF = m_moodLevelsF;

		// find highest and lowest moods
		int highest = Integer.MIN_VALUE, lowest = -1, lowestLevel = Integer.MAX_VALUE;
		// Ties keep the lower index for both the highest and the lowest mood.
		for (int i = 0; i < 4; i++) {
			if (moodLevelsF[i] > highest) {
				highest = moodLevelsF[i];
			}
			if (moodLevelsF[i] < lowestLevel) {
				lowest = i;
				lowestLevel = moodLevelsF[i];
			}
		}
		// Fair (3) and the highest level are the defaults when every mood is within the neutral
		// band.
		int newDesc = 3;
		int newLevel = highest;

		// Below -10 the lowest mood decides: its mild description, or the strong one below -50.
		if (lowestLevel < -655360) {
			// For example moods {30, 0, 0, -20}: -20 is below -10 but not below -50, so mood 3
			// gives 10 (ANGRY) and the level becomes -20.
			if (lowestLevel < -3276800) {
				switch (lowest) {
				case 0:	newDesc = 5; break;
				case 1:	newDesc = 7; break;
				case 2:	newDesc = 9; break;
				case 3:	newDesc = 11; break;
				default:
					AppEngine.ASSERT(false, "invalid mood");
					newDesc = 5;
					break;
				}
			} else {
				switch (lowest) {
				case 0:	newDesc = 4; break;
				case 1:	newDesc = 6; break;
				case 2:	newDesc = 8; break;
				case 3:	newDesc = 10; break;
				default:
					AppEngine.ASSERT(false, "invalid mood");
					newDesc = 4;
					break;
				}
			}
			newLevel = lowestLevel;
		} else if (highest > 655360) {
			// use the highest level
			if (highest > 4915200) {
				// Above 75 gives elated, above 40 very happy, and above 10 happy.
				newDesc = 0;
			} else if (highest > 2621440) {
				newDesc = 1;
			} else {
		        newDesc = 2;
		    }
			newLevel = highest;
		}
		// The level is what getMoodFaceFrame turns into a face frame.
		m_moodDesc = newDesc;
		m_moodLevel = newLevel;
	} // updateMood()

    /** Get description of current mood. */
	public int getMoodDesc() {
		return m_moodDesc;
	}
	
    /** Get string ID of the mood's description. */
	public int getMoodDescStringId() {
		// m_moodDesc is always one of the 12 MOODDESC_ values set above, so it is a valid index.
		return MOODDESC_STRINGS[m_moodDesc];
	}

    /** Get level of mood. */
	public int getMoodLevel() {
		return m_moodLevel;
	}
	
    /** Get mood sprite frame for the current mood level. */
	public int getMoodFaceFrame() {
		// The level is shifted by 100 and divided into steps of 40. For example -100 gives frame
		// 4, and 0 gives 4 - 2 = 2.
		return (4-((m_moodLevel - -6553600)/2621440));
	}

	/** Reset relationship levels and current states. */
    private void initRelationships() {
		// Allocated once. Row 0 of each per-sim array stays unused, since relationships are kept
		// only toward the player.
		int numSims = d_numSims;
		if (m_currentRelStates == null) {
			byte[] relStates = new byte[numSims];
			short[] relStateFlags = new short[numSims];
			int[][] relLevelsF = new int[numSims][];
			int[][] commodityLevelsF = new int[numSims][];
			short[][] actionHistories = new short[numSims][];
			byte[][] knownTraits = new byte[numSims][];
			// Each NPC's known-trait counters match the length of that NPC's trait list.
			for (int i = 1; i < numSims; i++) {
				relLevelsF[i] = new int[d_numRelLevels];
				commodityLevelsF[i] = new int[d_commodityStringIds.length];
				actionHistories[i] = new short[10];
				knownTraits[i] = new byte[d_simTraits[i].length];
			}
			m_currentRelStates = relStates;
			m_currentRelStateFlags = relStateFlags;
			m_currentRelLevelsF = relLevelsF;
			m_commodityLevelsF = commodityLevelsF;
			m_actionHistories = actionHistories;
			m_knownTraits = knownTraits;
		}
		// Every NPC returns to state 0 with zero levels, no history and nothing known.
		for (int i = 1; i < numSims; i++) {
			m_currentRelStates[i] = 0;
			m_currentRelStateFlags[i] = 0;
			AppEngine.fillArray(m_currentRelLevelsF[i], 0);
			AppEngine.fillArray(m_actionHistories[i], -1);
			AppEngine.fillArray(m_knownTraits[i], 0);
		}
		m_commodityTimer = 0;
		// No conversation is remembered after a reset.
		m_lastNPC = -1;
		m_lastNPCTimer = 0;
    }

    /** Update relationships and levels of desire for different commodities. */
	private void updateRelationships(int timeStep) {
		// The last NPC is forgotten after 10000 units, counted by the scene's normal time step
		// rather than by timeStep.
		if (m_lastNPCTimer < 10000) {
			m_lastNPCTimer += m_engine.getSceneGame().getNormalTimeStep();
			if (m_lastNPCTimer >= 10000) {
				m_lastNPC = -1;
			}
		}
		
		// After more than 3000 units the timer is reset to 0, and that 0 lets the decay below run
		// for every NPC this same call.
		m_commodityTimer += timeStep;
		if (m_commodityTimer > 3000) {
			m_commodityTimer = 0;
		}

		int numSims = d_numSims;
		// Triggers are checked for every NPC on every update; commodity decay runs only every 3000
		// units.
		for (int sim = 1; sim < numSims; sim++) {
			// check to see if relationship has changed
			checkRelationshipTriggers(sim);
			
			// decay commodities periodically
			if (m_commodityTimer == 0) {
				// Decay of 5 (327680) for every commodity. The dominant commodity before and after
				// is compared so a change can be announced.
				int oldDominantCommodity = getDominantCommodity(sim);
				decayCommodities(sim, 327680);
				int newDominantCommodity = getDominantCommodity(sim);
				// check for dominant commodity changed
				if (m_lastNPC == sim && m_lastNPCTimer < 10000 
						&& oldDominantCommodity != newDominantCommodity) {
					// Only the NPC talked to most recently, and only while that talk is recent,
					// shows the ticker.
					int baseString = d_commodityStringIds[newDominantCommodity];
					int string1 = getSimName(sim);					
					m_engine.dynamicString(-12, baseString, string1);
					m_engine.getSceneGame().showTickerMessage(-12, -1);
				}
			}
		}
	} // updateRelationships()

	/** Set last NPC talked to. */
	public void setLastNPC(int simId) {
		m_lastNPC = simId;
		m_lastNPCTimer = 0;
	}
	
	/** Get last NPC talked to. */
	public int getLastNPC() {
		return m_lastNPC;
	}

	/** Get if the last conversation is still within its time range. */
	public boolean isLastNPCStillRelevant() {
		return m_lastNPCTimer < 10000;
	}
	
	/** Decay all of a Sim's commodities. */
	private void decayCommodities(int sim, int amount) {
		int[] commodityLevelsF = m_commodityLevelsF[sim];
		for (int i = 0; i < commodityLevelsF.length; i++) {
			// Commodities never drop below 0.
			commodityLevelsF[i] -= amount;
			if (commodityLevelsF[i] < 0) {
				commodityLevelsF[i] = 0;
			}
		}
	}

	/** Check if need to determine first relationship state
	 * @return true if triggered initial relationship state. */
	private boolean checkRelationshipStranger(int toSim) {
		// A stranger becomes state 1, or state 2 when friendship is negative. This runs before the
		// normal triggers.
		if (m_currentRelStates[toSim] == 0) {
			// trigger a state change
			int toState = 1;
			// Friendship is level 0 of the NPC's levels.
			if (m_currentRelLevelsF[toSim][0] < 0) {
				// negative friendship gives state 2 instead
				toState = 2;
			}
			relationshipStateTransition(toSim, toState);
			return true;
		}
		return false;
	}

    /** Change levels of specific relationship. */
	public void adjustRelLevels(int sim, int friendship, int romance) {
		// *add* relationship levels
		int[] relLevelsF = m_currentRelLevelsF[sim];
		// Amounts are whole units shifted into 16.16. For example friendship 29 plus 3 reaches 32
		// and is clipped to 30.
		int newFriendshipF = relLevelsF[0] + (friendship << 16);
		int newLevelRomanceF = relLevelsF[1] + (romance << 16);
		relLevelsF[0] = MathExt.clip(newFriendshipF, -1966080, 1966080);
		relLevelsF[1] = MathExt.clip(newLevelRomanceF, -327680, 1966080);
	}
	
	/** Check levels and triggers for new relationship state, 
	 * @return true if state changed. */
	private boolean checkRelationshipTriggers(int sim) {
		// The first trigger of the current state that holds makes one transition; at most one
		// happens per call.
		int relState = m_currentRelStates[sim];
		int[] relLevelsF = m_currentRelLevelsF[sim];
		byte[] triggerToStates = d_relStateTriggerToStates[relState];
		byte[] triggerLevels = d_relStateTriggerLevels[relState];
		short[] triggerLevelValues = d_relStateTriggerLevelValues[relState];
		int numTriggers = triggerToStates.length;
		for (int i = 0; i < numTriggers; i++) {
			boolean triggerMet = true;
			int level = triggerLevels[i];
			int value = triggerLevelValues[i];
			int curLevelF = relLevelsF[level];
			// A negative value means at or below it; zero or positive means at or above it. For
			// example -10 fires at -10 or less.
			boolean lessThanCheck = (value < 0);
			// Trigger values are whole units, shifted to compare with the 16.16 levels.
			int checkValueF = value << 16;
			if ((lessThanCheck && curLevelF > checkValueF) 
					|| (!lessThanCheck && curLevelF < checkValueF)) {
				triggerMet = false;
			}
			if (triggerMet) {
				// change state...
				int toState = triggerToStates[i];
				// state 1 requires non-negative friendship, else state 2
				if (toState == 1 && relLevelsF[0] < 0) {
					toState = 2;
				}
				// relationshipStateTransition zeroes the levels, so the next state's triggers
				// count from scratch.
				relationshipStateTransition(sim, toState);
				return true;
			}
		}
		return false;
	} // checkRelationshipTriggers()

	/** Perform the relationship state change. */
	private void relationshipStateTransition(int sim, int toState) {
		// Sets the new state, zeroes the levels, fires any dreams tied to the flags the change
		// gained, and tells the player.
		byte[] currentRelStates = m_currentRelStates;
		
		int fromState = currentRelStates[sim];
		currentRelStates[sim] = (byte)toState;

		// Levels always restart at zero in the new state.
		AppEngine.fillArray(m_currentRelLevelsF[sim], 0); // reset relLevels

		// relationship state triggered events
		if (fromState == 0) {
			// Meeting an NPC for the first time completes dream 11, and state 12 completes dream
			// 65.
			dreamCompleteEvent(11);
		}
	    if (toState == 12) {
	    	dreamCompleteEvent(65);
	    }
	    
		// Dreams 12, 14 and 13 fire only when the state flag is newly gained, not when moving
		// between states that both have it.
		if (((getRelStateFlags(fromState)&0x10) == 0) && ((getRelStateFlags(toState)&0x10) != 0)){
		    dreamCompleteEvent(12);
		}
		if (((getRelStateFlags(fromState)&8) == 0) && ((getRelStateFlags(toState)&8) != 0)){
		    dreamCompleteEvent(14);
		}
		if (((getRelStateFlags(fromState)&4) == 0) && ((getRelStateFlags(toState)&4) != 0)){
		    dreamCompleteEvent(13);
		}

		// The search starts at index 1, so the player's own entry is ignored; with no stranger
		// left, dream 50 completes.
		if (AppEngine.indexOf(0, currentRelStates, 1) == -1) {
	        dreamCompleteEvent(50);
		}
		
		// Counts over all NPCs: every state with flag 1, every state with flag 2, and three or
		// more states with flag 4 each complete a dream.
		int romanticCount = 0;
		boolean allPos = true, allNeg = true;
		// allPos and allNeg stay true only if every NPC's state carries the flag. romanticCount counts
		// states with flag 4.
		for (int i = 1; i < currentRelStates.length; i++) {
			int relState = currentRelStates[i];
			if (allPos && (d_relStateFlags[relState] & 1) != 0) {
				allPos = true;
			} else {
				allPos = false;
			}
			if (allNeg && (d_relStateFlags[relState] & 2) != 0) {
				allNeg = true;
			} else {
				allNeg = false;
			}
			if ((d_relStateFlags[relState] & 4) != 0){
			    romanticCount ++;
			}
		}
		// Dreams 66 and 67 complete only when every NPC carries flag 1 or flag 2.
		if (allPos) {
		    dreamCompleteEvent(66);
		}
		if (allNeg) {
		    dreamCompleteEvent(67);
		}
		// Three or more NPCs in states with flag 4 complete dream 60.
		if (romanticCount >= 3) {
		    dreamCompleteEvent(60);
		}
		
		// display message box to player
		if (toState == 12) {
			// trigger special event
			m_engine.getSceneGame().triggerEvent(1, -1, sim);
		} else {
			// display message about state change
			int baseString = d_relStateToStrings[toState];
			// All states other than 12 show a message box naming the sim and the new state.
			int string1 = d_simNameStrings[sim];
			m_engine.dynamicString(-11, baseString, string1);
			m_engine.getSceneGame().showMessageBox(-11, getRelStateDescString(toState));
		}
	} // relationshipStateTransition()


	/**
	 * Special relationship and career actions. Four of them force a state change and return true;
	 * the others show a screen or toggle a flag and return false.
	 */
	private boolean actionEffectEvent(int toSim, int action, int effectFlags) {
		SceneGame scene = m_engine.getSceneGame();
		int curState = m_currentRelStates[toSim];
		int newState = -1;
		// Actions 85, 86 and 96 step from state 10 to 11, 11 to 12, and 12 to 13; action 95 takes
		// 9, 10 or 11 to 14.
		if (action == 85) {
			AppEngine.ASSERT(curState == 10, "non-partners becoming fiancees");
			newState = 11;
		} else if (action == 86) {
			AppEngine.ASSERT(curState == 11, "non-fiancees getting married");
			newState = 12;
		} else if (action == 96) {
			AppEngine.ASSERT(curState == 12, "non-spouse getting divorced");
			newState = 13;
		} else if (action == 95) {
			AppEngine.ASSERT(curState == 9 || curState == 10 || curState == 11, "non-date/partner/fiancee breakup");
			newState = 14;
		} else if (action == 97) {
			// Flag 2 makes getSimHome report house 0 for this sim, and action 98 clears it.
			setSimCurRelStateFlags(toSim, 2);
			scene.showMessageBox(769, 768);
		} else if (action == 98) {
			unsetSimCurRelStateFlags(toSim, 2);
			scene.showMessageBox(770, 765);
		} else if (action == 99) {
			// direct offer
			if ((effectFlags & 0x1000) != 0) {
				// Effect flag 0x1000 means the sim makes a direct offer and shows a message;
				// otherwise the next level of the player's career is offered when one exists.
				scene.showMessageBox(636, getSimName(toSim));
			} else {
				// player career
				int career = d_simCareers[0];
				int level = d_simCareerLevels[0];
				if (level < d_careerLevelFlags[career].length-1) {
					scene.showJobOffer(career, level+1, false);
				}
			}
		} else if (action == 100) {
			scene.showQuitJob();
		}
		
		// Only the state-changing actions return true, so the caller then skips the normal
		// triggers.
		if (newState != -1) {
			relationshipStateTransition(toSim, newState);
			return true;
		}
		return false;
	}



	/** Get the feedback animation for an NPC response. */
	public static int responseToFeedbackAnim(int response) {
		// Only the low four bits, the response code 0 to 6, select the anim.
		return RESPONSE_ANIMS[response & 0xf];
	}


	/**
	 * Shortens a full menu: actions whose group appears two or more times collapse into one group
	 * entry, with action -2 in the action array.
	 */
	public void compactContextMenu(short[] out_menu, short out_actions[], short[] full)		

// given a full menu, create a short menu
	{
		// full[0] is the item count and the actions start at full[5], the layout the other menu
		// builders here produce.
		AppEngine.menuClear(out_menu, full[1]);
		AppEngine.menuClear(out_actions, 24);
		
		// menu items start at index 5
		final short[] ACTION_STRINGS 		= d_actionStringIds;
		final short[] ACTION_GROUP_STRINGS 	= d_actionGroupStringIds;
		
		final int 	MENU_LENGTH = full[0];
		
		for (int i = 0; i < MENU_LENGTH; i++)
		{
			final int action 	= full[i + 5];
			final int group		= ACTION_GROUP_STRINGS[action];
			
			// Group 24 is never collapsed, and a group with one item stays a plain action.
			if (group != 24 && countContextMenuGroup(full, group) >= 2)
			{
				// The group entry is added at its first item's position, so the order follows the
				// full menu.
				if (!AppEngine.menuContains(out_menu, group)) // ok, first group item
				{
					AppEngine.menuAppendItem(out_menu, group);
					AppEngine.menuAppendItem(out_actions, -2);
				}
			}
			else
			{
				AppEngine.menuAppendItem(out_menu, 		ACTION_STRINGS[action]);
				AppEngine.menuAppendItem(out_actions, 	action);
			}			
		}
		
	}

	private int countContextMenuGroup(short[] full, int group)
	{
		int results = 0;
		
		final short[] ACTION_GROUP_STRINGS 	= d_actionGroupStringIds;
		
		final int 	MENU_LENGTH = full[0];
		
		// Each item scans the whole menu, so compacting costs the square of the menu length.
		for (int i = 0; i < MENU_LENGTH; i++)
		{
			final int action 	= full[i + 5];
			final int actionGroup		= ACTION_GROUP_STRINGS[action];
			
			if (actionGroup == group)
				results++;
		}
		
		return results;
	}
	
	public void filterContextMenu(short[] out_menu, short out_actions[], short[] full, int group)		// given a full menu, create a sub menu
	{
		// Keeps only the actions whose group string matches, in their order in the full menu.
		AppEngine.menuClear(out_menu, 		group);
		AppEngine.menuClear(out_actions, 	group);
		
		// menu items start at index 5
		final short[] ACTION_STRINGS 		= d_actionStringIds;
		final short[] ACTION_GROUP_STRINGS 	= d_actionGroupStringIds;
		final int 	MENU_LENGTH 			= full[0];		
		for (int i = 0; i < MENU_LENGTH; i++)
		{
			final int action 	= full[i + 5];
			final int actionGroup		= ACTION_GROUP_STRINGS[action];
			
			if (actionGroup == group)
			{
				AppEngine.menuAppendItem(out_menu, 		ACTION_STRINGS[action]);
				AppEngine.menuAppendItem(out_actions, 	action);
			}
		}
	}

	public void createCallContextMenu(short[] out_menu, short out_actions[], int action)
	{
		AppEngine.menuClear(out_menu, 		d_actionStringIds[action]);
		AppEngine.menuClear(out_actions, 	d_actionStringIds[action]);

		final int CUR_HOUSE = m_engine.getSimWorld().getHouseId();
		// Lists NPCs already met (state above 0) who do not live in the house the player is in.
		for (int i = 1; i < d_numSims; i++)
		{
			// getSimHome returns 0 for sims with flag 2, so those can be called from any house but
			// house 0.
			if (m_currentRelStates[i] != 0 && getSimHome(i) != CUR_HOUSE)
			{
				AppEngine.menuAppendItem(out_menu, d_simNameStrings[i]);
				AppEngine.menuAppendItem(out_actions, action);
			}
		}
		
	}

	public int getActionString(int action)
	{
		return d_actionStringIds[action];
	}

	public int getActionFlags(int action)
	{
		return d_actionFlags[action];
	}

	/**
	 * The sub-appearance the action's feedback phase plays when nothing else chose one.
	 */
	public int getActionWorldArg(int action)
	{
		return d_actionWorldArgs[action];
	}

	public int getActionPhaseCount(int action)
	{
		// Generic talk actions share action 26's phase array, so they report the same count.
		return d_actionPhases[action].length;
	}

	public int getActionPhase(int action, int index)
	{
		return d_actionPhases[action][index];
	}

	/**
	 * Fills the full menu for an object or a sim in the form createCallContextMenu uses: the title,
	 * then one string per offered action, with the action ids in step in the second array. The
	 * actions are the ones the object's type lists in the world data whose ACTIONFLAG conditions
	 * hold now. On a sim, an action is offered only while one of its effects applies to that sim
	 * (relationship state, commodity, traits, skills, needs), so the conditions of the effect table
	 * also rule the menu and an action without effects (one only NPCs do) is never offered.
	 */
	public void createContextMenu(MapObject object, short[] out_menu, short out_actions[])
	{
		// Each flag bit tested below hides the action when its condition fails; the order of the
		// tests does not change the result.
		SimWorld simWorld = m_engine.getSimWorld();

		// For a sim the checks look at that sim; for any other object they look at the player.
		final boolean IS_SIM			= object.getFlag(16384);
		// Non-sim objects use sim 0, so the home and greeting tests then look at the player.
		final int SIM					= IS_SIM ? object.getId() : 0;
		final boolean SLEEPING			= IS_SIM && ((MapObjectSim) object).isSleeping();
		// Compares the sim's home, or the player's, with the house currently loaded.
		final boolean AT_HOME			= getSimHome(SIM) == simWorld.getHouseId();
		final int PLAYER_CAREER			= getSimCareer(0);
		// One persona bit; actions that carry other persona bits are skipped.
		final int PERSONA_FLAGS			= getPersonaActionFlags();

		final int TITLE = IS_SIM ? getSimName(SIM) : object.getTypeString();
		AppEngine.menuClear(out_menu, 		TITLE);
		AppEngine.menuClear(out_actions, 	TITLE);

		// The world lists the actions for each object type, and the menu keeps that order.
		final short[] ACTIONS = simWorld.getObjectActions(object.getType());

		for (int i = 0; i < ACTIONS.length; i++)
		{
			final int action 	= ACTIONS[i];
			final int FLAGS		= d_actionFlags[action];

			// persona actions only for the player's persona
			if ((FLAGS & 0x3f000000) != 0 && (FLAGS & PERSONA_FLAGS) == 0)
				continue;

			// the object's state: on, off, idle, active, broken, dirty
			if ((FLAGS & 32) != 0 && !object.getRuntimeFlag(64))
				continue;
			// 32 needs runtime flag 64 set and 64 needs it clear; 128 and 256 need the object idle
			// or active.
			if ((FLAGS & 64) != 0 && object.getRuntimeFlag(64))
				continue;
			if ((FLAGS & 128) != 0 && !object.isIdle())
				continue;
			if ((FLAGS & 256) != 0 && !object.isActive())
				continue;
			// 512 hides the action on broken objects (runtime 256) and 1024 on dirty ones (runtime
			// 512).
			if ((FLAGS & 512) != 0 && object.getRuntimeFlag(256))
				continue;
			if ((FLAGS & 1024) != 0 && object.getRuntimeFlag(512))
				continue;

			// repairing and cleaning are only for broken and dirty objects
			if (action == 110 && !object.getRuntimeFlag(256))
				continue;
			if (action == 109 && !object.getRuntimeFlag(512))
				continue;

			// a sleeping sim only offers the sleeper actions, an awake one never does
			if (IS_SIM && ((FLAGS & 4) != 0) != SLEEPING)
				continue;

			// greeting until greeted, goodbye after
			if ((FLAGS & 8) != 0 && getSimCurRelStateFlags(SIM, 1))
				continue;
			if ((FLAGS & 16) != 0 && !getSimCurRelStateFlags(SIM, 1))
				continue;

			// home or away
			if ((FLAGS & 131072) != 0 && !AT_HOME)
				continue;
			if ((FLAGS & 65536) != 0 && AT_HOME)
				continue;

			// career
			if ((FLAGS & 2048) != 0 && getJobSearchCareerFromObject(object) == -1)
				continue;
			// 4096 needs the player's workplace object, 16384 the player's boss, and 32768 a sim
			// in the same career.
			if ((FLAGS & 4096) != 0 && (PLAYER_CAREER == -1 || getCareerRabbitHole(PLAYER_CAREER) != object.getType()))
				continue;
			// from half an hour before the shift to the end of its first hour
			if ((FLAGS & 8192) != 0 && (getTimeFlags(0) & 3) == 0)
				continue;
			// A sim here is SIM; for other objects SIM is 0, which matches a boss only when the
			// boss id is 0.
			if ((FLAGS & 16384) != 0 && (PLAYER_CAREER == -1 || getCareerBoss(PLAYER_CAREER) != SIM))
				continue;
			if ((FLAGS & 32768) != 0 && (PLAYER_CAREER == -1 || getSimCareer(SIM) != PLAYER_CAREER))
				continue;

			// a quest's finishing action needs the quest running with this sim and its conditions met
			if ((FLAGS & 8388608) != 0)
			{
				// The quest finished by this action must be running with this very sim and have
				// its turn-in condition met.
				final int QUEST = getQuestForActionFinish(action);
				// -2 and -1 never equal a sim id, so finished and idle quests fail this test.
				if (QUEST == -1 || m_questSims[QUEST] != SIM || !questConditionsSatisfied(QUEST))
					continue;
			}

			// relationship, commodity and trait conditions of the target sim
			if (IS_SIM && SIM != 0 && calcActionEffect(SIM, action) == -1)
				continue;

			// Each shown row has the action's string and, in the second array, the action id.
			AppEngine.menuAppendItem(out_menu, 		d_actionStringIds[action]);
			AppEngine.menuAppendItem(out_actions, 	action);
		}
	}

	public int getRelState(int sim)
	{
		return m_currentRelStates[sim];
	}

	public int getRelStateFlags(int state)
	{
		return d_relStateFlags[state];
	}

	public int getRelStateDescString(int state)
	{
		return d_relStateDescStrings[state];
	}

	/**
	 * Counts the sims the player knows, the ones past state 0. The player's own entry stays 0.
	 */
	public int getRelationshipNthCount()
	{
		return m_currentRelStates.length - AppEngine.countOf(0, m_currentRelStates);
	}

	public int getRelationshipNthItem(int index)
	{
		return AppEngine.indexOfNthElement(index, m_currentRelStates, 0);
	}

	/**
	 * Fills out with up to two (state, fill) pairs, one per relationship level, and -1 for the
	 * rest: the state a trigger of the current state leads to, taking on each level the trigger
	 * on the side the level is on now, and how far the level has gone towards it (0x10000 reached).
	 */
	public void getRelationshipLevels(int sim, int[] out)
	{
		// out must hold at least four entries; unused entries stay -1.
		AppEngine.fillArray(out, -1);

		final int RELSTATE 				= m_currentRelStates[sim];
		final int[] LEVELS 				= m_currentRelLevelsF[sim];
		final byte[] TO_STATES 			= d_relStateTriggerToStates[RELSTATE];
		final byte[] TRIGGER_LEVELS 	= d_relStateTriggerLevels[RELSTATE];
		final short[] TRIGGER_VALUES 	= d_relStateTriggerLevelValues[RELSTATE];

		int count = 0;
		// Stops after two pairs even when more levels exist.
		for (int level = 0; level < d_numRelLevels && count < 4; level++)
		{
			final int LEVEL_F = LEVELS[level];
			for (int i = 0; i < TO_STATES.length; i++)
			{
				final int VALUE = TRIGGER_VALUES[i];
				// A trigger counts only on the same level, with a nonzero value and the same sign
				// as the current level.
				if (TRIGGER_LEVELS[i] == level && VALUE != 0 && (VALUE < 0) == (LEVEL_F < 0))
				{
					out[count] 		= TO_STATES[i];
					// For example a friendship of 15 toward a trigger of 30 gives Fdiv(15, 30) =
					// 0x8000, halfway.
					out[count + 1] 	= MathExt.clip(MathExt.Fdiv(LEVEL_F, VALUE << 16), 0, 65536);
					count += 2;
					break;
				}
			}
		}
	}

	public boolean getSimCurRelStateFlags(int sim, int flags)
	{
		// True when any of the given bits are set for that sim.
		return (m_currentRelStateFlags[sim] & flags) != 0;
	}

	/**
	 * Sets flags for one sim (sim 0 holds the player's own). A flag the persona dreams count
	 * (toilets, showers, trash cans, slaps, insults, creeping out, watching sleep, beds) completes
	 * its dream once every other sim carries it.
	 */
	public void setSimCurRelStateFlags(int sim, int flags)
	{
		final short[] FLAGS = m_currentRelStateFlags;
		// Flags only accumulate here; unsetSimCurRelStateFlags clears them.
		FLAGS[sim] |= flags;

		// pairs of flag and dream
		final int[] DREAM_FLAGS = {4, 56, 8, 57, 16, 70, 32, 68, 64, 69, 128, 58, 256, 59, 1536, 52};
		// Each flag is checked separately, so one call with several bits may complete several
		// dreams.
		for (int i = 0; i < DREAM_FLAGS.length; i += 2)
		{
			final int FLAG = DREAM_FLAGS[i];
			// The player's own row never completes these dreams.
			if (sim != 0 && (flags & FLAG) != 0)
			{
				boolean all = true;
				// For 1536 either bed bit counts, since the test is a non-zero AND.
				for (int j = 1; j < d_numSims; j++)
				{
					if ((FLAGS[j] & FLAG) == 0)
					{
						all = false;
						break;
					}
				}
				if (all)
				{
					dreamCompleteEvent(DREAM_FLAGS[i + 1]);
				}
			}
		}
	}

	public void unsetSimCurRelStateFlags(int sim, int flags)
	{
		m_currentRelStateFlags[sim] &= ~flags;
	}

	/**
	 * Sets flags for every sim that lives in the house.
	 */
	public void setHouseCurRelStateFlags(int house, int flags)
	{
		// NPCs only; the player's row 0 is not touched.
		for (int i = 1; i < d_numSims; i++)
		{
			if (getSimHome(i) == house)
			{
				setSimCurRelStateFlags(i, flags);
			}
		}
	}

	public void clearAllRelStateFlags(int flags)
	{
		// Clears the bits for the player's row 0 as well.
		for (int i = 0; i < d_numSims; i++)
		{
			unsetSimCurRelStateFlags(i, flags);
		}
	}

	/**
	 * The player is welcome at home, and in another house while one of the sims living there is in
	 * a relationship state that gives the keys (state flag 32).
	 */
	public boolean isWelcome()
	{
		final int HOUSE = m_engine.getSimWorld().getHouseId();
		// House 0 counts as the player's home.
		if (HOUSE == 0)
			return true;

		for (int i = 1; i < d_numSims; i++)
		{
			// A sim in state flag 32 who lives in this house lets the player in.
			if (getSimHome(i) == HOUSE && (d_relStateFlags[m_currentRelStates[i]] & 32) != 0)
				return true;
		}
		return false;
	}

	/**
	 * Applies the effect of action, done by fromSim to toSim, and fills out with the answer:
	 * out[0] the response flags (a RESPONSEFLAG code 0 to 6 in the low bits, POSITIVE 16, NEGATIVE
	 * 32 and ROMANTIC 64 above it, and the effect's RESPOND_TARGET bit 0x4000), out[1] the response
	 * action and out[2] the effect anim of a new relationship state, -1 for none. The effect is
	 * chosen for the non-player sim. Relationships are kept towards the player only, so levels,
	 * states, commodities, history and quests change only when one side is the player.
	 */
	public void relationshipAction(int[] out, int fromSim, int toSim, int action)
	{
		// The defaults stand when no effect applies: response 0 and no action or anim.
		out[0] = 0;
		out[1] = -1;
		out[2] = -1;

		// The non-player side decides the effect; two NPCs use the target.
		final int SIM 		= (toSim != 0) ? toSim : fromSim;
		// The effect is chosen before the action enters the history, so repetition tests look only
		// at earlier actions.
		final int EFFECT 	= calcActionEffect(SIM, action);
		if (EFFECT == -1)
			return;

		final int EFFECT_FLAGS 	= d_actionEffectFlags[action][EFFECT];
		final int FRIENDSHIP 	= d_actionAffectFriendships[action][EFFECT];
		final int ROMANCE 		= d_actionAffectRomances[action][EFFECT];
		// Friendship and romance are added before grading. For example 2 + 2 = 4 gives code 5 with
		// the positive bit (21), and romance above 0 adds 64, making 85.
		final int CHANGE 		= FRIENDSHIP + ROMANCE;

		// the response code follows the size of the change
		int response;
		if (CHANGE <= -6)
			response = 0 | 32;
		else if (CHANGE <= -3)
			response = 1 | 32;
		else if (CHANGE < 0)
			response = 2 | 32;
		else if (CHANGE == 0)
			response = 3;
		else if (CHANGE < 3)
			response = 4 | 16;
		else if (CHANGE < 6)
			response = 5 | 16;
		else
			response = 6 | 16;

		if (ROMANCE > 0)
			response |= 64;

		final int RESPONSE_ACTION = d_actionResponseActions[action][EFFECT];

		// Of the effect's flags, only the 0x4000 bit is passed on in the answer.
		out[0] = response | (EFFECT_FLAGS & 16384);
		out[1] = RESPONSE_ACTION;

		// Two NPCs talking get an answer but change no state.
		if (fromSim != 0 && toSim != 0)
			return;

		// the sim showed its trait
		final int TRAIT = d_actionConditionTraits[action][EFFECT];
		// A trait condition that matched counts as one sighting; three sightings reveal the trait.
		if (TRAIT != -1)
		{
			tryDiscoverTrait(SIM, TRAIT);
		}

		// the commodity rises, the others fade
		final int COMMODITY = d_actionAffectCommodities[action][EFFECT];
		if (COMMODITY != -1)
		{
			final int[] WANTS = m_commodityLevelsF[SIM];
			// The new level is worked out before the decay, so the target commodity gains its
			// amount on its old value.
			final int LEVEL = WANTS[COMMODITY] + (d_actionAffectCommodityAmounts[action][EFFECT] << 16);
			// Every commodity, the target too, first fades by 10 (0xa0000); the target is then
			// overwritten.
			decayCommodities(SIM, 0xa0000);
			// Commodities are capped at 200 (0xc80000).
			WANTS[COMMODITY] = MathExt.clip(LEVEL, 0, 0xc80000);
		}

		// newest first
		final short[] HISTORY = m_actionHistories[SIM];
		// The history shifts right by one and the oldest entry falls off the end.
		System.arraycopy(HISTORY, 0, HISTORY, 1, HISTORY.length - 1);
		HISTORY[0] = (short) action;

		// Action flag 8 marks a greeting, which sets the greeted flag; createContextMenu then
		// offers goodbye instead.
		if ((d_actionFlags[action] & 8) != 0)
		{
			setSimCurRelStateFlags(SIM, 1);
		}

		// talking with someone is what fills the player's social need
		if ((d_actionFlags[action] & 1) != 0)
		{
			// Motive 4 gains 5 (0x50000).
			adjustMotiveLevel(4, 0x50000);
		}

		if (fromSim == 0)
		{
			// The player's actions count toward dreams: commodity 1 completes 18 and sets CREEPED,
			// commodity 2 completes 17 and sets INSULTED, and response action 11 completes 16 and
			// sets QUEST_ANNOY.
			if (COMMODITY == 1)
			{
				dreamCompleteEvent(18);
				setSimCurRelStateFlags(SIM, 128);
			}
			else if (COMMODITY == 2)
			{
				dreamCompleteEvent(17);
				setSimCurRelStateFlags(SIM, 64);
			}
			if (RESPONSE_ACTION == 11)
			{
				dreamCompleteEvent(16);
				setSimCurRelStateFlags(SIM, 16384);
			}
		}

		// The state is read before the levels change, so any transition below can be seen.
		final int OLD_STATE = m_currentRelStates[SIM];

		// The levels change before the special events and triggers are checked.
		adjustRelLevels(SIM, FRIENDSHIP, ROMANCE);

		boolean changed = false;
		if ((EFFECT_FLAGS & 8) != 0)
		{
			changed = actionEffectEvent(SIM, action, EFFECT_FLAGS);
		}
		// At most one transition: a special event first, then a first meeting, then the normal
		// triggers.
		if (!changed && !checkRelationshipStranger(SIM))
		{
			checkRelationshipTriggers(SIM);
		}

		final int NEW_STATE = m_currentRelStates[SIM];
		if (NEW_STATE != OLD_STATE)
		{
			// A changed state asks for its effect anim.
			out[2] = d_relStateEffectAnims[NEW_STATE];
		}

		if (fromSim == 0)
		{
			// Effect flag 0x2000 allows new quests; finishing and running quests are still checked
			// without it.
			questCheckTriggers(SIM, action, (EFFECT_FLAGS & 8192) != 0);
		}
	}
	public int getDominantCommodity(int id)
	{
		final int[] WANTS = m_commodityLevelsF[id];
		
		final int COUNT = WANTS.length;

		// Only levels above 0 count, and ties keep the lower index. With every commodity at 0 the
		// result is 3.
		int max = 0;
		int dominant = 3;
		for (int i = 0; i < COUNT; i++)
		{
			if (WANTS[i] > max)
			{
				max 	 = WANTS[i];
				dominant = i;
			}
		}
		return dominant;
	}
	
	
	private int relStateToRelStateBit(int state)

	// maps a relationship state to its condition bit
	{
		// Each state has its own condition bit. Bit 1 is never returned, so after inversion bit 0
		// of a condition word never matches.
		switch (state)
		{
			case 0:				return 2;
			case 1: 			return 4;
			case 2: 			return 32;
			case 3: 			return 1024;
			case 4: 			return 2048;
			case 5: 			return 8;
			case 6: 			return 64;
			case 7: 			return 128;
			case 8: 			return 16;
			case 9: 			return 256;
			case 10: 			return 512;
			case 11: 			return 4096;
			case 12: 			return 8192;
			case 13: 			return 16384;
			case 14:			return 32768;
		}
		
		// Unknown states assert and use state 0's bit.
		AppEngine.ASSERT(false, "invalid state");
		
		return 2;
	}
	
	private boolean checkActionHistory(int id, int actionId, int count, int last)
		
	// returns true if the action was repeated count times within the last
		// last actions
		
	{
		boolean result = false;
		
		final short[] ACTION_LIST = m_actionHistories[id];
		
		int hits = 0;
		
		// Looks at the newest last entries only; the caller always passes last of 10 or less, the
		// history's length.
		for (int i = 0; i < last; i++)
		{
			if (ACTION_LIST[i] == actionId)
			{
				hits++;
				if (hits >= count)
				{
					result = true;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Finds which effect of an action applies to a sim: the last one in the table whose conditions
	 * all hold, or -1.
	 */
	private int calcActionEffect(int id, int actionId)
	
	// figure out which effect applies to the action for a given sim
	
	{
		int result = -1;

		// The sim's dominant commodity, relationship state bit and traits are tested against each
		// effect.
		final int DOMINANT_COMMODITY 	= getDominantCommodity(id);
		final int RELSTATE 				= m_currentRelStates[id];
		final int RELSTATE_BIT			= relStateToRelStateBit(RELSTATE);
		
		
		final byte[] 	ACTION_CONDITION_COMMODITIES 	= d_actionConditionCommodities[actionId];
		final byte[] 	ACTION_CONDITION_TRAITS 		= d_actionConditionTraits[actionId];
		final int[] 	ACTION_CONDITION_RELSTATES 		= d_actionConditionRelStates[actionId];
		final short[] 	ACTION_EFFECT_FLAGS 			= d_actionEffectFlags[actionId];
	
		// Scanning from the end means effects listed later take priority over earlier ones.
		for (int i = ACTION_CONDITION_COMMODITIES.length - 1; i >= 0; i--) // yes, backwards, first matching wins
		{
			// check commodity
			final int COMMODITY = ACTION_CONDITION_COMMODITIES[i];
			// -1 means no commodity condition.
			if (COMMODITY != -1)
			{
				if (COMMODITY != DOMINANT_COMMODITY)
					continue;
			}
			
			// check trait
			final int TRAIT = ACTION_CONDITION_TRAITS[i];
			// -1 means no trait condition; otherwise the sim must have that trait in its list.
			if (TRAIT != -1)
			{
				if (hasSimGotTrait(id, TRAIT) == -1)
					continue;
			}
			
			// check relationship
			final int RELATIONSHIP = ACTION_CONDITION_RELSTATES[i];
			// 0 means no relationship condition; otherwise the sim's state bit must be in the
			// word.
			if (RELATIONSHIP != 0)
			{
				if ((RELATIONSHIP & RELSTATE_BIT) == 0)
					continue;
			}
			
			// does this action effect depend on repetition?
			final int EFFECT_FLAGS 	= ACTION_EFFECT_FLAGS[i];
			// Bits 1, 2 and 4 ask for a repeated action, tested in that priority: bit 1 before bit
			// 4 before bit 2.
			switch (EFFECT_FLAGS & 0x7)
			{
				case 0:
					break;

				default:
				{
					int count = 0;
					int last = 0;
					
					if ((EFFECT_FLAGS & 0x1) != 0)
					{
						// twice within the last 4 actions
						count 	= 2;
						last	= 4;
					}
					else if ((EFFECT_FLAGS & 0x4) != 0)
					{
						// 6 times within the last 10 actions
						count 	= 6;
						last 	= 10;
					}
					else if ((EFFECT_FLAGS & 0x2) != 0)
					{
						// 3 times within the last 6 actions
						count 	= 3;
						
						last	= 6;
					}
								
					// For example bit 1 needs this action twice among the last four done with this
					// sim.
					if (!checkActionHistory(id, actionId, count, last))
						continue;
				}
					break;
					
			}
			
			// skill level condition
			if ((EFFECT_FLAGS & 0x1F0) != 0)
			{
				// Bits 0x10 to 0x100 pick skill 0 to 4, and 0x200 raises the needed rank from 1 to
				// 3.
				boolean change = false;
				
				// The lowest set bit wins, so 0x30 tests skill 0.
				final int SKILL = (EFFECT_FLAGS & 0x10) != 0 	?
								0 								:
								(EFFECT_FLAGS & 0x20) != 0		?
								1								:
								(EFFECT_FLAGS & 0x40) != 0		?
								2								:
								(EFFECT_FLAGS & 0x80) != 0 		?
								3								:
										4;
				
				final int LEVEL = m_skillLevelsF[SKILL];
				
				// These tests read the skills of sim id's row in m_skillLevelsF.
				final int EXPECTED_LEVEL = ((EFFECT_FLAGS & 0x200) != 0) ? 3 << 16 : 1 << 16;
				if (LEVEL >= EXPECTED_LEVEL)
					change = true;
					
				if (!change)
					continue;
			}
			
			// buff trigger condition
			if ((EFFECT_FLAGS & 0xC00) != 0)
			{
				// 0x800 needs buff 4's triggers; 0x400 alone needs buff 1's. The buff need not be
				// active.
				boolean result1 = ((EFFECT_FLAGS & 0x800) != 0) ? buffTriggerConditionsExist(4) : buffTriggerConditionsExist(1);
				if (!result1)
					continue;
			}
			
			// asking for better work needs a career with a reachable next level
			if (actionId == 99 && (EFFECT_FLAGS & 0x8) != 0 && (EFFECT_FLAGS & 0x1000) == 0)
			{
				// For action 99 without 0x1000, the player needs a job with a next level whose
				// requirements are met.
				final int CAREER = d_simCareers[0];
				
				if (CAREER == -1) // no job yet
					continue;
				
				// new job & level for this career?
				final int LEVEL = d_simCareerLevels[0];
				if (LEVEL >= d_careerLevelDescStrings[CAREER].length - 1 || !careerRequirementsMet(CAREER, LEVEL + 1))
					continue;
			}
			
			// The first match from the end is returned.
			result = i;
			break;
		}
		
		return result;
	}
	
	public boolean actionAccept(int id, int targetId, int queryActionId)

	// true: yes, I'm gonna do it
	// false: sorry, not possible at the moment
	{
		boolean result = true;

		if (id == 0) // only actions started by the player can be refused
		{
			// An effect must apply to the target for the query; only the player's requests can be
			// refused.
			final int EFFECT 		= calcActionEffect(targetId, queryActionId);
			// Effect flag 0x1000 means refusal.
			final short POS_FLAGS 	= d_actionEffectFlags[queryActionId][EFFECT];
			
			// sim is reluctant?
			if ((POS_FLAGS & 0x1000) != 0)
			{
				result = false;
			}
		}
		
		return result;
	}
	
	public int getActionTalkIcon(int actionId)
	
	// used to get the speech bubble icon for a given action
	
	{
		int flags = 0;
	
		// Maps the action to a speech category mask; an unknown action asserts and falls into the
		// insult case.
		switch (actionId)
		{
			default:
				AppEngine.ASSERT(false, "unknown action with talk phase");
				// fall through
			case 19:
			case 20:
			case 28:
			case 90:
			case 91:
			case 92:
			{
				flags = 16;
				break;
			}
			
			case 26:
			case 27:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
			case 44:
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
			case 50:
			case 51:
			case 52:
			case 53:
			case 54:
			case 55:
			case 56:
			case 57:
			case 58:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 80:
			case 81:
			case 85:
			case 86:
			case 87:
			case 88:
			case 89:
			case 95:
			case 96:
			case 97:
			case 98:
			case 99:
			case 100:
			case 101:
			case 102:
			case 103:
			case 136:
			case 137:
			case 140:
			{
				flags = 1;
				break;
			}

			case 59:
			case 67:
			case 72:
			{
				flags = 4;
				break;
			}
			
			case 60:
			{
				flags = 64;
				break;
			}

			case 68:
			case 73:
			{
				flags = 128;
				break;
			}
			
			case 69:
			case 74:
			{
				flags = 512;
				break;
			}
			
			case 71:
			case 75:
			case 138:
			case 139:
			{
				flags = 256;
				break;
			}
			
			case 76:
			case 77:
			case 78:
			{
				flags = 32;
				break;
			}
			
			case 94:
			{
				flags = 8;
				break;
			}
			
			// Action 112 sets every bit, so any icon can come up.
			case 112:
			{
				flags = -1;
				break;
			}
		}
		
		int count = 0;
		// First counts the matching icons, then draws one index at random and finds that icon in a
		// second pass.
		for (int i = 0; i < SPEECHICONS.length; i += 2)
		{
			if ((SPEECHICONS[i + 1] & flags) != 0)
				count++;
		} // for
		
		// rand is given 0 and count - 1 as an index range, so each matching icon is equally
		// likely.
		int chosen = 0 + 
			m_engine.rand(0, count - 1);
		count = 0;
		
		for (int i = 0; i < SPEECHICONS.length; i += 2)
		{
			if ((SPEECHICONS[i + 1] & flags) != 0)
			{
				if (count == chosen)
				{
					return SPEECHICONS[i];
				}
				count++;
			}
		}
		
		// 195 is the last pair's icon, which is kept as the fallback.
		return 195;
	}



	public static final void DEBUG_CHANCE(String text)
	{
	}


	/**
	 * Result codes follow performChanceCardOutcome: 1 promotes, 2 demotes, 3 fires, 4 gives an
	 * item and 5 gives cash.
	 */
	private boolean chanceCardAppropriate(int card)

	// some cards will make no sense, for example when they give you a promotion
	// when you're already at the max level -- so we only use appropriate ones
	
	{
		final int RESULT_NO_1 	= d_chanceCardResultNo1s[card];
		final int RESULT_NO_2 	= d_chanceCardResultNo2s[card];
		final int RESULT_YES_1 	= d_chanceCardResultYes1s[card];
		final int RESULT_YES_2 	= d_chanceCardResultYes2s[card];
		
		// The player must have a job when a chance card is drawn.
		final int career = getSimCareer(0);
		AppEngine.ASSERT(career != -1, "chance card means sim should have a job");
		boolean result = true;
		final int cardExpected = 2;
		
		
		// check for demotion with level 0
		
		final int level = getSimCareerLevel(0);
		
		// A card that could demote is skipped at level 0.
		if (	RESULT_YES_1 == cardExpected
			||	RESULT_YES_2 == cardExpected
			||	RESULT_NO_1 == cardExpected
			||	RESULT_NO_2 == cardExpected )
		{
			if (level == 0)
			{
				result = false;
				DEBUG_CHANCE("avoiding demotion card");
			}
		}
		
		
		
		// check for promotion with last level
		
		if (result)
		{
			// A card that could promote is skipped at the top level.
			final int	maxLevel = d_careerLevelDescStrings[career].length - 1;

			if (	RESULT_YES_1 == 1
				||	RESULT_YES_2 == 1
				||	RESULT_NO_1 == 1
				||	RESULT_NO_2 == 1 )			
			{
				if (level == maxLevel)
				{
					result = false;
					DEBUG_CHANCE("avoiding promotion card");
				}				
			}
		}
	
		return result;	
	}


	public int getChanceCardForWork()

	// returns id of a random chance card
	{
		// At least one card must pass chanceCardAppropriate, or this loop never returns.
		for (;;)
		{
			// Draws cards at random until one fits the player's job; with at least one card that
			// fits, the loop ends.
			final int RESULT = m_engine.rand(0, d_chanceCardPrompts.length - 1);
			DEBUG_CHANCE("trying card: " + RESULT);		
			
			if (chanceCardAppropriate(RESULT))
			{
				DEBUG_CHANCE("final card: " + RESULT);
				
				return RESULT;
			} //if		
		}

	} // getChanceCardForWork

	public int getChanceCardOutcome(int chanceCard, boolean yesOrNo)

	// user clicked on yes or no; what is the outcome
	{
		final int RESULT = m_engine.randPercent();
		// For example a yes percentage of 60: a roll below 60 gives outcome 0, otherwise 1; the no
		// branch gives 2 or 3.
		return yesOrNo ? 	RESULT < d_chanceCardYesPercents[chanceCard] ? 0 :1 :
							RESULT < d_chanceCardNoPercents[chanceCard]  ? 2 : 3;
	}

	public int getChanceCardPromptString(int chanceCard)
	{
		return d_chanceCardPrompts[chanceCard];
	}

	/**
	 * An unknown outcome asserts and then falls into outcome 0's string.
	 */
	public int getChanceCardOutcomeString(int chanceCard, int outcome)
	{
		
		int result = 0;
		
		switch (outcome)
		{
			default:
				AppEngine.ASSERT(false, "invalid outcome");
				// fall through
			case 0:
				result = d_chanceCardResultYes1Strings[chanceCard];
				break;
				
			case 1:
				result = d_chanceCardResultYes2Strings[chanceCard];
				break;
				
			case 2:
				result = d_chanceCardResultNo1Strings[chanceCard];
				break;
				
			case 3:
				result = d_chanceCardResultNo2Strings[chanceCard];
				break;
		}
		return result;
	}

	public void performChanceCardOutcome(int chanceCard, int outcome)
	{
		int result = 0;
		
		// The outcome picks one of the card's four result codes, with the same fall-through as the
		// strings.
		switch (outcome)
		{
			default:
				AppEngine.ASSERT(false, "invalid outcome");
				// fall through
			case 0:
				result = d_chanceCardResultYes1s[chanceCard];
				break;
				
			case 1:
				result = d_chanceCardResultYes2s[chanceCard];
				break;
				
			case 2:
				result = d_chanceCardResultNo1s[chanceCard];
				break;
				
			case 3:
				result = d_chanceCardResultNo2s[chanceCard];
				break;
		}
		
		final int CAREER = d_simCareers[0];
		final int LEVEL = d_simCareerLevels[0];
		
		switch (result)
		{
			// A promotion also completes dream 54 before the new level is accepted.
			case 1: // promote
				dreamCompleteEvent(54);
					careerAcceptJob(CAREER, LEVEL + 1);
				
					break;
			
			case 2:// demote
				// chanceCardAppropriate keeps demotion cards away from level 0, so this level
				// stays valid.
				careerAcceptJob(CAREER, LEVEL - 1);
				
				break;
				
			case 3: // fired

				careerAcceptJob(-1, 0);
				
				break;
				
			case 4: // career item
			{
				
				int near = -1;
				int how = 1;

				
				// Each of careers 0 to 4 has its own item; any other career leaves -1.
				switch (CAREER)
				{
					case 0:
						near = 21;
						break;
					case 1:
						near = 10;
						break;
					case 2:
						near = 22;
						break;
					case 3:
						near = 32;
						break;
					case 4:
						near = 17;
						break;
				}
				
				// The item goes in one unit at a time, capped at its maximum.
				adjustInventory(near, how);

				break;
			}
				
			case 5:	
			
				// Cash cards pay 1000 and can complete the cash dreams.
				adjustMoney(1000);
				break;
		}
		

	}

	private void initQuests()
	{
		// Allocated once, one entry per quest in the table.
		if (m_questSims == null)
		{
			m_questSims = new byte[d_questPrompts.length];
			m_questTimes = new int[d_questPrompts.length];
		}
		
		
		// -1 means no quest is running and none has started.
		AppEngine.fillArray(m_questSims, -1);
		AppEngine.fillArray(m_questTimes, -1);		
	}	
	
	public int getQuestPromptString(int id)
	{
		return d_questPrompts[id];
	}	

	public int getQuestMessageString(int id)
	{
		return d_questMessages[id];
	}		
	
	public int getQuestFlags(int id)
	{
		return d_questFlags[id];
	}	
	
	private int getQuestForActionFinish(int actionId)
	{
		// -1 when no quest ends with this action.
		return AppEngine.indexOf(actionId, d_questFinishActions);
	}

	public static final void DEBUG_QUEST(String text)
	{
	}

	private void questCheckTriggers(int id, int actionId, boolean canStartQuests)
	{
		// Walks the quests this sim can give: finishing a running one, restarting a stale one, or
		// starting a new one. It stops at the first quest that finishes or starts.
		final int _gameTimeAbs = getGameTimeAbs();
		
		// Each NPC has its own list of quest ids.
		final byte[] QUESTS =  d_simQuests[id];
		
		for (int i = 0; i < QUESTS.length; i++)
		{
			// The stored time is when this quest last started or finished.
			final int QUEST_ID 	= QUESTS[i];
			final int TIME 		= m_questTimes[QUEST_ID];
			boolean retrig = false;

			// The quest is running with this very sim.
			if (m_questSims[QUEST_ID] == id)
			{
				// status is active
				if (d_questFinishActions[QUEST_ID] == actionId)
				{
					// completed
					m_engine.getSceneGame().triggerFetchQuestEnd(QUEST_ID, id);
					// Finishing hands over to the scene, which is expected to call questCompleted.
					return;
				}
				else
				{
					// check for re-start of quest
					if (_gameTimeAbs - TIME < 1440)
					{
						DEBUG_QUEST("skip sim currently active");
						// A running quest started less than a day ago is left alone.
						continue;
					}
					
					// A quest running for a day or more may restart without the checks below.
					retrig = true;
					DEBUG_QUEST("retrigger?");
				}
			}
			else
			{
				// quest active with another sim?
				
				if (m_questSims[QUEST_ID] != -1)
				{
					// yes: bug out
					
					DEBUG_QUEST("skip active");
					// Any other value, including -2 for a one-off quest already done, skips the
					// quest.
					continue;
				}
				
			}
			
			// can i start a new quest?
			if (!canStartQuests)
			{
				DEBUG_QUEST("skip supressed");
				// Without effect flag 0x2000, no quest starts or restarts.
				continue;
			}
			
			// trigger quest?
			if (AppEngine.indexOf(actionId, d_questTriggerActions[QUEST_ID]) != -1)
			{
				// check that it hasn't been completed too recently
				if (!retrig)
				{
					// check for one quest for any one sim at a time 
					if (AppEngine.indexOf(id, m_questSims) != -1)
					{
						DEBUG_QUEST("other active");
						// A sim runs only one quest at a time.
						continue;
					}
					
					// check last time for completion
					if (TIME != -1)
					{
						if (_gameTimeAbs - TIME < 1440)
						{
							DEBUG_QUEST("skip time");
							// A finished quest waits a full day before it can start again.
							continue;
						}
					}
					
					// chance to turn on
					if (m_engine.randPercent() > 30)
					{
						DEBUG_QUEST("skip chance");
						// Each qualifying action starts the quest with a 30 in 100 chance.
						continue;
					}
				}
							
				// yes, do it!
				m_questTimes[QUEST_ID] = getGameTimeAbs();
				// The start time was stored just above; questStart then records the sim and clears
				// old progress.
				questStart(QUEST_ID, id);
				return;
			}
			
		} // for
		
	}
	
	private void questStart(int questId, int simId)
	{
		// Asserts that the quest is free or already held by this sim, as for a restart.
		AppEngine.ASSERT(m_questSims[questId] == -1 || m_questSims[questId] == simId, "quest already in progress");
		
		m_questSims[questId] = (byte) simId;
		
		m_engine.getSceneGame().triggerFetchQuest(questId, simId);
		
		// Clears the flag that questConditionsSatisfied checks for this quest, so progress from
		// before the start does not count. The two switches must list the same quests, sims and
		// bits.
		switch (questId)
		{
			case 0:
			{
				unsetSimCurRelStateFlags(1, 4096);
				break;
			}
			
			case 1:
			{
				unsetSimCurRelStateFlags(1, 2048);
				break;
			}
			
			case 4:
			{
				unsetSimCurRelStateFlags(2, 8192);
				break;
			}
			
			case 9:
			{
				unsetSimCurRelStateFlags(13, 4096);
				break;
			}
			
			case 16:
			{
				unsetSimCurRelStateFlags(4, 4096);
				break;
			}
			
			case 17:
			{
				unsetSimCurRelStateFlags(4, 16384);
				break;
			}
			
			case 18:
			{
				unsetSimCurRelStateFlags(4, 2048);
				break;
			}
			
			case 19:
			{
				unsetSimCurRelStateFlags(2, 4096);
				break;
			}
			
			case 20:
			{
				unsetSimCurRelStateFlags(2, 16384);
				break;
			}
			
			case 21:
			{
				unsetSimCurRelStateFlags(2, 2048);
				break;
			}
			
			case 29:
			{
				unsetSimCurRelStateFlags(7, 4096);
				break;
			}
		}
	}
	
	public void questCompleted(int questId)
	{
		// A cash reward is paid through adjustMoney, so it may complete the cash dreams.
		final int RAISE = d_questRewardCash[questId];
		
		if (RAISE != 0)
			adjustMoney(RAISE);
		
		final int ITEM = d_questGiveItem[questId];			
		if (ITEM != -1)
		{
			// The required item is handed over; the player must hold at least one.
			AppEngine.ASSERT(m_inventory[ITEM] > 0, "invalid giving");
			adjustInventory(ITEM, -1);
		}	
		
		// one-off quests are marked as done for good
		final byte FLAG = (d_questFlags[questId] & 1) != 0	?	(byte) -2 : (byte) -1;
		// -2 marks a one-off quest as done for good, and -1 lets the quest start again.
		m_questSims[questId] = FLAG;
	
		// Stored as a finish time, so questCheckTriggers waits a day before starting it again.
		m_questTimes[questId] = getGameTimeAbs();
		
		// Quest 22 also gives item 48.
		if (questId == 22)
		{
			adjustInventory(48, 1);
		}
	}
	
	private boolean questConditionsSatisfied(int questId)

	// can it be turned in properly?
	{
		// Each case reads the flag that questStart cleared on that quest's sim; the bits match
		// QUEST_TRASHED (0x1000), QUEST_SLAP (0x800), QUEST_LAUGH (0x2000) and QUEST_ANNOY
		// (0x4000).
		boolean satisfied = true;
		final short[] FLAGS 		 = m_currentRelStateFlags;
		
		switch (questId)
		{
			case 0:
			{
				satisfied = (FLAGS[1] & 0x1000) != 0;
				break;
			}
			
			case 1:
			{
				satisfied = (FLAGS[1] & 0x800) != 0;
				break;
			}
			
			case 4:
			{
				satisfied = (FLAGS[2] & 0x2000) != 0;
				break;
			}
			
			case 9:
			{
				satisfied = (FLAGS[13] & 0x1000) != 0;
				break;
			}
			
			case 16:
			{
				satisfied = (FLAGS[4] & 0x1000) != 0;
				break;
			}
			
			case 17:
			{
				satisfied = (FLAGS[4] & 0x4000) != 0;
				break;
			}
			
			case 18:
			{
				satisfied = (FLAGS[4] & 0x800) != 0;
				break;
			}
			
			case 19:
			{
				satisfied = (FLAGS[2] & 0x1000) != 0;
				break;
			}
			
			case 20:
			{
				satisfied = (FLAGS[2] & 0x4000) != 0;
				break;
			}	
			
			case 21:
			{
				satisfied = (FLAGS[2] & 0x800) != 0;
				break;
			}		
			
			case 29:
			{
				satisfied = (FLAGS[7] & 0x1000) != 0;
				break;
			}

			default:
				// Quests without their own case need a required item, and are met while the player
				// holds one.
				AppEngine.ASSERT(d_questGiveItem[questId] != -1, "invalid quest items");
				satisfied = getInventoryCount(d_questGiveItem[questId]) > 0;
				break;
		}
		
		return satisfied;
	}
		
	private void initSims()
	
	// initialize the player traits
	{
		// The player's trait row always ends up with PLAYER_TRAITS (5) slots; resetRMSGameData has
		// already set them to -1.
		if (d_simTraits[0].length != 5)
		{
			d_simTraits[0] = new byte[5];
			AppEngine.fillArray(d_simTraits[0], -1);
		}		
	}

	public int getSimCount()
	{
		return d_numSims;
	}

	public int getSimName(int id)
	{
		return d_simNameStrings[id];
	}

	public int getSimPartner(int id)
	{
		return d_simPartners[id];
	}
	

	public int getSimMacromapColor(int id)
	{
		return d_simMacromapColors[id];
	}

	public int getSimAttribute(int simId, int attrib)
	{
		return d_simAttributes[simId][attrib];
	}

	public int getSimHome(int simId)
	{
		// Sims with flag 2 report house 0.
		return getSimCurRelStateFlags(simId, 2) ? 0 : d_simHomes[simId];
	}
	
	public int getSimCareerLevel(int simId)
	{
		// With the bonus unlocked, sim 10 reports the top level of career 4, matching
		// getSimCareer.
		if (simId == 10 && m_engine.isBonusUnlocked())
		{
			return d_careerLevelDescStrings[4].length - 1;
		}

		return d_simCareerLevels[simId];
	}

	public boolean tryDiscoverTrait(int simId, int traitId)
	{
		// Called only for traits the sim has; hasSimGotTrait would return -1 otherwise.
		byte[] simTraitsKnown = m_knownTraits[simId];
		int traitIndex = hasSimGotTrait(simId, traitId);

		// Counts stop at 3, and only the call that reaches 3 shows the ticker and returns true.
		if (simTraitsKnown[traitIndex] < 3)
		{
			simTraitsKnown[traitIndex]++;
			if (simTraitsKnown[traitIndex] == 3)
			{
				int simName = getSimName(simId);
				int traitDesc = d_traitDescStrings[traitId];

				m_engine.dynamicString(-12, 412, simName, traitDesc);

				m_engine.getSceneGame().showTickerMessage(-12, -1);
				return true;
			}
		}

		return false;
	}

	public int getSimTraitCount(int simId)
	{
		// For the player this is 5 after initSims, filled or not.
		return d_simTraits[simId].length;
	}

	public int getSimTrait(int simId, int traitIndex)
	{
		return d_simTraits[simId][traitIndex];
	}

	//	number of player trait slots that are filled (empty slots hold -1)
	public int getNumPlayerTraits()
	{
		byte[] playerTraits = d_simTraits[0];
		return playerTraits.length - AppEngine.countOf(-1, playerTraits);
	}

	//	adds a trait to the player, removing the trait it excludes first
	public void traitPlayerAdd(int traitId)
	{
		// A trait already held is ignored. Its exclude is removed first, which can free a slot.
		if (hasSimGotTrait(0, traitId) == -1)
		{
			int excludes = d_traitExcludes[traitId];
			if (excludes != -1)
			{
				traitPlayerRemove(excludes);
			}

			// With all five slots full the trait is not added.
			int freeSlot = hasSimGotTrait(0, -1);
			if (freeSlot != -1)
			{
				d_simTraits[0][freeSlot] = (byte)traitId;
			}
		}
	}

	public void traitPlayerRemove(int traitId)
	{
		// Only the first slot with the trait is cleared.
		int slot = hasSimGotTrait(0, traitId);
		if (slot != -1)
		{
			d_simTraits[0][slot] = -1;
		}
	}

	public int getPresetCount()
	{
		return d_numPresets;
	}

	public byte[] getAttributePreset(int index)
	{
		// Returns the stored row, not a copy.
		return d_simPresets[index];
	}

	public void setPlayerSimAttribute(int attrib, int value)
	{
		d_simAttributes[0][attrib] = (byte)value;
	}

	public int getSimByName(int simNameStringId)
	{
		// The search starts at 1, so the player's name never matches.
		return AppEngine.indexOf(simNameStringId, d_simNameStrings, 1);
	}

	public int getSimCareer(int simId)
	{
		// With the bonus unlocked, sim 10 reports career 4.
		if (simId == 10 && m_engine.isBonusUnlocked())
		{
			return 4;
		}

		return d_simCareers[simId];
	}

	public boolean hasSimGotFlag(int simId,int flag)
	{
		// Flags come from the data file and do not change at runtime.
		byte flags =  d_simFlags[simId];
		return(flags & flag) != 0;
	}

	//	returns the index of the trait in the sim's trait list, or -1
	public int hasSimGotTrait(int simId, int traitId)
	{
		// Returns the trait's slot in the sim's list, or -1; searching for -1 finds a free player
		// slot.
		return AppEngine.indexOf(traitId, d_simTraits[simId]);
	}

	//	a trait is discovered once it has been noticed 3 times
	public boolean isTraitDiscovered(int simId, int traitId)
	{
		// The known count is kept per slot, so the trait's slot is looked up first.
		int index = hasSimGotTrait(simId, traitId);
		return index != -1 ? m_knownTraits[simId][index] >= 3 : false;
	}

	public boolean acceptInvitation(int simId)
	{
		int relState = m_currentRelStates[simId];
		// States 2, 3 and 4 decline, and so does a sim inside its sleep window or not off work.
		return relState != 2 && relState != 3 && relState != 4 && (getTimeFlags(simId) & 0x10) == 0
				&& (getTimeFlags(simId) & 8) != 0;
	}

	public void update(int timeStep)
	{
		// Game time and the career offer advance even during an alert delay.
		updateGameTime(timeStep);
		updateCareer(timeStep);

		// isDelayed is checked again before each group, so a delay started this tick (updateBuffs
		// may call delayAlerts) stops the later groups.
		if (!isDelayed())
		{
			updateMotives(timeStep);
			updateBuffs(timeStep);
		}

		if (!isDelayed())
		{
			updateRelationships(timeStep);
		}

		if (!isDelayed())
		{
			updateDreams(timeStep);
		}

		// The delay counts down by the same timeStep and stops at 0. For example 2500 units take
		// 25 steps of 100.
		if (isDelayed())
		{
			m_timeoutDelay = Math.max(m_timeoutDelay - timeStep, 0);
		}
	} //update

	public void newScene()
	{
		// A new scene clears fast-forward, the last NPC, motive adjustments, greetings,
		// commodities and action histories.
		setFastforward(false);

		//	clear the last NPC
		setLastNPC(-1);

		// The scene's motive adjustments are cleared so a new scene sets its own.
		AppEngine.fillArray(m_motiveDecayAdjustsF,0);
		
		// Every NPC is un-greeted and forgets its commodities and recent actions, so effects start
		// fresh.
		for (int simIndex=1;simIndex<d_numSims;simIndex++)
		{
			unsetSimCurRelStateFlags(simIndex,1);
			AppEngine.fillArray(m_commodityLevelsF[simIndex],0);
			AppEngine.fillArray(m_actionHistories[simIndex],-1);
		}

		// The player's own greeted bit is cleared too.
		unsetSimCurRelStateFlags(0,1);

		delayAlerts();
	} //newScene

	//	stop popups, updates and story progression etc for a while (so that talk bubbles get displayed and such)
	public void delayAlerts()
	{
		// 2500 timestep units of pause.
		m_timeoutDelay = 2500;
	}

	public boolean isDelayed()
	{
		return m_timeoutDelay != 0;
	}

	public void newGame()
	{
		//persona goals
		int numTasks = getTaskCount();
		// A persona must be set before this runs.
		int flag = getPersonaFlags();

		for (int task=0;task<numTasks;task++)
		{
			if ((getTaskFlags(task)&flag) != 0)
			{
				m_engine.setGoalDiscovered(task);
			}
		}

		 // init quick link screen
		setQuickLinkVisited(99);
	}

	//	persistent object state: ids are (houseId << 8 | id), free slots hold -1
	private void initObjectValues()
	{
		// One hundred slots (MAX_OBJECT_RECORDS) of key, value and time, saved whole.
		if (m_objectStateIds == null)
		{
			m_objectStateIds = new short[100];
			m_objectStateValues = new int[100];
			m_objectStateTimes = new int[100];
		}

		AppEngine.fillArray(m_objectStateIds,-1);
		AppEngine.fillArray(m_objectStateValues,0);
		AppEngine.fillArray(m_objectStateTimes,0);
	}

	//	a value of 0 removes the stored entry
	public void saveObjectValue(int houseId, int id, int value)
	{
		// id goes in the low byte of the key, so it must fit in 8 bits for keys to stay distinct.
		AppEngine.ASSERT(id >= 0, "invalid id");

		// For example house 3 and id 5 give 0x305, which is 773.
		int fullId = houseId << 8 | id;
		int index = AppEngine.indexOf(fullId, m_objectStateIds);

		// A value of 0 frees the slot, so getObjectValue later reads 0 anyway.
		if (value == 0 && index != -1)
		{
			removeObjectValue(houseId, id);
		}
		else
		{
			if (index == -1)
			{
				// A new key takes the first free slot; when all slots are full the assert fires.
				index = AppEngine.indexOf(-1, m_objectStateIds);
				AppEngine.ASSERT(index != -1, "no room in persistant object data");
			}

			// Each write also stamps the current minute for getObjectValueTime.
			m_objectStateIds[index] = (short)fullId;
			m_objectStateValues[index] = value;
			m_objectStateTimes[index] = getGameTimeAbs();
		}
	}

	public int getObjectValue(int houseId, int id)
	{
		AppEngine.ASSERT(id >= 0, "invalid id");

		int fullId = houseId << 8 | id;
		int index = AppEngine.indexOf(fullId, m_objectStateIds);

		// Missing keys read 0, the same as a removed value.
		return index == -1 ? 0 : m_objectStateValues[index];
	}

	public int getObjectValueTime(int houseId, int id)
	{
		AppEngine.ASSERT(id >= 0, "invalid id");

		int fullId = houseId << 8 | id;
		int index = AppEngine.indexOf(fullId, m_objectStateIds);

		// -1 when there is no entry.
		return index == -1 ? -1 : m_objectStateTimes[index];
	}

	public void removeObjectValue(int houseId, int id)
	{
		int fullId = houseId << 8 | id;
		int index = AppEngine.indexOf(fullId, m_objectStateIds);

		if (index != -1)
		{
			m_objectStateIds[index] = -1;
			m_objectStateValues[index] = 0;
			m_objectStateTimes[index] = 0;
		}
	}

	public void resetRMSGameData()
	{
		// Game time is set first, because initDreams fills the time ranges with the current
		// minute.
		initGameTimeMoney();
		// Inventory needs the world's item count, so the world must exist before a reset.
		initInventory();
		initSkills();
		initCareer();

		// No persona is chosen, and the player's trait slots are emptied.
		m_persona = -1;
		AppEngine.fillArray(d_simTraits[0],-1);

		initDreams();

		initMotives();
		initBuffs();
		initMoods();
		initQuests();
		// initSims runs after the trait row was filled and replaces it when its length is not
		// five.
		initSims();
		// Relationship arrays are sized from the loaded tables and the NPC trait lists.
		initRelationships();

		// The player's attributes are cleared after this as well.
		initObjectValues();

		//clear the player's attributes
		AppEngine.fillArray(d_simAttributes[0],0);
	} //resetRMSGameData

	public void loadRMSGameData(DataInputStream dis) throws IOException
	{
		int index;

		// Reads back exactly what saveRMSGameData writes, in the same order; both methods must
		// change together.
		for (index=0;index<10;index++)
		{
			d_simAttributes[0][index] = dis.readByte();
		}

		// The row must already have five slots, as initSims makes sure.
		byte[] playerTraits = d_simTraits[0];

		for (index=0;index<5;index++)
			playerTraits[index] = dis.readByte();

		m_timeTimer = dis.readInt();
		m_timeTotal = dis.readInt();

		m_money = dis.readInt();
		m_moneySpent = dis.readInt();

		m_furnitureStage = dis.readByte();
		m_houseUpgradeDay = dis.readShort();

		// Array lengths come from the current tables and the loop counts are fixed, so a save only
		// fits the same data layout.
		for (index=0;index<m_inventory.length;index++)
		{
			m_inventory[index] = dis.readByte();
		}

		for (index=0;index<m_skillLevelsF.length;index++)
		{
			m_skillLevelsF[index] = dis.readInt();
		}

		d_simCareers[0] = dis.readByte();
		d_simCareerLevels[0] = dis.readByte();
		m_careerAcceptDay = dis.readByte();
		m_careerDaysWorked = dis.readShort();
		m_careerDaysMissed = dis.readShort();

		for (index=0;index<m_careerLevelsAttained.length;index++)
		{
			m_careerLevelsAttained[index] = dis.readByte();
		}

		m_phoneCareer = dis.readByte();
		m_phoneCareerTimer = dis.readInt();

		m_persona = dis.readByte();
		m_dream = dis.readByte();
		m_dreamLGCSeed = dis.readShort();
		m_dreamTimer = dis.readInt();

		// Promises, time ranges and woohoo times come back in their allocated sizes.
		for (index=0;index<m_promises.length;index++)
		{
			m_promises[index] = dis.readByte();
		}

		m_personaGoalsCompleted = dis.readInt();
		m_achievements = dis.readInt();

		for (index=0;index<m_timeRanges.length;index++)
		{
			m_timeRanges[index] = dis.readInt();
		}

		m_dreamFishCount = dis.readShort();
		m_dreamHarvestCount = dis.readShort();

		for (index=0;index<m_woohooTimes.length;index++)
		{
			m_woohooTimes[index] = dis.readInt();
		}

		m_quickLinkFlags = dis.readInt();

		// The motive levels are restored; the rest of the motive state is not part of the save.
		for (index=0;index<m_motiveLevelsF.length;index++)
		{
			m_motiveLevelsF[index] = dis.readInt();
		}

		// Buffs are written straight into their slots, without setBuff.
		for (index=0;index<6;index++)
		{
			m_buffsActive[index] = dis.readShort();
			m_buffTimers[index] = dis.readInt();
		}

		// Moods are not saved, so they are rebuilt from the restored buffs.
		applyBuffsToMood();

		int numSims = d_numSims;

		//read in the relationship data
		for (int simId=1;simId<numSims;simId++)
		{
			// For each NPC: state, flags, levels and known-trait counts. Commodities and action
			// histories are not saved.
			m_currentRelStates[simId] = dis.readByte();
			m_currentRelStateFlags[simId] = dis.readShort();

			int[] simCurRelLevels = m_currentRelLevelsF[simId];

			for (index=0;index<simCurRelLevels.length;index++)
			{
				simCurRelLevels[index] = dis.readInt();
			}

			byte[] simTraitsKnown = m_knownTraits[simId];

			for (index=0;index<simTraitsKnown.length;index++)
			{
				simTraitsKnown[index] = dis.readByte();
			}
		}

		// All hundred object slots are read, free ones included.
		for (index=0;index<100;index++)
		{
			m_objectStateIds[index] = dis.readShort();
			m_objectStateValues[index] = dis.readInt();
			m_objectStateTimes[index] = dis.readInt();
		}

		// Quest holders and times close the record.
		for (index=0;index<m_questSims.length;index++)
		{
			m_questSims[index] = dis.readByte();
			m_questTimes[index] = dis.readInt();
		}
	} //loadRMSGameData

	public void saveRMSGameData(DataOutputStream dos) throws IOException
	{
		int index;

		// Writes the fields in the order loadRMSGameData reads them; changing one method means
		// changing the other.
		for (index=0;index<10;index++)
		{
			dos.writeByte(d_simAttributes[0][index]);
		}

		// Five player trait slots, matching the five read back.
		byte[] playerTraits = d_simTraits[0];

		for (index=0;index<5;index++)
			dos.writeByte(playerTraits[index]);

		// The leftover minute fraction is saved with the clock, so time resumes exactly.
		dos.writeInt(m_timeTimer);
		dos.writeInt(m_timeTotal);

		dos.writeInt(m_money);
		dos.writeInt(m_moneySpent);

		dos.writeByte(m_furnitureStage);
		dos.writeShort(m_houseUpgradeDay);

		for (index=0;index<m_inventory.length;index++)
		{
			dos.writeByte(m_inventory[index]);
		}

		for (index=0;index<m_skillLevelsF.length;index++)
		{
			dos.writeInt(m_skillLevelsF[index]);
		}

		dos.writeByte(d_simCareers[0]);
		dos.writeByte(d_simCareerLevels[0]);
		dos.writeByte(m_careerAcceptDay);
		dos.writeShort(m_careerDaysWorked);
		dos.writeShort(m_careerDaysMissed);

		for (index=0;index<m_careerLevelsAttained.length;index++)
		{
			dos.writeByte(m_careerLevelsAttained[index]);
		}

		dos.writeByte(m_phoneCareer);
		dos.writeInt(m_phoneCareerTimer);

		dos.writeByte(m_persona);
		dos.writeByte(m_dream);
		dos.writeShort(m_dreamLGCSeed);
		dos.writeInt(m_dreamTimer);

		for (index=0;index<m_promises.length;index++)
		{
			dos.writeByte(m_promises[index]);
		}

		dos.writeInt(m_personaGoalsCompleted);
		dos.writeInt(m_achievements);

		for (index=0;index<m_timeRanges.length;index++)
		{
			dos.writeInt(m_timeRanges[index]);
		}

		dos.writeShort(m_dreamFishCount);
		dos.writeShort(m_dreamHarvestCount);

		for (index=0;index<m_woohooTimes.length;index++)
		{
			dos.writeInt(m_woohooTimes[index]);
		}

		dos.writeInt(m_quickLinkFlags);

		for (index=0;index<m_motiveLevelsF.length;index++)
		{
			dos.writeInt(m_motiveLevelsF[index]);
		}

		// Six buff slots with their timers.
		for (index=0;index<6;index++)
		{
			dos.writeShort(m_buffsActive[index]);
			dos.writeInt(m_buffTimers[index]);
		}

		// Relationship data for NPCs 1 and up; the player's unused row is skipped.
		int numSims = d_numSims;

		//write out the relationship data
		for (int simId=1;simId<numSims;simId++)
		{
			dos.writeByte(m_currentRelStates[simId]);
			dos.writeShort(m_currentRelStateFlags[simId]);

			int[] simCurRelLevels = m_currentRelLevelsF[simId];

			for (index=0;index<simCurRelLevels.length;index++)
			{
				dos.writeInt(simCurRelLevels[index]);
			}

			byte[] simTraitsKnown = m_knownTraits[simId];
			
			for (index=0;index<simTraitsKnown.length;index++)
				dos.writeByte(simTraitsKnown[index]);
		}

		// Every object slot is written, free ones included, so the record size stays fixed.
		for (index=0;index<100;index++)
		{
			dos.writeShort(m_objectStateIds[index]);
			dos.writeInt(m_objectStateValues[index]);
			dos.writeInt(m_objectStateTimes[index]);
		}

		for (index=0;index<m_questSims.length;index++)
		{
			dos.writeByte(m_questSims[index]);
			dos.writeInt(m_questTimes[index]);
		}
	} //saveRMSGameData

	//	cheat access
	public void cheatMenuHook(int option)
	{
		int val;

		// Relationship cheats act on the last NPC talked to, which must be a real sim.
		int simId = m_lastNPC;

		int[] skills = m_skillLevelsF;

		// Options match the CHEAT_ constants.
		switch(option)
		{
			// Time cheats advance the clock by an hour or a day through updateGameTime, which also
			// fires game time triggers.
			case 0:
				updateGameTime(60000);
				break;
			
			case 1:
				updateGameTime(1440000);
				break;

			// Sets every motive to 50.
			case 2:
				for (val=0;val<m_motiveLevelsF.length;val++)
				{
					m_motiveLevelsF[val] = 3276800;
				}
				break;

			// Forces a state for the last NPC through the normal transition, so dreams and
			// messages fire as usual.
			case 3:
				relationshipStateTransition(simId,5);
				break;

			case 4:
				relationshipStateTransition(simId,2);
				break;

			case 5:
				relationshipStateTransition(simId,8);
				break;

			case 6:
				relationshipStateTransition(simId,6);
				break;

			case 7:
				relationshipStateTransition(simId,3);
				break;

			case 8:
				relationshipStateTransition(simId,9);
				break;

			case 9:
				relationshipStateTransition(simId,7);
				break;

			case 10:
				relationshipStateTransition(simId,4);
				break;

			case 11:
				relationshipStateTransition(simId,10);
				break;

			// Turns every stranger into state 5.
			case 12:
				for (val=1;val<d_numSims;val++)
				{
					if (m_currentRelStates[val] == 0)
						relationshipStateTransition(val,5);
				}
				break;

			// Skill cheats move a skill by one rank within 0 to 5.
			case 13:
				skills[0] = Math.max(skills[0]-65536,0);
				break;

			case 14:
				skills[0] = Math.min(skills[0]+65536,5*65536);
				break;

			case 15:
				skills[1] = Math.max(skills[1]-65536,0);
				break;

			case 16:
				skills[1] = Math.min(skills[1]+65536,5*65536);
				break;

			case 17:
				skills[2] = Math.max(skills[2]-65536,0);
				break;

			case 18:
				skills[2] = Math.min(skills[2]+65536,5*65536);
				break;

			case 19:
				skills[3] = Math.max(skills[3]-65536,0);
				break;

			case 20:
				skills[3] = Math.min(skills[3]+65536,5*65536);
				break;

			case 21:
				skills[4] = Math.max(skills[4]-65536,0);
				break;

			case 22:
				skills[4] = Math.min(skills[4]+65536,5*65536);
				break;

			// Offers a new dream at once and restarts its expiry timer.
			case 23:
				m_dream = (byte)dreamNew();
				m_dreamTimer = 0;
				break;

			// Discovers and completes every dream, then unlocks the bonus.
			case 24:
				for (val=0;val<d_dreamDescStrings.length;val++)
				{
					m_engine.setGoalDiscovered(val);
					m_engine.setGoalCompleted(val);
				}

				m_engine.unlockBonus();
				break;

			// Fills every item to its maximum.
			case 25:
				for (val=0;val<m_inventory.length;val++)
					m_inventory[val] = (byte)m_engine.getSimWorld().getItemMaxInventory(val);
				break;

			default:
				break;
		} //switch (option)
	} //cheatMenuHook
}
