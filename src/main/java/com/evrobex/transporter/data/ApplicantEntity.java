/*
 * Carries one carrier's application for an order: order, dispatch, car and device identifiers, the
 * quoted price and days, contact and photo data, a score and a Drawable. It is a plain holder with
 * no logic. telephone and drawable have setters but no getters here, so their values cannot be
 * read back through this class.
 */
package com.evrobex.transporter.data;

import android.graphics.drawable.Drawable;

/**
 * 承运申请人
 */
public class ApplicantEntity {
	private String orderID;
	private String dispatchID;
	private String carID;
	private String deviceID;
	/**
	 * An int, so a quote holds whole yuan only.
	 */
	private int price;	// 报价（元）
	private int day;	// 运送天数
	private String telephone;
	private String photo;
	private String descreption;
	private int score;
	private Drawable drawable;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getDispatchID() {
		return dispatchID;
	}

	public void setDispatchID(String dispatchID) {
		this.dispatchID = dispatchID;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getDescreption() {
		return descreption;
	}

	public void setDescreption(String descreption) {
		this.descreption = descreption;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
