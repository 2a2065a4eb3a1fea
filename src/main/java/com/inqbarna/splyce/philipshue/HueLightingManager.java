/*
 * Drives Philips Hue lights from music beat positions. On each beat tick, if the feature is
 * enabled and a bridge is saved, it either starts a connection or passes the delay-shifted beat
 * index to the light mode chosen in preferences, and that mode changes lights through
 * LightStateController. Settings are cached in fields and refreshed by the shared-preference
 * listener. Bridge results come back through the PHSDKListener field, which clears isConnecting,
 * persists the bridge, hands it to LightStateController and forwards events to
 * HueConnectionObserver listeners. That SDK listener is registered lazily and is removed only when
 * no observer listeners remain and beats are not running.
 */
package com.inqbarna.splyce.philipshue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.music.observer.IBeatPositionListener;
import com.inqbarna.splyce.philipshue.mode.CycleLightMode;
import com.inqbarna.splyce.philipshue.mode.LightMode;
import com.inqbarna.splyce.philipshue.mode.RandomLightMode;
import com.inqbarna.splyce.philipshue.mode.StepsLightMode;
import com.inqbarna.splyce.philipshue.mode.ToggleLightMode;
import com.inqbarna.splyce.philipshue.observer.HueConnectionObserver;
import com.inqbarna.splyce.philipshue.observer.IHueConnectionListener;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.utils.ResourcesHelper;
import com.philips.lighting.hue.sdk.PHAccessPoint;
import com.philips.lighting.hue.sdk.PHBridgeSearchManager;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.hue.sdk.PHSDKListener;
import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHHueParsingError;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

public class HueLightingManager implements IBeatPositionListener, SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = HueLightingManager.class.getSimpleName();
	/**
	 * Keys into lightModeMap, compared directly with the stored light type; a stored value outside
	 * 0..3 finds no mode, so beats are then ignored.
	 */
	private static final int MODE_RANDOM = 0;
	private static final int MODE_STEPS = 1;
	private static final int MODE_TOGGLE = 2;
	private static final int MODE_CYCLE = 3;

	/**
	 * Bound to the main looper and used only to post toasts.
	 */
	private final Handler handler;
	private final Context context;

	private Preferences preferences;
	private LightStateController lightStateController;
	private PHHueSDK phHueSDK;

	/**
	 * Filled once in the constructor with all four modes; release and the THEME branch call get on
	 * fixed keys and rely on every entry being present.
	 */
	private final SparseArray<LightMode> lightModeMap;

	private boolean isEnabled;
	private int lightType;
	/**
	 * Measured in beat units and subtracted from the position before it is truncated to a beat
	 * index.
	 */
	private float delay;
	private String lastIpAddress;
	private String lastUsername;

	/**
	 * Last beat index handed to a mode, so repeated ticks within one beat do nothing.
	 */
	private int beatPosition;
	/**
	 * Blocks both connect overloads while a connection is pending. onBridgeConnected,
	 * onConnectionResumed and onError clear it, and so does unregistering the SDK listener, after
	 * which no answer arrives.
	 */
	private boolean isConnecting;
	private final HueConnectionObserver hueConnectionObserver;
	private boolean isHueSDKListenerRegistered;
	/**
	 * True while beats are flowing; it keeps the SDK listener registered through disconnect even
	 * when no observer listeners remain.
	 */
	private boolean isRunning;
	/** Set once the "select a bridge" hint was shown for the current run of beats. */
	private boolean bridgeHintShown;

	/**
	 * Registers itself as a preference listener, so release must be called to unregister it.
	 */
	public HueLightingManager(Context context, Preferences preferences,
			PHHueSDK phHueSDK, LightStateController lightStateController) {
		this.preferences = preferences;
		this.phHueSDK = phHueSDK;
		this.lightStateController = lightStateController;
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());

		this.isEnabled = preferences.philipsHue();
		this.lightType = preferences.getPhilipsHueLightType();
		this.delay = preferences.getPhilipsHueDelay();
		this.lastIpAddress = preferences.getPhilipsHueLastConnectedIpAddress();
		this.lastUsername = preferences.getPhilipsHueUsername();

		// Falls back to dark gray when the theme attribute cannot be resolved; only the steps,
		// toggle and cycle modes take a color.
		final int themeColor = ResourcesHelper.getThemeColor(context, R.attr.colorPrimary, Color.DKGRAY);
		this.lightModeMap = new SparseArray<>();
		this.lightModeMap.put(MODE_RANDOM, new RandomLightMode());
		this.lightModeMap.put(MODE_STEPS, new StepsLightMode(themeColor));
		this.lightModeMap.put(MODE_TOGGLE, new ToggleLightMode(themeColor));
		this.lightModeMap.put(MODE_CYCLE, new CycleLightMode(themeColor));

		preferences.registerOnSharedPreferenceChangeListener(this);
		this.hueConnectionObserver = new HueConnectionObserver();
	}

	@Override
	public void onBeatPositionChanged(double position) {
		if (!isEnabled) {
			return;
		}
		if (!isConfigured()) {
			// Once per run of beats, not on every tick.
			if (!bridgeHintShown) {
				bridgeHintShown = true;
				showToastInMainThread(addHueTitleToString(context.getString(R.string.hue_select_bridge_hint)));
			}
			return;
		}
		// Set before any connect so a disconnect during playback keeps the SDK listener
		// registered.
		isRunning = true;
		if (isConnected()) {
			// Shift by the configured delay; negative positions wrap to the last beat
			final double shiftedPosition = position - delay;
			// Example: position 3.8 with delay 0.5 gives 3.3, so beat 3; position 0.3 with delay
			// 0.5 gives -0.2, so beat 7.
			final int currentBeat = (int) ((shiftedPosition < 0) ? 7 : shiftedPosition);
			if (currentBeat != beatPosition) {
				beatPosition = currentBeat;
				final LightMode lightMode = lightModeMap.get(lightType);
				if (lightMode != null) {
					lightMode.onBeatPositionChanged(currentBeat, lightStateController);
				}
			}
		} else {
			// Ticks keep arriving while the bridge answers; connect returns early on isConnecting,
			// so only one attempt is started.
			connect();
		}
	}

	@Override
	public void onStop() {
		isRunning = false;
		bridgeHintShown = false;
		if (isConnected()) {
			disconnect();
		}
	}

	public void release() {
		// Disconnects before destroying the SDK; each mode is then released by its key.
		disconnect();
		phHueSDK.destroySDK();
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		lightModeMap.get(MODE_RANDOM).release();
		lightModeMap.get(MODE_STEPS).release();
		lightModeMap.get(MODE_TOGGLE).release();
		lightModeMap.get(MODE_CYCLE).release();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		switch (key) {
			case Preferences.PHILIPS_HUE:
				isEnabled = preferences.philipsHue();
				break;
			case Preferences.PHILIPS_HUE_LIGHT_TYPE:
				lightType = preferences.getPhilipsHueLightType();
				break;
			case Preferences.PHILIPS_HUE_DELAY:
				delay = preferences.getPhilipsHueDelay();
				break;
			case Preferences.PHILIPS_HUE_LAST_IP:
				lastIpAddress = preferences.getPhilipsHueLastConnectedIpAddress();
				break;
			case Preferences.PHILIPS_HUE_USERNAME:
				lastUsername = preferences.getPhilipsHueUsername();
				break;
			// The random mode is left out because it takes no theme color.
			case Preferences.THEME:
				final int themeColor = ResourcesHelper.getThemeColor(context, R.attr.colorPrimary, Color.DKGRAY);
				lightModeMap.get(MODE_STEPS).setColor(themeColor);
				lightModeMap.get(MODE_TOGGLE).setColor(themeColor);
				lightModeMap.get(MODE_CYCLE).setColor(themeColor);
				break;
			default:
		}
	}

	/**
	 * Checks whether Philips is configured
	 */
	public boolean isConfigured() {
		// Both saved values must be non-null; no contact with the bridge is made here.
		return lastIpAddress != null && lastUsername != null;
	}

	/**
	 * Creates access point from preferences
	 *
	 * @return point ready to connect to
	 */
	private PHAccessPoint createAccessPoint() {
		// Built fresh from the cached fields on each call, so isConnected and connect always use
		// the values last read from preferences.
		final PHAccessPoint accessPoint = new PHAccessPoint();
		accessPoint.setIpAddress(lastIpAddress);
		accessPoint.setUsername(lastUsername);
		return accessPoint;
	}

	/**
	 * Disconnects from bridge and disables Heart beat
	 */
	private void disconnect() {
		Timber.tag(TAG).w("disconnect");
		// Unregisters the SDK listener only when there are no observer listeners and beats are not
		// running.
		checkIfNotificationManagerCanBeRemoved();
		phHueSDK.disableAllHeartbeat();
		if (phHueSDK.getSelectedBridge() != null) {
			phHueSDK.disconnect(phHueSDK.getSelectedBridge());
		}
	}

	/**
	 * Checks if the configured access point is connected
	 *
	 * @return true if connected
	 */
	public boolean isConnected() {
		return phHueSDK.isAccessPointConnected(createAccessPoint());
	}

	/**
	 * Connects to lighting
	 */
	public void connect() {
		// Only starts the attempt; the outcome arrives later through the listener callbacks, which
		// clear the flag.
		if (isConnecting) {
			return;
		}
		isConnecting = true;
		checkIfNotificationManagerStarted();
		showToastInMainThread(addHueTitleToString(context.getString(R.string.toast_hue_connecting)));
		phHueSDK.connect(createAccessPoint());
	}

	/**
	 * Connect to custom access point
	 *
	 * @param accessPoint access point to connect to
	 */
	public void connect(final PHAccessPoint accessPoint) {
		// Shares the isConnecting guard with the no-argument overload; on success
		// onBridgeConnected saves this point's IP and username as the configured bridge.
		if (isConnecting) {
			return;
		}
		isConnecting = true;
		checkIfNotificationManagerStarted();
		showToastInMainThread(addHueTitleToString(context.getString(R.string.toast_hue_connecting)));
		phHueSDK.connect(accessPoint);
	}

	/**
	 * Turns on Philips Hue and conects to resource
	 */
	public void turnOn() {
		if (!isConfigured()) {
			showToastInMainThread(addHueTitleToString(context.getString(R.string.hue_select_bridge_hint)));
		} else {
			if (!isConnected()) {
				connect();
			}
		}
	}

	/**
	 * Turns off Philips Hue and disconnects from resource
	 */
	public void turnOff() {
		if (isConnected()) {
			showToastInMainThread(addHueTitleToString(context.getString(R.string.toast_hue_disabled)));
			disconnect();
		}
	}

	/**
	 * Searches for available bridges
	 */
	public void searchBridge() {
		// Found bridges arrive later in onAccessPointsFound.
		showToastInMainThread(addHueTitleToString(context.getString(R.string.toast_hue_searching)));
		// Service 1 is the bridge search manager
		final PHBridgeSearchManager searchManager = (PHBridgeSearchManager) phHueSDK.getSDKService(PHHueSDK.SEARCH_BRIDGE);
		searchManager.search(true, true);
	}

	/**
	 * Adds listener
	 */
	public void addHueConnectionListener(final IHueConnectionListener listener) {
		// Registering the SDK listener here lets a new observer receive search and connection
		// events even before any connect.
		hueConnectionObserver.addListener(listener);
		checkIfNotificationManagerStarted();
	}

	private void checkIfNotificationManagerStarted() {
		if (!isHueSDKListenerRegistered) {
			Timber.tag(TAG).w("+RegisteredHueSDKListener");
			isHueSDKListenerRegistered = true;
			phHueSDK.getNotificationManager().registerSDKListener(listener);
		}
	}

	/**
	 * Removes listener
	 */
	public void removeHueConnectionListener(final IHueConnectionListener listener) {
		hueConnectionObserver.removeListener(listener);
		checkIfNotificationManagerCanBeRemoved();
	}

	private void checkIfNotificationManagerCanBeRemoved() {
		if (hueConnectionObserver.size() == 0 && !isRunning) {
			Timber.tag(TAG).w("-UnRegisteredHueSDKListener");
			phHueSDK.getNotificationManager().unregisterSDKListener(listener);
			isHueSDKListenerRegistered = false;
			isConnecting = false;
		}
	}

	/**
	 * Handles PhilipsHue events
	 */
	private final PHSDKListener listener = new PHSDKListener() {
		@Override
		public void onAccessPointsFound(List<PHAccessPoint> accessPoints) {
			// A null list is dropped; a non-empty list replaces the SDK's stored access points;
			// observers get the list even when it is empty.
			if (accessPoints != null) {
				if (accessPoints.size() > 0) {
					Timber.tag(TAG).w("Access Points Found. %s", accessPoints.size());
					phHueSDK.getAccessPointsFound().clear();
					phHueSDK.getAccessPointsFound().addAll(accessPoints);

				}
				hueConnectionObserver.onAccessPointsFound(accessPoints);
			}
		}

		@Override
		public void onCacheUpdated(List<Integer> cacheNotifications, PHBridge bridge) {
			Timber.tag(TAG).w("On CacheUpdated");
			// Re-reads the bridge's lights so the lights handed out follow lights switched on or
			// off.
			lightStateController.setBridge(bridge);
		}

		@Override
		public void onBridgeConnected(PHBridge bridge, String username) {
			isConnecting = false;
			phHueSDK.setSelectedBridge(bridge);
			// Heartbeat every 10000 ms, that is every 10 seconds; the heartbeat time is recorded
			// under the bridge IP.
			phHueSDK.enableHeartbeat(bridge, 10000L);
			phHueSDK.getLastHeartbeat().put(
					bridge.getResourceCache().getBridgeConfiguration().getIpAddress(),
					System.currentTimeMillis());

			// Saving the IP and username makes this bridge the one later no-argument connect calls
			// and isConnected use, once the preference listener refreshes the cached fields.
			preferences.setPhilipsHueLastConnectedIpAddress(
					bridge.getResourceCache().getBridgeConfiguration().getIpAddress());
			preferences.setPhilipsHueUsername(username);

			showToastInMainThread(addHueTitleToString(context.getString(R.string.toast_hue_connected)));
			lightStateController.setBridge(bridge);
			hueConnectionObserver.onBridgeConnected(bridge);
		}

		@Override
		public void onAuthenticationRequired(PHAccessPoint accessPoint) {
			Timber.tag(TAG).w("Authentication Required.");
			// isConnecting stays true while push-link runs; FLAG_ACTIVITY_NEW_TASK is required
			// because the stored context is not necessarily an activity.
			phHueSDK.startPushlinkAuthentication(accessPoint);
			final Intent intent = new Intent(context, PhilipsHuePushlinkActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

		@Override
		public void onConnectionResumed(PHBridge bridge) {
			isConnecting = false;
			Timber.tag(TAG).w("onConnectionResumed%s",
					bridge.getResourceCache().getBridgeConfiguration().getIpAddress());


			phHueSDK.getLastHeartbeat().put(
					bridge.getResourceCache().getBridgeConfiguration().getIpAddress(),
					System.currentTimeMillis());

			// Removes through the iterator so the disconnected list can be changed while it is
			// walked; every entry with this bridge's IP is dropped.
			for (final Iterator<PHAccessPoint> it = phHueSDK.getDisconnectedAccessPoint().iterator(); it.hasNext(); ) {
				final PHAccessPoint bridgeAccessPoint = it.next();
				if (bridgeAccessPoint.getIpAddress().equals(bridge.getResourceCache().getBridgeConfiguration().getIpAddress())) {
					it.remove();
				}
			}

			lightStateController.setBridge(bridge);
			hueConnectionObserver.onBridgeResumed(bridge);
		}

		@Override
		public void onConnectionLost(PHAccessPoint accessPoint) {
			Timber.tag(TAG).w("onConnectionLost : %s", accessPoint.getIpAddress());
			// Adds each lost access point only once, then tells observers through the same onError
			// path used for errors.
			if (!phHueSDK.getDisconnectedAccessPoint().contains(accessPoint)) {
				phHueSDK.getDisconnectedAccessPoint().add(accessPoint);
			}
			hueConnectionObserver.onError();
		}

		@Override
		public void onError(int code, final String message) {
			Timber.tag(TAG).e("on Error Called : " + code + ":" + message);
			if (code == 101) {
				// Button not pressed yet: push-link goes on and the connect stays pending.
				return;
			}
			// Clearing the flag lets a later beat retry connect. Every other code shows the same
			// toast; the code only changes the log line.
			isConnecting = false;

			showToastInMainThread(addHueTitleToString(context.getString(R.string.alert_hue_connection_lost_message)));
			// These branches only choose a log line.
			if (code == 22) {
				Timber.tag(TAG).w("On No Connection");
			} else if (code == 1 || code == 1158) {
				Timber.tag(TAG).w("Authentication failed");
			} else if (code == 46) {
				Timber.tag(TAG).w("Bridge Not Responding . . . ");
			} else if (code == 1157) {
				Timber.tag(TAG).w("Bridge Not Responding . . . ");
			}
			hueConnectionObserver.onError();
		}

		@Override
		public void onParsingErrors(List<PHHueParsingError> parsingErrors) {
			// Parsing errors are only logged; no state changes.
			for (final PHHueParsingError parsingError : parsingErrors) {
				Timber.tag(TAG).e("ParsingError : %s", parsingError.getMessage());
			}
		}
	};

	@NonNull
	private String addHueTitleToString(final String message) {
		// Prepends the Hue title as a first line to every toast.
		return context.getString(R.string.toast_title_philips_hue) + "\n" + message;
	}

	private void showToastInMainThread(final String message) {
		// Posts to the main-looper handler so the toast is shown on the main thread whichever
		// thread calls this.
		handler.post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
	}
}
