package game;
import com.ea.sdk.SDKGraphics;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.ResourceManager;

public final class SceneGame
    extends Scene
    implements Runnable
{
	
	// State
	private int m_state;
	private int m_stateTime;
	
	// Context menu
	private short [] m_contextMenuItems;
	private short [] m_contextMenuActions;
	private short m_contextMenuBackCursor;
	private boolean m_contextMenuOnSubMenu;
	private short m_maxContextMenuItems;
	
	// Contains references to MapObjects
	private int m_actionQueueSize;
	private int [] m_actionQueueActions;
	private MapObject [] m_actionQueueArg1s;
	private int [] m_actionQueueArg2s;
	private int [] m_actionQueueArg3s;

	private MapObject m_cursorObject;
	private int m_viewportX;
	private boolean m_cameraAtDest;

	// HUD
	private int m_hudBottomHeight;
	private short m_tickerString1;
	private AnimPlayer m_playerGemAnimPlayer;
	private AnimPlayer m_buffRisingAnimPlayer;
	private AnimPlayer m_buffDroppingAnimPlayer;

	// Associated data
	private SimWorld m_simWorld;
	private SimData m_simData;
	private int m_timeHit;
	private int m_displayedMoodLevel;

	// Context menu callbacks
	private void processCancelAction(MapObject arg)
	{
		resetPlayerInactivity();

		if (m_actionQueueSize > 0)
		{
			int index;
			if (arg != null)
				index = AppEngine.indexOf(arg, m_actionQueueArg1s);
			else
				index = 0;

			// Index 0 is the action now running. It is interrupted on the sim, not removed here. A
			// negative index leaves the queue unchanged.
			if (index == 0)
			{
				getPlayerSim().interrupt();
			}
			else if (index > 0)
			{
				m_actionQueueSize--;
				// Shift later entries down one slot. Example: size 3, cancel index 1 gives size 2,
				// slot 2 copied into slot 1, and slot 2's MapObject cleared.
				for (int i = index; i < m_actionQueueSize; ++i)
				{
					m_actionQueueActions[i] = m_actionQueueActions[i + 1];
					m_actionQueueArg1s[i] = m_actionQueueArg1s[i + 1];
					m_actionQueueArg2s[i] = m_actionQueueArg2s[i + 1];
					m_actionQueueArg3s[i] = m_actionQueueArg3s[i + 1];
				}
				m_actionQueueArg1s[m_actionQueueSize] = null;
			}
		}
	}

	private void processCallAction()
	{
		// Slot [2] holds the menu cursor and entries start at offset 5. Example: cursor 1 reads
		// entry 6. Slot [0] is the entry count.
		int callIndex = m_contextMenuItems[2] + 5;
		int callAction = m_contextMenuActions[callIndex];
		int callItem = m_contextMenuItems[callIndex];

		// Check for sub menu entries
		if (callItem == 309 || callItem == 308)
		{
			// Pick an object to work with from a submenu...
			m_contextMenuBackCursor = m_contextMenuItems[2];
			m_contextMenuOnSubMenu = true;

			// Fill the menu!
			m_simData.createCallContextMenu(m_contextMenuItems, m_contextMenuActions, callAction);
			m_contextMenuItems[4] = m_maxContextMenuItems;

			// If there's nobody in it, show a message instead
			if (m_contextMenuItems[0] == 0)
			{
				hideMenus();
				showMessageBox(761, 760);
			}
		}
		else
		{
			hideMenus();

			// Do it!
			int simId = m_simData.getSimByName(callItem);
			processSimAction(callAction, m_cursorObject, simId, 0);
		}
	}

	public void finishCallAction(int actionId, int playerSimId)
	{
		SimData simData = m_simData;

		if (actionId == 137) // Invite
		{
			MapObjectSim playerSim = findSim(playerSimId);
			if (playerSim != null)
			{
				showMessageBox(762, 309);
			}
			else if (nextAvailableBank() == -1 || !simData.acceptInvitation(playerSimId))
			{
				showMessageBox(764, 309);
			}
			else
			{
				// The invited sim appears at a random type-4 object, facing the way it faces.
				MapObject town = findRandomObjectByType(4);
				AppEngine.ASSERT(town != null, "no town object!");

				playerSim = (MapObjectSim) createObject(1, town.getPosX(), town.getPosZ(), town.getFacingDir(), playerSimId);
				playerSim.setNeedFlag(32);

				showMessageBox(763, 309);
			}
		}
		else if (actionId == 136)
		{
			MapObjectSim playerSim = findSim(playerSimId);
			if (playerSim != null)
			{
				showMessageBox(762, 308);
			}
			else
			{
				int relState = simData.getRelState(playerSimId);
				int relFlags = simData.getRelStateFlags(relState);

				// Only if the relationship state allows it
				if ((relFlags & 0x10) != 0)
				{
					simData.adjustMotiveLevel(4, 0xf0000);
				}
			}
		}
	}

	private void processPlantAction()
	{
		int plantIndex = m_contextMenuItems[2] + 5;
		int plantAction = m_contextMenuActions[plantIndex];
		int plantItem = m_contextMenuItems[plantIndex];
		
		// Check for sub menu entries
		if (plantItem == 284)
		{
			// Pick an object to work with from a submenu...
			m_contextMenuBackCursor = m_contextMenuItems[2];
			m_contextMenuOnSubMenu = true;

			// Fill the menu!
			m_simData.createPlantContextMenu(m_contextMenuItems, m_contextMenuActions, plantAction);
			m_contextMenuItems[4] = m_maxContextMenuItems;

			// If there's nothing in it, show a message instead
			if (m_contextMenuItems[0] == 0)
			{
				hideMenus();
				showMessageBox(783, 782);
			}
		}
		else
		{
			hideMenus();

			// Do it!
			int seedId = m_simWorld.getItemByName(plantItem);
			processSimAction(plantAction, m_cursorObject, seedId, 0);
		}
	}

	private void processCookAction()
	{
		int cookIndex = m_contextMenuItems[2] + 5;
		int cookAction = m_contextMenuActions[cookIndex];
		int cookItem = m_contextMenuItems[cookIndex];

		// Check for sub menu entries
		if (cookItem == 300)
		{
			// Pick an object to work with from a submenu...
			m_contextMenuBackCursor = m_contextMenuItems[2];
			m_contextMenuOnSubMenu = true;

			// Fill the menu!
			m_simData.createCookContextMenu(m_contextMenuItems, m_contextMenuActions, cookAction);
			m_contextMenuItems[4] = m_maxContextMenuItems;

			// If there's nothing in it, show a message instead
			if (m_contextMenuItems[0] == 0)
			{
				hideMenus();
				showMessageBox(781, 780);
			}
		}
		else
		{
			hideMenus();

			// Do it!
			int recipeId = m_simWorld.getRecipeByName(cookItem);
			processSimAction(cookAction, m_cursorObject, recipeId, 0);
		}
	}

	public void buyFurniture()
	{
		hideMenus();
		stateTransition(7);
		stateTransitionBuildMode(2);
	}

	public void upgradeHouse()
	{
		hideMenus();

		int upgradeCost = m_simWorld.getHouseUpgradeCost();
		// A cost of -1 and a cost of 0 each get their own message. Any other value opens build
		// mode 10.
		if (upgradeCost == -1)
		{
			showMessageBox(775, 310);
		}
		else if (upgradeCost == 0)
		{
			showMessageBox(774, 310);
		}
		else
		{
			stateTransition(7);
			stateTransitionBuildMode(10);
		}
	}

	// Associated data
	public SimData getSimData() {return m_simData;}
	public SimWorld getSimWorld() {return m_simWorld;}

	private void updateSimData(int timeStep)
	{
		SimData simData = m_simData;

		// Catchup
		if (m_timeHit != 0)
		{
			// A pending time hit is applied as one step of m_timeHit * 1000, replacing this
			// frame's step and ignoring fast-forward.
			simData.update(m_timeHit * 1000);
			m_timeHit = 0;
		}
		else
		{
			int updateStep = timeStep;
			if (simData.getFastforward())
				updateStep <<= 4;
			
			simData.update(updateStep);
		}
		
		// Update displayed mood level
		int moodLevel = simData.getMoodLevel();
		m_displayedMoodLevel = interpolateValue(m_displayedMoodLevel, moodLevel, timeStep, 8);

		// Check for job triggers
		if (!getPlayerSim().isWorking())
		{
			int timeFlags = simData.getTimeFlags(0);
			// Bit 1 wins over bit 2, and no new work message replaces one already showing.
			if ((timeFlags & 1) != 0 && !isShowingTickerMessage())
				showTickerMessage(638, -1);
			else if ((timeFlags & 2) != 0 && !isShowingTickerMessage())
				showTickerMessage(639, -1);
		}
		else
			cancelWorkMessages();
	}

	private void cancelWorkMessages()
	{
		cancelTickerMessage(639);
		cancelTickerMessage(638);
	}

	public void checkGameTimeTriggers(int oldTime, int newTime)
	{
		SimData simData = m_simData;
		if (getPlayerSim().isWorking() || simData.getSimCareer(0) == -1)
			return;

		// Step one game-time unit at a time, so a flag change skipped over by a large time jump is
		// still seen. Only the first missed day in the range is handled, because of the break.
		for (int i = oldTime; i < newTime; ++i)
		{
			int oldFlags = simData.getTimeFlags(0, i);
			int newFlags = simData.getTimeFlags(0, i + 1);
			if ((oldFlags & 2) != 0 && (newFlags & 4) != 0)
			{
				simData.careerDayMissed();
				cancelWorkMessages();

				int postMessage = 2;
				// The career is read again after careerDayMissed, and the result picks the
				// message.
				if (simData.getSimCareer(0) == -1)
				{
					showMessageBox(643, 642, postMessage);
				}
				else
				{
					showMessageBox(641, 640, postMessage);
				}
				break;
			}
		}
	}

	public void renderPlayerGem(SDKGraphics g, int cursorX, int cursorY)
	{
		// The gem is hidden while an event (state 19) is showing.
		if (m_state != 19)
			m_playerGemAnimPlayer.drawAnim(g, cursorX, cursorY);
	}

	private void renderBuffs(SDKGraphics g)
	{
		AppEngine ae = m_engine;
		SimData simData = m_simData;

		// Buff layout
		final int BUFFS_ICON_X = m_viewportX;
		final int BUFFS_TEXT_X = BUFFS_ICON_X + 8;
		// Buffs stack upward from just above the bottom HUD, 18 pixels per shown buff. Empty slots
		// take no space.
		int buffY = ae.getHeight() - 0 - m_hudBottomHeight;

		// Shift up if there's a ticker message
		if (m_tickerString1 != -1)
			buffY -= AnimationManager.getAnimFrameHeight(683, 0);
		
		for (int i = 0; i < 6; i++)
		{
			int BUFF = simData.getBuff(i);
			if (BUFF != -1)
			{
				int BUFF_DESC_STRINGID = simData.getBuffDescString(BUFF);
				int BUFF_FLAGS = simData.getBuffFlags(BUFF);
				
				// Render the buff
				final int STRING_WIDTH = ae.getStringWidth(BUFF_DESC_STRINGID, 1);

				// The band spans the 8-pixel icon gap, the text width and 4 pixels of padding.
				g.drawHorizonthalGradient(
					BUFFS_ICON_X,
					buffY - 18,
					BUFFS_TEXT_X - BUFFS_ICON_X + STRING_WIDTH + 4,
					18,
					0,
					new int[] {0xFF5A8AB5, 0xFFADF7FF});

				((BUFF_FLAGS & 1) == 0
					? m_buffDroppingAnimPlayer
					: m_buffRisingAnimPlayer).drawAnim(g, BUFFS_ICON_X, buffY - 1);
				ae.drawString(BUFF_DESC_STRINGID, 1, BUFFS_TEXT_X, buffY + 1, 36);
				
				// Next slot
				buffY -= 18;
			}
		}
	}

	// Quests
	private int m_questId;
	private int m_questState;
	private int m_questSimId;
	private int m_chanceCardOutcome;
	private boolean m_showFetchQuestEnd;

	public void triggerChanceCard(int choiceCardEnumId)
	{
		m_questId = choiceCardEnumId;
		m_questSimId = -1;
		m_chanceCardOutcome = -1;
		stateTransition(18);
		stateTransitionQuest(0);
	}

	public void triggerFetchQuest(int questEnumId, int simId)
	{
		m_questId = questEnumId;
		m_questSimId = simId;
		stateTransition(18);
		stateTransitionQuest(2);
	}

	public void triggerFetchQuestEnd(int questEnumId, int simId)
	{
		// Just show the sim and their message
		m_showFetchQuestEnd = true;
		m_questId = questEnumId;
		m_questSimId = simId;
	}

	private void stateTransitionQuest(int newState)
	{
		SimData simData = m_simData;
		m_questState = newState;
		final int questId = m_questId;
		
		// Setup message box?
		int messageStringId = -1;
		switch (newState)
		{
		case 0: // chance card prompt
			messageStringId = simData.getChanceCardPromptString(questId);
			break;
		case 1: // chance card outcome
			messageStringId = simData.getChanceCardOutcomeString(questId, m_chanceCardOutcome);
			break;
		case 2: // fetch quest prompt
			messageStringId = simData.getQuestPromptString(questId);
			break;
		case 3: // fetch quest message
			messageStringId = simData.getQuestMessageString(questId);
			break;
		case 4: // return
			// State 4 shows no box and returns the game to state 5.
			stateTransition(5);
			break;
		}

		// Set the message box
		if (messageStringId != -1)
		{
			int titleStringId;
			// Chance cards set no sim, so they use the fixed title 816.
			if (m_questSimId != -1)
				titleStringId = simData.getSimName(m_questSimId);
			else
				titleStringId = 816;
			
			prepareGenericMessageBox(messageStringId, titleStringId);
		}

		setupSoftkeys();
	}

	private void renderQuest(SDKGraphics g)
	{
		// Reuse main render...
		renderMain(g);
		m_engine.renderBackgroundDim(g);
		drawGenericMessageBox(g);
		renderSoftkeyBar(g);
	}

	private void processKeysQuest(int gameKey, int menuKey)
	{
		SimData simData = m_simData;
		switch (m_questState)
		{
		case 0:
			if (checkKeys(gameKey, menuKey, 4128, 256))
			{
				m_chanceCardOutcome = simData.getChanceCardOutcome(m_questId, true);
				stateTransitionQuest(1);
			}
			else if (checkKeys(gameKey, menuKey, 0, 516))
			{
				m_chanceCardOutcome = simData.getChanceCardOutcome(m_questId, false);
				stateTransitionQuest(1);
			}
			break;
		case 1:
			if (checkKeys(gameKey, menuKey, 4128, 12))
			{
				// Leave the quest before applying the outcome, so any state change made by the
				// outcome is not replaced by the return to state 5.
				stateTransitionQuest(4);
				simData.performChanceCardOutcome(m_questId, m_chanceCardOutcome);
			}
			break;
		case 2:
			if (checkKeys(gameKey, menuKey, 4128, 8))
			{
				int questFlags = simData.getQuestFlags(m_questId);
				if ((questFlags & 2) != 0)
					showTutorialMessage((byte) 6);
				else if ((questFlags & 4) != 0)
					showTutorialMessage((byte) 7);
				
				stateTransitionQuest(4);
			}
			break;
		case 3:
			if (checkKeys(gameKey, menuKey, 4128, 8))
			{
				simData.questCompleted(m_questId);
				stateTransitionQuest(4);
			}
			break;
		}
	}

	// Events
	private int m_eventId;
	private int m_eventState;
	private int m_eventTimer;
	private int m_eventParam;
	private int m_eventTopStringId;
	private int m_eventBottomStringId;
	private int m_jobOfferCareer;
	private MapObject m_preEventCursorObject;
	private int [] m_palSources = new int[48];
	private int [] m_palPatches = new int[48];

	/**
	 * True only for states 2 to 4, after the camera has reached the player and before the event
	 * finishes.
	 */
	public boolean isShowingEvent() {return m_eventState != 0 && m_eventState != 1 && m_eventState != 5;}
	public void triggerEvent(int eventType, int stringId, int param)
	{
		AppEngine engine = m_engine;
		ResourceManager resManager = engine.getResourceManager();
		SimData simData = m_simData;
		final int [] palSrc = m_palSources;
		final int [] palPat = m_palPatches;
		SimWorld simWorld = m_simWorld;

		// Delay alerts
		simData.delayAlerts();

		// Vibrate
		m_engine.vibrate();
		
		// Initialize
		m_eventId = eventType;
		stateTransition(19);
		// State 1 saves the current cursor object and points the camera at the player sim. State 5
		// restores the saved object.
		stateTransitionEvent(1);
		
		// Figure out event settings
		int imageMask = 0;
		int topStringId = -1;
		int bottomStringId = -1;
		switch (eventType)
		{
		case 0:
			topStringId = stringId;
			imageMask = 524288;
			break;
		case 1:
			topStringId = 790;
			imageMask = 1048576;
			break;
		case 2:
			topStringId = 789;
			imageMask = 2097152;
			break;
		case 3:
			topStringId = 791;
			imageMask = 4194304;
			break;
		case 4:
			topStringId = 792;
			bottomStringId = stringId;
			imageMask = 8388608;
			break;
		case 5:
			topStringId = 794;
			imageMask = 16777216;
			break;
		case 6:
			topStringId = 795;
			bottomStringId = stringId;
			imageMask = 33554432;
			break;
		case 7:
			topStringId = 797;
			bottomStringId = stringId;
			imageMask = 33554432;
			break;
		case 8:
			topStringId = simData.getPersonaDescString(simData.getPersona());
			bottomStringId = 799;
			imageMask = 67108864;
			break;
		}

		// Load images
		AnimationManager.loadImage(resManager, 30);
		AnimationManager.loadImage(resManager, 29);

		// Load custom images
		if (imageMask == 33554432)
		{
			// Player then boss
			simWorld.getSimPatches(0, palSrc, palPat);
			AnimationManager.loadImage(resManager, 23, palSrc, palPat, 0);

			// Events 6 and 7 both use this path. m_jobOfferCareer must already be set, because the
			// boss portrait comes from it.
			int boss = simData.getCareerBoss(m_jobOfferCareer);
			simWorld.getSimPatches(boss, palSrc, palPat);
			AnimationManager.loadImage(resManager, 24, palSrc, palPat, 0);
		}
		else if (imageMask == 1048576)
		{
			// Player then the sim given by the event parameter
			simWorld.getSimPatches(0, palSrc, palPat);
			AnimationManager.loadImage(resManager, 27, palSrc, palPat, 0);

			simWorld.getSimPatches(param, palSrc, palPat);
			// param must name a sim now present, since its bank is read from findSim.
			AnimationManager.loadImage(resManager, 28, palSrc, palPat, findSim(param).getBank());
		}
		else if (imageMask == 8388608)
		{
			// Just the player
			simWorld.getSimPatches(0, palSrc, palPat);
			AnimationManager.loadImage(resManager, 32, palSrc, palPat, 0);
		}
		else
			m_engine.loadAllImages(imageMask);

		// Next!
		m_eventTopStringId = topStringId;
		m_eventBottomStringId = bottomStringId;
		m_eventParam = param;
	}
	/**
	 * The mask 0x07F80000 covers bits 19 to 26, every image mask triggerEvent can load (524288 up
	 * to 67108864), so any event's images are released here.
	 */
	private void finishEvent()
	{
		// Flush all event images
		int mask = 0x07F80000;
		
		if (isMapMode())
			mask &= 0xFEFFFFFF;
		
		m_engine.unloadAllImages(mask, -1);

		switch (m_eventId)
		{
		case 0:
			m_engine.changeScene(1, -1);
			break;
		case 2:
			stateTransition(5);
			break;
		case 3:
			// Check whether the woo-hoo kills the player
			if (m_simData.registerWooHoo())
			{
				// Going back to state 2 replays the fade, and the event runs again from there.
				killPlayer(804);
				stateTransitionEvent(2);
			}
			else
				stateTransition(5);
			break;
		case 5:
			// Best house?
			if (m_simWorld.isBestHouse())
				m_simData.dreamCompleteEvent(63);

			stateTransition(5);
			break;
		default:
			stateTransition(5);
			break;
		}
	}
	private void stateTransitionEvent(int newState)
	{
		m_eventState = newState;
		m_stateTime = 0;
		switch (newState)
		{
		case 1:
			m_preEventCursorObject = m_cursorObject;
			setCursorObject(getPlayerSim());
			break;
		case 5:
			setCursorObject(m_preEventCursorObject);
			m_preEventCursorObject = null;
			finishEvent();
			break;
		}
		setupSoftkeys();
	}
	private void updateEvent(int timeStep)
	{
		m_eventTimer += timeStep;
		
		switch (m_eventState)
		{
		case 1:
			updateCamera(timeStep);

			// When the camera gets there...
			if (m_cameraAtDest)
			{
				setCursorObject(null);
				stateTransitionEvent(2);
			}
			break;
		case 2:
			// States 2 and 4 are timed fades of 500 ms and 1000 ms. State 3 waits for a key.
			if (m_stateTime > 500)
				stateTransitionEvent(3);
			break;
		case 4:
			if (m_stateTime > 1000)
				stateTransitionEvent(5);
			break;
		}
	}
	private void processKeysEvent(int gameKey, int menuKey)
	{
		switch (m_eventState)
		{
		case 3:
			if (checkKeys(gameKey, menuKey, 4128, 8))
			{
				stateTransitionEvent(4);
			}
			break;
		}
	}
	private void renderEvent(SDKGraphics g)
	{
		AppEngine engine = m_engine;
		
		// Render the event!
		switch (m_eventState)
		{
		case 1:
			renderMain(g);
			renderSoftkeyBar(g);
			break;
		case 2:
		case 3:
		case 4:
			renderEventMain(g);
			engine.renderSoftkeyBar(g);
			break;
		}

		// Fade event
		if (m_eventState == 2)
		{
			// The top byte is always 0xFF, so the fill is opaque and alpha only sets the grey
			// level. Example: 250 ms in gives alpha 255 - 127 = 128, colour 0xFF808080; from 500
			// ms on it is black.
			int alpha = 255 - Math.min(m_stateTime * 255 / 500, 255);

			// Fill colour goes from white to black
			int color = (alpha << 16) | 0xFF000000 | (alpha << 8) | (alpha << 0);
			g.setColor(color);
			g.fillRect(0, 0, engine.getWidth(), engine.getHeight());
		}
		else if (m_eventState == 4)
		{
			// Same ramp over 1000 ms: at 500 ms alpha is 128, at 1000 ms and later 0.
			int alpha = 255 - Math.min(m_stateTime * 255 / 1000, 255);

			// Fill colour goes from white to black
			int color = (alpha << 16) | 0xFF000000 | (alpha << 8) | (alpha << 0);
			g.setColor(color);
			g.fillRect(0, 0, engine.getWidth(), engine.getHeight());
		}
	}
}
