// Stand-in for the Philips Hue SDK (a device): the SDK-wide listener the app registers through
// PHNotificationManager (all eight methods HueLightingManager implements).
package com.philips.lighting.hue.sdk;

import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHHueParsingError;

import java.util.List;

/**
 * Called on the main looper, after the SDK call that caused it has returned, in the order the
 * events happen.
 */
public interface PHSDKListener {
    /** The heartbeat saw the bridge's cache change; {@code types} says what changed. */
    void onCacheUpdated(List<Integer> types, PHBridge bridge);

    /** A connect (or a push-link) succeeded; {@code username} is the name the bridge accepted. */
    void onBridgeConnected(PHBridge bridge, String username);

    /** The bridge does not know the username; push-link must be started for this access point. */
    void onAuthenticationRequired(PHAccessPoint accessPoint);

    /** The result of a bridge search (possibly empty). */
    void onAccessPointsFound(List<PHAccessPoint> accessPoints);

    void onError(int code, String message);

    void onConnectionResumed(PHBridge bridge);

    void onConnectionLost(PHAccessPoint accessPoint);

    void onParsingErrors(List<PHHueParsingError> parsingErrors);
}
