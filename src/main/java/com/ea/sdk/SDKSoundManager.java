package com.ea.sdk;

import java.util.Vector;

/**
 * This class plays sounds ONE AT A TIME only. Platform-specific subclasses
 * create and control the actual players.
 */
public class SDKSoundManager {

    public static final int IMMEDIATE_PLAYBACK = 0;
    public static final int IGNORE_PLAYBACK = 1;
    protected static final int PLAY_REQUEST = 0;
    protected static final int STOP_REQUEST = 1;
    protected static final int TONE = 2;
    protected static final int MID = 77;
    protected static final int WAV = 82;
    protected static final int AMR = 35;
    protected static final int NO_SOUND = -1;
    public static final int LOOP_FOREVER = -1;
    protected static final int MAX_SOUNDVOLUME = SDKAutoConstants.getMaxSoundVolume();
    protected int soundVolume = MAX_SOUNDVOLUME;
    protected boolean mime_x_wav_available = false;
    protected int currentPlaying = NO_SOUND;
    protected int current_loop = 1;
    protected int playBackType = IMMEDIATE_PLAYBACK;
    private boolean soundOn = true;
    /**
     * Each element is Object[]{Integer resource id, player}; the oldest sits at index 0.
     */
    private Vector player = new Vector<>();
    private ResourceLoader loader = null;
    
    // Never called; intentionally empty.
    private void checkSymbolConsistency() {
    }
    
    
   /**
    * Creates an instance of SDKSoundManager.
    */
    protected SDKSoundManager() {
        CLASS_NAME = "SDKSound";
    }
 
    /**
     * Built during class initialisation; the Android constructor reads SDKMIDlet.me, so the first
     * getManager() must come after the activity has been constructed.
     */
    private static final SDKSoundManager instance = new SDKSoundManagerAndroid();
    /**
    * Gets an instance of the singleton SDKSoundManager.
    */
    public static final SDKSoundManager getManager() {
        return instance;
    }

    /**
    * Sets the playback mode: IMMEDIATE_PLAYBACK or IGNORE_PLAYBACK.
    */
    public void setPlaybackType(int mode) {
        playBackType = mode;
    }

   /**
    * Checks if vibration is supported by the device.
    */
    public boolean isVibrationSupported(){
        return SDKAutoConstants.getSupportsVibration();
    }
    
    /**
     * The number of times a sound loops; LOOP_FOREVER loops endlessly.
     */
    public void setCurrentLoop(int loop) {
        // Counts below 1 other than LOOP_FOREVER are only logged in debug and are still stored.
        if (SDKConfig.getDebugEnabled() && loop < 1 && loop != -1) {
            SDKUtils.debugLog("SDKSound::setCurrentLoop::count: " + loop + " will result in undefined behavior", 4);
        }
        current_loop = loop;
    }

    /**
     * Sets the default sound volume to volume {0 - 100 per cent}
     */
    public void setSoundVolume(int volume) {
        // Scaled to the device range: with a maximum of 255, 50 gives 127, and getSoundVolume then
        // returns 127*100/255 = 49.
        soundVolume = volume * MAX_SOUNDVOLUME / 100;
    }

    /**
     * Returns the default sound volume , in percentage {0 - 100 per cent}
     */
    public int getSoundVolume() {
        return soundVolume * 100 / MAX_SOUNDVOLUME;
    }


    /**
     * Creates a player for the sound resource unless it is already loaded or playing.
     * When SDKConfig.getMaxPlayers() players are loaded, the oldest one is dropped.
     * @param resourceID The id of the sound resource to load.
     */
    public void loadSound(int resourceID) {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.debugLog("SDKSound Loading the sound with the resource Id :" + resourceID, 1);
        }
        // A sound already in the list is not loaded twice.
        if (getSoundIndex(resourceID) != NO_SOUND) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.debugLog("SDKSound Sound ID :" + resourceID + "is already loaded(the request is ignored)", 1);
            }
        } else {
            if (currentPlaying == resourceID) {
                if (SDKConfig.getDebugEnabled()) {
                    SDKUtils.debugLog("SDKSound Sound ID :" + resourceID + "is already loaded(the request is ignored)", 1);
                }
            } else {
                Object[] playerInfo = {new Integer(resourceID), createPlayer(resourceID)};
                // When the list is full, the oldest entry is dropped to make room.
                if (player.size() == SDKConfig.getMaxPlayers()) {
                    player.removeElementAt(0);
                }
                player.addElement(playerInfo);
            }
        }
    }

    /**
     * Stops the sound and removes its player. Does nothing more if the
     * sound is not loaded.
     * @param resourceID The id of the sound resource to unload.
     */
    public void unloadSound(int resourceID) {
        // The sound is stopped before its entry is removed.
        stopSound(resourceID);
        int index = getSoundIndex(resourceID);
        if (index != NO_SOUND) {
            player.removeElementAt(index);
        }
    }

    /**
     * Plays the sound. With IMMEDIATE_PLAYBACK any current playback is stopped
     * first; with IGNORE_PLAYBACK the request is ignored while a sound is playing.
     * Does nothing if sound is disabled.
     * @param resourceID The id of the sound resource to play.
     * @param loop Loop count, or LOOP_FOREVER.
     */
    public final void playSound(int resourceID, int loop) {
        playSoundInternal(resourceID, loop);
    }

    /**
     * Stops the sound.
     * @param resourceID The id of the sound resource to stop.
     */
    public final void stopSound(int resourceID) {
        stopSoundInternal(resourceID);
    }

    /**
     * Stops playback of all sounds.
     */
    public void stopSounds() {
        // Only the current sound is tracked, so only that one is stopped.
        if (currentPlaying != NO_SOUND) {
            stopSound(currentPlaying);
        }
    }

    /**
     * Specifies the time for which the Device should vibrate for time duration.
     * Does nothing here; subclasses may implement it.
	 * @param duration vibration in milliseconds.
     */
    public void vibrate(int duration) {
    }
    
    /**
     * Enable/Disable sound playing from SDKSoundManager
     */
    public void setSoundEnabled(boolean enable) {
        this.soundOn = enable;
        // Disabling also stops the sound that is playing now.
        if (!enable) {
            stopSounds();
        } 
    }
    
    public boolean isSoundEnabled() {
        return soundOn;
    }
    

   /**
     * Sets the loader used to read sound resources.
     * 
     * @param loader
     */
    public void setLoader(ResourceLoader loader) {
        this.loader = loader;
    }

    int getCurrentplaying() {
        return currentPlaying;
    }


    /**
     * The base class creates no player; subclasses return the real one.
     */
    protected Object createPlayer(int resource) {
        return null;
    }

/**
     * Gets the index in collection that contain the sound data of the resource
 *     file referred by res_id.
 *     
 * @param res_id
 * @return the index, or NO_SOUND if not loaded
 */
    private int getSoundIndex(int res_id) {
        int iter = 0;
        int ret = NO_SOUND;
        // Linear search; the first entry with a matching id wins.
        int size = player.size(); // size cached outside the loop
        while (iter < size) {
            Object obj = player.elementAt(iter);
            Object[] playerInfo = (Object[]) obj;
            if (((Integer) playerInfo[0]).intValue() == res_id) {
                ret = iter;
                break;
            }
            iter++;

        }
        return ret;
    }

    /**
     * Base implementation never reports playback.
     * @return false
     */
    protected boolean isPlaying() {
        return false;
    }

    protected void startSound(int soundID) {
    }

    protected final String CLASS_NAME;

    /**
     * Attempts to start the playback for the sound with the id.
     * @param soundID
     * @param loop
     *
     */
    protected void playSoundInternal(int soundID, int loop) {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.debugLog("SDKSound Try to start the playback for sound :" + soundID, 1);
        }
        // While sound is off, play requests are dropped silently.
        if (soundOn) { // Don't bother if sound is turned off
            if (isPlaying()) {
                // IGNORE_PLAYBACK keeps the current sound and drops the new request.
                if (playBackType == IGNORE_PLAYBACK) {
                    if (SDKConfig.getDebugEnabled()) {
                        SDKUtils.debugLog("SDKSound The request of playing sound : " + soundID + "is ignored .The sound configuration is set to IGNORE", 1);
                    }
                } else {
                    // The order matters: the loop count must be set and the player loaded before
                    // startSound looks it up.
                    stopSoundInternal(currentPlaying);
                    setCurrentLoop(loop);
                    loadSound(soundID);
                    startSound(soundID);
                }
            } else {
                stopSoundInternal(currentPlaying);
                setCurrentLoop(loop);
                loadSound(soundID);
                startSound(soundID);
            }
        }
    }

    protected void stopSoundInternal(int res_id) {
    }

/**
     * Retrieve the playable instance of a specific sound resource file.
 */
    protected Object getPlayer(int res_id) {
        // res_id must be loaded; NO_SOUND (-1) as the index makes elementAt throw.
        int index = getSoundIndex(res_id);
        Object obj = player.elementAt(index);
        Object[] playerInfo = (Object[]) obj;
        return playerInfo[1];
    }

    protected byte[] getResource(int res_id) {
        if (SDKConfig.getDebugEnabled() && loader == null) {
            SDKUtils.debugLog("SDKSound:getResource:No loader set. ***** Don't forget to do setLoader() first! *****", 4);
        }
        // A loader must be set first; its absence is logged only in debug builds.
        byte[] retval = loader.loadResource(res_id);
        return retval;
    }     
}
