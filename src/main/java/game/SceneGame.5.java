package game;

import android.content.Intent;
import com.ea.sdk.SDKGraphics;
import com.ea.sdk.SDKMIDlet;
import com.ea.sdk.SDKString;
import com.tencent.billing.Billing;

import generic.AnimPlayer;
import generic.AnimationManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SceneGame extends Scene implements Runnable
{
	/** Are we showing the new dream message currently? */
	private boolean m_showNewDream;
	
	/** Item to announce in the HUD; -1 when there is none. */
	private int m_showGetItem;
	
	private boolean m_showFetchQuestEnd;


	private boolean m_showBonusUnlocked;

	private short m_tickerString1;
	private short m_tickerString2;
	private int m_tickerTimer;
	private int m_tickerOffsetF;
	private int m_tickerLengthF;

	private int m_displayedMoney;


	/**
	 * m_actionQueueActions and m_actionQueueArg1s are parallel arrays; only the first
	 * m_actionQueueSize entries are valid.
	 */
	private int m_actionQueueSize;
	private int[] m_actionQueueActions;
	private MapObject[] m_actionQueueArg1s;
		
	private SimWorld m_simWorld;

	private SimData m_simData;

	private int[] m_tempInt10 = new int[10];

	private AnimPlayer[] m_dreamAnimPlayers;


	private int m_state;


	private AnimPlayer m_timeAnimPlayer;
	
	private int m_timeHit;
	
	private boolean m_quickLinksActive;
		
	private int m_hudBottomHeight;


	private MapObjectSim m_playerSim;
		
	private boolean m_keyLeft;
	private boolean m_keyRight;
	private boolean m_keyUp;
	private boolean m_keyDown; 
		

	
	private int m_postMessageBox;

	private AnimPlayer m_playerGemAnimPlayer;
	private AnimPlayer m_buffDroppingAnimPlayer;
	private AnimPlayer m_buffRisingAnimPlayer;

		
	private boolean m_shortcutMenuActive;
	private boolean m_pauseMenuActive;
		
	private int m_viewportX;
	private int m_viewportY;
	private int m_viewportWidth;
	private int m_viewportHeight;
	
	private int m_curtainState;
	private int m_curtainTime;
	private int m_curtainPlayerAction;

	private int m_displayedMoodLevel;
	
	private boolean m_cameraAtDest;

	
	private boolean checkTriggers() {
		SimData simData = m_simData;
		// Only one trigger fires per call, in this priority order. One-shot flags are cleared
		// before acting so they fire once.
		if( m_showFetchQuestEnd ) {
			m_showFetchQuestEnd = false;
			stateTransition( 18 );
			stateTransitionQuest( 3 );
			return true;
		}
		
		// m_showGetItem is not reset here; state 15 is left to consume it.
		if ( m_showGetItem != -1 ) {
			stateTransition( 15 );
			return true;
		} else 
			if ( simData.showPersonaComplete() ) {
			// if persona achieved, show it
			triggerEvent( 8, -1, -1 );
			
			return true;
		} else if ( m_showBonusUnlocked ) {
			m_showBonusUnlocked = false;
			m_engine.unlockBonus();
			showMessageBox( 786, 747);
			return true;
		} else if ( simData.isFurnitureStageChange() ) {
			showMessageBox( 787, 788 );
			return true;
		} else {
			int houseUpgradeString = simData.getHouseUpgradeMessage();
			if ( houseUpgradeString != -1 ) {
				showMessageBox( houseUpgradeString, 771 );
				
				return true;
			}
		}
		
		// this condition is checked last
		if ( m_showNewDream ) {
			// The flag is cleared even when there is no dream, so an empty message box is never
			// queued.
			m_showNewDream = false;
			
			int newDream = simData.getDream();	
			if ( newDream != -1 ) {
				// if we have actually got a dream (to avoid showing an empty message box)
				showNewDreamMessage();
				return true;
			}
		}
		
		// if we've been through all them then there're no triggers
		return false;
	}
	
	
	private void updateHUD( int dt ) {
		AnimPlayer ap;
		
		// Time
		m_timeAnimPlayer.updateAnim( dt );

		// Money
		int money = m_simData.getMoney();
		// The shown money eases toward the real amount instead of jumping.
		m_displayedMoney = interpolateValue( m_displayedMoney, money, dt, 9 );
		
		// Time and money keep animating while paused; buff and gem anims freeze.
		if(!gamePaused())
		{
			// Buffs
			m_buffDroppingAnimPlayer.updateAnim( dt );
			m_buffRisingAnimPlayer.updateAnim( dt );
			m_playerGemAnimPlayer.updateAnim( dt );
		}
		
		
		if ( m_state == 5 && !m_shortcutMenuActive && !m_pauseMenuActive ) {
			SimData ui = m_simData;
			for ( int i = 0; i < m_dreamAnimPlayers.length; i++ ) {
				int promise = ui.getPromise( i );

				ap = m_dreamAnimPlayers[ i ];
				ap.updateAnim( dt );
				// Idle dream bubbles restart anim 596 when a promise exists in that slot or the
				// last anim was 597.
				if ( !ap.isAnimating() && ( ap.getAnimID() == 597 || promise != -1 ) ) {
					ap.startAnim( 596, 20 );
				}
			}
		} 
	}
	
	private void renderHUDTop( SDKGraphics g ) {
		AppEngine ae = m_engine;
		
		SimData simData = m_simData;
		int[] result = m_tempInt10;
		
		int SCREEN_RIGHT = m_viewportX + m_viewportWidth;
		int SCREEN_TOP = m_viewportY;

		if(m_state == 7)
		{
			
			int HUD_TOP_W = AnimationManager.getAnimFrameWidth( 603, 0 );
			int HUD_TOP_H = AnimationManager.getAnimFrameHeight( 603, 0 );
			int BOX_W = ae.getWidth() - ( HUD_TOP_W + 9 );
			int BOX_H = HUD_TOP_H + 3 - 1;
			
			drawDropDownTitle(g,3,BOX_W,BOX_H,114);

		}
		
		else
		{
			// action queue
			int ICON_SIZE_ACTIVE = AnimationManager.getAnimFrameWidth( 4, 0 );
			int ICON_SIZE = AnimationManager.getAnimFrameWidth( 5, 0 );
			int ICON_PITCH = 2;

			int QUEUE_ICON_X = m_viewportX + 5 + ( ICON_SIZE >> 1 );
			int QUEUE_ICON_Y = SCREEN_TOP + 3 + ( ICON_SIZE >> 1 );
			
			MapObject[] arg1s = m_actionQueueArg1s;
			for ( int i = 0, x = QUEUE_ICON_X, size = m_actionQueueSize, actions[] = m_actionQueueActions;
				  i < size; i++ ) 
			{

				int ACTION = actions[ i ];
				MapObject arg1 = arg1s[ i ];
				
				int backAnim = 5;
				int size2 = ICON_SIZE;
				
				// The head of the queue uses the active background and its own width for spacing.
				if ( i == 0 )
				{
					backAnim = 4;
					size2 = ICON_SIZE_ACTIVE;
				}
				
				int animID = 195;
				if ( ACTION == 106 )
				{
					animID = 3;
				}
				else if(arg1 != null )
				{
					// Objects with flag 16384 show icon 6 except in map mode.
					if ( arg1.getFlag( 16384 ) && !isMapMode() )
					{
						animID = 6;
					}
					else
					{

						animID = m_simWorld.getObjectActionIcon(arg1.getType());
					}
				}
				AnimationManager.drawAnimFrame( g, backAnim, 0, x, QUEUE_ICON_Y );
				AnimationManager.drawAnimFrame( g, animID, 0, x, QUEUE_ICON_Y );

				// The next icon starts after this one's width plus a 2-pixel gap.
				x += size2 + ICON_PITCH;
			}
		}

			
		int gameTime = simData.getGameTime();

			
		int TIME_TEXT_X,TIME_TEXT_Y,DAY_TEXT_X,DAY_TEXT_Y;

		SDKString tempString = ae.clearStringBuffer();
		ae.appendTimeToBuffer24Hour( gameTime );
		
		//draw box back
		AnimationManager.drawAnimFrame( g, 603, 0, SCREEN_RIGHT, SCREEN_TOP);
		
		//get time text pos
		AnimationManager.getAnimFrameFirePoint( result, 603, 0, 0 );
		TIME_TEXT_X = SCREEN_RIGHT + result[0];
		TIME_TEXT_Y = SCREEN_TOP + result[ 1 ];

		//get day text pos
		AnimationManager.getAnimFrameFirePoint( result, 603, 0, 1 );
		DAY_TEXT_X = SCREEN_RIGHT + result[0];
		DAY_TEXT_Y = SCREEN_TOP + result[ 1 ];
		
		ae.drawString( tempString,1, TIME_TEXT_X+1, TIME_TEXT_Y+1, 24);
		
		int dayString = SimData.DAY_STRINGS[ simData.getGameDay() ];
		ae.drawString( dayString,1,  DAY_TEXT_X+1, DAY_TEXT_Y+1, 20 );

		SDKString moneySDKString = ae.clearStringBuffer();
		ae.appendMoneyToBuffer( m_displayedMoney );
		ae.drawString( moneySDKString, 1, TIME_TEXT_X, TIME_TEXT_Y + 15 + 2, 24 );

		int timeAnimID;
		int firePointID;
		if(gamePaused())
		{
			firePointID = 2;
			timeAnimID = 686;

		} 
		else if ( simData.getFastforward() == true )
		{
			firePointID = 4;
			timeAnimID = 684;
		} 
		else 
		{
			timeAnimID = 685;
			firePointID = 3;
		}


		int TIME_ICON_X, TIME_ICON_Y; 
		
	
		m_timeAnimPlayer.startAnim( timeAnimID, 4 );
						
		AnimationManager.getAnimFrameFirePoint( result, 603, 0, firePointID );
		
		TIME_ICON_X = SCREEN_RIGHT + result[0];
		TIME_ICON_Y = SCREEN_TOP + result[1];
		
		AnimationManager.drawAnim( g, m_timeAnimPlayer, TIME_ICON_X, TIME_ICON_Y );
	}
	
	
	private void renderHUDBottom( SDKGraphics g ) {
		if ( m_quickLinksActive ) {
			renderQuickLinks( g );
		}
		
		AppEngine ae = m_engine;
		SimData simData = m_simData;
		int[] result = m_tempInt10;
		
		int CENTER = ae.getHalfWidth();
		int BOTTOM = ae.getHeight();
		
		if ( m_state != 16 && m_state != 7 && getSimContext() == -1 && !m_quickLinksActive ) {
			renderBuffs( g );
		}
		
		// Render the bottom bar
		{
			int x = 0;
			
			int width = ae.getWidth();
			
			g.setColor( 0xff000000 );
			g.drawLine( x, BOTTOM - 31, width, BOTTOM - 31);
			g.drawHorizonthalGradient( x, BOTTOM - 30 , width, 1 ,0 , new int[] { 0xff424d6b, 0xff848ec6 ,0xff424d6b});

			g.setColor( 0xffbddbf7 );
			g.drawLine( x, BOTTOM - 30, width, BOTTOM - 30 );
			int[] colors_line2 = new int[] { 0xff5a8ab5, 0xffadf7ff ,0xff5a8ab5 };
			g.drawHorizonthalGradient( x, BOTTOM - 29 , width, 29 ,0 , colors_line2);
		}
		
		
		if ( m_tickerString1 != -1 ) {
			renderTicker( g );
		}
		
		
		
		int MOTIVE_ICON_X;

		// dream bubbles
		AnimationManager.getAnimFrameCollisionBox( result, 595, 0, 0 );
		int DREAMS_X = CENTER + result[ 0 ] ;
		
		int DREAMS_Y = BOTTOM + result[ 1 ];
		
		AnimPlayer ap;
		// Exactly four dream slots are drawn, so m_dreamAnimPlayers must hold at least four
		// players. Idle ones are skipped.
		for ( int i = 0; i < 4; i++ ) {
			MOTIVE_ICON_X = DREAMS_X + ( i * 16 );
			
			ap = m_dreamAnimPlayers[ i ];
			if ( ap.isAnimating() ) {
				AnimationManager.drawAnim( g, ap, MOTIVE_ICON_X, DREAMS_Y );
			}
		}
		
		AnimationManager.getAnimFrameCollisionBox( result, 595, 0, 1 );
		
		int MOTIVES_X = result[ 0 ] + CENTER - 8;
		int MOTIVES_Y = result[ 1 ] + BOTTOM + ( result[ 3 ] >> 1 );
		int MOTIVES_W = result[ 2 ];
		
		// Motives are drawn from right to left: low ones first, then high ones
		int cx = MOTIVES_X + MOTIVES_W;
		
		int motiveCount = simData.getMotiveCount();
		
		int iD;
		
		// Both loops share cx and stop once it reaches MOTIVES_X. Low icons take the rightmost
		// slots, high icons follow, and the extra ones are dropped.
		for ( int i = 0; i < motiveCount && cx > MOTIVES_X ; i++ ) {
			int motiveVal = simData.getMotiveLevel( i );
			
			// 2293760 equals 35 << 16 and 4259840 equals 65 << 16. Levels between them draw no
			// icon.
			if ( motiveVal < 2293760 ) {
				iD = m_simData.getMotiveLowAnim(i); 
				AnimationManager.drawAnimFrame( g, iD, 0, cx, MOTIVES_Y );
				cx -= 16;
			} 
		}
		
		for ( int i = 0; i < motiveCount && cx > MOTIVES_X; i++ ) {
			int motiveVal = simData.getMotiveLevel( i );
			if ( motiveVal > 4259840 ) {
				iD = m_simData.getMotiveHighAnim(i); 
				AnimationManager.drawAnimFrame( g, iD, 0, cx, MOTIVES_Y );
				cx -= 16;
			} 
		}
	}
	
	private void renderHUDMoodSim( SDKGraphics g ) {
				
		AppEngine ae = m_engine;
		
		int CENTER = ae.getWidth() >> 1;
		int BOTTOM = ae.getHeight();
				
		AnimationManager.drawAnimFrame( g, 594,0,CENTER,BOTTOM );
		
		boolean mirrored = m_displayedMoodLevel < 0 ? true : false;
				
	
		// Mood is 16.16 fixed point. Its sign picks the side of center and its magnitude the fill
		// out of 100. At -50 << 16 the fill is half the bar, from CENTER - fill to CENTER.
		int moodDisplay = Math.abs( m_displayedMoodLevel >> 16 );
		int maxMood = 100;
		
		int MOODBAR_WIDTH = AnimationManager.getAnimFrameWidth( 592, 0 );

		int MOODBAR_MAXWIDTH = MOODBAR_WIDTH;
		
		int mirrorModifier = 0;
		
		// a negative mood fills the bar to the left of the center
		if ( mirrored ) {
			mirrorModifier = -1;
		}

		int MOODBAR_FILL_WIDTH = MOODBAR_MAXWIDTH * moodDisplay / maxMood;
		
		int MOODBAR_FILL_X = CENTER + ( mirrorModifier * MOODBAR_FILL_WIDTH );
		
		int oldClipX = g.getClipX();
		int oldClipY = g.getClipY();
		int oldClipWidth = g.getClipWidth();
		int oldClipHeight = g.getClipHeight();
		 
		// The clip exposes only the filled part of the full bar frame. It is restored right after
		// so later HUD drawing is not cut off.
		g.setClip( MOODBAR_FILL_X, oldClipY, MOODBAR_FILL_WIDTH, oldClipHeight );

		AnimationManager.drawAnimFrame( g, mirrored ? 593 : 592, 0, CENTER, BOTTOM );
		
		g.setClip( oldClipX, oldClipY, oldClipWidth, oldClipHeight );
		
		drawHUDSim( g, CENTER, BOTTOM );
	}
			
	
		
	/**
	 * The post action defaults to 0, which returns to state 5 on dismiss.
	 */
	public void showMessageBox( int messageStringID, int titleStringID) {
		showMessageBox( messageStringID, titleStringID, 0 );
	}
	
	
	public void showMessageBox( int messageStringID, int titleStringID, int postMessage) {
		hideQuickLinks();

		m_postMessageBox = postMessage;
		
		prepareGenericMessageBox( messageStringID, titleStringID );
		
		stateTransition( 9 );
	}
	
	
	private void processKeysMessageBox( int keyCode, int commandKey ) {		

		if ( checkKeys( keyCode, commandKey, 4128, 28 ) ) {
			
			// 0 returns to play, 1 opens the map, 2 also interrupts action 159, and 3 and 4 raise
			// events. Other values leave the box up.
			switch ( m_postMessageBox ) {
				
				case 0: {
					stateTransition( 5 );
					break;
				}

				case 1: {
					gotoMap();
					break;
				}
				
				case 2: {
					if(getPlayerSim().getSimAction() == 159 )
					{
						getPlayerSim().interrupt();
					}
					
					stateTransition( 5 );
					break;
				}
				
				case 3: {
					triggerEvent( 6, -1, -1 );
					break;
				}
				case 4: {
					triggerEvent( 7, -1, -1 );
					break;
				}
				
			}
		}
	}
	
	private void processKeysBillingMessageBox( int keyCode, int commandKey ) {
		
		// The first key set cancels; the second launches the billing activity with type 1. Both
		// return to state 5 at once, without waiting for the activity.
		if ( checkKeys( keyCode, commandKey, 0, 196 ) ) {
			stateTransition( 5 );
		} else if ( checkKeys( keyCode, commandKey, 4128, 8 ) ) {
			Intent it = new Intent(SDKMIDlet.me,Billing.class);
			it.putExtra("sims3_billing_type", 1);
			SDKMIDlet.me.startActivity(it);
			
			stateTransition( 5 );
		}
	}
	
	public void payMoneyFromBilling( int cost )
	{
		SimData simData = getSimData();
		
		simData.adjustMoney(cost);
		
		ByteArrayOutputStream byteArrayOut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream( byteArrayOut );
		
		// A save failure is only printed; the money change already applied stays.
		try {
			simData.saveRMSGameData(out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		hidePauseMenu();
	}
	
	
	
	public boolean isCurtainActive() {
		return m_curtainState != 0;
	}

	
	public void startCurtainIn() {
		// hide pause menu, etc.
		hideMenus();
		// The action is captured once here. startCurtainOut does not refresh it, so
		// doCurtainOutUpdate acts on this same value.
		m_curtainPlayerAction = m_playerSim.getSimAction();
		
		stateTransitionCurtain( 1 );
	}
	
	public void startCurtainOut() {
		// hide any menus

		hideMenus();
		stateTransitionCurtain( 2 );		
	}

	private void stateTransitionCurtain( int newState ) {
		m_curtainState = newState;
		
		switch ( newState ) {
			case 0: {
				m_curtainTime = 0;
				break;
			}
			
			case 1: {
				m_simData.delayAlerts();
				m_curtainTime = 0;					
				break;
			}
			
			case 2: {
				m_curtainTime = 1000;					
				break;
			}
			
			case 3: {
				m_curtainTime = 1000;					
				break;
			}
			
		}
	}
		
	private void updateCurtain( int dt ) {
		// freeze the curtain until the camera has reached its destination
		if ( !m_cameraAtDest ) {
			return;
		}
		
		switch ( m_curtainState ) {
			
			case 0: {
				break;
			}
			
			case 1: {
				m_simData.delayAlerts();
				if ( m_curtainTime == 1000 ) {
					// The state moves to 2 before the action runs, so the curtain holds even if
					// doCurtainInUpdate changes scene or state.
					stateTransitionCurtain( 2 );
					doCurtainInUpdate();
				} else {
					// Clamped so the time lands on exactly 1000, which the equality check above
					// needs.
					m_curtainTime = Math.min( m_curtainTime + dt, 1000 );	
				}
				break;
			}
						
			case 2: {
				m_simData.delayAlerts();
				m_curtainTime += dt;
			
				// State 2 starts at 1000 and holds the closed curtain for 500 ms. State 3 then
				// resets the time to 1000 and counts down.
				if ( m_curtainTime >= ( 1000 + 500 ) ) {
					stateTransitionCurtain( 3 );
				}
			
				break;
			}
			
			case 3: {
				m_simData.delayAlerts();
				if ( m_curtainTime == 0 ) {
					stateTransitionCurtain( 0 );
					doCurtainOutUpdate();					
				} else {
					// Clamped so the time reaches exactly 0 and the equality check fires.
					m_curtainTime = Math.max( m_curtainTime - dt, 0 );	
				}
				break;
			}		
			
		}
	}


	
	
	private void doCurtainInUpdate() {
		
		switch ( m_curtainPlayerAction ) {

			case 6: {
				
				// Only house 0 in house mode sleeps in place; anywhere else switches scene to
				// house 0.
				if ( isHouseMode() && m_simWorld.getHouseId() == 0 ) {
					putSimInBed( m_playerSim );					
					m_timeHit = 120;
					
					m_simData.delayAlerts();
					
					// every other sim is destroyed if it has a home, otherwise its action is stopped
					MapObjectSim sims[] = getSimObjects();
					
					for ( int i = 0; i < sims.length; i++ ) {
						MapObjectSim sim = sims[ i ];
						if ( sim != m_playerSim ) {
							// Sims with a non-zero home are destroyed; the rest have their action
							// reset to 0.
							if(m_simData.getSimHome(sim.getId()) != 0 )
							{
								sim.destroy();
							}
							else
							{
								sim.beginSimAction( 0, null );
							}

						}
					}
				} else {
					m_engine.setNextHouseId( 0 );
					changeScene( 2, 96 );
				}
				
				break;
			}
			
			
			case 121: {
				m_simData.updateSkipSleeping( getPlayerSim().getFeedbackTime() - 15 );
							
				break;
			}
			
			case 159: {
				
				AppEngine.ASSERT( m_playerSim.isWorking(), "sim not working!" );
				
				m_simData.updateSkipWorking();					
				
				cancelWorkMessages();					
				
				m_playerSim.endSimPhase();
				

				break;
			}

			case 139: {
				
				MapObject objects[] = getObjects();
				for ( int i = 0; i < objects.length; i++ ) {
					MapObject object = objects[ i ];				
					object.destroy();
				}				
				
				m_simWorld.prepareWorldHouse( 0 );
				
				break;
			}
							
		}
	}
	
	
	private void doCurtainOutUpdate() {

		switch ( m_curtainPlayerAction ) {
			case 139: {				
				triggerEvent( 5, -1, -1 );
				break;
			}
			
			case 159: {
				finishWork();
				break;
			}
			
			default: {
				m_simData.delayAlerts();				
				break;
			}
							
		}
	}
	
	
	private void renderCurtain( SDKGraphics g ) {
		
		if ( m_cameraAtDest ) {
			
			// Curtain states:
			// 0 is no curtain
			// 1 is curtain that comes in
			// 2 is curtain in position with advanced time
			// 3 is curtain that goes out
			
			int curtainTime = Math.min( m_curtainTime, 1000 );
		
			// Each bar covers half the viewport scaled by time, plus 1 pixel so the bars meet at
			// full close. Height 200 at time 500: (200 * 500 / 1000) >> 1 + 1 = 51.
			int offset = ( ( ( m_viewportHeight * curtainTime ) / 1000 ) >> 1 ) + 1;		
			g.setColor( 0xff000000 );
			
			g.fillRect( m_viewportX, m_viewportY, m_viewportWidth, offset );
			g.fillRect( m_viewportX, m_viewportY + m_viewportHeight - offset, m_viewportWidth, offset );
		}
	}
	
	
	
	public void showTickerMessage( int string1, int string2 ) {		
		AppEngine ae = m_engine;
		
		// IDs are stored as short, so they must fit in 16 bits; -1 means no string.
		m_tickerString1 = (short)string1;
		m_tickerString2 = (short)string2;

		m_tickerTimer = 0;
		m_tickerOffsetF = 0;		
		
		
		// Ticker length is 16.16 fixed point: string1 width plus 327680 (5 << 16, a 5-pixel tail).
		// With string2 it also adds string2's width plus the 5-pixel gap drawn between the two
		// strings.
		m_tickerLengthF = ( ae.getStringWidth( string1, 1 ) << 16 ) + 327680;
		if ( string2 != -1 ) {
			m_tickerLengthF += ( ( ae.getStringWidth( string2, 1 ) + 5 ) << 16 );
		}
	}
	
	

	public void cancelTickerMessage( int string1 ) {
		// Only the message currently showing is cancelled; a different ID leaves the ticker
		// running.
		if ( m_tickerString1 == string1 ) {
			m_tickerString1 = -1;
		}
	}
		
	public boolean isShowingTickerMessage() {
		return m_tickerString1 != -1;
	}
	
	private void updateTicker( int dt ) {
		if ( m_tickerString1 != -1 ) {			
			m_tickerTimer += dt;
			
			// The text stands still for the first 2000 ms. The ticker clears itself only once the
			// offset passes the full length.
			if ( m_tickerTimer > 2000 ) {
				if ( m_tickerOffsetF > m_tickerLengthF ) {
					m_tickerString1 = -1;
					m_tickerString2 = -1;					
				} else {
					// The offset advances 3276/65536 pixels per ms, about 50 pixels a second. A
					// 100-pixel string (length 105 << 16) scrolls off in roughly 2.1 s after the
					// 2000 ms hold.
					m_tickerOffsetF += dt * 3276;				
				}
			}	
				
		}		
	}
	
	private void renderTicker( SDKGraphics g ) {
		AppEngine ae = m_engine;
		
		int TICKER_HEIGHT = AnimationManager.getAnimFrameHeight( 683, 0 );
		int TICKER_Y = ae.getHeight() - m_hudBottomHeight - TICKER_HEIGHT;
		int[] result = m_tempInt10;		
		
		AnimationManager.getAnimFrameFirePoint(result, 683, 0, 0);
					
		int TICKER_TEXT_X = result[ 0 ];
		int TICKER_TEXT_Y = TICKER_Y + result[ 1 ];
		

		
		AnimationManager.setColor( g, 63 );
		g.drawRect( 0, TICKER_Y, ae.getWidth(), TICKER_HEIGHT );
		
		g.drawHorizonthalGradient( 0, TICKER_Y, ae.getWidth(), TICKER_HEIGHT ,0 , new int[] { 0xff5a8ab5, 0xffadf7ff });
		
		// the text blinks during the first second
		if ( m_tickerTimer >= 1000 || ( ( m_tickerTimer & 511 ) <= 255 ) ) {
		
			int TICKER_STRING1_X = TICKER_TEXT_X - ( m_tickerOffsetF >> 16 );
			ae.drawString( m_tickerString1, 1, TICKER_STRING1_X, TICKER_TEXT_Y, 20 );
		
			if ( m_tickerString2 != -1 ) {		
				int STRING1_WIDTH = ae.getStringWidth( m_tickerString1, 1 );
			
				int TICKER_STRING2_X = TICKER_STRING1_X + STRING1_WIDTH + 5;

				ae.drawString( m_tickerString2, 1,  TICKER_STRING2_X, TICKER_TEXT_Y, 20 );
			}
		}
	}
	
	private void stopCursor() {
		m_keyLeft = false;
		m_keyRight = false;
		m_keyDown = false;
		m_keyUp = false;
		// Engine key state is cleared too, so a held key does not restart movement next frame.
		m_engine.clearKeysPressedDown();
		m_engine.clearCommandKeys();
	}

	
	
	private void processKeysCursor( int keyCode, int commandKey ) {
		processKeysCursorDirs(keyCode);
		
		// 0x1e3de is the union of the four direction masks, so any direction key stops camera
		// follow.
		if ( ( keyCode & 0x1e3de ) != 0 ) {
			
			clearCameraFollow();
		}
	}


	private void processKeysCursorDirs(int keyCode) {
		// Each direction is recomputed from the full key state, so released keys clear and several
		// may be true at once.
		m_keyLeft = ( keyCode & 0x8092 ) != 0;
		m_keyRight = ( keyCode & 0x10248 ) != 0;
		m_keyUp = ( keyCode & 0x200e ) != 0;
		m_keyDown = ( keyCode & 0x4380 ) != 0;
	}

}
