package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;

public final class SceneGame extends Scene implements Runnable {

    /**
     * Draws each motive as a name on the left and a status bar filling the rest of the row. Rows
     * are drawn from the list offset until the list ends or the next row would start at or below y
     * + h.
     */
    public void drawListStatus(SDKGraphics g, int x, int y, int w, int h) {
		
		AppEngine m_engine = SceneGame.m_engine;
		
		SimData m_simData = m_engine.getSimData();
		
		int numMotives = m_simData.getMotiveCount();
		
		// The widest motive name is measured only once and then kept, because it fixes the bar's
		// left edge. A cached width of 0 means "not measured yet", so if every name measures 0
		// this runs again on each call.
		if (m_motiveLongestStringLength == 0) {
			
			int longestLength = 0;
			for (int i = 0; i < numMotives; i++) {
				
				int stringId = m_simData.getMotiveDescString(i);
				
				int length = m_engine.getStringWidth(stringId, 1);
				if (length > longestLength) {
					
					longestLength = length;
					
				}
				
			}
			
			m_motiveLongestStringLength = longestLength;
			
		}
		
		final int TEXT_X = x + 3;
		// Leaves 3 px at the left, 3 px between text and bar, and 3 px at the right. For example,
		// with w = 120 and a longest name of 50, BAR_W = 61 and BAR_X = x + 56, three pixels past
		// the text's end at x + 53.
		final int BAR_W = w - m_motiveLongestStringLength - 9;
		final int BAR_X = x + w - BAR_W - 3;
		
		int cy = y;
		for (int i = getListOffset(); cy < y + h && i < getListNum(); ++i) {
			
			final int STRING = m_simData.getMotiveDescString(i);
			drawBackgroundItem(g, x, cy, w, ConstantsResolution.CONFIG[3], i);
			
			m_engine.drawString(STRING, 1, TEXT_X, cy + 15, 20);
		
			int levelF = m_simData.getMotiveLevel(i);
			drawStatusBar(g, BAR_X, cy + 21, BAR_W, levelF);
			
			cy += ConstantsResolution.CONFIG[5];
			drawListDivider(g, x, cy, w);
			
		}
		
	}
    
    private void initListPersonaGoals() {
    	
    	initList(m_simData.getPersonaNthGoalCount(), ConstantsResolution.CONFIG[3], -1);
    	
    }
    
    private void renderInfoScreenPersona(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
    	
    	SDKString name = m_engine.getSimName();
    	m_engine.dynamicString(-9, name);
    	setUIPlaceholderString(1, -9);
    	
    	int DESC = m_simData.getPersonaDescString(m_simData.getPersona());
    	setUIPlaceholderString(2, DESC);
    	
    	drawUIFullScreen(g, 18);
    	
    }
    
    private void initListInventory() {
    	
    	int cursor = 0;
    	
    	// Returning from this state keeps the saved selection; any other entry starts at the top.
    	if (m_infoScreenState == 10) {	//	restore the previously selected item in this state
    		
    		cursor = m_infoScreenItemSelectedIndex;
    		
    	}
    	
    	initList(m_simData.getInventoryNthCount(), ConstantsResolution.CONFIG[6], cursor);
    	
    	
    }
    
    private void initListRecipe() {
    	
    	// The inventory cursor must be saved before initList replaces it. getInfoItem reads the
    	// same cursor, so the recipe lookup must also come first.
    	m_infoScreenItemSelectedIndex = getListCursor();
    	
    	m_infoScreenRecipeSelected = m_simWorld.getRecipeForItem(getInfoItem());
    	
    	initList(m_simWorld.getRecipeIngredientCount(m_infoScreenRecipeSelected), ConstantsResolution.CONFIG[6], -1);
    	
    }
    
	private int getInfoItem() {
		
		return m_simData.getInventoryNthItem(getListCursor());
		
	}

    public void drawListInventory(SDKGraphics pG, int x, int y, int w, int h, int type) {

        final AppEngine ae = m_engine;
        final SimData simData = m_simData;
        final SimWorld simWorld = m_simWorld;

        final int ICON_X = x + 3 + 18;
        final int ICON_Y_OFFSET = ConstantsResolution.CONFIG[6] >> 1;

        final int DIV_X = x + 3 + 18 + 18 + 3;
        
        final int TEXT_X = DIV_X + 3;
        final int TEXT_Y_OFFSET = (ConstantsResolution.CONFIG[6]) >> 1;
        
        final int signAnimWidth = AnimationManager.getAnimFrameWidth(m_rightTouchArrowAnimPlayer.getAnimID(), 0);
        
        // Shifts bind looser than + and -, so this is x + w - 2 * (signAnimWidth + 3). With a sign
        // width of 10 the quantity column starts 26 px from the right edge.
        final int QTY_DIV_X1 = x + w - (signAnimWidth + 3 << 1);
        final int QTY_DIV_X2 = QTY_DIV_X1 + signAnimWidth;
        
        // Parsed as (QTY_DIV_X1 + QTY_DIV_X2) >> 1, the midpoint between the two quantity
        // dividers.
        final int QTY_TEXT_X = QTY_DIV_X1 + QTY_DIV_X2 >> 1;
        final int LEFT_ARROW_X = QTY_DIV_X1 - signAnimWidth - 3;
        final int RIGHT_ARROW_X = QTY_DIV_X2 + 3;
        // Parsed as (row height - arrow frame height) >> 1, which centres the arrows vertically in
        // the row.
        final int ARROW_Y_OFFSET = ConstantsResolution.CONFIG[6] - AnimationManager.getAnimFrameHeight(m_minusTouchArrowIddleAnimPlayer.getAnimID(), m_minusTouchArrowIddleAnimPlayer.getCurrAnimFrame()) >> 1;

        int cy = y, i = 0;
        for (int listIndex = getListOffset(), CURSOR = getListCursor(); cy < y + h && listIndex < getListNum(); ++listIndex) {
            
            int item;

            // Type 5 lists the inventory and type 9 lists shop items. Any other type is treated as
            // a recipe ingredient list.
            if (type == 5) {

                item = simData.getInventoryNthItem(listIndex);

            } else if (type == 9) {

                item = simWorld.getItemNthItem(m_shoppingObjectType, listIndex);

            } else {

                AppEngine.ASSERT(type == 6, "argh!");
                item = simWorld.getRecipeIngredient(m_infoScreenRecipeSelected, listIndex);

            }

            final int string = simWorld.getItemDescString(item);
            final int icon = simWorld.getItemIcon(item);

            if (listIndex == CURSOR) {

                drawListSelect(pG, x, cy, w, ConstantsResolution.CONFIG[6], y + h, 0x33000000, listIndex);
                
                // The minus and plus arrows, with their touch areas 3 and 4, exist only on the
                // selected row of the shop list.
                if (type == 9) {
                	
                	m_minusTouchArrowIddleAnimPlayer.drawAnim(pG, LEFT_ARROW_X, cy + ARROW_Y_OFFSET);
                	
                	m_plusTouchArrowIddleAnimPlayer.drawAnim(pG, RIGHT_ARROW_X, cy + ARROW_Y_OFFSET);
                	
                	final int TOUCH_LEFT_X = LEFT_ARROW_X, TOUCH_LEFT_Y = cy + ARROW_Y_OFFSET;
                	final int TOUCH_RIGHT_X = RIGHT_ARROW_X, TOUCH_RIGHT_Y = cy + ARROW_Y_OFFSET;
                	final int TOUCH_W = AnimationManager.getAnimFrameWidth(m_minusTouchArrowIddleAnimPlayer.getAnimID(), m_minusTouchArrowIddleAnimPlayer.getCurrAnimFrame());
					final int TOUCH_H = AnimationManager.getAnimFrameHeight(m_plusTouchArrowIddleAnimPlayer.getAnimID(), m_plusTouchArrowIddleAnimPlayer.getCurrAnimFrame());
					
					AppEngine.addTouchData(3, TOUCH_LEFT_X, TOUCH_LEFT_Y, TOUCH_W, TOUCH_H);
					AppEngine.addTouchData(4, TOUCH_RIGHT_X, TOUCH_RIGHT_Y, TOUCH_W, TOUCH_H);
                	
                }

            } else {

                drawBackgroundItem(pG, x, cy, w, ConstantsResolution.CONFIG[6], listIndex);

            }
            
            // Touch ids start at 10 and count visible rows, not list indices. A row is registered
            // only if it starts above the last pixel of the list area.
            if (cy < y + h - 1) {

                AppEngine.addTouchData(i + 10, x, cy, w, ConstantsResolution.CONFIG[6]);

            }

            i++;
                                    
            AnimationManager.drawAnimFrame(pG, icon, 0, ICON_X, cy + ICON_Y_OFFSET);
            
            if (listIndex == CURSOR) {
            
            	m_engine.renderScroller(0, pG, string, 1, TEXT_X, cy + TEXT_Y_OFFSET, 70, 6);
            	
            } else {
            	
            	ae.drawClippedString(pG, string, 1, TEXT_X, cy + TEXT_Y_OFFSET, w - TEXT_X - 10, 6);
                
            }

            int count = simData.getInventoryCount(item);
            
            // On the selected row the pending trade amount is added, so the shown quantity is what
            // would be held after the trade.
            if (listIndex == CURSOR) {
            	
            	count += m_shoppingTradeAmount;
            	
            }
            
            // The quantity is shown if any are held, on every recipe row, and on the selected shop
            // row even when the total is 0. Recipe rows show "count / 1", other rows show "count /
            // max".
            if (count > 0 || type == 6 || listIndex == CURSOR && type == 9) {
                
            	final SDKString buffer = ae.clearStringBuffer();
            	
                ae.appendIntToBuffer(count);
                ae.appendStringIdToBuffer(27);
                
                if (type == 6) {
                	
                	ae.appendIntToBuffer(1);
                	
                } else {
                	
                	ae.appendIntToBuffer(simWorld.getItemMaxInventory(item));
                	
                }

                ae.drawString(buffer, 1, QTY_TEXT_X, cy + TEXT_Y_OFFSET, 3);

            }
            
            cy += ConstantsResolution.CONFIG[6];
            drawListDivider(pG, x, cy, w);

        }

        // The column dividers run the full list height, drawn after the rows so they appear over
        // the row backgrounds.
        pG.setColor(0x33ffffff);

        pG.fillRect(DIV_X, y, 1, h);
        pG.fillRect(QTY_DIV_X1, y, 1, h);
        pG.fillRect(QTY_DIV_X2, y, 1, h);

    }
    
    private void renderInfoScreenRecipe(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
    	
    	SimWorld m_simWorld = this.m_simWorld;
    	
        AnimationManager.setColor(g, 0x3f);
        g.fillRect(0, 0, m_engine.getWidth(), m_engine.getHeight());
        
        final int TOP_OFFSET = drawDropDownTitle(g, 4, m_engine.getWidth() - (4 << 1), 122);
        
        final int item = m_simWorld.getRecipeItem(m_infoScreenRecipeSelected);
        final int string = m_simWorld.getItemDescString(item);
        
        setUIPlaceholderString(1, string);
        
        drawUIFullScreen(g, 0xf, TOP_OFFSET);
    	
    }
    
    public int getInfoSim() {
    	
    	return m_simData.getRelationshipNthItem(m_infoScreenSimSelectedIndex);
    	
    }
    
    private void renderInfoScreenNPCRelationship(SDKGraphics g) {
    	
    	final AppEngine ae = m_engine;
    	final SimData simData = m_simData;
    	
    	final int SIM_INDEX = getInfoSim();
    	
    	AnimationManager.setColor(g, 0x3f);
        g.fillRect(0, 0, ae.getWidth(), ae.getHeight());
    	
        final int TOP_OFFSET = drawDropDownTitle(g, 4, ae.getWidth() - (4 << 1), 116);
    	
    	setUIPlaceholderString(1, simData.getSimName(SIM_INDEX));
    	
    	final int partner = simData.getSimPartner(SIM_INDEX);
    	if (partner == -1) {
    		
    		setUIPlaceholderString(2, 24);
        	setUIPlaceholderString(3, 24);
    		
    	} else {
    		
    		setUIPlaceholderString(2, 645);
        	setUIPlaceholderString(3, simData.getSimName(partner));
    		
    	}
    	
    	final int CAREER = simData.getSimCareer(SIM_INDEX);
    	
    	final int CAREER_STRING = simData.getCareerDescString(CAREER);
    	setUIPlaceholderString(4, CAREER_STRING);
    	
    	drawUIFullScreen(g, 0x11, TOP_OFFSET);
    	
    }
    
    /**
     * If g is null, nothing is drawn and only the fixed height 96 (12 << 3) is returned.
     */
    public int drawUIRelationship(SDKGraphics g, int x, int y, int w, int h) {
    	
    	if (g != null) {
    		
    		SimData simData = m_simData;
    		
    		final int SIM_INDEX = getInfoSim();
    		final int P = 30;
    		
    		int cy = y;
    		
    		int state = simData.getRelState(SIM_INDEX);
    		// The main relationship state is drawn locked at full width, so only its background
    		// frame shows.
    		drawRelBar(g, x, cy, w, state, 0x10000, true);
    		cy += P;
    		
    		int[] result = m_tempInt10;
    		
    		// Fills result with up to two (state, level) pairs. A state of -1 ends the list early,
    		// and only the first four slots are read.
    		simData.getRelationshipLevels(SIM_INDEX, result);
    		
    		for (int i = 0; i < 4; i += 2) {
    			
    			state = result[i];
    			if (state == -1) {
    				
    				break;
    				
    			}
    			
    			int level = result[i + 1];
    			cy += 3;
    			drawRelBar(g, x, cy, w, state, level, false);
    			cy += P;
    		}
    		
    	}
    	
    	return 12 << 3;
    	
    }
    
	public void drawUINPCPortrait(SDKGraphics g, int x, int y, int w, int h) {
		
		final int simId = getInfoSim();
		
		final int PORTRAIT_X = x + w - 20;
		final int PORTRAIT_Y = y + h - 1;
		
		this.drawHUDSim(g, PORTRAIT_X, PORTRAIT_Y, simId, true, 1);
		
	}
    
    public void drawUIPlayerPortrait(SDKGraphics g, int x, int y, int w, int h) {
    	
    	final int PORTRAIT_X = x + w - 20;
		final int PORTRAIT_Y = y + h - 1;
		
		this.drawHUDSim(g, PORTRAIT_X, PORTRAIT_Y, 0, true, 0);
    	
    }
    
    /**
     * Draws a three-part bar clipped to levelF of w, where 0x10000 is full. The centre strip is
     * clipped to the fill width, minus the left cap, but never wider than the space between the
     * caps. The right cap is drawn just after the centre, so it moves with the fill. Clips change
     * only horizontally, and the caller's clip is restored at the end.
     */
    private void drawAnimBar(SDKGraphics g, int x, int y, int w, int levelF, int animLeft, int animRight, int animCenter, int frame) {
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		
		final int BAR_FILL_WIDTH = MathExt.Fmul(w, levelF);
		
		final int LEFT_WIDTH = AnimationManager.getAnimFrameWidth(animLeft, frame);
		final int RIGHT_WIDTH = AnimationManager.getAnimFrameWidth(animRight, frame);
		final int CENTER_WIDTH = Math.min(w - RIGHT_WIDTH - LEFT_WIDTH, BAR_FILL_WIDTH - LEFT_WIDTH);
		
		g.setClip(x + LEFT_WIDTH, oldClipY, CENTER_WIDTH, oldClipHeight);
		AnimationManager.drawAnimFrame(g, animCenter, frame, x + LEFT_WIDTH, y);
		
		g.setClip(x, oldClipY, LEFT_WIDTH, oldClipHeight);
		
		AnimationManager.drawAnimFrame(g, animLeft, frame, x, y);
		
		g.setClip(x + LEFT_WIDTH + CENTER_WIDTH, oldClipY, RIGHT_WIDTH, oldClipHeight);
		
		AnimationManager.drawAnimFrame(g, animRight, frame, x + LEFT_WIDTH + CENTER_WIDTH, y);
				
		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
		
	}
    
    private void drawStatusBar(SDKGraphics g, int x, int y, int w, int levelF) {
		
		// The full-width background is drawn first (frame 0), then the fill is drawn over it.
		drawAnimBar(g, x, y, w, 0x10000, 677, 678, 676, 0);
		
		// levels below 35 (fixed point) use frame 2
		int i = levelF < 2293760 ? 2 : 1;    
		
		// levelF runs from 0 to 100 in fixed point. Dividing by 100.0 (6553600) gives a fraction
		// of the width, so 50.0 (3276800) becomes 0x8000, half the bar.
		drawAnimBar(g, x, y, w, MathExt.Fdiv(levelF, 6553600), 677, 678, 676, i);	

	}
    
    private void drawRelBar(SDKGraphics g, int x, int y, int w, int state, int levelF, boolean locked) {
		
		final int i = w + 1;
		
		final int FLAGS = m_simData.getRelStateFlags(state);
		
		final int FILL_FRAME;
		
		// Flag 2 takes priority over flag 1 when both are set.
		if ((FLAGS & 2) != 0) {
			
			FILL_FRAME = 1;
			
		} else if ((FLAGS & 1) != 0) {
			
			FILL_FRAME = 3;
			
		} else {
			
			FILL_FRAME = 2;
			
		}
		
		// A locked bar shows only its background in the fill colour; an unlocked bar shows a
		// frame-0 background with the fill frame offset by 3 on top.
		final int BACK_FRAME = locked ? FILL_FRAME : 0;
		
		drawAnimBar(g, x, y, i, 0x10000, 668, 669, 667, BACK_FRAME);
		
		if (!locked) {
			
			final int FORE_FRAME = FILL_FRAME + 3;
			
			drawAnimBar(g, x, y, i, levelF, 668, 669, 667, FORE_FRAME);
				
		}		
		
		final int DESC_STRING = m_simData.getRelStateDescString(state);
		
		// The label's x is the bar's midpoint.
		final int TEXT_X = x + (i >> 1);
		final int TEXT_TOP = y + 3;
		
		int i1 = locked ? 0 : 1;
		
		m_engine.drawString(DESC_STRING, i1, TEXT_X, TEXT_TOP, 17);
		
	}

	public void showJobOffer(int career, int level, boolean jobSearch) {
		
		AppEngine m_engine = SceneGame.m_engine;
		
		hideQuickLinks();
		
		m_jobOfferCareer = career;
		m_jobOfferLevel = level;
		
		// Career -1 shows a plain message. A job search skips the requirements check.
		if (career == -1) {
			
			prepareGenericMessageBox(552, 628);
			
		} else if (jobSearch || m_simData.careerRequirementsMet(career, level)) {
			
			final int oldCareer = m_simData.getSimCareer(0);
			
			// The message depends on whether the sim has no career, the same career (a promotion),
			// or a different one.
			int i = oldCareer == -1 ? 631 : oldCareer == career ? 633 : 632;
			m_engine.wrapString(i, 1, m_uiMessageBoxWrapWidth);
			
		} else {
			
			// showJobRaiseFail does its own state transition, so this returns before the offer
			// state is entered.
			showJobRaiseFail(career, level);
			
			return;
			
		}
		
		stateTransition(10);
		
	}
	
	private void processKeysJobOffer(int keyCode, int commandKey) {
		
		// With no career offered, the fire key dismisses the message; otherwise it accepts the
		// offer.
		int okayNoFireKey = m_jobOfferCareer == -1 ? 4128 : 0;
		
		int yesFireKey = okayNoFireKey == 0 ? 4128 : 0;

		if (checkKeys(keyCode, commandKey, okayNoFireKey, 524)) {
			
			stateTransition(5);
			
		} else if (checkKeys(keyCode, commandKey, yesFireKey, 256)) {
			
			SimData simData = m_simData;

			// The old career and level must be read before careerAcceptJob overwrites them.
			final int oldCareer = simData.getSimCareer(0);
			final int oldLevel = simData.getSimCareerLevel(0);
			
			final int newCareer = m_jobOfferCareer;
			final int newLevel = m_jobOfferLevel;
			
			simData.careerAcceptJob(newCareer, newLevel);
			
			if (oldCareer != newCareer) {
				
				if (newCareer != -1) {
				
					simData.dreamCompleteEvent(20);
				
				}
				
			}
			
			if (oldCareer == newCareer) {
				
				if (oldLevel < newLevel) {
					
					simData.dreamCompleteEvent(54);
					
				}
				
			}
			
			// The last valid level index is count - 1, so this fires on reaching the top level.
			if (newLevel == simData.getCareerLevelCount(newCareer) - 1) {
				
				simData.dreamCompleteEvent(55);
				
			}
			
		}
		
	}
	
	private void renderJobOffer(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
		
		if (m_jobOfferCareer != -1) {
			
			renderInfoScreenCareer(g, true);
			
		} else {
    	
			renderMain(g);
			m_engine.renderBackgroundDim(g);
    	
			drawGenericMessageBox(g);
			
		}
    	
    	renderSoftkeyBar(g);
    	
    }
	
	public void finishWork() {
		
		// There is a 5% chance that finishing work kills the player.
		if (m_engine.randPercent() < 5) {

			final int msg = m_simData.getCareerDeathString();
			killPlayer(msg);

		} else {

			stateTransition(11);
		}

	}
	
	public void processKeysPay(int keyCode, int commandKey) {
		
		if (checkKeys(keyCode, commandKey, 4128, 12)) {
			
			SimData simData = m_simData;

			if (simData.careerAutoPromotionDue()) {
				
				final int career = simData.getSimCareer(0);
				final int level = simData.getSimCareerLevel(0);
				
				// The next level is offered with the requirements check on, so a promotion can
				// still end in the raise-failure screen.
				showJobOffer(career, level + 1, false);

			} else if (m_engine.randPercent() < 15) {

				final int chanceCard = m_simData.getChanceCardForWork();
				triggerChanceCard(chanceCard);
				
			} else {

				stateTransition(5);

			}
			
		}
		
	}
	
	private void renderPay(SDKGraphics g) {
    	
    	AppEngine m_engine = SceneGame.m_engine;
    	
    	setUIPlaceholderString(1, 703);
    	
    	setUIPlaceholderString(2, 648);
    	
    	final SDKString buffer = m_engine.clearStringBuffer();
    	
    	m_engine.appendMoneyToBuffer(m_payIncome);
    	
    	m_engine.dynamicString(-9, buffer);
    	setUIPlaceholderString(3, -9);
    	
    	renderMain(g);
    	m_engine.renderBackgroundDim(g);
    	drawUIFullScreen(g, 0x16);
    	
    	renderSoftkeyBar(g);
    	
    }
	
	public void showJobRaiseFail(int career, int level) {
		
		final SimData simData = m_simData;
		
		m_jobOfferCareer = career;
		m_jobOfferLevel = level;
		
		final int stringId = simData.getCareerFailString(career);
		m_engine.wrapString(stringId, 1, m_uiMessageBoxWrapWidth);
		
		stateTransition(12);
		
	}
	
	private void renderRaiseFailure(SDKGraphics g) {
		
		final SimData simData = m_simData;
		final AppEngine ae = m_engine;
		
		renderMain(g);
		m_engine.renderBackgroundDim(g);
		
		final int career = m_jobOfferCareer;
		final int level = m_jobOfferLevel;
		
		final byte[] requirements = simData.getCareerLevelRequirements(career, level);
		
		// The array holds two (requirement, value) pairs, and a requirement of -1 marks an unused
		// slot.
		final int req1 = requirements[0];
		final int value1 = requirements[1];
		final int req2 = requirements[2];
		final int value2 = requirements[3];
		
		final int bossName = simData.getSimName(simData.getCareerBoss(career));
		
		int messageBox = 1;
		
		setUIPlaceholderString(0, bossName);
		setUIPlaceholderString(1, bossName);
		
		if (req1 != -1) {
			
			messageBox = 0x16;
			
			setUIPlaceholderString(2, simData.getRequimentName(req1));
			
			final SDKString buffer = ae.clearStringBuffer();
			
			ae.appendIntToBuffer(simData.getRequirementValue(req1));
			ae.appendStringIdToBuffer(27);
			ae.appendIntToBuffer(value1);
			
			ae.dynamicString(-9, buffer);
			setUIPlaceholderString(3, -9);
			
		}
		
		if (req2 != -1) {
			
			// When a second requirement is present, its layout overrides the one chosen for the
			// first.
			messageBox = 0x17;
			
			setUIPlaceholderString(4, simData.getRequimentName(req2));

			final SDKString buffer = ae.clearStringBuffer();
			
			ae.appendIntToBuffer(simData.getRequirementValue(req2));
			ae.appendStringIdToBuffer(27);
			ae.appendIntToBuffer(value2);
			
			// The second text goes to slot -8 so it does not overwrite the first one held in -9.
			ae.dynamicString(-8, buffer);
			setUIPlaceholderString(5, -8);
			
		}
		
		drawUIFullScreen(g, messageBox);
		
		renderSoftkeyBar(g);
		
	}
	
	private void processKeysRaiseFailure(int keyCode, int commandKey) {
		
		if (checkKeys(keyCode, commandKey, 4128, 8)) {
			
			stateTransition(5);
			
		}
		
	}
	
	public void showQuitJob() {
		
		// Clears any earlier confirmation before the quit prompt is shown.
		m_quitJobConfirmed = false;
		
		final SimData simData = m_simData;
		
		final int CAREER_STRING = simData.getCareerLevelDescString(simData.getSimCareer(0), simData.getSimCareerLevel(0));
		
		prepareGenericMessageBox(705, CAREER_STRING);
		
		stateTransition(13);
		
	}
    
    private boolean m_quitJobConfirmed;
    private int m_motiveLongestStringLength;
    AnimPlayer m_plusTouchArrowIddleAnimPlayer;
    AnimPlayer m_minusTouchArrowIddleAnimPlayer;
    AnimPlayer m_rightTouchArrowAnimPlayer;
    private int m_infoScreenRecipeSelected;
    private int m_infoScreenItemSelectedIndex;
    private int m_infoScreenSimSelectedIndex;
    private int m_infoScreenState;
    private SimData m_simData;
    private SimWorld m_simWorld;
    private int m_shoppingObjectType;
    private int m_shoppingTradeAmount;
	private int m_jobOfferCareer;
	private int m_jobOfferLevel;
	private int m_payIncome;
	
	private int[] m_tempInt10 = new int[10];
    
}
