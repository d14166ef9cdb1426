// Stand-in for the Baidu location SDK's LocationClient: reads the device's last GPS fix from Android's
// LocationManager and reports it to the listeners on the main thread, converted to BD-09 when the option
// asks for "bd09ll"; type 62 when there is no fix.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private Context context;
    private LocationClientOption locationClientOption;
    private List<BDLocationListener> bdLocationListeners = new ArrayList<BDLocationListener>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;

    /**
     * Reports a fix, then again every scan span while started.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override
        public void run() {
            report();
            if (started && 0 < locationClientOption.scanSpan) {
                handler.postDelayed(this, locationClientOption.scanSpan);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption locationClientOption) {
        this.context = context;
        this.locationClientOption = locationClientOption;
    }

    public void registerLocationListener(BDLocationListener bdLocationListener) {
        bdLocationListeners.add(bdLocationListener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scanRunnable);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    /**
     * Cancels every pending report.
     */
    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void report() {
        BDLocation bdLocation = new BDLocation();
        Location location = null;
        try {
            location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();// no permission: no fix
        }
        if (null == location) {
            bdLocation.locType = 62;
        } else {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Only "bd09ll" is converted; a "gcj02" option gets raw WGS-84 here, unlike the Baidu
            // SDK, which reports GCJ-02 for it.
            if ("bd09ll".equals(locationClientOption.coorType)) {
                latLng = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(latLng).convert();
            }
            bdLocation.locType = 61;
            bdLocation.latitude = latLng.latitude;
            bdLocation.longitude = latLng.longitude;
            bdLocation.direction = location.getBearing();
            bdLocation.speed = location.getSpeed() * 3.6f;// km/h
            bdLocation.satelliteNumber = (null != location.getExtras()) ? location.getExtras().getInt("satellites") : 0;
        }
        for (BDLocationListener bdLocationListener : bdLocationListeners) {
            bdLocationListener.onReceiveLocation(bdLocation);
        }
    }
}
