// Stand-in for the outside game-center library, which is not part of this project. It opens no
// connection: StartWeb only logs the request.
package com.tencent.webnet;

import android.content.Context;
import android.util.Log;

public class WebNetInterface
{
    private static Context s_context;
    private static WebNetEvent s_event;

    /**
     * Keeps the context and the callbacks of the session.
     */
    public static void Init(Context context, WebNetEvent event)
    {
        s_context = context;
        s_event = event;
    }

    /**
     * Asks for the game center to open; the stand-in only logs it.
     */
    public static void StartWeb(Context context)
    {
        Log.i("WebNetInterface", "game center requested, not available in this build");
    }
}
