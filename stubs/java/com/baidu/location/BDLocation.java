/*
 * Stand-in for the Baidu location SDK's BDLocation (see LocationClient): one reported location.
 */
package com.baidu.location;

/**
 * Keeps only fixed coordinates and an address text; the SDK's BDLocation also reports accuracy,
 * city and a location type.
 */
public class BDLocation {

    private final double latitude;

    private final double longitude;

    private String addrStr;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
