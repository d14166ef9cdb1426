// Stand-in for the Baidu map SDK's DistanceUtil: the distance in metres between two map points, computed
// with the app's CoordUtil; -1 when either point is missing.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;
import com.evrobex.transporter.util.CoordUtil;

public class DistanceUtil {
    public static double getDistance(LatLng latLngA, LatLng latLngB) {
        if (null == latLngA || null == latLngB) {
            return -1;
        }
        return CoordUtil.distance(new CoordUtil.Coord(latLngA.latitude, latLngA.longitude), new CoordUtil.Coord(latLngB.latitude, latLngB.longitude));
    }
}
