// Stand-in for the Philips Hue SDK (a device): the Hue bridge itself, run in-process. It answers at
// this machine's loopback address, holds a few colour lights and their states, keeps the usernames
// it has accepted by push-link, and has one more light in pairing range for "find new lights".
// Nothing goes over the network.
package com.philips.lighting.hue.sdk;

import android.os.Handler;
import android.os.SystemClock;

import com.philips.lighting.hue.listener.PHLightListener;
import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHBridgeConfiguration;
import com.philips.lighting.model.PHBridgeResource;
import com.philips.lighting.model.PHBridgeResourcesCache;
import com.philips.lighting.model.PHHueError;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class InProcessBridge implements PHBridge, PHBridgeResourcesCache {
    /** Error code of a command naming a light the bridge does not have. */
    static final int ERROR_RESOURCE_NOT_AVAILABLE = 3;
    /** Error code of a command with a value out of range. */
    static final int ERROR_INVALID_VALUE = 7;

    /** Time the bridge takes to report the lights a search found. */
    static final long LIGHT_DETAILS_MS = 1_000L;
    /** Time a light search takes in all. */
    static final long LIGHT_SEARCH_MS = 2_000L;

    private static final String MODEL_NUMBER = "LCT-STANDIN";
    private static final String VERSION_NUMBER = "1.0.0";

    private final Handler handler;
    private final PHBridgeConfiguration configuration;
    private final Map<String, PHLight> lights = new LinkedHashMap<>();
    private final List<PHLight> inPairingRange = new ArrayList<>();
    /** Accepted usernames, each with the device name it was given for. */
    private final Map<String, String> whitelist = new LinkedHashMap<>();
    private boolean cacheChanged;
    /** False while the bridge is off the network (PHHueSDK.setBridgeOnNetworkForTesting). */
    static volatile boolean onNetwork = true;

    InProcessBridge(Handler handler) {
        this.handler = handler;
        // 127.0.0.1; the MAC is a locally administered one built from it.
        this.configuration = new PHBridgeConfiguration(
                InetAddress.getLoopbackAddress().getHostAddress(), "02:00:7f:00:00:01");
        addLight(newLight("1", "Living room lamp"));
        addLight(newLight("2", "Kitchen lamp"));
        addLight(newLight("3", "Desk lamp"));
        inPairingRange.add(newLight("4", "Hallway lamp"));
    }

    private static PHLight newLight(String id, String name) {
        PHLightState state = new PHLightState();
        state.setOn(true);
        state.setHue(8000);
        state.setSaturation(140);
        state.setBrightness(200);
        state.setTransitionTime(4);
        return new PHLight(id, name, MODEL_NUMBER, VERSION_NUMBER, state);
    }

    private void addLight(PHLight light) {
        lights.put(light.getIdentifier(), light);
    }

    // ---- used by PHHueSDK ----

    String getIpAddress() {
        return configuration.getIpAddress();
    }

    String getMacAddress() {
        return configuration.getMacAddress();
    }

    boolean answersAt(String ipAddress) {
        return onNetwork && configuration.getIpAddress().equals(ipAddress);
    }

    boolean isWhitelisted(String username) {
        return username != null && whitelist.containsKey(username);
    }

    /** The link button has been pressed: the bridge accepts a new username for the device. */
    String registerUser(String deviceName) {
        String username = UUID.randomUUID().toString().replace("-", "");
        whitelist.put(username, deviceName);
        return username;
    }

    /** True once after any change of the cache (light state stored, light added). */
    boolean takeCacheChanged() {
        boolean changed = cacheChanged;
        cacheChanged = false;
        return changed;
    }

    void cancelPending() {
        handler.removeCallbacksAndMessages(this);
    }

    private void post(long delayMs, Runnable r) {
        handler.postAtTime(r, this, SystemClock.uptimeMillis() + delayMs);
    }

    // ---- PHBridge ----

    @Override
    public PHBridgeResourcesCache getResourceCache() {
        return this;
    }

    @Override
    public void updateLightState(PHLight light, PHLightState lightState, PHLightListener listener) {
        final PHLight target = light == null ? null : lights.get(light.getIdentifier());
        if (target == null || lightState == null) {
            final String what = light == null ? "null" : light.getIdentifier();
            answerError(listener, ERROR_RESOURCE_NOT_AVAILABLE,
                    "resource, /lights/" + what + "/state, not available");
            return;
        }
        // One invalid value rejects the whole command and nothing is stored. A Hue bridge answers
        // each parameter on its own, applying the valid ones and listing an error for each invalid
        // one.
        final String invalid = findInvalidValue(lightState);
        if (invalid != null) {
            answerError(listener, ERROR_INVALID_VALUE, invalid);
            return;
        }

        PHLightState stored = target.getLastKnownLightState();
        if (stored == null) {
            stored = new PHLightState();
            target.setLastKnownLightState(stored);
        }
        final String prefix = "/lights/" + target.getIdentifier() + "/state/";
        final Map<String, String> changed = new LinkedHashMap<>();
        if (lightState.isOn() != null) {
            stored.setOn(lightState.isOn());
            changed.put(prefix + "on", String.valueOf(lightState.isOn()));
        }
        if (lightState.getHue() != null) {
            stored.setHue(lightState.getHue());
            changed.put(prefix + "hue", String.valueOf(lightState.getHue()));
        }
        if (lightState.getBrightness() != null) {
            stored.setBrightness(lightState.getBrightness());
            changed.put(prefix + "bri", String.valueOf(lightState.getBrightness()));
        }
        if (lightState.getSaturation() != null) {
            stored.setSaturation(lightState.getSaturation());
            changed.put(prefix + "sat", String.valueOf(lightState.getSaturation()));
        }
        if (lightState.getX() != null) {
            stored.setX(lightState.getX());
            changed.put(prefix + "x", String.valueOf(lightState.getX()));
        }
        if (lightState.getY() != null) {
            stored.setY(lightState.getY());
            changed.put(prefix + "y", String.valueOf(lightState.getY()));
        }
        if (lightState.getTransitionTime() != null) {
            stored.setTransitionTime(lightState.getTransitionTime());
            changed.put(prefix + "transitiontime", String.valueOf(lightState.getTransitionTime()));
        }
        cacheChanged = true;

        if (listener != null) {
            post(0, () -> {
                listener.onStateUpdate(changed, new ArrayList<PHHueError>());
                listener.onSuccess();
            });
        }
    }

    private static String findInvalidValue(PHLightState s) {
        if (outside(s.getHue(), 0, 65535)) return "invalid value, " + s.getHue() + ", for parameter, hue";
        if (outside(s.getBrightness(), 0, 254)) return "invalid value, " + s.getBrightness() + ", for parameter, bri";
        if (outside(s.getSaturation(), 0, 254)) return "invalid value, " + s.getSaturation() + ", for parameter, sat";
        if (outside(s.getTransitionTime(), 0, 65535)) return "invalid value, " + s.getTransitionTime() + ", for parameter, transitiontime";
        if (s.getX() != null && !(s.getX() >= 0f && s.getX() <= 1f)) return "invalid value, " + s.getX() + ", for parameter, x";
        if (s.getY() != null && !(s.getY() >= 0f && s.getY() <= 1f)) return "invalid value, " + s.getY() + ", for parameter, y";
        return null;
    }

    private static boolean outside(Integer value, int min, int max) {
        return value != null && (value < min || value > max);
    }

    private void answerError(PHLightListener listener, int code, String message) {
        if (listener != null) {
            post(0, () -> listener.onError(code, message));
        }
    }

    @Override
    public void findNewLights(PHLightListener listener) {
        post(LIGHT_DETAILS_MS, () -> {
            final List<PHLight> found = new ArrayList<>(inPairingRange);
            inPairingRange.clear();
            for (PHLight light : found) {
                addLight(light);
                cacheChanged = true;
            }
            if (listener != null) {
                for (PHLight light : found) {
                    listener.onReceivingLightDetails(light);
                }
                listener.onReceivingLights(new ArrayList<PHBridgeResource>(found));
            }
        });
        if (listener != null) {
            post(LIGHT_SEARCH_MS, listener::onSearchComplete);
        }
    }

    // ---- PHBridgeResourcesCache ----

    @Override
    public List<PHLight> getAllLights() {
        return new ArrayList<>(lights.values());
    }

    @Override
    public PHBridgeConfiguration getBridgeConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return "InProcessBridge{" + configuration.getIpAddress() + ", " + lights.size() + " lights}";
    }
}
