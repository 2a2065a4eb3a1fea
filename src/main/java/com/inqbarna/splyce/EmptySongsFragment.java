/*
 * Fragment shown when the song list is empty. It offers three actions: adding songs from the
 * device, loading a saved playlist, and opening settings when the argument asks for it. The
 * playlist action is shown only when at least one Playlist exists. Adding songs first needs
 * READ_EXTERNAL_STORAGE, granted directly or through the permission callback.
 * proceedOnPermisionGranted then marks the grant in Crashlytics, runs a one-time MediaStore count
 * of music tracks for analytics and opens the music chooser. The injected Preferences records
 * whether the count event was sent, so later grants skip the query.
 */
package com.inqbarna.splyce;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inqbarna.splyce.analytics.AnalyticsWrapper;
import com.inqbarna.splyce.constant.Analytics;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.menuchooser.MusicChooserActivity;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.utils.Finders;
import com.inqbarna.splyce.preferences.MainSettingsActivity;
import com.inqbarna.splyce.preferences.Preferences;
import com.inqbarna.splyce.songslist.LoadPlaylistActivity;

import dagger.android.support.DaggerFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class EmptySongsFragment extends DaggerFragment
{
    public static final String TAG = "com.inqbarna.splyce.EmptySongsFragment.TAG";
    /**
     * Read in onCreateView; a false or missing value hides the settings container.
     */
    public static final String KEY_SHOW_SETTINGS = "key_show_settings";
    /**
     * Matched in onRequestPermissionsResult; results for any other code go to the superclass.
     */
    private static final int REQUEST_PERMISSIONS_CODE_READ_STORAGE = 1;

    @BindView(R.id.add_songs) TextView add;
    @BindView(R.id.add_splycelist) TextView splycelist;
    @BindView(R.id.ll_load_splycelist) View splycelistGroup;
    @BindView(R.id.start) TextView start;
    @BindView(R.id.select) TextView select;
    @BindView(R.id.settings_container) View settingsContainer;
    /**
     * DaggerFragment injects these fields in onAttach, so they can be used from onCreateView
     * onward.
     */
    @Inject Preferences preferences;
    @Inject DataFactory dataFactory;

    /**
     * Puts showSettings in the arguments bundle, so the flag survives when the framework recreates
     * the fragment through the empty constructor.
     */
    public static EmptySongsFragment getInstance(boolean showSettings) {
        EmptySongsFragment emptySongsFragment = new EmptySongsFragment();

        Bundle arguments = new Bundle();
        arguments.putBoolean(KEY_SHOW_SETTINGS, showSettings);

        emptySongsFragment.setArguments(arguments);

        return emptySongsFragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; callers
     * should use getInstance so the arguments are present.
     */
    public EmptySongsFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_empty_songs, container, false);

        ButterKnife.bind(this, view);

        // Both typefaces are loaded from the assets on every view creation; createFromAsset throws
        // if the font file is missing.
        Typeface typefaceLight = Typeface.createFromAsset(getResources().getAssets(), "fonts/p22upro_light.otf");
        Typeface typefaceRegular = Typeface.createFromAsset(getResources().getAssets(), "fonts/p22upro_book.otf");
        add.setTypeface(typefaceLight, Typeface.NORMAL);
        start.setTypeface(typefaceRegular, Typeface.NORMAL);
        select.setTypeface(typefaceLight, Typeface.NORMAL);
        splycelist.setTypeface(typefaceLight, Typeface.NORMAL);

        // Throws IllegalStateException if the fragment was created without arguments, that is, not
        // through getInstance.
        Bundle arguments = requireArguments();
        if (!arguments.getBoolean(KEY_SHOW_SETTINGS)) {
            settingsContainer.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads all Playlist rows only to test whether any exist; an empty list hides the
        // load-playlist group. This runs on each view creation, so the group reflects playlists
        // saved since the fragment was last shown.
        List<Playlist> results = dataFactory.findMany(Playlist.class, new Finders.GetAllItems<>(Playlist.class));
        splycelistGroup.setVisibility(results.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS_CODE_READ_STORAGE) {

            // grantResults is empty when the request was interrupted, so the length is checked
            // before index 0 is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                proceedOnPermisionGranted();
            } else if (permissions.length > 0) {
                // A false value right after a denial means the system will not ask again, so the
                // only route left is the app settings screen.
                boolean shouldShowRationale = shouldShowRequestPermissionRationale(permissions[0]);
                if (!shouldShowRationale) {
                    FirebaseCrashlytics.getInstance().setCustomKey("has-permission-enabled", false);
                    new MaterialAlertDialogBuilder(requireContext())
                            .setTitle(R.string.permission_rationale_title)
                            .setMessage(R.string.permission_rationale_text)
                            .setPositiveButton(R.string.permission_rationale_positive_button, (dialogInterface, i) -> {
                                // Opens this package's app-details settings page, where the user
                                // can grant the permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", getActivity().getPackageName(), null));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            })
                            .show();
                }
            }
        } else {
            // Other request codes are not handled here and are passed to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @OnClick(R.id.add)
    void onAddClick() {
        // When the permission is missing, the request result comes back to
        // onRequestPermissionsResult with code 1; otherwise the flow continues at once.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                    REQUEST_PERMISSIONS_CODE_READ_STORAGE);
        } else {
            proceedOnPermisionGranted();
        }
    }

    private void proceedOnPermisionGranted() {
        // Records the grant for crash reports; the denial branch sets the same key to false.
        FirebaseCrashlytics.getInstance().setCustomKey("has-permission-enabled", true);

        // Query total songs amount
        if (!preferences.analyticsEventSent(Analytics.EVENT_SONGS_COUNT)) {
            // initLoader with id 1 reuses a loader that already has that id instead of starting a
            // new query. Repeated taps before the first count finishes therefore do not run extra
            // queries.
            final LoaderManager loaderManager = LoaderManager.getInstance(this);
            //noinspection ConstantConditions
            loaderManager.initLoader(1, null, songsLoader);
        }

        Intent intent = new MusicChooserActivity.Builder(getActivity()).buildCallingIntent();
        // Started from the host activity, so the MainActivity.CHOOSE_SONGS result is delivered to the
        // activity, not to this fragment.
        requireActivity().startActivityForResult(intent, MainActivity.CHOOSE_SONGS);
    }

    @OnClick(R.id.splycelist)
    void onSplycelistClick() {
        startActivity(LoadPlaylistActivity.getCallingIntent(getActivity()));
    }

    @OnClick(R.id.settings)
    void onSettingsClick() {
        startActivity(MainSettingsActivity.getCallingIntent(getActivity()));
    }

    /**
     * Callbacks for the one-time song count; only the cursor's row count is used, not its columns.
     */
    private final LoaderManager.LoaderCallbacks<Cursor> songsLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

            String[] mediaColumns = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION
            };

            // Keeps only rows the media store flags as music, leaving out other audio such as
            // ringtones.
            String selection = MediaStore.Audio.Media.IS_MUSIC  + " != 0";
            // Left empty because the selection has no placeholders, so this becomes an empty
            // array.
            List<String> selectionArgs = new ArrayList<>();

            return new CursorLoader(requireContext(),
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    mediaColumns,
                    selection,
                    selectionArgs.toArray(new String[0]),
                    MediaStore.Audio.Media.TITLE);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
            // On a null cursor nothing is logged and the flag stays false, so the count is tried
            // again on the next grant.
            if (cursor != null) {
                int cursorCount = cursor.getCount();
                Map<String, String> paramMap = new HashMap<>();
                // The count is sent as a string; for example, a cursor of 250 rows sends "250".
                paramMap.put(Analytics.PARAM_NUM_SONGS, String.valueOf(cursorCount));
                AnalyticsWrapper.logEvent(Analytics.EVENT_SONGS_COUNT, paramMap);
                // Setting the flag makes proceedOnPermisionGranted skip the loader from now on, so
                // the event is sent once.
                preferences.setAnalyticsEventSent(Analytics.EVENT_SONGS_COUNT, true);
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    };
}
