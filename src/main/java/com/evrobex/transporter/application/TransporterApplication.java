/*
 * Holds app-wide state for the process: the logged-in user, a shared vehicle list, the map
 * location, district data, vehicle and cargo type names, a photo bucket and the newest version
 * name. onCreate sets up the image loader and district map and fills the cargo types locally. It
 * then starts two independent requests: vehicle types return through a main-looper handler, while
 * the version name is written straight from a worker thread. detectVersion later compares that
 * name with the installed one, unless the static flag has been cleared.
 */
package com.evrobex.transporter.application;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.evrobex.transporter.action.VehicleTypeQueryAction;
import com.evrobex.transporter.data.User;
import com.evrobex.transporter.data.VehicleEntity;
import com.evrobex.transporter.util.CommunicateUtil;
import com.evrobex.transporter.util.DistrictLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用全局对象：登录用户、车辆缓存、地图中心点、行政区划、车型与货物类型、版本信息。
 */
public class TransporterApplication extends Application {

	/**
	 * Passed as the what code of the vehicle type reply; the handler below reads only obj, so the
	 * value is never checked.
	 */
	private static final int MESSAGE_VEHICLE_TYPE_QUERY_ACTION = 1;

	/**
	 * Cleared when the user declines an upgrade, so the prompt is not shown again in this run.
	 */
	private static boolean detectVersionFlag = true;

	private User user;
	/**
	 * The getter returns this same list, so every caller shares and changes one instance.
	 */
	private List<VehicleEntity> vehicleList = new ArrayList<VehicleEntity>();
	private LatLng myLocation;
	private Map<String, Object> districtMap;
	/**
	 * Empty until the vehicle type reply is handled, and it stays empty if that reply has no
	 * message array.
	 */
	private Map<Integer, String> vehicleTypeMap = new HashMap<Integer, String>();
	/**
	 * A LinkedHashMap, so iterating it yields the cargo types in the order put in onCreate, codes
	 * 1 to 5.
	 */
	private Map<Integer, String> cargoTypeMap = new LinkedHashMap<Integer, String>();
	private OSSBucket ossBucket = new OSSBucket("photos");
	/**
	 * Null until the version request succeeds; it is set from a worker thread, so a reader just
	 * after onCreate may still see null.
	 */
	private String newVersionName;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		districtMap = DistrictLoader.load(this);
		cargoTypeMap.put(1, "普通货物");
		cargoTypeMap.put(2, "电子产品");
		cargoTypeMap.put(3, "建材");
		cargoTypeMap.put(4, "食品");
		cargoTypeMap.put(5, "其他");
		// The handler is bound to the main looper, so vehicleTypeMap is written only on the main
		// thread here.
		VehicleTypeQueryAction.getInstance().query(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				// The reply is {"code":0,"message":[{"code":1,"name":"平板车"}, ...]}, or null
				// when the server could not be reached.
				JSONArray typeArray = null == message.obj ? null : ((JSONObject) message.obj).optJSONArray("message");
				for (int i = 0; null != typeArray && i < typeArray.length(); i++) {
					// A code that repeats in the array keeps the name of its last entry.
					vehicleTypeMap.put(typeArray.optJSONObject(i).optInt("code"), typeArray.optJSONObject(i).optString("name"));
				}
			}
		}, MESSAGE_VEHICLE_TYPE_QUERY_ACTION);
		new Thread() {
			public void run() {
				try {
					String reply = CommunicateUtil.httpRequest(new URL("http://www.transporter.example:8080/transporter/service?cmd=versionQuery"),
							CommunicateUtil.RequestProtocol.HTTP, null);
					JSONObject replyJsonObject = null == reply ? null : new JSONObject(reply);
					// optInt with default -1 makes a reply without a numeric code count as a
					// failure, which leaves newVersionName null.
					if (null != replyJsonObject && 0 == replyJsonObject.optInt("code", -1)) {
						newVersionName = replyJsonObject.getString("message");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public List<VehicleEntity> getVehicleList() {
		return vehicleList;
	}

	public LatLng getMyLocation() {
		return myLocation;
	}

	public void setMyLocation(LatLng myLocation) {
		this.myLocation = myLocation;
	}

	public Map<String, Object> getDistrictMap() {
		return districtMap;
	}

	public Map<Integer, String> getVehicleTypeMap() {
		return vehicleTypeMap;
	}

	public Map<Integer, String> getCargoTypeMap() {
		return cargoTypeMap;
	}

	public OSSBucket getOSSBucket() {
		return ossBucket;
	}

	public String getCurrentVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getNewVersionName() {
		return newVersionName;
	}

	/**
	 * True while a newer version than this one is known and the user has not declined it.
	 */
	public boolean detectVersion() {
		return detectVersionFlag && null != newVersionName && 0 < compareVersionNames(newVersionName, getCurrentVersionName());
	}

	/**
	 * Compares dot-separated version names part by part as numbers, a missing part counting as 0:
	 * 1.10 is newer than 1.9, and 1.0.1 than 1.0.
	 */
	private static int compareVersionNames(String versionName, String otherVersionName) {
		String[] parts = versionName.split("\\."), otherParts = otherVersionName.split("\\.");
		for (int i = 0; i < parts.length || i < otherParts.length; i++) {
			// A part that is not a plain integer throws NumberFormatException; comparing 2.0 with
			// 2.0.0 gives 0 at every index, so the two count as equal.
			int difference = (i < parts.length ? Integer.parseInt(parts[i]) : 0) - (i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
			if (0 != difference) return difference;
		}
		return 0;
	}

	/**
	 * The flag is static, so clearing it affects every later detectVersion call in the process
	 * until it is set again.
	 */
	public static void setDetectVersionFlag(boolean flag) {
		detectVersionFlag = flag;
	}
}
