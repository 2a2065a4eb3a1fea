// Stand-in for the Philips Hue SDK (a device): a bridge's address as found by a search (IP, MAC)
// plus the username to connect with, as the app builds and reads it.
package com.philips.lighting.hue.sdk;

import java.util.Objects;

public class PHAccessPoint {
    private String ipAddress;
    private String macAddress;
    private String username;

    public PHAccessPoint() {
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /** The username the bridge knows this app by; null before the first push-link. */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /** Two access points are the same bridge when IP and MAC agree (the username is not compared). */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PHAccessPoint)) return false;
        PHAccessPoint other = (PHAccessPoint) o;
        return Objects.equals(ipAddress, other.ipAddress) && Objects.equals(macAddress, other.macAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ipAddress, macAddress);
    }

    @Override
    public String toString() {
        return "PHAccessPoint{" + ipAddress + " " + macAddress + "}";
    }
}
