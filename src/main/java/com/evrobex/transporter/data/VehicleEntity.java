/*
 * Holds one vehicle as a mutable bean: plate, type code and size, photos, GPS device and position,
 * driver and phone numbers, route, ratings and the distance from the start point. It has no logic.
 * Each field has its own accessors, except telephone2 and status, which have setters but no
 * getters here. The position is kept twice, as raw latitude and longitude and as a map LatLng, and
 * TransporterApplication keeps a shared list of these entities.
 */
package com.evrobex.transporter.data;

import com.baidu.mapapi.model.LatLng;

/**
 * 车辆
 */
public class VehicleEntity {
	private String carID;	// 车牌号
	private int type;	// 车型代码
	private float length;	// 车长（米）
	private int tonnage;	// 吨位
	private String photo;
	/**
	 * photo1 to photo4 are four separate fields with their own accessors rather than a list, so
	 * adding a fifth photo means new fields and accessors.
	 */
	private String photo1;
	private String photo2;
	private String photo3;
	private String photo4;
	private String deviceID;	// GPS设备
	private double latitude;	// WGS-84
	private double longitude;	// WGS-84
	/**
	 * Stored apart from latitude and longitude; no setter keeps the two in step, so changing one
	 * pair leaves the other as it was.
	 */
	private LatLng latLng;	// 地图坐标
	/**
	 * Kept as a string; this class does no parsing or format check on it.
	 */
	private String gpsTime;
	private String driver;
	private String telephone;
	private String telephone1;
	private String telephone2;
	private String route;	// 承运路线
	private int level;	// 信誉度
	private int score;	// 完成订单数
	private int status;
	/**
	 * A new entity starts at -1 rather than 0, so code that reads it must check for -1 before
	 * treating the value as metres.
	 */
	private double distance = -1;	// 距离出发点（米），-1代表尚未计算

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public int getTonnage() {
		return tonnage;
	}

	public void setTonnage(int tonnage) {
		this.tonnage = tonnage;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhoto1() {
		return photo1;
	}

	public void setPhoto1(String photo1) {
		this.photo1 = photo1;
	}

	public String getPhoto2() {
		return photo2;
	}

	public void setPhoto2(String photo2) {
		this.photo2 = photo2;
	}

	public String getPhoto3() {
		return photo3;
	}

	public void setPhoto3(String photo3) {
		this.photo3 = photo3;
	}

	public String getPhoto4() {
		return photo4;
	}

	public void setPhoto4(String photo4) {
		this.photo4 = photo4;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public String getGPSTime() {
		return gpsTime;
	}

	public void setGPSTime(String gpsTime) {
		this.gpsTime = gpsTime;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getTelephone1() {
		return telephone1;
	}

	public void setTelephone1(String telephone1) {
		this.telephone1 = telephone1;
	}

	public void setTelephone2(String telephone2) {
		this.telephone2 = telephone2;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}
}
