/*
 * Number wrapper around a mutable jog wheel reading plus a fixed wrap value. Every accessor is
 * synchronized on the instance, so one thread can call updateValue while another reads.
 */
package com.inqbarna.soundlib;

public final class JogWheelValue<T extends Number> extends Number {
    private static final long serialVersionUID = 1L;

    private T val;
    private T wrapValue;
    private double normFactor;

    public JogWheelValue(T val, T wrapValue) {
        this.val = val;
        this.wrapValue = wrapValue;
        // Captured once here; updateValue replaces only the reading, never this divisor.
        this.normFactor = wrapValue.doubleValue();
    }

    public synchronized void updateValue(T val) {
        this.val = val;
    }

    @Override
    public synchronized double doubleValue() {
        return val.doubleValue();
    }

    @Override
    public synchronized float floatValue() {
        return val.floatValue();
    }

    @Override
    public synchronized int intValue() {
        return val.intValue();
    }

    @Override
    public synchronized long longValue() {
        return val.longValue();
    }

    synchronized Number getWrapValue() {
        return wrapValue;
    }

    /**
     * Divides the current reading by the wrap value, e.g. a reading of 90 with a wrap of 360 gives
     * 0.25; a zero wrap yields infinity or NaN under double division.
     */
    synchronized double getNormalizedValue() {
        double currentValue = val.doubleValue();
        return currentValue / normFactor;
    }

}
