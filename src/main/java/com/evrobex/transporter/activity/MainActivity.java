/*
 * Shows a Baidu map that starts at the device's position. After each map move it reverse-geocodes
 * the map centre into the consign address field and asks for nearby vehicles, drawing one marker
 * per vehicle. Location fixes reach MyBDLocationListener, which stops the client on an accepted
 * fix, stores myLatLng and may offer an upgrade popup. Geocoder and scan results come back as
 * Messages to MyHandler, which dispatches on message.what. Scan results go to scanAroundCallback,
 * which compares the response with markerMap (keyed by carID) and removes, adds or moves markers.
 * A marker click builds an InfoWindow from the marker's extra-info Bundle, and tapping that window
 * opens the vehicle's detail screen.
 */
package com.evrobex.transporter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evrobex.transporter.R;
import com.evrobex.transporter.action.ScanAroundAction;
import com.evrobex.transporter.application.TransporterApplication;
import com.evrobex.transporter.data.VehicleEntity;
import com.evrobex.transporter.util.BaiduGeoCoder;
import com.evrobex.transporter.util.CoordConverter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	
	// 全局对象
	private MyBDLocationListener myBDLocationListener;
	/**
	 * A single instance serves every clickable view on this screen, including each info window
	 * created later, and tells them apart only by view id.
	 */
	private MyOnClickListener myOnClickListener;
	private MyOnMapStatusChangeListener myOnMapStatusChangeListener;
	private MyOnMapClickListener myOnMapClickListener;
	private MyOnMarkerClickListener myOnMarkerClickListener;
	private BaiduMap baiduMap;
	/**
	 * Each onCreate makes a new client bound to that instance's listener, and onDestroy stops it.
	 */
	private LocationClient locationClient;
	/**
	 * Chosen per vehicle in addMarker: this icon when deviceID is empty or null, the GPS icon
	 * below otherwise; both are built once in onCreate and shared by all markers.
	 */
	private BitmapDescriptor normalMarkerIconBitmapDescriptor;
	private BitmapDescriptor gpsMarkerIconBitmapDescriptor;
	/**
	 * carID to the marker currently drawn for it; scanAroundCallback compares each response
	 * against this map, addMarker and removeMarker are the only writers, and updateMarker looks
	 * entries up by carID.
	 */
	private Map<String, Marker> markerMap = new HashMap<String, Marker>();
	/**
	 * Null until the first accepted location fix; goBackMyLocation returns early while it is null.
	 */
	private LatLng myLatLng;
	/**
	 * Created in onCreate on the main thread, so the Handler binds to the main looper and
	 * handleMessage runs there; geocoder and scan requests are given this handler to reply to.
	 */
	private MyHandler myHandler;
	/**
	 * Sent with every scan request; MySearchNumberOnClickListener sets it to 100, 200, 300, 400 or
	 * 500, and the new value applies only from the next scan.
	 */
	private int searchNumber = 100;
	
	// control
	private MapView baiduMapView;
	private RelativeLayout mapWrapperLayout;
	private ImageView vehicleListImageView;
	private ImageView myLocationImageView;
	private ImageView personalImageView;
	private RelativeLayout consignRelativeLayout;
	private TextView consignAddressTextView;
	/**
	 * Used as message.what for address replies, so it must stay different from 0, 301 and 302,
	 * which MyHandler dispatches to other cases.
	 */
	private static final int GET_MAP_CENTER_ADDRESS = 1;// 请求地图中心点经纬度地址
	private ImageView mapCenterImageView;// 地图中心点图标
	/**
	 * A final field with a constant initializer is a compile-time constant, which is what lets
	 * MyOnClickListener use it as a case label to recognise info window clicks.
	 */
	private final int viewID_map_info_window = 123456;// info window的ID
	private ImageView searchNumberImageView;
	
	/**
	 * Starting at 0 makes the first back press always show the toast, since the current time minus
	 * 0 is far above 3000 ms.
	 */
	private long backTime = 0;// 记录上一次返回键点击时间，用于2次点击退出
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters below: the listeners must exist before they are registered, baiduMap must
		// be fetched before MyHandler is built with it, and locate() runs last, once the location
		// listener is registered.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		
		// The map view is built in code with fixed options and placed into mapWrapperLayout
		// further down.
		baiduMapView = createMapView(this);
		
		myOnClickListener = new MyOnClickListener();
		myBDLocationListener = new MyBDLocationListener();
		myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();
		myOnMarkerClickListener = new MyOnMarkerClickListener();
		myOnMapClickListener = new MyOnMapClickListener();
		
		// The application context is passed so the location client does not hold this activity
		// through its context; the activity's listener is still registered on it.
		locationClient = createLocationClient(getApplicationContext(), myBDLocationListener);
		
		normalMarkerIconBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.kong4_);
		gpsMarkerIconBitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.kong5_);
		
		// view
		mapWrapperLayout = (RelativeLayout) this.findViewById(R.id.main_layout_map);
		consignRelativeLayout = (RelativeLayout) this.findViewById(R.id.main_layout_consign);
		consignAddressTextView = (TextView) this.findViewById(R.id.main_menu_consign_address);
		personalImageView = (ImageView) this.findViewById(R.id.main_menu_personal);
		vehicleListImageView = (ImageView) this.findViewById(R.id.main_menu_vehicleList);
		myLocationImageView = (ImageView) this.findViewById(R.id.main_menu_myLocation);
		searchNumberImageView = (ImageView) this.findViewById(R.id.main_menu_searchNumber);
		mapCenterImageView = (ImageView) this.findViewById(R.id.main_image_map_center);
		// view set
		mapWrapperLayout.addView(baiduMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		consignRelativeLayout.setOnClickListener(myOnClickListener);
		vehicleListImageView.setOnClickListener(myOnClickListener);
		myLocationImageView.setOnClickListener(myOnClickListener);
		personalImageView.setOnClickListener(myOnClickListener);
		searchNumberImageView.setOnClickListener(myOnClickListener);
		
		// baidumap
		baiduMap = baiduMapView.getMap();
		// My-location display has to be enabled here for the setMyLocationData call in
		// MyBDLocationListener to draw the position icon.
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, false, BitmapDescriptorFactory.fromResource(R.drawable.my_location_icon)));
		baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);
		baiduMap.setOnMapClickListener(myOnMapClickListener);
		baiduMap.setOnMarkerClickListener(myOnMarkerClickListener);
		
		// The handler keeps both the activity and baiduMap so scan replies can be passed straight
		// to scanAroundCallback.
		myHandler = new MyHandler(this, baiduMap);
		
		// 定位到我的位置
		this.locate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The MapView is forwarded the activity's resume, pause and destroy events, as the Baidu
		// SDK expects.
		baiduMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		baiduMapView.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops the client here too, since it keeps scanning every 3 s until a fix is accepted.
		locationClient.stop();
		baiduMapView.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// 2次点击退出
		if (3000L > System.currentTimeMillis() - backTime) {
			super.onBackPressed();
		} else {
			Toast.makeText(this, "3秒内，再按一次退出", Toast.LENGTH_LONG).show();
			backTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 提请用户升级的提示窗
	 */
	private void showUpgradePopupWindow() {
		// Inflating against mapWrapperLayout with attachToRoot false gives the root its layout
		// params without adding it to the layout.
		View contentView = getLayoutInflater().inflate(R.layout.popup_confirm, mapWrapperLayout, false);
		// A full-screen focusable popup, so touches go to it rather than to the map underneath.
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 透明,且能触发事件
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// 内容
		((TextView) contentView.findViewById(R.id.popup_confirm_text_title)).setText("升级提示");
		((TextView) contentView.findViewById(R.id.popup_confirm_text_message)).setText(String.format("当前版本：%s\n最新版本：%s\n是否进行版本升级？", ((TransporterApplication) this.getApplication()).getCurrentVersionName(), ((TransporterApplication) this.getApplication()).getNewVersionName()));
		((TextView) contentView.findViewById(R.id.popup_confirm_text_cancel)).setText("下次再说");
		((TextView) contentView.findViewById(R.id.popup_confirm_text_confirm)).setText("立刻更新");
		View.OnClickListener viewOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.popup_confirm_text_cancel:
					// Cancel only clears the application-wide flag through
					// setDetectVersionFlag(false) and closes the popup; confirm opens
					// ApkDownloadActivity and closes it.
					TransporterApplication.setDetectVersionFlag(false);
					popupWindow.dismiss();
					break;
				case R.id.popup_confirm_text_confirm:
					MainActivity.this.startActivity(new Intent(MainActivity.this, ApkDownloadActivity.class));
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		contentView.findViewById(R.id.popup_confirm_text_cancel).setOnClickListener(viewOnClickListener);
		contentView.findViewById(R.id.popup_confirm_text_confirm).setOnClickListener(viewOnClickListener);
		// popupwindow居中
		popupWindow.showAtLocation(mapWrapperLayout, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 地图
	 * @param context
	 */
	private MapView createMapView(Context context) {
		// The map opens flat and unrotated at zoom 15; tilt and rotate gestures are off, so users
		// can only pan and pinch-zoom.
		BaiduMapOptions baiduMapOptions = new BaiduMapOptions();
		baiduMapOptions.mapStatus(new MapStatus.Builder().overlook(0.0f).rotate(0.0f).zoom(15.0f).build());// 不俯视、不旋转、缩放等级
		baiduMapOptions.compassEnabled(false);// 不显示指南针
		baiduMapOptions.overlookingGesturesEnabled(false);// 没有俯视手势
		baiduMapOptions.rotateGesturesEnabled(false);// 没有旋转手势
		baiduMapOptions.zoomControlsEnabled(false);// 不显示放大、缩小等级控制
		baiduMapOptions.scaleControlEnabled(false);// 不显示比例尺
		return new MapView(context, baiduMapOptions);
	}
	
	/**
	 * 定位Client
	 * @param context
	 * @param bdLocationListener
	 * @return
	 */
	private LocationClient createLocationClient(Context context, BDLocationListener bdLocationListener) {
		// option
		LocationClientOption locationClientOption = new LocationClientOption();
		// 高精度
		locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 经纬度标准
		locationClientOption.setCoorType("bd09ll");
		// 设置gps
		locationClientOption.setOpenGps(true);
		// 需要设备方向信息
		locationClientOption.setNeedDeviceDirect(true);
		// 包含地址信息
		locationClientOption.setIsNeedAddress(true);
		// 返回全部地址信息
		locationClientOption.setAddrType("all");
		// 3秒刷新一次
		locationClientOption.setScanSpan(3000);
		// 地图定位client
		LocationClient locationClient = new LocationClient(context, locationClientOption);
		// listener
		locationClient.registerLocationListener(bdLocationListener);
		// The client is returned with its listener registered but not yet started; locate() starts
		// it.
		return locationClient;
	}
	
	/**
	 * 显示marker点击
	 * @param bundle
	 * @return
	 */
	private InfoWindow createInfoWindow(Bundle bundle) {
		// Reads the same Bundle keys that addMarker writes and updateMarker overwrites, so a
		// renamed key must change in all three places.
		LatLng latLng = new LatLng(bundle.getDouble("latitude"), bundle.getDouble("longitude"));
		LayoutInflater layoutInflater = getLayoutInflater();
		View infoWindowView = layoutInflater.inflate(R.layout.map_info_window, mapWrapperLayout, false);
		infoWindowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// This fixed id is how MyOnClickListener tells an info window click apart from the menu
		// buttons.
		infoWindowView.setId(viewID_map_info_window);
		infoWindowView.setOnClickListener(myOnClickListener);
		// 头像
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory().cacheOnDisc().build();
		// The photo may be an empty string when the vehicle had no photo (see scanAroundCallback);
		// the image is loaded as RGB_565 and cached in memory and on disk.
		ImageLoader.getInstance().displayImage(bundle.getString("photo"), (ImageView) infoWindowView.findViewById(R.id.map_infoWindow_image_photo), displayImageOptions);
		// car ID
		((TextView) infoWindowView.findViewById(R.id.map_infoWindow_text_carID)).setText(bundle.getString("carID"));
		// 安装GPS
		if (null != bundle.getString("deviceID") && !bundle.getString("deviceID").isEmpty()) {
			((TextView) infoWindowView.findViewById(R.id.map_infoWindow_text_gps)).setText("已安装GPS");
		} else {
			((TextView) infoWindowView.findViewById(R.id.map_infoWindow_text_gps)).setText("未安装GPS");
		}
		// 车辆类型
		((TextView) infoWindowView.findViewById(R.id.map_infoWindow_text_type)).setText(((TransporterApplication) this.getApplication()).getVehicleTypeMap().get(bundle.getInt("type")) + " " + bundle.getFloat("length") + "米 " + bundle.getInt("tonnage") + "吨");
		// 承运路线
		((TextView) infoWindowView.findViewById(R.id.map_infoWindow_text_route)).setText(bundle.getString("route"));
		// The window is anchored at the vehicle's coordinates with a vertical offset of 30.
		return new InfoWindow(infoWindowView, latLng, 30);
	}
	
	/**
	 * 定位
	 */
	private void locate() {
		// Starts the client and, if it reports started, asks for an immediate fix; results arrive
		// in MyBDLocationListener, and the 3-second scan span repeats tries until one is accepted.
		locationClient.start();
		if (null != locationClient && locationClient.isStarted()) {
			locationClient.requestLocation();
		}
	}
	
	/**
	 * 定位finish
	 * @param bdLocation
	 */
	private class MyBDLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			if (null != bdLocation) {
				int errorCode = bdLocation.getLocType();// 定位返回码
				// Only these five result codes count as a usable fix; any other code leaves the
				// client running so another result arrives on the next scan.
				if ((61 == errorCode) || (65 == errorCode) || (66 == errorCode) || (68 == errorCode) || (161 == errorCode)) {
					// Stopped on the first accepted fix, so myLatLng and the drawn position stay
					// at that fix until locate() runs again.
					locationClient.stop();// 关闭定位
					
					MyLocationData.Builder myLocationDataBuilder = new MyLocationData.Builder();
					myLocationDataBuilder.latitude(bdLocation.getLatitude());
					myLocationDataBuilder.longitude(bdLocation.getLongitude());
					myLocationDataBuilder.direction(bdLocation.getDirection());// 方向
					myLocationDataBuilder.speed(bdLocation.getSpeed());// 速度
					myLocationDataBuilder.satellitesNum(bdLocation.getSatelliteNumber());// 卫星数
					MyLocationData myLocationData = myLocationDataBuilder.build();
					try {
						// Any exception from the map while setting the position is printed and
						// skipped, so myLatLng below is still stored.
						baiduMap.setMyLocationData(myLocationData);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Kept for goBackMyLocation, which recentres on this point.
					myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

					// 自动检测版本升级
					if (((TransporterApplication) MainActivity.this.getApplication()).detectVersion()) {
						showUpgradePopupWindow();
					}
				}
			}
		}
	}
	
	/**
	 * 搜索数量下拉菜单
	 */
	private void selectSearchNumber() {
		// Inflated against mapWrapperLayout only for layout params; the popup wraps its content
		// and drops down under the search-number button.
		View contentView = getLayoutInflater().inflate(R.layout.popup_main_search_number, mapWrapperLayout, false);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 透明,且能触发事件
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// 在view下方
		popupWindow.showAsDropDown(searchNumberImageView);
		// 监听器
		MySearchNumberOnClickListener mySearchNumberOnClickListener = new MySearchNumberOnClickListener(popupWindow);
		contentView.findViewById(R.id.popup_main_search_number_100).setOnClickListener(mySearchNumberOnClickListener);
		contentView.findViewById(R.id.popup_main_search_number_200).setOnClickListener(mySearchNumberOnClickListener);
		contentView.findViewById(R.id.popup_main_search_number_300).setOnClickListener(mySearchNumberOnClickListener);
		contentView.findViewById(R.id.popup_main_search_number_400).setOnClickListener(mySearchNumberOnClickListener);
		contentView.findViewById(R.id.popup_main_search_number_500).setOnClickListener(mySearchNumberOnClickListener);
	}
	

	/**
	 * 搜索周围车辆的回调，按结果增加、更新、删除Marker
	 * @param baiduMap
	 * @param message
	 */
	private void scanAroundCallback(BaiduMap baiduMap, Message message) {
		((TransporterApplication) this.getApplication()).getVehicleList().clear();// 清空
		
		// The response is sorted into three sets of changes, which are applied only after the loop
		// ends.
		Map<String, VehicleEntity> vehicleMapAdd = new HashMap<String, VehicleEntity>();// 新增的车坐标点
		Map<String, VehicleEntity> vehicleMapUpdate = new HashMap<String, VehicleEntity>();// 需要更新的车坐标点
		Map<String, Marker> markerMapDelete = new HashMap<String, Marker>();// 删除车辆的坐标点
		Set<String> carIDScanned = new HashSet<String>();// 本次扫描到的车
		
		// message.obj must be a JSONArray of vehicle objects for what == 0; scanAroundCallback is
		// reached only from MyHandler's case 0.
		JSONArray jsonArray = (JSONArray) message.obj;
		JSONObject jsonObject = null;
		for (int index = 0, length = jsonArray.length(); length > index; index++) {
			try {
				jsonObject = (JSONObject) jsonArray.get(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != jsonObject) {
				// get data
				String jsonCarID = jsonObject.optString("carID");
				int jsonType = jsonObject.optInt("type");
				float jsonLength = (float) jsonObject.optDouble("length", 0.0);
				int jsonTonnage = jsonObject.optInt("tonnage");
				String jsonPhoto = jsonObject.optString("photo1");
				String jsonDeviceID = jsonObject.optString("deviceID");
				double jsonLatitude = jsonObject.optDouble("latitude", 0.0);
				double jsonLongitude = jsonObject.optDouble("longitude", 0.0);
				String jsonDriver = jsonObject.optString("driver");
				String jsonTelephone = jsonObject.optString("telephone1");
				String jsonMemo = jsonObject.optString("memo");
				int jsonLevel = jsonObject.optInt("creditLevel");
				int jsonScore = jsonObject.optInt("transportNum");
				// An entry whose latitude or longitude is 0.0, or missing and so defaulted to 0.0,
				// is skipped entirely: it is left out of the vehicle list and carIDScanned, so any
				// existing marker for that car is deleted below.
				if (0.0 != jsonLatitude && 0.0 != jsonLongitude) {
					// 坐标转换
					LatLng latLngConverted = CoordConverter.getInstance().convert(new LatLng(jsonLatitude, jsonLongitude));
					
					// create
					VehicleEntity vehicleEntity = new VehicleEntity();
					// The entity receives the converted coordinates, so markers and the info
					// window use the converted position, not the raw one from the response.
					vehicleEntity.setCarID(jsonCarID);
					vehicleEntity.setType(jsonType);
					vehicleEntity.setLength(jsonLength);
					vehicleEntity.setTonnage(jsonTonnage);
					// A non-empty photo name gets the server's image path prefixed; otherwise the
					// photo is the empty string.
					vehicleEntity.setPhoto((null != jsonPhoto && !jsonPhoto.isEmpty()) ? "http://www.cargo-app.example:8080/transporter/images/" + jsonPhoto : "");
					vehicleEntity.setDeviceID(jsonDeviceID);
					vehicleEntity.setLatLng(latLngConverted);
					vehicleEntity.setDriver(jsonDriver);
					vehicleEntity.setTelephone(jsonTelephone);
					vehicleEntity.setRoute(jsonMemo);
					vehicleEntity.setLevel(jsonLevel);
					vehicleEntity.setScore(jsonScore);
					// cache set
					((TransporterApplication) this.getApplication()).getVehicleList().add(vehicleEntity);
					// Every usable car is recorded here, moved or not, so the deletion pass below
					// keeps markers whose position did not change.
					carIDScanned.add(jsonCarID);
					
					// marker have or not
					if (markerMap.containsKey(jsonCarID)) {
						// position changed: update
						if (!markerMap.get(jsonCarID).getPosition().equals(latLngConverted)) {
							// Only a position change triggers an update; a car at the same
							// coordinates with changed details keeps its old Bundle, so its info
							// window shows the earlier data.
							vehicleMapUpdate.put(jsonCarID, vehicleEntity);
						}
					} else {
						// If the same carID appears twice in one response, the later entry
						// replaces the earlier one here, while the vehicle list keeps both.
						vehicleMapAdd.put(jsonCarID, vehicleEntity);
					}
				}
			}
		}
		
		// markers of cars absent from this scan are deleted
		Set<String> carIDSet = markerMap.keySet();
		// A marker whose car is absent from the response is removed; one whose car did not move
		// stays. Example: markers exist for A, B and C, and the response has A where it was, B at
		// a new spot plus a new car D. A stays, B is updated, D is added and C is deleted.
		for (String carID : carIDSet) {
			if (!carIDScanned.contains(carID)) {
				// Deletions are gathered in a separate map rather than removed here, because
				// removing from markerMap while iterating its keySet would throw
				// ConcurrentModificationException.
				markerMapDelete.put(carID, markerMap.get(carID));
			}
		}
		
		
		// delete
		removeMarker(markerMapDelete);
		// add
		addMarker(baiduMap, vehicleMapAdd);
		// update
		updateMarker(vehicleMapUpdate);
	}
	
	/**
	 * 移除部分Marker
	 * @param markerMapDelete 需删除的Marker键值对
	 */
	private void removeMarker(Map<String, Marker> markerMapDelete) {
		// Every key here is known to be in markerMap; the overlay is removed from the map first,
		// then its entry is dropped.
		Set<String> carIDSet = markerMapDelete.keySet();
		for (String carID : carIDSet) {
			// delete marker
			markerMap.get(carID).remove();
			// delete marker from map
			markerMap.remove(carID);
		}
	}
	
	/**
	 * 添加新的Marker
	 * @param baiduMap
	 * @param vehicleMapAdd
	 */
	private void addMarker(final BaiduMap baiduMap, final Map<String, VehicleEntity> vehicleMapAdd) {
		// This is reached from the main-thread handler, so runOnUiThread runs the block at once,
		// before updateMarker's block is queued.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Set<String> carIDSet = vehicleMapAdd.keySet();
				for (String carID : carIDSet) {
					VehicleEntity vehicleEntity = vehicleMapAdd.get(carID);
					// 标注Layout
					MarkerOptions markerOptions;
					// Any non-empty deviceID selects the GPS icon; the same test decides the info
					// window's GPS text.
					if (null != vehicleEntity.getDeviceID() && !vehicleEntity.getDeviceID().equals("")) {
						markerOptions = new MarkerOptions().title(carID).position(vehicleEntity.getLatLng()).icon(gpsMarkerIconBitmapDescriptor);
					} else {
						markerOptions = new MarkerOptions().title(carID).position(vehicleEntity.getLatLng()).icon(normalMarkerIconBitmapDescriptor);
					}
					Marker marker;
					// If addOverlay throws, that car gets no markerMap entry, so the next scan
					// treats it as new and tries again.
					try {
						// 添加覆盖物
						marker = (Marker) baiduMap.addOverlay(markerOptions);
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					// 附加数据
					Bundle bundle = new Bundle();
					// The driver and telephone are stored too, though createInfoWindow reads
					// neither.
					bundle.putString("carID", vehicleEntity.getCarID());
					bundle.putInt("type", vehicleEntity.getType());
					bundle.putFloat("length", vehicleEntity.getLength());
					bundle.putInt("tonnage", vehicleEntity.getTonnage());
					bundle.putString("photo", vehicleEntity.getPhoto());
					bundle.putString("deviceID", vehicleEntity.getDeviceID());
					bundle.putDouble("latitude", vehicleEntity.getLatLng().latitude);
					bundle.putDouble("longitude", vehicleEntity.getLatLng().longitude);
					bundle.putString("driver", vehicleEntity.getDriver());
					bundle.putString("telephone", vehicleEntity.getTelephone());
					bundle.putString("route", vehicleEntity.getRoute());
					marker.setExtraInfo(bundle);
					
					// Registering the marker here is what lets later scans update or delete it by
					// carID.
					markerMap.put(carID, marker);
				}
			}
		});
	}
	
	/**
	 * 更新部分Marker
	 * @param vehicleMapUpdate
	 */
	private void updateMarker(final Map<String, VehicleEntity> vehicleMapUpdate) {
		// Each key here was found in markerMap during the same callback, so the lookups below find
		// a marker.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Set<String> carIDSet = vehicleMapUpdate.keySet();
				for (String carID : carIDSet) {
					VehicleEntity vehicleEntity = vehicleMapUpdate.get(carID);
					// get
					Bundle bundle = markerMap.get(carID).getExtraInfo();
					// set
					bundle.putString("carID", vehicleEntity.getCarID());
					// The marker's existing Bundle is overwritten in place, with the same keys
					// addMarker writes.
					bundle.putInt("type", vehicleEntity.getType());
					bundle.putFloat("length", vehicleEntity.getLength());
					bundle.putInt("tonnage", vehicleEntity.getTonnage());
					bundle.putString("photo", vehicleEntity.getPhoto());
					bundle.putString("deviceID", vehicleEntity.getDeviceID());
					bundle.putDouble("latitude", vehicleEntity.getLatLng().latitude);
					bundle.putDouble("longitude", vehicleEntity.getLatLng().longitude);
					bundle.putString("driver", vehicleEntity.getDriver());
					bundle.putString("telephone", vehicleEntity.getTelephone());
					bundle.putString("route", vehicleEntity.getRoute());
					// Moves the drawn marker to the vehicle's new converted position.
					markerMap.get(carID).setPosition(vehicleMapUpdate.get(carID).getLatLng());
				}
			}
		});
	}
	
	/**
	 * 定位回到我的位置
	 */
	private void goBackMyLocation() {
		// Before the first accepted location fix there is no position to go back to.
		if (null == myLatLng) return;
		// Recentres on the stored fix, then repeats the same address lookup, scan and animation as
		// after a map move, but without storing the point in the application.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(myLatLng);
		baiduMap.setMapStatus(mapStatusUpdate);
		// 需要地图中心点地址
		BaiduGeoCoder.getInstance().reverseGeoCode(myHandler, GET_MAP_CENTER_ADDRESS, myLatLng, consignAddressTextView);
		// 车辆周围搜索
		ScanAroundAction.getInstance().scanAround(myHandler, myLatLng, searchNumber);
		// Closes any open info window, since its marker may be gone after the new scan.
		baiduMap.hideInfoWindow();
		// animation
		startMapCenterAnimation();
	}
	
	/**
	 * 静态Handler
	 */
	private static class MyHandler extends Handler {
		/**
		 * A strong reference to the activity, used to call scanAroundCallback and to show toasts.
		 */
		private MainActivity mainActivity;
		private BaiduMap baiduMap;
		
		MyHandler(MainActivity mainActivity, BaiduMap baiduMap) {
			this.mainActivity = mainActivity;
			this.baiduMap = baiduMap;
		}
		
		@Override
		public void handleMessage(Message message) {
			// For what 1, 301 and 302, obj is an Object[] whose first item is the target view and
			// whose second is the text or drawable to set; 0 carries a JSONArray, and any other
			// code carries a String shown as a toast.
			switch (message.what) {
			case GET_MAP_CENTER_ADDRESS:
				((TextView) ((Object[]) message.obj)[0]).setText((String) ((Object[]) message.obj)[1]);
				break;
			case 0:
				mainActivity.scanAroundCallback(baiduMap, message);
				break;
			case 301:
				((ImageView) ((Object[]) message.obj)[0]).setImageDrawable((Drawable) ((Object[]) message.obj)[1]);
				break;
			case 302:
				((TextView) ((Object[]) message.obj)[0]).setText((String) ((Object[]) message.obj)[1]);
				break;
			default:
				Toast.makeText(mainActivity, (String) message.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			// Called after every case, including the default toast.
			super.handleMessage(message);
		}
	}
	
	/**
	 * 监听地图点击事件
	 */
	private class MyOnMapClickListener implements BaiduMap.OnMapClickListener {
		@Override
		public void onMapClick(LatLng latLng) {
			// Any tap on the map itself closes the open info window.
			baiduMap.hideInfoWindow();
		}
		
		@Override
		public boolean onMapPoiClick(MapPoi mapPoi) {
			// Returning false leaves POI taps unhandled here.
			return false;
		}
	}
	
	/**
	 * 监听地图状态变化（移动）事件
	 */
	private class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
		/**
		 * Closes the info window while the map is still moving, so it does not trail a shifting
		 * map.
		 */
		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
			// 隐藏InfoWindow
			baiduMap.hideInfoWindow();
		}
		
		/**
		 * When a pan or zoom ends, the new centre is stored in the application, then an address
		 * lookup and a vehicle scan are sent with myHandler; their replies arrive as what 1 and
		 * what 0.
		 */
		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			// get map center
			LatLng latLng = mapStatus.target;
			// global cache
			((TransporterApplication) MainActivity.this.getApplication()).setMyLocation(latLng);
			// 需要地图中心点地址
			BaiduGeoCoder.getInstance().reverseGeoCode(myHandler, GET_MAP_CENTER_ADDRESS, latLng, consignAddressTextView);
			// 车辆周围搜索
			ScanAroundAction.getInstance().scanAround(myHandler, latLng, searchNumber);
			// 隐藏InfoWindow
			baiduMap.hideInfoWindow();
			// animation
			startMapCenterAnimation();
		}
		
		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
		}
	}

	/**
	 * 每移动都开始地图中心点动画
	 */
	private void startMapCenterAnimation() {
    	// animation
		mapCenterImageView.setImageResource(R.anim.animation_main_map_center);
		// The cast holds only because the resource set just above is an animation list; a plain
		// image there would throw ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) mapCenterImageView.getDrawable();
		// 中心点自动变换
		if (animationDrawable.isRunning()) {
			// Stopping a running animation first makes start() begin again from the first frame.
			animationDrawable.stop();
		}
		animationDrawable.start();
	}

	/**
	 * 搜索数量触摸
	 */
	private class MySearchNumberOnClickListener implements View.OnClickListener {
		PopupWindow popupWindow;
		
		public MySearchNumberOnClickListener(PopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}
		
		@Override
		public void onClick(View view) {
			// An unknown id leaves searchNumber unchanged, but the popup still closes below; no
			// new scan starts until the map moves or the location button is pressed.
			switch (view.getId()) {
			case R.id.popup_main_search_number_100:
				searchNumber = 100;
				searchNumberImageView.setImageDrawable(getResources().getDrawable(R.drawable.search_number_100));
				break;
			case R.id.popup_main_search_number_200:
				searchNumber = 200;
				searchNumberImageView.setImageDrawable(getResources().getDrawable(R.drawable.search_number_200));
				break;
			case R.id.popup_main_search_number_300:
				searchNumber = 300;
				searchNumberImageView.setImageDrawable(getResources().getDrawable(R.drawable.search_number_300));
				break;
			case R.id.popup_main_search_number_400:
				searchNumber = 400;
				searchNumberImageView.setImageDrawable(getResources().getDrawable(R.drawable.search_number_400));
				break;
			case R.id.popup_main_search_number_500:
				searchNumber = 500;
				searchNumberImageView.setImageDrawable(getResources().getDrawable(R.drawable.search_number_500));
				break;
			default:
				break;
			}
			popupWindow.dismiss();
		}
	}

	/**
	 * 页面视图触摸
	 */
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case viewID_map_info_window:// info window
				// The carID is read back from the window's own text view, which createInfoWindow
				// filled from the marker's Bundle.
				String carID = ((TextView) view.findViewById(R.id.map_infoWindow_text_carID)).getText().toString();
				Intent vehicleIntent = new Intent(MainActivity.this, VehicleActivity.class);
				vehicleIntent.putExtra("carID", carID);
				MainActivity.this.startActivity(vehicleIntent);
				break;
			case R.id.main_layout_consign:// 需求
				// The address currently shown, filled by the last reverse geocode, is passed as
				// the consign start address.
				MainActivity.this.startActivity(new Intent(MainActivity.this, ConsignActivity.class).putExtra("startAddress", ((TextView) MainActivity.this.findViewById(R.id.main_menu_consign_address)).getText().toString()));
				break;
			case R.id.main_menu_vehicleList:// 车队
				Intent vehicleListIntent = new Intent(MainActivity.this, VehicleListActivity.class);
				MainActivity.this.startActivity(vehicleListIntent);
				// The vehicle list slides in from the right; the personal screen below slides in
				// from the left.
				MainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.main_menu_searchNumber:// 搜索数量
				MainActivity.this.selectSearchNumber();
				break;
			case R.id.main_menu_myLocation:// 定位
				// Does nothing visible before the first accepted location fix, because myLatLng is
				// still null.
				MainActivity.this.goBackMyLocation();
				break;
			case R.id.main_menu_personal:// 个人中心
				Intent personalIntent = new Intent(MainActivity.this, AccountActivity.class);
				MainActivity.this.startActivity(personalIntent);
				MainActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 点击目标
	 */
	private class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
		@Override
		public boolean onMarkerClick(Marker marker) {
			// get data
			Bundle bundle = marker.getExtraInfo();
			// create infoWindow
			InfoWindow mInfoWindow = createInfoWindow(bundle);
			// baiduMap show
			baiduMap.showInfoWindow(mInfoWindow);

			// Returning true marks the click as handled after the info window is shown.
			return true;
		}
	}
}
