// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: a descriptor for a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceID) {
        return new BitmapDescriptor(resourceID);
    }
}
