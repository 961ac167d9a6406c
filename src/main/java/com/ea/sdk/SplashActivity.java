package com.ea.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the splash image for a moment, then tells SDKMIDlet to create its canvas and goes away.
 */
public class SplashActivity extends Activity {

    /** How long the splash image stays on screen, in ms. */
    static final long SPLASH_TIME = 1500;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.splash);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                SDKMIDlet.s_handler.sendEmptyMessage(SDKMIDlet.MESSAGE_ENDSPLASH);
                finish();
            }
        }, SPLASH_TIME);
    }
}
