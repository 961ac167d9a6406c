package game;

import android.content.Intent;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKString;
import com.tencent.billing.Billing;

import generic.AnimPlayer;
import generic.AnimationManager;

public final class SceneGame extends Scene implements Runnable {
  private int[] m_actionQueueActions;
  private MapObject[] m_actionQueueArg1s;
  private int[] m_actionQueueArg2s;
  private int[] m_actionQueueArg3s;
  private int m_actionQueueSize;
  private int m_ambientEventTimer;
  private AnimPlayer[] m_dreamAnimPlayers;
  private MapObject m_cursorObject;
  private boolean m_quitJobConfirmed;
  private boolean m_showNewDream;
  private int m_showGetItem;
  private int m_showGetItemTitle;
  private int m_showGetItemMessage;
  private int m_showGetItemQty;
  private boolean m_showBonusUnlocked;
  private int m_simAIEventTimer;
  private int m_simInactivityTimer;

  public void processKeysQuitJob(int keyCode, int commandKey) {
    if (checkKeys(keyCode, commandKey, 4128, 524)) {
      stateTransition(5);
    } else if (checkKeys(keyCode, commandKey, 0, 256)) {
      // The job is quit before the confirmation box is prepared. The flag set next lets the
      // softkeys reflect that change.
      m_simData.careerAcceptJob(-1, 0);
      m_quitJobConfirmed = true;
      setupSoftkeys();
      prepareGenericMessageBox(706, 363);
    }
  }

  private void renderQuitJob(SDKGraphics g) {
    renderMain(g);
    m_engine.renderBackgroundDim(g);
    drawGenericMessageBox(g);
    renderSoftkeyBar(g);
  }

  public void showNewDream() {
    m_showNewDream = true;
  }

  public void showExpiredDream(int dream) {
    showTickerMessage(540, m_simData.getDreamDescString(dream));
  }

  private void showNewDreamMessage() {
    hideQuickLinks();
    m_engine.vibrate();
    // a different message is shown when the dream can't be promised
    int infoString = m_simData.isDreamToPromisePossible() ? 544 : 545;
    // The info string is wrapped before the state change so that the full-screen UI can draw it.
    m_engine.wrapString(infoString, 1, m_uiInfoBoxWrapWidth);
    stateTransition(14);
  }

  private void renderNewDream(SDKGraphics g) {
    renderMain(g);
    m_engine.renderBackgroundDim(g);
    drawUIFullScreen(g, 26);
    renderSoftkeyBar(g);
  }

  private void processKeysNewDream(int keyCode, int commandKey) {
    if (checkKeys(keyCode, commandKey, 0, 196)) {
      stateTransition(5);
    } else if (checkKeys(keyCode, commandKey, 4128, 8)) {
      // Confirming does nothing when a promise isn't possible, but both keys still return to state
      // 5.
      if (m_simData.isDreamToPromisePossible()) {
        m_simData.dreamToPromise();
      }
      stateTransition(5);
    }
  }

  public void showNewPromise(int dreamSlot) {
    m_dreamAnimPlayers[dreamSlot].startAnim(597, 16);
  }

  public void showGoalCompleted(int dream, int dreamSlot) {
    showTickerMessage(541, m_simData.getDreamDescString(dream));
    getPlayerSim().queueSimAction(9, null, 0, 0);
    // Slot -1 means the dream has no slot, so the completion animation is skipped.
    if (dreamSlot != -1) {
      m_dreamAnimPlayers[dreamSlot].startAnim(598, 16);
    }
  }

  public void unlockBonus() {
    m_showBonusUnlocked = true;
  }

  public void showDoorKnock(int simId) {
    showTickerMessage(m_simData.getSimName(simId), 537);
  }

  public void showGetItem(int item, int qty, int title, int message) {
    m_showGetItem = item;
    m_showGetItemQty = qty;
    m_showGetItemTitle = title;
    // inventory full replaces the given message
    m_showGetItemMessage = m_simData.getInventoryCount(item) == m_simWorld.getItemMaxInventory(item) ? 717 : message;
  }

  private void renderShowGetItem(SDKGraphics g) {
    renderMain(g);
    m_engine.renderBackgroundDim(g);
    drawUIFullScreen(g, 27);
    renderSoftkeyBar(g);
  }

  private void processKeysShowGetItem(int keyCode, int commandKey) {
    if (checkKeys(keyCode, commandKey, 4128, 8)) {
      m_showGetItem = -1;
      stateTransition(5);
    }
  }

  public int drawUIGetItem(SDKGraphics g, int x, int y, int w, int h) {
    // With a null graphics object nothing is drawn, but the row height is still returned, so
    // callers can measure without drawing.
    if (g != null) {
      SimWorld simWorld = m_simWorld;
      AppEngine ae = m_engine;
      int item = m_showGetItem;
      int iconX = x + 3 + 18;
      int iconY = y + (ConstantsResolution.CONFIG[6] >> 1);
      int dividerX = x + 3 + 36 + 3;
      int textX = dividerX + 3;
      int textY = y + (ConstantsResolution.CONFIG[6] >> 1);
      int qtyTextX = x + w - 3;
      int anim = simWorld.getItemIcon(item);
      AnimationManager.drawAnimFrame(g, anim, 0, iconX, iconY);
      SDKString buffer = ae.clearStringBuffer();
      // The quantity prefix is shown only when the amount is not 1.
      if (m_showGetItemQty != 1) {
        ae.appendIntToBuffer(m_showGetItemQty);
        ae.appendStringIdToBuffer(718);
      }
      ae.appendStringIdToBuffer(simWorld.getItemDescString(item));
      m_engine.drawString(buffer, 1, textX, textY, 6);
      // inventory count / max inventory
      buffer = ae.clearStringBuffer();
      ae.appendIntToBuffer(m_simData.getInventoryCount(item));
      ae.appendStringIdToBuffer(27);
      ae.appendIntToBuffer(simWorld.getItemMaxInventory(item));
      ae.drawString(buffer, 1, qtyTextX, textY, 10);
    }
    return ConstantsResolution.CONFIG[6];
  }

  public void DEBUG_EVENT(String text) {
  }

  public boolean isPlayerInactive() {
    // Inactive means more than 20000 ms without a player-issued action.
    return m_simInactivityTimer > 20000;
  }

  private void resetPlayerInactivity() {
    m_simInactivityTimer = 0;
    getPlayerSim().clearNeedFlags();
  }

  private void updateEventsHouse(int elapsedMs) {
    AppEngine ae = m_engine;
    SimData simData = m_simData;
    m_simAIEventTimer += elapsedMs;
    // With fast-forward the cooldown is halved to 1500 ms. The timer resets to 0, so time past the
    // threshold is dropped rather than carried over.
    int cooldownMs = 3000;
    if (simData.getFastforward()) {
      cooldownMs >>= 1;
    }
    if (m_simAIEventTimer > cooldownMs) {
      m_simAIEventTimer = 0;
      int currentLocId = m_simWorld.getHouseId();
      int numSims = simData.getSimCount();
      // Starts at 1 because id 0 is the player sim.
      for (int id = 1; id < numSims; ++id) {
        int needFlags = simData.getTimeFlags(id);
        MapObjectSim sim = findSim(id);
        if (sim != null) {
          if ((needFlags & 7) != 0) {
            sim.setNeedFlag(1);
          }
          if ((needFlags & (1 << 4)) != 0) {
            if (currentLocId == simData.getSimHome(id)) {
              sim.setNeedFlag(4);
            } else {
              DEBUG_EVENT("adding leave (for sleep) flag");
              sim.setNeedFlag(256);
            }
          }
        } else if ((needFlags & (1 << 3)) != 0 &&
                   currentLocId == simData.getSimHome(id) &&
                   nextAvailableBank() != -1) {
          MapObject dest = findRandomObjectByType(4);
          AppEngine.ASSERT(dest != null, "no town object!");
          MapObjectSim visitor = (MapObjectSim)createObjectOnObjectInterestPoint(1, dest, id);
          int flags = (ae.randPercent() < 50 ? 2 : 0) | (ae.randPercent() < 50 ? 8 : 0)
                    | (ae.randPercent() < 50 ? 64 : 0) | (ae.randPercent() < 50 ? 32 : 0)
                    | (ae.randPercent() < 50 ? 16 : 0);
          visitor.setNeedFlag(flags);
        }
      }
      MapObjectSim[] simObjs = getSimObjects();
      for (int i = 0; i < simObjs.length; ++i) {
        // Sims are picked at random simObjs.length times, so some may be picked twice and others
        // not at all. Type 0 sims are never given needs here.
        int simIdx = ae.rand(0, simObjs.length - 1);
        MapObjectSim sim = simObjs[simIdx];
        if (sim.isIdle() && sim.occupiedIsEmpty() && sim.getType() != 0) {
          int flags = (ae.randPercent() < 50 ? 2 : 0) | (ae.randPercent() < 25 ? 8 : 0)
                    | (ae.randPercent() < 50 ? 64 : 0) | (ae.randPercent() < 25 ? 16 : 0)
                    | (ae.randPercent() < 60 ? 32 : 0);
          // sims away from their own home don't get these needs
          if (currentLocId != simData.getSimHome(sim.getId())) {
            // Clears need bits 2 and 16 for guests.
            flags &= ~0x12;
          }
          sim.setNeedFlag(flags);
        }
      }
    }
    MapObjectSim playerSim = getPlayerSim();
    if (ae.getAutonomityEnabled()) {
      // The inactivity timer only counts up until it passes 20000 ms. After that, an idle player
      // sim receives needs on every update until resetPlayerInactivity runs.
      if (isPlayerInactive()) {
        if (playerSim.isIdle()) {
          int flags = simData.getPlayerNeedFlags();
          // Need 0x20 is added only outside house 0, and only while relation flag 1 toward sim 0
          // is unset. Action 23 sets that flag in advertiseEvent.
          if (m_simWorld.getHouseId() != 0 && !simData.getSimCurRelStateFlags(0, 1)) {
            flags |= 0x20;
          }
          playerSim.setNeedFlag(flags);
        }
      } else {
        m_simInactivityTimer += elapsedMs;
      }
    } else {
      playerSim.clearNeedFlags();
    }
  }

  private void updateEventsZoomMode(int elapsedMs) {
    AppEngine ae = m_engine;
    SimData simData = m_simData;
    m_simAIEventTimer += elapsedMs;
    // The cooldown is 5000 ms, or 2500 ms with fast-forward.
    int cooldownMs = 5000;
    if (simData.getFastforward()) {
      cooldownMs >>= 1;
    }
    if (m_simAIEventTimer > cooldownMs) {
      m_simAIEventTimer = 0;
      DEBUG_EVENT("zoom map event");
      MapObjectSim[] simObjs = getSimObjects();
      // Visitors are rarer when two or more sims are already present: 5% instead of 50%.
      int potentialVisitorFreq = simObjs.length >= 2 ? 5 : 50;
      boolean visitorCreated = false;
      final int numChecks = 4;
      int numSims =  simData.getSimCount();
      int id;
      MapObjectSim sim;
      int needFlags;
      for (int i = 0; i < numChecks; ++i) {
        // Four random ids are checked and may repeat. Id 0 is excluded.
        id = ae.rand(1, numSims - 1);
        sim = findSim(id);
        needFlags = simData.getTimeFlags(id);
        if (sim != null) {
          if ((needFlags & 7) != 0) {
            sim.setNeedFlag(1);
          }
          if ((needFlags & (1 << 4)) != 0) {
            DEBUG_EVENT("adding leave (for sleep) flag");
            sim.setNeedFlag(256);
          }
        } else if ((needFlags & (1 << 3)) != 0 &&
                   (needFlags & (1 << 4)) == 0 &&
                   nextAvailableBank() != -1 &&
                   visitorCreated == false) {
          // Set before the roll, so at most one visitor attempt happens per event even when the
          // roll fails.
          visitorCreated = true;
          if (ae.randPercent() < potentialVisitorFreq) {
            MapObject dest = findRandomObjectByType(4);
            AppEngine.ASSERT(dest != null, "no town object!");
            sim = (MapObjectSim)createObjectOnObjectInterestPoint(1, dest, id);
            sim.setNeedFlag(32);
          }
        }
      }
      // Every sim except the player gets need 32 on each event.
      for (int i = 0, iSize = simObjs.length; i < iSize; ++i) {
        sim = simObjs[i];
        if (sim.getId() != 0) {
          sim.setNeedFlag(32);
        }
      }
    }
  }

  private void updateEventsMapMode(int elapsedMs) {
    m_simAIEventTimer += elapsedMs;
    // Fixed at 5000 ms. Unlike the other modes, fast-forward does not shorten it.
    if (m_simAIEventTimer > 5000) {
      m_simAIEventTimer = 0;
      SimData simData = m_simData;
      SimWorld simWorld = m_simWorld;
      int id = m_engine.rand(1, simData.getSimCount() - 1);
      MapObjectSim sim = findSim(id);
      // An absent sim is first placed at its own home object, so the destination action always has
      // a sim to act on.
      if (sim == null) {
        int homeIdx = simData.getSimHome(id);
        int homeObj = simWorld.getHouseMacroObject(homeIdx);
        MapObject dest = findRandomObjectByType(homeObj);
        AppEngine.ASSERT(dest != null, "can't find an NPC house: " + homeIdx);
        sim = (MapObjectSim)createObjectOnObjectInterestPoint(1, dest, id);
      }
      if (sim.isIdle()) {
        MapObject dest = findRandomMapDestination();
        sim.beginSimAction(106, dest);
      }
    }
  }

  private void updateAmbientSounds(int elapsedMs, int maxTimeBeforeNextSound, int[] possibleSounds) {
    m_ambientEventTimer += elapsedMs;
    if (m_ambientEventTimer > maxTimeBeforeNextSound) {
      m_ambientEventTimer = 0;
      // possibleSounds must not be empty.
      int soundIdx = m_engine.rand(0, possibleSounds.length - 1);
      int sound = possibleSounds[soundIdx];
      m_engine.getSoundManager().playSound(sound, 1);
    }
  }

  /**
   * Objects are visited in a scrambled order from a random start, and the first one with flag 2048
   * is returned. Returns null when none has it or the list is empty. The list must hold at most
   * 257 objects, because the index sequence below stays under 257.
   */
  private MapObject findRandomMapDestination() {
    MapObject[] objs = getObjects();
    AppEngine.ASSERT(objs.length <= 257, "LGC isn't big enough for destination list");
    // walk the objects in a pseudo-random order starting at a random index
    for (int seed = m_engine.rand(0, objs.length - 1), i = 0; i < objs.length; ++i) {
      MapObject obj = objs[seed];
      if (obj.getFlag(2048)) {
        return obj;
      }
      do {
        // 1543 leaves remainder 1 when divided by 257, so each step is seed + 230 mod 257 (0 ->
        // 230 -> 203 -> ...). Because 257 is prime, this cycles through all 257 values before
        // repeating. Values at or above objs.length are skipped, so objs.length passes reach every
        // object exactly once. The largest product, 256 * 1543, fits easily in an int.
        seed = (seed * 1543 + 3571) % 257;
      } while (seed >= objs.length);
    }
    return null;
  }

  public void putSimInBed(MapObjectSim sim) {
    MapObject[] objs = getObjects();
    MapObject destBed = null;
    MapObject destCouch = null;
    for (int i = 0, iSize = objs.length; i < iSize; ++i) {
      MapObject obj = objs[i];
      if (obj.getParentType() == 4) {
        // setOccupied claims the bed, so the first bed the sim can take ends the search. If no bed
        // is free, the last empty couch found is used instead.
        if (sim.setOccupied(obj)) {
          destBed = obj;
          break;
        }
      } else if (obj.getParentType() == 9) {
        if (obj.occupiedIsEmpty()) {
          destCouch = obj;
        }
      }
    }
    if (destBed == null) {
      destBed = destCouch;
    }
    if (destBed != null) {
      sim.gotoSleep(destBed);
    } else if (sim.getId() == 0) {
      sim.beginSimAction(6, null);
    }
  }

  private void DEBUG_ADEVENT(String text) {
  }

  public void advertiseEvent(int actionId, MapObjectSim source, MapObject destination) {
    SimData simData = m_simData;
    int currentLocId = m_simWorld.getHouseId();
    MapObjectSim[] simObjs = getSimObjects();
    int actionFlags = simData.getActionFlags(actionId);

    if (actionId == 23) {
      simData.setSimCurRelStateFlags(0, 1);
    }

    // The player, the source and the destination never respond. Actions with flag 0x20000 reach
    // only sims that live in the current house.
    for (int simFlag = 0x20000, i = 0, s = simObjs.length; i < s; ++i) {
      MapObjectSim sim = simObjs[i];
      int simId = sim.getId();
      if (simId == 0 ||
          sim == destination || sim == source ||
          ((actionFlags & simFlag) != 0 && simData.getSimHome(simId) != currentLocId)) {
        continue;
      }
      if (sim.respondToEvent(actionId, source, destination)) {
        // With bit 22 set, only the first sim that responds handles the event.
        if ((actionFlags & (1 << 22)) != 0) {
          DEBUG_ADEVENT("sim responded");
          break;
        }
      }
    }
  }

  private void processBasicAction(int action) {
    switch (action) {
      case 274:
      case 275:
        hideMenus();
        break;
      case 324:
        hideMenus();
        stateTransitionBuildMode(9);
        break;
      case 325:
        hideMenus();
        stateTransitionBuildMode(11);
        m_isBuildObjectSelected = true;
        break;
      case 326:
        hideMenus();
        m_cursorObject.buildRotate();
        m_simWorld.objectRotate(m_cursorObject.getId(), m_cursorObject.getFacingDir());
        break;
      case 327: // Work
      { 
        if (isMapMode()) {
          hideMenus();
          int career = m_simData.getSimCareer(0);
          int trh = m_simData.getCareerRabbitHole(career);
          MapObject wdest = findRandomObjectByType(trh);
          startPlayerAction(159, wdest, 0, 0);
        } else {
          gotoWork();
        }
      }
      break;
      case 328: // go to map
      {
        gotoMap();
      }
      break;
      case 329: // go home
        goHome();
        break;
      case 114:
      {
        hideMenus();
        stateTransition(7);
        stateTransitionBuildMode(1);
      }
      break;
      case 67:
        hidePauseMenu();
        break;
      case 124:
        hideMenus();
        break;
      case 60:
      {
        m_engine.stateTransitionSharedMenu(1);
      }
      break;
      case 61:
      {
        m_engine.stateTransitionSharedMenu(3);
      }
      break;
      case 113:
      {
        if (m_state == 16) {
          hidePauseMenu();
          stateTransitionMiniGame(4);
        } else {
          hideMenus();
          cancelSimAction();
        }
      }
      break;
      case 123:
      {
        activateCheatMenu();
      }
      break;
      case 115:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(1);
      }
      break;
      case 116:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(0);
      }
      break;
      case 122:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(6);
      }
      break;
      case 70:
      {
        stateTransitionPauseMenu(2);
      }
      break;
      case 117:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(2);
      }
      break;
      case 118:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(3);
      }
      break;
      case 119:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(4);
      }
      break;
      case 120:
      {
        hideMenus();
        stateTransition(8);
        stateTransitionInfoScreen(5);
      }
      break;
      case 76:
      {
        stateTransitionPauseMenu(1);
      }
      break;
      case 72:
      {
        stateTransitionPauseMenu(3);
      }
      break;
      case 74:
      {
        stateTransitionPauseMenu(4);
      }
      break;
      case 959: {
         Intent it = new Intent(SDKMIDlet.me, Billing.class);
         it.putExtra("sims3_billing_type",1);
         SDKMIDlet.me.startActivity(it);
       }
       break;
      default:
        // Unhandled action ids fail this assertion.
        AppEngine.ASSERT(false, "action not implemented");
    }
  }

  private void initActionQueue() {
    m_actionQueueSize = 0;
    // Arrays are created once with capacity 3 and reused afterwards. Only the actions and targets
    // are reset, since size 0 makes the arg slots unreachable.
    if (m_actionQueueActions == null) {
      m_actionQueueActions = new int[3];
      m_actionQueueArg1s = new MapObject[3];
      m_actionQueueArg2s = new int[3];
      m_actionQueueArg3s = new int[3];
    }
    AppEngine.fillArray(m_actionQueueActions, -1);
    AppEngine.fillArray(m_actionQueueArg1s, null);
  }

  private void updateSimAction() {
    MapObjectSim playerSim = getPlayerSim();
    int[] actions = m_actionQueueActions;
    MapObject[] arg1s = m_actionQueueArg1s;
    // Slot 0 mirrors the action the player sim is running now. Slots 1 and 2 wait until the sim
    // goes idle.
    if (m_actionQueueSize > 0) {
      if (playerSim.isIdle()) {
        --m_actionQueueSize;
        // shift the queue down
        for (int i = 0; i < 2; ++i) {
          actions[i] = actions[i + 1];
          arg1s[i] = arg1s[i + 1];
          m_actionQueueArg2s[i] = m_actionQueueArg2s[i + 1];
          m_actionQueueArg3s[i] = m_actionQueueArg3s[i + 1];
        }
        arg1s[m_actionQueueSize] = null;
        if (m_actionQueueSize > 0) {
          // begin a new action
          int action = actions[0];
          MapObject arg1 = arg1s[0];
          int arg2 = m_actionQueueArg2s[0];
          int arg3 = m_actionQueueArg3s[0];
          startPlayerAction(action, arg1, arg2, arg3);
        }
      } else if (actions[0] != playerSim.getSimAction()) {
        int action = playerSim.getSimAction();
        int actionFlags = m_simData.getActionFlags(action);
        // Actions with bit 18 in their flags are never recorded in the queue. This keeps them from
        // being restarted or counted as pending.
        if ((actionFlags & (1 << 18)) == 0) {
          // update pending action
          actions[0] = action;
          arg1s[0] = playerSim.getSimActionArg1();
        }
      }
    } else {
      int action = playerSim.getSimAction();
      int actionFlags = m_simData.getActionFlags(action);
      if ((actionFlags & (1 << 18)) == 0) {
        actions[0] = playerSim.getSimAction();
        arg1s[0] = playerSim.getSimActionArg1();
        m_actionQueueSize = 1;
      }
    }
  }

  private void processSimAction(int action, MapObject arg0, int arg1, int arg2) {
    // Any player-issued action resets the inactivity timer and drops autonomous needs.
    resetPlayerInactivity();
    if (action == 106) {
      // special case: can't queue up multiple MOVE actions
      for (int i = 0, s = m_actionQueueSize; i < s; ++i) {
        if (m_actionQueueActions[i] == action) {
          // A move already running in slot 0 is stopped on the sim as well as taken out of the
          // queue.
          if (m_actionQueueActions[0] == action) {
            getPlayerSim().interrupt();
          }
          m_actionQueueActions[i] = -1;
          m_actionQueueSize--;
        }
      }
    }
    if (getPlayerSim().isIdle()) {
      startPlayerAction(action, arg0, arg1, arg2);
    } else {
      // queue up the action for later (clamp to the max size)
      int idx = m_actionQueueSize >= 3 ? 2 : m_actionQueueSize++;
      m_actionQueueActions[idx] = action;
      m_actionQueueArg1s[idx] = arg0;
      m_actionQueueArg2s[idx] = arg1;
      m_actionQueueArg3s[idx] = arg2;
    }
  }

  public void startPlayerAction(int action, MapObject target, int arg1, int arg2) {
    MapObjectSim playerSim = getPlayerSim();
    playerSim.beginSimAction(action, target, arg1, arg2);
    MapObjectSim[] simObjs = getSimObjects();
    // Every other sim is told the player's target so it can react to it.
    for (int i = 0, s = simObjs.length; i < s; ++i) {
      MapObjectSim sim = simObjs[i];
      if (sim != playerSim) {
        sim.playerAction(target);
      }
    }
  }

  private void cancelSimAction() {
    resetPlayerInactivity();
    // Removes the most recently queued action. The sim is interrupted only when the entry removed
    // was the one running (the size reaches 0).
    if (m_actionQueueSize > 0) {
      --m_actionQueueSize;
      m_actionQueueArg1s[m_actionQueueSize] = null; // must clear!
      if (m_actionQueueSize == 0) {
        getPlayerSim().interrupt(); // interrupt the current action
      }
    }
  }
  private SimWorld m_simWorld;
  private SimData m_simData;
  private int m_state;
  private boolean m_isBuildObjectSelected = false;
}
