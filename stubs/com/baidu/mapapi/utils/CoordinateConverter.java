// Stand-in for the Baidu map SDK's CoordinateConverter: turns a GPS (WGS-84) point into the map's BD-09
// coordinates with the formulas of the app's CoordUtil (WGS-84 -> GCJ-02 -> BD-09).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.evrobex.transporter.util.CoordUtil;

public class CoordinateConverter {
    public enum CoordType {
        GPS
    }

    private LatLng coord;

    public CoordinateConverter from(CoordType coordType) {
        // GPS is the only source type here.
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    public LatLng convert() {
        CoordUtil.Coord converted = CoordUtil.bd09Encrypt(CoordUtil.gcj02Encrypt(new CoordUtil.Coord(coord.latitude, coord.longitude)));
        return new LatLng(converted.getLatitude(), converted.getLongitude());
    }
}
