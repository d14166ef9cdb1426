// Stand-in for the Baidu map SDK's GeoCoder: there is no geocoding server here, so the address of a point
// is made from its coordinates. The answer comes asynchronously, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener onGetGeoCoderResultListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener onGetGeoCoderResultListener) {
        this.onGetGeoCoderResultListener = onGetGeoCoderResultListener;
    }

    /**
     * Returns false, and answers nothing, when the option holds no point.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption reverseGeoCodeOption) {
        final LatLng location = reverseGeoCodeOption.location;
        if (null == location) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != onGetGeoCoderResultListener) {
                    String address = String.format(Locale.US, "纬度%.4f，经度%.4f", location.latitude, location.longitude);
                    onGetGeoCoderResultListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(address));
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        onGetGeoCoderResultListener = null;
    }
}
