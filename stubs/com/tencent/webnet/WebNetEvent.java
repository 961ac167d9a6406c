// Stand-in for the outside game-center library, which is not part of this project: the callback
// interface the game hands to WebNetInterface.Init.
package com.tencent.webnet;

public interface WebNetEvent
{
    boolean SendSMSCB(int id, String text);

    boolean SyncMicBlogCB(int id, String text);
}
