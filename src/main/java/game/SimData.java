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

/**
 * Implementing the constant interfaces lets their fields be used here without qualification.
 */
public final class SimData implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants
{
    /**
     * This array runs parallel to DAY_STRINGS, so entry i of each belongs to the same day. The
     * flags are the single bits 4 through 256.
     */
    public static final int DAY_FLAGS[] = {4, 8, 16, 32, 64, 128, 256};
    public static final int DAY_STRINGS[] = {653, 654, 655, 656, 657, 658, 659};
    public static final int CCOUTCOME_YES1 = 0;
    public static final int CCOUTCOME_YES2 = 1;
    public static final int CCOUTCOME_NO1 = 2;
    public static final int CCOUTCOME_NO2 = 3;
    /**
     * The low four bits hold one of the seven codes 0 to 6 below. POSITIVE, NEGATIVE and ROMANTIC
     * sit at 16, 32 and 64, above the mask, so they can be OR'ed onto any code without changing
     * it.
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
     * These are byte offsets 0 to 2 within one response entry, with RESPONSE_SIZE as their count.
     */
    public static final byte RESPONSE_FLAGS = 0;
    public static final byte RESPONSE_ACTION = 1;
    public static final byte RESPONSE_EFFECTANIM = 2;
    public static final byte RESPONSE_SIZE = 3;
    public static final byte PROMISE_SLOTS = 4;
    /**
     * Each flag is a single distinct bit. They are held in a short array, so 16384 is the last bit
     * below the short sign bit. The values are not listed in bit order, as TRASHED and SLAPPED
     * show.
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
     * Values count in units of 0x10000: 0x230000 is 35, 0x410000 is 65 and the top 0x640000 is
     * 100.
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
     * In the same 0x10000 unit, mood starts at 25 and runs from -100 to 100. The positive marks
     * are 40 and 75, the negative mark is -50, and the neutral band is 10 wide.
     */
    public static final int MOODLEVEL_BEGIN = 0x190000;
    public static final int MOODLEVEL_LOWEST = -0x640000;
    public static final int MOODLEVEL_HIGHEST = 0x640000;
    public static final int MOODLEVEL_POS_MEDIUM = 0x280000;
    public static final int MOODLEVEL_POS_HIGH = 0x4b0000;
    public static final int MOODLEVEL_NEG_HIGH = -0x320000;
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
     * Skill levels step by 0x10000 per rank, so SKILLLEVEL_HIGHEST 0x50000 is exactly
     * SKILLRANK_MAX ranks.
     */
    public static final int SKILLLEVEL_RANKSIZE = 0x10000;
    /**
     * 0x10000 and 0x30000 are the levels of rank 1 and rank 3.
     */
    private static final int SKILLLEVEL_CHECK_LOW = 0x10000;
    private static final int SKILLLEVEL_CHECK_HIGH = 0x30000;
    public static final int BUFF_MAX_ACTIVE = 6;
    /**
     * Parallel to PERK_STRINGS; both arrays must stay the same length.
     */
    public static final int PERK_FLAGS[] = {1, 2};
    public static final int PERK_STRINGS[] = {665, 666};
    /**
     * In 0x10000 units, friendship goes down to -30, romance only down to -5, and both go up to
     * 30.
     */
    public static final int RELLEVEL_FRIENDSHIP_LOWEST = -0x1e0000;
    public static final int RELLEVEL_ROMANCE_LOWEST = -0x050000;
    public static final int RELLEVEL_HIGHEST = 0x1e0000;
    public static final int TIMEFLAG_JOB_NEARSTART = 1;
    public static final int TIMEFLAG_JOB_START = 2;
    public static final int TIMEFLAG_JOB_WORK = 4;
    public static final int TIMEFLAG_JOB_OFF = 8;
    public static final int TIMEFLAG_SLEEP = 16;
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
    /**
     * -1 has all 32 bits set, so it covers every SPEECH bit above.
     */
    private static final int SPEECH_ALL = -1;
    private static final short SPEECHICONS[] = {
        1, 5, 2, 165, 3, 9, 7, 289, 8, 261, 
        9, 321, 14, 257, 11, 1, 12, 289, 15, 257, 
        16, 261, 17, 257, 18, 257, 19, 1, 20, 513, 
        21, 257, 22, 257, 24, 257, 25, 305, 26, 1073, 
        27, 257, 195, 2
    };
    /**
     * Seven entries, one for each response code NEG3 through POS3.
     */
    private static final short RESPONSE_ANIMS[] = {580, 579, 578, 195, 581, 582, 583};
    /**
     * Twelve entries, matching MOODDESC_ELATED through MOODDESC_FURIOUS (0 to 11).
     */
    private static final short MOODDESC_STRINGS[] = {
        387, 388, 389, 390, 391, 392, 393, 394, 395, 396, 
        397, 398
    };
    /**
     * Each FACTOR must equal 1 shifted left by its SHIFT: 1 << 4 is 16 and 1 << 2 is 4.
     */
    public static final int TIME_FAST_SHIFT = 4;
    public static final int TIME_FAST_FACTOR = 16;
    public static final int TIME_OBJECTS_FAST_SHIFT = 2;
    public static final int TIME_OBJECTS_FAST_FACTOR = 4;
    public static final short NONE = -1;
    private static final int EFFECT_NONE = -1;
    public static final int SKILLLEVEL_LOWEST = 0;
    public static final int SKILLLEVEL_HIGHEST = 0x50000;
    /**
     * Bits 16 and 32 sit above the private achievement bits 1 to 8, so all six values are
     * distinct.
     */
    public static final int ACHIEVEMENT_HOUSEUPGRADE1_MSG = 16;
    public static final int ACHIEVEMENT_HOUSEUPGRADE2_MSG = 32;
    private static final int ACHIEVEMENT_PERSONACOMPLETE = 1;
    private static final int ACHIEVEMENT_PERSONACOMPLETE_SHOWN = 2;
    private static final int ACHIEVEMENT_FISHING = 4;
    private static final int ACHIEVEMENT_COOKING = 8;
    public static final int PLAYER_TRAITS = 5;
    /**
     * 0x15f900 is 1,440,000, which is GAME_TIME_1DAY times GAME_TIME_RATIO (1440 * 1000).
     */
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
     * Bits 24 through 29, six flags in all.
     */
    private static final int ALL_PERSONA_ACTIONFLAGS = 0x3f000000;
    /**
     * In 0x10000 units, the decay amounts are 10 and 5 and the commodity cap is 200.
     */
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
    public static final int GAME_TIME_RATIO = 1000;
    /**
     * These are minutes: 840 is 14 * 60, a day is 24 * 60 and a week is 7 * 1440.
     */
    public static final int GAME_TIME_START = 840;
    public static final int GAME_TIME_1HOUR = 60;
    public static final int GAME_TIME_1DAY = 1440;
    public static final int GAME_TIME_1WEEK = 10080;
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
    private short d_skillIconAnims[][];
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
    private byte d_simAttributes[][];
    private short d_simHomes[];
    private byte d_simMacromapColors[];
    private byte d_simFlags[];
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
    private byte d_timeRangeDreams[];
    private short d_dreamFlags[];
    private int d_numPresets;
    private byte d_simPresets[][];
    private short d_personaDescStrings[];
    private short d_personaLongDescStrings[];
    private short d_personaIcons[];
    private short d_personaFlags[];
    private int m_buffTimers[];
    private short m_buffsActive[];
    private int m_achievements;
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
    private short m_dreamLGCSeed;
    private byte m_persona;
    private byte m_dream;
    private int m_dreamTimer;
    private short m_objectStateIds[];
    private int m_objectStateTimes[];
    private int m_objectStateValues[];
    private byte m_careerAcceptDay;
    private int m_timeTimer;
    private int m_timeTotal;
    private short m_careerDaysWorked;
    private short m_careerDaysMissed;
    private byte m_careerLevelsAttained[];
    private byte m_promises[];
    private int m_currentRelLevelsF[][];
    private byte m_currentRelStates[];
    private short m_currentRelStateFlags[];
    private int m_quickLinkFlags;
    private int m_moodDesc;
    private int m_moodLevel;
    private int m_moodLevelsF[];
    private int m_skillLevelsF[];
    private int m_motiveTimer;
    private int m_motiveLevelsF[];
    private int m_motiveDecaysF[];
    private int m_motiveDecayFactorsF[];
    private int m_motiveDecayAdjustsF[];
    private int m_commodityTimer;
    private int m_commodityLevelsF[][];
    private byte m_knownTraits[][];
    private byte m_questSims[];
    private int m_questTimes[];
    private int m_lastNPC;
    private int m_lastNPCTimer;
    private int m_timeoutDelay;
    private int m_timeRanges[];
    private short m_actionHistories[][];
    private int m_woohooTimes[];
    private AppEngine m_engine;

    public SimData(AppEngine ae)
    {
        m_engine = ae;
        initData();
        resetRMSGameData();
    }

    /**
     * The body is empty, so calls do nothing, though a caller's message argument is still
     * evaluated.
     */
    private static final void DEBUG_SIMDATALOAD(String msg)
    {
    }

    public void moveObject(int oldIdx, int newIdx)
    {
        int oldId = oldIdx;
        int i = AppEngine.indexOf(oldId, m_objectStateIds);
        // -1 means no stored id equals oldIdx, and the table is left as it is.
        if(i != -1)
        {
            // keep the house id in the high byte, replace the object index in the low byte
            int houseId = m_objectStateIds[i] & 0xff00;
            // Example: a stored id of 0x0305 with newIdx 7 becomes 0x0307. newIdx must lie in 0 to
            // 255, since a larger or negative value would spill into the house byte. The short
            // cast keeps all sixteen bits even when the house byte sets the sign bit.
            m_objectStateIds[i] = (short)(houseId | newIdx);
        }
    }

    /**
     * Reads two bytes big-endian as a signed short. DataInputStream throws EOFException if fewer
     * than two bytes remain.
     */
    private static final short lookupSimsData(DataInputStream dis)
        throws IOException
    {
        return dis.readShort();
    }
}
