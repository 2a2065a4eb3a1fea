/*
 * Feeds the store's ViewPager one ProductFragment per product in its list, and keeps a page
 * indicator in step whenever the list is replaced through setProducts.
 */
package com.inqbarna.splyce.store;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ProductsFragmentAdapter extends FragmentStatePagerAdapter {

    private List<Product> products;
    private final PageIndicator pageIndicator;

    public ProductsFragmentAdapter(@NonNull FragmentManager fm, PageIndicator pageIndicator) {
        this(fm, pageIndicator, new ArrayList<>());
    }

    public ProductsFragmentAdapter(@NonNull FragmentManager fm, PageIndicator pageIndicator, List<Product> products) {
        super(fm);
        this.products = products;
        this.pageIndicator = pageIndicator;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
        notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    @Override public Fragment getItem(int position) {
        return ProductFragment.newInstance(products.get(position));
    }

    @Override public int getCount() {
        return products.size();
    }

    /**
     * Returns null instead of throwing when the position is past the end, for instance while the
     * list is still empty before inventory arrives.
     */
    public Product getProduct(int position) {
        return products.size() > position ? products.get(position) : null;
    }

    /**
     * POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged, so a
     * replaced list never shows stale fragments.
     */
    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
