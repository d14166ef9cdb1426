/*
 * Converts GPS coordinates to Baidu's coordinate system through one shared CoordinateConverter
 * fixed to GPS input. Each call sets the point and converts it in a single chained call.
 */
package com.evrobex.transporter.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class CoordConverter {
    private static CoordConverter instance = new CoordConverter();
    private CoordinateConverter converter;
    private CoordConverter() {
        converter = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS);
    }
    public static CoordConverter getInstance(){
        return instance;
    }

    public LatLng convert(LatLng gpsLatLng) {
        // The point is set on the shared converter, so each call replaces the previous input.
        return converter.coord(gpsLatLng).convert();
    }
}
