// Stands in for the Bambuser broadcaster/player SDK (com.bambuser.broadcaster), a live video broadcasting
// service that no registry serves: only the members the live screens call; nothing is captured, sent or played.
package com.bambuser.broadcaster;

import android.app.Activity;
import android.view.SurfaceView;

/** Broadcasts the camera to the service; here it opens no camera and connects nowhere. */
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

    private UplinkSpeedObserver uplinkSpeedObserver;

    public Broadcaster(Activity activity, String applicationId, Observer observer) {
    }

    public void setUplinkSpeedObserver(UplinkSpeedObserver observer) {
        uplinkSpeedObserver = observer;
    }

    public void setViewerCountObserver(ViewerCountObserver observer) {
    }

    public void setCameraSurface(SurfaceView surfaceView) {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }

    public void startBroadcast() {
    }

    public void stopBroadcast() {
    }

    /** Sends nothing, so the test measures no speed and never recommends broadcasting. */
    public void startUplinkTest() {
        if (uplinkSpeedObserver != null) {
            uplinkSpeedObserver.onUplinkTestComplete(0, false);
        }
    }

    public void switchCamera() {
    }
}
