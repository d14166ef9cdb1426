// Stand-in for the Baidu location SDK's BDLocation: a fix reported by LocationClient. Type 61 is a GPS
// fix, 62 means no fix could be had.
package com.baidu.location;

public class BDLocation {
    int locType;
    double latitude;
    double longitude;
    float direction;
    float speed;
    int satelliteNumber;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getDirection() {
        return direction;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }
}
