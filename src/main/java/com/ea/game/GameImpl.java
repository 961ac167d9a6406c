/*
 * Adapts the SDK game callbacks to the AppEngine singleton. init obtains and starts the engine,
 * and each update then passes it the milliseconds since the previous update. draw fills the canvas
 * before the engine paints. Pause and resume, key, pointer and trackball events are forwarded
 * without their event times, while letter, soft-key and screen-size callbacks do nothing. init
 * must run before any other callback, because they all use the engine field it sets.
 */
package com.ea.game;

import com.ea.sdk.SDKCanvas;
import com.ea.sdk.SDKGame;
import com.ea.sdk.SDKGraphics;

import game.AppEngine;

public class GameImpl implements SDKGame 
{
	SDKCanvas canvas;	
	private AppEngine m_engine;
	/**
	 * Time of the previous update, seeded in init so the first frame is measured from start-up;
	 * update's time must be on the same millisecond clock.
	 */
	private long lastTime;

	public GameImpl(SDKCanvas parent) 
	{	
		canvas = parent;
	}
	
	public void init() 
	{	
    	m_engine = AppEngine.getEngineInstance(); 
    	m_engine.start();
        lastTime = System.currentTimeMillis();
    }
		
	public void update(long time) 
	{		
		// Elapsed time since the last frame, for example 1033 minus 1000 gives a step of 33.
		m_engine.runLoop((int)(time - lastTime));
		// Stored only after the engine has run, so the next step covers exactly one frame.
		lastTime = time;
	}
		
	public void draw(SDKGraphics g) 
	{
		//draw background in case there are alpha
		g.setColor (255, 0, 0, 0);
		// Uses the canvas size on every frame, so the fill keeps matching the screen even though
		// appScreenChanged ignores size changes.
		g.fillRect(0,0, canvas.getWidth(), canvas.getHeight());
		m_engine.paint( g );
				
	}
		
	public void pause() 
	{
		m_engine.hideNotify();
	}
	
	public void resume() 
	{
		m_engine.showNotify();
	}
	
	public void exiting() 
	{
	}
	
	public void appKeyPressed(int appKeyCode, long eventTime) 
	{
		m_engine.keyPressed(appKeyCode);
	}
	
	public void appKeyReleased(int appKeyCode, long eventTime) 
	{
		m_engine.keyReleased(appKeyCode);
	}
	
	public void appLetterPressed(int asciiLetterCode, long eventTime) 
	{
	}
	
	public void appLetterReleased(int asciiLetterCode, long eventTime) 
	{
	}
		
	public void updateSoftKeyLabels(String LSKLabel, String RSKLabel) {
	}

	public void appScreenChanged(int newWidth, int newHeight) {
	}

	public void appPointerPressed(int x, int y, long eventTime) {
		m_engine.pointerPressed(x, y);
	}

	public void appPointerReleased(int x, int y, long eventTime) {
		m_engine.pointerReleased(x, y);
	}

	public void appPointerDragged(int x, int y, long eventTime) {
		m_engine.pointerDragged(x, y);
	}

	public void appTrackballPressed(int x, int y, long eventTime) {
		m_engine.trackballPressed(x, y);
	}

	public void appTrackballReleased(int x, int y, long eventTime) {
		m_engine.trackballReleased(x, y);
	}

	public void appTrackballDraggedLeft(int x, int y, long eventTime) {
		m_engine.trackballDraggedLeft(x, y);
	}

	public void appTrackballDraggedRight(int x, int y, long eventTime) {
		m_engine.trackballDraggedRight(x, y);
	}

	public void appTrackballDraggedUp(int x, int y, long eventTime) {
		m_engine.trackballDraggedUp(x, y);
	}

	public void appTrackballDraggedDown(int x, int y, long eventTime) {
		m_engine.trackballDraggedDown(x, y);
	}


}
