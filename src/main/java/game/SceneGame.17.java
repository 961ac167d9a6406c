package game;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKString;
import generic.AnimationManager;
import generic.MathExt;
import java.util.Vector;

public final class SceneGame extends Scene
implements Runnable {

	// soft menu active flags
	private boolean m_pauseMenuActive;
	private boolean m_tutorialMessageActive;
	private boolean m_selectedObjectsMenuActive;
	private boolean m_shortcutMenuActive;
	private boolean m_contextMenuActive;
	private boolean m_suppressMenus;
	
	int m_arrowsTouched = 0;
	
	protected int oldPointerDragX = 0;
	protected int oldPointerDragY = 0;
	
	private int m_cursorDestX;
	private int m_cursorDestZ;
	private int m_cursorPosX;
	private int m_cursorPosZ;
	
	/**
	 * Field initialisers run in order while m_cursorDestX is still 0, so these start at 0 and do
	 * not follow later cursor changes.
	 */
	int newCameraDestX = m_cursorDestX;
	int newCameraDestZ = m_cursorDestZ;

	private SimData m_simData;
	private SimWorld m_simWorld;
	private int m_state;
	
	//menuitems
	private short[] m_shortcutMenuItems;
	private short[] m_pauseMenuItems;
	private short[] m_contextMenuItems;
	private short[] m_cheatMenu;

	private Vector<MapObject> m_objectsSelected;

	private short[] m_selectedObjectsMenuItems;
	private SDKString[] m_cheatMenuStrings;
	
	

	// drag directions
	protected boolean isDragModeLeft = false;
	protected boolean isDragModeRight = false;
	protected boolean isDragModeUp = false;
	protected boolean isDragModeDown = false;
	
	private int m_cursorSelectTimer;
	
	private MapObject m_cursorObject;
	private int m_infoScreenState;
	
	private int m_eventState;
	
	private int m_fishingCursorPosF;
	
	private boolean m_cursorAtDest;
	
	private static final byte[] REPAIR_WIRE_DX;
	
	private int m_repairingClippersPosF;
	private int m_repairingNumWires;
	
	private int m_buyModeState;
	
	private int m_viewportX;
	private int m_viewportWidth;
	private int m_viewportHeight;
	private int m_minigameTop;
	private int m_minigameBottom;

	private int m_cookingPotCount;
	private int m_cookingPotActive;
	
	private boolean m_isBuildObjectSelected = false;
	
	private int m_cleaningCursorPosXF;
	private int m_cleaningCursorPosYF;
	private int m_cleaningWobbleOffsetXF;
	private int m_cleaningWobbleOffsetYF;

	private int m_miniGameType;
	
	private void processKeysCheatMenu(int keyCode, int commandKey) {
		AppEngine ae = m_engine;
		ae.menuCursorUpDown(m_cheatMenu, keyCode);
		SimData simData = m_simData;
		int cursor = m_cheatMenu[2];
		
		if (checkKeys(keyCode, commandKey, 4128, 32027)) {
			switch (cursor) {
			case 0: simData.adjustMoney(1000); break;
			case 1: simData.cheatMenuHook(0); break;
			case 2: simData.cheatMenuHook(1); break;
			case 3: simData.cheatMenuHook(2); hidePauseMenu(); break;
			case 4: simData.cheatMenuHook(12); hidePauseMenu(); break;
			case 5: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					// Only objects with flag 67108864 whose runtime flag 256 is not yet set are
					// broken, so each one is hit once; case 6 undoes it.
					if (objects[i].getFlag(67108864) && !objects[i].getRuntimeFlag(256)) {
						objects[i].breakObject();
					}
				}
			} hidePauseMenu(); break;
			case 6: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					if (objects[i].getFlag(67108864) && objects[i].getRuntimeFlag(256)) {
						objects[i].repairObject();
					}
				}
			} hidePauseMenu(); break;
			case 7: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					if (objects[i].getFlag(134217728) && !objects[i].getRuntimeFlag(512)) {
						objects[i].dirtyObject();
					}
				}
			} hidePauseMenu(); break;
			case 8: {
				MapObject[] objects = getObjects();
				int i;
				for (i = 0; i < objects.length; i++) {
					if (objects[i].getFlag(134217728) && objects[i].getRuntimeFlag(512)) {
						objects[i].cleanObject();
					}
				}
			} hidePauseMenu(); break;
			case 9: simData.cheatMenuHook(24); hidePauseMenu(); break;
			case 10: simData.cheatMenuHook(25); hidePauseMenu(); break;
			// The skill rows take left and right keys instead of fire, so fire does nothing on
			// them.
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			break;
			// Entries past the skill rows read their hook id from m_cheatMenu at cursor+5.
			default: simData.cheatMenuHook(m_cheatMenu[cursor+5]); hidePauseMenu(); break;
			}
		} else if (checkKeys(keyCode, commandKey, 98384, 0)) {
			boolean left;
			// Any bit of 0x8010 selects the lower hook id of each skill pair.
			if ((keyCode&0x8010) != 0) {
				left = true;
			} else {
				left = false;
			}
			// skill rank entries start at menu index 11
			int index = 11;
			// Post-increment makes index-1 the matched row. Its label is rebuilt after the hook so
			// it shows the new rank.
			if (cursor == index++) {
				simData.cheatMenuHook(left?13:14);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Cooking: " + simData.getSkillRank(0) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?15:16);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Cleaning: " + simData.getSkillRank(1) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?17:18);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Fishing: " + simData.getSkillRank(2) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?19:20);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Repairing: " + simData.getSkillRank(3) + " >");
			}
			else if (cursor == index++) {
				simData.cheatMenuHook(left?21:22);
				m_cheatMenuStrings[index-1] = AppEngine.stringToSDKString("< Gardening: " + simData.getSkillRank(4) + " >");
			}
		} else if (checkKeys(keyCode, commandKey, 0, 4)) {
			hidePauseMenu();
		}
	}

	private void renderCheatMenu(SDKGraphics g) {
		drawGenericMenu(g, m_cheatMenu, 0, m_cheatMenuStrings);
	}

	public void clearTouchData() {
		m_arrowsTouched = 0;
		findCursorArea(0, 0, false);
	}
	
	private void findCursorArea(int x, int y, boolean isPointerPressed) {
		// Converts the 16.16 cursor position to screen pixels, relative to the camera and centred
		// in the viewport. For example, cursor 100, camera 80 and viewport width 240 give 100 - 80
		// + 120 = 140.
		int xCursor = (m_cursorPosX>>16) - (m_simWorld.getCameraPosX()>>16) + (m_viewportWidth>>1);
		int yCursor = (m_cursorPosZ>>16) - (m_simWorld.getCameraPosZ()>>16) + (m_viewportHeight>>1);
		// move the cursor to the touched point
		if (isPointerPressed) {
			int deltaMovedX = x-xCursor;
			int deltaMovedY = y-yCursor;

			// Shifting drops the 16.16 fraction, so the destination lands on a whole pixel.
			int tempCursorDestX = (m_cursorDestX >> 16) + deltaMovedX;
			int tempCursorDestZ = (m_cursorDestZ >> 16) + deltaMovedY;
			m_cursorDestX = tempCursorDestX << 16;
			m_cursorDestZ = tempCursorDestZ << 16;
			// The position jumps straight to the destination, so a touch never eases the cursor
			// across.
			m_cursorPosX = m_cursorDestX;
			m_cursorPosZ = m_cursorDestZ;

			
			
			//search for matching object to selected.
			MapObject[] objects = this.getObjects();
			if (m_objectsSelected == null) {
				m_objectsSelected = new Vector<MapObject>();
			}
			m_objectsSelected.clear();
			int i;
			for (i = 0; i < objects.length; i++) {
				if (objects[i].isTouched(x, y)) {
					// In build mode only objects with flag 4 can be picked; otherwise every
					// touched object counts.
					if (m_isBuildObjectSelected && objects[i].getFlag(4)){
					m_objectsSelected.add(objects[i]);
					} else if (!m_isBuildObjectSelected){
						m_objectsSelected.add(objects[i]);
					}
				}
			}
			// One hit acts at once, several open a chooser, and none fires at the empty spot under
			// the cursor.
			if (m_objectsSelected.size() == 1) {
					touchActionOnObjects(0);
				
			} else if (m_objectsSelected.size() > 1) {
				showSelectedObjectsMenu();
			} else {
				m_cursorAtDest = true;
				processKeysFire();
			}
		}

	}
	
	@Override
	public void onPointerPressed(int x, int y, int touchedCode) {
		// Pointer events go to the pause menu first, then to the other menus unless they are
		// suppressed. A tutorial message blocks game-state handling.
		if (m_pauseMenuActive) {			
			if (m_engine.getSharedMenuState() != -1) {
				m_engine.sharedMenuOnPointerPressed(x, y, touchedCode);
			} else {
				m_engine.menuOnPointerPressed(m_pauseMenuItems, x, y, touchedCode);
			}
		} else if(!m_suppressMenus && m_selectedObjectsMenuActive) {
			m_engine.menuOnPointerPressed(m_selectedObjectsMenuItems, x, y, touchedCode);
		} else if(!m_suppressMenus && m_contextMenuActive) {
			m_engine.menuOnPointerPressed(m_contextMenuItems, x, y, touchedCode);
		} else if(!m_suppressMenus && m_shortcutMenuActive) {
			m_engine.menuOnPointerPressed(m_shortcutMenuItems, x, y, touchedCode);
		} else if (!m_tutorialMessageActive) {
			switch (m_state) {
				case 5:
					PrepareDragMode(x, y);
					break;
					
				case 16:
					oldPointerDragX = x;
					oldPointerDragY =y;
					switch(m_miniGameType) {
					case 0:
						// Touch codes 10 to 10+count-1 map to pot indices, so code 12 selects pot
						// 2.
						if (AppEngine.touchedCode >= 10 && AppEngine.touchedCode < 10+m_cookingPotCount) {
							m_cookingPotActive = touchedCode - 10;
						}
						break;
					case 1:
						if(touchedCode==7) {
							m_engine.keyPressed(16);
						}
						break;
					case 2:
						// The hit box is 15 pixels square, starting 7 pixels left of and above the
						// stored press position.
						int FUSE_X = AppEngine.pointerPosPressedX - 7;
						int FUSE_Y = AppEngine.pointerPosPressedY - 7;
						
						if (AppEngine.isInTheArea(x, y, FUSE_X , FUSE_Y, 15, 15)) {
							final int WIRE_SIZE = AnimationManager.getAnimFrameWidth(637, 0);
							// REPAIR_WIRE_DX[0] must be non-zero or this division throws.
							final int GRID_SIZE = WIRE_SIZE / REPAIR_WIRE_DX[0];
							final int FUSE_SPACING = GRID_SIZE<<2;
							final int CURSOR_RANGE = FUSE_SPACING*m_repairingNumWires;
							
							final int CURSOR_TOP = ((m_minigameTop+m_minigameBottom)-CURSOR_RANGE)>>1;
							
			 				int fuseBottom = CURSOR_TOP+FUSE_SPACING;
							         FUSE_X = m_viewportX+(m_viewportWidth>>1)-(m_viewportWidth>>2);
							final int CURSOR_X = FUSE_X+(GRID_SIZE*11);
							
							// Fdiv by 0x20000 turns the 0..0x20000 clipper position into a 0..1
							// fraction of the range.
							final int CURSOR_Y = CURSOR_TOP + MathExt.Fmul(CURSOR_RANGE, MathExt.Fdiv(m_repairingClippersPosF, 0x20000));

							final int clipLeft = CURSOR_X-WIRE_SIZE;
							final int clipTop = CURSOR_Y-WIRE_SIZE;
							final int clipWidth = WIRE_SIZE<<1;
							final int clipHeight = WIRE_SIZE<<1;
							
							if (y > CURSOR_TOP && y < CURSOR_TOP+CURSOR_RANGE) {
								// This maps the touch back to the 0..0x20000 range used at
								// CURSOR_Y. For example, a range of 80 with y 20 below the top
								// gives 0x20000*20/80 = 0x8000. The strict bounds keep the result
								// below 0x20000.
								m_repairingClippersPosF =  0x20000*(y-CURSOR_TOP)/CURSOR_RANGE;
								repairingFire();
							}
						}
						break;
					case 3:
						final int TILE_SIZE = AnimationManager.getAnimFrameWidth(610, 0);
						// The grid is four tiles wide and four tiles high.
						final int GRID_WIDTH = TILE_SIZE*2*2;
						final int GRID_HEIGHT = TILE_SIZE*2*2;
						
						final int GRID_X = m_viewportX+(m_viewportWidth>>1)-(GRID_WIDTH>>1);
						final int GRID_Y = ((m_minigameTop+m_minigameBottom)-GRID_HEIGHT)>>1;
						
						if (x > GRID_X && x < GRID_X+GRID_WIDTH && y > GRID_Y && y < GRID_Y+GRID_HEIGHT) {
							// Shifting by 19 scales the touch to 0..8.0 in 16.16 across the grid,
							// so the middle gives 0x40000. The wobble offset is subtracted so that
							// the cursor plus its wobble lands under the finger.
							m_cleaningCursorPosXF = (((x-GRID_X)<<19)/GRID_WIDTH) - m_cleaningWobbleOffsetXF;
							m_cleaningCursorPosYF = (((y-GRID_Y)<<19)/GRID_HEIGHT) - m_cleaningWobbleOffsetYF;
						}
						break;
					}
					break;
					
				case 8:
					switch(m_infoScreenState) {
					case 6:
						if (setTouchedListCursor(touchedCode)) {
							
							setupSoftkeys();
						}
						break;
					}
					oldPointerDragX = x;
					break;
				case 7:
					
					switch(m_buyModeState) {
					case 1:
					case 4:
					case 6:
					case 11:
						PrepareDragMode(x,y); 
						break;
					case 2:
						setTouchedListCursor(touchedCode);
						break;	
						
					}
					break;
				case 17:
					if (setTouchedListCursor(touchedCode)) {
						setShoppingTradeAmount(0);
					}
					break;
			}
		}
	}

	@Override
	public void onPointerReleased(int x, int y, int touchedCode) {
		if (m_pauseMenuActive) {
			m_engine.menuOnPointerReleased(m_pauseMenuItems, x, y, touchedCode);
		} else if (!m_suppressMenus && m_selectedObjectsMenuActive) {
			m_engine.menuOnPointerReleased(m_selectedObjectsMenuItems,x, y, touchedCode);
		} else if (!m_suppressMenus && m_contextMenuActive) {
			m_engine.menuOnPointerReleased(m_contextMenuItems, x, y, touchedCode);
		} else if (!m_suppressMenus && m_shortcutMenuActive) {
			m_engine.menuOnPointerReleased(m_shortcutMenuItems, x, y, touchedCode);
		} else if (!m_tutorialMessageActive) {
			switch (m_state) {
				case 5:
					findCursorArea(x, y, true);
					break;
				case 16:
					switch (m_miniGameType) {
						case 0:
							if (AppEngine.touchedCode >= 10 && AppEngine.touchedCode < 10+m_cookingPotCount) {
								// This fires only if the finger is lifted over the same control it
								// pressed, and it sends a full press and release of key 16.
								if (AppEngine.getTouchCode(x, y) == AppEngine.touchedCode) {
									m_engine.keyPressed(16);
									m_engine.keyReleased(16);
								}
							}
							break;
						case 1:
							break;
						case 2:
							break;
						case 3:
							break;
					}
					break;
				case 19:
					switch(m_eventState) {
					case 3:
						stateTransitionEvent(4);
					}
					break;
				case 7:
					switch(m_buyModeState) {
					case 1:
					case 4:
					case 6:
					case 11:
						findCursorArea(x, y, true);
						break;
					case 2:
						if (AppEngine.touchedCode != -1) {
							if (AppEngine.getTouchCode(x, y) == AppEngine.touchedCode) {
								m_engine.keyPressed(16);
								m_engine.keyReleased(16);
							}
						}
						break;	
					}
					break;
				case 10:
					if (AppEngine.touchedCode != -1) {
						if (AppEngine.getTouchCode(x, y) == AppEngine.touchedCode) {
							m_engine.keyPressed(16);
							m_engine.keyReleased(16);
						}
					}
					break;
			}
		}

		// Drag direction flags are cleared on every release, whichever branch handled it.
		isDragModeLeft = false;
		isDragModeRight = false;
		isDragModeUp = false;
		isDragModeDown = false;
	}

	/**
	 * Starts a fresh drag from the press point with no direction set and no object under the
	 * cursor.
	 */
	private void PrepareDragMode(int x, int y)	{
		oldPointerDragX = x;
		oldPointerDragY = y;
		isDragModeLeft = false;
		isDragModeRight = false;
		isDragModeUp = false;
		isDragModeDown = false;
		m_cursorObject = null;	
	}
	
	private void DragTo(int x, int y) {

		int deltaDragX = x - oldPointerDragX;
		int deltaDragY = y - oldPointerDragY;
		// A positive X delta sets the left flag, because the view scrolls opposite to the finger.
		if (deltaDragX > 0){
			isDragModeLeft = true;
		}
		if (deltaDragX < 0){
			isDragModeRight = true;
		}
		if (deltaDragY > 0){
			isDragModeUp = true;
		}
		if (deltaDragY < 0){
			isDragModeDown = true;
		}
		oldPointerDragX = x;
		oldPointerDragY = y;
		// Dragging restarts the selection timer and drops any hovered object.
		m_cursorSelectTimer =0;
		m_cursorObject = null;
		// The camera destination moves against the drag. For example, a 5 pixel drag to the right
		// lowers it by 5 pixels, and any fraction is dropped.
		int tempCursorDestX = (newCameraDestX >> 16) - deltaDragX;
		int tempCursorDestZ = (newCameraDestZ >> 16 ) - deltaDragY;
		newCameraDestX = tempCursorDestX << 16;
		newCameraDestZ = tempCursorDestZ << 16 ;
}

	@Override
	public void onPointerDragged(int x, int y, int touchedCode) {
		
		if (m_pauseMenuActive) {
			if(m_engine.getSharedMenuState() == 4) {
				textOnPointerDragged();
			} else if(m_engine.getSharedMenuState() != -1){
				m_engine.sharedMenuOnPointerDragged(x,y,touchedCode);				
			} else {
				m_engine.menuOnPointerDragged(m_pauseMenuItems, x, y, touchedCode);
			}
		} else if (!m_suppressMenus && m_selectedObjectsMenuActive) {
			m_engine.menuOnPointerDragged(m_selectedObjectsMenuItems, x, y,
					touchedCode);
		} else if (!m_suppressMenus && m_contextMenuActive) {
			m_engine.menuOnPointerDragged(m_contextMenuItems, x, y,
					touchedCode);
		} else if (!m_suppressMenus && m_shortcutMenuActive) {
			m_engine.menuOnPointerDragged(m_shortcutMenuItems, x, y,
					touchedCode);
		} else if (m_tutorialMessageActive) {
			textOnPointerDragged();
		} else {
			switch (m_state) {
			case 5:
				DragTo(x, y);
				if (m_arrowsTouched != 0) {
				}
				break;
			
			case 17:
				if (listOnPointerDragged()) {
					setShoppingTradeAmount(0);
				}
				break;
			case 8:
				switch(m_infoScreenState) {
				case 0:
				case 3:
				case 4:
				case 5:
				case 6:
				case 9:
				case 10:	
					listOnPointerDragged();
					break;
				}
				// a horizontal swipe acts as a left or right key press
				int delta = x - oldPointerDragX;
				if (Math.abs(delta) > 15) {
					if (delta < 0)
					{
						m_engine.keyPressed(4);
						m_engine.keyReleased(4);
					}
					if (delta > 0)
					{
						m_engine.keyPressed(8);
						m_engine.keyReleased(8);
					}
					oldPointerDragX = x;
				}
				break;
			case 7:
				switch(m_buyModeState) {
				case 1:
				case 4:
				case 6:
				case 11:
					DragTo(x, y);
					if (m_arrowsTouched != 0) {
					}
					break;
				case 2:
					listOnPointerDragged();
					break;
				}
				break;				
			case 16:
				int deltaDragX = x-oldPointerDragX;
				int deltaDragY = y-oldPointerDragY;
				oldPointerDragX = x;
				oldPointerDragY = y;
				
				switch (m_miniGameType) {
				case 0:
					break;
				case 1:
					// Dragging the full screen width moves the cursor by 0x20000. For example, 24
					// pixels on a 240 wide screen adds 13107, and the result is clamped to
					// 0..0x20000.
					m_fishingCursorPosF += deltaDragX*0x20000/m_engine.getWidth();
					m_fishingCursorPosF = Math.max(Math.min(m_fishingCursorPosF, 0x20000),0);
					break;
				case 2:
					break;
				case 3:
					break;
				}
				break;
			}
				
		}
	}
	
}
