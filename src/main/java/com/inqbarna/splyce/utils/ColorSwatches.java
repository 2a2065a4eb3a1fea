/*
 * Turns a value inside a settable range into a colour sampled from a theme's gradient image.
 * createSwatches picks the image asset by theme style id, falling back to the 01A image for any id
 * not listed, and keeps the image's first pixel column, top to bottom, as the colour table.
 * updateRange sets the bounds, and getColorForValue maps a value linearly onto the table.
 * createSwatches must run before any in-range value is looked up.
 */
package com.inqbarna.splyce.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.inqbarna.splyce.R;

import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class ColorSwatches {
    private static final String TAG = "ColorSwatches";
    private final Context context;

    private int[] colors;

    private int max = 0;
    private int min = 0;

    public ColorSwatches(Context context) {
        this.context = context;
    }

    public void createSwatches(int themeResId) {
        String file = "01A_splice.png";
        switch (themeResId) {
            case R.style.Theme_04A:
                file = "04A_splice.png";
                break;
            case R.style.Theme_05A:
                file = "05A_splice.png";
                break;
            case R.style.Theme_06A:
                file = "06A_splice.png";
                break;
            case R.style.Theme_07A:
                file = "07A_splice.png";
                break;
            case R.style.Theme_08A:
                file = "08A_splice.png";
                break;
            case R.style.Theme_09A:
                file = "09A_splice.png";
                break;
            case R.style.Theme_10A:
                file = "10A_splice.png";
                break;
            case R.style.Theme_02A:
                file = "02A_splice.png";
                break;
            case R.style.Theme_03A:
                file = "03A_splice.png";
                break;
        }
        decodeBitmap(file);
    }

    /**
     * In every case the stream is closed and the decoded bitmap recycled. The colour table is a
     * separate int array, so it outlives the bitmap. If the asset cannot be opened, the previous
     * table stays in place.
     */
    private void decodeBitmap(String file) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getAssets().open("themes/" + file);
            bitmap = BitmapFactory.decodeStream(is);
            createSwatchesFromBitmap(bitmap);
        } catch (IOException e) {
            Timber.e(e, "Auto-captured error log block");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Timber.e(e, "Auto-captured error log block");
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    private void createSwatchesFromBitmap(Bitmap bitmap) {
        Bitmap gradient = Bitmap.createBitmap(bitmap, 0, 0, 1, bitmap.getHeight()); // only the first pixel column is used

        int w = gradient.getWidth();
        int h = gradient.getHeight();
        // With width 1, the array holds one colour per row, and index 0 is the top pixel.
        int[] pixels = new int[w * h];

        gradient.getPixels(pixels, 0, w, 0, 0, w, h);
        this.colors = pixels;

        gradient.recycle();
    }

    public void updateRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public int getColorForValue(int value) {
        return calculateColor(value, min, max);
    }

    private int calculateColor(int val, int min, int max) {
        int ret = 0; // 0 when out of range

        if (val >= min && val <= max) {
            int idx = 0;

            final int range = max - min;

            // When min equals max, every matching value maps to index 0. Otherwise the index is
            // scaled with integer division: min 0, max 100 and a 256-entry table put 50 at 50 ×
            // 255 / 100 = 127.
            if (range != 0) {
               idx = ((val - min) * (this.colors.length - 1)) / range;
            }

            ret = this.colors[idx];
        }

        return ret;
    }
}
