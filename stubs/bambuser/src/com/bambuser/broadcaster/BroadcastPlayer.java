// Stands in for the Bambuser broadcaster/player SDK (com.bambuser.broadcaster), a live video broadcasting
// service that no registry serves: only the members the live screens call; nothing is captured, sent or played.
package com.bambuser.broadcaster;

import android.content.Context;

/** Plays a broadcast given its resource URI; here it loads nothing and reports nothing. */
public class BroadcastPlayer {

    public interface Observer {
        void onStateChange(PlayerState state);

        void onBroadcastLoaded(boolean live, int width, int height);
    }

    public BroadcastPlayer(Context context, String resourceUri, String applicationId, Observer observer) {
    }

    public void setSurfaceView(SurfaceViewWithAutoAR surfaceView) {
    }

    public void load() {
    }

    public void close() {
    }
}
