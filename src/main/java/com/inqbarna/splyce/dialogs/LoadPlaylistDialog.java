/*
 * Asks the user to confirm loading a playlist and reports the answer to the fragment that opened
 * it, through that fragment's onActivityResult with the request code given to newInstance. The id
 * and name travel in the arguments and are read in onCreate. On load, the name is stored as the
 * current playlist in Preferences and the id is put into a result Intent, which the caller reads
 * back with getPlaylistId. Cancel reports RESULT_CANCELED with no Intent.
 */
package com.inqbarna.splyce.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.preferences.Preferences;

import dagger.android.support.DaggerDialogFragment;

import javax.inject.Inject;

public class LoadPlaylistDialog extends DaggerDialogFragment {

  private static final String TAG = "LoadPlaylistDialogFragmentTAG";
  private static final String PLAYLIST_ID_KEY = "playlistIdKey";
  private static final String PLAYLIST_NAME_KEY = "playlistNameKey";


  /**
   * Both are read from the arguments in onCreate; the name is null if newInstance was given null.
   */
  private long playlistId;
  private String playlistName;

  @Inject
  Preferences preferences;

  /**
   * target receives the result; requestCode is passed back unchanged so the target can tell this
   * dialog's result apart from its other requests.
   */
  public static LoadPlaylistDialog newInstance(@NonNull Fragment target, int requestCode,
                                               long id, String name){
    LoadPlaylistDialog dialog = new LoadPlaylistDialog();
    Bundle args = new Bundle();
    args.putLong(PLAYLIST_ID_KEY, id);
    args.putString(PLAYLIST_NAME_KEY, name);
    dialog.setArguments(args);
    dialog.setTargetFragment(target, requestCode);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = requireArguments();
    playlistId = args.getLong(PLAYLIST_ID_KEY);
    playlistName = args.getString(PLAYLIST_NAME_KEY);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.alert_load_playlist_title)
        .setMessage(R.string.alert_load_playlist_message)
        .setNegativeButton(R.string.alert_cancel, (dialog, which) -> {
          // With no target there is nobody to notify, but the dialog still closes.
          final Fragment targetFragment = getTargetFragment();
          if (targetFragment != null) {
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
          }
          dialog.dismiss();
        })
        .setPositiveButton(R.string.load_playlist_button_title, (dialog, which) -> {
          final Fragment targetFragment = getTargetFragment();
          if (targetFragment != null) {
            Intent intent = new Intent();
            // The extra uses this class's private key, so callers must read it through
            // getPlaylistId.
            intent.putExtra(PLAYLIST_ID_KEY, playlistId);
            // Preferences are updated only when there is a target to report to, so a dialog
            // without a target changes nothing.
            preferences.setCurrentPlaylistName(playlistName);
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
          }
          dialog.dismiss();
        })
        .create();
  }

  /**
   * Extract playlist id from intent
   * @param intent, with the id
   * @param defaultId if intent is null
   * @return long, id of the playlist picked
   */
  public static long getPlaylistId(@Nullable Intent intent, long defaultId) {
    // A null Intent, as sent on cancel, yields defaultId, and so does an Intent without the extra.
    return null != intent ? intent.getLongExtra(PLAYLIST_ID_KEY, defaultId) : defaultId;
  }
}
