/*
 * Keeps the connected bridge and the lights that were on at its last report, hands those lights
 * out one after another in a loop for the light modes, and sends state changes through the bridge
 * with a listener that only logs. setBridge must run before getNextLight or updateLightState,
 * since both fields stay unset until then.
 */
package com.inqbarna.splyce.philipshue;

import com.philips.lighting.hue.listener.PHLightListener;
import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHBridgeResource;
import com.philips.lighting.model.PHHueError;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LightStateController {

	private static final String TAG = LightStateController.class.getSimpleName();
	private PHBridge bridge;

	/**
	 * Kept across setBridge calls; the modulo in getNextLight pulls it back into range when the
	 * list shrinks.
	 */
	private int lightIndex;
	private List<PHLight> availableLights;

	/**
	 * Sets current bridge and retrieves list of available lights
	 *
	 * @param bridge current bridge
	 */
	public void setBridge(final PHBridge bridge) {
		this.bridge = bridge;
		availableLights = new ArrayList<>();
		final List<PHLight> allLights = bridge.getResourceCache().getAllLights();
		for (final PHLight light : allLights) {
			if (light.getLastKnownLightState() != null) {
				if (light.getLastKnownLightState().isOn()) {
					availableLights.add(light);
				}
			}
		}
	}

	/**
	 * Returns next light
	 *
	 * @return next light or null if no ready lights
	 */
	public PHLight getNextLight() {
		final int size = availableLights.size();
		if (size <= 0) {
			return null;
		}
		// Advances before reading, so the first call from index 0 returns index 1; with two lights
		// and index 2 the result is (2+1)%2 = 1; with one light it is always 0.
		lightIndex = (lightIndex + 1) % size;
		return availableLights.get(lightIndex);
	}

	/**
	 * Updates light state
	 *
	 * @param currentLight  light to update
	 * @param desiredLState new light state
	 */
	public void updateLightState(final PHLight currentLight, final PHLightState desiredLState) {
		// Results and errors are only logged; the caller is not told whether the update succeeded.
		bridge.updateLightState(currentLight, desiredLState, new PHLightListener() {

			public void onSuccess() {
				Timber.tag(TAG).w("onSuccess");
			}

			public void onStateUpdate(Map<String, String> responses, List<PHHueError> errors) {
				Timber.tag(TAG).w("onStateUpdate");

			}

			public void onError(int code, String message) {
				Timber.tag(TAG).w("onError: %s", message);
			}

			public void onReceivingLightDetails(PHLight light) {
			}

			public void onReceivingLights(List<PHBridgeResource> lights) {
			}

			public void onSearchComplete() {
				Timber.tag(TAG).w("onSearchComplete");
			}
		});
	}
}
