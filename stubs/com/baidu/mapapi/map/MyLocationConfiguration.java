// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the map follows the device's location.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        FOLLOWING
    }

    final LocationMode locationMode;

    public MyLocationConfiguration(LocationMode locationMode, boolean enableDirection, BitmapDescriptor customMarker) {
        // no location icon or arrow is drawn here
        this.locationMode = locationMode;
    }
}
