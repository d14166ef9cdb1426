/*
 * Holds one shipping order as a mutable bean with no logic of its own. OrderAction.create reads
 * nine of its fields to build the create request. The identifiers, end time, remark, memo, reader
 * and applicant counts, status and create time are left out of that request. drawable has only a
 * setter, so nothing can read it back through this class.
 */
package com.evrobex.transporter.data;

import android.graphics.drawable.Drawable;

/**
 * 货单
 */
public class OrderEntity {
	/**
	 * Not part of the create request; delete, complete and the applicant calls take an order ID
	 * string as a separate argument instead.
	 */
	private String orderID;
	private String userID;
	private String carID;
	private String deviceID;
	private String startAddr;
	/**
	 * A long that create sends to the server unchanged as the startTime number.
	 */
	private long startTime;
	private String endAddr;
	private long endTime;
	private int cargoType;
	/**
	 * Sent as a JSON number; since it is a double, a weight such as 2.5 keeps its fraction.
	 */
	private double amount;	// 重量（吨）
	/**
	 * Sent unchanged as the photo field of the create request, whatever string it holds.
	 */
	private String photo;
	private String receiver;	// 收货电话
	private String description;
	private String remark;	// 审核意见
	private String memo;
	private int reader;
	private int applicant;	// 承运申请人数
	/**
	 * A plain int; nothing in this class checks that it is one of the listed codes.
	 */
	private int status;	// 1已提交 2招标中 3审核失败 4运输中 5已收货
	private long createTime;
	private Drawable drawable;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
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

	public String getStartAddr() {
		return startAddr;
	}

	public void setStartAddr(String startAddr) {
		this.startAddr = startAddr;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public String getEndAddr() {
		return endAddr;
	}

	public void setEndAddr(String endAddr) {
		this.endAddr = endAddr;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getCargoType() {
		return cargoType;
	}

	public void setCargoType(int cargoType) {
		this.cargoType = cargoType;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getReader() {
		return reader;
	}

	public void setReader(int reader) {
		this.reader = reader;
	}

	public int getApplicant() {
		return applicant;
	}

	public void setApplicant(int applicant) {
		this.applicant = applicant;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
}
