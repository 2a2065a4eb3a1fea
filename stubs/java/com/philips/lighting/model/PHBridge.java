// Stand-in for the Philips Hue SDK (a device): the bridge handle the app talks to. Written from the
// app's calls only (philipshue/*.java); the in-process bridge behind it is
// com.philips.lighting.hue.sdk.InProcessBridge.
package com.philips.lighting.model;

import com.philips.lighting.hue.listener.PHLightListener;

/**
 * A Hue bridge the SDK has connected to. Commands are answered through the listener, on the main
 * looper, after the call returns.
 */
public interface PHBridge {

    /** The bridge's cached resources (lights, configuration). */
    PHBridgeResourcesCache getResourceCache();

    /**
     * Sends the non-null fields of {@code lightState} to {@code light}. The bridge stores them at
     * once (so the light's last known state reads back the new values) and then answers the
     * listener: onStateUpdate followed by onSuccess, or onError for an unknown light or a value out
     * of range (nothing is stored then).
     */
    void updateLightState(PHLight light, PHLightState lightState, PHLightListener listener);

    /**
     * Searches for lights not yet known to the bridge. Each light found is added to the cache and
     * reported with onReceivingLightDetails, then onReceivingLights lists them (possibly none), then
     * onSearchComplete ends the search.
     */
    void findNewLights(PHLightListener listener);
}
