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

public final class SimData implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants {

	/** The application engine. */
	private AppEngine m_engine;

	//--------------------------------------------------------------------------
	// Game data
	//--------------------------------------------------------------------------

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
	private short[][] d_careerLevelFlags;
	private short[] d_commodityStringIds;
	private int d_numRelLevels;
	private int d_numSims;
	private byte[] d_relStateFlags;
	private short[] d_relStateToStrings;
	private short[][] d_relStateTriggerLevelValues;
	private byte[][] d_relStateTriggerLevels;
	private byte[][] d_relStateTriggerToStates;
	private byte[] d_simCareerLevels;
	private byte[] d_simCareers;
	private short[] d_simNameStrings;
	private byte[][] d_simTraits;
	private short[] d_traitDescStrings;
	private short[] d_traitExcludes;

	/** Current motive levels. */
	private int[] m_motiveLevelsF;

	/** Current motive decay factors. */
	private int[] m_motiveDecayFactorsF;

	/** Time ranges, set when timed buffs start and end. */
	private int[] m_timeRanges;

	//--------------------------------------------------------------------------
	// The Sim's Buffs
	//--------------------------------------------------------------------------

	/** Active buff types. */
	private short[] m_buffsActive;
	
	/** Active buff timers. */
	private int[] m_buffTimers;

	/** Update active buffs. */
	private void updateBuffs(int timeStep) {
		AppEngine ae = m_engine;
		short[] buffsActive = m_buffsActive;
		int[]   buffTimers =  m_buffTimers;
		byte[] buffFlags = d_buffFlags;
		int[] buffTimeouts = d_buffTimeouts;
		byte[] buffTimeoutChains = d_buffTimeoutChains;
		for (int slot = 0; slot < 6; slot++) {
			int buff = buffsActive[slot];
			if (buff != -1) {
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
					buffTimers[slot] = timeout;
					// chain to next buff?
					if (buffTimeoutChains[buff] != -1) {
						// The chained buff replaces this one in the same slot, and its timer
						// restarts.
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
					case 2:
						ae.dynamicString(-11, 802, ae.getSimName());
						ae.getSceneGame().killPlayer(-11);
						delayAlerts();
						return;
					case 5:
						ae.getSceneGame().passOut();
						delayAlerts();
						setBuff(slot, 4);
						return;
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
		for (i = 0; i < numBuffs; i++) {
			b = i;
			// buffs with flag 8 are not placed here
			if ((buffFlags[b] & 8) == 0 && buffTriggerConditionsExist(b)) {
				// buff 3 is replaced by buff 6 in sim phase 50 or while buff 6 is active
				if (b == 3 && (m_engine.getSceneGame().getPlayerSim().getSimPhase() == 50 
						|| buffGetActiveSlot(6) != -1)) {
					b = 6;
				}
				slot = buffGetActiveSlot(b);
				if (slot == -1) {
					addActiveBuff(b);
					delayAlerts();
					// At most one new buff is placed per update.
					break;
				} else if (b == 6) {
					// If buff 6 is already active, its timer is reset instead of a second copy
					// being added.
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

		AppEngine.fillArray(moodLevelsF, 0);
		
		int i;
		for (int buffI = 0; buffI < 6; buffI++) {
			int buff = m_buffsActive[buffI];
			if (buff != -1) {
				byte[] effectMoods = d_buffEffectMood[buff];
				byte[] effectAmounts = d_buffEffectMoodAmount[buff];
				int numEffects = effectMoods.length;
				for (i = 0; i < numEffects; i++) {
					// Amounts are whole units, shifted into 16.16 fixed point.
					moodLevelsF[effectMoods[i]] += (effectAmounts[i] << 16);
				}
			}
		}
		
		for (i = 0; i < 2; i++) {
			// Only the first two of the four moods are clipped, to ±100 in 16.16 fixed point.
			moodLevelsF[i] = MathExt.clip(moodLevelsF[i], -6553600, 6553600);
		}
		updateMood();
	} // applyBuffsToMood
	

	private static final void DEBUG_BUFFS(String s) {
	}
	
	private void setBuff(int slot, int buff) {
		AppEngine ae = m_engine;

		int oldBuff = m_buffsActive[slot];
		m_buffsActive[slot] = (short)buff;
		m_buffTimers[slot] = 0;

		MapObjectSim player = ae.getSceneGame().getPlayerSim();
		
		player.endBuff(oldBuff);
		player.startBuff(buff);

		byte[][] effectMotives = d_buffEffectMotive;
		int[][] effectMotiveFactors = d_buffEffectMotiveFactors;
		int[] motiveDecayFactorsF = m_motiveDecayFactorsF;
		// The old buff's decay changes are added back before the new buff's are taken off, so each
		// active buff's factors are counted exactly once. Any change here has to keep this
		// pairing.
		if (oldBuff != -1) {
			for (int i = 0; i < effectMotives[oldBuff].length; i++) {
				motiveDecayFactorsF[effectMotives[oldBuff][i]] += effectMotiveFactors[oldBuff][i];
			}
		}
		if (buff != -1) {
			for (int i = 0; i < effectMotives[buff].length; i++) {
				motiveDecayFactorsF[effectMotives[buff][i]] -= effectMotiveFactors[buff][i];
			}
			// Mutually exclusive buffs are removed here. That calls setBuff again on their slots,
			// which is harmless because applyBuffsToMood rebuilds mood from scratch each time.
			if (buff == 9) {
				removeActiveBuff(8);
			} else if (buff == 6) {
				removeActiveBuff(3);
				removeActiveBuff(7);
			} else if (buff == 3) {
				removeActiveBuff(6);
				removeActiveBuff(7);
			}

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
		
		applyBuffsToMood();
	} // setBuff

	
	
	private void addActiveBuff(int buff) {
		int time = d_buffTimes[buff];
		if (time != -1) {
			// -1 marks this time range as open until removeActiveBuff stamps its end.
			m_timeRanges[time] = -1;
		}
		int i = AppEngine.indexOf(-1, m_buffsActive);
		// There are only six slots, so a seventh concurrent buff fails here.
		AppEngine.ASSERT(i != -1, "no free buff slots");
		setBuff(i, buff);
	}

	/** Remove buff from active buffs array. */
	private void removeActiveBuff(int buff) {
		// The end time is stamped even if the buff isn't in a slot. This matters because setBuff
		// removes excluded buffs without checking that they are active.
		int time = d_buffTimes[buff];
		if (time != -1) {
			m_timeRanges[time] = getGameTimeAbs();
		}
		int slot = AppEngine.indexOf(buff, m_buffsActive);
		if (slot != -1) {
			setBuff(slot, -1);
		}
	}

	/**
	 * Check conditions that trigger the buff.
	 */
	private boolean buffTriggerConditionsExist(int buff) {
		// A buff whose timeout successor is already active never counts as triggered. This stops
		// it from being placed again while its follow-on runs.
		int timeoutChain = d_buffTimeoutChains[buff];
		if (timeoutChain != -1 && buffGetActiveSlot(timeoutChain) != -1) {
			return false;
		}

		int[] motiveLevels = m_motiveLevelsF;
		byte[] buffTriggerMotives = d_buffTriggerMotives[buff];
		int[] buffTriggerMotiveLevels = d_buffTriggerMotiveLevels[buff];
		int numTriggers = buffTriggerMotives.length;
		// A buff with no trigger motives always counts as triggered.
		if (numTriggers == 0) {
			return true;
		}
		for (int i = 0; i < numTriggers; i++) {
			int triggerMotive = buffTriggerMotives[i];
			int triggerLevel = buffTriggerMotiveLevels[i];
			int motiveLevel = motiveLevels[triggerMotive];
			// positive level: trigger if above it; negative level: trigger if below its magnitude
			if ( (triggerLevel >  0 && motiveLevel > triggerLevel) || 
				 (triggerLevel <  0 && motiveLevel < -triggerLevel)) {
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
		// Counts the slots that are not -1.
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


	//--------------------------------------------------------------------------
	// The Sim's Mood
	//--------------------------------------------------------------------------

	/** Mood string IDs. */
	private static final short[] MOODDESC_STRINGS = { 387, 388, 389,
			390, 391, 392,
			393, 394, 395,
			396, 397, 398 };

	/** Current levels of mood. */
	private int[] m_moodLevelsF;

	/** Current mood description and mood level used for mood sprite frame. */
	private int m_moodDesc, m_moodLevel;

    /** Reset levels of mood. */
    private void initMoods() {
    	if (m_moodLevelsF == null) {
    		m_moodLevelsF = new int[4];
    	}
		// Every mood starts at 25 in 16.16 fixed point.
		AppEngine.fillArray(m_moodLevelsF, 1638400);
    }


    
	/** 
	 * Update mood description and level from the mood levels.
	 * A low enough mood sets the description from the lowest mood;
	 * otherwise the highest mood sets it.
	 */
	private void updateMood() {
		int[] moodLevelsF = m_moodLevelsF;

		// find highest and lowest moods
		int highest = Integer.MIN_VALUE, lowest = -1, lowestLevel = Integer.MAX_VALUE;
		// The first mood lower than Integer.MAX_VALUE sets lowest, so it is never left at -1 for
		// real levels.
		for (int i = 0; i < 4; i++) {
			if (moodLevelsF[i] > highest) {
				highest = moodLevelsF[i];
			}
			if (moodLevelsF[i] < lowestLevel) {
				lowest = i;
				lowestLevel = moodLevelsF[i];
			}
		}
		int newDesc = 3;
		int newLevel = highest;

		// A low mood takes precedence over a high one. Below -10 gives the mild negative
		// description for that mood, and below -50 gives the strong one.
		if (lowestLevel < -655360) {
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
				newDesc = 0;
			} else if (highest > 2621440) {
				newDesc = 1;
			} else {
		        newDesc = 2;
		    }
			newLevel = highest;
		}
		m_moodDesc = newDesc;
		m_moodLevel = newLevel;
	} // updateMood()

    /** Get description of current mood. */
	public int getMoodDesc() {
		return m_moodDesc;
	}
	
    /** Get string ID of the mood's description. */
	public int getMoodDescStringId() {
		return MOODDESC_STRINGS[m_moodDesc];
	}

    /** Get level of mood. */
	public int getMoodLevel() {
		return m_moodLevel;
	}
	
    /** Get mood sprite frame for the current mood level. */
	public int getMoodFaceFrame() {
		// Maps the mood level onto a sprite frame in 40-unit bands from -100. For example,
		// -100<<16 gives 4, 0 gives 6553600/2621440 = 2, and 50<<16 gives 9830400/2621440 = 3, so
		// frame 1.
		return (4-((m_moodLevel - -6553600)/2621440));
	}


	//--------------------------------------------------------------------------
	// relationship and commodity handling
	//--------------------------------------------------------------------------

	/** Current relationship state id. */
	private byte[] m_currentRelStates;
	/** Current relationship state flags. */
	private short[] m_currentRelStateFlags;

	/** Current relationship levels. */
	private int[][] m_currentRelLevelsF;

	/** Action histories of each Sim. */
	private short[][] m_actionHistories;

	/** Known traits of each Sim. */
	private byte[][] m_knownTraits;

	/** Reset relationship levels and current states. */
    private void initRelationships() {
		int numSims = d_numSims;
		// Arrays are allocated once, and later calls only reset them.
		if (m_currentRelStates == null) {
			byte[] relStates = new byte[numSims];
			short[] relStateFlags = new short[numSims];
			int[][] relLevelsF = new int[numSims][];
			int[][] commodityLevelsF = new int[numSims][];
			short[][] actionHistories = new short[numSims][];
			byte[][] knownTraits = new byte[numSims][];
			// Index 0 is the player (see d_simCareers[0] below), so its rows stay null and every
			// per-sim loop starts at 1.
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
		for (int i = 1; i < numSims; i++) {
			m_currentRelStates[i] = 0;
			m_currentRelStateFlags[i] = 0;
			AppEngine.fillArray(m_currentRelLevelsF[i], 0);
			// -1 marks an empty action-history entry.
			AppEngine.fillArray(m_actionHistories[i], -1);
			AppEngine.fillArray(m_knownTraits[i], 0);
		}
		m_commodityTimer = 0;
		m_lastNPC = -1;
		m_lastNPCTimer = 0;
    } // initRelationships

	/** Timer for the periodic decay of commodities. */
	private int m_commodityTimer;
	
	/** SimId of last NPC that Sim talked to. */
	private int m_lastNPC;
	/** Time since last conversation. */
	private int m_lastNPCTimer;

    /** Update relationships and levels of desire for different commodities. */
	private void updateRelationships(int timeStep) {
		if (m_lastNPCTimer < 10000) {
			// This window advances by the normal time step rather than timeStep, and stops
			// counting once it reaches 10000.
			m_lastNPCTimer += m_engine.getSceneGame().getNormalTimeStep();
			if (m_lastNPCTimer >= 10000) {
				m_lastNPC = -1;
			}
		}
		
		m_commodityTimer += timeStep;
		// The timer wraps to 0 after passing 3000, and decay runs only on the update where it
		// equals 0.
		if (m_commodityTimer > 3000) {
			m_commodityTimer = 0;
		}

		int numSims = d_numSims;
		for (int sim = 1; sim < numSims; sim++) {
			// check to see if relationship has changed
			checkRelationshipTriggers(sim);
			
			// decay commodities periodically
			if (m_commodityTimer == 0) {
				int oldDominantCommodity = getDominantCommodity(sim);
				// Decays by 5 in 16.16 fixed point and floors at 0.
				decayCommodities(sim, 327680);
				int newDominantCommodity = getDominantCommodity(sim);
				// check for dominant commodity changed
				if (m_lastNPC == sim && m_lastNPCTimer < 10000 
						&& oldDominantCommodity != newDominantCommodity) {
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

	/** Current levels of desire for commodites. */
	private int[][] m_commodityLevelsF;
	
	/** Decay all of a Sim's commodities. */
	private void decayCommodities(int sim, int amount) {
		int[] commodityLevelsF = m_commodityLevelsF[sim];
		for (int i = 0; i < commodityLevelsF.length; i++) {
			commodityLevelsF[i] -= amount;
			if (commodityLevelsF[i] < 0) {
				commodityLevelsF[i] = 0;
			}
		}
	}

	/** Check if need to determine first relationship state
	 * @return true if triggered initial relationship state. */
	private boolean checkRelationshipStranger(int toSim) {
		// State 0 means no relationship yet. The first state is 1, or 2 when friendship is
		// negative.
		if (m_currentRelStates[toSim] == 0) {
			// trigger a state change
			int toState = 1;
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
		// Inputs are whole units shifted into 16.16 before clipping, so values beyond 16 bits wrap
		// first. Friendship is clipped to ±30 and romance to -5..30.
		int newFriendshipF = relLevelsF[0] + (friendship << 16);
		int newLevelRomanceF = relLevelsF[1] + (romance << 16);
		relLevelsF[0] = MathExt.clip(newFriendshipF, -1966080, 1966080);
		relLevelsF[1] = MathExt.clip(newLevelRomanceF, -327680, 1966080);
	}
	
	/** Check levels and triggers for new relationship state, 
	 * @return true if state changed. */
	private boolean checkRelationshipTriggers(int sim) {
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
			// A negative value means the level must be at or below it, for example -10 fires at
			// -10<<16 or lower. Zero or positive means at or above it.
			boolean lessThanCheck = (value < 0);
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
				// The first matching trigger wins, so at most one transition happens per sim per
				// update.
				relationshipStateTransition(sim, toState);
				return true;
			}
		}
		return false;
	} // checkRelationshipTriggers()

	/** Perform the relationship state change. */
	private void relationshipStateTransition(int sim, int toState) {
		byte[] currentRelStates = m_currentRelStates;
		
		int fromState = currentRelStates[sim];
		currentRelStates[sim] = (byte)toState;

		// Levels restart from zero, so the new state's triggers measure progress from the moment
		// of transition.
		AppEngine.fillArray(m_currentRelLevelsF[sim], 0); // reset relLevels

		// relationship state triggered events
		if (fromState == 0) {
			dreamCompleteEvent(11);
		}
	    if (toState == 12) {
	    	dreamCompleteEvent(65);
	    }
	    
		// Flag events fire only when a flag turns on, not while it stays set.
		if (((getRelStateFlags(fromState)&0x10) == 0) && ((getRelStateFlags(toState)&0x10) != 0)){
		    dreamCompleteEvent(12);
		}
		if (((getRelStateFlags(fromState)&8) == 0) && ((getRelStateFlags(toState)&8) != 0)){
		    dreamCompleteEvent(14);
		}
		if (((getRelStateFlags(fromState)&4) == 0) && ((getRelStateFlags(toState)&4) != 0)){
		    dreamCompleteEvent(13);
		}

		// The search starts at 1 to skip the player, so this fires once no NPC is left in state 0.
		if (AppEngine.indexOf(0, currentRelStates, 1) == -1) {
	        dreamCompleteEvent(50);
		}
		
		int romatic = 0;
		boolean allPos = true, allNeg = true;
		// allPos and allNeg stay true only if every NPC's state carries the flag. romatic counts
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
			    romatic ++;
			}
		}
		if (allPos) {
		    dreamCompleteEvent(66);
		}
		if (allNeg) {
		    dreamCompleteEvent(67);
		}
		if (romatic >= 3) {
		    dreamCompleteEvent(60);
		}
		
		// display message box to player
		if (toState == 12) {
			// trigger special event
			m_engine.getSceneGame().triggerEvent(1, -1, sim);
		} else {
			// display message about state change
			int baseString = d_relStateToStrings[toState];
			int string1 = d_simNameStrings[sim];
			m_engine.dynamicString(-11, baseString, string1);
			m_engine.getSceneGame().showMessageBox(-11, getRelStateDescString(toState));
		}
	} // relationshipStateTransition()


	private boolean actionEffectEvent(int toSim, int action, int effectFlags) {
		SceneGame scene = m_engine.getSceneGame();
		int curState = m_currentRelStates[toSim];
		int newState = -1;
		// These actions move through the state chain: 10 to 11, 11 to 12, 12 to 13, and 9, 10 or
		// 11 to 14. Only these return true.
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
			// Actions 97 and 98 toggle flag 2 without changing state.
			setSimCurRelStateFlags(toSim, 2);
			scene.showMessageBox(769, 768);
		} else if (action == 98) {
			unsetSimCurRelStateFlags(toSim, 2);
			scene.showMessageBox(770, 765);
		} else if (action == 99) {
			// direct offer
			if ((effectFlags & 0x1000) != 0) {
				scene.showMessageBox(636, getSimName(toSim));
			} else {
				// player career
				int career = d_simCareers[0];
				int level = d_simCareerLevels[0];
				// An offer is made only when the player is below the top level of their career.
				if (level < d_careerLevelFlags[career].length-1) {
					scene.showJobOffer(career, level+1, false);
				}
			}
		} else if (action == 100) {
			scene.showQuitJob();
		}
		
		if (newState != -1) {
			relationshipStateTransition(toSim, newState);
			return true;
		}
		return false;
	}



	/** Get the feedback animation for an NPC response. */
	public static int responseToFeedbackAnim(int response) {
		// The table has seven entries, so the masked response must be 0 to 6.
		return RESPONSE_ANIMS[response & 0xf];
	}

	/** Feedback animation for each response. */
	private static final short[] RESPONSE_ANIMS = { 580, 579, 578, 195, 581, 582, 583 };
	
}
