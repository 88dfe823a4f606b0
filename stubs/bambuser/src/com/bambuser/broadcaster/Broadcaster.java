// Stands in for the Bambuser broadcaster/player SDK (com.bambuser.broadcaster), a live video broadcasting
// service that no registry serves: only the members the live screens call. As a device stand-in it captures
// and sends nothing, but reports what a broadcast over a good connection reports.
package com.bambuser.broadcaster;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

/**
 * Broadcasts the camera to the service; here it opens no camera and connects nowhere. A started broadcast
 * goes starting, capturing, gets its id, and reports its current viewers (BroadcastPlayer's count) each second
 * until stopped; the uplink test finds a good connection.
 */
public class Broadcaster {

    public interface Observer {
        void onConnectionStatusChange(BroadcastStatus status);

        void onStreamHealthUpdate(int health);

        void onConnectionError(ConnectionError error, String message);

        void onCameraError(CameraError error);

        void onChatMessage(String message);

        void onResolutionsScanned();

        void onCameraPreviewStateChanged();

        void onBroadcastInfoAvailable(String videoId, String url);

        void onBroadcastIdAvailable(String broadcastId);
    }

    public interface ViewerCountObserver {
        void onCurrentViewersUpdated(long viewers);

        void onTotalViewersUpdated(long viewers);
    }

    /** Receives the result of an uplink test: the measured speed and whether it suffices. */
    public interface UplinkSpeedObserver {
        void onUplinkTestComplete(long speed, boolean recommendation);
    }

    private static int broadcasts;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Observer observer;
    private UplinkSpeedObserver uplinkSpeedObserver;
    private ViewerCountObserver viewerCountObserver;
    private String broadcastId;

    public Broadcaster(Activity activity, String applicationId, Observer observer) {
        this.observer = observer;
    }

    public void setUplinkSpeedObserver(UplinkSpeedObserver observer) {
        uplinkSpeedObserver = observer;
    }

    public void setViewerCountObserver(ViewerCountObserver observer) {
        viewerCountObserver = observer;
    }

    /**
     * Ignored here, so no preview shows; the library draws the camera preview into this view.
     */
    public void setCameraSurface(SurfaceView surfaceView) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void startBroadcast() {
        if (broadcastId != null) return;
        broadcastId = "standin-broadcast-" + (++broadcasts);
        String id = broadcastId;
        main.post(() -> {
            observer.onConnectionStatusChange(BroadcastStatus.STARTING);
            observer.onConnectionStatusChange(BroadcastStatus.CAPTURING);
            // Only the id is given here: no broadcast info, stream health or total viewer count is
            // ever reported, though the library reports them.
            observer.onBroadcastIdAvailable(id);
        });
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!id.equals(broadcastId)) return;
                Integer viewers;
                synchronized (BroadcastPlayer.VIEWERS) { viewers = BroadcastPlayer.VIEWERS.get(id); }
                if (viewerCountObserver != null) viewerCountObserver.onCurrentViewersUpdated(viewers == null ? 0 : viewers);
                main.postDelayed(this, 1000);
            }
        }, 1000);
    }

    public void stopBroadcast() {
        if (broadcastId == null) return;
        broadcastId = null;
        main.post(() -> {
            observer.onConnectionStatusChange(BroadcastStatus.FINISHING);
            observer.onConnectionStatusChange(BroadcastStatus.IDLE);
        });
    }

    /** Measures a good connection (5000 kbit/s) for a second and recommends broadcasting, on the main thread. */
    public void startUplinkTest() {
        main.postDelayed(() -> {
            if (uplinkSpeedObserver != null) uplinkSpeedObserver.onUplinkTestComplete(5000, true);
        }, 1000);
    }

    /**
     * Does nothing here; the library switches to another camera.
     */
    public void switchCamera() {
    }
}
