// Stand-in for the Philips Hue SDK (a device): the answer listener of light commands
// (PHBridge.updateLightState, PHBridge.findNewLights), with the six methods the app implements.
package com.philips.lighting.hue.listener;

import com.philips.lighting.model.PHBridgeResource;
import com.philips.lighting.model.PHHueError;
import com.philips.lighting.model.PHLight;

import java.util.List;
import java.util.Map;

public interface PHLightListener {
    /** The command was carried out. */
    void onSuccess();

    /** The command failed; nothing was changed. */
    void onError(int code, String message);

    /** What the bridge changed, keyed by resource address (e.g. "/lights/1/state/on" to "true"). */
    void onStateUpdate(Map<String, String> successAttributes, List<PHHueError> errors);

    /** A light found by a search. */
    void onReceivingLightDetails(PHLight light);

    /** All lights found by a search (possibly none). */
    void onReceivingLights(List<PHBridgeResource> lights);

    /** The light search has ended. */
    void onSearchComplete();
}
