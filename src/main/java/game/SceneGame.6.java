package game;
import com.ea.sdk.SDKGraphics;

import generic.AnimPlayer;
import generic.AnimationManager;
import generic.MathExt;
import generic.TileMap;
import java.util.Stack;

/*
 * The main scene in the game -- contains the whole city macromap + houses +
 * menus + quickLinks + ...
 */
public final class SceneGame extends Scene implements Runnable {
	// ------------------------------------------------------------

	/** Keys UP/DOWN/LEFT/RIGHT currently pressed? */
	private boolean m_keyUp, m_keyDown, m_keyLeft, m_keyRight;

	// Camera state
	private boolean		m_cameraAtDest;
	private int			m_cameraDestX;
	private int			m_cameraDestZ;
	private MapObject	m_cameraFollowTarget;
	private boolean		m_cameraFollowTargetReturn;
	private int			m_cameraLastVelX;
	private int			m_cameraLastVelZ;
	private int			m_cameraVelX;
	private int			m_cameraVelZ;

	// Menus
	private boolean		m_contextMenuActive;
	private MapObject	m_contextMenuObject;
	private boolean		m_pauseMenuActive;
	private boolean		m_quickLinksActive;
	private boolean		m_selectedObjectsMenuActive;

	// Cursor state
	private AnimPlayer	m_cursorAnimPlayer;
	private boolean		m_cursorAtDest;
	private int			m_cursorAtDestTime;
	private int			m_cursorDestX;
	private int			m_cursorDestZ;
	private MapObject	m_cursorObject;
	private int			m_cursorPosX;
	private int			m_cursorPosZ;

	// Map objects
	private Stack			m_objectStack;
	private MapObject[]		m_objects;
	private MapObjectSim[]	m_objectsSims;
	private boolean			m_refreshObjects;
	private boolean			m_refreshObjectsSims;

	// New camera destination, recalculated in calcCameraDest()
	int newCameraDestX = m_cursorDestX;
	int newCameraDestZ = m_cursorDestZ;

	// Various flags
	/** Is the cursor currently undergoing snapping movement? */
	private boolean m_cursorSnapping;
	
	public MapObject getCursorObject()	{ return m_cursorObject; }
	
	public void setCursorObject(MapObject obj) {
		// If we're selecting the cursor object, move it to that point
		m_cursorObject = obj;

		if (obj != null) {
			// m_tempInt10 is a shared scratch array. getHotSpot fills entries 0 and 1, and they
			// must be read before any other call reuses the array.
			int [] t_dest = this.m_tempInt10;
			obj.getHotSpot(t_dest);
			m_cursorDestX = t_dest[0];
			m_cursorDestZ = t_dest[1];
			m_cursorSnapping = true;
			m_cursorAtDestTime = 0;
		} else {
			m_cursorDestX = m_cursorPosX;
			m_cursorDestZ = m_cursorPosZ;
			m_cursorSnapping = false;
		}
	}

	/** Period of time the cursor remains frozen after selecting a target. */
	private int m_cursorSelectTimer;
	
	/** When moving the cursor around with keys, only allow cursor selection at the
		specified classes of objects. */
	private int m_cursorSelectFlags;

    private void setCursorSelectFlags( int flags )
    {
    	m_cursorSelectFlags = flags;
    	// The selection survives only if the current object matches the new flags.
    	if( m_cursorObject == null || !m_cursorObject.getFlag(flags) )
    		this.setCursorObject(null);
    }
    
    
	// ------------------------------------------------------------
	// ------------------------------------------------------------
	
	private SimWorld		m_simWorld;	// map & objects
    private SimData		m_simData;
    


	private int			m_timeHit;
	
	private MapObjectSim	m_playerSim;

	private int			m_state;
	
	private int			m_initialState;

	private int			m_eventState;
	
	// 
	private int			m_viewportWidth;

	private int			m_viewportHeight;

	private int			m_buyModeState;

	// ---

	private int [] m_tempInt10 = new int[10];	// temporary ints
	
	
	private void processKeysFire() {
		clearCameraFollow();
					
		MapObject selectedObject = m_cursorObject;
		// Fire acts only once the cursor has arrived. The player's own sim never opens a context
		// menu.
		if( selectedObject != null && m_cursorAtDest )
		{
			if( selectedObject != m_playerSim )										
				showContextMenu(selectedObject);
			
		} 
		else if( m_cursorAtDest )
		{
			SimWorld W = m_simWorld;
			int wxF = W.coordScreenToWorldX( m_cursorPosX, m_cursorPosZ );
			int wzF = W.coordScreenToWorldZ( m_cursorPosX, m_cursorPosZ );
			
			// Disallow setting position at blocked patches
			if (!m_simWorld.isWorldPointWalkable(wxF, wzF))
				return;
			
			// Send the sim to the selected position
			processSimAction(106, null, wxF, wzF);
		}
	}
    
    
    private void renderCursor(SDKGraphics g) {
		// Check proper mode
		if (m_buyModeState == 6
			|| m_eventState == 1) {
			return;
		}

		AppEngine	ae = this.m_engine;
		SimWorld	W = this.m_simWorld;
		
        int cursorX = m_cursorPosX;
        int cursorY = m_cursorPosZ;
        
        // In quick links with an object selected, the marker is drawn at the target, not at the
        // cursor's animated position.
        if( m_quickLinksActive && m_cursorObject != null ) {
        	cursorX = m_cursorDestX;
        	cursorY = m_cursorDestZ;
        }
        
        // Positions are 16.16 fixed point. Shifting by 16 gives whole pixels, and the camera pixel
        // offset is then added.
        cursorX = (cursorX >> 16) + W.getCameraPixelX();
        cursorY = (cursorY >> 16) + W.getCameraPixelY();

        if( m_quickLinksActive ) {
        	this.renderQuickLinksMarker(g, cursorX, cursorY);
        } else 
        if( m_cursorAtDest && m_cursorObject != null && m_cursorAtDestTime < 1000 )
        {
        	int tooltipId = m_cursorObject.getTooltipStringId();
        	// Tooltip id 24 draws no box.
        	if (tooltipId == 24)
        		return;

        	
			final int STR_WIDTH	  = ae.getStringWidth(tooltipId, 1);
        	final int STR_HEIGHT = ae.getLineHeight( 1 ) - 2;
        	
        	final int BOX_W = STR_WIDTH + 3 + 3;
        	final int BOX_H = STR_HEIGHT + 2 + 2;
        	// The box's right edge sits 30 px right of the cursor, clamped only at the left screen
        	// edge. For example, a 40 px string gives BOX_W 46, and cursorX 100 gives BOX_X 84.
        	final int BOX_X = Math.max( 0, cursorX + 30 - BOX_W );
        	// The bottom of the box sits 15 px above the cursor. This value has no clamp.
        	final int BOX_Y = cursorY - 15 - BOX_H;
        	
        	final int[] t_colorGradient = {0xFF5A8AB5, 0xFFADF7FF };
            
        	AnimationManager.setColor(g, 0x003F);
        	g.drawRect(BOX_X, BOX_Y, BOX_W, BOX_H);
            // The gradient is inset by one pixel so the outline drawn just before stays visible.
            g.drawHorizonthalGradient(BOX_X+1, BOX_Y+1, BOX_W-1, BOX_H-1, 0, t_colorGradient);
            // Anchor 17: horizontally centred, top
            ae.drawString(tooltipId, 1, BOX_X + 3 + (STR_WIDTH>>1), BOX_Y + 2, 17);
        }
    }

 
    
    private void updateCursorPosition(int ms)
    {
    	if( !m_cursorSnapping ) {
    		// Cursor movement with keys
    	    int dx = 0, dy = 0;
    	    
    	    dx += m_keyRight? 65536 : 0;
    	    dx += m_keyLeft? -65536 : 0;
    	    dy += m_keyDown? 65536 : 0;
    	    dy += m_keyUp? -65536 : 0;
    	    
    	    if( dx!=0 || dy!=0 )
    	    {
    	    	MathExt.Fatan2(dy, dx);
    	    }
    	}

        if (m_cursorSnapping) 
        {
        	if( m_cursorObject != null ) {
        		// If the selected object is moving, move with it
        		int [] t_dest = this.m_tempInt10;
        		m_cursorObject.getHotSpot(t_dest);
        		m_cursorDestX = t_dest[0];
        		m_cursorDestZ = t_dest[1];
        	}
        	
            if (this.m_quickLinksActive) {
            }

            // Move towards the destination at a fixed speed
            int dtF = ms * 19660;
        	// Both axes drop to 8 fraction bits before the magnitude is taken. Shifting dist left
        	// by 8 brings it back to 16 fraction bits, so it compares on the same scale as dtF.
        	int dirX = (m_cursorDestX - m_cursorPosX) >> 8;
        	int dirZ = (m_cursorDestZ - m_cursorPosZ) >> 8;
        	int dist = MathExt.Fmag2(dirX, dirZ );
        	// If this step would reach or pass the destination, the cursor lands on it exactly.
        	// That is what lets the equality test below turn true instead of the cursor stopping
        	// just short.
        	if( dtF >= (dist << 8) ) {
        		m_cursorPosX = m_cursorDestX;
        		m_cursorPosZ = m_cursorDestZ;
        	}
        	else {
        		dtF = MathExt.Fdiv(dtF, dist);
        		m_cursorPosX = m_cursorPosX + MathExt.Fmul( dirX, dtF );
        		m_cursorPosZ = m_cursorPosZ + MathExt.Fmul( dirZ, dtF );
        	}
           	
        	m_cursorAtDest = (m_cursorPosX == m_cursorDestX) && (m_cursorPosZ == m_cursorDestZ);
        	// Snapping ends on the frame the cursor arrives. After that, the key-driven branch
        	// takes over.
        	m_cursorSnapping = m_cursorSnapping && !m_cursorAtDest;
        }
        else 
        {
        	// Manual cursor control only in 'normal game' where there's no cursor snapping in progress
        	if( m_cursorSelectTimer <= 0 )
        	{
		        // 78643 is about 1.2 px per ms in 16.16, so a 16 ms frame moves the cursor about
		        // 19 px.
		        final int CURSOR_MOVE_VEL = 78643;
		        
		        int strafeX = 0;
		        int strafeZ = 0;
		        strafeX += m_keyRight? CURSOR_MOVE_VEL : 0;
		        strafeX += m_keyLeft? -CURSOR_MOVE_VEL : 0;
		        strafeZ += m_keyDown? CURSOR_MOVE_VEL : 0;
		        strafeZ += m_keyUp? -CURSOR_MOVE_VEL : 0;

		        int cursorDX = ms * strafeX;
		        int cursorDZ = ms * strafeZ;
	
		        m_cursorPosX += cursorDX;
		        m_cursorPosZ += cursorDZ;
		        newCameraDestX += cursorDX;
		        newCameraDestZ += cursorDZ;
	
		        // Cursor moved 
		        if( cursorDX != 0 || cursorDZ != 0 ) {
		        	// Deselect the object
		        	m_cursorObject = null;
		        	m_cursorSelectTimer = 0;

		        	// Keep the cursor within the map
		        	TileMap map = m_simWorld.getTileMap();
		        	// 983040 is 15 << 16, so the cursor stays 15 px inside the right and bottom
		        	// map edges. For example, 40 tiles of 16 px is 640 px, which gives a limit of
		        	// 625 px.
		        	int MAX_CURSOR_X = (map.getWidth() * map.getTileSizeX() << 16) - 983040;
		        	int MAX_CURSOR_Z = (map.getHeight() * map.getTileSizeY() << 16) - 983040;
		        	m_cursorPosX = MathExt.clip(m_cursorPosX, 0, MAX_CURSOR_X);
		        	m_cursorPosZ = MathExt.clip(m_cursorPosZ, 0, MAX_CURSOR_Z);
		        	
			        // Manual movement leaves the cursor at rest wherever it stops. Its dest
			        // follows its position, and the tooltip timer restarts.
			        m_cursorDestX = m_cursorPosX;
			        m_cursorDestZ = m_cursorPosZ;	
			        m_cursorAtDest = true;
			        m_cursorAtDestTime = 0;
		        }
        	}
        }
        
        // m_cursorAtDestTime counts the ms spent at rest. renderCursor shows the tooltip only
        // during the first 1000 ms.
        if( this.m_cursorAtDest ) { 
        	m_cursorAtDestTime += ms;
        } else {
        	m_cursorAtDestTime = 0;
        }
    }
    
    
    private void updateCursor(int ms) {
        // Don't interfere with scrolling / text window / ...
        if (isCurtainActive())
            return;
        
        if( !m_pauseMenuActive )
        	this.updateCursorPosition(ms);
        
        MapObject cursorObject = m_cursorObject;
        
        int animPlayerCursorAnimNum = 574;
		if (    (m_cursorAtDest && cursorObject != null)
        	 || m_contextMenuActive
        	 || (m_state == 7 && m_buyModeState == 2)) 
        {
			animPlayerCursorAnimNum = 575;
		} 
		
        m_cursorAnimPlayer.startAnim(animPlayerCursorAnimNum, 4);
        m_cursorAnimPlayer.updateAnim(ms);
    }
    


	// Moves the cursor to the nearest selectable object lying within
	// about 45 degrees of the aim direction
    private void changeCursorSnapCheck( int aimDirRadians ) {
        int [] t_dest = this.m_tempInt10;
    	MapObject newObj = null;
    	
    	// 240 << 5 is 7680, which at 8 fraction bits is 30 px. Objects farther away than that are
    	// never picked.
    	final int MAX_TARGET_DIST_F8 = 240<<5;
    	
    	int closestObjectDistF8 = MAX_TARGET_DIST_F8;
    	
    	// Cursor position
    	int cursorX = m_cursorPosX;
    	int cursorY = m_cursorPosZ;
    	aimDirRadians = MathExt.normaliseAngleRadiansF(aimDirRadians);

        
    	MapObject [] objects = getObjects();
    	int numObjects = objects.length;
    	final int searchFlag = m_cursorSelectFlags;

    	for( int o = 0; o < numObjects; ++o ) 
    	{    		
    		MapObject object = objects[o];

    		object.getHotSpot(t_dest);
    		
    		int objectX = t_dest[0];
    		int objectY = t_dest[1];
    		
    		// The current object is skipped, so a direction key always moves to a different
    		// object.
    		if( object == m_cursorObject ) continue;
    		if( !object.getFlag(searchFlag) ) continue;

    		// Skip objects outside the viewport range or at the cursor itself
    		if( true ) {	    			
    			final int MAX_TARGET_DIST_X = this.m_viewportWidth << 16;
    			final int MAX_TARGET_DIST_Y = this.m_viewportHeight << 16;
	    		
	    		int distFromCursorXF = Math.abs(cursorX - objectX);
	    		int distFromCursorYF = Math.abs(cursorY - objectY);
	    		
	    		// Objects exactly at the cursor are skipped because they have no direction to
	    		// compare with the aim.
	    		if( distFromCursorXF > MAX_TARGET_DIST_X || distFromCursorYF > MAX_TARGET_DIST_Y 
	    			|| (distFromCursorXF==0 && distFromCursorYF==0) ) 
	    		{
	    			continue;
	    		}
    		}
    		
    		//
    		int targetObjectAngle = MathExt.Fatan2( objectY-cursorY, objectX-cursorX );
    		int angleDiff = Math.abs(MathExt.normaliseAngleRadiansF(aimDirRadians-targetObjectAngle));
    		// The test uses the absolute normalised difference, so the accepted cone is about 90
    		// degrees wide in total.
    		if( angleDiff >= 51472 ) continue; // about 45 deg

    		// Distance
			int dxF8 = (cursorX - objectX) >> 8;
			int dyF8 = (cursorY - objectY) >> 8;
			int distF8 = MathExt.Fmag2( dxF8, dyF8 );
			
    		if( distF8 < closestObjectDistF8 ) {
    			closestObjectDistF8 = distF8;
    			newObj = object;
    		}
    	}

    	// If nothing qualifies, the current selection is kept.
    	if( newObj != null ) {
    		this.setCursorObject(newObj);
    	}
    }
    
	// Changes the cursor object to the nearest compatible object from
	// the current cursor position 
    private void changeCursorDistanceCheck() {
        int [] t_dest = this.m_tempInt10;
    	MapObject newObj = null;
    	
    	// Starting at MAX_VALUE means any matching object wins, with no range limit. Because the
    	// test is a strict less-than, ties go to the earliest object in the array.
    	int smallestDistanceF8 = Integer.MAX_VALUE;
    	
    	// Cursor position
    	int cursorX = m_cursorPosX;
    	int cursorY = m_cursorPosZ;
    	
        
    	MapObject [] objects = getObjects();
    	int numObjects = objects.length;
    	final int searchFlag = m_cursorSelectFlags;

    	for( int o = 0; o < numObjects; ++o ) 
    	{    		
    		MapObject object = objects[o];

    		object.getHotSpot(t_dest);
    		
    		int objectX = t_dest[0];
    		int objectY = t_dest[1];
    		
    		if( object == m_cursorObject ) continue; 
    		if( !object.getFlag(searchFlag)) continue;

    		int dxF8 = (cursorX - objectX) >> 8;
    		int dyF8 = (cursorY - objectY) >> 8;
    		
    		int distanceF8 = MathExt.Fmag2(dxF8,dyF8);
    		if( distanceF8 < smallestDistanceF8 ) {
    			smallestDistanceF8 = distanceF8;
    			newObj = object;
    		}
    	}

    	if( newObj != null )  {
    		this.setCursorObject(newObj);
    	}
    }
    
    
	//! Recalculates the new camera destination, newCameraDest*
    private void calcCameraDest() {
        SimWorld		W = m_simWorld;
        SimData			S = m_simData;
        
    	// When camera is following an object, just keep following it
    	// Change in NewCameraDest* only!
        if( this.m_cameraFollowTarget != null ) {
            int [] t_dest = this.m_tempInt10;
            this.m_cameraFollowTarget.getHotSpot( t_dest );
            newCameraDestX = t_dest[0];
            newCameraDestZ = t_dest[1];
        } else
        if (!this.m_contextMenuActive && S.getLastNPC() == -1 ) {
        	if(this.m_selectedObjectsMenuActive) {
	    		// viewportWidth << 14 is a quarter of the viewport in 16.16. A 240 px viewport
	    		// gives a 60 px offset.
	    		int SOFFSET = this.m_viewportWidth << 14;
	    		newCameraDestX = this.m_cursorDestX + SOFFSET;
        	}
    	} else {
    		MapObject	activeObj = this.m_contextMenuObject;
    		// The cast is reached only after flag 16384 is checked. getSimObjects treats that flag
    		// as marking a MapObjectSim.
    		if( activeObj == null && this.m_cursorObject != null 
    			&& this.m_cursorObject.getFlag(16384) 
    			&& ( ((MapObjectSim)m_cursorObject).getId() == S.getLastNPC() ) )
    		{
    			activeObj = this.m_cursorObject;
    		}
           	if( activeObj != null ) {
        		int SOFFSET = this.m_viewportWidth << 14;
        		// Sims push the camera to one side of the cursor, and other objects push it to the
        		// other side.
        		if( activeObj.getFlag(16384) ) {
        			newCameraDestX = this.m_cursorDestX - SOFFSET;
        		} else {
        			newCameraDestX = this.m_cursorDestX + SOFFSET;
        		}
    		}
    	}
    	
    	final TileMap map = W.getTileMap();
        int viewportWidth = W.getViewportWidth();
        int halfViewportWidth = viewportWidth >> 1;
        int viewportHeight = W.getViewportHeight();
        int halfViewportHeight = viewportHeight >> 1;
        
    	int minX = (halfViewportWidth << 16);
    	// The camera centre is kept half a viewport from each edge, minus one pixel at the far
    	// end.
    	int maxX = (map.getWidth() * map.getTileSizeX() - halfViewportWidth - 1) << 16;
    	int minZ = (halfViewportHeight << 16);
    	int maxZ = (map.getHeight() * map.getTileSizeY() - halfViewportHeight - 1) << 16;
    	
    	newCameraDestX = MathExt.clip(newCameraDestX, minX, maxX);
    	newCameraDestZ = MathExt.clip(newCameraDestZ, minZ, maxZ);
    	
    	// This is the only place the camera destination changes. snapCameraPosition and
    	// updateCamera both rely on calling this first.
    	m_cameraDestX = newCameraDestX;
    	m_cameraDestZ = newCameraDestZ;
    }
    
	//! Object for the camera to follow (null makes the camera return with the cursor)
    public void setCameraFollow(MapObject obj) {
    	// Follow requests are ignored while the context menu or quick links are open.
    	if( this.m_contextMenuActive || this.m_quickLinksActive ) {
    		return;
    	}
    	
		// Scroll camera and cursor
		this.m_cameraFollowTarget = obj;
		this.m_cursorObject = null;
		// With a null target, the cursor keeps moving with the camera as it returns. Only
		// clearCameraFollow ends this.
		if( obj == null ) {
			this.m_cameraFollowTargetReturn = true;
		}
    }
    
    public void clearCameraFollow() {
		this.m_cameraFollowTarget = null;
		this.m_cameraFollowTargetReturn = false;
    }
    
    public MapObject getCameraFollow() {
    	return this.m_cameraFollowTarget;
    }
    
    private void updateCamera(int ms) {
        final SimWorld W = m_simWorld;
        
        int CuCXL = 1441; // minimal vel
        int CuCXH = 11534;
        int CuCADtL = 32;
        
        if( this.m_quickLinksActive ) {
        	// 196608 is 3.0 in 16.16, so quick links triple both the acceleration (32 becomes 96)
        	// and the top speed (11534 becomes 34602).
        	CuCADtL = MathExt.Fmul(CuCADtL,196608);
        	CuCXH = MathExt.Fmul(CuCXH,196608);
        }
        
        // Find the camera
        int oldCameraX = W.getCameraPosX();  
        int oldCameraZ = W.getCameraPosZ();
        
        // Find destination
        calcCameraDest();
        
        int xDir = MathExt.sign(m_cameraDestX - oldCameraX);
        // Moving the same way as last frame accelerates by 32 per ms. A reversal restarts at the
        // minimum speed. At the destination, any leftover speed flips to the minimum speed the
        // other way, and the overshoot test below then holds the camera on the target.
        if (xDir > 0 && m_cameraLastVelX > 0) m_cameraVelX += CuCADtL * ms;
        else if (xDir > 0 && m_cameraLastVelX <= 0) m_cameraVelX = CuCXL;
        else if (xDir < 0 && m_cameraLastVelX < 0) m_cameraVelX -= CuCADtL * ms;
        else if (xDir < 0 && m_cameraLastVelX >= 0) m_cameraVelX = -CuCXL;
        else if (xDir == 0 && m_cameraLastVelX > 0)	m_cameraVelX = -CuCXL;
        else if (xDir == 0 && m_cameraLastVelX < 0)	m_cameraVelX = CuCXL;
        
		// The top speed is about 0.18 px per ms, or about 0.53 px per ms in quick links.
		if (m_cameraVelX < -CuCXH)
			m_cameraVelX = -CuCXH;
		if (m_cameraVelX > CuCXH)
			m_cameraVelX = CuCXH;
		
        int zDir = MathExt.sign(m_cameraDestZ - oldCameraZ);
        if (zDir > 0 && m_cameraLastVelZ > 0) m_cameraVelZ += CuCADtL * ms;
        else if (zDir > 0 && m_cameraLastVelZ <= 0) m_cameraVelZ = CuCXL;
        else if (zDir < 0 && m_cameraLastVelZ < 0) m_cameraVelZ -= CuCADtL * ms;
        else if (zDir < 0 && m_cameraLastVelZ >= 0) m_cameraVelZ = -CuCXL;
        else if (zDir == 0 && m_cameraLastVelZ > 0) m_cameraVelZ = -CuCXL;
        else if (zDir == 0 && m_cameraLastVelZ < 0)	m_cameraVelZ = CuCXL;
        
		if (m_cameraVelZ < -CuCXH)
			m_cameraVelZ = -CuCXH;
		if (m_cameraVelZ > CuCXH)
			m_cameraVelZ = CuCXH;

		int cameraX = oldCameraX + m_cameraVelX * ms;
		int cameraZ = oldCameraZ + m_cameraVelZ * ms;

		boolean atDestX = false;
        // An overshoot in either direction lands on the destination, so the camera never passes
        // it.
        if ((m_cameraVelX > 0 && cameraX > m_cameraDestX)
            	|| (m_cameraVelX < 0 && cameraX < m_cameraDestX) ) 
        {
            atDestX = true;
            cameraX = m_cameraDestX;
        } else if (cameraX == m_cameraDestX)
            atDestX = true;

        boolean atDestZ = false;
        if ((m_cameraVelZ > 0 && cameraZ > m_cameraDestZ)
            	|| (m_cameraVelZ < 0 && cameraZ < m_cameraDestZ)) 
        {
            atDestZ = true;
            cameraZ = m_cameraDestZ;
        } else if (cameraZ == m_cameraDestZ)
            atDestZ = true;

        // The next frame's direction check compares against these values.
        m_cameraLastVelX = m_cameraVelX;
        m_cameraLastVelZ = m_cameraVelZ;

        W.setCameraPosX(cameraX);
        W.setCameraPosZ(cameraZ);

        m_cameraAtDest = atDestX && atDestZ;

		// Scroll camera and cursor
		if( this.m_cameraFollowTarget != null || this.m_cameraFollowTargetReturn ) {
			// Move the cursor along with the camera
            m_cursorPosX += cameraX - oldCameraX;
            m_cursorPosZ += cameraZ - oldCameraZ;
		}		
    }
    
    
	// Snap the camera to the cursor immediately (without animation)
	private void snapCameraPosition() {
		this.calcCameraDest();
		m_simWorld.setCameraPosX(this.m_cameraDestX);
    	m_simWorld.setCameraPosZ(this.m_cameraDestZ);
    	
    	m_cameraAtDest = true;
	}
	
	public void snapCameraAndCursor( MapObject objSnap ) {
		// The cursor jumps straight to the new dest. The next update then clears snapping, because
		// the remaining distance is zero.
		this.setCursorObject(objSnap);
		//
		this.m_cursorPosX = this.m_cursorDestX;
		this.m_cursorPosZ = this.m_cursorDestZ;
		//
		this.snapCameraPosition();
	}
	
	private void initHouseMap() {
		m_simWorld.prepareWorldHouse(m_engine.getNextHouseId());

		// The initial state is reset to 5 so this start-in-bed setup runs only once.
		if (m_initialState == 96) {
			m_initialState = 5;
			putSimInBed(m_playerSim);
			m_timeHit = 120;
			m_simData.delayAlerts();
			startCurtainOut();
		}
	}
    
	private void initZoomMap() {
		m_simWorld.prepareWorldZoomMap(m_engine.getNextZoomMapId());
		
		// Set need flag 32 on every sim except the one with id 0
		MapObjectSim [] sims = getSimObjects();
		for( int s = 0; s < sims.length; ++s ) {
			MapObjectSim  sim = sims[s];
			
			if( sim.getId() != 0 ) {
				sim.setNeedFlag( 32 );
			}
		}
	}
	
	private void initMacroMap() {
		boolean atWork = false;
		
		// The initial state is reset here as well, so the at-work start applies only once.
		if( m_initialState == 99 ) {
			m_initialState = 5;
			atWork = true;
		}
		
		m_simWorld.prepareWorldMacromap(atWork);
		m_playerSim.setFlag( 1 );
	}
	
	public MapObject[] getObjects() {
		// The array is rebuilt only when m_refreshObjects is set, and it is reused when its length
		// is unchanged. Callers get the same shared array.
		if( this.m_refreshObjects ) {
			this.m_refreshObjects = false;
			if( this.m_objects == null || this.m_objects.length != this.m_objectStack.size() ) {
				this.m_objects = null;
				this.m_objects = new MapObject[this.m_objectStack.size()];
			}
			this.m_objectStack.copyInto( this.m_objects );
		}
		return this.m_objects;
	}

	public MapObjectSim [] getSimObjects() {
		// This cache refreshes separately from getObjects, so both flags must be set when the
		// object list changes.
		if( this.m_refreshObjectsSims ) {
			this.m_refreshObjectsSims = false;

			final MapObject [] objects = this.getObjects();
			int numSims = 0;
			// The first pass counts the sims so the array can be sized, and the second pass fills
			// it.
			for( int i=0; i<objects.length; ++i ) {
				if( objects[i].getFlag(16384) ) ++numSims;
			}

			MapObjectSim [] sims = this.m_objectsSims;
			if( sims == null || sims.length != numSims ) {
				this.m_objectsSims = null;
				sims = new MapObjectSim[numSims];
				this.m_objectsSims = sims;
			}

			int sImpsFill = 0;
			for( int i=0; i<objects.length; ++i ) {
				if( objects[i].getFlag(16384) ) {
					sims[sImpsFill++] = (MapObjectSim)objects[i];
				}
			}
		}
		return this.m_objectsSims;
	}

	public MapObjectSim	getPlayerSim() {
		return m_playerSim;
	}
	
	public MapObject findRandomObjectByType(int type) {
		MapObject[] objects = getObjects();

		// we start our search at the random pos
		int randomPos = m_engine.rand(0, objects.length - 1);

		// The search starts at a random index and wraps around, so every object is checked once.
		for (int i = 0; i < objects.length; ++i) {
			MapObject object = objects[(randomPos + i) % objects.length];

			if (object.getType() == type)
				return object;
		}

		return null;
	}
	
}
