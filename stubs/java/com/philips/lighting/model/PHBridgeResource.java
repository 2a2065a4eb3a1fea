// Stand-in for the Philips Hue SDK (a device): a resource kept by a bridge (here only lights),
// named by the app in PHLightListener.onReceivingLights.
package com.philips.lighting.model;

public class PHBridgeResource {
    private final String identifier;
    private final String name;

    public PHBridgeResource(String identifier, String name) {
        this.identifier = identifier;
        this.name = name;
    }

    /** The bridge's id for the resource, e.g. "1". */
    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }
}
