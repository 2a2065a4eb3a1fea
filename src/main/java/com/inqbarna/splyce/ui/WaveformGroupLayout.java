/*
 * Shows the waveforms of the playing and the next track in two overlapping views and animates the
 * handover between them. The two views swap roles through toggle: until the first swap the left
 * one is current and the right one free, and every caller addresses them only as current or free.
 * A transition runs startTransition first (the free view slides in to a 30% slice, the current one
 * slides partly away, the icon appears). It then runs endTransition (the current view leaves, the
 * free one takes the full width, the icon goes). The roles are swapped afterwards by
 * setCurrentTrackWaveformSegmentation with toggle true. The group also animates its own height
 * between 0 and 176 dp.
 */
package com.inqbarna.splyce.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.inqbarna.soundlib.automixer.TrackWaveformSegmentation;
import com.inqbarna.soundlib.automixer.Transition;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.utils.TransitionToLevelConverter;
import com.inqbarna.splyce.utils.Utils;

import timber.log.Timber;

public class WaveformGroupLayout extends FrameLayout {

    private static final String TAG = "WaveformGroupLayout";

    @BindView(R.id.waveform_left)
    WaveformLightView waveformLeft;

    @BindView(R.id.waveform_right)
    WaveformLightView waveformRight;

    @BindView(R.id.transition_icon)
    ImageView ivTransitionIcon;

    public WaveformGroupLayout(Context context) {
        super(context);
        inflate();
    }

    public WaveformGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    private void inflate() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_waveform_group, this, true);
        ButterKnife.bind(this, this);

        // The tags only identify the two views in log output.
        waveformLeft.setTag("LEFT");
        waveformRight.setTag("RIGHT");

        // Starts with both waveforms and the icon hidden; they become visible when segmentation
        // arrives or a transition starts.
        reset();
    }

    public void reset() {
        waveformLeft.reset();
        waveformRight.reset();

        waveformLeft.setVisibility(INVISIBLE);
        waveformRight.setVisibility(INVISIBLE);
        ivTransitionIcon.setVisibility(INVISIBLE);
    }

    public void startTransition() {
        Timber.tag(TAG).v("startTransition()");

        // The free view has to be made visible before it slides in, because reset and
        // endTransition leave views hidden.
        getFreeWaveform().setVisibility(View.VISIBLE);
        halfSlideInFromRight(getFreeWaveform());
        halfSlideOutToLeft(getCurrentWaveform());
        showIcon();
    }

    public void endTransition() {
        Timber.tag(TAG).v("endTransition()");

        // Captured once, so the hide in the end callback targets the view that slid out even if
        // the roles are swapped while it animates.
        WaveformLightView waveform = getCurrentWaveform();
        slideOutToLeft(waveform, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                waveform.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // No toggle happens here: the incoming view stays the free one until
        // setCurrentTrackWaveformSegmentation is called with toggle true.
        slideInFromRight(getFreeWaveform());
        hideIcon();
    }

    public void setTransitionIcon(Transition selectedTransition) {
        ivTransitionIcon.setImageLevel(TransitionToLevelConverter.getTransitionImageLevel(selectedTransition));
    }

    public void setCurrentTrackWaveformSegmentation(TrackWaveformSegmentation trackWaveformSegmentation, boolean toggle) {
        Timber.tag(TAG).v("setCurrentTrackWaveformSegmentation()");

        // Swapping first makes the view that showed the next track the current one, so the new
        // current track's segmentation lands on it.
        if (toggle) {
            toggle();
        }

        final WaveformLightView wf = getCurrentWaveform();
        wf.setVisibility(View.VISIBLE);

        wf.setWaveformSegmentation(trackWaveformSegmentation);
        // Bounds are recomputed on each layout pass until the view has a non-zero size; the pass
        // that first sees that size removes the listener and still initializes the bounds with it.
        wf.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (wf.getWidth() != 0 && wf.getHeight() != 0) {
                    wf.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                wf.initBounds(wf.getWidth(), wf.getHeight());
            }
        });
    }

    public void clearCurrentTrackWaveformSegmentation() {
        // A null segmentation is handed straight to the view.
        getCurrentWaveform().setWaveformSegmentation(null);
    }

    public void setCurrentTrackPlayPercent(float playPercent, float playableLengthPercent) {
        getCurrentWaveform().setPlayPercent(playPercent, playableLengthPercent);
    }

    public void setCurrentTrackBPMComputationPercent(double bpmComputationPercent) {
        getCurrentWaveform().setBPMComputationPercent(bpmComputationPercent);
    }

    public void setNextTrackWaveformSegmentation(TrackWaveformSegmentation trackWaveformSegmentation) {
        Timber.tag(TAG).v("setNextTrackWaveformSegmentation()");

        // Unlike the current-track setter, this leaves visibility alone; startTransition makes the
        // free view visible.
        final WaveformLightView wf = getFreeWaveform();

        wf.setWaveformSegmentation(trackWaveformSegmentation);
        wf.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (wf.getWidth() != 0 && wf.getHeight() != 0) {
                    wf.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                wf.initBounds(wf.getWidth(), wf.getHeight());
            }
        });
    }

    public void clearNextTrackWaveformSegmentation() {
        getFreeWaveform().setWaveformSegmentation(null);
    }

    public void setNextTrackPlayPercent(float playPercent, float playableLengthPercent) {
        getFreeWaveform().setPlayPercent(playPercent, playableLengthPercent);
    }

    public void setNextTrackBPMComputationPercent(double bpmComputationPercent) {
        getFreeWaveform().setBPMComputationPercent(bpmComputationPercent);
    }

    private void halfSlideOutToLeft(WaveformLightView view) {
        // Narrows the view to a window 30% of its width, starting at its progress value, and
        // shifts the canvas left by that progress. With width 1000 and progress 400, the bounds go
        // from 0..1000 to 400..700 while the offset goes from 0 to -400.
        RectF beginBounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        RectF endBounds = new RectF(view.getProgress(), 0,
                                    view.getProgress() + view.getWidth() * CLIP_PART, view.getHeight());
        float beginXOffset = 0;
        float endXOffset = -view.getProgress();
        animateBounds(view, beginBounds, endBounds, beginXOffset, endXOffset, null);
    }

    private void halfSlideInFromRight(WaveformLightView view) {
        // Grows the free view from an empty rectangle to a slice 30% wide drawn at the right edge.
        // With width 1000, bounds right goes from 0 to 300 while the canvas offset moves from 1000
        // to 700, so the slice ends flush with the right side.
        RectF beginBounds = new RectF(0, 0, 0, view.getHeight());
        RectF endBounds = new RectF(0, 0, view.getWidth() * CLIP_PART, view.getHeight());
        float beginXOffset = view.getWidth();
        float endXOffset = view.getWidth() - view.getWidth() * CLIP_PART;
        animateBounds(view, beginBounds, endBounds, beginXOffset, endXOffset, null);
    }

    private void slideOutToLeft(WaveformLightView viewLeft) {
        slideOutToLeft(viewLeft, null);
    }

    private void slideInFromRight(WaveformLightView viewRight) {
        // Starts from whatever bounds and offset the half slide left behind, so it continues that
        // motion to the full width at offset 0.
        RectF beginBounds = viewRight.getBounds();
        RectF endBounds = new RectF(0, 0, viewRight.getWidth(), viewRight.getHeight());
        float beginXOffset = viewRight.getCanvasXOffset();
        float endXOffset = 0;
        animateBounds(viewRight, beginBounds, endBounds, beginXOffset, endXOffset, null);
    }

    private void slideOutToLeft(WaveformLightView viewLeft, Animator.AnimatorListener listener) {
        // The bounds stay as they are; only the offset moves, to minus the width, which pushes the
        // drawn content fully off the left side.
        RectF beginBounds = viewLeft.getBounds();
        RectF endBounds = viewLeft.getBounds();
        float beginXOffset = viewLeft.getCanvasXOffset();
        float endXOffset = -viewLeft.getWidth();
        animateBounds(viewLeft, beginBounds, endBounds, beginXOffset, endXOffset, listener);
    }

    private void animateBounds(WaveformLightView view, RectF beginBounds, RectF endBounds,
            float beginXOffset, float endXOffset, Animator.AnimatorListener listener) {
        // ObjectAnimator sets these properties by name, so the view must expose setters for
        // boundsL, boundsR and canvasXOffset; renaming those setters breaks the animation.
        ObjectAnimator animator = ObjectAnimator
                .ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("boundsL", beginBounds.left, endBounds.left),
                PropertyValuesHolder.ofFloat("boundsR", beginBounds.right, endBounds.right),
                PropertyValuesHolder.ofFloat("canvasXOffset", beginXOffset, endXOffset));
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Invalidates on every frame so the new bounds and offset are redrawn.
        animator.addUpdateListener(animation -> view.invalidate());

        if (listener != null) {
            animator.addListener(listener);
        }

        animator.start();
    }

    private WaveformLightView getCurrentWaveform() {
        // Null before the first toggle, so the left view acts as current and the right one as
        // free.
        return current != null ? current : waveformLeft;
    }

    private WaveformLightView getFreeWaveform() {
        return free != null ? free : waveformRight;
    }

    /**
     * Role holders, set only by toggle; both stay null until the first swap.
     */
    WaveformLightView current;
    WaveformLightView free;

    /**
     * Swaps the two roles; calling it twice restores the original assignment.
     */
    public synchronized void toggle() {
        Timber.tag(TAG).v("toggle()");
        WaveformLightView previousCurrent;
        previousCurrent = getCurrentWaveform();
        current = getFreeWaveform();
        free = previousCurrent;
    }

    private void dumpViews() {
        Timber.tag(TAG).v("VIEWS: current: " + getCurrentWaveform().getTag().toString() + ", visible: "
                + getCurrentWaveform().getVisibility() + ", free: " + getFreeWaveform().getTag().toString()
                + ", visible: " + getFreeWaveform().getVisibility());
    }

    private void showIcon() {
        ivTransitionIcon.setVisibility(VISIBLE);
        // The icon shrinks from three times its size to normal while fading in; hideIcon plays the
        // reverse and then hides it.
        scaleAndAlphaAnimation(ivTransitionIcon, 3, 1, 0, 1, null);
    }

    private void hideIcon() {
        scaleAndAlphaAnimation(ivTransitionIcon, 1, 3, 1, 0, new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ivTransitionIcon.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void scaleAndAlphaAnimation(View view, float scalePropStart, float scalePropEnd,
            float alphaPropStart, float alphaPropEnd, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scalePropStart, scalePropEnd),
                PropertyValuesHolder.ofFloat("scaleY", scalePropStart, scalePropEnd),
                PropertyValuesHolder.ofFloat("alpha", alphaPropStart, alphaPropEnd));
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (listener != null) {
            animator.addListener(listener);
        }

        animator.start();
    }

    public boolean isExpanded() {
        // Exact pixel comparison. While the height animation sits between its ends, neither
        // isExpanded nor isCollapsed is true, so expand and collapse calls made during it are
        // ignored.
        return getHeight() == Utils.pxFromDp(getContext(), MAX_HEIGHT);
    }

    public boolean isCollapsed() {
        return getHeight() == Utils.pxFromDp(getContext(), MIN_HEIGHT);
    }

    public void expand() {
        if (isCollapsed()) {
            animateHeight(this, Utils.pxFromDp(getContext(), MIN_HEIGHT), Utils.pxFromDp(getContext(), MAX_HEIGHT));
        }
    }

    public void collapse() {
        if (isExpanded()) {
            animateHeight(this, Utils.pxFromDp(getContext(), MAX_HEIGHT), Utils.pxFromDp(getContext(), MIN_HEIGHT));
        }
    }

    private void animateHeight(final View view, int from, int to) {
        ValueAnimator animation = ValueAnimator.ofInt(from, to);
        // Sets the layout height on each frame and requests a layout, because height is not an
        // animatable view property.
        animation.addUpdateListener(valueAnimator -> {
            int value = (Integer) valueAnimator.getAnimatedValue();
            view.getLayoutParams().height = value;
            view.requestLayout();
        });

        // Fades out when shrinking (from > to) and fades in when growing, alongside the height
        // change.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", from > to ? 1.0f : 0, from > to ? 0 : 1.0f);

        AnimatorSet set = new AnimatorSet();
        // The duration applies to both the height animator and the alpha animator.
        set.setDuration(300);
        set.playTogether(animation, alpha);
        set.start();
    }

    /**
     * Fraction of the view width that a waveform shows during the half slides.
     */
    private static final float CLIP_PART = 0.3f;
    private static final int ANIM_DURATION = 500;
    /**
     * Heights are in dp and are converted to pixels with Utils.pxFromDp before use.
     */
    private static final int MAX_HEIGHT = 176;
    private static final int MIN_HEIGHT = 0;

}
