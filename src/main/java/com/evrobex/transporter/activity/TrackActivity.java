/*
 * Shows one vehicle's latest position on a map, polling about every 20 seconds while polling is
 * switched on. A Timer posts a tick to myHandler each second; timerTaskCallback moves a 20-step
 * progress bar and queries VehicleQueryAction when its counter is 0. A valid reply updates the
 * shared vehicleEntity, moves a marker created once, centers the map and requests a reverse
 * geocode that fills the address text. Replies are handled through myHandler on the main thread.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.VehicleQueryAction;
import com.evrobex.transporter.data.VehicleEntity;
import com.evrobex.transporter.util.BaiduGeoCoder;
import com.evrobex.transporter.util.CoordConverter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TrackActivity extends Activity {

	/**
	 * "what" codes that myHandler dispatches on.
	 */
	private static final int MESSAGE_GET_POSITION_ACTION = 0x01;
	private static final int MESSAGE_GET_POSITION_RUN = 0x02;
	private static final int MESSAGE_GEOCODE_ACTION = 0x03;
	private static final int MESSAGE_TIMER_TASK = 0x04;

	/**
	 * Ticks per poll cycle; with the 1000 ms timer period, a query goes out every 20 seconds.
	 */
	private static final int MAX_PROGRESS = 20;
	private MapView baiduMapView;
	private RelativeLayout mapRelativeLayout;
	private TextView titleTextView;
	private ProgressBar progressBar;

	private BaiduMap baiduMap;
	private Marker marker;
	private Timer timer;
	private MyTimeTask myTimeTask;
	/**
	 * Holds the last reply's position and GPS time; the marker, map centering and address text all
	 * read it.
	 */
	private VehicleEntity vehicleEntity = new VehicleEntity();
	private MyViewOnClickListener myViewOnClickListener;
	private MyHandler myHandler;

	private int progress = 0;

	private String orderID;
	private String carID;

	/**
	 * Flipped by the position control; while false, getCarPosition sends no query.
	 */
	private boolean getPositionFlag = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);

		myViewOnClickListener = new MyViewOnClickListener();
		myHandler = new MyHandler(this);

		baiduMapView = createMapView(this);
		baiduMap = baiduMapView.getMap();

		// The first tick comes after 100 ms, but it is handled on the main looper, so it cannot
		// run before onCreate returns and parseExtras has set carID.
		timer = new Timer("myTimer");
		myTimeTask = new MyTimeTask();

		timer.schedule(myTimeTask, 100, 1000);
		titleTextView = (TextView) findViewById(R.id.track_text_title);
		mapRelativeLayout = (RelativeLayout) findViewById(R.id.track_layout_map);
		progressBar = (ProgressBar) findViewById(R.id.track_bar_progress);
		mapRelativeLayout.addView(baiduMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar.setMax(MAX_PROGRESS);

		parseExtras(this.getIntent().getExtras());

		findViewById(R.id.track_image_goback).setOnClickListener(
				myViewOnClickListener);
		findViewById(R.id.track_layout_address).setOnClickListener(
				myViewOnClickListener);
		findViewById(R.id.track_layout_position).setOnClickListener(
				myViewOnClickListener);
		findViewById(R.id.track_image_vehicle).setOnClickListener(
				myViewOnClickListener);
	}

	protected void onResume() {
		super.onResume();
		baiduMapView.onResume();
	}

	protected void onPause() {
		super.onPause();
		baiduMapView.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops new ticks; ticks already queued are dropped by the handler's
		// isFinishing check.
		timer.cancel();
		baiduMapView.onDestroy();
	}

	/**
	 * Expects a non-null extras Bundle; a missing key becomes "". The title shows carID and is
	 * later passed on to VehicleActivity.
	 */
	private void parseExtras(Bundle extra) {
		orderID = extra.getString("orderID", "");
		carID = extra.getString("carID", "");
		titleTextView.setText(carID);
	}
	
	private class MyTimeTask extends TimerTask {

		public void run() {
			// Runs on the Timer's own thread, so it only posts a message for the main thread.
			myHandler.sendEmptyMessage(MESSAGE_TIMER_TASK);
		}
	}

	private static class MyHandler extends Handler {
		private TrackActivity trackActivity;

		public MyHandler(TrackActivity trackActivity) {
			this.trackActivity = trackActivity;
		}

		public void handleMessage(Message msg) {
			if (trackActivity.isFinishing()) return;
			switch (msg.what) {
			case MESSAGE_GET_POSITION_ACTION:
				trackActivity.getCarPositionCallback((String) msg.obj);
				break;
			case MESSAGE_GET_POSITION_RUN:
				trackActivity.getCarPosition();
				break;
			// msg.obj is read as an array of a TextView and an address. The text is the GPS time,
			// a newline and the address, or just the address when the GPS time is "".
			case MESSAGE_GEOCODE_ACTION:
				((TextView) (((Object[]) msg.obj)[0]))
						.setText(trackActivity.vehicleEntity.getGPSTime()
								+ (trackActivity.vehicleEntity.getGPSTime()
										.isEmpty() ? "" : "\n")
								+ ((Object[]) msg.obj)[1]);
				break;
			case MESSAGE_TIMER_TASK:
				trackActivity.timerTaskCallback();
			}
			super.handleMessage(msg);
		}
	}

	private class MyViewOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.track_image_goback:
				finish();
				break;
			case R.id.track_layout_position:
				// Turning polling off hides the bar and resets the counter; turning it on queries
				// at once instead of waiting for the counter.
				getPositionFlag = !getPositionFlag;
				getCarPosition();
				break;
			case R.id.track_layout_address:
				gobackPosition();
				break;
			case R.id.track_image_vehicle:
				startActivity(new Intent(TrackActivity.this,VehicleActivity.class).putExtra("carID", titleTextView.getText()));
				break;
			}
		}
	}

	/**
	 * Returns the existing view if there is one. Otherwise it builds a map at zoom 15, flat and
	 * unrotated, with compass, zoom and scale controls and the tilt and rotate gestures off.
	 */
	private MapView createMapView(Context context) {

		if (null == baiduMapView) {

			BaiduMapOptions mapOptions = new BaiduMapOptions();
			MapStatus mapStatus = new MapStatus.Builder().overlook(0)
					.rotate(0).zoom(15).build();

			mapOptions.mapStatus(mapStatus);
			mapOptions.compassEnabled(false);
			mapOptions.overlookingGesturesEnabled(false);
			mapOptions.rotateGesturesEnabled(false);
			mapOptions.zoomControlsEnabled(false);
			mapOptions.scaleControlEnabled(false);
			baiduMapView = new MapView(context, mapOptions);
		}
		return baiduMapView;
	}

	/**
	 * Places the marker at vehicleEntity's current converted position, so it must be called only
	 * after a valid position arrives; updatePosition guarantees this.
	 */
	private Marker createMarker() {
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.kong5_);
		MarkerOptions options = new MarkerOptions().title(carID)
				.position(vehicleEntity.getLatLng()).icon(icon);
		return (Marker) baiduMap.addOverlay(options);
	}

	/**
	 * Either sends one query, showing the bar, or, when polling is off, hides the bar and zeroes
	 * the counter.
	 */
	private void getCarPosition() {
		if (getPositionFlag) {
			if (progressBar.getVisibility() != View.VISIBLE)
				progressBar.setVisibility(View.VISIBLE);
			VehicleQueryAction.getInstance().queryByCarID(myHandler,
					MESSAGE_GET_POSITION_ACTION, carID);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.setProgress(progress = 0);
		}
	}

	/**
	 * Null means no network reply and shows a toast. A missing "code" reads as -9, and any
	 * non-zero code is ignored. JSON nulls become 0 or "", and parse errors are only printed.
	 */
	private void getCarPositionCallback(String jsonString) {

		if (null == jsonString) {
			Toast.makeText(this, R.string.warn_network_error, Toast.LENGTH_SHORT)
					.show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				int code = jsonObject.optInt("code", -9);
				if (0 == code) {
					jsonObject = jsonObject.getJSONObject("message");

					double latitude = jsonObject.isNull("latitude") ? 0
							: jsonObject.optDouble("latitude", 0);
					double longitude = jsonObject.isNull("longitude") ? 0
							: jsonObject.optDouble("longitude", 0);
					String gpsTime = jsonObject.isNull("gpsTime") ? ""
							: jsonObject.optString("gpsTime", "");

					vehicleEntity.setLatitude(latitude);
					vehicleEntity.setLongitude(longitude);
					vehicleEntity.setGPSTime(gpsTime);
					// The converted LatLng is what the marker, map and geocoder use; the raw
					// values are stored separately.
					vehicleEntity.setLatLng(CoordConverter.getInstance()
							.convert(new LatLng(latitude, longitude)));

					// A zero latitude or longitude skips the marker move, geocode and recentering.
					if (0 != latitude && 0 != longitude)
						updatePosition();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void updatePosition() {
		if (null == marker) {
			marker = createMarker();
		}
		marker.setPosition(vehicleEntity.getLatLng());
		// The address view is passed along so the geocode reply message can carry it back to
		// MESSAGE_GEOCODE_ACTION.
		BaiduGeoCoder.getInstance().reverseGeoCode(myHandler,
				MESSAGE_GEOCODE_ACTION, vehicleEntity.getLatLng(),
				findViewById(R.id.track_text_address));

		gobackPosition();
	}

	/**
	 * Recenters on the last stored position without changing zoom; the address control calls it
	 * too.
	 */
	private void gobackPosition() {
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(vehicleEntity.getLatLng());
		baiduMap.setMapStatus(mapStatusUpdate);
	}
	
	private void timerTaskCallback() {
		if (0 == progress) {
			getCarPosition();
		}
		// The counter advances before the modulo: from 19, ++progress gives 20, and 20 % 20 stores
		// 0, so the next tick queries again.
		progressBar.setProgress(progress = ++progress % MAX_PROGRESS);
	}
}
