// Stand-in for the Baidu map SDK's BaiduMap: renders no tiles. It keeps the map centre and shows markers
// and the info window as child views of its MapView, offset from the centre by their distance in degrees
// at the zoom level. View work runs on the main thread: called from another thread, it is posted there.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private MapView mapView;
    private Handler handler = new Handler(Looper.getMainLooper());
    private LatLng center;
    private float zoom;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener onMapStatusChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private List<Marker> shownMarkers = new ArrayList<Marker>();// main thread only
    private InfoWindow shownInfoWindow;// main thread only

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    BaiduMap(MapView mapView, MapStatus mapStatus) {
        this.mapView = mapView;
        this.center = mapStatus.target;
        this.zoom = mapStatus.zoom;
    }

    public void setMyLocationEnabled(boolean myLocationEnabled) {
        this.myLocationEnabled = myLocationEnabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration myLocationConfiguration) {
        this.myLocationConfiguration = myLocationConfiguration;
    }

    /**
     * In FOLLOWING mode, with my location enabled, the map centre moves to the fix.
     */
    public void setMyLocationData(MyLocationData myLocationData) {
        // No location icon is drawn, unlike the Baidu SDK, which shows one at the fix while my
        // location is enabled. Here the data only moves the centre, and only in FOLLOWING mode.
        if (myLocationEnabled && null != myLocationConfiguration && MyLocationConfiguration.LocationMode.FOLLOWING == myLocationConfiguration.locationMode) {
            setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(myLocationData.latitude, myLocationData.longitude)));
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener onMapStatusChangeListener) {
        this.onMapStatusChangeListener = onMapStatusChangeListener;
    }

    public void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        this.onMapClickListener = onMapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
        this.onMarkerClickListener = onMarkerClickListener;
    }

    /**
     * Moves the centre at once (no animation) and tells the listener: start, change, finish.
     */
    public void setMapStatus(final MapStatusUpdate mapStatusUpdate) {
        if (null == mapStatusUpdate.target) {
            return;// nowhere to move to
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MapStatus mapStatus = new MapStatus(mapStatusUpdate.target, zoom);
                if (null != onMapStatusChangeListener) {
                    onMapStatusChangeListener.onMapStatusChangeStart(mapStatus);
                }
                center = mapStatusUpdate.target;
                for (Marker marker : shownMarkers) {
                    place(marker.view, marker.getPosition(), 0);
                }
                if (null != shownInfoWindow) {
                    place(shownInfoWindow.view, shownInfoWindow.position, shownInfoWindow.yOffset);
                }
                if (null != onMapStatusChangeListener) {
                    onMapStatusChangeListener.onMapStatusChange(mapStatus);
                    onMapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
                }
            }
        });
    }

    /**
     * Returns the Marker at once; its view is added on the main thread.
     */
    public Overlay addOverlay(OverlayOptions overlayOptions) {
        final Marker marker = new Marker(this, (MarkerOptions) overlayOptions);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (marker.isRemoved()) {
                    return;
                }
                ImageView imageView = new ImageView(mapView.getContext());
                imageView.setImageResource(marker.getIcon().getResourceID());
                imageView.setContentDescription(marker.getTitle());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (null != onMarkerClickListener) {
                            onMarkerClickListener.onMarkerClick(marker);
                        }
                    }
                });
                marker.view = imageView;
                shownMarkers.add(marker);
                mapView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                place(imageView, marker.getPosition(), 0);
            }
        });
        return marker;
    }

    public void showInfoWindow(final InfoWindow infoWindow) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideShownInfoWindow();
                shownInfoWindow = infoWindow;
                mapView.addView(infoWindow.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
            }
        });
    }

    public void hideInfoWindow() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                hideShownInfoWindow();
            }
        });
    }

    void placeMarker(final Marker marker) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != marker.view) {
                    place(marker.view, marker.getPosition(), 0);
                }
            }
        });
    }

    void removeMarker(final Marker marker) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != marker.view) {
                    mapView.removeView(marker.view);
                    shownMarkers.remove(marker);
                    marker.view = null;
                }
            }
        });
    }

    void clickMap() {
        if (null != onMapClickListener) {
            onMapClickListener.onMapClick(center);
        }
    }

    void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private void hideShownInfoWindow() {
        if (null != shownInfoWindow) {
            mapView.removeView(shownInfoWindow.view);
            shownInfoWindow = null;
        }
    }

    /**
     * Offsets a centred child view by its point's distance from the map centre: 256 * 2^zoom pixels
     * span 360 degrees, as on a web map.
     */
    private void place(View view, LatLng latLng, int yOffset) {
        if (null == center || null == latLng) {
            return;
        }
        // Latitude is scaled linearly, with no Mercator stretch, unlike the Baidu SDK's projected
        // map. For example, at zoom 10 one degree spans about 728 pixels on both axes.
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        view.setTranslationX((float) ((latLng.longitude - center.longitude) * pixelsPerDegree));
        view.setTranslationY((float) ((center.latitude - latLng.latitude) * pixelsPerDegree) - yOffset);
    }

    private void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
