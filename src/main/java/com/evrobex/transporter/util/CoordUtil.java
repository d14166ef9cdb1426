/*
 * Pure static math converting points between WGS-84, GCJ-02, BD-09 and Web Mercator, plus a
 * spherical distance. GCJ-02 encryption adds an offset that delta builds from two trigonometric
 * series centred on 105°E 35°N. The quick decrypt subtracts the offset computed at the GCJ point
 * itself. gcj02DecryptExactly instead bisects for the WGS point whose encryption lands on the
 * input. Points outside a fixed latitude/longitude box pass through both GCJ methods unchanged.
 */
package com.evrobex.transporter.util;

/**
 * WGS84坐标与GCJ坐标间的互相转换。
 *
 * 另提供GCJ-02与百度坐标(BD-09)、WGS-84与Web墨卡托坐标间的转换，以及两点间距离的计算。
 */
public class CoordUtil {
    /**
     * Frequency of the small sine and cosine perturbations in the BD-09 formulas.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordUtil(){

    }

    private static boolean outOfChina(Coord coord) {
        // A rectangle test in degrees, not a border test: longitude 140 or latitude 60 count as
        // outside, while points inside the box but beyond the border count as inside.
        return (coord.longitude < 72.004 || coord.longitude > 137.8347) || (coord.latitude < 0.8293 || coord.latitude > 55.8271);
    }

    /**
     * Takes offsets from the 105/35 centre, as delta passes them, and returns a raw value that
     * delta scales into degrees.
     */
    private static double transformLatitude(double longitude, double latitude) {
        double ret = -100.0 + 2.0 * longitude + 3.0 * latitude + 0.2 * latitude * latitude + 0.1 * longitude * latitude + 0.2 * Math.sqrt(Math.abs(longitude));
        ret += (20.0 * Math.sin(6.0 * longitude * Math.PI) + 20.0 * Math.sin(2.0 * longitude * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(Math.PI * latitude) + 40.0 * Math.sin(latitude / 3.0 * Math.PI)) * 2.0 / 3.0;
        return ret += (160.0 * Math.sin(latitude / 12.0 * Math.PI) + 320 * Math.sin(latitude * Math.PI / 30.0)) * 2.0 / 3.0;
    }

    private static double transformLongitude(double longitude, double latitude) {
        double ret = 300.0 + longitude + 2.0 * latitude + 0.1 * longitude * longitude + 0.1 * longitude * latitude + 0.1 * Math.sqrt(Math.abs(longitude));
        ret += (20.0 * Math.sin(6.0 * longitude * Math.PI) + 20.0 * Math.sin(2.0 * longitude * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(Math.PI * longitude) + 40.0 * Math.sin(longitude / 3.0 * Math.PI)) * 2.0 / 3.0;
        return ret += (150.0 * Math.sin(longitude / 12.0 * Math.PI) + 300.0 * Math.sin(longitude / 30.0 * Math.PI)) * 2.0 / 3.0;
    }

    private static Coord delta(Coord coord) {
        // a is the ellipsoid's semi-major axis in metres and ee its eccentricity squared; both
        // feed the radii of curvature used below.
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        double dLatitude = CoordUtil.transformLatitude(coord.longitude - 105.0, coord.latitude - 35.0);
        double dLongitude = CoordUtil.transformLongitude(coord.longitude - 105.0, coord.latitude - 35.0);
        double radLatitude = coord.latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLatitude);
        magic = 1 - ee * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius of curvature, a(1-ee)/magic^1.5, turns the raw offset
        // into degrees of latitude.
        dLatitude = (dLatitude * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        // Longitude uses the radius of the parallel, a/sqrt(magic)·cos(latitude), so the degree
        // offset grows toward the poles.
        dLongitude = (dLongitude * 180.0) / (a / sqrtMagic * Math.cos(radLatitude) * Math.PI);
        return new Coord(dLatitude, dLongitude);
    }

    /**
     * WGS-84 to GCJ-02
     */
    public static Coord gcj02Encrypt(Coord coord) {
        //判断是否在国内，不在国内则不做偏移
        if (CoordUtil.outOfChina(coord)) {
            // Returns the same object, not a copy.
            return coord;
        }
        Coord delta = CoordUtil.delta(coord);
        return new Coord(coord.latitude + delta.latitude, coord.longitude + delta.longitude);
    }

    /**
     * GCJ-02 to WGS-84
     */
    public static Coord gcj02Decrypt(Coord coord) {
        //判断是否在国内，不在国内则不做偏移
        if (CoordUtil.outOfChina(coord)) {
            // A one-step approximation: the offset is evaluated at the GCJ point, not at the
            // unknown WGS point, so the result is off by however much the offset changes between
            // the two.
            return coord;
        }
        Coord delta = CoordUtil.delta(coord);
        return new Coord(coord.latitude - delta.latitude, coord.longitude - delta.longitude);
    }

    /**
     * GCJ-02 to WGS-84，二分逼近求精确值
     */
    public static Coord gcj02DecryptExactly(Coord coord) {
        // The search brackets each axis to ±0.01° around the input and stops once both errors fall
        // below 1e-9°.
        double initDelta = 0.01;
        double threshold = 0.000000001;
        double dLatitude = initDelta, dLongitude = initDelta;
        double mLatitude = coord.latitude - dLatitude, mLongitude = coord.longitude - dLongitude;
        double pLatitude = coord.latitude + dLatitude, pLongitude = coord.longitude + dLongitude;

        double wgsLatitude, wgsLongitude;
        int i = 0;
        while (true) {
            // Each pass tries the bracket midpoint; if its encryption overshoots on an axis (d >
            // 0), that axis's upper bound moves down, otherwise its lower bound moves up. For
            // latitude 30.0 the first bracket is [29.99, 30.01] and the midpoint tried is 30.0.
            wgsLatitude = (mLatitude + pLatitude) / 2;
            wgsLongitude = (mLongitude + pLongitude) / 2;
            Coord tmp = CoordUtil.gcj02Encrypt(new Coord(wgsLatitude, wgsLongitude));
            dLatitude = tmp.latitude - coord.latitude;
            dLongitude = tmp.longitude - coord.longitude;
            if ((Math.abs(dLatitude) < threshold) && (Math.abs(dLongitude) < threshold))
                break;

            if (dLatitude > 0) pLatitude = wgsLatitude; else mLatitude = wgsLatitude;
            if (dLongitude > 0) pLongitude = wgsLongitude; else mLongitude = wgsLongitude;

            // Caps the loop at 10001 midpoint trials; if it stops here, the last midpoint is
            // returned even though it has not converged.
            if (++i > 10000) break;
        }
        return new Coord(wgsLatitude, wgsLongitude);
    }

    /**
     * GCJ-02 to BD-09
     */
    public static Coord bd09Encrypt(Coord coord) {
        double x = coord.longitude, y = coord.latitude;
        // Works in polar form: it perturbs the radius and angle of the GCJ point, then shifts
        // longitude by 0.0065 and latitude by 0.006.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * CoordUtil.X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * CoordUtil.X_PI);
        double bdLongitude = z * Math.cos(theta) + 0.0065;
        double bdLatitude = z * Math.sin(theta) + 0.006;
        return new Coord(bdLatitude, bdLongitude);
    }

    /**
     * BD-09 to GCJ-02
     */
    public static Coord bd09Decrypt(Coord coord) {
        // Undoes the shift first, then applies the perturbations with opposite sign; they are
        // evaluated at the shifted point, so the inverse is approximate.
        double x = coord.longitude - 0.0065, y = coord.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * CoordUtil.X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * CoordUtil.X_PI);
        double gcjLongitude = z * Math.cos(theta);
        double gcjLatitude = z * Math.sin(theta);
        return new Coord(gcjLatitude, gcjLongitude);
    }

    /**
     * WGS-84 to Web mercator
     */
    public static Coord mercatorEncrypt(Coord coord) {
        // Scales longitude linearly so that ±180° maps to ±20037508.34 m.
        double mercatorLongitude = coord.longitude * 20037508.34 / 180;
        // Latitude 0 gives log(tan 45°) = 0, so the equator maps to 0; the value grows without
        // bound toward ±90°.
        double mercatorLatitude = Math.log(Math.tan((90 + coord.latitude) * Math.PI / 360)) / (Math.PI / 180);
        mercatorLatitude = mercatorLatitude * 20037508.34 / 180;
        return new Coord(mercatorLatitude, mercatorLongitude);
    }

    /**
     * Web mercator to WGS-84
     */
    public static Coord mercatorDecrypt(Coord coord) {
        double longitude = coord.longitude / 20037508.34 * 180;
        double latitude = coord.latitude / 20037508.34 * 180;
        // Inverse of the encrypt step: 2·atan(exp(y)) − π/2 brings the scaled value back to
        // degrees of latitude.
        latitude = 180 / Math.PI * (2 * Math.atan(Math.exp(latitude * Math.PI / 180)) - Math.PI / 2);
        return new Coord(latitude, longitude);
    }

    /**
     * 两点间距离（单位：米）
     */
    public static double distance(Coord coordA, Coord coordB) {
        // Mean Earth radius in metres; the result is the central angle in radians times this
        // radius.
        double earthR = 6371000;
        // Spherical law of cosines: s is the cosine of the central angle between the two points.
        double x = Math.cos(coordA.latitude * Math.PI / 180) * Math.cos(coordB.latitude * Math.PI / 180) * Math.cos((coordA.longitude - coordB.longitude) * Math.PI / 180);
        double y = Math.sin(coordA.latitude * Math.PI / 180) * Math.sin(coordB.latitude * Math.PI / 180);
        double s = x + y;
        // Rounding can push s slightly past ±1 (for example, for identical points), which would
        // make acos return NaN; after clamping, identical points give 0 m.
        if (s > 1) s = 1;
        if (s < -1) s = -1;
        double alpha = Math.acos(s);
        return alpha * earthR;
    }

    /**
     * Immutable latitude/longitude pair in degrees; the constructor takes latitude first, and the
     * fields have no setters.
     */
    public static class Coord {
        private double latitude;//纬度
        private double longitude;//经度

        public Coord(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        @Override
        public String toString() {
            return "{latitude:" + latitude + ",longitude:" + longitude + "}";
        }
    }
}
