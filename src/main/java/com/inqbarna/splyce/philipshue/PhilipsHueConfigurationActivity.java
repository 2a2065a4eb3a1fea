/*
 * Lets the user pick a Hue bridge from the access points the SDK has found, connect to it, and
 * then either open the lights screen or return RESULT_OK to a caller that asked to change bridge.
 * onCreate registers a connection listener with HueLightingManager and fills the list. It then
 * starts a search, reconnects to the configured bridge, or goes straight to the lights screen.
 * Search results, connections and errors come back through that listener, which posts every view
 * change to the UI thread. Tapping a row disconnects the SDK's selected bridge and connects to the
 * chosen access point, and the listener is removed on connection and in onDestroy.
 */
package com.inqbarna.splyce.philipshue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.FancyActivity;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.philipshue.observer.IHueConnectionListener;
import com.inqbarna.splyce.preferences.Preferences;
import com.philips.lighting.hue.sdk.PHAccessPoint;
import com.philips.lighting.hue.sdk.PHHueSDK;
import com.philips.lighting.model.PHBridge;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class PhilipsHueConfigurationActivity extends FancyActivity implements AdapterView.OnItemClickListener {
    /**
     * Intent extra that, when true, makes this screen search even if a bridge is configured, and
     * finish with RESULT_OK on connection instead of opening the lights screen.
     */
    public static final String KEY_CHANGE_BRIDGE = "key_change_bridge";

    @Inject PHHueSDK phHueSDK;
    @Inject Preferences preferences;
    @Inject HueLightingManager hueLightingManager;

    @BindView(R.id.list) ListView listView;
    @BindView(R.id.progress) View progress;
    @BindView(R.id.tv_empty_bridges) TextView tvEmptyBridges;

    private AccessPointListAdapter adapter;
    /**
     * Read once in onCreate from KEY_CHANGE_BRIDGE, defaulting to false when the extra is absent.
     */
    private boolean changeBridge;

    public static Intent getCallingIntent(Context context, boolean changeBridge) {
        Intent intent = new Intent(context, PhilipsHueConfigurationActivity.class);
        intent.putExtra(KEY_CHANGE_BRIDGE, changeBridge);
        return intent;
    }

    public static final String TAG = PhilipsHueConfigurationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hue_bridgelist);
        ButterKnife.bind(this);
        // Registered before the search or connect calls further down, so the callbacks they
        // trigger reach this screen.
        hueLightingManager.addHueConnectionListener(hueConnectionListener);
        changeBridge = getIntent().getBooleanExtra(KEY_CHANGE_BRIDGE, false);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle(R.string.philips_hue_option);

            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
        }

        // The adapter is seeded with the SDK's current access point list, so bridges found earlier
        // show up before any new search completes.
        adapter = new AccessPointListAdapter(getApplicationContext(), phHueSDK.getAccessPointsFound());
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // There are three cases: with no configured bridge, or a bridge change requested, it
        // searches; with a configured but unconnected bridge, it connects and waits for
        // onBridgeConnected; if already connected, it opens the lights screen and finishes so Back
        // does not return here.
        if (!hueLightingManager.isConfigured() || changeBridge) {
            doBridgeSearch();
        } else {
            if (!hueLightingManager.isConnected()) {
                hueLightingManager.connect();
            } else {
                startActivity(PhilipsHueLightsActivity.getCallingIntent(this));
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.philips_hue_refresh, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            doBridgeSearch();
        }

        // Returns true for every item, not only for refresh.
        return true;
    }

    /**
     * The SDK will provide us with an updated list of available APs
     */
    private final IHueConnectionListener hueConnectionListener = new IHueConnectionListener() {

        // May be called off the main thread, which is why each view change is posted with
        // runOnUiThread; the progress is hidden whatever the result.
        @Override
        public void onAccessPointsFound(List<PHAccessPoint> accessPoints) {
            runOnUiThread(() -> progress.setVisibility(View.GONE));
            if ((accessPoints != null) && (accessPoints.size() > 0)) {
                runOnUiThread(() -> {
                    // The adapter is refreshed from the SDK's own list rather than from the list
                    // passed in.
                    adapter.updateData(phHueSDK.getAccessPointsFound());
                    tvEmptyBridges.setVisibility(View.GONE);
                });
            } else {
                // An empty result keeps rows already shown, and the empty text appears only if the
                // adapter has no rows at all.
                runOnUiThread(() -> tvEmptyBridges.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE));
            }
        }

        @Override
        public void onBridgeConnected(PHBridge bridge) {
            // Unregistering first keeps later connection callbacks from reaching an activity that
            // is about to finish.
            hueLightingManager.removeHueConnectionListener(hueConnectionListener);

            // In change-bridge mode the caller, not this screen, reacts to the new bridge:
            // PhilipsHueLightsActivity rereads the selected bridge on RESULT_OK.
            if (changeBridge) {
                setResult(RESULT_OK);
            } else {
                startActivity(PhilipsHueLightsActivity.getCallingIntent(PhilipsHueConfigurationActivity.this));
            }
            finish();
        }

        @Override
        public void onBridgeResumed(PHBridge bridge) {
            // A resumed bridge counts as a connection only on a normal visit; in change-bridge
            // mode it is ignored so the user can still pick a different access point.
            if (!changeBridge) {
                onBridgeConnected(bridge);
            }
        }

        @Override
        public void onError() {
            Timber.tag(TAG).e("onError");
            runOnUiThread(() -> {
                progress.setVisibility(View.GONE);
                tvEmptyBridges.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);
            });
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // On clicking one of the listed APs, drop any current bridge connection and connect
        // to the AP using the stored username.
        PHAccessPoint accessPoint = (PHAccessPoint) adapter.getItem(position);
        // The stored username is attached to the chosen access point before connecting.
        accessPoint.setUsername(preferences.getPhilipsHueUsername());

        PHBridge bridge = phHueSDK.getSelectedBridge();

        // Only a selected bridge whose configuration has an IP address is torn down, with its
        // heartbeat disabled before the disconnect.
        if (bridge != null && bridge.getResourceCache().getBridgeConfiguration().getIpAddress() != null) {
            phHueSDK.disableHeartbeat(bridge);
            phHueSDK.disconnect(bridge);
        }

        // The outcome arrives through hueConnectionListener, as onBridgeConnected or onError.
        hueLightingManager.connect(accessPoint);
    }

    public void doBridgeSearch() {
        /* search for bridges; show the progress while the list is still empty */
        if (adapter.getCount() <= 0) {
            progress.setVisibility(View.VISIBLE);
            tvEmptyBridges.setVisibility(View.GONE);
        }
        // The search runs even when rows already exist; its results arrive in onAccessPointsFound.
        hueLightingManager.searchBridge();
    }

    @Override
    protected void onDestroy() {
        // Also removed here for the case where no bridge ever connected and onBridgeConnected
        // never ran.
        hueLightingManager.removeHueConnectionListener(hueConnectionListener);
        super.onDestroy();
    }
}
