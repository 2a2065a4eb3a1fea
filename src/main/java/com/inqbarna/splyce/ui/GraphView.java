/*
 * Draws a bar chart of a list of doubles. updateValues stores the list, recomputes its largest and
 * smallest values and requests a redraw. onDraw then lays bars across the padded area, scaled so
 * the largest value reaches the top. Bar width, gaps and how many values are skipped depend on the
 * gv_spaceProportion fraction and the gv_minBarWidth dimension read from XML. In the layout
 * editor, ten random values from 60 to 139 are shown.
 */
package com.inqbarna.splyce.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.inqbarna.splyce.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This class shows a histogram containing data provided by
 * {@link #updateValues(List)}. The histogram is represented as set of rects
 * each with its height based on its corresponding value.
 */
public class GraphView extends View {
    private static final boolean DEBUG_BORDER = false;
    private static final int DEFAULT_MIN_WIDTH = 1;
    private static final float DEFAULT_SPACE_PROPORTION = 0.1f;

    private List<Double> values;
    private float mMin;
    private float mMax;

    private Paint paint;
    private Paint stroke;

    /**
     * Share of the drawable width given to the gaps between bars, 0.1 by default; 0.1 of 200 px
     * leaves 180 px for the bars themselves.
     */
    private float spaceProportion;
    /**
     * Narrowest bar in pixels before values start being skipped; 1 dip unless gv_minBarWidth sets
     * it.
     */
    private float minWidth;
    /**
     * One dip in pixels, the smallest gap between bars that is kept as a gap.
     */
    private float oneDipLimit;

    public GraphView(Context context) {
        super(context);

        __init(context, null, 0);
    }

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        __init(context, attrs, 0);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        __init(context, attrs, defStyleAttr);
    }

    private void __init(Context context, AttributeSet attrs, int defStyleAttr) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        minWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_MIN_WIDTH, metrics);
        oneDipLimit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStrokeWidth(oneDipLimit);
        stroke.setColor(Color.BLUE);
        stroke.setStyle(Paint.Style.STROKE);

        if (isInEditMode()) {
            ArrayList<Double> values = new ArrayList<>();
            Random r = new Random();

            for (int i = 0; i < 10; i++) {
                double value = 60 + r.nextInt(80);
                values.add(value);
            }

            updateValues(values);
        }

        spaceProportion = DEFAULT_SPACE_PROPORTION;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GraphView, defStyleAttr, 0);
            // With base and pbase both 1, a value such as 10% or 10%p reads as 0.1.
            spaceProportion = a.getFraction(R.styleable.GraphView_gv_spaceProportion, 1, 1, spaceProportion);
            minWidth = a.getDimension(R.styleable.GraphView_gv_minBarWidth, minWidth);
            a.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (values != null) {
            float leftPos = getPaddingLeft();
            float areaHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float bottomPos = getHeight() - getPaddingBottom();

            float size = values.size();
            float sizeInSpace = spaceProportion * areaWidth;
            float widthPerVal = areaWidth - sizeInSpace;
            float actualWidth = widthPerVal / size;
            float offsetPerValue = areaWidth / size;
            float step;
            float spaces = sizeInSpace / Math.max(size - 1, 1);
            // Worked case with areaWidth 200, 10 values and proportion 0.1: bars 18 px wide, slots
            // 20 px, gaps 20/9 ≈ 2.2 px. If minWidth and one dip are both 2 px, neither limit is
            // hit and the else branch runs.
            if (actualWidth < minWidth || spaces < oneDipLimit) {
                if (offsetPerValue < minWidth) {
                    // not enough room for every value: draw bars at minimum width and skip values
                    step = (size * minWidth) / areaWidth;
                    offsetPerValue = actualWidth = minWidth;
                } else {
                    // Every value still fits a minWidth slot, so each bar takes its whole slot and
                    // the gaps disappear.
                    step = 1.0f;
                    actualWidth = offsetPerValue;
                }
            } else {
                step = 1.0f;
                // Shifts the first bar by half a gap; 2.2 px gaps give a 1.1 px shift.
                leftPos += (spaces / 2);
            }


            // The index runs as a float so that a fractional step still advances; a step of 2.5
            // visits values 0, 2, 5, 7 and so on.
            for (float i = 0; (int)i < values.size(); i += step) {
                float value = values.get((int)i).floatValue();
                // The largest value reaches the top padding and 0 reaches the bottom; with
                // areaHeight 100 and mMax 140, a value of 70 starts 50 px below the top padding.
                float top = getPaddingTop() + areaHeight * (1 - (value / mMax));
                canvas.drawRect(leftPos, top, leftPos + actualWidth, bottomPos, paint);
                leftPos += offsetPerValue;
            }
        }
    }

    /**
     * Updates the entire histogram.
     *
     * @param values the new histogram
     */
    public void updateValues(List<Double> values) {
        // Keeps the caller's list itself, not a copy. Later edits to it show on the next redraw,
        // while mMax is recomputed only here.
        this.values = values;
        computeMax();
        computeMin();
        invalidate();
    }

    private void computeMax() {
        // A null list gives 0, and onDraw then draws nothing.
        if (values == null) {
            mMax = 0;
            return;
        }

        double max = Integer.MIN_VALUE;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) > max)
                max = values.get(i);
        }
        mMax = (float) max;
    }
    private void computeMin() {
        if (values == null) {
            mMin = 0;
            return;
        }

        double min = Integer.MAX_VALUE;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i) < min)
                min = values.get(i);
        }
        mMin = (float) min;
    }
}
