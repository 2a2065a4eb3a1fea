/*
 * Shows the picker's tabs in a ViewPager and reports to the hosting activity which tab and scroll
 * position are on screen. The tab list depends on purchases. The first view is built before any
 * purchase result, so its beats tab starts as the purchase page. Each resume checks purchases
 * again and rebuilds the tabs when the result arrives. The tab and scroll given to newInstance
 * reach the adapter when the view is created, and are dropped two seconds after a purchase result.
 */
package com.inqbarna.splyce.menuchooser;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.menuchooser.adapter.PickerPagerAdapter;
import com.inqbarna.splyce.menuchooser.folders.FoldersFragment;
import com.inqbarna.splyce.menuchooser.utils.PickerTab;
import com.inqbarna.splyce.store.BillingRxJavaKt;
import com.inqbarna.splyce.store.Product;
import com.inqbarna.splyce.store.ProductsHolder;
import com.inqbarna.splyce.utils.LifecycleOwnerRx;

import dagger.android.support.DaggerFragment;

import io.reactivex.disposables.SerialDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class MusicPickerFragment extends DaggerFragment {

  public static final String TAG = "com.inqbarna.splyce.menuchooser.MusicPickerFragment";

  private static final String ARG_CURRENT_TAB = "com.inqbarna.splyce.ARG_CURRENT_TAB";
  private static final String ARG_SCROLL_POSITION = "com.inqbarna.splyce.ARG_SCROLL_POSITION";
  private PickerPagerAdapter pagerAdapter;

  @BindView(R.id.tabs)
  TabLayout tabs;
  @BindView(R.id.pager)
  ViewPager viewPager;

  /**
   * SerialDisposable.set disposes the previous subscription, so after each resume only the newest
   * purchase check stays subscribed.
   */
  private SerialDisposable disposable = LifecycleOwnerRx.setupSerialDisposable(this);
  /**
   * Null until the first purchase result; it is kept across view recreation, so later views are
   * built with the known products.
   */
  private Set<Product> productList;

  public MusicPickerFragment() {
    // Required empty public constructor
  }

  public static MusicPickerFragment newInstance(int currentTab, int scrollPosition) {
    MusicPickerFragment fragment = new MusicPickerFragment();
    Bundle args = new Bundle();
    args.putInt(ARG_CURRENT_TAB, currentTab);
    args.putInt(ARG_SCROLL_POSITION, scrollPosition);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();

    requestProducts();
  }

  @SuppressLint("CheckResult")
  @Nullable
  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_music_choser, container, false);
    ButterKnife.bind(this, view);

    pagerAdapter = new PickerPagerAdapter(getChildFragmentManager(), getPickerTabs());
    Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/p22upro_book.otf");

    final Bundle args = requireArguments();
    // The scroll is applied only when both values are present. It is set on the adapter before
    // setAdapter, so it is in place when the pager first creates pages.
    if (args.containsKey(ARG_CURRENT_TAB) && args.containsKey(ARG_SCROLL_POSITION)) {
      final int currentTab = args.getInt(ARG_CURRENT_TAB);
      final int scrollPosition = args.getInt(ARG_SCROLL_POSITION);

      pagerAdapter.setScrollPosition(currentTab, scrollPosition);
    }
    viewPager.setAdapter(pagerAdapter);
    tabs.setupWithViewPager(viewPager);
    // The tab is selected after setupWithViewPager, so the linked tab strip shows the same page.
    if (args.containsKey(ARG_CURRENT_TAB)) {
      final int currentTab = args.getInt(ARG_CURRENT_TAB);
      viewPager.setCurrentItem(currentTab);
    }
    return view;
  }

  /**
   * Six tabs in fixed order; getCurrentTab's index refers to this order. Beats shows the BPM list
   * only when the products include pro or full. Otherwise, and while productList is null, it shows
   * the purchase page.
   */
  private List<PickerTab> getPickerTabs() {
    List<PickerTab> pickerTabs = new ArrayList<>();
    pickerTabs.add(new PickerTab(getString(R.string.artists), PickerTab.FragmentTag.ARTISTS_LIST));
    pickerTabs.add(new PickerTab(getString(R.string.songs), PickerTab.FragmentTag.SONGS_LIST));
    pickerTabs.add(new PickerTab(getString(R.string.albums), PickerTab.FragmentTag.ALBUMS_LIST));
    pickerTabs.add(new PickerTab(getString(R.string.playlists), PickerTab.FragmentTag.PLAYLISTS_LIST));
    if (productList != null && (productList.contains(Product.pro) || productList.contains(Product.full))) {
      pickerTabs.add(new PickerTab(getString(R.string.beats), PickerTab.FragmentTag.BPMS_LIST));
    } else {
      pickerTabs.add(new PickerTab(getString(R.string.beats), PickerTab.FragmentTag.PURCHASE_BPMS_LIST));
    }
    pickerTabs.add(new PickerTab(getString(R.string.folders), PickerTab.FragmentTag.FOLDERS));
    return pickerTabs;
  }

  /**
   * Rebuilds the tabs from the new products, which may switch the beats tab between its two kinds.
   */
  private void onProductsHolderUpdated(ProductsHolder productsHolder) {
    this.productList = productsHolder.getProducts();

    updateViewPager();

    // Drop the initial scroll positions once the rebuilt pages had time to apply them
    new Handler().postDelayed(() -> {
      // By the time the delay ends, the fragment may be detached or its view never built.
      if (isAdded() && pagerAdapter != null) {
        pagerAdapter.resetScrollPosition();
      }
    }, 2000);
  }

  private void updateViewPager() {
    pagerAdapter.setTabs(getPickerTabs());
  }

  private void requestProducts() {
    disposable.set(
        BillingRxJavaKt.checkPurchases(requireContext())
            .subscribe(this::onProductsHolderUpdated, e -> Timber.e(e, "Failed to check purchases"))
    );
  }

  /**
   * 0 while no view is bound.
   */
  public int getCurrentTab() {
    return viewPager != null ? viewPager.getCurrentItem() : 0;
  }

  /**
   * Asks the page now shown for its scroll. A page of another kind, or one the adapter has not
   * registered, falls back to the scroll given in the arguments, and to 0 without them.
   */
  @SuppressLint("RestrictedApi")
  public int getCurrentTabScrollPosition() {
    if (viewPager == null) {
      return 0;
    }
    final Fragment activeFragment = pagerAdapter.getRegisteredFragment(viewPager.getCurrentItem());
    if (activeFragment instanceof PickerListBaseFragment) {
      PickerListBaseFragment pickerListBaseFragment = (PickerListBaseFragment) activeFragment;
      return pickerListBaseFragment.getScrollPosition();
    } else if (activeFragment instanceof FoldersFragment) {
      FoldersFragment foldersFragment = (FoldersFragment) activeFragment;
      return foldersFragment.getScrollPosition();
    } else {
      final Bundle args = getArguments();
      if (args != null && args.containsKey(ARG_SCROLL_POSITION)) {
        return args.getInt(ARG_SCROLL_POSITION);
      }
      return 0;
    }

  }
}
