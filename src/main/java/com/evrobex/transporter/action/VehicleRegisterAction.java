/*
 * Registers a vehicle asynchronously. register checks its inputs, copies them into fields and
 * starts this instance's thread, which posts them as a JSON body to cmd=vehicleRegister. Code 0
 * sends what 0 with the "message" text, and code -1 sends -1 with that text. Any other code or bad
 * JSON sends an empty -2, and a null reply sends an empty -3.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.evrobex.transporter.util.CommunicateUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleRegisterAction {
	private String carID;
	private String password;
	private String driver;
	private String telephone;
	private String type;
	private int tonnage;
	private Handler handler;
	private Thread thread = new Thread(){
		@Override
		public void run() {
			String urlpath = "http://www.transporter.example:8080/transporter/service?cmd=vehicleRegister";
			// The keys are unquoted and the strings go through JSONObject.quote. tonnage is
			// written as a bare integer, for example tonnage:5.
			String data = "{carID:"+JSONObject.quote(carID)+", password:"+JSONObject.quote(password)+", driver:"+JSONObject.quote(driver)+", telephone:"+
					JSONObject.quote(telephone)+", type:"+JSONObject.quote(type)+", tonnage:"+tonnage+"}";
			URL url = null;
			
			try {
				url = new URL(urlpath);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			String reply = CommunicateUtil.httpRequest(url,CommunicateUtil.RequestProtocol.HTTP,data);
			if(reply == null){
				//通讯异常
				handler.sendEmptyMessage(-3);
			}
			else{
				try {
					JSONObject jsonObject = new JSONObject(reply);
					int code = jsonObject.getInt("code");
					if(0 == code){
						Message message = new Message();
						message.what = 0;
						message.obj = jsonObject.getString("message");
						handler.sendMessage(message);
					}
					else if(-1 == code){
						//注册失败
						Message message = new Message();
						message.what = -1;
						message.obj = jsonObject.getString("message");
						handler.sendMessage(message);
					}
					else
						//未知异常
						handler.sendEmptyMessage(-2);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-2);
				}
				
			}

			super.run();
		};
	};
	private VehicleRegisterAction(){
		
	}
	
	public static VehicleRegisterAction getInstance(){
		return new VehicleRegisterAction();
	}
	/**
	 * 异步注册车辆
	 */
	public void  register(Handler handler,String carID,String password,String driver,String telephone,String type,int tonnage){
		// A null handler, any null or empty string, or a negative tonnage makes the method return
		// without sending any message; a tonnage of 0 passes.
		if(handler == null || carID == null || carID.isEmpty() || password == null || password.isEmpty() || 
				driver == null || driver.isEmpty() || telephone == null || telephone.isEmpty() || type == null ||
						type.isEmpty() || tonnage < 0)
			return;
		this.handler = handler;
		this.carID = carID;
		this.password = password;
		this.driver = driver;
		this.telephone = telephone;
		this.type = type;
		this.tonnage = tonnage;
		// Each instance's thread can start only once, so every registration needs a new object
		// from getInstance.
		thread.start();
	}
}
