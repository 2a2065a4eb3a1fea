// Stand-in for the Philips Hue SDK (a device): the bridge's resource cache, as the app reads it
// (getAllLights, getBridgeConfiguration).
package com.philips.lighting.model;

import java.util.List;

public interface PHBridgeResourcesCache {

    /**
     * The bridge's lights, in identifier order. Each call returns a new list the caller may change
     * (the app adds to it); the PHLight objects in it are the cached ones.
     */
    List<PHLight> getAllLights();

    PHBridgeConfiguration getBridgeConfiguration();
}
