/*
 * Unit tests of CoordUtil: the WGS-84 to GCJ-02 to BD-09 round trip, GCJ-02 leaving a point
 * outside China unchanged, and great-circle distances on a sphere of radius 6371000 m.
 */
package com.evrobex.transporter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrobex.transporter.util.CoordUtil.Coord;

import org.junit.Test;

public class CoordUtilTest {

    @Test
    public void wgs84ToBd09AndBackLandsWithinAMetre() {
        Coord wgs = new Coord(39.9087, 116.3975);
        Coord bd = CoordUtil.bd09Encrypt(CoordUtil.gcj02Encrypt(wgs));
        assertTrue(CoordUtil.distance(wgs, bd) > 500);
        assertTrue(CoordUtil.distance(wgs, CoordUtil.gcj02DecryptExactly(CoordUtil.bd09Decrypt(bd))) < 1);
        Coord paris = CoordUtil.gcj02Encrypt(new Coord(48.8566, 2.3522));
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);
    }

    @Test
    public void distanceOfKnownPoints() {
        // One degree of latitude on that sphere is 6371000 × π / 180, about 111195 m; a quarter of
        // the equator is about 10007543 m.
        assertEquals(6371000 * Math.PI / 180, CoordUtil.distance(new Coord(0, 0), new Coord(1, 0)), 0.01);
        assertEquals(6371000 * Math.PI / 2, CoordUtil.distance(new Coord(0, 0), new Coord(0, 90)), 0.01);
        assertEquals(0, CoordUtil.distance(new Coord(39.9, 116.4), new Coord(39.9, 116.4)), 0);
    }
}
