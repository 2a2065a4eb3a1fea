/*
 * Drags a top panel open and closed by moving its top margin between minus its height (closed) and
 * 0 (open). onTouch tells a tap from a vertical drag using the touch slop and follows the finger
 * while dragging. On release it hands the vertical speed to reallocatePanel, which animates the
 * margin to one end. open and close run the same animation at the minimum speed. Every margin
 * change and every settle goes through setState, which records the state and notifies the
 * listener.
 */
package com.inqbarna.splyce.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideController implements View.OnTouchListener {
    private final int touchSlop;
    /**
     * Both limits are scaled by 1/70 and then used as speeds in pixels per millisecond.
     */
    private final float minimumFlingVelocity;
    private final float maximumFlingVelocity;

    private final View topPanel;
    private final onSliderStateChanged stateChangedListener;
    private VelocityTracker velocityTracker;
    private ValueAnimator animator;
    /**
     * True once the gesture has become a panel drag; from then on each move shifts the margin.
     */
    private boolean interesantTouch;
    /**
     * Y of the last applied drag step. Before a drag begins it stays at the down point, so the
     * slop is measured from there.
     */
    private int currentY;
    /**
     * True while the gesture can still count as a tap; any move past the slop on either axis
     * clears it.
     */
    private boolean click;
    private int currentX;

    private SliderState state;

    /**
     * The state as of the last setState call, or the one passed to the constructor before any
     * call.
     */
    public SliderState getState() {
        return state;
    }

    public SlideController(Context context, View topPanel, SliderState state, onSliderStateChanged stateChangedListener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity()/ 70.f;
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity()/70.f;
        this.state = state;

        this.topPanel = topPanel;
        this.stateChangedListener = stateChangedListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            // A new touch stops any running settle, so the finger takes over the panel where it
            // currently is.
            case MotionEvent.ACTION_DOWN:
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
                interesantTouch = false;
                click = true;
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            // Cancel is handled like a release, so a cancelled gesture that never moved still
            // reports onClicked.
            case MotionEvent.ACTION_UP:
                if (interesantTouch) {
                    // Units of 1 give pixels per millisecond, capped at maximumFlingVelocity; a
                    // positive value means the finger moved down.
                    velocityTracker.computeCurrentVelocity(1, maximumFlingVelocity);
                    float initialVelocity = velocityTracker.getYVelocity();
                    reallocatePanel(initialVelocity);
                } else if (click) {
                    if (stateChangedListener != null)
                        stateChangedListener.onClicked();
                }
                // The tracker is released after each gesture, and a new one is obtained on the
                // next event.
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_MOVE:
                int rawY = (int) event.getRawY();
                // Positive when the finger has moved up since currentY.
                int dif = currentY - rawY;
                if (!interesantTouch) {
                    int current = ((ViewGroup.MarginLayoutParams) topPanel.getLayoutParams()).topMargin;
                    // Upward travel starts a drag only if the panel is not fully closed, and
                    // downward travel only if it is not fully open. With height 600 at margin 0,
                    // an upward move past the slop starts a drag but a downward one does not.
                    if ((dif > touchSlop && current > -topPanel.getHeight()) || (-dif > touchSlop && current < 0)) {
                        interesantTouch = true;
                        click = false;
                    }
                    if (click && (dif > touchSlop || -dif > touchSlop || (currentX - event.getRawX()) > touchSlop || -(currentX - event.getRawX()) > touchSlop)) {
                        click = false;
                    }
                }
                if (interesantTouch) {
                    currentY = rawY;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topPanel.getLayoutParams();
                    // Moving up by dif lowers the margin by dif, clamped to [-height, 0]; height
                    // 600, margin -100 and dif 50 give -150.
                    layoutParams.topMargin = Math.min(0, Math.max(-topPanel.getHeight(), layoutParams.topMargin - dif));
                    topPanel.setLayoutParams(layoutParams);
                    setState(SliderState.DRAG);
                }
                break;
        }
        // Returning false lets the view's own touch handling see every event as well.
        return false;
    }

    public void open() {
        // Runs only when the panel is not already fully open.
        if (((ViewGroup.MarginLayoutParams) topPanel.getLayoutParams()).topMargin != 0) {
            reallocatePanel(minimumFlingVelocity);
        }
    }

    public void close(Runnable finalAction) {
        // Runs only when the panel is fully open; otherwise nothing animates and finalAction is
        // not run.
        if (((ViewGroup.MarginLayoutParams) topPanel.getLayoutParams()).topMargin == 0) {
            reallocatePanel(-minimumFlingVelocity, finalAction);
        }
    }

    private void reallocatePanel(float initialVelocity) {
        reallocatePanel(initialVelocity, null);
    }

    private void reallocatePanel(float initialVelocity, Runnable finalAction) {
        float velocity;
        int initialPosition = ((ViewGroup.MarginLayoutParams) topPanel.getLayoutParams()).topMargin;
        int finalPosition;
        // With no fling, the panel settles to the nearer end. For height 600, margin -400 gives
        // -800 < -600, so it closes, while margin -200 opens.
        if (initialVelocity == 0) {
            finalPosition = -topPanel.getHeight();
            if (initialPosition * 2 < finalPosition) {
                velocity = -minimumFlingVelocity;
            } else {
                finalPosition = 0;
                velocity = minimumFlingVelocity;
            }
        } else {
            if (initialVelocity > 0) {
                // A downward fling opens and an upward one closes, with the speed raised to at
                // least the minimum.
                velocity = Math.max(initialVelocity, minimumFlingVelocity);
                finalPosition = 0;
            } else {
                velocity = Math.min(initialVelocity, -minimumFlingVelocity);
                finalPosition = -topPanel.getHeight();
            }
        }
        // A settle still running is cancelled first, as on a touch down, so only one drives the margin.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(initialPosition, finalPosition);
        // Duration is distance over speed in ms, with a floor of 20; height 600 from margin -300
        // at 2 px/ms opens in 150 ms.
        animator.setDuration(Math.max(Math.abs(Math.round((finalPosition - initialPosition) / velocity)), 20));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int newPosition = (int) animation.getAnimatedValue();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topPanel.getLayoutParams();
            // Each frame is clamped to the same range as a finger drag and reported as DRAG.
            layoutParams.topMargin = Math.min(0, Math.max(-topPanel.getHeight(), newPosition));
            topPanel.setLayoutParams(layoutParams);
            setState(SliderState.DRAG);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Android also calls this after cancel, so a settle stopped by a new touch still
            // reports OPEN or CLOSE from the margin at that moment and runs finalAction.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (((ViewGroup.MarginLayoutParams) topPanel.getLayoutParams()).topMargin == 0) {
                    setState(SliderState.OPEN);
                } else {
                    setState(SliderState.CLOSE);
                }
                if (finalAction != null) {
                    finalAction.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void setState(SliderState state) {
        this.state = state;
        if (stateChangedListener != null) {
            switch (state) {
                case OPEN:
                    stateChangedListener.onOpened();
                    break;
                case CLOSE:
                    stateChangedListener.onClosed();
                    break;
                case DRAG:
                    // Passes the closed fraction: 0 at margin 0 and 1 at minus the height; margin
                    // -150 with height 600 gives 0.25.
                    stateChangedListener.onDragged(-((ViewGroup.MarginLayoutParams) topPanel.getLayoutParams()).topMargin / ((float) topPanel.getHeight()));
                    break;
            }
        }
    }

    private void tryOpen() {
    }

    public enum SliderState {
        OPEN {
            @Override
            public String toString() {
                return "OPEN";
            }
        }, CLOSE {
            @Override
            public String toString() {
                return "CLOSE";
            }
        }, DRAG {
            @Override
            public String toString() {
                return "DRAG";
            }
        }
    }

    public interface onSliderStateChanged {
        void onClicked();

        void onOpened();

        void onClosed();

        /**
         * closedFraction runs from 0 when fully open to 1 when fully closed.
         */
        void onDragged(float closedFraction);
    }
}
