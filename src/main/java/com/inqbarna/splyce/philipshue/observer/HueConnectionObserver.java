/*
 * Fans Hue connection events out to any number of registered listeners. The class is itself a
 * listener, so the code driving the bridge connection calls it once, and each callback is
 * forwarded in registration order to every listener registered when that loop began. The
 * copy-on-write list lets listeners be added or removed at any moment, even during dispatch,
 * without disturbing a loop in progress.
 */
package com.inqbarna.splyce.philipshue.observer;

import com.philips.lighting.hue.sdk.PHAccessPoint;
import com.philips.lighting.model.PHBridge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HueConnectionObserver implements IHueConnectionListener {
    // A listener may remove itself from inside a callback (the configuration screen does).
    private final List<IHueConnectionListener> listenersList = new CopyOnWriteArrayList<>();

    @Override
    public void onAccessPointsFound(List<PHAccessPoint> accessPoints) {
        for (IHueConnectionListener listener: listenersList) {
            listener.onAccessPointsFound(accessPoints);
        }
    }

    @Override
    public void onBridgeConnected(PHBridge bridge) {
        for (IHueConnectionListener listener: listenersList) {
            listener.onBridgeConnected(bridge);
        }
    }
    @Override
    public void onBridgeResumed(PHBridge bridge) {
        for (IHueConnectionListener listener: listenersList) {
            listener.onBridgeResumed(bridge);
        }
    }

    @Override
    public void onError() {
        for (IHueConnectionListener listener: listenersList) {
            listener.onError();
        }
    }


    /**
     * There is no duplicate check: a listener added twice gets every event twice, and one
     * removeListener call drops only one copy.
     */
    public void addListener(IHueConnectionListener listener) {
        listenersList.add(listener);
    }

    public void removeListener(IHueConnectionListener listener) {
        listenersList.remove(listener);
    }

    public int size() {
        return listenersList.size();
    }


}
