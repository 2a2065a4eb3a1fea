/*
 * Renders a track's waveform as a striped, partly lit bar, or shows a loading ring while no
 * segmentation is set. The waveform and a horizontal stripe mask are each painted once into
 * bitmaps the size of the view, either when a segmentation arrives or lazily in onDraw. onDraw
 * then combines them in three passes: a faint striped copy over the full width, the gaps filled in
 * up to playableLength, and a full-opacity copy up to progress. All drawing is shifted by
 * canvasXOffset and clipped to the bounds, which start at zero size, so nothing shows until
 * initBounds or reset sets them.
 */
package com.inqbarna.splyce.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.View;

import com.inqbarna.soundlib.automixer.TrackWaveformSegmentation;
import com.inqbarna.splyce.utils.Utils;

public class WaveformLightView extends View {

    private static final String TAG = "WaveformLightView";

    /**
     * Alpha of the faint waveform passes, 90 of MAX_ALPHA's 255.
     */
    private final static int DEFAULT_ALPHA = 90;
    private final static int MAX_ALPHA = 255;

    private Bitmap waveformBitmap;
    private Bitmap pattern;

    private Paint paintProgress;
    private final Paint paintPattern;
    private final Paint paintTransparentBitmap;
    private final Paint paintRegularBitmap;

    /**
     * DST_IN keeps the layer's existing pixels only where the pattern is opaque, which masks the
     * waveform to the stripes. DST_OUT keeps them only where the pattern is transparent, which
     * leaves the gaps between stripes.
     */
    private static final Xfermode modePattern = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private static final Xfermode modeReversePattern = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    private TrackWaveformSegmentation waveformSegment;
    private TrackWaveformSegmentation.SegmentPointInfo info;
    private Paint paint;

    /**
     * progress and playableLength are pixel widths measured from x = 0 of the translated canvas,
     * and are derived from fractions of the view width.
     */
    private int progress;
    private int playableLength;
    private float canvasXOffset;

    /**
     * Radius of the loading ring: 24 dp converted to pixels in initView.
     */
    private int RADIUS;

    /**
     * Clip rectangle in translated canvas coordinates. All four values are zero until initBounds
     * or reset runs, which leaves onDraw with an empty clip.
     */
    private float boundsL;
    private float boundsR;
    private float boundsT;
    private float boundsB;


    private RectF oval;
    /**
     * BPM computation progress on a 0–100 scale, drawn as an arc only while no segmentation is
     * set.
     */
    private double bpmComputationPercent;

    public WaveformLightView(Context context) {
        super(context);
        initView();
        paintPattern = new Paint();
        this.paintPattern.setStyle(Paint.Style.FILL);
        paintTransparentBitmap = new Paint();
        paintRegularBitmap = new Paint();
    }

    public WaveformLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        paintPattern = new Paint();
        this.paintPattern.setStyle(Paint.Style.FILL);
        paintTransparentBitmap = new Paint();
        paintRegularBitmap = new Paint();
    }

    public WaveformLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        paintPattern = new Paint();
        this.paintPattern.setStyle(Paint.Style.FILL);
        paintTransparentBitmap = new Paint();
        paintRegularBitmap = new Paint();
    }

    /**
     * Each constructor calls this before assigning the final paints, so it sets up only the
     * non-final fields: the line paint, paintProgress, the ring radius, the arc rectangle and the
     * segment info.
     */
    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        paintProgress = new Paint();
        paintProgress.setAntiAlias(true);
        paintProgress.setColor(Color.WHITE);
        paintProgress.setStyle(Paint.Style.STROKE);
        float strokeWidth = Utils.pxFromDp(getContext(), 6);
        paintProgress.setStrokeWidth(strokeWidth);

        RADIUS = Utils.pxFromDp(getContext(), 24);

        oval = new RectF();
        info = TrackWaveformSegmentation.createSegmentPointInfo();
    }

    public void initBounds(int w, int h) {
        boundsL = 0.0f;
        boundsT = 0.0f;
        boundsR = w;
        boundsB = h;
    }

    public void setBoundsL(float boundsL) {
        this.boundsL = boundsL;
    }

    public void setBoundsR(float boundsR) {
        this.boundsR = boundsR;
    }

    public void setCanvasXOffset(float xOffset) {
        canvasXOffset = xOffset;
    }

    public float getCanvasXOffset() {
        return canvasXOffset;
    }

    public RectF getBounds() {
        return new RectF(boundsL, boundsT, boundsR, boundsB);
    }

    /**
     * Skipped while the view has no width or height (before layout, or while the group is
     * collapsed). onDraw then builds the bitmaps lazily.
     */
    private void createWaveformBitmap() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The waveform lines are drawn once here, and onDraw only copies the bitmap, so the lines
        // are never redrawn there.
        waveformBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(waveformBitmap);

        drawWaveform(canvas, paint);

        // The stripe mask has the same size as the waveform, so the two line up pixel for pixel
        // when onDraw combines them.
        pattern = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas patternCanvas = new Canvas(pattern);
        drawPattern(patternCanvas, paintPattern);
    }

    private void clearWaveformBitmap() {
        if (waveformBitmap != null) {
            waveformBitmap.recycle();
            waveformBitmap = null;
        }
    }

    /**
     * Draws one vertical line per pixel column, centred on the horizontal midline. Its height is
     * scaled by the segment's scale and it takes the segment's colour.
     */
    private void drawWaveform(final Canvas canvas, final Paint paint) {
        float width = canvas.getWidth();
        int height = canvas.getHeight();

        for (int i = 0; i < width; i++) {
            // The column fraction is rounded to hundredths, so there are at most 101 distinct
            // lookups. On a 500 px canvas, column 3 gives 3/500 = 0.006, which rounds to 0.01, and
            // about five neighbouring columns share each value.
            float widthPercent = roundToHundredths((i) / width);
            info = waveformSegment.getInfoForSegmentAtPercent(widthPercent, info);

            float h = height * info.scale;
            // A segment with a scale near zero still gets a 1 px line, so the bar has no holes.
            if (h < 1) {
                h = 1;
            }

            // Centres the line: with height 100 and scale 0.4, h = 40, top = 30 and bottom = 70.
            final float top = (height - h) / 2;
            final float bottom = height - top;
            final float xPosition = i;

            // Only the RGB channels of info.color are used, and its alpha is replaced by
            // MAX_ALPHA.
            paint.setARGB(MAX_ALPHA, red(info.color), green(info.color), blue(info.color));
            canvas.drawLine(xPosition, top, xPosition, bottom, paint);
        }
    }

    private float roundToHundredths(float v) {
        return Math.round(v * 100) / 100.0f;
    }

    private void drawPattern(final Canvas canvas, final Paint paint) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Stripe thickness and gap are both avg, which is a 119th of the height with a minimum of
        // 1 px. For height 240, avg = 2, and 60 stripes start at y = 0, 4, …, 236.
        int avg = height / 119;
        if (avg <= 0) {
            avg = 1;
        }

        paint.setColor(Color.WHITE);

        for (int i = 0; i < height / (avg * 2); i++) {
            int yPos = i * 2 * avg;
            canvas.drawRect(0, yPos, width, yPos + avg, paint);
        }
    }

    private void drawBounds(final  Canvas canvas, final Paint paint) {
        canvas.drawRect(boundsL, boundsT, boundsR, boundsB, paint);
    }

    /**
     * Builds the bitmaps, or recycles the waveform bitmap when given null. It also resets progress
     * to 0 and playableLength to the current width, which is 0 before layout.
     */
    public void setWaveformSegmentation(TrackWaveformSegmentation segmentation) {
        waveformSegment = segmentation;
        if (segmentation != null) {
            createWaveformBitmap();
        } else {
            clearWaveformBitmap();
        }
        progress = 0;
        playableLength = getWidth();
        invalidate();
    }

    public void setPlayPercent(float percent, float lengthP){
        // Only positive fractions are applied, so 0 leaves the previous value in place. For
        // example, percent 0.25 on a 400 px view gives progress 100.
        if (percent > 0) this.progress = Math.round(percent * getWidth());
        if (lengthP > 0) this.playableLength = Math.round(lengthP * getWidth());
        invalidate();
    }

    public void setBPMComputationPercent(double percent) {
        bpmComputationPercent = percent;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (getVisibility() != VISIBLE) {
            return;
        }
        int saveCount = canvas.save();

        // The translation comes before the clip, so the bounds are read in the shifted coordinate
        // space.
        canvas.translate(canvasXOffset, 0);
        canvas.clipRect(boundsL, boundsT, boundsR, boundsB);

        if (waveformSegment == null) {
            // Without a segmentation, a faint full ring is drawn at the centre of the bounds. On
            // top of it, an opaque arc runs clockwise from the top for the BPM percentage; for
            // example, 25 sweeps 90 degrees.
            paintProgress.setAlpha(50);
            canvas.drawCircle((boundsL + boundsR) / 2, (boundsT + boundsB) / 2, RADIUS, paintProgress);

            if (bpmComputationPercent > 0) {
                paintProgress.setAlpha(MAX_ALPHA);
                oval.set((boundsL + boundsR) / 2 - RADIUS,
                        (boundsT  + boundsB) / 2 - RADIUS,
                        (boundsL  + boundsR) / 2  + RADIUS,
                        (boundsT  + boundsB) / 2 + RADIUS );
                canvas.drawArc(oval, -90f, 360f * ((float) bpmComputationPercent / 100f), false, paintProgress);
            }
            // Restores before the early return, so the translation and clip do not carry over to
            // later drawing on this canvas.
            canvas.restoreToCount(saveCount);
            return;
        }

        if (waveformBitmap == null) {
            // lazy creation of waveform bitmap
            createWaveformBitmap();
        }
        // An offscreen layer is needed so that DST_IN masks only the waveform just drawn, not
        // whatever lies under the view.
        int restoreRegular = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        paintTransparentBitmap.setAlpha(DEFAULT_ALPHA);
        canvas.drawBitmap(waveformBitmap, 0, 0, paintTransparentBitmap);

        paintTransparentBitmap.setXfermode(modePattern);
        paintTransparentBitmap.setAlpha(MAX_ALPHA);
        canvas.drawBitmap(pattern, 0, 0, paintTransparentBitmap);
        paintTransparentBitmap.setXfermode(null);

        canvas.restoreToCount(restoreRegular);

        // Clips accumulate until restoreToCount(saveCount), so each later pass is limited to this width.
        canvas.clipRect(0, 0, playableLength, getHeight());

        // Second pass: the faint waveform with the stripes cut out fills the gaps, so up to
        // playableLength the faint bar appears solid.
        int restoreTransparent = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        paintTransparentBitmap.setAlpha(DEFAULT_ALPHA);
        canvas.drawBitmap(waveformBitmap, 0, 0, paintTransparentBitmap);
        paintTransparentBitmap.setXfermode(modeReversePattern);
        paintTransparentBitmap.setAlpha(MAX_ALPHA);
        canvas.drawBitmap(pattern, 0, 0, paintTransparentBitmap);
        paintTransparentBitmap.setXfermode(null);

        canvas.restoreToCount(restoreTransparent);

        // This clip intersects the playableLength clip, so the opaque copy covers the smaller of
        // progress and playableLength.
        canvas.clipRect(0, 0, progress, getHeight());

        // Third pass, at full opacity and with no transfer mode, marks the played part.
        canvas.drawBitmap(waveformBitmap, 0, 0, paintRegularBitmap);

        canvas.restoreToCount(saveCount);
    }

    /**
     * Keeps the segmentation but drops the waveform bitmap, so the next onDraw rebuilds it if a
     * segmentation is set. The bounds return to the full view size.
     */
    public void reset() {
        clearWaveformBitmap();
        initBounds(getWidth(), getHeight());
        progress = 0;
        playableLength = getWidth();
        canvasXOffset = 0;
        bpmComputationPercent = 0;
        invalidate();
    }

    /**
     * Channel helpers for an ARGB int: 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
     */
    private static int blue(final int color) {
        return color & 0xFF;
    }

    private static int green(final int color) {
        return (color & 0xFF00) >> 8;
    }

    private static int red(final int color) {
        return (color & 0xFF0000) >> 16;
    }
}
