// Stand-in for the Baidu map SDK's Marker: a point on the map, shown by its BaiduMap as a clickable child
// view of the MapView. It may be moved or removed from any thread; the view follows on the main thread.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private BaiduMap baiduMap;
    private String title;
    private BitmapDescriptor icon;
    private volatile LatLng position;
    private volatile Bundle extraInfo;
    private volatile boolean removed;
    View view;// main thread only

    Marker(BaiduMap baiduMap, MarkerOptions markerOptions) {
        this.baiduMap = baiduMap;
        this.title = markerOptions.title;
        this.icon = markerOptions.icon;
        this.position = markerOptions.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        baiduMap.placeMarker(this);
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void remove() {
        removed = true;
        baiduMap.removeMarker(this);
    }

    String getTitle() {
        return title;
    }

    BitmapDescriptor getIcon() {
        return icon;
    }

    boolean isRemoved() {
        return removed;
    }
}
