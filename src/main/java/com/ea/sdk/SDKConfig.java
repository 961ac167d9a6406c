/*
 * Holds the app's build-time settings as static final constants and exposes each one through a
 * static getter, so callers read configuration without an instance. debugLevel drives
 * getDebugEnabled, which SDKCanvas checks before each debug log and timing step.
 */
package com.ea.sdk;

public class SDKConfig implements SDKDebug
{
    // ***** Here you can toggle application properties *****

    // Debug level.
    public static final int debugLevel = 0;

    // Text & font management.
    public static final boolean bitmapFontSupport = false;

    public static final boolean systemFontSupport = true;

    public static final boolean rectangleFontSupport = false;

    // Development extras.
    public static final boolean moreGamesCheatsEnabled = false;

    // Application.
    public static final int maxFPS = 25;

    public static final int maxPlayers = 7;

    public static final int trackBallSensitivityX = 30;
    public static final int trackBallSensitivityY = 30;

    static public final int keyReleasedEmulationDelayFactor = 200;

    // Properties file.
    public static final String appPropertiesFileName = "mygame.properties";
    
    ///// NO UPDATE BELOW THIS LINE /////


    public static final boolean getDebugEnabled()
    {
        // Any nonzero debugLevel enables debug output; with the 0 set here it returns false, so
        // the debug branches are skipped.
        return debugLevel != 0;
    }

    public static final int getDebugLevel()
    {
        return debugLevel;
    }

    public static final boolean getBitmapFontSupport()
    {
        return bitmapFontSupport;
    }

    public static final boolean getSystemFontSupport()
    {
        return systemFontSupport;
    }

    public static final boolean getRectangleFontSupport()
    {
        return rectangleFontSupport;
    }

    public static final boolean getMoreGamesCheatsEnabled()
    {
        return moreGamesCheatsEnabled;
    }

    public static final int getMaxFPS()
    {
        return maxFPS;
    }

    public static final int getMaxPlayers()
    {
        return maxPlayers;
    }

    public static final int getTrackBallSensitivityX()
    {
        return trackBallSensitivityX;
    }

    public static final int getTrackBallSensitivityY()
    {
        return trackBallSensitivityY;
    }

  public final static int getKeyReleasedEmulationDelayFactor()
  {
     return(keyReleasedEmulationDelayFactor);
  }

    public static final String getAppPropertiesFileName()
    {
        return appPropertiesFileName;
    }
}
