// Stand-in for the Philips Hue SDK (a device). Written from the app's calls only (philipshue/*.java,
// InjectingApplicationModule). Its bridge is in-process (InProcessBridge): a search finds it at this
// machine's loopback address (127.0.0.1); it has a few lights whose states it keeps; a connect with
// an unknown username asks for push-link, and the link button counts as pressed a few seconds after
// startPushlinkAuthentication, so authentication then succeeds (until then, as the real SDK's
// polling does, each second reports onError 101 "link button not pressed"). Every listener
// callback is posted to the main looper (Robolectric's clock drives it), never run inside the call
// that caused it. A test may take the bridge off the network (setBridgeOnNetworkForTesting).
package com.philips.lighting.hue.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.philips.lighting.model.PHBridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PHHueSDK {
    /** Service id of the bridge search manager for getSDKService. */
    public static final byte SEARCH_BRIDGE = 1;

    /** Time a bridge search takes. */
    static final long SEARCH_MS = 1_000L;
    /** Time the bridge takes to answer a connect. */
    static final long CONNECT_MS = 500L;
    /** Time after startPushlinkAuthentication at which the link button counts as pressed. */
    static final long PUSHLINK_BUTTON_MS = 3_000L;

    /** onCacheUpdated type: light states or the light list changed. */
    private static final int LIGHTS_CACHE_UPDATED = 1;
    /** onError code: nothing answers at the address. */
    private static final int BRIDGE_NOT_RESPONDING = 46;
    /** onError code: push-link is still waiting for the link button. */
    private static final int PUSHLINK_BUTTON_NOT_PRESSED = 101;
    /** Interval of the push-link polls that report {@link #PUSHLINK_BUTTON_NOT_PRESSED}. */
    static final long PUSHLINK_POLL_MS = 1_000L;
    /** onError code: push-link could not be completed. */
    private static final int PUSHLINK_AUTHENTICATION_FAILED = 1158;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PHNotificationManager notificationManager = new PHNotificationManager();
    private final InProcessBridge bridge = new InProcessBridge(handler);
    private final PHBridgeSearchManager searchManager = this::search;

    private final List<PHAccessPoint> accessPointsFound = new ArrayList<>();
    private final List<PHAccessPoint> disconnectedAccessPoints = new ArrayList<>();
    private final Map<String, Long> lastHeartbeat = new HashMap<>();
    private final Map<PHBridge, Runnable> heartbeats = new HashMap<>();

    private String deviceName = "";
    private PHBridge selectedBridge;
    /** Username of the current connection to the bridge; null while not connected. */
    private String connectedUsername;
    private Runnable pendingPushlink;
    private final Runnable buttonNotPressed = () -> notificationManager.notifyError(
            PUSHLINK_BUTTON_NOT_PRESSED, "link button not pressed");

    private PHHueSDK() {
    }

    /**
     * FOR TESTS ONLY - nothing in src/main calls it. Takes the bridge off the network (false) or
     * puts it back (true, the start): while off, a search finds no bridge and nothing answers at
     * its address.
     */
    public static void setBridgeOnNetworkForTesting(boolean onNetwork) {
        InProcessBridge.onNetwork = onNetwork;
    }

    public static PHHueSDK create() {
        return new PHHueSDK();
    }

    /** The name this device registers under when push-link creates its username. */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /** {@link #SEARCH_BRIDGE} gives the {@link PHBridgeSearchManager}; other ids give null. */
    public Object getSDKService(byte serviceId) {
        return serviceId == SEARCH_BRIDGE ? searchManager : null;
    }

    public PHNotificationManager getNotificationManager() {
        return notificationManager;
    }

    private void post(long delayMs, Runnable r) {
        handler.postAtTime(r, this, SystemClock.uptimeMillis() + delayMs);
    }

    private void search(boolean upnp, boolean portal) {
        post(SEARCH_MS, () -> {
            final List<PHAccessPoint> found = new ArrayList<>();
            if ((upnp || portal) && InProcessBridge.onNetwork) {
                final PHAccessPoint accessPoint = new PHAccessPoint();
                accessPoint.setIpAddress(bridge.getIpAddress());
                accessPoint.setMacAddress(bridge.getMacAddress());
                found.add(accessPoint);
            }
            notificationManager.notifyAccessPointsFound(found);
        });
    }

    /**
     * Answers with onBridgeConnected when the bridge at the access point's IP knows its username,
     * onAuthenticationRequired when it does not (or the username is null), and onError when no
     * bridge answers at that IP.
     */
    public void connect(PHAccessPoint accessPoint) {
        final String ip = accessPoint.getIpAddress();
        final String username = accessPoint.getUsername();
        post(CONNECT_MS, () -> {
            if (!bridge.answersAt(ip)) {
                notificationManager.notifyError(BRIDGE_NOT_RESPONDING, "No bridge responding at " + ip);
            } else if (bridge.isWhitelisted(username)) {
                bridgeConnected(username);
            } else {
                notificationManager.notifyAuthenticationRequired(accessPoint);
            }
        });
    }

    private void bridgeConnected(String username) {
        connectedUsername = username;
        notificationManager.notifyBridgeConnected(bridge, username);
    }

    /**
     * Waits for the bridge's link button; it is pressed {@link #PUSHLINK_BUTTON_MS} later, the
     * bridge creates a username for this device and onBridgeConnected reports it. Until then
     * every {@link #PUSHLINK_POLL_MS} reports onError 101. A second call restarts the wait.
     */
    public void startPushlinkAuthentication(PHAccessPoint accessPoint) {
        final String ip = accessPoint.getIpAddress();
        if (pendingPushlink != null) {
            handler.removeCallbacks(pendingPushlink);
        }
        handler.removeCallbacks(buttonNotPressed);
        for (long t = PUSHLINK_POLL_MS; t < PUSHLINK_BUTTON_MS && bridge.answersAt(ip); t += PUSHLINK_POLL_MS) {
            post(t, buttonNotPressed);
        }
        pendingPushlink = () -> {
            pendingPushlink = null;
            if (!bridge.answersAt(ip)) {
                notificationManager.notifyError(PUSHLINK_AUTHENTICATION_FAILED, "No bridge to push-link at " + ip);
                return;
            }
            bridgeConnected(bridge.registerUser(deviceName));
        };
        post(PUSHLINK_BUTTON_MS, pendingPushlink);
    }

    /** True while connected to the bridge at the access point's IP with the access point's username. */
    public boolean isAccessPointConnected(PHAccessPoint accessPoint) {
        return accessPoint != null
                && connectedUsername != null
                && bridge.answersAt(accessPoint.getIpAddress())
                && connectedUsername.equals(accessPoint.getUsername());
    }

    /** Ends the connection and its heartbeat; the selected bridge stays selected. */
    public boolean disconnect(PHBridge bridge) {
        if (bridge != this.bridge) {
            return false;
        }
        disableHeartbeat(bridge);
        final boolean wasConnected = connectedUsername != null;
        connectedUsername = null;
        return wasConnected;
    }

    /**
     * Every {@code intervalMs} while connected: records the beat time under the bridge's IP in
     * {@link #getLastHeartbeat()} and, if the bridge's cache changed since the last beat, reports
     * onCacheUpdated. The heartbeat ends by itself once the bridge is disconnected.
     */
    public void enableHeartbeat(PHBridge bridge, long intervalMs) {
        if (bridge == null || intervalMs <= 0) {
            throw new IllegalArgumentException("bridge and a positive interval are needed");
        }
        disableHeartbeat(bridge);
        final Runnable beat = new Runnable() {
            @Override
            public void run() {
                if (bridge != PHHueSDK.this.bridge || connectedUsername == null) {
                    heartbeats.remove(bridge);
                    return;
                }
                lastHeartbeat.put(PHHueSDK.this.bridge.getIpAddress(), System.currentTimeMillis());
                if (PHHueSDK.this.bridge.takeCacheChanged()) {
                    notificationManager.notifyCacheUpdated(
                            Collections.singletonList(LIGHTS_CACHE_UPDATED), bridge);
                }
                post(intervalMs, this);
            }
        };
        heartbeats.put(bridge, beat);
        post(intervalMs, beat);
    }

    public void disableHeartbeat(PHBridge bridge) {
        final Runnable beat = heartbeats.remove(bridge);
        if (beat != null) {
            handler.removeCallbacks(beat);
        }
    }

    public void disableAllHeartbeat() {
        for (Runnable beat : heartbeats.values()) {
            handler.removeCallbacks(beat);
        }
        heartbeats.clear();
    }

    public PHBridge getSelectedBridge() {
        return selectedBridge;
    }

    public void setSelectedBridge(PHBridge bridge) {
        this.selectedBridge = bridge;
    }

    /** The SDK's list of found access points; the app fills it (clear/addAll). */
    public List<PHAccessPoint> getAccessPointsFound() {
        return accessPointsFound;
    }

    /** Access points whose connection was lost; the app adds to and prunes it. */
    public List<PHAccessPoint> getDisconnectedAccessPoint() {
        return disconnectedAccessPoints;
    }

    /** Last heartbeat time (ms since the epoch) per bridge IP. */
    public Map<String, Long> getLastHeartbeat() {
        return lastHeartbeat;
    }

    /**
     * Drops every pending answer, heartbeat and push-link, the connection, the selection and the
     * lists. Registered listeners stay registered (the app keeps its registration flag and may use
     * the SDK again), and the bridge keeps the usernames it accepted.
     */
    public void destroySDK() {
        handler.removeCallbacksAndMessages(this);
        bridge.cancelPending();
        heartbeats.clear();
        pendingPushlink = null;
        connectedUsername = null;
        selectedBridge = null;
        accessPointsFound.clear();
        disconnectedAccessPoints.clear();
        lastHeartbeat.clear();
    }
}
