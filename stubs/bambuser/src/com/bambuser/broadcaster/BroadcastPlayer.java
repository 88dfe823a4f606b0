// Stands in for the Bambuser broadcaster/player SDK (com.bambuser.broadcaster), a live video broadcasting
// service that no registry serves: only the members the live screens call. As a device stand-in it plays
// nothing, but reports what a player of a live broadcast reports.
package com.bambuser.broadcaster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays a broadcast given its resource URI: load reports loading, the broadcast's size and playing, on the
 * main thread. A loaded player counts as a viewer of its broadcast (the URI's last segment) until it closes.
 */
public class BroadcastPlayer {

    /** Loaded players by broadcast id, which Broadcaster reports as its current viewers. */
    static final Map<String, Integer> VIEWERS = new HashMap<>();

    public interface Observer {
        void onStateChange(PlayerState state);

        void onBroadcastLoaded(boolean live, int width, int height);
    }

    private final String broadcastId;
    private final Observer observer;
    private boolean loaded;

    public BroadcastPlayer(Context context, String resourceUri, String applicationId, Observer observer) {
        this.broadcastId = resourceUri.substring(resourceUri.lastIndexOf('/') + 1);
        this.observer = observer;
    }

    /**
     * Ignored here, so no video shows; the library draws the playing video into this view.
     */
    public void setSurfaceView(SurfaceViewWithAutoAR surfaceView) {
    }

    public void load() {
        synchronized (VIEWERS) {
            if (!loaded) VIEWERS.merge(broadcastId, 1, Integer::sum);
            loaded = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            observer.onStateChange(PlayerState.LOADING);
            // Always reports a live 1280 by 720 broadcast here; the library reports the loaded
            // broadcast's own size and liveness.
            observer.onBroadcastLoaded(true, 1280, 720);
            observer.onStateChange(PlayerState.PLAYING);
        });
    }

    public void close() {
        synchronized (VIEWERS) {
            if (loaded) VIEWERS.merge(broadcastId, -1, Integer::sum);
            loaded = false;
        }
    }
}
