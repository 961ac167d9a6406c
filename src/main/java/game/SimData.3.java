package game;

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

import generic.MathExt;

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
	// work day bit for each day of the week
	public static final int[] DAY_FLAGS = {4, 8, 16, 32, 64, 128, 256};
	/**
	 * These are indexed by the day from getGameDay, 0 to 6.
	 */
	public static final int[] DAY_STRINGS = {653, 654, 655, 656, 657, 658, 659};

	private int m_activeRecipe;

	/**
	 * This is absolute game minutes since day 0.
	 */
	private int m_timeTotal;
	private int m_timeTimer;
	private int m_money;
	private int m_moneySpent;
	private boolean m_fastForward;
	private int m_phoneCareerTimer;
	private byte m_phoneCareer;
	
	/**
	 * Motive levels are 16.16 fixed point, so 6553600 is 100.0.
	 */
	private int[] m_motiveLevelsF;

	private byte[] m_currentRelStates;

	private byte[] m_inventory;

	private byte m_careerAcceptDay;
	private byte[] m_careerLevelsAttained;
	private short m_careerDaysWorked;
	private short m_careerDaysMissed;

	private AppEngine m_engine;

	public int getGameTimeAbs()
	{
		return m_timeTotal;
	}
	
	public int getGameTime()
	{
		return getGameTime(m_timeTotal);
	}

	// 1440 minutes per day
	public static int getGameTime(int absTime)
	{
		return absTime % 1440;
	}

	public int getGameDay()
	{
		return getGameDay(m_timeTotal);
	}

	public static int getGameDay(int absTime)
	{
		return (absTime / 1440) % 7;
	}

	public static int getGameMidnight(int absTime)
	{
		return (absTime / 1440) * 1440;
	}
	
	public int getTotalDays()
	{
		// Time starts at 840, so this counts full 24-hour spans since the start, not midnights
		// passed. 840 + 1440 gives 1.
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
		m_money += amount;
		if (amount < 0)
		{
			// Spending is kept positive, so -30 adds 30. An amount of zero takes the income
			// branch.
			m_moneySpent -= amount;
		}
		else
		{
			// These checks run on every positive adjustment while the balance is over the
			// threshold, not just when it is first crossed.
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

	/**
	 * The timer is in milliseconds, and 1000 make one game minute. Whole minutes move into
	 * m_timeTotal and the remainder carries over, so a timer of 2500 adds 2 minutes and keeps 500.
	 * Triggers see the old and new totals so they can catch every minute in between.
	 */
	private void updateGameTime(int timeStep)
	{
		m_timeTimer += timeStep;
		if (m_timeTimer > 1000)
		{
			int minutes = m_timeTimer / 1000;
			m_timeTimer -= minutes * 1000;
			int oldTime = m_timeTotal;
			m_timeTotal += minutes;
			
			m_engine.getSceneGame().checkGameTimeTriggers(oldTime, m_timeTotal);
		}
	}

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
				if ((perks & 2) != 0)
				{
					// Perk bit 2 halves this cost from 30 to 15.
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

	private byte m_furnitureStage;
	private short m_houseUpgradeDay;

	public int getFurnitureStage()
	{
		int points = getTotalDays();

		// points for skills
		for (int i = 0; i < getSkillCount(); ++i)
		{
			points += getSkillRank(i);
		}

		// Points are days played plus the sum of skill ranks. For example, 3 days and 4 ranks give
		// 7 points, which is stage 1.
		return ((points >= 15) ? 2 : ((points >= 5) ? 1 : 0));
	}

	public boolean isFurnitureStageChange()
	{
		int curStage = getFurnitureStage();
		boolean z;

		// The stored stage only ever rises, so a later drop in points reports no change.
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

		if (level == 0)
		{
			// The achievement bits make each upgrade message show only once.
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
		if (simId == 0)
		{
			// the more tired the player, the longer the sleep (up to 600 minutes)
			wakeupTime = now + MathExt.Fmul(65536 - MathExt.Fdiv(m_motiveLevelsF[1], 6553600), 600);
		}
		else
		{
			wakeupTime = now + 600;
		}

		if (getSimCareer(simId) != -1)
		{
			int jobReadyTime = getNextJobStartTime(simId, now) - 60;
			// The sim wakes 60 minutes before the next shift, but only if that comes within the
			// next day.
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
		// A shift ending after midnight gives a negative gap, so a day is added.
		int passedTime = endTime - nowTime;
		if (passedTime < 0)
		{
			passedTime += 1440;
		}

		AppEngine.ASSERT(endTime >= nowTime, "Can't knock-off *before* we go to work!");

		int timeStep = passedTime * 1000;
		updateGameTime(timeStep);
		// These amounts are 16.16, so -983040 is -15.0 and 3276800 is +50.0.
		adjustMotiveLevelWithBuffCheck(1, -983040, 3);
		adjustMotiveLevelWithBuffCheck(3, -1310720, 8);
		adjustMotiveLevel(5, -1638400);
		adjustMotiveLevel(2, (getMotiveLevel(2) < 2293760 ? 3276800 : -983040));

		if (getSimCareer(0) != 0)
		{
			adjustMotiveLevelWithBuffCheck(0, -1310720, 0);
		}

		delayAlerts();
	}

	public void updateSkipSleeping(int wakeTime)
	{
		int nowTime = getGameTimeAbs();
		AppEngine.ASSERT(wakeTime >= nowTime, "Can't wake up *before* we go to sleep!");

		int timeStep = (wakeTime - nowTime) * 1000;
		updateGameTime(timeStep);
		// This is +100.0 to motive 1 and -10.0 to motive 2.
		adjustMotiveLevel(1, 6553600);
		adjustMotiveLevel(2, -655360);
		adjustMotiveLevelWithBuffCheck(0, -1310720, 0);
		adjustMotiveLevelWithBuffCheck(3, -983040, 8);

		delayAlerts();
	}

	// player inventory
	private void initInventory()
	{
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

	/**
	 * This counts distinct items held, not the total quantity.
	 */
	public int getInventoryNthCount()
	{
		return m_inventory.length - AppEngine.countOf(0, m_inventory);
	}

	public int getInventoryNthItem(int index)
	{
		return AppEngine.indexOfNthElement(index, m_inventory, 0);
	}

	public void adjustInventory(int item, int amount)
	{
		int maxInventory = m_engine.getSimWorld().getItemMaxInventory(item);
		// Only additions are capped at the item's maximum.
		m_inventory[item] = (byte) Math.min(maxInventory, m_inventory[item] + amount);

		// adding a cookable item completes a dream
		if (amount > 0)
		{
			SimWorld simWorld = m_engine.getSimWorld();
			if ((simWorld.getItemFlags(item) & 0x800) != 0)
			{
				dreamCompleteEvent(27);
			}
		}
	}

	public void createPlantContextMenu(short[] menu, short[] actions, int action)
	{
		int title = d_actionStringIds[action];
		AppEngine.menuClear(menu, title);
		AppEngine.menuClear(actions, title);

		SimWorld simWorld = m_engine.getSimWorld();
		byte[] inventory = m_inventory;

		// Menu and actions grow in step, so entry n of each refers to the same item.
		for (int i = 0; i < inventory.length; ++i)
		{
			if (inventory[i] > 0 && (simWorld.getItemFlags(i) & 0x40) != 0)
			{
				AppEngine.menuAppendItem(menu, simWorld.getItemDescString(i));
				AppEngine.menuAppendItem(actions, action);
			}
		}
	}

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

		// Every ingredient is checked before any is used, so a failed recipe leaves the inventory
		// unchanged.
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

		m_activeRecipe = recipe;
		return true;
	}

	public int getActiveRecipe()
	{
		return m_activeRecipe;
	}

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

	// game data
	private int[][] d_skillRates;
	private short[] d_actionStringIds;
	private short[][] d_skillLevelDescStrings;
	private short[] d_skillDescStrings;
	private short[][] d_skillIconAnims;
	private short[] d_careerRabbitHoles;
	private short[] d_careerStreamers;
	private short[] d_careerDescStrings;
	private byte[] d_careerBosses;
	private short[][] d_careerLevelDescStrings;
	private short[][] d_careerLevelFlags;
	private short[][] d_careerLevelHoursStarts;
	private short[][] d_careerLevelHoursEnds;
	private byte[][][] d_careerLevelRequirements;
	private byte[] d_simCareers;
	private byte[] d_simCareerLevels;
	private int d_numSims;

	private int[] m_skillLevelsF;

	// skills
	private void initSkills()
	{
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
		return d_skillLevelDescStrings[skill][getSkillRank(skill)];
	}

	// skill levels are 16.16 fixed point; the integer part is the rank
	public int getSkillRank(int skill)
	{
		return m_skillLevelsF[skill] / 65536;
	}

	public void increaseSkill(int skill)
	{
		int[] skillLevels = m_skillLevelsF;
		int rank = getSkillRank(skill);

		if (rank < 5)
		{
			skillLevels[skill] += d_skillRates[skill][rank];
			// A single increase can't pass the next rank boundary. From rank 2 the level stops at
			// 196608, which is 3.0. Rank 5 is the cap.
			skillLevels[skill] = Math.min(skillLevels[skill], 65536 * (rank + 1));
		}
	}

	// career data
	private void initCareer()
	{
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
		m_phoneCareerTimer = 1440000;
	}

	private void updateCareer(int timeStep)
	{
		m_phoneCareerTimer += timeStep;
		// 1440000 ms is one game day, so the phone offer is re-rolled daily. Initialising at that
		// value makes the first update roll at once.
		if (m_phoneCareerTimer > 1440000)
		{
			m_phoneCareerTimer = 0;

			int numCareers = d_careerDescStrings.length;

			// Without the bonus unlocked, the last career is left out of the roll.
			if (!m_engine.isBonusUnlocked())
			{
				--numCareers;
			}

			// Subtracting one lets the roll give -1, meaning no offer.
			m_phoneCareer = (byte) (m_engine.rand(0, numCareers) - 1);
		}
	}

	public void careerAcceptJob(int career, int level)
	{
		int oldCareer = d_simCareers[0];
		int oldLevel = d_simCareerLevels[0];

		d_simCareers[0] = (byte) career;
		d_simCareerLevels[0] = (byte) level;

		if (career != -1)
		{
			m_careerLevelsAttained[career] = (byte) level;
		}

		m_careerDaysWorked = 0;
		m_careerDaysMissed = 0;

		if (career != -1)
		{
			// Only a new career sets the accept day. A promotion keeps today's shift.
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
			engine.appendTimeToBuffer24Hour(d_careerLevelHoursStarts[career][level]);
			SDKString placeString = engine.getString(engine.getSimWorld().getObjectStringId(d_careerRabbitHoles[career]));
			engine.dynamicString(-11, baseString, dayString, timeString, placeString);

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

		// Every third day worked (the 2nd, 5th, 8th and so on) forgives one missed day.
		if ((m_careerDaysWorked % 3) == 2 && m_careerDaysMissed > 0)
		{
			--m_careerDaysMissed;
		}

		return income;
	}

	public void careerDayMissed()
	{
		++m_careerDaysMissed;
		// Three missed days mean losing the job, which also resets both counters.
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
		// After the assert this falls through to case 0.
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
			// This starts at 1 so the player, sim 0, is not counted.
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
		// The layout is {requirement, minimum, requirement, minimum}, and -1 marks an unused slot.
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

		int boss = getCareerBoss(career);
		int bossRelState = m_currentRelStates[boss];
		// Relationship flag 2 with the boss blocks the level whatever else is met.
		return ((getRelStateFlags(bossRelState) & 2) == 0);
	}

	public boolean careerAutoPromotionDue()
	{
		int career = getSimCareer(0);
		int level = getSimCareerLevel(0);
		// Promotion needs a higher level to exist, its requirements met, and 10 days worked at
		// this level.
		return level < getCareerLevelCount(career) - 1 && careerRequirementsMet(career, level + 1) && m_careerDaysWorked >= 10;
	}

	public int getJobSearchCareerFromObject(MapObject object)
	{
		int playerCareer = d_simCareers[0];
		int career = -1;

		// A null object or type 77 gives the daily phone offer, and only if it differs from the
		// current career.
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
			career = AppEngine.indexOf(object.getType(), d_careerRabbitHoles);
		}

		return career;
	}

	public int getJobSearchLevel(int career)
	{
		int level;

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
		// Adding 1440 first wraps starts up to a day negative, such as a sleep start of -120, to
		// 1320. When start is not below end the range crosses midnight. For example, 1320..420
		// holds 1400 and 100 but not 600. Both ends are inclusive.
		int i = (startTime + 1440) % 1440;
		int i1 = (endTime + 1440) % 1440;
		return i < i1 ? time >= i && time <= i1 : (time >= i) || (time <= i1);
	}

	public int getTimeFlags(int sim)
	{
		return getTimeFlags(sim, getGameTimeAbs());
	}

	/**
	 * Bit 8 means off duty, 1 the 30 minutes before a shift, 2 its first hour, 4 the rest of it,
	 * and 0x10 the sleep window. A career sim sleeps from 11 hours to 1 hour before its start
	 * time.
	 */
	public int getTimeFlags(int sim, int gameTime)
	{
		int flags = 0;
		int day = getGameDay(gameTime);
		int time = getGameTime(gameTime);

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

			// On the day a new career is taken there is no shift. The first later check on another
			// day clears the accept day so later weeks work normally.
			if (sim == 0 && day == m_careerAcceptDay)
			{
				flags |= 8;
			}
			else
			{
				if (sim == 0)
				{
					m_careerAcceptDay = -1;
				}

				int dayFlag = DAY_FLAGS[day];
				int careerFlags = d_careerLevelFlags[career][level];

				if ((careerFlags & dayFlag) != 0)
				{
					int endTime = d_careerLevelHoursEnds[career][level];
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

			sleepStart = startTime - 660;
			sleepEnd = startTime - 60;
		}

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

		// This looks up to a week ahead for a work day, skipping the accept day and today once
		// today's start has passed.
		for (int i = 0; i < 7; ++i)
		{
			day = (today + i) % 7;
			if ((DAY_FLAGS[day] & flags) != 0 && !(sim == 0 && day == m_careerAcceptDay) && !(day == today && hoursNow >= hoursStart))
			{
				break;
			}
		}

		// setup the timestamp to jump from
		int startTime = getGameMidnight(getGameTimeAbs()) + hoursStart;

		if (day != today)
		{
			// The day gap is taken mod 7 so it wraps the week. Today 5 and work day 1 give 3 days
			// ahead.
			startTime += ((day - today) + 7) % 7 * 1440;
		}

		return startTime;
	}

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
			int jobTime = getTimeFlags(sim);
			// Only the 30-minute lead-in and the first hour of a shift count as on time. A null
			// target skips the place check.
			z = ((jobTime & 3) != 0);
		}

		return z;
	}

	public int getCareerLevelCount(int career)
	{
		return d_careerLevelDescStrings[career].length;
	}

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
}
