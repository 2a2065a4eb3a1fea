/*
 * Shows one product's features as a list page inside the store pager. newInstance stores the
 * product in the argument bundle, onCreate reads it back before any view exists, onCreateView
 * inflates and binds the list with 2dp vertical padding and 2dp transparent dividers, and
 * onViewCreated fills it through FeatureAdapter with the product's feature array.
 */
package com.inqbarna.splyce.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;
import com.inqbarna.splyce.adapters.FeatureAdapter;
import com.inqbarna.splyce.utils.Utils;

public class ProductFragment extends Fragment {
     private static final String ARG_PRODUCT = "com.inqbarna.splyce.store.ProductFragment.ARG_PRODUCT";

    @BindView(R.id.list) ListView listView;
    private Product product;

    /**
     * Passing the product through arguments rather than a field lets the framework restore it when
     * it recreates the fragment.
     */
    public static ProductFragment newInstance(Product product) {
        ProductFragment purchaseTabFragment = new ProductFragment();
        purchaseTabFragment.setArguments(getCallingArguments(product));
        return purchaseTabFragment;
    }

    private static Bundle getCallingArguments(Product product) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PRODUCT, product);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        View rootView = inflater.inflate(R.layout.fragment_listview, container, false);
        ButterKnife.bind(this, rootView);
        listView.setPadding(0, Utils.pxFromDp(context,2), 0, Utils.pxFromDp(context, 2));
        listView.setDivider(getResources().getDrawable(R.drawable.transparent_draw));
        listView.setDividerHeight(Utils.pxFromDp(context, 2));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Relies on onCreate having set product and on ButterKnife having bound listView in
        // onCreateView.
        listView.setAdapter(new FeatureAdapter(getActivity(), product.features));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.product = requireArguments().getParcelable(ARG_PRODUCT);
    }
}
