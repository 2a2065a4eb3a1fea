/*
 * Shows one track of a list as a swipeable row and turns gestures into calls on the injected mixer
 * controller. Swiping fades the row by distance. Once the swipe fully opens, the row snaps shut
 * and either removes the track (right edge) or auto-sorts it (left edge). A tap on a closed row
 * skips playback to its position and posts a click event on the bus. setTrack must run on every
 * bind so that position, texts, bpm color and any leftover fade are refreshed.
 */
package com.inqbarna.splyce.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.swipe.SwipeLayout;
import com.inqbarna.splyce.App;
import com.inqbarna.splyce.R;
import com.inqbarna.splyce.events.SongClickEvent;
import com.inqbarna.splyce.model.Track;
import com.inqbarna.splyce.music.MixerController;
import com.inqbarna.splyce.utils.ColorSwatches;
import com.inqbarna.splyce.utils.ProgressBarExt;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import timber.log.Timber;

public class TrackRow extends SwipeLayout
        implements View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "TrackRow";

    @BindView(R.id.title)
    TextView tvTitleSong;

    @BindView(R.id.album_artist)
    TextView tvAlbumArtist;

    @BindView(R.id.bpm)
    TextView tvBpm;

    @BindView(R.id.progressBar)
    ProgressBar pbAnalyze;

    @Inject
    MixerController controller;

    @Inject
    Bus bus;

    @Inject
    ColorSwatches colorSwatches;

    /**
     * Index from the last setTrack call; every controller call uses it, so it must match the list
     * position of the bound track.
     */
    private int position;

    private DecelerateInterpolator interpolator;

    /**
     * True between the start and end of the fade-in started by setTrack, so repeated binds during
     * the fade don't stack new animators.
     */
    private boolean isAnimating;



    public TrackRow(Context context) {
        super(context);
        initView();
    }

    public TrackRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TrackRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        interpolator = new DecelerateInterpolator(2.0f);

        LayoutInflater.from(getContext()).inflate(R.layout.row_track_internal, this, true);
        ButterKnife.bind(this);

        setShowMode(ShowMode.PullOut);

        setOnClickListener(this);
        setOnLongClickListener(this);
        addSwipeListener(listener);

        // Skipped when rendered in the layout editor, so the injected fields stay null there and
        // must not be touched in preview.
        if (!isInEditMode()) {
            App.getInstance().androidInjector().inject(this);
        }
    }

    private final SwipeLayout.SwipeListener listener = new SwipeLayout.SwipeListener() {
        @Override
        public void onStartOpen(SwipeLayout swipeLayout) {
        }

        @Override
        public void onOpen(SwipeLayout swipeLayout) {
            // Posted so that the close and the controller call run after the swipe layout finishes
            // its open callback; closing without animation resets the row while the action changes
            // the list.
            post(() -> {
                close(false, false);
                startAction();
            });
        }

        @Override
        public void onStartClose(SwipeLayout swipeLayout) {
        }

        @Override
        public void onClose(SwipeLayout swipeLayout) {
        }

        @Override
        public void onUpdate(SwipeLayout swipeLayout, int leftOffset, int topOffset) {
            // Maps swipe distance to opacity. With width 400 and offset -200, percent is 0.5, and
            // the decelerate curve with factor 2, 1 - (1 - 0.5)^4, gives alpha 0.9375, so the row
            // fades mostly near the end of the swipe.
            float percent = 1.0f - Math.abs(leftOffset) / (float) getWidth();
            float alpha = interpolator.getInterpolation(percent);
            setAlpha(alpha);

            // Clears the press highlight once a drag is under way, so the row doesn't look tapped
            // while swiping.
            if (isPressed()) {
                setPressed(false);
            }
        }

        @Override
        public void onHandRelease(SwipeLayout swipeLayout, float xvel, float yvel) {
        }
    };

    private void startAction() {
        // The drag edge picks the action; any other edge does nothing.
        if (getDragEdge() == DragEdge.Right) {
            Timber.tag(TAG).v("remove: %s", position);
            controller.removeTrack(position);
        } else if (getDragEdge() == DragEdge.Left) {
            Timber.tag(TAG).v("auto_sort: %s", position);
            controller.autoSortTrack(position);
        }
    }

    public void setTrack(Track track, int position) {
        this.position = position;

        // A row reused after a swipe can still be faded; this brings it back to full opacity over
        // 500 ms.
        if (getAlpha() < 1.0f && !isAnimating) {
            setAlphaWithAnimation();
        }

        setTextIfNeeded(tvTitleSong, track.getTitle());
        setTextIfNeeded(tvAlbumArtist, track.getAlbum() + "-" + track.getArtist());

        ProgressBarExt.setAnalyzedProgress(pbAnalyze, track, tvBpm);

        // Bpm is truncated, not rounded: 127.8 shows as 127, and zero or negative bpm shows empty
        // text.
        if (track.getBpm() > 0) {
            setTextIfNeeded(tvBpm, String.format("%d", (int) track.getBpm()));
        } else {
            setTextIfNeeded(tvBpm, "");
        }

        // The color is keyed on the same truncated bpm, so a track with no bpm gets the color for
        // 0.
        setBackgroundColor(colorSwatches.getColorForValue((int) track.getBpm()));
    }

    private void setAlphaWithAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1.0f);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator(1.5f));
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the row is open or mid-swipe.
        if (getOpenStatus() != Status.Close) {
            return;
        }

        controller.skipToPosition(position);
        bus.post(new SongClickEvent());
    }

    @Override
    public boolean onLongClick(View view) {
        // A closed row takes the long press (the list's drag starts on it), so no click follows.
        return getOpenStatus() == Status.Close;
    }

    /**
     * Skips setText when the shown text already matches, avoiding a needless update on rebinds.
     */
    private void setTextIfNeeded(TextView textView, String text) {
        if (!textView.getText().toString().equals(text)) {
            textView.setText(text);
        }
    }

}
