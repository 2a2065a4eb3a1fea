/*
 * Dialog fragment for push-link pairing that shows the pairing layout with one cancel button.
 */
package com.inqbarna.splyce.philipshue;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.inqbarna.splyce.R;

public class PhilipsHuePushlinkDialog extends DialogFragment {
  private static final String TAG = "PhilipsHuePushlinkDialog";

  /**
   * Takes no arguments, so nothing needs restoring when the fragment manager recreates it.
   */
  public static PhilipsHuePushlinkDialog newInstance() {
    return new PhilipsHuePushlinkDialog();
  }

  /**
   * Built anew from the layout resource each time; savedInstanceState is not read.
   */
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Cancel closes the hosting push-link screen along with the dialog.
    return new MaterialAlertDialogBuilder(requireContext())
        .setView(R.layout.fragment_pushlink)
        .setNegativeButton(R.string.alert_cancel, (dialog, which) -> requireActivity().finish())
        .create();
  }

}
