// Stand-in for the Baidu map SDK's MyLocationData: a location fix handed to the map. No location icon is
// drawn here, so only the point counts; direction, speed and satellites are taken and dropped.
package com.baidu.mapapi.map;

public class MyLocationData {
    final double latitude;
    final double longitude;

    private MyLocationData(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public static class Builder {
        private double latitude;
        private double longitude;

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder speed(float speed) {
            return this;
        }

        public Builder satellitesNum(int satellitesNum) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude);
        }
    }
}
