// Stand-in for the Baidu map SDK's MapView: draws no map. A FrameLayout whose children are the markers and
// the shown info window of its BaiduMap; a click on the map itself is a click at the map centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private BaiduMap baiduMap;

    public MapView(Context context, BaiduMapOptions baiduMapOptions) {
        super(context);
        baiduMap = new BaiduMap(this, baiduMapOptions.mapStatus);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baiduMap.clickMap();
            }
        });
    }

    public BaiduMap getMap() {
        return baiduMap;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        baiduMap.destroy();
    }
}
