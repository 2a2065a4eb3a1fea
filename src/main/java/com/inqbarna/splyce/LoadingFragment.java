/*
 * Builds its whole view in code: a FrameLayout with one indeterminate ProgressBar centred by
 * gravity, so no layout resource is needed. getInstance only calls the constructor and sets no
 * arguments.
 */
package com.inqbarna.splyce;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * Placeholder shown by MainActivity while tracks are being loaded: a spinner centred in the
 * screen. It needs no injection, so it is a plain fragment.
 */
public class LoadingFragment extends Fragment {

    public static LoadingFragment getInstance() {
        return new LoadingFragment();
    }

    /**
     * This must stay public with no arguments, because the framework uses it to recreate the
     * fragment.
     */
    public LoadingFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both views take the inflater's context, so they follow the host's theme.
        FrameLayout root = new FrameLayout(inflater.getContext());
        ProgressBar progressBar = new ProgressBar(inflater.getContext());
        progressBar.setIndeterminate(true);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }
}
