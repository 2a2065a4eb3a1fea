/*
 * Runs a panel of toggle buttons that cycle the playback and look settings (mix mode, colour
 * theme, track order, lighting, maximum length and mix transition time), plus save, load and clear
 * actions for the playlist. Each tap advances a level modulo its option count and writes the
 * result to Preferences. update() rereads every preference into the level fields and rebinds the
 * buttons; it runs on resume, on each preference change while the fragment is added, and when the
 * purchase check returns. The owned products gate save, load and the range of themes, and order
 * writes are delayed through ChangePrefsHandler so quick taps give one write.
 */
package com.inqbarna.splyce.songslist;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.inqbarna.soundlib.automixer.AutoMixerSettings;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dialogs.SavePlaylistDialog;
import com.inqbarna.splyce.events.ClearClickEvent;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.store.BillingRxJavaKt;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.ProductsHolder;
import com.inqbarna.splyce.store.StoreActivity;
import com.inqbarna.splyce.ui.ToggleImageView;
import com.inqbarna.splyce.ui.ToggleTextImageView;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;
import com.squareup.otto.Bus;

import dagger.android.support.DaggerFragment;

import io.reactivex.disposables.SerialDisposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

public class PanelOptionsFragment extends DaggerFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "PanelOptionsFragment";
    /**
     * What-code of the only message ChangePrefsHandler acts on; handleMessage ignores any other
     * code.
     */
    private static final int MSG_PREFS_ORDER = 0;
    //Max levels menu options
    private static final int MAX_MIX_LEVEL = 3;
    private static final int MAX_ORDER_LEVEL = 3;
    private static final int MAX_LIGHTING_LEVEL = 2;
    /**
     * Each order tap restarts this delay, so three taps in quick succession lead to a single write
     * of the last level.
     */
    private static final int PREFS_DELAY = 1000; //ms

    @BindView(R.id.length) ToggleTextImageView lengthButton;
    @BindView(R.id.mix_time) ToggleTextImageView mixTimeButton;
    @BindView(R.id.mix) ToggleImageView tivMix;
    @BindView(R.id.color) ToggleImageView tivColor;
    @BindView(R.id.order) ToggleImageView tivOrder;
    @BindView(R.id.lighting) ToggleImageView tivLighting;
    @BindView(R.id.save) TextView save;
    @BindView(R.id.load) TextView load;
    @BindView(R.id.clear) TextView clear;

    @Inject Bus bus;
    @Inject Preferences preferences;
    @Inject MixerController controller;

    /**
     * Null until the first billing result arrives; while null, CheckPurchasedItem returns false
     * without opening the store, and getThemeType chooses only from the shared-based options.
     */
    private Set<Product> products;
    private int mixLevel = 0;
    private int colorLevel = 0;
    private int orderLevel = 0;
    private int lightingLevel = 0;
    /**
     * Transition time in seconds, stepped by 10 and kept under the cap from maxMixTimeForDuration
     * for the current length.
     */
    private int mixTime = 10;
    /**
     * An index into secondsLength, not a number of seconds.
     */
    private int posLength = 0;

    /**
     * Chooses which theme list and level-list drawable the colour button uses; each number matches
     * the size of its list.
     */
    private enum ThemeType { THEME_TYPE_6, THEME_TYPE_7, THEME_TYPE_9, THEME_TYPE_10 }

    private ThemeType themeType = ThemeType.THEME_TYPE_6;

    private final Integer mixTexts[] = new Integer[] {
            R.string.mix_mode_no_adaptation,
            R.string.mix_mode_first_one_rules,
            R.string.mix_mode_adaptative
    };

    private final Integer orderTexts[] = new Integer[] {
            R.string.ascending_order_sorting,
            R.string.descending_order_sorting,
            R.string.manual_sorting
    };

    /**
     * Maximum playback length choices in seconds; the last entry, Integer.MAX_VALUE, is shown as
     * the ALL string instead of a number.
     */
    private final Integer[] secondsLength = new Integer[] { 60, 120, 180, 240, Integer.MAX_VALUE };
    /**
     * These are stored theme ids, and colorLevel indexes the active list, so level 6 means id 10
     * in themes7 but id 7 in themes9.
     */
    private final Integer[] themes6 = new Integer[]{ 1, 2, 3, 4, 5, 6 };
    private final Integer[] themes7 = new Integer[]{ 1, 2, 3, 4, 5, 6, 10 };
    private final Integer[] themes9 = new Integer[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    private final Integer[] themes10 = new Integer[]{ 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };


    /**
     * Filled in onActivityCreated; showToast needs it in place before any message is shown.
     */
    private ArrayList<Toast> toastArray;
    private int nextToast = 0;
    private ChangePrefsHandler changePrefsHandler;


    /**
     * Holds the current inventory subscription; SerialDisposable.set disposes the one it replaces,
     * so repeated resumes keep only the latest check running.
     */
    private SerialDisposable disposable = LifecycleOwnerRx.setupSerialDisposable(this);

    /**
     * Holds the fragment only weakly, so a pending delayed message does not keep a destroyed
     * fragment reachable; a message that arrives after the fragment is collected is dropped.
     */
    static class ChangePrefsHandler extends Handler {
        private final WeakReference<PanelOptionsFragment> panelOptionsFragmentWeakReference;

        public ChangePrefsHandler(PanelOptionsFragment panelOptionsFragment) {
            this.panelOptionsFragmentWeakReference = new WeakReference<>(panelOptionsFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PanelOptionsFragment fragment = this.panelOptionsFragmentWeakReference.get();
            if (fragment != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * Runs when the delayed message fires and stores the orderLevel of that moment, which is the
     * level after the last tap.
     */
    public void handleMessage(Message msg) {

        if (msg.what == MSG_PREFS_ORDER) {
            preferences.setOrder(orderLevel);
        }

    }


    public PanelOptionsFragment() {
        // Required empty public constructor
    }

    public static PanelOptionsFragment newInstance() {
        return new PanelOptionsFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before onResume calls update(), because updatePreferences asks this
        // handler whether an order write is still pending.
        this.changePrefsHandler = new ChangePrefsHandler(this);
    }


    @Override public void onResume() {
        super.onResume();

        // The listener is active only between onResume and onPause; a change made while paused is
        // picked up by the update() call that follows.
        preferences.registerOnSharedPreferenceChangeListener(this);
        update();
        // The purchase check runs again on every resume, and its result calls update() once more
        // with the products known.
        requestCheckInventory();

    }

    @Override public void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Returns the index of value in choices, or 0 when it is absent; for example, a stored length
     * of 90 s matches no entry and maps to position 0, which is 60 s.
     */
    private int getPosition(Integer[] choices, int value) {
        return  Math.max(Arrays.asList(choices).indexOf(value), 0);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panel_options, container, false);
        ButterKnife.bind(this, view);

        //Set up font into buttons
        Typeface font = Typeface.createFromAsset(getResources().getAssets(),"fonts/p22upro_book.otf");
        save.setTypeface(font, Typeface.NORMAL);
        load.setTypeface(font, Typeface.NORMAL);
        clear.setTypeface(font,Typeface.NORMAL);

        return view;
    }


    /**
     * updatePreferences must run first because every init method reads the level fields it fills;
     * each init call also sets a fresh click listener that replaces the earlier one.
     */
    private void update() {
        //Set up values into class and buttons
        updatePreferences();
        initMix();
        initColor();
        initOrder();
        initLighting();
        initLength();
        initMixTime();
        initSave();
        initLoad();
    }

    private void updatePreferences() {
        themeType  = getThemeType();
        // getThemes depends on themeType, which is set on the line above. A stored theme that is
        // not in the current list, such as id 10 when themes9 is active, falls back to level 0.
        colorLevel = getPosition(getThemes(),preferences.getAppThemePosition());
        mixLevel = preferences.getMixType().ordinal();
        // An order tap still waiting for its delayed write keeps the user's choice.
        if (!changePrefsHandler.hasMessages(MSG_PREFS_ORDER)) orderLevel = preferences.getOrder();
        lightingLevel = preferences.isLightOn() ? 1 : 0;
        posLength = getPosition(secondsLength,preferences.getLengthTime());
        mixTime = preferences.getMixTime();
    }

    private void initSave() {
        save.setOnClickListener(v -> {
            if (CheckPurchasedItem(Product.premium)) {
                showDialog();
            }
        });
    }

    /**
     * Returns true when the full product or the given one is owned. If products are known but
     * neither is owned, it opens the store for that product and returns false; while products is
     * still null, it returns false without opening anything.
     */
    private boolean CheckPurchasedItem(Product where) {
        if (products == null) {
            return false;
        }
        if (products.contains(Product.full) || products.contains(where)) {
            return true;
        } else {
            startActivity(StoreActivity.getCallingIntent(getActivity(), where));
            return false;
        }
    }

    private void showDialog() {
        // Saving an empty playlist is refused with a short toast instead of a dialog.
        if (controller.getAllTracks(false).isEmpty()) {
            showToast(getString(R.string.alert_empty_playlist_message), Toast.LENGTH_SHORT);
        } else {
            String currentPlaylistName = preferences.getCurrentPlaylistName();
            // An empty stored name is passed as null, so the dialog gets no preset name.
            SavePlaylistDialog.newInstance(false,
                    currentPlaylistName.equals("") ? null : currentPlaylistName
            ).show(getChildFragmentManager(), "dialog");
        }
    }

    private void initLoad() {
        load.setOnClickListener(v -> {
            if (CheckPurchasedItem(Product.premium)){
                startActivity(LoadPlaylistActivity.getCallingIntent(getActivity()));
            }
        });
    }


    //Keep several toast instances and show them in turn, so a new message appears while a previous toast is still visible
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.toastArray = new ArrayList<>();
        // Two instances, so showToast alternates between index 0 and index 1.
        for (int i = 0; i < 2; i++) {
            this.toastArray.add(Toast.makeText(getActivity(), "", Toast.LENGTH_LONG));
        }
    }

    private void showToast(String text, int length) {
        Toast toast = this.toastArray.get(nextToast);
        // The ring index moves on before the toast is shown, so the next call uses the other
        // instance: 0, 1, 0, 1 and so on.
        nextToast = (nextToast + 1) % this.toastArray.size();
        toast.setText(text);
        toast.setDuration(length);
        toast.show();
    }

    @OnClick(R.id.clear)
    void onClearClicked() {
        // The stored name is emptied before the event is posted, so the next save starts without a
        // preset playlist name.
        preferences.setCurrentPlaylistName("");
        bus.post(new ClearClickEvent());
    }

    private void initLength() {
        lengthButton.setText(lengthText());
        lengthButton.setOnClickListener(v -> {
            // Cycles through 60, 120, 180 and 240 s, then ALL, then back to 60.
            posLength = (posLength + 1) % secondsLength.length;
            preferences.setLengthTime(secondsLength[posLength]);
            // A shorter length can lower the mix-time cap, so the mix time is clamped and stored
            // straight after the length.
            updateMixTime();
            showToast(getString(R.string.max_playback_time), Toast.LENGTH_SHORT);
        });
    }

    private String lengthText() {
        int seconds = secondsLength[posLength];
        if (seconds == Integer.MAX_VALUE) {
            return getString(R.string.ALL);
        } else {
            return seconds + "s";
        }
    }

    private void updateMixTime(){
        // Example: a mix time of 60 with the length changed to 60 s is lowered to the 20 s cap; a
        // value already within the cap is written back unchanged.
        if (mixTime > maxMixTimeForDuration(secondsLength[posLength])){
            mixTime = maxMixTimeForDuration(secondsLength[posLength]);
        }
        preferences.setMixTime(mixTime);
    }


    private void initMixTime(){
        mixTimeButton.setText(mixTimeText(mixTime));
        mixTimeButton.setOnClickListener(v -> {
            // Steps by 10 up to the cap, then wraps to 10; with a 120 s length the sequence is 10,
            // 20, 30, 40, 50, 10.
            mixTime+=10;
            if (mixTime > maxMixTimeForDuration(secondsLength[posLength])){
                mixTime = 10;
            }
            preferences.setMixTime(mixTime);
            showToast(getString(R.string.mix_transition_time), Toast.LENGTH_SHORT);
        });
    }

    private String mixTimeText(int seconds) {
         return seconds + "s";
    }

    private void initMix(){
        tivMix.setImageLevel(mixLevel);
        tivMix.setOnClickListener(v -> {
            // The stored value is the TempoAdjustMode with this ordinal, so the enum's first three
            // constants must line up with the entries of mixTexts.
            mixLevel = (mixLevel + 1) % MAX_MIX_LEVEL;
            preferences.setMixType(AutoMixerSettings.TempoAdjustMode.values()[mixLevel]);
            showToast(getString(mixTexts[mixLevel]), Toast.LENGTH_LONG);
        });
    }

    private void initColor() {
        tivColor.setImageDrawable(getDrawableForThemes());
        tivColor.setImageLevel(colorLevel);
        tivColor.setOnClickListener(v -> {
            // Wrapping back to level 0 runs the purchase check, which may open the store. The
            // theme is written in either case, then the activity is recreated with no transition
            // animation so the new theme takes effect.
            colorLevel = (colorLevel + 1) % getThemes().length;
            if (colorLevel == 0){
                CheckPurchasedItem(Product.fancier);
            }
            preferences.setAppTheme(getThemes()[colorLevel]);
            getActivity().recreate();
            getActivity().overridePendingTransition(0, 0);
        });
    }

    private void initOrder() {
        tivOrder.setImageLevel(orderLevel);
        tivOrder.setOnClickListener(v -> {
            // The icon changes at once, but the preference write waits. Removing any pending
            // message first restarts the delay, so only the last tap in a burst is stored.
            orderLevel = (orderLevel + 1) % MAX_ORDER_LEVEL;
            tivOrder.setImageLevel(orderLevel);

            final String toastText = getString(orderTexts[orderLevel]);
            showToast(toastText, Toast.LENGTH_LONG);

            changePrefsHandler.removeMessages(MSG_PREFS_ORDER);
            changePrefsHandler.sendEmptyMessageDelayed(MSG_PREFS_ORDER, PREFS_DELAY);
        });
    }

    private void initLighting() {
        tivLighting.setImageLevel(lightingLevel);
        tivLighting.setOnClickListener(v -> {
            // Two levels: 0 is off and 1 is on.
            lightingLevel = (lightingLevel + 1) % MAX_LIGHTING_LEVEL;
            boolean lightOn = lightingLevel != 0;
            preferences.setLightOn(lightOn);

            // The toast appears only when lighting is switched on and both
            // preferences.screenBrightness() and preferences.philipsHue() return false.
            if (lightingLevel != 0 && !preferences.screenBrightness() && !preferences.philipsHue()) {
                showToast(getString(R.string.toast_visual_beat_disabled), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // isAdded skips changes that arrive while the fragment is detached, when update() cannot
        // reach its views and resources.
        if (isAdded()) update();
    }

    private void requestCheckInventory() {
        // A failure is only logged, and products keeps its previous value, which stays null if the
        // first check fails.
        disposable.set(BillingRxJavaKt.checkPurchases(requireContext())
                .subscribe(this::onLoadFinished, e -> Timber.e(e, "Failed to load inventory")));
    }

    private void onLoadFinished(ProductsHolder result) {
        products = result.getProducts();
        // Preferences is initialised with the owned products before update() reads the preferences
        // again.
        preferences.initialize(products);
        update();
    }

    private Integer[] getThemes(){
        switch (themeType){
            case THEME_TYPE_6:
                return themes6;
            case THEME_TYPE_7:
                return themes7;
            case THEME_TYPE_9:
                return themes9;
            case THEME_TYPE_10:
                return themes10;
            default:
                return themes6;
        }
    }

    private Drawable getDrawableForThemes(){
        switch (themeType){
            case THEME_TYPE_6:
                return getResources().getDrawable(R.drawable.level_list_color_6);
            case THEME_TYPE_7:
                return getResources().getDrawable(R.drawable.level_list_color_7);
            case THEME_TYPE_9:
                return getResources().getDrawable(R.drawable.level_list_color_9);
            case THEME_TYPE_10:
                return getResources().getDrawable(R.drawable.level_list_color_10);
            default:
                return getResources().getDrawable(R.drawable.level_list_color_6);
        }
    }

    private ThemeType getThemeType(){
        // && binds tighter than ||, so owning full gives 10 themes, fancier gives 10 when shared
        // and 9 otherwise, shared without fancier gives 7, and anything else gives 6.
        if (products != null && (this.products.contains(Product.full) || this.products.contains(Product.fancier) && shared())) {
            return ThemeType.THEME_TYPE_10;
        } else if (products != null && this.products.contains(Product.fancier)) {
            return ThemeType.THEME_TYPE_9;
        } else if(shared()){
            return ThemeType.THEME_TYPE_7;
        }else {
            return ThemeType.THEME_TYPE_6;
        }
    }

    private boolean shared(){
        return preferences.isShared();
    }

    /**
     * Caps the mix transition by maximum length: up to 60 s allows 20, up to 120 s allows 50, and
     * anything longer, including ALL, allows 60.
     */
    private int maxMixTimeForDuration(int duration){
        if (duration <= 60){
            return 20;
        }else if (duration <= 120){
            return 50;
        }else {
            return 60;
        }
    }
}
