/*
 * Logs a vehicle in asynchronously. login stores the handler and credentials in fields and starts
 * this instance's thread, which posts them as a JSON body to cmd=vehicleLogin. Code 0 sends what 0
 * with the "message" JSON object, and -1 sends the "message" text. Any other code or bad JSON
 * sends an empty -2, and a null reply sends an empty -3.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.evrobex.transporter.util.CommunicateUtil;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleLoginAction {
	private String carID;
	private String password;
	private Handler handler;
	private Thread thread = new Thread(){
		@Override
		public void run() {
			String urlpath = "http://www.transporter.example:8080/transporter/service?cmd=vehicleLogin";
			// The keys are written without quotes, while both values are escaped by
			// JSONObject.quote.
			String data = "{carID:"+JSONObject.quote(carID)+", password:"+JSONObject.quote(password)+"}";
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
						JSONObject vehicleJsonObject = jsonObject.getJSONObject("message");
						Message message = new Message();
						message.what = 0;
						message.obj = vehicleJsonObject;
						handler.sendMessage(message);
					}
					else if(-1 == code){
						//登录失败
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
	private VehicleLoginAction(){
		
	}
	
	public static VehicleLoginAction getInstance(){
		return new VehicleLoginAction();
	}
	/**
	 * 异步登录
	 * @param handler
	 * @param carID
	 * @param password
	 */
	public void  login(Handler handler,String carID,String password){
		this.handler = handler;
		this.carID = carID;
		this.password = password;
		// A Thread can start only once, so each instance serves one login; get a new instance from
		// getInstance for every attempt.
		thread.start();
	}
}
