// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable resource a marker shows.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private int resourceID;

    BitmapDescriptor(int resourceID) {
        this.resourceID = resourceID;
    }

    int getResourceID() {
        return resourceID;
    }
}
