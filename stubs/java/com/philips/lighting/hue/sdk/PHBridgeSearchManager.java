// Stand-in for the Philips Hue SDK (a device): the bridge search service
// (PHHueSDK.getSDKService(PHHueSDK.SEARCH_BRIDGE)).
package com.philips.lighting.hue.sdk;

public interface PHBridgeSearchManager {
    /**
     * Looks for bridges on the local network (UPnP) and through the portal; the result arrives as
     * PHSDKListener.onAccessPointsFound.
     */
    void search(boolean upnp, boolean portal);
}
