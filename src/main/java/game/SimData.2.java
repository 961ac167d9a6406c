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
import generic.ResourceManager;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Holds the static Sims game tables as parallel arrays. Arrays in the same group share one length
 * and are indexed by the same id, such as skill, career, buff, sim or action. Implementing the
 * constant interfaces lets their constants be used here unqualified.
 */
public final class SimData
    implements AnimConstants,
               ColourConstants,
               IStringConstants,
               SoundEventConstants,
               ResourceConstants,
               MapConstants,
               SimsDataConstants,
               SimsWorldConstants,
               SimsHousesConstants,
               SimsColorsConstants,
               SimsUIConstants,
               FormattingConstants,
               GlobalConstants,
               OverrideConstants {

  /**
   * Two-level arrays keep a separate inner array per outer entry. The inner lengths come from
   * per-entry counts in the data file and may be zero, giving an empty array rather than null.
   */
  private byte[][] d_actionAffectCommodities;
  private byte[][] d_actionAffectCommodityAmounts;
  private byte[][] d_actionAffectFriendships;
  private byte[][] d_actionAffectRomances;
  private byte[][] d_actionConditionCommodities;
  private int[][] d_actionConditionRelStates;
  private byte[][] d_actionConditionTraits;
  private short[][] d_actionEffectFlags;
  private int[] d_actionFlags;
  private short[] d_actionGroupStringIds;
  private byte[][] d_actionPhases;
  private short[][] d_actionResponseActions;
  private short[] d_actionStringIds;
  private short[] d_actionWorldArgs;
  private int d_buffCount;
  private short[] d_buffDescStringIds;
  private byte[][] d_buffEffectMood;
  private byte[][] d_buffEffectMoodAmount;
  private byte[][] d_buffEffectMotive;
  private int[][] d_buffEffectMotiveFactors;
  private byte[] d_buffFlags;
  private byte[] d_buffTimeoutChains;
  private int[] d_buffTimeouts;
  private byte[] d_buffTimes;
  private int[][] d_buffTriggerMotiveLevels;
  private byte[][] d_buffTriggerMotives;
  private byte[] d_careerBosses;
  private short[] d_careerDescStrings;
  private short[] d_careerFreakDeath1s;
  private short[] d_careerFreakDeath2s;
  private short[][] d_careerLevelDescStrings;
  private short[][] d_careerLevelFlags;
  private short[][] d_careerLevelHoursEnds;
  private short[][] d_careerLevelHoursStarts;
  private short[][] d_careerLevelIncomes;
  private byte[][][] d_careerLevelRequirements;
  private short[] d_careerRabbitHoles;
  private short[] d_careerRaiseFail;
  private short[] d_careerStreamers;
  private byte[] d_chanceCardNoPercents;
  private short[] d_chanceCardPrompts;
  private short[] d_chanceCardResultNo1Strings;
  private byte[] d_chanceCardResultNo1s;
  private short[] d_chanceCardResultNo2Strings;
  private byte[] d_chanceCardResultNo2s;
  private short[] d_chanceCardResultYes1Strings;
  private byte[] d_chanceCardResultYes1s;
  private short[] d_chanceCardResultYes2Strings;
  private byte[] d_chanceCardResultYes2s;
  private byte[] d_chanceCardYesPercents;
  private short[] d_commodityStringIds;
  private short[] d_dreamDescStrings;
  private short[] d_dreamFlags;
  private short[] d_motiveAnimHighs;
  private short[] d_motiveAnimLows;
  private int d_motiveCount;
  private int[] d_motiveDecayRate;
  private short[] d_motiveDescStrings;
  private int[] d_motiveStartLevel;
  private int[] d_motiveTriggersNeedLevels;
  private short[] d_motiveTriggersNeeds;
  private int d_numActions;
  private int d_numPresets;
  private int d_numRelLevels;
  private int d_numSims;
  private short[] d_personaDescStrings;
  private short[] d_personaFlags;
  private short[] d_personaIcons;
  private short[] d_personaLongDescStrings;
  private short[] d_questFinishActions;
  private byte[] d_questFlags;
  private short[] d_questGiveItem;
  private short[] d_questMessages;
  private short[] d_questPrompts;
  private short[] d_questRewardCash;
  private short[][] d_questTriggerActions;
  private short[] d_relStateDescStrings;
  private short[] d_relStateEffectAnims;
  private byte[] d_relStateFlags;
  private short[] d_relStateToStrings;
  private short[][] d_relStateTriggerLevelValues;
  private byte[][] d_relStateTriggerLevels;
  private byte[][] d_relStateTriggerToStates;
  private byte[][] d_simAttributes;
  private byte[] d_simCareerLevels;
  private byte[] d_simCareers;
  private byte[] d_simFlags;
  private short[] d_simHomes;
  private byte[] d_simMacromapColors;
  private short[] d_simNameStrings;
  private byte[] d_simPartners;
  private byte[][] d_simPresets;
  private byte[][] d_simQuests;
  private byte[][] d_simTraits;
  private short[] d_skillDescStrings;
  private short[][] d_skillIconAnims;
  private short[][] d_skillLevelDescStrings;
  private int[][] d_skillRates;
  private byte[] d_timeRangeDreams;
  private short[] d_traitDescStrings;
  private short[] d_traitExcludes;
  private AppEngine m_engine;

  /**
   * Loads every Sims data table from binary resource 78 in a single pass. The file has no tags or
   * offsets, so sections must be read in this exact order: skills, careers, personas, dreams,
   * motives, time ranges, buffs, traits, relationship states, NPCs, presets, commodities, actions,
   * chance cards, quests.
   */
  private void initData() {
    ResourceManager resMgr = m_engine.getResourceManager();
    try {
      {
        // Skill data
        DataInputStream dis = new DataInputStream(resMgr.loadBinaryFile(78));
        // Counts read with readByte are signed, so the file must hold each count between 0 and
        // 127. A stored value of 128 or more reads as negative and makes the array allocation
        // throw.
        int numSkills = dis.readByte();
        short[] skillDescStringIds = new short[numSkills]; // d_skillDescStrings
        int[][] skillRates = new int[numSkills][]; // d_skillRates
        short[][] skillIconAnims = new short[numSkills][]; // d_skillIconAnims
        short[][] skillLevelDescStrings = new short[numSkills][]; // d_skillLevelDescStrings
        for (int skillI = 0; skillI < numSkills; skillI++) {
          skillDescStringIds[skillI] = lookupSimsData(dis);

          AppEngine.ASSERT(true, "invalid SKILL_NUM_RANKS");
          // The file has no count for these. Each skill always has exactly 3 icon animation ids,
          // then 5 int rates, then 6 level description ids.
          short[] iconAnims = new short[3];
          for (int i = 0; i < iconAnims.length; i++) {
            iconAnims[i] = lookupSimsData(dis);
          }
          skillIconAnims[skillI] = iconAnims;

          int[] rates = new int[5];
          for (int i = 0; i < rates.length; i++) {
            rates[i] = dis.readInt();
          }
          skillRates[skillI] = rates;

          short[] names = new short[6];
          for (int i = 0; i < names.length; i++) {
            names[i] = lookupSimsData(dis);
          }
          skillLevelDescStrings[skillI] = names;
        }

        // Career data
        int numCareers = dis.readByte();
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
          // Each career stores its own level count. All five per-level arrays of that career, plus
          // its requirements, have this length.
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
            // The file stores times as HHMM. For example, 1730 becomes 30 + 17 * 60 = 1050
            // minutes, and 2359 gives 1439, which fits easily in a short.
            int hourStart = dis.readShort();
            int hourEnd = dis.readShort();
            // HHMM to minutes of the day
            hourStart = hourStart % 100 + (hourStart / 100) * 60;
            hourEnd = hourEnd % 100 + (hourEnd / 100) * 60;
            levelHoursStarts[levelI] = (short) hourStart;
            levelHoursEnds[levelI] = (short) hourEnd;
            // Slots 0 and 2 come from lookupSimsData and are cut to their low 8 bits by the byte
            // cast. Slots 1 and 3 are raw bytes that follow each of them in the file.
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
        short[] dreamDescStrings = new short[numDreams]; // d_dreamDescStrings
        short[] dreamFlags = new short[numDreams]; // d_dreamFlags
        for (int dreamI = 0; dreamI < numDreams;
             dreamI++) {
          dreamDescStrings[dreamI] = lookupSimsData(dis);
          dreamFlags[dreamI] = dis.readShort();
        }

        // Motive data
        int numMotives = dis.readByte();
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
        byte[] timeRangeDreams = new byte[numTimeRanges]; // d_timeRangeDreams
        // There is one dream byte per time range. readFully throws EOFException if the file ends
        // early.
        dis.readFully(timeRangeDreams);

        // Buff data
        int numBuffs = dis.readByte();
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
          byte[] effectMoods = new byte[numEffects];
          byte[] effectMoodAmounts = new byte[numEffects];
          for (int effectI = 0; effectI < numEffects; effectI++) {
            // The looked-up value is cut to its low 8 bits when stored.
            effectMoods[effectI] = (byte) lookupSimsData(dis);
            effectMoodAmounts[effectI] = dis.readByte();
          }
          buffEffectMoods[buffI] = effectMoods;
          buffEffectMoodAmounts[buffI] = effectMoodAmounts;

          // motive effects
          numEffects = dis.readByte();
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
        short[] traitDescStrings = new short[numTraits]; // d_traitDescStrings
        short[] traitExcludes = new short[numTraits]; // d_traitExcludes
        for (int traitI = 0; traitI < numTraits; traitI++) {
          traitDescStrings[traitI] = lookupSimsData(dis);
          // The exclude value is a single signed byte widened to short, so stored values of 128
          // and above become negative.
          traitExcludes[traitI] = dis.readByte();
        }

        // Relationship-state data
        int numRelLevels = dis.readByte();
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
          // This count is read unsigned, so a state may have up to 255 triggers, unlike the signed
          // byte counts elsewhere.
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
        short[] simNameStrings = new short[numSims]; // d_simNameStrings
        byte[] simMacromapColors = new byte[numSims]; // d_simMacromapColors
        // Every sim always has exactly 10 attribute bytes, so the rows are allocated up front.
        // Traits and quests, by contrast, carry their own counts.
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
        // Every preset always has exactly 12 attribute bytes, with no count in the file.
        byte[][] simPresets = new byte[numPresets][12]; // d_simPresets
        for (int presetI = 0; presetI < numPresets;
             presetI++) {
          for (int attribI = 0; attribI < 12; attribI++) {
            simPresets[presetI][attribI] = dis.readByte();
          }
        }

        // Commodities
        int numCommodities = dis.readByte();
        short[] commodityStringIds = new short[numCommodities];
        for (int commodityI = 0; commodityI < numCommodities;
             commodityI++) {
          commodityStringIds[commodityI] = lookupSimsData(dis);
        }

        // Actions
        int numActions = dis.readShort();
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

          // The flags are kept in a local because the phase step below tests them again.
          int flags = dis.readInt();
          actionFlags[actionI] = flags;

          actionWorldArgs[actionI] = lookupSimsData(dis);

          // effects
          int numEffects = dis.readByte();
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
            // Bits 1 to 31 of this value are only final after the bit 0 check below. The value is
            // kept in a local until then.
            int conditionRelStateFlags = dis.readInt();
            effectFlags[effectI] = dis.readShort();
            affectFriendships[effectI] = dis.readByte();
            affectRomances[effectI] = dis.readByte();
            affectCommodities[effectI] = dis.readByte();
            affectCommodityAmounts[effectI] = dis.readByte();
            responseActions[effectI] = dis.readShort();
            // For example, a stored value of 0x00000005 becomes 0xFFFFFFFA. After loading, bit 0
            // of every entry in d_actionConditionRelStates is clear, whichever way it was stored.
            if((conditionRelStateFlags & 1) != 0) {
              // Bit 0 set: the relationship-state condition is stored inverted.
              conditionRelStateFlags = ~conditionRelStateFlags;
            }
            conditionRelStates[effectI] = conditionRelStateFlags;
          }

          // phases
          int numActionPhases = dis.readByte();
          byte[] phases;
          // Bit 30 of the action flags marks a generic talk action. Such an action must come after
          // action 26 in the file and must store a phase count of 0.
          if((flags & 0x40000000) != 0) {
            // Generic talk actions reuse the phases of action 26.
            AppEngine.ASSERT((actionPhases[26] != null) &&
                             (numActionPhases == 0), "invalid generic talk");
            // This is the same array instance as action 26's, not a copy, so a change to one
            // action's phases shows in every generic talk action as well.
            phases = actionPhases[26];
          }
          else {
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
          // Phases are stored last in the loop, so actionPhases[26] is non-null only once action
          // 26 has finished loading.
          actionPhases[actionI] = phases;
        }

        // Chance card data
        int numChanceCards = dis.readByte();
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
          // The fields are interleaved in the file, with each result byte followed by its string
          // id. The yes and no percents are signed bytes.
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
          // The finish action and the reward cash are read as raw shorts and do not go through
          // lookupSimsData, unlike the prompts.
          questFinishActions[questI] = dis.readShort();
          questGiveItem[questI] = lookupSimsData(dis);
          questRewardCash[questI] = dis.readShort();

          // trigger actions
          int numTriggerActions = dis.readByte();
          short[] triggerActions = new short[numTriggerActions];
          for (int triggerActionI = 0; triggerActionI < numTriggerActions;
               triggerActionI++) {
            triggerActions[triggerActionI] = dis.readShort();
          }
          questTriggerActions[questI] = triggerActions;
        }

        // The stream is closed here only after the last quest entry has been read.
        dis.close();

        // Initialize Sims data.
        d_skillDescStrings = skillDescStringIds;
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
        // Each count field stored here always equals the length of its group's arrays.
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
}
