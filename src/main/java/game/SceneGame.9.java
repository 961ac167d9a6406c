package game;

import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import generic.AnimationManager;

public final class SceneGame
  extends Scene
  implements Runnable
{
  /**
   * This is a scratch array. The sell flow uses slots 0 and 1 for the hot spot's X and Z.
   */
  private int[] m_tempInt10 = new int[10];
  
  /**
   * These are filled per sim by getSimPatches and passed to loadAllImages.
   */
  private int[] m_palSources = new int[48];
  private int[] m_palPatches = new int[48];
  
  private int m_buyNewType;
  private MapObject m_cursorObject;
  private boolean m_cursorSnapping;
  private int m_cursorDestX;
  private int m_cursorDestZ;
  private boolean m_shortcutByShortcutKey;
  
  private short[] m_shortcutMenuItems;
  
  private SimWorld m_simWorld;
  private SimData m_simData;
  
  private void processKeysBuildModeBuyConfirm(int keyCode, int commandKey)
  {
    if (checkKeys(keyCode, commandKey, 4128, 256))
    {
      MapObject obj = m_cursorObject;
      if (obj != null)
      {
        SimData simData = m_simData;
        SimWorld simWorld = m_simWorld;
        // The price is read once and used for both the money effect and the deduction, so the two
        // always match.
        int COST = m_simWorld.getObjectBuyPrice(m_buyNewType);
        
        createEffectMoney(obj.getPosX(), obj.getPosZ(), COST);
        simData.adjustMoney(-COST);
        
        // The id returned by objectBuy ties the new scene object to its world entry.
        int id = simWorld.objectBuy(m_buyNewType, obj.getPosX(), obj.getPosZ(), obj.getFacingDir());
        
        removeBuildPoints();
        MapObject newObj = createObject(m_buyNewType, obj.getPosX(), obj.getPosZ(), obj.getFacingDir(), id);
        setCursorObject(newObj);
        simData.registerBuyFurninture(m_buyNewType);
        
        stateTransitionBuildMode(6);
      }
    }
    else if (checkKeys(keyCode, commandKey, 0, 516)) {
      stateTransitionBuildMode(4);
    }
  }
  
  private void processKeysBuildModeSellConfirm(int keyCode, int commandKey)
  {
    if (checkKeys(keyCode, commandKey, 4128, 256))
    {
      MapObject obj = m_cursorObject;
      AppEngine.ASSERT(obj != null, "Can't sell null object");
      // The type is kept so the refund can still be priced after the object is destroyed.
      int objectType = obj.getType();
      
      int[] tempInt10 = m_tempInt10;
      // Read the hot spot before destroy(), because the cursor snaps to where the sold object
      // stood.
      m_cursorObject.getHotSpot(tempInt10);
      
      m_simWorld.objectSell(m_cursorObject.getId());
      processCancelAction(m_cursorObject);
      
      m_cursorObject.destroy();
      setCursorObject(null);
      
      m_cursorSnapping = true;
      m_cursorDestX = tempInt10[0];
      m_cursorDestZ = tempInt10[1];
      
      int refund = m_simWorld.getObjectSellPrice(objectType);
      m_simData.adjustMoney(refund);
      
      stateTransitionBuildMode(1);
    }
    else if (checkKeys(keyCode, commandKey, 0, 516))
    {
      stateTransitionBuildMode(1);
    }
  }
  
  private void processKeysBuildModeUpgradeConfirm(int keyCode, int commandKey)
  {
    int SOFTKEYS = m_engine.getLeftCommandID() | m_engine.getRightCommandID();
    // Key 4128 is routed to exactly one of the two checks below, depending on bit 0x8 of the
    // current soft-key commands. The other check gets 0.
    int okayNoFireKey = (SOFTKEYS & 0x8) != 0 ? 4128 : 0;
    
    int i = okayNoFireKey == 0 ? 4128 : 0;
    if (checkKeys(keyCode, commandKey, okayNoFireKey, 524))
    {
      stateTransition(5);
    }
    
    // This is a separate if, not an else, so a single key press is tested against both checks.
    if (checkKeys(keyCode, commandKey, i, 256))
    {
      // The cost is read before upgradePlayerHouse is applied.
      m_simData.adjustMoney(-m_simWorld.getHouseUpgradeCost());
      m_simWorld.upgradePlayerHouse();
      
      stateTransitionBuildMode(0);
      startCurtainIn();
    }
  }
  
  private void renderBuyModeUpgradeConfirm(SDKGraphics g)
  {
    AppEngine ae = m_engine;
    
    setUIPlaceholderString(1, 771);
    setUIPlaceholderString(2, 776);
    
    SDKString buffer = ae.clearStringBuffer();
    ae.appendMoneyToBuffer(m_simWorld.getHouseUpgradeCost());
    ae.dynamicString(-9, buffer);
    setUIPlaceholderString(3, -9);
    
    renderMain(g);
    ae.renderBackgroundDim(g);
    drawUIFullScreen(g, 22);
    renderSoftkeyBar(g);
  }
  
  private int m_infoLoadedNPC;
  private int m_npcLongestStringLength;
  private int m_skillLongestStringLength;
  private int m_infoScreenSimSelectedIndex;
  private int m_infoScreenState;
  private int m_jobOfferCareer;
  private int m_jobOfferLevel;
  
  private void stateTransitionInfoScreen(int newState)
  {
    switch (newState)
    {
    case 0: 
      // When coming back from the single-sim view (state 9), the index that view was showing is
      // kept, so the relationship list reopens on that sim. Any other entry starts at the top.
      if (m_infoScreenState != 9) {
        m_infoScreenSimSelectedIndex = 0;
      }
      initListRelationships();
      break;
    case 3: 
      int STRING_ID = 544;
      if (m_simData.getDream() == -1) {
        STRING_ID = 547;
      } else if (!m_simData.isDreamToPromisePossible()) {
        STRING_ID = 545;
      }
      AppEngine engine = m_engine;
      engine.wrapString(STRING_ID, 1, m_uiInfoBoxWrapWidth);
      
      initListDreams();
      
      break;
    case 4: 
      initListStatus();
      break;
    case 5: 
      initListPersonaGoals();
      break;
    case 6: 
      initListInventory();
      break;
    case 9: 
      // Take the list cursor as the sim index before reloading, because reloadInfoScreenSim works
      // from that index.
      m_infoScreenSimSelectedIndex = getListCursor();
      reloadInfoScreenSim();
      break;
    case 10: 
      initListRecipe();
      break;
    case 7: 
      stateTransition(5);
      break;
    case 8: 
      stateTransition(5);
      // The shortcut menu is reopened only when the info screen was not entered through the
      // shortcut key.
      if (m_shortcutByShortcutKey) {
        break;
      }
      showShortcutMenu();
      
      // Preselect the shortcut menu entry matching the info page being left
      int select = -1;
      switch (m_infoScreenState)
      {
      case 0: 
        select = 116;
        break;
      case 1: 
        select = 115;
        break;
      case 2: 
        select = 117;
        break;
      case 3: 
        select = 118;
        break;
      case 4: 
        select = 119;
        break;
      case 5: 
        select = 120;
        break;
      case 6: 
        select = 122;
      }
      
      if (select != -1) {
        AppEngine.menuSelectById(m_shortcutMenuItems, select);
      }
      
      break;
    }
    // The state is stored only after the switch, so case 8 above still reads the page being left
    // and the left/right cycle in processKeysInfoScreen starts from the old page.
    m_infoScreenState = newState;
    setupSoftkeys();
  }
  
  private void reloadInfoScreenSim()
  {
    int simId = getInfoSim();
    // Images reload only when the shown sim changes. Repeated calls for the same sim do nothing.
    if (simId != m_infoLoadedNPC)
    {
      m_infoLoadedNPC = simId;
      
      AppEngine ae = m_engine;
      int mask = 98304;
      // 98304 is 32768 | 65536, so both image sets are dropped before only one of them is loaded
      // below.
      ae.unloadAllImages(mask, 1);
      if (m_simData.getSimAttribute(simId, 0) == 0) {
        mask = 32768;
      } else {
        mask = 65536;
      }
      
      m_simWorld.getSimPatches(simId, m_palSources, m_palPatches);
      ae.loadAllImages(mask, m_palSources, m_palPatches, 1);
    }
  }
  
  private void processKeysInfoScreen(int keyCode, int commandKey)
  {
    SimData simData = m_simData;
    
    if (checkKeys(keyCode, commandKey, 3072, 0))
    {
      stateTransition(5);
    }
    else if (m_infoScreenState == 9)
    {
      // State 9 is entered only from the relationship list when it has entries (see the getListNum
      // check in case 0), so simsKnown is expected to be above zero here.
      if (checkKeys(keyCode, commandKey, 0, 4))
      {
        stateTransitionInfoScreen(0);
      }
      else {
        int simsKnown = simData.getRelationshipNthCount();
        
        if (checkKeys(keyCode, commandKey, 32784, 0))
        {
          // Adding simsKnown before subtracting keeps the result non-negative, since Java's %
          // keeps the dividend's sign. With 5 known sims, index 0 wraps to (0 + 5 - 1) % 5 = 4.
          m_infoScreenSimSelectedIndex = ((m_infoScreenSimSelectedIndex + simsKnown - 1) % simsKnown);
          triggerLeftArrow();
          reloadInfoScreenSim();
        }
        else if (checkKeys(keyCode, commandKey, 65600, 0))
        {
          m_infoScreenSimSelectedIndex = ((m_infoScreenSimSelectedIndex + 1) % simsKnown);
          triggerRightArrow();
          reloadInfoScreenSim();
        }
      }
    } else if (m_infoScreenState == 10)
    {
      if (checkKeys(keyCode, commandKey, 0, 4))
      {
        stateTransitionInfoScreen(6);
      } else {
        processKeysList(keyCode, commandKey);
      }
    }
    
    else if (checkKeys(keyCode, commandKey, 0, 4))
    {
      stateTransitionInfoScreen(8);
    } else {
      switch (m_infoScreenState)
      {
      case 0: 
        processKeysList(keyCode, commandKey);
        
        if ((getListNum() > 0) && (checkKeys(keyCode, commandKey, 4128, 16)))
        {
          stateTransitionInfoScreen(9);
          // Return right away so the same key press is not also handled by the left/right page
          // cycling below.
          return;
        }
        
        break;
      case 5: 
        processKeysList(keyCode, commandKey);
        break;
      case 3: 
        processKeysList(keyCode, commandKey);
        
        // These are the same dream conditions that chose string 544 on entering state 3, so
        // promising is offered only when that text was shown. Afterwards the text changes to 546
        // and the soft keys are cleared.
        if ((simData.getDream() != -1) && (simData.isDreamToPromisePossible()) && (checkKeys(keyCode, commandKey, 4128, 8)))
        {
          simData.dreamToPromise();
          m_engine.wrapString(546, 1, m_uiInfoBoxWrapWidth);
          m_engine.setSoftKeys(0, 0);
        }
        
        if ((m_engine.m_debugCheatMenuEnabled) && (checkKeys(keyCode, commandKey, 1, 0))) {
          simData.cheatMenuHook(23);
        }
        
        break;
      case 6: 
        if (processKeysList(keyCode, commandKey)) {
          setupSoftkeys();
        }
        int item = getInfoItem();
        // The recipe view (state 10) opens only for items with flag 0x800.
        if ((item != -1) && ((m_simWorld.getItemFlags(item) & 0x800) != 0) && (checkKeys(keyCode, commandKey, 4128, 16)))
        {
          stateTransitionInfoScreen(10);
        }
        break;
      case 4: 
        processKeysList(keyCode, commandKey);
        break;
      }
      
      if (checkKeys(keyCode, commandKey, 32784, 0))
      {
        // Left and right cycle only through pages 0 to 6 and wrap at both ends. States 7 to 10 are
        // never reached this way.
        m_infoScreenState -= 1;
        if (m_infoScreenState < 0)
          m_infoScreenState = 6;
        stateTransitionInfoScreen(m_infoScreenState);
        triggerLeftArrowSmall();
      }
      else if (checkKeys(keyCode, commandKey, 65600, 0))
      {
        m_infoScreenState += 1;
        if (m_infoScreenState > 6)
          m_infoScreenState = 0;
        stateTransitionInfoScreen(m_infoScreenState);
        triggerRightArrowSmall();
      }
    }
  }
  
  private void updateInfoScreen(int timeStep)
  {
    updateLeftRightArrows(timeStep);
    updateLeftRightArrowsSmall(timeStep);
  }
  
  private void renderInfoScreen(SDKGraphics g)
  {
    switch (m_infoScreenState)
    {
    case 0: 
      drawUIFullScreen(g, 16);
      break;
    case 3: 
      drawUIFullScreen(g, 13);
      break;
    case 1: 
      renderInfoScreenCareer(g, false);
      break;
    case 2: 
      drawUIFullScreen(g, 19);
      break;
    case 6: 
      drawUIFullScreen(g, 14);
      break;
    case 5: 
      renderInfoScreenPersona(g);
      break;
    case 4: 
      renderInfoScreenStatus(g);
      break;
    case 9: 
      renderInfoScreenNPCRelationship(g);
      break;
    case 10: 
      renderInfoScreenRecipe(g);
    }
    
    renderSoftkeyBar(g);
  }
  
  private void initListRelationships()
  {
    initList(m_simData.getRelationshipNthCount(), ConstantsResolution.CONFIG[4], m_infoScreenSimSelectedIndex);
  }
  
  public void drawListRelationships(SDKGraphics g, int x, int y, int w, int h)
  {
    AppEngine engine = m_engine;
    SimData simData = engine.getSimData();
    
    if (getListNum() == 0)
    {
      int NONE_X = x + (w >> 1);
      int NONE_Y = y + 3;
      engine.drawString(664, 1, NONE_X, NONE_Y, 17);
    }
    else
    {
      // A cached width of 0 means "not measured yet". The loop starts at 1, so sim 0's name is
      // never measured.
      if (m_npcLongestStringLength == 0)
      {
        int longestLength = 0;
        
        int numNPCs = simData.getSimCount();
        for (int i = 1; i < numNPCs; i++)
        {
          int string = simData.getSimName(i);
          int length = engine.getStringWidth(string, 1);
          if (length > longestLength) {
            longestLength = length;
          }
        }
        m_npcLongestStringLength = longestLength;
      }
      
      // The name column is sized to the longest name. With w = 200 and a longest name of 80, BAR_W
      // = 111 and BAR_X = x + 86, which leaves 3 pixels at the right edge.
      int BAR_W = w - m_npcLongestStringLength - 9;
      int BAR_X = x + w - BAR_W - 3;
      
      int TEXT_X = x + 3;
      
      int cy = y;
      int item = getListOffset();
      int CURSOR = getListCursor();
      
      while ((cy < y + h) && (item < getListNum()))
      {
        int sim = simData.getRelationshipNthItem(item);
        int string = simData.getSimName(sim);
        
        if (item == CURSOR) {
          drawListSelect(g, x, cy, w, ConstantsResolution.CONFIG[4], y + h, 855638016, item);
        } else {
          drawBackgroundItem(g, x, cy, w, ConstantsResolution.CONFIG[4], item);
        }
        
        engine.drawString(string, 1, TEXT_X, cy + 5, 20);
        
        int relState = simData.getRelState(sim);
        int levelF = 65536;
        drawRelBar(g, BAR_X, cy + 8, BAR_W, relState, levelF, true);

        cy += ConstantsResolution.CONFIG[4];
        item++;
        
        // cy has already moved down a row, so the divider is drawn under the row just finished.
        drawListDivider(g, x, cy, w);
      }
    }
  }
  
  private void renderInfoScreenCareer(SDKGraphics g, boolean jobOffer)
  {
    SimData simData = m_simData;
    
    // Panel 10 is used for job offers, 8 when the sim has a career, and 7 when it has none.
    int panel = 0;
    
    int career = 0;
    int level = 0;
    if (jobOffer)
    {
      panel = 10;
      career = m_jobOfferCareer;
      level = m_jobOfferLevel;
    }
    else
    {
      career = simData.getSimCareer(0);
      
      if (career != -1)
      {
        panel = 8;
        level = simData.getSimCareerLevel(0);
      }
      else
      {
        panel = 7;
      }
    }
    int titleString = 115;
    if (career != -1)
    {
      AppEngine ae = m_engine;
      if (jobOffer) {
        if (career == simData.getSimCareer(0)) {
          titleString = 630;
        } else {
          titleString = 629;
        }
      }
      setUIPlaceholderString(1, titleString);
      setUIPlaceholderString(2, simData.getCareerDescString(career));
      setUIPlaceholderString(3, simData.getCareerLevelDescString(career, level));
      
      int income = simData.getCareerLevelIncome(career, level);
      SDKString buffer = ae.clearStringBuffer();
      ae.appendMoneyToBuffer(income);
      // Each dynamic value here gets its own negative id (-9, -8, -7, -6), and the placeholders
      // refer to those ids.
      ae.dynamicString(-9, buffer);
      setUIPlaceholderString(4, -9);
      
      int rabbitHoleType = simData.getCareerRabbitHole(career);
      setUIPlaceholderString(5, m_simWorld.getObjectStringId(rabbitHoleType));
      
      int bossSimId = simData.getCareerBoss(career);
      setUIPlaceholderString(6, simData.getSimName(bossSimId));
      
      int flags = simData.getCareerLevelFlags(career, level);
      
      buffer = ae.clearStringBuffer();
      SDKString divString = ae.getString(27);
      int daysAdded = 0;
      for (int i = 0; i < SimData.DAY_FLAGS.length; i++)
      {
        if ((SimData.DAY_FLAGS[i] & flags) != 0)
        {
          // The divider string goes only between entries, so three matching days give "day,
          // divider, day, divider, day".
          if (daysAdded > 0) {
            ae.appendSDKStringToBuffer(divString);
          }
          ae.appendStringIdToBuffer(SimData.DAY_STRINGS[i]);
          
          daysAdded++;
        }
      }
      ae.dynamicString(-8, buffer);
      setUIPlaceholderString(7, -8);
      
      buffer = ae.clearStringBuffer();
      int hoursStart = simData.getCareerLevelHoursStart(career, level);
      ae.appendTimeToBuffer24Hour(hoursStart);
      ae.appendStringIdToBuffer(662);
      int hoursEnd = simData.getCareerLevelHoursEnd(career, level);
      ae.appendTimeToBuffer24Hour(hoursEnd);
      ae.dynamicString(-7, buffer);
      setUIPlaceholderString(8, -7);
      // Perks and placeholder 9 are filled only for the sim's own career, not for job offers.
      if (!jobOffer)
      {
        buffer = ae.clearStringBuffer();
        int perksAdded = 0;
        for (int i = 0; i < SimData.PERK_FLAGS.length; i++)
        {
          if ((SimData.PERK_FLAGS[i] & flags) != 0)
          {
            ae.appendStringIdToBuffer(SimData.PERK_STRINGS[i]);
            perksAdded++;
          }
        }
        if (perksAdded > 0)
        {
          ae.dynamicString(-6, buffer);
          setUIPlaceholderString(9, -6);
        }
        else {
          // When there are no perks, placeholder 9 shows string 664, the same string drawn for an
          // empty relationship list.
          setUIPlaceholderString(9, 664);
        }
      }
    }
    else if (jobOffer) {
      titleString = 628;
    }
    // This sets placeholder 1 again so that the no-career paths, 115 or 628 for an offer, get a
    // title too.
    setUIPlaceholderString(1, titleString);
    
    drawUIFullScreen(g, panel);
  }
  
  public int drawUISkill(SDKGraphics g, int x, int y, int w, int h, int skill)
  {
    AppEngine engine = m_engine;
    SimData simData = m_simData;
    
    if (m_skillLongestStringLength == 0)
    {
      int numSkills = simData.getSkillCount();
      
      int longestLength = 0;
      for (int i = 0; i < numSkills; i++)
      {
        int string = simData.getSkillDesc(i);
        int length = engine.getStringWidth(string, 1);
        if (length > longestLength) {
          longestLength = length;
        }
      }
      m_skillLongestStringLength = longestLength;
    }
    
    // With g null this only measures: it fills the width cache and returns the row height, which
    // is two text lines.
    if (g != null)
    {
      int descString = simData.getSkillDesc(skill);
      int levelF = simData.getSkillLevel(skill);
      int levelDescString = simData.getSkillLevelDesc(skill);
      
      int BAR_W = w - m_skillLongestStringLength - 3;
      int BAR_X = x + w - BAR_W;
      
      engine.drawString(descString, 1, x, y + 1, 20);
      
      drawSkillBar(g, BAR_X, y + 1, BAR_W, levelF);
      
      engine.drawString(levelDescString, 1, BAR_X, y + m_uiTextHeight + 1, 20);
    }
    
    return m_uiTextHeight << 1;
  }
  
  private void drawSkillBar(SDKGraphics g, int x, int y, int w, int levelF)
  {
    int BAR_MIN = 0;
    
    // Subtraction binds tighter than >>. The bar is full at levelF = 320 << 10 = 327680 (5 << 16),
    // which matches the five segments. For example, levelF 163840 gives levelMag 160, which fills
    // half the bar.
    int levelMag = levelF - BAR_MIN >> 10;
    int maxLevelMag = 320;
    
    int BAR_W = w - 2;
    int BAR_FILL_W = BAR_W * levelMag / maxLevelMag;
    
    int BAR_FILL_H = AnimationManager.getAnimFrameHeight(670, 0);
    
    int BAR_FILL_X = x + 1;
    int BAR_FILL_Y = y + 1;
    
    int BAR_H = BAR_FILL_H + (1 + 1);
    
    AnimationManager.setColor(g, 63);
    g.drawRect(x, y, w - 1, BAR_H - 1);
    
    int oldClipX = g.getClipX();
    int oldClipY = g.getClipY();
    int oldClipWidth = g.getClipWidth();
    int oldClipHeight = g.getClipHeight();
    
    // Empty bar background
    g.setClip(BAR_FILL_X, oldClipY, BAR_W, oldClipHeight);
    AnimationManager.drawAnimFrame(g, 670, 0, BAR_FILL_X, BAR_FILL_Y);
    
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    
    AnimationManager.setColor(g, 63);
    
    for (int j = 1; j < 5; j++)
    {
      // Dividers sit at fifths of the outer width w, not of BAR_W. With w = 100 they fall at x +
      // 20, 40, 60 and 80.
      int DIV_X = x + w * j / 5;
      g.fillRect(DIV_X, BAR_FILL_Y, 1, BAR_FILL_H);
    }
    
    // Filled part, clipped to the current level
    g.setClip(BAR_FILL_X, oldClipY, BAR_FILL_W, oldClipHeight);
    AnimationManager.drawAnimFrame(g, 671, 0, BAR_FILL_X, BAR_FILL_Y);
    
    // Running while the clip is still set to the fill width, this loop redraws only the dividers
    // inside the filled part, in colour 62.
    AnimationManager.setColor(g, 62);
    
    for (int j = 1; j < 5; j++)
    {
      int DIV_X = x + w * j / 5;
      g.fillRect(DIV_X, BAR_FILL_Y, 1, BAR_FILL_H);
    }
    
    // The caller's clip is restored here, so nothing clipped leaks into later drawing.
    g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
  }
  
  private void initListDreams()
  {
    initList(4, ConstantsResolution.CONFIG[3], -1);
  }
  
  public int drawUICurrentDream(SDKGraphics g, int x, int y, int w, int h)
  {
    if (g != null)
    {
      int ICON_X = x + 10;
      int ICON_SIZE = AnimationManager.getAnimFrameHeight(573, 0);
      // This centres the icon in the row. For a row height of 40 and an icon of 24, the offset is
      // 20 - 12 = 8.
      int ICON_Y_OFFSET = (ConstantsResolution.CONFIG[3] >> 1) - (ICON_SIZE >> 1);
      int TEXT_WIDTH = w - 30;
      int TEXT_LEFT = x + w - TEXT_WIDTH;
      int TEXT_Y_OFFSET = ConstantsResolution.CONFIG[3] >> 1;
      
      int currentDream = m_simData.getDream();
      int dreamText = m_simData.getDreamDescString(currentDream);
      int icon = 596;
      if (currentDream == -1)
      {
        icon = 195;
      }
      
      m_engine.drawWrappedStringChunk(19, dreamText, 1, TEXT_WIDTH, TEXT_LEFT, y + TEXT_Y_OFFSET, 6);
      AnimationManager.drawAnimFrame(g, icon, 0, ICON_X, y + ICON_Y_OFFSET);
    }
    
    // Passing null graphics only measures the button height, which is then subtracted from the
    // returned height.
    int POPUP_BUTTON_H = m_engine.renderPromptButtonsGFX(null, x, y, w, h);
    
    return ConstantsResolution.CONFIG[3] + 3 - POPUP_BUTTON_H;
  }
  
  private void renderInfoScreenStatus(SDKGraphics g)
  {
    AppEngine engine = m_engine;
    SimData simData = m_simData;
    
    setUIPlaceholderString(1, simData.getMoodDescStringId());
    
    int TOTAL_DAYS = simData.getTotalDays();
    SDKString buffer = engine.clearStringBuffer();
    engine.appendIntToBuffer(TOTAL_DAYS);
    engine.dynamicString(-9, buffer);
    setUIPlaceholderString(2, -9);
    
    buffer = engine.clearStringBuffer();
    engine.appendMoneyToBuffer(simData.getMoneySpent());
    engine.dynamicString(-8, buffer);
    setUIPlaceholderString(3, -8);
    
    drawUIFullScreen(g, 12);
  }
  
  private void initListStatus()
  {
    initList(m_simData.getMotiveCount(), ConstantsResolution.CONFIG[5], -1);
  }
}
