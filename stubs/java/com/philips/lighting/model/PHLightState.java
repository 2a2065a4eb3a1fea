// Stand-in for the Philips Hue SDK (a device): a light state. Every field is optional (null = not
// set / not sent), as the app uses it: it boxes isOn() and sets only the fields it sends.
package com.philips.lighting.model;

public class PHLightState {
    private Boolean on;
    private Integer hue;
    private Integer brightness;
    private Integer saturation;
    private Integer transitionTime;
    private Float x;
    private Float y;

    public PHLightState() {
    }

    /** Null when the state does not say. */
    public Boolean isOn() {
        return on;
    }

    public void setOn(Boolean on) {
        this.on = on;
    }

    /** 0..65535. */
    public Integer getHue() {
        return hue;
    }

    public void setHue(Integer hue) {
        this.hue = hue;
    }

    /** 0..254. */
    public Integer getBrightness() {
        return brightness;
    }

    public void setBrightness(Integer brightness) {
        this.brightness = brightness;
    }

    /** 0..254. */
    public Integer getSaturation() {
        return saturation;
    }

    public void setSaturation(Integer saturation) {
        this.saturation = saturation;
    }

    /** In steps of 100 ms. */
    public Integer getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(Integer transitionTime) {
        this.transitionTime = transitionTime;
    }

    /** CIE x, 0..1. */
    public Float getX() {
        return x;
    }

    public void setX(Float x) {
        this.x = x;
    }

    /** CIE y, 0..1. */
    public Float getY() {
        return y;
    }

    public void setY(Float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "PHLightState{on=" + on + ", hue=" + hue + ", bri=" + brightness + ", sat=" + saturation
                + ", x=" + x + ", y=" + y + ", transitionTime=" + transitionTime + "}";
    }
}
