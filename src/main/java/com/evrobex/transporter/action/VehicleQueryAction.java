/*
 * Queries a vehicle by car ID on background threads in two ways. The two-argument queryByCarID
 * runs QueryByCarIDThread, which parses the reply. It sends what 0 with the "message" JSON object,
 * -1 with the "message" text, an empty -2 for any other code or bad JSON, and an empty -3 for a
 * null reply. The overload that takes messageWhat skips parsing and forwards the raw reply string
 * under that code; if an exception is thrown, it sends nothing.
 */
package com.evrobex.transporter.action;

import android.os.Handler;
import android.os.Message;

import com.evrobex.transporter.util.CommunicateUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class VehicleQueryAction {
	
	private VehicleQueryAction() {
		
	}
	
	public static VehicleQueryAction getInstance() {
		return new VehicleQueryAction();
	}
	
	public void queryByCarID(final Handler handler, final String carID) {
		new QueryByCarIDThread(handler, carID).start();
	}
	
	public void queryByCarID(final Handler handler, final int messageWhat, final String carID) {
		new Thread() {
			public void run() {
				try {
					// The ID is UTF-8 encoded twice, so "A B" goes out as "A%2BB".
					String carIDEncode = URLEncoder.encode(URLEncoder.encode(carID, "UTF-8"), "UTF-8");
					String api = "http://www.transporter.example:8080/transporter/service?cmd=vehicleQuery&carID=#carID#";
					api = api.replace("#carID#", carIDEncode);
					URL url = new URL(api);
					String reply = CommunicateUtil.httpRequest(url, CommunicateUtil.RequestProtocol.HTTP, null);
					
					Message message = new Message();
					message.what = messageWhat;
					message.obj = reply;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * The thread holds its own handler and car ID, so each call gets a separate thread and calls
	 * may overlap.
	 */
	private class QueryByCarIDThread extends Thread {
		private QueryByCarIDThread(Handler handler, String carID) {
			this.handler = handler;
			this.carID = carID;
		}
		private Handler handler;
		private String carID;
		public void run() {
			URL url = null;
			
			try {
				// The field is overwritten with its encoded form, which applies the same double
				// encoding as the overload above.
				carID = URLEncoder.encode(URLEncoder.encode(carID, "UTF-8"), "UTF-8");
				String api = "http://www.transporter.example:8080/transporter/service?cmd=vehicleQuery&carID=#carID#";
				api = api.replace("#carID#", carID);
				url = new URL(api);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			String reply = CommunicateUtil.httpRequest(url,CommunicateUtil.RequestProtocol.HTTP,null);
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
						message.obj = jsonObject.getJSONObject("message");
						handler.sendMessage(message);
					}
					else if(-1 == code){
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
		}
		
	}
}
