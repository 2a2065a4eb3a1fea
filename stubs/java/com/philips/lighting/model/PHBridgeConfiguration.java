// Stand-in for the Philips Hue SDK (a device): a bridge's network configuration (IP and MAC
// address), the two values the app shows and stores.
package com.philips.lighting.model;

public class PHBridgeConfiguration {
    private final String ipAddress;
    private final String macAddress;

    public PHBridgeConfiguration(String ipAddress, String macAddress) {
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
