/*
 * A LinearLayout that keeps its alpha in a field and hands it to its children instead of applying
 * it to itself; getAlpha returns that stored value, which starts at 1.
 */
package com.inqbarna.splyce.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AlphaForwarderLinearLayout extends LinearLayout {
    private float mAlpha;

    public AlphaForwarderLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _init();
    }

    public AlphaForwarderLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public AlphaForwarderLinearLayout(Context context) {
        super(context);
        _init();
    }

    private void _init() {
        mAlpha = 1.f;
    }

    @Override
    public float getAlpha() {
        return mAlpha;
    }

    /**
     * super.setAlpha is never called, so the layout's own drawing keeps full opacity. Only
     * children present at the call get the value, and a child added later keeps its own alpha
     * until the next call.
     */
    @Override
    public void setAlpha(float alpha) {
        mAlpha = alpha;
        final int count = getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                getChildAt(i).setAlpha(mAlpha);
            }
        }
    }
}
