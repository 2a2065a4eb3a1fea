/*
 * Shows a confirmation dialog for deleting one playlist, identified by the id given to
 * newInstance. The id is stored in the fragment arguments and read back in onCreate. On confirm,
 * it is posted as a DeletePlayListEvent on the injected bus, so whichever subscriber handles that
 * event does the deletion. Cancel only dismisses.
 */
package com.inqbarna.splyce.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.events.DeletePlayListEvent;
import com.squareup.otto.Bus;

import dagger.android.support.DaggerDialogFragment;

import javax.inject.Inject;

public class DeletePlaylistDialog extends DaggerDialogFragment {

  private static final String TAG = "DeletePlaylistDialog";
  private static final String PLAYLIST_ID_KEY = "playlist_id_key";

  /**
   * Set in onCreate, which runs before onCreateDialog, so the positive button always sees it
   * filled.
   */
  private long playlistId;
  /**
   * Keeping the id in the arguments rather than only in a field lets it survive fragment
   * recreation, because the framework restores arguments.
   */
  public static DeletePlaylistDialog newInstance(long playlistId) {
    DeletePlaylistDialog dialog = new DeletePlaylistDialog();
    Bundle args = new Bundle();
    args.putLong(PLAYLIST_ID_KEY, playlistId);
    dialog.setArguments(args);
    return dialog;
  }

  /**
   * Set by member injection when the fragment attaches, so it is ready before any button can be
   * pressed.
   */
  @Inject
  Bus bus;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playlistId = requireArguments().getLong(PLAYLIST_ID_KEY);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return new MaterialAlertDialogBuilder(requireContext())
        .setTitle(R.string.confirm_playlist_delete_title)
        .setMessage(R.string.confirm_playlist_delete_message)
        .setPositiveButton(R.string.delete_playlist_button_title, (dialog, which) -> {
          bus.post(new DeletePlayListEvent(playlistId));
          dialog.dismiss();
        })
        .setNegativeButton(R.string.alert_cancel, (dialog, which) -> dialog.dismiss())
        .create();
  }
}
