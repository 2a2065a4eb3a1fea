/*
 * Computes the signed shortest offset from x to y when both positions are folded into one
 * repeating interval, such as a beat length. The offset may go forward or wrap around the
 * interval's end.
 */
package com.inqbarna.soundlib;

class DistanceHelper {

    static class ModFResult {
        double intPart;
        double fracPart;
    }

    /**
     * The int cast truncates toward zero, so the fraction keeps the sign of the input: -1.25 gives
     * an integer part of -1 and a fraction of -0.25.
     */
    static ModFResult modff(double inValue) {
        ModFResult rval = new ModFResult();
        rval.intPart = (int)inValue;
        rval.fracPart = inValue - rval.intPart;
        return rval;
    }

    static double getMinDistance(final double inX, final double inY, final double intervalSize) {
        ModFResult xRet = modff(inX / intervalSize);
        ModFResult yRet = modff(inY / intervalSize);

        xRet.fracPart *= intervalSize;
        yRet.fracPart *= intervalSize;

        // Computed fractionals are 0.5 == a semibeat = 1/2 beat
        // Multiplied by interval size they represent ms of the desired interval size
        // beat if interval size is 60/BPM
        if (xRet.fracPart < 0) {
            xRet.fracPart += intervalSize;
        }

        if (yRet.fracPart < 0) {
            yRet.fracPart += intervalSize;
        }

        double normalRest = yRet.fracPart - xRet.fracPart;

        double spinRest;
        if (xRet.fracPart < yRet.fracPart) {
            spinRest = (yRet.fracPart - intervalSize) - xRet.fracPart;
        } else {
            spinRest = (yRet.fracPart + intervalSize) - xRet.fracPart;
        }

        // Example with interval 1, x 0.9 and y 0.1: the direct difference is -0.8 and the wrapped
        // one is 1.1 - 0.9 = 0.2, so 0.2 is returned.
        return Math.abs(normalRest) < Math.abs(spinRest) ? normalRest : spinRest;
    }


}
