/*
 * Dialog for entering a playlist name, used both to save the current playlist and to rename one.
 * On create it loads all playlists through DataFactory so that names can be matched. The id of a
 * matching playlist, or -1, goes into the posted event, letting subscribers tell a new name from
 * an existing one. The positive button switches between Save and Overwrite as the name changes and
 * is disabled while the trimmed name is blank. Confirming, by button or Done key, posts
 * RenamePlayListEvent or SavePlayListEvent; saving also stores the name as the current playlist in
 * Preferences.
 */
package com.inqbarna.splyce.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.dagger.DataFactory;
import com.inqbarna.splyce.events.RenamePlayListEvent;
import com.inqbarna.splyce.events.SavePlayListEvent;
import com.inqbarna.splyce.model.Playlist;
import com.inqbarna.splyce.model.utils.Finders;
import com.inqbarna.splyce.preferences.Preferences;
import com.squareup.otto.Bus;

import dagger.android.support.DaggerDialogFragment;

import java.util.List;

import javax.inject.Inject;

public class SavePlaylistDialog extends DaggerDialogFragment {

  /**
   * Public keys: newInstance writes them, and onCreate and onCreateDialog read them.
   */
  public static final String ARGS_RENAME_KEY = "rename_key";
  public static final String ARGS_NAME_KEY = "name_key";

  @Inject
  Bus bus;
  @Inject
  DataFactory dataFactory;
  @Inject
  Preferences preferences;

  /**
   * Loaded once in onCreate and used for every name match while the dialog is open.
   */
  private List<Playlist> playlists;
  private boolean rename;

  /**
   * The name key is written only for a non-null name, so onCreateDialog can use containsKey to
   * tell whether a preset name exists.
   */
  public static SavePlaylistDialog newInstance(boolean rename, String name){
    SavePlaylistDialog dialog = new SavePlaylistDialog();
    Bundle args = new Bundle();
    args.putBoolean(ARGS_RENAME_KEY, rename);
    if(null != name) {
      args.putString(ARGS_NAME_KEY, name);
    }
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    playlists = dataFactory.findMany(Playlist.class, new Finders.GetAllItems<>(Playlist.class));
    final Bundle arguments = requireArguments();
    rename = arguments.getBoolean(ARGS_RENAME_KEY);
  }

  /**
   * Helper to check if this name is already in use by another playlist
   * @param name to find
   * @return long, -1 if not found
   */
  private long alreadyHaveAPlaylistWithThisName(String name) {
    // The match is exact and case-sensitive, so "Mix" and "mix" differ; if two playlists share a
    // name, the first in the list wins.
    for(Playlist playlist: playlists){
      if(playlist.getName().equals(name)){
        return playlist.getId();
      }
    }
    return -1;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    // The label is chosen once here for the preset name; after that the text watcher relabels the
    // button.
    int buttonTextSave = R.string.alert_save;
    final Bundle bundle = requireArguments();
    if(bundle.containsKey(ARGS_NAME_KEY)){
      String name = bundle.getString(ARGS_NAME_KEY);
      final long id = alreadyHaveAPlaylistWithThisName(name);
      if (id != -1) {
        // Name already taken, so offer to overwrite it
        buttonTextSave = R.string.alert_overwrite;
      }
    }

    rename = bundle.getBoolean(ARGS_RENAME_KEY);

    final View dialogView = getLayoutInflater()
        .inflate(R.layout.dialog_custom_edit, null);
    final EditText nameEditText = dialogView.findViewById(R.id.input);
    final TextInputLayout inputLayout = dialogView.findViewById(R.id.inputLayout);
    // The counter shows progress toward 100 characters; nothing here cuts longer text.
    inputLayout.setCounterEnabled(true);
    inputLayout.setCounterMaxLength(100);
    inputLayout.setHint(getString(R.string.alert_save_playlist_message));
    nameEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME
      | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    // A preset name starts in the field; with none the field starts empty.
    nameEditText.setText(bundle.getString(ARGS_NAME_KEY));

    final AlertDialog dialog = new MaterialAlertDialogBuilder(requireActivity())
        .setTitle(R.string.alert_save_playlist_title)
        .setView(dialogView)
        .setPositiveButton(buttonTextSave, (dialog1, which) -> {
          // The text is trimmed before saving, so "  Road Trip " is saved as "Road Trip".
          final String text = nameEditText.getText().toString().trim();
          clickSave(text);
        })
        .create();
    // Saving starts enabled only when the field holds a name, that is a preset one.
    dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        .setEnabled(!nameEditText.getText().toString().trim().isEmpty()));
    // The watcher is added after setText, so putting in the preset name does not trigger it before
    // the dialog's buttons exist.
    nameEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(Editable s) {
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setEnabled(!s.toString().trim().isEmpty());
        // Saving trims the name, so the check does too.
        if (alreadyHaveAPlaylistWithThisName(s.toString().trim()) != -1) {
          button.setText(R.string.alert_overwrite);
        } else {
          button.setText(R.string.alert_save);
        }
      }
    });
     // The Done key saves and closes without the button, so it repeats the blank check itself.
     nameEditText.setOnEditorActionListener((v, actionId, event) -> {
      // Other actions return false so the editor handles them in its usual way; returning true on
      // a blank Done keeps the dialog open.
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        String text = v.getText().toString().trim();
        if (!text.isEmpty()) {
          clickSave(text);
          // An editor action does not close the dialog the way the button does, so dismiss is
          // called here.
          dismiss();
        }
        return true;
      }
      return false;
    });

    return dialog;
  }

  /**
   * The id is looked up again from the final text, so it is the id of any playlist already using
   * that name, or -1.
   */
  private void clickSave(String text) {
    if(rename){
      bus.post(new RenamePlayListEvent(text, alreadyHaveAPlaylistWithThisName(text)));
    } else {
      // Only saving changes the current playlist name; renaming leaves Preferences untouched.
      preferences.setCurrentPlaylistName(text);
      bus.post(new SavePlayListEvent(text, alreadyHaveAPlaylistWithThisName(text)));
    }
  }
}
