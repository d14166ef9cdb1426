// Stand-in for the Baidu map SDK's MapPoi: a point of interest on the map. This map holds none, so
// OnMapClickListener.onMapPoiClick is never called.
package com.baidu.mapapi.map;

public class MapPoi {
}
