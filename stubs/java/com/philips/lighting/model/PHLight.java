// Stand-in for the Philips Hue SDK (a device): one light of a bridge, with the members the app
// reads (name, model number, version number, last known state).
package com.philips.lighting.model;

public class PHLight extends PHBridgeResource {
    private final String modelNumber;
    private final String versionNumber;
    private PHLightState lastKnownLightState;

    public PHLight(String identifier, String name, String modelNumber, String versionNumber,
            PHLightState lastKnownLightState) {
        super(identifier, name);
        this.modelNumber = modelNumber;
        this.versionNumber = versionNumber;
        this.lastKnownLightState = lastKnownLightState;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getVersionNumber() {
        return versionNumber;
    }

    /**
     * The state the bridge holds for this light; null while none is known. It is the cached
     * object itself, so a change made to it shows in the cache.
     */
    public PHLightState getLastKnownLightState() {
        return lastKnownLightState;
    }

    public void setLastKnownLightState(PHLightState lastKnownLightState) {
        this.lastKnownLightState = lastKnownLightState;
    }

    @Override
    public String toString() {
        return "PHLight{" + getIdentifier() + " " + getName() + " " + modelNumber + " " + lastKnownLightState + "}";
    }
}
