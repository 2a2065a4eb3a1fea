// Stand-in for the Philips Hue SDK (a device): a bridge answer the SDK could not parse, handed to
// PHSDKListener.onParsingErrors (the in-process bridge never produces one).
package com.philips.lighting.model;

public class PHHueParsingError extends PHHueError {
    public PHHueParsingError(int code, String message) {
        super(code, message);
    }
}
