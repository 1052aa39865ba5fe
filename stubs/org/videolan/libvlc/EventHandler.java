// Stand-in for LibVLC's EventHandler.

package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Each player event goes to every added Handler as a Message whose data holds the int "event",
 * delivered on that handler's looper.
 */
public class EventHandler {

    public static final int MediaPlayerPlaying = 260;
    public static final int MediaPlayerPaused = 261;
    public static final int MediaPlayerStopped = 262;
    public static final int MediaPlayerEndReached = 265;
    public static final int MediaPlayerEncounteredError = 266;
    public static final int MediaPlayerTimeChanged = 267;
    public static final int MediaPlayerPositionChanged = 268;
    public static final int MediaPlayerVout = 274;

    private static final EventHandler sInstance = new EventHandler();

    private final ArrayList<Handler> mHandlers = new ArrayList<Handler>();

    public static EventHandler getInstance() {
        return sInstance;
    }

    public synchronized void addHandler(Handler handler) {
        mHandlers.add(handler);
    }

    public synchronized void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    synchronized void callback(int event) {
        for (Handler handler : mHandlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message msg = Message.obtain();
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
