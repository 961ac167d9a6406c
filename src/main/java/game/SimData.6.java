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

public final class SimData
	implements
		AnimConstants,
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
		OverrideConstants
{

	private int 	d_numSims;

	private short 	d_simNameStrings		[]; // sim id
	private byte 	d_simPartners			[]; // sim id

	private byte 	d_simMacromapColors		[]; // sim id
	                      		
	// data
	private short	d_actionStringIds		[]; // action id
	private byte	d_actionConditionTraits			[][]; // action id, list
	private byte	d_actionConditionCommodities	[][]; // action id, list
	private int		d_actionConditionRelStates		[][]; // action id, list
	private short	d_actionEffectFlags				[][]; // action id, list
	private short   d_actionGroupStringIds  []; // action id		
		
	private byte 	d_simTraits				[][]; // traits taken by each sim

	private short[] 			d_questPrompts;
	private short[] 			d_questMessages;
	private byte[] 				d_questFlags;
	private short[][]			d_questTriggerActions;	// id
	private short[] 			d_questFinishActions;	// same size as above
	private short[] 			d_questRewardCash;
	private short[] 			d_questGiveItem;
	
	private byte[] 				m_questSims; // sim doing the quest, -1 if none, -2 if a one-off quest is done
	private int[] 				m_questTimes; // last time the quest was started or finished, -1 if never
	private byte[][] 			d_simQuests; // mapping from sim -> quests that they should get

	private byte				d_simCareers			[]; // career id, -1==none
	private byte				d_simCareerLevels		[]; // sim id
	private short[][]			d_careerLevelDescStrings;

	// game state
	
	private byte				m_currentRelStates  [];
	private short[]				m_currentRelStateFlags;
	
	private int					m_commodityLevelsF[][]; // [sim][commodity]
	
	/**
	 * Skill levels are indexed by skill only, not by sim.
	 */
	private int m_skillLevelsF [];

	private short				m_actionHistories[][]; // last actions performed
	private short				d_chanceCardPrompts[];

	private byte				d_chanceCardYesPercents[];
	private byte				d_chanceCardNoPercents[];

	private byte				d_chanceCardResultYes1s[];
	private byte				d_chanceCardResultYes2s[];
	private byte				d_chanceCardResultNo1s[];
	private byte				d_chanceCardResultNo2s[];

	private short				d_chanceCardResultYes1Strings[];
	private short				d_chanceCardResultYes2Strings[];
	private short				d_chanceCardResultNo1Strings[];
	private short				d_chanceCardResultNo2Strings[];

	private byte				m_inventory[];
	private AppEngine m_engine;


	/**
	 * full[0] is the item count and the action ids start at full[5]. A group with two or more
	 * actions in the menu collapses into a single group entry whose action slot is -2. Group 24 is
	 * never collapsed.
	 */
	public void compactContextMenu(short[] out_menu, short out_actions[], short[] full)		

// given a full menu, create a short menu
	{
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
			
			// This is a full rescan for every item, so the cost grows with the square of the menu
			// length.
			if (group != 24 && countContextMenuGroup(full, group) >= 2)
			{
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
		
		for (int i = 0; i < MENU_LENGTH; i++)
		{
			final int action 	= full[i + 5];
			final int gittens		= ACTION_GROUP_STRINGS[action];
			
			if (gittens == group)
				results++;
		}
		
		return results;
	}
	
	/**
	 * This lists only the actions of one group, for use after a collapsed group entry (-2) is
	 * chosen.
	 */
	public void filterContextMenu(short[] out_menu, short out_actions[], short[] full, int group)		// given a full menu, create a sub menu
	{
		AppEngine.menuClear(out_menu, 		group);
		AppEngine.menuClear(out_actions, 	group);
		
		// menu items start at index 5
		final short[] ACTION_STRINGS 		= d_actionStringIds;
		final short[] ACTION_GROUP_STRINGS 	= d_actionGroupStringIds;
		final int 	MENU_LENGTH 			= full[0];		
		for (int i = 0; i < MENU_LENGTH; i++)
		{
			final int action 	= full[i + 5];
			final int gittens		= ACTION_GROUP_STRINGS[action];
			
			if (gittens == group)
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
		// Starting at 1 skips sim 0, the player. Only sims with a nonzero relationship state who
		// live outside the current house are listed, each carrying the same action.
		for (int i = 1; i < d_numSims; i++)
		{
			if (m_currentRelStates[i] != 0 && getSimHome(i) != CUR_HOUSE)
			{
				AppEngine.menuAppendItem(out_menu, d_simNameStrings[i]);
				AppEngine.menuAppendItem(out_actions, action);
			}
		}
		
	}
	/**
	 * Ties go to the lowest commodity index because the comparison is strict. If no level is above
	 * 0, commodity 3 is returned.
	 */
	public int getDominantCommodity(int id)
	{
		final int[] WANTS = m_commodityLevelsF[id];
		
		final int COUNT = WANTS.length;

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
	
	
	/**
	 * Each state maps to its own single bit, so condition masks can OR several states together. An
	 * unknown state asserts and falls back to state 0's bit.
	 */
	private int relStateToRelStateBit(int state)

	// maps a relationship state to its condition bit
	{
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
		
		AppEngine.ASSERT(false, "invalid state");
		
		return 2;
	}
	
	/**
	 * Only the first "last" entries are scanned, so "last" must not exceed the history length. For
	 * example, with count 2 and last 4, the history 5,7,5,9 matches action 5.
	 */
	private boolean checkActionHistory(int id, int actionId, int count, int last)
		
	// returns true if the action was repeated count times within the last
		// last actions
		
	{
		boolean result = false;
		
		final short[] ACTION_LIST = m_actionHistories[id];
		
		int hits = 0;
		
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
	
	private int calcActionEffect(int id, int actionId)
	
	// figure out which effect applies to the action for a given sim
	
	{
		int result = -1;

		final int DOMINANT_COMMODITY 	= getDominantCommodity(id);
		final int RELSTATE 				= m_currentRelStates[id];
		final int RELSTATE_BIT			= relStateToRelStateBit(RELSTATE);
		
		
		final byte[] 	ACTION_CONDITION_COMMODITIES 	= d_actionConditionCommodities[actionId];
		final byte[] 	ACTION_CONDITION_TRAITS 		= d_actionConditionTraits[actionId];
		final int[] 	ACTION_CONDITION_RELSTATES 		= d_actionConditionRelStates[actionId];
		final short[] 	ACTION_EFFECT_FLAGS 			= d_actionEffectFlags[actionId];
	
		// Entries are scanned from last to first, so a later entry in an action's condition lists
		// overrides an earlier one that would also match. Every condition left at its "any" value
		// (-1 commodity, -1 trait, 0 relationship mask) always passes. The result stays -1 when
		// nothing matches.
		for (int i = ACTION_CONDITION_COMMODITIES.length - 1; i >= 0; i--) // yes, backwards, first matching wins
		{
			// check commodity
			final int COMMODITY = ACTION_CONDITION_COMMODITIES[i];
			if (COMMODITY != -1)
			{
				if (COMMODITY != DOMINANT_COMMODITY)
					continue;
			}
			
			// check trait
			final int TRAIT = ACTION_CONDITION_TRAITS[i];
			if (TRAIT != -1)
			{
				if (hasSimGotTrait(id, TRAIT) == -1)
					continue;
			}
			
			// check relationship
			final int RELATIONSHIP = ACTION_CONDITION_RELSTATES[i];
			if (RELATIONSHIP != 0)
			{
				if ((RELATIONSHIP & RELSTATE_BIT) == 0)
					continue;
			}
			
			// does this action effect depend on repetition?
			final int EFFECT_FLAGS 	= ACTION_EFFECT_FLAGS[i];
			switch (EFFECT_FLAGS & 0x7)
			{
				case 0:
					break;

				default:
				{
					int count = 0;
					int last = 0;
					
					// When several repetition bits are set, 0x1 wins over 0x4, and 0x4 wins over
					// 0x2. For example, flags 0x5 require two repeats within the last 4 actions,
					// not six within 10.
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
								
					if (!checkActionHistory(id, actionId, count, last))
						continue;
				}
					break;
					
			}
			
			// skill level condition
			if ((EFFECT_FLAGS & 0x1F0) != 0)
			{
				boolean change = false;
				
				// The lowest set bit in 0x10..0x100 picks the skill, so 0x30 tests skill 0. Flags
				// with only 0x100 set fall through to skill 4.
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
				
				// Skill levels are stored scaled by 1 << 16. The threshold is 65536, or 196608
				// when 0x200 is set.
				final int EXPECTED_LEVEL = ((EFFECT_FLAGS & 0x200) != 0) ? 3 << 16 : 1 << 16;
				if (LEVEL >= EXPECTED_LEVEL)
					change = true;
					
				if (!change)
					continue;
			}
			
			// buff trigger condition
			if ((EFFECT_FLAGS & 0xC00) != 0)
			{
				// 0x800 takes precedence, so 0xC00 tests buff condition 4 and 0x400 alone tests
				// condition 1.
				boolean result1 = ((EFFECT_FLAGS & 0x800) != 0) ? buffTriggerConditionsExist(4) : buffTriggerConditionsExist(1);
				if (!result1)
					continue;
			}
			
			// asking for better work needs a career with a reachable next level
			if (actionId == 99 && (EFFECT_FLAGS & 0x8) != 0 && (EFFECT_FLAGS & 0x1000) == 0)
			{
				final int CAREER = d_simCareers[0];
				
				if (CAREER == -1) // no job yet
					continue;
				
				// new job & level for this career?
				final int LEVEL = d_simCareerLevels[0];
				if (LEVEL >= d_careerLevelDescStrings[CAREER].length - 1 || !careerRequirementsMet(CAREER, LEVEL + 1))
					continue;
			}
			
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
			// The effect is looked up for the target sim, because refusal depends on the target's
			// mood, traits and relationship.
			final int EFFECT 		= calcActionEffect(targetId, queryActionId);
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
	
		switch (actionId)
		{
			// Unknown actions assert, then fall through to the mask 16 icons.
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
			
			case 112:
			{
				flags = -1;
				break;
			}
		}
		
		int count = 0;
		// SPEECHICONS holds pairs of icon and mask. Matching icons are counted and one of them is
		// picked uniformly. Action 112 uses mask -1, which matches every icon with a nonzero mask.
		for (int i = 0; i < SPEECHICONS.length; i += 2)
		{
			if ((SPEECHICONS[i + 1] & flags) != 0)
				count++;
		} // for
		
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
		
		// This value is returned only if no icon matched the chosen index.
		return 195;
	}



	public static final void DEBUG_CHANCE(String text)
	{
	}


	/**
	 * Result code 1 is a promotion and 2 is a demotion, as in performChanceCardOutcome. Cards that
	 * would demote below level 0 or promote past the last level are rejected.
	 */
	private boolean changeCardAppropriate(int card)

	// some cards will make no sense, for example when they give you a promotion
	// when you're already at the max level -- so we only use appropriate ones
	
	{
		final int RESULT_NO_1 	= d_chanceCardResultNo1s[card];
		final int RESULT_NO_2 	= d_chanceCardResultNo2s[card];
		final int RESULT_YES_1 	= d_chanceCardResultYes1s[card];
		final int RESULT_YES_2 	= d_chanceCardResultYes2s[card];
		
		final int career = getSimCareer(0);
		AppEngine.ASSERT(career != -1, "chance card means sim should have a job");
		boolean result = true;
		final int cardExpected = 2;
		
		
		// check for demotion with level 0
		
		final int level = getSimCareerLevel(0);
		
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
		// At least one card must pass changeCardAppropriate, or this loop never returns.
		for (;;)
		{
			final int RESULT = m_engine.rand(0, d_chanceCardPrompts.length - 1);
			DEBUG_CHANCE("trying card: " + RESULT);		
			
			if (changeCardAppropriate(RESULT))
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
		// Yes gives outcome 0 or 1, and no gives outcome 2 or 3. For example, with a yes percent
		// of 70, a roll of 69 gives 0 and a roll of 70 gives 1.
		return yesOrNo ? 	RESULT < d_chanceCardYesPercents[chanceCard] ? 0 :1 :
							RESULT < d_chanceCardNoPercents[chanceCard]  ? 2 : 3;
	}

	public int getChanceCardPromptString(int chanceCard)
	{
		return d_chanceCardPrompts[chanceCard];
	}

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
		
		// Codes: 1 promote, 2 demote, 3 fired (career -1, level 0), 4 the item tied to the current
		// career, 5 a cash bonus of 1000.
		switch (result)
		{
			case 1: // promote
				dreamCompleteEvent(54);
					careerAcceptJob(CAREER, LEVEL + 1);
				
					break;
			
			case 2:// demote
				careerAcceptJob(CAREER, LEVEL - 1);
				
				break;
				
			case 3: // fired

				careerAcceptJob(-1, 0);
				
				break;
				
			case 4: // career item
			{
				
				int near = -1;
				int how = 1;

				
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
				
				adjustInventory(near, how);

				break;
			}
				
			case 5:	
			
				adjustMoney(1000);
				break;
		}
		

	}

	/**
	 * The arrays are allocated once, sized by the number of quests. Each call resets every quest
	 * to no sim (-1) and never timed (-1).
	 */
	private void initQuests()
	{
		if (m_questSims == null)
		{
			m_questSims = new byte[d_questPrompts.length];
			m_questTimes = new int[d_questPrompts.length];
		}
		
		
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
		return AppEngine.indexOf(actionId, d_questFinishActions);
	}

	public static final void DEBUG_QUEST(String text)
	{
	}

	private void questCheckTriggers(int id, int actionId, boolean canStartQuests)
	{
		final int _gameTimeAbs = getGameTimeAbs();
		
		final byte[] QUESTS =  d_simQuests[id];
		
		for (int i = 0; i < QUESTS.length; i++)
		{
			final int QUEST_ID 	= QUESTS[i];
			final int TIME 		= m_questTimes[QUEST_ID];
			boolean retrig = false;

			// An active quest is completed before canStartQuests is checked, so finishing still
			// works while new quests are suppressed. The method returns after the first completion
			// or start, so one action fires at most one quest event.
			if (m_questSims[QUEST_ID] == id)
			{
				// status is active
				if (d_questFinishActions[QUEST_ID] == actionId)
				{
					// completed
					m_engine.getSceneGame().triggerFetchQuestEnd(QUEST_ID, id);
					return;
				}
				else
				{
					// check for re-start of quest
					if (_gameTimeAbs - TIME < 1440)
					{
						DEBUG_QUEST("skip sim currently active");
						continue;
					}
					
					// A retrigger by the same sim skips the one-quest-per-sim rule, the cooldown
					// and the 30 percent roll.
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
					continue;
				}
				
			}
			
			// can i start a new quest?
			if (!canStartQuests)
			{
				DEBUG_QUEST("skip supressed");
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
						continue;
					}
					
					// check last time for completion
					if (TIME != -1)
					{
						if (_gameTimeAbs - TIME < 1440)
						{
							DEBUG_QUEST("skip time");
							continue;
						}
					}
					
					// chance to turn on
					if (m_engine.randPercent() > 30)
					{
						DEBUG_QUEST("skip chance");
						continue;
					}
				}
							
				// yes, do it!
				m_questTimes[QUEST_ID] = getGameTimeAbs();
				questStart(QUEST_ID, id);
				return;
			}
			
		} // for
		
	}
	
	private void questStart(int questId, int simId)
	{
		AppEngine.ASSERT(m_questSims[questId] == -1 || m_questSims[questId] == simId, "quest already in progress");
		
		// Sim ids are narrowed to a byte, so this only holds ids up to 127. Values -1 and -2 are
		// reserved as quest states.
		m_questSims[questId] = (byte) simId;
		
		m_engine.getSceneGame().triggerFetchQuest(questId, simId);
		
		// Each case clears the same relationship-flag bit that questConditionsSatisfied later
		// tests for that quest. The two switches must list the same quests and bits.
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
		final int RAISE = d_questRewardCash[questId];
		
		if (RAISE != 0)
			adjustMoney(RAISE);
		
		final int ITEM = d_questGiveItem[questId];			
		if (ITEM != -1)
		{
			// Quests that take an item require it to be in the inventory when they are completed.
			AppEngine.ASSERT(m_inventory[ITEM] > 0, "invalid giving");
			adjustInventory(ITEM, -1);
		}	
		
		// one-off quests are marked as done for good
		final byte FLAG = (d_questFlags[questId] & 1) != 0	?	(byte) -2 : (byte) -1;
		m_questSims[questId] = FLAG;
	
		// Stamping the finish time starts the 1440 cooldown that questCheckTriggers checks before
		// the quest can be offered again.
		m_questTimes[questId] = getGameTimeAbs();
		
		if (questId == 22)
		{
			adjustInventory(48, 1);
		}
	}
	
	private boolean questConditionsSatisfied(int questId)

	// can it be turned in properly?
	{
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

			// Quests without a relationship-flag case can only be turned in while the player holds
			// the quest's give item.
			default:
				AppEngine.ASSERT(d_questGiveItem[questId] != -1, "invalid quest items");
				satisfied = getInventoryCount(d_questGiveItem[questId]) > 0;
				break;
		}
		
		return satisfied;
	}
		
	private void initSims()
	
	// initialize the player traits
	{
		// The player's traits are replaced by five empty (-1) slots only when the array is not
		// already five long.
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
}
