/*
 * Callbacks for Hue bridge discovery and connection: access points found, a bridge connected or
 * resumed, and a failure reported with no details.
 */
package com.inqbarna.splyce.philipshue.observer;

import com.philips.lighting.hue.sdk.PHAccessPoint;
import com.philips.lighting.model.PHBridge;

import java.util.List;

public interface IHueConnectionListener {
    void onAccessPointsFound(List<PHAccessPoint> accessPoints);
    void onBridgeConnected(PHBridge bridge);
    void onBridgeResumed(PHBridge bridge);
    void onError();
}
