/*
 * Shows the lights of the SDK's selected bridge and lets the user turn a light on or off by
 * tapping it, search for new lights, flash random colours on lights, or switch bridges. onCreate
 * reads the selected bridge, keeps it in phBridge, and fills both the bridge panel and the light
 * list. Tapping the bridge panel opens PhilipsHueConfigurationActivity in change mode, and
 * onActivityResult reloads both views on RESULT_OK. The toolbar menu starts a search or the colour
 * test, and search results come back through the listener field, which posts its UI changes to the
 * main thread.
 */
package com.inqbarna.splyce.philipshue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.FancyActivity;
import com.inqbarna.splyce.R;
import com.philips.lighting.hue.listener.PHLightListener;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.model.PHBridge;
import com.philips.lighting.model.PHBridgeResource;
import com.philips.lighting.model.PHHueError;
import com.philips.lighting.model.PHLight;
import com.philips.lighting.model.PHLightState;

import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import timber.log.Timber;

public class PhilipsHueLightsActivity extends FancyActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = PhilipsHueLightsActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult to recognise the return from the bridge change screen.
     */
    private static final int REQUEST_CHANGE_BRIDGE = 11;
    /**
     * Upper bound passed to Random.nextInt, which excludes it, so test hues range from 0 to 65534.
     */
    private static final int MAX_HUE = 65535;
    @Inject PHHueSDK phHueSDK;
    @Inject LightStateController lightStateController;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.progress) View progress;
    @BindView(R.id.list) ListView listView;
    @BindView(R.id.tv_empty_lights) TextView tvEmptyLights;
    @BindView(R.id.connected_bridge) View connectedBridge;
    @BindView(R.id.bridge_mac) TextView tvConnectedBridgeMac;
    @BindView(R.id.bridge_ip) TextView tvConnectedBridgeIp;

    /**
     * Created only in setLights, and replaced each time that method runs with a bridge.
     */
    private LightsListAdapter adapter;

    /**
     * Set only by setConnectedBridge and only from a non-null bridge; search, the colour test and
     * toggling all send their requests through it.
     */
    private PHBridge phBridge;

    public static Intent getCallingIntent(Context context) {
        return new Intent(context, PhilipsHueLightsActivity.class);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hue_lightlist);
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle(R.string.philips_hue_option);

            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The toolbar menu is handled by the lambda below rather than by onOptionsItemSelected,
        // and the lambda returns true for any item.
        toolbar.setTitle(R.string.hue_edit_lights);
        toolbar.inflateMenu(R.menu.philips_hue_lights);
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_refresh:
                    doMoreLightsSearch();
                    break;
                case R.id.action_test:
                    testLights();
                    break;
            }
            return true;
        });

        // The selected bridge may be null, in which case both calls below leave the screen as laid
        // out.
        PHBridge bridge = phHueSDK.getSelectedBridge();

        setConnectedBridge(bridge);
        setLights(bridge);

        // Passing true makes the configuration screen search for bridges and return RESULT_OK
        // instead of opening a second lights screen.
        connectedBridge.setOnClickListener(v -> startActivityForResult(
                PhilipsHueConfigurationActivity.getCallingIntent(this, true), REQUEST_CHANGE_BRIDGE));
    }

    private void setConnectedBridge(PHBridge bridge) {
        if (bridge != null) {
            phBridge = bridge;
            // Both the IP and the MAC shown come from the bridge's cached configuration.
            tvConnectedBridgeIp.setText(bridge.getResourceCache().getBridgeConfiguration().getIpAddress());
            tvConnectedBridgeMac.setText(bridge.getResourceCache().getBridgeConfiguration().getMacAddress());
        }

    }

    /**
     * Fills the list view with the lights of the given bridge.
     * @param bridge Bridge that we are working with
     */
    private void setLights(PHBridge bridge) {
        if (bridge == null) return;

        List<PHLight> lights = bridge.getResourceCache().getAllLights();
        for (PHLight light : lights) {
            Timber.tag(TAG).w("Light: " + light.getVersionNumber() + "; " +
                    light.getModelNumber());
        }

        // A new adapter per call means that after a bridge change the list holds only the new
        // bridge's lights.
        adapter = new LightsListAdapter(this, lights);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The empty text is shown exactly when the bridge reports no lights.
        tvEmptyLights.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the user backing out, keeps the bridge and lights already
        // shown.
        if (requestCode == REQUEST_CHANGE_BRIDGE && resultCode == RESULT_OK) {
            PHBridge bridge = phHueSDK.getSelectedBridge();
            setConnectedBridge(bridge);
            setLights(bridge);
        }
    }

    /**
     * Sends the PHBridge instance a command to find new lights and also sets the search progress
     * bar into the visible state.
     */
    private void doMoreLightsSearch() {
        // The spinner appears only while the list is empty, so existing rows stay visible during a
        // search.
        if (adapter.getCount() <= 0) {
            progress.setVisibility(View.VISIBLE);
            tvEmptyLights.setVisibility(View.GONE);
        }

        // Starts searching for new lights
        phBridge.findNewLights(listener);
        // The toast is shown on every search, whether or not the list was empty.
        Toast.makeText(this, R.string.toast_hue_searching_lights, Toast.LENGTH_LONG).show();
    }

    /**
     * Shared by every findNewLights call; each light found is added to the list as it arrives.
     */
    private PHLightListener listener = new PHLightListener() {
        @Override public void onReceivingLightDetails(PHLight phLight) {
            Timber.tag(TAG).w("onReceivingLightDetails: %s", phLight.getModelNumber());
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                // The first light found hides the spinner, and each one adds a row to the current
                // adapter.
                adapter.addLight(phLight);
            });
        }

        // Only logged; rows are added per light in onReceivingLightDetails instead.
        @Override public void onReceivingLights(List<PHBridgeResource> list) {
            Timber.tag(TAG).w("onReceivingLights: %s", list.size());
        }

        @Override public void onSearchComplete() {
            Timber.tag(TAG).w("onSearchComplete");
            // Like the light details, the end of the search may arrive off the main thread.
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                tvEmptyLights.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            });
        }

        @Override public void onError(int code, String message) {
            Timber.tag(TAG).e("onError: %s", message);
            // A failed search ends it too: the progress goes and the empty text comes back.
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                tvEmptyLights.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
            });
        }

        @Override
        public void onStateUpdate(Map<String, String> map, List<PHHueError> list) {
            // Don't use
        }

        @Override public void onSuccess() {
            // Don't use
        }
    };

    @Override protected void onDestroy() {
        // Only the field is cleared; nothing here stops a search already in progress.
        listener = null;
        super.onDestroy();
    }

    private void testLights() {
        // Uses the bridge's cached lights, not a fresh query.
        List<PHLight> allLights = phBridge.getResourceCache().getAllLights();
        Random random = new Random();
        for (PHLight light : allLights) {
            PHLightState lightState = light.getLastKnownLightState();
            // A light known to be off is skipped. Lights with no known state are still sent a color.
            if (lightState != null && !lightState.isOn()) continue;

            // A fresh state carries only the values set below, not the light's last known ones.
            lightState = new PHLightState();
            lightState.setHue(random.nextInt(MAX_HUE));
            lightState.setBrightness(254);
            lightState.setSaturation(254);
            lightState.setTransitionTime(1);

            // Each light gets its own listener, which only logs the outcome.
            phBridge.updateLightState(light, lightState, new PHLightListener() {
                @Override public void onSuccess() {
                    Timber.tag(TAG).w("onSuccess");
                }

                @Override public void onError(int code, String message) {
                    Timber.tag(TAG).w("onError: %s", message);
                }

                @Override public void onStateUpdate(Map<String, String> map, List<PHHueError> list) {
                    Timber.tag(TAG).w("onStateUpdate");
                }

                @Override public void onReceivingLightDetails(PHLight phLight) {

                }

                @Override public void onReceivingLights(List<PHBridgeResource> list) {

                }

                @Override public void onSearchComplete() {

                }
            });
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Timber.tag(TAG).w("onItemClick: %s", position);
        PHLight light = (PHLight) adapter.getItem(position);
        // The last known state is reused with only its on flag flipped: a light recorded as on is
        // sent off. With no known state, a state is built as off and then flipped, so the light is
        // sent on.
        PHLightState lightState = light.getLastKnownLightState();
        if (lightState == null) {
            lightState = new PHLightState();
            lightState.setOn(false);
        }
        lightState.setOn(!lightState.isOn());
        phBridge.updateLightState(light, lightState, new PHLightListener() {
            @Override public void onSuccess() {
                Timber.tag(TAG).w("onSuccess");
            }

            @Override public void onError(int code, String message) {
                Timber.tag(TAG).w("onError: %s", message);
            }

            @Override public void onReceivingLightDetails(PHLight phLight) {
                Timber.tag(TAG).w("onReceivingLightDetails");
            }

            @Override public void onReceivingLights(List<PHBridgeResource> list) {
            }

            @Override public void onSearchComplete() {
            }

            @Override public void onStateUpdate(Map<String, String> map, List<PHHueError> list) {
                Timber.tag(TAG).w("onStateUpdate");
            }
        });
        // The controller is handed the current bridge after every toggle.
        lightStateController.setBridge(phBridge);

        // The list is rebuilt from the bridge cache right after the request is sent, without
        // waiting for onSuccess.
        adapter.updateLights(phBridge.getResourceCache().getAllLights());
    }
}
