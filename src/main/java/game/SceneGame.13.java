package game;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

public final class SceneGame extends Scene implements Runnable
{
	/** Sim data. */
	private SimData				m_simData;
	private SimWorld			m_simWorld;
	private MapObjectSim		m_playerSim;

	/** State variables. */
	private int					m_state;
	private int					m_stateTime;
	private int					m_eventState;
	private int					m_eventId;
	private int					m_eventParam;
	private int					m_eventTimer;

	private int					m_eventTopStringId;
	private int					m_eventBottomStringId;

	private int					m_timeHit;

	private MapObject			m_miniGameTargetObject;
	private AnimPlayer			m_miniGameAnimPool[];
	private int					m_miniGameState;
	private int					m_miniGameType;
	private int					m_miniGameSkill;
	private int					m_miniGameTimer;

	private int					m_fishingFishType;

	/** Cursor position */
	private int					m_cursorPosX;
	private int					m_cursorPosZ;
	private int					m_cursorDestX;
	private int					m_cursorDestZ;
	private MapObject			m_cursorObject;

	/** HUD state. */
	private boolean				m_tutorialMessageActive;
	private boolean				m_pauseMenuActive;

	/**
	 * Render the main event scene.
	 */
	private void renderEventMain(SDKGraphics g)
	{
		AppEngine ae = m_engine;
		SimData simData = m_simData;
		// The background is drawn first so that the title box, buttons, streamers and frame all
		// paint over it.
		AnimationManager.drawAnimFrame(g, 45, 0, ae.getHalfWidth(), ae.getHalfHeight() - 0);

		final int WIDTH = ae.getWidth() * 4 / 5;
		final int HEIGHT = ae.getHeight() * 4 / 5;
		final int START_Y = (ae.getHeight() - HEIGHT) >> 1;
		final int START_X = (ae.getWidth() - WIDTH) >> 1;

		SDKString targetSimName = null;
		if (m_eventParam != -1)
		{
			targetSimName = ae.getString(m_simData.getSimName(m_eventParam));
		}

		// Event ids outside 0 to 8 keep the default title 39 and draw no event artwork below.
		int STRING_TITLE = 39;
		switch (m_eventId)
		{
			case 0:
				STRING_TITLE = 800;
				break;
			case 1:
				STRING_TITLE = 356;
				break;
			case 2:
				STRING_TITLE = 380;
				break;
			case 3:
				STRING_TITLE = 381;
				break;
			case 4:
				STRING_TITLE = 117;
				break;
			case 5:
				STRING_TITLE = 771;
				break;
			case 6:
				STRING_TITLE = 647;
				break;
			case 7:
				STRING_TITLE = 607;
				break;
			case 8:
				STRING_TITLE = 376;
				break;
		}
		drawTitleBoxGFX(g, START_X, START_Y, WIDTH, HEIGHT, STRING_TITLE, 5);


		// This first call gets no graphics object. Its result is used as the height of the button
		// strip, so the real call below draws within a box shortened by that much.
		final int BUTTON_OFFFSET_H = ae.renderPromptButtonsGFX(null, 0, 0, WIDTH, HEIGHT);
		ae.renderPromptButtonsGFX(g, START_X, START_Y, WIDTH, HEIGHT - BUTTON_OFFFSET_H);

		switch (m_eventId)
		{
			case 0:
			{
				final SDKString simName = ae.getSimName();
				final int START_X1 = 800;
				drawEventFrame(g, 62, simName, ae.getString(START_X1));
				break;
			}
			case 1:
			{
				drawEventStreamers(g, 59, 56);
				drawEventFrame(g, 67, ae.getSimName(), targetSimName);
				drawEventMarriage(g);
				break;
			}

			case 2:
			{
				drawEventStreamers(g, 56, 195);
				drawEventFrame(g, 66, ae.getSimName(), targetSimName);
				drawEventKissSims(g);
				break;
			}

			case 3:
			{
				drawEventStreamers(g, 56, 61);
				drawEventFrame(g, 81, ae.getSimName(), targetSimName);
				break;
			}

			case 4:
			{
				// For this event m_eventParam holds a skill index, not a sim index.
				final int skill = m_eventParam;
				final int anim1 = simData.getSkillIcon1(skill);
				final int anim2 = simData.getSkillIcon2(skill);
				final int frameAnim = simData.getSkillEventAnim(skill);
				final int i = (simData.getSimAttribute(0, 0) == 0 ? 80 : 79);

				drawEventStreamers(g, anim1, anim2);
				drawEventFrame(g, frameAnim, null, null);
				AnimationManager.drawAnimFrame(g, i, 0, ae.getHalfWidth(), ae.getHalfHeight());
				break;
			}

			case 5:
			{
				drawEventStreamers(g, 60, 87);
				drawEventFrame(g, 65, null, null);
				break;
			}

			case 6:
			{
				final int anim2 = simData.getCareerStreamer(simData.getSimCareer(0));
				drawEventStreamers(g, 60, anim2);
				drawEventFrame(g, 63, null, null);
				break;
			}

			case 7:
			{
				final int anim2 = simData.getCareerStreamer(simData.getSimCareer(0));
				drawEventStreamers(g, 60, anim2);
				drawEventFrame(g, 64, null, null);
				break;
			}

			case 8:
			{
				final int anim2 = simData.getPersonaIcon();
				drawEventStreamers(g, 86, anim2);
				drawEventFrame(g, 74, null, null);
				break;
			}
		}
	}

	/**
	 * Draw standard event frame with both text strings.
	 */
	private void drawEventFrame(SDKGraphics g, int animId, SDKString strTop, SDKString strBottom)
	{
		AppEngine ae = m_engine;
		final int SCREEN_WIDTH = ae.getWidth();
		final int SCREEN_HEIGHT = ae.getHeight();
		final int EVENT_ID = m_eventId;

		int offsetY = 0;

		// Only event 0 moves the frame down, by a tenth of the screen height. For example, a 320
		// pixel screen moves it 32 pixels.
		if (m_eventId == 0)
		{
			offsetY = SCREEN_HEIGHT / 10;
		}

		final int FRAME_X = SCREEN_WIDTH >> 1;
		final int FRAME_Y = (SCREEN_HEIGHT >> 1) + offsetY;

		AnimationManager.drawAnimFrame(g, animId, 0, FRAME_X, FRAME_Y);

		final int[] result = m_tempInt4;

		if (strTop != null)
		{
			AnimationManager.getAnimFrameFirePoint(result, animId, 0, 0);
			ae.drawString(strTop, 1, FRAME_X + result[0], result[1] + (FRAME_Y + 1), 17);
		}

		if (strBottom != null)
		{
			AnimationManager.getAnimFrameFirePoint(result, animId, 0, 1);
			ae.drawString(strBottom, 1, FRAME_X + result[0], result[1] + (FRAME_Y + 1), 17);
		}

		// Render custom icons for event types 8 and 5
		if (EVENT_ID == 8)
		{
			AnimationManager.getAnimFrameFirePoint(result, animId, 0, 0);
			drawHUDSim(g, FRAME_X + result[0], FRAME_Y + result[1], 0, true, 0);
		}
		else if (EVENT_ID == 5)
		{
			final int houseAnimId = m_simWorld.getPlayerHouseMMAnim();
			AnimationManager.getAnimFrameFirePoint(result, houseAnimId, 0, 1);
			// Subtracting the house animation's own fire point 1 puts that fire point exactly on
			// the frame centre.
			AnimationManager.drawAnimFrame(g, houseAnimId, 0, FRAME_X - result[0], FRAME_Y - result[1]);
		}

		// The text strings are drawn only in event state 3. Either string is skipped when its id
		// is -1.
		if (m_eventState == 3)
		{
			if (m_eventTopStringId != -1)
			{
				final int FRAME_H = AnimationManager.getAnimFrameHeight(animId, 0);
				final int TEXT_H = FRAME_Y - (FRAME_H >> 1);
				final int TEXT_Y = FRAME_Y - (TEXT_H >> 1) - 30;

				if (EVENT_ID == 3 || EVENT_ID == 7)
				{
					ae.renderWavyString(0, g, m_eventTopStringId, 1, FRAME_X, TEXT_Y, 17);
				}
				else
				{
					ae.drawWrappedStringChunk(0, m_eventTopStringId, 1, m_uiMessageBoxWrapWidth, FRAME_X, TEXT_Y,
							17);
				}
			}

			if (m_eventBottomStringId != -1)
			{
				final int butonHeight = 0;
				// TEXT_H is the space between the bottom of the frame and the bottom of the
				// screen, and TEXT_Y is its middle. For example, with height 320, FRAME_Y 160 and
				// a 200 pixel frame, the frame ends at 260, TEXT_H is 60 and TEXT_Y is 290.
				final int TEXT_H = SCREEN_HEIGHT - butonHeight - ((AnimationManager.getAnimFrameHeight(animId, 0) >> 1) + FRAME_Y);
				final int TEXT_Y = SCREEN_HEIGHT - butonHeight - (TEXT_H >> 1);

				ae.drawWrappedStringChunk(0, m_eventBottomStringId, 1, m_uiMessageBoxWrapWidth, FRAME_X, TEXT_Y,
						3);
			}
		}
	}

	/**
	 * Draw the falling streamers used in event screens like Marriage.
	 */
	private void drawEventStreamers(SDKGraphics g, int anim1, int anim2)
	{
		AppEngine ae = m_engine;

		final int SCREEN_H = ae.getHeight() - 0;
		final int SCREEN_W = ae.getWidth();
		// The columns sit at one sixth and five sixths of the width and swing 15% of the width
		// either way. A 240 pixel screen gives x = 40 and 200, with a swing of 36.
		final int POS_X1 = (SCREEN_W / 3) >> 1;
		final int POS_X2 = SCREEN_W - POS_X1;
		final int RANGE_X = (SCREEN_W * 15) / 100;

		// SCREEN_MARGIN lets the falling animations leave the screen fully before they stop being drawn.
		final int SCREEN_MARGIN = Math.max(AnimationManager.getAnimFrameHeight(anim1, 0), AnimationManager.getAnimFrameHeight(anim2, 0));

		final int SCREEN_END = SCREEN_H + SCREEN_MARGIN;

		// Values are 16.16 fixed point. 2949120 is 45 << 16, one 45 pixel row, so topYF cycles
		// over two rows (one anim1/anim2 pair) and moves 850/65536 pixels per tick.
		int topYF = -((m_eventTimer * 850) % 5898240);

		int topAnim = anim1;

		// When the top row has scrolled more than one row up, it steps back a row and starts with
		// anim2. This keeps the alternation continuous across the wrap.
		if (topYF < -2949120)
		{
			topYF += 2949120;
			topAnim = anim2;
		}

		// The angle animation is based on 125 * t, but it's gradually
		// affected by the falling adjustment, so that the rotation aligns with the vertical
		// position.
		final int ZERO_ANGLE = ((m_eventTimer * 125) % 411775);
		final int TOP_ANGLE = ZERO_ANGLE - MathExt.Fdiv(MathExt.Fmul(164709, -topYF), 2949120);

		int cy = topYF >> 16;
		int cangle = TOP_ANGLE;
		int canim = topAnim;

		// cy grows by 45 every pass, so the loop always ends once a row has passed SCREEN_END.
		while (cy < SCREEN_END)
		{
			int radians = cangle;
			int posX = MathExt.Fmul(RANGE_X, MathExt.Fcos(radians));
			int posY = cy;
			int anim = canim;
			// Event 7 draws an extra frame of animation 90, 15 pixels above every anim2 streamer.
			if (anim == anim2 && m_eventId == 7)
			{
				AnimationManager.drawAnimFrame(g, 90, 0, POS_X1 + posX, posY - 15);
			}
			AnimationManager.drawAnimFrame(g, anim, 0, POS_X1 + posX, posY);

			// The right column is offset by half a row step in angle and 22 pixels in y, so it
			// does not mirror the left column.
			posX = MathExt.Fmul(RANGE_X, MathExt.Fcos(cangle + 82354));
			posY = cy + 22;
			if (anim == anim2 && m_eventId == 7)
			{
				AnimationManager.drawAnimFrame(g, 90, 0, POS_X2 + posX, posY - 15);
			}
			AnimationManager.drawAnimFrame(g, anim, 0, POS_X2 + posX, posY);

			cy += 45;
			cangle += 164709;

			if (anim == anim1)
			{
				canim = anim2;
			}
			else
			{
				canim = anim1;
			}
		}
	}

	/**
	 * Draw the actors for the marriage scene.
	 */
	private void drawEventMarriage(SDKGraphics g)
	{
		AppEngine ae = m_engine;
		SimData simData = m_simData;
		/** Animations & attributes */
		int animIdPlayer;
		int animIdPlayerExtra;
		int animIdPartner;
		int animIdPartnerExtra;

		final int PARTNER_ID = m_eventParam;

		// Select the animations based on attribute 0 of each sim.
		if (simData.getSimAttribute(0, 0) == 0)
		{
			animIdPlayer = 73;
			animIdPlayerExtra = 488;

			if (simData.getSimAttribute(PARTNER_ID, 0) == 0)
			{
				animIdPartner = 70;
				animIdPartnerExtra = 488;
			}
			else
			{
				animIdPartner = 68;
				animIdPartnerExtra = 381;
			}

		}
		else
		{
			if (simData.getSimAttribute(PARTNER_ID, 0) == 0)
			{
				animIdPlayer = 71;
				animIdPartner = 69;
				animIdPartnerExtra = 488;
			}
			else
			{
				animIdPlayer = 72;
				animIdPartner = 68;
				animIdPartnerExtra = 381;
			}

			animIdPlayerExtra = 381;
		}

		// Extra layer indices come from attribute 2, offset by one
		final int animIdPlayerExtraIndex = simData.getSimAttribute(0, 2) + 1;
		final int animIdPartnerExtraIndex = simData.getSimAttribute(PARTNER_ID, 2) + 1;

		// Draw the player from bank 0, then the partner from its own bank
		AnimationManager.setBank(0);
		AnimationManager.drawAnimFrameExt(g, animIdPlayer, 0, ae.getHalfWidth(), ae.getHalfHeight(), animIdPlayerExtra, animIdPlayerExtraIndex, null);

		// The partner is drawn from the bank of its own map object, so findSim must find the sim
		// with id m_eventParam.
		AnimationManager.setBank(findSim(PARTNER_ID).getBank());
		AnimationManager.drawAnimFrameExt(g, animIdPartner, 0, ae.getHalfWidth(), ae.getHalfHeight(), animIdPartnerExtra, animIdPartnerExtraIndex, null);

		// Restore the default bank
		AnimationManager.setBank(0);
	}

	/**
	 * Use the in-game isometric sim as the animator for the kiss, instead of anything hardcoded.
	 */
	private void drawEventKissSims(SDKGraphics g)
	{
		SimWorld simWorld = m_simWorld;
		MapObject playerSim = m_playerSim;
		MapObject targetSim = findSim(m_eventParam);

		final int[] result = m_tempInt4;

		// Position in the centre of both sims
		final int playerXF = playerSim.getPosX();
		final int playerZF = playerSim.getPosZ();

		final int targetXF = targetSim.getPosX();
		final int targetZF = targetSim.getPosZ();

		// The screen positions of the two sims are averaged in fixed point to give the camera
		// centre between them.
		int cameraXF = (simWorld.coordWorldToScreenX(playerXF, playerZF) + simWorld.coordWorldToScreenX(targetXF, targetZF)) >> 1;
		int cameraYF = (simWorld.coordWorldToScreenY(playerXF, playerZF) + simWorld.coordWorldToScreenY(targetXF, targetZF)) >> 1;

		// Centre along the kiss animation
		AnimationManager.getAnimFrameFirePoint(result, 66, 0, 2);

		cameraXF += result[0] << 16;
		// The fire point is converted to 16.16 fixed point. The y offset is shifted by 17, so it
		// counts twice.
		cameraYF -= result[1] << 17;

		m_simWorld.renderObjects2D(g, playerSim, targetSim, cameraXF, cameraYF);
	}

	/**
	 * Returns whether the player is currently participating in a mini-game.
	 * 
	 * @return <code>true</code> if the player is in a mini-game.
	 */
	public boolean inMiniGame()
	{
		// State 16 is the state beginMiniGame enters. Any other state, including 5 after a
		// success, counts as outside a mini-game.
		return m_state == 16;
	}

	/**
	 * Begin a new mini-game.
	 * 
	 * @param type mini-game type constant id
	 * @param targetObject target object for the mini-game
	 */
	public void beginMiniGame(int type, MapObject targetObject)
	{
		// Menus are hidden and alerts held back before the state changes, so neither shows over
		// the mini-game.
		hideMenus();

		// Delay dialog messages until after the minigame has finished.
		m_simData.delayAlerts();

		m_miniGameTargetObject = targetObject;
		m_miniGameType = type;

		miniGameResetAnimPool();

		int timehit = 0;
		m_miniGameTimer = 0;

		switch (type)
		{
			case 0: // cooking
				timehit = 20;
				beginMiniGameCooking();
				break;

			case 1: // fishing
				timehit = 20;
				beginMiniGameFishing();
				break;

			case 2: // repairing
				timehit = 20;
				beginMiniGameRepairing();
				break;

			case 3: // cleaning
				timehit = 20;
				beginMiniGameCleaning();
				break;
		}

		// An unknown type starts no mini-game setup and leaves m_timeHit at 0.
		m_timeHit = timehit;
		// The scene state is set first so that inMiniGame() is already true when mini-game state 0
		// runs.
		stateTransition(16);
		stateTransitionMiniGame(0);
	}

	/**
	 * General minigame transition logic, common to all minigames.
	 */
	private void stateTransitionMiniGame(int state)
	{
		boolean tryDreamCheck = false;
		SimWorld simWorld = m_simWorld;
		SimData simData = m_simData;

		m_miniGameState = state;

		switch (state)
		{
			case 0:
			{
				// For fishing the cursor is not attached to an object. It is placed beside the
				// player on screen, with position equal to destination, so it does not glide
				// there.
				if (m_miniGameType == 1)
				{
					final int playerXF = getPlayerSim().getPosX();
					final int playerZF = getPlayerSim().getPosZ();
					int playerScreenX = simWorld.coordWorldToScreenPixelsX(playerXF, playerZF);
					int playerScreenY = simWorld.coordWorldToScreenPixelsY(playerXF, playerZF);

					if (m_miniGameTargetObject.getType() == 5)
					{
						playerScreenX += 50;
					}
					else
					{
						playerScreenX -= 10;
					}
					m_cursorObject = null;
					m_cursorDestX = playerScreenX << 16;
					m_cursorPosX = m_cursorDestX;

					m_cursorDestZ = playerScreenY << 16;
					m_cursorPosZ = m_cursorDestZ;
				}
				else
				{
					setCursorObject(getPlayerSim());
				}
				break;
			}

			case 1:
			{
				switch (m_miniGameType)
				{
					case 0:
						showTutorialMessage((byte) 2);
						break;
					case 1:
						showTutorialMessage((byte) 3);
						break;
					case 2:
						showTutorialMessage((byte) 4);
						break;
					case 3:
						showTutorialMessage((byte) 5);
						break;
				}
				break;
			}

			case 2:
			{
				setCursorObject(m_miniGameTargetObject);
				// Success leaves the mini-game state before the skill is raised. Any skill message
				// or event screen therefore appears outside the mini-game.
				stateTransition(5);
				increaseSkill(m_miniGameSkill);

				switch (m_miniGameType)
				{
					case 0:
					{
						simData.dreamCompleteEvent(28);
						final int recipe = simData.getActiveRecipe();
						if (recipe == 0)
						{
							simData.dreamCompleteEvent(29);
						}
						else if (recipe == 9)
						{
							simData.dreamCompleteEvent(31);
						}
						else if (recipe == 6)
						{
							simData.dreamCompleteEvent(30);
						}
					}
						break;

					case 1:
						m_miniGameTargetObject.unhide();
						simData.dreamCompleteEvent(22);
						if (m_fishingFishType == 32)
						{
							simData.dreamCompleteEvent(23);
						}
						else if (m_fishingFishType == 33)
						{
							simData.dreamCompleteEvent(24);
						}
						else if (m_fishingFishType == 30)
						{
							simData.dreamCompleteEvent(25);
						}
						// The caught fish is added to the inventory before the item popup shows
						// it.
						simData.adjustInventory(m_fishingFishType, 1);
						showGetItem(m_fishingFishType, 1, 335, 716);
						break;

					case 2:
					{
						simData.dreamCompleteEvent(26);
						m_miniGameTargetObject.repairObject();
					}
						break;

					case 3:
						m_miniGameTargetObject.cleanObject();
						break;
				}
			}
				tryDreamCheck = true;
				break;

			case 3:
			{
				if (m_miniGameType == 1)
				{
					m_miniGameTargetObject.unhide();
				}
				setCursorObject(m_miniGameTargetObject);
				// A failed repair kills the player when randPercent() is below 5. Otherwise the
				// player is interrupted, queues action 8 and sees a message box.
				if (m_miniGameType == 2 && m_engine.randPercent() < 5)
				{
					killPlayer(805);
				}
				else
				{
					getPlayerSim().interrupt();
					getPlayerSim().queueSimAction(8, null, 0, 0);
					showMessageBox(755, 754);
				}
				tryDreamCheck = true;
				break;
			}

			case 4:
			{
				if (m_miniGameType == 1)
				{
					m_miniGameTargetObject.unhide();
				}
				// Clearing m_timeHit here is the only difference in the timing data from the
				// failure path above.
				m_timeHit = 0;
				setCursorObject(m_miniGameTargetObject);

				getPlayerSim().interrupt();

				showMessageBox(756, 754);
				tryDreamCheck = true;
				break;
			}

			case 5:
				AppEngine.ASSERT((m_miniGameType == 0), "only cooking uses timeup state");
				// Failed attempt because of no time
				m_stateTime = 0;
				// Cases 5 and 9 both reset m_stateTime and reuse slot 0 of the anim pool, so the
				// pool must hold at least one player.
				m_miniGameAnimPool[0].startAnim(641, 4);
				break;

			case 6:
				AppEngine.ASSERT((m_miniGameType == 0), "only cooking uses outro state");
				break;

			case 7:
			{
				AppEngine.ASSERT((m_miniGameType == 1), "only fishing uses intro state");
				MapObjectSim player = getPlayerSim();
				player.unsetRuntimeFlag(128);
				player.setSubAppearance(22);
			}
				break;

			case 8:
			{
				AppEngine.ASSERT(m_miniGameType == 1, "only fishing uses outro state");
				MapObjectSim player = getPlayerSim();
				player.unsetRuntimeFlag(128);
				final boolean caughtFish = fishingSuccess();
				player.setSubAppearance(caughtFish ? 26 : 23);
			}
				break;

			case 9:
				AppEngine.ASSERT((m_miniGameType == 3), "only cleaning uses timeup state");
				// Failed attempt because of no time
				m_stateTime = 0;
				m_miniGameAnimPool[0].startAnim(641, 4);
		}

		// Only the end states 2, 3 and 4 set tryDreamCheck. Cooking and fishing therefore fire
		// their event on any finished attempt, whether it succeeds or fails.
		if (tryDreamCheck)
		{
			switch (m_miniGameType)
			{
				case 0:
					simData.dreamCompleteEvent(1);
					break;

				case 1:
					simData.dreamCompleteEvent(0);
					break;
			}
		}
	}

	/**
	 * Increase the rank for the specified skill, show msg box and fire events as appropriate.
	 * 
	 * @param skill the skill to increase.
	 */
	public void increaseSkill(int skill)
	{
		SimData simData = m_simData;
		// The rank is read before and after the increase, so that a change of rank can be
		// detected.
		final int oldRank = simData.getSkillRank(skill);

		simData.increaseSkill(skill);

		final int newRank = simData.getSkillRank(skill);

		int stringId = 757;

		if (oldRank != newRank)
		{
			if (newRank == 5)
			{
				stringId = 759;
			}
			else
			{
				stringId = 758;
			}

			switch (skill)
			{
				case 0:
					simData.dreamCompleteEvent(7);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(73);
					}
					break;
				case 1:
					simData.dreamCompleteEvent(9);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(74);
					}
					break;
				case 2:
					simData.dreamCompleteEvent(8);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(71);
					}
					break;
				case 3:
					simData.dreamCompleteEvent(10);
					if (newRank == 5)
					{
						simData.dreamCompleteEvent(72);
					}
					break;
			}
		}

		// Reaching rank 5 opens event 4, which renderEventMain draws with m_eventParam as the
		// skill. A lower new rank, or no change below rank 5, shows a message box instead. No
		// change at rank 5 shows nothing.
		if (oldRank != newRank && newRank == 5)
		{
			// Fire the ranked up event.
			m_engine.dynamicString(-11, 793, simData.getSkillDesc(skill));
			triggerEvent(4, -11, skill);
		}
		else if (oldRank != 5)
		{
			final int skillName = simData.getSkillDesc(skill);
			showMessageBox(stringId, skillName);
		}
	}

	/**
	 * Render handler method for the minigames.
	 */
	private void renderMiniGame(SDKGraphics g)
	{
		// The world is drawn first. Every mini-game except fishing dims it before its own layers.
		m_simWorld.renderWorld(g);

		if (m_miniGameType != 1)
		{
			m_engine.renderBackgroundDim(g);
		}

		switch (m_miniGameType)
		{
			case 0:
				renderMiniGameBGTimer(g);
				renderMiniGameCooking(g);
				break;

			case 1:
				renderMiniGameBGSlider(g);
				renderMiniGameFishing(g);
				break;

			case 2:
				renderMiniGameBGTimer(g);
				renderMiniGameRepairing(g);
				break;

			case 3:
				renderMiniGameBGTimer(g);
				renderMiniGameCleaning(g);
				break;
		}

		// The pause menu takes precedence over a pending tutorial message. The softkey bar is
		// always drawn last, on top.
		if (m_pauseMenuActive)
		{
			renderPauseMenu(g);
		}
		else if (m_tutorialMessageActive)
		{
			m_engine.renderBackgroundDim(g);
			drawTextScreen(g);
		}

		renderSoftkeyBar(g);
	}
}
