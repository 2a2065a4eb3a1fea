/*
 * Runs a six-page tutorial carousel: a ViewPager of TutorialFragmentPage instances with a title,
 * subtitle and progress bar that change on each page selection. While the pager scrolls, the
 * background and status-bar colors blend between neighboring pages. A Handler fires every five
 * seconds to advance the pager; it holds the fragment weakly, and its pending messages are removed
 * when the view is destroyed. The 1-based progress counter is shared by the page listener and the
 * timer: manual swipes reset it until page six, and the timer stops after the last page.
 */
package com.inqbarna.splyce.preferences;

import android.animation.ArgbEvaluator;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.splyce.R;

import java.lang.ref.WeakReference;

public class TutorialFragment extends Fragment {
    private static final String TAG = "TutorialFragment";

    /**
     * Indexed by pager position, so this array and subtitles need NUM_PAGES entries each.
     */
    private static final int[] titles = {
            R.string.tutorial_step_1_title,
            R.string.tutorial_step_2_title,
            R.string.tutorial_step_3_title,
            R.string.tutorial_step_4_title,
            R.string.tutorial_step_5_title,
            R.string.tutorial_step_6_android_title
    };

    private static final int[] subtitles = {
            R.string.tutorial_step_1_subtitle,
            R.string.tutorial_step_2_subtitle,
            R.string.tutorial_step_3_subtitle,
            R.string.tutorial_step_4_subtitle,
            R.string.tutorial_step_5_subtitle,
            R.string.tutorial_step_6_android_subtitle
    };

    static final private int MSG_CHANGE_PAGE = 1;
    /**
     * Milliseconds between timer ticks.
     */
    static final private int DELAY = 5000;
    /**
     * Used as the adapter page count, the progress-bar maximum and the size of both color arrays.
     */
    static final private int NUM_PAGES = 6;

    @BindView(R.id.background) View background;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.description) TextView subtitle;
    @BindView(R.id.progressBar) ProgressBar pb;

    private int[] colorsDark;
    private int[] colors;
    private ArgbEvaluator argbEvaluator;
    private ChangePageHandler changePageHandler;
    /**
     * The 1-based page the next tick moves to, so the tick targets index progress - 1; it is
     * raised after each tick and copied from swipes while it is below 6.
     */
    private int progress = 1;

    public static TutorialFragment newInstance() {
        return new TutorialFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.bind(this, view);

        // The fonts are loaded from assets again each time the view is created.
        AssetManager assets = view.getResources().getAssets();
        Typeface tfTitle = Typeface.createFromAsset(assets, "fonts/p22upro_light.otf");
        Typeface tfDescription = Typeface.createFromAsset(assets, "fonts/p22upro_book.otf");

        title.setTypeface(tfTitle);
        subtitle.setTypeface(tfDescription);
        title.setText(titles[0]);
        subtitle.setText(subtitles[0]);

        // The bar runs from 1 to 6, matching page position + 1.
        pb.setMax(NUM_PAGES);
        pb.setProgress(1);

        colors = new int[NUM_PAGES];
        colors[0] = getResources().getColor(R.color.tutorial_background_1);
        colors[1] = getResources().getColor(R.color.tutorial_background_2);
        colors[2] = getResources().getColor(R.color.tutorial_background_3);
        colors[3] = getResources().getColor(R.color.tutorial_background_4);
        colors[4] = getResources().getColor(R.color.tutorial_background_5);
        colors[5] = getResources().getColor(R.color.tutorial_background_6);

        colorsDark = new int[NUM_PAGES];
        colorsDark[0] = getResources().getColor(R.color.tutorial_background_1_dark);
        colorsDark[1] = getResources().getColor(R.color.tutorial_background_2_dark);
        colorsDark[2] = getResources().getColor(R.color.tutorial_background_3_dark);
        colorsDark[3] = getResources().getColor(R.color.tutorial_background_4_dark);
        colorsDark[4] = getResources().getColor(R.color.tutorial_background_5_dark);
        colorsDark[5] = getResources().getColor(R.color.tutorial_background_6_dark);

        // setStatusBarColor exists only from API 21; the translucent-status flag is cleared and
        // the draws-system-bar-backgrounds flag is added so that the color is actually drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = requireActivity().getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorsDark[0]);
        }

        argbEvaluator = new ArgbEvaluator();

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        ScreenSlidePagerAdapter pagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On the last page position + 1 is past the array, so no blending happens there.
                // Example: position 2 with offset 0.5 gives the color halfway between colors[2]
                // and colors[3].
                if (colors.length > position + 1) {
                    int color = (int) argbEvaluator.evaluate(positionOffset, colors[position], colors[position + 1]);
                    background.setBackgroundColor(color);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (colorsDark.length > position + 1) {
                        int colorDark = (int) argbEvaluator.evaluate(positionOffset, colorsDark[position], colorsDark[position + 1]);
                        requireActivity().getWindow().setStatusBarColor(colorDark);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                pb.setProgress(position + 1);
                title.setText(titles[position]);
                subtitle.setText(subtitles[position]);
                // Once progress reaches 6, swipes no longer change it, so the timer's end point is
                // fixed. Before that, a swipe to index 3 sets progress to 4, and the next tick
                // targets index 3 again, so the page stays one extra period.
                if (progress < 6) {
                    progress = position + 1;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The handler must exist before scheduleNextPage and before onDestroyView, which both use
        // it without a null check.
        changePageHandler = new ChangePageHandler(this);
        //Start timer
        scheduleNextPage();
    }

    @Override
    public void onDestroyView() {
        // Dropping pending ticks keeps the timer from moving the pager after its view is gone.
        changePageHandler.removeMessages(MSG_CHANGE_PAGE);

        super.onDestroyView();
    }

    private void scheduleNextPage() {
        changePageHandler.sendEmptyMessageDelayed(MSG_CHANGE_PAGE, DELAY);
    }

    /**
     * Trace from start: tick 1 targets index 0, which is already shown, and raises progress to 2.
     * Tick 2 moves to index 1, and onPageSelected sets progress to 2, then it becomes 3. The ticks
     * continue like this until progress reaches 7 after the move to index 5. The next tick
     * schedules nothing, so the timer stops.
     */
    public void handleMessage(Message msg) {
        if (msg.what == MSG_CHANGE_PAGE) {
            if (progress < 7) {
                pager.setCurrentItem(progress - 1, true);
                //loop
                scheduleNextPage();
            }
            progress++;
        }

    }

    /**
     * The weak reference lets the fragment be garbage-collected while a delayed message is still
     * queued; the no-argument Handler uses the looper of the thread that creates it, here the main
     * thread in onViewCreated.
     */
    static class ChangePageHandler extends Handler {

        private final WeakReference<TutorialFragment> tutorialFragmentWeakReference;

        public ChangePageHandler(TutorialFragment tutorialFragment) {
            super();
            this.tutorialFragmentWeakReference = new WeakReference<>(tutorialFragment);
        }

        @Override public void handleMessage(Message msg) {
            TutorialFragment tutorialFragment = tutorialFragmentWeakReference.get();
            if (tutorialFragment != null) {
                tutorialFragment.handleMessage(msg);
            }
        }
    }

    /**
     * Builds a new TutorialFragmentPage for each position on demand, always with NUM_PAGES pages.
     */
    private static class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TutorialFragmentPage.newInstance(position);
        }

        @Override public int getCount() {
            return NUM_PAGES;
        }
    }
}
