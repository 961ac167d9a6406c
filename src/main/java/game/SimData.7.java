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
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object representing a sims project instance
 */
public final class SimData 
	implements AnimConstants, ColourConstants, IStringConstants, SoundEventConstants, ResourceConstants, MapConstants, 
	SimsDataConstants, SimsWorldConstants, SimsHousesConstants, SimsColorsConstants, SimsUIConstants, FormattingConstants, GlobalConstants, OverrideConstants
{
	private short[][] d_careerLevelDescStrings;
	private short[] d_dreamDescStrings;
	private int d_numPresets;
	private int d_numSims;
	private byte[][] d_simAttributes;
	private byte[] d_simCareerLevels;
	private byte[] d_simCareers;
	private byte[] d_simFlags;
	private short[] d_simHomes;
	private short[] d_simNameStrings;
	private byte[][] d_simPresets;
	private byte[][] d_simTraits;
	private short[] d_traitDescStrings;
	private short[] d_traitExcludes;
	private int m_achievements;
	private short[][] m_actionHistories;
	private int[] m_buffTimers;
	private short[] m_buffsActive;
	private byte m_careerAcceptDay;
	private short m_careerDaysMissed;
	private short m_careerDaysWorked;
	private byte[] m_careerLevelsAttained;
	private int[][] m_commodityLevelsF;
	private int[][] m_currentRelLevelsF;
	private short[] m_currentRelStateFlags;
	private byte[] m_currentRelStates;
	private byte m_dream;
	private short m_dreamFishCount;
	private short m_dreamHarvestCount;
	private short m_dreamLGCSeed;
	private int m_dreamTimer;
	private byte m_furnitureStage;
	private short m_houseUpgradeDay;
	private byte[] m_inventory;
	private byte[][] m_knownTraits;
	private int m_lastNPC;
	private int m_money;
	private int m_moneySpent;
	private int[] m_motiveDecayAdjustsF;
	private int[] m_motiveLevelsF;
	private short[] m_objectStateIds;
	private int[] m_objectStateTimes;
	private int[] m_objectStateValues;
	private byte m_persona;
	private int m_personaGoalsCompleted;
	private byte m_phoneCareer;
	private int m_phoneCareerTimer;
	private byte[] m_promises;
	private byte[] m_questSims;
	private int[] m_questTimes;
	private int m_quickLinkFlags;
	private int[] m_skillLevelsF;
	private int[] m_timeRanges;
	private int m_timeTimer;
	private int m_timeTotal;
	private int m_timeoutDelay;
	private int[] m_woohooTimes;

	private AppEngine m_engine;

	public int getSimAttribute(int simId, int attrib)
	{
		return d_simAttributes[simId][attrib];
	}

	public int getSimHome(int simId)
	{
		// While relationship flag 2 is set the sim reports home 0 instead of its own.
		return getSimCurRelStateFlags(simId, 2) ? 0 : d_simHomes[simId];
	}
	
	public int getSimCareerLevel(int simId)
	{
		// With the bonus unlocked sim 10 reports the top level of career 4, matching getSimCareer.
		if (simId == 10 && m_engine.isBonusUnlocked())
		{
			return d_careerLevelDescStrings[4].length - 1;
		}

		return d_simCareerLevels[simId];
	}

	public boolean tryDiscoverTrait(int simId, int traitId)
	{
		byte[] simTraitsKnown = m_knownTraits[simId];
		int traitIndex = hasSimGotTrait(simId, traitId);

		// The sim must have this trait; an index of -1 here would be out of bounds. The counter
		// stops at 3, so this returns true only on the notice that reaches 3.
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
		// e.g. {3, -1, 7, -1, -1} gives 5 - 3 = 2.
		return playerTraits.length - AppEngine.countOf(-1, playerTraits);
	}

	//	adds a trait to the player, removing the trait it excludes first
	public void traitPlayerAdd(int traitId)
	{
		// The excluded trait is removed first so its slot can take the new one. With no free slot
		// the exclusion is still removed and nothing is added.
		if (hasSimGotTrait(0, traitId) == -1)
		{
			int excludes = d_traitExcludes[traitId];
			if (excludes != -1)
			{
				traitPlayerRemove(excludes);
			}

			int freeSlot = hasSimGotTrait(0, -1);
			if (freeSlot != -1)
			{
				d_simTraits[0][freeSlot] = (byte)traitId;
			}
		}
	}

	public void traitPlayerRemove(int traitId)
	{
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
		return d_simPresets[index];
	}

	public void setPlayerSimAttribute(int attrib, int value)
	{
		// The value is truncated to a byte.
		d_simAttributes[0][attrib] = (byte)value;
	}

	public int getSimByName(int simNameStringId)
	{
		return AppEngine.indexOf(simNameStringId, d_simNameStrings, 1);
	}

	public int getSimCareer(int simId)
	{
		if (simId == 10 && m_engine.isBonusUnlocked())
		{
			return 4;
		}

		return d_simCareers[simId];
	}

	public boolean hasSimGotFlag(int simId,int flag)
	{
		byte flags =  d_simFlags[simId];
		// flag is a bitmask; any shared bit counts as set.
		return(flags & flag) != 0;
	}

	//	returns the index of the trait in the sim's trait list, or -1
	public int hasSimGotTrait(int simId, int traitId)
	{
		return AppEngine.indexOf(traitId, d_simTraits[simId]);
	}

	//	a trait is discovered once it has been noticed 3 times
	public boolean isTraitDiscovered(int simId, int traitId)
	{
		int index = hasSimGotTrait(simId, traitId);
		return index != -1 ? m_knownTraits[simId][index] >= 3 : false;
	}

	public boolean acceptInvitation(int simId)
	{
		int relState = m_currentRelStates[simId];
		// States 2, 3 and 4 always refuse. Otherwise time flag 8 must be set and 0x10 clear.
		return relState != 2 && relState != 3 && relState != 4 && (getTimeFlags(simId) & 0x10) == 0
				&& (getTimeFlags(simId) & 8) != 0;
	}

	public void update(int timeStep)
	{
		updateGameTime(timeStep);
		updateCareer(timeStep);

		// Each phase re-checks the delay, so a phase that starts a delay stops the later phases in
		// the same frame. Game time and career always advance.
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

		if (isDelayed())
		{
			// Clamped so isDelayed turns false exactly. A 2500 delay with 1000 steps goes 1500,
			// 500, 0.
			m_timeoutDelay = Math.max(m_timeoutDelay - timeStep, 0);
		}
	} //update

	public void newScene()
	{
		setFastforward(false);

		//	clear the last NPC
		setLastNPC(-1);

		AppEngine.fillArray(m_motiveDecayAdjustsF,0);
		
		// Commodities and action histories are only cleared for NPCs. The player (sim 0) only has
		// relationship flag 1 cleared below.
		for (int simIndex=1;simIndex<d_numSims;simIndex++)
		{
			unsetSimCurRelStateFlags(simIndex,1);
			AppEngine.fillArray(m_commodityLevelsF[simIndex],0);
			AppEngine.fillArray(m_actionHistories[simIndex],-1);
		}

		unsetSimCurRelStateFlags(0,1);

		// Gives the new scene time for talk bubbles before alerts resume.
		delayAlerts();
	} //newScene

	//	stop popups, updates and story progression etc for a while (so that talk bubbles get displayed and such)
	public void delayAlerts()
	{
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
		int flag = getPersonaFlags();

		for (int task=0;task<numTasks;task++)
		{
			// A goal is discovered up front when its task flags share any bit with the persona's
			// flags.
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
		if (m_objectStateIds == null)
		{
			// Allocated once; later resets only clear the slots.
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
		AppEngine.ASSERT(id >= 0, "invalid id");

		// Packs the house into the high byte, e.g. house 3, id 5 gives 3 << 8 | 5 = 773. The id
		// must be below 256 to keep its own byte, and the result must fit a short because it is
		// stored as one.
		int fullId = houseId << 8 | id;
		int index = AppEngine.indexOf(fullId, m_objectStateIds);

		if (value == 0 && index != -1)
		{
			removeObjectValue(houseId, id);
		}
		else
		{
			if (index == -1)
			{
				index = AppEngine.indexOf(-1, m_objectStateIds);
				// All 100 slots are in use; there is no eviction.
				AppEngine.ASSERT(index != -1, "no room in persistant object data");
			}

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

		// A missing entry reads as 0, the same as a stored 0.
		return index == -1 ? 0 : m_objectStateValues[index];
	}

	public int getObjectValueTime(int houseId, int id)
	{
		AppEngine.ASSERT(id >= 0, "invalid id");

		int fullId = houseId << 8 | id;
		int index = AppEngine.indexOf(fullId, m_objectStateIds);

		// Unlike getObjectValue, a missing entry is reported as -1.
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
		initGameTimeMoney();
		initInventory();
		initSkills();
		initCareer();

		// -1 marks no persona, and every player trait slot empty.
		m_persona = -1;
		AppEngine.fillArray(d_simTraits[0],-1);

		initDreams();

		initMotives();
		initBuffs();
		initMoods();
		initQuests();
		initSims();
		initRelationships();

		initObjectValues();

		//clear the player's attributes
		AppEngine.fillArray(d_simAttributes[0],0);
	} //resetRMSGameData

	/**
	 * Reads the layout written by saveRMSGameData. The fixed counts (10 attributes, 5 player
	 * traits, 6 buffs, 100 object slots) must match the array sizes; the other loops follow the
	 * current array lengths.
	 */
	public void loadRMSGameData(DataInputStream dis) throws IOException
	{
		int index;

		for (index=0;index<10;index++)
		{
			d_simAttributes[0][index] = dis.readByte();
		}

		byte[] playerTraits = d_simTraits[0];

		for (index=0;index<5;index++)
			playerTraits[index] = dis.readByte();

		m_timeTimer = dis.readInt();
		m_timeTotal = dis.readInt();

		m_money = dis.readInt();
		m_moneySpent = dis.readInt();

		m_furnitureStage = dis.readByte();
		m_houseUpgradeDay = dis.readShort();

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

		for (index=0;index<m_motiveLevelsF.length;index++)
		{
			m_motiveLevelsF[index] = dis.readInt();
		}

		for (index=0;index<6;index++)
		{
			m_buffsActive[index] = dis.readShort();
			m_buffTimers[index] = dis.readInt();
		}

		// Mood is not stored; it is rebuilt from the buffs just read.
		applyBuffsToMood();

		int numSims = d_numSims;

		//read in the relationship data
		for (int simId=1;simId<numSims;simId++)
		{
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

		// m_objectStateIds is only allocated in initObjectValues, so resetRMSGameData must have
		// run before a load.
		for (index=0;index<100;index++)
		{
			m_objectStateIds[index] = dis.readShort();
			m_objectStateValues[index] = dis.readInt();
			m_objectStateTimes[index] = dis.readInt();
		}

		for (index=0;index<m_questSims.length;index++)
		{
			m_questSims[index] = dis.readByte();
			m_questTimes[index] = dis.readInt();
		}
	} //loadRMSGameData

	/**
	 * The write order here must match loadRMSGameData field for field and type for type; a field
	 * added, moved or resized on one side only shifts every later read.
	 */
	public void saveRMSGameData(DataOutputStream dos) throws IOException
	{
		int index;

		for (index=0;index<10;index++)
		{
			dos.writeByte(d_simAttributes[0][index]);
		}

		byte[] playerTraits = d_simTraits[0];

		for (index=0;index<5;index++)
			dos.writeByte(playerTraits[index]);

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

		for (index=0;index<6;index++)
		{
			dos.writeShort(m_buffsActive[index]);
			dos.writeInt(m_buffTimers[index]);
		}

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

		// The relationship cheats act on the last NPC interacted with, which may be -1 after
		// newScene.
		int simId = m_lastNPC;

		int[] skills = m_skillLevelsF;

		switch(option)
		{
			case 0:
				updateGameTime(60000);
				break;
			
			case 1:
				// Advances time 24 times as far as option 0.
				updateGameTime(1440000);
				break;

			case 2:
				for (val=0;val<m_motiveLevelsF.length;val++)
				{
					m_motiveLevelsF[val] = 3276800;
				}
				break;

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

			case 12:
				for (val=1;val<d_numSims;val++)
				{
					// Moves every NPC still in state 0 to state 5.
					if (m_currentRelStates[val] == 0)
						relationshipStateTransition(val,5);
				}
				break;

			case 13:
				skills[0] = Math.max(skills[0]-65536,0);
				skills[0] = 5*65535;
				break;

			case 14:
				// Adds 65536 to the skill, capped at 5 * 65536.
				skills[0] = Math.min(skills[0]+65536,5*65536);
				break;

			case 15:
				skills[1] = Math.max(skills[1]-65536,0);
				skills[1] = 5*65535;
				break;

			case 16:
				skills[1] = Math.min(skills[1]+65536,5*65536);
				break;

			case 17:
				skills[2] = Math.max(skills[2]-65536,0);
				skills[2] = 5*65535;
				break;

			case 18:
				skills[2] = Math.min(skills[2]+65536,5*65536);
				break;

			case 19:
				skills[3] = Math.max(skills[3]-65536,0);
				skills[3] = 5*65535;
				break;

			case 20:
				skills[3] = Math.min(skills[3]+65536,5*65536);
				break;

			case 21:
				skills[4] = Math.max(skills[4]-65536,0);
				skills[4] = 5*65535;
				break;

			case 22:
				skills[4] = Math.min(skills[4]+65536,5*65536);
				break;

			case 23:
				m_dream = (byte)dreamNew();
				m_dreamTimer = 0;
				break;

			case 24:
				for (val=0;val<d_dreamDescStrings.length;val++)
				{
					m_engine.setGoalDiscovered(val);
					m_engine.setGoalCompleted(val);
				}

				m_engine.unlockBonus();
				break;

			case 25:
				for (val=0;val<m_inventory.length;val++)
					m_inventory[val] = (byte)m_engine.getSimWorld().getItemMaxInventory(val);
				break;

			default:
				break;
		} //switch (option)
	} //cheatMenuHook
} //class SimData
