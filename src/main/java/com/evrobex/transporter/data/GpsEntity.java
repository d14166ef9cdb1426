/*
 * Keeps one GPS record in static fields, so the whole process shares a single latest position
 * rather than one per object. The set method overwrites all six values in one call, and each
 * single-field setter changes just one of them. Readers get the values back through the static
 * getters.
 */
package com.evrobex.transporter.data;

public class GpsEntity {
    private static String deviceID;
    private static int direction;//方向
    private static float speed;//速度
    private static double longitude;//经度
    private static double latitude;//纬度
    private static long time;

    /**
     * Replaces every field, so no value from an earlier record survives a call.
     */
    public static void set(String deviceID, int direction, float speed, double longitude, double latitude, long time) {
        GpsEntity.deviceID = deviceID;
        GpsEntity.direction = direction;
        GpsEntity.speed = speed;
        GpsEntity.longitude = longitude;
        GpsEntity.latitude = latitude;
        GpsEntity.time = time;
    }

    public static String getDeviceID() {
        return deviceID;
    }

    public static void setDeviceID(String deviceID) {
        GpsEntity.deviceID = deviceID;
    }

    public static int getDirection() {
        return direction;
    }

    public static void setDirection(int direction) {
        GpsEntity.direction = direction;
    }

    public static float getSpeed() {
        return speed;
    }

    public static void setSpeed(float speed) {
        GpsEntity.speed = speed;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double longitude) {
        GpsEntity.longitude = longitude;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double latitude) {
        GpsEntity.latitude = latitude;
    }

    public static long getTime() {
        return time;
    }

    public static void setTime(long time) {
        GpsEntity.time = time;
    }
}
