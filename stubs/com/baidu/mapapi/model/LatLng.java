// Stand-in for the Baidu map SDK's LatLng: an immutable point in degrees that compares by value.
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof LatLng)) {
            return false;
        }
        LatLng latLng = (LatLng) object;
        return 0 == Double.compare(latitude, latLng.latitude) && 0 == Double.compare(longitude, latLng.longitude);
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }
}
