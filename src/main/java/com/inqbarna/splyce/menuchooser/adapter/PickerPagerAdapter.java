/*
 * FragmentStatePagerAdapter over the picker tabs, where each PickerTab builds its own page
 * fragment. setScrollPosition marks one tab whose next fragment starts at a saved scroll position,
 * and resetScrollPosition clears that mark along with secondTime. getItemPosition always returns
 * POSITION_NONE, so setTabs makes the pager rebuild every page. registeredFragments maps positions
 * to live pages for getRegisteredFragment.
 */
package com.inqbarna.splyce.menuchooser.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.inqbarna.splyce.menuchooser.utils.PickerTab;

import java.util.List;

import timber.log.Timber;

public class PickerPagerAdapter extends FragmentStatePagerAdapter {

  private static final String TAG = PickerPagerAdapter.class.getSimpleName();

  private List<PickerTab> tabs;

  /**
   * -1 in currentTab or scrollPosition means there is no saved position, and getItem then starts
   * every page at 0.
   */
  private int currentTab = -1;
  private int scrollPosition = -1;
  /**
   * Set by setTabs and passed to each fragment created after that, until resetScrollPosition
   * clears it.
   */
  private boolean secondTime = false;

  private final SparseArray<Fragment> registeredFragments = new SparseArray<>();


  public PickerPagerAdapter(FragmentManager supportFragmentManager, List<PickerTab> tabs) {
    // Only the visible page is resumed; the other pages are held at a lower lifecycle state.
    super(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.tabs = tabs;
  }

  public void setTabs(List<PickerTab> tabs) {
    this.tabs = tabs;
    this.secondTime = true;
    notifyDataSetChanged();
  }

  @Override
  public int getItemPosition(Object object) {
    // notifyDataSetChanged therefore destroys and recreates every page, so a replaced tab list
    // never keeps old fragments.
    return POSITION_NONE;
  }

  @Override
  public int getCount() {
    return tabs.size();
  }

  @NonNull
  @Override
  public Fragment getItem(int position) {
    Fragment fragment;
    // E.g. after setScrollPosition(2, 15), getItem(2) creates its fragment at 15 and getItem(0) at
    // 0. The values are not cleared after use, so recreating page 2 starts at 15 again.
    if (currentTab < 0 || scrollPosition < 0 || position != currentTab) {
      fragment = tabs.get(position).createFragment(0, secondTime);
    } else {
      fragment = tabs.get(position).createFragment(scrollPosition, secondTime);
    }
    // Pages restored from saved state skip this; instantiateItem registers those too, and
    // destroyItem removes them again.
    registeredFragments.put(position, fragment);
    return fragment;
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    registeredFragments.put(position, fragment);
    return fragment;
  }

  @CallSuper
  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    registeredFragments.remove(position);
    super.destroyItem(container, position, object);
  }

  @Nullable
  @Override
  public CharSequence getPageTitle(int position) {
    return tabs.get(position).getTitle();
  }

  public void setScrollPosition(int currentTab, int scrollPosition) {
    Timber.tag(TAG).v("scrollPosition: " + scrollPosition + ", currentTab: " + currentTab);
    this.currentTab = currentTab;
    this.scrollPosition = scrollPosition;
  }

  public Fragment getRegisteredFragment(int position) {
    // Returns null for a position whose page is not currently instantiated.
    return registeredFragments.get(position);
  }

  public void resetScrollPosition() {
    currentTab = -1;
    scrollPosition = -1;
    secondTime = false;
  }
}
