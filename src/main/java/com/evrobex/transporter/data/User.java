/*
 * A mutable holder for the logged-in user, kept by TransporterApplication through setUser and
 * getUser and set back to null on logout, as the account test checks.
 */
package com.evrobex.transporter.data;

import android.graphics.drawable.Drawable;

/**
 * 登录的货主
 */
public class User {
	private String userID;	// 手机号
	private String name;
	/**
	 * Write-only here: there is no getTelephone, so a value that is set cannot be read back
	 * through this class.
	 */
	private String telephone;
	private String mail;
	private String fax;
	private String address;
	private String portrait;	// 头像URL
	private int point;	// 积分
	private Drawable portraitDrawable;	// 已上传的头像

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public Drawable getPortraitDrawable() {
		return portraitDrawable;
	}

	public void setPortraitDrawable(Drawable portraitDrawable) {
		this.portraitDrawable = portraitDrawable;
	}
}
