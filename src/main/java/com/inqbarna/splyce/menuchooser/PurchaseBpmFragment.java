/*
 * Stands in for the beats tab with a fixed message and a buy button. It keeps no state and takes
 * no arguments, so newInstance only calls the constructor. The view is inflated, bound, filled and
 * wired in a single pass in onCreateView.
 */
package com.inqbarna.splyce.menuchooser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.store.Feature;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.StoreActivity;

/**
 * Beats tab shown while neither the pro nor the full product is owned. It tells what the tab
 * offers and its button opens the store on the pro product. The picker checks purchases again on
 * resume, so after a purchase the tab turns into the BPM list.
 *
 * A plain Fragment: no injector is bound for it.
 */
public class PurchaseBpmFragment extends Fragment {

    /**
     * Both views are set by ButterKnife.bind in onCreateView and are null before it runs, so they
     * must not be private.
     */
    @BindView(R.id.text) TextView message;
    @BindView(R.id.b_buy) Button buy;

    public PurchaseBpmFragment() {
        // Required empty public constructor
    }

    public static PurchaseBpmFragment newInstance() {
        return new PurchaseBpmFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_bpm, container, false);
        ButterKnife.bind(this, view);
        // The text of the feature the pro product unlocks for this tab.
        message.setText(Feature.searchBpm.resDescription);
        // requireContext is called when the button is clicked, not when the listener is set.
        buy.setOnClickListener(v ->
                startActivity(StoreActivity.getCallingIntent(requireContext(), Product.pro)));
        return view;
    }
}
