// Stand-in for the Philips Hue SDK (a device): colour conversion helper. calculateXY turns an
// Android colour into CIE 1931 xy with the plain sRGB (D65) formulas.
package com.philips.lighting.hue.sdk.utilities.impl;

public class PHUtilitiesHelper {

    public PHUtilitiesHelper() {
    }

    /**
     * CIE xy of an sRGB colour (alpha ignored). The model number is accepted but the stand-in's
     * lamps all take the full xy range, so it does not change the result. Black, which has no
     * chromaticity, gives the D65 white point.
     */
    public float[] calculateXY(int color, String modelNumber) {
        // The model number goes unread; the Hue SDK instead uses it to move colours outside that
        // lamp's gamut onto the gamut edge.
        final double r = linear(((color >> 16) & 0xff) / 255.0);
        final double g = linear(((color >> 8) & 0xff) / 255.0);
        final double b = linear((color & 0xff) / 255.0);

        final double x = 0.4124 * r + 0.3576 * g + 0.1805 * b;
        final double y = 0.2126 * r + 0.7152 * g + 0.0722 * b;
        final double z = 0.0193 * r + 0.1192 * g + 0.9505 * b;
        final double sum = x + y + z;
        if (sum <= 0) {
            return new float[] {0.3127f, 0.3290f};
        }
        return new float[] {round4(x / sum), round4(y / sum)};
    }

    private static double linear(double c) {
        return c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
    }

    private static float round4(double v) {
        return (float) (Math.round(v * 10000.0) / 10000.0);
    }
}
