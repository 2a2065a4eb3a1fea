// Stand-in for the Philips Hue SDK (a device): keeps the registered PHSDKListeners and hands each
// SDK event to all of them.
package com.philips.lighting.hue.sdk;

import com.philips.lighting.model.PHBridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PHNotificationManager {
    // A listener may unregister itself from inside a callback.
    private final List<PHSDKListener> listeners = new CopyOnWriteArrayList<>();

    PHNotificationManager() {
    }

    /** Registering the same listener twice keeps one registration. */
    public void registerSDKListener(PHSDKListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterSDKListener(PHSDKListener listener) {
        listeners.remove(listener);
    }

    void notifyAccessPointsFound(List<PHAccessPoint> accessPoints) {
        for (PHSDKListener l : listeners) l.onAccessPointsFound(accessPoints);
    }

    void notifyAuthenticationRequired(PHAccessPoint accessPoint) {
        for (PHSDKListener l : listeners) l.onAuthenticationRequired(accessPoint);
    }

    void notifyBridgeConnected(PHBridge bridge, String username) {
        for (PHSDKListener l : listeners) l.onBridgeConnected(bridge, username);
    }

    void notifyCacheUpdated(List<Integer> types, PHBridge bridge) {
        for (PHSDKListener l : listeners) l.onCacheUpdated(types, bridge);
    }

    void notifyError(int code, String message) {
        for (PHSDKListener l : listeners) l.onError(code, message);
    }
}
