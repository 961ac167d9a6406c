package com.ea.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/** SDKSoundManager implementation for Android.
 *
 */
public class SDKSoundManagerAndroid extends SDKSoundManager implements MediaPlayer.OnCompletionListener {

    private Vibrator vibrator;
    private int loopCount;

    SDKSoundManagerAndroid() {     
        // Reads SDKMIDlet.me, so the activity must already exist.
        vibrator = (Vibrator) SDKMIDlet.me.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // LOOP_FOREVER uses setLooping, so only finite counts are handled here.
        if (current_loop != SDKSoundManager.LOOP_FOREVER) {
            // Each completion replays while the count is positive, so a count of 2 gives three
            // plays in all.
            if (loopCount > 0) {
                // Loop as many as requested.
                mp.seekTo(0);
                mp.start();
                loopCount--;
            } else {
                // Make sure the sound is seeked to beginning.
                mp.seekTo(0);
            }
        }
    }

    @Override
    public void setLoader(ResourceLoader loader) {
        if (SDKConfig.getDebugEnabled()) {
            SDKUtils.debugLog("SDKSound::setLoader::ResourceLoader not yet supported on Android;"
                    + "+ you should use SDKSoundManager with resource ids taken from R.java (Android resource ids)",
                    4);
        }
    }

    @Override
    protected Object createPlayer(int resource) {
        // resource is an Android resource id; SDKUtils.midlet is set in handleMessage. create()
        // may return null.
        MediaPlayer mp = MediaPlayer.create(SDKUtils.midlet, resource);
        if (mp == null) {
            if (SDKConfig.getDebugEnabled()) {
                SDKUtils.debugLog("SDKSound::createPlayer::MediaPlayer.create returned null for resId: " + resource,
                        4);
            }
        } else {
            mp.setOnCompletionListener(this);
        }
        return mp;

    }

    /**
     * Start playing a sound already scheduled for play.
     * @param soundID Resource id of MediaPlayer to start..
     */
    @Override
    protected void startSound(int soundID) {
        MediaPlayer mp = null;
        mp = (MediaPlayer) getPlayer(soundID);
        if (mp != null) {
            if (current_loop == SDKSoundManager.LOOP_FOREVER) {
                mp.setLooping(true);
            } else {
                mp.setLooping(false);
                // Consumed by onCompletion.
                loopCount = current_loop;
            }
            mp.start();
            currentPlaying = soundID;
        }
    }

    /**
     * Stop playing a sound.
     * @param soundID Resource id of MediaPlayer to stop..
     */
    @Override
    protected void stopSoundInternal(int soundID) {
        if (isPlaying()) {
            MediaPlayer mp = (MediaPlayer) getPlayer(soundID);
            if (mp != null) {
                // Pausing and rewinding leaves the player ready to start again from the beginning.
                mp.pause();
                mp.seekTo(0);
                currentPlaying = NO_SOUND;
            }
        }
    }

    /**
     * Volume control is not supported; does nothing.
     */
    @Override
    public void setSoundVolume(int volume) {
       
    }

    @Override
    public void vibrate(int duration) {
        // A duration of 0 cancels any running vibration.
        if (duration == 0) {
            vibrator.cancel();
        } else {
            vibrator.vibrate(duration);
        }
    }

    /**
     * Check if a sound is currently playing.
     * @return True only if a sound is currently playing.
     */
    @Override
    protected boolean isPlaying() {
        // With nothing current, this returns false without looking up a player.
        return currentPlaying == NO_SOUND ? false : ((MediaPlayer) getPlayer(currentPlaying)).isPlaying();
    }

}
